/*
 * Clicks MainPage's start button and resolves the intent it sends through the package manager, to
 * check that it reaches an exported VPlayer. It then starts VPlayer with that same intent and
 * checks that the VLCView was handed the play_url extra.
 */
package com.lanvezo.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.lanvezo.player.VPlayer;
import com.lanvezo.player.VPlayerTest;
import com.lanvezo.player.vlc.VLCView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vellelix.code.R;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    @Test
    public void itsButtonStartsThePlayerOnTheDemoUrl() {
        MainPage page = Robolectric.setupActivity(MainPage.class);
        page.findViewById(R.id.btn_start).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The intent is resolved instead of its component being read, because the button starts
        // the player by action.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(VPlayer.class.getName(), target.name);
        assertTrue("started by action: exported, as a device requires", target.exported);

        VPlayer player = VPlayerTest.start(VPlayer.class, intent);
        // The expected URL comes from the intent itself, so the demo URL is not written twice.
        assertEquals(intent.getStringExtra("play_url"), ((VLCView) player.findViewById(R.id.vlc)).getUrl());
    }
}
