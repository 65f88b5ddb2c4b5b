/*
 * Stand-in for the native BCTI library (JNI, behind BctiServerInC, service version "0.1"); the
 * library itself can't be had. It loads nothing. Init keeps the host and the terminal's identity;
 * open and login speak the same BCTI 1.x HTTP protocol as BctiServer (ReqOpen, ReqLogin). Every
 * other call answers plainly that it has nothing: false, or null.
 */
package com.eltelin;

import com.eltelin.core.BctiService;
import com.eltelin.core.ReqBase;
import com.eltelin.core.ReqLogin;
import com.eltelin.core.ReqOpen;
import com.eltelin.result.BctiResult;

import java.util.List;
import java.util.Map;

public class BCTI_NativeFunc {
	private static BCTI_NativeFunc instance;

	private String host, tvId, tvProfile, clientVersion, clientInfo;
	private int terminalKind;

	public static synchronized BCTI_NativeFunc getInstance() {
		if (instance == null) {
			instance = new BCTI_NativeFunc();
		}
		return instance;
	}

	/** The address comes as "http://host"; 0 is success. */
	public int bcti_init(BCTI_InitParam param, String address) {
		if (param == null || address == null) {
			return -1;
		}
		host = address.replaceFirst("^https?://", "");
		tvId = param.device_id;
		tvProfile = param.chipprofile + param.clientprofile + param.playerprofile;
		clientVersion = param.clientprofile;
		clientInfo = param.terminal_type;
		terminalKind = param.nTerminalKind_Default;
		return 0;
	}

	public void SetCommType(int type) {
	}

	public void EnableLog(int level) {
	}

	public boolean bcti_open(BCTI_Open_Result res) {
		ReqOpen req = new ReqOpen(2, tvId, tvId, tvProfile, ReqOpen.encryptAuthenticator(tvId, null, tvId, null), terminalKind);
		Map<String, String> r = answer(host, req);
		if (r == null) {
			return false;
		}
		res.m_strUserID = r.get("UserID");
		res.m_strNickName = r.get("NickName");
		res.m_strAccountDesc = r.get("AccountDesc");
		res.m_strAAASvrAddr = r.get("AAASrvAddress");
		res.m_strAAASvrAddr2 = r.get("AAASrvAddress2");
		return true;
	}

	public boolean bcti_login(String userId, String aaaAddr, BCTI_Login_Result res) {
		String authenticator = ReqLogin.encryptAuthenticator(userId, tvId, null);
		Map<String, String> r = answer(aaaAddr, new ReqLogin(userId, clientVersion, tvProfile, authenticator, clientInfo));
		if (r == null) {
			return false;
		}
		res.m_strUserToken = r.get("UserToken");
		res.m_strUserLevel = r.get("UserLevel");
		res.m_strUserGroup = r.get("UserGroup");
		res.m_strImagSvrAddr = r.get("IMGSrvAddress");
		res.m_strPlaySvrAddr = r.get("PlaySrvAddress");
		res.m_strPlaySvrAddr2 = r.get("PlaySrvAddress2");
		return true;
	}

	/** The answer's Response values, or null unless the server answered result code 0. */
	private static Map<String, String> answer(String address, ReqBase req) {
		if (address == null || !new BctiService(address).reqService(req)) {
			return null;
		}
		BctiResult r = req.getResult();
		return r.m_ResultCode == 0 ? r.m_Response : null;
	}

	public boolean queryCategoryList(String code, List<BCTI_Category> list) {
		return false;
	}

	public boolean queryCategoryItemList(String code, List<BCTI_Item> list) {
		return false;
	}

	public boolean queryCategoryItemList(String code, QueryParam param, List<BCTI_Item> list, boolean withDetail) {
		return false;
	}

	public boolean queryCategoryItemDetail(String category, String code, BCTI_Item item) {
		return false;
	}

	public boolean queryRecommendItemList(String code, QueryParam param, List<BCTI_Item> list, boolean withDetail) {
		return false;
	}

	public boolean queryRecommendCategoryList(String code, QueryParam param, List<BCTI_Category> list, boolean withDetail) {
		return false;
	}

	public boolean searchPrograms(String keywords, String method, String type, String filter, QueryParam param,
			List<BCTI_Item> list, boolean withDetail) {
		return false;
	}

	public String queryPlayerUrl(int type, String itemCode, String clipCode, int size) {
		return null;
	}

	public boolean queryChannel(QueryParam param, List<BCTI_Channel> list, int rank) {
		return false;
	}

	public boolean querySchedule(String channel, String start, String end, QueryParam param, List<BCTI_Schedule> list) {
		return false;
	}

	public boolean querySchedule_v2(String channel, String start, String end, QueryParam param, int type,
			List<BCTI_Schedule> list, BCTI_ScheduleInfo info) {
		return false;
	}

	public boolean queryFilter(String category, List<BCTI_Filter> list) {
		return false;
	}

	public boolean queryFilterPrograms(String category, int genre, int region, int year, int order, QueryParam param,
			BCTI_FilterPrograms programs) {
		return false;
	}
}
