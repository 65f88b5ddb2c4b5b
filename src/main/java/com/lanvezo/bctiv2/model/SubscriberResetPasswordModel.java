/*
 * Password-reset request builder. The caller's fields go under subscriber, followed by the
 * userToken given to the constructor, and then BctiModel adds Root and Request.
 */
package com.lanvezo.bctiv2.model;

import android.os.Bundle;

import com.lanvezo.bctiv2.BctiParameters;

public class SubscriberResetPasswordModel extends BctiModel {

    private String mUserToken;

    public SubscriberResetPasswordModel(String userToken) {
        mUserToken = userToken;
    }

    @Override
    public Bundle createRequestParameters(BctiParameters request, Bundle out) {
        BctiParameters param = new BctiParameters();
        param.put("subscriber", request);
        param.putString("userToken", mUserToken);
        return super.createRequestParameters(param, out);
    }

}
