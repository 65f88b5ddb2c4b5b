/*
 * Reply holder with a channel list, created empty, and nTotalCount, which keeps the int default of
 * 0 until set.
 */
package com.eltelin.result;

import com.eltelin.BCTI_Channel;

import java.util.ArrayList;
import java.util.List;

public class BctiResult_QueryChannelList extends BctiResult {
    
	public List<BCTI_Channel> m_ChannelList;
	public int nTotalCount;
	
    public BctiResult_QueryChannelList(){
        super();
        m_ChannelList = new ArrayList<BCTI_Channel>();
    }
}
