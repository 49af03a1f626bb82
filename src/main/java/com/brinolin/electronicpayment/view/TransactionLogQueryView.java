/*
 * Drives the transaction-record search screen for three payment kinds: online banking (flag 450),
 * protocol payment (451/452) and quick pay (453). All three panels live inside one root layout.
 * creatView picks a panel by flag and wires its listeners. setServiceTime and setAllAccount must
 * then supply the server date and account list that the query listeners read. Clicks fill the
 * shared requestMap and pass it with a request code to the ControlerObserver, and the
 * setTableContentData* methods fill seven table rows from the returned result map and draw the
 * page bar. Paging state is requestMap's "currentIndex", a record offset in steps of seven, plus
 * the static CURRENT_CHAPTER and the static popup pw.
 */
package com.brinolin.electronicpayment.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolin.electronicpayment.CustomDialog;
import com.brinolin.electronicpayment.MainActivity;
import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.datetime.DateTime;
import com.brinolin.electronicpayment.globle.CardBiz;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易记录查询界面
 */
public class TransactionLogQueryView extends ShowView {
	
	private final static String TAG = "TransactionLogQueryView";
	
	/**
	 * Request code sent by onlineRecodeListener, and also a creatView flag that shows the search
	 * panel with every tab clickable.
	 */
	public static final int ONLINE_RECODE = 500;//网银支付交易记录查询
	
	/**
	 * Sent by the three tab listeners instead of the first-login codes when mTabLogin already
	 * matches that tab's payment type.
	 */
	public static final int LOGIN_ALREADY = 509;//已登录Tag
	public static final int ONLINE_FIRST_LOGIN = 501;//网银支付交易记录第一次登录
	public static final int ONLINE_FIRST_FIRST_TAB = 502;//第一次登录后的第一个tab
	public static final int ONLINE_FIRST_SECOND_TAB = 503;//第一次登录后的第二个tab
	public static final int ONLINE_FIRST_THIRD_TAB = 504;//第一次登录后的第三个tab
	public static final int QUICK_PAY_SMS = 505;//快速支付交易短信随机数查询
	public static final int ONLINE_RECODE_SEARCH = 505;//网银支付交易记录查询
	public static final int ONLINE_RECODE_SEARCH_WEEK = 506;//网银支付交易记录查询本周
	public static final int ONLINE_RECODE_SEARCH_MONTH = 507;//网银支付交易记录查询本月
	public static final int ONLINE_RECODE_THREE_MONTH = 508;//网银支付交易记录查询3个月内
	private static String INSTALMENT_STATE_ONE = "0";
	private static String INSTALMENT_STATE_TWO = "1";
	private static String INSTALMENT_STATE_THREE = "2";
	/**
	 * Last flag passed to creatView (450 to 453 for the panels); setOnclikForMainView reads it to
	 * choose which tab title is red and whether the type filter shows.
	 */
	private int mType = 0;
	/** 分页滑动的章 第一小节1-25页为第一张，26-50为第二章，以此类推 */
	private static int CURRENT_CHAPTER = 1;

	/**
	 * Number of page links drawn at once. Page indexes 0-24 form chapter 1, 25-49 chapter 2, and
	 * so on.
	 */
	private static final int PAGE_CHAPTER = 25;
	
	/**
	 * Holds the server date truncated to midnight by setServiceTime. The quick-range clicks and
	 * the date checks in viewOnlickListener compute from it, so it must be set before those
	 * clicks.
	 */
	private DateTime serverTime;
	
	private Activity mAct;
	/**
	 * These four fields are only written by onlineRecodeListener, which resets them before it
	 * sends ONLINE_RECODE.
	 */
	private Integer mCurrentIndex;
	private Integer mPageSize;//	每页记录数
	private String mAcctNo;//	银行卡账号
	private String mStartDate;//	查询起始日期
	private String mEndDate;//	查询截止日期
	
	private TextView tv;
	
	/**
	 * Rewires the three tab titles. The tab whose 1-based number is passed in gets no listener, so
	 * clicking the tab already shown does nothing. Every tab is reset to black, and then mType
	 * picks the red one.
	 */
	@SuppressWarnings("unchecked")
	public void setOnclikForMainView(View act, Integer... integers) {
		// With no argument, current stays -1, so all three tabs keep their click listeners.
		int current = -1;
		if (integers != null && integers.length >0) {
			current = integers[0];
		}
		TextView onlineRecode = (TextView) act
				.findViewById(R.id.tv_onlinepayment);
		if (current ==1) {
			onlineRecode.setOnClickListener(null);
		} else {
			onlineRecode.setOnClickListener(firstTabOnclick);
		}
		onlineRecode.setTextColor(Color.BLACK);

		TextView protocolPaymentRecode = (TextView) act
				.findViewById(R.id.tv_protocolpayment);
		if (current ==2) {
			protocolPaymentRecode.setOnClickListener(null);
		} else {
			protocolPaymentRecode.setOnClickListener(secondTabOnclick);
		}
		protocolPaymentRecode.setTextColor(Color.BLACK);

		TextView quickPayRecode = (TextView) act
				.findViewById(R.id.tv_quickpayment);
		if (current ==3) {
			quickPayRecode.setOnClickListener(null);
		} else {
			quickPayRecode.setOnClickListener(thirdTabOnclick);
		}
		quickPayRecode.setTextColor(Color.BLACK);

		// 453 (quick pay) and 450 (online banking) show the type filter row, while 451/452
		// (protocol) hide it with INVISIBLE, so it still takes its layout space.
		if (453 == mType) {
			m_View.findViewById(R.id.tran_search_for_type).setVisibility(
					View.VISIBLE);
			quickPayRecode.setTextColor(Color.RED);
		} else if (451 == mType || 452 == mType) {
			m_View.findViewById(R.id.tran_search_for_type).setVisibility(
					View.INVISIBLE);
			protocolPaymentRecode.setTextColor(Color.RED);
		} else if (450 == mType) {
			m_View.findViewById(R.id.tran_search_for_type).setVisibility(
					View.VISIBLE);
			onlineRecode.setTextColor(Color.RED);
		}
	}

