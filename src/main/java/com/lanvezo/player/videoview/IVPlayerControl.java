/*
 * Contract for a video player control: source setup, prepare, play, pause, stop, seek, position
 * and duration queries, snapshots, surface and display sizing, plus state and surface-mode
 * constants.
 */
package com.lanvezo.player.videoview;

public interface IVPlayerControl
{
	
	public static final int INIT = 0x00;
	public static final int READY = 0x01;
	public static final int PLAY = 0x02;
	public static final int PAUSE = 0x03;
	public static final int BUFFERRING = 0x04;
	public static final int STOP = 0x05;
	public static final int ERROR = 0x06;
	
	/**
	 * Receives download statistics as a kilobyte count and a preformatted speed string.
	 */
	public interface OnDebugInfoListener
	{
		public void OnDownloadInfo(int kB, String speed);
	}

	/**
	 * Callbacks for each player state change; OnError carries a message text.
	 */
	public interface OnVPlayerCtrlListener
	{
		void OnPrepared();

		void OnBuffering();
		
		void OnPlay();

		void OnPause();

		void OnStop();
		
		void OnCompleted();
		
		void OnError(String msg);
	}
	
	void release();
	
	boolean isVlcLoaded();
	
	void prepare();

	/**
	 * Overloads take an optional start time and a live flag.
	 */
	void setDataSource(String src, long startTime, boolean isLive);
	
	void setDataSource(String src, long startTime);
	
	void setDataSource(String src);

	void play();
	
	void stop();

	void changeSurfaceMode();

	void seekTo(long msec);

	void pause();

	int snapshot(String path);

	long getTotalTime();
	
	void setTotalTime(int time);

	long getCurPos();

	void setVPlayerCtrlListener(OnVPlayerCtrlListener l);
	
	void setDebugInfoListener(OnDebugInfoListener l);

	/**
	 * Values accepted by setSurfaceMode.
	 */
	public static final int SURFACE_FIT_HORIZONTAL = 0;
	public static final int SURFACE_FIT_VERTICAL = 1;
	public static final int SURFACE_FILL = 2;
	public static final int SURFACE_16_9 = 3;
	public static final int SURFACE_4_3 = 4;
	public static final int SURFACE_ORIGINAL = 5;
	public static final int SURFACE_BESTV = 6;
	
	void setSurfaceMode(int mode);
	
	void setDisplaySize(int width, int height);
	
	int getStatus();

	void setSurfaceSize(int width, int height);
	
}
