/*
 * Adapts a video control object to the player-adapter interface: playback calls are forwarded to
 * mVPlayerControl, and the control's callbacks (OnPrepared, OnPlay, OnCompleted, OnBuffering,
 * OnError) are passed on to each registered PlayerCtrlObserver. A static m_bPlayed flag is set by
 * play and OnPlay and cleared by pause and stop. OnPrepared reads that flag to decide whether to
 * start a newly prepared source. exit saves history on the base player before finishing it.
 */
package com.lanvezo.player.adapter;

import android.util.Log;

import java.util.Iterator;

import com.lanvezo.player.BasePlayer;
import com.lanvezo.player.videoview.IVPlayerControl;

public class VPlayerAdapter_v2 extends VPlayerAdapter implements IVPlayerControl.OnVPlayerCtrlListener {

	private final static String TAG = "VPlayerAdapter_v2";

	public VPlayerAdapter_v2(IVPlayerControl vPlayerControl,
			BasePlayer basePlayer) {
		super(vPlayerControl, basePlayer);
	}

	@Override
	public void setPlayUrl(String playUrl, int afvid) {

		// A null URL is ignored, so no source is set and prepare is not called. The third argument
		// is true only when the base player type equals 4.
		if (playUrl != null) {
			mVPlayerControl.setDataSource(playUrl, afvid,
					mBasePlayer.getType() == 4);
			mVPlayerControl.prepare();
		}

	}

	/**
	 * Static, so one flag is shared by every instance of this adapter rather than kept per
	 * instance.
	 */
	static private volatile  boolean m_bPlayed = false;
	@Override
	public void play() {
		mVPlayerControl.play();
		m_bPlayed = true;
	}

	@Override
	public void pause() {
		mVPlayerControl.pause();
		m_bPlayed = false ;
	}

	/**
	 * Left empty: this call does not change the control or m_bPlayed.
	 */
	@Override
	public void resume() {
	}

	@Override
	public void stop() {
		mVPlayerControl.stop();
		m_bPlayed = false;
	}

	@Override
	public void suspend() {
		// Reuses pause, so suspending also clears m_bPlayed.
		pause();
	}

	@Override
	public void exit() {
		mBasePlayer.saveHistoryRecord();
		mBasePlayer.finish();
	}

	@Override
	public int getDuration() {
		return (int) mVPlayerControl.getTotalTime();
	}

	@Override
	public int getCurrentPosition() {
		return (int) mVPlayerControl.getCurPos();
	}

	@Override
	public void seekTo(int position) {
		mVPlayerControl.seekTo(position);
	}

	@Override
	public boolean isPlaying() {
		// Returns true only when the control reports status 2.
		return (mVPlayerControl.getStatus() == 2);
	}

	@Override
	public void changeDisplayMode() {
		mVPlayerControl.changeSurfaceMode();
	}

	@Override
	public void OnPrepared() {
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			Iterator<PlayerAdapter.PlayerCtrlObserver> it = mPlayerCtrlObservers.iterator();
			while (it.hasNext()) {
				it.next().onPrepared(VPlayerAdapter_v2.this);
			}
		}
	
		
		// If play was requested before or during preparation, playback starts now. After pause or
		// stop the flag is false, and the prepared source stays idle.
		if(m_bPlayed == true){
			mVPlayerControl.play();
		}
		
	}

	@Override
	public void OnPlay() {
		
		Log.d("VPlayerAdapter_v2", "OnPlay");

		// Observers are notified through onPrepared, the same callback that OnPrepared uses.
		m_bPlayed = true;
		
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			Iterator<PlayerAdapter.PlayerCtrlObserver> it = mPlayerCtrlObservers.iterator();
			while (it.hasNext()) {
				it.next().onPrepared(VPlayerAdapter_v2.this);
			} 
		}

	}

	@Override
	public void OnCompleted() {
		Log.d(TAG, "OnCompleted");
		// Calls the control directly rather than stop(), so m_bPlayed keeps its value. The control
		// is stopped before observers get onCompletion.
		mVPlayerControl.stop();

		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			Iterator<PlayerAdapter.PlayerCtrlObserver> it = mPlayerCtrlObservers.iterator();
			while (it.hasNext()) {
				it.next().onCompletion(VPlayerAdapter_v2.this);
			}
		}
	}

	@Override
	public void OnBuffering() {
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			Iterator<PlayerAdapter.PlayerCtrlObserver> it = mPlayerCtrlObservers.iterator();
			while (it.hasNext()) {
				it.next().onBuffering(VPlayerAdapter_v2.this);
			}
		}
	}

	@Override
	public void OnError(String strError) {
		// The error text is not passed on; observers receive only this adapter.
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			Iterator<PlayerAdapter.PlayerCtrlObserver> it = mPlayerCtrlObservers.iterator();
			while (it.hasNext()) {
				it.next().onError(VPlayerAdapter_v2.this);
			}
		}
	}

	@Override
	public int snapshot(String path) {
		return  mVPlayerControl.snapshot(path);
	}

}
