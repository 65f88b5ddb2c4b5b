/*
 * Shows one news article in a WebView and lets the user step to the previous or next article.
 * onCreate and ReqInfos put the wanted id into a message with code 1038 and hand it to Manager
 * while a progress dialog is up. When onHandleMessage receives code 1038, it reads last_id and
 * next_id, enables or disables the two step buttons, loads the page for the current id and records
 * that id as read. m_arrIDs holds the previous, current and next ids. m_arrInfos collects the read
 * ids that onBackPressed hands back to the caller as the activity result.
 */
package vellelix.code.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

import java.util.ArrayList;

/**
 * 资讯详细界面
 * 
 */
public class ViewWebPage extends BroadcastActivity implements View.OnClickListener {
	/** 加载控件 */
	private ProgressDialog m_prgrssDlg = null;

	/** 已读资讯 */
	private ArrayList<Integer> m_arrInfos = null;

	/**
	 * Index 0 is the previous id, 1 the current id and 2 the next id; a 0 in slot 0 or 2 means
	 * there is no neighbour and disables that button.
	 */
	private int[] m_arrIDs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_detial);

		try {
			m_arrInfos = new ArrayList<Integer>();
			m_arrIDs = new int[3];

			findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
			findViewById(R.id.ID_BTN_LAST).setOnClickListener(this);
			findViewById(R.id.ID_BTN_NEXT).setOnClickListener(this);

			WebView myWeb = (WebView) findViewById(R.id.ID_V_WEB);
			WebSettings webSettings = myWeb.getSettings();
			// 设置WebView属性,运行执行js脚本
			webSettings.setSavePassword(true);
			webSettings.setSaveFormData(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(false);
			// Exposes this activity to page scripts under the name JSInterface.
			myWeb.addJavascriptInterface(this, "JSInterface");

			// The opening article id comes from the launching intent and is 0 when the extra is
			// missing.
			m_arrIDs[1] = getIntent().getIntExtra("id", 0);

			// A finished load and a load error both close the progress dialog, so the dialog does
			// not stay up after a failed page.
			myWeb.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					Log.i("MY_LOG_INFO", "ViewWebPage.onCreate() URI:" + url);
					m_prgrssDlg.dismiss();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					m_prgrssDlg.dismiss();
				}
			});

			// 连网加载
			m_prgrssDlg = ProgressDialog.show(this, "体育NBA", "正在连网...", true, true);
			m_prgrssDlg.setIcon(R.drawable.icon);
			m_prgrssDlg.show();

			// Only the id is sent here; the page itself is loaded in onHandleMessage once the
			// neighbour ids have arrived.
			Message msg = m_hMsgHandle.obtainMessage(1038);
			Bundle bundle = msg.getData();
			bundle.putInt("id", m_arrIDs[1]);
			Manager._GetObject().pushData(msg);
		} catch (Exception exp) {
		}
	}

	/** 请求资讯内容 */
	private void ReqInfos(boolean isLast) {
		m_prgrssDlg = ProgressDialog.show(this, "体育NBA", "正在连网...", true, true);
		m_prgrssDlg.setIcon(R.drawable.icon);
		m_prgrssDlg.show();

		// Moves the current id to a neighbour before requesting it: with ids {12, 15, 18}, the
		// current id becomes 12 for previous or 18 for next, and the neighbour slots are refreshed
		// by the next 1038 message.
		if (isLast)
			m_arrIDs[1] = m_arrIDs[0];
		else
			m_arrIDs[1] = m_arrIDs[2];

		Message msg = m_hMsgHandle.obtainMessage(1038);
		Bundle bundle = msg.getData();
		bundle.putInt("id", m_arrIDs[1]);
		Manager._GetObject().pushData(msg);
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.ID_BTN_RETURN:
				onBackPressed();
				break;

			case R.id.ID_BTN_LAST:
				ReqInfos(true);
				break;

			case R.id.ID_BTN_NEXT:
				ReqInfos(false);
				break;
			}
		} catch (Exception exp) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below API level 5 the framework does not call onBackPressed for the back key, so a
		// first, non-repeated back press is routed there by hand and still returns the read list.
		if (Integer.parseInt(Build.VERSION.SDK) < 5 && KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The return button and the back key both end here, returning result code 1 with the read
		// ids under info_readed.
		intent.putIntegerArrayListExtra("info_readed", m_arrInfos);
		ViewWebPage.this.setResult(1, intent);
		finish();
	}

	@Override
	public boolean onHandleMessage(int what, Bundle data) {
		if (1038 == what) {
			m_arrIDs[0] = data.getInt("last_id", 0);
			m_arrIDs[2] = data.getInt("next_id", 0);

			Log.i("MY_LOG_INFO", "ViewWebPage.onHandleMessage() last=" + m_arrIDs[0] + " next=" + m_arrIDs[2] + " now=" + m_arrIDs[1]);

			if (0 == m_arrIDs[0])
				findViewById(R.id.ID_BTN_LAST).setEnabled(false);
			else
				findViewById(R.id.ID_BTN_LAST).setEnabled(true);

			if (0 == m_arrIDs[2])
				findViewById(R.id.ID_BTN_NEXT).setEnabled(false);
			else
				findViewById(R.id.ID_BTN_NEXT).setEnabled(true);

			WebView myWeb = (WebView) findViewById(R.id.ID_V_WEB);
			myWeb.loadUrl("http://app.example/nba/info!detail?cid=" + m_arrIDs[1]);

			// 记录已读资讯
			int nPos = 0;
			int nSize = m_arrInfos.size();
			// A linear search keeps the list free of duplicates; get() unboxes, so ids compare by
			// value, and reading 15, 18, 15 leaves [15, 18].
			for (; nPos < nSize; ++nPos) {
				if (m_arrIDs[1] == m_arrInfos.get(nPos))
					break;
			}

			if (nPos >= nSize)
				m_arrInfos.add(m_arrIDs[1]);

			Log.i("MY_LOG_INFO", "ViewWebPage.onHandleMessage() INFOS=" + m_arrInfos.size());
		}

		return false;
	}
}
