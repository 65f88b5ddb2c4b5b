/*
 * Account screen reached from MoreActivity: each time it comes to the front it shows progress and
 * asks PeriodModel for the remaining days. Its buttons open card purchase or password change, or
 * request a logout through LoginModel. Both requests answer through m_hMsgHandle with ACT_PERIODS
 * or ACT_LOGOUT. On success the period branch builds the greeting from values in Database, and the
 * logout branch returns RESULT_LOGOUT_OK so MoreActivity redraws its login row.
 */
package com.lanvezo.client.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import vellelix.code.R;

import com.lanvezo.client.model.LoginModel;
import com.lanvezo.client.model.PeriodModel;
import com.lanvezo.client.util.Database;

public class UserActivity extends BaseActivity {
	/* 定义和初始化模型 */
    private PeriodModel periodModel;
    private LoginModel loginModel;
    
    /* 定义变量 */
    private final int ACT_PERIODS = 1;
    private final int ACT_LOGOUT  = 2;
    
	/* 定义页面句柄 */
    private Handler m_hMsgHandle = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
		
		setContentView(R.layout.user_view);
		
		setTitle("个人信息");
        showTopLeftBtn(true);
        setTopLeftBtnListener(new View.OnClickListener() { public void onClick(View v) {finish();} });        
        
        periodModel = new PeriodModel();
        loginModel = new LoginModel();
        
       	m_hMsgHandle = new Handler( new Handler.Callback(){
       		public boolean handleMessage( Message msg )
       		{          
       			return onHandleMessage( msg.what, msg.peekData() );
       		}
       	});
       	
       	/* 初始化操作界面参数 */
       	Button btn = (Button)this.findViewById(R.id.btn_buy);
       	btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(UserActivity.this, BuyCardActivity.class));
			}
		});
       	
       	btn = (Button)this.findViewById(R.id.btn_pwd);
       	btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(UserActivity.this, UpdatePwdActivity.class));				
			}
		}); 
       	
       	btn = (Button)this.findViewById(R.id.btn_logout);
       	btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showProgressDlg();
				loginModel.doLogout(ACT_LOGOUT, m_hMsgHandle);				
			}
		});		
	}
	
	/**
	 * Refetching here rather than in onCreate updates the days after returning from
	 * BuyCardActivity or UpdatePwdActivity.
	 */
	public void onResume()
	{
		super.onResume();
		
		/* 异步获取用户剩余使用天数 */
		showProgressDlg();
		periodModel.doPeriod(ACT_PERIODS, m_hMsgHandle);		
	}
	
    public boolean onHandleMessage( int MSG_ID, Bundle bundle )
	{
    	// Cleared for every message id, matching the showProgressDlg before each request.
    	removeProgressDlg();
		switch( MSG_ID )
		{
		case ACT_PERIODS:
			try
			{
				if (periodModel.errorcode == 0)
				{
					try
					{
						runOnUiThread( new Runnable() { 
					 		public void run() { 
					 			// The text reads the greeting, the username in red, then the
					 			// remaining days; both values come from the Database keys
					 			// "username" and "periods", not from the message bundle.
					 			TextView txt =(TextView)findViewById(R.id.ID_TXT_PER_INFO);
					 			txt.setText("您好！\n");
					 			
					 			String NAME = Database.getInstance().getDBString("username");
								SpannableString spaName = new SpannableString(NAME);
								// 0xfff00000 is ARGB for fully opaque red; the span covers the
								// whole name and is exclusive at both ends, so text appended later
								// stays uncoloured.
								spaName.setSpan(new ForegroundColorSpan(0xfff00000), 0, NAME.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 		
					 			txt.append(spaName);
					 			
					 			txt.append("\n您的剩余使用天数为: "); 
					 			txt.append(Database.getInstance().getDBString("periods"));
					 			txt.append("天");
					 		} 
						});
					}
					catch(Exception ex){}
				}
				else
				{
					Toast.makeText(this, "获取个人信息失败", Toast.LENGTH_SHORT).show();
				}
			}
			catch(Exception ex){}
			break;
		case ACT_LOGOUT:
			try {
				if (loginModel.errorcode == 0)
				{
					// MoreActivity refreshes its list only on this code under REQUEST_USERINFO;
					// leaving through the top-left button sets no result.
					setResult(MoreActivity.RESULT_LOGOUT_OK);
					finish();
				}
				else
				{
					Toast.makeText(this, "注销失败", Toast.LENGTH_SHORT).show();  
				}
			}
	    	catch(Exception ex){}
			break;
		}
		return false;
	}
    
}
