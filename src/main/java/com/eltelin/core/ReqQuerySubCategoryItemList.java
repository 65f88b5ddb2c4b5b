/*
 * Requests the QueryProgramee service for one sub-category page and parses the reply into
 * BctiResult_QuerySubCategoryItemList. Items from Programee are stored in the result and indexed
 * by code in itemMap. Programs from the Programs element are then looked up there by item code and
 * attached, so matching does not depend on the order of programs, only on Programee being read
 * first.
 */
package com.eltelin.core;

import com.eltelin.BCTI_Item;
import com.eltelin.BCTI_Program;
import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QuerySubCategoryItemList;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//根据CategoryCode查询二级栏目下的点播节目
public class ReqQuerySubCategoryItemList extends ReqBase {

	public static final String TAG = "ReqQuerySubCategoryItemList";

	private static final String PARAM_FORMAT = "?UserGroup=%s&CategoryCode=%s&PageIndex=%s&PageSize=%s&Withdetail=%s";

	// 缓存当前的节目单列表,关联节目信息Program
	private HashMap<String, BCTI_Item> itemMap = new HashMap<String, BCTI_Item>();

	public ReqQuerySubCategoryItemList(String subCategoryCode, int pageIndex,
			int pageSize, boolean withDetail, String userGroup) {
		super(TYPE_HTTP_POST);

		m_ServiceName = "QueryProgramee";

		parameters.putString("UserGroup", userGroup);
		parameters.putString("CategoryCode", subCategoryCode);
		parameters.putString("PageIndex", String.valueOf(pageIndex));
		parameters.putString("PageSize", String.valueOf(pageSize));
		// When detail is requested, Withdetail is "1" and DetailType "2". Otherwise Withdetail is "0".
		parameters.putString("Withdetail", withDetail ? "1" : "0");
		if (withDetail)
			parameters.putString("DetailType", "2");

		m_BctiResult = new BctiResult_QuerySubCategoryItemList();
	}

	@Override
	protected boolean processRoot(XmlPullParser parser, BctiResult rslt)
			throws XmlPullParserException, IOException, NumberFormatException {
		int parentDepth = parser.getDepth();
		String name;

		do {
			name = nextChildElement(parser, "Root", parentDepth);

			if (name == null)
				return false;

			if (name.equals("Result")) {
				processResultCode(parser, rslt);
			} else if (name.equals("Programee")) {

				List<BCTI_Item> itemList = BCTI_ParseUtil.processProgramee(
						parser, rslt);
				((BctiResult_QuerySubCategoryItemList) rslt).m_subCategoryItemList = itemList;

				// Null items are skipped. If two items share a code, the later one replaces the
				// earlier in the map, so only that later item can receive a program.
				for (BCTI_Item item : itemList) {
					if (null != item)
						itemMap.put(item.getCode(), item);
				}
			} else if (name.equals("Programs")) {
				List<BCTI_Program> programList = BCTI_ParseUtil
						.processPrograms(parser, rslt);
				for (BCTI_Program program : programList) {
					if (null != program) {
						String programId = program.getItemCode();

						// Programs whose item code has no entry in the map are ignored. The map is
						// a field that is not cleared here, so codes indexed by an earlier parse
						// on this same object remain keys.
						if (itemMap.containsKey(programId)) { // 找到项，加上节目信息
							BCTI_Item item = null;
							item = itemMap.get(programId);
							if (null != item)
								item.setProgram(program);
						}
					}
				}
			}
		} while (!name.equals("Root"));

		return true;
	}
}
