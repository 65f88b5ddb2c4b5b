package com.lanvezo.client.epg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResPool {
	/** Decodes image bytes, scaled down by g_nScaleImage when g_bScaleImage is set; null if they are no image. */
	public static Bitmap BitmapWithBytes(byte[] data) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (GlobalVar.g_bScaleImage)
			opts.inSampleSize = GlobalVar.g_nScaleImage;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
}
