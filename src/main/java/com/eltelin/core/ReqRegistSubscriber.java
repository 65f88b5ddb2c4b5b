/*
 * Builds RegistSubscriber HTTP POST requests and reads the UserToken and UserID values from the
 * reply's Response element. The constructors differ only in what goes into VerifyCode and
 * SubOpenParams. encryptSubOpenParams is a static helper that builds a SubOpenParams string from
 * subscriber credentials and a time stamp.
 */
package com.eltelin.core;

import com.eltelin.result.BctiResult;

import java.io.IOException;
import java.security.SecureRandom;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqRegistSubscriber extends ReqBase{
    private static final String TAG = "ReqRegistSubscriber";
    private static final String PARAM_FORMAT = "?UserID=%s&UserToken=%s&VerifyCode=%s&SubOpenParams=%s";
	/**
	 * VerifyCode and SubOpenParams are sent as empty strings in this form.
	 */
	public ReqRegistSubscriber(String userId,String userToken) {
		super(TYPE_HTTP_POST);
		m_ServiceName = "RegistSubscriber";
		parameters.putString("UserID", userId);
		parameters.putString("UserToken", userToken);
		parameters.putString("VerifyCode", "");
		parameters.putString("SubOpenParams","");
	}
	
	public ReqRegistSubscriber(String userId,String userToken,String verifyCode,String subOpenParams) {
		super(TYPE_HTTP_POST);
		m_ServiceName = "RegistSubscriber";
		parameters.putString("UserID", userId);
		parameters.putString("UserToken", userToken);
		parameters.putString("VerifyCode", verifyCode);
		parameters.putString("SubOpenParams",subOpenParams);
	}
	
	public ReqRegistSubscriber(String userId,String userToken,String verifyCode,String subscriberName,String userName,String passwd) {
		super(TYPE_HTTP_POST);
		m_ServiceName = "RegistSubscriber";
		parameters.putString("UserID", userId);
		parameters.putString("UserToken", userToken);
		parameters.putString("VerifyCode", verifyCode);
		String subOpenParams = null;
		parameters.putString("SubOpenParams",subOpenParams);
	}
	
    @Override
    protected boolean processResponse(XmlPullParser parser, BctiResult rslt) throws XmlPullParserException, IOException {
        String name;
        int depth = parser.getDepth();
        // Returns true once the helper yields the name Response itself, and false when it yields
        // null. Only UserToken and UserID children are read.
        while(null != (name = nextChildElement(parser, "Response", depth))){
            if(name.equals("UserToken")){
                processUserToken(parser, rslt);
            }else if(name.equals("UserID")){
                processUserId(parser, rslt);
            }
            if(name.equals("Response")){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Joins a random number, the subscriber name, the user name, the password and
     * getTimeStamp(sysTime, loginTime) with $ separators, then passes that text and encryToken to
     * encrypt3DES and returns its output. With random 42, names a and b, password c and time stamp
     * 7, the plain text is 42$a$b$c$7.
     */
    public static String encryptSubOpenParams(String encryToken,long sysTime,long loginTime,String subscriberName,String userName,String passwd){
        String data = "";
        // SecureRandom.nextInt(100000000) yields 0 to 99999999, so repeated calls with the same
        // credentials give different plain text.
        int random = (new SecureRandom()).nextInt(100000000);
        long timeStamp = getTimeStamp(sysTime, loginTime);
        data = String.valueOf(data)+random;
        data = String.valueOf(data)+"$"+subscriberName;
        data = String.valueOf(data)+"$"+userName;
        data = String.valueOf(data)+"$"+passwd;
        data = String.valueOf(data)+"$"+timeStamp;
        String subLoginParams = encrypt3DES(encryToken,data);
        return subLoginParams;
    }
}
