/*
 * Robolectric tests that inflate a layout holding a player view, drive it through IVPlayerControl,
 * and check both its status and the engine behind it. Each listener callback appends a fixed word
 * to events. The tests poll with waitFor until the word they need appears, because preparing and
 * playing report back asynchronously. The first test reads the engine back through PlayerFactory's
 * singletons and the second through LibVLC.getInstance(), so each assertion sees the state the
 * view left in that shared engine.
 */
package com.lanvezo.player.videoview;

import static com.lanvezo.client.main.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.LibVLC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vellelix.code.R;

@RunWith(RobolectricTestRunner.class)
public class VPlayerViewTest {
    private static final String URL = "http://cdn.example/hls/vod1001/index.m3u8";
    /**
     * The listener callbacks write to this list and the waitFor conditions read it. The
     * synchronized wrapper keeps those adds and reads from racing when they run on different
     * threads.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Builds a fresh Activity, inflates the given layout as its content and returns the view with
     * id vplayer. The cast fails unless that view implements IVPlayerControl. The listener is set
     * before the caller calls prepare, so no early callback is missed.
     */
    private IVPlayerControl inflate(int layout) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setContentView(LayoutInflater.from(activity).inflate(layout, null));
        IVPlayerControl player = activity.findViewById(R.id.vplayer);
        player.setVPlayerCtrlListener(new IVPlayerControl.OnVPlayerCtrlListener() {
            public void OnPrepared() { events.add("prepared"); }
            public void OnBuffering() { events.add("buffering"); }
            public void OnPlay() { events.add("play"); }
            public void OnPause() { events.add("pause"); }
            public void OnStop() { events.add("stop"); }
            public void OnCompleted() { events.add("completed"); }
            // The error text is dropped; only the word is recorded.
            public void OnError(String msg) { events.add("error"); }
        });
        return player;
    }

    @Test
    public void theDtaViewPlaysPausesSeeksAndCompletes() throws Exception {
        IVPlayerControl player = inflate(R.layout.vplayerview_v1);
        player.setDataSource(URL, 37500, false);
        player.prepare();
        waitFor("prepared", () -> events.contains("prepared"));
        // the start offset goes to the engine in whole ten seconds
        assertEquals(URL, PlayerFactory.GetVLC().getMedia());
        // Asking for 37500 ms gives 37500 / 10000 = 3 whole steps, so the engine gets 30000.
        assertEquals(30000, PlayerFactory.GetVLC().getStartTime());

        player.play();
        waitFor("playing", () -> PlayerFactory.GetVLC().isPlaying());
        assertEquals(IVPlayerControl.PLAY, player.getStatus());
        player.pause();
        assertEquals(IVPlayerControl.PAUSE, player.getStatus());

        // Clears the earlier prepared word; otherwise the next wait would pass at once, without
        // the seek preparing again.
        events.clear();
        player.seekTo(95000);
        waitFor("prepared", () -> events.contains("prepared"));
        player.play();
        // The position is compared in ten-second units: 95000 / 10000 = 9, so any position from
        // 90000 to 99999 passes.
        assertEquals(9, player.getCurPos() / 10000);

        // Completion is raised on the notifier directly instead of playing to the end, and the
        // view must then report STOP.
        PlayerFactory.GetNotifier().Notify_Complete();
        waitFor("completed", () -> events.contains("completed"));
        assertEquals(IVPlayerControl.STOP, player.getStatus());
    }

    @Test
    public void theLibVlcViewPlaysPausesAndStops() throws Exception {
        IVPlayerControl player = inflate(R.layout.vplayer_v4);
        player.setDataSource(URL);
        // There is no play() call here: on this view, prepare alone leads to the play callback.
        player.prepare();
        waitFor("play", () -> events.contains("play"));
        assertEquals(URL, LibVLC.getInstance().getMedia());
        assertEquals(IVPlayerControl.PLAY, player.getStatus());

        player.pause();
        waitFor("pause", () -> events.contains("pause"));
        assertEquals(IVPlayerControl.PAUSE, player.getStatus());
        player.stop();
        waitFor("stop", () -> events.contains("stop"));
        assertTrue(!LibVLC.getInstance().isPlaying());
    }
}
