/*
 * A stateful client that runs the BCTI request classes from one shared instance made by
 * getInstance. Fields fill in stages: Init sets the device identity and base service, and
 * bcti_open the user and AAA addresses. bcti_login adds the tokens, server addresses and the
 * encryToken, systemTime and loginTime from which subscriber, verify-code and auth parameters are
 * encrypted. reqConsumeTicket or reqSubscriberLogin sets the subscriber token that auth, order and
 * virtual-channel calls pass on. Most requests go through at, which picks the target service, and
 * send, which pairs the transport outcome with the result code. Answers are appended to the
 * caller's list, so a list passed twice holds both answers.
 */
package com.eltelin.server;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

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
import com.eltelin.core.BctiService;
import com.eltelin.core.ReqAdapter;
import com.eltelin.core.ReqAuth;
import com.eltelin.core.ReqBase;
import com.eltelin.core.ReqBindAccount;
import com.eltelin.core.ReqConsumeTicket;
import com.eltelin.core.ReqLiveAuth;
import com.eltelin.core.ReqLoginV2;
import com.eltelin.core.ReqOpenV2;
import com.eltelin.core.ReqOrder;
import com.eltelin.core.ReqOrderConfirm;
import com.eltelin.core.ReqQueryCategoryList;
import com.eltelin.core.ReqQueryChannelList;
import com.eltelin.core.ReqQueryDetail;
import com.eltelin.core.ReqQueryFilter;
import com.eltelin.core.ReqQueryFilterPrograms;
import com.eltelin.core.ReqQueryLive;
import com.eltelin.core.ReqQueryPlayurl;
import com.eltelin.core.ReqQueryRadioList;
import com.eltelin.core.ReqQueryRecomCategoryList;
import com.eltelin.core.ReqQueryRecommandList;
import com.eltelin.core.ReqQueryReview;
import com.eltelin.core.ReqQueryScheduleInfo;
import com.eltelin.core.ReqQueryScheduleList;
import com.eltelin.core.ReqQuerySearch;
import com.eltelin.core.ReqQuerySubCategoryItemList;
import com.eltelin.core.ReqQueryTrailer;
import com.eltelin.core.ReqQueryVChannel;
import com.eltelin.core.ReqQueryVChannelDetail;
import com.eltelin.core.ReqQueryVSchedule;
import com.eltelin.core.ReqRegistSubscriber;
import com.eltelin.core.ReqResetPasswd;
import com.eltelin.core.ReqSubscriberLogin;
import com.eltelin.core.ReqVerifyCode;
import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_Auth;
import com.eltelin.result.BctiResult_ConsumeTicket;
import com.eltelin.result.BctiResult_QueryCategoryList;
import com.eltelin.result.BctiResult_QueryChannelList;
import com.eltelin.result.BctiResult_QueryDetail;
import com.eltelin.result.BctiResult_QueryLive;
import com.eltelin.result.BctiResult_QueryPlayurl;
import com.eltelin.result.BctiResult_QueryRecomCategoryList;
import com.eltelin.result.BctiResult_QueryRecommandList;
import com.eltelin.result.BctiResult_QueryReview;
import com.eltelin.result.BctiResult_QueryScheduleInfo;
import com.eltelin.result.BctiResult_QueryScheduleList;
import com.eltelin.result.BctiResult_QuerySearch;
import com.eltelin.result.BctiResult_QuerySubCategoryItemList;
import com.eltelin.result.BctiResult_QueryTrailer;
import com.eltelin.result.BctiResult_QueryVChannel;
import com.eltelin.result.BctiResult_QueryVChannelDetail;
import com.eltelin.result.BctiResult_QueryVSchedule;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The BCTI 1.x client. Each call sends the Req* request made for it through BctiService and copies
 * the answer into the list or object the caller passes; the return value reports success (result
 * code 0), or for the int calls the server's result code (-1 when nothing was answered).
 * Init names the AAA host; bcti_open and bcti_login keep the session (user, tokens, server
 * addresses) that later calls send. Catalogue and live queries go to the EPG server and play URLs
 * to the play server that login named, account and order calls to the AAA server; each falls back
 * to the Init host while no address is known.
 */
public class BctiServer implements IBctiServer {
	private static final String TAG = "BctiServer";

