/*
 * Requests the headline banner ads and parses the XML reply into Banner objects. doBanner replaces
 * bannerList with an empty list and starts the task. The listener appends one Banner each time a
 * banner element closes, with fields taken from the text of its child tags. Unlike the other
 * queries built in this package, this one carries no user code. The handler then receives the what
 * code with a null obj.
 */
package com.lanvezo.client.model;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.lanvezo.client.data.Banner;
import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.WebTool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class BannerModel extends BaseModel {

	private String TAG = "BannerModel";
	public List<Banner> bannerList;


	public void doBanner(int what, Handler handler) {
		// A new list on each call, so banners from an earlier request are dropped.
		bannerList = new ArrayList<Banner>();
		runAsyncTask(what, handler);
	}

	@Override
	protected String asyncTaskWorking(String... params) {
		StringBuilder szBuf = new StringBuilder();

		szBuf.append("http://api.example/");
		szBuf.append("nba/banner.action");
		szBuf.append("?platform=");
		szBuf.append("android");
		szBuf.append("&action=");
		szBuf.append("Headline");
		szBuf.append("&tc=");
		szBuf.append(GlobalVar.g_strIMEI);
		szBuf.append("&pid=");
		szBuf.append(3001);
		szBuf.append("&aid=");	//fixed
		szBuf.append("video");	//fixed
		szBuf.append("&channel=");
		szBuf.append(GlobalVar._szChannel);
		szBuf.append("&version=");
		szBuf.append(GlobalVar.g_strAppVerName);
		szBuf.append("&system=");
		szBuf.append(Build.VERSION.RELEASE.replace(' ', '_'));
		szBuf.append("&ttc=");
		szBuf.append(GlobalVar._szPhoneType);

		szBuf.append("&page=");
		szBuf.append("page");	//fixed

		Log.i("---------------", szBuf.toString());
		/***********************************************************
		 * 得到banner 广告信息
		 ***********************************************************/
		WebTool.getStreamFromHttp(szBuf.toString(), new WebTool.WebToolListener() {
			@Override
			public void parseStream(InputStream rcvStream, int nRspCode) {

				// A missing stream leaves bannerList empty; the handler message is still posted
				// when the task ends.
				if (rcvStream == null) {
					Log.e(TAG, "rcvStream == null");

				} else {
					try {
						XmlPullParser xmlParse = Xml.newPullParser();
						xmlParse.setInput(rcvStream, "utf-8");
						int nEvent = xmlParse.getEventType();
						String szValue = "";
						String szName = "";
						Banner banner = null;
						while (XmlPullParser.END_DOCUMENT != nEvent) {
							switch (nEvent) {
							case XmlPullParser.START_TAG: {
								szName = xmlParse.getName();
								// banner is reassigned for each element and not cleared when it
								// closes, so text after the closing banner tag still writes into
								// the last added entry.
								if (szName.equals("banner")) {
									banner = new Banner();
								}
								break;
							}

							case XmlPullParser.END_TAG: {
								szName = xmlParse.getName();
								if (szName.equals("banner")) {
									bannerList.add(banner);
								}
								break;
							}

							case XmlPullParser.TEXT: {
								szValue = xmlParse.getText().trim()
										.replace("\n", "");
								// Whitespace-only text between tags trims to empty and is skipped;
								// "\n  Title\n" becomes "Title".
								if (szValue.length() != 0) {
									Log.e(szName, szValue);
									// A field tag before the first banner element finds banner
									// null; the exception is caught below and ends parsing.
									if (szName.equals("title")) {
										banner.title = szValue;
									} else if (szName.equals("imageFile")) {
										banner.imageFile = szValue;
									} else if (szName.equals("contentId")) {
										banner.contentId = szValue;
									}else if (szName.equals("type")) {
										banner.type = szValue;
									}else if (szName.equals("packageId")) {
										banner.packageId = szValue;
									}else if (szName.equals("channelId")) {
										banner.channelId = szValue;
									}else if (szName.equals("linkFlag")) {
										banner.linkFlag = szValue;
									}else if (szName.equals("adurl")) {
										banner.adurl = szValue;
									}
								}
								
								break;
							}
							}

							nEvent = xmlParse.next();
						}
					} catch (Exception e) {
						// Banners added before the error remain in bannerList.
						Log.e(TAG, e.toString());  
					}
				}
			}
		});
		return null;
	}
}
