/*
 * Builds the screens of a merchant payment dialog: a builder inflates a layout into m_View, binds
 * listeners, fills it from DataCenter maps and passes it to the observer's responseUIChange.
 * Listeners check the entries, mostly through mOb.regexpDateAndAlert and setPassworldValues, then
 * send a request code with a parameter map to responseOnclick. Screens cover the pay-type chooser,
 * card and user-name logins, three quick-pay steps, the online open-and-pay and pay steps, and
 * protocol signing and limit changes. Quotas, remarks, the chosen account, the countdown and
 * several static widgets carry from one step to the next, and back buttons restore views saved in
 * mFramViews, viewList or cacheView.
 */
package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;
import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.controler.dialog.BusinessLoginControler;
import com.brinolin.electronicpayment.globle.CardBiz;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.globle.PopupWindowUtils;
import com.brinolin.electronicpayment.globle.Utils;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.regex.TextWatcherLimit;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 商城业务登录逻辑处理dialog
 * <p>
 * 1、使用网银登录商城流程 2、使用快捷支付卡信息登录商城流程
 *
 * 登陆相关页面类
 * <p>
 * Login dialog for a merchant payment order. One instance inflates the pay-type chooser (flag
 * 556), the debit-card login (553), the quick-pay credit-card login (555) or the mobile-banking
 * login (554), and holds the current page's widgets in shared fields.
 */
public class BusinessLoginView extends ShowView {
	private static final String TAG = "BusinessLoginView";
	// 登录界面
	public static final int INIT_PAGE = 556;
	/**
	 * The pay types of the order's pay-type page, kept for going back to it.
	 */
	private String[] payTypes;
	// 网银登录业务界面
	public static final int LOGIN_NORMAL_LOGIN = 557;
	// 电话银行登录业务界面
	public static final int LOGIN_USERNAME_LOGIN = 558;
	// 直接进入商城消费
	public static final int GOTOBUSINESSCLIENT = 594;
	// 返回商城不退出banktec
	public static final int EPAYLOGOUT = 595;
	// 返回商城并退出banktec
	public static final int GOTOBUSINESSCLIENT_NOW = 596;


	/**
	 * setRandomKey compares its key with these four values: 603 refreshes only the login password
	 * box, while 600, 601 and 602 refresh every protocol, quick-pay and dynamic-code SipBox that
	 * has been created.
	 */
	public static final int CFCA_SECURITY_FACTOR = 600;
	public static final int CFCA_CARD_PASSWORD = 601;
	public static final int CFCA_CVV2 = 602;
	public static final int CFCA_LOGIN_PASSWORD = 603;
	// 描述信息
	private String leaveMsgStr = "";
	// 交易特殊要求
	private String loginHint = "";
	/**
	 * Sent with a null argument when a captcha image is tapped, and by setImgValidationVisible
	 * when getImgCode is true; a Drawable passed later to setImg replaces the loading text with
	 * the image.
	 */
	public static final int HTTP_IMG = 565;
	/**
	 * Sent when the get-code button on quick-pay step one is pressed; the button's countdown
	 * starts in the same click.
	 */
	public static final int GetQotpMobileCode = 566;
	/**
	 * Counterpart of 566 for the quick-pay confirm screen built by creatViewForNomalUse_Confirm.
	 */
	public static final int GetQotpMobileCode_OTHER = 567;
	// A-牛NOPEN网登陆
	public static final int NET_CARD_PAY_CLICK = 550;
	// A-牛NPRO网登陆
	public static final int PROTOCAL_PAY_CLICK = 551;
	// A-牛NFAST快捷支付
	public static final int QUICK_PAY_CLICK = 552;
	// 快捷支付A-牛NFAST快捷支付第一步
	public static final int QUICK_PAY_FIST_STEP = 350;
	// 快捷支付A-牛NFAST快捷支付第二步
	public static final int QUICK_PAY_SECOND_STEP = 351;
	// 快捷支付A-牛NFAST快捷支付第三步
	public static final int QUICK_PAY_THIRD_STEP = 352;
	// A-快捷支付普通提交
	public static final int QUICK_PAY_NORMAL_CONFIRM = 353;
	// A-牛N网登陆页面
	public static final int NET_CARD_LOGIN_PAGE = 553;
	// A-牛NPRO网登陆页面
	public static final int PROTOCAL_PAY_LOGIN_PAGE = 554;
	// A-牛NFAST快捷支付页面
	public static final int QUICK_PAY_LOGIN_PAGE = 555;
	
	// 网银汇款更改限额第一步获取短信验证码
	public static final int OPEN_NETPAY01 = 570;
	// 网银汇款更改限额第二步获取短信验证码
	public static final int NETPAY_NEXTSTEP_ONE = 571;
	// 网银汇款更改限额第2步进行确定
	public static final int NETPAY_NEXTSTEP_TWO = 572;
	// 网银汇款更改限额第3步进行确定
	public static final int NETPAY_NEXTSTEP_THREE = 573;
	
	/**
	 * Request sent by getPhoneConFirmmessage, with an empty map, from screens where showOtpOrSmc
	 * found an Smc factor.
	 */
	public static final int QUICK_PAY_FIXPRE_GETMESSAGE = 578;
	
	//网银汇款第二步的开通前定义
	public static final int OPEN_NETPAY02 = 581;
	//网银汇款第3步的开通前定义
	public static final int OPEN_NETPAY03 = 582;
	//网银汇款第4步的开通前定义
	public static final int OPEN_NETPAY04 = 583;
	public static final int mBEFORESTEPPROTOCOL = 584;
	/**
	 * 585 and 586 are sent with a null argument by the back buttons of the open-and-pay agreement
	 * and quota screens, through openOnlinePay2BeforeStepListener and
	 * openOnlinePay3BeforeStepListener.
	 */
	public static final int OPEN_NETPAY0201 = 585;
	public static final int OPEN_NETPAY0301 = 586;
	/**
	 * Flag 587 builds the online-pay agreement text in the four-argument creatView and returns
	 * before the shared order-info code.
	 */
	public static final int mREEDSERVERCONTENT = 587;
	//预开通协议修改协议信息第一步
	public static final int mPROTOCOL_MODIFY01=588;
	/**
	 * 588, 589 and 590 select the limit-change screens of the six-argument creatView; 588 and 589
	 * are also the request codes their next buttons send.
	 */
	public static final int mPROTOCOL_MODIFY02=589;
	public static final int mPROTOCOL_MODIFY03=590;
	//免调用tocken
	public static final int mPROTOCOL_MODIFY0201 = 591;
	//查询交易短信验证码第一步
	public static final int mPHONETOMODIFYPROTOCOL = 592;
	
	//网银汇总第二步第二次回退
	public static final int NETPAY_NEXTSTEP_TWO_BEFORE = 580;
	//网银汇总第二步第完成
	public static final int NETPAY_NEXTSTEP_TWO_CONPLETE = 579;
	//查询交易详情
	private static final int PROTOCOLCONTENT = 593;
	
	/**
	 * In the six-argument creatView, 574 is the protocol quota screen, 575 the confirmation screen
	 * and 576 the result screen; the 574 and 575 next buttons send their own code back with the
	 * collected values.
	 */
	public static final int mAPAYBSIG_NCONFIRM_ONE = 574;
	public static final int mAPAYBSIG_NCONFIRM_TWO = 575;
	public static final int mAPAYBSIG_NCONFIRM_THREE = 576;
	/**
	 * Sent by getPhoneConFirmmessageToProtocopay, the get-code button bound on the 574 screen when
	 * quick signing (888) is in use.
	 */
	public static final int mPROTOCOLREQUESTHONEMSG = 577;

	/**
	 * These widgets and flags are static, so they are shared by every instance and keep their
	 * values after the dialog is closed.
	 * These views are static, so they are shared by all instances, and any of them must be
	 * assigned before the net-pay button reads it.
	 */
	private static CheckBox cb_amortization;//分期付款checkbox
	/**
	 * Despite its name this is a TextView; its text is stored through DataCenter.setWayOfPeriods
	 * when an instalment payment is submitted.
	 */
	private static TextView spinner_CollectWay_amortizations;//收款方式
	private static Spinner spinner_periods_amortizations;//付款期数
	private static TextView tv_firstpay;//首期还款
	private static TextView tv_otherpay;//其他还款
	private static TextView tv_poundage;//每期手续费
	private static TextView tv_prompt;//分期提示
	/**
	 * When false, the 571 and 572 net-pay screens show the open-and-pay header and hide the pay
	 * header; it starts true and only setIspay changes it.
	 */
	private static boolean ispay = true;
	/**
	 * Static, so the value is shared by every instance and stays set after this view is gone.
	 * This is shared across all instances and is read when the 574 checkbox is created.
	 */
	public static boolean isChecked = false;
	// 是否已点击获取手机交易码
	public static boolean isGetNumberChecked = false;

	/** 商户号 */
	TextView HolderMerId_tv;
	TextView MerchantNo;
	/** 银行帐号 */
	TextView accoutNumber_tv;
	TextView accout_anthorname;
	TextView bankDailyQuota;
	/** 银行当日限额 */
	TextView bankDayQuota_tv;
	TextView bankSigleQuota;
	/** 单笔限额 */
	TextView bankSingleQuota_tv;
	/** 获取手机验证码 */
	Button btn_phone_confirm;
	/**
	 * Shown in place of the account spinner on the 574 screen for quick signing, carrying the card
	 * type name and the result of getCardNumber.
	 */
	TextView cardLoginNumber_et;
	EditText card_code_et;// 信用卡校验码
	/** 按秒计时 */
	private int countTime;
	EditText customerDailyQuota;
	TextView customerDailyQuota_tv;
	EditText customerDayQuota_et;
	/** 客户当日限额 */
	TextView customerDayQuota_tv;
	/** 客户先是当日限额字符串 */
	private String customerSetQuotaStr;
	// cvv2 安全控件
	SipBox cvv2Text;	//验证码
	EditText ed_card_phoneno;	//手机号码
	EditText ed_login_card;// 信用卡号码
	EditText ed_login_name;	//手机银行用户名
	// 安全控件
	SipBox ed_password;	//密码
	/**
	 * Daily limit typed on the 588 limit-change screen and accepted by modifyProtocol01; request
	 * 592, step 589 and the 590 summary read it, and quick-pay close and result screens blank it.
	 */
	String etCustomerSetHigh;
	EditText et_paymentsethighcost_sethighcost;
	private EditText et_protocolPwdLay_value;
	TextView goodsname;
	EditText imagecode_edit_text; //图形确认码
	private ImageView img;// 显示验证码
	/** 图形验证码 */
	private LinearLayout imgValidation_llyt;//验证码--显示按钮
	/** 动态码 */
	LinearLayout layOtp;
	LinearLayout layShowGetSmc;//显示发送消息
	/** 手机验证码 */
	LinearLayout laySmc;
	LinearLayout layout_cardShow;
	EditText leaveMag;
	TextView leaveMag_tv;
	Button login_normal_btn;//网银登录按钮
	Button login_tele_btn;	//手机银行登录按钮
	/**
	 * Cards ticked on the 570 open-and-pay screen, rebuilt on each press of its next button;
	 * initialSetQuota02 lists them and openOnlinePay3ComfirmStepListener collects their account
	 * ids, so that button must have run before either.
	 */
	private List<CardBiz> mCardScrollChecked;
	private Map<String, Object> mDate;
	/**
	 * 手机验证码提示信息
	 */
	// 短信中动态验证码提示内容
	//显示倒计时提示
	private TextView mTvSmcMessage;	//手机交易码发送信息
	/** 商户名称 */
	TextView merchantName_tv;
	TextView merchant_name;// 商户名称
	EditText modifyConfirm;
	TextView oneQuota_tv;
	CheckBox online_checkBox;
	TextView order_amount;// 订单金额
	/**
	 * Holds the SMS transaction code from the 574 screen; it is taken before the protocol text
	 * page replaces that view and cleared when returning to the merchant.
	 */
	private String phoneTranCode;
	/** 手机验证码 文本输入框 */
	SipBox phone_confirm_et;	//确认信息
	/**
	 * These three plan amounts are filled by step 572 from DataCenter or by step 573 from the
	 * payment result, and initOrderInfoIsPlan formats them with getMoney.
	 */
	private String planFeeStr;
	private String planFirstAmountStr;
	private String planPerAmountStr;
	/**
	 * 信用卡有效期
	 */
	private LinearLayout protocolCardValidateLay;
	private EditText protocolCardValidateLay_value;
	/**
	 * 密码控件
	 */
	private LinearLayout protocolPwdLay;
	/**
	 * 密码控件值
	 */
	private SipBox protocolPwdLay_value;
	CheckBox protocol_checkBox;
	TextView protocoladatemes;	//订单日期
	/**
	 * 信用卡cvv2码控件
	 */
	private LinearLayout protocolcv2NOLay;
	/**
	 * 信用卡cvv2码控件值
	 */
	private SipBox protocolcv2NOLay_value;
	TextView protocolshopidnum;	//协议支付商户订单号
	/** 动态码 文本输入框 */
	SipBox security_factor_et;
	// 验证码输入框
	SipBox smcText; // 手机交易码输入框
	Spinner sn_payaccout;
	TextView text_cardusercode;
	/**
	 * 获取手机交易码的倒计时计时器
	 */
	private TimeCount timer;// 计时器
	TextView tvShowGetSmcMsg;//手机验证码短信发送标识
	TextView tv_pagetwo_sethighcostpertime;
	TextView tv_paymentsethighcost_highcostperday;
	TextView tv_paymentsethighcost_highcostpertime;
	String tvhighcostperday;
	String tvhighcostpertime;
	private int waitTime;
	/** 协议名称 */
	String jiaName = "*****";
	/**
	 * Accounts of a supported type, rebuilt by getValues; index i matches the row with id 800 + i
	 * and mviews entry i, which the card listeners depend on.
	 */
	private List<CardBiz> mCardList = null;
	
	/** 记事备注 */
	private ArrayList<HashMap>   list_memory;
	
	// 备注信息
	/** 记事内容 */
	private String remark_str;
	/**
	 * remarkId_str and remark_str follow the remark spinner; the login listeners copy them into
	 * DataCenter remarks when the custom remark box is hidden, and showRemark displays remark_str
	 * on later screens.
	 */
	private String remarkId_str;
	//保存用户名数据
	SharedPreferences sharedPreferences =null; 
	//判断是否调用快捷支付
	public static boolean isQuickpay = false; // 是否为快捷支付
	 /**
	  * The 574 protocol screen as last built; protocolBeforeStepListener shows this same view
	  * again, so entries made on it survive a trip to 575 and back.
	  */
	 private View cacheView;
	Activity mAct = null;
	/**
	 * Login page flag from the two-argument creatView (553, 554 or 555); logintelClick uses it to
	 * pick which preference key remembers the user name.
	 */
	private int mFlag = 0;
	/** 协议类型值 */
	public int mProtocolFlag = 0;

	/**
	 * One map per ticked card with accountNumber, accountType, nickname, cardDescriptionCode and
	 * accountId, built by the 570 next button and passed with request 583.
	 */
	private List<Map<String, Object>> openAndPayCardInfo;
	
	/**
	 * Card row views from step 570, kept in the same order as mCardList;
	 * openOnlinePay2BeforeStepListener replaces the list before the screen is rebuilt.
	 */
	private List<View> mviews = new ArrayList<View>();
	
	// 验证码图片
	private ImageView secodeTab = null;
	/**
	 * 返回登录界面
	 */
	// 返回选择支付方式页面
	public View.OnClickListener goBackOnlinePayFirst = new View.OnClickListener() {

		// payTypes is set only by the three-argument creatView, so that builder must have run;
		// otherwise its length is read on null.
		@Override
		public void onClick(View v) {
			// This redraws the dialog as the pay-type page, with the pay types the order allows.
			creatView(mAct, INIT_PAGE, payTypes);
		}
	};
	/**
	 * 去支付，不登录。按钮的监听事件 跳转到商城
	 */
	// 未登录——退出
	public View.OnClickListener exitNoLogin = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Unlike the other listeners, this goes to the BusinessLoginControler singleton
			// directly rather than through mOb.
			BusinessLoginControler.getInstanse().goToBusinessClientPaying();

		}
	};
	

	// A-牛QPRO快捷支付信息
	//记录快捷支付信息
	private HashMap<String, Object> quickPayInfo = null;
	// A-牛QPRO确认信息
	private String saveMessage = null;
	/**
	 * 网上银行登录事件
	 */
	public View.OnClickListener loginNormalClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Checks run in field order and stop at the first problem: empty card, empty phone
			// digits, empty captcha, then a captcha shorter than four characters. For example a
			// filled card, phone "12" and captcha "ab1" stops at the captcha length message; the
			// phone digits are judged only later by the regex rules.
			ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
			String bean1Value = ed_login_card.getText().toString();
			String bean2Value = ed_card_phoneno.getText().toString();
			String bean3Value = card_code_et.getText().toString();
			RegexpBean bean2, bean3;
			
			if (bean1Value == null || bean1Value.trim().length() <= 0) {
				if (isQuickpay) {
					showDialog("请输入支付卡号/支付卡别名",mAct);
				} else {
					showDialog("请输入银行卡号",mAct);
				}
				return;
			}
			if (bean2Value == null || bean2Value.trim().length() <= 0) {
				showDialog("请输入手机号码后四位",mAct);
				return;
			}
			if (bean3Value == null || bean3Value.trim().length() <= 0) {
				showDialog("请输入图形验证码",mAct);
				return;
			}else {
				if(bean3Value.trim().length()<4){
					showDialog("图形验证码只能由4位数字或字母组成",mAct);
					return;
				}
			}
			
			RegexpBean bean1;
			// Quick-pay login accepts a card number or its alias under the lx_nickname_or_card
			// rule, while the plain card page uses zxf_sixteen_number.
			if (isQuickpay) {
				bean1 = new RegexpBean("支付卡号/支付卡别名", bean1Value, "lx_nickname_or_card");
			} else {
				bean1 = new RegexpBean("银行卡号", bean1Value, "zxf_sixteen_number");
			}

			bean2 = new RegexpBean("手机号后四位", bean2Value, "zxf_four_number");
			bean3 = new RegexpBean("图形验证码", bean3Value, "zxf_four_word_or_number");
			regexps.add(bean1);
			regexps.add(bean2);
			regexps.add(bean3);
			// The request is built only when the observer accepts all three values; otherwise
			// nothing is sent.
			boolean result = mOb.regexpDateAndAlert(regexps);
			if(result){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cardNo", bean1Value);
				map.put("mobileL4",bean2Value);
				map.put("validationChar", bean3Value);
				HashMap<String, String> map2 = new HashMap<String,String>();
				// A visible custom box means the first remark entry (id 999) is selected, so the
				// typed text is saved under 999; otherwise the spinner's id and text are saved.
				// edit_memor stays null on pages that never ran memoryInforProcess, leaving
				// DataCenter remarks as they were.
				if (edit_memor != null) {
					if (edit_memor.getVisibility() == View.VISIBLE) {
						remark_str = edit_memor.getText().toString();
						map2.put("remarkId","999");
						map2.put("remark", edit_memor.getText().toString());
						DataCenter.getInstance().setRemarks(map2);
					}else {
						map2.put("remarkId",remarkId_str);
						map2.put("remark", remark_str);
						DataCenter.getInstance().setRemarks(map2);
					}
				}
				// Sends the card number, last four phone digits and captcha text under the keys
				// cardNo, mobileL4 and validationChar.
				mOb.responseOnclick(LOGIN_NORMAL_LOGIN,map);
			}
		}
	};
	/** 记事 */
	private TextView tv_remark;
	/** 记事备注 */
	private EditText edit_memor;
	/**
	 * 记事备注Spinner
	 */
	private Spinner spinner_memor;
	// 登录密码是否已成功写入请求参数
	/** 输入的银行卡密码或CVV2是否校验成功 */
	// 交易码校验结果
	private boolean passwordChecked = false;
	/**
	 * 电话银行登录事件
	 */
	public View.OnClickListener logintelClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Reads ed_login_name, ed_password and imagecode_edit_text as last assigned, which are
			// the widgets of page 553 or of the user-name view on page 554.
			String name = ed_login_name.getText().toString().trim();
			String password = ed_password.getText().toString().trim();
			String validation = imagecode_edit_text.getText().toString().trim();

			if (name.equals("") || name == null) {
				showDialog("请输入网银用户名",mAct);
				return;
			}
			if (password.equals("") || password == null) {
				showDialog("请输入网银登录密码",mAct);
				return;
			}
			// The captcha is required only while its row is visible; the builders hide it and
			// setImgValidationVisible shows it. With the row hidden an empty captcha passes and
			// validationChar is left out of the map.
			if (imgValidation_llyt == null || imgValidation_llyt.getVisibility() == View.GONE) {
			} else {
				if (validation.equals("") || validation == null) {
					showDialog("请输入图形验证码",mAct);
					return;
				}else {
					if(validation.length()<4){
						showDialog("图形验证码只能由4位数字或字母组成",mAct);
						return;
					}
				}
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("loginName", ed_login_name.getText().toString());
			map.put("segment", "1");
			ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
			RegexpBean bean1, bean2;
			bean1 = new RegexpBean("网银用户名", name, "zxf_username");
			bean2 = new RegexpBean("图形验证码", imagecode_edit_text.getText().toString(),
					"zxf_four_word_or_number");
			regexps.add(bean1);
			if (imgValidation_llyt == null || imgValidation_llyt.getVisibility() == View.GONE) {
			} else {
				regexps.add(bean2);
				map.put("validationChar", imagecode_edit_text.getText().toString());
			}

			boolean result = mOb.regexpDateAndAlert(regexps);
			if(result){
				
				// This local shadows the static isChecked and reads the remember-name box; on page
				// 554 the box sits in the added user-name view, which is inside m_View, so the
				// lookup still finds it.
				boolean	isChecked = ((CheckBox) m_View.findViewById(R.id.checkBox1))
				.isChecked();
				
				// Ticked stores the typed name under the key for the current page and unticked
				// stores an empty string, which makes the builder leave the box unticked next
				// time; page 555 stores nothing.
				if(isChecked){
					if(mFlag == PROTOCAL_PAY_LOGIN_PAGE){
						sharedPreferences.edit().putString("PROTOCAL_PAY_LOGIN_PAGE", ed_login_name.getText().toString()).commit();
					}else if(mFlag == NET_CARD_LOGIN_PAGE){				
						sharedPreferences.edit().putString("NET_CARD_LOGIN_PAGE", ed_login_name.getText().toString()).commit();


					}
					
				}else{					
					if(mFlag == PROTOCAL_PAY_LOGIN_PAGE){
						sharedPreferences.edit().putString("PROTOCAL_PAY_LOGIN_PAGE", "").commit();
					}else if(mFlag == NET_CARD_LOGIN_PAGE){
						sharedPreferences.edit().putString("NET_CARD_LOGIN_PAGE", "").commit();

					} 
						
					
				}
				
				
				// The password goes into the map under "password" only through setPassworldValues,
				// and its result decides whether the remark step and request 558 happen.
				passwordChecked = setPassworldValues(mAct, ed_password, map,
				"password");
				if (passwordChecked) {
					HashMap<String, String> map2 = new HashMap<String,String>();

					if (edit_memor != null) {
						if (edit_memor.getVisibility() == View.VISIBLE) {
							remark_str = edit_memor.getText().toString();
							map2.put("remarkId","999");
							map2.put("remark", edit_memor.getText().toString());
							DataCenter.getInstance().setRemarks(map2);
						}else {
							map2.put("remarkId",remarkId_str);
							map2.put("remark", remark_str);
							DataCenter.getInstance().setRemarks(map2);
						}
						
					}
					mOb.responseOnclick(LOGIN_USERNAME_LOGIN, map);
				}
			}
		}
	};
	
	/**
	 * These views are static, so every instance shares them. creatViewForNomalUse_Confirm must
	 * assign them before showAmortization or showInstallmentsTrail runs, or those static methods
	 * throw NullPointerException.
	 * creatViewForFirstUse_two and creatView (flag 571) assign them as well.
	 */
	private static LinearLayout ll_qucikpay_amortizations;//快捷支付分期付款
	private static LinearLayout ll_amortization;//分期付款布局
	private static LinearLayout ll_online_pay_amortization;//电商分期付款
	/**
	 * 电话银行登录
	 */
	public View.OnClickListener teleClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			arg0.setBackgroundResource(R.drawable.login_title_btn_left);
			((Button) arg0).setTextColor(Color.WHITE);
			if (login_normal_btn != null) {
				login_normal_btn
						.setBackgroundResource(R.drawable.login_title_btn_right_down);
				login_normal_btn.setTextColor(Color.BLACK);
			}
			// The 554 builder adds the card-number view first and the user-name view second, so
			// child 0 is the card login and child 1 the user-name login; this listener shows the
			// user-name login.
			ViewGroup contentView = (ViewGroup) m_View.findViewById(R.id.dialong_pad_main_ll_content);
			contentView.getChildAt(0).setVisibility(View.GONE);
			contentView.getChildAt(1).setVisibility(View.VISIBLE);
		}

	};
	
	
	/**
	 * 网上银行登录
	 */
	public View.OnClickListener normalClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			arg0.setBackgroundResource(R.drawable.login_title_btn_right);
			((Button) arg0).setTextColor(Color.WHITE);
			if (login_tele_btn != null) {
				login_tele_btn
						.setBackgroundResource(R.drawable.login_title_btn_left_down);
				login_tele_btn.setTextColor(Color.BLACK);
			}
			// The reverse of teleClick: child 0, the card-number login, becomes visible and the
			// user-name login is hidden.
			ViewGroup contentView = (ViewGroup) m_View.findViewById(R.id.dialong_pad_main_ll_content);
			contentView.getChildAt(0).setVisibility(View.VISIBLE);
			contentView.getChildAt(1).setVisibility(View.GONE);
		}

	};
	
	/**
	 * 快捷支付关闭事件
	 */
	public View.OnClickListener quickpay_success_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// These three texts are cleared before request 596 so a later flow on this instance
			// starts without them.
			etCustomerSetHigh = "";
			loginHint = "";
			leaveMsgStr = "";

			mOb.responseOnclick(GOTOBUSINESSCLIENT_NOW, null);
		}
	};
	/** 关闭 */
	// 取消返回商户
	public View.OnClickListener closeClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Quick pay mode is reset here so the next login page uses the plain card-number
			// prompt and rule.
			// The quick-pay flag is cleared before event 595 is sent, so whatever handles it sees
			// the flow as ended.
			// Clears the quick-pay state before asking the controller to close, so the next
			// session does not start in quick-pay mode.
			// Closing resets the shared quick-pay flag before the observer handles the close.
			isQuickpay = false;
			mOb.responseOnclick(EPAYLOGOUT, null);
		}
	};

	public DialogInterface.OnClickListener closePay = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Passed to showDialogSureAndClose when step 571 finds no usable account; confirming
			// that dialog sends request 403 with no data.
			mOb.responseOnclick(403, null);
		}
	};
	/**
	 * A-牛N网网上支付商城登陆事件
	 */
	// 选择支付页面——网银支付
	public View.OnClickListener netCardPayClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The pay-type buttons only report which one was pressed; request 550, like 551 and
			// 552, carries no data.
			mOb.responseOnclick(NET_CARD_PAY_CLICK, null);
		}
	};
	/**
	 * A-牛NPRO网上支付商城登陆事件
	 *
	 */
	public View.OnClickListener protocolPayClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			mOb.responseOnclick(PROTOCAL_PAY_CLICK, null);
		}
	};
	/**
	 * A-牛NFAST快捷支付商城登陆事件
	 */
	// 选择支付页面——快捷支付
	public View.OnClickListener quickPayClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			mOb.responseOnclick(QUICK_PAY_CLICK, null);
		}
	};

	public View.OnClickListener agreebackOnlineClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
				// Pops the view pushed by creatDialogForOnlineProtocol, so mFramViews must hold at
				// least one view; agreeing ticks the agreement box on the restored 570 screen.
				m_View = (View) mFramViews.remove(mFramViews.size() - 1);
				online_checkBox.setChecked(true);
				mOb.responseUIChange(m_View);
		
		}
	};


	public BusinessLoginView(ControlerObserver ob) {
		// Every request and screen change goes through this observer, so it must be set before any
		// listener fires.
		mOb = ob;
	}

