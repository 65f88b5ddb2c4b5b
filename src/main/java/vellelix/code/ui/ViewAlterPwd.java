/*
 * Lets the user change their password. dealCommit reads the old password, the new password and its
 * confirmation, and stops at the first failed check with an alert. Only when every check passes
 * does it show a progress dialog and push message 1047 carrying old_pwd and new_pwd to the Manager
 * singleton. The reply comes back through onHandleMessage into onCommit, which dismisses the
 * dialog and reports either the error or success.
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

public class ViewAlterPwd extends BroadcastActivity implements View.OnClickListener 
{
	private ProgressDialog m_prgrssDlg = null;

	/**
	 * A missing state reads as 0 and counts as success. Only 1 and 7 are treated as errors; their
	 * throws merely jump past the success message.
	 */
	private void onCommit(Bundle bundle) 
	{		
		try {
			int nState = bundle.getInt("state", 0);

			m_prgrssDlg.dismiss();

			if(1 == nState) 
			{
				showNetworkErr(this, false);
				throw new Exception("error");
			} 
			else if(7 == nState) 
			{
				showMsgDialog(bundle.getString("err_msg"), this, false);
				throw new Exception("error");
			}

			showMsgDialog("密码修改成功,下次登录请使用新密码!", this, true);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Checks run in a fixed order: old password non-empty, new password non-empty, new length
	 * between 6 and 16 inclusive, NbaUtils.isPwd, then equality with the confirmation. For
	 * example, a 5-character new password stops at the prompt_lt_pwd alert before the character
	 * check is reached. The old password is only checked for being non-empty.
	 */
	private void dealCommit()
	{
		EditText txt = (EditText)findViewById(R.id.ID_EDIT_PWD_1);
		String OLD_PWD = txt.getText().toString();

		EditText txt1 = (EditText)findViewById(R.id.ID_EDIT_PWD_2);
		String NEW_PWD_1 = txt1.getText().toString();

		EditText txt2 = (EditText)findViewById(R.id.ID_EDIT_PWD_3);
		String NEW_PWD_2 = txt2.getText().toString();

		if(0 == OLD_PWD.length()) 
		{
			showMsgDialog("原始密码不能为空!", this, false);
		} 
		else if(0 == NEW_PWD_1.length()) 
		{
			showMsgDialog("新密码不能为空!", this, false);
		} else if (NEW_PWD_1.length() < 6) {
			UIMsgBox.showAlertDialog(ViewAlterPwd.this, getResources().getString(R.string.app_name), getResources().getString(R.string.prompt_lt_pwd));
		} else if (NEW_PWD_1.length() > 16) {
			UIMsgBox.showAlertDialog(ViewAlterPwd.this, getResources().getString(R.string.app_name), getResources().getString(R.string.prompt_gt_pwd));
		} else if (!NbaUtils.isPwd(NEW_PWD_1)) {
			UIMsgBox.showAlertDialog(ViewAlterPwd.this, getResources().getString(R.string.app_name), "密码不能为特殊字符");
		} else if(!NEW_PWD_1.equals(NEW_PWD_2)) 
		{
			showMsgDialog("两次输入的密码不一致!", this, false);
		} 
		else 
		{
			// The dialog is assigned only on this path, so onCommit depends on a request having
			// been sent from here.
			m_prgrssDlg = ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
			m_prgrssDlg.setIcon(R.drawable.icon);
			m_prgrssDlg.show();

			// The bundle from msg.getData() is filled in place, so the values travel with the
			// message pushed below.
			Message msg = m_hMsgHandle.obtainMessage(1047);
			Bundle bundle = msg.getData();
			bundle.putString("old_pwd", OLD_PWD);
			bundle.putString("new_pwd", NEW_PWD_1);
			Manager._GetObject().pushData(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_pwd);

		findViewById(R.id.ID_BTN_OK).setOnClickListener(this);
		findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId()) 
		{
		case R.id.ID_BTN_RETURN: finish(); break;
		case R.id.ID_BTN_OK: dealCommit(); break;
		}
	}

	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData) 
	{
		switch(MSG_ID) 
		{
		case 1047: onCommit(msgData);break;
		}

		return false;
	}
}
