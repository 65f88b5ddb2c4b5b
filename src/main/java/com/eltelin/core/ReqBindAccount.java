/*
 * Prepares a POST request to the BindAccount service that carries user, bill account, subscriber,
 * verification and Mdn values as query parameters, and parses the reply with ReqBase's default
 * handling.
 */
package com.eltelin.core;

public class ReqBindAccount extends ReqBase {

	public static final String TAG = "ReqBindAccount";
	
	private static final String PARAM_FORMAT = "?UserID=%s&UserToken=%s&BillAccountType=%d&BillAccount=%s&SubscriberToken=%s&VerifyCode=%s&Mdn=%s";

	public ReqBindAccount(String userID, String userToken, int billAccountType, String billAccount, String SubscriberToken, String VerifyCode, String Mdn) {
		super(ReqBase.TYPE_HTTP_POST);

		m_ServiceName = "BindAccount";

		parameters.putString("UserID", userID);
		parameters.putString("UserToken", userToken);
		// Stored as a decimal string, because encodeUrl reads values only as strings.
		parameters.putString("BillAccountType", String.valueOf(billAccountType));
		parameters.putString("BillAccount", billAccount);
		parameters.putString("SubscriberToken", SubscriberToken);
		parameters.putString("VerifyCode", VerifyCode);
		parameters.putString("Mdn", Mdn);
	}
}
