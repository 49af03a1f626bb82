/*
 * Lazily created singleton holding a stack of activities that callers push; only popAllActivity
 * removes them, finishing each from newest to oldest.
 */
package com.brinolin.electronicpayment.regex;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈：记录打开的Activity，可一并关闭
 */
public class ScreenManager {

	private static ScreenManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Finishes every tracked activity that is still open and empties the stack.
	 */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			// Skips activities already finishing, so finish is not called on them twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
