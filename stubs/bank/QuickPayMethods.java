// Stand-in for the bank's servers: the quick-pay card methods (open, reserved message, nickname,
// close) of the local test server.
package bank;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Works on the card of the card or nickname login (Session.card); its "cpay" object keeps the
 * quick-pay state: "open" ("0"/"1"), "hintInfo", "nickname", "used".
 */
public class QuickPayMethods implements Methods {

	@Override
	public void register(Map<String, Handler> table) {
		table.put("CPayNicknameVerify", this::nicknameVerify);
		table.put("CPayOpenSubmit", this::open);
		table.put("CPayHintInfoSubmit", this::hintInfo);
		table.put("CPayNicknameSubmit", this::nickname);
		table.put("CPayCloseSubmit", this::close);
	}

	private Object nicknameVerify(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject card = requireCard(session);
		String nickname = params.getString("cardNickname");
		if (empty(nickname)) {
			throw new BankError("cpay.nickname_empty", "请输入支付卡别名");
		}
		JSONObject result = new JSONObject();
		result.put("checkResult", taken(state, card, nickname) ? "N" : "Y");
		return result;
	}

	/** Debit cards (119) send the ATM password; the others the expiry MMYY and the CVV2. */
	private Object open(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject card = requireCard(session);
		session.checkToken(params);
		JSONObject cpay = card.getJSONObject("cpay");
		if ("1".equals(cpay.getString("open"))) {
			throw new BankError("cpay.already_open", "该卡已开通快捷支付，请勿重复开通");
		}
		String hint = params.getString("cPayHintInfo");
		String nickname = params.getString("cardNickname");
		if (empty(hint)) {
			throw new BankError("cpay.hintinfo_empty", "请输入预留信息");
		}
		if (!empty(nickname) && taken(state, card, nickname)) {
			throw new BankError("cpay.nickname_exists", "该支付卡别名已被使用，请重新设置");
		}
		if ("119".equals(card.getString("accountType"))) {
			if (empty(params.getString("atmPassword")) || empty(params.getString("atmPassword_RC"))) {
				throw new BankError("cpay.atmpassword_empty", "请输入银行卡密码");
			}
		} else {
			if (!String.valueOf(card.getString("expDate")).equals(params.getString("expDate"))) {
				throw new BankError("cpay.expdate_error", "信用卡有效期输入有误，请重新输入");
			}
			if (empty(params.getString("cvv2Value")) || empty(params.getString("cvv2Value_RC"))) {
				throw new BankError("cpay.cvv2_empty", "请输入信用卡签名栏末三位数字");
			}
		}
		cpay.put("open", "1");
		cpay.put("hintInfo", hint);
		if (empty(nickname)) {
			cpay.remove("nickname");
		} else {
			cpay.put("nickname", nickname);
		}
		cpay.put("used", false);
		return new JSONObject();
	}

	private Object hintInfo(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject cpay = requireOpened(session, params);
		String hint = params.getString("cPayHintInfo");
		if (empty(hint)) {
			throw new BankError("cpay.hintinfo_empty", "请输入预留信息");
		}
		cpay.put("hintInfo", hint);
		return new JSONObject();
	}

	private Object nickname(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject cpay = requireOpened(session, params);
		String nickname = params.getString("newNickname");
		if (empty(nickname)) {
			throw new BankError("cpay.nickname_empty", "请输入支付卡别名");
		}
		if (taken(state, session.card, nickname)) {
			throw new BankError("cpay.nickname_exists", "该支付卡别名已被使用，请重新设置");
		}
		cpay.put("nickname", nickname);
		return new JSONObject();
	}

	private Object close(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject cpay = requireOpened(session, params);
		cpay.put("open", "0");
		cpay.remove("nickname");
		cpay.remove("hintInfo");
		cpay.put("used", false);
		return new JSONObject();
	}

	private static JSONObject requireCard(Session session) throws BankError {
		if (session.card == null) {
			throw new BankError("validation.session_invalid", "会话已失效，请重新登录");
		}
		return session.card;
	}

	/** The card's "cpay" after the session, token and opened checks. */
	private static JSONObject requireOpened(Session session, JSONObject params) throws BankError {
		JSONObject cpay = requireCard(session).getJSONObject("cpay");
		session.checkToken(params);
		if (!"1".equals(cpay.getString("open"))) {
			throw new BankError("cpay.not_open", "该卡尚未开通快捷支付");
		}
		return cpay;
	}

	/** Whether another card's quick pay already uses the nickname. */
	private static boolean taken(BankState state, JSONObject card, String nickname) {
		JSONObject other = state.accountByNickname(nickname);
		return other != null && other != card;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
