/*
 * Hosts a full-screen player activity; a subclass completes it by supplying the layout and a
 * PlayerAdapter from init. onCreate reads the launch extras, builds a controller and classifies
 * the content type. It then either plays a local file directly or binds to a play-data service,
 * asking for confirmation first when on mobile data. Once bound, the service is asked for item
 * detail and a play URL through a registered observer, whose callbacks are posted to mHandler.
 * Adapter callbacks drive the loading indicator, the error type and episode advance, and mType and
 * mCurEpsIndex are shared state rewritten along these paths.
 */
package com.lanvezo.player;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import vellelix.code.R;

import com.lanvezo.iptv.plugin.aidl.IPlayDataObserver;
import com.lanvezo.iptv.plugin.aidl.IPlayDataService;
import com.lanvezo.iptv.plugin.aidl.PlayDataPlugin;
import com.lanvezo.iptv.plugin.aidl.PlayData;
import com.lanvezo.player.adapter.PlayerAdapter;
import com.lanvezo.player.adapter.PlayerAdapter.PlayerCtrlObserver;
import com.lanvezo.player.controller.IPlayerController;
import com.lanvezo.player.controller.PlayerControllerFactory;
import com.lanvezo.player.vlc.accesslog.AccessLog;

public abstract class BasePlayer extends ActivityGroup {
	private static final String TAG = "BasePlayer";
	/**
	 * Values held in mType; setupVideoType, getPlayUrl, postProgramInfo and the adapter's error
	 * callback move it between them.
	 */
	public static final int TYPE_VOD = 1;
	public static final int TYPE_EPISODE = 2;
	public static final int TYPE_NEWS = 3;
	public static final int TYPE_LIVE = 4;
	public static final int TYPE_LOCAL = 5;
	public static final int TYPE_RADIO = 6;
	public static final int TYPE_URL = 7;
	public static final int TYPE_ERROR = 8;
	private AccessLog mAccessLog;
	/**
	 * Starts as VOD and stays so unless an extra or a callback reclassifies it.
	 */
	private int mType = TYPE_VOD;
	/**
	 * Index of the episode being played. It is -1 until getPlayUrl reads the EpisodenIndex extra
	 * or an episode switch sets it.
	 */
	private int mCurEpsIndex = -1;
	private Handler mHandler;

	private ImageView mBackgroundImage;
	/**
	 * Must be set by the subclass's init; onCreate throws if it is still null afterwards.
	 */
	protected PlayerAdapter mPlayerAdapter;
	private IPlayerController mController;

	private GestureDetector mGestureScanner;
	private ProgressBar mProgressBar;
	private TextView mWaitingInfoText;
	private PlayData mData;
	/**
	 * Request code for the order activity started from authError and matched in onActivityResult.
	 */
	private static final int reqCode = 100;

	/**
	 * Double-tap toggles the adapter's display mode; onTouchEvent feeds every touch on the
	 * activity to this listener through mGestureScanner.
	 */
	private class MovieTouchListener extends
			SimpleOnGestureListener {
		public boolean onDoubleTap(MotionEvent e) {
			mPlayerAdapter.changeDisplayMode();
			return true;
		}
	};

