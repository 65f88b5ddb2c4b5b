/*
 * Serializable paging values held in public mutable fields: page size, page index and total count,
 * with no validation.
 */
package com.eltelin;

import java.io.Serializable;

/**
 * 查询参数类
 */
public class QueryParam implements Serializable{
    
    private static final long serialVersionUID = -9112300616196352942L;
    
    /**
     * 每页显示条数
     */
    public int pageSize;
    /**
     * 每页当前的页数
     */
    public int pageIndex;
    /**
     * 总的条数
     */
    public int totalCnt;
}
