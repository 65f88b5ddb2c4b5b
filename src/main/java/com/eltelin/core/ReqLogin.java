/*
 * Prepares the Login request and builds the encrypted value that can be passed as its
 * authenticator. encryptAuthenticator joins a random number, the user and client details, a fixed
 * "NULL" field, the local time and a fixed suffix with '$', then encrypts the string with
 * encrypt3DES keyed by the user id. processResponse reads a longer list of Response children than
 * ReqBase, storing each text under its own tag name.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;

import java.io.IOException;
import java.util.Date;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqLogin extends ReqBase {

	public static final String TAG = "ReqLogin";
	
	private static final String PARAM_FORMAT = "?UserID=%s&ClientVersion=%s&TVProfile=%s&Authenticator=%s&ClientInfo=%s";

	public ReqLogin(String userId, String clientVer, String tvProfile, 
			String authenticator, String clientInfo) {
		super(ReqBase.TYPE_HTTP_POST);
		m_ServiceName = "Login";
		parameters.putString("UserID", userId);
		parameters.putString("ClientVersion", clientVer);
		parameters.putString("TVProfile", tvProfile);
		parameters.putString("Authenticator", authenticator);
		parameters.putString("ClientInfo", clientInfo);
	}
		
	public static String encryptAuthenticator(String userId, String clientID, String clientAddr)
	{
		String rslt = "";
		
		Random rand = new Random();
	    // Range is 0 to 99999999, appended as plain decimal, so smaller values give fewer than
	    // eight digits.
	    int     num = rand.nextInt(100000000);//生成8位随机数
	    // Local time in milliseconds since the epoch.
	    long timeStamp = new Date().getTime();
	    String bizField = "NULL";	
		
	    // For example, num 42, userId "u", clientID "c", clientAddr "a" and time 1000 give
	    // "42$u$c$a$NULL$1000$" followed by the fixed suffix. Null arguments appear as the text
	    // "null".
	    rslt += num;
	    rslt += "$";
	    rslt += userId;
	    rslt += "$";
	    rslt += clientID;
	    rslt += "$";
	    rslt += clientAddr;
	    rslt += "$";
	    rslt += bizField;
	    rslt += "$";
	    rslt += timeStamp;
	    rslt += "$";
	    rslt += "BesTV";
	    
	    // Returns null if userId is null or encryption fails.
	    String pwd = ReqBase.encrypt3DES(userId, rslt);
		return pwd;
	}
	
	/**
	 * Each listed tag is read with processSimpleElement, which uses nextText, so a listed tag that
	 * holds child elements throws and processStartElement returns false. Unlisted children are
	 * skipped by nextChildElement.
	 */
	@Override
	protected boolean processResponse(XmlPullParser parser, BctiResult rslt) throws XmlPullParserException, IOException
	{
		boolean bOK = true;
		int depth = parser.getDepth();
		String tag;	
		
		do
		{
			tag = nextChildElement(parser, "Response", depth);
			if(tag == null)
			{
				bOK = false;
				break;
			}
			
			if(tag.equals("UserToken"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("UserID"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("ServerAuthenticator"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("UserGroup"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("UserLevel"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("ValidPoints"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("ActExpiredDate"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("AAASrvAddress"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("AAASrvAddress2"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("EpgSrvAddress"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("EpgSrvAddress2"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("PlaySrvAddress"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("PlaySrvAddress2"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("UpgradeSrvAddress"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("UpgradeSrvAddress2"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("IMGSrvAddress"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("ServiceAddress"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("DRMSrvAddress"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("DRMSrvAddress2"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("DTAlogAdress"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("DTAlogAdress2"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("ForcedUpgrade"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("EncryToken"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("SystemTime"))
				processSimpleElement(parser, rslt, tag);
			
		}while(!tag.equals("Response"));
		
		return bOK;
	}
}
