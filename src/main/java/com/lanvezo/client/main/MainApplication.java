/*
 * Application object that keeps a static instance and context and tracks entry activities in a
 * static list. addComponent calls Logger.open and init the first time an activity is added, and
 * init records network, package and device details into Database, then sets up GlobalVar.
 * deleteComponent closes the logger and ends the process when the last activity leaves. onCreate
 * sets _context, which init needs, so activities must register after it.
 */
package com.lanvezo.client.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanvezo.client.epg.EpgServer;
import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.Logger;
import com.lanvezo.client.util.PushUtil;
import com.lanvezo.sdk.executor.BestvApplication;

import java.io.IOException;
import java.util.ArrayList;

public class MainApplication extends BestvApplication {

	public static final String TAG = "MainApplication";
	private static MainApplication _instance = null;

	public MainApplication() {
		super();
		_instance = this;
		// The list is static but is replaced each time the application object is built.
		_runningComponents = new ArrayList<Activity>();
	}

	public static MainApplication getInstance() {
		return _instance;
	}

	@Override
	public void onCreate() {
		Logger.info(TAG, "onCreate");
		super.onCreate();
		// init reads this context, so it stays null until onCreate has run.
		_context = getApplicationContext();
	}

	private static Context _context;

	public static Context GetAppContext() {
		return _context;
	}

	/**
	 * Any exception is logged and stops the steps after it, so later Database keys and GlobalVar
	 * setup are skipped.
	 */
	public void init(){
		try{
			String szValue = "";
			
			TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
			PackageManager packMng = _context.getPackageManager();
			PackageInfo packInfo = packMng.getPackageInfo(_context.getPackageName(), 0);
			
			// 网络检测
			boolean _isWIFI = false; // wifi
			ConnectivityManager cwjManager = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			// Wi-Fi counts only when the active network is available and its type name is "WIFI";
			// no active network means 0.
			if (info != null && info.isAvailable() && "WIFI".equals(info.getTypeName())) {
				_isWIFI = true;
			}
			Database db = Database.getInstance();
			db.setDB("isWIFI", _isWIFI ? 1 : 0);
			db.setDB("szVersion", packInfo.versionName);
			db.setDB("szIMSI", telephonyManager.getSubscriberId());
			db.setDB("szIMEI", telephonyManager.getDeviceId());
			// Spaces and '&' become '_', so "Model A&B" is stored as "Model_A_B".
			db.setDB("szPhoneType", Build.MODEL.replace(' ', '_').replace('&', '_'));
			szValue = PushUtil.getMetaValue(_context, "BaiduMobAd_CHANNEL");
			db.setDB("szChannel", szValue);
			int res = Build.VERSION.SDK_INT;
			db.setDB("szSDKVersion", res);
			
			GlobalVar.InitGlobalVar(_context);
			
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage());
		}

		Logger.error(TAG, "init");
	}

	@Override
	public void onLowMemory() {
		if (Logger.isInfoEnabled()) {
			Logger.info(TAG, "Low Memory");
		}
		Logger.flush();
		System.gc();
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		if (Logger.isInfoEnabled()) {
			Logger.info(TAG, "Terminated");
		}

		Logger.close();
		
		EpgServer.GetEpgServer().cancel();
		
		super.onTerminate();
		
		// systemExit finishes the tracked activities and kills the process, so nothing after this
		// line runs.
		systemExit();
		
	}

	private static ArrayList<Activity> _runningComponents = null;

	public void addComponent(Activity component) {
		// An empty list marks the first entry component, which opens the logger and runs init
		// once.
		if (_runningComponents.size() == 0) {
			try {
				Logger.open();
				if (Logger.isInfoEnabled()) {
					Logger.info(TAG, "First app entry component");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			init();
		}
		_runningComponents.add(component);
	}

	public void deleteComponent(Context component) {
		_runningComponents.remove(component);
		// Removing the last tracked activity closes the logger and exits the whole process.
		if (_runningComponents.size() == 0) {
			if (Logger.isInfoEnabled()) {
				Logger.info(TAG, "Last app entry component, exit");
			}
			Logger.close();
			
			systemExit();
		}
	}
	
	/**
	 * Finishes every tracked activity and cancels the EPG server, then kills this process by its
	 * own pid.
	 */
	public void systemExit() {
		// 杀掉进程
		for (Activity _activity : _runningComponents) {
			if (_activity != null){
				_activity.finish();
			}
		}
		
		EpgServer.GetEpgServer().cancel();
		
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
