package com.lanvezo.client.util;

import java.util.regex.Pattern;

public class CheckTool {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern PWD = Pattern.compile("^\\w+$");

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	/** Letters, digits and '_' only: no special characters. */
	public static boolean isPwd(String s) {
		return s != null && PWD.matcher(s).matches();
	}
}
