/*
 * Groups the items under one recommendation code with a total count. The count is stored
 * separately from the list, so it may differ from the list's size. The item list and the count are
 * writable only within the package, because the class is final.
 */
package com.eltelin;

import java.util.ArrayList;
import java.util.List;

public final class BCTI_Recommand {
	
	// 推荐标识符的定义※可根据实际情况扩展
	public static final String RECOMMAND_INDEX = "SMG_PAD_INDEX"; //默认首页
	public static final String RECOMMAND_NEWS = "SMG_PAD_NEWS";  // 首页-点播-影视排行
	public static final String RECOMMAND_CHILDREN = "SMG_PAD_CHILDREN";  // 首页-点播-少儿频道
	
	private String m_code;
	private List<BCTI_Item> m_itemList;
	private int m_itemTotalCnt;
	
	public BCTI_Recommand(String code) {
		m_itemTotalCnt = 0;
		m_code = code;
	}
	
	public String getRecommandCode() {
		return m_code;
	}
	
	public int getItemTotalCnt() {
		return m_itemTotalCnt;
	}
	
	protected void setItemTotalCnt(int cnt) {
		m_itemTotalCnt = cnt;
	}
	
	protected List<BCTI_Item> getItemList() {
		if (m_itemList == null) {
			m_itemList = new ArrayList<BCTI_Item>();
		}
		return m_itemList;
	}
}
