package com.lanvezo.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The stand-in server as the device's proxy, one screen open (which sets the application up, as
 * the first screen does), and a Handler that keeps the models' replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ClientTestBase {
    protected StubServer server;
    protected Activity activity;
    protected final List<Message> replies = new ArrayList<>();
    protected final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        Message copy = Message.obtain();
        copy.copyFrom(msg);
        replies.add(copy);
        return true;
    });

    @Before
    public void openScreen() throws Exception {
        server = StubServer.start().asProxy();
        // a new application for each test: let it set the globals up anew
        GlobalVar.g_Context = null;
        activity = Robolectric.buildActivity(BaseActivity.class).create().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the reply number n (from 1) has come, and gives it. */
    protected Message reply(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (replies.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("reply " + n + " came", replies.size() >= n);
        return replies.get(n - 1);
    }
}
