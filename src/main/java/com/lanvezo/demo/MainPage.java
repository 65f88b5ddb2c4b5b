/*
 * Shows a start button that opens the player with a fixed stream address in the "play_url" extra,
 * so the player takes its direct path and skips the service lookup. On create it also logs the
 * traffic counters of the player package's uid.
 */
package com.lanvezo.demo;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import vellelix.code.R;

import com.lanvezo.player.StartPlayerUtil;

public class MainPage extends Activity {

    /**
     * The query carries start and end times, so this address names a fixed recorded window.
     */
    private static final String sUrl = "http://sports.example/tvod/hdnba2/nba.m3u8?code=hdnba1&source=DemoSource&resolution=1&client=2&starttime=1363131360&endtime=1363142160";
    private static final String TAG = "MainPage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainpage);

        Button btn = (Button)findViewById(R.id.btn_start);
        btn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle parameter = new Bundle();
                parameter.putString("play_url", sUrl);
                // The bundle is handed to StartPlayerUtil, which decides how the player screen is
                // opened.
                StartPlayerUtil.switchToPlayer(MainPage.this, parameter);
            }

        });

        try {
            // Logs the uid of "com.lanvezo.vplayer" with its received and sent byte counters.
            // TrafficStats reports -1 where unsupported. If the package is missing, only a stack
            // trace is printed.
            ApplicationInfo ai = getPackageManager().getApplicationInfo("com.lanvezo.vplayer", PackageManager.GET_ACTIVITIES);
            // Both counters are cumulative for the uid, not for this app alone.
            Log.d(TAG, "[uid]" + ai.uid + ", " + TrafficStats.getUidRxBytes(ai.uid) + ", " + TrafficStats.getUidTxBytes(ai.uid));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
