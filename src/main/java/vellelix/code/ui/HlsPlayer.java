/*
 * Plays one stream whose URL comes from the launching Intent, either live or as a replay with
 * start and end times read from the URL. onCreate builds the views, gives the URL to the player
 * control and calls prepare. The control's callbacks set the state, start playback and start a
 * HeartBeat task that writes the time text and seek bar once a second. A Timer that runs between
 * onResume and onPause counts idle seconds so the control bar can hide itself, and Handlers carry
 * that work onto the main thread. Seeking in a replay restarts the player on a rewritten URL
 * instead of calling seekTo.
 */
package vellelix.code.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import vellelix.code.R;

import com.lanvezo.iptv.plugin.aidl.IPlayDataService;
import com.lanvezo.iptv.plugin.aidl.PlayDataPlugin;
import com.lanvezo.player.controller.AudioControlBar;
import com.lanvezo.player.controller.AudioSeekBar;
import com.lanvezo.player.videoview.IVPlayerControl;
import com.lanvezo.player.videoview.TimeCounter;

import java.util.Timer;
import java.util.TimerTask;

public class HlsPlayer extends BroadcastActivity implements View.OnClickListener {
	private IVPlayerControl m_ctrl;
	protected LinearLayout mAudioControlBarLayout;
	protected AudioControlBar mAudioControlBar;
	private Button m_buttonPlay;

	TextView m_timeText;
	SeekBar m_SeekBar;
	/**
	 * False for live streams. For replays it is true only when both times were parsed from the
	 * URL, since only that branch sets mUrl.
	 */
	boolean mSeekable = true;
	
	AudioManager mAudioManager;
	private SeekBar m_SoundBar;
	private Timer m_timer;
	private GestureDetector mGestureScanner;
	public enum STATE
	{
		STATE_IDLE,
		STATE_PREPARED,
		STATE_STARTED,
		
		STATE_PAUSED,
		STATE_COMPLETED,
		STATE_ERR
	};
	
	boolean mPasueable;
	/**
	 * Switches the time text and the seek arithmetic from the player's own duration to the start
	 * and end times taken from the URL.
	 */
	boolean mReplay;
	
	/**
	 * Stays null until OnPrepared runs. The click and key handlers act only in STATE_STARTED or
	 * STATE_PAUSED.
	 */
	private STATE mState;

	public final int MSG_BCUPGRADE_CHECKING = 0;
	public final int MSG_BCUPLIB_SETPROGRESS = 4;
	public final int MSG_BCUPLIB_ERROR = 5;							//错误信息通知
	public final int MSG_DOWNLOADLIB_SUC = 7;							//下载库成功
	
	/**
	 * Posted when the play data service connects. Its handler calls prepare again on the main
	 * thread.
	 */
	private final int MSG_SERVICE_BIND = 9;
	private final int MSG_SET_WAITINFO = 10;
	private final int MSG_SET_PROGRAMINFO = 11;
	
	private int m_nLastPosition = -1;
	private boolean mDragging = false;

	/**
	 * Volatile because the binder callbacks write it. It is null until the service connects and
	 * again after it disconnects.
	 */
	private volatile IPlayDataService m_serviceBinder = null;					/*播放数据服务*/
	private ServiceConnection m_playDataServiceConn		= new ServiceConnection() 	/*数据服务wrapper*/
	{
		public void onServiceConnected(ComponentName name, IBinder serviceBinder) 
		{	m_serviceBinder = IPlayDataService.Stub.asInterface(serviceBinder);
			Message msg = m_BindServiceHandler.obtainMessage(MSG_SERVICE_BIND);
			m_BindServiceHandler.sendMessage(msg);
		}
			
		public void onServiceDisconnected(ComponentName name) 
		{	m_serviceBinder = null;
		}
	};
	
