/*
 * Base for list adapters that hold a LayoutInflater from the activity and rows as a list of
 * Bundles; mItems stays null until setItems is called.
 */
package vellelix.code.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class NewsBaseAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;

	protected ArrayList<Bundle> mItems;

	// 构造函数
	public NewsBaseAdapter(Activity activity) {
		mInflater = LayoutInflater.from(activity);
	}

	public ArrayList<Bundle> getallItems() {
		return mItems;
	}

	public void setItems(ArrayList<Bundle> mItems) {
		this.mItems = mItems;
	}

}
