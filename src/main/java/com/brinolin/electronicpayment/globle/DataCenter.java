/*
 * Keeps temporary, app-wide payment state in one lazily created instance: server responses held as
 * untyped Objects, session and token strings, and instalment figures. One screen stores a result
 * through a setter, and a later screen reads it back through the matching getter. Values are kept
 * exactly as given, so a reader must cast to whatever type the writer stored. Two setters also
 * unpack their argument into other fields: the order pre-login setter fills the period count, the
 * order instalment flag and the amount, and the instalment setter fills the charge, the repayment
 * amounts and the status flag. isFenQiOrder later tests the order flag.
 */
package com.brinolin.electronicpayment.globle;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存临时全局数据
 */
public class DataCenter {
	/**
	 * The single shared instance. It is assigned only inside getInstance and never set back to
	 * null, so every field below keeps its value for as long as this class stays loaded.
	 */
	private static DataCenter mSelf = null;

	/**
	 * 会话ID
	 */
	private String mConversationID = null;

	/**
	 * 卡校验
	 */
	private Object mAPayCardVerify = null;

	/**
	 * PsnCrcdSignCommonForGetConversationId接口的返回结果
	 */
	private Object mLogin = null;

	/**
	 * 订单预登录
	 */
	private Object mEpayOrderPreLogin = null;
	/**
	 * 网银代收款签名预登陆
	 */
	private Object mApayRecvSign = null;
	/**
	 * Cpay的订单确认数据
	 */
	private Object quickPaySearchData = null;
	/**
	 * 所有中行账户查询结果
	 */
	private Object queryAllChinaBankAccount = null;
	/**
	 * PsnCrcdAccountsQueryEpayQuota接口的返回结果
	 */
	private Object queryEpayQuota = null;
	/**
	 * 网银批量支付登录接口
	 */
	private Object mBpayOrderLogin = null;
	/**
	 * 网银批量支付重复登陆
	 */
	private Object mBpayOrderPrepareConfirm = null;

	/** 已开通约定付款账户查询 */
	private Object mAllBankAccout = null;

	/** 修改支付限额 接口请求 返回的数据 */
	private Object mModifyProtocolCardInfo = null;

	/** 网银预提交数据 */
	private Object mBpayOrderPrepareCommit = null;

	/** 网银确认 */
	private Object mBpayOrderConfirm = null;
	/**
	 * 信用卡订单支付预登录
	 */
	private Object mCpayOrderLogin = null;

	/**
	 * 网银预签名登录
	 */
	private Object mApayBSignLogin = null;

	/**
	 * 网银C类立即签约登录
	 */
	private Object mApayCSignLogin = null;

	/** 网银签约预登录 */
	private Object mApaySignPreLogin = null;

	/** 当前开通单机网银服务时所填选的信息，如客户的联系方式 */
	private Object mOpenOnlineServiceFullPreResult = null;

	/** 已开通网银服务商。如：支付宝安全支付、Paypal */
	private Object ProSigned = null;

	/** 查询开通网银时所需要的账户：签发日期近3年内并且处于激活状态的借记卡和信用卡 */
	private Object mGetOpenOnlineServiceAccount = null;

	/**
	 * 查询所有账户额度
	 */
	private Object queryEpayQuotaOpened = null;

	/**
	 * 快捷支付中选择的签约账户卡号
	 */
	private String quick_pay_cardno = null;

	/** 随机因子 */
	private String mRandomKey = null;

	/** token */
	private String token = null;

	/** securityFactor */
	private String securityFactor = null;

	/** 登录后的token */
	private String tokenAfterLogin = null;

	/** 组合id */
	private Object combinId = null;

	/** 大额交易签约预登录接口 */
	private Object mSetHighCost = null;

	/** 账户余额（1.getBalance：账户可用余额，2.getCurrType：币种，3.getNickName：账户名称） */
	private Object loginInfo = null;

	/** 网银查询已签协议接口 */
	private Object mApaySignPayPreLogin = null;

	/** 已在网银同名示签约协议查询结果数据 */
	private Object pro_signed_merch_info = null;

	/** 已在网银同名示签约协议限额查询结果数据 */
	private Object pro_sign_limit_money = null;

	/** 已在网银同名示签约协议预留金额(判断是否小于等于零) */
	private Object pro_sign_all_count = null;

	/** cardBiz对象 存储列表中的某一项 */
	private CardBiz biz_putextra = null;

	/**
	 * 网银缴费查询
	 */
	private Object mCPayTransQuerySubmit = null;

	/**
	 * 账户余额查询响应
	 */
	private Object safe_Partener = null;

	/**
	 * 查询所有账户
	 */
	private Object allCards = null;

	/**
	 * 修改热点理财期限
	 */
	private Object mLimitPrivate = null;

