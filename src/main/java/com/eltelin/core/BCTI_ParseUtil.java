/*
 * Turns XML responses read by an XmlPullParser into BCTI model objects and lists of them. Each
 * list method records the depth of the container start tag it sits on and repeatedly asks
 * nextChildElement for the next direct child. It hands each child it recognizes to a per-element
 * method, and it stops on the container's end tag or at the end of the document. Per-element
 * methods read the attributes of the current start tag, or for programs, virtual channels and
 * trailers, the text of child elements. The only state shared between calls is the parser's
 * position. Some list methods also write TotalCount into the passed result, which must then be the
 * matching result subclass.
 */
package com.eltelin.core;

import android.text.TextUtils;

import com.eltelin.BCTI_Category;
import com.eltelin.BCTI_Channel;
import com.eltelin.BCTI_Filter;
import com.eltelin.BCTI_Filteritem;
import com.eltelin.BCTI_Item;
import com.eltelin.BCTI_Program;
import com.eltelin.BCTI_Schedule;
import com.eltelin.BCTI_ScheduleInfo;
import com.eltelin.BCTI_Trailer;
import com.eltelin.BCTI_VChannel;
import com.eltelin.BCTI_VChannelDetail;
import com.eltelin.BCTI_VProgram;
import com.eltelin.BCTI_VSchedule;
import com.eltelin.BCTI_VideoClip;
import com.eltelin.result.BctiResult;
import com.eltelin.result.BctiResult_QueryChannelList;
import com.eltelin.result.BctiResult_QueryList;
import com.eltelin.result.BctiResult_QueryScheduleList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds only static methods and no fields, so nothing but the parser's position is carried from
 * one call to the next.
 */
public class BCTI_ParseUtil {

	// 解析单个Item
	public static BCTI_Item processItem(XmlPullParser parser,
			BctiResult rslt) throws XmlPullParserException, IOException {
		BCTI_Item item = new BCTI_Item();

		// Reads only the attributes of the current start tag and never moves the parser. The
		// caller's next nextChildElement call steps over this Item's content and end tag.
		int n = parser.getAttributeCount();
		for (int i = 0; i < n; i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			// Attributes with an empty value are skipped, so the matching field keeps whatever
			// BCTI_Item starts with.
			if (!TextUtils.isEmpty(value)) {
				int intValue;
				try {
					// Every non-empty value is parsed even though only Type uses the number. "3"
					// gives 3, while non-decimal text such as "3.5" or "abc" becomes 0.
					intValue = Integer.valueOf(value);
				} catch (NumberFormatException ex) {
					intValue = 0;
				}

				// Keys are compared case-sensitively, and attributes not listed here are ignored.
				if (key.equals("Type")) {
					item.setType(intValue);
				} else if (key.equals("Code")) {
					item.setCode(value);
				} else if (key.equals("ParentCode")) {
					item.setParentCode(value);
				} else if (key.equals("Name")) {
					item.setName(value);
				} else if (key.equals("StartTime")) {
					item.setStartTime(value);
				} else if (key.equals("EndTime")) {
					item.setEndTime(value);
				} else if (key.equals("Desc")) {
					item.setDesc(value);
				} else if (key.equals("Icon1")) {
					item.setIcon1(value);
				} else if (key.equals("Icon2")) {
					item.setIcon2(value);
				} else if (key.equals("Summary")) {
					item.setSummary(value);
				}
			}
		}

		return item;
	}

