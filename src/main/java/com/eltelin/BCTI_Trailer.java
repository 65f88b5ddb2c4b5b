/*
 * Holds one trailer's name, code, two images and play URL as plain strings.
 * BctiServer.queryVSchedule fills a caller's instance setter by setter from the trailer in its
 * answer.
 */
package com.eltelin;

/**
 * The trailer of a program shown on a virtual channel.
 */
public class BCTI_Trailer {
	private String name;
	private String code;
	private String smallImage;
	private String bigImage;
	private String playUrl;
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
	public String getPlayUrl() {
		return playUrl;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
}
