/*
 * Password change screen whose OK button reads the old password and two copies of the new one and
 * validates them. It then hides the keyboard, shows progress and asks PasswordModel to update. The
 * model reports back through m_hMsgHandle with ACT_UPDATE, and onHandleMessage reads
 * pwdModel.errorcode. Zero closes the screen; anything else shows a failure toast and keeps the
 * entries for another try.
 */
package com.lanvezo.client.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import vellelix.code.R;

import com.lanvezo.client.model.PasswordModel;
import com.lanvezo.client.util.CheckTool;

public class UpdatePwdActivity extends BaseActivity {
	/* 定义和初始化模型 */
    private PasswordModel pwdModel;
    
    /* 定义变量 */
    private final int ACT_UPDATE = 1;
  
	/* 定义页面句柄 */
    private Handler m_hMsgHandle = null;
    
    @Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
        
        setContentView(R.layout.update_pwd);
        
        /* 设置该页面标题 */
        setTitle("修改密码");
        showTopLeftBtn(true);
        setTopLeftBtnListener(new View.OnClickListener() { 
			public void onClick(View v) {
				finish();
			} 
		}); 
        
        /* 初始化模型 */
        pwdModel = new PasswordModel();
        
       	// Bound to the main thread's looper, so results arrive on the UI thread.
       	m_hMsgHandle = new Handler( new Handler.Callback(){
       		public boolean handleMessage( Message msg )
       		{          
       			return onHandleMessage( msg.what, msg.peekData() );
       		}
       	});
        
       	/* 初始化操作界面参数 */
       	Button btn = (Button)this.findViewById(R.id.ID_BTN_OK);
       	btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				EditText txt = (EditText)UpdatePwdActivity.this.findViewById(R.id.ID_EDIT_PWD_1);
				String OLD_PWD = txt.getText().toString();
				
				txt = (EditText)UpdatePwdActivity.this.findViewById(R.id.ID_EDIT_PWD_2);
				String NEW_PWD_1 = txt.getText().toString();
				
				txt = (EditText)UpdatePwdActivity.this.findViewById(R.id.ID_EDIT_PWD_3);
				String NEW_PWD_2 = txt.getText().toString();
				
				// The first failing check wins: a new password "abc123" with the confirmation
				// "abc124" passes the length and character checks and only then fails the match.
				// The old password is only checked for being non-empty; the 6 to 16 length limit
				// matches RegisterActivity.
				if (OLD_PWD.length()==0) {
					Toast.makeText(UpdatePwdActivity.this, "原始密码不能为空!", Toast.LENGTH_SHORT).show();
				} else if (NEW_PWD_1.length()==0) {
					Toast.makeText(UpdatePwdActivity.this, "新密码不能为空!", Toast.LENGTH_SHORT).show();
				} else if (NEW_PWD_1.length()<6 ) {
					Toast.makeText(UpdatePwdActivity.this, "输入的密码长度小于6位", Toast.LENGTH_SHORT).show();
				} else if (NEW_PWD_1.length()>16) {
					Toast.makeText(UpdatePwdActivity.this, "输入的密码长度大于16位", Toast.LENGTH_SHORT).show();
				} else if (!CheckTool.isPwd(NEW_PWD_1)) {
					Toast.makeText(UpdatePwdActivity.this, "密码不能为特殊字符", Toast.LENGTH_SHORT).show();
				} else if (!NEW_PWD_1.equals(NEW_PWD_2)) {
					Toast.makeText(UpdatePwdActivity.this, "两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
				} else {
					KeyBoardCancel();
					showProgressDlg();
					pwdModel.doUpdatePwd(OLD_PWD, NEW_PWD_1, ACT_UPDATE, m_hMsgHandle);
				}
			}
		}); 
	}

    public boolean onHandleMessage( int MSG_ID, Bundle bundle )
	{
    	// Runs for every message id, so the dialog opened by the click is always dismissed.
    	removeProgressDlg();
		switch( MSG_ID )
		{
		case ACT_UPDATE:
			try {
				if (pwdModel.errorcode == 0) {
					Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
					// No result code is set, since UserActivity opens this screen with plain
					// startActivity.
					finish();
				} else {
					Toast.makeText(this, "密码修改失败", Toast.LENGTH_SHORT).show();
				}
			}
			catch(Exception ex){ }			
			break;
		}
		return false;
	}

}
