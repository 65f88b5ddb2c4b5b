/*
 * Plays one video stream, taken from the start intent, in a full-screen SurfaceView with Android's
 * MediaPlayer, with an auto-hiding control bar for seeking, volume, pause and scaling. Control
 * runs in one order: onCreate reads the intent and wires listeners, surfaceCreated calls
 * start_player, which loads the address asynchronously, and onPrepared starts playback. A Timer
 * started in onResume posts a message each second to MyHandler. On the UI thread, MyHandler
 * redraws the time text and seek bar and hides the bar when idle. The fields mState, mSeekable,
 * mTotalTime and mDurtime are shared by the listeners and the handler. Pause, error or back all go
 * through finishAct, which releases the player once and closes the activity.
 */
package com.lanvezo.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.ui.CallListener;
import vellelix.code.ui.CallReceiver;
import vellelix.code.ui.PlayItemInfo;

import com.lanvezo.client.main.BaseActivity;
import com.lanvezo.player.controller.AudioControlBar;
import com.lanvezo.player.controller.AudioSeekBar;
import com.lanvezo.player.vlc.tools.CipherHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that owns the MediaPlayer and the surface, and acts as click listener for the screen
 * and control buttons.
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SysPlayer extends BaseActivity implements View.OnClickListener,
		SurfaceHolder.Callback {
	private static final String TAG = "NBAPLAYER";
	public static final int RET_CONN_FAIL = 1;
	public static final int RET_RECV_FAIL = 2;
	/**
	 * Message code for a delayed rescale; kept far from the codes 100 to 102 that MyHandler also
	 * handles.
	 */
	final int MSG_WHAT_SCALE = 10000;
	/**
	 * Playback states set by this class around MediaPlayer calls; STATE_ERR makes finishAct report
	 * RET_CONN_FAIL instead of RESULT_OK.
	 */
	public enum STATE {
		STATE_IDLE, STATE_PREPARED, STATE_STARTED, STATE_PAUSED, STATE_COMPLETED, STATE_ERR
	};
	STATE mState;

	SurfaceView m_videoView;

	SurfaceHolder m_holder;

	MediaPlayer mediaPlayer;
	SeekBar m_SeekBar;
	Button m_buttonScale;
	Button m_buttonPlay;
	TextView m_tViewPlaytime;
	TextView m_tViewTotaltime;
	Timer m_timer;

	TextView m_buffer;
	// 状态栏
	TextView m_tViewStatus;
	AudioManager mAudioManager; // 音量调节

	ImageView mVideoBgImageView = null;
	View m_layoutTopView;
	/**
	 * True while layout_contrlbar is shown; the timer only posts refreshes while this is set.
	 */
	boolean m_bContrlbarVisible;
	Handler m_handler;

	/**
	 * Seconds of inactivity counted by message 101; clicks, volume changes and displayControlbar
	 * reset it to 0.
	 */
	int m_nContrlbarVisiCount;
	boolean created = false;
	private SeekBar m_SoundBar;

	/********* 播放参数 *********/
	PlayItemInfo mNewPlayItemInfo;

	int mScale = 4; // 缩放模式：4 或 5，由 scale() 按横竖屏换算
	int mImgW = 0, mImgH = 0; // 视频实际宽高
	/**
	 * Position in milliseconds sought to in onPrepared when above 0 and seeking is allowed.
	 */
	int mPrevPlayPos = 0;
	/**
	 * Cleared for live streams in onCreate and by info code 801 in MyInfoListener; it gates seeks
	 * and the fallback time display.
	 */
	boolean mSeekable = true;

	/**
	 * False when the item flag is 1 (live), so the play button cannot pause.
	 */
	boolean mPasueable = true;
	/**
	 * Set once so finishAct stops, releases and finishes at most one time, even when pause, error
	 * and back all reach it.
	 */
	boolean mFinishOP = false;
	protected LinearLayout mAudioControlBarLayout;
	protected AudioControlBar mAudioControlBar;
	/**
	 * True from seekTo until onSeekComplete; while set, the timer does not overwrite the time
	 * text.
	 */
	boolean isSeeking = false;
	/**
	 * Start and end values parsed from a replay address; mEndtime above 0 marks a replay that
	 * seeks by reloading.
	 */
	private int mStarttime = 0;

	private int mEndtime = 0;
	private int mTotalTime = 0;
	/**
	 * Seconds already skipped by a replay reload, added to the player's position for display
	 * because the new stream starts at 0.
	 */
	private int mDurtime = 0;
	private String mUrl = null;
	String mMediaTitle;
	/**
	 * True while the user drags the seek bar, so the hide counter stops advancing.
	 */
	private boolean mForseek = false;

	/**
	 * Builds the views and the MediaPlayer and reads the play parameters; playback itself waits
	 * for surfaceCreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.sysplayer2);
		
		initAudioController();
		
		m_buffer = (TextView) this.findViewById(R.id.textView1);
		
		// 播放器
		mediaPlayer = new MediaPlayer();

		m_videoView = (SurfaceView) this.findViewById(R.id.player_videofull);
		m_holder = m_videoView.getHolder();

		m_holder.addCallback(this);
		m_holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setScreenOnWhilePlaying(true);

		/*注册事件*/
		mediaPlayer.setOnPreparedListener(new MyPreparedListener());
		mediaPlayer.setOnCompletionListener(new MycompletionListener());
		mediaPlayer.setOnBufferingUpdateListener(new MyBufferingUpdateListener());
		mediaPlayer.setOnInfoListener(new MyInfoListener());
		mediaPlayer.setOnErrorListener(new MyErrListener());
		mediaPlayer.setOnVideoSizeChangedListener(new MyVideoSizeChangeListener());
		mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener(){

			@Override
			public void onSeekComplete(MediaPlayer mp) {
				isSeeking = false;
				findViewById(R.id.progressBar2).setVisibility(View.GONE);
			}
			
		});

		// CallReceiver holds the listener in a static field, so it is cleared again in onDestroy.
		CallReceiver.callListener = new MyCallListener();
		
		m_handler = new MyHandler();
		initClickListener();
		m_SeekBar = (SeekBar) findViewById(R.id.controlbar_seek);
		m_SeekBar.setOnSeekBarChangeListener(new PlayProgressChangeListenter());
		
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		m_SoundBar = (SeekBar) findViewById(R.id.soundbar_seek);
		// The sound bar is scaled to the stream's own range, so its progress is passed straight to
		// setStreamVolume.
		int mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		m_SoundBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		m_SoundBar.setProgress(mVolume);
		m_SoundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Any volume change counts as activity and keeps the control bar visible.
				m_nContrlbarVisiCount = 0;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});

		// 播放时间
		m_tViewPlaytime = (TextView) findViewById(R.id.controlbar_playtime);
		m_layoutTopView = this.findViewById(R.id.layout_top);
		mVideoBgImageView = (ImageView) findViewById(R.id.player_videoback);
		// 播放参数
		Intent startIntent = this.getIntent();
		String itemname = startIntent.getStringExtra("title");
		String itemurl = startIntent.getStringExtra("url");
		// A positive totaltime extra replaces the duration computed from a replay address.
		int totaltime  = startIntent.getIntExtra("totaltime", 0);
		mUrl = itemurl;
		String type = startIntent.getStringExtra("videotype");
		int flag = 0; // 0-点播, 1-直播
		if (type != null) {
			if (type.equalsIgnoreCase("live")) {
				flag = 1;
				mSeekable = false; // 直播不可以跳转

			} else if (type.equalsIgnoreCase("replay")) {
				// 从地址中的 starttime、endtime 参数计算回看时长

				int s = itemurl.indexOf("&starttime=");
				int e = itemurl.indexOf("&endtime=");
				// Both parameters must be present past index 0, and starttime must come before
				// endtime. For "...&starttime=1000&endtime=4600&k=1", 11 and 9 skip the parameter
				// names, giving 1000 and 4600, so mTotalTime is 3600. A non-numeric value makes
				// parseInt throw a NumberFormatException out of onCreate.
				if (s > 0 && e > 0) {
					String starttime = itemurl.substring(s+11,e);
					int ee = itemurl.indexOf('&', e+9);
					String endtime = itemurl.substring(e+9, (ee > 0) ? ee : itemurl.length());
					
					mStarttime = Integer.parseInt(starttime);
					mEndtime = Integer.parseInt(endtime);
					mTotalTime = Integer.parseInt(endtime)
							- Integer.parseInt(starttime);

				}

			}
		}
		if(totaltime > 0){
			mTotalTime = totaltime;
		}
		mNewPlayItemInfo = new PlayItemInfo(itemname, itemurl, flag);
	}

	/**
	 * Creates the round volume control inside mAudioControlBarLayout; must run after that layout
	 * is looked up.
	 */
	protected void makeAudioController() {
		mAudioControlBar = new AudioControlBar(this, mAudioControlBarLayout);
		mAudioControlBar.init();
	}
	
	protected void initAudioController() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int nMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int nVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		mAudioControlBarLayout = (LinearLayout) findViewById(R.id.video_control_bar_layout);
		// Consumes down and up touches inside a circle of radius equal to the view width, centred
		// at (width, width). With width 100, a touch at (50,50) gives 2500+2500 < 10000 and is
		// consumed. A touch at (0,0) gives 20000 and passes through.
		mAudioControlBarLayout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int R = v.getMeasuredWidth();
				float x = R - event.getX();
				float y = R - event.getY();
				if (x * x + y * y < R * R) {

					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_UP) {

						return true;
					}

					return false;
				} else {
					return false;
				}

			}
		});

		makeAudioController();

		mAudioControlBar.setMax(nMax);
		mAudioControlBar.setProgress(nVol);

		mAudioControlBar
				.setOnSeekBarChangeListener(new AudioControlBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(AudioSeekBar seekBar) {
						mDragging = false;
					}

					@Override
					public void onStartTrackingTouch(AudioSeekBar seekBar) {
						mDragging = true;
					}

					@Override
					public void onProgressChanged(AudioSeekBar seekBar,
							int progress) {
						mAudioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, progress, 0);
					}
				});
	}

	
	/**
	 * Leaving the screen stops the timer and closes the activity via finishAct, so playback never
	 * resumes after a pause.
	 */
	@Override
	public void onPause() {
		if(m_timer!=null)
			m_timer.cancel();
		
		finishAct();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// 定时、实时播放
		m_timer = new Timer();  
		// First refresh after one second, then every second on the timer thread; the task only
		// posts to m_handler.
		m_timer.scheduleAtFixedRate(new PlayerTimerTask(), 1000, 1000);   	
	}

	/**
	 * Marks finishing first so a later finishAct does nothing, then frees the player if finishAct
	 * has not already done so.
	 */
	@Override
	public void onDestroy() {

		mState = STATE.STATE_IDLE;
		mFinishOP = true;
		if (mediaPlayer != null)
			mediaPlayer.stop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		CallReceiver.callListener = null;
		super.onDestroy();
	}
	
	/**
	 * Volume keys are always consumed, but only change the level while started or paused. The new
	 * level is only given to mAudioControlBar; this method makes no AudioManager call.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;

		final int nMax = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final int nVol = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		int vol = nVol;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (mState == STATE.STATE_STARTED || mState == STATE.STATE_PAUSED) {
				displayControlbar(true); // 显示控制条
			if (vol > 0)
				vol--;
			mAudioControlBar.setProgress(vol);
			}

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (mState == STATE.STATE_STARTED || mState == STATE.STATE_PAUSED) {
				displayControlbar(true); // 显示控制条
				if (vol < nMax)
					vol++;
				mAudioControlBar.setProgress(vol);
			}
		} else {
			// Other keys, including back, keep the default handling.
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	/**
	 * Any click resets the hide counter. Tapping the screen toggles the bar only during playback
	 * or pause.
	 */
	@Override
	public void onClick(View v) {

		m_nContrlbarVisiCount = 0;
		int nId = v.getId();
		if (nId == R.id.layout_screen || nId == R.id.player_videofull) {

			if ((mState == STATE.STATE_STARTED || mState == STATE.STATE_PAUSED)) {
				if (m_bContrlbarVisible)
					displayControlbar(false); // 不显示控制条
				else
					displayControlbar(true); // 显示控制条
			}
		} else if (nId == R.id.player_back) {
			finishAct();
		} else if (nId == R.id.controlbar_scale) {
			// 全屏 、原始大小
			if (mScale == 4) {
				// Toggles between scale modes 4 and 5; the button shows the mode the next click
				// switches to.
				m_buttonScale.setBackgroundResource(R.drawable.btn_scale);
				scale(5);
			} else {
				m_buttonScale.setBackgroundResource(R.drawable.btn_scale_in);
				scale(4);
			}
		} else if (nId == R.id.player_play) {
			// Pausing is skipped for live items (mPasueable false). The message's arg2 of 2 shows
			// the play icon and 1 the pause icon.
			if (mState == STATE.STATE_STARTED) {
				if (mPasueable) // 是否可以暂停
				{
					mediaPlayer.pause();
					mState = STATE.STATE_PAUSED;

					// 播放状态变化
					m_handler
							.obtainMessage(100, 13, 2)
							.sendToTarget();

				}
			} else if (mState == STATE.STATE_PAUSED) {
				mediaPlayer.start();
				mState = STATE.STATE_STARTED;

				m_handler
						.obtainMessage(100, 13, 1)
						.sendToTarget();

			}
		}
	}

	/**
	 * 横竖屏切换
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Screen size and orientation changed, so MSG_WHAT_SCALE redoes the layout with the same
		// mode one second later.
		super.onConfigurationChanged(newConfig);
		// 自适应控件尺寸及位置
		m_handler.sendEmptyMessageDelayed(MSG_WHAT_SCALE, 1000);
	}

	/**
	 * Showing or hiding both reset the idle counter, so a shown bar gets its full delay again.
	 */
	private synchronized void displayControlbar(boolean bVisible)// 显示控制条
	{
		View view = this.findViewById(R.id.layout_contrlbar);
		view.setVisibility(bVisible ? View.VISIBLE : View.GONE);
		m_nContrlbarVisiCount = 0;

		m_bContrlbarVisible = bVisible;
	}

	private void initClickListener() 
	{
		View viewLayout = this.findViewById(R.id.layout_screen);
		viewLayout.setOnClickListener(this);
		m_videoView.setOnClickListener(this);

		Button imageButtonView = (Button) findViewById(R.id.player_back);
		imageButtonView.setOnClickListener(this);

		m_buttonScale = (Button) findViewById(R.id.controlbar_scale);
		m_buttonScale.setOnClickListener(this);

		m_buttonPlay = (Button) findViewById(R.id.player_play);
		m_buttonPlay.setOnClickListener(this);

	}

	// 播放器大小设置
	private void scale(int nScale) {
		// Sizes the SurfaceView for mode 4 or 5 and the current screen. Nothing changes until the
		// video size is known.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		final int nScreenW = disp.getWidth();
		final int nScreenH = disp.getHeight();
		//
		if (mImgH == 0 || mImgW == 0) {
			return;
		}

		// Modes map by orientation: landscape 4 fills the screen (3) and 5 fits the aspect ratio
		// (2); portrait 4 fits (2) and 5 keeps the video's own size (1).
		int nS = nScale;
		Configuration cf = this.getResources().getConfiguration();
		boolean btmp = (cf.orientation == Configuration.ORIENTATION_LANDSCAPE);// 横屏
		if (btmp) // 横屏
		{
			if (nScale == 4)
				nS = 3;
			else
				nS = 2;
		} else {
			if (nScale == 4)
				nS = 2;
			else
				nS = 1;
		}

		// 播放器大小变化
		ViewGroup.LayoutParams param = null;
		param = m_videoView.getLayoutParams();
		float ww =  mImgW ;
		float wh = mImgH  ;
		float fScale =ww/wh;
		// Fill mode, and any video larger than the screen in either direction, stretch to the full
		// screen regardless of aspect ratio.
		if (nS == 3) {
			// 铺满屏幕
			param.width = nScreenW;
			param.height = nScreenH;
		} else if ( mImgH>nScreenH || mImgW > nScreenW) {
			// 长或宽超出屏幕，铺满屏幕
			param.width = nScreenW;
			param.height = nScreenH;
		} else {

			// Example: a 1920x1080 screen (ratio 1.78) and a 640x480 video (ratio 1.33). The
			// screen ratio is larger, so the height fills: width 1080*1.333 = 1440, height 1080.
			if (nS == 2) {
				// 原始比例适应,长或宽满屏
				if ((float) nScreenW/nScreenH >= fScale ) {
					// 扩展到高度
					param.width = (int) (nScreenH*fScale);
					param.height = nScreenH;
				} else {
					// 扩展到宽度
					param.width = nScreenW;
					param.height = (int) (nScreenW/fScale);
				}

			} else if (nS == 1) {
				param.width = mImgW;
				param.height = mImgH;
			}
		}

		// mScale stores the requested mode (4 or 5), not the mapped value, so a later rescale maps
		// it again for the new orientation.
		m_videoView.setLayoutParams(param);
		//
		mScale = nScale;

	}

	/**
	 * Runs once: stops and releases the player, sets the result and finishes. With nRet at 0, the
	 * result is RESULT_OK unless the state is STATE_ERR, which falls to RET_CONN_FAIL.
	 */
	private void finishAct()
	{
		if (!mFinishOP) {

			mFinishOP = true;

			int nRet = 0;
			if (mediaPlayer != null)
				mediaPlayer.stop();
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (nRet == 0 && mState != STATE.STATE_ERR)
				setResult(RESULT_OK);
			else if (nRet == 1)
				setResult(RET_CONN_FAIL);
			else if (nRet == 2)
				setResult(RET_RECV_FAIL);
			else
				setResult(RET_CONN_FAIL);

			this.finish();
		}

	}

	
	/**
	 * Loads mNewPlayItemInfo's address into the player; called on surface creation and again for
	 * each replay jump.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void start_player() 
	{
		// reset returns the player to idle so a new data source can be set, even during playback.
		mediaPlayer.reset();
		mState = STATE.STATE_IDLE;
		mediaPlayer.setDisplay(m_holder);
		try {
			if (mNewPlayItemInfo != null) 
			{
				if(mNewPlayItemInfo.getFlag()==1)
				{
					mPasueable = false; 
					m_SeekBar.setEnabled(false);
				}
				else
				{
					mPasueable = true; 
					m_SeekBar.setEnabled(true);
				}
								
				// Each request sends a freshly generated CDNtoken header along with the address.
				Map<String,String> header = new HashMap<String,String>();
				header.put("CDNtoken",CipherHelper.generateCDNToken());
				
				Uri uri = Uri.parse(mNewPlayItemInfo.getUrl());
				mediaPlayer.setDataSource(this, uri, header);

				// Returns at once; playback starts in MyPreparedListener.onPrepared.
				mediaPlayer.prepareAsync(); 

			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			failStart();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			failStart();
		} catch (IOException e) {
			e.printStackTrace();
			failStart();
		}
	}

	/**
	 * Marks the error so finishAct reports a failure, and frees the player before finishing.
	 */
	private void failStart() {
		mState = STATE.STATE_ERR;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		finishAct();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * The player needs a surface to draw on, so loading starts only once the surface exists.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		created = true;
		start_player();

	}
