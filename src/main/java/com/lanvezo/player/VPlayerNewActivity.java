/*
 * Runs a full-screen stream player. onCreate builds the views, binds the IPlayer view from the
 * layout, passes the intent's "url" with a freshly generated CDN token header, and starts a
 * handler loop that refreshes position, time and download speed every second. Player callbacks
 * drive the loading spinner, the high/low bandwidth choice kept in shared preferences, and
 * finishing on completion. Taps toggle the control bar and volume keys move a custom audio bar,
 * both only after preparation sets mState; the lock button hides the overlays and makes taps and
 * keys be ignored until it is pressed again.
 */
package com.lanvezo.player;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import vellelix.code.R;

import com.lanvezo.player.controller.AudioControlBar;
import com.lanvezo.player.controller.AudioSeekBar;
import com.lanvezo.player.vlc.IPlayer;
import com.lanvezo.player.vlc.accesslog.AccessLog;
import com.lanvezo.player.vlc.tools.CipherHelper;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 播放器展示模块，主要功能包括播放和声音控制
 */
public class VPlayerNewActivity extends Activity implements View.OnClickListener {

	/**
	 * 【日志标识】
	 */
	private static final String TAG = "VPlayerActivity";
	
	private static final String authUrl = "http://aaa.example/tv/Service/Play?UserID=000000000000000&UserGroup=DEMO%5FGROUP&TVProfile=C2%2F7208%3BClient%2F1%2E0%3B1%2E0%2E0%2E2%3BBESTVOS%2F1002&UserToken=YOUR_USER_TOKEN&CategoryCode=&ItemType=1&ItemCode=Umai%3APROG%2F865287%40BESTV%2ESMG%2ESMG&ClipCode=Umai%3APROG%2F865287%40BESTV%2ESMG%2ESMG&ServiceType=0&StartTime=&EndTime=&IP=127%2E0%2E0%2E1&TerminalKind=1&drm=1";
	private static final String encryptData = "91088873d0186bc73cd8b9c596f350583a79768eb30c95c8cba880b9733a4f47c48cd756a88910b5";
	private static final String playUrl = "http://cdn.example/gslb/program/FDN/FDN865287/index.m3u8?_client=1&_resolution=1&_userToken=YOUR_USER_TOKEN&_userid=000000000000000&_playCode=FDN865287&_encode=1&_m=1";
	
	
	/* 播放按钮状态 */
	private Button mPlayPauseBtn;
	
	/* 搜索条 */
	private SeekBar mSeek;
	
	/* 时间提示栏 */
	private TextView mTimeText;
	
	/* 切换画面大小按钮 */
	private Button mNextButton;
	
	/* 加载转圈提示 */
	private ProgressBar mProgress;
	
	/* 播放器类 */
	private IPlayer mPlayer;
	
	/* 播放列表 */
	private List<String> mPlaylist = new ArrayList<String>();
	
	/* 下载速度提示 */
	private TextView mDownloadSpeedText;
	
	/* 拖动 */
	private boolean mDragging = false;
	
	/* 视频进度条拖动中 */
	private boolean mSeekDragging = false;
	
	/* 声音调节界面布局 */
	protected LinearLayout mAudioControlBarLayout;
	
	/* 控制栏 */
	protected AudioControlBar mAudioControlBar;
	
	/* 音量管理类 */
	AudioManager mAudioManager;
	
	/**
	 * 在使用带宽切换时，高码率列表中的index
	 */
	private int mPlayHighIndex = -1;
	
	/**
	 * 在使用带宽切换时，低码率列表中的index
	 */
	private int mPlayLowIndex = -1;
	
	/**
	 * 设定按钮，保存高低清设置
	 */
	private Button mHighButton;
	
	/**
	 * 设定按钮，保存高低清设置
	 */
	private Button mLowButton;
	
	/**
	 * Flips mLock and the overlay visibility; its listener is set in initLeftBar.
	 */
	private Button mLockButton;
	
	/**
	 * Becomes true one second after the player reports prepared; until then taps do not show the
	 * control bar and volume keys do not change the volume.
	 */
	boolean mState = false;
	
