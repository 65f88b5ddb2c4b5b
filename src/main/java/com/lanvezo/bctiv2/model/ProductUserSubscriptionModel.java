/*
 * Response parser that collects the Orders element under Response into a list of orders, which
 * getResult returns. Other nodes fall through to BctiModel.
 */
package com.lanvezo.bctiv2.model;

import android.os.Bundle;

import com.lanvezo.bctiv2.beans.BCTI_Order;
import com.lanvezo.bctiv2.util.CoreAAAXmlParseHelper;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProductUserSubscriptionModel extends BctiModel {

    /**
     * Named values for order status (1 to 3) and order type (1 or 2). Status and type reuse the
     * same numbers, so compare each value only against its own group.
     */
    public static final int ORDER_STATUS_SUBSCRIBER_SUCCESS = 1;
    public static final int ORDER_STATUS_UNSUBSCRIBER = 2;
    public static final int ORDER_STATUS_WAITING_FOR_PAY = 3;
    public static final int ORDER_TYPE_NORMAL = 1;
    public static final int ORDER_TYPE_PPV = 2;
    /**
     * Null until an Orders element is parsed.
     */
    private List<BCTI_Order> mOrderList;
    
    @Override
    public boolean parseNode(XmlPullParser parser, String parentName, String name, Bundle out) throws XmlPullParserException, IOException {
        boolean ret = false;
        if ("Response".equals(parentName) && "Orders".equals(name)) {
            mOrderList = CoreAAAXmlParseHelper.readOrders(parser, out);
            ret = true;
        } else {
            ret = super.parseNode(parser, parentName, name, out);
        }
        return ret;
    }

    @Override
    public Object getResult() {
        return mOrderList;
    }

}
