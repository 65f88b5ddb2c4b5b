/*
 * Wraps a native VLC player in an Android SurfaceView and exposes it through IVPlayerControl.
 * Callers set a data source, call prepare(), then play(), pause(), seekTo() and stop(). Each of
 * these checks and updates the integer m_Status, which is static, as is the control listener, so
 * both are shared by every instance. Native notifications arrive as messages on m_handler, which
 * changes the status, drives the time counter and forwards events to the listeners. The reported
 * position comes from a wall-clock counter, and the display and video sizes feed the layout
 * computed in changeSurfaceSize.
 */
package com.lanvezo.player.videoview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.lanvezo.VLC.VLCNative;
import com.lanvezo.VLC.VLCNativeException;

public class VPlayerView extends SurfaceView implements IVPlayerControl {
	public static final String TAG = "VPlayerView";
	
	protected String m_url;
	private volatile VLCNative m_vlc;

	/**
	 * Kept well below the notifier codes (256 and up) so m_handler can tell the two kinds of
	 * message apart.
	 */
	protected final int MSG_SURFACE_SIZE = 3;

	
	private IVPlayerControl.OnDebugInfoListener mOnDebugInfoListener;
	protected static IVPlayerControl.OnVPlayerCtrlListener mOnVPlayerCtrlListener;
	
	protected boolean m_isLive = false;
	private int m_Width = 0;
	private int m_Height = 0;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private boolean mShouldInitSurfaceMode = true;
	private int m_surfaceMode = 0;

	protected static volatile int m_Status = 0;
	
	
	public VPlayerView(Context context) {
		super(context);
		init(context);
	}

	public VPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	public void setDataSource(String url) {
		setDataSource(url, 0L);
	}

	@Override
	public void setDataSource(String url, long timeOffset) {
		setDataSource(url, timeOffset, false);
	}

	@Override
	public void setDataSource(String url, long timeOffset, boolean isLive) {
		m_url = url;
		// The start offset is rounded down to a multiple of 10000 ms, so 65432 becomes 60000;
		// prepare() later passes this rounded value to initDTA.
		mTimeCounterRunnable.seekTo((timeOffset / 10000) * 10000);
		m_isLive = isLive;
		// Makes the next setSurfaceSize pick the fit mode again for the new media.
		mShouldInitSurfaceMode = true;
	}

	@Override
	public boolean isVlcLoaded() {
		return m_vlc != null;
	}

	@Override
	public int getStatus() {
	    Log.d(TAG,"getStatus: " +m_Status);
		return m_Status;
	}
	
	@Override
	public void prepare() {
		// Needs setDataSource first, since m_url is dereferenced below, and a loaded m_vlc, since
		// there is no null check here.
		try {
			m_vlc.init();
			m_Status = 0;
		} catch (VLCNativeException e) {
			e.printStackTrace();
			Log.d(TAG, "failed to init m_vlc in prepare!");
			m_Status = 6;
			return;
		}
		
		// Local file URLs are read at once and reported prepared right away. Other URLs start
		// paused, and status 1 with OnPrepared comes later through handler message 259 or 263.
		if(m_url.startsWith("file://")) {
			m_vlc.readMedia(m_url);
			m_Status = 1;
			if (mOnVPlayerCtrlListener != null) {
				mOnVPlayerCtrlListener.OnPrepared();
			}
		}
		else {
			m_vlc.shouldPause(true);
			m_vlc.initDTA(m_url, mTimeCounterRunnable.getCurTime(), m_isLive);
		}
	}

	@Override
	public void play() {
		if (m_Status == 2) {
			return;
		}
		// Play is only allowed from status 1 or 3. Status becomes 2 on the caller's thread before
		// the worker thread has started native playback.
		if (m_Status == 1 || m_Status == 3) {
			if (m_vlc != null) {
				new Thread() {
					@Override
					public void run() {
						mTimeCounterRunnable.start();
						m_vlc.shouldPause(false);
						
						m_vlc.play();
					}
				}.start();
				m_Status = 2;
			}
		}
	}

