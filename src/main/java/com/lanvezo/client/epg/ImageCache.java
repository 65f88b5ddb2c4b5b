/*
 * Loads images into ImageViews in the background and keeps, for each view, only the URL most
 * recently asked for. getImage records that URL in s_TaskWindow, queues the request and posts
 * s_Task on a handler; s_Task batches whatever has queued into one LoadUrlImageTask. That task
 * loads each image through LoadImageTask with GlobalVar's image cache directory and hands the
 * result to a view only if the view still maps to the same URL, so stale loads are dropped. s_Lock
 * guards the queue and the window across threads.
 */
package com.lanvezo.client.epg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.lanvezo.client.view.ReflectedImageView;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.ReentrantLock;

public class ImageCache {
    private static volatile ArrayList<HashMap<ImageView,URL>> s_reqQueue = new ArrayList<HashMap<ImageView,URL>>();
    private static volatile HashMap<ImageView, URL> s_TaskWindow = new HashMap<ImageView,URL>();
	public static final String TAG = "ImageCache";
	private static ReentrantLock s_Lock = new ReentrantLock();
	private static Handler s_reqHandler = new Handler();
	/**
	 * With three requests queued and s_Task posted three times, the first run merges them into one
	 * map, where a later request for the same view overwrites an earlier one, starts one task and
	 * removes the two pending posts. A lone request runs as its own task.
	 */
	private static Runnable s_Task = new Runnable(){
		public void run(){
			s_Lock.lock();
			
			if( !s_reqQueue.isEmpty()){//有一个或多个图像下载请求
				if(s_reqQueue.size() !=1){//有多个图像下载请求								
					HashMap<ImageView,URL> reqs = new HashMap<ImageView,URL>();
					
					for(HashMap<ImageView,URL> req:s_reqQueue){
						reqs.putAll(req);
					}
					
					s_reqQueue.clear();
					
					getImageSet(reqs);
					
					s_reqHandler.removeCallbacks(s_Task);//移除其余待执行的任务
				}
				else{
					HashMap<ImageView,URL> req = s_reqQueue.remove(0);
					
					getSingleImage(req);
				}
			}
			
			s_Lock.unlock();
		}
	};	

    /**
     * Clears the view at once; a null URL drops the view from the window, so any load still
     * running for it is discarded.
     */
    public synchronized static void getImage(ImageView image, URL url){
    	s_Lock.lock();
    	image.setImageDrawable(null);// 先清空当前图像
    	
    	if( url == null )
    		s_TaskWindow.remove( image );
    	else{
			HashMap<ImageView,URL> req = new HashMap<ImageView,URL>();
			
			req.put(image, url);
			
			s_TaskWindow.put(image,url);
			s_reqQueue.add(req);
					
			s_reqHandler.post(s_Task);//启动图像下载
    	}
    	    	
    	s_Lock.unlock();
    }
    
    /**
     * A rejected execute is ignored, leaving the request unloaded and its window entry in place.
     */
    private synchronized static void getSingleImage( HashMap<ImageView,URL> req ){
    	File dir = GlobalVar.GetImageCacheDir();
		Context context = GlobalVar.g_Context;
		
		try {
		    LoadUrlImageTask loadTask = new LoadUrlImageTask( dir, context );
		    loadTask.execute(req);
		} catch (RejectedExecutionException e){
		}
    }

    public synchronized static void getImageSet( HashMap<ImageView,URL> imageSet ){
    	File dir = GlobalVar.GetImageCacheDir();
		Context context = GlobalVar.g_Context;

		try {
		    LoadUrlImageTask loadTask = new LoadUrlImageTask( dir, context );
		    loadTask.execute(imageSet);
		} catch (RejectedExecutionException e){
		    e.printStackTrace();
		}
    }
    
    /**
     * Pairs a loaded drawable with the URL it came from, so the UI thread can compare it with the
     * view's current URL.
     */
    private static class InfoHolder{
    	public InfoHolder(Drawable drawable, URL url){
    		this.drawable = drawable;
    		this.url = url;
    	}
    	Drawable drawable;
    	URL url;
    }

    private static class LoadUrlImageTask extends AsyncTask<Map<ImageView,URL>,Map<ImageView,InfoHolder>,Boolean>{
    	private LoadImageTask m_Task = null;
		
    	public LoadUrlImageTask(File cachedir, Context context)
    	{
    		m_Task = new LoadImageTask(cachedir, context);
    	}
    	/**
    	 * Runs off the UI thread, and a ReflectedImageView gets the reflected form of the load.
    	 * The window check skips publishing results that a newer request has already replaced.
    	 */
    	@Override
    	protected Boolean doInBackground(Map<ImageView,URL>... reqs){
    		for(Map<ImageView,URL>req:reqs){
	    		for(ImageView image:req.keySet()){
	    			URL url = req.get(image);
	    			Drawable bitmap ;
	    			if( image instanceof ReflectedImageView ) {
	    				bitmap = m_Task.doTask(url,true) ;
	    			} else {
	    				bitmap = m_Task.doTask(url) ;
	    			}
	
					s_Lock.lock();
	    			try{
		    			if(s_TaskWindow.containsKey(image)){
		    				URL curTask = s_TaskWindow.get(image);
		    				if(curTask.equals(url)){
			    				Map<ImageView,InfoHolder> progress = new HashMap<ImageView,InfoHolder>();
			                    InfoHolder holder = new InfoHolder(bitmap, url);
			    				progress.put(image,holder);
			    				publishProgress(progress);
		    				}
		    			}
	    			}
	    			finally
	    			{
	    				s_Lock.unlock();
	    			}
	    		}
    		}
    		return true;
    	}
    	/**
    	 * Runs on the UI thread and checks the window again, since getImage may have asked for a
    	 * new URL after publishing. On a match it sets the drawable, or clears it when the load
    	 * gave null, removes the entry and redraws.
    	 */
    	@Override
    	protected void onProgressUpdate(Map<ImageView,InfoHolder>...progress){
    		for(ImageView image:progress[0].keySet()){
    			InfoHolder holder = progress[0].get(image) ;
    			Drawable bitmap = holder.drawable;
    			URL curTask = holder.url;
				s_Lock.lock();
				try{
	    			if(s_TaskWindow.containsKey(image)){
	    				URL url = s_TaskWindow.get(image);
	    				if(url.equals(curTask)){
		        			if(bitmap == null ){
		        			    image.setImageDrawable(null);
		        			} else{
		            			image.setImageDrawable(bitmap);
		            			image.setBackgroundDrawable(null);
							}
		        			
		        			s_TaskWindow.remove(image);
							
		        			image.invalidate();
	    				}
	    			}
				}
				finally
				{
					s_Lock.unlock();
				}
    		}
    	}
    }   
}
