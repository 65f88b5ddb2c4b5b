/*
 * A small state machine in m_nState drives the header bar, and each state selects its label from
 * LABELS. Touch moves go from tap to pull, then release, then refreshing, and only doneRefresh
 * brings the state back to tap. The header's top padding follows half the finger's travel while
 * pulling. The footer stays at height 0 except while a load-more runs, and m_bLoadingMore keeps
 * that to one at a time.
 */
package com.lanvezo.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import vellelix.code.R;

/**
 * A ListView with one pull-to-refresh bar as its header (so item i is at position i+1) and a
 * load-more bar as its footer. Pulling the bar down past its height and letting go, or tapping it,
 * asks the listener to refresh; scrolling to the end while canLoadMore() asks it for more. Each
 * request ends with doneRefresh or doneMore.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * isRefresh is true for the header and false for the footer. onScroll is passed on because
	 * this view keeps the list's scroll listener for itself.
	 */
	public interface CustomListViewListener {
		boolean onRefreshOrMore(CustomListView dynamicListView, boolean isRefresh);

		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		boolean canLoadMore();
	}

	private static final int STATE_TAP = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;
	/**
	 * Indexed by state, so the order must match STATE_TAP through STATE_REFRESHING.
	 */
	private static final int[] LABELS = { R.string.pull_to_refresh_tap_label, R.string.pull_to_refresh_pull_label,
			R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label };

	private CustomListViewListener m_Listener;
	private TextView m_Header;
	private TextView m_Footer;
	private int m_nState;
	private boolean m_bLoadingMore = false;
	/**
	 * -1 means no down point is known; a move without a down takes its own Y as the start.
	 */
	private float m_fDownY = -1;
	private int m_nBarHeight;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_nBarHeight = getResources().getDimensionPixelSize(R.dimen.updatebar_height);
		m_Header = new TextView(context);
		m_Header.setGravity(Gravity.CENTER);
		m_Header.setMinHeight(m_nBarHeight);
		// Not selectable, which is why item positions are shifted by one.
		addHeaderView(m_Header, null, false);
		m_Footer = new TextView(context);
		m_Footer.setGravity(Gravity.CENTER);
		m_Footer.setText("载入中...");
		m_Footer.setHeight(0);
		addFooterView(m_Footer, null, false);
		setState(STATE_TAP);
		// Calls super directly so the list's scroll events always reach this view.
		super.setOnScrollListener(this);
	}

	public void setListener(CustomListViewListener listener) {
		m_Listener = listener;
	}

	private void setState(int state) {
		m_nState = state;
		m_Header.setText(LABELS[state]);
		// In the pull and release states the padding is left as onTouchEvent set it.
		if (state == STATE_TAP || state == STATE_REFRESHING)
			m_Header.setPadding(0, 0, 0, 0);
	}

	private void refresh() {
		setState(STATE_REFRESHING);
		if (m_Listener != null)
			m_Listener.onRefreshOrMore(this, true);
	}

	/**
	 * Also clears the load-more flag and hides the footer.
	 */
	public void doneRefresh() {
		setState(STATE_TAP);
		doneMore();
	}

	public void doneMore() {
		m_bLoadingMore = false;
		m_Footer.setHeight(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_fDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (m_fDownY < 0)
				m_fDownY = ev.getY();
			// Example: the finger moves 300 px down, so the padding becomes 150. With a bar height
			// of 100 that gives release, and a move of 150 gives pull.
			int pull = (int) (ev.getY() - m_fDownY) / 2;
			if (m_nState != STATE_REFRESHING && getFirstVisiblePosition() == 0 && pull > 0) {
				m_Header.setPadding(0, pull, 0, 0);
				setState(pull > m_nBarHeight ? STATE_RELEASE : STATE_PULL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A touch counts as a tap when it moved less than the system touch slop.
			boolean tap = Math.abs(ev.getY() - m_fDownY) < ViewConfiguration.get(getContext()).getScaledTouchSlop();
			m_fDownY = -1;
			// Refreshes after a pull past the bar height, or after a tap on the header while idle
			// at the top. A shorter pull falls back to the tap state.
			if (m_nState == STATE_RELEASE
					|| (m_nState == STATE_TAP && tap && ev.getAction() == MotionEvent.ACTION_UP
							&& getFirstVisiblePosition() == 0 && ev.getY() < m_Header.getBottom()))
				refresh();
			else if (m_nState == STATE_PULL)
				setState(STATE_TAP);
			break;
		}
		// Always passed on, so the list still scrolls normally.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With no listener, no load-more is ever asked for.
		if (m_Listener == null)
			return;
		m_Listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Only once rows are shown beside the bars, and one request at a time.
		if (!m_bLoadingMore && m_nState != STATE_REFRESHING
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount && m_Listener.canLoadMore()) {
			// Set before calling the listener, so scroll events during the call do not ask again;
			// cleared only by doneMore or doneRefresh.
			m_bLoadingMore = true;
			m_Footer.setHeight(m_nBarHeight);
			m_Listener.onRefreshOrMore(this, false);
		}
	}
}
