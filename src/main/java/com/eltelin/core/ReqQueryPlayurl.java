/*
 * Asks the Play service for a playback address and stores it in the playurl field of a
 * BctiResult_QueryPlayurl. processRoot routes Result to the base class and Response to the
 * overriding processResponse, which reads the text of each PlayURL child.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryPlayurl;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqQueryPlayurl extends ReqBase
{
	public static final String TAG = "ReqQueryPlayurl";
	private static final String PARAM_FORMAT = "?UserID=%s&UserGroup=%s&TVProfile=%s&UserToken=%s&CategoryCode=%s&ItemType=%s&ItemCode=%s&ClipCode=%s&ServiceType=%s&StartTime=%s&EndTime=%s&TerminalKind=%s&IP=%s";

	/**
	 * All thirteen arguments go into the parameters bundle under their own keys. ItemType and
	 * TerminalKind are sent as decimal strings.
	 */
	public ReqQueryPlayurl(String CategoryCode, int ItemType,
			String ItemCode, String ClipCode, String ServiceType,
			String StartTime, String EndTime, String IP, String UserGroup,
			String UserID, String TVProfile, String UserToken, int TerminalKind)
	{
		super(TYPE_HTTP_POST);
		m_ServiceName = "Play";

		parameters.putString("UserID", UserID);
		parameters.putString("UserGroup", UserGroup);
		parameters.putString("TVProfile", TVProfile);
		parameters.putString("UserToken", UserToken);
		parameters.putString("CategoryCode", CategoryCode);
		parameters.putString("ItemType", String.valueOf(ItemType));
		parameters.putString("ItemCode", ItemCode);
		parameters.putString("ClipCode", ClipCode);
		parameters.putString("ServiceType", ServiceType);
		parameters.putString("StartTime", StartTime);
		parameters.putString("EndTime", EndTime);
		parameters.putString("TerminalKind", String.valueOf(TerminalKind));
		parameters.putString("IP", IP);

		m_BctiResult = new BctiResult_QueryPlayurl();
	}

	@Override
	protected boolean processRoot(XmlPullParser parser, BctiResult rslt)
			throws XmlPullParserException, IOException, NumberFormatException
			{
		String el = "Root";
		String element = null;
		int depth = parser.getDepth();

		while ((element = nextChildElement(parser, el, depth)) != null)
		{
			if (element.equals("Result"))
			{
				processResultCode(parser, rslt);
			}
			else if (element.equals("Response"))
			{
				processResponse(parser, rslt);
			}

			if (element.equals(el))
				break;
		}

		// True only when the loop stopped on an element named Root, and false when
		// nextChildElement ran out with null.
		return element != null;
			}

	@Override
	protected boolean processResponse(XmlPullParser parser, BctiResult rslt)
			throws XmlPullParserException, IOException
			{
		// Overrides the base handler so that only PlayURL is read. Other children of Response are
		// passed over.
		String el = "Response";
		String element = null;
		int depth = parser.getDepth();

		while ((element = nextChildElement(parser, el, depth)) != null)
		{
			// nextText consumes the element's text. If there are several PlayURL children, the
			// last one wins.
			if (element.equals("PlayURL"))
			{
				((BctiResult_QueryPlayurl)rslt).playurl = parser.nextText();
			}

			if (element.equals(el))
				break;
		}

		return element != null;
			}

}
