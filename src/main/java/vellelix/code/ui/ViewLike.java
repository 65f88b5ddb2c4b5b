/*
 * Shows a list of item bundles fetched through Manager and fills in their thumbnails one image at
 * a time. onCreate sends request 1200, and onHandleMessage routes the reply to showVodList.
 * showVodList appends the items and, when no image chain is running, requests the first thumbnail
 * with message 1007. Each image reply goes to showImg, which stores the bytes and requests the
 * next image, so m_nImgLoadIndex is the cursor the two methods share. Tapping an item opens
 * ViewWebAd with the item's appUrl.
 */
package vellelix.code.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

import java.io.ByteArrayInputStream;

public class ViewLike extends BroadcastActivity implements View.OnClickListener,
IAdapterList, AdapterView.OnItemClickListener
{
	/**
	 * Each item bundle carries one of these under "ITEM_TYPE"; showListItem only builds rows for
	 * ITEM_TYPE_INFO, and showVodList drops a trailing ITEM_TYPE_MORE entry before appending.
	 */
	private final int ITEM_TYPE_INFO = 0;
	private final int ITEM_TYPE_MORE = 1;
	
	private ProgressDialog m_prgrssDlg = null;
	private int m_nNowPage = 1;
	/**
	 * Adapter position of the item whose thumbnail was last requested; showImg writes the reply
	 * into this position before moving on.
	 */
	private int m_nImgLoadIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.like);
		ListView listView = (ListView) findViewById(R.id.ID_LIST);
		AdapterList adapter_list = new AdapterList(this, 2);
		listView.setAdapter(adapter_list);
		listView.setOnItemClickListener(this);
		listView.setSelector(R.drawable.vod_body_focused);

		/* 弹出loading */
		m_prgrssDlg = ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
		m_prgrssDlg.setIcon(R.drawable.icon);
		m_prgrssDlg.show();

		findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);

		/* 向接口层请求列表 */
		try
		{
			// onHandleMessage receives the reply to 1200 and passes it to showVodList.
			Message msg = m_hMsgHandle.obtainMessage(1200);
			Manager._GetObject().pushData(msg);
		}catch (Exception e) {}
	}

	/**
	 * Appends one page of items and starts the thumbnail chain only if it is not already running.
	 * bNeedLoad decides this: it is true on the first page and when the cursor has run past the
	 * end.
	 */
	private void showVodList(Bundle bundle)
	{
		try
		{
			ListView list = (ListView) findViewById(R.id.ID_LIST);
			AdapterList adapter = (AdapterList) list.getAdapter();
			String szImgUri = "";
			boolean bNeedLoad = false;
			m_prgrssDlg.dismiss();

			if (adapter.getCount() > 0)
			{
				// The cursor is past the end only after showImg finished every item, so it is
				// stepped back and the chain restarted. For example, with 5 items done the index
				// is 5, it becomes 4, and the scan below starts at item 4. If the cursor is still
				// inside the list, bNeedLoad stays false, because the running chain in showImg
				// will reach the new items by itself.
				if (m_nImgLoadIndex >= adapter.getCount())
				{
					m_nImgLoadIndex--;
					bNeedLoad = true;
				}

				// 删除上一次的"加载更多"节点
				if (ITEM_TYPE_MORE == ((Bundle) adapter.getItem(adapter.getCount() - 1)).getInt("ITEM_TYPE"))
				{
					adapter.removeItem(adapter.getCount() - 1);
				}
			}
			else
			{
				m_nImgLoadIndex = 0;
				bNeedLoad = true;
			}

			// 添加新的item
			for (int nIndex = 0;; nIndex++)
			{
				Bundle bdItem = bundle.getBundle("BUNDLE_ITEM_" + nIndex);
				if (bdItem == null)
					break;
				bdItem.putInt("ITEM_TYPE", ITEM_TYPE_INFO);// 内容节点
				adapter.addItem(bdItem);
			}

			adapter.notifyDataSetChanged();

			// 找至最近的图片下载地址
			while (m_nImgLoadIndex < adapter.getCount() && bNeedLoad)
			{
				Bundle bdItem = (Bundle) adapter.getItem(m_nImgLoadIndex);
				if (bdItem.getInt("ITEM_TYPE", 0) == ITEM_TYPE_INFO && szImgUri.length() == 0 && bNeedLoad)
				{
					// If an item has no "appImg", szImgUri becomes null, the length check throws,
					// and the catch block logs it.
					szImgUri = bdItem.getString("appImg");
					break;
				}

				m_nImgLoadIndex++;
			}

			// 已全部下载
			if (szImgUri.length() == 0)
				return;

			Message msg = m_hMsgHandle.obtainMessage(1007);
			bundle = msg.getData();
			bundle.putString("uri", szImgUri);
			// load_id records which position the request is for; showImg itself reads
			// m_nImgLoadIndex instead.
			bundle.putInt("load_id", m_nImgLoadIndex);
			Manager._GetObject().pushData(msg);
		}
		catch (Exception e)
		{
			Log.i("MY_LOG_INFO", "ViewSearchMore.showVodList() Exp:" + e.getMessage());
		}
	}

	/**
	 * Handles one image reply, then moves the cursor to the next info item and requests that
	 * item's image. Once no info item remains, the cursor ends at getCount(), which showVodList
	 * treats as finished.
	 */
	private void showImg(Bundle bundle)
	{
		try
		{
			ListView listView = (ListView) findViewById(R.id.ID_LIST);
			AdapterList adapterList = (AdapterList) listView.getAdapter();

			String szUri = bundle.getString("uri");
			Bundle bdItem = (Bundle) adapterList.getItem(m_nImgLoadIndex);

			// 任然是需要当前显示的缩略图则更新图片数据
			if (szUri.equals(bdItem.getString("appImg")))
			{
				bdItem.putByteArray("img_draw", bundle.getByteArray("img_draw"));
				adapterList.notifyDataSetChanged();
			}

			m_nImgLoadIndex++;

			// 下载下一张图片
			szUri = "";
			while (m_nImgLoadIndex < adapterList.getCount())
			{
				Bundle bdTemp = (Bundle) adapterList.getItem(m_nImgLoadIndex);
				if (bdTemp.getInt("ITEM_TYPE", 0) == ITEM_TYPE_INFO && szUri.length() == 0)
				{
					szUri = bdTemp.getString("appImg");

					break;
				}

				m_nImgLoadIndex++;
			}

			// 已全部下载
			if (szUri.length() == 0)
				return;

			Message msg = m_hMsgHandle.obtainMessage(1007);
			bundle = msg.getData();
			bundle.putString("uri", szUri);
			bundle.putInt("load_id", m_nImgLoadIndex);
			Manager._GetObject().pushData(msg);
		}
		catch (Exception e)
		{
		}
	}

	/* 自定义消息处理函数 */
	public boolean onHandleMessage(int MSG_ID, Bundle msgData)
	{
		switch (MSG_ID)
		{		
		case 1200:
			showVodList(msgData);
			break;
		// Replies with id 1033 and id 1007 are both handled as image results.
		case 1033:
		case 1007:
			showImg(msgData);
			break;
		}

		return false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ID_BTN_RETURN:
			finish();
			break;
		}
	}

	/* IAdapterList接口 */
	public View onItemChanged(int position, View convertView, ViewGroup parent)
	{
		return showListItem(position, convertView);
	}

	/* AdapterView.OnItemClickListener接口 */
	private long lastPauseTime=0;
	private Context context = this;
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		//点击按钮过快时 直接返回
		long recTime = System.currentTimeMillis();
		if(recTime-lastPauseTime<1000){
			return;
		}
		lastPauseTime = recTime;
		
		ListView listView = (ListView) findViewById(R.id.ID_LIST);
		AdapterList adapterList = (AdapterList) listView.getAdapter();
		Bundle bdItem = (Bundle) adapterList.getItem(position);
		String url = bdItem.getString("appUrl");

		// Only an item with a non-empty appUrl opens ViewWebAd, passing the URL as the "adurl"
		// extra; for any other item, the tap does nothing.
		if (url != null && !"".equals(url) && url.length() > 0)
		{
			Intent intent = new Intent(this, ViewWebAd.class);
			intent.putExtra("adurl", url);
			startActivity(intent);
		}
	}

	/**
	 * Binds row nPosition, inflating item_vedio only when no view is given for reuse. Types other
	 * than ITEM_TYPE_INFO return viewItem unchanged.
	 */
	private View showListItem(int nPosition, View viewItem)
	{
		ListView list = (ListView) findViewById(R.id.ID_LIST);
		AdapterList adapter = (AdapterList) list.getAdapter();
		Bundle bdItem = (Bundle) adapter.getItem(nPosition);
		LayoutInflater inflater = LayoutInflater.from(this);

		switch (bdItem.getInt("ITEM_TYPE"))
		{
		case ITEM_TYPE_INFO:// 内容信息
		{
			if (viewItem == null)
			{
				viewItem = inflater.inflate(R.layout.item_vedio, null, false);
				
				// 为了防止图片在下载前出现由宽变窄的不舒服体验，直接写死图片的宽高
				ImageView img = (ImageView) viewItem.findViewById(R.id.ID_IMG);
				Drawable myDraw=getResources().getDrawable(R.drawable.vedio_list_item_default);
				ViewGroup.LayoutParams paramLay = img.getLayoutParams(); 
				// The size comes from the default drawable's intrinsic size, with the height one
				// pixel shorter.
				paramLay.width = myDraw.getIntrinsicWidth();
				paramLay.height = myDraw.getIntrinsicHeight()-1;//减一像素
			}

			// 获取缩略图并显示
			byte[] buf = bdItem.getByteArray("img_draw");
			ImageView img = (ImageView) viewItem.findViewById(R.id.ID_IMG);
			if (buf != null)
			{
				Drawable myDraw = Drawable.createFromStream(new ByteArrayInputStream(buf), "src");
				img.setBackgroundDrawable(myDraw);
			}
			else
			{
				img.setBackgroundResource(R.drawable.vedio_list_item_default);
			}

			// 显示名称
			TextView txt = (TextView) viewItem.findViewById(R.id.ID_TXT_TITLE);
			txt.setText(bdItem.getString("appName"));

			// 显示描述
			txt = (TextView) viewItem.findViewById(R.id.ID_TXT_TIME);
			txt.setText(bdItem.getString("appDesc"));
		}
			break;
		}

		return viewItem;
	}
}
