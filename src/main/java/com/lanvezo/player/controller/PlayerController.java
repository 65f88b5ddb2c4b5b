/*
 * Overlays video playback controls on the activity's content frame and keeps them in step with a
 * PlayerAdapter. setPlayer must be called first: it inflates the overlay, adds it full screen and
 * registers an observer whose callbacks enable or disable the controls and set the title. A tap on
 * the overlay toggles the bars. mHandler drives two loops: FADE_OUT hides the bars five seconds
 * after the last interaction, and SHOW_PROGRESS refreshes the seek bar and time text once a
 * second. mShowing, mDragging and the bar flags are shared between the touch listeners and these
 * handler messages, all on the thread that owns mHandler.
 */
package com.lanvezo.player.controller;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import vellelix.code.R;

import com.lanvezo.iptv.plugin.aidl.PlayData;
import com.lanvezo.player.adapter.PlayerAdapter;

import java.util.Formatter;
import java.util.Locale;

public class PlayerController implements IPlayerController
{
    // Final static parameters
    private static final String TAG = "VideoController";
    /**
     * Posted only by hideDelayed; when handled it hides the bars unless auto-hide is off or a seek
     * or volume drag is in progress.
     */
    protected static final int   FADE_OUT         = 1;
    /**
     * Refreshes the seek bar and time text, and reposts itself every second while the bars show,
     * nothing is dragged and playback runs.
     */
    private static final int   SHOW_PROGRESS     = 2;
    /**
     * Milliseconds between the last interaction and FADE_OUT, so the bars vanish five seconds
     * after hideDelayed last ran.
     */
    private static final int   sDefaultTimeout   = 5000;

    // Whether the control bars may be shown
    protected boolean ctrlBarShowEnabled = true;
    
    // Layout components
    protected AudioManager mAudioManager;
    private LinearLayout mBottomControlBar; 
    private ImageButton mPlayButton; 
    private TextView mCurTimeText; 
    private ProgressBar mProgress; 
    private Button mCloseButton;
    private Button mShareButton;
    protected AudioControlBar mAudioControlBar;
    private RelativeLayout mTopControlBar;
    private TextView mTitleText;
    /**
     * Both URLs set by setPlayUrl must be non-null for show to display the quality bar.
     */
    private String mHighUrl;
    private String mLowUrl;
    protected LinearLayout mAudioControlBarLayout;
	private LinearLayout mLeftControlBar;
	private Button mHighButton;
	private Button mLowButton;
    // Format parameters
    private StringBuilder mFormatBuilder; 
    private Formatter mFormatter; 

    // Running parameters
    private boolean mShowing = false; 
    /**
     * Set by both the media seek bar and the audio bar while a thumb is held; it blocks FADE_OUT
     * hiding and progress refreshes.
     */
    private boolean mDragging = false;
    private View mRoot;
    private int mLastPlaytime;
    /**
     * When false, FADE_OUT messages still arrive but are ignored.
     */
    private boolean bAutoHideEnabled = true;
    
    // Components
    protected PlayerAdapter mPlayerAdapter;
    protected PlayData mData;        // Program data
    protected Context mContext;
    protected ActivityGroup mActivityGroup;
    /**
     * Subclasses may replace this before setPlayer runs, since makeControllerView inflates
     * whatever id it holds then.
     */
    protected int ID_CONTROLLER_VIEW_LAYOUT  = R.layout.player_overlay_for_phone; 
    /**
     * Set by onProgramInfoUpdate: 2 adds an episode suffix to the title, 3 feeds the pad subclass,
     * and 4 or 6 freeze the progress display.
     */
    protected int mType = 1;     // Program type
    /**
     * External handler; each quality button sends it an empty message with what = 10.
     */
    private Handler playerhandler;
    private Animation animTopBarHide;
    private Animation animTopBarAppear;
    private Animation animBottomBarHide;
    private Animation animBottomBarAppear;
	private SharedPreferences mSettings;
   
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the controller, and every message below runs there.
     */
    protected Handler mHandler = new Handler() 
    { 
        @Override 
        public void handleMessage(Message msg) 
        { 
            switch (msg.what) 
            { 
            case FADE_OUT: 
                if(bAutoHideEnabled && !mDragging)
                    hide(); 
                break;

            case SHOW_PROGRESS: 
                setProgress(); 
                // The loop ends as soon as a drag starts, the bars hide or playback stops, so
                // whoever resumes those states must send SHOW_PROGRESS again.
                if (!mDragging && mShowing && mPlayerAdapter.isPlaying()) 
                { 
                    msg = obtainMessage(SHOW_PROGRESS); 
                    sendMessageDelayed(msg, 1000); 
                } 
                break;
            } 
        } 
    };

