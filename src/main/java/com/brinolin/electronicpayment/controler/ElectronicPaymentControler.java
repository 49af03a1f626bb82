/*
 * Singleton controller for the payment tab. It builds ElectronicpaymentView and, once login
 * finishes, uses the login tab code to choose the next step: 450 online-pay check, 451 user login,
 * 452 card login, 453 quick pay. Each request is a BiiRequest with one body carrying the
 * DataCenter conversation ID, a method name and parameters. The success and error handlers are
 * named as strings to requestData, so renaming a handler must be matched in its string. Handlers
 * store results in DataCenter and open the internet-pay (600/601) or protocol-pay (800/801)
 * sub-controller, each with this as observer.
 */
package com.brinolin.electronicpayment.controler;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.brinolin.electronicpayment.DialogQuickPayActivity;
import com.brinolin.electronicpayment.controler.payment.InternetPayControler;
import com.brinolin.electronicpayment.controler.payment.ProtocolPayControler;
import com.brinolin.electronicpayment.controler.payment.QuickPayControler;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.httpConnection.bii.BiiHeader;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequest;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequestBody;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponse;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponseBody;
import com.brinolin.electronicpayment.view.ElectronicpaymentView;
import com.brinolin.electronicpayment.view.ShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElectronicPaymentControler extends LoginResponseBaseControler {
	/** 是否开通在线支付 */
	public static final String EP_OPENED = "PsnEpayIsOpenOnlinePayment";
	public static final String CURRENTINDEX = "currentIndex";
	public static final String PAGESIZE = "pageSize";
	public static final String _REFRESH = "_refresh";
	public static final String LIST = "List";
	public static final String APAYCARDAGREEQUERY = "ApayCardAgreeQuery";
	public static final String PSNEPAYQUERYAGREEMENTPAYSIGNRELATION = "PsnEpayQueryAgreementPaySignRelation";
	/**
	 * Created on the first getInstanse call and reused afterward.
	 */
	public static ElectronicPaymentControler m_Self = null;
	/** 本页面显示的界面 */
	public static int ELE_PAY_FIRST_UI = 500;
	/** 确定回掉 */
	public DialogInterface.OnClickListener sure = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The confirm button sends code 503, which reaches the default case of
			// responseOnclick: the start view is rebuilt and the code is passed to the base class.
			responseOnclick(503, null);

		}
	};
	/** 取消回掉 */
	public DialogInterface.OnClickListener cancle = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			/* 点击取消按钮，dialog消失 */
			dialog.dismiss();
		}
	};

	private ElectronicPaymentControler() {
	}

	public static ElectronicPaymentControler getInstanse() {
		if (null == m_Self) {
			m_Self = new ElectronicPaymentControler();
		}
		return m_Self;
	}

	/**
	 * @生成界面
	 */
	public void creatStartView() {
		// The view is created once and reused; creatView then runs on every call with the current
		// act and code 500.
		if (null == mView) {
			mView = new ElectronicpaymentView(this);
		}
		mView.creatView(act, ELE_PAY_FIRST_UI);
		// Card login (452) sends the card-protocol query first; the tab type for that case is set
		// in sendReqForCardProSignedCallback.
		if (mTab_login == 452) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("acctNo", DataCenter.getInstance().getmAcctNoForProtocol());
			// Asks for the first page, 7 records from index 0.
			map.put(PAGESIZE, "7");
			map.put(CURRENTINDEX, "0");
			sendReqForCardProSigned(map);
		} else {
			((ElectronicpaymentView) mView).setLoginTabType(mTab_login);
		}
	}

	public void creatInternetPayView(int type) {
		// Each sub-controller singleton is rebound to the current act and context, with this as
		// observer, before its start view is built.
		InternetPayControler ipc = InternetPayControler.getInstanse();
		ipc.setAct(act);
		ipc.setContext(context);
		ipc.setObserver(this);
		ipc.creatStartView(type);

	}

	public void creatProtocolPayView(int type) {
		ProtocolPayControler ppc = ProtocolPayControler.getInstanse();
		ppc.setAct(act);
		ppc.setContext(context);
		ppc.setObserver(this);
		ppc.creatStartView(type);
	}

	public void creatQuickPayView(int type) {
		QuickPayControler qpc = QuickPayControler.getInstanse();
		qpc.setAct(act);
		qpc.setContext(context);
		qpc.setObserver(this);
		qpc.creatStartView(type);
	}

	@Override
	public void responseUIChange(View view) {
		super.responseUIChange(view);
	}

	@Override
	public void loginOverInitUI(int tab, Object result) {
		// Codes 450 and 451 pass the name of a method of this class as a string to
		// sendRequstForLoginForTM. Code 452 queries card protocols directly, and 453 opens the
		// quick-pay view with code 900.
		if (tab == 450) {
			sendRequstForLoginForTM("isOpenedOnlinePay", null);

		} else if (tab == 451) {
			DataCenter.getInstance().setLoginType("user");
			sendRequstForLoginForTM("elepay", null);

		} else if (tab == 452) {
			DataCenter.getInstance().setLoginType("card");
			Map<String, String> map = new HashMap<String, String>();
			map.put("acctNo", DataCenter.getInstance().getmAcctNoForProtocol());
			map.put(PAGESIZE, "7");
			map.put(CURRENTINDEX, "0");
			sendReqForCardProSigned(map);

		} else if (tab == 453) {
			creatQuickPayView(900);
		}
	}

	/** 是否开通仅支付请求 */
	public void isOpenedOnlinePay(Object object) {
		sendRequestForIfOpened(null);
	}

	/** 生成成功后的回掉 请求mConversationID**/
	@SuppressWarnings("unused")
	public void elepay(Object obj) {
		// Names mean as the step that follows; mean reads the conversation ID from DataCenter when
		// it builds its request.
		requestConversationID("mean");
	}

	/** elepay之后应该走的方法* */
	@SuppressWarnings("unused")
	public void mean(Object obj) {
		Map<String, String> map = new HashMap<String, String>();
		// The literal "_refresh" is the same string as _REFRESH.
		map.put("_refresh", "false");
		map.put(PAGESIZE, "7");
		map.put(CURRENTINDEX, "0");
		sendReqUserForProSigned(map);
	}

	// 请求非卡协议
	public void sendReqUserForProSigned(Map<String, String> map) {
		BiiHeader head = new BiiHeader();// 消息头
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(PSNEPAYQUERYAGREEMENTPAYSIGNRELATION);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		body1.setParams(map);
		bodyList.add(body1);
		re.setRequest(bodyList);
		// On success the handler sendReqForProSignedCallback is named; failures go to
		// requestErrorCallback.
		requestData("https://ebsnew.bank.example/BII/api.do", "post", re, "sendReqForProSignedCallback",
				"requestErrorCallback");
	}

	// 请求卡协议
	public void sendReqForCardProSigned(Map<String, String> map) {
		BiiHeader head = new BiiHeader();// 消息头
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(APAYCARDAGREEQUERY);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		body1.setParams(map);
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://ebsnew.bank.example/BII/api.do", "post", re, "sendReqForCardProSignedCallback",
				"requestErrorCallback");
	}

	/**
	 * @卡协议查询后返回成功值
	 */
	public void sendReqForCardProSignedCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		// Only the first response body is read; an empty response list throws
		// IndexOutOfBoundsException.
		BiiResponseBody resBody = resBodys.get(0);
		Map<?, ?> map = (Map<?, ?>) resBody.getResult();
		// 保存返回成功的卡协议
		DataCenter.getInstance().setProSigned(map.get("resultList"));
		// recordNumber is turned into a string and then parsed. An Integer 3 becomes "3" and then
		// 3; a missing key becomes "null", which throws NumberFormatException.
		DataCenter.getInstance().setPro_recodeNumber(
				Integer.parseInt("" + map.get("recordNumber")));
		// With records the signed view (801) opens. With none, cookies and the conversation are
		// cleared, mTab_login is reset to 0 and a confirm dialog is shown whose confirm button
		// triggers sure.
		if (Integer.parseInt("" + map.get("recordNumber")) > 0) {
			creatProtocolPayView(801);
		} else {
			BaseControler.clearCookieMap();
			DataCenter.getInstance().clearConversation();
			mTab_login = 0;
			ShowView.showDialogSureOrCancle("您尚未签约任何商户的协议支付服务", act,
					sure, cancle);
		}
		// The no-record branch resets mTab_login to 0 first, so the tab type reaches the view only
		// when card login found records.
		if (mTab_login == 452) {
			((ElectronicpaymentView) mView).setLoginTabType(mTab_login);
		}
	}

	/**
	 * @非卡协议查询后返回成功值
	 */
	public void sendReqForProSignedCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = res.getResponse().get(0);
		Map<?, ?> map = (Map<?, ?>) resBody.getResult();
		// 保存返回成功的库协议
		DataCenter.getInstance().setProSigned(map.get(LIST));
		DataCenter.getInstance().setPro_recodeNumber(
				Integer.parseInt("" + map.get("recordNumber")));
		if (Integer.parseInt("" + map.get("recordNumber")) > 0) {// 已经签约
			creatProtocolPayView(801);
		} else {
			// Unlike the card path, zero records opens the unsigned view (800) instead of clearing
			// the session.
			creatProtocolPayView(800);// 没有签约
		}
	}

	// 请求是否开通在线支付
	private void sendRequestForIfOpened(Object data) {
		BiiHeader head = new BiiHeader();// 消息头
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		// The request body carries only a conversation ID and method name, with no parameters.
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(EP_OPENED);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);

		requestData("https://ebsnew.bank.example/BII/api.do", "post", re, "sendRequestForIfOpenedCallback",
				"requestErrorCallback");
	}

	/** 是否开通在线支付请求后返回值 ** */
	@SuppressWarnings("unused")
	public void sendRequestForIfOpenedCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = res.getResponse().get(0);
		resBody.getResult();
		// The result is unboxed as Boolean, so a null result throws NullPointerException.
		boolean flag = (Boolean) resBody.getResult();
		if (flag) {
			// 返回开通在线支付
			creatInternetPayView(601);
		} else {
			// 返回未开通在线支付
			creatInternetPayView(600);
		}

	}

	@Override
	public void responseOnclickData(int type, Object data) {
		super.responseOnclickData(type, data);
	}

	@Override
	public void responseOnclick(int type, Object data) {
		// Code 509 re-runs the query for the current login mode without rebuilding the view; every
		// other code rebuilds the start view and then goes to the base class.
		switch (type) {
		case 509:
			// 按当前登录方式重新获取内容
			loginOverInitUIGetContent(mTab_login, null);
			break;
		default:
			creatStartView();
			super.responseOnclick(type, data);
			break;
		}
	}

	/** 根据登录方式进行操作 */
	public void loginOverInitUIGetContent(int tab, Object result) {
		// Unlike loginOverInitUI, 450 sends the online-pay check directly, 451 goes straight to
		// requestConversationID, and 453 starts DialogQuickPayActivity rather than the quick-pay
		// view.
		if (450 == tab) {
			sendRequestForIfOpened(null);
		} else if (451 == tab) {
			// 个人网银登陆逻辑 去判断是否签约
			DataCenter.getInstance().setLoginType("user");
			requestConversationID("mean");
		} else if (452 == tab) {
			// 银行卡登陆 去判断是否签约
			DataCenter.getInstance().setLoginType("card");
			Map<String, String> map = new HashMap<String, String>();
			map.put("acctNo", DataCenter
					.getInstance().getmAcctNoForProtocol());
			map.put(PAGESIZE, "7");
			map.put(CURRENTINDEX, "0");
			sendReqForCardProSigned(map);
		} else if (453 == tab) {
			// 跳转快捷支付登录页面
			Intent intent = new Intent();
			intent.setClass(act, DialogQuickPayActivity.class);
			act.startActivity(intent);

		}
	}

	public int getmTabLogin() {
		return mTab_login;
	}


}
