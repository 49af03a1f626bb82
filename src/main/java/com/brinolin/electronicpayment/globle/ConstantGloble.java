/*
 * Holds the app-wide constants: the server endpoint, keys for request and result maps, HTTP client
 * tuning, environment tags, log switches and business codes. The one method, serverUrl, lets a
 * system property point every request at another server while keeping each URL's path. The log
 * flags are worked out once at class load from LOG_LEVER through LOG_LEVER_MAP, so those fields
 * must keep their declared order. Each static final String or int set from a literal is a
 * compile-time constant, so classes that use one keep the value they were compiled with until they
 * are recompiled.
 */
package com.brinolin.electronicpayment.globle;

import java.util.HashMap;
import java.util.Map;

import android.util.Log;

/**
 * Title: 核心常量维护类 Description: 常量维护类
 * 
 * 
 */
public class ConstantGloble {
//	PRD
	public static final String BASE_HTTP_URL = "http://203.0.113.10:8080/BII/api.do";
	public static final String QRY_MESSAGE_CERCAL_URL = "";
	/**
	 * Setting: the system property epay.server (scheme://host:port) sends every request to that
	 * address instead, keeping the path; unset, a URL is used as written.
	 */
	public static final String SERVER_SETTING = "epay.server";

	/**
	 * Returns the URL to send a request to. With the property unset or empty, the argument comes
	 * back unchanged. Otherwise the setting is joined to the argument's raw path. For example,
	 * with the property set to a server value S, BASE_HTTP_URL becomes S followed by
	 * "/BII/api.do".
	 */
	public static String serverUrl(String url) {
		// The property is read on each call, so a change takes effect on the next request without
		// a restart.
		String server = System.getProperty(SERVER_SETTING);
		// Both null and the empty string count as unset, so the override applies only when the
		// setting has at least one character.
		if (server == null || server.length() == 0) {
			return url;
		}
		// getRawPath keeps percent-escapes but drops the query, fragment and the original scheme,
		// host and port. A trailing slash in the setting is kept, so the result then has two
		// slashes before the path. URI.create throws IllegalArgumentException on a malformed URL,
		// and that is only reached when the property is set.
		return server + java.net.URI.create(url).getRawPath();
	}
	
	
	// 动作事件
	public static final String ACTION_CLOSE_APP = "cn.boc.client.close_app";
	
	/**
	 * Key for business data, paired with APP_POLLING_DATA_MAP on the next line, which keeps
	 * polling results under a separate key.
	 */
	public static final String APP_BIZ_DATA_MAP = "bizDataMap";
	public static final String APP_POLLING_DATA_MAP = "pollingDataMap";
	public static final String APP_VERSION = "1.1.3";
	public static final String APP_OS = "Android";
	public static final String APP_USER_AGENT_PREFIX = "IPAD";
	public static final String _PAD = "";
	public static final String CHANNLE = "Q-APAD";
	public static final String SIGN_CHANNLE = "Android PAD支付客户端";
	// 加密类型
	public static final int CIPHERTYPE = 0;
//常量维护
	public static final String ZERO = "0";
	public static final int item = 0;
	// 增加登录和辅助用的正则表达式
	public static final String REGULAR_EXPRESSION = "\\S*";

	// 设置信息服务号
	public static final String SET_SERVICEID = "CB020";
	// 超时时间的键
	public static final String SCREEN_TIME_OUT = "screentimeout";
	public static final String SYSTEM_0000B = "system_0000b";
	

	public static final String SHOT_CUT = "shotCut";

// 唯一编号
	public static final String IMEI = "IMEI";

	// 默认local值
	public static final String DEFAULT_LOCAL = "ZH_cn";
	
	// 默认编码
	public static final String DEFAULT_ENCODE = "UTF-8";
	
	// cookie依赖
	public static final String COOKIE = "Cookie";
	
	// useragent依赖
	public static final String USER_AGENT = "User-Agent";
	
	// contentchar编码格式
	public static final String CONTENT_CHARSET = "utf-8";
	
	// 用于归档cookie存储
	public static final String CLIENT_COOKIES_PREFIX = _PAD + "client_cookies_";
	
	// 用于归档文件名
	public static final String CLIENT_COOKIES_FILE_NAME = CLIENT_COOKIES_PREFIX
			+ "file";
	
	public static final String SHARED_PREF_FILE_NAME = _PAD + "local_shared_file";

	/**
	 * HTTP and HTTPS below are paired with HTTP_PORT and HTTPS_PORT, the standard default ports
	 * for each scheme.
	 */
	public static final String HTTP = "http";

	public static final String HTTPS = "https";

