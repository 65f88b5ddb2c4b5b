/*
 * Reply holder that adds a product list, created empty, and a business-account flag that defaults
 * to false.
 */
package com.eltelin.result;

import com.eltelin.BCTI_Product;

import java.util.ArrayList;
import java.util.List;

public class BctiResult_Auth extends BctiResult{
	
	public List<BCTI_Product> m_ProductList;
	
	public boolean m_bBusinessAcount = false;
	
	public BctiResult_Auth(){
		super();
		m_ProductList = new ArrayList<BCTI_Product>();
	}

}
