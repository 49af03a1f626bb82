/*
 * Runs the online payment dialog through three multi-step flows: changing the payment limit,
 * closing a card for online payment, and opening more debit cards, plus sending an SMS code.
 * Clicks from InternetPayDialogView arrive in responseOnclick with an integer id, and creatView
 * handles ids that must load data first. Each step builds a one-body BiiRequest and names, as a
 * string, the public method to run when the reply comes. Callbacks read the first response body,
 * store results in DataCenter or in fields here, and then either chain the next request or ask the
 * view to show the page for an id. The quota and the SMS callback name are kept in fields between
 * steps, so a flow's pages must be reached in order.
 */
package com.brinolin.electronicpayment.controler.dialog;

import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.globle.CardBiz;
import com.brinolin.electronicpayment.globle.ConstantGloble;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.httpConnection.bii.BiiHeader;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequest;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequestBody;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponse;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponseBody;
import com.brinolin.electronicpayment.view.dialog.InternetPayDialogView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：网上支付对话框主控，存储公共数据，控制，视图组件
 * 
 */
public class InternetPayDialogControler extends BaseControler {

	/**
	 * Shared instance returned by getInstanse; stays null until the first call.
	 */
	public static InternetPayDialogControler m_Self = null;// 单例

	/**
	 * 单例，获得自身实例，懒加载
	 * 
	 * @return
	 */
	public static InternetPayDialogControler getInstanse() {
		// Only the first call creates the controller; every later call returns the same object, so
		// mView and the stored fields carry over between dialogs.
		if (m_Self == null) {
			m_Self = new InternetPayDialogControler();
		}

		return m_Self;
	}

	/**
	 * Parameters of the limit-change confirm step: the view's map with serviceId, quota and token
	 * added.
	 */
	private Map<String, Object> mData;
	/**
	 * Limit entered on the first limit page, kept as text from click 701 until the confirm click
	 * 704 sends it again; the string concatenation turns a missing quota into "null" and a quota
	 * of 5000 into "5000".
	 */
	private String mSetHighCost;
	private List<CardBiz> mCards;// 借记卡信息
	private List<CardBiz> mOpenedCard;

	/**
	 * Method names set on each request body to pick the server operation.
	 */
	public static final String EP_GETOPENONLINESERVICEACCOUNT = "PsnEpayGetOpenOnlineServiceAccount";
	public static final String INPDEP_GETSECURITYFACTOR = "PsnGetSecurityFactor";
	public static final String EP_COMMONQUERYALLACCOUNT = "PsnCommonQueryAllChinaBankAccount";
	public static final String PE_SETEPAYQUOTA = "PsnEpaySetEpayQuota";
	public static final String PE_CANCELONLINEPAYMENTACCOUNT = "PsnEpayCancelOnlinePaymentAccount";
	public static final String PE_SETONLINEPAYMENTACCOUNT = "PsnEpaySetOnlinePaymentAccount";
	public static final String PE_SETEPAYQUOTAPRE = "PsnEpaySetEpayQuotaPre";
	public static final String PE_SETONLINEPAYMENTACCOUNTPRE = "PsnEpaySetOnlinePaymentAccountPre";
	
	public static final String INPDEP_SENDSMSCODETOMOBILE = "PsnSendSMSCodeToMobile";
	
	/** 调整限额界面第一页 */
	public static final int RESETHIGHCOST_FIRAT = 700;
	/** 调整限额界面第一页 确定按钮 调起交易令牌 后的网络请求 */
	public static final int RESETHIGHCOST_FIRATBUTTON = 701;
	/** 调整限额界面第二页 */
	public static final int RESETHIGHCOST_SECOND = 702;
	/** 调整限额界面第二页返回上一页 */
	public static final int RESETHIGHCOST_SECOND_CANCEL = 703;
	/** 调整限额界面第二页确定 获取银行验证码等参数 */
	public static final int RESETHIGHCOST_SECOND_CONFRIM = 704;
	/** 调整限额界面第三页 */
	public static final int RESETHIGHCOST_THIRD = 705;
	/** 调整限额界面第二页获取验证码 */
	public static final int RESETHIGHCOST_GETSMS = 706;
	/** 调整限额界面第二页 请求网络 设置初级短信验证码 */
	public static final int RESETHIGHCOST_PHONENUMBER = 707;