	/**
	 * 查询已开通账户
	 */
	private Object openedCards = null;

	/**
	 * 登录类型
	 */
	private String LoginType = null;

	/**
	 * Written only through setPro_No and read only through getPro_No; no other member of this
	 * class uses it.
	 */
	private String pro_No = null;

	/**
	 * Kept as the raw string the caller passes; nothing here parses or formats it.
	 */
	private String systemDate = null;
	/**
	 * Held as an untyped Object; going by its accessors it carries a search-box time, and its
	 * concrete type is whatever the writer chose.
	 */
	private Object loginTM = null;

	/**
	 * 单机网银是否已开通
	 */
	private boolean isFeaturesPay = false;
	/**
	 * 扣账账户查询响应
	 */
	private String mAcctNoForProtocol = null;

	/**
	 * 预登录响应
	 */
	private Object mApayModifyPreLogin = null;

	/**
	 * 订单备注查询
	 */
	private List<?> mQueryOrderRemarkList = null;

	/**
	 * 记录条数
	 */
	private int pro_recodeNumber = 0;

	/**
	 * 单个小区的物业详细信息
	 */
	private Map<String, Object> pro_Map = null;

	/**
	 * 快捷支付缴费单个缴费单位信息
	 */
	private Map<String, Object> quick_detail_map = null;

	/**
	 * 网银缴费单个缴费单位信息
	 */
	private Map<String, Object> inter_detail_map = null;

	/**
	 * 设置定额付款账户 信息
	 */
	private Object mPsnEpaySetEpayQuotaPre = null;

	/**
	 * Holds the pre-login response for setting the online payment account, as named on its getter;
	 * it stays null until the setter runs.
	 */
	private Object mPsnEpaySetOnlinePaymentAccountPre = null;
	/** 用户登录手机号码 **/
	private String userLoginmobile = null;
	/** 缴费状态数据 */
	private Object submitResult = null;

	/**
	 * Order remarks keyed by string. This class never creates the map, so getRemarks returns null
	 * until setRemarks has been called.
	 */
	private HashMap<String, String> remarks;
	/**
	 * Untyped and read back only through getCombinList; it is separate from combinId.
	 */
	private Object combinList = null;

	/** 银行卡信息 */
	private Object quickpayStep1Information = null;

	/** 账户管理中的账户信息 */
	private Object mEpayRecvOrder = null;
	/** 通用Activity */
	private Activity act = null;

	/**
	 * The raw instalment response map. setAmorization_info stores it and also copies four of its
	 * entries into the String fields that follow.
	 */
	private Map<String, String> amorization_info;
	// 正常状态码
	private String tranStatusFlag = "";
	// 最小支付金额
	private String minOrderAmt;

	// 手续费
	private String serviceCharge;

	// 首月缴费
	private String firstRefundAmount;

	// 后续月缴费
	private String followingRefundAmount;

	// 期数
	private String numberOfPeriods;

	// 每期金额
	private String moneyOfPeriods;

	// 每期缴费方式
	private String wayOfPeriods;

	// 信用卡分期标志，"0"表示分期
	public String cardPlanPayFlag = "";
	// 订单分期标志，"0"表示分期
	public String PlanPayFlag = "";

	/**
	 * Private, so getInstance is the only way to obtain the object and all callers share the same
	 * fields.
	 */
	private DataCenter() {
	}

	/**
	 * 获取DataCenter单例
	 * 
	 * @return DataCenter
	 */
	public static DataCenter getInstance() {
		// Creates the instance on the first call; every later call returns that same object.
		if (mSelf == null)
			mSelf = new DataCenter();
		return mSelf;
	}

	/**
	 * 当前的会话ID <br/>
	 * PsnCrcdSignCommonForGetConversationId接口的返回结果
	 */
	public String getmConversationID() {
		return mConversationID;
	}

	/**
	 * Stored without any check; clearConversation is the only other member here that changes it.
	 */
	public void setmConversationID(String mConversationID) {
		this.mConversationID = mConversationID;
	}

	/**
	 * 卡校验
	 * 
	 * @return Object
	 */
	public Object getmAPayCardVerify() {
		return mAPayCardVerify;
	}

	/**
	 * 卡校验
	 * 
	 * @param mAPayCardVerify
	 */
	public void setmAPayCardVerify(Object mAPayCardVerify) {
		this.mAPayCardVerify = mAPayCardVerify;
	}

	/**
	 * Per the field's note, this holds the result of the call that produces the conversation ID,
	 * but it is kept apart from mConversationID and clearConversation leaves it unchanged.
	 */
	public Object getmLogin() {
		return mLogin;
	}

	public void setmLogin(Object mLogin) {
		this.mLogin = mLogin;
	}

