/*
 * Drives a login dialog and the account or card checks that follow it, by sending single-body
 * requests to one endpoint and handling each reply in a matching public callback. `creatView`
 * resets cookies and the shared conversation, then either starts the username flow (get a
 * conversation id, then a random key, then the validation image) or shows the view at once.
 * `responseOnclick` turns view actions into requests, and each success callback stores results in
 * `DataCenter`, updates `LoginView`, or reports to the observer `m_Ob` with an action id. The
 * conversation id kept in `DataCenter` is shared state that later requests read, so its setters
 * must run before the requests that read it.
 */
package com.brinolin.electronicpayment.controler.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brinolin.electronicpayment.DialogQuickPayActivity;
import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.controler.LoginResponseBaseControler;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.httpConnection.bii.BiiHeader;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequest;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequestBody;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponse;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponseBody;
import com.brinolin.electronicpayment.view.dialog.LoginView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录module控制器
 * 
 */
public class LoginControler extends BaseControler { 
	private static final String TAG = LoginControler.class.getSimpleName();
	
	/**
	 * Holds the single instance that `getInstanse` creates; it is typed as `BaseControler`, so the
	 * getter casts it back.
	 */
	public static BaseControler m_Self = null;
	
	/** 用户验证,信用卡查询，获取ACCTNO */
	private static String CPAYCARDPAYMENTVERIFY = "CPayCardPaymentVerify";
	
	/** 账号 信用卡 OR 昵称 的 判断标识 */
	public static String cardOrNickname = "1";
	
	/** 用户账号验证,支付账户查询，获取ACCTNO */
	private static String APAYCARDVERIFY = "APayCardVerify";
	
	/** 卡密码登录 */
	public static String CARD_LOGIN = "CpayOrderLogin";
	
	/** 获得用户名登录的网关用户会话ID*/
	private static String USER_NAME_LOGIN_METHOR_LOGIN_PRE = "PSNCreatConversationLoginPre";
	
	/** 获得用户名登录的随机数*/
	private static String USER_NAME_LOGIN_METHOR_LOGIN_RANDOM_KEY = "PSNGetRandomLoginPre";
	
	/**
	 * Method name sent by `sendRequesttForUernameLogin`, together with the conversation id
	 * obtained earlier.
	 */
	public static String LOGIN = "LoginPre";
	
	/** 获取动态密码*/
	private static String GETQOTPMOBILECODE = "GetQotpMobileCode";
	
	/** 校验动态密码*/
	private final String VERIFYQOTPMOBILECODE = "VerifyQotpMobileCode";
	
	/** (查询) 用户验证*/
	public static final String QUICK_PAY_PAYMENTVERIFY = "CPayCardPaymentVerify";
	
	/**
	 * Action id handled in `responseOnclick` next to the numeric ids 404 to 407 and 565, so it
	 * must not reuse any of them.
	 */
	public static final int QUICK_PAY_SEARCH = 901;

	/** 补发短信验证码(取) */
	public static final String EPAYSMSMSGGETANDSEND = "EPaySmsMsgGetAndSend";
	
	/** 确认请求补发短信验证码(验) */
	public static final String EPAYSMSMSGCONFIRM = "EPaySmsMsgConfirm";
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static LoginControler getInstanse() {
		
		if (m_Self == null ) {
			m_Self = new LoginControler();
		}
		
		return (LoginControler)m_Self;
	}
	
	/** 层级请求的节点section */
	public String mSection = null;
	/** 选项卡的类型 */
	private String mTab = null;
	
	/**
	 * Kept from `creatView` so the callbacks and `back2Login` can rebuild the view with the same
	 * type.
	 */
	private int mType = 0;
	
	/**
	 * Parameters of the last username login, read by its callback to save the "key" and "value"
	 * entries.
	 */
	private HashMap<String, Object> map;
	
	/**
	 * Private, so instances come only from `getInstanse`.
	 */
	private LoginControler() {
		
	}
	
