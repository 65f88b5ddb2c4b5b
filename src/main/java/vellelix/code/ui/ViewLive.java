/*
 * Shows the schedule of live and replay games as a list and starts playback or payment when a game
 * is tapped. Requests go out as messages obtained from m_hMsgHandle and pushed to the Manager
 * singleton. Replies come back through onHandleMessage under the same ids and are turned into
 * AdapterList rows by onEpgInfo; the adapter then calls onItemChanged to draw each row. A tap on a
 * playable game runs a chain of messages: 1051 checks the user, 1052 checks the time left, 1060 is
 * requested twice to collect two stream urls, and 1071 leads to payment. The fields mLowUrl,
 * mPayItem, isLiveFirst and m_prgrssDlg carry state between these asynchronous steps.
 */
package vellelix.code.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vellelix.code.Constants;
import vellelix.code.R;
import vellelix.code.alipay.AlixPayActivity;
import vellelix.code.kernel.Manager;

import com.baidu.mobstat.StatService;
import com.lanvezo.player.VPlayer;

import java.util.ArrayList;

/**
 * Serves as the click listener for the menu and tab buttons and the item-click listener for the
 * list. It also acts as the IAdapterList passed to the AdapterList it creates in onCreate.
 */
public class ViewLive extends BroadcastActivity implements View.OnClickListener, IAdapterList, AdapterView.OnItemClickListener
{
	/**
	 * Layout selector stored in each row under "ITEM_TYPE": 0 inflates item_live2 and 1 inflates
	 * item_live. onEpgInfo assigns 0 to schedule rows of type 1 or 2, and 1 to the rest.
	 */
	private final int ITEM_TYPE_1 = 0;
	private final int ITEM_TYPE_2 = 1;
	/**
	 * Stays true until the first empty live reply; onEpgInfo then switches to the replay tab once
	 * and clears this flag, so later empty live replies show the "no games" row instead.
	 */
	private boolean isLiveFirst = true;
	/**
	 * Time in milliseconds of the last list tap that was accepted, used for a one-second debounce;
	 * starting at 0 means the first tap always passes.
	 */
	private long lastPauseTime = 0;
	/**
	 * The "connecting" dialog shared by onCreate, reqEpg and onEpgInfo; reqEpg reuses it while it
	 * is still showing.
	 */
	private ProgressDialog m_prgrssDlg=null;
	/**
	 * Index of the choice made in the payment dialog; it is reset to 0 each time that dialog is
	 * built, matching the item the dialog checks by default.
	 */
	private int mPayItem = 0;
	/**
	 * Url taken from the first 1060 reply (highlow "200") and kept until the second reply (highlow
	 * "500") builds the player intent.
	 */
	private String mLowUrl = null;
	
	/**
	 * Builds six sample schedule entries under keys BUNDLE_ITEM_0 to BUNDLE_ITEM_5 and feeds them
	 * to onEpgInfo as a live reply. It shows the item shape onEpgInfo and onItemChanged read:
	 * team_0 and team_1 indexes, a type from 0 to 3, and an info string.
	 */
	@SuppressWarnings("unused")
	private void testVedios()
	{
		Bundle bundle = new Bundle();
		Bundle bundleItem = new Bundle();
		bundleItem.putInt("team_0", 0);
		bundleItem.putInt("team_1", 2);
		bundleItem.putInt("type", 2);
		bundleItem.putString("info", "7-12/9:30");
		bundle.putBundle("BUNDLE_ITEM_0", bundleItem);
		
		bundleItem = new Bundle();
		bundleItem.putInt("team_0", 4);
		bundleItem.putInt("team_1", 12);
		bundleItem.putInt("type", 2);
		bundleItem.putString("info", "7-13/9:30");
		bundle.putBundle("BUNDLE_ITEM_1", bundleItem);
		
		bundleItem = new Bundle();
		bundleItem.putInt("team_0", 10);
		bundleItem.putInt("team_1", 22);
		bundleItem.putInt("type", 2);
		bundleItem.putString("info", "7-12/9:30");
		bundle.putBundle("BUNDLE_ITEM_2", bundleItem);
		
		bundleItem = new Bundle();
		bundleItem.putInt("team_0", 11);
		bundleItem.putInt("team_1", 22);
		bundleItem.putInt("type", 0);
		bundleItem.putString("info", "—直播中—");
		bundle.putBundle("BUNDLE_ITEM_3", bundleItem);

		bundleItem = new Bundle();
		bundleItem.putInt("team_0", 15);
		bundleItem.putInt("team_1", 22);
		bundleItem.putInt("type", 1);
		bundleItem.putString("info", "7-12/9:30");
		bundle.putBundle("BUNDLE_ITEM_4", bundleItem);

		bundleItem = new Bundle();
		bundleItem.putInt("team_0", 5);
		bundleItem.putInt("team_1", 21);
		bundleItem.putInt("type", 3);
		bundleItem.putString("info", "7-12/9:30");
		bundle.putBundle("BUNDLE_ITEM_5", bundleItem);		
		
		onEpgInfo(bundle, 1034);
	}

