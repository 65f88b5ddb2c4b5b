/*
 * Contract for the server implementations that BctiFactory returns. Callers set the debug switch,
 * run the Init, open and login sequence, and then make content queries, each of which fills a
 * caller-supplied list or object and returns whether it succeeded. The interface also covers
 * account, ordering, trailer, virtual-channel and probe requests, several of which report an int
 * status instead of a boolean.
 */
package com.eltelin.server;

import android.os.Bundle;

import com.eltelin.BCTI_Category;
import com.eltelin.BCTI_Channel;
import com.eltelin.BCTI_ChannelLive;
import com.eltelin.BCTI_Filter;
import com.eltelin.BCTI_Info;
import com.eltelin.BCTI_InitParam;
import com.eltelin.BCTI_Item;
import com.eltelin.BCTI_Login_Result;
import com.eltelin.BCTI_Open_Result;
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

public interface IBctiServer {
	public static final int RESULT_CODE_NOT_LOGIN = 100;
	 
	//debug 开关
	public void enableDebug(boolean b);
	//需要做AAA验证   -----------------------------------   begin
	public boolean  Init(String userIpurl, BCTI_InitParam init, BCTI_Info info);
	
	/**
	 * Meant to follow Init and to run in this order; both shown implementations read the login
	 * user ID from the BCTI_Info given to Init.
	 */
	public boolean bcti_open(BCTI_Open_Result res);
	
	public boolean bcti_login(BCTI_Login_Result res);
	// AAA验证 ---------------------------------------------   end
	
	//直接访问  -----------------------------------------------   begin
	public boolean  queryCategoryList(String category, List<BCTI_Category> retlist);
	/**
	 * The two-argument form takes no paging or detail options, while the four-argument form adds a
	 * QueryParam and a withDetail flag.
	 */
	public boolean  queryCategoryItemList(String category, List<BCTI_Item> retitems);
	public boolean  queryCategoryItemList(String category, QueryParam queryParam, List<BCTI_Item> retitems, boolean withDetail);
	public boolean  queryCategoryItemDetail(String category, String code, BCTI_Item ret);
	public boolean  queryRecommendItemList(String category, QueryParam queryParam, List<BCTI_Item> retItems, boolean withDetail);
	public boolean  queryRecommendCategoryList(String categoryCode, QueryParam queryParam, List<BCTI_Category> retItems, boolean withDetail);
	public boolean  searchPrograms(String keywords, String method, String searchType, String actorFilter,
			QueryParam queryParam, List<BCTI_Item> rrtitems, boolean withDetail);	
	/**
	 * Unlike the other queries, this one returns its result directly instead of filling an output
	 * argument.
	 */
	public String   queryPlayerUrl(int mediatype, String itemcode, String clipcode, int imagesize);
	public boolean 	queryChannel(QueryParam param, List<BCTI_Channel> retChannelList, int queryRank);
	public boolean 	querySchedule(String ChannelID, String queryDate, String queryEndDate, QueryParam queryParam, List<BCTI_Schedule> retlist);
	/**
	 * Like querySchedule, but it also takes a queryType and fills a summary object, retinfo,
	 * alongside the list.
	 */
	public boolean 	queryScheduleInfo(String ChannelID, String queryDate, String queryEndDate, QueryParam queryParam,
			int queryType, List<BCTI_Schedule> retlist, BCTI_ScheduleInfo retinfo);
	public boolean  queryFilter(String category, List<BCTI_Filter> filters);
	/**
	 * Takes numeric genre, region, year and order values, and results come back as BCTI_Item
	 * entries added to retitems.
	 */
	public boolean  queryFilterPrograms(String catgoryCode, int genre, int region, int year, int order, QueryParam queryParam, List<BCTI_Item> retitems);
	//----------------------------------------------------
	public boolean  queryLive(String ChannelID, String queryDate, List<BCTI_ChannelLive> retlive);
	public boolean  queryReview(String ChannelID, List<BCTI_Review> retreview);
	//-----------------------------------------------------------------------------
	// 账号相关
	public int		reqSubscriberLogin(String user, String pwd);
	public BctiResult_Auth reqAuth(String ContentCode, String clipcode, String code);
	public boolean  reqSubscriberLogout();
	public boolean  reqBindAccount(int mdn, String billingName, String pwd, String usermobileno);
	public boolean  reqVerifyCode(int mdn, String usermobileno);
	public boolean  subscribeAccount(String devicebill, String nickname, String mail);
	public boolean  resetPasswd(String devicemmail);
	public boolean  isSessionValid();
	
	public int		reqOrder(String contentcode, String productcode);
	public boolean  queryRadio(List<BCTI_Channel> channels);
	public int		reqOrderConfirm(String verifycode);
	public boolean	reqLiveAuth();
	
	public String   reqWebAuthUrl(String clipcode);
	public boolean  queryTrailer(String itemCode, BCTI_Item retItemDetail);
	
	/**
	 * The virtual-channel methods cover a channel list, a date-range schedule with a trailer,
	 * channel detail by ticket code, and consuming a ticket; the last two report an int status.
	 */
	public boolean 	queryVChannels(List<BCTI_VChannel> channels);
	public boolean  queryVSchedule(String channelcode, String vdate, String enddate, List<BCTI_VSchedule> vschedules, BCTI_Trailer trailer);
	public int      queryVChannelDetail(String ticketcode, BCTI_VChannelDetail vchannel);	
	public int   	reqConsumeTicket(String ticketcode, String usermobileno, String verifycode, String order_id);
	
	public boolean  adapter(String probeIP, String servicetype, Map<String, String> reqparam, Bundle retparam);
	
	public boolean 	reqBINetworkStatus(String userIpUrl);
}
