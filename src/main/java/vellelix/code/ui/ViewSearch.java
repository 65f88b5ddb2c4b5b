/*
 * Runs the search screen of the app. onCreate sizes and wires a bottom menu of five buttons, shows
 * a progress dialog and passes message 1013 to the object from Manager._GetObject(). When
 * onHandleMessage later receives 1013, showSearchInfo builds the result list from its bundle: one
 * title TextView per group, then clickable keyword TextViews four to a row. A tapped keyword, or
 * the typed text when the find button is pressed, opens ViewSearchMore with a "keyword" extra. The
 * menu buttons open another screen and finish this one.
 */
package vellelix.code.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

//搜索视图
public class ViewSearch extends BroadcastActivity implements View.OnClickListener,View.OnTouchListener
{
	/**
	 * Created in onCreate. showSearchInfo dismisses it on a network error or after the last item.
	 */
	private ProgressDialog m_prgrssDlg=null;
	/**
	 * Title n gets id 256+n. Keyword ids start at 5256, so the two ranges stay apart unless there
	 * are more than 5000 titles.
	 */
	private static final int ID_TXT=256;
	/**
	 * Each button is a fifth of the inherited SCREEN_W wide, and its height keeps the aspect ratio
	 * of btn_menu_live. Example: with SCREEN_W 480 and a 100x60 drawable, the width is 96 and the
	 * height is 60*96/100=57.
	 */
	private void setMenuBtnSize()
	{
		Drawable dable = this.getResources().getDrawable(R.drawable.btn_menu_live);
		int BTN_OLD_W=dable.getIntrinsicWidth();
		int BTN_OLD_H=dable.getIntrinsicHeight();
		final int BTN_N_W=SCREEN_W/5;
		// Multiplying before dividing keeps integer precision.
		final int BTN_N_H=BTN_OLD_H*BTN_N_W/BTN_OLD_W;
		Button btn = (Button)findViewById(R.id.ID_BTN_VEDIO);
		RelativeLayout.LayoutParams param_lay = (RelativeLayout.LayoutParams)btn.getLayoutParams();
		// With no layout params, new ones are set; otherwise the existing params are resized in
		// place.
		if(param_lay==null)
		{
			RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W,BTN_N_H);
			btn.setLayoutParams(param_lay1);
		}
		else
		{
			param_lay.width=BTN_N_W;
			param_lay.height=BTN_N_H;
		}
		btn.setOnClickListener(this);