	public static final int HTTP_PORT = 80;

	public static final int HTTPS_PORT = 443;
	/** http请求方式 ：post. **/
	public static final String GO_METHOD_POST = "post";
	/** http请求方式 ：get. **/
	public static final String GO_METHOD_GET = "get";
	/** 默认的http错误处理回调函数. **/
	public final static String HTTP_ERROR_CODE_DEFAULT_CALLBACK = "commonHttpErrorCallBack";
	// Http回调
	public final static String HTTP_CALLBACK_METHOD = "callBackMethod";
	public final static String HTTP_CALLBACK_OBJECT = "callBackObject";

	// Http链接失败
	public static final String HTTP_OBSERVER = "observer";
	/**
	 * Key under which a request's result data is passed back, next to HTTP_OBSERVER above.
	 */
	public static final String HTTP_RESULT_DATA = "resultData";
	
	// Http 错误码
	public static final String HTTP_RESULT_CODE = "httpResultCode";
	/**
	 * Keys for the response code and content, kept apart from HTTP_RESULT_CODE above.
	 */
	public static final String HTTP_RESPOSE_CODE = "resposecode";
	public static final String HTTP_RESPOSE_CONTENT = "content";
	public static final int HTTP_CODE = 301;
	public static final int HTTP_CONTENT = 300;

	// Http 请求阶段
	public static final int HTTP_STAGE_CONTENT = 1;
	/**
	 * Request stage tags. They must stay distinct from HTTP_STAGE_CONTENT and from each other,
	 * because only the value tells the stages apart.
	 */
	public static final int HTTP_STAGE_CODE = 2;
	public static final int HTTP_STAGE_POLLING_CONTENT = 10;

	// 请求状态
	public static final String STATUS_SUCCESS = "01";
	/**
	 * Status codes are two-character strings, so compare them with equals rather than parsing them
	 * as numbers.
	 */
	public static final String STATUS_FAIL = "02";

	// socket配置
	public final static int SOCKET_BUFFER_SIZE = 8 * 1024;
	
	// 链接池的最大容量
	public static final int MAX_TOTAL_CONNECTIONS = 20;
	
	// Http客户端连结超时时间
	public static final int CONNECTION_TIME_OUT = 250 * 1000;
	
	// Http 联机时间
	public static final int SOCKET_TIME_OUT = 50 * 1000;
	
	// 最大链接数量
	public static final int CONN_PER_ROUTE_BEAN = 12;


	public static final String TAB_STRING = "\t";// 制表符

	/**
	 * TRUE and FALSE are strings, not booleans, and are meant for comparing text values with
	 * equals.
	 */
	public static final String TRUE = "true";

	public static final String FALSE = "false";
	
	


	public static final String ENV_DEV = "DEV";//开发
	public static final String ENV_SIT = "SIT";//测试
	public static final String ENV_UAT = "UAT";//用户验收
	public static final String ENV_PPT = "PPT";//产品预发布
	public static final String ENV_PRD = "PRD";//生产环境
	/**
	 * Chooses the active host tag from the five ENV_ values above. Because it is a compile-time
	 * constant, classes that use it must be rebuilt after it changes.
	 */
	public static final String ENV = ENV_PRD;//主机标识符
	
//公共提示语
	public static final String CARD_NOT_LET_SIGN = "您尚未签约任何商户的协议支付服务";

	//Action 的用于的数据KEY
	public static final String LOGIN_NAME = "loginName";
	
	/**
	 * Login types are plain strings, and a value outside these two matches neither of them.
	 */
	public static final String LOGIN_TYPE_USER = "user";
	public static final String LOGIN_TYPE_CARD = "card";
	
	public static final String LOGIN_TIMES = "loginTimes";
	// Dialog里按钮的Id
	/** 对话框确定按钮 . */
	public static final String TAG_DIADATE_CONFIRM = "tag_diadate_confirm";
	/** 对话框取消按钮 . */
	public static final String TAG_DIADATE_CANCEL = "tag_diadate_cancel";
	
	public static final int DIA_WIDTH = 506;
	public static final int DIA_HIGH = 636;
	public static final int MIN_LENGTH = 6;
	public static final int MAX_LENGTH = 20;
	
	
	// Token令牌
	public final static String PUBLIC_TOKEN = "token";
	
	// 动态密码组件
	public final static String PUBLIC_OTP = "Otp";
	/**
	 * final fixes only the array reference. Any code can still overwrite its six elements, and the
	 * change is seen everywhere.
	 */
	public final static String[] cardType = { "103", "104", "107", "108", "109","119"};
	public final static String MBSAPPTMFEDEVICEINFO = "devicePrint";
	public final static String REGISTER_VERIFY_CALLBACK_KEY = "registerVerifyCallBack";

	
	
