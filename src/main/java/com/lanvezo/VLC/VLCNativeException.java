/*
 * A checked exception type for the player code to throw and catch.
 */
package com.lanvezo.VLC;

public class VLCNativeException extends Exception {
	private static final long serialVersionUID = 1L;
}
