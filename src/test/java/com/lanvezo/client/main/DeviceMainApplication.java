package com.lanvezo.client.main;

/**
 * The manifest's application (MainApp, a MainApplication) as a device runs it. Android never calls onTerminate on a device;
 * Robolectric calls it after every test, where MainApplication.onTerminate would end the test JVM
 * through systemExit.
 */
public class DeviceMainApplication extends vellelix.code.MainApp {
    @Override
    public void onTerminate() {
    }
}
