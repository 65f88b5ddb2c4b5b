/*
 * Serializable record of one broadcast entry: its name, the code of the channel it belongs to, a
 * summary, start and end times as unparsed strings, and a numeric status. Setters store values
 * unchanged, and nothing checks the times against each other.
 */
package com.eltelin;

import java.io.Serializable;

public final class BCTI_Schedule  implements Serializable{
	private static final long serialVersionUID = -6122292242366648812L;
	private String m_strName;  // 节目名称
	private String m_strChannelcode; //节目对应的直播频道项标识符
	private String m_strDesc; // 节目摘要
	private String m_strStarttime; //开始时间
	private String m_strEndtime; //结束时间
	/**
	 * A bare int; no values are defined or checked here, and it defaults to 0 until set.
	 */
	private int m_nStatus; //状态
	public String getName() {
		return m_strName;
	}
	public void setName(String m_strName) {
		this.m_strName = m_strName;
	}
	public String getChannelcode() {
		return m_strChannelcode;
	}
	public void setChannelcode(String m_strChannelcode) {
		this.m_strChannelcode = m_strChannelcode;
	}
	public String getDesc() {
		return m_strDesc;
	}
	public void setDesc(String m_strDesc) {
		this.m_strDesc = m_strDesc;
	}
	public String getStarttime() {
		return m_strStarttime;
	}
	public void setStarttime(String m_strStarttime) {
		this.m_strStarttime = m_strStarttime;
	}
	public String getEndtime() {
		return m_strEndtime;
	}
	public void setEndtime(String m_strEndtime) {
		this.m_strEndtime = m_strEndtime;
	}
	public int getStatus() {
		return m_nStatus;
	}
	public void setStatus(int status) {
		this.m_nStatus = status;
	}

}