	/**
	 * Made on the first getInstance call and kept for the life of the class. Every later call
	 * returns the same session state.
	 */
	private static IBctiServer bctiInstance = null;

	/**
	 * Applied to the service in each send and passed to ReqQueryFilter, so a change affects only
	 * requests made after it.
	 */
	protected boolean bDebug = false;
	/**
	 * Stays null until Init succeeds. While it is null, send returns false for any request that at
	 * routes here.
	 */
	protected BctiService service = null;
	/**
	 * Owned by the caller and held by reference. bcti_login reads its user ID and AAA address at
	 * call time, so later changes the caller makes to it are seen.
	 */
	protected BCTI_Info bctiInfo;
	/**
	 * tvProfile is the chip, client and player profiles joined in that order, while clientVersion
	 * is the client profile alone.
	 */
	protected String tvId, tvProfile, clientVersion, clientInfo;
	/**
	 * Sent with most requests. Play-URL queries use playTerminalKind instead.
	 */
	protected int terminalKind;
	/**
	 * Filled by bcti_open and bcti_login from the server's answer. A key missing from the answer
	 * leaves the field null.
	 */
	protected String userId, usergroup, userlevel, nickname, userToken, serverauthenticator, validpoints, actexpireddate;
	/**
	 * When one of these is null or empty, at falls back to the Init host. The secondary addresses
	 * are stored but not read by any request here.
	 */
	protected String aaasrvaddress, aaasrvaddress2, epgsrvaddress, epgsrvaddress2, playsrvaddress, playsrvaddress2;
	protected String imgsrvaddress, drmsrvaddress, drmsrvaddress2, encryToken;
	/**
	 * Records the wall-clock milliseconds at which the last login was started, set even if that
	 * login then fails.
	 */
	protected long loginTime;

	/**
	 * The address given to Init. queryFilter and reqWebAuthUrl use it directly when they have no
	 * EPG or AAA address.
	 */
	private String host;
	private int playTerminalKind;
	/**
	 * The server's SystemTime from login. It is 0 when the value is missing or not a number.
	 */
	private long systemTime;
	/**
	 * Set by reqConsumeTicket or reqSubscriberLogin and cleared by reqSubscriberLogout. Requests
	 * send null here while neither has succeeded.
	 */
	private String subscriberToken, subscriberName;

	protected BctiServer() {
	}

	public static IBctiServer getInstance() {
		if (bctiInstance == null) {
			bctiInstance = new BctiServer();
		}
		return bctiInstance;
	}

	@Override
	public void enableDebug(boolean enable) {
		bDebug = enable;
	}

	/**
	 * Fails without changing any field when the host is empty or either object is null. A repeated
	 * Init replaces the service and device identity but keeps every session field from earlier
	 * open and login calls.
	 */
	@Override
	public boolean Init(String host, BCTI_InitParam init, BCTI_Info info) {
		if (TextUtils.isEmpty(host) || init == null || info == null) {
			return false;
		}
		this.host = host;
		service = new BctiService(host);
		bctiInfo = info;
		tvId = init.device_id;
		// For example, the profiles "A", "B" and "C" give "ABC". A null part adds the text "null",
		// because of string concatenation.
		tvProfile = init.chipprofile + init.clientprofile + init.playerprofile;
		clientVersion = init.clientprofile;
		clientInfo = init.terminal_type;
		terminalKind = init.nTerminalKind_Default;
		playTerminalKind = init.nTerminalKind_QueryPlayUrl;
		return true;
	}

	/**
	 * Always sends to the Init service, not to any stored address. The res object is written only
	 * on success, and on failure every session field keeps its earlier value.
	 */
	@Override
	public boolean bcti_open(BCTI_Open_Result res) {
		// userId here is whatever an earlier open or login left, which is null on the very first
		// call.
		String authenticator = ReqOpenV2.encryptAuthenticator(tvId, userId, tvId, getLocalIpAddress());
		ReqOpenV2 req = new ReqOpenV2(2, tvId, tvId, tvProfile, authenticator, terminalKind);
		if (!send(service, req)) {
			return false;
		}
		// A key missing from the answer maps to null and overwrites the earlier field value with
		// null.
		Map<String, String> r = req.getResult().m_Response;
		userId = r.get("UserID");
		usergroup = r.get("UserGroup");
		userlevel = r.get("UserLevel");
		nickname = r.get("NickName");
		aaasrvaddress = r.get("AAASrvAddress");
		aaasrvaddress2 = r.get("AAASrvAddress2");
		res.m_strUserID = userId;
		res.m_strNickName = nickname;
		res.m_strAccountDesc = r.get("AccountDesc");
		res.m_strAAASvrAddr = aaasrvaddress;
		res.m_strAAASvrAddr2 = aaasrvaddress2;
		return true;
	}

