/*
 * Abstract base for screen controllers that talk to the Bii service. Subclasses build a BiiRequest
 * and call requestData, which runs the HTTP exchange on a new thread and posts the outcome to a
 * Handler. The Handler then calls back, by reflection, a public method named in the request.
 * Before a success callback runs, errorMessage checks the first response body and either shows the
 * server error, defers it while a token is fetched again, or handles session-ending codes. Chained
 * helpers for conversation ids, tokens, security factors, the login random key and the LoginForTM
 * login sequence each keep their callback name in a field and store results in the DataCenter
 * singleton. Session cookies live in one static map shared by every controller and are sent with
 * image downloads from getRequestImg.
 */
package com.brinolin.electronicpayment.controler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brinolin.electronicpayment.CustomDialog;
import com.brinolin.electronicpayment.DialogFixPassActivity;
import com.brinolin.electronicpayment.controler.dialog.BusinessLoginControler;
import com.brinolin.electronicpayment.globle.ConstantGloble;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.httpConnection.BiiHttpEngine;
import com.brinolin.electronicpayment.httpConnection.bii.BiiError;
import com.brinolin.electronicpayment.httpConnection.bii.BiiHeader;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequest;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequestBody;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponse;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponseBody;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.regex.RegexpUtils;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpayment.view.dialog.BusinessLoginView;
import com.brinolin.electronicpayment.view.dialog.LoginView;
import com.brinolin.electronicpayment.view.payment.QuickPayView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务交易的基ControlCenter
 *
 *
 */
public abstract class BaseControler implements ControlerObserver, ImgageControler {
	private static final String TAG = "BaseControler";

	/**
	 * Static, so one cookie set is shared by every controller and by the image worker threads;
	 * addCookie fills it, getCookieHeader reads it and logout empties it.
	 */
	private static Map<String, String> cookieMap = new HashMap<String, String>(); // 保存Cookie的Map

	/**
	 * Static mode flag: it selects the alert-and-relogin path in errorMessage, which resets it to
	 * false, and it keeps stored cookies off image requests.
	 */
	public static boolean isBusinessClient = false;
	
	/**
	 * Only the session-ending codes in errorMessage() write it; showErrorMessage reads and clears
	 * it.
	 */
	public static String errorMessage = null; // 请求网络时出错存储返回的错误信息
	

	/** 超时提醒当前显示的dialog */
	public static CustomDialog dialog = null;

	/** 成功请求后的返回标示 */
	public String STATUSOK = "01";

	/**
	 * Reset to 0 by logout and by session-ending errors in errorMessage.
	 */
	protected static int mTab_login = 0;

	/**
	 * Passed to BiiHttpEngine.httpSend on every request; set through setContext.
	 */
	protected Context context = null;

	/**
	 * Receives responseUIChange calls, both the delegated ones and the null-view notice that
	 * errorMessage sends on session-ending codes.
	 */
	protected ControlerObserver m_Ob = null;

	/**
	 * Used for dialogs, finish, intents and runOnUiThread, and dereferenced without a null check
	 * on those paths, so setAct must run first.
	 */
	public Activity act = null;

	/**
	 * getRequestImg casts this to LoginView or BusinessLoginView depending on the image type it
	 * was given.
	 */
	protected ShowView mView = null;

	/**
	 * tempErrorMsg and hasShowed form a one-slot deferred message: errorMessage fills the slot and
	 * sets hasShowed to false, and either token callback shows it once and sets hasShowed back to
	 * true.
	 */
	private String tempErrorMsg = ""; 

	private boolean hasShowed = true; 
	/** 当前操作是否为转账汇款中的的手机号码判断所用 */
	protected boolean isToken = false;
	
	/** 当前操作是否为快捷支付中的的手机号码判断所用 */
	protected boolean isQuickPayToken = false;

	/** token */
	protected String quickPayTokenString = null;

	public static final String BASE_HTTP_URL = "https://ebsnew.boc.cn/BII/api.do";

	public static final String BASE_HTTP_URL_PROTAL = "https://ebspay.boc.cn/PGWPortal/api.do"; // 门户分站点

	public static final String BASE_HTTP_URL_IMG = "https://ebsnew.boc.cn/BII/";

	// 一级账户查询
	public static final String EP_COMMONQUERYALLACCOUNT = "PsnCommonQueryAllChinaBankAccount";
	/**
	 * Server method names passed to BiiRequestBody.setMethod; the first two select the pre-login
	 * and logged-in token requests.
	 */
	public static final String PSNGETTOKENIDLOGINPRE = "PSNGetTokenIdLoginPre";
	public static final String PSNGETTOKENIDLOGINPRELOGINED = "PSNGetTokenId";
	public static final String IMG_URL = "ImageValidationNew/validation.gif";

