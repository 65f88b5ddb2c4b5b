/*
 * Checks what a tap on a live-list row leads to, depending on login, payment and match status. As
 * in the account tests, the login result is delivered by hand through receiveResult. Login comes
 * either from the real login screen or from writing the Database keys directly. liveList waits
 * until the server's four matches are counted by rows(), which leaves headers and footers out,
 * before any tap.
 */
package com.lanvezo.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.lanvezo.client.util.Database;
import com.lanvezo.player.VPlayerNewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import vellelix.code.R;

/** Live matches: a paid match asks for a login, then for a card. */
public class LiveTest extends Screens {

	/**
	 * Tapping before the four matches arrive would hit an empty list, so every test goes through
	 * this wait.
	 */
	private ListView liveList(LiveActivity live) throws InterruptedException {
		ListView list = (ListView) live.findViewById(R.id.livelistview);
		waitFor("live list", () -> rows(list) == 4);
		return list;
	}

	@Test
	public void paidMatchAsksForLoginThenForACard() throws Exception {
		LiveActivity live = launch(LiveActivity.class);
		clickItem(liveList(live), 1);
		// A paid match with nobody logged in first sends the user to log in.
		Intent login = started(LoginActivity.class);
		LoginActivity screen = open(LoginActivity.class, login);
		type(screen, R.id.ID_EDIT_NAME, "fan@example.com");
		type(screen, R.id.ID_EDIT_PWD, "goal2024");
		click(screen, R.id.ID_BTN_LOGIN);
		waitFor("logged in", screen::isFinishing);
		assertEquals(MoreActivity.RESULT_LOGIN_OK, shadowOf(screen).getResultCode());

		shadowOf(live).receiveResult(login, MoreActivity.RESULT_LOGIN_OK, null);
		// After login the same tap goes on. Without a card, the user gets the buy-card toast and
		// the account screen.
		waitForToast("请购买使用卡");
		started(UserActivity.class);
	}

	@Test
	public void freeMatchPlaysAfterTheLoginItAskedFor() throws Exception {
		LiveActivity live = launch(LiveActivity.class);
		clickItem(liveList(live), 2);
		Intent login = started(LoginActivity.class);
		// Login is set here by writing the Database keys before the result is delivered.
		Database.getInstance().setDB("username", "fan@example.com");
		Database.getInstance().setDB("usercode", "1001");
		shadowOf(live).receiveResult(login, MoreActivity.RESULT_LOGIN_OK, null);
		// Accepting the mobile-data notice must start the player with the match's stream in the
		// 'url' extra.
		press(waitForAlert("亲爱的用户，您当前的网络连接为3G/2G，运营商将按其规则收取相应的费用，建议使用wifi观看百视通英超的相关节目！"),
				DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://media.example/live/m202.m3u8", started(VPlayerNewActivity.class).getStringExtra("url"));
	}

	@Test
	public void matchStatusDecidesWhatATapDoes() throws Exception {
		Database.getInstance().setDB("username", "fan@example.com");
		Database.getInstance().setDB("usercode", "1001");
		LiveActivity live = launch(LiveActivity.class);
		ListView list = liveList(live);
		clickItem(list, 3);
		assertEquals("比赛未开始，敬请期待！", ShadowToast.getTextOfLatestToast());
		clickItem(list, 4);
		assertEquals("比赛已结束，请查看赛事回看！", ShadowToast.getTextOfLatestToast());
		// a free match plays without the card check
		clickItem(list, 2);
		press(waitForAlert("亲爱的用户，您当前的网络连接为3G/2G，运营商将按其规则收取相应的费用，建议使用wifi观看百视通英超的相关节目！"),
				DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://media.example/live/m202.m3u8", started(VPlayerNewActivity.class).getStringExtra("url"));

		// The replay button selects itself and shows the replay list, which loads separately with
		// two entries.
		click(live, R.id.ID_BTN_LOOK_RECALL);
		ListView replays = (ListView) live.findViewById(R.id.replaylistview);
		waitFor("replay list", () -> rows(replays) == 2);
		assertTrue(live.findViewById(R.id.ID_BTN_LOOK_RECALL).isSelected());
	}

	@Test
	public void eachTabKeepsItsMatchesWhenSwitchedBeforeTheLiveListArrives() throws Exception {
		LiveActivity live = launch(LiveActivity.class);
		// Switches to replays right after launch and back again. The live list must still hold its
		// four matches, even if they arrived while the other tab was shown.
		click(live, R.id.ID_BTN_LOOK_RECALL);
		ListView replays = (ListView) live.findViewById(R.id.replaylistview);
		waitFor("replay list", () -> rows(replays) == 2);
		click(live, R.id.ID_BTN_LOOK_LIVE);
		assertEquals(4, rows((ListView) live.findViewById(R.id.livelistview)));
	}
}