	/** 关闭卡界面 */
	public static final int CLOSECARD_FIRST = 710;
	/** 关闭卡界面 信息校验界面 */
	public static final int CLOSECARD_SECOND = 711;
	/** 关闭卡界面 只剩一张卡第一层 */
	public static final int CLOSECARD_LASTONECONFIRM = 712;
	/** 关闭卡界面 只剩一张卡第二层 */
	public static final int CLOSECARD_CONFIRM = 713;

	/** 开通更多卡界面 第一页 */
	public static final int OPENMORECARD_FIRAT = 714;
	/** 开通更多卡界面 第二页 */
	public static final int CARDLISTOPEN_NEXT = 715;
	/** 开通更多卡界面 第三页 上一页 */
	public static final int CARDLISTOPENTWO_LAST = 716;
	/** 开通更多卡界面 第三页 下一页 */
	public static final int CARDLISTOPENTWO_NEXT = 717;
	/** 开通更多卡界面 第四页 完成 */
	public static final int CARDLISTOPENTHREE_COMPLETE = 718;
	/** 开通更多卡界面 请求验证码 */
	public static final int CARDLISTOPENTHREE_GETMESSAGE = 719;

	/**
	 * The view is built once and then reused. Ids 710 and 711 first get a conversation id and then
	 * a token, and id 714 first loads the account lists; those pages are shown only from the last
	 * callback of their chain. Any other id is shown at once. The literals equal CLOSECARD_FIRST,
	 * CLOSECARD_SECOND and OPENMORECARD_FIRAT.
	 */
	public void creatView(int identification) {
		if (mView == null) {
			mView = new InternetPayDialogView(this);
		}
		if (710 == identification) {
			requestConversationID("getConversionForDifview");
		} else if (711 == identification) {
			// 第一次关闭网上支付的情况
			requestConversationID("getConversionForSecView");
		} else if (714 == identification) {
			// 开通更多借记卡界面
			Map<String, Object> params = new HashMap<String, Object>();
			// Asks for the accounts of the type held in ConstantGloble.cardType; the callback
			// chain ends by showing page 714.
			params.put("accountType", ConstantGloble.cardType);
			sendRequestForQueryAllChinaBankAccount(params);
		} else
			mView.creatView(act, identification);

	}

	/** 因开始界面第一次调用invoke 直接调用creatView */
	public void getConversionForDifview(Object object) {

		// Runs after requestConversationID for page 710; fetches the login token, and
		// createDifview then shows the page.
		requestForTokenAfterLogin("createDifview");
	}

	/**
	 * Page 711 counterpart: token first, then createSecview shows the page.
	 */
	public void getConversionForSecView(Object object) {
		requestForTokenAfterLogin("createSecview");
	}

	public void createDifview(Object object) {
		mView.creatView(act, 710);
	}

	public void createSecview(Object object) {
		mView.creatView(act, 711);
	}

	@Override
	public void responseOnclickData(int identification, Object data) {

	}

