/*
 * Sends requests as JSON POSTs. fastjson serializes the params object into a UTF-8 body, the
 * headers add the stored cookies and JSON markers, and a 200 response body is parsed into a
 * BiiResponse stored under "content". GET is not supported: doGet returns null, which
 * BaseHttpEngine reports as code 500.
 */
package com.brinolin.electronicpayment.httpConnection;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;

/**
 * Bii请求的Http引擎，以JSON方式POST请求
 */
public class BiiHttpEngine extends BaseHttpEngine {

	private final static String TAG = "BiiHttpEngine";
	
	protected void httpPostEntitySet(Object params) {
		// A null params sends the POST with no body.
		if (params != null) {
			try {
				//Bii Requests JSON Strings are trans from BiiRequests.
				String requestString = JSON.toJSONString(params);
				LogGloble.i(TAG, "request  == " + requestString);
				StringEntity entity = new StringEntity(requestString, "UTF-8");
				entity.setContentEncoding("UTF-8");
				httpPost.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				LogGloble.w(TAG, "UnsupportedEncodingException", e);
			}
		}
	}

	@Override
	public void convertResponse(HttpResponse response, HashMap<String, Object> result) throws Exception {
		// The stream is read fully and closed in finally, even when parsing fails.
		InputStream is = response.getEntity().getContent();
		try {
			LogGloble.i(TAG, "convert InputStream to String...");
			String stringContent = inputStream2String(is);
			LogGloble.i(TAG, "response Json String:" + stringContent);
			LogGloble.i(TAG, "convert Json String to BiiResponse...");
			// The parsed BiiResponse is the only entry added beyond the status code.
			BiiResponse biiResponse = JSON.parseObject(stringContent, BiiResponse.class);
			result.put("content", biiResponse);
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}
	
	@Override
	protected HttpResponse doPost(String url, Context context, Object params) throws Exception {

		gennerateHttpPost(url);
		httpPostHeaderSet();
		httpPostEntitySet(params);
		HttpResponse resp = execute(httpPost, context);
		return resp;
	}

	// Bii请求不使用GET
	@Override
	protected HttpResponse doGet(String url, Context context, Object params)
			throws Exception {
	
		// A null response makes dealWithResponse return only code 500 for any "get" call.
		return null;
	}
	
	protected void httpPostHeaderSet() {
		
		httpPost.setHeader("User-Agent", getUserAgent());
		if (!BaseControler.isCookieEmpty()) {
			// All cookies are joined, so only a single Cookie header is sent.
			httpPost.setHeader("Cookie", BaseControler.getCookieHeader());
		}
		
		// Content-Type matches the JSON string that httpPostEntitySet puts in the body.
		httpPost.setHeader("Content-Type", "text/json");
		            httpPost.setHeader("bfw-ctrl", "json");
		            httpPost.setHeader("Accept-Language", "zh-cn");
	}
	
	protected HttpGet gennerateHttpGet(String url, Object params) {
		return null;
	};

	protected Object convertParameters(Object parameters) {
		return null;
	}

}
