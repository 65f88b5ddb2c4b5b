package com.eltelin.result;

import com.eltelin.BCTI_Item;

/**
 * A trailer item with its program. A list result, because its lists may carry TotalCount.
 */
public class BctiResult_QueryTrailer extends BctiResult_QueryList {
	public BCTI_Item mItem;
}
