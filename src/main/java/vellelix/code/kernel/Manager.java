/*
 * Runs the client's server and device requests on one background thread. A caller puts a request
 * code in a Message's what field and the parameters in its data Bundle, then hands it to pushData.
 * For most codes the same Message comes back to its target Handler. inIt must run first: it stores
 * the application context, fills the shared DataMng with phone ids, model, app version, channel
 * and wifi flag, and creates the worker, and until then pushData refuses. dealMsg answers some
 * codes itself and sends the rest to a URL from composeReqUrl, most of which end with getStatUrl's
 * parameters.
 */
package vellelix.code.kernel;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.lanvezo.client.util.PushUtil;
import com.lanvezo.client.util.WebTool;

import vellelix.code.Constants;

/**
 * The older screens' centre: one worker thread takes each request message (keyed on msg.what,
 * parameters in its data bundle), asks the server and hands the reply stream to MsgParse, which
 * sends the same message back to its target. A few codes are served here without MsgParse.
 */
public class Manager
{
	/**
	 * Created lazily by _GetObject under the class lock, so every caller shares one Manager, and
	 * with it one worker thread and one DataMng.
	 */
	private static Manager s_obj = null;

	/**
	 * Read by getStatUrl, feedbackForm and dealSMSOrder. inIt replaces this object, so a reference
	 * taken before inIt keeps the old, unfilled values.
	 */
	public DataMng m_datas = new DataMng();

	private Context m_context = null;
	/**
	 * A single-thread executor: requests run one at a time in the order pushData queued them, so a
	 * long download delays every request queued after it.
	 */
	private ExecutorService m_worker = null;

	public static synchronized Manager _GetObject()
	{
		if(null == s_obj) s_obj = new Manager();
		return s_obj;
	}

	public void inIt(Context app)
	{
		// The application context is stored rather than the caller's, so this process-wide
		// singleton does not hold on to an Activity.
		m_context = app.getApplicationContext();
		m_datas = new DataMng();
		try
		{
			TelephonyManager tel = (TelephonyManager)m_context.getSystemService(Context.TELEPHONY_SERVICE);
			m_datas._szIMEI = nonNull(tel.getDeviceId());
			m_datas._szIMSI = nonNull(tel.getSubscriberId());
		}
		catch(Exception e)
		{
			Log.i(Constants.LOG_TAG, "Manager.inIt() phone ids: " + e.getMessage());
		}
		// Spaces and ampersands become underscores, so a model "Tab X&Y" is stored as "Tab_X_Y".
		m_datas._szPhoneType = Build.MODEL.replace(' ', '_').replace('&', '_');
		m_datas._szVersion = getNowVersion();
		m_datas._szSDKVersion = Build.VERSION.SDK_INT;
		// One try covers both reads, so a failing channel lookup also leaves _isWIFI unset.
		// feedbackForm then reports 3g for any value but 1.
		try
		{
			m_datas._szChannel = nonNull(PushUtil.getMetaValue(m_context, "BaiduMobAd_CHANNEL"));
			m_datas._isWIFI = WebTool.isWifiEnable(m_context) ? 1 : 0;
		}
		catch(Exception e)
		{
			Log.i(Constants.LOG_TAG, "Manager.inIt() settings: " + e.getMessage());
		}
		// Created only on the first inIt. Later calls refresh the data but keep the same worker
		// and its queue.
		if(null == m_worker) m_worker = Executors.newSingleThreadExecutor();
	}

	public Context getContext()
	{
		return m_context;
	}

	/** Queues the request; the reply comes back to msg's target from the worker thread. */
	public boolean pushData(final Message msg)
	{
		// Before inIt there is no worker, so the request is dropped and false tells the caller no
		// reply will come.
		if(null == m_worker) return false;
		m_worker.execute(new Runnable()
		{
			public void run()
			{
				try
				{
					// If dealMsg throws, the exception is only logged. Unless the code had already
					// sent msg, it never reaches its target, so a caller cannot count on a reply
					// for every request.
					dealMsg(msg);
				}
				catch(Exception e)
				{
					Log.i(Constants.LOG_TAG, "Manager.dealMsg(" + msg.what + ") Exp:" + e.getMessage());
				}
			}
		});
		return true;
	}

