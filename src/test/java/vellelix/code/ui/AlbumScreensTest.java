/*
 * Drives an album list page by page, opens an album's pictures, starts its clip, and checks that
 * the read mark comes back to the list and into DbMng. The list's adapter holds rows of two albums
 * each, so the helpers unwrap it and index albums by row and slot. A second test builds HlsPlayer
 * on its own and checks its player view and teardown.
 */
package vellelix.code.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.lanvezo.client.main.DeviceMainApplication;
import com.lanvezo.player.SysPlayer;

import vellelix.code.R;
import vellelix.code.kernel.DbMng;
import vellelix.code.kernel.Manager;

/** Albums: PictureListActivity (pages, read marks) into PicContentActivity, whose clip plays in SysPlayer (HlsPlayer before Android 3). */
public class AlbumScreensTest extends OldScreens {

    private static ListAdapter albums(PictureListActivity screen) {
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter; the
        // albums live in the wrapped adapter.
        return ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.lv_news_pic)).getAdapter()).getWrappedAdapter();
    }

    private static View row(PictureListActivity screen, int n) {
        // Binds a new row view for position n with no view to reuse. Clicks go to this view, not
        // to one on screen.
        return albums(screen).getView(n, null, screen.findViewById(R.id.lv_news_pic));
    }

    @SuppressWarnings("unchecked")
    private static Bundle album(PictureListActivity screen, int n) {
        // Album n sits in row n / 2 at slot n % 2: album 4 is row 2, slot 0, and album 1 is row 0,
        // slot 1.
        return ((ArrayList<Bundle>) albums(screen).getItem(n / 2)).get(n % 2);
    }

    @Test
    public void albumPagesPicturesClipAndReadMark() throws Exception {
        PictureListActivity list = open(PictureListActivity.class, new Intent());
        settle(() -> albums(list).getCount() == 3);
        assertEquals("扣篮大赛", ((TextView) row(list, 0).findViewById(R.id.iv_pciture_item_titleText2)).getText().toString());
        // Tapping row 2, the last of three, loads another page: the count grows to 4 and row 2 now
        // holds album 4.
        row(list, 2).performClick();
        settle(() -> albums(list).getCount() == 4);
        assertEquals("新秀训练营", album(list, 4).getString("title"));
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.generic_loading_bar).getVisibility());

        // The second item of row 0 is album 1, whose read mark is checked at the end; album 0 must
        // stay unread.
        row(list, 0).findViewById(R.id.rl_pic_item2).performClick();
        PicContentActivity pictures = follow(list, PicContentActivity.class);
        Gallery gallery = pictures.findViewById(R.id.gy_image);
        settle(() -> gallery.getAdapter().getCount() == 3);
        // Picture 2 of the gallery is the clip, which starts SysPlayer with its url.
        gallery.performItemClick(null, 2, 2);
        Intent play = shadowOf(pictures).getNextStartedActivity();
        assertEquals(SysPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("http://media.sportsvod.example/old/vod/a402.m3u8", play.getStringExtra("url"));
        ActivityController<SysPlayer> player = Robolectric.buildActivity(SysPlayer.class, play).setup();
        assertFalse(player.get().isFinishing());
        // leaving the player returns to the pictures: the process goes on
        player.pause().stop().destroy();
        assertFalse(((DeviceMainApplication) RuntimeEnvironment.getApplication()).exited);

        pictures.findViewById(R.id.ID_BTN_RETURN).performClick();
        // Robolectric does not deliver activity results by itself, so the pictures screen's result
        // is fed to the list by hand.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, shadowOf(pictures).getResultCode(),
                shadowOf(pictures).getResultIntent());
        settle(() -> album(list, 1).getBoolean("isReaded"));
        settle(() -> DbMng.isInfoReaded(402, Manager._GetObject().getContext()));
        assertFalse(album(list, 0).getBoolean("isReaded"));
    }

    @Test
    public void hlsPlayerPlaysTheClipThroughItsPlayerView() throws Exception {
        // Installed before HlsPlayer is built, so it is in place when setup runs.
        stubserver.PlayDataService.install(RuntimeEnvironment.getApplication());
        ActivityController<HlsPlayer> controller = Robolectric.buildActivity(
                HlsPlayer.class, new Intent().putExtra("url", "http://media.sportsvod.example/old/vod/a402.m3u8")).setup();
        HlsPlayer player = controller.get();
        assertTrue(player.findViewById(R.id.vplayer) instanceof com.lanvezo.player.videoview.VPlayerView);
        assertFalse(player.isFinishing());
        // the engine's frame-size report resizes the view in its frame
        ((com.lanvezo.player.videoview.VPlayerView) player.findViewById(R.id.vplayer)).setSurfaceSize(640, 360);
        // Idling runs whatever the size change queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // leaving stops the player and its heartbeat (an endless AsyncTask)
        controller.pause().stop().destroy();
    }
}
