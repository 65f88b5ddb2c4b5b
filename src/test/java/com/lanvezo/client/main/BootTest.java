/*
 * Walks MainActivity's boot path under different installed versions and checks what follows: the
 * update alert and its download, the first-run guide, the splash ad, and the tab screen. Each
 * version is set through Robolectric's package manager shadow before launch. Most tests end by
 * checking the next started intent, so the order of screens is part of what is tested. One test
 * also seeds the 'version' preference before launch.
 */
package com.lanvezo.client.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;
import vellelix.code.R;

/** Boot (update, splash ad, first-run guide), then the tabs and exit. */
public class BootTest extends Screens {

	@Test
	public void newerVersionAsksToUpdateAndDownloadsIt() throws Exception {
		// this install is older than the release the server names
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
		// 0.9.0 is below the 1.0.0 that the server names, so the update alert appears.
		MainActivity main = launch(MainActivity.class);
		AlertDialog update = waitForAlert("1.0.0: live and replay schedule, news");
		assertEquals("optional update can be put off", View.VISIBLE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		press(update, DialogInterface.BUTTON_POSITIVE);
		// Accepting starts the download at once, and the info text shows this before any bytes
		// arrive.
		assertEquals("正在下载安装包...", text(main, R.id.ID_TXT_INFO));

		// The install intent comes only after the download ends, which is why the progress bar
		// already reads 100 when it is checked.
		waitFor("install started", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("download progress", 100, ((ProgressBar) main.findViewById(R.id.ID_PROGRESS)).getProgress());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file that the intent points at must match the server's package byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(StubServer.DATA, "client/upgrade/lanvezo-1.0.0.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void installBelowTheServersMinimumCannotPutTheUpdateOff() throws Exception {
		// 0.8.0 is expected to be below the server's minimum, unlike 0.9.0 in the test above, so
		// Cancel is hidden.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.8.0";
		launch(MainActivity.class);
		AlertDialog update = waitForAlert("1.0.0: live and replay schedule, news");
		assertEquals("forced update: no Cancel", View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void firstStartOfAVersionShowsTheGuideThenTheTabs() throws Exception {
		launch(MainActivity.class);
		// On the first start of this version, the screen that boot starts is the guide.
		waitFor("boot ends", () -> shadowOf(app).peekNextStartedActivity() != null);
		RookieLeaderActivity guide = follow(RookieLeaderActivity.class);
		View pages = ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		// Three left swipes page through the guide, and after the last one it starts the tabs.
		for (int page = 0; page < 3; page++) {
			swipeLeft(pages);
		}
		started(MainTabActivity.class);

		// the next start of the same version shows the server's splash ad (a tap opens its page),
		// then goes straight to the tabs
		MainActivity main = launch(MainActivity.class);
		ImageView ad = main.findViewById(R.id.imageView1);
		// The ad is loaded from the server, so the test waits for a bitmap and compares it with
		// the server's file.
		waitFor("splash ad", () -> ad.getDrawable() instanceof BitmapDrawable);
		assertTrue(((BitmapDrawable) ad.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeFile(new File(StubServer.DATA, "client/img/splash.png").getPath())));
		assertTrue(ad.performClick());
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.example/ad/index.html", page.getDataString());
		waitFor("boot ends", () -> shadowOf(app).peekNextStartedActivity() != null);
		started(MainTabActivity.class);
	}

	@Test
	public void anUpdateFrom0_9To0_10ShowsTheGuide() throws Exception {
		// The stored 0.9.0 differs from the installed 0.10.0, so the guide is expected. As plain
		// text, '0.10.0' would sort before '0.9.0'.
		app.getSharedPreferences("com.lanvezo.client", 0).edit().putString("version", "0.9.0").commit();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.10.0";
		launch(MainActivity.class);
		AlertDialog update = waitForAlert("1.0.0: live and replay schedule, news");
		// 0.10.0 is still below 1.0.0, so the optional update alert comes first and is put off
		// with Cancel.
		press(update, DialogInterface.BUTTON_NEGATIVE);
		waitFor("boot ends", () -> shadowOf(app).peekNextStartedActivity() != null);
		follow(RookieLeaderActivity.class);
	}

	@Test
	public void tabsSwitchAndBackAsksOnceMoreBeforeLeaving() throws Exception {
		MainTabActivity tabs = launch(MainTabActivity.class);
		// The first tab's activity is current right after launch.
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof VideoActivity);
		click(tabs, R.id.tab_button2);
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof LiveActivity);
		assertTrue(tabs.findViewById(R.id.tab_button2).isSelected());
		click(tabs, R.id.tab_button4);
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MoreActivity);

		// the tab leaves Back to the tabs; a second Back within 2 s ends the process
		// (MainApplication.systemExit): stop short of it
		assertTrue(tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// A single Back gives the warning toast and leaves the tabs open.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertTrue(!tabs.isFinishing());
	}

	/**
	 * Sends a down, two moves and an up along the view's middle row, from x 250 to x 100 over 60
	 * ms: a 150-pixel leftward drag.
	 */
	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		int y = view.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 180, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y, 0));
	}
}
