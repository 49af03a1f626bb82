/*
 * One call in a BiiRequest: the method name, a conversation id, and a parameter map whose values
 * may be of any type; the map is stored as given, not copied.
 */
package com.brinolin.electronicpayment.httpConnection.bii;

import java.util.Map;

/**
 * Bii请求体：接口名、会话ID及参数
 */
public class BiiRequestBody {

	private String method;
	private String conversationId;
	private Map<String, ?> params;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public Map<String, ?> getParams() {
		return params;
	}

	public void setParams(Map<String, ?> params) {
		this.params = params;
	}
}
