/*
 * Starts the player screens through implicit intents and picks which native playback library
 * version the device should use. getLibVersion returns 2 for API level 14 and newer; below that it
 * reads /proc/cpuinfo and returns 1 only for ARMv6 processors.
 */
package com.lanvezo.player;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class StartPlayerUtil {
	public static final String TAG = "StartPlayerUtil";
	
	/**
	 * This always routes to the VPlayer screen; switchToAPlayer runs only when it is called
	 * directly.
	 */
	public static void switchToPlayer(Context context, Bundle extras) {
		switchToVPlayer(context, extras);
	}
	
	public static void switchToVPlayer(Context context, Bundle extras) {
		Intent intent = new Intent();
		// The category is set to the calling app's package name, which limits the implicit intent
		// to activities that declare it. SINGLE_TOP reuses the activity if it is already on top
		// instead of stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setAction("com.lanvezo.player.PlayVideo");
		intent.addCategory(context.getPackageName());
		intent.putExtras(extras);
		context.startActivity(intent);
	}
	
	public static void switchToAPlayer(Context context, Bundle extras) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setAction("com.lanvezo.aplayer.PlayVideo");
		intent.addCategory(context.getPackageName());
		intent.putExtras(extras);
		context.startActivity(intent);
	}
	
	public static int getLibVersion() {
		int ret = 2;
		if(Build.VERSION.SDK_INT >= 14) {
			Log.d(TAG, "Loading vlc2 for android 4.x");
			ret = 2;
		} 
		else {
			String info = StartPlayerUtil.getProcessorInfo();
			// Example: on API level 10, a cpuinfo line containing "ARMv6" gives 1, and any other
			// processor text gives 2.
			if(info.indexOf("ARMv6") >= 0) {
				Log.d(TAG, "Loading vlc for android 2.x");
				ret = 1;
			} 
			else {
				Log.d(TAG, "Loading vlc2 for android 4.x");
				ret = 2;
			}
		}
		return ret;
	}
	
	private static String getProcessorInfo() {
		String str = null;
		String strLine = "";
		Process pp = null;
		LineNumberReader input = null;
		try {
			// Runs cat as a separate process and reads its output line by line, joining the lines
			// with CRLF. The finally block closes the reader and destroys the process whether or
			// not reading failed.
			pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);
			str = "";

			while ((strLine = input.readLine()) != null) {
				str += strLine;
				str += "\r\n";
				if (strLine.indexOf("BogoMIPS") >= 0) {
					strLine.replace("BogoMIPS", "").replace(":", "").replace(" ", "");
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (pp != null) {
				pp.destroy();
			}
		}

		return str;
	}
}
