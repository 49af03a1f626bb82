/*
 * An activity that shows the merchant login inside a centered panel, sized by scaling a 506x636
 * design from 1280x800 to the real screen. onCreate registers the activity with DataCenter and as
 * the static instance, clears cookies and the conversation, and hands the parsed "result" extra to
 * the BusinessLoginControler singleton. The controller calls responseUIChange with each view to
 * show; a null view resets the session and builds the page again. As the SipBox delegate, the
 * activity scrolls the root layout so the password box stays above the secure keyboard. It uses a
 * screen position that onWindowFocusChanged caches in the box's tag.
 */
package com.brinolin.electronicpayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.brinolin.electronicpayment.controler.dialog.BusinessLoginControler;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.json.JSONUtil;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 商户客户端登录（商户端登陆时弹出的界面）
 * 
 *
 */
public class DialogBusinessLoginActivity extends Activity implements
		ControlerObserver, CFCASipDelegator {
	private BaseControler controler = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private int width = 0;
	private int high = 0;
	private final int DIALOG_WIDTH = 506;
	private final int DIALOG_HEIGHT = 636;
	/**
	 * Set in onCreate and never cleared here, so getInstance returns null before the first
	 * onCreate and the most recently created instance after it.
	 */
	private static DialogBusinessLoginActivity mDialogBusinessLoginActivity;
	/**商户端登陆信息字符串*/
	private String mBusinessResult = null;
	private RelativeLayout mRelative;
	private ViewGroup mContentView = null;
	/**context*/
	private Context context;
	public static DialogBusinessLoginActivity getInstance() {
		return mDialogBusinessLoginActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dia_bg);
		DataCenter.getInstance().setAct(this);
		context = DialogBusinessLoginActivity.this;
		mRelative = (RelativeLayout) this.findViewById(R.id.dia_bg);

		mDialogBusinessLoginActivity = this;
		// 清空CookieMap，ConversationID
		BaseControler.clearCookieMap();
		DataCenter.getInstance().clearConversation();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		this.mWidth = metrics.widthPixels;
		this.mHeight = metrics.heightPixels;

		// On a 1920x1200 screen this gives a 759x954 panel; on 1280x800 it gives exactly 506x636.
		this.width = mWidth * DIALOG_WIDTH / 1280;
		this.high = mHeight * DIALOG_HEIGHT / 800;
		mContentView = (ViewGroup) this.findViewById(R.id.dia_bg);
		mBusinessResult = getIntent().getStringExtra("result");
		initPage();
	}

	/**
	 * 切换页面到返回的界面
	 */
	@Override
	public void responseUIChange(View v) {

		if (v == null) {
			// 清空CookieMap，ConversationID
			BaseControler.clearCookieMap();
			DataCenter.getInstance().clearConversation();
			initPage();
		} else {
			mContentView.removeAllViews();
			v.setLayoutParams(new ViewGroup.LayoutParams(width, high));
			// Equal padding on opposite sides centers the panel; on 1280x800 it is 387 pixels left
			// and right and 82 pixels top and bottom.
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
	}

	/**
	 * 初始化页面
	 */
	public void initPage() {
		controler = BusinessLoginControler.getInstanse();
		controler.setAct(this);
		controler.setContext(getApplicationContext());
		controler.setObserver(this);
		try {
			// A parse failure is only printed and setBusinessInfo is skipped, but the activity,
			// context and observer set above stay in place.
			Object obj = JSONUtil.parseJsonResponse(mBusinessResult);
			((BusinessLoginControler) controler).setBusinessInfo(obj);
		}catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}

	@Override
	public boolean regexpDateAndAlert(ArrayList<RegexpBean> regexps) {
		return false;
	}

	@Override
	public void afterKeyboardHidden(SipBox box, int keyboardHeight) {
		mRelative.scrollTo(0, 0);
	}

	@Override
	public void beforeKeyboardShow(final SipBox box, final int keyboardHeight) {
		// The tag holds the box's cached screen top. For example, a window height of 800, a top of
		// 500 and a box height of 60 leave 240 pixels, so a 300-pixel keyboard scrolls the layout
		// up by 60.
		if(box.getTag() != null){
			int boxTop = (Integer) box.getTag();
			final int remainH = getWindowHeight() - boxTop - box.getHeight();
			if (remainH < keyboardHeight) {
				mRelative.scrollTo(0, keyboardHeight - remainH);
			}
		}else{
			// With no cached position, the check waits 800 ms so the box's screen location is read
			// after layout.
			box.postDelayed(new Runnable() {
				@Override
				public void run() {
					int[] location =new int[2];
					box.getLocationOnScreen(location);
					int boxTop = location[1];
					final int remainH = getWindowHeight() - boxTop - box.getHeight();
					if (remainH < keyboardHeight) {
						mRelative.scrollTo(0, keyboardHeight - remainH);
					}
				}
			}, 800);
		}
	}

	private int getWindowHeight() {
		DisplayMetrics metric = new DisplayMetrics();
		Display disPlay = getWindowManager().getDefaultDisplay();
		disPlay.getMetrics(metric);
		// The result is the default display's height in pixels, which the scroll checks compare
		// with on-screen coordinates.
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * 支付失败
	 */
	public void stopPay(String sessionId) {
		// Asks the remote service to stop the payment for this session, then closes the login.
		RemoteServicePad.getInstance().stopPay(sessionId);
		finish();
	}
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogGloble.d("DialogBusinessLoginActivity", "key code = " + keyCode);
		/**处理按下回退键事件*/
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new AlertDialog.Builder(context).setTitle("提示信息")
			.setMessage("您是否要退出中行电子支付客户端？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					BusinessLoginControler.getInstanse().goToBusinessClientPaying();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			}).show();
		}
		// super.onKeyDown is never called, so the activity's default key-down handling does not
		// run for any key.
		return false;
 	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SipBox sipbox = (SipBox)this.findViewById(R.id.ed_password);
		if(sipbox != null){
			sipbox.setCipherType(0);
			// Stores the box's screen top once, as an Integer, for beforeKeyboardShow; later focus
			// changes keep the first value.
			if(sipbox.getTag() == null){
				int[] location =new int[2];
				sipbox.getLocationOnScreen(location);
				int boxTop = location[1];
				sipbox.setTag(boxTop);
			}
		}
	}
	@Override
	public void afterClickDown(SipBox box) {
		box.hideSecurityKeyBoard();
	}
}
