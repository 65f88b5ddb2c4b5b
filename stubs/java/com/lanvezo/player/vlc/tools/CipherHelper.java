/*
 * Stand-in for the CDN token helper of the VLC player library (its algorithm and key are not
 * here): the token is the current time in seconds, in hex.
 */
package com.lanvezo.player.vlc.tools;

public class CipherHelper {
	public static String generateCDNToken() {
		return Long.toHexString(System.currentTimeMillis() / 1000);
	}
}