	/** Logs in the user that bctiInfo names (from open or from stored open data) at its AAA server. */
	@Override
	public boolean bcti_login(BCTI_Login_Result res) {
		// Overwritten before the request is sent, so a failed login still leaves userId set to
		// bctiInfo's user ID.
		userId = bctiInfo.getUserID();
		String authenticator = ReqLoginV2.encryptAuthenticator(userId, tvId, getLocalIpAddress());
		// Taken before sending. The encrypted subscriber, registration and verify-code parameters
		// later combine it with systemTime and encryToken.
		loginTime = new Date().getTime();
		ReqLoginV2 req = new ReqLoginV2(userId, clientVersion, tvProfile, authenticator, clientInfo);
		if (!send(at(bctiInfo.getAAASvrAddr()), req)) {
			return false;
		}
		Map<String, String> r = req.getResult().m_Response;
		serverauthenticator = r.get("ServerAuthenticator");
		userToken = r.get("UserToken");
		usergroup = r.get("UserGroup");
		userlevel = r.get("UserLevel");
		validpoints = r.get("ValidPoints");
		actexpireddate = r.get("ActExpiredDate");
		aaasrvaddress = r.get("AAASrvAddress");
		aaasrvaddress2 = r.get("AAASrvAddress2");
		epgsrvaddress = r.get("EpgSrvAddress");
		epgsrvaddress2 = r.get("EpgSrvAddress2");
		playsrvaddress = r.get("PlaySrvAddress");
		playsrvaddress2 = r.get("PlaySrvAddress2");
		imgsrvaddress = r.get("IMGSrvAddress");
		drmsrvaddress = r.get("DRMSrvAddress");
		drmsrvaddress2 = r.get("DRMSrvAddress2");
		encryToken = r.get("EncryToken");
		try {
			// A missing key gives null, which parseLong rejects with NumberFormatException. So
			// both a missing and a non-numeric SystemTime give 0.
			systemTime = Long.parseLong(r.get("SystemTime"));
		} catch (NumberFormatException e) {
			systemTime = 0;
		}
		res.m_strUserToken = userToken;
		res.m_strUserLevel = userlevel;
		res.m_strUserGroup = usergroup;
		res.m_strImagSvrAddr = imgsrvaddress;
		res.m_strPlaySvrAddr = playsrvaddress;
		res.m_strPlaySvrAddr2 = playsrvaddress2;
		return true;
	}

	@Override
	public boolean queryCategoryList(String category, List<BCTI_Category> retlist) {
		// Always asks for page 1 with 999 entries and reports no total. Categories beyond that
		// page are not fetched.
		ReqQueryCategoryList req = new ReqQueryCategoryList(category, 1, 999, usergroup, userId, tvProfile, userToken, terminalKind);
		if (!send(at(epgsrvaddress), req)) {
			return false;
		}
		retlist.addAll(((BctiResult_QueryCategoryList) req.getResult()).m_CategoryList);
		return true;
	}

	/**
	 * Uses a local QueryParam, so the total count the server reports is dropped and only the first
	 * 999 items are fetched.
	 */
	@Override
	public boolean queryCategoryItemList(String category, List<BCTI_Item> retitems) {
		QueryParam param = new QueryParam();
		param.pageIndex = 1;
		param.pageSize = 999;
		return queryCategoryItemList(category, param, retitems, false);
	}

	@Override
	public boolean queryCategoryItemList(String category, QueryParam queryParam, List<BCTI_Item> retitems, boolean withDetail) {
		// queryParam is read before sending, so it must not be null here. Its totalCnt is updated
		// only when the call succeeds.
		ReqQuerySubCategoryItemList req = new ReqQuerySubCategoryItemList(category, queryParam.pageIndex, queryParam.pageSize, withDetail, usergroup);
		if (!send(at(epgsrvaddress), req)) {
			return false;
		}
		BctiResult_QuerySubCategoryItemList r = (BctiResult_QuerySubCategoryItemList) req.getResult();
		queryParam.totalCnt = r.nTotalCount;
		retitems.addAll(r.m_subCategoryItemList);
		return true;
	}

