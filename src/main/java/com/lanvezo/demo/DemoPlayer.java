/*
 * Hosts a video player view and drives it from test buttons, a seekbar and a double-tap gesture.
 * On create it loads a fixed on-demand address and binds a play-data service. When the service
 * connects, the intent extras either give a play address directly, or start a lookup whose
 * observer callbacks set the source later. Each prepare leads to OnPrepared, which starts playback
 * and a one-second heartbeat task that refreshes the time text and the seekbar. Completion loads a
 * fixed next clip, and OnStop cancels the heartbeat and replaces it.
 */
package com.lanvezo.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import vellelix.code.R;

import com.lanvezo.iptv.plugin.aidl.IPlayDataObserver;
import com.lanvezo.iptv.plugin.aidl.IPlayDataService;
import com.lanvezo.iptv.plugin.aidl.PlayDataPlugin;
import com.lanvezo.player.StartPlayerUtil;
import com.lanvezo.player.videoview.IVPlayerControl;
import com.lanvezo.player.videoview.TimeCounter;

public class DemoPlayer extends Activity {
	public final static String TAG = "DemoPlayer";

	/**
	 * The inflated player view seen through its control interface; every playback command and time
	 * query goes through it.
	 */
	private IVPlayerControl m_ctrl;
	private TextView		m_txtView;
	private SeekBar 		m_seekbar;
	private HeartBeat 		m_HeartBeat;
	private GestureDetector mGestureScanner;
	/**
	 * Codes 0, 4, 5 and 7 are read by m_DownloadHandler; 9 and 10 by m_BindServiceHandler.
	 */
	public final int	MSG_BCUPGRADE_CHECKING = 0;
	public final int	MSG_BCUPLIB_SETPROGRESS = 4;
	public final int	MSG_BCUPLIB_ERROR = 5;
	public final int	MSG_DOWNLOADLIB_SUC = 7;
	private final int	MSG_SERVICE_BIND = 9;
	private final int   MSG_SET_WAITINFO = 10;
	private final int   MSG_SET_PROGRAMINFO = 11;
	

	/**
	 * The dialog cannot be cancelled, so the back key will not close it; only the OK button does,
	 * running the caller's listener.
	 */
	public void showExitDialog(Context c, String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setNeutralButton("OK", listener);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Total length in the same unit as seekTo and getCurPos; the seekbar counts in steps of 1000
	 * of these, which the log calls seconds.
	 */
	private long m_total;
	/**
	 * Start position handed to setDataSource when the service connects; it stays -1 unless the
	 * online path in getPlayurl reads "Time".
	 */
	private int m_nLastPosition=-1;
	//////////////////////////////////////////////////
	// life circle [start]
	//////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Library version 2 selects the v4 layout and any other value the v1 layout; both must
		// hold every view id looked up below.
		if(StartPlayerUtil.getLibVersion()==2)
			setContentView(R.layout.vplayer_v4);
		else
			setContentView(R.layout.vplayer_v1);
		
		// install player
		m_ctrl = (IVPlayerControl) findViewById(R.id.vplayer);
		// The display size is handed to the player before any data source is set.
		m_ctrl.setDisplaySize(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
		m_ctrl.setVPlayerCtrlListener(m_CtrlListener);

		// setup test btn
		setupTestBtn();

		// The detector only sees touches that reach onTouchEvent below, which forwards each one.
		mGestureScanner = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {  
	        /** 
	         * 双击 
	         *  
	         */ 
	     
	         public boolean onDoubleTap(MotionEvent e) {  
	        	 m_ctrl.changeSurfaceMode();
	        	 return true;
	        } 
	    });
		// With false, configDataSource returns the on-demand address, and the same flag goes to
		// the player as its live mode.
		boolean isLive = false;
		
		String url = configDataSource(isLive);
		
		// Start position 0; this source is replaced if the service later supplies a play address.
		m_ctrl.setDataSource(url, 0, isLive);
		m_ctrl.setDebugInfoListener(m_DebugInfoListener);

		// A failed bind is only logged; the fixed source can still be started with the play
		// button.
		if (false == bindPlayDataService()) {
			Log.d(TAG, "bindPlayDataService failed");
		}
	}
	