	/**
	 * 响应点击事件
	 * 
	 * @param identification
	 *            点击事件唯一识别号
	 * @param data
	 */
	@Override
	public void responseOnclick(int identification, Object data) {
		// Base handling runs first for every id. Ids with no case here, such as 700, 702, 705,
		// 707, 710, 711 and 714, get no further action.
		super.responseOnclick(identification, data);
		switch (identification) {
		case RESETHIGHCOST_FIRATBUTTON:
			// Saves the entered quota, then starts the chain: conversation id, security factor
			// with serviceId PB200C1, PsnEpaySetEpayQuotaPre, token, random key, and finally page
			// 702.
			mSetHighCost = ((Map<String, Object>) data).get("quota") + "";
			requestConversationID("requestConversationForGetSecurityFactor");
			break;
		case RESETHIGHCOST_SECOND_CANCEL:
			mView.creatView(act, identification);
			break;
		case RESETHIGHCOST_SECOND_CONFRIM:
			// The view's own map is kept and extended in place, so it gains serviceId, quota and
			// token too.
			mData = (Map<String, Object>) data;
			mData.put("serviceId", "PB200");
			mData.put("quota", mSetHighCost);
			// 这里添加token 把token 取出来
			mData.put("token", DataCenter.getInstance().getTokenAfterLogin());
			// isToken is set to true before each request in this class that carries the login
			// token.
			isToken = true;
			sendRequestForPsnEpaySetEpayQuota(mData);
			break;
		case RESETHIGHCOST_GETSMS:
			// 获取短信验证码
			sendRequestPsnSendSMSCodeToMobile("showSmsDialog", null);
			break;
		// Both close cases send the same server method with accountId and token; they differ only
		// in the callback, which shows page 712 or page 713.
		case CLOSECARD_LASTONECONFIRM:
			// 请求网络关闭卡
			CardBiz card = DataCenter.getInstance().getBiz_putextra();
			Map<String, Object> parms = new HashMap<String, Object>();
			// A null card from getBiz_putextra would throw here before any request is sent.
			parms.put("accountId", card.getmAccountId());
			// 这里存入token
			parms.put("token", DataCenter.getInstance().getTokenAfterLogin());
			isToken = true;
			sendRequestForPsnEpayCancelOnlinePaymentAccount(parms);
			break;
		case CLOSECARD_CONFIRM:
			// 请求网络关闭卡
			CardBiz card2 = DataCenter.getInstance().getBiz_putextra();
			Map<String, Object> parms2 = new HashMap<String, Object>();
			parms2.put("accountId", card2.getmAccountId());
			// 这里存入token
			parms2.put("token", DataCenter.getInstance().getTokenAfterLogin());
			isToken = true;
			sendRequestForPsnEpayCancelOnlinePaymentAccount1(parms2);
			break;
		case CARDLISTOPEN_NEXT:
			// Opening more cards: conversation id, security factor with PB200C2,
			// PsnEpaySetOnlinePaymentAccountPre, token, random key, then page 715.
			requestConversationID("setConverstionFroSecurity");
			break;
		case CARDLISTOPENTWO_LAST:
			mView.creatView(act, identification);
			break;
		case CARDLISTOPENTWO_NEXT:
			// The view's map is extended in place with token and devicePrint before it is sent.
			Map<String, Object> params6 = (Map<String, Object>) data;
			params6.put("token", DataCenter.getInstance().getTokenAfterLogin());
			params6.put("devicePrint", "123456");
			isToken = true;
			sendRequestForPsnEpaySetOnlinePaymentAccount(params6);
			break;
		case CARDLISTOPENTHREE_COMPLETE:
			mView.creatView(act, identification);
			break;
		case CARDLISTOPENTHREE_GETMESSAGE:
			// 发送短息验证
			sendRequestPsnSendSMSCodeToMobile("showSmsDialog", null);
			break;
		}

	}

	/**
	 * Name of the method to run after the SMS code reply; set on every send and never cleared, so
	 * each reply uses the name from the latest send.
	 */
	private String mSMSCallBack = null;

