/*
 * A themed dialog that inflates a date-picker layout and routes its confirm and cancel buttons to
 * one listener supplied by the caller. It keeps the inflated view until the dialog stops.
 * getContentView returns null until initDateDialog has run, and returns null again after onStop.
 */
package com.brinolin.electronicpayment;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brinolin.electronicpaymentpad.R;

/**提示弹出框*/
public class CustomDialog extends Dialog {
	/**
	 * Starts false, so the one- and two-argument constructors ignore touches outside the dialog;
	 * only the boolean constructor changes this after chaining.
	 */
	private boolean touchOutside = false;
	private Context context;
	private static final String TAG = "CustomDialog";
	private View m_ContentView;
	public CustomDialog(Context context, int theme) {

		super(context, theme);
		this.context = context;
		setCancelable(true);
		// 设置点击dialog外的点无效
		setCanceledOnTouchOutside(touchOutside);
		// Resizes the window for the soft keyboard and keeps the keyboard hidden when the dialog
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
	
	}

	public CustomDialog(Context context) {
		this(context, R.style.Theme_Dialog);
	}
	
	public CustomDialog(Context context, boolean touchOutside){
		this(context, R.style.Theme_Dialog);
		this.touchOutside = touchOutside;
		// Applied again because the chained constructor already used the old false value before
		// the field was assigned.
		setCanceledOnTouchOutside(touchOutside);
	}

	

	/**
	 * 修改登录密码
	 */
	public View initModifyPwdView(View.OnClickListener onclickListener){
		return m_ContentView;
	}
	/**
	 * 选择日期
	 */
	public View initDateDialog(View.OnClickListener onclickListener){
		m_ContentView = LayoutInflater.from(context).inflate(R.layout.dia_date_layout, null);
		Button btn_confirm = (Button) m_ContentView.findViewById(R.id.btn_diadate_confirm);
		// The shared listener can tell confirm from cancel by calling getTag on the clicked view.
		btn_confirm.setTag("tag_diadate_confirm");
		btn_confirm.setOnClickListener(onclickListener);
		Button btn_cancel = (Button) m_ContentView.findViewById(R.id.btn_diadate_cancle);
		btn_cancel.setTag("tag_diadate_cancel");
		btn_cancel.setOnClickListener(onclickListener);
		return m_ContentView;
	}
	
	public View getContentView(){
		return m_ContentView;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// After this, getContentView returns null until initDateDialog inflates the layout again.
		m_ContentView = null;
	};
	
	@Override
	public void show() {
		super.show();
	}
	
}
