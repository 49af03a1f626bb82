/*
 * Drives the online-payment screens of MainActivity under Robolectric and checks both the screen
 * text and the customer's onlinePay record in the bank's JSON state. One test runs the whole life
 * cycle: it opens the service with a hint and a daily limit, resets the limit, cancels one card,
 * opens that card again and closes the service. The other tests check that each local input rule
 * shows its tip and sends nothing, and that a bank error reply is shown in place. Each test starts
 * through login, which resets the controllers and builds a fresh MainActivity. Taps go through
 * click, which runs the main looper so views added by a tap can be found on the next line.
 */
package com.brinolin.electronicpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import cfca.mobile.sip.SipBox;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brinolin.electronicpaymentpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InternetPayTest extends BankTestSupport {

	@Test
	public void openResetAddCancelAndClose() throws Exception {
		MainActivity main = login("liuyang02");
		// The record is read once, before any step, and is asserted on after each bank call, so
		// the test relies on it showing the bank's later changes.
		JSONObject pay = onlinePay("liuyang02");
		click(main, R.id.btn_onlinepay_open);
		// Before the agreement, the open page shows the customer's name.
		assertTrue(texts(main.findViewById(R.id.container)).contains("刘洋"));
		click(main, R.id.btn_onlinepayopen_agree);
		// Step two must have built the view with id 801 before its fields are filled.
		waitFor(() -> main.findViewById(801) != null);
		((EditText) main.findViewById(R.id.et_onlinepay_loginHint)).setText("平安喜乐");
		((EditText) main.findViewById(R.id.et_onlinepay_sethighcost)).setText("3000");
		main.findViewById(800).performClick();
		main.findViewById(801).performClick();
		click(main, R.id.btn_onlinepay_opensteptwo_next_step);
		waitFor(() -> main.findViewById(R.id.btn_onlinepaythree_next) != null);
		click(main, R.id.getmessage_paymentchange);
		// The masked phone number on the page shows the code request has been answered.
		waitFor(() -> texts(main.findViewById(R.id.container)).contains("139****0002"));
		typeSecure((SipBox) main.findViewById(R.id.et_openstepthree_message), "123456");
		typeSecure((SipBox) main.findViewById(R.id.et_code_stepthree), "654321");
		click(main, R.id.btn_onlinepaythree_next);
		waitFor(() -> main.findViewById(R.id.btn_onlinepayopen_complete) != null);
		assertTrue(pay.getBooleanValue("open"));
		// The typed "3000" is stored with two decimals as "3000.00", and the opened page shows it
		// grouped as "3,000.00".
		assertEquals("3000.00", pay.getString("quota"));
		// Both card ids are listed. Their masked numbers 6216******2011 and 6259******2012 end in
		// these ids and are checked on the opened page below.
		assertEquals(JSONArray.parseArray("[\"2011\",\"2012\"]"), pay.getJSONArray("accountIds"));
		click(main, R.id.btn_onlinepayopen_complete);
		waitFor(() -> main.findViewById(R.id.btn_onlinepayopened_resetqouta) != null);
		String opened = texts(main.findViewById(R.id.container));
		// The page text is the assertion message, so a failure prints everything that was shown.
		assertTrue(opened, opened.contains("3,000.00") && opened.contains("平安喜乐")
				&& opened.contains("6216******2011") && opened.contains("6259******2012"));

		// reset the limit
		click(main, R.id.btn_onlinepayopened_resetqouta);
		// Resetting the limit runs in a separate DialogInternetPayActivity. Main shows the new
		// limit only after that dialog finishes.
		DialogInternetPayActivity quota = next(main, DialogInternetPayActivity.class);
		waitFor(() -> quota.findViewById(R.id.et_paymentsethighcost_sethighcost) != null);
		((EditText) quota.findViewById(R.id.et_paymentsethighcost_sethighcost)).setText("2000");
		click(quota, R.id.btn_paymentsethighcost_stepone);
		waitFor(() -> quota.findViewById(R.id.btn_pagetwo_confirm) != null);
		click(quota, R.id.getmessage_paymentchange);
		typeSecure((SipBox) quota.findViewById(R.id.phonetxt_paymentchange), "123456");
		typeSecure((SipBox) quota.findViewById(R.id.et_pagetwo_code), "654321");
		click(quota, R.id.btn_pagetwo_confirm);
		waitFor(() -> quota.findViewById(R.id.btn_padpayment_sethighcostconfirm) != null);
		assertEquals("2000.00", pay.getString("quota"));
		click(quota, R.id.btn_padpayment_sethighcostconfirm);
		// The final confirm finishes the dialog, and main then shows "2,000.00".
		assertTrue(quota.isFinishing());
		waitFor(() -> main.findViewById(R.id.btn_onlinepayopened_resetqouta) != null
				&& texts(main.findViewById(R.id.container)).contains("2,000.00"));

		// cancel the second card
		click(main, R.id.btn_onlinepayopened_canclecardpay);
		main.findViewById(901).performClick();
		DialogInternetPayActivity cancel = next(main, DialogInternetPayActivity.class);
		waitFor(() -> cancel.findViewById(R.id.btn_cardclose_confirm) != null);
		// The cancel dialog names the card it will cancel.
		assertTrue(texts(cancel.findViewById(R.id.dia_bg)).contains("6259******2012"));
		click(cancel, R.id.btn_cardclose_confirm);
		waitFor(() -> cancel.findViewById(R.id.btn_cancelcard_done) != null);
		// Only 2011 is left after the cancel.
		assertEquals(JSONArray.parseArray("[\"2011\"]"), pay.getJSONArray("accountIds"));
		click(cancel, R.id.btn_cancelcard_done);
		waitFor(() -> main.findViewById(R.id.btn_onlinepayopened_resetqouta) != null
				&& !texts(main.findViewById(R.id.container)).contains("6259******2012"));

		// open it again
		click(main, R.id.btn_onlinepayopened_openmore);
		DialogInternetPayActivity more = next(main, DialogInternetPayActivity.class);
		// Also waiting for child rows matters: getChildAt(0) below needs the list to be laid out,
		// not just to exist.
		waitFor(() -> more.findViewById(R.id.lv_cardlist) != null
				&& ((ListView) more.findViewById(R.id.lv_cardlist)).getChildCount() > 0);
		ListView cards = (ListView) more.findViewById(R.id.lv_cardlist);
		// The list offers exactly one card, the one just cancelled.
		assertEquals(1, cards.getAdapter().getCount());
		assertTrue(texts(cards).contains("6259******2012"));
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		click(more, R.id.btn_cardlist_next);
		waitFor(() -> more.findViewById(R.id.btn_openmorecardtwo_next) != null);
		click(more, R.id.getmessage_paymentopen);
		typeSecure((SipBox) more.findViewById(R.id.et_openmore_message), "123456");
		typeSecure((SipBox) more.findViewById(R.id.et_openmore_code), "654321");
		click(more, R.id.btn_openmorecardtwo_next);
		waitFor(() -> more.findViewById(R.id.btn_cardopened_done) != null);
		assertEquals(JSONArray.parseArray("[\"2011\",\"2012\"]"), pay.getJSONArray("accountIds"));
		click(more, R.id.btn_cardopened_done);
		waitFor(() -> main.findViewById(R.id.btn_onlinepayopened_resetqouta) != null
				&& texts(main.findViewById(R.id.container)).contains("6259******2012"));

		// close the service
		click(main, R.id.btn_onlinepayopened_close);
		waitFor(() -> main.findViewById(R.id.btn_onlinepayclose_confirm) != null);
		click(main, R.id.btn_onlinepayclose_confirm);
		waitFor(() -> main.findViewById(R.id.btn_onlinepayclose_complete) != null);
		// Closing clears the open flag, and main goes back to the page with the open button.
		assertFalse(pay.getBooleanValue("open"));
		click(main, R.id.btn_onlinepayclose_complete);
		waitFor(() -> main.findViewById(R.id.btn_onlinepay_open) != null);
	}

	@Test
	public void openChecksStopTheRequest() throws Exception {
		MainActivity main = login("liuyang02");
		click(main, R.id.btn_onlinepay_open);
		click(main, R.id.btn_onlinepayopen_agree);
		waitFor(() -> main.findViewById(801) != null);
		EditText hint = (EditText) main.findViewById(R.id.et_onlinepay_loginHint);
		EditText limit = (EditText) main.findViewById(R.id.et_onlinepay_sethighcost);
		// typed past its 60 places (a Chinese character takes two) at the end, the new character goes
		// and the cursor stays at the end
		String full = "平安喜乐平安喜乐平安喜乐平安喜乐平安喜乐平安喜乐平安喜乐平安";
		hint.setText(full);
		hint.setSelection(full.length());
		hint.getText().append("乐");
		// full holds 30 Chinese characters (7 × 4 + 2), that is 60 places. The appended 31st is
		// dropped, the text stays equal to full and the selection stays at 30.
		assertEquals(full, hint.getText().toString());
		assertEquals(full.length(), hint.getSelectionStart());
		// The order of these tips is the order of the checks: hint empty, hint characters, limit
		// empty, decimals, leading zero, zero, above the maximum, then card choice.
		assertEquals("请输入预留信息", stepTwo(main, "", "3000"));
		assertEquals("预留信息不能包含空格或特殊字符，只能由汉字、字母或数字组成", stepTwo(main, "平安 喜乐", "3000"));
		assertEquals("请输入自设每日累计限额", stepTwo(main, "平安喜乐", ""));
		assertEquals("自设每日累计限额输入错误，应为数字金额，最多保留两位小数", stepTwo(main, "平安喜乐", "12.345"));
		assertEquals("输入自设定每日累计限额错误，首位不能为0，请重新设置", stepTwo(main, "平安喜乐", "05"));
		assertEquals("自设每日累计限额不能为0，请重新输入", stepTwo(main, "平安喜乐", "0"));
		assertEquals("自设每日累计限额超过可设置的最高限额", stepTwo(main, "平安喜乐", "50000.01"));
		// The over-maximum input also clears the limit field.
		assertEquals("", limit.getText().toString());
		// 50000 passes every limit check, so the maximum itself is allowed, and the next tip is
		// about choosing a card.
		assertEquals("请选择您要开通的银行卡", stepTwo(main, "平安喜乐", "50000"));
		// No pending request was stored, so none of the rejected taps reached the bank.
		assertEquals(null, session().attrs.get("onlinepay.pending"));
		assertEquals("平安喜乐", hint.getText().toString());

		main.findViewById(801).performClick();
		click(main, R.id.btn_onlinepay_opensteptwo_next_step);
		waitFor(() -> main.findViewById(R.id.btn_onlinepaythree_next) != null);
		// Step three checks in order: a code must have been requested, then the SMS code, then the
		// 6-digit token.
		click(main, R.id.btn_onlinepaythree_next);
		assertEquals("请先获取手机交易码", takeDialogMessage());
		click(main, R.id.getmessage_paymentchange);
		click(main, R.id.btn_onlinepaythree_next);
		assertEquals("请输入短信中的手机交易码", takeDialogMessage());
		typeSecure((SipBox) main.findViewById(R.id.et_openstepthree_message), "123456");
		click(main, R.id.btn_onlinepaythree_next);
		assertEquals("请输入动态口令牌上的6位数字", takeDialogMessage());
		// The bank record is read again here; the service stayed closed.
		assertFalse(onlinePay("liuyang02").getBooleanValue("open"));
	}

	@Test
	public void resetLimitChecksStopTheRequest() throws Exception {
		// This customer already has the service open, so main lands on the page with the reset
		// button.
		MainActivity main = login("zhangwei01");
		click(main, R.id.btn_onlinepayopened_resetqouta);
		DialogInternetPayActivity quota = next(main, DialogInternetPayActivity.class);
		waitFor(() -> quota.findViewById(R.id.et_paymentsethighcost_sethighcost) != null);
		EditText limit = (EditText) quota.findViewById(R.id.et_paymentsethighcost_sethighcost);
		// The field starts filled with the current limit.
		assertEquals("5000.00", limit.getText().toString());
		// These rules match the opening rules, but the decimal tip is worded differently here.
		String[][] rules = { { "", "请输入自设每日累计限额" },
				{ "12.345", "自设每日累计限额应为数字金额，最多保留两位小数" },
				{ "05", "输入自设定每日累计限额错误，首位不能为0，请重新设置" },
				{ "0", "自设每日累计限额不能为0，请重新输入" },
				{ "50000.01", "自设每日累计限额超过可设置的最高限额" } };
		for (String[] rule : rules) {
			limit.setText(rule[0]);
			click(quota, R.id.btn_paymentsethighcost_stepone);
			// The input is the assertion message, so a failing row names itself.
			assertEquals(rule[0], rule[1], takeDialogMessage());
		}
		// The second page never appeared, no request is pending and the bank's quota is unchanged.
		assertEquals(null, quota.findViewById(R.id.btn_pagetwo_confirm));
		assertEquals(null, session().attrs.get("onlinepay.pending"));
		assertEquals("5000.00", onlinePay("zhangwei01").getString("quota"));
	}

	@Test
	public void cardCancelErrorReplyIsShown() throws Exception {
		MainActivity main = login("zhangwei01");
		click(main, R.id.btn_onlinepayopened_canclecardpay);
		main.findViewById(901).performClick();
		DialogInternetPayActivity cancel = next(main, DialogInternetPayActivity.class);
		waitFor(() -> cancel.findViewById(R.id.btn_cardclose_confirm) != null);
		// Removing "2002" from the bank's list makes the bank answer the confirm with its
		// not-opened error. The finally block puts the id back even when an assertion fails.
		JSONArray opened = onlinePay("zhangwei01").getJSONArray("accountIds");
		opened.remove("2002");
		try {
			click(cancel, R.id.btn_cardclose_confirm);
			waitFor(() -> "该账户未开通网上支付功能".equals(takeDialogMessage()));
			assertEquals(null, cancel.findViewById(R.id.btn_cancelcard_done));
			// The confirm button stays visible, so the user can try again.
			assertTrue(cancel.findViewById(R.id.btn_cardclose_confirm).isShown());
			assertEquals(JSONArray.parseArray("[\"2001\"]"), opened);
		} finally {
			opened.add("2002");
		}
	}

	/** Step two's next with this hint and limit; the tip it shows. */
	private static String stepTwo(MainActivity main, String hint, String limit) {
		((EditText) main.findViewById(R.id.et_onlinepay_loginHint)).setText(hint);
		((EditText) main.findViewById(R.id.et_onlinepay_sethighcost)).setText(limit);
		// click runs the looper, so the tip dialog exists before its message is read.
		click(main, R.id.btn_onlinepay_opensteptwo_next_step);
		return takeDialogMessage();
	}

	/** Logs in from the payment tab's first button and waits for the online-payment view. */
	private static MainActivity login(String name) throws Exception {
		// Controllers are reset first so that login state from an earlier test is not carried into
		// the new activity.
		resetControlers();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.pad_home_first_tab_ele_pay).performClick();
		DialogClientLoginActivity login = next(main, DialogClientLoginActivity.class);
		logInByName(login, name, "pass1234");
		waitFor(() -> login.isFinishing());
		// Either button is accepted, because a customer may or may not already have the service
		// open.
		waitFor(() -> main.findViewById(R.id.btn_onlinepay_open) != null
				|| main.findViewById(R.id.btn_onlinepayopened_resetqouta) != null);
		return main;
	}

	/**
	 * Finds the customer by loginName in the bank state and returns its onlinePay object. Tests
	 * read this object and, in one case, change it.
	 */
	private static JSONObject onlinePay(String loginName) {
		return bank.state().find("customers", "loginName", loginName).getJSONObject("onlinePay");
	}

	/**
	 * Idling the main looper after the click runs everything the click posted, so views it adds
	 * can be found at once.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
