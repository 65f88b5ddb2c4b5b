/*
 * Requests one page of programs that match the filter values from QueryFilterPrograms. The results
 * are stored as items in a BctiResult_QuerySubCategoryItemList. processRoot reads Result through
 * the base class and wraps each program under Programs in a new BCTI_Item. Callers can therefore
 * read these results the same way as a sub-category item list.
 */
package com.eltelin.core;

import com.eltelin.BCTI_Item;
import com.eltelin.BCTI_Program;
import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QuerySubCategoryItemList;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryFilterPrograms extends ReqBase 
{
	public static final String TAG = "ReqQueryFilterPrograms";
	
	private static final String PARAM_FORMAT = "?UserGroup=%s&Type=%s&Genre=%s&Region=%s&Year=%s&Order=%s&PageIndex=%s&PageSize=%s";
	
	
	/**
	 * The numeric filters and paging values are sent as decimal strings; for example, PageIndex 2
	 * and pageSize 20 become "2" and "20". Type is passed through unchanged.
	 */
	public ReqQueryFilterPrograms(String Type, int Genre, int Region, int Year, int Order, int PageIndex, int pageSize,
			String UserGroup) {
		super(TYPE_HTTP_POST);
		m_ServiceName = "QueryFilterPrograms";
		parameters.putString("UserGroup", UserGroup);
        parameters.putString("Type", Type);
        parameters.putString("Genre", String.valueOf(Genre));
        parameters.putString("Region", String.valueOf(Region));
        parameters.putString("Year", String.valueOf(Year));
        parameters.putString("Order", String.valueOf(Order));
        parameters.putString("PageIndex", String.valueOf(PageIndex));
        parameters.putString("PageSize", String.valueOf(pageSize));
		
        m_BctiResult = new BctiResult_QuerySubCategoryItemList();
	}
	
	@Override
	protected boolean processRoot(XmlPullParser parser, BctiResult rslt) throws XmlPullParserException, java.io.IOException, java.lang.NumberFormatException {
		
		int depth = parser.getDepth();
		String element = null;

		while ((element = nextChildElement(parser, "Root", depth)) != null) {
						
			if (element.equals("Result")) {
				processResultCode(parser, rslt);
			} else if (element.equals("Programs")) {
				// <Programs>
				List<BCTI_Program> pgList = BCTI_ParseUtil.processPrograms(parser, rslt);
				//回复的是program   <itemList>当成program
				List<BCTI_Item> itemList = new ArrayList<BCTI_Item>();
				// Null programs are skipped. Each wrapper copies the program's code, name and
				// description, gets type 1, and keeps the program itself.
				for(BCTI_Program program : pgList) {
					if(program != null) { 
						BCTI_Item item = new BCTI_Item();
						item.setCode(program.getCode());
						item.setName(program.getName());
						item.setType(1);
						item.setDesc(program.getDesc());
						item.setProgram(program);
						itemList.add(item);
					}
				}
				((BctiResult_QuerySubCategoryItemList) rslt).m_subCategoryItemList = itemList;
			}
				

			if (element.equals("Root"))
				break;
		}

		// True only when the loop stopped on an element named Root.
		return element != null;
	}

}
