package com.lanvezo.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.lanvezo.client.view.CustomListView;

import org.junit.Test;

import vellelix.code.R;

/** News: the list (news items only, a page at a time, a pull reloads) and an item's detail. */
public class InfoTest extends Screens {

	@Test
	public void newsListPagesAndOpensTheDetail() throws Exception {
		InfoActivity info = launch(InfoActivity.class);
		ListView list = (ListView) info.findViewById(R.id.listview);
		// pages of three, a picture set left out; the list asks for the second page while its end shows
		waitFor("two pages", () -> rows(list) == 5);
		assertTrue(info.canLoadMore());
		info.onRefreshOrMore((CustomListView) list, false);
		waitFor("last page", () -> rows(list) == 6);
		assertFalse(info.canLoadMore());
		// a pull well past the bar's height from the top reloads from the first page
		int bar = info.getResources().getDimensionPixelSize(R.dimen.updatebar_height);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			long now = SystemClock.uptimeMillis();
			list.onTouchEvent(MotionEvent.obtain(now, now, action, 100, action == MotionEvent.ACTION_DOWN ? 5 : 5 + 3 * bar, 0));
		}
		waitFor("first pages again", () -> rows(list) == 5 && info.canLoadMore());

		clickItem(list, 1);
		InfoDetailActivity detail = follow(InfoDetailActivity.class);
		waitFor("detail", () -> text(detail, R.id.info_name).equals("曼联主场逆转利物浦"));
		assertEquals("2024-03-02 22:10", text(detail, R.id.info_time));
		assertTrue(text(detail, R.id.info_content).contains("下半场两粒进球锁定胜局"));
	}
}
