/*
 * Shows a video home screen: an endlessly looping banner gallery sits as the header of a
 * refreshable list of recommended items, and tapping a video entry in either one fetches its play
 * address and hands it to the inherited playVideo. All network replies arrive on one Handler and
 * are dispatched by msg.what in onHandleMessage. Loading is a fixed chain: the banner request goes
 * out first, its reply fills bannerList and then sends the recommendation request, and that reply
 * fills recomList and ends the list refresh. The two adapters read straight from bannerList and
 * recomList, so those lists are the shared state behind everything drawn.
 */
package com.lanvezo.client.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import vellelix.code.R;

import com.baidu.mobstat.StatService;
import com.lanvezo.client.data.Banner;
import com.lanvezo.client.data.Recommand;
import com.lanvezo.client.model.BannerModel;
import com.lanvezo.client.model.PlayUrlModel;
import com.lanvezo.client.model.RecomModel;
import com.lanvezo.client.view.CustomGallery;
import com.lanvezo.client.view.CustomListView;
import com.lanvezo.client.view.DelayedImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends VodActivity implements AdapterView.OnItemSelectedListener, CustomListView.CustomListViewListener {

	private String TAG = "VideoActivity";
	
	private BannerModel bannerModel;
	private RecomModel recomModel;
	private PlayUrlModel playUrlModel ;
	
	private List<Banner> bannerList;
	private List<Recommand> recomList;
	
	private GalleryAdapter galleryAdapter;
	private ListAdapter listAdapter;
	private CustomGallery customGallery;
	private CustomListView listView;
	private ImageView billplay;
	private View galleryView;
	private TextView banInfoText;
	
	/**
	 * Built in onCreate, so replies are handled on the thread that created the activity; each
	 * model posts its result here with the request code it was given.
	 */
	private Handler m_hMsgHandle = null;
	
	/**
	 * Request codes handed to the models and echoed back as msg.what; each one selects a branch of
	 * onHandleMessage.
	 */
	public static final int ACT_LOADBANNER = 1;
	public static final int ACT_LOADLIST = 2;
	public static final int ACT_LOADURL = 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_view);
		setTopbg(R.drawable.nav_bg0);
		bannerModel = new BannerModel();
		recomModel = new RecomModel();
		playUrlModel = new PlayUrlModel();
		
		m_hMsgHandle = new Handler(new Handler.Callback(){
        	@Override
        	public boolean handleMessage(Message msg) {
        		return onHandleMessage(msg.what, msg.peekData());
        	}
        });
		
		bannerList = new ArrayList<Banner>();
		recomList = new ArrayList<Recommand>();
		
		galleryAdapter = new GalleryAdapter();
		listAdapter = new ListAdapter();
				
		// header
		galleryView = getLayoutInflater().inflate(R.layout.banner_gallery, null);
		
		billplay = (ImageView) galleryView.findViewById(R.id.ID_BILL_PLAY);
		
		customGallery = (CustomGallery) galleryView.findViewById(R.id.ID_GALLERY);
		customGallery.setAdapter(galleryAdapter);
		customGallery.setOnItemSelectedListener(this);
		customGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The gallery reports virtual positions up to Integer.MAX_VALUE, so the position
				// is folded onto the real list with a modulo; with no banners loaded there is
				// nothing to open, and the check also avoids a zero divisor.
				int REAL_COUNT =  galleryAdapter.getRealCount();
                if(REAL_COUNT == 0)
                {
                    return;
                }                        
                int REAL_POS = position%REAL_COUNT ;		
             
                Banner item = bannerList.get(REAL_POS);
            	if(item != null)
            	{
	            	// Video banners request their play address first, and playback starts when the
	            	// ACT_LOADURL reply arrives; ad banners open in an outside viewer when
	            	// linkFlag is "Out", otherwise inside ViewWebAd.
	            	if(item.type.equals("Video"))
					{
						showProgressDlg();
						playUrlModel.doPlayUrl(item.contentId, item.channelId, "Vod", ACT_LOADURL, m_hMsgHandle);	
					}
					else if(item.type.equals("Ad"))
					{
						if(item.linkFlag.equals("Out"))
						{
							Uri uri = Uri.parse(item.adurl);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
						else
						{
							Intent myIntent = new Intent( VideoActivity.this,ViewWebAd.class );
							myIntent.putExtra("adurl", item.adurl);
							startActivityForResult(myIntent, 0);
						} 	 
					}	
            	}
			}
		});
		
		banInfoText = (TextView) galleryView.findViewById(R.id.ID_TXT_INFO);
		
		// list
		listView = (CustomListView) findViewById(R.id.listview);
		// Added before setAdapter, the order older ListView versions require for header views; the
		// gallery then scrolls together with the rows.
		listView.addHeaderView(galleryView);
		listView.setAdapter(listAdapter);
		listView.setSelector(R.drawable.video_list_item2);
		listView.setListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The click position counts rows placed ahead of the recommendations, so it is
				// shifted by two to index recomList; only entries whose sourceType is "Video"
				// start a play request.
				Recommand item = recomList.get(position - 2);
				if(item != null)
				{
					if(item.sourceType.equals("Video"))
					{
						showProgressDlg();
						playUrlModel.doPlayUrl(item.contentId, item.channelId, "Vod", ACT_LOADURL, m_hMsgHandle);	
					}
				}
			}
		});
		
		// Starts the load chain; the banner reply in onHandleMessage triggers the recommendation
		// request.
		showProgressDlg();
		bannerModel.doBanner(ACT_LOADBANNER, m_hMsgHandle);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(customGallery != null)
		{
			// Stops automatic sliding while the screen is not visible.
			customGallery.cancelAutoSlide();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bannerList.clear();
		recomList.clear();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so no key is handled here and the base class's key
		// handling is skipped.
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {	
	}
	
	@Override
	public boolean canLoadMore() {
		// Only refresh is acted on; loading more rows is never offered.
		return false;
	}
	
	@Override
	public boolean onRefreshOrMore(CustomListView dynamicListView,boolean isRefresh) {
		// A refresh reruns the banner-then-list chain; doneRefresh is called when the list reply
		// arrives or when either request comes back empty.
		if(isRefresh == true){ 
			showProgressDlg();
			bannerModel.doBanner(ACT_LOADBANNER, m_hMsgHandle);
		}
		
		return false;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Logs one statistics event for every selection change, even before any banner is loaded.
		StatService.onEvent(this, "PosterSlide", "slide", 1);
		
		int REAL_COUNT =  galleryAdapter.getRealCount();
        if(REAL_COUNT == 0)
        {
            return;
        }                        
        // Same fold as the click handler: with 4 banners, virtual position 9 maps to banner 1.
        int REAL_POS = position%REAL_COUNT ;		
     
        Banner item = bannerList.get(REAL_POS);
    	if(item != null)
    	{	    	
	    	banInfoText.setText(item.title);
    	}
    	
    	
    	// The second line is a page indicator with one mark per banner, filled at the current one:
    	// 4 banners with banner 1 selected give ○●○○.
    	banInfoText.append("\n");
    	for(int nIndex = 0; nIndex < REAL_COUNT; ++nIndex)
    	{
    		if(REAL_POS == nIndex)
    		{
    			banInfoText.append("●");
    		}
    		else
    		{
    			banInfoText.append("○");
    		}
    	}
    	
    	// The play overlay appears only on video banners; this test ignores case, while the click
    	// handler compares the type exactly.
    	if(item.type.equalsIgnoreCase("video"))
    	{
    		billplay.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		billplay.setVisibility(View.GONE);
    	}
	}

	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * handler结果消息
	 * @param MSG_ID
	 * @param bundle
	 * @return
	 */
	public boolean onHandleMessage(int MSG_ID, Bundle bundle)
	{
		// Every reply first closes the dialog opened for its request; the banner branch reopens it
		// before chaining the next request.
		removeProgressDlg();
		  
		switch(MSG_ID)
        {
        case ACT_LOADBANNER :
        {
        	try{
	        	// An empty or missing banner reply shows the network error, ends any refresh and
	        	// stops the chain, so recommendations are not requested.
	        	if(bannerModel.bannerList == null || bannerModel.bannerList.size() == 0)
	            {	            		
        			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        			listView.doneRefresh();
	            	return false;
	            }
                
        		// The activity keeps its own copy, so the model's list can be emptied below
        		// without affecting the gallery.
        		bannerList.clear();
        		bannerList.addAll(bannerModel.bannerList);
        		
        		galleryAdapter.notifyDataSetChanged();
        		
        		if(bannerList.size() > 0)
        		{
        			// Jumps to the middle of the virtual range at a multiple of the banner count,
        			// so the gallery can scroll either way and opens on banner 0: with 4 banners,
        			// 1073741823 % 4 is 3, giving position 1073741820, which folds to 0.
        			customGallery.setSelection(Integer.MAX_VALUE/2 - (Integer.MAX_VALUE/2)%bannerList.size());
        		}
        		
	            //recycle
	            bannerModel.bannerList.clear();
	            
	            showProgressDlg();
        		recomModel.doRecom(ACT_LOADLIST, m_hMsgHandle);
        	}
        	catch(Exception e){}
            break;         
        }
        case ACT_LOADLIST :
        {
        	try{
        		// Handled the same way as a failed banner load: on an empty reply the old rows
        		// stay shown and the refresh is ended.
        		if(recomModel.recomList == null || recomModel.recomList.size() == 0)
	            {
	            	Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
	            	listView.doneRefresh();
	            	return false;
	            }
                
        		recomList.clear();
        		recomList.addAll(recomModel.recomList);
        		
        		listAdapter.notifyDataSetChanged();
        		
        		//recycle
	            recomModel.recomList.clear();
	            
	            // On success the refresh ends only here, once both banners and recommendations
	            // have arrived.
	            listView.doneRefresh();

        	}catch(Exception e){}
        	
        	break;
        }
        case ACT_LOADURL :
        {
            try{
            	// Playback is attempted only for a non-empty address; playVideo may still ask the
            	// user before using mobile data.
            	if(playUrlModel.playUrl != null && !playUrlModel.playUrl.equals(""))
            	{
            		playVideo(playUrlModel.playUrl,false);	
            	}
            } catch(Exception e){} 
            break;
        }
		}
		  
		return false;
	}
	/**
	 * banner适配器
	 */
	class  GalleryAdapter extends BaseAdapter
	{			 
		private Gallery.LayoutParams gallery_lp = null;	
		
		public GalleryAdapter()
		{
			int nScreenWidth  = getWindowManager().getDefaultDisplay().getWidth();	
			int nGallery_pic_height = getWindowManager().getDefaultDisplay().getHeight();
			
			// Each banner spans the screen width at a 5:2 ratio: a 720-pixel-wide screen gives 720
			// by 288.
			int nGallery_pic_width = nScreenWidth;
			nGallery_pic_height = nScreenWidth * 2 / 5;	
			gallery_lp = new Gallery.LayoutParams( nGallery_pic_width, nGallery_pic_height );     		
		}
		     
		 /**
	     * 该方法返回Integer.MAX_VALUE这个值。这样做的目的主要就是为了实现一种类似于首尾循环滚动的效果
	     */
	    
	    @Override
	    public int getCount() {
	        return Integer.MAX_VALUE;
	    }

	    public int getRealCount()
	    {
	    	return bannerList.size();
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
	    	
	    	ImageView iv;
            // A recycled view is reset to no image over the default banner background, so it never
            // keeps the previous banner when no entry matches this position.
            if (convertView == null) 
            {
            	iv = new DelayedImageView(VideoActivity.this);            	
                iv.setLayoutParams(gallery_lp);
            } 
            else 
            {
                iv = (DelayedImageView) convertView;
            } 
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageDrawable(null);            
            iv.setBackgroundResource(R.drawable.default_banner);
                   
	    	int nItemCount =  0;
	    	if(bannerList != null)
	    	{
	    		nItemCount =  bannerList.size();
	    	}
	    	
	    	if(nItemCount > 0)
	    	{	    		
	    		if(nItemCount > position%nItemCount)
	    		{
		    		Banner item = bannerList.get(position%nItemCount);
		    		if(item != null)
		    		{		
		    			iv.setEnabled(false);
		    			iv.setImageURI(Uri.parse(item.imageFile));
		    			iv.setEnabled(true);
		    		}
	    		}
	    	}
	   
	        return iv;
	    }
	}
	
	/**
	 * list适配器
	 */
	class  ListAdapter extends BaseAdapter
	{			 
		public ListAdapter()
		{

		}
		 
	    @Override
	    public int getCount() {
	        return recomList.size();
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
	    	
	    	ViewHolder vh = null;
	    	
	    	View view = convertView;
		    // The ViewHolder is stored as the view's tag, so recycled rows skip the findViewById
		    // lookups.
		    if(view == null){
		    	LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(R.layout.item_video, null);
				
				vh = new ViewHolder();
				vh.img = (DelayedImageView) view.findViewById(R.id.ID_IMG);
				vh.title = (TextView) view.findViewById(R.id.ID_TXT_TITLE);
				vh.time = (TextView) view.findViewById(R.id.ID_TXT_TIME);
				
				view.setTag(vh);
		    }
		    else
		    {
		    	vh = (ViewHolder) view.getTag();
		    }
		    
		    Recommand recom = recomList.get(position);
		    if(recom != null)
		    {
		    	vh.img.setEnabled(false);
		    	vh.img.setImageURI(Uri.parse(recom.img));
    			vh.img.setEnabled(true);
		    	vh.title.setText(recom.title);
		    	vh.time.setText(recom.addtime);
		    }	    
	        return view;
	    }
	}
	
	/**
	 * Holds a row's three child views; created once per inflated row and read back from its tag.
	 */
	private class ViewHolder {
		DelayedImageView img;
        TextView title;
        TextView time;
   }
}
