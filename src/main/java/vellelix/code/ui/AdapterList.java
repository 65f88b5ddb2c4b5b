/*
 * Backs a list with an ArrayList of Bundles, one per row, reading each row's view type from
 * ITEM_TYPE and its stable id from ITEM_ID. Row views are not built here: getView hands every
 * request to the IAdapterList listener.
 */
package vellelix.code.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class AdapterList extends BaseAdapter
{
	// 常量定义

	public static final String ITEM_TYPE = "ITEM_TYPE";					// Bundle数据，列表项的类型
	public static final String ITEM_ID = "ITEM_ID";						// Bundle数据，列表项ID，用于关联列表项
	
	// 函数变量定义

	private ArrayList<Bundle> m_datas = null;							// 列表数据
	private IAdapterList m_adapterListener = null;						// 列表监听者
	private int m_nTypes = 1;											// 列表项类型个数

	// 构造函数

	// 函数：构造列表适配器
	// 输入：hAdapterListener：列表监听者，监听列表项变化
	//       nTypeCount：列表项类型个数，小于1时按1处理
	public AdapterList(IAdapterList hAdapterListener, int nTypeCount)
	{
		m_datas	= new ArrayList<Bundle>();
		m_adapterListener = hAdapterListener;
		m_nTypes = nTypeCount;
		// Android list views require a view type count of at least one, hence the clamp.
		if(m_nTypes < 1)
			m_nTypes = 1;
	}

	// 函数：构造只有一种列表项类型的适配器
	public AdapterList(IAdapterList hAdapterListener)
	{
		this(hAdapterListener, 1);
	}

	// 函数定义

	// 函数：添加一个Bundle数据作为列表的项
	// 输入：bundle：列表项Bundle数据
	// 输出: 无
	public void addItem(Bundle bundle)
	{
		m_datas.add(bundle);
	}
	
	// 函数：在指定的位置添加一个Bundle数据，作为列表的项
	// 输入：nIndex：插入位置
	//		 bundle：列表项Bundle数据
	// 输出: 无
	public void addItem(int nIndex,Bundle bundle)
	{
		// nIndex must lie between 0 and the current size, else ArrayList throws.
		m_datas.add(nIndex, bundle);
	}
	
	// 函数：删除所有列表项
	// 输入：无
	// 输出：无
	public void removeAll()
	{
		m_datas.clear();
	}
	
	// 函数：删除指定的列表项
	// 输入：nIndex: 位置索引
	// 输出：无
	public void removeItem(int nIndex)
	{
		// Takes the int overload, so this removes by position, not by object.
		m_datas.remove(nIndex);
	}

	// BaseAdapter接口实现

	@Override
	public int getCount()
	{
		return m_datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return m_datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		long nId = position;
		
		try
		{
			Bundle bundle = (Bundle)m_datas.get(position);
			// Missing ITEM_ID falls back to the position, e.g. row 3 without an id reports 3; an
			// out-of-range position or null Bundle is logged and also yields the position.
			nId = bundle.getLong(ITEM_ID, position);
		}
		catch (Exception e)
		{
			Log.i("MY_LOG_INFO", "AdapterList.getItemId() Exp:" + e.getMessage());
		}
		
		return nId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return m_adapterListener.onItemChanged(position, convertView, parent);
	}
	
	@Override
	public int getItemViewType(int position)
	{
		Bundle bundle = (Bundle)m_datas.get(position);
		// Missing ITEM_TYPE means type 0; any stored type must be below getViewTypeCount, and
		// there is no fallback if the position or Bundle is bad.
		int nItemType = bundle.getInt(ITEM_TYPE, 0);
		return nItemType;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return m_nTypes;
	}
}
