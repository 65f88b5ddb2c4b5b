/*
 * Adapts IBctiServer onto one BCTI_NativeFunc instance, and most query methods simply forward
 * their arguments and return its result. The one instance comes from getInstance. Init should be
 * called first: it stores the BCTI_Info that bcti_login reads and sets up the native side with an
 * http address. bcti_open and bcti_login follow, and the content queries come after them.
 * queryFilterPrograms is the only query that reshapes data, turning the native program list into
 * BCTI_Item entries. The account, ordering, live, radio and virtual-channel methods return
 * constant values without calling the native side.
 */
package com.eltelin.server;

import android.os.Bundle;
import android.util.Log;

import com.eltelin.BCTI_Category;
import com.eltelin.BCTI_Channel;
import com.eltelin.BCTI_ChannelLive;
import com.eltelin.BCTI_Filter;
import com.eltelin.BCTI_FilterPrograms;
import com.eltelin.BCTI_Info;
import com.eltelin.BCTI_InitParam;
import com.eltelin.BCTI_Item;
import com.eltelin.BCTI_Login_Result;
import com.eltelin.BCTI_NativeFunc;
import com.eltelin.BCTI_Open_Result;
import com.eltelin.BCTI_Program;
import com.eltelin.BCTI_Review;
import com.eltelin.BCTI_Schedule;
import com.eltelin.BCTI_ScheduleInfo;
import com.eltelin.BCTI_Trailer;
import com.eltelin.BCTI_VChannel;
import com.eltelin.BCTI_VChannelDetail;
import com.eltelin.BCTI_VSchedule;
import com.eltelin.QueryParam;
import com.eltelin.result.BctiResult_Auth;

import java.util.List;
import java.util.Map;

public class BctiServerInC implements IBctiServer{
	private static final String TAG = "BctiServerInC"; 
	/**
	 * Native bridge taken once in the constructor; every forwarding method below calls through
	 * this reference.
	 */
	BCTI_NativeFunc m_bcti = null;
	
	/**
	 * Holds the single instance handed out by getInstance, created on the first call.
	 */
	private static IBctiServer bctiInstance = null;
	private BctiServerInC(){
		m_bcti	= BCTI_NativeFunc.getInstance();
	}
	
	public static IBctiServer getInstance(){
		if(bctiInstance == null){
			bctiInstance = new BctiServerInC();
		}
		return bctiInstance;
	}
	
	/**
	 * Set by Init and read by bcti_login for the user ID and both AAA addresses, so bcti_login
	 * dereferences null if Init has not run.
	 */
	protected BCTI_Info bctiInfo;
	public boolean Init(String host, BCTI_InitParam init, BCTI_Info info){
		this.bctiInfo = info;
		String strBctiAddr = "http://" + host;
		int ret = m_bcti.bcti_init(init, strBctiAddr);
		if (ret != 0){
			Log.e(TAG, "bcti init error");
			return false;
		}else {
			Log.e(TAG, "bcti init success");
		}
		
		return true;
	}
	
	/**
	 * Debug on selects comm type 1 and log level 3, while debug off selects comm type 0 and log
	 * level 0; note that EnableCurl receives the opposite of enable.
	 */
	@Override
	public void enableDebug(boolean enable){
		if(enable){
			EnableCurl(false);
			EnableLog(3);	
		}else{
			EnableCurl(true);
			EnableLog(0);
		}
	}

	/**
	 * Maps true to comm type 0 and false to comm type 1 on the native side.
	 */
	private void EnableCurl(boolean bEnable) {
		if (bEnable) {
			m_bcti.SetCommType(0);

		} else {

			m_bcti.SetCommType(1);
		}
	}

	/**
	 * Clamps negative levels to 0 before passing them to the native logger, so -2 becomes 0.
	 */
	private void EnableLog(int nEnable) {

		if (nEnable < 0)
			nEnable = 0;
		m_bcti.EnableLog(nEnable);
	}
	
	
	@Override
	public boolean bcti_open(BCTI_Open_Result res){
		return m_bcti.bcti_open(res);
	} 

