/*
 * Checks VPlayer's switch between the play_url_low and play_url_high extras, its seek bar, and the
 * effect of the saved band on the next player. A switch keeps the reported position and stores the
 * band in the VELLELIX_INFO preferences as 500 for high and 200 for low. The high/low bar appears
 * only when both URLs are given. start is public so the other player tests can launch any
 * BasePlayer this way.
 */
package com.lanvezo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.lanvezo.player.vlc.VLCView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vellelix.code.R;

@RunWith(RobolectricTestRunner.class)
public class VPlayerTest {
    private static final String LOW = "http://cdn.example/hls/ser2001_1/index.m3u8";
    private static final String HIGH = "http://cdn.example/hls/vod1001/index.m3u8";

    /** Starts VPlayer as its callers do, accepting the mobile-network notice if it comes. */
    public static <T extends BasePlayer> T start(Class<T> player, Intent intent) {
        // The latest dialog may be missing, or left over from an earlier start, so it is accepted
        // only while it is showing.
        T activity = Robolectric.buildActivity(player, intent).setup().get();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        if (notice != null && notice.isShowing()) {
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Idling runs the work posted by the accept and by setup, so playback has begun when the
        // activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private VPlayer startWithUrls() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VPlayer.class)
                .putExtra("play_url", LOW).putExtra("play_url_low", LOW).putExtra("play_url_high", HIGH);
        return start(VPlayer.class, intent);
    }

    @Test
    public void playsThePlayUrlAndSwitchesHighAndLow() {
        VPlayer player = startWithUrls();
        VLCView vlc = player.findViewById(R.id.vlc);
        assertEquals(LOW, vlc.getUrl());
        assertTrue(vlc.isPlaying());

        // The first argument is the duration, 200000 ms, and the second the position, 30000 ms;
        // the seek-bar case below relies on the same order.
        vlc.reportProgress(200000, 30000);
        player.findViewById(R.id.player_overlay_high).performClick();
        assertEquals(HIGH, vlc.getUrl());
        // The switch to HIGH starts the new URL at the 30000 ms that was reported before it.
        assertEquals(30000, vlc.getCurrentPosition());
        assertEquals("500", player.getSharedPreferences("VELLELIX_INFO", Context.MODE_PRIVATE).getString("highlow", null));

        player.findViewById(R.id.player_overlay_low).performClick();
        assertEquals(LOW, vlc.getUrl());
        assertEquals("200", player.getSharedPreferences("VELLELIX_INFO", Context.MODE_PRIVATE).getString("highlow", null));
    }

    @Test
    public void theNextPlayerOffersTheOtherBandOfTheSavedOne() {
        startWithUrls().findViewById(R.id.player_overlay_high).performClick();
        VPlayer next = startWithUrls();
        // Once high has been saved, the next player disables the high button and leaves only low
        // enabled.
        assertFalse(next.findViewById(R.id.player_overlay_high).isEnabled());
        assertTrue(next.findViewById(R.id.player_overlay_low).isEnabled());
    }

    @Test
    public void withoutBothBandsTheHighLowBarStaysHidden() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VPlayer.class).putExtra("play_url", LOW);
        VPlayer player = start(VPlayer.class, intent);
        // The touch goes to the parent of the top bar, the overlay that shows the controls when
        // touched.
        View overlay = (View) player.findViewById(R.id.player_overlay_top_bar).getParent();
        long now = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_overlay_bottom_bar).getVisibility());
        // With only play_url, a touch shows the bottom bar but the high/low bar stays GONE.
        assertEquals(View.GONE, player.findViewById(R.id.player_overlay_left_bar).getVisibility());
    }

    @Test
    public void theSeekBarSeeksInThousandthsOfTheDuration() {
        VPlayer player = startWithUrls();
        VLCView vlc = player.findViewById(R.id.vlc);
        vlc.reportProgress(200000, 0);
        SeekBar seek = player.findViewById(R.id.player_overlay_control_seekbar_stream);
        seek.setProgress(250);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // Progress 250 is read as 250 thousandths of the 200000 ms duration, which is 50000 ms.
        assertEquals(50000, vlc.getCurrentPosition());
    }
}
