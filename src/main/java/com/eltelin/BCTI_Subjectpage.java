/*
 * Subject page with a code, name, icon and image, plus an ordered list of links, each described by
 * BCTI_Subjectlink.
 */
package com.eltelin;

import java.util.ArrayList;
import java.util.List;

public class BCTI_Subjectpage {
	
	private String m_strCode;     // 编码
	private String m_strName;     // 名称
	private String m_strIcon;   // 图标
	private String m_strImage;   // 图片
	
	// Subjectpages表中的字段
	private List<BCTI_Subjectlink> m_arySubjectlink;
	
	public String getCode() {
		return m_strCode;
	}
	public void setCode(String code) {
		this.m_strCode = code;
	}
	public String getName() {
		return m_strName;
	}
	public void setName(String name) {
		this.m_strName = name;
	}
	public String getIcon() {
		return m_strIcon;
	}
	public void setIcon(String icon) {
		this.m_strIcon = icon;
	}
	public String getImage() {
		return m_strImage;
	}
	public void setImage(String image) {
		this.m_strImage = image;
	}
	/**
	 * Creates an empty list on the first call and returns that same stored list afterwards. There
	 * is no setter, so links are added by changing the returned list.
	 */
	public List<BCTI_Subjectlink> getSubjectlink() {
		if (m_arySubjectlink == null) {
			m_arySubjectlink = new ArrayList<BCTI_Subjectlink>();
		}
		return m_arySubjectlink;
	}
	
}
