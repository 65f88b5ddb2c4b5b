/*
 * Builds a QuerySchedule request for one channel, a date range and a DayCount value. It parses the
 * Schedules element of the reply with BCTI_ParseUtil.processScheduleInfo into the info field of
 * BctiResult_QueryScheduleInfo. Result elements go to the shared result-code handler, and other
 * children of Root are not stored.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryScheduleInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryScheduleInfo extends ReqBase {

	public static final String TAG = "ReqQueryScheduleInfo";

	private static final String PARAM_FORMAT = "?UserGroup=%s&ChannelCode=%s&StartDate=%s&EndDate=%s&PageIndex=%s&PageSize=%s&DayCount=%s";

	public ReqQueryScheduleInfo(String channelCode, String strStartDate,
			String strEndDate, int dayCount, String userGroup) {
		super(TYPE_HTTP_POST);
		m_ServiceName = "QuerySchedule";
		
		// Paging is fixed: every call asks for page 1 with a page size of 999, so callers cannot
		// request a later page.
		int pageIndex = 1;
		int pageSize = 999;
		
		parameters.putString("UserGroup", userGroup);
		parameters.putString("ChannelCode", channelCode);
		parameters.putString("StartDate", strStartDate);
		parameters.putString("EndDate", strEndDate);
		parameters.putString("PageIndex", String.valueOf(pageIndex));
		parameters.putString("PageSize", String.valueOf(pageSize));
		parameters.putString("DayCount",String.valueOf(dayCount));
		
		m_BctiResult = new BctiResult_QueryScheduleInfo();

	}

	@Override
	protected boolean processRoot(XmlPullParser parser, BctiResult rslt)
			throws XmlPullParserException, IOException, NumberFormatException {
		int parentDepth = parser.getDepth();
		String name;

		do {
			name = nextChildElement(parser, "Root", parentDepth);

			// A null name ends parsing with false; reaching Root ends it with true.
			if (name == null)
				return false;

			if (name.equals("Result")) {
				processResultCode(parser, rslt);
			} else if (name.equals("Schedules")) {
				((BctiResult_QueryScheduleInfo) rslt).info = BCTI_ParseUtil
						.processScheduleInfo(parser, rslt);
			}
		} while (!name.equals("Root"));
		return true;
	}
}
