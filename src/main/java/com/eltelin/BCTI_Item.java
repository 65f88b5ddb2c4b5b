/*
 * Holds one catalogue entry as plain settable fields. The entry is linked to its parent by code
 * and may also hold a program or a channel. Getters return fields exactly as set, except getIcon,
 * which picks the first non-empty image from the entry's own two icons and then from the attached
 * program or channel.
 */
package com.eltelin;

import java.io.Serializable;

public final class BCTI_Item implements Serializable{
	/**
	 * A fixed serial version keeps previously serialized items readable while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1828606471653702254L;
	private String m_strCategoryCode; //分类标识符，包含：Root（栏目跟节点）、Video（点播节点）、Review（轮询节点）、Live（直播节点）
	private String m_strCode; //标签标识符
	private int m_nType;       //类型（类型和服务相关：ItemFile = 'F'， ItemPush = 'P', ItemReview='R',ItemLive = 'L'）；//0:推模式；1:拉模式
	private String m_strName; //标签名
	private String m_strIcon1;  //标签图标1（分辨率较高的图片）
	private String m_strIcon2;  //标签图标2（分辨率较低的图片）
	private String m_strParentCode; //父标签标识符
	private String m_strStartTime; //开始时间
	private String m_strEndTime; //截止时间
	private String m_strDesc; // 描述信息
	private String m_strSummary; // 摘要
	private boolean m_bHasDetail; // 是否有下属节点
	/**
	 * Both links are optional and may be null. getIcon checks the program first, so the channel is
	 * consulted only when no program is set.
	 */
	private BCTI_Program m_Program = null;
	private BCTI_Channel m_Channel = null;
	public String getCategoryCode() {
		return m_strCategoryCode;
	}
	public void setCategoryCode(String categoryCode) {
		this.m_strCategoryCode = categoryCode;
	}
	public String getCode() {
		return m_strCode;
	}
	public void setCode(String code) {
		this.m_strCode = code;
	}
	public int getType() {
		return m_nType;
	}
	public void setType(int type) {
		this.m_nType = type;
	}
	public String getName() {
		return m_strName;
	}
	public void setName(String name) {
		this.m_strName = name;
	}
	public String getIcon1() {
		return m_strIcon1;
	}
	public void setIcon1(String icon) {
		this.m_strIcon1 = icon;
	}
	public String getIcon2() {
		return m_strIcon2;
	}
	/**
	 * Fallback order is icon1, icon2, program small image 1, program small image 2, then the
	 * channel icon, and a null or empty string counts as absent. For example, if icon1 is empty,
	 * icon2 is null, and a program is set with both images empty, the result is null even when a
	 * channel is also set. The channel's icon is returned as is, without the empty check.
	 */
	public String getIcon() 
	{
		String strIcon = null;
		if (m_strIcon1 != null && !m_strIcon1.isEmpty()) {
			strIcon = m_strIcon1;
		} else if (m_strIcon2 != null && !m_strIcon2.isEmpty()) {
			strIcon = m_strIcon2;
		} else {
			if (m_Program != null) {
				strIcon = m_Program.getSmallImage1();
				if (strIcon != null && !strIcon.isEmpty()) {
					return strIcon;
				}
				strIcon = m_Program.getSmallImage2();
				if (strIcon != null && !strIcon.isEmpty()) {
					return strIcon;
				}
			} else if (m_Channel != null) {
				return m_Channel.getIcon();
			}
			strIcon = null;
		}
		return strIcon;
	}
	public void setIcon2(String icon) {
		this.m_strIcon2 = icon;
	}
	public String getParentCode() {
		return m_strParentCode;
	}
	public void setParentCode(String parentCode) {
		this.m_strParentCode = parentCode;
	}
	public String getStartTime() {
		return m_strStartTime;
	}
	public void setStartTime(String startTime) {
		this.m_strStartTime = startTime;
	}
	public String getEndTime() {
		return m_strEndTime;
	}
	public void setEndTime(String endTime) {
		this.m_strEndTime = endTime;
	}
	public String getDesc() {
		return m_strDesc;
	}
	public void setDesc(String desc) {
		this.m_strDesc = desc;
	}
	public String getSummary() {
		return m_strSummary;
	}
	public void setSummary(String summary) {
		this.m_strSummary = summary;
	}
	public boolean hasDetail() {
		return m_bHasDetail;
	}
	public void setHasDetail(boolean hasDetail) {
		this.m_bHasDetail = hasDetail;
	}
	public void setProgram(BCTI_Program program) {
		this.m_Program = program;
	}
	public BCTI_Program getProgram() {
		return this.m_Program;
	}
	public void setChannel(BCTI_Channel channel) {
		this.m_Channel = channel;
	}
	public BCTI_Channel getChannel() {
		return this.m_Channel;
	}
}
