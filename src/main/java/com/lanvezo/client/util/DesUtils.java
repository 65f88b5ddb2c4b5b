package com.lanvezo.client.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Decrypts the key server's reply: Base64 text of DES (ECB, PKCS5 padding) under the key shared
 * with that server.
 */
public class DesUtils {
	private static final String KEY = "lvzcmcc1";

	/** The plain UTF-8 text, or null when the text does not decrypt. */
	public static String des(String text) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("utf-8"))));
			return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "utf-8");
		} catch (Exception e) {
			Logger.error("DesUtils", e.toString());
			return null;
		}
	}
}
