/*
 * Reply holder with a channel list of BCTI_VChannel entries that starts as an empty list.
 */
package com.eltelin.result;

import com.eltelin.BCTI_VChannel;

import java.util.ArrayList;
import java.util.List;

public class BctiResult_QueryVChannel extends BctiResult {
    public List<BCTI_VChannel> channelList;
    
    public BctiResult_QueryVChannel(){
        super();
        channelList = new ArrayList<BCTI_VChannel>();
    }
}
