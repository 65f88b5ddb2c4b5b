/*
 * Holds the values shared across the app: a log tag, server base addresses, numeric menu and
 * message codes, result states, keys for saved settings, and two team-name tables. Menu and
 * message codes are a base plus a small offset (256 and 1000), so each code's value is its base
 * plus that number. Every field declared in an interface is implicitly public, static and final.
 * That makes the state fields written without final constants too, and a class can use all the
 * names directly by implementing the interface.
 */
package vellelix.code;

public interface Constants {
	
	/* **************************************** */
	/*			common                          */
	/* **************************************** */
	public static final String LOG_TAG		 	= "MY_LOG_INFO";
	public static final int	   TEST_FLAG		= 0;
	public static final String MSG_TYPE			= "MSG_TYPE";		
	public static final String PLATFORM			= "android";	
	public static final int    PRODUCT_ID		= 3001;					//产品id
	public static final String SVR_URI 			= "http://nbaapp.sportsvod.example/";
	public static final String SVR_URI_PAY 		= "http://nbaapp-pay.sportsvod.example/";
	/* **************************************** */
	/*			Menu Define                     */
	/* **************************************** */
	public static final int  	MENU_ID			 	= 256;
	public static final int  	MENU_INFO		 	= MENU_ID + 1;
	public static final int  	MENU_NET_SET		= MENU_ID + 2;
	public static final int  	MENU_HELP			= MENU_ID + 3;
	public static final int  	MENU_ABOUT		 	= MENU_ID + 4;
	public static final int  	MENU_EXIT		 	= MENU_ID + 5;
	public static final int	 	MENU_SUGGEST		= MENU_ID + 6;
	/* **************************************** */
	/*			Message Define                  */
	/* **************************************** */
	public static final int  	MSG_DEFINE 			= 1000;
	public static final int	 	MSG_EXIT_APP 		= MSG_DEFINE + 1; 	//退出application
	public static final int  	MSG_LOGIN 			= MSG_DEFINE + 3; 	//手机号登录
	public static final int  	MSG_GET_EPG 		= MSG_DEFINE + 4; 	//节目单
	public static final int  	MSG_GET_VOD_INFO 	= MSG_DEFINE + 6; 	//重点新闻 
	public static final int  	MSG_LOAD_IMG 		= MSG_DEFINE + 7; 	//加载图片

