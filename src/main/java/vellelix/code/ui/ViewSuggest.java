/*
 * Collects feedback text plus an optional phone number and email, validates them, and sends them
 * as a 1046 message through Manager. Clicking OK runs suggestCheck, and the progress dialog and
 * request follow only if it passes. The 1046 reply closes that dialog, then shows a network error
 * when state is 1 and a confirmation otherwise.
 */
package vellelix.code.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import vellelix.code.NbaUtils;
import vellelix.code.R;
import vellelix.code.UIMsgBox;
import vellelix.code.kernel.Manager;

public class ViewSuggest extends BroadcastActivity implements View.OnClickListener {
	private ProgressDialog m_prgrssDlg = null;
	private EditText suggest =null;
	private EditText phone =null;
	private EditText email =null;
	
	/**
	 * Exceptions are swallowed, so a failure while building the request shows nothing.
	 */
	private void dealSuggest()
	{
		try {
			if (suggestCheck()) {
				m_prgrssDlg = UIMsgBox.showProgressDialog(this, getResources()
						.getString(R.string.app_name), getResources()
						.getString(R.string.prompt_networking));
				Message msg = m_hMsgHandle.obtainMessage(1046);
				Bundle bundle = msg.getData();
				bundle.putString("suggest", suggest.getText().toString());
				bundle.putString("phone", phone.getText().toString());
				// The text from the ID_EDIT_NAME field is sent under user_name.
				bundle.putString("user_name",email.getText().toString());
				Manager._GetObject().pushData(msg);
			}
		} catch (Exception e) {

		}
	
	}
	/**
	 * Must run after setContentView and before any click, since the three fields are null until
	 * then.
	 */
	private void initUI()
	{
		suggest = (EditText)findViewById(R.id.ID_EDIT_INFO);
		phone =(EditText)findViewById(R.id.ID_EDIT_PHONE);
		email =(EditText)findViewById(R.id.ID_EDIT_NAME);
	}


		/**
		 * Runs the checks in order and stops at the first failure, which shows an alert and
		 * returns false. The text must not be empty and may be at most 140 characters, so 141
		 * fails. Phone and email are checked only when filled in.
		 */
		private boolean suggestCheck() {
			boolean bRet = false;
		
			if (suggest.getText().toString().length()==0) {
				UIMsgBox.showAlertDialog(this, getResources()
						.getString(R.string.app_name), getResources()
						.getString(R.string.prompt_null_suggest));			
			} else if (suggest.getText().length() > 140) {
				UIMsgBox.showAlertDialog(this, getResources()
						.getString(R.string.app_name), getResources()
						.getString(R.string.prompt_full_suggest));
			}
			else if ((phone.getText().toString().length()!=0) 
					&&( !NbaUtils.isMobileNO(phone.getText().toString()))) {
				// 手机号码非法提示框弹出
				UIMsgBox.showAlertDialog(this, getResources().getString(
						R.string.app_name), getResources().getString(
						R.string.prompt_phone_illegal));
			} else if ((email.getText().toString().length()!=0)
					&&( !NbaUtils.isEmail(email.getText().toString()))) {
				UIMsgBox.showAlertDialog(this, getResources().getString(
						R.string.app_name), getResources().getString(
						R.string.prompt_email_illegal));
			} else {
				bRet = true;
			}
			return bRet;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.suggest);
		    initUI();
		    findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
		    findViewById(R.id.ID_BTN_OK).setOnClickListener(this);
		}
		@Override
		public void onClick(View v){
			switch(v.getId())
			{
				case R.id.ID_BTN_RETURN:
					finish();
					break;
				case R.id.ID_BTN_OK:
					dealSuggest();
					break;
				default:
					break;
			}
			
		}
		@Override
		public boolean onHandleMessage(int MSG_ID, Bundle msgData) {
			if(1046 ==MSG_ID)
			{
		    	// A missing state counts as 0 and is treated as success.
		    	int nState = msgData.getInt("state", 0);
		    	// The dialog exists only if a request was sent.
		    	if(m_prgrssDlg != null)
		    	{
		    		m_prgrssDlg.dismiss();
		    	}
		    	if(1==nState)
		    	{
		    		showNetworkErr(this,false);
		    	}
		    	else
		    	{
		    		showMsgDialog("您的建议我们已经收到!",this,true);
		    	}
			}
			return false;
		}
	
}
