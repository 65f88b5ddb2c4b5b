package com.lanvezo.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lanvezo.client.view.CustomListView;

import org.junit.Test;

import vellelix.code.R;

/** B5 news: the list (news items only, a page at a time) and an item's detail. */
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

		clickItem(list, 1);
		InfoDetailActivity detail = follow(InfoDetailActivity.class);
		waitFor("detail", () -> text(detail, R.id.info_name).equals("曼联主场逆转利物浦"));
		assertEquals("2024-03-02 22:10", text(detail, R.id.info_time));
		assertTrue(text(detail, R.id.info_content).contains("下半场两粒进球锁定胜局"));
	}
}
