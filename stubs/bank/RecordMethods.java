// Stand-in for the bank's servers: the transaction-log record queries and record details of the local test server.
package bank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Answers each record query by filtering the seed "records" (kind online / quick / agreement) on
 * what was asked: the logged-in customer or card, startDate..endDate (YYYY/MM/DD, both days
 * included), accountIds and payMethods when sent, then one page of currentIndex/pageSize, newest
 * first. recordNumber is the count before paging, as a JSON integer.
 */
public class RecordMethods implements Methods {

	@Override
	public void register(Map<String, Handler> table) {
		table.put("PsnEpayQueryAllTypeRecord", this::onlineRecords);
		table.put("PsnEpayQueryAgreePaymentRecord", this::agreePaymentRecords);
		table.put("CPayTransQuerySubmit", this::quickRecords);
		table.put("CPayDetailQuerySubmit", this::quickDetail);
		table.put("ApayCardTransQueryList", this::cardAgreementRecords);
		table.put("ApayCardTransQueryDetail", this::cardAgreementDetail);
	}

	/** Online-pay records of the user-name login (450): accountIds and payMethods filter. */
	private Object onlineRecords(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject customer = session.requireCustomer();
		String[] range = range(params);
		JSONArray accountIds = params.getJSONArray("accountIds");
		JSONArray payMethods = params.getJSONArray("payMethods");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject r : records(state, "online", range)) {
			if (customer.getString("customerId").equals(r.getString("customerId"))
					&& (accountIds == null || accountIds.contains(r.getString("accountId")))
					&& (payMethods == null || payMethods.contains(r.getString("payMethod")))) {
				found.add(r);
			}
		}
		JSONArray rows = new JSONArray();
		for (JSONObject r : page(found, params)) {
			JSONObject account = state.find("accounts", "accountId", r.getString("accountId"));
			JSONObject row = row(r, state);
			row.put("payTime", r.getString("dateTime"));
			row.put("currencyCode", r.getString("curCode"));
			row.put("payMethod", r.getString("payMethod"));
			row.put("teminalFlag", r.getString("terminalFlag"));
			row.put("cardNo", account.getString("accountNumber"));
			row.put("cardType", account.getString("accountType"));
			String plan = r.getString("planNumber");
			if (plan != null) {
				BigDecimal[] split = instalments(r);
				row.put("planNumber", plan);
				row.put("planFirstAmount", split[0].toPlainString());
				row.put("planEachAmount", split[1].toPlainString());
				row.put("planFee", r.getString("planFee"));
			}
			rows.add(row);
		}
		return list("List", rows, found.size());
	}

	/** Agreement-pay records of the customer (the user-name agreement query). */
	private Object agreePaymentRecords(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject customer = session.requireCustomer();
		String[] range = range(params);
		JSONArray accountIds = params.getJSONArray("accountIds");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject r : records(state, "agreement", range)) {
			JSONObject account = state.find("accounts", "accountId", r.getString("accountId"));
			if (customer.getString("customerId").equals(account.getString("customerId"))
					&& (accountIds == null || accountIds.isEmpty() || accountIds.contains(r.getString("accountId")))) {
				found.add(r);
			}
		}
		JSONArray rows = new JSONArray();
		for (JSONObject r : page(found, params)) {
			JSONObject account = state.find("accounts", "accountId", r.getString("accountId"));
			JSONObject row = agreementRow(r, account, state);
			row.put("payCardNo", account.getString("accountNumber"));
			row.put("payCardType", account.getString("accountType"));
			JSONArray info = new JSONArray();
			for (JSONObject pay : payments(r, "transactionId", "currency")) {
				pay.put("backFlag", Boolean.FALSE);
				info.add(pay);
			}
			for (JSONObject back : refunds(r, "transactionId", "currency")) {
				back.put("backFlag", Boolean.TRUE);
				info.add(back);
			}
			row.put("orderPayInfoList", info);
			rows.add(row);
		}
		return list("List", rows, found.size());
	}

	/** Quick-pay records of the card logged in on the third tab (453). */
	private Object quickRecords(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject card = card(session, params);
		String[] range = range(params);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject r : records(state, "quick", range)) {
			if (card.getString("accountId").equals(r.getString("accountId"))) {
				found.add(r);
			}
		}
		JSONArray rows = new JSONArray();
		for (JSONObject r : page(found, params)) {
			JSONObject row = row(r, state);
			row.put("orderTime", r.getString("dateTime"));
			row.put("payTime", r.getString("dateTime"));
			row.put("curCode", r.getString("curCode"));
			row.put("terminalFlag", r.getString("terminalFlag"));
			row.put("orderSeq", r.getString("orderSeq"));
			row.put("cardNo", card.getString("accountNumber"));
			row.put("cardType", card.getString("accountType"));
			row.put("payType", r.getString("payType"));
			row.put("channelType", r.getString("channelType"));
			rows.add(row);
		}
		return list("TransList", rows, found.size());
	}

	/** The instalment plan, payments and refunds of one quick-pay record of the card. */
	private Object quickDetail(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject r = record(state, "quick", card(session, null), params);
		JSONObject result = new JSONObject();
		if (r.getString("planNumber") != null) {
			BigDecimal[] split = instalments(r);
			result.put("planNumber", r.getString("planNumber"));
			result.put("planFirstAmount", split[0].toPlainString());
			result.put("planPerAmount", split[1].toPlainString());
			result.put("planFee", r.getString("planFee"));
		}
		result.put("listPay", payments(r, "tranSeq", "curCode"));
		result.put("listBack", refunds(r, "tranSeq", "curCode"));
		return result;
	}

	/** Agreement-pay records of the card logged in on the second tab (452). */
	private Object cardAgreementRecords(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject card = card(session, params);
		String[] range = range(params);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject r : records(state, "agreement", range)) {
			if (card.getString("accountId").equals(r.getString("accountId"))) {
				found.add(r);
			}
		}
		JSONArray rows = new JSONArray();
		for (JSONObject r : page(found, params)) {
			rows.add(agreementRow(r, card, state));
		}
		return list("List", rows, found.size());
	}

	/** Payments and refunds of one agreement-pay record of the card. */
	private Object cardAgreementDetail(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject r = record(state, "agreement", card(session, null), params);
		JSONObject result = new JSONObject();
		result.put("listPay", payments(r, "tranSeq", "curCode"));
		result.put("listBack", refunds(r, "tranSeq", "curCode"));
		return result;
	}

	/** The card of the card login; acctNo, when given, must be its number. */
	private static JSONObject card(Session session, JSONObject params) throws BankError {
		if (session.card == null) {
			throw new BankError("validation.session_invalid", "会话已失效，请重新登录");
		}
		if (params != null && !session.card.getString("accountNumber").equals(params.getString("acctNo"))) {
			throw new BankError("epay.acctno.mismatch", "查询账号与登录账号不符");
		}
		return session.card;
	}

	/** startDate and endDate as yyyyMMdd, checked. */
	private static String[] range(JSONObject params) throws BankError {
		String start = params.getString("startDate");
		String end = params.getString("endDate");
		if (start == null || end == null || !start.matches("\\d{4}/\\d{2}/\\d{2}") || !end.matches("\\d{4}/\\d{2}/\\d{2}")) {
			throw new BankError("validation.date_invalid", "查询日期格式有误，请重新选择");
		}
		String[] range = { start.replace("/", ""), end.replace("/", "") };
		if (range[0].compareTo(range[1]) > 0) {
			throw new BankError("validation.date_range", "起始日期不能晚于结束日期");
		}
		return range;
	}

	/** The records of a kind inside the range, newest first. */
	private static List<JSONObject> records(BankState state, String kind, String[] range) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : state.filter("records", "kind", kind)) {
			String day = r.getString("dateTime").substring(0, 8);
			if (day.compareTo(range[0]) >= 0 && day.compareTo(range[1]) <= 0) {
				out.add(r);
			}
		}
		Collections.sort(out, (a, b) -> b.getString("dateTime").compareTo(a.getString("dateTime")));
		return out;
	}

	private static List<JSONObject> page(List<JSONObject> all, JSONObject params) throws BankError {
		int from;
		int size;
		try {
			from = Integer.parseInt(params.getString("currentIndex"));
			size = Integer.parseInt(params.getString("pageSize"));
		} catch (RuntimeException e) {
			throw new BankError("validation.paging_invalid", "分页参数有误");
		}
		if (from < 0 || size <= 0) {
			throw new BankError("validation.paging_invalid", "分页参数有误");
		}
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	/** One record of a kind on the card, by orderSeq. */
	private static JSONObject record(BankState state, String kind, JSONObject card, JSONObject params) throws BankError {
		for (JSONObject r : state.filter("records", "orderSeq", params.getString("orderSeq"))) {
			if (kind.equals(r.getString("kind")) && card.getString("accountId").equals(r.getString("accountId"))) {
				return r;
			}
		}
		throw new BankError("epay.record.not_found", "未找到该笔交易记录");
	}

	private static JSONObject row(JSONObject r, BankState state) {
		JSONObject row = new JSONObject();
		row.put("orderNo", r.getString("orderNo"));
		row.put("merchantName", merchantName(state, r.getString("merchantId")));
		row.put("orderAmount", r.getString("amount"));
		row.put("tranCode", r.getString("tranCode"));
		row.put("tranStatus", r.getString("tranStatus"));
		row.put("transactionId", r.getString("transactionId"));
		row.put("remark", r.getString("remark"));
		return row;
	}

	private static JSONObject agreementRow(JSONObject r, JSONObject account, BankState state) {
		JSONObject agreement = state.find("agreements", "agreementId", r.getString("agreementId"));
		JSONObject row = new JSONObject();
		row.put("payTime", r.getString("dateTime"));
		row.put("orderTime", r.getString("dateTime"));
		row.put("orderNo", r.getString("orderNo"));
		row.put("orderSeq", r.getString("orderSeq"));
		row.put("merchantName", merchantName(state, r.getString("merchantId")));
		row.put("agreementSeq", agreement == null ? null : agreement.getString("agreementId"));
		row.put("holderMerId", agreement == null ? null : agreement.getString("holderMerId"));
		row.put("orderAmount", r.getString("amount"));
		row.put("curCode", r.getString("curCode"));
		row.put("orderStatus", r.getString("orderStatus"));
		row.put("orderNote", r.getString("orderNote"));
		row.put("cardNo", account.getString("accountNumber"));
		row.put("cardType", account.getString("accountType"));
		return row;
	}

	/** The record's payment as a one-entry list. */
	private static List<JSONObject> payments(JSONObject r, String seqKey, String curKey) {
		JSONObject pay = new JSONObject();
		pay.put(seqKey, r.getString("transactionId"));
		pay.put("returnTime", r.getString("dateTime"));
		pay.put("tranAmount", r.getString("amount"));
		pay.put(curKey, r.getString("curCode"));
		pay.put("tranStatus", r.containsKey("tranStatus") ? r.getString("tranStatus") : "1");
		List<JSONObject> out = new ArrayList<JSONObject>();
		out.add(pay);
		return out;
	}

	/** The record's refunds; each keeps the serial number it was first given. */
	private static List<JSONObject> refunds(JSONObject r, String seqKey, String curKey) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray refunds = r.getJSONArray("refunds");
		for (int i = 0; refunds != null && i < refunds.size(); i++) {
			JSONObject refund = refunds.getJSONObject(i);
			if (refund.getString("tranSeq") == null) {
				refund.put("tranSeq", BankState.fresh(14));
			}
			JSONObject back = new JSONObject();
			back.put(seqKey, refund.getString("tranSeq"));
			back.put("returnTime", refund.getString("dateTime"));
			back.put("tranAmount", refund.getString("amount"));
			back.put(curKey, r.getString("curCode"));
			back.put("tranStatus", "1");
			out.add(back);
		}
		return out;
	}

	/** First and following instalments: the amount split evenly, the remainder in the first. */
	private static BigDecimal[] instalments(JSONObject r) {
		BigDecimal amount = new BigDecimal(r.getString("amount"));
		BigDecimal n = new BigDecimal(r.getString("planNumber"));
		BigDecimal each = amount.divide(n, 2, RoundingMode.DOWN);
		return new BigDecimal[] { amount.subtract(each.multiply(n.subtract(BigDecimal.ONE))), each };
	}

	private static String merchantName(BankState state, String merchantId) {
		JSONObject m = state.find("merchants", "merchantId", merchantId);
		return m == null ? null : m.getString("merchantName");
	}

	private static JSONObject list(String key, JSONArray rows, int total) {
		JSONObject result = new JSONObject();
		result.put(key, rows);
		result.put("recordNumber", total);
		return result;
	}
}