	@Override
	public void pause() {
		if (m_Status == 3) {
			return;
		}
		// Pause only applies from status 2.
		if (m_Status != 2) {
			return;
		}
		
		if (m_vlc != null) {
		    m_vlc.shouldPause(true);
			m_vlc.pause();
			mTimeCounterRunnable.pause();
			m_Status = 3;
		}
	}

	@Override
	public void stop() {
		if (m_Status == 5) {
			Log.d(TAG, "stop => VPlayer already stopped, ignore!");
			return;
		}
		
		// Set before teardown, so a second stop, for example the one message 256 triggers after a
		// user stop, returns early instead of destroying m_vlc twice.
		m_Status = 5;

		mTimeCounterRunnable.stop();
		if (m_vlc != null) {
			m_vlc.stop();
			m_vlc.destroy();
		}
	}

	@Override
	public void seekTo(final long pos) {
		if (m_Status != 4) {
			m_Status = 4;
		}
		mTimeCounterRunnable.pause();
		// The counter gets the rounded time, while the native seek below gets pos/1000 unrounded:
		// for 123456 the counter shows 120000 and seek gets 123.
		mTimeCounterRunnable.seekTo((pos / 10000) * 10000);
		
		if (m_vlc != null) {
			new Thread() {
				@Override
				public void run() {
					// Seeking rebuilds the native instance on a background thread. If init fails,
					// message 258 makes m_handler call OnError on its own thread.
					m_vlc.shouldPause(true);
					m_vlc.destroy();
					try {
						m_vlc.init();
					} catch (VLCNativeException e) {
						e.printStackTrace();
						Log.d(TAG, "reset vlc failed");
						m_Status = 6;
						m_handler.sendEmptyMessage(258);
						return;
					}
					m_vlc.seek(pos/1000);
				}
			}.start();
		}
	}

	@Override
	public void setSurfaceSize(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		if (mShouldInitSurfaceMode) {
			// Example: video 1920x1080 gives ar 1.78 and display 1280x800 gives dar 1.6, so mode 0
			// is chosen. The mode is only picked once per data source, so a later setSurfaceMode
			// choice survives.
			float ar = (float)width / height;
			float dar = (float)m_Width / m_Height;
			// wider video than display fits by width (mode 0), otherwise by height (mode 1)
			if (ar > dar) {
				m_surfaceMode = 0;
			} else {
				m_surfaceMode = 1;
			}
			mShouldInitSurfaceMode = false;
		}

		// Posted rather than called, so the layout change runs on m_handler's thread.
		Message msg = m_handler.obtainMessage(MSG_SURFACE_SIZE);
		m_handler.sendMessage(msg);
	}

	@Override
	public void setDisplaySize(int width, int height) {
		m_Width = width;
		m_Height = height;
	}

	@Override
	public void setSurfaceMode(final int mode) {
		m_surfaceMode = mode;
	}

	@Override
	public void changeSurfaceMode() {
		// Only swaps modes 0 and 1; any other mode stays as it is, but the size is still
		// recomputed.
		if(m_surfaceMode == 0) {
			m_surfaceMode = 1;
		}
		else if(m_surfaceMode == 1) {
			m_surfaceMode = 0;
		}
		changeSurfaceSize();
	}

	@Override
	public void setVPlayerCtrlListener(IVPlayerControl.OnVPlayerCtrlListener listener) {
		mOnVPlayerCtrlListener = listener;
	}
	
	@Override
	public void setDebugInfoListener(IVPlayerControl.OnDebugInfoListener listener) {
		mOnDebugInfoListener = listener;
	}

	@Override
	public long getCurPos() {
		// Returns -1 unless the status is 2, 3 or 4.
		if (m_Status != 2 && m_Status != 4 && m_Status != 3) {
			return -1;
		}
		return mTimeCounterRunnable.getCurTime();
	}

	@Override
	public long getTotalTime() {
		return m_vlc.getTime();
	}
	
	@Override
	public void setTotalTime(int duration) {
		
	}

	@Override
	public int snapshot(String fn) {
		return m_vlc.snapshot(fn);
	}

