/*
 * Shows the feedback screen. onCreate pushes request 1210, and showVodList turns the numbered item
 * bundles of its reply into Backinfo rows for the list. To send feedback, sendBackinfo checks that
 * the content is 1 to 140 characters and then opens a dialog asking for an optional phone number
 * and email. Confirming that dialog calls dealBackinfo, which validates both fields and pushes
 * message 1046 with the content and contact values. The 1046 reply shows either a network error or
 * a receipt message that is passed true.
 */
package vellelix.code.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import vellelix.code.NbaUtils;
import vellelix.code.R;
import vellelix.code.UIMsgBox;
import vellelix.code.kernel.Manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：意见建议
 *
 */
public class ViewBackinfo extends BroadcastActivity implements View.OnClickListener {
	private EditText				backinfoContent, backinfoPhone, backinfoEmail;
	private ListView				backinfoListview;
	/**
	 * Filled from each 1210 reply and handed directly to the adapter.
	 */
	private List<Backinfo>			backinfos = new ArrayList<Backinfo>();
	private BackinfoAdapter			backinfoAdapter;
	private Button					backinfoSendBtn;
	/**
	 * Hold what was typed before the contact dialog was cancelled and prefill the next dialog.
	 * Both start as null.
	 */
	private String					phone, email;
	private ProgressDialog			m_prgrssDlg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backinfo);
		backinfoListview = (ListView) findViewById(R.id.backinfoListview);
		backinfoSendBtn = (Button) findViewById(R.id.backinfoSendBtn);
		backinfoContent = (EditText) findViewById(R.id.backinfoContent);
		backinfoSendBtn.setOnClickListener(this);
		((Button) findViewById(R.id.backinfoReturn)).setOnClickListener(this);

		// Dismissed by showVodList when the 1210 reply arrives.
		m_prgrssDlg = ProgressDialog.show(ViewBackinfo.this, "百视通NBA", "正在连网...", true, true);
		m_prgrssDlg.setIcon(R.drawable.icon);
		m_prgrssDlg.show();
		try {
			Message msg	= m_hMsgHandle.obtainMessage(1210);
			Manager._GetObject().pushData(msg);
		} catch (Exception e) {
		}
	}

	private void showVodList(Bundle bundle) {
		m_prgrssDlg.dismiss();
		// Reads keys BUNDLE_ITEM_0, BUNDLE_ITEM_1 and so on until the first missing one. The
		// numbering must therefore be contiguous: with items 0, 1 and 3, only 0 and 1 are shown.
		for(int i = 0; ; i++)
		{
			Bundle bdItem = bundle.getBundle("BUNDLE_ITEM_" + i);
			if(null == bdItem)	break;

			Log.i("MY_LOG_INFO", "bdItem.getString(time) ::: " + bdItem.getString("time"));
			// Item 0 carries only a tip and becomes a "system" row with an empty time. Later items
			// use userFlag, detail and time.
			if (i==0) {
				backinfos.add(new Backinfo("system", bdItem.getString("tip"), ""));
			} else {
				backinfos.add(new Backinfo(bdItem.getString("userFlag"), bdItem.getString("detail"), bdItem.getString("time")));
			}

		}

		// A new adapter is built over the shared list each time a reply is handled.
		backinfoAdapter = new BackinfoAdapter(this, backinfos);
		backinfoListview.setAdapter(backinfoAdapter);
	}

	private void showAlertDialog() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// A new view is inflated on every call, so backinfoPhone and backinfoEmail always point at
		// the fields of the most recent dialog.
		final View viewAlertDialog = layoutInflater.inflate(R.layout.backinfo_pop, null);
		backinfoPhone = (EditText) viewAlertDialog.findViewById(R.id.backinfoPhone);
		backinfoEmail = (EditText) viewAlertDialog.findViewById(R.id.backinfoEmail);
		backinfoPhone.setText(phone);
		backinfoEmail.setText(email);
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle("个人信息:");
		dlgBuilder.setIcon(R.drawable.icon);
		dlgBuilder.setView(viewAlertDialog);
		// The confirm path does not copy the fields into phone and email, so only cancelling keeps
		// the typed values for the next prefill.
		dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dealBackinfo();
			}
		});
		dlgBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				phone = backinfoPhone.getText().toString();
				email = backinfoEmail.getText().toString();
			}
		});
		Dialog dialog = dlgBuilder.create();
		dialog.show();
	}

	/**
	 * 功能：电话号码,邮箱的验证.
	 */
	private boolean backinfoCheck() {
		boolean boo = false;
		// Both fields are optional: an empty field passes, while a non-empty one must satisfy the
		// NbaUtils check. The phone is checked first, so at most one alert appears.
		if (backinfoPhone.getText().toString().length() != 0 && !NbaUtils.isMobileNO(backinfoPhone.getText().toString())) {
			UIMsgBox.showAlertDialog(ViewBackinfo.this, getResources().getString(R.string.app_name),getResources().getString(R.string.prompt_phone_illegal));
		} else if (backinfoEmail.getText().toString().length() != 0 && !NbaUtils.isEmail(backinfoEmail.getText().toString())) {
			UIMsgBox.showAlertDialog(ViewBackinfo.this, getResources().getString(R.string.app_name),getResources().getString(R.string.prompt_email_illegal));
		} else {
			boo = true;
		}
		return boo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backinfoReturn:
			finish();
			break;
		case R.id.backinfoSendBtn:
			sendBackinfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 功能：发送意见反馈
	 */
	private void sendBackinfo() {
		String content = backinfoContent.getText().toString();
		// A 141-character entry shows prompt_full_suggest, and an empty entry shows
		// prompt_null_suggest. Only lengths 1 to 140 open the contact dialog.
		if (content != null && !"".equals(content)) {
			if (content.length() > 140) {
				UIMsgBox.showAlertDialog(ViewBackinfo.this, getResources().getString(R.string.app_name),getResources().getString(R.string.prompt_full_suggest));
			} else {
				showAlertDialog();
			}
		} else {
			UIMsgBox.showAlertDialog(ViewBackinfo.this, getResources().getString(R.string.app_name),getResources().getString(R.string.prompt_null_suggest));
		}

	}


	private void dealBackinfo(){
		try
		{
			Log.i("MY_LOG_INFO", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
			boolean checked = backinfoCheck();
			Log.i("MY_LOG_INFO", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa" + checked);

			if(checked) {
				Log.i("MY_LOG_INFO", "111111111111111111111111111111111111111");
				// The email field's text is sent under the key "user_name", next to suggest and
				// phone.
				Message msg	= m_hMsgHandle.obtainMessage(1046);
				Bundle bundle = msg.getData();
				bundle.putString("suggest", backinfoContent.getText().toString());
				bundle.putString("phone", backinfoPhone.getText().toString());
				bundle.putString("user_name", backinfoEmail.getText().toString());
				Manager._GetObject().pushData(msg);

				Log.i("MY_LOG_INFO", "222222222222222222222222222222222222222");
			}


		}

		catch(Exception e)
		{

		}
	}

	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData) {
		switch (MSG_ID) {
			case 1210: showVodList(msgData);break;
			case 1046:
				// Only state 1 counts as failure here. Any other value, including the default 0
				// for a missing state, shows the receipt message.
				int nState = msgData.getInt("state", 0);
				if(1 == nState) {
					showNetworkErr(this, false);
				} else {
					showMsgDialog("您的建议我们已经收到!", this, true);
				}
				break;
			default:
				break;
		}
		return false;
	}
}
