/*
 * Sends login, registration or logout to the account service and stores the outcome locally. Each
 * do method sets type and clears errorcode before runAsyncTask, and asyncTaskWorking reads type
 * plus email and password from params[0] and params[1]. In the XML reply, a non-zero errorCode
 * goes into errorcode, and a successful login or registration saves username and userCode in the
 * Database; logout clears both. errorcode becomes -1 when no stream arrives or parsing fails.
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

public class LoginModel extends BaseModel{
	
	public static String LOGIN = "Login";
	public static String LOGOUT = "Logout";
	public static String REGISTER = "Register";
	
	/**
	 * One of LOGIN, LOGOUT or REGISTER; it goes into the request's action parameter and is checked
	 * while parsing.
	 */
	public String type;
	/**
	 * 0 on success, the server's errorCode otherwise, or -1 for a missing stream or a parse
	 * failure.
	 */
	public int errorcode;
	private String TAG = "LoginModel";



	public void doLogin(String email,String pwd,int state,Handler handler)
	{    
		this.type = LOGIN;
		errorcode = 0;

		runAsyncTask(state,handler,email,pwd);

	}
	public void doRegister(String email, String pwd, int state, Handler handler) {
		this.type = REGISTER;
		errorcode = 0;

		runAsyncTask(state,handler,email,pwd);
	}

	public void doLogout(int state,Handler handler)
	{    
		this.type = LOGOUT;
		errorcode = 0;
		// Logout sends empty email and password, which encode to empty strings.
		runAsyncTask(state,handler,"","");
	}

	// Encodes a user-supplied value for use as a query parameter
	private static String encodeParam(String value)
	{
		if(value == null)
			return null;
		try {
			// UTF-8 form encoding, e.g. "a b&c" becomes "a+b%26c", so a password containing & or =
			// cannot split the query.
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected String asyncTaskWorking(String... params) {
		StringBuilder szBuf = new StringBuilder();
		szBuf.append("http://api.example/");
		szBuf.append("nba/init!regLogCan.action?");
		szBuf.append("email=");
		szBuf.append(encodeParam(params[0]));
		szBuf.append("&action=");
		szBuf.append(type);
		szBuf.append("&pwd=");
		szBuf.append(encodeParam(params[1]));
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
		// The usercode saved by an earlier login is sent back as user.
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
									int nTemp = Integer.parseInt(szValue);
									if(0 != nTemp)
										errorcode = nTemp;
								}
								// For logout, any non-empty text clears the stored name and code,
								// whatever errorCode says.
								if(type.equals(LOGOUT))
								{
									Database.getInstance().setDB("username", "");
									Database.getInstance().setDB("usercode", "");
									break;
								}
									
								// Fields are saved only while no error has been seen, so errorCode
								// must come before them in the reply to block them.
								if(errorcode == 0)
								{
									if(szName.equals("username"))
									{
										Database.getInstance().setDB("username", szValue);
									}
									else if(szName.equals("userCode"))
									{
										// The reply's userCode tag is stored under the lower-case
										// key usercode, which the request reads back.
										Database.getInstance().setDB("usercode", szValue);
									}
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
