/*
 * Drives a video screen that shows either a banner gallery with a stack of rows under it, or a
 * paged list, depending on which category tab is picked; the tabs themselves come from server
 * data. Each fetch is a Message obtained from m_hMsgHandle and handed to Manager through pushData,
 * and onHandleMessage sends each reply by message id to the setter for that view. Thumbnails load
 * one at a time: onShowImg stores or shows each image reply and then requests the next one, with
 * m_nLoadState choosing which view the chain walks. Clicks on rows or banners pass through a
 * paid-content check and a pay-option step before a player activity opens.
 */
package vellelix.code.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vellelix.code.Constants;
import vellelix.code.R;
import vellelix.code.alipay.AlixPayActivity;
import vellelix.code.kernel.Manager;

import com.baidu.mobstat.StatService;
import com.lanvezo.player.VPlayer;
import com.lanvezo.player.SysPlayer;
import com.lanvezo.client.view.CustomGallery;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * Activity that listens to its own buttons, list and gallery, and acts as the IAdapterList
 * callback that builds adapter views through onItemChanged.
 */
public class ViewVedios extends BroadcastActivity
	implements View.OnClickListener, 
			IAdapterList,
			AdapterView.OnItemClickListener, 
			AdapterView.OnItemSelectedListener
{
    /**
     * Base id for tab buttons: tab n gets id 16+n, so onClick can tell tab buttons from other
     * views by the offset of their id.
     */
    private final int VIEW_IDS = 0x10;
    /**
     * Base id for the rows stacked under the gallery: row n gets id 216+n. The ids form the BELOW
     * layout chain and let onShowImg find a row again.
     */
    private final int VIEW_G_LIST_IDS = 0xD8;
    /**
     * Values stored under "ITEM_TYPE" in each list bundle: 0 marks a video row, 1 the trailing
     * load-more row.
     */
    private final int ITEM_TYPE_INFO   = 0;
    private final int ITEM_TYPE_MORE   = 1;
    
    /**
     * Values for m_nLoadState, which tell onShowImg what the current image reply belongs to.
     * GALLERY walks the banners, GALLERY_END means the banners need no loading, G_LIST walks the
     * rows under the gallery, and LIST walks the paged list.
     */
    private final int LOAD_STATE = 0;
    private final int L_S_GALLERY = 1;
    private final int L_S_GALLERY_END = 2;
    private final int L_S_LIST = 3;
    private final int L_S_G_LIST = 4;
    
    /**
     * Time of the last accepted click. onClick and onItemClick both drop any click that comes less
     * than 1000 ms after it.
     */
    private long  lastPauseTime = 0;
    /**
     * Index of the option picked in the multi-option pay dialog. It is reset to 0 each time the
     * dialog is built, which matches the dialog's default checked item.
     */
    private int   mPayItem = 0;
    /**
     * The tab bundle stored on this button also gives the category id that onItemClick sends when
     * it loads more list pages.
     */
    private int   m_nLastTabBtn = 0;		//点上一次buttonid，当点钱lanmubutton的时候，要把上一次button设为可点

    /**
     * Index of the image being loaded. In gallery mode it is -1 until setBills picks the starting
     * banner; in list mode it is the adapter position of the row whose image was last requested.
     */
    private int   m_nImgLoadIndex  = -1;
    
    private int   m_nLoadState = 0;			// 记录当前加载部分
    
    /**
     * Set to 1 by switchGalleryList(false); each page request sends the current value and then
     * increments it.
     */
    private int   m_nPageNo = 1;			//记录VideoList 加载到第几页了
    
    /**
     * Progress dialog for the current fetch. A new one is shown for each fetch, and setBills or
     * setListInfo dismisses it when the data arrives.
     */
    private ProgressDialog m_prgrssDlg=null;
    			    
    /**
     * Default banner image, loaded in onCreate. getDrawable reads its intrinsic height as the base
     * banner height, so it must be set before any banner is drawn.
     */
    private Drawable m_bill_default = null;
    
    /**
     * 设置栏目按钮
     * @param bdMenu
     * void
     */
    private void setLanMu(Bundle bdMenu){
    	// Tabs are read from "BUNDLE_ITEM_0", "BUNDLE_ITEM_1" and so on until the first missing
    	// key, the same convention every setter here uses.
    	LinearLayout layLanMu = (LinearLayout)findViewById(R.id.ID_LAN_MU);
    	LayoutInflater inflater = this.getLayoutInflater();
    	
    	int nViewID;
    	int nIndex;
    	Button btn;
    	int nFirstID = -1;
    	
    	for(nIndex=0; ;nIndex++){
    		Bundle bdItem = bdMenu.getBundle("BUNDLE_ITEM_"+nIndex);
    		if(null == bdItem) break;
    		
    		// With attachToRoot true, inflate returns the parent, so the new button is looked up
    		// by its layout id. Earlier buttons have already been renamed to 16+n, which leaves
    		// the newly added button as the only view with that id.
    		inflater.inflate(R.layout.btn_lan_mu, layLanMu, true);
    		
    		btn = (Button)layLanMu.findViewById(R.id.ID_ITEM_BTN_LAN_MU);
    		btn.setText(bdItem.getString("name"));
			nViewID = nIndex+VIEW_IDS;
    		btn.setId(nViewID);
    		btn.setTag(bdItem);
    		btn.setOnClickListener(this);
    		// Each tab is a fifth of the screen width less 10 px: SCREEN_W 480 gives (480-10)/5 =
    		// 94.
    		btn.setWidth((SCREEN_W-10)/5);

    		// Only the first tab's server id is kept. It is sent below so the gallery screen opens
    		// with the first category's rows.
    		if(-1==nFirstID) nFirstID = bdItem.getInt("id");
    		// The first tab starts out selected, disabled and in dark red, which is the same look
    		// onClick gives a picked tab.
    		if(0 == nIndex){//设置默认选中
    			m_nLastTabBtn = nViewID;
    			btn.setEnabled(false);
    			btn.setTextColor(0xFF800000);
    		}
    	}
    	
    	// Gallery mode is built before the requests below are sent, so their replies find the
    	// gallery and the row container already in place.
    	switchGalleryList(true); //显示图片
    	
    	// Two requests follow: 1040 for the banners, handled by setBills, and 1041 with the first
    	// tab id for the rows under the gallery, handled by setGalleryListInfo.
    	Message msg = m_hMsgHandle.obtainMessage(1040);
    	Manager._GetObject().pushData(msg);
    	
    	msg = m_hMsgHandle.obtainMessage(1041);
    	Bundle bdMsg = msg.getData();
    	bdMsg.putInt("id", nFirstID);
    	
    	Manager._GetObject().pushData(msg);
    }
	
    /**
     * 设置广告图
     * @param bdBills
     * void
     */
    private void setBills(Bundle bdBills){
    	CustomGallery gallery = (CustomGallery)findViewById(R.id.ID_GALLERY);
		
    	GalleryAdapter adapter = new GalleryAdapter(this);
		
		String szImgUri = "";
		
		for(int nIndex=0; ; nIndex++){
			Bundle bdItem = bdBills.getBundle("BUNDLE_ITEM_"+nIndex);
			if(null==bdItem) break;
			
			// The first item reached while m_nImgLoadIndex is still negative and the outer bundle
			// holds no "img_draw" bytes becomes the start of the image chain. When items are
			// present, that is item 0.
			if(m_nImgLoadIndex<0 && bdBills.getByteArray("img_draw")==null){
				m_nImgLoadIndex = nIndex;
				szImgUri = bdItem.getString("img_uri");
			}
			adapter.addItem(bdItem);
			
		}
		gallery.setAdapter(adapter);
		
		int total = adapter.getRealSize(); 
		// The selection starts near the middle of a large position range so the banner can scroll
		// both ways, rounded down to a multiple of the real count so it opens on item 0. With 4
		// banners, 1073741823 % 4 = 3, giving position 1073741820. With no banners, the modulo
		// divides by zero and throws.
		gallery.setSelection((1073741823-1073741823%total));

		gallery.startAutoSlide();
		adapter.notifyDataSetChanged();//刷新图片
		
		//广告图没有加载图片，需要从服务端获取
		if(m_nImgLoadIndex == 0 || (szImgUri!=null && szImgUri.length()>0)){
			Message msg = m_hMsgHandle.obtainMessage(1007);
			Bundle bdMsg = msg.getData();
			bdMsg.putString("uri", szImgUri);
	    	bdMsg.putInt("load_id", m_nImgLoadIndex);
	    	Manager._GetObject().pushData(msg);
		}else{
			 // 广告图片无需加载
			 m_nLoadState = L_S_GALLERY_END;
		}
		
		// The progress dialog opened in onCreate or by a tab click closes once the banners arrive.
		m_prgrssDlg.dismiss();
    }
    
    
    /**
     * 设置视频图片列表
     * @param bdListInfo
     * void
     */
    private void setGalleryListInfo(Bundle bdListInfo){
    	RelativeLayout lay_rltv = (RelativeLayout)findViewById(R.id.ID_RLTV_LIST);
    	
		// ID_RLTV_LIST belongs to the gallery block, so a reply that arrives in list mode is
		// ignored.
		if(null == lay_rltv){
			return ;
		}
		Resources myRes = this.getResources();
		
		LayoutInflater inflater = this.getLayoutInflater();
		View viewItem = null;
		
		String szImgUri = "";
		int nLoadImgId = 0; // 需要加载图片的列表项索引
		for(int nIndex=0; ;nIndex++){
			Bundle bdItem=bdListInfo.getBundle("BUNDLE_ITEM_"+nIndex);
			if(null == bdItem)  break;
			
			String sourceType=bdItem.getString("sourceType");
			// A non-null sourceType other than "Video" gets a live layout; a null sourceType or
			// "Video" gets the video layout.
			if(sourceType!=null && !sourceType.equals("Video")){		//直播视频
				int type = bdItem.getInt("type");
				String delay= bdItem.getString("delay");
				
				boolean isDelay=false;
				if(delay!=null && delay.equals("1")) isDelay=true;
				
				// Types 1 and 2 use item_live2, which has the state label and the team background
				// set below; all other types use item_live.
				if(type==1 || type==2){
					viewItem = inflater.inflate(R.layout.item_live2, null,false);
				}else{
					viewItem = inflater.inflate(R.layout.item_live, null,false);
				}
				
				// Badge for games that have not ended. A missing packageId or "0" counts as free:
				// free and not delayed shows "free", free and delayed shows "free_delay", paid and
				// delayed shows "delay", and paid and not delayed hides the badge.
				if(type!=2){
					String packageId=bdItem.getString("packageId");
					if((packageId!=null&&!packageId.equals("0")) || isDelay){
						if((packageId==null||packageId.equals("0")) && isDelay){
							viewItem.findViewById(R.id.ID_IMG_FREE).setBackgroundResource(R.drawable.free_delay);
							viewItem.findViewById(R.id.ID_IMG_FREE).setVisibility(View.VISIBLE);
						}else if((packageId!=null&&!packageId.equals("0")) && isDelay){
							viewItem.findViewById(R.id.ID_IMG_FREE).setBackgroundResource(R.drawable.delay);
							viewItem.findViewById(R.id.ID_IMG_FREE).setVisibility(View.VISIBLE);
						}else{
							viewItem.findViewById(R.id.ID_IMG_FREE).setVisibility(View.INVISIBLE);
						}
					}else{
						viewItem.findViewById(R.id.ID_IMG_FREE).setBackgroundResource(R.drawable.free);
						viewItem.findViewById(R.id.ID_IMG_FREE).setVisibility(View.VISIBLE);
					}
				}
				
			}else{
				viewItem = inflater.inflate(R.layout.item_vedio, null,false);
			}

			// Ids 216, 217 and so on let each row sit BELOW the previous one and let onShowImg
			// find row n again by its id.
			viewItem.setId(nIndex+VIEW_G_LIST_IDS);
			viewItem.setTag(bdItem);
			viewItem.setOnClickListener(this);
			RelativeLayout.LayoutParams param_lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); //(int width, int height)
			if(0==nIndex){
				param_lay.addRule(RelativeLayout.BELOW, R.id.ID_GALLERY_LAYOUT);
			}else{
				param_lay.addRule(RelativeLayout.BELOW, nIndex+VIEW_G_LIST_IDS-1);
			}
			param_lay.topMargin = 2;
			
			
			lay_rltv.addView(viewItem, param_lay);
			
			// 直播视频
			if(sourceType!=null && !sourceType.equals("Video")){
				int nTmp =0;
				
				
				// TYPE picks the label: 1 is not yet played, 0 is live now in red, 2 is ended, 3
				// shows the info text in black, and 4 shows no game and no logos. Team names index
				// Constants.SHORT_NAME by "team_0" and "team_1".
				int TYPE = bdItem.getInt("type");
				if(4!=TYPE){
					ImageView img = (ImageView) viewItem.findViewById(R.id.ID_IMG_LOGO_0);
					// Logos are drawables named "logo_" plus the team number. getIdentifier
					// returns 0 when no drawable has that name, and a background resource of 0
					// leaves the logo blank.
					nTmp = myRes.getIdentifier("logo_" + bdItem.getInt("team_0"), "drawable", getPackageName());
					img.setBackgroundResource(nTmp);
					img = (ImageView) viewItem.findViewById(R.id.ID_IMG_LOGO_1);
					nTmp = myRes.getIdentifier("logo_" + bdItem.getInt("team_1"), "drawable", getPackageName());
					img.setBackgroundResource(nTmp);
				}
				
				TextView txt;
				switch(TYPE){
				case 1:
					txt = (TextView) viewItem.findViewById(R.id.ID_TXT_G_STATE);
					txt.setText("未赛");
					txt = (TextView) viewItem.findViewById(R.id.ID_TXT_TEAMS);
					txt.setBackgroundResource(R.drawable.team_bg);
					txt.setText(Constants.SHORT_NAME[bdItem.getInt("team_0")]);
					txt.append(" VS ");
					txt.append(Constants.SHORT_NAME[bdItem.getInt("team_1")]);
					
					txt = (TextView) viewItem.findViewById(R.id.ID_TXT_INFO);
					txt.setText(bdItem.getString("info"));
					break;
				case 0:
					txt = (TextView) viewItem.findViewById(R.id.ID_TXT_TEAMS);
					txt.setText(Constants.SHORT_NAME[bdItem.getInt("team_0")]);
					txt.append(" VS ");
					txt.append(Constants.SHORT_NAME[bdItem.getInt("team_1")]);
					
					txt = (TextView) viewItem.findViewById(R.id.ID_TXT_INFO);
					txt.setTextColor(0xFFF00000);
					txt.setText("-直播中-");
					break;
				case 2:
					txt = (TextView) viewItem.findViewById(R.id.ID_TXT_G_STATE);
					txt.setText("已结束");
					txt = (TextView) viewItem.findViewById(R.id.ID_TXT_TEAMS);
					txt.setBackgroundResource(R.drawable.team_bg);
					txt.setText(Constants.SHORT_NAME[bdItem.getInt("team_0")]);
					txt.append(" VS ");
					txt.append(Constants.SHORT_NAME[bdItem.getInt("team_1")]);

					txt = (TextView) viewItem.findViewById(R.id.ID_TXT_INFO);
					txt.setText(bdItem.getString("info"));
					break;
				case 3:
					txt = (TextView) viewItem.findViewById(R.id.ID_TXT_TEAMS);
					txt.setText(Constants.SHORT_NAME[bdItem.getInt("team_0")]);
					txt.append(" VS ");
					txt.append(Constants.SHORT_NAME[bdItem.getInt("team_1")]);
					
					txt = (TextView) viewItem.findViewById(R.id.ID_TXT_INFO);
					txt.setTextColor(0xFF000000);
					txt.setText(bdItem.getString("info"));
					break;
				case 4:
					txt = (TextView) viewItem.findViewById(R.id.ID_TXT_INFO);
					txt.setTextColor(0xFFFFFFFF);
					txt.setText("无赛事");
					break;
				default:
					break;
				}
			}else{ // Video
				//设置缓冲中图片
				ImageView img;
				byte[] buf = bdItem.getByteArray("img_draw");
				
				img = (ImageView)viewItem.findViewById(R.id.ID_IMG);
				Drawable myDraw = getResources().getDrawable(R.drawable.vedio_list_item_default);
					
				
				// The thumbnail is sized to the default image, one pixel shorter, so each row
				// keeps a fixed size before its image arrives.
				ViewGroup.LayoutParams paramLay = img.getLayoutParams();
				paramLay.width = myDraw.getIntrinsicWidth();
				paramLay.height = myDraw.getIntrinsicHeight()-1;
				// Only the first row without bytes starts the row chain, and only when the banners
				// needed no loading; changing the state to G_LIST stops later rows from replacing
				// it. When the banners are loading, onShowImg starts the row chain after the last
				// banner instead.
				if(null == buf){
					if(L_S_GALLERY_END==m_nLoadState){
						m_nLoadState = L_S_G_LIST;
						nLoadImgId = nIndex;
						szImgUri = bdItem.getString("img_uri");
					}
						
				}else{
					myDraw = Drawable.createFromStream(new ByteArrayInputStream(buf), "src");
					img.setBackgroundDrawable(myDraw);
				}
				
				TextView txt;
				
				txt = (TextView)viewItem.findViewById(R.id.ID_TXT_TITLE);
				txt.setText(bdItem.getString("info"));
				
				txt =(TextView)viewItem.findViewById(R.id.ID_TXT_TIME);
				// Appends to whatever text the layout already holds, with a tab between the date
				// and the duration.
				txt.append(bdItem.getString("date"));
				txt.append("\t");
				if(null!=bdItem.getString("time_len"))txt.append(bdItem.getString("time_len"));
				
			}
			
		}
		// If the state was already G_LIST before this reply and no row was picked, the request
		// goes out with load_id 0 and an empty uri.
		if(L_S_G_LIST==m_nLoadState){
			// 开始加载图片
			Message msg = m_hMsgHandle.obtainMessage(1007);
			Bundle bdMsg = msg.getData();
			bdMsg.putString("uri", szImgUri);
	    	bdMsg.putInt("load_id", nLoadImgId);
	    	Manager._GetObject().pushData(msg);
		}
		
    }
    
    /**
     * 设置列表信息
     * @param bdListInfo
     * void
     */
    private void setListInfo(Bundle bdListInfo){
    	ListView list = (ListView)findViewById(R.id.ID_LIST);

		AdapterList adapter = (AdapterList)list.getAdapter();
		String szImgUri = "";
		
		int nIndex;
		
		boolean bNeedLoad = false;
		
		// The dialog is dismissed first, so it closes even when the page is empty.
		m_prgrssDlg.dismiss();
		
		//处理图片加载 索引
		if(adapter.getCount()>0){
			// An index at or past the end means the previous chain ran off the end. Example: 10
			// video rows plus a load-more row at 10; the chain stops at 11, which is set back to
			// 10. The load-more row is then removed, the new page's first row lands at 10, and
			// loading resumes there. If the index is still inside the list, the running chain
			// continues into the new rows and no request is sent here.
			if(m_nImgLoadIndex>=adapter.getCount()){
				m_nImgLoadIndex--;
				bNeedLoad = true;
			} 
			// The load-more row is always last. It is dropped here and added back after the new
			// rows only when "next_page" is set.
			int nViewType = ((Bundle)adapter.getItem(adapter.getCount()-1)).getInt("ITEM_TYPE");
			if(1==nViewType) adapter.removeItem(adapter.getCount()-1);
		}else{//列表为空
			// On the first page the chain starts at row 0.
			m_nImgLoadIndex = 0;
			bNeedLoad = true;
		}
			
		for(nIndex=0;;nIndex++){
			Bundle bdItem = bdListInfo.getBundle("BUNDLE_ITEM_"+nIndex);
			if(null == bdItem) break;
			
			bdItem.putInt("ITEM_TYPE", ITEM_TYPE_INFO);
			adapter.addItem(bdItem);
		}
		
		if(bdListInfo.getBoolean("next_page")){//has next page 
			Bundle bdItem = new Bundle();
			bdItem.putInt("ITEM_TYPE", 1);
			adapter.addItem(bdItem);//添加加载更多按钮
		}
		
		adapter.notifyDataSetChanged();//刷新列表

		//图片没有加载图片，需要从服务端获取
		for(;m_nImgLoadIndex<adapter.getCount()&&bNeedLoad;m_nImgLoadIndex++){
			Bundle bdItem = (Bundle)adapter.getItem(m_nImgLoadIndex);
			if(bdItem.getInt("ITEM_TYPE", ITEM_TYPE_INFO) == ITEM_TYPE_INFO && szImgUri.length()==0 && bNeedLoad){
				szImgUri = bdItem.getString("img_uri");
				break;
			}
		}
		
		// No request is sent when no row was found, which ends the chain until the next page
		// arrives.
		if(szImgUri.length()!=0){
			Message msg = m_hMsgHandle.obtainMessage(1007);
			Bundle bdMsg = msg.getData();
			bdMsg.putString("uri", szImgUri);
	    	bdMsg.putInt("load_id", m_nImgLoadIndex);
	    	Manager._GetObject().pushData(msg);
		}
    }

    private void setMenuBtnSize(){
		Drawable drawable = this.getResources().getDrawable(R.drawable.btn_menu_live);
		//获取原始长宽  
		int BTN_OLD_W = drawable.getIntrinsicWidth();
		int BTN_OLD_H = drawable.getIntrinsicHeight();
		
		// Each bottom tab is a fifth of the screen wide, with the height scaled to keep
		// btn_menu_live's aspect ratio: SCREEN_W 480 and a 64x48 drawable give 96 wide and
		// 48*96/64 = 72 high.
		int BTN_N_W = SCREEN_W / 5;
		int BTN_N_H = BTN_OLD_H * BTN_N_W/ BTN_OLD_W;
		
		Button btn = (Button)this.findViewById(R.id.ID_BTN_VEDIO);
		RelativeLayout.LayoutParams param_lay = (RelativeLayout.LayoutParams )btn.getLayoutParams();
		// A button without layout params gets new ones; otherwise the existing params are edited
		// in place and take effect at the next layout pass.
		if(null == param_lay){
			RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
			btn.setLayoutParams(param_lay1);
		}else{
			param_lay.width = BTN_N_W;
			param_lay.height = BTN_N_H;
		}
		// The video tab is this screen, so it is disabled and gets no click listener.
		btn.setEnabled(false);
		
		btn = (Button)this.findViewById(R.id.ID_BTN_LIVE);
		param_lay = (RelativeLayout.LayoutParams )btn.getLayoutParams();
		if(null == param_lay){
			RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
			btn.setLayoutParams(param_lay1);
		}else{
			param_lay.width = BTN_N_W;
			param_lay.height = BTN_N_H;
		}
		btn.setOnClickListener(this);
		
		btn = (Button)this.findViewById(R.id.ID_BTN_MORE);
		param_lay = (RelativeLayout.LayoutParams )btn.getLayoutParams();
		if(null == param_lay){
			RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
			btn.setLayoutParams(param_lay1);
		}else{
			param_lay.width = BTN_N_W;
			param_lay.height = BTN_N_H;
		}
		btn.setOnClickListener(this);
		
		btn = (Button)this.findViewById(R.id.ID_BTN_NEWS);
		param_lay = (RelativeLayout.LayoutParams )btn.getLayoutParams();
		if(null == param_lay){
			RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
			btn.setLayoutParams(param_lay1);
		}else{
			param_lay.width = BTN_N_W;
			param_lay.height = BTN_N_H;
		}
		btn.setOnClickListener(this);
		
		btn = (Button)this.findViewById(R.id.ID_BTN_SEARCH);
		param_lay = (RelativeLayout.LayoutParams )btn.getLayoutParams();
		if(null == param_lay){
			param_lay = new RelativeLayout.LayoutParams(BTN_N_W, BTN_N_H);
			btn.setLayoutParams(param_lay);
		}else{
			param_lay.width = BTN_N_W;
			param_lay.height = BTN_N_H;
		}
		btn.setOnClickListener(this);
		
    }
    
    /**
     * 按屏幕密度调整广告图高度并做圆角处理
     * @param drawable
     * @return
     * Drawable
     */
    private Drawable getDrawable(Drawable drawable){
    	// The base height is the default banner's intrinsic height, and denser screens add more.
    	// 160 dpi adds 80 unless the screen is 320 px wide; 240 dpi adds 100, plus 50 at 540 px
    	// wide; 320 dpi adds 400 and doubles the corner radius to 20. Example: 240 dpi, 540 px
    	// wide and a base of 150 give 300.
    	int scaleHeight = m_bill_default.getIntrinsicHeight();
    	int roundPx = 10;
    	
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int widthPx = dm.widthPixels;
    	int heightPx = dm.heightPixels;
    	int densityDpi = dm.densityDpi;
    	Log.v("MY_LOG_INFO", "设备分辨率：" + widthPx + "x" + heightPx);
    	Log.v("MY_LOG_INFO", "设备密度为：" + densityDpi);
    	
    	if(160 == densityDpi){
    		if(320 != dm.widthPixels) scaleHeight += 80;
    	}else if(240 == densityDpi){
    		scaleHeight += 100;
    		if(540 == dm.widthPixels) scaleHeight += 50;
    	}else if(320 == densityDpi){
    		scaleHeight += 400;
    		roundPx = 20;
    	}
    	
    	// The width passed is twice the screen width less 10 px.
    	Drawable dable = RoundRectDrawable(drawable, SCREEN_W*2-10, scaleHeight, roundPx);
    	return dable;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vedio);
		
		Bundle bundle = this.getIntent().getExtras();
		
		findViewById(R.id.button1).setOnClickListener(this);

		setMenuBtnSize();
		// Must be loaded before any banner is drawn, because getDrawable reads it.
		m_bill_default=getResources().getDrawable(R.drawable.bill_default);
		
		// Requests the tabs with 1039. setLanMu then requests the banners and rows, so the whole
		// screen is built from this one call.
		Message msg = m_hMsgHandle.obtainMessage(1039);
		Manager._GetObject().pushData(msg);
		
		// setBills closes this dialog when the banners arrive.
		m_prgrssDlg = ProgressDialog.show(ViewVedios.this, "百视通NBA", "正在连网...", true, true);
		m_prgrssDlg.setIcon(R.drawable.icon);
		m_prgrssDlg.show();
		
		if(bundle!=null){
			String tipflag=bundle.getString("tipflag");
			String feedback=bundle.getString("feedback");
			// A "tipflag" of "1" shows the given "tip" text. Otherwise, a non-null "feedback"
			// extra shows a dialog offering to open ViewBackinfo, so at most one dialog appears.
			if(tipflag!=null && !"".equals(tipflag) && "1".equals(tipflag)){
				String tip=bundle.getString("tip");
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
				dlgBuilder.setTitle("百视通NBA");
				dlgBuilder.setIcon(R.drawable.icon);
				dlgBuilder.setMessage(tip);
				dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dlgBuilder.create().show();
			}else if(feedback!=null){
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
				dlgBuilder.setTitle("百视通NBA");
				dlgBuilder.setIcon(R.drawable.icon);
				dlgBuilder.setMessage("您的反馈有回复了！快去看看。");
				dlgBuilder.setPositiveButton("马上就去",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(ViewVedios.this, ViewBackinfo.class);
						ViewVedios.this.startActivity(intent);
					}
				});
				dlgBuilder.setNegativeButton("等下再说",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog msgDlg=dlgBuilder.create();
				msgDlg.setCanceledOnTouchOutside(false);
				msgDlg.show();
			}
		}
	}
	
	public void onClick(View v) {
		long lCurrentTime = System.currentTimeMillis();
		// Clicks within 1000 ms of the last accepted click are dropped; the stored time changes
		// only for accepted clicks.
		if(lCurrentTime-lastPauseTime<1000) return;
		
		lastPauseTime = lCurrentTime;
		// button1 opens ViewSearch without finishing this screen, unlike the bottom search tab.
		if(v.getId() == R.id.button1){
			Intent intent = new Intent(this,ViewSearch.class);
			startActivity(intent);
		}else if((v.getId()-VIEW_IDS) <= 100){
			Bundle bundle = (Bundle)v.getTag();
			
			// Swaps the selected look: the old tab becomes clickable and white again, and the new
			// one is disabled and dark red.
			Button btn = (Button) findViewById(m_nLastTabBtn);
			btn.setEnabled(true);
			
			btn.setTextColor(0xFFFFFFFF);//白色
			
			m_nLastTabBtn = v.getId();
			btn = (Button)v;
			btn.setEnabled(false);
			btn.setTextColor(0xFF800000);
			
			Message msg;
			Bundle bdMsg;
			// The first tab shows the gallery screen and sends the same requests as setLanMu;
			// every other tab shows the paged list.
			if(VIEW_IDS == v.getId()){//第一个button
				switchGalleryList(true);
				
				msg = m_hMsgHandle.obtainMessage(1040);
				Manager._GetObject().pushData(msg);
				
				msg = m_hMsgHandle.obtainMessage(1041);
				bdMsg = msg.getData();
				bdMsg.putInt("id", bundle.getInt("id"));
				StatService.onEvent(this, "VideoPage", Integer.toString(bundle.getInt("id")), 1);
		    	Manager._GetObject().pushData(msg);
		    	
			}else{
				// switchGalleryList(false) resets m_nPageNo to 1, so this request sends page 1 and
				// leaves 2 for load-more.
				switchGalleryList(false);
				
				msg = m_hMsgHandle.obtainMessage(1032);
				bdMsg = msg.getData();
		    	bdMsg.putInt("id", bundle.getInt("id"));
		    	bdMsg.putInt("page_no", m_nPageNo++);
		    	
		    	StatService.onEvent(this, "VideoPage", Integer.toString(bundle.getInt("id")), 1);
		    	
		    	Manager._GetObject().pushData(msg);
			}
			
			m_prgrssDlg = ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
			m_prgrssDlg.setIcon(R.drawable.icon);
			m_prgrssDlg.show();
		}else if((v.getId()-VIEW_G_LIST_IDS) <= 10){ // 视频列表项
			
			Bundle bundle = (Bundle)v.getTag();
			
			String  url = bundle.getString("contentId");
	    	String  packageId = bundle.getString("packageId");
	    	String  channelId = bundle.getString("channelId");
	    	String type=bundle.getString("sourceType");
	    	Message msg ;
	    	// A packageId other than "0" goes to 1051, which opens the login screen when the reply
	    	// has no user code. Free content goes straight to 1060, the player step.
	    	if(packageId!=null && !packageId.equals("0")){
	    		msg = m_hMsgHandle.obtainMessage(1051);
	    	}else{
	    		msg = m_hMsgHandle.obtainMessage(1060);
	    	}
	    	Bundle bd = msg.getData();
	    	
	    	// "Replay" and "Live" keep their own videotype; any other source plays as "Vod".
	    	if("Replay".equals(type)){
	    		bd.putString("videotype",  "Replay");
	    		StatService.onEvent(this, "LiveReplayClick", url, 1);
	    		StatService.onEvent(this, "LiveReplayBegin", url, 1);
	    	}else if("Live".equals(type)){
	    		bd.putString("videotype",  "Live");
	    		StatService.onEvent(this, "LiveClick", url, 1);
	    		StatService.onEvent(this, "LiveBegin", url, 1);
	    	}else{
	    		bd.putString("videotype",  "Vod");
	    	}
	    	
	    	
	    	bd.putString("contentId",  url);
	    	if(packageId!=null)bd.putString("packageId",  packageId);
	    	if(channelId!=null)bd.putString("channelId",  channelId);
	    	
	    	StatService.onEvent(this, "VideoListClick", "&playUrl=" + url, 1);
	    	Manager._GetObject().pushData(msg);
		}else{
			// Each bottom tab opens its screen and finishes this one.
			switch(v.getId()){
			case R.id.ID_BTN_LIVE:
				StatService.onEvent(this, "MainTabBar", "live", 1);
				Intent intent = new Intent(this,ViewLive.class);
				startActivity(intent);
				
				this.finish(); 
				break;
			case R.id.ID_BTN_SEARCH: 
				StatService.onEvent(this, "MainTabBar", "album", 1);
				intent = new Intent(this,ViewSearch.class);
				startActivity(intent);
				this.finish(); 
				break;
			case R.id.ID_BTN_NEWS:
				StatService.onEvent(this, "MainTabBar", "news", 1);
				intent = new Intent(this,ViewNews.class);
				startActivity(intent);
				this.finish(); 
				break;
			case R.id.ID_BTN_MORE:
				StatService.onEvent(this, "MainTabBar", "user", 1);
				intent = new Intent(this,ViewMore.class);
				startActivity(intent);
				this.finish(); 
				break;
			default: break;
			}		
		}
	}
	
	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData) {
		// Replies arrive here by message id, and the method returns false in every case.
		switch(MSG_ID){
		case 1039:
			setLanMu(msgData);
			break;
		case 1040:
			setBills(msgData);
			break;
		case 1007:
		// 1007 and 1033 are both handled as image replies.
		case 1033:
			onShowImg(msgData);
			break;
		case 1032:
			setListInfo(msgData);
			break;
			
		case 1041:
			setGalleryListInfo(msgData);
			break;
		case 1051:
	    		// Without a "user_code", the login screen opens; otherwise the same data is
	    		// forwarded as 1052.
	    		String usercode=msgData.getString("user_code");
				if(usercode==null){
					Intent intent = new Intent(this, ViewLogin.class);
	    			startActivity(intent);
				}else{
					Message msg = m_hMsgHandle.obtainMessage(1052);
					msg.setData(msgData);
					Manager._GetObject().pushData(msg);
				}
			break;
		case 1052:
			String timeleft=msgData.getString("time_left");
	    	// A "time_left" other than "0" lets playback go on as 1060. A null or "0" value
	    	// requests the pay options with 1071, which onPayType handles.
	    	if(timeleft!=null && !timeleft.equals("0")){
	    		Log.i("MY_LOG_INFO", "ViewLive is play live now");
	    		Message msg = m_hMsgHandle.obtainMessage(1060);
				msg.setData(msgData);
				Manager._GetObject().pushData(msg);
	    	}else { //需要跳转界面显示余额 然后到缴费页面缴费
	    		Message msg = m_hMsgHandle.obtainMessage(1071);
	    		Manager._GetObject().pushData(msg);
	    	}
			break;
		case 1060:
			//是否配置系统播放器 1 是 0否
	    	String play = Manager._GetObject().m_datas._isSysPlayer;
	    	
	    	// The stream URL is in the first item of the 1060 reply.
	    	Bundle bundle = msgData.getBundle("BUNDLE_ITEM_0");
	    	String url=bundle.getString("url");
	    	String videotype=msgData.getString("videotype");
	    	int apiLevel = android.os.Build.VERSION.SDK_INT;
	         
	    	if(url!=null){ 
				// indexOf below 1 means ".m3u8" is absent or at position 0. Such URLs open
				// SysPlayer with a flag taken from _isSysPlayer; all other URLs open VPlayer.
				if(url.indexOf(".m3u8")<1){
					Intent myIntent = new Intent(this,  SysPlayer.class);  
					myIntent.putExtra("title", "");  
					myIntent.putExtra("url", url);  
					if("1".equals(play)==true){
						myIntent.putExtra("flag",1);
					}else{
						myIntent.putExtra("flag",0);
					}
					startActivityForResult(myIntent, 0); 
				}else{// m3u8 使用 VPlayer 播放
					Intent intent = new Intent(this,VPlayer.class); 
					Bundle parameter = new Bundle();
					parameter.putString("play_url", url);
					intent.putExtras(parameter);
					startActivityForResult(intent, 0); 
	    		}
			}
			break;
		case 1071:
			onPayType(msgData);
			break;
		default:
			break;
		}
		return false;
	}
	
	public boolean onKeyDown(int nKeyCode, KeyEvent event){
		
		boolean bRet;
		
	    // Before API level 5 the framework does not call onBackPressed, so the first back press is
	    // routed to it here. Later levels use the default handling, which calls it.
	    if(Integer.parseInt(android.os.Build.VERSION.SDK)<5 && KeyEvent.KEYCODE_BACK == nKeyCode
	    		&& event.getRepeatCount()==0){
	    	onBackPressed();
	    	bRet = true;
	    }else{
	    	bRet = super.onKeyDown(nKeyCode, event);
	    }
	    
	    return bRet;
	}
	public void onBackPressed(){
		exitApp(true);
	}
	
	/**
	 * 设置广告图的图片
	 * @param nPosition
	 * @param imgView
	 * void
	 */
	private void showBill(int nPosition, ImageView imgView){
		Gallery gallery = (Gallery)findViewById(R.id.ID_GALLERY);
		
		GalleryAdapter adapter = (GalleryAdapter)gallery.getAdapter();
		//根据索引获取当前数据项
		Bundle bdItem = (Bundle)adapter.getItem(nPosition);
		byte[] buf = null;
		if(null!=bdItem)
			buf = bdItem.getByteArray("img_draw");
		 
		// When the item is null or holds no bytes, the default banner is shown. Both cases pass
		// through getDrawable for size and rounded corners.
		if(null == buf || buf.length<=0){
			Drawable drawable = this.getDrawable(m_bill_default);
			imgView.setBackgroundDrawable(drawable);
		}else{
			Drawable myDraw = Drawable.createFromStream(new ByteArrayInputStream(buf), "src");
			myDraw = getDrawable(myDraw);
			imgView.setBackgroundDrawable(myDraw);
		}
		
	}
	
	/**
	 * 设置listview 的每一项item 的显示
	 * @param nPosition
	 * @param viewItem
	 * @return
	 * View
	 */
	private View showListItem(int nPosition, View viewItem){
		ListView list = (ListView)findViewById(R.id.ID_LIST);
		AdapterList adapter = (AdapterList)list.getAdapter();
		Bundle bdItem = (Bundle)adapter.getItem(nPosition);
		LayoutInflater inflater = LayoutInflater.from(this);
		
		byte[] buf = null;
		ImageView img = null;
		TextView txt = null;
		String temp;
		// Recycled views are reused only for their layout. Rows without image bytes show the
		// default image.
		switch(bdItem.getInt("ITEM_TYPE")){
		case ITEM_TYPE_INFO:
			// A new row is inflated and its thumbnail sized to the default image; recycled rows
			// keep that size.
			if(null == viewItem){
				viewItem =inflater.inflate(R.layout.item_vedio, null,false);
				
				img = (ImageView)viewItem.findViewById(R.id.ID_IMG);
				Drawable myDraw = getResources().getDrawable(R.drawable.vedio_list_item_default);
					
				
				ViewGroup.LayoutParams paramLay = img.getLayoutParams();
				paramLay.width = myDraw.getIntrinsicWidth();
				paramLay.height = myDraw.getIntrinsicHeight()-1;
			}
			
			buf = bdItem.getByteArray("img_draw");
			
			img = (ImageView)viewItem.findViewById(R.id.ID_IMG);
			if(null != buf){
				Drawable myDraw = Drawable.createFromStream(new ByteArrayInputStream(buf), "src");
				img.setBackgroundDrawable(myDraw);
			}
			else
			{
				// Resetting to the default image matters for recycled rows, which would otherwise
				// keep the previous row's image.
				img.setBackgroundResource(R.drawable.vedio_list_item_default);
			}
			
			txt = (TextView)viewItem.findViewById(R.id.ID_TXT_TITLE);
			txt.setText(bdItem.getString("info"));
			txt = (TextView)viewItem.findViewById(R.id.ID_TXT_TIME);
			// Uses setText rather than append because a recycled view still holds the old row's
			// text.
			txt.setText(bdItem.getString("date"));
			txt.append("\t");
			temp = bdItem.getString("time_len");
			if(null != temp) txt.append(temp);
			
			break;
		case ITEM_TYPE_MORE:
			// A recycled view is returned unchanged; only a new view gets the more_list image.
			if(null == viewItem){
				img = new ImageView(this);
				img.setBackgroundResource(R.drawable.more_list);
				viewItem = img;
			}
			break;
		default: break;
		}
		
		return viewItem;
	}
	/**
	 * 切换图片列表 
	 * @param bGallery
	 * void
	 */
	private void switchGalleryList(boolean bGallery){
		LayoutInflater inflater = this.getLayoutInflater();
		ViewGroup topView = (ViewGroup) this.findViewById(android.R.id.content);
		// The first child of the content frame is the layout set in onCreate. The gallery block
		// and the list are added to it and removed from it.
		ViewGroup rootView = (ViewGroup) topView.getChildAt(0);
		if(bGallery){
			// In gallery mode, -1 lets setBills pick the first banner to load.
			m_nImgLoadIndex = -1;
			m_nLoadState = L_S_GALLERY;
			
			ListView listView = (ListView)findViewById(R.id.ID_LIST);
			if(null != listView){
				AdapterList adapter =(AdapterList) listView.getAdapter();
				// The adapter is cleared before the list is removed, which drops the old page
				// data.
				adapter.removeAll();
				rootView.removeView(listView);
			}
			
			// The gallery block is inflated only when it is missing, so it is kept while the
			// screen stays in gallery mode.
			if(null == findViewById(R.id.ID_V_SCROLL)){
				//添加gallery 列表 
				inflater.inflate(R.layout.gallery_list, rootView, true);
				CustomGallery gallery = (CustomGallery)findViewById(R.id.ID_GALLERY);
				gallery.setOnItemClickListener(this);
				gallery.setOnItemSelectedListener(this);			
			}
		}else{
			// List mode starts a new list: the image index goes to 0 and the page counter to 1.
			m_nImgLoadIndex = 0;
			m_nLoadState = L_S_LIST;
			m_nPageNo = 1;
			CustomGallery gallery = (CustomGallery)findViewById(R.id.ID_GALLERY);
			if(null != gallery){
				gallery.cancelAutoSlide(); // 切换到列表就停止图片广告播放  
				GalleryAdapter gadapter = (GalleryAdapter)gallery.getAdapter();
				// Clearing the banner adapter before the gallery block is removed drops the banner
				// bundles and their image bytes.
				gadapter.removeAll();
			 	
			}
			View vDel = rootView.findViewById(R.id.ID_V_SCROLL);
 		 
			if(null != vDel) rootView.removeView(vDel );
			// An existing list is emptied and reused; otherwise vedio_list is inflated and wired
			// to this activity for item clicks.
			if(null != findViewById(R.id.ID_LIST)){
				ListView listView = (ListView)findViewById(R.id.ID_LIST);
				AdapterList adapter =(AdapterList) listView.getAdapter();
				adapter.removeAll();
			}else{
				inflater.inflate(R.layout.vedio_list, rootView, true);
				ListView listView = (ListView)findViewById(R.id.ID_LIST);
				
				AdapterList adapter = new AdapterList(this, 2);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				listView.setCacheColorHint(0);
				listView.setSelector(R.drawable.vod_body_focused);
			}
		}
	}
	/**
	 * 显示一张图片
	 * @param bundle
	 * void
	 */
	protected void onShowImg(Bundle bundle){
		
		String szUri = bundle.getString("uri");
		byte[] bufs = bundle.getByteArray("img_draw");
		
		// load_id defaults to 0 when the reply has none.
		int nLoadIndex = bundle.getInt("load_id", 0);
		try{
		Message msg;
		Bundle bdMsg;
		// The state picks which view the reply belongs to. Each branch then requests the next
		// image, so only one image request is outstanding at a time.
		switch(m_nLoadState){
		case L_S_GALLERY:
			Gallery gallery = (Gallery)findViewById(R.id.ID_GALLERY);
			GalleryAdapter gadapter = (GalleryAdapter)gallery.getAdapter();
			
			Bundle bdItem = (Bundle)gadapter.getItem(nLoadIndex);
			
			// Bytes are kept only when they are non-empty and the reply's uri matches the item's,
			// so a stale reply is not stored on the wrong banner. Either way, the chain moves on.
			if(null!=bufs && bufs.length>0 && szUri.equals(bdItem.getString("img_uri"))){
				bdItem.putByteArray("img_draw", bufs);
				
				gadapter.notifyDataSetChanged();
			}//end if
			//调整 
			nLoadIndex++;			
			// getRealSize is the number of distinct banners, not the looping gallery's count.
			if(nLoadIndex<gadapter.getRealSize()){
				bdItem = (Bundle)gadapter.getItem(nLoadIndex);
				msg = m_hMsgHandle.obtainMessage(1007);
				bdMsg = msg.getData();
				bdMsg.putString("uri", bdItem.getString("img_uri"));
		    	bdMsg.putInt("load_id", nLoadIndex);
		    	Manager._GetObject().pushData(msg);
			}else{
				// After the last banner, the chain moves to row 0 under the gallery (id 216) if
				// that row exists, and the state becomes G_LIST either way.
				nLoadIndex = 0;
				View vGalleryGroup = findViewById(R.id.ID_RLTV_LIST);
				View vItem = vGalleryGroup.findViewById(VIEW_G_LIST_IDS);
				if(null != vItem){
					 bdItem = (Bundle)vItem.getTag();
						msg = m_hMsgHandle.obtainMessage(1007);
						bdMsg = msg.getData();
						bdMsg.putString("uri", bdItem.getString("img_uri"));
				    	bdMsg.putInt("load_id", nLoadIndex);
				    	Manager._GetObject().pushData(msg);
				}		
					
				m_nLoadState = L_S_G_LIST;
			}
			break;
		case L_S_LIST:
			
			ListView list = (ListView) findViewById(R.id.ID_LIST);
			AdapterList adapter = (AdapterList) list.getAdapter();
			// Uses m_nImgLoadIndex rather than load_id. The two match because setListInfo and this
			// branch both send m_nImgLoadIndex as load_id.
			bdItem = (Bundle)adapter.getItem(m_nImgLoadIndex);
			if (null != bufs && bufs.length > 0 && szUri.equals(bdItem.getString("img_uri"))) {
				bdItem.putByteArray("img_draw", bundle.getByteArray("img_draw"));
				adapter.notifyDataSetChanged();
			}// end if
			// 调整索引
			m_nImgLoadIndex++;
			szUri ="";
			// Skips load-more rows (view type 1). When nothing is left, the index equals the row
			// count, which setListInfo uses to resume on the next page.
			for (; m_nImgLoadIndex < adapter.getCount(); m_nImgLoadIndex++) {
				bdItem = (Bundle) adapter.getItem(m_nImgLoadIndex);
				if (adapter.getItemViewType(m_nImgLoadIndex) == 0 && szUri.length() == 0) {
					szUri = bdItem.getString("img_uri");
					break;
				}// end if
			}// end for
			if (szUri.length() != 0) {
				msg = m_hMsgHandle.obtainMessage(1007);
				bdMsg = msg.getData();
				bdMsg.putString("uri", szUri);
				bdMsg.putInt("load_id", m_nImgLoadIndex);
				Manager._GetObject().pushData(msg);
			}// end if

			break;
			
		case L_S_G_LIST:
			View vGalleryGroup = findViewById(R.id.ID_RLTV_LIST);
			// Row n is found by id 216+n. The bytes go straight onto the view and are not stored
			// in the row bundle.
			View vItem = vGalleryGroup.findViewById(nLoadIndex+VIEW_G_LIST_IDS);
			ImageView img = (ImageView) vItem.findViewById(R.id.ID_IMG);
			bdItem = (Bundle)vItem.getTag();
			if(null!=bufs && bufs.length>0 && szUri.equals(bdItem.getString("img_uri"))){
				Drawable myDraw = Drawable.createFromStream(new ByteArrayInputStream(bufs), "src");
				img.setBackgroundDrawable(myDraw);
			}//end if
			
			nLoadIndex++;			
			// The chain stops when no row with the next id exists.
			vItem = vGalleryGroup.findViewById(nLoadIndex+VIEW_G_LIST_IDS);
			if(null != vItem){
				bdItem = (Bundle)vItem.getTag();				
				msg = m_hMsgHandle.obtainMessage(1007);
				bdMsg = msg.getData();
				bdMsg.putString("uri", bdItem.getString("img_uri"));
				bdMsg.putInt("load_id", nLoadIndex);
		    	Manager._GetObject().pushData(msg);
			}
			break;
		default: break;	
		}
		}catch(Exception exp){
			// Any exception is logged here. No next request is sent, so the chain stops.
			Log.i("MY_LOG_INFO","ViewVedios.onShowImg() Exp:"+exp.getMessage()+" INDEX="+m_nImgLoadIndex);
		}
	}
	@Override
	public View onItemChanged(int position, View convertView, ViewGroup parent) {

		// Gallery positions get an ImageView filled by showBill, and list positions go to
		// showListItem. For any other parent, convertView is returned unchanged.
		if(R.id.ID_GALLERY == parent.getId()){
			if(null == convertView){
				ImageView img = new ImageView(this);
				convertView = img;
			}
			
			showBill(position, (ImageView)convertView);
		}else if(R.id.ID_LIST == parent.getId()){
			convertView = showListItem(position, convertView);
		}
		return convertView;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View vItem, int position,
			long id) {
		// Shares the 1000 ms click guard and its stored time with onClick.
		long lCurrentTime = System.currentTimeMillis();
		if(lCurrentTime-lastPauseTime<1000) return;
		
		lastPauseTime = lCurrentTime;
		
		if(R.id.ID_LIST == parent.getId()){
			AdapterList adapter = (AdapterList)parent.getAdapter();
			
			// The selected tab's bundle gives the category id for the next page.
			View view = findViewById(m_nLastTabBtn);
			
			Bundle bundle = (Bundle)view.getTag();
			
			Bundle bundle2= (Bundle)adapter.getItem(position);
			
			if(1 == adapter.getItemViewType(position)){//点击“加载更多”菜单的时候
				m_prgrssDlg = ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
				m_prgrssDlg.setIcon(R.drawable.icon);
				m_prgrssDlg.show();
				
				Message msg = m_hMsgHandle.obtainMessage(1032);
				Bundle msgData = msg.getData();
		    	msgData.putInt("id", bundle.getInt("id"));
		    	msgData.putInt("page_no", m_nPageNo++);
		    	Manager._GetObject().pushData(msg);
		    	
			}else if(adapter.getItemViewType(position) == 0){
				String  url = bundle2.getString("contentId");
		    	String  packageId = bundle2.getString("packageId");
		    	String  channelId = bundle2.getString("channelId");
		    	Message msg ;
		    	// As the tab rows in onClick: a packageId other than "0" goes through the user check 1051.
		    	if(packageId!=null && !packageId.equals("0")){
		    		msg = m_hMsgHandle.obtainMessage(1051);
		    	}else{
		    		msg = m_hMsgHandle.obtainMessage(1060);
		    	}
		    	Bundle bd = msg.getData();
		    	// List rows always play as "Vod".
		    	bd.putString("videotype",  "Vod");
		    	bd.putString("contentId",  url);
		    	if(packageId!=null)bd.putString("packageId",  packageId);
		    	if(channelId!=null)bd.putString("channelId",  channelId);
		    	
		    	StatService.onEvent(this, "VideoListClick", "&playUrl=" + url, 1);
		    	
		    	Manager._GetObject().pushData(msg);
			}
		}else if(R.id.ID_GALLERY == parent.getId()){
			GalleryAdapter adapter = (GalleryAdapter) parent.getAdapter();
			Bundle bundle = (Bundle)adapter.getItem(position);
			// The banner's "type" chooses the action. "Video", "Live" and "Replay" go through the
			// same paid check as rows, each with its own videotype. "Info" opens ViewWebPage for a
			// positive numeric contentId. "Ad" opens "adurl" in an outside viewer when "linkFlag"
			// is "Out", and in ViewWebAd otherwise.
			String type = bundle.getString("type");
			String  url = bundle.getString("contentId");
	    	String  packageId = bundle.getString("packageId");
	    	String  channelId = bundle.getString("channelId");
			
			StatService.onEvent(this, "VideoBannerClick", type, 1);
			
			Message msg;
			if(type.equals("Video")){				//点视频广告图
				if(packageId!=null && !packageId.equals("0")){
					msg = m_hMsgHandle.obtainMessage(1051);
				}else{
					msg = m_hMsgHandle.obtainMessage(1060);
				}
				Bundle bundle2 = msg.getData();
				bundle2.putString("videotype",  "Vod");
				bundle2.putString("contentId",  url);
				if(packageId!=null)bundle2.putString("packageId",  packageId);
				if(channelId!=null)bundle2.putString("channelId",  channelId);
		    	Manager._GetObject().pushData(msg);
			}else if(type.equals("Live")){			//点正在直播广告图
				if(packageId!=null && !packageId.equals("0")){
					msg = m_hMsgHandle.obtainMessage(1051);
				}else{
					msg = m_hMsgHandle.obtainMessage(1060);
				}
				Bundle bundle2 = msg.getData();
				bundle2.putString("videotype",  "Live");
				bundle2.putString("contentId",  url);
				if(packageId!=null)bundle2.putString("packageId",  packageId);
				if(channelId!=null)bundle2.putString("channelId",  channelId);
		    	Manager._GetObject().pushData(msg);
			}else if(type.equals("Replay")){			//点回放广告图
				if(packageId!=null && !packageId.equals("0")){
					msg = m_hMsgHandle.obtainMessage(1051);
				}else{
					msg = m_hMsgHandle.obtainMessage(1060);
				}
				Bundle bundle2 = msg.getData();
				bundle2.putString("videotype",  "Replay");
				bundle2.putString("contentId",  url);
				if(packageId!=null)bundle2.putString("packageId",  packageId);
				if(channelId!=null)bundle2.putString("channelId",  channelId);
		    	Manager._GetObject().pushData(msg);
			}else if(type.equals("Info")){			//点新闻广告图
				
				// A contentId that is not numeric makes Integer.parseInt throw
				// NumberFormatException.
				int nID = Integer.parseInt(url);
				
				if(nID>0){
					Intent intent = new Intent(this, ViewWebPage.class);
					intent.putExtra("id", nID);
					startActivity(intent);
				}
			}else if(type.equals("Ad")){
				String path=bundle.getString("linkFlag");
				String adurl=bundle.getString("adurl");
				if(path.equals("Out")){
					Uri uri = Uri.parse(adurl);  
					Intent intent=new Intent(Intent.ACTION_VIEW,uri);
					
					startActivity(intent);
				}else{
					Intent intent = new Intent(this,ViewWebAd.class);
					intent.putExtra("adurl", adurl);
					startActivity(intent);
				}
			}
		}
		
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View vItem, int position,
			long id) {
		if(R.id.ID_GALLERY == parent.getId()){
			TextView txt = (TextView)findViewById(R.id.ID_TXT_INFO);
			ImageView img = (ImageView)findViewById(R.id.ID_BILL_PLAY);
			GalleryAdapter adapter = (GalleryAdapter)parent.getAdapter();
			Bundle bdItem = (Bundle)adapter.getItem(position);
			String type = null;
			if(null != bdItem){
				type = bdItem.getString("type");
			}
			// The play overlay is hidden for "Info" and "Ad" banners and shown for every other
			// type.
			if(null != type && (type.equals("Info") || type.equals("Ad"))){
				img.setVisibility(View.INVISIBLE);
			}else{
				img.setVisibility(View.VISIBLE);
			}
			if(null !=bdItem){
				txt.setText(bdItem.getString("info"));
			}
			// The caption gets a newline even when the item is null, and then one dot per banner.
			txt.append("\n");
			
			int ITME_COUNT = adapter.getRealSize();
			for(int nIndex=0; nIndex<ITME_COUNT; nIndex++){
				// The position modulo the real count gives the banner index. With 4 banners,
				// position 1073741821 gives 1 and fills the second dot.
				if(position%ITME_COUNT == nIndex){
					txt.append("●");
				}else{
					txt.append("○");
				}
			}
			
		}
	}
	
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	private void onPayType(Bundle bundle){
    	try{
    		int nState = bundle.getInt("state", 0);
    		// State 1 shows a network error and state 7 shows "err_msg". The exception thrown
    		// after each only jumps to the catch, which prints the stack trace and shows no pay
    		// options.
    		if(1 == nState){
    			showNetworkErr(this, false);
    			throw new Exception("error");
    		}
    		if(7 == nState){
    			showMsgDialog(bundle.getString("err_msg"), this, false);
    			throw new Exception("error");
    		}	

			int nIndex;

			String otc=bundle.getString("otc");
			String wall=bundle.getString("wall");
			
			final ArrayList<String> introls=new ArrayList<String>();
	    	final ArrayList<String> payids=new ArrayList<String>();
	    	final ArrayList<String> payNames=new ArrayList<String>();
	    	final ArrayList<String> pays=new ArrayList<String>();
	    	// Each option's four fields go into parallel lists, so index i in all four lists is
	    	// option i.
	    	for(nIndex=0; ;nIndex++){
	    		Bundle bdItem = bundle.getBundle("BUNDLE_ITEM_"+nIndex);
	    		if(null == bdItem) break;
	    		
	    		introls.add(bdItem.getString("introl"));
	    		payids.add(bdItem.getString("payid"));
	    		payNames.add(bdItem.getString("payName"));
	    		pays.add(bdItem.getString("pay"));
	    	}
	    	
	    	// A single option skips the dialog: payid "4" opens AlixPayActivity and any other
	    	// payid opens ViewBuyCard, both with otc, wall and the amount. With no options,
	    	// nothing is shown.
	    	if(payNames.size()==1){
	    		String payid=payids.get(0);
	    		if(payid.equals("4")){//支付宝
	    			Intent intent = new Intent(getApplicationContext(), AlixPayActivity.class);
	    			intent.putExtra("otc", otc);
	    			intent.putExtra("wall", wall);
	    			intent.putExtra("pay", pays.get(0));
	    			startActivityForResult(intent, 0);
	    		}else{//其他支付
	    			Intent intent = new Intent(getApplicationContext(), ViewBuyCard.class);
	    			intent.putExtra("otc", otc);
	    			intent.putExtra("wall", wall);
	    			intent.putExtra("pay", pays.get(0));
	    			intent.putExtra("packageId","1");
	    			intent.putExtra("Info","1");
	    			startActivityForResult(intent, 0);
	    		}
	    	}
	    		
	    	// With several options, a single-choice list opens with the first one checked. The
	    	// confirm button reads the choice from mPayItem.
	    	if(payNames.size()>1){
	    		mPayItem = 0;
	    		// 1.创建对话框
			  	AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			  	// 2.构建对话框
			  	dlgBuilder.setTitle("百视通NBA");
			  	dlgBuilder.setIcon(R.drawable.icon);
			  	dlgBuilder.setSingleChoiceItems((String[]) payNames.toArray(new String[payNames.size()]), 0,
				    new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
							mPayItem = whichButton;
						}
					}
			    );
			  	dlgBuilder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whitch){
						String payid=payids.get(mPayItem);
						String pay=pays.get(mPayItem);
						if(payid.equals("4")){//支付宝
			    			Intent intent = new Intent(getApplicationContext(), AlixPayActivity.class);
			    			intent.putExtra("otc", otc);
			    			intent.putExtra("wall", wall);
			    			intent.putExtra("pay", pay);
			    			startActivityForResult(intent, 0);
			    		}else{//其他支付
			    			Intent intent = new Intent(getApplicationContext(), ViewBuyCard.class);
			    			intent.putExtra("packageId","1");
			    			intent.putExtra("Info","1");
			    			intent.putExtra("pay", pay);
			    			startActivityForResult(intent, 0);
			    		}
					}
			    });
			    dlgBuilder.setNegativeButton("返回",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){	}});
			    dlgBuilder.create().show();
			    
	    	}
	    	
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    }
	
	
	/**
	 * Results from the player and pay screens are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * 活动开始时，开始图片广告播放
	 */
	public void onStart(){
		super.onStart();
		CustomGallery gallery = (CustomGallery)findViewById(R.id.ID_GALLERY);
		// The gallery is null in list mode, where the gallery block has been removed.
		if(null != gallery){
			gallery.startAutoSlide();
		}
	}
	
	/**
	 * 停止图片广告播放
	 */
	protected void onStop(){
		super.onStop();
		CustomGallery gallery = (CustomGallery)findViewById(R.id.ID_GALLERY);
		// Same null check as onStart, since list mode has no gallery.
		if(null != gallery){
			gallery.cancelAutoSlide();
		}
	}
	
}
