/*
 * Lets the user drag a list down to reveal a header bar and start a refresh. Every touch passes
 * through dispatchTouchEvent into a GestureDetector whose onScroll feeds half the vertical drag
 * into move, which shifts the shared offset mPading (zero when closed, negative when pulled) and
 * steps the STATE_ machine. On up or cancel, release hands a distance to Flinger, whose frames
 * call move again to slide the bar shut or to header height, where the UpdateHandle fires. The
 * header is child 0 and the content at index 1 is cast to AdapterView; the client ends a refresh
 * with endUpdate.
 */
package vellelix.code.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import vellelix.code.R;

/**
 * @ClassName: PullDownView
 * @Description: 下拉滚动类
 */
public class PullDownView extends FrameLayout implements
		GestureDetector.OnGestureListener, Animation.AnimationListener {
	/**
	 * @constructor 下拉滚动构造方法1
	 */
	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
        // Called in the constructor so the bar becomes child 0, and a content view added
        // afterwards sits at index 1, the index the touch, layout and draw code read.
        addUpdateBar();
	}

	/**
	 * @constructor 下拉滚动构造方法2
	 */
	public PullDownView(Context context) {
		super(context);
		init();
        addUpdateBar();
	}

	/**
	 * Header height in pixels, read from a dimension by init in every constructor and shared by
	 * all instances; a pull at least this far switches to the release-to-update states.
	 */
	public static int MAX_LENGHT = 0;
	/**
	 * Always one of the STATE_ constants below.
	 */
	private int mState = STATE_CLOSE;
	private View mUpdateBar;
	private ImageView mArrow;
	private ProgressBar mProgressBar;
	private TextView mTitle;
	private TextView mTitleTime;
	private View mDivider;
	private Animation mAnimationUp;
	private Animation mAnimationDown;
	private String mDate;
	private UpdateHandle mUpdateHandle;
	private Drawable arrowup;
	private Drawable arrowdown;
	/**
	 * Vertical offset applied to both children: 0 when closed, negative while pulled, so -40 shows
	 * the content 40 px lower; move clamps it to at most 0.
	 */
	private int mPading;

	public static final int NEWS = 0;
	public static final int DISCUSS = 1;
	public static final int PICS = 2;
	public static final int PUSH_LIST = 3;

	/**
	 * @Description: 关闭状态
	 */
	public static final int STATE_CLOSE = 1;
	/**
	 * @Description: 打开状态
	 */
	public static final int STATE_OPEN = 2;
	/**
	 * @Description: 打开可松状态
	 */
	public static final int STATE_OPEN_RELEASE = 3;
	/**
	 * @Description: 打开到最大状态
	 */
	public static final int STATE_OPEN_MAX = 4;
	/**
	 * @Description: 打开到最大可松状态
	 */
	public static final int STATE_OPEN_MAX_RELEASE = 5;
	/**
	 * @Description: 更新状态
	 */
	public static final int STATE_UPDATE = 6;
	/**
	 * @Description: 更新并且要滚动
	 */
	public static final int STATE_UPDATE_SCROLL = 7;

	private GestureDetector mDetector = new GestureDetector(this);

	/**
	 * Drives the release animations by calling move with fromTouch false on each frame.
	 */
	private Flinger mFlinger = new Flinger();

	/**
	 * @Title: dispatchTouchEvent
	 * @Description: 分发触摸事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event first, so onScroll can move the bar before the child gets
		// the event.
		boolean consumed = mDetector.onTouchEvent(ev);

		switch (ev.getAction()) {
		// On up and cancel the detector's result is replaced, so consumed is true exactly when the
		// bar was still pulled (mPading < 0).
		case MotionEvent.ACTION_UP:
			consumed = release();
			break;
		case MotionEvent.ACTION_CANCEL:
			consumed = release();
			break;
		}
		// while scrolling to the update position the event is kept here
		if ((mState == STATE_UPDATE_SCROLL) && (getChildAt(1).getTop() != 0)) {
			return true;
		}
		// While a refresh runs with the bar at rest the child gets events unchanged, so the list
		// can still scroll; an upward drag in this state turns it into STATE_UPDATE_SCROLL inside
		// move.
		if (mState == STATE_UPDATE) {
			return super.dispatchTouchEvent(ev);
		}
		// Both checks are needed: once the content is back at top 0, events reach the child
		// normally even if the drag moved the bar.
		if ((consumed
				|| mState == STATE_OPEN
				|| mState == STATE_OPEN_MAX
				|| mState == STATE_OPEN_MAX_RELEASE || mState == STATE_OPEN_RELEASE)
				&& (getChildAt(1).getTop() != 0)) {
			// the child only sees a cancel while the bar is pulled
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * @Title: release
	 * @Description: 结束滚动
	 */
	private boolean release() {
		boolean consumed;

		consumed = false;

		// Only a pulled bar is animated; with mPading at 0 the up event passes through as not
		// consumed.
		if (mPading < 0) {

			switch (mState) {

			// No break here, so an open bar always falls into the close animation; for example
			// mPading -30 with a header of 60 becomes STATE_OPEN_RELEASE and slides 30 px back to
			// 0.
			case STATE_OPEN: {
				if (Math.abs(mPading) < MAX_LENGHT) {
					mState = STATE_OPEN_RELEASE;
				}
			}

			case STATE_OPEN_RELEASE: {
				scrollToClose();
				break;
			}

			// Empty, so it falls into STATE_OPEN_MAX and both max states scroll to the update
			// position.
			case STATE_OPEN_MAX_RELEASE: {
			}

			case STATE_OPEN_MAX: {
				mState = STATE_OPEN_MAX_RELEASE;
				scrollToUpdate();
				break;
			}

			}
			// Set even for states without a case, such as STATE_UPDATE, so an up after dragging an
			// updating bar is still withheld from the child.
			consumed = true;
		}
		return consumed;
	}

	/**
	 * @Title: onDown
	 * @Description: 按下
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * @Title: onFling
	 * @Description: 滚动
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The result is unused, since dispatchTouchEvent overwrites consumed with release on the
		// up event that reports a fling.
		return true;
	}

	/**
	 * @Title: onLongPress
	 * @Description: 长按
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * @Title: onScroll
	 * @Description: 滚动
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		float f1;
		float f2;

		// distanceX and distanceY are the previous minus the current position, so a drag down
		// gives a negative distanceY; these are their absolute values.
		f1 = distanceX <= 0 ? -distanceX : distanceX;
		f2 = distanceY <= 0 ? -distanceY : distanceY;

		// A mostly horizontal drag contributes no vertical movement; otherwise the movement keeps
		// its sign, negative for a drag down.
		if (f1 >= f2) {

			f2 = 0;
		} else {

			f2 = distanceY;
		}

		// Halving makes the bar follow the finger at half speed: a 20 px drag down gives -10.
		f2 *= 0.5;

		boolean consumed = false;
		AdapterView child = (AdapterView) getChildAt(1);
		
		boolean atTop = false;

		// An empty list or a missing child never pulls the bar.
		if (child != null && child.getCount() != 0) {

			// The list counts as at its top only when item 0 is visible and its top edge is at 0.
			atTop = (child.getFirstVisiblePosition() == 0);

			if (atTop) {
				View view = child.getChildAt(0);

				if (view != null) {
					atTop = view.getTop() == 0;
				}
			}

			// Ignore the drag unless it goes down at the very top, or the bar is already pulled,
			// in which case drags either way move it.
			if (!(f2 < 0 && atTop) && mPading >= 0) {

				return consumed;
			}

			consumed = move(f2, true);

			return consumed;
		}
		return consumed;
	}

	/**
	 * @Title: onShowPress
	 * @Description: 按住
	 */
	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * @Title: onSingleTapUp
	 * @Description: 单击
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * @Title: onLayout
	 * @Description: 拨动
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		View child0 = (View) getChildAt(0);

		// Both children start at -mPading; dispatchDraw then shifts the header up by MAX_LENGHT so
		// it sits right above the content.
		child0.layout(0, -mPading, getMeasuredWidth(), MAX_LENGHT
				- mPading);

		View child1 = (View) getChildAt(1);

		if (child1 != null) {
			child1.layout(0, -mPading, getMeasuredWidth(),
					getMeasuredHeight() - mPading);
		}
	}

	/**
	 * Adds f to mPading and advances the state machine; touch calls (fromTouch true) react to the
	 * finger, Flinger calls (false) finish a release animation.
	 */
	private boolean move(float f, boolean fromTouch){
		
		boolean flag = true;

		// While updating, a further pull down is ignored, but an upward touch switches to
		// STATE_UPDATE_SCROLL so the bar can be pushed away.
		if (mState == STATE_UPDATE) {
			if (f < 0) {

				flag = true;

				return flag;
			} else if (fromTouch) {

				mState = STATE_UPDATE_SCROLL;
			}
		}

		if (mState == STATE_UPDATE_SCROLL) {
			if (f < 0) {
				// Caps the pull during an update: with a header of 60 and mPading -60, f -5
				// returns without moving.
				if (-mPading >= MAX_LENGHT) {
					flag = true;
					return flag;
				}
			}
		}

		// The compound assignment truncates toward zero: mPading -10 plus f -2.7 gives -12, and f
		// -0.5 at 0 leaves 0.
		mPading += f;
		// Clamped so the content never goes above its resting position.
		if (this.mPading > 0) {
			mPading = 0;
		}

		if (fromTouch) {

			 // Touch transitions: crossing MAX_LENGHT swaps STATE_OPEN and STATE_OPEN_MAX and
			 // rotates the arrow; touching during a release animation returns to dragging.
			 switch(mState)
	            {
	            case STATE_OPEN_MAX_RELEASE: 
	            case STATE_OPEN_RELEASE:
	                if(Math.abs(mPading) < MAX_LENGHT)
	                {

	    				mState = STATE_OPEN;

	                    mProgressBar.setVisibility(View.INVISIBLE);
	                    mArrow.setVisibility(View.VISIBLE);
	                    mArrow.startAnimation(mAnimationDown);
	                }
	                else
	                {

	    				mState = STATE_OPEN_MAX;

	                    mProgressBar.setVisibility(View.INVISIBLE);
	                    mArrow.setVisibility(View.VISIBLE);
	                    mArrow.startAnimation(mAnimationUp);
	                }
	                break;

	            case STATE_CLOSE: 
	                if(mPading < 0)
	                {

	    				mState = STATE_OPEN;

	                    mProgressBar.setVisibility(View.INVISIBLE);
	                    mArrow.setVisibility(View.VISIBLE);
	                }
	                break;
	            case STATE_OPEN: 
	                if(Math.abs(mPading) >= MAX_LENGHT)
	                {
	
	    				mState = STATE_OPEN_MAX;
	
	                    mProgressBar.setVisibility(View.INVISIBLE);
	                    mArrow.setVisibility(View.VISIBLE);
	                    mArrow.startAnimation(mAnimationUp);
	                }

	                if(mPading == 0)
	                {

	    				mState = STATE_CLOSE;
	                }
	                 break;
	            case STATE_OPEN_MAX:     
	                if(Math.abs(mPading) < MAX_LENGHT)
	                {

	    				mState = STATE_OPEN;

	                    mProgressBar.setVisibility(View.INVISIBLE);
	                    mArrow.setVisibility(View.VISIBLE);
	                    mArrow.startAnimation(mAnimationDown);
	                }
	                break;
	            case STATE_UPDATE: 
	            case STATE_UPDATE_SCROLL: 
	                 if(mPading == 0)
	                {
	    				mState = STATE_CLOSE;
	                }         
	            default: 
	                break;
	            } 
			// Any touch that brings the offset to 0 closes the bar, whatever the state.
			if (mPading == 0) {
				mState = STATE_CLOSE;
			}
			invalidate();
		} else {
		     // On the first animation frame after a release past header height the state becomes
		     // STATE_UPDATE and onUpdate is called, so the callback fires as the bar starts
		     // settling, not when it stops.
		     if(mState == STATE_OPEN_MAX_RELEASE)
			 {
			     mState = STATE_UPDATE;
			     
			     if(mUpdateHandle != null)
			     {
	             	mUpdateHandle.onUpdate();
			     }
			 }
			 else if(mState == STATE_UPDATE && mPading == 0)
			 {

    			 mState = STATE_CLOSE;
			 }
			 else if(mState == STATE_OPEN_RELEASE && mPading == 0)
			 {

				 mState = STATE_CLOSE;
			 }
			 else if(mState == STATE_UPDATE_SCROLL && mPading == 0)
			 {

				 mState = STATE_CLOSE;
			 }
			 invalidate();
		}

		return flag;
	}

	private void scrollToClose() {
		// The distance is the whole pull: mPading -30 scrolls the Scroller from 0 to -30, whose
		// deltas add 30 and bring mPading to 0.
		mFlinger.startUsingDistance(-mPading, 300);
	}

	private void scrollToUpdate() {
		// Stops at header height: mPading -80 with a header of 60 gives distance 20, ending at
		// -60.
		mFlinger.startUsingDistance(-mPading - MAX_LENGHT, 300);
	}

	/**
	 * @Title: dispatchDraw
	 * @Description: 刷新
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			// Positions and texts set below are applied after the children are drawn, so they show
			// on the next frame; any exception thrown here is swallowed.
			super.dispatchDraw(canvas);

			View child0 = this.getChildAt(0);
			View child1 = this.getChildAt(1);

			if (child1 == null || child0 == null) {
				return;
			}

			// A null date is shown as empty.
			if (this.mDate == null) {
				mDate = "";
			}

			int top;
			switch (mState) {
			case STATE_CLOSE: {
				child0.setVisibility(View.INVISIBLE);
				// Closed: the header is hidden and the content snapped back to the top.
				child1.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
				return;

			}
			case STATE_OPEN:
			case STATE_OPEN_RELEASE: {
				// Reading the current top turns an absolute target into a relative offset: the
				// content goes to -mPading, the header to -MAX_LENGHT - mPading.
				top = child1.getTop();
				child1.offsetTopAndBottom(-mPading - top);
				child0.setVisibility(View.VISIBLE);
				top = child0.getTop();
				child0.offsetTopAndBottom(-PullDownView.MAX_LENGHT - mPading
						- top);
				mTitle.setText(this.getResources().getString(
						R.string.pull_down_to_update));
				mTitleTime.setText(mDate);
				break;
			}

			case STATE_OPEN_MAX:
			case STATE_OPEN_MAX_RELEASE: {
				top = child1.getTop();
				child1.offsetTopAndBottom(-mPading - top);
				child0.setVisibility(View.VISIBLE);
				top = child0.getTop();
				child0.offsetTopAndBottom(-PullDownView.MAX_LENGHT - mPading
						- top);
				mTitle.setText(this.getResources().getString(
						R.string.release_to_update));
				mTitleTime.setText(mDate);
				break;

			}
			case STATE_UPDATE_SCROLL:
			case STATE_UPDATE: {
				top = child1.getTop();
				child1.offsetTopAndBottom(-mPading - top);
				child0.setVisibility(View.VISIBLE);
				top = child0.getTop();
				this.mProgressBar.setVisibility(View.VISIBLE);
				this.mArrow.setVisibility(View.INVISIBLE);
				this.mTitle.setText(this.getResources().getString(
						R.string.updateing));
				mTitleTime.setText(mDate);
				child0.offsetTopAndBottom(-MAX_LENGHT - mPading - top);
				// Requests another draw, so frames keep coming for as long as an update state
				// lasts.
				invalidate();
				break;
			}

			}
		} catch (Exception e) {
		}

	}

	/**
	 * @Title: onAnimationEnd
	 * @Description: 动画结束
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// After a rotation the arrow image is replaced by the one matching the state at that
		// moment.
		if (mState == STATE_OPEN || mState == STATE_OPEN_RELEASE)
			mArrow.setImageDrawable(arrowdown);
		else
			mArrow.setImageDrawable(arrowup);
	}

	/**
	 * @Title: onAnimationRepeat
	 * @Description: 动画重复
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * @Title: onAnimationStart
	 * @Description: 动画开始
	 */
	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * @Title: endUpdate
	 * @Description: 结束更新
	 */
	public void endUpdate() {
		// Finishes a refresh: a bar already pushed away just closes, otherwise it slides to 0 and
		// move sets STATE_CLOSE when mPading reaches 0.
		if (mPading == 0) {

			mState = STATE_CLOSE;
		} else {

			scrollToClose();
		}
	}

	/**
	 * @Title: setUpdateHandle
	 * @Description: 更新设置
	 */
	public void setUpdateHandle(UpdateHandle handle) {
		mUpdateHandle = handle;
	}

	/**
	 * @Title: setUpdateDate
	 * @Description: 更新日期
	 */
	public void setUpdateDate(String date) {
		mDate = date;
	}

	/**
	 * Opens the bar in the updating state.
	 */
	public void update() {
		// Shows the bar two pixels past header height, -62 for a header of 60; the move(-1, true)
		// that follows returns at the STATE_UPDATE_SCROLL cap without changes, and onUpdate is not
		// called.
		mPading = -MAX_LENGHT - 2;
		mState = STATE_UPDATE_SCROLL;
		invalidate();
		move(-1, true);
	}

	/**
	 * @ClassName: UpdateHandle
	 * @Description: 主接口
	 */
	public static interface UpdateHandle {
		public void onUpdate();
	}

	/**
	 * @Title: addUpdateBar
	 * @Description: 添加更新条
	 */
    private void addUpdateBar()
    {

        mAnimationUp = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_up);
        // This view listens to both rotations so onAnimationEnd can swap the arrow image.
        mAnimationUp.setAnimationListener(this);        
        mAnimationDown = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_down);
        mAnimationDown.setAnimationListener(this);
        mUpdateBar = LayoutInflater.from(getContext()).inflate(R.layout.vw_update_bar, null);

        addView(mUpdateBar); 
        mArrow     = (ImageView)(mUpdateBar.findViewById(R.id.arrow_pic));
        arrowup = getResources().getDrawable(R.drawable.update_arrow_up);
        arrowdown = getResources().getDrawable(R.drawable.update_arrow_down);
        mProgressBar = (ProgressBar)(mUpdateBar.findViewById(R.id.updating_ProgressBar));
        // The progress bar, arrow and divider start hidden; move shows the arrow once the bar is
        // pulled.
        mProgressBar.setVisibility(View.INVISIBLE);
        
        mTitle     = (TextView)(mUpdateBar.findViewById(R.id.tv_update_text));
        mTitleTime       = (TextView)(mUpdateBar.findViewById(R.id.tv_update_time));
        mDivider   = (View)(mUpdateBar.findViewById(R.id.iv_update_divider)); 
        mArrow.setVisibility(View.INVISIBLE);
        mDivider.setVisibility(View.INVISIBLE);
    }
    
	/**
	 * @Title: Flinger
	 * @Description: 冲动
	 */
	private class Flinger implements Runnable {
		/**
		 * Scroller used only along x, as a one-dimensional counter of the distance left.
		 */
		private Scroller mScroller;
		private int mLastFlingX;

		public Flinger() {
			mScroller = new Scroller(getContext());
		}

		private void startCommon() {
			// Removes a pending frame so two animations never feed move at once.
			removeCallbacks(this);
		}

		public void run() {

			Scroller scroller;
			boolean flag;
			int i;
			int j;

			scroller = this.mScroller;
			flag = scroller.computeScrollOffset();

			i = scroller.getCurrX();

			// Delta since the last frame; move runs even on the final frame so the last step is
			// applied before stopping.
			j = mLastFlingX - i;
			move(j, false);
			if (!flag) {
				removeCallbacks(this);
				return;
			}

			mLastFlingX = i;

			post(this);

		}

		public void startUsingDistance(int distance, int duration) {
			// A zero distance posts nothing, so no frame calls move.
			if (distance == 0) {
				return;
			}

			startCommon();

			mLastFlingX = 0;
			mScroller.startScroll(0, 0, -distance, 0, duration);
			post(this);
		}
	}
	/**
	 * @Title: init
	 * @Description: 方法初改
	 */
    private void init()
    {

        // Overwrites the shared static with this context's dimension each time a view is built.
        MAX_LENGHT = getResources().getDimensionPixelSize(R.dimen.updatebar_height);
        setDrawingCacheEnabled(false);  
        setBackgroundDrawable(null);          
        setClipChildren(false);
        mDetector.setIsLongpressEnabled(true); 
    }
	/**
	 * @Title: initOtherSkin
	 * @Description: 初始化其他皮肤
	 * @param resId
	 */
	public void initOtherSkin(int resId) {

	}

}
