/*
 * Prepares a POST request to the LiveAuth service with user id, user token and subscriber token,
 * and parses the reply with ReqBase's default handling.
 */
package com.eltelin.core;

public class ReqLiveAuth extends ReqBase {
	
	public ReqLiveAuth(String userId, String userToken, String subscriberToken) {
		super(ReqBase.TYPE_HTTP_POST);
		m_ServiceName = "LiveAuth";
		parameters.putString("UserId", userId);
		parameters.putString("UserToken", userToken);
		parameters.putString("SubscriberToken", subscriberToken);
	}
}