	/**
	 * 发动短信验证码
	 * 
	 * @param data
	 */
	public void sendRequestPsnSendSMSCodeToMobile(String method, Object data) {
		// Stored before the request goes out so the callback can find it.
		mSMSCallBack = method;
		BiiHeader header = new BiiHeader();
		BiiRequest bii = new BiiRequest();
		bii.setHeader(header);
		BiiRequestBody body = new BiiRequestBody();
		body.setConversationId(DataCenter.getInstance().getmConversationID());
		body.setMethod(INPDEP_SENDSMSCODETOMOBILE);
		body.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body);
		bii.setRequest(bodyList);
		// Success and error handlers are named by string; each string must stay the same as a
		// public method name in this class.
		requestData("https://ebs.bank.example/BII/api.do", "post", bii,
				"sendRequestPsnSendSMSCodeToMobileCallback", "requestErrorCallback");
	}

	public void sendRequestPsnSendSMSCodeToMobileCallback(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = response.getResponse();
		// Like every callback here, only the first response body is read; an empty response list
		// throws.
		BiiResponseBody resBody = resBodys.get(0);
		Object object = resBody.getResult();
		// Looks up a public one-argument method by the stored name and calls it with the name
		// string as its argument; a missing method or an exception inside it is only printed.
		if (mSMSCallBack != null) {
			try {
				Method method = InternetPayDialogControler.this.getClass().getMethod(mSMSCallBack, Object.class);
				method.invoke(InternetPayDialogControler.this, mSMSCallBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showSmsDialog(Object object) {
		((InternetPayDialogView) mView).showSmsDialog();
	}

	/** 按顺序走调整 领取随机数( ) 报文 PsnGetSecurityFactor */
	public void requestConversationForGetSecurityFactor(Object object) {
		// serviceId sent on the limit-change path; the reply goes to
		// sendRequestForPsnGetSecurityFactorCallback.
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceId", "PB200C1");
		sendRequestForPsnGetSecurityFactor(params);
	}

	public void requestConversationForEpayQuota(Object object) {

	}

	public void requestConversationForCloseCard(Object object) {

	}

	public void requestConversationForCloseCardLastOne(Object object) {

	}

	/**
	 * Same request as sendRequestForPsnGetSecurityFactor, used by the open-more-cards flow; only
	 * the callback name differs.
	 */
	private void sendRequestForPsnGetSecurityFactor1(Object data) {
		BiiHeader header = new BiiHeader();
		BiiRequest bii = new BiiRequest();
		bii.setHeader(header);
		BiiRequestBody body = new BiiRequestBody();
		body.setConversationId(DataCenter.getInstance().getmConversationID());
		body.setMethod(INPDEP_GETSECURITYFACTOR);
		body.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body);
		bii.setRequest(bodyList);
		requestData("https://ebs.bank.example/BII/api.do", "post", bii,
				"sendRequestForPsnGetSecurityFactorCallback1", "requestErrorCallback");
	}

	public void sendRequestForPsnGetSecurityFactorCallback1(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = response.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		List<Map<String, Object>> combinList = (List<Map<String, Object>>) ((Map<String, Object>) resBody.getResult())
				.get("_combinList");
		List<String> combinIds = new ArrayList<String>();
		// Collects the id of each _combinList entry that has one and keeps only the first. For
		// example, entries [{}, {id:4}, {id:7}] give _combinId "4". If no entry has an id, get(0)
		// throws IndexOutOfBoundsException, and a missing _combinList throws NullPointerException.
		for (int i = 0; i < combinList.size(); i++) {
			if (combinList.get(i).containsKey("id"))
				combinIds.add(combinList.get(i).get("id") + "");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("_combinId", combinIds.get(0) + "");
		sendRequestForPsnEpaySetOnlinePaymentAccountPre(params);
	}

	private void sendRequestForPsnGetSecurityFactor(Object data) {
		BiiHeader header = new BiiHeader();
		BiiRequest bii = new BiiRequest();
		bii.setHeader(header);
		BiiRequestBody body = new BiiRequestBody();
		body.setConversationId(DataCenter.getInstance().getmConversationID());
		body.setMethod(INPDEP_GETSECURITYFACTOR);
		body.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body);
		bii.setRequest(bodyList);
		requestData("https://ebs.bank.example/BII/api.do", "post", bii, "sendRequestForPsnGetSecurityFactorCallback",
				"requestErrorCallback");
	}

	/**
	 * Overrides the base version so that the first combination id, together with serviceId PB200
	 * and the saved quota, goes into the limit pre-check.
	 */
	@Override
	public void sendRequestForPsnGetSecurityFactorCallback(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = response.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		List<Map<String, Object>> combinList = (List<Map<String, Object>>) ((Map<String, Object>) resBody.getResult())
				.get("_combinList");
		List<String> combinIds = new ArrayList<String>();
		// Same first-id rule as the open-more callback: [{id:9}, {id:3}] sends "9", and an empty
		// list throws on get(0).
		for (int i = 0; i < combinList.size(); i++) {
			if (combinList.get(i).containsKey("id"))
				combinIds.add(combinList.get(i).get("id") + "");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("_combinId", combinIds.get(0) + "");
		params.put("serviceId", "PB200");
		params.put("quota", mSetHighCost);
		sendRequestForPsnEpaySetEpayQuotaPre(params);
	}

	private void sendRequestForPsnEpaySetEpayQuotaPre(Object data) {
		BiiHeader header = new BiiHeader();
		BiiRequest bii = new BiiRequest();
		bii.setHeader(header);
		BiiRequestBody body = new BiiRequestBody();
		body.setConversationId(DataCenter.getInstance().getmConversationID());
		body.setMethod(PE_SETEPAYQUOTAPRE);
		body.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body);
		bii.setRequest(bodyList);
		requestData("https://ebs.bank.example/BII/api.do", "post", bii,
				"sendRequestForPsnEpaySetEpayQuotaPreCallback", "requestErrorCallback");
	}

	public void sendRequestForPsnEpaySetEpayQuotaPreCallback(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = response.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object object = resBody.getResult();
		// Pre-check result is kept in DataCenter; the token and the random key are then fetched
		// before page 702 is shown.
		DataCenter.getInstance().setmPsnEpaySetEpayQuotaPre(object);
		requestForTokenAfterLogin("tokenForcreateView");
	}

	public void tokenForcreateView(Object object) {
		// Asks for the random key; requestRandomkey then shows page 702.
		sendRequesttForUernameLoginRandomKey("requestRandomkey", null);
	}

	public void requestRandomkey(Object object) {
		// Shows page 702 and then hands it the random key held in DataCenter.
		mView.creatView(act, 702);
		((InternetPayDialogView) mView).setRandomKeyForSetQota(DataCenter.getInstance().getmRandomKey());
	}

	private void sendRequestForPsnEpaySetEpayQuota(Object data) {
		BiiHeader header = new BiiHeader();
		BiiRequest bii = new BiiRequest();
		bii.setHeader(header);
		BiiRequestBody body = new BiiRequestBody();
		body.setConversationId(DataCenter.getInstance().getmConversationID());
		body.setMethod(PE_SETEPAYQUOTA);
		body.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body);
		bii.setRequest(bodyList);
		requestData("https://ebs.bank.example/BII/api.do", "post", bii, "sendRequestForPsnEpaySetEpayQuotaCallback",
				"requestErrorCallback");
	}

	public void sendRequestForPsnEpaySetEpayQuotaCallback(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = response.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object object = resBody.getResult();
		// Shows result page 705 for any reply routed here.
		mView.creatView(act, 705);
	}

	private void sendRequestForPsnEpayCancelOnlinePaymentAccount(Object data) {
		BiiHeader header = new BiiHeader();
		BiiRequest bii = new BiiRequest();
		bii.setHeader(header);
		BiiRequestBody body = new BiiRequestBody();
		body.setConversationId(DataCenter.getInstance().getmConversationID());
		body.setMethod(PE_CANCELONLINEPAYMENTACCOUNT);
		body.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body);
		bii.setRequest(bodyList);
		requestData("https://ebs.bank.example/BII/api.do", "post", bii,
				"sendRequestForPsnEpayCancelOnlinePaymentAccountCallback", "requestErrorCallback");
	}

	public void sendRequestForPsnEpayCancelOnlinePaymentAccountCallback(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = response.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object object = resBody.getResult();
		// Shows page 712 once the cancel reply arrives.
		mView.creatView(act, 712);
	}

	private void sendRequestForPsnEpayCancelOnlinePaymentAccount1(Object data) {
		BiiHeader header = new BiiHeader();
		BiiRequest bii = new BiiRequest();
		bii.setHeader(header);
		BiiRequestBody body = new BiiRequestBody();
		body.setConversationId(DataCenter.getInstance().getmConversationID());
		body.setMethod(PE_CANCELONLINEPAYMENTACCOUNT);
		body.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body);
		bii.setRequest(bodyList);
		requestData("https://ebs.bank.example/BII/api.do", "post", bii,
				"sendRequestForPsnEpayCancelOnlinePaymentAccountCallback1", "requestErrorCallback");
	}

	public void sendRequestForPsnEpayCancelOnlinePaymentAccountCallback1(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = response.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object object = resBody.getResult();
		// Same cancel reply as above, shown as page 713.
		mView.creatView(act, 713);
	}

	/** 开通设置 安全因子 */
	public void setConverstionFroSecurity(Object object) {
		Map<String, String> params = new HashMap<String, String>();
		// serviceId for the open-more path; the reply goes to callback1, which passes the first
		// combination id to PsnEpaySetOnlinePaymentAccountPre.
		params.put("serviceId", "PB200C2");
		sendRequestForPsnGetSecurityFactor1(params);
	}

	private void sendRequestForPsnEpaySetOnlinePaymentAccountPre(Object data) {
		BiiHeader header = new BiiHeader();
		BiiRequest bii = new BiiRequest();
		bii.setHeader(header);
		BiiRequestBody body = new BiiRequestBody();
		body.setConversationId(DataCenter.getInstance().getmConversationID());
		body.setMethod(PE_SETONLINEPAYMENTACCOUNTPRE);
		body.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body);
		bii.setRequest(bodyList);
		requestData("https://ebs.bank.example/BII/api.do", "post", bii,
				"sendRequestForPsnEpaySetOnlinePaymentAccountPreCallback", "requestErrorCallback");
	}

	public void sendRequestForPsnEpaySetOnlinePaymentAccountPreCallback(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = response.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object object = resBody.getResult();
		// Stores the pre-check result, then fetches the token, then the random key, and then shows
		// page 715.
		DataCenter.getInstance().setmPsnEpaySetOnlinePaymentAccountPre(object);
		requestForTokenAfterLogin("setTokenForConView");

	}

	public void setTokenForConView(Object object) {
		sendRequesttForUernameLoginRandomKey("requestRandomkeyForOpenMore", null);
	}

	public void requestRandomkeyForOpenMore(Object object) {
		// Shows page 715 and passes it the random key from DataCenter.
		mView.creatView(act, 715);
		((InternetPayDialogView) mView).setRandomKeyForOpenMore(DataCenter.getInstance().getmRandomKey());
	}

	/********** 开通实际开通网上支付 **********/
	private void sendRequestForPsnEpaySetOnlinePaymentAccount(Object data) {
		BiiHeader header = new BiiHeader();
		BiiRequest bii = new BiiRequest();
		bii.setHeader(header);
		BiiRequestBody body = new BiiRequestBody();
		body.setConversationId(DataCenter.getInstance().getmConversationID());
		body.setMethod(PE_SETONLINEPAYMENTACCOUNT);
		body.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body);
		bii.setRequest(bodyList);
		requestData("https://ebs.bank.example/BII/api.do", "post", bii,
				"sendRequestForPsnEpaySetOnlinePaymentAccountCallback", "requestErrorCallback");
	}

	public void sendRequestForPsnEpaySetOnlinePaymentAccountCallback(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = response.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object object = resBody.getResult();
		// Shows page 717, the same id as the click that sent the request.
		mView.creatView(act, 717);
	}

	private void sendRequestForQueryAllChinaBankAccount(Object data) {
		BiiHeader header = new BiiHeader();
		BiiRequest bii = new BiiRequest();
		bii.setHeader(header);
		// Unlike the other requests, this body gets no conversation id.
		BiiRequestBody body = new BiiRequestBody();
		body.setMethod(EP_COMMONQUERYALLACCOUNT);
		body.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body);
		bii.setRequest(bodyList);
		requestData("https://ebs.bank.example/BII/api.do", "post", bii,
				"sendRequestForQueryAllChinaBankAccountCallback", "requestErrorCallback");
	}

	public void sendRequestForQueryAllChinaBankAccountCallback(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = response.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object object = resBody.getResult();

		// Stores all accounts, then asks which accounts are already opened; page 714 is shown only
		// after both replies.
		DataCenter.getInstance().setAllCards(object);

		sendRequestForPsnEpayGetOpenOnlineServiceAccount(null);

	}
	/********** 开通第一步 获取当前客户网上支付账户信息 **********/
	private void sendRequestForPsnEpayGetOpenOnlineServiceAccount(Object data){
		BiiHeader header = new BiiHeader();
		BiiRequest bii = new BiiRequest();
		bii.setHeader(header);
		// This body gets a conversation id but no params.
		BiiRequestBody body = new BiiRequestBody();
		body.setConversationId(DataCenter.getInstance().getmConversationID());
		body.setMethod(EP_GETOPENONLINESERVICEACCOUNT);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body);
		bii.setRequest(bodyList);
		requestData("https://ebs.bank.example/BII/api.do", "post", bii, "sendRequestForPsnEpayGetOpenOnlineServiceAccountCallback","requestErrorCallback");
	}
	public void sendRequestForPsnEpayGetOpenOnlineServiceAccountCallback(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = response.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object object = resBody.getResult();
		// Stores the opened cards in DataCenter and shows page 714, ending the chain started by
		// creatView(714).
		DataCenter.getInstance().setOpenedCards(object);
		mView.creatView(act, 714);
	}
}
