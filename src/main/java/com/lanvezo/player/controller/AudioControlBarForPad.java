/*
 * Pad-sized audio control bar that swaps in its own layout and dimensions and manages a row of
 * four buttons acting as a single-selection group. initControllerView finds the buttons and
 * renumbers their ids to their indexes. onClick toggles selection and reports to one
 * OnButtonClickListener. setVisibility animates the parent, attaching button listeners on show and
 * detaching them on hide. curSeleted holds the selected index, or -1 when none is selected.
 */
package com.lanvezo.player.controller;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import vellelix.code.R;

public class AudioControlBarForPad extends AudioControlBar implements
		View.OnClickListener {

	private final String TAG = "AudioControlBarForPad";

	private LinearLayout mCtrlBtnLayout = null;

	private Button btn[] = new Button[4];
	private int curSeleted = -1;

	private OnButtonClickListener mOnButtonClickListener;

	public AudioControlBarForPad(Context context, LinearLayout fl) {
		super(context, fl);

		// Replaces the parent's layout id and size values with pad-specific resources.
		ID_CONTROLLER_VIEW_LAYOUT = R.layout.player_control_bar_for_pad;
		mRadius = mContext.getResources().getDimensionPixelSize(
				R.dimen.video_control_bar_radius_for_pad);
		mSeekerRadius = mContext.getResources().getDimensionPixelSize(
				R.dimen.video_seekbar_radius_for_pad);
		mThumbHeight = mContext
				.getResources()
				.getDimensionPixelSize(R.dimen.handler_volumn_controller_height_for_pad);

		Log.i(TAG, "mRadius = " + mRadius);
		Log.i(TAG, "mSeekerRadius = " + mSeekerRadius);

		animHide.setDuration(450);
		animAppear.setDuration(450);
	}

	@Override
	protected void initControllerView(View v) {
		super.initControllerView(v);

		mCtrlBtnLayout = (LinearLayout) v
				.findViewById(R.id.video_control_button_layout);

		if (mCtrlBtnLayout != null) {
			for (int i = 0; i < btn.length; i++) {
				// 按钮资源 id 连续排列，取到后改用下标作为 id
				btn[i] = (Button) mCtrlBtnLayout.findViewById(i
						+ R.id.audio_control_play_button);

				// After this, each button's id equals its index 0 to 3. onClick reads that id and
				// uses it directly as the selected index in curSeleted.
				btn[i].setId(i);
				btn[i].setSelected(false);
				btn[i].setOnClickListener(this);
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Acts only on a real change: showing an already shown bar, or hiding a hidden one, skips
		// the animation and the listener changes. The parent's visibility is still set in every
		// case.
		if (visibility == View.VISIBLE && (!isShown())) {
			if (animAppear != null) {

				// 显示时重新添加按钮点击监听
				for (int i = 0; i < btn.length; i++) {
					if (btn[i] != null) {
						btn[i].setOnClickListener(this);
					}
				}

				m_llParent.startAnimation(animAppear);
			}

		}

		if ((visibility == View.GONE || visibility == View.INVISIBLE)
				&& isShown()) {
			if (animHide != null) {

				// 隐藏时移除按钮点击监听
				for (int i = 0; i < btn.length; i++) {
					if (btn[i] != null) {
						btn[i].setOnClickListener(null);
					}
				}

				m_llParent.startAnimation(animHide);
			}

		}

		m_llParent.setVisibility(visibility);
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {

		mOnButtonClickListener = l;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		// Without a listener, clicks return early and the selection never changes.
		if (null == mOnButtonClickListener) {
			return;
		}
		// Clicking the selected button clears the selection, while clicking another one first
		// deselects the previous button. Example: with button 2 selected, clicking button 1
		// deselects 2, selects 1, sets curSeleted to 1 and calls onClickListener with id 1.
		if (v.isSelected()) {

			v.setSelected(false);

			curSeleted = -1;

			mOnButtonClickListener.onClickWithCheckedListener(v, id);
		} else {
			clearBtnCheck();

			v.setSelected(true);

			curSeleted = id;

			mOnButtonClickListener.onClickListener(v, id);
		}
	}

	public interface OnButtonClickListener {

		/**
		 * 无check时执行click事件
		 * @param v
		 * @param id
		 */
		public void onClickListener(View v, int id);

		/**
		 * 有check时执行click事件
		 * @param view
		 * @param id
		 */
		public void onClickWithCheckedListener(View view, int id);

	}

	public int getBtnCount() {

		return btn.length;
	}

	public void clearBtnCheck() {
		// With nothing selected (-1), only the reset below runs.
		if (curSeleted >= 0 && curSeleted < btn.length) {
			if (btn[curSeleted] != null) {
				btn[curSeleted].setSelected(false);
			}
		}

		curSeleted = -1;
	}

	public int getCurSeleted() {

		return curSeleted;
	}

	public void setBtnEnabled(boolean b) {

		for (Button button : btn) {

			if (button != null) {
				button.setEnabled(b);
			}

		}
	}

	/**
	 * 设置btn的enabled状态
	 */
	public void setBtnEnabled(int paramInt) {
		// Mode 1 enables the first three buttons, and modes 2 and 3 enable all four. Any other
		// value changes nothing, and no mode disables a button.
		switch (paramInt) {
		case 1:
			this.btn[0].setEnabled(true);
			this.btn[1].setEnabled(true);
			this.btn[2].setEnabled(true);
			return;
		case 2:
		case 3:
			this.btn[0].setEnabled(true);
			this.btn[1].setEnabled(true);
			this.btn[2].setEnabled(true);
			this.btn[3].setEnabled(true);
			return;
		default:
			return;
		}
	}

	public void setBtnEnabled(int paramInt, boolean paramBoolean) {
		// Out-of-range indexes are ignored.
		if ((paramInt >= 0) && (paramInt < this.btn.length)) {
			this.btn[paramInt].setEnabled(paramBoolean);
		}
	}

	public void setBtnText(int paramInt, String paramString) {
		// As above, an index outside 0 to 3 leaves every button unchanged.
		if ((paramInt >= 0) && (paramInt < this.btn.length)) {
			this.btn[paramInt].setText(paramString);
		}
	}
}
