/*
 * Requests the QueryReview service for one channel code and collects each Channel element of the
 * reply as a BCTI_Review in BctiResult_QueryReview. processRoot sends Result to the shared
 * result-code handler and each Channel to processChannel, which reads that element's attributes
 * and appends one record.
 */
package com.eltelin.core;

import com.eltelin.BCTI_Review;
import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryReview;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** 
 * 按频道code查询回看信息的接口
 */
public class ReqQueryReview extends ReqBase {

	public static final String TAG = "ReqQueryLive";
	
	private static final String PARAM_FORMAT = 
				"?ChannelCode=%s"; //频道列表URL参数

	/**
	 * @param strChannelCode 频道code
	 */
	public ReqQueryReview(String strChannelCode) {
		super(TYPE_HTTP_POST);
		m_ServiceName = "QueryReview";
		parameters.putString("ChannelCode", strChannelCode);
		m_BctiResult = new BctiResult_QueryReview();
	}
	
	// 处理Root节点下的具体内容
	@Override
	protected boolean processRoot(XmlPullParser parser, BctiResult rslt)
			throws XmlPullParserException, IOException, NumberFormatException {
		int parentDepth = parser.getDepth();
		String name;
		do {
			name = nextChildElement(parser, "Root", parentDepth);
			if (name == null)
				return false;

			if (name.equals("Result")) {
				processResultCode(parser, rslt);
			} else if (name.equals("Channel")) { // 单个频道列表
				processChannel(parser, rslt);
			}

		} while (!name.equals("Root"));
		return true;
	}
	
	/**
	 * 解析Channel节点的属性
	 */
	protected boolean processChannel(XmlPullParser parser, BctiResult rslt)
			throws XmlPullParserException, IOException {
		// 读取所有属性值    
		BCTI_Review tmp = new BCTI_Review();
		// Only the Code, Name, StartTime and EndTime attributes are copied, matched
		// case-sensitively; any other attribute is skipped, and fields it would set stay at
		// BCTI_Review's defaults.
		int cnt = parser.getAttributeCount();
		for(int i = 0; i < cnt; i++){
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if(key.equals("Code")){
				tmp.setCode(value);
			}else if(key.equals("Name")){
				tmp.setName(value);
			}else if(key.equals("StartTime")){
				tmp.setStartTime(value);
			}else if(key.equals("EndTime")){
				tmp.setEndTime(value);
			}
		}
		
		//读取属性后移到下一个解析事件
		parser.next();
		
		((BctiResult_QueryReview) rslt).m_ChannelList.add(tmp);
		
		// Always returns true: a Channel with no attributes still appends an empty BCTI_Review to
		// the list.
		return true;
	}

}