	/** 设置层级请求的节点section */
	public void setSection(String section) {
		
		this.mSection = section;
		
	}
	
	/** 构建登录对话框 */
	public void creatView(int type, String tab, String section) {
		// Cookies and the conversation id are cleared first, so a new dialog never reuses an
		// earlier session.
		clearCookieMap();
		DataCenter.getInstance().clearConversation();
		
		mSection = section;
		
		mTab = tab;
		
		mType = type;
		
		if (mView == null) {
			mView = new LoginView(this);
		}
		// Types 401 and 402 wait for a conversation id before building the view; its callback
		// creates the view and continues the chain.
		if (type == 401 
				|| type == 402) {
			this.sendRequesttForUernameLoginPre(null);
		} else {
			// Other types build the view at once and load the validation image with no server
			// session.
			mView.creatView(act, type, mSection);
			getRequestImg("ImageValidationNew/validation.gif", 0);
		}
		
	}

	/**  
	 * 动态密码
	 * @param type
	 * @param tab
	 * @param section
	 */
	public void creatView2(int type, String tab, String section) {
		// Unlike `creatView`, this keeps the current cookies and conversation id, so it can follow
		// an earlier verification.
		mSection = section;
		
		mTab = tab;
		
		mType = type;
		
		if (mView == null) {
			mView = new LoginView(this);
		}
		((LoginView)mView).creatViewForNomalUse_Confirm(act);
	}
	
	/**
	 * 是否全部为数字
	 * @param str
	 * @return
	 */
	public static boolean isNumberic(String str) {
		// Scans from the last character backwards and returns false at the first non-digit. "123"
		// gives i = 2, 1, 0, then -1, so it returns true. "12a" stops at 'a' and returns false. An
		// empty string returns true at once, and a null string throws.
		int i = str.length();
		do {
			if (--i < 0) {
				return true;
			}
		} while (Character.isDigit(str.charAt(i)));
		return false;
	}
	
	@Override
	public void responseOnclick(int type, Object data) {
		// The base class handles the action first; the switch below adds this controller's
		// requests.
		super.responseOnclick(type, data);
		switch (type) {
		case 404:
			this.sendRequesttForUernameLogin(data);
			break;
		case 405:
			DataCenter.getInstance().clearConversation();
			// `mTab` is set only by `creatView` or `creatView2`, so one of them must run before
			// actions 405 and 901 arrive.
			if (mTab.equals(LoginResponseBaseControler.ONLINE_FIRST_SECOND_TAB)) {
				DataCenter.getInstance().setmAcctNoForProtocol((String) ((Map) data).get("acctNo"));
				httpRequestAPayCardVerify(data);
			} else if (mTab.equals(LoginResponseBaseControler.ONLINE_FIRST_THIRD_TAB)) {
				// Action 405 on this tab expects a `HashMap` whose "acctNo" holds either a card
				// number or a nickname.
				String str = (String) ((HashMap) data).get("acctNo");
				
				((HashMap) data).put("acctNoOrNickname", str);
				// An all-digit entry counts as a card number; anything else, including letters
				// mixed with digits, counts as a nickname.
				boolean flag = isNumberic(str);
				// 登录名 和 账户 的 标识 
				if ( flag == true ) {
					// str 为 信用卡号
					((HashMap) data).put("cardOrNicknameflag", "1");
					// The choice is also kept in the public static `cardOrNickname`, so it
					// outlasts this request.
					cardOrNickname = "1";
				} else {
					// str 为 信用卡 昵称
					((HashMap) data).put("cardOrNicknameflag", "2");
					cardOrNickname = "2";
				}
				//用户验证,信用卡查询，获取ACCTNO
				httpRequestCPayCardPaymentVerify(data);
			}
			break;
		case 406:
			//确认短信
			sendReqForFixPreMessageSure(data);
			break;
		case 407:
			//补发短信，随后同样刷新验证码图片
			sendReqForMessage(data);
		// Case 407 has no break, so after the resend request it also reloads the validation image
		// here.
		case 565:
			getRequestImg("ImageValidationNew/validation.gif", 0);
			break;
		case QUICK_PAY_SEARCH:
			if (mTab.equals(LoginResponseBaseControler.ONLINE_FIRST_SECOND_TAB)) {
				DataCenter.getInstance().setmAcctNoForProtocol((String) ((Map) data).get("acctNo"));
				httpRequestAPayCardVerify(data);
			} else {
				// Outside the second tab, the conversation is cleared before the card query, which
				// itself sends no conversation id.
				DataCenter.getInstance().clearConversation();
				// 调用 查询
				sendReqForSearch(data);
			}
			break;
		default:
			break;
		}
		
		
	}
	
