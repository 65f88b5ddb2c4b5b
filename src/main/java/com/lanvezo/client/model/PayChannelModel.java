/*
 * Fetches the user's payment channels from the EPG service and parses the XML reply into public
 * fields. doPayChannel resets otc, integralWallEnable and channelList, then starts the inherited
 * async task. asyncTaskWorking builds the request query from device and app values in GlobalVar
 * plus the stored user code. The listener passed to WebTool fills the fields as it walks the XML.
 * Because every call resets the fields, a new request drops the previous results.
 */
package com.lanvezo.client.model;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.lanvezo.client.data.PayChannel;
import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.WebTool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PayChannelModel extends BaseModel {
	/**
	 * Holds the text of the last non-blank otc element in the reply, or an empty string until one
	 * is parsed.
	 */
	public String otc;
	public String integralWallEnable;
	/**
	 * Holds one PayChannel per item element, in document order.
	 */
	public List<PayChannel> channelList;
	
	private String TAG = "PayChannelModel";
	
	/**
	 * The fields are reset before the task starts, so a reply that fails or lacks a tag leaves
	 * them empty instead of holding values from an earlier request.
	 */
	public void doPayChannel(int what, Handler handler){
		
		otc = "";
		integralWallEnable = "";
		channelList = new ArrayList<PayChannel>();
		
		runAsyncTask(what, handler);
	} 
	
	@Override
	protected String asyncTaskWorking(String... params) {
		
		StringBuilder szBuf = new StringBuilder();
		szBuf.append("http://epg.service.example/");
		szBuf.append("nba/pay!channel.action?");
		szBuf.append("platform=android");
		szBuf.append("&action=profile");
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
		// Only the OS release is altered before being appended: its spaces become underscores, so
		// a release string "a b" is sent as "a_b".
		szBuf.append(Build.VERSION.RELEASE.replace(' ', '_'));
		szBuf.append("&ttc=");
		szBuf.append(GlobalVar._szPhoneType);
		szBuf.append("&page=background");
		szBuf.append("&pkgid=1001");
		szBuf.append("&user=");
		szBuf.append(Database.getInstance().getDBString("usercode"));
		Log.e("---------------",szBuf.toString());
		// The listener receives the response body; a null stream is logged and leaves every field
		// at its reset value.
		WebTool.getStreamFromHttp(szBuf.toString(), new WebTool.WebToolListener() {
			@Override
			public void parseStream(InputStream rcvStream, int nRspCode) {
				
				if (rcvStream == null){
					Log.e(TAG, "rcvStream == null");
					return;
				}
				
				try{
					XmlPullParser xmlParse = Xml.newPullParser();
					xmlParse.setInput(rcvStream, "utf-8");
					
					// The parse runs in a single pass. szName keeps the name of the most recent
					// start or end tag, and each non-blank text event is assigned according to
					// that name.
					int nEvent = xmlParse.getEventType();
					String szName = "";
					String szValue;
					PayChannel pc = null;
					while(XmlPullParser.END_DOCUMENT != nEvent){
						switch(nEvent){
						case XmlPullParser.START_TAG:
							szName = xmlParse.getName();
							// Each item start tag creates a fresh PayChannel, which the following
							// payid, payName, intro and pay texts fill. Its end tag appends that
							// same object to channelList.
							if(szName.equals("item")){
								pc = new PayChannel();
							}
							break;
						case XmlPullParser.END_TAG:
							szName = xmlParse.getName();
							if(szName.equals("item")){
								channelList.add(pc);
							}
							break;
						case XmlPullParser.TEXT:
							szValue = xmlParse.getText();
							// Trimming and removing newlines turns whitespace-only text between
							// tags into an empty string, which is then skipped. Without this,
							// indentation after a closing payid tag would be stored under payid.
							szValue = szValue.trim();
							szValue = szValue.replace("\n", "");
							if(szValue.length() != 0){
								if(szName.equals("otc")){
									otc = szValue;
								}
								else if(szName.equals("integralWallEnable")){
									integralWallEnable = szValue;
								}
								else if(szName.equals("payid")){
									pc.payid = szValue;
								}
								else if(szName.equals("payName")){
									pc.payName = szValue;
								}
								else if(szName.equals("intro")){
									pc.intro = szValue;
								}
								else if(szName.equals("pay")){
									pc.pay = szValue;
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
					// Any exception stops the parse, and items already appended stay in
					// channelList.
					Log.e(TAG, "parse pay channel failed", e);
				}
			}
		});
		// Every path returns null; results are read from the public fields instead.
		return null;
	}
}
