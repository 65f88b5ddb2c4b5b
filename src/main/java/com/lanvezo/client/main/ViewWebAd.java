/*
 * Displays the web page named by the "adurl" intent extra in a WebView with JavaScript on and zoom
 * off, keeping a progress dialog up until the page finishes loading or fails. Leaving through the
 * top-left button or the back key goes through onBackPressed, which returns result code 1 and
 * finishes.
 */
package com.lanvezo.client.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vellelix.code.R;

public class ViewWebAd extends BaseActivity {  

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
				
		// set view
		setContentView(R.layout.ad);
		
		// param
        String adurl =  getIntent().getStringExtra("adurl");  
        
        // title
        setTitle("百视通篮球");
		showTopLeftBtn(true);
		setTopLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        
		// init webview
    	try
        {			
			WebView myWeb =(WebView) findViewById( R.id.ID_V_WEB);
			WebSettings webSettings = myWeb.getSettings();
			
	        webSettings.setJavaScriptEnabled( true );	       
	        webSettings.setSupportZoom( false );
	        
	        myWeb.setWebViewClient(new WebViewClient(){
	        	@Override
	        	public void onPageFinished( WebView view, String url)
	        	{
	        		removeProgressDlg();
	        	}     	
	        	
	        	@Override
	        	public void onReceivedError(WebView view, int errorCode,
							                String description, String failingUrl) 
	        	{
	        		removeProgressDlg();
	        	}			
	        });        
	        showProgressDlg();        
	        myWeb.loadUrl(adurl);		
        }
    	catch( Exception e)
        {
        	
        }
	}		
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) 
	{
		// Before ECLAIR the framework never calls onBackPressed, so the first back press, ignoring
		// key repeats, is routed to it here; later versions reach it through super.
		if( Integer.parseInt( Build.VERSION.SDK ) < Build.VERSION_CODES.ECLAIR && KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0 )
        {
            onBackPressed();
            return true;
        }
        return super.onKeyDown( keyCode, event );
	}
	
	@Override
    public void onBackPressed()
    {
		Intent intent = new Intent();
		// Result code 1 with an empty intent is returned however the screen is left.
		setResult(1, intent);
    	finish();		
    }
}
