/*
 * Shows one purchasable card, chosen by index from a bundle of items passed in the launching
 * intent, and starts buying it. onCreate wires the return and buy buttons and fills the screen
 * through showCardInfo, which stores the card name in the buy button's tag; onClick hands that tag
 * to dealPay. For the one-day card name, dealPay asks for confirmation, then finds the SMS config
 * item, builds message 1027 and pushes it to Manager under a progress dialog; onHandleMessage
 * routes 1027 to showOrderResult, which closes the progress dialog and reports the outcome. Any
 * other name opens ViewPayCard with the same extras.
 */
package vellelix.code.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

public class ViewPayInfo extends BroadcastActivity implements View.OnClickListener
{
	/**
	 * Created in dealPay when the user confirms, and dismissed by showOrderResult or by dealPay's
	 * failure path.
	 */
	private ProgressDialog m_prgrssDlg = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_info);
		
		try{
			//注册注册按钮监听事件
			findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
			findViewById(R.id.ID_BTN_BUY).setOnClickListener(this);
			
			// Buy stays disabled until showCardInfo has filled every field, so if reading the item
			// throws, the button can never be pressed.
			findViewById(R.id.ID_BTN_BUY).setEnabled(false);
			
			// A missing pay_id defaults to 0; for example, pay_id 3 selects the bundle key
			// "BUNDLE_ITEM_3".
			int nPayId = (int)getIntent().getIntExtra("pay_id", 0);
			Bundle bundle = getIntent().getBundleExtra("pay_info");
			this.showCardInfo(bundle, nPayId);
		}catch(Exception e)
		{
		}		
	}
	
	private void showOrderResult(Bundle bundle)
	{
		try{
			// getBoolean yields false when "state" is absent, so a reply without it shows the
			// failure message.
			boolean bState = bundle.getBoolean("state");
			m_prgrssDlg.dismiss();
			
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			
			dlgBuilder.setTitle("百视通NBA");
			dlgBuilder.setIcon(R.drawable.icon);			
			// Either outcome opens ViewLive and finishes this screen, so Back does not return to
			// the pay page.
			dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
			    public void onClick(DialogInterface dialog, int which)
			    {
			    	Intent intent = new Intent(ViewPayInfo.this, ViewLive.class);
			    	startActivity(intent);
		            ViewPayInfo.this.finish();
			    }
			});
							
			if(bState)
			{
				dlgBuilder.setMessage("感谢您购买百视通使用卡，您的支付信息已提交，请在10分钟后查询您的个人信息，确认是否成功购买使用卡！");	
			}else
				dlgBuilder.setMessage("短信充值失败.请检查sim卡余额.");
			dlgBuilder.create().show();
			
		}catch(Exception e)
		{
		}		
	}
	/**
	 * 依据页面ID显示对象
	 * @param nPayId 相应的界面ID
	 */
	private void showCardInfo(Bundle bundle, int nPayId)
	{
		try{
			Bundle bdItem = bundle.getBundle("BUNDLE_ITEM_"+nPayId);
			
			String szName = bdItem.getString("name");
			Button btn = (Button)findViewById(R.id.ID_BTN_BUY);
			// The tag carries the card name to onClick, which passes it to dealPay to pick the
			// payment path.
			btn.setTag(szName);
			if(szName.equals("单日卡"))
				btn.setText("短信订购");
			else
				btn.setText("手机充值卡");
			
						
			RadioButton radioBtn = (RadioButton)findViewById(R.id.RadioButton01);
			radioBtn.setText("人民币");
			// The price string is placed between the currency label and the unit; for example,
			// price "5" reads label, "5", unit.
			radioBtn.append(bdItem.getString("price"));
			radioBtn.append("元");
			
			TextView txt = (TextView)findViewById(R.id.ID_TXT_INFO);
			txt.setText(bdItem.getString("intro2"));
			btn.setEnabled(true);
			
		}catch(Exception e)
		{
			Log.i("MY_LOG_INFO", "ViewPayInfo.showCardInfo() Exp:" + e.getMessage());
		}		
	}	
		
	private void dealPay(String szType)
	{
		try{
			if(szType.equals("单日卡"))
			{
				// Both dialog buttons share this listener; only the positive one acts, and the
				// negative one just closes the dialog.
				DialogInterface.OnClickListener hClick = new DialogInterface.OnClickListener() 
				{			
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch(which)
						{
						case DialogInterface.BUTTON_POSITIVE:	
							try{
								Bundle bundle = getIntent().getBundleExtra("pay_info");
									
								String []arrDatas = (String[])null;
								// pay_id is read from the intent the same way as in onCreate, so
								// the price id belongs to the card on screen.
								String szPriceId = bundle.getBundle("BUNDLE_ITEM_"+getIntent().getIntExtra("pay_id", 0)).getString("priceid");
								
								m_prgrssDlg = ProgressDialog.show(ViewPayInfo.this, "百视通NBA", "正在连网...", true, true);
								m_prgrssDlg.setIcon(R.drawable.icon);
								m_prgrssDlg.show();
								
								// 查找短信类型的配置项，取出短信地址和内容
								int nIndex = 0;
								// Scans BUNDLE_ITEM_0, 1, 2… up to the first missing key, stopping
								// at the first item of type 2 named as SMS.
								while(true)
								{
									Bundle bdItem = bundle.getBundle("BUNDLE_ITEM_"+nIndex);
									if(null == bdItem) break;
									int nType = bdItem.getInt("item_type");
									String szName = bdItem.getString("name");
									
									if(2 == nType && szName.equals("短信"))
									{
										// The config is comma separated: the first piece is the
										// address and the second the content, e.g. "a,b" gives
										// addr "a" and context "b".
										arrDatas = bdItem.getString("config").split(",");
										break;
									}
									++nIndex;							
								}			
								Message msg = m_hMsgHandle.obtainMessage(1027);
								Bundle bdMsg= msg.getData();
											
								bdMsg.putString("addr", arrDatas[0]);
								bdMsg.putString("context", arrDatas[1]);	
								bdMsg.putString("price_id", szPriceId);
									
								Manager._GetObject().pushData(msg);	
								
							}catch(Exception e){
								// Also reached when the scan finds no matching item, so the
								// progress dialog does not stay open.
								if(null != m_prgrssDlg) m_prgrssDlg.dismiss();
								Log.i("MY_LOG_INFO", "ViewPayInfo.dealPay() Exp:" + e.getMessage());
							}
															
							break;					
						}				
					}
				};
				
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
				AlertDialog msgDlg = dlgBuilder.create();
				msgDlg.setTitle("百视通NBA");
				msgDlg.setIcon(R.drawable.icon);
				msgDlg.setMessage("亲爱的用户：\n本短信将扣除话费1元，除此不再收取任何费用，请放心使用。点击确定完成支付。");
				msgDlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定", hClick);
				msgDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", hClick);
				msgDlg.show();
					
			}else
			{
				// Cards other than the one-day card go to ViewPayCard with this screen's own
				// extras.
				Intent intent = new Intent(this, ViewPayCard.class);
				intent.putExtra("pay_id", getIntent()
						.getIntExtra("pay_id", 0));
				intent.putExtra("pay_info", getIntent().getBundleExtra(
						"pay_info"));
				startActivity(intent);
			}
		}catch(Exception e) {
			
		}
	}

	@Override
	public void onClick(View v)
	{
		try{
			switch(v.getId())
			{
			case R.id.ID_BTN_RETURN:
				this.finish();
				break;
				
			case R.id.ID_BTN_BUY:
				// The tag is set by showCardInfo; if it was never set, toString throws and the
				// catch ignores the click.
				this.dealPay(v.getTag().toString());
				break;			
			}
			
		}catch(Exception e){}
	}
	
	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData)
	{
		switch(MSG_ID)
		{			
		case 1027:{
			this.showOrderResult(msgData);
			}
			break;
		}//switch
		return false;
	}

}