	/**
	 * 清空当前会话ID <br/>
	 * 使用在用户退出的时候
	 */
	public void clearConversation() {
		// Only the conversation ID is reset. Tokens, the random key, the login type and all cached
		// responses keep their values after this call.
		mConversationID = null;
	}

	/**
	 * 获取订单预登录接口
	 * 
	 * @return Object
	 */
	public Object getmEpayOrderPreLogin() {
		return mEpayOrderPreLogin;
	}

	/**
	 * 缓存订单预登录结果，同时记录分期期数、分期标志和订单金额
	 * 
	 * @param mEpayOrderPreLogin
	 */
	public void setmEpayOrderPreLogin(Object mEpayOrderPreLogin) {
		// The argument must be a Map, or this cast throws ClassCastException. A null argument
		// passes the cast but throws NullPointerException at the first map.get, before any field
		// has been changed.
		Map map = (Map) mEpayOrderPreLogin;

		// String concatenation turns whatever the key holds into text. For example, PlanNumber 6
		// becomes "6", while a missing key becomes the four-letter string "null", not a null
		// reference.
		setNumberOfPeriods("" + map.get("PlanNumber"));
		// This is the flag that isFenQiOrder compares with "0". An absent PlanPayFlag key yields
		// "null", which counts as not an instalment order.
		PlanPayFlag = "" + map.get("PlanPayFlag");
		// moneyOfPeriods receives OrderAmount exactly as given; no division by the period count
		// happens here.
		setMoneyOfPeriods("" + map.get("OrderAmount"));

		// The response itself is cached only after the three derived fields are set. Any earlier
		// failure therefore leaves the previous cached value in place.
		this.mEpayOrderPreLogin = mEpayOrderPreLogin;

	}

	public Object getmBpayOrderLogin() {
		return mBpayOrderLogin;
	}

	/**
	 * The setter and getter for this field store and return the value without any conversion.
	 */
	public void setmBpayOrderLogin(Object mBpayOrderLogin) {
		this.mBpayOrderLogin = mBpayOrderLogin;
	}

	/**
	 * 信用卡订单登录预登录
	 * 
	 * @param mCpayOrderLogin
	 */
	public void setmCpayOrderLogin(Object mCpayOrderLogin) {
		this.mCpayOrderLogin = mCpayOrderLogin;
	}

	/**
	 * 信用卡订单登录预登录，未设置时返回空Map
	 */
	public Object getmCpayOrderLogin() {
		// When nothing has been set, each call returns a new empty HashMap, so callers can cast to
		// Map and read keys without a null check. Anything written into that map is lost, because
		// it is never stored in the field.
		if (mCpayOrderLogin == null) {
			return new HashMap<String, Object>();
		}
		return mCpayOrderLogin;
	}

	/**
	 * 网银预签名登录
	 * 
	 * @param mApayBSignLogin
	 */
	public void setmApayBSignLogin(Object mApayBSignLogin) {
		this.mApayBSignLogin = mApayBSignLogin;
	}

	/**
	 * 网银预签名登录
	 */
	public Object getmApayBSignLogin() {
		return mApayBSignLogin;
	}

	/**
	 * 网银签约预登录
	 * 
	 * @param mApaySignPreLogin
	 */
	public void setmApaySignPreLogin(Object mApaySignPreLogin) {
		this.mApaySignPreLogin = mApaySignPreLogin;
	}

	/**
	 * 网银签约预登录
	 */
	public Object getmApaySignPreLogin() {
		return mApaySignPreLogin;
	}

	/**
	 * 网银C类
	 * 
	 * @param mApayCSignLogin
	 */
	public void setmApayCSignLogin(Object mApayCSignLogin) {
		this.mApayCSignLogin = mApayCSignLogin;
	}

	/**
	 * 网银C类
	 */
	public Object getmApayCSignLogin() {
		return mApayCSignLogin;
	}

	/**
	 * 详见登录接口PsnCrcdCpayQueryAccountInfo的返回值
	 * 
	 * @return Object
	 */
	public Object getQuickPaySearchData() {
		return quickPaySearchData;
	}

	/**
	 * 快捷支付可用账户查询
	 * 
	 * @param quickPaySearchData
	 */
	public void setQuickPaySearchData(Object quickPaySearchData) {
		this.quickPaySearchData = quickPaySearchData;
	}

	/**
	 * Holds the all-accounts query result as set, or null before the first set.
	 */
	public Object getQueryAllChinaBankAccount() {
		return queryAllChinaBankAccount;
	}

	public void setQueryAllChinaBankAccount(Object queryAllChinaBankAccount) {
		this.queryAllChinaBankAccount = queryAllChinaBankAccount;
	}

	/**
	 * 开通单机网银服务时所填选的信息
	 */
	public Object getmOpenOnlineServiceFullPreResult() {
		return mOpenOnlineServiceFullPreResult;
	}

