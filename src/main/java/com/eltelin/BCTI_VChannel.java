/*
 * Holds one virtual channel's ID, name, two icons, SMS code and the program object it shows.
 * Instances arrive in the list that BctiServer.queryVChannels appends to, and they are never built
 * or changed there.
 */
package com.eltelin;

/**
 * A virtual channel and the program it shows now.
 */
public class BCTI_VChannel {
	private String channelID;
	private String name;
	private String smallIcon;
	private String bigIcon;
	private String SMSCode;
	/**
	 * Holds a reference that is neither copied nor checked. It is null until setProgram runs, so
	 * callers must allow for no program.
	 */
	private BCTI_VProgram program;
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
	public String getSmallIcon() {
		return smallIcon;
	}
	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}
	public String getBigIcon() {
		return bigIcon;
	}
	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}
	public String getSMSCode() {
		return SMSCode;
	}
	public void setSMSCode(String SMSCode) {
		this.SMSCode = SMSCode;
	}
	public BCTI_VProgram getProgram() {
		return program;
	}
	public void setProgram(BCTI_VProgram program) {
		this.program = program;
	}
}
