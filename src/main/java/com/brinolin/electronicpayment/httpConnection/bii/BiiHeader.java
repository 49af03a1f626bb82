/*
 * Header bean holding only the agent string of a BiiRequest.
 */
package com.brinolin.electronicpayment.httpConnection.bii;

/**
 * Bii请求头
 */
public class BiiHeader {

	private String agent;

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}
}
