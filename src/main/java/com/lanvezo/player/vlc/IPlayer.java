package com.lanvezo.player.vlc;

import com.lanvezo.player.vlc.accesslog.AccessLog;

import java.util.List;
import java.util.Map;

/**
 * A video view that plays one source at a time (the VLC view of the layouts, id vlc). Times are in
 * milliseconds; events go to the PlayerEventListner.
 */
public interface IPlayer {

	public interface PlayerEventListner {
		void onPrepared(IPlayer player);

		void onBuffering(IPlayer player);

		void onCompletion(IPlayer player);

		boolean onError(IPlayer player);

		void onHLSConnect(IPlayer player);
	}

	public interface MultiAudioFoundListner {
		void onMultiAudioFoundListner(IPlayer player, List<String> audioList);
	}

	void setPlayerEventListner(PlayerEventListner listener);

	void setOnMultiAudioFoundListner(MultiAudioFoundListner listener);

	void initAccessLog(AccessLog accessLog);

	String retrieveAccessLog();

	void setDataSource(String url, int msec);

	void setDataSource(String url, Map<String, String> headers);

	void play();

	void pause();

	void stop();

	void resume();

	void suspend();

	void release();

	int getDuration();

	int getCurrentPosition();

	void seekTo(int msec);

	boolean isPlaying();

	void changeSurfaceMode();

	int snapshot(String path);

	/** The bandwidths (bit/s) of an HLS stream's variants, null if it has none. */
	int[] getBandwidthList();

	/** -1 lets the player choose. */
	void switchBandwidthIndex(int index);

	/** Bytes per second. */
	int getCurrentDownloadSpeed();
}
