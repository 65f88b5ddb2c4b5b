/*
 * Player activity that picks its layout and adapter from StartPlayerUtil.getLibVersion. Version 2
 * uses the VLC view with a VLCPlayerAdapter; any other value uses the older control with a
 * VPlayerAdapter. The chosen adapter goes into mPlayerAdapter, which BasePlayer then drives.
 */
package com.lanvezo.player;

import vellelix.code.R;

import com.lanvezo.player.adapter.VLCPlayerAdapter;
import com.lanvezo.player.adapter.VPlayerAdapter;
import com.lanvezo.player.videoview.IVPlayerControl;
import com.lanvezo.player.vlc.IPlayer;

public class VPlayer extends BasePlayer {
    private static final String TAG = "VPlayer";
    
    @Override
    protected void releaseRes() {		
    }
    
	@Override
	protected boolean init(){
		// The base class setup must succeed first; if it fails, no layout is loaded and no adapter
		// is created.
		if(!super.init()){
			return false;
		}
		
		int version = StartPlayerUtil.getLibVersion();
		if (version == 2)
		{
			setContentView(R.layout.vlcplayerview);
			IPlayer vPlayer = (IPlayer)findViewById(R.id.vlc);
			mPlayerAdapter = new VLCPlayerAdapter(vPlayer, this);
		} 
		else {
			setContentView(R.layout.vplayerview_v1);
			IVPlayerControl vPlayerControl =(IVPlayerControl)findViewById(R.id.vplayer);
			// The older control is given the default display's full width and height before the
			// adapter attaches to it.
			vPlayerControl.setDisplaySize(getWindowManager().getDefaultDisplay().getWidth(),
					getWindowManager().getDefaultDisplay().getHeight());
			mPlayerAdapter = new VPlayerAdapter(vPlayerControl, this);
		}
		return true;
	}
}
