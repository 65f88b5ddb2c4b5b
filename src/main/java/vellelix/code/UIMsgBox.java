package vellelix.code;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Message boxes of the older screens.
 */
public class UIMsgBox
{
	public static void showAlertDialog(Context ctx, String szTitle, String szMsg)
	{
		new AlertDialog.Builder(ctx).setTitle(szTitle).setIcon(R.drawable.icon)
				.setMessage(szMsg).setPositiveButton("确定", null).create().show();
	}

	/** Shows a cancelable spinner; the caller dismisses it. */
	public static ProgressDialog showProgressDialog(Context ctx, String szTitle, String szMsg)
	{
		return ProgressDialog.show(ctx, szTitle, szMsg, true, true);
	}
}
