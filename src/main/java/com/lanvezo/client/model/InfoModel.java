/*
 * Fetches a page of news entries as JSON and collects them into infoList, keeping paging state
 * between calls. doInfoList starts a fresh list but leaves lastContId untouched, so a later call
 * asks for entries after the last one seen. Each response updates hasNext and lastContId, and only
 * entries whose types is "0" are kept.
 */
package com.lanvezo.client.model;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.lanvezo.client.data.MatchInfo;
import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.WebTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class InfoModel extends BaseModel{
	
	public List<MatchInfo> infoList;
	private String TAG = "InfoModel";
	/**
	 * Text of the last "hasNext" value received; it starts empty and is not cleared between calls.
	 */
	public String hasNext = "";
	/**
	 * Content id of the last entry parsed, whatever its type. It is sent as lastContId on the next
	 * request; empty means the first page.
	 */
	public String lastContId = "";

	public void doInfoList(int state,Handler handler)
	{   

		infoList = new ArrayList<MatchInfo>();

		runAsyncTask(state,handler);
	
	}
	
	@Override
	protected String asyncTaskWorking(String... params) {
		
		StringBuilder szBuf = new StringBuilder();
		szBuf.append("http://portal.example");
		szBuf.append("/portal/clt");
		szBuf.append("/info/index.jsp?");
		szBuf.append("t=2&userId=1718&WD_UUID=");
		szBuf.append(Database.getInstance().getBDID());
		szBuf.append("&WD_CLIENT_TYPE=0");
		szBuf.append("&WD_UA=");
		szBuf.append(GlobalVar._szPhoneType);
		szBuf.append("&WD_VERSION=");
		szBuf.append("1.0.0");
		szBuf.append("&WD_CHANNELID=");
		szBuf.append(GlobalVar._szChannel);
		szBuf.append("&WD_RESOLUTION=");
		szBuf.append("&WD_SYSTEM_VERSION=");
		// Spaces in the OS release become underscores so none reach the query raw, e.g. "4.4 W"
		// gives "4.4_W".
		szBuf.append(Build.VERSION.RELEASE.replace(' ','_'));
		szBuf.append("&WD_OS_TYPE=0");
		szBuf.append("&WD_SIM=");
		szBuf.append(GlobalVar._szIMSI);
		szBuf.append("&WD_PRODUCT_TYPE=");
		szBuf.append(3001);
		szBuf.append("&WD_PHONE_NUMBER=");
		szBuf.append("&WD_NETWORK_TYPE=0");
		
		// The paging parameter is added only when an earlier response left a non-empty id.
		if(lastContId == null || lastContId.length()<=0)
		{}
		else
		{
			szBuf.append("&lastContId=");
			szBuf.append(lastContId);
		}
		
		Log.e("---------------", szBuf.toString());
		WebTool.getStreamFromHttp(szBuf.toString(), new WebTool.WebToolListener() {
			public void parseStream(InputStream rcvStream, int nRspCode) {
				
				if (rcvStream != null) {
					try {  
						ObjectMapper mapper = new ObjectMapper();						
						JsonNode jsonRoot;

						jsonRoot = mapper.readTree(rcvStream);
						JsonNode temp = jsonRoot.findValue("hasNext");
						if(temp != null)
							hasNext = temp.getTextValue();
						JsonNode data = jsonRoot.findValue("data");
						
						if(data != null)
							for (int i = 0; i < data.size(); i++) {    
								JsonNode node = data.get(i);	
								MatchInfo mi = new MatchInfo(node);
								// Set before the type filter, so a skipped entry still moves the
								// paging position.
								lastContId = mi.contentId;
								if("0".equals(mi.types))
									infoList.add(mi);
								
						}  
					}
					catch (JsonProcessingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}  

				}

			}
		});
		
		return null;
	}




}
