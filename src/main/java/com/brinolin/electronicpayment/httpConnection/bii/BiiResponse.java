/*
 * Response envelope holding the list of BiiResponseBody entries; the list stays null until it is
 * set or parsed.
 */
package com.brinolin.electronicpayment.httpConnection.bii;

import java.util.List;

/**
 * Bii响应，由fastjson从JSON解析
 */
public class BiiResponse {

	private List<BiiResponseBody> response;

	public List<BiiResponseBody> getResponse() {
		return response;
	}

	public void setResponse(List<BiiResponseBody> response) {
		this.response = response;
	}
}
