package com.brinolin.electronicpayment.json;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;

/**
 * JSON解析
 */
public class JSONUtil {

	/**
	 * @return the parsed value: a Map for an object, a List for an array
	 */
	public static Object parseJsonResponse(String json) throws JSONException {
		try {
			return JSON.parse(json);
		} catch (com.alibaba.fastjson.JSONException e) {
			// Rethrown as org.json's checked exception; only the fastjson message is kept, not its
			// cause.
			throw new JSONException(e.getMessage());
		}
	}
}
