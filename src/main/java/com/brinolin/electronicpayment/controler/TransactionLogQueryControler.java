/*
 * Runs the transaction-record query screen for four login types held in mLoginType: 450 online
 * payment, 451 e-agreement payment, 452 one-card and 453 quick-pay card. Each httpSend method
 * wraps one BiiRequestBody in a BiiRequest and calls requestData, passing the success and error
 * method names as strings. Each callback takes the first response body, stores the result in the
 * shared DataCenter singleton, then updates the TransactionLogQueryView in mView or opens
 * DialogQueryDetailActivity. A login method must set mLoginType before click codes 505 and 1000
 * can pick a query. For 451 and 452 a signing check must pass before the list view is built.
 */
package com.brinolin.electronicpayment.controler;

import android.content.Intent;
import android.view.View;

import com.brinolin.electronicpayment.DialogClientLoginActivity;
import com.brinolin.electronicpayment.DialogQueryDetailActivity;
import com.brinolin.electronicpayment.globle.ConstantGloble;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.httpConnection.bii.BiiHeader;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequest;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequestBody;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponse;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponseBody;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpayment.view.TransactionLogQueryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**交易记录查询里面的控制器*/
public class TransactionLogQueryControler extends LoginResponseBaseControler {

	public static String ElectronicPaymentUrl = "http://www.baidu.com/";
	/**
	 * Method name sent by sendHttpRequstForElectronicPayment for click code 500.
	 */
	public static String TEST = "PsnEpayQueryOnlinePaymentRecord_qr";
	public static int FIRST_UI = 100;
	/**
	 * Holds the single instance that getInstanse creates on first use; every later call returns
	 * this same object.
	 */
	public static TransactionLogQueryControler m_Self = null;
	/**序列化id*/
	private static final long serialVersionUID = 135907209419930153L;
	private static final String TAG = "TransactionLogQueryControler";
	private static String CPAYTRANSQUERYSUBMIT = "CPayTransQuerySubmit";
	/**
	 * Set by httpSendCPayTransQuerySubmit and read back in its callback, so it carries the
	 * selected quick-pay account from the request to the response.
	 */
	private String quick_card_num = "";
	//交易记录查询接口
	private String PSNEPAYQUERYONLINEPAYMENTRECORD = "PsnEpayQueryAllTypeRecord";
	public static final String _REFRESH = "_refresh";
	public static final String CURRENTINDEX = "currentIndex";
	public static final String PAGESIZE = "pageSize";
	public static final String LIST = "List";
	public static final String APAYCARDAGREEQUERY = "ApayCardAgreeQuery";
	public static final String PSNEPAYQUERYAGREEMENTPAYSIGNRELATION = "PsnEpayQueryAgreementPaySignRelation";
	private final String CPAYDETAILQUERYSUBMIT = "CPayDetailQuerySubmit";
	/**
	 * Login type code that routes click codes 505 and 1000. It starts at 0, which matches no case,
	 * so those clicks do nothing until a login method sets it.
	 */
	private int mLoginType = 0;
	/**
	 * Set from the id in responseOnclickData and passed to creatView by creatStartView.
	 */
	public int mType =0;

	/**
	 * Private so that instances come only from getInstanse.
	 */
	private TransactionLogQueryControler(){
		
	}
	
	/**
	 * Creates the instance lazily on the first call and returns the same object afterwards.
	 */
	public static TransactionLogQueryControler getInstanse() {
		if (m_Self == null) {
			m_Self = new TransactionLogQueryControler();
		}
		return m_Self;
	}
	/**
	 * Sends the caller's map as params under method TEST. A success goes to
	 * sendHttpRequstForElectronicPaymentCallBack, and an error goes to test(int), which only logs
	 * the code.
	 */
	public void sendHttpRequstForElectronicPayment(HashMap<String, String> body){
		//此处通过此方法请求数据或其他类型
		BiiRequest re = new BiiRequest();
		re.setHeader(new BiiHeader());
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(TEST);
		body1.setParams(body);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://api.payment.example/BII/api.do", "post", re,"sendHttpRequstForElectronicPaymentCallBack","test" );
	}
	public void test(int code){
		LogGloble.i("errorcode", code+"");
	}
	/**
	 * The request carries one body, so only element 0 of the response list is read; an empty list
	 * would throw IndexOutOfBoundsException.
	 */
	public void sendHttpRequstForElectronicPaymentCallBack(Object resultObj){
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		
		resBody.getStatus();
		
		((TransactionLogQueryView) mView).setTableContentData(resBody.getResult(), act);
	}
	/**
	 * 当不需要登录直接进入页面显示数据时，调用此方法
	 */
	public void creatStartView(){
		// Reuses mView if it exists and builds the view with fixed position 501 and the type last
		// set by responseOnclickData.
		LogGloble.i(TAG, "creatStartView");
		if(mView == null){
			mView = new TransactionLogQueryView(this);
		}
		((TransactionLogQueryView) mView).creatView(act, 501,mType);
		((TransactionLogQueryView)mView).setLoginReadyState(true,mTab_login);
	}