//准备完成 回调函数
	private class MyPreparedListener implements
			MediaPlayer.OnPreparedListener 
	{
		/**
		 * Hides the loading view, applies the video size to the surface buffer, restores
		 * mPrevPlayPos, starts playback and switches the button to the pause icon.
		 */
		public synchronized void onPrepared(MediaPlayer arg0) 
		{
			findViewById(R.id.layout_download_top).setVisibility(View.GONE);
			mState = STATE.STATE_PREPARED;
			mImgW = mediaPlayer.getVideoWidth();
			mImgH = mediaPlayer.getVideoHeight(); // 初始播放宽度
			if (mImgW != 0 && mImgH != 0 && m_videoView != null) {
				m_videoView.getHolder().setFixedSize(mImgW, mImgH);
			}
			if (mPrevPlayPos > 0 && mSeekable)
				mediaPlayer.seekTo(mPrevPlayPos);

			mediaPlayer.start();
			mState = STATE.STATE_STARTED;
			m_handler.obtainMessage(100, 13, 1).sendToTarget();


		}
	}
	//播放完成 回调函数
	private class MycompletionListener implements
			MediaPlayer.OnCompletionListener {
		/**
		 * End of media closes the activity; onPause then runs finishAct.
		 */
		public void onCompletion(MediaPlayer mp) {
			finish();

		}
	}
	//跳转 回调函数
	private class PlayProgressChangeListenter implements
			SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// While the bar is shown, each progress change, including the timer's own updates,
			// posts message 102 to redraw the time for that position.
			if (m_bContrlbarVisible) {
				// 拖动中，刷新时间显示
				m_handler.obtainMessage(102, progress, 0)
						.sendToTarget();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			if (!mForseek) {
				mForseek = true;
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mForseek) {
				mForseek = false;
			}
			// Progress is a percentage of the duration (SeekBar's default max of 100 is not
			// changed here). With a 200000 ms duration and progress 30, the seek goes to 60000 ms.
			if (mSeekable
					&& (mState == STATE.STATE_STARTED || mState == STATE.STATE_PAUSED)) {
				int dur = mediaPlayer.getDuration();
				int cur = mediaPlayer.getDuration() * seekBar.getProgress()
						/ 100;

				// With no duration from the player, a replay jumps by rebuilding the address
				// instead of calling seekTo. With mTotalTime 3600 and progress 50, cur is 1800 and
				// the new start is mStarttime + 1800. String.replace swaps the value of the
				// starttime parameter in the address.
				if (dur <= 0 && mEndtime > 0) {
					// 跳转
					cur = mTotalTime * seekBar.getProgress() / 100;
					// Remembered so the display adds these seconds to the new stream's position.
					mDurtime = cur;
					int st = mStarttime + cur;
					
					// 停止访问原址，重新访问
					final String url = mUrl.replace("&starttime=" + new Integer(
							mStarttime).toString(),
							"&starttime=" + new Integer(st).toString());
					// mUrl keeps the original address, so each jump rebuilds from the original
					// start and not from the last jump.
					mNewPlayItemInfo.mUrl = url;
					m_handler.post(new Runnable() {
						public void run() {
							start_player();
						}
					});

				} else {
					// With no player duration and no replay range, mTotalTime counts as seconds:
					// 600 and progress 25 give 150*1000 = 150000 ms.
					if (dur <= 0 && mEndtime == 0) {

						cur = mTotalTime * seekBar.getProgress() / 100 * 1000;
					}
					findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
					isSeeking = true;
					mediaPlayer.seekTo(cur);
				}
			}

		}
	}
	//全局处理线程的事件
	private class MyHandler extends Handler {
		/**
		 * Runs on the UI thread: 100 sets the play button icon, 101 is the timed refresh, 102
		 * previews a dragged position and MSG_WHAT_SCALE rescales.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: { // 播放状态变化
				if (msg.arg2 == 1) {//文件状态
					m_buttonPlay.setBackgroundResource(android.R.drawable.ic_media_pause);

				} else {
					m_buttonPlay.setBackgroundResource(android.R.drawable.ic_media_play);

				}

			}
				break;
			case 101: { // 控制条定时刷新
				// Refreshes only while the bar is shown and playback is started or paused.
				if (m_bContrlbarVisible
						&& (mState == STATE.STATE_PAUSED || mState == STATE.STATE_STARTED)) {
					if (!mForseek) {
						m_nContrlbarVisiCount++;// 拖动时不变化
					}
					// The counter goes above 5 on about the sixth tick without activity, and the
					// bar then hides only while playing.
					if (m_nContrlbarVisiCount > 5) {
						if (mState == STATE.STATE_STARTED) {
							displayControlbar(false);
						}
					}

					if (mediaPlayer != null) {
						int nCurrent = mediaPlayer.getCurrentPosition() / 1000;
						int nDuration = mediaPlayer.getDuration() / 1000;
						// With no duration, the time comes from the replay offset and mTotalTime.
						// Position 75 s plus mDurtime 1800 gives 1875 s, shown as "31:15".
						if (mSeekable && nDuration <= 0) {
							nCurrent = nCurrent + mDurtime;
							nDuration = mTotalTime;
						}
						if (!isSeeking) {//视频时间变化
							String playertime = String.format(
									"%1$02d:%2$02d", nCurrent / 60,
									nCurrent % 60);
						
							
							if (nDuration >= 0) {
								String totaltime = String.format(
										"%1$02d:%2$02d", nDuration / 60,
										nDuration % 60);
								m_tViewPlaytime.setText(playertime + "/"
										+ totaltime);

								// 设置播放进度
								if (nDuration > 0) {
									// Turns seconds into a 0 to 100 percentage; skipped when the
									// duration is 0 to avoid dividing by zero.
									m_SeekBar.setProgress((int)(nCurrent * 100.0f / nDuration));
								}
							}
						}
					}
				}
			}
				break;
			case 102: { // 拖动进度条
				// Shows the time matching the dragged percentage: duration 3600 s and progress 50
				// give 1800 s, "30:00/60:00".
				int progress = msg.arg1;
				int nDuration = mediaPlayer.getDuration() / 1000;
				if (mSeekable && nDuration <= 0) {
					nDuration = mTotalTime;
				}
				int nCurrent = nDuration * progress / 100;
				String playertime = String.format("%1$02d:%2$02d",
						nCurrent / 60, nCurrent % 60);
				String totaltime = String.format("%1$02d:%2$02d",
						nDuration / 60, nDuration % 60);
				m_tViewPlaytime.setText(playertime + "/" + totaltime);

			}
				break;
			case MSG_WHAT_SCALE: {
				scale(mScale);
			}
				break;
			}

		};

	};
	//缓冲进度 回调函数
	private class MyBufferingUpdateListener implements
			MediaPlayer.OnBufferingUpdateListener {
		/**
		 * Shows the buffering spinner until the reported buffer reaches 100 percent.
		 */
		public void onBufferingUpdate(MediaPlayer mp, int percent) {

			if (percent < 100) { 
				findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);	
			} else {

				findViewById(R.id.progressBar2).setVisibility(View.GONE);
			}

		}
	}
	//监听错误 回调函数
	private class MyErrListener implements MediaPlayer.OnErrorListener {

		/**
		 * Marks the error before closing so finishAct reports a failure result. Returning false
		 * also lets MediaPlayer call the completion listener.
		 */
		public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
			if (!mFinishOP) {
			}
			mState = STATE.STATE_ERR;
			if (!mFinishOP) {
				finishAct();
			}

			return false;
		}

	}
	private boolean mDragging = false;
	private class MyInfoListener implements MediaPlayer.OnInfoListener{

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			System.out.println("can not seek");
			// Code 801 turns seeking off for the rest of this session.
			if(what==801){
				// 不允许跳转
				mSeekable = false;
			}
			return false;
		}
		
	}
	
	/**
	 * Stores the new video size, hides the placeholder image and spinner once both sizes are
	 * positive, then lays out the surface again.
	 */
	private class MyVideoSizeChangeListener implements MediaPlayer.OnVideoSizeChangedListener{
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {//宽或者高发生了变化
			mImgH = height;
			mImgW = width;
			if (mImgH > 0 && mImgW > 0) {
				mVideoBgImageView.setVisibility(View.GONE);//播放器底部自带图片隐藏
				findViewById(R.id.progressBar2).setVisibility(View.GONE);
			}
			scale(mScale);
			
		}
		
	}
	//监控电话通知 回调函数
	private class MyCallListener implements CallListener {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Incoming call broadcasts pause only active playback and switch the button to the
			// play icon.
			if (mState == STATE.STATE_STARTED && mediaPlayer != null) {
				mediaPlayer.pause();
				mState = STATE.STATE_PAUSED;

				m_handler.obtainMessage(100, 13, 2)
						.sendToTarget();
			}
		}
	}
	/**
	 * Only the flag changes; the player keeps its display until it is reset or released.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		created = false;
	}
	
//每秒刷新控制条
	public class PlayerTimerTask extends TimerTask 
	{  	  
		@Override  
		public void run() 
		{  
			// Runs on the timer thread, so the UI work goes through m_handler as message 101.
			if(m_bContrlbarVisible)
					m_handler.sendEmptyMessage(101);
		}  
	} 

}
