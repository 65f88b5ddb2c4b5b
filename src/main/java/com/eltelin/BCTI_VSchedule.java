/*
 * Holds one virtual-channel showing as plain strings. BctiServer.queryVSchedule appends instances
 * of it to the caller's list from its answer.
 */
package com.eltelin;

/**
 * One showing of a program on a virtual channel.
 */
public class BCTI_VSchedule {
	private String channelID;
	private String name;
	/**
	 * Like endTime, this is kept as unparsed text. Nothing here checks that the start comes before
	 * the end, and nothing compares it with other showings.
	 */
	private String startTime;
	private String endTime;
	private String SMSCode;
	private String language;
	public String getChannelID() {
		return channelID;
	}
	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getSMSCode() {
		return SMSCode;
	}
	public void setSMSCode(String SMSCode) {
		this.SMSCode = SMSCode;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
}
