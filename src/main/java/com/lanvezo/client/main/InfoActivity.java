/*
 * Shows a paged news list with pull-to-refresh and load-more, and opens a detail screen on tap.
 * onCreate requests the first page with ACT_LOAD. Later, onRefreshOrMore either resets the model's
 * position and reloads with ACT_LOAD, or fetches the next page with ACT_MORE. Whether load-more is
 * offered depends on infoModel.hasNext, checked in canLoadMore. Replies arrive through
 * m_hMsgHandle in onHandleMessage: an ACT_LOAD reply replaces infoList and an ACT_MORE reply
 * appends to it, and either way the model's list is then cleared.
 */
package com.lanvezo.client.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import vellelix.code.R;

import com.baidu.mobstat.StatService;
import com.lanvezo.client.data.MatchInfo;
import com.lanvezo.client.model.InfoModel;
import com.lanvezo.client.view.CustomListView;
import com.lanvezo.client.view.DelayedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯界面Activity
 *
 */

public class InfoActivity extends BaseActivity implements CustomListView.CustomListViewListener{
	
	/**
	 * Request codes returned as msg.what; ACT_MORE must stay distinct so a page reply is appended
	 * rather than replacing the list.
	 */
	public static final int ACT_LOAD = 1;
	public static final int ACT_MORE = 2;
	
	/**
	 * Adapter data; it grows with each load-more and is reset by each refresh.
	 */
	private List<MatchInfo> infoList;
	private InfoModel infoModel;
	private ListAdapter listAdapter;
	private CustomListView listView ;
	private Handler m_hMsgHandle = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_view);
		
		setTitle("资讯");
		
		infoModel = new InfoModel();
		infoList = new ArrayList<MatchInfo>();
		listAdapter = new ListAdapter();
		
		m_hMsgHandle = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return onHandleMessage(msg.what, msg.peekData());
			}
		});
		
		listView = (CustomListView) this.findViewById(R.id.listview);
		listView.setAdapter(listAdapter);
		listView.setSelector(R.drawable.video_list_item2);
		listView.setListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// List positions sit one above infoList indexes, so position 1 reads
				// infoList.get(0); the event records the tapped item's detailUrl with a count of
				// 1.
				StatService.onEvent(InfoActivity.this, "InfoListClick",infoList.get(pos-1).detailUrl,1);
				Intent intent = new Intent(InfoActivity.this, InfoDetailActivity.class);
				// The extra keys "detailUrl" and "picUrl" must match the ones InfoDetailActivity
				// reads.
				intent.putExtra("detailUrl", infoList.get(pos-1).detailUrl);
				intent.putExtra("picUrl", infoList.get(pos-1).picUrl);
				startActivity(intent);
			}
		});

		showProgressDlg();
		infoModel.doInfoList(ACT_LOAD, m_hMsgHandle);
	}
	
	public boolean onHandleMessage(int MSG_ID, Bundle bundle) {
		removeProgressDlg();
		switch (MSG_ID) {
		case ACT_LOAD:
			try {
				// An empty first page counts as a network error and the old rows stay on screen;
				// doneRefresh stops the indicator in both branches.
				if(infoModel.infoList == null || infoModel.infoList.size() == 0){
					Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
					listView.doneRefresh();
					break;
				}
				infoList.clear();
				infoList.addAll(infoModel.infoList);
				listAdapter.notifyDataSetChanged();
				infoModel.infoList.clear();
				listView.doneRefresh();
			} catch (Exception e) {
			}
			break;
		case ACT_MORE:
			try {
				// An empty next page is also reported as a network error; doneMore still ends the
				// load-more state.
				if(infoModel.infoList == null || infoModel.infoList.size() == 0){
					Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
					listView.doneMore();
					break;
				}
				// Appended without clearing, so infoList holds every page fetched since the last
				// refresh.
				infoList.addAll(infoModel.infoList);
				listAdapter.notifyDataSetChanged();
				infoModel.infoList.clear();
				listView.doneMore();
			} catch (Exception e) {
			}
			break;
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public boolean onRefreshOrMore(CustomListView dynamicListView,
			boolean isRefresh) {
		if(isRefresh){
			showProgressDlg();
			// Only a refresh clears lastContId; a load-more leaves it as the model last set it.
			infoModel.lastContId = "";
			infoModel.doInfoList(ACT_LOAD, m_hMsgHandle);
		}else{
			showProgressDlg();
			infoModel.doInfoList(ACT_MORE, m_hMsgHandle);
		}
		return false;
	}
	
	@Override
	public boolean canLoadMore() {
		// Load-more is offered only when hasNext is exactly "1"; calling equals on the literal
		// gives false for null or any other value.
		return "1".equals(infoModel.hasNext);
	}
	
	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return infoList.size();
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
			View view;
			ViewHolder vh;
			// A new row is inflated only when there is no view to recycle; a recycled view brings
			// its holder in its tag.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_video, null);
				vh = new ViewHolder();
				vh.img = (DelayedImageView) view.findViewById(R.id.ID_IMG);
				vh.title = (TextView) view.findViewById(R.id.ID_TXT_TITLE);
				vh.time = (TextView) view.findViewById(R.id.ID_TXT_TIME);
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ViewHolder) convertView.getTag();
			}
			MatchInfo info = infoList.get(position);
			if (null != info) {
				
				vh.img.setEnabled(false);
				vh.img.setImageURI(Uri.parse(info.picUrl));  
				vh.img.setEnabled(true);
				
				vh.title.setText(info.name);
				vh.time.setText(info.pubTime);
			}
			return view;
		}
	}

	private class ViewHolder{
        DelayedImageView img;
        TextView title;
        TextView time;
    }
	
}