	//************************************
	//  银行账户与活期账户签约账户查询
	//************************************
	public static final String ACC_ACCOUNT_TYPE = "acc_spinner1_position";
	/**
	 * Keys for saved spinner positions on the account query screen, one for each of the two
	 * selectors.
	 */
	public static final String ACC_ACCOUNT_IDENTITYTYPE = "acc_spinner2_position";
	/**
	 * Holds the same text as FOREX_ACCOUNTDETAILIST, so both constants reach the same entry in any
	 * map they share.
	 */
	public static final String ACC_DETAILIST = "accountDetaiList";
	public static final String ACC_RELEVANCEACCOUNT_TYPE = "acc_relevance_type";
	public static final String ACC_RELEVANCEACCOUNT_ACTNUM = "acc_relevance_actnum";
	public static final String ACC_RELEVANCEACCOUNT_IDENTITYTYPE = "acc_relevance_identitytype";
	public static final String ACC_RELEVANCEACCOUNT_IDENTITYACTNUM = "acc_relevance_identityactnum";
	public static final String ACC_RELEVANCEACCOUNT_RESULT = "accRelevanceAccountResult";
	//上送标识IC签约
	public static final String ACC_RELEVANCEIC_RESULT = "accRelevanceICResult";
	public static final String ACC_FINANCEIC_LIST = "accFinanceIcList";
	public static final String ACC_RELEVANCEIC_PHONEBANKPASSWORD = "phoneBankPassword";
	/**
	 * Key for the IC sign map chosen from the list held under ACC_FINANCEIC_LIST.
	 */
	public static final String ACC_FINANCEIC_CHOOSE_ICSIGN = "accChooseIcSignMap";
	//上送标识IC解约扣款账户
	public static final String ACC_RELEVANCEDEBIT_CHOOSE_LIST = "accDebitChooseList";
	/**
	 * Result key paired with the choice list under ACC_RELEVANCEDEBIT_CHOOSE_LIST on the previous
	 * line.
	 */
	public static final String ACC_RELEVANCEDEBIT_RESULT = "accDebitSuccessResult";
	//上送标识借记卡挂失
	public static final String ACC_LOSSREPORT_MESSAGE = "accLossReport";
	/**
	 * Paired with ACC_LOSSREPORT_MESSAGE, which holds the request side, while this key holds the
	 * confirm result.
	 */
	public static final String ACC_LOSSREPORT_CONRESULT = "accLossConfirm";
	public static final String ACC_BANKLIST = "accBankList";
	
	//位置信息
	public static final String ACC_POSITION = "accposition";
	
	/* 贷款帐户列表 */
	public static final String LOAN_ACCOUNTLIST = "loanAccountList";
	/* 还款试算*/
	public static final String LOANREPAYFIRSTRESULT = "loanRepayFirstResult";
	/* 还款试算失败次数，默认为0*/
	public static final String LOANREPAYCOUNT = "loanRepayCount";
	/* 单页显示数据量 */
	public static final String LOAN_PAGESIZE_VALUE =  "1";
	/* 供查询用，指定从第几条开始查询 */
	public static final String LOAN_CURRENTINDEX_VALUE =  "10";
	/* 分页查询是否要密码 */
	public static final String LOAN_REFRESH_FALSE =  "false";
	//分隔符 |
	public static final String SLASH = "|";
	/** 分页查询 表格数量为：7 **/
	public static final int PAGESIZE = 7;
	/** 输出数据的类型 :1 **/
	public static final int OUT_PUT_VALUE_TYPE = 1;
	/** 循环请求数据的间隔时间 **/
	public static final int POOLING_SLEEP_TIME = 1;
	// 华夏版IC卡TOP
	public static final String TRANS_BOCNATIONALTRANSSECURITYFACTORLIST = "bocNationalTransSecurityFactorList";
	public static final String TRANS_BOCTRANSECURITYFACTORLIST = "bocTranSecurityFactorList";
	public static final String TRANS_QUERYPAYEERESULTLISTMAP = "queryPayeeResultListMap";
	public static final String TRANS_QUERYALLCHINABANKACCOUNTLISTMAP = "commonQueryAllChinaBankAccountListMap";
	public static final String TRANS_CRCDTRANSFEREXTERNALCONFIRMLIST = "crcdTransferExternalConfirmList";
	public static final String TRANS_CRCDTRANSFEREXTERNALCONFIRMSECURFACTLIST = "crcdTransferExternalConfirmSecurFactList";
	public static final String TRANS_CRCDFOREIGNPAYOFFLIST = "crcdForeignPayOffList";
	public static final String TRANS_CRCDTRANSFEREXTERNALRESULTLIST = "crcdTransferExternalResultList";
	//还款结果数据
	public static final String TRANS_CRCDTRANSFERPAYOFFRESULTMAP = "crcdTransferPayOffResultMap";
	public static final String TRANS_CRCDFOREIGNPAYOFFRESULTMAP = "crcdForeignPayOffResultMap";
	//华夏版IC卡END
	
