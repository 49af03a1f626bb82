/*
 * Drives the merchant payment service end to end under Robolectric. Each test takes a seeded
 * order, has a worker thread call pay on the service's binder interface, builds the dialog
 * activity the service started, then clicks, types and selects through its pages before checking
 * both the string pay returned and the bank state. The executor, the service, the pending Future
 * and the current dialog are fields shared by the helpers, so pay must run before any view, click
 * or result call in a test. result() pumps the main looper while pay is pending, and click and
 * select idle it after each action so the dialog's main-thread work has run before the next step.
 */
package com.brinolin.electronicpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import cfca.mobile.sip.SipBox;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brinolin.electronicpaymentpad.R;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The merchant payment service: a calling app binds RemoteServicePad and calls pay(json); the
 * payment dialog runs against the bank stand-in and pay returns the submit's result, or null.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MerchantPayTest extends BankTestSupport {

	/** The calling app's thread; a daemon, as pay() keeps waiting when a test fails before stopPay. */
	private final ExecutorService caller = Executors.newSingleThreadExecutor(r -> {
		// A single-thread executor runs the pay calls of one test in submission order, so a second
		// pay starts only after the first has returned.
		Thread t = new Thread(r, "merchant-app");
		t.setDaemon(true);
		return t;
	});
	/**
	 * JUnit makes a new instance for each test, so this is null at the start of every test; the
	 * first pay creates the service and later pays in the same test bind the same instance.
	 */
	private RemoteServicePad service;
	/**
	 * Holds the result of the latest pay call; result() reads it and each new pay replaces it.
	 */
	private Future<String> paid;
	/**
	 * Every view lookup, click and text read goes through this activity, which pay builds from the
	 * Intent the service started.
	 */
	private DialogBusinessLoginActivity dialog;

	@After
	public void stopCaller() {
		// shutdownNow attempts to interrupt a pay call that is still blocked, such as one left
		// waiting when a test failed partway through its flow.
		caller.shutdownNow();
	}

	/** Each test starts from the seed: orders paid and agreements signed in one do not carry over. */
	@Before
	public void freshBank() throws Exception {
		restartBank();
	}

	@Test
	public void orderPaidWithOnlineBankingInInstalments() throws Exception {
		// The later check of the order's paid flag relies on seed handing back the bank's own
		// order object rather than a copy.
		JSONObject order = seed("880000000000001", "0", "01");
		pay("0", order);
		waitFor(() -> shown(R.id.business_net_pay));
		click(R.id.business_net_pay);
		netLogin("zhangwei01");
		// The account spinner fills only after the login reply, so the wait also requires all
		// three entries; selecting earlier would pick from an empty or partial list.
		waitFor(() -> shown(R.id.sn_payaccout) && ((Spinner) view(R.id.sn_payaccout)).getCount() == 3);
		select(R.id.sn_payaccout, 2);
		waitFor(() -> shown(R.id.check_business_qp_amorization));
		// Ticking instalments shows the period spinner; position 1 is the plan that the bank
		// records as 03 and whose fee comes back as 8.32.
		click(R.id.check_business_qp_amorization);
		select(R.id.spinner_periods_amortizations, 1);
		waitFor(() -> shown(R.id.phone_business_onlinepay_amortization));
		// The instalment figure is rendered only once a period is chosen, so finding it among the
		// dialog texts ties the shown amount to the selected plan.
		assertTrue(texts().contains("426.68"));
		click(R.id.next_step_netpay);
		waitFor(() -> shown(R.id.netpay_confirm));
		// The SMS button is pressed before the code is typed; the confirm step then accepts 123456
		// in this flow.
		click(R.id.btn_phone_confirm);
		type(R.id.et_phone_confirm, "123456");
		click(R.id.netpay_confirm);
		waitFor(() -> texts().contains("已成功支付"));

		// Three views of the same payment are checked: the string pay returned, the order's paid
		// flag and the bank's record for the order number, whose account 2002 is the third spinner
		// entry chosen above.
		JSONObject result = JSON.parseObject(result());
		assertEquals("1", result.getString("orderStatus"));
		assertEquals("8.32", result.getString("planFee"));
		assertTrue(order.getBooleanValue("paid"));
		JSONObject record = bank.state().find("records", "orderNo", order.getString("orderNo"));
		assertEquals("2002", record.getString("accountId"));
		assertEquals("03", record.getString("planNumber"));
	}

	@Test
	public void orderPaidAfterOpeningOnlinePayment() throws Exception {
		JSONObject order = seed("880000000000002", "0", "01");
		pay("0", order);
		waitFor(() -> shown(R.id.business_net_pay));
		click(R.id.business_net_pay);
		netLogin("liuyang02");
		waitFor(() -> shown(R.id.next_step_opennetpay));
		// The card rows of the opening page take ids counting up from 800; the loop ticks each one
		// until an id finds no view, so every listed card is opened whatever their count.
		for (int row = 800; view(row) != null; row++) {
			((CheckBox) view(row).findViewById(R.id.cb_cardopen)).setChecked(true);
		}
		click(R.id.check_online_protocol);
		click(R.id.next_step_opennetpay);
		waitFor(() -> shown(R.id.open_onlinepay_customerDailyQuota_et));
		((EditText) view(R.id.open_onlinepay_leavemsg_et)).setText("平安是福");
		((EditText) view(R.id.open_onlinepay_customerDailyQuota_et)).setText("3000");
		click(R.id.comfirm_openonlinepay);
		// Opening needs its own confirmation step: security factor and SMS code, then the same
		// confirm button as the first page.
		waitFor(() -> shown(R.id.et_security_factor));
		type(R.id.et_security_factor, "654321");
		click(R.id.btn_phone_confirm);
		type(R.id.et_phone_confirm, "123456");
		click(R.id.comfirm_openonlinepay);
		// Once online payment is open, two accounts are offered; position 1 is the one recorded as
		// 2012 below.
		waitFor(() -> shown(R.id.sn_payaccout) && ((Spinner) view(R.id.sn_payaccout)).getCount() == 2);
		select(R.id.sn_payaccout, 1);
		click(R.id.next_step_netpay);
		waitFor(() -> shown(R.id.netpay_confirm));
		// The payment confirm asks for the security factor and SMS code again, separately from the
		// opening step.
		type(R.id.et_security_factor, "654321");
		click(R.id.btn_phone_confirm);
		type(R.id.et_phone_confirm, "123456");
		click(R.id.netpay_confirm);
		waitFor(() -> texts().contains("已成功支付"));

		assertEquals("1", JSON.parseObject(result()).getString("orderStatus"));
		JSONObject online = bank.state().find("customers", "loginName", "liuyang02").getJSONObject("onlinePay");
		assertTrue(online.getBooleanValue("open"));
		assertEquals("3000.00", online.getString("quota"));
		assertEquals("2012", bank.state().find("records", "orderNo", order.getString("orderNo")).getString("accountId"));

		// The next payment in the same app starts as the first one: paid only, every account offered.
		pay("0", seed("880000000000001", "0", "01"));
		waitFor(() -> shown(R.id.business_net_pay));
		click(R.id.business_net_pay);
		netLogin("zhangwei01");
		waitFor(() -> shown(R.id.sn_payaccout) && ((Spinner) view(R.id.sn_payaccout)).getCount() == 3);
		// Neither the open-and-pay view nor the open-success view may be shown; either one would
		// mean the first payment's opening state carried into this one.
		assertFalse(shown(R.id.bussiness_openandpay));
		assertFalse(shown(R.id.open_success_info));
	}

	@Test
	public void closingMessageReturnsNull() throws Exception {
		// Only the debit card pays online, and it cannot pay an instalment order.
		bank.state().find("customers", "loginName", "zhangwei01").getJSONObject("onlinePay")
				.put("accountIds", new JSONArray(Arrays.asList("2001")));
		pay("0", seed("880000000000002", "0", "01"));
		waitFor(() -> shown(R.id.business_net_pay));
		click(R.id.business_net_pay);
		netLogin("zhangwei01");
		// The refusal arrives as a dialog message, and the wait compares the whole message text.
		waitFor(() -> "用户没有可以进行分期支付的帐号".equals(dialogMessage()));
		// Confirming the message closes the dialog activity, and pay then returns null instead of
		// a result string.
		lastAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNull(result());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void orderPaidWithQuickCardFirstUse() throws Exception {
		JSONObject order = seed("880000000000001", "0", "01");
		pay("0", order);
		waitFor(() -> shown(R.id.business_quick_pay));
		click(R.id.business_quick_pay);
		// Card 6259070100002012 with digits 0002 reaches the first-use page with a hint message
		// and SMS code; the assertions below show its quick-pay data marked used only after this
		// payment.
		cardLogin(R.id.ed_login_card_qucik, "6259070100002012", R.id.ed_card_phoneno_quick, "0002", R.id.card_code_et_quick);
		waitFor(() -> shown(R.id.quick_next_step));
		((EditText) view(R.id.quickpay_premessage_val)).setText("平安是福");
		click(R.id.cardusercode);
		// The test waits until the session holds the issued SMS code and types exactly that value,
		// so the step cannot fail on a guessed code.
		waitFor(() -> session().attrs.get("sms") != null);
		((EditText) view(R.id.quickpay_phone_jiaoyi_val)).setText((String) session().attrs.get("sms"));
		click(R.id.protocolmessage_check_val);
		click(R.id.quick_next_step);
		waitFor(() -> shown(R.id.quickpay_step_two_confirm));
		((EditText) view(R.id.mounth)).setText("03");
		((EditText) view(R.id.year)).setText("30");
		type(R.id.quickpay_cv2_no_val, "123");
		click(R.id.quickpay_step_two_confirm);
		waitFor(() -> texts().contains("支付成功"));

		JSONObject result = JSON.parseObject(result());
		assertEquals("1", result.getString("orderStatus"));
		assertEquals("1280.00", result.getString("payAmount"));
		// First use marks the account's quick-pay data as used and stores the typed hint message
		// on the account.
		JSONObject cpay = bank.state().find("accounts", "accountId", "2012").getJSONObject("cpay");
		assertTrue(cpay.getBooleanValue("used"));
		assertEquals("平安是福", cpay.getString("hintInfo"));
		assertEquals("quick", bank.state().find("records", "orderNo", order.getString("orderNo")).getString("kind"));
	}

	@Test
	public void orderPaidWithQuickCard() throws Exception {
		JSONObject order = seed("880000000000001", "0", "01");
		pay("0", order);
		waitFor(() -> shown(R.id.business_quick_pay));
		click(R.id.business_quick_pay);
		// Logging in by the nickname zwdebit goes straight to the single confirm page, so only the
		// transaction password is asked before paying from account 2001.
		cardLogin(R.id.ed_login_card_qucik, "zwdebit", R.id.ed_card_phoneno_quick, "0001", R.id.card_code_et_quick);
		waitFor(() -> shown(R.id.dia_quickpay_confirm_confirm));
		click(R.id.cardusercode);
		type(R.id.quickpay_pwd_val_jy, "123456");
		click(R.id.dia_quickpay_confirm_confirm);
		waitFor(() -> texts().contains("支付成功"));

		assertEquals("1", JSON.parseObject(result()).getString("orderStatus"));
		assertTrue(order.getBooleanValue("paid"));
		assertEquals("2001", bank.state().find("records", "orderNo", order.getString("orderNo")).getString("accountId"));
	}

	@Test
	public void agreementSignedAndOrderPaidWithOnlineBanking() throws Exception {
		// Merchant 880000000000006 with payType 1 and tranType 02 picks the agreement request
		// whose bank record has kind agreement.
		JSONObject request = seed("880000000000006", "1", "02");
		pay("1", request);
		// With payType 1 the dialog opens on the online-banking login directly, without the choice
		// between net and quick pay that payType 0 shows.
		waitFor(() -> shown(R.id.login_button_tele));
		assertTrue(texts().contains("首月会员费"));
		// Debit card 6216600100002011 has no nickname.
		netLogin("liuyang02");
		waitFor(() -> shown(R.id.protocol_nextstep));
		// Position 1 of the account spinner is account 2011, as the agreement check below shows.
		select(R.id.sn_payaccout, 1);
		((EditText) view(R.id.customerDayQuota)).setText("2000");
		click(R.id.check_protocol);
		click(R.id.protocol_nextstep);
		waitFor(() -> shown(R.id.protocol_confirmstep));
		type(R.id.et_security_factor, "654321");
		click(R.id.btn_phone_confirm);
		type(R.id.et_phone_confirm, "123456");
		click(R.id.protocol_confirmstep);
		waitFor(() -> texts().contains("签约成功"));

		JSONObject result = JSON.parseObject(result());
		JSONObject agreement = bank.state().find("agreements", "holderMerId", "member_6002");
		// The agreement number pay returns must equal the id the bank gave the new agreement held
		// by member_6002.
		assertEquals(agreement.getString("agreementId"), result.getString("agrmtNo"));
		assertEquals("2000.00", agreement.getString("dailyQuota"));
		assertEquals("2011", agreement.getString("accountId"));
		assertEquals("agreement", bank.state().find("records", "orderNo", request.getString("orderNo")).getString("kind"));
	}

	@Test
	public void agreementSignedWithCard() throws Exception {
		pay("1", seed("880000000000006", "1", "01"));
		waitFor(() -> shown(R.id.login_normal));
		click(R.id.login_normal);
		// Card signing uses the non-quick login fields, ed_login_card and its siblings, rather
		// than the quick-pay ones.
		cardLogin(R.id.ed_login_card, "6216600100002001", R.id.ed_card_phoneno, "0001", R.id.card_code_et);
		waitFor(() -> shown(R.id.btn_phone_confirm));
		((EditText) view(R.id.customerDayQuota)).setText("1500");
		click(R.id.btn_phone_confirm);
		waitFor(() -> session().attrs.get("sms") != null);
		((EditText) view(R.id.et_phone_confirm)).setText((String) session().attrs.get("sms"));
		// Submitting before the terms are ticked must raise the tip; tip dismisses it, so the next
		// click reaches the page again.
		click(R.id.protocol_nextstep);
		assertEquals("请仔细阅读协议并勾选同意协议", tip());
		click(R.id.check_protocol);
		click(R.id.protocol_nextstep);
		waitFor(() -> shown(R.id.protocolpay_pwd_val));
		type(R.id.protocolpay_pwd_val, "123456");
		click(R.id.protocol_confirmstep);
		waitFor(() -> texts().contains("签约成功"));

		String agrmtNo = JSON.parseObject(result()).getString("agrmtNo");
		JSONObject agreement = bank.state().find("agreements", "agreementId", agrmtNo);
		assertEquals("member_6001", agreement.getString("holderMerId"));
		assertEquals("2001", agreement.getString("accountId"));
		assertEquals("1500.00", agreement.getString("dailyQuota"));
	}

	@Test
	public void agreementLimitModifiedWithOnlineBanking() throws Exception {
		// payType 2 is a limit change; the holderMerId in the result, zw_digital, shows which
		// agreement the seed request points at.
		pay("2", seed("880000000000001", "2", "01"));
		waitFor(() -> shown(R.id.login_button_tele));
		netLogin("zhangwei01");
		waitFor(() -> shown(R.id.btn_paymentsethighcost_stepone));
		((EditText) view(R.id.et_paymentsethighcost_sethighcost)).setText("4000");
		click(R.id.btn_paymentsethighcost_stepone);
		waitFor(() -> shown(R.id.btn_pagetwo_confirm));
		click(R.id.btn_phone_confirm);
		type(R.id.et_phone_confirm, "123456");
		click(R.id.btn_pagetwo_confirm);
		waitFor(() -> texts().contains("操作成功"));

		JSONObject result = JSON.parseObject(result());
		assertEquals("zw_digital", result.getString("holderMerId"));
		assertEquals("4000.00", bank.state().find("agreements", "holderMerId", "zw_digital").getString("dailyQuota"));
	}

	@Test
	public void agreementLimitModifiedWithCard() throws Exception {
		// The request is built by hand instead of taken from the seed, so pay sends a null orderNo
		// and, as tranType is missing, the default 01.
		JSONObject request = new JSONObject();
		request.put("merchantId", "880000000000002");
		request.put("holderMerId", "zhangwei_trip");
		pay("2", request);
		waitFor(() -> shown(R.id.login_normal));
		click(R.id.login_normal);
		cardLogin(R.id.ed_login_card, "6259070100002002", R.id.ed_card_phoneno, "0001", R.id.card_code_et);
		waitFor(() -> shown(R.id.btn_paymentsethighcost_stepone));
		((EditText) view(R.id.et_paymentsethighcost_sethighcost)).setText("6000");
		click(R.id.btn_paymentsethighcost_stepone);
		// The card path confirms through the controls ending in _nocfca, filled here as plain
		// EditText fields rather than SipBoxes.
		waitFor(() -> shown(R.id.btn_phone_confirm_nocfca));
		click(R.id.btn_phone_confirm_nocfca);
		waitFor(() -> session().attrs.get("sms") != null);
		((EditText) view(R.id.et_phone_confirm_nocfca)).setText((String) session().attrs.get("sms"));
		((EditText) view(R.id.mounth)).setText("12");
		((EditText) view(R.id.year)).setText("30");
		type(R.id.protocolpay_cv2_no_val, "123");
		click(R.id.btn_pagetwo_confirm);
		waitFor(() -> texts().contains("操作成功"));

		// For a limit change the result carries an operateTime rather than an order status.
		assertNotNull(JSON.parseObject(result()).getString("operateTime"));
		assertEquals("6000.00", bank.state().find("agreements", "holderMerId", "zhangwei_trip").getString("dailyQuota"));
	}

	@Test
	public void leavingWithoutPayingReturnsNull() throws Exception {
		JSONObject order = seed("880000000000001", "0", "01");
		pay("0", order);
		waitFor(() -> shown(R.id.close_quit));
		// Quitting from the method choice returns null from pay and leaves the seed order's paid
		// flag unset.
		click(R.id.close_quit);
		assertNull(result());
		assertTrue(dialog.isFinishing());
		assertTrue(!order.getBooleanValue("paid"));
	}

	/** The checks of the online-banking login and account pages, then a refused login. */
	@Test
	public void onlineBankingChecksStopTheRequest() throws Exception {
		pay("0", seed("880000000000001", "0", "01"));
		waitFor(() -> shown(R.id.business_net_pay));
		click(R.id.business_net_pay);
		waitFor(() -> shown(R.id.login_button_tele));
		click(R.id.login_button_tele);
		// Each tip call waits for the next prompt with the tip title and dismisses it, so the
		// checks below read one message each, in order.
		assertEquals("请输入网银用户名", tip());
		((EditText) view(R.id.ed_login_name)).setText("zhangwei01");
		click(R.id.login_button_tele);
		assertEquals("请输入网银登录密码", tip());
		((EditText) view(R.id.ed_login_name)).setText("zw!");
		type(R.id.ed_password, "123456");
		click(R.id.login_button_tele);
		// The name zw! is refused by a check on the name itself; only part of the message is
		// compared.
		assertTrue(tip().contains("用户名"));
		((EditText) view(R.id.ed_login_name)).setText("nobody99");
		// An unknown name is refused by the bank; after that refusal the image-code row appears
		// and becomes required, as the next two tips show.
		click(R.id.login_button_tele);
		assertEquals("用户名或密码错误，请重新输入", tip());
		waitFor(() -> shown(R.id.imgValidation_llyt));
		((EditText) view(R.id.ed_login_name)).setText("zhangwei01");
		click(R.id.login_button_tele);
		assertEquals("请输入图形验证码", tip());
		waitFor(() -> session().imageCode != null);
		((EditText) view(R.id.imagecode_edit_text)).setText(session().imageCode);
		click(R.id.login_button_tele);
		waitFor(() -> shown(R.id.next_step_netpay));
		click(R.id.next_step_netpay);
		// With no account chosen, next is refused by a tip; closing the login afterwards makes pay
		// return null.
		assertEquals("请选择支付帐号", tip());
		click(R.id.login_close);
		assertNull(result());
	}

	/** The checks of the quick card pages: the login fields, a wrong phone number, the SMS code. */
	@Test
	public void quickCardChecksStopTheRequest() throws Exception {
		pay("0", seed("880000000000001", "0", "01"));
		waitFor(() -> shown(R.id.business_quick_pay));
		click(R.id.business_quick_pay);
		waitFor(() -> shown(R.id.login_button_normal));
		// Quitting the quick login goes back to the method choice, where both buttons must show
		// again before the second try.
		click(R.id.quickpay_quit);
		waitFor(() -> shown(R.id.business_net_pay) && shown(R.id.business_quick_pay));
		click(R.id.business_quick_pay);
		waitFor(() -> shown(R.id.login_button_normal));
		click(R.id.login_button_normal);
		assertEquals("请输入支付卡号/支付卡别名", tip());
		// Digits 9999 do not match the card's stored phone, so the login is refused with the
		// mismatch tip.
		cardLogin(R.id.ed_login_card_qucik, "6259070100002012", R.id.ed_card_phoneno_quick, "9999", R.id.card_code_et_quick);
		assertEquals("手机号后四位与银行预留手机号不符", tip());
		click(R.id.cardusercode);
		cardLogin(R.id.ed_login_card_qucik, "6259070100002012", R.id.ed_card_phoneno_quick, "0002", R.id.card_code_et_quick);
		waitFor(() -> shown(R.id.quick_next_step));
		((EditText) view(R.id.quickpay_premessage_val)).setText("平安是福");
		((EditText) view(R.id.quickpay_phone_jiaoyi_val)).setText("123456");
		// A typed code is refused while no code has been requested: the page requires the SMS
		// button first.
		click(R.id.quick_next_step);
		assertEquals("请点击获取手机交易码", tip());
		click(R.id.cardusercode);
		waitFor(() -> session().attrs.get("sms") != null);
		((EditText) view(R.id.quickpay_phone_jiaoyi_val)).setText("123456".equals(session().attrs.get("sms")) ? "654321" : "123456");
		click(R.id.protocolmessage_check_val);
		click(R.id.quick_next_step);
		assertEquals("手机交易码输入错误，请重新输入", tip());
		click(R.id.quickpay_quit);
		assertNull(result());
	}

	/** The checks of the agreement pages: the limit, the terms and a wrong SMS code. */
	@Test
	public void agreementChecksStopTheRequest() throws Exception {
		pay("1", seed("880000000000006", "1", "01"));
		waitFor(() -> shown(R.id.login_button_tele));
		netLogin("zhangwei01");
		waitFor(() -> shown(R.id.protocol_nextstep));
		click(R.id.protocol_nextstep);
		// The limit is checked first: empty, then 90000, which is above the highest limit allowed;
		// 2000 passes on to the account check.
		assertEquals("请输入自设每日累计限额", tip());
		((EditText) view(R.id.customerDayQuota)).setText("90000");
		click(R.id.protocol_nextstep);
		assertEquals("自设每日累计限额超过可设置的最高限额", tip());
		((EditText) view(R.id.customerDayQuota)).setText("2000");
		click(R.id.protocol_nextstep);
		assertEquals("请选择需签约的银行卡账户", tip());
		select(R.id.sn_payaccout, 1);
		click(R.id.protocol_nextstep);
		assertEquals("请仔细阅读协议并勾选同意协议", tip());
		click(R.id.login_close);
		assertNull(result());
		// No agreement for member_6001 may exist after closing, so none of the refused steps
		// signed anything at the bank.
		assertNull(bank.state().find("agreements", "holderMerId", "member_6001"));
	}

	// ------------------------------------------------------------------ the calling app

	/** A seed order (or agreement request) of the merchant with that pay and transaction type. */
	private static JSONObject seed(String merchantId, String payType, String tranType) {
		// Scans the merchant's orders in the bank state and returns the first whose payType and
		// tranType both match, so list order decides between duplicates.
		for (JSONObject o : bank.state().filter("orders", "merchantId", merchantId)) {
			if (payType.equals(o.getString("payType")) && tranType.equals(o.getString("tranType"))) {
				return o;
			}
		}
		// Failing here instead of returning null stops a test at the call that named a missing
		// seed.
		throw new AssertionError("no seed order for " + merchantId);
	}

	/** Binds the service, calls pay on the caller's thread and starts the dialog the service opens. */
	private void pay(String payType, JSONObject order) throws Exception {
		// Builds the request pay receives: a result object copied field by field from the order,
		// wrapped with the payType; a missing orderNo or holderMerId stays null.
		JSONObject result = new JSONObject();
		result.put("merchantNo", order.getString("merchantId"));
		result.put("orderNo", order.getString("orderNo"));
		result.put("holderMerId", order.getString("holderMerId"));
		result.put("tranType", order.getString("tranType") == null ? "01" : order.getString("tranType"));
		JSONObject payInfo = new JSONObject();
		payInfo.put("payType", payType);
		payInfo.put("result", result);
		Intent bind = new Intent("com.brinolin.electronicpayment.RemoteServicePad");
		if (service == null) {
			service = Robolectric.buildService(RemoteServicePad.class, bind).create().get();
		}
		// onBind gives the binder, and asInterface turns it into the AIDL interface; for a binder
		// in the same process it returns the local object, so pay runs on the caller thread.
		IBinder binder = service.onBind(bind);
		IRemoteServicePad api = IRemoteServicePad.Stub.asInterface(binder);
		String json = payInfo.toJSONString();
		// pay does not return until the flow ends, so it runs on the caller thread while the test
		// drives the dialog from this thread.
		paid = caller.submit(() -> api.pay(json));
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the Intent from the queue, so the one-element array keeps
		// it from the poll that found it.
		waitFor(() -> (started[0] = shadowOf(service).getNextStartedActivity()) != null);
		assertEquals(DialogBusinessLoginActivity.class.getName(), started[0].getComponent().getClassName());
		// Robolectric does not launch started activities by itself, so the dialog is built from
		// the captured Intent and set up to a resumed, visible state.
		dialog = Robolectric.buildActivity(DialogBusinessLoginActivity.class, started[0]).setup().get();
	}

	/** The online-banking login page: user name and password. */
	private void netLogin(String loginName) throws Exception {
		waitFor(() -> shown(R.id.login_button_tele));
		((EditText) view(R.id.ed_login_name)).setText(loginName);
		type(R.id.ed_password, "123456");
		click(R.id.login_button_tele);
	}

	/** A card login page: card (or nickname), the phone's last four digits and the image code shown. */
	private void cardLogin(int card, String cardNo, int phone, String last4, int code) throws Exception {
		// The session and its image code appear once the login page has loaded; reading imageCode
		// earlier would type null into the code field.
		waitFor(() -> shown(card) && session() != null && session().imageCode != null);
		((EditText) view(card)).setText(cardNo);
		((EditText) view(phone)).setText(last4);
		((EditText) view(code)).setText(session().imageCode);
		click(R.id.login_button_normal);
	}

	/** What pay returned, waiting out the flow's own pause before it hands the result back. */
	private String result() throws Exception {
		// Polls for up to 40 seconds; if pay is still pending then, get waits one more second and
		// throws TimeoutException, failing the test.
		long end = System.currentTimeMillis() + 40000;
		while (!paid.isDone() && System.currentTimeMillis() < end) {
			// Each round idles the main looper so that main-thread work posted by the flow runs
			// while pay is waiting.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return paid.get(1, TimeUnit.SECONDS);
	}

	// ------------------------------------------------------------------ the dialog

	private View view(int id) {
		return dialog.findViewById(id);
	}

	private boolean shown(int id) {
		View v = view(id);
		// isShown is false if the view or any ancestor is not visible, so a view hidden inside a
		// gone container counts as not shown.
		return v != null && v.isShown();
	}

	private void click(int id) {
		// The failure message names the view's resource entry, which identifies the missing
		// control faster than its numeric id.
		assertTrue("not shown: " + dialog.getResources().getResourceEntryName(id), shown(id));
		view(id).performClick();
		// Idling after the click lets the handlers it posted run before the next step reads the
		// dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private void select(int id, int position) {
		((Spinner) view(id)).setSelection(position);
		// Idling lets any main-thread work from the selection run before the next step.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private String texts() {
		return texts(dialog.getWindow().getDecorView());
	}

	/** Types digits into a SipBox of the dialog through its own keyboard. */
	private void type(int id, String digits) {
		typeSecure((SipBox) view(id), digits);
	}

	/** The message of the tip shown next (not the "communicating" one), then dismissed. */
	private static String tip() throws Exception {
		waitFor(() -> {
			// Only a showing alert with the tip title is accepted, so other alerts shown in
			// between do not count.
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			return alert != null && alert.isShowing() && "提示信息".equals(String.valueOf(shadowOf(alert).getTitle()));
		});
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(shadowOf(alert).getMessage());
		alert.dismiss();
		// reset clears Robolectric's record of alerts, so the next tip call cannot find this
		// dismissed dialog again.
		ShadowAlertDialog.reset();
		return message;
	}
}
