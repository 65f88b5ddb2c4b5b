/*
 * Builds a QueryDetail POST request for one item and parses the reply into a
 * BctiResult_QueryDetail. The constructor fills the parameters bundle and result object inherited
 * from ReqBase. processRoot walks the children of Root, keeps the first Programee item, and
 * attaches to it the first program and the first channel whose codes match that item's code.
 */
package com.eltelin.core;

import com.eltelin.BCTI_Channel;
import com.eltelin.BCTI_Item;
import com.eltelin.BCTI_Program;
import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryDetail;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryDetail extends ReqBase
{
    public static final String TAG = "ReqQueryDetail";

    private static final String PARAM_FORMAT = "?UserGroup=%s&CategoryCode=%s&ItemType=%s&ItemCode=%s&TerminalKind=%s";

    /**
     * ItemType is always sent as "1". TerminalKind goes out as its decimal string, so 3 becomes
     * "3".
     */
    public ReqQueryDetail(String CategoryCode, String ItemCode, String UserGroup, int TerminalKind) {
        super(TYPE_HTTP_POST);
        m_ServiceName = "QueryDetail";

        parameters.putString("UserGroup", UserGroup);
        parameters.putString("CategoryCode", CategoryCode);
        parameters.putString("ItemType", "1");
        parameters.putString("ItemCode", ItemCode);
        parameters.putString("TerminalKind", String.valueOf(TerminalKind));

        m_BctiResult = new BctiResult_QueryDetail();
    }

    /**
     * Returns true only when the loop stopped on an element named Root, and false when
     * nextChildElement yielded null first.
     */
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
			else if (element.equals("Programee"))
			{
				List<BCTI_Item> itemList = BCTI_ParseUtil.processProgramee(parser, rslt);

				// Only the first item is kept. An empty or null list leaves mItem as it was.
				if( itemList != null && itemList.size() > 0 )
					((BctiResult_QueryDetail)rslt).mItem = itemList.get(0);
			}
			else if (element.equals("Programs"))
			{
				List<BCTI_Program> pgList = BCTI_ParseUtil.processPrograms(parser, rslt);
				
				if( pgList != null && pgList.size() > 0 )
				{
					BCTI_Item pgItem = ((BctiResult_QueryDetail)rslt).mItem;
					BCTI_Program program = pgList.get(0);
					
					// The program attaches only if Programee came earlier in the reply and set
					// mItem. With item code "A1" and program item code "A1" it attaches; with "A1"
					// and "B2" it is dropped.
					if( (program != null) && (pgItem != null) && (pgItem.getCode() != null) && (pgItem.getCode().equals(program.getItemCode())) )
					    pgItem.setProgram(program);
				}
			}
			else if( element.equals("Channels") ) 
			{
				List<BCTI_Channel> channelList = BCTI_ParseUtil.processChannels(parser, rslt);
				
				if( channelList != null && channelList.size() > 0 )
				{
					BCTI_Item pgItem = ((BctiResult_QueryDetail)rslt).mItem;
					BCTI_Channel channel = channelList.get(0);
					
					// Channels follow the same rule, but they are matched on the channel's own
					// code instead of an item code.
					if( (channel != null) && (pgItem != null) && (pgItem.getCode() != null) && (pgItem.getCode().equals(channel.getCode())) )
					    pgItem.setChannel(channel);
				}
			}

			if (element.equals("Root"))
				break;
		}
		return element != null;
    }
}
