/*
 * Builds the OrderVerifyCodeConfirm request as an HTTP POST with four string parameters and a
 * plain BctiResult, and inherits the reply parsing unchanged.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;

public class ReqOrderConfirm extends ReqBase
{
	public static final String TAG = "ReqOrderConfirm";

	public ReqOrderConfirm(String UserID, String UserToken, String SubscriberToken, String VerifyCode)
	{
		super(TYPE_HTTP_POST);
		m_ServiceName = "OrderVerifyCodeConfirm";

		parameters.putString("UserID", UserID);
		parameters.putString("UserToken", UserToken);
		parameters.putString("SubscriberToken", SubscriberToken);
		parameters.putString("VerifyCode", VerifyCode);
		
		m_BctiResult = new BctiResult();
	}
}
