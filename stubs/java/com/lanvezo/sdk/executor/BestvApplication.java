/*
 * Stand-in for the vendor SDK's BestvApplication (an Application base class that sets the SDK up
 * in onCreate). Plain: it adds nothing to Application.
 */
package com.lanvezo.sdk.executor;

import android.app.Application;

public class BestvApplication extends Application {
}
