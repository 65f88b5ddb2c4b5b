/*
 * Describes one program: its identity, type, episode and duration, credits, four image slots and
 * descriptive text. It also holds the list of video clips that can be played for it and the code
 * of the item it belongs to. Only two members add logic: a lazily created clip list, and getIcon,
 * which chooses between the two small images. BCTI_Item.getIcon falls back to this program's small
 * images when the item has no icon of its own.
 */
package com.eltelin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class BCTI_Program implements Serializable{
	private static final long serialVersionUID = 4286664008518647198L;
	
	private String m_Pgm_strCode; //影片标识符
	private String m_Pgm_strName; //影片名称
	private int  m_Pgm_nType;    //影片类型(0:推模式，1：拉模式)
	/**
	 * Kept as a String, so comparisons must use string values rather than ints.
	 */
	private String m_Pgm_strProgramType;   //VideoClipMapping类型(1:单片，2：电视剧，3：栏目)
	private int  m_Pgm_nEpisodenNum; //影片集号，如果整部影片连续播放，则此值为0
	private int  m_Pgm_nLength;    //节目长度，以秒为单位的整数值
	private String m_Pgm_strActor;   //演员
	private String m_Pgm_strDirector; //导演
	private String m_Pgm_strLanguage; //语言
	private String m_Pgm_strSmallImage1; //高分辨率
	private String m_Pgm_strSmallImage2; //低分辨率
	private String m_Pgm_strBigImage1; //高分辨率
	private String m_Pgm_strBigImage2; //低分辨率
	private String m_Pgm_strRegion; //地区
	private String m_Pgm_strKeywords; //关键词
	private String m_Pgm_strRatingLevel; //受限级别
	private String m_Pgm_strDesc; //影片描述
	/**
	 * Stays null until it is first read or set; getVideoClipList creates it on demand.
	 */
	private List<BCTI_VideoClip> m_aryVideoClip; //视频剪辑列表
	private String m_Pgm_strItemCode; // item标识
	
	public String getProgramType() {
		return m_Pgm_strProgramType;
	}
	public void setProgramType(String prgType) {
		m_Pgm_strProgramType = prgType;
	}
	
	public String getCode() {
		return m_Pgm_strCode;
	}
	public void setCode(String code) {
		m_Pgm_strCode = code;
	}
	public String getName() {
		return m_Pgm_strName;
	}
	public void setName(String name) {
		m_Pgm_strName = name;
	}
	public int getType() {
		return m_Pgm_nType;
	}
	public void setType(int type) {
		m_Pgm_nType = type;
	}
	public int getEpisodenNume() {
		return m_Pgm_nEpisodenNum;
	}
	public void setEpisodenNume(int episodenNum) {
		m_Pgm_nEpisodenNum = episodenNum;
	}
	public int getLength() {
		return m_Pgm_nLength;
	}
	public void setLength(int nLength) {
		m_Pgm_nLength = nLength;
	}
	public String getActor() {
		return m_Pgm_strActor;
	}
	public void setActor(String actor) {
		m_Pgm_strActor = actor;
	}
	public String getDirector() {
		return m_Pgm_strDirector;
	}
	public void setDirector(String director) {
		m_Pgm_strDirector = director;
	}
	public String getLanguage() {
		return m_Pgm_strLanguage;
	}
	public void setLanguage(String language) {
		m_Pgm_strLanguage = language;
	}
	public String getSmallImage1() {
		return m_Pgm_strSmallImage1;
	}
	public void setSmallImage1(String smallImage1) {
		m_Pgm_strSmallImage1 = smallImage1;
	}
	public String getSmallImage2() {
		return m_Pgm_strSmallImage2;
	}
	public void setSmallImage2(String smallImage2) {
		m_Pgm_strSmallImage2 = smallImage2;
	}
	public String getBigImage1() {
		return m_Pgm_strBigImage1;
	}
	public void setBigImage1(String bigImage1) {
		m_Pgm_strBigImage1 = bigImage1;
	}
	public String getBigImage2() {
		return m_Pgm_strBigImage2;
	}
	public void setBigImage2(String bigImage2) {
		m_Pgm_strBigImage2 = bigImage2;
	}
	public String getRegion() {
		return m_Pgm_strRegion;
	}
	public void setRegion(String region) {
		m_Pgm_strRegion = region;
	}
	public String getKeywords() {
		return m_Pgm_strKeywords;
	}
	public void setKeywords(String keywords) {
		m_Pgm_strKeywords = keywords;
	}
	public String getRatingLevel() {
		return m_Pgm_strRatingLevel;
	}
	public void setRatingLevel(String ratingLevel) {
		m_Pgm_strRatingLevel = ratingLevel;
	}
	public String getDesc() {
		return m_Pgm_strDesc;
	}
	public void setDesc(String desc) {
		m_Pgm_strDesc = desc;
	}
	/**
	 * Never returns null. On the first call it creates and stores an empty ArrayList, so clips
	 * added to the returned list are seen on later calls. A list passed to setVideoClipList is
	 * returned itself, not copied. Passing null resets the field, so the next call creates a fresh
	 * empty list.
	 */
	public List<BCTI_VideoClip> getVideoClipList() {
		if (m_aryVideoClip == null) {
			m_aryVideoClip = new ArrayList<BCTI_VideoClip>();
		}
		return m_aryVideoClip;
	}
	public void setVideoClipList(List<BCTI_VideoClip> aryVideoClip) {
		this.m_aryVideoClip = aryVideoClip;
	}
	public String getItemCode() {
		return m_Pgm_strItemCode;
	}
	public void setItemCode(String itemCode) {
		this.m_Pgm_strItemCode = itemCode;
	}
	/**
	 * Returns small image 1 if non-empty, otherwise small image 2 if non-empty, otherwise null.
	 * Empty strings become null, so callers need only a null check. For example, image1 "" and
	 * image2 "b.png" gives "b.png".
	 */
	public String getIcon() {
		String strIcon = this.getSmallImage1();
		if (strIcon == null || strIcon.isEmpty()) {
			strIcon = this.getSmallImage2();
			if (strIcon == null || strIcon.isEmpty()) {
				strIcon = null;
			}
		}
		return strIcon;
	}
	
}
