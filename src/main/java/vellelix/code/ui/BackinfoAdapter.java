/*
 * Shows a list of Backinfo entries, inflating a system-style or user-style row depending on each
 * entry's user flag. Each row's ViewHolder caches its two text views and the flag of the layout it
 * was built with, so a recycled row can be checked before reuse.
 */
package vellelix.code.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vellelix.code.R;

import java.util.List;

public class BackinfoAdapter extends BaseAdapter {
	
	private Context context;
	private List<Backinfo> backinfos;
	
	public BackinfoAdapter(Context context, List<Backinfo> backinfos)
	{
		this.context = context;
		this.backinfos = backinfos;
	}
	@Override
	public int getCount() {
		return backinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return backinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Backinfo backinfo = backinfos.get(position);
		
		ViewHolder holder = null;;
		if(convertView == null)
		{
			holder = new ViewHolder();
			// Any flag other than exactly "system", including null, gets the user layout.
			if("system".equals(backinfo.getUserFlag()))
			{
				holder.flag = "system";
				convertView = LayoutInflater.from(context).inflate(R.layout.backinfo_item_sys, null);
			}
			else
			{
				holder.flag = "user";
				convertView = LayoutInflater.from(context).inflate(R.layout.backinfo_item_user, null);
			}
			holder.backinfo_detail = (TextView)convertView.findViewById(R.id.backinfo_detail);
			holder.backinfo_time = (TextView)convertView.findViewById(R.id.backinfo_time);
			
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder)convertView.getTag();
			// The recycled row is kept only when its stored flag is the identical String reference
			// as the entry's flag; otherwise a row of the matching layout is inflated and tagged
			// afresh.
			if(holder.flag != backinfo.getUserFlag() )
			{
				holder = new ViewHolder();
				if("system".equals(backinfo.getUserFlag()))
				{
					holder.flag = "system";
					convertView = LayoutInflater.from(context).inflate(R.layout.backinfo_item_sys, null);
				}
				else
				{
					holder.flag = "user";
					convertView = LayoutInflater.from(context).inflate(R.layout.backinfo_item_user, null);
				}
				holder.backinfo_detail = (TextView)convertView.findViewById(R.id.backinfo_detail);
				holder.backinfo_time = (TextView)convertView.findViewById(R.id.backinfo_time);
				
				convertView.setTag(holder);
			}
		}
		// Both paths leave holder pointing at the views of the row being returned.
		holder.backinfo_detail.setText(backinfo.getDetail());
		holder.backinfo_time.setText(backinfo.getTime());
		return convertView;
	}
	static class ViewHolder {
		TextView backinfo_detail;
		TextView backinfo_time;
		/**
		 * Holds the literal "system" or "user", naming the layout this holder's row was inflated
		 * from.
		 */
		String flag;
	}

}
