/*
 * Hosts the internet-payment dialog as an activity whose content is built by the shared
 * InternetPayDialogControler singleton. onCreate reads the intent's action, the islastone flag and
 * a serialized CardBiz, sizes the dialog from the screen's pixel size, then registers itself as
 * the controller's activity and observer and asks for one of four view codes. Built views come
 * back through responseUIChange and are centred in the dia_bg container. A null view instead
 * closes this activity and hands control back to InternetPayControler. The SIP keyboard callbacks
 * shift padding and scroll so the input box in use stays visible.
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
import com.brinolin.electronicpayment.controler.dialog.InternetPayDialogControler;
import com.brinolin.electronicpayment.controler.payment.InternetPayControler;
import com.brinolin.electronicpayment.globle.CardBiz;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.regex.ScreenManager;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;

/**
 * 网上支付动态对话框
 */
public class DialogInternetPayActivity extends Activity implements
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

	/**
	 * The dia_bg container that receives each controller view and carries the padding that centres
	 * it; it is the same view as mRelative.
	 */
	private ViewGroup mContentView = null;



	private String mAction = null;

	/**
	 * Read from the islastone extra, default false; it is only consulted for the action_close_card
	 * action, where it chooses between two view codes.
	 */
	private boolean isLastOne = false;

	private CardBiz biz = null;

	private RelativeLayout mRelative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加入Activity池管理
		ScreenManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.dia_bg);
		mRelative = (RelativeLayout) findViewById(R.id.dia_bg);
		mAction = getIntent().getAction();
		isLastOne = getIntent().getBooleanExtra("islastone", false);
		biz = (CardBiz) getIntent().getSerializableExtra("cardbiz");
		// Stores the card from the intent in the shared DataCenter before the controller is set
		// up; the value is null when the cardbiz extra is absent.
		DataCenter.getInstance().setBiz_putextra(biz);
		// Scales the 506x636 design size from a 1280x800 reference with integer division: on a
		// 1920x1200 screen, width = 1920*506/1280 = 759 and high = 1200*636/800 = 954.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		// 获取dialog的显示宽度
		width = (mWidth * DIALOG_WIDTH) / 1280;

		// 获取dialog的显示高度
		high = (mHeight * DIALOG_HEIGHT) / 800;
		initInternetPayDialogView();
	}

	/**
	 * 网上支付动态对话框初始化
	 */
	private void initInternetPayDialogView() {
		// 获取单例
		controler = InternetPayDialogControler.getInstanse();
		mContentView = (ViewGroup) findViewById(R.id.dia_bg);
		// 动态对话框与ACTIVITY互相赋值
		controler.setAct(this);
		controler.setContext(getApplicationContext());
		controler.setObserver(this);
		// The action chooses the view code: action_close_card gives 710 when this is the last card
		// and 711 otherwise, open_more_card gives 714, and any other action, null included, gives
		// 700.
		if ("action_close_card".equals(mAction)) {
			if (isLastOne) {
				((InternetPayDialogControler) controler)
						.creatView(710);
			} else {
				((InternetPayDialogControler) controler)
						.creatView(711);
			}
		} else if ("open_more_card".equals(mAction)) {
			((InternetPayDialogControler) controler)
					.creatView(714);
		} else {
			((InternetPayDialogControler) controler)
					.creatView(700);
		}

	}

	@Override
	public void responseUIChange(View view) {

		// A null view is the signal to close: after a one-second sleep the payment controller is
		// sent a null view, shows its error message on its own activity, and then this dialog
		// finishes.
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
							InternetPayControler.getInstanse().responseUIChange(
									null);
							InternetPayControler.getInstanse().showErrorMessage(
									InternetPayControler.getInstanse().getAct());
							finish();
						}
					});

				}
			}).start();
		} else {
			// 动态对话框
			if (mContentView != null) {
				mContentView.removeAllViews();
				// Each view is forced to width x high and centred by equal padding: at 1920x1200
				// the left and right padding are 960 - 379 = 581, and the top and bottom padding
				// are 600 - 477 = 123.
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

	@Override
	public void responseOnclickData(int id, Object obj) {
		// Click data is passed unchanged to the InternetPayControler singleton rather than handled
		// here.
		InternetPayControler.getInstanse().responseOnclickData(id, obj);
	}

	@Override
	public boolean regexpDateAndAlert(ArrayList<RegexpBean> regexps) {
		return false;
	}

	@Override
	public void afterKeyboardHidden(SipBox sipBox, int preHeight) {
		// Restores the symmetric centring padding and the zero scroll that beforeKeyboardShow
		// changed.
		mContentView.setPadding(mWidth / 2 - width / 2, mHeight / 2 - high / 2,
				mWidth / 2 - width / 2, mHeight / 2 - high / 2);
		mRelative.scrollTo(0, 0);
	}

	@Override
	public void beforeKeyboardShow(SipBox sipBox, int preHeight) {
		// Drops the top padding so the dialog sits higher while the keyboard is shown.
		mContentView.setPadding(mWidth / 2 - width / 2, 0,
				mWidth / 2 - width / 2, mHeight / 2 - high / 2);
		int[] location = new int[2];
		sipBox.getLocationOnScreen(location);
		int y = location[1];
		// Space left below the input box; when it is smaller than preHeight the layout scrolls up
		// by the shortfall, e.g. window height 800, box top 600 and box height 60 leave 140, so a
		// preHeight of 300 scrolls by 160.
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
		// Returns the default display's height in pixels, the same basis as the on-screen location
		// above.
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	public void afterClickDown(SipBox sipBox) {
		sipBox.hideSecurityKeyBoard();
	}
}