	/**
	 * Returns the live address only when isLive is true, and the on-demand one otherwise.
	 */
	private String configDataSource(boolean isLive){
		String liveUrl = "http://broadcast.example/live/shss/workflow1.m3u8";
		String url = "http://vod.example/program/OTT38907084?_client=4&_resolution=1";
	
		if(isLive) 
			url = liveUrl;
		
		return url;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling with true interrupts the heartbeat thread while it sleeps, so the loop ends
		// without waiting out its full second.
		m_ctrl.stop();
		// the engine's Stopped report may reach another player's screen first
		m_HeartBeat.cancel(true);
		this.unbindPlayDataService();
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {  
        return mGestureScanner.onTouchEvent(event);  
    }

	/**
	 * Must run before any prepare completes, because m_HeartBeat is created at its end and
	 * OnPrepared uses it.
	 */
	private void setupTestBtn() {
		m_seekbar = (SeekBar) findViewById(R.id.seek);
		m_txtView = (TextView) findViewById(R.id.txt);
		Button btn0 = (Button) findViewById(R.id.vplay_btn);
		btn0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Prepares the current source; completion arrives in OnPrepared, which plays. The
				// button hides so it cannot be pressed twice.
				m_ctrl.prepare();
				v.setVisibility(View.INVISIBLE);
			}
		});

		
		Button btn1 = (Button) findViewById(R.id.vplay_btn1);
		// The label doubles as state: "stop" means playing. It starts as "stop" because OnPrepared
		// starts play by itself.
		btn1.setText("stop");
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Button btn = (Button) v;
				// The toggle is chosen by comparing label text, so renaming the labels changes
				// which branch runs.
				if (btn.getText().equals("play")) {
					m_ctrl.play();
					btn.setText("stop");
				} else {
					m_ctrl.stop();
					btn.setText("play");
				}
			}
		});

		Button btn2 = (Button) findViewById(R.id.vplay_btn2);
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Button btn = (Button) v;
				// If the layout gives another label, the first click calls play and switches the
				// label to "pause".
				if (btn.getText().equals("pause")) {
					m_ctrl.pause();
					btn.setText("resume");
				} else {
					m_ctrl.play();
					btn.setText("pause");
				}
			}
		});

		Button btn3 = (Button) findViewById(R.id.vplay_btn3);
		btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Jumps to 2690000 in seekTo units, which is 2690 seekbar steps, or 44:50 if those
				// steps are seconds.
				m_ctrl.seekTo(2690000);
			}
		});

		m_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					// Seeks only once the thumb is released, so dragging issues no seek per move.
					// Example: progress 90 gives seekTo(90000).
					public void onStopTrackingTouch(SeekBar seekBar) {
						int progress = seekBar.getProgress();
						Log.d(TAG, "SeekTo: " + progress + " s");
						m_ctrl.seekTo(progress * 1000);
						
					}

					// Also fires when the heartbeat calls setProgress, so the text follows both
					// user drags and playback.
					public void onProgressChanged(SeekBar seekBar,
												  int progress,
												  boolean fromUser) {
						String timeTxt = String.format("%s", TimeCounter.formatTime(progress*1000))
								        + "/" + String.format("%s", TimeCounter.formatTime(m_total));
						m_txtView.setText(timeTxt);

					}
				});

		// An AsyncTask can execute only once, which is why OnStop builds a fresh HeartBeat after
		// cancelling this one.
		m_HeartBeat = new HeartBeat();
	}

	
	//bind heartbeat task with view
	private class HeartBeat extends AsyncTask<Void, Void, Void> {
		/**
		 * Set and cleared on the main thread. After a cancel, AsyncTask runs onCancelled rather
		 * than onPostExecute, so the flag stays true; OnStop handles that by swapping in a new
		 * task.
		 */
		private volatile boolean isRunning = false;

		public boolean isRunning() {
			return isRunning;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			isRunning = true;
		}
	
		protected Void doInBackground(Void ... params) {
			// stop ticking once the task is cancelled
			while (!isCancelled()) {
				try {

					// Each call queues onProgressUpdate on the main thread. An interrupt from
					// cancel(true) is caught, and the loop check then sees the cancel and exits.
					publishProgress();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void onProgressUpdate(Void ... progress) {

			if (m_ctrl != null) {

				// Runs on the main thread, so reading the player and writing views here needs no
				// extra posting.
				long pos = m_ctrl.getCurPos();
				Log.d(TAG, "cur pos: " + pos);

				String timeTxt = String.format("%s", TimeCounter.formatTime(pos))
						+ "/" + String.format("%s", TimeCounter.formatTime(m_total));
				m_txtView.setText(timeTxt);

				// The cast binds before the division, so pos is narrowed to int first; example:
				// 125400 gives progress 125.
				m_seekbar.setProgress((int)pos / 1000);
			}
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			isRunning = false;
		}
	}

	private IVPlayerControl.OnVPlayerCtrlListener m_CtrlListener = new IVPlayerControl.OnVPlayerCtrlListener() {

		@Override
		public void OnPrepared() {
			// Shows the controls and hides the loading views. The total is read before play, and
			// the heartbeat starts only if idle, since a second execute throws
			// IllegalStateException.
			Button btn1 = (Button) findViewById(R.id.vplay_btn1);
			btn1.setVisibility(View.VISIBLE);
			Button btn2 = (Button) findViewById(R.id.vplay_btn2);
			btn2.setVisibility(View.VISIBLE);
			Button btn3 = (Button) findViewById(R.id.vplay_btn3);
			btn3.setVisibility(View.VISIBLE);

			ProgressBar bar = (ProgressBar) findViewById(R.id.loading_bar);
			bar.setVisibility(View.GONE);
			TextView txt = (TextView) findViewById(R.id.player_loading_info);
			txt.setVisibility(View.GONE);
			
			updateTotalTime();
			m_ctrl.play();
			
			if (false == m_HeartBeat.isRunning()) {
				m_HeartBeat.execute((Void) null);
			}
			
		}

		@Override
		public void OnPlay() {
			Button btn1 = (Button) findViewById(R.id.vplay_btn1);
			btn1.setVisibility(View.VISIBLE);
			Button btn2 = (Button) findViewById(R.id.vplay_btn2);
			btn2.setVisibility(View.VISIBLE);
			Button btn3 = (Button) findViewById(R.id.vplay_btn3);
			btn3.setVisibility(View.VISIBLE);
            ProgressBar bar = (ProgressBar) findViewById(R.id.loading_bar);
			bar.setVisibility(View.GONE);
			TextView txt = (TextView) findViewById(R.id.player_loading_info);
			txt.setVisibility(View.GONE);
			updateTotalTime();
			// The seekbar range is set only here. Example: m_total 5400000 gives a maximum of 5400
			// steps.
			m_seekbar.setMax((int)(m_total / 1000));
			
			if (false == m_HeartBeat.isRunning()) {
				m_HeartBeat.execute((Void) null);
			}
		}

		@Override
		public void OnPause() {
		}

		@Override
		public void OnStop() {
			Button btn1 = (Button) findViewById(R.id.vplay_btn1);
			btn1.setVisibility(View.INVISIBLE);
			Button btn2 = (Button) findViewById(R.id.vplay_btn2);
			btn2.setVisibility(View.INVISIBLE);
			Button btn3 = (Button) findViewById(R.id.vplay_btn3);
			btn3.setVisibility(View.INVISIBLE);

			m_ctrl.stop();
			
			// A running task is cancelled and replaced so that a later OnPrepared or OnPlay has an
			// unexecuted task to start.
			if (m_HeartBeat.isRunning()) {
				m_HeartBeat.cancel(true);
				m_HeartBeat = new HeartBeat();
			}
		}

		@Override
		public void OnBuffering() {
			
		}

		@Override
		public void OnError(String errorMsg) {
		}

		@Override
		public void OnCompleted() {
			TextView txt = (TextView) findViewById(R.id.player_loading_info);
			// After the message is shown, playNext loads and prepares the next clip, leading again
			// to OnPrepared.
			txt.setText("Play Video Clip Completed !");
			txt.setVisibility(View.VISIBLE);
			// auto play next video
			playNext();
		}

		// Reads the total from the player and resets the text to zero over that total; it looks
		// m_txtView up again before writing.
		private void updateTotalTime() {
			m_total = m_ctrl.getTotalTime();
			String timeTxt = String.format("%s", TimeCounter.formatTime(0))
					+ "/" + String.format("%s", TimeCounter.formatTime(m_total));
			m_txtView = (TextView) findViewById(R.id.txt);
			m_txtView.setText(timeTxt);

		}
		
	};
	
	/**
	 * Shows the size string in the debug text; the speed argument is not shown.
	 */
	private IVPlayerControl.OnDebugInfoListener m_DebugInfoListener = new IVPlayerControl.OnDebugInfoListener() {

		@Override
		public void OnDownloadInfo(int nSpeed, String nFileSize) {
			TextView infoTxt;
			infoTxt = (TextView) findViewById(R.id.debug_info);
			infoTxt.setText((String)nFileSize);
			
		}
	};
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there.
	 * MSG_SERVICE_BIND sets and prepares a source only when getPlayurl returns an address
	 * directly.
	 */
	private Handler m_BindServiceHandler = new Handler() {
		public void handleMessage(Message msg) {
    		TextView infoTxt = (TextView) findViewById(R.id.debug_info);
			switch (msg.what) {
			case MSG_SERVICE_BIND:
				String strPlayUrl = getPlayurl();
				if(strPlayUrl != null){
					// On the direct play_url path, m_nLastPosition and m_bLive keep their
					// defaults, -1 and false.
					m_ctrl.setDataSource(strPlayUrl,m_nLastPosition,m_bLive);
					m_ctrl.prepare();
				}
				break;
			case MSG_SET_WAITINFO:
				infoTxt.setText((String)msg.obj);
				break;
			}
		}
	};
	

	
	private Handler m_DownloadHandler = new Handler() {  
		public void handleMessage(Message msg) {  
			// Any NullPointerException inside, such as a missing view or a null obj, ends handling
			// of the message without a trace.
			try{
				TextView infoTxt = (TextView) findViewById(R.id.debug_info);
				if(msg.what==MSG_BCUPLIB_SETPROGRESS)
				{
					// obj must be an Integer percentage; example: 45 shows "downloaded:45%".
					String strProgress=(String)"downloaded:"+(Integer)msg.obj+"%";
					infoTxt.setText((String)strProgress);
				}else if(msg.what==MSG_BCUPGRADE_CHECKING)
				{
					infoTxt.setText((String)msg.obj);
				}
				else if(msg.what==MSG_BCUPLIB_ERROR)
				{
					infoTxt.setText((String)msg.obj);
				}
				else if(msg.what==MSG_DOWNLOADLIB_SUC)
				{
					ProgressBar bar = (ProgressBar) findViewById(R.id.loading_bar);
					bar.setVisibility(View.GONE);
					
					infoTxt.setText("vlclib detected!");
					// check vlclibs.so once more
					if (false == m_ctrl.isVlcLoaded()) {
						// If the library is still not loaded, a blocking dialog lets the user only
						// finish the activity, and the return skips binding the service.
						showExitDialog(DemoPlayer.this, "Restart Application!", new DialogInterface.OnClickListener(){

							public void onClick(DialogInterface dialog, int which) {
								DemoPlayer.this.finish();
								
							}
							
						});
						
						return;
					}


					// Binding here is deferred until the library check above has passed.
					if (false == bindPlayDataService()) {
						Log.d(TAG, "bindPlayDataService failed");
					}
				}
			}catch(NullPointerException e)
			{
				
			}
		}  
	}; 
	/**
	 * Null before connection and after disconnect. It is volatile because the observer callbacks
	 * read it on binder threads.
	 */
	private volatile IPlayDataService m_serviceBinder = null;
	private ServiceConnection m_playDataServiceConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The proxy is stored first, and the work is queued as a message so getPlayurl runs on
			// the main thread after this callback returns.
			m_serviceBinder = IPlayDataService.Stub.asInterface(service);
			Message msg = m_BindServiceHandler.obtainMessage(MSG_SERVICE_BIND);
			m_BindServiceHandler.sendMessage(msg);
		}
		public void onServiceDisconnected(ComponentName className) {
			m_serviceBinder = null;
		}
	};
	
    private boolean bindPlayDataService() {
    	// Builds a connection identical to the field's, used only if the field is null.
    	if (null == m_playDataServiceConn) {
    		m_playDataServiceConn = new ServiceConnection() {
    			public void onServiceConnected(ComponentName className, IBinder service) {
    				m_serviceBinder = IPlayDataService.Stub.asInterface(service);
    				Message msg = m_BindServiceHandler.obtainMessage(MSG_SERVICE_BIND);
    				m_BindServiceHandler.sendMessage(msg);
    			}
    			
    			public void onServiceDisconnected(ComponentName className) {
    				m_serviceBinder = null;
    			}
    		};
    	}
    	
    	Intent intent = new Intent();
    	intent.setAction("com.lanvezo.iptv.plugin.service.PlayDataService");
    	// Returns what PlayDataPlugin.bind reports, which onCreate and the download handler only
    	// log.
    	return PlayDataPlugin.bind(this, intent, m_playDataServiceConn);
    }

    private void unbindPlayDataService() {
    	// unbind service
    	if (null != m_playDataServiceConn) {
    		unbindService(m_playDataServiceConn);
    	}
    }
    /**
     * Filled from the extras on the online path of getPlayurl and then passed to setDataSource and
     * getDetail.
     */
    private boolean m_bLive=false;
    private boolean m_bNews=false;
    private String m_strCategoryCode=null;
    
    /**
     * Two modes: a "play_url" extra is returned at once; without it, a service lookup starts and
     * null is returned while the address arrives later through the observer.
     */
    private String getPlayurl() {
        // get parameters
        Bundle extras = getIntent().getExtras();
		String playUrl = null;
        // get start argument
        if (extras == null) {
        	return null;
        }

        // MainPage supplies this key, so launches from there take the direct path.
        playUrl = extras.getString("play_url");
        if (null == playUrl) {
			// online mode
	        String strItemCode;
			
            // Missing keys read as false, 0 or null, so an absent "Time" makes the start position
            // 0.
            m_bLive = extras.getBoolean("live");
            m_bNews = extras.getBoolean("news");
            m_strCategoryCode = extras.getString("categoryCode");
            strItemCode = extras.getString("itemcode");
            int curEpsIndex = extras.getInt("EpisodenIndex");
            /*
			 * Set start position
			 */
			m_nLastPosition = extras.getInt("Time");
            try {
                
                // Called from MSG_SERVICE_BIND just after connecting, so the binder is set here
                // unless the service disconnected meanwhile.
                m_serviceBinder.registerObserver(new IPlayDataObserver.Stub() {
        			public void didGetPlayurl(final String strPlayurl) {
        				Log.i(TAG, "Playurl = [" + strPlayurl + "]");
        				if(strPlayurl!=null){
        					// the service calls in on a binder thread; the player is driven on the main one
        					m_BindServiceHandler.post(new Runnable() {
        						public void run() {
        							m_ctrl.setDataSource(strPlayurl,m_nLastPosition,m_bLive);
        							m_ctrl.prepare();
        						}
        					});
        				}
        			}
        			
                	// Second step of the lookup: on success it requests data, whose address later
                	// reaches didGetPlayurl, and posts the item name as waiting text.
                	public void didGetItemDetail(boolean bSuccessed,String strCode, String strName) throws RemoteException {
                		if (false == bSuccessed) {
                			Log.e(DemoPlayer.TAG, "Get Item Detail Failed");
                			return;
                		}
                		
                		m_serviceBinder.getData();
                		
                		Message msg = new Message();
    					msg.what = MSG_SET_WAITINFO;
    					msg.obj=getString(R.string.loadingVideo2)+strName;
    					m_BindServiceHandler.sendMessage(msg);
    					m_BindServiceHandler.sendEmptyMessage(MSG_SET_PROGRAMINFO);
                	}
                	
                	public void didAuth(int rslt,String ClipCode,String ItemCode) throws RemoteException {
                	}
                });
                
                // Issued after the observer is registered, so the detail reply can reach it.
                m_serviceBinder.getDetail(strItemCode,curEpsIndex,m_bNews,m_strCategoryCode);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException: m_serviceBinder.registerObserver");
            }
        }
        return playUrl;
    }
    
    private void playNext() {
		// single action
		
		String url = "http://vod.example/program/OTT38906765-1?_client=4&_resolution=1&_userToken=YOUR_USER_TOKEN&_userid=YOUR_USER_ID";
	
		// do it
		m_ctrl.setDataSource(url);
		// Completion of this prepare reaches OnPrepared, which starts play and the heartbeat
		// again.
		m_ctrl.prepare();
	}
    
	
}
