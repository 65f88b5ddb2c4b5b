/*
 * Adapts an Android VideoView to the PlayerAdapter contract and relays its prepared, completion
 * and error events to the observers. For http and https URLs, setPlayUrl resolves redirects on a
 * background thread and posts the final URL back to the adapter's handler, where the video is
 * loaded; any other path is treated as a local file. Playback starts by itself in onPrepared, and
 * suspend and resume keep the position in mPositionWhenPaused.
 */
package com.lanvezo.player.adapter;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.VideoView;

import com.lanvezo.player.BasePlayer;
import com.lanvezo.player.vlc.accesslog.AccessLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class APlayerAdapter extends PlayerAdapter implements MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener {
	
	private VideoView mVideoView;
	/**
	 * -1 means no saved position; suspend() stores one and resume() seeks to it once, then clears
	 * it.
	 */
	private int mPositionWhenPaused = -1;
	/**
	 * The handler is created in the constructor, so posted work runs on the constructing thread's
	 * looper.
	 */
	private Handler mHandler;
	/**
	 * Incremented by setPlayUrl() and stop(); a pending redirect result only applies if it still matches.
	 */
	private int mPlayRequest;
	
	public APlayerAdapter(VideoView video,BasePlayer basePlayer) {
		super(basePlayer);
		mVideoView = video;
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);
		mHandler = new Handler();
	}
	
	@Override
	public void initAccessLog(AccessLog accessLog) {
	}

	@Override
	public String getAccessLog() {
		return null;
	}

	@Override
	public void setPlayUrl(final String playUrl, final int msec) {
		mPositionWhenPaused = -1;
		// Example: a first call takes request 1 and starts a lookup. If setPlayUrl or stop() runs
		// before the lookup finishes, mPlayRequest becomes 2 and the posted result for request 1
		// is dropped. A null or empty URL still advances the counter.
		final int request = ++mPlayRequest;
		if(!TextUtils.isEmpty(playUrl)){
			if(playUrl.startsWith("http://") || playUrl.startsWith("https://")){
				// Resolve redirects off the UI thread, then start playback on it
				new Thread(new Runnable() {
					@Override
					public void run() {
						final String redirectedUrl = getRedirectedUrl(playUrl);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (request != mPlayRequest) {
									return;
								}
								if (redirectedUrl == null) {
									// the lookup failed: the observers hear of it as a player error
									onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
									return;
								}
								Uri uri = Uri.parse(redirectedUrl);
								mVideoView.setVideoURI(uri);
								mVideoView.seekTo(msec);
								mVideoView.requestFocus();
							}
						});
					}
				}).start();
			}else{
				// A URL without an http or https scheme is taken as a filesystem path and is
				// loaded at once on the calling thread.
				Uri uri = Uri.parse("file://"+playUrl);
				mVideoView.setVideoURI(uri);
				mVideoView.seekTo(msec);
				mVideoView.requestFocus();
			}
		}
	}

	@Override
	public void play() {
		mVideoView.start();
	}

	@Override
	public void pause() {
		mVideoView.pause();
	}

	@Override
	public void stop() {
		mPlayRequest++;
		mVideoView.stopPlayback();
		mVideoView.destroyDrawingCache();
		mPositionWhenPaused = -1;
	}

	@Override
	public void resume() {
		if (mPositionWhenPaused >= 0) {
			seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
	}

	@Override
	public void suspend() {
		mPositionWhenPaused = getCurrentPosition();
		pause();
	}

	@Override
	public void exit() {
		// Order: the video is paused, the history is saved, stop() ends playback, and finish()
		// closes the activity last.
		pause();
		mBasePlayer.saveHistoryRecord();
		stop();
		mBasePlayer.finish();
	}

	@Override
	public int getDuration() {
		// A duration set through setDuration (0 or more) takes precedence over the one VideoView
		// reports.
		return mDuration >= 0? mDuration : mVideoView.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mVideoView.getCurrentPosition();
	}

	@Override
	public void seekTo(int msec) {
		mVideoView.seekTo(msec);
	}

	@Override
	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	@Override
	public void changeDisplayMode() {
		
	}

	@Override
	public int snapshot(String szFilePath) {
		return -1;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			for (PlayerCtrlObserver observer : mPlayerCtrlObservers)
				observer.onCompletion(this);
		}		
	}
	

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			for (PlayerCtrlObserver observer : mPlayerCtrlObservers)
				observer.onError(this);
		}
		// Returning false tells MediaPlayer that the error was not handled, so the platform's own
		// error handling still runs after the observers.
		return false;
	}
	
	private String getRedirectedUrl(String playUrl){
		String uri = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(playUrl);
			conn = (HttpURLConnection)url.openConnection();
			// Asking for the response code makes the connection follow any redirects, and getURL()
			// then gives the final address. On failure the method returns null, which setPlayUrl
			// turns into an error event.
			conn.getResponseCode();
			URL urlReDirect = conn.getURL();
			uri = urlReDirect.toString();
		} catch (IOException e) {
			e.printStackTrace();
			uri = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return uri;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// Playback starts here once the video is prepared, so callers need not call play() after
		// setPlayUrl.
		mVideoView.requestFocus();
		mVideoView.start();
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			for (PlayerCtrlObserver observer : mPlayerCtrlObservers)
				observer.onPrepared(this);
		}
	}
}
