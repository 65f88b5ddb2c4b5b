/*
 * Collects a user name and password, rejects an empty value in either, and sends them through
 * LoginModel, whose reply returns on m_hMsgHandle as ACT_LOGIN. An errorcode of 0 sets
 * RESULT_LOGIN_OK and closes the screen; the register button returns RESULT_REGISTER so the caller
 * opens registration, and forgot-password opens ForgetPwdActivity above this screen.
 */
package com.lanvezo.client.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import vellelix.code.R;

import com.lanvezo.client.model.LoginModel;

public class LoginActivity extends BaseActivity 
{
	/**
	 * Id passed with the login request and returned as msg.what to route the reply.
	 */
	private final int ACT_LOGIN = 1;
	private LoginModel loginModel;
	private Handler m_hMsgHandle = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		setTitle("登录");
		showTopLeftBtn(true);
		setTopLeftBtnListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		loginModel = new LoginModel();
		m_hMsgHandle = new Handler(new Handler.Callback() 
		{	
			@Override
			public boolean handleMessage(Message msg)
			{
				return onHandleMessage(msg.what, msg.peekData());
			}
		});
		
		Button btn = (Button)findViewById(R.id.ID_BTN_LOGIN);
		btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				EditText txt = (EditText)findViewById(R.id.ID_EDIT_NAME);
				String szName = txt.getText().toString();
				EditText txt1 = (EditText)findViewById(R.id.ID_EDIT_PWD);
				String szPwd = txt1.getText().toString();
				// Only an empty value is rejected; whitespace-only input is sent as typed.
				if(szName.length()==0||szPwd.length()==0)
					Toast.makeText(LoginActivity.this, "用户名或密码不能为空!", Toast.LENGTH_SHORT).show();
				else
				{
					showProgressDlg();
					KeyBoardCancel();
					loginModel.doLogin(szName, szPwd, ACT_LOGIN, m_hMsgHandle);
				}
			}
		});
		
		Button btn1 = (Button)findViewById(R.id.ID_BTN_REGIST);
		btn1.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v)
			{
				// The result is set before finish so the caller's onActivityResult receives
				// RESULT_REGISTER.
				setResult(MoreActivity.RESULT_REGISTER);
				finish();
			}
		});
		
		Button btn2 = (Button)findViewById(R.id.ID_BTN_FORGET_PWD);
		btn2.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
			}
		});
	}

	public boolean onHandleMessage(int MSG_ID, Bundle bundle)
	{
		// The dialog shown at submit is removed for any reply.
		removeProgressDlg();
		switch(MSG_ID)
		{
			case ACT_LOGIN:
				try
				{
					// A nonzero errorcode only shows a toast and keeps the screen open for another
					// try.
					if(loginModel.errorcode==0)
					{
						Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
						setResult(MoreActivity.RESULT_LOGIN_OK);
						finish();
					}
					else
					{
						Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
					}
				}
				catch(Exception e)
				{
					
				}				
				break;
		}
		return false;
	}
}
