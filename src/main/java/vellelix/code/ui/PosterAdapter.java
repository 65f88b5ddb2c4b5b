/*
 * Adapter meant for a CustomGallery of poster images, holding a list of bundles given through
 * setData. A Handler made with the adapter calls notifyDataSetChanged when it receives
 * MSG_REFRESH.
 */
package vellelix.code.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanvezo.client.view.CustomGallery;

import java.util.ArrayList;

public class PosterAdapter extends BaseAdapter {

	private ArrayList<Bundle> videoInfos;

	/**
	 * View holder pairing a poster image with its loading progress bar.
	 */
	static class Holder {
		ImageView poster;
		ProgressBar progress;
	}

	private LayoutInflater mInflater;
	private CustomGallery gallery;

	public PosterAdapter(Context context, CustomGallery gallery) {
		mInflater = LayoutInflater.from(context);
		this.gallery = gallery;
	}

	public static final int MSG_REFRESH = 1;

	/**
	 * Bound to the looper of the thread creating the adapter, so MSG_REFRESH sent from any thread
	 * refreshes on that thread.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MSG_REFRESH){
				notifyDataSetChanged();
			}
		}
		
	};
	
	@Override
	public int getCount() {
		if (this.videoInfos == null) {

		}
		return 0;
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
		return convertView;
	}

	/**
	 * Stores the list reference as given and does not notify; callers refresh afterwards, for
	 * example by sending MSG_REFRESH to handler.
	 */
	public void setData(ArrayList<Bundle> dataList) {
		this.videoInfos = dataList;
	}

}
