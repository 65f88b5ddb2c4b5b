/*
 * Sidebar activity, hosted inside a BasePlayer parent, that lists news titles five per page with a
 * horizontal strip of numbered page buttons. onCreate takes the current episode index from the
 * player, derives the 1-based page, builds the list and a first batch of buttons, then fetches
 * that page's titles through the player's binder on a background task. List clicks and page
 * buttons share nPage and nEpsIndex. A page click clears the list and starts a new fetch, and a
 * result is applied only if its page still equals nPage, so late replies for an older page are
 * dropped. Touching the strip adds further buttons in batches.
 */
package com.lanvezo.player.sideBar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import vellelix.code.R;

import com.lanvezo.iptv.plugin.aidl.IPlayDataService;
import com.lanvezo.player.BasePlayer;

import java.util.List;

public class NewsPage extends Activity
{
	
	private final String TAG="NewsPage";
	private BasePlayer mPlayer = null;
	private volatile IPlayDataService mBinder = null;
	private volatile List<String> newsTitleList = null;
	private LayoutInflater mInflater;
	
	private String strItemCode = null;
	private String strCategoryCode = null;
	private int nTotalCount = 0;
	private int nEpsIndex = 0;

	private ListView m_listNews = null;
	private myAdapter m_listNewsAdapter;
	private HorizontalScrollView scroll = null;
	private LinearLayout m_llNewsPageList = null;
	
	private ProgressBar pbLoading = null;
	
	private int btnWidth = 0;
	
	final private int nInitPageBtn = 20;
	final private int nPageSize = 5;
	private int nPage = 1;	//1 based
	private int nTotalPage = 0;
	private int nInitPage = 0;
	
