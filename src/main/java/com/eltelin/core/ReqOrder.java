/*
 * Builds the order service request as an HTTP POST carrying user, token, product and action fields
 * plus a signature, and reads the reply into a BctiResult_Order. encryptSignature is the static
 * helper a caller uses to produce the Signature value before constructing the request.
 * processResponse stores the listed Response children through processSimpleElement. The exception
 * is BusinesAccountCode, which is parsed as an integer into a field of the order result.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_Order;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqOrder extends ReqBase
{
	public static final String TAG = "ReqOrder";

	private static final String PARAM_FORMAT = 
			"?UserID=%s&UserToken=%s&SubscriberToken=%s&ProductID=%s&ServiceID=%s&ContentID=%s&Action=%s&Signature=%s";
	
	/**
	 * This short form is for orders without a service or content, which are both sent as empty
	 * strings. The delegated constructor already sets the result object, so the assignment below
	 * replaces it with a fresh instance of the same type.
	 */
	public ReqOrder(String UserID, String UserToken, String SubscriberToken, String ProductID, String Action, String Signature)
	{
		this(UserID, UserToken, SubscriberToken, ProductID, "", "", Action, Signature);
		
		m_BctiResult = new BctiResult_Order();
	}
	
	public ReqOrder(String UserID, String UserToken, String SubscriberToken, String ProductID, String ServiceID, String ContentID, String Action, String Signature)
	{
		super(TYPE_HTTP_POST);
		m_ServiceName = "order";

		parameters.putString("UserID", UserID);
		parameters.putString("UserToken", UserToken);
		parameters.putString("SubscriberToken", SubscriberToken);
		parameters.putString("ProductID", ProductID);

		parameters.putString("ServiceID", ServiceID);
		parameters.putString("ContentID", ContentID);
		parameters.putString("Action", Action);
		parameters.putString("Signature", Signature);
		
		m_BctiResult = new BctiResult_Order();
	}
	
	/**
	 * The plaintext is ProductID, ServiceID, ContentID, Action and SubscriberToken joined by '$'.
	 * For product P1 with empty service and content, action A and token S, the text is P1$$$A$S.
	 * It goes with EncryToken to encryptDES. A null from that step is returned as null rather than
	 * hashed; otherwise the encryptMD5 result is returned.
	 */
	public static String encryptSignature(String EncryToken, String SubscriberToken, String ProductID, String ServiceID, String ContentID, String Action)
	{
		String ret = "";
		ret += ProductID;
		ret += "$" + ServiceID;
		ret += "$" + ContentID;
		ret += "$" + Action;
		ret += "$" + SubscriberToken;
		ret = encryptDES(EncryToken, ret);
		return ret==null ? null : encryptMD5(ret);

	}

	@Override
	protected boolean processResponse( XmlPullParser pullParser, BctiResult rslt ) throws XmlPullParserException, IOException
	{
		String tagName;
		int curDepth = pullParser.getDepth();

		// Returns true when the helper yields Response and false if it yields null first.
		while ( (tagName = nextChildElement( pullParser, "Response", curDepth)) != null) 
		{
			if(tagName.equals("UserToken"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("UserID"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("SubscriberToken"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("ProductID"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("ServiceID"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("ContentID"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("ProductName"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("PurchaseType"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("Fee"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("TransactionID"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("ExpiredTime"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if (tagName.equals("BusinesAccountCode"))
			{
				// The boolean this call returns is ignored here.
				processBusinesAccountCode(pullParser, rslt, tagName);
			}

			if(tagName.equals("Response"))
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Requires rslt to be a BctiResult_Order; both constructors install one, and any other type
	 * throws ClassCastException. If m_Response is null, the text is never read and false is
	 * returned. Integer.valueOf throws NumberFormatException for text that is not a decimal
	 * integer, and that exception leaves both this method and processResponse.
	 */
	private boolean processBusinesAccountCode(XmlPullParser pullParser, BctiResult rslt, String tagName) throws XmlPullParserException, IOException
	{
		boolean bRet = false;
		
		if (rslt.m_Response != null)
		{
			String content = pullParser.nextText();

			if (tagName != null && tagName.equals("BusinesAccountCode"))
			{
				((BctiResult_Order)rslt).m_BusinessAccountCode = Integer.valueOf(content);

				bRet = true;
			}
		}
		
		return bRet;
	}
}