	/**
	 * Sizes all five menu buttons to one fifth of the screen width, with a height that keeps the
	 * aspect ratio of btn_menu_live. For example, SCREEN_W 480 gives width 96; a 120x90 drawable
	 * then gives 96*90/120 = 72. Multiplying before dividing keeps integer precision.
	 */
	private void setMenuBtnSize()
	{
        final Drawable drawable = this.getResources().getDrawable(R.drawable.btn_menu_live);
        int BTN_OLD_W = drawable.getIntrinsicWidth();
        int BTN_OLD_H = drawable.getIntrinsicHeight();
        int BTN_N_W = SCREEN_W / 5;
        int BTN_N_H = BTN_N_W * BTN_OLD_H / BTN_OLD_W;
        
        RelativeLayout.LayoutParams param_lay = null;
        
        Button btnVedio = (Button)this.findViewById(R.id.ID_BTN_VEDIO);
        param_lay = (RelativeLayout.LayoutParams)btnVedio.getLayoutParams();
        // When params already exist they are edited in place without setLayoutParams; this runs
        // from onCreate before the first layout pass, which reads the new values.
        if (param_lay == null)
        {
	        RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
	        btnVedio.setLayoutParams(param_lay1);
        }
        else
        {
        	param_lay.width = BTN_N_W;
        	param_lay.height = BTN_N_H;
        }
        btnVedio.setOnClickListener(this);
        
    	Button btnLive = (Button)this.findViewById(R.id.ID_BTN_LIVE);
    	param_lay = (RelativeLayout.LayoutParams)btnLive.getLayoutParams();
        if (param_lay == null)
        {
	        RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
	        btnLive.setLayoutParams(param_lay1);
	    }
	    else
	    {
	        param_lay.width = BTN_N_W;
	        param_lay.height = BTN_N_H;
	    }
	    // This screen is the live screen, so its own menu button is disabled and gets no listener.
	    btnLive.setEnabled(false);
        
    	Button btnMore = (Button)this.findViewById(R.id.ID_BTN_MORE);
    	param_lay = (RelativeLayout.LayoutParams)btnMore.getLayoutParams();
        if (param_lay == null)
        {
	        RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
	        btnMore.setLayoutParams(param_lay1);
	    }
	    else
	    {
	    	param_lay.width = BTN_N_W;
	    	param_lay.height = BTN_N_H;
	    }
        btnMore.setOnClickListener(this);
        
    	Button btnNews = (Button)this.findViewById(R.id.ID_BTN_NEWS);
    	param_lay = (RelativeLayout.LayoutParams)btnNews.getLayoutParams();
        if (param_lay == null)
        {
	        RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
	        btnNews.setLayoutParams(param_lay1);
	    }
	    else
	    {
	    	param_lay.width = BTN_N_W;
	    	param_lay.height = BTN_N_H;
	    }
        btnNews.setOnClickListener(this);
        
    	Button btnSearch = (Button)this.findViewById(R.id.ID_BTN_SEARCH);
    	param_lay = (RelativeLayout.LayoutParams)btnSearch.getLayoutParams();
        if (param_lay == null)
        {
	        param_lay = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
	        btnSearch.setLayoutParams(param_lay);
	    }
	    else
	    {
	    	param_lay.width = BTN_N_W;
	    	param_lay.height = BTN_N_H;
	    }
        btnSearch.setOnClickListener(this);
	}
	
