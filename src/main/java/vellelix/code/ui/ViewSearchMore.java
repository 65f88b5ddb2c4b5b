/*
 * Shows the results of a keyword search as a paged list, loads row thumbnails one after another,
 * and starts playback for a chosen row. onCreate queues a 1015 request through Manager. Replies
 * with ID 1015 or 1030 go to showVodList, which appends the rows, adds a trailing MORE row when
 * next_page is set, and asks for the first missing image under 1007. Each image reply (1007 or
 * 1033) goes to showImg, which stores the bytes in the row at m_nImgLoadIndex and then requests
 * the next row's image. A row click walks through 1051, 1052 and 1060 before the player is
 * launched.
 */
package vellelix.code.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

import com.lanvezo.player.SysPlayer;

import java.io.ByteArrayInputStream;

public class ViewSearchMore extends BroadcastActivity implements View.OnClickListener,IAdapterList,AdapterView.OnItemClickListener {
	/**
	 * Row kinds, stored under ITEM_TYPE in each row bundle: INFO for a search result and MORE for
	 * the trailing load-more row.
	 */
	private final int ITEM_TYPE_INFO = 0;
	private final int ITEM_TYPE_MORE = 1;
	private ProgressDialog m_prgrssDlg = null;
	/**
	 * Number of the last page shown; the request from onCreate (page 1) carries no page_no.
	 */
	private int m_nNowPage = 1;
	/**
	 * Row whose image is requested or due next; showImg writes the reply into this row, and when
	 * the chain runs out it is left equal to the row count, which showVodList checks for.
	 */
	private int m_nImgLoadIndex = 0;
	/**
	 * Time of the last accepted row click; onItemClick ignores clicks that come less than 1000 ms
	 * after it.
	 */
	private long lastPauseTime=0;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.search_more);
		
		final ListView listView = (ListView)findViewById(R.id.ID_LIST);  
		// This activity is passed as the IAdapterList, so its onItemChanged builds each row view.
		final AdapterList adapter_list = new AdapterList(this,2);  
		listView.setAdapter(adapter_list);
		listView.setOnItemClickListener(this);
		listView.setSelector(R.drawable.vod_body_focused);
		final TextView txt = ((TextView)findViewById(R.id.ID_TXT_TITLE));		
    	String szKeyword = getIntent().getStringExtra("keyword");
    	txt.setText("\u5173\u952e\u8bcd:");
    	txt.append(szKeyword);	
    	// The dialog can be cancelled and is dismissed by showVodList when the reply arrives.
    	m_prgrssDlg = ProgressDialog.show(this, "\u767e\u89c6\u901aNBA", "\u6b63\u5728\u8fde\u7f51...", true, true);
		m_prgrssDlg.setIcon(R.drawable.icon);
		m_prgrssDlg.show();
	
		findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
				
		try
		{
			// The first request carries only the keyword; page_no is added by later MORE clicks.
			Message msg = m_hMsgHandle.obtainMessage(1015);
			msg.getData().putString("keyword",szKeyword);	
			Manager._GetObject().pushData(msg);				
		}catch (Exception e){}		
	}
	/**
	 * Appends one page of results. Items are read from BUNDLE_ITEM_0, BUNDLE_ITEM_1 and so on
	 * until the first missing key, so the numbering must have no gaps.
	 */
	private void showVodList(Bundle bundle)
	{
		try
		{
			ListView list = (ListView)findViewById(R.id.ID_LIST);
			AdapterList adapter = (AdapterList)list.getAdapter();
			String szImgUri ="";
			boolean bNeedLoad=false;
			m_prgrssDlg.dismiss();						
			if (adapter.getCount() > 0)
			{
				// The image chain has already passed the end, so it steps back one row and
				// restarts. For example, with 10 rows including MORE and an index of 10, the index
				// becomes 9, the MORE row at 9 is removed, and the first new row lands at 9. If
				// the index is still inside the list, the running chain simply continues into the
				// new rows.
				if (m_nImgLoadIndex>=adapter.getCount())
				{
					m_nImgLoadIndex--;
					bNeedLoad=true;
				}
				// The old MORE row is dropped so that the new one, if any, stays last.
				if(ITEM_TYPE_MORE == ((Bundle)adapter.getItem(adapter.getCount()-1)).getInt("ITEM_TYPE"))
				{
					adapter.removeItem(adapter.getCount()-1);
				}
			}
			else
			{
				// Empty list: this is the first page, so loading starts at row 0.
				m_nImgLoadIndex = 0;
				bNeedLoad=true;
			}
						
			int nIndex=0;
			for (Bundle bdItem=null;null!=(bdItem=bundle.getBundle("BUNDLE_ITEM_"+nIndex));nIndex++)
			{
				bdItem.putInt("ITEM_TYPE", ITEM_TYPE_INFO);
				adapter.addItem(bdItem);		
			}	
			// The MORE row holds only its ITEM_TYPE, with no title or image.
			if (bundle.getBoolean("next_page"))
			{
				Bundle bdItem = new Bundle();		
				bdItem.putInt("ITEM_TYPE", ITEM_TYPE_MORE);
				adapter.addItem(bdItem);
			}
			adapter.notifyDataSetChanged();
			
			// Moves to the first INFO row at or after the index, skipping MORE rows. The loop runs
			// only when a new chain must be started.
			while((m_nImgLoadIndex<adapter.getCount()) && bNeedLoad)
			{
				Bundle bdItem = (Bundle)adapter.getItem(m_nImgLoadIndex);
				 if (ITEM_TYPE_INFO==bdItem.getInt("ITEM_TYPE",ITEM_TYPE_INFO) && (szImgUri.length()==0))
				 {	
					 if(bNeedLoad)
					 {
						 szImgUri = bdItem.getString("img_uri");	
						 break;
					 }										
				 }
				 else
				 {
					 m_nImgLoadIndex++;
				 }
			}
			if(szImgUri.length()!=0)
			{
				Message msg = m_hMsgHandle.obtainMessage(1007);	
				Bundle bdMsg= msg.getData();
				bdMsg.putString("uri", szImgUri);
				// load_id carries the row index, but showImg matches the reply by uri against the
				// row at m_nImgLoadIndex.
				bdMsg.putInt("load_id", m_nImgLoadIndex);
				Manager._GetObject().pushData(msg);
			}			
		}catch(Exception e){Log.i("MY_LOG_INFO", "ViewSearchMore.showVodList() Exp:"+e.getMessage());}	
	}
	/**
	 * Stores the bytes only when the reply's uri equals the current row's img_uri, so a reply for
	 * another row is dropped. The index still advances in either case.
	 */
	private void showImg(Bundle bundle)
	{
		try
		{
			final ListView listView = (ListView)findViewById(R.id.ID_LIST);
			final AdapterList adapterList =  (AdapterList)listView.getAdapter();
			String szUri = bundle.getString("uri");
			Bundle bdItem = (Bundle)adapterList.getItem(m_nImgLoadIndex);	
			if (szUri != null && szUri.equals(bdItem.getString("img_uri")))
			{
				bdItem.putByteArray("img_draw", bundle.getByteArray("img_draw"));
				adapterList.notifyDataSetChanged();
			}		
			szUri="";
			m_nImgLoadIndex++;
			while (m_nImgLoadIndex<adapterList.getCount())
			{
				bdItem = (Bundle)adapterList.getItem(m_nImgLoadIndex);
				 // Unlike showVodList, this scan also skips INFO rows that have no img_uri.
				 if (ITEM_TYPE_INFO==bdItem.getInt("ITEM_TYPE",ITEM_TYPE_INFO) && (szUri.length()==0) && (bdItem.getString("img_uri")!=null))
				 {
					 szUri = bdItem.getString("img_uri");	
					 break;
				 }
				 else
				 {
					 m_nImgLoadIndex++;
				 }
			 }				
			// When no row is left, the index ends equal to the row count and no request is sent.
			if(szUri.length()!=0)
			{
				Message msg = m_hMsgHandle.obtainMessage(1007);	
				bdItem = msg.getData();
				bdItem.putString("uri", szUri);
				bdItem.putInt("load_id", m_nImgLoadIndex);
				Manager._GetObject().pushData(msg);
			}					
		}catch (Exception e){}
	}
	 /**
	  * Routes replies by message ID and returns false in every case. Playback is a chain: a 1051
	  * reply without user_code opens login, otherwise its data goes out again as 1052. A 1052
	  * reply whose time_left is missing or "0" opens the purchase screen, otherwise it goes out as
	  * 1060. A 1060 reply launches the player.
	  */
	 public boolean onHandleMessage(final int MSG_ID,final Bundle msgData)
	 {		 	  
		 switch(MSG_ID)
		 {
		 	case 1007:
		 	case 1033:
		 		showImg(msgData);
		 		break;
		 	case 1015:
		 	case 1030:
		 		showVodList(msgData);
		 		break;
		 	case 1051:
		 		String usercode = msgData.getString("user_code");
		 		if(usercode==null)
		 		{
		 			Intent intent = new Intent(this,ViewLogin.class);
		 			startActivity(intent);
		 		}
		 		else
		 		{
		 			Message msg = m_hMsgHandle.obtainMessage(1052);	
					msg.setData(msgData);
					Manager._GetObject().pushData(msg);	
		 		}
		 		break;
		 	case 1052:
		 		String timeleft = msgData.getString("time_left");
		 		if(timeleft == null || timeleft.equals("0"))
		 		{
		 			Intent intent = new Intent(this,ViewBuyCard.class);
		 			startActivity(intent);	 		
		 		}
		 		else
		 		{
		 			Log.i("MY_LOG_INFO","ViewLive is play live now");
					Message msg = m_hMsgHandle.obtainMessage(1060);	
					msg.setData(msgData);
					Manager._GetObject().pushData(msg);	
		 		}		 		
		 		break;
			case 1060:	
				//获得启动哪个视频播放器
				String play = Manager._GetObject().m_datas._isSysPlayer;
				// Only the first item of the reply is used.
				Bundle bdItem = msgData.getBundle("BUNDLE_ITEM_0");	
				//视频的网络路径
				String url = bdItem.getString("url");
				Intent myIntent = new Intent(this, SysPlayer.class);
				myIntent.putExtra("title", "");
                myIntent.putExtra("url", url);
                // flag is 1 when _isSysPlayer is "1" and 0 for anything else, including null.
                if("1".equals(play))
                {
                	myIntent.putExtra("flag", 1);
                }
                else
                {
                	myIntent.putExtra("flag", 0);
                }
                // A reply without a url launches nothing.
                if(url != null)
                {
                	//启动系统播放器
                	startActivityForResult(myIntent,0);
                }
                break;
		 }
		 return false;
	 }
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.ID_BTN_RETURN:
				finish();
				break;
		}}	
	public View onItemChanged(int position,View convertView,ViewGroup parent) 
	{
		return showListItem(position,convertView);
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{ 
		// Debounce: with an accepted click at 5000 ms, a click at 5600 is ignored and one at 6000
		// is accepted.
		long time=System.currentTimeMillis();
  if(time-lastPauseTime>=1000)
   {
  lastPauseTime=time;
		
    try
    {
   	 final AdapterList adapter = (AdapterList)parent.getAdapter();
		if(ITEM_TYPE_MORE==adapter.getItemViewType(position))
		{
			m_prgrssDlg = ProgressDialog.show(this, "\u767e\u89c6\u901aNBA", "\u6b63\u5728\u8fde\u7f51...", true, true);
			m_prgrssDlg.setIcon(R.drawable.icon);
			m_prgrssDlg.show();		
			Message msg = m_hMsgHandle.obtainMessage(1015);	
			Bundle bundle = msg.getData();
			// Sends the page after the last one shown, so the first MORE click sends 2.
			bundle.putInt("page_no", ++m_nNowPage);	
			bundle.putString("keyword", getIntent().getStringExtra("keyword"));
			Manager._GetObject().pushData(msg);	
		}
		else
		{	
			// A result row: its contentId, packageId and channelId are forwarded, and absent ids
			// are left out of the message.
			ListView listView = (ListView)findViewById(R.id.ID_LIST);
			AdapterList adapterList =  (AdapterList)listView.getAdapter();
			Bundle bdItem = (Bundle)adapterList.getItem(position);	
			String url = bdItem.getString("contentId");
			String packageId =bdItem.getString("packageId");
			String channelId =bdItem.getString("channelId");
			Message msg;
            // Rows with a packageId other than "0" go through the 1051 user-code check; free rows go
            // straight to playback (1060).
            if(packageId != null && !packageId.equals("0"))
            {
            	msg = m_hMsgHandle.obtainMessage(1051);	
            }
            else
            {
            	msg = m_hMsgHandle.obtainMessage(1060);	
            }			
			Bundle bd = msg.getData();
			bd.putString("videotype", "Vod");
			bd.putString("contentId", url);
			if(packageId != null)
			{
				bd.putString("packageId", packageId);
			}
			if(channelId != null)
			{
				bd.putString("channelId", channelId);
			}
			Manager._GetObject().pushData(msg);	
		}
    }catch (Exception e){}
   }
}
	/**
	 * Builds or refills a row view. An INFO view is inflated only when none is passed in, and its
	 * image box is sized to the default image's intrinsic width and one pixel less than its
	 * height.
	 */
	private View showListItem(int nPosition,View viewItem)
	{
		final ListView list = (ListView)findViewById(R.id.ID_LIST);  
		final AdapterList adapter = (AdapterList)list.getAdapter();
		Bundle bdItem = (Bundle)adapter.getItem(nPosition);
		final LayoutInflater inflater = LayoutInflater.from(this);
		switch(bdItem.getInt("ITEM_TYPE"))
		{
			case ITEM_TYPE_INFO:
				{
					Drawable myDraw;
					if(viewItem==null)
					{
						viewItem = inflater.inflate(R.layout.item_vedio, null,false);
						final ImageView img = (ImageView)viewItem.findViewById(R.id.ID_IMG);
						myDraw = getResources().getDrawable(R.drawable.vedio_list_item_default);		   
						ViewGroup.LayoutParams paramLay = img.getLayoutParams();			
						paramLay.width=myDraw.getIntrinsicWidth();
						paramLay.height=myDraw.getIntrinsicHeight()-1;	
					}		
					String temp;
					byte buf[]=bdItem.getByteArray("img_draw");
					final ImageView img = (ImageView)viewItem.findViewById(R.id.ID_IMG);
					// Until an image arrives, the default image is shown.
					if(buf!=null)
					{
						// Decodes the stored bytes on every bind; the bytes are kept, not the
						// decoded drawable.
						myDraw = Drawable.createFromStream(new ByteArrayInputStream(buf), "src");	
						img.setBackgroundDrawable(myDraw);	
					}	
					else
					{
						img.setBackgroundResource(R.drawable.vedio_list_item_default);
					}
					final TextView txt = ((TextView)viewItem.findViewById(R.id.ID_TXT_TITLE));
					txt.setText(bdItem.getString("info"));	
					final TextView txt1= (TextView)viewItem.findViewById(R.id.ID_TXT_TIME);
					txt1.setText(bdItem.getString("date"));
					// The second line reads date, a tab, then time_len; time_len is omitted when
					// absent.
					txt1.append("\t");
					temp=bdItem.getString("time_len");
					if(temp!=null)
					{
						txt1.append(temp);
					}		
				break;
				}
			case ITEM_TYPE_MORE:
				if(viewItem==null)
				{
					// The MORE row is a plain ImageView; a passed-in view is returned unchanged.
					final ImageView img = new ImageView(this);
					img.setBackgroundResource(R.drawable.more_list);
					viewItem = img;
				}
				break;
			default:
				break;
		}
		return viewItem;
	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (null != data)
		{
			data.getStringExtra("ip");
		}
		if (1 == resultCode)
		{
			AlertDialog.Builder dlgBuilder =new AlertDialog.Builder(this);
	    	dlgBuilder.setTitle("\u767e\u89c6\u901aNBA");
	    	dlgBuilder.setIcon(R.drawable.icon);	    	
	    	dlgBuilder.setMessage("\u670d\u52a1\u5668\u8fde\u63a5\u5f02\u5e38!\u53d1\u9001\u9519\u8bef\u6d88\u606f");
	    	dlgBuilder.setPositiveButton("\u786e\u5b9a", 
	    			new DialogInterface.OnClickListener() 
	    		{
	         		public void onClick(DialogInterface dialog,int which)
	         		{
	                }
	            });
	    	dlgBuilder.setNegativeButton("\u53d6\u6d88", 
	    			new DialogInterface.OnClickListener() 
	    		{
	         		public void onClick(DialogInterface dialog,int which)
	         		{
	                }
	            });   	
	    	final AlertDialog msgDlg = dlgBuilder.create();
	    	msgDlg.show();
		}
		else if (2 == resultCode)
		{
			AlertDialog.Builder dlgBuilder =new AlertDialog.Builder(this);
	    	dlgBuilder.setTitle("\u767e\u89c6\u901aNBA");
	    	dlgBuilder.setIcon(R.drawable.icon);
	    	dlgBuilder.setMessage("\u63a5\u6536\u6570\u636e\u8d85\u65f6!\u53d1\u9001\u9519\u8bef\u6d88\u606f");

	    	dlgBuilder.setPositiveButton("\u786e\u5b9a",
	    			new DialogInterface.OnClickListener() 
	    		{
	         		public void onClick(DialogInterface dialog,int which)
	         		{
	                }
	            });
	    	dlgBuilder.setNegativeButton("\u53d6\u6d88", 
	    			new DialogInterface.OnClickListener() 
	    		{
	         		public void onClick(DialogInterface dialog,int which)
	         		{
	                }
	            }); 
	    	final AlertDialog msgDlg = dlgBuilder.create();
	    	msgDlg.show();
		}
	}
}
