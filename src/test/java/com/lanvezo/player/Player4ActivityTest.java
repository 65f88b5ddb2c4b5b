/*
 * Starts Player4Activity with and without a url extra. With one, its VideoView gets that URI and
 * is started, and preparing it shows a play toast. Without one, the activity finishes during
 * setup.
 */
package com.lanvezo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import vellelix.code.R;

@RunWith(RobolectricTestRunner.class)
public class Player4ActivityTest {
    @Test
    public void playsTheUrlInItsVideoView() {
        String url = "http://cdn.example/hls/vod1001/index.m3u8";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player4Activity.class).putExtra("url", url);
        Player4Activity activity = Robolectric.buildActivity(Player4Activity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView1));
        assertEquals(url, video.getVideoURIString());
        // The video is already in START right after setup, before anything has prepared it.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The shadow VideoView never prepares by itself, so the prepared listener is called
        // directly.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals("play", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAUrlItCloses() {
        Player4Activity activity = Robolectric.buildActivity(Player4Activity.class).setup().get();
        // Setup alone is enough: the missing url makes the activity finish before the test touches
        // it.
        assertTrue(activity.isFinishing());
    }
}
