/*
 * Builds the Login service request as an HTTP POST carrying five string parameters, and reads the
 * reply. A caller first builds the Authenticator value with encryptAuthenticator and then passes
 * it into the constructor. processResponse walks the children of the Response element one at a
 * time. It hands each recognised tag name to processSimpleElement, together with the result object
 * that every branch shares.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;

import java.io.IOException;
import java.util.Date;
import java.security.SecureRandom;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqLoginV2 extends ReqBase
{
	public static final String TAG = "ReqLogin";

	private static final String PARAM_FORMAT = "?UserID=%s&ClientVersion=%s&TVProfile=%s&Authenticator=%s&ClientInfo=%s"; 

	
	/**
	 * Each argument is stored unchanged under a key equal to its parameter name, so renaming a key
	 * changes what is sent.
	 */
	public ReqLoginV2(String UserID, String ClientVersion, String TVProfile, String Authenticator, String ClientInfo)
	{
		super(TYPE_HTTP_POST);
		m_ServiceName = "Login";

		parameters.putString("UserID", UserID);
		parameters.putString("ClientVersion", ClientVersion);
		parameters.putString("TVProfile", TVProfile);
		parameters.putString("Authenticator", Authenticator);
		parameters.putString("ClientInfo", ClientInfo);
	}
	
	public static String encryptAuthenticator(String userID, String tvId, String ipAdr)
	{
		String ret = "";
		// The bound of 100000000 keeps the nonce between 0 and 99999999, which is why it prints as
		// one to eight digits with no leading zeros.
		int t1 = (new SecureRandom()).nextInt(100000000);
		// This is milliseconds since the epoch, so two calls give the same plaintext only if both
		// the nonce and the clock repeat.
		long t2 = (new Date()).getTime();
		String t3 = "NULL";
				
		// Fields are joined with '$' in a fixed order: nonce, user, TV id, address, the literal
		// NULL, time, and a constant suffix. For nonce 42, user u1, TV id t and address a the text
		// starts 42$u1$t$a$NULL$. A null argument appears as the text null, because string
		// concatenation converts it.
		ret += t1; 						//	string of 1~8 digital char 
		ret += "$" + userID;
		ret += "$" + tvId;
		ret += "$" + ipAdr;
		ret += "$" + t3;
		ret += "$" + t2; 				//	string of 1~14 digital char
		ret += "$" + "BesTV";			//	"BesTV"
		
		// The user ID goes to encrypt3DESV2 together with the plaintext, and whatever that call
		// returns is passed back unchanged.
		return encrypt3DESV2(userID, ret);
	}

	@Override
	protected boolean processResponse( XmlPullParser pullParser, BctiResult rslt ) throws XmlPullParserException, IOException
	{
		String tagName;
		// The depth at entry is passed to every nextChildElement call, which fixes the level this
		// loop scans.
		int curDepth = pullParser.getDepth();

		// The loop ends in one of two ways. If nextChildElement returns null, the method gives
		// false. If it returns the name Response, the method gives true. Tags not named in the
		// chain below get no call here.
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
			else if(tagName.equals("ValidPoints"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("ActExpiredDate"))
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
			else if(tagName.equals("EpgSrvAddress"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("EpgSrvAddress2"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("PlaySrvAddress"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("PlaySrvAddress2"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("UpgradeSrvAddress"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("UpgradeSrvAddress2"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("IMGSrvAddress"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("ServiceAddress"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("DRMSrvAddress"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("DRMSrvAddress2"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("DTAlogAdress"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("DTAlogAdress2"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("ForcedUpgrade"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("EncryToken"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}
			else if(tagName.equals("SystemTime"))
			{
				processSimpleElement( pullParser, rslt, tagName);
			}

			// This check sits outside the else-if chain and runs after every element, since no
			// branch above matches Response.
			if(tagName.equals("Response"))
			{
				return true;
			}
		}

		return false;
	}
}
