/*
 * Abstract base for a news list screen with a pull-down refresh view, a list adapter and a footer
 * for loading more. onCreate drops the window title and runs init, which calls the setup hooks in
 * a fixed order including the abstract initAdapter followed by setAdapter. The protected init
 * hooks it calls are empty here, for subclasses to override. onUpdate starts a refresh, and
 * onResume re-notifies the adapter so returning to the screen redraws the list.
 */
package vellelix.code.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import vellelix.code.ui.adapter.NewsBaseAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Serves as the PullDownView.UpdateHandle, whose onUpdate here starts updateNews, and as the item
 * click listener for list taps.
 */
public abstract class AbsNewsActivity extends Activity implements PullDownView.UpdateHandle, AdapterView.OnItemClickListener
{
	protected ListView mNewsListView;
	protected NewsBaseAdapter mNewsListAdapter;
	protected PullDownView mDownView;
	protected LayoutInflater mInflater;
	protected GridView mChannelView;
	protected Handler mHandle;
	protected View mFooterView, mFooterBar, mFooterBarPb, mParentView;
	protected TextView mFooterBarTv;

	private Handler mHandler;

	public int mChannel = 0;

	private int mNotifyCnt;
	public ArrayList<String> mComments = new ArrayList<String>(10);
	private int mContextMenuPosition = 1;

	protected boolean mIsUpdateChanged = false;
	private HashMap<Integer, Date> mLastUpdateTimes = new HashMap<Integer, Date>();
	private HashMap<Integer, Integer> mChannelPages;

	protected View mLoadingBar;
	private ImageView mRefresh;
	protected int mListViewScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	protected boolean mNoMoreNews = false;// 无新闻
	protected String mFooterPosId;
	protected boolean mIsAdding;

	protected boolean mShowAd=true;
	/**
	 * Static fields are shared by every instance of every subclass in the process.
	 */
	public static int mAdCount = 0;
	public static boolean mGetDiscussNum=false;
	/**
	 * Volatile makes a replacement Vector visible across threads; the Vector itself synchronizes
	 * each single call.
	 */
	protected volatile Vector<String> mTempImgUrls = new Vector<String>();
	private ImageView logoInTitle;
	private TextView mTitle;
    private boolean needDownloadOffline=true;
    private boolean titleMiddleFlag=false;

	private void checkNeedUpdate()
	{

	}

	/**
	 * Status codes outside the four handled here are ignored; a failed load-more clears the adding
	 * flag and re-applies the footer skin, while a failed refresh ends the update and scrolls the
	 * list back to the top.
	 */
	private void clearProgressBar(int status)
	{
		// 5、19：加载更多失败
		if (status == 5 || status == 19)
		{
			mIsAdding = false;

			getFooterView();
		}
		// 4、18：刷新失败
		if (status == 4 || status == 18)
		{
			endUpdate(false);
			setListViewSelection();
		}

	}

	protected void changeImageSelectorMode()
	{

	}

	private void changeLeftTitle(boolean isSearch)
	{
		// The logo view is created on the first call only; later calls keep the same instance.
		if (logoInTitle == null)
		{
			logoInTitle = new ImageView(this);
			// 标题栏logo图片
			logoInTitle.setImageResource(2130837890);
		}
	}

	public void displayItem(Bundle bundle, int contentType)
	{

	}

	private void endUpdate(boolean success)
	{
		if (mDownView != null && mRefresh == null)
		{
		}

	}

	public void addNews()
	{

	}

	public void notifyAdapter()
	{
		// Requires initAdapter to have set mNewsListAdapter; onResume relies on init having run in
		// onCreate first.
		mNewsListAdapter.notifyDataSetChanged();
	}

	protected void endDownViewUpdate()
	{
		mDownView.endUpdate();

	}

	protected Object getAdapterItem(int index)
	{
		return mNewsListAdapter.getItem(index);
	}
    public boolean getAddingState()
    {
        return mIsAdding;
    }

	protected int getAdapterItemSize()
	{
		// Returns 0 instead of failing when no adapter or item list exists yet, unlike
		// getAllAdapterItems.
		if (mNewsListAdapter == null || mNewsListAdapter.getallItems() == null)
		{
			return 0;
		}
		return mNewsListAdapter.getallItems().size();
	}

