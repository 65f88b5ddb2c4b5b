package com.lanvezo.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.client.main.MainApplication;

import java.util.UUID;

/**
 * The client's settings and account data (username, usercode, periods, ...), kept in the
 * application's SharedPreferences so that a login outlives the process. A missing key reads as "".
 */
public class Database {
	private static Database _instance = new Database();

	public static Database getInstance() {
		return _instance;
	}

	private SharedPreferences prefs() {
		return MainApplication.GetAppContext().getSharedPreferences("com.lanvezo.client.db", Context.MODE_PRIVATE);
	}

	public void setDB(String key, String value) {
		prefs().edit().putString(key, value == null ? "" : value).commit();
	}

	public void setDB(String key, int value) {
		setDB(key, String.valueOf(value));
	}

	public String getDBString(String key) {
		return prefs().getString(key, "");
	}

	public boolean isLogin() {
		return getDBString("username").length() > 0 && getDBString("usercode").length() > 0;
	}

	/** This install's device id, made once and kept. */
	public String getBDID() {
		String bdid = getDBString("bdid");
		if (bdid.length() == 0) {
			bdid = UUID.randomUUID().toString().replace("-", "");
			setDB("bdid", bdid);
		}
		return bdid;
	}
}
