/*
 * Sends an authentication request for a package id and reads back the remaining time. doAuthen
 * passes pkgid as the only task parameter. asyncTaskWorking builds the query with a timestamp,
 * device fields and the stored usercode, and the listener stores the integer text of a timeleft
 * element in timeleft. The handler then gets the what code with a null obj, so the caller reads
 * timeleft.
 */
package com.lanvezo.client.model;

import android.os.Build;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.util.Xml;

import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.WebTool;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/*********************************************************
*登陆认证
 *************************************************************/
public class AuthenModel extends BaseModel{
	
    private String TAG = "AuthenModel";
	/**
	 * Remaining time from the last reply; 0 when there is no stream, no timeleft element, or a
	 * parse error before one is read.
	 */
	public  int timeleft;
	
	public void doAuthen(String pkgid,int what,Handler handler)
	{
		runAsyncTask(what,handler,pkgid);
	}
	
	@Override
	protected String asyncTaskWorking(String... params) 
	{
		StringBuilder szBuf = new StringBuilder();
		Time t=new Time(); 
		t.setToNow(); 
		// format2445 gives the local time in the compact iCalendar date-time form, appended
		// without URL encoding.
		String time = t.format2445();
		szBuf.append("http://api.example/");
    	szBuf.append("nba/init!authen.action");
    	szBuf.append("?platform=");
    	szBuf.append("android");
    	szBuf.append("&action=");
    	szBuf.append("auth");
    	szBuf.append("&pkgid=");
    	// params[0] is the pkgid given to doAuthen, appended as is without URL encoding.
    	szBuf.append(params[0]);
    	szBuf.append("&tc=");
    	szBuf.append(GlobalVar.g_strIMEI);
    	szBuf.append("&pid=");
    	szBuf.append(3001);
    	szBuf.append("&aid=");	//fixed
     	szBuf.append("user");	//fixed
    	szBuf.append("&channel=");
    	szBuf.append(GlobalVar._szChannel);
    	szBuf.append("&version=");
    	szBuf.append(GlobalVar.g_strAppVerName);
    	szBuf.append("&system=");
    	szBuf.append(Build.VERSION.RELEASE.replace(' ', '_'));
    	szBuf.append("&ttc=");
    	szBuf.append(GlobalVar._szPhoneType);
    	szBuf.append("&page=");
    	szBuf.append("View");	//fixed
    	szBuf.append("&flag=");
    	szBuf.append("1");	//fixed
    	szBuf.append("&timestamp=");
    	szBuf.append(time);
    	szBuf.append("&user=");
    	szBuf.append(Database.getInstance().getDBString("usercode"));
		
		Log.i("---------------",szBuf.toString());
		/***********************************************************
		 * 得到认证的信息，是否成功
		 ***********************************************************/
		timeleft=0;
		WebTool.getStreamFromHttp(szBuf.toString(), new WebTool.WebToolListener() 
		{
			@Override
			public void parseStream(InputStream rcvStream,int nRspCode) 
			{
				
				if(rcvStream == null)
				{	
				  Log.e(TAG, "rcvStream == null");
				}
				else
				{
						try 
						{
							XmlPullParser xmlParse = Xml.newPullParser();
							xmlParse.setInput(rcvStream, "utf-8");
							int nEvent = xmlParse.getEventType();
							String szValue = "";
							String szName = "";
							while(XmlPullParser.END_DOCUMENT != nEvent)
							{
								switch(nEvent)
								{
									case XmlPullParser.START_TAG:
									{
										szName = xmlParse.getName();
										if (szName.equals("timeleft"))
										{
											
										}
										break;
									}
									
									case XmlPullParser.END_TAG:
									{
										szName = xmlParse.getName();
										if (szName.equals("timeleft"))
										{
											
										}
										break;
									}
									
									case XmlPullParser.TEXT:
									{
										szValue = xmlParse.getText().trim().replace("\n", "");
										if(szValue.length() != 0)
										{
											// szName is the last tag seen, so only text directly
											// inside timeleft reaches here; if several timeleft
											// elements occur, the last one wins.
											if(szName.equals("timeleft"))
											{
												if(szValue != null && szValue.length()>0)
												{
													 // Non-numeric text such as "5m" throws
													 // NumberFormatException, which the catch below logs,
													 // leaving timeleft unchanged.
													 timeleft = Integer.valueOf(szValue);
												}
												Log.e(TAG, timeleft+"");
												
									    	}
										}
										
										break;
									}
								}  
								
								nEvent = xmlParse.next();
							}	
						}
						catch (Exception e) 
						{
							 Log.e(TAG, e.toString());
						}
					
				}
			}	
		});
		return null;
	}	
}