	// 解析节目单列表
	public static List<BCTI_Item> processProgramee(XmlPullParser parser,
			BctiResult rslt) throws XmlPullParserException, IOException {

		List<BCTI_Item> list = new ArrayList<BCTI_Item>();
		String parentsElement = "Programee";

		// Depth of the Programee start tag. Direct Item children sit at depth + 1, and deeper
		// elements are never reported by nextChildElement.
		int depth = parser.getDepth();
		int countAttribCount = parser.getAttributeCount();

		for (int i = 0; i < countAttribCount; i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			int intValue;
			// Parsing happens before the empty check here, so an empty value fails inside the try,
			// becomes 0 and is then skipped by the check below.
			try {
				intValue = Integer.valueOf(value);
			} catch (NumberFormatException ex) {
				intValue = 0;
			}
			if (!TextUtils.isEmpty(value)) {
				// This cast means rslt must be a BctiResult_QueryList whenever TotalCount is
				// present, or a ClassCastException follows. A non-numeric count is stored as 0.
				if (key.equals("TotalCount")) {
					((BctiResult_QueryList)rslt).nTotalCount = intValue;
				}
				
			}
		}

		String child;
		while (true) {
			try {
				// The catch wraps only this scan, so exceptions thrown while reading a child
				// element still leave the method.
				child = nextChildElement(parser, parentsElement, depth);
			} catch (XmlPullParserException ex) {
				// 解析出错时继续读取
				continue;
			}
			// Null means the end of the document came before the closing Programee tag, and the
			// items gathered so far are returned.
			if (child == null) {
				break;
			}
			if (child.equals("Item")) {
				BCTI_Item item = processItem(parser, rslt);
				if (item != null) {
					list.add(item);
				}
			}
			if (child.equals(parentsElement)) {
				break;
			}
		} 
		return list;
	}

	// 解析单个视频片段信息
	public static BCTI_VideoClip processVideoClip(XmlPullParser parser,
			BctiResult rslt) throws XmlPullParserException, IOException {
		BCTI_VideoClip videoClip = new BCTI_VideoClip();

		// Like processItem, this reads attributes only and leaves the parser on the VideoClip
		// start tag.
		int n = parser.getAttributeCount();
		for (int i = 0; i < n; i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if (!TextUtils.isEmpty(value)) {
				int intValue;
				try {
					// VideoCode stays a string. Type, EpisodeIndex, OrderCode and Price take the
					// parsed number, so a price written as "9.90" is stored as 0.
					intValue = Integer.valueOf(value);
				} catch (NumberFormatException ex) {
					intValue = 0;
				}

				if (key.equals("VideoCode")) {
					videoClip.setVideoCode(value);
				} else if (key.equals("Type")) {
					videoClip.setType(intValue);
				} else if (key.equals("EpisodeIndex")) {
					videoClip.setEpisodeIndex(intValue);
				} else if (key.equals("Type")) {
					videoClip.setType(intValue);
				} else if (key.equals("OrderCode")) {
					videoClip.setOrderCode(intValue);
				} else if (key.equals("Price")) {
					videoClip.setPrice(intValue);
				}
			}
		}

		return videoClip;
	}

	// 解析视频片段列表
	public static List<BCTI_VideoClip> processVideoClips(
			XmlPullParser parser, BctiResult rslt)
			throws XmlPullParserException, IOException {
		List<BCTI_VideoClip> list = new ArrayList<BCTI_VideoClip>();
		String parentsElement = "VideoClips";
		// Called with the parser on the VideoClips start tag. It returns on the matching end tag
		// (or at the end of the document), which lets processProgram carry on scanning its own
		// children.
		int depth = parser.getDepth();

		String child;
		while (true) {
			try {
				child = nextChildElement(parser, parentsElement, depth);
			} catch (XmlPullParserException ex) {
				// 解析出错时继续读取
				continue;
			}
			if (child == null) {
				break;
			}
			if (child.equals("VideoClip")) {
				BCTI_VideoClip item = processVideoClip(parser, rslt);
				if (item != null) {
					list.add(item);
				}
			}
			if (child.equals(parentsElement)) {
				break;
			}
		}
		return list;
	}

