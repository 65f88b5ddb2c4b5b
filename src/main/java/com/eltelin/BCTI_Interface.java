/*
 * Declares the catalogue client's operations: initialise, open, log in and out, then look up root
 * categories, the items under a category, and the programs of an item.
 */
package com.eltelin;

import java.util.List;

public interface BCTI_Interface {

	//获取跟节点
	List<BCTI_Category>  queryCategoryList(String strCode);
	//获取终端信息
    BCTI_Item queryCategoryItem(String strProxyCategoryCode, int model);
    //获取栏目信息
    List<BCTI_Item> queryCategoryItemList(String strCategoryCode);
    //获取节目信息
    List<BCTI_Program> queryCategoryItemProgramList(String strCategoryCode, String strItemCode);
    //登录
    boolean login();
    //登出
    void logout();
    boolean open();
    //初始化
    boolean init(BCTI_InitParam initParam, String strErrorMsg);
    
}
