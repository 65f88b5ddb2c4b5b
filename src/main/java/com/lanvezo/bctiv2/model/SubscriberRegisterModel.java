/*
 * Registration request builder. It nests the caller's fields under a subscriber element before
 * BctiModel wraps them in Root and Request.
 */
package com.lanvezo.bctiv2.model;

import android.os.Bundle;

import com.lanvezo.bctiv2.BctiParameters;

public class SubscriberRegisterModel extends BctiModel {

    @Override
    public Bundle createRequestParameters(BctiParameters request, Bundle out) {
        BctiParameters param = new BctiParameters();
        param.put("subscriber", request);
        return super.createRequestParameters(param, out);
    }

}
