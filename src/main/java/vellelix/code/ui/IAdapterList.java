/*
 * Supplies GalleryAdapter with the view for each gallery position.
 */
package vellelix.code.ui;

import android.view.View;
import android.view.ViewGroup;

public interface IAdapterList  
{  
    public View onItemChanged(int position, View convertView, ViewGroup parent);

}