	/**
	 * 获得用户名登录的会话ID
	 * @param data
	 */
	private void sendRequesttForUernameLoginPre(Object data) {
		// First step of the username flow; no conversation exists yet, so none is attached.
		BiiHeader head = new BiiHeader();
		head.setAgent("Q-APAD");
		BiiRequest request = new BiiRequest();
		request.setHeader(head);
		BiiRequestBody requestBody = new BiiRequestBody();
		requestBody.setMethod(USER_NAME_LOGIN_METHOR_LOGIN_PRE);
		requestBody.setParams((HashMap) data);
		List<BiiRequestBody> bodys = new ArrayList<BiiRequestBody>();
		bodys.add(requestBody);
		request.setRequest(bodys);
		String url = "https://ebank.example/BII/api.do";
		String method = "post";
		// The success callback is named by a string that matches the public method below.
		this.requestData(url, method, request, "sendRequesttForUernameLoginPreCallback", "requestErrorCallback");
	}
	
	public void sendRequesttForUernameLoginPreCallback(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> bodys = response.getResponse();
		// Every callback here reads only the first response body; an empty list throws
		// `IndexOutOfBoundsException`.
		BiiResponseBody result = (BiiResponseBody) bodys.get(0);
		String str = (String)result.getResult();
		// The id must be stored before the random-key request below, because that request reads it
		// from `DataCenter`.
		DataCenter.getInstance().setmConversationID(str);
		mView.creatView(act, mType, mSection);
		sendRequesttForUernameLoginRandomKey(null);
	}
	
	public void back2Login() {
		// Rebuilds the dialog with the saved type and section and loads a new validation image,
		// without fetching a new conversation.
		mView.creatView(act, mType, mSection);
		getRequestImg("ImageValidationNew/validation.gif", 0);
	}
	
	/**
	 * 获取用户名登录的随机数
	 * @param data
	 */
	private void sendRequesttForUernameLoginRandomKey(Object data) {
		BiiHeader head = new BiiHeader();
		head.setAgent("Q-APAD");
		BiiRequest request = new BiiRequest();
		request.setHeader(head);
		BiiRequestBody requestBody = new BiiRequestBody();
		// Uses the conversation id stored by `sendRequesttForUernameLoginPreCallback`.
		requestBody.setConversationId(DataCenter.getInstance().getmConversationID());
		requestBody.setMethod(USER_NAME_LOGIN_METHOR_LOGIN_RANDOM_KEY);
		requestBody.setParams((HashMap) data);
		List<BiiRequestBody> bodys = new ArrayList<BiiRequestBody>();
		bodys.add(requestBody);
		request.setRequest(bodys);
		String url = "https://ebank.example/BII/api.do";
		String method = "post";
		this.requestData(url, method, request, "sendRequesttForUernameLoginRandomKeyCallback", "requestErrorCallback");
	}
	
	@Override
	public void sendRequesttForUernameLoginRandomKeyCallback(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> result = response.getResponse();
		BiiResponseBody reBody = (BiiResponseBody) result.get(0);
		String str = (String) reBody.getResult();
		((LoginView)mView).setRandomKey(str);
		// The validation image is loaded only after the random key reaches the view, which ends
		// the setup chain.
		getRequestImg("ImageValidationNew/validation.gif", 0);
	}
	
