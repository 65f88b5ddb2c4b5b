package com.eltelin.result;

import com.eltelin.BCTI_ScheduleInfo;

/**
 * The date range that a channel's schedule covers.
 */
public class BctiResult_QueryScheduleInfo extends BctiResult {
	public BCTI_ScheduleInfo info;
}