	/**
	 * Returns false both when the request fails and when the answer carries no item. ret is
	 * written only when the result is true.
	 */
	@Override
	public boolean queryCategoryItemDetail(String category, String code, BCTI_Item ret) {
		ReqQueryDetail req = new ReqQueryDetail(category, code, usergroup, terminalKind);
		BCTI_Item item = null;
		// The assignment runs only when send has returned true, because || stops at the first true
		// operand.
		if (!send(at(epgsrvaddress), req) || (item = ((BctiResult_QueryDetail) req.getResult()).mItem) == null) {
			return false;
		}
		copyItem(item, ret);
		return true;
	}

	@Override
	public boolean queryRecommendItemList(String category, QueryParam queryParam, List<BCTI_Item> retItems, boolean withDetail) {
		ReqQueryRecommandList req = new ReqQueryRecommandList(category, withDetail, queryParam.pageIndex, queryParam.pageSize,
				usergroup, userId, tvProfile, userToken, terminalKind);
		if (!send(at(epgsrvaddress), req)) {
			return false;
		}
		BctiResult_QueryRecommandList r = (BctiResult_QueryRecommandList) req.getResult();
		queryParam.totalCnt = r.nTotalCount;
		retItems.addAll(r.m_RecommandList);
		return true;
	}

	@Override
	public boolean queryRecommendCategoryList(String categoryCode, QueryParam queryParam, List<BCTI_Category> retItems, boolean withDetail) {
		ReqQueryRecomCategoryList req = new ReqQueryRecomCategoryList(categoryCode, withDetail, queryParam.pageIndex, queryParam.pageSize,
				"1", usergroup, userId, tvProfile, userToken, terminalKind);
		if (!send(at(epgsrvaddress), req)) {
			return false;
		}
		BctiResult_QueryRecomCategoryList r = (BctiResult_QueryRecomCategoryList) req.getResult();
		queryParam.totalCnt = r.nTotalCount;
		retItems.addAll(r.m_categoryList);
		return true;
	}

	/**
	 * The total count of all matches goes into queryParam.totalCnt, while only the asked page is
	 * appended to rrtitems.
	 */
	@Override
	public boolean searchPrograms(String keywords, String method, String searchType, String actorFilter,
			QueryParam queryParam, List<BCTI_Item> rrtitems, boolean withDetail) {
		ReqQuerySearch req = new ReqQuerySearch(keywords, method, searchType, actorFilter, queryParam.pageIndex, queryParam.pageSize,
				withDetail, usergroup, terminalKind);
		if (!send(at(epgsrvaddress), req)) {
			return false;
		}
		BctiResult_QuerySearch r = (BctiResult_QuerySearch) req.getResult();
		queryParam.totalCnt = r.nTotalCount;
		rrtitems.addAll(r.m_searchResultItemList);
		return true;
	}

	/** The fourth argument is sent as the ServiceType. */
	@Override
	public String queryPlayerUrl(int mediatype, String itemcode, String clipcode, int imagesize) {
		// Sends playTerminalKind rather than terminalKind. The empty strings fill request slots
		// this method never sets.
		ReqQueryPlayurl req = new ReqQueryPlayurl("", mediatype, itemcode, clipcode, String.valueOf(imagesize), "", "",
				getLocalIpAddress(), usergroup, userId, tvProfile, userToken, playTerminalKind);
		// Returns null when the request fails. A successful answer may still give a null playurl.
		return send(at(playsrvaddress), req) ? ((BctiResult_QueryPlayurl) req.getResult()).playurl : null;
	}

	/** queryRank is sent as the icon Version; -1 leaves it out. */
	@Override
	public boolean queryChannel(QueryParam param, List<BCTI_Channel> retChannelList, int queryRank) {
		ReqQueryChannelList req = new ReqQueryChannelList(param.pageIndex, param.pageSize, queryRank, usergroup, terminalKind);
		if (!send(at(epgsrvaddress), req)) {
			return false;
		}
		BctiResult_QueryChannelList r = (BctiResult_QueryChannelList) req.getResult();
		param.totalCnt = r.nTotalCount;
		retChannelList.addAll(r.m_ChannelList);
		return true;
	}

