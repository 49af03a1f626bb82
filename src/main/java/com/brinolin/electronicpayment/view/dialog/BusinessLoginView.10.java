package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessLoginView extends ShowView {



	public void creatView(Activity act, int layoutId, int second, int result,
			Object obj, Object obj2) {
		// A countdown left over from a previous screen is stopped and dropped before a new view is
		// built.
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
			// Here "1" means signing failed. toString() throws if "finishSign", or "finishPay"
			// below, is missing from obj2.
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
			m_View.findViewById(R.id.isModify03).setVisibility(View.GONE);
			

			m_View.findViewById(R.id.btn_padpayment_sethighcostconfirm)
					.setOnClickListener(goToBusinessClientClick);
		}
		if (574 == layoutId) {
			// mapOrderInfo is assigned only when layoutId is 574. The 575, 576 and 590 screens
			// read it and the fields derived from it later, so screen 574 must be built on this
			// instance first, or those reads throw NullPointerException.
			mapOrderInfo = (Map) obj;
		}
	
		// A result of -1 wires the alternate exit button. The 590 success screen returns to the
		// merchant instead of only closing.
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
			customerDayQuota_et.clearFocus();
			
			laySmc = (LinearLayout) m_View.findViewById(R.id.sjyzm);
			
			bankSingleQuota_tv = (TextView) m_View.findViewById(R.id.bankSingleQuota_tv);
			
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
			
			// 888 shows one fixed card plus an SMS code row. 777 offers a spinner of accounts. Any
			// other flag sets up neither.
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
				jiaName = mpAccout.get("name").toString();
				// The list size drives the loop. An absent "payActList" gives a
				// NullPointerException, and an empty one leaves only the placeholder.
				List<Map<String, String>> parentList01 = (List<Map<String, String>>) mpAccout.get("payActList");
				
				int length01 = parentList01.size();
				list.add("请选择账户");
				for (int i = 0; i < length01; i++) {
					Map<String, String> map = parentList01.get(i);
					String accoutType = map.get("accountType");
					String nickname = getCardName(accoutType);
					// Account types for which getCardName returns null are left out of the list
					// and the lookup map.
					if (nickname != null) {
						String accoutNumber = getCardNumber(map.get("accountNumber"));
						nickname +=accoutNumber;
						// The value packs accountType, accountId, accountNumber and nickname
						// joined by "&". The split in onItemSelected reads them back by position 0
						// to 3, so this order and separator must stay in step with it. The key is
						// the display text, so two accounts that render the same text keep only
						// the last one.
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
						 // The position indexes the same list that backs the adapter. Position 0
						 // is always the "请选择账户" placeholder, so real accounts start at 1.
						 String cardInfo = list.get(arg2);
						 if("请选择账户".equals(cardInfo))
						 {
							 // When true, no real account is chosen. Only a real account row
							 // clears it, and onNothingSelected sets it back.
							 isChoiceAccout = true;
						 }else{
							 isChoiceAccout = false;
							String info =  (String)acccoutAndNicknameMap.get(cardInfo);
							String [] array = info.split("&");
							String number = array[0];
							
							
							choiceInfo.put("accountNumber", array[2]);
							choiceInfo.put("accountId", array[1]);
							choiceInfo.put("accountType",array[0]);
							
							nickname = array[3];
							// Choosing an account writes into obj2 in place, the same map held as
							// mpAccout and commonLoginInfo, and publishes it to DataCenter. Later
							// screens therefore see the last selection.
							DataCenter.getInstance().setmApayBSignLogin(choiceInfo);
						 }
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						isChoiceAccout  = true;
					}
				});
			}
			// This keeps the fully wired 574 view. protocolBeforeStepListener shows this same
			// instance again, so the spinner choice and typed quota survive going back a step.
			cacheView = m_View;
			break;
		case 575:
			// In this case mpAccout and commonLoginInfo must already hold the data from the 574
			// screen. The card fields read depend on whether second is 777 or 888.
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
				// The 888 branch tests mProtocolFlag while the one above tests second. Both are
				// the same value because mProtocolFlag is assigned from second at the start of the
				// method.
				cardType = commonLoginInfo.get("cardType").toString();
				isNoCriteCard(cardType);
				protocolPwdLay_value = (SipBox) m_View
						.findViewById(R.id.protocolpay_pwd_val);
				// The password box is configured here and bound to the Activity, which must
				// implement CFCASipDelegator, or the cast throws ClassCastException.
				protocolPwdLay_value.setCipherType(0);
				((SipBox) protocolPwdLay_value).setSipDelegator((CFCASipDelegator) mAct);
				setPassworddRulesCard(protocolPwdLay_value);
			}
			break;
			
		case 576:
			protocolInfo();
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
			// 588 replaces mpAccout with obj2. The card fields read in 589 come from this map, so
			// 588 must run before 589.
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
			// obj carries the current customer quota here. A null obj throws on toString().
			et_paymentsethighcost_sethighcost.setText(obj.toString());
			// These two quotas are kept so the 590 success screen can display them.
			tvhighcostperday = mpAccout.get("bankDailyQuota").toString();
			tvhighcostpertime = mpAccout.get("bankSingleQuota").toString();
			initialInfo01();
			intialMerchantModifyPro(second);
			break;
			
	case 589:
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
			// The success screen reads its data from DataCenter, filled by the submit and
			// pre-login steps. Missing entries throw NullPointerException.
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
			// etCustomerSetHigh is not assigned in this method. It holds whatever quota was set
			// before this screen.
			selfdaymax.setText(getMoney(etCustomerSetHigh));
			break;
		default:
			break;
		}
		
		// The observer receives the view only after all wiring in the switch is done. Posted
		// runnables run later.
		mOb.responseUIChange(m_View);
	}

	LinearLayout laySmc;

	Map<String, Object> mpAccout = null;

	Map<String, Object> mapOrderInfo = null;

	/**
	 * This value appears in every result message on screen 576. It is never reassigned in this
	 * class.
	 */
	String orderNumber = "12345";

	EditText et_paymentsethighcost_sethighcost;

	Button btn_phone_confirm;
	private TextView mTvSmcMessage;

	
	String cardType = "";

	private View cacheView;

	Activity mAct = null;

	String tvhighcostperday;
	String tvhighcostpertime;

	String nickname = "";

	String jiaName = "*****";

	public int mProtocolFlag = 0;
	
	boolean isChoiceAccout = true;

	private TimeCount timer;

	private SipBox protocolPwdLay_value;
	
	private String merchantName2 = "";
	private String merchantNo2 = "";
	private String accoutNumber2 = "";
	private String protocolDate2 = "";
	private String highSingle2 = "";
	private String bankDialyQuota2 = "";
	
	/**
	 * This is shared across all instances and is read when the 574 checkbox is created.
	 */
	public static boolean isChecked = false;

	// 取消返回商户
	public View.OnClickListener closeClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Closing resets the shared quick-pay flag before the observer handles the close.
			BusinessLoginView.isQuickpay = false;
			mOb.responseOnclick(595, null);
		}
	};
	
	
	// 获取手机验证码	
	public View.OnClickListener getPhoneToModifyProtocol = new View.OnClickListener() {
		
		public void onClick(View arg0) {
			// The countdown restarts at 60 on every request, whether or not a previous one was
			// still running.
			time = 60;
			// The entered quota is sent along with the code request for a protocol change.
			mOb.responseOnclick(592, etCustomerSetHigh);
			count();

		}
	};
	
	
	// 获取短信验证码
	public View.OnClickListener getPhoneConFirmmessageToProtocopay = new View.OnClickListener() {
		

		@Override
		public void onClick(View arg0) {
			time = 60;
			mOb.responseOnclick(577, null);
			count();
		}
	};
	
	
	// 上一步：恢复缓存的签约页面
		public View.OnClickListener protocolBeforeStepListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// isChecked is static, so when screen 574 is rebuilt, even on another instance, it
				// starts with the protocol box ticked.
				isChecked =true;
				mOb.responseUIChange(cacheView);
			}
		};
		
		
		private Map<String, Object> commonLoginInfo =null;


		private View.OnClickListener modifyProtocolBeforeStep= new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOb.responseOnclick(591, null);
				
			}
		};

		
		TextView cardLoginNumber_et;
		TextView HolderMerId_tv;
		TextView merchantName_tv;
		TextView bankDayQuota_tv;
		TextView bankSingleQuota_tv;
		EditText modifyConfirm;
		EditText customerDayQuota_et;
		String etCustomerSetHigh;
		Spinner sn_payaccout;
		
		CheckBox protocol_checkBox;


		public View.OnClickListener goToBusinessClientClick = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Pending quota and transaction code are cleared before leaving, so a later flow
				// does not reuse them.
				customerSetQuotaStr = "";
				phoneTranCode = "";
				mOb.responseOnclick(596,null);
			}
		};

}
