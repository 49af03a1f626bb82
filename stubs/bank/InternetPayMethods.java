// Stand-in for the bank's servers: online-payment ("internet pay") service methods of the local test server.
package bank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The customer's online-payment service lives in customer.onlinePay {open, quota, dayMax, perMax,
 * accountIds}. Open, set-quota and add-card each have a "...Pre" step that leaves the chosen
 * combination in the session; the submit must follow it, carry that combination's factors and a
 * token of this session. Close and cancel-card need the token only.
 */
public class InternetPayMethods implements Methods {
	private static final String PENDING = "onlinepay.pending";

	@Override
	public void register(Map<String, Handler> t) {
		t.put("PsnEpayIsOpenOnlinePayment", (session, params, state) -> onlinePay(session).getBooleanValue("open"));
		t.put("PsnEpayGetOpenOnlineServiceAccount", this::openedAccounts);
		t.put("PsnEpayQueryEpayQuota", (session, params, state) -> {
			if (!"PB200".equals(params.getString("serviceId"))) {
				throw new BankError("validation.serviceid_error", "交易服务码有误");
			}
			JSONObject pay = onlinePay(session);
			JSONObject result = new JSONObject();
			result.put("dayMax", pay.getString("dayMax"));
			result.put("perMax", pay.getString("perMax"));
			return result;
		});
		t.put("PsnSVRLimitQuery", (session, params, state) -> {
			JSONObject limit = new JSONObject();
			limit.put("serviceId", "PB200");
			limit.put("amount", onlinePay(session).getString("quota"));
			JSONArray result = new JSONArray();
			result.add(limit);
			return result;
		});
		// PsnCommonQueryAllChinaBankAccount and PsnSendSMSCodeToMobile: AgreementMethods answers them.
		t.put("PsnEpayOpenOnlineServiceFullPre", this::openPre);
		t.put("PsnEpayOpenOnlineServiceFull", this::open);
		t.put("PsnEpayCloseOnlineService", this::close);
		t.put("PsnEpaySetEpayQuotaPre", this::quotaPre);
		t.put("PsnEpaySetEpayQuota", this::quota);
		t.put("PsnEpaySetOnlinePaymentAccountPre", this::addPre);
		t.put("PsnEpaySetOnlinePaymentAccount", this::add);
		t.put("PsnEpayCancelOnlinePaymentAccount", this::cancel);
	}

	private static JSONObject onlinePay(Session session) throws BankError {
		return session.requireCustomer().getJSONObject("onlinePay");
	}

	private static JSONObject opened(Session session) throws BankError {
		JSONObject pay = onlinePay(session);
		if (!pay.getBooleanValue("open")) {
			throw new BankError("epay.onlinepay.not_open", "您尚未开通网上支付服务");
		}
		return pay;
	}

	private Object openedAccounts(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject pay = opened(session);
		JSONArray out = new JSONArray();
		for (Object id : pay.getJSONArray("accountIds")) {
			out.add(row(state.find("accounts", "accountId", id)));
		}
		return out;
	}

	/** An account as the account lists answer it (both nickname spellings). */
	static JSONObject row(JSONObject account) {
		JSONObject a = new JSONObject();
		for (String key : new String[] { "accountId", "accountIbkNum", "accountNumber", "accountType", "nickName",
				"cardDescriptionCode" }) {
			a.put(key, account.getString(key));
		}
		a.put("nickname", account.getString("nickName"));
		return a;
	}

	private Object openPre(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject pay = onlinePay(session);
		if (pay.getBooleanValue("open")) {
			throw new BankError("epay.onlinepay.opened", "您已开通网上支付服务");
		}
		return pre(session, params, state, "open", checkQuota(params.getString("quota"), pay.getString("dayMax")));
	}

	private Object open(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject customer = session.requireCustomer();
		JSONObject pay = customer.getJSONObject("onlinePay");
		JSONObject pending = session.pending(PENDING, "open", params, state);
		if (!pending.getString("quota").equals(checkQuota(params.getString("quota"), pay.getString("dayMax")))) {
			throw new BankError("epay.onlinepay.quota_changed", "自设每日累计限额与确认时不一致，请重新操作");
		}
		JSONArray ids = ownAccounts(session, params, state);
		String hint = params.getString("loginHint");
		if (isEmpty(customer.getString("loginHint"))) {
			if (isEmpty(hint)) {
				throw new BankError("epay.onlinepay.loginhint_empty", "请输入预留信息");
			}
			customer.put("loginHint", hint.trim());
		}
		pay.put("open", true);
		pay.put("quota", pending.getString("quota"));
		pay.put("accountIds", ids);
		return done(session);
	}

