/*
 * The file copy of the log is shared static state, guarded by the class lock. info, error and
 * debug always go to the Android log, and they add a line to the file only while a writer is open.
 */
package com.lanvezo.client.util;

import android.util.Log;

import com.lanvezo.client.epg.GlobalVar;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes to the Android log and, between open() and close(), also to log/client.log in the cache
 * folder.
 */
public class Logger {
	/**
	 * Null means no file logging, and write then returns at once.
	 */
	private static Writer s_Writer = null;

	/**
	 * A second open while one is open does nothing; the file is opened for appending, so earlier
	 * runs' lines stay.
	 */
	public static synchronized void open() throws IOException {
		if (s_Writer == null) {
			s_Writer = new FileWriter(new File(GlobalVar.GetLogCacheDir(), "client.log"), true);
		}
	}

	public static boolean isInfoEnabled() {
		return true;
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
		write("I", tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
		write("E", tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
		write("D", tag, msg);
	}

	/**
	 * Lines look like "E/Tag: message"; text may stay in the writer's buffer until flush() or
	 * close().
	 */
	private static synchronized void write(String level, String tag, String msg) {
		if (s_Writer == null)
			return;
		try {
			s_Writer.write(level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			Log.e("Logger", e.toString());
		}
	}

	public static synchronized void flush() {
		try {
			if (s_Writer != null)
				s_Writer.flush();
		} catch (IOException e) {
			Log.e("Logger", e.toString());
		}
	}

	public static synchronized void close() {
		try {
			if (s_Writer != null)
				s_Writer.close();
		} catch (IOException e) {
			Log.e("Logger", e.toString());
		}
		// Cleared even when close failed, so later writes are skipped and a new open() makes a
		// fresh writer.
		s_Writer = null;
	}
}
