// Stand-in for the bank's servers: the methods of one job area of the local test server.
package bank;

import java.util.Map;

/**
 * One job area's methods. BankServer lists one instance per area; each puts its handlers into the
 * table under the method names the app sends. A name registered twice fails at start.
 */
public interface Methods {
	void register(Map<String, Handler> table);
}
