/*
 * Plain holder for one purchasable product's identity, pricing and viewing limits. Fields are
 * filled through setters and read back unchanged, and nothing here validates them or relates one
 * to another.
 */
package com.eltelin;

public class BCTI_Product {
	
	private String m_strProductID;  //产品ID
	private String m_strProductName; //产品名称
	/**
	 * Fee and list price are bare ints with no unit or conversion here. Which one applies depends
	 * on the purchase type below, which this class itself never consults, so callers must choose
	 * between them.
	 */
	private int m_nFee; //费用
	private int m_nPurchaseType; //购买方式（或手段？）（0： 按优惠价支付，1：按原价支付）
	private String m_strProductDesc; //产品描述
	private int m_nListPrice; //原价 
	private int m_nRentalTerm; //租期，以春天单位的整数值
	private int m_nLimitTimes;//限规则，0：限制，其他N表示节目可观看的次数
	
	public String getProductID() {
		return m_strProductID;
	}
	public void setProductID(String productID) {
		m_strProductID = productID;
	}
	public String getProductName() {
		return m_strProductName;
	}
	public void setProductName(String productName) {
		m_strProductName = productName;
	}
	public int getFee() {
		return m_nFee;
	}
	public void setFee(int fee) {
		m_nFee = fee;
	}
	public int getPurchaseType() {
		return m_nPurchaseType;
	}
	public void setPurchaseType(int purchaseType) {
		m_nPurchaseType = purchaseType;
	}
	public String getProductDesc() {
		return m_strProductDesc;
	}
	public void setProductDesc(String productDesc) {
		m_strProductDesc = productDesc;
	}
	public int getListPrice() {
		return m_nListPrice;
	}
	public void setListPrice(int listPrice) {
		m_nListPrice = listPrice;
	}
	public int getRentalTerm() {
		return m_nRentalTerm;
	}
	public void setRentalTerm(int rentalTerm) {
		m_nRentalTerm = rentalTerm;
	}
	public int getLimitTimes() {
		return m_nLimitTimes;
	}
	public void setLimitTimes(int limitTimes) {
		this.m_nLimitTimes = limitTimes;
	}	
	
}
