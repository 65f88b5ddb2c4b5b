package com.eltelin.result;

/**
 * The play URL of a clip.
 */
public class BctiResult_QueryPlayurl extends BctiResult {
	public String playurl;
}
