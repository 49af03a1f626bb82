package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.brinolin.electronicpayment.globle.CardBiz;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.PopupWindowUtils;
import com.brinolin.electronicpayment.globle.Utils;
import com.brinolin.electronicpayment.regex.TextWatcherLimit;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;
import java.util.List;
import java.util.Map;

public class BusinessLoginView extends ShowView {
	TextView goodsname;
	TextView order_amount;
	TextView merchant_name;
	private List<CardBiz> mCardScrollChecked;
	TextView bankDailyQuota;
	TextView bankSigleQuota;
	EditText customerDailyQuota;
	EditText leaveMag;
	TextView customerDailyQuota_tv;
	TextView leaveMag_tv;
	TextView protocolshopidnum;
	TextView protocoladatemes;
	String etCustomerSetHigh;
	public View.OnClickListener closeClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The quick-pay flag is cleared before event 595 is sent, so whatever handles it sees
			// the flow as ended.
			isQuickpay = false;
			mOb.responseOnclick(595, null);
		}
	};

	private String planNumber = "";
	private String planFirstAmountStr;
	private String planPerAmountStr;
	private String planFeeStr;

	private String leaveMsgStr = "";
	private String bankDailyQuotaStr = "";
	private String bankSigleQuotaStr = "";
	private String customerDailyQuotaStr = "";
	private String loginHint = "";
	private String firstLeaveMsgStr = "";
	String orderNumber = "12345";
	Activity mAct = null;

	@SuppressWarnings("unchecked")
	public void creatViewForNormalSuccess(Activity act, Object result) {
		Map<String, Object> resultLogin = (Map<String, Object>) DataCenter
				.getInstance().getmCpayOrderLogin();
		Map<String, Object> payResult = (Map<String, Object>) result;
		// Concatenating with "" turns a missing orderStatus into the text "null". Only the exact
		// value "1" counts as success, so a missing status takes the failure branch.
		String orderStatus = "" + payResult.get("orderStatus");
		String name = (String) resultLogin.get("holderName");
		String s = (String) resultLogin.get("cpayHintInfo");
		String accountNumber = getCardNumber((String) resultLogin
				.get("cardNo"));
		// The first child of the confirmation info container is carried over into the success
		// layout. It must be detached here with removeAllViews, because Android throws if a view
		// that still has a parent is added to another one. The container must have at least one
		// child.
		ViewGroup vg = (ViewGroup) m_View
				.findViewById(R.id.dia_quickpay_confrim_info_item);
		View v = vg.getChildAt(0);
		vg.removeAllViews();
		LayoutInflater inflate = LayoutInflater.from(act);
		// This replaces m_View. Every findViewById below resolves against the success layout, not
		// the confirmation dialog.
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

			
			// orderNumber holds whatever initOrderInfo or initOrderInfo02 stored last. It falls
			// back to its field default when neither has run.
			String sucessInfo = orderNumber;
			if (!"1".equals(orderStatus)) {
				// On failure, errorMessage must be present, because toString is called on it
				// directly.
				String errorMessage = payResult.get("errorMessage").toString();
				// Both line-break tag spellings are stripped so the message fits on one line of
				// the result text.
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
			// Amount is shown only when it is non-null and not the empty string. It is then read
			// again and cast to String, so a non-String value would fail here.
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
			// Instalment rows apply only when cardPlanPayFlag is "0". On a failed order their
			// values show "-" but the period count is still filled in.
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
					// The current text of the instalment pay-way label is read, but only in this
					// branch.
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
		try {
			// Event 594 and the clearing of the entered limit, hint and message fields run on a
			// new worker thread, not the UI thread. They happen after responseUIChange has already
			// been called with the success view.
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
		protocolshopidnum = (TextView) m_View
				.findViewById(R.id.protocolshopidnum);
		PopupWindowUtils.getInstance().setOnShowAllTextListener(mAct, protocolshopidnum,m_View);
		protocoladatemes = (TextView) m_View
				.findViewById(R.id.protocoladatemes);
		goodsname = (TextView) m_View.findViewById(R.id.goods_datial);
		order_amount = (TextView) m_View.findViewById(R.id.order_amount);
		merchant_name = (TextView) m_View.findViewById(R.id.merchant_name);
		// ""+ turns an absent PlanNumber into "null", which is why that literal is excluded along
		// with empty. The period row appears only for a real value.
		planNumber = ""+mpOrder.get("PlanNumber");
		if (!Utils.isObjectEmpty(planNumber)&&!"null".equals(planNumber)) {
			((LinearLayout) m_View.findViewById(R.id.fenqi_qishu_visibal))
					.setVisibility(View.VISIBLE);
			((TextView) m_View.findViewById(R.id.fenqi_qishu)).setText(mpOrder
					.get("PlanNumber").toString());
		}
		// OrderNo, OrderTime and CurCode must be present, because toString is called on each of
		// them directly.
		orderNumber = mpOrder.get("OrderNo").toString();
		protocolshopidnum.setText(orderNumber);
		protocoladatemes.setText(getDate(mpOrder.get("OrderTime").toString()));
		goodsname.setText(""+mpOrder.get("OrderNote"));
		String str = "";
		String curCode = mpOrder.get("CurCode").toString();
		// Currency code "001" is shown as 人民币 + amount + 元. Any other code gets the amount
		// followed by the result of getCurCode.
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
	/**
	 * planFirstAmountStr, planPerAmountStr and planFeeStr are passed to getMoney as they are. They
	 * must be set before this runs.
	 */
	public void initOrderInfoIsPlan() {
		m_View.findViewById(R.id.planPerLayout).setVisibility(View.VISIBLE);
		m_View.findViewById(R.id.planFirstLayout).setVisibility(View.VISIBLE);
		m_View.findViewById(R.id.planFeeLayout).setVisibility(View.VISIBLE);
		// The pay-way row is shown only when cardPlanPayFlag is "0". The other plan rows are
		// always made visible.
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

	/**
	 * This mirrors initOrderInfo but reads the amount from "Amount" instead of "OrderAmount". It
	 * passes no Activity to the popup listener.
	 */
	private void initOrderInfo02(Map<String, Object> mpOrder) {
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
			// For non-"001" currencies this branch sets the text directly, without
			// formatCurCodeAndMoney.
			order_amount.setText(str);
		}
		merchant_name.setText(""+mpOrder.get("MerchantName"));
	}

	private void initialSetQuota() {
		// An empty message opens an editable field limited to 60 by TextWatcherLimit. Any other
		// value, including the literal "null", is copied into leaveMsgStr and shown read-only.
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
		customerDailyQuota = (EditText) m_View
				.findViewById(R.id.open_onlinepay_customerDailyQuota_et);
		bankDailyQuota = (TextView) m_View
				.findViewById(R.id.open_onlinepay_bankDailyQuota_tv);
		bankSigleQuota = (TextView) m_View
				.findViewById(R.id.open_onlinepay_bankSingleQuota_tv);
		bankDailyQuota.setText(getMoney(bankDailyQuotaStr));
		bankSigleQuota.setText(getMoney(bankSigleQuotaStr));
	}

	/**
	 * This variant has no editable fields. It shows the saved limits and the cards in
	 * mCardScrollChecked, which must be non-null.
	 */
	private void initialSetQuota02(Activity act) {
		bankDailyQuota = (TextView) m_View
				.findViewById(R.id.open_onlinepay_bankDailyQuota_tv);
		bankSigleQuota = (TextView) m_View
				.findViewById(R.id.open_onlinepay_bankSingleQuota_tv);
		customerDailyQuota_tv = (TextView) m_View
				.findViewById(R.id.openonlinepay_custdailyquota);
		// The message row is shown only when firstLeaveMsgStr is empty, and it then displays
		// leaveMsgStr instead.
		if (Utils.isObjectEmpty(firstLeaveMsgStr)&&!"null".equals(firstLeaveMsgStr)) {
			m_View.findViewById(R.id.is_your_leavemsg).setVisibility(View.VISIBLE);
			leaveMag_tv = (TextView) m_View
					.findViewById(R.id.openonlinepay_leavemsg_tv);
			leaveMag_tv.setText(leaveMsgStr);
		}
		// loginHint mirrors leaveMsgStr so it can be cleared again after a successful payment.
		loginHint = leaveMsgStr;
		bankDailyQuota.setText(getMoney(bankDailyQuotaStr));
		bankSigleQuota.setText(getMoney(bankSigleQuotaStr));
		customerDailyQuota_tv.setText(getMoney(customerDailyQuotaStr));

		LinearLayout mCardScroll = (LinearLayout) m_View
				.findViewById(R.id.ll_onlinepayopened_cardcontiner);
		// The card list is cleared first so that repeated calls do not append duplicate rows.
		mCardScroll.removeAllViews();
		for (int i = 0; i < mCardScrollChecked.size(); i++) {
			CardBiz biz = mCardScrollChecked.get(i);
			TextView text = (TextView) getViewFormXML(act,
					R.layout.cardlist_item_business_open);
			// Row ids come from the list index. For example, the third card gets id 102 here,
			// while initialSetQuota03 would give it 10002.
			text.setId(100 + i);
			String tvText = getCardNumber(biz.getmCardNumber())+ "\t" + biz.getmNickName();
			text.setText(tvText);
			mCardScroll.addView(text);
		}
	}
	
	private void initialSetQuota03(Activity act) {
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
			// A null description code is replaced with "" on the shared CardBiz object itself, so
			// the change persists beyond this view.
			if (biz.getmCardDescriptionCode() == null) {
				biz.setmCardDescriptionCode("");
			}
			String tvText = getCardNumber(biz.getmCardNumber())
					+ "\t" + biz.getmNickName();
			text.setText(tvText);
			mCardScroll.addView(text);
		}
	}
}
