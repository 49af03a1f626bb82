/*
 * Shows the splash layout, stores itself in a static field and passes itself to
 * ELEFidgetManager.init. startView reads that field, so it works only after onCreate has run; it
 * moves to the UI thread, opens MainActivity and finishes the splash.
 */
package com.brinolin.electronicpayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.httpConnection.ELEFidgetManager;
import com.brinolin.electronicpaymentpad.R;

/**
 * 启动页：检查版本，无需更新时进入主界面
 */
public class Logo extends Activity {

	private static Logo instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		instance = this;
		try {
			ELEFidgetManager.init(this);
		} catch (InterruptedException e) {
			LogGloble.w("Logo", "version check interrupted", e);
		}
	}

	/**
	 * Called by the version check, from its own thread, when no update is needed.
	 */
	public static void startView() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				instance.startActivity(new Intent(instance, MainActivity.class));
				// Finishing keeps Back from returning to the splash.
				instance.finish();
			}
		});
	}
}
