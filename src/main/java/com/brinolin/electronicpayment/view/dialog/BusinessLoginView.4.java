package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;
import com.brinolin.electronicpayment.controler.dialog.BusinessLoginControler;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.PopupWindowUtils;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Login dialog for a merchant payment order. One instance inflates the pay-type chooser (flag
 * 556), the debit-card login (553), the quick-pay credit-card login (555) or the mobile-banking
 * login (554), and holds the current page's widgets in shared fields.
 */
public class BusinessLoginView extends ShowView {
	TextView order_amount;// 订单金额
	TextView merchant_name;// 商户名称
	TextView text_cardusercode;
	EditText ed_login_card;// 信用卡号码
	SipBox smcText; // 手机交易码输入框
	EditText card_code_et;// 信用卡校验码
	SipBox cvv2Text;	//验证码
	EditText imagecode_edit_text; //图形确认码
	private ImageView img;// 显示验证码
	private LinearLayout imgValidation_llyt;//验证码--显示按钮
	EditText ed_login_name;	//手机银行用户名
	SipBox ed_password;	//密码
	EditText ed_card_phoneno;	//手机号码
	SipBox phone_confirm_et;	//确认信息
	TextView protocoladatemes;	//订单日期
	TextView protocolshopidnum;	//协议支付商户订单号
	// 验证码图片
	private ImageView secodeTab = null;
	Button login_tele_btn;	//手机银行登录按钮
	Button login_normal_btn;//网银登录按钮
	private TextView mTvSmcMessage;	//手机交易码发送信息
	SharedPreferences sharedPreferences = null;
	
	private int mFlag = 0;
	public static boolean isQuickpay = false; // 是否为快捷支付
	
