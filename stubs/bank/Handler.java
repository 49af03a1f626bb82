// Stand-in for the bank's servers: one JSON method of the local test server.
package bank;

import com.alibaba.fastjson.JSONObject;

/**
 * Answers one JSON method. Returns the reply's "result" (a JSONObject, JSONArray, String or
 * Boolean, as the app reads it) or throws a BankError for a failure reply.
 */
public interface Handler {
	Object handle(Session session, JSONObject params, BankState state) throws BankError;
}
