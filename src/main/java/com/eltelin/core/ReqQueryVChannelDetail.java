/*
 * Builds a request to the QueryVLive service for one channel ID with the user token and subscriber
 * token. It parses the VChannel element of the reply with BCTI_ParseUtil.processVChannelDetail
 * into the channel field of BctiResult_QueryVChannelDetail. It sends the same service name and
 * parameter keys as ReqQueryVLive; only the result class differs.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryVChannelDetail;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryVChannelDetail extends ReqBase {
	public ReqQueryVChannelDetail(String userID, String userGroup,
                                  String tvProfile, String userToken, String channelID,
                                  int terminalKind, String subscriberTokenID) {
		super(TYPE_HTTP_POST);

		m_ServiceName = "QueryVLive";
		
		parameters.putString("UserId", userID);
		parameters.putString("UserGroup", userGroup);
		parameters.putString("TVProfile", tvProfile);
		parameters.putString("UserToken", userToken);
		parameters.putString("ChannelID", channelID);
		// Terminal kind is sent as its decimal text, for example 3 becomes "3".
		parameters.putString("TerminalKind", String.valueOf(terminalKind));
		parameters.putString("SubscriberToken",subscriberTokenID);
		
		m_BctiResult = new BctiResult_QueryVChannelDetail();
	}

	@Override
	protected boolean processRoot(XmlPullParser parser, BctiResult rslt)
			throws XmlPullParserException, IOException, NumberFormatException {
		int parentDepth = parser.getDepth();
		String name;

		do {
			name = nextChildElement(parser, "Root", parentDepth);

			// A null name ends parsing with false; reaching Root ends it with true.
			if (name == null)
				return false;

			if (name.equals("Result")) {
				processResultCode(parser, rslt);
			} else if (name.equals("VChannel")) {
				((BctiResult_QueryVChannelDetail)rslt).channel = BCTI_ParseUtil.processVChannelDetail(parser, rslt);
			}
		} while (!name.equals("Root"));

		return true;
	}
}
