/*
 * Shows the quick-payment home layout in the activity's container when the flag is 900, then hands
 * the container to the observer through responseUIChange. It also offers a static check that a
 * string is made only of digits.
 */
package com.brinolin.electronicpayment.view.payment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;

/**
 * 类功能描述：快捷支付View
 */
public class QuickPayView extends ShowView {

	public QuickPayView(ControlerObserver ob) {
		mOb = ob;
	}

	@Override
	public void creatView(Activity act, int flag) {
		View content = null;
		m_View = act.findViewById(R.id.container);
		m_View.setBackgroundResource(R.drawable.quickbody);
		manageViews(m_View, 700);
		switch (flag) {
		case 900:
			content = getViewFormXML(act, R.layout.quickpay_home);
			break;

		default:
			break;
		}
	
		((ViewGroup) m_View).addView(content);
		mOb.responseUIChange(m_View);
	}
	public static void setImg(Object d){
	}

	/**
	 * 是否全为数字
	 */
	public static boolean isNumberic(String value) {
		// Scans from the last character backwards and returns false at the first non-digit; for
		// "12a" that is at index 2. An empty string returns true because the loop never runs.
		// Character.isDigit accepts any Unicode decimal digit, not only ASCII 0 to 9.
		int i = value.length();
		while (--i >= 0) {
			if (!Character.isDigit(value.charAt(i))) {
				return false;
			}
		}
		return true;
	};
	
	@Override
	public void creatView(Activity act, int flag, String section) {
	}
}
