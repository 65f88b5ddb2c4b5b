/*
 * Reply holder extending BctiResult_QueryList with a category list, m_categoryList, created empty
 * on construction.
 */
package com.eltelin.result;

import com.eltelin.BCTI_Category;

import java.util.ArrayList;
import java.util.List;

public class BctiResult_QueryRecomCategoryList extends BctiResult_QueryList {
	public List<BCTI_Category> m_categoryList;
	
	public BctiResult_QueryRecomCategoryList(){
		super();
		m_categoryList = new ArrayList<BCTI_Category>();
	}
}