	public static final String PE_LOGINFORTM = "LoginForTM";
	public static final String INPDEP_QUERYOPRLOGININFO = "PsnCommonQueryOprLoginInfo";
	public static final String INPDEP_CUSTOMERCOMBININFO = "PsnCustomerCombinInfo";

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs the controller, and every callback named in requestData runs on that thread. what
	 * 300 carries a BiiResponse and 301 carries an Integer HTTP code; both maps come from
	 * requestData.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			case 300:
				Object resultObj = ((HashMap) msg.obj).get("resultData");
				String callBackMethod = (String) ((HashMap) msg.obj).get("callBackMethod");
				// loginErrorCatch returns false only for a failed login request; setImgView is
				// then called so a subclass can refresh its image. The default setImgView does
				// nothing.
				boolean isLoginError = loginErrorCatch(resultObj);
				if (!isLoginError) {
					setImgView();
				}
				// For any status other than STATUSOK, errorMessage returns true after it has
				// already shown, deferred or escalated the error, so the success callback is
				// skipped.
				boolean error = errorMessage(resultObj);
				// For a failed token-guarded request, a new token is fetched with a null callback
				// name, and the token callback then shows the message that errorMessage parked in
				// tempErrorMsg. Each flag is cleared after its check so the next response starts
				// clean.
				if (error) {
					// 请求Bii返回数据错误，有错误信息
					if (isToken) {
						requestForTokenAfterLogin(null);
					}
					isToken = false;
					if(isQuickPayToken){
						requestForToken(null, null);
					}
					isQuickPayToken = false;
				} else {
					// 请求Bii返回数据正确
					isToken = false;
					isQuickPayToken = false;
					// Only a TransactionLogQueryControler takes the two-argument path. mType is
					// forced to 0, and the string that requestData stored under key "0" is passed
					// with the result: extras {0, "x"} give callback(result, "x"). Execution then
					// continues to the one-argument lookup below, so an Object-only overload with
					// the same name runs as well.
					if (BaseControler.this instanceof TransactionLogQueryControler) {
						((TransactionLogQueryControler) BaseControler.this).mType = 0;
						String str = (String) ((HashMap) msg.obj).get("" + ((TransactionLogQueryControler) BaseControler.this).mType);
						if (str != null) {
							try {
								Method callbackMethod;
								Class[] parTypes = new Class[2];
								parTypes[0] = Object.class;
								parTypes[1] = String.class;
								Object []pars = new Object[2];
								pars[0] = resultObj;
								pars[1] = str;
								//获取具有两个参数的回调方法，把结果集和密码重置参数返回到回调方法内
								callbackMethod = BaseControler.this.getClass().getMethod(callBackMethod, parTypes);
								callbackMethod.invoke(BaseControler.this, pars);

							} catch (SecurityException e) {
								LogGloble.w("ControlCenter", "SecurityException ",e);
							} catch (NoSuchMethodException e) {
								LogGloble.w("ControlCenter", "NoSuchMethodException ",e);
							} catch (IllegalArgumentException e) {
								LogGloble.w("ControlCenter", "IllegalArgumentException ",e);
							} catch (IllegalAccessException e) {
								LogGloble.w("ControlCenter", "IllegalAccessException ",e);
							} catch (InvocationTargetException e) {
								LogGloble.w("ControlCenter", "InvocationTargetException ",e);
							} catch (NullPointerException e) {
								LogGloble.w("ControlCenter", "NullPointerException ",e);
								throw e;
							} catch (ClassCastException e) {
								LogGloble.w("ControlCenter", "ClassCastException ",e);
								throw e;
							}
						}
					}
					// NullPointerException and ClassCastException are logged and rethrown out of
					// handleMessage. Every other reflection failure is only logged, including an
					// exception thrown inside the callback, which arrives wrapped as
					// InvocationTargetException.
					try {
						// 反射
						Method callbackMethod = BaseControler.this.getClass().getMethod(callBackMethod, Object.class);
						callbackMethod.invoke(BaseControler.this, resultObj);
					} catch (SecurityException e) {
						LogGloble.w("ControlCenter", "SecurityException ",e);
					} catch (NoSuchMethodException e) {
						LogGloble.w("ControlCenter", "NoSuchMethodException ",e);
					} catch (IllegalArgumentException e) {
						LogGloble.w("ControlCenter", "IllegalArgumentException ",e);
					} catch (IllegalAccessException e) {
						LogGloble.w("ControlCenter", "IllegalAccessException ",e);
					} catch (InvocationTargetException e) {
						LogGloble.w("ControlCenter", "InvocationTargetException ",e);
					} catch (NullPointerException e) {
						LogGloble.w("ControlCenter", "NullPointerException ",e);
						throw e;
					} catch (ClassCastException e) {
						LogGloble.w("ControlCenter", "ClassCastException ",e);
						throw e;
					}
				}
				break;
			// The error callback is looked up with a primitive int parameter, so its name must
			// refer to a public method taking int. A null code cannot be passed to int, and invoke
			// fails with IllegalArgumentException, which is logged.
			case 301:
				Integer httpResultCode = (Integer) ((HashMap) msg.obj).get("resultData");
				String httpCodeBackMethod = (String) ((HashMap) msg.obj).get("callBackMethod");
				try {
					// 反射
					Method httpCodecCallbackMethod = BaseControler.this.getClass().getMethod(httpCodeBackMethod, Integer.TYPE);
					httpCodecCallbackMethod.invoke(BaseControler.this, httpResultCode);
				} catch (SecurityException e) {
					LogGloble.w("ControlCenter", "SecurityException ",e);
				} catch (NoSuchMethodException e) {
					LogGloble.w("ControlCenter", "NoSuchMethodException ",e);
				} catch (IllegalArgumentException e) {
					LogGloble.w("ControlCenter", "IllegalArgumentException ",e);
				} catch (IllegalAccessException e) {
					LogGloble.w("ControlCenter", "IllegalAccessException ",e);
				} catch (InvocationTargetException e) {
					LogGloble.w("ControlCenter", "InvocationTargetException ",e);
				} catch (NullPointerException e) {
					LogGloble.w("ControlCenter", "NullPointerException ",e);
					throw e;
				} catch (ClassCastException e) {
					LogGloble.w("ControlCenter", "ClassCastException ",e);
					throw e;
				}

