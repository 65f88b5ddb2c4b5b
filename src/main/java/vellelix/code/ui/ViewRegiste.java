/*
 * Registration screen. onCreate shows a progress dialog and pushes message 1044, and the reply
 * fills the info text with a styled title and body. The register button runs registCheck and, if
 * it passes, pushes 1043 with the name and password. On success, the screen returns result code 1
 * with user_name. onHandleMessage routes both replies and shares m_prgrssDlg between them.
 */
package vellelix.code.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import vellelix.code.NbaUtils;
import vellelix.code.R;
import vellelix.code.UIMsgBox;
import vellelix.code.kernel.Manager;

import com.baidu.mobstat.StatService;

/*
 * 注册
 */
public class ViewRegiste extends BroadcastActivity implements View.OnClickListener{

	/**
	 * Shared by both requests; the handlers check it for null before dismissing it.
	 */
	private ProgressDialog m_prgrssDlg = null;
	
	private EditText regName = null;
	private EditText regPwd = null;
	
	/**
	 * Handles the 1043 reply: state 1 shows a network error, state 7 shows err_msg, and both throw
	 * into the silent catch.
	 */
	private void onRegist(Bundle msgData){
		try {
			int nState = msgData.getInt("state", 0);
			if (m_prgrssDlg != null)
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
			dlgBuilder.setMessage("注册成功!");
			dlgBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							// user_name comes from the server reply at click time, not from the
							// edit field.
							intent.putExtra("user_name", 
		                               msgData.getString("user_name"));
							ViewRegiste.this.setResult(1, intent);
							ViewRegiste.this.finish();
						}
			});
			dlgBuilder.create().show();
		}catch (Exception e) {
		}
	}
	
	/**
	 * Handles the 1044 reply with the same state checks; any exception is only logged.
	 */
	private void onProtocol(Bundle msgData){
		try {
			int nState = msgData.getInt("state", 0);
			if (m_prgrssDlg != null)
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
			
			TextView txt = (TextView) findViewById(R.id.ID_TXT_INFO);
			txt.setVisibility(View.VISIBLE);
			
			String TITLE = msgData.getString("title");
			
			SpannableStringBuilder szBuf = new SpannableStringBuilder();
			szBuf.append(TITLE);
			szBuf.append("\n");
			szBuf.append(msgData.getString("info"));
			
			// All three spans cover [0, TITLE.length()), so only the title line gets centring,
			// size and bold; a null title throws here and is logged.
			szBuf.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 
					0, 
					TITLE.length(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// With the second argument true, 20 is in density-independent pixels.
			szBuf.setSpan(new AbsoluteSizeSpan(20,true), 
					0, 
					TITLE.length(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			szBuf.setSpan(new StyleSpan(Typeface.BOLD), 
					0, 
					TITLE.length(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			txt.setText(szBuf);
			
		} catch (Exception e) {
			Log.i("MY_LOG_INFO", "ViewRegiste.onProtocol() Exp:" + e.getMessage());
		}
	}
	
	/**
	 * Pushes the request only when every field check passes.
	 */
	private void dealRegist(){
		if(registCheck() ){
			m_prgrssDlg = UIMsgBox.showProgressDialog(ViewRegiste.this
	        		, getResources().getString(R.string.app_name)
					, getResources().getString(R.string.prompt_networking));
			
			Message msg = m_hMsgHandle.obtainMessage(1043);
			Bundle bundle = msg.getData();
			bundle.putString("user_name", regName.getText().toString());
			bundle.putString("pwd", regPwd.getText().toString());
			
			// Records a Register event with the entered name through StatService before the
			// request is pushed.
			StatService.onEvent(this, "Register", regName.getText().toString(), 1);
			
			Manager._GetObject().pushData(msg);
		}
	}
	
	private void initUI(){
		
		regName = (EditText) findViewById(R.id.ID_EDIT_NAME);
		regPwd = (EditText) findViewById(R.id.ID_EDIT_PWD);
		
	}
	
	/**
	 * Checks run in order and show only the first failure; a name "ab" with a 3-character password
	 * fails the email check, so the length error is never shown. Passwords must be 6 to 16
	 * characters, inclusive.
	 */
	private boolean registCheck(){
		
		if(regName.getText().toString().length()==0){
			UIMsgBox.showAlertDialog(ViewRegiste.this
					,getResources().getString(R.string.app_name)
					, getResources().getString(R.string.prompt_null_regName));
		}else if(regPwd.getText().toString().length()==0){
			UIMsgBox.showAlertDialog(ViewRegiste.this
					,getResources().getString(R.string.app_name)
					, getResources().getString(R.string.prompt_null_regpwd));
		}else if(!NbaUtils.isEmail(regName.getText().toString())){
			UIMsgBox.showAlertDialog(ViewRegiste.this
					,getResources().getString(R.string.app_name)
					, getResources().getString(R.string.prompt_email_illegal));
		}else if(regPwd.getText().toString().length()<6){
			UIMsgBox.showAlertDialog(ViewRegiste.this
					,getResources().getString(R.string.app_name)
					, getResources().getString(R.string.prompt_lt_pwd));
		}else if(regPwd.getText().toString().length()>16){
			UIMsgBox.showAlertDialog(ViewRegiste.this
					,getResources().getString(R.string.app_name)
					,getResources().getString(R.string.prompt_gt_pwd));
		}else{
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		initUI();
		
		findViewById(R.id.ID_BTN_REGIST).setOnClickListener(this);
		findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
		// The edit fields get this listener, but onClick ignores their ids.
		findViewById(R.id.ID_EDIT_NAME).setOnClickListener(this);
		findViewById(R.id.ID_EDIT_PWD).setOnClickListener(this);
		
		
		// INVISIBLE keeps the view's layout space until onProtocol makes it visible.
		findViewById(R.id.ID_TXT_INFO).setVisibility(View.INVISIBLE);
		
		m_prgrssDlg = UIMsgBox.showProgressDialog(this
				, getResources().getString(R.string.app_name)
				, getResources().getString(R.string.prompt_networking));
		
		// Requests the text shown in ID_TXT_INFO; the reply goes to onProtocol.
		Message msg = m_hMsgHandle.obtainMessage(1044);
		Manager._GetObject().pushData(msg);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ID_BTN_REGIST: dealRegist(); 	break;
			case R.id.ID_BTN_RETURN: finish(); 	break;
		}
	}
	
	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData) {
		switch (MSG_ID) {
			case 1043: onRegist(msgData); break;
			case 1044: onProtocol(msgData); break;
		}
		// Returns false for every id.
		return false;
	}
}
