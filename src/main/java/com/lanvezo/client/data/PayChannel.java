/*
 * Mutable holder of four string fields, each starting as an empty string.
 */
package com.lanvezo.client.data;

public class PayChannel {
public String payid="";
public String payName="";
public String intro="";
public String pay="";
}
