package com.lanvezo.client;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvezo.client.main.BaseActivity;
import com.lanvezo.client.main.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * The screens' set-up (the stand-in server as the device's proxy), one screen open (which sets the
 * application up, as the first screen does), and a Handler that keeps the models' replies.
 */
public abstract class ClientTestBase extends Screens {
    protected Activity activity;
    protected final List<Message> replies = new ArrayList<>();
    protected final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        Message copy = Message.obtain();
        copy.copyFrom(msg);
        replies.add(copy);
        return true;
    });

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(BaseActivity.class).create().get();
    }

    /** Runs the main looper until the reply number n (from 1) has come, and gives it. */
    protected Message reply(int n) throws InterruptedException {
        waitFor("reply " + n + " came", () -> replies.size() >= n);
        return replies.get(n - 1);
    }
}
