/*
 * Turns player engine callbacks into Android Handler messages, so a receiver on the handler's
 * thread can update the screen. Each Notify_ method builds a message whose what field is one of
 * the constants below, puts its number in arg1 or in a Bundle, and posts it. If no handler has
 * been set, the call does nothing. The handler is static, so every instance shares whichever
 * handler was set last.
 */
package com.lanvezo.player.DTA;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanvezo.VLC.INotifier;

import java.util.ArrayList;

public class Notifier implements INotifier {

	/**
	 * Codes from 0x100 upward mark playback events and codes from 0x200 upward mark progress and
	 * log messages; a receiver switches on Message.what against these values.
	 */
	public final static int GUI_COMPLETE_NOTIFIER = 0x100;
	public final static int GUI_DOWNLOADED_NOTIFIER = 0x101;
	public final static int GUI_ERROR_NOTIFIER = 0x102;
	public final static int GUI_READY_NOTIFIER = 0x103;
	public final static int GUI_Buffering = 0x104;
	public final static int GUI_ChangeRate = 0x105;
	public final static int NEXT_CLIP = 0x106;	
	public final static int GUI_Buffered = 0x107;
	public final static int DTA_SYNC_PROGRESS = 0x201;
	public final static int DTA_UPDATE_PROGRESS = 0x202;
	public final static int DEBUG_LOG = 0x203;
	private final String TAG = "Notifier";

	/**
	 * Because this field is static, setHandler on any instance replaces the target for all
	 * instances.
	 */
	protected static Handler g_msgHandler;

	public ArrayList<Boolean> doneFlag = new ArrayList<Boolean>();

	@Override
	public void setHandler(Handler handler) {
		g_msgHandler = handler;
	}

	public Handler gethandler() {
		return g_msgHandler;
	}

	@Override
	public void Notify_Complete() {
		if (g_msgHandler != null) {
			g_msgHandler.sendEmptyMessage(GUI_COMPLETE_NOTIFIER);
			Log.i(TAG, "Play-Complete");
		}
	}

	@Override
	public void Notify_DidDownload(int index) {
		if (g_msgHandler != null) {
			// The receiver reads the clip index from the Bundle key "Index" here, not from arg1.
			Message m = new Message();
			m.what = GUI_DOWNLOADED_NOTIFIER;
			Bundle b = new Bundle();
			b.putInt("Index", index);
			m.setData(b);
			g_msgHandler.sendMessage(m);
			Log.i("DidDownload", "Clip " + index);
		}
	}

	@Override
	public void Notify_Error() {
		if (g_msgHandler != null) {
			g_msgHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);
			Log.i(TAG, "Error");
		}
	}

	@Override
	public void Notify_ReadyForPlaying(int index) {

		if (g_msgHandler != null) {
			Message m = new Message();
			m.what = GUI_READY_NOTIFIER;
			// Unlike the download and buffering messages, this message carries the index in arg1.
			m.arg1 = index;
			g_msgHandler.sendMessage(m);
		}
	}

	@Override
	public void Notify_Buffering(int index) {
		if (g_msgHandler != null) {
			Message m = new Message();
			m.what = GUI_Buffering;
			Bundle b = new Bundle();
			b.putInt("Index", index);
			m.setData(b);
			g_msgHandler.sendMessage(m);
		}
	}

	@Override
	public void Notify_ChangeRate() {

		if (g_msgHandler != null) {
			g_msgHandler.sendEmptyMessage(GUI_ChangeRate);
		}
	}
	public void Notify_NextClip(int index){
		if (g_msgHandler != null) {
			Message m = new Message();
			m.what = NEXT_CLIP;
			m.arg1 = index;
			g_msgHandler.sendMessage(m);
		}
	}
	public void Notify_Buffered(){
		if (g_msgHandler != null) {
			Message m = new Message();
			m.what = GUI_Buffered;
			g_msgHandler.sendMessage(m);
		}
	}

	@Override
	public void Notify_SyncProgress(int nProgress) {
		if (g_msgHandler != null) {
			Message m = new Message();
			m.what = DTA_SYNC_PROGRESS;
			m.arg1 = nProgress;
			g_msgHandler.sendMessage(m);
		}
	}

	@Override
	public void Notify_UpdateProgress(final int nPos) {
		if (g_msgHandler != null) {
			Message m = new Message();
			m.what = DTA_UPDATE_PROGRESS;
			// The position travels in arg1; posting it through the handler lets the receiver touch
			// its views on the handler's own thread.
			m.arg1 = nPos;
			Log.e("time", "arg1 = " + m.arg1);
			g_msgHandler.sendMessage(m);
		}
	}

	@Override
	public void Notify_Log(String TAG, String strInfo) {
		if (g_msgHandler != null) {
			Message m = new Message();
			m.what = DEBUG_LOG;
			// Both strings go into the Bundle under "tag" and "info"; the parameter named TAG
			// shadows the class field.
			Bundle b = new Bundle();
			b.putString("tag", TAG);
			b.putString("info", strInfo);
			m.setData(b);
			g_msgHandler.sendMessage(m);
		}
	}
}
