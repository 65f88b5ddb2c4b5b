/*
 * Shows a paged list of picture albums under a tab bar whose buttons are sized from the screen
 * width. init wires the list header, footer and PicListAdapter, then requests page one by pushing
 * message 1250 to Manager; onAlbumInfo appends each returned page to the adapter's items and
 * remembers the next-page URL, and a footer click requests that URL with the same message id.
 * diaplayItemClick opens PicContentActivity for an album; when it comes back with result 1 the
 * album id is forwarded to Manager as message 1036 and marked read in the list. Tab buttons start
 * other sections and finish this activity; back exits the app.
 */
package vellelix.code.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.kernel.Manager;
import vellelix.code.ui.adapter.NewsBaseAdapter;
import vellelix.code.ui.adapter.PicListAdapter;

import java.util.ArrayList;

public class PictureListActivity extends BroadcastActivity implements View.OnClickListener{
	
	protected ListView mNewsListView;
	protected NewsBaseAdapter mNewsListAdapter;
	protected View mFooterView;
	protected View mFooterBar;
	protected Handler mHandle;
	protected LayoutInflater mInflater;
	/**
	 * Read only by initFooterSkin, where true swaps the "see more" text for the loading text and
	 * shows the spinner.
	 */
	private boolean mIsAdding;
	private boolean mNoMoreNews;
	/**
	 * Next-page URL from the latest reply; null when the reply had none, in which case mNoMoreNews
	 * is also true.
	 */
	private String mNexturl;
	