	/**
	 * 用户名登录
	 * @param data
	 */
	private void sendRequesttForUernameLogin(Object data) {
		// Kept for the callback, which saves its "key" and "value" entries once the login
		// succeeds.
		map = (HashMap<String, Object>) data;
		// Unlike the two setup requests, no agent is set on this header.
		BiiHeader head = new BiiHeader();
		BiiRequest request = new BiiRequest();
		request.setHeader(head);
		BiiRequestBody requestBody = new BiiRequestBody();
		requestBody.setConversationId(DataCenter.getInstance().getmConversationID());
		requestBody.setMethod(LOGIN);
		requestBody.setParams((HashMap) data);
		List<BiiRequestBody> bodys = new ArrayList<BiiRequestBody>();
		bodys.add(requestBody);
		request.setRequest(bodys);
		String url = "https://ebank.example/BII/api.do";
		String method = "post";
		this.requestData(url, method, request, "sendRequesttForUernameLoginCallBack", "requestErrorCallback");
	}
	
	public void sendRequesttForUernameLoginCallBack(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> bodys = response.getResponse();
		BiiResponseBody bodyResult = (BiiResponseBody) bodys.get(0);
		// `needValidationChars` decides from the result whether the login may go on; otherwise the
		// validation image is shown again.
		boolean nextStep = needValidationChars(bodyResult.getResult());
		if(nextStep) {
			setConversationID(bodyResult.getResult());
			DataCenter.getInstance().setmLogin(bodyResult.getResult());
			// The observer gets action 404 with the stored login result only after the
			// conversation id and login data are saved.
			m_Ob.responseOnclickData(404, DataCenter.getInstance().getmLogin());
			// 保存登录数据中的 key / value
			if(map != null) {
				SharedPreferences sharedPreferences = act.getSharedPreferences("config", Context.MODE_PRIVATE);
				// Both entries are cast to `String`, and `commit` writes them to the "config"
				// preferences at once.
				sharedPreferences.edit().putString((String)map.get("key"), (String)map.get("value")).commit();
			} else {
				LogGloble.w(TAG, "you must initial the map");
			}
		} else {
			// On this branch nothing is stored and the observer is not told.
			this.setImgView();
		}
		
		
		
	}

	
	@Override
	public void setImgView() {
		// The check keeps a view of another type from causing a `ClassCastException`.
		if(mView != null && mView instanceof LoginView) {
			((LoginView)mView).setImgValidationVisible(true,true);
		} else {
			LogGloble.w(TAG, "mView is not instanceof LoginView");
		}
	}
	
	
	/** 卡密码 登入  */
	private void sendReqForCardLogin(Object data) {

		// Card-password login sends no conversation id; on success the observer only gets action
		// 405 with no data.
		BiiRequest request = new BiiRequest();
		request.setHeader(new BiiHeader());
		BiiRequestBody requestBody = new BiiRequestBody();
		requestBody.setMethod(CARD_LOGIN);
		requestBody.setParams((HashMap)data);
		
		List<BiiRequestBody> bodys = new ArrayList<BiiRequestBody>();
		bodys.add(requestBody);
		request.setRequest(bodys);

		String url = "https://ebank.example/BII/api.do";
		String method = "post";
		this.requestData(url, method, request, "sendReqForCardLoginCallBack","sendReqForCardLoginErrorBack");
	}
	
	public void sendReqForCardLoginCallBack(Object resultObj) {
		LogGloble.d(TAG, "回调成功");
		BiiResponse biiResponse = (BiiResponse) resultObj;
		List<BiiResponseBody> responses = biiResponse.getResponse();
		BiiResponseBody biiResponseBody = (BiiResponseBody) responses.get(0);
		
		m_Ob.responseOnclickData(405, null);
	}
	
	/**
	 * On failure only a log line is written; the view is not updated.
	 */
	public void sendReqForCardLoginErrorBack(int code) {
		LogGloble.d(TAG, "回调失败");
	}

