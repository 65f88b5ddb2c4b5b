/*
 * A view that shows the image for a URI. It first looks for a copy in the local image cache
 * directory, under a name made by MD5Tool.MD5Encode from the URL's file part, and decodes it. If
 * no readable, decodable copy exists, it passes the view and URL to ImageCache.getImage.
 * Subclasses can change cached bitmaps through transformBitmap, and setting any drawable makes the
 * view visible.
 */
package com.lanvezo.client.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.epg.ImageCache;
import com.lanvezo.client.epg.ResPool;
import com.lanvezo.client.util.MD5Tool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class DelayedImageView extends ImageView {
	public static String TAG = "DelayedImageView";

	public DelayedImageView(Context context) {
		super(context);
		init();
	}

	public DelayedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DelayedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		if (getDrawable() == null) {
			requestLayout();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		loadImage(uri);
	}

	synchronized public void loadImage(Uri uri) {
		// Runs with a null URL before the uri check, so it happens even when uri is null.
		ImageCache.getImage(this, null);
		if (uri == null) {
			return;
		}

		File file = null;
		try {
			java.net.URL url = new java.net.URL(uri.toString());
			String fileName = url.getFile();
			file = new File(GlobalVar.GetImageCacheDir(),
					MD5Tool.MD5Encode(fileName));
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		byte[] data = null;
		if (file != null && file.canRead()) {
			BufferedInputStream fis = null;
			try {
				// A file too long for an int-sized array is not read, so loading falls through to
				// the URL.
				if (file.length() <= Integer.MAX_VALUE) { 
					fis = new BufferedInputStream(new FileInputStream(file));
					data = new byte[(int) file.length()];
					fis.read(data);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (data != null) {
				Bitmap bitmap = null;
				try {
					bitmap = ResPool.BitmapWithBytes(data);
				} catch (Exception e) {
					// an undecodable cache file falls back to loading from the URL
				}
				if (bitmap != null) {
					// Only bitmaps decoded from the cache file pass through this hook here.
					bitmap = transformBitmap(bitmap); 
					Resources res = GlobalVar.g_Context.getResources();
					BitmapDrawable bd = new BitmapDrawable(res, bitmap);
					if (bd != null) {
						setImageDrawable(bd);
						setBackgroundDrawable(null);
						return;
					}
				}
			}
		}
		// Reached when the cache file is missing, unreadable or too long, or its bytes fail to
		// decode.
		try {
			java.net.URL url = new java.net.URL(uri.toString());
			ImageCache.getImage(this, url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	protected Bitmap transformBitmap(Bitmap bitmap) {
		return bitmap;
	}

	@Override
	public void setImageDrawable(Drawable d) {
		super.setImageDrawable(d);
		// Any drawable, null included, makes the view visible.
		this.setVisibility(View.VISIBLE);
	}

}
