/*
 * Each method forwards to android.util.Log only when its ConstantGloble flag is on; with a flag
 * off the call does nothing, though the caller has already built the message string.
 */
package com.brinolin.electronicpayment.globle;

import android.util.Log;

/**
 * 日志输出，按ConstantGloble.LOG_LEVER过滤
 */
public class LogGloble {

	public static void v(String tag, String msg) {
		if (ConstantGloble.LOG_FLAG_VERBOSE) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (ConstantGloble.LOG_FLAG_DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (ConstantGloble.LOG_FLAG_INFO) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (ConstantGloble.LOG_FLAG_WARN) {
			Log.w(tag, msg);
		}
	}

	/**
	 * Passes the throwable on, so its stack trace reaches the log.
	 */
	public static void w(String tag, String msg, Throwable tr) {
		if (ConstantGloble.LOG_FLAG_WARN) {
			Log.w(tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		if (ConstantGloble.LOG_FLAG_ERROR) {
			Log.e(tag, msg);
		}
	}
}
