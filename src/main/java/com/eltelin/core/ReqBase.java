/*
 * Builds a web-service request URL from a host, a service name and a Bundle of string parameters,
 * and parses the XML reply into a BctiResult. Subclasses set m_ServiceName and fill parameters in
 * their constructors, and getUrl then yields the full query URL. For the reply, parse hands an
 * XmlPullParser to processDocument, which descends through processStartElement, processRoot and
 * processResponse; each level uses nextChildElement to step from one direct child to the next.
 * Subclasses can override these hooks to read other tags or to fill a result subtype. Static
 * helpers build the timestamp, digest and cipher-text strings sent as request values.
 */
package com.eltelin.core;

import android.os.Bundle;
import android.util.Log;

import com.eltelin.result.BctiResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ReqBase {
	
	private static String TAG = "ReqBase";
	/**
	 * The four types differ here only in the URL scheme the constructor picks; apart from that,
	 * GET versus POST is only exposed through getType.
	 */
	public static int TYPE_HTTP_GET = 0;
	public static int TYPE_HTTP_POST = 1;	
	public static int TYPE_HTTPS_GET = 2;
	public static int TYPE_HTTPS_POST = 3;
	
	protected int m_Type = TYPE_HTTP_POST;	
	protected String m_ServiceName = null; // must set it in subclass constructor.
	/**
	 * Format with two %s slots, host first and service name second. It stays null when the type is
	 * outside 0..3, and getUrl depends on it.
	 */
	protected String m_ReqFormat = null;
	protected String m_ReqUrl = null;
	/**
	 * Query parameters; encodeUrl reads every value through getString, so each value must be
	 * stored as a String.
	 */
	protected Bundle parameters = null;
	/**
	 * Target that parsing fills in. Subclasses may swap in a subtype in their constructor, which
	 * has to happen before parse is called.
	 */
	protected BctiResult m_BctiResult = null;
	
	
	public ReqBase(int type)
	{
		m_Type = type;
		if(m_Type == TYPE_HTTP_GET || m_Type == TYPE_HTTP_POST)
			m_ReqFormat = "http://%s/Service/%s";
		else if(m_Type == TYPE_HTTPS_GET || m_Type == TYPE_HTTPS_POST)
			m_ReqFormat = "https://%s/Service/%s";
		parameters = new Bundle();
		m_BctiResult = new BctiResult();
	}
	
	public int getType()
	{
		return m_Type;
	}
	
	/**
	 * Decodes the stream with the platform default charset. Returns false if the parser cannot be
	 * created or the XML is malformed; otherwise returns the outcome of processDocument.
	 */
	public boolean parse(InputStream response)
	{
		boolean rslt = true;
		InputStreamReader in = new InputStreamReader(response);
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput( in );						
			rslt = processDocument(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			rslt = false;
		}
		return rslt;
	}
	
	/**
	 * A null array is logged and returns false; otherwise it behaves like the stream overload.
	 */
	public boolean parse(byte[] response)
	{		
		boolean rslt = false;
		if(response == null)
		{
			Log.e(TAG, "response content is empty");
		}
		else
		{
			ByteArrayInputStream input = new ByteArrayInputStream(response);
			InputStreamReader in = new InputStreamReader(input);
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput( in );						
				rslt = processDocument(parser);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				rslt = false;
			}
		}
		return rslt;
	}
		
	/**
	 * Walks the events until END_DOCUMENT and hands each START_TAG to processStartElement. Because
	 * that method accepts only "Root", the first element must be Root, or the walk stops with
	 * false.
	 */
	protected boolean processDocument(XmlPullParser parser)
	{
		boolean rslt = true;
		try{
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Resets the flag on every event, so text or end events never carry over a false
				// value.
				rslt = true;
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						rslt = processStartElement(parser, m_BctiResult);
						break;
				}
				eventType = parser.next();
				
				// After Root has been consumed, next() normally reaches END_DOCUMENT here. A false
				// result also stops the walk early.
				if(eventType == XmlPullParser.END_DOCUMENT || !rslt)
					break;
			}			
		} catch(XmlPullParserException ex) {
			ex.printStackTrace();
			rslt = false;
		} catch (IOException e) {
			e.printStackTrace();
			rslt = false;
		}
		return rslt;
	}
	
	/**
	 * Only a tag named "Root" is processed, and any other name returns false. A non-numeric
	 * ResultCode raises NumberFormatException inside processRoot, which also yields false.
	 */
	protected boolean processStartElement(XmlPullParser parser, BctiResult rslt)
	{
		String tag = "Root";
		boolean bResult = false;
		
		if (rslt != null && parser.getName().equals(tag)) 
		{
			try {
				bResult = processRoot(parser, rslt);
			}catch(NumberFormatException e) {
				e.printStackTrace();
				bResult = false;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				bResult = false;
			} catch (IOException e) {
				e.printStackTrace();
				bResult = false;
			}
		}
		return bResult;
	}
	
	protected boolean processEndElement(XmlPullParser parser, String tag)
	{
		return false;
	}
	
	protected void printType(int type)
	{
	}
	
	// return found child tag, the parent tag when its end tag is reached, or null at end of document
	protected String nextChildElement(XmlPullParser parser, String tag, int depth) throws XmlPullParserException, IOException
	{
		String rslt = tag;
		boolean bFound = false;		
		
		int eventType = parser.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					// Only start tags exactly one level below the parent count, so grandchildren
					// are skipped.
					if(parser.getDepth() == (depth+1))
					{
						rslt = parser.getName();
						bFound = true;
					}
					break;
				case XmlPullParser.END_TAG:
					// The parent's end tag is matched by name alone, not by depth. Unconsumed
					// children are scanned through until this end tag is seen.
					if(parser.getName().equals(tag))
					{
						bFound = true;
						rslt = tag;
					}
					break;
			}
			
			if(bFound)
				break;
			else
				eventType = parser.next();
		}	

		// Returns null if the document runs out before a child or the closing tag is found.
		// Callers treat null as a failure.
		if(eventType == XmlPullParser.END_DOCUMENT)
		{
			rslt = null;
			Log.e(TAG, "fatal error: no end tag of "+tag);
		}
		return rslt;
	}
	
	/**
	 * Records Root's depth and loops until nextChildElement returns "Root", which means Root's end
	 * tag. Result and Response children are handled, and other children are skipped. The return
	 * values of the handlers do not change bOK, which becomes false only if the document ends
	 * early.
	 */
	protected boolean processRoot(XmlPullParser parser, BctiResult rslt) throws XmlPullParserException, IOException, NumberFormatException
	{
		boolean bOK = true;		
		int depth = parser.getDepth();
		String tag;		
		
		do
		{
			tag = nextChildElement(parser, "Root", depth);
			if(tag == null)
			{
				bOK = false;
				break;
			}
				
			if(tag.equals("Result"))
				processResultCode(parser, rslt);
			else if(tag.equals("Response"))
				processResponse(parser, rslt);	
			
		}while(!tag.equals("Root"));		
		
		return bOK;
	}
	
	/**
	 * Same loop one level deeper. UserToken and UserID text is stored in the result under the
	 * tag's own name.
	 */
	protected boolean processResponse(XmlPullParser parser, BctiResult rslt) throws XmlPullParserException, IOException
	{
		boolean bOK = true;
		int depth = parser.getDepth();
		String tag;	
		
		do
		{
			tag = nextChildElement(parser, "Response", depth);
			if(tag == null)
			{
				bOK = false;
				break;
			}
			
			if(tag.equals("UserToken"))
				processSimpleElement(parser, rslt, tag);
			else if(tag.equals("UserID"))
				processSimpleElement(parser, rslt, tag);
			
		}while(!tag.equals("Response"));
		
		return bOK;
	}
	
	/**
	 * Copies ResultCode and ResultMsg from the attributes. For example, ResultCode="0" sets
	 * m_ResultCode to 0, while "abc" throws NumberFormatException to the caller.
	 */
	protected boolean processResultCode(XmlPullParser parser, BctiResult rslt) throws XmlPullParserException, IOException, NumberFormatException
	{
		boolean bOK = true;
		int count = parser.getAttributeCount();
		
		for(int i=0; i<count; i++)
		{
			String attribName = parser.getAttributeName(i);
			String attribText = parser.getAttributeValue(i);
			if(attribName.equals("ResultCode"))
				rslt.m_ResultCode = Integer.valueOf(attribText);
			else if(attribName.equals("ResultMsg"))
				rslt.m_ResultMsg = attribText;
		}
		
		// Steps past the start tag; for an empty <Result/> this lands on its end tag, and the next
		// nextChildElement call moves on from there.
		parser.next();
		return bOK;		
	}
	
	/**
	 * Stores text only when the very next event is TEXT. It returns false for an empty element or
	 * when m_Response is null.
	 */
	protected boolean processUserToken(XmlPullParser parser, BctiResult rslt) throws XmlPullParserException, IOException
	{
		boolean bOK = false;
		
		if (rslt.m_Response!=null)
		{
			int eventType = parser.next();
			if(eventType == XmlPullParser.TEXT)
			{
				rslt.m_Response.put("UserToken", parser.getText());
				bOK = true;
			}
		}
		return bOK;
	}
	
	protected boolean processUserId(XmlPullParser parser, BctiResult rslt) throws XmlPullParserException, IOException
	{
		boolean bOK = true;
		if (rslt.m_Response!=null)
		{
			// nextText returns the element's text and leaves the parser on its end tag. It throws
			// if the element contains child elements.
			String text = parser.nextText();
			rslt.m_Response.put("UserID", text);
			bOK = true;
		}
		else
			bOK = false;
		return bOK;
	}
	
	/**
	 * Generic form of the UserToken/UserID readers, keyed by tag. With a null or empty tag, the
	 * text is still consumed but nothing is stored.
	 */
	protected boolean processSimpleElement(XmlPullParser parser, BctiResult rslt, String tag) throws XmlPullParserException, IOException
	{
		boolean bOK = false;
		if (rslt.m_Response!=null)
		{
			String text = parser.nextText();
			if(tag!=null && !tag.equals(""))
			{
				rslt.m_Response.put(tag, text);
				bOK = true;
			}
		}
		return bOK;	
	}
	
	public BctiResult getResult()
	{
		return m_BctiResult;
	}
	
	public String getUrl(String adr)
	{
		String rslt = String.format(m_ReqFormat, adr, m_ServiceName);	
		rslt += "?" + encodeUrl(parameters);
		return rslt;
	}
	
	/**
	 * Returns sysTime plus the local milliseconds elapsed since loginTime. For example, sysTime
	 * 1000000, loginTime 500000 and a current time of 500300 give 1000300. It falls back to the
	 * local time when sysTime is 0 or the clock reads earlier than loginTime.
	 */
	public static long getTimeStamp(long sysTime, long loginTime)
	{
		long rslt = 0;
		long curTime = new Date().getTime();
		if(sysTime == 0)
		{
			Log.e(TAG, "sysTime is empty, set TimeStamp = currentTime");
			rslt = curTime;
		}
		else
		{
			long sysTime1 = Long.valueOf(sysTime).longValue();
			long loginTime1 = loginTime;
			
			if(curTime < loginTime1)
			{
				Log.e(TAG, "fatal failure: curTime < loginTime, set TimeStamp = currentTime");
				rslt = curTime;
			}
			else
			{				
				long gap = curTime - loginTime1;
				rslt = sysTime1 + gap; // system time passed 
			}
		}
		
		return rslt;
	}
	
	public static String convertToHEX(byte[] data)
	{
	    String rslt="";
	    for (int i=0; i<data.length; i++)
	    {
	    	// Masking avoids sign extension, so byte -1 becomes 255 and "ff" rather than a
	    	// negative value.
	    	int v = data[i] & 0xFF;
	    	String subRslt = Integer.toHexString(v);
	    	// Pads to two digits, so {0x0A, 0xFF} gives "0AFF". An empty array gives "".
	    	if(subRslt.length() == 1)
	    		subRslt = '0' + subRslt;
	    	rslt += subRslt.toUpperCase();
	    }
	    return rslt;
	}
	
	/**
	 * Returns the 32-character lowercase hex MD5 of the default-charset bytes, or null if MD5 is
	 * unavailable.
	 */
	public static String encryptMD5(String password)
	{
		String rslt = null;
		try {				
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(password.getBytes());
			String out = ReqBase.convertToHEX(md5.digest());
			rslt = new String(out.toLowerCase());
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		return rslt;
	}
	
	/**
	 * The key is the hex SHA text of userId, whose first 8 bytes form the DES key. Returns
	 * uppercase hex cipher text, or null if an input is null or any crypto step fails.
	 */
	public static String encryptDES(String userId, String password)
	{
		String rslt = null;
		if(userId != null && password != null)
		{
			try {
				String key = ReqBase.encryptSHA(userId);							
				SecretKey dKey = ReqBase.genKey_DES(key);		
				rslt = ReqBase.encrypt(dKey, password, "DES");
			} catch (InvalidKeyException e) {				
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {				
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {				
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {				
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {				
				e.printStackTrace();
			} catch (BadPaddingException e) {				
				e.printStackTrace();
			}
		}
		return rslt;
	}
	
	/**
	 * Same key text as encryptDES, but its first 24 bytes form a DESede key. With PKCS5 padding, a
	 * 10-byte password pads to 16 bytes, which gives 32 hex characters.
	 */
	public static String encrypt3DES(String userId, String password)
	{
		String rslt = null;
		if(userId != null && password != null)
		{
			try {
				String key = ReqBase.encryptSHA(userId);		
				SecretKey dKey = ReqBase.genKey_DESede(key);		
				rslt = ReqBase.encrypt(dKey, password, "DESede/ECB/PKCS5Padding");
			} catch (NoSuchAlgorithmException e) {				
				e.printStackTrace();
			} catch (InvalidKeyException e) {				
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {				
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {				
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {				
				e.printStackTrace();
			} catch (BadPaddingException e) {				
				e.printStackTrace();
			}
		}
		return rslt;
	}
	
	/**
	 * Uses SHA1, which does not zero-pad userId before hashing, so the same userId gives a
	 * different key than encrypt3DES.
	 */
	public static String encrypt3DESV2(String userId, String password)
	{
		String rslt = null;
		if(userId != null && password != null)
		{
			try {
				String key = ReqBase.SHA1(userId);		
				SecretKey dKey = ReqBase.genKey_DESede(key);	
				rslt = ReqBase.encrypt(dKey, password, "DESede/ECB/PKCS5Padding");
			} catch (NoSuchAlgorithmException e) {				
				e.printStackTrace();
			} catch (InvalidKeyException e) {				
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {				
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {				
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {				
				e.printStackTrace();
			} catch (BadPaddingException e) {				
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return rslt;
	}
	
	/**
	 * Returns the 40-character uppercase hex SHA-1 of the default-charset bytes.
	 */
	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash;
        md.update(text.getBytes());
        sha1hash = md.digest();
        return convertToHex(sha1hash);
    }

	private static String convertToHex(byte[] data) { 
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) { 
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            // The loop body runs twice per byte, high nibble first. For example, 0x3C appends '3'
            // and then 'C', giving the same output as convertToHEX.
            do { 
                if ((0 <= halfbyte) && (halfbyte <= 9)) 
                    buf.append((char) ('0' + halfbyte));
                else 
                    buf.append((char) ('A' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while(two_halfs++ < 1);
        } 
        return buf.toString();
    } 
	
	/**
	 * Right-pads the text with '0' to 24 characters before hashing; for example, "abc" is hashed
	 * as "abc" followed by 21 zeros. "SHA" is the standard alias for SHA-1, giving 40 hex
	 * characters. A null key returns null.
	 */
	public static String encryptSHA(String key) throws NoSuchAlgorithmException
	{
		String rslt = null;
		if(key != null)
		{
			int keyLen = key.length();
			if(keyLen < 24)
			{
				for(int i=0; i<(24-keyLen); i++)
					key += "0";
			}
			
			MessageDigest sha = MessageDigest.getInstance("SHA");
			sha.update(key.getBytes());
			rslt = ReqBase.convertToHEX(sha.digest());
			keyLen = rslt.length();
			if(keyLen < 24)
			{
				for(int i=0; i<(24-keyLen); i++)
					rslt += "0";
			}
		}
		
		return rslt;
	}
	
	/**
	 * DESedeKeySpec uses the first 24 bytes and throws InvalidKeyException if there are fewer.
	 */
	public static SecretKey genKey_DESede(String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException
	{
		DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		SecretKey secretKey = keyFactory.generateSecret(dks);
		return secretKey;
	}
	
	/**
	 * DESKeySpec uses the first 8 bytes and throws InvalidKeyException if there are fewer.
	 */
	public static SecretKey genKey_DES(String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException
	{
		DESKeySpec dks = new DESKeySpec(key.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(dks);
		return secretKey;
	}
	
	/**
	 * Encrypts the default-charset bytes of password with the named transformation and returns the
	 * cipher text as uppercase hex.
	 */
	public static String encrypt(SecretKey secretKey, String password, String mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException
	{
		Cipher cipher = Cipher.getInstance(mode);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] data = password.getBytes();
		byte[] bytes = cipher.doFinal(data);

		String result = ReqBase.convertToHEX(bytes);

		return result;
	}
	
	/**
	 * Null gives "". Each pair is encoded with the single-argument URLEncoder.encode, which uses
	 * the platform default charset and turns spaces into '+'. A null or non-String value becomes
	 * an empty value, so "a b" is sent as "a+b" and null as "".
	 */
	public static String encodeUrl(Bundle parameters) {
        if (parameters == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : parameters.keySet()) {
            if (first) first = false; else sb.append("&");
            sb.append(URLEncoder.encode(key) + "=" +
                    URLEncoder.encode(parameters.getString(key)==null ? "" : parameters.getString(key)));
        }
        return sb.toString();
    }
}
