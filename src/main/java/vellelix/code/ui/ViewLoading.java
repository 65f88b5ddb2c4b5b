/*
 * Startup screen that records first run and version, then asks Manager (message 1037) whether the
 * app may continue. onCreate decides needShow and sends the request. dealLoginMsg acts on the
 * reply's "state". State 0 goes to the guide page or to ViewVedios, possibly after showing a
 * tappable splash image for 1.5 s. States 1, 4 and 6 show a dialog whose button exits the app.
 * State 3 offers an upgrade: its download replies (1031) arrive in dealLoadApk, which updates the
 * progress bar and finally launches the package installer. Every back path ends in exitApp(false).
 */
package vellelix.code.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

import com.baidu.mobstat.StatService;
import com.lanvezo.client.util.CheckTool;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

public class ViewLoading extends BroadcastActivity {

	private ImageView imageView = null;
	private String isFirst = null;
	private String version = null;
	/**
	 * Set in onCreate when the stored version is missing or older. dealLoginMsg reads it to choose
	 * the guide page over ViewVedios.
	 */
	private boolean needShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		imageView = (ImageView) findViewById(R.id.imageView1);

		// This preferences file holds the keys "VELLELIX_INFO" (first-run marker), "version" and
		// "newbuy".
		SharedPreferences settings = getSharedPreferences("VELLELIX_INFO", 0);

		Message msg = m_hMsgHandle.obtainMessage(1037);
		Bundle bdItem = msg.getData();

		Manager._GetObject().getStatUrl();

		isFirst = settings.getString("VELLELIX_INFO", null);

		version = settings.getString("version", null);
		String ver = Manager._GetObject().getNowVersion();

