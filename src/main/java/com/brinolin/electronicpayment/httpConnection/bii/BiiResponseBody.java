/*
 * One call's outcome: method name, status, result and error. result is typed Object, so its
 * runtime type is whatever the JSON parser built, and callers must check it before casting; error
 * stays null unless set.
 */
package com.brinolin.electronicpayment.httpConnection.bii;

/**
 * Bii响应体：接口名、状态（"01"成功）、结果及错误
 */
public class BiiResponseBody {

	private String method;
	private String status;
	private Object result;
	private BiiError error;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public BiiError getError() {
		return error;
	}

	public void setError(BiiError error) {
		this.error = error;
	}
}
