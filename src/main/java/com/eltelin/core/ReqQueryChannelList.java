/*
 * Builds the QueryChannel request, a POST with user group, terminal kind, paging and an optional
 * icon version, and parses the Root of the reply. The Result child goes to processResultCode. The
 * Channels list from BCTI_ParseUtil is stored on the BctiResult_QueryChannelList set up in the
 * constructor.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryChannelList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryChannelList extends ReqBase
{
	public static final String TAG = "ReqQueryChannelList";

	private static final String PARAM_FORMAT = 
			"?UserGroup=%s&PageIndex=%s&PageSize=%s"; 
	
	public ReqQueryChannelList( int pageIndex, int pageSize, int nIconVersion, String userGroup, int nTerminalKind)
	{
		super(TYPE_HTTP_POST);
		m_ServiceName = "QueryChannel";

		parameters.putString("UserGroup", userGroup);
		parameters.putString("TerminalKind", String.valueOf(nTerminalKind));
		parameters.putString("PageIndex", String.valueOf(pageIndex));
		parameters.putString("PageSize", String.valueOf(pageSize));

		// A value of -1 leaves the Version key out entirely, while any other value is sent as
		// text, so 3 becomes "3".
		if(nIconVersion != -1)
		{
			parameters.putString("Version", String.valueOf(nIconVersion));
		}
		
		m_BctiResult = new BctiResult_QueryChannelList();
	}

	@Override
	protected boolean processRoot( XmlPullParser pullParser, BctiResult rslt ) throws XmlPullParserException, IOException, NumberFormatException
	{
		String tagName;
		int curDepth = pullParser.getDepth();
		
		while ( (tagName = nextChildElement( pullParser, "Root", curDepth)) != null) 
		{
			if(tagName.equals("Result"))
			{
				processResultCode( pullParser, rslt);
			}
			else if(tagName.equals("Channels"))
			{
				((BctiResult_QueryChannelList)rslt).m_ChannelList = BCTI_ParseUtil.processChannels( pullParser, rslt);
			}

			// Returns true on Root, or false when the helper returns null first.
			if(tagName.equals("Root"))
			{
				return true;
			}
		}

		return false;
	}
}
