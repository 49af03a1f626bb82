/*
 * Wraps one shared Apache HttpClient that sends GET or POST requests and turns each response into
 * a result map whose "resposecode" entry holds the status. initProxy must run first, because it
 * builds the static client, the connection pool, the redirect handler and the optional proxy that
 * every execute call uses. httpSend drives one request. It prepares the parameters, optionally
 * shows a loading dialog, and builds the request through doGet or doPost and the abstract hooks.
 * It then executes the request, saves Set-Cookie values in BaseControler and hands 200 responses
 * to convertResponse. The last GET and POST are kept in instance fields so that setCancleFlag can
 * abort them.
 */
package com.brinolin.electronicpayment.httpConnection;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.globle.ConstantGloble;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.json.DeviceUtils;
import com.brinolin.electronicpayment.json.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Subclasses supply the request body, the POST headers, GET construction and response parsing,
 * while this class handles transport, cookies, logging and the loading dialog.
 */
public abstract class BaseHttpEngine {

	/**
	 * Called only for status 200 and must fill result from the body; any exception it throws
	 * reaches httpSend, which returns code 500 instead.
	 */
	protected abstract void convertResponse(HttpResponse resp,
			HashMap<String, Object> result) throws Exception;

	/**
	 * Runs right after gennerateHttpPost, so the httpPost field already holds the new request.
	 */
	protected abstract void httpPostHeaderSet();

	/**
	 * Runs after the headers are set and before execute, and receives the params already passed
	 * through paramsPre.
	 */
	protected abstract void httpPostEntitySet(Object params);

	protected abstract Object convertParameters(Object parameters);

	// 请求修改状态标志
	protected boolean cancleFlag = false;

	private static final String TAG = "BaseHttpEngine";

	/**
	 * Static, so one loading dialog is shared by all engines, and opening a new one dismisses the
	 * previous one first.
	 */
	protected static CustomProgressDialog pd;

	/**
	 * Assigned only by initProxy and used by every execute call, so initProxy must be called
	 * before any request is sent.
	 */
	protected static DefaultHttpClient sClient;

	// 是否启用代理
	protected static boolean needProxy = false;
	/**
	 * Proxy address read by execute while needProxy is true; initProxy resets it to empty and 0
	 * when no proxy is used.
	 */
	protected static String hostname = "";
	protected static int hostport = 0;

	// 设置取消请求标志
	public void setCancleFlag(boolean cancleFlag) {
		this.cancleFlag = cancleFlag;
		// Setting the flag to true aborts the last GET and POST this engine built, so a blocked
		// execute ends with an exception that httpSend turns into an error result.
		if (this.cancleFlag) {
			if (httpGet != null) {
				httpGet.abort();
			}
			if (httpPost != null) {
				httpPost.abort();
			}
		}

	}

	// 发送请求前参数预处理
	protected Object paramsPre(Object params) {
		// Returns params unchanged by default; subclasses can override it to reshape params before
		// they are logged and sent.
		return params;
		
	}

