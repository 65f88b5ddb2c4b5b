/*
 * Builds the same QuerySchedule request as ReqQueryScheduleInfo but without DayCount. It stores
 * the Schedules element, parsed by BCTI_ParseUtil.processSchedules, as m_ScheduleList of
 * BctiResult_QueryScheduleList. processRoot loops over the children of Root until nextChildElement
 * returns Root, and hands Result to processResultCode.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryScheduleList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryScheduleList extends ReqBase {

	public static final String TAG = "ReqQueryScheduleList";

	private static final String PARAM_FORMAT = "?UserGroup=%s&ChannelCode=%s&StartDate=%s&EndDate=%s&PageIndex=%s&PageSize=%s";

	public ReqQueryScheduleList(String strChannelCode, String strStartDate,
			String strEndDate, String userGroup) {
		super(TYPE_HTTP_POST);
		m_ServiceName = "QuerySchedule";
		
		// Fixed paging: every request asks for page 1 with a page size of 999, whatever the date
		// range.
		int pageIndex = 1;
		int pageSize = 999;
		
		parameters.putString("UserGroup", userGroup);
		parameters.putString("ChannelCode", strChannelCode);
		parameters.putString("StartDate", strStartDate);
		parameters.putString("EndDate", strEndDate);
		parameters.putString("PageIndex", String.valueOf(pageIndex));
		parameters.putString("PageSize", String.valueOf(pageSize));
		
		m_BctiResult = new BctiResult_QueryScheduleList();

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
			} else if (name.equals("Schedules")) {
				((BctiResult_QueryScheduleList) rslt).m_ScheduleList = BCTI_ParseUtil
						.processSchedules(parser, rslt);
			}
		} while (!name.equals("Root"));
		return true;
	}
}