	/**
	 * Left empty, so this controller ignores results passed to it by other controllers.
	 */
	@Override
	public void responseOnclickData(int actionID, Object data) {
		
	}
	
	/** 用户账号验证,支付账户查询，获取ACCTNO */
	public  void httpRequestAPayCardVerify(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest biiRequest = new BiiRequest();
		biiRequest.setHeader(head);
		BiiRequestBody biibody = new BiiRequestBody();
		// Needs the conversation id from an earlier step; the 405 handler has just cleared it, so
		// this sends whatever `DataCenter` holds after that.
		biibody.setConversationId(DataCenter.getInstance().getmConversationID());
		biibody.setMethod(APAYCARDVERIFY);
		biibody.setParams((HashMap)data);
		List<BiiRequestBody> body = new ArrayList<BiiRequestBody>();
		body.add(biibody);
		biiRequest.setRequest(body);
		
		String url = "https://ebank.example/BII/api.do";
		String method = "post";
		this.requestData(url, method, biiRequest,
				"httpRequestAPayCardVerifyCallback", "requestErrorCallback");
	}
	
	public void httpRequestAPayCardVerifyCallback(Object resultObj) {
		BiiResponse bii = (BiiResponse) resultObj;
		List<BiiResponseBody> bodyList = bii.getResponse();
		BiiResponseBody httpTreansResult = (BiiResponseBody) bodyList.get(0);
		
		//获取 账户ID
		DataCenter.getInstance().setmAPayCardVerify(httpTreansResult.getResult());
		Map resultMap = (Map) httpTreansResult.getResult();
		
		// Updates the conversation id from the result before the protocol confirm view is shown.
		this.setConversationID(resultMap);
		
		((LoginView)mView).creatViewForNomalUse_Protol_Confirm(act, mSection);

	}
	
	/**
	 * 
	 * 校验信用卡，查询ACCTNO
	 * @param data
	 */
	public  void httpRequestCPayCardPaymentVerify(Object data) {
		
		BiiHeader head = new BiiHeader();
		BiiRequest biiRequest = new BiiRequest();
		biiRequest.setHeader(head);
		BiiRequestBody biibody = new BiiRequestBody();
		// No conversation id is attached; this call starts from a cleared session and gets the id
		// from its reply.
		biibody.setMethod(CPAYCARDPAYMENTVERIFY);
		biibody.setParams((HashMap)data);
		List<BiiRequestBody> body = new ArrayList<BiiRequestBody>();
		body.add(biibody);
		biiRequest.setRequest(body);
		
		String url = "https://ebank.example/BII/api.do";
		String method = "post";
		this.requestData(url, method, biiRequest, "httpRequestCPayCardPaymentVerifyCallback", "requestErrorCallback");

	}
	
	public void httpRequestCPayCardPaymentVerifyCallback(Object resultObj) {

		BiiResponse biiResponse = (BiiResponse) resultObj;
		List<BiiResponseBody> bodyList = biiResponse.getResponse();
		BiiResponseBody result = (BiiResponseBody) bodyList.get(0);

		Map retMap = (Map) result.getResult();

		// The result is stored before any branch, so the confirm view and the observer both find
		// it in `DataCenter`.
		DataCenter.getInstance().setQuickPaySearchData(retMap);

		// 设置 会话ID
		this.setConversationID(retMap);

		// For the third tab, `mSection` must be non-null here or `equals` throws; that pair leads
		// to the confirm view instead of the observer.
		if (mTab.equals(LoginResponseBaseControler.ONLINE_FIRST_THIRD_TAB)
				&& mSection.equals("TransactionLogQueryControler")) {

			String openCPayFlag = (String) retMap.get("openCPayFlag");

			((LoginView) mView).creatViewForNomalUse_Confirm(act);

		} else {
			// Otherwise the observer gets action 405 with the raw result map.
			m_Ob.responseOnclickData(405, result.getResult());
		}

	}