	/**
	 * 开通单机网银服务时所填选的信息
	 */
	public void setmOpenOnlineServiceFullPreResult(
			Object mOpenOnlineServiceFullPreResult) {
		this.mOpenOnlineServiceFullPreResult = mOpenOnlineServiceFullPreResult;
	}

	/**
	 * Holds the quota query response as an untyped Object. It is separate from
	 * queryEpayQuotaOpened, and the two are never synchronised.
	 */
	public Object getQueryEpayQuota() {
		return queryEpayQuota;
	}

	public void setQueryEpayQuota(Object queryEpayQuota) {
		this.queryEpayQuota = queryEpayQuota;
	}

	/**
	 * 已开通网银服务商
	 */
	public Object getProSigned() {
		return ProSigned;
	}

	/**
	 * 已开通网银服务商
	 */
	public void setProSigned(Object proSigned) {
		// The field name starts with a capital letter, so the plain assignment here still targets
		// the field and not the parameter proSigned.
		ProSigned = proSigned;
	}

	/**
	 * Returns null until setmGetOpenOnlineServiceAccount has stored the account list.
	 */
	public Object getmGetOpenOnlineServiceAccount() {
		return mGetOpenOnlineServiceAccount;
	}

	/**
	 * 存储开通网银时所需要的账户
	 */
	public void setmGetOpenOnlineServiceAccount(
			Object mGetOpenOnlineServiceAccount) {
		this.mGetOpenOnlineServiceAccount = mGetOpenOnlineServiceAccount;
	}

	/**
	 * 获取所有账户的 额度信息
	 */
	public Object getQueryEpayQuotaOpened() {
		return queryEpayQuotaOpened;
	}

	/**
	 * 保存所有账户的 额度信息
	 */
	public void setQueryEpayQuotaOpened(Object queryEpayQuotaOpened) {
		this.queryEpayQuotaOpened = queryEpayQuotaOpened;
	}

	/**
	 * 快捷支付中选择的签约账户卡号
	 */
	public String getQuick_pay_cardno() {
		return quick_pay_cardno;
	}

	/**
	 * 快捷支付中选择的签约账户卡号
	 */
	public void setQuick_pay_cardno(String quick_pay_cardno) {
		this.quick_pay_cardno = quick_pay_cardno;
	}

	/**
	 * 随机因子
	 * 
	 * @return String
	 */
	public String getmRandomKey() {
		return mRandomKey;
	}

	/**
	 * 随机因子
	 * 
	 * @param mRandomKey
	 */
	public void setmRandomKey(String mRandomKey) {
		this.mRandomKey = mRandomKey;
	}

	/**
	 * 银证转账返回的token
	 * 
	 * @return String
	 */
	public String getToken() {
		return token;
	}

	/**
	 * 保存token
	 * 
	 * @param token
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * 登录后的token
	 * 
	 * @return String
	 */
	public String getTokenAfterLogin() {
		return tokenAfterLogin;
	}

	/**
	 * 保存登录后的token
	 * 
	 * @param tokenAfterLogin
	 */
	public void setTokenAfterLogin(String tokenAfterLogin) {
		this.tokenAfterLogin = tokenAfterLogin;
	}

	/**
	 * Untyped, so the caller decides whether the ID is a String, a number or a map.
	 */
	public Object getCombinId() {
		return combinId;
	}

	/**
	 * 组合id
	 * 
	 * @param combinId
	 */
	public void setCombinId(Object combinId) {
		this.combinId = combinId;
	}

	/**
	 * Returns the cached pre-login response for large-amount signing, or null if none has been
	 * stored.
	 */
	public Object getmSetHighCost() {
		return mSetHighCost;
	}

	/**
	 * 大额交易签约预登录接口
	 * 
	 * @param mSetHighCost
	 */
	public void setmSetHighCost(Object mSetHighCost) {
		this.mSetHighCost = mSetHighCost;
	}

	/**
	 * 账户余额（1.getBalance：账户可用余额，2.getCurrType：币种，3.getNickName：账户名称）
	 */
	public Object getLoginInfo() {
		return loginInfo;
	}

	/**
	 * 账户余额（1.getBalance：账户可用余额，2.getCurrType：币种，3.getNickName：账户名称）
	 */
	public void setLoginInfo(Object loginInfo) {
		this.loginInfo = loginInfo;
	}

	/**
	 * Returns null until setPro_signed_merch_info has run.
	 */
	public Object getPro_signed_merch_info() {
		return pro_signed_merch_info;
	}

	/**
	 * 网银查询验证 已签协议
	 * 
	 * @param pro_signed_merch_info
	 */
	public void setPro_signed_merch_info(Object pro_signed_merch_info) {
		this.pro_signed_merch_info = pro_signed_merch_info;
	}

