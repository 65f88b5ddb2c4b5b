/*
 * Prepares a POST request to the ConsumeTicket service and reads the reply into a
 * BctiResult_ConsumeTicket. Unlike ReqBase, it takes SubscriberToken as a direct child of Root
 * instead of reading a Response element.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_ConsumeTicket;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqConsumeTicket extends ReqBase {
	public ReqConsumeTicket(String userId, String userGroup, String tvProfile,
			String userToken, int terminalKind, String ticketCode,
			String mobileNumber, String channelID, String startTime) {
		super(ReqBase.TYPE_HTTP_POST);
		
		m_ServiceName = "ConsumeTicket";
		
		parameters.putString("UserId", userId);
		parameters.putString("UserGroup", userGroup);
		parameters.putString("TVProfile", tvProfile);
		parameters.putString("UserToken", userToken);
		parameters.putString("TerminalKind", String.valueOf(terminalKind));
		parameters.putString("TicketCode", ticketCode);
		parameters.putString("MobileNumber", mobileNumber);
		// The channel id is sent under the key "VChannelID".
		parameters.putString("VChannelID", channelID);
		parameters.putString("StartTime", startTime);
		
		// Replaces the base result so that the cast in processRoot succeeds. This must stay in
		// place before parse runs.
		m_BctiResult = new BctiResult_ConsumeTicket();
	}

	/**
	 * Same loop as ReqBase.processRoot, but only Result and SubscriberToken are read; a Response
	 * child is skipped. nextText leaves the parser on SubscriberToken's end tag.
	 */
	@Override
	protected boolean processRoot(XmlPullParser parser, BctiResult rslt)
			throws XmlPullParserException, IOException, NumberFormatException 
	{
		boolean bOK = true;		
		int depth = parser.getDepth();
		String tag;		
		
		do
		{
			tag = nextChildElement(parser, "Root", depth);
			if(tag == null)
			{
				bOK = false;
				break;
			}
				
			if(tag.equals("Result"))
			{
				processResultCode(parser, rslt);
			}
			else if(tag.equals("SubscriberToken"))
			{
				((BctiResult_ConsumeTicket)rslt).subscriberToken = parser.nextText();
			}
			
			
		}while(!tag.equals("Root"));		
		
		return bOK;
	}
	
}
