package com.eltelin.result;

/**
 * An order's answer; BusinesAccountCode goes to m_BusinessAccountCode.
 */
public class BctiResult_Order extends BctiResult {
	public int m_BusinessAccountCode;
}