	// 解析单个程目单信息
	public static BCTI_Program processProgram(XmlPullParser parser,
			BctiResult rslt) throws XmlPullParserException, IOException {
		String parentsElement = "Program";
		// Depth of the Program start tag, used to find direct children such as VideoClips.
		int depth = parser.getDepth();

		BCTI_Program program = new BCTI_Program();

		int n = parser.getAttributeCount();
		for (int i = 0; i < n; i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if (!TextUtils.isEmpty(value)) {
				int intValue;
				try {
					intValue = Integer.valueOf(value);
				} catch (NumberFormatException ex) {
					intValue = 0;
				}
				// The single Code attribute fills both the code and the item code with the same
				// string.
				if (key.equals("Code")) {
					program.setCode(value);
					program.setItemCode(value);
				} else if (key.equals("Length")) {
					// Length, Type and EpisodeNum take the parsed number, which is 0 when the
					// value is not a decimal integer.
					program.setLength(intValue);
				} else if (key.equals("Name")) {
					program.setName(value);
				} else if (key.equals("Type")) {
					program.setType(intValue);
				} else if (key.equals("EpisodeNum")) {
					program.setEpisodenNume(intValue);
				} else if (key.equals("Actor")) {
					program.setActor(value);
				} else if (key.equals("Director")) {
					program.setDirector(value);
				} else if (key.equals("Region")) {
					program.setRegion(value);
				} else if (key.equals("Language")) {
					program.setLanguage(value);
				} else if (key.equals("ProgramType")) {
					program.setProgramType(value);
				} else if (key.equals("Keywords")) {
					program.setKeywords(value);
				} else if (key.equals("RatingLevel")) {
					program.setRatingLevel(value);
				} else if (key.equals("Keywords")) {
					program.setKeywords(value);
				} else if (key.equals("Desc")) {
					program.setDesc(value);
				} else if (key.equals("SmallImage1")) {
					program.setSmallImage1(value);
				} else if (key.equals("SmallImage2")) {
					program.setSmallImage2(value);
				} else if (key.equals("BigImage1")) {
					program.setBigImage1(value);
				} else if (key.equals("BigImage2")) {
					program.setBigImage2(value);
				}
			}
		}

		String child;
		// This scan has no catch, so an XmlPullParserException here leaves processProgram. It also
		// leaves processPrograms, which calls this method outside its own try.
		while ((child = nextChildElement(parser, parentsElement, depth)) != null) {
			if (child.equals("VideoClips")) {
				// processVideoClips consumes everything up to </VideoClips>, so this scan resumes
				// at the next direct child or at </Program>.
				program.setVideoClipList(processVideoClips(parser, rslt));
			}
			if (child.equals(parentsElement)) {
				break;
			}
		} 
		return program;
	}

	// 解析节目单列表
	public static List<BCTI_Program> processPrograms(XmlPullParser parser,
			BctiResult rslt) throws XmlPullParserException, IOException {
		String parentsElement = "Programs";
		int depth = parser.getDepth();
		int countAttribCount = parser.getAttributeCount();

		for (int i = 0; i < countAttribCount; i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if (!TextUtils.isEmpty(value)) {
				// Here TotalCount goes straight through Integer.valueOf, so a non-numeric count
				// throws NumberFormatException, which no catch in this class handles. rslt must be
				// a BctiResult_QueryList.
				if (key.equals("TotalCount")) {
					((BctiResult_QueryList)rslt).nTotalCount =  Integer.valueOf(value);
				}
			}
		}

		List<BCTI_Program> list = new ArrayList<BCTI_Program>();
		String child;
		while (true) {
			try {
				child = nextChildElement(parser, parentsElement, depth);
			} catch (XmlPullParserException ex) {
				// 解析出错时继续读取
				continue;
			}
			if (child == null) {
				break;
			}
			if (child.equals("Program")) {
				BCTI_Program program = processProgram(parser, rslt);
				// processProgram always returns a new object, so each Program child adds exactly
				// one entry.
				list.add(program);
			}
			if (child.equals(parentsElement)) {
				break;
			}
		} 
		return list;
	}

