/*
 * Progress dialog that remembers the context it was built with and logs a BadTokenException from
 * dismiss instead of letting it escape.
 */
package com.brinolin.electronicpayment.httpConnection;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

import com.brinolin.electronicpayment.globle.LogGloble;

/**
 * 自定义加载进度框
 */
public class CustomProgressDialog extends ProgressDialog {

	private static final String TAG = "CustomProgressDialog";
	
	public CustomProgressDialog(Context context) {
		super(context);
		// BaseHttpEngine compares this context with the activity before calling show.
		currentContent = context;
	}
	
	public Context getCurrentContent() {
		return currentContent;
	}

	public void setCurrentContent(Context currentContent) {
		this.currentContent = currentContent;
	}

	private Context currentContent;

	@Override
	public void dismiss() {

		LogGloble.d(TAG, "custom dialog dismiss!");
		try{
			// Dismissing after the window is gone throws BadTokenException, which is only logged
			// here.
			super.dismiss();
		} catch (WindowManager.BadTokenException e) {
			LogGloble.w(TAG, "custom dialog dismiss error", e);
		}
	}

}
