/*
 * Fetches a list of recommended apps over HTTP and parses the XML reply into RecomApp entries.
 * doLoad replaces appList with an empty list and starts the background task. asyncTaskWorking
 * builds a GET query from GlobalVar device fields and the stored usercode, and its listener adds
 * an entry each time an app element closes. When the task ends, BaseModel posts the what code to
 * the handler with a null obj, so callers read appList rather than the message.
 */
package com.lanvezo.client.model;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.lanvezo.client.data.RecomApp;
import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.WebTool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AppModel extends BaseModel {  
	
	private String TAG = "AppModel";
	public List<RecomApp> appList;
	
	
	public void doLoad(int what,Handler handler)
	{
		// A fresh list on each call, so apps from an earlier load are not kept; anyone holding the
		// old list reference keeps the old data.
		appList = new ArrayList<RecomApp>();
		runAsyncTask(what,handler);
	}
	
	
	@Override
	protected String asyncTaskWorking(String... params) 
	{
		StringBuilder szBuf = new StringBuilder();
		
		szBuf.append("http://api.example/");
    	szBuf.append("nba/app.action");
    	szBuf.append("?platform=");
    	szBuf.append("android");
    	szBuf.append("&action=");
    	szBuf.append("app");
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
    	// Read from the local Database on every request, so a changed usercode applies to the next
    	// load.
    	szBuf.append(Database.getInstance().getDBString("usercode"));
    	szBuf.append("&page=");
    	szBuf.append("page");	//fixed
		
		Log.e("---------------",szBuf.toString());
		/***********************************************************
		 * 推荐应用
		 ***********************************************************/
		WebTool.getStreamFromHttp(szBuf.toString(), new WebTool.WebToolListener() 
		{
			@Override
			public void parseStream(InputStream rcvStream,int nRspCode) 
			{
				// With no stream the callback returns early and appList stays empty.
				if(rcvStream == null)
				{	
				  Log.e(TAG, "rcvStream == null");
				  return;
				}
				
				try 
				{
					XmlPullParser xmlParse = Xml.newPullParser();
					xmlParse.setInput(rcvStream, "utf-8");
					int nEvent = xmlParse.getEventType();
					String szValue = "";
					// szName holds the most recent start or end tag name, so each TEXT event is
					// filed under the tag just before it; whitespace between tags trims to empty
					// and is skipped.
					String szName = "";
					RecomApp ra = null;
					
					while(XmlPullParser.END_DOCUMENT != nEvent)
					{
						switch(nEvent)
						{
							case XmlPullParser.START_TAG:
							{
								szName = xmlParse.getName();
								if(szName.equals("app"))
								{
									// Field tags only count between an app start and end tag,
									// because ra is null elsewhere and stray text is ignored.
									ra = new RecomApp();
								}
								break;
							}
							
							case XmlPullParser.END_TAG:
							{
								szName = xmlParse.getName();
								if(szName.equals("app"))
								{
									appList.add(ra);
									// Clearing ra keeps text after the closing app tag from
									// writing into the entry already stored.
									ra = null;
								}
								break;
							}
							
							case XmlPullParser.TEXT:
							{
								// Inner newlines are removed too: "line1\nline2" becomes
								// "line1line2".
								szValue = xmlParse.getText().trim().replace("\n", "");
								if(ra != null && szValue.length() != 0)
								{
									if(szName.equals("appId"))
									{
										ra.appId = szValue;
									}
									else if(szName.equals("appName"))
									{
										ra.appName = szValue;
									}
									else if(szName.equals("appImg"))
									{
										ra.appImg = szValue;
									}
									else if(szName.equals("appVer"))
									{
										ra.appVer = szValue;
									}
									else if(szName.equals("appSize"))
									{
										ra.appSize = szValue;
									}
									else if(szName.equals("appDate"))
									{
										ra.appDate = szValue;
									}
									else if(szName.equals("appReq"))
									{
										ra.appReq = szValue;
									}
									else if(szName.equals("appUrl"))
									{
										ra.appUrl = szValue;
									}
									else if(szName.equals("appDesc"))
									{
										ra.appDesc = szValue;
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
					// A parse error stops parsing, but apps added before it stay in appList.
					Log.e(TAG, "app list parse failed", e);
				}
			}	
		});
		return null;
	}	
}