	private View curView = null;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_news_layout);
		
		// The parent must be a BasePlayer or this cast throws; binder and current episode both
		// come from it.
		mPlayer = (BasePlayer)getParent();
		mBinder = mPlayer.getBinder();
		nEpsIndex = mPlayer.getCurEpsIndex();
		// Pages are 1-based: episode index 12 gives 12/5+1 = page 3.
		nPage = nEpsIndex/nPageSize+1;
		prepareView();
		updateVeiw(getIntent());
		btnWidth = getResources().getDimensionPixelSize(R.dimen.news_page_btn_width);
		// Message 291 is handled by the handler below 500 ms later, scrolling the strip to the
		// current page's button.
		handler.sendEmptyMessageDelayed(291, 500);
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clears the shown titles before the new intent's category is loaded.
		reset();
		updateVeiw(intent);
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
    private void prepareView()
	{
		mInflater = LayoutInflater.from(this);
		
		m_listNews = (ListView)findViewById(R.id.news_list);
		m_listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				// Converts the row position to an absolute episode index: row 2 on page 3 is 2+2*5
				// = 12.
				int index = position+(nPage-1)*nPageSize;
				if(nEpsIndex != index){
					// The old highlighted row is reset only if its holder still carries the old
					// index, since a recycled view may now show another title.
					ViewHolder holder = curView == null ? null : (ViewHolder)curView.getTag();
					if(holder != null && holder.index == nEpsIndex){
						holder.llNews.setBackgroundResource(R.drawable.bg_list_item_normal);
						holder.tvNews.setTextColor(0xff515c6a);
					}
					nEpsIndex = index;
					curView = view;
					holder = (ViewHolder)curView.getTag();
					holder.llNews.setBackgroundResource(R.drawable.bg_player_sidebar_list_selected);
					holder.tvNews.setTextColor(0xff9c5324);
					// The player receives the absolute index, not the row position.
					mPlayer.playNewProgram(nEpsIndex);
				}
			}
		});
		
		m_listNewsAdapter = new myAdapter(this);
		m_listNews.setAdapter(m_listNewsAdapter);
		
		scroll = (HorizontalScrollView)findViewById(R.id.play_news_page_scroll);
		scroll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// On touch-down, adds the next batch of buttons while some pages have none: with
				// nInitPage 22 and 50 pages, nInitPage becomes 41 and buttons 22..40 are added.
				// Returning false lets the scroll view still handle the touch.
				if(arg1.getAction() == MotionEvent.ACTION_DOWN && nInitPage < nTotalPage){
					int nPage = nInitPage;
					nInitPage = Math.min(nTotalPage, nInitPage+nInitPageBtn-1);
					for(int i=nPage; i<nInitPage; i++){
						setupPageBtn(i);
					}
					return false;
				}
				return false;
			}
		});
		m_llNewsPageList = (LinearLayout)findViewById(R.id.play_news_page);
		
		// The launching intent must carry extras with "totalCount".
		nTotalCount = getIntent().getExtras().getInt("totalCount");
		// Ceiling division: 12 titles give 11/5+1 = 3 pages; 0 titles still give 1 page.
		nTotalPage = (nTotalCount-1)/nPageSize+1;
		// First batch reaches 19 pages past the current one, capped at the total: page 3 of 50
		// yields buttons 0..21.
		nInitPage = Math.min(nTotalPage, nPage+nInitPageBtn-1);
		// Buttons are added in order, so child i of the strip is page i+1; the page click handler
		// relies on this.
		for(int i=0; i<nInitPage; i++){
			setupPageBtn(i);
		}
		
		pbLoading = (ProgressBar)findViewById(R.id.loading_news);
	}
	
	private void updateVeiw(Intent intent){
		Bundle bundle = intent.getExtras();
		strItemCode = bundle.getString("itemCode");
		strCategoryCode = bundle.getString("categoryCode");
		// Empties the list so the previous page is not shown while the new one loads.
		reset();
		pbLoading.setVisibility(View.VISIBLE);
		new WatchNewsListTask(nPage).execute();
	}
	
	private void reset(){
		newsTitleList = null;
		m_listNewsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Fetches one page of titles off the UI thread; the page is fixed at creation so the result
	 * can be checked against nPage afterwards.
	 */
	private class WatchNewsListTask extends AsyncTask<Void, Void, Void>
	{
		private int page = 0;
		private List<String> titles = null;
		public WatchNewsListTask(int newPage){
			page = newPage;
		}
		@Override
		protected Void doInBackground(Void... params) {
			if(mBinder != null){
				try { 
					// On RemoteException or a null binder, titles stays null and the list remains
					// empty.
					titles = mBinder.getNewsTitleList(strCategoryCode, page, nPageSize);
				}  catch (RemoteException e) { 
					e.printStackTrace(); 
				}
			}
			return null;
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only a reply for the page still selected replaces the shown list; a stale reply also
			// leaves the spinner for the newer task to hide.
			if(page == nPage)
				newsTitleList = titles;
			if(newsTitleList != null && page == nPage){
				m_listNewsAdapter.notifyDataSetChanged();
				pbLoading.setVisibility(View.INVISIBLE);
			}else if(page == nPage){
				pbLoading.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private class ViewHolder {
		/**
		 * Absolute episode index of the row, read by the click handler to decide whether to clear
		 * its highlight.
		 */
		int index;
		LinearLayout llNews;
		TextView tvNews;
	}
	
	class myAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public myAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Never shows more than five rows even if the service returns more titles.
			return newsTitleList == null ? 0 : Math.min(nPageSize, newsTitleList.size());
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.player_news_list_item,
						null);
				holder = new ViewHolder();
				holder.llNews = (LinearLayout)convertView.findViewById(R.id.news_layout);
				holder.tvNews = (TextView) convertView
						.findViewById(R.id.news_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			int index = position+(nPage-1)*nPageSize;
			holder.index = index;
			if(newsTitleList != null && position < newsTitleList.size()){
				holder.tvNews.setText(newsTitleList.get(position));
				
				// Re-read on every bind so the highlight follows the episode the player is
				// actually on; the highlighted row is remembered in curView.
				nEpsIndex = mPlayer.getCurEpsIndex();
				if(index == nEpsIndex){
					holder.llNews.setBackgroundResource(R.drawable.bg_player_sidebar_list_selected);
					holder.tvNews.setTextColor(0xff9c5324);
					curView = convertView;
				}else{
					holder.llNews.setBackgroundResource(R.drawable.bg_list_item_normal);
					holder.tvNews.setTextColor(0xff515c6a);
				}
			}

			return convertView;
		}
	}
	
	/**
	 * page is 0-based; the label shows page+1 and the button for nPage-1 starts highlighted.
	 */
	private void setupPageBtn(int page){

		LinearLayout llNewsBtn = (LinearLayout)mInflater.inflate(R.layout.news_page_btn, null);
		if(page == 0)
			llNewsBtn.setPadding(0, 0, 0, 0);
		TextView tvNewsBtn = (TextView)llNewsBtn.findViewById(R.id.news_page_btn_text);
		if(page == nPage-1){
			tvNewsBtn.setBackgroundResource(R.drawable.border_play_btn_selected);
			tvNewsBtn.setTextColor(0xffa25414);
		}
		tvNewsBtn.setTag(page);
		tvNewsBtn.setText(String.valueOf(page+1));
		tvNewsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the old selection through its child position before nPage changes; the
				// child may not exist yet if its batch hasn't been added.
				LinearLayout ll = (LinearLayout)m_llNewsPageList.getChildAt(nPage-1);
				TextView tv = null;
				if(ll != null)
					tv = (TextView)ll.findViewById(R.id.news_page_btn_text);
				if(tv != null){
					tv.setBackgroundResource(R.drawable.border_play_btn_normal);
					tv.setTextColor(0xff515c6a);
				}
				// The tag holds the 0-based page, so nPage becomes tag+1.
				nPage = (Integer)v.getTag()+1;
				// Scrolls so the selected button sits near the left edge, clamped at 0 for the
				// first page.
				scroll.smoothScrollTo(Math.max(0, btnWidth*(nPage-1)-btnWidth*2/42), 0);
				Log.i(TAG, "nPage = "+nPage);
				
				v.setBackgroundResource(R.drawable.border_play_btn_selected);
				((TextView)v).setTextColor(0xffa25414);
				reset();
				pbLoading.setVisibility(View.VISIBLE);
				new WatchNewsListTask(nPage).execute();
			}
		});
		m_llNewsPageList.addView(llNewsBtn);
	}
	
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Same scroll as a page click, for the page chosen in onCreate.
			case 291:
				if(scroll != null)
					scroll.smoothScrollTo(Math.max(0, btnWidth*(nPage-1)-btnWidth*2/42), 0);
				break;
			}
		};
	};
}
