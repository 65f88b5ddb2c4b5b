/*
 * Base request/response model. Subclasses override createRequestParameters to shape the request
 * tree and parseNode to claim response elements, while this class turns the tree into XML and
 * stores it in the output Bundle. A parseNode result of false means the node was not handled, and
 * getResult defaults to null.
 */
package com.lanvezo.bctiv2.model;

import android.os.Bundle;
import android.util.Log;

import com.lanvezo.bctiv2.BctiParameters;
import com.lanvezo.bctiv2.util.XmlContentCreator;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BctiModel {

    private static final String DEFAULT_REQUEST = "xml";
    private static final String PARAMETER_REQUEST = "rt";
    private static final String PARAMETER_XML = "request";
    private static final String TAG = BctiModel.class.getSimpleName();
    public  static boolean LOGD = true;

    public BctiModel() {
    }

    public Object getResult() {
        return null;
    }

    public Bundle createRequestParameters(BctiParameters request, Bundle out) {
        // A null out Bundle is rejected with IllegalStateException before any XML is built.
        if (out == null) {
            throw new IllegalStateException();
        }
        String xml = createXmlContent(request);
        if (LOGD) {
        	Log.i(TAG, "Request XML created, length=" + xml.length());
        }
        out.putString(PARAMETER_XML, xml);
        // The XML goes under the key "request", and the fixed value "xml" goes under "rt".
        out.putString(PARAMETER_REQUEST, DEFAULT_REQUEST);
        return out;
    }

    public boolean parseNode(XmlPullParser parser, String parentName, String name, Bundle out) throws XmlPullParserException, IOException {
        return false;
    }

    public void trim() {
    }

    public boolean shouldCheckResponse() {
        return true;
    }

    private String createXmlContent(BctiParameters request) {
        // Wraps the caller's tree as Root > Request > content. For example, a tree {a: 1} becomes
        // Root containing Request containing a.
        BctiParameters param = new BctiParameters();
        param.put("Request", request);
        BctiParameters rootParam = new BctiParameters();
        rootParam.put("Root", param);
        return XmlContentCreator.createXmlContent(rootParam);
    }

}
