/*
 * Turns each image the view receives into a taller bitmap: the original on top and, below it, an
 * upside-down copy of its lower half that fades to transparent. transformBitmap passes the bitmap
 * to the static createReflectedImage, which can also be called directly.
 */
package com.lanvezo.client.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * A DelayedImageView that shows its image with a fading mirror image of its lower half below it.
 */
public class ReflectedImageView extends DelayedImageView {

	public ReflectedImageView(Context context) {
		super(context);
	}

	public ReflectedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Bitmap transformBitmap(Bitmap bitmap) {
		return createReflectedImage(bitmap);
	}

	/** The image on top, its lower half mirrored and fading out below it. */
	public static Bitmap createReflectedImage(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Scaling y by -1 makes createBitmap return the cropped rows upside down, so the row
		// nearest the image's middle ends up at the bottom of the reflection.
		matrix.preScale(1, -1);
		// The crop starts at height / 2 and takes height - height / 2 rows, so an odd height gives
		// the extra row to the reflection: a 101-row image yields a 51-row reflection and a
		// 152-row result.
		Bitmap reflection = Bitmap.createBitmap(bitmap, 0, height / 2, width, height - height / 2, matrix, false);
		Bitmap result = Bitmap.createBitmap(width, height + reflection.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height, null);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		// DST_IN keeps the pixels already drawn but multiplies their alpha by the gradient's,
		// falling from 0x70 at the image's bottom edge to 0 at the result's bottom; the rectangle
		// covers only the reflection, so the original stays opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, result.getHeight(), paint);
		return result;
	}
}