/*
 * Fields and click listeners for the business login screens: card selection,
 * open-account steps, protocol agreement screens, phone code requests and the
 * net-pay step buttons.
 */
	public View.OnClickListener disagreebackOnlineClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			m_View = mFramViews.remove(mFramViews.size() - 1);
			online_checkBox.setChecked(false);
			mOb.responseUIChange(m_View);

		}
	};

	public View.OnClickListener backClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Pops the last saved view without changing any checkbox; it is the close button of
			// both protocol text pages.
			m_View = mFramViews.remove(mFramViews.size() - 1);
			mOb.responseUIChange(m_View);

		}
	};

	public View.OnClickListener agreebackClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The restored view is quick-pay step one, whose agreement box carries this id;
			// disagreebackClick below unticks the same box.
			m_View = mFramViews.remove(mFramViews.size() - 1);
			((CheckBox) m_View.findViewById(R.id.protocolmessage_check_val))
					.setChecked(true);
			mOb.responseUIChange(m_View);

		}
	};

	public View.OnClickListener disagreebackClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			m_View = mFramViews.remove(mFramViews.size() - 1);
			((CheckBox) m_View.findViewById(R.id.protocolmessage_check_val))
					.setChecked(false);
			mOb.responseUIChange(m_View);

		}
	};
	// 控件list
	//view集合（第一步生成view加入到集合，第二步生成view加入集合，实现上一步功能）
	private ArrayList<View> viewList = null;
	/**
	 * Mobile number from the quick-pay login map, kept so getPhoneNumberForCode can return it
	 * through getPhoneNumber.
	 */
	private String phoneNumberForGetCode = null; 

	// 短信有效时间
	private int time = 60; //s
	/**
	 * Built with "" + value in initOrderInfo, so a missing PlanNumber becomes the text "null";
	 * that is why checks compare with "null" as well as testing for emptiness.
	 */
	private String planNumber = "";

	/**
	 * Limits from step 581: bank daily and single limits and the customer's own daily limit, shown
	 * through getMoney and compared during the 581 confirm.
	 */
	private String bankDailyQuotaStr = "";
	private String bankSigleQuotaStr = "";
	private String customerDailyQuotaStr = "";

	Map<String, Object> mpOrderInfo = null;

	private String nickName = "";
	private String cardInfo = "";

	private String firstLeaveMsgStr = "";
	private boolean isOpenSuccess = false;
	/**
	 * Stays true until the 571 spinner selects an account other than the prompt row, and
	 * nextStepNetPayClickOne refuses to continue while it is true.
	 */
	boolean isChoiceAccoutOnline = true;

	String accout_payAmout = "";

	private View.OnClickListener openOnlinePay1StepListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checkbox row i is matched to mCardList entry i, so mviews and mCardList must have
			// been filled in the same order by step 570.
			mCardScrollChecked = new ArrayList<CardBiz>();
			mCardScrollChecked.clear();
			for (int i = 0; i < mCardList.size(); i++) {
				CheckBox check = (CheckBox) mviews.get(i).findViewById(
						R.id.cb_cardopen);

				if (check.isChecked()) {
					mCardScrollChecked.add(mCardList.get(i));

				}
			}
			// Example: with three cards and the first and third ticked, two maps are built; with
			// none ticked the choose-card message is shown and no request is sent.
			openAndPayCardInfo = new ArrayList<Map<String, Object>>();
			int length = mCardScrollChecked.size();
			if (length >= 1) {
				for (int i = 0; i < length; i++) {
					CardBiz card = mCardScrollChecked.get(i);
					Map<String, Object> cardMap = new HashMap<String, Object>();
					cardMap.put("accountNumber",
							card.getmCardNumber());
					cardMap.put("accountType", card.getmAaccountType());
					cardMap.put("nickname", card.getmNickName());
					cardMap.put("cardDescriptionCode",
							card.getmCardDescriptionCode());
					cardMap.put("accountId", card.getmAccountId());
					openAndPayCardInfo.add(cardMap);
				}
				// Agreement is checked after the maps are built, so openAndPayCardInfo is already
				// replaced even when this alert stops the flow.
				if (!online_checkBox.isChecked()) {
					showDialog("请仔细阅读协议并勾选同意协议", mAct);
				} else {
					mOb.responseOnclick(570, null);
				}

			} else {

				showDialog("请选择需开通支付功能的银行卡", mAct);

			}

		}

	};

	private View.OnClickListener openTheServerContent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows the online-pay agreement text, pushing the 570 screen so the agree and
			// disagree buttons can return to it.
			creatDialogForOnlineProtocol(DataCenter.getInstance().getAct());
		}
	};

	private View.OnClickListener openTheServerContentForProtocol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The SMS code typed on the 574 screen is saved before that view is replaced;
			// modifyConfirm exists only after a quick-signing build, hence the null check.
			if (modifyConfirm != null)
				phoneTranCode = modifyConfirm.getText().toString();

			View view = m_View;
			if (mFramViews == null) {
				mFramViews = new ArrayList<View>();
			}
			// The current screen is pushed so protocolIsAgree or the no-agree listener can pop it;
			// both expect this push to have happened.
			mFramViews.add(view);
			m_View = LayoutInflater.from(mAct).inflate(
					R.layout.dia_onlinepay_server, null);

			((TextView) m_View.findViewById(R.id.title_pro_servce))
					.setText("中国银行协议支付服务");
			((TextView) m_View.findViewById(R.id.server_content))
					.setText(R.string.protocol_content);
			((TextView) m_View.findViewById(R.id.jia_name)).setText(jiaName);
			m_View.findViewById(R.id.btn_onlinepay_noagree)
					.setOnClickListener(openOnlinePay2BeforeStepListener_NoAgree);

			m_View.findViewById(R.id.btn_onlinepay_agree)
					.setOnClickListener(protocolIsAgree);
			m_View.findViewById(R.id.login_close).setOnClickListener(closeClick);
			mOb.responseUIChange(m_View);

		}
	};

	private View.OnClickListener openOnlinePay4CompleteStepListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the limit field still held from the 581 screen, so that screen must have been
			// built in this session.
			customerDailyQuotaStr = customerDailyQuota.getText().toString();
			mOb.responseOnclick(583,
					openAndPayCardInfo);
		}

	};

	private View.OnClickListener openOnlinePay3ComfirmStepListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Account ids are sent as strings, and loginHint carries the reserved message gathered
			// on the 581 screen.
			List<String> accountIds = new ArrayList<String>();
			for (int i = 0; i < mCardScrollChecked.size(); i++) {
				accountIds.add(""+ mCardScrollChecked.get(i).getmAccountId());
			}
			Map<String, Object> openAndPayReturn = new HashMap<String, Object>();
			openAndPayReturn.put("checkedAccts",accountIds);
			openAndPayReturn.put("quota",""+ customerDailyQuotaStr);
			openAndPayReturn.put("loginHint",leaveMsgStr);
			// initialPhoneOrActiveMsg returns true when a check failed; on success it has added
			// the Otp or Smc values to the map.
			if(!initialPhoneOrActiveMsg(openAndPayReturn)){
			mOb.responseOnclick(
					582,
					openAndPayReturn);
			}
		}

	};

	private View.OnClickListener openOnlinePay2ComfirmStepListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ArrayList<RegexpBean> reps = new ArrayList<RegexpBean>();
			LinearLayout leaveMsgLayout = (LinearLayout) m_View
					.findViewById(R.id.layout_no_loginHint);
			// The reserved message is required only while its entry row is visible, which
			// initialSetQuota decides from the stored login hint.
			if (leaveMsgLayout.getVisibility() == View.VISIBLE) {
				leaveMsgStr = leaveMag.getText().toString();
				if (leaveMsgStr == null || leaveMsgStr.trim().equals("")) {
					showDialog("请输入预留信息",
							mAct);
					return;
				}
				RegexpBean re1 = new RegexpBean("", leaveMsgStr, "zxf_special_char");
				reps.add(re1);
			}
			customerDailyQuotaStr = customerDailyQuota.getText()
					.toString();
			// The limit must be present, pass the LimitAmount rule and not exceed the bank daily
			// limit. Example: bank daily "50000" and entry "60000" gives the over-limit alert and
			// clears the field; "20000" sends request 581 with that text.
			if (customerDailyQuotaStr != null
					&& !customerDailyQuotaStr.trim().equals("")
					) {
				RegexpBean re6 = new RegexpBean("自设每日最高限额",
						customerDailyQuotaStr, "LimitAmount");
				reps.add(re6);

				boolean isSuccess = mOb.regexpDateAndAlert(reps);
				if (isSuccess) {
					if (Double.valueOf(customerDailyQuotaStr) > Double
							.valueOf(bankDailyQuotaStr)) {
						showDialog("自设每日累计限额超过可设置的最高限额",
								mAct);
						customerDailyQuota.setText("");
						return;
					} else {
						mOb.responseOnclick(581,
								customerDailyQuotaStr);
					}
				}

			} else {
				showDialog("请输入自设每日累计限额",
						mAct);
			}

		}

	};
	private View.OnClickListener openOnlinePay2BeforeStepListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both lists are replaced together so that request 585 fills them again with rows and
			// cards in matching order.
			// Card views and the card list are rebuilt when the earlier screen is shown again, so
			// they are reset here to avoid registering the same cards twice.
			mviews = new ArrayList<View>();
			mCardList = new ArrayList<CardBiz>();
			mOb.responseOnclick(585, null);
		}

	};


	private View.OnClickListener openOnlinePay2BeforeStepListener_NoAgree = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clears the static flag so a later rebuild of the 574 screen starts unticked, then
			// restores the screen saved by openTheServerContentForProtocol.
			isChecked = false;
			m_View = mFramViews.remove(mFramViews.size() - 1);

			protocol_checkBox.setChecked(isChecked);
			mOb.responseUIChange(m_View);

		}
	};

	private View.OnClickListener openOnlinePay3BeforeStepListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back from the 582 screen sends 586 with no data.
			mOb.responseOnclick(586, null);
		}
	};

	private View.OnClickListener onlinepayopenCardOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping a card row ticks its box; a second tap does not untick it, because the box
			// is only set to true here.
			for (int i = 0; i < mCardList.size(); i++) {
				if (mviews.get(i).getId() == v.getId()) {
					CheckBox check = (CheckBox) mviews.get(i).findViewById(
							R.id.cb_cardopen);
					check.setChecked(true);
				}
			}
		}
	};


	// 获取手机验证码
	public View.OnClickListener getPhoneToModifyProtocol = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			// The countdown is reset to 60 before each code request, so a repeated request
			// restarts the timer rather than resuming it.
			// The countdown restarts at 60 on every request, whether or not a previous one was
			// still running.
			time = 60;
			mOb.responseOnclick(592,
					etCustomerSetHigh);
			count();
		}
	};

	// 获取短信验证码
	public View.OnClickListener getPhoneConFirmmessageToProtocopay = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			time = 60;
			// Used on the 574 quick-signing screen; count is called without a button, so the
			// countdown runs on btn_phone_confirm.
			mOb.responseOnclick(
					577, null);
			count();
		}
	};

	public View.OnClickListener getPhoneConFirmmessage = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// Bound by showOtpOrSmc; the empty map means the request carries no extra values, and
			// the countdown again runs on btn_phone_confirm.
			Map<String, String> map = new HashMap<String, String>();

			time = 60;
			mOb.responseOnclick(578, map);
			count();
		}
	};
	private String timeStr = "";

	public View.OnClickListener nextStepNetPayClickOne = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The account choice is checked first, then instalment: position 0 of the period
			// spinner counts as no choice. Example: box shown and ticked with position 0 gives the
			// period error; position 2 stores that period and the collection method and marks
			// cardPlanPayFlag "0".
			if (isChoiceAccoutOnline) {
				showDialog("请选择支付帐号", mAct);
				return;
			}

			if (cb_amortization.isShown() && cb_amortization.isChecked()) {
				if (spinner_periods_amortizations.getSelectedItemPosition() == 0) {// period期数
					showDialog(
							mAct.getString(R.string.quickpay_pay_fq_error),
							mAct);
					return;
				} else {
					DataCenter.getInstance().cardPlanPayFlag = "0";
					String period = spinner_periods_amortizations
							.getSelectedItem().toString();// period期数
					DataCenter.getInstance().setNumberOfPeriods(period);

					String wayPeriod = spinner_CollectWay_amortizations
							.getText().toString();// 分期方式
					DataCenter.getInstance().setWayOfPeriods(wayPeriod);

				}
			} else {
				// Any payment without a ticked, visible instalment box is marked "1", which step
				// 572 and the result screens read to leave plan details out.
				DataCenter.getInstance().cardPlanPayFlag = "1";
				
			}
			// Request 571 carries nothing; the chosen account and plan values travel through
			// DataCenter.
			mOb.responseOnclick(571, null);

		}
	};

	public View.OnClickListener beforeStepNetPayClickOne = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			HashMap<String, Object> isActorOne = new HashMap<String, Object>();
			// The same request 572 serves both directions; the "oneORtwo" value, 580 here and 579
			// on the complete button, tells which step is meant.
			// Tells the previous-step handler that it is returning from the second screen,
			// identified by 580.
			isActorOne.put("oneORtwo", 580);
			mOb.responseOnclick(572, isActorOne);

		}
	};

	public View.OnClickListener nextStepNetPayClickTwoComplete = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			HashMap<String, Object> isActorTwo = new HashMap<String, Object>();
			// The complete request is sent only after the dynamic code and SMS checks pass.
			if(!initialPhoneOrActiveMsg(isActorTwo)){
				isActorTwo.put("oneORtwo", 579);
				mOb.responseOnclick(572, isActorTwo);
			}

		}
	};

	
	public View.OnClickListener nextStepProtocolPayListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// For active signing (777) only the dynamic code or SMS is checked; for quick signing
			// (888) a debit card (119) needs the ATM password and any other card needs the CVV2
			// and expiry; any other flag sends the empty map.
			final HashMap<String, Object> date = new HashMap<String, Object>();
			ArrayList<RegexpBean> lists = new ArrayList<RegexpBean>();
			// 主动签约
			if (mProtocolFlag == 777) {
				final boolean result = initialPhoneOrActiveMsg(date);
				if (result) {
					return;
				}
			} 
			// 快捷签约
			else if (mProtocolFlag == 888) {
				date.put("newDayQuota", customerSetQuotaStr);
				String cardtype = cardType;
				if ("119".equals(cardtype)) {// 参与快捷支付绑定的是借记卡
					// An empty ATM password stops here, before setPassworldValues runs.
					if (protocolPwdLay_value.getText().length() < 1) {
						BusinessLoginView.showDialog("请输入银行卡取款密码（6位数字）", mAct);
						return;
					}
					passwordChecked = setPassworldValues(mAct, protocolPwdLay_value, date,
							"atmPassword");
					if (!passwordChecked) {
						return;
					}
				} else {// 参与快捷支付绑定的是信用卡
					if (protocolcv2NOLay_value.getText().length() < 1) {
						showDialog("请输入信用卡签名栏末三位数字", mAct);
						return;
					}
					passwordChecked = setPassworldValues(mAct, protocolcv2NOLay_value, date,
							"cvv2Value");
					if (!passwordChecked) {
						return;
					}
					// Expiry is month then year as typed, so "08" and "27" give "0827"; each part
					// is tested for emptiness after joining, so the joined value is only used once
					// both parts exist.
					String data = ((EditText)m_View.findViewById(R.id.mounth)).getText().toString()+((EditText)m_View.findViewById(R.id.year)).getText().toString();
					if(((EditText)m_View.findViewById(R.id.mounth)).getText().length()<1){
						BusinessLoginView.showDialog("请输入信用卡有效期月份",mAct);
						return ;
					}
					if(((EditText)m_View.findViewById(R.id.year)).getText().length()<1){
						BusinessLoginView.showDialog("请输入信用卡有效期年份",mAct);
						return ;
					}
					RegexpBean reb = new RegexpBean("",data,"zxf_cardexpire_date");
					lists.add(reb);
					boolean result = mOb.regexpDateAndAlert(lists);
					if(!result){
						return ;
					}
					// After the expiry rule, the month must be 1 to 12: "13" and "00" both clear
					// the month field and stop.
					int mounhData = Integer.parseInt(((EditText)m_View.findViewById(R.id.mounth)).getText().toString());
					if(mounhData>12){
						BusinessLoginView.showDialog("信用卡有效期格式有误",mAct);
						((EditText)m_View.findViewById(R.id.mounth)).setText("");
						return ;
					}
					if(mounhData==0){
						BusinessLoginView.showDialog("信用卡有效期格式有误",mAct);
						((EditText)m_View.findViewById(R.id.mounth)).setText("");
						return ;
					}
					date.put("cardExpireDate", data);
				}
				// For a debit card the list is still empty here, so this call has no card rule to
				// apply.
				final boolean result = mOb.regexpDateAndAlert(lists);
				if (!result) {
					return;
				}
			}
			// The map sent holds newDayQuota with the password or CVV2 value and cardExpireDate
			// for quick signing, or the Otp and Smc values for active signing.
			mOb.responseOnclick(575, date);
		}
	};

	public View.OnClickListener protocolNextStepListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The quota string is saved before validation, so protocolInfo on later screens shows
			// what was typed here.
			customerSetQuotaStr = customerDayQuota_et.getText().toString();
			if (customerDayQuota_et.getText().length() < 1) {
				BusinessLoginView.showDialog("请输入自设每日累计限额", mAct);
				return;
			} else {
				ArrayList<RegexpBean> regexpList = new ArrayList<RegexpBean>();
				RegexpBean reb = new RegexpBean("自设每日最高限额",
						customerSetQuotaStr, "LimitAmount");
				regexpList.add(reb);
				final boolean result = mOb.regexpDateAndAlert(regexpList);
				if (result) {
					// bankDialyQuota2 comes from the 574 builder's account map. Example: bank
					// daily "10000" and entry "20000" clears the field; "5000" continues to the
					// signing checks.
					if (Double.valueOf(customerSetQuotaStr) > Double
							.valueOf(bankDialyQuota2)) {
						BusinessLoginView.showDialog("自设每日累计限额超过可设置的最高限额", mAct);
						customerDayQuota_et.setText("");
					}else if (mProtocolFlag == 888) {
						phoneTranCode = modifyConfirm.getText().toString();
						if(modifyConfirm.getText().length()<1){
							BusinessLoginView.showDialog("请输入短信中的手机交易码", mAct);
						}else if(!protocol_checkBox.isChecked()){
							BusinessLoginView.showDialog("请仔细阅读协议并勾选同意协议", mAct);
						}else{
							// The quota bean is still in the list, so this second call checks the
							// quota again along with the SMS code.
							RegexpBean reb2 = new RegexpBean("", modifyConfirm.getText().toString(), "zxf_fix_number");
							regexpList.add(reb2);
							boolean result2 = mOb.regexpDateAndAlert(regexpList);
							if(result2){
								Map<String, Object> biiResponseBody = new HashMap<String, Object>();
								biiResponseBody.put("customerSetQuotaStr", customerSetQuotaStr); // 自设每日累积限额
								biiResponseBody.put("qotpMobileCode", modifyConfirm.getText().toString());		//手机交易码
								mOb.responseOnclick(574,biiResponseBody);
							}
						}
						
					} else if(isChoiceAccout){
						BusinessLoginView.showDialog("请选择需签约的银行卡账户",mAct);
					}else if(!protocol_checkBox.isChecked()){
						BusinessLoginView.showDialog("请仔细阅读协议并勾选同意协议", mAct);
					}else {
						// Active signing sends just the quota string, while quick signing sends a
						// map with the quota and the SMS code.
						mOb.responseOnclick(574, customerSetQuotaStr);
					}
				}
			}
		}
	};
	public View.OnClickListener protocolIsAgree = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			//用户勾选协议关系
			isChecked = true;
			// Pops the 574 screen saved before the protocol text was shown, so the box being
			// ticked is on that restored screen.
			m_View = (View) mFramViews.remove(mFramViews.size()-1);
			protocol_checkBox.setChecked(true);
			mOb.responseUIChange(m_View);
		}
	};
	// 上一步：恢复缓存的签约页面
	public View.OnClickListener protocolBeforeStepListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			isChecked = true;
			// Sets the static agreement flag and shows cacheView as it was left; nothing is
			// rebuilt, so this needs a prior 574 build.
			mOb.responseUIChange(cacheView);
			
		}
	};
	/**
	 * The account map given to the 574 builder; the 575 quick-signing branch reads cardType from
	 * it.
	 */
	private Map<String, Object> commonLoginInfo = null;

	/**
	 * 修改协议信息01的点击事件
	 */
	private View.OnClickListener modifyProtocol01 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// tvhighcostperday comes from the 588 builder. Example: bank daily "20000" and entry
			// "30000" shows the over-limit alert, while "8000" becomes etCustomerSetHigh and
			// request 588 carries it with both bank limits.
			String custSetStr = et_paymentsethighcost_sethighcost.getText().toString();
			if (et_paymentsethighcost_sethighcost.getText().length() < 1) {
				BusinessLoginView.showDialog("请输入每日累计限额", mAct);
			} else {
				ArrayList<RegexpBean> lists = new ArrayList<RegexpBean>();
				RegexpBean reb = new RegexpBean("自设每日最高限额", custSetStr, "LimitAmount");
				lists.add(reb);
				boolean result = mOb.regexpDateAndAlert(lists);
				if (result) {
					if (Double.valueOf(custSetStr) > Double.valueOf(tvhighcostperday)) {
						BusinessLoginView.showDialog("自设每日累计限额超过可设置的最高限额", mAct);
					} else if (!Utils.isObjectEmpty(custSetStr)) {
						etCustomerSetHigh = custSetStr;
						Map<String, String> data = new HashMap<String, String>();
						data.put("customerDayQuota", etCustomerSetHigh);
						data.put("bankSingleQuota", tvhighcostpertime);
						data.put("bankDailyQuota", tvhighcostperday);
						mOb.responseOnclick(588, data);
					}
				}
			}
		}
	};
	/**
	 * 修改协议信息01的上一步点击事件
	 */
	private View.OnClickListener modifyProtocolBeforeStep = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back from the 589 screen; request 591 carries no data.
			mOb.responseOnclick(591, null);
		}
	};
	
	/**
	 * 修改协议信息02的下一步点击事件
	 */
	private View.OnClickListener modifyProtocol02NextStep = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final HashMap<String, Object> date = new HashMap<String, Object>();
			// Screen 589's SMS field for quick signing is a plain EditText, read directly here
			// rather than through a SipBox.
			EditText et_phone_confirm_nocfca = (EditText) m_View.findViewById(R.id.et_phone_confirm_nocfca);
			
			ArrayList<RegexpBean> lists = new ArrayList<RegexpBean>();
			// 主动签约
			if (mProtocolFlag == 777) {
				// Active signing sends the three limit values and the dynamic code or SMS values;
				// quick signing runs card checks like nextStepProtocolPayListener, with the SMS
				// code added as qotpMobileCode.
				date.put("customerDayQuota", etCustomerSetHigh); // 用户自设每日累计限额
				date.put("bankDailyQuota", tvhighcostperday); // 系统可设置的每日累计限额
				date.put("bankSingleQuota", tvhighcostpertime); // 系统可设置的单笔限额
				final boolean result = initialPhoneOrActiveMsg(date);
				if (result) {
					return;
				}
			} 
			// 快捷签约
			else if (mProtocolFlag == 888) {
				// For quick signing the SMS code is required first and is checked against the smc
				// rule together with the expiry rule.
				if (Utils.isObjectEmpty(et_phone_confirm_nocfca.getText().toString())) {
					BusinessLoginView.showDialog("请输入短信中的手机交易码", mAct);
					return;
				}
				date.put("newDayQuota", etCustomerSetHigh);
				String phoneNum = ((EditText) m_View.findViewById(R.id.et_phone_confirm_nocfca)).getText().toString(); // smc验证
				RegexpBean reb = new RegexpBean("", phoneNum, "smc");
				lists.add(reb);
				date.put("qotpMobileCode", phoneNum);	//手机交易码
				String cardtype = cardType;
				// 参与快捷支付绑定的是借记卡
				if ("119".equals(cardtype)) {
					if (protocolPwdLay_value.getText().length() < 1) {
						BusinessLoginView.showDialog("请输入银行卡取款密码（6位数字）", mAct);
						return;
					}
					//密码合法性校验
					passwordChecked = setPassworldValues(mAct, protocolPwdLay_value, date, "atmPassword");
					if (!passwordChecked) {
						return;
					}
				} 
				// 参与快捷支付绑定的是信用卡
				else {
					String data = ((EditText) m_View.findViewById(R.id.mounth)).getText().toString() + ((EditText) m_View.findViewById(R.id.year)).getText().toString();
					if (((EditText) m_View.findViewById(R.id.mounth)).getText().length() < 1) {
						BusinessLoginView.showDialog("请输入信用卡有效期月份", mAct);
						return;
					}
					if (((EditText) m_View.findViewById(R.id.year)).getText().length() < 1) {
						BusinessLoginView.showDialog("请输入信用卡有效期年份", mAct);
						return;
					}
					RegexpBean reb3 = new RegexpBean("", data, "zxf_cardexpire_date");
					lists.add(reb3);
					if(!mOb.regexpDateAndAlert(lists)){
						return ;
					}
					int mounhData = Integer.parseInt(((EditText) m_View.findViewById(R.id.mounth)).getText().toString());
					if (mounhData > 12) {
						BusinessLoginView.showDialog("信用卡有效期格式有误", mAct);
						((EditText) m_View.findViewById(R.id.mounth)).setText("");
						return;
					}
					if (mounhData == 0) {
						BusinessLoginView.showDialog("信用卡有效期格式有误", mAct);
						((EditText) m_View.findViewById(R.id.mounth)).setText("");
						return;
					}
					date.put("cardExpireDate", data);
					//校验cvv2密码
					passwordChecked = setPassworldValues(mAct, protocolcv2NOLay_value, date, "cvv2Value");
					if(!passwordChecked){
						return;
					}
				}
				//手机验证码判断
				RegexpBean reb2 = new RegexpBean("", et_phone_confirm_nocfca.getText().toString(), "smc");
				lists.add(reb2);
				if (!mOb.regexpDateAndAlert(lists)) {
					return;
				}
			}
			// Reached only when every check for the current flag passed; the map is sent with
			// request 589.
			mOb.responseOnclick(589, date);
		}
	};
	/**
	 * Account map of the 574 or 588 screen; for active signing the spinner listener writes the
	 * chosen account into this same map object, which 575 then reads.
	 */
	Map<String, Object> mpAccout = null;
	Map<String, Object> mapOrderInfo = null;
	/**
	 * This is the default order number, used until something else assigns a value.
	 * This value appears in every result message on screen 576.
	 * initOrderInfo and initOrderInfo02 overwrite it with the order number they read.
	 */
	String orderNumber = "12345";
	/**
	 * Card type read from the login map on the 575 or 589 quick-signing screen; the next-step
	 * listeners compare it with 119 to choose between the ATM password and the CVV2 checks.
	 */
	String cardType = "";
	String nickname = "";
	/**
	 * True while the 574 account spinner shows its prompt row; protocolNextStepListener refuses
	 * active signing until an account is chosen.
	 */
	boolean isChoiceAccout = true;
	/**
	 * These values are captured on the 574 and 575 screens and replayed by protocolInfo, so the
	 * 576 result shows the same merchant, limits and account as the confirmation.
	 */
	private String merchantName2 = "";
	private String merchantNo2 = "";
	private String accoutNumber2 = "";
	private String protocolDate2 = "";
	private String highSingle2 = "";
	private String bankDialyQuota2 = "";
	public View.OnClickListener goToBusinessClientClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Clears the quota and code entered earlier, so that returning to this flow starts
			// from empty values.
			// Quota and transaction code fields are cleared before leaving for the merchant
			// client, so a later session starts empty.
			// Pending quota and transaction code are cleared before leaving, so a later flow
			// does not reuse them.
			customerSetQuotaStr = "";	
			phoneTranCode = "";
			mOb.responseOnclick(596, null);
		}
	};

	public static void setIspay(boolean ispay) {
		// The value is static, so it applies to every instance until set again.
		BusinessLoginView.ispay = ispay;
	}

	public void setOpenSuccess(boolean isOpenSuccess) {
		// Once true, step 571 drops accounts whose type is excluded by the CanBpay flags and shows
		// a different message when none remain.
		this.isOpenSuccess = isOpenSuccess;
	}
	

	@Override
	public void creatView(Activity act, int flag) {
		// Flag 556 shows the pay-type page from the pre-login order; any other flag builds a login
		// page and records the flag in mFlag.
		LayoutInflater inflate = LayoutInflater.from(act);
		mAct = act;
		if (flag == 556) {// 选择支付方式页面
			m_View = inflate.inflate(R.layout.dia_pay_type, null);
			Map<String, Object> result = (Map<String, Object>) DataCenter.getInstance()
					.getmEpayOrderPreLogin();
			initOrderInfo(result, mAct);
		} else {
			// 读取保存的配置
			if (sharedPreferences == null) {
				// Preferences named "config" are opened once, on the first non-556 build, and hold
				// the remembered user names.
				sharedPreferences = ((Activity) act).getSharedPreferences(
						"config", 0);
			}
			mFlag = flag;
			switch (flag) {
			case 553:// 长城电子借记卡（网银支付）
				// Page 553: user-name login with captcha and password box, order details from the
				// received order, and the remark selector.
				m_View = getViewFormXML(act, R.layout.dia_onlinepay_login);
				Map<String, Object> result = (Map<String, Object>) DataCenter.getInstance()
						.getmEpayRecvOrder();
				m_View.findViewById(R.id.close_quit).setOnClickListener(
						goBackOnlinePayFirst);
				initOrderInfo(result, mAct);
				memoryInforProcess(act);
				imagecode_edit_text = (EditText) m_View
						.findViewById(R.id.imagecode_edit_text);
				img = (ImageView) m_View.findViewById(R.id.phoneusercode);
				text_cardusercode = (TextView) m_View.findViewById(R.id.text_cardusercode);
				// 登录button
				m_View.findViewById(R.id.login_button_tele).setOnClickListener(logintelClick);
				imgValidation_llyt = (LinearLayout) m_View.findViewById(R.id.imgValidation_llyt);
				// The captcha row starts hidden, so logintelClick skips the captcha until
				// setImgValidationVisible shows it.
				imgValidation_llyt.setVisibility(View.GONE);
				// Tapping the image hides it, shows the text label and requests a new image with
				// 565; setImg swaps them back once the image arrives.
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						text_cardusercode.setVisibility(View.VISIBLE);
						img.setVisibility(View.GONE);
						mOb.responseOnclick(
								565,
								null);
					}
				});
				// 客户号
				ed_login_name = (EditText) m_View
						.findViewById(R.id.ed_login_name);
				
				// A remembered name ticks the remember box and fills the field; an empty string
				// leaves the box as it was.
				String str1 = ((String) sharedPreferences.getString(
						"NET_CARD_LOGIN_PAGE", ""));
				
				// 点击自动登录“记住用户名”标记号码
				if(!"".equals(str1)){
					((CheckBox)m_View.findViewById(R.id.checkBox1)).setChecked(true);
				}
				ed_login_name.setText(str1);

				// The password box uses cipher type 0, the activity as its delegator (the cast
				// requires the activity to implement CFCASipDelegator), the rules from
				// setPassworddRules and the random key held in DataCenter.
				ed_password = (SipBox) m_View.findViewById(R.id.ed_password);
				ed_password.setCipherType(0);
				ed_password.setSipDelegator((CFCASipDelegator) mAct);
				setPassworddRules(ed_password);
				ed_password.setRandomKey_S(DataCenter.getInstance().getmRandomKey());
				break;
			case 555:// 长城系列信用卡（快捷支付）
				// Page 555: card-number login for quick pay; the remark row is hidden here and
				// shown again by memoryInforProcess when the order map exists.
				m_View = getViewFormXML(act, R.layout.dia_quickpay_login);
				Map<String, Object> quickResult = (Map<String, Object>) DataCenter.getInstance()
						.getmEpayRecvOrder();
				initOrderInfo(quickResult, mAct);
				m_View.findViewById(R.id.ll_memorandum).setVisibility(View.GONE);
				if (quickResult != null) {
					memoryInforProcess(act);
					// 商户订单号
					TextView text = (TextView) m_View
							.findViewById(R.id.protocolshopidnum);
					PopupWindowUtils.getInstance().setOnShowAllTextListener(act, text, m_View);
					text.setText((String) quickResult.get("OrderNo"));
					// 订单日期
					TextView text1 = (TextView) m_View
							.findViewById(R.id.protocoladatemes);
					text1.setText(getDate((String) quickResult.get("OrderTime")));
					// 商户名称
					TextView text2 = (TextView) m_View
							.findViewById(R.id.merchant_name);
					text2.setText((String) quickResult.get("MerchantName"));
					// 订单金额
					TextView text3 = (TextView) m_View
							.findViewById(R.id.order_amount);
					// Currency code "001" is written as "人民币", the getMoney amount and "元"; any
					// other code puts getCurCode after the amount. Both go through
					// formatCurCodeAndMoney.
					String curCode = quickResult.get("CurCode").toString();
					if("001".equals(curCode))
						text3.setText(formatCurCodeAndMoney("人民币" + getMoney(quickResult.get("OrderAmount").toString()) + "元"));
					
					else text3.setText(formatCurCodeAndMoney(getMoney(quickResult.get("OrderAmount").toString()) + getCurCode(curCode)));
					// 订单详情
					TextView text4 = (TextView) m_View
							.findViewById(R.id.goods_datial);
					text4.setText((String) quickResult.get("OrderNote"));
					
					// 信用卡分期支付
					Object PlanNumber = quickResult.get("PlanNumber");
					// A plan count shows the instalment row with that count; an empty or missing
					// one hides it.
					if (PlanNumber != null && !"".equals(PlanNumber)) {
						m_View.findViewById(R.id.fenqi_qishu_visibal)
								.setVisibility(View.VISIBLE);
						TextView text5 = (TextView) m_View
								.findViewById(R.id.fenqi_qishu);
						text5.setText(PlanNumber + "");

					} else {
						m_View.findViewById(R.id.fenqi_qishu_visibal)
								.setVisibility(View.GONE);
					}
				}
				// 获取验证码图片
				img = (ImageView) m_View.findViewById(R.id.cardusercode);
				text_cardusercode = (TextView) m_View.findViewById(R.id.text_cardusercode);
				ed_login_card = (EditText) m_View
						.findViewById(R.id.ed_login_card_qucik);
				ed_card_phoneno = (EditText) m_View
						.findViewById(R.id.ed_card_phoneno_quick);
				card_code_et = (EditText) m_View
						.findViewById(R.id.card_code_et_quick);
				TextView login_information = (TextView) m_View
						.findViewById(R.id.login_information_text);
				Map<String, Object> mpOrderNoLogin = (Map<String, Object>) DataCenter.getInstance()
						.getmEpayOrderPreLogin();
				// The limit text is built once: each card type whose Can value is "0" adds its
				// single limit, then the daily total follows. Example: only CanCpayQCC "0" gives
				// the opening sentence, that one limit clause and the daily total. A missing Can
				// key throws NullPointerException at equals.
				StringBuffer sb = new StringBuffer();
				String first = "您在该商户可用于支付的卡类型和单笔交易限额如下：";
				String money1 = "";
				String money2 = "";
				String money3 = "";
				if (mpOrderNoLogin.get("CanCpayDC").equals("0")) {
					money1 = "长城电子借记卡单笔限额"
							+ mpOrderNoLogin.get("CpayDCQuota")
							+ "元,";
				}
				if (mpOrderNoLogin.get("CanCpayQCC").equals("0")) {
					money2 = "长城系列信用卡单笔限额"
							+ mpOrderNoLogin.get("CpayQCCQuota")
							+ "元,";
				}
				if (mpOrderNoLogin.get("CanCpayCC").equals("0")) {
					money3 = "中银系列信用卡单笔限额"
							+ mpOrderNoLogin.get("CpayCCQuota")
							+ "元,";
				}
				String cardType = "您今日累计最多可支付"
						+ mpOrderNoLogin.get("CpayBankDayQuota")
						+ "元。";
				sb.append(first);
				sb.append(money1);
				sb.append(money2);
				sb.append(money3);
				sb.append(cardType);
				// The built text appears in a dialog only when the information label is tapped.
				login_information.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(sb.toString(), mAct);
					}
				});
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						text_cardusercode.setVisibility(View.VISIBLE);
						img.setVisibility(View.GONE);
						mOb.responseOnclick(
								565,
								null);
					}
				});
				// This static flag is set only here. closeClick resets it, and so does the controller
				// once the quick-pay login has succeeded.
				isQuickpay = true;

				break;
			case 554:// 手机银行(证件号)
				// Page 554: the layout depends on whether the pre-login map has an OrderNo key;
				// the loop below only tests for that key.
				Map<String, Object> mpOrderNoLogin02 = new HashMap<String, Object>();
				mpOrderNoLogin02 = (Map<String, Object>) DataCenter.getInstance()
					.getmApaySignPreLogin();
				if (mpOrderNoLogin02 != null) {
					String temp = null;
					Set<Entry<String, Object>> entrys = mpOrderNoLogin02.entrySet();
					Iterator<Entry<String, Object>> iterator = entrys.iterator();
					while (iterator.hasNext()) {
						Entry<String, Object> entry = iterator.next();
						String key = entry.getKey().toString();
						if ("OrderNo".equals(key)) {
							temp = key;
							break;
						}
					}
					// With an order number the order summary layout is used and filled by
					// initOrderInfo02; without one, or with no map, the padd layout shows the
					// business protocol section instead. Both exits use exitNoLogin.
					if (temp != null) {
						m_View = getViewFormXML(act, R.layout.dia_pay_login);
						m_View.findViewById(R.id.close_quit).setOnClickListener(exitNoLogin);
						initOrderInfo02(mpOrderNoLogin02);
					} else {
						m_View = getViewFormXML(act, R.layout.dia_padd_login);
						m_View.findViewById(R.id.business_protocol).setVisibility(View.VISIBLE);
						m_View.findViewById(R.id.login_close).setOnClickListener(exitNoLogin);
					}
				} else {
					m_View = getViewFormXML(act, R.layout.dia_padd_login);
					m_View.findViewById(R.id.business_protocol).setVisibility(View.VISIBLE);
					m_View.findViewById(R.id.login_close).setOnClickListener(exitNoLogin);
				}

				// The container is emptied and refilled with the card-number view (hidden) then
				// the user-name view, matching the child indexes teleClick and normalClick use.
				ViewGroup contentView = (ViewGroup) m_View.findViewById(R.id.dialong_pad_main_ll_content);
				contentView.removeAllViews();
				
				//增加手机银行类型切换按钮
				m_View.findViewById(R.id.login_tel_or_normal).setVisibility(View.VISIBLE);
				login_tele_btn = (Button)m_View.findViewById(R.id.login_tele);
				login_normal_btn = (Button)m_View.findViewById(R.id.login_normal);
				
				// The user-name tab starts drawn as selected, matching the user-name view being
				// the visible one.
				login_tele_btn.setBackgroundResource(R.drawable.login_title_btn_left);
				
				// 手机客户证件号
				View content = getViewFormXML(act, R.layout.dia_pad_login_phoneuser_business);
				// The shared login fields point at the user-name view's widgets and the card
				// fields below at the card view's, so each login listener reads its own view.
				ed_login_name = (EditText) content.findViewById(R.id.ed_login_name);
				
				img = (ImageView) content.findViewById(R.id.phoneusercode);
				text_cardusercode = (TextView) content.findViewById(R.id.text_cardusercode);
				imgValidation_llyt = (LinearLayout) content.findViewById(R.id.imgValidation_llyt);
				imgValidation_llyt.setVisibility(View.GONE);
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						text_cardusercode.setVisibility(View.VISIBLE);
						img.setVisibility(View.GONE);
						mOb.responseOnclick(
								565,
								null);
					}
				});
				// The user-name view uses the PROTOCAL_PAY_LOGIN_PAGE key, the key logintelClick
				// writes when mFlag is 554.
				String str = ((String) sharedPreferences.getString(
						"PROTOCAL_PAY_LOGIN_PAGE", ""));
				
				// 点击自动登录“记住用户名”标记号码
				if(!"".equals(str)){
					((CheckBox)content.findViewById(R.id.checkBox1)).setChecked(true);
				}
				ed_login_name.setText(str);

				ed_password = (SipBox) content.findViewById(R.id.ed_password);
				ed_password.setCipherType(0);
				ed_password.setSipDelegator((CFCASipDelegator) mAct);
				setPassworddRules(ed_password);
				ed_password.setRandomKey_S(DataCenter.getInstance().getmRandomKey());

				imagecode_edit_text = (EditText) content.findViewById(R.id.imagecode_edit_text);
				// 银行卡号登录
				View contentTwo = getViewFormXML(act,
						R.layout.dia_pad_login_carduser);
				// The card view has its own captcha image; setImg updates both img and secodeTab
				// when they exist.
				secodeTab = (ImageView) contentTwo.findViewById(R.id.cardusercode);
				text_cardusercode = (TextView) contentTwo.findViewById(R.id.text_cardusercode);
				secodeTab.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						text_cardusercode.setVisibility(View.VISIBLE);
						secodeTab.setVisibility(View.GONE);
						mOb.responseOnclick(565, null);
					}
				});
				((TextView) contentTwo.findViewById(R.id.tv_cardNumber_nickname)).setText("银行卡号:");
				ed_login_card = (EditText) contentTwo.findViewById(R.id.ed_login_card);
				ed_login_card.setHint("请输入银行卡号");
				ed_card_phoneno = (EditText) contentTwo.findViewById(R.id.ed_card_phoneno);
				card_code_et = (EditText) contentTwo.findViewById(R.id.card_code_et);
				
				if (contentTwo != null) {
					contentTwo.setVisibility(View.GONE);
					contentView.addView(contentTwo);
				}
					
				if (content != null) {
					contentView.addView(content);
				}
				// Binds the tab buttons and both login buttons on the assembled view.
				initOnclickListener();
				break;
					
			}
			// Non-556 pages are handed to the observer here and again after the listener binding
			// below.
			mOb.responseUIChange(m_View);
		}
		// Pay-type buttons are bound for 556 and the back and login buttons for 555; page 553
		// binds its login button inside its case and 554 through initOnclickListener.
		if (556 == flag) {
			initOnclickForInitListener();
		} else if (flag == 555){
			initOnclickListenerForQuick();
		}
		mOb.responseUIChange(m_View);
	}
	
	
	/**
	 * 
	 * 描述：显示可用的支付方式
	 * @param act
	 * @param flag
	 * @param typs
	 */
	public void creatView(Activity act, int flag,String[] typs){
		// payTypes is kept for goBackOnlinePayFirst. The pre-login order is shown only when flag
		// is 556; with any other flag the types are applied to the current m_View.
		mAct = act;
		payTypes = typs;
		LayoutInflater inflate = LayoutInflater.from(act);
		Map<String, Object> result = (Map<String, Object>) DataCenter.getInstance()
				.getmEpayOrderPreLogin();
		if (flag == 556) {// 选择支付方式页面
			m_View = inflate.inflate(R.layout.dia_pay_type, null);
			initOrderInfo(result, mAct);
		}
		// Type "1" reveals the net-pay button and "2" the quick-pay button; other values change
		// nothing. Example: {"2"} makes only the quick-pay button visible here.
		int size = typs.length;
		String arrayPayCatalog;
		for(int i=0;i<size;++i){
			arrayPayCatalog = typs[i];
			if(arrayPayCatalog.equals("1")){
				m_View.findViewById(R.id.business_net_pay).setVisibility(View.VISIBLE);
			}else if (arrayPayCatalog.equals("2")) {
				m_View.findViewById(R.id.business_quick_pay).setVisibility(View.VISIBLE);
			}
		}
		if (556 == flag) {
			initOnclickForInitListener();
		} 
		mOb.responseUIChange(m_View);
	}
	
	/**
	 * This overload does nothing, so a call with a section string leaves the dialog unchanged.
	 */
	@Override
	public void creatView(Activity act, int flag, String section) {
		
	}

	public void setImg(Object d) {
		// Anything other than a Drawable is ignored. Each captcha image that exists gets the
		// drawable and is shown again in place of the loading label.
		if (d instanceof Drawable) {
			if (img != null) {
				text_cardusercode.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				img.setImageDrawable((Drawable) d);
			}
			if (secodeTab != null) {
				text_cardusercode.setVisibility(View.GONE);
				secodeTab.setVisibility(View.VISIBLE);
				secodeTab.setImageDrawable((Drawable) d);
			}
		}
	}

	public void showIsGetPhoneMessage(String phoneNumber) {
		// mTvSmcMessage is assigned only when a code screen is built (showOtpOrSmc, the quick-pay
		// steps and the protocol screens), so one of those must run before this is called.
		mTvSmcMessage
				.setText("已向您"
						+ phoneNumber
						+ "手机发送手机交易码，若60秒内未收到短信，请点击重新获取");
	}

	/**
	 * 设置密码控件的随机数
	 * 
	 * @param randomKey
	 */
	public void setRandomKey(int key, String randomKey) {
		// Any other key is ignored; the 603 branch needs ed_password to have been assigned by a
		// login page or a quick-pay step.
		if (key == 603) {
			// 登录-手机银行客户密码
			ed_password.setRandomKey_S(randomKey);
			
		} else if (key == 601
				|| key == 602
				|| key == 600) {
			// Each box is updated only if created, since the protocol, dynamic-code and CVV2 boxes
			// exist only on the screens that built them.
			if(protocolPwdLay_value != null)protocolPwdLay_value.setRandomKey_S(randomKey);
			if(protocolcv2NOLay_value != null)protocolcv2NOLay_value.setRandomKey_S(randomKey);
			if(security_factor_et != null)security_factor_et.setRandomKey_S(randomKey);
			if(phone_confirm_et != null)phone_confirm_et.setRandomKey_S(randomKey);
			if(cvv2Text != null)cvv2Text.setRandomKey_S(randomKey);
		}
	}
	
	public void setRandomKeyForMsg(String randomKey) {
		// Covers the confirm screen's SMS box and the step-two CVV2 box; boxes not yet created are
		// skipped.
		if(smcText != null)smcText.setRandomKey_S(randomKey);
		if(cvv2Text != null)cvv2Text.setRandomKey_S(randomKey);
	}
	
	public void initOnclickListener() {
		
		// 普通登录
		m_View.findViewById(R.id.login_tele).setOnClickListener(teleClick);
		m_View.findViewById(R.id.login_normal).setOnClickListener(normalClick);
		
		// The login buttons are looked up with null checks because not every login layout contains
		// both.
		View v = m_View.findViewById(R.id.login_button_normal);
		if (v != null) {
			v.setOnClickListener(loginNormalClick);
		}
		
		// 手机银行登录
		v = m_View.findViewById(R.id.login_button_tele);
		if (v != null) {
			v.setOnClickListener(logintelClick);
		}
		
	}
	
	/**
	 * 
	 * 描述：选择支付页面按钮响应事件
	 */
	public void initOnclickForInitListener() {
		// 网银支付
		m_View.findViewById(R.id.business_net_pay).setOnClickListener(netCardPayClick);
		// 快捷支付
		m_View.findViewById(R.id.business_quick_pay).setOnClickListener(quickPayClick);
		// 退出
		m_View.findViewById(R.id.close_quit).setOnClickListener(exitNoLogin);
	}

	/**
	 * 
	 * 描述：快捷支付按钮响应
	 */
	public void initOnclickListenerForQuick() {
		
		// 返回
		m_View.findViewById(R.id.quickpay_quit).setOnClickListener(goBackOnlinePayFirst);
		
		// Quick-pay page 555 reuses loginNormalClick, which follows its quick-pay branch because
		// the builder set isQuickpay before this binding.
		View v = m_View.findViewById(R.id.login_button_normal);
		if (v != null) {
			v.setOnClickListener(loginNormalClick);
		}


	}


	/**
	 *        创建第一步view--快捷支付登陆
	 * @param act
	 */
	public void creatViewForFirstUse_one(final Activity act) {
		// Step one of first-time quick pay: cancels any countdown, reads the card login map, and
		// reuses the order details view from page 555.
		if(timer != null){
			timer.cancel();
		}
		timer = null;
		final Map<String, Object> result = (Map<String, Object>) DataCenter.getInstance().getmCpayOrderLogin();
		// cardType is read with toString, so the quick-pay login map must contain it.
		final String cardType = result.get("cardType").toString();
		final String cardNumber = (String) result.get("cardNo");
		final String mobileNumber = (String) result.get("mobileNumber");
		// A new code page needs its own "get code" click.
		isGetNumberChecked = false;
		// A non-numeric or missing smcTrigerInterval is caught and the previous countdown length
		// stays in time.
		try {
			time = Integer.parseInt((String) result.get("smcTrigerInterval"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		//保存电话号码
		phoneNumberForGetCode = mobileNumber;
		// The order details view is detached before being added to the new layout, since an
		// Android view may have only one parent.
		final ViewGroup info = (ViewGroup) m_View.findViewById(R.id.quickpay_login);
		final View infoView = info.getChildAt(0);
		info.removeAllViews();
		m_View = LayoutInflater.from(act).inflate(R.layout.dia_quickpay_one, null);
		final ViewGroup ll_info=(ViewGroup) m_View.findViewById(R.id.quickpay_order_info_one);
		ll_info.addView(infoView);
		final TextView tv = (TextView) m_View.findViewById(R.id.quickpay_card_number);
		tv.setText(getCardName(cardType)+getCardNumber(cardNumber));
		final TextView tv1 = (TextView) m_View.findViewById(R.id.quickpay_phone_val);
		tv1.setText(getPhoneNumber(mobileNumber));
		//预留信息
		EditText edit = (EditText) m_View.findViewById(R.id.quickpay_premessage_val);
		edit.addTextChangedListener(new TextWatcherLimit(mAct, edit, 60));
		showRemark();
		m_View.findViewById(R.id.quickpay_quit).setOnClickListener(closeClick);
		
		mOb.responseUIChange(m_View);
		//获取手机验证码
		Button imgText = (Button) m_View.findViewById(R.id.cardusercode);
		mTvSmcMessage = (TextView) m_View.findViewById(R.id.payment_phone_code_send);
		// The click marks the code as requested, starts the countdown on this button, then sends
		// 566.
		imgText.setOnClickListener(new View.OnClickListener() {
			//获取手机交易验证码
			@Override
			public void onClick(View v) {
				isGetNumberChecked = true;
				BusinessLoginView.this.count(v);
				mOb.responseOnclick(566, null);
			}
		});
		//查看协议
		m_View.findViewById(R.id.text_protocolmessage).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				creatDialogForQuickpayProtocol(act);
			}
		});
		//下一步
		m_View.findViewById(R.id.quick_next_step).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// quickPayInfo is cleared here but not on step two, so the cpayHintInfo stored now
				// travels with the step-two request 351.
				if(quickPayInfo == null){
					quickPayInfo = new HashMap<String, Object>();
				}
				quickPayInfo.clear();
				EditText text = (EditText) m_View.findViewById(R.id.quickpay_premessage_val);
				text.addTextChangedListener(new TextWatcherLimit(mAct, text, 60));
				// Each click adds another TextWatcherLimit to the same field.
				saveMessage = text.getText().toString();
				//预留信息
				quickPayInfo.put("cpayHintInfo", text.getText().toString());
				//手机交易码
				final EditText text1 = (EditText) m_View.findViewById(R.id.quickpay_phone_jiaoyi_val);
				String quickpay_phone_code = text1.getText().toString();
				
				// Checks run as reserved message, code requested, code entered, then the
				// special-character and fixed-number rules. Example: a typed message with no
				// get-code press stops at the get-code prompt.
				if(saveMessage.trim().equals("")){
					showDialog("请输入预留信息", mAct);
				}else if(!isGetNumberChecked){
					showDialog("请点击获取手机交易码", mAct);
				}
				else if(quickpay_phone_code.trim().equals("")){
					showDialog("请输入短信中的手机交易码", mAct);
				}else{
					ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
					RegexpBean bean = new RegexpBean("", saveMessage, "zxf_special_char");
					RegexpBean bean1 = new RegexpBean("", quickpay_phone_code, "zxf_fix_number");
					regexps.add(bean);
					regexps.add(bean1);
					boolean result = mOb.regexpDateAndAlert(regexps);
					if(result){
						// Request 350 carries the code and the agreement box state; the reserved
						// message goes in quickPayInfo instead.
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("qotpMobileCode", quickpay_phone_code);
						map.put("checked", ((android.widget.CheckBox)m_View.findViewById(R.id.protocolmessage_check_val)).isChecked());
						mOb.responseOnclick(350, map);
					}
						
				}
			}
		});
		
	}
	
	/**
	 * 创建快捷支付协议dialog
	 * @param act
	 */
	@SuppressWarnings("unchecked")
	public void creatDialogForQuickpayProtocol(Activity act) {
		
		// Pushes the step-one screen so backClick, agreebackClick and disagreebackClick can pop it
		// back.
		final Map<String, Object> result = (Map<String, Object>) DataCenter.getInstance().getmCpayOrderLogin();
		View v = m_View;
		if(mFramViews == null){
			mFramViews = new ArrayList<View>();
		}
		mFramViews.add(v);
		
		m_View = getViewFormXML(act, R.layout.dia_quickpay_message);
		
		((TextView)m_View.findViewById(R.id.jiafang)).setText(""+(String) result.get("holderName"));
		// Failures while setting the text are caught so the protocol page still appears.
		try{
			((TextView)m_View.findViewById(R.id.otherContent)).setText(R.string.quickpay_content);
		} catch(Exception e){
			e.printStackTrace();
		}
		initProMessageListener();
		
		mOb.responseUIChange(m_View);
	}
	
	@SuppressWarnings("unchecked")
	public void creatDialogForOnlineProtocol(Activity act) {
		
		// The party shown is the name from the online login map; a missing name shows the text
		// "null" through string concatenation.
		final Map<String, Object> result = (Map<String, Object>) DataCenter.getInstance().getmBpayOrderLogin();
		View v = m_View;
		if(mFramViews == null){
			mFramViews = new ArrayList<View>();
		}
		mFramViews.add(v);
		m_View = getViewFormXML(act, R.layout.dia_onlinepay_server);
		
		((TextView)m_View.findViewById(R.id.title_pro_servce)).setText(R.string.onlinepay_server);
		((TextView)m_View.findViewById(R.id.jia_name)).setText(""+result.get("name"));
		((TextView)m_View.findViewById(R.id.server_title)).setText(R.string.onlinepay_server);
		((TextView)m_View.findViewById(R.id.server_content)).setText(R.string.onlinepay_server_content);
		initOnlineProtocolListener();
		
		mOb.responseUIChange(m_View);
	}
	/**
	 * 网上支付协议按钮监听
	 */
	private void initOnlineProtocolListener() {
		m_View.findViewById(R.id.login_close).setOnClickListener(backClick);
		m_View.findViewById(R.id.btn_onlinepay_agree).setOnClickListener(agreebackOnlineClick);
		m_View.findViewById(R.id.btn_onlinepay_noagree).setOnClickListener(disagreebackOnlineClick);
	}
	
	/**
	 * 从assets内读取文件内容，返回文件内容。
	 * @param act
	 * @return
	 * @throws IOException
	 */
	public String getQuickPayProtocolFormAssert(Activity act) throws IOException{
		// Reads the whole asset quickPayProtocol.txt into a string; an IOException from opening or
		// reading goes to the caller.
		InputStream inStream = act.getResources().getAssets().open("quickPayProtocol.txt");
		return inputStream2String(inStream);
	 
	}
	 
	/**
	 * 将一个输入流按默认编码转换成字符串
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	private String inputStream2String(InputStream is) throws IOException {
		// Copies the stream byte by byte and decodes the bytes with the platform default charset,
		// which on Android is UTF-8.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = -1;
		while ((i = is.read()) != -1) {
			baos.write(i);
		}
	 
		return baos.toString();
	}
	
	/**
	 * 快捷支付协议按钮监听
	 */
	private void initProMessageListener() {
		// close, agree and disagree all pop the saved step-one screen; agree and disagree also set
		// its agreement box.
		m_View.findViewById(R.id.close).setOnClickListener(backClick);
		m_View.findViewById(R.id.agree).setOnClickListener(agreebackClick);
		m_View.findViewById(R.id.disagree).setOnClickListener(disagreebackClick);
	}
	
	/**
	 * 见view集合（第一步生成view加入到集合，第二步生成view加入集合，实现上一步功能）
	 * @param act
	 */
	public void creatViewForFirstUse_two(final Activity act) {
		// Step two: the step-one view is pushed onto viewList so the back button can restore it,
		// and the order details view moves into the new layout.
		final Map<String, Object> result = (Map<String, Object>) DataCenter.getInstance().getmCpayOrderLogin();
		final String cardNumber = (String) result.get("cardNo");
		final String mobileNumber = (String) result.get("mobileNumber");
		final String name = (String) result.get("holderName");
		
		final Map<String, Object> mapOrder = (Map<String, Object>) DataCenter.getInstance().getmEpayRecvOrder();
		
		initOrderInfo(mapOrder, mAct);
		final String cardType = (String) result.get("cardType");
		
		if(viewList == null){
			viewList = new ArrayList<View>();
		}
		viewList.add(m_View);
		final ViewGroup info = (ViewGroup) m_View.findViewById(R.id.quickpay_order_info_one);
		final View infoView = info.getChildAt(0);
		
		info.removeAllViews();
	    m_View = LayoutInflater.from(act).inflate(R.layout.dia_quickpay_two, null);
	    ((ViewGroup) m_View.findViewById(R.id.quickpay_order_info_two)).addView(infoView);
	    //分期付款
	    ll_qucikpay_amortizations = (LinearLayout) m_View.findViewById(R.id.ll_qucikpay_amortizations);
	    // The quickpay tag makes showAmortization's period listener send 132 with 1; the net-pay
	    // screen uses netpay and 2.
	    ll_qucikpay_amortizations.setTag("quickpay");
		cb_amortization = (CheckBox) m_View.findViewById(R.id.check_business_qp_amorization);
		//分期付款布局
		ll_amortization = (LinearLayout) m_View.findViewById(R.id.ll_show_detail_amortizations);
		//spinner
		spinner_periods_amortizations = (Spinner) m_View.findViewById(R.id.spinner_periods_amortizations);//期数
		spinner_CollectWay_amortizations = (TextView) m_View.findViewById(R.id.spinner_CollectWay_amortizations);//收款方式
		
		ll_online_pay_amortization = (LinearLayout) m_View.findViewById(R.id.phone_business_onlinepay_amortization);
		//分期付款费用显示
		tv_firstpay = (TextView) m_View.findViewById(R.id.tv_firstpay);
		tv_otherpay = (TextView) m_View.findViewById(R.id.tv_otherpay);
		tv_poundage = (TextView) m_View.findViewById(R.id.tv_poundage);
		tv_prompt = (TextView) m_View.findViewById(R.id.amortization_prompt);
	    
		showRemark();
	    //将第一步的view中的信息赋值给第二步的view
	    ((TextView)m_View.findViewById(R.id.quickpay_username_val)).setText(name);
	    ((TextView)m_View.findViewById(R.id.quickpay_card_number_display_val)).setText(getCardName(cardType)+getCardNumber(cardNumber));
	    ((TextView)m_View.findViewById(R.id.quickpay_phonenumber_val)).setText(getPhoneNumber(mobileNumber));
	    // The instalment block starts with zero size and is widened only by showAmortization.
	    ll_qucikpay_amortizations.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		//判断是否分期付款
		if(!DataCenter.getInstance().isFeaturesPay() ){
			// The block is offered only when the order is not a feature payment, the plan flag is
			// "1", the card is not type 119, a minimum exists and the amount reaches it. Example:
			// minimum "600" and amount "1000" show it; "500" does not.
			if("1".equals(DataCenter.getInstance().PlanPayFlag) && !"119".equals(cardType)){
				final String min_moneys = DataCenter.getInstance().getMinOrderAmt();
				if(!TextUtils.isEmpty(min_moneys) && Double.parseDouble(DataCenter.getInstance().getMoneyOfPeriods()) >= Double.parseDouble(min_moneys)){
					//显示还款详细信息
					showAmortization();
				}
			}
			
			
		}
		
		// Non-119 cards get expiry and CVV2 inputs and hide the password row; 119 cards get the
		// password row only. Both branches set up the password box.
		if(!"119".equals(cardType)){
		    //显示有效期与cvv2输入
		    m_View.findViewById(R.id.quickpay_cardvalide).setVisibility(View.VISIBLE);
		    m_View.findViewById(R.id.quickpay_cv2_no).setVisibility(View.VISIBLE); // cvv2 控件
		    m_View.findViewById(R.id.quickpay_password_visibal_val).setVisibility(View.GONE);
		    //cvv2输入框
		    cvv2Text = (SipBox) m_View.findViewById(R.id.quickpay_cv2_no_val);
		    cvv2Text.setCipherType(0);
			cvv2Text.setSipDelegator((CFCASipDelegator)mAct);
			setCvv2Rules(cvv2Text);
	    	//取款密码
	    	ed_password = (SipBox) m_View.findViewById(R.id.quickpay_pwd_val);
	    	ed_password.setCipherType(0);
			ed_password.setSipDelegator((CFCASipDelegator)mAct);
			setPassworddRulesCard(ed_password);
		}else{
			m_View.findViewById(R.id.quickpay_cardvalide).setVisibility(View.GONE);
			m_View.findViewById(R.id.quickpay_cv2_no).setVisibility(View.GONE);
			
			m_View.findViewById(R.id.quickpay_password_visibal_val).setVisibility(View.VISIBLE);
			//取款密码
	    	ed_password = (SipBox) m_View.findViewById(R.id.quickpay_pwd_val);
	    	ed_password.setCipherType(0);
			ed_password.setSipDelegator((CFCASipDelegator)mAct);
			setPassworddRulesCard(ed_password);
		}
		
		mOb.responseUIChange(m_View);
		
		m_View.findViewById(R.id.quickpay_quit).setOnClickListener(closeClick);
		//确认按钮
		m_View.findViewById(R.id.quickpay_step_two_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(quickPayInfo == null){
					quickPayInfo = new HashMap<String, Object>();
				}
				ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
				// Credit checks run in order: month, year and CVV2 present, month 1 to 12, then
				// the expiry rule.
				if(!"119".equals(cardType)){
				//信用卡有效期区域特殊处理
					final String zz_month = ((EditText)m_View.findViewById(R.id.mounth)).getText().toString();
					final String zz_year = ((EditText)m_View.findViewById(R.id.year)).getText().toString();
					final String cvv2 = cvv2Text.getText().toString();
					
					if(zz_month == null || zz_month.trim().equals("")){
						showDialog("请输入信用卡有效期月份", mAct);
						return;
					}else if(zz_year == null || zz_year.trim().equals("")){
						showDialog("请输入信用卡有效期年", mAct);
						return;
					}
					else if(cvv2 == null || cvv2.trim().equals("")){
						showDialog("请输入信用卡签名栏末三位数字", mAct);
						return;
					}
					// This local shadows the countdown field; it is month then year, so "08" and
					// "27" give "0827", stored as cardExpireDate.
					String time = ((EditText)m_View.findViewById(R.id.mounth)).getText().toString()+((EditText)m_View.findViewById(R.id.year)).getText().toString();
					
					int mouth = Integer.parseInt(((EditText)m_View.findViewById(R.id.mounth)).getText().toString());
					if(mouth > 12){
						showDialog("信用卡有效期格式有误", mAct);
						((EditText)m_View.findViewById(R.id.mounth)).setText("");
						return;
					}else if (mouth == 0) {
						showDialog("信用卡有效期格式有误", mAct);
						((EditText)m_View.findViewById(R.id.mounth)).setText("");
						return;
					}
					
					
					RegexpBean bean = new RegexpBean("", time, "zxf_cardexpire_date");
					regexps.add(bean);
					quickPayInfo.put("cardExpireDate", time);
					boolean result = mOb.regexpDateAndAlert(regexps);
					if(!result){
						return;
					}
					
				}
				// The CVV2 or ATM password is added to quickPayInfo by setPassworldValues, whose
				// false result stops the click.
				if(!"119".equals(cardType)){
					passwordChecked = setPassworldValues(mAct, cvv2Text, quickPayInfo, "cvv2Value");
					if(!passwordChecked){
						return;
					}
				}else{
					String password = ed_password.getText().toString();
					if (password == null || password.equals("")) {
						showDialog("请输入银行卡取款密码（6位数字）", mAct);
						return;
					}
					passwordChecked = setPassworldValues(mAct, ed_password, quickPayInfo, "atmPassword");
					if(!passwordChecked){
						return;
					}
				}
				
				// Remarks come from DataCenter, set by the login click, so getRemarks must return
				// a map here.
				quickPayInfo.put("remarkId", DataCenter.getInstance().getRemarks().get("remarkId"));
				quickPayInfo.put("remark", DataCenter.getInstance().getRemarks().get("remark"));
				// Same instalment rule as the net-pay step: a visible, ticked box needs a period
				// other than position 0 and sets cardPlanPayFlag "0"; otherwise it is "1".
				if(cb_amortization.isShown() && cb_amortization.isChecked()){
					if(spinner_periods_amortizations.getSelectedItemPosition() == 0){
						showDialog(mAct.getString(R.string.quickpay_pay_fq_error), mAct);
						return;
					}
					DataCenter.getInstance().cardPlanPayFlag = "0";
					String fenqi_number = spinner_periods_amortizations.getSelectedItem().toString();
					DataCenter.getInstance().setNumberOfPeriods(fenqi_number);
					String fenqi_way = spinner_CollectWay_amortizations.getText().toString();
					DataCenter.getInstance().setWayOfPeriods(fenqi_way);
					
				}else{
					DataCenter.getInstance().cardPlanPayFlag = "1";
				}
				mOb.responseOnclick(351, quickPayInfo);
			}
		});
		//上一步按钮
		m_View.findViewById(R.id.quickpay_step_two_prv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back moves the order details view into the saved step-one view, resets the
				// countdown and the get-code button, shows that view and only then drops it from
				// viewList.
				final ViewGroup vg = (ViewGroup) m_View.findViewById(R.id.quickpay_order_info_two);
				final View v1 = vg.getChildAt(0);
				vg.removeAllViews();
				int count = viewList.size();
				m_View = viewList.get(count - 1);
				final ViewGroup info = (ViewGroup) m_View.findViewById(R.id.quickpay_order_info_one);
				info.removeAllViews();
				info.addView(v1);
				if(timer != null){
					timer.cancel();
				}
				timer = null;
				Button imgText = (Button) m_View.findViewById(R.id.cardusercode);
				imgText.setClickable(true);
				imgText.setText("点击获取");
				mOb.responseUIChange(m_View);
				viewList.remove(count - 1);
			}
		});
		
	}
	

	public void creatViewForFirstUse_three(Activity act, Object result) {

		// Step three shows the quick-pay result; viewList is emptied and nulled, so step two must
		// have created it.
		String orderStatus = (String) ((Map<String, Object>) result)
				.get("orderStatus");
		Map<String, String> m = (Map<String, String>) DataCenter.getInstance()
				.getmCpayOrderLogin();
		String name = m.get("holderName");
		String hintInfo = m.get("cardNo");
		viewList.clear();
		viewList = null;
		ViewGroup vg = (ViewGroup) m_View
				.findViewById(R.id.quickpay_order_info_two);
		View v = vg.getChildAt(0);
		vg.removeAllViews();
		LayoutInflater inflate = LayoutInflater.from(act);
		m_View = inflate.inflate(R.layout.dia_quickpay_three, null);
		ViewGroup group = (ViewGroup) m_View
				.findViewById(R.id.quickpay_order_info_three);
		group.addView(v);
		showRemark();

		if (result != null) {
			TextView textSuccess = (TextView) m_View
					.findViewById(R.id.quickpay_order_success_text);
			TextView text1 = (TextView) m_View
					.findViewById(R.id.quickpay_pay_fq_count_value);
			TextView text2 = (TextView) m_View
					.findViewById(R.id.quickpay_pay_fq_first_pay_value);
			TextView text3 = (TextView) m_View
					.findViewById(R.id.quickpay_pay_fq_pay_value);
			ImageView payResult_icon = (ImageView) m_View
					.findViewById(R.id.quick_payresult_icon);
			String sucessInfo = orderNumber;
			// Any orderStatus other than "1" is treated as failure, with the error message shown
			// after removing <br> and <br/>. Example: "Card<br/>locked" becomes "Cardlocked".
			if (!"1".equals(orderStatus)) {
				String errorMessage = ((Map<String, Object>) result).get(
						"errorMessage").toString();
				errorMessage = errorMessage.replace("<br>", "");
				errorMessage = errorMessage.replace("<br/>", "");

				payResult_icon.setBackgroundResource(R.drawable.ic_confirm);
				textSuccess.setText("此卡已成功开通中银快付服务。订单号" + sucessInfo
						+ "支付失败!" + errorMessage + "稍后将自动跳转回商户！");
			} else {

				payResult_icon
						.setBackgroundResource(R.drawable.ic_launcher);

				textSuccess.setText("此卡已成功开通中银快付服务。恭喜您，订单号" + sucessInfo
						+ "支付成功！稍后将自动跳转回商户！");
			}
			TextView text = (TextView) m_View
					.findViewById(R.id.quickpay_username_val);
			text.setText(name);
			TextView text_payway = (TextView) m_View
					.findViewById(R.id.save_message);
			text_payway
					.setText(getCardName((String) ((Map<String, String>) DataCenter
							.getInstance().getmCpayOrderLogin()).get("cardType"))
							+ getCardNumber(hintInfo));

			// The paid amount row is visible either way; a missing or empty payAmount shows "-".
			Object payAmount = ((Map<String, Object>) result).get("payAmount");
			if (payAmount == null || "".equals(payAmount)) {
				m_View.findViewById(R.id.quickpay_pay_count_ll).setVisibility(
						View.VISIBLE);
				TextView text4 = (TextView) m_View
						.findViewById(R.id.quickpay_pay_count_value);
				text4.setText("-");
			} else {
				m_View.findViewById(R.id.quickpay_pay_count_ll).setVisibility(
						View.VISIBLE);
				TextView text4 = (TextView) m_View
						.findViewById(R.id.quickpay_pay_count_value);
				text4.setText(getMoney((String) ((Map<String, Object>) result)
						.get("payAmount")));
			}

			((Map<String, Object>) result).get("planFirstAmount");
			// Plan details appear only when cardPlanPayFlag is "0"; a failed payment shows "-" for
			// fee, first and later amounts but keeps the period count.
			if (!"0".equals(DataCenter.getInstance().cardPlanPayFlag)) {
				m_View.findViewById(R.id.quickpay_pay_fq_count_ll).setVisibility(View.GONE);
			} else {

				if (!"1".equals(orderStatus)) {
					text1.setText("-");
					text2.setText("-");
					text3.setText("-");
					((TextView) m_View.findViewById(R.id.quickpay_pay_fq_qishu))
							.setText(DataCenter.getInstance()
									.getNumberOfPeriods());
				} else {

					m_View.findViewById(R.id.quickpay_pay_fq_count_ll)
							.setVisibility(View.VISIBLE);
					m_View.findViewById(R.id.quickpay_ll_fq_way).setVisibility(
							View.VISIBLE);
					((TextView) m_View
							.findViewById(R.id.quickpay_pay_fq_way)).getText()
							.toString();

					text1.setText(getMoney((String) ((Map<String, Object>) result)
									.get("planFee")));
					text2.setText(getMoney((String) ((Map<String, Object>) result)
									.get("planFirstAmount")));
					text3.setText(getMoney((String) ((Map<String, Object>) result)
									.get("planPerAmount")));
					((TextView) m_View.findViewById(R.id.quickpay_pay_fq_qishu))
							.setText(DataCenter.getInstance()
									.getNumberOfPeriods());
				}

			}
		}
		m_View.findViewById(R.id.quickpay_quit).setOnClickListener(closeClick);
		m_View.findViewById(R.id.quickpay_confirm).setOnClickListener(
				quickpay_success_click);
		mOb.responseUIChange(m_View);

		// After the result is shown, a background thread clears the saved texts and sends 594, so
		// the observer receives that request off the UI thread.
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					etCustomerSetHigh = "";
					loginHint = "";
					leaveMsgStr = "";
					mOb.responseOnclick(594, null);

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void creatViewForNomalUse_Confirm(Activity act) {
		// Confirm screen for an already linked quick-pay card: cancels the countdown, resets the
		// get-code flag and moves the order details view from page 555.
		if (timer != null) {
			timer.cancel();
		}

		timer = null;
		// 获取登陆界面中的必要数据
		Map<String, Object> result = (Map<String, Object>) DataCenter
				.getInstance().getmCpayOrderLogin();
		String cardNumber = (String) result.get("cardNo");
		String mobileNumber = (String) result.get("holderName");
		String preMessage = (String) result.get("cpayHintInfo");
		String cardType = (String) result.get("cardType");
		// A new code page needs its own "get code" click.
		isGetNumberChecked = false;

		// 获取短信验证码有限期
		try {
			// A missing or non-numeric interval is caught and time keeps its previous value.
			String validTime = (String) result.get("smcTrigerInterval");
			time = Integer.parseInt(validTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout.LayoutParams lp;
		phoneNumberForGetCode = (String) result.get("mobileNumber");
		ViewGroup info = (ViewGroup) m_View.findViewById(R.id.quickpay_login);
		View infoView = info.getChildAt(0);
		info.removeAllViews();
		m_View = LayoutInflater.from(act).inflate(
				R.layout.dia_quickpay_comfirm, null);

		ViewGroup infoItem = (ViewGroup) m_View
				.findViewById(R.id.dia_quickpay_confrim_info_item);
		infoItem.addView(infoView);
		// 初始化账户分期信息

		ll_qucikpay_amortizations = (LinearLayout) m_View
				.findViewById(R.id.ll_qucikpay_amortizations);
		// The quickpay tag links this screen's period selection to trial request 132 with 1.
		ll_qucikpay_amortizations.setTag("quickpay");
		cb_amortization = (CheckBox) m_View
				.findViewById(R.id.check_business_qp_amorization);
		ll_amortization = (LinearLayout) m_View
				.findViewById(R.id.ll_show_detail_amortizations);
		spinner_periods_amortizations = (Spinner) m_View
				.findViewById(R.id.spinner_periods_amortizations);
		spinner_CollectWay_amortizations = (TextView) m_View
				.findViewById(R.id.spinner_CollectWay_amortizations);
		TextView tv_qucikpay_pay_number = (TextView) m_View
				.findViewById(R.id.quickpay_phone_number);
		tv_qucikpay_pay_number
				.setText(getPhoneNumber(phoneNumberForGetCode));
		ll_online_pay_amortization = (LinearLayout) m_View
				.findViewById(R.id.phone_business_onlinepay_amortization);
		tv_firstpay = (TextView) m_View.findViewById(R.id.tv_firstpay);
		tv_otherpay = (TextView) m_View.findViewById(R.id.tv_otherpay);
		tv_poundage = (TextView) m_View.findViewById(R.id.tv_poundage);
		tv_prompt = (TextView) m_View.findViewById(R.id.amortization_prompt);

		showRemark();

		// Zero-sized until showAmortization decides to show the plan block.
		lp = new LinearLayout.LayoutParams(0, 0);
		ll_qucikpay_amortizations.setLayoutParams(lp);
		
		/** 当不属于分期特色交易，PlanPayFlag为1，卡类型不为119，最小消费金额不为空时，控制分期布局显示 */
		if (!DataCenter.getInstance().isFeaturesPay()) {
			if ("1".equals(DataCenter.getInstance().PlanPayFlag)) {
				if(!"119".equals(cardType)){
					String minOrderAmt = DataCenter.getInstance()
							.getMinOrderAmt();
					// Only the presence of a minimum is checked here; showAmortization itself
					// compares the amount with it.
					if (!TextUtils.isEmpty(minOrderAmt)) {
						showAmortization();
					}
				}
			}
		}
		// 获取控间的id
		smcText = (SipBox) m_View.findViewById(R.id.quickpay_pwd_val_jy);
		// The SMS box is a SipBox, so its value reaches the map only through setPassworldValues.
		smcText.setCipherType(0);
		smcText.setSipDelegator((CFCASipDelegator) mAct);
		setSmcRules(smcText);
		TextView cardNo = (TextView) m_View
				.findViewById(R.id.quickpay_card_number_display_val);
		cardNo.setText(getCardName(cardType) + getCardNumber(cardNumber));
		TextView mobile = (TextView) m_View
				.findViewById(R.id.quickpay_phonenumber_val);
		mobile.setText(mobileNumber);

		TextView premessage = (TextView) m_View
				.findViewById(R.id.quickpay_premessage_val_c);
		
		premessage.setText(preMessage);

		// 设置页面显示
		mOb.responseUIChange(m_View);

		Button imgText = (Button) m_View.findViewById(R.id.cardusercode);
		mTvSmcMessage = (TextView) m_View
				.findViewById(R.id.payment_phone_code_send);

		// Same pattern as step one, but the request sent is 567.
		imgText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isGetNumberChecked = true;
				count(v);
				mOb.responseOnclick(567, null);
			}
		});
		m_View.findViewById(R.id.quickpay_quit).setOnClickListener(closeClick);
		m_View.findViewById(R.id.dia_quickpay_confirm_confirm)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Order: code entered, setPassworldValues accepts it, the get-code button
						// was pressed; only then are remarks and the instalment choice added and
						// 353 sent.
						String smcCode = smcText.getText().toString();
						if (smcCode == null || smcCode.equals("")) {
							showDialog("请输入短信中的手机交易码", mAct);
							return;
						}
						map.put("Smc", smcCode);
						passwordChecked = setPassworldValues(mAct, smcText,
								map, "Smc");
						if (passwordChecked) {
							if (!isGetNumberChecked) {
								showDialog("请点击获取手机交易码", mAct);
								return;
							} 
							else {
								map.put("remarkId", DataCenter.getInstance()
										.getRemarks().get("remarkId"));
								map.put("remark", DataCenter.getInstance()
										.getRemarks().get("remark"));
								if (cb_amortization.isShown()
										&& cb_amortization.isChecked()) {
									if (spinner_periods_amortizations
											.getSelectedItemPosition() == 0) {
										showDialog(
												mAct.getString(R.string.quickpay_pay_fq_error),
												mAct);
										return;
									}
									DataCenter.getInstance().cardPlanPayFlag = "0";
									String fenqi_number = spinner_periods_amortizations
											.getSelectedItem().toString();
									DataCenter.getInstance()
											.setNumberOfPeriods(
													fenqi_number);
								} else {
									DataCenter.getInstance().cardPlanPayFlag = "1";
								}
								mOb.responseOnclick(353, map);
							}
						}
					}
				});
		// Cancel here behaves like the close button: quick-pay mode off and request 595.
		m_View.findViewById(R.id.dia_quickpay_confirm_cancle)
				.setOnClickListener(closeClick);
	}

	/** 初始分期 */
	public static void showAmortization() {
		// Static, so it acts on the static widgets of the last built screen. The block appears
		// only if the order amount is at least the minimum: "1000" against "600" shows it, "500"
		// leaves it as it was. Every shown caller checks that the minimum is non-empty first.
		String minOrderAmt = DataCenter.getInstance().getMinOrderAmt();// 获取最小消费起始金额
		if (Double.parseDouble(DataCenter.getInstance().getMoneyOfPeriods()) >= Double
				.parseDouble(minOrderAmt)) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_qucikpay_amortizations.setVisibility(View.VISIBLE);
			ll_qucikpay_amortizations.setLayoutParams(lp);
			tv_prompt.setVisibility(View.GONE);
			ll_online_pay_amortization.setVisibility(View.GONE);

			// Ticking the box gives the detail layout wrap-content height; unticking sets height
			// 0, hiding it without changing visibility.
			cb_amortization
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton b,
								boolean checked) {
							LinearLayout.LayoutParams lp;
							if (checked) {
								lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
							} else {
								lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT, 0);
							}
							ll_amortization.setLayoutParams(lp);
						}
					});
			
			// On the net-pay screen the selected text of the period spinner is coloured black.
			if ("netpay".equals(ll_qucikpay_amortizations.getTag())) {
				((TextView) spinner_periods_amortizations.getChildAt(0))
						.setTextColor(Color.BLACK);
			}

			spinner_periods_amortizations
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							((TextView) spinner_periods_amortizations
									.getChildAt(0)).setTextColor(Color.BLACK);
							// Position 0 hides the trial amounts and the prompt; any other
							// position records the period and asks the controller singleton for a
							// trial with 132, using 1 for the quick-pay tag and 2 for net pay.
							if (position == 0) {
								ll_online_pay_amortization
										.setVisibility(View.GONE);
								tv_prompt.setVisibility(View.GONE);
							} else {
								String NumberOfPeriods = parent
										.getSelectedItem().toString();
								DataCenter.getInstance().setNumberOfPeriods(
										NumberOfPeriods);
								if ("quickpay".equals(ll_qucikpay_amortizations
										.getTag())) {
									BusinessLoginControler
											.getInstanse()
											.responseOnclick(132, 1);
								} else if ("netpay"
										.equals(ll_qucikpay_amortizations
												.getTag())) {
									BusinessLoginControler
											.getInstanse()
											.responseOnclick(132, 2);
								}
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
		}
	}

	/** 初始化试算列表 */
	public static void showInstallmentsTrail() {
		// Shows the prompt, and when the trial status flag is "1" fills the first, later and fee
		// amounts with getMoney; any other status hides the amounts and shows the failure text.
		tv_prompt.setVisibility(View.VISIBLE);
		if ("1".equals(DataCenter.getInstance().getTranStatusFlag())) {
			ll_online_pay_amortization.setVisibility(View.VISIBLE);
			tv_firstpay.setText(getMoney(DataCenter.getInstance().getFirstRefundAmount()));
			tv_otherpay.setText(getMoney(DataCenter.getInstance().getFollowingRefundAmount()));
			tv_poundage.setText(getMoney(DataCenter.getInstance().getServiceCharge()));
			tv_prompt.setText(DataCenter.getInstance().getAct().getString(R.string._installment_success));
		} else {
			ll_online_pay_amortization.setVisibility(View.GONE);
			tv_prompt.setText(DataCenter.getInstance().getAct().getString(R.string._installment_failed));
		}
	}


	/** 获取电话号码 */
	public String getPhoneNumberForCode() {
		return getPhoneNumber(phoneNumberForGetCode);
	}


	@SuppressWarnings("unchecked")
	public void creatViewForNormalSuccess(Activity act, Object result) {
		// Result page after the confirm screen; orderStatus is built with "" +, so a missing
		// status reads "null" and counts as failure.
		Map<String, Object> resultLogin = (Map<String, Object>) DataCenter
				.getInstance().getmCpayOrderLogin();
		Map<String, Object> payResult = (Map<String, Object>) result;
		String orderStatus = "" + payResult.get("orderStatus");
		String name = (String) resultLogin.get("holderName");
		String s = (String) resultLogin.get("cpayHintInfo");
		String accountNumber = getCardNumber((String) resultLogin
				.get("cardNo"));
		ViewGroup vg = (ViewGroup) m_View
				.findViewById(R.id.dia_quickpay_confrim_info_item);
		View v = vg.getChildAt(0);
		vg.removeAllViews();
		LayoutInflater inflate = LayoutInflater.from(act);
		m_View = inflate.inflate(R.layout.dia_quickpay_success, null);
		((ViewGroup) m_View.findViewById(R.id.dia_quickpay_success_info_item))
				.addView(v);
		showRemark();
		if (result != null) {
			TextView text = (TextView) m_View
					.findViewById(R.id.quickpay_username_val);
			text.setText(name);
			TextView textSuccess = (TextView) m_View
					.findViewById(R.id.quickpay_order_success_text);
			TextView text1 = (TextView) m_View
					.findViewById(R.id.quickpay_pay_fq_count_value);
			TextView text2 = (TextView) m_View
					.findViewById(R.id.quickpay_pay_fq_first_pay_value);
			TextView text3 = (TextView) m_View
					.findViewById(R.id.quickpay_pay_fq_pay_value);
			ImageView payResult_icon = (ImageView) m_View
					.findViewById(R.id.quick_payresult_icon);

			
			String sucessInfo = orderNumber;
			// The failure text uses the error message with both break tags removed; success shows
			// orderNumber, the value last set by initOrderInfo.
			if (!"1".equals(orderStatus)) {
				String errorMessage = payResult.get("errorMessage").toString();
				String errorMessage1 = errorMessage.replace("<br>", "").replace("<br/>", "");
				payResult_icon.setBackgroundResource(R.drawable.ic_confirm);
				textSuccess.setText("支付失败！" + errorMessage1 + "！" + "稍后将自动跳转回商户！");
			} else {
				payResult_icon.setBackgroundResource(R.drawable.ic_launcher);
				textSuccess.setText("恭喜您，订单号" + sucessInfo + "支付成功！"
						+ "稍后将自动跳转回商户！");
			}
			TextView text4 = (TextView) m_View
					.findViewById(R.id.quickpay_accountNumber_val);
			String cType = (String) ((Map<String, Object>) DataCenter
					.getInstance().getmCpayOrderLogin()).get("cardType");
			text4.setText(getCardName(cType) + accountNumber);
			Object payAmount = ((Map<String, Object>) result)
					.get("payAmount");
			String str = "";
			if (payAmount != null && !"".equals(payAmount)) {
				m_View.findViewById(R.id.quickpay_pay_count_ll).setVisibility(
						View.VISIBLE);
				TextView text5 = (TextView) m_View
						.findViewById(R.id.quickpay_pay_count_value);
				str = getMoney((String) payResult.get("payAmount"));
				text5.setText(str);
			} else {
				m_View.findViewById(R.id.quickpay_pay_count_ll).setVisibility(
						View.VISIBLE);
				TextView text5 = (TextView) m_View
						.findViewById(R.id.quickpay_pay_count_value);
				text5.setText("-");
			}

			payResult.get("planFirstAmount");
			// Plan rows appear only when cardPlanPayFlag is "0"; a failed payment shows "-" for
			// the amounts but keeps the period count.
			if ("0".equals(DataCenter.getInstance().cardPlanPayFlag)) {
				if (!"1".equals(orderStatus)) {
					text1.setText("-");
					text2.setText("-");
					text3.setText("-");
					((TextView) m_View.findViewById(R.id.quickpay_pay_fq_number))
					.setText(DataCenter.getInstance().getNumberOfPeriods());
				}else{
					m_View.findViewById(R.id.quickpay_pay_fq_ll).setVisibility(
							View.VISIBLE);
					m_View.findViewById(R.id.quickpay_ll_first_fq_way)
							.setVisibility(View.VISIBLE);
					String fqPayType = ((TextView) m_View
							.findViewById(R.id.quickpay_pay_fq_pay_way))
							.getText().toString();
					
					text1.setText((String) payResult.get("planFee"));
					text2.setText((String) payResult.get("planFirstAmount"));
					text3.setText((String) payResult.get("planPerAmount"));
					((TextView) m_View.findViewById(R.id.quickpay_pay_fq_number))
					.setText(DataCenter.getInstance().getNumberOfPeriods());
				}
				
			}else {
				m_View.findViewById(R.id.quickpay_pay_fq_ll).setVisibility(
						View.GONE);
			}
			
			
		}
		m_View.findViewById(R.id.quickpay_quit).setOnClickListener(
				closeClick);
		m_View.findViewById(R.id.quickpay_confirm_btn).setOnClickListener(
				quickpay_success_click);
		mOb.responseUIChange(m_View);
		// Same background step as the first-use result: texts cleared and 594 sent from a new
		// thread.
		try {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					etCustomerSetHigh = "";
					loginHint = "";
					leaveMsgStr = "";
					mOb.responseOnclick(594, null);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}

	private void initOrderInfo(Map<String, Object> mpOrder,Activity mAct) {
		// Fills the order summary shared by several layouts; OrderNo, OrderTime and CurCode are
		// read with toString, so the map must contain them, and orderNumber is overwritten for the
		// result pages.
		protocolshopidnum = (TextView) m_View
				.findViewById(R.id.protocolshopidnum);
		PopupWindowUtils.getInstance().setOnShowAllTextListener(mAct, protocolshopidnum,m_View);
		protocoladatemes = (TextView) m_View
				.findViewById(R.id.protocoladatemes);
		goodsname = (TextView) m_View.findViewById(R.id.goods_datial);
		order_amount = (TextView) m_View.findViewById(R.id.order_amount);
		merchant_name = (TextView) m_View.findViewById(R.id.merchant_name);
		// The instalment count row is shown only for a real plan count; a missing value is the
		// text "null" and is skipped.
		planNumber = ""+mpOrder.get("PlanNumber");
		if (!Utils.isObjectEmpty(planNumber)&&!"null".equals(planNumber)) {
			((LinearLayout) m_View.findViewById(R.id.fenqi_qishu_visibal))
					.setVisibility(View.VISIBLE);
			((TextView) m_View.findViewById(R.id.fenqi_qishu)).setText(mpOrder
					.get("PlanNumber").toString());
		}
		orderNumber = mpOrder.get("OrderNo").toString();
		protocolshopidnum.setText(orderNumber);
		protocoladatemes.setText(getDate(mpOrder.get("OrderTime").toString()));
		goodsname.setText(""+mpOrder.get("OrderNote"));
		String str = "";
		// Example: CurCode "001" and OrderAmount "100" give "人民币" + getMoney("100") + "元"; another
		// code appends getCurCode to the amount instead.
		String curCode = mpOrder.get("CurCode").toString();
		if ("001".equals(curCode)) {
			str = "人民币"
					+ getMoney(""+mpOrder.get("OrderAmount"))
					+ "元";
			order_amount.setText(formatCurCodeAndMoney(str));
		} else {
			str = getMoney(""+mpOrder.get("OrderAmount"))
					+ getCurCode(mpOrder.get("CurCode").toString());
			order_amount.setText(formatCurCodeAndMoney(str));
		}
		merchant_name.setText(""+mpOrder.get("MerchantName"));
	}
	public void initOrderInfoIsPlan() {
		// Shows the fee, first and later amount rows with the stored plan strings and the period
		// count; the method row is added only when the instalment was chosen (cardPlanPayFlag
		// "0").
		m_View.findViewById(R.id.planPerLayout).setVisibility(View.VISIBLE);
		m_View.findViewById(R.id.planFirstLayout).setVisibility(View.VISIBLE);
		m_View.findViewById(R.id.planFeeLayout).setVisibility(View.VISIBLE);
		if ("0".equals(DataCenter.getInstance().cardPlanPayFlag)) {
			m_View.findViewById(R.id.planwayLayout).setVisibility(View.VISIBLE);
			((TextView) m_View.findViewById(R.id.tv_plan_way))
					.setText(DataCenter.getInstance().getWayOfPeriods());
		}
		m_View.findViewById(R.id.plannumLayout).setVisibility(View.VISIBLE);
		((TextView) m_View.findViewById(R.id.planFirstAmount))
				.setText(getMoney(planFirstAmountStr));
		((TextView) m_View.findViewById(R.id.planPerAmount))
				.setText(getMoney(planPerAmountStr));
		((TextView) m_View.findViewById(R.id.planFee))
				.setText(getMoney(planFeeStr));
		((TextView) m_View.findViewById(R.id.tv_plan_number))
				.setText(DataCenter.getInstance().getNumberOfPeriods());
	}

	private void initOrderInfo02(Map<String, Object> mpOrder) {
		// Variant for the signing order map: reads Amount instead of OrderAmount, passes a null
		// activity to the popup helper and leaves the plan row alone.
		protocolshopidnum = (TextView) m_View
				.findViewById(R.id.protocolshopidnum);
		PopupWindowUtils.getInstance().setOnShowAllTextListener(null, protocolshopidnum,m_View);
		protocoladatemes = (TextView) m_View
				.findViewById(R.id.protocoladatemes);
		goodsname = (TextView) m_View.findViewById(R.id.goods_datial);
		order_amount = (TextView) m_View.findViewById(R.id.order_amount);
		merchant_name = (TextView) m_View.findViewById(R.id.merchant_name);
		orderNumber = mpOrder.get("OrderNo").toString();
		protocolshopidnum.setText(orderNumber);
		protocoladatemes.setText(getDate(mpOrder.get("OrderTime").toString()));
		goodsname.setText(""+mpOrder.get("OrderNote"));
		String str = "";
		String curCode = mpOrder.get("CurCode").toString();
		if ("001".equals(curCode)) {
			str = "人民币"
					+ getMoney(""+mpOrder.get("Amount"))
					+ "元";
			order_amount.setText(formatCurCodeAndMoney(str));
		} else {
			str = getMoney(""+mpOrder.get("Amount"))
					+ getCurCode(mpOrder.get("CurCode").toString());
			order_amount.setText(str);
		}
		merchant_name.setText(""+mpOrder.get("MerchantName"));
	}

	private void initialSetQuota() {
		// An empty login hint shows the entry field with a TextWatcherLimit; otherwise the hint is
		// shown and copied to leaveMsgStr for request 582.
		if (Utils.isObjectEmpty(firstLeaveMsgStr)&&!"null".equals(firstLeaveMsgStr)) {
			((LinearLayout) m_View.findViewById(R.id.layout_no_loginHint))
					.setVisibility(View.VISIBLE);
			leaveMag = (EditText) m_View
					.findViewById(R.id.open_onlinepay_leavemsg_et);
			leaveMag.addTextChangedListener(new TextWatcherLimit(mAct, leaveMag, 60));
		} else {
			leaveMsgStr = firstLeaveMsgStr;
			((LinearLayout) m_View.findViewById(R.id.layout_is_loginHint))
					.setVisibility(View.VISIBLE);
			((TextView) m_View.findViewById(R.id.is_loginHint))
					.setText(leaveMsgStr);
		}
		// The bank limits were stored by step 581 just before this runs.
		customerDailyQuota = (EditText) m_View
				.findViewById(R.id.open_onlinepay_customerDailyQuota_et);
		bankDailyQuota = (TextView) m_View
				.findViewById(R.id.open_onlinepay_bankDailyQuota_tv);
		bankSigleQuota = (TextView) m_View
				.findViewById(R.id.open_onlinepay_bankSingleQuota_tv);
		bankDailyQuota.setText(getMoney(bankDailyQuotaStr));
		bankSigleQuota.setText(getMoney(bankSigleQuotaStr));
	}

	private void initialSetQuota02(Activity act) {
		// Read-only review for step 582: limits, the reserved message and each ticked card.
		bankDailyQuota = (TextView) m_View
				.findViewById(R.id.open_onlinepay_bankDailyQuota_tv);
		bankSigleQuota = (TextView) m_View
				.findViewById(R.id.open_onlinepay_bankSingleQuota_tv);
		customerDailyQuota_tv = (TextView) m_View
				.findViewById(R.id.openonlinepay_custdailyquota);
		if (Utils.isObjectEmpty(firstLeaveMsgStr)&&!"null".equals(firstLeaveMsgStr)) {
			m_View.findViewById(R.id.is_your_leavemsg).setVisibility(View.VISIBLE);
			leaveMag_tv = (TextView) m_View
					.findViewById(R.id.openonlinepay_leavemsg_tv);
			leaveMag_tv.setText(leaveMsgStr);
		}
		// loginHint is set to the same reserved message; the 582 confirm listener sends
		// leaveMsgStr under that name.
		loginHint = leaveMsgStr;
		bankDailyQuota.setText(getMoney(bankDailyQuotaStr));
		bankSigleQuota.setText(getMoney(bankSigleQuotaStr));
		customerDailyQuota_tv.setText(getMoney(customerDailyQuotaStr));

		LinearLayout mCardScroll = (LinearLayout) m_View
				.findViewById(R.id.ll_onlinepayopened_cardcontiner);
		mCardScroll.removeAllViews();
		// One text row per ticked card with ids 100 + i; requires mCardScrollChecked from the 570
		// next button.
		for (int i = 0; i < mCardScrollChecked.size(); i++) {
			CardBiz biz = mCardScrollChecked.get(i);
			TextView text = (TextView) getViewFormXML(act,
					R.layout.cardlist_item_business_open);
			text.setId(100 + i);
			String tvText = getCardNumber(biz.getmCardNumber())+ "\t" + biz.getmNickName();
			text.setText(tvText);
			mCardScroll.addView(text);
		}
	}
	
	private void initialSetQuota03(Activity act) {
		// Same listing as initialSetQuota02 with ids 10000 + i, and a null description code is
		// replaced with an empty string.
		bankDailyQuota = (TextView) m_View
				.findViewById(R.id.open_onlinepay_bankDailyQuota_tv);
		bankSigleQuota = (TextView) m_View
				.findViewById(R.id.open_onlinepay_bankSingleQuota_tv);
		leaveMag_tv = (TextView) m_View
				.findViewById(R.id.openonlinepay_leavemsg_tv);
		customerDailyQuota_tv = (TextView) m_View
				.findViewById(R.id.openonlinepay_custdailyquota);
		leaveMag_tv.setText(leaveMsgStr);
		bankDailyQuota.setText(getMoney(bankDailyQuotaStr));
		bankSigleQuota.setText(getMoney(bankSigleQuotaStr));
		customerDailyQuota_tv.setText(getMoney(customerDailyQuotaStr));
		LinearLayout mCardScroll = (LinearLayout) m_View
				.findViewById(R.id.ll_onlinepayopened_cardcontiner);
		mCardScroll.removeAllViews();
		for (int i = 0; i < mCardScrollChecked.size(); i++) {
			CardBiz biz = mCardScrollChecked.get(i);
			TextView text = (TextView) getViewFormXML(act,
					R.layout.cardlist_item_business_open);
			text.setId(10000 + i);
			if (biz.getmCardDescriptionCode() == null) {
				biz.setmCardDescriptionCode("");
			}
			String tvText = getCardNumber(biz.getmCardNumber())
					+ "\t" + biz.getmNickName();
			text.setText(tvText);
			mCardScroll.addView(text);
		}
	}

    /**
     * Builds and swaps in one step of the pad payment or online-pay opening flow, chosen by the flag
     * passed to creatView. The widgets are static and the state fields are reused, so values from one
     * step carry into the next.
     * <p>
     * Each flag inflates its own layout. Most flags then fall through to the shared close-button
     * binding, initOrderInfo and the per-flag switch, and end by handing m_View to
     * responseUIChange. Flags 587 and 583, and the empty-account exits, return early and skip that
     * tail.
     */
    public void creatView(Activity act, int flag, Object orderInfo,
            Object accoutInfo) {
        final List<String> list;
        final Map<String, Object> choiceInfo;
        // The countdown is cancelled first so a running one does not draw on the new screen.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = null;
        this.mAct = act;
        list = new ArrayList<String>();
        final HashMap<String, String> acccoutAndNicknameMap = new HashMap<String, String>();
        // Step 571: the static instalment widgets are reassigned from this layout and tagged
        // netpay, so showAmortization and the period listener now act on the net-pay screen.
        if (flag == 571) {
        	mpOrderInfo = (Map<String, Object>) orderInfo;
            m_View = LayoutInflater.from(act).inflate(
                    R.layout.dia_pay_padpayment_one, null);

            showRemark();
            ll_qucikpay_amortizations = (LinearLayout) m_View
                    .findViewById(R.id.ll_qucikpay_amortizations);
            ll_qucikpay_amortizations.setTag("netpay");

            cb_amortization = (CheckBox) m_View
                    .findViewById(R.id.check_business_qp_amorization);
            ll_amortization = (LinearLayout) m_View
                    .findViewById(R.id.ll_show_detail_amortizations);
            spinner_periods_amortizations = (Spinner) m_View
                    .findViewById(R.id.spinner_periods_amortizations);
            spinner_CollectWay_amortizations = (TextView) m_View
                    .findViewById(R.id.spinner_CollectWay_amortizations);
            ll_online_pay_amortization = (LinearLayout) m_View
                    .findViewById(R.id.phone_business_onlinepay_amortization);
            tv_firstpay = (TextView) m_View.findViewById(R.id.tv_firstpay);
            tv_otherpay = (TextView) m_View.findViewById(R.id.tv_otherpay);
            tv_poundage = (TextView) m_View.findViewById(R.id.tv_poundage);
            tv_prompt = (TextView) m_View
                    .findViewById(R.id.amortization_prompt);
            // The instalment block stays zero-sized until an account is chosen and
            // showAmortization widens it.
            ll_qucikpay_amortizations
                    .setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            
            // The next button runs nextStepNetPayClickOne, which reads the static widgets assigned
            // just above.
            m_View.findViewById(R.id.next_step_netpay).setOnClickListener(
                    nextStepNetPayClickOne);

            // After a successful open the success note is shown above the pay form.
            if (isOpenSuccess)
                ((TextView) m_View.findViewById(R.id.open_success_info))
                        .setVisibility(View.VISIBLE);

            // When not in pay-only mode, the open-and-pay header replaces the pay header. ispay is
            // static; each payment sets it back (BusinessLoginControler.setBusinessInfo).
            if (!ispay) {
                m_View.findViewById(R.id.bussiness_openandpay).setVisibility(
                        View.VISIBLE);
                m_View.findViewById(R.id.bussiness_pay).setVisibility(
                        View.GONE);
            }

        }

        if (flag == 572) {

            m_View = LayoutInflater.from(act).inflate(
                    R.layout.dia_pay_padpayment_two, null);
            showRemark();
            m_View.findViewById(R.id.netpay_brfore).setOnClickListener(
                    beforeStepNetPayClickOne);
            m_View.findViewById(R.id.netpay_confirm).setOnClickListener(
                    nextStepNetPayClickTwoComplete);

            if (!ispay) {
                m_View.findViewById(R.id.bussiness_openandpay).setVisibility(
                        View.VISIBLE);
                m_View.findViewById(R.id.bussiness_pay).setVisibility(
                        View.GONE);
            }

            // A plan chosen on step 571 shows the plan rows; when the trial status is "0" the
            // amount rows are hidden again, leaving the method and count.
            if ("0".equals(DataCenter.getInstance().cardPlanPayFlag)) {//校验接口返回的分期支付标志
                planPerAmountStr = DataCenter.getInstance()
                        .getFollowingRefundAmount();
                planFeeStr = DataCenter.getInstance().getServiceCharge();
                planFirstAmountStr = DataCenter.getInstance()
                        .getFirstRefundAmount();

                initOrderInfoIsPlan();

                if ("0".equals(DataCenter.getInstance().getTranStatusFlag())) {
                    m_View.findViewById(R.id.planPerLayout).setVisibility(
                            View.GONE);
                    m_View.findViewById(R.id.planFirstLayout).setVisibility(
                            View.GONE);
                    m_View.findViewById(R.id.planFeeLayout).setVisibility(
                            View.GONE);

                }
            }
        }

        if (flag == 573) {
            @SuppressWarnings("unchecked")
			Map<String, Object> tempmap = (Map<String, Object>) accoutInfo;
            // orderStatus "1" is success; otherwise the error text has its break tags removed. The
            // success line uses orderNumber from the last initOrderInfo.
            String orderStatus = (String) tempmap.get("orderStatus");
            m_View = LayoutInflater.from(act).inflate(
                    R.layout.dia_pay_padpayment_three,
                    null);
            showRemark();

            ImageView tupian = (ImageView)m_View.findViewById(R.id.tupian);

            m_View.findViewById(R.id.netpay_complete).setOnClickListener(
                    goToBusinessClientClick);

            if (!"1".equals(((Map<String, Object>) accoutInfo)
                    .get("orderStatus").toString())) {
            	
            	tupian.setBackgroundResource(R.drawable.ic_confirm);
            	
                String errormessage = ((Map<String, Object>) accoutInfo)
                        .get("errorMessage").toString();
                errormessage = errormessage.replace("<br>", "");
                errormessage = errormessage.replace("<br/>", "");
                ((TextView) m_View.findViewById(R.id.onlinepaysuccess_head))
                        .setText("支付失败！" + errormessage + "稍后将自动跳转回商户！");
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("恭喜您，").append("订单").append(orderNumber)
                        .append("已成功支付！稍后将自动跳转回商户！");

                ((TextView) m_View.findViewById(R.id.onlinepaysuccess_head))
                        .setText(sb.toString());

            }
            // Plan amounts from the result are shown only for an instalment order, with "-" in
            // each amount if the payment failed.
            planFirstAmountStr = (String) tempmap.get("planFirstAmount");

            if (DataCenter.getInstance().isFenQiOrder()) {

                planPerAmountStr = tempmap.get("planPerAmount") + "";
                planFeeStr = tempmap.get("planFee") + "";
                initOrderInfoIsPlan();

                if (!"1".equals(orderStatus)) {
                    ((TextView) m_View.findViewById(R.id.planFirstAmount))
                            .setText("-");
                    ((TextView) m_View.findViewById(R.id.planPerAmount))
                            .setText("-");
                    ((TextView) m_View.findViewById(R.id.planFee))
                            .setText("-");
                }
            }

        }

        if (flag == 570) {
            m_View = LayoutInflater.from(act).inflate(
                    R.layout.dia_onlinepay_openandpay1, null);
            m_View.findViewById(R.id.next_step_opennetpay)
                    .setOnClickListener(openOnlinePay1StepListener);
            m_View.findViewById(R.id.reed_server_content).setOnClickListener(openTheServerContent);
            online_checkBox = (CheckBox) m_View
                    .findViewById(R.id.check_online_protocol);
            // The agreement box starts unticked on every build, and the party name for the
            // agreement text comes from the online login map.
            online_checkBox.setChecked(false);
            this.mpOrderInfo = (Map<String, Object>) orderInfo;
            Map<String, Object> bpayInfo = (Map<String, Object>) DataCenter
                    .getInstance().getmBpayOrderLogin();
            jiaName = bpayInfo.get("name").toString();
        }
        if (flag == 587) {
            m_View = LayoutInflater
                    .from(act).inflate(R.layout.dia_onlinepay_server, null);
            ((TextView) m_View.findViewById(R.id.jia_name)).setText(jiaName);
            ((TextView) m_View.findViewById(R.id.server_title))
                    .setText(R.string.title_pay);
            ((TextView) m_View.findViewById(R.id.server_content))
                    .setText(R.string.onlinepay_server_content);
            // Agree and disagree both send 585 through the same listener, and the method returns
            // before the shared order-info code.
            m_View.findViewById(R.id.btn_onlinepay_noagree).setOnClickListener(
                    openOnlinePay2BeforeStepListener);
            m_View.findViewById(R.id.btn_onlinepay_agree).setOnClickListener(
                    openOnlinePay2BeforeStepListener);
            m_View.findViewById(R.id.login_close).setOnClickListener(
                    closeClick);

            this.mOb.responseUIChange(m_View);
            return;

        }

        if (flag == 581) {
            m_View = LayoutInflater.from(act).inflate(
                    R.layout.dia_onlinepay_openandpay2, null);
            showRemark();
            m_View.findViewById(R.id.comfirm_openonlinepay)
                    .setOnClickListener(openOnlinePay2ComfirmStepListener);
            m_View.findViewById(R.id.before_step_openonlinepay)
                    .setOnClickListener(openOnlinePay2BeforeStepListener);

        }
        if (flag == 582) {
            m_View = LayoutInflater.from(act).inflate(
                    R.layout.dia_onlinepay_openandpay3, null);

            showRemark();
            m_View.findViewById(R.id.comfirm_openonlinepay)
                    .setOnClickListener(openOnlinePay3ComfirmStepListener);
            m_View.findViewById(R.id.before_openonlinepay).setOnClickListener(
                    openOnlinePay3BeforeStepListener);

            final ScrollView inner = (ScrollView) m_View
                    .findViewById(R.id.innerScrollView);
            final ScrollView outer = (ScrollView) m_View
                    .findViewById(R.id.outerScrollView);
            // Any event other than ACTION_UP stops the outer ScrollView from intercepting, and
            // ACTION_UP allows it again; returning false lets the inner view still handle the
            // touch.
            inner.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // 允许外部ScrollView拦截TouchEvent
                        outer.requestDisallowInterceptTouchEvent(false);
                    } else {
                        // 防止外部ScrollView拦截TouchEvent
                        outer.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

        }

        if (flag == 583) {
            // Step 583 only forwards: it reads the limit field from the 581 screen, marks the open
            // as done and sends 583 with the card maps, leaving m_View unchanged.
            customerDailyQuotaStr = customerDailyQuota.getText().toString();
            isOpenSuccess = true;
            this.mOb.responseOnclick(583, openAndPayCardInfo);
            return;
        }
        // The 573 result closes back to the merchant; every other screen reaching here uses the
        // normal close listener.
        if (flag == 573) {
            m_View.findViewById(R.id.login_close).setOnClickListener(
                    goToBusinessClientClick);
        } else {
            m_View.findViewById(R.id.login_close).setOnClickListener(
                    closeClick);
        }
        
        // mpOrderInfo is assigned in this method only by steps 570 and 571, so one of them must
        // have run before 572, 573, 581 or 582.
        initOrderInfo(this.mpOrderInfo, mAct);
        switch (flag) {
            case 570:
                Map<String, Object> bpayCardList = (Map<String, Object>) DataCenter
                        .getInstance().getmBpayOrderLogin();
                this.firstLeaveMsgStr = (String) bpayCardList.get("loginHint");
                setViewsValue(act, m_View);

                // Rows have ids 800 + i from setViewsValue, so each lookup finds the row for
                // mCardList entry i.
                for (int i = 0; i < this.mCardList.size(); i++) {
                    View view = m_View.findViewById(800 + i);
                    view.setOnClickListener(onlinepayopenCardOnclickListener);
                    this.mviews.add(view);
                }
                break;
            case 571:
                /** 解析第一步获取数据 */
                Map<String, Object> bpayInfo = (Map<String, Object>) DataCenter
                        .getInstance().getmBpayOrderLogin();
                // The customer name from the online login map is used in the greeting of either
                // header.
                Object customerName = bpayInfo.get("name");
                Map<String, Object> mpAccout = (Map<String, Object>) accoutInfo;
                this.sn_payaccout = (Spinner) m_View
                        .findViewById(R.id.sn_payaccout);
                // loginHint is built with "" +, so a missing hint is the text "null"; both that
                // and an empty hint show the unset-hint layout.
                loginHint = mpAccout.get("loginHint") + "";
                this.firstLeaveMsgStr = loginHint;
                if (Utils.isObjectEmpty(firstLeaveMsgStr)
                        || "null".equals(firstLeaveMsgStr)) {
                    ((LinearLayout) m_View
                            .findViewById(R.id.layout_no_loginHint))
                            .setVisibility(View.VISIBLE);
                    ((TextView) m_View.findViewById(R.id.customername_ised))
                            .setText(new StringBuilder("尊敬的").append(
                                    customerName).toString());
                } else {
                    this.leaveMsgStr = firstLeaveMsgStr;
                    ((TextView) m_View.findViewById(R.id.customername_istv))
                            .setText(new StringBuilder("尊敬的\"").append(customerName)
                                    .append("\"").toString());
                    ((LinearLayout) m_View
                            .findViewById(R.id.layout_is_loginHint))
                            .setVisibility(View.VISIBLE);
                    ((TextView) m_View.findViewById(R.id.is_loginHint))
                            .setText(leaveMsgStr);

                }
                /** 解析该用户下的卡 */
                final List<Map<String, String>> payAccoutList = (List<Map<String, String>>) mpAccout
                        .get("payActList");
                // An empty account list ends the step with a dialog whose confirm sends 403, and
                // the spinner is never filled.
                final int length = payAccoutList.size();
                if (length < 1) {
                    showDialogSureAndClose("用户没有可以进行支付的帐号", this.mAct,
                            closePay);
                    return;
                }
                // The prompt row sits at position 0, so account entries start at position 1.
                list.add("请选择账户");

                Map<String, Object> CanBpayDCMap = (Map<String, Object>) DataCenter.getInstance()
                        .getmEpayOrderPreLogin();
                // Each CanBpay value is parsed with Integer.parseInt, so the pre-login map must
                // hold numeric text for all three keys.
                int CanBpayDC = Integer.parseInt(CanBpayDCMap.get("CanBpayDC")
                        .toString());
                int CanBpayQCC = Integer.parseInt(CanBpayDCMap.get("CanBpayQCC")
                        .toString());
                int CanBpayCC = Integer.parseInt(CanBpayDCMap.get("CanBpayCC")
                        .toString());
                // Accounts are skipped when getCardName gives null, when the order has a plan
                // count and the type is 119 or 110, or after a successful open when the matching
                // CanBpay flag is 1. Example: isOpenSuccess true, CanBpayQCC 1 and type "104" is
                // skipped; the same account is listed when isOpenSuccess is false.
                for (int i = 0; i < length; i++) {
                    final Map<String, String> map = payAccoutList.get(i);
                    String cardDescription = getCardName(map.get("accountType"));
                    if (null == cardDescription) {
                        continue;
                    } else if (!Utils.isObjectEmpty(planNumber)
                            && !"null".equals(planNumber)
                            && ("119".equals(map.get("accountType")) || "110"
                                    .equals(map.get("accountType")))) {
                        continue;
                    } else if (isOpenSuccess
                            && ((CanBpayDC == 1 && ("119".equals(map
                                    .get("accountType")) || "110".equals(map
                                    .get("accountType"))))
                                    || (CanBpayQCC == 1 && ("104".equals(map
                                            .get("accountType")) || "109"
                                            .equals(map.get("accountType"))))
                                    || (CanBpayCC == 1 && ("103".equals(map
                                            .get("accountType"))
                                            || "107".equals(map
                                                    .get("accountType")) || "108"
                                                .equals(map.get("accountType")))))) {
                        continue;
                    }
                    String accountNumber = getCardNumber(map
                            .get("accountNumber"));
                    String listName = new StringBuilder(cardDescription).append(
                            accountNumber).toString();
                    // The label maps to nickname, accountId and accountType joined by &, which the
                    // selection listener splits back into those three values.
                    acccoutAndNicknameMap.put(listName,
                            new StringBuilder(map.get("nickname") + "")
                                    .append("&").append(map.get("accountId"))
                                    .append("&").append(map.get("accountType"))
                                    .toString());
                    list.add(listName);
                }
                // Fewer than two entries means only the prompt remains; the message chosen depends
                // on isOpenSuccess, and both dialogs close with 403.
                if (list.size() < 2) {
                    if (isOpenSuccess) {
                        showDialogSureAndClose("\u7528\u6237\u6ca1\u6709\u6b64\u5546\u6237\u652f\u6301\u652f\u4ed8\u670d\u52a1\u5e10\u53f7",
                                this.mAct, closePay);
                        return;
                    }
                    showDialogSureAndClose("\u7528\u6237\u6ca1\u6709\u53ef\u4ee5\u8fdb\u884c\u5206\u671f\u652f\u4ed8\u7684\u5e10\u53f7",
                            this.mAct, closePay);
                    return;
                }
                /** 填充账户 */
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        act, R.layout.zxf_spineer_item,
                        list);
                // Rows use zxf_spineer_item and the platform's standard dropdown layout.
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.sn_payaccout.setAdapter(adapter);
                // 为了方便后面声明为final
                choiceInfo = mpAccout;
                this.sn_payaccout
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                    View view, int position, long id) {
                                // 选择账户后先隐藏分期视图
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        0, 0);
                                // Every selection first collapses the instalment block, so
                                // switching accounts hides an earlier plan until it is shown
                                // again.
                                ll_qucikpay_amortizations
                                        .setLayoutParams(params);

                                String cardInfo = (String) list.get(position);
                                // 没有选中账户
                                if ("请选择账户".equals(cardInfo)) {
                                    isChoiceAccoutOnline = true;
                                } else {
                                    isChoiceAccoutOnline = false;
                                    // choiceInfo is the accoutInfo map itself, so the chosen card,
                                    // nickname, id and type are written into it before it is
                                    // stored as the online login map.
                                    choiceInfo.put("cardInfo", cardInfo);
                                    String s = acccoutAndNicknameMap
                                            .get(cardInfo);
                                    final String[] ss = s.split("&");
                                    if (null == ss[0]) {
                                        ss[0] = "";
                                    }
                                    final String nickname = ss[0];
                                    final String accountType = ss[2];
                                    choiceInfo.put("nickname", nickname);
                                    choiceInfo.put("accountId", ss[1]);
                                    choiceInfo.put("accountType", accountType);
                                    DataCenter.getInstance().setmBpayOrderLogin(
                                            choiceInfo);
                                    // Feature payments and 119 accounts untick the instalment box;
                                    // a plan flag of "1" either asks the controller for 133 when
                                    // no minimum is known or shows the block; anything else
                                    // unticks it.
                                    if (DataCenter.getInstance()
                                            .isFeaturesPay()
                                            || "119".equals(accountType)) {
                                        cb_amortization.setChecked(false);
                                    }
                                    else if (((Map<String, Object>) DataCenter
                                            .getInstance()
                                            .getmEpayOrderPreLogin()).get(
                                            "PlanPayFlag")
                                            .equals("1")) {
                                        if (TextUtils.isEmpty(DataCenter
                                                .getInstance().getMinOrderAmt())) {
                                            BusinessLoginControler
                                                    .getInstanse()
                                                    .responseOnclick(133, null);
                                        } else {
                                            showAmortization();
                                        }
                                    } else {
                                        cb_amortization.setChecked(false);
                                    }

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                // No selection counts as no account, which blocks
                                // nextStepNetPayClickOne.
                                isChoiceAccoutOnline = true;
                            }
                        });
                break;

            case 572:
                final Map<String, Object> tempMap = (Map<String, Object>) accoutInfo;
                // The nickname and card label come from the map chosen in step 571 and are shown
                // with the order amount.
                this.nickName = "" + tempMap.get("nickname");
                this.cardInfo = "" + tempMap.get("cardInfo");
                initialNickName();
                // showOtpOrSmc also assigns layOtp and laySmc, which the confirm listener's checks
                // need.
                showOtpOrSmc();
                break;

            case 573:
                initialNickName();

                break;
            case 581:
                final Map<String, Object> setDaliyQuota = (Map<String, Object>) accoutInfo;
                // The customer default starts at perMax: dayMax "50000" and perMax "5000" give a
                // bank daily limit of 50000, a single limit of 5000 and a customer limit of 5000.
                this.bankDailyQuotaStr = setDaliyQuota.get("dayMax") + "";
                this.bankSigleQuotaStr = setDaliyQuota.get("perMax") + "";
                this.customerDailyQuotaStr = setDaliyQuota.get("perMax") + "";
                initialSetQuota();
                break;
            case 582:
                final Map<String, Object> responseMap = (Map<String, Object>) accoutInfo;
                initialSetQuota02(act);
                showOtpOrSmc();
                break;
            default:
                break;
        }
        this.mOb.responseUIChange(m_View);
    }

	private boolean a = false;

	private void initialNickName() {
		// The payment amount is shown as the raw OrderAmount text from the pre-login map, without
		// getMoney.
		TextView accout_numinfo = (TextView) m_View
				.findViewById(R.id.accout_numinfo);
		accout_numinfo.setText(cardInfo);
		accout_payAmout = (String) ((Map) DataCenter.getInstance()
				.getmEpayOrderPreLogin()).get("OrderAmount");
		((TextView) m_View.findViewById(R.id.accout_payAmout))
				.setText(accout_payAmout);
	}

	/**
	 * 短信验证码，动态口令校验
	 * 
	 * @param date
	 * @return true if the check failed
	 */
	private boolean initialPhoneOrActiveMsg(Map<String, Object> date) {
		// Every shown caller passes a map; a null one would be replaced only locally, so the
		// caller would not see the added values.
		if (date == null) {
			date = new HashMap<String, Object>();
		}
		// layOtp and laySmc must come from showOtpOrSmc on the current screen. Each visible
		// section is checked in turn: empty input gives its prompt and true, a setPassworldValues
		// failure gives true, and false means both visible sections were accepted. Example: with
		// only the SMS row visible and filled, only Smc is added.
		if (layOtp.getVisibility() == LinearLayout.VISIBLE) {
			String otpStr = security_factor_et.getText().toString().trim();
			if (Utils.isObjectEmpty(otpStr)) {
				showDialog("请输入动态口令牌上的6位数字", mAct);
				return true;
			}
			a = setPassworldValues(mAct, security_factor_et,
					date, "Otp");
			if (!a) {
				return true;
			}
		}
		if (laySmc.getVisibility() == LinearLayout.VISIBLE) {
			String smcStr = phone_confirm_et.getText().toString().trim();
			if (Utils.isObjectEmpty(smcStr)) {
				showDialog("请输入短信中的手机交易码", mAct);
				return true;
			}
			a = setPassworldValues(mAct, phone_confirm_et, date,
					"Smc");
			if (!a) {
				return true;
			}
		}
		return false;
	}

	private void setViewsValue(Activity act, View steptwoView) {
		// getValues rebuilds mCardList, then one row per card with id 800 + i shows the masked
		// number and nickname.
		getValues();
		LinearLayout mCardScroll = (LinearLayout) steptwoView
				.findViewById(R.id.ll_onlinepayopened_cardcontiner);
		mCardScroll.removeAllViews();
		for (int i = 0; i < mCardList.size(); i++) {
			CardBiz biz = mCardList.get(i);
			View scrollview = getViewFormXML(act,
					R.layout.dia_open_onlinepay_cardscrollview_item);
			scrollview.setId(800 + i);
			if (biz.getmCardDescriptionCode() == null) {
				biz.setmCardDescriptionCode("");
			}
			String tvText = (new StringBuilder().append(
					getCardNumber(biz.getmCardNumber())).append("\t")
					.append(biz.getmNickName())).toString();
			((TextView) scrollview
					.findViewById(R.id.cardscrollview_CardDescriptionCode))
					.setText(tvText);
			mCardScroll.addView(scrollview);
		}
	}

	/**
	 * 获得用户所有银行账户并判定账户类型并生成CardBiz实体类，用户所有账户集合
	 */
	private void getValues() {
		// Accounts with no number or the text "null" are skipped; the rest are kept only if their
		// type is one of the listed numbers. Example: type "119" is kept and "110" is dropped.
		// Integer.valueOf throws if a type is missing or not numeric.
		mCardList = new ArrayList<CardBiz>();
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> list = (List<Map<String, Object>>) DataCenter
				.getInstance().getQueryAllChinaBankAccount();
		Map queryEpayQuota = (Map) DataCenter.getInstance()
				.getQueryEpayQuota();
		for (int i = 0; i < list.size(); i++) {
			CardBiz biz = new CardBiz();
			Map<String, Object> mymap = list.get(i);
			String cardNumber = (String) mymap.get("accountNumber");
			if (Utils.isObjectEmpty(cardNumber)
					|| "null".equals(cardNumber)) {
				continue;
			}
			biz.setmCardNumber(cardNumber);
			biz.setmAaccountType((String) mymap.get("accountType"));
			biz.setmNickName((String) mymap.get("nickName"));
			biz.setmCardDescriptionCode((String) mymap
					.get("cardDescriptionCode"));
			biz.setmAccountId("" + mymap.get("accountId"));
			getCardNumber((String) mymap.get("accountNumber"));
			int[] in = { 103, 104, 106, 107, 108, 109, 119 };
			for (int j = 0; j < in.length; j++) {
				if (Integer.valueOf(biz.getmAaccountType()) == in[j]) {
					mCardList.add(biz);
					break;
				}
			}
		}
	}


	private void count(Object... objects) {
		// Example: time 60 gives a 60000 ms timer ticking every second. With no argument the
		// countdown draws on btn_phone_confirm, with one button it draws on that button, and with
		// two the second becomes the text shown when it ends.
		countTime = time;
		if (timer != null) {
			timer = null;
		}
		// 总共 time 秒，每隔1秒减1，最后值为 0
		timer = new TimeCount(time * 1000, 1000L);
		if (objects != null) {
			int size = objects.length;
			if (size > 1) {
				timeStr = objects[1].toString();
				timer.setView((Button) objects[0]);
			} else if (size > 0) {
				timer.setView((Button) objects[0]);
			}
		}
		timer.start();
	}


	private void initialInfo() {
		// Shows the customer's new daily limit from step 588, then the bank limits.
		tv_pagetwo_sethighcostpertime = (TextView) m_View
				.findViewById(R.id.tv_pagetwo_sethighcostpertime);
		tv_pagetwo_sethighcostpertime.setText(getMoney(etCustomerSetHigh));
		initialInfo01();
	}


	private void initialInfo01() {
		// Both bank limits come from the account map stored by the 588 builder.
		tv_paymentsethighcost_highcostperday = (TextView) m_View
				.findViewById(R.id.tv_paymentsethighcost_highcostperday);
		tv_paymentsethighcost_highcostpertime = (TextView) m_View
				.findViewById(R.id.tv_paymentsethighcost_highcostpertime);
		tv_paymentsethighcost_highcostperday
				.setText(getMoney(tvhighcostperday));
		tv_paymentsethighcost_highcostpertime
				.setText(getMoney(tvhighcostpertime));
	}


	public void creatView(Activity act, int layoutId, int second, int result,
			Object obj, Object obj2) {
		// layoutId picks the screen, second is stored as mProtocolFlag (777 or 888), and result
		// picks the header mode: -1 uses the exit button, 2 shows the order summary and 1 shows
		// the alternative header.
		if (timer != null) {
			timer.cancel();
		}
		timer=null;
		mProtocolFlag = second;
		mAct = act;
		final List<String> list = new ArrayList<String>();
		
		final HashMap<String,String> acccoutAndNicknameMap = new HashMap<String,String>();
		
		//设置额度
		if (layoutId == 574) {
			
			m_View = LayoutInflater.from(act).inflate(
					R.layout.dia_pay_protocol_two, null);
			m_View.findViewById(R.id.protocol_nextstep).setOnClickListener(
					protocolNextStepListener);
			// The box starts from the static isChecked, so a return from the agreement page or the
			// 575 back button keeps it ticked.
			protocol_checkBox = (CheckBox)m_View.findViewById(R.id.check_protocol);
			protocol_checkBox.setChecked(isChecked);
			m_View.findViewById(R.id.reed_server_content).setOnClickListener(
					openTheServerContentForProtocol);
		} else if (layoutId == 575) {
		
			m_View = LayoutInflater.from(act).inflate(
					R.layout.dia_pay_protocol_one, null);
			m_View.findViewById(R.id.protocol_beforestep).setOnClickListener(
					protocolBeforeStepListener);
			m_View.findViewById(R.id.protocol_confirmstep).setOnClickListener(
					nextStepProtocolPayListener);
		} else if (layoutId == 576) {
	
			m_View = LayoutInflater.from(act).inflate(
					R.layout.dia_pay_protocol_three, null);
			Map<String, Object> get = (Map<String, Object>) obj2;
			// finishSign "1" is a signing failure, with the message depending on whether result is
			// 1; otherwise result 1 is signing only, and finishPay "1" means signing worked but
			// the payment failed.
			if ("1".equals(get.get("finishSign").toString())){
			((ImageView)m_View.findViewById(R.id.payResultFlag)).setImageResource(R.drawable.error);
			if(result == 1 ){
				((TextView)m_View.findViewById(R.id.pro_sign_title03)).setText("签约失败！稍后将自动跳转回商户！");
			}else{
				((TextView)m_View.findViewById(R.id.pro_sign_title03)).setText("签约失败！订单"+orderNumber+"支付失败！稍后将自动跳转回商户！");
			}
			}else{
		
			if(result==1)
			{
				((ImageView)m_View.findViewById(R.id.payResultFlag)).setImageResource(R.drawable.ic_launcher);
				((TextView)m_View.findViewById(R.id.pro_sign_title03)).setText("恭喜您，签约成功！稍后将自动跳转回商户！");
			}else{
				if ("1".equals(get.get("finishPay").toString()))
				{
					((ImageView)m_View.findViewById(R.id.payResultFlag)).setImageResource(R.drawable.error);
					((TextView)m_View.findViewById(R.id.pro_sign_title03)).setText("签约成功，订单"+orderNumber+"支付失败！稍后将自动跳转回商户！");	
				}else{
					((ImageView)m_View.findViewById(R.id.payResultFlag)).setImageResource(R.drawable.ic_launcher);
					((TextView)m_View.findViewById(R.id.pro_sign_title03)).setText("恭喜您，签约成功，订单"+orderNumber+"支付成功！稍后将自动跳转回商户！");
					}
			}
			}
			
			// The finish button leaves for the merchant through goToBusinessClientClick.
			m_View.findViewById(R.id.finish_protocolpay).setOnClickListener(goToBusinessClientClick);
		}else if(layoutId == 588)
		{
			m_View = LayoutInflater.from(act).inflate(
					R.layout.dia_padpayment_change_one_business, null);
			m_View.findViewById(R.id.btn_paymentsethighcost_stepone).setOnClickListener(
					modifyProtocol01);
		}else if (layoutId == 589) {
	
			m_View = LayoutInflater.from(act).inflate(
					R.layout.dia_padpayment_change_four, null);
			m_View.findViewById(R.id.btn_pagetwo_last).setOnClickListener(
					modifyProtocolBeforeStep);
			m_View.findViewById(R.id.btn_pagetwo_confirm).setOnClickListener(
					modifyProtocol02NextStep);
		} else if (layoutId == 590) {
	
			m_View = LayoutInflater.from(act).inflate(
					R.layout.dia_padpayment_change_three_msl, null);
			// The 590 success layout hides its isModify03 section.
			m_View.findViewById(R.id.isModify03).setVisibility(View.GONE);
			

			m_View.findViewById(R.id.btn_padpayment_sethighcostconfirm)
					.setOnClickListener(goToBusinessClientClick);
		}
		// The order map given to 574 is kept for 575 and 576, which read MerchantName, HolderMerId
		// and SignDate from it.
		if (574 == layoutId) {
			mapOrderInfo = (Map) obj;
		}
	
		// With result -1 the exit button leads back to the merchant on 590 and closes elsewhere;
		// otherwise 576 leads back to the merchant and other screens use the normal close.
		if (result == -1) {
			if(layoutId == 590) {
				m_View.findViewById(R.id.dia_openpaymentchangeone_exit)
				.setOnClickListener(goToBusinessClientClick);
			}else {
				m_View.findViewById(R.id.dia_openpaymentchangeone_exit)
				.setOnClickListener(closeClick);
			}
		} else if(layoutId == 576){
			m_View.findViewById(R.id.login_close)
			.setOnClickListener(goToBusinessClientClick);
		}
		else {
			m_View.findViewById(R.id.login_close)
			.setOnClickListener(closeClick);
		}
		if (result == 2) {
			// The order block is made visible in a posted Runnable, which runs on the current
			// thread's Looper after this method returns, and the summary is filled from
			// mapOrderInfo.
			final LinearLayout orderInfoLayout = (LinearLayout) m_View
					.findViewById(R.id.layout_protocol_orderinfo);
			(new Handler()).post(new Runnable() {
				
				public void run() {
					orderInfoLayout.setVisibility(View.VISIBLE);
				}
			});
			initOrderInfo02(mapOrderInfo);
		} else if (result == 1) {
			m_View.findViewById(R.id.is_resplace_layout_protocol_orderinfo)
					.setVisibility(View.VISIBLE);
			if (575 == layoutId) {
				((TextView) m_View.findViewById(R.id.pro_sign_title02))
						.setText("请确定您的签约信息：");
			}
		}
		
		switch (layoutId) {
		case 574:
			// mpAccout and commonLoginInfo both keep the account map for step 575.
			mpAccout = (Map) obj2;
			commonLoginInfo =(Map<String, Object>)obj2;
			sn_payaccout = (Spinner) m_View.findViewById(R.id.sn_payaccout);
			cardLoginNumber_et = (TextView) m_View
					.findViewById(R.id.card_login_number);
			merchantName_tv = (TextView) m_View
					.findViewById(R.id.setsign_merchant_name);
			HolderMerId_tv = (TextView) m_View.findViewById(R.id.HolderMerId);
			bankDayQuota_tv = (TextView) m_View.findViewById(R.id.BankDayQuota);
			customerDayQuota_et = (EditText) m_View.findViewById(R.id.customerDayQuota);
			// Focus is cleared so the limit field is not focused when the screen opens.
			customerDayQuota_et.clearFocus();
			
			laySmc = (LinearLayout) m_View.findViewById(R.id.sjyzm);
			
			bankSingleQuota_tv = (TextView) m_View.findViewById(R.id.bankSingleQuota_tv);
			
			// Both limits are read with toString, so the account map must contain them;
			// bankDialyQuota2 is the ceiling protocolNextStepListener applies.
			highSingle2 = mpAccout.get("bankSingleQuota")
					.toString();
			bankDialyQuota2 = mpAccout.get("bankDailyQuota").toString();
			bankSingleQuota_tv.setText(getMoney(highSingle2));
			
			
			merchantName_tv.setText(""
					+ mapOrderInfo.get("MerchantName"));
			HolderMerId_tv.setText(""
					+ mapOrderInfo.get("HolderMerId"));
				bankDayQuota_tv.setText(getMoney(bankDialyQuota2));
				customerDayQuota_et.setHint("请设定每日累计限额");
			
			// Quick signing shows the card label instead of the spinner and binds the get-code
			// button; these view changes run in a posted Runnable after the method returns.
			if (mProtocolFlag == 888) {
				final String cardNo = mpAccout.get("cardNo").toString();
				nickname = getProCardName(mpAccout.get("cardType").toString());
				jiaName = mpAccout.get("holderName").toString();
				(new Handler()).post(new Runnable() {
					
					public void run() {

						modifyConfirm =(EditText) m_View.findViewById(R.id.et_phone_confirm);
						sn_payaccout.setVisibility(View.GONE);
						cardLoginNumber_et.setVisibility(View.VISIBLE);
						cardLoginNumber_et.setText(nickname + getCardNumber(cardNo));
						laySmc.setVisibility(View.VISIBLE);
						btn_phone_confirm = (Button) m_View
								.findViewById(R.id.btn_phone_confirm);
						mTvSmcMessage = (TextView) m_View
								.findViewById(R.id.payment_phone_code_send);
						btn_phone_confirm
								.setOnClickListener(getPhoneConFirmmessageToProtocopay);
					}
				});
			} else if (mProtocolFlag == 777) {
				// Active signing uses the account spinner; each label maps to type, id, number and
				// nickname joined by &.
				jiaName = mpAccout.get("name").toString();
				List<Map<String, String>> parentList01 = (List<Map<String, String>>) mpAccout.get("payActList");
				
				int length01 = parentList01.size();
				list.add("请选择账户");
				for (int i = 0; i < length01; i++) {
					Map<String, String> map = parentList01.get(i);
					String accoutType = map.get("accountType");
					String nickname = getCardName(accoutType);
					if (nickname != null) {
						String accoutNumber = getCardNumber(map.get("accountNumber"));
						nickname +=accoutNumber;
						// A missing nickname becomes the text "null" in the joined value.
						acccoutAndNicknameMap.put(nickname, map.get("accountType")+"&"+map.get("accountId")+"&"+map.get("accountNumber")+"&"+map.get("nickname"));
						list.add(nickname);
					}
				}
				
				ArrayAdapter<String> adapter01 = new ArrayAdapter<String>(act,
						R.layout.zxf_spineer_item, list);
				adapter01
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sn_payaccout.setAdapter(adapter01);
			
				final Map<String,Object> choiceInfo = (Map<String,Object>)obj2;
				
				sn_payaccout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						 String cardInfo = list.get(arg2);
						 if("请选择账户".equals(cardInfo))
						 {
							 isChoiceAccout = true;
						 }else{
							 isChoiceAccout = false;
							String info =  (String)acccoutAndNicknameMap.get(cardInfo);
							// split with -1 keeps trailing empty parts, so "a&b&c&" still yields
							// four entries and the nickname is an empty string.
							String [] array = info.split("&", -1);
							String number = array[0];
							
							
							// The selected account goes into choiceInfo, which is the same map as
							// mpAccout, and is stored in DataCenter; nickname is kept for the 576
							// result.
							choiceInfo.put("accountNumber", array[2]);
							choiceInfo.put("accountId", array[1]);
							choiceInfo.put("accountType",array[0]);
							
							nickname = array[3];
							DataCenter.getInstance().setmApayBSignLogin(choiceInfo);
						 }
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						isChoiceAccout  = true;
					}
				});
			}
			// Saved for protocolBeforeStepListener, which shows this view again on back.
			cacheView = m_View;
			break;
		case 575:
			// Step 575 reads mapOrderInfo and mpAccout from the 574 build; active signing uses the
			// accountType and accountNumber chosen in its spinner, quick signing the cardType and
			// cardNo of the login map.
			merchantName2 =mapOrderInfo.get("MerchantName").toString();
			merchantNo2 = mapOrderInfo.get("HolderMerId").toString();
			if (second == 777) {
				
				accoutNumber2 = getProCardName(mpAccout.get("accountType").toString())+ getCardNumber(mpAccout.get("accountNumber").toString());
			}
			if (second == 888) {
				
				accoutNumber2 = getProCardName(mpAccout.get("cardType").toString())+ getCardNumber(mpAccout.get("cardNo").toString());
			}
			protocolDate2=mapOrderInfo.get("SignDate").toString();
			protocolInfo();
			if (second == 777) {
				showOtpOrSmc();
			}else if(mProtocolFlag == 888){
				// Quick signing shows the password or the expiry and CVV2 inputs for the card
				// type; the password box is then set up once more.
				cardType = commonLoginInfo.get("cardType").toString();
				isNoCriteCard(cardType);
				protocolPwdLay_value = (SipBox) m_View
						.findViewById(R.id.protocolpay_pwd_val);
				protocolPwdLay_value.setCipherType(0);
				((SipBox) protocolPwdLay_value).setSipDelegator((CFCASipDelegator) mAct);
				setPassworddRulesCard(protocolPwdLay_value);
			}
			break;
			
		case 576:
			protocolInfo();
			// The sign date, channel, agreement number and nickname come from the result data and
			// the values kept since 574 and 575.
			Map<String, Object> get1 = (Map<String, Object>) obj2;
			((TextView) m_View.findViewById(R.id.oneQuota)).setText(getDate(protocolDate2));
			((TextView) m_View.findViewById(R.id.procotol_signChannel)).setText(getChannel(get1
					.get("signChannel").toString()));
			((TextView) m_View.findViewById(R.id.procotol_agrmtNo)).setText(get1
					.get("agrmtNo").toString());
			((TextView) m_View.findViewById(R.id.procotol_nickname)).setText(nickname);
			break;
		case 588:
			final Map<String , Object> cardInfo1 = (Map<String,Object>)obj2;
			mpAccout = cardInfo1;
			if(second == 777)
			{
				jiaName = mpAccout.get("name").toString();
			}
			
			if(second == 888) {
				jiaName = mpAccout.get("holderName").toString();
			}
			
			
			et_paymentsethighcost_sethighcost = (EditText) m_View
					.findViewById(R.id.et_paymentsethighcost_sethighcost);
			// obj is the current custom limit text shown for editing; the bank limits are taken
			// from the account map for the check in modifyProtocol01.
			et_paymentsethighcost_sethighcost.setText(obj.toString());
			tvhighcostperday = mpAccout.get("bankDailyQuota").toString();
			tvhighcostpertime = mpAccout.get("bankSingleQuota").toString();
			initialInfo01();
			intialMerchantModifyPro(second);
			break;
			
	case 589:
		// Step 589 shows the new limit and bank limits; active signing adds the dynamic code or
		// SMS rows, quick signing the card inputs and an SMS row whose button sends 592.
		initialInfo();
		intialMerchantModifyPro(second);
		if(second == 777){
			showOtpOrSmc();
		}else if(mProtocolFlag == 888) {
			cardType = mpAccout.get("cardType").toString();
			isNoCriteCard(cardType);
			protocolPwdLay_value = (SipBox) m_View
					.findViewById(R.id.protocolpay_pwd_val);
			protocolPwdLay_value.setCipherType(0);
			((SipBox) protocolPwdLay_value).setSipDelegator((CFCASipDelegator) mAct);
			setPassworddRulesCard(protocolPwdLay_value);
			
			laySmc = (LinearLayout) m_View.findViewById(R.id.sjyzm_nocfca);
			laySmc.setVisibility(View.VISIBLE);
			btn_phone_confirm = (Button)m_View.findViewById(R.id.btn_phone_confirm_nocfca);
			mTvSmcMessage = (TextView)m_View.findViewById(R.id.payment_phone_code_send1);
			btn_phone_confirm.setOnClickListener(getPhoneToModifyProtocol);
		}
		break;
		case 590:
			((Button) m_View.findViewById(R.id.btn_padpayment_sethighcostconfirm)).setText("完成并返回商户");
			((TextView) m_View.findViewById(R.id.successMsg)).setText("恭喜您，操作成功！稍后将自动跳转回商户！");
			// The summary takes the agreement number, merchant id and update time from the submit
			// result, the merchant name and sign date from the modify pre-login map, and the
			// limits kept since 588.
			Map<String, Object> pro_info = (Map<String, Object>) DataCenter
					.getInstance().getSubmitResult();
			Map<String, Object> m = (Map<String, Object>)DataCenter.getInstance().getmApayModifyPreLogin();
			TextView protocol_id = (TextView) m_View
					.findViewById(R.id.protocol_id);
			protocol_id.setText(pro_info.get("agrmtNo").toString());
			TextView bussiness_name = (TextView) m_View
					.findViewById(R.id.bussiness_name);
			bussiness_name.setText(m.get("MerchantName").toString());
			TextView bussiness_id = (TextView) m_View
					.findViewById(R.id.bussiness_id);
			bussiness_id.setText(pro_info.get("holderMerId").toString());

			TextView sign_cardID = (TextView) m_View
					.findViewById(R.id.sign_cardID);
			Map<String,Object> loginInfo = (Map<String , Object>)DataCenter.getInstance().getmModifyProtocolCardInfo();
			sign_cardID.setText(getCardNumber(loginInfo.get("cardNo").toString()));

			TextView sign_day = (TextView) m_View.findViewById(R.id.sign_day);
			sign_day.setText(getDate(m
					.get("SignDate").toString()));

			TextView update_day = (TextView) m_View
					.findViewById(R.id.update_day);
			update_day.setText(getDate(pro_info.get("operateTime")
					.toString()));

			TextView maxNum_per_day_single = (TextView) m_View
					.findViewById(R.id.maxNum_per_day_single);
			maxNum_per_day_single.setText(getMoney(tvhighcostpertime));

			TextView maxNum_per_day = (TextView) m_View
					.findViewById(R.id.maxNum_per_day);
			maxNum_per_day.setText(getMoney(tvhighcostperday));


			TextView selfdaymax = (TextView) m_View
					.findViewById(R.id.tv_padpaymentchangethree_sethighcost);
			selfdaymax.setText(getMoney(etCustomerSetHigh));
			break;
		default:
			break;
		}
		
		mOb.responseUIChange(m_View);
	}

		
		/**
		 * 借记卡重新签约加载数据
		 */
		private void intialMerchantModifyPro(int mFlag){
			// Fills the merchant name, merchant id and masked card number from the modify
			// pre-login map and the modify card info in DataCenter.
			Map m=(Map) DataCenter.getInstance().getmApayModifyPreLogin();
			/**商户名称*/
			TextView bussiness_name=(TextView) m_View.findViewById(R.id.bussiness_name);
			bussiness_name.setText(m.get("MerchantName").toString());
			/**商户号*/
			TextView bussiness_id=(TextView) m_View.findViewById(R.id.bussiness_id);
			bussiness_id.setText(m.get("HolderMerId").toString());
			/**借记卡号*/
			TextView sign_cardID=(TextView) m_View.findViewById(R.id.sign_cardID);
			sign_cardID.setText(getCardNumber(((Map) DataCenter.getInstance().getmModifyProtocolCardInfo()).get("cardNo").toString()));
		}
	
		/**
		 * 展示协议信息
		 */
		private void protocolInfo() {
			// Fills the protocol summary on 575 and 576 from the values stored on 574 and 575, so
			// those screens must have been built first.
			merchantName_tv=(TextView) m_View.findViewById(R.id.setsign_merchant_name);
			HolderMerId_tv=(TextView) m_View.findViewById(R.id.HolderMerId);
			bankDayQuota_tv=(TextView) m_View.findViewById(R.id.BankDayQuota);
			customerDayQuota_tv=(TextView) m_View.findViewById(R.id.pro_custDayQuota_tv);
			accoutNumber_tv=(TextView) m_View.findViewById(R.id.pro_accoutNumber);
			bankSingleQuota_tv=(TextView) m_View.findViewById(R.id.bankSingleQuota_tv);
			merchantName_tv.setText(merchantName2);
			HolderMerId_tv.setText(merchantNo2);
			TextView protocoName_tv=(TextView) m_View.findViewById(R.id.procotol_name);
			protocoName_tv.setText(jiaName);
			// The amounts are formatted through getMoney. customerSetQuotaStr is set only by
			// protocolNextStepListener and cleared by goToBusinessClientClick, so it may be null here.
			bankSingleQuota_tv.setText(getMoney(highSingle2));
			bankDayQuota_tv.setText(getMoney(bankDialyQuota2));
			customerDayQuota_tv.setText(getMoney(customerSetQuotaStr));
			accoutNumber_tv.setText(accoutNumber2);
			
			
		}	
		
			/**
			 * Countdown for the get-code buttons. With no button set it drives btn_phone_confirm,
			 * which then must exist.
			 */
			class TimeCount extends CountDownTimer {
				private Button mClickView = null;
				public TimeCount(long millisInFuture, long countDownInterval) {
					super(millisInFuture, countDownInterval);
				}

				public void setView(View v){
					mClickView = (Button) v;
				}
				@Override
				public void onFinish() {
					// On finish the button is clickable again and reads "重新获取", or timeStr when
					// one was given to count, and countTime is reset to time.
					if(mClickView==null){
						btn_phone_confirm.setClickable(true);
						btn_phone_confirm.setBackgroundResource(R.drawable.getphonemsg);
						btn_phone_confirm.setText("重新获取");
					}else{
						mClickView.setBackgroundResource(R.drawable.getphonemsg);
						mClickView.setClickable(true);
						if(Utils.isObjectEmpty(timeStr)){
							mClickView.setText("重新获取");
						}else{
							mClickView.setText(timeStr);
						}
					}
					countTime = time;
				}

				@Override
				public void onTick(long millisUntilFinished) {
					// Each tick decrements first, so with time 60 the first tick, which
					// CountDownTimer delivers at start, shows 59; the button is set unclickable on
					// every tick while the count is not negative.
					countTime --;
					if(countTime >= 0){
						if (mClickView == null) {
							btn_phone_confirm.setBackgroundResource(R.drawable.button_click);
							btn_phone_confirm.setText(countTime + " 秒 ");
							btn_phone_confirm.setClickable(false);
						}else{
							mClickView.setBackgroundResource(R.drawable.button_click);
							mClickView.setText(countTime + " 秒 ");
							mClickView.setClickable(false);
						}
					}
				}

			}
	
	
	/**
	 * 是否是信用卡
	 * @param cardType  账户类别 119为借记卡
	 */
	private void isNoCriteCard(String cardType){
		//借记卡
		if ("119".equals(cardType)){
			// Debit cards (119) get the ATM password box; other cards get the expiry and CVV2
			// inputs. The boxes assigned here are the ones the next-step listeners read.
			protocolPwdLay = (LinearLayout) m_View.findViewById(R.id.protocolpay_pwd);
			protocolPwdLay.setVisibility(View.VISIBLE);
			protocolPwdLay_value = (SipBox) m_View.findViewById(R.id.protocolpay_pwd_val);
			protocolPwdLay_value.setCipherType(0);// 安全控件样式
			protocolPwdLay_value.setSipDelegator((CFCASipDelegator) mAct);
			setPassworddRulesCard(protocolPwdLay_value);
		}else{//信用卡
			protocolCardValidateLay = (LinearLayout) m_View.findViewById(R.id.protocolpay_cardvalide);
			protocolcv2NOLay = (LinearLayout) m_View.findViewById(R.id.protocolpay_cv2_no);
			protocolCardValidateLay.setVisibility(View.VISIBLE);
			protocolcv2NOLay.setVisibility(View.VISIBLE);
			protocolcv2NOLay_value = (SipBox) m_View.findViewById(R.id.protocolpay_cv2_no_val);
			protocolcv2NOLay_value.setCipherType(0);// 安全控件样式
			protocolcv2NOLay_value.setSipDelegator((CFCASipDelegator) mAct);
			setCvv2Rules(protocolcv2NOLay_value);
		}
	}

	//显示动态密码或手机验证码
	private void showOtpOrSmc() {
		// The prepare-confirm map decides which code rows appear: a factorList entry whose field
		// name is Smc shows the SMS row and Otp shows the dynamic code row. Example: a list with
		// only Otp shows just that row, and initialPhoneOrActiveMsg then checks only it.
		Map<String, Object> combinId = (Map<String, Object>) DataCenter.getInstance().getmBpayOrderPrepareConfirm();
		// 动态口令设置
		layOtp = (LinearLayout) m_View.findViewById(R.id.dtkl);
		// 短信验证码设置
		laySmc = (LinearLayout) m_View.findViewById(R.id.sjyzm);
		mTvSmcMessage=(TextView)m_View.findViewById(R.id.payment_phone_code_send);
		
		// A missing interval leaves the countdown at 60 seconds; a non-numeric one throws here.
		if(!Utils.isObjectEmpty((String)combinId.get("smcTrigerInterval"))){
			time = Integer.parseInt((String)combinId.get("smcTrigerInterval"));
		}else{
			time = 60;
		}
		// 安全因子列表
		List<Map<String, Object>> factorList01 = (List<Map<String, Object>>)combinId.get("factorList");
		for(int i = 0;i<factorList01.size();i++){
			Map<String, String> safeMap = (Map<String, String>) factorList01.get(i).get("field");
			if(safeMap.get("name").equals("Smc")){
				laySmc.setVisibility(View.VISIBLE);
				
				layShowGetSmc = (LinearLayout) m_View.findViewById(R.id.show_getPhone_msg_layout);
				tvShowGetSmcMsg = (TextView) m_View.findViewById(R.id.show_getPhone_msg_tv);
				phone_confirm_et = (SipBox) m_View.findViewById(R.id.et_phone_confirm);
				phone_confirm_et.setCipherType(0);// 安全控件样式
				phone_confirm_et.setSipDelegator((CFCASipDelegator) mAct);
				setSmcRules(phone_confirm_et);
				btn_phone_confirm = (Button) m_View.findViewById(R.id.btn_phone_confirm);
				btn_phone_confirm.setOnClickListener(getPhoneConFirmmessage);
				mTvSmcMessage=(TextView)m_View.findViewById(R.id.payment_phone_code_send);
			}else if(safeMap.get("name").equals("Otp")){
				layOtp.setVisibility(View.VISIBLE);
				security_factor_et = (SipBox) m_View.findViewById(R.id.et_security_factor);
				security_factor_et.setCipherType(0);// 安全控件样式
				security_factor_et.setSipDelegator((CFCASipDelegator) mAct);
				setOtpRules(security_factor_et);
			}
		}
	}

	//记事备注功能
		private void memoryInforProcess(final Activity act){
			// Shows the remark box and spinner; the list comes from DataCenter and a custom entry
			// with id 999 is inserted at position 0 unless some entry already has that id.
			LinearLayout ll = (LinearLayout)m_View.findViewById(R.id.ll_memorandum);
			ll.setVisibility(View.VISIBLE);
			edit_memor = (EditText)m_View.findViewById(R.id.edt_memorandum);
			edit_memor.addTextChangedListener(new TextWatcherLimit(mAct, edit_memor, 60));
			spinner_memor = (Spinner)m_View.findViewById(R.id.sp_memorandum);
			edit_memor.setVisibility(View.VISIBLE);
			spinner_memor.setVisibility(View.VISIBLE);
			list_memory = (ArrayList<HashMap>) DataCenter.getInstance().getmQueryOrderRemarkList();
			//当前默认ID为"999"
			HashMap map = new HashMap<>();
			boolean isHas = false;
			if(list_memory!=null){
				for(HashMap map1:list_memory){
					if("999".equals(map1.get("remarkId"))){
						isHas=true;
					}
				}
			}
			if(!isHas){
				if(list_memory==null){
					list_memory = new ArrayList<HashMap>();
				}
				map.put("remarkId", "999");
				map.put("remark", "自定义");
				list_memory.add(0, map);
			}
			// ArrAdapter makes each spinner row show its entry's remark text.
			ArrAdapter adapter = new ArrAdapter(act,R.layout.cardnumber_item,list_memory);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_memor.setAdapter(adapter);
			spinner_memor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Selection records the id and text; position 0 shows the custom box and any
					// other position hides it, which the login listeners treat as choosing a
					// listed remark.
					remarkId_str = list_memory.get(position).get("remarkId").toString();
					remark_str = (String) list_memory.get(position).get("remark");
					if(position==0){
						edit_memor.setVisibility(View.VISIBLE);
					}else{
						edit_memor.setVisibility(View.GONE);
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		
		/**
		 * 纯文本展示记事信息
		 */
		private void showRemark(){
			// The layout must contain the remark row; remark_str shows whatever the login page
			// chose or typed.
			m_View.findViewById(R.id.ll_remark).setVisibility(View.VISIBLE);
			tv_remark = (TextView)m_View.findViewById(R.id.tv_memorandum);
			tv_remark.setText(remark_str);
		}
		
		//记事适配器
		class ArrAdapter extends ArrayAdapter{
			 /**
			  * ArrayAdapter fills its default views from getItem, so overriding it makes each row
			  * show the remark string of its map.
			  */
			 ArrayList<HashMap> map;
			 public ArrAdapter(Context context, int textViewResourceId,
					List<HashMap> objects) {
				super(context, textViewResourceId, objects);
				map = (ArrayList<HashMap>) objects;
			}
			@Override
			public Object getItem(int position) {
				return map.get(position).get("remark");
			}

		}
		
		/**
		 * 
		 * @param imgVisible
		 *            图形验证码是否展示（未使用，总是展示）
		 * @param getImgCode
		 *            是否请求图形验证码
		 */
		public void setImgValidationVisible(boolean imgVisible, boolean getImgCode) {
			// The row is shown whenever it exists, and getImgCode also requests an image with 565;
			// before any login page has assigned the row, only a warning is logged.
			if (imgValidation_llyt != null) {
				imgValidation_llyt.setVisibility(View.VISIBLE);
				if (getImgCode) {
					mOb.responseOnclick(565, null);
				}
			}
			else {
				LogGloble.w("BusinessLoginView", "imgValidation_llyt is null");
			}
		}
		
}
