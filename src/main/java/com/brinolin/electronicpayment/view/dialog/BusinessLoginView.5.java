package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.regex.TextWatcherLimit;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 登陆相关页面类
 */
public class BusinessLoginView extends ShowView{
	
	private static CheckBox cb_amortization;//分期付款checkbox
	private static LinearLayout ll_qucikpay_amortizations;//快捷支付分期付款
	private static LinearLayout ll_amortization;//分期付款布局
	
	private static Spinner spinner_periods_amortizations;//付款期数
	private static TextView spinner_CollectWay_amortizations;//收款方式
	private static TextView tv_firstpay;//首期还款
	private static TextView tv_otherpay;//其他还款
	private static TextView tv_poundage;//每期手续费
	private static TextView tv_prompt;//分期提示
	
	private static LinearLayout ll_online_pay_amortization;//电商分期付款
	
	public static boolean isChecked = false;
	public static boolean //是否已点击获取手机交易码
	isGetNumberChecked = false;
	public  View.OnClickListener closeClick = new View.OnClickListener() {
		public void onClick(View v) {
			isQuickpay = false;
			mOb.responseOnclick(595, null);
		}
	};
	private boolean passwordChecked = false;
	//记录快捷支付信息
	private HashMap<String, Object> quickPayInfo = null;
	private String saveMessage = null;
	//view集合（第一步生成view加入到集合，第二步生成view加入集合，实现上一步功能）
	private ArrayList<View> viewList = null;
	private String phoneNumberForGetCode = null; 
	SipBox cvv2Text, 		// cvv2 安全控件
			ed_password; 	// 安全控件
	private TextView mTvSmcMessage;//显示倒计时提示
	/**
	 * 获取手机交易码的倒计时计时器
	 */
	private TimeCount timer = null;
	private int time = 60;
	Activity mAct = null;
	
