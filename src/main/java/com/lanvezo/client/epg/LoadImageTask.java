package com.lanvezo.client.epg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanvezo.client.util.Logger;
import com.lanvezo.client.util.MD5Tool;
import com.lanvezo.client.util.WebTool;
import com.lanvezo.client.view.ReflectedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Loads one image on the calling thread and keeps its bytes in the cache folder under the MD5 of
 * the URL's path and query, the name DelayedImageView reads.
 */
public class LoadImageTask {
	private static final String TAG = "LoadImageTask";
	private File m_CacheDir;
	private Context m_Context;

	public LoadImageTask(File cacheDir, Context context) {
		m_CacheDir = cacheDir;
		m_Context = context;
	}

	public Drawable doTask(URL url) {
		return doTask(url, false);
	}

	/** The image as a Drawable (mirrored below itself when reflected), or null when it cannot be had. */
	public Drawable doTask(URL url, boolean reflected) {
		byte[] data = WebTool.load(url.toString(), null, new int[1]);
		Bitmap bitmap = data == null || data.length == 0 ? null : ResPool.BitmapWithBytes(data);
		if (bitmap == null)
			return null;
		try {
			FileOutputStream out = new FileOutputStream(new File(m_CacheDir, MD5Tool.MD5Encode(url.getFile())));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.error(TAG, e.toString());
		}
		if (reflected)
			bitmap = ReflectedImageView.createReflectedImage(bitmap);
		return new BitmapDrawable(m_Context.getResources(), bitmap);
	}
}
