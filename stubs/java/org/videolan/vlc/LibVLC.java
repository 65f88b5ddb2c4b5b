/*
 * Stand-in for libVLC's (old Android API) native player, used by VPlayerView_v3: it decodes and
 * shows nothing. It keeps the media, the time and the play state, and reports playing, paused and
 * stopped through the EventManager as libVLC does.
 */
package org.videolan.vlc;

import android.view.Surface;

public class LibVLC {
	private static LibVLC sInstance;
	private String mMedia;
	private long mTime;
	private boolean mPlaying;

	public static synchronized LibVLC getInstance() throws LibVlcException {
		if (sInstance == null) {
			sInstance = new LibVLC();
		}
		return sInstance;
	}

	public String getMedia() {
		return mMedia;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void attachSurface(Surface surface, Object player, int width, int height) {
	}

	public void detachSurface() {
	}

	public void readMedia(String url) {
		mMedia = url;
		mTime = 0;
	}

	public void play() {
		mPlaying = true;
		EventManager.getInstance().callback(EventManager.MediaPlayerPlaying);
	}

	public void pause() {
		mPlaying = false;
		EventManager.getInstance().callback(EventManager.MediaPlayerPaused);
	}

	public void stop() {
		mPlaying = false;
		EventManager.getInstance().callback(EventManager.MediaPlayerStopped);
	}

	public void destroy() {
		mPlaying = false;
	}

	public long getTime() {
		return mTime;
	}

	public void setTime(long time) {
		mTime = time;
	}

	public long getLength() {
		return 0;
	}
}
