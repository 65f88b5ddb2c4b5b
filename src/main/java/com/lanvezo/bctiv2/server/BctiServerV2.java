/*
 * Acts as a client for a set of HTTP endpoints: account and product calls go to an authentication
 * server, and catalogue and schedule queries are handed to a second server object created at
 * login. Every endpoint method follows the same flow: fill a BctiParameters map, let a BctiModel
 * subclass turn it into a Bundle, post it with BctiHelper.request to the stored host plus a fixed
 * path, then have BctiHelper.parseResult fill a response Bundle or throw BctiException. Calls must
 * come in order: setServiceHost, then terminalLogin, which stores the terminal token, the server
 * addresses and the delegate, then subscriberLogin, which stores the user token. Most later calls
 * send the user token.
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
 * Implements both the V2 account interface and the older IBctiServer interface so callers can use
 * one object for both; the catalogue methods of the older interface forward to mBcti.
 */
public class BctiServerV2 implements IBctiServerV2, IBctiServer {
	private static final String TAG = "BctiServer";
	
	/**
	 * Created eagerly when the class loads and never replaced, so getInstance always returns this
	 * same object and all callers share the tokens and addresses held below.
	 */
	private static IBctiServerV2 mInstance = new BctiServerV2();
	/**
	 * Static and null until terminalLogin succeeds, so every forwarding method below throws
	 * NullPointerException if called before a successful terminal login.
	 */
	private static BctiServer mBcti;
	
	// BCTI AAA 服务器地址
	private String mAAASrvAddress;
	/**
	 * Kept from the last successful terminal login; the address and token fields below are copied
	 * from it at the same moment.
	 */
	private TerminalLoginModel.TerminalLoginResponse mTerminalLoginResponse;
	
	// 终端登录获取的参数(EPG服务器地址)
	private String mEpgSrvAddress;
	// 终端登录获取的参数(播放服务器地址)
	private String mPlaySrvAddress;
	// 终端登录获取的参数(图片服务器地址)
	private String mImgSrvAddress;
	// 终端登录获取的参数(升级服务器地址)
	private String mUpgradeSrvAddress;

	// 终端令牌
	private String mTerminalToken;
	// 用户令牌
	private String mUserToken;
	
	/**
	 * Private, so the only instance is mInstance.
	 */
	private BctiServerV2() {
	}
	
	/**
	 * 获取BCTI V2接口的单例
	 * 
	 * @return IBctiServerV2接口实例
	 */
	public static IBctiServerV2 getInstance() {
		return mInstance;
	}

	/**
	 * 设置BCTI服务器地址
	 * 
	 * @param hostAddr 服务器地址
	 */
	@Override
	public void setServiceHost(String hostAddr) {
		// Must run before terminalLogin, which builds its URL from this value; a successful
		// terminal login then overwrites it with the address the server returns.
		this.mAAASrvAddress = hostAddr;
	}
	
	/**
	 * Returns null until a terminal login has succeeded.
	 */
	public String getImgSrvAddress() {
		return mImgSrvAddress;
	}
	
	public String getPlaySrvAddress() {
		return mPlaySrvAddress;
	}
	
