// Stand-in for the bank's servers: a failure reply of the local test server.
package bank;

/**
 * A failure reply: status "02" with this code and the message the app shows to the user.
 */
public class BankError extends Exception {
	private static final long serialVersionUID = 1L;

	public final String code;

	public BankError(String code, String message) {
		super(message);
		this.code = code;
	}
}
