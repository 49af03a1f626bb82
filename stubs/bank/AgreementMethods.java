// Stand-in for the bank's servers: agreement ("protocol") payment methods of the local test server.
package bank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Signed-agreement lists (user-name and card logins), the merchant list, limits and accounts,
 * and sign / modify / cancel. A "...Confirm" step leaves what it checked in the session; the
 * submit must match it, carry the factors of the chosen combination and a token of this session.
 */
public class AgreementMethods implements Methods {
	private static final String PENDING = "agreement.pending";
	private static final String MERCHANT_NO = "bocNo";

	@Override
	public void register(Map<String, Handler> t) {
		t.put("PsnEpayQueryAgreementPaySignRelation", this::userList);
		t.put("ApayCardAgreeQuery", this::cardList);
		t.put("PsnEpayQueryAgreementPayMerchant", this::merchants);
		t.put("PsnEpayQueryAgreementQuota", (session, params, state) -> {
			session.requireCustomer();
			return state.object("limits").getJSONObject("agreementQuota").clone();
		});
		t.put("ApayCardAgreeBankQuotaQuery", (session, params, state) -> {
			requireCard(session);
			return state.object("limits").getJSONObject("bankCardQuota").clone();
		});
		// Also sent by the online-payment and transaction-log jobs.
		t.put("PsnCommonQueryAllChinaBankAccount", this::accounts);
		t.put("PsnSendSMSCodeToMobile", (session, params, state) -> {
			session.requireCustomer();
			return new JSONObject();
		});
		t.put("PsnEpaySignAgreementPayConfirm", this::signConfirm);
		t.put("PsnEpaySignAgreementPay", this::sign);
		t.put("PsnEpayModifyAgreementPayConfirm", this::modifyConfirm);
		t.put("PsnEpayModifyAgreementPay", this::modify);
		t.put("ApayCardAgreeModifySubmit", this::cardModify);
		t.put("PsnEpayRemoveAgreementPayConfirm", this::removeConfirm);
		t.put("PsnEpayRemoveAgreementPay", this::remove);
		t.put("ApayCardAgreeCancelSubmit", this::cardCancel);
	}

	private Object userList(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject customer = session.requireCustomer();
		return page(state, state.filter("agreements", "customerId", customer.getString("customerId")), params, "List");
	}

	private Object cardList(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject card = requireCard(session);
		if (!card.getString("accountNumber").equals(params.getString("acctNo"))) {
			throw new BankError("epay.agreement.acctno_error", "银行卡号与登录卡号不符");
		}
		return page(state, state.filter("agreements", "accountId", card.getString("accountId")), params, "resultList");
	}

	/** Newest first; currentIndex is the offset of the first record, pageSize the count. */
	private Object page(BankState state, List<JSONObject> agreements, JSONObject params, String key) throws BankError {
		int index;
		int size;
		try {
			index = Integer.parseInt(params.getString("currentIndex").trim());
			size = Integer.parseInt(params.getString("pageSize").trim());
		} catch (RuntimeException e) {
			throw new BankError("validation.paging_error", "分页参数有误");
		}
		if (index < 0 || size <= 0) {
			throw new BankError("validation.paging_error", "分页参数有误");
		}
		List<JSONObject> sorted = new ArrayList<JSONObject>(agreements);
		Collections.sort(sorted, (a, b) -> b.getString("dateTime").compareTo(a.getString("dateTime")));
		JSONArray rows = new JSONArray();
		for (int i = index; i < sorted.size() && i < index + size; i++) {
			rows.add(row(state, sorted.get(i)));
		}
		JSONObject result = new JSONObject();
		result.put(key, rows);
		result.put("recordNumber", sorted.size());
		return result;
	}

	private JSONObject row(BankState state, JSONObject agreement) {
		JSONObject account = state.find("accounts", "accountId", agreement.getString("accountId"));
		JSONObject merchant = state.find("merchants", "merchantId", agreement.getString("merchantId"));
		JSONObject customer = state.find("customers", "customerId", agreement.getString("customerId"));
		JSONObject row = new JSONObject();
		row.put("agreementId", agreement.getString("agreementId"));
		row.put("merchantName", merchant.getString("merchantName"));
		row.put(MERCHANT_NO, merchant.getString("merchantId"));
		row.put("holderMerId", agreement.getString("holderMerId"));
		row.put("cardNo", account.getString("accountNumber"));
		row.put("cardType", account.getString("accountType"));
		row.put("signDate", agreement.getString("dateTime"));
		row.put("dailyQuota", agreement.getString("dailyQuota"));
		row.put("status", agreement.getString("status"));
		row.put("holderName", customer.getString("name"));
		row.put("identityType", customer.getString("identityType"));
		row.put("identityNumber", customer.getString("identityNumber"));
		row.put("mobileNumber", customer.getString("mobile"));
		row.put("signChannel", agreement.getString("signChannel"));
		row.put("signVerifyType", agreement.getString("signVerifyType"));
		row.put("signTerminalFlag", agreement.getString("signTerminalFlag"));
		return row;
	}

