/*
 * Stand-in for Baidu Mobile Statistics' StatService (custom event reporting). Plain: events are
 * only logged.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	public static void onEvent(Context context, String eventId, String label, int acc) {
		Log.d("StatService", eventId + " " + label + " " + acc);
	}
}
