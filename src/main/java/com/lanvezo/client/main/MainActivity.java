/*
 * Startup screen that runs an authentication step, then an init step, then routes the user on from
 * the init result. Each step is handed a message id and m_hMsgHandle, and replies come back
 * through onHandleMessage, which starts the next step. dealInit reads the init result into the
 * shared bundle field and then shows an error dialog, or an upgrade dialog that downloads and
 * installs a package, or saves server settings into Database and calls gotoNext. gotoNext forwards
 * that same bundle to the next activity, optionally after a 3 second ad image, and needShow picks
 * which activity.
 */
package com.lanvezo.client.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import vellelix.code.R;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.model.AAAModel;
import com.lanvezo.client.model.InitModel;
import com.lanvezo.client.model.UpgradeModel;
import com.lanvezo.client.util.CheckTool;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.PushUtil;
import com.lanvezo.client.view.DelayedImageView;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity
{
	private String TAG = "MainActivity";
	private AAAModel aaaModel;
	private InitModel initModel;
	private UpgradeModel upgradeModel;
	
	/**
	 * State codes read from the "state" key of a result bundle; dealInit and showLoadApk both
	 * switch on them.
	 */
	public static final int  STATE_INIT_ERR		 	= -1; // 初始化错误
	public static final int  STATE_NEED_UPDATE 		= 1; // 需要更新
	public static final int  STATE_SUCC				= 2; // 成功
	public static final int  STATE_NETWORK_ERR		= 3; // 网络错误
	public static final int  STATE_REPORT_PROGRESS	= 4; // 更新进度

	/**
	 * Message ids passed to the models and dispatched in onHandleMessage; MSG_CMCC_KEY restarts
	 * the authentication step.
	 */
	public static final int MSG_CMCC_KEY = 1;
	public static final int MSG_INIT 	= 2;
	public static final int MSG_AAA 	= 3;
	public static final int MSG_LOAD_APK 	= 4;
	
	private DelayedImageView imageView = null;
	private Bundle bundle;
	/**
	 * True on the first launch after the stored version is older or missing; it sends the user to
	 * RookieLeaderActivity instead of MainTabActivity.
	 */
	private boolean needShow = false;
	private String version = null;
	private Handler m_hMsgHandle = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		imageView = (DelayedImageView)findViewById(R.id.imageView1);
		
		// Every message, from any step, is routed to onHandleMessage; peekData gives null when a
		// message carries no data bundle.
		m_hMsgHandle = new Handler(new Handler.Callback() {// 消息处理
			
			@Override
			public boolean handleMessage(Message msg) {
				
				return onHandleMessage(msg.what, msg.peekData());
			}
		});
		
		aaaModel = new AAAModel();
		initModel = new InitModel(this);
		upgradeModel = new UpgradeModel();
		
		// 判断是否为新版本首次启动
		final SharedPreferences settings = getSharedPreferences("com.lanvezo.client", 0);
		// A null here means no version was ever stored, so it counts as a first launch.
		version = settings.getString("version", null);
		String curVersion = GlobalVar.g_strAppVerName;
		if(version == null || CheckTool.compareVersion(curVersion, version) > 0)
		{
			needShow = true;
			// The new version is saved at once, so later launches skip the guide even if this
			// startup fails.
			settings.edit().putString("version", curVersion).commit();
		}
		
		// The push api key is read from the app's metadata by PushUtil.getMetaValue.
		PushManager.startWork(getApplicationContext(),
				0, 
				PushUtil.getMetaValue(this, "api_key"));
		
		// The progress dialog stays up until onHandleMessage removes it when the reply arrives.
		showProgressDlg();
		
		// aaa
		aaaModel.doAAA(MSG_AAA, m_hMsgHandle);
	}

	/**
	 * Removes the dialog first, and cases that start another step show it again. Unknown ids do
	 * nothing, exceptions are swallowed, and false is always returned.
	 */
	public boolean onHandleMessage(int MSG_ID, Bundle bundle) 
	{
		removeProgressDlg();
		
		try 
		{
			switch(MSG_ID)
			{
				case MSG_CMCC_KEY:
				{
					// aaa
					showProgressDlg();
					aaaModel.doAAA(MSG_AAA, m_hMsgHandle);
					break;
				}
				// The authentication reply moves on to init without reading its result.
				case MSG_AAA:
				{
					// 初始化
					showProgressDlg();
					initModel.doInit(MSG_INIT, m_hMsgHandle);
					break;
				}
				case MSG_INIT:
				{
					dealInit();
					break;
				}
				// Progress, success and failure of the download all arrive under this id and are
				// told apart by their state.
				case MSG_LOAD_APK:
				{
					showLoadApk(bundle);
					break;
				}
			}
		} 
		catch (Exception e){}
		
		return false;
	}
	
	private void dealInit()
	{
		try
		{
			bundle = initModel.bundle;
						
			// A bundle with no "state" key is treated as success.
			int nState = bundle.getInt("state", STATE_SUCC);
			switch(nState)
			{
				// The dialog cannot be cancelled, so OK is the only exit and it leaves through
				// onBackPressed.
				case STATE_INIT_ERR:
				{
					// error
					AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
					dlgBuilder.setTitle("百视通篮球");
					dlgBuilder.setIcon(R.drawable.icon);
					dlgBuilder.setCancelable(false);
					dlgBuilder.setMessage(bundle.getString("err_info"));
					dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							onBackPressed();
						}
					});
					AlertDialog msgDlg = dlgBuilder.create();
					msgDlg.show();
					break;
				}
				case STATE_NEED_UPDATE:
				{
					// Only comUpgrade equal to "0" adds a cancel button that continues into the
					// app; any other value, or none, leaves OK alone and forces the upgrade.
					final String comUpgrade = bundle.getString("comUpgrade");
					String desc = bundle.getString("desc");
					
					AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
					dlgBuilder.setTitle("百视通英超");
					dlgBuilder.setIcon(R.drawable.icon);
					dlgBuilder.setCancelable(false);
					if(desc == null || "".equals(desc))
					{
						desc = "发现新版本，需要进行升级...";
					}
					dlgBuilder.setMessage(desc);
					dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog,int which) 
						{
							StatService.onEvent(MainActivity.this, "UpdateDialog", "ok", 1);
							// 显示进度条和提示文字
							findViewById(R.id.ID_PROGRESS).setVisibility(View.VISIBLE);
							TextView txt = (TextView)findViewById(R.id.ID_TXT_INFO);
							txt.setVisibility(View.VISIBLE);
							txt.setText("正在下载安装包...");
							
							// The package uri comes from the init bundle, and download results
							// come back as MSG_LOAD_APK for showLoadApk.
							upgradeModel.doLoadApk(MSG_LOAD_APK, bundle.getString("uri"), m_hMsgHandle);
						}
					});
					if(comUpgrade != null && !"".equals(comUpgrade) && "0".equals(comUpgrade))
					{
						dlgBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog,int which) 
							{
								StatService.onEvent(MainActivity.this, "UpdateDialog", "cancel", 1);
								gotoNext();
							}
						});
					}
					AlertDialog msgDlg = dlgBuilder.create();
					msgDlg.show();
					break;
				}
				case STATE_SUCC:
				{
					// Each share and refresh key is parsed as an int, and a missing key stores 0.
					// A non-numeric value throws, the catch at the end ends dealInit, and gotoNext
					// is not reached.
					if(bundle.getString("sharesina") != null)
						Database.getInstance().setDB("sharesina", Integer.valueOf(bundle.getString("sharesina")));
					else
						Database.getInstance().setDB("sharesina", 0);
					if(bundle.getString("shareweixin") != null)
						Database.getInstance().setDB("shareweixin", Integer.valueOf(bundle.getString("shareweixin")));
					else
						Database.getInstance().setDB("shareweixin", 0);
					if(bundle.getString("sharefriend") != null)
						Database.getInstance().setDB("sharefriend", Integer.valueOf(bundle.getString("sharefriend")));
					else
						Database.getInstance().setDB("sharefriend", 0);
					
					if(bundle.getString("refreshtime") != null)
						Database.getInstance().setDB("refreshtime", Integer.valueOf(bundle.getString("refreshtime")));
					else
						Database.getInstance().setDB("refreshtime", 0);
					if(bundle.getString("refreshtime2") != null)
						Database.getInstance().setDB("refreshtime2", Integer.valueOf(bundle.getString("refreshtime2")));
					else
						Database.getInstance().setDB("refreshtime2", 0);
					
					if(bundle.getString("infourl") != null)
					{
						String url = bundle.getString("infourl");
						// Keeps the part of infourl before "/info", so "a/b/info/c" stores "a/b".
						// If "/info" is absent, indexOf gives -1 and substring throws into the
						// same catch.
						Database.getInstance().setDB("extraurl", url.substring(0, url.indexOf("/info")));
					}
					
					gotoNext();
					break;
				}	
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * Reads the bundle field set by dealInit, so it must run after dealInit. An imgflag of exactly
	 * "1" shows the ad first, and anything else moves on at once.
	 */
	private void gotoNext()
	{
		// 广告
		String imgflag = bundle.getString("imgflag");
		if(imgflag != null && !"".equals(imgflag) && "1".equals(imgflag))
		{
			final String imgurl = bundle.getString("imgurl");
			final String adurl = bundle.getString("adurl");
			imageView.setVisibility(View.VISIBLE);
			imageView.setEnabled(false);
			imageView.setImageURI(Uri.parse(imgurl));
			imageView.setEnabled(true);
			imageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{
					// The ad link is opened only when it contains "http" or "HTTP"; otherwise a
					// click does nothing.
					if (adurl != null 
		                && (adurl.contains("http") || adurl.contains("HTTP"))) {
						Uri uri = Uri.parse(adurl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivityForResult(intent, 1);
					}
				}
			});
			
			// Created on the main thread, so the timer's background thread can post here and the
			// activity is started on the UI thread.
			final Handler upHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					
					switch(msg.what)
					{
						case 1:
						{
							// The init bundle is passed on to the next activity, and finish
							// removes this screen from the back stack.
							Intent intent = new Intent(MainActivity.this, needShow ? RookieLeaderActivity.class : MainTabActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
							break;
						}
					}
				}
			};
			// Fires once after 3000 ms, and then the timer cancels itself.
			final Timer timer = new Timer();
			TimerTask task=new TimerTask()
			{
				@Override  
				public void run() 
				{
					Message msg = new Message();  
					msg.what = 1;  
					upHandler.sendMessage(msg);
					timer.cancel();
				}
			};
			timer.schedule(task, 3 * 1000);
		}
		else
		{
			Intent intent = new Intent(this, needShow ? RookieLeaderActivity.class : MainTabActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}	
	}
	
	/**
	 * Gives null on any failure; the connect timeout is 10 s and the read timeout is 20 s.
	 */
	private Drawable loadImageFromUrl(String url)
	{
		Drawable drawable = null;
		
		try 
		{
			URL urlObj = new URL(url);
			URLConnection urlCon = urlObj.openConnection();
			urlCon.setReadTimeout(20000);
			urlCon.setConnectTimeout(10000);
			urlCon.connect();
			drawable = Drawable.createFromStream(urlCon.getInputStream(), "src");
		} 
		catch (Exception e) {}
		
		return drawable;
	}
	
	private void showLoadApk(Bundle bundle)
	{
		try
		{
			// A missing state is treated as a finished download.
			int nState = bundle.getInt("state", STATE_SUCC);
			switch(nState) 
			{
				case STATE_SUCC:
				{
					// 安装
					Uri uri = Uri.fromFile(new File(bundle.getString("file")));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					startActivity(intent);
					onBackPressed();
					break;
				}
				case STATE_NETWORK_ERR:
				{
					// error
					AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
					dlgBuilder.setTitle("百视通英超");
					dlgBuilder.setIcon(R.drawable.icon);
					dlgBuilder.setCancelable(false);
					dlgBuilder.setMessage("下载升级包失败，请检查您的网络连接是否正常!");
					dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							onBackPressed();
						}
					});
					AlertDialog msgDlg = dlgBuilder.create();
					msgDlg.show();
					break;
				}
				case STATE_REPORT_PROGRESS: // 汇报进度
				{
					// Moves the bar that the upgrade OK click made visible.
					int nProgress = bundle.getInt("progress");
					ProgressBar  progress = (ProgressBar)findViewById(R.id.ID_PROGRESS);
					progress.setProgress(nProgress);
					break;
				}
			}
		}
		catch(Exception e){}
	}

	/**
	 * Returning true for every key swallows all key presses, back included, while startup runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return true;
	}
}