	/**
	 * Clears the list, marks the chosen tab (red and disabled) and resets the other (white and
	 * enabled), and logs a StatService event. It then requests message 1034 for live or 1035 for
	 * replay. Any nType other than ID_BTN_LOOK_LIVE is treated as replay.
	 */
	private void reqEpg(int nType)
	{
        ListView list = (ListView)this.findViewById(R.id.ID_LIST);
        AdapterList adapter = (AdapterList)list.getAdapter();
        // onEpgInfo only appends, so clearing here keeps the previous tab's rows out of the new
        // list.
        adapter.removeAll();
        Log.i("MY_LOG_INFO", Integer.toString(adapter.getCount()));
        
        int nMsgType;
        if (R.id.ID_BTN_LOOK_LIVE == nType)
        {
        	Button btn = (Button)this.findViewById(R.id.ID_BTN_LOOK_LIVE);
        	btn.setTextColor(0xfff00000);
        	btn.setEnabled(false);
        	btn = (Button)this.findViewById(R.id.ID_BTN_LOOK_RECALL);
        	btn.setEnabled(true);
        	btn.setTextColor(0xffffffff);
        	StatService.onEvent(this, "LiveMatch", "", 1);
        	nMsgType = 1034;
        }
        else
        {
        	Button btn = (Button)this.findViewById(R.id.ID_BTN_LOOK_RECALL);
        	btn.setTextColor(0xfff00000);
        	btn.setEnabled(false);
        	btn = (Button)this.findViewById(R.id.ID_BTN_LOOK_LIVE);
        	btn.setEnabled(true);
        	btn.setTextColor(0xffffffff);
        	StatService.onEvent(this, "LiveReplay", "", 1);
        	nMsgType = 1035;
        }

        // A new dialog is created only if none is showing. This matters when onEpgInfo switches
        // from an empty live reply to replay: that path returns before dismissing, and the same
        // dialog stays up for the replay request.
        if (m_prgrssDlg == null || !m_prgrssDlg.isShowing())
        {
        	m_prgrssDlg = ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
        	m_prgrssDlg.setIcon(R.drawable.icon);
        	m_prgrssDlg.show();
        }
        
        // The reply is expected under the same id, which onHandleMessage routes to onEpgInfo.
        Message msg = m_hMsgHandle.obtainMessage(nMsgType);
        Manager._GetObject().pushData(msg);
	}
	
	/**
	 * Reads BUNDLE_ITEM_0, BUNDLE_ITEM_1 and so on until the first missing index, so a gap ends
	 * the scan. Each item is tagged with a layout type from its "type" and appended to the
	 * adapter. With testVedios' items of type 2,2,2,0,1,3, the ITEM_TYPE values become
	 * 0,0,0,1,0,1.
	 */
	private void onEpgInfo(Bundle bundle, int nEpgType)
	{
		int nIndex = 0;
        ListView list = (ListView)this.findViewById(R.id.ID_LIST);
        AdapterList adapter = (AdapterList)list.getAdapter();		
        
        
        Bundle bundleItem;
		while (true)
		{
			bundleItem = bundle.getBundle("BUNDLE_ITEM_" + nIndex);
			if (bundleItem == null)
			{
				// An empty reply either triggers the one-time switch from live to replay or adds a
				// single placeholder row of type 4, which onItemChanged shows as "no games" with
				// both logos cleared.
				if (0 == nIndex)
				{
					if (1034 == nEpgType && isLiveFirst)
					{
						/**用于直播到重播切换**/
							isLiveFirst = false;
						reqEpg(R.id.ID_BTN_LOOK_RECALL);
						
						return;
					}

					bundleItem = new Bundle();
					
					// 0 equals ITEM_TYPE_1, so the placeholder is inflated from item_live2.
					bundleItem.putInt("ITEM_TYPE", 0);
					bundleItem.putInt("type", 4);
					adapter.addItem(bundleItem);
				}
				
				// The adapter is notified once after all rows are added rather than once per row.
				adapter.notifyDataSetChanged();
				m_prgrssDlg.dismiss();
				
				return;
			}
			
			int nType = bundleItem.getInt("type");
			if (2 == nType || 1 == nType)
				bundleItem.putInt("ITEM_TYPE", ITEM_TYPE_1);
			else
				bundleItem.putInt("ITEM_TYPE", ITEM_TYPE_2);
			
			adapter.addItem(bundleItem);
			nIndex++;
		}

	}
	