	@Override
	public boolean queryRadio(List<BCTI_Channel> channels) {
		// Takes no paging, user group or session values, and reports no total.
		ReqQueryRadioList req = new ReqQueryRadioList();
		if (!send(at(epgsrvaddress), req)) {
			return false;
		}
		channels.addAll(((BctiResult_QueryChannelList) req.getResult()).m_ChannelList);
		return true;
	}

	/**
	 * Unlike the other paged calls, queryParam may be null here. Its page index and size are not
	 * sent; it only receives the total.
	 */
	@Override
	public boolean querySchedule(String ChannelID, String queryDate, String queryEndDate, QueryParam queryParam, List<BCTI_Schedule> retlist) {
		ReqQueryScheduleList req = new ReqQueryScheduleList(ChannelID, queryDate, queryEndDate, usergroup);
		if (!send(at(epgsrvaddress), req)) {
			return false;
		}
		BctiResult_QueryScheduleList r = (BctiResult_QueryScheduleList) req.getResult();
		if (queryParam != null) {
			queryParam.totalCnt = r.nTotalCount;
		}
		retlist.addAll(r.m_ScheduleList);
		return true;
	}

	/** The answer with DayCount carries only the date range, so the list is asked for after it. */
	@Override
	public boolean queryScheduleInfo(String ChannelID, String queryDate, String queryEndDate, QueryParam queryParam,
			int queryType, List<BCTI_Schedule> retlist, BCTI_ScheduleInfo retinfo) {
		ReqQueryScheduleInfo req = new ReqQueryScheduleInfo(ChannelID, queryDate, queryEndDate, queryType, usergroup);
		if (!send(at(epgsrvaddress), req)) {
			return false;
		}
		BCTI_ScheduleInfo info = ((BctiResult_QueryScheduleInfo) req.getResult()).info;
		// retinfo keeps its old dates when the answer has no info. When the answer has info,
		// retinfo must not be null.
		if (info != null) {
			retinfo.setStartDate(info.getStartDate());
			retinfo.setEndDate(info.getEndDate());
		}
		// The result now depends on this second request, and queryType is not sent with it. If
		// this request fails, retinfo may already hold the new dates.
		return querySchedule(ChannelID, queryDate, queryEndDate, queryParam, retlist);
	}

	@Override
	public boolean queryFilter(String category, List<BCTI_Filter> filters) {
		// Bypasses BctiService and send. The request is given the EPG address, or the Init host
		// when that is empty, and fetches the list itself.
		ReqQueryFilter req = new ReqQueryFilter(category, TextUtils.isEmpty(epgsrvaddress) ? host : epgsrvaddress, usergroup);
		req.setDebug(bDebug);
		List<BCTI_Filter> list = req.getFilterList();
		// Only a null list counts as failure. An empty list succeeds and adds nothing.
		if (list == null) {
			return false;
		}
		filters.addAll(list);
		return true;
	}

	@Override
	public boolean queryFilterPrograms(String catgoryCode, int genre, int region, int year, int order, QueryParam queryParam, List<BCTI_Item> retitems) {
		ReqQueryFilterPrograms req = new ReqQueryFilterPrograms(catgoryCode, genre, region, year, order, queryParam.pageIndex,
				queryParam.pageSize, usergroup);
		if (!send(at(epgsrvaddress), req)) {
			return false;
		}
		BctiResult_QuerySubCategoryItemList r = (BctiResult_QuerySubCategoryItemList) req.getResult();
		queryParam.totalCnt = r.nTotalCount;
		// Each item's parent code is overwritten with the asked category before it is appended.
		// For example, asking "M" makes every returned item's getParentCode() return "M".
		for (BCTI_Item item : r.m_subCategoryItemList) {
			item.setParentCode(catgoryCode);
			retitems.add(item);
		}
		return true;
	}

	@Override
	public boolean queryLive(String ChannelID, String queryDate, List<BCTI_ChannelLive> retlive) {
		// Sends only the channel and date, with no user group or session values.
		ReqQueryLive req = new ReqQueryLive(ChannelID, queryDate);
		if (!send(at(epgsrvaddress), req)) {
			return false;
		}
		retlive.addAll(((BctiResult_QueryLive) req.getResult()).m_ChannelList);
		return true;
	}

