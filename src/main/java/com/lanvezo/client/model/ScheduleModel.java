/*
 * Fetches the live or replay match schedule from the EPG service into matchList. doSchedule
 * replaces matchList, stores type for the parser and also passes it to the inherited async task,
 * where asyncTaskWorking sends it as the action parameter. The WebTool listener pull-parses the
 * XML reply and builds one Match per match element. The stored type also decides how each match's
 * status is set.
 */
package com.lanvezo.client.model;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.lanvezo.client.data.Match;
import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.WebTool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ScheduleModel extends BaseModel {

	public List<Match> matchList;
	/**
	 * type is kept in a field because the anonymous listener reads it when setting status, so it
	 * must be set before the task starts.
	 */
	private String type;
	
	private String TAG = "ScheduleModel";
	
	/**
	 * These are the intended values for doSchedule's type. They are sent verbatim as the action
	 * parameter, and REPLAY also changes how status is parsed.
	 */
	public static final String LIVE = "Livelist";
	public static final String REPLAY = "Replaylist";
	
	public void doSchedule(int what, String type, Handler handler){
		
		matchList = new ArrayList<Match>();
		this.type = type;
		
		// type reaches the query as params[0], while the copy in this.type serves the parser.
		runAsyncTask(what, handler, type);
	} 
	
	@Override
	protected String asyncTaskWorking(String... params) {
		
		StringBuilder szBuf = new StringBuilder();
		szBuf.append("http://epg.service.example/");
		szBuf.append("nba/schedule?");
		szBuf.append("action=");
		szBuf.append(params[0]);
		szBuf.append("&platform=android");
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
		// pageno and category are fixed, so only page 1 of category 9002 is requested.
		szBuf.append("&pageno=1");
		szBuf.append("&category=9002");
		szBuf.append("&user=");
		szBuf.append(Database.getInstance().getDBString("usercode"));
		Log.i("---------------",szBuf.toString());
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
					
					int nEvent = xmlParse.getEventType();
					String szName = "";
					String szValue;
					Match match = null;
					while(XmlPullParser.END_DOCUMENT != nEvent){
						switch(nEvent){
						case XmlPullParser.START_TAG:
							szName = xmlParse.getName();
							// A match start tag begins a new Match, and its end tag appends that
							// same object to matchList.
							if(szName.equals("match")){
								match = new Match();
							}
							break;
						case XmlPullParser.END_TAG:
							szName = xmlParse.getName();
							if(szName.equals("match")){
								matchList.add(match);
							}
							break;
						case XmlPullParser.TEXT:
							szValue = xmlParse.getText();
							szValue = szValue.trim();
							szValue = szValue.replace("\n", "");
							// Blank text between elements is skipped so that it is not assigned
							// under the tag that just closed.
							if(szValue.length() != 0){
								if(szName.equals("hometeamid")){
									// parseInt throws on a non-numeric team id, which ends the
									// parse and leaves later matches out of the list.
									match.hometeamid = Integer.parseInt(szValue);
								}
								else if(szName.equals("visitteamid")){
									match.visitteamid = Integer.parseInt(szValue);
								}
								else if(szName.equals("status")){
									// For a replay list, status is forced to 3 whatever the server
									// sends; for example, a replay match with status 1 is stored
									// as 3, while a live list stores the parsed number.
									if(type.equals(REPLAY)){
										match.status = 3;
									}else{
										match.status = Integer.parseInt(szValue);
									}
								}
								else if(szName.equals("begintime")){
									match.begintime = szValue;
								}
								else if(szName.equals("id")){
									// The id element is stored as contentId.
									match.contentId = szValue;
								}
								else if(szName.equals("packageId")){
									match.packageId = szValue;
								}
								else if(szName.equals("channelId")){
									match.channelId = szValue;
								}
								else if(szName.equals("delay")){
									match.delay = szValue;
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
					// Parse errors are only logged, and matches appended before the error remain
					// in the list.
					Log.i(TAG, "MsgParse.parseVedioPage() Exp:" + e.getMessage());
				}
			}
		});
		return null;
	}

}
