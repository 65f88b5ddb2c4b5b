/*
 * Sends a payment SMS and then reports the order to the pay service. doSmsPay passes one
 * semicolon-separated string to the inherited async task. asyncTaskWorking splits that string,
 * sends the message text with the channel appended to the given address through the default
 * SmsManager, and builds an order URL with the price and otc ids. The order URL is requested only
 * when GlobalVar._szIMSI is not null, and the reply is not parsed.
 */
package com.lanvezo.client.model;

import android.os.Build;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;

import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.WebTool;

import java.io.InputStream;

public class SmsPayModel extends BaseModel {

	private String TAG = "SmsPayModel";
	
	/**
	 * msg must hold at least five semicolon-separated fields: field 1 is the price id, field 2 the
	 * address, field 3 the text and field 4 the otc id; field 0 is not read.
	 */
	public void doSmsPay(int what, String msg, Handler handler){
		runAsyncTask(what, handler, msg);
	} 
	
	@Override
	protected String asyncTaskWorking(String... params) {
		
		// Fewer than five parts throws ArrayIndexOutOfBoundsException below, before any SMS is
		// sent. For example, "a;1;addr;text;" splits into only four parts because split drops
		// trailing empty strings.
		String[] arrDatas = params[0].split(";");
		//短信资费id  短信发往的地址  短信内容  以及获取OTC的ID
		String addr = arrDatas[2];
		String context = arrDatas[3];
		String price_id = arrDatas[1];
		String otc_id = arrDatas[4];

		//将短信内容与渠道号做拼接
		String szContext = context + "-" + GlobalVar._szChannel;
		Log.i(TAG, "Manager.dealSMSOrder() ADDR:" + addr + "  CONTEXT:" + szContext);

		StringBuilder szBuf = new StringBuilder();
		SmsManager smsMng = SmsManager.getDefault();
		// The SMS goes out before the IMSI check below, so it is sent even when the order report
		// is skipped.
		smsMng.sendTextMessage(addr, null, szContext, null, null);
		szBuf.append("http://pay.service.example/");
		szBuf.append("nba/pay!pay?");
		szBuf.append("paytype=sms");
		szBuf.append("&action=order");
		szBuf.append("&fid=");
		// price_id fills both fid and priceid.
		szBuf.append(price_id);
		szBuf.append("&priceid=");
		szBuf.append(price_id);
		szBuf.append("&otc=");
		szBuf.append(otc_id);
		szBuf.append("&state=3");
		szBuf.append("&platform=android");
		szBuf.append("&tc=");
		szBuf.append(GlobalVar.g_strIMEI);
		szBuf.append("&aid=user");
		szBuf.append("&channel=");
		szBuf.append(GlobalVar._szChannel);
		szBuf.append("&version=");
		szBuf.append(GlobalVar.g_strAppVerName);
		szBuf.append("&system=");
		szBuf.append(Build.VERSION.RELEASE.replace(' ', '_'));
		szBuf.append("&ttc=");
		szBuf.append(GlobalVar._szPhoneType);
		szBuf.append("&page=Background");
		szBuf.append("&pid=");
		szBuf.append(3001);
		szBuf.append("&pay=sms");
		szBuf.append("&user=");
		szBuf.append(Database.getInstance().getDBString("usercode"));
		if(GlobalVar._szIMSI != null){
			Log.e("---------------",szBuf.toString());
			WebTool.getStreamFromHttp(szBuf.toString(), new WebTool.WebToolListener() {
				@Override
				public void parseStream(InputStream rcvStream, int nRspCode) {
					
					// The reply body is not read; a null stream is only logged.
					if (rcvStream == null){
						Log.e(TAG, "rcvStream == null");
					}
				}
			});
		}
		return null;
	}

}
