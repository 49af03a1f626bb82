package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.globle.Utils;
import com.brinolin.electronicpayment.regex.TextWatcherLimit;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessLoginView extends ShowView {
	/** 协议名称 */
	String jiaName = "*****";
	/** 记事内容 */
	private String remark_str;
	/** 记事 */
	private TextView tv_remark;
	/** 动态码 */
	LinearLayout layOtp;
	/** 手机验证码 */
	LinearLayout laySmc;
	/** 商户名称 */
	TextView merchantName_tv;
	/** 商户号 */
	TextView HolderMerId_tv;
	/** 客户当日限额 */
	TextView customerDayQuota_tv;
	/** 银行帐号 */
	TextView accoutNumber_tv;
	/** 单笔限额 */
	TextView bankSingleQuota_tv;
	/** 银行当日限额 */
	TextView bankDayQuota_tv;
	/** 客户先是当日限额字符串 */
	private String customerSetQuotaStr;
	/** 手机验证码 文本输入框 */
	SipBox phone_confirm_et;
	/** 获取手机验证码 */
	Button btn_phone_confirm;
	/** 动态码 文本输入框 */
	SipBox security_factor_et;
	/** 按秒计时 */
	private int countTime;
	/** 记事备注 */
	private EditText edit_memor;
	/** 图形验证码 */
	private LinearLayout imgValidation_llyt;
	private int time = 60; //s

	/**
	 * Requesting an SMS code resets the interval to 60 seconds before sending action 578 with an
	 * empty map. The interval set from smcTrigerInterval in showOtpOrSmc is therefore overwritten
	 * here.
	 */
	public View.OnClickListener getPhoneConFirmmessage = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Map<String, String> map=new HashMap<String, String>();
			time = 60;
			mOb.responseOnclick(578, map);
			count();
		}
	};
	private String timeStr = "";
	/**
	 * 记事备注Spinner
	 */
	private Spinner spinner_memor;
	/** 记事备注 */
	private ArrayList<HashMap> list_memory;
	TextView tvShowGetSmcMsg;//手机验证码短信发送标识
	private String remarkId_str;
	LinearLayout layShowGetSmc;//显示发送消息
	Activity mAct = null;
	
	/**
	 * 密码控件
	 */
	private LinearLayout protocolPwdLay;
	/**
	 * 密码控件值
	 */
	private SipBox protocolPwdLay_value;
	/**
	 * 信用卡cvv2码控件
	 */
	private LinearLayout protocolcv2NOLay;
	/**
	 * 信用卡cvv2码控件值
	 */
	private SipBox protocolcv2NOLay_value;
	/**
	 * 信用卡有效期
	 */
	private LinearLayout protocolCardValidateLay;
	
	/**
	 * 手机验证码提示信息
	 */
	private TextView mTvSmcMessage;
	private String merchantName2="";
	private String merchantNo2="";
	private String accoutNumber2="";
	private String highSingle2="";
	private String bankDialyQuota2="";
	
		
		/**
		 * 借记卡重新签约加载数据
		 */
		private void intialMerchantModifyPro(int mFlag){
			// The pre-login data must contain MerchantName and HolderMerId, and the card info must
			// contain cardNo. A missing key throws NullPointerException on toString. The mFlag
			// argument is not used.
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
			// The amounts are formatted through getMoney. customerSetQuotaStr is never assigned in
			// this class, so it may be null here.
			bankSingleQuota_tv.setText(getMoney(highSingle2));
			bankDayQuota_tv.setText(getMoney(bankDialyQuota2));
			customerDayQuota_tv.setText(getMoney(customerSetQuotaStr));
			accoutNumber_tv.setText(accoutNumber2);
			
			
		}	
		
			/**
			 * Countdown for the SMS-code button. The button is disabled while the count runs and
			 * enabled again when it finishes. When setView was never called it drives
			 * btn_phone_confirm; otherwise it drives the given button.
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
					if(mClickView==null){
						btn_phone_confirm.setClickable(true);
						btn_phone_confirm.setBackgroundResource(R.drawable.getphonemsg);
						btn_phone_confirm.setText("重新获取");
					}else{
						mClickView.setBackgroundResource(R.drawable.getphonemsg);
						mClickView.setClickable(true);
						// When timeStr is empty the button falls back to the fixed "重新获取" label;
						// otherwise the caller-supplied text is used.
						if(Utils.isObjectEmpty(timeStr)){
							mClickView.setText("重新获取");
						}else{
							mClickView.setText(timeStr);
						}
					}
					// Reload the counter from time so the next countdown starts from the full
					// interval. For example, with time 60 the first tick shows 59.
					countTime = time;
				}

				@Override
				public void onTick(long millisUntilFinished) {
					// The count is decremented before it is shown, so the first tick shows one
					// less than time. The check below keeps a late tick from showing a negative
					// count.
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
			// Card type "119" is a debit card and shows only the password box. Any other value,
			// including null, takes the credit card branch with the expiry date and CVV2 rows.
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
		Map<String, Object> combinId = (Map<String, Object>) DataCenter.getInstance().getmBpayOrderPrepareConfirm();
		// 动态口令设置
		layOtp = (LinearLayout) m_View.findViewById(R.id.dtkl);
		// 短信验证码设置
		laySmc = (LinearLayout) m_View.findViewById(R.id.sjyzm);
		mTvSmcMessage=(TextView)m_View.findViewById(R.id.payment_phone_code_send);
		
		// A non-empty smcTrigerInterval must be a decimal integer string, or parseInt throws
		// NumberFormatException. An empty or absent value falls back to 60 seconds.
		if(!Utils.isObjectEmpty((String)combinId.get("smcTrigerInterval"))){
			time = Integer.parseInt((String)combinId.get("smcTrigerInterval"));
		}else{
			time = 60;
		}
		// 安全因子列表
		List<Map<String, Object>> factorList01 = (List<Map<String, Object>>)combinId.get("factorList");
		// Each entry's "field" map must carry a non-null "name", or equals throws. Only "Smc" and
		// "Otp" show an input; any other name is ignored. With an empty list neither layout is
		// made visible.
		for(int i = 0;i<factorList01.size();i++){
			Map<String, String> safeMap = (Map<String, String>) factorList01.get(i).get("field");
			if(safeMap.get("name").equals("Smc")){
				laySmc.setVisibility(View.VISIBLE);
				
				layShowGetSmc = (LinearLayout) m_View.findViewById(R.id.show_getPhone_msg_layout);
				tvShowGetSmcMsg = (TextView) m_View.findViewById(R.id.show_getPhone_msg_tv);
				// All secure input boxes use cipher type 0 and take mAct as their delegate. The
				// cast fails unless mAct implements CFCASipDelegator.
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
			LinearLayout ll = (LinearLayout)m_View.findViewById(R.id.ll_memorandum);
			ll.setVisibility(View.VISIBLE);
			edit_memor = (EditText)m_View.findViewById(R.id.edt_memorandum);
			// The note text is limited through TextWatcherLimit with a limit of 60.
			edit_memor.addTextChangedListener(new TextWatcherLimit(mAct, edit_memor, 60));
			spinner_memor = (Spinner)m_View.findViewById(R.id.sp_memorandum);
			edit_memor.setVisibility(View.VISIBLE);
			spinner_memor.setVisibility(View.VISIBLE);
			list_memory = (ArrayList<HashMap>) DataCenter.getInstance().getmQueryOrderRemarkList();
			//当前默认ID为"999"
			HashMap map = new HashMap<>();
			// Look for an existing "999" (custom) entry so it is added at most once, even when
			// this method runs again on the same shared list.
			boolean isHas = false;
			if(list_memory!=null){
				for(HashMap map1:list_memory){
					if("999".equals(map1.get("remarkId"))){
						isHas=true;
					}
				}
			}
			if(!isHas){
				// A missing remark list is replaced with a new one. That new list holds only the
				// custom entry and is not stored back into DataCenter.
				if(list_memory==null){
					list_memory = new ArrayList<HashMap>();
				}
				map.put("remarkId", "999");
				map.put("remark", "自定义");
				// The custom entry is inserted at index 0. The selection listener relies on this
				// and shows the free-text box only for position 0.
				list_memory.add(0, map);
			}
			ArrAdapter adapter = new ArrAdapter(act,R.layout.cardnumber_item,list_memory);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_memor.setAdapter(adapter);
			spinner_memor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// remarkId must be non-null for every entry, or toString throws. "remark" is
					// read by a cast, so it must be a String or null.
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
			m_View.findViewById(R.id.ll_remark).setVisibility(View.VISIBLE);
			tv_remark = (TextView)m_View.findViewById(R.id.tv_memorandum);
			tv_remark.setText(remark_str);
		}
		
		//记事适配器
		class ArrAdapter extends ArrayAdapter{
			 ArrayList<HashMap> map;
			 public ArrAdapter(Context context, int textViewResourceId,
					List<HashMap> objects) {
				super(context, textViewResourceId, objects);
				// The cast requires the list passed in to be an ArrayList.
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
			// The image-code row is shown whenever it exists; imgVisible is ignored. Action 565 is
			// requested only when getImgCode is true. When the row was never found, the call only
			// logs a warning.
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
