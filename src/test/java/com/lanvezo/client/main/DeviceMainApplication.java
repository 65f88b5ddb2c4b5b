package com.lanvezo.client.main;

/**
 * The manifest's application (MainApp, a MainApplication) as a device runs it. Android never calls onTerminate on a device;
 * Robolectric calls it after every test, where MainApplication.onTerminate would end the test JVM
 * through systemExit. Where the last screen closes, systemExit is only noted, so the JVM goes on.
 */
public class DeviceMainApplication extends vellelix.code.MainApp {
    /** Whether a device's process would have ended (the last screen closed). */
    public boolean exited;

    @Override
    public void onTerminate() {
    }

    @Override
    public void systemExit() {
        exited = true;
    }
}
