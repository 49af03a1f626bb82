/*
 * Drives the screens for opening, viewing and closing online electronic payment by turning view
 * click ids into chains of server requests. Every request is built the same way: a header plus one
 * body naming a server method, sent along with the name of the public method that takes the reply.
 * Each such callback stores its result in the shared DataCenter and then either starts the next
 * request or asks the InternetPayView to draw the screen for an integer id. Opening runs an
 * account query, a quota query, a security factor query, a pre-check, a token and a random key,
 * and then the full open call. Viewing an opened service runs the account list, quota and limit
 * queries, and closing fetches a token before the close call. State passed between steps lives in
 * DataCenter and in the mDate and combinlist fields.
 */
package com.brinolin.electronicpayment.controler.payment;

import android.content.Intent;
import android.view.View;

import com.brinolin.electronicpayment.DialogInternetPayActivity;
import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.globle.CardBiz;
import com.brinolin.electronicpayment.globle.ConstantGloble;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.httpConnection.bii.BiiHeader;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequest;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequestBody;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponse;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponseBody;
import com.brinolin.electronicpayment.view.payment.InternetPayView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance keeps the open-flow state in mDate and combinlist between steps, so later
 * steps see earlier data only when they run on this same object.
 */
public class InternetPayControler extends BaseControler {

	/**
	 * Holds the single instance; it is set on the first getInstanse call and never cleared in this
	 * class.
	 */
	public static InternetPayControler m_Self = null;
	/**
	 * The int constants in this class serve two roles: methodId values for responseOnclick, and
	 * screen ids handed to the view's creatView.
	 */
	public static final int RSETHIGHCOST_FINISH =667;
	public static final String ONLINEPAY_OPENED_HIGHCOSTPERTIME = "highcostpertime";
	public static final String ONLINEPAY_OPENED_HIGHCOSTPERDAT = "highcostperday";

	public static final int ONLINEPAY_CLOSE_CANCEL = 669;
	public static final int ONLINEPAY_CLOSE_CONFIRM = 670;
	public static final int ONLINEPAY_CLOSE_DONE = 671;
	public static final int ONLINEPAY_CLOSE_DONERETURN = 672;
	public static final int ONLINEPAY_CLOSECARD = 673;
	public static final int ONLINEPAY_OPENCOMPLETE = 674;
	public static final int ONLINEPAY_OPEN_GETMESSAGE = 675;
	public static final int ONLINEPAYOPEN_COMPLETE = 680;
	
	/**
	 * Holds the step-two form map passed with ONLINEPAY_OPEN_NEXT_STEPTWO. It is replaced on each
	 * step-two next, and its "quota" entry is read when the pre-check request is built.
	 */
	private Map<String, Object> mDate = new HashMap<String, Object>();
	
	//是否开通电子支付
	public static final String EP_OPENED = "PsnEpayIsOpenOnlinePayment";
	
	//开通手机银行进行短信校验
	public static final String INPDEP_SENDSMSCODETOMOBILE = "PsnSendSMSCodeToMobile";

	// 列表查询可用余额，组合总余额
	public static final String EP_COMMONQUERYALLACCOUNT = "PsnCommonQueryAllChinaBankAccount";
	// 查询一类账户和电子支付账户的限额信息
	public static final String EP_QUERYEPAYQUOTA = "PsnEpayQueryEpayQuota";
	/**
	 * String constants like this one name the server method set on a request body.
	 */
	public static final String EP_GETSECURITYFACTOR = "PsnGetSecurityFactor";
	public static final String EP_OPENONLINESERVICEFULLPRE = "PsnEpayOpenOnlineServiceFullPre";
	public static final String EP_REQUESTTOKEN = "PSNGetTokenId";
	// 开通电子支付
	public static final String EP_OPENONLINESERVICEFULL = "PsnEpayOpenOnlineServiceFull";
	// 可开通电子支付的账户列表
	public static final String EP_GETOPENONLINESERVICEACCOUNT = "PsnEpayGetOpenOnlineServiceAccount";
	// 查询一类账户和电子支付账户的限额信息
	public static final String EP_DATASTRING_QUOTA = "PsnEpayQueryEpayQuota";
	// 对私外网电子支付上下限获取
	public static final String EP_QUERYLIMIT = "PsnSVRLimitQuery";
	// 对私外网电子支付取消
	public static final String EP_CLOSEONLINESERVICE = "PsnEpayCloseOnlineService";
	public static final int ONLINEPAY_CLOSE=668;

