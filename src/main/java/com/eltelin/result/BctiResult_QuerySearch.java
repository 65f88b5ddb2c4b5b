/*
 * Reply holder extending BctiResult_QueryList with an item list for search results that starts
 * empty.
 */
package com.eltelin.result;

import com.eltelin.BCTI_Item;

import java.util.ArrayList;
import java.util.List;

public class BctiResult_QuerySearch extends BctiResult_QueryList {
	public List<BCTI_Item> m_searchResultItemList;
	
	public BctiResult_QuerySearch(){
		super();
		m_searchResultItemList = new ArrayList<BCTI_Item>();
	}
}
