/*
 * Plays a news item in VPlayer under xlarge-land resources, where the player holds a child
 * activity called news that lists the category's news in pages. PlayDataService answers items,
 * categories and history, and AsyncTasks run at once on the calling thread, so each step has
 * finished before the next assertion. play starts the player at an index within the category and
 * taps the picture. The cases check the page size, the page buttons, a tap that plays another
 * news, and a side bar that opens on the playing news's page.
 */
package com.lanvezo.player.sideBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.client.main.Screens;
import com.lanvezo.player.VPlayer;
import com.lanvezo.player.VPlayerTest;
import com.lanvezo.player.vlc.VLCView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubserver.PlayDataService;
import vellelix.code.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = NewsPageTest.ShadowChildActivity.class)
public class NewsPageTest {
    /** Robolectric answers getParent from its own field; a child activity has its parent in Activity's. */
    @Implements(Activity.class)
    public static class ShadowChildActivity extends ShadowActivity {
        /**
         * real is the Activity this shadow stands for, so reading its mParent field gives whatever
         * parent Activity itself holds.
         */
        @RealObject
        private Activity real;

        @Implementation
        @Override
        protected Activity getParent() {
            return ReflectionHelpers.getField(real, "mParent");
        }
    }

    /**
     * Kept so the history recorded by the service can be read after playback changes.
     */
    private PlayDataService service;

    @Before
    public void setUp() {
        service = PlayDataService.install(RuntimeEnvironment.getApplication());
        // Running AsyncTasks inline means the side bar's list and pages are filled as soon as the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The side bar is a child activity (LocalActivityManager), as the client's tabs are.
        Screens.localActivities();
    }

    /** Plays the news at index episode of the category and taps the picture: the controls and the side bar show. */
    private VPlayer play(int episode) {
        // EpisodenIndex is the position of the news within the news category, not an episode of
        // news01.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VPlayer.class).putExtra("itemcode", "news01")
                .putExtra("news", true).putExtra("categoryCode", "news").putExtra("EpisodenIndex", episode);
        VPlayer player = VPlayerTest.start(VPlayer.class, intent);
        View overlay = (View) player.findViewById(R.id.player_overlay_top_bar).getParent();
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at 300,300 on the overlay counts as a tap on the picture.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static String title(ListView list, int row) {
        // A fresh row is built from the adapter and its news_title read, so no layout pass of the
        // list is needed.
        return list.getAdapter().getView(row, null, list).<TextView>findViewById(R.id.news_title).getText().toString();
    }

    @Test
    public void theSideBarPagesTheNewsAndPlaysTheOneTapped() {
        VPlayer player = play(0);
        VLCView vlc = player.findViewById(R.id.vlc);
        assertEquals("http://cdn.example/hls/news01/index.m3u8", vlc.getUrl());
        Activity news = player.getLocalActivityManager().getActivity("news");
        ListView list = news.findViewById(R.id.news_list);
        // The first page shows 5 of the category's news.
        assertEquals(5, list.getCount());
        assertEquals("曼联主帅赛前发布会", title(list, 0));

        // seven news make two pages
        LinearLayout pages = news.findViewById(R.id.play_news_page);
        // Seven news at five per page give two page buttons, and the second page holds the
        // remaining 2.
        assertEquals(2, pages.getChildCount());
        pages.getChildAt(1).findViewById(R.id.news_page_btn_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getCount());

        // Row 1 of the second page is the seventh news, so news07 is played.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://cdn.example/hls/news07/index.m3u8", vlc.getUrl());
        // The first history entry is the news that was playing, recorded as news01@0 followed by a
        // colon and more data.
        assertTrue(service.history.get(0).startsWith("news01@0:"));
    }

    @Test
    public void theSideBarOpensOnThePageOfThePlayingNews() {
        VPlayer player = play(5);
        assertEquals("http://cdn.example/hls/news06/index.m3u8", ((VLCView) player.findViewById(R.id.vlc)).getUrl());
        ListView list = player.getLocalActivityManager().getActivity("news").findViewById(R.id.news_list);
        // Index 5 is on the second page, so the list opens there with 2 rows, and the playing
        // news06 is its first row.
        assertEquals(2, list.getCount());
        assertEquals("英超第十轮最佳进球", title(list, 0));
    }
}
