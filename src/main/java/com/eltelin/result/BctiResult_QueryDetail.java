package com.eltelin.result;

import com.eltelin.BCTI_Item;

/**
 * One item with its program or channel. A list result, because its lists may carry TotalCount.
 */
public class BctiResult_QueryDetail extends BctiResult_QueryList {
	public BCTI_Item mItem;
}
