/*
 * Declares the single callback CallReceiver forwards each received broadcast to.
 */
package vellelix.code.ui;

import android.content.Context;
import android.content.Intent;

public interface CallListener
{
	public void onReceive(Context context,Intent intent);
}