    // Method for initializing
    public PlayerController(Context context, ActivityGroup activity, Handler hand) 
    { 
        mContext = context; 
        mActivityGroup = activity;
        Resources res = mContext.getResources();
        playerhandler = hand;
        // Same preferences file that initLeftBar reads to restore which quality button is active.
        mSettings = mContext.getSharedPreferences("VELLELIX_INFO",  Context.MODE_PRIVATE);
        // Each bar slides by its own height in 300 ms: the top bar moves up out of view and the
        // bottom bar moves down.
        animTopBarHide = new TranslateAnimation(0, 0, 0, -res.getDimensionPixelSize(R.dimen.player_overlay_top_bar_height));
        animTopBarHide.setDuration(300);
        animTopBarAppear = new TranslateAnimation(0, 0, -res.getDimensionPixelSize(R.dimen.player_overlay_top_bar_height), 0);
        animTopBarAppear.setDuration(300);
        animBottomBarHide = new TranslateAnimation(0, 0, 0, res.getDimensionPixelSize(R.dimen.player_overlay_bottom_bar_height));
        animBottomBarHide.setDuration(300);
        animBottomBarAppear = new TranslateAnimation(0, 0, res.getDimensionPixelSize(R.dimen.player_overlay_bottom_bar_height), 0);
        animBottomBarAppear.setDuration(300);
    } 
    
    public void setPlayUrl(String mLow, String mHigh){
    	mLowUrl = mLow;
    	mHighUrl = mHigh;
    }

    /**
     * Precondition for nearly everything else: the adapter is stored before registerObserver runs,
     * which throws if it is null. The overlay is added as a MATCH_PARENT child of the window's
     * content FrameLayout, so it covers the whole content area.
     */
    public void setPlayer(PlayerAdapter adapter)
    {
        mPlayerAdapter = adapter;
        Window window = mActivityGroup.getWindow();
        FrameLayout ContentView = (FrameLayout)window.findViewById(android.R.id.content);
        
        // Make control view
        View v = makeControllerView();
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        ContentView.addView(v, frameParams);
        
        //Add observer
        registerObserver();
    }

