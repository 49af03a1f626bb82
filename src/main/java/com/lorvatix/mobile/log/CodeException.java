/*
 * Checked exception that carries an int code with its message.
 */
package com.lorvatix.mobile.log;

/**
 * 带错误码的异常.
 */
public class CodeException extends Exception {
	private final int code;

	public CodeException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
