/*
 * Hosts the tablet home screen, which has two tabs: payment and transaction-log query. Each tab
 * button restyles both buttons, shows one of the ll/rl containers and points mControler at a
 * singleton controller. That controller is then bound to this activity as act, context and
 * observer before it builds its start view. The activity also acts as delegate for the secure
 * input boxes, scrolling mRelative so a focused box is not covered when the keyboard appears. The
 * back key asks for confirmation and then ends the process.
 */
package com.brinolin.electronicpayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;

import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.controler.ElectronicPaymentControler;
import com.brinolin.electronicpayment.controler.LoginResponseBaseControler;
import com.brinolin.electronicpayment.controler.TransactionLogQueryControler;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.json.DeviceUtils;
import com.brinolin.electronicpayment.regex.LayoutValue;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.regex.ScreenManager;
import com.brinolin.electronicpayment.view.TransactionLogQueryView;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;

/**
 * @预加载主标签
 */
public class MainActivity extends Activity implements ControlerObserver,
		CFCASipDelegator {

	/**
	 * Holds the last instance to run onCreate, returned by getInastance; it stays null until the
	 * first onCreate.
	 */
	private static MainActivity main = null;
	/**
	 * ll holds the payment tab content and rl the query tab content; each tab click makes exactly
	 * one of them visible.
	 */
	LinearLayout ll, rl;
	private Button mBtnElepay, mBtnSearch;
	/**
	 * Controller of the tab on screen, reassigned by initElePay or initTransControler; the logout
	 * button sends its request through whichever one is current.
	 */
	private LoginResponseBaseControler mControler = null;

	private LinearLayout mRelative;
	
	public static MainActivity getInastance() {
		return main;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenManager.getScreenManager().pushActivity(this);
		// requestWindowFeature must run before setContentView, or Android rejects it once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pad_home);

		// Screen size is written to static LayoutValue fields here so other code can read it
		// without a Context.
		LayoutValue.SCREEN_WIDTH = DeviceUtils.getDisplayWidth(this);
		LayoutValue.SCREEN_HEIGHT = DeviceUtils.getDisplayHeight(this);

		mRelative = (LinearLayout) this
				.findViewById(R.id.ll_padhome);// 当系统键盘弹出时，用于小键盘调取位置的View
		View sco =  (View)findViewById(R.id.quit_login);
		LogGloble.d("TAG", "width=" + DeviceUtils.getDisplayWidth(this)
				+ "   height="
				+ DeviceUtils.getDisplayHeight(this));
		sco.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// initElePay runs at the end of onCreate, so by the time this can be clicked
				// mControler normally holds the payment or query controller.
				if (mControler != null) {
					mControler.sendHttpLogout();// 进行安全退出
				}
				
			}
		});
		main = this;
		ll = (LinearLayout) this.findViewById(R.id.ll);
		rl = (LinearLayout) this.findViewById(R.id.rl);
		mBtnElepay = (Button) findViewById(R.id.elepay);
		mBtnSearch = (Button) findViewById(R.id.search);

		findViewById(R.id.elepay).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// onClick already runs on the UI thread, so runOnUiThread runs this Runnable right
				// away rather than queuing it.
				MainActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						mBtnElepay
								.setBackgroundResource(R.drawable.tar_btn_pad_home_down);
						mBtnElepay.setTextColor(Color.RED);
						mBtnSearch
								.setBackgroundResource(R.drawable.tar_btn_pad_home);
						mBtnSearch.setTextColor(Color.WHITE);
						initElePay();

						TransactionLogQueryView.disMissPW();
						rl.setVisibility(View.GONE);
						ll.setVisibility(View.VISIBLE);
					}
				});

			}
		});

		findViewById(R.id.search).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mBtnElepay.setBackgroundResource(R.drawable.tar_btn_pad_home);
						mBtnElepay.setTextColor(Color.WHITE);
						mBtnSearch.setBackgroundResource(R.drawable.tar_btn_pad_home_down);
						mBtnSearch.setTextColor(Color.RED);
						rl.setVisibility(View.VISIBLE);
						ll.setVisibility(View.GONE);
						initTransControler();
					}
				});
			}
		});

		// The payment tab is the starting tab, so mControler is non-null once onCreate returns.
		initElePay();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * A null view is the only case handled: it schedules BaseControler.showErrorMessage after a
	 * one-second sleep and resets the screen to the payment tab. A non-null view does nothing.
	 */
	@Override
	public void responseUIChange(View v) {
		if (v == null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					MainActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							BaseControler.showErrorMessage(MainActivity.this);
						}
					});

				}
			}).start();

		}
		// Same reset as tapping the payment button, except that TransactionLogQueryView.disMissPW
		// is not called here.
		if (v == null)

		{
			mBtnElepay
					.setBackgroundResource(R.drawable.tar_btn_pad_home_down);
			mBtnElepay.setTextColor(Color.RED);
			mBtnSearch.setBackgroundResource(R.drawable.tar_btn_pad_home);
			mBtnSearch.setTextColor(Color.WHITE);
			initElePay();
			rl.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void responseOnclick(int type, Object data) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking repeat count zero means holding the key down opens only one dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this)
					.setTitle("提示信息")
					.setMessage("您是否要退出中行电子支付客户端？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Ends the whole process, not only this activity.
									System.exit(0);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									return;
								}
							}).show();
		}
		// Returns false for every key, the back key included, so no key event is reported as
		// consumed.
		return false;
	}

	/**
	 * Rebinds the shared query controller to this activity on every tab switch, so its observer
	 * callbacks come back here.
	 */
	public void initTransControler() {
		mControler = TransactionLogQueryControler.getInstanse();
		mControler.setAct(this);
		mControler.setContext(getApplicationContext());
		mControler.setObserver(this);
		((TransactionLogQueryControler) mControler).creatStartView();

	}

	public void initElePay() {

		// Same binding steps as initTransControler, applied to the payment controller;
		// creatStartView then builds its view with this activity as act.
		mControler = ElectronicPaymentControler.getInstanse();
		mControler.setAct(this);
		mControler.setContext(getApplicationContext());
		mControler.setObserver(this);
		((ElectronicPaymentControler) mControler).creatStartView();

	}

	@Override
	public void responseOnclickData(int type, Object data) {

	}

	@Override
	public boolean regexpDateAndAlert(ArrayList<RegexpBean> arrayList) {
		// Always reports the check as failed; this activity does no validation itself.
		return false;
	}

	@Override
	public void afterKeyboardHidden(SipBox sipBox, int i) {
		// Undoes any scroll applied in beforeKeyboardShow.
		mRelative.scrollTo(0, 0);
	}

	@Override
	public void beforeKeyboardShow(SipBox sipBox, final int scrollY) {
		// Shifts content up by the amount scrollY exceeds the space below the box. Example: window
		// height 800, box top at 500 and height 60 give distanceBottom 240; with scrollY 300 the
		// layout scrolls up 60. If the space is already enough, nothing moves.
		final int[] coordinate = new int[2];
		sipBox.getLocationOnScreen(coordinate);
		final int distance = coordinate[1] ;
		int distanceBottom = getWindowHeight() - distance - sipBox.getHeight();
		if (distanceBottom < scrollY) {
			mRelative.scrollTo(0, scrollY - distanceBottom);
		}
		sipBox.hideSecurityKeyBoard();
	}
	
	/**
	 * Returns the default display's height in pixels through the deprecated Display.getHeight.
	 */
	@SuppressWarnings("deprecation")
	private int getWindowHeight(){
		DisplayMetrics dm =new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		return getWindowManager().getDefaultDisplay().getHeight();
	}
	
	@Override
	public void afterClickDown(SipBox sipBox) {
		// Hides the secure keyboard of the box that reported the click.
		sipBox.hideSecurityKeyBoard();
	}

}
