/*
 * Builds the login request and parses its response. The constructor captures the account, password
 * hashes, terminal token and IP, and createRequestParameters assembles them into a subscriber/auth
 * tree. parseNode reads the subscriberSession element under Response into the output Bundle.
 */
package com.lanvezo.bctiv2.model;

import android.os.Bundle;

import com.lanvezo.bctiv2.BctiParameters;
import com.lanvezo.bctiv2.util.CoreAAAXmlParseHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubscriberLoginModel extends BctiModel {

    // request
    private String mUserAccount;
    private String mPasswordMd5;
    private String mPasswordDes;
    private String mIpAddress;
    private String mTeminalToken;

    /**
     * The four-argument form leaves mPasswordDes null, so no passwordDes entry is sent.
     */
    public SubscriberLoginModel(String userAccount, String passwordMd5, String teminalToken, String ipAddress) {
        mUserAccount = userAccount;
        mPasswordMd5 = passwordMd5;
        mTeminalToken = teminalToken;
        mIpAddress = ipAddress;
    }

    public SubscriberLoginModel(String userAccount, String passwordMd5, String passwordDes, String teminalToken, String ipAddress) {
        mUserAccount = userAccount;
        mPasswordMd5 = passwordMd5;
        mPasswordDes = passwordDes;
        mTeminalToken = teminalToken;
        mIpAddress = ipAddress;
    }

    @Override
    public Bundle createRequestParameters(BctiParameters request, Bundle out) {
        // The request argument is ignored; the tree comes only from the constructor fields. The
        // result is Root > Request > subscriber {userAccount, passwordMd5, optional passwordDes},
        // terminalToken, ipAddress.
        BctiParameters subscriber = new BctiParameters();
        subscriber.putString("userAccount", mUserAccount);
        subscriber.putString("passwordMd5", mPasswordMd5);
        // Only a null mPasswordDes is omitted. An empty string is still put, because putString
        // checks the key, not the value.
        if (mPasswordDes != null) {
            subscriber.putString("passwordDes", mPasswordDes);
        }
        BctiParameters auth = new BctiParameters();
        auth.put("subscriber", subscriber);
        auth.putString("terminalToken", mTeminalToken);
        auth.putString("ipAddress", mIpAddress);
        return super.createRequestParameters(auth, out);
    }

    @Override
    public boolean parseNode(XmlPullParser parser, String parentName, String name, Bundle out) throws XmlPullParserException, IOException {
        boolean ret = false;
        if ("Response".equals(parentName) && "subscriberSession".equals(name)) {
            // Session fields are written into out rather than kept on the model, so getResult
            // stays null.
            CoreAAAXmlParseHelper.readSubscriberSession(parser, out);
            ret = true;
        } else {
            ret = super.parseNode(parser, parentName, name, out);
        }
        return ret;
    }

}