	public String getNowVersion()
	{
		try
		{
			// Any failure falls to the catch and yields an empty version, including a call before
			// inIt while m_context is still null.
			return m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0).versionName;
		}
		catch(Exception e)
		{
			return "";
		}
	}

	/** The common statistics parameters every request carries. */
	public String getStatUrl()
	{
		// Begins with & so it can follow a query that already has parameters; feedbackForm strips
		// that first character. Each value goes through enc, so null fields become empty. user is
		// the same config entry that code 1051 returns as user_code, and reading it needs
		// m_context set.
		return "&platform=" + Constants.PLATFORM
				+ "&pid=" + Constants.PRODUCT_ID
				+ "&tc=" + enc(m_datas._szIMEI)
				+ "&channel=" + enc(m_datas._szChannel)
				+ "&version=" + enc(m_datas._szVersion)
				+ "&system=" + enc(Build.VERSION.RELEASE.replace(' ', '_'))
				+ "&ttc=" + enc(m_datas._szPhoneType)
				+ "&user=" + enc(DbMng.getConfigInfo(256, m_context));
	}

	/** The web pay page (served by the pay host) for a package and a pay channel. */
	public String composeUri(String pkgId, String pay)
	{
		// Built for a caller to open; dealMsg never requests this page itself.
		return Constants.SVR_URI_PAY + "nba/pay!page.action?pkgid=" + enc(pkgId) + "&pay=" + enc(pay) + getStatUrl();
	}

	public String getNotifyUrl(String day, String plus, String priceid, String otc)
	{
		// Same pay host and statistics tail as composeUri; all four arguments are encoded, so null
		// ones go out empty.
		return Constants.SVR_URI_PAY + "nba/pay!notify.action?day=" + enc(day) + "&plus=" + enc(plus)
				+ "&priceid=" + enc(priceid) + "&otc=" + enc(otc) + getStatUrl();
	}

	private void dealMsg(Message msg) throws Exception
	{
		Bundle data = msg.getData();
		// The codes here are served without a composeReqUrl request, or checked before one. Each
		// returns, except 1037, which returns only when there is no SIM and otherwise leaves the
		// switch to make its server request.
		switch(msg.what)
		{
		case 1007:
		{
			// The status lands in a throw-away array. A failed load still replies, just without
			// img_draw.
			byte[] buf = WebTool.load(data.getString("uri"), null, new int[1]);
			if(null != buf) data.putByteArray("img_draw", buf);
			msg.sendToTarget();
			return;
		}
		case 1011:
			byte[] body = WebTool.load(data.getString("uri"), null, new int[1]);
			// Status is fixed at 200 here, so MsgParse sees a failed load only as a null stream.
			MsgParse.parseXmlStream(null == body ? null : new ByteArrayInputStream(body), msg, 200);
			return;
		case 1027:
			dealSMSOrder(msg);
			return;
		case 1031:
			loadApk(msg);
			return;
		case 1036:
		{
			// Marks each listed id as read and sends no reply; a missing list does nothing.
			ArrayList<Integer> ids = data.getIntegerArrayList("info_readed");
			if(null != ids) for(Integer id : ids) DbMng.setInfoReaded(id, m_context);
			return;
		}
		case 1042:
			// Both config reads reply at once without touching the network.
			data.putString("user_name", DbMng.getConfigInfo(257, m_context));
			msg.sendToTarget();
			return;
		case 1051:
			data.putString("user_code", DbMng.getConfigInfo(256, m_context));
			msg.sendToTarget();
			return;
		case 1037:
		{
			TelephonyManager tel = (TelephonyManager)m_context.getSystemService(Context.TELEPHONY_SERVICE);
			// With no SIM the reply carries STATE_NO_SIM and no start request is made.
			if(TelephonyManager.SIM_STATE_ABSENT == tel.getSimState())
			{
				data.putInt("state", Constants.STATE_NO_SIM);
				msg.sendToTarget();
				return;
			}
		}
		}
		// A null URL means composeReqUrl has no case for the code, and then no reply is sent at
		// all.
		String url = composeReqUrl(msg.what, data);
		if(null == url) return;
		int[] status = new int[1];
		// status is a one-slot out parameter that WebTool.load fills. Only 1046 passes a byte body
		// (the feedback form, as UTF-8); every other code passes null.
		byte[] body = WebTool.load(url, 1046 == msg.what ? feedbackForm(data).getBytes("UTF-8") : null, status);
		MsgParse.parseXmlStream(null == body ? null : new ByteArrayInputStream(body), msg, status[0]);
	}

	/** Path and parameters by code: the client models' ones where they parse the same reply. */
	private String composeReqUrl(int what, Bundle d)
	{
		// The pay cases swap in SVR_URI_PAY before the shared statistics tail is added.
		String host = Constants.SVR_URI;
		String req;
		switch(what)
		{
		// VELLELIX_INFO set to true picks Install; a missing key reads as false, and so as Visit.
		case 1037: req = "nba/init!start.action?action=" + (d.getBoolean("VELLELIX_INFO") ? "Install" : "Visit")
				+ "&aid=user&page=Background&imsi=" + enc(m_datas._szIMSI); break;
		case 1003: req = regLogCan(d, "Login"); break;
		case 1043: req = regLogCan(d, "Register"); break;
		case 1048: req = "nba/init!regLogCan.action?email=&action=Logout&pwd=&aid=user&page=Background"; break;
		case 1045: req = "nba/init!passwd.action?oldpwd=&pwd=&email=" + enc(d.getString("user_name")) + "&action=ObtainPwd&aid=user&page=Background"; break;
		case 1047: req = "nba/init!passwd.action?oldpwd=" + enc(d.getString("old_pwd")) + "&pwd=" + enc(d.getString("new_pwd"))
				+ "&email=&action=UpdatePwd&aid=user&page=Background"; break;
		case 1044: req = info("Agree"); break;
		case 1049: req = info("Help"); break;
		case 1050: req = info("About"); break;
		// Returns without getStatUrl because feedbackForm already puts those parameters in the
		// body.
		case 1046: return host + "nba/feedback.action";
		case 1210: req = "nba/backinfo.action?action=backinfo&page=page"; break;
		case 1040: req = "nba/banner.action?action=Headline&aid=video&page=page"; break;
		case 1041: req = "nba/recom.action?action=Recomlist&aid=video&page=page&id=" + d.getInt("id"); break;
		// The timestamp makes every play URL different. highlow is appended only when the key
		// exists, and a null value there is sent empty by enc.
		case 1060: req = "nba/play.action?action=" + enc(d.getString("videotype")) + "&videoid=" + enc(d.getString("contentId"))
				+ "&category=" + enc(d.getString("channelId")) + "&aid=video&page=View&flag=1&timestamp=" + System.currentTimeMillis()
				+ (d.containsKey("highlow") ? "&highlow=" + enc(d.getString("highlow")) : ""); break;
		case 1034: req = "nba/schedule?action=Livelist&aid=video&page=page&pageno=1&category=9002"; break;
		case 1035: req = "nba/schedule?action=Replaylist&aid=video&page=page&pageno=1&category=9002"; break;
		case 1052: req = "nba/init!authen.action?action=auth&pkgid=" + enc(d.getString("packageId"))
				+ "&aid=user&page=View&flag=1&timestamp=" + System.currentTimeMillis(); break;
		case 1021: req = "nba/init!colPeriods.action?action=Profile&aid=user&page=Background"; break;
		case 1200: req = "nba/app.action?action=app&page=page"; break;
		case 1071: host = Constants.SVR_URI_PAY; req = "nba/pay!channel.action?action=profile&aid=video&page=background&pkgid=1001"; break;
		case 1072: host = Constants.SVR_URI_PAY; req = "nba/pay!cards.action?pay=" + enc(d.getString("pay")) + "&action=profile&pkgid=1&aid=video&page=background"; break;
		case 1025: host = Constants.SVR_URI_PAY; req = "nba/pay!cardinfo.action?action=profile&pkgid=1"; break;
		case 1028: host = Constants.SVR_URI_PAY; req = "nba/pay!card.action?action=order&cardtype=" + enc(d.getString("card_type"))
				+ "&cardno=" + enc(d.getString("card_no")) + "&cardpwd=" + enc(d.getString("card_pwd"))
				+ "&priceid=" + enc(d.getString("price_id")) + "&price=" + enc(d.getString("price")); break;
		// the older screens' own requests
		case 1039: req = "nba/channel.action?action=Channellist"; break;
		case 1032: req = "nba/channel.action?action=Videolist&id=" + d.getInt("id") + "&pageno=" + d.getInt("page_no", 1); break;
		case 1018: req = "nba/info!list.action?pageno=1"; break;
		// 1018 always asks for page 1, while 1020 falls back to page 2 when page_no is absent.
		case 1020: req = "nba/info!list.action?pageno=" + d.getInt("page_no", 2); break;
		case 1038: req = "nba/info!ids.action?cid=" + d.getInt("id"); break;
		case 1013: req = "nba/search!keywords.action?action=Keywords"; break;
		case 1015: req = "nba/search.action?keyword=" + enc(d.getString("keyword")) + "&pageno=" + d.getInt("page_no", 1); break;
		case 1006: req = "nba/vod.action?action=Vodlist"; break;
		case 1009: req = "nba/vod.action?action=More&category=" + enc(d.getString("context_id")); break;
		case 1016: req = "nba/race.action?date=" + enc(d.getString("date")); break;
		// page goes in unencoded, so the caller must pass a query fragment that is already
		// encoded.
		case 1250: req = "nba/album.action?" + d.getString("page"); break;
		case 1251: req = "nba/album!content.action?id=" + enc(d.getString("id")); break;
		// Unknown codes give null, which dealMsg treats as nothing to send.
		default: return null;
		}
		return host + req + getStatUrl();
	}

	private static String regLogCan(Bundle d, String action)
	{
		// Login and Register differ only in action; user_name is sent as the email field.
		return "nba/init!regLogCan.action?email=" + enc(d.getString("user_name")) + "&action=" + action
				+ "&pwd=" + enc(d.getString("pwd")) + "&aid=user&page=Background";
	}

	private static String info(String type)
	{
		// type is inserted twice and not encoded; the callers here pass only Agree, Help and
		// About.
		return "nba/nba!info.action?action=" + type + "&aid=user&page=page&type=" + type;
	}

	private String feedbackForm(Bundle d)
	{
		// substring(1) drops getStatUrl's leading &, so the form starts with platform=. network is
		// wifi only when _isWIFI is 1.
		return getStatUrl().substring(1) + "&aid=user&page=Background&phone=" + enc(d.getString("phone"))
				+ "&action=Feedback&email=" + enc(d.getString("user_name"))
				+ "&network=" + (1 == m_datas._isWIFI ? "wifi" : "3g") + "&memo=" + enc(d.getString("suggest"));
	}

	/** Sends the order SMS, then tells the pay server; replies a boolean state. */
	private void dealSMSOrder(Message msg)
	{
		Bundle data = msg.getData();
		boolean bSent = false;
		try
		{
			// The text is the given context, a dash and the channel: context "AB" on channel "c7"
			// sends "AB-c7".
			SmsManager.getDefault().sendTextMessage(data.getString("addr"), null,
					data.getString("context") + "-" + m_datas._szChannel, null, null);
			// Set as soon as the send call returns. If the later pay-server notice fails, that is
			// logged but the reply still says sent. If the send itself fails, the notice is
			// skipped and the reply says false.
			bSent = true;
			Log.i(Constants.LOG_TAG, "Manager.dealSMSOrder() ADDR:" + data.getString("addr"));
			String price = data.getString("price_id");
			// price_id fills both fid and priceid; the notice's body and status are discarded.
			WebTool.load(Constants.SVR_URI_PAY + "nba/pay!pay?paytype=sms&action=order&fid=" + enc(price) + "&priceid=" + enc(price)
					+ "&otc=" + enc(data.getString("otc_id")) + "&state=3&aid=user&page=Background&pay=sms" + getStatUrl(), null, new int[1]);
		}
		catch(Exception e)
		{
			Log.i(Constants.LOG_TAG, "Manager.dealSMSOrder() Exp:" + e.getMessage());
		}
		data.putBoolean("state", bSent);
		// The reply goes out on both paths, after the catch.
		msg.sendToTarget();
	}

	/** Downloads the update package, reporting progress (state 5) before the file (0) or a failure (1). */
	private void loadApk(final Message msg)
	{
		Bundle data = msg.getData();
		File dir = m_context.getExternalFilesDir(null);
		// Uses external app storage when it exists, otherwise internal storage, with the same file
		// name for every download.
		File file = new File(null == dir ? m_context.getFilesDir() : dir, "update.apk");
		boolean bLoaded = WebTool.download(data.getString("uri"), file, new WebTool.ProgressListener()
		{
			public void onProgress(int nProgress)
			{
				// Each progress report is a new Message with the same target and what, because msg
				// is kept for the final answer. The receiver tells them apart by state.
				Message prg = Message.obtain(msg.getTarget(), 1031);
				prg.getData().putInt("state", Constants.STATE_REPORT_PROGRESS);
				prg.getData().putInt("progress", nProgress);
				prg.sendToTarget();
			}
		});
		if(bLoaded)
		{
			data.putInt("state", Constants.STATE_SUCC);
			data.putString("file", file.getAbsolutePath());
		}
		else
		{
			// Any failed download is reported as STATE_NETWORK_ERR, whatever the cause.
			data.putInt("state", Constants.STATE_NETWORK_ERR);
		}
		msg.sendToTarget();
	}

	private static String enc(String s)
	{
		try
		{
			// Null becomes an empty value; anything else is UTF-8 form-encoded, so "a b&c" becomes
			// "a+b%26c".
			return null == s ? "" : URLEncoder.encode(s, "UTF-8");
		}
		catch(Exception e)
		{
			return "";
		}
	}

	private static String nonNull(String s)
	{
		return null == s ? "" : s;
	}
}
