/*
 * The APK download runs off the main thread, and its progress and result are turned into messages
 * for the caller's Handler. The same "what" is used for every message of one download, so the
 * receiver tells them apart by the Bundle's "state".
 */
package com.lanvezo.client.model;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Logger;
import com.lanvezo.client.util.WebTool;

import java.io.File;
import java.net.URL;

/*********************************************************
 * 下载升级包: the file goes to the upgrade folder; each message "what" carries a Bundle with
 * "state" 4 and "progress" (percent) while loading, then 2 and "file" (its path), or 3 on failure.
 *************************************************************/
public class UpgradeModel {
	private static final String TAG = "UpgradeModel";
	private static final int STATE_SUCC = 2;
	private static final int STATE_ERR = 3;
	private static final int STATE_PROGRESS = 4;

	/**
	 * AsyncTask delivers onProgressUpdate and onPostExecute on the main thread, and from there
	 * post queues each Bundle to the handler.
	 */
	public void doLoadApk(final int what, String uri, final Handler handler) {
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					// The saved file takes the last segment of the URL path, with the query
					// dropped. For example, ".../a/app.apk?v=2" gives "app.apk", and a path of ""
					// or "/" gives "upgrade.apk".
					String name = new File(new URL(params[0]).getPath()).getName();
					File file = new File(GlobalVar.GetUpgradeCacheDir(), name.length() == 0 ? "upgrade.apk" : name);
					return WebTool.download(params[0], file, new WebTool.ProgressListener() {
						public void onProgress(int percent) {
							publishProgress(percent);
						}
					}) ? file.getAbsolutePath() : null;
				} catch (Exception e) {
					Logger.error(TAG, e.toString());
					return null;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				Bundle data = new Bundle();
				data.putInt("state", STATE_PROGRESS);
				data.putInt("progress", values[0]);
				post(data);
			}

			@Override
			protected void onPostExecute(String file) {
				Bundle data = new Bundle();
				// On failure the "file" key is present but holds null.
				data.putInt("state", file == null ? STATE_ERR : STATE_SUCC);
				data.putString("file", file);
				post(data);
			}

			private void post(Bundle data) {
				Message msg = handler.obtainMessage(what);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.execute(uri);
	}
}
