/*
 * Supplies a VideoView-based player screen for BasePlayer. init runs the base setup, inflates the
 * layout, looks up the views and wraps the VideoView in an APlayerAdapter, which the base class
 * requires to be set. When the launch intent carries a radio index, a logo and station name are
 * shown over the video.
 */
package com.lanvezo.player;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import vellelix.code.R;

import com.lanvezo.player.adapter.APlayerAdapter;

public class APlayer extends BasePlayer {
	@SuppressWarnings("unused")
	private static final String TAG = "APlayer";
	private VideoView mVideoView;
	private ImageView radioLogo;
	private TextView radioText;
	
	@Override
	protected boolean init(){
		if(!super.init()){
			return false;
		}
		setContentView(R.layout.aplayer);
		prepareView();
		mPlayerAdapter = new APlayerAdapter(mVideoView,this);
		
		return true;
	}
	
	@Override
	protected void releaseRes(){
		mVideoView = null;
	}

	
	private void prepareView(){
		mVideoView = (VideoView) findViewById(R.id.player_video);
		radioLogo=(ImageView)findViewById(R.id.logo);
		radioText=(TextView)findViewById(R.id.info_texts);
		// get logo path
		
		String radioIndex = getIntent().getExtras().getString("radioindex");		
		String radioname=getIntent().getExtras().getString("radioname");

		// The radioindex extra is used as the logo's image URI. Only when it is present are the
		// logo and station text made visible.
		if(radioIndex!=null){
			radioLogo.setVisibility(View.VISIBLE);
			radioText.setVisibility(View.VISIBLE);
			radioText.setText(radioname);
			radioLogo.setImageURI(Uri.parse(radioIndex));
		}
	}

}
