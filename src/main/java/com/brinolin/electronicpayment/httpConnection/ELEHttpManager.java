/*
 * init prepares BaseHttpEngine's proxy from an activity; execute rewrites a POST's URI through
 * ConstantGloble.serverUrl and sends it with a new BiiHttpEngine, returning the raw response and
 * letting failures propagate to the caller.
 */
package com.brinolin.electronicpayment.httpConnection;

import android.app.Activity;
import android.content.Context;

import com.brinolin.electronicpayment.globle.ConstantGloble;
import com.brinolin.electronicpayment.globle.LogGloble;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

/**
 * 版本检查的Http请求，使用BaseHttpEngine的共享客户端
 */
public class ELEHttpManager {

	private static final String TAG = "ELEHttpManager";

	public static void init(Activity act) {
		try {
			BaseHttpEngine.initProxy(act);
		} catch (Exception e) {
			LogGloble.w(TAG, "initProxy error", e);
		}
	}

	public static HttpResponse execute(HttpPost post, Context con) throws Exception {
		post.setURI(URI.create(ConstantGloble.serverUrl(post.getURI().toString())));
		return new BiiHttpEngine().execute(post, con);
	}
}