		//首次运行或版本更新后显示引导页
		if (version==null || CheckTool.compareVersion(ver, version) > 0) {
			needShow = true;
			settings.edit().putString("version", ver).commit();
		}
		// The marker key is absent only on the first run. Its absence is reported to Manager as a
		// true "VELLELIX_INFO" flag and logged as an "install" event; otherwise a "visit" event is
		// logged.
		if (settings.getString("VELLELIX_INFO", null) == null) { 
			// 第一次登入
			bdItem.putBoolean("VELLELIX_INFO", true);
			settings.edit().putString("VELLELIX_INFO", "installed").commit();
			StatService.onEvent(this, "FirstStart", "install", 1);
		} else {
			StatService.onEvent(this, "FirstStart", "visit", 1);
			bdItem.putBoolean("VELLELIX_INFO", false);
		}
		// The reply to 1037 reaches dealLoginMsg through onHandleMessage.
		Manager._GetObject().pushData(msg);
	}

	/**
	 * Acts on download status. State 0 means the file is ready: it hands the file to the installer
	 * and exits this app. State 1 shows a failure dialog. State 5 moves the progress bar. Any
	 * other state is ignored.
	 */
	private void dealLoadApk(Bundle bundle) {
		try {
			int nState = bundle.getInt("state", 0);
			switch (nState) {
			case 0: {
				Uri uri = Uri.fromFile(new File(bundle.getString("file")));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				startActivity(intent);
				onBackPressed();
				break;
			}
			case 1: {
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
				dlgBuilder.setTitle("百视通NBA");
				dlgBuilder.setIcon(R.drawable.icon);
				dlgBuilder.setMessage("下载升级包失败，请检查您的网络连接是否正常!");
				dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onBackPressed();/* 结束程序 */
					}
				});

				AlertDialog msgDlg = dlgBuilder.create();
				msgDlg.show();
				break;
			}
			case 5: {
				int nProgress = bundle.getInt("progress");
				ProgressBar progress = (ProgressBar) findViewById(R.id.ID_PROGRESS);
				progress.setProgress(nProgress);
				break;
			}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Blocks the calling thread for the whole download, with up to 10 s to connect and 20 s
	 * between reads. It returns null on any failure, and callers then skip the splash image.
	 */
	public Drawable loadImageFromUrl(String url) {
		Drawable drawable = null;
		try {
			URL m = new URL(url);
			URLConnection urlCon = m.openConnection();
			urlCon.setReadTimeout(20000);
			urlCon.setConnectTimeout(10000);
			urlCon.connect();

			InputStream is = urlCon.getInputStream();
			try {
				drawable = Drawable.createFromStream(is, "src");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.i("MY_LOG_INFO", "启动图片加载异常" );
		}
		return drawable;
	}

	private void dealLoginMsg(Bundle bundle) {
		// This is copied into Manager's shared data before the state is checked, so it is set
		// whatever the state is.
		Manager._GetObject().m_datas._isSysPlayer = bundle.getString("player");
		try {
			int nState = bundle.getInt("state", 0);
			switch (nState) {
			case 0: {
				String newbuy = bundle.getString("newbuy");
				if (newbuy != null) {
					getSharedPreferences("VELLELIX_INFO", 0).edit().putString("newbuy", newbuy).commit();
				}
				if (needShow) {
					Intent intent = new Intent(this, RookieLeaderActivity.class);
					startActivity(intent);
					finish();

				} else {
					String imgflag = bundle.getString("imgflag");
					// The three checks together are true only when imgflag equals "1".
					if (imgflag != null && !"".equals(imgflag) && "1".equals(imgflag)) {
						final String imgurl = bundle.getString("imgurl");
						final String adurl = bundle.getString("adurl");
						Drawable drawable = loadImageFromUrl(imgurl);
						if (drawable != null) {

							imageView.setBackgroundDrawable(drawable);
							imageView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									StatService.onEvent(ViewLoading.this, "SplashScreen", "ad", 1);

									// The ad link is opened only if it contains "http" or "HTTP".
									if(adurl != null && (adurl.contains("http") || adurl.contains("HTTP"))){
										Uri uri = Uri.parse(adurl);
										Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
										startActivityForResult(intent2, 1);
									}

								}
							});

							// The Timer fires on its own background thread. Sending through
							// upHandler moves the start of ViewVedios onto the thread that created
							// this handler. The reply bundle is passed on as the new activity's
							// extras.
							final Handler upHandler = new Handler() {
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
									case 1:
										Intent intent = new Intent(ViewLoading.this, ViewVedios.class);
										intent.putExtras(bundle);
										startActivity(intent);
										finish();
										break;

									}
								}
							};
							final Timer timer = new Timer();
							TimerTask task = new TimerTask() {

								@Override
								public void run() {
									// The one-shot timer is cancelled inside its task so its
									// thread ends after the single run.
									timer.cancel();
									Message msg = new Message();

									msg.what = 1;

									upHandler.sendMessage(msg);

								}
							};
							timer.schedule(task, 1500);

						} else {
							Intent intent = new Intent(this, ViewVedios.class);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
					} else {
						Intent intent = new Intent(this, ViewVedios.class);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();

					}
				}
				break;
			}
			case 1: {
				AlertDialog.Builder dlgBuilder = null;

				try {
					dlgBuilder = new AlertDialog.Builder(this);
					dlgBuilder.setTitle("百视通NBA");
					dlgBuilder.setIcon(R.drawable.icon);
					dlgBuilder.setMessage("登录失败，请检查您的网络连接是否正常!");
					dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onBackPressed();/* 结束程序 */
						}
					});
					dlgBuilder.create().show();
				} catch (Exception e) {

				}

				break;
			}
			// comUpgrade equal to "0" adds a cancel button that continues like state 0, apart from
			// the guide page. Any other value offers only the confirm button.
			case 3: { // 需要升级
				String comUpgrade = bundle.getString("comUpgrade");
				String desc = bundle.getString("desc");
				
				AlertDialog.Builder dlgBuilder = null;
				
				try {
					dlgBuilder = new AlertDialog.Builder(this);
					dlgBuilder.setTitle("百视通NBA");
					dlgBuilder.setIcon(R.drawable.icon);
					
					// An empty or missing desc falls back to the built-in message.
					if(desc==null||"".equals(desc)){
						desc = "发现新版本，需要进行升级...";
					}
					dlgBuilder.setMessage(desc);
					Log.i("MY_LOG_INFO", "软件需要更新 uri："+bundle.getString("uri"));
					Log.i("MY_LOG_INFO", "软件需要更新 comUpgrade："+comUpgrade);
					dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The upgrade progress bar replaces the loading indicator while the
							// download runs.
							findViewById(R.id.ID_PROGRESS).setVisibility(View.VISIBLE);
							findViewById(R.id.ID_PRGRSS_LOADING).setVisibility(View.INVISIBLE);
							TextView txt = (TextView) findViewById(R.id.ID_TXT_INFO);
							txt.setVisibility(View.VISIBLE);
							txt.setText("正在下载安装包...");

							/* 启动升级包下载 */
							Message msg = m_hMsgHandle.obtainMessage(1031);
							Bundle bdApk = msg.getData();
							bdApk.putString("uri", bundle.getString("uri"));
							Manager._GetObject().pushData(msg);
						}
					});

					if(comUpgrade!=null&&!"".equals(comUpgrade)&&"0".equals(comUpgrade)){
						dlgBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								String imgflag = bundle.getString("imgflag");
								if (imgflag != null && !"".equals(imgflag) && "1".equals(imgflag)) {
									String imgurl = bundle.getString("imgurl");
									final String adurl = bundle.getString("adurl");
									Drawable drawable = loadImageFromUrl(imgurl);
									if (drawable != null) {
										imageView.setBackgroundDrawable(drawable);
										imageView.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												StatService.onEvent(ViewLoading.this, "SplashScreen", "ad", 1);

												// Unlike the state 0 path, any non-null link is
												// opened here, without the http check.
												if (adurl != null) {
													Uri uri = Uri.parse(adurl);
													Intent intent = new Intent(Intent.ACTION_VIEW, uri);
													startActivityForResult(intent, 1);
												}
											}
										});

										final Handler upHandler = new Handler() {
											public void handleMessage(Message msg) {
												super.handleMessage(msg);
												switch (msg.what) {
												case 1:
													Intent intent = new Intent(ViewLoading.this, ViewVedios.class);
													intent.putExtras(bundle);
													startActivity(intent);
													finish();
													break;

												}
											}
										};
										Timer timer = new Timer();
										TimerTask task = new TimerTask() {

											@Override
											public void run() {
												Message msg = new Message();
												msg.what = 1;

												upHandler.sendMessage(msg);

											}
										};
										timer.schedule(task, 1500);

									} else {
										Intent intent = new Intent(ViewLoading.this, ViewVedios.class);
										intent.putExtras(bundle);
										startActivity(intent);
										finish();
									}
								} else {
									Intent intent = new Intent(ViewLoading.this, ViewVedios.class);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								}
								
							}
							});
					}
					dlgBuilder.create().show();
				} catch (Exception e) {

				}
				break;
			}
			case 4: {
				// 未插SIM卡
				AlertDialog.Builder dlgBuilder = null;
				try {
					dlgBuilder = new AlertDialog.Builder(this);

					dlgBuilder.setTitle("百视通NBA");
					dlgBuilder.setIcon(R.drawable.icon);
					dlgBuilder.setMessage("无法获取您的SIM卡信息, 请确认您的手机是否安装了SIM卡！");
					dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onBackPressed();/* 结束程序 */
						}
					});

					dlgBuilder.create().show();
				} catch (Exception e) {

				}

				break;
			}
			// The message text for state 6 is the server-supplied "err_info".
			case 6:
				AlertDialog.Builder dlgBuilder = null;
				try {
					dlgBuilder = new AlertDialog.Builder(this);

					dlgBuilder.setTitle("百视通NBA");
					dlgBuilder.setIcon(R.drawable.icon);
					dlgBuilder.setMessage(bundle.getString("err_info"));
					dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onBackPressed();/* 结束程序 */
						}
					});

					dlgBuilder.create().show();
				} catch (Exception e) {

				}

				break;
			}

		} catch (Exception e) {
		}
	}

	/* Android2.0以下的SDK处理返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// onBackPressed is only dispatched from API level 5 on, so older SDKs trigger it here on
		// the first back-key press.
		if (Integer.parseInt(Build.VERSION.SDK) < 5) {
			if (KeyEvent.KEYCODE_BACK == keyCode && 0 == event.getRepeatCount()) {
				onBackPressed(); /* 结束程序 */
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/* 按钮返回事件响应函数 */
	public void onBackPressed() {
		exitApp(false);
	}

	/* 自定义消息处理函数 */
	public boolean onHandleMessage(int MSG_ID, Bundle bundle) {
		// 1037 carries the login result and 1031 the upgrade download status. The method returns
		// false in every case.
		switch (MSG_ID) {
		case 1037:
			try {
				dealLoginMsg(bundle);
			} catch (Exception e) {
			}
			break;
		case 1031:
			try {
				dealLoadApk(bundle);
			} catch (Exception e) {
			}
			break;
		}

		return false;
	}
}