	// 行内转账
	public static final String TRANS_TRANSBOCTRANSFERVERIFYMAP = "transBocTransferVerifyMap";
	/**
	 * Verify and submit maps for the same transfer are stored under separate keys, so the first
	 * step's data is still there when the second runs.
	 */
	public static final String TRANS_TRANSBOCTRANSFERSUBMITMAP = "transBocTransferSubmitMap";
	
	//跨行支付
	public static final String TRANS_TRANSNATIONALTRANSFERSUBMITMAP = "transNationalTransferSubmitMap";
	
	//*****************外汇买卖
	public static final String FOREX_BUYCODENODEAL_KEY = "buyCodeNoDeal";
	public static final String FOREX_CASHNODEAL_KEY = "cashNoDeal";
	public static final String FOREX_SELLCODENODEAL_KEY = "sellCodeNoDeal";
	public static final String FOREX_BUYEDITTEXT_KEY = "buyCodeEditText";
	public static final String FOREX_SELLEDITTEXT_KEY = "sellCodeEditText";
	public static final String FOREX_SELLTRANSCODE_KEY = "sellTransCode";
	/**
	 * A key whose text is only "1", so it can match keys written as numbers elsewhere.
	 */
	public static final String FOREX_RADIOBUTTON_KEY = "1";
	public static final String FOREX_CASEREMIT = "cashRemit";
	public static final String FOREX_CHANGETYPE_KEY = "changeType";  //汇钞汇标识 00为外汇 01为钞汇
	/**
	 * Holds the same text as FOREX_RATE_KEY, so the two constants read and write one map entry.
	 */
	public static final String FOREX_CURRENTRATE_KEY = "rate";
	public static final String FOREX_LIMITRATE_KEY = "limitRate";
	public static final String FOREX_TRADE_LIST_KEY = "tradeList";
	public static final String FOREX_SELLAMOUNT_KEY = "sellAmount";
	public static final String FOREX_COLUMONEY_KEY = "coluMoney";
	
	public static final String FOREX_BUYCODESP_KEY = "buyCodeSp";
	public static final String FOREX_SELLCODESP_KEY ="sellCodeSp";
	public static final String FOREX_ONLYSELLCODEDEALUSER_KEY = "onlySellCodeDealUser";
	public static final String FOREX_TRADERESULT_KEY ="tradeResult";
	public static final String FOREX_ACTAVI_RESULT_KEY ="resultList";
	public static final String FOREX_RATE_KEY ="rate";
	public static final String FOREX_ACCOUNTDETAILIST = "accountDetaiList";
	public static final String FOREX_ACCOUNTNUMBER = "accountNumber";
	public static final String FOREX_NICKNAME = "nickName";
	/**
	 * Holds the same text as DEPT_ACCOUNTTYPE, so both reach the same map entry.
	 */
	public static final String FOREX_ACCOUNTTYPE = "accountType";
	public static final String FOREX_CURRENCYCODE = "currencyCode";
	public static final String FOREX_AVAILABLEBALANCE = "availableBalance";
	public static final String FOREX_ACCDETAIL_ACCOUNTID = "accountId";
	public static final String FOREX_TYPE = "type";
	
	//********************个人信息维护******************************
	public static final String GENDER_MAN = "1";////性别-  男
	public static final String GENDER_WOMAN = "2";//性别- 女
	
	//定期一本通
	public final static String DEPT_ACCOUNTTYPE = "accountType";
	
