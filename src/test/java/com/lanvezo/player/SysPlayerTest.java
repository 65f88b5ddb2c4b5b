/*
 * Runs SysPlayer on Robolectric's ShadowMediaPlayer, whose media info provider hands back a
 * ten-minute stream, or nothing when reachable is false. start builds the activity, fires its
 * surface callbacks by hand and idles the looper. seek drags the control bar and can hide the
 * stream length during the drop. The cases cover pause and resume, a phone-state broadcast, live
 * mode, and three ways a seek target is found: from the stream length, from a totaltime extra, and
 * for replay by rewriting the URL's start time.
 */
package com.lanvezo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import vellelix.code.R;

@RunWith(RobolectricTestRunner.class)
public class SysPlayerTest {
    private static final String VOD = "http://cdn.example/hls/vod1001/index.m3u8";
    /**
     * The replay window runs from 1363131360 to 1363142160, so it lasts 10800 seconds.
     */
    private static final String REPLAY = "http://sports.example/tvod/hdnba2/nba.m3u8?code=hdnba1&starttime=1363131360&endtime=1363142160";

    /**
     * Duration is 600000 ms, which is ten minutes, with no preparation delay. seek changes this
     * object's duration field in place.
     */
    private final ShadowMediaPlayer.MediaInfo stream = new ShadowMediaPlayer.MediaInfo(600000, 0);
    /**
     * When this is false, the provider returns null for every source.
     */
    private boolean reachable = true;

    /** Starts SysPlayer on a ten-minute stream once its surface exists, as the system creates it. */
    private SysPlayer start(Intent intent) {
        // The provider has to be set before setup, because the player sets its data source while
        // starting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> reachable ? stream : null);
        SysPlayer player = Robolectric.buildActivity(SysPlayer.class,
                intent.setClass(RuntimeEnvironment.getApplication(), SysPlayer.class)).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.findViewById(R.id.player_videofull)).getFakeSurfaceHolder();
        // Every callback registered on the holder is told that the surface was created, which is
        // when the player opens the stream.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Idling runs whatever the surface callback posted, so playback has started by the time
        // start returns.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /** Drags the seek bar to percent; lengthKnown false: the player tells no length (-1) at that moment. */
    private void seek(SysPlayer player, int percent, boolean lengthKnown) {
        SeekBar bar = player.findViewById(R.id.controlbar_seek);
        bar.setProgress(percent);
        // The length is -1 only while the drag ends, and 600000 is restored right after, so only
        // the seek computation sees it as unknown.
        stream.duration = lengthKnown ? 600000 : -1;
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        stream.duration = 600000;
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsThroughMediaPlayerPausesAndSeeks() {
        SysPlayer player = start(new Intent().putExtra("title", "英超精选").putExtra("url", VOD));
        ShadowMediaPlayer media = shadowOf(player.mediaPlayer);
        assertEquals(VOD, media.getSourceUri().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

        player.findViewById(R.id.player_play).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        player.findViewById(R.id.player_play).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

        seek(player, 25, true);
        // 25 percent of 600000 ms is 150000 ms, which reads as 150 seconds.
        assertEquals(150, media.getCurrentPositionRaw() / 1000);

        // an incoming call pauses it
        player.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast alone pauses playback; no button is pressed.
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
    }

    @Test
    public void liveCanNeitherPauseNorSeek() {
        SysPlayer player = start(new Intent().putExtra("url", VOD).putExtra("videotype", "live"));
        // In live mode the seek bar is disabled, and pressing play leaves the player STARTED
        // instead of pausing it.
        assertFalse(player.findViewById(R.id.controlbar_seek).isEnabled());
        player.findViewById(R.id.player_play).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mediaPlayer).getState());
    }

    @Test
    public void replaySeeksByMovingTheStartTimeOfTheUrl() {
        SysPlayer player = start(new Intent().putExtra("url", REPLAY).putExtra("videotype", "replay"));
        seek(player, 50, false);
        // 10800 s of replay: half way is 5400 s after the start
        assertTrue(shadowOf(player.mediaPlayer).getSourceUri().toString().contains("starttime=1363136760&endtime=1363142160"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mediaPlayer).getState());
    }

    @Test
    public void withoutAStreamLengthItSeeksByTheGivenTotalTime() {
        SysPlayer player = start(new Intent().putExtra("url", VOD).putExtra("totaltime", 600));
        // The stream gives no length, so the totaltime extra of 600 seconds is used: 25 percent of
        // it is 150 seconds.
        seek(player, 25, false);
        assertEquals(150, shadowOf(player.mediaPlayer).getCurrentPositionRaw() / 1000);
    }

    @Test
    public void anAddressThePlayerCannotTakeEndsItWithAConnectionFailure() {
        reachable = false;
        SysPlayer player = start(new Intent().putExtra("url", VOD));
        // A source with no media info ends the player during setup, so it is already finishing.
        assertTrue(player.isFinishing());
        // The activity returns RET_CONN_FAIL as its result code.
        assertEquals(SysPlayer.RET_CONN_FAIL, shadowOf(player).getResultCode());
    }
}
