/*
 * Walks the older screens from start-up onward: the first-run guide, the splash ad, update prompts
 * and download, and the home page with banners and paged channel lists. It then covers free and
 * paid playback, live, news with read marks, search, sharing and exit. Screens run their requests
 * through Manager against StubServer, so each step waits with settle or next for the reply before
 * checking. Screens drop a tap that comes within a second of the last, so pause sleeps between
 * taps. next consumes started activities one by one, in start order.
 */
package vellelix.code.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.lanvezo.client.view.CustomGallery;
import com.lanvezo.player.SysPlayer;
import com.lanvezo.player.VPlayer;

import stubserver.StubServer;

import vellelix.code.R;
import vellelix.code.kernel.DbMng;
import vellelix.code.kernel.Manager;

/** The older screens' jobs, from ViewLoading on, against the stand-in server. */
public class OldScreensTest extends OldScreens {

    static Intent next(Activity activity) throws InterruptedException {
        // Waits until the activity has started something, then takes that intent off the queue so
        // the following call sees the next start.
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Screens drop taps that come within a second of the last one. */
    static void pause() throws InterruptedException {
        // Sleeps in real time, 50 ms past the one-second window, so the next tap is not dropped.
        Thread.sleep(1050);
    }

    static void tapRow(ListView list, int position) {
        // Unlike the tapRow in OldScreens, this passes a bound row view as the clicked view, so a
        // handler that reads the clicked row gets one.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void bootShowsTheGuideOnFirstRunThenOpensHomeWithTheInitAnswer() throws Exception {
        // A null intent starts ViewLoading as a launch, and on first run it goes to
        // RookieLeaderActivity.
        Intent guide = next(open(ViewLoading.class, null));
        assertEquals(RookieLeaderActivity.class.getName(), guide.getComponent().getClassName());
        RookieLeaderActivity leader = open(RookieLeaderActivity.class, guide);
        leader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the guide shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the next start of the same version shows the server's splash ad (a tap opens its page), then home
        ViewLoading splash = open(ViewLoading.class, null);
        ImageView ad = splash.findViewById(R.id.imageView1);
        settle(() -> ad.getBackground() instanceof BitmapDrawable);
        // the served image (Robolectric decodes a stream's size, not its pixels)
        Bitmap shown = ((BitmapDrawable) ad.getBackground()).getBitmap();
        Bitmap served = BitmapFactory.decodeFile(new File(StubServer.DATA, "client/img/splash.png").getPath());
        assertEquals(served.getWidth() + "x" + served.getHeight(), shown.getWidth() + "x" + shown.getHeight());
        ad.performClick();
        // The ad tap starts its page first. Home is the next start, carrying feedback 1, and
        // Manager's _isSysPlayer reads 1 after init.
        Intent page = next(splash);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.example/ad/index.html", page.getDataString());
        Intent home = next(splash);
        assertEquals(ViewVedios.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("feedback"));
        assertEquals("1", Manager._GetObject().m_datas._isSysPlayer);
    }

    /** Starts as an install of the given version (the init request carries it). */
    static ViewLoading bootAs(String version) {
        // Sets the installed versionName through the package manager shadow, then reinitialises
        // Manager before ViewLoading opens, so the change is in place before start-up uses it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = version;
        Manager._GetObject().inIt(RuntimeEnvironment.getApplication());
        return open(ViewLoading.class, null);
    }

    @Test
    public void newerVersionAsksToUpdateThenDownloadsWithProgressAndInstalls() throws Exception {
        // below the server's minimum the update cannot be put off
        int before = shown();
        bootAs("0.8.0");
        AlertDialog forced = dialogAfter(before);
        assertEquals("1.0.0: live and replay schedule, news", text(forced));
        // At 0.8.0 the negative button is hidden, so the update cannot be put off; at 0.9.0 below,
        // it is visible.
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        before = shown();
        ViewLoading boot = bootAs("0.9.0");
        AlertDialog update = dialogAfter(before);
        assertEquals(View.VISIBLE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        ok(update);
        // Accepting switches the info text to the download message straight away.
        assertEquals("正在下载安装包...", ((TextView) boot.findViewById(R.id.ID_TXT_INFO)).getText().toString());
        Intent install = next(boot);
        // By the time the install intent is started, the progress bar shows 100.
        assertEquals(100, ((ProgressBar) boot.findViewById(R.id.ID_PROGRESS)).getProgress());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file handed to the installer has the same bytes as the served package.
        assertArrayEquals(Files.readAllBytes(new File(StubServer.DATA, "client/upgrade/lanvezo-1.0.0.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    ViewVedios home() throws InterruptedException {
        ViewVedios home = open(ViewVedios.class, null);
        // Waits until view 0xD8 + 3 exists; 0xD8 itself is the first row view, clicked and read
        // below.
        settle(() -> home.findViewById(0xD8 + 3) != null);
        return home;
    }

    @Test
    public void homeShowsChannelsBannersRowsThumbnailsAndPagedChannelLists() throws Exception {
        ViewVedios home = home();
        ViewGroup tabs = home.findViewById(R.id.ID_LAN_MU);
        assertEquals(4, tabs.getChildCount());
        assertEquals("精彩集锦", ((Button) tabs.getChildAt(1)).getText().toString());
        CustomGallery gallery = home.findViewById(R.id.ID_GALLERY);
        assertEquals(3, ((GalleryAdapter) gallery.getAdapter()).getRealSize());
        int shown = gallery.getSelectedItemPosition();
        // idleFor moves the looper's clock four seconds, during which the banner advances one
        // place: a selection at p becomes p + 1.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(shown + 1, gallery.getSelectedItemPosition());
        View firstRow = home.findViewById(0xD8).findViewById(R.id.ID_IMG);
        Drawable placeholder = firstRow.getBackground();
        // Compares by identity: the thumbnail loads asynchronously and replaces the placeholder
        // drawable.
        settle(() -> firstRow.getBackground() != placeholder);

        // View 0x10 + 1 switches the list to a channel. Its first page gives 6 rows, of which row
        // 5 has view type 1 and loads the next page when tapped.
        home.findViewById(0x10 + 1).performClick();
        ListView list = home.findViewById(R.id.ID_LIST);
        settle(() -> list.getAdapter().getCount() == 6);
        assertEquals(1, list.getAdapter().getItemViewType(5));
        // The channel click came less than a second ago, so the tap would be dropped without this
        // wait.
        pause();
        tapRow(list, 5);
        settle(() -> list.getAdapter().getCount() == 11);
        // After the second page, position 5 holds item 2006 where the loading row was.
        assertEquals("2006", ((Bundle) list.getAdapter().getItem(5)).getString("contentId"));
        assertDateOnceOnARecycledRow(list);
    }

    /** A row bound again into a view that showed another row shows its own date and length once. */
    static void assertDateOnceOnARecycledRow(ListView list) {
        // Binds row 0, then binds row 1 into that same view as convertView. The time text must be
        // exactly row 1's date, a tab and its length, which fails if binding adds to the old text
        // instead of replacing it.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        Bundle item = (Bundle) list.getAdapter().getItem(1);
        assertEquals(item.getString("date") + "\t" + item.getString("time_len"),
                ((TextView) recycled.findViewById(R.id.ID_TXT_TIME)).getText().toString());
    }

    @Test
    public void adBannerOpensTheAdPageThatReturns() throws Exception {
        ViewVedios home = home();
        // the third banner is the in-app ad
        ((CustomGallery) home.findViewById(R.id.ID_GALLERY)).performItemClick(null, 2, 2);
        ViewWebAd ad = follow(home, ViewWebAd.class);
        // WebViews load nothing under Robolectric: the page asked for is the ad's
        assertEquals("http://www.example/ad/card.html", shadowOf((WebView) ad.findViewById(R.id.ID_V_WEB)).getLastLoadedUrl());
        ad.findViewById(R.id.ID_BTN_RETURN).performClick();
        // The return button gives result code 1 and finishes the ad screen.
        assertEquals(1, shadowOf(ad).getResultCode());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void playChainPlaysFreeItemsAndOffersPayWhenNoDaysAreLeft() throws Exception {
        ViewVedios home = home();
        // Row 0xD8 plays straight away in VPlayer, whose url extra is play_url.
        home.findViewById(0xD8).performClick();
        Intent play = next(home);
        assertEquals(VPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("http://media.example/vod/v101.m3u8", play.getStringExtra("play_url"));
        // a free banner and a free channel row play with no login too
        pause();
        ((CustomGallery) home.findViewById(R.id.ID_GALLERY)).performItemClick(null, 1, 1);
        assertEquals("http://media.example/vod/v102.m3u8", next(home).getStringExtra("play_url"));

        pause();
        home.findViewById(0x10 + 1).performClick();
        ListView list = home.findViewById(R.id.ID_LIST);
        settle(() -> list.getAdapter().getCount() == 6);
        pause();
        // Row 0 of the channel list plays without a login, while row 1 goes to ViewLogin instead.
        tapRow(list, 0);
        assertEquals("http://media.example/vod/2001.m3u8", next(home).getStringExtra("play_url"));
        pause();
        tapRow(list, 1);
        Intent login = next(home);
        assertEquals(ViewLogin.class.getName(), login.getComponent().getClassName());

        ViewLogin screen = open(ViewLogin.class, login);
        type(screen, R.id.ID_EDIT_NAME, "fan@example.com");
        type(screen, R.id.ID_EDIT_PWD, "goal2024");
        screen.findViewById(R.id.ID_BTN_LOGIN).performClick();
        // No message box is confirmed here. The test waits until DbMng's config entry 256 reads
        // 1001 to know the login is stored.
        settle(() -> "1001".equals(DbMng.getConfigInfo(256, screen)));

        pause();
        tapRow(list, 1);
        // Now logged in, tapping row 1 shows a list dialog of two pay choices instead of playing,
        // and starts no activity.
        settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals("短信支付", choices.getAdapter().getItem(0));
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void liveShowsTheScheduleAndSwitchesToReplays() throws Exception {
        ViewLive live = open(ViewLive.class, null);
        ListView list = live.findViewById(R.id.ID_LIST);
        // The schedule has 4 rows, and row 0 is marked as live.
        settle(() -> list.getAdapter().getCount() == 4);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("-直播中-", ((TextView) row.findViewById(R.id.ID_TXT_INFO)).getText().toString());
        live.findViewById(R.id.ID_BTN_LOOK_RECALL).performClick();
        // The replay button reloads the same list with 2 rows whose type is 3.
        settle(() -> list.getAdapter().getCount() == 2);
        assertEquals(3, ((Bundle) list.getAdapter().getItem(0)).getInt("type"));
    }

    @Test
    public void newsPageMoreAndDetailWithNeighboursAndReadMarks() throws Exception {
        ViewNews news = open(ViewNews.class, null);
        ListView list = news.findViewById(R.id.ID_LIST);
        settle(() -> list.getAdapter().getCount() == 6);
        tapRow(list, 5);
        settle(() -> list.getAdapter().getCount() == 11);
        pause();
        // The second-page tap came just before, hence the pause. Row 1 then opens ViewWebPage for
        // a result with id 302.
        tapRow(list, 1);
        Intent detail = shadowOf(news).getNextStartedActivityForResult().intent;
        assertEquals(302, detail.getIntExtra("id", 0));

        ViewWebPage page = open(ViewWebPage.class, detail);
        // The previous-item button is enabled once the neighbours are known, so the next-item
        // button can be used.
        settle(() -> page.findViewById(R.id.ID_BTN_LAST).isEnabled());
        page.findViewById(R.id.ID_BTN_NEXT).performClick();
        settle(() -> "http://app.example/nba/info!detail?cid=303".equals(shadowOf((WebView) page.findViewById(R.id.ID_V_WEB)).getLastLoadedUrl()));
        page.onBackPressed();
        Intent result = shadowOf(page).getResultIntent();
        // Back returns each id read on the page, in order: 302, then 303 after moving to the next
        // item.
        assertEquals(java.util.Arrays.asList(302, 303), result.getIntegerArrayListExtra("info_readed"));

        // The result is delivered by hand with code 1. A new ViewNews then shows rows 1 and 2 read
        // and row 0 not, so the marks outlive the first screen.
        shadowOf(news).receiveResult(detail, 1, result);
        ViewNews again = open(ViewNews.class, null);
        ListView list2 = again.findViewById(R.id.ID_LIST);
        settle(() -> list2.getAdapter().getCount() == 6);
        assertFalse(((Bundle) list2.getAdapter().getItem(0)).getBoolean("isReaded"));
        assertTrue(((Bundle) list2.getAdapter().getItem(1)).getBoolean("isReaded"));
        assertTrue(((Bundle) list2.getAdapter().getItem(2)).getBoolean("isReaded"));
    }

    @Test
    public void searchKeywordsLeadToPagedResults() throws Exception {
        ViewSearch search = open(ViewSearch.class, null);
        ViewGroup words = search.findViewById(R.id.ID_LIST);
        settle(() -> words.getChildCount() == 12);
        // The keywords are laid out as 12 child views, and the word is found by its id 5256 + 6.
        TextView word = search.findViewById(5256 + 6);
        assertEquals("集锦", word.getText().toString());
        word.performClick();
        Intent more = next(search);
        assertEquals(ViewSearchMore.class.getName(), more.getComponent().getClassName());

        ViewSearchMore results = open(ViewSearchMore.class, more);
        ListView list = results.findViewById(R.id.ID_LIST);
        settle(() -> list.getAdapter().getCount() == 6);
        tapRow(list, 5);
        // The count stays 6, but row 5 is now a result of view type 0: the tapped row gave way to
        // result 2012, and no loading row follows.
        settle(() -> list.getAdapter().getCount() == 6 && list.getAdapter().getItemViewType(5) == 0);
        assertEquals("2012", ((Bundle) list.getAdapter().getItem(5)).getString("contentId"));
        assertDateOnceOnARecycledRow(list);

        // a free result plays; a paid one asks to log in, then to buy
        pause();
        tapRow(list, 0);
        Intent play = next(results);
        assertEquals(SysPlayer.class.getName(), play.getComponent().getClassName());
        // Search results play in SysPlayer with a url extra, unlike home rows, which go to VPlayer
        // with play_url.
        assertEquals("http://media.example/vod/2001.m3u8", play.getStringExtra("url"));
        pause();
        tapRow(list, 1);
        assertEquals(ViewLogin.class.getName(), next(results).getComponent().getClassName());
        logIn("fan@example.com", "goal2024");
        pause();
        tapRow(list, 1);
        // Once logged in, the paid row leads to ViewBuyCard.
        assertEquals(ViewBuyCard.class.getName(), next(results).getComponent().getClassName());
    }

    @Test
    public void moreListsTheMenuAndSharesByMessage() throws Exception {
        ViewMore more = open(ViewMore.class, null);
        ListView list = more.findViewById(R.id.ID_LIST);
        // The menu has six rows, and row 2 opens the share dialog.
        assertEquals(6, list.getAdapter().getCount());
        tapRow(list, 2);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.ID_BTN_SHARE_SMS).performClick();
        Intent sms = next(more);
        // The SMS intent has the messaging type and a body that contains the download link.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").contains("http://download.example"));
        share.findViewById(R.id.ID_BTN_SHARE_CANCEL).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void exitBroadcastFinishesEveryScreen() throws Exception {
        ViewNews news = open(ViewNews.class, null);
        ViewMore more = open(ViewMore.class, null);
        more.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's effect reaches the other screens only after the main looper runs;
        // then both ViewNews and ViewMore are finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(news.isFinishing());
        assertTrue(more.isFinishing());
    }
}
