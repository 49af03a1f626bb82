package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import cfca.mobile.sip.SipBox;
import com.brinolin.electronicpayment.globle.CardBiz;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.Utils;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessLoginView extends ShowView {
	private List<CardBiz> mCardList = null;
	private boolean a = false;
	private int time = 60;
	private String cardInfo = "";

	String accout_payAmout = "";
	private String timeStr = "";
	Activity mAct = null;

	LinearLayout layOtp;
	LinearLayout laySmc;
	SipBox phone_confirm_et;
	SipBox security_factor_et;

	private void initialNickName() {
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
		if (date == null) {
			date = new HashMap<String, Object>();
		}
		// Each code is checked only when its row is shown; with both rows hidden nothing is
		// checked and false is returned.
		if (layOtp.getVisibility() == LinearLayout.VISIBLE) {
			String otpStr = security_factor_et.getText().toString().trim();
			if (Utils.isObjectEmpty(otpStr)) {
				showDialog("请输入动态口令牌上的6位数字", mAct);
				return true;
			}
			// The flag a keeps the result of the last field stored, so after a successful run it
			// reflects the Smc field when that row is visible.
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
		getValues();
		LinearLayout mCardScroll = (LinearLayout) steptwoView
				.findViewById(R.id.ll_onlinepayopened_cardcontiner);
		// Old rows are removed first so repeated calls do not stack duplicate cards.
		mCardScroll.removeAllViews();
		for (int i = 0; i < mCardList.size(); i++) {
			CardBiz biz = mCardList.get(i);
			View scrollview = getViewFormXML(act,
					R.layout.dia_open_onlinepay_cardscrollview_item);
			// Each row gets id 800 plus its index; these ids repeat across refreshes, so they must
			// not clash with other view ids in the layout.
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
		// The list is rebuilt from scratch on every call, so earlier entries never survive a
		// refresh.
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
			// Entries with an empty number or the literal text "null" are skipped before any other
			// field is read.
			if (Utils.isObjectEmpty(cardNumber)
					|| "null".equals(cardNumber)) {
				continue;
			}
			biz.setmCardNumber(cardNumber);
			biz.setmAaccountType((String) mymap.get("accountType"));
			biz.setmNickName((String) mymap.get("nickName"));
			biz.setmCardDescriptionCode((String) mymap
					.get("cardDescriptionCode"));
			// Concatenation turns a missing id into the text "null" rather than a null reference.
			biz.setmAccountId("" + mymap.get("accountId"));
			getCardNumber((String) mymap.get("accountNumber"));
			// Only accounts whose type parses to one of these codes are kept; any other type is
			// dropped silently, so adding a type means adding it here.
			int[] in = { 103, 104, 106, 107, 108, 109, 119 };
			for (int j = 0; j < in.length; j++) {
				// A null or non-numeric account type makes Integer.valueOf throw, which aborts the
				// whole list build.
				if (Integer.valueOf(biz.getmAaccountType()) == in[j]) {
					mCardList.add(biz);
					break;
				}
			}
		}
	}

	private int countTime;

	private void count(Object... objects) {
		// countTime starts at time, 60 by default, so the countdown lasts 60 seconds with a tick
		// each second.
		countTime = time;
		// The old timer reference is dropped without being cancelled.
		if (timer != null) {
			timer = null;
		}
		// 总共 time 秒，每隔1秒减1，最后值为 0
		timer = new TimeCount(time * 1000, 1000L);
		if (objects != null) {
			int size = objects.length;
			// With two or more arguments the second is kept as text for the button; a single
			// argument only binds the button.
			if (size > 1) {
				timeStr = objects[1].toString();
				timer.setView((Button) objects[0]);
			} else if (size > 0) {
				timer.setView((Button) objects[0]);
			}
		}
		timer.start();
	}

	/**
	 * 计时器
	 */
	private TimeCount timer;

	TextView tv_pagetwo_sethighcostpertime;

	String etCustomerSetHigh;

	private void initialInfo() {
		tv_pagetwo_sethighcostpertime = (TextView) m_View
				.findViewById(R.id.tv_pagetwo_sethighcostpertime);
		tv_pagetwo_sethighcostpertime.setText(getMoney(etCustomerSetHigh));
		initialInfo01();
	}

	TextView tv_paymentsethighcost_highcostperday;
	TextView tv_paymentsethighcost_highcostpertime;

	String tvhighcostperday;
	String tvhighcostpertime;

	private void initialInfo01() {
		tv_paymentsethighcost_highcostperday = (TextView) m_View
				.findViewById(R.id.tv_paymentsethighcost_highcostperday);
		tv_paymentsethighcost_highcostpertime = (TextView) m_View
				.findViewById(R.id.tv_paymentsethighcost_highcostpertime);
		tv_paymentsethighcost_highcostperday
				.setText(getMoney(tvhighcostperday));
		tv_paymentsethighcost_highcostpertime
				.setText(getMoney(tvhighcostpertime));
	}

}
