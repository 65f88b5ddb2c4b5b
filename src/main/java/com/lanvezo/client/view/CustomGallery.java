package com.lanvezo.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A Gallery that moves on to its next item every few seconds from the start, until
 * cancelAutoSlide; startAutoSlide starts it again.
 */
public class CustomGallery extends Gallery {
	private static final int SLIDE_DELAY = 4000;

	private Runnable m_Slide = new Runnable() {
		public void run() {
			// each banner is as wide as the gallery: move the selection itself, wrapping at the end
			if (getCount() > 1)
				setSelection((getSelectedItemPosition() + 1) % getCount(), true);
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