	private InternetPayControler() {

	}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static InternetPayControler getInstanse() {

		if (m_Self == null) {
			m_Self = new InternetPayControler();
		}
		return m_Self;
	}

	/** 启动时用来得到步骤一二三页面的标识 */
	public static final int ONLINEPAY_OPEN_STEPONE = 650;
	public static final int ONLINEPAY_OPEN_CANCEL_STEPONE = 651;
	public static final int ONLINEPAY_OPEN_AGREE_STEPONE = 652;
	public static final int ONLINEPAY_OPEN_NOTAGREE_STEPONE = 653;

	public static final int ONLINEPAY_OPEN_STEPTWO = 654;
	public static final int ONLINEPAY_OPEN_CANCEL_STEPTWO = 655;
	public static final int ONLINEPAY_OPEN_LAST_STEPTWO = 656;
	public static final int ONLINEPAY_OPEN_NEXT_STEPTWO = 657;

	public static final int ONLINEPAY_OPEN_STEPTHTEE = 658;
	public static final int ONLINEPAY_OPEN_CANCEL_STEPTHREE = 659;
	public static final int ONLINEPAY_OPEN_LAST_STEPTHREE = 660;
	public static final int ONLINEPAY_OPEN_NEXT_STEPTHREE = 661;
	public static final int ONLINEPAY_OPEN_STEPFORE = 662;

	
	public static final int ONLINEPAY_OPENED_SETHIGHCOSTPER = 663;
	public static final int ONLINEPAY_OPENED_CLOSE = 664;
	public static final int ONLINEPAY_OPENED_OPENMORE = 665;
	public static final int ONLINEPAY_OPENED_CANCELCARDPAY = 666;

	/** 传入yi 列表界面 */
	public static final String ONLINEPAY_OPEN_DATASTRING_CARDBIZLIST = "cardbizlist";

	public static final String ONLINEPAY_OPEN_DATASTRING_QUOTA = "quota";
	public static final String ONLINEPAY_OPEN_DATASTRING_LOGINHINT = "loginHint";
	public static final String ONLINEPAY_OPEN_DATASTRING_CHECJEDACCTS = "checkedAccts";

	/** 未开通 与启动方法一致，上同 */
	public static final int ELE_PAY_UNOPEN = 600;
	/** 已开通 电子支付 */
	public static final int ELE_PAY_OPENED = 601;

	

	/**
	 * Creates the view once and reuses it. ELE_PAY_UNOPEN draws the not-opened screen at once.
	 * ELE_PAY_OPENED draws nothing yet: it starts the account list, quota and limit chain, and the
	 * last callback in that chain draws the opened screen. Any other id does nothing.
	 */
	public void creatStartView(int id) {
		if (this.mView == null) {
			this.mView = new InternetPayView(this);
		}
		switch (id) {
			
		case ELE_PAY_UNOPEN:
			this.mView.creatView(this.act, id);
			break;

		case ELE_PAY_OPENED:
			sendRequestForPsnEpayGetOpenOnlineServiceAccount(null);
			
			
			break;
		}

	}

	@Override
	public void responseUIChange(View id) {
		super.responseUIChange(id);
		
	}

	@Override
	public void responseOnclickData(int uiTag, Object object) {

		// Every data click simply redraws the view for uiTag. This needs mView, which
		// creatStartView creates.
		this.mView.creatView(this.act, uiTag);
	}

