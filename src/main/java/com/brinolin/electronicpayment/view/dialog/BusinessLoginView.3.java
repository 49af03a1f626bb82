package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import cfca.mobile.sip.SipBox;

import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.globle.Utils;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BusinessLoginView extends ShowView {
	public BusinessLoginView(ControlerObserver ob) {
		mOb = ob;
	}

	private static boolean ispay = true;

	private View cacheView;
	EditText customerDayQuota_et;
	String etCustomerSetHigh;
	EditText et_paymentsethighcost_sethighcost;
	EditText modifyConfirm;
	private SipBox protocolPwdLay_value;
	CheckBox protocol_checkBox;
	private SipBox protocolcv2NOLay_value;
	String tvhighcostperday;
	String tvhighcostpertime;

	/** 协议类型值 */
	public int mProtocolFlag = 0;
	/** 输入的银行卡密码或CVV2是否校验成功 */
	private boolean passwordChecked = false;
	private int time = 60;
	
	public View.OnClickListener nextStepProtocolPayListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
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
					// Expiry is the month text followed by the year text with no separator, so
					// month "05" and year "27" give "0527". It is checked against the
					// "zxf_cardexpire_date" rule before the month is parsed.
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
					// This parse runs only after the regexp check has passed, and it relies on
					// that check to keep non-numeric month text out. The range check below then
					// rejects months above 12 and a month of 0, and clears the month field.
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
				// In the debit card branch the list is empty, so this call checks nothing there.
				// In the credit card branch it runs the same expiry rule a second time.
				final boolean result = mOb.regexpDateAndAlert(lists);
				if (!result) {
					return;
				}
			}
			// Reached on the 777 path only when initialPhoneOrActiveMsg returns false, since a
			// true result means it has already handled or rejected the input. On any flag other
			// than 777 or 888, this sends an empty map.
			mOb.responseOnclick(575, date);
		}
	};

	public View.OnClickListener protocolNextStepListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The quota text is read before the empty check so that later steps and handlers can
			// use customerSetQuotaStr, even when it ends up empty.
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
					// Runs only after the "LimitAmount" rule has passed, so valueOf is not handed
					// arbitrary text. The bankDialyQuota2 field must hold a number here, because
					// this line does not guard against a non-numeric value.
					if (Double.valueOf(customerSetQuotaStr) > Double
							.valueOf(bankDialyQuota2)) {
						BusinessLoginView.showDialog("自设每日累计限额超过可设置的最高限额", mAct);
						customerDayQuota_et.setText("");
					}else if (mProtocolFlag == 888) {
						phoneTranCode = modifyConfirm.getText().toString();
						if(modifyConfirm.getText().length()<1){
							BusinessLoginView.showDialog("请输入短信中的手机交易码", mAct);
						}else{
							// This rule is added to the same list that already holds the quota
							// rule, so the call below checks both values again.
							RegexpBean reb2 = new RegexpBean("", modifyConfirm.getText().toString(), "zxf_fix_number");
							regexpList.add(reb2);
							boolean result2 = mOb.regexpDateAndAlert(regexpList);
							if(result2){
								// On the 888 path the quota and the mobile code go out as a map.
								// On the last else path, only the quota string is sent, with the
								// same code 574.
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
			// Drops the top frame from mFramViews and shows it again. This assumes the list is not
			// empty, because an empty list would make the index -1 and throw.
			m_View = (View) mFramViews.remove(mFramViews.size()-1);
			protocol_checkBox.setChecked(true);
			mOb.responseUIChange(m_View);
		}
	};
	/**
	 * Static, so the value is shared by every instance and stays set after this view is gone.
	 */
	public static boolean isChecked = false;
	public View.OnClickListener protocolBeforeStepListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			isChecked = true;
			mOb.responseUIChange(cacheView);
			
		}
	};
	private Map<String, Object> commonLoginInfo = null;

	/**
	 * 修改协议信息01的点击事件
	 */
	private View.OnClickListener modifyProtocol01 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String custSetStr = et_paymentsethighcost_sethighcost.getText().toString();
			if (et_paymentsethighcost_sethighcost.getText().length() < 1) {
				BusinessLoginView.showDialog("请输入每日累计限额", mAct);
			} else {
				ArrayList<RegexpBean> lists = new ArrayList<RegexpBean>();
				RegexpBean reb = new RegexpBean("自设每日最高限额", custSetStr, "LimitAmount");
				lists.add(reb);
				boolean result = mOb.regexpDateAndAlert(lists);
				if (result) {
					// The check is made against tvhighcostperday, and that field must already hold
					// a numeric string. The empty check in the next branch can never be false
					// here, since empty input was rejected earlier.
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
			EditText et_phone_confirm_nocfca = (EditText) m_View.findViewById(R.id.et_phone_confirm_nocfca);
			
			ArrayList<RegexpBean> lists = new ArrayList<RegexpBean>();
			// 主动签约
			if (mProtocolFlag == 777) {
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
				// On this path the mobile code is required before the card checks run. The "smc"
				// rule is added both here and again near the end of the method, so it is checked
				// twice.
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
					// Unlike the 888 path in nextStepProtocolPayListener, this branch validates
					// the expiry before the CVV2 and not after it.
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
					// This list already contains the "smc" rule, so an invalid code stops the flow
					// here, before the expiry range check runs.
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
			// The same fallthrough rule applies as in nextStepProtocolPayListener: the 777 path
			// reaches this point only when initialPhoneOrActiveMsg returns false.
			mOb.responseOnclick(589, date);
		}
	};
	Map<String, Object> mpAccout = null;
	Map<String, Object> mapOrderInfo = null;
	/**
	 * This is the default order number, used until something else assigns a value.
	 */
	String orderNumber = "12345";
	String cardType = "";
	Activity mAct = null;
	String nickname = "";
	boolean isChoiceAccout = true;
	private String phoneTranCode;
	private String customerSetQuotaStr;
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
			customerSetQuotaStr = "";	
			phoneTranCode = "";
			mOb.responseOnclick(596, null);
		}
	};

	public static void setIspay(boolean ispay) {
		BusinessLoginView.ispay = ispay;
	}
	

}
