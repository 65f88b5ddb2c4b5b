/*
 * Adapts an IPlayer view to the PlayerAdapter contract by passing each control call straight to
 * it. The adapter registers itself as the view's event listener, so prepared, buffering,
 * completion and error events reach every observer. It also hands the access log to the view and
 * reads it back.
 */
package com.lanvezo.player.adapter;

import android.text.TextUtils;

import com.lanvezo.player.BasePlayer;
import com.lanvezo.player.vlc.IPlayer;
import com.lanvezo.player.vlc.accesslog.AccessLog;

public class VLCPlayerAdapter extends PlayerAdapter implements IPlayer.PlayerEventListner {
	private static final String TAG = "VLCPlayerAdapter";
	
	private IPlayer mPlayer;

	public VLCPlayerAdapter(IPlayer player,BasePlayer basePlayer) {
		super(basePlayer);
		mPlayer = player;
		mPlayer.setPlayerEventListner(this);
	}
	
	@Override
	public void initAccessLog(AccessLog accessLog) {
		mPlayer.initAccessLog(accessLog);
	}
	
	@Override
	public void setPlayUrl(String playUrl, int msec) {
		// A null or empty URL is ignored, and any current source stays in place.
		if(!TextUtils.isEmpty(playUrl)){
			mPlayer.setDataSource(playUrl, msec);
		}
	}

	@Override
	public void play() {
		mPlayer.play();
	}

	@Override
	public void pause() {
		mPlayer.pause();
	}

	@Override
	public void stop() {
		mPlayer.stop();
	}
	
	@Override
	public void resume() {
		mPlayer.resume();
	}

	@Override
	public void suspend() {
		mPlayer.suspend();
	}

	@Override
	public void exit() {
		// exit() saves the history and uploads the access log before finishing the activity; it
		// does not call stop() itself.
		mBasePlayer.saveHistoryRecord();
		mBasePlayer.uploadAccessLog();
		mBasePlayer.finish();
	}

	@Override
	public int getDuration() {
		// mDuration from setDuration is not consulted here; the length always comes from the view.
		return mPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	@Override
	public void seekTo(int msec) {
		 mPlayer.seekTo(msec);
	}

	@Override
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	@Override
	public void changeDisplayMode() {
		mPlayer.changeSurfaceMode();
	}

	@Override
	public int snapshot(String szFilePath) {
		mPlayer.snapshot(szFilePath);
		// Returns 0 whatever the view does with the snapshot.
		return 0;
	}

	@Override
	public void onPrepared(IPlayer view) {
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			for (PlayerCtrlObserver observer : mPlayerCtrlObservers)
				observer.onPrepared(this);
		}		
	}

	@Override
	public void onBuffering(IPlayer view) {
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			for (PlayerCtrlObserver observer : mPlayerCtrlObservers)
				observer.onBuffering(this);
		}
	}

	@Override
	public void onCompletion(IPlayer view) {
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			for (PlayerCtrlObserver observer : mPlayerCtrlObservers)
				observer.onCompletion(this);
		}		
	}

	@Override
	public boolean onError(IPlayer view) {
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			for (PlayerCtrlObserver observer : mPlayerCtrlObservers)
				observer.onError(this);
		}
		// Returns false after every observer has been told of the error.
		return false;
	}

	@Override
	public void onHLSConnect(IPlayer view) {
	}

	@Override
	public String getAccessLog() {
		return mPlayer.retrieveAccessLog();
	}
	
}
