/*
 * Loads images by URL or file path on an AsyncTask and caches each result under that string as a
 * soft reference. loadDrawable returns a still-cached drawable at once; otherwise it returns null,
 * and the loaded drawable later reaches ImageCallback on the UI thread, where it is also cached.
 * The clearImage methods detach and drop cached entries.
 */
package vellelix.code.control;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

// 异步加载图片
public class AsyncImageLoader {

	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
	public boolean isLocalMode;

	public void clearImage() {
		Iterator<String> list = imageCache.keySet().iterator();
		while (list.hasNext()) {
			String key = list.next();
			Drawable bm = imageCache.get(key).get();
			// Setting the callback to null stops the drawable from invalidating whatever view last
			// held it.
			if (bm != null)
				bm.setCallback(null);
			imageCache.get(key).clear();
		}
		imageCache.clear();
	}

	public void clearImage(String key) {
		if (imageCache == null)
			return;
		if (imageCache.get(key) != null) {
			Drawable bm = imageCache.get(key).get();
			if (bm != null)
				bm.setCallback(null);
			imageCache.get(key).clear();
			imageCache.remove(key);
		}
	}

	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback callback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			// A soft reference cleared by the collector, or a cached null from a failed load,
			// falls through and triggers a fresh load.
			if (drawable != null) {
				return drawable;
			}
		}

		AsyncTask<String, Void, Drawable> imageTask = new AsyncTask<String, Void, Drawable>() {

			@Override
			protected void onPostExecute(Drawable result) {
				// Runs on the UI thread, so the callback may touch views directly.
				imageCache.put(imageUrl, new SoftReference<Drawable>(result));
				callback.imageLoaded(result, imageUrl);
			}

			@Override
			protected Drawable doInBackground(String... params) {
				Drawable drawable = null;
				try {
					// Only http and https strings go over the network; anything else is decoded as
					// a local file path.
					if(URLUtil.isHttpUrl(params[0]) || URLUtil.isHttpsUrl(params[0])){
						URL url = new URL(params[0]);
						HttpURLConnection urlConnection = (HttpURLConnection) url
								.openConnection();
						try {
							urlConnection.setDoInput(true);
							urlConnection.connect();
							InputStream inputStream = urlConnection.getInputStream();
							try {
								drawable = Drawable.createFromStream(inputStream, "src");
							} finally {
								inputStream.close();
							}
						} finally {
							urlConnection.disconnect();
						}
					}else{
						drawable = Drawable.createFromPath(params[0]);
					}
					
				} catch (Exception e) {
					// Any failure is logged and leaves the result null, which the callback then
					// receives.
					Log.v("img",String.valueOf(e.getMessage()));
				}
				return drawable;
			}
		};
		imageTask.execute(imageUrl);
		return null;

	}

	public Drawable loadImageFromPath(String imagePath) {
		return Drawable.createFromPath(imagePath);
	}

}