	/**
	 * 终端登录

		URL：	/System/Terminal/Login
	 * @param version			接口版本号
	 * @param productonCode     产品编码
	 * @param terminalMode      终端型号
	 * @param terminalSerialNo  终端序列号
	 * @param terminalKind      终端类型
	 * @param os                操作系统
	 * @return                  是否登录成功
	 */
	@Override
	public boolean terminalLogin(String version, String productonCode,
			String terminalMode, String terminalSerialNo,String terminalKind,String os) {
		// Stays false unless the server answers and parseResult accepts the body; a null body or a
		// BctiException both end in false.
		boolean ret = false;
		String localIpAddress = BctiHelper.getLocalIpAddress();
		
		// The authenticator is derived from the local IP address, so it changes when the device's
		// address changes.
		@SuppressWarnings("deprecation")
		String authenticator = TerminalLoginModel.encryptAuthenticator(localIpAddress);
		BctiParameters request = new BctiParameters();
		request.putString("Version", version);
		request.putString("ProductionCode", productonCode);
		request.putString("TerminalMode", terminalMode);
		request.putString("TerminalSerialNo", terminalSerialNo);
		request.putString("TerminalKind", terminalKind);
		request.putString("Os", os);
		request.putString("Authenticator", authenticator);
		BctiModel value = new TerminalLoginModel();
		// The model copies the request map into the Bundle that is posted; the same model object
		// is later passed to parseResult so it can read the reply.
		Bundle parameters = value.createRequestParameters(request, new Bundle());
		// Plain string concatenation, so a host given with a trailing slash yields a double slash
		// before the path, and an unset host yields the literal text null.
		String url = mAAASrvAddress + "/System/Terminal/Login";
		String body = BctiHelper.request(url, parameters);
		if (body != null) {
			Bundle response = new Bundle();
			try {
				if (BctiHelper.parseResult(body, response, value)) {
					// The response wrapper is built only after parseResult has filled the Bundle,
					// so on any failure all stored addresses and tokens keep their earlier values.
					mTerminalLoginResponse = new TerminalLoginModel.TerminalLoginResponse(response);
					mTerminalToken = mTerminalLoginResponse.getTerminalToken();
					// Replaces the address given to setServiceHost, so every later account call
					// goes to the address named by this login reply.
					mAAASrvAddress = mTerminalLoginResponse.getAAASrvAddress();
					mEpgSrvAddress = mTerminalLoginResponse.getEpgSrvAddress();
					mPlaySrvAddress = mTerminalLoginResponse.getPlaySrvAddress();
					mImgSrvAddress = mTerminalLoginResponse.getImgSrvAddress();
					mUpgradeSrvAddress = mTerminalLoginResponse.getUpgradeSrvAddress();
					BctiHelper.logResponse(response);
					
					// 登录成功时初始化对应的服务器
					mBcti = (BctiServer) BctiFactory.createBctiServer(version);
					mBcti.setEpgServerAddress(mEpgSrvAddress);
					
					// 用户所在分组
					String userGroup = mTerminalLoginResponse.getTerminalGroup();
					// Only the group is passed; the other two arguments are set to null.
					mBcti.setUserInfo(null, userGroup, null);
					
					// Debug can keep log 
					mBcti.enableDebug(true);
					
					ret = true;
				}
			} catch (BctiException e) {
				e.printStackTrace();
				ret = false;
			}
		}
		// The delegate is created only on the success path, so a false result after a first failed
		// login leaves mBcti null.
		return ret;
	}

	/**
	 * 注册用户登录OTT

		描述：	注册用户登录OTT。
		URL：	/System/Subscriber/Login
	 * @param userAccount 用户名
	 * @param password	  密码
	 * @return            返回的userToken值
	 */
	@SuppressWarnings("deprecation")
	@Override
	public String subscriberLogin(String userAccount, String password) {
		String userToken = null;
		String localIpAddress = BctiHelper.getLocalIpAddress();

		// The server receives the MD5 digest of the password, never the plain text.
		String md5 = EncryptHelper.encryptMD5(password);
		// A second, DES-encrypted form of the password is sent with the digest; this overload is
		// the only login here that sends it.
		String encryptDES = EncryptHelper.encryptDESv2(password, "DES_KEY_PLACEHOLDER");
		
		// Construct model value
		BctiModel value = new SubscriberLoginModel(userAccount, md5, encryptDES, mTerminalToken, localIpAddress);
		// The model was given all its values in its constructor, so no parameter map is passed
		// here.
		Bundle parameters = value.createRequestParameters(null, new Bundle());
		String url = mAAASrvAddress + "/System/Subscriber/Login";
		String body = BctiHelper.request(url, parameters);
		
		if (body != null) {
			Bundle response = new Bundle();
			try {
				if (BctiHelper.parseResult(body, response, value)) {
					// Stored only when parsing succeeds; on failure mUserToken keeps the token
					// from any earlier login while the method returns null.
					mUserToken = response.getString("userToken");
					BctiHelper.logResponse(response);
					userToken = mUserToken;
				}
			} catch (BctiException e) {
				e.printStackTrace();
			}
		}
		
		return userToken;
	}
	
