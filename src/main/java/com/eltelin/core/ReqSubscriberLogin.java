/*
 * Builds a SubscriberLogin HTTP POST request and reads the login reply. processResponse walks the
 * children of Response. It hands UserToken and UserID to inherited handlers, and the three
 * subscriber fields to the private handlers below. Each of those handlers stores the element text
 * in the result's m_Response map under the element's own name. encryptSubLoginParams is the static
 * helper that produces the SubLoginParams value passed to the constructor.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;

import java.io.IOException;
import java.security.SecureRandom;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqSubscriberLogin extends ReqBase {

	private static final String PARAM_FORMAT = "?UserId=%s&UserToken=%s&SubLoginParams=%s";
	
	public ReqSubscriberLogin(String userId,String userToken,String subLoginParams) {
		super(TYPE_HTTP_POST);
		
		m_ServiceName = "SubscriberLogin";
		parameters.putString("UserId", userId);
		parameters.putString("UserToken", userToken);
		parameters.putString("SubLoginParams",subLoginParams);
	}
    
    @Override
    protected boolean processResponse(XmlPullParser parser, BctiResult rslt) throws XmlPullParserException, IOException {
        String name;
        int depth = parser.getDepth();
        // Returns true once the helper yields the name Response itself, and false when it yields
        // null.
        while(null != (name = nextChildElement(parser, "Response", depth))){
            if(name.equals("UserToken")){
                processUserToken(parser, rslt);
            }else if(name.equals("UserID")){
                processUserId(parser, rslt);
            }else if(name.equals("SubscriberUserName")){
            	processSubscriberUserName(parser, rslt);
            }else if(name.equals("SubscriberToken")){
            	processSubscriberToken(parser, rslt);
            }else if(name.equals("SubscriberTokenExpireTime")){
            	processSubscriberTokenExpireTime(parser, rslt);
            }
            if(name.equals("Response")){
                return true;
            }
        }
        return false;
    }
    
    private boolean processSubscriberUserName(XmlPullParser parser,BctiResult rslt) throws XmlPullParserException, IOException{
    	String value;
    	// BctiResult creates m_Response empty, so this returns false only when the map has been
    	// set to null. In that case the element text is not read.
    	if(null == rslt.m_Response){
    		return false;
    	}
    	// nextText reads the text of the current element and leaves the parser on its end tag.
    	value = parser.nextText();
    	
    	rslt.m_Response.put("SubscriberUserName", value);
    	return true;
    }
    
    private boolean processSubscriberToken(XmlPullParser parser,BctiResult rslt) throws XmlPullParserException, IOException{
    	String value;
    	if(null == rslt.m_Response){
    		return false;
    	}
    	value = parser.nextText();
    	
    	rslt.m_Response.put("SubscriberToken", value);
    	return true;
    }
    
    private boolean processSubscriberTokenExpireTime(XmlPullParser parser,BctiResult rslt) throws XmlPullParserException, IOException{
    	String value;
    	if(null == rslt.m_Response){
    		return false;
    	}
    	value = parser.nextText();
    	
    	rslt.m_Response.put("SubscriberTokenExpireTime", value);
    	return true;
    }

    
    /**
     * Uses the same scheme as subscriber registration but without the subscriber name:
     * random$userName$passwd$timeStamp. So random 5, user u, password p and time stamp 9 give
     * 5$u$p$9 before encrypt3DES is applied with encryToken.
     */
    public static String encryptSubLoginParams(String encryToken,long sysTime,long loginTime,String userName,String passwd){
        String data = "";
        int random = (new SecureRandom()).nextInt(100000000);
        long timeStamp = getTimeStamp(sysTime, loginTime);
        data = String.valueOf(data)+random;
        data = String.valueOf(data)+"$"+userName;
        data = String.valueOf(data)+"$"+passwd;
        data = String.valueOf(data)+"$"+timeStamp;
        String subLoginParams = encrypt3DES(encryToken,data);
        return subLoginParams;
    }

}