				break;

			}

		}
	};


	/**
	 * 某个登陆下的窗口当要求取回cookieMap时使用
	 * 
	 * @return
	 */
	public static Map<String, String> getCookieMap() {
		return cookieMap;
	}

	/**
	 * The stored cookies as the value of one Cookie header: "name=value" pairs joined by "; ".
	 */
	public static String getCookieHeader() {
		StringBuilder header = new StringBuilder();
		// Only cookie names are logged, not values. Iteration follows HashMap order, so pairs can
		// come out in any order: {a=1, b=2} may give "b=2; a=1".
		for (Map.Entry<String, String> ck : cookieMap.entrySet()) {
			LogGloble.i("Cookie", "Cookie: " + ck.getKey());
			if (header.length() > 0) {
				header.append("; ");
			}
			header.append(ck.getKey()).append("=").append(ck.getValue());
		}
		return header.toString();
	}


	/**
	 * 将cookie添加到cookieMap中，用于登陆状态守恒
	 * 
	 * @param cookie
	 */
	public static void addCookie(String cookie) {
		// Splits on the first "=" only: "sid=x=y; Path=/" gives name "sid" and value "x=y;
		// Path=/", so attributes after the value stay in it and are resent by getCookieHeader. A
		// string with no "=" makes cookies[1] throw ArrayIndexOutOfBoundsException. A repeated
		// name replaces the earlier value.
		String[] cookies = cookie.split("=", 2);
		String name = cookies[0];
		String value = cookies[1];
		cookieMap.put(name, value);
	}

	/**
	 * 判断cookieMap是否为空
	 * 
	 * @return
	 */
	public static boolean isCookieEmpty() {
		return cookieMap.isEmpty();
	}

	public static void clearCookieMap() {
		cookieMap.clear();
	}

	/**
	 * 登出时
	 */
	public void logout() {
		// Clears the static cookies shared by every controller, the login tab index and the
		// DataCenter conversation id, so later requests go out without any of them.
		clearCookieMap();
		mTab_login = 0;
		DataCenter.getInstance().clearConversation();// 清除conversationID
	}

	/**
	 * 获得当前的激活act
	 * 
	 * @return
	 */
	public Activity getAct() {
		return act;
	}

	/**
	 * 设置act
	 */
	public void setAct(Activity act) {
		this.act = act;
	}

	/**
	 * 设置context，用于弹出对话框用
	 */
	public void setContext(Context cont) {
		this.context = cont;
	}

	public void setObserver(ControlerObserver ob) {
		m_Ob = ob;
	}
	
	/*
	 * 此方法用做发送请求，但在需要密码控件的前提下，切记传递url，method，参数时需要密码进行转化
	 */

	/*
	 * url 请求的地址 method 请求的方法 参数 根据具体的参数构造具体的BiiRequest其中包含很多个BiiRequestBody successCallBackMethod
	 * 正确回调的方法名称 httpErrorCodeCallBack 错误回调的方法名称
	 */
	public void requestData(final String url, final String method, final BiiRequest body, final String successCallBackMethod, final String httpErrorCodeCallBack, final Object... objects) {
		// Each call starts its own thread; nothing is queued or cancelled here. The extra objects
		// matter only for the two-argument callback path: an Integer first element plus a String
		// second element is copied into the message map under the integer's decimal text.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					BiiHttpEngine eng = new BiiHttpEngine();
					BiiHttpEngine.initProxy(BaseControler.this.act);
					HashMap<String, Object> result = eng.httpSend(url, method, BaseControler.this.context, body, true, BaseControler.this.act);

					// A null result means the request was cancelled: no message is posted and
					// neither callback runs.
					if (result == null) {
						// 请求被取消
						LogGloble.i("httprequest", "cancled");
					} else {
						Map<String, Object> resultMap = new HashMap<String, Object>();
						// Missing content or any code other than 200 counts as failure, so a 500
						// that comes with a body still goes to the error callback with 500.
						if (result.get("content") == null || (Integer) result.get("resposecode") != 200) {
							// 出错
							Integer httpCode = (Integer) result.get("resposecode");
							resultMap.put("resultData", httpCode);
							resultMap.put("callBackMethod", httpErrorCodeCallBack);
							Message msg = handler.obtainMessage(301, resultMap);
							handler.sendMessage(msg);
						} else {
							// 请求成功
							BiiResponse resultData = (BiiResponse) result.get("content");
							resultMap.put("resultData", resultData);
							resultMap.put("callBackMethod", successCallBackMethod);
							// (String) objects[1] throws ClassCastException if the second element
							// is not a String; the catch below logs it and nothing is posted.
							if (objects != null && objects.length > 0 && objects[0] instanceof Integer) {
								int type = (Integer) objects[0];

								if (objects.length > 1) {
									String key = (String) objects[1];
									resultMap.put("" + type, key);
								}
							}
							Message msg = handler.obtainMessage(300, resultMap);
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e1) {
					// Exceptions in the worker are logged only and no message is posted, so
					// neither callback runs. This includes the unboxing of a null response code
					// when content is present.
					LogGloble.w("ControlCenter", "httpEngine request error",e1);
				}
			}
		}).start();
	}

	public void testForDialogToUse() {
	}

	/**
	 * 
	 * 实现ControlCenter中responseUIChange()方法, 使子类不需要再写该方法了
	 */
	@Override
	public void responseUIChange(View view) {
		// Delegates straight to the observer; m_Ob must have been set through setObserver, or this
		// throws NullPointerException.
		m_Ob.responseUIChange(view);
	}
		

	/**
	 * 
	 * 实现ControlCenter中responseOnclick()方法, 使子类不需要再写该方法了
	 */
	@Override
	public void responseOnclick(int type, Object arg1) {
		// Type 403 only closes the current activity, and 1111 first clears the session through
		// logout and then closes it. Any other type is ignored.
		switch (type) {
		case 403:
			act.finish();
			break;
		case 1111:
			logout();
			act.finish();
			break;
		default:
			break;
		}

	}

	// 请求失败
	public void requestErrorCallback(int code) {
		// Default target of the HTTP error path. It must keep this public (int) signature because
		// the handler looks it up with Integer.TYPE. The code value is not used.
		ShowView.showDialog("对不起,通讯失败,请稍后再试", this.act);
	}

	/**
	 * 从返回结果中取出conversationId并保存
	 * 
	 * @param result
	 *            返回的结果，可以是Map或String
	 */
	public void setConversationID(Object result) {
		// Accepts either a result map, from which only a non-null "conversationId" entry is
		// stored, or a bare String stored as is. Null and other types leave DataCenter unchanged:
		// {conversationId: "c1"} stores "c1", and {} stores nothing.
		if (result != null) {
			if (result instanceof Map) {
				if (((Map) result).get("conversationId") != null) {
					String conversationId = (String) ((Map) result).get("conversationId");
					DataCenter.getInstance().setmConversationID(conversationId);
				}
			} else if (result instanceof String) {
				DataCenter.getInstance().setmConversationID((String) result);
			}
		}
	}

	/**
	 * 判断错误信息
	 * 
	 * @param resultObj
	 *            返回的结果集
	 */
	public boolean errorMessage(Object resultObj) {
		// Only the first response body is examined, and status "01" means no error. Any other
		// status makes the method return true after the error is handled in one of the three ways
		// below.
		boolean isError = true;
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		String status = resBody.getStatus();
		if (status.equals(STATUSOK)) {
			isError = false;
		} else {
			BiiError error = resBody.getError();
			String code = error.getCode();
			// Session-ending codes: the message is kept in the static errorMessage field so that
			// showErrorMessage can show it on a later activity. A null code matches none of these
			// codes.
			if ((code != null && ("otp.token.false.lock".equals(code)))
					|| "otp.token.true.lock".equals(code)
					|| "role.invalid_user".equals(code)
					|| "validation.session_invalid".equals(code)
					|| "epay.acctpayment.errormobile.count".equals(code)
					|| "epay.acctpayment.atmpassword.count".equals(code)
					|| "service.atm.password.error.overflow".equals(code)
					|| "validation.login_lock".equals(code)
					|| "validation.login_blacklist".equals(code)
					|| "validation.session_invalid".equals(code)
					|| "validation.session_timeout".equals(code)
					|| "validation.resubmit_same_session".equals(code)) {
				BaseControler.this.errorMessage = error.getMessage();
				// For a business client the flag is consumed, reset to false, and an alert is
				// shown whose OK button logs out and reopens the business login flow. Otherwise
				// the observer is told with a null view and mTab_login returns to 0.
				if (isBusinessClient) {
					isBusinessClient = false;
					new AlertDialog.Builder(this.act).setTitle("提示信息").setMessage(BaseControler.this.errorMessage).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							logout();
							BusinessLoginControler.getInstanse().goToBusinessClientPaying();

						}
					}).show();
				} else {
					m_Ob.responseUIChange(null);
					mTab_login = 0;
				}
			} else {
				// During a token-guarded request the message is not shown yet: hasShowed is
				// cleared, the text is parked in tempErrorMsg, and the handler's error branch
				// fetches a new token whose callback shows it. Otherwise the dialog opens at once.
				if (isToken || isQuickPayToken == true) {
					this.hasShowed = false;
					this.tempErrorMsg = error.getMessage();
				} else {
					// This local shadows the static errorMessage field, which is left unchanged on
					// this path.
					final String errorMessage = error.getMessage();
					ShowView.showDialog(errorMessage, this.act);
				}
			}
		}
		return isError;
	}

	/**
	 * 返回成功或不是登录请求时返回true，登录请求返回错误时返回false.
	 * 
	 * @param resultObj
	 * @return
	 */
	public boolean loginErrorCatch(Object resultObj) {
		// Returns false only when the status is not "01" and the method in the first body is one
		// of the five login methods. A failed LoginPre gives false, while a failed
		// PsnGetSecurityFactor or any successful call gives true.
		boolean isappError = false;
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		String status = resBody.getStatus();
		String requestMethod = resBody.getMethod();
		if (status.equals(STATUSOK)) {
			isappError = true;
		} else {
			if (!("ApayBModifyLogin".equals(requestMethod) || "BpayOrderLogin".equals(requestMethod) || "ApayBSignLogin".equals(requestMethod) || "LoginWP7".equals(requestMethod)
					|| "LoginPre".equals(requestMethod))) {
				isappError = true;
			}
		}

		return isappError;
	}

	/**
	 * 
	 * 当请求网络时返回错误信息时dialog无法显示，就从静态null，当进入其他Activity时显示，然后静态变量请空
	 */
	public static void showErrorMessage(Activity act) {
		// The static message is cleared even when nothing was shown, so each stored message is
		// displayed at most once.
		if (errorMessage != null) {
			ShowView.showDialog(errorMessage, act);
		}
		errorMessage = null;
	}

	/**
	 * 
	 * 当视图发生变化时，相应的需要进行正则表达式验证时，且需要验证多个字段时用到，方法是调用正则表达类进行验证，返回的参数为null或错误信息，若为null则验证通过，不为null则验证未通过
	 * 
	 * @param regexps
	 * @return 是否验证通过
	 */
	@Override
	public boolean regexpDateAndAlert(ArrayList<RegexpBean> regexps) {
		boolean flag;
		// A String result from RegexpUtils.regexpDate is the error text to show; any other result,
		// including null, counts as passing.
		Object object = RegexpUtils.regexpDate(regexps, act);
		if (object instanceof String) {
			flag = false;
			ShowView.showDialog((String) object, act);
		} else {
			flag = true;
		}
		return flag;
	}

	/*
	 * 预登陆前请求psnCreatConversation conversationId
	 */
	private final String PSNCREATCONVERSATIONLOGINPRE = "PSNCreatConversationLoginPre";

	/**
	 * Shared by the three conversation requests. A second call made before the first response
	 * arrives replaces it, so both responses then invoke the later callback name.
	 */
	private String mConversationIDCallback = null;

	/**
	 * The pre-login and logged-in variants differ only in the server method name, and neither one
	 * sends a conversation id.
	 */
	public void requestConversationIDLoginPre(String callbackFunction) {
		mConversationIDCallback = callbackFunction;
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(PSNCREATCONVERSATIONLOGINPRE);
		body1.setParams(null);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData(BASE_HTTP_URL, "post", re, "requestConversationIDCallback", "requestErrorCallback");
	}

	/*
	 * 预登陆后请求psnCreatConversation conversationId
	 */
	private final String PSNCREATCONVERSATION = "PSNCreatConversation";

	/**
	 * 请求预登陆后的ConversationID
	 * 
	 * @param callbackFunction
	 *            回调函数名称
	 */
	public void requestConversationID(String callbackFunction) {
		mConversationIDCallback = callbackFunction;
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(PSNCREATCONVERSATION);
		body1.setParams(null);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData(BASE_HTTP_URL, "post", re, "requestConversationIDCallback", "requestErrorCallback");
	}

	public void requestConversationIDForQR(String callbackFunction) {
		// 携带当前的conversationId重新请求ConversationID
		mConversationIDCallback = callbackFunction;
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		// Unlike the two variants above, this one sends the conversation id already held in
		// DataCenter.
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(PSNCREATCONVERSATION);
		body1.setParams(null);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData(BASE_HTTP_URL, "post", re, "requestConversationIDCallback", "requestErrorCallback");
	}

	/**
	 * Stores the new conversation id via setConversationID, then calls the saved public (Object)
	 * method with null. A null callback name makes the reflection lookup throw, which is caught
	 * and only printed.
	 */
	public void requestConversationIDCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		setConversationID(result);
		try {
			Method callbackMethod = this.getClass().getMethod(mConversationIDCallback, Object.class);
			callbackMethod.invoke(this, (Object) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 预登陆后请求Token
	 */
	private String mTokenCallback = null;
	private Object mTokenObject = null;

	/**
	 * The first extra argument is kept in mTokenObject and handed to the callback; with no extras,
	 * the value from an earlier call stays. A null callbackFunction, as the handler's error branch
	 * passes, means the response only stores the token and shows any deferred error.
	 */
	public void requestForToken(String callbackFunction, Object... objects) {

		mTokenCallback = callbackFunction;

		if (objects != null && !"".equals(objects) && objects.length > 0) {
			mTokenObject = objects[0];
		}
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		LogGloble.i("------------", DataCenter.getInstance().getmConversationID());
		// Uses whatever conversation id DataCenter holds at call time, so an earlier conversation
		// request decides which conversation the token belongs to.
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(PSNGETTOKENIDLOGINPRE);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData(BASE_HTTP_URL, "post", re, "requestForTokenCallback", "requestErrorCallback");
	}

	/**
	 * Stores the first body's result as the pre-login token. The deferred error is shown after the
	 * callback returns. If the callback lookup or the call itself throws, the catch skips that
	 * display and hasShowed stays false.
	 */
	public void requestForTokenCallback(Object resultObj) {
		// 与token有关的 接口
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		DataCenter.getInstance().setToken((String) resBody.getResult());// 存的token
		if (mTokenCallback == null) {
			if (!hasShowed) {
				hasShowed = true;
				ShowView.showDialog(tempErrorMsg, this.act);
			}
		} else {
			try {
				Method callbackMethod = this.getClass().getMethod(mTokenCallback, Object.class);
				callbackMethod.invoke(this, mTokenObject);
				if (!hasShowed) {
					hasShowed = true;
					ShowView.showDialog(tempErrorMsg, this.act);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 登陆后的安全因子
	 */
	private final String PSNGETSECURITYFACTOR = "PsnGetSecurityFactor";

	private String mSecurityFactorCallback;
	private Object mSecurityFactorObject = null;

	@SuppressWarnings("unchecked")
	public void requestForSecurityFactor(String callbackFunction, Object... objects) {
		// serviceId is the text of the first extra argument, or of the one kept from an earlier
		// call. With neither, toString throws NullPointerException on the calling thread before
		// anything is sent.
		mSecurityFactorCallback = callbackFunction;
		if (objects != null && !"".equals(objects) && objects.length > 0) {
			mSecurityFactorObject = objects[0];
		}
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(PSNGETSECURITYFACTOR);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("serviceId", mSecurityFactorObject.toString());
		body1.setParams(map);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData(BASE_HTTP_URL, "post", re, "sendRequestForPsnGetSecurityFactorCallback", "requestErrorCallback");
	}

	@SuppressWarnings({ "unchecked" })
	public void sendRequestForPsnGetSecurityFactorCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		// The whole result is also stored as the combin list. Every "id" value in the
		// "_combinList" entries is collected in order, and the first becomes the security factor:
		// [{id:4},{name:x},{id:8}] gives ["4","8"] and factor "4". With no id at all, get(0)
		// throws and the callback below does not run.
		Map<String, Object> result = (Map<String, Object>) resBody.getResult();
		DataCenter.getInstance().setCombinList(resBody.getResult());
		List<Map<String, Object>> m = (List<Map<String, Object>>) result.get("_combinList");
		List<String> id = new ArrayList<String>();
		for (int i = 0; i < m.size(); i++) {
			if (m.get(i).containsKey("id")) {
				id.add(m.get(i).get("id").toString());
			}
		}
		DataCenter.getInstance().setSecurityFactor(id.get(0));
		try {
			Method callbackMethod = this.getClass().getMethod(mSecurityFactorCallback, Object.class);
			// The named callback receives mTokenObject, the value kept by requestForToken, not
			// mSecurityFactorObject.
			callbackMethod.invoke(this, mTokenObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 用于获取登录页的randomKey
	 */

	private String randomKeyCallback;
	private Object randomKeyData = null;

	private static String USER_NAME_LOGIN_METHOR_LOGIN_RANDOM_KEY = "PSNGetRandomLoginPre";

	/**
	 * Saves the callback and data, then requests the login random key in the current conversation.
	 * The response stores the key string in DataCenter and passes data back unchanged to the named
	 * public (Object) method.
	 */
	protected void sendRequesttForUernameLoginRandomKey(String callback, Object data) {
		randomKeyCallback = callback;
		randomKeyData = data;
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod("" + USER_NAME_LOGIN_METHOR_LOGIN_RANDOM_KEY);
		body1.setParams(null);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData(BASE_HTTP_URL, "post", re, "sendRequesttForUernameLoginRandomKeyCallback", "requestErrorCallback");
	}

	public void sendRequesttForUernameLoginRandomKeyCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		String randomKey = (String) resBody.getResult();
		DataCenter.getInstance().setmRandomKey(randomKey);

		try {
			Method callbackMethod = this.getClass().getMethod(randomKeyCallback, Object.class);
			callbackMethod.invoke(this, randomKeyData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 登录后获取tokenId */
	private String mTokenLoginedCallback;

	/**
	 * Logged-in counterpart of requestForToken. The callback name may be null, as the handler's
	 * error branch passes; then the response only stores the token and shows any deferred error. A
	 * named callback is always called with null.
	 */
	public void requestForTokenAfterLogin(String callbackFunction) {
		LogGloble.d("BaseControler", "发送安全因子5");
		mTokenLoginedCallback = callbackFunction;
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(PSNGETTOKENIDLOGINPRELOGINED);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData(BASE_HTTP_URL, "post", re, "requestForTokenAfterLoginCallback", "requestErrorCallback");

	}

	public void requestForTokenAfterLoginCallback(Object resultObj) {
		// 与token有关的 接口
		LogGloble.d("BaseControler", "发送安全因子6");
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		DataCenter.getInstance().setTokenAfterLogin((String) resBody.getResult());// 存的token
		if (mTokenLoginedCallback == null) {
			if (!hasShowed) {
				hasShowed = true;
				ShowView.showDialog(tempErrorMsg, this.act);
			}
		} else {
			try {
				Method callbackMethod = this.getClass().getMethod(mTokenLoginedCallback, Object.class);
				callbackMethod.invoke(this, (Object) null);
				if (!hasShowed) {
					hasShowed = true;
					ShowView.showDialog(tempErrorMsg, this.act);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts a login chain: LoginForTM, then checks on its result, then
	 * PsnCommonQueryOprLoginInfo, then queryOprLoginInfocallback and tmCallBack, which finally
	 * calls callback with data. The pair waits in the public fields tmCallback and tmKeyData until
	 * then.
	 */
	public void sendRequstForLoginForTM(String callback, Object data) {
		tmCallback = callback;
		tmKeyData = data;
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(PE_LOGINFORTM);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData(BASE_HTTP_URL, "post", re, "sendReqForLoginForTMCallback", "requestErrorCallback");
	}

	/* 临时存储 LoginForTM 接口后的回调函数及回调参数 */
	public String tmCallback = null;
	public Object tmKeyData = null;

	/**
	 * LoginForTM接口返回值
	 * 
	 * @param resultObj
	 */
	@SuppressWarnings("unchecked")
	public void sendReqForLoginForTMCallback(Object resultObj) {
		// The result is stored as login info before any check, so it stays in DataCenter even when
		// a branch below logs out.
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = res.getResponse().get(0);
		DataCenter.getInstance().setLoginInfo(resBody.getResult());
		Map<String, Object> data = (Map<String, Object>) resBody.getResult();
		boolean canLogin = true;
		// The checks run in this order and the first match wins. combinStatus, regtype and segment
		// are compared as text via "" + value, so 10 and "10" both match and a missing key becomes
		// "null". A regtype of 3 logs out and shows a message, and no chain callback runs.
		if ("10".equals("" + data.get("combinStatus"))) {
			sendRequestPsnCustomerCombinInfo(null);
		} else if ("3".equals("" + data.get("regtype"))) {
			logout();
			ShowView.showDialog("对不起，批量注册用户不能登录使用本客户端", this.act);
		} else if ("10".equals("" + data.get("segment"))) {
			logout();
			ShowView.showDialog("查询版网银不支持支付，请开通理财版或贵宾版网银", this.act);
		} else {
			Intent intent = new Intent();
			if (this instanceof TransactionLogQueryControler) {
				intent.putExtra("function", "TransactionLogQueryControler");
			} else {
				intent.putExtra("function", "ElectronicPaymentControler");
			}
			// loginStatus is compared without conversion, so only the String "1" or "2" matches.
			// Either one opens DialogFixPassActivity with a different action and ends the chain;
			// the function extra names the controller type that started it.
			if ("1".equals(data.get("loginStatus"))) {
				intent.setAction("fix_username_pass");
				intent.setClass(this.act, DialogFixPassActivity.class);
				this.act.startActivity(intent);
				canLogin = false;
			} else if ("2".equals(data.get("loginStatus"))) {
				intent.setAction("fix_pass");
				intent.setClass(this.act, DialogFixPassActivity.class);
				this.act.startActivity(intent);
				canLogin = false;
			}
			if (canLogin) {
				// Only this path continues the chain, through queryOprLoginInfocallback and then
				// tmCallBack.
				sendRequestPsnCommonQueryOprLoginInfo("queryOprLoginInfocallback");
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void sendRequestPsnCustomerCombinInfo(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(INPDEP_CUSTOMERCOMBININFO);
		// data is cast unchecked to the params map; the LoginForTM path passes null.
		body1.setParams((Map<String, String>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData(BASE_HTTP_URL, "post", re, "sendRequestPsnCustomerCombinInfoCallback", "requestErrorCallback");
	}

	@SuppressWarnings("unchecked")
	public void sendRequestPsnCustomerCombinInfoCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = res.getResponse().get(0);
		// Logs out before showing the notice, so the session is already cleared when it appears.
		// name1New fills in the user name, and a non-map result leaves it empty.
		logout();
		String name = "";
		if (resBody.getResult() instanceof Map) {
			name = (String) ((Map<String, Object>) resBody.getResult()).get("name1New");
		}
		ShowView.showDialog("\t\t尊敬的客户，我行遵从“以客户为中心”的经营理念，为了给您提供更为细致的全方位金融服务，根据您在我行柜台的申请，已经为您进行电子银行（含网上银行/手机银行/家居银行）客户信息合并，即：将您分别以15位身份证和18位身份证开立的电子银行客户信息进行合并。\n"
				+ "\t\t您现在拟登录的电子银行服务（以15位身份证开立）已经因客户信息合并而变更为失效状态，相关电子银行服务信息均已合并至18位身份证开立的电子银行服务下。\n"
				+ "\t\t请您以18位身份证开立的电子银行用户信息（您的网银用户名为"
				+ name
				+ "）重新登录我行电子银行服务。\n"
				+ "\t\t如有问题请致电我行客服电话95566。感谢您的使用！ ", this.act);
	}

	//私人请求 页面无须处理
	public void queryOprLoginInfocallback(Object o) {
		// Bridges the chain's last response to the callback saved by sendRequstForLoginForTM; its
		// argument is ignored.
		tmCallBack(null);
	}

	public void sendRequestPsnCommonQueryOprLoginInfo(String callback) {
		mPsnCommonQueryOprLoginInfoCallback = callback;
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(INPDEP_QUERYOPRLOGININFO);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData(BASE_HTTP_URL, "post", re, "sendRequestPsnCommonQueryOprLoginInfoCallback", "requestErrorCallback");
	}

	private String mPsnCommonQueryOprLoginInfoCallback = null;

	@SuppressWarnings("unchecked")
	public void sendRequestPsnCommonQueryOprLoginInfoCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Map<String, String> data = (Map<String, String>) resBody.getResult();
		// The mobile number from the first body is stored even when no callback name is set; the
		// callback, when set, receives null.
		DataCenter.getInstance().setUserLoginmobile(data.get("mobile"));
		if (mPsnCommonQueryOprLoginInfoCallback != null) {
			try {
				Method callbackMethod = this.getClass().getMethod(mPsnCommonQueryOprLoginInfoCallback, Object.class);
				callbackMethod.invoke(this, (Object) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Invokes the public (Object) method named by tmCallback with tmKeyData. A null name or a
	 * failing callback is caught and printed.
	 */
	public void tmCallBack(Object obj) {
		try {
			Method callbackMethod = this.getClass().getMethod(tmCallback, Object.class);
			callbackMethod.invoke(this, tmKeyData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches an image by GET on a new thread and hands the Drawable to a view on the UI thread
	 * according to type: 504 or 2 go to the static QuickPayView, and 0 or 1 go to mView cast as a
	 * LoginView. Other types are ignored on success. act must be set and mView must match the
	 * cast.
	 */
	public void getRequestImg(final String urlPath, final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The relative path, such as IMG_URL, is appended to BASE_HTTP_URL_IMG and
					// passed through ConstantGloble.serverUrl.
					URL url = new URL(ConstantGloble.serverUrl(BASE_HTTP_URL_IMG + urlPath));
					HttpURLConnection urlCon;
					urlCon = (HttpURLConnection) url.openConnection();
					urlCon.setRequestMethod("GET");
					String CONST_STR_MULTIPART_FORM_DATA = "multipart/form-data";
					urlCon.setRequestProperty("Accept-Encoding", "default");
					urlCon.setRequestProperty("Accept-Language", "zh-cn,zh;q=0.5");
					urlCon.setRequestProperty("CONNECT", "Keep-Alive");
					urlCon.setRequestProperty("Accept-Charset", "utf-8");
					urlCon.setRequestProperty("Accept", "*/*");
					urlCon.setRequestProperty("Content-Type", CONST_STR_MULTIPART_FORM_DATA);
					urlCon.setRequestProperty("Login-Type", "user");
					urlCon.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; " +
							".NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
					// Connect and read timeouts are both 10000 ms. A timeout or I/O error ends in
					// the catch, which sends failure text to the view.
					urlCon.setReadTimeout(10000);
					urlCon.setConnectTimeout(10000);
					urlCon.setDoOutput(true);
					urlCon.setDoInput(true);
					urlCon.setUseCaches(false);
					// Stored cookies go out only for non-business clients. They must be set before
					// getHeaderField below, which sends the request, because request properties
					// can no longer change after that.
					if (!isBusinessClient && !isCookieEmpty()) {
						urlCon.setRequestProperty("Cookie", getCookieHeader());
					}
					// With no stored cookies, this response's Set-Cookie value seeds the map
					// through addCookie, so later image requests from any controller send it back.
					if (isCookieEmpty()) {
						String cookies = urlCon.getHeaderField("Set-Cookie");
						if (cookies != null) {
							addCookie(cookies);
						}
					}
					final Drawable d = Drawable.createFromStream(urlCon.getInputStream(), "src");
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (type == 504 || type == 2) {
								QuickPayView.setImg(d);
							} else if (type == 0 || type == 1) {
								((LoginView) BaseControler.this.mView).setImg(d);
							}
						}
					});
				} catch (Exception e) {
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On failure, 504 or 2 goes to quick pay as on success, 1 goes to the
							// business login view, and every other type goes to the login view.
							if (type == 504 || type == 2) {
								QuickPayView.setImg("获取失败");
							} else if (type == 1) {
								((BusinessLoginView)BaseControler.this.mView).setImg("获取失败");
							} else {
								((LoginView) BaseControler.this.mView).setImg("获取失败");
							}
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 当result中不存在“needValidationChars”时返回true
	 * (needValidationChars，1表示需要验证码)
	 * @param map 登录后的返回查询map
	 * @return true表示登录成功且不需要验证码，false表示需要验证码或参数无效
	 * */
	public Boolean needValidationChars(Object map) {
		// Worked cases: null or a non-map gives false, and {} gives true.
		// {needValidationChars:"1"} gives false, and so do {needValidationChars:"0"} and an
		// Integer 1, which does not equal the String "1".
		Boolean flag = false;
		if (map != null) {
			if (map instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> result = (Map<String, Object>) map;
				if (result.containsKey("needValidationChars")
						&& "1".equals(result.get("needValidationChars"))) {
					// 需要验证码
					LogGloble.d(TAG, "need Validation char");
					flag = false;
				} else if (!result.containsKey("needValidationChars")) {
					// 不需要验证码
					LogGloble.d(TAG, "login success!!");
					flag = true;
				} else {
					// 标识存在但不为1
					LogGloble.d(TAG, "needValidationChars value is not 1");
					flag = false;
				}
			} else {
				LogGloble.d(TAG, "login callback params is null");
				flag = false;
			}
		} else {
			LogGloble.d(TAG, "login callback params is null");
			flag = false;
		}
		return flag;
	}

	/**
	 * Empty hook that the handler calls after a failed login request (see loginErrorCatch); a
	 * subclass can override it to refresh its image.
	 */
	@Override
	public void setImgView() {
		
	}
}
