/*
 * Stand-in for Baidu Mobile Statistics' StatActivity (the analytics SDK's base Activity, which
 * reports page views). Plain: it adds nothing to Activity.
 */
package com.baidu.mobstat;

import android.app.Activity;

public class StatActivity extends Activity {
}
