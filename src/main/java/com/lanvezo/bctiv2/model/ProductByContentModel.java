/*
 * Response parser that reads the Products element under Response into a map of product lists,
 * which getResult returns. Other nodes fall through to BctiModel.
 */
package com.lanvezo.bctiv2.model;

import android.os.Bundle;

import com.lanvezo.bctiv2.beans.BCTI_Product;
import com.lanvezo.bctiv2.util.CoreAAAXmlParseHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProductByContentModel extends BctiModel {

    /**
     * Stays null until a Products element is parsed, so getResult returns null for responses
     * without one. A later Products element replaces the earlier map.
     */
    private Map<String, List<BCTI_Product>> mProducts;

    @Override
    public boolean parseNode(XmlPullParser parser, String parentName, String name, Bundle out) throws XmlPullParserException, IOException {
        boolean ret = false;
        if ("Response".equals(parentName) && "Products".equals(name)) {
            mProducts = CoreAAAXmlParseHelper.readProducts(parser, out);
            ret = true;
        } else {
            ret = super.parseNode(parser, parentName, name, out);
        }
        return ret;
    }

    @Override
    public Object getResult() {
        return mProducts;
    }

}
