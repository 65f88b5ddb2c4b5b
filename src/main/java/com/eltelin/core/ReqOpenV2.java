/*
 * Builds the Open service request as an HTTP POST and reads its reply, alongside static helpers
 * for the id, profile and authenticator values. encryptAuthenticator joins a nonce, user, device
 * and time fields with '$' and passes them with openParam to encrypt3DESV2. processResponse routes
 * nine recognised Response children to processSimpleElement against the shared result object.
 * generateTvId zero-pads three one-digit fields into a 32-character id.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;

import java.io.IOException;
import java.util.Date;
import java.security.SecureRandom;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqOpenV2 extends ReqBase
{
	public static final String TAG = "ReqOpen";

	private static final String PARAM_FORMAT = "?OpenMode=%d&OpenParam=%s&TVID=%s&TVProfile=%s&Authenticator=%s&TerminalKind=%d";
	
	public ReqOpenV2(int OpenMode, String OpenParam, String TVID, String TVProfile, String Authenticator, int TerminalKind)
	{
		super(TYPE_HTTP_POST);
		m_ServiceName = "Open";

		// Both int arguments are sent as decimal text, so 0 becomes "0"; no range is enforced.
		parameters.putString("OpenMode", String.valueOf(OpenMode));
		parameters.putString("OpenParam", OpenParam);
		parameters.putString("TVID", TVID);
		parameters.putString("TVProfile", TVProfile);
		parameters.putString("Authenticator", Authenticator);
		parameters.putString("TerminalKind", String.valueOf(TerminalKind));
	}
	
	public static String encryptAuthenticator(String openParam, String userId, String tvId, String ipAdr)
	{
		String ret = "";
		// The nonce falls between 0 and 99999999, which gives one to eight digits.
		int t1 = (new SecureRandom()).nextInt(100000000);
		long t2 = (new Date()).getTime();
		String t3 = "NULL";
				
		// Field order is nonce, user id, TV id, address, the literal NULL, milliseconds, then a
		// constant suffix, all separated by '$'.
		ret += t1; 						//	string of 1~8 digital char 
		ret += "$" + userId;
		ret += "$" + tvId;
		ret += "$" + ipAdr;
		ret += "$" + t3;
		ret += "$" + t2; 				//	string of 1~14 digital char
		ret += "$" + "BesTV";			//	"BesTV"
		// openParam and the plaintext go to encrypt3DESV2, and its return value is handed back
		// unchanged.
		return encrypt3DESV2(openParam, ret);
	}

	@Override
	protected boolean processResponse( XmlPullParser pullParser, BctiResult rslt ) throws XmlPullParserException, IOException
	{
		String tagName;
		int curDepth = pullParser.getDepth();

		// The loop gives true once the helper returns Response and false if it returns null first.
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
			else if(tagName.equals("ServerAuthenticator"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("UserGroup"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("UserLevel"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("NickName"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("AccountDesc"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("AAASrvAddress"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("AAASrvAddress2"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}

			// This check runs after every element, outside the chain above.
			if(tagName.equals("Response"))
			{
				return true;
			}
		}

		return false;
	}
	
	/** <BR>TVID = 32 byte = VendorID(10 byte) + ModuleID(10 byte) + SerialNo(12 byte)
	 * */
	public static String generateTvId()
	{
		// After padding, the three fields become 0000000001, 0000000002 and 000000000003, for a
		// 32-character id.
		String VendorID = "1";	//string of numerical char
		String ModuleID = "2";	//string of numerical char
		String SerialNo = "3";	//string of numerical char
		
		VendorID = padding(VendorID, 10);
		ModuleID = padding(ModuleID, 10);
		SerialNo = padding(SerialNo, 12);
		
		return VendorID + ModuleID + SerialNo;
	}
	
	/**
	 * Left-pads with '0' up to length. Longer or equal strings are returned untouched, and a null
	 * str throws NullPointerException.
	 */
	private static String padding(String str, int length)
	{
		if(str.length() < length)
		{
		    // The starting length is fixed here because str grows inside the loop.
		    int len = str.length();
		    for(int j = 0; j < length - len; j++)
		    	str = '0' + str;
		    
		    return str;
		}
		else
		{
			return str;
		}
	}

	public static String generateTvProfile()
	{
		String ChipProfile = null;
		String ClientProfile = null;
		String PlayerProfile = null;
		String BestvProfile = null;
		
		
		// Four null references concatenate to the text nullnullnullnull.
		return ChipProfile + ClientProfile + PlayerProfile + BestvProfile;
	}
}
