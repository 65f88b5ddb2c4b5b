/*
 * Collects a user name and password, sends them to the shared Manager as message 1003, and shows a
 * progress dialog until the reply comes back through onHandleMessage under the same id. onLogin
 * closes the progress dialog and then reports a network or server error. On success it shows a
 * confirmation whose button returns user_name to the caller with RESULT_FIRST_USER and finishes.
 * The registration screen is started for a result, and any RESULT_FIRST_USER it returns is passed
 * straight up the same way.
 */
package vellelix.code.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

public class ViewLogin extends BroadcastActivity implements View.OnClickListener
{
	/**
	 * Set by dealLogin before the request is sent and dismissed by onLogin, so onLogin relies on
	 * dealLogin having run first.
	 */
	private ProgressDialog m_prgrssDlg = null;
	
	private void onLogin(final Bundle bundle)
	{
		try
        {
			// State 1 shows the network error and 7 shows the server's err_msg. Any other value,
			// including a missing key (default 0), falls through to the success dialog. Throwing
			// jumps to the empty catch only to skip that dialog.
			int nState = bundle.getInt("state", 0);
			m_prgrssDlg.dismiss();
            if(1 == nState)
            {
            	showNetworkErr(this, false);
            	throw(new Exception("error"));
            }
            else if(7 == nState)
            {
               	showMsgDialog(bundle.getString("err_msg"), this, false);
               	throw(new Exception("error"));
            }
            
        	AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			dlgBuilder.setTitle("百视通NBA");     
			dlgBuilder.setIcon(R.drawable.icon);
			dlgBuilder.setMessage("登录成功!");
			dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					Intent intent = new Intent();
					intent.putExtra("user_name", bundle.getString("user_name"));
		        	// The caller reads user_name from this intent; ViewMore passes it on to
		        	// setUserName.
		        	setResult(RESULT_FIRST_USER, intent);
		        	finish();
				}
			});
			AlertDialog dlg = dlgBuilder.create();
			dlg.show();
        }
		catch(Exception e)
        {
			
        }
	}
	
	/** 
	 * 处理登陆操作
	 */
	private void dealLogin()
	{
		EditText txt = (EditText)findViewById(R.id.ID_EDIT_NAME);
		String szName = txt.getText().toString();
		EditText txt1 = (EditText)findViewById(R.id.ID_EDIT_PWD);
		String szPwd = txt1.getText().toString();
		// Both fields must be non-empty; otherwise nothing is sent and only a notice dialog is
		// shown.
		if(szName.length() != 0 && szPwd.length() != 0)
		{
			m_prgrssDlg = ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
			m_prgrssDlg.setIcon(R.drawable.icon);
			m_prgrssDlg.show();
			
			// The message is taken from m_hMsgHandle and carries its own Bundle, so Manager
			// receives both fields under the keys user_name and pwd.
			Message msg = m_hMsgHandle.obtainMessage(1003);
            Bundle bundle = msg.getData();
            bundle.putString("user_name", szName);
            bundle.putString("pwd", szPwd);
            Manager._GetObject().pushData(msg);
		}
		else
		{
        	AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			dlgBuilder.setTitle("百视通NBA");     
			dlgBuilder.setIcon(R.drawable.icon);
			dlgBuilder.setMessage("用户名或密码不能为空!");
			dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					
				}
			});
			AlertDialog dlg = dlgBuilder.create();
			dlg.show();
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		// Forwards the registration result unchanged, so a user who registers returns to whoever
		// opened this screen just as after logging in here.
		if(resultCode == RESULT_FIRST_USER)
		{
				setResult(RESULT_FIRST_USER, data);
				finish();
		}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		findViewById(R.id.ID_BTN_LOGIN).setOnClickListener(this);
		findViewById(R.id.ID_BTN_REGIST).setOnClickListener(this);
		findViewById(R.id.ID_BTN_FORGET_PWD).setOnClickListener(this);
		findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.ID_BTN_RETURN:
			{
				finish();
			}
			break;
			case R.id.ID_BTN_LOGIN:
			{
				dealLogin();
			}
			break;
			case R.id.ID_BTN_REGIST:
			{
				Intent intent = new Intent(this, ViewRegiste.class);
				// RESULT_FIRST_USER is also used as the request code; onActivityResult checks only
				// the result code.
				startActivityForResult(intent, RESULT_FIRST_USER);
			}
			break;
			case R.id.ID_BTN_FORGET_PWD:
			{
				Intent intent = new Intent(this, ViewForgetPwd.class);
				startActivity(intent);
			}
			break;
		}
	}
	
	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData)
	{
		switch(MSG_ID)
		{
			case 1003:
			{
				onLogin(msgData);
			}
			break;
		}
		return false;
	}
}
