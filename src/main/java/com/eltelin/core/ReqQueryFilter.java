/*
 * Fetches the filter list from the QueryFilter service with a plain HTTP POST, using ReqBase only
 * for its URL encoder. getFilterList runs the whole chain. doHttpPost builds the URL, reads the
 * full body, strips a UTF-8 byte order mark and prepends an XML declaration. parse feeds those
 * bytes to a pull parser. processDocument then walks the events and hands a filter start tag to
 * BCTI_ParseUtil.processFilterList, which fills the filterList field.
 */
package com.eltelin.core;

import android.os.Bundle;
import android.util.Log;

import com.eltelin.BCTI_Filter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ReqQueryFilter
{
	public static final String TAG = "ReqQueryFilter";
	private static final String PARAM_FORMAT = "?UserGroup=%s";
	private static final String m_ReqFormat = "http://%s/Service/%s";

	/**
	 * When true, the request URL is logged and the response body is printed to standard output
	 * before and after the mark is stripped.
	 */
	boolean bDebug = false;

	String m_ServerAdr;
	String m_ServiceName;
	Bundle parameters;

	/**
	 * Set only by a successful filter parse. When a fetch or parse fails, it keeps its earlier
	 * value, which is null before the first success.
	 */
	List<BCTI_Filter> filterList;

	public ReqQueryFilter(String Type, String ServerAdr, String UserGroup)
	{
		m_ServerAdr = ServerAdr;
		m_ServiceName = "QueryFilter";

		parameters = new Bundle();
		parameters.putString("UserGroup", UserGroup);

		// Type is optional: a null Type leaves the key out of the request instead of sending it.
		if (Type != null)
			parameters.putString("Type", Type);
	}

	public void setDebug(boolean debug)
	{
		bDebug = debug;
	}

	/**
	 * Runs a synchronous network request on every call, so it blocks the calling thread. It
	 * returns the stored list, which may be null.
	 */
	public List<BCTI_Filter> getFilterList()
	{
		byte[] rsp = doHttpPost();
		parse(rsp);

		return filterList;
	}

	private String getUrl()
	{
		String url = String.format(m_ReqFormat, m_ServerAdr, m_ServiceName);

		url += "?";
		url += ReqBase.encodeUrl(parameters);

		return url;
	}

	private byte[] doHttpPost()
	{
		// Without a server address no request is made, and parse then receives a null response.
		if (m_ServerAdr == null)
			return null;

		DefaultHttpClient httpClient = new DefaultHttpClient();

		byte[] buf;
		try
		{
			if (bDebug)
			{
				String value = getUrl();
				Log.d(TAG, value);
			}

			HttpPost req = new HttpPost(getUrl());
			HttpResponse rsp = httpClient.execute(req);

			HttpEntity entity = rsp.getEntity();
			byte[] tmp = new byte[1024];
			InputStream is = entity.getContent();
			OutputStream os = new ByteArrayOutputStream();
			int ret = -1;
			// Copies the body in 1024-byte chunks until read reports the end of the stream.
			while ((ret = is.read(tmp)) != -1)
			{
				os.write(tmp, 0, ret);
			}
			String content = os.toString();

			if (bDebug)
			{
				System.out.println(content);
			}

			// 去除BOM字节顺序标记
			buf = filterBOM(content.getBytes());
			// The bytes are decoded again after the mark is removed, so the declaration is
			// prepended to text that no longer starts with it.
			content = new String(buf);
			content = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + content;

			if (bDebug)
			{
				System.out.println(content);
			}
			return content.getBytes();

		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			// Runs on success and on failure alike to release the client's connections. Caught
			// exceptions are printed and fall through to return null.
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

	private byte[] filterBOM(byte[] buf)
	{
		// For example, the 5-byte buffer EF BB BF 3C 61 becomes the 2 bytes 3C 61. Buffers shorter
		// than 3 bytes, or without the mark, are returned as they are.
		if ((buf.length >= 3) && (buf[0] == (byte) 0xEF) && (buf[1] == (byte) 0xBB)
				&& (buf[2] == (byte) 0xBF))
		{
			int newLength = buf.length - 3;
			byte[] newBuf = new byte[newLength];
			for (int i = 0; i < newLength; i++)
			{
				newBuf[i] = buf[i + 3];
			}
			return newBuf;
		} else
			return buf;
	}

	private boolean parse(byte[] response)
	{
		if (response == null)
		{
			Log.e(TAG, "response content is empty");
			return false;
		}

		XmlPullParserFactory f;
		XmlPullParser parser;
		ByteArrayInputStream is = new ByteArrayInputStream(response);
		InputStreamReader sr = new InputStreamReader(is);

		try
		{
			f = XmlPullParserFactory.newInstance();
			parser = f.newPullParser();

			parser.setInput(sr);

			return processDocument(parser);
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	private boolean processDocument(XmlPullParser parser)
	{
		// Moves one event at a time and stops at END_DOCUMENT or as soon as a start tag handler
		// returns false. Parser or I/O exceptions end the walk with false.
		boolean rc = true;

		try
		{
			while (true)
			{
				switch (parser.getEventType())
				{
				case XmlPullParser.START_DOCUMENT:
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					rc = processStartElement(parser);
					break;
				}

				if ((parser.next() == XmlPullParser.END_DOCUMENT)
						|| (rc == false))
					break;
			}
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
			return false;
		} catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		return rc;
	}

	private boolean processStartElement(XmlPullParser parser)
	{
		String name = parser.getName();

		// Only a tag named filter is handled. Any other name leaves rc false, and that stops
		// processDocument.
		boolean rc = false;
		try
		{
			if (name.equals("filter"))
			{
				filterList = BCTI_ParseUtil.processFilterList(parser);
				rc = true;
			}
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
			rc = false;
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
			rc = false;
		} catch (IOException e)
		{
			e.printStackTrace();
			rc = false;
		}

		return rc;
	}
}