	@Override
	public void responseOnclick(int methodId, Object object) {
		// The base handling runs first; the ids below are then handled on top of it.
		super.responseOnclick(methodId, object);
		Map<String, Object> accountParams = null;
		
		switch (methodId) {
		// 第一步
		case ONLINEPAY_OPEN_STEPONE:

			this.mView.creatView(this.act, methodId);
			break;
		// 第一步取消开通
		case ONLINEPAY_OPEN_CANCEL_STEPONE:

			this.mView.creatView(this.act, methodId);
			break;
		// 第一步继续开通
		case ONLINEPAY_OPEN_AGREE_STEPONE:
			// Step one agreed: query the accounts of ConstantGloble.cardType. Its callback chains
			// to the quota query, and only after that reply is step two drawn.
			accountParams=new HashMap<String, Object>();
			accountParams.put("accountType",ConstantGloble.cardType );
			sendRequestForQueryAllChinaBankAccount(accountParams);
			break;
		// 第一步不同意
		case ONLINEPAY_OPEN_NOTAGREE_STEPONE:

			this.mView.creatView(this.act, methodId);
			break;

		// 第二步取消开通
		case ONLINEPAY_OPEN_CANCEL_STEPTWO:
			this.mView.creatView(this.act, methodId);
			break;
		// 第二步上一步
		case ONLINEPAY_OPEN_LAST_STEPTWO:
			this.mView.creatView(this.act, methodId);
			break;
		// 第二步下一步
		case ONLINEPAY_OPEN_NEXT_STEPTWO:
			// Keep the step-two form for the later pre-check. A conversation id is requested
			// first, and its named callback, setConverstionFroSecurity, starts the security factor
			// query.
			this.mDate=(Map<String, Object>) object;

			requestConversationID("setConverstionFroSecurity");

			break;

		case ONLINEPAY_OPEN_STEPTHTEE:
			// The token and an empty devicePrint are put into the caller's own map, so the same
			// object sent below carries them. isToken is set before the request goes out.
			Map<String, Object> nama = (Map<String, Object>) object;
			nama.put("token", DataCenter.getInstance().getTokenAfterLogin());
			nama.put("devicePrint", "");
			this.isToken = true;
			sendRequestForPsnEpayOpenOnlineServiceFull(object);
			break;
		// 第三步取消开通
		case ONLINEPAY_OPEN_CANCEL_STEPTHREE:
			this.mView.creatView(this.act, methodId);
			break;
		// 第三步上一步
		case ONLINEPAY_OPEN_LAST_STEPTHREE:
			this.mView.creatView(this.act, methodId);
			break;

			//已开通电子支付
		//设置额度
		case ONLINEPAY_OPENED_SETHIGHCOSTPER:
			
			// The quota setting and open-more branches both open DialogInternetPayActivity. The
			// only difference is the action: none here, and "open_more_card" below.
			Intent hignCostIntent=new Intent();
			hignCostIntent.setClass(this.act, DialogInternetPayActivity.class);
			this.act.startActivity(hignCostIntent);
			
			break;
		//关闭电子支付
		case  ONLINEPAY_OPENED_CLOSE:
			// Gets a conversation id first; sentReqPSNGetTokenId then fetches the token and draws
			// the close screen.
			requestConversationID("sentReqPSNGetTokenId");
			break;
		case  ONLINEPAY_OPENED_OPENMORE:
			Intent moreCardIntent=new Intent();
			moreCardIntent.setClass(this.act, DialogInternetPayActivity.class);
			moreCardIntent.setAction("open_more_card");
			this.act.startActivity(moreCardIntent);
			break;
		case	ONLINEPAY_OPENED_CANCELCARDPAY:
			this.mView.creatView(this.act, methodId);
			break;
		case	RSETHIGHCOST_FINISH:
			this.mView.creatView(this.act, methodId);
			// The view is drawn before the submitted value is stored in DataCenter.
			DataCenter.getInstance().setmSetHighCost(object);
			break;
		case ONLINEPAY_CLOSE_CANCEL:
			
			
			// Cancelling the close reloads the opened screen through the full query chain instead
			// of just redrawing it.
			this.creatStartView(ELE_PAY_OPENED);
			
			break;
		case	ONLINEPAY_CLOSE_CONFIRM:
			// The confirm chain runs in this order: conversation id, post-login token, close
			// request, then the done screen.
			this.requestConversationID("setConverstionForCloseOnlinePay");
			break;
		case	ONLINEPAY_CLOSE_DONERETURN:
		// Both ids ask the server again whether the service is open and then draw the matching
		// start screen.
		case	ONLINEPAYOPEN_COMPLETE:
			this.sendRequestForIfOpened(null);
			break;
			//关闭卡片支付
		case	ONLINEPAY_CLOSECARD:

			Intent closeCardIntent=new Intent();
			closeCardIntent.setClass(this.act, DialogInternetPayActivity.class);
			// object must be a HashMap holding "islastone" as a Boolean and "cardbiz" as a
			// CardBiz. A missing "islastone" throws on unboxing to boolean.
			HashMap<String, Object> cardBizData = (HashMap<String, Object>) object;
			closeCardIntent.setAction("action_close_card");
			closeCardIntent.putExtra("islastone", (boolean)cardBizData.get("islastone"));
			closeCardIntent.putExtra("cardbiz", (CardBiz)cardBizData.get("cardbiz"));
			this.act.startActivity(closeCardIntent);
			
			break;
		case	ONLINEPAY_OPEN_GETMESSAGE:
			// Sends the SMS request with no params; its callback shows the SMS dialog.
			this.sendRequestPsnSendSMSCodeToMobile(null);
			break;
		
		case	ONLINEPAY_OPENCOMPLETE:
			// Open completion redraws the opened screen through the account list chain.
			sendRequestForPsnEpayGetOpenOnlineServiceAccount(null);
			
		}

	}

