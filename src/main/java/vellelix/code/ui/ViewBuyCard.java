/*
 * Hosts a web payment page for buying a card and bridges it to a native SMS payment. onCreate gets
 * the pay URL from Manager using the packageId and pay extras, loads it in a WebView and keeps all
 * navigation inside that view. The page reports back through JavaScript alerts, which
 * MyWebChromeClient acts on only when they come from the pay URL's host. An "sms..." alert opens a
 * confirmation dialog that pushes order request 1027 to Manager, and "success" ends the purchase.
 * The 1027 reply reaches showOrderResult through onHandleMessage, and m_prgrssDlg is shared by all
 * these callbacks, which create, replace or dismiss the same dialog.
 */
package vellelix.code.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

public class ViewBuyCard extends BroadcastActivity implements View.OnClickListener,View.OnTouchListener
{
	/**
	 * One progress dialog is shared by page loading and the SMS order, and the most recently
	 * created one is the one that later gets dismissed.
	 */
	private ProgressDialog m_prgrssDlg = null;
	private String pkgId = null;
	/**
	 * Non-null when the caller passed an "Info" extra; a finished purchase then returns RESULT_OK
	 * to the caller instead of opening ViewLive.
	 */
	private String isfromInfo = null;
	private String pay = null;
	/**
	 * Set from Manager.composeUri in onCreate; its host is the only one whose alerts isFromPayPage
	 * lets through.
	 */
	private String m_szPayUrl = null;
	
	/**
	 * True only when both URLs are non-null and their hosts match case-insensitively; for example,
	 * hosts "PAY.HOST" and "pay.host" match, while another host or a URL without a host gives
	 * false.
	 */
	private boolean isFromPayPage(String url)
	{
		if(url == null || m_szPayUrl == null)
		{
			return false;
		}
		String szHost = Uri.parse(m_szPayUrl).getHost();
		return szHost != null && szHost.equalsIgnoreCase(Uri.parse(url).getHost());
	}
	