	@Override
	public void responseUIChange(View view) {
		super.responseUIChange(view);
	}
	@Override
	public void responseOnclick(int id, Object data) {
		// Click codes: 500 sends the electronic payment request, 505 queries a page of records,
		// 509 logs in for the current tab, and 1000 opens a record's detail.
		switch (id) {
		case 500://发送电子支付请求
			sendHttpRequstForElectronicPayment((HashMap<String, String>) data);
			break;
		case 505://按登录类型查询交易记录
			// The page query depends on the login type, so a 505 click made before any login sets
			// mLoginType falls to default and sends nothing.
			switch (mLoginType) {
			case 450://在线支付
				((Map)data).put(PAGESIZE, "7");
				String crt = ((Map)data).get(CURRENTINDEX).toString();
				if(Integer.parseInt(crt) == 0){
					((Map)data).put(_REFRESH, "true");
				}else{
					((Map)data).put(_REFRESH, "false");
				}
				httpSendPsnEpayQueryOnlinePaymentRecord(data);
				break;
			case 451://电子协议支付
				((Map)data).put(PAGESIZE, "7");
				String crt_ = ((Map)data).get(CURRENTINDEX).toString();
				if(Integer.parseInt(crt_) == 0){
					((Map)data).put(_REFRESH, "true");
				}else{
					((Map)data).put(_REFRESH, "false");
				}
				httpSendPsnEpayQueryAgreePaymentRecord(data);
				break;
			case 453://快捷支付卡
				((Map)data).put(PAGESIZE, "7");
				httpSendCPayTransQuerySubmit(data);
				break;
			case 452://一卡通
				((Map)data).remove("instalmentPlan");
				((Map)data).put(PAGESIZE, "7");
				((Map)data).put("acctNo", DataCenter.getInstance().getmAcctNoForProtocol());
				httpSendApayCardTransQueryList(data);
				break;
			default:
				break;
			}
			break;
		case 509://登陆
			// Tab 453 logs in through DialogClientLoginActivity. Tab 450 skips the conversation
			// request and loads accounts directly, and any other tab goes to the system-time login
			// path.
			if(mTab_login == 453){
				Intent intent2 = new Intent();
				intent2.setType("505");
				intent2.putExtra(ONLINE_TAB, ONLINE_FIRST_THIRD_TAB);
				intent2.putExtra("section", "TransactionLogQueryControler");
				intent2.setClass(act, DialogClientLoginActivity.class);
				act.startActivity(intent2);
			}else{
				if(mTab_login == 450){
					loginByUserNameNoId(null);
				}else{
					loginOverInitUIForGetSysTime(mTab_login, null);
				}
			}
			break;
		case 1000:
			//点击了TextView进入到新的界面
			if(mLoginType == 450){
				Intent intent = new Intent();
				intent.putExtra("PAGE", "INTER");
				intent.setClass(act,
						DialogQueryDetailActivity.class);
				act.startActivity(intent);
			}else if(mLoginType == 453){
				httpSendCPayDetailQuerySubmit(data);
			}else if(mLoginType == 452){
				httpSendApayCardTransQueryDetail(data);
			}else if(mLoginType == 451){
				Intent intent = new Intent();
				intent.putExtra("PAGE", "PRO_LEFT");
				intent.setClass(act,
						DialogQueryDetailActivity.class);
				act.startActivity(intent);
			}
			break;
		default:
				// Any other id rebuilds the start view first and then lets the base controller
				// handle the click.
				creatStartView();
			super.responseOnclick(id, data);
			break;
		}
	}
	/**
	 * 发送PsnEpayQueryOnlinePaymentRecord接口
	 * @param params
	 */
	private void httpSendPsnEpayQueryOnlinePaymentRecord(Object params){
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		// Every record query attaches the conversation id that DataCenter holds at send time.
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(PSNEPAYQUERYONLINEPAYMENTRECORD);
		body1.setParams((Map) params);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://api.payment.example/BII/api.do", "post", re, "httpSendPsnEpayQueryOnlinePaymentRecordCallback", "requestErrorCallback");
	}
	/**httpSendPsnEpayQueryOnlinePaymentRecord接口回调方法*/
	public void httpSendPsnEpayQueryOnlinePaymentRecordCallback(Object resultObj){
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		//获取返回数据块
		Object result = resBody.getResult();
		// All the query callbacks write to this same DataCenter slot, so each response replaces
		// the previous one.
		DataCenter.getInstance().setmCPayTransQuerySubmit(result);
		//读取回话令牌
		super.setConversationID(result);
		((TransactionLogQueryView)mView).setTableContentData(result,act);
	}
	/**
	 * 当通过CPayTransQuerySubmit界面发送快捷支付卡信息查询
	 * @param params
	 */
	private void httpSendCPayTransQuerySubmit(Object params){
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(CPAYTRANSQUERYSUBMIT);
		// The stored quick-pay search data must be a Map holding acctNo, or the cast or toString
		// throws before anything is sent.
		Object result = DataCenter.getInstance().getQuickPaySearchData();
		quick_card_num = ((Map)result).get("acctNo").toString();
		//进行参数的设置时需要将选中的账号数据重新赋值
		((Map)params).put("acctNo", quick_card_num);
		body1.setParams((Map) params);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://api.payment.example/BII/api.do", "post", re, "httpSendCPayTransQuerySubmitCallback", "requestErrorCallback");
	}
	/**httpSendCPayTransQuerySubmit接口回调方法*/
	public void httpSendCPayTransQuerySubmitCallback(Object resultObj){
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		//获取返回数据块
		Object result = resBody.getResult();
		DataCenter.getInstance().setmCPayTransQuerySubmit(result);
		// Saves the card number captured at request time next to the result, so both stay with the
		// page just loaded.
		DataCenter.getInstance().setQuick_pay_cardno(quick_card_num);
		//读取回话令牌
		super.setConversationID(result);
		((TransactionLogQueryView)mView).setTableContentDataQuickpay(result,act);
	}
	/**
	 * 当点击了交易详情时发送接口CPayDetailQuerySubmit
	 * @param params
	 */
	private void httpSendCPayDetailQuerySubmit(Object params){
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(CPAYDETAILQUERYSUBMIT);
		body1.setParams((Map) params);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://api.payment.example/BII/api.do", "post", re, "httpSendCPayDetailQuerySubmitCallback", "requestErrorCallback");
	}
	/**httpSendCPayDetailQuerySubmit接口回调方法*/
	public void httpSendCPayDetailQuerySubmitCallback(Object resultObj){
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		//获取返回数据块
		Object result = resBody.getResult();
		// The detail result goes into the shared slot before the detail activity opens with PAGE
		// "QUICK".
		DataCenter.getInstance().setmCPayTransQuerySubmit(result);
		//读取回话令牌
		super.setConversationID(result);
		Intent intent = new Intent();
		intent.putExtra("PAGE", "QUICK");
		intent.setClass(act,
				DialogQueryDetailActivity.class);
		act.startActivity(intent);
	}
	@Override
	public void loginOverInitUI(int position,Object data) {
		// Recorded first because later callbacks and click handling read mLoginType to choose
		// their path.
		mLoginType = position;
		if(450 == position){
			// Types 450 and 451 both start the conversation chain in loginByUserNameTM. 452 must
			// pass the card signing check before its view is built. Any other type requests the
			// system time and builds the view at once.
			sendRequstForLoginForTM("loginByUserNameTM", null);
		}else if (451 == position) {
			sendRequstForLoginForTM("loginByUserNameTM", null);
		}else if(452 == position){//一卡通
			DataCenter.getInstance().setLoginType("card");
			//初始化界面，在此处需要去请求签约数据
			Map<String, String> map = new HashMap<String, String>();
			// First-page request for the one-card signing query: page size 7, currentIndex 0.
			map.put("acctNo", DataCenter.getInstance().getmAcctNoForProtocol());
			map.put("pageSize", "7");
			map.put("currentIndex", "0");
			//校验是否签约，如果没有签约则不允许跳转，并提示
			sendReqForCardProSigned(map);
		} else {
			httpSendPsnCommonQuerySystemDateTime(PSNCOMMONQUERYSYSTEMDATETIMEFORLOGINPRE);
			if (mView == null) {
				mView = new TransactionLogQueryView(this);
			}
			((TransactionLogQueryView) mView).creatView(act, mLoginType, mLoginType);
		}

	}
	public void CreatView() {
		if(mView == null){
			mView = new TransactionLogQueryView(this);
		}
		// CreatView forces type 450 unless agreement login (451) was set before, so that type
		// keeps its own view and its sign-relation check.
		if (mLoginType != LOGIN_SECOND_TAB_LEFT) {
			mLoginType = LOGIN_FIRST_TAB;
		}
		((TransactionLogQueryView) mView).creatView(act, mLoginType, mLoginType);
	}
	
