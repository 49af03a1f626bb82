/*
 * Tests the client login dialog, opened from the payment tabs or the log tab. Each test starts
 * from reset controllers and a fresh MainActivity (startMain) and opens DialogClientLoginActivity
 * through a tab button. It then fills either the user-name and password form or the card form,
 * taking the image code from the session. Success is checked through main's views and through the
 * session's customer, card and attrs. Rejected input is checked through the dialog message, with
 * the session's customer or card left null.
 */
package com.brinolin.electronicpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import bank.CardLoginMethods;
import bank.Session;

import cfca.mobile.sip.SipBox;

import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.controler.ElectronicPaymentControler;
import com.brinolin.electronicpaymentpad.R;

import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The client login dialog (types 502, 503, 504 and 504 from the log tab), its secure password box
 * and logout, against the bank stand-in. Native graphics: the keyboard sizes its key labels by
 * measuring text, which the legacy Paint stand-in never grows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LoginTest extends BankTestSupport {

	/** zhangwei01's credit card with two agreements, its quick-pay nickname, and his phone's last 4. */
	private static final String CARD = "6259070100002002";
	private static final String NICKNAME = "zwcredit";
	private static final String PHONE_L4 = "0001";

	/**
	 * Rebuilt before every test by startMain.
	 */
	private MainActivity main;

	@Before
	public void startMain() {
		// Controllers are reset before the activity is built, so no login from an earlier test is
		// carried over.
		resetControlers();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void userNameLoginOpensOnlinePayment() throws Exception {
		DialogClientLoginActivity login = openLogin(R.id.pad_home_first_tab_ele_pay);
		logInByName(login, "zhangwei01", "pass1234");
		waitFor(() -> main.findViewById(R.id.btn_onlinepayopened_resetqouta) != null);
		assertTrue(login.isFinishing());
		// The session records who logged in.
		assertEquals("zhangwei01", session().customer.getString("loginName"));
	}

	@Test
	public void agreementLoginByUserNameShowsSignedList() throws Exception {
		DialogClientLoginActivity login = openLogin(R.id.pad_home_second_tab_ele_pay);
		logInByName(login, "zhangwei01", "pass1234");
		// The second tab's login leads to the list of signed agreements.
		waitFor(() -> texts(main.findViewById(R.id.ll)).contains("已签约的协议支付"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void cardLoginConfirmsSmsCodeThenShowsAgreements() throws Exception {
		DialogClientLoginActivity login = openLogin(R.id.pad_home_second_tab_ele_pay);
		waitFor(() -> session() != null && session().imageCode != null);
		String first = session().imageCode;
		// Switching to the card form fetches another image code. The form is filled with that
		// newer code, which is why the test waits until the code differs from first.
		login.findViewById(R.id.login_normal).performClick();
		waitFor(() -> session().imageCode != null && !first.equals(session().imageCode));
		fillCard(login, CARD, PHONE_L4, session().imageCode);
		login.findViewById(R.id.login_button_normal).performClick();
		waitFor(() -> login.findViewById(R.id.quickpay_step_two_confirm) != null);
		// The SMS step shows the phone number masked.
		assertTrue(texts(login.getWindow().getDecorView()).contains("138****0001"));

		confirmSmsCode(login);
		waitFor(() -> texts(main.findViewById(R.id.ll)).contains("已签约的协议支付"));
		assertEquals(CARD, session().card.getString("accountNumber"));
	}

	@Test
	public void nicknameLoginOpensQuickPay() throws Exception {
		DialogClientLoginActivity login = openLogin(R.id.pad_home_third_tab_ele_pay);
		waitFor(() -> session() != null && session().imageCode != null);
		fillCard(login, NICKNAME, PHONE_L4, session().imageCode);
		login.findViewById(R.id.login_button_normal).performClick();
		// Nickname login needs no SMS step: the login dialog finishes and starts the quick-pay
		// dialog itself.
		waitFor(() -> login.isFinishing());
		next(login, DialogQuickPayActivity.class);
		assertEquals(CARD, session().card.getString("accountNumber"));
	}

	@Test
	public void logTabCardLoginConfirmsSmsCode() throws Exception {
		main.findViewById(R.id.search).performClick();
		// Run the tab switch before tapping a button on the log tab.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.pad_home_third_tab).performClick();
		DialogClientLoginActivity login = next(main, DialogClientLoginActivity.class);
		waitFor(() -> session() != null && session().imageCode != null);
		fillCard(login, CARD, PHONE_L4, session().imageCode);
		login.findViewById(R.id.login_button_normal).performClick();
		waitFor(() -> login.findViewById(R.id.quickpay_step_two_confirm) != null);
		assertTrue(texts(login.getWindow().getDecorView()).contains("6259******2002\n手机号码：\n138****0001"));

		confirmSmsCode(login);
		// Both the login dialog finishing and the log tab's search view being shown are required.
		waitFor(() -> login.isFinishing() && main.findViewById(R.id.trac_search).getVisibility() == View.VISIBLE);
		assertEquals(CARD, session().card.getString("accountNumber"));

		// Logged in, the tab asks again for the SMS code only (type 505).
		main.findViewById(R.id.pad_home_third_tab).performClick();
		DialogClientLoginActivity again = next(main, DialogClientLoginActivity.class);
		assertNotNull(again.findViewById(R.id.quickpay_step_two_confirm));
		confirmSmsCode(again);
		waitFor(() -> again.isFinishing());
	}

	@Test
	public void secureBoxMasksTypingAndSendsCipherText() throws Exception {
		DialogClientLoginActivity login = openLogin(R.id.pad_home_first_tab_ele_pay);
		waitFor(() -> session() != null && session().randomKey != null);
		SipBox box = (SipBox) login.findViewById(R.id.ed_password);
		((EditText) login.findViewById(R.id.ed_login_name)).setText("zhangwei01");
		// false keeps the keyboard popup open, and the returned popup is used to press keys
		// directly.
		PopupWindow keyboard = typeSecure(box, "abc1234", false);
		// Only the last typed character shows for a moment. After one second of looper time all
		// seven are masked.
		assertEquals("••••••4", box.getText().toString());
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("•••••••", box.getText().toString());

		// Two deletes leave 5 characters: below the 6 the password rule needs.
		keyboard.getContentView().findViewById(100).performClick();
		keyboard.getContentView().findViewById(100).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// "abc1234" less two characters leaves "abc12", which is 5.
		assertEquals(5, box.getText().length());
		keyboard.getContentView().findViewById(101).performClick();
		assertFalse(keyboard.isShowing());
		login.findViewById(R.id.login_button_tele).performClick();
		// The local length rule rejects the password before any request is sent, so no customer is
		// set.
		assertEquals("网银密码格式有误，请重新输入", dialogMessage());
		assertNull(session().customer);

		// One more character makes six, "abc125", which passes the rule.
		typeSecure(box, "5");
		login.findViewById(R.id.login_button_tele).performClick();
		waitFor(() -> session().customer != null);
		// SM4-GCM: 12-byte nonce, the 6 typed bytes, 16-byte tag; SM2 of the 16-byte client random.
		byte[] cipher = Base64.getDecoder().decode((String) session().attrs.get("password"));
		// 12 + 6 + 16 = 34 bytes.
		assertEquals(12 + 6 + 16, cipher.length);
		// ISO-8859-1 maps each byte to one char, so this search is byte by byte: the typed prefix
		// must not appear in the cipher text.
		assertFalse(new String(cipher, "ISO-8859-1").contains("abc12"));
		assertEquals(65 + 32 + 16, Base64.getDecoder().decode((String) session().attrs.get("password_RC")).length);
	}

	@Test
	public void logoutPerLoginType() throws Exception {
		// Nobody logged in: the exit question (not answered here, it ends the process).
		main.findViewById(R.id.quit_login).performClick();
		assertEquals("您是否要退出中行电子支付客户端？", dialogMessage());
		lastAlert().dismiss();

		// User name: Logout at the bank, back to the payment tab; the remembered name comes back.
		DialogClientLoginActivity login = openLogin(R.id.pad_home_first_tab_ele_pay);
		waitFor(() -> session() != null && session().randomKey != null);
		((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(true);
		logInByName(login, "zhangwei01", "pass1234");
		waitFor(() -> main.findViewById(R.id.btn_onlinepayopened_resetqouta) != null);
		// The session is kept so its customer can be checked after logout.
		Session loggedIn = session();
		main.findViewById(R.id.quit_login).performClick();
		assertEquals("是否确认退出登录?", dialogMessage());
		lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "退出登录成功！".equals(dialogMessage()));
		assertNull(loggedIn.customer);
		assertNull(main.findViewById(R.id.btn_onlinepayopened_resetqouta));
		// The opened page is gone and the payment area is shown again.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll).getVisibility());
		// The remembered name is in the "config" preferences under LOGIN_USERNAME.
		assertEquals("zhangwei01", main.getSharedPreferences("config", Context.MODE_PRIVATE).getString("LOGIN_USERNAME", ""));
		login = openLogin(R.id.pad_home_first_tab_ele_pay);
		waitFor(() -> session() != null && session().randomKey != null);
		assertEquals("zhangwei01", ((EditText) login.findViewById(R.id.ed_login_name)).getText().toString());

		// Card (quick pay): cleared on this side only.
		login.findViewById(R.id.login_close).performClick();
		login = openLogin(R.id.pad_home_third_tab_ele_pay);
		waitFor(() -> session() != null && session().imageCode != null);
		fillCard(login, CARD, PHONE_L4, session().imageCode);
		login.findViewById(R.id.login_button_normal).performClick();
		// A final copy, so the lambda below can use it after login is reassigned.
		DialogClientLoginActivity card = login;
		waitFor(() -> card.isFinishing());
		main.findViewById(R.id.quit_login).performClick();
		lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A card logout has its own message and empties the cookie map.
		assertEquals("退出成功！", dialogMessage());
		assertTrue(BaseControler.getCookieMap().isEmpty());
		main.findViewById(R.id.quit_login).performClick();
		// No login is left, so the button asks the exit question again.
		assertEquals("您是否要退出中行电子支付客户端？", dialogMessage());
	}

	@Test
	public void emptyFieldsAndRulesStopTheRequest() throws Exception {
		DialogClientLoginActivity login = openLogin(R.id.pad_home_second_tab_ele_pay);
		waitFor(() -> session() != null && session().randomKey != null);
		EditText name = (EditText) login.findViewById(R.id.ed_login_name);
		View logIn = login.findViewById(R.id.login_button_tele);
		// The checks run in order: an empty name, then an empty password, then the name rule.
		logIn.performClick();
		assertEquals("请输入网银用户名", dialogMessage());
		name.setText("zhangwei01");
		logIn.performClick();
		assertEquals("请输入网银登录密码", dialogMessage());
		// "zw-01" has 5 characters and a hyphen, so it breaks the 6-20 letters, digits or
		// underscore rule.
		name.setText("zw-01");
		typeSecure((SipBox) login.findViewById(R.id.ed_password), "pass1234");
		logIn.performClick();
		assertEquals("网银用户名应为6-20位字母、数字或下划线", dialogMessage());

		login.findViewById(R.id.login_normal).performClick();
		View query = login.findViewById(R.id.login_button_normal);
		query.performClick();
		assertEquals("请输入银行卡号", dialogMessage());
		fillCard(login, CARD, "", "");
		query.performClick();
		assertEquals("请输入手机号码后四位", dialogMessage());
		fillCard(login, CARD, PHONE_L4, "");
		query.performClick();
		assertEquals("请输入图形验证码", dialogMessage());
		// "62590701" has 8 digits, which is under 16.
		fillCard(login, "62590701", PHONE_L4, "ab12");
		query.performClick();
		assertEquals("银行卡号应为16-19位数字", dialogMessage());
		fillCard(login, CARD, "001", "ab12");
		query.performClick();
		assertEquals("手机号码后四位应为4位数字", dialogMessage());
		fillCard(login, CARD, PHONE_L4, "ab1");
		query.performClick();
		assertEquals("图形验证码只能由4位数字或字母组成", dialogMessage());
		// Any posted work is run before checking that no customer or card was set.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(session().customer);
		assertNull(session().card);

		login.findViewById(R.id.login_close).performClick();
		login = openLogin(R.id.pad_home_third_tab_ele_pay);
		// The space makes the input neither a card number nor a valid alias.
		fillCard(login, "zw credit", PHONE_L4, "ab12");
		login.findViewById(R.id.login_button_normal).performClick();
		assertEquals("格式有误，请输入16-19位卡号或1-20位汉字、字母、数字组成的别名", dialogMessage());
	}

	@Test
	public void bankErrorsShowTheirMessage() throws Exception {
		// An unknown user: the bank's message, and the image-code row appears for the retry.
		DialogClientLoginActivity login = openLogin(R.id.pad_home_first_tab_ele_pay);
		logInByName(login, "nobody01", "pass1234");
		waitFor(() -> "用户名或密码错误，请重新输入".equals(dialogMessage()));
		// After the bank's error, the image-code row appears and the dialog stays open.
		assertEquals(View.VISIBLE, login.findViewById(R.id.ll_pic).getVisibility());
		assertFalse(login.isFinishing());
		// The retry needs the image code.
		((EditText) login.findViewById(R.id.ed_login_name)).setText("zhangwei01");
		login.findViewById(R.id.login_button_tele).performClick();
		// The retry is rejected locally until the image code is filled in.
		assertEquals("请输入图形验证码", dialogMessage());
		waitFor(() -> session().imageCode != null);
		((EditText) login.findViewById(R.id.imagecode_edit_text)).setText(session().imageCode);
		login.findViewById(R.id.login_button_tele).performClick();
		waitFor(() -> main.findViewById(R.id.btn_onlinepayopened_resetqouta) != null);
		assertEquals("zhangwei01", session().customer.getString("loginName"));
		// Logs out directly through the controller so the card part starts with no login.
		ElectronicPaymentControler.getInstanse().logout();

		// A card with the wrong phone last 4, then a wrong SMS code.
		login = openLogin(R.id.pad_home_second_tab_ele_pay);
		login.findViewById(R.id.login_normal).performClick();
		waitFor(() -> session() != null && session().imageCode != null);
		fillCard(login, CARD, "9999", session().imageCode);
		login.findViewById(R.id.login_button_normal).performClick();
		waitFor(() -> "手机号码后四位与银行预留手机号码不符，请重新输入".equals(dialogMessage()));
		// After the phone mismatch the SMS step is not shown.
		assertNull(login.findViewById(R.id.quickpay_step_two_confirm));

		// A final copy for the lambdas below.
		DialogClientLoginActivity card = login;
		card.findViewById(R.id.cardusercode).performClick();
		waitFor(() -> session().imageCode != null);
		fillCard(card, CARD, PHONE_L4, session().imageCode);
		card.findViewById(R.id.login_button_normal).performClick();
		waitFor(() -> card.findViewById(R.id.quickpay_step_two_confirm) != null);
		card.findViewById(R.id.quickpay_step_two_confirm).performClick();
		// Confirming before asking for a code is rejected locally.
		assertEquals("请先获取手机交易码", dialogMessage());
		card.findViewById(R.id.cardusercode).performClick();
		// The test waits until an SMS code has been stored in the session.
		waitFor(() -> session().attrs.get(CardLoginMethods.SMS_CODE) != null);
		((EditText) card.findViewById(R.id.quickpay_pwd_val)).setText("12345");
		card.findViewById(R.id.quickpay_step_two_confirm).performClick();
		// Five digits fail the 6-digit rule.
		assertEquals("手机交易码由6位数字组成", dialogMessage());
		((EditText) card.findViewById(R.id.quickpay_pwd_val)).setText("000000".equals(session().attrs.get(CardLoginMethods.SMS_CODE)) ? "111111" : "000000");
		card.findViewById(R.id.quickpay_step_two_confirm).performClick();
		waitFor(() -> "手机交易码输入有误，请重新输入".equals(dialogMessage()));
		// A wrong code leaves the session with no card.
		assertNull(session().card);
	}

	/**
	 * Taps the given tab button and returns the login dialog that main starts.
	 */
	private DialogClientLoginActivity openLogin(int tabButton) {
		main.findViewById(tabButton).performClick();
		return next(main, DialogClientLoginActivity.class);
	}
}
