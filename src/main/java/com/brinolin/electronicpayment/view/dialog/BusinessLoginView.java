package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import cfca.mobile.sip.SipBox;
import com.brinolin.electronicpayment.controler.dialog.BusinessLoginControler;
import com.brinolin.electronicpayment.globle.CardBiz;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城业务登录逻辑处理dialog
 * <p>
 * 1、使用网银登录商城流程 2、使用快捷支付卡信息登录商城流程
 *
 */
public class BusinessLoginView extends ShowView {
	/**
	 * Page and event codes are passed to mOb.responseOnclick and creatView, so each value must
	 * stay unique across this class.
	 */
	private static final String TAG = "BusinessLoginView";
	// 登录界面
	public static final int INIT_PAGE = 556;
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
	 * These codes name the CFCA SipBox input kinds: security factor, card password, CVV2 and login
	 * password.
	 */
	public static final int CFCA_SECURITY_FACTOR = 600;
	public static final int CFCA_CARD_PASSWORD = 601;
	public static final int CFCA_CVV2 = 602;
	public static final int CFCA_LOGIN_PASSWORD = 603;
	// 描述信息
	private String leaveMsgStr = "";
	// 交易特殊要求
	private String loginHint = "";
	public static final int HTTP_IMG = 565;
	public static final int GetQotpMobileCode = 566;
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
	
	public static final int QUICK_PAY_FIXPRE_GETMESSAGE = 578;
	
	//网银汇款第二步的开通前定义
	public static final int OPEN_NETPAY02 = 581;
	//网银汇款第3步的开通前定义
	public static final int OPEN_NETPAY03 = 582;
	//网银汇款第4步的开通前定义
	public static final int OPEN_NETPAY04 = 583;
	public static final int mBEFORESTEPPROTOCOL = 584;
	public static final int OPEN_NETPAY0201 = 585;
	public static final int OPEN_NETPAY0301 = 586;
	public static final int mREEDSERVERCONTENT = 587;
	//预开通协议修改协议信息第一步
	public static final int mPROTOCOL_MODIFY01=588;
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
	
	public static final int mAPAYBSIG_NCONFIRM_ONE = 574;
	public static final int mAPAYBSIG_NCONFIRM_TWO = 575;
	public static final int mAPAYBSIG_NCONFIRM_THREE = 576;
	public static final int mPROTOCOLREQUESTHONEMSG = 577;

	/**
	 * These widgets and flags are static, so they are shared by every instance and keep their
	 * values after the dialog is closed.
	 */
	private static CheckBox cb_amortization;
	private static TextView spinner_CollectWay_amortizations;
	private static Spinner spinner_periods_amortizations;
	private static TextView tv_firstpay;
	private static TextView tv_otherpay;
	private static TextView tv_poundage;
	private static TextView tv_prompt;
	private static boolean ispay = true;
	public static boolean isChecked = false;
	public static boolean isGetNumberChecked = false;

