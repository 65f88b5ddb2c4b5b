/*
 * Holds one user session's identity and server addresses as strings, with a toString for logging.
 * BctiServer keeps the instance passed to its Init and, in bcti_login, reads only the user ID and
 * AAA address from it. That shown code never writes a field, so whoever passes the object must
 * fill it first.
 */
package com.eltelin;

/**
 * The session the AAA service gives: user, group and server addresses.
 */
public class BCTI_Info {
	/**
	 * bcti_login sends this value as the user ID and also copies it into BctiServer's own userId
	 * before sending.
	 */
	private String userID;
	private String nickName;
	private String accountDesc;
	/**
	 * bcti_login sends to this address. When it is null or empty, the request goes to the host
	 * given to Init instead.
	 */
	private String AAASvrAddr;
	private String AAASvrAddr2;
	private String userToken;
	private String userLevel;
	private String userGroup;
	private String imagSvrAddr;
	private String playSvrAddr;
	/**
	 * Has a setter but no getter, so its value can only be read back through toString.
	 */
	private String playSvrAddr2;
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getAccountDesc() {
		return accountDesc;
	}
	public void setAccountDesc(String accountDesc) {
		this.accountDesc = accountDesc;
	}
	public String getAAASvrAddr() {
		return AAASvrAddr;
	}
	public void setAAASvrAddr(String AAASvrAddr) {
		this.AAASvrAddr = AAASvrAddr;
	}
	public String getAAASvrAddr2() {
		return AAASvrAddr2;
	}
	public void setAAASvrAddr2(String AAASvrAddr2) {
		this.AAASvrAddr2 = AAASvrAddr2;
	}
	public String getUserToken() {
		return userToken;
	}
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
	public String getUserLevel() {
		return userLevel;
	}
	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}
	public String getUserGroup() {
		return userGroup;
	}
	public void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}
	public String getImagSvrAddr() {
		return imagSvrAddr;
	}
	public void setImagSvrAddr(String imagSvrAddr) {
		this.imagSvrAddr = imagSvrAddr;
	}
	public String getPlaySvrAddr() {
		return playSvrAddr;
	}
	public void setPlaySvrAddr(String playSvrAddr) {
		this.playSvrAddr = playSvrAddr;
	}
	public void setPlaySvrAddr2(String playSvrAddr2) {
		this.playSvrAddr2 = playSvrAddr2;
	}
	@Override
	public String toString() {
		// Lists every field except userToken. A field never set prints as "null", because string
		// concatenation turns null into that text.
		return "UserID=" + userID + ", NickName=" + nickName + ", AccountDesc=" + accountDesc + ", AAASvrAddr=" + AAASvrAddr
				+ ", AAASvrAddr2=" + AAASvrAddr2 + ", UserLevel=" + userLevel + ", UserGroup=" + userGroup
				+ ", ImagSvrAddr=" + imagSvrAddr + ", PlaySvrAddr=" + playSvrAddr + ", PlaySvrAddr2=" + playSvrAddr2;
	}
}
