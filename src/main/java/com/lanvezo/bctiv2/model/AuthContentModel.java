/*
 * Response parser that discards the Products element under Response and hands every other node to
 * BctiModel.
 */
package com.lanvezo.bctiv2.model;

import android.os.Bundle;

import com.lanvezo.bctiv2.util.XmlParseHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AuthContentModel extends BctiModel {

    @Override
    public boolean parseNode(XmlPullParser parser, String parentName, String name, Bundle out) throws XmlPullParserException, IOException {
        boolean ret = false;
        if ("Response".equals(parentName) && "Products".equals(name)) {
            XmlParseHelper.skip(parser);
            // Returning true marks Products as handled even though none of its content is kept.
            ret = true;
        } else {
            ret = super.parseNode(parser, parentName, name, out);
        }
        return ret;
    }

}
