package com.eltelin.result;

/**
 * The subscriber token a consumed ticket gives.
 */
public class BctiResult_ConsumeTicket extends BctiResult {
	public String subscriberToken;
}
