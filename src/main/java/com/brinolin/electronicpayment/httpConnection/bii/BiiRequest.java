/*
 * Request envelope: one header and a list of bodies, so one POST may carry several calls; both are
 * held by reference, not copied.
 */
package com.brinolin.electronicpayment.httpConnection.bii;

import java.util.List;

/**
 * Bii请求，由fastjson转为JSON后POST
 */
public class BiiRequest {

	private BiiHeader header;
	private List<BiiRequestBody> request;

	public BiiHeader getHeader() {
		return header;
	}

	public void setHeader(BiiHeader header) {
		this.header = header;
	}

	public List<BiiRequestBody> getRequest() {
		return request;
	}

	public void setRequest(List<BiiRequestBody> request) {
		this.request = request;
	}
}
