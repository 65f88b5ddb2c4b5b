package com.eltelin;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter of one content type: its choices by genre, region, year and order. The lists are
 * never null and are filled in place.
 */
public class BCTI_Filter {
	private String name;
	private String code;
	private List<BCTI_Filteritem> genreList = new ArrayList<BCTI_Filteritem>();
	private List<BCTI_Filteritem> regionList = new ArrayList<BCTI_Filteritem>();
	private List<BCTI_Filteritem> yearList = new ArrayList<BCTI_Filteritem>();
	private List<BCTI_Filteritem> orderList = new ArrayList<BCTI_Filteritem>();
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public List<BCTI_Filteritem> getGenreFilteritemList() {
		return genreList;
	}
	public List<BCTI_Filteritem> getRegionFilteritemList() {
		return regionList;
	}
	public List<BCTI_Filteritem> getYearFilteritemList() {
		return yearList;
	}
	public List<BCTI_Filteritem> getOrderFilteritemList() {
		return orderList;
	}
}
