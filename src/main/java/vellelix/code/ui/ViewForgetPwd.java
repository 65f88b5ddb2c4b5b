/*
 * Collects a user name and submits a forgotten-password request. dealCommit rejects an empty name
 * with a dialog; otherwise it shows a progress dialog and pushes request 1045 with "user_name" to
 * Manager. onHandleMessage routes the 1045 reply to onCommit, which dismisses that dialog and
 * reports the outcome, and onCreate wires only the OK and return buttons.
 */
package vellelix.code.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

public class ViewForgetPwd extends BroadcastActivity implements View.OnClickListener
{
	private ProgressDialog m_prgrssDlg = null;
	
	private void onCommit(Bundle bundle)
	{
		try
		{
			// A missing "state" defaults to 0 and falls through to the success dialog; only 1 and
			// 7 count as errors.
			int nState = bundle.getInt("state", 0);
			m_prgrssDlg.dismiss();
			
			// 1: network error, 7: service error
			if(1 == nState)
    	   	{
    	   		showNetworkErr(this, false);
    	   		// The throw jumps to the empty catch, skipping the success dialog once the error
    	   		// dialog is shown.
    	   		throw new Exception("error");
    	   	}
    	   	else if(7 == nState)
    		{
    		   	showMsgDialog(bundle.getString("err_msg"), this, false);
    		   	throw new Exception("error");
    		}
			
	    	AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			dlgBuilder.setTitle("百视通NBA");
			dlgBuilder.setIcon(R.drawable.icon);
			dlgBuilder.setMessage( "提交成功!" );
			DialogInterface.OnClickListener hClick = new DialogInterface.OnClickListener() 
			{   
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Closes the screen once the user acknowledges success.
					finish();
				}
			};
			dlgBuilder.setPositiveButton("确定", hClick);
			dlgBuilder.create().show();
		}
		catch(Exception exp)
		{
			
		}
	}
	
	private void dealCommit()
	{
		EditText txt = (EditText)findViewById(R.id.ID_EDIT_NAME);
		String szName = txt.getText().toString();
		
		// A name of length 0 shows a warning and sends nothing; a name made only of spaces still
		// passes, since it is not trimmed.
		if(0 == szName.length())
		{
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			dlgBuilder.setTitle("百视通NBA");
			dlgBuilder.setIcon(R.drawable.icon);
			dlgBuilder.setMessage("用户名不能为空!" );
			// The empty listener only lets OK close the dialog, keeping the user on the form.
			DialogInterface.OnClickListener hClick = new DialogInterface.OnClickListener() 
			{   
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{

				}
			};
			dlgBuilder.setPositiveButton("确定", hClick);
			dlgBuilder.create().show();
		}
		else
		{
			// onCommit dismisses this when the 1045 reply arrives.
			m_prgrssDlg = ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
			m_prgrssDlg.setIcon(R.drawable.icon);
			m_prgrssDlg.show();
			
			// forgotten password request
			Message msg = m_hMsgHandle.obtainMessage(1045);
			msg.getData().putString("user_name", szName);
        	Manager._GetObject().pushData(msg);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{                                                                 
		super.onCreate(savedInstanceState); 
	    setContentView (R.layout.forget_pwd);
	    
	    findViewById(R.id.ID_BTN_OK).setOnClickListener(this);
		findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.ID_BTN_RETURN:
			finish();
			break;
		case R.id.ID_BTN_OK:
			dealCommit();
			break;
		}
	}

	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData) 
	{
		switch(MSG_ID)
		{
		case 1045:
			onCommit(msgData);
			break;
		}
		return false;
	}

}