	protected ArrayList<Bundle> getAllAdapterItems()
	{
		return mNewsListAdapter.getallItems();
	}

	private void getFocusNews(int index)
	{

	}

	private void getNews()
	{

	}

	private void getOfflines()
	{

	}

	public View getFooterView()
	{
		// Each call re-applies the footer skin before handing out the footer view.
		initFooterSkin();

		return mFooterView;
	}

	public int getListViewScrollState()
	{
		return mListViewScrollState;
	}

	/**
	 * Must assign mNewsListAdapter, because init calls setAdapter right after it.
	 */
	protected abstract void initAdapter();

	protected void initData()
	{

	}

	protected void initFooterSkin()
	{

	}

	protected void initHeader()
	{

	}

	protected void initListView()
	{

	}

	protected void initOtherSkin(Context context)
	{

	}

	protected void initProvider()
	{

	}

	private void initTitle()
	{
		changeLeftTitle(true);
	}

	private void initUpdateTime()
	{
	
	
	}

	public void onClickLeft()
	{

	}

	public void onClickMiddle()
	{

	}
	public void onClickRight()
	{

	}

	protected void setAdapter()
	{
		mNewsListView.setAdapter(mNewsListAdapter);
	}

	protected void setAdapterItems(ArrayList<Bundle> items)
	{
		mNewsListAdapter.setItems(items);
	}

	private void setUpdateTime()
	{
	
	}

	protected void setListViewSelection()
	{
		if (mNewsListView != null)
		{
			// Selecting position 0 and resetting the scroll offset together put the list back at
			// its top.
			mNewsListView.setSelection(0);
			mNewsListView.scrollTo(0, 0);
 		}
 	}

	protected void showListView(boolean isListView)
	{
		// Exactly one of the list and the loading bar is shown; both views must be non-null
		// because showView reads their visibility.
		if (isListView)
		{
			showView(mDownView, true);
			showView(mLoadingBar, false);
		} else
		{
			showView(mDownView, false);
			showView(mLoadingBar, true);
		}
	}

	protected void showView(View view, boolean isShow)
	{
		if (isShow)
		{
			if (view.getVisibility() != View.VISIBLE)
			{
				view.setVisibility(View.VISIBLE);
			}
		} else
		{
			// GONE rather than INVISIBLE, so the hidden view takes no layout space; visibility is
			// only written when it changes.
			if (view.getVisibility() != View.GONE)
			{
				view.setVisibility(View.GONE);
			}
		}
	}

	protected void updateDownView()
	{
		mDownView.update();
	}

	protected void updateDownViewDate(String date)
	{
		mDownView.setUpdateDate(date);
	}

	protected void updateSelectorImage(int position, ArrayList<Bundle> focusNews, boolean markRead)
	{
	
	}

	private void updateFocusNews(int columnId)
	{
	  
	}

	private void updateNews()
	{
	  
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, which is why this precedes
		// init and its setLayout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		init(savedInstanceState);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if(titleMiddleFlag)
		{
			hideChannelView(false);
		}
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		notifyAdapter();
		checkNeedUpdate();
	}

	@Override
	protected void onStop()
	{
	super.onStop();
	}

	protected boolean processTabClick(String selectStr)
	{

		return false;
	}

	private void setLayout()
	{

	}

	private void hideChannelView(boolean isShow)
	{
		
	}
	/**
	 * Order matters: the inflater and handler exist before the hooks run, initAdapter precedes
	 * setAdapter, and initProvider runs only after the adapter is attached.
	 */
	protected void init(Bundle savedInstanceState)
	{

		setLayout();
		mInflater = LayoutInflater.from(this);
		mHandler = new Handler();
		mRefresh = new ImageView(this);

		initData();
		initListView();
		initFooterSkin();
		initHeader();
		initAdapter();
		setAdapter();

		initProvider();
		changeModeView();
		initUpdateTime();
		
	}

	private void changeModeView()
	{
			initOtherSkin(this);
	}

	@Override
	public void onUpdate()
	{
		updateNews();
	}
}
