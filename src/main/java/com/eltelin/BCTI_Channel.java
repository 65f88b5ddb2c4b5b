/*
 * Holds one channel as a serializable bean: codes, texts, two icons, two background images, two
 * URLs and two int settings. getIcon picks which of the two icons to use, and BCTI_ChannelLive
 * extends the bean with a schedule entry.
 */
package com.eltelin;

import java.io.Serializable;

/**
 * A live or radio channel. Serializable because BCTI_Item holds one.
 */
public class BCTI_Channel implements Serializable {
	/**
	 * Fixes the serialized form's version. Changing it makes Java reject channel objects
	 * serialized before the change, including those held inside serialized items.
	 */
	private static final long serialVersionUID = -2714391626420968518L;
	private String code;
	private String name;
	private String desc;
	private String icon1;
	private String icon2;
	private String BKImage1;
	private String BKImage2;
	private String url1;
	private String url2;
	private String channelID;
	/**
	 * Like timeshiftduration below, this is a primitive int, so it reads 0 when no setter has run;
	 * 0 cannot be told apart from an explicit 0.
	 */
	private int type;
	private int timeshiftduration;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getIcon1() {
		return icon1;
	}
	public void setIcon1(String icon1) {
		this.icon1 = icon1;
	}
	public String getIcon2() {
		return icon2;
	}
	public void setIcon2(String icon2) {
		this.icon2 = icon2;
	}
	public String getBKImage1() {
		return BKImage1;
	}
	public void setBKImage1(String BKImage1) {
		this.BKImage1 = BKImage1;
	}
	public String getBKImage2() {
		return BKImage2;
	}
	public void setBKImage2(String BKImage2) {
		this.BKImage2 = BKImage2;
	}
	public String getUrl1() {
		return url1;
	}
	public void setUrl1(String url1) {
		this.url1 = url1;
	}
	public String getUrl2() {
		return url2;
	}
	public void setUrl2(String url2) {
		this.url2 = url2;
	}
	public String getChannelID() {
		return channelID;
	}
	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getTimeshiftduration() {
		return timeshiftduration;
	}
	public void setTimeshiftduration(int timeshiftduration) {
		this.timeshiftduration = timeshiftduration;
	}
	/**
	 * Icon1, else icon2; empty strings count as absent, so the result is null or non-empty.
	 */
	public String getIcon() {
		// icon1 wins whenever it has text. For example, icon1 "a.png" with icon2 "b.png" gives
		// "a.png".
		if (icon1 != null && !icon1.isEmpty())
			return icon1;
		// Reached only when icon1 is null or "". For example, icon1 "" with icon2 "b.png" gives
		// "b.png", and icon2 null or "" as well gives null.
		return (icon2 != null && !icon2.isEmpty()) ? icon2 : null;
	}
}
