/*
 * Three-page intro shown full screen, where horizontal swipes change the background of
 * rookielead_relativelayout and moving past the last page starts MainTabActivity. A
 * GestureDetector adds each scroll's distance into scrollingOffset. When the finger lifts, the
 * root view's touch listener reads the sign of that offset to step touch_index between 0 and 2.
 * The back key asks for the DIALOG_EXIT_CONF dialog instead of leaving.
 */
package com.lanvezo.client.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import vellelix.code.R;

public class RookieLeaderActivity extends BaseActivity {

	private GestureDetector gestureDetector;
	private LinearLayout r;
	private Drawable rookielead_1;
	private Drawable rookielead_2;
	private Drawable rookielead_3;

	private final int DIALOG_EXIT_CONF = 3;
	private final int right = 10;

	/**
	 * Current page, kept between 0 and 2 by the lift handling.
	 */
	private int touch_index = 0;
	/**
	 * Sum of scroll movement since the last reset: positive means the finger moved right, negative
	 * means it moved left.
	 */
	private int scrollingOffset = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.rookielead);
		
		rookielead_1 = getResources().getDrawable(R.drawable.rookielead1);
		rookielead_2 = getResources().getDrawable(R.drawable.rookielead2);
		rookielead_3 = getResources().getDrawable(R.drawable.rookielead3);
		

		init();
		setAccomplishTopBar();
	}

	private void init() {
		gestureDetector = new GestureDetector(this, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		ViewGroup topView = (ViewGroup) findViewById(android.R.id.content);
		View rootView = topView.getChildAt(0);
		rootView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Events the detector reports as handled return early; the lift below is acted on
				// only when the detector does not claim it.
				if (gestureDetector.onTouchEvent(event))
					return false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// Example: dragging 40 px right on page 1 gives an offset of +40, so the index
					// drops to 0. The offset stays positive and is reset in the else branch below.
					if (scrollingOffset > 0 && touch_index > 0) {
						touch_index--;
						updatePage();
					}
					
					if (scrollingOffset < 0) {
						if (touch_index == 2) {
							scrollingOffset = 0;
							Intent intent = new Intent(RookieLeaderActivity.this,MainTabActivity.class);
							startActivity(intent);	
						} 
						else {
							touch_index++;
							updatePage();
							scrollingOffset = 0;
						}
					}
					else {
						// A lift with no net movement on the last page also opens the main screen,
						// since the index is still 2.
						if (touch_index > 1){
							Intent intent = new Intent(RookieLeaderActivity.this,MainTabActivity.class);
							startActivity(intent);
							}
						scrollingOffset = 0;
					 }
				}
				return false;
			}
		});

		rootView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		r = (LinearLayout) findViewById(R.id.rookielead_relativelayout);
	}

	private void updatePage() {
			// Any index above 1 shows the third image.
			if (touch_index == 0)
				r.setBackgroundDrawable(rookielead_1);
			else if (touch_index == 1)
				r.setBackgroundDrawable(rookielead_2);
			else
				r.setBackgroundDrawable(rookielead_3);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(DIALOG_EXIT_CONF);
			ret = true;
		} 
		else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	private void onFinish(int command) {
		Intent intent = new Intent(RookieLeaderActivity.this,MainTabActivity.class);
		startActivity(intent);
	}

	public void setAccomplishTopBar() {
		
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		public boolean onDown(MotionEvent e) {
			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
			// distanceX is the previous x minus the current x, so a leftward drag of 30 px adds
			// -30 and points to the next page.
			scrollingOffset -= distanceX;
			return true;
		}
	};
}
