/*
 * Shows a settings list below a row of five tab buttons that switch to the other main screens. The
 * list has rows for account, suggestions, recommend to a friend, feedback, help and about.
 * onCreate fills an AdapterList with one Bundle per row, keyed by type, and sends message 1042 to
 * the Manager. That reply's user_name goes through setUserName, as does one returned from the
 * login or profile screen; setUserName updates m_bLogined and the account row. onItemChanged draws
 * each row from its type and onItemClick opens the matching screen; the recommend row opens a
 * reused bottom dialog whose share buttons are handled in onClick.
 */
package vellelix.code.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

public class ViewMore extends BroadcastActivity implements View.OnClickListener, IAdapterList, AdapterView.OnItemClickListener
{
	/**
	 * Row type ids stored under the key type in each row Bundle. onItemClick and onItemChanged
	 * both switch on them, so a new row needs a case in each.
	 */
	private final int ITEM_USER_MANAGE = 0x10;
	private final int ITEM_HELP = 0x11;
	private final int ITEM_ABOUT = 0x12;
	private final int ITEM_RECMMND_FRIEND = 0x13;
	private final int ITEM_FEEDBACK = 0x14;
	private final int ITEM_LIKE = 0x15;
	/**
	 * True once setUserName receives a non-empty name; decides whether the account row opens the
	 * profile screen or the login screen.
	 */
	private boolean m_bLogined = false;
	/**
	 * Created on the first recommendFriend call and reused afterwards; the cancel button only
	 * dismisses it.
	 */
	private Dialog m_dlg = null;
	
	/**
	 * 设置button大小
	 */
	private void setMenuBtnSize()
	{
		Drawable drawable = getResources().getDrawable(R.drawable.btn_menu_live);
		int BTN_OLD_W = drawable.getIntrinsicWidth();
		int BTN_OLD_H = drawable.getIntrinsicHeight();
		// Each button gets a fifth of the screen width, and its height keeps the drawable's aspect
		// ratio. For example, SCREEN_W 480 and a 120x90 drawable give 96 wide and 90*96/120 = 72
		// high; integer division drops any fraction.
		int BTN_N_W = SCREEN_W/5;
		int BTN_N_H = (BTN_OLD_H*BTN_N_W)/BTN_OLD_W;
		
		RelativeLayout.LayoutParams param_lay;
		
		Button btn = (Button)findViewById(R.id.ID_BTN_VEDIO);
		param_lay = (RelativeLayout.LayoutParams)btn.getLayoutParams();
		// Existing layout params are changed in place; only when there are none are new ones of
		// the computed size attached.
		if(param_lay == null)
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
		
		Button btn1 = (Button)findViewById(R.id.ID_BTN_LIVE);
		param_lay = (RelativeLayout.LayoutParams)btn1.getLayoutParams();
		if(param_lay == null)
		{
			RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
			btn1.setLayoutParams(param_lay1);
		}
		else
		{
			param_lay.width = BTN_N_W;
			param_lay.height = BTN_N_H;
		}
		btn1.setOnClickListener(this);
		
		Button btn2 = (Button)findViewById(R.id.ID_BTN_MORE);
		param_lay = (RelativeLayout.LayoutParams)btn2.getLayoutParams();
		if(param_lay == null)
		{
			RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
			btn2.setLayoutParams(param_lay1);
		}
		else
		{
			param_lay.width = BTN_N_W;
			param_lay.height = BTN_N_H;
		}
		// ID_BTN_MORE is disabled and gets no listener, unlike the other four buttons.
		btn2.setEnabled(false);
		
		Button btn3 = (Button)findViewById(R.id.ID_BTN_NEWS);
		param_lay = (RelativeLayout.LayoutParams)btn3.getLayoutParams();
		if(param_lay == null)
		{
			RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
			btn3.setLayoutParams(param_lay1);
		}
		else
		{
			param_lay.width = BTN_N_W;
			param_lay.height = BTN_N_H;
		}
		btn3.setOnClickListener(this);
		
		Button btn4 = (Button)findViewById(R.id.ID_BTN_SEARCH);
		param_lay = (RelativeLayout.LayoutParams)btn4.getLayoutParams();
		if(param_lay == null)
		{
			param_lay = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
			btn4.setLayoutParams(param_lay);
		}
		else
		{
			param_lay.width = BTN_N_W;
			param_lay.height = BTN_N_H;
		}
		btn4.setOnClickListener(this);
	}
	
