package com.eltelin;

/**
 * What bcti_open gives back: the user the terminal was opened for and its AAA servers.
 */
public class BCTI_Open_Result {
	public String m_strUserID;
	public String m_strNickName;
	public String m_strAccountDesc;
	public String m_strAAASvrAddr;
	public String m_strAAASvrAddr2;
}
