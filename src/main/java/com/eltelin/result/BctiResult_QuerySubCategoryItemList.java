/*
 * Reply holder extending BctiResult_QueryList with an item list, m_subCategoryItemList, created
 * empty.
 */
package com.eltelin.result;

import com.eltelin.BCTI_Item;

import java.util.ArrayList;
import java.util.List;

public class BctiResult_QuerySubCategoryItemList extends BctiResult_QueryList {
	public List<BCTI_Item> m_subCategoryItemList;
	
	public BctiResult_QuerySubCategoryItemList(){
		super();
		m_subCategoryItemList = new ArrayList<BCTI_Item>();
	}
}
