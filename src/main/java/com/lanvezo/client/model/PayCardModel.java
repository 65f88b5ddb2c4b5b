/*
 * Fetches the cards on offer for a payment type and builds cardList from the XML reply. doPayCard
 * starts a new list and passes the pay value to asyncTaskWorking as params[0]. Each item element
 * becomes one PayCard: its start tag creates the card, text under name, priceid, price, day, plus
 * and intro1 fills it, and the closing tag appends it.
 */
package com.lanvezo.client.model;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.lanvezo.client.data.PayCard;
import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.WebTool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PayCardModel extends BaseModel{

	/**
	 * Any parse failure is swallowed, and cards added before it stay in the list.
	 */
	public List<PayCard> cardList;
	private String TAG = "PayCardModel";

	
	/**
	 * state comes before pay here, while doLogin and doForgetPwd put their own values first.
	 */
	public void doPayCard(int state,String pay,Handler handler)
	{   

		cardList = new ArrayList<PayCard>();

		runAsyncTask(state,handler,pay);
		
	}
	
	
	@Override
	protected String asyncTaskWorking(String... params) {
		StringBuilder szBuf = new StringBuilder();
		szBuf.append("http://api.example/");
		szBuf.append("nba/pay!cards.action?");
		szBuf.append("platform=android");
		szBuf.append("&pay=");
		// pay goes into the query exactly as passed.
		szBuf.append(params[0]);
		szBuf.append("&action=profile");
		szBuf.append("&pkgid=1");
		szBuf.append("&tc=");
		szBuf.append(GlobalVar.g_strIMEI);
		szBuf.append("&pid=");
		szBuf.append(3001);
		szBuf.append("&aid=video");
		szBuf.append("&channel=");
		szBuf.append(GlobalVar._szChannel);
		szBuf.append("&version=");
		szBuf.append(GlobalVar.g_strAppVerName);
		szBuf.append("&system=");
		szBuf.append(Build.VERSION.RELEASE.replace(' ','_'));
		szBuf.append("&ttc=");
		szBuf.append(GlobalVar._szPhoneType);
		szBuf.append("&page=background");
		szBuf.append("&user=");
		szBuf.append(Database.getInstance().getDBString("usercode"));
		Log.e("---------------", szBuf.toString());
		WebTool.getStreamFromHttp(szBuf.toString(), new WebTool.WebToolListener() {
			public void parseStream(InputStream rcvStream,int nRspCode) {			
				if(rcvStream != null)
				{
					try {                          
						XmlPullParser xmlParse = Xml.newPullParser();
						xmlParse.setInput(rcvStream, "utf-8");
						int nEvent = xmlParse.getEventType();
						String szName = "";
						PayCard pc = null;

						while (XmlPullParser.END_DOCUMENT != nEvent) {        
							switch (nEvent) {
							case XmlPullParser.START_TAG:							
								szName =  xmlParse.getName();
								if(szName.equals("item"))
								{
									pc = new PayCard();
								}
								break;
							case XmlPullParser.END_TAG:
								// Closing tags also update szName, so text after a closing tag is
								// matched to that tag's name, not to the enclosing one.
								szName =  xmlParse.getName();
								if(szName.equals("item"))
								{
									cardList.add(pc);
								}
								break;
							case XmlPullParser.TEXT: 

								String szValue = xmlParse.getText().trim().replace("\n", "");
								if(0 == szValue.length())
									break;
								if(szName.equals("name"))
								{
									pc.name = szValue;
								}
								else if(szName.equals("priceid"))
								{
									pc.priceid = szValue;
								}
								else if(szName.equals("price"))
								{
									// Removes ".00" wherever it appears, e.g. "30.00" becomes "30"
									// while "12.50" is unchanged.
									pc.price = szValue.replace(".00","");
								}
								else if(szName.equals("day"))
								{
									pc.day = szValue;
								}
								else if(szName.equals("plus"))
								{
									pc.plus = szValue;
								}
								else if(szName.equals("intro1"))
								{
									pc.intro1 = szValue;
								}
							}

							nEvent = xmlParse.next();
						}                     

						
					}	         
					catch (Exception e) {                
					}

				}
				else
				{
					// A null stream leaves cardList empty.
					Log.e(TAG,  "rcvStream == null");
				}

			}

		});

		return null;
	}




}