	protected void init(Context context) {
		// The notifier handler is only registered when the native library loaded; otherwise m_vlc
		// stays null and isVlcLoaded() returns false.
		if (true == initVlc(context)) {
			initVPlayCtrl();
		}
	}
	
	// 释放所有的播放器资源
	@Override
	public void release() {
		Log.d(TAG, "release vlc");
		
		PlayerFactory.ReleaseAll();
	}
	
	private boolean initVlc(Context context) {
		try {
			m_vlc = PlayerFactory.GetVLC();
			
			EventManager em = new EventManager(new Handler() {
				@Override
				public void handleMessage(Message msg) {
				}
			});
			m_vlc.setEventManager(em);
			
			final SurfaceHolder surfaceHolder = getHolder();
			surfaceHolder.setKeepScreenOn(true);
			surfaceHolder.setFormat(PixelFormat.RGBX_8888);
			// Native output follows the surface's lifetime. It is attached with the current size
			// on every change and detached when the surface goes away.
			surfaceHolder.addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
					if (m_vlc != null) {
						IVPlayerControl ctrl = VPlayerView.this;
						m_vlc.attachSurface(holder.getSurface(), ctrl, width, height);
					}
				}

				@Override
				public void surfaceCreated(SurfaceHolder holder) {
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					if (m_vlc != null) {
						m_vlc.detachSurface();
					}
				}
			});

		} catch (final UnsatisfiedLinkError ule) {
			Log.e(TAG, "Could not load underlying libvlc library: " + ule);
			m_vlc = null;
			return false;
		}
		return true;
	}

	
	protected void initVPlayCtrl() {
		PlayerFactory.GetNotifier().setHandler(m_handler);
	}

	/**
	 * Created with the constructing thread's looper. It receives the native notifier codes and the
	 * internal MSG_SURFACE_SIZE.
	 */
	protected Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 259:
				    Log.i(TAG, "Notifier.GUI_READY_NOTIFIER");
					m_Status = 1;
					if (mOnVPlayerCtrlListener != null) {
						mOnVPlayerCtrlListener.OnPrepared();
					}
					break;				
				case 257:
				    Log.i(TAG, "Notifier.GUI_DOWNLOADED_NOTIFIER[" + msg.getData().getInt("Index") + ", " + m_Status + "]");
				    int progress = msg.getData().getInt("Index");
					if(mOnDebugInfoListener != null) {
						String strInfo = updateDebugInfo();
						mOnDebugInfoListener.OnDownloadInfo(progress, strInfo);
					}
					break;
				case 260:
				    Log.i(TAG, "Notifier.GUI_Buffering");
					// Buffering freezes the time counter. Message 263 restarts it and sets status
					// 1, so play() is accepted again.
					m_Status = 4;
					mTimeCounterRunnable.pause();
					if (mOnVPlayerCtrlListener != null) {
						mOnVPlayerCtrlListener.OnBuffering();
					}
					break;
				case 263:
				    Log.i(TAG, "Notifier.GUI_Buffered[" + m_Status + "]");
					m_Status = 1;
					mTimeCounterRunnable.start();
					if (mOnVPlayerCtrlListener != null) {
					    Log.i(TAG, "OnPrepared");
						mOnVPlayerCtrlListener.OnPrepared();
					}
					break;
				case 256:
					// playback completed
					stop();

					if (mOnVPlayerCtrlListener != null) {
						mOnVPlayerCtrlListener.OnCompleted();
					}
					break;
				
				case 258:
					if (mOnVPlayerCtrlListener != null) {
						String errStr = "VPlayer detected an error";
						mOnVPlayerCtrlListener.OnError(errStr);
					}
					break;
				// notifications that need no handling
				case 261:
				case 262:
				case 513:
				case 514:
				case 515:
					break;
				case MSG_SURFACE_SIZE:
					changeSurfaceSize();
					break;
				default:
				    Log.e(TAG, "unknown message => " + msg.what);
					break;
			}
		}
	};

	/**
	 * Computes the view size dw by dh from the display size, the video size and m_surfaceMode,
	 * starting from the full display. Modes not listed, such as 2, keep the full display size.
	 */
	protected void changeSurfaceSize() {
		int sw = m_Width;
		int sh = m_Height;
		double dar = (double)sw / sh;
		double ar = (double)mVideoWidth / mVideoHeight;

        int dw = sw;
        int dh = sh;
		
		switch(m_surfaceMode) {
		case 0:
			// fit to display width
			dh = (int)(sw / ar);
			break;
		case 1:
			// fit to display height
			dw = (int)(sh * ar);
			break;
		case 3:
			// Modes 3 and 4 force a 16:9 or 4:3 shape and letterbox on whichever side is too long.
			ar = 16.0 / 9.0;
			if (dar < ar) {
				dh = (int)(sw / ar);
			} else {
				dw = (int)(sh * ar);
			}
			break;
		case 4:
			ar = 4.0 / 3.0;
			if (dar < ar) {
				dh = (int)(sw / ar);
			} else {
				dw = (int)(sh * ar);
			}
			break;
		case 5:
			// original video size
			dw = mVideoWidth;
			dh = mVideoHeight;
			break;
		case 6:
			// fit inside the display keeping the aspect ratio
			if (dar > ar) {
				dw = sh * mVideoWidth / mVideoHeight;
			} else  if (dar < ar) {
				dh = sw * mVideoHeight / mVideoWidth;
			}
			break;
		}
	
		SurfaceHolder surfaceHolder = getHolder();
		// The buffer keeps the video's own size while the layout parameters scale the view. The
		// parent must be a FrameLayout, or the cast fails.
		surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
		FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) getLayoutParams();
		lp.width = dw;
		lp.height = dh;
		setLayoutParams(lp);
		invalidate();
	}
	
	protected String updateDebugInfo() {
		float fLastSpeed = m_vlc.getLastDownloadSpeed();
		long lStreamRate = m_vlc.getCurDownloadStreamRate();
		
		// Example: a speed of 131072 gives 131072/1024*8 = 1024, and a stream rate of 524288 gives
		// 512.
		String strInfo = "  -DL " + (int)((fLastSpeed / 1024.0f) * 8) + " KBit/s, " + (int)(lStreamRate / 1024) + " Kbps"; 
		
		return strInfo;
	}
	
	protected TimeCounterRunnable mTimeCounterRunnable = new TimeCounterRunnable();

	/**
	 * Keeps elapsed playback time in milliseconds by adding wall-clock differences since preTime.
	 * While running, it reposts itself every DELAY ms on the view's queue. Its methods are
	 * synchronized because play() calls start() from a worker thread.
	 */
	protected class TimeCounterRunnable implements Runnable {
		private static final long DELAY = 1000;
		private long preTime;
		private long totalTime;
		private boolean isRunning = false;

		public synchronized void start() {
			if (isRunning == false) {
				preTime = System.currentTimeMillis();
				VPlayerView.this.post(this);
				isRunning = true;
			}
		}

		public synchronized void pause() {
			if (isRunning == true) {
				long curTime = System.currentTimeMillis();
				// Adds the time since the last tick, so the total stays exact across a pause.
				totalTime += curTime - preTime;
				isRunning = false;
				VPlayerView.this.removeCallbacks(this);
			}
		}

		public synchronized void stop() {
			totalTime = 0;
			isRunning = false;
			VPlayerView.this.removeCallbacks(this);
		}

		public synchronized void seekTo(long msec) {
			totalTime = msec;
			// Resets the reference point so the next tick counts only from the seek onward.
			preTime = System.currentTimeMillis();
		}

		public synchronized long getCurTime() {
			return totalTime;
		}

		@Override
		public synchronized void run() {
			long curTime = System.currentTimeMillis();
			totalTime += curTime - preTime;
			preTime = curTime;
			// After pause or stop, the final tick adds its time but does not repost.
			if (isRunning == true) {
				VPlayerView.this.postDelayed(this, DELAY);
			}
		}
	}
}