	/** 
	 * 设置用户信息
	 * @param szName 用户名 
	 */
	private void setUserName(String szName)
	{
		ListView listView = (ListView)findViewById(R.id.ID_LIST);
		AdapterList adapter = (AdapterList)listView.getAdapter();
		
		// Null and empty both count as logged out.
		if(szName != null && szName.length() != 0)
		{
			m_bLogined = true;
		}
		else
		{
			m_bLogined = false;
		}
		
		int nIndex = 0;
		Bundle bdItem = null;
		// Finds the account row by type rather than by position. onCreate adds that row first, so
		// the loop stops at index 0.
		for(; nIndex < adapter.getCount(); nIndex++)
		{
			bdItem = (Bundle)adapter.getItem(nIndex);
			if(ITEM_USER_MANAGE == bdItem.getInt("type"))
			{
				break;
			}
		}
		// When logged out the name is set to an empty string, which onItemChanged shows as the
		// not-logged-in text.
		if(!m_bLogined || !(nIndex < adapter.getCount()))
		{
			bdItem.putString("user_name", "");
		}
		else
		{
			bdItem.putString("user_name", szName);
		}
		
		// Redraws the rows so onItemChanged picks up the new name.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 好友推荐
	 */
	private void recommendFriend()
	{
		if(m_dlg == null)
		{
			m_dlg = new Dialog(this, R.style.rcmmd_dlg);
			m_dlg.setContentView(R.layout.rcmmd_friend);
			Log.i("MY_LOG_INFO", "ViewMore.recommendFriend() dla is null");
		}
		
		// Runs on every call: the window is pinned to the bottom at full width, and the three
		// share buttons are routed to this activity's onClick.
		Window dlgWin = m_dlg.getWindow();
		WindowManager.LayoutParams dlgParam = dlgWin.getAttributes();
		dlgParam.gravity = Gravity.BOTTOM; 
        dlgParam.width = WindowManager.LayoutParams.FILL_PARENT;
        dlgWin.setAttributes(dlgParam);
        
        m_dlg.findViewById(R.id.ID_BTN_SHARE_EMAIL).setOnClickListener(this);
        m_dlg.findViewById(R.id.ID_BTN_SHARE_CANCEL).setOnClickListener(this);
        m_dlg.findViewById(R.id.ID_BTN_SHARE_SMS).setOnClickListener(this);
        
		m_dlg.show();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		if(resultCode == RESULT_FIRST_USER)
		{
			// The account row starts both the login and the profile screen for a result; ViewLogin
			// puts user_name in its result intent.
			setUserName(data.getStringExtra("user_name"));
		}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		
		setMenuBtnSize();
		ListView listView = (ListView)findViewById(R.id.ID_LIST);
		AdapterList adapter_list = new AdapterList(this, 1);
		listView.setAdapter(adapter_list);
		listView.setSelector(R.drawable.vod_body_focused);
		listView.setOnItemClickListener(this);
		
		// Rows appear on screen in the order of these addItem calls.
		Bundle bdItem = new Bundle();
        bdItem.putInt("type", ITEM_USER_MANAGE);
        adapter_list.addItem(bdItem);
        
        Bundle bdItem1 = new Bundle();
        bdItem1.putInt("type", ITEM_LIKE);
        adapter_list.addItem(bdItem1);
        
        Bundle bdItem2 = new Bundle();
        bdItem2.putInt("type", ITEM_RECMMND_FRIEND);
        adapter_list.addItem(bdItem2);
        
        Bundle bdItem3 = new Bundle();
        bdItem3.putInt("type", ITEM_FEEDBACK);
        adapter_list.addItem(bdItem3);
        
        Bundle bdItem4= new Bundle();
        bdItem4.putInt("type", ITEM_HELP);
        adapter_list.addItem(bdItem4);
        
        Bundle bdItem5= new Bundle();
        bdItem5.putInt("type", ITEM_ABOUT);
        adapter_list.addItem(bdItem5);
        
        adapter_list.notifyDataSetChanged();
        
        // Message 1042 carries no data; onHandleMessage takes its reply and sets the account row's
        // name.
        Message msg = m_hMsgHandle.obtainMessage(1042);
        Manager._GetObject().pushData(msg);
	}
	
	@Override
    public void onItemClick(AdapterView<?> list, View vItem, int position, long id) 
	{
		AdapterList adapter = (AdapterList)list.getAdapter();
		Bundle bdItem = (Bundle)adapter.getItem(position);
		
		switch(bdItem.getInt("type"))
        {
            case ITEM_USER_MANAGE:
            { 
               Intent intent;
               if(m_bLogined)
               {
            		 intent = new Intent(ViewMore.this, ViewPersonInfo.class);
               }
               else
               {
            		 intent = new Intent(ViewMore.this, ViewLogin.class);
               }
               // Started for a result, so a returned user_name reaches onActivityResult.
               startActivityForResult(intent, RESULT_FIRST_USER);
            }
            break;
            case ITEM_HELP:
            {
               Intent intent = new Intent(this, ViewHelp.class);
               startActivity(intent);
            }
            break;
            case ITEM_ABOUT:
            {
            	Intent intent = new Intent(this, ViewAbout.class);
            	startActivity(intent);
            }
            break;
            case ITEM_RECMMND_FRIEND:
            {
            	recommendFriend();
            }
            break;
            case ITEM_FEEDBACK:
            {
            	Intent intent = new Intent(this, ViewBackinfo.class);
            	startActivity(intent);
            }
            break;
            case ITEM_LIKE:
            {
            	Intent intent = new Intent(this, ViewLike.class);
            	startActivity(intent);
            }
            break;
        }
	}
	
	@Override
    public View onItemChanged(int position, View convertView, ViewGroup parent)
	{
		ListView list = (ListView)findViewById(R.id.ID_LIST);
		AdapterList adapter = (AdapterList)list.getAdapter();
		Bundle bdItem = (Bundle)adapter.getItem(position);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// A recycled row is reused as it is; a new one is inflated only when convertView is null.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_more, null, false);
		}
		
		switch(bdItem.getInt("type"))
		{
			case ITEM_USER_MANAGE:
			{
				TextView txt = (TextView)convertView.findViewById(R.id.ID_TXT_TITLE);
				txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_mng, 0, 0, 0);
				txt.setText("账户管理");
				// A missing or empty user_name shows the not-logged-in text.
				String szTmp = bdItem.getString("user_name");
				TextView txt1 = (TextView)convertView.findViewById(R.id.ID_TXT_INFO);
				if(szTmp != null && szTmp.length() > 0)
				{
					txt1.setText(szTmp);
				}
				else
				{
					txt1.setText("未登录");
				}
			}
			break;
			case ITEM_HELP:
			{
				TextView txt = (TextView)convertView.findViewById(R.id.ID_TXT_TITLE);
				txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.help, 0, 0, 0);
				txt.setText("帮助");
				TextView txt1 = (TextView)convertView.findViewById(R.id.ID_TXT_INFO);
				// Every non-account case clears ID_TXT_INFO, so a recycled account row does not
				// keep showing the user name.
				txt1.setText("");
			}
			break;
			case ITEM_ABOUT:
			{
				TextView txt = (TextView)convertView.findViewById(R.id.ID_TXT_TITLE);
				txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.about, 0, 0, 0);
				txt.setText("关于");
				TextView txt1 = (TextView)convertView.findViewById(R.id.ID_TXT_INFO);
				txt1.setText("");
			}
			break;
			case ITEM_RECMMND_FRIEND:
			{
				TextView txt = (TextView)convertView.findViewById(R.id.ID_TXT_TITLE);
				txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rcmm_friend, 0, 0, 0);
				txt.setText("好友推荐");
				TextView txt1 = (TextView)convertView.findViewById(R.id.ID_TXT_INFO);
				txt1.setText("");
			}
			break;
			case ITEM_FEEDBACK:
			{
				TextView txt = (TextView)convertView.findViewById(R.id.ID_TXT_TITLE);
				txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
				txt.setText("用户反馈");
				TextView txt1 = (TextView)convertView.findViewById(R.id.ID_TXT_INFO);
				txt1.setText("");	
			}
			break;
			case ITEM_LIKE:
			{
				TextView txt = (TextView)convertView.findViewById(R.id.ID_TXT_TITLE);
				txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);
				txt.setText("您可能会喜欢");
				TextView txt1 = (TextView)convertView.findViewById(R.id.ID_TXT_INFO);
				txt1.setText("");	
			}
			break;
		}
		 
		return convertView;
	}
	
	@Override
	public void onClick(View v)
	{
		// Exceptions are logged and reported with a short message here. An example is
		// ActivityNotFoundException when no app handles the share intent.
		try
		{
			switch(v.getId())
			{
				case R.id.ID_BTN_VEDIO://进入视频点播
				{
					Intent intent = new Intent(this, ViewVedios.class);
					startActivity(intent);
					// Each tab switch starts the target screen and finishes this one, so the main
					// screens do not pile up on the back stack.
					finish();
				}
				break;
				case R.id.ID_BTN_LIVE://进入节目直播
				{
					Intent intent = new Intent(this, ViewLive.class);
					startActivity(intent);
					finish();
				}
				break;
				case R.id.ID_BTN_SEARCH://搜索
				{
					Intent intent = new Intent(this, ViewSearch.class);
					startActivity(intent);
					finish();
				}
				break;
				case R.id.ID_BTN_NEWS://进入新闻资讯
				{
					Intent intent = new Intent(this, ViewNews.class);
					startActivity(intent);
					finish();
				}
				break;
				case R.id.ID_BTN_SHARE_EMAIL://进入email
				{
					// ACTION_SEND with text/plain goes through a chooser, so the user can pick any
					// app that accepts shared text.
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, "赶紧下载\"百视通NBA\",火速体验NBA劲爆赛事直播!!"
							+ "下载地址:http://download.example");
					intent.putExtra(Intent.EXTRA_SUBJECT, "推荐你个有趣的软件-百视通NBA");
					intent.setType("text/plain");
					startActivity(Intent.createChooser(intent, "Choose Email Client"));
				}
				break;
				case R.id.ID_BTN_SHARE_SMS://短信
				{
					// ACTION_VIEW with the mms-sms type opens a messaging app with sms_body filled
					// in.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("sms_body", "赶紧下载\"百视通NBA\",火速体验NBA劲爆赛事直播!!"
							+ "下载地址:http://download.example");
					intent.setType("vnd.android-dir/mms-sms");
					startActivity(intent);
				}
				break;
				case R.id.ID_BTN_SHARE_CANCEL://取消
				{
					// m_dlg is set here, because the share buttons only get this listener inside
					// recommendFriend.
					m_dlg.dismiss();
				}
				break;
			}
		}
		catch(Exception e)
		{
			Log.e("MY_LOG_INFO", "ViewMore.onClick() failed", e);
			Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData)
	{
		switch(MSG_ID)
		{
			case 1042:
			{
				// Reply to the 1042 request sent in onCreate.
				setUserName(msgData.getString("user_name"));
			}
			break;
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bRet = false;
		// Build.VERSION.SDK is a string, so it is parsed. Below SDK level 5 the platform does not
		// call onBackPressed, so the first Back press (repeat count 0) calls it here. On later
		// levels the key goes to the default handling, which calls onBackPressed itself.
		if((Integer.parseInt(Build.VERSION.SDK) < 5)
				&& (keyCode == KeyEvent.KEYCODE_BACK) 
				&& event.getRepeatCount() == 0)
		{
			onBackPressed();
			bRet = true;
		}
		else
		{
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	
	@Override
    public void onBackPressed()
    {
		// Back calls exitApp(true) in place of the default finish.
		exitApp(true);
    }
}
