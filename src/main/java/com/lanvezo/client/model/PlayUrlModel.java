/*
 * Requests the playable stream address for one video from the EPG service and stores it in
 * playUrl. doPlayUrl hands contentId, channelId and playType to the inherited async task in that
 * order. asyncTaskWorking reads them back by position as params[0], params[1] and params[2]. The
 * request also carries a timestamp of the current time along with device, app and user values. The
 * WebTool listener pull-parses the XML reply and keeps the text of the playUrl element.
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

public class PlayUrlModel extends BaseModel {

	public String playUrl;
	
	private String TAG = "PlayUrlModel";
	
	public PlayUrlModel(){
		// playUrl is set empty only here, not on each request, so a request that yields no playUrl
		// leaves the earlier address in place.
		playUrl = "";
	}
	
	/**
	 * 参数1为contentId,参数2为channelId,参数3为playType
	 * */
	public void doPlayUrl(String contentId, String channelId, String playType, int what, Handler handler){
		// The argument order must match the params indices used in the query: playType becomes
		// action, contentId becomes videoid, and channelId becomes category.
		runAsyncTask(what, handler, contentId, channelId, playType);
	}
	
	@Override
	protected String asyncTaskWorking(String... params) {
		
		StringBuilder szBuf = new StringBuilder();

		//使用当前时间作为时间戳
		Time t = new Time();
		t.setToNow();
		// format2445 gives the local time in the compact RFC 2445 date-time form, which has no
		// separators between date fields and so needs no escaping in the query.
		String time = t.format2445();
		
		szBuf.append("http://epg.service.example/");
		szBuf.append("nba/play.action?");
		szBuf.append("platform=android");
		szBuf.append("&action=");
		// params[2] is the playType passed to doPlayUrl.
		szBuf.append(params[2]);
		szBuf.append("&videoid=");
		szBuf.append(params[0]);
		szBuf.append("&category=");
		szBuf.append(params[1]);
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
		szBuf.append("&page=View");
		szBuf.append("&flag=1");
		szBuf.append("&timestamp=");
		szBuf.append(time);
		szBuf.append("&user=");
		szBuf.append(Database.getInstance().getDBString("usercode"));
        Log.i("---------------",szBuf.toString());
        WebTool.getStreamFromHttp(szBuf.toString(), new WebTool.WebToolListener() {
            @Override
            public void parseStream(InputStream rcvStream, int nRspCode) {
            	// A missing body leaves playUrl unchanged.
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
            		while(XmlPullParser.END_DOCUMENT != nEvent){
            			switch(nEvent){
            			case XmlPullParser.START_TAG:
            				szName = xmlParse.getName();
            				if(szName.equals("playUrl")){
								
							}
            				break;
            			case XmlPullParser.END_TAG:
            				szName = xmlParse.getName();
            				if(szName.equals("playUrl")){
								
							}
            				break;
            			case XmlPullParser.TEXT:
            				szValue = xmlParse.getText();
            				szValue = szValue.trim();
            				szValue = szValue.replace("\n", "");
            				// Only non-blank text that follows a playUrl tag is kept; if the reply
            				// holds several, the last one wins.
            				if(szValue.length() != 0){
            					if(szName.equals("playUrl")){
            						playUrl = szValue;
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
            		// Parse errors are only logged, and playUrl keeps whatever was set before the
            		// error.
            		Log.e(TAG, e.toString());
            	}
            }
		});
		return null;
	}

}