	private Object merchants(Session session, JSONObject params, BankState state) throws BankError {
		session.requireCustomer();
		JSONArray out = new JSONArray();
		for (JSONObject merchant : state.items("merchants")) {
			JSONObject m = new JSONObject();
			for (String key : new String[] { "merchantId", "merchantName", "isDebitCard", "isQccCard", "isCreditCard" }) {
				m.put(key, merchant.getString(key));
			}
			out.add(m);
		}
		return out;
	}

	/** The customer's accounts, only the given types when "accountType" lists some. */
	private Object accounts(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject customer = session.requireCustomer();
		JSONArray types = params.getJSONArray("accountType");
		JSONArray out = new JSONArray();
		for (JSONObject account : state.filter("accounts", "customerId", customer.getString("customerId"))) {
			if (types != null && !types.contains(account.getString("accountType"))) {
				continue;
			}
			out.add(InternetPayMethods.row(account));
		}
		return out;
	}

	private Object signConfirm(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject customer = session.requireCustomer();
		JSONObject merchant = state.find("merchants", "merchantId", params.getString(MERCHANT_NO));
		if (merchant == null) {
			throw new BankError("epay.agreement.merchant_error", "签约商户不存在");
		}
		if (isEmpty(params.getString("holderMerId"))) {
			throw new BankError("epay.agreement.holdermerid_empty", "请输入商户网站账号");
		}
		JSONObject account = ownAccount(state, customer, "accountNumber", params.getString("accountNumber"));
		for (JSONObject agreement : state.filter("agreements", "merchantId", merchant.getString("merchantId"))) {
			if ("V".equals(agreement.getString("status"))
					&& agreement.getString("holderMerId").equals(params.getString("holderMerId"))) {
				throw new BankError("epay.agreement.signed", "该商户网站账号已签约协议支付，请勿重复签约");
			}
		}
		checkQuota(params.getString("inputQuota"), state.object("limits").getJSONObject("agreementQuota").getString("dayMax"));
		JSONObject result = state.safeFactor(params.getString("_combinId"));
		JSONObject pending = new JSONObject();
		pending.put("kind", "sign");
		pending.put("combinId", params.getString("_combinId"));
		pending.put("merchantId", merchant.getString("merchantId"));
		pending.put("holderMerId", params.getString("holderMerId"));
		pending.put("accountId", account.getString("accountId"));
		pending.put("quota", params.getString("inputQuota"));
		session.attrs.put(PENDING, pending);
		result.put("userName", customer.getString("name"));
		result.put("identityType", customer.getString("identityType"));
		result.put("identityNumber", customer.getString("identityNumber"));
		result.put("mobile", customer.getString("mobile"));
		return result;
	}

	private Object sign(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject customer = session.requireCustomer();
		JSONObject pending = session.pending(PENDING, "sign", params, state);
		if (!pending.getString("merchantId").equals(params.getString(MERCHANT_NO))
				|| !pending.getString("holderMerId").equals(params.getString("holderMerId"))
				|| !pending.getString("accountId").equals(params.getString("accountId"))
				|| !pending.getString("quota").equals(params.getString("inputQuota"))) {
			throw new BankError("epay.agreement.changed", "签约信息与确认信息不符，请重新签约");
		}
		session.attrs.remove(PENDING);
		JSONObject agreement = new JSONObject();
		agreement.put("agreementId", BankState.fresh(12));
		agreement.put("customerId", customer.getString("customerId"));
		agreement.put("accountId", pending.getString("accountId"));
		agreement.put("merchantId", pending.getString("merchantId"));
		agreement.put("holderMerId", pending.getString("holderMerId"));
		agreement.put("dailyQuota", money(pending.getString("quota")));
		agreement.put("status", "V");
		agreement.put("dateTime", BankState.now("yyyyMMddHHmmss"));
		agreement.put("signChannel", "1");
		agreement.put("signTerminalFlag", "Q-APAD");
		agreement.put("signVerifyType", "1");
		state.add("agreements", agreement);
		JSONObject result = new JSONObject();
		result.put("agreementId", agreement.getString("agreementId"));
		return result;
	}

	private Object modifyConfirm(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject agreement = ownAgreement(session.requireCustomer(), params, state);
		checkQuota(params.getString("newDailyQuota"), state.object("limits").getJSONObject("agreementQuota").getString("dayMax"));
		JSONObject result = state.safeFactor(params.getString("_combinId"));
		JSONObject pending = new JSONObject();
		pending.put("kind", "modify");
		pending.put("combinId", params.getString("_combinId"));
		pending.put("agreementId", agreement.getString("agreementId"));
		pending.put("quota", params.getString("newDailyQuota"));
		session.attrs.put(PENDING, pending);
		return result;
	}

	private Object modify(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject agreement = ownAgreement(session.requireCustomer(), params, state);
		JSONObject pending = session.pending(PENDING, "modify", params, state);
		if (!pending.getString("agreementId").equals(agreement.getString("agreementId"))
				|| !pending.getString("quota").equals(params.getString("newDailyQuota"))) {
			throw new BankError("epay.agreement.changed", "修改信息与确认信息不符，请重新操作");
		}
		session.attrs.remove(PENDING);
		return setQuota(agreement, pending.getString("quota"));
	}

