/*
 * Reply holder extending BctiResult_QueryList with a category list that starts empty rather than
 * null.
 */
package com.eltelin.result;

import com.eltelin.BCTI_Category;

import java.util.ArrayList;
import java.util.List;

public class BctiResult_QueryCategoryList extends BctiResult_QueryList {
    public List<BCTI_Category> m_CategoryList;
    public BctiResult_QueryCategoryList(){
        super();
        m_CategoryList = new ArrayList<BCTI_Category>();
    }
}
