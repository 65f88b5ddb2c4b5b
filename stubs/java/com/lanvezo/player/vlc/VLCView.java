/*
 * Stand-in for the native VLC view of the player library (the IPlayer of the layouts, id vlc): it
 * decodes and shows nothing. It keeps the source, its headers, the position and the play state;
 * after setDataSource it reports onPrepared, and for an HLS (.m3u8) source onHLSConnect with a low
 * and a high variant. reportProgress and reportCompletion stand for what the engine reports while
 * a stream plays.
 */
package com.lanvezo.player.vlc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.player.vlc.accesslog.AccessLog;

import java.util.Map;

/**
 * Playback here is only state. The position changes only through setDataSource, seekTo, stop or
 * reportProgress, and nothing is decoded. getCurrentDownloadSpeed is the chosen HLS variant's
 * bandwidth divided by 8. An index of -1 counts as the first variant, so 400000 gives 50000. It is
 * 0 when not playing or not HLS.
 */
public class VLCView extends View implements IPlayer {
	private static final int[] HLS_BANDWIDTHS = {400000, 800000};

	private PlayerEventListner mListener;
	private AccessLog mAccessLog;
	private String mUrl;
	private Map<String, String> mHeaders;
	private boolean mPlaying;
	private boolean mSuspended;
	private int mPosition;
	private int mDuration;
	private int mBandwidthIndex = -1;

	public VLCView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xff000000);
	}

	public String getUrl() {
		return mUrl;
	}

	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	public int getBandwidthIndex() {
		return mBandwidthIndex;
	}

	public void reportProgress(int duration, int position) {
		mDuration = duration;
		mPosition = position;
	}

	public void reportCompletion() {
		mPlaying = false;
		if (mListener != null) {
			mListener.onCompletion(this);
		}
	}

	@Override
	public void setPlayerEventListner(PlayerEventListner listener) {
		mListener = listener;
	}

	@Override
	public void setOnMultiAudioFoundListner(MultiAudioFoundListner listener) {
	}

	@Override
	public void initAccessLog(AccessLog accessLog) {
		mAccessLog = accessLog;
	}

	@Override
	public String retrieveAccessLog() {
		if (mAccessLog == null || mUrl == null) {
			return null;
		}
		return mAccessLog.getVideoCode() + "|" + mUrl + "|" + mPosition;
	}

	@Override
	public void setDataSource(String url, int msec) {
		open(url, null, msec);
	}

	@Override
	public void setDataSource(String url, Map<String, String> headers) {
		open(url, headers, 0);
	}

	private void open(String url, Map<String, String> headers, int msec) {
		mUrl = url;
		mHeaders = headers;
		mPosition = msec;
		mDuration = 0;
		mBandwidthIndex = -1;
		post(new Runnable() {
			@Override
			public void run() {
				mPlaying = true;
				if (mListener != null) {
					mListener.onPrepared(VLCView.this);
					if (getBandwidthList() != null) {
						mListener.onHLSConnect(VLCView.this);
					}
				}
			}
		});
	}

	@Override
	public void play() {
		mPlaying = mUrl != null;
	}

	@Override
	public void pause() {
		mPlaying = false;
	}

	@Override
	public void stop() {
		mPlaying = false;
		mPosition = 0;
	}

	@Override
	public void resume() {
		if (mSuspended) {
			mSuspended = false;
			mPlaying = true;
		}
	}

	@Override
	public void suspend() {
		if (mPlaying) {
			mSuspended = true;
			mPlaying = false;
		}
	}

	@Override
	public void release() {
		stop();
		mUrl = null;
	}

	@Override
	public int getDuration() {
		return mDuration;
	}

	@Override
	public int getCurrentPosition() {
		return mPosition;
	}

	@Override
	public void seekTo(int msec) {
		mPosition = msec;
	}

	@Override
	public boolean isPlaying() {
		return mPlaying;
	}

	@Override
	public void changeSurfaceMode() {
	}

	@Override
	public int snapshot(String path) {
		return -1;
	}

	@Override
	public int[] getBandwidthList() {
		return mUrl != null && mUrl.contains(".m3u8") ? HLS_BANDWIDTHS.clone() : null;
	}

	@Override
	public void switchBandwidthIndex(int index) {
		mBandwidthIndex = index;
	}

	@Override
	public int getCurrentDownloadSpeed() {
		int[] bandwidths = getBandwidthList();
		if (!mPlaying || bandwidths == null) {
			return 0;
		}
		return bandwidths[Math.max(0, mBandwidthIndex)] / 8;
	}
}