	/** 发送 获取手机动态验证码 */
	private void httpSendGetQotpMobileCode(Object params) {
		// Sends the conversation id, so a verification step must already have stored it.
		BiiHeader head = new BiiHeader();

		BiiRequest biiRequest = new BiiRequest();
		biiRequest.setHeader(head);
		BiiRequestBody biibody = new BiiRequestBody();
		biibody.setConversationId(DataCenter.getInstance().getmConversationID());
		biibody.setMethod(GETQOTPMOBILECODE);
		biibody.setParams((Map<String, Object>) params);
		List<BiiRequestBody> body = new ArrayList<BiiRequestBody>();
		body.add(biibody);
		biiRequest.setRequest(body);
		String url = "https://ebank.example/BII/api.do";
		String method = "post";
		this.requestData(url, method, biiRequest, "httpSendGetQotpMobileCodeCallback", "requestErrorCallback");
	}

	public void httpSendGetQotpMobileCodeCallback(Object resultObj) {
		BiiResponse biiResponse = (BiiResponse) resultObj;
		List<BiiResponseBody> bodyList = biiResponse.getResponse();
		BiiResponseBody result = (BiiResponseBody) bodyList.get(0);

		Object retObj = result.getResult();

		// 暂时不做什么处理
		this.setConversationID(retObj);
	}
	
	/** 校验手机动态验证码 */
	public void httpSendVerifyQotpMobileCode(Object params) {
		BiiHeader head = new BiiHeader();
		
		BiiRequest biiRequest = new BiiRequest();
		biiRequest.setHeader(head);
		BiiRequestBody biibody = new BiiRequestBody();
		biibody.setConversationId(DataCenter.getInstance().getmConversationID());
		biibody.setMethod(VERIFYQOTPMOBILECODE);
		biibody.setParams((Map<String, Object>) params);
		List<BiiRequestBody> body = new ArrayList<BiiRequestBody>();
		body.add(biibody);
		biiRequest.setRequest(body);
		String url = "https://ebank.example/BII/api.do";
		String method = "post";
		this.requestData(url, method, biiRequest, "httpSendVerifyQotpMobileCodeCallback", "requestErrorCallback");
	}

	public void httpSendVerifyQotpMobileCodeCallback(Object resultObj) {
		BiiResponse biiResponse = (BiiResponse) resultObj;
		List<BiiResponseBody> bodyList = biiResponse.getResponse();
		BiiResponseBody result = (BiiResponseBody) bodyList.get(0);

		Object retObj = result.getResult();

		// 暂时不做什么处理
		this.setConversationID(retObj);
		
		// After the conversation id is updated, a successful code check is reported to the
		// observer as action 405.
		m_Ob.responseOnclickData(405, result.getResult());
	}
	
	/** 补发短信验证码(取)*/
	private void sendReqForMessage(Object params) {
		// Sends the current conversation id; on success the view shows its SMS message with no
		// text passed in.
		BiiHeader head = new BiiHeader();
		
		BiiRequest biiRequest = new BiiRequest();
		biiRequest.setHeader(head);
		BiiRequestBody biibody = new BiiRequestBody();
		biibody.setConversationId(DataCenter.getInstance().getmConversationID());
		biibody.setMethod(EPAYSMSMSGGETANDSEND);
		biibody.setParams((Map<String, Object>) params);
		List<BiiRequestBody> body = new ArrayList<BiiRequestBody>();
		body.add(biibody);
		biiRequest.setRequest(body);

		String url = "https://ebank.example/BII/api.do";
		String method = "post";
		this.requestData(url, method, biiRequest, "sendReqForMessageCallback", "requestErrorCallback");
	}

	public void sendReqForMessageCallback(Object resultObj) {
		((LoginView)mView).showSmcMessage(null);
	}
	
