/*
 * Base reply holder: the result code starts at -1, the message at null, and the response map
 * starts empty rather than null.
 */
package com.eltelin.result;

import java.util.HashMap;
import java.util.Map;

public class BctiResult {
	public int m_ResultCode;
	public String m_ResultMsg;
	
	public Map<String,String> m_Response;
	
	public BctiResult(){
	    m_ResultCode = -1;
		m_ResultMsg = null;
		m_Response = new HashMap<String,String>();
	}
}
