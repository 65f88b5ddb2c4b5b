/*
 * Covers the More menu and the screens it opens. The first test checks that each menu row starts
 * its screen; the rest launch their screen directly. Server-filled lists are waited on with
 * rows(), which leaves headers and footers out. Feedback goes through the contact alert and must
 * then be listed after the service's own notes.
 */
package com.lanvezo.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vellelix.code.R;

/** The More menu, feedback, recommended apps, help and about. */
public class MoreTest extends Screens {

	@Test
	public void menuRowsOpenTheirScreens() throws Exception {
		MoreActivity more = launch(MoreActivity.class);
		ListView menu = (ListView) more.findViewById(R.id.listview);
		assertEquals("用户登录", ((TextView) menu.getChildAt(0).findViewById(R.id.ID_TXT_TITLE)).getText().toString());
		Class<?>[] screens = {LoginActivity.class, LikeActivity.class, FeedbackActivity.class, HelpActivity.class,
				AboutActivity.class};
		// Row i must start screens[i]. started() consumes each intent, so every click is checked
		// against a fresh one.
		for (int row = 0; row < screens.length; row++) {
			clickItem(menu, row);
			started(screens[row]);
		}
	}

	@Test
	public void sentFeedbackAppearsInTheList() throws Exception {
		FeedbackActivity feedback = launch(FeedbackActivity.class);
		ListView list = (ListView) feedback.findViewById(R.id.listview);
		waitFor("the service's notes", () -> rows(list) == 2);

		type(feedback, R.id.backinfoContent, "回放能否加快进度？");
		click(feedback, R.id.backinfoSendBtn);
		// The send click must show the contact alert at once, and the address is typed into it
		// before confirming.
		AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) contact.findViewById(R.id.backinfoEmail)).setText("fan@example.com");
		press(contact, DialogInterface.BUTTON_POSITIVE);
		waitForToast("您的反馈我们已经收到");
		waitFor("own feedback listed", () -> rows(list) == 3);
		// Sending must also empty the content field.
		assertEquals("", text(feedback, R.id.backinfoContent));
		// Laid out 2000 pixels tall so that every row exists as a child view. The child index
		// skips the headers, and +2 is the third row: the new feedback after the two notes.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		assertEquals("回放能否加快进度？",
				((TextView) list.getChildAt(list.getHeaderViewsCount() + 2).findViewById(R.id.backinfo_detail)).getText().toString());
	}

	@Test
	public void feedbackMustBeOneTo140Characters() throws Exception {
		FeedbackActivity feedback = launch(FeedbackActivity.class);
		click(feedback, R.id.backinfoSendBtn);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// 141 characters is one over the limit and is refused. 140 passes and opens the contact
		// alert.
		type(feedback, R.id.backinfoContent, "好".repeat(141));
		click(feedback, R.id.backinfoSendBtn);
		assertEquals("反馈内容不得超过140个字", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.backinfoContent, "好".repeat(140));
		click(feedback, R.id.backinfoSendBtn);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void recommendedAppOpensItsDownload() throws Exception {
		LikeActivity like = launch(LikeActivity.class);
		ListView list = (ListView) like.findViewById(R.id.listview);
		waitFor("apps", () -> rows(list) == 2);
		// The tap at position 2 must start a view intent for that app's download link.
		clickItem(list, 2);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://downloads.example/apps/movies.apk", open.getDataString());
	}

	@Test
	public void helpAndAboutShowTheServersTexts() throws Exception {
		HelpActivity help = launch(HelpActivity.class);
		waitFor("help", () -> text(help, R.id.ID_TXT_INFO).contains("1. 直播需要登录并拥有使用卡。"));
		assertEquals("帮助", text(help, R.id.top_title));
		AboutActivity about = launch(AboutActivity.class);
		waitFor("about", () -> text(about, R.id.ID_TXT_INFO).startsWith("百视通英超 1.0.0\n"));
	}
}
