package com.lanvezo.client.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.lanvezo.client.ClientTestBase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import stubserver.StubServer;

public class UpgradeModelTest extends ClientTestBase {

    @Test
    public void upgradeReportsProgressThenTheFile() throws Exception {
        InitModel init = new InitModel(activity);
        init.doInit(1, handler);
        reply(1);
        new UpgradeModel().doLoadApk(2, init.bundle.getString("uri"), handler);

        int last = -1;
        Bundle data;
        for (int n = 2; (data = reply(n).getData()).getInt("state") == 4; n++) {
            assertTrue(data.getInt("progress") > last);
            last = data.getInt("progress");
        }
        assertEquals(100, last);
        assertEquals(2, data.getInt("state"));
        assertArrayEquals(Files.readAllBytes(new File(StubServer.DATA, "client/upgrade/lanvezo-1.0.0.apk").toPath()),
                Files.readAllBytes(new File(data.getString("file")).toPath()));
    }

    @Test
    public void missingFileIsAnError() throws Exception {
        new UpgradeModel().doLoadApk(1, "http://downloads.example/upgrade/lanvezo-9.9.9.apk", handler);
        assertEquals(3, reply(1).getData().getInt("state"));
    }
}
