/*
 * Wraps a terminal and subscriber authentication service and an older catalogue client behind one
 * process-wide instance. Each AAA call builds a BctiParameters map and lets a model class turn it
 * into a request Bundle. It then posts that Bundle with BctiHelper.request to the AAA address plus
 * a fixed path, and BctiHelper.parseResult fills an output Bundle through the same model.
 * terminalLogin must succeed first: it stores the terminal token and the AAA, EPG, play and image
 * addresses from the reply, and creates the shared client that the forwarded 2.0 query methods
 * use. subscriberLogin then caches the user token that later product, payment and auth requests
 * send.
 */
package com.lanvezo.bctiv2.server;

import android.os.Bundle;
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
import com.eltelin.result.BctiResult_Auth;
import com.eltelin.server.BctiFactory;
import com.eltelin.server.BctiServer;
import com.eltelin.server.IBctiServer;
import com.lanvezo.bctiv2.BctiException;
import com.lanvezo.bctiv2.BctiParameters;
import com.lanvezo.bctiv2.beans.BCTI_Order;
import com.lanvezo.bctiv2.beans.BCTI_Product;
import com.lanvezo.bctiv2.model.AuthContentModel;
import com.lanvezo.bctiv2.model.BctiModel;
import com.lanvezo.bctiv2.model.PaymentAccountModel;
import com.lanvezo.bctiv2.model.ProductByContentModel;
import com.lanvezo.bctiv2.model.ProductSubscribeModel;
import com.lanvezo.bctiv2.model.ProductUnSubscribeModel;
import com.lanvezo.bctiv2.model.ProductUserSubscriptionModel;
import com.lanvezo.bctiv2.model.SubscriberLoginModel;
import com.lanvezo.bctiv2.model.SubscriberRegisterModel;
import com.lanvezo.bctiv2.model.SubscriberResetPasswordModel;
import com.lanvezo.bctiv2.model.TerminalLoginModel;
import com.lanvezo.bctiv2.util.BctiHelper;
import com.lanvezo.bctiv2.util.EncryptHelper;

import java.util.List;
import java.util.Map;

/**
 * Implements both interfaces so that one object serves the AAA calls and the 2.0 catalogue calls.
 */
public class BctiServerV3 implements IBctiServerV3,IBctiServer{
	private final static String TAG = "BctiServer";
	
	/**
	 * Created eagerly when the class loads, and getInstance hands out this one object while the
	 * private constructor blocks others. All callers therefore share the tokens and addresses held
	 * in its fields.
	 */
	private static IBctiServerV3 mInstance =  new BctiServerV3();
	/**
	 * Static, unlike the other state, and null until terminalLogin succeeds; each successful
	 * terminalLogin replaces it with a new client built for the given version.
	 */
	private static BctiServer mBcti;
	
	/**
	 * Full parsed reply of the last successful terminal login; the token and address fields below
	 * are copied out of it.
	 */
	private TerminalLoginModel.TerminalLoginResponse mTerminalLoginResponse;
	/**
	 * Starts as whatever setServiceHost stored, then is overwritten with the AAA address returned
	 * by terminalLogin; every AAA request builds its URL by appending a path to it.
	 */
	private String mAAASrvAddress;
	private String mEpgSrvAddress;
	private String mPlaySrvAddress;
	private String mImgSrvAddress;
	
	/**
	 * Sent by subscriberLogin; stays null until terminalLogin succeeds.
	 */
	private String mTerminalToken;
	/**
	 * Set only by a successful subscriberLogin and sent with reset-password, auth, product and
	 * payment requests; a failed login leaves the previous value in place.
	 */
	private String mUserToken;
	
	public static IBctiServerV3 getInstance() {
		return mInstance;
	}
	
	private BctiServerV3(){}

	/**
	 * 设置2.0的域名。用于调用2.0接口
	 * 
	 * @param hostAddr 
	 */
	public void setServiceHost(String hostAddr){
		// Only the AAA address is set here; a later successful terminalLogin replaces it with the
		// address from the reply.
		this.mAAASrvAddress = hostAddr;
	}
	
