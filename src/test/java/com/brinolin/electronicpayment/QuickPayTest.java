/*
 * Drives DialogQuickPayActivity after a card or nickname login from the payment tab's third
 * button, and checks the dialog pages together with the account's cpay record in the bank state.
 * Each test clears the singleton controller, logs out any quick-pay login left from an earlier
 * test, and logs in again. SMS codes are read back from the session instead of being guessed. The
 * flows cover opening a debit card and a credit card, changing the hint and nickname, closing, and
 * rejections by local rules or by the bank. The last test points the server setting at a closed
 * port to check that closing the dialog still finishes.
 */
package com.brinolin.electronicpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import bank.CardLoginMethods;
import bank.Session;

import cfca.mobile.sip.SipBox;

import com.alibaba.fastjson.JSONObject;
import com.brinolin.electronicpayment.controler.ElectronicPaymentControler;
import com.brinolin.electronicpayment.controler.dialog.QuickPayDialogControl;
import com.brinolin.electronicpayment.globle.ConstantGloble;
import com.brinolin.electronicpaymentpad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickPayTest extends BankTestSupport {

	/**
	 * The dialog's controller is an app-wide singleton that keeps the "get code" state between
	 * dialogs; each test starts with it as a fresh app does.
	 */
	@Before
	public void freshQuickPayControler() {
		QuickPayDialogControl.m_Self = null;
	}

	@Test
	public void debitCardOpensChangesMessageAndNicknameAndCloses() throws Exception {
		DialogQuickPayActivity dialog = login("6216600100002011", "0002");
		// cpay("2011") is the bank record of the card logged in with.
		JSONObject cpay = cpay("2011");

		waitFor(() -> dialog.findViewById(R.id.quick_pay_open_one_next) != null);
		// newnickcard holds the hint and newcardnick the nickname, as the bank record assertions
		// below show.
		type(dialog, R.id.newnickcard, "平安喜乐");
		getCode(dialog);
		type(dialog, R.id.phonetxt, smsCode());
		type(dialog, R.id.newcardnick, "lydebit");
		// The agreement box must be ticked before next, or step one stops with its tip.
		dialog.findViewById(R.id.check).performClick();
		dialog.findViewById(R.id.quick_pay_open_one_next).performClick();
		waitFor(() -> dialog.findViewById(R.id.password) != null);
		typeSecure((SipBox) dialog.findViewById(R.id.password), "123456");
		dialog.findViewById(R.id.confirm).performClick();
		waitFor(() -> dialog.findViewById(R.id.card_id_two) != null);
		// The bank marks an opened card with the string "1", and "0" once it is closed.
		assertEquals("1", cpay.getString("open"));
		assertEquals("平安喜乐", cpay.getString("hintInfo"));
		assertEquals("lydebit", cpay.getString("nickname"));
		dialog.findViewById(R.id.complish).performClick();
		waitFor(() -> dialog.findViewById(R.id.change_premessage) != null);
		assertTrue(texts(dialog.findViewById(R.id.dia_bg)).contains("平安喜乐"));

		dialog.findViewById(R.id.change_premessage).performClick();
		waitFor(() -> dialog.findViewById(R.id.quickpay_phonenumber) != null);
		type(dialog, R.id.newnickcard, "岁岁平安");
		getCode(dialog);
		// On the change pages phonetxt is a SipBox, so it is filled through typeSecure, unlike on
		// step one.
		typeSecure((SipBox) dialog.findViewById(R.id.phonetxt), smsCode());
		dialog.findViewById(R.id.confirm).performClick();
		// The test waits for both the bank's new hint and the done button.
		waitFor(() -> "岁岁平安".equals(cpay.getString("hintInfo")) && dialog.findViewById(R.id.complish) != null);
		dialog.findViewById(R.id.complish).performClick();
		waitFor(() -> dialog.findViewById(R.id.change_set_nickname) != null);
		assertTrue(texts(dialog.findViewById(R.id.dia_bg)).contains("岁岁平安"));

		dialog.findViewById(R.id.change_set_nickname).performClick();
		waitFor(() -> dialog.findViewById(R.id.newcardnick) != null);
		type(dialog, R.id.newcardnick, "lypay");
		getCode(dialog);
		typeSecure((SipBox) dialog.findViewById(R.id.phonetxt), smsCode());
		dialog.findViewById(R.id.confirm).performClick();
		waitFor(() -> "lypay".equals(cpay.getString("nickname")) && dialog.findViewById(R.id.complish) != null);
		dialog.findViewById(R.id.complish).performClick();
		waitFor(() -> dialog.findViewById(R.id.close_quickpay) != null);
		assertTrue(texts(dialog.findViewById(R.id.dia_bg)).contains("lypay"));

		dialog.findViewById(R.id.close_quickpay).performClick();
		waitFor(() -> dialog.findViewById(R.id.premsg) != null && dialog.findViewById(R.id.getmessage) != null);
		getCode(dialog);
		typeSecure((SipBox) dialog.findViewById(R.id.phonetxt), smsCode());
		dialog.findViewById(R.id.confirm).performClick();
		waitFor(() -> "0".equals(cpay.getString("open")) && dialog.findViewById(R.id.complish) != null);
		dialog.findViewById(R.id.complish).performClick();
		waitFor(() -> dialog.isFinishing());
		// After the close, the controller reports no quick-pay login.
		assertEquals(0, ElectronicPaymentControler.getInstanse().getmTabLogin());
	}

	/** Step two of a credit card: expiry rules, a wrong expiry refused by the bank, then the open. */
	@Test
	public void creditCardOpensAfterExpiryRulesAndRefusal() throws Exception {
		DialogQuickPayActivity dialog = login("6259070100002003", "0001");
		waitFor(() -> dialog.findViewById(R.id.quick_pay_open_one_next) != null);
		type(dialog, R.id.newnickcard, "备用");
		getCode(dialog);
		type(dialog, R.id.phonetxt, smsCode());
		dialog.findViewById(R.id.check).performClick();
		dialog.findViewById(R.id.quick_pay_open_one_next).performClick();
		// The cv2 box appears only on the credit card's second step.
		waitFor(() -> dialog.findViewById(R.id.cv2) != null);

		// With nothing filled in, the month tip comes first.
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("请输入信用卡有效期月份", takeDialogMessage());
		type(dialog, R.id.mounth, "13");
		type(dialog, R.id.year, "31");
		typeSecure((SipBox) dialog.findViewById(R.id.cv2), "123");
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("信用卡有效期格式有误，应为两位小于12的数字", takeDialogMessage());
		type(dialog, R.id.mounth, "00");
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("信用卡有效期格式有误，应为两位大于00的数字", takeDialogMessage());
		type(dialog, R.id.mounth, "6");
		dialog.findViewById(R.id.confirm).performClick();
		// "6" passes the range checks but fails the two-digit rule.
		assertEquals("月份应为2位数字", takeDialogMessage());

		type(dialog, R.id.mounth, "07");
		dialog.findViewById(R.id.confirm).performClick();
		// "07" passes every local rule, so the bank's refusal has to arrive first. The card stays
		// closed.
		waitFor(() -> dialogMessage() != null);
		assertEquals("信用卡有效期输入有误，请重新输入", takeDialogMessage());
		assertEquals("0", cpay("2003").getString("open"));

		// With "06" and year "31" the bank accepts and the card opens.
		type(dialog, R.id.mounth, "06");
		dialog.findViewById(R.id.confirm).performClick();
		waitFor(() -> dialog.findViewById(R.id.card_id_two) != null);
		assertEquals("1", cpay("2003").getString("open"));
		assertEquals("备用", cpay("2003").getString("hintInfo"));
	}

	/** Each step-one rule stops the request (the code stays unconfirmed) with its tip; a nickname in use is refused. */
	@Test
	public void stepOneRulesStopTheRequest() throws Exception {
		DialogQuickPayActivity dialog = login("6216600100002011", "0002");
		waitFor(() -> dialog.findViewById(R.id.quick_pay_open_one_next) != null);
		// Kept in a Runnable because next is tapped after every change.
		Runnable next = () -> dialog.findViewById(R.id.quick_pay_open_one_next).performClick();

		next.run();
		assertEquals("预留信息最长60个英文字符或30个中文字符，不包含特殊字符（制表符，空格等）", takeDialogMessage());
		type(dialog, R.id.newnickcard, "平安 喜乐");
		next.run();
		// The spaced hint is not rejected yet: the code tip comes first, and the hint characters
		// are checked last (see the tip after the valid nickname).
		assertEquals("请点击获取手机交易码", takeDialogMessage());
		getCode(dialog);
		next.run();
		assertEquals("请输入短信中的手机交易码", takeDialogMessage());
		// Five digits pass until the agreement check; the length is checked after it.
		type(dialog, R.id.phonetxt, "12345");
		next.run();
		assertEquals("请仔细阅读协议并勾选同意协议", takeDialogMessage());
		dialog.findViewById(R.id.check).performClick();
		next.run();
		assertEquals("手机交易码应为6位数字", takeDialogMessage());
		String code = smsCode();
		type(dialog, R.id.phonetxt, code);
		type(dialog, R.id.newcardnick, "ly_card");
		next.run();
		assertEquals("支付卡别名只能由1-20位汉字、字母或数字组成", takeDialogMessage());
		type(dialog, R.id.newcardnick, "zwdebit");
		next.run();
		assertEquals("预留信息不能包含空格或特殊字符，只能由汉字、字母或数字组成", takeDialogMessage());
		assertFalse(dialog.isFinishing());
		// The code is unchanged, so none of the rejected taps asked for a new one.
		assertEquals(code, smsCode());

		type(dialog, R.id.newnickcard, "平安喜乐");
		next.run();
		waitFor(() -> dialogMessage() != null);
		// "zwdebit" is already used by another card, so the bank refuses and the card stays
		// closed.
		assertEquals("该账户别名已经存在", takeDialogMessage());
		assertEquals("0", cpay("2011").getString("open"));
	}

	/** A nickname another card uses is refused by the bank; closing the dialog fetches a new image code. */
	@Test
	public void takenNicknameIsRefusedAndClosingFetchesNewImageCode() throws Exception {
		// Logs in by the nickname of account 2012, which is already open, so the dialog shows its
		// change page.
		DialogQuickPayActivity dialog = login("lycard", "0002");
		waitFor(() -> dialog.findViewById(R.id.change_set_nickname) != null);
		dialog.findViewById(R.id.change_set_nickname).performClick();
		waitFor(() -> dialog.findViewById(R.id.newcardnick) != null);
		type(dialog, R.id.newcardnick, "zwcredit");
		getCode(dialog);
		typeSecure((SipBox) dialog.findViewById(R.id.phonetxt), smsCode());
		dialog.findViewById(R.id.confirm).performClick();
		waitFor(() -> dialogMessage() != null);
		assertEquals("该支付卡别名已被使用，请重新设置", takeDialogMessage());
		// The refused nickname leaves the bank record unchanged.
		assertEquals("lycard", cpay("2012").getString("nickname"));

		Session session = session();
		// The code shown before the close, so the new one can be told apart.
		String shown = session.imageCode;
		dialog.findViewById(R.id.close).performClick();
		waitFor(() -> dialog.isFinishing() && session.imageCode != null && !session.imageCode.equals(shown));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Closing the dialog while the image code cannot be fetched leaves the app running. */
	@Test
	public void closingWithoutImageCodeDoesNotFail() throws Exception {
		DialogQuickPayActivity dialog = login("lycard", "0002");
		waitFor(() -> dialog.findViewById(R.id.close) != null);
		int closedPort;
		// Port 0 gets a free port, and closing the socket leaves nothing listening there, so the
		// image-code request fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty(ConstantGloble.SERVER_SETTING, "http://127.0.0.1:" + closedPort);
		try {
			// A snapshot of the threads that exist before the tap, so the threads the close starts
			// can be found.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			dialog.findViewById(R.id.close).performClick();
			Set<Thread> started = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
			started.removeAll(before);
			// Waits until every thread the close started has ended, so a failing request cannot
			// outlive the test.
			waitFor(() -> dialog.isFinishing() && started.stream().noneMatch(Thread::isAlive));
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Points the app back at the bank URL even when the wait fails.
			System.setProperty(ConstantGloble.SERVER_SETTING, bank.url());
		}
	}

	/**
	 * Logs out a quick-pay login left over from an earlier test, then logs in from the payment
	 * tab's third button with the card number or nickname and the phone's last four digits.
	 */
	private static DialogQuickPayActivity login(String cardOrNickname, String last4) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A nonzero tab login means an earlier quick-pay login is still active, and it is ended
		// through the quit dialog.
		if (ElectronicPaymentControler.getInstanse().getmTabLogin() != 0) {
			main.findViewById(R.id.quit_login).performClick();
			lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("退出成功！", takeDialogMessage());
		}
		main.findViewById(R.id.pad_home_third_tab_ele_pay).performClick();
		DialogClientLoginActivity login = next(main, DialogClientLoginActivity.class);
		// The card field and an image code must both exist before the form is filled.
		waitFor(() -> login.findViewById(R.id.ed_login_card) != null && session() != null && session().imageCode != null);
		fillCard(login, cardOrNickname, last4, session().imageCode);
		login.findViewById(R.id.login_button_normal).performClick();
		// Login is complete once the login dialog has started its next activity.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, DialogQuickPayActivity.class);
	}

	/**
	 * Finds the account by accountId in the bank state and returns its cpay object.
	 */
	private static JSONObject cpay(String accountId) {
		return bank.state().find("accounts", "accountId", accountId).getJSONObject("cpay");
	}

	/** The code the stand-in sent by SMS last. */
	private static String smsCode() {
		return (String) session().attrs.get(CardLoginMethods.SMS_CODE);
	}

	/** Presses "get code" and waits for the sent notice. */
	private static void getCode(DialogQuickPayActivity dialog) throws Exception {
		dialog.findViewById(R.id.getmessage).performClick();
		waitFor(() -> texts(dialog.findViewById(R.id.dia_bg)).contains("手机发送手机交易码"));
	}

	/**
	 * Sets the text directly; fields that are SipBoxes go through typeSecure instead.
	 */
	private static void type(DialogQuickPayActivity dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}
}
