/*
 * Whichever code last assigned the static listener receives every broadcast here.
 */
package vellelix.code.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 将收到的广播转发给当前注册的监听者
public class CallReceiver extends BroadcastReceiver
{
	// 全局变量

	public static CallListener callListener = null;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// One read keeps the null check and the call on the same listener.
		CallListener listener = callListener;
		if(listener != null)
		{
			listener.onReceive(context, intent);
		}
	}
}
