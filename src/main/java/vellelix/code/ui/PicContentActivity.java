/*
 * Shows the pictures of one album in a Gallery and lets the user play an item's video. onCreate
 * reads the album id from the launching intent, shows a progress dialog and pushes message 1251
 * with that id to Manager; the same id is handled in onHandleMessage, which passes the reply to
 * onAlbumContent to fill PicContentAdapter and dismiss the dialog. Selecting a gallery item
 * updates the title, the dot indicator and the play icon, and clicking one opens a player chosen
 * by URL and platform level. Leaving through back or the return button finishes with result code 1
 * and the album id.
 */
package vellelix.code.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

import com.lanvezo.player.SysPlayer;
import vellelix.code.ui.adapter.PicContentAdapter;

import java.util.ArrayList;

public class PicContentActivity extends BroadcastActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		View.OnClickListener {
	
	protected Gallery mGallery = null;
	protected PicContentAdapter mNewsListAdapter = null;
	/**
	 * Album id taken from the "id" extra; it is sent with the content request and later parsed as
	 * an integer in onBackPressed.
	 */
	private String id;
	
	private ProgressDialog m_prgrssDlg = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_pic_content);
		
		findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
		
		
		mInflater = LayoutInflater.from(this);
		mTitle = (TextView)findViewById(R.id.ID_TXT_INFO);
		mCount = (TextView)findViewById(R.id.ID_TXT_COUNT);
		
		mGallery = (Gallery)findViewById(R.id.gy_image);
		mGallery.setOnItemClickListener(this);
		mGallery.setOnItemSelectedListener(this);
		mNewsListAdapter = new PicContentAdapter(this, mGallery);
		mGallery.setAdapter(mNewsListAdapter);
		
		// Indeterminate and cancelable (the last two arguments); it stays up until onAlbumContent
		// dismisses it when the reply arrives.
		m_prgrssDlg = ProgressDialog.show(this, "示例NBA", "正在连网...", true, true);	
		m_prgrssDlg.setIcon(R.drawable.icon);
		m_prgrssDlg.show();
		
		Intent intent = getIntent();
		if(null!=intent)
		{
			id = intent.getStringExtra("id");
			
			// Obtained from m_hMsgHandle with id 1251, which is the case onHandleMessage routes to
			// onAlbumContent.
			Message msg = m_hMsgHandle.obtainMessage(1251);
			Bundle bundle = msg.getData();
			bundle.putString("id", id);
			Manager._GetObject().pushData(msg);
		}
	}

	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData) {
		switch(MSG_ID)
		{
			case 1251:
				onAlbumContent(msgData, MSG_ID);
				break;
			default:
				break;
		}
		return false;
	}
	
	private void onAlbumContent(Bundle bundle, int nEpgType){
		int nIndex = 0;
		Bundle bdItem;
		ArrayList<Bundle> ar = new ArrayList<Bundle>();
		// Items arrive under consecutive keys BUNDLE_ITEM_0, BUNDLE_ITEM_1 and so on; the loop
		// stops at the first missing index, so any item after a gap is not read.
		while(true){
			bdItem = bundle.getBundle("BUNDLE_ITEM_"+nIndex);
			if (bdItem == null) break;
			ar.add(bdItem);
			nIndex++;
		};
		
		mNewsListAdapter.setData(ar);
		mNewsListAdapter.notifyDataSetChanged();
		m_prgrssDlg.dismiss();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bdItem = (Bundle) mNewsListAdapter.getItem(position);
		String play = Manager._GetObject().m_datas._isSysPlayer;
		String url = bdItem.getString("videoUrl");
		int sdk = Build.VERSION.SDK_INT;
		if(url!=null){
			//android 2.3.x
			if(url.indexOf(".m3u8")>=1 && sdk<=10){
		        Intent intent = new Intent(this, HlsPlayer.class);
		        url = url.substring(0, url.indexOf(".m3u8")+5);//截取到.m3u8为止
		        intent.putExtra("url", url);
				startActivity(intent);
			}else{
				Intent myIntent = new Intent(this, SysPlayer.class);
			    myIntent.putExtra("title", "");
			    myIntent.putExtra("url", url);
			    // Flag is 1 when the shared _isSysPlayer setting is exactly "1", and 0 for any
			    // other value including null.
			    if("1".equals(play)){
			    	myIntent.putExtra("flag", 1);
			    }else{
			    	myIntent.putExtra("flag", 0);
			    }
			    startActivityForResult(myIntent, 0);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bdItem = (Bundle)mNewsListAdapter.getItem(position);
		ImageView img = (ImageView)findViewById(R.id.ID_BILL_PLAY);
		if(bdItem.getString("videoUrl") == null){
			img.setVisibility(View.INVISIBLE);
		}else{
			img.setVisibility(View.VISIBLE);
		}
		
		String title = null;
		if (bdItem != null)
			title = bdItem.getString("title");
		mTitle.setText(title);
		
		// One dot per adapter item, filled only at the selected position; with 4 items and
		// position 1 the text is ○●○○.
		StringBuilder sb = new StringBuilder();
		final int ITME_COUNT = mNewsListAdapter.getCount();
		for(int nIndex=0; nIndex<ITME_COUNT; nIndex++)
			if (position == nIndex){
				sb.append("●");
			}
			else {
				sb.append("○");
			}
		
		mCount.setText(sb.toString());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.ID_BTN_RETURN:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	protected TextView mTitle, mCount;
    protected LayoutInflater mInflater;
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		ArrayList<Integer> m_arrInfos = new ArrayList<Integer>();
		// The id goes back as a one-element integer list under "info_readed"; PictureListActivity
		// reads it when the result code is 1.
		m_arrInfos.add(new Integer(Integer.parseInt(id)));
		intent.putIntegerArrayListExtra("info_readed", m_arrInfos);
		this.setResult(1, intent);
		this.finish();
	}
	
}
