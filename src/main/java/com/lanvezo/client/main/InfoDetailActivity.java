/*
 * Shows one news item in full. It reads detailUrl and picUrl from the launching intent, then asks
 * InfoDetailModel to load the item through m_hMsgHandle. The reply fills the name, time, content
 * and picture views from the model's fields. Both the top-left button and the Back key close the
 * screen.
 */
package com.lanvezo.client.main;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import vellelix.code.R;

import com.lanvezo.client.model.InfoDetailModel;
import com.lanvezo.client.view.DelayedImageView;

public class InfoDetailActivity extends BaseActivity {

	private String TAG = "InfoDetailActivity";
	public static final int ACT_LOAD = 1;
	
	private String detailUrl;
	private String picUrl;
	
	private InfoDetailModel detailModel;
	private Handler m_hMsgHandle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_detail);

		setTitle("资讯");
		showTopLeftBtn(true);
        setTopLeftBtnListener(new View.OnClickListener(){
            
            public void onClick(View v){
            	InfoDetailActivity.this.finish();
            }
        });
        
		// getStringExtra returns null when the extra is missing, and detailUrl is passed to the
		// model unchanged.
		detailUrl = this.getIntent().getStringExtra("detailUrl");
		picUrl = this.getIntent().getStringExtra("picUrl");
		
		detailModel = new InfoDetailModel();
		m_hMsgHandle = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return onHandleMessage(msg.what, msg.peekData());
			}
		});
		
		showProgressDlg();
		detailModel.doInfoDetail(detailUrl, ACT_LOAD , m_hMsgHandle);
	}

	public boolean onHandleMessage(int MSG_ID, Bundle bundle) {
		removeProgressDlg();
		switch (MSG_ID) {
		case ACT_LOAD:
			try {
				// A null or empty name is taken as a failed load, and none of the views are filled
				// in.
				if(detailModel.info_name == null || detailModel.info_name.length() == 0){
					Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
					break;
				}
				TextView tv = (TextView) findViewById(R.id.info_name);
				tv.setText(detailModel.info_name);
				
				TextView tv1 = (TextView) findViewById(R.id.info_time);
				tv1.setText(detailModel.info_pubTime);
				
				TextView tv2 = (TextView) findViewById(R.id.info_content);
				tv2.setText(detailModel.info_content);
				
				DelayedImageView info_img = (DelayedImageView) findViewById(R.id.info_pic);

				// The picture comes from the model's info_picUrl, not from the picUrl extra read
				// in onCreate.
				info_img.setImageURI(Uri.parse(detailModel.info_picUrl));
				
			} catch (Exception e) {
			}
			break;
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and is consumed; every other key returns false without
		// calling the Activity's own onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
}