	@Override
	public boolean queryReview(String ChannelID, List<BCTI_Review> retreview) {
		ReqQueryReview req = new ReqQueryReview(ChannelID);
		if (!send(at(epgsrvaddress), req)) {
			return false;
		}
		retreview.addAll(((BctiResult_QueryReview) req.getResult()).m_ChannelList);
		return true;
	}

	@Override
	public boolean queryTrailer(String itemCode, BCTI_Item retItemDetail) {
		// Works like queryCategoryItemDetail: false also when the answer holds no item, and
		// retItemDetail is written only on true.
		ReqQueryTrailer req = new ReqQueryTrailer(userId, usergroup, tvProfile, userToken, itemCode, terminalKind);
		BCTI_Item item = null;
		if (!send(at(epgsrvaddress), req) || (item = ((BctiResult_QueryTrailer) req.getResult()).mItem) == null) {
			return false;
		}
		copyItem(item, retItemDetail);
		return true;
	}

	@Override
	public boolean queryVChannels(List<BCTI_VChannel> channels) {
		ReqQueryVChannel req = new ReqQueryVChannel(userId, usergroup, tvProfile, terminalKind);
		if (!send(at(epgsrvaddress), req)) {
			return false;
		}
		channels.addAll(((BctiResult_QueryVChannel) req.getResult()).channelList);
		return true;
	}

	/** channelcode is the code of the program whose showings are asked for. */
	@Override
	public boolean queryVSchedule(String channelcode, String vdate, String enddate, List<BCTI_VSchedule> vschedules, BCTI_Trailer trailer) {
		ReqQueryVSchedule req = new ReqQueryVSchedule(userId, usergroup, tvProfile, terminalKind, channelcode, vdate, enddate);
		if (!send(at(epgsrvaddress), req)) {
			return false;
		}
		BctiResult_QueryVSchedule r = (BctiResult_QueryVSchedule) req.getResult();
		vschedules.addAll(r.scheduleList);
		// Runs only when both the answer and the caller supply a trailer, so passing null skips
		// it. The showings are appended either way.
		if (r.trailer != null && trailer != null) {
			trailer.setName(r.trailer.getName());
			trailer.setCode(r.trailer.getCode());
			trailer.setSmallImage(r.trailer.getSmallImage());
			trailer.setBigImage(r.trailer.getBigImage());
			trailer.setPlayUrl(r.trailer.getPlayUrl());
		}
		return true;
	}

	/** ticketcode is sent as the ChannelID of the virtual channel. */
	@Override
	public int queryVChannelDetail(String ticketcode, BCTI_VChannelDetail vchannel) {
		// subscriberToken is null unless a ticket was consumed or a subscriber login succeeded
		// since the last logout.
		ReqQueryVChannelDetail req = new ReqQueryVChannelDetail(userId, usergroup, tvProfile, userToken, ticketcode, terminalKind,
				subscriberToken);
		BCTI_VChannelDetail detail = null;
		// vchannel is written only when the request succeeds and the answer has a channel. Callers
		// should check that the return is 0 before reading it.
		if (send(at(epgsrvaddress), req) && (detail = ((BctiResult_QueryVChannelDetail) req.getResult()).channel) != null) {
			vchannel.setPlayUrl(detail.getPlayUrl());
			vchannel.setStartTime(detail.getStartTime());
			vchannel.setProgram(detail.getProgram());
		}
		// Returns the result code whether or not the request succeeded.
		return req.getResult().m_ResultCode;
	}

	/** The last two arguments are sent as the virtual channel id and the start time. */
	@Override
	public int reqConsumeTicket(String ticketcode, String usermobileno, String verifycode, String order_id) {
		ReqConsumeTicket req = new ReqConsumeTicket(userId, usergroup, tvProfile, userToken, terminalKind, ticketcode, usermobileno,
				verifycode, order_id);
		// Replaces any earlier subscriber token only on success, and may set it to null if the
		// answer lacks one. subscriberName is not touched.
		if (send(at(aaasrvaddress), req)) {
			subscriberToken = ((BctiResult_ConsumeTicket) req.getResult()).subscriberToken;
		}
		return req.getResult().m_ResultCode;
	}

