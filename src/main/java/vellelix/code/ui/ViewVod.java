/*
 * Shows a video-on-demand list screen: it asks the Manager singleton for the list, fills a
 * ListView with the reply, then loads the row thumbnails one request at a time. Requests go out as
 * messages from the inherited m_hMsgHandle through Manager._GetObject().pushData(). Replies come
 * back through onHandleMessage, which sends ID 1006 to showVodList and ID 1007 to showImg. The
 * list rows are plain Bundles, and the "type" key picks the row kind: 1 is a section title with a
 * "more" button and 2 is a video entry with a thumbnail.
 */
package vellelix.code.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

import com.lanvezo.player.Player4Activity;

import java.io.ByteArrayInputStream;

public class ViewVod extends BroadcastActivity implements View.OnClickListener,IAdapterList,AdapterView.OnItemClickListener
{
	/**
	 * Created in onCreate and dismissed by showVodList, both on a network error and after the list
	 * is filled.
	 */
	private ProgressDialog m_prgrssDlg=null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_play);
		try
		{
			// The second menu button is this screen's own tab, so it is disabled while the other
			// four switch screens.
			findViewById(R.id.BTN_MENU_2).setEnabled(false);
			findViewById(R.id.BTN_MENU_1).setOnClickListener(this);
			findViewById(R.id.BTN_MENU_3).setOnClickListener(this);
			findViewById(R.id.BTN_MENU_4).setOnClickListener(this);
			findViewById(R.id.BTN_MENU_5).setOnClickListener(this);
		
			ListView listView=(ListView)findViewById(R.id.ID_LIST);
			AdapterList adapter_list=new AdapterList(this);
			listView.setAdapter(adapter_list);
			listView.setOnItemClickListener(this);
			listView.setSelector(R.drawable.vod_body_focused);
			
    		//等待窗口
    		m_prgrssDlg=ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
    		m_prgrssDlg.setIcon(R.drawable.icon);
    		m_prgrssDlg.show();
    		//事件
    		Message msg=m_hMsgHandle.obtainMessage(1006);
    		Manager._GetObject().pushData(msg);
		}
		catch(Exception e)
		{}
	}
	private void showVodList(Bundle bundle)
	{
		try
		{
			if (1==bundle.getInt("state",0))
			{
				m_prgrssDlg.dismiss();
				showNetworkErr();
				// Throwing here skips the list filling, and the catch below only logs the message.
				throw new Exception("netwrok error");
			}
			int nImgIndex=0;
			String szImgUri="";
			ListView listView=(ListView)findViewById(R.id.ID_LIST);
			AdapterList adapter_list=(AdapterList)listView.getAdapter();
			int nIndex=0;
			// Items are read from keys BUNDLE_ITEM_0, BUNDLE_ITEM_1 and so on, and reading stops
			// at the first missing index, so any items after a gap are never shown.
			while (true)
			{
				Bundle bdItem=bundle.getBundle("BUNDLE_ITEM_"+nIndex);
				if (bdItem==null)
					break;
				if (2==bdItem.getInt("type",0))
				{
					// Only the first type-2 item with a non-empty img_uri is remembered. For
					// example, with items [title, video A, video B], nImgIndex becomes 1 and
					// szImgUri becomes A's URI.
					if (0==szImgUri.length())
					{
						nImgIndex=nIndex;
						szImgUri=bdItem.getString("img_uri");
					}
				}
				adapter_list.addItem(bdItem);
				++nIndex;
			}
			adapter_list.notifyDataSetChanged();
			
			// Only one thumbnail request is sent here, and showImg asks for each later one after
			// the previous reply arrives.
			if (0!=szImgUri.length())
			{
        		Message msg=m_hMsgHandle.obtainMessage(1007);
        		Bundle bdData=msg.getData();
        		bdData.putString("uri", szImgUri);
        		bdData.putInt("load_id", nImgIndex);
        		Manager._GetObject().pushData(msg);
			}
			m_prgrssDlg.dismiss();
		}
		catch(Exception e)
		{
			Log.i("MY_LOG_INFO","ViewVod.showVodList() Exp:"+e.getMessage());
		}
	}
	private void showImg(Bundle bundle)
	{
		try
		{
			ListView listView=(ListView)findViewById(R.id.ID_LIST);
			AdapterList adapterList=(AdapterList)listView.getAdapter();
			String szUri=bundle.getString("uri");
			
			int nIndex=bundle.getInt("load_id",0);
			// An out-of-range load_id throws and is swallowed silently, which ends the image
			// chain.
			if (nIndex>=adapterList.getCount())
				throw new Exception("error index");

			Bundle bdItem=(Bundle)adapterList.getItem(nIndex);
			// The bytes are stored only if the row still has the same URI, so a reply for a
			// changed row is dropped, but the chain still moves on from load_id.
			if (szUri.equals(bdItem.getString("img_uri")))
			{
				bdItem.putByteArray("img_draw", bundle.getByteArray("img_draw"));
				adapterList.notifyDataSetChanged();
			}
			//不是当前，或者更新后再查看是否需要发送消息
			szUri="";
			++nIndex;
			// The search stops at the first later type-2 row and leaves nIndex on it. If none is
			// found, szUri stays empty and no more requests are sent. If that row's img_uri is
			// empty, the chain also stops.
			for(;nIndex<adapterList.getCount();++nIndex)
			{
				Bundle bdNextItem=(Bundle)adapterList.getItem(nIndex);
				if (2==bdNextItem.getInt("type",0))
				{
					if (0==szUri.length())
					{
						szUri=bdNextItem.getString("img_uri");
						break;
					}
				}
			}
			if (0!=szUri.length())
			{
        		Message msg=m_hMsgHandle.obtainMessage(1007);
        		bdItem=msg.getData();
        		bdItem.putString("uri", szUri);
        		bdItem.putInt("load_id", nIndex);
        		Manager._GetObject().pushData(msg);
			}
		}
		catch(Exception e)
		{} 
	}
	//实现Adapter的函数
	public View onItemChanged(int position, View convertView, ViewGroup parent)
	{
        ListView listView=(ListView)findViewById(R.id.ID_LIST);
        AdapterList adapterList=(AdapterList)listView.getAdapter();
        Bundle bdItem=(Bundle)adapterList.getItem(position);

		LayoutInflater inflater=LayoutInflater.from(this);
		int nType=bdItem.getInt("type");
		switch(nType)
		{
		case 1:
		{
			convertView=inflater.inflate(R.layout.item_vod_title,parent,false); //用手机屏幕宽度，相对父容器的大小
			TextView txt=(TextView)convertView.findViewById(R.id.ID_TXT_TITLE);
			txt.setText(bdItem.getString("name"));
			convertView.findViewById(R.id.BTN_MORE).setOnClickListener(this);
			// The int context_id is stored as the button's tag, and onClick turns it into a string
			// for ViewMoreVod.
			convertView.findViewById(R.id.BTN_MORE).setTag(bdItem.getInt("context_id"));
		}
		break;
		case 2:
		{
			convertView=inflater.inflate(R.layout.item_vod_context,parent,false); //用手机屏幕宽度，相对父容器的大小
			TextView txt=(TextView)convertView.findViewById(R.id.ID_TXT_TITLE);
			txt.setText(bdItem.getString("name"));
			TextView txtTime=(TextView)convertView.findViewById(R.id.ID_TXT_TIME);
			txtTime.setText("发布时间:"+bdItem.getString("time"));
			TextView txtLong=(TextView)convertView.findViewById(R.id.ID_TXT_LONG);
			txtLong.setText("时长:"+bdItem.getString("t_len"));
			
			byte[] buf=bdItem.getByteArray("img_draw");
			// Rows show no image until showImg has stored non-empty bytes under "img_draw".
			if ((null!=buf)&&(buf.length>0))
			{
				Drawable myDraw=Drawable.createFromStream(new ByteArrayInputStream(buf), "src");
				ImageView img=(ImageView)convertView.findViewById(R.id.ID_IMG_HEAD);
				img.setBackgroundDrawable(myDraw);
			}
			
		}
		break;
		default:
			break;
		}
		return convertView;
	}
	//实现OnClickListener接口的函数
	public void onClick(View v)
	{
		try
		{
			switch(v.getId())
			{
			case R.id.BTN_MORE:
			{
				// The "more" screen is opened without finishing this one, so Back returns here.
				Intent intent = new Intent(this,ViewMoreVod.class);
				try{
					intent.putExtra("context_id", v.getTag().toString());
					startActivity(intent);
				}catch(Exception e){}
			}
			break;
			case R.id.BTN_MENU_1:
			{
				// Each tab button starts its screen and finishes this one, so switching tabs
				// replaces this screen instead of stacking it.
				Intent intent = new Intent(this,ViewLive.class);
				try{
					startActivity(intent);
					finish();
				}catch(Exception e){}
			}
			break;
			case R.id.BTN_MENU_3:
			{
				Intent intent = new Intent(this,ViewSearch.class);
				try{
					startActivity(intent);
					finish();
				}catch(Exception e){}
			}
			break;
			case R.id.BTN_MENU_4:
			{
				Intent intent = new Intent(this,ViewRace.class);
				try{
					startActivity(intent);
					finish();
				}catch(Exception e){}
			}
			break;
			case R.id.BTN_MENU_5:
			{
				Intent intent = new Intent(this,ViewNews.class);
				try{
					startActivity(intent);
					finish();
				}catch(Exception e){}
			}
			break;
			default:
				break;
			}
		}
		catch(Exception e)
		{}
	}
	//实现按下手机的返回键
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)   
    {   
    	boolean bRet=false;
        // Build.VERSION.SDK is a string and must be parsed. Before ECLAIR the platform does not
        // call onBackPressed, so a first Back press calls it here and the event is reported as
        // handled.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR  
                && keyCode == KeyEvent.KEYCODE_BACK  
                && event.getRepeatCount() == 0)   
        {   
            // Take care of calling this method on earlier versions of   
            // the platform where it doesn't exist.   
            onBackPressed();   
            bRet=true;
        }else bRet=super.onKeyDown(keyCode, event);   
        
        return bRet;   
    }   
	//实现返回函数   
    @Override  
    public void onBackPressed()   
    {    
       exitApp(true);
    }
	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData)
	{
		switch(MSG_ID)
		{
		case 1006:
			showVodList(msgData);
			break;
		case 1007:
			showImg(msgData);
			break;
		default:
			break;
		}
		// Always returns false, whether the ID is handled or not.
		return false;
	}
	//列表Item点击
	public void onItemClick(AdapterView<?> parent, View view,int position, long id)
	{
        ListView listView=(ListView)findViewById(R.id.ID_LIST);
        AdapterList adapterList=(AdapterList)listView.getAdapter();
        Bundle bdItem=(Bundle)adapterList.getItem(position);
        
		String szUri=bdItem.getString("vod_uri");
		// Rows with an empty vod_uri do nothing when clicked. The player gets an empty title and
		// the URI under "url".
		if (szUri.length()>0)
		{
			Intent myIntent = new Intent(this, Player4Activity.class);
			myIntent.putExtra("title", "");
			myIntent.putExtra("url", szUri);
			startActivity(myIntent);
		}
	}
	//菜单
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    // Item IDs 257 to 262 are matched in onOptionsItemSelected. ID 262 is added third, so the
	    // menu order differs from the ID order.
	    menu.add(0, 257, 0, "个人信息");
	    menu.add(0, 258, 0, "网络设置");
	    menu.add(0, 262, 0, "意见反馈");
	    menu.add(0, 259, 0, "帮助");
	    menu.add(0, 260, 0, "关于");
	    menu.add(0, 261, 0, "退出");
	    
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    switch (item.getItemId()) 
	    {
		case 257:
		{
			Intent intent = new Intent(this,ViewPersonInfo.class);
			startActivity(intent);
		}
		break;
	    case 258:
	    {
	    	// Opens the system Wi-Fi settings screen instead of a screen in this app.
	    	Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);     
			startActivity(intent);  
	    }
	    break;
	    case 261:
	    	exitApp(true);
	        break;
	    case 259:
	    {
			Intent intent = new Intent(this,ViewAbout.class);
			// Help (259) and About (260) open the same ViewAbout screen and differ only in the
			// "type" extra, 1 or 2.
			intent.putExtra("type", 1);
			startActivity(intent);
	    }
	    break;
	    case 260:
	    {
			Intent intent = new Intent(this,ViewAbout.class);
			intent.putExtra("type", 2);
			startActivity(intent);
	    }
    	break;	    
		case 262:
		{
			Intent intent = new Intent(this,ViewSuggest.class);
			startActivity(intent);
		}
		break;
	    default:
	        break;
	    }
	    
	    // Returns false even for handled items.
	    return false;
	}
}
