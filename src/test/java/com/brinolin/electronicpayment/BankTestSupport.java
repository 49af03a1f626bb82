package com.brinolin.electronicpayment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import bank.BankServer;
import bank.CardLoginMethods;
import bank.Session;

import cfca.mobile.sip.SipBox;

import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.controler.ElectronicPaymentControler;
import com.brinolin.electronicpayment.controler.TransactionLogQueryControler;
import com.brinolin.electronicpayment.controler.dialog.FixPassDialogControler;
import com.brinolin.electronicpayment.controler.dialog.LoginControler;
import com.brinolin.electronicpayment.controler.payment.InternetPayControler;
import com.brinolin.electronicpayment.controler.payment.ProtocolPayControler;
import com.brinolin.electronicpayment.controler.payment.QuickPayControler;
import com.brinolin.electronicpayment.globle.ConstantGloble;
import com.brinolin.electronicpaymentpad.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the bank stand-in on a free loopback port, points the app at it, and waits for replies
 * that come back on the main looper; the helpers the tests share.
 */
public abstract class BankTestSupport {

	/** The letter keys of the secure keyboard, in the order of their ids from 1001. */
	private static final String LETTERS = "qwertyuiopasdfghjklzxcvbnm";

	/**
	 * Shared by every test in a class; restartBank replaces it.
	 */
	protected static BankServer bank;

	@BeforeClass
	public static void startBank() throws Exception {
		bank = BankServer.start();
		// The app's server address comes from this system property.
		System.setProperty(ConstantGloble.SERVER_SETTING, bank.url());
	}

	@AfterClass
	public static void stopBank() {
		// Cleared first, so that later test classes never point at a stopped server.
		System.clearProperty(ConstantGloble.SERVER_SETTING);
		bank.stop();
	}

	/** A fresh stand-in from the seed data, for tests that change the bank's records. */
	protected static void restartBank() throws Exception {
		// Stopped first; startBank then picks a new free port and sets the property again.
		bank.stop();
		startBank();
	}

	/**
	 * Logs out and drops the app's controller singletons, which outlive a test and keep the views
	 * of the test before: a start as a new process's.
	 */
	protected static void resetControlers() {
		// Logs out first, while m_Self still holds the live controller; after it is nulled,
		// getInstanse would build a fresh one to log out.
		ElectronicPaymentControler.getInstanse().logout();
		ElectronicPaymentControler.m_Self = null;
		TransactionLogQueryControler.m_Self = null;
		LoginControler.m_Self = null;
		InternetPayControler.m_Self = null;
		// These classes spell the field m_self, so each line uses the name its class declares.
		ProtocolPayControler.m_self = null;
		QuickPayControler.m_self = null;
		FixPassDialogControler.m_Self = null;
	}

	/**
	 * Idles the main looper until the condition holds, for at most 20 seconds; a timeout tells
	 * what the app's last dialog said.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Twenty seconds of wall time, not looper time, because the bank answers on its own
		// thread.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Runs the tasks queued on the main looper, so replies posted there are handled before
			// the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			// Gives the server thread time to answer between idles.
			Thread.sleep(50);
		}
		// The last dialog's message usually tells why the app stopped short of the condition.
		fail("timed out waiting; last dialog: " + dialogMessage());
	}

	/** Starts the activity that the given one started last. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent off the shadow's queue, so the same start is not returned twice.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		// setup runs create, start, resume and visible, as a real start would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts of every shown TextView under the view, one a line. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Hidden and gone views, and everything under them, are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit texts are TextViews, so they count too; empty texts add no line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** The bank session of the app's stored cookie, or null before the first reply. */
	protected static Session session() {
		// Takes the first stored cookie value as the session id; with several cookies the pick
		// follows the map's order.
		return BaseControler.getCookieMap().isEmpty() ? null
				: bank.session(BaseControler.getCookieMap().values().iterator().next());
	}

