package com.lanvezo.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

/**
 * A Gallery that moves on to its next item every few seconds from the start, until
 * cancelAutoSlide; startAutoSlide starts it again.
 */
public class CustomGallery extends Gallery {
	private static final int SLIDE_DELAY = 4000;

	private Runnable m_Slide = new Runnable() {
		public void run() {
			if (getCount() > 1)
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			postDelayed(this, SLIDE_DELAY);
		}
	};

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		startAutoSlide();
	}

	public void startAutoSlide() {
		removeCallbacks(m_Slide);
		postDelayed(m_Slide, SLIDE_DELAY);
	}

	public void cancelAutoSlide() {
		removeCallbacks(m_Slide);
	}
}