	/** 确认请求补发短信验证码(验)*/
	public void sendReqForFixPreMessageSure(Object params) {
		BiiHeader head = new BiiHeader();
		
		BiiRequest biiRequest = new BiiRequest();
		biiRequest.setHeader(head);
		BiiRequestBody biibody = new BiiRequestBody();
		// Confirms the resent SMS code in the current conversation; on success the observer gets
		// action 405 with no data.
		biibody.setMethod(EPAYSMSMSGCONFIRM);
		biibody.setConversationId(DataCenter.getInstance().getmConversationID());
		biibody.setParams((Map<String, Object>) params);
		List<BiiRequestBody> body = new ArrayList<BiiRequestBody>();
		body.add(biibody);
		biiRequest.setRequest(body);
		
		String url = "https://ebank.example/BII/api.do";
		String method = "post";
		this.requestData(url, method, biiRequest, "sendReqForFixPreMessageSureCallback", "requestErrorCallback");
	}
	 
	public void sendReqForFixPreMessageSureCallback(Object resultObj) {
		m_Ob.responseOnclickData(405, null);
	}
	
	/** 调用 快捷支付 信用卡查询 */
	public void sendReqForSearch(Object data) {
		
		// Sends the same method name as `httpRequestCPayCardPaymentVerify`, but its reply goes to
		// a different callback.
		BiiHeader head = new BiiHeader();
		BiiRequest biiRequest = new BiiRequest();
		biiRequest.setHeader(head);
		BiiRequestBody biibody = new BiiRequestBody();
		biibody.setMethod(QUICK_PAY_PAYMENTVERIFY);
		biibody.setParams((HashMap)data);
		List<BiiRequestBody> body = new ArrayList<BiiRequestBody>();
		body.add(biibody);
		biiRequest.setRequest(body);
		
		String url = "https://ebank.example/BII/api.do";
		String method = "post";
		this.requestData(url, method, biiRequest, "httpRequestCPayCardPaymentVerifyCallback1", "requestErrorCallback");
	}
	
	public void httpRequestCPayCardPaymentVerifyCallback1(Object resultObj) {
		BiiResponse biiResponse = (BiiResponse) resultObj;
		List<BiiResponseBody> bodyList = biiResponse.getResponse();
		BiiResponseBody result = (BiiResponseBody) bodyList.get(0);

		// The query result is stored before the payment activity starts, so that activity can read
		// it from `DataCenter`.
		DataCenter.getInstance().setQuickPaySearchData(result.getResult());
		
		Intent it = new Intent();
		it.setClass(act, DialogQuickPayActivity.class);
		act.startActivity(it);

		// Action -1 tells the observer that control has moved to the payment activity.
		m_Ob.responseOnclickData(-1, null);
	}
	
	/**
	 * 请求版本更新信息
	 */
	public void sendRequestUpdateVersion(Object resultObj) {
		// Sends the given map as parameters, with no conversation id.
		BiiHeader head = new BiiHeader();
		BiiRequest biiRequest = new BiiRequest();
		biiRequest.setHeader(head);
		BiiRequestBody biibody = new BiiRequestBody();
		biibody.setMethod("");
		biibody.setParams((HashMap)resultObj);
		List<BiiRequestBody> body = new ArrayList<BiiRequestBody>();
		body.add(biibody);
		biiRequest.setRequest(body);
		
		String url = "https://ebank.example/BII/api.do";
		String method = "post";
		this.requestData(url, method, biiRequest, "sendRequestUpdateVersionCallback", "requestErrorCallback");
	}
	
	public void sendRequestUpdateVersionCallback(Object resultObj) {
		BiiResponse biiResponse = (BiiResponse) resultObj;
		List<BiiResponseBody> bodyList = biiResponse.getResponse();
		BiiResponseBody result = (BiiResponseBody) bodyList.get(0);
		
		Intent it = new Intent();
		it.setClass(act, DialogQuickPayActivity.class);
		// The reply body is read but not used; success only opens the quick-pay activity, and the
		// observer is not told.
		act.startActivity(it);
	}

	
}
