/*
 * Pairs a program with its start time and play URL. All three are stored and returned unchanged,
 * and the start time is an unparsed string.
 */
package com.eltelin;

public class BCTI_VChannelDetail {

	private BCTI_VProgram program;
	private String startTime;
	private String playUrl;
    public String getPlayUrl() {
        return playUrl;
    }
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public BCTI_VProgram getProgram() {
		return program;
	}
	public void setProgram(BCTI_VProgram program) {
		this.program = program;
	}
}
