package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.brinolin.electronicpayment.globle.CardBiz;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Fields and click listeners for the business login screens: card selection,
 * open-account steps, protocol agreement screens, phone code requests and the
 * net-pay step buttons.
 */
public class BusinessLoginView extends ShowView {

	private List<CardBiz> mCardList = null;

	private List<View> mviews = new ArrayList<View>();
	private List<CardBiz> mCardScrollChecked;
	String jiaName = "*****";
	private List<Map<String, Object>> openAndPayCardInfo;
	private String phoneTranCode;
	String etCustomerSetHigh;

	public View.OnClickListener closeClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			isQuickpay = false;
			mOb.responseOnclick(595, null);

		}
	};

	Activity mAct = null;

	public View.OnClickListener disagreebackOnlineClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Each back or close of a pushed screen pops the last entry of mFramViews; an empty
			// stack throws IndexOutOfBoundsException, so every pop must follow a matching push.
			m_View = mFramViews.remove(mFramViews.size() - 1);
			online_checkBox.setChecked(false);
			mOb.responseUIChange(m_View);

		}
	};

	public View.OnClickListener backClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			m_View = mFramViews.remove(mFramViews.size() - 1);
			mOb.responseUIChange(m_View);

		}
	};

	public View.OnClickListener agreebackClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The popped screen is the one that opened the protocol, so its own agreement box is
			// ticked before it is shown again.
			m_View = mFramViews.remove(mFramViews.size() - 1);
			((CheckBox) m_View.findViewById(R.id.protocolmessage_check_val))
					.setChecked(true);
			mOb.responseUIChange(m_View);

		}
	};

	CheckBox online_checkBox;
	public View.OnClickListener disagreebackClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			m_View = mFramViews.remove(mFramViews.size() - 1);
			((CheckBox) m_View.findViewById(R.id.protocolmessage_check_val))
					.setChecked(false);
			mOb.responseUIChange(m_View);

		}
	};
	private ArrayList<View> viewList = null;
	private String phoneNumberForGetCode = null;

	private int time = 60;
	private String planNumber = "";

	private String leaveMsgStr = "";
	private String bankDailyQuotaStr = "";
	private String bankSigleQuotaStr = "";
	private String customerDailyQuotaStr = "";

	Map<String, Object> mpOrderInfo = null;

	private String nickName = "";
	private String cardInfo = "";

	private String loginHint = "";
	private String firstLeaveMsgStr = "";
	private boolean isOpenSuccess = false;
	boolean isChoiceAccoutOnline = true;

	String accout_payAmout = "";

	private View.OnClickListener openOnlinePay1StepListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The list is rebuilt on every click, so cards unticked since the last attempt never
			// carry over into openAndPayCardInfo.
			mCardScrollChecked = new ArrayList<CardBiz>();
			mCardScrollChecked.clear();
			// Relies on mviews holding one row per entry of mCardList in the same order; a shorter
			// mviews throws IndexOutOfBoundsException here.
			for (int i = 0; i < mCardList.size(); i++) {
				CheckBox check = (CheckBox) mviews.get(i).findViewById(
						R.id.cb_cardopen);

				if (check.isChecked()) {
					mCardScrollChecked.add(mCardList.get(i));

				}
			}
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
				// The chosen cards are packed before the agreement check, so openAndPayCardInfo is
				// already filled even when the user is sent back to tick the agreement box.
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
			creatDialogForOnlineProtocol(DataCenter.getInstance().getAct());
		}
	};

	private View.OnClickListener openTheServerContentForProtocol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any code already typed on the current screen is saved first, because that screen is
			// replaced by the protocol screen below.
			if (modifyConfirm != null)
				phoneTranCode = modifyConfirm.getText().toString();

			// The current screen is pushed so that agree, disagree and back can pop it and restore
			// it.
			View view = m_View;
			if (mFramViews == null) {
				mFramViews = new ArrayList<View>();
			}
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
			customerDailyQuotaStr = customerDailyQuota.getText().toString();
			mOb.responseOnclick(583,
					openAndPayCardInfo);
		}

	};

	private View.OnClickListener openOnlinePay3ComfirmStepListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			List<String> accountIds = new ArrayList<String>();
			// Uses the cards chosen in the first step; if that step never ran, mCardScrollChecked
			// is null and this loop throws.
			for (int i = 0; i < mCardScrollChecked.size(); i++) {
				accountIds.add(""+ mCardScrollChecked.get(i).getmAccountId());
			}
			Map<String, Object> openAndPayReturn = new HashMap<String, Object>();
			openAndPayReturn.put("checkedAccts",accountIds);
			openAndPayReturn.put("quota",""+ customerDailyQuotaStr);
			openAndPayReturn.put("loginHint",leaveMsgStr);
			// Request 582 is sent only when initialPhoneOrActiveMsg returns false.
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
			// The reserved message is read and checked only while its input row is visible; when
			// hidden, leaveMsgStr keeps its earlier value.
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
			if (customerDailyQuotaStr != null
					&& !customerDailyQuotaStr.trim().equals("")
					) {
				RegexpBean re6 = new RegexpBean("自设每日最高限额",
						customerDailyQuotaStr, "LimitAmount");
				reps.add(re6);

				// The format check runs before the numeric comparison, so Double.valueOf only sees
				// text that has passed the LimitAmount rule.
				boolean isSuccess = mOb.regexpDateAndAlert(reps);
				if (isSuccess) {
					// Both values are parsed as decimals, so "5000" against a bank limit of
					// "20000" passes. An empty or non-numeric bankDailyQuotaStr makes
					// Double.valueOf throw NumberFormatException.
					if (Double.valueOf(customerDailyQuotaStr) > Double
							.valueOf(bankDailyQuotaStr)) {
						showDialog("自设每日累计限额超过可设置的最高限额",
								mAct);
						// The field is cleared when the entry is over the bank limit, so the user
						// must type a new value.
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
	EditText customerDailyQuota;
	EditText leaveMag;
	EditText modifyConfirm;
	private View.OnClickListener openOnlinePay2BeforeStepListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both lists are replaced together so that request 585 fills them again with rows and
			// cards in matching order.
			mviews = new ArrayList<View>();
			mCardList = new ArrayList<CardBiz>();
			mOb.responseOnclick(585, null);
		}

	};

	public static boolean isChecked = false;

	private View.OnClickListener openOnlinePay2BeforeStepListener_NoAgree = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The shared static flag is cleared together with the box on the restored screen, so
			// both show the agreement as not given.
			isChecked = false;
			m_View = mFramViews.remove(mFramViews.size() - 1);

			protocol_checkBox.setChecked(isChecked);
			mOb.responseUIChange(m_View);

		}
	};

	private View.OnClickListener openOnlinePay3BeforeStepListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mOb.responseOnclick(586, null);
		}
	};

	private View.OnClickListener onlinepayopenCardOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < mCardList.size(); i++) {
				// Only the row whose view id matches the clicked view gets ticked; clicking a row
				// never unticks a box.
				if (mviews.get(i).getId() == v.getId()) {
					CheckBox check = (CheckBox) mviews.get(i).findViewById(
							R.id.cb_cardopen);
					check.setChecked(true);
				}
			}
		}
	};

	CheckBox protocol_checkBox;

	public View.OnClickListener getPhoneToModifyProtocol = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			// The countdown is reset to 60 before each code request, so a repeated request
			// restarts the timer rather than resuming it.
			time = 60;
			mOb.responseOnclick(592,
					etCustomerSetHigh);
			count();
		}
	};

	public View.OnClickListener getPhoneConFirmmessageToProtocopay = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			time = 60;
			mOb.responseOnclick(
					577, null);
			count();
		}
	};

	public View.OnClickListener getPhoneConFirmmessage = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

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
			// The flag stays true until an account is chosen, and while it is true the payment
			// cannot go forward.
			if (isChoiceAccoutOnline) {
				showDialog("请选择支付帐号", mAct);
				return;
			}

			if (cb_amortization.isShown() && cb_amortization.isChecked()) {
				// Position 0 of the period spinner is taken as no choice made, so an instalment
				// payment needs a later entry.
				if (spinner_periods_amortizations.getSelectedItemPosition() == 0) {// period期数
					showDialog(
							mAct.getString(R.string.quickpay_pay_fq_error),
							mAct);
					return;
				} else {
					// cardPlanPayFlag "0" marks an instalment payment and "1" a full payment; the
					// period count and method are stored only for "0".
					DataCenter.getInstance().cardPlanPayFlag = "0";
					String period = spinner_periods_amortizations
							.getSelectedItem().toString();// period期数
					DataCenter.getInstance().setNumberOfPeriods(period);

					String wayPeriod = spinner_CollectWay_amortizations
							.getText().toString();// 分期方式
					DataCenter.getInstance().setWayOfPeriods(wayPeriod);

				}
			} else {
				DataCenter.getInstance().cardPlanPayFlag = "1";
				
			}
			mOb.responseOnclick(571, null);

		}
	};

	public View.OnClickListener beforeStepNetPayClickOne = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			HashMap<String, Object> isActorOne = new HashMap<String, Object>();
			// The same request 572 serves both directions; the "oneORtwo" value, 580 here and 579
			// on the complete button, tells which step is meant.
			isActorOne.put("oneORtwo", 580);
			mOb.responseOnclick(572, isActorOne);

		}
	};

	public View.OnClickListener nextStepNetPayClickTwoComplete = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			HashMap<String, Object> isActorTwo = new HashMap<String, Object>();
			// Request 572 is sent only when initialPhoneOrActiveMsg returns false.
			if(!initialPhoneOrActiveMsg(isActorTwo)){
				isActorTwo.put("oneORtwo", 579);
				mOb.responseOnclick(572, isActorTwo);
			}

		}
	};
	/**
	 * These views are static, so they are shared by all instances, and any of them must be
	 * assigned before the net-pay button reads it.
	 */
	private static TextView spinner_CollectWay_amortizations;

	private static CheckBox cb_amortization;

	private static Spinner spinner_periods_amortizations;
}