	/**
	 * Runs once the conversation id is ready and asks for the security factors of a fixed service
	 * id.
	 */
	public void setConverstionFroSecurity(Object object) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("serviceId", "PB200C1");
		this.sendRequestForPsnGetSecurityFactor(data);

	}

	/**
	 * Close confirm, after the conversation id: fetch the post-login token, then call
	 * setTokenForCloseOnlinePay.
	 */
	public void setConverstionForCloseOnlinePay(Object object) {
		this.requestForTokenAfterLogin("setTokenForCloseOnlinePay");
	}

	/**
	 * The close request carries the token read from DataCenter, and isToken is set before it is
	 * sent.
	 */
	public void setTokenForCloseOnlinePay(Object object) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", DataCenter.getInstance().getTokenAfterLogin());
		this.isToken = true;
		sentReqPsnEpayCloseOnlineService(data);
	}

// 第一步查询
	
	/** 列表查询可用余额，组合总余额 */
	private void sendRequestForQueryAllChinaBankAccount(Object data){
		
		// Each request in this class is built like this: an empty header and one body with the
		// method name and params, sent by POST. Callbacks read only the first response body. This
		// call sets no conversation id.
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();

		body1.setMethod(EP_COMMONQUERYALLACCOUNT);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://gateway.bank.example/service", "post",
				re, "sendRequestForQueryAllChinaBankAccountCallback", "requestErrorCallback");
		
	}
	
	public void sendRequestForQueryAllChinaBankAccountCallback(Object resultObj){
		
		// Stores the account list, then asks for the quota of the fixed service id. Step two is
		// drawn only after both replies have arrived.
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		DataCenter.getInstance().setQueryAllChinaBankAccount(resBody.getResult());

		Map<String,String> data = new HashMap<String,String>();
		data.put("serviceId", "PB200");
		this.sentReqPsnEpayQueryEpayQuota(data);
		
	}
 
	/**
	 * 查询一类账户和电子支付账户的限额信息
	 */
	private void sentReqPsnEpayQueryEpayQuota(Object data) {
		// Uses the same server method as sentReqPsnEpayQueryEpayQuotaOpened. Here, though, the
		// callback stores into a different DataCenter slot and leads to step two rather than to
		// the opened screen.
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();

		body1.setMethod(EP_QUERYEPAYQUOTA);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://gateway.bank.example/service", "post",
				re, "sendRequestForQueryEpayQuotaCallback", "requestErrorCallback");
		
	}
	
	public void sendRequestForQueryEpayQuotaCallback(Object resultObj){
		
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		DataCenter.getInstance().setQueryEpayQuota(resBody.getResult());
		
		// By this point both the account and the quota results are stored in DataCenter.
		this.mView.creatView(this.act, ONLINEPAY_OPEN_STEPTWO);
		
	}
	
	public void sendRequestForQueryAllChinaBankAccountErrorCallback(Object resultObj) {
		System.out.println("error");
	}
	
	public void sendRequestForQueryEpayQuotaErrorCallback(Object resultObj){
		
		System.out.println("error");
		
	}

	// 第二步查询
	private void sendRequestForPsnGetSecurityFactor(Object data) {
		// From here on, requests carry the conversation id from DataCenter. For this call it comes
		// from the requestConversationID made at step-two next.
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();

		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(EP_GETSECURITYFACTOR);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://gateway.bank.example/service", "post",
				re, "sendRequestForPsnGetSecurityFactorCallback", "requestErrorCallback");
	}
 
	/**
	 * Combination id taken from a security factor reply. It is null until an id is found and then
	 * keeps its value across calls.
	 */
	private String combinlist=null;
	/**
	 * Collects the "id" of each "_combinList" entry as a string and keeps the first one. For
	 * example, entries [{name}, {id:7}, {id:9}] give ids "7" and "9", so combinlist becomes "7".
	 * If no entry has an id, the field keeps its previous value. The pre-check params take quota
	 * from mDate through string concatenation, so a missing quota is sent as "null".
	 */
	@Override
	public void sendRequestForPsnGetSecurityFactorCallback(Object resultObj){
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = (BiiResponseBody) resBodys.get(0);
		
		Map<String, Object> m = (Map<String, Object>) resBody.getResult();
		List<Map<String, Object>> m1 = (List<Map<String, Object>>) m.get("_combinList");
		List<String> id=new ArrayList<String>();
		for(int i = 0;i < m1.size();i++){
			if(m1.get(i).containsKey("id")){
				id.add(m1.get(i).get("id")+"");
			}
			if(!id.isEmpty()){
				combinlist= ""+id.get(0);
			}
		}
		
		Map<String, Object> data = new HashMap<String, Object>();
		
		data.put("quota", ""+mDate.get("quota"));
		data.put("_combinId", combinlist);
		
		
		this.sendRequestForPsnEpayOpenOnlineServiceFullPre(data);
		
	}
	
	//第二步交易
	
	

	private void sendRequestForPsnEpayOpenOnlineServiceFullPre(Object data) {
		// The pre-check carries the conversation id and the params built in the security factor
		// callback.
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();

		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(EP_OPENONLINESERVICEFULLPRE);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://gateway.bank.example/service", "post",
				re, "sendRequestForPsnEpayOpenOnlineServiceFullPreCallback", "requestErrorCallback");
	}
	
	public void sendRequestForPsnEpayOpenOnlineServiceFullPreCallback(Object resultObj){
		
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		// Stores the pre-check result, then fetches the post-login token. requestToken then
		// fetches the random key, and only after that is step three drawn.
		DataCenter.getInstance().setmOpenOnlineServiceFullPreResult(resBody.getResult());
		this.requestForTokenAfterLogin("requestToken");
		
	}
	
	//第三步之随机密钥
 
	/**
	 * 令牌获取
	 * @param resultObj
	 */
	public void requestToken(Object resultObj){
		// Ignores its argument and asks for the login random key, naming requestRandomkey as the
		// next step.
		this.sendRequesttForUernameLoginRandomKey("requestRandomkey", null);
	}
	/**
	 * 随机密钥获取
	 * @param resultObj
	 */
	public void requestRandomkey(Object resultObj){
		// Draws step three first, then passes it the random key from DataCenter. The cast relies
		// on mView being the InternetPayView built in creatStartView.
		this.mView.creatView(this.act, ONLINEPAY_OPEN_STEPTHTEE);
		((InternetPayView)mView).setRandomKey(DataCenter.getInstance().getmRandomKey());
	}
	
	private void sendRequestForPsnEpayOpenOnlineServiceFull(Object data) {
		// Sends the map from ONLINEPAY_OPEN_STEPTHTEE, which by now holds the token and
		// devicePrint.
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();

		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(EP_OPENONLINESERVICEFULL);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://gateway.bank.example/service", "post",
				re, "sendRequestForPsnEpayOpenOnlineServiceFullCallback", "requestErrorCallback");
	}

	public void sendRequestForPsnEpayOpenOnlineServiceFullCallback(
			Object resultObj) {
		
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		 Map<String, Object> result = (Map<String, Object>) resBody.getResult();
		// A fresh post-login token is requested before step four is drawn.
		this.requestForTokenAfterLogin("getTokenForOpen");
		
	}
	
	/**
	 * Last callback of the open flow; draws step four.
	 */
	public void getTokenForOpen(Object resultObj){
		//打开第四步骤
		this.mView.creatView(this.act, ONLINEPAY_OPEN_STEPFORE);
	}
	
	/** 获取可开通电子支付的账户列表 */
	private void sendRequestForPsnEpayGetOpenOnlineServiceAccount(Object data) {
		// This body sets no params, so the data argument is never read.
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();

		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(EP_GETOPENONLINESERVICEACCOUNT);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://gateway.bank.example/service", "post",
				re, "sendRequestForPsnEpayGetOpenOnlineServiceAccountCallback", "requestErrorCallback");
	}

	public void sendRequestForPsnEpayGetOpenOnlineServiceAccountCallback(
			Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		// Stores the openable account list, then queries the quota; the chain continues in
		// sendRequestForQueryEpayQuotaOpenedCallback.
		DataCenter.getInstance().setmGetOpenOnlineServiceAccount(resBody.getResult());
		
		Map<String, String> data = new HashMap<String, String>();
		data.put("serviceId", "PB200");
		this.sentReqPsnEpayQueryEpayQuotaOpened(data);
	
	}
	
	/**
	 * 查询一类账户和电子支付账户的限额信息
	 */
	private void sentReqPsnEpayQueryEpayQuotaOpened(Object data) {
		// Quota query for the opened path; like the step-one quota query, it sets no conversation
		// id.
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();

		body1.setMethod(EP_QUERYEPAYQUOTA);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://gateway.bank.example/service", "post",
				re, "sendRequestForQueryEpayQuotaOpenedCallback", "requestErrorCallback");
		
	}

	public void sendRequestForQueryEpayQuotaOpenedCallback(
			Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		// Stores the opened-path quota. The limit query then needs a new conversation id, and
		// requestConversationID calls sentReqPsnSVRLimitQuery by name.
		DataCenter.getInstance().setQueryEpayQuotaOpened(resBody.getResult());
		
		//电子支付上下限
		requestConversationID("sentReqPsnSVRLimitQuery");
		
	}
	
	/**
	 * Its argument becomes the request params as given.
	 */
	public void sentReqPsnSVRLimitQuery(Object data){
		
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();

		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(EP_QUERYLIMIT);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://gateway.bank.example/service", "post",
				re, "sentReqPsnSVRLimitQueryCallback", "requestErrorCallback");
		
		
	}
	
	public void sentReqPsnSVRLimitQueryCallback(Object resultObj){
		
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		// Final step of the opened chain: stores the limits, then draws the opened screen, so the
		// account, quota and limit results are all in DataCenter first.
		DataCenter.getInstance().setmLimitPrivate(resBody.getResult());
		this.mView.creatView(this.act, ELE_PAY_OPENED);
	}
	
	public void sentReqPSNGetTokenId(Object data){
		
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();

		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(EP_REQUESTTOKEN);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://gateway.bank.example/service", "post",
				re, "sentReqPSNGetTokenIdCallback", "requestErrorCallback");
		
	}
	
	public void sentReqPSNGetTokenIdCallback(Object resultObj){
		
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		// The result is cast directly to String and stored as the post-login token before the
		// close screen is drawn.
		DataCenter.getInstance().setTokenAfterLogin((String) resBody.getResult());
		
		this.mView.creatView(this.act, ONLINEPAY_CLOSE);
		
	}
	
	public void sentReqPsnEpayCloseOnlineService(Object data){
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();

		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(EP_CLOSEONLINESERVICE);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://gateway.bank.example/service", "post",
				re, "sentReqPsnEpayCloseOnlineServiceCallback", "requestErrorCallback");
	}
	
	
	public void sentReqPsnEpayCloseOnlineServiceCallback(Object resultObj){
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		resBody.getResult();
		// The done screen is drawn whatever the reply body contains.
		this.mView.creatView(this.act, ONLINEPAY_CLOSE_DONE);
	}

	/**
	 * 进入页面前查询是否开通电子支付
	 */
	private void sendRequestForIfOpened(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();

		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(EP_OPENED);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://gateway.bank.example/service", "post",
				re, "sendRequestForIfOpenedCallback", "requestErrorCallback");
	}
	
	public void sendRequestForIfOpenedCallback(
			Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		// The result is unboxed as a boolean. true starts the opened query chain, and false draws
		// the not-opened screen directly.
		boolean cancelMesage = (boolean) resBody.getResult();
		
		if(cancelMesage){
			creatStartView(ELE_PAY_OPENED);
			return;
		}
		creatStartView(ELE_PAY_UNOPEN);
		
	}
	
	/**
	 * Refresh entry point: runs the same is-open check used after closing or completing.
	 */
	public void getFrashView(){
		sendRequestForIfOpened(null);
	}
	
	/**
	 * 开通手机银行进行短信校验
	 */
	public void sendRequestPsnSendSMSCodeToMobile(Object data){
		
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		

		// Carries the conversation id; data is null when called from ONLINEPAY_OPEN_GETMESSAGE.
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(INPDEP_SENDSMSCODETOMOBILE);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://gateway.bank.example/service", "post",
				re, "sendRequestPsnSendSMSCodeToMobileCallback", "requestErrorCallback");
	}
	
	public void sendRequestPsnSendSMSCodeToMobileCallback(
			Object resultObj) {

		// Shows the SMS dialog once the server replies. The cast needs mView to be an
		// InternetPayView.
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		 resBody.getResult();
		 ((InternetPayView) this.mView).showSmsDialog();

		
	}
}
