/*
 * Asks the QueryLive service for live channel data at a given timestamp and fills the
 * m_ChannelList of a BctiResult_QueryLive. processRoot sends Result to the base class and passes
 * each Channel element to processChannel. processChannel reads the channel's attributes, then its
 * children, giving each Schedule to processSchedule. A channel is added to the list only after its
 * closing Channel element has been reached.
 */
package com.eltelin.core;

import android.text.TextUtils;

import com.eltelin.BCTI_ChannelLive;
import com.eltelin.BCTI_Schedule;
import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryLive;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryLive extends ReqBase
{
    public static final String TAG = "ReqQueryLive";
    private static final String PARAM_FORMAT = "?ChannelCode=%s&TimeStamp=%s";

    public ReqQueryLive(String ChannelCode, String TimeStamp)
    {
        super(TYPE_HTTP_POST);
        m_ServiceName = "QueryLive";

        parameters.putString("ChannelCode", ChannelCode);
        parameters.putString("TimeStamp", TimeStamp);

        m_BctiResult = new BctiResult_QueryLive();
    }

    @Override
    protected boolean processRoot(XmlPullParser parser, BctiResult rslt) throws XmlPullParserException, java.io.IOException, java.lang.NumberFormatException
	{
        String element = null;
		int depth = parser.getDepth();

		while ((element = nextChildElement(parser, "Root", depth)) != null)
		{
			if (element.equals("Result"))
			{
				processResultCode(parser, rslt);
			}
			else if (element.equals("Channel"))
			{
				// The Root loop goes on whether or not processChannel added the channel. An
				// IOException from it, however, propagates out.
				processChannel(parser, rslt);
			}

			if (element.equals("Root"))
				break;
		}

		return element != null;
    }
    
    protected boolean processChannel(XmlPullParser parser, BctiResult rslt) throws java.io.IOException
	{
        String el = "Channel";
        String element = null;
		// The depth is read while the parser sits on the Channel start tag, and it is passed to
		// every nextChildElement call below.
		int depth = parser.getDepth();
		
		BCTI_ChannelLive channel = new BCTI_ChannelLive();

        int count = parser.getAttributeCount();
        // Attribute names are matched exactly and by case. Unknown names are ignored, and absent
        // ones leave the matching channel fields unset.
        for (int i = 0; i < count; i++)
        {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);

            if(name.equals("Code"))
            {
                channel.setCode(value);
            }
            else if(name.equals("Name"))
            {
                channel.setName(value);
            }
            else if(name.equals("Icon1"))
            {
                channel.setIcon1(value);
            }
            else if(name.equals("Icon2"))
            {
                channel.setIcon2(value);
            }
            else if(name.equals("BkImage1"))
            {
                channel.setBKImage1(value);
            }
            else if(name.equals("BkImage2"))
            {
                channel.setBKImage2(value);
            }
            else if(name.equals("ChannelID"))
            {
                channel.setChannelID(value);
            }
        }

		// A parse error inside a child, or a document that ends before the closing Channel, abandons
		// the channel.
		do
		{
			try
			{
				element = nextChildElement(parser, el, depth);
				if(element == null)
					return false;

                // Each Schedule child is given to processSchedule with the same channel object, in
                // document order. Other children are passed over.
                if(element.equals("Schedule"))
                {
                    processSchedule(parser, channel);
                }
			}
			catch (XmlPullParserException e)
            {
                return false;
            }

            // The channel is added only when nextChildElement returns the name Channel. This is
            // the only path that leaves the loop with true.
            if(element != null && element.equals(el))
            {
                ((BctiResult_QueryLive)rslt).m_ChannelList.add(channel);
				break;
            }
        } while (true);

		return true;
    }
    
    protected static boolean processSchedule(XmlPullParser parser, BCTI_ChannelLive channel) throws XmlPullParserException, java.io.IOException
	{
        int count = parser.getAttributeCount();
		BCTI_Schedule schedule = new BCTI_Schedule();
		
        for (int i = 0; i < count; i++)
        {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);

            if(name.equals("Status"))
            {
                // A status that is non-empty and all digits is used as is, so "2" gives 2. A
                // missing, empty or signed value such as "-1" gives 1. A digit run beyond int
                // range makes Integer.valueOf throw NumberFormatException, which is caught neither
                // here nor in processChannel.
                if(!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value))
                {
                    schedule.setStatus(Integer.valueOf(value));
                }
                else
                {
                    schedule.setStatus(1);
                }
            }
            else if (name.equals("Name"))
            {
                schedule.setName(value);
            }
            else if (name.equals("Desc"))
            {
                schedule.setDesc(value);
            }
            else if (name.equals("StartTime"))
            {
                schedule.setStarttime(value);
            }
            else if (name.equals("EndTime"))
            {
                schedule.setEndtime(value);
            }
        }
        // Advances the parser one event past the Schedule start tag before the schedule is stored
        // on the channel.
        parser.next();

		channel.setSchedule(schedule);
        return true;
    }

}
