package com.eltelin;

/**
 * What bcti_login gives back: the session token, the user's level and group and the servers.
 */
public class BCTI_Login_Result {
	public String m_strUserToken;
	public String m_strUserLevel;
	public String m_strUserGroup;
	public String m_strImagSvrAddr;
	public String m_strPlaySvrAddr;
	public String m_strPlaySvrAddr2;
}
