/*
 * Mutable record of detail and time strings, with userFlag defaulting to FLAG_SYSTEM.
 */
package com.lanvezo.client.data;

public class BackInfo {
public static final String FLAG_USER="user";
public static final String FLAG_SYSTEM="system";
public String userFlag=FLAG_SYSTEM;
public String detail="";
public String time="";
}