	/**
	 * Tries the primary AAA address first and, only if that fails, once more against the secondary
	 * address with the same res object. Returns true if either attempt succeeds, and the number in
	 * the log tells which attempt failed.
	 */
	@Override
	public boolean bcti_login(BCTI_Login_Result res){
		
		boolean b = m_bcti.bcti_login(bctiInfo.getUserID(), bctiInfo.getAAASvrAddr(), res);
		if (b == false){
			Log.e(TAG, "bcti login error:" + 1);
			b = m_bcti.bcti_login(bctiInfo.getUserID(), bctiInfo.getAAASvrAddr2(), res);
			if(b == false){
				Log.e(TAG, "bcti login error:" + 2);
				b = false;
			}else {
				b = true;
			}
		}else {
			b = true;
		}
		 
		return b;
	}

	/**
	 * From here through queryScheduleInfo each method forwards unchanged to the native bridge,
	 * which fills the caller's list or object in place; the boolean reports native success.
	 */
	@Override
	public boolean queryCategoryList(String category, List<BCTI_Category> retlist) {
		return m_bcti.queryCategoryList(category, retlist);
	}

	@Override
	public boolean queryCategoryItemList(String category, List<BCTI_Item> retlist) {
		return m_bcti.queryCategoryItemList(category, retlist);
	}
	
	@Override
	public boolean queryCategoryItemList(String category, QueryParam queryParam, List<BCTI_Item> retitems, boolean withDetail) {
		return m_bcti.queryCategoryItemList(category, queryParam, retitems, withDetail);
	}

	@Override
	public boolean queryCategoryItemDetail(String category, String code, BCTI_Item ret) {
		return m_bcti.queryCategoryItemDetail(category, code, ret);
	}

	@Override
	public boolean queryRecommendItemList(String category, QueryParam queryParam, List<BCTI_Item> retItems,
			boolean withDetail){
		
		return m_bcti.queryRecommendItemList(category, queryParam, retItems, withDetail);
	}
	
	@Override
	public boolean queryRecommendCategoryList(String categoryCode, QueryParam queryParam, List<BCTI_Category> retItems, boolean withDetail){
		return m_bcti.queryRecommendCategoryList(categoryCode, queryParam, retItems, withDetail);
	}
		
	@Override
	public boolean searchPrograms(String keywords, String method, String searchType,
			String actorFilter, QueryParam queryParam, List<BCTI_Item> rrtitems, boolean withDetail){
		return m_bcti.searchPrograms(keywords, method, searchType, actorFilter, queryParam, rrtitems, withDetail);
	}

	@Override
	public String queryPlayerUrl(int mediatype, String itemcode, String clipcode,
			int imagesize) {
		return m_bcti.queryPlayerUrl(mediatype, itemcode, clipcode, imagesize);
	}

	@Override
	public boolean queryChannel(QueryParam param, List<BCTI_Channel> retChannelList, int queryRank) {
		return m_bcti.queryChannel(param, retChannelList, queryRank);
	}

	@Override
	public boolean querySchedule(String ChannelID, String queryDate,
			String queryEndDate, QueryParam queryParam,
			List<BCTI_Schedule> retlist) {
		return m_bcti.querySchedule(ChannelID, queryDate, queryEndDate, queryParam, retlist);
	}

	/**
	 * Maps to the native querySchedule_v2, which takes queryType and fills retinfo as well as the
	 * list.
	 */
	@Override
	public boolean queryScheduleInfo(String ChannelID, String queryDate,
			String queryEndDate, QueryParam queryParam, int queryType,
			List<BCTI_Schedule> retlist, BCTI_ScheduleInfo retinfo) {
		return m_bcti.querySchedule_v2(ChannelID, queryDate, queryEndDate, queryParam, queryType, retlist, retinfo);
	}

