/*
 * Hosts the quick-payment dialog as an activity that displays views built by the shared
 * QuickPayDialogControl singleton. onCreate sizes the dialog from the screen's pixels, then
 * registers this activity as the controller's activity and observer. It always requests view code
 * 100 and reads no intent extras. Views returned through responseUIChange are centred in dia_bg. A
 * null view finishes the dialog and returns control to QuickPayControler. SIP keyboard callbacks
 * adjust padding and scroll so the focused input box stays above the keyboard.
 */
package com.brinolin.electronicpayment;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;

import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.controler.dialog.QuickPayDialogControl;
import com.brinolin.electronicpayment.controler.payment.QuickPayControler;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.regex.ScreenManager;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;

public class DialogQuickPayActivity extends Activity implements
		ControlerObserver,CFCASipDelegator {
	/** 控制器 */
	private BaseControler controler = null;

	/** 对象OB */
	ControlerObserver mOb = null;

	/** 弹出屏幕的宽 */
	private int mWidth = 0;
	/** 弹出屏幕的高 */
	private int mHeight = 0;
	/** 弹出屏幕上要显示对话界面的宽 */
	private int width = 0;
	/** 弹出屏幕上要显示对话界面的高 */
	private int high = 0;
	/** 对话框的标准宽 */
	private final int DIALOG_WIDTH = 506;
	/** 对话框的标准高 */
	private final int DIALOG_HEIGHT = 636;

	private ViewGroup mContentView = null;

	/**
	 * The same dia_bg view as mContentView; only the keyboard callbacks scroll it.
	 */
	private RelativeLayout mRelative;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加入Activity池管理
		ScreenManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.dia_bg);
		mRelative = (RelativeLayout) findViewById(R.id.dia_bg);
		// With a 1280x800 reference, a 2560x1600 screen gives width = 2560*506/1280 = 1012 and
		// high = 1600*636/800 = 1272.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		// 获取dialog的显示宽度
		width = (mWidth * DIALOG_WIDTH) / 1280;

		// 获取dialog的显示高度
		high = (mHeight * DIALOG_HEIGHT) / 800;
		initQuickPayDiaView();
	}

	/**
	 * 快捷支付动态对话框初始化
	 */
	public void initQuickPayDiaView() {
		// 获取单例
		controler = QuickPayDialogControl.getInstanse();
		// The container must be found before the observer is set, because responseUIChange skips
		// views when it is null.
		mContentView = (ViewGroup) findViewById(R.id.dia_bg);
		// 动态对话框与ACTIVITY互相赋值
		controler.setAct(this);
		controler.setContext(getApplicationContext());
		controler.setObserver(this);
		((QuickPayDialogControl) controler).creatView(100);

	}

	@Override
	public void responseUIChange(View view) {

		// For a null view, after a one-second sleep QuickPayControler is told with a null view and
		// shows its error message on its own activity, and then this dialog finishes.
		if (view == null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 等待1秒后关闭
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							 QuickPayControler.getInstanse().responseUIChange(null);
							 QuickPayControler.getInstanse().showErrorMessage(QuickPayControler.getInstanse().getAct());
							finish();
						}
					});

				}
			}).start();
		} else {
			// 动态对话框
			if (mContentView != null) {
				mContentView.removeAllViews();
				view.setLayoutParams(new ViewGroup.LayoutParams(width, high));
				// The padding centres the fixed-size view: at 2560x1600 the left and right padding
				// are 1280 - 506 = 774, and the top and bottom padding are 800 - 636 = 164.
				mContentView.setPadding(mWidth / 2 - width / 2, mHeight / 2
						- high / 2, mWidth / 2 - width / 2, mHeight / 2 - high
						/ 2);
				mContentView.addView(view);
			}
		}
	}

	@Override
	public void responseOnclick(int id, Object obj) {
	}

	/**
	 * Click data is ignored; the quick-payment flow does not take it from this dialog.
	 */
	@Override
	public void responseOnclickData(int id, Object obj) {
	}

	@Override
	public boolean regexpDateAndAlert(ArrayList<RegexpBean> regexps) {
		return false;
	}

	@Override
	public void afterKeyboardHidden(SipBox sipBox, int preHeight) {
		// Puts back the centring padding and scroll position that beforeKeyboardShow altered.
		mContentView.setPadding(mWidth / 2 - width / 2, mHeight / 2 - high / 2,
				mWidth / 2 - width / 2, mHeight / 2 - high / 2);
		mRelative.scrollTo(0, 0);
	}

	@Override
	public void beforeKeyboardShow(SipBox sipBox, int preHeight) {
		// Clears the top padding while the keyboard is shown.
		mContentView.setPadding(mWidth / 2 - width / 2, 0,
				mWidth / 2 - width / 2, mHeight / 2 - high / 2);
		int[] location = new int[2];
		sipBox.getLocationOnScreen(location);
		int y = location[1];
		// Space under the input box; if preHeight is larger, the layout scrolls up by the gap,
		// e.g. 1600 - 1300 - 100 = 200 against a preHeight of 500 scrolls by 300.
		int diffY = getWindowHeight() - y - sipBox.getHeight();
		if (diffY < preHeight) {
			mRelative.scrollTo(0, preHeight - diffY);
		}
		sipBox.hideSecurityKeyBoard();
	}

	/**
	 * 获取屏幕高度
	 */
	private int getWindowHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		Display dm = getWindowManager().getDefaultDisplay();
		dm.getMetrics(metrics);
		// Returns the default display's height in pixels.
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	public void afterClickDown(SipBox sipBox) {
		sipBox.hideSecurityKeyBoard();
	}
}
