/*
 * At application start, runs the parent setup first, logs a start marker, then hands this
 * application to Manager._GetObject().inIt.
 */
package vellelix.code;

import android.app.Application;
import android.util.Log;

import vellelix.code.kernel.Manager;

public class MainApp extends com.lanvezo.client.main.MainApplication {
	@Override
	public void onCreate() {
		super.onCreate();		

		Log.i(Constants.LOG_TAG, "==================START==================");		
		Manager._GetObject().inIt(this);
	}
}
