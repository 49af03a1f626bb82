/*
 * Drives the main window's transaction-log query screen against the bank state held by
 * BankTestSupport. Each test logs in on one tab: by user name, or by card or nickname with image
 * and SMS codes. It then runs a date-range query, counts the filled table rows, moves between
 * pages and opens a detail dialog. Replies arrive asynchronously, so checks poll the visible table
 * with waitFor instead of asserting at once. Expected counts come from the records seeded in the
 * bank state, and records are identified by looking up a row's order number there.
 */
package com.brinolin.electronicpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brinolin.electronicpayment.controler.TransactionLogQueryControler;
import com.brinolin.electronicpayment.controler.dialog.QueryDetailControler;
import com.brinolin.electronicpayment.view.TransactionLogQueryView;
import com.brinolin.electronicpaymentpad.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransactionLogTest extends BankTestSupport {

	/**
	 * These are the seven table rows of one page on the online tab; 10 records therefore fill 7 +
	 * 3 rows over two pages.
	 */
	private static final int[] ONLINE_ROWS = { R.id.tableRow42, R.id.tableRow43, R.id.tableRow44, R.id.tableRow45,
			R.id.tableRow46, R.id.tableRow47, R.id.tableRow48 };
	/**
	 * Agreement-tab rows; column 1 holds the order number that the tests look up in the bank
	 * state.
	 */
	private static final int[] PROTOCOL_ROWS = { R.id.tableRow22, R.id.tableRow23, R.id.tableRow24, R.id.tableRow25,
			R.id.tableRow26, R.id.tableRow27, R.id.tableRow28 };
	/**
	 * Quick-pay rows; here the order number sits in column 0.
	 */
	private static final int[] QUICK_ROWS = { R.id.tableRow12, R.id.tableRow13, R.id.tableRow14, R.id.tableRow15,
			R.id.tableRow16, R.id.tableRow17, R.id.tableRow18 };

	/**
	 * Replaced by openLogTab before every test.
	 */
	private MainActivity main;

	@Before
	public void openLogTab() throws Exception {
		// A fresh main window per test: drop the singletons (and the view's static hint popup)
		// that the previous test's window left behind.
		QueryDetailControler.m_Self = null;
		// pw is static, so it is read and set with a null receiver; setAccessible lets the test
		// write it whatever its access.
		Field hint = TransactionLogQueryView.class.getDeclaredField("pw");
		hint.setAccessible(true);
		hint.set(null, null);
		// The order matters: logout must reach the previous controller before m_Self is cleared.
		TransactionLogQueryControler.getInstanse().logout();
		TransactionLogQueryControler.m_Self = null;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opens the query screen, and the looper idle applies its layout before any test looks up
		// views in it.
		main.findViewById(R.id.search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void userNameLoginQueriesPagesAndOpensOnlineDetail() throws Exception {
		userNameLogin(R.id.pad_home_first_tab);
		log(R.id.tv_lastthreemonth).performClick();
		// 10 of zhangwei01's online records lie in the last three months: 7 + 3 on two pages.
		waitFor(() -> filled(ONLINE_ROWS, 0) == 7);
		// One page button per page: 10 records at seven per page need two.
		assertEquals(2, pager().getChildCount());
		assertEquals("人民币45.00元", cell(R.id.tableRow46, 3));
		assertTrue(cell(R.id.tableRow46, 2), cell(R.id.tableRow46, 2).endsWith(" 12:08:45"));
		String first = cell(R.id.tableRow42, 0);

		// The second page button loads page two, which holds 10 - 7 = 3 rows.
		pager().getChildAt(1).performClick();
		waitFor(() -> filled(ONLINE_ROWS, 0) == 3);
		// Long cell text is cut with an ellipsis, which is stripped before the comparison.
		assertEquals("数据线", cell(R.id.tableRow44, 7).replace("...", ""));

		// The tagged cell of the first row on page two is clicked, so the detail must show that
		// record and not page one's first record.
		log(R.id.tableRow42).findViewWithTag(0).performClick();
		DialogQueryDetailActivity detail = next(main, DialogQueryDetailActivity.class);
		String shown = texts(detail.findViewById(R.id.dia_bg));
		assertTrue(shown, shown.contains(cell(R.id.tableRow42, 0)));
		assertFalse(shown.contains(first));
		detail.findViewById(R.id.dia_openpaymentchangethree_exit).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void cardLoginQueriesPagesAndOpensAgreementDetail() throws Exception {
		cardLogin(R.id.pad_home_second_tab, "6259070100002002");
		// cardLogin does not wait for the server date, so card-login tests wait here before
		// choosing a range.
		waitForServerDate();
		log(R.id.tv_lastthreemonth).performClick();
		// 9 agreement-pay records of card 2002 in the last three months.
		waitFor(() -> filled(PROTOCOL_ROWS, 1) == 7);
		assertEquals(2, pager().getChildCount());
		pager().getChildAt(1).performClick();
		// Page two holds 9 - 7 = 2 agreement records, and going back must restore all seven rows.
		waitFor(() -> filled(PROTOCOL_ROWS, 1) == 2);
		pager().getChildAt(0).performClick();
		waitFor(() -> filled(PROTOCOL_ROWS, 1) == 7);
		// The record on screen is identified by reading its order note from the bank state through
		// the order number in column 1.
		assertEquals("往返机票", bank.state().find("records", "orderNo", cell(R.id.tableRow23, 1)).getString("orderNote"));

		((ViewGroup) log(R.id.tableRow23)).getChildAt(1).performClick();
		// The detail activity is taken only once the click has queued its start.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		DialogQueryDetailActivity detail = next(main, DialogQueryDetailActivity.class);
		String shown = texts(detail.findViewById(R.id.dia_bg));
		assertTrue(shown, shown.contains("往返机票") && shown.contains("退货金额") && shown.contains("300.00"));
		// The confirm button closes the dialog, just as the exit button does in the other tests.
		detail.findViewById(R.id.btn_padpayment_sethighcostconfirm).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void userNameLoginOnTheAgreementTabOpensAgreementRecords() throws Exception {
		userNameLogin(R.id.pad_home_second_tab);
		log(R.id.tv_lastthreemonth).performClick();
		waitFor(() -> filled(PROTOCOL_ROWS, 1) == 7);
		int row = 0;
		// The loop does not break, so the last row whose record carries that note is the one kept.
		for (int id : PROTOCOL_ROWS) {
			if ("往返机票".equals(bank.state().find("records", "orderNo", cell(id, 1)).getString("orderNote"))) {
				row = id;
			}
		}

		// Its one payment and its one return: the return is listed, without the no-return notice.
		((ViewGroup) log(row)).getChildAt(1).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		DialogQueryDetailActivity detail = next(main, DialogQueryDetailActivity.class);
		String shown = texts(detail.findViewById(R.id.dia_bg));
		// The detail shows amounts with thousands separators, as in 1,200.00.
		assertTrue(shown, shown.contains("1,200.00") && shown.contains("300.00"));
		assertEquals(View.GONE, detail.findViewById(R.id.backdetail_none).getVisibility());
	}

	@Test
	public void nicknameLoginQueriesPagesAndOpensQuickPayDetail() throws Exception {
		cardLogin(R.id.pad_home_third_tab, "zwcredit");
		waitForServerDate();
		log(R.id.tv_lastthreemonth).performClick();
		// 8 quick-pay records of card 2002 in the last three months: two pages of seven.
		waitFor(() -> filled(QUICK_ROWS, 0) > 0);
		assertEquals(2, pager().getChildCount());
		// The right arrow moves to page two, which holds 8 - 7 = 1 record.
		log(R.id.button_page_right).performClick();
		waitFor(() -> filled(QUICK_ROWS, 0) == 1);
		// Quick-pay records are identified by their remark, found through the order number in
		// column 0.
		assertEquals("手机壳", bank.state().find("records", "orderNo", cell(R.id.tableRow12, 0)).getString("remark"));

		((ViewGroup) log(R.id.tableRow12)).getChildAt(0).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		DialogQueryDetailActivity detail = next(main, DialogQueryDetailActivity.class);
		String shown = texts(detail.findViewById(R.id.dia_bg));
		assertTrue(shown, shown.contains("zwcredit") && shown.contains("39.00") && shown.contains("无退货信息"));
		detail.findViewById(R.id.dia_openpaymentchangethree_exit).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void sevenQuickPayRecordsShowOnOnePage() throws Exception {
		cardLogin(R.id.pad_home_third_tab, "zwcredit");
		waitForServerDate();
		// Card 2002's quick-pay records of the last 60 days: 2 to 55 days ago, seven of them.
		pick(R.id.btn_startdate, add(Calendar.getInstance(), Calendar.DAY_OF_MONTH, -60, 0));
		// Only the start date changes; the end date keeps today from the default range.
		log(R.id.btn_query).performClick();
		waitFor(() -> filled(QUICK_ROWS, 0) == 7);
		// Exactly seven records fill a single page, so the pager shows one button.
		assertEquals(1, pager().getChildCount());
	}

	@Test
	public void recordsKeepTheAgreementTheyWerePaidUnder() throws Exception {
		// A newer agreement of card 2002 with the merchant of zw_digital.
		JSONObject older = bank.state().find("agreements", "holderMerId", "zw_digital");
		// The clone keeps the older agreement's other fields; only its id and holderMerId differ,
		// so it is a second agreement of the same card.
		JSONObject newer = (JSONObject) older.clone();
		newer.put("agreementId", "900000000001");
		newer.put("holderMerId", "zw_digital_new");
		bank.state().add("agreements", newer);
		cardLogin(R.id.pad_home_second_tab, "6259070100002002");
		waitForServerDate();
		log(R.id.tv_lastthreemonth).performClick();
		waitFor(() -> filled(PROTOCOL_ROWS, 1) == 7);
		// The newest record, 199.00 three days ago, was paid under zw_digital's agreement.
		assertEquals("199.00", bank.state().find("records", "orderNo", cell(R.id.tableRow22, 1)).getString("amount"));
		// Column 3 must show the older agreement's id, the one the record was paid under, even
		// though a newer agreement exists.
		assertEquals(older.getString("agreementId"), cell(R.id.tableRow22, 3));
	}

	@Test
	public void cardWithoutAgreementsCannotQuery() throws Exception {
		cardLogin(R.id.pad_home_second_tab, "6259070100002003");
		// No rows are queried; the screen posts a message dialog and the query panel stays hidden.
		waitFor(() -> dialogMessage() != null);
		assertEquals("您尚未签约无法进行查询操作！", dialogMessage());
		assertEquals(View.GONE, main.findViewById(R.id.trac_search).getVisibility());
	}

	@Test
	public void expiredSessionEndsTheQuery() throws Exception {
		userNameLogin(R.id.pad_home_first_tab);
		// Emptying the session makes the next query come back as an expired session.
		session().clear();
		log(R.id.tv_lastweek).performClick();
		// Both conditions are awaited: the ll view shown again and a dialog message present.
		waitFor(() -> main.findViewById(R.id.ll).getVisibility() == View.VISIBLE && dialogMessage() != null);
		assertEquals("会话已失效，请重新登录", dialogMessage());
		assertEquals(0, filled(ONLINE_ROWS, 0));
	}

	@Test
	public void dateRulesStopTheQueryWithTheirTips() throws Exception {
		userNameLogin(R.id.pad_home_first_tab);
		Calendar today = Calendar.getInstance();
		// One year and one day back, a day past the oldest start allowed.
		assertRefused(add(today, Calendar.YEAR, -1, -1), today, "查询起始日期不能早于当前日期的一年前");
		// The end date is tomorrow.
		assertRefused(add(today, Calendar.DAY_OF_MONTH, -3, 0), add(today, Calendar.DAY_OF_MONTH, 1, 0),
				"查询截止日期不能晚于当前日期");
		// Three months and one day, a day over the maximum range.
		assertRefused(add(today, Calendar.MONTH, -3, -1), today, "查询的日期范围最长为3个月，请修改");
		// The start is one day after the end.
		assertRefused(today, add(today, Calendar.DAY_OF_MONTH, -1, 0), "起始日期不能晚于结束日期");
		// None of the refused ranges filled a row.
		assertEquals(0, filled(ONLINE_ROWS, 0));

		// Exactly three months back is allowed.
		pick(R.id.btn_startdate, add(today, Calendar.MONTH, -3, 0));
		pick(R.id.btn_enddate, today);
		log(R.id.btn_query).performClick();
		// The boundary range is accepted and fills a full first page.
		waitFor(() -> filled(ONLINE_ROWS, 0) == 7);
	}

	@Test
	public void pagingAndFiltersFollowTheRecordsFound() throws Exception {
		userNameLogin(R.id.pad_home_first_tab);
		log(R.id.tv_lastthreemonth).performClick();
		waitFor(() -> filled(ONLINE_ROWS, 0) == 7);
		// A date picker opened and cancelled keeps the range the pages are asked for with.
		log(R.id.btn_startdate).performClick();
		// Cancelling the dialog must leave the chosen range in place for the page requests that
		// follow.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_diadate_cancle).performClick();
		log(R.id.button_page_right).performClick();
		waitFor(() -> filled(ONLINE_ROWS, 0) == 3);
		// Only the current page's button has a background: after moving right, button 0 has none
		// and button 1 has one.
		assertNull(pager().getChildAt(0).getBackground());
		assertNotNull(pager().getChildAt(1).getBackground());
		// The last page has no next one.
		log(R.id.button_page_right).performClick();
		// The preceding right click on the last page changes nothing, so one left click returns to
		// the seven-row first page.
		log(R.id.button_page_left).performClick();
		waitFor(() -> filled(ONLINE_ROWS, 0) == 7);

		// Online-banking pay method on card 2002 only: 2 records, one page.
		((RadioButton) log(R.id.rb_online_pay)).setChecked(true);
		Spinner accounts = (Spinner) log(R.id.spinner_accountIds);
		// Selection index 2 picks the account; idling the looper lets the selection take effect
		// before the query.
		accounts.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		log(R.id.tv_lastthreemonth).performClick();
		waitFor(() -> filled(ONLINE_ROWS, 0) == 2);
		assertEquals(1, pager().getChildCount());

		// Nothing of that kind in the last week.
		log(R.id.tv_lastweek).performClick();
		// An empty result clears the rows and shows a dialog, whose notice is read from its decor
		// view.
		waitFor(() -> filled(ONLINE_ROWS, 0) == 0 && ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("对不起，未找到符合条件的交易记录！"));
		assertEquals(0, pager().getChildCount());
	}

	// ---- helpers ----

	private void assertRefused(Calendar start, Calendar end, String tip) {
		// Sets both dates through their dialogs, queries, and compares the alert's message with
		// the expected tip.
		pick(R.id.btn_startdate, start);
		pick(R.id.btn_enddate, end);
		log(R.id.btn_query).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(tip, dialogMessage());
		// Dismisses the alert, so the next case starts with no dialog showing.
		lastAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Picks the date in the button's date dialog and confirms it. */
	private void pick(int button, Calendar date) {
		log(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The DatePicker is the first child of the CustomDialog's content view; the casts fail if
		// that layout changes.
		DatePicker picker = (DatePicker) ((ViewGroup) ((CustomDialog) dialog).getContentView()).getChildAt(0);
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		dialog.findViewById(R.id.btn_diadate_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The button must then show the picked date in yyyy/MM/dd form, which proves the confirm
		// reached it.
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(date.getTime()),
				((TextView) log(button)).getText().toString());
	}

	/**
	 * Works on a clone so the caller's Calendar, often today, stays unchanged; the field shift
	 * comes before the extra days. For example, MONTH -3 then -1 day, with Calendar clamping the
	 * day when the target month is shorter.
	 */
	private static Calendar add(Calendar from, int field, int amount, int days) {
		Calendar c = (Calendar) from.clone();
		c.add(field, amount);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	/** Logs in on the card (second tab) or card-or-nickname (third tab) panel with its SMS code. */
	private void cardLogin(int tab, String cardOrNickname) throws Exception {
		main.findViewById(tab).performClick();
		DialogClientLoginActivity login = next(main, DialogClientLoginActivity.class);
		// The image code exists only after the login dialog has requested one, so the test waits
		// for it and types it back.
		waitFor(() -> session() != null && session().imageCode != null);
		fillCard(login, cardOrNickname, "0001", session().imageCode);
		login.findViewById(R.id.login_button_normal).performClick();
		// The second step's confirm view appears only once the first step is accepted; then the
		// SMS code is confirmed.
		waitFor(() -> login.findViewById(R.id.quickpay_step_two_confirm) != null);
		confirmSmsCode(login);
		waitFor(() -> login.isFinishing());
	}

	/** Logs in by user name on the online (first tab) or agreement (second tab) panel. */
	private void userNameLogin(int tab) throws Exception {
		main.findViewById(tab).performClick();
		DialogClientLoginActivity login = next(main, DialogClientLoginActivity.class);
		logInByName(login, "zhangwei01", "pass1234");
		waitFor(() -> login.isFinishing());
		// User-name logins wait for the server date here, while card-login tests call it
		// themselves.
		waitForServerDate();
	}

	/** The server date sets the default range, three days back to today, once it arrives. */
	private void waitForServerDate() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		Calendar today = Calendar.getInstance();
		// Polls until the end button shows today; the start button must then show three days
		// earlier.
		waitFor(() -> format.format(today.getTime()).equals(((TextView) log(R.id.btn_enddate)).getText().toString()));
		assertEquals(format.format(add(today, Calendar.DAY_OF_MONTH, -3, 0).getTime()),
				((TextView) log(R.id.btn_startdate)).getText().toString());
	}

	/**
	 * Counts rows whose given column has text; unused rows of a partial page stay empty, giving 3
	 * on the last page of 10 records.
	 */
	private int filled(int[] rows, int column) {
		int n = 0;
		for (int id : rows) {
			if (cell(id, column).length() > 0) {
				n++;
			}
		}
		return n;
	}

	private String cell(int row, int column) {
		// Reads the text of the row's child at that column index.
		return ((TextView) ((ViewGroup) log(row)).getChildAt(column)).getText().toString();
	}

	private ViewGroup pager() {
		// Its children are the page buttons, one per page.
		return (ViewGroup) log(R.id.ll_page_content);
	}

	/** A view of the query screen (the payment tab has a pager of its own). */
	private View log(int id) {
		// Lookups start at trac_search, so ids that also occur elsewhere in the main window
		// resolve to the query screen's views.
		return main.findViewById(R.id.trac_search).findViewById(id);
	}
}
