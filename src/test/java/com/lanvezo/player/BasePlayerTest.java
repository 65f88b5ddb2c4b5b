/*
 * Starts VPlayer from an item code and an episode index, both answered by PlayDataService, and
 * checks what it plays and shows. One case plays a series episode and then the next one when
 * playback completes. The other asks for a paid item that has not been ordered: no URL is played,
 * and accepting the dialog sends an order intent that carries the item and clip codes.
 */
package com.lanvezo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvezo.player.vlc.VLCView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.PlayDataService;
import vellelix.code.R;

@RunWith(RobolectricTestRunner.class)
public class BasePlayerTest {
    private PlayDataService service;

    @Before
    public void installService() {
        // The service is installed again before each test, so every VPlayer started here is
        // answered by it.
        service = PlayDataService.install(RuntimeEnvironment.getApplication());
    }

    /**
     * The episode index counts from zero: 1 selects ser2001_2, and its title ends in [第2集].
     */
    private VPlayer play(String itemCode, int episode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VPlayer.class)
                .putExtra("itemcode", itemCode).putExtra("EpisodenIndex", episode);
        return VPlayerTest.start(VPlayer.class, intent);
    }

    @Test
    public void anItemCodeIsPlayedThroughThePlayDataService() {
        VPlayer player = play("ser2001", 1);
        VLCView vlc = player.findViewById(R.id.vlc);
        assertEquals("http://cdn.example/hls/ser2001_2/index.m3u8", vlc.getUrl());
        assertEquals(BasePlayer.TYPE_EPISODE, player.getType());
        TextView title = player.findViewById(R.id.player_overlay_appbar_progname);
        assertEquals("足球之夜[第2集]", title.getText().toString());

        // the last episode's end plays the next one
        vlc.reportCompletion();
        // Completion moves the index from 1 to 2, so ser2001_3 is played next.
        assertEquals("http://cdn.example/hls/ser2001_3/index.m3u8", vlc.getUrl());
    }

    @Test
    public void aPaidItemNotOrderedOpensTheOrderScreenWithItsCodes() {
        VPlayer player = play("vod3001", 0);
        // No URL reaches the VLCView, because the order dialog stops playback from starting.
        assertNull(((VLCView) player.findViewById(R.id.vlc)).getUrl());
        AlertDialog order = ShadowAlertDialog.getLatestAlertDialog();
        order.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The order screen is started from posted work, so the looper is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.intent.action.orderdialog", intent.getAction());
        assertEquals("vod3001", intent.getStringExtra("itemcode"));
        // For this item the clip code is the item code followed by _1.
        assertEquals("vod3001_1", intent.getStringExtra("clipcode"));
    }
}
