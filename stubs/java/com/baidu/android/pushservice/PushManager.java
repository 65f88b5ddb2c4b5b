/*
 * Stand-in for Baidu Cloud Push's PushManager (binds the app to the push service). Plain: no
 * push service is started.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
		Log.d("PushManager", "startWork " + loginType + " " + apiKey);
	}
}
