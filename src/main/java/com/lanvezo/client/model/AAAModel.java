/*
 * Runs the EpgServer OTT AAA connection on a background task, then sends the handler a message
 * with the given what code.
 */
package com.lanvezo.client.model;

import android.os.Handler;

import com.lanvezo.client.epg.EpgServer;

/*********************************************************
*鉴权
 *************************************************************/
public class AAAModel extends BaseModel{
	
    
	public void doAAA(int what,Handler handler)
	{
		runAsyncTask(what,handler);
	}
	
	@Override
	protected String asyncTaskWorking(String... params) 
	{
		EpgServer server = EpgServer.GetEpgServer();
		// Nothing is returned, so the handler message carries a null obj.
		server.connectOttAAAService();
		
		return null;
	}	
	
}