	private Object close(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject pay = opened(session);
		session.checkToken(params);
		pay.put("open", false);
		pay.put("quota", "0.00");
		pay.put("accountIds", new JSONArray());
		return done(session);
	}

	private Object quotaPre(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject pay = opened(session);
		if (!"PB200".equals(params.getString("serviceId"))) {
			throw new BankError("validation.serviceid_error", "交易服务码有误");
		}
		return pre(session, params, state, "quota", checkQuota(params.getString("quota"), pay.getString("dayMax")));
	}

	private Object quota(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject pay = opened(session);
		JSONObject pending = session.pending(PENDING, "quota", params, state);
		if (!pending.getString("quota").equals(checkQuota(params.getString("quota"), pay.getString("dayMax")))) {
			throw new BankError("epay.onlinepay.quota_changed", "自设每日累计限额与确认时不一致，请重新操作");
		}
		pay.put("quota", pending.getString("quota"));
		return done(session);
	}

	private Object addPre(Session session, JSONObject params, BankState state) throws BankError {
		opened(session);
		return pre(session, params, state, "add", null);
	}

	private Object add(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject pay = opened(session);
		session.pending(PENDING, "add", params, state);
		JSONArray ids = ownAccounts(session, params, state);
		JSONArray opened = pay.getJSONArray("accountIds");
		for (Object id : ids) {
			if (opened.contains(id)) {
				throw new BankError("epay.onlinepay.account_opened", "该账户已开通网上支付功能");
			}
		}
		opened.addAll(ids);
		return done(session);
	}

	/** Cancelling the last card ends the service. */
	private Object cancel(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject pay = opened(session);
		session.checkToken(params);
		JSONArray opened = pay.getJSONArray("accountIds");
		if (!opened.remove(params.getString("accountId"))) {
			throw new BankError("epay.onlinepay.account_not_opened", "该账户未开通网上支付功能");
		}
		if (opened.isEmpty()) {
			pay.put("open", false);
			pay.put("quota", "0.00");
		}
		return done(session);
	}

	/** A "...Pre" step: remembers what it checked and answers the combination's safe-factor map. */
	private static Object pre(Session session, JSONObject params, BankState state, String kind, String quota) throws BankError {
		String combinId = params.getString("_combinId");
		JSONArray allowed = state.combinList(session.customer);
		boolean mine = false;
		for (int i = 0; i < allowed.size(); i++) {
			mine |= allowed.getJSONObject(i).getString("id").equals(combinId);
		}
		if (!mine) {
			throw new BankError("validation.combin_invalid", "安全工具选择有误，请重新操作");
		}
		JSONObject result = state.safeFactor(combinId);
		JSONObject pending = new JSONObject();
		pending.put("kind", kind);
		pending.put("combinId", combinId);
		pending.put("quota", quota);
		session.attrs.put(PENDING, pending);
		return result;
	}

	/** The "checkedAccts" ids, each an account of this customer. */
	private static JSONArray ownAccounts(Session session, JSONObject params, BankState state) throws BankError {
		JSONArray ids = params.getJSONArray("checkedAccts");
		if (ids == null || ids.isEmpty()) {
			throw new BankError("epay.onlinepay.account_empty", "请选择您要开通的银行卡");
		}
		JSONArray out = new JSONArray();
		for (Object id : ids) {
			JSONObject account = state.find("accounts", "accountId", id);
			if (account == null || !account.getString("customerId").equals(session.customer.getString("customerId"))) {
				throw new BankError("epay.onlinepay.account_error", "账户信息有误，请重新选择");
			}
			if (!out.contains(account.getString("accountId"))) {
				out.add(account.getString("accountId"));
			}
		}
		return out;
	}

	/** A finished submit uses up its step and its token. */
	private static Object done(Session session) {
		session.attrs.remove(PENDING);
		session.tokenAfterLogin = null;
		return new JSONObject();
	}

	/** The quota as money text, if it is a positive amount within the daily maximum. */
	private static String checkQuota(String quota, String max) throws BankError {
		BigDecimal value;
		try {
			value = new BigDecimal(quota.trim());
		} catch (RuntimeException e) {
			throw new BankError("epay.onlinepay.quota_error", "自设每日累计限额格式有误");
		}
		if (value.signum() <= 0 || value.compareTo(new BigDecimal(max)) > 0) {
			throw new BankError("epay.onlinepay.quota_over", "自设每日累计限额超过可设置的最高限额");
		}
		return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
