/*
 * Wraps an IBctiServer client as a process-wide singleton that connects a device to the EPG
 * service, then runs catalogue, recommendation, search, detail and play-URL queries for callers.
 * Connecting runs Init, then "open" (registration data cached in the "bcti" SharedPreferences),
 * then login, and it must succeed before the query methods are useful. Query results land in
 * public list fields that each call replaces, so callers read the field after the call returns.
 * Play URLs, category totals and item details are memoised in maps and in an EpgCache2, and cancel
 * drops all of it together with the singleton.
 */
package com.lanvezo.client.epg;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.eltelin.BCTI_Category;
import com.eltelin.BCTI_Info;
import com.eltelin.BCTI_InitParam;
import com.eltelin.BCTI_Item;
import com.eltelin.BCTI_Login_Result;
import com.eltelin.BCTI_Open_Result;
import com.eltelin.QueryParam;
import com.eltelin.server.BctiFactory;
import com.eltelin.server.IBctiServer;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgServer
{
	private static String TAG = "EpgServer";
	/**
	 * These result lists are replaced with a new ArrayList on every query, so a reference a caller
	 * kept from an earlier call still holds the old results.
	 */
	public List<BCTI_Category> categoryList;
	public List<BCTI_Item> recomList;
	public List<BCTI_Item> catitemList;
	public List<BCTI_Item> vodList;
	public List<BCTI_Item> searchList;
	private EpgCache m_Cache = null;

	private IBctiServer m_Bcti = null;
	/**
	 * Memoises play URLs by a key built from all four query arguments, for the life of this
	 * instance.
	 */
	private Map<String, String> m_mapPlayUrl = new HashMap<String, String>();
	/**
	 * First total count the server reported per category code; later pages reuse it instead of the
	 * caller's totalCnt.
	 */
	private Map<String, Integer> m_mapCategoryItemsTotalCount = new HashMap<String, Integer>();

	private static EpgServer _server = null;
	private BCTI_Info m_bctiInfo;

	/**
	 * Private so that instances only come from GetEpgServer; the service version config value
	 * selects which BCTI implementation the factory builds.
	 */
	private EpgServer() {
		
		float version = GlobalVar.GetConfigFloat("service_version");
		m_Bcti = BctiFactory.createBctiServer(String.valueOf(version));
		m_bctiInfo = new BCTI_Info();
		m_Cache = new EpgCache2(GlobalVar.GetEpgCacheDir().getPath());
	}

	/**
	 * Synchronized so concurrent first calls build only one instance; after cancel resets the
	 * field, the next call builds a fresh one.
	 */
	public static synchronized EpgServer GetEpgServer() {
		if (_server == null) {
			_server = new EpgServer();
		}
		return _server;
	}
	public boolean connectOttAAAService(){
		String bdid = Database.getInstance().getBDID();
		// Without a stored device id, a fixed fallback id is sent so init still gets a non-empty
		// value.
		if(bdid==null || bdid.length()==0){
			bdid ="1234567890987654321";
		}
		return _server.init(GlobalVar.GetClientDeviceType(),
				GlobalVar.g_strManufacturer, GlobalVar.g_strProduct, 
				bdid,
				GlobalVar.GetTerminalKind(),
				GlobalVar.GetLoginType(),
				GlobalVar.g_nAppVersion,
				GlobalVar.g_Context);
	}
	/**
	 * Returns false if Init fails, if a needed open fails, or if login fails twice; a first login
	 * failure forces a fresh open before the single retry.
	 */
	private boolean init(String strOemName, String strManufacturer,
			String strProduct, String strImei, int nTerminalKind_Default,
			int nTerminalKind_Play, int nAppVersionCode, Context context) {
		boolean result = true;
		BCTI_InitParam initParam = initParam(strOemName, strManufacturer,
				strProduct, strImei, nTerminalKind_Default, nTerminalKind_Play);
		String host = GlobalVar.GetConfig("service_host");
		Logger.error(TAG, "host = "+host);
		Logger.error(TAG, "oemName:"+initParam.oem_name);
		
		if ((GlobalVar.g_nEpgDebugLevel & 2) > 0)
		{
			// 调试模式下打开bcti的调试信息
			m_Bcti.enableDebug(true);
		}
		
		if ( !m_Bcti.Init(host, initParam, m_bctiInfo) ) {
			Logger.error(TAG, "bcti init error");
			return false;
		}else{
			Logger.error(TAG, "bcti init success");
			Logger.error(TAG, "bcti info = "+ m_bctiInfo);
		}
		// Open data is reused from preferences unless it is missing or was stored by a different
		// app version code.
		if (this.shouldUpdateOpenData(context, nAppVersionCode, m_bctiInfo)) {
			Logger.debug(TAG, "update Open data!");
			if (!this.updateOpenData(context, nAppVersionCode, m_bctiInfo)) {
				Logger.error(TAG, "BCTI Open failed!");
				return false;
			}
		}
		if (!this.login(m_bctiInfo)) {
			Logger.error(TAG, "login failed! Try to update Open data");
			if (!this.updateOpenData(context, nAppVersionCode, m_bctiInfo)) {
				Logger.error(TAG, "BCTI Open failed!");
				return false;
			}
			if (!this.login(m_bctiInfo)) {
				Logger.error(TAG, "login failed again, give up!");
				return false;
			}
		}
		return result;
	}

	private BCTI_InitParam initParam(String strOemName, String strManufacturer,
			String strProduct, String strImei, int nTerminalKind_Default,
			int nTerminalKind_Play) {
		BCTI_InitParam initParam = new BCTI_InitParam();
		initParam.ipversion = 4;
		initParam.oem_name = strOemName;
		Logger.error(TAG, "oem_name = "+initParam.oem_name);
		// Joins manufacturer, product, OS release, SDK level and device name with underscores, for
		// example "Acme_Box1_9_28_box1".
		initParam.terminal_type = strManufacturer + "_" + strProduct + "_"
				+ android.os.Build.VERSION.RELEASE + "_"
				+ android.os.Build.VERSION.SDK + "_" + android.os.Build.DEVICE;
		Logger.error(TAG, "terminal_type ="+initParam.terminal_type);
		initParam.device_id = strImei;
		initParam.chipprofile = "C2/7208";
		initParam.clientprofile = "Client/1.0";
		initParam.playerprofile = "1.0.0.2";
		initParam.workdirectory = ".";
		initParam.perpetualdirectory = ".";
		initParam.tmpdirectory = ".";
		initParam.nTerminalKind_Default = nTerminalKind_Default;
		Logger.error(TAG, "nTerminalKind_Default = "+nTerminalKind_Default);
		initParam.nTerminalKind_QueryPlayUrl = nTerminalKind_Play;
		Logger.error(TAG, "nTerminalKind_QueryPlayUrl = "+nTerminalKind_Play);
		return initParam;
	}

	/**
	 * Copies the token, user level, group and the image and play server addresses from the login
	 * result into info; info is left unchanged on failure.
	 */
	private boolean login(BCTI_Info info) {
		BCTI_Login_Result LoginResult = new BCTI_Login_Result();
		if ( !m_Bcti.bcti_login(LoginResult) ) {
			return false;
		}
		info.setUserToken(LoginResult.m_strUserToken);
		info.setUserLevel(LoginResult.m_strUserLevel);
		info.setUserGroup(LoginResult.m_strUserGroup);
		info.setImagSvrAddr(LoginResult.m_strImagSvrAddr);
		info.setPlaySvrAddr(LoginResult.m_strPlaySvrAddr);
		info.setPlaySvrAddr2(LoginResult.m_strPlaySvrAddr2);
		return true;
	}

	/**
	 * Returns true when versionCode is absent (-1) or differs from nAppVersionCode, or when the
	 * user id or either AAA address is missing; otherwise loads the stored values into info and
	 * returns false.
	 */
	private boolean shouldUpdateOpenData(Context context, int nAppVersionCode,
			BCTI_Info info) {
		SharedPreferences setting = context.getSharedPreferences("bcti",
				Context.MODE_PRIVATE);
		int versionCode = setting.getInt("versionCode", -1);
		String m_strUserID = setting.getString("m_strUserID", null);
		String m_strNickName = setting.getString("m_strNickName", null);
		String m_strAccountDesc = setting.getString("m_strAccountDesc", null);
		String m_strAAASvrAddr = setting.getString("m_strAAASvrAddr", null);
		String m_strAAASvrAddr2 = setting.getString("m_strAAASvrAddr2", null);
		// The nickname and account description may be null here without forcing a fresh open.
		if( versionCode == -1 
				|| versionCode != nAppVersionCode
				|| m_strUserID == null
				|| m_strAAASvrAddr == null
				|| m_strAAASvrAddr2 == null
			){
				return true;
		}
		info.setUserID( m_strUserID );
		info.setNickName( m_strNickName );
		info.setAccountDesc( m_strAccountDesc );
		info.setAAASvrAddr( m_strAAASvrAddr );
		info.setAAASvrAddr2( m_strAAASvrAddr2 );
		return false;
	}

	private boolean updateOpenData(Context context, int nAppVersionCode,
			BCTI_Info info) {
		BCTI_Open_Result LoginResult = new BCTI_Open_Result();
		SharedPreferences setting = context.getSharedPreferences("bcti",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor shareedit = setting.edit();
		// Preferences are cleared and committed before the request, so a failed open leaves
		// nothing stored and the next start will open again.
		shareedit.clear();
		shareedit.commit();

		if ( !m_Bcti.bcti_open(LoginResult) ){
			return false;
		}
		
		// Reuses the same editor after the earlier commit; these values are written only after
		// bcti_open succeeds.
		shareedit.putInt("versionCode", nAppVersionCode);
		shareedit.putString("m_strUserID", LoginResult.m_strUserID);
		shareedit.putString("m_strNickName", LoginResult.m_strNickName);
		shareedit.putString("m_strAccountDesc", LoginResult.m_strAccountDesc);
		shareedit.putString("m_strAAASvrAddr", LoginResult.m_strAAASvrAddr);
		shareedit.putString("m_strAAASvrAddr2", LoginResult.m_strAAASvrAddr2);
		shareedit.commit();

		info.setUserID(LoginResult.m_strUserID);
		info.setNickName(LoginResult.m_strNickName);
		info.setAccountDesc(LoginResult.m_strAccountDesc);
		info.setAAASvrAddr(LoginResult.m_strAAASvrAddr);
		info.setAAASvrAddr2(LoginResult.m_strAAASvrAddr2);
		return true;
	}
	
	public BCTI_Info getContextInfo(){
		return m_bctiInfo;
	}

	/**
	 * Empties every list, cache and map, then drops the client, the info and the singleton
	 * reference; this instance must not be queried afterwards, and callers must fetch a new one
	 * through GetEpgServer.
	 */
	public void cancel()
	{
		if (recomList != null)
			recomList.clear();
		if (catitemList != null)
			catitemList.clear();
		if (vodList != null)
			vodList.clear();
		if (searchList != null)
			searchList.clear();
		if (categoryList != null) {
			categoryList.clear();
		}

		m_Cache.Clear();
		m_mapPlayUrl.clear();

		m_mapCategoryItemsTotalCount.clear();

    	m_Bcti = null;
    	m_bctiInfo = null;
        _server = null;
    }
    
	public void ClearEpgCache() {
		m_Cache.Clear();
	}

	/**
	 * Requests page 1 with size 999, so up to 999 recommended items come back in one call.
	 */
	public void GetRecommandItemList(boolean withDetail) {
		QueryParam param = new QueryParam();
		param.pageIndex = 1;
		param.pageSize = 999;
		param.totalCnt = 0;
		EpgServer _serverEpg = GetEpgServer();
		if (_serverEpg != null) {
			String RecommendItemCode = GlobalVar.GetConfig("reco_items");
			recomList = new ArrayList<BCTI_Item>();				
			m_Bcti.queryRecommendItemList(RecommendItemCode, param, recomList, withDetail);
		}
	}
	/**
	 * Same one-page request as the recommendation query but with a fixed code; an exception is
	 * logged and vodList keeps whatever was added before it.
	 */
	public void GetMatchVodList(boolean withDetail) {
		QueryParam param = new QueryParam();
		param.pageIndex = 1;
		param.pageSize = 999;
		param.totalCnt = 0;
		EpgServer _serverEpg = GetEpgServer();
		if (_serverEpg != null) {
			String RecommendItemCode = "EPL_PHONE_MATCH";
			vodList = new ArrayList<BCTI_Item>();
			try{
			m_Bcti.queryRecommendItemList(RecommendItemCode, param, vodList, withDetail);
			}catch (Exception ex){
				Log.e(TAG, ex.toString());
			}
		}
	}
	public void QueryCategoryList(String code) {	
		categoryList = new ArrayList<BCTI_Category>();			
		
		try {
			m_Bcti.queryCategoryList(code, categoryList);
			
		} catch (Exception e) {
			e.printStackTrace();
		}			

		
	}
	
	/**
	 * No caching here: the caller's page settings go straight to the server, and catitemList is
	 * replaced.
	 */
	public void QueryCategoryItemList(String categoryCode, QueryParam param, boolean withDetail){
		catitemList = new ArrayList<BCTI_Item>();		
		m_Bcti.queryCategoryItemList(categoryCode, param, catitemList, withDetail);
	}

	//根据页码和页尺寸，从服务器多个页面获取Item
	private List<BCTI_Item> queryCategoryItemsFromCache(String categoryCode, QueryParam param, boolean withDetail) {
		// Maps the caller's page onto fixed 10-item server pages, for example pageSize 15,
		// pageIndex 2 gives items 15..29, fetched from server pages 2 and 3.
		List<BCTI_Item> aryCategoryItem = new ArrayList<BCTI_Item>(param.pageSize);
  	    int nStart = getCacheStartIndex(param);
  	    int nEnd = getCacheEndIndex(param);
  	    
  	    QueryParam paramCache = new QueryParam();
  	    paramCache.pageSize = 10;
  	    paramCache.totalCnt = param.totalCnt;
   		
  	    int nBctiPageStart = getBctiPageIndex(nStart);
  	  
   	    // A total recorded earlier for this category overrides the caller's totalCnt.
   	    if (m_mapCategoryItemsTotalCount.containsKey(categoryCode)) {
   	    	paramCache.totalCnt = m_mapCategoryItemsTotalCount.get(categoryCode).intValue();
   	    }

   	    int nBctiPageEnd = getBctiPageIndex(nEnd);
   	    for (int nBctiPage = nBctiPageStart; nBctiPage <= nBctiPageEnd; nBctiPage++) {
   	    	paramCache.pageIndex = nBctiPage;
   	    	   
   	    	List<BCTI_Item> aryCategories = m_Cache.GetCategoryItems(categoryCode, paramCache.pageIndex, paramCache.pageSize, withDetail);
   	    	if (aryCategories == null) {
   	    	   aryCategories = new ArrayList<BCTI_Item>(paramCache.pageSize);

   	    	   // Only on a cache miss is the server asked, and the page is saved so the next read
   	    	   // of it is served from m_Cache.
   	    	   if (m_Bcti.queryCategoryItemList(categoryCode, paramCache, aryCategories, withDetail)) {
				   if( !m_mapCategoryItemsTotalCount.containsKey(categoryCode) ) {
					   m_mapCategoryItemsTotalCount.put(categoryCode, paramCache.totalCnt);
				   }
				   // The caller's param receives the total the server returned, so it can compute
				   // its page count.
				   param.totalCnt = paramCache.totalCnt;
				   
				   m_Cache.SaveCategoryItems(categoryCode, paramCache.pageIndex, paramCache.pageSize, withDetail, aryCategories);

				   // With details requested, each item that has a program is marked as detailed
				   // and stored on its own, so QueryItemDetail can serve it without another
				   // request.
				   if (withDetail) {
					   for (BCTI_Item categoryItem : aryCategories) {
						   if (categoryItem != null && categoryItem.getProgram() != null) {
							   categoryItem.setHasDetail(true);
							   m_Cache.SaveItem(categoryItem.getCode(), categoryItem);

						   }
					   }
				   }		
				} else {
					// A failed page fetch is skipped and adds nothing to the combined list.
					continue;
				}
   	      }
   	      aryCategoryItem.addAll(aryCategories);
   	    }
		
		// Clamps the last wanted index to the last existing item, so a final partial page is not
		// padded.
		if (nEnd > paramCache.totalCnt -1) nEnd = paramCache.totalCnt -1;
		aryCategoryItem = cleanup(aryCategoryItem, nStart, nEnd);
		return aryCategoryItem;
	}
	
	/**
	 * Zero-based index of the first item on a one-based page, for example pageSize 20, pageIndex 3
	 * gives 40; the end index below gives 59.
	 */
	private int getCacheStartIndex(QueryParam param)
	{
		return  param.pageSize * (param.pageIndex - 1);	 		
	}
	
	private int getCacheEndIndex(QueryParam param)
	{
		return  param.pageSize * param.pageIndex - 1;	 		
	}
	
	/**
	 * Converts a zero-based item index into a one-based 10-item server page, for example index 25
	 * gives page 3.
	 */
	private int getBctiPageIndex(int nStart)
	{
		return nStart / 10 + 1;
	}

		
	/**
	 * Cuts the wanted range out of the combined server pages; the first fetched page starts at a
	 * multiple of 10, so the range begins at nStart % 10.
	 */
	private List<BCTI_Item> cleanup(List<BCTI_Item> aryCategoryItem, int nStart, int nEnd) {
		int size = aryCategoryItem.size();
	    int pre_offset = nStart % 10;	
	    // Continuing the 15..29 example, pre_offset 5 and Rear_offset 19 pick list positions
	    // 5..19; the size check stops early if fewer items came back.
	    int Rear_offset =  pre_offset + nEnd - nStart;
	    List<BCTI_Item> categories = new ArrayList<BCTI_Item>(nEnd - nStart + 1);  
	    
	    for (int i = pre_offset; i <= Rear_offset && i < size; i++)
	    	categories.add(aryCategoryItem.get(i));

	    return categories;
	}
	

	public String QueryPlayUrl(int itemType, 
			                   String itemCode,
			                   String clipCode,
			                   int serviceType) {	
		
		String key = "playurl_" + itemType + "_" + itemCode + "_" + clipCode + "_" + serviceType;
		 
		String playurl = m_mapPlayUrl.get(key);
		// A null result is stored as null, so get returns null next time and that key is queried
		// again.
		if (playurl == null) {
			playurl = m_Bcti.queryPlayerUrl(itemType, itemCode, clipCode, serviceType);
			m_mapPlayUrl.put(key, playurl);
		}
	
		return playurl;
	}

	
	public BCTI_Item QueryItemDetail(String itemCode)
	{
		Logger.debug(TAG, "QueryItemDetail: " + itemCode);
		BCTI_Item item = null;
		try {
			item = m_Cache.GetItem(itemCode);
			// On a cache miss an empty item is created, so this method never returns null, only
			// possibly an item without detail.
			if( item == null) {
				Logger.debug(TAG, "Cache miss ");
				item = new BCTI_Item();				
			}
			if (!item.hasDetail()) {
				if (!m_Bcti.queryCategoryItemDetail("", itemCode, item)) {
					Logger.debug(TAG, "queryCategoryItemDetail fail ");
				}	
				else{
					Logger.debug(TAG, "queryCategoryItemDetail success ");
					if (item.getProgram() != null) {
						item.setHasDetail(true);
					}	
					
					// The item is saved after any successful query, even when it has no program
					// and so stays marked as lacking detail.
					m_Cache.SaveItem(itemCode, item);
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return item;
	}

	/**
	 * An empty or null keyword returns false without replacing searchList.
	 */
	public boolean SearchPrograms(String keyword,QueryParam param, boolean withDetail) {
		if(keyword == null || keyword.length() ==0){
			return false;
		}
		searchList = new ArrayList<BCTI_Item>();
		return m_Bcti.searchPrograms(keyword, "111111111111", "1111111111111111", "", param, searchList, withDetail);
	}
	
	public  static String utf8ToUnicode(String inStr) {
		char[] myBuffer = inStr.toCharArray();
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < inStr.length(); i++) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(myBuffer[i]);
			if(ub == Character.UnicodeBlock.BASIC_LATIN){
				//英文及数字等
				sb.append(myBuffer[i]);
			}else if(ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS){
				//全角半角字符
				int j = (int)myBuffer[i] - 65248;
				// Subtracting 65248 moves a full-width form onto its ASCII counterpart, for
				// example U+FF21 (65313) becomes 65, which is 'A'.
				sb.append((char)j);
			}else{
				// Casting to short makes chars at 0x8000 and above negative, and toHexString then
				// gives eight digits, for example "ffff8000".
				short s = (short) myBuffer[i];
				String hexS = Integer.toHexString(s);
			    // Keeping the last four digits turns "ffff8000" back into "8000".
			    if(hexS.length()==8){
			    	hexS = hexS.substring(4);
			    }
			    // Left-pads short values, for example 0x4e2d stays "4e2d" while 0xa9 becomes
			    // "00a9".
			    while (hexS.length() < 4) {
			    	hexS = "0" + hexS;
			    }
			    String unicode = "\\u" + hexS;
			 			
				sb.append(unicode.toLowerCase());
			}
		}
			
		return sb.toString();
	}
}
