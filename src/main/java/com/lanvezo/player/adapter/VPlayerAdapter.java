/*
 * Adapts an IVPlayerControl to the PlayerAdapter contract and registers itself as the control's
 * listener. setPlayUrl sets the source and prepares it; OnPrepared then starts playback and tells
 * the observers. Completion, buffering and error callbacks reach every observer the same way.
 */
package com.lanvezo.player.adapter;

import android.util.Log;

import com.lanvezo.player.BasePlayer;
import com.lanvezo.player.videoview.IVPlayerControl;
import com.lanvezo.player.vlc.accesslog.AccessLog;

public class VPlayerAdapter extends PlayerAdapter implements IVPlayerControl.OnVPlayerCtrlListener {
	private static final String TAG = "VPlayerAdapter";

	protected IVPlayerControl mVPlayerControl;

	public VPlayerAdapter(IVPlayerControl playerControl,BasePlayer basePlayer) {
		super(basePlayer);
		mVPlayerControl = playerControl;
		mVPlayerControl.setVPlayerCtrlListener(this);
	}

    @Override
    public void initAccessLog(AccessLog accessLog) {
    }
    
	@Override
	public void setPlayUrl(String playUrl, int msec) {
		if (playUrl != null) {
			// The third argument is true only when the owning player's type is 4. Only null is
			// skipped here, so an empty string is still passed to the control.
			mVPlayerControl.setDataSource(playUrl, msec, mBasePlayer.getType() == 4);
			mVPlayerControl.prepare();
		}
	}

	@Override
	public void play() {
		mVPlayerControl.play();
	}

	@Override
	public void pause() {
		mVPlayerControl.pause();
	}

	@Override
	public void stop() {
		mVPlayerControl.stop();
	}

	/**
	 * There is nothing to restore, since suspend() only pauses the control.
	 */
	@Override
	public void resume() {
	}

	@Override
	public void suspend() {
		this.pause();
	}

	@Override
	public void exit() {
		mBasePlayer.saveHistoryRecord();
		mBasePlayer.finish();
	}

	@Override
	public int getDuration() {
		// The control's time values are narrowed to int to fit the PlayerAdapter contract.
		return (int)mVPlayerControl.getTotalTime();
	}

	@Override
	public int getCurrentPosition() {
		return (int)mVPlayerControl.getCurPos();
	}

	@Override
	public void seekTo(int msec) {
		// Playback is paused before every seek, and seekTo does not resume it afterwards.
		mVPlayerControl.pause();
		mVPlayerControl.seekTo(msec);
	}

	@Override
	public boolean isPlaying() {
		// status 2 means playing
		return mVPlayerControl.getStatus() == 2;
	}

	@Override
	public void changeDisplayMode() {		
		mVPlayerControl.changeSurfaceMode();
	}


	@Override
	public void OnCompleted() {
		Log.d(TAG, "OnCompleted");
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			for (PlayerCtrlObserver observer : mPlayerCtrlObservers)
				observer.onCompletion(this);
		}
	}

	@Override
	public void OnPrepared() {
		// Because playback starts here, a call to setPlayUrl is enough to begin playing.
		mVPlayerControl.play();
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			for (PlayerCtrlObserver observer : mPlayerCtrlObservers)
				observer.onPrepared(this);
		}
	}

	@Override
	public void OnBuffering() {		
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			for (PlayerCtrlObserver observer : mPlayerCtrlObservers)
				observer.onBuffering(this);
		}
	}

	@Override
	public void OnError(String msg) {		
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			for (PlayerCtrlObserver observer : mPlayerCtrlObservers)
				observer.onError(this);
		}
	}
	
	@Override
	public int snapshot(String szFilePath) {
		return mVPlayerControl.snapshot(szFilePath);
	}

	@Override
	public String getAccessLog() {
		return null;
	}

	@Override
	public void OnPlay() {		
	}

	@Override
	public void OnPause() {
	}

	@Override
	public void OnStop() {
	}

}
