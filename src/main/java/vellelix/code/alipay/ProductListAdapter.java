/*
 * Turns the product list built by Products into list rows for AlixPayActivity. The newbuy flag
 * passed in picks one of two row layouts and one of two text formats, and it stays fixed for the
 * adapter's life. Positions map straight onto the list, so the activity reads the tapped product
 * from its own list rather than through getItem.
 */
package vellelix.code.alipay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vellelix.code.R;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {
    private ArrayList<Products.ProductDetail> m_productList = null;
    private String type = null;
    private Context context;
    
    
    public ProductListAdapter(Context c,ArrayList<Products.ProductDetail> list, String newbuy) {
    	m_productList = list;
    	context = c;
    	type = newbuy;
    }
    
    public int getCount() {
    	return m_productList.size();
    }
    
    /**
     * Always returns null; callers read products from their own list by position.
     */
    public Object getItem(int position) {
    	return null;
    }
    
    public long getItemId(int position) {
    	return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {

        // A view is inflated only when none is recycled. Because type never changes, a recycled
        // view always has the layout that matches the branch below.
        if (convertView == null) {
            if(type != null && type.equals("1")) {
                convertView = LayoutInflater.from(context).inflate(R.layout.vw_item_buy_new, null);
            } else {
    	        convertView = LayoutInflater.from(context).inflate(R.layout.vw_item_buy, null);
            }
        }

        // The newer layout splits title, validity and price into separate fields; the older one
        // puts "百视通NBA", name and raw price in the title.
        if(type != null && type.equals("1")) {
            String subject = "" + m_productList.get(position).subject;
            ((TextView) convertView.findViewById(R.id.ID_TXT_TITLE)).setText((subject));

            // body holds the day count, so "30" reads as valid for 30 days from purchase.
            String body = m_productList.get(position).body;
            ((TextView) convertView.findViewById(R.id.ID_TXT_INFO)).setText(("自购买日起," + body + "日内有效"));

            // Strips the prefix and a trailing .00, e.g. "RMB:30.00" becomes "30".
            String s = m_productList.get(position).price.replace("RMB:","").replace(".00","");
            ((TextView) convertView.findViewById(R.id.ID_TXT_INFO3)).setText(("" + s));
        } else {
            String subject = "" + m_productList.get(position).subject;
            String s = " " + m_productList.get(position).price;
            ((TextView) convertView.findViewById(R.id.ID_TXT_TITLE)).setText(("百视通NBA" + subject + s));

            String body = m_productList.get(position).body;
            ((TextView) convertView.findViewById(R.id.ID_TXT_INFO)).setText(("自购买日起," + body + "日内有效"));
        }
        return convertView;
    }

    private class ProductItemView {
        TextView subject;
        TextView body;
        TextView price;
    }
}
