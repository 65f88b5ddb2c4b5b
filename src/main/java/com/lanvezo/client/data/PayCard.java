/*
 * Mutable holder of six string fields, each starting as an empty string.
 */
package com.lanvezo.client.data;

public class PayCard {
public String name="";
public String priceid="";
public String price="";
public String day="";
public String plus="";
public String intro1="";
}
