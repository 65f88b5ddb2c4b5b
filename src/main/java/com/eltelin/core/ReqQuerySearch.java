/*
 * Sends a SearchPrograms request built from keywords, search method and type, category, detail
 * flag and paging, and parses the reply into BctiResult_QuerySearch. processRoot stores the
 * Programee items as m_searchResultItemList. It then attaches each program from the Programs
 * element to the item whose code equals the program's item code.
 */
package com.eltelin.core;

import com.eltelin.BCTI_Item;
import com.eltelin.BCTI_Program;
import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QuerySearch;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQuerySearch extends ReqBase {
	public static final String TAG = "ReqQuerySearch";
	
	private static final String PARAM_FORMAT = 
		"?UserGroup=%s&Keywords=%s&SearchMethod=%s&SearchType=%s&CategoryCode=%s&Withdetail=%s&PageIndex=%s&PageSize=%s&TerminalKind=%s";
	
	private HashMap<String,BCTI_Item> itemMap = new HashMap<String, BCTI_Item>();

	public ReqQuerySearch(String keywords,String searchmethod,String searchtype,
			String categoryCode, 
			int pageIndex,int pageSize, boolean withDetail,
			String userGroup, int terminalKind)
	{
		super(TYPE_HTTP_POST);
		m_ServiceName = "SearchPrograms";
		
		parameters.putString("UserGroup", userGroup);
		parameters.putString("Keywords", keywords);
		parameters.putString("SearchMethod", searchmethod);
		parameters.putString("SearchType", searchtype);
		parameters.putString("CategoryCode", categoryCode);
		// Withdetail is sent as "1" for true and "0" for false.
		parameters.putString("Withdetail", String.valueOf(withDetail ? 1 : 0 ));
		parameters.putString("PageIndex", String.valueOf(pageIndex));
		parameters.putString("PageSize", String.valueOf(pageSize));
		parameters.putString("TerminalKind", String.valueOf(terminalKind));
		
		m_BctiResult = new BctiResult_QuerySearch();
	}

	@Override
	protected boolean processRoot(XmlPullParser parser, BctiResult rslt) 
	throws XmlPullParserException, IOException, NumberFormatException 
	{
		int parentDepth = parser.getDepth();
		String name;
		do {
			name = nextChildElement(parser, "Root",parentDepth);
			if (name == null)
				return false;
			if( name.equals("Result") )
			{
				processResultCode(parser, rslt);
			} else if( name.equals("Programee") )
			{
				List<BCTI_Item> itemList = BCTI_ParseUtil.processProgramee(parser, rslt);
				((BctiResult_QuerySearch)rslt).m_searchResultItemList = itemList;
			} else if( name.equals("Programs") )
			{
				List<BCTI_Program> programList = BCTI_ParseUtil.processPrograms(parser, rslt);
				// Matching scans forward only: the search for each program starts one past the
				// item the previous program matched. So each item gets at most one program per
				// Programs element, and programs out of item order stay unattached. Example: with
				// items X,Y and programs Y,X, Y attaches at index 1, then X is searched from index
				// 2 and found nowhere.
				int startPosition = 0;
				for( BCTI_Program program : programList )
				{
					if( null != program )
					{
						String programId = program.getItemCode();
						
						for(int i=startPosition;i<((BctiResult_QuerySearch)rslt).m_searchResultItemList.size();i++)
						{
							BCTI_Item item =  ((BctiResult_QuerySearch)rslt).m_searchResultItemList.get(i);
							// A program with a null item code matches nothing and leaves
							// startPosition where it was.
							if( programId != null && programId.equals(item.getCode()))
							{	//找到项，加上节目信息
								item.setProgram(program);
								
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
