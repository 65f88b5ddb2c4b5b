/*
 * Runs each client model with its network requests failing, then reads the result each one falls
 * back to, then asks the upgrade model to load an APK that is not there. Each call passes a
 * request code, and reply with the same code returns the answering message, so codes and replies
 * must match in order.
 */
package com.lanvezo.client.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvezo.client.ClientTestBase;
import com.lanvezo.client.util.Database;

import java.net.ServerSocket;

import org.junit.Test;

/** The models' error paths, as the screens call them: no server, no upgrade file. */
public class ModelTest extends ClientTestBase {

    @Test
    public void deadHostGivesEmptyResults() throws Exception {
        // The port is bound and then released when the try block ends, so nothing listens on it,
        // and requests sent through the configured proxy fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        // InitModel is the one model here built with the activity; the others need no context.
        InitModel init = new InitModel(activity);
        init.doInit(1, handler);
        reply(1);
        // no state: the splash screen goes on as after a plain answer
        assertFalse(init.bundle.containsKey("state"));
        ScheduleModel schedule = new ScheduleModel();
        schedule.doSchedule(2, ScheduleModel.LIVE, handler);
        reply(2);
        assertTrue(schedule.matchList.isEmpty());
        PlayUrlModel play = new PlayUrlModel();
        play.doPlayUrl("m201", "9002", "Live", 3, handler);
        reply(3);
        assertEquals("", play.playUrl);
        LoginModel login = new LoginModel();
        login.doLogin("fan@example.com", "goal2024", 4, handler);
        reply(4);
        // A failed login leaves errorcode at -1, and the database still reports nobody logged in.
        assertEquals(-1, login.errorcode);
        assertFalse(Database.getInstance().isLogin());
    }

    @Test
    public void missingUpgradeFileIsAnError() throws Exception {
        new UpgradeModel().doLoadApk(1, "http://downloads.example/upgrade/lanvezo-9.9.9.apk", handler);
        // The upgrade result is read from the reply's data bundle, where state 3 marks the failed
        // load.
        assertEquals(3, reply(1).getData().getInt("state"));
    }
}
