/*
 * Builds a request for the SendFindPasswordMail service carrying the user ID, user token and
 * subscriber user name. The reply is held in a plain BctiResult, so only the result code, the
 * message and the response map are available.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;

public class ReqResetPasswd extends ReqBase {
	public static final String TAG = "ReqResetPasswd";
	private static final String PARAM_FORMAT = "?UserID=%s&UserToken=%s&SubscriberUserName=%s";
	
	public ReqResetPasswd(String userId,String userToken,String subscriberUserName) {
		super(TYPE_HTTP_POST);
		m_ServiceName = "SendFindPasswordMail";
		parameters.putString("UserID", userId);
		parameters.putString("UserToken", userToken);
		parameters.putString("SubscriberUserName", subscriberUserName);
		m_BctiResult = new BctiResult();
	}

}
