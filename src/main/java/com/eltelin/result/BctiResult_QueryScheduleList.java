/*
 * Reply holder with a schedule list created empty, and nTotalCount left at 0 until set.
 */
package com.eltelin.result;

import com.eltelin.BCTI_Schedule;

import java.util.ArrayList;
import java.util.List;

public class BctiResult_QueryScheduleList extends BctiResult {
	
	public List<BCTI_Schedule> m_ScheduleList;
	public int nTotalCount;
	
	public BctiResult_QueryScheduleList(){
		super();
		m_ScheduleList = new ArrayList<BCTI_Schedule>();
	}

}
