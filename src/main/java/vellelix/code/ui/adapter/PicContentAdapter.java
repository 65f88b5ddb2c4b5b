/*
 * Feeds a Gallery with one full-size ImageView per Bundle, and AsyncImageLoader turns each
 * Bundle's url entry into a picture. Each view is tagged with its url so the loader's later
 * callback can find the matching view in the Gallery. setLocalMode passes a mode flag through to
 * the loader.
 */
package vellelix.code.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import vellelix.code.R;
import vellelix.code.control.AsyncImageLoader;

import java.util.ArrayList;

public class PicContentAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<Bundle> mData;
	private AsyncImageLoader asyncImageLoader;

	private Gallery mGallery;

	public boolean isLocalMode;

	public PicContentAdapter(Context c, Gallery gallery) {
		mContext = c;
		mGallery = gallery;
		// Starts empty, so getCount is 0 until setData swaps in the caller's list.
		mData = new ArrayList<Bundle>();
		if (null == asyncImageLoader) {
			asyncImageLoader = new AsyncImageLoader();
		}
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setData(ArrayList<Bundle> data) {
		mData = data;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = new ImageView(mContext);
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		((ImageView) view).setImageDrawable(null);
		// A drawable returned at once is used directly; otherwise the callback later looks the
		// view up by its url tag, so a view reused for another url in the meantime is not found
		// and keeps its new content.
		Drawable d = asyncImageLoader.loadDrawable(mData.get(position).getString("url"), new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String tag) {
				ImageView imageView = (ImageView) mGallery.findViewWithTag(tag);
				if (imageView != null) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
		if (d == null) {
			// Placeholder background when no drawable came back at once.
			view.setBackgroundResource(R.drawable.vedio_list_item_default_x);
		} else {
			((ImageView) view).setBackgroundDrawable(d);
		}
		view.setTag(mData.get(position).getString("url"));
		return view;
	}

	public void setLocalMode(boolean localMode) {

		isLocalMode = localMode;

		asyncImageLoader.isLocalMode = isLocalMode;
	}
}
