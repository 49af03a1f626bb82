/*
 * Shows a query-detail dialog whose content is built by the shared QueryDetailControler singleton.
 * onCreate sizes the dialog from the screen's pixels and maps the PAGE extra to a view code. The
 * activity then registers itself with the controller and calls creatView. Each view passed back
 * through responseUIChange replaces the previous one, centred in dia_bg. There is no keyboard
 * handling and no close-on-null path.
 */
package com.brinolin.electronicpayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.controler.dialog.QueryDetailControler;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.regex.ScreenManager;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;

public class DialogQueryDetailActivity extends Activity implements
		ControlerObserver {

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


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加入Activity池管理
		ScreenManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.dia_bg);
		// The dialog size scales 506x636 from a 1280x800 reference: a 1280x800 screen gives
		// exactly 506x636, and a 1920x1080 screen gives 759x858.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		// 获取dialog的显示宽度
		width = (mWidth * DIALOG_WIDTH) / 1280;

		// 获取dialog的显示高度
		high = (mHeight * DIALOG_HEIGHT) / 800;
		Intent it = getIntent();
		// The PAGE extra is required: QUICK maps to 110, INTER to 111, PRO_RIGHT to 112 and
		// PRO_LEFT to 113. Any other value leaves the controller unbound and the layout empty.
		if (it.getExtras().get("PAGE").equals("QUICK")) {
			initQueryDetailView(110);
		} else if (it.getExtras().get("PAGE").equals("INTER")) {
			initQueryDetailView(111);
		} else if (it.getExtras().get("PAGE").equals("PRO_RIGHT")) {

			initQueryDetailView(112);
		} else if (it.getExtras().get("PAGE").equals("PRO_LEFT")) {

			initQueryDetailView(113);
		}
	}

	/**
	 * 查询详情动态对话框初始化
	 */
	public void initQueryDetailView(int flag) {
		// 获取单例
		controler = QueryDetailControler.getInstanse();
		// Looked up before setObserver so that responseUIChange has a container when views arrive.
		mContentView = (ViewGroup) findViewById(R.id.dia_bg);
		// 动态对话框与ACTIVITY互相赋值
		controler.setAct(this);
		controler.setContext(getApplicationContext());
		controler.setObserver(this);
		((QueryDetailControler) controler).creatView(flag);

	}

	@Override
	public void responseUIChange(View view) {

		// 动态对话框
		if (mContentView != null) {
			mContentView.removeAllViews();
			// Every view is sized to width x high, and half of the remaining space is padded on
			// each side to centre it, e.g. 1280x800 gives 387 left and right and 82 top and
			// bottom.
			view.setLayoutParams(new ViewGroup.LayoutParams(width, high));
			mContentView.setPadding(mWidth / 2 - width / 2, mHeight / 2 - high
					/ 2, mWidth / 2 - width / 2, mHeight / 2 - high / 2);
			mContentView.addView(view);
		}
	}

	@Override
	public void responseOnclick(int id, Object obj) {
	}

	/**
	 * Click callbacks are accepted but ignored by this dialog.
	 */
	@Override
	public void responseOnclickData(int id, Object obj) {
	}

	@Override
	public boolean regexpDateAndAlert(ArrayList<RegexpBean> regexps) {
		return false;
	}
}
