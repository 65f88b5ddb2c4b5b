/*
 * Sends a request object to a configured host and hands the response bytes back to that object to
 * parse. reqService picks the transport from the request's type. The POST path builds the URL from
 * the host address through the request's getUrl, reads the whole response body into memory, drops
 * a leading UTF-8 byte order mark, and returns whatever the request's parse reports.
 */
package com.eltelin.core;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class BctiService {
	public static String TAG = "BctiService"; 
	 
	private static boolean bDebug = false;

	/**
	 * Base address passed to each request's getUrl; when it is null or empty, doHttpPost returns
	 * false without sending anything.
	 */
	private String m_ServiceHostAdr = null;

	public BctiService(String aServiceHostAdr) {
		this.m_ServiceHostAdr = aServiceHostAdr; 
	}
	
	public void enableDebug(boolean apDebug) {
		BctiService.bDebug = apDebug;
	}
	
	public boolean reqService(ReqBase aReq) {
		boolean ok = false;
		if (aReq == null) {
			return ok;
		}
		// A null request gives false, and so does any type other than POST or GET.
		int iType = aReq.getType();		
		if (iType == ReqBase.TYPE_HTTP_POST) {
			ok = doHttpPost(aReq);
		}
		else if (iType == ReqBase.TYPE_HTTP_GET) {
			ok = doHttpGet(aReq);
		}
		return ok;
	}
	
	private boolean doHttpGet(ReqBase aReq) {
		return false;
	}
	
	@SuppressWarnings("deprecation")
	private boolean doHttpPost(ReqBase aReq) {
		boolean ok = false;
		 
		if (!TextUtils.isEmpty(this.m_ServiceHostAdr)) {
			
			// A new client is made for each call, and its connection manager is shut down in the
			// finally block whether the request completes or throws.
			DefaultHttpClient client = new DefaultHttpClient();
			
			try {
				HttpPost post = new HttpPost(aReq.getUrl(this.m_ServiceHostAdr));
				HttpResponse resp = client.execute(post); 
				
				HttpEntity body = resp.getEntity();
			
				byte[] buff = new byte[1024];
				InputStream in = body.getContent();
				OutputStream out = new ByteArrayOutputStream();
				int length = 0;
				while ((length = in.read(buff)) != -1) { 
					out.write(buff, 0, length);
				}
				
				 
				byte[] content = ((ByteArrayOutputStream) out).toByteArray();
				byte[] perfectContent = filterBOM(content);

				ok = aReq.parse(perfectContent);
				 
			
			} catch (ClientProtocolException e) {
				// Protocol and I/O failures are printed and leave ok false.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
		return ok;
	}
	
	// Strips a leading UTF-8 byte order mark (EF BB BF), if present.
	private static byte[] filterBOM(byte[] raw) {
		byte[] filtedStr = raw;				
		if (raw.length >= 3 && 
			raw[0] == (byte)0xEF &&
			raw[1] == (byte)0xBB &&
			raw[2] == (byte)0xBF ) {
					
			// Example: EF BB BF 41 42 gives size 2 and the copy 41 42; input shorter than three
			// bytes, or input without the mark, is returned as is.
			int size = raw.length - 3;
			filtedStr = new byte[size];
			for (int i = 0; i < size; ++i) {
				filtedStr[i] = raw[i+3];
			}
		}
		return filtedStr; 
	}
 	 
	
}
