// Stand-in for the bank's servers: one client session of the local test server.
package bank;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What the server keeps per JSESSIONID cookie. Handlers read and write the fields directly; the
 * server runs one handler at a time.
 */
public class Session {
	public final String id;
	/** The last conversation id handed out; advisory, requests are not checked against it. */
	public String conversationId;
	/** The code shown by the last image fetched with this session's cookie. */
	public String imageCode;
	public String randomKey;
	/** Last PSNGetTokenIdLoginPre and PSNGetTokenId results. */
	public String token;
	public String tokenAfterLogin;
	/** The customer record (live state) after a user-name login. */
	public JSONObject customer;
	/** The account record (live state) after a card or nickname login. */
	public JSONObject card;
	/** Per-flow values that one job step leaves for a later one. */
	public final Map<String, Object> attrs = new HashMap<String, Object>();

	Session(String id) {
		this.id = id;
	}

	public String newConversation() {
		conversationId = BankState.fresh(20);
		return conversationId;
	}

	public JSONObject requireCustomer() throws BankError {
		if (customer == null) {
			throw new BankError("validation.session_invalid", "会话已失效，请重新登录");
		}
		return customer;
	}

	/** A submit's "token" must be the last token issued to this session, of either kind. */
	public void checkToken(JSONObject params) throws BankError {
		String sent = params.getString("token");
		if (sent == null || !(sent.equals(token) || sent.equals(tokenAfterLogin))) {
			throw new BankError("validation.token_invalid", "交易令牌无效，请重新提交");
		}
	}

	/**
	 * Checks "validationChar" (case-insensitive) against the image code when both exist; the code
	 * is used up either way, so a retry needs a new image.
	 */
	public void checkImageCode(JSONObject params) throws BankError {
		String sent = params.getString("validationChar");
		if (sent == null || imageCode == null) {
			return;
		}
		String expected = imageCode;
		imageCode = null;
		if (!expected.equalsIgnoreCase(sent.trim())) {
			throw new BankError("validation.validationchar_error", "图形验证码输入错误，请重新输入");
		}
	}

	/**
	 * The confirm step of this kind, kept under key, that a submit finishes: with a token of this
	 * session and the factors of the step's combination.
	 */
	public JSONObject pending(String key, String kind, JSONObject params, BankState state) throws BankError {
		JSONObject pending = (JSONObject) attrs.get(key);
		if (pending == null || !kind.equals(pending.getString("kind"))) {
			throw new BankError("validation.resubmit_same_session", "交易已失效，请重新操作");
		}
		checkToken(params);
		state.requireFactors(pending.getString("combinId"), params);
		return pending;
	}

	/** Logout: the cookie stays known but carries nothing any more. */
	public void clear() {
		conversationId = null;
		imageCode = null;
		randomKey = null;
		token = null;
		tokenAfterLogin = null;
		customer = null;
		card = null;
		attrs.clear();
	}
}
