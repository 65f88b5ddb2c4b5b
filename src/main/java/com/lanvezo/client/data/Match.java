/*
 * Mutable holder of three int fields starting at zero and five strings starting empty.
 */
package com.lanvezo.client.data;

public class Match {
	public int hometeamid=0;
	public int visitteamid=0;
	public int status=0;
	public String begintime="";
	public String contentId="";
	public String packageId="";
	public String channelId="";
	public String delay="";
}
