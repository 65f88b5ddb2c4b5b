/*
 * Plain mutable holder of nine public string fields, each starting as an empty string rather than
 * null.
 */
package com.lanvezo.client.data;

public class Banner {
	public String title="";
	public String bannerId="";
	public String contentId="";
	public String channelId="";
	public String imageFile="";
	public String type="";
	public String linkFlag="";
	public String adurl="";
	public String packageId="";
}
