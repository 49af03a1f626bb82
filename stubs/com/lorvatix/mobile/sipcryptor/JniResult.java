// Stand-in for the native cryptor library (not available): result holder of the pure-Java SipCryptorJni.
package com.lorvatix.mobile.sipcryptor;

/**
 * Result of a SipCryptorJni call; errorCode 0 means success.
 */
public class JniResult {
	private final int errorCode;
	private final String stringResult;
	private final boolean boolResult;

	JniResult(int errorCode, String stringResult, boolean boolResult) {
		this.errorCode = errorCode;
		this.stringResult = stringResult;
		this.boolResult = boolResult;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getStringResult() {
		return stringResult;
	}

	public boolean getBoolResult() {
		return boolResult;
	}
}
