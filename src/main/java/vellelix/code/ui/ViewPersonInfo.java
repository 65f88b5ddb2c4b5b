/*
 * Shows the signed-in user's account screen and routes its menu actions through Manager. onCreate
 * fills a three-row menu and pushes message 1021. The reply arrives through onHandleMessage and
 * writes the user name and remaining days into a text view. The buy row pushes 1071, and its reply
 * lists payment methods: one method opens its screen at once, several open a choice dialog, with
 * payid "4" going to AlixPayActivity and any other id to ViewBuyCard. The logoff row pushes 1048
 * and, on success, finishes with result code 1. The 1021 and 1048 requests show m_prgrssDlg, and
 * their handlers dismiss it.
 */
package vellelix.code.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.alipay.AlixPayActivity;
import vellelix.code.kernel.Manager;

import java.util.ArrayList;

/*
 * 个人信息
 */
public class ViewPersonInfo extends BroadcastActivity implements View.OnClickListener
,IAdapterList, AdapterView.OnItemClickListener {

	/**
	 * Parallel lists rebuilt on each info reply: entry i of pkgName belongs to entry i of pkgId.
	 */
	private ArrayList<String> pkgName;
	private ArrayList<String> pkgId;
	
	/**
	 * Type tags stored under "type" in each menu row's Bundle; onItemChanged picks the title and
	 * onItemClick picks the action by switching on them.
	 */
	private final int ITEM_BUY_CARD = 16;
	private final int ITEM_SUGGEST = 17;
	private final int ITEM_ALTER_PWD = 18;
	private final int ITEM_LOGOFF = 19;
	private String pkgIdName;
	
	/**
	 * Shared by the 1021 and 1048 requests; each request replaces it, and the matching reply
	 * handler dismisses it.
	 */
	private ProgressDialog m_prgrssDlg = null;
	/**
	 * Index of the radio choice in the multi-method payment dialog; it is written on each radio
	 * tap and read when the user confirms.
	 */
	private int mPayItem = 0;
	
	/**
	 * Dismisses the progress dialog first so it closes on error too; state 1 shows a network
	 * error, state 7 shows the server's err_msg, and both throw so the catch returns without
	 * touching the view.
	 */
	private void onPersonInfo(Bundle msgData) {
		try {
			int nState = msgData.getInt("state", 0);
			m_prgrssDlg.dismiss();
			
			if (1 == nState) {
				showNetworkErr(this, true);
				throw new Exception("error");
			}
			if (7 == nState) {
				showMsgDialog(msgData.getString("err_msg")
					, this, true);
				throw new Exception("error");
			}
			
			TextView txt = (TextView) findViewById(R.id.ID_TXT_PER_INFO);
			// setText clears earlier content, so a refresh after payment does not duplicate lines.
			txt.setText("用户名:\n");
			
			String NAME = msgData.getString("user_name");
			// A missing user_name makes this throw; the catch swallows it and leaves only the
			// label shown.
			SpannableString spaName = new SpannableString(NAME);
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps the red colour from spreading onto text appended
			// after the name.
			spaName.setSpan(new ForegroundColorSpan(0xffF00000), 
							0, 
							NAME.length(), 
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			txt.append(spaName);
			
			Bundle bdItem;
			int index=0;
			int nIndex =0;
			pkgName = new ArrayList<String>();
			pkgId = new ArrayList<String>();
			
			// Reads BUNDLE_ITEM_0, BUNDLE_ITEM_1, … and stops at the first missing key; with items
			// 0, 1 and 3 present, only 0 and 1 are read.
			for (;(bdItem = msgData.getBundle("BUNDLE_ITEM_"+nIndex))!= null;++nIndex){
				if(bdItem.getString("package")!= null){
					txt.append("\n剩余使用天数: ");
					txt.append(bdItem.getString("timeleft"));
					txt.append("天");
				}
				
				if(bdItem.getString("packageId")!= null){
					// index counts only entries that have a packageId, so the lists stay dense:
					// ids on entries 0 and 2 land at positions 0 and 1, and add(index, …) always
					// appends.
					pkgId.add(index,bdItem.getString("packageId")) ;
					pkgName.add(index, bdItem.getString("packageName")) ;
					Log.i("MY_LOG_INFO", bdItem.getString("packageId"));
					Log.i("MY_LOG_INFO", bdItem.getString("packageName"));
					index++;
					
				} 
				
			}
			
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Builds a reply in the format onPayType reads: three methods under BUNDLE_ITEM_0..2 with
	 * payids "2", "3" and "4".
	 */
	private Bundle testPayType(){
		Bundle bundle = new Bundle();
		// 短信
		Bundle bdItem = new Bundle();
		bdItem.putString("payid", "2");
		bdItem.putString("payName", "短信");
		bdItem.putString("introl", "短信支付");
		bundle.putBundle("BUNDLE_ITEM_" + "0", bdItem);
		
		// 充值卡
		Bundle bdItem1 = new Bundle();
		bdItem1.putString("payid", "3");
		bdItem1.putString("payName", "充值卡");
		bdItem1.putString("introl", "充值卡支付");
		bundle.putBundle("BUNDLE_ITEM_" + "1", bdItem1);
		
		// 支付宝
		Bundle bdItem2 = new Bundle();
		bdItem2.putString("payid", "4");
		bdItem2.putString("payName", "支付宝");
		bdItem2.putString("introl", "支付宝支付");
		bundle.putBundle("BUNDLE_ITEM_" + "2", bdItem2);
		
		return bundle;
	}
	
	/**
	 * Handles the 1071 reply. Unlike the other handlers, it has no progress dialog to dismiss,
	 * because the buy row shows none.
	 */
	private void onPayType(Bundle msgData){
		try {
			int nState = msgData.getInt("state", 0);
			if (1 == nState) {
				showNetworkErr(this, false);
				throw new Exception("error");
			}
			
			if (7 == nState) {
				showMsgDialog(msgData.getString("err_msg")
					, this, false);
				throw new Exception("error");
			}
			
			final String otc = msgData.getString("otc");
			final String wall = msgData.getString("wall");
					
			Bundle bdItem ;
			int nIndex = 0;
			
			final ArrayList<String> introls = new ArrayList<String>();
			final ArrayList<String> payids = new ArrayList<String>();
			final ArrayList<String> payNames = new ArrayList<String>();
			final ArrayList<String> pays = new ArrayList<String>();
			
			// Fills four parallel lists, so one index selects a method's id, name, intro and pay
			// value together.
			for(;(bdItem = msgData.getBundle("BUNDLE_ITEM_" + nIndex))!=null;++nIndex){
				introls.add(bdItem.getString("introl"));
				payids.add(bdItem.getString("payid"));
				payNames.add(bdItem.getString("payName"));
				pays.add(bdItem.getString("pay"));
			}
			
			// 只有一种方式付费
			if(payNames.size()==1){
				String payid = payids.get(0);
				
				// Request code 0; a RESULT_OK coming back triggers the info refresh in
				// onActivityResult.
				if(payid.equals("4")){ // 支付宝付费
					Intent intent = new Intent(getApplicationContext(),AlixPayActivity.class);
					intent.putExtra("otc", otc);
					intent.putExtra("wall", wall);
					intent.putExtra("pay", pays.get(0));
					startActivityForResult(intent, 0);
					
				}else{ // 短信付费和充值卡付费都是跳到 ViewBuyCard 来做
					Intent intent = new Intent(getApplicationContext(),ViewBuyCard.class);
					intent.putExtra("otc", otc);
					intent.putExtra("wall", wall);
					intent.putExtra("pay", pays.get(0));
					intent.putExtra("packageId", "1");
					intent.putExtra("Info", "1");
					startActivityForResult(intent, 0);
				}
				
				
			
			}
			// 多种付费方式
			if(payNames.size()>1){
				// Reset to match the preselected item 0, since an earlier dialog may have left
				// another index.
				mPayItem = 0;
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
				dlgBuilder.setTitle("百视通NBA");
				dlgBuilder.setIcon(R.drawable.icon);
				dlgBuilder.setSingleChoiceItems(payNames.toArray(new String[payNames.size()]), 
						0, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						mPayItem = whichButton;
					}
				});
				
				dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whitch) {
						// Reads mPayItem at confirm time, so the last radio tap decides; with no
						// tap it stays 0, the preselected row.
						String payid = payids.get(mPayItem);
						String pay = pays.get(mPayItem);
						
						if(payid.equals("4")){ // 支付宝付费
							Intent intent = new Intent(getApplicationContext(),AlixPayActivity.class);
							intent.putExtra("otc", otc);
							intent.putExtra("pay", pay);
							startActivityForResult(intent, 0);
							
						}else{ // 短信付费和充值卡付费都是跳到 ViewBuyCard 来做
							Intent intent = new Intent(getApplicationContext(),ViewBuyCard.class);
							intent.putExtra("packageId", "1");
							intent.putExtra("Info", "1");
							intent.putExtra("pay", pay);
							startActivityForResult(intent, 0);
						}
					}
				});
				// An empty listener; the button only closes the dialog.
				dlgBuilder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				
				Dialog dlg = dlgBuilder.create();
				dlg.show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the 1048 reply with the same state 1 and 7 checks as onPersonInfo.
	 */
	private void onLogoOff(Bundle msgData){
		try {
			int nState = msgData.getInt("state", 0);
			m_prgrssDlg.dismiss();
			
			if (1 == nState) {
				showNetworkErr(this, false);
				throw new Exception("error");
			}
			if (7 == nState) {
				showMsgDialog(msgData.getString("err_msg")
					, this, false);
				throw new Exception("error");
			}
			
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
				dlgBuilder.setTitle("百视通NBA");
				dlgBuilder.setIcon(R.drawable.icon);
				dlgBuilder.setMessage("您已经成功注销!");
				dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Returns result code 1 with the launching intent, so the caller learns
						// that logout succeeded.
						ViewPersonInfo.this.setResult(1, 
						                                getIntent());
						ViewPersonInfo.this.finish();
					}
				});
				dlgBuilder.create().show();
		}catch (Exception e) {
		}
	}
	
	private void logoOff(){
		
		// The two trailing true arguments make the dialog indeterminate and cancelable by the
		// user.
		m_prgrssDlg = ProgressDialog.show(this, "百视通NBA"
        		, "正在连网...", true, true);
        m_prgrssDlg.setIcon(R.drawable.icon);
        m_prgrssDlg.show();
        
        // Obtained from m_hMsgHandle, so the message's target is this activity's handler.
        Message msg = m_hMsgHandle.obtainMessage(1048);
        Manager._GetObject().pushData(msg);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info);
        
		findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
		
		ListView listView = (ListView) findViewById(R.id.ID_LIST);
		AdapterList adapter_list = new AdapterList(this, 1);
		listView.setAdapter(adapter_list);
		listView.setSelector(R.drawable.vod_body_focused);
		listView.setOnItemClickListener(this);
		
		// Rows appear in the order they are added: buy card, change password, log off.
		Bundle bdItem = new Bundle();
		bdItem.putInt("type", ITEM_BUY_CARD);
		adapter_list.addItem(bdItem);
		
		Bundle bdItem1 = new Bundle();
		bdItem1.putInt("type", ITEM_ALTER_PWD);
		adapter_list.addItem(bdItem1);
		
		Bundle bdItem2 = new Bundle();
		bdItem2.putInt("type", ITEM_LOGOFF);
		adapter_list.addItem(bdItem2);
		
		adapter_list.notifyDataSetChanged();
		
        m_prgrssDlg = ProgressDialog.show(this, "百视通NBA"
        		, "正在连网...", true, true);
        m_prgrssDlg.setIcon(R.drawable.icon);
        m_prgrssDlg.show();
        
        // Requests the user info at creation; the reply goes to onPersonInfo.
        Message msg = m_hMsgHandle.obtainMessage(1021);
        Manager._GetObject().pushData(msg);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ID_BTN_RETURN:
				finish();
				break;
		}
	}

	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData) {
		switch (MSG_ID) {
			case 1021: 	onPersonInfo(msgData); 		break;
			case 1071:	onPayType(msgData);			break;
			case 1048:	onLogoOff(msgData);			break;
		}
		// Returns false for every id, handled or not.
		return false;
	}

	@Override
	public View onItemChanged(int position, View convertView, ViewGroup parent) {
		// The adapter is taken from the list view on each call rather than stored in a field.
		ListView list = (ListView) findViewById(R.id.ID_LIST);
		AdapterList adapter = (AdapterList) list.getAdapter();
		
		Bundle bdItem = (Bundle) adapter.getItem(position);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflates only when no recycled row is given, so scrolling reuses views.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_more, null, false);
		
		TextView txt = (TextView) convertView.findViewById(R.id.ID_TXT_TITLE);
		
		switch (bdItem.getInt("type")) {
			case ITEM_BUY_CARD:	txt.setText("购买使用卡");	break;
			case ITEM_SUGGEST: txt.setText("用户反馈");	break;
			case ITEM_ALTER_PWD: txt.setText("修改密码");	break;
			case ITEM_LOGOFF: txt.setText("注销");	break;
		}
		
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> list, View vItem, int position, long id) {
		AdapterList adapter = (AdapterList) list.getAdapter();
		
		switch (((Bundle) adapter.getItem(position)).getInt("type")) {
			case ITEM_BUY_CARD:{ // 购买使用卡
				// Pushed without a progress dialog; the reply goes to onPayType.
				Message msg = m_hMsgHandle.obtainMessage(1071);
				Manager._GetObject().pushData(msg);
				break;
			}
			case ITEM_SUGGEST: { // 用户反馈
				Intent intent = new Intent(this, ViewSuggest.class);
				startActivity(intent);
				break;
			}
			case ITEM_ALTER_PWD: { // 修改密码
				Intent intent = new Intent(this, ViewAlterPwd.class);
				startActivity(intent);
				break;
			}
			case ITEM_LOGOFF: { // 注销
				logoOff();
				break;
			}
		}
	}
	
	@Override    
    public void onActivityResult(int requestCode, int resultCode, Intent data)    
    {    
        super.onActivityResult(requestCode, resultCode, data);    
        
        // Only RESULT_OK re-requests the user info; any other result code, cancel included, leaves
        // the screen unchanged.
        switch(resultCode){
        	case Activity.RESULT_OK: {
        		m_prgrssDlg = ProgressDialog.show(this, "百视通NBA"
    	        		, "正在连网...", true, true);
    	        m_prgrssDlg.setIcon(R.drawable.icon);
    	        m_prgrssDlg.show();
    	        
    	        Message msg = m_hMsgHandle.obtainMessage(1021);
    	        Manager._GetObject().pushData(msg);
        		break;
        	}
        }
    }  

}