	/**发送一卡通签约查询
	 * 发送接口ApayCardAgreeQuery
	 * */
	public void sendReqForCardProSigned(Map<String, String> map) {
		// Sends ApayCardAgreeQuery with the given map, and the reply goes to
		// sendReqForCardProSignedCallback.
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod("ApayCardAgreeQuery");
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		body1.setParams(map);
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://api.payment.example/BII/api.do",
				"post", re,
				"sendReqForCardProSignedCallback",
				"requestErrorCallback");
	}
	
	/**校验是否签约 
	 * ApayCardAgreeQuery*/
	public void sendReqForCardProSignedCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Map map = (Map) resBody.getResult();
		DataCenter.getInstance().setProSigned(map.get("resultList"));
		// recordNumber is parsed from its string form, so either an Integer or a String value
		// works. For example, "2" gives 2 > 0 and builds the view, while 0 shows the not-signed
		// dialog.
		DataCenter.getInstance().setPro_recodeNumber(Integer.parseInt(map.get("recordNumber").toString()));//签约的个数
		if(Integer.parseInt(map.get("recordNumber").toString()) > 0) {
			httpSendPsnCommonQuerySystemDateTime(PSNCOMMONQUERYSYSTEMDATETIMEFORLOGINPRE);
			if (mView == null) {
				mView = new TransactionLogQueryView(this);
			}
			((TransactionLogQueryView) mView).creatView(act, mLoginType, mLoginType);
		} else {
			ShowView.showDialog("您尚未签约无法进行查询操作！", act);
			// Resets the login tab when the user has no signing, so the next 509 click takes the
			// path for tab 0.
			mTab_login = 0;
		}
	}

	public void loginOverInitUIForGetSysTime(int position,Object data) {
		mLoginType = position;
		// Types 450 and 451 ask for the logged-in system time and every other type asks for the
		// pre-login one. Unlike loginOverInitUI, the view is built here without a signing check.
		if(450 == position){
			httpSendPsnCommonQuerySystemDateTime(PSNCOMMONQUERYSYSTEMDATETIME);

		}else if (451 == position) {
			httpSendPsnCommonQuerySystemDateTime(PSNCOMMONQUERYSYSTEMDATETIME);
		}else {
			httpSendPsnCommonQuerySystemDateTime(PSNCOMMONQUERYSYSTEMDATETIMEFORLOGINPRE);
		}
		if(mView == null){
			mView = new TransactionLogQueryView(this);
		}
		((TransactionLogQueryView) mView).creatView(act, position,position);

	}
	
	/** 登陆到在线支付界面 电话号码登陆*/
	public void loginByUserNameNoId(Object result) {
		// Skips the conversation request and goes straight to loading accounts, after CreatView
		// has made sure mView exists for the callback.
		CreatView();
		sendRequestForQueryAllChinaBankAccount(null);
	}
	
	/**发送获取sessionID的接口请求*/
	public void loginByUserNameTM(Object result) {
		CreatView();
		// Starts the chain: conversation id, then sendRequestForQueryAllChinaBankAccount, then its
		// callback, then loginByUserNameCreatConversationCallBack.
		requestConversationID("sendRequestForQueryAllChinaBankAccount");
	}
	
	/**PsnCommonQueryAllChinaBankAccount获取全部账户*/
	public void sendRequestForQueryAllChinaBankAccount(Object result) {
		Map<String, Object> data = new HashMap<String, Object>();
		// Unlike the other requests, this body gets no conversation id; accountType comes from
		// ConstantGloble.cardType.
		data.put("accountType", ConstantGloble.cardType);
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod("PsnCommonQueryAllChinaBankAccount");
		body1.setParams(data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://api.payment.example/BII/api.do",
				"post", re,
				"sendRequestForQueryAllChinaBankAccountCallback",
				"requestErrorCallback");
	}
	
	/**PsnCommonQueryAllChinaBankAccount回调*/
	public void sendRequestForQueryAllChinaBankAccountCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		// The account list goes both to DataCenter and to the view. Both login paths call
		// CreatView first, so mView is already set.
		DataCenter.getInstance().setAllCards(resBody.getResult());
		((TransactionLogQueryView) mView).setAllAccount(resBody.getResult());
		loginByUserNameCreatConversationCallBack();
	}
	
	/**获取回话回调*/
	public void loginByUserNameCreatConversationCallBack() {
		// Agreement payment (451) must pass the signing check before records are shown; every
		// other type only fetches the system time.
		if(mLoginType == 451){
			Map<String, String> map = new HashMap<String, String>();
			// Unlike the 505 click path, this first-page signing query always sends _REFRESH
			// "false".
			map.put(_REFRESH, "false");
			map.put("pageSize", "7");
			map.put("currentIndex", "0");
			//校验是否签约，如果没有签约则不允许跳转，并提示
			sendReqUserForProSigned(map);
		}else{
			httpSendPsnCommonQuerySystemDateTime(PSNCOMMONQUERYSYSTEMDATETIME);
		}
	}

	/**发送电子协议支付签约查询
	 * 发送接口PsnEpayQueryAgreementPaySignRelation
	 * */
	public void sendReqUserForProSigned(Map<String, String> map) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod("PsnEpayQueryAgreementPaySignRelation");
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		body1.setParams(map);
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://api.payment.example/BII/api.do",
				"post", re,
				"sendReqForProSignedCallback",
				"requestErrorCallback");
	}
	
	/**校验是否签约 
	 * PsnEpayQueryAgreementPaySignRelation*/
	public void sendReqForProSignedCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Map map = (Map) resBody.getResult();
		DataCenter.getInstance().setProSigned(map.get("List"));
		// Unlike the card check, recordNumber is cast straight to Integer and the list is read
		// from key "List", so a String value would throw ClassCastException.
		DataCenter.getInstance().setPro_recodeNumber((Integer)map.get("recordNumber"));//签约的个数
		if((Integer)map.get("recordNumber") > 0) {
			httpSendPsnCommonQuerySystemDateTime(PSNCOMMONQUERYSYSTEMDATETIME);
			if (mView == null) {
				mView = new TransactionLogQueryView(this);
			}
			((TransactionLogQueryView) mView).creatView(act, mLoginType, mLoginType);
		} else {
			ShowView.showDialog("您尚未签约无法进行查询操作！", act);
			// The same tab reset as in the card signing check.
			mTab_login = 0;
		}
	}

	@Override
	public void responseOnclickData(int id, Object data) {
		// The id is kept in mType, where creatStartView reads it, before the base controller
		// handles the click.
		mType = id;
		super.responseOnclickData(id, data);
	}
	/**
	 * 发送请求服务器时间
	 */
	
	private String PSNCOMMONQUERYSYSTEMDATETIME = "PsnCommonQuerySystemDateTime"; 
	//没有登录的时候的方法
	private String PSNCOMMONQUERYSYSTEMDATETIMEFORLOGINPRE = "PsnCommonQuerySystemDateTimeForLoginPre";
	
	/*	服务时间*/
	public void httpSendPsnCommonQuerySystemDateTime(String method){
			BiiHeader head = new BiiHeader();
			BiiRequest re = new BiiRequest();
			re.setHeader(head);
			BiiRequestBody body1 = new BiiRequestBody();
			body1.setConversationId(DataCenter.getInstance().getmConversationID());
			// The time query sends no params, only the method name and the conversation id.
			body1.setParams(null);
			body1.setMethod(String.valueOf(method));
			List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
			bodyList.add(body1);
			re.setRequest(bodyList);
			requestData("https://api.payment.example/BII/api.do", "post", re, "httpSendPsnCommonQuerySystemDateTimeCallback", "requestErrorCallback");
	}
	
	public void httpSendPsnCommonQuerySystemDateTimeCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		// The result must be a Map, and the time is read from key "dateTme" as a String before it
		// is handed to the view.
		String dataTime = (String)((Map)result).get("dateTme");
		((TransactionLogQueryView)mView).setServiceTime(dataTime);
	}
	private String PSNEPAYQUERYAGREEPAYMENTRECORD = "PsnEpayQueryAgreePaymentRecord";
	
	
	/**
	 * 电子协议支付的接口
	 * @param params
	 */
	private void httpSendPsnEpayQueryAgreePaymentRecord(Object params){
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(PSNEPAYQUERYAGREEPAYMENTRECORD);
		body1.setParams((Map) params);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://api.payment.example/BII/api.do", "post", re, "httpSendPsnEpayQueryAgreePaymentRecordCallback", "requestErrorCallback");
	}
	/**httpSendPsnEpayQueryAgreePaymentRecord接口回调方法*/
	public void httpSendPsnEpayQueryAgreePaymentRecordCallback(Object resultObj){
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		//获取返回数据块
		Object result = resBody.getResult();
		DataCenter.getInstance().setmCPayTransQuerySubmit(result);
		//读取回话令牌
		super.setConversationID(result);
		((TransactionLogQueryView)mView).setTableContentDataProtocal(result,act,mLoginType);
	}
	
	/*查询一卡通交易记录的servlet
	 * ApayCardTransQueryList*/
	private final String APAYCARDTRANSQUERYLIST = "ApayCardTransQueryList";
	/**
	 * One-card record list. Its params already carry the acctNo and page size that the 505 handler
	 * set.
	 */
	private void httpSendApayCardTransQueryList(Object params){
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(APAYCARDTRANSQUERYLIST);
		body1.setParams((Map) params);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://api.payment.example/BII/api.do", "post", re, "httpSendApayCardTransQueryListCallback", "requestErrorCallback");
	}
	/**httpSendApayCardTransQueryList接口回调方法*/
	public void httpSendApayCardTransQueryListCallback(Object resultObj){
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		//获取返回数据块
		Object result = resBody.getResult();
		DataCenter.getInstance().setmCPayTransQuerySubmit(result);
		//读取回话令牌
		super.setConversationID(result);
		((TransactionLogQueryView)mView).setTableContentDataProtocal(result,act,mLoginType);
	}
	
	/**
	 * Detail query for a one-card record on click 1000. The data from the click is sent as params
	 * without change.
	 */
	private void httpSendApayCardTransQueryDetail(Object params){
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(ApayCardTransQueryDetail);
		body1.setParams((Map) params);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://api.payment.example/BII/api.do", "post", re, "httpSendApayCardTransQueryDetailCallback", "requestErrorCallback");
	}
	/**
	 * Declared after its use above, but as an instance field it is set during construction, before
	 * any method runs.
	 */
	private final String ApayCardTransQueryDetail = "ApayCardTransQueryDetail";
	/**httpSendApayCardTransQueryDetail接口回调方法*/
	public void httpSendApayCardTransQueryDetailCallback(Object resultObj){
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		//获取返回数据块
		Object result = resBody.getResult();
		//读取回话令牌
		super.setConversationID(result);
		// The result is stored in DataCenter before the detail activity opens with PAGE
		// "PRO_RIGHT".
		DataCenter.getInstance().setmCPayTransQuerySubmit(result);
		Intent intent = new Intent();
		intent.putExtra("PAGE", "PRO_RIGHT");
		intent.setClass(act,
				DialogQueryDetailActivity.class);
		act.startActivity(intent);
	}

}
