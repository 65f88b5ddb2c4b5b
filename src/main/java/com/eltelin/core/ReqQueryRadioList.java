/*
 * Requests the radio channel list from QueryChannel with Type fixed at 2 and stores the parsed
 * Channels element in a BctiResult_QueryChannelList. processRoot reads only the Result and
 * Channels children of Root.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryChannelList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryRadioList extends ReqBase
{
    public static final String TAG = "ReqQueryRadioList";
    private static final String PARAM_FORMAT = "?Type=2";

    public ReqQueryRadioList()
    {
        super(TYPE_HTTP_POST);
        m_ServiceName = "QueryChannel";

        parameters.putString("Type", String.valueOf(2));

        m_BctiResult = new BctiResult_QueryChannelList();
    }

    @Override
    protected boolean processRoot(XmlPullParser parser, BctiResult rslt) throws XmlPullParserException, java.io.IOException, java.lang.NumberFormatException
    {
        String element = null;
		int depth = parser.getDepth();

		// A second Channels element would replace the first list, because the field is assigned,
		// not appended to. The method returns true only when the loop stopped on Root.
		while ((element = nextChildElement(parser, "Root", depth)) != null)
		{
			if (element.equals("Result"))
			{
				processResultCode(parser, rslt);
			}
			else if (element.equals("Channels"))
			{
				// <Channels>
				((BctiResult_QueryChannelList)rslt).m_ChannelList = BCTI_ParseUtil.processChannels(parser, rslt);
			}

			if (element.equals("Root"))
				break;
		}

		return element != null;
    }

}
