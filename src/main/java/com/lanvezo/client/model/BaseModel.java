/*
 * Base class for the request models. runAsyncTask records the message code and handler, then runs
 * asyncTaskWorking on an AsyncTask. onPostExecute passes its return value to PostMsg, which sends
 * it on the UI thread as the obj of a message with that code.
 */
package com.lanvezo.client.model;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Database;

abstract public class BaseModel
{
	protected void runAsyncTask(int what,Handler handler,String ... params)
	{
		_what = what;
		_handler = handler;
		
		BaseAsyncTask asyncTask = new BaseAsyncTask();
		asyncTask.execute(params);
	}
	
	/**
	 * Does nothing when no handler was given.
	 */
	protected void PostMsg(String str)
	{
		if(_handler != null)
		{ 
			Message msg = _handler.obtainMessage(_what);
			msg.obj = str;
			_handler.sendMessage(msg);
		} 
	}
	
	/* 统计需要的公共参数 */
	public String stat_url = null;
	
	/* 计算统计url */
	private String buildStatUrl()
	{
		return "&platform=android"
		       		+ "&pid=" + 3001
		       		+ "&tc=" + GlobalVar.g_strIMEI
		       		+ "&channel=" + GlobalVar._szChannel
		       		+ "&version=" + GlobalVar.g_strAppVerName	       		
		       		+ "&system=" + Build.VERSION.RELEASE.replace(' ', '_')
		       		+ "&ttc=" + GlobalVar._szPhoneType
		       		+ "&user=" + Database.getInstance().getDBString("usercode");
	}
	
	/* 有缓存的则读缓存，无缓存则重新计算 */
	public String getStatUrl()
	{
		// stat_url is never assigned in this class, so unless a caller sets it, each call rebuilds
		// the string.
		if(stat_url != null)
		{
			return stat_url;
		}
		else
		{
			return buildStatUrl();
		}
	}
	
	abstract protected String asyncTaskWorking(String...params);
	
	/**
	 * Shared per instance: if a second task starts before the first posts, both post with the
	 * latest code and handler.
	 */
	int _what;
	Handler _handler;
	
	public class BaseAsyncTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params) 
		{
			return asyncTaskWorking(params); 
		}
		
		@Override
	    protected void onPostExecute(String result) 
		{
			PostMsg(result);
	    }
	}
}
