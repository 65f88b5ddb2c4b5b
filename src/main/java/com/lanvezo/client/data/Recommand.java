/*
 * Plain mutable holder of nine public string fields, each starting as an empty string rather than
 * null.
 */
package com.lanvezo.client.data;

public class Recommand {
public String sourceType="";
public String contentId ="";
public String channelId="";
public String img="";
public String title="";
public String addtime="";
public String videotime="";
public String videosize="";
public String packageId="";
}
