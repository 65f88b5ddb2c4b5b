/*
 * Builds a SendVerifyCode HTTP POST request; encryptSMSParams produces its SendSMSParams value
 * from the user and billing account details.
 */
package com.eltelin.core;

import java.security.SecureRandom;

public class ReqVerifyCode extends ReqBase{
    
    private static final String PARAM_FORMAT = "?UserId=%s&UserToken=%s&SendSMSParams=%s";
    
    public ReqVerifyCode(String userId,String userToken,String sendSMSParams){
        super(TYPE_HTTP_POST);
        m_ServiceName = "SendVerifyCode";
        parameters.putString("UserId", userId);
        parameters.putString("UserToken", userToken);
        parameters.putString("SendSMSParams", sendSMSParams);
    }
    
    /**
     * The plain text is random$userName$billAccountType$billAccount$timeStamp, where random is 0
     * to 99999999 and timeStamp comes from getTimeStamp(sysTime, loginTime). A billAccountType of
     * 2 appears as 2. The string is returned after encrypt3DES is applied with encryToken.
     */
    public static String encryptSMSParams(String encryToken,long sysTime,long loginTime,String userName,int billAccountType,String billAccount){
        String data = "";
        int random = (new SecureRandom()).nextInt(100000000);
        long timeStamp = getTimeStamp(sysTime, loginTime);
        data = String.valueOf(data)+random;
        data = String.valueOf(data)+"$"+userName;
        data = String.valueOf(data)+"$"+billAccountType;
        data = String.valueOf(data)+"$"+billAccount;
        data = String.valueOf(data)+"$"+timeStamp;
        String sendSMSParams = encrypt3DES(encryToken,data);
        return sendSMSParams;
    }
}
