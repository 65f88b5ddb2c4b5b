/*
 * Replaces BctiServer's open and login handshakes with request objects built in Java and sent
 * through the inherited service, and keeps the parent's other behaviour. Each handshake builds an
 * authenticator from the local IP address, sends the request, and on result code 0 copies response
 * fields into inherited state and into the caller's result object. bcti_open sets userId, but
 * bcti_login overwrites it from bctiInfo, so bctiInfo must be non-null before login.
 */
package com.eltelin.server;

import android.util.Log;

import com.eltelin.BCTI_Login_Result;
import com.eltelin.BCTI_Open_Result;
import com.eltelin.core.ReqLogin;
import com.eltelin.core.ReqOpen;
import com.eltelin.result.BctiResult;

import java.util.Date;

public class BctiServerV2 extends BctiServer {
    
	private static final String TAG = "BctiServerV2";
	
	/**
	 * Holds this class's single instance, created on the first getInstance call.
	 */
	private static IBctiServer bctiInstance = null;
	
	protected BctiServerV2(){
		super();
	}
	
	public static IBctiServer getInstance(){
		if(bctiInstance == null){
			bctiInstance = new BctiServerV2();
		}
		return bctiInstance;
	}
	
	@Override
	public void enableDebug(boolean enable){
		// Only stores the flag, which is pushed to service.enableDebug just before each open or
		// login request.
		bDebug = enable;
	}
	
	/**
	 * Uses open mode 2 and the TV ID as userInfo. Returns false when there is no result or the
	 * result code is not 0, leaving res untouched in both cases.
	 */
	public boolean bcti_open(BCTI_Open_Result res){
		// 生成加密串
		String ipAdr = getLocalIpAddress();
		int openMode = 2;
		String userInfo = tvId;
		String aaa_authenticator = ReqOpen.encryptAuthenticator(userInfo, userId, tvId, ipAdr);
		Log.d(TAG, "encryOpen generated");
		// http报文内容格式化
		ReqOpen reqOpen = new ReqOpen(openMode, userInfo, tvId, tvProfile, aaa_authenticator, terminalKind);
		// 发送http请求到服务器
		Log.d(TAG, "==== reqOpen ====");
		// Applied per request so that a change made through enableDebug takes effect on the next
		// call.
		service.enableDebug(bDebug);
		service.reqService(reqOpen);
		BctiResult r = reqOpen.getResult();

		if (r != null) {
			if (r.m_ResultCode == 0) {
				userId = r.m_Response.get("UserID");
				usergroup = r.m_Response.get("UserGroup");
				userlevel = r.m_Response.get("UserLevel");
				nickname = r.m_Response.get("NickName");
				aaasrvaddress = r.m_Response.get("AAASrvAddress");
				aaasrvaddress2 = r.m_Response.get("AAASrvAddress2");

				res.m_strUserID = userId;
				res.m_strNickName = nickname;
				res.m_strAccountDesc = r.m_Response.get("AccountDesc");
				res.m_strAAASvrAddr = aaasrvaddress;
				res.m_strAAASvrAddr2 = aaasrvaddress2;

				return true;
			}
		}
		return false;
	}
	
	/**
	 * The user ID comes from bctiInfo rather than from an earlier open, and loginTime records
	 * wall-clock milliseconds just before the request is sent.
	 */
	@Override
	public boolean bcti_login(BCTI_Login_Result res) {
		userId = bctiInfo.getUserID();
		// 生成加密串
		String ipAdr = getLocalIpAddress();
		String aaa_authenticator = ReqLogin.encryptAuthenticator(userId, tvId, ipAdr);
		Log.d(TAG, "encryptAuthenticator generated");
		loginTime = new Date().getTime();
		// http报文内容格式化
		ReqLogin reqLogin = new ReqLogin(userId, clientVersion, tvProfile, aaa_authenticator, clientInfo);
		// 发送http请求到服务器
		Log.d(TAG, "==== reqLogin ====");
		service.enableDebug(bDebug);
		service.reqService(reqLogin);
		BctiResult r = reqLogin.getResult();

		if (r != null) {
			if (r.m_ResultCode == 0) {
				// 取出服务器地址
				serverauthenticator = r.m_Response.get("ServerAuthenticator");
				userToken = r.m_Response.get("UserToken");
				usergroup = r.m_Response.get("UserGroup");
				userlevel = r.m_Response.get("UserLevel");
				validpoints = r.m_Response.get("ValidPoints");
				actexpireddate = r.m_Response.get("ActExpiredDate");

				aaasrvaddress = r.m_Response.get("AAASrvAddress");
				aaasrvaddress2 = r.m_Response.get("AAASrvAddress2");

				epgsrvaddress = r.m_Response.get("EpgSrvAddress");
				epgsrvaddress2 = r.m_Response.get("EpgSrvAddress2");

				playsrvaddress = r.m_Response.get("PlaySrvAddress");
				playsrvaddress2 = r.m_Response.get("PlaySrvAddress2");

				imgsrvaddress = r.m_Response.get("IMGSrvAddress");

				drmsrvaddress = r.m_Response.get("DRMSrvAddress");
				drmsrvaddress2 = r.m_Response.get("DRMSrvAddress2");
				
				encryToken = r.m_Response.get("EncryToken");
				
				res.m_strUserToken = userToken;
				res.m_strUserLevel = userlevel;
				res.m_strUserGroup = usergroup;
				res.m_strImagSvrAddr = imgsrvaddress;
				res.m_strPlaySvrAddr = playsrvaddress;
				res.m_strPlaySvrAddr2 = playsrvaddress2;
				
				return true;
			}
		}
		return false;
	}
	
}