	/**
	 *        创建第一步view--快捷支付登陆
	 * @param act
	 */
	public void creatViewForFirstUse_one(final Activity act) {
		// Any running countdown from an earlier pass is stopped so two timers never update the
		// same text.
		if(timer != null){
			timer.cancel();
		}
		timer = null;
		// Assumes cardType is present in the login map; toString on a missing value throws before
		// any view is built.
		final Map<String, Object> result = (Map<String, Object>) DataCenter.getInstance().getmCpayOrderLogin();
		final String cardType = result.get("cardType").toString();
		final String cardNumber = (String) result.get("cardNo");
		final String mobileNumber = (String) result.get("mobileNumber");
		// The countdown length falls back to the previous value of time (60 on first use) when
		// smcTrigerInterval is absent or not an integer.
		try {
			time = Integer.parseInt((String) result.get("smcTrigerInterval"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		//保存电话号码
		phoneNumberForGetCode = mobileNumber;
		final ViewGroup info = (ViewGroup) m_View.findViewById(R.id.quickpay_login);
		// The first child of quickpay_login is kept and moved into the new layout, so the order
		// details survive the layout swap; removeAllViews detaches it first.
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
				if(quickPayInfo == null){
					quickPayInfo = new HashMap<String, Object>();
				}
				quickPayInfo.clear();
				EditText text = (EditText) m_View.findViewById(R.id.quickpay_premessage_val);
				text.addTextChangedListener(new TextWatcherLimit(mAct, text, 60));
				saveMessage = text.getText().toString();
				//预留信息
				quickPayInfo.put("cpayHintInfo", text.getText().toString());
				//手机交易码
				final EditText text1 = (EditText) m_View.findViewById(R.id.quickpay_phone_jiaoyi_val);
				String quickpay_phone_code = text1.getText().toString();
				
				// Checks run in order: reserved message, then whether a code was requested, then
				// the code itself; only the first failing one is shown.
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
					// Both fields are validated together by the regex table; a failing entry is
					// reported by regexpDateAndAlert and nothing is sent.
					boolean result = mOb.regexpDateAndAlert(regexps);
					if(result){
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
		
		final Map<String, Object> result = (Map<String, Object>) DataCenter.getInstance().getmCpayOrderLogin();
		View v = m_View;
		// The current view is pushed onto mFramViews before being replaced, so the protocol page
		// can return to it.
		if(mFramViews == null){
			mFramViews = new ArrayList<View>();
		}
		mFramViews.add(v);
		
		m_View = getViewFormXML(act, R.layout.dia_quickpay_message);
		
		((TextView)m_View.findViewById(R.id.jiafang)).setText(""+(String) result.get("holderName"));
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
		// Reads byte by byte and decodes with the platform default charset, so the asset must be
		// stored in that encoding to display correctly.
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
		m_View.findViewById(R.id.close).setOnClickListener(backClick);
		m_View.findViewById(R.id.agree).setOnClickListener(agreebackClick);
		m_View.findViewById(R.id.disagree).setOnClickListener(disagreebackClick);
	}
	
	/**
	 * 见view集合（第一步生成view加入到集合，第二步生成view加入集合，实现上一步功能）
	 * @param act
	 */
	public void creatViewForFirstUse_two(final Activity act) {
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
		// The order-info child view is detached from step one and re-attached to step two; a View
		// can have only one parent, so removeAllViews must precede addView.
		final ViewGroup info = (ViewGroup) m_View.findViewById(R.id.quickpay_order_info_one);
		final View infoView = info.getChildAt(0);
		
		info.removeAllViews();
	    m_View = LayoutInflater.from(act).inflate(R.layout.dia_quickpay_two, null);
	    ((ViewGroup) m_View.findViewById(R.id.quickpay_order_info_two)).addView(infoView);
	    //分期付款
	    ll_qucikpay_amortizations = (LinearLayout) m_View.findViewById(R.id.ll_qucikpay_amortizations);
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
	    // The quick-pay instalment block starts collapsed to zero size; showAmortization is only
	    // reached when instalments are allowed.
	    ll_qucikpay_amortizations.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		//判断是否分期付款
		if(!DataCenter.getInstance().isFeaturesPay() ){
			// Instalments are offered only when the plan flag is "1", the card type is not "119"
			// and the amount is at least the minimum order amount, e.g. 600.00 >= 500.00 qualifies
			// while 499.99 does not.
			if("1".equals(DataCenter.getInstance().PlanPayFlag) && !"119".equals(cardType)){
				final String min_moneys = DataCenter.getInstance().getMinOrderAmt();
				if(!TextUtils.isEmpty(min_moneys) && Double.parseDouble(DataCenter.getInstance().getMoneyOfPeriods()) >= Double.parseDouble(min_moneys)){
					//显示还款详细信息
					showAmortization();
				}
			}
			
			
		}
		
		// Card type "119" uses only the withdrawal password; every other type also needs expiry
		// date and cvv2.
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
					// Expiry is month followed by year as typed, e.g. "08" and "27" give "0827".
					String time = ((EditText)m_View.findViewById(R.id.mounth)).getText().toString()+((EditText)m_View.findViewById(R.id.year)).getText().toString();
					
					// Month must be 1..12; out-of-range values clear the field. Non-numeric input
					// would throw here, as the regex check runs only afterwards.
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
				if(!"119".equals(cardType)){
					// setPassworldValues stores the encrypted value under the given key in
					// quickPayInfo; a false result stops submission.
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
				
				quickPayInfo.put("remarkId", DataCenter.getInstance().getRemarks().get("remarkId"));
				quickPayInfo.put("remark", DataCenter.getInstance().getRemarks().get("remark"));
				// isShown is false when the instalment layout was never shown, so the flag falls
				// back to "1" (no instalments) in that case.
				if(cb_amortization.isShown() && cb_amortization.isChecked()){
					// Position 0 of the period list counts as no selection.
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
				// Going back moves the shared order-info view from the step-two container into the
				// saved step-one view, then pops that view from viewList; without the removal,
				// addView would fail because the view still has a parent.
				final ViewGroup vg = (ViewGroup) m_View.findViewById(R.id.quickpay_order_info_two);
				final View v1 = vg.getChildAt(0);
				vg.removeAllViews();
				// Relies on creatViewForFirstUse_two having pushed the step-one view; an empty
				// viewList here would make get(count - 1) throw.
				int count = viewList.size();
				m_View = viewList.get(count - 1);
				final ViewGroup info = (ViewGroup) m_View.findViewById(R.id.quickpay_order_info_one);
				info.removeAllViews();
				info.addView(v1);
				// The countdown is cancelled and the button reset, so after going back a fresh
				// code must be requested.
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
	
}
