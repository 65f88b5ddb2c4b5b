/*
 * Shows a list of day passes and pays for the tapped one through the Alipay secure-pay plugin.
 * onCreate sends request 1072 with the "pay" extra to Manager. The reply comes back through
 * onHandleMessage, which closes the connecting dialog and fills the list via Products and
 * ProductListAdapter. A tap builds a quoted key=value order string, signs it with the RSA private
 * key from PartnerConfig and hands it to MobileSecurePayer. The plugin's reply comes back as
 * message 1 to mHandler, which parses it, checks its signature, logs a Baidu statistics event and
 * on success returns RESULT_OK to the caller.
 */
package vellelix.code.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import vellelix.code.R;
import vellelix.code.kernel.Manager;
import vellelix.code.ui.BroadcastActivity;

import com.baidu.mobstat.StatService;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class AlixPayActivity extends BroadcastActivity
    implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    static String TAG = "AppDemo4";
    ArrayList<Products.ProductDetail> mproductlist;
    /**
     * Read from the VELLELIX_INFO preferences in onCreate; when it equals "1" the adapter uses the
     * newer row layout.
     */
    String         newbuy = null; 
    ListView mproductListView = null;
    ProductListAdapter m_listViewAdapter = null;
    /**
     * The current progress dialog: first the connecting dialog from onCreate, then the paying
     * dialog from onItemClick; closeProgress nulls it after dismissing.
     */
    private ProgressDialog mProgress = null;
    /**
     * Order number passed in by the launching intent; when present it becomes out_trade_no and is
     * also passed to Manager.getNotifyUrl.
     */
    private String otc = null;
    private String wall = null;
    private String pay = null;
    final Handler m_Handler = new Handler();

	    /**
	     * Receives the plugin's reply: msg.what 1 matches the request code given to
	     * MobileSecurePayer.pay in onItemClick, and msg.obj holds the raw result string.
	     */
	    private Handler mHandler = new Handler() {
	    public void handleMessage(Message msg) {
	        try
	        {
	            String statpara = Manager._GetObject().getStatUrl();
	            // Every statistics event below carries the Manager stat URL followed by the order
	            // number.
	            String buypara = "&otc="+getOutTradeNo();
	            String strRet = (String)msg.obj;
	            
	            switch (msg.what) {

	                case 1: // pay request
	        			closeProgress();
	                    {
	                        BaseHelper.log(TAG, strRet);
	                        // 处理交易结果
	                        try {
	                            // The result is split on its field markers in the order
	                            // resultStatus=...;memo=...;result=..., e.g.
	                            // resultStatus={6001};memo={};result={} gives statusC "{6001}" and
	                            // result "{}". When ";result=" or ";memo=" is absent, the end
	                            // index is -1, substring throws, and the catch below reports a
	                            // failed payment.
	                            String memo = "memo=";
	                            int imemoStart = strRet.indexOf("memo=");
	                            imemoStart += memo.length();
	                            int imemoEnd = strRet.indexOf(";result=");
	                            String temp;
	                            temp = strRet.substring(imemoStart, imemoEnd);
	                                
	                            String result = "result=";
	                            int resStart = strRet.indexOf("result=");
	                            resStart += result.length();
	                            int resEnd = strRet.length();
	                            result = strRet.substring(resStart, resEnd);

	                            String statusC = "resultStatus=";
	                            int staStart = strRet.indexOf("resultStatus=");
	                            staStart += statusC.length();
	                            int staEnd = strRet.indexOf(";memo=");
	                            statusC = strRet.substring(staStart, staEnd);

	                            // 先验签通知
	                            ResultChecker resultChecker = new ResultChecker(strRet);
	                            // A checkSign value of 1 counts as a signature failure; any other
	                            // value goes on to the status test.
	                            int retVal = resultChecker.checkSign();
	                            // 验签失败
	                            if (retVal == 1) {
	                            	StatService.onEvent(AlixPayActivity.this, "MoreAliPayFail", statpara+buypara, 1);
	                                BaseHelper.showDialog(AlixPayActivity.this, "提示",
	                                        getResources().getString(R.string.check_sign_failed),
	                                        android.R.drawable.ic_dialog_alert);
	                            } else {
	                                // 验签成功。验签成功后再判断交易状态码
	                                if(result != null && result.contains("true") && result.contains("RSA")) {                                    
	                                	// Success needs the result field to contain both "true"
	                                	// and "RSA"; the dialog's OK button then sets RESULT_OK
	                                	// and closes the activity.
	                                	StatService.onEvent(AlixPayActivity.this, "MoreAliPaySuccess", statpara+buypara, 1);
	                                	AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(AlixPayActivity.this);
	                    				dlgBuilder.setTitle("提示");
	                    				dlgBuilder.setIcon(R.drawable.infoicon);
	                    				dlgBuilder.setMessage("支付成功");
	                    				dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                    					public void onClick(DialogInterface dialog, int which) {
	                    						setResult(RESULT_OK);
	                    						finish();
	                    					}
	                    				});
	                    				AlertDialog.Builder msgDlg = dlgBuilder;
	                    				msgDlg.create().show();
	                                } else {
	                                	// Status {6001} is logged as a user cancel and every other
	                                	// non-success status as a failure; neither path shows a
	                                	// dialog.
	                                	if(statusC.equals("{6001}")) {
	                                    	StatService.onEvent(AlixPayActivity.this, "MoreAliPayCancel", statpara+buypara, 1);
	                                	} else {
	                                		StatService.onEvent(AlixPayActivity.this, "MoreAliPayFail", statpara+buypara, 1);
	                                	}
	                                }
	                            }
	                            
	                        } 
	                        catch (Exception e) {
	                            // Any parsing or checking exception is logged as a failed payment
	                            // and shown as a generic payment error.
	                            e.printStackTrace();
	                            StatService.onEvent(AlixPayActivity.this, "MoreAliPayFail", statpara+buypara, 1);
	                            BaseHelper.showDialog(AlixPayActivity.this, "提示", "支付异常", R.drawable.infoicon);
	                        }

	                    }
	            }

	            super.handleMessage(msg);
	        }catch(Exception e){
	            
	            e.printStackTrace();
	        }
	        }
	    };
	    /**
	     * Reads the order number, pay type and wall extras from the launching intent, and the
	     * newbuy flag from preferences, before the UI is built.
	     */
	    protected void onCreate(Bundle savedInstanceState) {
	            
	        super.onCreate(savedInstanceState);
			Log.v(TAG,"onCreate");

	        // 从购买界面获得商品信息
			Intent it = getIntent();
			otc = it.getStringExtra("otc");
			pay = it.getStringExtra("pay");
			wall = it.getStringExtra("wall");
			SharedPreferences bi = this.getSharedPreferences("VELLELIX_INFO", Activity.MODE_PRIVATE);
			newbuy = bi.getString("newbuy", null);
	        
	        // 解析安全支付控件是否安装
	                MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
	                // The plugin check's result is not used here; onItemClick checks again before
	                // each payment.
	                mspHelper.detectMobile_sp();
	        // 设定主界面
	        setContentView(R.layout.act_buy_content);
	        
	        // 注册单击事件处理函数
			findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
	        findViewById(R.id.ID_BTN_FREE).setOnClickListener(this);
	        findViewById(R.id.ID_BTN_DAY).setOnClickListener(this);

	        // The connecting dialog stays up until onHandleMessage receives the 1072 reply and
	        // dismisses it.
	        mProgress = ProgressDialog.show(this, "百视通NBA", "正在连网...",true, true);
	        mProgress.setIcon(R.drawable.icon);
	        mProgress.show();
	        
	        // request the pay list
	        Message msg = m_hMsgHandle.obtainMessage(1072);
	        // The request carries only the "pay" extra; the reply arrives as message 1072 in
	        // onHandleMessage.
	        Bundle bundle = new Bundle();
	        bundle.putString("pay", pay);
	        msg.setData(bundle);
	        Manager._GetObject().pushData(msg); // 向服务代理发出事件
	        
	    }
	    
	//显示初始的付款列表
	void onPayList(Bundle bundle)
	{
		initProductList(bundle);
	}

	/**
	 * Rebuilds mproductlist from the reply bundle and binds a new adapter. List positions follow
	 * the BUNDLE_ITEM_n order, so getOrderInfo and onItemClick can index mproductlist by the
	 * tapped position.
	 */
	void initProductList(Bundle bundle)
	{
		// 构造产品对象
		Products products = new Products();
		mproductlist = products.retrieveProductInfo(bundle);
		// 获得产品列表
		mproductListView = (ListView)findViewById(R.id.ID_LIST);
		// 创建列表视图
		m_listViewAdapter = new vellelix.code.alipay.ProductListAdapter(this, mproductlist, newbuy);
		mproductListView.setAdapter(m_listViewAdapter);
		mproductListView.setOnItemClickListener(this);
		mproductListView.setOnItemLongClickListener(this);
	}
	    /**
	     * get the selected order info for pay.
	     * 
	     * @param position	商品在列表中的位置
	     * @return
	     */
	    String getOrderInfo(int position) {
	        // Each field is written as key="value" and joined by &, in a fixed order. total_fee
	        // strips the RMB: prefix that Products adds, so "RMB:0.1" is sent as "0.1". The body
	        // field carries the day count, because Products stores day into body.
	        String strOrderInfo = "partner=" + "\"" + PartnerConfig.PARTNER + "\"";// 合作商户号
	        strOrderInfo += "&";
	        strOrderInfo += "seller=" + "\"" + PartnerConfig.SELLER + "\"";// 卖家支付宝账号
	        strOrderInfo += "&";
	        strOrderInfo += "out_trade_no=" + "\"" + getOutTradeNo() + "\"";// 商户网站唯一订单号
	        strOrderInfo += "&";
	        strOrderInfo += "subject=" + "\"" + mproductlist.get(position).subject + "\"";// 商品名称
	        strOrderInfo += "&";
	        strOrderInfo += "body=" + "\"" + mproductlist.get(position).body + "\"";// 商品详情
	        strOrderInfo += "&";
	        strOrderInfo += "total_fee=" + "\"" + mproductlist.get(position).price.replace("RMB:","")+ "\"";// 商品金额
	        strOrderInfo += "&";
	        // 此处应该是服务器地址
	        strOrderInfo += "notify_url=" + "\"" + getNotifyUrl(mproductlist.get(position).day, mproductlist.get(position).plus, mproductlist.get(position).priceid) + "\"";// 服务器异步通知页面路径
        
	        Log.i("MY_LOG_INFO",strOrderInfo);
	        return strOrderInfo;
	    }
	    /**
	     * get the notify url
	     */
	    String getNotifyUrl(String day, String plus, String priceid) {
	    	// Passes the product's day, bonus days and price id, plus the caller's otc (which may
	    	// be null), to Manager.
	    	String url = Manager._GetObject().getNotifyUrl(day, plus, priceid, otc);
	    	return url;
	    }

	    /**
	     * get the out_trade_no for an order.
	     * 
	     */
	    // 下面的方法如果返回了同样的结果，肯定会有问题
	    String getOutTradeNo() {
	    	// When the caller passed an otc, every call returns that same number. Otherwise each
	    	// call builds a new one from the MMddHHmmss time plus a random int and keeps the first
	    	// 15 characters, e.g. 0315143005 plus 1234567890 gives 031514300512345.
	    	String otc = null;
	    	if(this.otc != null) {
	    		otc = this.otc;
	    	} else {
			    SimpleDateFormat format  =   new SimpleDateFormat( "MMddHHmmss");  
			    Date date  =   new  Date();
	            String strKey = format.format(date);
			    Random r = new Random();
	            otc = strKey+r.nextInt();
			    otc = otc.substring(0,15);	    		
	    	}
		    return otc;
	    }

	    /**
	     * sign the order info.
	     * 
	     * @param signType	签名方式
	     * @param content	待签名的订单信息
	     * @return
	     */
	    String sign(String signType, String content) {
	    	// Only content is signed, with PartnerConfig.RSA_PRIVATE; signType does not change the
	    	// result.
	    	return Rsa.sign(content, PartnerConfig.RSA_PRIVATE);
	    }

	    /**
	     * get the sign type we use.
	     * 
	     * @return
	     */
	    String getSignType() {
	    	// Returned as a ready key="value" pair that onItemClick appends after the signature.
	    	return "sign_type=\"RSA\"";
	    }
	    /**
	     * get the charset
	     * 
	     * @return
	     */
	    String getCharset() {
	    	return "charset=\"utf-8\"";
	    }

	    /*
	     * (non-Javadoc)
	     * 
	     * @see
	     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	     * .AdapterView, android.view.View, int, long)
	     */
	    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	        // check to see if the MobileSecurePay is already installed.
	        // 检测安全支付服务及支付宝是否安装
	    	MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
	    	// Does nothing more if the secure-pay plugin is not detected; arg2 is the tapped
	    	// position used to index mproductlist.
	    	boolean isMobile_spExist = mspHelper.detectMobile_sp();
	        if (!isMobile_spExist)
	        {
	            return;
	        }
	        
	        // Without a partner and seller, only a hint dialog is shown and no payment starts.
	        if(!checkInfo()) {
	            	BaseHelper.showDialog(AlixPayActivity.this, 
	                        "提示", 
	                        "缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
	                        R.drawable.infoicon);
	        	
	        } else {
		        try {
		            // prepare the order info.
		            String orderInfo = getOrderInfo(arg2);
	
		               // start the pay.
		            String signType = getSignType();
		            // The signature is URL-encoded before it is quoted into the final string,
		            // which is orderInfo, then sign, then sign_type.
		            String strsign = sign(signType, orderInfo);
		            String strtxt = URLEncoder.encode(strsign);
		            String info = orderInfo + "&sign=" + "\"" + strtxt + "\"" + "&" + getSignType();
	
		            String statpara = Manager._GetObject().getStatUrl();
		            // Logs the purchase attempt with its price (RMB: prefix removed) and order
		            // number.
		            String buypara = "&price="+mproductlist.get(arg2).price.replace("RMB:","")+"&otc="+getOutTradeNo();
		            StatService.onEvent(AlixPayActivity.this,"MoreBuyAliCard", statpara+buypara, 1);
		            MobileSecurePayer msp = new MobileSecurePayer();
		            // Request code 1 routes the plugin's reply to case 1 of mHandler.
		            boolean bRet = msp.pay(info, mHandler, 1, this);
	
		            // Only when the plugin accepts the request is the old dialog replaced by a
		            // paying dialog, which mHandler closes when the reply arrives.
		            if (bRet){
		            	closeProgress();
		            	mProgress = BaseHelper.showProgress(this, null, "正在支付", false, true);
		            }
	
		        } catch (Exception ex) {
		            // Any exception while building, signing or starting the payment is reported
		            // only as a short toast.
		            Toast.makeText(AlixPayActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
		        }
			}
	    }

	    /*
	     * (non-Javadoc)
	     * 
	     * @see
	     * android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android
	     * .widget.AdapterView, android.view.View, int, long)
	     */
	    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	        // Returning false leaves the long press unconsumed.
	        return false;
	    }
	    /**
	     * check the account info
	     * 
	     * @return
	     */
	    private boolean checkInfo() {
	    	String partner = PartnerConfig.PARTNER;
	    	String seller = PartnerConfig.SELLER;
	    	// Payment requires both PARTNER and SELLER to be non-null and non-empty.
	    	if (partner == null||partner.length()<=0|| seller == null||seller.length()<=0) {
	    		return false;
	    	}
	    	return true;
	    }

	    /**
	     * the Listener for cancel to pay.
	     * 
	     */
	    static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
	        Activity mcontext;

	        AlixOnCancelListener(Activity context) {
	            mcontext = context;
	        }
	        /**
	         * Cancelling a dialog that uses this listener counts as a Back press, so onKeyDown
	         * finishes the activity.
	         */
	        public void onCancel(DialogInterface dialog) {
	            mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	        }
	    }
	    
	    /**
	     * Nulling mProgress after dismiss makes a repeat call do nothing; exceptions from dismiss
	     * are only logged.
	     */
	    void closeProgress() {
	        try {
	            if(mProgress != null)
	            {
	                mProgress.dismiss();
	                mProgress = null;
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    /**
	     * the back key
	     */
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	// Back finishes the activity and reports the key as handled; every other key returns
	    	// false without calling super.
	    	boolean bRet = true;
	    	switch (keyCode) {
	    	
	    		case KeyEvent.KEYCODE_BACK:
	    			BaseHelper.log(TAG, "onKeyDown back");
	    			finish();
	    			break;
	    		default:
	    			bRet = false;
	    			break;
	    	}
	    	return bRet;
	    	
	    }
	    
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        Log.v(TAG,"onDestroy");
	        try {
	        	// Dismisses whatever dialog is still current; if closeProgress already cleared it,
	        	// the null reference throws and is caught here.
	        	mProgress.dismiss();
	    	} catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    /**
	     * load the product info.
	     * 
	     */
	    public Bundle testPayList()
	    {
	    	// Builds three sample items in the BUNDLE_ITEM_n layout that
	    	// Products.retrieveProductInfo reads, using the keys name, intro1, price, day, plus
	    	// and priceid.
	    	Bundle bundle = new Bundle();
	    	Bundle bdItem = new Bundle();
	    	bdItem.putString("name", "单日卡");
	    	bdItem.putString("intro1", "当天有效");
	    	bdItem.putString("price", "0.1");
	    	bdItem.putString("day", "1");
	    	bdItem.putString("plus", "0");
	    	bdItem.putString("priceid", "123456");
	    	bundle.putBundle("BUNDLE_ITEM_0", bdItem);

	    	bdItem = new Bundle();
	    	bdItem.putString("name", "月卡");
	    	bdItem.putString("intro1", "当月有效");
	    	bdItem.putString("price", "0.1");
	    	bdItem.putString("day", "30");
	    	bdItem.putString("plus", "0");
	    	bdItem.putString("priceid", "8245923");
	    	bundle.putBundle("BUNDLE_ITEM_1", bdItem);
	 
	    	bdItem = new Bundle();
	    	bdItem.putString("name", "季度卡");
	    	bdItem.putString("intro1", "季度有效");
	    	bdItem.putString("price", "0.1");
	    	bdItem.putString("day", "90");
	    	bdItem.putString("plus", "10");
	    	bdItem.putString("priceid", "97438484");
	    	bundle.putBundle("BUNDLE_ITEM_2", bdItem);
	    	
	    	return bundle;
	    }
	    @Override
		public boolean onHandleMessage(int MSG_ID, Bundle msgData) {
			// Returns false for every message ID. 1072 closes the connecting dialog and fills the
			// list; 1252 shows the remaining days and then falls through to default.
			switch(MSG_ID) {
			case 1072 : // pay list result
				mProgress.dismiss();
		        // 获得产品信息,并初始化
				onPayList(msgData);
				break;
			case 1252 : // days added
				onAddDays(msgData);
			default :
				break;
			}
			return false;
		}

		void onAddDays(Bundle msgData)
		{
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);		

			dlgBuilder.setTitle("百视通NBA");
			dlgBuilder.setIcon(R.drawable.icon);
			// The timeleft value from the 1252 reply is shown as the remaining number of days.
			dlgBuilder.setMessage("换取成功 剩余天数"+msgData.getString("timeleft") + "天");
			dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {    
			    public void onClick(DialogInterface dialog, int which) {
			    }
			});
			AlertDialog.Builder msgDlg = dlgBuilder;
			AlertDialog 	dlg = msgDlg.create();
			
			dlg.show();				
		}
		public void onClick(View v) {
			// Return closes the activity without setting a result.
			switch (v.getId()) {
			case R.id.ID_BTN_RETURN:
				this.finish();
				break;
			case R.id.ID_BTN_FREE:
				break;
			}
		}

}