	/**
	 * Clears the date, account and paging fields, setting page size 8 and index 0, and then
	 * requests the online-banking record screen. Ids other than the online-payment tab are
	 * ignored.
	 */
	public View.OnClickListener onlineRecodeListener = new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = null;

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.tv_onlinepayment:
				mStartDate = "";
				mEndDate = "";
				mAcctNo = "";
				mCurrentIndex = 0;
				mPageSize = 8;
				// map is never assigned inside this listener, so the request always carries null.
				mOb.responseOnclick(ONLINE_RECODE, map);
				break;
			default:
				break;
			}
		}
	};

	private Button mbtnStartDate, mbtnEndDate, mbtnQuery;
	private TextView mtvLastWeek, mtvLastMonth, mtvLastThreeMonth;

	private DatePicker datePicker;

	public TransactionLogQueryView(ControlerObserver ob) {
		mOb = ob;
	}

	private static final int PROQUERYPAGING = 605;

	/**
	 * Rows of the page now shown. The row click listeners index into it by their tag, so it must
	 * stay the list the rows were filled from until the next fill.
	 */
	List<Object> list = null;
	/**
	 * Static, so one hint popup is shared by every instance; disMissPW and the click handlers
	 * close it.
	 */
	private static PopupWindow pw;

	/**
	 * Account id chosen in the spinner. It is empty until a selection is made, and "all" makes the
	 * query expand to every real account.
	 */
	private String accountIds = "";
	/**
	 * Key j of each key array fills child j of a table row, so the order of these arrays must
	 * match the column order of the row layouts.
	 */
	private String[] mKeyForQuickPay = {
	"orderNo", "merchantName", "orderTime", "orderAmount",
			"tranStatus", "tranCode", "terminalFlag" };
	private String[] mKeysForProtocol = {
	"payTime", "orderNo", "merchantName", "agreementSeq", "orderAmount",
			"curCode", "orderStatus" };
	private String[] mKeysForProtocolUserName = {
	"payTime", "orderNo", "merchantName", "agreementSeq", "orderAmount",
			"curCode", "orderStatus" };
	private String[] mKeys = {
	"orderNo", "merchantName", "payTime", "orderAmount", "payMethod",
			"tranCode", "tranStatus", "remark", "planNumber" };
	/**
	 * Each result table has seven row ids, which matches the seven records per page used in the
	 * page-count and offset arithmetic.
	 */
	private int mTableIDs[] = { R.id.tableRow42, R.id.tableRow43,
			R.id.tableRow44, R.id.tableRow45, R.id.tableRow46, R.id.tableRow47,
			R.id.tableRow48 };
	private int mTableIDsForQuickPay[] = { R.id.tableRow12, R.id.tableRow13,
			R.id.tableRow14, R.id.tableRow15, R.id.tableRow16, R.id.tableRow17, R.id.tableRow18 };
	private int mTableIDsForProtocol[] = { R.id.tableRow22, R.id.tableRow23,
			R.id.tableRow24, R.id.tableRow25, R.id.tableRow26, R.id.tableRow27,
			R.id.tableRow28 };
	private int position = 0;
	/**
	 * Reset to 0 at the start of each fill and incremented per row, so a row's tag equals its
	 * index in list.
	 */
	private int rowTagCounter = 0;
	/**
	 * Payment type the user is logged in to (0 for none). The tab listeners compare it with 450,
	 * 451/452 and 453.
	 */
	private int mTabLogin = 0;

	/**
	 * Blanks the text of every child of each row id found under act and then empties the page bar.
	 * Row ids missing from the layout are skipped, and all row children are treated as TextViews.
	 */
	@SuppressWarnings("unchecked")
	public void clearTable(Activity act, int[] tableID) {
		int idSize = tableID.length;
		for (int i = 0; i < idSize; i++) {
			ViewGroup v = (ViewGroup) act.findViewById(tableID[i]);
			if (v != null) {
				int childCount = v.getChildCount();
				for (int j = 0; j < childCount; j++) {
					((TextView) v.getChildAt(j)).setText("");
				}
			}
		}

		// 清空分页栏
		ViewGroup content = (ViewGroup) m_View
				.findViewById(R.id.ll_page_content);
		if (content != null) {
			content.removeAllViews();
		}
	}

	private int currentIndex = 0;

	/**
	 * Fills the online-banking table from a result map whose "List" holds record maps and whose
	 * "recordNumber" holds the total count. It then draws the page bar. A null result only clears
	 * the table.
	 */
	@SuppressWarnings("unchecked")
	public void setTableContentData(Object result, Activity act) {
		rowTagCounter = 0;
		if(result == null){
			clearTable(act, mTableIDs);
		}else{
			// list is replaced only when result is a Map; any other non-null result leaves the
			// list from an earlier fill in place.
			if (result instanceof Map) {
				list = (List<Object>) ((Map) result).get("List");
			}
			clearTable(act, mTableIDs);
			if (list == null) {
				showToast("对不起，未找到符合条件的交易记录！", act);
			} else {
				int size = list.size();
				if (size <= 0) {
					showToast("对不起，未找到符合条件的交易记录！", act);
				} else {
					int idSize = mTableIDs.length;
					// Shows at most seven records, one per row id, even if the server returns
					// more.
					for (int i = 0; (i < size) && (i < idSize); i++) {
						Map<String, Object> map = (Map<String, Object>) list.get(i);
						ViewGroup v = (ViewGroup) act.findViewById(mTableIDs[i]);
						int keysSize = mKeys.length;
						int childCount = v.getChildCount();
						for (int j = 0; (j < keysSize) && (j < childCount); j++) {
							((TextView) v.getChildAt(j)).setTextColor(Color.BLACK);
							// The first column (order number) is blue and clickable. Its click
							// stores that record in DataCenter and sends code 1000 so the observer
							// can open the detail.
							if (j == 0) {
								((TextView) v.getChildAt(j)).setTag(rowTagCounter++);
								((TextView) v.getChildAt(j)).setTextColor(Color.BLUE);
								((TextView) v.getChildAt(j))
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												position = (Integer) v.getTag();
												Map<String, Object> map = (Map<String, Object>) list
														.get(position);
												DataCenter.getInstance()
														.setmCPayTransQuerySubmit(map);
												mOb.responseOnclick(1000, null);
											}
										});
							}
							if (j >= childCount) {
								break;
							}
							// Currency "001" shows as 人民币 + amount + 元; any other code shows the
							// amount followed by getCurCode's name. Both are passed through
							// formatCurCodeAndMoney.
							if ("orderAmount".equals(mKeys[j])) {
								if ("001"
										.equals(((Map<String, Object>) map)
												.get("currencyCode").toString())) {
									String cache = "人民币"
											+ getMoney(((Map<String, Object>) map).get(mKeys[j])
													.toString()) + "元";
									((TextView) v.getChildAt(j))
											.setText(formatCurCodeAndMoney(cache));
								} else {
									String cache = getMoney(((Map<String, Object>) map).get(mKeys[j])
											.toString()) + getCurCode(map.get("currencyCode") + "");
									((TextView) v.getChildAt(j))
											.setText(formatCurCodeAndMoney(cache));
								}
							} else if (mKeys[j].equals("orderStatus")) {
								((TextView) v.getChildAt(j)).setText(getCommonPayState((map
										.get(mKeys[j]) + "").trim()));
							} else if (mKeys[j].equals("chnl")) {
								((TextView) v.getChildAt(j)).setText(getCommonPayChannel((map
										.get(mKeys[j]) + "").trim()));
							} else if (mKeys[j].equals("currencyCode")) {
								((TextView) v.getChildAt(j)).setText(getCurCode((map
										.get(mKeys[j]) + "").trim()));
							} else if (mKeys[j].equals("cardType")) {
								((TextView) v.getChildAt(j)).setText(getCardName((map
										.get(mKeys[j]) + "").trim()));
							} else if (mKeys[j].equals("teminalFlag")) {
								((TextView) v.getChildAt(j)).setText(getTerminal((map
										.get(mKeys[j]) + "").trim()));
							} else if (mKeys[j].equals("cardNo")) {
								((TextView) v.getChildAt(j))
										.setText(getCardNumber((map.get(mKeys[j])+"").trim()));
							} else if ("payTime".equals(mKeys[j])) {
								((TextView) v.getChildAt(j)).setText(getDate((map.get(mKeys[j])+"").trim()));
							} else if ("tranCode".equals(mKeys[j])) {
								((TextView) v.getChildAt(j)).setText(getCommonTrancode((map.get(mKeys[j])+"").trim()));
							} else if ("payMethod".equals(mKeys[j])) {
								((TextView) v.getChildAt(j)).setText(getCommonPayMethod((map.get(mKeys[j])+"").trim()));
							} else if ("tranStatus".equals(mKeys[j])) {
								((TextView) v.getChildAt(j)).setText(getStatePayForDetail((map.get(mKeys[j])+"").trim()));
							} else if ("remark".equals(mKeys[j])) {
								// Remarks longer than four characters are cut, so "abcdefg" shows
								// "abcd...". A missing remark becomes the string "null" (length
								// 4), which is then replaced by "", so the cell is empty.
								if ((map.get(mKeys[j])+"").length() > 4 ) {
									((TextView) v.getChildAt(j)).setText((map.get(mKeys[j])+"").substring(0,4)+"...");
								} else {
									((TextView) v.getChildAt(j)).setText((map.get(mKeys[j])+"").replaceAll("null",""));
								}
							} else if ("planNumber".equals(mKeys[j])) {//一次性全额支付
																	   //分期付款	
								((TextView) v.getChildAt(j)).setText(getRealVaule(mKeys[j], (map.get(mKeys[j])+"").replaceAll("null", "一次性全额支付")));
							} else {
								((TextView) v.getChildAt(j)).setText(getRealVaule(mKeys[j], (map.get(mKeys[j])+"").replaceAll("null","")));
							}
						}
					}
					// 绘制分页按钮
					int records = 0;
					// recordNumber may arrive as an Integer or as a String, so the simple class
					// name decides whether to cast it or to trim and parse it.
					if ("Integer"
						.equals(((Map<String, Object>) result).get("recordNumber")
								.getClass().getSimpleName())) {
						records = ((Integer) ((Map<String, Object>) result)
								.get("recordNumber"));
					} else {
						String recordnumber = (String) ((Map<String, Object>) result)
								.get("recordNumber");
						records = Integer.parseInt(recordnumber.trim());
					}
					// Rounds up to whole pages of seven: 15 records give 15/7 = 2, and the
					// remainder 1 adds a third page.
					int number = records / 7;
					if (records % 7 > 0)
						number++;
					setPageControler(number, act);
				}
			}
		}
	}
	
	/**
	 * Formats money only for the "amount" and "orderAmount" keys; any other key returns the value
	 * as it is.
	 */
	public String getRealVaule(String key,String value) {
		if (key.equals("amount")|| key.equals("orderAmount")) {
			return getMoney(value);
		}
		return value;
	}
	
	/**
	 * Shows the message as centred red text inside a CustomDialog. Despite the name, it opens a
	 * dialog and not an Android Toast.
	 */
	public void showToast(String content,Activity act ){

		TextView v = new TextView(act);
		v.setBackgroundResource(R.drawable.dialog_search);
		v.setText(content);
		v.setTextColor(Color.RED);
		v.setGravity(Gravity.CENTER);
		CustomDialog dlg = new CustomDialog(act, true);
		dlg.setContentView(v);
		dlg.show();
	}

	public String getRealString(String str) {
		return null;
	}

	/**
	 * Quick-pay version of the fill: records come from "TransList". Missing values other than the
	 * specially mapped keys show as 无.
	 */
	@SuppressWarnings("unchecked")
	public void setTableContentDataQuickpay(Object result, Activity act) {
		rowTagCounter = 0;
		if (result instanceof Map) {
			list = (List<Object>) ((Map<String, Object>) result).get("TransList");
		}
		clearTable(act, mTableIDsForQuickPay);
		if (list == null) {
			showToast("对不起，未找到符合条件的交易记录！", act);
		} else {
			int size = list.size();
			if (size <= 0) {
				showToast("对不起，未找到符合条件的交易记录！", act);
			} else {
				int idSize = mTableIDsForQuickPay.length;
				for (int i = 0; (i < size) && (i < idSize); i++) {
					Map<String, Object> map = (Map<String, Object>) list.get(i);
					ViewGroup v = (ViewGroup) act.findViewById(mTableIDsForQuickPay[i]);
					int keysSize = mKeyForQuickPay.length;
					int childCount = v.getChildCount();
					for (int j = 0; (j < keysSize) && (j < childCount)
							&& (j < childCount); j++) {
						// As in the online table, the order-number column is the clickable one.
						// The click also passes the record's orderSeq to the observer in a String
						// map.
						if (j == 0) {
							((TextView) v.getChildAt(j)).setTag(rowTagCounter++);
							((TextView) v.getChildAt(j)).setTextColor(Color.BLUE);
							((TextView) v.getChildAt(j))
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											position = (Integer) v.getTag();
											Map<String, Object> map = (Map<String, Object>) list.get(position);
											DataCenter.getInstance().setQuick_detail_map(map);
											HashMap<String, String> tmap = new HashMap<String, String>();
											tmap.put("orderSeq",
													(String) map.get("orderSeq"));
											mOb.responseOnclick(1000, tmap);
										}
									});
						}
						if (mKeyForQuickPay[j].equals("tranStatus")) {
							((TextView) v.getChildAt(j))
									.setText(getStatePayForDetail((map
											.get(mKeyForQuickPay[j]) + "").trim()));
						} else if (mKeyForQuickPay[j].equals("terminalFlag")) {
							((TextView) v.getChildAt(j))
									.setText(getTerminal((map
											.get(mKeyForQuickPay[j]) + "").trim()));
						} else if (mKeyForQuickPay[j].equals("tranCode")) {
							((TextView) v.getChildAt(j)).setText(getCommonTrancode(map.get(mKeyForQuickPay[j])+""));
						} else if (mKeyForQuickPay[j].equals("orderTime")) {
							((TextView) v.getChildAt(j))
									.setText(getDate((map.get(mKeyForQuickPay[j]) + "")
											.trim()));
						} else if (mKeyForQuickPay[j].equals("payTime")) {
							((TextView) v.getChildAt(j))
									.setText(getDate((map.get(mKeyForQuickPay[j]) + "")
											.trim()));
						} else if (mKeyForQuickPay[j].equals("orderAmount")) {
							// The quick-pay record carries its currency in "curCode" rather than
							// "currencyCode". "001" gets the 人民币…元 form.
							if ("001".equals(((Map<String, Object>) map).get("curCode")
									.toString())) {
								String cache = "人民币"
										+ getMoney(((Map<String, Object>) map)
												.get(mKeys[j]).toString()) + "元";
								((TextView) v.getChildAt(j))
										.setText(formatCurCodeAndMoney(cache));
							} else {
								String cache = getMoney(((Map<String, Object>) map)
										.get(mKeys[j]).toString())
										+ getCurCode(map.get("curCode") + "");
								((TextView) v.getChildAt(j))
										.setText(formatCurCodeAndMoney(cache));
							}
						} else {
							((TextView) v.getChildAt(j)).setText(getRealVaule(mKeyForQuickPay[j], (map.get(mKeyForQuickPay[j])+"").replaceAll("null", "无")));
						}
					}
				}

				// 获取当前页
				String recordnumber;
				// A String recordNumber is used as it is; anything else is turned into text by
				// concatenation before the trim-and-parse below.
				if (((Map<String, Object>) result).get("recordNumber") instanceof String) {
					recordnumber = (String) ((Map<String, Object>) result)
							.get("recordNumber");
				} else {
					recordnumber = ((Map<String, Object>) result)
							.get("recordNumber") + "";
				}
				// Same rounding-up to pages of seven as the online table, e.g. 14 records give
				// exactly 2 pages.
				int number = Integer.parseInt(recordnumber.trim()) / 7;
				if (Integer.parseInt(recordnumber.trim()) % 7 > 0)
					number++;
				// 绘制分页按钮
				setPageControler(number, act);
			}
		}
	}

	/**
	 * Protocol-payment version of the fill. The clickable column is the second one (index 1,
	 * orderNo), because payTime comes first in the protocol key order.
	 */
	@SuppressWarnings("unchecked")
	public void setTableContentDataProtocal(Object result, Activity act, int type) {
		rowTagCounter = 0;
		String[] protocolD = mKeysForProtocol;
		// Type 451 selects mKeysForProtocolUserName. Both arrays hold the same seven keys in the
		// same order, so the columns come out the same.
		if (type == 451) {
			protocolD = mKeysForProtocolUserName;
		}
		if (result instanceof Map) {
			list = (List<Object>) ((Map<String, Object>) result).get("List");
		}
		clearTable(act, mTableIDsForProtocol);
		if (list == null) {
			showToast("对不起，未找到符合条件的交易记录！", act);
		} else {
			int size = list.size();
			if (size <= 0) {
				showToast("对不起，未找到符合条件的交易记录！", act);
			} else {
				int idSize = mTableIDsForProtocol.length;
				for (int i = 0; (i < size) && (i < idSize); i++) {
					Map<String, Object> map = (Map<String, Object>) list.get(i);
					LogGloble.d(TAG, "map="+map);
					ViewGroup v = (ViewGroup) act.findViewById(mTableIDsForProtocol[i]);
					int keysSize = protocolD.length;
					int childCount = v.getChildCount();
					for (int j = 0; (j < keysSize) && (j < childCount); j++) {
						if (j == 1) {
							((TextView) v.getChildAt(j)).setTag(rowTagCounter++);
							((TextView) v.getChildAt(j)).setTextColor(Color.BLUE);
							((TextView) v.getChildAt(j))
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											position = (Integer) v.getTag();
											Map<String, Object> map = (Map<String, Object>) list.get(position);
											DataCenter.getInstance().setQuick_detail_map(map);
											HashMap<String, String> tmap = new HashMap<String, String>();
											// orderSeq is concatenated with "" rather than cast,
											// so a non-String or missing value still goes in as
											// text ("null" when absent).
											tmap.put("orderSeq", map.get("orderSeq") + "");
											mOb.responseOnclick(1000, tmap);
										}
									});
						}
						if (j >= childCount) {
							break;
						}
						// Protocol status goes through getPayState and the amount cell is coloured
						// with R.color.money, unlike the other two tables.
						if (protocolD[j].equals("orderStatus")) {
							((TextView) v.getChildAt(j)).setText(getPayState((map
									.get(protocolD[j]) + "").trim()));
						} else if (protocolD[j].equals("channelType")) {
							((TextView) v.getChildAt(j))
									.setText(getPayChannel((map.get(protocolD[j])
											+ "").trim()));
						} else if (protocolD[j].equals("curCode")) {
							((TextView) v.getChildAt(j)).setText(getCurCode((map
									.get(protocolD[j]) + "").trim()));
						} else if (protocolD[j].equals("cardType")) {
							((TextView) v.getChildAt(j)).setText(getCardName((map
									.get(protocolD[j]) + "").trim()));
						} else if (protocolD[j].equals("channl")) {
							((TextView) v.getChildAt(j)).setText(getChannel((map
									.get(protocolD[j]) + "").trim()));
						} else if (protocolD[j].equals("status")) {
							((TextView) v.getChildAt(j)).setText(getOnlinePayState((map
									.get(protocolD[j]) + "").trim()));
						} else if (protocolD[j].equals("planNumber")) {
							((TextView) v.getChildAt(j)).setText(getPlanNumber((map
									.get(protocolD[j]) + "").trim()));
						} else if (protocolD[j].equals("payTime")) {
							((TextView) v.getChildAt(j))
									.setText(getDate((map.get(protocolD[j]) + "")
											.trim()));
						} else if (protocolD[j].equals("orderAmount")) {
							((TextView) v.getChildAt(j)).setTextColor(act.getResources().getColor(R.color.money));
							((TextView) v.getChildAt(j)).setText(getRealVaule(protocolD[j],(map.get(protocolD[j])+"").replaceAll("null","无")));
						} else {
							((TextView) v.getChildAt(j)).setText(getRealVaule(protocolD[j],(map.get(protocolD[j])+"").replaceAll("null","无")));
						}
					}
				}

				// 获取当前页
				String recordnumber = ((Map<String, Object>) result).get("recordNumber") + "";
				// recordNumber is turned into text by concatenation, so Integer and String counts
				// both parse here.
				int number = Integer.parseInt(recordnumber.trim()) / 7;
				if (Integer.parseInt(recordnumber.trim()) % 7 > 0)
					number++;
				// 绘制分页按钮
				setPageControler(number, act);
			}
		}
	}
	
	//popupwindow消失
	public static void disMissPW(){
		// Closes the shared popup only if it exists and is on screen, so repeated calls are
		// harmless.
		if(pw !=null && pw.isShowing()){
			pw.dismiss();
		}
	}
	
	/**
	 * Shows the panel for flag: 450, 451/452 or 453 pick a search table, clear all three tables
	 * and pop up a hint over the first row, ONLINE_RECODE shows the bare search panel, and
	 * ONLINE_FIRST_LOGIN shows the login layout. type1 becomes mTabLogin. Unknown flags change
	 * only the stored fields.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	public void creatView(Activity act, int flag, int type1) {
		mAct = act;
		// The root layout is looked up once and kept, so later calls reuse it even if a different
		// act is passed.
		if (m_View == null) {
			m_View = (View) act.findViewById(R.id.rl);
		}
		// Inflates the search layout only the first time and adds it hidden; later calls find it
		// by id and toggle its visibility.
		if (act.findViewById(R.id.trac_search) == null) {
			View contView = (View) getViewFormXML(act, R.layout.trac_search);
			contView.setVisibility(View.GONE);
			((ViewGroup) m_View).addView(contView);
		}
		// Any earlier hint popup is closed before a new one is built below, so only one stays on
		// screen.
		disMissPW();
		mTabLogin = type1;
		mType = flag;
		// The hint TextView is created only while no popup exists and is then reused with new text
		// on later calls.
		if (pw==null) {
			tv = new TextView(act);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
		}
		View contentView ;
		switch (flag) {
		case 450:// 网银支付
			m_View.findViewById(R.id.search_table_2).setVisibility(View.GONE);
			m_View.findViewById(R.id.search_table_1).setVisibility(View.VISIBLE);
			m_View.findViewById(R.id.search_table_3).setVisibility(View.GONE);
			m_View.findViewById(R.id.rll).setVisibility(View.GONE);// 登陆界面
			contentView = (View) m_View.findViewById(R.id.trac_search);
			contentView.setVisibility(View.VISIBLE);

			// Only the online-banking panel shows the pay-type radio group and account chooser,
			// and it resets the choice to the first radio button. viewOnlickListener reads pay
			// types only while this group is visible.
			m_View.findViewById(R.id.radio_group_pay_type).setVisibility(
					View.VISIBLE);
			((TextView)m_View.findViewById(R.id.textView8)).setText("支付方式：");
			((TextView)m_View.findViewById(R.id.textView8)).setVisibility(View.GONE);
			RadioGroup group = (RadioGroup) m_View
					.findViewById(R.id.radio_group_pay_type);
			((RadioButton) group.getChildAt(0)).setChecked(true);
			((LinearLayout) m_View.findViewById(R.id.ll_account_choose))
					.setVisibility(View.VISIBLE);
			queryAccountspinner = (Spinner) m_View
					.findViewById(R.id.spinner_accountIds);
			init(contentView);
			setOnclikForMainView(contentView,1);
			clearTable(act, mTableIDsForQuickPay);
			clearTable(act, mTableIDsForProtocol);
			clearTable(act, mTableIDs);
			tv.setText("您可在此查询一年内的网银支付交易记录");
			pw = new PopupWindow(tv, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The hint is centred over the first result row of the panel being shown.
			View v = m_View.findViewById(mTableIDs[0]);
			pw.showAtLocation(v, Gravity.CENTER, 0, 0);
			pw.setFocusable(false);
			pw.setTouchable(false);
			break;
		case 452:// 协议支付
		// Cases 452 and 451 share this branch. v is declared in the 450 case, and switch cases
		// share one scope, so here it is only assigned.
		case 451:// 协议支付   
			m_View.findViewById(R.id.search_table_2).setVisibility(View.GONE);
			m_View.findViewById(R.id.search_table_1).setVisibility(View.GONE);
			m_View.findViewById(R.id.search_table_3).setVisibility(View.VISIBLE);
			m_View.findViewById(R.id.rll).setVisibility(View.GONE);// 登陆界面

			contentView = (View) m_View.findViewById(R.id.trac_search);
			contentView.setVisibility(View.VISIBLE);

			init(contentView);
			setOnclikForMainView(contentView,2);
			clearTable(act, mTableIDsForQuickPay);
			clearTable(act, mTableIDsForProtocol);
			clearTable(act, mTableIDs);
			tv.setText("您可在此查询一年内的协议支付交易记录");
			pw = new PopupWindow(tv, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			v = m_View.findViewById(mTableIDsForProtocol[0]);
			pw.showAtLocation(v, Gravity.CENTER, 0, 0);
			pw.setFocusable(false);
			pw.setTouchable(false);
			break;
		case 453:// 中银快付
			m_View.findViewById(R.id.search_table_2).setVisibility(View.VISIBLE);
			m_View.findViewById(R.id.search_table_1).setVisibility(View.GONE);
			m_View.findViewById(R.id.search_table_3).setVisibility(View.GONE);
			m_View.findViewById(R.id.rll).setVisibility(View.GONE);// 登陆界面

			contentView = (View) m_View.findViewById(R.id.trac_search);
			contentView.setVisibility(View.VISIBLE);

			// Quick pay hides the pay-type group and account chooser, so its queries carry only
			// the account ids and dates.
			m_View.findViewById(R.id.radio_group_pay_type).setVisibility(
					View.GONE);
			((TextView)m_View.findViewById(R.id.textView8)).setVisibility(View.GONE);
			((LinearLayout) m_View.findViewById(R.id.ll_account_choose))
					.setVisibility(View.GONE);
			init(contentView);
			setOnclikForMainView(contentView,3);
			clearTable(act, mTableIDsForQuickPay);
			clearTable(act, mTableIDsForProtocol);
			clearTable(act, mTableIDs);
			
			tv.setText("您可在此查询一年内的中银快付交易记录");
			pw = new PopupWindow(tv, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			v = m_View.findViewById(mTableIDsForQuickPay[0]);
			pw.showAtLocation(v, Gravity.CENTER, 0, 0);
			pw.setFocusable(false);
			pw.setTouchable(false);
			
			break;
		// 交易记录查询
		case ONLINE_RECODE:
			// Only hides the login layout and shows the search panel. No table is chosen or
			// cleared and no hint is shown.
			m_View.findViewById(R.id.rll).setVisibility(View.GONE);// 登陆界面
			
			//显示交易查询的view
			contentView = (View) m_View.findViewById(R.id.trac_search);
			contentView.setVisibility(View.VISIBLE);
			//加载初始界面
			init(contentView);
			// Called without a tab number, so every tab stays clickable.
			setOnclikForMainView(contentView);
			break;
		case ONLINE_FIRST_LOGIN:
			m_View.findViewById(R.id.trac_search).setVisibility(View.GONE);
			// Swaps the search panel for the login layout and wires the home tabs to the same
			// three tab listeners.
			m_View.findViewById(R.id.rll).setVisibility(View.VISIBLE);// 登陆界面
			act.findViewById(R.id.pad_home_first_tab).setOnClickListener(
					firstTabOnclick);
			act.findViewById(R.id.pad_home_second_tab).setOnClickListener(
					secondTabOnclick);
			act.findViewById(R.id.pad_home_third_tab).setOnClickListener(
					thirdTabOnclick);
			break;
		default:
			break;
		}
	}

	/**
	 * This overload and the next only log; the three-argument version with an int type1 does the
	 * work.
	 */
	@Override
	public void creatView(Activity act, int flag, String section) {
		LogGloble.i(TAG, "creatView(Activity act, int flag, String section) ");
	}

	@Override
	public void creatView(Activity act, int flag) {
		LogGloble.i(TAG, "creatView(Activity act, int flag)");
	}

	/**
	 * Binds the date, query and quick-range controls from contentView, turns the range labels blue
	 * and attaches the shared click listener. It must run before setServiceTime, which writes to
	 * the date buttons.
	 */
	private void init(View contentView) {
		mbtnStartDate = (Button) contentView.findViewById(R.id.btn_startdate);
		mbtnEndDate = (Button) contentView.findViewById(R.id.btn_enddate);
		mbtnQuery = (Button) contentView.findViewById(R.id.btn_query);
		mtvLastWeek = (TextView) contentView.findViewById(R.id.tv_lastweek);
		mtvLastMonth = (TextView) contentView.findViewById(R.id.tv_lastmonth);
		mtvLastThreeMonth = (TextView) contentView
				.findViewById(R.id.tv_lastthreemonth);
		mtvLastWeek.setTextColor(Color.BLUE);
		mtvLastMonth.setTextColor(Color.BLUE);
		mtvLastThreeMonth.setTextColor(Color.BLUE);
		addListeners();
	}

	/**
	 * Parses the server time string, then formats and re-parses it as a date alone so the time of
	 * day is dropped and later comparisons are between whole days.
	 */
	public void setServiceTime(String time) {
		serverTime = new DateTime(time, "YYYY/MM/DD hh:mm:ss");
		serverTime = new DateTime(serverTime.format("YYYY/MM/DD"),
				"YYYY/MM/DD");
		mbtnEndDate.setText(serverTime.format("YYYY/MM/DD"));
		// Defaults the range to the three days before the server date, ending on the server date.
		String startDate = serverTime.minusDays(3).format("YYYY/MM/DD");
		mbtnStartDate.setText(startDate);
	}

	/**
	 * Hides all three login buttons and shows the one for loginType. That button sends the
	 * matching first-login tab code. 0 and 451 show none and reset mTabLogin to 0.
	 */
	public void setLoginReadyState(boolean flag, int loginType) {
		mTabLogin = loginType;
		int typeForLogin = 0;
		View button = null;
		m_View.findViewById(R.id.buttonLogin21).setVisibility(View.GONE);
		m_View.findViewById(R.id.buttonLogin22).setVisibility(View.GONE);
		m_View.findViewById(R.id.buttonLogin23).setVisibility(View.GONE);
		if (loginType == 0 || loginType == 451) {
			mTabLogin = 0;
			return;
		} else if (loginType == 450) {
			button = m_View.findViewById(R.id.buttonLogin21);
			typeForLogin = ONLINE_FIRST_FIRST_TAB;
		} 
		else if (loginType == 452) {
			button = m_View.findViewById(R.id.buttonLogin22);
			typeForLogin = ONLINE_FIRST_SECOND_TAB;
		} else if (loginType == 453) {
			button = m_View.findViewById(R.id.buttonLogin23);
			typeForLogin = ONLINE_FIRST_THIRD_TAB;
		}
		button.setVisibility(View.VISIBLE);
		// Copied into a final local so the anonymous listener can capture the code chosen above.
		final int login = typeForLogin;
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mOb.responseOnclick(login, null);
			}
		});
	}

	/**
	 * All six controls share one listener, which tells them apart by view id.
	 */
	private void addListeners() {
		mbtnStartDate.setOnClickListener(viewOnlickListener);
		mbtnEndDate.setOnClickListener(viewOnlickListener);
		mbtnQuery.setOnClickListener(viewOnlickListener);
		mtvLastWeek.setOnClickListener(viewOnlickListener);
		mtvLastMonth.setOnClickListener(viewOnlickListener);
		mtvLastThreeMonth.setOnClickListener(viewOnlickListener);
	}

	/**
	 * Request parameters shared by the search listener, the page arrows and the page links. The
	 * page listeners change only "currentIndex" and resend the rest as they are.
	 */
	HashMap<String, Object> requestMap = new HashMap<String, Object>();

	private View.OnClickListener viewOnlickListener = new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		public void onClick(View v) {
			// 点击其他控件，popu消失
			if(pw != null && pw.isShowing()){
				pw.dismiss();
			}
			// The date buttons only open a picker and leave requestMap as it is for the paging
			// listeners.
			if (v.getId() == R.id.btn_startdate || v.getId() == R.id.btn_enddate) {
				createDateDialog((Button) v);
				return;
			}
			// requestMap is shared with the paging listeners, so it is rebuilt on every other
			// click and currentIndex goes back to the first page.
			requestMap.clear();
			ArrayList<String> accountIds_array = new ArrayList<String>();
			accountIds_array.add(accountIds);
			// "all" sends every account id from mAllCards, skipping index 0, which is the
			// synthetic "all" entry that setAllAccount puts first. If mAllCards is null, no
			// accountIds key is sent.
			if ("all".equals(accountIds)) {
				if (mAllCards != null) {
					ArrayList<String> strs2 = new ArrayList<String>();
					int count = mAllCards.size();
					for (int i = 1; i < count; i++) {
						strs2.add(mAllCards.get(i).getmAccountId());
					}
					requestMap.put("accountIds", strs2);
				}
			} else {
				requestMap.put("accountIds", accountIds_array);
			}

			// Pay-type codes are sent only while the radio group is visible (online-banking
			// panel): online 1, quick 2, protocol 4, or all three for the all button.
			if (m_View.findViewById(R.id.radio_group_pay_type).getVisibility() == View.VISIBLE) {
				int id = ((RadioGroup) m_View
						.findViewById(R.id.radio_group_pay_type))
						.getCheckedRadioButtonId();
				ArrayList<String> payMethods = new ArrayList<String>();
				if (id == R.id.rb_online_pay) {// 网银支付
					payMethods.add("1");
					requestMap.put("payMethods", payMethods);
				} else if (id == R.id.rb_quick_pay) {// 快捷支付
					payMethods.add("2");
					requestMap.put("payMethods", payMethods);
				} else if (id == R.id.rb_pro_pay) {// 协议支付
					payMethods.add("4");
					requestMap.put("payMethods", payMethods);
				} else if (id == R.id.rb_all_pay) {// 全部
					ArrayList<String> strs = new ArrayList<String>();
					strs.add("1");
					strs.add("2");
					strs.add("4");
					requestMap.put("payMethods", strs);
				}
			} else {
				LogGloble.i(TAG, "pro searching");
			}
			requestMap.put("currentIndex", "0");
			switch (v.getId()) {
			// 查询按钮
			case R.id.btn_query:
				mtvLastWeek.setTextColor(Color.BLUE);
				mtvLastMonth.setTextColor(Color.BLUE);
				mtvLastThreeMonth.setTextColor(Color.BLUE);
				requestMap.put("startDate", mbtnStartDate.getText().toString());
				requestMap.put("endDate", mbtnEndDate.getText().toString());
				
				String startTime = mbtnStartDate.getText().toString();
				String endTime = mbtnEndDate.getText().toString();
				
				DateTime startDate = new DateTime(startTime, "YYYY/MM/DD");
				DateTime endDate = new DateTime(endTime, "YYYY/MM/DD");
				
				// Checks in order: start not before one year before the server date, end not after
				// the server date, range at most three months, and end not before start. The first
				// failure shows a dialog and stops the request.
				if(!serverTime.minusYears(1).lteq(startDate)){
					showDialog("查询起始日期不能早于当前日期的一年前",mAct);
					return;
				}
				LogGloble.i(TAG, "quick query startTime is validate");
				if(serverTime.lt(endDate)){
					showDialog("查询截止日期不能晚于当前日期",mAct);
					return;
				}
				LogGloble.i(TAG, "quick query endTime is validate");
				// Example: with end at the server date and start four months earlier, end minus
				// three months is later than start, so this message is shown.
				if(!endDate.minusMonths(3).lteq(startDate)){
					showDialog("查询的日期范围最长为3个月，请修改",mAct);
					return;
				}
				if(endDate.lt(startDate)){
					showDialog("起始日期不能晚于结束日期",mAct);
					return;
				}
				
				// The query button sends QUICK_PAY_SMS, while the quick-range labels send
				// ONLINE_RECODE_SEARCH; both carry the same requestMap.
				mOb.responseOnclick(QUICK_PAY_SMS, requestMap);
				break;
			case R.id.tv_lastweek:
				mtvLastWeek.setTextColor(Color.RED);
				mtvLastMonth.setTextColor(Color.BLUE);
				mtvLastThreeMonth.setTextColor(Color.BLUE);				// 设置查询日期范围
				String endData = serverTime.format("YYYY/MM/DD");
				// The last-week range is the seven days before the server date up to the server
				// date. It is written back to the date buttons so a later Query click uses the
				// same range.
				String startData = serverTime.minusDays(7)
						.format("YYYY/MM/DD");
				requestMap.put("startDate", startData);
				requestMap.put("endDate", endData);
				mbtnEndDate.setText(endData);
				mbtnStartDate.setText(startData);
				
				mOb.responseOnclick(ONLINE_RECODE_SEARCH, requestMap);
				break;
			// 上一月
			case R.id.tv_lastmonth:
				mtvLastWeek.setTextColor(Color.BLUE);
				mtvLastMonth.setTextColor(Color.RED);
				mtvLastThreeMonth.setTextColor(Color.BLUE);
				// 设置查询日期范围
				endData = serverTime.format("YYYY/MM/DD");
				startData = serverTime.minusMonths(1).format("YYYY/MM/DD");

				requestMap.put("startDate", startData);
				requestMap.put("endDate", endData);

				mbtnEndDate.setText(endData);
				mbtnStartDate.setText(startData);

				mOb.responseOnclick(ONLINE_RECODE_SEARCH, requestMap);
				break;
			// 最近3个月
			case R.id.tv_lastthreemonth:
				mtvLastWeek.setTextColor(Color.BLUE);
				mtvLastMonth.setTextColor(Color.BLUE);
				mtvLastThreeMonth.setTextColor(Color.RED);
				// 设置查询日期范围
				endData = serverTime.format("YYYY/MM/DD");
				startData = serverTime.minusMonths(3).format("YYYY/MM/DD");

				requestMap.put("startDate", startData);
				requestMap.put("endDate", endData);

				mbtnEndDate.setText(endData);
				mbtnStartDate.setText(startData);

				mOb.responseOnclick(ONLINE_RECODE_SEARCH, requestMap);
				break;
			}
		}
	};

	/**
	 * Date held by the picker while the dialog is open, with the month 0-based as DatePicker
	 * reports it.
	 */
	private int mYearForChange = 0, mMonthForChange = 0, mDataForChange = 0;

	/**
	 * Opens a date-picker dialog preset to the button's "YYYY/MM/DD" text and writes the confirmed
	 * date back to the button. Nothing opens if the text has no "/".
	 */
	private void createDateDialog(final Button button) {
		Context context = MainActivity.getInastance();
		String[] times = timeFormat(button.getText().toString());
		if (times != null) {
			mYearForChange = Integer.parseInt(times[0]);
			// The button text holds months 1-12 and DatePicker takes 0-11, so "03" becomes 2.
			mMonthForChange = Integer.parseInt(times[1]) - 1;
			mDataForChange = Integer.parseInt(times[2]);
			datePicker = new DatePicker(context);
			datePicker.init(mYearForChange, mMonthForChange,
					mDataForChange,
					new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view,
								int year, int monthOfYear, int dayOfMonth) {
							mYearForChange = year;
							mMonthForChange = monthOfYear;
							mDataForChange = dayOfMonth;
						}
					});
			final CustomDialog dlg = new CustomDialog(context);
			View ll = dlg.initDateDialog(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog's confirm and cancel views are told apart by their tags. Confirm
					// formats the picked date and closes the dialog; cancel only closes it.
					if ("tag_diadate_confirm" == v.getTag()) {
						datePicker.clearFocus();
						String month = "";
						// The stored month is 0-based, so index 8 gives "09" and index 9 gives
						// "10"; the check against 9 pads exactly the months 1-9.
						if (mMonthForChange < 9)
							month = "0" + (mMonthForChange + 1);
						else
							month = "" + (mMonthForChange + 1);

						String day = "";
						// Days below 10 get a leading zero, so 5 becomes "05" and the text matches
						// the "YYYY/MM/DD" form parsed later.
						if (mDataForChange < 10)
							day = "0" + mDataForChange;
						else
							day = "" + mDataForChange;

						String text = mYearForChange + "/" + month + "/"
								+ day;
						button.setText(text);
						dlg.dismiss();
					} else if ("tag_diadate_cancel" == v.getTag()) {
						dlg.dismiss();
					}
				}
			});
			((ViewGroup) ll).addView(datePicker, 0);
			dlg.setContentView(ll);
			dlg.show();
		}
	}

	/**
	 * 设置分页控制器：按章（每章25页）绘制页码，并设置左右翻页的监听
	 */
	public void setPageControler(int page, Activity act) {
		int index = 0;
		// requestMap always exists, so this reads "currentIndex", which must already hold a String
		// offset put by a query click. Dividing by seven gives the 0-based page, e.g. "21" gives
		// page 3.
		if (requestMap != null) {
			int number = Integer.parseInt(((String) requestMap
					.get("currentIndex")).trim());
			index = number / 7;
		}
		// CURRENT_CHAPTER is static and moves by one only at a boundary: reaching page 25 enters
		// chapter 2, and going below page 25 from chapter 2 steps back to chapter 1. Any page in
		// the first chapter, including page 0, sets chapter 1.
		if (index < PAGE_CHAPTER) {
			CURRENT_CHAPTER = 1;
		}
		// Example: offset "175" gives index 25; the first check leaves the chapter alone, and 25
		// equals 1*25, so chapter 2 begins.
		if (index != 0 && index == CURRENT_CHAPTER * PAGE_CHAPTER) {
			CURRENT_CHAPTER++;
		}
		if (index != 0 && index < (CURRENT_CHAPTER - 1) * PAGE_CHAPTER) {
			CURRENT_CHAPTER--;
		}
		ViewGroup content = (ViewGroup) m_View
				.findViewById(R.id.ll_page_content);
		content.removeAllViews();
		// 分页
		for (int i = (CURRENT_CHAPTER - 1) * PAGE_CHAPTER; i < (page > CURRENT_CHAPTER
				* PAGE_CHAPTER ? CURRENT_CHAPTER * PAGE_CHAPTER : page); i++) {
			// Draws links for page indexes from (chapter-1)*25 up to the smaller of page and
			// chapter*25. With 30 pages in chapter 2, links 26-30 appear; each tag holds its page
			// index.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(25, 25);
			TextView text = new TextView(act);
			text.setTextColor(Color.WHITE);
			text.setGravity(Gravity.CENTER);
			text.setLayoutParams(lp);
			text.setText("" + (i + 1));
			text.setTextSize(14);
			text.setTag(i);
			content.addView(text);
			// Only the link for the current page gets the selected background.
			if (i == index) {
				text.setBackgroundResource(R.drawable.page_control_select);
			}
			text.setOnClickListener(textClick);
		}
		// Copied into a final local so the right-arrow listener can stop at the last page.
		final int pageCount = page;
		m_View.findViewById(R.id.button_page_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int number = Integer.parseInt(((String) requestMap
								.get("currentIndex")).trim());
						ViewGroup content = (ViewGroup) m_View
								.findViewById(R.id.ll_page_content);
						LogGloble.d(TAG, "currentIndex=" + number
								+ "  + content.getChildCount()="
								+ content.getChildCount());
						// Moves forward one page of seven records while the current page is within
						// the current chapter and is not the last page.
						if (number / 7 < CURRENT_CHAPTER * PAGE_CHAPTER
								&& number / 7 + 1 < pageCount) {
							// Example: with pageCount 3 and offset "7" (page 1), 1+1 < 3 holds, so
							// the offset becomes "14". At "14", 2+1 is not below 3, so nothing is
							// sent.
							requestMap.put("currentIndex", "" + (number + 7));
							mOb.responseOnclick(ONLINE_RECODE_SEARCH, requestMap);
						}
					}
				});
		m_View.findViewById(R.id.button_page_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int number = Integer.parseInt(((String) requestMap
								.get("currentIndex")).trim());
						// Moves back seven records only when not already on the first page, so the
						// offset never goes below 0.
						if (number >= 7) {
							requestMap.put("currentIndex", "" + (number - 7));
							mOb.responseOnclick(ONLINE_RECODE_SEARCH, requestMap);
						}
					}
				});
	}

	/**
	 * 改变分页控制的时候调用的点击事件
	 */
	public View.OnClickListener textClick = new View.OnClickListener() {
		// Tag 2 (the third link) sets the offset to "14" and re-sends the search. The highlight is
		// moved first by resetPageCount.
		@Override
		public void onClick(View arg0) {
			resetPageCount((Integer) arg0.getTag());
			requestMap.put("currentIndex", "" + ((Integer) arg0.getTag()) * 7);
			mOb.responseOnclick(ONLINE_RECODE_SEARCH, requestMap);
		}
	};

	/**
	 * 重置包括滑动等操作时候的背景
	 */
	public void resetPageCount(int current) {
		// Highlights the child at position current in the page bar and clears the background of
		// every other child.
		ViewGroup content = (ViewGroup) m_View
				.findViewById(R.id.ll_page_content);
		int page = content.getChildCount();
		for (int i = 0; i < page; i++) {
			if (current != i)
				content.getChildAt(i).setBackgroundResource(0);
			else
				content.getChildAt(i).setBackgroundResource(
						R.drawable.page_control_select);
		}
	}

	/**
	 * 第一次登录后的第一个TAB
	 */
	private OnClickListener firstTabOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// A tab whose type matches mTabLogin sends LOGIN_ALREADY; any other value sends the
			// first-login code for that tab.
			if (mTabLogin == 450) {
				mOb.responseOnclick(LOGIN_ALREADY, null);
			} else {
				mOb.responseOnclick(ONLINE_FIRST_FIRST_TAB, null);
			}
		}
	};

	/**
	 * 第一次登录后的第二个TAB
	 */
	private OnClickListener secondTabOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The second tab treats both protocol types, 451 and 452, as already logged in.
			if (mTabLogin == 451 || mTabLogin == 452) {
				mOb.responseOnclick(LOGIN_ALREADY, null);
			} else {
				mOb.responseOnclick(ONLINE_FIRST_SECOND_TAB, null);
			}
		}
	};

	/**
	 * 第一次登录后的第三个TAB
	 */
	private OnClickListener thirdTabOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			LogGloble.d(TAG, "中银快付按钮点击事件触发");
			if (mTabLogin == 453) {
				LogGloble.d(TAG, "已登录");
				mOb.responseOnclick(LOGIN_ALREADY, null);
			} else {
				LogGloble.d(TAG, "第一次登录");
				mOb.responseOnclick(ONLINE_FIRST_THIRD_TAB, null);
			}
		}
	};

	/**
	 * Spinner items. Index 0 is the synthetic "all" entry whenever the account list is non-empty.
	 */
	private List<CardBiz> mAllCards;
	private Spinner queryAccountspinner;
	private ArrAdapter spinnerAdapter;

	/**
	 * Turns the raw account maps into CardBiz items, with "all" first, and attaches them to the
	 * account spinner. It needs mAct and m_View from an earlier creatView. A null argument only
	 * logs.
	 */
	@SuppressWarnings("unchecked")
	public void setAllAccount(Object allCards) {
		if (allCards != null) {
			List<Map<String, Object>> allcards = (List<Map<String, Object>>) allCards;
			mAllCards = new ArrayList<CardBiz>();
			// The "all" entry is added only when there is at least one account, so an empty list
			// gives an empty spinner.
			if (allcards.size() > 0) {
				CardBiz biz = new CardBiz();
				biz.setmCardAccountTypeName("all");
				biz.setmCardNumber("all");
				biz.setmAccountId("all");
				mAllCards.add(biz);
			}
			for (int i = 0; i < allcards.size(); i++) {
				CardBiz biz = new CardBiz();
				Map<String, Object> mymap = allcards.get(i);
				// accountId is concatenated with "" so numeric ids work; a missing id becomes the
				// text "null". The other fields are cast to String.
				biz.setmAccountId(mymap.get("accountId") + "");
				biz.setmAccountIbkNum((String) mymap.get("accountIbkNum"));
				biz.setmCardNumber((String) mymap.get("accountNumber"));
				biz.setmAaccountType((String) mymap.get("accountType"));
				biz.setmNickName((String) mymap.get("nickName"));
				mAllCards.add(biz);
			}
			spinnerAdapter = new ArrAdapter(mAct, R.layout.cardnumber_item,
					mAllCards);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			queryAccountspinner = (Spinner) m_View
					.findViewById(R.id.spinner_accountIds);
			queryAccountspinner.setAdapter(spinnerAdapter);
			queryAccountspinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// The selected item's account id becomes accountIds, which is "all"
							// for the first entry and is read at the next search click.
							accountIds = (((CardBiz) mAllCards.get(position))
									.getmAccountId());
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
		} else {
			LogGloble.e(TAG, "");
		}
	}

	/**
	 * Spinner adapter that shows each CardBiz as text. The list it is given must be an ArrayList,
	 * as setAllAccount passes.
	 */
	class ArrAdapter extends ArrayAdapter {
		@SuppressWarnings("unchecked")
		ArrayList<CardBiz> map;

		@SuppressWarnings("unchecked")
		public ArrAdapter(Context context, int textViewResourceId,
				List<CardBiz> objects) {
			super(context, textViewResourceId, objects);
			map = (ArrayList<CardBiz>) objects;
		}

		@Override
		public Object getItem(int position) {
			// The synthetic entry shows as 全部; any other card shows its card-type name, a tab and
			// the formatted card number.
			return "all".equals(map.get(position).getmCardAccountTypeName()) ? "全部"
					: getCardName(map.get(position).getmAaccountType()) + "\t"
							+ getCardNumber(map.get(position).getmCardNumber());
		}
	}

	/**
	 * 本方法用于拆分yyyy/MM/dd格式的string
	 */
	private String[] timeFormat(String timeText) {
		// Splits "YYYY/MM/DD" into its three parts; text without "/" gives null, and
		// createDateDialog then opens nothing.
		if (!timeText.contains("/"))
			return null;
		else
			return timeText.split("/");
	}
}
