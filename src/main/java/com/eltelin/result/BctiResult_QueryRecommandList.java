/*
 * Reply holder extending BctiResult_QueryList with an item list, m_RecommandList, that starts
 * empty.
 */
package com.eltelin.result;

import com.eltelin.BCTI_Item;

import java.util.ArrayList;
import java.util.List;

public class BctiResult_QueryRecommandList extends BctiResult_QueryList {
	public List<BCTI_Item> m_RecommandList;
	
	public BctiResult_QueryRecommandList(){
		super();
		m_RecommandList = new ArrayList<BCTI_Item>();
	}
}
