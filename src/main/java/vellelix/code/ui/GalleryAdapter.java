/*
 * Backs a gallery that scrolls without end. Items are Bundles kept in a list, and the count
 * reported to the view is Integer.MAX_VALUE. Item lookups take the position modulo the real size,
 * so scrolling cycles through the same items. No views are built here: getView passes each request
 * to the IAdapterList given to the constructor.
 */
package vellelix.code.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter{
	
	public	final	static	String 	ITEM_TYPE = "ITEM_TYPE";
	public	final	static	String 	ITEM_ID = "ITEM_ID";
	
	private ArrayList<Bundle> 				m_datas 				= null;  
	private IAdapterList	  				m_adapterListener 		= null;
	
	public GalleryAdapter(IAdapterList hAdapterListener) {  
		m_datas = new ArrayList<Bundle>();
		m_adapterListener = hAdapterListener;
	}
	
	public void addItem(Bundle bundle){
		m_datas.add(bundle);
	}
	
	public void addItem(int nIndex, Bundle bundle){
		m_datas.add(nIndex, bundle);
	}
	
	public void removeAll(){
		m_datas.clear();
	}
	
	public void removeItem(int nIndex){
		m_datas.remove(nIndex);
	}
	
	public int getRealSize(){
		return m_datas.size();
	}
	
	@Override
	public int getCount() {  
		// effectively endless, so the gallery wraps around
		return Integer.MAX_VALUE;
	}  
	
	@Override
	public Object getItem(int position) {  
		int nSize = m_datas.size();
		
		// With 3 items, position 7 maps to index 1. An empty list returns null instead of taking a
		// modulo by zero.
		return (nSize>0)?(m_datas.get(position%nSize)):(null);
	}  
	
	@Override
	public long getItemId(int position) {  
		return position;  
	}  
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return m_adapterListener.onItemChanged(position, convertView, parent);
	}
}