	public static final int  	MSG_GET_MORE_VOD 	= MSG_DEFINE + 9; 	//更多重点新闻 
	public static final int  	MSG_GET_VOD_NEXT 	= MSG_DEFINE + 11; 	//重点新闻下一页 
	public static final int  	MSG_GET_SEARCH_INFO	= MSG_DEFINE + 13; 	//搜索新闻         
	public static final int  	MSG_SEARCH_MORE 	= MSG_DEFINE + 15; 	//搜索更多新闻    
	public static final int  	MSG_GET_RACE_INFO 	= MSG_DEFINE + 16; 	//燃情视角  
	public static final int  	MSG_GET_NEWS 	 	= MSG_DEFINE + 18; 	//新闻推送
	public static final int  	MSG_GET_NEXT_NEWS 	= MSG_DEFINE + 20; 	//更多新闻 
	public static final int  	MSG_GET_PERSON_INFO	= MSG_DEFINE + 21; 	//个人信息 
	/**
	 * The numbers here run backwards against the listing: card order is 1028, SMS order 1027 and
	 * card info 1025.
	 */
	public static final int	 	MSG_CARD_ORDER 			= MSG_DEFINE + 28; 	//卡包订购
	public static final int	 	MSG_SMS_ORDER  			= MSG_DEFINE + 27; 	//短信订购
	public static final int	 	MSG_GET_CARD_INFO 		= MSG_DEFINE + 25; //获取订购信息
	public static final int	 	MSG_SEARCH_NEXT 		= MSG_DEFINE + 30; //搜索下一页
	public static final int	 	MSG_GET_LIVE_EPG		= MSG_DEFINE + 34; //获取直播节目单
	public static final int	 	MSG_GET_RECALL_EPG		= MSG_DEFINE + 35; //获取重播节目单指定的点播ID
	/**
	 * Offset 5 falls between MSG_GET_EPG (1004) and MSG_GET_VOD_INFO (1006), not near the live EPG
	 * codes it is listed with.
	 */
	public static final int	 	MSG_PLAY_LIVING			= MSG_DEFINE + 5; //进入直播
	/**
	 * Status values 0 to 4 for a programme entry, numbered separately from the message codes.
	 * L_VEDIO_LIVING shares 0 with the base, so it compares equal to L_VEDIO_TYPE.
	 */
	public static final int 	L_VEDIO_TYPE			= 0;			//获取直播回放可播放节目单类型
	public static final int  	L_VEDIO_LIVING			= L_VEDIO_TYPE; //直播
	public static final int  	L_VEDIO_NOT_START		= L_VEDIO_TYPE+1; //节目未开始
	public static final int  	L_VEDIO_END				= L_VEDIO_TYPE+2; //节目已结束
	public static final int  	L_VEDIO_RECALL			= L_VEDIO_TYPE+3; //回看
	public static final int  	L_VIDEO_NO_MATCH		= L_VEDIO_TYPE+4; //未找到节目
	public static final int  	MSG_GET_VEDIO_BILLS		= MSG_DEFINE + 40; //获取视频节目单
	public static final int  	MSG_GET_VEDIO_RECOM		= MSG_DEFINE + 41; //获取推荐视频
	public static final int  	MSG_GET_USER_NAME		= MSG_DEFINE + 42; //获取用户名
	public static final int  	MSG_REGIST				= MSG_DEFINE + 43; //注册
	public static final int  	MSG_GET_PROTOCOL		= MSG_DEFINE + 44; //获取协议
	public static final int  	MSG_FORGET_PWD			= MSG_DEFINE + 45; //忘记密码
	public static final int  	MSG_SUGGEST				= MSG_DEFINE + 46; //意见反馈
	public static final int  	MSG_ALTER_PWD			= MSG_DEFINE + 47; //修改密码	
	public static final int  	MSG_LOGOOFF				= MSG_DEFINE + 48; //注销
	public static final int  	MSG_GET_HELP			= MSG_DEFINE + 49; //获取帮助
	public static final int  	MSG_GET_ABOUT			= MSG_DEFINE + 50; //获取关于
	public static final int  	MSG_GET_USER_CODE		= MSG_DEFINE + 51; //获取用户编码
	public static final int  	MSG_GET_USER_AUTHORITY	= MSG_DEFINE + 52; //获取用户权限
	public static final int  	MSG_GET_USER_BUY		= MSG_DEFINE + 53; //获取用户订购
	public static final int  	MSG_GET_PLAY_URL		= MSG_DEFINE + 60; //获取播放地址
	public static final int  	MSG_GET_PAY_TYPE		= MSG_DEFINE + 71; //获取支付方式
	public static final int  	MSG_GET_PAY_LIST		= MSG_DEFINE + 72; //获取支付列表
	/**
	 * Offsets 36 to 39 fill the gap between MSG_GET_RECALL_EPG (1035) and MSG_GET_VEDIO_BILLS
	 * (1040).
	 */
	public static final int  	MSG_SAVE_INFO_ID		= MSG_DEFINE + 36; //保存历史或喜欢信息id
	public static final int  	MSG_INIT				= MSG_DEFINE + 37; //初始化
	public static final int  	MSG_REQ_INFO_IDS		= MSG_DEFINE + 38; //请求历史或喜欢信息id	
	public static final int  	MSG_REQ_VEDIO_LANMU		= MSG_DEFINE + 39; //请求播放视频所在栏目及激活界面
	public static final int  	MSG_LIKE_LIST			= MSG_DEFINE + 200; //喜欢视频列表
	public static final int  	MSG_BACKINFO_LIST		= MSG_DEFINE + 210; //历史视频列表
	public static final int  	MSG_ALBUM_LIST			= MSG_DEFINE + 250; //专辑列表
	public static final int  	MSG_ALBUN_CONTENT		= MSG_DEFINE + 251; //专辑内容
	public static final int  	MSG_ADD_DAYS			= MSG_DEFINE + 252; //时间增加一天或减少一天

