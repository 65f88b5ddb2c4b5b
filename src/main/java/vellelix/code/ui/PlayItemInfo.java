/*
 * Serializable holder for a playable item's title, URL and flag, which can be wrapped in a Bundle
 * under the key "PlayItemInfo".
 */
package vellelix.code.ui;

import android.os.Bundle;

import java.io.Serializable;

public class PlayItemInfo implements Serializable
{
	private static final long serialVersionUID = -9161753227334835786L;
	
	public String mTitle;
	public String mUrl;
	public int mFlag;

	public PlayItemInfo(String title,String playUrl,int flag)
	{
		mTitle = title;
		mUrl  = playUrl;
		mFlag = flag;
	}
	
	public String getTitle()
	{
		return mTitle;
	}
	
	public String getUrl()
	{
		return mUrl;
	}

	
	public int getFlag()
	{
		return mFlag;
	}


	public boolean isValid()
	{
		return (mUrl != null && mUrl.length() > 5);
	}
	
	public Bundle getBundle()
	{
		Bundle bBundle = new Bundle();
		bBundle.putSerializable("PlayItemInfo", this);
		return bBundle;
	}
}