	// 解析单个频道信息
	public static BCTI_Channel processChannel(XmlPullParser parser,
			BctiResult rslt) throws XmlPullParserException, IOException {
		BCTI_Channel channel = new BCTI_Channel();

		// Reads attributes only. Type and TimeShiftDuration take the parsed number (0 for
		// non-decimal text), and the rest keep the string.
		int n = parser.getAttributeCount();
		for (int i = 0; i < n; i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if (!TextUtils.isEmpty(value)) {
				int intValue;
				try {
					intValue = Integer.valueOf(value);
				} catch (NumberFormatException ex) {
					intValue = 0;
				}

				if (key.equals("Code")) {
					channel.setCode(value);
				} else if (key.equals("Name")) {
					channel.setName(value);
				} else if (key.equals("Desc")) {
					channel.setDesc(value);
				} else if (key.equals("Type")) {
					channel.setType(intValue);
				} else if (key.equals("TimeShiftDuration")) {
					channel.setTimeshiftduration(intValue);
				} else if (key.equals("Icon1")) {
					channel.setIcon1(value);
				} else if (key.equals("Icon2")) {
					channel.setIcon2(value);
				} else if (key.equals("BkImage1")) {
					// Matching is exact, so the attributes must be spelled BkImage1 and BkImage2
					// with a lowercase k.
					channel.setBKImage1(value);
				} else if (key.equals("BkImage2")) {
					channel.setBKImage2(value);
				} else if (key.equals("Url1")) {
					channel.setUrl1(value);
				} else if (key.equals("Url2")) {
					channel.setUrl2(value);
				} else if (key.equals("ChannelID")) {
					channel.setChannelID(value);
				}
			}
		}
		return channel;
	}

	// 解析频道列表
	public static List<BCTI_Channel> processChannels(XmlPullParser parser,
			BctiResult rslt) throws XmlPullParserException, IOException {
		List<BCTI_Channel> list = new ArrayList<BCTI_Channel>();
		String parentsElement = "Channels";
		
		int depth = parser.getDepth();
		int countAttribCount = parser.getAttributeCount();

		for (int i = 0; i < countAttribCount; i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if (!TextUtils.isEmpty(value)) {
				// rslt must be a BctiResult_QueryChannelList when TotalCount is present, and a
				// non-numeric value throws NumberFormatException out of the method.
				if (key.equals("TotalCount")) {
					((BctiResult_QueryChannelList)rslt).nTotalCount =  Integer.valueOf(value);
				}
			}
		}
		
		String child;
		while (true) {
			try {
				child = nextChildElement(parser, parentsElement, depth);
			} catch (XmlPullParserException ex) {
				// 解析出错时继续读取
				continue;
			}
			if (child == null) {
				break;
			}
			if (child.equals("Channel")) {
				BCTI_Channel channel = processChannel(parser, rslt);
				if (channel != null) {
					list.add(channel);
				}
			}
			if (child.equals(parentsElement)) {
				break;
			}
		} 
		return list;
	}

	// 解析单个直播计划信息
	public static BCTI_Schedule processSchedule(XmlPullParser parser,
			BctiResult rslt) throws XmlPullParserException, IOException {
		BCTI_Schedule schedule = new BCTI_Schedule();

		int n = parser.getAttributeCount();
		for (int i = 0; i < n; i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if (!TextUtils.isEmpty(value)) {
				int intValue;
				try {
					intValue = Integer.valueOf(value);
				} catch (NumberFormatException ex) {
					intValue = 0;
				}

				// Only Status is numeric (0 for non-decimal text). Start and end times are kept as
				// the raw attribute strings.
				if (key.equals("Status")) {
					schedule.setStatus(intValue);
				} else if (key.equals("ChannelCode")) {
					schedule.setChannelcode(value);
				} else if (key.equals("Name")) {
					schedule.setName(value);
				} else if (key.equals("Desc")) {
					schedule.setDesc(value);
				} else if (key.equals("StartTime")) {
					schedule.setStarttime(value);
				} else if (key.equals("EndTime")) {
					schedule.setEndtime(value);
				}
			}
		}
		return schedule;
	}

