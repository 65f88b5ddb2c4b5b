/*
 * Plays the video named by the "url" intent extra full-screen in landscape through a VideoView
 * with a media controller, and shows a short toast once the media is prepared; without the extra
 * the activity closes at once.
 */
package com.lanvezo.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import vellelix.code.R;

public class Player4Activity extends Activity implements MediaPlayer.OnPreparedListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				                 WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	
	    // The title feature has to be requested before setContentView below, or Android throws.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.player4);
		
		VideoView vv = (VideoView) findViewById(R.id.videoView1);
		
		vv.setOnPreparedListener(this);
		MediaController mc = new MediaController(this, false);
		mc.setAnchorView(vv);
		vv.setMediaController(mc);
		// A missing extra leaves nothing to play, so the activity finishes instead of showing an
		// empty view.
		if (url != null) {
			vv.setVideoURI(Uri.parse(url));
			vv.requestFocus();
			vv.start();
		} else {
			finish();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Toast.makeText(this, "play", 1000).show();
		
	}
	
	

}