	@Override
	public int reqSubscriberLogin(String user, String pwd) {
		// Built from the login values encryToken, systemTime and loginTime, so a prior bcti_login
		// is needed; before it these are null, 0 and 0.
		String params = ReqSubscriberLogin.encryptSubLoginParams(encryToken, systemTime, loginTime, user, pwd);
		ReqSubscriberLogin req = new ReqSubscriberLogin(userId, userToken, params);
		if (send(at(aaasrvaddress), req)) {
			// Both values are replaced only on success. A successful login overrides a token taken
			// from a consumed ticket.
			subscriberToken = req.getResult().m_Response.get("SubscriberToken");
			subscriberName = req.getResult().m_Response.get("SubscriberUserName");
		}
		return req.getResult().m_ResultCode;
	}

	/**
	 * Sends no request and clears only the local values. It returns whether a token was held, so
	 * calling it twice returns true and then false.
	 */
	@Override
	public boolean reqSubscriberLogout() {
		boolean loggedIn = subscriberToken != null;
		subscriberToken = null;
		subscriberName = null;
		return loggedIn;
	}

	/** The three values are the subscriber name, the user name and the password. */
	@Override
	public boolean subscribeAccount(String devicebill, String nickname, String mail) {
		// Uses the same login-derived key values as reqSubscriberLogin. The name of the nickname
		// argument shadows the field of the same name, which is left unchanged.
		String params = ReqRegistSubscriber.encryptSubOpenParams(encryToken, systemTime, loginTime, devicebill, nickname, mail);
		return send(at(aaasrvaddress), new ReqRegistSubscriber(userId, userToken, "", params));
	}

	@Override
	public boolean resetPasswd(String devicemmail) {
		return send(at(aaasrvaddress), new ReqResetPasswd(userId, userToken, devicemmail));
	}

	/** mdn is the bill account type and usermobileno the bill account the code is sent for. */
	@Override
	public boolean reqVerifyCode(int mdn, String usermobileno) {
		// subscriberName comes only from reqSubscriberLogin. After a logout, or when only a ticket
		// was consumed, null is encrypted here.
		String params = ReqVerifyCode.encryptSMSParams(encryToken, systemTime, loginTime, subscriberName, mdn, usermobileno);
		return send(at(aaasrvaddress), new ReqVerifyCode(userId, userToken, params));
	}

	/** Binds bill account billingName (of type mdn) with the verify code pwd, for the mobile number. */
	@Override
	public boolean reqBindAccount(int mdn, String billingName, String pwd, String usermobileno) {
		return send(at(aaasrvaddress), new ReqBindAccount(userId, userToken, mdn, billingName, subscriberToken, pwd, usermobileno));
	}

	/**
	 * Tests only that userToken is non-null. Nothing checks expiry or asks the server, and only a
	 * later bcti_login changes the token.
	 */
	@Override
	public boolean isSessionValid() {
		return userToken != null;
	}

	/** Asks whether item ContentCode, clip clipcode of category code may be played. */
	@Override
	public BctiResult_Auth reqAuth(String ContentCode, String clipcode, String code) {
		// The signature and the request take the same values in the same order, so changing one
		// argument means changing both calls.
		String signature = ReqAuth.encryptSignature(encryToken, 1, ContentCode, clipcode, "", "", "", code, usergroup, tvProfile,
				subscriberToken);
		ReqAuth req = new ReqAuth(userId, userToken, 1, ContentCode, clipcode, "", "", "", code, usergroup, tvProfile,
				subscriberToken, signature);
		// Calls reqService directly instead of send. Errors are not logged, the debug flag is not
		// set, and an answer with a non-zero result code is still returned; null comes only when
		// reqService returns false.
		if (!at(aaasrvaddress).reqService(req)) {
			return null;
		}
		BctiResult_Auth r = (BctiResult_Auth) req.getResult();
		// True only for the exact text "1". A missing key gives null, and "1".equals(null) is
		// false.
		r.m_bBusinessAcount = "1".equals(r.m_Response.get("BusinessAcount"));
		return r;
	}

	@Override
	public int reqOrder(String contentcode, String productcode) {
		String signature = ReqOrder.encryptSignature(encryToken, subscriberToken, productcode, "", contentcode, "1");
		ReqOrder req = new ReqOrder(userId, userToken, subscriberToken, productcode, "", contentcode, "1", signature);
		// The send outcome is ignored; the result code is returned in every case.
		send(at(aaasrvaddress), req);
		return req.getResult().m_ResultCode;
	}

