// Stand-in for the bank's servers: the password change (PsnSVRPasswordSeting) and the login name
// and password change (NamePasswordMod) that a login with loginStatus "2" or "1" asks for.
package bank;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.Map;

/**
 * The passwords come as secure-box cipher text the server cannot read: any well-formed value
 * (Base64) with its "_RC" is taken. A change sets the customer's loginStatus to "0", so the next
 * login no longer asks; NamePasswordMod also sets the new loginName.
 */
public class FixPassMethods implements Methods {
	private static final String[] PASSWORDS = { "oldPass", "newPass", "newPass2" };

	@Override
	public void register(Map<String, Handler> t) {
		t.put("PsnSVRPasswordSeting", this::passwordSetting);
		t.put("NamePasswordMod", this::namePasswordMod);
	}

	private Object passwordSetting(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject customer = session.requireCustomer();
		checkPasswords(params);
		session.checkToken(params);
		customer.put("loginStatus", "0");
		return new JSONObject();
	}

	private Object namePasswordMod(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject customer = session.requireCustomer();
		String loginName = params.getString("loginName");
		if (loginName == null || !loginName.matches("^(?=.*[A-Za-z])[A-Za-z0-9_]{6,20}$")) {
			throw new BankError("validation.loginname_error", "网银用户名应为6-20位字母、数字或下划线，且至少包含一个字母");
		}
		JSONObject other = state.find("customers", "loginName", loginName);
		if (other != null && other != customer) {
			throw new BankError("validation.loginname_exist", "该网银用户名已被使用，请重新输入");
		}
		checkPasswords(params);
		customer.put("loginName", loginName);
		customer.put("loginStatus", "0");
		return new JSONObject();
	}

	private static void checkPasswords(JSONObject params) throws BankError {
		for (String key : PASSWORDS) {
			if (!cipher(params.getString(key)) || !cipher(params.getString(key + "_RC"))) {
				throw new BankError("validation.password_format", "登录密码格式有误，请重新输入");
			}
		}
	}

	private static boolean cipher(String value) {
		if (value == null || value.isEmpty()) {
			return false;
		}
		try {
			return Base64.getDecoder().decode(value).length > 0;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