	/**
	 * The base setup always returns true. Subclasses call it first and return false to abort, in
	 * which case onCreate skips all playback setup.
	 */
	protected boolean init() {
		mGestureScanner = new GestureDetector(new MovieTouchListener());
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Created on the main thread, so runnables posted here from service callbacks run on the
		// main thread.
		mHandler = new Handler();

		if (init()) {
			
			// init must have created the adapter before the views, observer and controller are
			// wired to it.
			if(mPlayerAdapter == null){
				throw new  IllegalStateException("mPlayerAdapter not have been initialized.");
			}
			
			prepareView();
			registerObserver(mPlayerAdapter);
			// Without extras nothing is played and the screen stays as inflated.
			Bundle bundle = getIntent().getExtras();
			if(bundle != null){
				String strPlayUrl = bundle.getString("play_url_low");
				String strPlayUrlHigh = bundle.getString("play_url_high");
				// The controller receives both the low and high URLs, either of which may be null,
				// plus playerhandler for its messages.
				IPlayerController controller = PlayerControllerFactory.createVideoController(this, playerhandler);
				controller.setPlayUrl(strPlayUrl,strPlayUrlHigh);
				mController = controller;
				mController.setPlayer(mPlayerAdapter);
				
				// The type must be decided before choosing between the local path and the service
				// path below.
				setupVideoType();
				
				if(mType == TYPE_LOCAL){
					playLocalFile();
				}else{
					// On mobile data the user confirms first; the dialog's OK button then calls
					// bindService.
					if(isMobileNet()){
						showDialog(DIALOG_MOBILE_NET);
					}else{
						bindService();
					}
				}
			}
		}
	}

	/**
	 * Message code 10 from the controller shows the loading indicator; every other code is
	 * ignored.
	 */
	protected Handler playerhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 10:
				waitStart();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Called from onDestroy so subclasses can drop their view references.
	 */
	protected abstract void releaseRes();
	