	/**
	 * Reads the boolean "state" from the 1027 reply (false when absent), closes the progress
	 * dialog and shows one of two messages; either message's OK button leads to the same exit as a
	 * successful web payment.
	 */
	private void showOrderResult(Bundle bundle)
	{
		try
		{
			boolean bState = bundle.getBoolean("state");
			m_prgrssDlg.dismiss();
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			dlgBuilder.setTitle("百视通NBA");
			dlgBuilder.setIcon(R.drawable.icon);
			
			DialogInterface.OnClickListener hClick = new DialogInterface.OnClickListener() 
			{   
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					if(isfromInfo!=null)
					{
						// -1 equals Activity.RESULT_OK, which goes back to a caller that passed
						// "Info"; otherwise the live screen is opened and this one finished so it
						// does not stay on the back stack.
						setResult(-1);
						finish();
					}
					else
					{
						Intent intent = new Intent(ViewBuyCard.this, ViewLive.class);
						startActivity(intent);
						finish();
					}

				}
			};
			dlgBuilder.setPositiveButton("确定", hClick);
			
			// True means the order was submitted and can be checked later; false means the SMS
			// charge failed.
			if(bState)
			{
				dlgBuilder.setMessage("感谢您购买百视通使用卡，您的支付信息已提交，请在10分钟后查询您的个人信息，确认是否成功购买使用卡！");
			}
			else
			{
				dlgBuilder.setMessage("短信充值失败.请检查sim卡余额.");
			}
			dlgBuilder.create().show();
		}
		catch(Exception exp)
		{
			
		}
	}
	
	/**
	 * Asks the user to confirm the SMS charge described by szMsg: OK sends order request 1027
	 * built from the alert's fields, and Cancel closes the screen.
	 */
	private void dealPay(final String szMsg)
	{
		try
		{
			DialogInterface.OnClickListener hClick = new DialogInterface.OnClickListener() 
			{   
				public void onClick(DialogInterface dialog, int which) 
				{
					switch(which)
					{
						case DialogInterface.BUTTON_POSITIVE:
						{
							try
							{
								m_prgrssDlg =
										ProgressDialog.show(ViewBuyCard.this, "百视通NBA", "正在连网...", true, true);
								m_prgrssDlg.setIcon(R.drawable.icon);
								m_prgrssDlg.show();
								
								// sms;price_id;addr;context;otc_id
								String[] arrDatas = szMsg.split(";");
								
								// order request
								Message msg = m_hMsgHandle.obtainMessage(1027);
								Bundle bdMsg = msg.getData();
								// The fields follow the order in the comment above: for
								// "sms;P;A;C;O", index 1 is P (price_id), 2 is A (addr), 3 is C
								// (context) and 4 is O (otc_id), while index 0 is only the "sms"
								// marker; a message with fewer than five fields throws here and
								// nothing is pushed.
								bdMsg.putString("addr", arrDatas[2]);
								bdMsg.putString("context", arrDatas[3]);
								bdMsg.putString("price_id", arrDatas[1]);
								bdMsg.putString("otc_id",arrDatas[4]);
			    	        	// Hands the request to Manager; onHandleMessage treats id 1027 as
			    	        	// its result.
			    	        	Manager._GetObject().pushData(msg);
                                
							}
							catch(Exception exp)
							{
								
							}
						}break;
						case DialogInterface.BUTTON_NEGATIVE:
						{
							try
							{
								finish();
							}
							catch(Exception exp)
							{
								
							}
						}break;
						default:
							break;
					}
							
				}
			};
			
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			// The dialog is built with create() so both buttons can be set on it directly; one
			// listener serves both and tells them apart by which.
			AlertDialog msgDlg = dlgBuilder.create();
			msgDlg.setTitle("百视通NBA");
			msgDlg.setIcon(R.drawable.icon);
			// The text tells the user the SMS costs 1 yuan and nothing more.
			msgDlg.setMessage("亲爱的用户：\n本短信将扣除话费1元，除此不再收取任何费用，请放心使用。点击确定完成支付。");
			msgDlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定", hClick);
			msgDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", hClick);
			msgDlg.show();
		}
		catch(Exception exp)
		{
			
		}
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{                                                                 
		super.onCreate(savedInstanceState); 
	    setContentView(R.layout.buy_card);
	    
	    // packageId and pay build the pay URL; Info decides where a completed purchase leads.
	    pkgId = getIntent().getStringExtra("packageId");
	    isfromInfo = getIntent().getStringExtra("Info");
	    pay  = getIntent().getStringExtra("pay");
	    
	    try
	    {
			findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
	    
			// Shown before the page starts loading; onPageFinished or onReceivedError dismisses
			// it.
			m_prgrssDlg = ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
			m_prgrssDlg.setIcon(R.drawable.icon);
			m_prgrssDlg.show();
			
			WebView myWeb = (WebView)findViewById(R.id.ID_V_WEB);
		    WebSettings webSettings = myWeb.getSettings();
		    webSettings.setSavePassword(false);
		    webSettings.setSaveFormData(true);
		    // JavaScript is needed because the pay page reports back only through alert() calls;
		    // caching is off so each visit loads the page from the network.
		    webSettings.setJavaScriptEnabled(true);
		    webSettings.setSupportZoom(false);
		    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		    myWeb.setWebChromeClient(new MyWebChromeClient());
		    
		    myWeb.setBackgroundColor(Color.WHITE);
	        
	        // Must be set before any alert arrives, since isFromPayPage compares against it.
	        m_szPayUrl = Manager._GetObject().composeUri(pkgId,pay);
	        myWeb.loadUrl(m_szPayUrl);
	        myWeb.setOnTouchListener(ViewBuyCard.this);
	        myWeb.setWebViewClient(new WebViewClient()
	        {
	        	// Loads every link in this same WebView and returns true, so navigation never
	        	// leaves the activity for an external browser.
	        	@Override
	        	public boolean shouldOverrideUrlLoading(WebView view, String url)
	        	{
	        		Log.i("MY_LOG_INFO", "ViewBuyCard.shouldOverrideUrlLoading() uri:" + url);
	        		WebView myWeb = (WebView)findViewById(R.id.ID_V_WEB);
	        		myWeb.loadUrl(url);
	        		return true;
                }
	        	
	        	@Override
	            public void onPageFinished(WebView view, String url) 
	            {	            	
                    try
                    {
                    	m_prgrssDlg.dismiss();

						super.onPageFinished(view, url);
                    	
                    	Log.i("MY_LOG_INFO", "ViewBuyCard.onPageFinished() uri:" + url );
                    }
                    catch(Exception exp)
                    {
                    	Log.e("MY_LOG_INFO", "ViewBuyCard.onPageFinished() Exp:" + exp.getMessage() );
                    }
	            }
	        	
	        	@Override
	            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
	            {	            	
                    	// A failed load also closes the dialog, so it does not stay up after the
                    	// error.
                    	m_prgrssDlg.dismiss();

						super.onReceivedError(view, errorCode, description, failingUrl);
                    	
                    	Log.i("MY_LOG_INFO", "ViewBuyCard.onReceivedError() uri:" + failingUrl );
	            }
	        	 
	        	@Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) 
                {
                        super.onPageStarted(view, url, favicon);

						// Creates a dialog only while the field is null, so a page start does not
						// stack a second dialog over an existing one.
						if(m_prgrssDlg == null)
						{
							m_prgrssDlg = ProgressDialog.show(ViewBuyCard.this, "百视通NBA", "正在连网...", true, true);
			        		m_prgrssDlg.setIcon(R.drawable.icon);
			        		m_prgrssDlg.show();
						}
                    	Log.i("MY_LOG_INFO", "ViewBuyCard.onPageStarted() uri:" + url );
                }
	        	
	        	@Override
                public void onLoadResource(WebView view, String url) 
                {
                        super.onLoadResource(view, url);
                    	Log.i("MY_LOG_INFO", "ViewBuyCard.onLoadResource() uri:" + url );

                }
	        });

	    }
	    catch(Exception exp)
	    {
	    	Log.e("MY_LOG_INFO", "ViewBuyCard.onCreate() Exp:" + exp.getMessage() );
	    }
	}
	
	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData)
	{
		switch(MSG_ID)
		{
		// This is the reply to the order request pushed by dealPay.
		case 1027: // order result
			showOrderResult(msgData);
		break;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) 
	{
		try
		{
			switch(v.getId())
			{
			case R.id.ID_BTN_RETURN:
				finish();
				break;
			}
		}
		catch(Exception exp)
		{
			
		}
	}
	
	// 用户点击网页支付后，要回调于此，进行后续的逻辑处理
	final class MyWebChromeClient extends WebChromeClient
	{
		/**
		 * Always returns true, so the WebView shows no alert dialog of its own, and cancel()
		 * releases the page's blocked alert() call. Alerts from other hosts are dropped; from the
		 * pay host, a message starting with "sms" goes to dealPay, and one that is exactly
		 * "success" ends the purchase the same way as showOrderResult's button.
		 */
		@Override
		public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result)
		{
			Log.i("MY_LOG_INFO", "ViewBuyCard.onJsAlert() uri:" + url + " msg:" + message);

			try
			{
				if (!isFromPayPage(url))
				{
					result.cancel();
				}
				else if (message.startsWith("sms"))
				{
					//处理短信
					result.cancel();
					dealPay(message);
				}
				else if (message.equals("success"))//"success"说明支付成功
				{
					result.cancel();
					if(isfromInfo!=null)
					{
						setResult(-1);
						finish();
					}
					else
					{
						Intent intent = new Intent(ViewBuyCard.this, ViewLive.class);
						startActivity(intent);
						finish();
					}
				}
			}
			catch (Exception exp)
			{
			}

			return true;
		}

		/**
		 * Every confirm() is answered as if Cancel were pressed, with no dialog shown, so it
		 * returns false in the page.
		 */
		@Override
		public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result)
		{
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result)
		{
			// Prompts keep the WebView's default handling.
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onReceivedTitle(android.webkit.WebView view, String title)
		{
			super.onReceivedTitle(view, title);
		}
	}
	
	/**
	 * On the first touch of an unfocused web view it requests focus so page input fields can take
	 * keyboard input; returning false still lets the WebView handle the touch itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		  switch (event.getAction()) 
		  {
		  case MotionEvent.ACTION_DOWN: 
		  {
			  if(!v.hasFocus() && R.id.ID_V_WEB == v.getId())
		      {
		    	  Log.i("MY_LOG_INFO", "ViewBuyCard.onTouch()");
		    	  v.requestFocus();
		      }
		  }
		  break;
		  }
		  return false;
	}
	
}
