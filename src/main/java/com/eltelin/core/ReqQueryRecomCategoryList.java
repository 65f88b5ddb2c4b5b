/*
 * Requests a page of recommended categories from QueryRecommendItemList and stores them in a
 * BctiResult_QueryRecomCategoryList. processRoot collects every Programee item into itemMap by
 * code. On Categorys it copies each matching item's name onto the category with the same code, so
 * names are filled in only when Programee precedes Categorys in the reply.
 */
package com.eltelin.core;

import android.util.Log;

import com.eltelin.BCTI_Category;
import com.eltelin.BCTI_Item;
import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryRecomCategoryList;

import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryRecomCategoryList extends ReqBase
{
	/**
	 * Lives as long as the request object and is never cleared, so items from earlier parses on
	 * the same instance stay available. A later item with the same code replaces the earlier one.
	 */
	private HashMap<String, BCTI_Item> itemMap = new HashMap<String, BCTI_Item>();
	public static final String TAG = "ReqQueryRecommand";
	private static final String PARAM_FORMAT = "?UserID=%s&UserGroup=%s&TVProfile=%s&UserToken=%s&Code=%s&Withdetail=%s&PageIndex=%s&PageSize=%s&TerminalKind=%s&DetailType=%s";

	public ReqQueryRecomCategoryList(String Code, boolean Withdetail,
			int PageIndex, int PageSize, String detailType,
			String UserGroup, String UserID, String TVProfile, String UserToken,
			int TerminalKind)
	{
		super(TYPE_HTTP_POST);
		m_ServiceName = "QueryRecommendItemList";

		parameters.putString("UserID", UserID);
		parameters.putString("UserGroup", UserGroup);
		parameters.putString("TVProfile", TVProfile);
		parameters.putString("UserToken", UserToken);
		parameters.putString("Code", Code);
		// Withdetail is sent as "1" for true and "0" for false. The other numeric values go out as
		// decimal strings.
		parameters.putString("Withdetail", String.valueOf(Withdetail ? 1 : 0));
		parameters.putString("PageIndex", String.valueOf(PageIndex));
		parameters.putString("PageSize", String.valueOf(PageSize));
		parameters.putString("TerminalKind", String.valueOf(TerminalKind));
		parameters.putString("DetailType", detailType);

		m_BctiResult = new BctiResult_QueryRecomCategoryList();
	}

	@Override
	protected boolean processRoot(XmlPullParser parser, BctiResult rslt)
			throws XmlPullParserException, java.io.IOException,
			java.lang.NumberFormatException
			{

		Log.i("BctiService", "*******************************************");

		String element = null;
		int depth = parser.getDepth();
		String el = "Root";

		while ((element = nextChildElement(parser, el, depth)) != null)
		{
			if (element.equals("Result"))
			{
				processResultCode(parser, rslt);
			}
			// 节目list
			else if(element.equals("Programee")) 
			{
				List<BCTI_Item> itemList = BCTI_ParseUtil.processProgramee(parser, rslt);
				// Null items are skipped, and each remaining item is keyed by its own code.
				for(BCTI_Item item : itemList) {
					if(item != null) 
						itemMap.put(item.getCode(), item);
				}

			}
			//类别list
			else if (element.equals("Categorys"))
			{
				List<BCTI_Category> categoryList = BCTI_ParseUtil.processCategorys(parser, rslt);
				//补上name字段
				for(BCTI_Category category : categoryList) {
					if(category != null) {
						String code = category.getCode();
						// Categories with no matching item keep whatever name the parser gave
						// them. For example, category "C7" takes the name of item "C7" only if
						// such an item was seen.
						if(itemMap.containsKey(code)) {
							String name = itemMap.get(code).getName();
							category.setName(name);
						}
					}
				}
				((BctiResult_QueryRecomCategoryList) rslt).m_categoryList = categoryList;
			}

			if (element.equals(el))
				break;
		}

		return element != null;
			}

}