	/**
	 * Unlike the overload above, this one sends only the MD5 digest and reports failure codes
	 * through the caller's Bundle.
	 */
	@Override
	public String subscriberLogin(String userAccount, String password, Bundle response) {
		String userToken = null;
		String localIpAddress = BctiHelper.getLocalIpAddress();

		String md5 = EncryptHelper.encryptMD5(password);
		
		// Construct model value
		BctiModel value = new SubscriberLoginModel(userAccount, md5, mTerminalToken, localIpAddress);
		// mTerminalToken is read when the model is built, so it is null if terminalLogin has not
		// succeeded.
		Bundle parameters = value.createRequestParameters(null, new Bundle());
		String url = mAAASrvAddress + "/System/Subscriber/Login";
		String body = BctiHelper.request(url, parameters);
		
		if (body != null) {
			// Parsed fields go into a local Bundle, so on success the caller's Bundle is left
			// unchanged and only the returned token carries the result.
			Bundle temp = new Bundle();
			try {
				if (BctiHelper.parseResult(body, temp, value)) {
					mUserToken = temp.getString("userToken");
					BctiHelper.logResponse(temp);
					userToken = mUserToken;
				}
			} catch (BctiException e) {
				e.printStackTrace();
				// Only a BctiException writes to the caller's Bundle; when the request returns no
				// body, nothing is written and null is returned, so callers cannot tell a network
				// failure from a missing code by this key.
				response.putInt("resultCode", e.getResultCode());
			}
		}
		
		return userToken;
	}

