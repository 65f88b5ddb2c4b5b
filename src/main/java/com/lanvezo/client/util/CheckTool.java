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

	/** Compares dotted versions part by part, numerically where both parts are numbers, so "1.10" is later than "1.9". */
	public static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int d;
			try {
				int na = Integer.parseInt(sa);
				int nb = Integer.parseInt(sb);
				d = na < nb ? -1 : (na > nb ? 1 : 0);
			} catch (NumberFormatException e) {
				d = sa.compareTo(sb);
			}
			if (d != 0)
				return d;
		}
		return 0;
	}
}
