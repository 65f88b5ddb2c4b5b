package com.lanvezo.iptv.plugin.aidl;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.List;

/**
 * Binds the play-data plug-in service, which another app declares for the intent's action: Android 5+
 * refuses an implicit service intent, so the action is first resolved to that app's component.
 */
public final class PlayDataPlugin {
	/** Returns false, as a failed bind does, when no installed app serves the action. */
	public static boolean bind(Context context, Intent intent, ServiceConnection conn) {
		List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
		if (found.isEmpty())
			return false;
		ServiceInfo service = found.get(0).serviceInfo;
		return context.bindService(intent.setClassName(service.packageName, service.name), conn, Context.BIND_AUTO_CREATE);
	}
}
