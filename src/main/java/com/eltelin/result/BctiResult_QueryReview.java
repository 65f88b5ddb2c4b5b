/*
 * Reply holder whose m_ChannelList holds BCTI_Review entries and starts empty.
 */
package com.eltelin.result;

import com.eltelin.BCTI_Review;

import java.util.ArrayList;
import java.util.List;

public class BctiResult_QueryReview extends BctiResult {
	public List<BCTI_Review> m_ChannelList;
	
	public BctiResult_QueryReview(){
		super();
		m_ChannelList = new ArrayList<BCTI_Review>();
	}
}
