/*
 * Shows the page named by the adurl extra in a WebView with JavaScript on and zoom off. A progress
 * dialog stays up until the page finishes loading or reports an error. The return button, the back
 * key and the system back action all go through onBackPressed, which sets result code 1 and
 * finishes.
 */
package vellelix.code.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vellelix.code.R;

public class ViewWebAd extends BroadcastActivity implements View.OnClickListener  {
	private ProgressDialog m_prgrssDlg = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad);
		String url = getIntent().getStringExtra("adurl");
		try {
			findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
			final WebView myWeb = (WebView) findViewById(R.id.ID_V_WEB);
			final WebSettings webSettings = myWeb.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(false);
			myWeb.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					Log.i("MY_LOG_INFO","ViewWebPage.onCreate() URI:"+url);
					m_prgrssDlg.dismiss();

				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					m_prgrssDlg.dismiss();

				}
			});

			// Shown after the client is set but before loadUrl, so the client's callbacks find the
			// dialog.
			m_prgrssDlg = ProgressDialog.show(this,
					"\u767e\u89c6\u901aNBA",
					"\u6b63\u5728\u8fde\u7f51...", true,
					true);
			m_prgrssDlg.setIcon(R.drawable.icon);
			m_prgrssDlg.show();

			myWeb.loadUrl(url);
		} catch (Exception e) {
		}

	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.ID_BTN_RETURN:
				onBackPressed();
				break;
			}
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData) {
		// This screen handles no messages.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// Below SDK 5 the system does not call onBackPressed, so the first back key press is
		// routed to it by hand; later versions fall through to the default handling.
		if ((Integer.parseInt(Build.VERSION.SDK) < 5)
				&& (KeyEvent.KEYCODE_BACK == keyCode)
				&& event.getRepeatCount() == 0) {
			onBackPressed();
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();

		// Returns result code 1 with an empty intent.
		setResult(1, intent);
		finish();

	}

}
