/*
 * Lets the user request a password reminder by email. The OK button reads the address, refuses an
 * empty one, and calls PasswordModel.doForgetPwd with ACT_EMAIL and m_hMsgHandle. The reply
 * arrives in onHandleMessage, which dismisses the progress dialog and checks pwdModel.errorcode.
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

public class ForgetPwdActivity extends BaseActivity{

	private final int ACT_EMAIL = 1;
	private PasswordModel pwdModel;
	private Handler m_hMsgHandle = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		
		setTitle("忘记密码");
		showTopLeftBtn(true);
        setTopLeftBtnListener(new View.OnClickListener(){
            
            public void onClick(View v){
            	ForgetPwdActivity.this.finish();
            }
        });

		pwdModel = new PasswordModel();
		m_hMsgHandle = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return onHandleMessage(msg.what, msg.peekData());
			}
		});

		Button btn = (Button)this.findViewById(R.id.ID_BTN_OK);
		btn.setOnClickListener(
				new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						EditText txt = (EditText)findViewById(R.id.ID_EDIT_NAME);
						
						String  szName = txt.getText().toString();
						// Only an empty field is refused here; any other text, spaces included, is
						// passed to the model as typed.
						if(szName.length() == 0)
						{
							Toast.makeText(ForgetPwdActivity.this, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
							return ;
						}
						
						KeyBoardCancel();
						showProgressDlg();
						pwdModel.doForgetPwd(szName , ACT_EMAIL , m_hMsgHandle );
					}

				});
	}

	public boolean onHandleMessage(int MSG_ID, Bundle bundle) {
		removeProgressDlg();
		switch (MSG_ID) {
		case ACT_EMAIL:try {
			// Error code zero shows the confirmation and closes the screen; any other code leaves
			// the user on this screen with no message.
			if(pwdModel.errorcode == 0)
			{
				Toast.makeText(ForgetPwdActivity.this, "密码稍后会发到您的邮箱中", Toast.LENGTH_SHORT).show();
				ForgetPwdActivity.this.finish();
			}
		} catch (Exception e) {

		}
			break;
			default:
				break;
				
		}
	
		
		return false;
	}
	
	
}
