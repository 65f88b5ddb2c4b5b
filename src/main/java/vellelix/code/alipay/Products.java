/*
 * Converts the product bundle sent by the server into ProductDetail objects for the list adapter
 * and the order builder. Items are read in index order, and prices are prefixed with "RMB:".
 */
package vellelix.code.alipay;

import android.os.Bundle;

import java.util.ArrayList;

public final class Products {
    /**
     * Each call appends to this same list, so a second call on one instance also returns the
     * earlier items.
     */
    ArrayList<ProductDetail>     mproductlist = new ArrayList<ProductDetail>();
	public class ProductDetail {
			String subject;//产品名
			String body;   //产品描述
			String price;  //商品价格
			String day;    //天
			String plus;   //赠送天
			String priceid;
			int resId;
	}




    public ArrayList<ProductDetail> retrieveProductInfo(Bundle bundle) {
    	int nIndex = 0;
    	
    	// Reads BUNDLE_ITEM_0, BUNDLE_ITEM_1 and so on until the first missing index, so a gap
    	// ends the list.
    	while(true)
		{
    		Bundle bdItem = bundle.getBundle("BUNDLE_ITEM_" + nIndex);
    		
    		if(bdItem == null)
    			break;
    			
    		ProductDetail p = new ProductDetail();
			p.subject = bdItem.getString("name");
			p.body = bdItem.getString("intro1"); 
			p.price = "RMB:" + bdItem.getString("price");
			// body is overwritten with day, so intro1 is dropped and body carries the day count.
			p.body = p.day = bdItem.getString("day");
			p.plus = bdItem.getString("plus");
			p.priceid = bdItem.getString("priceid");
			p.resId = 30;
			mproductlist.add(p);
			
			nIndex++;
		}
    	
        return mproductlist;
    }

}