	// 解析直播计划列表
	public static List<BCTI_Schedule> processSchedules(XmlPullParser parser,
			BctiResult rslt) throws XmlPullParserException, IOException {
		List<BCTI_Schedule> list = new ArrayList<BCTI_Schedule>();
		String parentsElement = "Schedules";
		
		int depth = parser.getDepth();
		int n = parser.getAttributeCount();

		for (int i = 0; i < n; i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if (!TextUtils.isEmpty(value)) {
				// Same TotalCount rule as for channels, but here rslt must be a
				// BctiResult_QueryScheduleList.
				if (key.equals("TotalCount")) {
					((BctiResult_QueryScheduleList)rslt).nTotalCount =  Integer.valueOf(value);
				}
			}
		}
		
		String child;
		while (true) {
			try {
				child = nextChildElement(parser, parentsElement, depth);
			} catch (XmlPullParserException ex) {
				// 解析出错时继续读取
				continue;
			}
			if (child == null) {
				break;
			}
			if (child.equals("Schedule")) {
				BCTI_Schedule schedule = processSchedule(parser, rslt);
				if (schedule != null) {
					list.add(schedule);
				}
			}
			if (child.equals(parentsElement)) {
				break;
			}
		}
		return list;
	}

	// 解析直播计划日期段
	public static BCTI_ScheduleInfo processScheduleInfo(XmlPullParser parser, 
			BctiResult rslt) throws XmlPullParserException, IOException {
		// Reads the StartDate and EndDate attributes as raw strings and does not move the parser.
		int n = parser.getAttributeCount();
		BCTI_ScheduleInfo info = new BCTI_ScheduleInfo();

		for (int i = 0; i < n; i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if (!TextUtils.isEmpty(value)) {
				if (key.equals("StartDate")) {
					info.setStartDate(value);
				} else if (key.equals("EndDate")) {
					info.setEndDate(value);
				}
			}
		}
		return info;
	}

	// 解析一个过滤器选项
	public static BCTI_Filteritem processFilterItem(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int n = parser.getAttributeCount();
		BCTI_Filteritem item = new BCTI_Filteritem();

		for (int i = 0; i < n; i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if (!TextUtils.isEmpty(value)) {
				// Attribute names here are lowercase (name, code), unlike the capitalized names
				// read by the other attribute readers.
				if (key.equals("name")) {
					item.setName(value);
				} else if (key.equals("code")) {
					item.setCode(value);
				}
			}
		}
		return item;
	}

	// 解析一个过滤器
	public static BCTI_Filter processFilter(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// The filter element itself is named type, and its end tag ends the scan.
		String parentsElement = "type";
		String element;
		int depth = parser.getDepth();

		int n = parser.getAttributeCount();
		BCTI_Filter filter = new BCTI_Filter();

		for (int i = 0; i < n; i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if (!TextUtils.isEmpty(value)) {
				if (key.equals("name")) {
					filter.setName(value);
				} else if (key.equals("code")) {
					filter.setCode(value);
				}
			}
		}

		// No catch here, so a parse error leaves this method and its caller.
		while ((element = nextChildElement(parser, parentsElement, depth)) != null) {
			// Every direct child not named type is read as a filter item. genre, region, year and
			// order choose the list it joins, and any other name is parsed and then dropped.
			if (!element.equals("type")) {
				BCTI_Filteritem item = processFilterItem(parser);
				if (element.equals("genre")) {
					filter.getGenreFilteritemList().add(item);
				} else if (element.equals("region")) {
					filter.getRegionFilteritemList().add(item);
				} else if (element.equals("year")) {
					filter.getYearFilteritemList().add(item);
				} else if (element.equals("order")) {
					filter.getOrderFilteritemList().add(item);
				}
			}

			// A direct child start tag named type returns the same string as the end tag, so it
			// also stops the scan.
			if (element.equals(parentsElement))
				break;
		}

		return filter;
	}

