/*
 * Static helpers that read the default display's size in pixels from an activity and tell whether
 * any network is connected; getDisplayHeight also stores its value for other code.
 */
package com.brinolin.electronicpayment.json;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * 设备信息：屏幕尺寸、网络状态
 */
public class DeviceUtils {

	/**
	 * The screen height last read by getDisplayHeight.
	 */
	public static int displayHeight;

	public static int getDisplayWidth(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getDisplayHeight(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayHeight = dm.heightPixels;
		return displayHeight;
	}

	public static boolean haveInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is still connecting also returns false.
		return info != null && info.isConnected();
	}
}