	private int mStarttime;						/*点播，节目开始时间*/
	private int mEndtime;						/*点播，节目结束时间*/
	private int mTotalTime;						/*点播，节目总时间*/
	/**
	 * Offset of the last replay seek from mStarttime. HeartBeat adds it to the player's position,
	 * because the restarted stream begins at that offset.
	 */
	private int mDurtime;						/*点播，节目当前时间*/
	private String mUrl;						/*点播，节目地址*/
	private String type;						/*回看节目类型*/
	private HeartBeat m_HeartBeat;
	/**
	 * The dialog cannot be cancelled, so it closes only through its single button, which runs the
	 * given listener.
	 */
	public void showExitDialog(Context c, String message,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);

		builder.setMessage(message);
		
		builder.setCancelable(false);
		builder.setNeutralButton("OK", listener);

		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Counts one-second ticks since the last user action while the control bar is shown. Clicks,
	 * volume changes and displayControlbar reset it.
	 */
	private int m_nContrlbarVisiCount = 0;
	private boolean m_bContrlbarVisible = false;
	/**
	 * Player total time captured in OnPrepared. HeartBeat uses it for the time text and the seek
	 * bar of non-replay streams.
	 */
	private long m_total;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {		//android4.0以上
			Log.d("MY_LOG_INFO", "Loading vlc2 for android 4.x"); 
			setContentView(R.layout.hlsplayer);
		} else {
			Log.d("MY_LOG_INFO", "Loading vlc2 for android 2.x");
			setContentView(R.layout.hlsplayer_v3);
		}
		
		// Must run after setContentView, because it looks up the control bar layout in the
		// inflated view tree.
		initAudioController();					//初始化audio controller
		
		m_ctrl = (IVPlayerControl) findViewById(R.id.vplayer);
		m_ctrl.setDisplaySize(this.getWindowManager().getDefaultDisplay().getWidth(), this.getWindowManager().getDefaultDisplay().getHeight());				//设置窗口尺寸，单位：像素
		m_ctrl.setVPlayerCtrlListener(m_CtrlListener);
		
