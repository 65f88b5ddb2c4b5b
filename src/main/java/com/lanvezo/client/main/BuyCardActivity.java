/*
 * The payment flow is driven by three models that report back through m_hMsgHandle, using the
 * ACT_* codes as message "what". onHandleMessage then reads each model's public result list rather
 * than the message Bundle. Tapping a channel stores it in the channel field before asking for its
 * cards, and the card dialog and the SMS order both read that field later. So a card list or an
 * SMS order only ever follows a channel choice. Each model call shows the progress dialog, and the
 * next message removes it.
 */
package com.lanvezo.client.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import vellelix.code.R;

import com.lanvezo.client.data.PayCard;
import com.lanvezo.client.data.PayChannel;
import com.lanvezo.client.model.PayCardModel;
import com.lanvezo.client.model.PayChannelModel;
import com.lanvezo.client.model.SmsPayModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Buys a usage card: the pay channels, then the cards of the chosen channel, then an SMS order.
 * The days bought show in UserActivity once the pay server has booked the order.
 */
public class BuyCardActivity extends BaseActivity {

	/**
	 * Message codes handed to the models and switched on in onHandleMessage; they must stay
	 * distinct.
	 */
	public static final int ACT_CHANNEL = 1;
	public static final int ACT_CARDS = 2;
	public static final int ACT_SMS = 3;

	private PayChannelModel channelModel;
	private PayCardModel cardModel;
	private SmsPayModel smsPayModel;

	/**
	 * Copies of the models' lists that the two adapters draw from; they are refilled only from a
	 * non-empty result.
	 */
	private List<PayChannel> channelList;
	private List<PayCard> cardList;
	/**
	 * Channel tapped last; null until the first tap, and read for the card dialog title and the
	 * SMS order string.
	 */
	private PayChannel channel;
	private ChannelAdapter channelAdapter;
	private Handler m_hMsgHandle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buycard_view);

		setTitle("购买使用卡");
		showTopLeftBtn(true);
		setTopLeftBtnListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		channelModel = new PayChannelModel();
		cardModel = new PayCardModel();
		smsPayModel = new SmsPayModel();
		channelList = new ArrayList<PayChannel>();
		cardList = new ArrayList<PayCard>();
		channelAdapter = new ChannelAdapter();

		// Created in onCreate, so it runs on the main thread and the callback may touch views;
		// peekData may be null.
		m_hMsgHandle = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return onHandleMessage(msg.what, msg.peekData());
			}
		});

		ListView listView = (ListView) findViewById(R.id.listView01);
		listView.setAdapter(channelAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				channel = channelList.get(position);
				// Removed again by whichever message onHandleMessage gets next.
				showProgressDlg();
				cardModel.doPayCard(ACT_CARDS, channel.pay, m_hMsgHandle);
			}
		});

		showProgressDlg();
		channelModel.doPayChannel(ACT_CHANNEL, m_hMsgHandle);
	}

	/**
	 * Removes the progress dialog first for every code. An empty model list counts as a network
	 * error: the toast shows and the old list stays as it was. Returning false lets the Handler's
	 * own handleMessage run as well.
	 */
	public boolean onHandleMessage(int MSG_ID, Bundle bundle) {
		removeProgressDlg();
		switch (MSG_ID) {
		case ACT_CHANNEL:
			if (channelModel.channelList.size() == 0) {
				Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			}
			channelList.clear();
			channelList.addAll(channelModel.channelList);
			channelAdapter.notifyDataSetChanged();
			break;
		case ACT_CARDS:
			if (cardModel.cardList.size() == 0) {
				Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			}
			cardList.clear();
			cardList.addAll(cardModel.cardList);
			showCardDialog();
			break;
		// The SMS result is not read here; the dialog only confirms that the order was sent, and
		// its button closes the activity.
		case ACT_SMS:
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			dlgBuilder.setTitle("百视通英超");
			dlgBuilder.setIcon(R.drawable.icon);
			dlgBuilder.setMessage("感谢您购买百视通使用卡，您的支付信息已提交，请在10分钟后查询您的个人信息，确认是否成功购买使用卡！");
			dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			dlgBuilder.create().show();
			break;
		}
		return false;
	}

	/**
	 * The chosen channel's cards in a list dialog; picking one asks to confirm the SMS order.
	 */
	private void showCardDialog() {
		View view = getLayoutInflater().inflate(R.layout.custom_listdlg, null);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new CardAdapter());

		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle(channel.payName);
		dlgBuilder.setView(view);
		dlgBuilder.setNegativeButton("取消", null);
		final AlertDialog cardDlg = dlgBuilder.create();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				cardDlg.dismiss();
				confirmSmsPay(cardList.get(position));
			}
		});
		cardDlg.show();
	}

	private void confirmSmsPay(final PayCard card) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle("百视通英超");
		dlgBuilder.setIcon(R.drawable.icon);
		dlgBuilder.setMessage("亲爱的用户：\n本短信将扣除话费" + card.price + "元，除此不再收取任何费用，请放心使用。点击确定完成支付。");
		dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showProgressDlg();
				// sms;price_id;addr;context;otc_id as SmsPayModel reads it: the channel's pay code is
				// the number the SMS goes to, the card's price id its text.
				smsPayModel.doSmsPay(ACT_SMS, "sms;" + card.priceid + ";" + channel.pay + ";" + card.priceid
						+ ";" + channelModel.otc, m_hMsgHandle);
			}
		});
		dlgBuilder.setNegativeButton("取消", null);
		dlgBuilder.create().show();
	}

	/**
	 * Both adapters share this builder and the item_buy layout, so a recycled convertView of
	 * either kind can be reused.
	 */
	private View itemView(View convertView, String title, String info) {
		View view = convertView;
		if (view == null) {
			view = getLayoutInflater().inflate(R.layout.item_buy, null);
		}
		((TextView) view.findViewById(R.id.ID_TXT_TITLE)).setText(title);
		((TextView) view.findViewById(R.id.ID_TXT_INFO)).setText(info);
		return view;
	}

	/**
	 * The count follows channelList, so notifyDataSetChanged must follow each refill of that list.
	 */
	class ChannelAdapter extends BaseAdapter {
		public int getCount() {
			return channelList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			PayChannel pc = channelList.get(position);
			return itemView(convertView, pc.payName, pc.intro);
		}
	}

	/**
	 * Inherits getItem and getItemId from ChannelAdapter and replaces only the count and the row.
	 */
	class CardAdapter extends ChannelAdapter {
		public int getCount() {
			return cardList.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			PayCard pc = cardList.get(position);
			// The days text is built like this: day "30" with plus "5" gives "30天，另送5天", while
			// plus "" or "0" gives just "30天"; plus must not be null.
			String days = pc.day + "天";
			if (pc.plus.length() > 0 && !"0".equals(pc.plus)) {
				days += "，另送" + pc.plus + "天";
			}
			return itemView(convertView, pc.name + "  " + pc.price + "元", days + "  " + pc.intro1);
		}
	}
}
