/*
 * Holds the program of a virtual channel as plain strings: start time, name, code and two images.
 * No value is parsed or checked here, so the format of the start time is whatever the server sent.
 */
package com.eltelin;

/**
 * The program a virtual channel shows.
 */
public class BCTI_VProgram {
	/**
	 * Stored as text, not a date. Any ordering or arithmetic on it must parse it first.
	 */
	private String startTime;
	private String name;
	private String code;
	private String smallImage;
	private String bigImage;
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getSmallImage() {
		return smallImage;
	}
	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}
	public String getBigImage() {
		return bigImage;
	}
	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}
}
