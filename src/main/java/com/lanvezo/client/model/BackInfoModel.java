/*
 * Downloads feedback and tip entries and parses the XML reply into BackInfo objects. doBackInfo
 * replaces infoList with an empty list before starting the task, and the listener adds an entry
 * each time a feedback or tip element closes. The handler then receives the what code with a null
 * obj.
 */
package com.lanvezo.client.model;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.lanvezo.client.data.BackInfo;
import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.WebTool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/*********************************************************
*返回的信息
 *************************************************************/
public class BackInfoModel extends BaseModel {
	
    private String TAG = "BackInfoModel";
	public List<BackInfo> infoList;
	
	
	public void doBackInfo(int what,Handler handler)
	{
		// Replaced on each call, so earlier results are dropped.
		infoList = new ArrayList<BackInfo>();
		runAsyncTask(what,handler);
	}
	
	@Override
	protected String asyncTaskWorking(String... params) 
	{
		StringBuilder szBuf = new StringBuilder();
		
		szBuf.append("http://api.example/");
    	szBuf.append("nba/backinfo.action");
    	szBuf.append("?platform=");
    	szBuf.append("android");
    	szBuf.append("&action=");
    	szBuf.append("backinfo");
    	szBuf.append("&pid=");
    	szBuf.append(3001);
    	szBuf.append("&tc=");
    	szBuf.append(GlobalVar.g_strIMEI);
    	szBuf.append("&channel=");
    	szBuf.append(GlobalVar._szChannel);
    	szBuf.append("&version=");
    	szBuf.append(GlobalVar.g_strAppVerName);
    	szBuf.append("&system=");
    	szBuf.append(Build.VERSION.RELEASE.replace(' ', '_'));
    	szBuf.append("&ttc=");
    	szBuf.append(GlobalVar._szPhoneType);
    	szBuf.append("&user=");
    	szBuf.append(Database.getInstance().getDBString("usercode"));
    	szBuf.append("&page=");
    	szBuf.append("page");	//fixed
		
		Log.e("---------------",szBuf.toString());
		/***********************************************************
		 * 返回的信息
		 ***********************************************************/
		WebTool.getStreamFromHttp(szBuf.toString(), new WebTool.WebToolListener() 
		{
			@Override
			public void parseStream(InputStream rcvStream,int nRspCode) 
			{
				
				if(rcvStream == null)
				{	
				  Log.e(TAG, "rcvStream == null");
				  // With no stream the list stays empty.
				  return;
				}
				try 
				{
					XmlPullParser xmlParse = Xml.newPullParser();
					xmlParse.setInput(rcvStream, "utf-8");
					int nEvent = xmlParse.getEventType();
					String szValue = "";
					String szName = "";
					BackInfo info = null;
					while(XmlPullParser.END_DOCUMENT != nEvent)
					{
						switch(nEvent)
						{
							case XmlPullParser.START_TAG:
							{
								szName = xmlParse.getName();
								// Either element starts a new BackInfo; the previous one is
								// already in the list, so reassigning info does not lose it.
								if(szName.equals("feedback")||szName.equals("tip"))
								{	
									info=new BackInfo();
								}
								break;
							}
							
							case XmlPullParser.END_TAG:
							{
								szName = xmlParse.getName();
								if(szName.equals("feedback")||szName.equals("tip"))
								{
									// info is not reset here, so field text after this closing tag
									// still writes into the entry just added.
									infoList.add(info);
								}
								break;
							}
							
							case XmlPullParser.TEXT:
							{
								Log.i(TAG, "szName::: "+szName);
								szValue = xmlParse.getText().trim().replace("\n", "");
								if(szValue.length() != 0)
								{
										// Text directly inside tip is stored as detail; text
										// inside userFlag, detail or time elements goes to the
										// matching field.
										if(szName.equals("tip"))
										{
											// Field text before any feedback or tip element finds
											// info null and throws; the catch then clears the
											// whole list.
											info.detail=szValue;
										}
										if (szName.equals("userFlag")) 
										{
											info.userFlag=szValue;
										}
										if(szName.equals("detail")) 
				                		{
				                			info.detail = szValue;
					        		    }
										if(szName.equals("time"))
										{
											info.time=szValue;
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
					Log.e(TAG, "parse backinfo failed", e);
					// Clearing on any error means callers see the full list or an empty one, never
					// a partial parse.
					infoList.clear();
				}
			}	
		});
		return null;
	}	
}
