package com.lanvezo.client.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.player.VPlayerNewActivity;

import java.time.Duration;

import org.junit.Test;

import vellelix.code.R;

/** VOD banners and list, play, and the ad page a banner opens. */
public class VodTest extends Screens {

	private VideoActivity loaded() throws InterruptedException {
		VideoActivity vod = launch(VideoActivity.class);
		ListView list = (ListView) vod.findViewById(R.id.listview);
		// the recommended list is asked for only after the banners came
		waitFor("banners and list", () -> rows(list) == 4);
		return vod;
	}

	@Test
	public void listItemPlaysAfterTheMobileNetworkWarning() throws Exception {
		VideoActivity vod = loaded();
		assertEquals("曼联 2:1 利物浦 全场回放\n●○○", ((TextView) vod.findViewById(R.id.ID_TXT_INFO)).getText().toString());
		// the banners move on by themselves
		Gallery gallery = (Gallery) vod.findViewById(R.id.ID_GALLERY);
		int shown = gallery.getSelectedItemPosition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(shown + 1, gallery.getSelectedItemPosition());
		assertEquals("本周最佳进球\n○●○", ((TextView) vod.findViewById(R.id.ID_TXT_INFO)).getText().toString());
		clickItem((ListView) vod.findViewById(R.id.listview), 2 + 2);
		AlertDialog warning = waitForAlert("亲爱的用户，您当前的网络连接为3G/2G，运营商将按其规则收取相应的费用，建议使用wifi观看百视通英超的相关节目！");
		press(warning, DialogInterface.BUTTON_POSITIVE);
		Intent play = started(VPlayerNewActivity.class);
		assertEquals("http://media.example/vod/v103.m3u8", play.getStringExtra("url"));
	}

	@Test
	public void adBannerOpensTheAdPage() throws Exception {
		VideoActivity vod = loaded();
		Gallery gallery = (Gallery) vod.findViewById(R.id.ID_GALLERY);
		// the third banner is the in-app ad
		int position = gallery.getSelectedItemPosition() + 2;
		gallery.performItemClick(null, position, position);
		ViewWebAd ad = follow(ViewWebAd.class);
		assertEquals("http://www.example/ad/card.html", ad.getIntent().getStringExtra("adurl"));
		assertEquals("百视通篮球", text(ad, R.id.top_title));
		// WebViews load nothing under Robolectric: the page itself is not followed; back answers 1
		ad.onBackPressed();
		assertEquals(1, shadowOf(ad).getResultCode());
	}
}