	/** The alert dialog shown last (progress dialogs left out), or null. */
	protected static AlertDialog lastAlert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest first, so the alert shown last wins over older ones still in the list.
		for (int i = shown.size() - 1; i >= 0; i--) {
			// ProgressDialog extends AlertDialog, so it has to be excluded explicitly.
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
				return (AlertDialog) shown.get(i);
			}
		}
		return null;
	}

	/** The message of the last alert while it is still showing, or null. */
	protected static String dialogMessage() {
		AlertDialog dialog = lastAlert();
		// A dismissed alert stays in the shown list; the isShowing check keeps its old message
		// out.
		return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : null;
	}

	/** The message of the last alert while it is still showing, or null; that alert is then closed. */
	protected static String takeDialogMessage() {
		String message = dialogMessage();
		if (message != null) {
			// Closed so the next dialogMessage does not report the same alert again.
			lastAlert().dismiss();
		}
		return message;
	}

	/** Opens the box's own keyboard, presses the keys for text, then its done key. */
	protected static void typeSecure(SipBox box, String text) {
		typeSecure(box, text, true);
	}

	/** Opens the box's own keyboard and presses the keys for text, then done if asked; returns the keyboard. */
	protected static PopupWindow typeSecure(SipBox box, String text, boolean done) {
		// A touch focuses the box (its focus opens the keyboard) or, when focused, opens it.
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Lets the focus handler run and the keyboard popup show.
		shadowOf(Looper.getMainLooper()).idle();
		// The box shows its keyboard as a PopupWindow, so the latest popup is this box's keyboard.
		PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(keyboard);
		assertTrue(keyboard.isShowing());
		for (char c : text.toCharArray()) {
			// Digits map to 991 to 1000 and letters to 1001 to 1026; for example, '7' is 998 and
			// 'a' is 1011. Text must be digits and lowercase letters, because any other character
			// gives indexOf -1 and so id 1000, the key for 9.
			int id = Character.isDigit(c) ? 991 + (c - '0') : 1001 + LETTERS.indexOf(c);
			keyboard.getContentView().findViewById(id).performClick();
		}
		if (done) {
			// 101 is the id of the done key.
			keyboard.getContentView().findViewById(101).performClick();
		}
		// Lets the work triggered by the keys finish before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
		return keyboard;
	}

	/**
	 * On the client login dialog: waits for the random key, types the name and the password on
	 * the box's keyboard and logs in.
	 */
	protected static void logInByName(Activity login, String name, String password) throws Exception {
		// The password is typed only once the bank session holds its random key; session() is
		// checked for null before its key is read.
		waitFor(() -> login.findViewById(R.id.ed_password) != null && session() != null && session().randomKey != null);
		((EditText) login.findViewById(R.id.ed_login_name)).setText(name);
		typeSecure((SipBox) login.findViewById(R.id.ed_password), password);
		login.findViewById(R.id.login_button_tele).performClick();
	}

	/** On the client login dialog's card page: the card (or nickname), the phone's last 4, the image code. */
	protected static void fillCard(Activity login, String card, String phoneL4, String code) {
		((EditText) login.findViewById(R.id.ed_login_card)).setText(card);
		((EditText) login.findViewById(R.id.ed_card_phoneno)).setText(phoneL4);
		((EditText) login.findViewById(R.id.card_code_et)).setText(code);
	}

	/** On the card login's SMS page: gets the code, types what the bank sent, confirms. */
	protected static void confirmSmsCode(Activity login) throws Exception {
		login.findViewById(R.id.cardusercode).performClick();
		// Waits for both the code in the session and the app's confirmation text on the page.
		waitFor(() -> session().attrs.get(CardLoginMethods.SMS_CODE) != null
				&& ((TextView) login.findViewById(R.id.payment_phone_code_send)).getText().length() > 0);
		((EditText) login.findViewById(R.id.quickpay_pwd_val)).setText((String) session().attrs.get(CardLoginMethods.SMS_CODE));
		login.findViewById(R.id.quickpay_step_two_confirm).performClick();
	}
}
