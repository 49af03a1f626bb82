/*
 * Bound service whose pay call opens DialogBusinessLoginActivity with the caller's payment info,
 * then blocks the binder thread. It polls once a second until stopPay, called on the static
 * instance from the app side, supplies the result, which pay returns to the remote caller. The
 * other lifecycle callbacks only log.
 */
package com.brinolin.electronicpayment;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.brinolin.electronicpayment.regex.ScreenManager;

public class RemoteServicePad extends Service {
	/**
	 * Set in onCreate so code in the same process can reach stopPay.
	 */
	private static RemoteServicePad mRemoteService;

	public static RemoteServicePad getInstance() {
		return mRemoteService;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mRemoteService = this;
		System.out.println("RemoteService onCreate()");
		this.loop = true;
		playResult = null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("RemoteService onStart()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("RemoteService onDestroy()");
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		System.out.println("RemoteService onRebind()");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("RemoteService onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("RemoteService onUnbind()");
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("RemoteService onBind()");
		return mIBinder;
	}

	/**
	 * Shared between the binder thread waiting in pay() and the caller of stopPay.
	 */
	private volatile String playResult = "";
	/**
	 * Stays true while pay is waiting. It is volatile so that a stopPay write from another thread
	 * is seen by the polling loop.
	 */
	private volatile boolean loop = true;
	private IRemoteServicePad.Stub mIBinder = new IRemoteServicePad.Stub() {

		@Override
		public int getPid() throws RemoteException {
			return android.os.Process.myPid();
		}

		@Override
		public void basicTypes(int anInt, long aLong, boolean aBoolean,
				float aFloat, double aDouble, String aString)
				throws RemoteException {
			Toast.makeText(getApplication(), "RemoteService basicTypes()",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public String pay(String payInfo) throws RemoteException {
			System.out.println("payInfo="+payInfo);
			// Resets state before the activity is launched, so a stopPay arriving early is kept.
			init();
			// Clears the activity stack kept by ScreenManager before the login activity is
			// started.
			ScreenManager.getScreenManager().popAllActivity();
			Intent it = new Intent(RemoteServicePad.this,
					DialogBusinessLoginActivity.class);
			// A Service is not an Activity context, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The payment info reaches the activity under the extra key "result".
			it.putExtra("result", payInfo);
			RemoteServicePad.this.startActivity(it);

			// waits until stopPay() delivers the result
			while (loop) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.d("info", "-pay---playResult--  " + playResult);
			// Returns the value stopPay passed in; init cleared the previous one before the wait
			// began.
			return playResult;

		}

		@Override
		public void stop(String result) throws RemoteException {
			// Only logs; it does not end the wait in pay, which only stopPay does.
			Log.d("info", "-pay---result--  " + result);
		}

		private void init() {
			playResult = null;
			loop = true;
		}
	};

	/**
	 * Writes the result before clearing loop, so when pay leaves its loop it reads the new result.
	 */
	public void stopPay(String result) {
		this.playResult = result;
		this.loop = false;
	}

}
