/*
 * An activity that shows the customer login panel for either the electronic payment screen or the
 * transaction log query screen. The intent type decides which LoginControler view is built, and
 * the "section" and tab extras record the screen that opened the login. The controller calls
 * responseUIChange with a view to center, or with null on failure. On null, after a pause, the
 * activity returns the calling screen to its entry view, shows that screen's error and closes.
 * responseOnclickData converts the tab and result type into a code, forwards it to the calling
 * controller singleton, and finishes.
 */
package com.brinolin.electronicpayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;

import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.controler.ElectronicPaymentControler;
import com.brinolin.electronicpayment.controler.LoginResponseBaseControler;
import com.brinolin.electronicpayment.controler.TransactionLogQueryControler;
import com.brinolin.electronicpayment.controler.dialog.LoginControler;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.regex.ScreenManager;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;

/**
 * 电子支付客户端登录（电子支付客户端登陆时弹出的界面）
 * 
 *
 */
public class DialogClientLoginActivity extends Activity implements
		ControlerObserver, CFCASipDelegator {
	private BaseControler controler = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private int width = 0;
	private int high = 0;
	private final int DIALOG_WIDTH = 506;
	private final int DIALOG_HEIGHT = 636;
	private RelativeLayout mRelative;
	private static final String TAG = DialogClientLoginActivity.class.getSimpleName();
	private ViewGroup mContentView = null;
	/**当前界面的名称*/
	private String mSection = null;
	private String mTab = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to ScreenManager's activity stack.
		ScreenManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.dia_bg);

		mRelative = (RelativeLayout) this.findViewById(R.id.dia_bg);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		this.mWidth = metrics.widthPixels;
		this.mHeight = metrics.heightPixels;

		// Scales the 506x636 design panel from 1280x800; on 1920x1200 the panel becomes 759x954.
		this.width = mWidth * DIALOG_WIDTH / 1280;
		this.high = mHeight * DIALOG_HEIGHT / 800;
		Intent intent = getIntent();
		mSection = intent.getStringExtra("section");
		mTab = intent.getStringExtra(LoginResponseBaseControler.ONLINE_TAB);
		/**请注意执行顺序*/
		if(intent.getType().equals("502")){
			initLogin(401, mSection);
		}else if(intent.getType().equals("503")){
			initLogin(402, mSection);
		}else if(intent.getType().equals("504")){
			initLogin(400, mSection);
		}else if(intent.getType().equals("505")){
			initLogin(mSection);
		}
	}

	/**
	 * 切换页面到返回的界面
	 */
	@Override
	public void responseUIChange(View v) {
		if (v == null) {
			// The new thread only posts back to the UI thread, so the one-second sleep and the
			// calls on the calling controller all run on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					DialogClientLoginActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							/**登录失败 若是在电子支付交易查询界面则需要收起登录 显示录入的电子支付交易查询界面*/
							if("TransactionLogQueryControler".equals(mSection)){
								TransactionLogQueryControler.getInstanse().responseUIChange(null);
								TransactionLogQueryControler.showErrorMessage(TransactionLogQueryControler.getInstanse().getAct());
							}else{
								ElectronicPaymentControler.getInstanse().responseUIChange(null);
								ElectronicPaymentControler.showErrorMessage(ElectronicPaymentControler.getInstanse().getAct());
							}
							finish();
						}                          
					});
				}
			}).start();
		} else {
			mContentView.removeAllViews();
			v.setLayoutParams(new ViewGroup.LayoutParams(width, high));
			// Centers the panel with equal padding; on 1280x800 the padding is 387 horizontally
			// and 82 vertically.
			mContentView.setPadding(mWidth / 2 - width / 2,
					mHeight / 2 - high / 2, mWidth / 2 - width / 2,
					mHeight / 2 - high / 2);
			mContentView.addView(v);
		}

	}

	@Override
	public void responseOnclick(int type, Object data) {
	}

	ControlerObserver mOb = null;

	/**
	 * 初始化页面
	 */
	public void initLogin(int type, String section) {
		// The activity, context and observer are set before creatView, so the controller can call
		// back into this activity while it builds the view.
		controler = LoginControler.getInstanse();
		mContentView = (ViewGroup) this.findViewById(R.id.dia_bg);
		controler.setAct(this);
		controler.setContext(getApplicationContext());
		controler.setObserver(this);
		((LoginControler) controler).setSection(section);
		((LoginControler) controler).creatView(type,mTab,section);
	}
	/**
	 * 
	 * 初始化页面
	 * 
	 */
	public void initLogin(String section) {
		controler = LoginControler.getInstanse();
		mContentView = (ViewGroup) this.findViewById(R.id.dia_bg);
		controler.setAct(this);
		controler.setContext(getApplicationContext());
		controler.setObserver(this);
		((LoginControler) controler).setSection(section);
		((LoginControler) controler).creatView2(400,mTab,section);
	}
	/**
	 * 测试布局
	 * 
	 */
	public void testXml(int resId) {
		// Places a layout at a fixed 506x636 size centered by setX and setY; on a 1280x800 screen
		// its corner lands at 387, 82.
		if (mContentView == null) {
			mContentView = (ViewGroup) this.findViewById(R.id.dia_bg);
		}
		View contView = LayoutInflater.from(this).inflate(resId, null);
		contView.setLayoutParams(new ViewGroup.LayoutParams(506, 636));
		contView.setX(mWidth / 2 - 253);
		contView.setY(mHeight / 2 - 318);
		mContentView.addView(contView);
	}

	@Override
	public void responseOnclickData(int type, Object data) {
		// First tab forwards 450 and third tab forwards 453. Second tab forwards 451 for type 404,
		// 452 for type 405, and nothing for other types. In either known section, mTab must be
		// non-null because equals is called on it.
		if("TransactionLogQueryControler".equals(mSection)){
			if(mTab.equals(LoginResponseBaseControler.ONLINE_FIRST_FIRST_TAB)){
				TransactionLogQueryControler.getInstanse().responseOnclickData(450, data);
			}else if(mTab.equals(LoginResponseBaseControler.ONLINE_FIRST_SECOND_TAB)){
				if(404 == type){
					TransactionLogQueryControler.getInstanse().responseOnclickData(451, data);
				}else if(405 == type){
					TransactionLogQueryControler.getInstanse().responseOnclickData(452, data);
				}
			}else if(mTab.equals(LoginResponseBaseControler.ONLINE_FIRST_THIRD_TAB)){
				TransactionLogQueryControler.getInstanse().responseOnclickData(453, data);
			}
		}else if("ElectronicPaymentControler".equals(mSection)){
			/**商品订单支付 电子亲情卡支付 直接跳入下一页面*/
			if(mTab.equals(LoginResponseBaseControler.ONLINE_FIRST_FIRST_TAB)){
				
				ElectronicPaymentControler.getInstanse().responseOnclickData(450, data);
			}else if(mTab.equals(LoginResponseBaseControler.ONLINE_FIRST_SECOND_TAB)){
				if(404 == type){
					ElectronicPaymentControler.getInstanse().responseOnclickData(451, data);
				}else if(405 == type){
					ElectronicPaymentControler.getInstanse().responseOnclickData(452, data);
				}
			}else if(mTab.equals(LoginResponseBaseControler.ONLINE_FIRST_THIRD_TAB)){
				ElectronicPaymentControler.getInstanse().responseOnclickData(453, data);
			}
		}
		// Finishes even when no section or tab matched and nothing was forwarded.
		finish();
	}

	@Override
	public boolean regexpDateAndAlert(ArrayList<RegexpBean> regexps) {
		return false;
	}

	@Override
	public void afterKeyboardHidden(SipBox box, int keyboardHeight) {
		// Restores the centered padding and clears the scroll that beforeKeyboardShow added.
		mContentView.setPadding(mWidth / 2 - width / 2,
				mHeight / 2 - high / 2, mWidth / 2 - width / 2,
				mHeight / 2 - high / 2);
		mRelative.scrollTo(0, 0);
	}

	@Override
	public void beforeKeyboardShow(SipBox box, int keyboardHeight) {
		// Top padding drops to zero to move the panel to the top before the box position is
		// measured.
		mContentView.setPadding(mWidth / 2 - width / 2,
				0, mWidth / 2 - width / 2,
				mHeight / 2 - high / 2);
		int[] location =new int[2];
		box.getLocationOnScreen(location);
		int boxTop = location[1];
		// For example, a window height of 800, a box top of 560 and a box height of 60 leave 180
		// pixels, so a 300-pixel keyboard scrolls the layout up by 120.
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
