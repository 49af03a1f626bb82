package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;
import com.brinolin.electronicpayment.controler.dialog.BusinessLoginControler;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BusinessLoginView extends ShowView {
	// 验证码输入框
	SipBox smcText;
	// 短信中动态验证码提示内容
	private TextView mTvSmcMessage;

	// 交易码校验结果
	private boolean passwordChecked = false;
	/**
	 * These views are static, so every instance shares them. creatViewForNomalUse_Confirm must
	 * assign them before showAmortization or showInstallmentsTrail runs, or those static methods
	 * throw NullPointerException.
	 */
	private static LinearLayout ll_amortization, ll_online_pay_amortization,
			ll_qucikpay_amortizations;
	private static Spinner spinner_periods_amortizations;
	private static TextView spinner_CollectWay_amortizations, tv_firstpay,
			tv_otherpay, tv_poundage, tv_prompt;
	public static boolean isChecked = false;
	private static CheckBox cb_amortization;
	/** 关闭 */
	public View.OnClickListener closeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isQuickpay = false;
			mOb.responseOnclick(595, null);
		}
	};

	// 控件list
	private ArrayList<View> viewList = null;
	private String phoneNumberForGetCode = null;
	private int time = 60;// 短信有效时间
	private TimeCount timer;// 计时器

	// 是否已点击获取手机交易码
	public static boolean isGetNumberChecked = false;

	/**
	 * Builds the result screen. It moves the order-info view from the current layout into the
	 * newly inflated one, so m_View must still hold the previous screen when this is called.
	 */
	public void creatViewForFirstUse_three(Activity act, Object result) {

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
		// The child has to be detached from its old parent before it can be added at addView;
		// Android rejects adding a view that still has a parent.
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
			// An orderStatus of "1" means success. Any other value, including null, takes the
			// failure branch, which needs an "errorMessage" entry in result.
			if (!"1".equals(orderStatus)) {
				String errorMessage = ((Map<String, Object>) result).get(
						"errorMessage").toString();
				// Removes HTML line-break tags, because setText shows them literally.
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

			Object payAmount = ((Map<String, Object>) result).get("payAmount");
			// A null or empty payAmount shows "-" instead of calling getMoney.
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
			// cardPlanPayFlag is "0" only when the confirm screen set it for an installment
			// payment. Any other value hides the installment rows.
			if (!"0".equals(DataCenter.getInstance().cardPlanPayFlag)) {
				m_View.findViewById(R.id.quickpay_pay_fq_count_ll).setVisibility(View.GONE);
			} else {

				// If an installment payment fails, the amounts show "-", but the chosen number of
				// periods is still displayed.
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

		try {
			// Clears the login fields and sends event 594 on a worker thread, after the result
			// screen has been handed to responseUIChange.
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

	/**
	 * Builds the SMS-code confirmation screen. As on the result screen, the current m_View's info
	 * view is moved into the new layout.
	 */
	public void creatViewForNomalUse_Confirm(Activity act) {
		if (timer != null) {
			timer.cancel();
		}

		// Cancels any countdown left from an earlier screen so that only one timer drives the code
		// button.
		timer = null;
		// 获取登陆界面中的必要数据
		Map<String, Object> result = (Map<String, Object>) DataCenter
				.getInstance().getmCpayOrderLogin();
		String cardNumber = (String) result.get("cardNo");
		String mobileNumber = (String) result.get("holderName");
		String preMessage = (String) result.get("cpayHintInfo");
		String cardType = (String) result.get("cardType");

		// 获取短信验证码有限期
		try {
			String validTime = (String) result.get("smcTrigerInterval");
			// If smcTrigerInterval is missing or not numeric, the exception is swallowed and time
			// keeps its previous value, 60 at first.
			time = Integer.parseInt(validTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout.LayoutParams lp;
		phoneNumberForGetCode = (String) result.get("mobileNumber");
		ViewGroup info = (ViewGroup) m_View.findViewById(R.id.quickpay_login);
		View infoView = info.getChildAt(0);
		// Detaches infoView so that it can be re-parented at addView.
		info.removeAllViews();
		m_View = LayoutInflater.from(act).inflate(
				R.layout.dia_quickpay_comfirm, null);

		ViewGroup infoItem = (ViewGroup) m_View
				.findViewById(R.id.dia_quickpay_confrim_info_item);
		infoItem.addView(infoView);
		// 初始化账户分期信息

		ll_qucikpay_amortizations = (LinearLayout) m_View
				.findViewById(R.id.ll_qucikpay_amortizations);
		// The tag decides the code sent with event 132 when a period is picked: "quickpay" sends 1
		// and "netpay" sends 2.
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

		// Zero-size params hide the installment block. showAmortization replaces them with
		// MATCH_PARENT/WRAP_CONTENT only when its conditions hold.
		lp = new LinearLayout.LayoutParams(0, 0);
		ll_qucikpay_amortizations.setLayoutParams(lp);
		
		/** 当不属于分期特色交易，PlanPayFlag为1，卡类型不为119，最小消费金额不为空时，控制分期布局显示 */
		if (!DataCenter.getInstance().isFeaturesPay()) {
			if ("1".equals(DataCenter.getInstance().PlanPayFlag)) {
				if(!"119".equals(cardType)){
					String minOrderAmt = DataCenter.getInstance()
							.getMinOrderAmt();
					// showAmortization parses minOrderAmt, so it is called only when that value is
					// non-empty.
					if (!TextUtils.isEmpty(minOrderAmt)) {
						showAmortization();
					}
				}
			}
		}
		// 获取控间的id
		smcText = (SipBox) m_View.findViewById(R.id.quickpay_pwd_val_jy);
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

		imgText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set here, and the confirm handler refuses to submit until it is
				// true.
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
						String smcCode = smcText.getText().toString();
						if (smcCode == null || smcCode.equals("")) {
							showDialog("请输入短信中的手机交易码", mAct);
							return;
						}
						map.put("Smc", smcCode);
						// The code entry is validated first. Only after it passes is the "get
						// code" click checked, so the user sees the entry error first.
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
								// isShown is false while the installment block is hidden, so a
								// checkbox ticked earlier in a hidden block is ignored.
								if (cb_amortization.isShown()
										&& cb_amortization.isChecked()) {
									// Position 0 counts as "no period chosen" and blocks
									// submission.
									if (spinner_periods_amortizations
											.getSelectedItemPosition() == 0) {
										showDialog(
												mAct.getString(R.string.quickpay_pay_fq_error),
												mAct);
										return;
									}
									// "0" marks an installment payment; the result screen reads
									// it. "1" marks a full payment.
									DataCenter.getInstance().cardPlanPayFlag = "0";
									String fenqi_number = spinner_periods_amortizations
											.getSelectedItem().toString();
									DataCenter.getInstance()
											.setNumberOfPeriods(
													fenqi_number);
								} else {
									DataCenter.getInstance().cardPlanPayFlag = "1";
								}
								// Event 353 carries Smc, remarkId and remark. Installment details
								// travel through DataCenter instead.
								mOb.responseOnclick(353, map);
							}
						}
					}
				});
		m_View.findViewById(R.id.dia_quickpay_confirm_cancle)
				.setOnClickListener(closeClick);
	}

	/** 初始分期 */
	public static void showAmortization() {
		String minOrderAmt = DataCenter.getInstance().getMinOrderAmt();// 获取最小消费起始金额
		// Compares numerically. For example, a money amount of "100.00" against a minimum of "50"
		// shows the block. A non-numeric value throws NumberFormatException.
		if (Double.parseDouble(DataCenter.getInstance().getMoneyOfPeriods()) >= Double
				.parseDouble(minOrderAmt)) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_qucikpay_amortizations.setVisibility(View.VISIBLE);
			ll_qucikpay_amortizations.setLayoutParams(lp);
			tv_prompt.setVisibility(View.GONE);
			ll_online_pay_amortization.setVisibility(View.GONE);

			cb_amortization
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton b,
								boolean checked) {
							LinearLayout.LayoutParams lp;
							// Ticking the box expands the detail area; unticking it collapses the
							// area to height 0 while keeping its full width.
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
			
			// Only the "netpay" tag recolours the spinner's first child here. The child may not
			// exist yet before layout.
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
							// Position 0 is the placeholder entry, so the trial results are hidden
							// and no request is sent.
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
		tv_prompt.setVisibility(View.VISIBLE);
		// A TranStatusFlag of "1" means the trial calculation succeeded and its amounts are shown.
		// Otherwise only the failure prompt is shown.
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

	String etCustomerSetHigh;

	private String loginHint = "";
	private String leaveMsgStr = "";
	String orderNumber = "12345";
	Activity mAct = null;

	/** 获取电话号码 */
	public String getPhoneNumberForCode() {
		return getPhoneNumber(phoneNumberForGetCode);
	}

}
