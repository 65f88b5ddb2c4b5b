/*
 * Stand-in for libVLC's (old Android API) event dispatcher: each event goes to every added Handler
 * as a message whose data holds the event code under "event".
 */
package org.videolan.vlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class EventManager {
	public static final int MediaPlayerPlaying = 260;
	public static final int MediaPlayerPaused = 261;
	public static final int MediaPlayerStopped = 262;

	private static EventManager sInstance;
	private final List<Handler> mHandlers = new ArrayList<Handler>();

	public static synchronized EventManager getInstance() {
		if (sInstance == null) {
			sInstance = new EventManager();
		}
		return sInstance;
	}

	public synchronized void addHandler(Handler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public synchronized void callback(int event) {
		for (Handler handler : mHandlers) {
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt("event", event);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
