/*
 * An activity that shows the password maintenance panel, centered and scaled like the login
 * dialogs. The intent action chooses the view FixPassDialogControler builds, and the "function"
 * extra names the screen that opened it. The controller calls responseUIChange with a view to
 * show, or with null on failure. On null, after a pause, the activity resets the calling screen,
 * shows that screen's error and finishes. On completion, responseOnclickData calls the calling
 * controller's tmCallBack with null and leaves this activity open.
 */
package com.brinolin.electronicpayment;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;

import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.controler.ElectronicPaymentControler;
import com.brinolin.electronicpayment.controler.TransactionLogQueryControler;
import com.brinolin.electronicpayment.controler.dialog.FixPassDialogControler;
import com.brinolin.electronicpayment.globle.CardBiz;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.regex.ScreenManager;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;

/**维护密码*/
public class DialogFixPassActivity extends Activity implements
ControlerObserver, CFCASipDelegator {
	private BaseControler controler = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private int width = 0;
	private int high = 0;
	private final int DIALOG_WIDTH = 506;
	private final int DIALOG_HEIGHT = 636;
	private RelativeLayout mRelative;
	/** mOb */
	ControlerObserver mOb = null;
	private ViewGroup mContentView = null;
	/**action*/
	private String mAction = null;
	/**是否最后一个维护密码*/
	private boolean isLastOne = false;
	private CardBiz biz = null;
	private String function = null;

	@Override
	/**oncreate*/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dia_bg);
		// Unlike the client login, the activity is pushed onto ScreenManager after its content
		// view is set.
		ScreenManager.getScreenManager().pushActivity(this);
		
		mRelative = (RelativeLayout) this.findViewById(R.id.dia_bg);
		function = getIntent().getStringExtra("function");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		this.mWidth = metrics.widthPixels;
		this.mHeight = metrics.heightPixels;

		// On 1920x1200 this gives a 759x954 panel; on 1280x800 it gives exactly 506x636.
		this.width = mWidth * DIALOG_WIDTH / 1280;
		this.high = mHeight * DIALOG_HEIGHT / 800;
		initInternetPayDialogView();
	}

	/**根据action初始化维护密码页面*/
	private void initInternetPayDialogView(){
		controler = FixPassDialogControler.getInstanse();
		mContentView = (ViewGroup) this.findViewById(R.id.dia_bg);
		controler.setAct(this);
		controler.setContext(getApplicationContext());
		controler.setObserver(this);
		
		// Reads the intent action rather than the type: "fix_username_pass" builds view 910,
		// "fix_pass" builds 900, and any other action builds nothing.
		String actionToFixPass = getIntent().getAction();
		if ("fix_username_pass".equals(actionToFixPass)) {
			((FixPassDialogControler) controler).creatView(910);
		} else if ("fix_pass".equals(actionToFixPass)) {
			((FixPassDialogControler) controler).creatView(900);
		}
		
	}
	/** 切换页面到返回的界面 */
	@Override
	public void responseUIChange(View v) {

		if (v == null) {
			// The thread only posts to the UI thread, so the one-second sleep and the reset of the
			// calling screen run there.
			new Thread(new Runnable() {
				@Override
				public void run() {
					DialogFixPassActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// A null or unknown function resets no screen, but the activity still
							// finishes.
							if ("TransactionLogQueryControler".equals(function)) {
								TransactionLogQueryControler.getInstanse().responseUIChange(null);
								TransactionLogQueryControler.getInstanse().showErrorMessage(TransactionLogQueryControler
										.getInstanse().getAct());
							} else if ("ElectronicPaymentControler"
									.equals(function)) {
								// 维护密码
								ElectronicPaymentControler.getInstanse().responseUIChange(null);
								ElectronicPaymentControler.getInstanse().showErrorMessage(ElectronicPaymentControler
										.getInstanse().getAct());
							}
							finish();
						}
					});
				}
			}).start();
		} else if (mContentView != null){
			mContentView.removeAllViews();
			v.setLayoutParams(new ViewGroup.LayoutParams(width, high));
			mContentView.setPadding(mWidth / 2 - width / 2,
					mHeight / 2 - high / 2, mWidth / 2 - width / 2,
					mHeight / 2 - high / 2);
			mContentView.addView(v);
		}
	}

	@Override
	public void responseOnclick(int type, Object data) {
	}
	@Override
	public void responseOnclickData(int type, Object data) {
		// Does not finish this activity; the tmCallBack call only notifies the calling screen's
		// controller.
		if ("TransactionLogQueryControler".equals(function)) {
			TransactionLogQueryControler.getInstanse().tmCallBack(null);
		} else if ("ElectronicPaymentControler"
				.equals(function)) {
			// 维护密码
			ElectronicPaymentControler.getInstanse().tmCallBack(null);
		}
	}

	@Override
	public boolean regexpDateAndAlert(ArrayList<RegexpBean> regexps) {
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super.onKeyDown, so no key, back included,
		// gets the activity's default key-down handling.
		return false;
	}

	@Override
	public void afterKeyboardHidden(SipBox box, int keyboardHeight) {
		mContentView.setPadding(mWidth / 2 - width / 2, mHeight / 2 - high / 2,
				mWidth / 2 - width / 2, mHeight / 2 - high / 2);
		mRelative.scrollTo(0, 0);
	}

	@Override
	public void beforeKeyboardShow(SipBox box, int keyboardHeight) {
		// For example, a window height of 800, a box top of 500 and a box height of 60 leave 240
		// pixels, so a 300-pixel keyboard scrolls the layout up by 60.
		mContentView.setPadding(mWidth / 2 - width / 2, 0, mWidth / 2 - width
				/ 2, mHeight / 2 - high / 2);
		int[] location =new int[2];
		box.getLocationOnScreen(location);
		int boxTop = location[1];
		int remainH = getWindowHeight() - boxTop - box.getHeight();
		if (remainH < keyboardHeight) {
			mRelative.scrollTo(0, keyboardHeight - remainH);
		}
		box.hideSecurityKeyBoard();
	}

	private int getWindowHeight() {
		DisplayMetrics metric = new DisplayMetrics();
		Display disPlay = getWindowManager().getDefaultDisplay();
		disPlay.getMetrics(metric);
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	public void afterClickDown(SipBox box) {
		box.hideSecurityKeyBoard();
	}

	
}
