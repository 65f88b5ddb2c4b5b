/*
 * Loads one news item's details as JSON from a URL and keeps the text fields in public strings.
 * doInfoDetail stores the URL in detailUrl before calling runAsyncTask, because asyncTaskWorking
 * reads that field to make the request. A field missing from the response's "data" node leaves its
 * earlier value in place.
 */
package com.lanvezo.client.model;

import android.os.Handler;

import com.lanvezo.client.util.WebTool;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class InfoDetailModel extends BaseModel{
	
	public String detailUrl;
	public String info_name;
	public String info_picUrl;
	public String info_author;
	public String info_pubTime;
	public String info_content;

	public void doInfoDetail(String url,int state,Handler handler)
	{   
		this.detailUrl = url;
		runAsyncTask(state,handler);
		
	
	}
	
	@Override
	protected String asyncTaskWorking(String... params) {	
		WebTool.getStreamFromHttp(detailUrl, new WebTool.WebToolListener() {
			public void parseStream(InputStream rcvStream, int nRspCode) {
				
				if (rcvStream != null) {
					try {  
						ObjectMapper mapper = new ObjectMapper();						
						JsonNode jsonRoot;

						jsonRoot = mapper.readTree(rcvStream);
						// findValue searches the whole tree, so "data" is found even when nested;
						// if it is absent, no field changes.
						JsonNode data = jsonRoot.findValue("data");
						
						if(data != null)
						{
							JsonNode temp = data.findValue("name");
							if(temp != null)
								info_name = temp.getTextValue();
							
							temp = data.findValue("picUrl");
							if(temp != null)
								info_picUrl = temp.getTextValue();
							
							temp = data.findValue("author");
							if(temp != null)
								info_author = temp.getTextValue();
							
							temp = data.findValue("pubTime");
							if(temp != null)
								info_pubTime = temp.getTextValue();
							
							temp = data.findValue("content");
							if(temp != null)
							{
								// Content gets an eight-space lead and each newline becomes a
								// blank line plus a seven-space indent. For example, "A\nB"
								// becomes eight spaces, A, two newlines, seven spaces, B.
								info_content = "        ";
								info_content += temp.getTextValue();
								info_content = info_content.replaceAll("\n", "\n\n       ");
							}
								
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
		
		// Always null; results stay in the fields.
		return null;
	}




}