	/**
	 * Returns the limit result untyped; callers must cast to the type the writer used.
	 */
	public Object getPro_sign_limit_money() {
		return pro_sign_limit_money;
	}

	/**
	 * 已在网银同名示签约协议限额查询结果数据
	 * 
	 * @param pro_sign_limit_money
	 */
	public void setPro_sign_limit_money(Object pro_sign_limit_money) {
		this.pro_sign_limit_money = pro_sign_limit_money;
	}

	/**
	 * Despite the word count in its name, this holds a reserved amount that readers compare
	 * against zero, and it is typed as Object.
	 */
	public Object getPro_sign_all_count() {
		return pro_sign_all_count;
	}

	/**
	 * 已在网银同名示签约协议预留金额(判断是否小于等于零)
	 * 
	 * @param pro_sign_all_count
	 */
	public void setPro_sign_all_count(Object pro_sign_all_count) {
		this.pro_sign_all_count = pro_sign_all_count;
	}

	/**
	 * 网银查询已签协议接口
	 * 
	 * @return Object
	 */
	public Object getmApaySignPayPreLogin() {
		return mApaySignPayPreLogin;
	}

	/**
	 * 网银查询已签协议接口
	 * 
	 * @param mApaySignPayPreLogin
	 */
	public void setmApaySignPayPreLogin(Object mApaySignPayPreLogin) {
		this.mApaySignPayPreLogin = mApaySignPayPreLogin;
	}

	/**
	 * 获得保存的CardBiz对象
	 * 
	 * @return CardBiz
	 */
	public CardBiz getBiz_putextra() {
		return biz_putextra;
	}

	/**
	 * 设置CardBiz对象
	 * 
	 * @param biz_putextra
	 */
	public void setBiz_putextra(CardBiz biz_putextra) {
		this.biz_putextra = biz_putextra;
	}

	/**
	 * Caches the payment query response; it is null until the setter runs.
	 */
	public Object getmCPayTransQuerySubmit() {
		return mCPayTransQuerySubmit;
	}

	public void setmCPayTransQuerySubmit(Object mCPayTransQuerySubmit) {
		this.mCPayTransQuerySubmit = mCPayTransQuerySubmit;
	}

	/**
	 * 单机网银是否已开通
	 * 
	 * @return boolean
	 */
	public boolean isFeaturesPay() {
		return isFeaturesPay;
	}

	/**
	 * 单机网银是否已开通
	 * 
	 * @param isFeaturesPay
	 */
	public void setFeaturesPay(boolean isFeaturesPay) {
		this.isFeaturesPay = isFeaturesPay;
	}

	/** 修改支付限额 接口请求 返回的数据 */
	public Object getmModifyProtocolCardInfo() {
		return mModifyProtocolCardInfo;
	}

	/**
	 * Overwrites any earlier response; only the most recent result is kept.
	 */
	public void setmModifyProtocolCardInfo(Object mModifyProtocolCardInfo) {
		this.mModifyProtocolCardInfo = mModifyProtocolCardInfo;
	}

	/** 已开通约定付款账户查询 */
	public Object getmAllBankAccout() {
		return mAllBankAccout;
	}

	/**
	 * Replaces the cached list of agreed payment accounts as a whole.
	 */
	public void setmAllBankAccout(Object mAllBankAccout) {
		this.mAllBankAccout = mAllBankAccout;
	}

	/** 网银预提交数据 */
	public Object getmBpayOrderPrepareCommit() {
		return mBpayOrderPrepareCommit;
	}

	/**
	 * Caches the pre-commit response for use by a later confirm step.
	 */
	public void setmBpayOrderPrepareCommit(Object mBpayOrderPrepareCommit) {
		this.mBpayOrderPrepareCommit = mBpayOrderPrepareCommit;
	}

	/** 重复登录需要的参数 */
	public Object getmBpayOrderPrepareConfirm() {
		return mBpayOrderPrepareConfirm;
	}

	/**
	 * Stores the parameters that a repeated login reads back.
	 */
	public void setmBpayOrderPrepareConfirm(Object mBpayOrderPrepareConfirm) {
		this.mBpayOrderPrepareConfirm = mBpayOrderPrepareConfirm;
	}

	/** 网银确认提交 */
	public Object getmBpayOrderConfirm() {
		return mBpayOrderConfirm;
	}

	/**
	 * Caches the confirm response, overwriting any earlier value.
	 */
	public void setmBpayOrderConfirm(Object mBpayOrderConfirm) {
		this.mBpayOrderConfirm = mBpayOrderConfirm;
	}

	/**
	 * A plain String passed through unchanged; nothing in this class sets it.
	 */
	public String getSecurityFactor() {
		return securityFactor;
	}

	public void setSecurityFactor(String securityFactor) {
		this.securityFactor = securityFactor;
	}

