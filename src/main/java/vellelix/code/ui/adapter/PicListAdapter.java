/*
 * Lays out pictures two per row for PictureListActivity, with one extra last row that shows the
 * activity's footer view. getCount and getItem split mItems into pairs. getView inflates or reuses
 * a row, and updateView fills its left and right halves. Each half gets a title, a read marker, a
 * picture loaded by AsyncViewTask and a click handler that passes the item's Bundle back to the
 * activity.
 */
package vellelix.code.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.control.AsyncViewTask;
import vellelix.code.ui.PictureListActivity;

import java.util.ArrayList;

public class PicListAdapter extends NewsBaseAdapter {

	protected PictureListActivity mPicsActivity;

	private int extra;

	private View footer;

	public PicListAdapter(Activity activity) {
		super(activity);
		// The cast means this adapter only works inside a PictureListActivity.
		mPicsActivity = (PictureListActivity) activity;
	}

	private void updateView(final ArrayList<Bundle> items, View convertView, int position) {

		// A new holder is built and set as the tag on every call, so getView can tell a filled row
		// from an untagged view.
		ViewHolder holder = new ViewHolder();
		holder.item1 = (RelativeLayout) convertView.findViewById(R.id.rl_pic_item1);
		holder.imageView1 = (ImageView) convertView.findViewById(R.id.iv_pciture_item_bmp1);
		holder.titleTextView1 = (TextView) convertView.findViewById(R.id.iv_pciture_item_titleText1);
		holder.picture_read1 = (ImageView) convertView.findViewById(R.id.ID_IMG_READ1);

		holder.item2 = (RelativeLayout) convertView.findViewById(R.id.rl_pic_item2);
		holder.imageView2 = (ImageView) convertView.findViewById(R.id.iv_pciture_item_bmp2);
		holder.titleTextView2 = (TextView) convertView.findViewById(R.id.iv_pciture_item_titleText2);
		holder.picture_read2 = (ImageView) convertView.findViewById(R.id.ID_IMG_READ2);

		convertView.setTag(holder);

		if (items.size() > 0) {
			// When isReaded is true the unread marker is hidden; a missing key counts as unread.
			if (items.get(0).getBoolean("isReaded", false)) {
				holder.picture_read1.setVisibility(View.INVISIBLE);
			} else {
				holder.picture_read1.setVisibility(View.VISIBLE);
			}

			holder.titleTextView1.setText(items.get(0).getString("title"));

			final String url1 = items.get(0).getString("url");

			if (null != url1) {
				// The url travels as the view's tag, and AsyncViewTask receives that view.
				holder.imageView1.setTag(url1);
				AsyncViewTask task = new AsyncViewTask();
				task.execute(holder.imageView1);
			}

			holder.item1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// items is captured as final, so the click reports the Bundle this row was
					// filled with.
					PicListAdapter.this.mPicsActivity.diaplayItemClick(items.get(0));
				}
			});
			holder.item1.setVisibility(View.VISIBLE);
		} else {
			// 如果没有条目，则无需放置

			holder.item1.setVisibility(View.INVISIBLE);
		}

		if (items.size() > 1) {
			if (items.get(1).getBoolean("isReaded", false)) {
				holder.picture_read2.setVisibility(View.INVISIBLE);
			} else {
				holder.picture_read2.setVisibility(View.VISIBLE);
			}

			holder.titleTextView2.setText(items.get(1).getString("title"));

			final String url2 = items.get(1).getString("url");

			if (null != url2) {
				holder.imageView2.setTag(url2);
				AsyncViewTask task = new AsyncViewTask();
				task.execute(holder.imageView2);
			}

			holder.item2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					PicListAdapter.this.mPicsActivity.diaplayItemClick(items.get(1));
				}
			});
			holder.item2.setVisibility(View.VISIBLE);
		} else {// 如果没有条目，则无需放置

			// INVISIBLE rather than GONE keeps the left picture at its place when an odd count
			// leaves the last row with one picture.
			holder.item2.setVisibility(View.INVISIBLE);
		}
	}

	public int getCount() {
		if (mItems == null || mItems.size() == 0) {
			return 0;
		} else {
			// Pairs rounded up plus one footer row: 5 items give 5/2 = 2 plus extra 1, so 3
			// picture rows and 4 rows in all; a null or empty list gives 0, with no footer either.
			extra = mItems.size() % 2;
			int count = mItems.size() / 2 + extra;
			return count + 1;
		}

	}

	public ArrayList<Bundle> getItem(int position) {

		ArrayList<Bundle> items = new ArrayList<Bundle>();
		// Row 2 of 5 items gets only index 4, so the list holds one Bundle and the right half is
		// hidden.
		if (position * 2 < mItems.size()) {
			items.add(mItems.get(position * 2));
		}
		if (position * 2 + 1 < mItems.size()) {
			items.add(mItems.get(position * 2 + 1));
		}
		return items;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		// The last position is always the activity's footer view, never a picture row.
		if (position == getCount() - 1) {
			view = footer = mPicsActivity.getFooterView();
		} else {
			// A reused view without a tag is replaced by a freshly inflated row before it is
			// filled.
			if (convertView == null || convertView.getTag() == null) {
				convertView = mInflater.inflate(R.layout.vw_picture_item, null);
			}
			ArrayList<Bundle> item = getItem(position);
			updateView(item, convertView, position);
			view = convertView;
		}
		return view;
	}

	class ViewHolder {
		// 左侧图片条目
		RelativeLayout item1;
		ImageView imageView1;
		TextView titleTextView1;
		ImageView picture_read1;
		// 右侧图片条目
		RelativeLayout item2;
		ImageView imageView2;
		TextView titleTextView2;
		ImageView picture_read2;
	}
}
