// Stand-in for the bank's servers: the card and nickname logins of the client login dialog and
// their SMS code (APayCardVerify, CPayCardPaymentVerify, EPaySmsMsgGetAndSend, EPaySmsMsgConfirm).
package bank;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * APayCardVerify checks card number, phone last 4 and image code and holds the card until the
 * SMS code is confirmed; CPayCardPaymentVerify (card number or quick-pay nickname) logs the card
 * in at once. EPaySmsMsgGetAndSend "sends" a fresh 6-digit code, kept in Session.attrs under
 * SMS_CODE for its sendSMSType; EPaySmsMsgConfirm checks a plain Smc against it (an encrypted
 * Smc with Smc_RC cannot be read and is accepted when present).
 */
public class CardLoginMethods implements Methods {
	/** The last code sent, and the sendSMSType it was sent for. */
	public static final String SMS_CODE = "epaySmsCode";
	private static final String SMS_TYPE = "epaySmsType";
	private static final String PENDING_CARD = "apayPendingCard";

	@Override
	public void register(Map<String, Handler> t) {
		t.put("APayCardVerify", this::aPayCardVerify);
		t.put("CPayCardPaymentVerify", this::cPayCardPaymentVerify);
		t.put("EPaySmsMsgGetAndSend", this::smsSend);
		t.put("EPaySmsMsgConfirm", this::smsConfirm);
	}

	private Object aPayCardVerify(Session session, JSONObject params, BankState state) throws BankError {
		session.checkImageCode(params);
		JSONObject account = state.find("accounts", "accountNumber", params.getString("acctNo"));
		JSONObject customer = checkCard(account, params, state);
		session.clear();
		session.attrs.put(PENDING_CARD, account);
		JSONObject result = new JSONObject();
		result.put("conversationId", session.newConversation());
		result.put("mobile", customer.getString("mobile"));
		result.put("actType", account.getString("accountType"));
		result.put("smcTrigerInterval", state.data.getString("smcTrigerInterval"));
		return result;
	}

	/** cardOrNicknameflag "2": acctNoOrNickname is a quick-pay nickname; otherwise a card number. */
	private Object cPayCardPaymentVerify(Session session, JSONObject params, BankState state) throws BankError {
		session.checkImageCode(params);
		String value = params.getString("acctNoOrNickname");
		JSONObject account = "2".equals(params.getString("cardOrNicknameflag")) ? state.accountByNickname(value)
				: state.find("accounts", "accountNumber", value);
		JSONObject customer = checkCard(account, params, state);
		session.clear();
		session.card = account;
		JSONObject cpay = account.getJSONObject("cpay");
		JSONObject result = new JSONObject();
		result.put("conversationId", session.newConversation());
		result.put("actType", account.getString("accountType"));
		result.put("acctNo", account.getString("accountNumber"));
		result.put("mobile", customer.getString("mobile"));
		result.put("cardNickname", cpay.getString("nickname"));
		result.put("name", customer.getString("name"));
		result.put("cPayHintInfo", cpay.getString("hintInfo"));
		result.put("smcTrigerInterval", state.data.getString("smcTrigerInterval"));
		result.put("openCPayFlag", "1".equals(cpay.getString("open")) ? "1" : "0");
		return result;
	}

	/** The card's owner when the card exists and mobileL4 ends the owner's mobile number. */
	private static JSONObject checkCard(JSONObject account, JSONObject params, BankState state) throws BankError {
		if (account == null) {
			throw new BankError("epay.card.acctno_error", "银行卡号或快捷支付别名输入有误，请重新输入");
		}
		JSONObject customer = state.find("customers", "customerId", account.getString("customerId"));
		String mobileL4 = params.getString("mobileL4");
		if (mobileL4 == null || mobileL4.length() != 4 || !customer.getString("mobile").endsWith(mobileL4)) {
			throw new BankError("epay.card.mobile_error", "手机号码后四位与银行预留手机号码不符，请重新输入");
		}
		return customer;
	}

	private Object smsSend(Session session, JSONObject params, BankState state) throws BankError {
		if (session.card == null && session.attrs.get(PENDING_CARD) == null) {
			throw new BankError("validation.session_invalid", "会话已失效，请重新登录");
		}
		if (params.getString("sendSMSType") == null || params.getString("epayTransType") == null) {
			throw new BankError("epay.sms.type_empty", "短信类型不能为空");
		}
		// Nothing is sent to a phone here; the code lives only in the session, so a client can
		// only learn it from Session.attrs.
		session.attrs.put(SMS_CODE, BankState.fresh(6));
		session.attrs.put(SMS_TYPE, params.getString("sendSMSType"));
		return new JSONObject();
	}

	private Object smsConfirm(Session session, JSONObject params, BankState state) throws BankError {
		String code = (String) session.attrs.get(SMS_CODE);
		if (code == null || !String.valueOf(params.getString("sendSMSType")).equals(session.attrs.get(SMS_TYPE))) {
			throw new BankError("epay.sms.not_sent", "请先获取手机交易码");
		}
		String smc = params.getString("Smc");
		boolean encrypted = params.getString("Smc_RC") != null && smc != null && !smc.isEmpty();
		if (!encrypted && !code.equals(smc)) {
			throw new BankError("epay.sms.smc_error", "手机交易码输入有误，请重新输入");
		}
		session.attrs.remove(SMS_CODE);
		session.attrs.remove(SMS_TYPE);
		Object pending = session.attrs.remove(PENDING_CARD);
		if (pending != null) {
			session.card = (JSONObject) pending;
		}
		return new JSONObject();
	}
}
