/*
 * Reply holder whose m_ChannelList holds BCTI_ChannelLive entries and starts as an empty list.
 */
package com.eltelin.result;

import com.eltelin.BCTI_ChannelLive;

import java.util.ArrayList;
import java.util.List;

public class BctiResult_QueryLive extends BctiResult {
    public List<BCTI_ChannelLive> m_ChannelList;
    
    public BctiResult_QueryLive(){
        super();
        m_ChannelList = new ArrayList<BCTI_ChannelLive>();
    }
}
