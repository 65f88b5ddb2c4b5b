/*
 * Asks the EPG service for the user's remaining authorised period, saves it in the local Database
 * under "periods", and records an error code. doPeriod clears errorcode to 0 and starts the
 * inherited async task. asyncTaskWorking builds the query from GlobalVar values plus the stored
 * user code and parses the XML reply in the WebTool listener. errorcode ends as -1 when no stream
 * arrives or parsing throws, takes the server's value when a non-zero errorCode is given, and
 * otherwise stays 0.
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

public class PeriodModel extends BaseModel {

	public int errorcode;
	
	public void doPeriod(int what, Handler handler){
		
		// This is reset here so that a previous failure does not carry over into this request.
		errorcode = 0;
		
		runAsyncTask(what, handler);
	} 
	
	@Override
	protected String asyncTaskWorking(String... params) {
		StringBuilder szBuf = new StringBuilder();
        szBuf.append("http://epg.service.example/");
        // Here user comes first, and action and page carry the capitalised values Profile and
        // Background; they are sent exactly as written.
        szBuf.append("nba/init!colPeriods.action?");
        szBuf.append("user=");
        szBuf.append(Database.getInstance().getDBString("usercode"));
        szBuf.append("&action=Profile");
        szBuf.append("&pid=");
        szBuf.append(3001);
        szBuf.append("&aid=user");
        szBuf.append("&platform=android");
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
        szBuf.append("&page=Background");
        Log.e("---------------",szBuf.toString());
        WebTool.getStreamFromHttp(szBuf.toString(), new WebTool.WebToolListener() {
            @Override
            public void parseStream(InputStream rcvStream, int nRspCode) {
            	// A missing response body counts as a failure and is marked with -1.
            	if (rcvStream == null){
            		Log.e("", "rcvStream == null");
            		errorcode = -1;
            		return;
            	}

            	try{
            		XmlPullParser xmlParse = Xml.newPullParser();
            		xmlParse.setInput(rcvStream, "utf-8");

            		int nEvent = xmlParse.getEventType();
            		String szName = "";
            		String szValue;
            		int nTemp;
            		while(XmlPullParser.END_DOCUMENT != nEvent){
            			switch(nEvent){
            			case XmlPullParser.START_TAG:
            				szName = xmlParse.getName();
            				break;
            			case XmlPullParser.END_TAG:
            				szName = xmlParse.getName();
            				break;
            			case XmlPullParser.TEXT:
            				szValue = xmlParse.getText();
            				szValue = szValue.trim();
            				szValue = szValue.replace("\n", "");
            				if(szValue.length() != 0){
            					// A zero errorCode is ignored so it cannot overwrite an earlier
            					// non-zero one. For example, codes 5 then 0 leave errorcode at 5.
            					if(szName.equals("errorCode")){									
            						// A non-numeric errorCode throws NumberFormatException, and
            						// the catch below turns that into -1.
            						nTemp = Integer.parseInt(szValue);
            						if(nTemp != 0){
            							errorcode = nTemp;
            						}
            					}
            					else if(szName.equals("package")){}
            					else if(szName.equals("timeleft")){
            						//在此处更新剩余的鉴权时间到数据库
            						Database.getInstance().setDB("periods", szValue);
            					}
            					else if(szName.equals("pkgId")){}
            					else if(szName.equals("pkgName")){}
            				}
            				break;
            			default:
            				break;
            			}
            			nEvent = xmlParse.next();
            		}
            	}
            	catch(Exception e){
            		// Any exception marks the whole request as failed, even if a timeleft value
            		// was already written to the Database.
            		errorcode = -1;
            	}
            }
        });
		return null;
	}

}
