/*
 * Sends a password change or a password recovery request and records the server's error code.
 * doUpdatePwd and doForgetPwd set type, reset errorcode and pass three values in fixed positions:
 * old password, new password, then email. Values a request does not use are sent empty. Only
 * errorCode is read from the XML reply; a missing stream or a parse error sets errorcode to -1.
 */
package com.lanvezo.client.model;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.WebTool;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class PasswordModel extends BaseModel{
	
	public static String UPDATE = "UpdatePwd";//修改密码
	public static String FORGET = "ObtainPwd";//找回密码
	
	public String type;
	/**
	 * 0 when the server reports no error, the server's non-zero errorCode otherwise, or -1 when no
	 * usable reply arrived.
	 */
	public int errorcode;
	private String TAG = "PasswordModel";


	public void doUpdatePwd(String oldPwd,String pwd,int state, Handler handler)
	{    
		this.type = UPDATE;
		errorcode = 0;

		// The order must match params: index 0 is the old password, 1 the new password, 2 the
		// email.
		runAsyncTask(state,handler,oldPwd,pwd,"");

	}
	

	
	public void doForgetPwd(String email,int state, Handler handler)
	{    
		this.type = FORGET;
		errorcode = 0;

		// Only the email is filled for recovery; the two password slots stay empty.
		runAsyncTask(state,handler,"","",email);
		
	}

	// Encodes a user-supplied value for use as a query parameter
	private static String encodeParam(String value)
	{
		if(value == null)
			return null;
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected String asyncTaskWorking(String... params) {
		
		StringBuilder szBuf = new StringBuilder();
		szBuf.append("http://api.example/");
		szBuf.append("nba/init!passwd.action?");
		szBuf.append("oldpwd=");
		// Each value is UTF-8 form encoded, so characters such as & or spaces cannot break the
		// query.
		szBuf.append(encodeParam(params[0]));
		szBuf.append("&pwd=");
		szBuf.append(encodeParam(params[1]));
		szBuf.append("&email=");
		szBuf.append(encodeParam(params[2]));
		szBuf.append("&action=");
		szBuf.append(type);
		szBuf.append("&platform=android");
		szBuf.append("&pid=");
		szBuf.append(3001);
		szBuf.append("&aid=user");
		szBuf.append("&tc=");
		szBuf.append(GlobalVar.g_strIMEI);
		szBuf.append("&channel=");
		szBuf.append(GlobalVar._szChannel);
		szBuf.append("&version=");
		szBuf.append(GlobalVar.g_strAppVerName);
		szBuf.append("&system=");
		szBuf.append(Build.VERSION.RELEASE.replace(' ','_'));
		szBuf.append("&ttc=");
		szBuf.append(GlobalVar._szPhoneType);
		szBuf.append("&page=Background");	
		szBuf.append("&user=");
		szBuf.append(Database.getInstance().getDBString("usercode"));
		WebTool.getStreamFromHttp(szBuf.toString(), new WebTool.WebToolListener() {
			public void parseStream(InputStream rcvStream,int nRspCode) {			
				if(rcvStream != null)
				{
					try {                          
						XmlPullParser xmlParse = Xml.newPullParser();
						xmlParse.setInput(rcvStream, "utf-8");
						int nEvent = xmlParse.getEventType();
						String szName = "";

						while (XmlPullParser.END_DOCUMENT != nEvent) {        
							switch (nEvent) {
							// Start tags only record the name; the text event that follows is
							// matched against it.
							case XmlPullParser.START_TAG:							
								szName =  xmlParse.getName();								
								break;
							case XmlPullParser.END_TAG:								
								break;
							case XmlPullParser.TEXT:                                                           
								String szValue = xmlParse.getText().trim().replace("\n", "");
								if(0 == szValue.length())
									break;
								if(szName.equals("errorCode"))
								{
									// A non-numeric code throws here, and the catch below turns it
									// into -1.
									int nTemp = Integer.parseInt(szValue);
									if(0 != nTemp)
										errorcode = nTemp;
								}
								

							}

							nEvent = xmlParse.next();
						}                     

						
					}	         
					catch (Exception e) {                
						Log.e(TAG, "parse error", e);
						errorcode = -1;
					}

				}
				else
				{
					Log.e(TAG,  "rcvStream == null");
					errorcode = -1;
				}

			}

		});

		return null;
	}



}
