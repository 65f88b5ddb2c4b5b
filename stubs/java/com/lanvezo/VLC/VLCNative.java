/*
 * Stand-in for the native VLC/DTA engine (JNI) that VPlayerView drives: it decodes and shows
 * nothing. It keeps the media, the start offset and the play state, and reports through the
 * Notifier as the native side does: ready once the DTA source is set, buffered after a seek.
 */
package com.lanvezo.VLC;

import android.view.Surface;

import com.lanvezo.player.DTA.Notifier;
import com.lanvezo.player.videoview.EventManager;
import com.lanvezo.player.videoview.IVPlayerControl;
import com.lanvezo.player.videoview.PlayerFactory;

public class VLCNative {
	private String mMedia;
	private long mStartTime;
	private boolean mPlaying;

	public void init() throws VLCNativeException {
	}

	public void destroy() {
		mPlaying = false;
	}

	public String getMedia() {
		return mMedia;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public void readMedia(String url) {
		mMedia = url;
	}

	public void shouldPause(boolean pause) {
	}

	public void initDTA(String url, long startTime, boolean isLive) {
		mMedia = url;
		mStartTime = startTime;
		PlayerFactory.GetNotifier().Notify_ReadyForPlaying(0);
	}

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public void stop() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void seek(long seconds) {
		mStartTime = seconds * 1000;
		((Notifier) PlayerFactory.GetNotifier()).Notify_Buffered();
	}

	public long getTime() {
		return 0;
	}

	public int snapshot(String path) {
		return -1;
	}

	public void setEventManager(EventManager em) {
	}

	public void detachEventManager() {
	}

	public void closeAout() {
	}

	public void attachSurface(Surface surface, IVPlayerControl player, int width, int height) {
	}

	public void detachSurface() {
	}

	public float getLastDownloadSpeed() {
		return 0;
	}

	public long getCurDownloadStreamRate() {
		return 0;
	}
}
