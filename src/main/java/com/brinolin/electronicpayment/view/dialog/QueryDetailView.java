/*
 * Builds the transaction detail dialog for four kinds of queries, picking the layout and the rows
 * by the flag passed to creatView. Each branch reads maps from the DataCenter singleton and turns
 * every field key into a label/value row through getRealValue and the formatting helpers inherited
 * from ShowView. The rows feed DetailAdapter lists. Label and key arrays are parallel: index i of
 * a label array names the field at index i of its key array. After the lists are filled, the close
 * listeners are attached and the view goes to the observer through responseUIChange; clicks on
 * either close button return to it as responseOnclick(403, null).
 */
package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpayment.view.dialog.adapter.DetailAdapter;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryDetailView extends ShowView {

	private static final String TAG = QueryDetailView.class.getSimpleName();
	/**
	 * 快捷支付明细
	 */
	public static final int QD_QUICK_DETAIL = 110;

	/**
	 * Flag values 110 to 113 select the branch of creatView; any other value matches no case.
	 */
	public static final int QD_INTER_DETAIL = 111;

	public static final int QD_PRO_RIGHT_DETAIL = 112;

	public static final int QD_PRO_LEFT_DETAIL = 113;

	/**
	 * In the quick-pay layout, merchList shows the field rows, orderList the payment records and
	 * backList the return records; all three are looked up again on every creatView call.
	 */
	private ListView merchList;
	private ListView orderList;
	private ListView backList;
	/**
	 * List of the other layout, used only by the QD_INTER_DETAIL branch.
	 */
	private ListView interList;
	/**
	 * Holds the empty-state label of the return section once a branch shows it.
	 */
	private TextView footer;

	/** 快捷支付明细 */
	private String[] textForQuickPayDetail = new String[] { "订单号", "支付卡号",
			"支付卡类型", "支付卡别名", "交易日期", "订单金额", "支付方式", "交易状态", "交易类型", "交易渠道",
			"交易终端", "交易流水号", "商户名称", "分期期数", "首付金额", "分期金额", "分期支付手续费", "备忘信息" };

	/**
	 * Parallel to textForQuickPayDetail, with 18 entries each. planNumber (index 13) must stay
	 * directly before the three plan amount keys, because a single full payment skips exactly the
	 * next three indices.
	 */
	private String[] keysForQuickPayDetail = new String[] { "orderNo",
			"cardNo", "cardType", "cardNickname",
			"payTime", "orderAmount", "payType",
			"tranStatus", "tranCode",
			"channelType", "terminalFlag",
			"transactionId", "merchantName",
			"planNumber", "planFirstAmount",
			"planPerAmount", "planFee",
			"remark"

	};

	/** 退货信息或者支付信息 */
	private String[] keysForQuickPayReutnOrPay = new String[] {
			"tranSeq", "returnTime",
			"tranAmount", "curCode",
			"tranStatus", };

	/** 协议用户名信息支付信息 */
	private String[] textForProtocolUserNamePay = new String[] { "交易流水号",
			"支付时间", "支付金额", "支付币种", "支付状态" };

	/**
	 * Read by QD_PRO_LEFT_DETAIL for both payment and return records; its five keys line up with
	 * both the payment labels and the return labels, while the other branches use
	 * keysForQuickPayReutnOrPay instead.
	 */
	private String[] keysForProtocolUserNamePay = new String[] {
			"transactionId", "returnTime",
			"tranAmount", "currency",
			"tranStatus" };

	/** 协议用户名信息退货信息 */
	private String[] textForProtocolUserNameRetunPay = new String[] { "交易流水号",
			"退货时间", "退货金额", "退货币种", "退货状态" };

	/**
	 * Parallel to keysForNetPay, with 16 entries each; indices 12 to 14 hold the plan amounts that
	 * are dropped after a single full payment.
	 */
	private String[] textForNetPay = new String[] { "订单号", "支付卡号", "支付卡类型",
			"支付时间", "订单金额", "支付方式", "交易状态", "交易类型", "交易终端", "交易流水号", "商户名称",
			"分期期数", "分期金额", "首付金额", "分期支付手续费", "备忘信息" };
	private String[] keysForNetPay = new String[] { "orderNo",
			"cardNo", "cardType", "payTime",
			"orderAmount", "payMethod", "tranStatus",
			"tranCode", "teminalFlag",
			"transactionId", "merchantName",
			"planNumber", "planEachAmount",
			"planFirstAmount", "planFee",
			"remark" };
	/** 协议用户名信息展示 */
	private String[] textForProtocolUserName = new String[] { "订单号", "订单时间",
			"订单总额", "交易货币", "订单状态", "订单说明", "协议号", "商户名称", "商户网站账号",
			"支付账户" };

	/**
	 * Keys for the QD_PRO_LEFT_DETAIL field rows, aligned with the ten labels of
	 * textForProtocolUserName; the last key is payCardNo.
	 */
	private String[] keysForProtocolUserName = new String[] {
			"orderNo", "orderTime",
			"orderAmount", "curCode",
			"orderStatus", "orderNote",
			"agreementSeq", "merchantName",
			"holderMerId", "payCardNo" };

	/**
	 * Same ten keys as keysForProtocolUserName except the last, cardNo; QD_PRO_RIGHT_DETAIL uses
	 * it with the same labels.
	 */
	private String[] keysForProtocolCardUser = new String[] {
			"orderNo", "orderTime",
			"orderAmount", "curCode",
			"orderStatus", "orderNote",
			"agreementSeq", "merchantName",
			"holderMerId", "cardNo" };

	/**
	 * mOb receives the built view and the close clicks, so it has to be set here before creatView
	 * runs.
	 */
	public QueryDetailView(ControlerObserver ob) {
		super();
		mOb = ob;
	}

	/**
	 * 在页面上层创建视图
	 * 
	 * @param act
	 * @param flag
	 */
	@Override
	public void creatView(Activity act, int flag) {
		// A view left from an earlier call is handed to manageViews with 700 before a case
		// replaces m_View.
		if (m_View != null) {
			manageViews(m_View, 700);
		}

		// Each case loads a layout into m_View and fills its lists. A flag outside 110 to 113 runs
		// no case, so m_View keeps its earlier value, and that view gets the listeners and is sent
		// to the observer again.
		switch (flag) {
		case QD_QUICK_DETAIL:
			// 加载布局文件
			m_View = getViewFormXML(act, R.layout.dia_quick_pay_detail);

			merchList = (ListView) m_View.findViewById(R.id.merchdetail);
			orderList = (ListView) m_View.findViewById(R.id.orderdetail);
			backList = (ListView) m_View.findViewById(R.id.backdetail);

			// map is the query submit result, which holds the plan fields and the listPay and
			// listBack arrays; detailmap is the stored quick-pay detail that the field rows read.
			Map<String, Object> map = (Map<String, Object>) DataCenter.getInstance()
					.getmCPayTransQuerySubmit();
			Map<String, Object> detailmap = DataCenter.getInstance()
					.getQuick_detail_map();
			
			// The four plan values are written into the shared detail map itself, so they remain
			// there for any later reader of getQuick_detail_map.
			detailmap.put("planNumber", map.get("planNumber"));
			detailmap.put("planFirstAmount", map.get("planFirstAmount"));
			detailmap.put("planPerAmount", map.get("planPerAmount"));
			detailmap.put("planFee", map.get("planFee"));
			
			// A missing currency code becomes the string "null". That is not 001, so amounts then
			// take the getCurCode branch.
			String curCode = detailmap.get("curCode") + "";
			ArrayList<Map<String, String>> al = new ArrayList<Map<String, String>>();
			for (int i = 0; i < keysForQuickPayDetail.length; i++) {
				Map<String, String> listmap = new HashMap<String, String>();

				// Appending "" turns a missing value into the string "null", which the check below
				// blanks when getRealValue returns it unchanged.
				String resultVaule = getRealValue(keysForQuickPayDetail[i],
						detailmap.get(keysForQuickPayDetail[i]) + "");

				// 如果值为空，则什么都不显示
				if (resultVaule == null || resultVaule.equals("null")) {
					resultVaule = "";
				}
				listmap.put("text", textForQuickPayDetail[i]);

				// 判断卡号和银行账号的别名，为空不显示
				if ("cardNickname".equals(keysForQuickPayDetail[i])) {
					// The nickname comes from the quick-pay search data rather than detailmap, and
					// it replaces whatever getRealValue produced.
					resultVaule = ((Map<String, Object>) DataCenter
							.getInstance().getQuickPaySearchData())
							.get("cardNickname")
							+ "";
					if (resultVaule == null || resultVaule.equals("null")) {
						resultVaule = "";
					}
				} else if ("acctNo"
						.equals(keysForQuickPayDetail[i])
						|| "cardId"
								.equals(keysForQuickPayDetail[i])) {
					resultVaule = getRealValue("cardType", detailmap
							.get("cardType")
							+ "")
							+ " " + resultVaule;
				} else if ("planNumber".equals(keysForQuickPayDetail[i])
						&& "一次性全额支付".equals(resultVaule)) {
					// 如果分期期数是一次性支付，则直接越过后面三项
					i = i + 3;
				} else if ("订单金额".equals(textForQuickPayDetail[i])
						|| "订单总额".equals(textForQuickPayDetail[i])
						|| "支付金额".equals(textForQuickPayDetail[i])
						|| "分期支付手续费".equals(textForQuickPayDetail[i])
						|| "首付金额".equals(textForQuickPayDetail[i])
						|| "分期金额".equals(textForQuickPayDetail[i])
						|| "退货金额".equals(textForQuickPayDetail[i])) {
					// 加上金额状态 如果是人民币，则显示人民币 其他则只显币种
					if ("001".equals(curCode)) {
						// The amount branch is chosen by label, so here it covers index 5 and 14
						// to 16. With curCode 001 a formatted amount X reads 人民币X元, and an amount
						// blanked above reads 人民币元; any other code appends getCurCode's text.
						resultVaule = "人民币" + resultVaule + "元";
					} else {
						resultVaule = resultVaule + getCurCode(curCode);
					}
				}
				// The row is still added after the skip. For a single full payment, planNumber
				// (13) shows, i becomes 16, and the loop increment moves on to remark at 17, so
				// the three plan amount rows are dropped.
				listmap.put("tail", resultVaule + "");
				al.add(listmap);

			}

			// The field list is sized to show all its rows.
			DetailAdapter ad1 = new DetailAdapter(act, al);
			merchList.setAdapter(ad1);
			setListViewHeightBasedOnChildren(merchList);

			// 支付信息集合
			JSONArray japay = (JSONArray) map.get("listPay");
			List<Map<String, String>> listpay = new ArrayList<Map<String, String>>();
			// Each listPay element is cast to a string map. A payment record gives up to five
			// rows, reading keysForQuickPayReutnOrPay under the payment labels, and any field
			// whose formatted value is "null" adds no row.
			if (japay != null && japay.size() > 0) {
				for (int i = 0; i < japay.size(); i++) {
					Map<String, String> payMap = (Map<String, String>) japay
							.get(i);
					listpay.add(payMap);
				}

				if (listpay != null) {
					al = new ArrayList<Map<String, String>>();
					for (int i = 0; i < listpay.size(); i++) {
						Map<String, String> mlistMap = listpay.get(i);
						for (int j = 0; j < textForProtocolUserNamePay.length; j++) {
							Map<String, String> listmap = new HashMap<String, String>();
							String resultVaule = getRealValue(
									keysForQuickPayReutnOrPay[j], mlistMap
											.get(keysForQuickPayReutnOrPay[j])
											+ "");

							if (resultVaule == null || resultVaule.equals("null")) {

							} else {
								if (keysForQuickPayReutnOrPay[j]
										.equals("returnTime")) {
								}
								listmap.put("text", textForProtocolUserNamePay[j]);
								listmap.put("tail", resultVaule + "");
								al.add(listmap);
							}
						}
					}
				}
				DetailAdapter ad2 = new DetailAdapter(act, al);
				orderList.setAdapter(ad2);
			} else {
				// With a missing or empty listPay, the empty-state label replaces the payment
				// list.
				TextView tv = (TextView) m_View
						.findViewById(R.id.orderdetail_none);
				tv.setVisibility(View.VISIBLE);
				orderList.setVisibility(View.GONE);
			}
			// 设置订单信息的高度
			setListViewHeightBasedOnChildren(orderList);
			// An empty listBack shows the empty-state label, hides the list and breaks out of the
			// switch, which still reaches the listener setup below. A missing listBack instead
			// leaves the list visible with an empty adapter.
			JSONArray jaback = (JSONArray) map.get("listBack");
			List<Map<String, String>> backpay = new ArrayList<Map<String, String>>();
			if (jaback != null) {
				for (int i = 0; i < jaback.size(); i++) {
					Map<String, String> backMap = (Map<String, String>) jaback
							.get(i);
					backpay.add(backMap);
				}

				if (jaback.size() == 0) {
					footer = (TextView) m_View
							.findViewById(R.id.backdetail_none);
					footer.setVisibility(View.VISIBLE);
					backList.setVisibility(View.GONE);
					break;
				}
			}
			if (backpay != null) {
				al = new ArrayList<Map<String, String>>();
				for (int i = 0; i < backpay.size(); i++) {
					Map<String, String> mlistMap = backpay.get(i);
					// Return rows are built like payment rows but carry the return labels, so each
					// record's tranSeq appears as 交易流水号 and returnTime as 退货时间.
					for (int j = 0; j < textForProtocolUserNameRetunPay.length; j++) {
						Map<String, String> listmap = new HashMap<String, String>();
						String resultVaule = getRealValue(
								keysForQuickPayReutnOrPay[j], mlistMap
										.get(keysForQuickPayReutnOrPay[j])
										+ "");
						if (resultVaule == null || resultVaule.equals("null")) {

						} else {
							listmap.put("text",
									textForProtocolUserNameRetunPay[j]);
							listmap.put("tail", resultVaule + "");
							al.add(listmap);
						}
					}
				}
			}
			DetailAdapter ad3 = new DetailAdapter(act, al);
			backList.setAdapter(ad3);
			setListViewHeightBasedOnChildren(backList);
			break;
		case QD_INTER_DETAIL:
			// This branch reads only the query submit map, and its amounts use the currencyCode
			// key rather than curCode.
			m_View = getViewFormXML(act, R.layout.dia_pro_pay_detail);
			interList = (ListView) m_View.findViewById(R.id.listdetail);
			Map<String, Object> intermap = (Map<String, Object>) DataCenter.getInstance()
					.getmCPayTransQuerySubmit();
			ArrayList<Map<String, String>> all = new ArrayList<Map<String, String>>();
			for (int i = 0; i < textForNetPay.length; i++) {
				Map<String, String> listmap = new HashMap<String, String>();
				String resultVaule = getRealValue(keysForNetPay[i],
						intermap.get(keysForNetPay[i]) + "");
				if (resultVaule == null || resultVaule.equals("null")) {
					resultVaule = "";
				}

				if ("cardNumber".equals(keysForNetPay[i])) {
					String tt = getCardName(intermap.get("cardType")
							.toString());
					resultVaule = tt + resultVaule;
				}
				// 支付方式
				if ("payMethod".equals(keysForNetPay[i])) {
					// getRealValue leaves payMethod unchanged, so the raw map value is formatted
					// here; toString is called on it directly, so the key has to be present.
					resultVaule = getCommonPayMethod(intermap.get(
							"payMethod").toString());
				}
				// 交易类型
				if ("tranCode".equals(keysForNetPay[i])) {
					// getRealValue already formatted tranCode; this formats the raw map value
					// again and replaces the result, which again needs the key to be present.
					resultVaule = getCommonTrancode(intermap.get(
							"tranCode").toString());
				}

				// 加上金额状态 如果是人民币，则显示人民币 其他则只显币种
				if ("orderAmount".equals(keysForNetPay[i])) {
					// The four amount fields get the same currency wrapping: currencyCode 001
					// turns X into 人民币X元, and any other code appends getCurCode's text, including
					// for the "null" string of a missing code.
					if ("001".equals(intermap.get("currencyCode")
							+ "")) {
						resultVaule = "人民币" + resultVaule + "元";
					} else {
						resultVaule = resultVaule
								+ getCurCode(intermap
										.get("currencyCode") + "");
					}
				}

				// 加上分期金额状态 如果是人民币，则显示人民币 其他则只显币种
				if ("planEachAmount".equals(keysForNetPay[i])) {
					if ("001".equals(intermap.get("currencyCode")
							+ "")) {
						resultVaule = "人民币" + resultVaule + "元";
					} else {
						resultVaule = resultVaule
								+ getCurCode(intermap
										.get("currencyCode") + "");
					}
				}

				// 加上首付金额状态 如果是人民币，则显示人民币 其他则只显币种
				if ("planFirstAmount".equals(keysForNetPay[i])) {
					if ("001".equals(intermap.get("currencyCode")
							+ "")) {
						resultVaule = "人民币" + resultVaule + "元";
					} else {
						resultVaule = resultVaule
								+ getCurCode(intermap
										.get("currencyCode") + "");
					}
				}

				// 加上分期支付手续费状态 如果是人民币，则显示人民币 其他则只显币种
				if ("planFee".equals(keysForNetPay[i])) {
					if ("001".equals(intermap.get("currencyCode")
							+ "")) {
						resultVaule = "人民币" + resultVaule + "元";
					} else {
						resultVaule = resultVaule
								+ getCurCode(intermap
										.get("currencyCode") + "");
					}
				}

				listmap.put("text", textForNetPay[i]);
				listmap.put("tail", resultVaule);
				// The skip runs before the row is added, so planNumber (index 11) still shows. i
				// goes to 14 and the increment lands on remark at 15, dropping planEachAmount,
				// planFirstAmount and planFee.
				if ("planNumber".equals(keysForNetPay[i])
						&& "一次性全额支付".equals(resultVaule)) {
					// 如果分期期数是一次性支付，则直接越过后面三项
					i = i + 3;
				}
				all.add(listmap);
			}
			// Unlike the other branches, this list's height is not recomputed.
			DetailAdapter ad11 = new DetailAdapter(act, all);
			interList.setAdapter(ad11);
			break;

		case QD_PRO_RIGHT_DETAIL:
			// Uses the quick-pay layout with the confirm button relabelled. The fields come from
			// the stored detail map, while the payment and return arrays come from the query
			// submit map.
			m_View = getViewFormXML(act, R.layout.dia_quick_pay_detail);

			merchList = (ListView) m_View.findViewById(R.id.merchdetail);
			orderList = (ListView) m_View.findViewById(R.id.orderdetail);
			backList = (ListView) m_View.findViewById(R.id.backdetail);
			((TextView) m_View.findViewById(R.id.btn_padpayment_sethighcostconfirm))
					.setText("完成");
			
			Map<String, Object> map1 = (Map<String, Object>) DataCenter.getInstance()
					.getmCPayTransQuerySubmit();
			Map<String, Object> detailmap1 = DataCenter.getInstance()
					.getQuick_detail_map();
			ArrayList<Map<String, String>> al1 = new ArrayList<Map<String, String>>();
			for (int i = 0; i < keysForProtocolCardUser.length; i++) {
				Map<String, String> listmap = new HashMap<String, String>();

				String resultVaule = getRealValue(keysForProtocolCardUser[i],
						detailmap1.get(keysForProtocolCardUser[i]) + "");
				if ("cardNo".equals(keysForProtocolCardUser[i])) {
					String type = getCardName(detailmap1.get("cardType")
							.toString());
					resultVaule = type + resultVaule;
				}

				// Here an absent field drops its row instead of showing a blank one. The cardNo
				// row is prefixed with the card name, which needs cardType to be present because
				// toString is called on it.
				if (resultVaule != null && !resultVaule.equals("null")) {
					listmap.put("text", textForProtocolUserName[i]);
					listmap.put("tail", resultVaule + "");
					al1.add(listmap);

				}
			}
			DetailAdapter ad111 = new DetailAdapter(act, al1);
			merchList.setAdapter(ad111);
			setListViewHeightBasedOnChildren(merchList);

			JSONArray japay1 = (JSONArray) map1.get("listPay");
			List<Map<String, String>> listpay1 = new ArrayList<Map<String, String>>();
			// The null check sits in the loop condition, so a missing listPay yields no payment
			// rows and, unlike the quick branch, no empty-state label.
			for (int i = 0; japay1 != null && i < japay1.size(); i++) {
				Map<String, String> payMap = (Map<String, String>) japay1.get(i);
				listpay1.add(payMap);
			}

			if (listpay1 != null) {
				al1 = new ArrayList<Map<String, String>>();
				for (int i = 0; i < listpay1.size(); i++) {
					Map<String, String> mlistMap = listpay1.get(i);
					for (int j = 0; j < textForProtocolUserNamePay.length; j++) {
						Map<String, String> listmap = new HashMap<String, String>();
						String resultVaule = getRealValue(
								keysForQuickPayReutnOrPay[j], mlistMap
										.get(keysForQuickPayReutnOrPay[j])
										+ "");
						if (resultVaule == null || resultVaule.equals("null")) {

						} else {
							listmap.put("text", textForProtocolUserNamePay[j]);
							listmap.put("tail", resultVaule + "");
							al1.add(listmap);
						}
					}
				}
			}
			DetailAdapter ad21 = new DetailAdapter(act, al1);
			orderList.setAdapter(ad21);
			setListViewHeightBasedOnChildren(orderList);
			JSONArray jaback1 = (JSONArray) map1.get("listBack");

			// A missing listBack and an empty one both show the empty-state label, hide the list
			// and end the case early.
			if (jaback1 == null || jaback1.size() == 0) {
				footer = (TextView) m_View.findViewById(R.id.backdetail_none);
				footer.setVisibility(View.VISIBLE);
				backList.setVisibility(View.GONE);
				break;
			}
			List<Map<String, String>> backpay1 = new ArrayList<Map<String, String>>();

			for (int i = 0; i < jaback1.size(); i++) {
				Map<String, String> backMap = (Map<String, String>) jaback1
						.get(i);
				backpay1.add(backMap);
			}
			if (backpay1 != null) {
				al1 = new ArrayList<Map<String, String>>();
				for (int i = 0; i < backpay1.size(); i++) {
					Map<String, String> mlistMap = backpay1.get(i);
					for (int j = 0; j < textForProtocolUserNameRetunPay.length; j++) {
						Map<String, String> listmap = new HashMap<String, String>();
						String resultVaule = getRealValue(
								keysForQuickPayReutnOrPay[j], mlistMap
										.get(keysForQuickPayReutnOrPay[j])
										+ "");
						if (resultVaule == null || resultVaule.equals("null")) {

						} else {
							listmap.put("text",
									textForProtocolUserNameRetunPay[j]);
							listmap.put("tail", resultVaule + "");
							al1.add(listmap);
						}
					}
				}
			}
			DetailAdapter ad31 = new DetailAdapter(act, al1);
			backList.setAdapter(ad31);
			setListViewHeightBasedOnChildren(backList);
			break;

		case QD_PRO_LEFT_DETAIL:
			m_View = getViewFormXML(act, R.layout.dia_quick_pay_detail);

			merchList = (ListView) m_View.findViewById(R.id.merchdetail);
			orderList = (ListView) m_View.findViewById(R.id.orderdetail);
			backList = (ListView) m_View.findViewById(R.id.backdetail);
			((TextView) m_View.findViewById(R.id.btn_padpayment_sethighcostconfirm))
					.setText("完成");
			// Only the stored detail map is read. Payment and return records both come from its
			// orderPayInfoList, which has to be present because size() is called without a check.
			Map<String, Object> detailmap11 = DataCenter.getInstance()
					.getQuick_detail_map();

			ArrayList<Map<String, String>> al11 = new ArrayList<Map<String, String>>();
			// The bound comes from keysForProtocolCardUser while the keys read come from
			// keysForProtocolUserName; both hold ten entries.
			for (int i = 0; i < keysForProtocolCardUser.length; i++) {
				Map<String, String> listmap = new HashMap<String, String>();

				String resultVaule = getRealValue(keysForProtocolUserName[i],
						detailmap11.get(keysForProtocolUserName[i]) + "");
				if (keysForProtocolUserName[i].equals("payCardNo")) {
					// The payCardNo row is prefixed with the card name, so payCardType has to be
					// present for toString.
					String type = getCardName(detailmap11.get("payCardType")
							.toString());
					resultVaule = type + resultVaule;

				}

				if (resultVaule != null && !resultVaule.equals("null")) {
					listmap.put("text", textForProtocolUserName[i]);
					listmap.put("tail", resultVaule + "");
					al11.add(listmap);

				}
			}
			DetailAdapter ad1111 = new DetailAdapter(act, al11);
			merchList.setAdapter(ad1111);
			setListViewHeightBasedOnChildren(merchList);
			JSONArray japay11 = (JSONArray) detailmap11
					.get("orderPayInfoList");
			List<Map<String, Object>> listpay11 = new ArrayList<Map<String, Object>>();
			al11 = new ArrayList<Map<String, String>>();
			for (int i = 0; i < japay11.size(); i++) {
				Map<String, Object> payMap = (Map<String, Object>) japay11
						.get(i);
				listpay11.add(payMap);
			}

			if (listpay11 != null) {
				ArrayList<Map<String, String>> listpayMapback = new ArrayList<Map<String, String>>();
				for (int i = 0; i < listpay11.size(); i++) {
					Map<String, Object> mlistMap = listpay11.get(i);
					for (int j = 0; j < textForProtocolUserNamePay.length; j++) {
						Map<String, String> listmap = new HashMap<String, String>();

						// The first pass keeps only records whose backFlag is false. The flag is
						// cast to Boolean and unboxed, so each record has to carry it, and a true
						// flag ends the inner loop before any row is added.
						if (Boolean.valueOf((Boolean) mlistMap
								.get("backFlag"))) {
							break;
						}
						String resultVaule = getRealValue(
								keysForProtocolUserNamePay[j], mlistMap
										.get(keysForProtocolUserNamePay[j])
										+ "");
						if (resultVaule == null || resultVaule.equals("null")) {

						} else {
							listmap.put("text", textForProtocolUserNamePay[j]);
							listmap.put("tail", resultVaule + "");
							al11.add(listmap);
						}
					}
				}
			}
			DetailAdapter ad211 = new DetailAdapter(act, al11);
			orderList.setAdapter(ad211);
			setListViewHeightBasedOnChildren(orderList);

			al11 = new ArrayList<Map<String, String>>();
			if (listpay11 != null) {
				ArrayList<Map<String, String>> listpayMapback = new ArrayList<Map<String, String>>();
				for (int i = 0; i < listpay11.size(); i++) {
					Map<String, Object> mlistMap = listpay11.get(i);
					for (int j = 0; j < textForProtocolUserNamePay.length; j++) {
						Map<String, String> listmap = new HashMap<String, String>();
						// A record that is not a return adds no rows. Only records with backFlag
						// true add rows, labelled with the return labels.
						if (!Boolean.valueOf((Boolean) mlistMap
								.get("backFlag"))) {
							break;
						}
						String resultVaule = getRealValue(
								keysForProtocolUserNamePay[j], mlistMap
										.get(keysForProtocolUserNamePay[j])
										+ "");
						if (resultVaule == null || resultVaule.equals("null")) {

						} else {
							listmap.put("text",
									textForProtocolUserNameRetunPay[j]);
							listmap.put("tail", resultVaule + "");
							al11.add(listmap);
						}
					}
				}
			}
			// An empty return list shows the empty-state label, but the list stays visible with an
			// empty adapter.
			if (al11.isEmpty()) {
				footer = (TextView) m_View.findViewById(R.id.backdetail_none);
				footer.setVisibility(View.VISIBLE);
			}
			DetailAdapter ad2111 = new DetailAdapter(act, al11);
			backList.setAdapter(ad2111);
			setListViewHeightBasedOnChildren(backList);
			break;
		}
		initdetailListener();
		mOb.responseUIChange(m_View);
	}

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter or no rows, the list keeps its current height.
		if (listAdapter != null && listAdapter.getCount() > 0) {
			int totalViewHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				// Each row is built fresh rather than recycled and then measured. measure(0, 40)
				// passes specs whose mode bits are zero, i.e. UNSPECIFIED, so each row reports its
				// natural height.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 40); // 计算子项View 的宽高
				totalViewHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			// Example: three rows of 50 px with a 2 px divider give 150 + 2 × 2 = 154 px.
			int totalHeight = totalViewHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// totalHeight最后得到整个ListView完整显示需要的高度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
			// New LinearLayout params with that exact height replace the list's own, so the list
			// is tall enough for every row and does not scroll internally.
			listView.setLayoutParams(params);
		}
	}

	/**
	 * 格式化所有数据
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	private String getRealValue(String key, Object value) {
		// Callers always pass a String built with + "", so the cast holds and a missing value
		// arrives as "null". Each key selects one formatter inherited from ShowView; keys with no
		// branch, such as remark or payMethod, come back unchanged.
		String mValue = (String) value;
		if (key.equals("orderStatus")) {
			mValue = getPayState(mValue);
		}
		// 卡号
		else if (key.equals("cardId")) {
			// For cardId the passed value is ignored, and the card number stored in DataCenter is
			// formatted instead.
			String cardid = DataCenter.getInstance().getQuick_pay_cardno();
			mValue = getCardNumber(cardid);
		} else if (key.equals("channelType")) {
			mValue = getCommonPayChannel(mValue);
		}
		// 分期期数
		else if (key.equals("planNumber")) {
			mValue = getPlanNumber(mValue);
		}
		// 交易状态
		else if (key.equals("tranStatus")) {
			mValue = getStatePayForDetail(mValue);
		}
		// 显示币种
		else if (key.equals("curCode") || key.equals("currencyCode")
				|| key.equals("currency")) {
			mValue = getCurCode(mValue);
		}
		// 校验卡类型
		else if (key.equals("cardType") || key.equals("payCardType")) {
			mValue = getCardName(mValue);
		}
		// 交易渠道
		else if (key.equals("channl")) {
			mValue = getChannel(mValue);
		}
		// 交易状态
		else if (key.equals("status")) {
			mValue = getOnlinePayState(mValue);
		}

		// 截取银行卡号
		else if (key.equals("accountNumber")
				|| key.equals("cardNo")) {
			mValue = getCardNumber(mValue);
		}
		// 校验支付卡
		else if (key.equals("payCardNo")) {
			mValue = getCardNumber(mValue);
		}
		// 交易渠道
		else if (key.equals("signChannel")) {
			mValue = getChannel(mValue);

		}
		// 订单时间
		else if (key.equals("orderTime") || key.equals("returnTime")
				|| key.equals("orderTime") || key.equals("payTime")) {
			mValue = getDate(mValue);
		}
		// 终端号
		else if (key.equals("terminalFlag")) {
			mValue = getTerminal(mValue);
		}
		// 终端号
		else if (key.equals("teminalFlag")) {
			mValue = getTerminal(mValue);
		}
		// 展示金额
		else if (key.equals("tranAmount")) {
			mValue = getMoney(mValue);
		} else if (key.equals("orderAmount") || key.equals("planFee")
				|| key.equals("planFirstAmount") || key.equals("planEachAmount")
				|| key.equals("planPerAmount") || key.equals("amount")) {
			mValue = getMoney(mValue);
		} else if ("nickName".equals(key)) {
			// nickName is the only key blanked here; any other missing value returns whatever its
			// formatter gives for "null".
			if ("".equals(mValue) || mValue == null || "null".equals(mValue)) {
				mValue = "";
			}
		} else if ("payType".equals(key)) {
			mValue = getCommonPayMethod(mValue);
		}
		// 交易类型
		else if ("tranCode".equals(key)) {
			mValue = getCommonTrancode(mValue);
		}
		return mValue;
	}

	/**
	 * 监听
	 */
	private void initdetailListener() {
		// The exit icon and the confirm button share closeClick. This has to run after a case has
		// set m_View.
		m_View.findViewById(R.id.dia_openpaymentchangethree_exit).setOnClickListener(closeClick);
		m_View.findViewById(R.id.btn_padpayment_sethighcostconfirm).setOnClickListener(closeClick);
	}

	public View.OnClickListener closeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// For either button, the observer gets code 403 with no data.
			mOb.responseOnclick(403, null);
		}
	};

	/**
	 * The section variant builds nothing.
	 */
	@Override
	public void creatView(Activity act, int flag, String section) {
	}

}
