/*
 * Reply holder for QueryVSchedule: trailer stays null unless a Trailer element is parsed.
 * scheduleList starts empty but is replaced by the list parsed from VSchedules.
 */
package com.eltelin.result;

import com.eltelin.BCTI_Trailer;
import com.eltelin.BCTI_VSchedule;

import java.util.ArrayList;
import java.util.List;

public class BctiResult_QueryVSchedule extends BctiResult {
    public BCTI_Trailer trailer;
    public List<BCTI_VSchedule> scheduleList;
    
    public BctiResult_QueryVSchedule(){
        super();
        scheduleList = new ArrayList<BCTI_VSchedule>();
    }
}
