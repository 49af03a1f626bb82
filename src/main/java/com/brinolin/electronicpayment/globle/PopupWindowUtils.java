package com.brinolin.electronicpayment.globle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 点击文本时以弹出窗显示其全部内容
 */
public class PopupWindowUtils {

	private static PopupWindowUtils instance;

	public static PopupWindowUtils getInstance() {
		if (instance == null) {
			instance = new PopupWindowUtils();
		}
		return instance;
	}

	/**
	 * A tap on the text shows its whole text in a popup below it, inside the given root view's
	 * window; a null activity falls back to the text view's own context.
	 */
	public void setOnShowAllTextListener(final Activity act, final TextView tv, final View root) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = act != null ? act : tv.getContext();
				// Builds a new view and popup on every tap, so nothing carries over between taps.
				TextView all = new TextView(context);
				all.setText(tv.getText());
				all.setTextColor(Color.BLACK);
				all.setPadding(10, 10, 10, 10);
				// A focusable popup takes the back key and closes on it.
				PopupWindow popup = new PopupWindow(all, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				// Outside touches dismiss the popup only when it has a background drawable.
				popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				popup.setOutsideTouchable(true);
				// Without a token the root's window is not attached and showing would throw, so
				// the tap then does nothing.
				if (root.getWindowToken() != null) {
					popup.showAsDropDown(tv);
				}
			}
		});
	}
}
