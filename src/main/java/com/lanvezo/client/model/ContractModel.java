/*
 * Loads one text page from the server: agreement, help or about. Each do method sets type, resets
 * errorcode and content, and starts the task. asyncTaskWorking sends type as both action and type,
 * and the listener gathers the reply's line texts into content, takes title from name and
 * errorcode from errorCode. The handler then gets the what code with a null obj.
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

import org.xmlpull.v1.XmlPullParser;

public class ContractModel extends BaseModel {
	
	private String TAG = "ContractModel";

	/**
	 * These values are sent verbatim as both the action and type parameters.
	 */
	public static String CONTRACT = "Agree";
	public static String HELP = "Help";
	public static String ABOUT = "About";
	/**
	 * Read by the background task when it builds the URL, so changing it before then changes which
	 * page is requested.
	 */
	public String type;
	/**
	 * 0 on success, a nonzero server errorCode, or -1 if the reply could not be parsed.
	 */
	public int errorcode;
	public String content;
	public String  title;

	public void doContract(int what,Handler handler)
	{
		// title is not reset here, so it keeps the previous page's name until a reply sets it.
		type = CONTRACT;
		errorcode = 0;
		content = "";
		runAsyncTask(what,handler);
	}
	
	public void doHelp(int what,Handler handler)
	{
		type = HELP;
		errorcode = 0;
		content = "";
		runAsyncTask(what,handler);
	}
	
	public void doAbout(int what,Handler handler)
	{
		type = ABOUT;
		errorcode = 0;
		content = "";
		runAsyncTask(what,handler);
	}
	
	
	@Override
	protected String asyncTaskWorking(String... params) 
	{
		StringBuilder szBuf = new StringBuilder();
		
		szBuf.append("http://api.example/");
		szBuf.append("nba/nba!info.action");
    	szBuf.append("?action=");
    	szBuf.append(type);
    	szBuf.append("&platform=");        //fixed
    	szBuf.append("android");
    	szBuf.append("&pid=");
    	szBuf.append(3001);
    	szBuf.append("&aid=");	//fixed
     	szBuf.append("user");	//fixed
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
    	szBuf.append("&page=");
    	szBuf.append("page");	//fixed
    	szBuf.append("&type=");
    	szBuf.append(type);
    	szBuf.append("&user=");
    	szBuf.append(Database.getInstance().getDBString("usercode"));
		
		
		Log.e("---------------",szBuf.toString());
		/***********************************************************
		 * 得到合同的信息
		 ***********************************************************/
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
							// Shadows the URL builder; this one only gathers line texts.
							StringBuilder szBuf = new StringBuilder();
							while(XmlPullParser.END_DOCUMENT != nEvent)
							{
								switch(nEvent)
								{
									case XmlPullParser.START_TAG:
									{
										szName = xmlParse.getName();
										break;
									}
									
									case XmlPullParser.END_TAG:
									{
										szName = xmlParse.getName();
										if(szName.equals("content")) 
                		        		{
											// content is set only when a content element closes; a
											// reply without one leaves content as "".
											ContractModel.this.content = szBuf.toString(); 
                		        		}
										
										break;
									}
									
									case XmlPullParser.TEXT:
									{
										szValue = xmlParse.getText().trim().replace("\n", "");
										if(szValue.length() != 0)
										{
											 if(szName.equals("errorCode")) 
					                		 {
				                		        	// Non-numeric errorCode text throws, and the catch
				                		        	// below turns that into errorcode -1.
				                		        	int nTemp =  Integer.parseInt(szValue);
				                		        	// A zero errorCode leaves the value the do method
				                		        	// already reset to 0.
				                		        	if (nTemp!=0) 
				                		        	{
				                		        		ContractModel.this.errorcode = nTemp;
				                		        	}
													
					                		 }
											 if(szName.equals("name")) 
					                		 {
												 ContractModel.this.title = szValue;
						        		     }
											 // Each line ends with a newline: lines "A" and "B"
											 // give "A\nB\n".
											 if(szName.equals("line"))
											 {
												 szBuf.append(szValue);
												 szBuf.append("\n");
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
							Log.e(TAG, "parse contract failed", e);
							// If the error comes before the content end tag, content stays "".
							ContractModel.this.errorcode = -1;
						}
					
				}
			}	
		});
		return null;
	}	
}
