/*
 * Turns the server's XML replies into Bundle data on the request's own Message and sends that
 * Message to its target Handler. parseXmlStream picks one parser by msg.what. Each parser that
 * reads the body walks it with an Android XmlPullParser: it remembers the last tag name, keeps the
 * trimmed non-blank text of known elements under fixed keys, and stores repeated elements as
 * nested bundles keyed BUNDLE_ITEM_0, BUNDLE_ITEM_1 and upward. Most parsers report an int state
 * alongside the data, and a few also read or write DbMng configuration or the failure counter in
 * Manager._GetObject().m_datas. Exceptions raised while parsing are caught and logged inside each
 * parser rather than passed to the caller.
 */
package vellelix.code.kernel;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.lanvezo.client.util.CheckTool;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParser;

class MsgParse 
{
	/**
	 * Chooses a parser from msg.what alone. nRspCode reaches only parsePlayLiving and
	 * parseSuggest, which decide from the HTTP status rather than the body. Each parser puts its
	 * results on msg's data Bundle and sends msg to its target itself, so the caller does not send
	 * it. A null rcvStream is accepted: each body-reading parser treats it as a failed request.
	 */
	public static void parseXmlStream(InputStream rcvStream,Message msg,int nRspCode)
	{
		switch(msg.what)
		{
		case 1003:
		{
			parseLogin(rcvStream,msg);
		}break;
		case 1004:
		{
			parseGetEPG(rcvStream,msg);
		}break;
		case 1005:
		{
			parsePlayLiving(rcvStream,msg,nRspCode);
		}break;
		case 1006:
		{
			parseVodInfo(rcvStream,msg);
		}break;
		// Both codes go to parseMoreVodInfo, which reads only the body, so the two replies produce
		// the same keys.
		case 1009:
		case 1011:
		{
			parseMoreVodInfo(rcvStream,msg);
		}break;
		case 1013:
		{
			parseSearchInfo(rcvStream,msg);
		}break;
		// parseVedioPage is passed msg.what as a third argument, but its parsing is identical for
		// both codes.
		case 1015:
		case 1032:
		{
			parseVedioPage(rcvStream,msg,msg.what);
		}break;
		case 1016:
		{
			parseRaceInfo(rcvStream,msg);
		}break;
		// Both codes fill the same news-list keys through parseNewsList.
		case 1018:
		case 1020:
		{
			parseNewsList(rcvStream,msg);
		}break;
		case 1021:
		{
			parsePersonInfo(rcvStream,msg);
		}break;
		case 1028:
		{
			parseOrderByCard(rcvStream,msg);
		}break;
		case 1025:
		{
			parseGetCardList(rcvStream,msg);
		}break;
		case 1030:
		{
			parseSearchMore(rcvStream,msg);
		}break;
		case 1037:
		{
			parseInit(rcvStream,msg);
		}break;
		case 1038:
		{
			parseInfosIDs(rcvStream,msg);
		}break;
		case 1039:
		{
			parseVedioLanMus(rcvStream,msg);
		}break;
		case 1040:
		{
			parseVedioBills(rcvStream,msg);
		}break;
		// parseLiveEpg checks msg.what itself: for 1035 every match item gets type 3 whatever its
		// status text says, and for 1034 the status text is parsed.
		case 1034:
		case 1035:
		{
			parseLiveEpg(rcvStream,msg);
		}break;
		case 1041:
		{
			parseVedioRecom(rcvStream,msg);
		}break;
		case 1043:
		{
			parseRegist(rcvStream,msg);
		}break;
		// All three codes share parseProtocol, which joins line texts into a single info string.
		case 1044:
		case 1049:
		case 1050:
		{
			parseProtocol(rcvStream,msg);
		}break;
		case 1045:
		{
			parseForgetPwd(rcvStream,msg);
		}break;
		case 1046:
		{
			parseSuggest(rcvStream,msg,nRspCode);
		}break;
		case 1047:
		{
			parseAlterPwd(rcvStream,msg);
		}break;
		case 1048:
		{
			parseLogoOff(rcvStream,msg);
		}break;
		case 1052:
		{
			parseGetUserAuthority(rcvStream,msg);
		}break;
		case 1060:
		{
			parseGetPlayUrl(rcvStream,msg);
		}break;
		case 1071:
		{
			parseGetPayType(rcvStream,msg);
		}break;
		case 1072:
		{
			parseGetPayList(rcvStream,msg);
		}break;
		case 1200:
		{
			parseLikeList(rcvStream,msg);
		}break;
		case 1210:
		{
			parseBackinfoList(rcvStream,msg);
		}break;
		case 1250:
		{
			parseAlbumList(rcvStream,msg);
		}break;
		case 1251:
		{
			parseAlbumContent(rcvStream,msg);
		}break;
		case 1252:
		{
			parseAddDays(rcvStream,msg);
		}break;
		// An unlisted code leaves msg untouched and unsent, so its target Handler receives nothing
		// for that reply.
		default:
			break;
		}
	}
    //-----------------get play uri--------------------
	private static void parseGetPlayUrl(InputStream rcvStream,Message msg)
	{
	    // Collects each playUrl element as an item bundle holding one url key. The playUrl start
	    // tag creates the bundle, the element's own text fills it and its end tag stores it, so
	    // the URL must be the direct text of playUrl. No state key is set on success, and the data
	    // Bundle is not cleared first, so keys already on msg stay alongside the items.
	    try
	    {	        
	        // Message.getData() creates an empty Bundle when none is attached, so everything put
	        // below travels with msg itself.
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            // A null stream counts as a failed request. State 1 is sent at once, and the throw
	            // then skips the parse and lands in the catch, which only logs, so the target
	            // receives exactly one message on this path.
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	// szName holds the most recent tag name, and every text event is attributed to it.
	        	// It starts empty, so text that comes before any tag matches no key.
	        	String szName = "",szValue;
	        	Bundle bdItem = null;
	        	int nBundle = 0;
	        	// next() returns one event per call until END_DOCUMENT. A malformed body makes
	        	// next() throw, which jumps to the catch, so for such a reply no message is sent
	        	// at all.
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("playUrl"))
	        			{
	        				bdItem = new Bundle();
	        			}
	        			break;
	        		// The name is refreshed on end tags as well, so text after a closing tag would
	        		// be attributed to the element just closed. The whitespace that usually sits
	        		// between tags becomes empty after trimming and is skipped by the length
	        		// check.
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("playUrl"))
	        			{
	        				// No item count is stored; the count is the first index with no key.
	        				// Two playUrl elements give BUNDLE_ITEM_0 and BUNDLE_ITEM_1, and a
	        				// reply with none adds no item keys at all.
	        				bundle.putBundle("BUNDLE_ITEM_"+nBundle, bdItem);
	        				nBundle++;
	        			}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			// trim() strips both ends and replace() then removes inner newlines, so a
	        			// value broken across lines, such as a URL split after a slash, is joined
	        			// back into one string. Text that is only whitespace ends up empty and is
	        			// ignored.
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("playUrl"))
	        				{
	        					bdItem.putString("url", szValue);
	        				}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	// Sent once, after the whole document is read, so the target sees all items
	        	// together.
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
	    	Log.i("MY_LOG_INFO", "MsgParse.parseGetPlayUrl() Exp:"+e.getMessage());
	    }
	}
	
	/**
	 * Handles the log-off reply. A nonzero errorCode is reported as state 7 with a message text
	 * looked up in DbMng. Otherwise the two stored account entries are deleted and state 0 is
	 * sent. bundle.clear() runs before the try, so only keys set here reach the target.
	 */
	private static void parseLogoOff(InputStream rcvStream,Message msg)
	{
		Bundle bundle = msg.getData();
		bundle.clear();
	    try
	    {	        
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	int nTemp;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.END_TAG:
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("errorCode"))
	        				{
	        					// A non-numeric errorCode makes parseInt throw
	        					// NumberFormatException. The catch logs it, no message is sent,
	        					// and the stored entries stay in place.
	        					nTemp = Integer.parseInt(szValue);
	        					if(nTemp!=0)
	        					{
	        						// err_msg comes from DbMng.getErrMsg for the numeric code,
	        						// looked up with the Manager's context. For example, the text
	        						// 3 yields the message DbMng holds for 3.
	        						bundle.putInt("state", 7);
	        			    		bundle.putString("err_msg", DbMng.getErrMsg(nTemp,Manager._GetObject().getContext()));
	        			    		msg.sendToTarget();
	        						// Throwing right after sendToTarget stops the walk, so the
	        						// deletes and the state 0 send below are skipped and msg goes
	        						// out only once.
	        						throw new Exception("alter fail");
	        					}
	        				}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	// remove the stored user code (256) and user name (257)
	        	DbMng.deleteCfg(256,Manager._GetObject().getContext());
	        	DbMng.deleteCfg(257,Manager._GetObject().getContext());
	        	// Both an errorCode of 0 and a missing errorCode reach this point, after both
	        	// deletes. State 0 therefore means the local account entries have been removed.
	        	bundle.putInt("state", 0);
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseAlterPwd() Exp:"+e.getMessage());
	    }
	}
	
	/**
	 * Applies the same errorCode check as the log-off handler but changes nothing locally: state 7
	 * with err_msg for a nonzero code, state 0 otherwise. Only errorCode is read; the text of any
	 * other element is ignored.
	 */
	private static void parseAlterPwd(InputStream rcvStream,Message msg)
	{
		Bundle bundle = msg.getData();
		bundle.clear();
	    try
	    {	        
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	int nTemp;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.END_TAG:
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				// Only the errorCode element is inspected. A value of 0 lets the walk
	        				// continue to the end, while any other integer stops it with state 7.
	        				if(szName.equals("errorCode"))
	        				{
	        					nTemp = Integer.parseInt(szValue);
	        					if(nTemp!=0)
	        					{
	        						bundle.putInt("state", 7);
	        			    		bundle.putString("err_msg", DbMng.getErrMsg(nTemp,Manager._GetObject().getContext()));
	        			    		msg.sendToTarget();
	        						throw new Exception("alter fail");
	        					}
	        				}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	// Reached only when the XML parsed to the end without a nonzero errorCode.
	        	bundle.putInt("state", 0);
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseAlterPwd() Exp:"+e.getMessage());
	    }
	}
	
	/**
	 * Decides from the HTTP status alone. rcvStream is not read, so a 200 reply gives state 0
	 * whatever its body contains, and any other status gives state 1. The bundle is cleared first,
	 * so state is the only key the target receives.
	 */
	private static void parseSuggest(InputStream rcvStream,Message msg,int nResponseCode)
	{
		Bundle bundle = msg.getData();
		bundle.clear();
	    try
	    {	        
	        // HttpURLConnection.HTTP_OK is 200, so for example a 404 or a 500 status takes the
	        // state 1 branch.
	        if(HttpURLConnection.HTTP_OK!=nResponseCode)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {        	
	        	bundle.putInt("state", 0);
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseSuggest() Exp:"+e.getMessage());
	    }
	}
	/**
	 * Collects each match element as an item. The team ids and type are stored as ints and the
	 * other fields as strings, with begintime stored under the key info. The data Bundle is not
	 * cleared, so these items are added to whatever msg already carries.
	 */
	private static void parseLiveEpg(InputStream rcvStream,Message msg)
	{
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	Bundle bdItem = null;
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("match"))
	        			{
	        				bdItem = new Bundle();
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("match"))
	        			{
	        				bundle.putBundle("BUNDLE_ITEM_"+nBundle, bdItem);
	        				nBundle++;
	        			}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
							if(szName.equals("hometeamid"))
							{
								// hometeamid and visitteamid must be integers. Any other text
								// makes parseInt throw, which ends the parse in the catch with no
								// message sent.
								bdItem.putInt("team_0", Integer.parseInt(szValue));
							}
							else if(szName.equals("visitteamid"))
							{
								bdItem.putInt("team_1", Integer.parseInt(szValue));
							}
							else if(szName.equals("status"))
							{
								// Code 1035 sets type 3 for every match without reading the text.
								// For 1034 the status text must be an integer; otherwise the parse
								// aborts in the catch and nothing is sent.
								if(msg.what==1035)
								{
									bdItem.putInt("type", 3);
								}
								else
								{
									bdItem.putInt("type", Integer.parseInt(szValue));
								}
							}
							else if(szName.equals("begintime"))
							{
								bdItem.putString("info", szValue);
							}
							else if(szName.equals("id"))
							{
								bdItem.putString("contentId", szValue);
							}
							else if(szName.equals("packageId"))
							{
								bdItem.putString("packageId", szValue);
							}
							else if(szName.equals("channelId"))
							{
								bdItem.putString("channelId", szValue);
							}
							else if(szName.equals("delay"))
							{
								bdItem.putString("delay", szValue);
							}
							
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseVedioPage() Exp:"+e.getMessage());
	    }
	}
	
	/**
	 * Builds video items for one page of a list. next_page is set to true as soon as a nexturl
	 * start tag appears, even an empty one, so if the key is absent this is the last page.
	 * peekData returns the Bundle already attached without creating one, and clear() removes its
	 * earlier keys before filling.
	 */
	private static void parseVedioPage(InputStream rcvStream,Message msg,int MSG)
	{
	    try
	    {	        
	        Bundle bundle = msg.peekData();
	        bundle.clear();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	Bundle bdItem = null;
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("video"))
	        			{
	        				bdItem = new Bundle();
	        			}
	        			else if(szName.equals("nexturl"))
						{
							// Only the presence of the tag counts here; the next-page URL text
							// itself is not stored.
							bundle.putBoolean("next_page",true);
						}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("video"))
	        			{
	        				bundle.putBundle("BUNDLE_ITEM_"+nBundle, bdItem);
	        				nBundle++;
	        			}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
							// Fields map to fixed keys: img to img_uri, title to info, addtime to
							// date, videotime to time_len and id to contentId. packageId and
							// channelId keep their own names.
							if(szName.equals("img"))
							{
								bdItem.putString("img_uri", szValue);
							}
							else if(szName.equals("title"))
							{
								bdItem.putString("info", szValue);
							}
							else if(szName.equals("addtime"))
							{
								bdItem.putString("date", szValue);
							}
							else if(szName.equals("videotime"))
							{
								bdItem.putString("time_len", szValue);
							}
							else if(szName.equals("id"))
							{
								bdItem.putString("contentId", szValue);
							}
							else if(szName.equals("packageId"))
							{
								bdItem.putString("packageId", szValue);
							}
							else if(szName.equals("channelId"))
							{
								bdItem.putString("channelId", szValue);
							}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseVedioPage() Exp:"+e.getMessage());
	    }
	}
	
	/**
	 * Collects recommended items, which can be plain videos or matches. Both title and begintime
	 * write info, and both contentId and id write contentId, so within one video whichever of the
	 * pair comes later in the document wins.
	 */
	private static void parseVedioRecom(InputStream rcvStream,Message msg)
	{
	    try
	    {	        
	        Bundle bundle = msg.peekData();
	        bundle.clear();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	Bundle bdItem = null;
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("video"))
	        			{
	        				bdItem = new Bundle();
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("video"))
	        			{
	        				bundle.putBundle("BUNDLE_ITEM_"+nBundle, bdItem);
	        				nBundle++;
	        			}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
							if(szName.equals("img"))
							{
								bdItem.putString("img_uri", szValue);
							}
							else if(szName.equals("sourceType"))
							{
								bdItem.putString("sourceType", szValue);
							}
							else if(szName.equals("title"))
							{
								bdItem.putString("info", szValue);
							}
							else if(szName.equals("addtime"))
							{
								bdItem.putString("date", szValue);
							}
							else if(szName.equals("videotime"))
							{
								bdItem.putString("time_len", szValue);
							}
							else if(szName.equals("channelId"))
							{
								bdItem.putString("channelId", szValue);
							}
							else if(szName.equals("contentId"))
							{
								bdItem.putString("contentId", szValue);
							}
							else if(szName.equals("packageId"))
							{
								bdItem.putString("packageId", szValue);
							}
							else if(szName.equals("hometeamid"))
							{
								bdItem.putInt("team_0", Integer.parseInt(szValue));
							}
							else if(szName.equals("visitteamid"))
							{
								bdItem.putInt("team_1", Integer.parseInt(szValue));
							}
							else if(szName.equals("status"))
							{
								// type depends on a sourceType stored earlier in the same video,
								// so sourceType must come before status. With sourceType Replay in
								// any letter case, type is 3. If sourceType has not appeared yet,
								// getString returns null, equalsIgnoreCase is false, and the
								// status text is parsed as an int.
								if("Replay".equalsIgnoreCase(bdItem.getString("sourceType")))
								{
									bdItem.putInt("type", 3);
								}
								else
								{
									bdItem.putInt("type", Integer.parseInt(szValue));
								}
							}
							else if(szName.equals("begintime"))
							{
								bdItem.putString("info", szValue);
							}
							else if(szName.equals("id"))
							{
								bdItem.putString("contentId", szValue);
							}
							else if(szName.equals("packageId"))
							{
								bdItem.putString("packageId", szValue);
							}
							else if(szName.equals("channelId"))
							{
								bdItem.putString("channelId", szValue);
							}
							else if(szName.equals("delay"))
							{
								bdItem.putString("delay", szValue);
							}
							
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseInfosIDs() Exp:"+e.getMessage());
	    }
	}
	
	/**
	 * Collects subject items holding url, title, id and an isReaded flag, and stores the list's
	 * nexturl text on the outer bundle. The outer bundle is not cleared before filling.
	 */
	private static void parseAlbumList(InputStream rcvStream,Message msg)
	{
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	Bundle bdItem = null;
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("subject"))
	        			{
	        				bdItem = new Bundle();
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("subject"))
	        			{
	        				bundle.putBundle("BUNDLE_ITEM_"+nBundle, bdItem);
	        				nBundle++;
	        			}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
							if(szName.equals("img"))
							{
								bdItem.putString("url", szValue);
							}
							else if(szName.equals("title"))
							{
								bdItem.putString("title", szValue);
							}
							else if(szName.equals("id"))
							{
								// id is kept as text and also parsed to an int for the read-state
								// lookup in DbMng. A non-numeric id stops the parse in the catch,
								// and no message is sent.
								bdItem.putString("id", szValue);
			    				int nTmp = Integer.parseInt(szValue);
			    				bdItem.putBoolean("isReaded", DbMng.isInfoReaded(nTmp,Manager._GetObject().getContext()));
							}
							else if(szName.equals("nexturl"))
							{
								// Unlike the video lists, the next page is passed as the URL text
								// under the key nexturl, and only when that text is not blank.
								bundle.putString("nexturl", szValue);
							}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseInfosIDs() Exp:"+e.getMessage());
	    }
	}
	
	/**
	 * Collects program items for one album. desc is stored under title and img under url, which
	 * are the same key names the album list uses, and videoUrl keeps its name. Keys already on the
	 * attached Bundle are cleared first.
	 */
	private static void parseAlbumContent(InputStream rcvStream,Message msg)
	{
	    try
	    {	        
	        Bundle bundle = msg.peekData();
	        bundle.clear();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	Bundle bdItem = null;
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("program"))
	        			{
	        				bdItem = new Bundle();
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("program"))
	        			{
	        				bundle.putBundle("BUNDLE_ITEM_"+nBundle, bdItem);
	        				nBundle++;
	        			}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
							if(szName.equals("img"))
							{
								bdItem.putString("url", szValue);
							}
							else if(szName.equals("desc"))
							{
								bdItem.putString("title", szValue);
							}
							else if(szName.equals("id"))
							{
								bdItem.putString("id", szValue);
							}
							else if(szName.equals("videoUrl"))
							{
								bdItem.putString("videoUrl", szValue);
							}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseInfosIDs() Exp:"+e.getMessage());
	    }
	}
	
    /**
     * Collects banner items with every field stored as a string. Here type stays as text, whereas
     * the match and vod parsers store type as an int.
     */
    private static void parseVedioBills(InputStream rcvStream,Message msg)
    {
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	Bundle bdItem = null;
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("banner"))
	        			{
	        				bdItem = new Bundle();
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("banner"))
	        			{
	        				bundle.putBundle("BUNDLE_ITEM_"+nBundle, bdItem);
	        				nBundle++;
	        			}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
							if(szName.equals("title"))
							{
								bdItem.putString("info", szValue);
							}
							else if(szName.equals("imageFile"))
							{
								bdItem.putString("img_uri", szValue);
							}
							else if(szName.equals("contentId"))
							{
								bdItem.putString("contentId", szValue);
							}
							else if(szName.equals("type"))
							{
								bdItem.putString("type", szValue);
							}
							else if(szName.equals("packageId"))
							{
								bdItem.putString("packageId", szValue);
							}
							else if(szName.equals("channelId"))
							{
								bdItem.putString("channelId", szValue);
							}
							else if(szName.equals("linkFlag"))
							{
								bdItem.putString("linkFlag", szValue);
							}
							else if(szName.equals("adurl"))
							{
								bdItem.putString("adurl", szValue);
							}
	        			}
	        		}break;
	        		}	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseVedioBills() Exp:"+e.getMessage());
	    }
    }
	/**
	 * Reads the payment options. Each item element becomes a bundle holding payid, payName, pay
	 * and introl, where introl takes the intro text. Two more values go on the outer bundle: otc
	 * under otc and integralWallEnable under wall.
	 */
	private static void parseGetPayType(InputStream rcvStream,Message msg)
    {
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	Bundle bdItem = null;
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("item"))
	        			{
	        				bdItem = new Bundle();
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("item"))
	        			{
	        				bundle.putBundle("BUNDLE_ITEM_"+nBundle, bdItem);
	        				nBundle++;
	        			}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
							// otc and integralWallEnable are written to the outer bundle, not to
							// bdItem, so they are captured whether or not they sit inside an item.
							if(szName.equals("otc"))
							{
								bundle.putString("otc", szValue);
							}
							else if(szName.equals("integralWallEnable"))
							{
								bundle.putString("wall", szValue);
							}
							else if(szName.equals("payid"))
							{
								bdItem.putString("payid", szValue);
							}
							else if(szName.equals("payName"))
							{
								bdItem.putString("payName", szValue);
							}
							else if(szName.equals("intro"))
							{
								bdItem.putString("introl", szValue);
							}
							else if(szName.equals("pay"))
							{
								bdItem.putString("pay", szValue);
							}
	        			}
	        		}break;
	        		}	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseVedioBills() Exp:"+e.getMessage());
	    }
    }
	/**
	 * Collects price entries from item elements, with name, priceid, price, day, plus and intro1
	 * all stored as strings under their own names. No state key is set.
	 */
	private static void parseGetPayList(InputStream rcvStream,Message msg)
    {
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	Bundle bdItem = null;
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("item"))
	        			{
	        				bdItem = new Bundle();
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("item"))
	        			{
	        				bundle.putBundle("BUNDLE_ITEM_"+nBundle, bdItem);
	        				nBundle++;
	        			}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
							if(szName.equals("name"))
							{
								bdItem.putString("name", szValue);
							}
							else if(szName.equals("priceid"))
							{
								bdItem.putString("priceid", szValue);
							}
							else if(szName.equals("price"))
							{
								bdItem.putString("price", szValue);
							}
							else if(szName.equals("day"))
							{
								bdItem.putString("day", szValue);
							}
							else if(szName.equals("plus"))
							{
								bdItem.putString("plus", szValue);
							}
							else if(szName.equals("intro1"))
							{
								bdItem.putString("intro1", szValue);
							}
	        			}
	        		}break;
	        		}	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseVedioBills() Exp:"+e.getMessage());
	    }
    }
	
    /**
     * Collects channelInfo items, each with an int id taken from channelId and a string name. A
     * non-numeric channelId stops the parse, and nothing is sent.
     */
    private static void parseVedioLanMus(InputStream rcvStream,Message msg)
    {
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	Bundle bdItem = null;
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("channelInfo"))
	        			{
	        				bdItem = new Bundle();
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("channelInfo"))
	        			{
	        				bundle.putBundle("BUNDLE_ITEM_"+nBundle, bdItem);
	        				nBundle++;
	        			}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
							if(szName.equals("channelId"))
							{
								bdItem.putInt("id", Integer.parseInt(szValue));
							}
							else if(szName.equals("channelName"))
							{
								bdItem.putString("name", szValue);
							}
	        			}
	        		}break;
	        		}	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseInfosIDs() Exp:"+e.getMessage());
	    }
    }
    
    /**
     * Reads two neighbouring ids, nextInfo into next_id and previousInfo into last_id, as ints. If
     * an element is missing from the reply its key is not set, and Bundle.getInt then returns 0
     * for it.
     */
    private static void parseInfosIDs(InputStream rcvStream,Message msg)
    {
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("nextInfo"))
	        				{
	        					// A non-numeric id makes parseInt throw, so the target receives no
	        					// message rather than a partial result.
	        					bundle.putInt("next_id", Integer.parseInt(szValue));
	        				}
	        				else if(szName.equals("previousInfo"))
	        				{
	        					bundle.putInt("last_id",Integer.parseInt(szValue));
	        				}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseInfosIDs() Exp:"+e.getMessage());
	    }
    }
    
	/**
	 * Sets the success flag from the result element: true for the exact text success and false for
	 * any other non-blank text. If there is no result element, the key is absent and no state is
	 * set.
	 */
	private static void parseOrderByCard(InputStream rcvStream,Message msg)
	{
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("result"))
	        	        	{
	        					// equals is case-sensitive, so the text Success gives false.
	        					if(szValue.equals("success"))
	        					{
	        						bundle.putBoolean("success",true);
	        					}
	        					else
	        					{
	        						bundle.putBoolean("success",false);
	        					}
	        	        	}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseOrderByCard() Exp:"+e.getMessage());
	    }
	}
	
	/**
	 * Merges two element kinds into one numbered list. item opens a bundle with item_type 1 and
	 * pay opens one with item_type 2, and the end tag of either stores it at the next index. For
	 * example, an item followed by a pay gives BUNDLE_ITEM_0 with item_type 1 and BUNDLE_ITEM_1
	 * with item_type 2.
	 */
	private static void parseGetCardList(InputStream rcvStream,Message msg)
	{
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	Bundle itemBundle = null;
	        	int nItemIndex = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType)
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("item"))
	        			{
	        				itemBundle = new Bundle();
	        				// item_type is set when the bundle is created, so it is present even
	        				// in an entry with no text children.
	        				itemBundle.putInt("item_type", 1);
	        			}
	        			else
	        			{
	        				if(szName.equals("pay"))
	        				{
	        					itemBundle = new Bundle();
	        					itemBundle.putInt("item_type", 2);
	        				}
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("item") || szName.equals("pay"))
	        			{
	        				bundle.putBundle("BUNDLE_ITEM_"+nItemIndex, itemBundle);
	        				nItemIndex++;
	        			}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				// Text of the nine listed elements is copied under the element's own
	        				// name, for example price under price. Text of any other element is
	        				// dropped.
	        				if(szName.equals("name") ||	szName.equals("priceid") ||
	        				   szName.equals("price") || szName.equals("day") ||
	        				   szName.equals("plus") || szName.equals("intro") ||
	        				   szName.equals("intro2") || szName.equals("id") ||
	        				   szName.equals("config"))
	        	        	{
	        					itemBundle.putString(szName, szValue);
	        	        	}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseGetCardList() Exp:"+e.getMessage());
	    }
	}
	
	/**
	 * Collects info elements as news items with an int id, a read flag from DbMng, title,
	 * publishtime, and img_uri taken from imageurl. next_page is set to true only when a nexturl
	 * element holds non-blank text, which is stricter than the video page parser, where the start
	 * tag alone is enough.
	 */
	private static void parseNewsList(InputStream rcvStream,Message msg)
	{
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	Bundle itemBundle = null;
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType)
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("info"))
	        			{
	        				itemBundle = new Bundle();
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("info"))
	        			{
	        				bundle.putBundle("BUNDLE_ITEM_"+nBundle, itemBundle);
	        				nBundle++;
	        			}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("id"))
	        	        	{
	        					int nTmp = Integer.parseInt(szValue);
	        	        		itemBundle.putInt("id", nTmp);
	        		        	// The read flag is looked up for each item during the parse, so it
	        		        	// reflects what DbMng records at the moment the reply arrives.
	        		        	itemBundle.putBoolean("isReaded", DbMng.isInfoReaded(nTmp,Manager._GetObject().getContext()));
	        	        	}
	        	        	else if(szName.equals("title"))
	        	        	{
	        	        		itemBundle.putString("title", szValue);
	        	        	}
	        	        	else if(szName.equals("publishtime"))
	        	        	{
	        	        		itemBundle.putString("publishtime", szValue);
	        	        	}
	        	        	else if(szName.equals("nexturl"))
	        	        	{
	        	        		bundle.putBoolean("next_page",true);
	        	        	}
	        	        	else if(szName.equals("imageurl"))
	        	        	{
	        	        		itemBundle.putString("img_uri", szValue);
	        	        	}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseNewsList() Exp:"+e.getMessage());
	    }
	}
	
	/**
	 * Turns schedule texts into single-field items, with each piece between pipes stored under
	 * info. The index keeps counting across schedule elements, so a second schedule continues the
	 * same list.
	 */
	private static void parseRaceInfo(InputStream rcvStream,Message msg)
	{
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType)
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.END_TAG:
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("schedule"))
	        	        	{
	        					// split drops trailing empty pieces but keeps inner ones. The text
	        					// a | b| gives two items, a and b after trimming, while a||b gives
	        					// three items with an empty middle info.
	        					String arrDatas[] = szValue.split("\\|");
	        					for(int nIndex = 0; nIndex < arrDatas.length;nIndex++)
	        					{
	        						Bundle itemBundle = new Bundle();	        					
	        						itemBundle.putString("info", arrDatas[nIndex].trim());
	        		        		bundle.putBundle("BUNDLE_ITEM_"+nBundle, itemBundle);
	        		        		nBundle++;
	        					}
	        	        	}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseRaceInfo() Exp:"+e.getMessage());
	    }
	}
	
	/**
	 * Builds video items from vod texts. Records are separated by pipes, and each record is split
	 * on commas into image, title, date, length, alternate length and video URI. A nexturl with
	 * text sets next_page to true.
	 */
	private static void parseSearchMore(InputStream rcvStream,Message msg)
	{
	    int nBundle = 0;
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.END_TAG:
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("vod"))
	        	        	{
	        					String arrNews[] = szValue.split("\\|");
	        					Bundle itemBundle;
	        					for(int nIndex = 0;nIndex < arrNews.length;nIndex++)
	        					{
	        						itemBundle = new Bundle();
	        						// A record needs at least six comma fields. With fewer, the
	        						// index access throws, which ends the parse in the catch with
	        						// no message sent. Because split drops trailing empty strings,
	        						// a record whose last field is empty also has too few fields.
	        						String tmpStr[] = arrNews[nIndex].split(",");
	        						
	        						String szTmp = tmpStr[0].trim();//img_uri
	        						itemBundle.putString("img_uri", szTmp);
	        						
	        						itemBundle.putString("info", tmpStr[1].trim());//title
	        						itemBundle.putString("date", tmpStr[2].trim());
	        						
	        						szTmp = tmpStr[3].trim();//time len
	        						// An empty fourth field falls back to the fifth. For img,t,d,
	        						// ,90,uri the fourth field trims to empty, so time_len becomes
	        						// 90.
	        						if(szTmp.length()==0)
	        						{
	        							szTmp = tmpStr[4].trim();
	        						}
	        						itemBundle.putString("time_len", szTmp);
	        						
	        						itemBundle.putString("vod_uri", tmpStr[5].trim());
	        						// Keys use a running count, so items of a later vod
	        						// element follow those of earlier ones.
	        						bundle.putBundle("BUNDLE_ITEM_"+nBundle, itemBundle);
	        						nBundle++;
	        					}
	        	        	}
	        	        	else if(szName.equals("nexturl"))
	        				{
	        					bundle.putBoolean("next_page",true);
	        				}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseSearchMore() Exp:"+e.getMessage());
	    }
	}
	
	/**
	 * Groups keywords under each keywords element. Its title goes to title, and each keyword goes
	 * to keyword0, keyword1 and so on. nKey restarts at 0 for each group, so a group of three
	 * keywords has keyword0 to keyword2 and no key holding the count.
	 */
	private static void parseSearchInfo(InputStream rcvStream,Message msg)
	{
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	Bundle itemBundle = null;
	        	int nBundle = 0,nKey = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType)
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("keywords"))
	        			{
	        				itemBundle = new Bundle();
	        				nKey = 0;
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("keywords"))
	        			{
	        				bundle.putBundle("BUNDLE_ITEM_"+nBundle, itemBundle);
	        				nBundle++;
	        			}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("title"))
	        	        	{
	        					itemBundle.putString("title", szValue);
	        	        	}
	        	        	else if(szName.equals("keyword"))
	        	        	{
	        	        		itemBundle.putString("keyword"+nKey, szValue);
	        	        		nKey++;
	        	        	}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseSearchInfo() Exp:"+e.getMessage());
	    }
	}
	
	/**
	 * Each vod text is a category name followed by program records, separated by pipes. The first
	 * piece becomes a type 1 item holding only name, and each later piece becomes a type 2 item.
	 * For example, Films|i,t,d,,95,u gives BUNDLE_ITEM_0 of type 1 named Films and BUNDLE_ITEM_1
	 * of type 2 with t_len 95.
	 */
	private static void parseMoreVodInfo(InputStream rcvStream,Message msg)
	{
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	/*
	        	 * 类型:(1 分类 2 节目)
	        	 * img_uri:图片Uri
	        	 * name:名称
	        	 * time:发布时间
	        	 * t_len;时长
	        	 * vod_uri:视频Uri
	        	 */
	        	bundle.putString("next_page", "");	// no nexturl: the last page
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.END_TAG:
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("vod"))
	        	        	{
	        					String arrNews[] = szValue.split("\\|");
	        					Bundle itemBundle = new Bundle();
	        					itemBundle.putInt("type", 1);
	        					itemBundle.putString("name", arrNews[0].trim());
	        					bundle.putBundle("BUNDLE_ITEM_"+nBundle, itemBundle);
	        					nBundle++;
	        					
	        					for(int nIndex = 1;nIndex < arrNews.length;nIndex++)
	        					{
	        						itemBundle = new Bundle();
	        						itemBundle.putInt("type", 2);
	        						// Program records use the same six-field comma layout as the
	        						// search results, but with the keys name, time and t_len.
	        						// Fewer than six fields stop the parse, and nothing is sent.
	        						String tmpStr[] = arrNews[nIndex].split(",");
	        						itemBundle.putString("img_uri", tmpStr[0].trim());
	        						itemBundle.putString("name", tmpStr[1].trim());
	        						itemBundle.putString("time", tmpStr[2].trim());
	        						String szTmp = tmpStr[3].trim();
	        						if(szTmp.length()==0)
	        						{
	        							szTmp = tmpStr[4].trim();
	        						}
	        						itemBundle.putString("t_len", szTmp);
	        						itemBundle.putString("vod_uri", tmpStr[5].trim());
	        						bundle.putBundle("BUNDLE_ITEM_"+nBundle, itemBundle);
	        						nBundle++;
	        					}
	        				}
	        				else if(szName.equals("nexturl"))
	        				{
	        					// Any literal &amp; left in the text becomes &. next_page here
	        					// holds the URL string, whereas the other list parsers store a
	        					// boolean under that key.
	        					szValue = szValue.replace("&amp;", "&");
	        					bundle.putString("next_page",szValue);
	        				}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseMoreVodInfo() Exp:"+e.getMessage());
	    }
	}
	
	
	/**
	 * Works like the paged vod parser but has no next-page key, and each category item also
	 * carries a context_id. nContextID starts at 2 and rises by one per vod element, so the first
	 * category gets 2 and the second gets 3. Program items carry no context_id.
	 */
	private static void parseVodInfo(InputStream rcvStream,Message msg)
	{
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	/*
	        	 * 类型:(1 分类 2 节目)
	        	 * img_uri:图片Uri
	        	 * name:名称
	        	 * time:发布时间
	        	 * t_len;时长
	        	 * vod_uri:视频Uri
	        	 */
	        	int nBundle = 0,nContextID = 2;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.END_TAG:
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("vod"))
	        	        	{
	        					String arrNews[] = szValue.split("\\|");
	        					Bundle itemBundle = new Bundle();
	        					itemBundle.putInt("type", 1);
	        					itemBundle.putString("name", arrNews[0].trim());
	        					itemBundle.putInt("context_id", nContextID);
	        					bundle.putBundle("BUNDLE_ITEM_"+nBundle, itemBundle);
	        					nBundle++;
	        					nContextID++;
	        					
	        					for(int nIndex = 1;nIndex < arrNews.length;nIndex++)
	        					{
	        						itemBundle = new Bundle();
	        						itemBundle.putInt("type", 2);
	        						String tmpStr[] = arrNews[nIndex].split(",");
	        						itemBundle.putString("img_uri", tmpStr[0].trim());
	        						itemBundle.putString("name", tmpStr[1].trim());
	        						itemBundle.putString("time", tmpStr[2].trim());
	        						String szTmp = tmpStr[3].trim();
	        						if(szTmp.length()==0)
	        						{
	        							szTmp = tmpStr[4].trim();
	        						}
	        						itemBundle.putString("t_len", szTmp);
	        						itemBundle.putString("vod_uri", tmpStr[5].trim());
	        						bundle.putBundle("BUNDLE_ITEM_"+nBundle, itemBundle);
	        						nBundle++;
	        					}
	        				}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseVodInfo() Exp:"+e.getMessage());
	    }
	}
	
	/**
	 * Forwards only the HTTP status under code. The stream is not read and no state key is set.
	 */
	private static void parsePlayLiving(InputStream rcvStream,Message msg,int nRspCode)
	{
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        // code is written whatever its value, for example 200 or 404, and the receiver decides
	        // what it means.
	        bundle.putInt("code", nRspCode);
	        msg.getTarget().sendMessage(msg);
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parsePlayLiving() Exp:"+e.getMessage());
	    }
	}

	
	/**
	 * Produces a flat list that mixes date headers and games in document order: each date element
	 * adds a type 1 item, and each game text adds one type 2 item per pipe piece. The live element
	 * fills a separate live_info bundle instead.
	 */
	private static void parseGetEPG(InputStream rcvStream,Message msg)
	{
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("live"))
	        	        	{
	        					Bundle itemBundle = new Bundle();
	        					// The four live fields are stored without trimming. Fewer than
	        					// four pipe pieces stop the parse in the catch, and a second live
	        					// element replaces the first one.
	        					String arrNews[] = szValue.split("\\|");
	        					itemBundle.putString("team", arrNews[0]);
	        					itemBundle.putString("game_type", arrNews[1]);
	        					itemBundle.putString("time", arrNews[2]);
	        					itemBundle.putString("vedio_uri", arrNews[3]);
	        					
	        					bundle.putBundle("live_info", itemBundle);
	        	        	}
	        				else if(szName.equals("date"))
							{
	        					Bundle itemBundle = new Bundle();
								itemBundle.putString("date", szValue);
								itemBundle.putInt("type", 1);
								bundle.putBundle("BUNDLE_ITEM_"+nBundle, itemBundle);
								nBundle++;
							}
							else if(szName.equals("game"))
							{
								// For example, a date D followed by a game A|B gives BUNDLE_ITEM_0
								// of type 1 with date D, then BUNDLE_ITEM_1 and BUNDLE_ITEM_2 of
								// type 2 with games A and B. Game pieces are not trimmed.
								String arrGame[] = szValue.split("\\|");
								for(int nIndex = 0; nIndex < arrGame.length;nIndex++)
								{
									Bundle itemBundle = new Bundle();
									itemBundle.putInt("type", 2);
									itemBundle.putString("game", arrGame[nIndex]);
									bundle.putBundle("BUNDLE_ITEM_"+nBundle, itemBundle);
									nBundle++;
								}
							}
	        			}
	        		}break;
	        		}	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseGetEPG() Exp:"+e.getMessage());
	    }
	}
	
    /**
     * Parses the start-up reply: an errorCode, a version, and a set of text settings copied to the
     * bundle under fixed keys. The result is state 6 for a nonzero errorCode, state 3 when the
     * server version is newer, and state 0 otherwise. A null stream either reports state 1 or
     * resends the request, depending on the shared failure count.
     */
    private static void parseInit(InputStream rcvStream,Message msg)
    {
        // Fetched outside the try, because both the null-stream branch and the errorCode branch
        // write to this same Bundle.
        Bundle bundle = msg.getData();
	    try
	    {	                	    	
	        if(null==rcvStream)
	        {
	        	// Counts consecutive failed init requests. A null stream reports state 1 only once
	        	// the count reaches 2; below that, the block after the catch sends the request
	        	// again instead. Starting from 0, the first failure gives 1 and one resend, and
	        	// the second gives 2 and state 1. After a success the count is 0, so the next
	        	// failure again gives 1 and one resend.
	        	Manager._GetObject().m_datas._nLoginFail++;
	        	Log.i("MY_LOG_INFO", "MsgParse.parseLogin() FAIL:"+Manager._GetObject().m_datas._nLoginFail);
	        	if((Manager._GetObject().m_datas._nLoginFail>=2))
	            {
                    bundle.putInt("state", 1);
                    msg.getTarget().sendMessage(msg);
	            }
	            // Thrown in both cases so that the parse is skipped. Whether the request is resent
	            // is decided only after the catch.
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	// Set only by a newer server version, and read twice: once to allow comUpgrade and
	        	// once to choose state 3 over state 0.
	        	boolean bUpdate = false;
	        	
	        	// The count is reset before the body is read. A response that then fails inside
	        	// the loop (nonzero errorCode or malformed XML) leaves it at 0, so the resend
	        	// below does not run.
	        	Manager._GetObject().m_datas._nLoginFail = 0;
	        	
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("errorCode"))
	        				{
	        					int nTmp = Integer.parseInt(szValue);
	        					if(nTmp!=0)
	        					{
	        						// Init errors use state 6 with the key err_info, unlike the
	        						// account handlers, which use state 7 with err_msg.
	        						bundle.putInt("state", 6);
	        			    		bundle.putString("err_info", DbMng.getErrMsg(nTmp,Manager._GetObject().getContext()));
			        				msg.sendToTarget();
									throw new Exception("init fial");
	        					}
	        				}
	        				else if(szName.equals("version"))
	        				{
	        					// The two version texts are compared part by part, numerically
	        					// where possible. A server version that is later than the running
	        					// one marks an update, e.g. "2.10" against "2.9".
	        					if(CheckTool.compareVersion(szValue, Manager._GetObject().getNowVersion())>0)
	        					{
									bUpdate = true;
	        					}
	        				}
	        				else if(szName.equals("softurl"))
	        				{
	        					// softurl is stored under uri, and desc under its own name. Both
	        					// are stored whether or not an update was detected.
	        					bundle.putString("uri", szValue);
	        				}
	        				else if(szName.equals("desc"))
	        				{
	        					bundle.putString("desc", szValue);
	        				}
	        				else if(szName.equals("comUpgrade") && bUpdate)
	        				{
	        					bundle.putString("comUpgrade", szValue);
	        				}
	        				else if(szName.equals("imgflag"))
	        				{
	        					bundle.putString("imgflag", szValue);
	        				}
	        				else if(szName.equals("imgurl"))
	        				{
								bundle.putString("imgurl", szValue);
	        				}
	        				else if(szName.equals("adurl"))
	        				{
								bundle.putString("adurl", szValue);
	        				}
	        				else if(szName.equals("tipflag"))
	        				{
	        					bundle.putString("tipflag", szValue);
	        				}
	        				else if(szName.equals("tip"))
	        				{
	        					bundle.putString("tip", szValue);
	        				}
	        				else if(szName.equals("player"))
	        				{
	        					bundle.putString("player", szValue);
	        				}
	        				else if(szName.equals("feedback"))
	        				{
	        					bundle.putString("feedback", szValue);
	        				}
	        				else if(szName.equals("newbuy"))
	        				{
	        					bundle.putString("newbuy", szValue);
	        				}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	// Chosen only after the whole body is read, so a newer version anywhere in the
	        	// document gives state 3.
	        	if(bUpdate)
	        	{
	        		bundle.putInt("state", 3);
	        	}
	        	else
	        	{
	        		bundle.putInt("state", 0);
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseLogin() Exp:"+e.getMessage());
	    }
	    // retry once after the first failed request
	    if((Manager._GetObject().m_datas._nLoginFail> 0) && Manager._GetObject().m_datas._nLoginFail<2)
        {
            try
            {
                // The same msg goes back through pushData, carrying whatever keys it already
                // holds. Exceptions thrown by pushData are discarded, so a failed resend is not
                // reported.
                Manager._GetObject().pushData(msg);
            }
            catch (Exception e)
            {
            }
        }
    }
    
    /**
     * Builds a text document: title comes from name, and info is built from the line elements with
     * a newline after each, stored when content closes. For example, lines a and b give info a,
     * newline, b, newline.
     */
    private static void parseProtocol(InputStream rcvStream,Message msg)
    {
        Bundle bundle = msg.getData();
	    try
	    {	        
	        if(null==rcvStream)
	        {
	        	bundle.putInt("state", 1);
                msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	int nTemp;
	        	StringBuilder szBuf = new StringBuilder();
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("content"))
						{
							// szBuf is not reset between content elements, so with several of them
							// each info includes all earlier lines, and the last one stored
							// replaces the rest.
							bundle.putString("info", szBuf.toString());
						}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			// A line that is only whitespace is trimmed to empty and skipped, so blank
	        			// lines in the source text leave no empty line in info.
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
							if(szName.equals("errorCode"))
							{
								nTemp = Integer.parseInt(szValue);
	        					if(nTemp!=0)
	        					{
					                bundle.putInt("state", 7);
		        			    	bundle.putString("err_msg", DbMng.getErrMsg(nTemp,Manager._GetObject().getContext()));
		        			    	msg.sendToTarget();
		        			    	throw new Exception("protocol fail");
	        					}
							}
							else if(szName.equals("name"))
							{
								bundle.putString("title", szValue);
							}
							else if(szName.equals("line"))
							{
								// Lines are joined in document order, with each line's inner
								// newlines already removed by the trim and replace above.
								szBuf.append(szValue);
								szBuf.append("\n");
							}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	            bundle.putInt("state", 0);
	            msg.getTarget().sendMessage(msg);	            
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseProtocol() Exp:"+e.getMessage());
	    }
	}
   
	/**
	 * Handles the register reply. username and userCode are saved into DbMng config 257 and 256 as
	 * they are read, and user_name is also put on the bundle. A nonzero errorCode sends state 7
	 * with err_msg, and a full parse sends state 0.
	 */
	private static void parseRegist(InputStream rcvStream,Message msg)
	{
        Bundle bundle = msg.getData();
	    try
	    {	        
	        if(null==rcvStream)
	        {
	        	bundle.putInt("state", 1);
                msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	int nTemp;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.END_TAG:
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("errorCode"))
	        				{
	        					nTemp = Integer.parseInt(szValue);
	        					if(nTemp!=0)
	        					{
	        						bundle.putInt("state", 7);
	        			    		bundle.putString("err_msg", DbMng.getErrMsg(nTemp,Manager._GetObject().getContext()));
			        				msg.sendToTarget();
									throw new Exception("regist fail");
	        					}
	        				}
	        				else if(szName.equals("username"))
	        				{
	        					// Written as soon as the element is read, so values that come
	        					// before a later nonzero errorCode stay stored even though state 7
	        					// is sent.
	        					DbMng.setConfigInfo(257, szValue,Manager._GetObject().getContext());
	        					bundle.putString("user_name", szValue);
	        				}
	        				else if(szName.equals("userCode"))
	        				{
	        					DbMng.setConfigInfo(256, szValue,Manager._GetObject().getContext());
	        				}
	        				else if(szName.equals("timeleft"))
	        				{
	        					// timeleft is not used here
	        				}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	            bundle.putInt("state", 0);
	            msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseRegist() Exp:"+e.getMessage());
	    }
	}
    
	/**
	 * Reads only errorCode: a nonzero code gives state 7 with err_msg, and anything else gives
	 * state 0 once the whole body has parsed.
	 */
	private static void parseForgetPwd(InputStream rcvStream,Message msg)
	{
        Bundle bundle = msg.getData();
	    try
	    {	        
	        if(null==rcvStream)
	        {
	        	bundle.putInt("state", 1);
                msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	int nTemp;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.END_TAG:
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("errorCode"))
	        				{
	        					nTemp = Integer.parseInt(szValue);
	        					if(nTemp!=0)
	        					{
	        						bundle.putInt("state", 7);
	        			    		bundle.putString("err_msg", DbMng.getErrMsg(nTemp,Manager._GetObject().getContext()));
			        				msg.sendToTarget();
									throw new Exception("regist fail");
	        					}
	        				}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	            bundle.putInt("state", 0);
	            msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseForgetPwd() Exp:"+e.getMessage());
	    }
	}
	
    /**
     * Handles the login reply in the same way as the register reply: username and userCode go to
     * config 257 and 256, user_name goes to the bundle, and errorCode chooses between state 7 and
     * state 0.
     */
    private static void parseLogin(InputStream rcvStream,Message msg)
    {
        Bundle bundle = msg.getData();
	    try
	    {	        
	        if(null==rcvStream)
	        {
	        	bundle.putInt("state", 1);
                msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	int nTemp;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.END_TAG:
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("errorCode"))
	        				{
	        					nTemp = Integer.parseInt(szValue);
	        					if(nTemp!=0)
	        					{
	        						bundle.putInt("state", 7);
	        			    		bundle.putString("err_msg", DbMng.getErrMsg(nTemp,Manager._GetObject().getContext()));
			        				msg.sendToTarget();
									throw new Exception("login fail");
	        					}
	        				}
	        				else if(szName.equals("username"))
	        				{
	        					// The user name is saved locally and also returned under
	        					// user_name, so the target does not have to read the config.
	        					DbMng.setConfigInfo(257, szValue,Manager._GetObject().getContext());
	        					bundle.putString("user_name", szValue);
	        				}
	        				else if(szName.equals("userCode"))
	        				{
	        					DbMng.setConfigInfo(256, szValue,Manager._GetObject().getContext());
	        				}
	        				else if(szName.equals("timeleft"))
	        				{
	        					// timeleft is not used here
	        				}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	            bundle.putInt("state", 0);
	            msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseLogin() Exp:"+e.getMessage());
	    }
    }

    
    /**
     * Builds package items from two element layouts. A package start tag opens an item that the
     * timeleft end tag closes, and a pkgId start tag opens one that the pkgName end tag closes. A
     * package A with timeleft 5 gives an item holding package and timeleft, and a pkgId 7 with
     * pkgName N gives one holding packageId and packageName.
     */
    private static void parsePersonInfo(InputStream rcvStream,Message msg)
    {
        Bundle bundle = msg.getData();
	    try
	    {	        
	        if(null==rcvStream)
	        {
	        	bundle.putInt("state", 1);
                msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	Bundle bdItem = null;
	        	int nTemp;
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			// Each opening tag replaces bdItem, so the result depends on element
	        			// order: a timeleft or pkgName end tag stores whatever item is current at
	        			// that moment.
	        			if(szName.equals("package") || szName.equals("pkgId"))
	        			{
	        				bdItem = new Bundle();
	        				Log.i("MY_LOG_INFO","new bundle");
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("timeleft"))
	        			{
	        				bundle.putBundle("BUNDLE_ITEM_"+nBundle, bdItem);
	        				Log.i("MY_LOG_INFO","end bundle");
	        				nBundle++;
	        			}
	        			else if(szName.equals("pkgName"))
						{
							bundle.putBundle("BUNDLE_ITEM_"+nBundle, bdItem);
							Log.i("MY_LOG_INFO","end bundle");
							nBundle++;
						}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("errorCode"))
	        				{
	        					nTemp = Integer.parseInt(szValue);
	        					if(nTemp!=0)
	        					{
	        						bundle.putInt("state", 7);
	        			    		bundle.putString("err_msg", DbMng.getErrMsg(nTemp,Manager._GetObject().getContext()));
			        				msg.sendToTarget();
									throw new Exception("person info fail");
	        					}
	        				}
	        				else if(szName.equals("package"))
	        				{
	        					bdItem.putString("package", szValue);
	        				}
	        				else if(szName.equals("timeleft"))
	        				{
	        					bdItem.putString("timeleft", szValue);
	        				}
	        				else if(szName.equals("pkgId"))
	        				{
	        					bdItem.putString("packageId", szValue);
	        				}
	        				else if(szName.equals("pkgName"))
	        				{
								bdItem.putString("packageName", szValue);
	        				}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	            // user_name comes from local config 257, the entry that parseLogin and parseRegist
	            // write, not from this reply.
	            bundle.putString("user_name", 
	            		DbMng.getConfigInfo(257,Manager._GetObject().getContext()));
	            bundle.putInt("state", 0);
	            msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parsePersonInfo() Exp:"+e.getMessage());
	    }
    }
    
    /**
     * Reads timeleft into time_left, and a nonzero errorCode gives state 7 with err_msg. A
     * successful parse sends msg without any state key, so on success the bundle carries time_left
     * and no state.
     */
    private static void parseGetUserAuthority(InputStream rcvStream,Message msg)
    {
        Bundle bundle = msg.getData();
	    try
	    {	        
	        if(null==rcvStream)
	        {
	        	bundle.putInt("state", 1);
                msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	int nTemp;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.END_TAG:
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("errorCode"))
	        				{
	        					nTemp = Integer.parseInt(szValue);
	        					if(nTemp!=0)
	        					{
	        						bundle.putInt("state", 7);
	        			    		bundle.putString("err_msg", DbMng.getErrMsg(nTemp,Manager._GetObject().getContext()));
			        				msg.sendToTarget();
									throw new Exception("user authority  fail");
	        					}
	        				}
	        				else if(szName.equals("timeleft"))
	        				{
	        					bundle.putString("time_left", szValue);
	        				}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	            msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseGetUserAuthority() Exp:"+e.getMessage());
	    }
    }
    
    /**
     * Collects app entries. The nine fields of each app element are stored as strings under their
     * own element names, with no state key.
     */
    private static void parseLikeList(InputStream rcvStream,Message msg)
	{
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	Bundle bdItem = null;
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("app"))
	        			{
	        				bdItem = new Bundle();
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("app"))
	        			{
	        				bundle.putBundle("BUNDLE_ITEM_"+nBundle, bdItem);
	        				nBundle++;
	        			}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
							if(szName.equals("appId"))
							{
								bdItem.putString("appId", szValue);
							}
							else if(szName.equals("appName"))
							{
								bdItem.putString("appName", szValue);
							}
							else if(szName.equals("appImg"))
							{
								bdItem.putString("appImg", szValue);
							}
							else if(szName.equals("appVer"))
							{
								bdItem.putString("appVer", szValue);
							}
							else if(szName.equals("appSize"))
							{
								bdItem.putString("appSize", szValue);
							}
							else if(szName.equals("appDate"))
							{
								bdItem.putString("appDate", szValue);
							}
							else if(szName.equals("appReq"))
							{
								bdItem.putString("appReq", szValue);
							}
							else if(szName.equals("appUrl"))
							{
								bdItem.putString("appUrl", szValue);
							}
							else if(szName.equals("appDesc"))
							{
								bdItem.putString("appDesc", szValue);
							}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseSearchMore() Exp:"+e.getMessage());
	    }
	}
    /**
     * Copies the single timeleft text to the bundle. There is no errorCode check and no state key.
     */
    private static void parseAddDays(InputStream rcvStream,Message msg)
	{
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			break;
	        		case XmlPullParser.END_TAG:
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("timeleft"))
	        				{
	        					bundle.putString("timeleft", szValue);
	        				}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseSearchMore() Exp:"+e.getMessage());
	    }
	}
    /**
     * Collects feedback and tip elements into one numbered list in document order. A tip element
     * opens an item and also stores its own text in it under tip. Feedback items take userFlag,
     * detail and time from their child elements.
     */
    private static void parseBackinfoList(InputStream rcvStream,Message msg)
	{
	    try
	    {	        
	        Bundle bundle = msg.getData();
	        if(null==rcvStream)
	        {
	            bundle.putInt("state", 1);
	            msg.getTarget().sendMessage(msg);
	            throw new Exception("网络错误");
	        }
	        else
	        {
	        	XmlPullParser xmlParse = Xml.newPullParser();
	        	xmlParse.setInput(rcvStream, "utf-8");
	        	int eventType = xmlParse.getEventType();
	        	String szName = "",szValue;         
	        	Bundle bdItem = null;
	        	int nBundle = 0;
	        	while(XmlPullParser.END_DOCUMENT != eventType) 
	        	{
	        		switch(eventType) 
	        		{
	        		case XmlPullParser.START_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("feedback")||szName.equals("tip"))
	        			{
	        				bdItem = new Bundle();
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			szName = xmlParse.getName();
	        			if(szName.equals("feedback")||szName.equals("tip"))
	        			{
	        				bundle.putBundle("BUNDLE_ITEM_"+nBundle, bdItem);
	        				nBundle++;
	        			}
	        			break;
	        		case XmlPullParser.TEXT:
	        		{
	        			// Logs the current tag name for every text event, including the whitespace
	        			// between tags that is skipped just below.
	        			Log.i("MY_LOG_INFO", "szName::: "+szName);
	        			szValue = xmlParse.getText().trim().replace("\n", "");
	        			if(szValue.length()!=0)
	        			{
	        				if(szName.equals("tip"))
	        				{
	        					bdItem.putString("tip", szValue);
	        				}
	        				else if(szName.equals("userFlag"))
	        				{
	        					bdItem.putString("userFlag",szValue);
	        				}
	        				else if(szName.equals("detail"))
	        				{
	        					bdItem.putString("detail", szValue);
	        				}
	        				else if(szName.equals("time"))
	        				{
	        					bdItem.putString("time",szValue);
	        				}
	        			}
	        		}break;
	        		}
	        		
	        		eventType = xmlParse.next();
	        	}
	        	msg.getTarget().sendMessage(msg);
	        }
	    }
	    catch(Exception e)
	    {
			Log.i("MY_LOG_INFO", "MsgParse.parseSearchMore() Exp:"+e.getMessage());
	    }
	}
}
