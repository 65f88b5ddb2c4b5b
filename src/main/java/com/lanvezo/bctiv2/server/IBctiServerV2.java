package com.lanvezo.bctiv2.server;

import android.os.Bundle;

import com.lanvezo.bctiv2.beans.BCTI_Order;
import com.lanvezo.bctiv2.beans.BCTI_Product;

import java.util.List;
import java.util.Map;

/**
 * 调用本地服务器，并转发到AAA（认证、管理平台）
 * <br>
 * 接口中所有的<code>红色的内容</code>为默认的参数
 */
public interface IBctiServerV2 {
	
	/**
	 * 设置AAA服务器地址
	 * @param hostAddr	AAA服务器地址
	 */
	void setServiceHost(String hostAddr);
	
	/**
	 *  调用终端登陆认证接口，相当于2.0的init接口
	 *  必备参数
	 * 
	 * @param version <code>1.0</code> 版本,就是APP的版本，以后更新时，可能服务器针对不同版本客户端下发不同的资源
	 * @param productonCode <code>777</code> 产品代码，目前请直接填写田间代码 
	 * @param terminalMode 终端机型
	 * @param terminalSerialNo <code>5789</code> 终端序列号，TV盒子日志里查看或者手机IMEI
	 * @param terminalKind <code>0</code> 终端种类，这里填写0，其他的视推广执行人员厂商技术文档而定
	 * @param os <code>windows</code> 操作系统，目前请填写<code>windows</code> 
	 * @return true:成功.
	 */
	boolean terminalLogin(String version, String productonCode, String terminalMode, String terminalSerialNo, String terminalKind, String os);

	/**
	 * 登陆到管理平台，相当于2.0的login接口
	 * 
	 * @param userAccount 用户账号，终端登录上之后由登陆页面填写
	 * @param password 用户密码，终端登录上之后由登陆页面填写
	 * @return 成功返回token，失败返回null
	 */
	String subscriberLogin(String userAccount, String password);
	
	/**
	 * 登陆到管理平台，相当于2.0的login接口
	 * 
	 * @param userAccount 用户账号，终端登录上之后由登陆页面填写
	 * @param password 用户密码，终端登录上之后由登陆页面填写
	 * @param data 失败返回<code>resultCode</code>和<code>message</code>
	 * @return 成功返回token，失败返回null
	 */
	String subscriberLogin(String userAccount, String password, Bundle data);
	
	
	/**
	 * 相当于2.0的用户注册接口
	 * 
	 * @param userAccount 用户账号
	 * @param password 用户密码，这个密码将被作为MD5加密后传递给BCTI
	 * @param userName 用户姓名，不可以为空
	 * @param category 用户分类，目前可以为空
	 * @param userType 用户群类别，目前可以为空
	 * @param area 区域
	 * @param mobile 可以为空，手机号
	 * @param email 可以为空，邮箱
	 * @return true:成功.
	 */
	boolean subscriberRegister(String userAccount, String password, String userName, String category, String userType, String area, String mobile, String email);
	
	
	/**
	 * 相当于2.0的重置用户密码接口
	 * 
	 * @param userAccount 用户账号
	 * @param password 用户旧密码
	 * @param newPassword 用户新密码
	 * @return true:成功.
	 */
	boolean subscriberResetPassword(String userAccount, String password, String newPassword);
	
	
	/**
	 * 相当于2.0的认证接口
	 * 
	 * @param programCode 节目代码
	 * @param clipCode 剧集代码
	 * @param itemType 品类代码
	 * @param outData 成功返回result和playerUrl，失败返回resultCode和message,具体请参考2.0
	 * @return true:成功.
	 */
	boolean authContent(String programCode, String clipCode, String itemType, Bundle outData);
	
	
	/**
	 * 相当于2.0的包月、点播接口
	 * 
	 * @param userAccount 用户账号
	 * @param code 产品(单篇点播)代码
	 * @param trxId 交易流水号,确保全局唯一，相同流水号的实际执行效果=执行1次
	 * @return true:成功.
	 */
	boolean productSubscribe(String userAccount, String code, String trxId);
	
	
	/**
	 * 相当于2.0的包月退订接口
	 * 
	 * @param userAccount 用户账号
	 * @param trxId 交易流水号,确保全局唯一，相同流水号的实际执行效果=执行1次
	 * @param code 产品代码
	 * @return true:成功.
	 */
	boolean productUnsubscribe(String userAccount, String trxId, String code);
	
	
	/**
	 * 相当于2.0的获取内容对应的包月、点播信息接口
	 * 
	 * @param userAccount 用户账号
	 * @param clipCode 素材代码
	 * 
	 * @return 产品信息
	 */
	Map<String, List<BCTI_Product>> queryProductByContent(String userAccount, String clipCode);
	
	
	/**
	 * 相当于2.0的获取用户订购关系接口
	 * 
	 * @param userAccount 用户账号
	 * 
	 * @return 订购关系
	 */
	List<BCTI_Order> productUserSubscription(String userAccount);
	
	
	/**
	 * 相当于2.0的充值帐户资金查询接口
	 * 
	 * @param userAccount 用户账号
     * @param appId 应用标识 --认证管理平台分配的应用标识；
     * @param outData 成功返回result和account，失败返回resultCode和message
	 * @return true:成功.
	 */
	boolean paymentAccount(String userAccount, String appId, Bundle outData);
}
