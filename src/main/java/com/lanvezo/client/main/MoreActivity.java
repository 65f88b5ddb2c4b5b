/*
 * Shows a fixed five-row menu whose first row reflects the login state kept in Database under
 * "username", and routes taps to the account, favourites, feedback, help and about screens. The
 * account row opens login when no username is stored and user info otherwise. The login,
 * registration and user screens report back through the request and result codes declared here.
 * onActivityResult chains them, so a login or registration success leads on to user info, and
 * redraws the list so row 0 re-reads the stored username.
 */
package com.lanvezo.client.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import vellelix.code.R;

import com.lanvezo.client.util.Database;

public class MoreActivity extends BaseActivity {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches the returned
	 * requestCode against them.
	 */
	static public int REQUEST_LOGIN 	= 1000;
	static public int REQUEST_REGISTER 	= 2000;
	static public int REQUEST_USERINFO 	= 3000;
	/**
	 * Result codes set by the child screens, for example RESULT_REGISTER_OK by RegisterActivity
	 * and RESULT_LOGOUT_OK by UserActivity. Each is checked only under its own request code, so
	 * RESULT_LOGIN_OK sharing the value 1000 with REQUEST_LOGIN causes no clash.
	 */
	static public int RESULT_LOGIN_OK 		= 1000;
	static public int RESULT_LOGOUT_OK 		= 1001;
	static public int RESULT_REGISTER 		= 1002;
	static public int RESULT_REGISTER_OK	= 1003;
	
	private ListAdapter listAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);        
		
		setContentView(R.layout.more_view);
		
		setTitle("更多");
	    
        listAdapter = new ListAdapter();
        
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setSelector(R.drawable.video_list_item2);
        listView.setAdapter(listAdapter);        
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions must stay in step with the row order drawn in ListAdapter.getView.
				switch (position) {
				case 0:
				{
					String username = Database.getInstance().getDBString("username");
					// A null or an empty username both count as logged out, the same test getView
					// uses for the row text.
					if (null == username || username.length() == 0)
						startActivityForResult(new Intent(MoreActivity.this, LoginActivity.class), REQUEST_LOGIN);
					else
						startActivityForResult(new Intent(MoreActivity.this, UserActivity.class), REQUEST_USERINFO);					
					break;
				}
				case 1:
					startActivity(new Intent(MoreActivity.this, LikeActivity.class));
					break;
				case 2:
					startActivity(new Intent(MoreActivity.this, FeedbackActivity.class));
					break;
				case 3:
					startActivity(new Intent(MoreActivity.this, HelpActivity.class));
					break;
				case 4:
					startActivity(new Intent(MoreActivity.this, AboutActivity.class));
				}
			}
		});        
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("", "act result " + requestCode + ", " + resultCode);
		
		// Login OK refreshes the list and opens user info; a login screen asking to register opens
		// registration; registration OK refreshes and opens user info; logout only refreshes. Any
		// other result leaves the list as it is.
		if (requestCode == REQUEST_LOGIN) 
		{
			if (resultCode == RESULT_LOGIN_OK ) 
			{
				runOnUiThread(new Runnable(){
					public void run()
					{
						listAdapter.notifyDataSetChanged();
						startActivityForResult(new Intent(MoreActivity.this, UserActivity.class), REQUEST_USERINFO);
					}
				});
			}
			else if (resultCode == RESULT_REGISTER)
			{
				startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
			}
		}
		else if (requestCode == REQUEST_REGISTER)
		{
			if (resultCode == RESULT_REGISTER_OK)
			{
				runOnUiThread(new Runnable(){
					public void run()
					{
						listAdapter.notifyDataSetChanged();
						startActivityForResult(new Intent(MoreActivity.this, UserActivity.class), REQUEST_USERINFO);
					}
				});
			}
		}
		else if (requestCode == REQUEST_USERINFO)
		{
			if ( resultCode == RESULT_LOGOUT_OK ) 
			{
				runOnUiThread(new Runnable(){
					public void run()
					{
						listAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns false for every key without calling the superclass, so this screen handles no
		// key itself.
		return false;
	}
	
	/**
	 * Items carry no data object; the position alone selects the icon and the label.
	 */
	class ListAdapter extends BaseAdapter {
        public int getCount() {
            // Fixed at five to match cases 0 to 4 in getView and onItemClick.
            return 5;
        }
        
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
                
        public View getView(int position, View convertView, ViewGroup parent) 
    	{			 
        	// Reuses convertView when one is given; every case below sets both icon and text, so a
        	// reused row never keeps another row's content.
        	View view = null;        	
        	if (convertView == null) 
			{
				view = getLayoutInflater().inflate(R.layout.item_more, null);
			} 
			else 
			{
				view = convertView;
			}
        	
        	ImageView iv = (ImageView) view.findViewById(R.id.ID_HEAD_IMG);
        	TextView tv = (TextView) view.findViewById(R.id.ID_TXT_TITLE); 
        	
        	switch (position) {
			case 0: 
			{
				iv.setImageResource(R.drawable.more_account);
				// Read on every draw, which is why notifyDataSetChanged after login or logout is
				// enough to update the greeting.
				String username = Database.getInstance().getDBString("username");
				if (null == username || username.length() == 0)
					tv.setText("用户登录");
				else
					tv.setText("您好！" + username);
				break;
			}
			case 1:
				iv.setImageResource(R.drawable.more_like);
				tv.setText("您喜欢的");
				break;
			case 2:
				iv.setImageResource(R.drawable.more_feedback);
				tv.setText("用户反馈");
				break;
			case 3:
				iv.setImageResource(R.drawable.more_help);
				tv.setText("帮助");
				break;
			case 4:
				iv.setImageResource(R.drawable.more_about);
				tv.setText("关于");
				break;
			}
        	
			return view;
    	}           
    }
}