	//个贷扫描
	public final static String IS_READ = "isRead";
	public final static String IS_READ_TRUE = "01";
	public final static String IS_READ_FALSE = "00";
	/**
	 * Must be one of the keys in LOG_LEVER_MAP. Any other text makes get return null, and unboxing
	 * it while the class loads throws, which leaves the whole class unusable.
	 */
	public static final String LOG_LEVER = "error";
    /**
     * The values match android.util.Log's priority constants VERBOSE through ERROR (2 to 6). They
     * are filled in by the instance initializer of an anonymous HashMap subclass, and the map can
     * still be changed after loading.
     */
    public static final Map<String, Integer> LOG_LEVER_MAP = new HashMap<String, Integer>() {
        {
            put("verbose", 2);
            put("debug", 3);
            put("info", 4);
            put("warn", 5);
            put("error", 6);
        }
    };
    /**
     * Each flag is true when its Log priority is at or above the configured threshold. With
     * "error", the threshold is 6: VERBOSE 2 >= 6 is false, and the same goes for DEBUG, INFO and
     * WARN, so only LOG_FLAG_ERROR is true.
     */
    public static final boolean LOG_FLAG_VERBOSE = Log.VERBOSE >= LOG_LEVER_MAP.get(LOG_LEVER);
    public static final boolean LOG_FLAG_DEBUG = Log.DEBUG >= LOG_LEVER_MAP.get(LOG_LEVER);
    public static final boolean LOG_FLAG_INFO = Log.INFO >= LOG_LEVER_MAP.get(LOG_LEVER);
    public static final boolean LOG_FLAG_WARN = Log.WARN >= LOG_LEVER_MAP.get(LOG_LEVER);
    public static final boolean LOG_FLAG_ERROR = Log.ERROR >= LOG_LEVER_MAP.get(LOG_LEVER);
    /**
     * Activity request and result codes take the values 1 to 4 and must stay unique, because
     * results are matched by value.
     */
    public static final int ACTIVITY_RESULT_CODE = 1;
    public static final int ACTIVITY_REQUEST_LOGIN_CODE = 2;
    public static final int ACTIVITY_REQUEST_MANAGE_CODE = 3;
    public static final int ACTIVITY_REQUEST_SETPRMSACC_CODE = 4;
    
    //************************************************
	//个人业务常量
	//************************************************
    //定位配置
    public final static String CONFIG_FILE = "com.android.brinolin.bocmbci.guide.config";
    
    
//***********************************************
    //投资管理常量
//***********************************************
    public final static String PRMS_QUERY_TYPE_HISTORY = "14";//首页未登录查询的类型
	/**
	 * ￥ and $ are currency symbols, which Java accepts in identifiers, so these names compile as
	 * written.
	 */
	public final static String PRMS_CODE_￥ = "001";//贵金属品种:白银
	public final static String PRMS_CODE_$ = "014";//贵金属品种:黄金
	public final static String PRMS_CURRENCYCODE_￥S = "068";
	public final static String PRMS_CURRENCYCODE_￥G = "035";
	public final static String PRMS_CURRENCYCODE_$S = "036";
	public final static String PRMS_CURRENCYCODE_$G = "034";
	/**
	 * Trade type letters, one per metal.
	 */
	public final static String PRMS_TRADETYPE_GODE = "G";
	public final static String PRMS_TRADETYPE_SILVER = "S";
	public static final String PRMS_ACCSETTIN_INVTTYPE = "12";//设置获取投资账户类型
	public static final String PRMS_UPDOWNFLAG_NO = "0";//贵金属涨跌标识：无
	public static final String PRMS_UPDOWNFLAG_UP = "1";//贵金属涨跌标识 ：涨
	public static final String PRMS_UPDOWNFLAG_DOWN = "2";//贵金属涨跌标识 ：跌
	/**
	 * Direction codes "1" and "0" are strings and are compared as text.
	 */
	public static final String PRMS_DIRECT_TURNOVER = "1";//买卖方向:买卖
	public static final String PRMS_DIRECT_CONFIRM = "0";//买卖方向:当点击买入时
	public final static String COMBINE_FLAG_Y = "Y";//旺得福预约交易
	public final static String COMBINE_FLAG_N = "N";//旺得福预约交易
	/**
	 * Transaction flags "0" and "1" are kept apart from the COMBINE_FLAG_ letters above.
	 */
	public final static String PRMS_TRADE_TRANSFLAG_BUY = "0";//旺得福正向买卖交易
	public final static String PRMS_TRADE_TRANSFLAG_SALE = "1";//旺得福逆向买卖交易
	/**
	 * Trade method codes are zero-padded two-character strings, so "4" would not match "04".
	 */
	public final static String PRMS_TRADEMETHOD_LOSE = "04";
	public final static String PRMS_TRADEMETHOD_WIN = "03";
	public final static String PRMS_TRADEMETHOD_ONEINWTO = "05";
	public final static String PRMS_TRADEMETHOD_LIMIT = "07";
	public final static String PRMS_TRADEMETHOD_NOW = "08";
    /**
     * Key names for the first-trade marker and the trade count, used for saved values rather than
     * sent to the server.
     */
    public static final String PRMS_FIRST_TRADE = "ifFirstPrmsTrade";
    public static final String PRMS_TRSDETIMES = "prmsTradeTimes";
}
