package com.eltelin;

/**
 * A channel with the schedule entry that is on at the asked time (the last one read wins).
 */
public class BCTI_ChannelLive extends BCTI_Channel {
	private BCTI_Schedule schedule;
	public BCTI_Schedule getSchedule() {
		return schedule;
	}
	public void setSchedule(BCTI_Schedule schedule) {
		this.schedule = schedule;
	}
}
