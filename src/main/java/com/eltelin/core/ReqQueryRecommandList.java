/*
 * Builds the POST request for the QueryRecommendItemList service and parses its XML reply into
 * BctiResult_QueryRecommandList. processRoot walks the children of Root: Result goes to the shared
 * result-code handler and Programee becomes the recommendation item list. Each program from
 * Programs and each channel from Channels is attached to the list item with the same code, so they
 * can only attach to items that Programee stored before them.
 */
package com.eltelin.core;

import com.eltelin.BCTI_Channel;
import com.eltelin.BCTI_Item;
import com.eltelin.BCTI_Program;
import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryRecommandList;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryRecommandList extends ReqBase {
	public static final String TAG = "ReqQueryRecommand";
	
	private static final String PARAM_FORMAT = 
		"?UserID=%s&UserGroup=%s&TVProfile=%s&UserToken=%s&Code=%s" +
		"&Withdetail=%s&PageIndex=%s&PageSize=%s&TerminalKind=%s";
	
	private HashMap<String,BCTI_Item> itemMap = new HashMap<String, BCTI_Item>();

	public ReqQueryRecommandList(String categoryCode, 
			boolean bWithdetail, int pageIndex, int pageSize, 
			String userGroup, String userID, String tvProfile, 
			String userToken, int terminalKind)
	{
		super(TYPE_HTTP_POST);
		m_ServiceName = "QueryRecommendItemList";
		
		parameters.putString("UserID", userID);
		parameters.putString("UserGroup", userGroup);
		parameters.putString("TVProfile", tvProfile);
		parameters.putString("UserToken", userToken);
		parameters.putString("Code", categoryCode);
		// The boolean goes out as text, so true sends Withdetail=1 and false sends Withdetail=0.
		parameters.putString("Withdetail",String.valueOf(bWithdetail ? 1 : 0) );
		parameters.putString("PageIndex", String.valueOf(pageIndex));
		parameters.putString("PageSize", String.valueOf(pageSize));
		parameters.putString("TerminalKind", String.valueOf(terminalKind));
		
		m_BctiResult = new BctiResult_QueryRecommandList();
	}
	
	@Override
	protected boolean processRoot(XmlPullParser parser, BctiResult rslt) 
	throws XmlPullParserException, IOException, NumberFormatException 
	{
		int parentDepth = parser.getDepth();
		String name;
		
		do {
			name = nextChildElement(parser, "Root",parentDepth);
			
			// A null name stops parsing at once with false, while a name equal to Root ends the
			// loop with true.
			if (name == null)
				return false;

			if( name.equals("Result") )
			{
				processResultCode(parser, rslt);
			} else if( name.equals("Programee") )
			{

				List<BCTI_Item> itemList = BCTI_ParseUtil.processProgramee(parser, rslt);
				((BctiResult_QueryRecommandList)rslt).m_RecommandList = itemList;
			} else if( name.equals("Programs") )
			{
				List<BCTI_Program> programList = BCTI_ParseUtil.processPrograms(parser, rslt);
				// The scan only moves forward: each program is searched for starting one past the
				// item the previous program matched, so programs attach only when they come in
				// item order. Example: with items A,B,C and programs B,C, B matches at index 1 and
				// C at 2. With programs C,B, C matches at 2, the search for B starts at 3, and B
				// attaches to nothing.
				int startPosition = 0;
				for( BCTI_Program program : programList )
				{
					if( null != program )
					{
						String programId = program.getItemCode();
						
						for(int i=startPosition;i<((BctiResult_QueryRecommandList)rslt).m_RecommandList.size();i++)
						{
							BCTI_Item item =  ((BctiResult_QueryRecommandList)rslt).m_RecommandList.get(i);
							if( programId != null && programId.equals(item.getCode()))
							{	//找到项，加上节目信息
								item.setProgram(program);
								
								startPosition = i+1;
								break;
							}
						}
						
					}
				}
			} else if (name.equals("Channels")) {
				List<BCTI_Channel> channelList = BCTI_ParseUtil.processChannels(parser, rslt);
				// Channels use the same ordered scan, matched on the channel's own code rather
				// than on an item code.
				int startPosition = 0;
				for( BCTI_Channel channel : channelList )
				{
					if( null != channel )
					{
						String channelId = channel.getCode();
						
						for(int i=startPosition;i<((BctiResult_QueryRecommandList)rslt).m_RecommandList.size();i++)
						{
							BCTI_Item item =  ((BctiResult_QueryRecommandList)rslt).m_RecommandList.get(i);
							if( channelId != null && channelId.equals(item.getCode()))
							{	//找到项，加上频道信息
								item.setChannel(channel);
								
								startPosition = i+1;
								break;
							}
						}
						
					}
				}
			}
		} while (!name.equals("Root"));
		
		return true;
	}
}
