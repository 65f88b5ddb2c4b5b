/*
 * Fills a record from a Jackson JSON tree by copying eight text values by field name; any value
 * not found stays null.
 */
package com.lanvezo.client.data;

import org.codehaus.jackson.JsonNode;

public class MatchInfo {
	public String contentId;
	public String types;
	public String name;
	public String summary;
	public String gameName;
	public String picUrl;
	public String pubTime;
	public String detailUrl;
	
	public MatchInfo(JsonNode node){
		// A null node leaves every field null.
		if(node==null) return;
		// findValue searches this node and its descendants and returns the first match, so a
		// nested object with the same key can supply the value; getTextValue gives null for
		// non-text nodes such as numbers.
		JsonNode jn = node.findValue("contentId");
		if(jn!=null){
			this.contentId=jn.getTextValue();
		}
		
		jn = node.findValue("types");
		if(jn!=null){
			this.types=jn.getTextValue();
		}
		
		jn = node.findValue("name");
		if(jn!=null){
			this.name=jn.getTextValue();
		}
		
		jn = node.findValue("summary");
		if(jn!=null){
			this.summary=jn.getTextValue();
		}
		
		jn = node.findValue("gameName");
		if(jn!=null){
			this.gameName=jn.getTextValue();
		}
		
		jn = node.findValue("picUrl");
		if(jn!=null){
			this.picUrl=jn.getTextValue();
		}
		
		jn = node.findValue("pubTime");
		if(jn!=null){
			this.pubTime=jn.getTextValue();
		}
		
		jn = node.findValue("detailUrl");
		if(jn!=null){
			this.detailUrl=jn.getTextValue();
		}
	}
}