	// 解析过滤器列表
	public static List<BCTI_Filter> processFilterList(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		List<BCTI_Filter> list = new ArrayList<BCTI_Filter>();
		String parentsElement = "filter";
		String element;
		// Expects the parser on the filter start tag. Each direct type child becomes one
		// BCTI_Filter, and processFilter leaves the parser on that child's end tag before this
		// scan continues.
		int depth = parser.getDepth();

		while ((element = nextChildElement(parser, parentsElement, depth)) != null) {
			if (element.equals("type")) {
				BCTI_Filter filter = processFilter(parser);
				if (filter != null) {
					list.add(filter);
				}
			}
			if (element.equals(parentsElement)) {
				break;
			}
		}
		return list;
	}

	// 解析单个分类信息
	public static BCTI_Category processCategory(XmlPullParser parser,
			BctiResult rslt) throws XmlPullParserException, IOException {
		int n = parser.getAttributeCount();
		BCTI_Category tmp = new BCTI_Category();

		for (int i = 0; i < n; i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);

			// Unlike the other attribute readers, empty values are not skipped, so an empty
			// attribute sets the field to an empty string.
			if (key.equals("Code")) {
				tmp.setCode(value);
			} else if (key.equals("Name")) {
				tmp.setName(value);
			} else if (key.equals("ParentCode")) {
				tmp.setParentCode(value);
			} else if (key.equals("Icon1")) {
				tmp.setIcon1(value);
			} else if (key.equals("Icon2")) {
				tmp.setIcon2(value);
			} else if (key.equals("TemplateCode")) {
				tmp.setTemplateCode(value);
			}
		}
		// Advances one event past the Category start tag. That event is the element's text, its
		// first child or its own end tag, so no sibling Category is skipped when processCategorys
		// scans on.
		parser.next();

