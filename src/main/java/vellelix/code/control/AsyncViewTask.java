package vellelix.code.control;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image whose URL is the view's tag and shows it, unless the view has been given
 * another URL meanwhile (list rows are reused).
 */
public class AsyncViewTask extends AsyncTask<ImageView, Void, Drawable>
{
	private ImageView m_view = null;
	private Object m_url = null;

	@Override
	protected Drawable doInBackground(ImageView... views)
	{
		m_view = views[0];
		m_url = m_view.getTag();
		try
		{
			InputStream in = new URL(String.valueOf(m_url)).openStream();
			Drawable drawable = Drawable.createFromStream(in, "src");
			in.close();
			return drawable;
		}
		catch(Exception e)
		{
			Log.i("MY_LOG_INFO", "AsyncViewTask Exp:" + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(Drawable drawable)
	{
		if(null != drawable && m_url.equals(m_view.getTag()))
		{
			m_view.setImageDrawable(drawable);
		}
	}
}
