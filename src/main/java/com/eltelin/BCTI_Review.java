/*
 * Serializable holder for a code, a name, and start and end times. All are kept as strings with no
 * parsing or ordering check, so an end time earlier than the start is stored as given.
 */
package com.eltelin;

import java.io.Serializable;

public class BCTI_Review  implements Serializable{
	
	private static final long serialVersionUID = -4854850539249959062L;
	private String m_strCode;
	private String m_strName;
	private String m_strStartTime;
	private String m_strEndTime;
	
	public String getCode() {
		return m_strCode;
	}
	
	public void setCode(String code) {
		this.m_strCode = code;
	}
	
	public String getName() {
		return m_strName;
	}
	
	public void setName(String name) {
		this.m_strName = name;
	}
	
	public String getStartTime() {
		return m_strStartTime;
	}
	
	public void setStartTime(String startTime) {
		this.m_strStartTime = startTime;
	}

	public String getEndTime() {
		return m_strEndTime;
	}

	public void setEndTime(String endTime) {
		this.m_strEndTime = endTime;
	}
}