	private Object cardModify(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject card = requireCard(session);
		JSONObject agreement = cardAgreement(card, params, state);
		session.checkToken(params);
		String type = card.getString("accountType");
		if ("119".equals(type) || "110".equals(type)) {
			requireSecret(params, "atmPassword", "请输入银行卡密码");
		} else {
			if (!card.getString("expDate").equals(params.getString("expDate"))) {
				throw new BankError("epay.card.expdate_error", "信用卡有效期有误，请重新输入");
			}
			requireSecret(params, "cvv2Value", "请输入CVV2码");
		}
		checkQuota(params.getString("newDailyQuota"), state.object("limits").getJSONObject("bankCardQuota").getString("bankDailyQuota"));
		return setQuota(agreement, params.getString("newDailyQuota"));
	}

	private Object removeConfirm(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject agreement = ownAgreement(session.requireCustomer(), params, state);
		JSONObject result = state.safeFactor(params.getString("_combinId"));
		JSONObject pending = new JSONObject();
		pending.put("kind", "remove");
		pending.put("combinId", params.getString("_combinId"));
		pending.put("agreementId", agreement.getString("agreementId"));
		session.attrs.put(PENDING, pending);
		return result;
	}

	private Object remove(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject agreement = ownAgreement(session.requireCustomer(), params, state);
		JSONObject pending = session.pending(PENDING, "remove", params, state);
		if (!pending.getString("agreementId").equals(agreement.getString("agreementId"))) {
			throw new BankError("epay.agreement.changed", "解约信息与确认信息不符，请重新操作");
		}
		session.attrs.remove(PENDING);
		agreement.put("status", "D");
		return new JSONObject();
	}

	private Object cardCancel(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject agreement = cardAgreement(requireCard(session), params, state);
		session.checkToken(params);
		agreement.put("status", "D");
		return new JSONObject();
	}

	private static JSONObject requireCard(Session session) throws BankError {
		if (session.card == null) {
			throw new BankError("validation.session_invalid", "会话已失效，请重新登录");
		}
		return session.card;
	}

	private static JSONObject ownAccount(BankState state, JSONObject customer, String field, String value) throws BankError {
		JSONObject account = state.find("accounts", field, value);
		if (account == null || !customer.getString("customerId").equals(account.getString("customerId"))) {
			throw new BankError("epay.agreement.account_error", "支付账户有误，请重新选择");
		}
		return account;
	}

	/** A valid agreement of the customer, named by agreementId with its merchant and holderMerId. */
	private static JSONObject ownAgreement(JSONObject customer, JSONObject params, BankState state) throws BankError {
		JSONObject agreement = agreement(params, state);
		if (!customer.getString("customerId").equals(agreement.getString("customerId"))) {
			throw new BankError("epay.agreement.not_found", "协议不存在或已解约");
		}
		return agreement;
	}

	/** A valid agreement on the logged-in card. */
	private static JSONObject cardAgreement(JSONObject card, JSONObject params, BankState state) throws BankError {
		if (params.containsKey("acctNo") && !card.getString("accountNumber").equals(params.getString("acctNo"))) {
			throw new BankError("epay.agreement.acctno_error", "银行卡号与登录卡号不符");
		}
		JSONObject agreement = agreement(params, state);
		if (!card.getString("accountId").equals(agreement.getString("accountId"))) {
			throw new BankError("epay.agreement.not_found", "协议不存在或已解约");
		}
		return agreement;
	}

	private static JSONObject agreement(JSONObject params, BankState state) throws BankError {
		JSONObject agreement = state.find("agreements", "agreementId", params.getString("agreementId"));
		if (agreement == null || !"V".equals(agreement.getString("status"))
				|| !agreement.getString("merchantId").equals(params.getString("merchantNo"))
				|| !agreement.getString("holderMerId").equals(params.getString("holderMerId"))) {
			throw new BankError("epay.agreement.not_found", "协议不存在或已解约");
		}
		return agreement;
	}

	/** An encrypted input: the cipher text and its client random. */
	private static void requireSecret(JSONObject params, String key, String message) throws BankError {
		if (isEmpty(params.getString(key)) || isEmpty(params.getString(key + "_RC"))) {
			throw new BankError("validation.secret_empty", message);
		}
	}

	private static void checkQuota(String quota, String max) throws BankError {
		BigDecimal value;
		try {
			value = new BigDecimal(quota.trim());
		} catch (RuntimeException e) {
			throw new BankError("epay.agreement.quota_error", "自设每日累计限额格式有误");
		}
		if (value.signum() <= 0 || value.compareTo(new BigDecimal(max)) > 0) {
			throw new BankError("epay.agreement.quota_over", "自设每日累计限额超过可设置的最高限额");
		}
	}

	private static Object setQuota(JSONObject agreement, String quota) {
		agreement.put("dailyQuota", money(quota));
		String now = BankState.now("yyyyMMddHHmmss");
		agreement.put("modifyDateTime", now);
		JSONObject result = new JSONObject();
		result.put("modifyDate", now);
		return result;
	}

	private static String money(String amount) {
		return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
