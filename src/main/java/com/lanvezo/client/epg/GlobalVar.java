/*
 * Holds process-wide settings and device facts in static fields, filled once by InitGlobalVar from
 * a Context, the telephony service, Build, /proc/cpuinfo and the app's manifest meta-data.
 * InitGlobalVar must run before the cache-directory getters and GetLibDir, which read g_Context or
 * fall back on it. The "device" meta-data key sets both the client type and the device string, and
 * those drive GetTerminalKind, GetLoginType and GetClientDeviceType. Cache folders sit under a
 * root on external storage when it is mounted, otherwise under the app cache directory. The
 * GetConfig readers fetch single meta-data values on demand.
 */
package com.lanvezo.client.epg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.lanvezo.client.main.MainApplication;
import com.lanvezo.client.util.Logger;
import com.lanvezo.client.util.PushUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class GlobalVar {
	//配置信息
    public static boolean 	g_bDebug = false;//是否支持debug
	/**
	 * Chooses what drives rate changes; in this class only GetAvgCpuStat reads it, creating a CPU
	 * checker under ChangeRateByCpuUsed.
	 */
	public static enum ChangeRateMode{ChangeRateByCpuUsed,ChangeRateByCpuMIPS};//码率调整方式，按CPU使用率，按CPU MIPS
	public static boolean   g_bLockRate = false; 	//固定码率或自动调整码率
	public static boolean	g_bAutoChangeRateLive = false;//固定码率下是否自动调整直播码率
	public static boolean	g_bvlc = true;				//支持VLC
	/**
	 * With this default and g_bDebug false, GetAvgCpuStat never creates a CPU checker and returns
	 * 0.
	 */
	public static ChangeRateMode g_ChangeRateMode = ChangeRateMode.ChangeRateByCpuMIPS;
	//系统变量
	public static Context     g_Context = null;
	public static Resources  g_Resources = null;
	public static String 	 g_strIMEI = "unknown";//本机IMEI号
	public static String	 g_strManufacturer = "unknown";//手机厂商或平板电脑厂商
	public static String  	 g_strProduct = "phone";//版本代号
	public static String     g_strBestvProduct = "standard";//应用版本，取自meta-data "product"
	public static int		 g_nEpgDebugLevel = 0;
	//libVLC库支持的CPU特征或版本
	public static boolean 	 g_bPI_neon= false;//是否支持NEON指令集
	public static boolean 	 g_bPI_vfp = false;//是否支持VFP
	public static boolean 	 g_bPI_vfpv3 = false;
	//libVLC库相关
	public static int     	 g_nDependVlcLibVersion = 6;
	public static String  	 g_strDependVlcLibVersion = "2.2";//libVLC库支持的版本
	public static boolean	 g_bDownloadVlcLib = false;//是否下载libVLC库
	//库文件名称
	public static final String LIB_FILENAME_FORMAT = "lib%s.so";
	public static final String DEVICE_PHONE = "AndroidPhone";
	//CPU相关
	public static float 	g_fBogoMIPS = 0;
	public static enum ARM_Version {ARMv6, ARMv7};
	public static ARM_Version g_ArmVersion = ARM_Version.ARMv7;
	//客户端类型
	public static enum ClientType {ClientType_Phone, ClientType_Pad_7Inch, ClientType_Pad_10Inch, ClientType_Pad_Customized, ClientType_STB};
	/**
	 * Set only by CheckClientType, which assigns Phone, Pad_7Inch or STB; GetTerminalKind turns it
	 * into a number.
	 */
	private static ClientType g_ClientType = ClientType.ClientType_Phone;
	//图片缩放相关
	public static boolean    g_bScaleImage = false;
	public static int		 g_nScaleImage = 2;
	//序列号有效性相关
	public static boolean 	g_bLicenseChecked = false;
	
	public static String	_szIMSI = "";
	public static String _szPhoneType = "";
    public static String _szVersion = "";
    public static String _szChannel = "";

	private static CpuStatChecker g_cpuChecker = null;
	/**
	 * Maps the client type to a terminal code: STB gives 12, 7-inch pad 5, 10-inch pad 6, and
	 * anything else, phone included, 4.
	 */
	public static int GetTerminalKind()
	{
		int result = 4;
		
		switch(g_ClientType)
		{
		case ClientType_STB:
			result = 12;
			break;
		case ClientType_Pad_7Inch:
			result = 5;
			break;
		case ClientType_Pad_10Inch:
			result = 6;
			break;
		default:
			break;
		}
		
		return result;
	}
	
	/**
	 * Returns 4 when the device string is AndroidPhone, which is the default, and 1 for any other
	 * value such as AndroidPad.
	 */
	public static int GetLoginType()
	{
		if (GlobalVar.g_strDevice.equals(GlobalVar.DEVICE_PHONE))
			return 4;
	
		return 1;
	}
		
    public static int      g_nAppVersion = 0;
    public static String   g_strAppVerName = "1.0.0";
    /**
     * Replaced in InitGlobalVar by the "device" meta-data value, and a null result is set back to
     * DEVICE_PHONE, so later equals calls always have a non-null receiver.
     */
    public static String g_strDevice = DEVICE_PHONE;
    
    /**
     * Returns false for a null context or a failed package lookup. Only the first call with a
     * context does the full setup; later calls just recompute the client type. Because g_Context
     * is assigned before the package lookup, a call that returned false still counts as the first.
     */
    public static boolean InitGlobalVar(Context ctx)
    {
    	if(ctx == null)
    	  return false;
    	if(g_Context != null)
    	{//g_Context has been set, only refresh the client type
    		CheckClientType(ctx);
    	  return true;
    	}
    	        		
    	g_Context = ctx;
    	g_Resources = g_Context.getResources();
    	CheckClientType(ctx);

    	_szChannel = PushUtil.getMetaValue(ctx, "BaiduMobAd_CHANNEL");
    	TelephonyManager telSvc = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
    	// getDeviceId can give null or an empty string, in which case a fixed id string is stored,
    	// so g_strIMEI is non-empty after this point.
    	GlobalVar.g_strIMEI = telSvc.getDeviceId();
    	if(GlobalVar.g_strIMEI == null || GlobalVar.g_strIMEI.length() == 0)
    	    GlobalVar.g_strIMEI = "AABBCCDD8800";
		
    	_szIMSI = telSvc.getSubscriberId();
    	
    	GlobalVar.g_strProduct = Build.PRODUCT;
    	GlobalVar.g_strManufacturer = Build.MANUFACTURER;
    	
    	// Fills the ARM version and the NEON/VFP flags and, as a side effect of GetProcessorInfo,
    	// g_fBogoMIPS.
    	CheckHardwareFunc();
    	PackageInfo appInfo;
    	try {
    		appInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
    		ApplicationInfo appinfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
    		if (appinfo.metaData != null)
    			g_strDevice = appinfo.metaData.getString("device");
    		if (g_strDevice == null)
    	        g_strDevice = DEVICE_PHONE;
    		// metaData is null when the manifest declares none, so each read checks it first;
    		// getInt yields 0 for an absent key.
    		String strTmp = appinfo.metaData==null?null:appinfo.metaData.getString("product"); 
    		if (strTmp != null)
    			g_strBestvProduct = strTmp;
    		g_nEpgDebugLevel = appinfo.metaData==null?0:appinfo.metaData.getInt("epg_debug_level");
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    		return false;
    	}
     	g_nAppVersion = appInfo.versionCode; 
    	g_strAppVerName = appInfo.versionName;
    	
    	// Spaces and ampersands in the model name become underscores, so "Model X&1" becomes
    	// "Model_X_1".
    	_szPhoneType = Build.MODEL.replace(' ', '_').replace('&', '_');
    	
    	return true;
    }
    
    /**
     * Matches substrings anywhere in the whole cpuinfo text. An ARMv7 hit sets the neon, vfpv3 and
     * vfp flags independently; because "vfpv3" contains "vfp", text listing only vfpv3 sets both
     * g_bPI_vfpv3 and g_bPI_vfp. ARMv6 checks vfp alone, and with neither match the flags and
     * g_ArmVersion keep their defaults.
     */
    private static void CheckHardwareFunc()
    {
    	String sPI = GetProcessorInfo();
    	if(sPI == null)
    		return;
		Logger.info("Global", sPI);
		if(sPI.indexOf("ARMv7") > 0)
		{
			g_ArmVersion = ARM_Version.ARMv7;
			if(sPI.indexOf("neon") > 0)
				g_bPI_neon = true;
			if(sPI.indexOf("vfpv3") > 0)
				g_bPI_vfpv3 = true;
			if(sPI.indexOf("vfp") > 0)
				g_bPI_vfp = true;
		}else if(sPI.indexOf("ARMv6")> 0)
		{
			g_ArmVersion = ARM_Version.ARMv6;
			if(sPI.indexOf("vfp") > 0)
				g_bPI_vfp = true;
		}
    }

    private static void CheckClientType(Context ctx)
    {
    	// Resets to phone first, so a missing or unknown "device" value, or a failed lookup,
    	// leaves the phone type; AndroidPad maps to the 7-inch pad and AndroidSTB to STB.
    	g_ClientType = ClientType.ClientType_Phone;//default
    	ApplicationInfo appinfo;
		try {
			appinfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			String strProductType = appinfo.metaData==null?null:appinfo.metaData.getString("device"); 	  
	    	if(DEVICE_PHONE.equals(strProductType))
	    	{
	    		g_ClientType = ClientType.ClientType_Phone;
	    	}else if("AndroidPad".equals(strProductType))
	    	{
	    		g_ClientType = ClientType.ClientType_Pad_7Inch;
	    	}else if("AndroidSTB".equals(strProductType))
	    	{
	    		g_ClientType = ClientType.ClientType_STB;
	    	}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
    /**
     * Prefers external storage when it is mounted, else the cache directory of MainApplication's
     * context, and creates the root with mkdir, one level only. The returned path ends in a slash,
     * so the callers' leading slash makes a doubled separator, which File collapses.
     */
    public static String getRootDir() {
		String strRootDir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			strRootDir = Environment.getExternalStorageDirectory().toString()
					+ "/bestvcache/";
		} else
			strRootDir = MainApplication.GetAppContext().getCacheDir()
					.toString()
					+ "/bestvcache/";

		File f = new File(strRootDir);
		if (f.exists() == false)
			f.mkdir();

		return strRootDir;
	}
	/**
	 * Each cache getter from here on follows one pattern: a subfolder of getRootDir, created with
	 * its parents if absent, or g_Context's cache directory when that fails, which needs g_Context
	 * already set by InitGlobalVar.
	 */
	public static File GetImageCacheDir(){
		File fCacheDir = new File(getRootDir() + "/img/");
		if(fCacheDir == null || !(fCacheDir.exists() || fCacheDir.mkdirs()))
		{
			fCacheDir = g_Context.getCacheDir(); 
		}
		return fCacheDir;
	}

	public static File GetM3u8CacheDir() {
		File fCacheDir = new File(getRootDir() + "/bestvm3u8/");
		if (fCacheDir == null
				|| !(fCacheDir.exists() || fCacheDir.mkdirs())) {
			fCacheDir = g_Context.getCacheDir();
		}
		return fCacheDir;
	}
	
	public static String GetM3u8CacheFileSuffix(){
		String fSuffix= ".bestv";	
		return fSuffix;
	}
    public static File GetDataCacheDir(){
    	File fCacheDir = new File(getRootDir() + "/m3u8/");
		if(fCacheDir == null || !(fCacheDir.exists() || fCacheDir.mkdirs()))
		{
			fCacheDir = g_Context.getCacheDir(); 
		}
		return fCacheDir;
    }
    public static File GetLogCacheDir(){
    	File fCacheDir = new File(getRootDir() + "/log/");
		if(fCacheDir == null || !(fCacheDir.exists() || fCacheDir.mkdirs()))
		{
			fCacheDir = g_Context.getCacheDir(); 
		}
		return fCacheDir;
    }
	public static File GetHistoryCacheDir() {
		File fCacheDir = new File(getRootDir() + "/history/");
		if (fCacheDir == null
				|| !(fCacheDir.exists() || fCacheDir.mkdirs())) {
			fCacheDir = g_Context.getCacheDir();
		}
		return fCacheDir;
	}
	public static File GetUpgradeCacheDir(){
    	File fCacheDir = new File(getRootDir() + "/Upgrade/");
		if(fCacheDir == null || !(fCacheDir.exists() || fCacheDir.mkdirs()))
		{
			fCacheDir = g_Context.getCacheDir(); 
		}
		return fCacheDir;
    }
	public static File GetEpgCacheDir(){
    	File fCacheDir = new File(getRootDir() + "/Epg/");
		if(fCacheDir == null || !(fCacheDir.exists() || fCacheDir.mkdirs()))
		{
			fCacheDir = g_Context.getCacheDir(); 
		}
		return fCacheDir;
    }
	/**
	 * Library files live in internal app storage, unlike GetLibTmpDir, which uses the external
	 * cache root.
	 */
	public static File GetLibDir(){
		return g_Context.getFilesDir();
    }
	public static File GetLibTmpDir(){
    	File fCacheDir = new File(getRootDir() + "/Lib/");
		if(fCacheDir == null || !(fCacheDir.exists() || fCacheDir.mkdirs()))
		{
			fCacheDir = g_Context.getCacheDir(); 
		}
		return fCacheDir;
    }
	public static File GetTempDir(){
    	File fCacheDir = new File(getRootDir() + "/Tmp/");
		if(fCacheDir == null || !(fCacheDir.exists() || fCacheDir.mkdirs()))
		{
			fCacheDir = g_Context.getCacheDir(); 
		}
		return fCacheDir;
    }
    /**
     * Picks a phone or pad identifier from g_strDevice, then lets a "device_group" meta-data value
     * override it; GetConfig is called twice and reads the same value both times.
     */
    public static String GetClientDeviceType(){
    	String szDeviceType;
    	if (g_strDevice.equals(DEVICE_PHONE))
    	    szDeviceType = "YC_ANDROID_PHONE";
    	else
    		szDeviceType = "YC_ANDROID_PAD";
    	if (GetConfig("device_group") != null)
    		szDeviceType = GetConfig("device_group");
    	return szDeviceType;
    }
    /**
     * Runs "cat /proc/cpuinfo" and joins its lines with CRLF. Returns null if the process cannot
     * be started, and partial text if reading fails midway. A line such as "BogoMIPS : 38.40" has
     * the label, colon and spaces removed, leaving "38.40", stored as 38.4; with several cores the
     * last such line wins.
     */
    public static String GetProcessorInfo()
	{
		String sInfo = null;
		Process p = null;
		LineNumberReader input = null;
		
		try
		{
			p = Runtime.getRuntime().exec ("cat /proc/cpuinfo");
	      	InputStreamReader ir = new InputStreamReader(p.getInputStream());
	      	input = new LineNumberReader(ir);
	      	
	      	sInfo = "";
	      	while(true) 
	      	{
	      		String str = input.readLine();
	      		if(str == null) 
	      			break;
	      		sInfo += str;
	      		sInfo += "\r\n";
	      		if(str.indexOf("BogoMIPS") >= 0)
	      		{
	      			g_fBogoMIPS = Float.valueOf(str.replace("BogoMIPS", "").replace(":", "").replace(" ", ""));
	      		}
	      	}
		} catch (IOException e) 
		{
			e.printStackTrace();
		} finally
		{
			if(input != null)
			{
				try
				{
					input.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if(p != null)
				p.destroy();
		}
		
		return sInfo;
	}
	/**
	 * Creates the CPU checker lazily, and only when rate changes follow CPU use or debug is on;
	 * once it exists it is started if idle and its average returned, otherwise 0.
	 */
	private static long GetAvgCpuStat()
    {
    	long nCpuStat;
    	if(g_cpuChecker == null && (g_ChangeRateMode == ChangeRateMode.ChangeRateByCpuUsed || g_bDebug))
		{
			g_cpuChecker = new CpuStatChecker();
		}
    	if(g_cpuChecker != null)
    	{
    		if(!g_cpuChecker.IsRunning())
    		{
    			g_cpuChecker.Start();
    		}
    	   nCpuStat = g_cpuChecker.GetAvgCpuStat();
    	}else
    	{
    		nCpuStat = 0;
    	}
    	return nCpuStat;
    }
    /**
     * Each GetConfig reader fetches the app's meta-data afresh and returns the type's default
     * (null, 0, 0f or false) when g_Context is unset, the package lookup fails, or the Bundle
     * lacks the key.
     */
    public static String GetConfig(String name)
    {
    	String strValue = null;
    	ApplicationInfo appinfo;
    	if(g_Context != null)
    	{
    		try 
    		{
    			appinfo = g_Context.getPackageManager().getApplicationInfo(g_Context.getPackageName(), PackageManager.GET_META_DATA);
    			strValue = appinfo.metaData.getString(name);
    		} catch (PackageManager.NameNotFoundException e) 
    		{
    			e.printStackTrace();
    		}
    	}
    	return strValue;
    }
    public static int GetConfigInt(String name)
    {
    	int nValue = 0;
    	ApplicationInfo appinfo;
    	if(g_Context != null)
    	{
    		try 
    		{
    			appinfo = g_Context.getPackageManager().getApplicationInfo(g_Context.getPackageName(), PackageManager.GET_META_DATA);
    			nValue = appinfo.metaData.getInt(name);
    		} catch (PackageManager.NameNotFoundException e) 
    		{
    			e.printStackTrace();
    		}
    	}
    	return nValue;
    }
    public static float GetConfigFloat(String name)
    {
    	float fValue = 0;
    	ApplicationInfo appinfo;
    	if(g_Context != null)
    	{
    		try 
    		{
    			appinfo = g_Context.getPackageManager().getApplicationInfo(g_Context.getPackageName(), PackageManager.GET_META_DATA);
    			fValue = appinfo.metaData.getFloat(name);
    		} catch (PackageManager.NameNotFoundException e) 
    		{
    			e.printStackTrace();
    		}
    	}
    	return fValue;
    }
    public static boolean GetConfigBoolean(String name)
    {
    	boolean bValue = false;
    	ApplicationInfo appinfo;
    	if(g_Context != null)
    	{
    		try 
    		{
    			appinfo = g_Context.getPackageManager().getApplicationInfo(g_Context.getPackageName(), PackageManager.GET_META_DATA);
    			bValue = appinfo.metaData.getBoolean(name);
    		} catch (PackageManager.NameNotFoundException e) 
    		{
    			e.printStackTrace();
    		}
    	}
    	return bValue;
    }
    /**
     * True unless "ignore_lib" is true in meta-data, and also true when the package lookup fails;
     * needs g_Context already set.
     */
    public static boolean shouldDownloadLib()
    {
    	ApplicationInfo appinfo;
    	try 
    	{
    		appinfo = g_Context.getPackageManager().getApplicationInfo(g_Context.getPackageName(), PackageManager.GET_META_DATA);
    		return (!appinfo.metaData.getBoolean("ignore_lib"));
    	} catch (PackageManager.NameNotFoundException e) 
    	{
    		e.printStackTrace();
    		return true;
    	}
    }
}
