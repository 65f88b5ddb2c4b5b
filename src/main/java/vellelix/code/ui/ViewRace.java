/*
 * Shows the list of games for one day and lets the user step a day back or forward. m_hCalendar
 * holds the shown day, starting today; onCreate and getRaces send message 1016 carrying that date
 * as yyyy-MM-dd to Manager under a progress dialog. onHandleMessage passes the 1016 data to
 * showRaceList, which refills the list adapter, and the adapter calls onItemChanged for each row
 * to turn a comma-separated info string into logos, short team names, time and score. The menu
 * buttons switch screens and finish this one, while Back and the exit menu item call exitApp.
 */
package vellelix.code.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import vellelix.code.Constants;
import vellelix.code.R;
import vellelix.code.kernel.Manager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ViewRace extends BroadcastActivity implements View.OnClickListener, IAdapterList
{	
	private ProgressDialog m_prgrssDlg = null;
	/**
	 * getRaces moves this before every request, and showRaceList prints it as the header date, so
	 * the header shows the requested day rather than a date from the reply.
	 */
	private Calendar m_hCalendar = null;	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.race);			
		
		try{
			//注册注册按钮监听事件
			findViewById(R.id.BTN_MENU_4).setEnabled(false);
			findViewById(R.id.BTN_MENU_1).setOnClickListener(this);
			findViewById(R.id.BTN_MENU_3).setOnClickListener(this);
			findViewById(R.id.BTN_MENU_2).setOnClickListener(this);
			findViewById(R.id.BTN_MENU_5).setOnClickListener(this);
			findViewById(R.id.BTN_LAST_DAY).setOnClickListener(this);
			findViewById(R.id.BTN_NEXT_DAY).setOnClickListener(this);						
			
			m_hCalendar = Calendar.getInstance();
			
			ListView listView = (ListView)findViewById(R.id.ID_LIST);
			// The adapter is made once here; showRaceList and onItemChanged fetch it back from the
			// ListView by cast.
			AdapterList adapter_list = new AdapterList(this);
			listView.setAdapter(adapter_list);
			listView.setSelector(R.drawable.vod_body_focused);			
			
			//show。。
			m_prgrssDlg = ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
			m_prgrssDlg.setIcon(R.drawable.icon);
			m_prgrssDlg.show();
			
			//通知刷新。。
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			
			Message msg = m_hMsgHandle.obtainMessage(1016);
			Bundle bundle = msg.getData();
			bundle.putString("date", dateFormat.format(m_hCalendar.getTime()));
				
			Manager._GetObject().pushData(msg);

				
		}catch(Exception e)
		{
		}		
	}	
	/**
	 * 获取指定日期的赛程
	 * @param nDateOffset 日期相对偏移量
	 */
	private void getRaces(int nDateOffset)
	{
		try{
			m_prgrssDlg = ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
			m_prgrssDlg.setIcon(R.drawable.icon);
			m_prgrssDlg.show();
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");		
			// Offsets add up: pressing previous day twice from today lands two days back.
			// Calendar.add crosses month ends, e.g. -1 from March 1 gives the last day of
			// February.
			m_hCalendar.add(Calendar.DAY_OF_MONTH, nDateOffset);
			
			Message msg = m_hMsgHandle.obtainMessage(1016);
			Bundle bundle = msg.getData();
			bundle.putString("date", dateFormat.format(m_hCalendar.getTime()));
				
			Manager._GetObject().pushData(msg);
			
		}catch(Exception e){}
	}
	
	/**
	 * 显示某日赛程
	 * @param bundle 相应的数据
	 */
	private void showRaceList(Bundle bundle)
	{
		try{	
			// State 1 means a network error; a missing state defaults to 0 and counts as success.
			// The throw jumps to the catch, leaving the old list in place.
			if(1 == bundle.getInt("state", 0))
			{
				m_prgrssDlg.dismiss();
				super.showNetworkErr();	
				throw new Exception("netwrok error");
			}			

			ListView listView = (ListView)findViewById(R.id.ID_LIST);
			AdapterList adapter_list = (AdapterList)listView.getAdapter();
				
			TextView txt = (TextView)findViewById(R.id.ID_TXT_DATE);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			txt.setText(dateFormat.format(m_hCalendar.getTime()));
			
			// Cleared first so rows from the previously shown day do not remain.
			adapter_list.removeAll();			
			
			int nIndex = 0;
			// Adds BUNDLE_ITEM_0, 1, 2… until the first gap, so a reply with no items leaves an
			// empty list.
			while(true)
			{
				Bundle bdItem = bundle.getBundle("BUNDLE_ITEM_"+nIndex);	
				if(null == bdItem) break;
				adapter_list.addItem(bdItem);	
				++nIndex;
			}			

			adapter_list.notifyDataSetChanged();	
			m_prgrssDlg.dismiss();
			
		}catch(Exception e)
		{
			Log.i("MY_LOG_INFO", "ViewVod.showRaceList() Exp:"+e.getMessage());			
		}		
	}	
	
	@Override
	public View onItemChanged(int position, View convertView, ViewGroup parent)
	{
		ListView listView = (ListView)findViewById(R.id.ID_LIST);
		AdapterList adapterList = (AdapterList)listView.getAdapter();
		Bundle bdItem = (Bundle)adapterList.getItem(position);
		
		Resources myRes = getResources();
		// A recycled row from the ListView is reused and only inflated when none is given.
		if(convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(this);
			convertView = (View)inflater.inflate(R.layout.item_race, parent, false);
		}
				
		// Fields: 0 and 1 are team numbers, 2 is status, 3 is time, 4 and 5 are the scores. For
		// example, "3,7,s,19:30,98,95" gives logo_3 and logo_7, and "98:95" unless s is the
		// not-played label.
		String []arrDatas = bdItem.getString("info").split(",");
		int nTeam_1 = Integer.parseInt(arrDatas[0]);
		int nTeam_2 = Integer.parseInt(arrDatas[1]);
		int nTmp;
		
		ImageView img = (ImageView)convertView.findViewById(R.id.ID_IMG_TEAM_1);
		// Looks up the drawable named logo_<n> in package vellelix.code; getIdentifier returns 0
		// when no such drawable exists.
		nTmp = myRes.getIdentifier("logo_"+nTeam_1, "drawable", "vellelix.code");
		img.setBackgroundResource(nTmp);	
		
		ImageView img1 = (ImageView)convertView.findViewById(R.id.ID_IMG_TEAM_2);
		nTmp = myRes.getIdentifier("logo_"+nTeam_2, "drawable", "vellelix.code");
		img1.setBackgroundResource(nTmp);	
		
		TextView txt = (TextView)convertView.findViewById(R.id.ID_TXT_TEAM);
		// The same team numbers index Constants.SHORT_NAME, so each must be a valid index there.
		txt.setText(Constants.SHORT_NAME[nTeam_1]);
		txt.append(":");
		txt.append(Constants.SHORT_NAME[nTeam_2]);
		
		TextView txt1 = (TextView)convertView.findViewById(R.id.ID_TXT_TIME);
		txt1.setText(arrDatas[3]);
		
		TextView txt2 = (TextView)convertView.findViewById(R.id.ID_TXT_SCORE);
		// Only unplayed games show the status text; any other status shows the score pair.
		if(arrDatas[2].equals("未赛"))
		{
			txt2.setText(arrDatas[2]);
		}else{
			txt2.setText(arrDatas[4]);
			txt2.append(":");
			txt2.append(arrDatas[5]);
		}
		
		return convertView;
	}	
	
	@Override
	public void onClick(View v)
	{
		try{
			switch(v.getId()){
			case R.id.BTN_MENU_1:
				{
					Intent intent = new Intent(this, ViewLive.class);
					startActivity(intent);
					this.finish();
				}
				break;
				
			case R.id.BTN_MENU_2:
				{
					Intent intent = new Intent(this, ViewVod.class);
					startActivity(intent);
					this.finish();
				}
				break;
				
			case R.id.BTN_MENU_3:
				{
					Intent intent = new Intent(this, ViewSearch.class);
					startActivity(intent);
					this.finish();
				}
				break;
				
			case R.id.BTN_MENU_5:
				{
					Intent intent = new Intent(this, ViewNews.class);
					startActivity(intent);
					this.finish();
				}
				break;
				
			case R.id.BTN_LAST_DAY:
				this.getRaces(-1);
				break;
				
			case R.id.BTN_NEXT_DAY:
				this.getRaces(1);
				break;
				
			default:
				break;				
			}
			
		}catch(Exception e){}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bRet = false;
		// Before SDK 5 the platform does not call onBackPressed, so the first Back press is routed
		// to it by hand and repeat events are ignored.
		if (Integer.parseInt(Build.VERSION.SDK) < 5 && keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getRepeatCount() == 0)
		{
			onBackPressed();
			bRet = true;
		}else{
			bRet = super.onKeyDown(keyCode, event);
		}
		
		return bRet;		 
	}
	
	/** Override of the default behavior of the BACK key.*/
	@Override
	public void onBackPressed()
	{
		// Back leaves the whole app instead of returning to an earlier screen.
		exitApp(true);
		
	}
	
	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData)
	{		
		switch(MSG_ID)
		{
		case 1016:{
			this.showRaceList(msgData);
			break;
		}
		}		
		return false;
	}	
	
	@Override 	
    public boolean onCreateOptionsMenu(Menu menu) 
	{ 		
		// These item ids are the ones onOptionsItemSelected switches on.
		menu.add(0, 257, 0, "个人信息"); 		
		menu.add(0, 258, 0, "网络设置"); 	
		menu.add(0, 262, 0, "意见反馈");
		menu.add(0, 259, 0, "帮助"); 		
		menu.add(0, 260, 0, "关于");	
		menu.add(0, 261, 0, "退出"); 			
		return true; 		
	}	
	
	@Override 	
    public boolean onOptionsItemSelected(MenuItem item) 
	{ 		
		switch(item.getItemId()) 
		{ 		
		case 257:{
			Intent intent = new Intent(this, ViewPersonInfo.class);
			startActivity(intent);
			}
			break; 	

		case 258:{
			// Opens the system Wi-Fi settings screen.
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			startActivity(intent);
			}
			break;

		case 261:
			exitApp(true);			
			break;	
			
		case 259:{//帮助
			Intent intent = new Intent(this, ViewAbout.class);
			// The type extra chooses the ViewAbout content: 1 for help, 2 for about.
			intent.putExtra("type", 1);
			startActivity(intent);
			}
			break; 	
			
		case 260:{//关于
			Intent intent = new Intent(this, ViewAbout.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			}
			break; 	
			
		case 262:{
			Intent intent = new Intent(this, ViewSuggest.class);
			startActivity(intent);
			}
			break; 	
		}		
		
		// Returns false for every item, including the handled ones.
		return false; 		
	}		
}
