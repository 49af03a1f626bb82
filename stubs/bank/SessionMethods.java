// Stand-in for the bank's servers: conversation, random key, token, security factor, user-name
// login, login info, logout and server time methods of the local test server.
package bank;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class SessionMethods implements Methods {

	@Override
	public void register(Map<String, Handler> table) {
		Handler conversation = (session, params, state) -> session.newConversation();
		table.put("PSNCreatConversationLoginPre", conversation);
		table.put("PSNCreatConversation", conversation);
		table.put("PSNGetRandomLoginPre", (session, params, state) -> session.randomKey = BankState.fresh(32));
		table.put("PSNGetTokenIdLoginPre", (session, params, state) -> session.token = BankState.fresh(16));
		table.put("PSNGetTokenId", (session, params, state) -> session.tokenAfterLogin = BankState.fresh(16));
		table.put("PsnGetSecurityFactor", this::securityFactor);
		table.put("LoginPre", this::login);
		table.put("LoginForTM", this::loginForTM);
		table.put("PsnCommonQueryOprLoginInfo", this::oprLoginInfo);
		Handler logout = (session, params, state) -> {
			session.clear();
			return new JSONObject();
		};
		table.put("Logout", logout);
		table.put("EpayLogout", logout);
		Handler time = (session, params, state) -> {
			JSONObject result = new JSONObject();
			result.put("dateTme", BankState.now("yyyy/MM/dd HH:mm:ss"));
			return result;
		};
		table.put("PsnCommonQuerySystemDateTime", time);
		table.put("PsnCommonQuerySystemDateTimeForLoginPre", time);
	}

	private Object securityFactor(Session session, JSONObject params, BankState state) throws BankError {
		if (params.getString("serviceId") == null) {
			throw new BankError("validation.serviceid_empty", "交易服务码不能为空");
		}
		JSONObject result = new JSONObject();
		result.put("_combinList", state.combinList(session.customer));
		return result;
	}

	/**
	 * User-name login: the password is cipher text the server cannot read, so a known login name
	 * with a non-empty password and client random logs in.
	 */
	private Object login(Session session, JSONObject params, BankState state) throws BankError {
		String loginName = params.getString("loginName");
		String password = params.getString("password");
		String clientRandom = params.getString("password_RC");
		if (loginName == null || loginName.isEmpty() || password == null || password.isEmpty()
				|| clientRandom == null || clientRandom.isEmpty()) {
			throw new BankError("validation.login_incomplete", "请输入网银用户名和登录密码");
		}
		session.checkImageCode(params);
		JSONObject customer = state.find("customers", "loginName", loginName);
		if (customer == null) {
			throw new BankError("validation.login_failed", "用户名或密码错误，请重新输入");
		}
		session.clear();
		session.customer = customer;
		// Kept as received (cipher text), so the login's encrypted fields can be looked at later.
		session.attrs.put("password", password);
		session.attrs.put("password_RC", clientRandom);
		JSONObject result = new JSONObject();
		result.put("conversationId", session.newConversation());
		result.put("loginName", loginName);
		result.put("name", customer.getString("name"));
		result.put("loginStatus", customer.getString("loginStatus"));
		return result;
	}

	private Object loginForTM(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject customer = session.requireCustomer();
		JSONObject result = new JSONObject();
		for (String key : new String[] { "name", "loginName", "loginHint", "mobile", "loginStatus", "combinStatus",
				"regtype", "segment" }) {
			result.put(key, customer.getString(key));
		}
		return result;
	}

	private Object oprLoginInfo(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject customer = session.requireCustomer();
		JSONObject result = new JSONObject();
		for (String key : new String[] { "name", "loginName", "mobile", "segmentId", "loginHint" }) {
			result.put(key, customer.getString(key));
		}
		return result;
	}
}