		param_lay = (RelativeLayout.LayoutParams)(btn = (Button)findViewById(R.id.ID_BTN_LIVE)).getLayoutParams();
		if(param_lay==null)
		{
			RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W,BTN_N_H);
			btn.setLayoutParams(param_lay1);
		}
		else
		{
			param_lay.width=BTN_N_W;
			param_lay.height=BTN_N_H;
		}
		btn.setOnClickListener(this);

		param_lay = (RelativeLayout.LayoutParams)(btn = (Button)findViewById(R.id.ID_BTN_MORE)).getLayoutParams();
		if(param_lay==null)
		{
			RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W,BTN_N_H);
			btn.setLayoutParams(param_lay1);
		}
		else
		{
			param_lay.width=BTN_N_W;
			param_lay.height=BTN_N_H;
		}
		btn.setOnClickListener(this);

		param_lay = (RelativeLayout.LayoutParams)(btn = (Button)findViewById(R.id.ID_BTN_NEWS)).getLayoutParams();
		if(param_lay==null)
		{
			RelativeLayout.LayoutParams param_lay1 = new RelativeLayout.LayoutParams(BTN_N_W,BTN_N_H);
			btn.setLayoutParams(param_lay1);
		}
		else
		{
			param_lay.width=BTN_N_W;
			param_lay.height=BTN_N_H;
		}
		btn.setOnClickListener(this);

		param_lay = (RelativeLayout.LayoutParams)(btn = (Button)findViewById(R.id.ID_BTN_SEARCH)).getLayoutParams();
		if(param_lay==null)
		{
			param_lay = new RelativeLayout.LayoutParams(BTN_N_W,BTN_N_H);
			btn.setLayoutParams(param_lay);
		}
		else
		{
			param_lay.width=BTN_N_W;
			param_lay.height=BTN_N_H;
		}
		// The search button is sized like the others but disabled, and it gets no click listener.
		btn.setEnabled(false);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach);
		// Any exception during setup is swallowed, which can leave the screen only partly wired.
		try
		{
			setMenuBtnSize();
			findViewById(R.id.button1).setOnClickListener(this);
			findViewById(R.id.ID_BTN_FIND).setOnClickListener(this);
			findViewById(R.id.ID_EDIT_SEACH).setOnTouchListener(this);
			m_prgrssDlg = ProgressDialog.show(this,"百视通NBA", "正在连网...",true,true);
			m_prgrssDlg.setIcon(R.drawable.icon);
			m_prgrssDlg.show();
			// Id 1013 is the one onHandleMessage sends to showSearchInfo.
			Message msg = m_hMsgHandle.obtainMessage(1013);
			Manager._GetObject().pushData(msg);
		}
		catch(Exception e)
		{

		}
	}
	/**
	 * A "state" of 1 means a network error. Otherwise groups are read as "BUNDLE_ITEM_0",
	 * "BUNDLE_ITEM_1" and so on until one is missing, and each group holds "title" plus
	 * "keyword0", "keyword1" and so on.
	 */
	private void showSearchInfo(Bundle bundle)
	{
		try
		{
			if(1==bundle.getInt("state", 0))
			{
				m_prgrssDlg.dismiss();
				showNetworkErr(this,false);
				// Throwing jumps to the catch, which only logs the message.
				throw( new Exception("next wrok error"));
			}
			int nLastId=0;

			// Per-character width buffer, reused for every keyword.
			float []arrWidths=new float[100];
			RelativeLayout viewRela=(RelativeLayout)findViewById(R.id.ID_LIST);
			// Increments across all groups, so every keyword on the screen gets a distinct id that
			// onClick recognises in 5256..10256.
			int ITEM_ID_START=5256;
			for(int nIndex=0;;nIndex++)
			{
				Bundle bdItem=bundle.getBundle("BUNDLE_ITEM_"+nIndex);
				if(bdItem==null)
				{
					m_prgrssDlg.dismiss();
					break;
				}
				TextView txt = new TextView(this);
				txt.setTextColor(0XFFFFE9AE);
				txt.setTextSize(20);
				txt.setPadding(5, 1, 2, 5);
				txt.setGravity(Gravity.CENTER);
				txt.setText(bdItem.getString("title"));
				txt.setId(ID_TXT+nIndex);
				txt.setBackgroundResource(R.drawable.search_tab);
				RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				layParam.topMargin=10;
				layParam.leftMargin=10;
				// The first title has nothing above it. Each later title goes below the last view
				// added, which is the previous group's last keyword or, if that group had no
				// keywords, the previous title.
				if(nLastId!=0)
				{
					layParam.addRule(RelativeLayout.BELOW, nLastId);
				}
				viewRela.addView(txt,layParam);
				nLastId=txt.getId();
				int nCount=0;
				for(int nLastTxtWidth=0;;nCount++)
				{
					String szInfo=bdItem.getString("keyword"+nCount);
					if(szInfo==null)
					{
						break;
					}
					TextView txt1=new TextView(this);
					txt1.setTextColor(0XFFFFFFFF);
					txt1.setTextSize(17);
					txt1.setShadowLayer(1, 0, 2, Color.BLACK);
					txt1.setGravity(Gravity.CENTER);
					txt1.setText(szInfo);
					txt1.setId(ITEM_ID_START++);
					txt1.setOnClickListener(this);
					final TextPaint myParint = txt1.getPaint();
					// getTextWidths returns the character count. The loop sums the widths into
					// slot 0; for example, widths 10, 12 and 8 give 30.
					int nTxtWidth=myParint.getTextWidths(szInfo,arrWidths);
					for(int nTxtIndex=1;nTxtIndex<nTxtWidth;nTxtIndex++)
					{
						arrWidths[0]=arrWidths[0]+arrWidths[nTxtIndex];
					}
					nTxtWidth=(int)arrWidths[0];
					RelativeLayout.LayoutParams layParam1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Keywords 0, 4, 8 and so on start a new row, left-aligned below the previous
					// view.
					if(nCount%4==0)
					{
						layParam1.leftMargin=10;
						layParam1.topMargin=10;
						layParam1.addRule(RelativeLayout.BELOW,nLastId);
						layParam1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					}
					else
					{
						// Aims each keyword at column start (SCREEN_W/4)*column, measured from the
						// previous keyword's right edge. Example: with SCREEN_W 480 and a 50-wide
						// keyword in column 0, nLastTxtWidth is 50, so column 1 gets a margin of
						// 120-50=70. If the previous text overruns the column, w is 0 or less and
						// a margin of 10 is used.
						int w=(SCREEN_W/4)*(nCount%4)-nLastTxtWidth;
						layParam1.leftMargin=(w>0)?w:10;
						layParam1.addRule(RelativeLayout.ALIGN_TOP, nLastId);
						layParam1.addRule(RelativeLayout.RIGHT_OF, nLastId);
					}

					nLastId=txt1.getId();
					// Approximate right edge of this keyword (column start plus text width),
					// ignoring margins.
					nLastTxtWidth=nTxtWidth+(SCREEN_W/4)*(nCount%4);
					viewRela.addView(txt1,layParam1);
				}
			}
		}
		catch(Exception e)
		{
			Log.i("MY_LOG_INFO", "ViewSearch.showSearchInfo() Exp:"+e.getMessage());
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bRet=false;
		// Before API level 5 the framework does not route the back key to onBackPressed, so it is
		// done here. From level 5 on, super handles it.
		if(Integer.parseInt(Build.VERSION.SDK)<5)
		{
			if(KeyEvent.KEYCODE_BACK==keyCode && event.getRepeatCount()==0)
			{
				onBackPressed();
				bRet=true;
			}
			else
			{
				bRet=super.onKeyDown(keyCode, event);
			}
		}
		else
		{
			bRet=super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	@Override
	public void onBackPressed()
	{
		exitApp(true);
	}
	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData)
	{
		// Never set to true, so the method returns false for every id, including 1013.
		boolean bHandled=false;
		switch(MSG_ID)
		{
			case 1013:
				showSearchInfo(msgData);
				break;
		}
		return bHandled;
	}
	//鼠标事件响应
	@Override
	public void onClick(View v)
	{
		try
		{
			// The four menu buttons start their screen and finish this one. button1 only finishes.
			switch(v.getId())
			{
				case R.id.ID_BTN_VEDIO:
					{
						Intent intent=new Intent(this,vellelix.code.ui.ViewVedios.class);
						startActivity(intent);
						this.finish();
					}
					break;
				case R.id.ID_BTN_LIVE:
					{
						Intent intent=new Intent(this,vellelix.code.ui.ViewLive.class);
						startActivity(intent);
						this.finish();
					}
					break;
				case R.id.ID_BTN_NEWS:
					{
						Intent intent=new Intent(this,vellelix.code.ui.ViewNews.class);
						startActivity(intent);
						this.finish();
					}
					break;
				case R.id.ID_BTN_MORE:
					{
						Intent intent=new Intent(this,vellelix.code.ui.ViewMore.class);
						startActivity(intent);
						this.finish();
					}
					break;
				case R.id.button1:
					this.finish();
					break;
				case R.id.ID_BTN_FIND:
					{
						EditText txt=(EditText)findViewById(R.id.ID_EDIT_SEACH);
						String szKeyword=txt.getText().toString();
						// An empty keyword does nothing.
						if(szKeyword.length()!=0)
						{
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(txt.getWindowToken(), 0);
							// TYPE_NULL keeps the field from raising the keyboard again until
							// onTouch restores text input on the next press.
							txt.setInputType(InputType.TYPE_NULL);
							Intent intent=new Intent(this,vellelix.code.ui.ViewSearchMore.class);
							intent.putExtra("keyword", szKeyword);
							startActivity(intent);
						}
					}
					break;
				default:
					// keyword items are numbered from 5256
					if(v.getId()>=5256 && v.getId()<=10256)
					{
						// In this class only the keyword TextViews get ids in that range.
						TextView txtInfo = (TextView)v;
						Intent intent=new Intent(this,vellelix.code.ui.ViewSearchMore.class);
						intent.putExtra("keyword", txtInfo.getText().toString());
						startActivity(intent);
					}
					break;
			}
		}
		catch(Exception e)
		{

		}
	}

	//触摸事件响应
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean bRet=false;
		if(R.id.ID_EDIT_SEACH==v.getId())
		{
			// On press, text input is restored and the cursor moves to the end. Returning true
			// consumes the event, so the EditText's own handling of that press is skipped.
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				EditText txt = (EditText)v;
				txt.setInputType(InputType.TYPE_CLASS_TEXT);
				txt.setSelection(txt.getText().length());
				bRet=true;
			}
		}
		return bRet;
	}
}