	/**
	 * 账户余额查询响应
	 */
	public Object getSafe_Partener() {
		return safe_Partener;
	}

	/**
	 * 账户余额查询响应
	 */
	public void setSafe_Partener(Object safe_Partener) {
		this.safe_Partener = safe_Partener;
	}

	/**
	 * 查询所有账户
	 * 
	 * @return Object
	 */
	public Object getAllCards() {
		return allCards;
	}

	/**
	 * 查询所有账户
	 * 
	 * @param allCards
	 */
	public void setAllCards(Object allCards) {
		this.allCards = allCards;
	}

	/**
	 * 查询所有已开通账户
	 * 
	 * @return Object
	 */
	public Object getOpenedCards() {
		return openedCards;
	}

	/**
	 * 查询所有已开通账户
	 * 
	 * @param openedCards
	 */
	public void setOpenedCards(Object openedCards) {
		this.openedCards = openedCards;
	}

	/**
	 * 更改热点理财期限
	 * 
	 * @return Object
	 */
	public Object getmLimitPrivate() {
		return mLimitPrivate;
	}

	/**
	 * 更改热点理财期限
	 * 
	 * @param mLimitPrivate
	 */
	public void setmLimitPrivate(Object mLimitPrivate) {
		this.mLimitPrivate = mLimitPrivate;
	}

	/**
	 * Returns null until setPro_No has been called.
	 */
	public String getPro_No() {
		return pro_No;
	}

	/**
	 * 查询单个物业信息的pro_No
	 * 
	 * @param pro_No
	 */
	public void setPro_No(String pro_No) {
		this.pro_No = pro_No;
	}

	/**
	 * 获取系统时间
	 * 
	 * @return String
	 */
	public String getSystemDate() {
		return systemDate;
	}

	/**
	 * 存储系统时间
	 * 
	 * @param systemDate
	 */
	public void setSystemDate(String systemDate) {
		this.systemDate = systemDate;
	}

	/**
	 * 获取单个缴费搜索条件
	 * 
	 * @return Map
	 */
	public Map<String, Object> getPro_Map() {
		return pro_Map;
	}

	/**
	 * 保存单个缴费搜索条件
	 * 
	 * @param pro_Map
	 */
	public void setPro_Map(Map<String, Object> pro_Map) {
		this.pro_Map = pro_Map;
	}

	/**
	 * 获取搜索框时间
	 * 
	 * @return Object
	 */
	public Object getLoginTM() {
		return loginTM;
	}

	/**
	 * 保存搜索框系统时间
	 * 
	 * @param loginTM
	 */
	public void setLoginTM(Object loginTM) {
		this.loginTM = loginTM;
	}

	/**
	 * The field name starts with a capital letter, matching the assignment in setLoginType.
	 */
	public String getLoginType() {
		return LoginType;
	}

	public void setLoginType(String loginType) {
		LoginType = loginType;
	}

	/**
	 * 扣账账户查询响应
	 * 
	 * @return String
	 */
	public String getmAcctNoForProtocol() {
		return mAcctNoForProtocol;
	}

	/**
	 * 扣账账户查询响应
	 * 
	 * @param mAcctNoForProtocol
	 */
	public void setmAcctNoForProtocol(String mAcctNoForProtocol) {
		this.mAcctNoForProtocol = mAcctNoForProtocol;
	}

	/**
	 * 网银修改预登录
	 * 
	 * @return Object
	 */
	public Object getmApayModifyPreLogin() {
		return mApayModifyPreLogin;
	}

	/**
	 * 网银修改预登录
	 * 
	 * @param mApayModifyPreLogin
	 */
	public void setmApayModifyPreLogin(Object mApayModifyPreLogin) {
		this.mApayModifyPreLogin = mApayModifyPreLogin;
	}

	/**
	 * 订单备注查询
	 * 
	 * @return List<?>
	 */
	public List<?> getmQueryOrderRemarkList() {
		return mQueryOrderRemarkList;
	}

	/**
	 * 订单备注查询
	 * 
	 * @param mQueryOrderRemarkList
	 */
	public void setmQueryOrderRemarkList(List<?> mQueryOrderRemarkList) {
		this.mQueryOrderRemarkList = mQueryOrderRemarkList;
	}

	/**
	 * Starts at 0 because it is an int, so a reader cannot tell "never set" apart from "zero
	 * records".
	 */
	public int getPro_recodeNumber() {
		return pro_recodeNumber;
	}

	/**
	 * 保存单个物业记录条数
	 * 
	 * @param pro_recodeNumber
	 */
	public void setPro_recodeNumber(int pro_recodeNumber) {
		this.pro_recodeNumber = pro_recodeNumber;
	}

	/**
	 * Returns the stored map itself, so any change a caller makes to it is visible to every later
	 * reader.
	 */
	public Map<String, Object> getQuick_detail_map() {
		return quick_detail_map;
	}

