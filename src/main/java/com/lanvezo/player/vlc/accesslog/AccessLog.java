package com.lanvezo.player.vlc.accesslog;

/**
 * What an access log is collected for: the video code and when collecting started.
 */
public class AccessLog {
	private String mVideoCode;
	private long mStartCollectTime;

	public String getVideoCode() {
		return mVideoCode;
	}

	public void setVideoCode(String videoCode) {
		mVideoCode = videoCode;
	}

	public long getStartCollectTime() {
		return mStartCollectTime;
	}

	public void setStartCollectTime(long startCollectTime) {
		mStartCollectTime = startCollectTime;
	}
}