		// Touches reach this detector through onTouchEvent. A double tap switches the surface mode
		// and consumes the event.
		mGestureScanner = new GestureDetector(new GestureDetector.SimpleOnGestureListener() 
		{
			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				m_ctrl.changeSurfaceMode();
				return true;
			}
		});
		
		initClickListener();
		m_timeText = (TextView)findViewById(R.id.controlbar_playtime);

		//是否可以点播
		m_SeekBar = (SeekBar)findViewById(R.id.controlbar_seek);
		m_SeekBar.setOnSeekBarChangeListener(new PlayProgressChangeListenter());
		m_HeartBeat = new HeartBeat();
		
		mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		
		m_SoundBar = (SeekBar)findViewById(R.id.soundbar_seek);
		int mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		m_SoundBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		// The sound bar starts at the current music volume, so it matches the system level before
		// any change.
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
				// Resetting the idle count keeps the control bar on screen while the volume is
				// being dragged.
				m_nContrlbarVisiCount = 0;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
			}
		});
		
		String URL = getIntent().getStringExtra("url");
		String videotype = getIntent().getStringExtra("videotype");
		// With no url extra nothing is given to the player, but prepare is still called at the
		// end.
		if(URL != null)
		{
			//回看
			if(videotype != null && videotype.equalsIgnoreCase("Replay"))					
			{
				Log.i("MY_LOG_INFO", "replay");
				int s = URL.indexOf("&starttime=");
				int e = URL.indexOf("&endtime=");
				// Without both markers the times stay 0 and the stream is played as replay
				// without seeking.
				if((s > 0)&&(e > 0))
				{
					// The start value ends where the endtime marker begins, so this parse needs
					// starttime to appear before endtime in the URL.
					String starttime=URL.substring(s+11,e);
					// endtime is read up to the next '&' or the end of the URL, e.g.
					// "&starttime=1000&endtime=2000" gives 1000 and 2000 and a total of 1000. The
					// offsets 11 and 9 are the lengths of the two markers.
					int ee = URL.indexOf('&', e+9);
					String endtime=URL.substring(e+9, (ee > 0) ? ee : URL.length());
					type =videotype;
					mUrl=URL;
					// A value that is not a number throws NumberFormatException, and onCreate does
					// not catch it.
					mStarttime = Integer.parseInt(starttime);
					mEndtime= Integer.parseInt(endtime);
					mTotalTime = Integer.parseInt(endtime)-Integer.parseInt(starttime);
				}
				mSeekable = (mUrl != null);
				mReplay=true;
				m_SeekBar.setEnabled(mSeekable);
				m_ctrl.setDataSource(URL, 0, false);
			}
			else 					//直播
			{
				Log.i("MY_LOG_INFO", "live");
				mSeekable = false;
				m_SeekBar.setEnabled(false);
				m_ctrl.setDataSource(URL, 0, true);
			}
		}
		
		/*各种调试信息*/
		m_ctrl.setDebugInfoListener(m_DebugInfoListener);  
		
		// A failed bind is only logged. Playback still starts through the prepare call below.
		if (!bindPlayDataService())
		{
			Log.i("player----","bindPlayDataService failed");
		}
 		
		// prepare can run a second time when the service connects, through MSG_SERVICE_BIND.
		m_ctrl.prepare();
	}
	
	protected void makeAudioController()
	{
		mAudioControlBar = new AudioControlBar(this, mAudioControlBarLayout);
		mAudioControlBar.init();
	}
	
	/**
	 * Reads the music stream's maximum and current volume before building the bar, so the bar
	 * starts in step with the system. Dragging the bar writes the volume back.
	 */
	protected void initAudioController()
	{
		mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		int nMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int nVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		mAudioControlBarLayout = (LinearLayout)findViewById(R.id.video_control_bar_layout);
		mAudioControlBarLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Treats the layout as a circle centred at (width, width) with radius equal to the
				// width. For a width of 100, a touch at (50,50) gives 2500+2500=5000<10000 and is
				// consumed if it is a down or up event. Move events are never consumed.
				int radius = v.getMeasuredWidth();
				float x = radius - event.getX();
				float y = radius - event.getY();
				
				// consume only down/up touches that fall inside the circle
				return x*x + y*y < radius*radius
						&& (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP);
			}
		});
		
		makeAudioController();
		
		mAudioControlBar.setMax(nMax);
		mAudioControlBar.setProgress(nVol);
		mAudioControlBar.setOnSeekBarChangeListener(new AudioControlBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(AudioSeekBar seekBar) {
				mDragging  = false;
			}

			@Override
			public void onStartTrackingTouch(AudioSeekBar seekBar) {
				mDragging  = true;
			}

			@Override
			public void onProgressChanged(AudioSeekBar seekBar, int progress) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
			}
		});
	}

	private boolean bindPlayDataService()
	{
		if (m_playDataServiceConn == null) 
		{
			m_playDataServiceConn = new ServiceConnection() 
			{
				public void onServiceConnected(ComponentName paramAnonymousComponentName, IBinder serviceBinder) 
				{	m_serviceBinder = IPlayDataService.Stub.asInterface(serviceBinder);
					Message msg = m_BindServiceHandler.obtainMessage(MSG_SERVICE_BIND);
					m_BindServiceHandler.sendMessage(msg);
				}
					
				public void onServiceDisconnected(ComponentName paramAnonymousComponentName) 
				{	m_serviceBinder = null;
				}
			};
		}
		
		Intent intent = new Intent();	
		intent.setAction("com.lanvezo.iptv.plugin.service.PlayDataService");
		// Returns the bind result for an Intent that names the service only by its action.
		return PlayDataPlugin.bind(this, intent, m_playDataServiceConn);
	}
	
	private void unbindPlayDataService()
	{
		if (m_playDataServiceConn != null) 
		{	unbindService(m_playDataServiceConn);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// A cancelled java.util.Timer cannot be scheduled again, so each resume creates a new one.
		// The task runs on the Timer's own thread, so it only posts message 101 and leaves the
		// view work to m_Handler.
		m_timer = new Timer();
		m_timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (m_bContrlbarVisible)
				{
					m_Handler.sendEmptyMessage(101);
				}
			}
		}, 1000, 1000);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		if (m_timer != null)
		{
			// Stops the idle ticks while the activity is in the background.
			m_timer.cancel();
		}
	}
	
	@Override
	protected void onDestroy() 
	{	super.onDestroy();
	
		if(m_ctrl != null)
		{
			m_ctrl.stop();
			m_ctrl = null;
		}
		// Cancelling with interrupt ends the HeartBeat loop, so no more updates reach the released
		// player.
		m_HeartBeat.cancel(true);
		
		unbindPlayDataService();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		return mGestureScanner.onTouchEvent(event);
	}
	
	private String getPlayurl()
	{
		return null;
	}
	
	private void initClickListener() {
		View viewLayout = (View) findViewById(R.id.layout_hlsplayer);
		viewLayout.setOnClickListener(this);
		
		Button imageButtonView = (Button) findViewById(R.id.player_back);
		imageButtonView.setOnClickListener(this);
		
		Button imageButtonView1 =(Button)findViewById(R.id.controlbar_scale);
		imageButtonView1.setOnClickListener(this);
		
		m_buttonPlay = (Button) findViewById(R.id.player_play);
		m_buttonPlay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		m_nContrlbarVisiCount = 0;
		int id = v.getId();
		// Taps toggle the control bar only while playing or paused, so the bar never appears
		// before OnPrepared.
		if (id == R.id.layout_hlsplayer || id == R.id.vplayer) {
			if ((mState == STATE.STATE_STARTED) || (mState == STATE.STATE_PAUSED))
			{
				if (m_bContrlbarVisible)	displayControlbar(false);
				else						displayControlbar(true);
			}
		} else if (id == R.id.player_back) {
			finishAct();
		} else if (id == R.id.player_play) {
			// Message 100 with arg2 set to 1 shows the stop icon, and any other value shows the
			// play icon.
			if (mState == STATE.STATE_STARTED)
			{
				if (mPasueable)
				{
					m_ctrl.pause();
					mState = STATE.STATE_PAUSED;
					m_Handler.obtainMessage(100, 13, 2).sendToTarget();
				}
			}
			else if (mState == STATE.STATE_PAUSED)
			{
				m_ctrl.play();
				mState = STATE.STATE_STARTED;
				
				m_Handler.obtainMessage(100, 13, 1).sendToTarget();
			}
		}
	}
	
	/**
	 * Stops and clears the player before finishing, so the null check in onDestroy skips a second
	 * stop. With error fixed at 0, the result is RESULT_OK unless mState is STATE_ERR, which falls
	 * through to RESULT_FIRST_USER.
	 */
	private void finishAct()
	{	int error = 0;
	
		if(m_ctrl != null)
		{
			m_ctrl.stop();
			m_ctrl = null;
		}
		
		if ((error == 0) && (mState != STATE.STATE_ERR))
			setResult(RESULT_OK);
		else if (error == 1)
			setResult(RESULT_FIRST_USER);
		else if (error == 2)
			setResult(RESULT_FIRST_USER + 1);
		else
			setResult(RESULT_FIRST_USER);
		
		finish();
	}

	private synchronized void displayControlbar(boolean bVisible) {
		View view = (View) findViewById(R.id.layout_contrlbar);
		view.setVisibility(bVisible ? View.VISIBLE : View.GONE);
		// Resetting the count here gives a freshly shown bar the full timeout.
		m_nContrlbarVisiCount = 0;
		m_bContrlbarVisible = bVisible;
	}

	/**
	 * Volume keys are always consumed, whatever the state. While playing or paused they show the
	 * bar and move the audio bar one step, clamped to the range 0 to max. For example, 15 of 15
	 * stays 15 on volume up. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		int nMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int nVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if ((mState == STATE.STATE_STARTED) || (mState == STATE.STATE_PAUSED))
			{
				displayControlbar(true);
				nVol = (nVol > 0) ? (nVol-1) : nVol;
				
				mAudioControlBar.setProgress(nVol);
			}
			
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if ((mState == STATE.STATE_STARTED) || (mState == STATE.STATE_PAUSED))
			{
				displayControlbar(true);
				nVol = (nVol < nMax) ? (nVol+1) : nVol;
				
				mAudioControlBar.setProgress(nVol);
			}

			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	private IVPlayerControl.OnVPlayerCtrlListener m_CtrlListener = new IVPlayerControl.OnVPlayerCtrlListener(){
		@Override
		public void OnPrepared() {
			// The state passes straight through PREPARED to STARTED. Playback starts as soon as
			// the stream is prepared, including after each replay seek.
			mState = STATE.STATE_PREPARED;
			m_total = m_ctrl.getTotalTime();
			findViewById(R.id.player_videoback).setVisibility(View.INVISIBLE);
			findViewById(R.id.layout_download).setVisibility(View.INVISIBLE);
			mState = STATE.STATE_STARTED;
			m_ctrl.play();
			// An AsyncTask can be executed only once, so the running check stops a second execute
			// on the same HeartBeat.
			if (!m_HeartBeat.isRunning()) m_HeartBeat.execute((Void[])null);
		}
		@Override
		public void OnPlay() {
			findViewById(R.id.player_videoback).setVisibility(View.INVISIBLE);
			if (!m_HeartBeat.isRunning()) m_HeartBeat.execute((Void[])null);
		}
		@Override
		public void OnPause() {
		}
		@Override
		public void OnStop() {
			m_ctrl.stop();
			// A cancelled AsyncTask cannot run again, so a new HeartBeat takes its place for the
			// next OnPrepared or OnPlay.
			if (m_HeartBeat.isRunning()){
				m_HeartBeat.cancel(true);
				m_HeartBeat = new HeartBeat();
			}
		}
		@Override
		public void OnBuffering(){
			((TextView)findViewById(R.id.textView1)).setText("缓冲...");
		}
		
		@Override
		public void OnError(String errorMsg){
		}
		
		@Override
		public void OnCompleted()
		{
		}
	};
	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData) {
		return false;
	}
	
	private IVPlayerControl.OnDebugInfoListener m_DebugInfoListener = new IVPlayerControl.OnDebugInfoListener()	
	{
		@Override
		public void OnDownloadInfo(int index, String info)
		{
		}
	};
	
	private Handler m_BindServiceHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) 
			{	case MSG_SERVICE_BIND:
				{	m_ctrl.prepare();
				}
				break;
				
				default:
				{
				}
				break;
			}
		}
	};
	
	/**
	 * Runs on the main thread. Message 100 sets the play button icon, 101 is an idle tick from the
	 * Timer, and 102 writes the time text for a seek bar position.
	 */
	private Handler m_Handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what) 
			{	case 100:
				{	if (msg.arg2 == 1) 
						m_buttonPlay.setBackgroundResource(R.drawable.btn_stop);
					else
						m_buttonPlay.setBackgroundResource(R.drawable.btn_play);
				}	
				break;
				case 101:
				{
					if (m_bContrlbarVisible)
					{
						if (mState == STATE.STATE_PAUSED || mState == STATE.STATE_STARTED)
						{
							m_nContrlbarVisiCount++;
							// The bar hides on the sixth tick after the last reset, about six
							// seconds of inactivity.
							if (m_nContrlbarVisiCount > 5)
							{
								displayControlbar(false);
							}
						}
					}
				}
				break;
				case 102:
				{
					int progress = msg.arg1;
					// The player's total time is divided by 1000 to give seconds. A replay uses
					// mTotalTime instead.
					int nDuration = (int) (m_ctrl.getTotalTime()/1000);
					if(mReplay){
						nDuration=mTotalTime;
					}
					// Progress is read as a percent. For example, a duration of 300 at progress 40
					// gives 120, shown as 02:00/05:00.
					int nCurrent = (nDuration * progress) / 100;

					String playertime = new String(String.format("%1$02d:%2$02d", nCurrent/60, nCurrent%60));
					String totaltime = new String(String.format("%1$02d:%2$02d", nDuration/60, nDuration%60));
					
					m_timeText.setText(playertime+"/"+totaltime);
				}
				break;
				default:
				{
				}
				break;
			}
		}
	};
	private class PlayProgressChangeListenter implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (m_bContrlbarVisible)
			{
				// While the bar is shown, dragging updates only the time text. The actual seek
				// waits for the drag to end.
				m_Handler.obtainMessage(102, progress, 0).sendToTarget();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress is treated as a percent, matching SeekBar's default maximum of 100, because
			// the maximum is not set in this class.
			if (mSeekable && ((mState == STATE.STATE_STARTED) || (mState == STATE.STATE_PAUSED)))
			{	
				// For example, 600000 total at progress 25 gives 600000*25/100/1000 = 150.
				int cur=(int)(m_ctrl.getTotalTime()*seekBar.getProgress()/100/1000);
			
				if(mReplay){
					
					//genarate a quarry url
					cur = mTotalTime*seekBar.getProgress()/100;
					mDurtime=cur;
					int st=mStarttime+cur;
					// mUrl keeps the original start time, so every seek is an offset from that
					// start and seeks do not add up. String.replace swaps the value of the
					// starttime parameter.
					String url = mUrl.replace("&starttime=" + new Integer(mStarttime).toString(), "&starttime=" + new Integer(st).toString());
					// The player is stopped and given the new URL, and OnPrepared starts playback
					// once prepare completes.
					m_ctrl.stop();
					m_ctrl.setVPlayerCtrlListener(m_CtrlListener);
					m_ctrl.setDataSource(url, 0, false);
					m_ctrl.prepare();
					
				}else{
					m_ctrl.seekTo(cur);
				}
			}
		}
		
	}

	/**
	 * Ticks once a second on a background thread and does its view work in onProgressUpdate on the
	 * main thread. cancel(true) interrupts the sleep; the catch swallows the interrupt, and the
	 * loop then sees isCancelled and exits.
	 */
	private class HeartBeat extends AsyncTask<Void, Void, Void>{
		private volatile boolean isRunning = false;
		public boolean isRunning(){
			return isRunning;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isRunning = true;
		}
		@Override
		protected Void doInBackground(Void... params) {
			while(!isCancelled()){
				try{
					publishProgress();
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e){
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
			// m_ctrl is cleared by finishAct and onDestroy, so a late tick after shutdown skips
			// the update.
			if (m_ctrl != null){
				long pos = m_ctrl.getCurPos();
				Log.d("MY_LOG_INFO", "cur pos: " + pos);
				String timeTxt = TimeCounter.formatTime(pos) + "/" + TimeCounter.formatTime(m_total);
				if (mReplay){
					// The replay position is the seek offset plus the player position. For
					// example, mDurtime 300 and pos 5000 give 305000.
					timeTxt = TimeCounter.formatTime(mDurtime*1000+pos) + "/" + TimeCounter.formatTime(mTotalTime*1000);
				}
				m_timeText.setText(timeTxt);
				if (mSeekable && mReplay)
				{
					// Continuing that example with mTotalTime 1000: 305000*100/1000000 = 30.5,
					// which is cast down to 30.
					m_SeekBar.setProgress((int)((mDurtime*1000+pos)*100.0f/(mTotalTime*1000)));
				}
				else if (mSeekable)
				{	m_SeekBar.setProgress((int)(pos*100.0f/m_total));
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			isRunning = false;
		}
	}
}
