/*
 * Hosts the protocol-payment dialog as an activity that shows views built by the shared
 * ProPayDialogControl singleton. onCreate sizes the dialog from the screen's pixel size and maps
 * the intent's PAGE extra to a view code. initProPayDiaView then registers this activity as the
 * controller's activity and observer before calling creatView. Returned views are centred in
 * dia_bg through responseUIChange. A null view finishes this dialog and returns control to
 * ProtocolPayControler. The SIP keyboard callbacks move padding and scroll so the active input box
 * is not covered.
 */
package com.brinolin.electronicpayment;

import android.app.Activity;
import android.content.Intent;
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
import com.brinolin.electronicpayment.controler.dialog.ProPayDialogControl;
import com.brinolin.electronicpayment.controler.payment.ProtocolPayControler;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.regex.ScreenManager;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;

public class DialogProtocalPayActivity extends Activity implements
		ControlerObserver, CFCASipDelegator {
	/** 控制器 */
	private BaseControler controler = null;

	private static final String TAG = DialogProtocalPayActivity.class
			.getSimpleName();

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
	 * The same dia_bg view as mContentView, typed as RelativeLayout so the keyboard callbacks can
	 * scroll it.
	 */
	private RelativeLayout mRelative;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加入Activity池管理
		ScreenManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.dia_bg);
		mRelative = (RelativeLayout) findViewById(R.id.dia_bg);
		// The scaling uses a 1280x800 reference: a 1280x800 screen gets exactly 506x636, and a
		// 1024x600 screen gets 1024*506/1280 = 404 by 600*636/800 = 477 after integer division.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		// 获取dialog的显示宽度
		width = (mWidth * DIALOG_WIDTH) / 1280;

		// 获取dialog的显示高度
		high = (mHeight * DIALOG_HEIGHT) / 800;
		LogGloble.d(TAG, "onCreate");
		Intent it = getIntent();
		// The PAGE extra must be present: SIGN gives view code 50, CLOSE 74, MODIFY 65 and DETAIL
		// 69. With any other value initProPayDiaView is not called, so no controller is bound and
		// the layout stays empty.
		if (it.getExtras().get("PAGE").equals("SIGN")) {
			initProPayDiaView(50);
		} else if (it.getExtras().get("PAGE").equals("CLOSE")) {
			LogGloble.d(TAG, "解约");
			initProPayDiaView(74);
		} else if (it.getExtras().get("PAGE").equals("MODIFY")) {

			initProPayDiaView(65);
		} else if (it.getExtras().get("PAGE").equals("DETAIL")) {

			initProPayDiaView(69);

		}
	}

	/**
	 * 协议支付动态对话框初始化
	 */
	public void initProPayDiaView(int flag) {
		// 获取单例
		controler = ProPayDialogControl.getInstanse();
		mContentView = (ViewGroup) findViewById(R.id.dia_bg);
		// 动态对话框与ACTIVITY互相赋值
		controler.setAct(this);
		controler.setContext(getApplicationContext());
		controler.setObserver(this);
		((ProPayDialogControl) controler).creatView(flag);

	}

	@Override
	public void responseUIChange(View view) {

		// For a null view: after a one-second sleep ProtocolPayControler receives a null view and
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
							ProtocolPayControler
									.getInstanse().responseUIChange(
											null);
							ProtocolPayControler
									.getInstanse().showErrorMessage(
											ProtocolPayControler
													.getInstanse().getAct());
							finish();
						}
					});

				}
			}).start();
		} else {
			// 动态对话框
			if (mContentView != null) {
				mContentView.removeAllViews();
				// Each view is set to width x high and centred by equal padding on each side: at
				// 1024x600 the left and right padding are 512 - 202 = 310, and the top and bottom
				// padding are 300 - 238 = 62.
				view.setLayoutParams(new ViewGroup.LayoutParams(width, high));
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
	 * Click data is not forwarded here, unlike the internet-pay dialog.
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
		// Undoes beforeKeyboardShow by restoring the centring padding and scrolling back to the
		// top.
		mContentView.setPadding(mWidth / 2 - width / 2, mHeight / 2 - high / 2,
				mWidth / 2 - width / 2, mHeight / 2 - high / 2);
		mRelative.scrollTo(0, 0);
	}

	@Override
	public void beforeKeyboardShow(SipBox sipBox, int preHeight) {
		// Removes the top padding so the dialog rises while the keyboard is open.
		mContentView.setPadding(mWidth / 2 - width / 2, 0,
				mWidth / 2 - width / 2, mHeight / 2 - high / 2);
		int[] location = new int[2];
		sipBox.getLocationOnScreen(location);
		int y = location[1];
		// Pixels between the bottom of the input box and the bottom of the display; when fewer
		// than preHeight, the layout scrolls up by the difference.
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