	/**
	 * 图片地址。具体同Url内部的分辨率定义
	 */
	public String getImgSrvAddress() {
		// Null until terminalLogin succeeds, because it is copied from the login reply.
		return mImgSrvAddress;
	}
	
	/**
	 * 播放地址
	 */
	public String getPlaySrvAddress() {
		// Also filled only by a successful terminalLogin.
		return mPlaySrvAddress;
	}

	/**
	 * 调用终端登陆认证接口，相当于2.0的init接口
	 * 
	 * @param version 应用程序版本
	 * @param productonCode 产品代码
	 * @param terminalMode 终端机型
	 * @param terminalSerialNo 终端序列号
	 * @param terminalKind 终端种类
	 * @param os 操作系统
	 */
	public boolean terminalLogin(String version, String productonCode, String terminalMode, String terminalSerialNo, String terminalKind, String os){
		// The local IP address feeds the authenticator that TerminalLoginModel derives, so the
		// server receives a value derived from this device's address alongside the plain fields.
		String ipAddress = BctiHelper.getLocalIpAddress();
		String authenticator = TerminalLoginModel.encryptAuthenticator(ipAddress);
		
		BctiParameters inParams = new BctiParameters();
		inParams.putString("Version", version);
		inParams.putString("ProductionCode", productonCode);
		inParams.putString("TerminalMode", terminalMode);
		inParams.putString("TerminalSerialNo", terminalSerialNo);
		inParams.putString("TerminalKind", terminalKind);
		inParams.putString("Os", os);
		inParams.putString("Authenticator", authenticator);
		
		BctiModel model = new TerminalLoginModel();
		Bundle params =new Bundle();
		// The returned Bundle is what gets sent, so it is assigned back rather than relying on the
		// one passed in.
		params = model.createRequestParameters(inParams, params);
		// Uses the address from setServiceHost, which a successful reply replaces below.
		String url = mAAASrvAddress+"/System/Terminal/Login";
		
		String response = BctiHelper.request(url, params);
		if(response==null){
			return false;
		}else {
			Bundle outData = new Bundle();
			try {
				// parseResult returns false or throws BctiException for an unsuccessful reply;
				// both paths fall through to the final return false, and no error code reaches the
				// caller.
				if(BctiHelper.parseResult(response, outData, model)){
					mTerminalLoginResponse = new TerminalLoginModel.TerminalLoginResponse(outData);
					mTerminalToken = mTerminalLoginResponse.getTerminalToken();
					// From here on, AAA requests go to the address the server returned unless
					// setServiceHost is called again.
					mAAASrvAddress = mTerminalLoginResponse.getAAASrvAddress();
					mEpgSrvAddress = mTerminalLoginResponse.getEpgSrvAddress();
					mPlaySrvAddress = mTerminalLoginResponse.getPlaySrvAddress();
					mImgSrvAddress = mTerminalLoginResponse.getImgSrvAddress();
					
					BctiHelper.logResponse(outData);
					
					// Only now does mBcti exist, so the forwarded 2.0 query methods depend on this
					// point having been reached; its EPG address comes from the same reply.
					mBcti = (BctiServer)BctiFactory.createBctiServer(version);
					mBcti.setEpgServerAddress(mEpgSrvAddress);
					mBcti.setUserInfo(null, "XL", null);
					mBcti.enableDebug(true);
					
					return true;
				}
			} catch (BctiException e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * 登陆到管理平台，相当于2.0的login接口
	 * 
	 * @param userAccount 用户账号
	 * @param password 用户登陆的密码
	 */
	public String subscriberLogin(String userAccount, String password, Bundle data){
		// Remains null unless parsing succeeds, so a null return covers no response, a false parse
		// and a server error alike; only the exception path writes resultCode and message into
		// data.
		String userToken = null;
		String ipAddress = BctiHelper.getLocalIpAddress();
		String passwordMd5 = EncryptHelper.encryptMD5(password);
		// The login model takes its values through the constructor, so createRequestParameters
		// below gets no parameter map; mTerminalToken is null if terminalLogin has not succeeded.
		BctiModel model = new SubscriberLoginModel(userAccount, passwordMd5, mTerminalToken, ipAddress);
		
		Bundle params =new Bundle();
		params = model.createRequestParameters(null, params);
		String response = null;
		
		System.out.println(mAAASrvAddress+" ***************");
		
		String url = mAAASrvAddress+"/System/Subscriber/Login";
		response = BctiHelper.request(url, params);
		if(response!=null){
			try {
				// Parsed fields go straight into the caller's Bundle; the token is read back from
				// its userToken key and cached for later calls.
				if(BctiHelper.parseResult(response, data, model)){
					mUserToken = data.getString("userToken");
					BctiHelper.logResponse(data);
					userToken = mUserToken;
				}
			} catch (BctiException e) {
				// The server's result code and message are copied into data so the caller can tell
				// why a null token came back.
				data.putInt("resultCode", e.getResultCode());
				data.putString("message", e.getMessage());
				e.printStackTrace();
			}
		}
		return userToken;
	}
	
	/**
	 * 相当于2.0的用户注册接口
	 * 
	 * @param userAccount 用户账号
	 * @param password 用户密码
	 * @param userName 用户姓名
	 * @param category 用户分类
	 * @param userType 用户群类别
	 * @param mobile 手机号
	 * @param email 邮箱
	 */
	public boolean subscriberRegister(String userAccount, String password, String userName,
			String category, String userType, String area, String mobile,String email){
		// Only the MD5 form of the password goes into the request parameters.
		String passwordMd5 = EncryptHelper.encryptMD5(password);
		BctiParameters params = new BctiParameters();
		params.putString("userAccount", userAccount);
		params.putString("userName", userName);
		params.putString("passwordMd5", passwordMd5);
		params.putString("category", category);
		params.putString("userType", userType);
		params.putString("area", area);
		params.putString("mobile", mobile);
		params.putString("email", email);
		
		BctiModel model = new SubscriberRegisterModel();
		Bundle inData = new Bundle();
		inData = model.createRequestParameters(params, inData);
		String url = mAAASrvAddress+"/System/Subscriber/Register";
		String response = BctiHelper.request(url, inData);
		if(response==null){
			return false;
		}else {
			// Parsed data lands in this local Bundle and is only logged, so the caller learns
			// nothing beyond the boolean, unlike subscriberLogin, which reports resultCode and
			// message.
			Bundle outData = new Bundle();
			try {
				if(BctiHelper.parseResult(response, outData, model)){
					BctiHelper.logResponse(outData);
					return true;
				}
			} catch (BctiException e) {
				e.printStackTrace();
			}
			return false;
		}
	}
	
	/**
	 * 相当于2.0的重置用户密码接口
	 * 
	 * @param userAccount 用户账号
	 * @param password 用户旧密码
	 * @param newPassword 用户新密码
	 */
	public boolean subscriberResetPassword(String userAccount, String password, String newPassword){
		String passwordMd5 = EncryptHelper.encryptMD5(password);
		// The new password is hashed the same way and sent under the key newPassword.
		String newpasswordMd5 = EncryptHelper.encryptMD5(newPassword);
		
		BctiParameters params = new BctiParameters();
		params.putString("userAccount", userAccount);
		params.putString("passwordMd5", passwordMd5);
		params.putString("newPassword", newpasswordMd5);
		// The user token goes in through the model's constructor here, not through the parameter
		// map as in the auth, product and payment calls.
		BctiModel model = new SubscriberResetPasswordModel(mUserToken);
		Bundle inData = new Bundle();
		inData = model.createRequestParameters(params, inData);
		String url = mAAASrvAddress+"/System/Subscriber/ResetPassword";
		String response = BctiHelper.request(url, inData);
		if(response==null){
			return false;
		}else {
			Bundle outData = new Bundle();
			try {
				if(BctiHelper.parseResult(response, outData, model)){
					BctiHelper.logResponse(outData);
					return true;
				}
			} catch (BctiException e) {
				e.printStackTrace();
			}
			return false;
		}
	}
	
	/**
	 * 相当于2.0的认证接口
	 * 
	 * @param programCode 节目代码
	 * @param clipCode 剧集代码
	 * @param itemType 品类代码
	 * @param outData 成功返回result和playerUrl，失败返回resultCode和message,具体请参考2.0
	 */
	public boolean authContent(String programCode, String clipCode, String itemType, Bundle outData){
		// Checked before any request is made, because both the success fields and the failure
		// resultCode and message are written into outData.
		if(outData==null){
			throw new IllegalStateException();
		}
		BctiParameters params = new BctiParameters();
		// Null when no subscriberLogin has succeeded; it is put into the parameters as it is.
		params.putString("userToken", mUserToken);
		params.putString("programCode", programCode);
		params.putString("clipCode", clipCode);
		params.putString("itemType", itemType);
		BctiModel model = new AuthContentModel();
		Bundle inData = new Bundle();
		inData = model.createRequestParameters(params, inData);
		String url = mAAASrvAddress+"/System/Auth/Content";
		String response = BctiHelper.request(url, inData);
		if(response==null){
			return false;
		}else {
			try {
				if(BctiHelper.parseResult(response, outData, model)){
					BctiHelper.logResponse(outData);
					return true;
				}
			} catch (BctiException e) {
				e.printStackTrace();
				
				outData.putInt("resultCode", e.getResultCode());
				outData.putString("message", e.getMessage());
			}
			return false;
		}
	}
	
	/**
	 * 相当于2.0的包月、点播接口
	 * 
	 * @param userAccount 用户账号
	 * @param code 产品(单篇点播)代码
	 * @param clipCode 素材代码，为null时为包月，否则为点播
	 * @param outData 成功返回result和desc，失败返回resultCode和message
	 */
	public boolean productSubscribe(String userAccount, String code, String clipCode, Bundle outData){
		BctiParameters params = new BctiParameters();
		params.putString("userToken", mUserToken);
		params.putString("userAccount", userAccount);
		
		// A null clipCode selects a monthly subscription. Example: code P1 with a null clipCode
		// gives the nested map monthly → {code: P1}, while code P1 with clipCode C9 gives ppvs →
		// ppv → {code: P1, clipCode: C9}.
		if(clipCode==null){
			BctiParameters monthlyparams = new BctiParameters();
			monthlyparams.putString("code", code);
			params.put("monthly", monthlyparams);
		}else {
			BctiParameters ppvsparams = new BctiParameters();
			BctiParameters ppvparams = new BctiParameters();
			ppvparams.putString("code", code);
			ppvparams.putString("clipCode", clipCode);
			ppvsparams.put("ppv", ppvparams);
			params.put("ppvs", ppvsparams);
		}
		
		BctiModel model = new ProductSubscribeModel();
		Bundle inData = new Bundle();
		inData = model.createRequestParameters(params, inData);
		String url = mAAASrvAddress+"/System/Product/Subscribe";
		String response = BctiHelper.request(url, inData);
		if(response==null){
			return false;
		}else {	
			try {
				if(BctiHelper.parseResult(response, outData, model)){
					BctiHelper.logResponse(outData);
					return true;
				}
			} catch (BctiException e) {
				// Only the exception path sets resultCode and message; a false from parseResult
				// returns false with outData holding whatever parsing wrote.
				outData.putInt("resultCode", e.getResultCode());
				outData.putString("message", e.getMessage());
				e.printStackTrace();
			}
			return false;
		}
	}
	
	/**
	 * 相当于2.0的包月退订接口
	 * 
	 * @param userAccount 用户账号
	 * @param trxId 交易流水号,确保全局唯一，相同流水号的实际执行效果=执行1次
	 * @param productCode 产品代码
	 */
	public boolean productUnsubscribe(String userAccount, String trxId, String productCode){
		BctiParameters params = new BctiParameters();
		params.putString("userToken", mUserToken);
		params.putString("userAccount", userAccount);
		params.putString("trxId", trxId);
		params.putString("productCode", productCode);
		
		BctiModel model = new ProductUnSubscribeModel();
		Bundle inData = new Bundle();
		inData = model.createRequestParameters(params, inData);
		String url = mAAASrvAddress+"/System/Product/UnSubscribe";
		String response = BctiHelper.request(url, inData);
		if(response==null){
			return false;
		}else {
			// As in subscriberRegister, the parsed reply stays local and only the boolean reaches
			// the caller.
			Bundle outData = new Bundle();
			try {
				if(BctiHelper.parseResult(response, outData, model)){
					BctiHelper.logResponse(outData);
					return true;
				}
			} catch (BctiException e) {
				e.printStackTrace();
			}
			return false;
		}
	}
	
	/**
	 * 相当于2.0的获取内容对应的包月、点播信息接口
	 * 
	 * @param userAccount 用户账号
	 * @param clipCode 素材代码
	 * @param outData 成功返回productTypes,失败返回resultCode和message
	 * 
	 * @return Map<String, List<BCTI_Product>> outData
	 */
	public Map<String, List<BCTI_Product>> queryProductByContent(String userAccount, String clipCode, Bundle outData){
		BctiParameters params = new BctiParameters();
		params.putString("userToken", mUserToken);
		params.putString("userAccount", userAccount);
		params.putString("clipCode", clipCode);
		
		BctiModel model = new ProductByContentModel();
		Bundle inData = new Bundle();
		inData = model.createRequestParameters(params, inData);
		String url = mAAASrvAddress+"/System/Product/QueryProductByContent";
		String response = BctiHelper.request(url, inData);
		if(response==null){
			// Null here means no response came back; outData then holds no resultCode, which
			// separates this case from a server error.
			return null;
		}else {
			try {
				if(BctiHelper.parseResult(response, outData, model)){
					BctiHelper.logResponse(outData);
					// getResult is read only after parseResult succeeded on this model, which is
					// where the typed product map is held; the cast is unchecked.
					return (Map<String, List<BCTI_Product>>)model.getResult();
				}
			} catch (BctiException e) {
				e.printStackTrace();
				outData.putInt("resultCode", e.getResultCode());
				outData.putString("message", e.getMessage());
			}
			return null;
		}
	}
	
	/**
	 * 相当于2.0的获取用户订购关系接口
	 * 
	 * @param userAccount 用户账号
	 * 
	 * @return List<BCTI_Order> ----null表示请求失败
	 */
	public List<BCTI_Order> productUserSubscription(String userAccount){
		BctiParameters params = new BctiParameters();
		params.putString("userToken", mUserToken);
		params.putString("userAccount", userAccount);
		
		BctiModel model = new ProductUserSubscriptionModel();
		Bundle inData = new Bundle();
		inData = model.createRequestParameters(params, inData);
		String url = mAAASrvAddress+"/System/Product/UserSubscription";
		String response = BctiHelper.request(url, inData);
		if(response==null){
			return null;
		}else {
			Bundle outData = new Bundle();
			try {
				if(BctiHelper.parseResult(response, outData, model)){
					BctiHelper.logResponse(outData);
					// Null is returned for every failure and no error details are kept, because
					// outData is local.
					return (List<BCTI_Order>)model.getResult();
				}
			} catch (BctiException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/**
	 * 相当于2.0的充值帐户资金查询接口
	 * 
	 * @param userAccount 用户账号
     * @param appId 应用标识 --认证管理平台分配的应用标识；
     * @param outData 成功返回result和account，失败返回resultCode和message
	 */
	public boolean paymentAccount(String userAccount, String appId, Bundle outData){
		// The key is derived from appId by PaymentAccountModel and sent next to the plain appid.
		String key = PaymentAccountModel.encryptKey(appId);
		BctiParameters params = new BctiParameters();
		params.putString("userToken", mUserToken);
		params.putString("userAccount", userAccount);
		params.putString("key", key);
		params.putString("appid", appId);
		
		BctiModel model = new PaymentAccountModel();
		Bundle inData = new Bundle();
		inData = model.createRequestParameters(params, inData);
		String url = mAAASrvAddress+"/System/Payment/Account";
		String response = BctiHelper.request(url, inData);
		if(response==null){
			return false;
		}else {
			try {
				if(BctiHelper.parseResult(response, outData, model)){
					BctiHelper.logResponse(outData);
					// The account arrives as a string and is replaced by a double under the same
					// key. Example: "25.80" becomes 25.8, so callers must read it with getDouble,
					// since getString on that key then returns null.
					String account = outData.getString("account");
					outData.remove("account");
					try {
						double parsedAccount = Double.valueOf(account);
						outData.putDouble("account", parsedAccount);
						Log.i(TAG, "[ account = "+parsedAccount+"]");
					} catch (NumberFormatException e) {
						e.printStackTrace();
						// A non-numeric account returns false after the key has already been
						// removed, while the other parsed fields remain in outData.
						return false;
					}
					return true;
				}
			} catch (BctiException e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	
	
	
	//BCTI 2.0
	@Override
	public boolean Init(String bctiUrl, BCTI_InitParam param, BCTI_Info info) {
		return false;
	}

	@Override
	public void enableDebug(boolean isDebug) {
	}

	@Override
	public boolean bcti_open(BCTI_Open_Result openResult) {
		return false;
	}

	@Override
	public boolean bcti_login(BCTI_Login_Result loginResult) {
		return false;
	}

	@Override
	public boolean queryCategoryList(String categoryCode,
			List<BCTI_Category> itemList) {
		return false;
	}

	@Override
	public boolean queryCategoryItemList(String categoryCode, List<BCTI_Item> itemList) {
		// Forwarded to the shared client from terminalLogin, which queries the EPG address that
		// login returned. If this is called before a successful terminalLogin, mBcti is null and
		// the call throws NullPointerException.
		return mBcti.queryCategoryItemList(categoryCode, itemList);
	}
	
	@Override
	public boolean queryCategoryItemList(String categoryCode, QueryParam queryParam,
			List<BCTI_Item> itemList, boolean doMulti) {
		// Same forwarding; queryParam and doMulti pass through unchanged and the client fills
		// itemList.
		return mBcti.queryCategoryItemList(categoryCode, queryParam, itemList, doMulti);
	}

	@Override
	public boolean queryCategoryItemDetail(String categoryCode,
			String itemcode, BCTI_Item itemDetail) {
		return mBcti.queryCategoryItemDetail(categoryCode,itemcode,itemDetail);
	}
	
	@Override
	public boolean queryRecommendItemList(String recommendItemCode, QueryParam queryParam,
			List<BCTI_Item> itemList, boolean doMulti) {
		return mBcti.queryRecommendItemList(recommendItemCode, queryParam, itemList, doMulti);
	}
	
	@Override
	public boolean queryRecommendCategoryList(String recommendCategoryCode, QueryParam queryParam,
			List<BCTI_Category> categoryInfoArray, boolean doMulti) {
		return mBcti.queryRecommendCategoryList(recommendCategoryCode, queryParam, categoryInfoArray, doMulti);
	}

	@Override
	public boolean searchPrograms(String keyWord, String searchOptions,
			String sortOrder, String categoryCode, QueryParam queryParam,
			List<BCTI_Item> itemList, boolean doMulti) {
		return false;
	}

	@Override
	public String queryPlayerUrl(int MDN, String itemCode, String clipCode,
			int nPlayerType) {
		return null;
	}

	@Override
	public boolean queryRadio(List<BCTI_Channel> channelList) {
		return false;
	}

	@Override
	public boolean queryChannel(QueryParam queryParam,
			List<BCTI_Channel> channelList, int type) {
		// Channel, schedule, live and review queries below forward the same way, so they share the
		// precondition that terminalLogin has succeeded.
		return mBcti.queryChannel(queryParam, channelList, type);
	}

	@Override
	public boolean querySchedule(String channelCode, String timeUnit,
			String date, QueryParam queryParam, List<BCTI_Schedule> itemList) {
		return mBcti.querySchedule(channelCode, timeUnit, date, queryParam, itemList);
	}

	@Override
	public boolean queryScheduleInfo(String channelcode, String timeUnit,
			String date, QueryParam queryParam, int total,
			List<BCTI_Schedule> scheduleArray, BCTI_ScheduleInfo itemDetail) {
		return mBcti.queryScheduleInfo(channelcode, timeUnit, date, queryParam, total, scheduleArray, itemDetail);
	}

	@Override
	public boolean queryFilter(String type,
			List<BCTI_Filter> filterDetailsArray) {
		return false;
	}

	@Override
	public boolean queryFilterPrograms(String type, int year, int area,
			int time, int orderby, QueryParam queryParam,
			List<BCTI_Item> itemList) {
		return false;
	}

	@Override
	public boolean queryLive(String mode, String date,
			List<BCTI_ChannelLive> tvLiveArray) {
		return mBcti.queryLive(mode, date, tvLiveArray);
	}

	@Override
	public boolean queryReview(String liveCode,
			List<BCTI_Review> tvReviewArray) {
		return mBcti.queryReview(liveCode, tvReviewArray);
	}

	@Override
	public int reqSubscriberLogin(String userAccount, String userPassword) {
		return 0;
	}

	@Override
	public BctiResult_Auth reqAuth(String programCode, String submenuCode,
			String itemType) {
		return null;
	}

	@Override
	public int reqOrder(String programCode, String submenuCode) {
		return 0;
	}

	@Override
	public int reqOrderConfirm(String password) {
		return 0;
	}

	@Override
	public boolean reqBindAccount(int type, String userName, String MD5password,
			String MDN) {
		return false;
	}

	@Override
	public boolean reqVerifyCode(int type, String userName) {
		return false;
	}

	@Override
	public boolean isSessionValid() {
		return false;
	}

	@Override
	public String reqWebAuthUrl(String submenucode) {
		return null;
	}

	@Override
	public boolean reqLiveAuth() {
		return false;
	}

	/**
	 * V-channel queries also forward to mBcti; queryVChannelDetail returns the client's int result
	 * unchanged.
	 */
	@Override
	public boolean queryVChannels(List<BCTI_VChannel> vChannelList) {
		return mBcti.queryVChannels(vChannelList);
	}
	
	@Override
	public boolean queryVSchedule(String date, String startTime,
			String endTime, List<BCTI_VSchedule> itemList,
			BCTI_Trailer schedulerTrailer) {
		return mBcti.queryVSchedule(date, startTime, endTime, itemList, schedulerTrailer);
	}

	@Override
	public int queryVChannelDetail(String channelCode,
			BCTI_VChannelDetail channelDetail) {
		return mBcti.queryVChannelDetail(channelCode, channelDetail);
	}

	@Override
	public int reqConsumeTicket(String password, String programCode,
			String submenuCode, String itemName) {
		return 0;
	}

	@Override
	public boolean reqSubscriberLogout() {
		return false;
	}

	@Override
	public boolean queryTrailer(String itemCode, BCTI_Item itemDetail) {
		// Trailer lookup fills itemDetail through the shared client.
		return mBcti.queryTrailer(itemCode, itemDetail);
	}

	@Override
	public boolean adapter(String cmd, String act,
			Map<String, String> outParams, Bundle inData) {
		return false;
	}

	@Override
	public boolean reqBINetworkStatus(String location) {
		// The network status check also goes through mBcti with location passed unchanged, so it
		// too needs a prior successful terminalLogin.
		return mBcti.reqBINetworkStatus(location);
	}

	@Override
	public boolean subscribeAccount(String accountId, String accountPwd, String accountKind) {
		return false;
	}

	@Override
	public boolean resetPasswd(String accountId) {
		return false;
	}
}
