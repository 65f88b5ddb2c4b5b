/*
 * One playable clip of a program, with item and video codes, type, episode index, billing code and
 * price. Its play URL is resolved on first request and then kept.
 */
package com.eltelin;

import java.io.Serializable;

public final class BCTI_VideoClip implements Serializable{
	private static final long serialVersionUID = 2598544421686224674L;
	private int m_nItemType; //项类型
	private String m_strItemCode; //项标识符
	private String m_strVideoCode; //影片标识符
	private int m_nType;      //影片类型(0:推模式，1：拉模式)
	private int m_nEpisoderIndex; //集号，如果整部影片连续播放，则此值为0
	private int m_nOrderCode; //绑定的计费标识号
	private int m_nPrice; //绑定的计费标识号的包月费用
	private String m_strPlayURL; // 播放URL
	public int getItemType() {
		return m_nItemType;
	}
	public void setItemType(int itemType) {
		m_nItemType = itemType;
	}
	public String getItemCode() {
		return m_strItemCode;
	}
	public void setItemCode(String itemCode) {
		m_strItemCode = itemCode;
	}
	public String getVideoCode() {
		return m_strVideoCode;
	}
	public void setVideoCode(String videoCode) {
		m_strVideoCode = videoCode;
	}
	public int getType() {
		return m_nType;
	}
	public void setType(int type) {
		m_nType = type;
	}
	public int getEpisodeIndex() {
		return m_nEpisoderIndex;
	}
	public void setEpisodeIndex(int episoderIndex) {
		m_nEpisoderIndex = episoderIndex;
	}
	public int getOrderCode() {
		return m_nOrderCode;
	}
	public void setOrderCode(int orderCode) {
		m_nOrderCode = orderCode;
	}
	public int getPrice() {
		return m_nPrice;
	}
	public void setPrice(int price) {
		m_nPrice = price;
	}
	/**
	 * Lazy and cached: when no URL is stored, it asks the BCTI_NativeFunc singleton for one, using
	 * the item and video codes, and keeps the result. A null result is not cached, so the next
	 * call queries again. Both codes must be set before the first successful call, because a
	 * stored URL is not refreshed if they change later.
	 */
	public String getPlayURL() {
		if (m_strPlayURL != null) {
			return m_strPlayURL;
		} else {
			BCTI_NativeFunc bcti = BCTI_NativeFunc.getInstance();
			m_strPlayURL = bcti.queryPlayerUrl(1, m_strItemCode, m_strVideoCode, 1);
			return m_strPlayURL;
		}
	}

}
