/*
 * Shows two switchable match lists, live and replay, each filled by its own ScheduleModel request
 * whose reply arrives as a message on m_hMsgHandle and is copied into the tab's list. A tapped
 * match passes status and login checks, then authenOrPlay asks AuthenModel to authenticate a paid
 * package or asks PlayUrlModel for the play url straight away. An ACT_AUTHEN reply leads to the
 * play-url request only when time is left, and an ACT_LOADURL reply hands the url to playVideo.
 * The fields match and type hold the tapped item across these asynchronous steps and across the
 * login and register screens, whose results resume the same flow in onActivityResult.
 */
package com.lanvezo.client.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import vellelix.code.R;

import com.lanvezo.client.data.Match;
import com.lanvezo.client.model.AuthenModel;
import com.lanvezo.client.model.PlayUrlModel;
import com.lanvezo.client.model.ScheduleModel;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends VodActivity implements CustomListView.CustomListViewListener
{
	/**
	 * Status values compared with Match.status; getView switches on the same numbers as literals:
	 * 0 live, 1 not started, 2 ended, 3 replay, 4 no match.
	 */
	static final int L_VEDIO_TYPE = 0;
	static final int L_VEDIO_LIVING = 0;
	static final int L_VEDIO_NOT_START = 1;
	static final int L_VEDIO_END = 2;
	static final int L_VEDIO_RECALL = 3;
	static final int L_VIDEO_NO_MATCH = 4;
	
	/**
	 * Message ids passed with each model request and returned as msg.what, so onHandleMessage can
	 * tell which reply arrived.
	 */
	public static final int ACT_LOADLIVE = 1;
	public static final int ACT_LOADREPLAY = 2;
	public static final int ACT_LOADURL		= 3;
	public static final int ACT_AUTHEN		= 4;
	
	private String TAG = "LiveActivity";
	
	private CustomListView liveListView;
	private CustomListView replayListView;
	private ListAdapter liveAdapter;
	private ListAdapter replayAdapter;
	private List<Match> liveList;
	private List<Match> replayList;
	
	private Button liveBtn;
	private Button replayBtn;
	/**
	 * 1 means the live tab, 2 the replay tab; it starts at 0 so that the first selectTab(1) is not
	 * skipped by the same-index check.
	 */
	private int selectIndex;
	/**
	 * Last tapped match and its tab ("Live" or "Replay"), kept because the authentication reply
	 * and the login or register results use them later.
	 */
	private Match match;
	private String type;
	
	private AuthenModel authenModel;
	private PlayUrlModel playUrlModel;
	/**
	 * Each tab has its own ScheduleModel, so each reply's matchList is read from the model that
	 * made the request.
	 */
	private ScheduleModel scheduleModel;
	private ScheduleModel replayScheduleModel;
	
	/**
	 * True until the first live list arrives, so the switch to the replay tab on an empty live
	 * list happens only once.
	 */
	private boolean first;
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_view);
		setTitle("直播");
		selectIndex =0;
		first = true;
		
		liveList = new ArrayList<Match>();
		replayList = new ArrayList<Match>();
		liveAdapter = new ListAdapter();
		replayAdapter = new ListAdapter();
		
		scheduleModel = new ScheduleModel();
		replayScheduleModel = new ScheduleModel();
		playUrlModel = new PlayUrlModel();
		authenModel = new AuthenModel();
		// Created in onCreate on the main thread, so model replies are handled on that thread,
		// where views may be touched.
		m_hMsgHandle  = new Handler(new Handler.Callback() 
		{
			@Override
			public boolean handleMessage(Message msg) 
			{
				return onHandleMessage(msg.what, msg.peekData());
			}			
		});	
		
		liveListView = (CustomListView)findViewById(R.id.livelistview);
		replayListView = (CustomListView)findViewById(R.id.replaylistview);
		liveListView.setAdapter(liveAdapter);
		replayListView.setAdapter(replayAdapter);
		
		liveListView.setSelector(R.drawable.live_look2);
		replayListView.setSelector(R.drawable.live_look2);
		
		// Both lists start hidden; selectTab shows one of them.
		liveListView.setVisibility(View.GONE);
		replayListView.setVisibility(View.GONE);
		
		liveListView.setListener(this);
		liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0,
					View view, int position, long arg3) 
			{
				// The list is indexed at position - 1, so position 1 gives the first match.
				match = liveList.get(position - 1);
				type = "Live";
				// The not-started and ended checks come before the login check, so those rows show
				// a toast and never open login; statuses 0, 3 and 4 go on.
				if(match.status==L_VEDIO_NOT_START)
				{
					Toast.makeText(LiveActivity.this, "比赛未开始，敬请期待！", Toast.LENGTH_LONG).show();
				}
				else if(match.status==L_VEDIO_END)
				{
					Toast.makeText(LiveActivity.this, "比赛已结束，请查看赛事回看！", Toast.LENGTH_LONG).show();
				}
				else if(!Database.getInstance().isLogin())
				{
					Intent intent = new Intent(LiveActivity.this, LoginActivity.class);
					startActivityForResult(intent, MoreActivity.REQUEST_LOGIN);
				}
				else if(match!=null)
				{
					authenOrPlay();
				}
			}
		});
		
		replayListView.setListener(this);
		replayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0,
					View view, int position, long arg3) 
			{
				// Same flow as the live list, except that "Replay" is passed to the play-url
				// request.
				match = replayList.get(position - 1);
				type = "Replay";
				if(match.status==L_VEDIO_NOT_START)
				{
					Toast.makeText(LiveActivity.this, "比赛未开始，敬请期待！", Toast.LENGTH_LONG).show();
				}
				else if(match.status==L_VEDIO_END)
				{
					Toast.makeText(LiveActivity.this, "比赛已结束，请查看赛事回看！", Toast.LENGTH_LONG).show();
				}
				else if(!Database.getInstance().isLogin())
				{
					Intent intent = new Intent(LiveActivity.this, LoginActivity.class);
					startActivityForResult(intent, MoreActivity.REQUEST_LOGIN);
				}
				else if(match!=null)
				{
					authenOrPlay();
				}			
			}
		});
		
		liveBtn = (Button)findViewById(R.id.ID_BTN_LOOK_LIVE);
		replayBtn = (Button)findViewById(R.id.ID_BTN_LOOK_RECALL);
		liveBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				selectTab(1);
			}
		});
		replayBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				selectTab(2);
			}
		});
		
		// selectIndex is still 0 here, so this call shows the live tab and starts its first load.
		selectTab(1);
	}

	/**
	 * Marks the chosen button, shows its list and refreshes its adapter, which reads selectIndex
	 * to choose its data. A tab's list is loaded only when it is empty, so switching back to a
	 * filled tab reuses its rows, and an empty reply means the next switch requests again.
	 */
	private void selectTab(int index)
	{
		if(index==selectIndex)
			return;
		selectIndex = index;
		
		// Both tabs are reset first, so whichever branch runs leaves exactly one list visible.
		liveBtn.setSelected(false);
		replayBtn.setSelected(false);
		liveListView.setVisibility(View.GONE);
		replayListView.setVisibility(View.GONE);
		
		if(selectIndex==1)
		{
			liveBtn.setSelected(true);
			replayBtn.setSelected(false);
			liveListView.setVisibility(View.VISIBLE);
			replayListView.setVisibility(View.GONE);
			liveAdapter.notifyDataSetChanged();
			
			if(liveList.size()==0)
			{
				showProgressDlg();
				scheduleModel.doSchedule(ACT_LOADLIVE, "Livelist", m_hMsgHandle);				
			}
		}
		else if(selectIndex==2)
		{
			liveBtn.setSelected(false);
			replayBtn.setSelected(true);
			liveListView.setVisibility(View.GONE);
			replayListView.setVisibility(View.VISIBLE);
			replayAdapter.notifyDataSetChanged();
			
			if(replayList.size()==0)
			{
				showProgressDlg();
				replayScheduleModel.doSchedule(ACT_LOADREPLAY, "Replaylist", m_hMsgHandle);
			}
		}		
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Empties both lists when the activity is destroyed.
		liveList.clear();
		replayList.clear();
	}

	/**
	 * Null until onCreate assigns it; every model request passes it so its reply comes back here.
	 */
	private Handler m_hMsgHandle = null;
	
	/**
	 * Handles every model reply on the main thread. The progress dialog is removed first for each
	 * id, and the ACT_AUTHEN case may show it again for the chained request. An exception in any
	 * case is caught and ignored, leaving the view as it was.
	 */
	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle bundle)
	{
		removeProgressDlg();
		switch(MSG_ID)
		{
			case ACT_LOADLIVE:
				try
				{
					// The model's list is copied into liveList before it is cleared, so liveList
					// keeps its own entries.
					liveList.clear();
					liveList.addAll(scheduleModel.matchList);
					liveAdapter.notifyDataSetChanged();
					
					scheduleModel.matchList.clear();
					// Ends the list's refresh state, whether the load came from selectTab or from
					// a pull in onRefreshOrMore.
					liveListView.doneRefresh();
					// on the first load, switch to the replay tab when nothing is live
					if(first)
					{
						first = false;
						// first is cleared before switching, and selectTab(2) then starts the
						// replay load because replayList is still empty.
						if(liveList.size()==0)
							selectTab(2);
					}
				}
				catch(Exception e)
				{
					
				}	
				break;
			case ACT_LOADREPLAY:
				try
				{
					replayList.clear();
					replayList.addAll(replayScheduleModel.matchList);
					replayAdapter.notifyDataSetChanged();
					
					replayScheduleModel.matchList.clear();
					replayListView.doneRefresh();
				}
				catch(Exception e)
				{
					
				}
				break;
			case ACT_LOADURL:
				try
				{
					// A null or empty url plays nothing; the dialog is already gone.
					if(playUrlModel.playUrl!=null&&!playUrlModel.playUrl.equals(""))
					{
						playVideo(playUrlModel.playUrl, false);
					}							
				}
				catch(Exception e)
				{
					
				}
				break;
			case ACT_AUTHEN:
				try
				{
					// A positive timeleft chains into the play-url request for the stored match
					// and type; zero or less shows a toast and opens UserActivity.
					if(authenModel.timeleft>0)
					{
						showProgressDlg();
						playUrlModel.doPlayUrl(match.contentId, match.channelId, type, ACT_LOADURL, m_hMsgHandle);						
					}
					else
					{
						Toast.makeText(this, "请购买使用卡", Toast.LENGTH_LONG).show();
						Intent userIntent = new Intent(LiveActivity.this, UserActivity.class);
						startActivityForResult(userIntent, MoreActivity.REQUEST_USERINFO);
					}							
				}
				catch(Exception e)
				{
					
				}
				break;
		}
		
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Every key returns false without calling super, so the base class's key handling does not
		// run here.
		return false;
	}
	
	/**
	 * Only a refresh reloads, and only the visible tab; a load-more call does nothing, matching
	 * canLoadMore returning false.
	 */
	@Override
	public boolean onRefreshOrMore(CustomListView dynamicListView,
			boolean isRefresh) 
	{
		if(isRefresh)
		{
			if(selectIndex==1)
			{
				showProgressDlg();
				scheduleModel.doSchedule(ACT_LOADLIVE, "Livelist", m_hMsgHandle);				
			}
			else if(selectIndex==2)
			{
				showProgressDlg();
				replayScheduleModel.doSchedule(ACT_LOADREPLAY, "Replaylist", m_hMsgHandle);
			}
		}
		return false;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
		
	}

	@Override
	public boolean canLoadMore() 
	{
		return false;
	}
	
	/**
	 * Indexed by team id with an empty entry at 0; SHORT_NAME keeps the same order, and both hold
	 * 37 entries, so ids run from 0 to 36.
	 */
	static final String[] TEAM_NAME = new String[]{"", "布鲁克林篮网", "凯尔特人", "费城76人", "纽约尼克斯", "多伦多猛龙", 
		"克里夫兰骑士", "底特律活塞", "芝加哥公牛", "密尔沃基雄鹿", "印第安纳步行者", "迈阿密热火", "夏洛特黄蜂",
		"华盛顿奇才", "奥兰多魔术", "亚特兰大老鹰", "丹佛掘金", "波特兰开拓者", "犹他爵士", "森林狼队", "俄克拉马雷霆",
		"洛杉矶湖人", "菲尼克斯太阳", "洛杉矶快船", "金州勇士\t", "萨克拉门国王", "达拉斯小牛", "休斯顿火箭",
		"圣安东马刺", "孟菲斯灰熊", "新奥尔良鹈鹕", "东部全明星", "西部全明星", "新秀队", "二年级队", "全明星", "全明星"};
	static final String[] SHORT_NAME = new String[]{"", "篮网", "凯尔特人", "76人", "尼克斯", "猛龙", 
		"骑士", "活塞", "公牛", "雄鹿", "步行者", "热火", "黄蜂", 
		"奇才", "魔术", "老鹰", "掘金", "开拓者", "爵士", "森林狼", "雷霆", 
		"湖人", "太阳", "快船", "勇士", "国王", "小牛", "火箭", 
		"马刺", "灰熊", "鹈鹕", "东部", "西部", "新秀队", "二年级队", "全明星", "全明星"};
	
	/**
	 * One class, two instances; both read selectIndex, so each adapter serves whichever tab is
	 * showing, which is why selectTab refreshes the shown tab's adapter.
	 */
	class ListAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			Log.e(TAG, replayList.size()+"");
			return (selectIndex==1)?liveList.size():replayList.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position rather than a Match; the click handlers read the lists
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder vh;
			View view;
			// A new row is inflated only when none is recycled; its child views are cached in a
			// ViewHolder tag so recycled rows skip findViewById.
			if(convertView==null)
			{
				view = getLayoutInflater().inflate(R.layout.item_live, null);
				vh = new ViewHolder();
				vh.img_free = (ImageView)view.findViewById(R.id.ID_IMG_FREE);
				vh.img_team1 = (ImageView)view.findViewById(R.id.ID_IMG_LOGO_0);
				vh.img_team2 = (ImageView)view.findViewById(R.id.ID_IMG_LOGO_1);
				vh.img_state = (ImageView)view.findViewById(R.id.ID_IMAGE_G_STATE);
				vh.state = (TextView)view.findViewById(R.id.ID_TXT_G_STATE);
				vh.teams = (TextView)view.findViewById(R.id.ID_TXT_TEAMS);
				vh.info = (TextView)view.findViewById(R.id.ID_TXT_INFO);
				view.setTag(vh);
			}
			else
			{
				view = convertView;
				vh = (ViewHolder)view.getTag();
			}
			
			Match m = null;
			if(selectIndex==1)
			{
				m = liveList.get(position);						
			}
			else
			{
				m = replayList.get(position);
			}
			if(m!=null)
			{
				String packageId = m.packageId;
				String delay = m.delay;
				boolean isDelay = false;
				// Only the exact string "1" counts as delayed; null or any other value does not.
				if(delay!=null&&delay.equals("1"))
					isDelay = true;
				// badge: free, free with delay, paid with delay, or none for paid
				if((packageId==null||packageId.equals("0"))&&!isDelay)
				{
					vh.img_free.setBackgroundResource(R.drawable.free);
					vh.img_free.setVisibility(View.VISIBLE);
				}
				else if((packageId==null||packageId.equals("0"))&&isDelay)
				{
					vh.img_free.setBackgroundResource(R.drawable.free_delay);
					vh.img_free.setVisibility(View.VISIBLE);
				}
				else if((packageId!=null&&!packageId.equals("0"))&&isDelay)
				{
					vh.img_free.setBackgroundResource(R.drawable.delay);
					vh.img_free.setVisibility(View.VISIBLE);
				}
				else
					vh.img_free.setVisibility(View.INVISIBLE);
				
				// Builds the drawable name from the team id, e.g. hometeamid 5 looks up "logo_5";
				// with no such drawable the id is 0, and setBackgroundResource(0) clears the
				// background.
				int nTmp = getResources().getIdentifier("logo_"+m.hometeamid,"drawable", getPackageName());
				vh.img_team1.setBackgroundResource(nTmp);
				nTmp = getResources().getIdentifier("logo_"+m.visitteamid, "drawable", getPackageName());
				vh.img_team2.setBackgroundResource(nTmp);
				// SHORT_NAME is indexed directly, so both team ids must lie in 0 to 36.
				vh.teams.setText(SHORT_NAME[m.hometeamid]);
				vh.teams.append(" VS ");
				vh.teams.append(SHORT_NAME[m.visitteamid]);
				// The start time is the default text; statuses 0 and 4 replace it below.
				vh.info.setText(m.begintime);
				
				// Reset to visible for every row because cases 1 and 4 hide these views and a
				// recycled row would keep that state.
				vh.state.setVisibility(View.VISIBLE);
				vh.img_state.setVisibility(View.VISIBLE);
				switch(m.status)
				{
					case 0:
						vh.info.setText("-直播中-");
						vh.state.setText("观看比赛");
						vh.img_state.setImageResource(R.drawable.live_state1);
						break;
					case 1:
						vh.state.setText("未赛");
						vh.img_state.setVisibility(View.INVISIBLE);
						break;
					case 2:
						vh.state.setText("已结束");
						vh.img_state.setImageResource(R.drawable.live_state2);
						break;
					case 3:
						vh.state.setText("比赛回看");
						vh.img_state.setImageResource(R.drawable.live_state2);
						break;
					case 4:
						vh.info.setText("无赛事");
						vh.state.setVisibility(View.GONE);
						vh.img_state.setVisibility(View.INVISIBLE);
						break;
				}
			}

			return view;
		}		
	}
	
	private class ViewHolder
	{
		ImageView img_team1;
		ImageView img_team2;
		ImageView img_state;
		ImageView img_free;
		TextView teams;
		TextView info;
		TextView state;
	}

	/** Paid matches need authentication before the play url is requested; free ones ask for it at once. */
	private void authenOrPlay()
	{
		showProgressDlg();
		// A null packageId passes both checks and goes to authentication, while "0" or "" goes
		// straight to the play-url request.
		if(!"0".equals(match.packageId)&&!"".equals(match.packageId))
			authenModel.doAuthen(match.packageId, ACT_AUTHEN, m_hMsgHandle);
		else
			playUrlModel.doPlayUrl(match.contentId, match.channelId, type, ACT_LOADURL, m_hMsgHandle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Login success re-runs authentication for a paid stored match, or requests the play url
		// for a free one. A register request from the login screen opens registration, and its
		// success does the same.
		Log.e("", "act result " + requestCode + ", " + resultCode);
		// Other request codes, such as the REQUEST_USERINFO started after a failed authentication,
		// get no handling here.
		if(requestCode==MoreActivity.REQUEST_LOGIN)
		{
			if(resultCode==MoreActivity.RESULT_LOGIN_OK)
			{
				// match and type are still those of the row tapped before login opened, so the
				// same playback resumes.
				authenOrPlay();
			}
			else if(resultCode==MoreActivity.RESULT_REGISTER)
			{
				Intent intent = new Intent(this, RegisterActivity.class);
				startActivityForResult(intent, MoreActivity.REQUEST_REGISTER);
			}
		}
		else if(requestCode==MoreActivity.REQUEST_REGISTER)
		{
			if(resultCode==MoreActivity.RESULT_REGISTER_OK)
			{
				authenOrPlay();
			}
		}
	}
}