	/**
	 * Returns the status in "resposecode", or 100 when no network is available, or 500 for any
	 * other failure; with status 200 the subclass adds its parsed entries.
	 */
	public HashMap<String, Object> httpSend(final String url, String method,
			Context context, Object params, final boolean dialogFlag,
			final Activity act) throws Exception {

		// Looper.prepare throws if the thread already has a looper, and looperPrepare only logs
		// that, so repeated calls on one thread go on.
		looperPrepare();

		try {
			params = paramsPre(params);
			logRequestStart(url, params);

			checkAndSetAlertStatus(dialogFlag, true, act);

			HttpResponse resp = null;
			// Matching is case-sensitive and a null or empty method means POST; "GET" in upper
			// case matches no branch, leaving resp null, which dealWithResponse reports as 500.
			if ("get".equals(method)) {
				resp = doGet(url, context, params);
			} else if ("post".equals(method) || "".equals(method) || method == null) {
				resp = doPost(url, context, params);

			}

			HashMap<String, Object> result = dealWithResponse(resp);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			HashMap<String, Object> errorResult = new HashMap<String, Object>();
			if (e instanceof NetworkErrorException) {
				errorResult.put("resposecode", 100);
			} else {
				errorResult.put("resposecode", 500);
			}
			return errorResult;
		} finally {
			logRequestEnd(url);

			// The dialog is closed from a new thread after a one-second delay, and setAlertStatus
			// posts the close to the UI thread, so httpSend returns without waiting.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					checkAndSetAlertStatus(dialogFlag, false, act);
				}
			}).start();

		}

	}

	protected HttpResponse doGet(String url, Context context, Object params)
			throws Exception {

		// gennerateHttpGet must assign the httpGet field, because httpGetHeaderSet and execute
		// read that field rather than the returned value.
		gennerateHttpGet(url, params);
		httpGetHeaderSet();
		HttpResponse resp = execute(httpGet, context);
		return resp;

	}

	protected HttpResponse doPost(String url, Context context, Object params)
			throws Exception {

		// Order matters: both hooks write to the httpPost field that gennerateHttpPost has just
		// replaced.
		gennerateHttpPost(url);
		httpPostHeaderSet();
		httpPostEntitySet(params);
		HttpResponse resp = execute(httpPost, context);
		return resp;
	}

	/**
	 * Last POST built by this engine, replaced on each request and read by setCancleFlag to abort
	 * it.
	 */
	protected HttpPost httpPost = null;

	// 生成HttpPost
	public HttpPost gennerateHttpPost(String url)  {
		// ConstantGloble.serverUrl builds the full address from url, and its host and path then
		// feed the cookie key.
		httpPost = new HttpPost(ConstantGloble.serverUrl(url));
		
		// 这里初始化保存cookie的key
		String path = httpPost.getURI().getPath();
		String host = httpPost.getURI().getHost();
		dealWithCookieKey(host, path);

		return httpPost;
	}

	// 处理getHeader
	protected HttpGet httpGet = null;
	/**
	 * Rebuilt from the request path each time gennerateHttpPost runs.
	 */
	protected String cookieKey = null;

	/**
	 * Reads the httpGet field, so it must run after gennerateHttpGet.
	 */
	protected void httpGetHeaderSet() {
		httpGet.setHeader("User-Agent", getUserAgent());
		// All cookies are joined, so only a single Cookie header is sent.
		if (!BaseControler.isCookieEmpty()) {
			httpGet.setHeader("Cookie", BaseControler.getCookieHeader());
		}
	}

	// 处理响应
	protected HashMap<String, Object> dealWithResponse(HttpResponse response)
			throws Exception {
		HashMap<String, Object> result = new HashMap<String, Object>();
		int reCode;
		try {
			// Reading the status fails when response is null (an unmatched method, or a subclass
			// doGet that returns null), and the map then holds only code 500.
			reCode = response.getStatusLine().getStatusCode();
			result.put("resposecode", reCode);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("resposecode", 500);
			return result;
		}

		// Set-Cookie values are masked in the log, but each one is handed to BaseControler, so
		// cookies from every response, not only 200s, are sent with later requests.
		Header[] headers = response.getAllHeaders();
		LogGloble.i(TAG, "------  Headers log Start ------------");
		for (int i = 0; i < headers.length; i++) {
			Header header = headers[i];
			LogGloble.i("Header ", header.getName() + "="
					+ (header.getName().equals("Set-Cookie") ? "***" : header.getValue()));

			// 保存服务端下发的cookie
			if (header.getName().equals("Set-Cookie")) {
				BaseControler.addCookie(header.getValue());
			}
		}
		LogGloble.i(TAG, "------  Headers log end  ------------");

		// 处理返回值
		if (reCode == 200) {
			convertResponse(response, result);
		} else if (response.getEntity() != null) {
			response.getEntity().consumeContent();
		}
		return result;
	}

	// 生成cookie的key: path拼接点号和首级路径
	protected void dealWithCookieKey(String host, String path) {
		// Example: path "/bii/login.do" splits into "", "bii" and "login.do", so topPath is "bii"
		// and the key is "/bii/login.do.bii"; an empty path gives ".".
		String topPath = "";
		if (!StringUtil.isNullOrEmpty(path)) {
			String[] paths = path.split("/");
			if (!StringUtil.isNullOrEmpty(path) && paths.length > 1) {
				topPath = paths[1];
			}
		}
		cookieKey = path + "." + topPath;
		LogGloble.i("BaseHttpEngine", getClass().getSimpleName() + " CookieKey is"
				+ cookieKey);
	}

	public void checkAndSetAlertStatus(boolean dialogFlag, boolean status,
			Activity act) {
		// The dialog is touched only when dialogFlag is set; status true opens it and false closes
		// it.
		if (dialogFlag) {
			setAlertStatus(status, act);
		}
	}

	public void logRequestStart(String url, Object params) {
		LogGloble.w(TAG, getClass().getSimpleName() + " " + hashCode()
				+ "  url= " + url + " start");
		LogGloble.i(TAG, "url:" + url);
		LogGloble.i(TAG, "params:" + params);
	}

	public void logRequestEnd(String url) {
		LogGloble.w(TAG, getClass().getSimpleName() + " " + hashCode()
				+ " url= " + url + " end");
	}

	public void looperPrepare() {
		try {
			Looper.prepare();
		} catch (Exception e) {
			LogGloble.w(TAG, "Looper.prepare error");
		}
	}

	// 初始化http请求
	public static void initProxy(Context con) throws Exception {
		LogGloble.v(TAG, "initProxy ...");

		// Each call builds a new client and replaces the static one, and every engine then uses
		// that client.
		HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams.setUserAgent(params, getUserAgent());

		// The pool shared by all engines allows at most 12 connections per route and 20 in total.
		ConnPerRoute connPerRoute = new ConnPerRouteBean(12);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		ConnManagerParams.setMaxTotalConnections(params, 20);
		
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		
		// Timeouts are in milliseconds: 250 s to connect and 50 s waiting for data on an open
		// socket.
		HttpConnectionParams.setConnectionTimeout(params, 250000);
		HttpConnectionParams.setSoTimeout(params, 50000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(null, null);
		SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
		sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		if ("PRD".equals("PRD")) {
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
		} else {

			schReg.register(new Scheme("https", sf, 443));
		}

		// ThreadSafeClientConnManager lets the single client serve requests from several threads
		// at once.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		sClient = new DefaultHttpClient(conMgr, params);
		// 设置重定向处理
		setRedirection();

		String proxyHost = Proxy.getDefaultHost();
		// A proxy is used only when the system reports a default proxy host and Wi-Fi is off; with
		// Wi-Fi enabled needProxy is cleared even if a proxy host exists.
		needProxy = proxyHost != null;
		WifiManager wifiManager = (WifiManager) con
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {

			needProxy = false;
		}
		// proxy
		if (needProxy) {

			hostname = Proxy.getDefaultHost();
			hostport = Proxy.getDefaultPort();
			// 设置代理
			HttpHost proxy = new HttpHost(hostname, hostport);
			sClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		} else {
			hostname = "";
			hostport = 0;
		}
	}

	// 设置重定向检测
	protected static void setRedirection() {
		sClient.setRedirectHandler(new DefaultRedirectHandler() {

			@Override
			public boolean isRedirectRequested(HttpResponse response,
					HttpContext context) {
				// Besides the default decision, any 301, 302, 303 or 307 is followed, so a POST
				// answered with 302 is redirected too.
				boolean isRedirect = super.isRedirectRequested(response,
						context);
				if (!isRedirect) {
					int responseCode = response.getStatusLine()
							.getStatusCode();
					if (responseCode == 302 || responseCode == 301
							|| responseCode == 303 || responseCode == 307) {
						isRedirect = true;
					}
				}
				return isRedirect;

			}

			@Override
			public URI getLocationURI(HttpResponse response,
					HttpContext context) throws ProtocolException {
				// A missing Location header is a protocol error; a relative value is resolved
				// against the request.
				Header locationHeader = response.getLastHeader("Location");
				if (locationHeader == null) {
					throw new ProtocolException("Redirect without location header: "
							+ response.getStatusLine());
				}
				String newUri = locationHeader.getValue();
				URI uri = URI.create(newUri);
				if (!uri.isAbsolute()) {
					HttpRequest request = (HttpRequest) context
							.getAttribute(ExecutionContext.HTTP_REQUEST);
					HttpHost target = (HttpHost) context
							.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
					try {
						URI requestURI = URIUtils.rewriteURI(new URI(request
								.getRequestLine().getUri()), target, true);
						uri = URIUtils.resolve(requestURI, uri);
					} catch (URISyntaxException e) {
						throw new ProtocolException(e.getMessage(), e);
					}
				}
				return uri;
			}

		});
	}
	
	// 执行GET请求，需先调用initProxy
	public HttpResponse execute(HttpGet ht, Context con) throws Exception {
		// Stops before sending when DeviceUtils reports no connection; httpSend maps the
		// NetworkErrorException to code 100.
		boolean haveInternet = DeviceUtils.haveInternet(con);
		if (!haveInternet) {
			LogGloble.v(TAG, "get \u6ca1\u6709\u7f51\u7edc\u53ef\u7528");
			throw new NetworkErrorException("\u9519\u8bef\u4fe1\u606f");
		}
		LogGloble.v(TAG, "execute HttpGet " + ht.hashCode() + " start ...");
		// 使用代理访问
		HttpResponse rep = null;
		if (needProxy) {
			rep = sClient.execute(new HttpHost(hostname, hostport), ht);
		} else {
			rep = sClient.execute(ht);
		}
		LogGloble.v(TAG, "execute HttpGet " + ht.hashCode() + " finish ...");
		return rep;
	}
	// 执行POST请求，需先调用initProxy
	public HttpResponse execute(HttpPost ht, Context con) throws Exception {
		boolean  haveInternet = DeviceUtils.haveInternet(con);
		if (!haveInternet) {
			LogGloble.v(TAG, "post \u6ca1\u6709\u7f51\u7edc\u53ef\u7528");
			throw new NetworkErrorException("");
		}
		LogGloble.v(TAG, "execute HttpPost " + ht.hashCode() + " start ...");
		// 使用代理访问
		HttpResponse rep = null;
		if (needProxy) {
			rep = sClient.execute(new HttpHost(hostname, hostport), ht);
		} else {
			// The status and finish logs are written only on the direct path; the proxy branch
			// returns without them.
			rep = sClient.execute(ht);
			LogGloble.v(TAG, "execute HttpPost StatusCode: "
					+ rep.getStatusLine().getStatusCode());
			LogGloble.v(TAG, "execute HttpPost " + ht.hashCode() + " finish ...");
		}
		return rep;
	}

	public static String inputStream2String(InputStream inStream)
			throws Exception {
		// Reads to the end in 1024-byte chunks and decodes the whole buffer as UTF-8 at once, so a
		// multibyte character split across chunks still decodes correctly; the caller closes
		// inStream.
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inStream.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
			}
			return new String(outSteam.toByteArray(), "UTF-8");
		} finally {
			if (outSteam != null) {
				outSteam.close();
			}

		}
	}

	/**
	 * 获取用户UserAgent
	 * 
	 * @return
	 */
	public static String getUserAgent() {
		// The same value is the client's default User-Agent and the header each request sets.
		return "IPAD|1.1.3";
	}

	// get方式生成HTTPGet
	protected abstract HttpGet gennerateHttpGet(String url, Object params);

	/**
	 * 将请求参数转换到http url地址中
	 * 
	 * @param url
	 *            原url
	 * @param nameValuePairs
	 *            参数列表
	 * @return String
	 */
	protected String addListParamsToHttpUrl(String url,
			List<NameValuePair> nameValuePairs) {
		// Example: url "a/b" with pairs x=1 and y="z z" gives "a/b?x=1&y=z+z"; when
		// StringUtil.isNullOrEmpty reports the list empty, url is returned unchanged.
		String codedUrl = url;
		if (!StringUtil.isNullOrEmpty(nameValuePairs)) {
			if (!url.endsWith("?")) {
				codedUrl += "?";
			}
			String paramString = URLEncodedUtils.format(nameValuePairs,
					"utf-8");
			codedUrl += paramString;

			LogGloble.i("BaseHttpEngine",
					"addListParamsToHttpUrl coded url->" + codedUrl);
		}
		return codedUrl;
	}

	// 是否提示
	protected boolean alertFlag = true;

	public void setAlertFlag(boolean alertFlag) {
		this.alertFlag = alertFlag;
	}

	protected void setAlertStatus(final boolean flag, final Activity act) {
		final Activity activity = act;
		// The work is posted to the activity's UI thread, so the calling thread never touches the
		// dialog.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (flag) {
					LogGloble.v(TAG, "HttpEngine " + hashCode()
							+ " open loading dialog");
					try {
						// Any dialog left open by an earlier request is dismissed first, because
						// pd is shared.
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					pd = null;
					pd = new CustomProgressDialog(activity);
					pd.setTitle("\u6b63\u5728\u901a\u4fe1\uff0c\u8bf7\u7a0d\u5019\uff01");
					pd.setCancelable(false);
					if (pd.getCurrentContent() == activity) {
						try {
							// show can fail when the activity's window is gone; the failure is
							// logged and does not reach the caller.
							if (!pd.isShowing()) {
								pd.show();
							}

						} catch (Exception e) {
							LogGloble.w(TAG, "HttpEngine " + hashCode()
									+ " showing loading dialog BadTokenException", e);
						}
					}
				} else {
					LogGloble.v(TAG, "HttpEngine " + hashCode()
							+ " close loading dialog");
					// Closing when no dialog exists only logs, so a close without a matching open
					// does no harm.
					if (pd != null) {
						if (pd.isShowing()) {
							try {
								pd.dismiss();
							} catch (Exception e) {
								LogGloble.w(TAG,
										"HttpEngine "
												+ hashCode()
												+ " close loading dialog BadTokenException",
										e);
							}

						}

					} else {
						LogGloble.v(TAG, "HttpEngine " + hashCode()
								+ " pd is null");
					}

				}
			}
		});
	}

}
