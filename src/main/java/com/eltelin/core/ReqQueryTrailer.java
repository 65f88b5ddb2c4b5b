/*
 * Requests the QueryTrailer service for one item code, always with DetailType 1, and parses the
 * reply into BctiResult_QueryTrailer. Only the first element of the Programee list becomes mItem.
 * Only the first program from Programs is considered, and it is attached when its item code equals
 * that item's code.
 */
package com.eltelin.core;

import com.eltelin.BCTI_Item;
import com.eltelin.BCTI_Program;
import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryTrailer;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryTrailer extends ReqBase {

	public static final String TAG = "ReqQueryTrailer";

	public ReqQueryTrailer(String userID, String userGroup, 
			String tvProfile, String userToken, String itemCode,
			int terminalKind) {
		super(TYPE_HTTP_POST);

		m_ServiceName = "QueryTrailer";

		parameters.putString("UserID", userID);
		parameters.putString("UserGroup", userGroup);
		parameters.putString("TVProfile", tvProfile);
		parameters.putString("UserToken", userToken);
		parameters.putString("DetailType", "1");
		parameters.putString("ItemCode", itemCode);
		parameters.putString("TerminalKind", String.valueOf(terminalKind));

		m_BctiResult = new BctiResult_QueryTrailer();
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

				// A null or empty list leaves mItem as it was.
				if (null != itemList && itemList.size() > 0)
					((BctiResult_QueryTrailer) rslt).mItem = itemList.get(0);
			} else if (name.equals("Programs")) {
				List<BCTI_Program> programList = BCTI_ParseUtil
						.processPrograms(parser, rslt);
				// Attaching needs mItem to be set already, so a Programs element that comes before
				// Programee attaches nothing. A first program with a different code is not
				// attached, and later programs are never tried.
				if (null != programList && programList.size() > 0) {
					BCTI_Item item = ((BctiResult_QueryTrailer)rslt).mItem;
					BCTI_Program program = programList.get(0);
					if (null != program && null != item && null != item.getCode() &&
							item.getCode().equals(program.getItemCode()))
						item.setProgram(program);
				}
			}
		} while (!name.equals("Root"));

		return true;
	}
}