	@Override
	public boolean queryFilter(String category, List<BCTI_Filter> filters) {
		return m_bcti.queryFilter(category, filters);
	}

	/**
	 * Runs the native filter query into a temporary BCTI_FilterPrograms, then wraps each returned
	 * program in a BCTI_Item. On failure retItems is left untouched and false is returned.
	 */
	@Override
	public boolean queryFilterPrograms(String catgoryCode, int genre,
			int region, int year, int order, QueryParam queryParam,
			List<BCTI_Item> retItems) {
		
		BCTI_FilterPrograms fpg = new BCTI_FilterPrograms();
		boolean b = m_bcti.queryFilterPrograms(catgoryCode, genre, region, year, order, queryParam, fpg);
		if (b == true){
			// Items are appended, so anything already in retItems stays; three programs add
			// exactly three items.
			List<BCTI_Program> p = fpg.getPrograms();
			for(BCTI_Program program: p){
				BCTI_Item item = new BCTI_Item();
				item.setCode(program.getCode());
				item.setName(program.getName());
				// The parent code is the requested category, not a value taken from the program.
				item.setParentCode(catgoryCode);
				item.setType(1);
				item.setDesc(program.getDesc());
				item.setProgram(program);
				retItems.add(item);
			}
		}else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * From here to the end no method does any work: boolean methods return false,
	 * reqSubscriberLogin returns -1, the int order and ticket methods return 0, and reqAuth and
	 * reqWebAuthUrl return null.
	 */
	@Override
	public boolean queryLive(String ChannelID, String queryDate, List<BCTI_ChannelLive> retlive){
		return false;
	}
	@Override
	public boolean queryReview(String ChannelID, List<BCTI_Review> retreview){
		return false;
	}

	@Override
	public int reqSubscriberLogin(String user, String pwd) {
		return -1;
	}

	@Override
	public BctiResult_Auth reqAuth(String clipcode, String contentcode,
			String platform) {
		return null;
	}

	@Override
	public boolean reqBindAccount(int mdn, String billingName, String pwd,
			String usermobileno) {
		return false;
	}
	
	@Override
	public boolean reqVerifyCode(int mdn, String usermobileno) {
		return false;
	}

	@Override
	public boolean isSessionValid() {
		return false;
	}

	@Override
	public int reqOrder(String contentcode, String productcode) {
		return 0;
	}

	@Override
	public boolean queryRadio(List<BCTI_Channel> channels) {
		return false;
	}

	@Override
	public int reqOrderConfirm(String verifycode) {
		return 0;
	}

	@Override
	public boolean reqLiveAuth() {
		return false;
	}

	@Override
	public String reqWebAuthUrl(String clipcode) {
		return null;
	}

	@Override
	public boolean queryVChannels(List<BCTI_VChannel> channels) {
		return false;
	}

	@Override
	public boolean queryVSchedule(String channelcode, String vdate, String enddate,
			List<BCTI_VSchedule> vschedules, BCTI_Trailer trailer) {
		return false;
	}

	@Override
	public int queryVChannelDetail(String ticketcode, BCTI_VChannelDetail detail) {
		return 0;
	}

	@Override
	public int reqConsumeTicket(String ticketcode, String usermobileno,
			String verifycode, String order_id) {
		return 0;
	}

	@Override
	public boolean reqSubscriberLogout() {
		return false;
	}

	@Override
	public boolean queryTrailer(String itemCode, BCTI_Item retItemDetail) {
		return false;
	}

	@Override
	public boolean adapter(String probeIP, String servicetype, Map<String, String> reqparam, Bundle retparam) {
		return false;
	}

	@Override
	public boolean reqBINetworkStatus(String userIpUrl) {
		return false;
	}

	@Override
	public boolean subscribeAccount(String devicebill, String nickname, String devicemail) {
		return false;
	}

	@Override
	public boolean resetPasswd(String devicemmail ) {
		return false;
	}

	 
}
