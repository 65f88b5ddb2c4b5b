package com.lanvezo.client.model;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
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

	public void doLoadApk(final int what, String uri, final Handler handler) {
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
						return null;
					int total = conn.getContentLength();
					String name = new File(conn.getURL().getPath()).getName();
					File file = new File(GlobalVar.GetUpgradeCacheDir(), name.length() == 0 ? "upgrade.apk" : name);
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int done = 0;
					int percent = -1;
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0 && done * 100L / total != percent) {
							percent = (int) (done * 100L / total);
							publishProgress(percent);
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					return file.getAbsolutePath();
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
