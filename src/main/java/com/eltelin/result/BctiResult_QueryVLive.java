package com.eltelin.result;

import com.eltelin.BCTI_VChannelDetail;

/**
 * A virtual channel's program, start time and play URL.
 */
public class BctiResult_QueryVLive extends BctiResult {
	public BCTI_VChannelDetail channel;
}
