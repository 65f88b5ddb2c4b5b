/*
 * Loads the recommended video list from the EPG service into recomList. doRecom replaces recomList
 * with an empty list and starts the inherited async task. asyncTaskWorking builds the query from
 * GlobalVar device and app values and the stored user code, and the WebTool listener pull-parses
 * the XML reply. Each video element becomes one Recommand, filled from its child elements' text
 * and appended when the element closes.
 */
package com.lanvezo.client.model;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.lanvezo.client.data.Recommand;
import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.WebTool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RecomModel extends BaseModel {

	public List<Recommand> recomList;
	
	private String TAG = "RecomModel";
	
	public void doRecom(int what, Handler handler){
		
		// A new list is created on each call, so anyone still holding the previous list keeps the
		// earlier results while this one fills.
		recomList = new ArrayList<Recommand>();
		
		runAsyncTask(what, handler);
	}
	
	@Override
	protected String asyncTaskWorking(String... params) {
		
		StringBuilder szBuf = new StringBuilder();
		szBuf.append("http://epg.service.example/");
		szBuf.append("nba/recom.action?");
		szBuf.append("platform=android");
		szBuf.append("&action=Recomlist");
		szBuf.append("&tc=");
		szBuf.append(GlobalVar.g_strIMEI);
		szBuf.append("&pid=");
		szBuf.append(3001);
		szBuf.append("&aid=video");
		szBuf.append("&channel=");
		szBuf.append(GlobalVar._szChannel);
		szBuf.append("&version=");
		szBuf.append(GlobalVar.g_strAppVerName);
		szBuf.append("&system=");
		szBuf.append(Build.VERSION.RELEASE.replace(' ', '_'));
		szBuf.append("&ttc=");
		szBuf.append(GlobalVar._szPhoneType);
		szBuf.append("&page=page");
		szBuf.append("&user=");
		szBuf.append(Database.getInstance().getDBString("usercode"));
		Log.i("---------------",szBuf.toString());
		WebTool.getStreamFromHttp(szBuf.toString(), new WebTool.WebToolListener() {
			@Override
			public void parseStream(InputStream rcvStream, int nRspCode) {
				
				// With no response body, recomList stays empty.
				if (rcvStream == null){
					Log.e(TAG, "rcvStream == null");
					return;
				}
				
				try{
					XmlPullParser xmlParse = Xml.newPullParser();
					xmlParse.setInput(rcvStream, "utf-8");
					
					int nEvent = xmlParse.getEventType();
					String szName = "";
					String szValue;
					Recommand recom = null;
					// szName tracks the latest tag name, whether from a start or an end tag, so
					// each text event is routed by the element that most recently opened or
					// closed.
					while(XmlPullParser.END_DOCUMENT != nEvent){
						switch(nEvent){
						case XmlPullParser.START_TAG:
							szName = xmlParse.getName();
							// A video start tag begins a new Recommand, and the matching end tag
							// adds that same object, so every field set between them belongs to
							// it.
							if(szName.equals("video")){
								recom = new Recommand();
							}
							break;
						case XmlPullParser.END_TAG:
							szName = xmlParse.getName();
							if(szName.equals("video")){
								recomList.add(recom);
							}
							break;
						case XmlPullParser.TEXT:
							szValue = xmlParse.getText();
							szValue = szValue.trim();
							szValue = szValue.replace("\n", "");
							// Blank text, such as indentation between elements, is skipped;
							// otherwise it would be written under the tag that just closed.
							if(szValue.length() != 0){
								// Child names are matched exactly and case-sensitively, and
								// unrecognised names are ignored.
								if(szName.equals("img")){
									recom.img = szValue;
								}
								else if(szName.equals("sourceType")){
									recom.sourceType = szValue;
								}
								else if(szName.equals("title")){
									recom.title = szValue;
								}
								else if(szName.equals("addtime")){
									recom.addtime = szValue;
								}
								else if(szName.equals("videotime")){
									recom.videotime = szValue;
								}
								else if(szName.equals("channelId")){
									recom.channelId = szValue;
								}
								else if(szName.equals("contentId")){
									recom.contentId = szValue;
								}
								else if(szName.equals("packageId")){
									recom.packageId = szValue;
								}
							}
							break;
						default:
							break;
						}
						nEvent = xmlParse.next();
					}
				}
				catch(Exception e){
					// After a parse error, the list keeps the videos added before it.
					Log.e(TAG, e.toString());
				}
			}
		});
		return null;
	}

}
