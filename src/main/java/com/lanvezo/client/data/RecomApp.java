/*
 * Plain mutable holder of nine string fields, each starting as an empty string.
 */
package com.lanvezo.client.data;

public class RecomApp {
	public String appId ="";
	public String appName="";
	public String appImg="";
	public String appVer="";
	public String appSize="";
	public String appDate="";
	public String appReq="";
	public String appUrl="";
	public String appDesc="";
}
