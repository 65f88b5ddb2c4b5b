package com.eltelin;

import java.util.ArrayList;
import java.util.List;

/**
 * The programs a filter query returns; the list is never null and is filled in place.
 */
public class BCTI_FilterPrograms {
	private List<BCTI_Program> programs = new ArrayList<BCTI_Program>();
	public List<BCTI_Program> getPrograms() {
		return programs;
	}
}
