package com.eltelin;

/**
 * What the terminal tells the library at Init: its identity, profiles and terminal kinds.
 */
public class BCTI_InitParam {
	public int ipversion;
	public String oem_name;
	public String terminal_type;
	public String device_id;
	public String chipprofile;
	public String clientprofile;
	public String playerprofile;
	public String workdirectory;
	public String perpetualdirectory;
	public String tmpdirectory;
	public int nTerminalKind_Default;
	public int nTerminalKind_QueryPlayUrl;
}
