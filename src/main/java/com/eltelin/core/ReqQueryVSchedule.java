/*
 * Builds a QueryVSchedule HTTP POST request from user, terminal, program and date-range values,
 * and reads its XML reply into a BctiResult_QueryVSchedule. The constructor fills the inherited
 * parameters bundle and creates the result object. processRoot then walks the children of Root and
 * stores the result code, the trailer and the schedule list in that result.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryVSchedule;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryVSchedule extends ReqBase{
    
    public ReqQueryVSchedule(String userId,String userGroup,String tvProfile,int terminalKind,String programCode,String startDate,String endDate){
        super(TYPE_HTTP_POST);
        m_ServiceName = "QueryVSchedule";
        parameters.putString("UserId", userId);
        parameters.putString("UserGroup", userGroup);
        parameters.putString("TVProfile", tvProfile);
        // The terminal kind is sent as text, so 3 becomes "3".
        parameters.putString("TerminalKind",String.valueOf(terminalKind));
        parameters.putString("ProgramCode", programCode);
        parameters.putString("StartDate", startDate);
        parameters.putString("EndDate", endDate);
        // processRoot casts the result to this type, so the object created here must stay a
        // BctiResult_QueryVSchedule.
        m_BctiResult = new BctiResult_QueryVSchedule();
    }   
    
    @Override
    protected boolean processRoot(XmlPullParser parser, BctiResult rslt) throws XmlPullParserException, IOException, NumberFormatException {
        String name;
        int depth = parser.getDepth();
        // The loop ends with false when the helper returns null, and with true when it returns the
        // name Root itself. Children with other names are not stored.
        while(null != (name = nextChildElement(parser, "Root", depth))){
            if(name.equals("Result")){
                processResultCode(parser, rslt);
            }else if(name.equals("Trailer")){
                ((BctiResult_QueryVSchedule)rslt).trailer = BCTI_ParseUtil.processTrailer(parser);
            }else if(name.equals("VSchedules")){
                ((BctiResult_QueryVSchedule)rslt).scheduleList = BCTI_ParseUtil.processVSchedules(parser);
            }
            if(name.equals("Root")){
                return true;
            }
        }
        return false;
    }
    
}