	private ProgressDialog m_prgrssDlg = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.act_pic_list);
		setMenuBtnSize();
		
		mHandle = new Handler();
		mInflater = LayoutInflater.from(this);
		init(savedInstanceState);
	}
	
	/**
	 * Gives each of the five tab buttons one fifth of the screen width and a height scaled to keep
	 * btn_menu_live's aspect ratio; with SCREEN_W 480 and a 120x90 drawable the buttons become
	 * 96x72. Height is multiplied before dividing so integer truncation happens once.
	 */
	private void setMenuBtnSize()
	{
		final Drawable drawable = getResources().getDrawable(R.drawable.btn_menu_live);
		final int BTN_OLD_W, BTN_OLD_H, BTN_N_W, BTN_N_H;
		BTN_OLD_W = drawable.getIntrinsicWidth();
		BTN_OLD_H = drawable.getIntrinsicHeight();
		BTN_N_W = SCREEN_W / 5;
		BTN_N_H = BTN_OLD_H * BTN_N_W / BTN_OLD_W;
		
		Button btn = (Button)findViewById(R.id.ID_BTN_VEDIO);
		RelativeLayout.LayoutParams param_lay = (RelativeLayout.LayoutParams)btn.getLayoutParams();
        // A button without layout params gets new ones; otherwise its existing params are changed
        // in place.
        if (param_lay == null)
        {
      	   RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
      	   btn.setLayoutParams(param_lay1);
        }
        else
        {
      	  param_lay.width = BTN_N_W;
      	  param_lay.height = BTN_N_H;
        }
        btn.setOnClickListener(this);
        
        btn = (Button)findViewById(R.id.ID_BTN_SEARCH);
        param_lay = (RelativeLayout.LayoutParams)btn.getLayoutParams();
        if (param_lay == null)
        {
      	   RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
      	   btn.setLayoutParams(param_lay1);
        }
        else
        {
      	  param_lay.width = BTN_N_W;
      	  param_lay.height = BTN_N_H;
        }
        // The search button is sized like the others but disabled and given no click listener.
        btn.setEnabled(false);
        
        btn = (Button)findViewById(R.id.ID_BTN_MORE);
        param_lay = (RelativeLayout.LayoutParams)btn.getLayoutParams();
        if (param_lay == null)
        {
      	   RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
      	   btn.setLayoutParams(param_lay1);
        }
        else
        {
      	  param_lay.width = BTN_N_W;
      	  param_lay.height = BTN_N_H;
        }
        btn.setOnClickListener(this);
        
        btn = (Button)findViewById(R.id.ID_BTN_NEWS);
        param_lay = (RelativeLayout.LayoutParams)btn.getLayoutParams();
        if (param_lay == null)
        {
      	   RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
      	   btn.setLayoutParams(param_lay1);
        }
        else
        {
      	  param_lay.width = BTN_N_W;
      	  param_lay.height = BTN_N_H;
        }
        btn.setOnClickListener(this);
        
        btn = (Button)findViewById(R.id.ID_BTN_LIVE);
        param_lay = (RelativeLayout.LayoutParams)btn.getLayoutParams();
        if (param_lay == null)
        {
      	   param_lay = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
      	   btn.setLayoutParams(param_lay);
        }
        else
        {
      	  param_lay.width = BTN_N_W;
      	  param_lay.height = BTN_N_H;
        }
        btn.setOnClickListener(this);
	}

	/**
	 * The list view must be looked up before the header is added, and the header is added before
	 * setAdapter, which ListView requires on older platforms. initFooterSkin runs before
	 * initAdapter, so the item count reads as 0 and the footer bar starts hidden.
	 */
	protected void init(Bundle savedInstanceState) {
		initListView();
		initFooterSkin();
		initHeader();
		initAdapter();
		
		mNewsListView.setAdapter(mNewsListAdapter);
		
		m_prgrssDlg = ProgressDialog.show(this, "示例NBA", "正在连网...", true, true);	
		
		
		m_prgrssDlg.setIcon(R.drawable.icon);
		m_prgrssDlg.show();
		
		Message msg = m_hMsgHandle.obtainMessage(1250);
		// The first page is requested with "pageno=1"; later pages put the server's next URL under
		// the same "page" key.
		msg.getData().putString("page", "pageno=1");
		Manager._GetObject().pushData(msg);
	}

	/**
	 * Refreshes the footer's state before returning it, so each call reflects the current item
	 * count, mNoMoreNews and mIsAdding.
	 */
	public View getFooterView() {
		initFooterSkin();
		return this.mFooterView;
	}

	protected void initAdapter(){
		mNewsListAdapter = new PicListAdapter(this);
	}

	protected void initData(){

	}

	protected void initFooterSkin(){
		if (mFooterView == null){
			mFooterView = mInflater.inflate(
					R.layout.vw_generic_loading_pic, null);
			mFooterView.setOnClickListener(this);
			mFooterBar = mFooterView.findViewById(R.id.generic_loading_bar);	
		}
		// The bar is hidden when the list is empty or the last reply had no next URL.
		if ((getAdapterItemSize() == 0) || mNoMoreNews) {
			mFooterBar.setVisibility(View.GONE);
		}
		else {
			mFooterBar.setVisibility(View.VISIBLE);
			TextView localTextView = (TextView) this.mFooterView
					.findViewById(R.id.loading);
			View localView = mFooterView.findViewById(R.id.tv_loading_progressBar);
			if(!mIsAdding) {
				localTextView.setText(getString(R.string.seemorepic));
				localView.setVisibility(View.GONE);
			}
			else {
				localTextView.setText(getString(R.string.loading));
				localView.setVisibility(View.VISIBLE);
			}
		}
	}
	private int getAdapterItemSize(){
		// One less than the adapter's count, so a count of 5 gives 4; with no adapter yet it is 0.
		return (mNewsListAdapter!=null) ? mNewsListAdapter.getCount()-1 : 0;
	}
	protected void initHeader()	{
		View localView = (View)mInflater.inflate(R.layout.vw_pic_list_header, null);
		mNewsListView.addHeaderView(localView);
	}

	protected void initListView(){
		mNewsListView = (ListView)findViewById(R.id.lv_news_pic);
	}

	protected void initOtherSkin(Context context){

	}

	protected void initProvider(){

	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected boolean processTabClick(String tag) {
		// True only for the exact tag "tag picture"; null gives false.
		return (tag != null) && tag.equals("tag picture");
	}
	
	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData) {
		switch(MSG_ID)
		{
			case 1250:
				onAlbumInfo(msgData, MSG_ID);
				break;
			default:
				break;
		}
		return false;
	}
	
	@Override
	public void onBackPressed()
	{
		exitApp(true);
	}
	
	private void onAlbumInfo(Bundle bundle, int nEpgType){
		int nIndex = 0;
		Bundle bdItem;
		// Appends to the adapter's current list, so successive pages accumulate; a new list is
		// made only when the adapter has none.
		ArrayList<Bundle> ar = mNewsListAdapter.getallItems();
		if(ar == null)
			ar = new ArrayList<Bundle>();
		
		String url = bundle.getString("nexturl");
		// A reply without "nexturl" marks the last page, which hides the footer bar on the next
		// initFooterSkin call.
		if(url == null){
			mNoMoreNews = true;
			mNexturl = null;
		}
		else{
			mNoMoreNews = false;
			mNexturl = url;
		}
		while(true){
			bdItem = bundle.getBundle("BUNDLE_ITEM_"+nIndex);
			if (bdItem == null) break;
			ar.add(bdItem);
			nIndex++;
		};
		mNewsListAdapter.setItems(ar);
		mNewsListAdapter.notifyDataSetChanged();
		m_prgrssDlg.dismiss();
	}
		
	@Override
	public void onClick(View paramView) {
		try {
			Intent intent = null;
			switch(paramView.getId()) {
			case R.id.ID_BTN_VEDIO:
				intent = new Intent(this, ViewVedios.class);
				startActivity(intent);
				finish();
				break;
			case R.id.ID_BTN_LIVE:
				intent = new Intent(this, ViewLive.class);
				startActivity(intent);
				finish();
				break;
			case R.id.ID_BTN_NEWS:
				intent = new Intent(this, ViewNews.class);
				startActivity(intent);
				finish();
				break;
			case R.id.ID_BTN_MORE:
				intent = new Intent(this, ViewMore.class);
				startActivity(intent);
				finish();
				break;
			// Footer click shows the dialog again and requests mNexturl under message 1250, whose
			// reply is appended by onAlbumInfo.
			case R.id.generic_loading_bar:
				m_prgrssDlg = ProgressDialog.show(this, "示例NBA", "正在连网...", true, true);	
				m_prgrssDlg.setIcon(R.drawable.icon);
				m_prgrssDlg.show();
				Message msg = m_hMsgHandle.obtainMessage(1250);
				Bundle bundle = msg.getData();
				bundle.putString("page", mNexturl);
				Manager._GetObject().pushData(msg);
				break;
			default:
				break;
			}
		}
		catch (Exception localException) {
		}
	}

	/**
	 * Started with request code 1; onActivityResult switches on the result code only.
	 */
	public void diaplayItemClick(Bundle bundle) {
		String id = bundle.getString("id");
		Intent intent = new Intent(this, PicContentActivity.class);
		intent.putExtra("id", id);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("MY_LOG_INFO","Piclist.onActivityResult() " + "REQ=" + requestCode + " RES=" + resultCode);
		// Result 1 is what PicContentActivity sets when it finishes; other results, including a
		// plain cancel, are ignored.
		switch (resultCode)
		{
			case 0x1:
				ArrayList<Integer> arrInfos = data.getIntegerArrayListExtra("info_readed");			

				Message msg = m_hMsgHandle.obtainMessage(1036);
								
				msg.getData().putIntegerArrayList("info_readed", arrInfos );
				// Manager is told of the read id first, then the list marks it locally.
				Manager._GetObject().pushData(msg);

				setReadInfos(arrInfos);
				break;
			default:
				break;
		}
	}	
	
	/**
	 * Uses only the first id in the list. Each adapter item is treated as a list of bundles and
	 * items 0 through count-2 are scanned; the first bundle whose "id" matches gets isReaded set
	 * to true and the search ends. The adapter is notified only when its count is at least 1.
	 */
	private void setReadInfos( ArrayList<Integer> arrInfos )
	{
		final int LIST_COUNT = mNewsListAdapter.getCount();
		final String nID = arrInfos.get(0).toString();
		if (LIST_COUNT >= 1)
		{
			for (int nIndex=0; nIndex<LIST_COUNT-1; nIndex++)
			{
				ArrayList<Bundle> bdItem = (ArrayList<Bundle>)mNewsListAdapter.getItem(nIndex);
				
				for (int nArrIndex=0; nArrIndex<bdItem.size(); nArrIndex++)
				{
					String id = (String)bdItem.get(nArrIndex).getString("id");
					if (id != null && id.equals(nID))
					{
						bdItem.get(nArrIndex).putBoolean("isReaded", true);
						
						// After the break the outer loop increments nIndex to LIST_COUNT, which
						// fails its condition and ends the scan.
						nIndex = LIST_COUNT-1;//跳到最后直接返回
						break;
					}
				}				
			}
			
			mNewsListAdapter.notifyDataSetChanged();
		}
	}
}
