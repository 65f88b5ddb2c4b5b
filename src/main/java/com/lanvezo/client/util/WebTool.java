package com.lanvezo.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the models. Requests run on the calling thread, and the listener has read the
 * reply before the call returns. It gets the body and the HTTP status, or a null stream when the
 * request fails or the status is not 200.
 */
public class WebTool {
	private static final String TAG = "WebTool";
	private static final int TIMEOUT = 15000;

	public interface WebToolListener {
		void parseStream(InputStream rcvStream, int nRspCode);
	}

	public static void getStreamFromHttp(String url, WebToolListener listener) {
		request(url, null, listener);
	}

	/** POSTs body as application/x-www-form-urlencoded. */
	public static void postStreamFromHttp(String url, byte[] body, WebToolListener listener) {
		request(url, body, listener);
	}

	private static void request(String url, byte[] body, WebToolListener listener) {
		HttpURLConnection conn = null;
		InputStream in = null;
		int code = 0;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK)
				in = conn.getInputStream();
		} catch (IOException e) {
			Logger.error(TAG, url + " " + e);
		}
		try {
			listener.parseStream(in, code);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	/** The body of a 200 answer (POSTed when form is set), or null; status[0] gets the HTTP status. */
	public static byte[] load(String url, byte[] form, final int[] status) {
		final byte[][] body = new byte[1][];
		request(url, form, new WebToolListener() {
			public void parseStream(InputStream rcvStream, int nRspCode) {
				status[0] = nRspCode;
				if (rcvStream == null)
					return;
				try {
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[8192];
					for (int n; (n = rcvStream.read(b)) > 0; )
						buf.write(b, 0, n);
					body[0] = buf.toByteArray();
				} catch (IOException e) {
					Logger.error(TAG, e.toString());
				}
			}
		});
		return body[0];
	}

	/** The body as UTF-8 text, or null when the request fails. */
	public static String get(String url) {
		byte[] body = load(url, null, new int[1]);
		try {
			return body == null ? null : new String(body, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public interface ProgressListener {
		void onProgress(int percent);
	}

	/** Saves a 200 answer's body to file, telling each new percent of its length; false when it fails. */
	public static boolean download(String url, File file, ProgressListener listener) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int done = 0;
			int percent = -1;
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				done += n;
				if (total > 0 && done * 100L / total != percent)
					listener.onProgress(percent = (int) (done * 100L / total));
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			Logger.error(TAG, url + " " + e);
			if (out != null)
				file.delete();
			return false;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	public static boolean isWifiEnable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
