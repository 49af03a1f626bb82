package com.brinolin.electronicpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import cfca.mobile.sip.SipBox;

import com.alibaba.fastjson.JSONObject;
import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpaymentpad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The password change a login asks for (loginStatus "2": password; "1": login name and password),
 * its checks and its close button, against the bank stand-in. Native graphics for the secure
 * keyboard, as in LoginTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FixPassTest extends BankTestSupport {

	private MainActivity main;

	@Before
	public void startMain() throws Exception {
		// Each test changes a customer's record: a fresh stand-in from the seed data.
		restartBank();
		resetControlers();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void passwordChangeThenLoginGoesOn() throws Exception {
		// chenjing03 starts with loginStatus "2", so the login asks for the password-only change.
		DialogFixPassActivity fix = logInAndFix("chenjing03", "fix_pass");
		typeSecure(box(fix, R.id.et_fixpass_oldpass_first), "pass1234");
		typeSecure(box(fix, R.id.et_fixpass_newpass_first), "abcd5678");
		typeSecure(box(fix, R.id.et_fixpass_newpassoncemore_first), "abcd5678");
		fix.findViewById(R.id.btn_fixpass_stepone_first).performClick();
		// The confirm button of the success page appearing shows that the bank accepted the
		// change.
		waitFor(() -> fix.findViewById(R.id.btn_padpayment_sethighcostconfirm) != null);
		assertTrue(texts(fix.getWindow().getDecorView()).contains("登录密码修改成功！"));
		// Accepted change: the bank sets the record's loginStatus to "0".
		assertEquals("0", customer("chenjing03").getString("loginStatus"));

		fix.findViewById(R.id.btn_padpayment_sethighcostconfirm).performClick();
		// Confirm closes the dialog and the interrupted login goes on: MainActivity shows the
		// online-pay button.
		waitFor(() -> main.findViewById(R.id.btn_onlinepay_open) != null);
		assertTrue(fix.isFinishing());
		// The session still belongs to the same customer after the change.
		assertEquals("chenjing03", session().customer.getString("loginName"));
	}

	@Test
	public void loginNameAndPasswordChangeThenLoginGoesOn() throws Exception {
		// wangfang04 starts with loginStatus "1", so both login name and password change.
		DialogFixPassActivity fix = logInAndFix("wangfang04", "fix_username_pass");
		EditText name = (EditText) fix.findViewById(R.id.et_fixpass_username_first);
		typeSecure(box(fix, R.id.et_fixpass_oldpass_first), "pass1234");
		typeSecure(box(fix, R.id.et_fixpass_newpass_first), "abcd5678");
		typeSecure(box(fix, R.id.et_fixpass_newpassoncemore_first), "abcd5678");
		// A name another customer has: the bank's message, nothing changed.
		name.setText("zhangwei01");
		fix.findViewById(R.id.btn_fixpass_stepone_first).performClick();
		waitFor(() -> "该网银用户名已被使用，请重新输入".equals(dialogMessage()));
		// The refused request leaves the record as it was.
		assertEquals("1", customer("wangfang04").getString("loginStatus"));

		// Only the name is retyped; the boxes still hold the passwords typed before.
		name.setText("fang_2024");
		fix.findViewById(R.id.btn_fixpass_stepone_first).performClick();
		waitFor(() -> fix.findViewById(R.id.btn_padpayment_sethighcostconfirm) != null);
		assertTrue(texts(fix.getWindow().getDecorView()).contains("网银用户名和登录密码设置成功！"));
		JSONObject changed = customer("fang_2024");
		assertNotNull(changed);
		assertEquals("0", changed.getString("loginStatus"));
		// The old name finds nothing: the rename moved the record rather than adding one.
		assertNull(customer("wangfang04"));

		fix.findViewById(R.id.btn_padpayment_sethighcostconfirm).performClick();
		waitFor(() -> main.findViewById(R.id.btn_onlinepay_open) != null);
		assertTrue(fix.isFinishing());
	}

	@Test
	public void passwordChecksAndExpiredSessionStopTheChange() throws Exception {
		DialogFixPassActivity fix = logInAndFix("chenjing03", "fix_pass");
		SipBox[] boxes = { box(fix, R.id.et_fixpass_oldpass_first), box(fix, R.id.et_fixpass_newpass_first),
				box(fix, R.id.et_fixpass_newpassoncemore_first) };
		// typeSecure adds to what a box already holds, so row three turns "abc12" into "abc123",
		// and rows four to six build "abcdefg", "abcdefgh", then "abcdefgh1"; each row's tip names
		// the first check still failing.
		String[][] steps = {
				// box to type into (0 old, 1 new, 2 repeat), what to add, the tip shown
				{ "", "", "请输入原网银登录密码" },
				{ "0", "abc12", "旧密码格式有误" },
				{ "0", "3", "请输入新网银登录密码" },
				{ "1", "abcdefg", "新密码格式有误，请重新输入" },
				{ "1", "h", "新密码格式有误，请重新输入" },
				{ "1", "1", "请再次输入新网银登录密码" },
				{ "2", "12345678", "新密码与确认密码不一致，请重新输入" }, };
		for (String[] step : steps) {
			if (!step[0].isEmpty()) {
				typeSecure(boxes[Integer.parseInt(step[0])], step[1]);
			}
			fix.findViewById(R.id.btn_fixpass_stepone_first).performClick();
			// The typed text serves as the assertion message, so a failure names the row.
			assertEquals(step[1], step[2], dialogMessage());
			// Closing the alert matters: dialogMessage reads only a showing alert, so without this
			// a step that shows none would see the previous tip.
			lastAlert().dismiss();
		}
		// Running pending work first proves no request went out: there is no success page and the
		// record is still "2".
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(fix.findViewById(R.id.btn_padpayment_sethighcostconfirm));
		assertEquals("2", customer("chenjing03").getString("loginStatus"));

		// All boxes well formed, but the bank has dropped the session meanwhile: its message on
		// the main window, the dialog closes, nothing changed.
		typeSecure(boxes[2], "a");
		// Dropping the bank-side session makes the next request fail on the server.
		session().clear();
		fix.findViewById(R.id.btn_fixpass_stepone_first).performClick();
		// Both must hold together: the dialog closes and the main window shows the bank's message.
		waitFor(() -> fix.isFinishing() && "会话已失效，请重新登录".equals(dialogMessage()));
		assertEquals("2", customer("chenjing03").getString("loginStatus"));
	}

	@Test
	public void loginNameChecksStopTheRequestAndCloseLogsOut() throws Exception {
		DialogFixPassActivity fix = logInAndFix("wangfang04", "fix_username_pass");
		EditText name = (EditText) fix.findViewById(R.id.et_fixpass_username_first);
		// The checks run in order: empty name, name format, old password, new password format, and
		// each stops before any request.
		fix.findViewById(R.id.btn_fixpass_stepone_first).performClick();
		assertEquals("请输入网银用户名", dialogMessage());
		// Eight digits and no letter, so the name rule rejects it.
		name.setText("12345678");
		fix.findViewById(R.id.btn_fixpass_stepone_first).performClick();
		assertEquals("网银用户名应为6-20位字母、数字或下划线，且至少包含一个字母", dialogMessage());
		name.setText("fang_2024");
		fix.findViewById(R.id.btn_fixpass_stepone_first).performClick();
		assertEquals("请输入原网银登录密码", dialogMessage());
		typeSecure(box(fix, R.id.et_fixpass_oldpass_first), "pass1234");
		typeSecure(box(fix, R.id.et_fixpass_newpass_first), "abcdefgh");
		fix.findViewById(R.id.btn_fixpass_stepone_first).performClick();
		assertEquals("新密码格式有误，请重新输入", dialogMessage());
		// Idling first lets any stray request finish before the record is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("wangfang04", customer("wangfang04").getString("loginName"));

		// The close button logs out: the cookie map empties and the record keeps loginStatus "1".
		fix.findViewById(R.id.dia_openpaymentchangeone_exit).performClick();
		assertTrue(fix.isFinishing());
		assertTrue(BaseControler.getCookieMap().isEmpty());
		assertEquals("1", customer("wangfang04").getString("loginStatus"));
	}

	/** Logs in by name from the payment tab; the login opens the change dialog with the action. */
	private DialogFixPassActivity logInAndFix(String loginName, String action) throws Exception {
		main.findViewById(R.id.pad_home_first_tab_ele_pay).performClick();
		DialogClientLoginActivity login = next(main, DialogClientLoginActivity.class);
		logInByName(login, loginName, "pass1234");
		// Peeks rather than takes, so the action can be checked before next consumes the intent.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(action, shadowOf(main).peekNextStartedActivity().getAction());
		DialogFixPassActivity fix = next(main, DialogFixPassActivity.class);
		waitFor(() -> fix.findViewById(R.id.btn_fixpass_stepone_first) != null);
		return fix;
	}

	private static SipBox box(DialogFixPassActivity fix, int id) {
		return (SipBox) fix.findViewById(id);
	}

	private static JSONObject customer(String loginName) {
		return bank.state().find("customers", "loginName", loginName);
	}
}
