/*
 * Builds a QueryVChannel request from user, group, profile and terminal kind, and parses the
 * VChannels element of the reply into the channelList of BctiResult_QueryVChannel.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryVChannel;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryVChannel extends ReqBase {
	
	public ReqQueryVChannel(String userId, String userGroup, 
			String  tvProfile, int terminalKind) {
		super(TYPE_HTTP_POST);

		m_ServiceName = "QueryVChannel";
		
		parameters.putString("UserId", userId);
		parameters.putString("UserGroup", userGroup);
		parameters.putString("TVProfile", tvProfile);
		parameters.putString("TerminalKind", String.valueOf(terminalKind));
		
		m_BctiResult = new BctiResult_QueryVChannel();
	}


	@Override
	protected boolean processRoot(XmlPullParser parser, BctiResult rslt)
			throws XmlPullParserException, IOException, NumberFormatException {
		int parentDepth = parser.getDepth();
		String name;

		do {
			// Result goes to processResultCode and VChannels to BCTI_ParseUtil.processVChannels,
			// which receives only the parser and not the result object; a null name returns false.
			name = nextChildElement(parser, "Root", parentDepth);

			if (name == null)
				return false;

			if (name.equals("Result")) {
				processResultCode(parser, rslt);
			} else if (name.equals("VChannels")) {
				((BctiResult_QueryVChannel)rslt).channelList = BCTI_ParseUtil.processVChannels(parser);
			}
		} while (!name.equals("Root"));

		return true;
	}
}
