/*
 * Main screen with four tabs whose contents are the video, live, info and more activities, run by
 * this activity group's local activity manager. Four custom buttons switch tabs through updateTab,
 * and each click also logs a stat event. The activity registers with MainApplication on create and
 * unregisters on destroy, and back pressed twice within 2 seconds exits the process.
 */
package com.lanvezo.client.main;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.Toast;

import vellelix.code.R;

import com.baidu.mobstat.StatService;

public class MainTabActivity extends ActivityGroup
{
	private TabHost tabHost;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	/**
	 * Time of the last back press that showed the exit toast; 0 makes the first press always show
	 * it.
	 */
	private long exitTime = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// The window feature must be requested before setContentView, or the request throws.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFormat(PixelFormat.RGBA_8888);
    	// Registering before super.onCreate means that, if this is the first entry component,
    	// logging and init run before the layout is built.
    	MainApplication.getInstance().addComponent(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab);
        
        tabHost = (TabHost)findViewById(R.id.tabhost);
        // Tabs whose content is an Intent need setup with the local activity manager.
        tabHost.setup(this.getLocalActivityManager());
        // Tabs are added in order, so indexes 0 to 3 match buttons 1 to 4.
        tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1").setContent(new Intent(this,VideoActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("2").setIndicator("2").setContent(new Intent(this,LiveActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("3").setIndicator("3").setContent(new Intent(this,InfoActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("4").setIndicator("4").setContent(new Intent(this,MoreActivity.class)));
        
        btn1 = (Button)this.findViewById(R.id.tab_button1);
        btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				StatService.onEvent(MainTabActivity.this, "MainVodClick", "", 1);
				updateTab(1);
			}
		});
        btn2 = (Button)this.findViewById(R.id.tab_button2);
        btn2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				StatService.onEvent(MainTabActivity.this, "MainLiveClick", "", 1);
				updateTab(2);
			}
		});
        btn3 = (Button)this.findViewById(R.id.tab_button3);
        btn3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				StatService.onEvent(MainTabActivity.this, "MainInfoClick", "", 1);
				updateTab(3);
			}
		});
        btn4 = (Button)this.findViewById(R.id.tab_button4);
        btn4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				StatService.onEvent(MainTabActivity.this, "MainMoreClick", "", 1);
				updateTab(4);
			}
		});
        
        // Starts on the first tab with its button shown as selected.
        updateTab(1);
    }
    
    /**
     * Takes a 1-based tab number: it clears all four buttons, selects one, and shows index tab -
     * 1. For example, updateTab(3) selects btn3 and shows index 2, LiveActivity's neighbour
     * InfoActivity.
     */
    private void updateTab(int tab)
    {
    	btn1.setSelected(false);
    	btn2.setSelected(false);
    	btn3.setSelected(false);
    	btn4.setSelected(false);
    	
    	switch(tab)
    	{
    		case 1:
    		{
    			btn1.setSelected(true);
    			break;
    		}
    		case 2:
    		{
    			btn2.setSelected(true);
    			break;
    		}
    		case 3:
    		{
    			btn3.setSelected(true);
    			break;
    		}
    		case 4:
    		{
    			btn4.setSelected(true);
    			break;
    		}
    	}
    	tabHost.setCurrentTab(tab - 1);
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
        // If this was the last registered activity, deleteComponent ends the process.
        MainApplication.getInstance().deleteComponent(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean flag = false;
    	// Only back is consumed, and every other key returns false for default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		ExitApp();
    		flag = true;
    	}
    	return flag;
    }
    
    
	public void ExitApp()
	{
		// The gap is measured from the last toast: pressing at 10000 ms and again at 11500 ms
		// exits, while a second press at 12500 ms shows the toast again and resets the time.
		if ((System.currentTimeMillis() - exitTime) > 2000)
		{
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		}
		else 
		{
			MainApplication.getInstance().systemExit();
		}
	}
	
	
}
