package com.eltelin.result;

/**
 * Base of the paged list results: TotalCount of the list goes to nTotalCount.
 */
public class BctiResult_QueryList extends BctiResult {
	public int nTotalCount;
}
