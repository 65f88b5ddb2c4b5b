/*
 * Describes one link on a subject page: its kind, display name, target value, layout position,
 * description and one extra free field. All of these are strings stored exactly as set.
 */
package com.eltelin;

public final  class BCTI_Subjectlink {
	
	/**
	 * A String rather than an int or char, so it must be compared by string equality, for example
	 * "1".equals(getType()). How the value field is read depends on it.
	 */
	private String m_strType;     // 链接类型'0'-默认，'1'-URL，'2'-code，'3'-其它保留
	private String m_strName;     // 链接名称
	private String m_strValue;    // 链接跳转内容
	private String m_strPos;    // 布局位置
	private String m_strDesc;   // 描述信息
	private String m_strEpg_string; // 扩展字段，不做要求
	
	public String getType() {
		return m_strType;
	}
	public void setType(String type) {
		this.m_strType = type;
	}
	public String getName() {
		return m_strName;
	}
	public void setName(String name) {
		this.m_strName = name;
	}
	public String getValue() {
		return m_strValue;
	}
	public void setValue(String value) {
		this.m_strValue = value;
	}
	public String getPos() {
		return m_strPos;
	}
	public void setPos(String pos) {
		this.m_strPos = pos;
	}
	public String getDesc() {
		return m_strDesc;
	}
	public void setDesc(String desc) {
		this.m_strDesc = desc;
	}
	public String getEpg_string() {
		return m_strEpg_string;
	}
	public void setEpg_string(String epg_string) {
		this.m_strEpg_string = epg_string;
	}
	

}