    /**
     * setContentView must come first so findViewById works. The Live tab starts selected to match
     * the initial 1034 request, and the adapter is installed before the request so onEpgInfo finds
     * it. Any exception is only logged, which can leave the screen partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.live);
        
        try
        {
        	this.setMenuBtnSize();

        	this.findViewById(R.id.ID_BTN_LOOK_LIVE).setOnClickListener(this);
        	this.findViewById(R.id.ID_BTN_LOOK_RECALL).setOnClickListener(this);
        	
        	Button btn = (Button)this.findViewById(R.id.ID_BTN_LOOK_LIVE);
        	btn.setEnabled(false);
        	btn.setTextColor(0xfff00000);
            
            ListView listView = (ListView)this.findViewById(R.id.ID_LIST);
            AdapterList adapter_list = new AdapterList(this, 2);
            listView.setAdapter(adapter_list);
            listView.setOnItemClickListener(this);
            listView.setSelector(R.drawable.vod_body_focused);
            
        	// Shown before the request is pushed; onEpgInfo dismisses it when the reply has been
        	// added.
        	m_prgrssDlg = ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
        	m_prgrssDlg.setIcon(R.drawable.icon);
        	m_prgrssDlg.show();
			
			/**直播**/
			StatService.onEvent(this, "LiveMatch", "", 1);            
        	Message msg = m_hMsgHandle.obtainMessage(1034);
        	Manager._GetObject().pushData(msg);
        }
        catch (Exception e)
        {
        	Log.i("MY_LOG_INFO", "ViewLive.onCreate() Exp:" + e.getMessage());
        }
    }
    
	/**
	 * The four menu buttons open their screen and finish this one. If startActivity throws, finish
	 * is skipped and this screen stays open. The two tab buttons reload the list through reqEpg;
	 * the selected tab is disabled, so only the other tab can be pressed.
	 */
	public void onClick(View v)
	{
		try
		{
			Intent intent;
			
			switch(v.getId())
			{			
			case R.id.ID_BTN_VEDIO:
				intent = new Intent(this, ViewVedios.class);
				
				try
				{
					startActivity(intent);
					this.finish();
				}
				catch(Exception e)
				{
					
				}
				break;
			case R.id.ID_BTN_SEARCH:
				intent = new Intent(this, ViewSearch.class);
				
				try
				{
					startActivity(intent);
					this.finish();
				}
				catch(Exception e)
				{
					
				}
				break;
			case R.id.ID_BTN_NEWS:
				intent = new Intent(this, ViewNews.class);
				
				try
				{
					startActivity(intent);
					this.finish();
				}
				catch(Exception e)
				{
					
				}
				break;
			case R.id.ID_BTN_MORE:
				intent = new Intent(this, ViewMore.class);
				
				try
				{
					startActivity(intent);
					this.finish();
				}
				catch(Exception e)
				{
					
				}
				break;
			case R.id.ID_BTN_LOOK_LIVE:
				this.reqEpg(R.id.ID_BTN_LOOK_LIVE);
				break;
			case R.id.ID_BTN_LOOK_RECALL:
				this.reqEpg(R.id.ID_BTN_LOOK_RECALL);
				break;
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Dispatches replies by id and always returns false. 1034 and 1035 fill the list. 1051 sends
	 * users without a user_code to the login screen and otherwise forwards the same data as 1052.
	 * 1052 either starts the two-step url fetch or asks for payment options (1071). 1060 collects
	 * both urls and opens the player.
	 */
	public boolean onHandleMessage(int MSG_ID, Bundle msgData)
	{
		switch (MSG_ID)
		{
		case 1034: //直播
		case 1035: //回播
			this.onEpgInfo(msgData, MSG_ID);
			break;
			
		case 1051: //开始查询鉴权
			{
			String usercode = msgData.getString("user_code");
			if (null == usercode)
			{
				Intent intent = new Intent(this, ViewLogin.class);
				this.startActivity(intent);
				return false;
			}
			
			Message msg = m_hMsgHandle.obtainMessage(1052);
			msg.setData(msgData);
			Manager._GetObject().pushData(msg);
			}
			break;

		case 1052: //查询鉴权结果
			{
				String timeleft = msgData.getString("time_left");
				// A missing time_left and a value of "0" both lead to the payment path.
				if (null != timeleft && !timeleft.equals("0"))
				{
					Log.i("MY_LOG_INFO", "ViewLive is play live now");
					
					// The reply data is reused, so contentId, packageId and channelId from the tap
					// travel on to the 1060 request.
					Message msg = m_hMsgHandle.obtainMessage(1060);
					msgData.putString("highlow", "200");
					msg.setData(msgData);
					Manager._GetObject().pushData(msg);
				}
				else
				{
					Message msg = m_hMsgHandle.obtainMessage(1071);
					Manager._GetObject().pushData(msg);
				}
			}
			break;
			
		case 1060: //开始直播
			{
				// Expects the reply to carry BUNDLE_ITEM_0 with a "url" string.
				Bundle bundleItem = msgData.getBundle("BUNDLE_ITEM_0");
				String url = bundleItem.getString("url");
				String highlow = msgData.getString("highlow");
				// Two passes: the url returned for "200" is stored as the low url and the same
				// request is repeated with "500". The url returned for "500" is the high url. Any
				// other highlow value is ignored.
				if (null != highlow && highlow.equals("200"))
				{
					mLowUrl = url;
					Message msg = m_hMsgHandle.obtainMessage(1060);
					msgData.putString("highlow", "500");
					msg.setData(msgData);
					Manager._GetObject().pushData(msg);
				}
				else if (null != highlow && highlow.equals("500"))
				{
					Intent intent = new Intent(this, VPlayer.class);
					// The saved "highlow" preference picks the default stream: "500" plays the
					// high url, and anything else, including a missing value, plays the low url.
					// Both urls are passed so the player can switch.
					String highcon = this.getSharedPreferences("VELLELIX_INFO", 
                            MODE_PRIVATE).getString("highlow", null);
					
					Bundle bd = new Bundle();
					if (null != highcon && highcon.equals("500"))
						bd.putString("play_url", url);
					else
						bd.putString("play_url", this.mLowUrl);
					
					bd.putString("play_url_low", this.mLowUrl);
					bd.putString("play_url_high", url);
					intent.putExtras(bd);
					
					// Request code 0 is shared with the payment screens, so onActivityResult sees
					// the same code for all of them.
					ViewLive.this.startActivityForResult(intent, 0);
				}
			}
			break;

		case 1071: 
			onPayType(msgData);
			break;
		}
		return false;
	}
	
	/**
	 * Handles the 1071 reply. State 1 shows a network error and state 7 shows err_msg; both then
	 * throw, which ends the method in the catch block. Otherwise it collects the payment options
	 * from BUNDLE_ITEM_n: one option opens its screen directly, several open a choice dialog, and
	 * none does nothing. Payid "4" opens AlixPayActivity; any other payid opens ViewBuyCard.
	 */
	private void onPayType(Bundle bundle)
	{
		try
		{
			int nState = bundle.getInt("state", 0);
			if (1 == nState)
			{
				showNetworkErr(this, false);
				// The throw is used as an early exit; the catch only prints the stack trace.
				throw new Exception("error");
			}
			else if (7 == nState)
			{
				showMsgDialog(bundle.getString("err_msg"), this, false);
				throw new Exception("error");
			}
			
			String otc = bundle.getString("otc");
			String wall = bundle.getString("wall");
			
			Bundle bundleItem;
			int nIndex = 0;
			
			// The four lists are filled together, so index i in each list refers to the same
			// option.
			ArrayList<String> introls = new ArrayList<String>();
			ArrayList<String> payids = new ArrayList<String>();
			ArrayList<String> payNames = new ArrayList<String>();
			ArrayList<String> pays = new ArrayList<String>();
			
			while (true)
			{
				bundleItem = bundle.getBundle("BUNDLE_ITEM_" + nIndex);
				
				if (bundleItem == null)
					break;
				
				introls.add(bundleItem.getString("introl"));
				payids.add(bundleItem.getString("payid"));
				payNames.add(bundleItem.getString("payName"));
				pays.add(bundleItem.getString("pay"));
				
				nIndex++;
			}// end of while(true)
			

			
			// With exactly one option the dialog is skipped.
			if (payNames.size() == 1)//只有一种支付方式
			{
				String payid = payids.get(0);
				if (payid.equals("4"))
				{
					//关于支付宝
					Intent intent = new Intent(getApplicationContext(), AlixPayActivity.class);
					intent.putExtra("otc", otc);
					intent.putExtra("wall", wall);
					intent.putExtra("pay", pays.get(0));
					startActivityForResult(intent,0);
				}
				else 
				{
					Intent intent = new Intent(getApplicationContext(), ViewBuyCard.class);
					intent.putExtra("otc", otc);
					intent.putExtra("wall", wall);
					intent.putExtra("pay", pays.get(0));
					intent.putExtra("packageId", "1");
					intent.putExtra("Info", "1");
					startActivityForResult(intent,0);
				}
			}
				
			if (payNames.size() > 1)
			{
				mPayItem = 0;
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
				dlgBuilder.setTitle("百视通NBA");
				dlgBuilder.setIcon(R.drawable.icon);
				// Item 0 is checked by default, matching the reset of mPayItem above, so
				// confirming without touching the list picks the first option.
				dlgBuilder.setSingleChoiceItems((String[])payNames.toArray(new String[payNames.size()]), 0, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						ViewLive.this.mPayItem = whichButton;
					}
				});
				dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whitch)
					{
						// mPayItem holds the last row clicked in the single-choice list, and it
						// indexes the parallel lists.
						String payid = payids.get(mPayItem);
						String pay = pays.get(mPayItem);
						if (payid.equals("4"))
						{
							//关于支付宝
							Intent intent = new Intent(getApplicationContext(), AlixPayActivity.class);
							intent.putExtra("otc", otc);
							intent.putExtra("wall", wall);
							intent.putExtra("pay", pay);
							startActivityForResult(intent,0);
						}
						else 
						{
							Intent intent = new Intent(getApplicationContext(), ViewBuyCard.class);
							intent.putExtra("packageId", "1");
							intent.putExtra("Info", "1");
							intent.putExtra("pay", pay);
							startActivityForResult(intent,0);
						}
					}
				});

				dlgBuilder.setNegativeButton("返回", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
				
				AlertDialog dlg = dlgBuilder.create();
				dlg.show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Below SDK level 5, Activity does not route the back key to onBackPressed, so it is done
	 * here. The repeat count of 0 limits this to the first press and ignores auto-repeat. On newer
	 * versions the super call dispatches to onBackPressed itself.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean bRet = true;
    	
    	if (Integer.parseInt(Build.VERSION.SDK) < 5 && KeyEvent.KEYCODE_BACK == keyCode
    			&& event.getRepeatCount() == 0)
		{
    		this.onBackPressed();
		}
    	else
    	{
    		bRet = super.onKeyDown(keyCode, event);
    	}
    	
    	return bRet;
    } 
    
    /**
     * Back on this screen calls exitApp(true) instead of the default finish.
     */
    public void onBackPressed()
	{
		exitApp(true);
	}
    
    /**
     * Rows of type 1 (not started) and type 2 (finished) only show a message. Other rows build a
     * playback request: a paid row (packageId present and not "0") starts at 1051 to check the
     * user, and a free row goes straight to 1060 with highlow "200".
     */
    public void onItemClick(AdapterView<?> parent, View vItem, int position, long id)
    {
		long time = System.currentTimeMillis();
		// Debounce: taps at 10000 and 10500 ms accept only the first; a tap at 11000 ms is
		// accepted. The timestamp is updated only for accepted taps.
		if (time - lastPauseTime >= 1000L)
		{
			lastPauseTime = time;
			if (R.id.ID_LIST == parent.getId())
			{
				AdapterList adapter = (AdapterList)parent.getAdapter();
				Bundle bundle = (Bundle)adapter.getItem(position);
				
				int type = bundle.getInt("type");
				if (type == 1)
				{
					AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
					dlgBuilder.setTitle("百视通NBA");
					dlgBuilder.setIcon(R.drawable.icon);
					dlgBuilder.setMessage("比赛未开始,敬请期待 ");
					dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
						}
					});
					AlertDialog dlg = dlgBuilder.create();
					dlg.show();
					
					return;
				}
				else if(type == 2)
				{
					AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
					dlgBuilder.setTitle("百视通NBA");
					dlgBuilder.setIcon(R.drawable.icon);
					dlgBuilder.setMessage("比赛已结束,您可以去收看回看!");
					dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
						}
					});
					AlertDialog dlg = dlgBuilder.create();
					dlg.show();
					return;
				}
				
				String url = bundle.getString("contentId");
				String packageId = bundle.getString("packageId");
				String channelId = bundle.getString("channelId");
				Message msg;
				if (null != packageId && !packageId.equals("0"))
					msg = m_hMsgHandle.obtainMessage(1051);
				else
				{
					msg = m_hMsgHandle.obtainMessage(1060);
					msg.getData().putString("highlow", "200");
				}
				
				Bundle bd = msg.getData();
				
				// videotype and the click and begin events are set only for type 3 (replay) and
				// type 0 (live).
				if (3 == type)
				{
					/**回播**/
					bd.putString("videotype", "Replay");
					StatService.onEvent(this, "LiveReplayClick", url, 1);
					StatService.onEvent(this, "LiveReplayBegin", url, 1);
				}
				else if (0 == type)
				{
					/**直播**/
					bd.putString("videotype", "Live");
					StatService.onEvent(this, "LiveClick", url, 1);
					StatService.onEvent(this, "LiveBegin", url, 1);
				}
				
				
				bd.putString("contentId", url);
				if (null != packageId)
					bd.putString("packageId", packageId);
				
				if (null != channelId)
					bd.putString("channelId", channelId);
				
				Manager._GetObject().pushData(msg);
			}
		}
    }
    
	/**
	 * Builds or refills the view for one row. The layout is chosen by ITEM_TYPE only when a new
	 * view is inflated. The badge, logos and texts are then set from the row's bundle.
	 */
	public View onItemChanged(int position, View convertView, ViewGroup parent)
	{
        ListView list = (ListView)this.findViewById(R.id.ID_LIST);
        AdapterList adapter = (AdapterList)list.getAdapter();
        Bundle bdItem = (Bundle)adapter.getItem(position);
        
        String packageId = bdItem.getString("packageId");
        boolean isDelay = false;
        String delay = bdItem.getString("delay");
        if (delay != null && delay.equals("1"))
        {
        	isDelay = true;
        }
        
        //获取当前系统资源类
		Resources myRes = this.getResources();
		
		int nItemType = bdItem.getInt("ITEM_TYPE");
		
        LayoutInflater inflater = LayoutInflater.from(this);
        
        if (null == convertView)
        {
        	switch(nItemType)
        	{
        	case ITEM_TYPE_1:
        		convertView = inflater.inflate(R.layout.item_live2, null, false);
        		break;
        	case ITEM_TYPE_2:
        		convertView = inflater.inflate(R.layout.item_live, null, false);
        		break;
        	}
        	Log.i("MY_LOG_INFO", "ViewLive.onItemChanged() view is null");
         }


			int TYPE = bdItem.getInt("type");
			
			// Badge rules for rows of ITEM_TYPE_2 or type 1: free means packageId is missing or
			// "0", and delay means delay is "1". Free shows "free", free with delay shows
			// "free_delay", paid without delay hides the badge, and paid with delay shows "delay".
			// Every branch sets visibility because views are reused between rows.
			if (nItemType == ITEM_TYPE_2 || 
					TYPE == 1)
			{
				if ((packageId == null || packageId.equals("0")) && !isDelay)
				{
					//免费
					convertView.findViewById(R.id.ID_IMG_FREE).setBackgroundResource(R.drawable.free);
					convertView.findViewById(R.id.ID_IMG_FREE).setVisibility(View.VISIBLE);
				}
				else if ((packageId == null || packageId.equals("0")) && isDelay)
				{
					//免费+延时
					convertView.findViewById(R.id.ID_IMG_FREE).setBackgroundResource(R.drawable.free_delay);
					convertView.findViewById(R.id.ID_IMG_FREE).setVisibility(View.VISIBLE);
				}
				else if (!(packageId == null || packageId.equals("0")) && !isDelay)
				{
					//收费
					convertView.findViewById(R.id.ID_IMG_FREE).setVisibility(View.INVISIBLE);
				}
				else if (!(packageId == null || packageId.equals("0")) && isDelay)
				{
					//收费+延时
					convertView.findViewById(R.id.ID_IMG_FREE).setBackgroundResource(R.drawable.delay);
					convertView.findViewById(R.id.ID_IMG_FREE).setVisibility(View.VISIBLE);
					
					
				}
			}
		
			else
			{
				convertView.findViewById(R.id.ID_IMG_FREE).setVisibility(View.INVISIBLE);
			}
		
    		if (4 != TYPE)
    		{
		        ImageView img = (ImageView)convertView.findViewById(R.id.ID_IMG_LOGO_0);
		        // Logos are looked up by name: team_0 = 4 resolves drawable "logo_4".
		        // getIdentifier returns 0 when no such drawable exists, and that 0 is then passed
		        // as the background.
		        int nTmp = myRes.getIdentifier("logo_" + bdItem.getInt("team_0"), "drawable", getPackageName());
		        img.setBackgroundResource(nTmp);
		        
		        img = (ImageView)convertView.findViewById(R.id.ID_IMG_LOGO_1);
		        nTmp = myRes.getIdentifier("logo_" + bdItem.getInt("team_1"), "drawable", getPackageName());
		        img.setBackgroundResource(nTmp);
    		}
    		else
    		{
    			// The placeholder row clears both logos, since a reused view may still show a
    			// previous game's logos.
    			convertView.findViewById(R.id.ID_IMG_LOGO_0).setBackgroundResource(0);
    			convertView.findViewById(R.id.ID_IMG_LOGO_1).setBackgroundResource(0);
    		}

	        TextView txt;
	        // Text by type: 0 shows the teams and a red live label; 1 and 2 add a state label, a
	        // team background and the info text; 3 shows the info in black; 4 blanks the teams and
	        // shows "no games" in white. Team numbers index Constants.SHORT_NAME.
	        switch (TYPE)
	        {
	        case 0:
	            txt = (TextView)convertView.findViewById(R.id.ID_TXT_TEAMS);
	            txt.setText(Constants.SHORT_NAME[bdItem.getInt("team_0")]);
	            txt.append(" VS ");
	            txt.append(Constants.SHORT_NAME[bdItem.getInt("team_1")]);
	            
	            txt = (TextView)convertView.findViewById(R.id.ID_TXT_INFO);
	            txt.setTextColor(0xFFf00000);
	            txt.setText("-直播中-");
	            break;
	            
	        case 1:
	        	txt = (TextView)convertView.findViewById(R.id.ID_TXT_G_STATE);
	        	txt.setText("未赛");
	        	
	            txt = (TextView)convertView.findViewById(R.id.ID_TXT_TEAMS);
	            txt.setBackgroundResource(R.drawable.team_bg);
	            txt.setText(Constants.SHORT_NAME[bdItem.getInt("team_0")]);
	            txt.append(" VS ");
	            txt.append(Constants.SHORT_NAME[bdItem.getInt("team_1")]);
	            
	            txt = (TextView)convertView.findViewById(R.id.ID_TXT_INFO);
	            txt.setText(bdItem.getString("info"));
	        	break;
	        	
	        case 2:
	        	txt = (TextView)convertView.findViewById(R.id.ID_TXT_G_STATE);
	        	txt.setText("已结束");
	        	
	            txt = (TextView)convertView.findViewById(R.id.ID_TXT_TEAMS);
	            txt.setBackgroundResource(R.drawable.team_bg);
				txt.setText(Constants.SHORT_NAME[bdItem.getInt("team_0")]);
				txt.append(" VS ");
				txt.append(Constants.SHORT_NAME[bdItem.getInt("team_1")]);
	            
	            txt = (TextView)convertView.findViewById(R.id.ID_TXT_INFO);
	            txt.setText(bdItem.getString("info"));
	            break;
	            
	        case 3:
	            txt = (TextView)convertView.findViewById(R.id.ID_TXT_TEAMS);
				txt.setText(Constants.SHORT_NAME[bdItem.getInt("team_0")]);
				txt.append(" VS ");
				txt.append(Constants.SHORT_NAME[bdItem.getInt("team_1")]);
				
	            txt = (TextView)convertView.findViewById(R.id.ID_TXT_INFO);
	            txt.setTextColor(0xFF000000);
	            txt.setText(bdItem.getString("info"));
	            break;
	            
	        case 4:
	        	txt = (TextView)convertView.findViewById(R.id.ID_TXT_TEAMS);
	        	txt.setText("");
	        	
	        	txt = (TextView)convertView.findViewById(R.id.ID_TXT_INFO);
	        	txt.setTextColor(0xFFffffff);
	        	txt.setText("无赛事");
	        	break;
	        }
			
    		return convertView;
	}  
	
	/**
	 * Logs both end events for every return, whatever the request or result code, because the
	 * player and the payment screens all use code 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		StatService.onEvent(this, "LiveReplayEnd", "", 1);
		StatService.onEvent(this, "LiveEnd", "", 1);
	}
	
	/**
	 * Dismisses the progress dialog if it exists so it is not left attached to a destroyed
	 * activity.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		
        if(m_prgrssDlg!=null)
        {
            m_prgrssDlg.dismiss();
        }
	}
}