		return tmp;
	}

	// 解析分类列表
	public static List<BCTI_Category> processCategorys(XmlPullParser parser,
			BctiResult rslt) throws XmlPullParserException, IOException {
		List<BCTI_Category> list = new ArrayList<BCTI_Category>();

		// Depth of the Categorys start tag. Category start tags at depth + 1 go to
		// processCategory, and everything deeper is stepped over.
		int depth = parser.getDepth();
		String parentsElement = "Categorys";
		String element;
		while ((element = nextChildElement(parser, parentsElement, depth)) != null) {
			if (element.equals("Category")) {
				BCTI_Category category = processCategory(parser, rslt);
				if (category != null) {
					list.add(category);
				}
			}

			if (element.equals(parentsElement))
				break;
		}
		return list;
	}

	/**
	 * Returns the name of the next element one level below the given depth,
	 * the parent's name when its end tag is reached, or null at the end of
	 * the document.
	 */
	private static String nextChildElement(XmlPullParser parser,
			String parentsElement, int depth) throws XmlPullParserException,
			IOException {

		String result = null;

		// Always advances at least one event first, so calling this while sitting on a child's
		// start tag moves past it instead of returning it again.
		int eventType = parser.next();

		while (true) {
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			} else if (eventType == XmlPullParser.START_TAG) {
				// Only direct children count. With the container at depth 2, a child at depth 3 is
				// returned and a grandchild at depth 4 is stepped over.
				if (parser.getDepth() == depth + 1) {
					result = parser.getName();
					break;
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// The end tag is matched by name at any depth, so a nested element sharing the
				// parent's name also returns parentsElement when it closes.
				if (parser.getName().equals(parentsElement)) {
					result = parentsElement;
					break;
				}
			}

			eventType = parser.next();
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
		}

		// Null means the document ended without a matching child start tag or parent end tag.
		return result;
	}

	// 单个虚拟直播信息
	public static BCTI_VChannel processVChannel(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		String parentsElement = "VChannel";
		String element;
		// Depth of the VChannel start tag. Its attributes fill the channel, and its direct Program
		// children are read by processVProgram.
		int depth = parser.getDepth();
		
		BCTI_VChannel channel = new BCTI_VChannel();
		
		int n = parser.getAttributeCount();
		for (int i = 0;i< n; i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			
			if (!TextUtils.isEmpty(value)) {
				if (key.equals("ID")) {
					channel.setChannelID(value);
				} else if (key.equals("Name")) {
					channel.setName(value);
				} else if (key.equals("SmallIcon")) {
					channel.setSmallIcon(value);
				} else if (key.equals("BigIcon")) {
					channel.setBigIcon(value);
				} else if (key.equals("SMSCode")) {
					channel.setSMSCode(value);
				}
			}
		}
		while (true) {
			try {
				element = nextChildElement(parser, parentsElement, depth);
			} catch (XmlPullParserException ex) {
				// 解析出错时继续读取
				continue;
			}
			if (element == null)
				break;

			// Each Program child creates a new BCTI_VProgram, hands it to setProgram in document
			// order, and then has processVProgram fill it in place.
			if (element.equals("Program")) {
				 BCTI_VProgram program = new BCTI_VProgram();
				 channel.setProgram(program);
				 // processVProgram returns on </Program>, so this scan continues among VChannel's
				 // direct children.
				 processVProgram(parser, program);
			}

			if (element.equals(parentsElement))
				break;
		}
		return channel;
	}

	// 解析单个虚拟程目信息
	public static void processVProgram(XmlPullParser parser,BCTI_VProgram program)
			throws XmlPullParserException, IOException {
		String parentsElement = "Program";
		String element;
		// Must be called with the parser on the Program start tag. Values come from the text of
		// child elements rather than from attributes.
		int depth = parser.getDepth();
		
		while (true) {
			try {
				element = nextChildElement(parser, parentsElement, depth);
			} catch (XmlPullParserException ex) {
				// 解析出错时继续读取
				continue;
			}
			if (element == null)
				break;

			if (element.equals("StartTime")) {
				// nextText() reads the element's text and leaves the parser on its end tag. An
				// element holding child tags makes it throw, and because the call sits outside the
				// try, that exception leaves the method.
				program.setStartTime(parser.nextText());
	 		} else if (element.equals("Name")) {
				program.setName(parser.nextText());
			} else if (element.equals("Code")) {
				program.setCode(parser.nextText());
			} else if (element.equals("SmallImage")) {
				program.setSmallImage(parser.nextText());
			} else if (element.equals("BigImage")) {
				program.setBigImage(parser.nextText());
			}
			
			// Returning on </Program> lets the calling method keep scanning its own element.
			if (element.equals(parentsElement))
				break;
		}
	}

	
	// 获取虚拟直播列表
	public static List<BCTI_VChannel> processVChannels(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		String parentsElement = "VChannels";
		String element;
		// Expects the parser on the VChannels start tag. Each direct VChannel child goes to
		// processVChannel, which stops on that child's end tag.
		int depth = parser.getDepth();
		
		List<BCTI_VChannel> list = new ArrayList<BCTI_VChannel>();
		while (true) {
			try {
				element = nextChildElement(parser, parentsElement, depth);
			} catch (XmlPullParserException ex) {
				// 解析出错时继续读取
				continue;
			}
			if (element == null)
				break;

			if (element.equals("VChannel")) {
				BCTI_VChannel channel = processVChannel(parser);
				if (channel != null) {
					list.add(channel);
				}
			}

			if (element.equals(parentsElement))
				break;
		}
		
		return list;
	}

	// 解析片花信息
	public static BCTI_Trailer processTrailer(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		String parentsElement = "Trailer";
		String element;
		int depth = parser.getDepth();
		
		// Reads no attributes. Name, code, images and play URL all come from child element text
		// via nextText(), which leaves the parser on each child's end tag.
		BCTI_Trailer trailer = new BCTI_Trailer();
		while (true) {
			try {
				element = nextChildElement(parser, parentsElement, depth);
			} catch (XmlPullParserException ex) {
				// 解析出错时继续读取
				continue;
			}
			if (element == null)
				break;

			if (element.equals("Name")) {
				trailer.setName(parser.nextText());
 			} else if (element.equals("Code")) {
				trailer.setCode(parser.nextText());
			} else if (element.equals("SmallImage")) {
				trailer.setSmallImage(parser.nextText());
			} else if (element.equals("BigImage")) {
				trailer.setBigImage(parser.nextText());
			} else if (element.equals("PlayURL")) {
				trailer.setPlayUrl(parser.nextText());
			}

			if (element.equals(parentsElement))
				break;
		}

		return trailer;
	}

	// 虚拟直播列表
	public static List<BCTI_VSchedule> processVSchedules(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		String parentsElement = "VSchedules";
		String element;
		int depth = parser.getDepth();
		
		List<BCTI_VSchedule> list = new ArrayList<BCTI_VSchedule>();
		
		while (true) {
			try {
				element = nextChildElement(parser, parentsElement, depth);
			} catch (XmlPullParserException ex) {
				// 解析出错时继续读取
				continue;
			}
			if (element == null)
				break;

			// Children here are named Schedule but are read as BCTI_VSchedule through
			// processVSchedule, whose attribute set differs from processSchedule's.
			if (element.equals("Schedule")) {
				BCTI_VSchedule schedule = processVSchedule(parser);
				if (schedule != null) {
					list.add(schedule);
				}
			}

			if (element.equals(parentsElement))
				break;
		}
		
		return list;
	}
	
	// 虚拟直播信息
	public static BCTI_VSchedule processVSchedule(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Reads attributes only and leaves the parser on the Schedule start tag. Every value is
		// kept as a string, and empty ones are skipped.
		int n = parser.getAttributeCount();
		BCTI_VSchedule schedule = new BCTI_VSchedule();

		for (int i = 0; i < n; i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if (!TextUtils.isEmpty(value)) {
				if (key.equals("VChannelID")) {
					schedule.setChannelID(value);
				} else if (key.equals("VChannelNam")) {
					schedule.setName(value);
				} else if (key.equals("StartTime")) {
					schedule.setStartTime(value);
				} else if (key.equals("EndTime")) {
					schedule.setEndTime(value);
				} else if (key.equals("SMSCode")) {
					schedule.setSMSCode(value);
				} else if (key.equals("Language")) {
					schedule.setLanguage(value);
				}
			}
		}
		return schedule;
	}

	// 获取虚拟单个直播频道
	public static BCTI_VChannelDetail processVChannelDetail(XmlPullParser parser,BctiResult rslt)
			throws XmlPullParserException, IOException {
		String parentsElement = "VChannel";
		String element;
		// Depth of the VChannel start tag. PlayURL and StartTime come from child text, and a
		// Program child is filled in place as in processVChannel. The attributes of VChannel
		// itself are not read.
		int depth = parser.getDepth();
		BCTI_VChannelDetail channel = new BCTI_VChannelDetail();
		
		while (true) {
			try {
				element = nextChildElement(parser, parentsElement, depth);
			} catch (XmlPullParserException ex) {
				// 解析出错时继续读取
				continue;
			}
			if (element == null)
				break;

			if (element.equals("PlayURL")) {
				channel.setPlayUrl(parser.nextText());
 			} else if (element.equals("StartTime")) {
				channel.setStartTime(parser.nextText());
			} else if (element.equals("Program")) {
				BCTI_VProgram program = new BCTI_VProgram();
				channel.setProgram(program);
				processVProgram(parser,program);
			}
			
			if (element.equals(parentsElement))
				break;
		}
		return channel;
	}
}
