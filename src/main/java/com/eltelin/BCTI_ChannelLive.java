package com.eltelin;

/**
 * A channel with the schedule entry that is on at the asked time (the last one read wins).
 */
public class BCTI_ChannelLive {
	private String code;
	private String name;
	private String icon1;
	private String icon2;
	private String BKImage1;
	private String BKImage2;
	private String channelID;
	private BCTI_Schedule schedule;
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
	public String getChannelID() {
		return channelID;
	}
	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}
	public BCTI_Schedule getSchedule() {
		return schedule;
	}
	public void setSchedule(BCTI_Schedule schedule) {
		this.schedule = schedule;
	}
}
