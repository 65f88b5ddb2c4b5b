/*
 * Base activity that starts video playback and handles a package download. playVideo plays at once
 * on Wi-Fi; otherwise it parks the address and flag in fields and asks the user first, and the
 * dialog's confirm button replays them. Messages posted to m_hMsgHandle go to onHandleMessage,
 * which subclasses may override. Here message 4 carries download status, which showLoadApk turns
 * into progress text, a failure dialog, or the system installer for the finished file.
 */
package com.lanvezo.client.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import vellelix.code.R;

import com.lanvezo.client.model.UpgradeModel;
import com.lanvezo.client.util.PushUtil;
import com.lanvezo.client.util.WebTool;
import com.lanvezo.player.SysPlayer;
import com.lanvezo.player.VPlayerNewActivity;

import java.io.File;

public class VodActivity extends BaseActivity {

	/**
	 * Play request parked while the mobile-data dialog is open; calling playVideo again before the
	 * user answers replaces it.
	 */
	private String m_Playurl = "";
	private boolean m_toHead = false;
	private UpgradeModel upgradeModel;
	
	public void playVideo(String strPlayurl,boolean tohead)
	{
		if(WebTool.isWifiEnable(this))
		{
			playVideoNow(strPlayurl,tohead);
		}
		else
		{
			m_Playurl = strPlayurl;
			m_toHead = tohead;
			showWifiDialog(this);
		}
	}
	
    private void playVideoNow(String strPlayurl,boolean tohead)
	{
		// the system player branch is effectively disabled by this threshold
		if(Build.VERSION.SDK_INT > 99)
		{
			Intent myIntent = new Intent( this,SysPlayer.class );
			myIntent.putExtra("url", strPlayurl);
			startActivityForResult(myIntent, 0);				
		}
		else
		{
			// This player gets both the address and the tohead flag, while the SysPlayer branch
			// passes only the address.
			Intent myIntent = new Intent( this,VPlayerNewActivity.class );
			myIntent.putExtra("url", strPlayurl);
			myIntent.putExtra("tohead", tohead);
			startActivityForResult(myIntent, 0);
		}
	}
    
    //wifi 提示
    private void showWifiDialog(Context context)
    {
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);		
	    builder.setMessage("亲爱的用户，您当前的网络连接为3G/2G，运营商将按其规则收取相应的费用，建议使用wifi观看百视通英超的相关节目！");
	    builder.setTitle("百视通英超");
	    builder.setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        playVideoNow(m_Playurl,m_toHead);
                    }
        });
	    builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
          }); 
	    builder.create().show();
    }
    
    private void showUpgradeDlg()
	{
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle("百视通英超");
		dlgBuilder.setMessage("您的系统播放器不支持此视频，请下载含有播放器的英超安装包");
		dlgBuilder.setPositiveButton("下载", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int which) 
			{
				showUpgradeProcessDlg();
				
				upgradeModel = new UpgradeModel();                                	
            	String szUri = "http://downloads.example/default/" + "百视通英超";
            	szUri +="1.0.2_" + PushUtil.getMetaValue(VodActivity.this, "BaiduMobAd_CHANNEL") + ".apk";
				upgradeModel.doLoadApk(4, szUri, m_hMsgHandle);	
			}
		});
		dlgBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int which) 
			{
			}
		});
		
		AlertDialog checkMsgDlg = dlgBuilder.create();
		checkMsgDlg.show();	
	}
	
	
    private void showLoadApk(Bundle bundle)
	{
		try
		{
			// A bundle without "state" counts as state 2 and goes straight to the install step.
			int nState = bundle.getInt("state", 2);			
			
			switch(nState)
			{
			case 3:	// download failed
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
				dlgBuilder.setTitle("百视通英超");
				dlgBuilder.setIcon(R.drawable.icon);		
				dlgBuilder.setMessage("下载安装包失败，请检查您的网络连接是否正常!");
				dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,int which) 
					{
						// The download progress dialog stays up until the failure dialog is
						// confirmed.
						removeUpgradeProcessDlg();
					}
				});
				
				AlertDialog msgDlg = dlgBuilder.create();
				msgDlg.show();	
				break;
			case 4:	// download in progress
				int nProgress = bundle.getInt("progress");
				setUpgradeProgress("下载：" + nProgress + "%" );
				break;
			case 2:	// download finished, install the package
				String strFilepath = bundle.getString("file");
				
			    Uri uri = Uri.fromFile(new File(strFilepath));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The package MIME type makes the system open its installer for the downloaded
				// file.
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				startActivity(intent);
				
				removeUpgradeProcessDlg();
				break;
			}	
		}
		catch(Exception e)
		{
		}
	}
    
	/**
	 * Created during construction, so it binds to the constructing thread's looper; peekData
	 * returns null when a message carries no bundle, and that null is passed on unchanged.
	 */
	protected Handler m_hMsgHandle = new Handler(new Handler.Callback(){
    	@Override
    	public boolean handleMessage(Message msg) {
    		return onHandleMessage(msg.what, msg.peekData());
    	}
    });
    
    public boolean onHandleMessage(int MSG_ID, Bundle bundle)
	{
		int nWhat = MSG_ID;
		switch(nWhat)
		{
		// Id 4 is the code given to doLoadApk, so every download status update lands here.
		case 4 :
            try{
            	showLoadApk(bundle);
            } catch(Exception e){} 
            break;
		}
		
		return false;
	}
}
