/*
 * Two-string bean for a failed call: the code and the message, as BiiResponseBody's error field
 * carries them.
 */
package com.brinolin.electronicpayment.httpConnection.bii;

/**
 * Bii错误：错误码及提示信息
 */
public class BiiError {

	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
