/*
 * Shows the user's feedback history as a chat-style list and lets them send new feedback. The
 * first load is requested in onCreate through BackInfoModel with ACT_LOAD. Each model reply
 * reaches onHandleMessage through m_hMsgHandle, keyed by msg.what. Sending runs dealBackinfo,
 * which checks the text, then showAlertDialog, which asks for contact details and calls
 * FeedbackModel.doFeedback with ACT_SEND. The ACT_SEND reply clears the input and reloads the
 * list. Loaded entries are read from infoModel.infoList, copied into the activity's own infoList
 * for the adapter, and the model's list is then cleared.
 */
package com.lanvezo.client.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import vellelix.code.R;

import com.lanvezo.client.data.BackInfo;
import com.lanvezo.client.model.BackInfoModel;
import com.lanvezo.client.model.FeedbackModel;
import com.lanvezo.client.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements CustomListView.CustomListViewListener{
	
	/**
	 * Request codes handed to the models and returned as msg.what; the two values must differ so
	 * onHandleMessage can tell a load reply from a send reply.
	 */
	public static final int ACT_LOAD = 1;
	public static final int ACT_SEND = 2;
	
	private EditText backinfoContent;
	private EditText backinfoPhone;
	private EditText backinfoEmail;
	/**
	 * Contact details from the last time the dialog closed, by either button, used to prefill the
	 * next dialog; both stay null until the dialog is first closed.
	 */
	private String phone;
	private String email;
	private Handler m_hMsgHandle = null;
	private BackInfoModel infoModel;
	private CustomListView listView;
	private FeedbackModel feedModel;
	/**
	 * Backing list for listAdapter; each successful load replaces its whole contents.
	 */
	private List<BackInfo> infoList;
	private ListAdapter listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		setTitle("用户反馈");
		showTopLeftBtn(true);
        setTopLeftBtnListener(new View.OnClickListener(){
            
            public void onClick(View v){
            	FeedbackActivity.this.finish();
            }
        });
		
        infoModel = new BackInfoModel();
        feedModel = new FeedbackModel(FeedbackActivity.this);
        listAdapter = new ListAdapter();
        infoList = new ArrayList<BackInfo>();
        
		// The Handler(Callback) form uses the looper of the thread running onCreate, so replies
		// are handled on the UI thread; peekData returns null when a message carries no Bundle.
		m_hMsgHandle = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return onHandleMessage(msg.what, msg.peekData());
			}
		});
		
		listView = (CustomListView) findViewById(R.id.listview);
		listView.setAdapter(listAdapter);
		listView.setListener(this);
		
		backinfoContent = (EditText) findViewById(R.id.backinfoContent);
		Button btn = (Button) findViewById(R.id.backinfoSendBtn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealBackinfo();
			}
		});
		
		// The dialog shown here is removed in onHandleMessage, which removes it for every reply.
		showProgressDlg();
		infoModel.doBackInfo(ACT_LOAD, m_hMsgHandle);
	}
	
	public boolean onHandleMessage(int MSG_ID, Bundle bundle) {
		removeProgressDlg();
		switch (MSG_ID) {
		case ACT_LOAD:
			try {
				// A null or empty result is treated as a network error and the rows already shown
				// are kept; doneRefresh still runs so the refresh indicator stops either way.
				if(infoModel.infoList == null || infoModel.infoList.size() == 0){
					Toast.makeText(FeedbackActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					listView.doneRefresh();
					break;
				}
				// addAll copies the entries' references, so clearing the model's list two lines
				// later leaves the displayed rows intact.
				infoList.clear();
				infoList.addAll(infoModel.infoList);
				listAdapter.notifyDataSetChanged();
				infoModel.infoList.clear();
				listView.doneRefresh();
			} catch (Exception e) {
			}
			break;
		case ACT_SEND:
			try {
				// A send reply clears the text box, confirms receipt and starts a fresh load,
				// which updates the list on its own ACT_LOAD reply.
				backinfoContent.setText("");
				Toast.makeText(FeedbackActivity.this, "您的反馈我们已经收到", Toast.LENGTH_SHORT).show();
				showProgressDlg();
				infoModel.doBackInfo(ACT_LOAD, m_hMsgHandle);
			} catch (Exception e) {
			}
			break;
		}
		// Returning false lets Handler.handleMessage run after this callback.
		return false;
	}
	
	@Override
	public boolean canLoadMore() {
		// Paging is never offered here, so the list view only asks for refreshes.
		return false;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public boolean onRefreshOrMore(CustomListView dynamicListView,boolean isRefresh) {
		// Only a refresh triggers a reload; a load-more call is ignored and returns false.
		if(isRefresh){
			showProgressDlg();
			infoModel.doBackInfo(ACT_LOAD, m_hMsgHandle);
		}
		return false;
	}
	
	
	private void showAlertDialog() 
	{
		// A new view is inflated for each dialog, so backinfoPhone and backinfoEmail always point
		// at the fields of the dialog currently open.
		View viewAlertDialog = LayoutInflater.from(this).inflate(R.layout.feedback_pop, null);
		backinfoPhone = (EditText) viewAlertDialog.findViewById(R.id.backinfoPhone);
        backinfoEmail = (EditText) viewAlertDialog.findViewById(R.id.backinfoEmail);
        backinfoPhone.setText(phone);
        backinfoEmail.setText(email);

		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle("个人信息:");
		dlgBuilder.setView(viewAlertDialog);
		dlgBuilder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,int which){
				// The content is read from the main text box when OK is pressed, and is sent
				// together with the phone and email just stored.
				phone = backinfoPhone.getText().toString();
				email = backinfoEmail.getText().toString();
				KeyBoardCancel();
				showProgressDlg();
				feedModel.doFeedback(ACT_SEND, email, phone, backinfoContent.getText().toString(), m_hMsgHandle);
			}
		});
		dlgBuilder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				// Cancel does not send, but it still keeps what was typed so the next dialog shows
				// it again.
				phone = backinfoPhone.getText().toString();
				email = backinfoEmail.getText().toString();
			}
		});
		dlgBuilder.create().show();
	}
	
	private void dealBackinfo(){
		KeyBoardCancel();
		String content = backinfoContent.getText().toString();
		// String.length counts UTF-16 units, so 140 characters pass and 141 are refused; only text
		// that passes both checks opens the contact dialog.
		if(null == content || "".equals(content)){
			Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
		}else{
			if(content.length() > 140){
				Toast.makeText(FeedbackActivity.this, "反馈内容不得超过140个字", Toast.LENGTH_SHORT).show();
			}else{
				showAlertDialog();
			}
		}
	}
	
	/**
	 * getItem and getItemId both return the position itself rather than the BackInfo entry.
	 */
	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BackInfo backinfo = infoList.get(position);
			ViewHolder holder;
			// holder is assigned inside the condition, so when a view is recycled it already holds
			// that view's holder; a row is inflated again whenever the stored flag and the entry's
			// userFlag differ under !=.
			if(convertView == null || ((holder = (ViewHolder) convertView.getTag()).flag != backinfo.userFlag)){
				holder = new ViewHolder();
				// Only the exact value "system" selects the system layout; any other userFlag,
				// including null, gets the user layout and flag "user".
				if("system".equals(backinfo.userFlag)){
					holder.flag = "system";
					convertView = getLayoutInflater().inflate(R.layout.item_sysback, null);
				}else{
					holder.flag = "user";
					convertView = getLayoutInflater().inflate(R.layout.item_userback, null);
				}
				holder.backinfo_detail = (TextView) convertView.findViewById(R.id.backinfo_detail);
				holder.backinfo_time = (TextView) convertView.findViewById(R.id.backinfo_time);
				convertView.setTag(holder);
			}
			holder.backinfo_detail.setText(backinfo.detail);
			holder.backinfo_time.setText(backinfo.time);
			return convertView;
		}
		
	}
	
	/**
	 * flag records which of the two layouts a recycled row was built from.
	 */
	class ViewHolder{
		String flag;
		TextView backinfo_detail;
		TextView backinfo_time;
	}

}
