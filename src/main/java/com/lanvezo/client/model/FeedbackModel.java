/*
 * Submits user feedback as a form-encoded POST and records the response code. doFeedback resets
 * errorcode and passes email, phone and memo as task parameters in that order. asyncTaskWorking
 * builds the body from device fields, the stored usercode and the network type, and the listener
 * stores the code WebTool reports. The handler then gets the what code with a null obj.
 */
package com.lanvezo.client.model;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.WebTool;

import java.io.InputStream;
import java.net.URLEncoder;

/*********************************************************
*反馈信息
 *************************************************************/
public class FeedbackModel extends BaseModel{
	
	/**
	 * Used only to check whether Wi-Fi is enabled when the body is built.
	 */
	private Context context;
    private String TAG = "FeedbackModel";
	/**
	 * Holds nRspCode from the post; the response stream is never read.
	 */
	public int  errorcode;
	public FeedbackModel(Context context){
		this.context = context;
	}
 
	public void doFeedback(int what,String email,String phone,String memo,Handler handler)
	{
		errorcode=0;
		runAsyncTask(what,handler,email,phone,memo);
	}
	
	@Override
	protected String asyncTaskWorking(String... params) 
	{
		StringBuilder szBuf = new StringBuilder();
		szBuf.append("platform=android");
     	szBuf.append("&tc=");
    	szBuf.append(GlobalVar.g_strIMEI);
    	szBuf.append("&pid=");
    	szBuf.append(3001);
    	szBuf.append("&aid=");	//fixed
     	szBuf.append("user");	//fixed
    	szBuf.append("&channel=");
    	szBuf.append(GlobalVar._szChannel);
    	szBuf.append("&version=");
    	szBuf.append(GlobalVar.g_strAppVerName);
    	szBuf.append("&system=");
    	szBuf.append(Build.VERSION.RELEASE.replace(' ', '_'));
    	szBuf.append("&ttc=");
    	szBuf.append(GlobalVar._szPhoneType);
    	szBuf.append("&page=");
    	szBuf.append("Background");	//fixed
    	szBuf.append("&user=");
    	szBuf.append(Database.getInstance().getDBString("usercode"));
    	szBuf.append("&phone=");
    	// User input is URL-encoded; the one-argument encode uses the platform default charset.
    	szBuf.append(URLEncoder.encode(params[1]));
    	szBuf.append("&action=");
    	szBuf.append("Feedback"); 
    	szBuf.append("&email=");
    	szBuf.append(URLEncoder.encode(params[0]));
    	szBuf.append("&network=");
    	// Any state other than Wi-Fi enabled is reported as 3g.
    	if(WebTool.isWifiEnable(this.context))
    	{
    		szBuf.append("wifi");
    	}
    	else
    	{
    		szBuf.append("3g");
    	}
    	szBuf.append("&memo=");
    	szBuf.append(URLEncoder.encode(params[2])); 
    	// The body ends with an empty cdnip value.
    	szBuf.append("&cdnip=");
		
		/***********************************************************
		 * 提交反馈信息
		 ***********************************************************/
    	WebTool.postStreamFromHttp("http://api.example/nba/feedback.action", szBuf.toString().getBytes(), new WebTool.WebToolListener() {
			
			@Override
			public void parseStream(InputStream rcvStream, int nRspCode) {
				
				 
				FeedbackModel.this.errorcode = nRspCode;
			}
		});
			
		return null;
	}	
}
