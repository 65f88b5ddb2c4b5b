/*
 * Builds the QueryCategory request, a POST with category, user, paging and terminal parameters,
 * and parses the reply at the Root level rather than Response. processRoot sends the Result child
 * to processResultCode. It sends the Categorys child to BCTI_ParseUtil and stores the returned
 * list on the shared result object.
 */
package com.eltelin.core;

import android.util.Log;

import com.eltelin.BCTI_Category;
import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryCategoryList;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryCategoryList extends ReqBase
{
	public static final String TAG = "ReqQueryCategoryList";

	private static final String PARAM_FORMAT = 
			"?CategoryCode=%s&UserID=%s&UserToken=%s&UserGroup=%s&TVProfile=%s&PageIndex=%d&PageSize=%d&TerminalKind=%d";
	
	public ReqQueryCategoryList(String categoryCode, int pageIndex, int pageSize, String userGroup, String UserID, String tvProfile, String userToken, int TerminalKind)
	{
		super(TYPE_HTTP_POST);
		m_ServiceName = "QueryCategory";

		parameters.putString("CategoryCode", categoryCode);
		parameters.putString("UserID", UserID);
		parameters.putString("UserToken", userToken);
		parameters.putString("UserGroup", userGroup);
		parameters.putString("TVProfile", tvProfile);
		// Page index and size are sent as decimal text; no bounds are checked here.
		parameters.putString("PageIndex", String.valueOf(pageIndex));
		parameters.putString("PageSize", String.valueOf(pageSize));
		parameters.putString("TerminalKind", String.valueOf(TerminalKind));

		m_BctiResult = new BctiResult_QueryCategoryList();
	}


	@Override
	protected boolean processRoot( XmlPullParser pullParser, BctiResult rslt ) throws XmlPullParserException, IOException, NumberFormatException
	{
		String tagName;
		int curDepth = pullParser.getDepth();

		// This line is logged once per parse, before any child is read.
		Log.i("BctiService", "*******************************************");
		
		while ( (tagName = nextChildElement( pullParser, "Root", curDepth)) != null) 
		{
			if(tagName.equals("Result"))
			{
				processResultCode( pullParser, rslt);
			}
			else if(tagName.equals("Categorys"))
			{
				// The cast holds because the constructor installs a BctiResult_QueryCategoryList,
				// and each Categorys element replaces any earlier list.
				List<BCTI_Category> categoryList = BCTI_ParseUtil.processCategorys( pullParser, rslt);
				((BctiResult_QueryCategoryList)rslt).m_CategoryList = categoryList;
			}

			// Returns true on Root, or false if nextChildElement yields null first.
			if(tagName.equals("Root"))
			{
				return true;
			}
		}

		return false;
	}
}
