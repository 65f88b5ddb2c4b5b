/*
 * Starts VPlayerNewActivity on one URL and checks its VLCView: the URL and a non-empty CDNtoken
 * header, play and pause, the low and high variants of the HLS stream, the lock button, and the
 * volume key. start idles past the player's startup delay, so every tap happens after the controls
 * answer. The second case shows the chosen band saved as high in the VPlayerActivity preferences
 * and picked up by the next activity.
 */
package com.lanvezo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lanvezo.player.vlc.VLCView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import vellelix.code.R;

@RunWith(RobolectricTestRunner.class)
public class VPlayerNewActivityTest {
    private static final String URL = "http://cdn.example/hls/vod1001/index.m3u8";

    private VPlayerNewActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VPlayerNewActivity.class).putExtra("url", URL);
        VPlayerNewActivity activity = Robolectric.buildActivity(VPlayerNewActivity.class, intent).setup().get();
        // onPrepared, then the one second before the controls answer taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return activity;
    }

    @Test
    public void playsTheUrlWithItsTokenAndAnswersItsControls() {
        VPlayerNewActivity activity = start();
        VLCView vlc = activity.findViewById(R.id.vlc);
        assertEquals(URL, vlc.getUrl());
        // Only the header's presence is checked; its value is not compared with anything.
        assertFalse(vlc.getHeaders().get("CDNtoken").isEmpty());
        assertTrue(vlc.isPlaying());

        View bar = activity.findViewById(R.id.layout_contrlbar);
        // A tap on the video shows the control bar.
        vlc.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());

        activity.findViewById(R.id.btn_playandpause).performClick();
        assertFalse(vlc.isPlaying());
        activity.findViewById(R.id.btn_playandpause).performClick();
        assertTrue(vlc.isPlaying());

        // the HLS stream has a low and a high variant: low until high is chosen
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_overlay_left_bar).getVisibility());
        // Index 0 is the low variant and index 1 the high one.
        assertEquals(0, vlc.getBandwidthIndex());
        activity.findViewById(R.id.player_overlay_high).performClick();
        assertEquals(1, vlc.getBandwidthIndex());

        // The lock hides the bottom layout, yet a tap on the video still brings up the control
        // bar. A second press of the lock shows the bottom layout again.
        activity.findViewById(R.id.player_overlay_lock).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_bottom).getVisibility());
        vlc.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        activity.findViewById(R.id.player_overlay_lock).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottom).getVisibility());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // With the music volume at 3, one volume-up key press handled by the activity raises it by
        // one step, to 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theChosenBandIsKeptForTheNextStream() {
        VPlayerNewActivity first = start();
        first.findViewById(R.id.player_overlay_high).performClick();
        // The band is stored under highlow in the VPlayerActivity preferences, and that file
        // outlives the first activity.
        assertEquals("high", first.getSharedPreferences("VPlayerActivity", Context.MODE_PRIVATE).getString("highlow", null));

        VLCView next = start().findViewById(R.id.vlc);
        // A fresh start reads the saved band and opens on variant 1 while still getting a URL.
        assertEquals(1, next.getBandwidthIndex());
        assertNotNull(next.getUrl());
    }
}
