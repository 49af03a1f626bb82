/*
 * Drives agreement payment from the main activity. Each test logs in through
 * DialogClientLoginActivity by user name or by card, then acts on the signed list's rows, opening
 * DialogProtocalPayActivity for signing, detail, limit changes and cancelling, and checks the bank
 * state after each step. Rows are found through the fixed ids tableRow2 to tableRow8 and read as
 * joined text; rowAction and nextDialog take the dialog to be the next activity main started. The
 * login helpers wait until the login dialog finishes and row 0 holds text, so later steps start
 * from a loaded list.
 */
package com.brinolin.electronicpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cfca.mobile.sip.SipBox;

import com.alibaba.fastjson.JSONObject;
import com.brinolin.electronicpayment.controler.ElectronicPaymentControler;
import com.brinolin.electronicpaymentpad.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Agreement ("protocol") payment from the payment tab's second button: the signed list with
 * paging, sign, modify the daily limit and cancel, after a user-name or a card login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ProtocolPayTest extends BankTestSupport {

	@Test
	public void userNameLoginListsPagesSignsModifiesAndCancels() throws Exception {
		MainActivity main = userNameLogin();
		// Row index 6 is the last of the seven row ids, so text there means the first page is
		// full.
		assertTrue(rowText(main, 6).length() > 0);
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.ll_page_content)).getChildCount());
		main.findViewById(R.id.button_page_right).performClick();
		// Page 2 holds two rows here, row 1 filled and row 2 empty; with seven rows a page that
		// makes nine agreements.
		waitFor(() -> rowText(main, 1).length() > 0 && rowText(main, 2).isEmpty());
		assertTrue(rowText(main, 1).contains("已解约"));

		// Sign: merchant, account, terms, web account and limit, then the SMS code.
		main.findViewById(R.id.pro_sign_new).performClick();
		DialogProtocalPayActivity sign = nextDialog(main);
		ListView merchants = (ListView) sign.findViewById(R.id.merchlist);
		// performItemClick with a null view selects list position 5 as a tap would, passing 5 as
		// the item id too.
		merchants.performItemClick(null, 5, 5);
		sign.findViewById(R.id.next).performClick();
		// The next page is built inside the same dialog, so the wait is for its field to exist
		// rather than for a new activity.
		waitFor(() -> sign.findViewById(R.id.merchuserid) != null);
		sign.findViewById(R.id.check).performClick();
		((EditText) sign.findViewById(R.id.merchuserid)).setText("zw_movie");
		((EditText) sign.findViewById(R.id.usermade)).setText("600");
		sign.findViewById(R.id.nextstep).performClick();
		// The SMS and SipBox steps run only after the session holds randomKey, so the wait needs
		// it together with the confirm button.
		waitFor(() -> sign.findViewById(R.id.comfirm) != null && session().randomKey != null);
		sign.findViewById(R.id.getmessage).performClick();
		typeSecure((SipBox) sign.findViewById(R.id.phonetxt), "123456");
		sign.findViewById(R.id.comfirm).performClick();
		waitFor(() -> sign.findViewById(R.id.pro_no) != null);
		// The new agreement's id is read from the result page; it finds the agreement in the bank
		// and, once the dialog closes, must start list row 0.
		String agreementId = ((TextView) sign.findViewById(R.id.pro_no)).getText().toString();
		JSONObject signed = bank.state().find("agreements", "agreementId", agreementId);
		assertEquals("zw_movie", signed.getString("holderMerId"));
		assertEquals("600.00", signed.getString("dailyQuota"));
		sign.findViewById(R.id.complish).performClick();
		waitFor(() -> sign.isFinishing() && rowText(main, 0).startsWith(agreementId));

		// Page 2 again (10 agreements now), and cancel its second agreement.
		main.findViewById(R.id.button_page_right).performClick();
		// Three rows on page 2 now: seven on page 1 plus three make ten agreements, one more than
		// before signing.
		waitFor(() -> rowText(main, 2).length() > 0 && rowText(main, 3).isEmpty());
		// rowText joins a row's lines with spaces, so the first space-separated token is the
		// agreement id.
		String cancelled = rowText(main, 1).split(" ")[0];
		DialogProtocalPayActivity cancel = rowAction(main, 1, R.id.unsigned);
		waitFor(() -> cancel.findViewById(R.id.confirm) != null);
		cancel.findViewById(R.id.getmessage_paymentchange).performClick();
		typeSecure((SipBox) cancel.findViewById(R.id.phonetxt_paymentchange), "123456");
		cancel.findViewById(R.id.confirm).performClick();
		waitFor(() -> cancel.findViewById(R.id.complish) != null);
		// Cancelling sets the agreement's status to D in the bank rather than removing it.
		assertEquals("D", bank.state().find("agreements", "agreementId", cancelled).getString("status"));
		cancel.findViewById(R.id.complish).performClick();
		waitFor(() -> cancel.isFinishing() && rowText(main, 0).startsWith(agreementId));

		// The new agreement's detail page, then modify its daily limit from there.
		((ViewGroup) main.findViewById(R.id.tableRow2)).getChildAt(0).performClick();
		DialogProtocalPayActivity detail = nextDialog(main);
		assertTrue(adapterText((ListView) detail.findViewById(R.id.listdetail)).contains("商户网站账号：zw_movie"));
		detail.findViewById(R.id.btn_padpayment_modifysum).performClick();
		waitFor(() -> detail.findViewById(R.id.et_paymentsethighcost_sethighcost) != null);
		((EditText) detail.findViewById(R.id.et_paymentsethighcost_sethighcost)).setText("800");
		detail.findViewById(R.id.btn_paymentsethighcost_stepone).performClick();
		waitFor(() -> detail.findViewById(R.id.btn_pagetwo_confirm) != null && session().randomKey != null);
		detail.findViewById(R.id.getmessage_paymentchange).performClick();
		typeSecure((SipBox) detail.findViewById(R.id.phonetxt_paymentchange), "123456");
		detail.findViewById(R.id.btn_pagetwo_confirm).performClick();
		waitFor(() -> detail.findViewById(R.id.protocol_id) != null);
		// signed is the bank's own agreement object found earlier, so the new quota shows on it
		// without another lookup.
		assertEquals("800.00", signed.getString("dailyQuota"));
		detail.findViewById(R.id.btn_padpayment_sethighcostconfirm).performClick();
		waitFor(() -> detail.isFinishing() && rowText(main, 0).contains("800.00"));
		logOut(main);
	}

	@Test
	public void signRulesAndAServerRefusalStopTheSign() throws Exception {
		MainActivity main = userNameLogin();
		// The agreement count is kept so the refused signing below can be shown to have added
		// nothing.
		int before = bank.state().items("agreements").size();
		main.findViewById(R.id.pro_sign_new).performClick();
		DialogProtocalPayActivity sign = nextDialog(main);
		sign.findViewById(R.id.next).performClick();
		assertEquals("您尚未选择任何商户，请选择你要签约的商户", dialogMessage());
		((ListView) sign.findViewById(R.id.merchlist)).performItemClick(null, 1, 1);
		sign.findViewById(R.id.next).performClick();
		waitFor(() -> sign.findViewById(R.id.nextstep) != null);
		EditText account = (EditText) sign.findViewById(R.id.merchuserid);
		EditText limit = (EditText) sign.findViewById(R.id.usermade);
		// Each case sets the web account and limit, presses next and expects one message. The
		// terms are checked before the fields, and case 4's 12.345 fails for its third decimal
		// place.
		String[][] cases = { { "", "", "请仔细阅读协议并勾选同意协议" }, { "", "500", "请输入商户网站账号" },
				{ "zhangwei_trip", "", "请输入每日累计限额" }, { "zhangwei_trip", "12.345", "交易限额应为数字金额，最多保留两位小数" },
				{ "zhangwei_trip", "60000", "自设每日累计限额超过可设置的最高限额" } };
		for (String[] c : cases) {
			account.setText(c[0]);
			limit.setText(c[1]);
			sign.findViewById(R.id.nextstep).performClick();
			assertEquals(c[2], dialogMessage());
			// The terms box is ticked once, after the first case, so the later cases reach the
			// field checks; clicking it each time would untick it again.
			if (c == cases[0]) {
				sign.findViewById(R.id.check).performClick();
			}
		}
		// The web account is signed already: the bank refuses, the page stays.
		limit.setText("500");
		sign.findViewById(R.id.nextstep).performClick();
		// The refusal comes from the bank, so the wait is for its message, and the page stays on
		// the signing step with nothing added.
		waitFor(() -> "该商户网站账号已签约协议支付，请勿重复签约".equals(dialogMessage()));
		assertNotNull(sign.findViewById(R.id.nextstep));
		assertEquals(before, bank.state().items("agreements").size());
		sign.findViewById(R.id.login_close).performClick();
		waitFor(() -> sign.isFinishing());

		// A new signing starts with the terms unticked again. A merchant that takes debit cards
		// only offers the debit card alone.
		main.findViewById(R.id.pro_sign_new).performClick();
		DialogProtocalPayActivity again = nextDialog(main);
		((ListView) again.findViewById(R.id.merchlist)).performItemClick(null, 4, 4);
		again.findViewById(R.id.next).performClick();
		waitFor(() -> again.findViewById(R.id.nextstep) != null);
		assertEquals(1, ((Spinner) again.findViewById(R.id.spinner)).getCount());
		((EditText) again.findViewById(R.id.merchuserid)).setText("zw_trip3");
		((EditText) again.findViewById(R.id.usermade)).setText("500");
		again.findViewById(R.id.nextstep).performClick();
		assertEquals("请仔细阅读协议并勾选同意协议", dialogMessage());
		again.findViewById(R.id.login_close).performClick();
		waitFor(() -> again.isFinishing());
		logOut(main);
	}

	@Test
	public void cardWithoutAgreementsGetsItsDialogAndLoginAgain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Card 6259070100002003 has no signed agreements, so the list is refused after the SMS
		// step.
		DialogClientLoginActivity login = cardLoginSubmit(main, "6259070100002003", "0001");
		waitFor(() -> login.isFinishing() && "您尚未签约任何商户的协议支付服务".equals(dialogMessage()));
		assertEquals(0, ElectronicPaymentControler.getInstanse().getmTabLogin());
		lastAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// Confirming the message starts an activity whose Intent type must be 503.
		assertEquals("503", shadowOf(main).getNextStartedActivity().getType());
	}

	@Test
	public void cardLoginModifiesByCvv2OrAtmPasswordAndCancels() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		cardLogin(main, "6259070100002002", "0001");
		JSONObject first = bank.state().find("agreements", "agreementId", rowText(main, 0).split(" ")[0]);
		assertEquals("2002", first.getString("accountId"));
		// After a card login the sign-new button is gone, so only agreements already signed can be
		// changed.
		assertEquals(View.GONE, main.findViewById(R.id.pro_sign_new).getVisibility());

		// Credit card: expiry month/year and CVV2; month 13 stops, a wrong expiry is refused.
		DialogProtocalPayActivity modify = openModify(main, "1234.5");
		waitFor(() -> modify.findViewById(R.id.cv2) != null);
		typeSecure((SipBox) modify.findViewById(R.id.cv2), "123");
		((EditText) modify.findViewById(R.id.year)).setText("30");
		((EditText) modify.findViewById(R.id.mounth)).setText("13");
		modify.findViewById(R.id.btn_pagetwo_confirm).performClick();
		// Month 13 is refused by the page itself before any request.
		assertEquals("月应该小于12，请您重新输入", dialogMessage());
		((EditText) modify.findViewById(R.id.mounth)).setText("11");
		// The token is kept so the wait can require a new one, which shows that the refused expiry
		// went to the bank.
		String token = session().token;
		modify.findViewById(R.id.btn_pagetwo_confirm).performClick();
		waitFor(() -> "信用卡有效期有误，请重新输入".equals(dialogMessage()) && !token.equals(session().token));
		// The refused change leaves the quota at its earlier 3000.00.
		assertEquals("3000.00", first.getString("dailyQuota"));
		((EditText) modify.findViewById(R.id.mounth)).setText("12");
		modify.findViewById(R.id.btn_pagetwo_confirm).performClick();
		waitFor(() -> modify.findViewById(R.id.protocol_id) != null);
		assertEquals("1234.50", first.getString("dailyQuota"));
		modify.findViewById(R.id.btn_padpayment_sethighcostconfirm).performClick();
		waitFor(() -> modify.isFinishing() && rowText(main, 0).contains("1,234.50"));

		DialogProtocalPayActivity cancel = rowAction(main, 0, R.id.unsigned);
		waitFor(() -> cancel.findViewById(R.id.confirm) != null);
		// The card path's cancel confirms without an SMS code, unlike the user-name path above.
		cancel.findViewById(R.id.confirm).performClick();
		waitFor(() -> cancel.findViewById(R.id.complish) != null);
		assertEquals("D", first.getString("status"));
		cancel.findViewById(R.id.complish).performClick();
		waitFor(() -> cancel.isFinishing() && rowText(main, 0).contains("已解约"));

		// Then a debit card in the same run: its ATM password.
		logOut(main);
		cardLogin(main, "6216600100002001", "0001");
		JSONObject second = bank.state().find("agreements", "agreementId", rowText(main, 0).split(" ")[0]);
		// The limit 99 becomes 99.00, and a debit card is asked for its ATM password instead of
		// expiry and CVV2.
		DialogProtocalPayActivity atm = openModify(main, "99");
		waitFor(() -> atm.findViewById(R.id.password) != null);
		typeSecure((SipBox) atm.findViewById(R.id.password), "135790");
		atm.findViewById(R.id.btn_pagetwo_confirm).performClick();
		waitFor(() -> atm.findViewById(R.id.protocol_id) != null);
		assertEquals("99.00", second.getString("dailyQuota"));
		atm.findViewById(R.id.btn_padpayment_sethighcostconfirm).performClick();
		waitFor(() -> atm.isFinishing() && rowText(main, 0).contains("99.00"));
		logOut(main);
	}

	/** Opens modify on list row 0 and passes its first page with the given limit. */
	private static DialogProtocalPayActivity openModify(MainActivity main, String limit) throws Exception {
		DialogProtocalPayActivity modify = rowAction(main, 0, R.id.modify);
		waitFor(() -> modify.findViewById(R.id.et_paymentsethighcost_sethighcost) != null);
		((EditText) modify.findViewById(R.id.et_paymentsethighcost_sethighcost)).setText(limit);
		modify.findViewById(R.id.btn_paymentsethighcost_stepone).performClick();
		// The second page is ready once its confirm button exists and the session holds randomKey,
		// which the SipBox steps need.
		waitFor(() -> modify.findViewById(R.id.btn_pagetwo_confirm) != null && session().randomKey != null);
		return modify;
	}

	/** Opens the action pop-up of list row i and presses one of its entries. */
	private static DialogProtocalPayActivity rowAction(MainActivity main, int i, int entry) throws Exception {
		int[] rows = { R.id.tableRow2, R.id.tableRow3, R.id.tableRow4, R.id.tableRow5, R.id.tableRow6, R.id.tableRow7,
				R.id.tableRow8 };
		ViewGroup row = (ViewGroup) main.findViewById(rows[i]);
		// The last child of a row is its action cell; the pop-up it opens holds the modify and
		// unsigned entries, looked up on main.
		row.getChildAt(row.getChildCount() - 1).performClick();
		main.findViewById(entry).performClick();
		return nextDialog(main);
	}

	/** Logs in by card number, phone last 4 and SMS code and waits for the card's signed list. */
	private static void cardLogin(MainActivity main, String cardNo, String mobileL4) throws Exception {
		DialogClientLoginActivity login = cardLoginSubmit(main, cardNo, mobileL4);
		waitFor(() -> login.isFinishing() && main.findViewById(R.id.tableRow2) != null && rowText(main, 0).length() > 0);
	}

	/** Card number, phone last 4 and image code, then the SMS code, up to its confirm. */
	private static DialogClientLoginActivity cardLoginSubmit(MainActivity main, String cardNo, String mobileL4) throws Exception {
		// The payment tab's second button opens the client login dialog for agreement payment.
		main.findViewById(R.id.pad_home_second_tab_ele_pay).performClick();
		DialogClientLoginActivity login = next(main, DialogClientLoginActivity.class);
		// The image code is read from the session only after the code image has a drawable, so the
		// value typed matches the one shown.
		waitFor(() -> login.findViewById(R.id.cardusercode) != null
				&& ((ImageView) login.findViewById(R.id.cardusercode)).getDrawable() != null);
		fillCard(login, cardNo, mobileL4, session().imageCode);
		login.findViewById(R.id.login_button_normal).performClick();
		// The SMS page is recognised by its password field; the login then finishes through
		// confirmSmsCode.
		waitFor(() -> login.findViewById(R.id.quickpay_pwd_val) != null);
		confirmSmsCode(login);
		return login;
	}

	/** Quits the login through the main window's button and its confirm dialog. */
	private static void logOut(MainActivity main) throws Exception {
		main.findViewById(R.id.quit_login).performClick();
		lastAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The logout counts as done once a message starting with the exit text appears and the
		// table rows are gone.
		waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("退出") && main.findViewById(R.id.tableRow2) == null);
	}

	/** Logs in by user name from the payment tab's second button and waits for the signed list. */
	private MainActivity userNameLogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.pad_home_second_tab_ele_pay).performClick();
		DialogClientLoginActivity login = next(main, DialogClientLoginActivity.class);
		logInByName(login, "zhangwei01", "pass1234");
		waitFor(() -> login.isFinishing() && main.findViewById(R.id.tableRow2) != null && rowText(main, 0).length() > 0);
		return main;
	}

	private static DialogProtocalPayActivity nextDialog(Activity from) throws Exception {
		// peekNextStartedActivity leaves the Intent queued, so next can still take it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, DialogProtocalPayActivity.class);
	}

	/** The texts of list row i (0-based) of the shown page. */
	private static String rowText(Activity main, int i) {
		int[] rows = { R.id.tableRow2, R.id.tableRow3, R.id.tableRow4, R.id.tableRow5, R.id.tableRow6, R.id.tableRow7,
				R.id.tableRow8 };
		View row = main.findViewById(rows[i]);
		// A missing row gives an empty string, so waits treat a vanished row like an empty one;
		// newlines become spaces so the id is the first token.
		return row == null ? "" : texts(row).replace('\n', ' ').trim();
	}

	private static String adapterText(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a map whose text and tail values are joined on one line, so a
			// label and its value read as one string.
			Map<?, ?> item = (Map<?, ?>) list.getAdapter().getItem(i);
			sb.append(item.get("text")).append(item.get("tail")).append('\n');
		}
		return sb.toString();
	}
}
