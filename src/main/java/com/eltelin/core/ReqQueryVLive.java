/*
 * Sends the QueryVLive request for one channel ID, carrying user, group, profile, user token,
 * terminal kind and subscriber token. It stores the VChannel element, parsed by
 * BCTI_ParseUtil.processVChannelDetail, as the channel of BctiResult_QueryVLive.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryVLive;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryVLive extends ReqBase {
	public ReqQueryVLive(String userID, String userGroup, 
			 String tvProfile, String userToken, String channelID,
			int terminalKind, String subscriberTokenID) {
		super(TYPE_HTTP_POST);

		m_ServiceName = "QueryVLive";
		
		parameters.putString("UserId", userID);
		parameters.putString("UserGroup", userGroup);
		parameters.putString("TVProfile", tvProfile);
		parameters.putString("UserToken", userToken);
		parameters.putString("ChannelID", channelID);
		parameters.putString("TerminalKind", String.valueOf(terminalKind));
		parameters.putString("SubscriberToken",subscriberTokenID);
		
		// processRoot casts its result argument to BctiResult_QueryVLive, so the type created here
		// and that cast must stay in step, or the cast throws ClassCastException.
		m_BctiResult = new BctiResult_QueryVLive();
	}
	
	@Override
	protected boolean processRoot(XmlPullParser parser, BctiResult rslt)
			throws XmlPullParserException, IOException, NumberFormatException {
		int parentDepth = parser.getDepth();
		String name;

		do {
			name = nextChildElement(parser, "Root", parentDepth);

			if (name == null)
				return false;

			if (name.equals("Result")) {
				processResultCode(parser, rslt);
			} else if (name.equals("VChannel")) {
				((BctiResult_QueryVLive)rslt).channel = BCTI_ParseUtil.processVChannelDetail(parser, rslt);
			}
		} while (!name.equals("Root"));

		return true;
	}
}