	TextView HolderMerId_tv;
	TextView MerchantNo;
	TextView accoutNumber_tv;
	TextView accout_anthorname;
	TextView bankDailyQuota;
	TextView bankDayQuota_tv;
	TextView bankSigleQuota;
	TextView bankSingleQuota_tv;
	Button btn_phone_confirm;
	TextView cardLoginNumber_et;
	EditText card_code_et;
	private int countTime;
	EditText customerDailyQuota;
	TextView customerDailyQuota_tv;
	EditText customerDayQuota_et;
	TextView customerDayQuota_tv;
	private String customerSetQuotaStr;
	SipBox cvv2Text;
	EditText ed_card_phoneno;
	EditText ed_login_card;
	EditText ed_login_name;
	SipBox ed_password;
	String etCustomerSetHigh;
	EditText et_paymentsethighcost_sethighcost;
	private EditText et_protocolPwdLay_value;
	TextView goodsname;
	EditText imagecode_edit_text;
	private ImageView img;
	private LinearLayout imgValidation_llyt;
	LinearLayout layOtp;
	LinearLayout layShowGetSmc;
	LinearLayout laySmc;
	LinearLayout layout_cardShow;
	EditText leaveMag;
	TextView leaveMag_tv;
	Button login_normal_btn;
	Button login_tele_btn;
	private List<CardBiz> mCardScrollChecked;
	private Map<String, Object> mDate;
	private TextView mTvSmcMessage;
	TextView merchantName_tv;
	TextView merchant_name;
	EditText modifyConfirm;
	TextView oneQuota_tv;
	CheckBox online_checkBox;
	TextView order_amount;
	private String phoneTranCode;
	SipBox phone_confirm_et;
	private String planFeeStr;
	private String planFirstAmountStr;
	private String planPerAmountStr;
	private LinearLayout protocolCardValidateLay;
	private EditText protocolCardValidateLay_value;
	private LinearLayout protocolPwdLay;
	private SipBox protocolPwdLay_value;
	CheckBox protocol_checkBox;
	TextView protocoladatemes;
	private LinearLayout protocolcv2NOLay;
	private SipBox protocolcv2NOLay_value;
	TextView protocolshopidnum;
	SipBox security_factor_et;
	SipBox smcText;
	Spinner sn_payaccout;
	TextView text_cardusercode;
	private TimeCount timer;
	TextView tvShowGetSmcMsg;
	TextView tv_pagetwo_sethighcostpertime;
	TextView tv_paymentsethighcost_highcostperday;
	TextView tv_paymentsethighcost_highcostpertime;
	String tvhighcostperday;
	String tvhighcostpertime;
	private int waitTime;
	String jiaName = "*****";
	private List<CardBiz> mCardList = null;
	
	private ArrayList<HashMap>   list_memory;
	
	// 备注信息
	private String remark_str;
	private String remarkId_str;
	//保存用户名数据
	SharedPreferences sharedPreferences =null; 
	//判断是否调用快捷支付
	public static boolean isQuickpay = false;
	 private View cacheView;
	Activity mAct = null;
	private int mFlag = 0;
	public int mProtocolFlag = 0;

	private List<Map<String, Object>> openAndPayCardInfo;
	
	private List<View> mviews = new ArrayList<View>();
	