	@Override
	public int reqOrderConfirm(String verifycode) {
		ReqOrderConfirm req = new ReqOrderConfirm(userId, userToken, subscriberToken, verifycode);
		// As in reqOrder, the result code is returned even when send reports failure.
		send(at(aaasrvaddress), req);
		return req.getResult().m_ResultCode;
	}

	@Override
	public boolean reqLiveAuth() {
		return send(at(aaasrvaddress), new ReqLiveAuth(userId, userToken, subscriberToken));
	}

	/** The address of the AAA server's page that authorises clipcode for this session. */
	@Override
	public String reqWebAuthUrl(String clipcode) {
		// Without a login session there is no URL to build.
		if (userToken == null) {
			return null;
		}
		Bundle params = new Bundle();
		params.putString("UserID", userId);
		params.putString("UserToken", userToken);
		params.putString("SubscriberToken", subscriberToken);
		params.putString("ClipCode", clipcode);
		return String.format("http://%s/Service/%s?", TextUtils.isEmpty(aaasrvaddress) ? host : aaasrvaddress, "WebAuth")
				+ ReqBase.encodeUrl(params);
	}

	/** probeIP is the adapter's address with its scheme; the answer's params go into retparam. */
	@Override
	public boolean adapter(String probeIP, String servicetype, Map<String, String> reqparam, Bundle retparam) {
		// tvId is null until Init has run, and it is sent as is.
		ReqAdapter req = new ReqAdapter(tvId, servicetype, reqparam);
		// Uses a fresh service at probeIP for each call, apart from the session's addresses and
		// the Init service.
		if (!send(new BctiService(probeIP), req)) {
			return false;
		}
		// Copies every answer entry as a string. Keys that retparam already holds are replaced by
		// putString.
		for (Map.Entry<String, String> entry : req.getResult().m_Response.entrySet()) {
			retparam.putString(entry.getKey(), entry.getValue());
		}
		return true;
	}

	/** Posts to the whole URL userIpUrl; true when it answers result code 0. */
	@Override
	public boolean reqBINetworkStatus(String userIpUrl) {
		// Overrides getUrl to return the given address unchanged, so userIpUrl is used as the full
		// URL.
		ReqBase req = new ReqBase(ReqBase.TYPE_HTTP_POST) {
			@Override
			public String getUrl(String adr) {
				return adr;
			}
		};
		return send(new BctiService(userIpUrl), req);
	}

	/**
	 * Returns the first non-loopback IPv4 address in the order the platform lists its interfaces.
	 * Returns null when there is none, for example with only a loopback and IPv6 addresses, or on
	 * SocketException.
	 */
	protected String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}

	/** The service at address, or at the Init host while the address is not known. */
	private BctiService at(String address) {
		// Builds a new service for each call with a non-empty address. It returns the Init
		// service, which is null before Init, only when the address is empty.
		return TextUtils.isEmpty(address) ? service : new BctiService(address);
	}

	/** Sends req; true when it was answered with result code 0. */
	private boolean send(BctiService svc, ReqBase req) {
		if (svc == null) {
			return false;
		}
		// Set on every send, because at usually hands over a newly built service.
		svc.enableDebug(bDebug);
		boolean ok = svc.reqService(req);
		BctiResult r = req.getResult();
		// The code is logged whenever it is non-zero, even when reqService itself reported
		// failure.
		if (r.m_ResultCode != 0) {
			Log.e(TAG, "result " + r.m_ResultCode + ": " + r.m_ResultMsg);
		}
		// Both checks are needed: a transport success with code 5 gives false, and a transport
		// failure with code 0 also gives false.
		return ok && r.m_ResultCode == 0;
	}

	/**
	 * Copies the twelve listed fields; fields of to not listed here keep their values. Program and
	 * channel are copied as references, so both items share those objects.
	 */
	private static void copyItem(BCTI_Item from, BCTI_Item to) {
		to.setCode(from.getCode());
		to.setType(from.getType());
		to.setName(from.getName());
		to.setParentCode(from.getParentCode());
		to.setIcon1(from.getIcon1());
		to.setIcon2(from.getIcon2());
		to.setStartTime(from.getStartTime());
		to.setEndTime(from.getEndTime());
		to.setDesc(from.getDesc());
		to.setSummary(from.getSummary());
		to.setProgram(from.getProgram());
		to.setChannel(from.getChannel());
	}
}