	private SipBox protocolPwdLay_value;
	private SipBox protocolcv2NOLay_value;
	SipBox security_factor_et;
	// 返回选择支付方式页面
	public View.OnClickListener goBackOnlinePayFirst = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			creatView(mAct, 556);
		}
	};
	
	// 未登录——退出
	public View.OnClickListener exitNoLogin = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BusinessLoginControler.getInstanse().goToBusinessClientPaying();
		}
	};
	
	// 选择支付页面——网银支付
	public android.view.View.OnClickListener netCardPayClick = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			mOb.responseOnclick(550,null);
		}
	};
	
	// 选择支付页面——快捷支付
	public android.view.View.OnClickListener quickPayClick = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			mOb.responseOnclick(552,null);
		}
	};

	String cardType = "";
	Activity mAct = null;
	@Override
	public void creatView(Activity act, int flag) {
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
				sharedPreferences = ((Activity) act).getSharedPreferences(
						"config", 0);
			}
			mFlag = flag;
			switch (flag) {
			case 553:// 长城电子借记卡（网银支付）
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
				// 客户号
				ed_login_name = (EditText) m_View
						.findViewById(R.id.ed_login_name);
				
				// A saved user name pre-fills the field and ticks the remember-me box. An empty
				// value, which is the default, leaves the box in its layout state.
				String str1 = ((String) sharedPreferences.getString(
						"NET_CARD_LOGIN_PAGE", ""));
				
				// 点击自动登录“记住用户名”标记号码
				if(!"".equals(str1)){
					((CheckBox)m_View.findViewById(R.id.checkBox1)).setChecked(true);
				}
				ed_login_name.setText(str1);

				ed_password = (SipBox) m_View.findViewById(R.id.ed_password);
				// Each password SipBox gets cipher type 0, the host Activity as its delegate (the
				// Activity must implement CFCASipDelegator, or the cast throws), the password
				// rules and the current random key before use.
				ed_password.setCipherType(0);
				ed_password.setSipDelegator((CFCASipDelegator) mAct);
				setPassworddRules(ed_password);
				ed_password.setRandomKey_S(DataCenter.getInstance().getmRandomKey());
				break;
			case 555:// 长城系列信用卡（快捷支付）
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
					// CurCode and OrderAmount must be present, or toString throws. Code "001" is
					// shown as 人民币…元. Any other code gets its unit from getCurCode after the
					// amount.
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
					// The installment row is shown only when PlanNumber is non-null and not an
					// empty string. Otherwise the row is hidden.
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
				StringBuffer sb = new StringBuffer();
				String first = "您在该商户可用于支付的卡类型和单笔交易限额如下：";
				String money1 = "";
				String money2 = "";
				String money3 = "";
				// The get(...).equals(...) calls need the pre-login order map and all three Can*
				// keys. If the map is missing, or any of those keys is missing, this throws a
				// NullPointerException. A value of "0" means the card type is allowed, and only
				// then is its per-transaction limit added.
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
				// This local shadows the cardType field. It holds the daily total limit text and
				// is appended last. Each enabled card line ends with a comma, so the last card
				// line runs straight into this sentence.
				String cardType = "您今日累计最多可支付"
						+ mpOrderNoLogin.get("CpayBankDayQuota")
						+ "元。";
				sb.append(first);
				sb.append(money1);
				sb.append(money2);
				sb.append(money3);
				sb.append(cardType);
				login_information.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The message is built once when the page is created. Later changes to the
						// order data do not show up until creatView runs again.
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
				// This static flag is set only here and is never reset in this class. It stays
				// true after the quick-pay page has been opened once.
				isQuickpay = true;

				break;
			case 554:// 手机银行(证件号)
				Map<String, Object> mpOrderNoLogin02 = new HashMap<String, Object>();
				mpOrderNoLogin02 = (Map<String, Object>) DataCenter.getInstance()
					.getmApaySignPreLogin();
				if (mpOrderNoLogin02 != null) {
					// This checks whether the sign pre-login map has an "OrderNo" key. With the
					// key, the order-info login layout is used. Without it, or when the map is
					// null, the protocol layout is used.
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

				// Both layouts must contain this container and the login_tel_or_normal switch,
				// otherwise the lines below throw. Existing children are cleared so the two login
				// forms can be added fresh.
				ViewGroup contentView = (ViewGroup) m_View.findViewById(R.id.dialong_pad_main_ll_content);
				contentView.removeAllViews();
				
				//增加手机银行类型切换按钮
				m_View.findViewById(R.id.login_tel_or_normal).setVisibility(View.VISIBLE);
				login_tele_btn = (Button)m_View.findViewById(R.id.login_tele);
				login_normal_btn = (Button)m_View.findViewById(R.id.login_normal);
				
				login_tele_btn.setBackgroundResource(R.drawable.login_title_btn_left);
				
				// 手机客户证件号
				View content = getViewFormXML(act, R.layout.dia_pad_login_phoneuser_business);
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
				secodeTab = (ImageView) contentTwo.findViewById(R.id.cardusercode);
				// This overwrites the text_cardusercode reference taken from the phone-user form.
				// After this line, the image-code placeholder on the phone-user form is no longer
				// reachable through the field, and both the img and secodeTab handlers toggle the
				// card form's placeholder.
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
				
				// The card-number form is added first and hidden. The phone-user form is added
				// after it, so the mobile-banking ID login shows by default.
				if (contentTwo != null) {
					contentTwo.setVisibility(View.GONE);
					contentView.addView(contentTwo);
				}
					
				if (content != null) {
					contentView.addView(content);
				}
				initOnclickListener();
				break;
					
			}
			mOb.responseUIChange(m_View);
		}
		// This runs for every flag. For 553 and 554 neither branch is taken, so the view is passed
		// to responseUIChange twice: once above and once below.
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
		mAct = act;
		LayoutInflater inflate = LayoutInflater.from(act);
		Map<String, Object> result = (Map<String, Object>) DataCenter.getInstance()
				.getmEpayOrderPreLogin();
		if (flag == 556) {// 选择支付方式页面
			m_View = inflate.inflate(R.layout.dia_pay_type, null);
			initOrderInfo(result, mAct);
		}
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
	
	@Override
	public void creatView(Activity act, int flag, String section) {
		
	}

	/**
	 * Image codes that arrive as anything other than a Drawable are ignored. Either image view may
	 * be present, and each one swaps the text placeholder for the received picture.
	 */
	public void setImg(Object d) {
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
		// mTvSmcMessage is never assigned in this class, so this needs the field set before it is
		// called.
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
		if (key == 603) {
			// 登录-手机银行客户密码
			ed_password.setRandomKey_S(randomKey);
			
		} else if (key == 601
				|| key == 602
				|| key == 600) {
			if(protocolPwdLay_value != null)protocolPwdLay_value.setRandomKey_S(randomKey);
			if(protocolcv2NOLay_value != null)protocolcv2NOLay_value.setRandomKey_S(randomKey);
			if(security_factor_et != null)security_factor_et.setRandomKey_S(randomKey);
			if(phone_confirm_et != null)phone_confirm_et.setRandomKey_S(randomKey);
			if(cvv2Text != null)cvv2Text.setRandomKey_S(randomKey);
		}
	}
	
	public void setRandomKeyForMsg(String randomKey) {
		if(smcText != null)smcText.setRandomKey_S(randomKey);
		if(cvv2Text != null)cvv2Text.setRandomKey_S(randomKey);
	}
	
	/**
	 * The tab buttons exist only in the 554 layouts. The two login buttons are optional and are
	 * bound only when the current view has them.
	 */
	public void initOnclickListener() {
		
		// 普通登录
		m_View.findViewById(R.id.login_tele).setOnClickListener(teleClick);
		m_View.findViewById(R.id.login_normal).setOnClickListener(normalClick);
		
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
		
		View v = m_View.findViewById(R.id.login_button_normal);
		if (v != null) {
			v.setOnClickListener(loginNormalClick);
		}


	}

}
