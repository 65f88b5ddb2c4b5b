package com.lanvezo.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.lanvezo.player.videoview.IVPlayerControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.LibVLC;

import java.util.function.BooleanSupplier;

import vellelix.code.R;

@RunWith(RobolectricTestRunner.class)
public class DemoPlayerTest {
    /** The engine answers from its own threads: lets them and the main looper run until done. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theBenchButtonsPreparePausePlayAndStop() throws Exception {
        DemoPlayer demo = Robolectric.setupActivity(DemoPlayer.class);
        IVPlayerControl player = demo.findViewById(R.id.vplayer);
        Button prepare = demo.findViewById(R.id.vplay_btn);
        Button stop = demo.findViewById(R.id.vplay_btn1);
        Button pause = demo.findViewById(R.id.vplay_btn2);

        prepare.performClick();
        await(() -> player.getStatus() == IVPlayerControl.PLAY && stop.getVisibility() == View.VISIBLE);
        assertEquals("http://vod.example/program/OTT38907084?_client=4&_resolution=1", LibVLC.getInstance().getMedia());

        pause.performClick();
        assertEquals("pause", pause.getText().toString());
        pause.performClick();
        await(() -> player.getStatus() == IVPlayerControl.PAUSE);
        assertEquals("resume", pause.getText().toString());

        stop.performClick();
        await(() -> stop.getVisibility() == View.INVISIBLE);
        assertEquals("play", stop.getText().toString());
        assertEquals(IVPlayerControl.STOP, player.getStatus());
    }
}
