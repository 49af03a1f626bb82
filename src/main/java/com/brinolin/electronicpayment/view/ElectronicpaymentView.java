/*
 * Shows the electronic payment intro layout inside the activity's container and passes clicks to
 * the controller observer as numeric codes. Each of the three tab listeners sends 509 when the
 * controller's current login tab belongs to that tab, and otherwise sends the tab's own code (502,
 * 503 or 504). setLoginTabType shows at most one of three login buttons and wires it to send the
 * same per-tab code.
 */
package com.brinolin.electronicpayment.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.controler.ElectronicPaymentControler;
import com.brinolin.electronicpaymentpad.R;

/**
 * 
 * 类说明：电子支付
 */
public class ElectronicpaymentView extends ShowView {
	private ImageView img;
	/** 主体内容View */
	private View contentView;

	/**
	 * The tab listeners cast this observer to ElectronicPaymentControler, so any other
	 * ControlerObserver type fails with a ClassCastException on the first tab click.
	 */
	public ElectronicpaymentView(ControlerObserver ob) {
		mOb = ob;
	}

	/**
	 * 设置显示的tab选项卡内容
	 * 
	 * @param index
	 *            登录选项卡类型
	 */
	public void setLoginTabType(int index) {
		// All three buttons are hidden first, so only the one picked below is shown after any call.
		m_View.findViewById(R.id.buttonLogin11).setVisibility(View.GONE);
		m_View.findViewById(R.id.buttonLogin12).setVisibility(View.GONE);
		m_View.findViewById(R.id.buttonLogin13).setVisibility(View.GONE);
		View loginButton = null;
		int resId = 0;
		// Index 0, or any value outside 450 to 453, leaves all three buttons hidden and attaches
		// no new listener.
		if (index != 0) {
			if (index == 450) {
				loginButton = m_View.findViewById(R.id.buttonLogin11);
				resId = 502;
			} else if (index == 452) {
				loginButton = m_View.findViewById(R.id.buttonLogin12);
				resId = 503;
			} else if (index == 451) {
				loginButton = m_View.findViewById(R.id.buttonLogin12);
				resId = 503;
			} else if (index == 453) {
				loginButton = m_View.findViewById(R.id.buttonLogin13);
				resId = 504;
			}
			if (loginButton != null) {
				loginButton.setVisibility(View.VISIBLE);
				// Copied into a final local so that the anonymous listener can capture the code it
				// sends.
				final int login = resId;
				loginButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mOb.responseOnclick(login, null);
					}
				});
			}
		}
	}

	@Override
	public void creatView(Activity act, int flag) {
		// setLoginTabType reads m_View, which this method assigns.
		m_View = act.findViewById(R.id.ll);
		contentView = m_View.findViewById(R.id.container);
		((ViewGroup) contentView).removeAllViews();// 移除所有view（否则再加入一个view时，以前的view会仍然存在）
		((ViewGroup) contentView).addView(getViewFormXML(act,
				R.layout.ele_introduce));
		setOnclikForMainView(act);
	}

	/**
	 * 设置选项卡的点击事件
	 * 
	 * @param act
	 *            选项卡所在的Activity
	 */
	public void setOnclikForMainView(Activity act) {
		act.findViewById(R.id.pad_home_first_tab_ele_pay).setOnClickListener(
				firstTabOnclick);
		act.findViewById(R.id.pad_home_second_tab_ele_pay).setOnClickListener(
				secondTabOnclick);
		act.findViewById(R.id.pad_home_third_tab_ele_pay).setOnClickListener(
				thirdTabOnclick);
	}

	private View.OnClickListener firstTabOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (((ElectronicPaymentControler) mOb).getmTabLogin() == 450) {
				mOb.responseOnclick(509,
						null);
			} else {
				mOb.responseOnclick(
						502, null);
			}
		
		}
	};
	private View.OnClickListener secondTabOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (((ElectronicPaymentControler) mOb).getmTabLogin() == 451
					|| ((ElectronicPaymentControler) mOb).getmTabLogin() == 452) {
				mOb.responseOnclick(509,
						null);
			} else {
				mOb.responseOnclick(
						503, null);
			}
		
		}
	};
	private View.OnClickListener thirdTabOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (((ElectronicPaymentControler) mOb).getmTabLogin() == 453) {
				mOb.responseOnclick(
						509, null);
			} else {
				mOb.responseOnclick(
						504, null);
			}
	
		}
	};

	@Override
	public void creatView(Activity act, int flag, String info) {
		
	}

}