	private ImageView secodeTab = null;
	/**
	 * 返回登录界面
	 */
	public View.OnClickListener goBackOnlinePayFirst = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This redraws the dialog as the starting login page.
			creatView(mAct, INIT_PAGE);
		}
	};
	/**
	 * 去支付，不登录。按钮的监听事件 跳转到商城
	 */
	public View.OnClickListener exitNoLogin = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BusinessLoginControler.getInstanse().goToBusinessClientPaying();

		}
	};
	

	// A-牛QPRO快捷支付信息
	private HashMap<String, Object> quickPayInfo = null;
	// A-牛QPRO确认信息
	private String saveMessage = null;
	/**
	 * 网上银行登录事件
	 */
	public View.OnClickListener loginNormalClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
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
				// A code shorter than 4 characters is refused here with a clearer message than the
				// regex check gives. Longer input is left for the "zxf_four_word_or_number" rule.
				if(bean3Value.trim().length()<4){
					showDialog("图形验证码只能由4位数字或字母组成",mAct);
					return;
				}
			}
			
			RegexpBean bean1;
			// With quick pay the field also accepts a card alias, so a looser rule is used than
			// the card-number rule.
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
			boolean result = mOb.regexpDateAndAlert(regexps);
			if(result){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cardNo", bean1Value);
				map.put("mobileL4",bean2Value);
				map.put("validationChar", bean3Value);
				HashMap<String, String> map2 = new HashMap<String,String>();
				// While the memo box is visible, its text is sent with the fixed remarkId "999".
				// Otherwise the last saved remark and id are sent, which can both be null if none
				// was set. When there is no memo box at all, DataCenter's remarks stay as they
				// were.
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
				mOb.responseOnclick(LOGIN_NORMAL_LOGIN,map);
			}
		}
	};
	private TextView tv_remark;
	private EditText edit_memor;
	private Spinner spinner_memor;
	// 登录密码是否已成功写入请求参数
	private boolean passwordChecked = false;
	/**
	 * 电话银行登录事件
	 */
	public View.OnClickListener logintelClick = new View.OnClickListener() {

		// Only the user name, the picture code and the password are checked; the picture code is
		// checked only when its row is shown. The request is sent only if the password was written
		// into the map, so a failed password step sends nothing.
		@Override
		public void onClick(View arg0) {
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
			// "segment" is always "1" for a user-name login.
			map.put("segment", "1");
			ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
			RegexpBean bean1, bean2;
			bean1 = new RegexpBean("网银用户名", name, "zxf_username");
			bean2 = new RegexpBean("图形验证码", imagecode_edit_text.getText().toString(),
					"zxf_four_word_or_number");
			regexps.add(bean1);
			// The picture code is validated and sent only while its row is visible. When the row
			// is missing or GONE, the request has no "validationChar" entry.
			if (imgValidation_llyt == null || imgValidation_llyt.getVisibility() == View.GONE) {
			} else {
				regexps.add(bean2);
				map.put("validationChar", imagecode_edit_text.getText().toString());
			}

			boolean result = mOb.regexpDateAndAlert(regexps);
			if(result){
				
				// This local isChecked hides the static field of the same name. It only reads the
				// "remember user name" box and never changes the static flag.
				boolean	isChecked = ((CheckBox) m_View.findViewById(R.id.checkBox1))
				.isChecked();
				
				// The user name is stored under a key named after the current page (mFlag), so the
				// two login pages keep separate saved names. Unticking the box stores an empty
				// string instead of removing the key. On any other page nothing is saved.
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
				
				
				// The password is read from the SipBox by setPassworldValues and put into the map
				// under "password". The result is kept in passwordChecked so other code can tell
				// whether the last attempt got this far.
				passwordChecked = setPassworldValues(mAct, ed_password, map,
				"password");
				if (passwordChecked) {
					HashMap<String, String> map2 = new HashMap<String,String>();

					// Same remark rule as the card login: a visible memo box gives remarkId "999",
					// otherwise the stored pair is sent again.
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
	
	private static LinearLayout ll_amortization, ll_qucikpay_amortizations,ll_online_pay_amortization;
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
			// The login content holds two children: index 0 is the card login form and index 1 is
			// the user-name form. This handler shows the second one and restyles the tab buttons
			// to match.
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
			// This shows child 0, the card login form, and hides the user-name form. The tab
			// styles are the mirror image of teleClick.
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
			// The limit, hint and memo text are cleared before going back to the mall, so a later
			// session does not reuse them.
			etCustomerSetHigh = "";
			loginHint = "";
			leaveMsgStr = "";

			mOb.responseOnclick(GOTOBUSINESSCLIENT_NOW, null);
		}
	};
	public View.OnClickListener closeClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Quick pay mode is reset here so the next login page uses the plain card-number
			// prompt and rule.
			isQuickpay = false;
			mOb.responseOnclick(EPAYLOGOUT, null);
		}
	};

	public DialogInterface.OnClickListener closePay = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			mOb.responseOnclick(403, null);
		}
	};
	/**
	 * A-牛N网网上支付商城登陆事件
	 */
	public View.OnClickListener netCardPayClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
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
	public View.OnClickListener quickPayClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			mOb.responseOnclick(QUICK_PAY_CLICK, null);
		}
	};

	public View.OnClickListener agreebackOnlineClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
				// This goes back one frame by popping the last view off mFramViews, so the stack
				// must not be empty here. The agreement box is ticked again before the view is
				// handed back to the UI.
				m_View = (View) mFramViews.remove(mFramViews.size() - 1);
				online_checkBox.setChecked(true);
				mOb.responseUIChange(m_View);
		
		}
	};

}
