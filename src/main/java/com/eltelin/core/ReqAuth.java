/*
 * Builds an authorization POST request from user, item and subscriber fields plus a signature, and
 * parses the Response element of the reply into a BctiResult_Auth. encryptSignature joins the
 * signed fields with "$" and passes them through encryptDES and then encryptMD5. processResponse
 * dispatches each child of Response: plain elements go to processSimpleElement, and PlayURL text
 * goes into the response map. ProductList is walked by processProductList, which fills one
 * BCTI_Product per Product child through processProduct.
 */
package com.eltelin.core;

import com.eltelin.BCTI_Product;
import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_Auth;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqAuth extends ReqBase {
	public static final String TAG = "ReqAuth";
	
	private static final String PARAM_FORMAT = "?UserID=%s&UserToken=%s&ItemType=%d" +
										   "&ItemCode=%s&ClipCode=%s" +
										   "&ServiceType=%s&StartTime=%s&EndTime=%s" +
										   "&CategoryCode=%s&UserGroup=%s&TVProfile=%s" +
										   "&SubscriberToken=%s&Signature=%s"; 
			 
	public ReqAuth(String apUserID, String apUserToken, int apItemType, String apItemCode,
			String apClipCode, String apServiceType, String apStartTime, String apEndTime,
			String apCateGoryCode, String apUserGroup, String apTVUserProfile, String apSubscriberToken, 
			String apSignature) {
		super(TYPE_HTTP_POST);
		
		m_ServiceName = "auth";
		
		parameters.putString("UserID", apUserID);
		parameters.putString("UserToken", apUserToken);
		// ItemType is the only numeric argument and is stored as its decimal string.
		parameters.putString("ItemType", String.valueOf(apItemType));
		parameters.putString("ItemCode", apItemCode);
		parameters.putString("ClipCode", apClipCode);
		parameters.putString("ServiceType", apServiceType);
		parameters.putString("StartTime", apStartTime);
		parameters.putString("EndTime", apEndTime);
		parameters.putString("CategoryCode", apCateGoryCode);
		parameters.putString("UserGroup", apUserGroup);
		parameters.putString("TVProfile", apTVUserProfile);
		parameters.putString("SubscriberToken", apSubscriberToken);
		parameters.putString("Signature", apSignature);
		
		// The result object is a BctiResult_Auth, which processProductList relies on when it casts
		// its result argument.
		m_BctiResult = new BctiResult_Auth();
	}

	
	public static String encryptSignature(String apEncryptToken, int apItemType, String apItemCode, 
							String apClipCode, String apServiceType, String apStartTime, String apEndTime, 
							String apCateGoryCode, String apUserGroup, String apTVUserProfile, String apSubscriberToken) {
		// The signed string is the item type followed by each later argument after a "$", in this
		// fixed order; for example, type 2, code "A", clip "B" and "x" for the rest gives
		// "2$A$B$x$x$x$x$x$x$x". Null arguments appear as "null". The encrypt token is passed
		// separately to encryptDES and is not part of the string.
		String strSigature = "";
		strSigature += apItemType;
		strSigature += ("$" + apItemCode);
		strSigature += ("$" + apClipCode);
		strSigature += ("$" + apServiceType);
		strSigature += ("$" + apStartTime);
		strSigature += ("$" + apEndTime);
		strSigature += ("$" + apCateGoryCode);
		strSigature += ("$" + apUserGroup);
		strSigature += ("$" + apTVUserProfile);
		strSigature += ("$" + apSubscriberToken);
		
		String desString = encryptDES(apEncryptToken, strSigature);
		// A null from encryptDES makes the whole signature null instead of being passed to
		// encryptMD5.
		if (desString == null) {
			return null;
		}
				
		String md5String = encryptMD5(desString);						
		return md5String;
	}
	
	
 
	@Override
	protected boolean processResponse(XmlPullParser aParser, BctiResult aResult)
			throws XmlPullParserException, IOException {
		 
		String endTag = "Response";
		int depth = aParser.getDepth();
		for (;;)  {
			String name = nextChildElement(aParser, endTag, depth);
			
			// A null name ends parsing with false, names not listed below are skipped, and only
			// the Response end tag returns true.
			if (name == null) {
				return false;
			}
				
			if (name.equals("UserToken")) {  
				processSimpleElement(aParser, aResult, name);
			}
			else if (name.equals("UserID")) { 
				processSimpleElement(aParser, aResult, name);
			} 
			else  if (name.equals("SubscriberToken")) { 
				processSimpleElement(aParser, aResult, name);
			} 
			else if (name.equals("ProductID")) { 
				processSimpleElement(aParser, aResult, name);
			} 
			else if (name.equals("ServiceID")) {
				processSimpleElement(aParser, aResult, name);
			} 
			else if (name.equals("ContentID")) {
				processSimpleElement(aParser, aResult, name);
			} 
			else if (name.equals("TransactionID")) {
				processSimpleElement(aParser, aResult, name);
			} 
			else if (name.equals("ExpiredTime")) {
				processSimpleElement(aParser, aResult, name);
			}
			else if (name.equals("PlayURL")) {
				processPlayURL(aParser, aResult);
			}
			else if (name.equals("BusinessAcount")) {
				processSimpleElement(aParser, aResult, name);
			}
			else if (name.equals("ProductList")) {
				processProductList(aParser, aResult);
			}
			else if (name.equals(endTag)) {
				break;
			} 
		}
		
		return true;
	}	
 
	
	protected boolean processProductList(XmlPullParser aParser, BctiResult aResult)
			throws XmlPullParserException, IOException { 
		int depth = aParser.getDepth();		
		// The cast throws ClassCastException unless aResult is a BctiResult_Auth; products are
		// appended to its m_ProductList, which must already exist.
		List<BCTI_Product> productList = ((BctiResult_Auth)aResult).m_ProductList;
		
		for(;;) {		
			String name = nextChildElement(aParser, "ProductList", depth);			 
			if (name == null) {
				return  false;
			}
			else if (name.equals("Product")) {
				BCTI_Product product = new BCTI_Product();				
				// A Product whose children run out before its end tag gives false and is not added
				// to the list.
				if (processProduct(aParser, product)) {
					productList.add(product);
				}
			}
			else if (name.equals("ProductList")) {
				break;
			}
		}
		
		return  true;	
	}
	
	
	protected boolean processProduct(XmlPullParser aParser, BCTI_Product aProduct)
			throws XmlPullParserException, IOException, NumberFormatException {

		int depth = aParser.getDepth();
		for (;;) {
			
			String child_name = nextChildElement(aParser, "Product", depth);
			 
			if (child_name == null) {
				return false;
			}
			String child_value = null;
			// Text is read only on a start tag; nextText leaves the parser on the matching end
			// tag.
			if (aParser.getEventType() == XmlPullParser.START_TAG) {
            	child_value = aParser.nextText();
			}
			 
			 
			// Empty or missing text and unknown child names are ignored. Fee, PurchaseType,
			// ListPrice, RentalTerm and LimitTimes go through Integer.valueOf, so non-numeric text
			// throws NumberFormatException out of the parse.
			if (child_value != null && !child_value.equals("")) {
				if (child_name.equals("ProductID")) { 
					aProduct.setProductID(child_value);
				} 
				else if (child_name.equals("ProductName")) { 
					aProduct.setProductName(child_value);
				} 
				else  if (child_name.equals("Fee")) { 
					aProduct.setFee(Integer.valueOf(child_value));
				} 
				else if (child_name.equals("PurchaseType")) { 
					aProduct.setPurchaseType(Integer.valueOf(child_value));
				} 
				else if (child_name.equals("ProductDesc")) { 
					aProduct.setProductDesc(child_value);
				} 
				else if (child_name.equals("ListPrice")) {
					aProduct.setListPrice(Integer.valueOf(child_value));
				} 
				else if (child_name.equals("RentalTerm")) {
					aProduct.setRentalTerm(Integer.valueOf(child_value));
				} 
				else if (child_name.equals("LimitTimes")) {
					aProduct.setLimitTimes(Integer.valueOf(child_value));
				}  
			}
				
			if (child_name != null && child_name.equals("Product")) {
				return true;
			} 
		}

	}
 
	protected boolean processPlayURL(XmlPullParser aParser, BctiResult aResult)
			throws XmlPullParserException, IOException {
		String key = "PlayURL";
		// Without a response map the PlayURL text is left unread and false is returned; otherwise
		// the text is stored under the key PlayURL.
		if (aResult.m_Response == null) {
			return false;
		} else {
			String value = aParser.nextText();
			aResult.m_Response.put(key, value);
			return true;
		}
	}
	
}
