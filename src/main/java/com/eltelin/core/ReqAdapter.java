/*
 * Builds a POST request to the host's System/Adapter path carrying an action and caller-supplied
 * parameters, and parses a reply whose Root element holds an Adapter element. processRoot reads
 * the resultCode attribute of Adapter into the result. processAdapterCode then walks Adapter's
 * children, and processNode stores the text of each named param element in the result's response
 * map.
 */
package com.eltelin.core;

import android.util.Log;

import com.eltelin.result.BctiResult;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqAdapter extends ReqBase{

	public static final String TAG = "ReqAdapter";
	
	public ReqAdapter(String appID, String apAction, Map<String,String> apHttpParam) {
		super(ReqBase.TYPE_HTTP_POST);
		this.m_ServiceName = "Adapter";
		
		//http parameter
		parameters.putString("action",apAction);		
		 
		//http post parameter
		if (apHttpParam != null) {
			// A null map leaves action as the only parameter added here.
			for (String key : apHttpParam.keySet()) {	
				parameters.putString(key, apHttpParam.get(key));
			}
		}
	}
	
 
	@Override
	public String getUrl(String aHostAdr) {
		final String ReqFormat = "%s/System/%s";
		String url = String.format(ReqFormat, aHostAdr, this.m_ServiceName);
		url = url + "?" + encodeUrl(parameters);
		return url;
	}

	@Override
	protected boolean processRoot(XmlPullParser aParser, BctiResult aResult)
			throws XmlPullParserException, IOException, NumberFormatException {
	 
		String endTag = "Root";
		int depth = aParser.getDepth();
		for (;;) {
				
			String name = nextChildElement(aParser, endTag, depth);
			Log.d(TAG,"processRoot next name: " + name);
 
			// A null name is treated as failure, a name equal to endTag ends the loop with true,
			// and any other child name is skipped.
			if (name == null) {
				return false;
			}
							
			if (name.equals("Adapter")) {	
				//process the attributes.
				for (int i = 0,count = aParser.getAttributeCount(); i < count; ++i) {
	            	String attribute_name = aParser.getAttributeName(i);
	                String attribute_value = aParser.getAttributeValue(i);
	                
	                if (attribute_name.equals("resultCode")) {
	                	// A non-numeric resultCode throws NumberFormatException out of
	                	// processRoot.
	                	aResult.m_ResultCode = Integer.valueOf(attribute_value);
	                } 
	            } 
				
				processAdapterCode(aParser, aResult);
			}
			else if (name.equals(endTag)) {
					break;
			}
		}
		
		return true;
	}
	
	protected boolean processAdapterCode(XmlPullParser aParser, BctiResult aResult)
			throws XmlPullParserException, IOException {
		String endTag = "Adapter";
		int depth = aParser.getDepth();
		for (;;) {
			String child_name = nextChildElement(aParser, endTag, depth);
			if (child_name == null) {
				break;
			}
			
			processNode(aParser, aResult, child_name);
			
			// The end tag is also passed to processNode before this check; processNode only acts
			// on param, so the end tag stores nothing.
			if (child_name != null && child_name.equals(endTag)) {
				return true;
			} 
		}
		
		return false;
	}
	
	protected boolean processNode(XmlPullParser aParser, BctiResult aResult,String aName)
			throws XmlPullParserException, IOException{
		boolean ok = false;
		
		if (aResult.m_Response!=null) {
			if(aName.equals("param")){
				// A param with a missing or empty name attribute has its text read but not stored;
				// a null response map skips the element and gives false.
				String key = aParser.getAttributeValue(null, "name");
				String value = aParser.nextText();
				if (key != null && !key.equals("")) {
					aResult.m_Response.put(key, value);
					ok = true;
				}			
			}
		}
		
		return ok;
	} 
 

}
