/*
 * Shows a four-page introduction whose pages are swapped as background images of one layout.
 * Horizontal drags on the root view are summed into scrollingOffset by a GestureDetector; on
 * finger up a right drag moves back a page and a left drag moves forward, while a left drag or tap
 * on the last page starts ViewVedios. Back asks whether to exit.
 */
package vellelix.code.ui;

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

public class RookieLeaderActivity extends BroadcastActivity {
	private LinearLayout r;
	private final int DIALOG_EXIT_CONF = 3;
	private Drawable rookielead_first;
	private Drawable rookielead_second;
	private Drawable rookielead_third;
	private Drawable rookielead_fourth;
	private GestureDetector gestureDetector;
	private final int right = 10;
	/**
	 * Current page, 0 to 3.
	 */
	private int touch_index = 0;
	/**
	 * Sum of horizontal drag since the last reset; positive means the finger moved right.
	 */
	private int scrollingOffset = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rookielead);

		rookielead_first = getResources().getDrawable(
				R.drawable.rookielead_first);
		rookielead_second = getResources().getDrawable(
				R.drawable.rookielead_second);
		rookielead_third = getResources().getDrawable(
				R.drawable.rookielead_third);
		rookielead_fourth = getResources()
				.getDrawable(R.drawable.rookielead_four);
		// Needs the content view set above, since it reads the root of the inflated layout.
		init();
		setAccomplishTopBar();
	}

	private void init() {
		gestureDetector = new GestureDetector(RookieLeaderActivity.this,
				gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		ViewGroup topView = (ViewGroup) findViewById(android.R.id.content);
		View rootView = topView.getChildAt(0);
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This listener only overrides onDown and onScroll, and the inherited tap and
				// fling callbacks return false, so an up usually reaches the branch below.
				boolean isClicked = gestureDetector.onTouchEvent(event);

				// events handled by the gesture detector are ignored here
				if (isClicked)
					return false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A drag right goes back one page; the offset is reset in the else branch
					// below, which runs because the offset is not negative.
					if (scrollingOffset > 0) {
						if (touch_index > 0) {
							touch_index--;
							updatePage();
						}
					}
					if (scrollingOffset < 0) {
						// A drag left goes forward, or starts ViewVedios from page 3.
						if (touch_index != 3) {
							touch_index++;
							updatePage();
							scrollingOffset = 0;
						} else {
							scrollingOffset = 0;
							Intent intent = new Intent(
									RookieLeaderActivity.this, ViewVedios.class);
							startActivity(intent);
						}
					} else {
						// Reached by a drag right or a tap; on page 3 only a tap leaves the index
						// above 2 and starts ViewVedios.
						if (touch_index > 2) {
							Intent intent = new Intent(
									RookieLeaderActivity.this, ViewVedios.class);
							startActivity(intent);
						}
						scrollingOffset = 0;
					}
				}
				return false;
			}

		});
		// An empty click listener makes the root clickable, so it claims the down event and keeps
		// receiving the moves and the up that the touch listener needs.
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		r = (LinearLayout) this.findViewById(R.id.rookielead_relativelayout);
	}

	private void updatePage() {
		if (touch_index == 0) {

			r.setBackgroundDrawable(rookielead_first);
		} else if (touch_index == 1) {
			r.setBackgroundDrawable(rookielead_second);
		} else if (touch_index == 2) {
			r.setBackgroundDrawable(rookielead_third);
		} else {
			// Any index above 2 shows the fourth page.
			r.setBackgroundDrawable(rookielead_fourth);
		}

	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onDown(MotionEvent e) {
			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// The int offset truncates each step: from 0, a distanceX of -0.6 adds 0.6 and leaves
			// 0.
			scrollingOffset -= distanceX;
			return true;
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and asks whether to exit instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onFinish(int which) {
				Intent intent = new Intent(this, ViewVedios.class);
				startActivity(intent);
			
	}

	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData) {
		// Returns false for every message; this screen handles none.
		return false;
	}

	/**
	 * @Description:  设置顶部的标题栏
	 */
	public void setAccomplishTopBar()
	{
		
	}
}