	/**
	 * 注册用户注册
		描述：	注册用户注册。
		URL：	/System/Subscriber/Register
	 */
	@Override
	public boolean subscriberRegister(String userAccount, String password, String userName, 
			String category, String userType, String area, String mobile, String email) {
		boolean ret = false;
		// Registration sends no terminal or user token; the password is sent as its MD5 digest
		// under the key passwordMd5.
		String md5 = EncryptHelper.encryptMD5(password);
		
		// 构建请求
		BctiParameters request = new BctiParameters();
		request.putString("userAccount", userAccount);
		request.putString("userName", userName);
		request.putString("passwordMd5", md5);
		request.putString("category", category);
		request.putString("userType", userType);
		request.putString("area", area);
		request.putString("mobile", mobile);
		request.putString("email", email);

		// On success only true is returned; the parsed reply is logged but not passed back.
		BctiModel value = new SubscriberRegisterModel();
		Bundle parameters = value.createRequestParameters(request, new Bundle());
		String url = mAAASrvAddress + "/System/Subscriber/Register";
		String body = BctiHelper.request(url, parameters);
		if (body != null) {
			Bundle response = new Bundle();
			try {
				if (BctiHelper.parseResult(body, response, value)) {
					BctiHelper.logResponse(response);
					ret = true;
				}
			} catch (BctiException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
		注册用户修改密码

		描述：注册用户修改密码。
		URL：	/System/Subscriber/ResetPassword
	 */
	@Override
	public boolean subscriberResetPassword(String userAccount,
			String password, String newPassword) {
		boolean ret = false;

		// Both the current and the new password are sent as MD5 digests, the new one under the key
		// newPassword.
		String md5 = EncryptHelper.encryptMD5(password);
		String md52 = EncryptHelper.encryptMD5(newPassword);
		
		BctiParameters request = new BctiParameters();
		request.putString("userAccount", userAccount);
		request.putString("passwordMd5", md5);
		request.putString("newPassword", md52);
		// The user token is given to the model constructor rather than the parameter map, so
		// subscriberLogin must have succeeded first.
		BctiModel value = new SubscriberResetPasswordModel(mUserToken);
		Bundle parameters = value.createRequestParameters(request, new Bundle());
		String url = mAAASrvAddress + "/System/Subscriber/ResetPassword";
		String body = BctiHelper.request(url, parameters);
		
		if (body != null) {
			Bundle response = new Bundle();
			try {
				if (BctiHelper.parseResult(body, response, value)) {
					BctiHelper.logResponse(response);
					ret = true;
				}
			} catch (BctiException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}

	/**
	 * 注册用户鉴权

		描述：	注册用户内容鉴权。
		URL：	/System/Auth/Content
	 * @param programCode 节目编码
	 * @param clipCode    分集节目编码
	 * @param itemType    内容类型
	 * @param response    返回的信息，失败时带回错误码和错误信息
	 * @return            鉴权是否成功
	 */
	@Override
	public boolean authContent(String programCode, String clipCode,
			String itemType, Bundle response) {
		boolean success = false;
		// Checked before any network work, so a null Bundle throws at once and no request is sent.
		if (response == null) {
			throw new IllegalStateException();
		}
		
		BctiParameters request = new BctiParameters();
		request.putString("userToken", mUserToken);
		request.putString("programCode", programCode);
		request.putString("clipCode", clipCode);
		request.putString("itemType", itemType);
		BctiModel value = new AuthContentModel();
		Bundle parameters = value.createRequestParameters(request, new Bundle());
		String url = mAAASrvAddress + "/System/Auth/Content";
		String body = BctiHelper.request(url, parameters);
		
		if (body != null) {
			try {
				// Parsed fields are written straight into the caller's Bundle, so on success it
				// holds whatever fields the reply carries.
				if (BctiHelper.parseResult(body, response, value)) {
					BctiHelper.logResponse(response);
					success = true;
				}
			} catch (BctiException e) { // 不管是解析异常还是鉴权时发生异常，都将异常信息带回
				e.printStackTrace();
				// The caller's Bundle then holds resultCode and message; if no body came back at
				// all, the Bundle is left unchanged and false is returned.
				response.putInt("resultCode", e.getResultCode());
				response.putString("message", e.getMessage());
			}
		}
		return success;
	}

	/**
	 * 注册用户影视产品订购执行
		URL：	/System/Product/Subscribe
	 * @param userAccount  用户名
	 * @param code         产品编码
	 * @param clipCode     节目编码，为null时订购包月产品，否则订购点播产品
	 * @return             是否调用成功
	 */
	@Override
	public boolean productSubscribe(String userAccount, String code, String clipCode) {
		boolean success = false;

		BctiParameters request = new BctiParameters();
		request.putString("userToken", mUserToken); // 注册用户鉴权通过的令牌
		request.putString("userAccount", userAccount);
		// A null clip code selects the monthly form, e.g. code P1 with no clip gives monthly {code
		// P1}; a clip code C9 gives ppvs {ppv {code P1, clipCode C9}} instead.
		if (clipCode == null) { // 包月
			BctiParameters monthly = new BctiParameters();
			monthly.putString("code", code);
			request.put("monthly", monthly);
		} else { // PPV
			// The single ppv entry is wrapped in a ppvs map, so the request holds exactly one
			// pay-per-view item per call.
			BctiParameters ppvs = new BctiParameters();
			BctiParameters ppv = new BctiParameters();
			ppv.putString("code", code);
			ppv.putString("clipCode", clipCode);
			ppvs.put("ppv", ppv);
			request.put("ppvs", ppvs);
		}
		
		BctiModel value = new ProductSubscribeModel();
		Bundle parameters = value.createRequestParameters(request, new Bundle());
		String url = mAAASrvAddress + "/System/Product/Subscribe";
		// The server reply is logged and dropped; only true or false reaches the caller.
		String body = BctiHelper.request(url, parameters);
		
		if (body != null) {
			Bundle response = new Bundle();
			try {
				if (BctiHelper.parseResult(body, response, value)) {
					BctiHelper.logResponse(response);
					success = true;
				}
			} catch (BctiException e) {
				e.printStackTrace();
			}
		}
		
		return success;
	}

	/**
	 * 注册用户影视产品取消订购执行

		URL：	/System/Product/UnSubscribe
	 * @param userAccount 用户名
	 * @param trxId       订单号
	 * @param productCode 产品编码
	 * @return            是否调用成功
	 */
	@Override
	public boolean productUnsubscribe(String userAccount, String trxId, String productCode) {
		boolean success = false;
		
		BctiParameters request = new BctiParameters();
		request.putString("userToken", mUserToken); // 注册用户鉴权通过的令牌
		request.putString("userAccount", userAccount);
		// The order to cancel is named by the transaction id together with the product code.
		request.putString("trxId", trxId);
		request.putString("productCode", productCode);
		BctiModel value = new ProductUnSubscribeModel();
		Bundle parameters = value.createRequestParameters(request, new Bundle());
		String url = mAAASrvAddress + "/System/Product/UnSubscribe";
		String body = BctiHelper.request(url, parameters);
		
		if (body != null) {
			Bundle response = new Bundle();
			try {
				if (BctiHelper.parseResult(body, response, value)) {
					BctiHelper.logResponse(response);
					success = true;
				}
			} catch (BctiException e) {
				e.printStackTrace();
			}
		}
		
		return success;
	}

	/**
	 * 按内容查询可订购产品
		描述：	查询内容关联的可订购产品
		URL：	/System/Product/QueryProductByContent
	 * @param userAccount  用户名
	 * @param clipCode     节目编码
	 * @return		       返回的产品
	 */
	@Override
	public Map<String, List<BCTI_Product>> queryProductByContent(String userAccount, String clipCode) {
		Map<String, List<BCTI_Product>> result = null;
		
		BctiParameters request = new BctiParameters();
		request.putString("userToken", mUserToken); // 注册用户鉴权通过的令牌
		request.putString("userAccount", userAccount);
		request.putString("clipCode", clipCode);
		BctiModel value = new ProductByContentModel();
		Bundle parameters = value.createRequestParameters(request, new Bundle());
		String url = mAAASrvAddress + "/System/Product/QueryProductByContent";
		String body = BctiHelper.request(url, parameters);
		
		if (body != null) {
			Bundle response = new Bundle();
			try {
				if (BctiHelper.parseResult(body, response, value)) {
					BctiHelper.logResponse(response);
					// The typed map is built by the model during parseResult and cast here without
					// a check; the method returns null on a missing body, a parse failure or a
					// BctiException.
					result = (Map<String, List<BCTI_Product>>) value.getResult();
				}
			} catch (BctiException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	/**
	 * 注册用户订购关系查询
		描述：	查询用户当前的订购关系
		URL：	/System/Product/UserSubscription
	 * @param userAccount 用户名
	 * @return   返回的结果订单
	 */
	@Override
	public List<BCTI_Order> productUserSubscription(String userAccount) {
		List<BCTI_Order> result = null;
		
		BctiParameters request = new BctiParameters();
		request.putString("userToken", mUserToken); // 注册用户鉴权通过的令牌
		request.putString("userAccount", userAccount);
		BctiModel value = new ProductUserSubscriptionModel();
		Bundle parameters = value.createRequestParameters(request, new Bundle());
		String url = mAAASrvAddress + "/System/Product/UserSubscription";
		String body = BctiHelper.request(url, parameters);
		
		if (body != null) {
			Bundle response = new Bundle();
			try {
				if (BctiHelper.parseResult(body, response, value)) {
					BctiHelper.logResponse(response);
					// Same pattern as above: the model builds the order list while parsing, and
					// null means the query did not succeed.
					result = (List<BCTI_Order>) value.getResult();
				}
			} catch (BctiException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	/**
	 * 支付账号金额数量查询
		描述：	查询支付账号金额数量
		URL：	/System/Payment/Account
	 * @param userAccount 用户名
	 * @param appId       应用编号
	 * @param response    返回的参数
	 * @return            是否调用成功
	 */
	@Override
	public boolean paymentAccount(String userAccount, String appId, Bundle response) {
		boolean success = false;
		
		// The key sent with the request is derived from the app id by the model, so both travel
		// together.
		String key = PaymentAccountModel.encryptKey(appId);
		
		BctiParameters request = new BctiParameters();
		request.putString("userToken", mUserToken); // 注册用户鉴权通过的令牌
		request.putString("userAccount", userAccount);
		request.putString("key", key);
		request.putString("appid", appId);
		BctiModel value = new PaymentAccountModel();
		Bundle parameters = value.createRequestParameters(request, new Bundle());
		String url = mAAASrvAddress + "/System/Payment/Account";
		String body = BctiHelper.request(url, parameters);
		
		if (body != null) {
			try {
				// The caller's Bundle receives the parsed fields directly and must not be null.
				if (BctiHelper.parseResult(body, response, value)) {
					BctiHelper.logResponse(response);
					String account = response.getString("account");
					// The text value is removed before conversion, so if it is not a number the
					// Bundle ends up with no account entry at all and the method returns false.
					response.remove("account");
					try {
						// A value such as 12.50 is stored back as the double 12.5 under the same
						// key, so callers must read it with getDouble, not getString.
						double acct = Double.valueOf(account);
						response.putDouble("account", acct);
						Log.i(TAG, "[ account = " + acct + "]");
						success = true;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
				}
			} catch (BctiException e) {
				e.printStackTrace();
			}
		}
		
		return success;
	}
	
	
	/***********************************************************************************************
	 * 
	 * 下面为IBctiServer接口，部分转调终端登录时创建的BctiServer
	 * 
	 **********************************************************************************************/
	@Override
	public boolean bcti_open(BCTI_Open_Result res) {
		// do not used
		return false;
	}

	@Override
	public boolean bcti_login(BCTI_Login_Result res) {
		// do not used
		return false;
	}

	@Override
	public boolean queryCategoryList(String categoryCode,List<BCTI_Category> categoryList) {
		// do not used
		return false;
	}

	/**
	 * Forwards to the delegate created at terminal login; its result and the list it fills come
	 * unchanged from there.
	 */
	@Override
	public boolean queryCategoryItemList(String categoryCode, List<BCTI_Item> itemList) {
		return mBcti.queryCategoryItemList(categoryCode, itemList);
	}

	@Override
	public boolean queryCategoryItemList(String categoryCode,
			QueryParam param, List<BCTI_Item> itemList, boolean withDetail) {
		return mBcti.queryCategoryItemList(categoryCode, param, itemList, withDetail);
	}

	@Override
	public boolean queryCategoryItemDetail(String categoryCode, String itemCode, BCTI_Item item) {
		return mBcti.queryCategoryItemDetail(categoryCode, itemCode, item);
	}

	@Override
	public boolean queryRecommendItemList(String RecommendItemCode, QueryParam param, List<BCTI_Item> RecommendItemList, boolean withDetail) {
		return mBcti.queryRecommendItemList(RecommendItemCode, param, RecommendItemList, withDetail);
	}

	@Override
	public boolean queryRecommendCategoryList(String RecommendCategoryCode,
			QueryParam param, List<BCTI_Category> RecommendCategoryList, boolean withDetail) {
		return mBcti.queryRecommendCategoryList(RecommendCategoryCode, param, RecommendCategoryList, withDetail);
	}

	@Override
	public boolean searchPrograms(String keywords, String searchmethod, String searchtype, String categoryCode, QueryParam param, 
			List<BCTI_Item> itemList, boolean withDetail) {
		// do not used
		return false;
	}

	@Override
	public String queryPlayerUrl(int itemType, String itemCode,
			String clipCode, int serviceType) {
		// do not used
		return null;
	}

	@Override
	public boolean queryRadio(List<BCTI_Channel> channelList) {
		// do not used
		return false;
	}

	/**
	 * Channel, schedule and live queries go to the EPG address set on the delegate at login, not
	 * to the account host.
	 */
	@Override
	public boolean queryChannel(QueryParam param,
			List<BCTI_Channel> channelList, int nIconVersion) {
		return mBcti.queryChannel(param, channelList, nIconVersion);
	}

	@Override
	public boolean querySchedule(String channelCode, String startDate,
			String endDate, QueryParam queryParam,
			List<BCTI_Schedule> scheduleList) {
		return mBcti.querySchedule(channelCode, startDate, endDate, queryParam, scheduleList);
	}

	@Override
	public boolean queryScheduleInfo(String channelCode, String startDate, String endDate, 
			QueryParam queryParam, int dayCount, List<BCTI_Schedule> scheduleList, BCTI_ScheduleInfo info) {
		return mBcti.queryScheduleInfo(channelCode, startDate, endDate, queryParam, dayCount, scheduleList, info);
	}

	@Override
	public boolean queryFilter(String type, List<BCTI_Filter> filterList) {
		// do not used
		return false;
	}

	@Override
	public boolean queryFilterPrograms(String type, int genre,
			int region, int year, int order, QueryParam queryParam,
			List<BCTI_Item> aryItems) {
		// do not used
		return false;
	}

	@Override
	public boolean queryLive(String channelCode, String timestamp, List<BCTI_ChannelLive> channelLiveList) {
		return mBcti.queryLive(channelCode, timestamp, channelLiveList);
	}

	@Override
	public boolean queryReview(String channelCode, List<BCTI_Review> channelReviewList) {
		return mBcti.queryReview(channelCode, channelReviewList);
	}

	@Override
	public boolean queryTrailer(String itemCode, BCTI_Item item) {
		return mBcti.queryTrailer(itemCode, item);
	}

	@Override
	public int reqSubscriberLogin(String userName, String pwd) {
		// do not used
		return 0;
	}

	@Override
	public BctiResult_Auth reqAuth(String itemcode,
			String clipcode, String categorycode) {
		// do not used
		return null;
	}

	@Override
	public int reqOrder(String productID, String clipcode) {
		// do not used
		return 0;
	}

	@Override
	public int reqOrderConfirm(String verifyCode) {
		// do not used
		return 0;
	}

	@Override
	public boolean reqBindAccount(int billAccountType, String billAccount,
			String verifyCode, String Mdn) {
		// do not used
		return false;
	}

	@Override
	public boolean reqVerifyCode(int billAccountType, String billAccount) {
		// do not used
		return false;
	}

	@Override
	public boolean isSessionValid() {
		// do not used
		return false;
	}

	@Override
	public String reqWebAuthUrl(String clipCode) {
		// do not used
		return null;
	}

	@Override
	public boolean reqLiveAuth() {
		// do not used
		return false;
	}

	/**
	 * Forwarded like the other catalogue queries, so it also needs a prior successful terminal
	 * login.
	 */
	@Override
	public boolean queryVChannels(List<BCTI_VChannel> channelList) {
		return mBcti.queryVChannels(channelList);
	}

	@Override
	public boolean queryVSchedule(String programCode, String startDate,
			String endDate, List<BCTI_VSchedule> scheduleList, BCTI_Trailer trailer) {
		return mBcti.queryVSchedule(programCode, startDate, endDate, scheduleList, trailer);
	}

	@Override
	public int queryVChannelDetail(String ticketCode, BCTI_VChannelDetail channel) {
		return mBcti.queryVChannelDetail(ticketCode, channel);
	}

	@Override
	public int reqConsumeTicket(String ticketCode, String mobileNumber,
			String channelID, String startTime) {
		// do not used
		return 0;
	}

	@Override
	public boolean reqSubscriberLogout() {
		// do not used
		return false;
	}

	@Override
	public boolean Init(String host, BCTI_InitParam param, BCTI_Info bctiInfo) {
		// do not used
		return false;
	}
	
	/**
	 * The path is passed through to the delegate unchanged.
	 */
	@Override
	public boolean reqBINetworkStatus(String path) {
		return mBcti.reqBINetworkStatus(path);
	}

	@Override
	public void enableDebug(boolean enable) {
		// do not used
	}

	@Override
	public boolean adapter(String host, String action,Map<String, String> params, Bundle response) {
		// do not used
		return false;
	}

	/**
	 * Set only by a successful terminal login; null before that.
	 */
	public String getUpgradeSrvAddress() {
		return mUpgradeSrvAddress;
	}
	
	@Override
	public boolean subscribeAccount(String subscriberName, String userName,
			String passwd) {
		// do not used
		return false;
	}


	@Override
	public boolean resetPasswd(String subscriberUserName) {
		// do not used
		return false;
	}
}
