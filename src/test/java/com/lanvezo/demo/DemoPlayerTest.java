/*
 * Presses DemoPlayer's bench buttons in order and follows the player's status: prepare plays
 * through LibVLC, the pause button toggles, and stop hides itself. It then destroys a screen while
 * it is still playing, after a second one exists, and checks that a new AsyncTask still finishes.
 * A second case checks the time label that the seek bar drives.
 */
package com.lanvezo.demo;

import static com.lanvezo.client.main.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvezo.player.videoview.IVPlayerControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.videolan.vlc.LibVLC;

import vellelix.code.R;

@RunWith(RobolectricTestRunner.class)
public class DemoPlayerTest {
    @Test
    public void theBenchButtonsPreparePausePlayAndStop() throws Exception {
        ActivityController<DemoPlayer> screen = Robolectric.buildActivity(DemoPlayer.class).setup();
        DemoPlayer demo = screen.get();
        IVPlayerControl player = demo.findViewById(R.id.vplayer);
        Button prepare = demo.findViewById(R.id.vplay_btn);
        Button stop = demo.findViewById(R.id.vplay_btn1);
        Button pause = demo.findViewById(R.id.vplay_btn2);

        // The wait covers both the PLAY status and the stop button appearing, because the button
        // becomes visible only some time after playback starts.
        prepare.performClick();
        waitFor("playing", () -> player.getStatus() == IVPlayerControl.PLAY && stop.getVisibility() == View.VISIBLE);
        // The engine records the media it was given, which shows prepare passed on the demo URL
        // unchanged.
        assertEquals("http://vod.example/program/OTT38907084?_client=4&_resolution=1", LibVLC.getInstance().getMedia());

        pause.performClick();
        // After the first press the label still reads pause; the state changes only with the
        // second press.
        assertEquals("pause", pause.getText().toString());
        pause.performClick();
        waitFor("paused", () -> player.getStatus() == IVPlayerControl.PAUSE);
        assertEquals("resume", pause.getText().toString());

        stop.performClick();
        // Stopping hides the stop button again and puts its label back to play.
        waitFor("stopped", () -> stop.getVisibility() == View.INVISIBLE);
        assertEquals("play", stop.getText().toString());
        assertEquals(IVPlayerControl.STOP, player.getStatus());

        // left while playing, with the next player screen made first (the engine's Stopped report
        // goes to it): the heartbeat ends all the same, and later tasks run
        prepare.performClick();
        waitFor("playing again", () -> player.getStatus() == IVPlayerControl.PLAY);
        // The second screen is created before the first is torn down, so the engine's report goes
        // to it and not to the dying one.
        Robolectric.setupActivity(DemoPlayer.class);
        screen.pause().stop().destroy();
        // The task does nothing; it reaches FINISHED only if no earlier work still occupies the
        // AsyncTask executor.
        AsyncTask<Void, Void, Void> next = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        waitFor("the next task ran", () -> next.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void theSeekBarShowsItsTimeBeforePlaybackStarts() {
        DemoPlayer demo = Robolectric.setupActivity(DemoPlayer.class);
        SeekBar seek = demo.findViewById(R.id.seek);
        seek.setMax(3600);
        seek.setProgress(95);
        // A progress of 95 of 3600 is read as 95 seconds, shown as 00:01:35; the total stays
        // 00:00:00 because nothing is playing.
        assertEquals("00:01:35/00:00:00", ((TextView) demo.findViewById(R.id.txt)).getText().toString());
    }
}
