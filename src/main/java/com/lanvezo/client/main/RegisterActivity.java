/*
 * Registration screen that on opening shows a progress dialog and asks ContractModel for text to
 * show in ID_TXT_INFO. The register button checks the name, which must be an email address, and
 * the password before asking LoginModel to register. Both requests report back through
 * m_hMsgHandle with msg.what set to ACT_REGISTER or ACT_CONTRACT. onHandleMessage reads the
 * outcome from the model fields rather than from the message, and on success returns
 * RESULT_REGISTER_OK so MoreActivity can open the user screen.
 */
package com.lanvezo.client.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import vellelix.code.R;

import com.lanvezo.client.model.ContractModel;
import com.lanvezo.client.model.LoginModel;
import com.lanvezo.client.util.CheckTool;

public class RegisterActivity extends BaseActivity 
{
	/**
	 * Message ids handed to the models and read back as msg.what in onHandleMessage.
	 */
	private final int ACT_REGISTER = 1;
	private final int ACT_CONTRACT = 2;
	
	private LoginModel loginModel;
	private ContractModel contractModel; 
    private Handler m_hMsgHandle = null;
    
    private EditText regName = null;
    private EditText regPwd  = null;
    
	
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
	super.onCreate( savedInstanceState );
        
        setContentView( R.layout.register );
    
        setTitle("注册");
        showTopLeftBtn(true);
        setTopLeftBtnListener( new View.OnClickListener() { 
        		public void onClick(View v) {
        			finish();
        		}
        });
        
        loginModel = new LoginModel();
        contractModel = new ContractModel();

       	// Created on the main thread without a Looper argument, so callbacks run on the UI thread;
       	// peekData may pass a null bundle, which onHandleMessage does not read.
       	m_hMsgHandle = new Handler( new Handler.Callback(){
       		public boolean handleMessage( Message msg )
       		{          
       			return onHandleMessage( msg.what, msg.peekData() );
       		}
       	});
       	
       	regName = (EditText)findViewById(R.id.ID_EDIT_NAME);
       	regPwd  = (EditText)findViewById(R.id.ID_EDIT_PWD);
       	
       	Button btn = (Button)findViewById( R.id.ID_BTN_REGIST );
       	btn.setOnClickListener( new View.OnClickListener(){
       		public void onClick(View v) {
       			if ( registCheck() )
       			{
	       			showProgressDlg();
	       			KeyBoardCancel();
	       			loginModel.doRegister( regName.getText().toString(), regPwd.getText().toString(), ACT_REGISTER, m_hMsgHandle );
       			}
       		}
       	});
       	
    	showProgressDlg();
       	contractModel.doContract( ACT_CONTRACT, m_hMsgHandle );
    }
    
    /**
     * Checks run in order and stop at the first failure with a toast. For example, a valid email
     * with the password "abc12" passes the first three checks and fails on length 5 < 6. Lengths 6
     * to 16 inclusive pass before CheckTool.isPwd checks the characters.
     */
    private boolean registCheck()
    {
    	if ( regName.getText().toString().length() == 0 )
    	{
    		Toast.makeText( this, "请输入用户名", Toast.LENGTH_SHORT ).show();
    	}
    	else if ( regPwd.getText().toString().length() == 0 )
    	{
    		Toast.makeText( this, "请输入密码", Toast.LENGTH_SHORT ).show();
    	}
    	else if ( !CheckTool.isEmail(regName.getText().toString()))
    	{
    		Toast.makeText( this, "输入的邮箱格式不正确", Toast.LENGTH_SHORT ).show();
    	}
    	 else if ( regPwd.getText().toString().length() < 6 )
    	{
    		Toast.makeText( this, "输入的密码长度小于6位", Toast.LENGTH_SHORT ).show();
    	}
    	else if ( regPwd.getText().toString().length() > 16 )
    	{
    		Toast.makeText( this, "输入的密码长度大于16位", Toast.LENGTH_SHORT ).show();
    	}
    	else if ( !CheckTool.isPwd(regPwd.getText().toString()) )
    	{
    		Toast.makeText( this, "密码不能为特殊字符", Toast.LENGTH_SHORT ).show();
    	}
    	else
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    public boolean onHandleMessage( int MSG_ID, Bundle bundle )
    {
    	// Dismisses the dialog for any message id, covering both the contract load and the
    	// register request.
    	removeProgressDlg();
    	switch( MSG_ID )
    	{
    	case ACT_REGISTER:
			try
			{
				if ( loginModel.errorcode == 0 )
				{
					Toast.makeText( this, "注册成功", Toast.LENGTH_SHORT ).show();
					// Read by MoreActivity.onActivityResult under REQUEST_REGISTER.
					setResult( MoreActivity.RESULT_REGISTER_OK );
					finish();
				}
				else
				{
					Toast.makeText( this, "注册失败", Toast.LENGTH_SHORT ).show();
				}
			}
			catch(Exception ex){}
			break;
    	case ACT_CONTRACT:
    		try
			{
		    	runOnUiThread( new Runnable() { 
		   		public void run() {
		   			TextView txt =(TextView)findViewById( R.id.ID_TXT_INFO );
		   			txt.setText( contractModel.content );
		   		}} );
			}
			catch( Exception ex ){}
    		break;
    	}
    	// Returning false lets the Handler go on to its own handleMessage, which this plain
    	// Handler leaves empty.
    	return false;
    }
}