	/**
	 * 单个快捷支付的详情信息
	 * 
	 * @param quick_detail_map
	 */
	public void setQuick_detail_map(Map<String, Object> quick_detail_map) {
		this.quick_detail_map = quick_detail_map;
	}

	/**
	 * As with quick_detail_map, this returns the caller's own map instance and not a copy made by
	 * this class.
	 */
	public Map<String, Object> getInter_detail_map() {
		return inter_detail_map;
	}

	/**
	 * 单个网银支付的详情信息
	 * 
	 * @param inter_detail_map
	 */
	public void setInter_detail_map(Map<String, Object> inter_detail_map) {
		this.inter_detail_map = inter_detail_map;
	}

	/** 定额付款账户设置预登录 */
	public Object getmPsnEpaySetEpayQuotaPre() {
		return mPsnEpaySetEpayQuotaPre;
	}

	/**
	 * Stores the quota pre-login response without converting it.
	 */
	public void setmPsnEpaySetEpayQuotaPre(Object mPsnEpaySetEpayQuotaPre) {
		this.mPsnEpaySetEpayQuotaPre = mPsnEpaySetEpayQuotaPre;
	}

	/** 订单备注 */
	public void setRemarks(HashMap<String, String> remarks) {
		this.remarks = remarks;
	}

	public HashMap<String, String> getRemarks() {
		return remarks;
	}

	public Object getCombinList() {
		return combinList;
	}

	/**
	 * Overwrites the previous combination list.
	 */
	public void setCombinList(Object combinList) {
		this.combinList = combinList;
	}

	/** 网银支付设置预登录 */
	public Object getmPsnEpaySetOnlinePaymentAccountPre() {
		return mPsnEpaySetOnlinePaymentAccountPre;
	}

	/**
	 * Stores the online payment setting pre-login response.
	 */
	public void setmPsnEpaySetOnlinePaymentAccountPre(
			Object mPsnEpaySetOnlinePaymentAccountPre) {
		this.mPsnEpaySetOnlinePaymentAccountPre = mPsnEpaySetOnlinePaymentAccountPre;
	}

	/** 用户登录手机号码 */
	public String getUserLoginmobile() {
		return userLoginmobile;
	}

	/**
	 * Kept as a String, with no format check on the number.
	 */
	public void setUserLoginmobile(String userLoginmobile) {
		this.userLoginmobile = userLoginmobile;
	}

	/**
	 * Returns null until setSubmitResult has been called by the confirm screen.
	 */
	public Object getSubmitResult() {
		return submitResult;
	}

	/**
	 * 由确认查询页面传递携带数据到完成缴费页面
	 * 
	 * @param submitResult
	 */
	public void setSubmitResult(Object submitResult) {
		this.submitResult = submitResult;
	}

	/** 快捷支付填写信息页面缴费 信息 */
	public Object getQuickpayStep1Information() {
		return quickpayStep1Information;
	}

	/** 快捷支付填写信息页面缴费 信息 */
	public void setQuickpayStep1Information(Object quickpayStep1Information) {
		// Stores the form data so a later quick-pay step can read it.
		this.quickpayStep1Information = quickpayStep1Information;
	}

	/**
	 * 网银收款提交订单接口
	 * 
	 * @return Object
	 */
	public Object getmEpayRecvOrder() {
		return mEpayRecvOrder;
	}

	/**
	 * 网银收款提交订单接口
	 * 
	 * @param mEpayRecvOrder
	 */
	public void setmEpayRecvOrder(Object mEpayRecvOrder) {
		// Caches the collection order response for later screens.
		this.mEpayRecvOrder = mEpayRecvOrder;
	}

	/** 通用界面activity */
	public Activity getAct() {
		return act;
	}

	/** 通用界面activity */
	public void setAct(Activity act) {
		// Keeps the last Activity passed in; it stays referenced here until another Activity or
		// null replaces it.
		this.act = act;
	}

	/**
	 * 预签约登录
	 * 
	 * @return Object
	 */
	public Object getmApayRecvSign() {
		return mApayRecvSign;
	}

	/**
	 * 预签约登录
	 * 
	 * @param mApayRecvSign
	 */
	public void setmApayRecvSign(Object mApayRecvSign) {
		// Overwrites the cached signing pre-login response.
		this.mApayRecvSign = mApayRecvSign;
	}

	/**
	 * Returns the raw map last given to setAmorization_info, or null before the first call.
	 */
	public Map<String, String> getAmorization_info() {
		return amorization_info;
	}

