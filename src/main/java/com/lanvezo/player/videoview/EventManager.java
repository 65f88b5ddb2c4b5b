/*
 * Forwards player event codes to a Handler as messages whose data Bundle carries the code under
 * "event". The handler field is static, so each new EventManager replaces it for all instances.
 */
package com.lanvezo.player.videoview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class EventManager
{
	/** Media player playing */
	public static final int MediaPlayerPlaying = 260;
	/** Media player paused */
	public static final int MediaPlayerPaused = 261;
	/** Media player stopped */
	public static final int MediaPlayerStopped = 262;
	/** Media player end reached */
	public static final int MediaPlayerEndReached = 265;

	static Handler mEventHandler;

	public EventManager(Handler eventHandler)
	{
		mEventHandler = eventHandler;
	}

	public void callback(int nEventType)
	{
		Bundle msgData = new Bundle();
		msgData.putInt("event", nEventType);

		Message msg = Message.obtain();
		msg.setData(msgData);
		msg.setTarget(mEventHandler);
		msg.sendToTarget();
	}

}