	/**
	 * Tracks whether layout_contrlbar is showing, so a tap can flip it; only displayControlbar
	 * sets it.
	 */
	boolean m_bContrlbarVisible = false;
	
	/**
	 * Reset to zero on every tap and whenever the control bar is shown or hidden.
	 */
	int m_nContrlbarVisiCount = 0;
	
	/**
	 * 保存高低清设置的文件
	 */
	private SharedPreferences mSettings;
	
	/**
	 * 【进度消息标识】
	 */
	private static final int SHOW_PROGRESS = 1;
	
	/**
	 * Hidden together with the spinner and background image once playback is prepared.
	 */
	private View m_layoutDownloadTopView;
	
	/**
	 * 【过度颜色】
	 */
	private ImageView mVideoBgImageView;
	
	/**
	 * 【时间显示构造器】
	 */
	private StringBuilder mFormatBuilder;
	
	/**
	 * 【时间显示工具】
	 */
	private Formatter mFormatter;
	
	/**
	 * 【截图图片】
	 */
	private ImageView mSnapshotImage;
	
	/**
	 * 【截图按钮】
	 */
	private Button mSnapshotButton;
	
	private ArrayList<String> bandWidth = new ArrayList<String>();
	
	/**
	 * 记录当前锁屏的状态，false是未锁屏状态
	 */
	private boolean mLock = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.vplayerview_epl);

		// 初始化声音控制栏
		initAudioController();
		
		// The same preference file that onHLSConnect reads the "highlow" choice from and the
		// quality buttons write to.
		mSettings = this.getSharedPreferences(TAG, MODE_PRIVATE);
		
		mAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		
		// 初始化一些基本的组件
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		// prepareView assigns mPlayer, so it has to run before any mPlayer call below;
		// initAccessLog would otherwise dereference a null field.
		prepareView();
		mProgress.setVisibility(View.VISIBLE);
		
		// 启动播放器
		
		AccessLog accessLog = new AccessLog();
		mPlayer.initAccessLog(accessLog);
		
		Intent intent = getIntent();

		String url = intent.getStringExtra("url");
		intent.getBooleanExtra("tohead", false);
		Map<String, String> headers = new HashMap<String, String>();
		
		// Each start sends a newly generated token in the "CDNtoken" header along with the URL.
		headers.put("CDNtoken", CipherHelper.generateCDNToken());
		
		// Without a "url" extra no data source is set, but the progress loop below still starts.
		if (url != null) {
			mPlayer.setDataSource(url, headers);	
		}
		
		// 启动进度条线程
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		// resume here and suspend in onPause pair the player's state with the activity's
		// visibility.
		mPlayer.resume();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// 挂起播放器
		mPlayer.suspend();
	}
	
	
	/**
	 * Removing pending SHOW_PROGRESS messages ends the self-rescheduling refresh loop, which would
	 * otherwise keep querying the player after release.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 取消进度条消息
		mHandler.removeMessages(SHOW_PROGRESS);
		
		// 释放播放器资源
		mPlayer.release();
	}
	
	protected void makeAudioController() {
		// The bar wraps mAudioControlBarLayout, so that field must be looked up first, as
		// initAudioController does before calling this.
		mAudioControlBar = new AudioControlBar(this, mAudioControlBarLayout);
		mAudioControlBar.init();
	}
	
	/**
	 * 创建声音控制器
	 */
	protected void initAudioController() {
		mAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		// The music stream's maximum and current volume seed the bar's range and starting
		// position.
		int nMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int nVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// 创建声音控制栏
		mAudioControlBarLayout = (LinearLayout) findViewById(R.id.video_control_bar_layout);
		(mAudioControlBarLayout).setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {

				// Consumes down and up events that land inside a circle of radius equal to the
				// measured width, centred at (width, width) in the view's coordinates; with width
				// 100, a touch at (40,40) gives 3600+3600 < 10000 and is consumed, while (0,0)
				// gives 20000 and falls through.
				int nRadius = v.getMeasuredWidth();
				float fX = nRadius - event.getX();
				float fY = nRadius - event.getY();
				float fRadius = nRadius; 
				if(fX * fX + fY * fY < fRadius * fRadius)
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP){
						return true;
					}
				}
			
				return false;
			}
		});
		makeAudioController();

		mAudioControlBar.setMax(nMax);
		mAudioControlBar.setProgress(nVol);
		mAudioControlBar.setOnSeekBarChangeListener(new AudioControlBar.OnSeekBarChangeListener()
		{
			public void onStopTrackingTouch(AudioSeekBar seekBar)
			{
				mDragging = false;
			}
			
			public void onStartTrackingTouch(AudioSeekBar seekBar)
			{
				mDragging = true;
			}
			
			public void onProgressChanged(AudioSeekBar seekBar, int nVol)
			{
				// Moves the music stream volume straight to the bar position; flag 0 shows no
				// system volume UI.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVol, 0);
			}
		});
	}
	
	/**
	 * 【准备视图控件】
	 */
	private void prepareView() {
		
		// The IPlayer is a layout view; the same view is looked up again as videoview for tap
		// handling.
		mPlayer = (IPlayer) this.findViewById(R.id.vlc);
		mPlayPauseBtn = (Button) this.findViewById(R.id.btn_playandpause);
		mSeek = (SeekBar) this.findViewById(R.id.seek);
		mTimeText = (TextView) this.findViewById(R.id.text_time);
		mNextButton = (Button) this.findViewById(R.id.btn_change_size);
		mProgress = (ProgressBar) this.findViewById(R.id.progress);
		
		mVideoBgImageView = (ImageView) this.findViewById(R.id.player_videoback);
		m_layoutDownloadTopView = this.findViewById(R.id.layout_download);
		View viewLayout = findViewById(R.id.layout_screen);
		viewLayout.setOnClickListener(this);
		View videoview = findViewById(R.id.vlc);
		videoview.setOnClickListener(this);
		initLeftBar();
		
		Button imageButtonView = (Button)findViewById(R.id.player_back);
		imageButtonView.setOnClickListener(this);
		
		mPlayer.setPlayerEventListner(new IPlayer.PlayerEventListner() {
			
			@Override
			public void onPrepared(IPlayer view) {
				// 延迟一秒后关闭等待框并更新播放状态
				final Handler hd = new Handler();
				// Hiding the loading views and setting mState waits one second after preparation.
				hd.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mProgress.setVisibility(View.GONE);
						mVideoBgImageView.setVisibility(View.GONE);
						m_layoutDownloadTopView.setVisibility(View.GONE);
						mState = true;
						updatePlayPause();
					}
				}, 1000);
				
			}
			
			@Override
			public boolean onError(IPlayer view) {
				// 这里是错误回调接口，播放器有错误的时候，会调用这个回调
				return false;
			}
			
			@Override
			public void onCompletion(IPlayer view) {
				// 播放完毕回调
				VPlayerNewActivity.this.finish();
				
			}
			
			@Override
			public void onBuffering(IPlayer view) {
				// Buffering re-shows the spinner; only the delayed onPrepared task hides it again.
				mProgress.setVisibility(View.VISIBLE);
				updatePlayPause();
			}

			@Override
			public void onHLSConnect(IPlayer view) {
				View leftbar = findViewById(R.id.player_overlay_left_bar);
				// Bandwidths in [300000, 500000) set the low index and those in [500000, 1000000)
				// the high index, with a later match overwriting an earlier one: {200000, 400000,
				// 800000} gives low 1, high 2; {400000, 450000} leaves high at -1, so the left bar
				// hides and index -1 is passed.
				int[] bandwidthList = view.getBandwidthList();
				if (bandwidthList != null) {
					for (int i=0; i<bandwidthList.length; i++) {
						if (bandwidthList[i] >= 300000 && bandwidthList[i] < 500000) {
							mPlayLowIndex = i;
						}
						if (bandwidthList[i] >= 500000 && bandwidthList[i] < 1000000) {
							mPlayHighIndex = i;
						}
					}
					if (mPlayLowIndex < 0 || mPlayHighIndex < 0) {
						leftbar.setVisibility(View.GONE);
						mPlayer.switchBandwidthIndex(-1);
					} else {
						leftbar.setVisibility(View.VISIBLE);
						SharedPreferences sp = getSharedPreferences(TAG, MODE_PRIVATE);
						
						// A stored "high" picks the high index; anything else, including no stored
						// value, picks the low index and disables the low button.
						String highcon = sp.getString("highlow", null);
						
						if (highcon != null && highcon.equals("high")) {
							mHighButton.setEnabled(false);
							mLowButton.setEnabled(true);
							mPlayer.switchBandwidthIndex(mPlayHighIndex);
						} else {
							mHighButton.setEnabled(true);
							mLowButton.setEnabled(false);
							mPlayer.switchBandwidthIndex(mPlayLowIndex);
						}
					}
				} else {
					leftbar.setVisibility(View.GONE);
				}
			}
		});

		mPlayer.setOnMultiAudioFoundListner(new IPlayer.MultiAudioFoundListner() {
			
			@Override
			public void onMultiAudioFoundListner(IPlayer view, List<String> audioList) {
				for (String s : audioList) {
				}
			}
		});
		
		// 播放按钮绑定监听器
		mPlayPauseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPlayer.isPlaying()) {
					// 正在播放就暂停，反之亦然
					mPlayer.pause();
				} else {
					mPlayer.play();
				}
				// 更新播放按钮
				updatePlayPause();
			}
		});
		
		// 拖动进度条调整视频进度
		mSeek.setMax(1000);
		// Seek bar positions are thousandths of the duration, matching the refresh loop's scaling.
		mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mSeekDragging = false;
				long progress = seekBar.getProgress();
				// With a duration of 120000 ms and progress 250, seek is 30000; progress being
				// long makes the product long, so it cannot overflow int.
				long seek = mPlayer.getDuration() * progress / 1000;
				mPlayer.seekTo((int) seek);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// While true, the refresh loop leaves the seek bar alone so it does not jump under
				// the finger.
				mSeekDragging = true;
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
		
		// 切换视频大小
		mNextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPlayer.changeSurfaceMode();
			}
		});
		// 获取下载速率信息
		mDownloadSpeedText = (TextView) findViewById(R.id.download_speed_text);
		// 更新播放按钮状态
		updatePlayPause();
	}
	
	/**
	 * 更新控制按钮
	 */
	private void updatePlayPause() {
		
		// The icon follows the player's isPlaying, not mState.
		mPlayPauseBtn.setBackgroundResource((mPlayer.isPlaying() ? 
				android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play));

	}
	
	/**
	 * 【时间转换】
	 */
	private String stringForTime(int timeMs) {
		// 3725000 ms gives 3725 s and "1:02:05"; 125000 ms gives "02:05" since hours are shown
		// only when above zero.
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// The shared builder is cleared first so the returned string holds only this call's text.
		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format(
				"%02d:%02d", minutes, seconds).toString();
	}
	
	/**
	 * 【进度条消息响应】
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS: {
				int pos = mPlayer.getCurrentPosition();
				int duration = mPlayer.getDuration();
				if (mSeek != null && duration > 0 && !mSeekDragging) {
					
					// 30000 of 120000 ms gives 250 of 1000; the 1000L keeps pos * 1000 from
					// overflowing int for long streams.
					long posl = pos * 1000L / duration;
					
					mSeek.setProgress((int) posl);
				}
				mTimeText.setText(stringForTime(pos) + "/" + stringForTime(duration));
				
				// 更新下载速度
				int speed = mPlayer.getCurrentDownloadSpeed();
				// Integer division by 1024: a speed of 204800 shows as "200kb/s".
				mDownloadSpeedText.setText(speed / 1024 + "kb/s");
				// Re-posting itself each second keeps the loop alive until onDestroy removes it.
				msg = obtainMessage(SHOW_PROGRESS);
				sendMessageDelayed(msg, 1000);
			}
				break;
				
			default:
				break;
			}
		}
	};
	

	@Override
	public void onClick(View arg0) {
		// While locked, every tap is ignored.
		if (!mLock) {
			m_nContrlbarVisiCount = 0;
			int nId = arg0.getId();
			switch(nId) {
				case R.id.layout_screen:
				case R.id.vlc:
					// Before preparation, taps do not toggle the control bar.
					if(mState)
					{
						if(m_bContrlbarVisible)
							displayControlbar(false);
						else
							displayControlbar(true);
					}
						
					break;
				case R.id.player_back:
					finishAct();
					break;
				default:
					break;
			}
		}
	}
	
	private synchronized void displayControlbar(boolean bVisible)
	{
		int nState = View.GONE;
		if(bVisible)
			nState = View.VISIBLE;
		// The only place that changes the control bar's visibility and m_bContrlbarVisible,
		// keeping the two in step.
		View view = findViewById(R.id.layout_contrlbar);
		view.setVisibility(nState);
		m_nContrlbarVisiCount = 0;
		m_bContrlbarVisible = bVisible;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While locked, every key, including back, is consumed by returning true.
		if (!mLock) {
			boolean bKeyDown = true;
			int nMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int nVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				if (mState) {
					displayControlbar(true);
					// Volume steps by one and stays within [0, nMax]: at 15 of 15, up leaves it at
					// 15; the bar then shows the new value.
					if (nVol < nMax)
						nVol++;
					mAudioControlBar.setProgress(nVol);
				}
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (mState) {
					displayControlbar(true);
					if (nVol > 0)
						nVol--;
					mAudioControlBar.setProgress(nVol);
				}
			} else
				bKeyDown = super.onKeyDown(keyCode, event);
	
			// Volume keys keep bKeyDown true, consuming the event so the system does not change
			// the volume as well, even before mState is set.
			return (bKeyDown);
		} else
			return true;
				
	}
	
	/**
	 * 关闭该播放页面
	 */
	private void finishAct() {
		finish();
	}

	/**
	 * 左边play模块，设定等
	 */
	protected void initLeftBar() {
		// 设定按钮，保存高低清设置
		mHighButton = (Button) findViewById(R.id.player_overlay_high);
		mHighButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, and onHLSConnect reads the value back on the next
				// connection.
				mSettings.edit().putString("highlow", "high").commit();
				
				mHighButton.setEnabled(false);
				mLowButton.setEnabled(true);
				
				// The index comes from onHLSConnect; until it finds a match the field is still -1.
				mPlayer.switchBandwidthIndex(mPlayHighIndex);
			}
		});
		mLowButton = (Button) findViewById(R.id.player_overlay_low);
		mLowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSettings.edit().putString("highlow", "low").commit();

				mHighButton.setEnabled(true);
				mLowButton.setEnabled(false);

				mPlayer.switchBandwidthIndex(mPlayLowIndex);

			}
		});
		
		// Locking hides the top, bottom and volume layouts plus the quality buttons as INVISIBLE,
		// keeping their layout space; the lock button itself stays visible so a second press
		// restores them.
		mLockButton = (Button)findViewById(R.id.player_overlay_lock);
		mLockButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (!mLock) {
					View view = findViewById(R.id.layout_top);
					view.setVisibility(View.INVISIBLE);
					view = findViewById(R.id.layout_bottom);
					view.setVisibility(View.INVISIBLE);
					view = findViewById(R.id.video_control_bar_layout);
					view.setVisibility(View.INVISIBLE);
					mHighButton.setVisibility(View.INVISIBLE);
					mLowButton.setVisibility(View.INVISIBLE);
				} else {
					View view = findViewById(R.id.layout_top);
					view.setVisibility(View.VISIBLE);
					view = findViewById(R.id.layout_bottom);
					view.setVisibility(View.VISIBLE);
					view = findViewById(R.id.video_control_bar_layout);
					view.setVisibility(View.VISIBLE);
					mHighButton.setVisibility(View.VISIBLE);
					mLowButton.setVisibility(View.VISIBLE);
				}
				// The expression reduces to flipping mLock after the views are updated for its old
				// value.
				mLock = !(mLock ? true : false);
			}
			
		});
	}
}