	@Override
	protected void onResume() {
		super.onResume();
		// These null checks cover the case where init returned false and no adapter exists.
		if(mPlayerAdapter != null){
			mPlayerAdapter.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mPlayerAdapter != null){
			mPlayerAdapter.suspend();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseRes();
		// Local playback never bound the service, so there is nothing to unbind.
		if(mType != TYPE_LOCAL){
			unbindPlayDataService();
		}
		// Ends the whole process after teardown, so none of this state carries into a later
		// launch.
		Process.killProcess(Process.myPid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first press exits; key repeats while the button is held are consumed
			// without action.
			if (event.getRepeatCount() == 0) 
			{
				mPlayerAdapter.exit();
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			this.mPlayerAdapter.volumeUp();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			this.mPlayerAdapter.volumeDown();
			break;
		// Any other key falls back to the default handling and reports its result.
		default:
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.mGestureScanner.onTouchEvent(event);
	}

	/**
	 * Ids for the dialogs that onCreateDialog builds when showDialog or postShowDialog asks for
	 * them.
	 */
	private static final int DIALOG_MOBILE_NET = 0;
	private static final int DIALOG_NOT_NET = 1;
	private static final int DIALOG_NOT_LOGIN = 2;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_MOBILE_NET:
			// Not cancelable, so the user must either leave the player or accept mobile data and
			// continue to bindService.
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.notice)
					.setMessage(R.string.IS_3G)
					.setCancelable(false)
					.setNegativeButton(R.string.cancel,
							new OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									BasePlayer.this.finish();
								}
							}).setPositiveButton(R.string.ok, new OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									bindService();
								}
							}).create();
			break;
		case DIALOG_NOT_NET:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.notice)
					.setMessage(R.string.auth_network_disable)
					.setCancelable(false)
					.setPositiveButton(R.string.ok, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							BasePlayer.this.finish();
						}
					}).create();
			break;
		case DIALOG_NOT_LOGIN:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.notice)
					.setMessage(R.string.not_login)
					.setCancelable(false)
					.setPositiveButton(R.string.ok, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the login screen through an action and category built from the
							// package name, then closes the player.
							Intent intent = new Intent();
							intent.setAction(getPackageName()+".loginpage");
							intent.addCategory(getPackageName());
	                        startActivityForResult(intent,0);
	                        finish();
						}
					}).setNegativeButton(R.string.cancel, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							BasePlayer.this.finish();
						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private void prepareView() {
		mBackgroundImage = (ImageView) findViewById(R.id.player_bg);
		mProgressBar = (ProgressBar) findViewById(R.id.loading_bar);
		mWaitingInfoText = (TextView) findViewById(R.id.player_loading_info);
	}

	/**
	 * These callbacks turn adapter events into loading UI changes, the error type and episode
	 * advance.
	 */
	private void registerObserver(PlayerAdapter playerAdapter){
		if(playerAdapter != null){
			playerAdapter.registerObserver(new PlayerCtrlObserver() {
				
				@Override
				public void onProgramInfoUpdate(PlayData clipData, int type,
						Bundle extras) {
				}
				
				@Override
				public void onPrepared(PlayerAdapter adapter) {
					// Playback is ready, so the loading indicator and background image are hidden.
					waitEnd();
					if(mBackgroundImage != null){
						mBackgroundImage.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onKeyDownVolumeUp() {
				}
				
				@Override
				public void onKeyDownVolumeDown() {
				}
				
				@Override
				public void onError(PlayerAdapter adapter) {
					// With the type set to error, onCompletion no longer matches episode or news
					// and exits instead of advancing.
					mType = TYPE_ERROR;
				}
				
				@Override
				public void onEnabledCtrl(PlayerAdapter adapter, boolean enabled) {
				}
				
				@Override
				public void onCompletion(PlayerAdapter adapter) {
					// Advances only for episode or news types and only while a later episode
					// exists. With a count of 5, index 3 plays index 4, and index 4 exits. Without
					// mData it exits.
					if ((mType == TYPE_EPISODE|| mType == TYPE_NEWS)
						&& mData != null && mCurEpsIndex < mData.GetEpsCount() - 1) {
					playNewProgram(mCurEpsIndex + 1);
					} else {
						mPlayerAdapter.exit();
					}
				}
				
				@Override
				public void onBuffering(PlayerAdapter adapter) {
					waitStart();
				}
			});
		}
	}
	
	/**
	 * Precedence is the live flag, then the news flag, then local playback, which requires
	 * programName, filename and a non-zero duration. Otherwise mType keeps its current value.
	 */
	private void setupVideoType(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			Bundle extras = new Bundle();
			
			if (bundle.getBoolean("live")) {
				this.mType = TYPE_LIVE;
				String liveName = bundle.getString("livename");
				if(!TextUtils.isEmpty(liveName)){
					extras.putString("programName", liveName);
				}
			} else if(bundle.getBoolean("news")) {
				this.mType = TYPE_NEWS;
				String categoryCode = bundle.getString("categoryCode");
				extras.putString("categoryCode", categoryCode);
			} else {
				String programName = bundle.getString("programName");
				String filename = bundle.getString("filename");
				int duration = bundle.getInt("duration");
				// For example, a filename and programName with a duration of 0 stay VOD and take
				// the service path.
				if(programName != null && filename != null && duration != 0){
					mType = TYPE_LOCAL;
					extras.putString("programName", programName);
					extras.putInt("duration", duration);
				}
			}
			Log.i(TAG, "mType = " + mType);
			// mData is still null at this point, so only the type and extras carry information.
			mPlayerAdapter.setProgramInfo(mData, mType, extras);
		}
	}
	
	private boolean isMobileNet(){
		ConnectivityManager mConnMananger = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnMananger.getActiveNetworkInfo();
		// True only for an active cellular connection; having no network at all counts as not
		// mobile.
		return (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * For live streams the waiting text is also switched to a dedicated loading message.
	 */
	public void waitStart() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		if (mWaitingInfoText != null) {
			mWaitingInfoText.setVisibility(View.VISIBLE);
			if(mType == TYPE_LIVE){
				mWaitingInfoText.setText(R.string.loadingVideo3);
			}
		}
	}

	private void waitEnd() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (mWaitingInfoText != null) {
			mWaitingInfoText.setVisibility(View.GONE);
		}
	}

	private void setWaitingInfo(String info) {
		if (mWaitingInfoText != null) {
			mWaitingInfoText.setText(info);
		}
	}

	/**
	 * Routes the text update through mHandler so it is applied on the main thread.
	 */
	private void postWaitingInfo(final String info) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setWaitingInfo(info);
			}
		});
	}

	/**
	 * Promotes any non-news program with more than one episode to EPISODE. For example, an episode
	 * count of 3 turns VOD into EPISODE, while a count of 1 leaves the type unchanged.
	 */
	private void postProgramInfo(final PlayData info) {
		if( mType != TYPE_NEWS &&
			info != null  && 
			info.GetEpsCount() > 1){
			mType = TYPE_EPISODE;
		}

		
		// The runnable reads mData when it runs, not the info argument.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mPlayerAdapter.setProgramInfo(mData, mType, null);
			}
		});
	}
	
	/**
	 * Without a play_url extra the service is bound and playback continues in onServiceConnected;
	 * the return value is then the bind result. With the extra, the URL plays directly from
	 * position 0 and the method returns true.
	 */
	private boolean bindService() {
		if (getIntent().getExtras().getString("play_url") == null) {
			mPlayDataBound = PlayDataPlugin.bind(this, new Intent("com.lanvezo.iptv.plugin.service.PlayDataService"), mPlayDataServiceConn);
			return mPlayDataBound;
		}
		String playUrl = getPlayUrl();
		if(!TextUtils.isEmpty(playUrl)){
			mPlayerAdapter.setPlayUrl(playUrl, 0);
		}
		return true;
	}
	
	private void unbindPlayDataService() {
		if (mPlayDataServiceConn != null && mPlayDataBound) {
			// The flag is cleared before unbinding so a second call does nothing.
			mPlayDataBound = false;
			unbindService(mPlayDataServiceConn);
		}
	}
	
	/**
	 * There are two paths. A play_url extra is returned at once, and VOD becomes URL. Otherwise
	 * item detail is requested from the service and null is returned, with the URL arriving later
	 * through didGetPlayurl.
	 */
	private String getPlayUrl(){
		String strPlayUrl = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle == null)
			return null;

		strPlayUrl = bundle.getString("play_url");
		if (strPlayUrl != null) {
			if(mType == TYPE_VOD) {
				mType = TYPE_URL;
			}
			Bundle extras = new Bundle();
			String liveName = bundle.getString("livename");
			if (!TextUtils.isEmpty(liveName)) {
				extras.putString("programName", liveName);
			}
			mPlayerAdapter.setProgramInfo(mData, mType, extras);
			return strPlayUrl;
		}
		
		final String itemCode = bundle.getString("itemcode");
		String categoryCode = bundle.getString("categoryCode");
		// Resume position used for the first URL; later episode switches start at 0.
		final int lastPosition = bundle.getInt("Time", 0);
		// Defaults to episode 0 when the extra is absent.
		mCurEpsIndex = bundle.getInt("EpisodenIndex", 0);
		
		//最初播放
		try {
			// The observer is registered before getDetail is requested so that the replies to that
			// request reach it.
			mPlayDataBinder.registerObserver(new IPlayDataObserver.Stub() {
				
				@Override
				public void didGetPlayurl(final String strPlayurl) throws RemoteException {
					Log.i("BasePlayer", "Playurl = ["+ strPlayurl + "]");
					// the service calls in on a binder thread; the player is driven on the main one
					mHandler.post(new Runnable() {
						public void run() {
							initAccessLog();
							mPlayerAdapter.setPlayUrl(strPlayurl,lastPosition);
						}
					});
				}
				
				@Override
				public void didGetItemDetail(boolean bSuccessed, String strCode, String strName)
						throws RemoteException {
					if(!bSuccessed){
						Log.e(TAG, "Get Item Detail Failed");
						return;
					}
					// After a successful lookup, fetches the full PlayData from the service and
					// adds the item name to the loading text.
					mData = mPlayDataBinder.getData();
					String waitingInfo = getString(R.string.loadingVideo2) + strName;
					postWaitingInfo(waitingInfo);
					postProgramInfo(mData);
				}
				
				@Override
				public void didAuth(int rslt, String ClipCode, String ItemCode) throws RemoteException{
					Log.i(TAG, "rslt = "+rslt);
					// Zero means success. -1 shows the no-network dialog, 301 shows the login
					// dialog, and any other code shows the order prompt.
					if (rslt != 0) {
						if(rslt == -1){
							postShowDialog(DIALOG_NOT_NET);
						}else if(rslt == 301){
							postShowDialog(DIALOG_NOT_LOGIN);
						}else{
							postAuthError(ItemCode, ClipCode);
						}
					}
				}
			});
			// The boolean tells the service whether this is a news request.
			mPlayDataBinder.getDetail(itemCode,mCurEpsIndex, mType == TYPE_NEWS, categoryCode);
		} catch (RemoteException e1) {
			Log.e(TAG, "RemoteException: mPlayDataBinder.registerObserver");
		}
		return null;
	}
	
	/**
	 * Disables controls, shows loading and stops the current stream before switching. The new URL
	 * is applied for EPISODE and NEWS types.
	 */
	private void getPlayUrl(int nEpisodenIndex){
		mPlayerAdapter.setEnableCtrl(false);
		waitStart();
		mPlayerAdapter.stop();
		mCurEpsIndex = nEpisodenIndex;
		Log.i(TAG, "getPlayurl(" + mCurEpsIndex + ")");
		if (mPlayDataBinder != null) {
			try {
				// Both the URL and the refreshed data come synchronously from the service for the
				// new index.
				String playUrl = mPlayDataBinder.getUrl(mCurEpsIndex);
				mData = mPlayDataBinder.getData();
				if(mType == TYPE_EPISODE || mType == TYPE_NEWS) {
					postProgramInfo(mData);

					initAccessLog();
					mPlayerAdapter.setPlayUrl(playUrl, 0);
				}
			} catch (RemoteException e) {
				// On failure the loading UI is cleared and controls are enabled again.
				Log.e(TAG, "getPlayurl: RemoteException");
				waitEnd();
				mPlayerAdapter.setEnableCtrl(true);
			}catch (Exception e){
				Log.e(TAG, "getPlayurl: Exception");
				waitEnd();
				mPlayerAdapter.setEnableCtrl(true);
			}
		}
	}
	
	private void playLocalFile(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String filePath = bundle.getString("filename");
			int duration = bundle.getInt("duration");
			// The duration extra is scaled by 1000, so an extra of 90 gives 90000.
			mPlayerAdapter.setDuration(duration * 1000);
			mPlayerAdapter.setPlayUrl(filePath, 0);
		}
	}

	/**
	 * Reports the stop position and duration for the current item. News always reports episode 0
	 * and other types report the current index. Nothing is sent before mData is known.
	 */
	public void saveHistoryRecord() {
		if (mData != null) {
			try {
				if(mType == TYPE_NEWS){
					mPlayDataBinder.OnPlayCancel(mData.GetCode(), 0,
							mPlayerAdapter.getCurrentPosition(), mPlayerAdapter.getDuration(), mData);
				}else{
					mPlayDataBinder.OnPlayCancel(mData.GetCode(), mCurEpsIndex,
							mPlayerAdapter.getCurrentPosition(), mPlayerAdapter.getDuration(), mData);
				}
			}catch(RemoteException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Defers showDialog to the main thread, because didAuth calls this from the service callback.
	 */
	private void postShowDialog(final int id) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showDialog(id);
			}
		});
	}
	
	private void postAuthError(final String itemCode,final String videoCode){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				authError(itemCode,videoCode);
			}
		});

	}
	/**
	 * OK starts the order activity with the clip and item codes; Cancel closes the player.
	 */
	private void authError(final String itemCode,final String videoCode) {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.notice))
				.setCancelable(false)
				.setMessage(R.string.not_ordered)
				.setPositiveButton("Ok", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("clipcode", videoCode);
						bundle.putString("itemcode", itemCode);
						intent.putExtras(bundle);
						intent.setAction("android.intent.action.orderdialog");
						startActivityForResult(intent, reqCode);
					}
				}).setNegativeButton("Cancel", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
					}
				}).show();
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        switch(requestCode){  
          // After a successful order, the returned URL plays from the launch Time extra, or from 0
          // when the launch intent has no extras.
          case reqCode: 
        	switch (resultCode) {
			case RESULT_OK:
				String playurl = data.getExtras().getString("playurl");
				int lastPosition = 0;
				Bundle bundle = getIntent().getExtras();
				if(bundle != null){
					lastPosition = getIntent().getExtras().getInt("Time", 0);
				}
				Log.i("Vplayer here", "playurl is:" + playurl);
				mPlayerAdapter.setPlayUrl(playurl,lastPosition);
				Toast.makeText(this,"Order sucessfully", 3).show();
				break;
			case RESULT_CANCELED:
				Toast.makeText(this,"Order failed", 3).show();
				Log.i("Vplayer here", "order failed!");
				// Closes the player 500 ms after the failure toast is queued.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 500);
			default:
				break;
			}
          break;
          default:      
           break;  
        }  
        
        
    }  

	
	/**
	 * Volatile because the service connection callback writes it while other code reads it; null
	 * until connected and again after a disconnect.
	 */
	private volatile IPlayDataService mPlayDataBinder = null;
	private boolean mPlayDataBound = false;
	private ServiceConnection mPlayDataServiceConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			// Wraps the binder, then posts getPlayUrl to the main thread, which starts the detail
			// request.
			BasePlayer.this.mPlayDataBinder = IPlayDataService.Stub.asInterface(service);
			BasePlayer.this.mHandler.post(new Runnable() {
				@Override
				public void run() {
					String playUrl = getPlayUrl();
					// The URL is non-empty only in the direct play_url case; in the service case
					// it arrives through the observer.
					if(!TextUtils.isEmpty(playUrl)){
						mPlayerAdapter.setPlayUrl(playUrl, 0);
					}
				}
				
			});
		}

		public void onServiceDisconnected(ComponentName name) {
			BasePlayer.this.mPlayDataBinder = null;
		}
	};
	
	public IPlayDataService getBinder(){
		return mPlayDataBinder;
	}
	
	public IPlayerController getPlayerController(){
		return mController;
	}
	
	public int getType(){
		return mType;
	}
	
	public int getCurEpsIndex(){
		return mCurEpsIndex;
	}
	
	/**
	 * Switches to another episode. News progress is reported first, then the finished stream's
	 * access log is uploaded, then the background and loading text are restored before the new URL
	 * is fetched.
	 */
	public void playNewProgram(int nEpisodenIndex){
		if (mType == TYPE_NEWS){
			try {
				mPlayDataBinder.OnPlayCancel(mData.GetCode(), 0,
						mPlayerAdapter.getCurrentPosition(), mPlayerAdapter.getDuration(), mData);
			}catch(RemoteException e){
				e.printStackTrace();
			}
		}
		uploadAccessLog();
		
		if (mBackgroundImage != null) {
			mBackgroundImage.setVisibility(View.VISIBLE);
		}
		setWaitingInfo(getString(R.string.loadingVideo1));
				
		if(mType == TYPE_EPISODE)
			mPlayerAdapter.setProgramInfo(mData, mType, null);
				
		getPlayUrl(nEpisodenIndex);
	}
	/**
	 * Skips the upload when the adapter has no log, or when no stream was started through
	 * initAccessLog.
	 */
	public void uploadAccessLog() {
		String accessLog = mPlayerAdapter.getAccessLog();
		if (TextUtils.isEmpty(accessLog) || mAccessLog == null) return;
		try {
			mPlayDataBinder.uploadAccessLog(accessLog, mAccessLog.getVideoCode(), mAccessLog.getStartCollectTime());
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Starts a fresh access log for the clip about to play, stamped with the current time. It
	 * requires mData and throws without it.
	 */
	private void initAccessLog() {
		if (mData != null) {
			mAccessLog = new AccessLog();
			mAccessLog.setVideoCode(mData.getClipCode());
			mAccessLog.setStartCollectTime(System.currentTimeMillis());
			mPlayerAdapter.initAccessLog(mAccessLog);
		} else {
			throw new IllegalStateException("mData = null.");
		}
	}
}
