/*
 * Checks StartPlayerUtil.switchToAPlayer: the intent it sends resolves to an exported APlayer, and
 * APlayer follows the play URL through its redirect and gives the final HLS address to its
 * VideoView. A second case points the play URL at a closed local port and waits for the player's
 * type to become TYPE_ERROR.
 */
package com.lanvezo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.VideoView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import com.lanvezo.client.main.Screens;
import com.lanvezo.demo.MainPage;

import vellelix.code.R;

/** The stand-in server, which the play URL redirects through, set up as for the screens. */
public class APlayerTest extends Screens {
    @Test
    public void switchToAPlayerPlaysWhereThePlayUrlRedirects() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("play_url", "http://cdn.example/play/vod1001");
        Activity caller = Robolectric.setupActivity(MainPage.class);
        // The helper starts the player through the caller activity, so the intent is read back
        // from the caller's shadow.
        StartPlayerUtil.switchToAPlayer(caller, extras);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(APlayer.class.getName(), target.activityInfo.name);
        assertTrue("started by action: exported, as a device requires", target.activityInfo.exported);

        APlayer player = VPlayerTest.start(APlayer.class, intent);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.player_video));
        // The redirect is followed asynchronously, and the VideoView has no URI until that
        // finishes.
        waitFor("the play URL followed", () -> video.getVideoURIString() != null);
        assertEquals("http://cdn.example/hls/vod1001/index.m3u8", video.getVideoURIString());

        // Robolectric's VideoView never prepares by itself, so onPrepared is called directly; that
        // moves the video to START.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void aPlayUrlThatCannotBeReachedEndsAsAnError() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Intent intent = new Intent(app, APlayer.class).putExtra("play_url", "http://127.0.0.1:" + closed + "/play/vod1001");
        APlayer player = VPlayerTest.start(APlayer.class, intent);
        waitFor("the failure reported", () -> player.getType() == BasePlayer.TYPE_ERROR);
    }
}
