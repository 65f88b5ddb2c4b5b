/*
 * Loads help text through ContractModel.doHelp as soon as the screen opens, with a progress
 * dialog. The reply comes back through m_hMsgHandle to onHandleMessage, which puts
 * contractModel.content into the about layout's text view.
 */
package com.lanvezo.client.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import vellelix.code.R;

import com.lanvezo.client.model.ContractModel;

public class HelpActivity extends BaseActivity{

	private final int HELP = 1;
	private ContractModel contractModel;
	private Handler m_hMsgHandle = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		setTitle("帮助");
		showTopLeftBtn(true);
        setTopLeftBtnListener(new View.OnClickListener(){
            
            public void onClick(View v){
            	HelpActivity.this.finish();
            }
        });
        
		contractModel = new ContractModel();
		m_hMsgHandle = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return onHandleMessage(msg.what, msg.peekData());
			}
		});

		showProgressDlg();
		contractModel.doHelp(HELP, m_hMsgHandle);
		
	}
	
	public boolean onHandleMessage(int MSG_ID, Bundle bundle) {
		removeProgressDlg();
		switch (MSG_ID) {
		case HELP:
			try {
				// The handler was created on the UI thread, so this already runs there, and
				// runOnUiThread runs the action immediately in that case.
				this.runOnUiThread(new Runnable()
				{
					@Override
					public void run() {
						TextView txt = (TextView)findViewById(R.id.ID_TXT_INFO);
						txt.setText(contractModel.content);
					}
				});
			} catch (Exception e) {
			}
			break;
		}
		return false;
	}
	
	
}