	/**
	 * 保存网银分期付款接口的返回信息，同时记录手续费、首月及后续月缴费和状态码
	 * 
	 * @param amorization_info
	 */
	public void setAmorization_info(Map<String, String> amorization_info) {
		// The map is stored first. A null argument therefore sets this field to null and then
		// throws NullPointerException on the next line, leaving the four derived fields unchanged.
		this.amorization_info = amorization_info;
		// Map.get returns null for a missing key, so an absent entry stores null here. This
		// differs from setmEpayOrderPreLogin, which would store the text "null".
		setServiceCharge(amorization_info.get("serviceCharge"));
		setFirstRefundAmount(amorization_info.get("firstRefundAmount"));
		setFollowingRefundAmount(amorization_info.get("followingRefundAmount"));
		// tranStatusFlag starts as "", but a response without this key sets it to null.
		setTranStatusFlag(amorization_info.get("tranStatusFlag"));

	}

	/**
	 * 分期正常状态码(只有这个正常，其他的均去原流程)
	 * 
	 * @return String
	 */
	public String getTranStatusFlag() {
		// Returns "" until setAmorization_info or setTranStatusFlag has been called.
		return tranStatusFlag;
	}

	/**
	 * 分期正常状态码(只有这个正常，其他的均去原流程)
	 * 
	 * @param tranStatusFlag
	 */
	public void setTranStatusFlag(String tranStatusFlag) {
		this.tranStatusFlag = tranStatusFlag;
	}

	/**
	 * 最小支付金额
	 * 
	 * @return String
	 */
	public String getMinOrderAmt() {
		return minOrderAmt;
	}

	/**
	 * 最小支付金额
	 * 
	 * @param minOrderAmt
	 */
	public void setMinOrderAmt(String minOrderAmt) {
		this.minOrderAmt = minOrderAmt;
	}

	/**
	 * 手续费
	 * 
	 * @return String
	 */
	public String getServiceCharge() {
		return serviceCharge;
	}

	/**
	 * 手续费
	 * 
	 * @param serviceCharge
	 */
	public void setServiceCharge(String serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	/**
	 * 首月缴费
	 * 
	 * @return String
	 */
	public String getFirstRefundAmount() {
		return firstRefundAmount;
	}

	/**
	 * 首月缴费
	 * 
	 * @param firstRefundAmount
	 */
	public void setFirstRefundAmount(String firstRefundAmount) {
		this.firstRefundAmount = firstRefundAmount;
	}

	/**
	 * 后续月缴费
	 * 
	 * @return String
	 */
	public String getFollowingRefundAmount() {
		return followingRefundAmount;
	}

	/**
	 * 后续月缴费
	 * 
	 * @param followingRefundAmount
	 */
	public void setFollowingRefundAmount(String followingRefundAmount) {
		this.followingRefundAmount = followingRefundAmount;
	}

	/**
	 * 期数
	 * 
	 * @return String
	 */
	public String getNumberOfPeriods() {
		return numberOfPeriods;
	}

	/**
	 * 期数
	 * 
	 * @param numberOfPeriods
	 */
	public void setNumberOfPeriods(String numberOfPeriods) {
		this.numberOfPeriods = numberOfPeriods;
	}

	/**
	 * 每期金额
	 * 
	 * @return String
	 */
	public String getMoneyOfPeriods() {
		return moneyOfPeriods;
	}

	/**
	 * 每期金额
	 * 
	 * @param moneyOfPeriods
	 */
	public void setMoneyOfPeriods(String moneyOfPeriods) {
		this.moneyOfPeriods = moneyOfPeriods;
	}

	/**
	 * 每期缴费方式
	 * 
	 * @return String
	 */
	public String getWayOfPeriods() {
		return wayOfPeriods;
	}

	/**
	 * 每期缴费方式
	 * 
	 * @param wayOfPeriods
	 */
	public void setWayOfPeriods(String wayOfPeriods) {
		this.wayOfPeriods = wayOfPeriods;
	}

	/**
	 * 信用卡分期标志是否为"0"
	 * 
	 * @return boolean
	 */
	public boolean isAmorization() {
		// The constant is on the left of equals, so a null cardPlanPayFlag returns false instead
		// of throwing. "0" gives true, while "1" or the initial "" give false. Nothing in this
		// class assigns the flag after initialisation.
		if ("0".equals(cardPlanPayFlag)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是分期订单：订单分期标志或信用卡分期标志为"0"
	 * 
	 * @return boolean
	 */
	public boolean isFenQiOrder() {
		// The order flag from setmEpayOrderPreLogin is checked first, then the card flag; either
		// one being "0" makes this true. For example, PlanPayFlag "1" with cardPlanPayFlag "0"
		// returns true.
		if ("0".equals(PlanPayFlag)) {
			return true;
		}
		if ("0".equals(cardPlanPayFlag)) {
			return true;
		}
		// Reached only when neither flag is "0". This includes the "null" text that an absent
		// PlanPayFlag key produces and the initial "" values.
		return false;
	}

}
