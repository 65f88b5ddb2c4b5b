/*
 * Serializable pair of start and end date strings, stored exactly as set with no parsing; both are
 * null until assigned.
 */
package com.eltelin;

import java.io.Serializable;

public final class BCTI_ScheduleInfo  implements Serializable{
	
	private static final long serialVersionUID = -1442312126916791334L;
	private String m_strStartDate; //开始时间
	private String m_strEndDate; //结束时间

	public String getStartDate() {
		return m_strStartDate;
	}
	public void setStartDate(String startDate) {
		this.m_strStartDate = startDate;
	}
	public String getEndDate() {
		return m_strEndDate;
	}
	public void setEndDate(String endDate) {
		this.m_strEndDate = endDate;
	}
}
