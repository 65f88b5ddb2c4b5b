package com.lanvezo.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import com.lanvezo.demo.MainPage;

import stubserver.StubServer;
import vellelix.code.R;

@RunWith(RobolectricTestRunner.class)
public class APlayerTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start().asProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void switchToAPlayerPlaysWhereThePlayUrlRedirects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("play_url", "http://cdn.example/play/vod1001");
        Activity caller = Robolectric.setupActivity(MainPage.class);
        StartPlayerUtil.switchToAPlayer(caller, extras);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(APlayer.class.getName(), target.activityInfo.name);

        APlayer player = VPlayerTest.start(APlayer.class, intent);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.player_video));
        for (int i = 0; i < 100 && video.getVideoURIString() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("http://cdn.example/hls/vod1001/index.m3u8", video.getVideoURIString());

        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
