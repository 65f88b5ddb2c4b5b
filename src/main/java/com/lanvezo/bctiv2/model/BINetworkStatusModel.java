/*
 * Parser for a Result element directly under Root: it copies the element's attributes into the
 * output Bundle and consumes the element. Any other node goes to BctiModel.
 */
package com.lanvezo.bctiv2.model;

import android.os.Bundle;

import com.lanvezo.bctiv2.util.XmlParseHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BINetworkStatusModel extends BctiModel {

    private static final String TAG = BINetworkStatusModel.class.getSimpleName();

    /**
     * This override only delegates, so responses are checked exactly as in BctiModel.
     */
    @Override
    public boolean shouldCheckResponse() {
        return super.shouldCheckResponse();
    }

    @Override
    public boolean parseNode(XmlPullParser parser, String parentName, String name, Bundle out) throws XmlPullParserException, IOException {
        boolean ret = false;
        if ("Root".equals(parentName) && "Result".equals(name)) {

            parser.require(XmlPullParser.START_TAG, null, "Result");
            XmlParseHelper.readAttributes(parser, out);
            // Advances through events until the first END_TAG. For a Result that has only
            // attributes, that END_TAG is its own closing tag.
            while (parser.next() != XmlPullParser.END_TAG) {
            }
            ret = true;

        } else {
            ret = super.parseNode(parser, parentName, name, out);
        }
        return ret;
    }

}