	/* **************************************** */
	/*			Launch Define                   */
	/* **************************************** */
	public static final int	 	MSG_LOAD_APK			= MSG_DEFINE + 31; 	
	
	/**
	 * Together with MSG_LOAD_APK (1031), these launch codes take 1031 to 1033 from the same range
	 * as the messages above.
	 */
	public static final int 	MSG_REQ_VEDIO_PAGE		= MSG_DEFINE + 32;
	public static final int 	MSG_IMG_LOADED			= MSG_DEFINE + 33;

	
	/**
	 * No state takes the value 2, so the codes run 0, 1, then 3 to 7.
	 */
	public static int 	  STATE_SUCC		 		= 0;  
	public static int 	  STATE_NETWORK_ERR 		= 1;  
	public static int 	  STATE_NEED_UPDATE 		= 3;  
	public static int 	  STATE_NO_SIM	    		= 4;  
	public static int     STATE_REPORT_PROGRESS	= 5; 	//apk更新下载进度
	public static int 	  STATE_INIT_ERR	    	= 6;  //初始化失败
	public static int 	  STATE_ERR_CODE	    	= 7;  //由于某操作，返回错误信息
	/* **************************************** */
	/*			Common Setting Info X           */
	/* **************************************** */
	public static final String SETTING_INFO 		= "VELLELIX_INFO";
	public static final String SAVED_BUNDLE 		= "SAVED_BUNDLE";
	public static final String BUNDLE_ITEM 			= "BUNDLE_ITEM_";
	
    /**
     * Parallel to SHORT_NAME: both arrays have 37 entries in the same order, so one index gives a
     * team's full and short name. For example, index 21 gives 洛杉矶湖人 and 湖人. Index 0 is an empty
     * string, and indices 31 to 36 hold all-star and rookie sides rather than clubs. The array
     * reference is implicitly final, but its elements can still be reassigned.
     */
    public static String[] TEAM_NAME				={ //球队详细名称
   												"", "新泽西网", "凯尔特人", "费城76人", "纽约尼克斯", 
    											"多伦多猛龙", "克里夫兰骑士", "底特律活塞", "芝加哥公牛", 
    											"密尔沃基雄鹿", "印第安纳步行者", "迈阿密热火", "夏洛特山猫", 
    											"华盛顿奇才", "奥兰多魔术", "亚特兰大老鹰", "丹佛掘金", 
    											"波特兰开拓者", "犹他爵士", "森林狼队", "俄克拉马雷霆", 
    											"洛杉矶湖人", "菲尼克斯太阳", "洛杉矶快船", "金州勇士\t", 
    											"萨克拉门国王", "达拉斯小牛", "休斯顿火箭", "圣安东马刺", 
    											"孟菲斯灰熊", "新奥尔良黄蜂", "东部全明星", "西部全明星","新秀队", "二年级队"
    											,"全明星","全明星"
    											};
    
    /**
     * Keep the same length and order as TEAM_NAME. The last two entries are both 全明星, so the name
     * alone cannot tell index 35 from 36.
     */
    public static String[] SHORT_NAME				={ //球队简称
   												"", "网队", "凯尔特人", "76人", "尼克斯", 
    											"猛龙", "骑士", "活塞", "公牛", 
    											"雄鹿", "步行者", "热火", "山猫", 
    											"奇才", "魔术", "老鹰", "掘金", 
    											"开拓者", "爵士", "森林狼", "雷霆", 
    											"湖人", "太阳", "快船", "勇士", 
    											"国王", "小牛", "火箭", "马刺", 
    											"灰熊", "黄蜂", "东部", "西部","新秀队", "二年级队"
    											,"全明星","全明星"
    											};
}