    protected View makeControllerView() 
    { 
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        // Inflated without a parent; the layout params come from addView in setPlayer.
        mRoot = inflate.inflate(ID_CONTROLLER_VIEW_LAYOUT, null); 
        
        mRoot.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event) 
            {
                // Only ACTION_DOWN toggles. Returning false leaves the touch unconsumed. Bars that
                // consume their own touches keep those touches from reaching this toggle.
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                {
                    if(mShowing)
                        hide(); 
                    else
                        show();
                }
                return false;
            }
        });
        
        // Init components
        initControllerView(mRoot);
        // Must follow initControllerView because it touches the play button and seek bar. It also
        // clears ctrlBarShowEnabled, so until onPrepared only the top bar appears on a tap.
        setEnableCtrl(false);
        return mRoot; 
    } 
    
    // May be overridden by subclass
    protected void initControllerView(View v) 
    { 
    	// Each bar must exist in the layout: show, hide and setEnableCtrl use these fields without
    	// null checks.
    	initTopBar(v);
    	initLeftBar(v);
        initBottomBar(v);
        initAudioController(v);
    } 
    
    // May be overridden by subclass 
    protected void initTopBar(View v) 
    {
    	mTopControlBar = (RelativeLayout)v.findViewById(R.id.player_overlay_top_bar);
    	mTopControlBar.setOnTouchListener(new View.OnTouchListener() 
    	{ 
			public boolean onTouch(View v, MotionEvent event) 
			{ 
				// Touches on the bar restart the hide timer and are consumed, so they never reach
				// the overlay's toggle.
				if((event.getAction() == MotionEvent.ACTION_DOWN) 
						|| (event.getAction() == MotionEvent.ACTION_UP))
				{
					hideDelayed(); 
				}
				// Consume
				return true; 
			} 
    	});
    	
        mTitleText = (TextView)mTopControlBar.findViewById(R.id.player_overlay_appbar_progname);
    	
        // Init close button
    	mCloseButton = (Button)mTopControlBar.findViewById(R.id.player_overlay_appbar_close);
		mCloseButton.setOnClickListener(new View.OnClickListener()
		{ 
			public void onClick(View v) 
			{ 
			    // The close button only delegates to the adapter; the controller keeps no exit
			    // state of its own.
			    mPlayerAdapter.exit();
			} 
		});
		
        // Init share button
		mShareButton = (Button)mTopControlBar.findViewById(R.id.player_overlay_appbar_share_weibo);
		// The share button is optional in the layout; every later use checks for null.
		if(mShareButton != null)
		{
			mShareButton.setOnClickListener(new View.OnClickListener()
			{ 
				public void onClick(View v) 
				{ 
				    share();
				} 
			});
		}
    }
    
    // May be overridden by subclass 
    protected void initLeftBar(View v) 
    {
    	mLeftControlBar = (LinearLayout)v.findViewById(R.id.player_overlay_left_bar);
    	mLeftControlBar.setOnTouchListener(new View.OnTouchListener() 
    	{ 
			public boolean onTouch(View v, MotionEvent event) 
			{ 
				if((event.getAction() == MotionEvent.ACTION_DOWN) 
						|| (event.getAction() == MotionEvent.ACTION_UP))
				{
					hideDelayed(); 
				}
				// Consume
				return true; 
			} 
    	});
    	
        // High quality
    	mHighButton = (Button)mLeftControlBar.findViewById(R.id.player_overlay_high);
    	mHighButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSettings.edit().putString("highlow", "500").commit();
				mHighButton.setEnabled(false);
				mLowButton.setEnabled(true);
				// Notify the player handler of the quality change
				playerhandler.sendEmptyMessage(10);
				
				// The position is read before stop so setPlayUrl can restart the new stream at the
				// same millisecond offset.
				long duration = mPlayerAdapter.getCurrentPosition();
				hideDelayed();
				mPlayerAdapter.stop();
				mPlayerAdapter.setPlayUrl(mHighUrl, (int)duration);
			}
		});
    	
        // Low quality
    	mLowButton = (Button)mLeftControlBar.findViewById(R.id.player_overlay_low);
    	mLowButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the high-quality handler with "200" and the low URL.
				mSettings.edit().putString("highlow", "200").commit();
				mHighButton.setEnabled(true);
				mLowButton.setEnabled(false);
				playerhandler.sendEmptyMessage(10);
				long duration = mPlayerAdapter.getCurrentPosition();
				hideDelayed();
				mPlayerAdapter.stop();
				mPlayerAdapter.setPlayUrl(mLowUrl, (int)duration);
			}
		});
    	
    	// A missing or any other value counts as low quality being active: high stays enabled and
    	// low disabled.
    	String highcon = mContext.getSharedPreferences("VELLELIX_INFO", Context.MODE_PRIVATE).getString("highlow", null);
    	if(highcon != null && highcon.equals("500")){
    		mHighButton.setEnabled(false);
			mLowButton.setEnabled(true);
    	}else{
    		mHighButton.setEnabled(true);
			mLowButton.setEnabled(false);
    	}
    }

    // May be overridden by subclass 
    protected void initBottomBar(View v) 
    {
    	mBottomControlBar = ((LinearLayout)v.findViewById(R.id.player_overlay_bottom_bar));
    	mBottomControlBar.setOnTouchListener(new View.OnTouchListener() 
    	{ 
			public boolean onTouch(View v, MotionEvent event) 
			{ 
				if((event.getAction() == MotionEvent.ACTION_DOWN) 
						|| (event.getAction() == MotionEvent.ACTION_UP))
				{
					hideDelayed(); 
				}
				// Consume
				return true; 
			} 
    	});

    	
        // Init play/pause btn
        mPlayButton = (ImageButton)mBottomControlBar.findViewById(R.id.play_overlay_control_playandpause); 
        // After pausing or resuming, SHOW_PROGRESS restarts the refresh loop, which stops by
        // itself while playback is paused.
        mPlayButton.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v) 
        	{
        		hideDelayed(); 
        		doPauseResume();
        		setProgress(); 
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
        	}
        });

        // Init curtime text
        mCurTimeText = (TextView)mBottomControlBar.findViewById(R.id.player_overlay_appbar_curtime); 
        // Placeholder until the first setProgress call.
        mCurTimeText.setText("00:00/00:00");
        // The one builder is reused by every stringForTime call through mFormatter.
        mFormatBuilder = new StringBuilder(); 
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault()); 
        
        // Init seekbar & set progress event
        mProgress = (SeekBar)mBottomControlBar.findViewById(R.id.player_overlay_control_seekbar_stream);
        // Progress is in thousandths of the duration. For example, 250 of 1000 on a 120000 ms
        // stream means 30000 ms.
        mProgress.setMax(1000);
        if (mProgress instanceof SeekBar)
        {
            SeekBar seeker = (SeekBar) mProgress; 
            seeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
            {
                // Only user drags count, because setProgress's own updates arrive with fromuser
                // false. While dragging, this only previews the target time in the text; the seek
                // happens on release.
                public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) 
                { 
                    if (!fromuser)  return; 

                    // Get video's duration
                    long duration = mPlayerAdapter.getDuration();
                    
                    // Calculate new position
                    long newposition = (duration * progress ) / 1000L; 
                    
                    // Set new cur time text
                    mCurTimeText.setText(stringForTime((int)newposition) + "/" + stringForTime((int) duration)); 
                }

                public void onStartTrackingTouch(SeekBar bar) 
                { 
                    // Stopping the loop keeps setProgress from moving the thumb under the finger,
                    // and mDragging blocks FADE_OUT.
                    mDragging = true; 
                    mHandler.removeMessages(SHOW_PROGRESS); 
                } 

                public void onStopTrackingTouch(SeekBar bar) 
                { 
                    // On release the per-mille value becomes milliseconds and seekTo runs once.
                    // Then the hide timer, play icon and refresh loop restart.
                    mDragging = false; 
                    
                    // Get video's duration
                    long duration = mPlayerAdapter.getDuration();
                    
                    // Calculate new position
                    long newposition = (duration * bar.getProgress()) / 1000L; 
                    
                    // Seek to
                    mPlayerAdapter.seekTo((int) newposition); 
                    hideDelayed(); 
                    updatePausePlay(); 
                    mHandler.sendEmptyMessage(SHOW_PROGRESS); 
                }
            });
        }
    }

    // May be overridden by subclass 
    protected void makeAudioController()
    {
        // Needs mAudioControlBarLayout, so it can only be called from initAudioController after
        // that layout is found. Subclasses may substitute another bar here.
        mAudioControlBar = new AudioControlBar(mContext, mAudioControlBarLayout);
        mAudioControlBar.init();
    }
    
    protected void initAudioController(View v) 
    { 
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE); 
        // The audio bar's range and starting point come from the music stream's maximum and
        // current volume.
        int nMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
        int nVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
        
        mAudioControlBarLayout =  (LinearLayout)v.findViewById(R.id.video_control_bar_layout);
        mAudioControlBarLayout.setOnTouchListener(new View.OnTouchListener() 
        {
            public boolean onTouch(View v, MotionEvent event) 
            {
                boolean bTouchAudioBar = false;
                
                // Get audio bar size
                int radius = v.getMeasuredWidth();
                
                // Calculate distance
                float x = (float) radius - event.getX();
                // Measures the squared distance from the point (width, width) in view coordinates
                // and compares it with width squared. For example, with width 100 a touch at (30,
                // 40) gives 70² + 60² = 8500 < 10000, so it counts as inside.
                float y = (float) radius - event.getY();
                float distance = x * x + y * y;
                
                // Consume only down/up touches inside the audio bar
                if(distance < radius*radius && ((event.getAction() == MotionEvent.ACTION_DOWN) || 
                        (event.getAction() == MotionEvent.ACTION_UP)))
                {
                    bTouchAudioBar = true;
                    hideDelayed(); 
                }
                // Touches outside that circle, or other actions, return false and pass through.
                return bTouchAudioBar;
            } 
        });
        
        // Create audio controller
        makeAudioController();
        
        // Init audio controller
        mAudioControlBar.setMax(nMax);
        mAudioControlBar.setProgress(nVol);
        mAudioControlBar.setOnSeekBarChangeListener(new AudioControlBar.OnSeekBarChangeListener() 
        {
            public void onStopTrackingTouch(AudioSeekBar seekBar) 
            {
                // Shares mDragging with the media seek bar, so the bars stay up while the volume
                // is dragged.
                mDragging = false; 
                hideDelayed(); 
            }
            
            public void onStartTrackingTouch(AudioSeekBar seekBar) 
            { 
                mDragging = true; 
                mHandler.removeMessages(SHOW_PROGRESS); 
            }
            
            public void onProgressChanged(AudioSeekBar seekBar, int progress) 
            { 
                // Flags 0 set the music stream volume directly without showing the system volume
                // UI.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0); 
            }
        });
    } 
    
    private void registerObserver()
    {
        if(mPlayerAdapter == null)
        {
            throw new IllegalStateException("mPlayerAdapter not have been initialized.");
        }
        
        mPlayerAdapter.registerObserver(new PlayerAdapter.PlayerCtrlObserver() 
        {
              public void onPrepared(PlayerAdapter adapter)
              {
                  Log.i(TAG, "onPrepared");
                  // Hides first so the bars can reappear under the enabled settings on the next
                  // tap.
                  hide();
                  setEnableCtrl(true);
              }
              
              public void onProgramInfoUpdate(PlayData data, int type, Bundle bundle)
              {
                  mData = data;
                  mType = type;
                  
                  if(mData != null)
                  {
                      String title = mData.GetName();
                      
                      // Type 2 appends the episode index in brackets between two string resources.
                      if(mType == 2)
                      {
                          title+="[" + mContext.getString(R.string.eps1) + mData.GetEpisodeIndex() + mContext.getString(R.string.eps2) + "]";
                      }
                      mTitleText.setText(title);
                  }
                  else
                  {
                      // With no PlayData, the bundle must be non-null here. The title changes only
                      // when programName is non-empty.
                      String name = bundle.getString("programName");
                      if (!TextUtils.isEmpty(name))
                      {
                          mTitleText.setText(name);
                      }
                      
                      if(mType == 5)
                      {
                          bundle.getInt("duration");
                      }
                  }
                  
                  // For PAD
                  if(mType == 3 && PlayerController.this instanceof PlayerControllerForPad && bundle != null)
                  {
                      PlayerControllerForPad controller = (PlayerControllerForPad)PlayerController.this;
                      controller.setNews(bundle.getString("categoryCode"));
                  }
              }
              
              public void onBuffering(PlayerAdapter adapter)
              {
                  Log.i(TAG, "onBuffering");
                  // Disabling also clears ctrlBarShowEnabled through setCtlBarShowEnabled, which
                  // hides any visible bars.
                  setEnableCtrl(false);
              }
              
              public void onEnabledCtrl(PlayerAdapter adapter, boolean enabled)
              {
                  setEnableCtrl(enabled);
              }
              
              public void onError(PlayerAdapter adapter)
              {
                  // Do nothing
              }
              
              public void onCompletion(PlayerAdapter adapter)
              {
                  // Do nothing
              }
              
              public void onKeyDownVolumeUp()
              {
                  int nMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
                  int nCur = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                  
                  // Moves the audio bar one step up, capped at the stream maximum. For example,
                  // with max 15 and current 15 it stays at 15.
                  nCur++;
                  if(nCur > nMax)
                      nCur = nMax;
                  
                  mAudioControlBar.setProgress(nCur);
              }
              
              public void onKeyDownVolumeDown()
              {
                  int nCur = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                  
                  // One step down, floored at 0.
                  nCur--;
                  
                  if(nCur < 0)
                      nCur = 0;
                  
                  mAudioControlBar.setProgress(nCur);
              }
        });
    }
    
    protected void hideDelayed()
    {
        // Removing the pending FADE_OUT first keeps only one queued, so every call restarts the
        // full five-second countdown.
        mHandler.removeMessages(FADE_OUT); 
        Message msg = mHandler.obtainMessage(FADE_OUT);
        mHandler.sendMessageDelayed(msg, sDefaultTimeout); 
    }
    
    public boolean isShowing() 
    { 
        return mShowing; 
    } 

    protected void onShow()
    {
        
    }
    
    /**
     * The top bar always appears; the other bars appear only when ctrlBarShowEnabled is set, and
     * the quality bar only when both URLs exist. Even if the bars already show, the play icon,
     * progress loop and hide timer are refreshed.
     */
    private void show() 
    {
        if (!mShowing)
        { 
            setProgress();

            mTopControlBar.setVisibility(View.VISIBLE);
            mTopControlBar.startAnimation(animTopBarAppear);
            
            if(ctrlBarShowEnabled)
            {
                mAudioControlBar.setVisibility(View.VISIBLE);
                mLeftControlBar.setVisibility(mLowUrl != null && mHighUrl != null ? View.VISIBLE : View.GONE);
                mBottomControlBar.setVisibility(View.VISIBLE);
                mBottomControlBar.startAnimation(animBottomBarAppear);
                onShow();
            }
            
            mShowing = true;
        }
        
        updatePausePlay(); 
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        hideDelayed();
    }
    
    
    protected void onHide()
    {
        
    }

    /**
     * Stops the refresh loop first. Then each bar that is currently shown is animated out or set
     * GONE, and onHide lets subclasses react.
     */
    private void hide()
    {
        if (mShowing)
        {
            mHandler.removeMessages(SHOW_PROGRESS); 
            
            if(mTopControlBar.isShown())
            {
                mTopControlBar.startAnimation(animTopBarHide);
                mTopControlBar.setVisibility(View.GONE);
            }
            
            if(mLeftControlBar.isShown()){
            	mLeftControlBar.setVisibility(View.GONE);
            }
            
            if(mBottomControlBar.isShown())
            {
                mBottomControlBar.startAnimation(animBottomBarHide);
                mBottomControlBar.setVisibility(View.GONE);
            }
            
            if(mAudioControlBar.isShown())
            {
                mAudioControlBar.setVisibility(View.GONE);
            }
            
            onHide();
            mShowing = false;
        }
    }
    
    private void updatePausePlay() 
    { 
        // The button shows the pause graphic while playing and the play graphic otherwise.
        if (mPlayerAdapter.isPlaying())
            mPlayButton.setBackgroundResource(R.drawable.btn_pause); 
        else
            mPlayButton.setBackgroundResource(R.drawable.btn_player); 
    } 

    private void doPauseResume() 
    { 
        if (mPlayerAdapter.isPlaying())
            mPlayerAdapter.pause(); 
        else
            mPlayerAdapter.play(); 

        updatePausePlay(); 
    } 

    /**
     * Returns the position in milliseconds, or 0 when skipped: with no adapter, during a drag, or
     * for types 4 and 6, whose display setEnableCtrl fills with dashes. The duration > 0 guard
     * avoids dividing by zero, and 1000L keeps the product in long range. For example, 45000 of
     * 180000 ms gives 250.
     */
    private int setProgress() 
    { 
        int position = 0; 
        int duration = 0; 
        
        if ((mPlayerAdapter == null) || mDragging || mType == 4 || mType == 6) 
            return position; 

        // Get position and duration
        position = mPlayerAdapter.getCurrentPosition(); 
        duration = mPlayerAdapter.getDuration();
        
        // Set progress
        if(mProgress != null && duration>0)
        {
            long pos = 1000L * position / duration; 
            mProgress.setProgress((int) pos); 
        }

        // Set cur time
        mCurTimeText.setText(stringForTime((int)position) + "/" + stringForTime((int) duration)); 
        
        return position; 
    } 
    
    private void share() 
    {
    	// Nothing happens without program data. Otherwise playback pauses, and an activity is
    	// started by action with the package name as category, passing the name and the code as
    	// "imagePath".
    	if(mData != null)
        {
            mPlayerAdapter.pause();
            updatePausePlay();
            
            Intent intent = new Intent();

		    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.lanvezo.IPTVClient.UI.Content.ShareWeiboPage");
            intent.addCategory(mContext.getPackageName());
            
            Bundle b = new Bundle();
            b.putString("name", mData.GetName());
            b.putString("imagePath", mData.GetCode());
            
            intent.putExtras(b);
			Log.e("handler", "share start");
            mContext.startActivity(intent);
            Log.e("handler", "share end");
        }
	}

	private void playhighorlow(int highlow) 
	{
	}
  
    private String stringForTime(int timeMs) 
    { 
        // Minutes do not wrap into hours. For example, 3725000 ms gives 3725 s, shown as "62:05".
        // setLength(0) clears the previous result from the shared builder.
        final int totalSeconds = timeMs / 1000; 

        final int seconds = totalSeconds % 60; 
        final int minutes = (totalSeconds / 60); 

        mFormatBuilder.setLength(0); 
        return mFormatter.format("%02d:%02d", minutes, seconds).toString(); 
    } 

    // Set whether to show control bar
    protected void setCtlBarShowEnabled(boolean enabled)
    {
        // Hides before switching the flag, so bars shown under the old setting are removed and the
        // next show follows the new one.
        if(ctrlBarShowEnabled != enabled)
        {
            hide();
            ctrlBarShowEnabled = enabled;
        }
    }
    
    // Enable or disable the controls
    protected void setEnableCtrl(boolean bEnable)
    {
        Log.w(TAG, "EnableCtrl: "+bEnable);
        Log.w(TAG, "mType: "+mType);
        
        // Any call with false also hides the bars through setCtlBarShowEnabled.
        setCtlBarShowEnabled(bEnable);
        
        if(bEnable)
        {
            mPlayButton.setEnabled(true);
            mProgress.setEnabled(true);
            // Restores the 1000-step scale, since types 4 and 6 shrink it to 10.
            mProgress.setMax(1000);
            
            // Show share button
            if(mData != null)
            {
                // The share button becomes visible only when program data exists. Without data,
                // types 4 and 6 keep the play button and seek bar disabled and show dashes instead
                // of times.
                if(mShareButton != null)
                    mShareButton.setVisibility(View.VISIBLE);
            }
            else if(mType == 4 || mType == 6)
            {
                mPlayButton.setEnabled(false);
                mProgress.setEnabled(false);
                mProgress.setMax(10);
                mProgress.setProgress(0);
                mCurTimeText.setText("－－/－－");
            }
        }
        else
        {
            if(mShareButton != null)
                mShareButton.setVisibility(View.INVISIBLE);
            mPlayButton.setEnabled(false);
            mProgress.setEnabled(false);
        }
    }
    
    // Set whether to auto hide
    protected void setAutoHideEnabled(boolean enabled)
    {
        // Enabling restarts the five-second countdown. Disabling leaves any queued FADE_OUT in
        // place, but handleMessage ignores it.
        bAutoHideEnabled = enabled;

        Log.i(TAG,"bAutoHideEnabled = "+bAutoHideEnabled);
        
        if(bAutoHideEnabled)
            hideDelayed();
    }
}
