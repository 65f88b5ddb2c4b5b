/*
 * Reports an app start or first install to the server and turns the XML reply into a Bundle for
 * callers. asyncTaskWorking marks the first run in shared preferences, sends the launch request,
 * then walks the reply with a pull parser, copying each known tag's text into bundle under a
 * matching key. The "state" entry ends as 1 when the server version is newer than the app's, 2
 * otherwise, and -1 on a non-zero errorCode. doInit replaces bundle before each run, so values
 * from an earlier run do not carry over.
 */
package com.lanvezo.client.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.CheckTool;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.WebTool;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class InitModel extends BaseModel{
	
	/**
	 * Filled by the parser; holds "state" and string entries such as "uri", "desc" and "tip".
	 */
	public Bundle bundle;
	private String TAG = "InitModel";
	Context context;
	
	public InitModel(Context context)
	{
		super();
		this.context = context;
	}

	public void doInit(int state, Handler handler) {

		bundle = new Bundle();
		
		runAsyncTask(state,handler);
		
	}

	
	@Override
	protected String asyncTaskWorking(String... params) {
		String action = "Visit";
		// "isFirst" is written once, so only the very first run reports Install; commit writes it
		// immediately.
		SharedPreferences settings = context.getSharedPreferences("com.lanvezo.client",Context.MODE_PRIVATE);
		String inst = settings.getString("isFirst", null);
		if (null == inst) {
			action = "Install";
			settings.edit().putString("isFirst","installed").commit();
		} else
			action = "Visit";
		
		StringBuilder szBuf = new StringBuilder();
		szBuf.append("http://api.example/");
		szBuf.append("nba/init!start.action?action=");
		szBuf.append(action);
		szBuf.append("&platform=android");
		szBuf.append("&aid=user");
		szBuf.append("&pid=");
		szBuf.append(3001);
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
		// imsi is added only when known.
		if(GlobalVar._szIMSI != null)
		{
			szBuf.append("&imsi=");
			szBuf.append(GlobalVar._szIMSI);
		}
		Log.e("---------------", szBuf.toString());
		WebTool.getStreamFromHttp(szBuf.toString(), new WebTool.WebToolListener() {
			public void parseStream(InputStream rcvStream,int nRspCode) {			
				if(rcvStream != null)
				{
					try {                          
						XmlPullParser xmlParse = Xml.newPullParser();
						xmlParse.setInput(rcvStream, "utf-8");
						int nEvent = xmlParse.getEventType();
						String szName = "";
						boolean bUpdate = false;

						while (XmlPullParser.END_DOCUMENT != nEvent) {        
							switch (nEvent) {
							case XmlPullParser.START_TAG:							
								// The last opened tag's name stays set until the next start tag,
								// and each text event is matched against it.
								szName =  xmlParse.getName();								
								break;
							case XmlPullParser.END_TAG:								
								break;
							case XmlPullParser.TEXT:                                                           
								// Whitespace-only text, such as line breaks between tags, trims to
								// empty and is skipped.
								String szValue = xmlParse.getText().trim().replace("\n", "");
								if(0 == szValue.length())
									break;
								if(szName.equals("errorCode"))
								{
									int nTemp = Integer.parseInt(szValue);
									if(0 != nTemp)
									{
										// State -1 is stored before throwing, so the catch below
										// leaves it in place, and keys set earlier stay in the
										// bundle. A non-numeric errorCode instead throws from
										// parseInt with no state set.
										bundle.putInt("state", -1);
										throw new Exception("init fial");
									}
								}
								else if(szName.equals("version"))
								{									
									// compareVersion(server, local) above zero means the server
									// offers a newer version.
									if(CheckTool.compareVersion(szValue, GlobalVar.g_strAppVerName)>0)
										bUpdate = true;
								}
								else if(szName.equals("softurl"))
								{
									bundle.putString("uri", szValue);
								}
								else if(szName.equals("desc"))
								{
									bundle.putString("desc",szValue);
								}
								else if(szName.equals("comUpgrade"))
								{
									// comUpgrade is kept only if the version tag came earlier in
									// the reply and marked an update.
									if(bUpdate)
										bundle.putString("comUpgrade",szValue);
								}
								else if(szName.equals("imgflag"))
								{
									bundle.putString("imgflag",szValue);
								}
								else if(szName.equals("imgurl"))
								{
									bundle.putString("imgurl",szValue);
								}
								else if(szName.equals("adurl"))
								{
									bundle.putString("adurl",szValue);
								}
								else if(szName.equals("tipflag"))
								{
									bundle.putString("tipflag",szValue);
								}
								else if(szName.equals("tip"))
								{
									bundle.putString("tip",szValue);
								}
								else if(szName.equals("player"))
								{
									bundle.putString("player",szValue);
								}
								else if(szName.equals("feedback"))
								{
									bundle.putString("feedback",szValue);
								}
								else if(szName.equals("newbuy"))
								{
									bundle.putString("newbuy",szValue);
								}
								else if(szName.equals("sharesina"))
								{
									bundle.putString("sharesina",szValue);
								}
								else if(szName.equals("shareweixin"))
								{
									bundle.putString("shareweixin",szValue);
								}
								else if(szName.equals("sharefriend"))
								{
									bundle.putString("sharefriend",szValue);
								}
								else if(szName.equals("refreshtime"))
								{
									bundle.putString("refreshtime",szValue);
								}
								else if(szName.equals("refreshtime2"))
								{
									bundle.putString("refreshtime2",szValue);
								}
								else if(szName.equals("infourl"))
								{
									bundle.putString("infourl",szValue);
								}
							}

							nEvent = xmlParse.next();
						}                     

						// Reached only when the whole document parsed. A parse error or a null
						// stream leaves "state" unset unless errorCode set it.
						if(bUpdate)
						{
							bundle.putInt("state", 1);                            
						}
						else
						{
							bundle.putInt("state", 2);
						}
					}	         
					catch (Exception e) {                
						Log.e(TAG, "init parse error", e);
					}

				}
				else
				{
					Log.e(TAG,  "rcvStream == null");
				}

			}

		});

		return null;
	}
	public void cancel() {
		
	}




}
