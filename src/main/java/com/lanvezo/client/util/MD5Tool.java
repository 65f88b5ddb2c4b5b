package com.lanvezo.client.util;

import com.eltelin.core.ReqBase;

public class MD5Tool {
	/** The MD5 of the text as 32 lower-case hex digits. */
	public static String MD5Encode(String s) {
		return ReqBase.encryptMD5(s);
	}
}
