/*
 * Shows a paged list of news items in a ListView backed by AdapterList, asking Manager for pages
 * and for item images through pushed messages. onCreate sizes the menu buttons, sets up the list,
 * shows a progress dialog and pushes message 1018. onHandleMessage sends page replies (1018, 1020)
 * to showNewsList and image replies (1007, 1033) to showImg. Images load one at a time:
 * m_nImgLoadIndex marks the pending item, and each reply moves it to the next info item that has
 * an img_uri and pushes another 1007. A trailing more item requests page m_nNextPage, and read ids
 * returned from ViewWebPage are pushed as 1036 and mark items as read.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class ViewNews extends BroadcastActivity 
								implements View.OnClickListener, IAdapterList, AdapterView.OnItemClickListener  {
	private ImageView img_read;
	/**
	 * Values stored under ITEM_TYPE in each item bundle; showImg and showNewsList test info items
	 * against the literal 0.
	 */
	private final int ITEM_TYPE_INFO=0;
	private final int ITEM_TYPE_MORE=1;		
	/**
	 * Created again by onCreate and by each more-item click, and dismissed by showNewsList when
	 * the page reply arrives.
	 */
	private ProgressDialog m_prgrssDlg=null;
	/**
	 * Adapter position whose image request is pending; it equals the item count once every image
	 * has been requested.
	 */
	private int m_nImgLoadIndex=0;	
	/**
	 * Page number sent with the next 1020 request; the first reply that sets next_page raises it
	 * to 2, so the first more click asks for page 2.
	 */
	private int m_nNextPage=1;
	
	/**
	 * Sizes the five menu buttons and wires their clicks. With a 480 pixel screen and a 120x60
	 * drawable, each button becomes 96 wide and 60*96/120 = 48 high; the multiplication comes
	 * before the division so integer rounding loses less.
	 */
	private void setMenuBtnSize() {
		Button btn;
		RelativeLayout.LayoutParams param_lay;
		final Drawable drw=getResources().getDrawable(R.drawable.btn_menu_live);		
		final int BTN_OLD_W=drw.getIntrinsicWidth(), BTN_OLD_H=drw.getIntrinsicHeight();
		// Each menu button takes a fifth of the screen width, keeping the drawable's aspect ratio
		final int BTN_N_W=SCREEN_W/5, BTN_N_H=BTN_OLD_H*BTN_N_W/BTN_OLD_W;
		
		btn=(Button)findViewById(R.id.ID_BTN_VEDIO);
		param_lay=(RelativeLayout.LayoutParams)btn.getLayoutParams();
		// A button without layout params gets new ones; otherwise the existing params are edited
		// in place.
		if (null==param_lay) {
			param_lay=new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
			btn.setLayoutParams(param_lay);
		}
		else {
			param_lay.width=BTN_N_W;
			param_lay.height=BTN_N_H;
		}
		btn.setOnClickListener(this);
		
		btn=(Button)findViewById(R.id.ID_BTN_LIVE);
		param_lay=(RelativeLayout.LayoutParams)btn.getLayoutParams();
		if (null==param_lay) {
			param_lay=new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
			btn.setLayoutParams(param_lay);
		}
		else {
			param_lay.width=BTN_N_W;
			param_lay.height=BTN_N_H;
		}
		btn.setOnClickListener(this);
		
		btn=(Button)findViewById(R.id.ID_BTN_MORE);
		param_lay=(RelativeLayout.LayoutParams)btn.getLayoutParams();
		if (null==param_lay) {
			param_lay=new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
			btn.setLayoutParams(param_lay);
		}
		else {
			param_lay.width=BTN_N_W;
			param_lay.height=BTN_N_H;
		}
		btn.setOnClickListener(this);
		
		btn=(Button)findViewById(R.id.ID_BTN_NEWS);
		param_lay=(RelativeLayout.LayoutParams)btn.getLayoutParams();
		if (null==param_lay) {
			param_lay=new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
			btn.setLayoutParams(param_lay);
		}
		else {
			param_lay.width=BTN_N_W;
			param_lay.height=BTN_N_H;
		}
		// The news button is disabled and gets no listener, so onClick has no case for it.
		btn.setEnabled(false);
		
		btn=(Button)findViewById(R.id.ID_BTN_SEARCH);
		param_lay=(RelativeLayout.LayoutParams)btn.getLayoutParams();
		if (null==param_lay) {
			param_lay=new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
			btn.setLayoutParams(param_lay);
		}
		else {
			param_lay.width=BTN_N_W;
			param_lay.height=BTN_N_H;
		}
		btn.setOnClickListener(this);
	}
	
	/**
	 * Stores image bytes from msgData into the pending item, then requests the next image. The
	 * bytes are kept only when the reply's uri matches that item's img_uri, so a reply meant for
	 * another item is dropped but the index still advances. Any exception is swallowed and no
	 * further request is pushed.
	 */
	private void showImg(Bundle msgData) {
		try {
			final ListView listView=(ListView)findViewById(R.id.ID_LIST);
			final AdapterList adapter_list=(AdapterList)listView.getAdapter();
			String szUri;
			Bundle bdItem;
			
			szUri=msgData.getString("uri");
			
			bdItem=(Bundle)adapter_list.getItem(m_nImgLoadIndex);
			if (szUri.equals(bdItem.getString("img_uri"))) {
				bdItem.putByteArray("img_draw", msgData.getByteArray("img_draw"));
				adapter_list.notifyDataSetChanged();
			}
			
			// Look for the next info item that has an image to load
			m_nImgLoadIndex++; szUri="";
			while (m_nImgLoadIndex<adapter_list.getCount()) {				
				bdItem=(Bundle)adapter_list.getItem(m_nImgLoadIndex);
				if (bdItem.getInt("ITEM_TYPE", 0)==0) {
					szUri=bdItem.getString("img_uri");
				}
				
				// For items [0: has uri, 1: no uri, 2: has uri], a reply for item 0 skips item 1
				// and stops at 2; a null img_uri is covered by the null check.
				if (szUri!=null && szUri.length()>0) {
					break;
				}
				m_nImgLoadIndex++;
			}			
			
			// When the scan runs past the end, no request is sent and the index is left equal to
			// the count, which showNewsList reads as finished loading.
			if (szUri!=null && szUri.length()!=0) {
				// The reply comes back through onHandleMessage as 1007 or 1033 and lands in
				// showImg again.
				final Message msg=m_hMsgHandle.obtainMessage(1007);
				bdItem=msg.getData();
				bdItem.putString("uri", szUri);
				bdItem.putInt("load_id", m_nImgLoadIndex);
				Manager._GetObject().pushData(msg);	
			}
		}
		catch(Exception e) {
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.information);
		try {
			setMenuBtnSize();
						
			final ListView listView=(ListView)findViewById(R.id.ID_LIST);
			final AdapterList adapter_list=new AdapterList(this, 2);
			
			listView.setAdapter(adapter_list);
			listView.setSelector(R.drawable.vod_body_focused);
			listView.setOnItemClickListener(this);
			// The dialog is cancelable, and showNewsList dismisses it when the reply arrives.
			m_prgrssDlg=ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
			m_prgrssDlg.setIcon(R.drawable.icon);
			m_prgrssDlg.show();
			
			final Message msg=m_hMsgHandle.obtainMessage(1018);		
			Manager._GetObject().pushData(msg);
		}
		catch(Exception e) {
			
		}
	}
	
	/**
	 * Appends one page of items from a 1018 or 1020 reply. A state of 1 dismisses the dialog,
	 * shows the network error and throws so the catch skips every list change.
	 */
	private void showNewsList(Bundle msgData) {
		try {
			if (1==msgData.getInt("state", 0)) {
				m_prgrssDlg.dismiss();
				showNetworkErr(this, false);
				throw new Exception("netwrok error");
			}
			
			final ListView listView=(ListView)findViewById(R.id.ID_LIST);
			final AdapterList adapter_list=(AdapterList)listView.getAdapter();
			boolean bNextUri=msgData.getBoolean("next_page", false);
			String szImgUri="";
			boolean bNeedLoad=false;			
						
			// Example: 10 info items plus the more item give a count of 11; a finished index of 11
			// drops to 10, the more item is removed, and the first new item lands at 10, where the
			// scan restarts. While loading is still running, the pending chain walks into the new
			// items by itself.
			if (adapter_list.getCount()>0) {
				if (m_nImgLoadIndex>=adapter_list.getCount()) {
					m_nImgLoadIndex--;
					bNeedLoad=true;
				}				
				// Drop the trailing "more" item before appending the next page
				adapter_list.removeItem(adapter_list.getCount()-1);
			}		
			else {
				// First page: the scan starts at the top.
				m_nImgLoadIndex=0;
				bNeedLoad=true;
			}			
			
			// Items arrive as BUNDLE_ITEM_0, BUNDLE_ITEM_1 and onward; reading stops at the first
			// missing index.
			for (int i=0;;i++){
				Bundle bdItem=msgData.getBundle("BUNDLE_ITEM_"+i);
				
				if (bdItem==null) {
					break;
				}
				
				bdItem.putInt("ITEM_TYPE", ITEM_TYPE_INFO);
				adapter_list.addItem(bdItem);
			}	
			
			// A more item is appended only when the server reports a next page.
			if (bNextUri) {
				Bundle bdItem=new Bundle();
				bdItem.putInt("ITEM_TYPE", ITEM_TYPE_MORE);
				adapter_list.addItem(bdItem);
				m_nNextPage++;
			}

			adapter_list.notifyDataSetChanged();			
			m_prgrssDlg.dismiss();			

			// Restarts the image chain with the same search that showImg uses.
			if (bNeedLoad) {
				while (m_nImgLoadIndex<adapter_list.getCount()) {				
					Bundle bdItem=(Bundle)adapter_list.getItem(m_nImgLoadIndex);
					if (bdItem.getInt("ITEM_TYPE", 0)==0) {
						szImgUri=bdItem.getString("img_uri");
					}
					
					if (szImgUri!=null && szImgUri.length()>0) {
						break;
					}
					m_nImgLoadIndex++;
				}
				
				if (szImgUri!=null && szImgUri.length()>0) {					
					final Message msg=m_hMsgHandle.obtainMessage(1007);
					Bundle bdItem=msg.getData();
					bdItem.putString("uri", szImgUri);
					bdItem.putInt("load_id", m_nImgLoadIndex);
					Manager._GetObject().pushData(msg);
				}
			}
		}
		catch(Exception e) {
			Log.i("MY_LOG_INFO", "ViewNews.showNewsList() Exp:"+e.getMessage());
		}
	}
	
	/**
	 * Sets isReaded on every item whose id is in arrInfos, comparing each item with each id. A
	 * more item has no id, so getInt gives 0 for it.
	 */
	private void setReadInfos(ArrayList<Integer> arrInfos) {
		final int LIST_COUNT, READ_COUNT;
		final ListView list=(ListView)findViewById(R.id.ID_LIST);
		final AdapterList adapter=(AdapterList)list.getAdapter();
		LIST_COUNT=adapter.getCount();
		READ_COUNT=arrInfos.size();
		
		for (int nIndex=0;nIndex<LIST_COUNT;nIndex++) {
			final Bundle bdItem=(Bundle)adapter.getItem(nIndex);
			final int nID=bdItem.getInt("id");
			
			for (int nArrIndex=0;nArrIndex<READ_COUNT;nArrIndex++) {
				if (nID==arrInfos.get(nArrIndex)) {
					bdItem.putBoolean("isReaded", true);
					break;
				}
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Only result code 1 is handled, whatever the request code. The read ids go to Manager as 1036
	 * and are also applied to the list at once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("MY_LOG_INFO", "ViewNews.onActivityResult() REQ="+requestCode+" RES="+resultCode);
		Message msg;
		switch (resultCode) {
			case 1:
				ArrayList<Integer> arrInfos=data.getIntegerArrayListExtra("info_readed");
				msg=m_hMsgHandle.obtainMessage(1036);
				msg.getData().putIntegerArrayList("info_readed", arrInfos);
				Manager._GetObject().pushData(msg);
				setReadInfos(arrInfos);
				break;
			default:
		}
	}

	/**
	 * Builds the row view for a position, reusing convertView when given. A new info row has its
	 * image sized to the default drawable's intrinsic size. The image bytes are decoded on every
	 * bind, and an item without bytes hides its image view but keeps the space.
	 */
	public View onItemChanged(int position, View convertView, ViewGroup parent) {		
		final ListView listView=(ListView)findViewById(R.id.ID_LIST);
		final AdapterList adapterList=(AdapterList)listView.getAdapter();
		final Bundle bundle=(Bundle)adapterList.getItem(position);
		
		final LayoutInflater inflater=LayoutInflater.from(this);
		
		switch (bundle.getInt("ITEM_TYPE")) {
			case ITEM_TYPE_INFO:	
				final Drawable myDraw;								
				if (convertView==null) {
					convertView=inflater.inflate(R.layout.item_info, null, false);
					ImageView img=(ImageView)convertView.findViewById(R.id.ID_IMG);
					myDraw=getResources().getDrawable(R.drawable.info_img_default);
					ViewGroup.LayoutParams paramLay=img.getLayoutParams();					
					paramLay.width=myDraw.getIntrinsicWidth();
					paramLay.height=myDraw.getIntrinsicHeight();					
				}
				
				final byte[] buf=bundle.getByteArray("img_draw");							
				ImageView img=(ImageView)convertView.findViewById(R.id.ID_IMG);
				if (buf!=null) {
					final Drawable drw=Drawable.createFromStream(new ByteArrayInputStream(buf), "src"); 
					img.setVisibility(View.VISIBLE);
					img.setBackgroundDrawable(drw);
				}
				else {
					img.setVisibility(View.INVISIBLE);
				}
				
				TextView txt=(TextView)convertView.findViewById(R.id.ID_TXT_TITLE);
				ImageView im=(ImageView)convertView.findViewById(R.id.ID_IMG_READ);
				// The read marker shows until setReadInfos marks the item.
				if (bundle.getBoolean("isReaded", false)) {
					im.setVisibility(View.INVISIBLE);
				}
				else {
					im.setVisibility(View.VISIBLE);
				}				
				txt.setText(bundle.getString("title"));
				txt=(TextView)convertView.findViewById(R.id.ID_TXT_TIME);
				txt.setText("发布时间:"+bundle.getString("publishtime"));				
				break;
			// The more row is a single ImageView with the more_list background.
			case ITEM_TYPE_MORE:
				if (convertView==null) {
					img=new ImageView(this);
					img.setBackgroundResource(R.drawable.more_list);
					convertView=img;
				}				
				break;
		}
		
		return convertView;
	}

	/**
	 * Each menu choice starts its screen and finishes this one; exceptions are ignored.
	 */
	public void onClick(View v) {
		Intent intent;
		
		try {
			switch (v.getId()) {
				case R.id.ID_BTN_VEDIO:
					intent=new Intent(this, ViewVedios.class);
					startActivity(intent);
					this.finish();
					break;
				case R.id.ID_BTN_LIVE:
					intent=new Intent(this, ViewLive.class);
					startActivity(intent);
					this.finish();
					break;
				case R.id.ID_BTN_SEARCH:
					intent=new Intent(this, ViewSearch.class);
					startActivity(intent);
					this.finish();
					break;
				case R.id.ID_BTN_MORE:
					intent=new Intent(this, ViewMore.class);
					startActivity(intent);
					this.finish();
					break;
			}
		}
		catch(Exception e) {
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Older platforms have no onBackPressed(), so route the back key to it here
		if (Integer.parseInt(Build.VERSION.SDK) < 5 && 
	        keyCode == KeyEvent.KEYCODE_BACK && 
	        event.getRepeatCount() == 0) 
		{
			// A repeat count of 0 limits this to the first press of a held key.
			onBackPressed();
			return true;
	    }
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Back calls exitApp(true) instead of the default finish.
	 */
	@Override
	public void onBackPressed() {
		exitApp(true);
	}

	/**
	 * Returns false in every case, handled or not.
	 */
	public boolean onHandleMessage(int MSG_ID, Bundle msgData) {
		switch(MSG_ID) {
			case 1018:
			case 1020:
				showNewsList(msgData);
				break;
			case 1007:
			case 1033:
				showImg(msgData);
				break;
		}
		
		return false;
	}

	/**
	 * A more item shows the dialog and requests page m_nNextPage. An info item with a positive id
	 * opens ViewWebPage with request code 1, and its result comes back through onActivityResult.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			ListView listView=(ListView)findViewById(R.id.ID_LIST);
			AdapterList adapterList=(AdapterList)listView.getAdapter();
			Bundle bdItem=(Bundle)adapterList.getItem(position);
			
			if (ITEM_TYPE_MORE==bdItem.getInt("ITEM_TYPE")) {
				m_prgrssDlg=ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
				m_prgrssDlg.setIcon(R.drawable.icon);
				m_prgrssDlg.show();
				
				Message msg=m_hMsgHandle.obtainMessage(1020);
				Bundle bundle=msg.getData();
				bundle.putInt("page_no", m_nNextPage);
				Manager._GetObject().pushData(msg);
			}
			else {
				final int nID=bdItem.getInt("id");
				
				if (nID>0) {
					Intent intent = new Intent(this, ViewWebPage.class);
					intent.putExtra("id", nID);
					startActivityForResult(intent, 1);
				}
			}
		}
		catch(Exception e) {							
		}
	}
}
