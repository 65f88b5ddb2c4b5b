/*
 * Base class for the playback back ends. Subclasses implement the abstract controls; this class
 * holds the owning BasePlayer, an optional duration override and the set of observers. Its helper
 * methods send program info, control enabling and volume-key events to each registered observer,
 * and pass binder and episode-index queries on to the BasePlayer.
 */
package com.lanvezo.player.adapter;

import android.os.Bundle;

import com.lanvezo.iptv.plugin.aidl.IPlayDataService;
import com.lanvezo.iptv.plugin.aidl.PlayData;
import com.lanvezo.player.BasePlayer;
import com.lanvezo.player.vlc.accesslog.AccessLog;

import java.util.HashSet;
import java.util.Set;

public abstract class PlayerAdapter {
	protected BasePlayer mBasePlayer;
	/**
	 * -1 means no override; each subclass decides whether to consult this value.
	 */
	protected int mDuration = -1;
	/**
	 * A HashSet, so registering the same observer twice keeps one entry, and the notification
	 * order is unspecified.
	 */
	protected Set<PlayerCtrlObserver> mPlayerCtrlObservers = new HashSet<PlayerCtrlObserver>();
    
    public PlayerAdapter(BasePlayer basePlayer){
    	mBasePlayer = basePlayer;
    }
    
    public void setDuration(int duration){
    	mDuration = duration;
    }
    
    public abstract void setPlayUrl(String playUrl, int startTime);
    
	public abstract void play();
	
	public abstract void pause();
	
	public abstract void resume();
	
	public abstract void suspend();
	
	public abstract void changeDisplayMode();
	
	public abstract void stop();
	
	public abstract void exit();
	
	public abstract int getCurrentPosition();
	
	public abstract void seekTo(int msc);
	
	public abstract int getDuration();
	
	public abstract boolean isPlaying();
	
	public abstract int snapshot(String szFilePath);
	
	public abstract String getAccessLog();
	
	public abstract void initAccessLog(AccessLog accessLog);
	
	public void setProgramInfo(PlayData data, int status, Bundle bundle) {
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			for (PlayerCtrlObserver observer : mPlayerCtrlObservers)
				observer.onProgramInfoUpdate(data, status, bundle);
		}
	}
	
	public void setEnableCtrl(boolean enable) {
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			for (PlayerCtrlObserver observer : mPlayerCtrlObservers)
				observer.onEnabledCtrl(this, enable);
		}
	}
	
	public void volumeDown() {
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			for (PlayerCtrlObserver observer : mPlayerCtrlObservers)
				observer.onKeyDownVolumeDown();
		}
	}
	
	public void volumeUp() {
		if (mPlayerCtrlObservers != null && mPlayerCtrlObservers.size() > 0) {
			for (PlayerCtrlObserver observer : mPlayerCtrlObservers)
				observer.onKeyDownVolumeUp();
		}		
	}
	
	public IPlayDataService getBinder() {
		// Returns null when no BasePlayer was given.
		return mBasePlayer != null ? mBasePlayer.getBinder() : null;
	}
	
	public int getCurEpsIndex() {
		if (mBasePlayer != null) {
			return mBasePlayer.getCurEpsIndex();
		}
		// Returns episode index 0 when there is no BasePlayer.
		return 0;
	}
    
    public synchronized void registerObserver(PlayerCtrlObserver observer) {
    	// A null observer is ignored here and in unregisterObserver.
    	if (observer != null) {
    		this.mPlayerCtrlObservers.add(observer);
    	}
    }
    
    public synchronized void unregisterObserver(PlayerCtrlObserver observer) {
    	if (observer != null) {
    		this.mPlayerCtrlObservers.remove(observer);
    	}    	
    }
    
    /**
     * Callbacks that adapters fire on playback events; each one receives the adapter, so one
     * observer can tell several players apart.
     */
    public interface PlayerCtrlObserver {
    	public void onPrepared(PlayerAdapter player);
    	public void onCompletion(PlayerAdapter player);
    	public void onError(PlayerAdapter player);
    	public void onBuffering(PlayerAdapter player);
    	public void onEnabledCtrl(PlayerAdapter player, boolean enable);
    	public void onProgramInfoUpdate(PlayData data, int status, Bundle bundle);
    	public void onKeyDownVolumeDown();
    	public void onKeyDownVolumeUp();
    }	
}
