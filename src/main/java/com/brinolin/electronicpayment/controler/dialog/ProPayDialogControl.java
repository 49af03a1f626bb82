/*
 * Drives the quick-payment agreement dialogs for opening, changing and closing an agreement. Each
 * action is a chain of server requests whose named callbacks either send the next request or show
 * a dialog step chosen by type number. Every user action enters through responseOnclick, which
 * records the action type in temPtype and any HashMap payload in temPMap. Later requests and
 * callbacks read those shared fields to choose the server method and parameters, so only one chain
 * should run at a time. Card logins and user logins use different server methods and token
 * sources, chosen by DataCenter's login type, and results are stored in DataCenter.
 */
package com.brinolin.electronicpayment.controler.dialog;

import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.controler.ElectronicPaymentControler;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.httpConnection.bii.BiiHeader;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequest;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequestBody;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponse;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponseBody;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpayment.view.dialog.ProPayDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProPayDialogControl extends BaseControler {
	private static final String TAG = ProPayDialogControl.class.getSimpleName();
	/**
	 * Single shared instance, created lazily by getInstanse; the private constructor makes every
	 * caller share one temPtype and temPMap.
	 */
	public static ProPayDialogControl m_Self = null;
	/**
	 * Type from the most recent responseOnclick call. SignAgreementPay, the confirm request and
	 * their callbacks branch on it, so a responseOnclick call made from a callback (for example 56
	 * or 61) replaces it.
	 */
	int temPtype = 0;
	/**
	 * Parameter map sent with the agreement requests; the confirm and submit steps add their
	 * entries to it in place.
	 */
	HashMap<String, Object> temPMap;
	/**
	 * Last HashMap payload given to responseOnclick; later calls with null data leave it
	 * unchanged.
	 */
	HashMap<String, Object> map;

	private ProPayDialogControl() {
	}

	public static ProPayDialogControl getInstanse() {
		if (m_Self == null) {
			m_Self = new ProPayDialogControl();
		}
		return m_Self;
	}

	/**
	 * Builds the view once, then sends two types to request chains instead of drawing them. Type
	 * 65 starts the quota query for changing a limit. Type 74 goes straight to close step 57 for
	 * card logins, while other logins first fetch a random key. Every other type is drawn by the
	 * view.
	 */
	public void creatView(int type) {
		LogGloble.d(TAG, "create view type=" + type);
		if (mView == null) {
			mView = new ProPayDialogView(this);
		}

		if (type == 65) {
			responseOnclick(65, null);
		} else if (type == 74) {
			if (DataCenter.getInstance().getLoginType()
					.equals("card")) {
				responseOnclick(57, null);
			} else {
				responseOnclick(74, null);
			}
		} else
			mView.creatView(act, type);
	}

	@Override
	public void responseOnclick(int type, Object data) {
		super.responseOnclick(type, data);
		// A null or non-HashMap payload leaves map and temPMap as they were, so steps such as 62
		// reuse the parameters from an earlier click.
		if (data != null && data instanceof HashMap) {
			this.map = (HashMap<String, Object>) data;
			this.temPMap = map;
		}
		// Set before the switch so the request methods below see the current type.
		this.temPtype = type;
		switch (type) {
		case 50:
			creatView(type);
			break;
		// Opening starts here: quota query, then account query, then page 52.
		case 51:// 获取签约额度
			sendReqForBankLimitMoney(type);
			break;
		case 52:
			creatView(type);
			break;
		case 53:
			creatView(type);
			break;
		// Confirm chain for opening: security factor, sign confirm, server time, token, random
		// key, then page 55.
		case 54:
			temPMap = map;
			sendReqForSafe();
			break;
		case 59:
			ProPayDialogView.isBack = true;
			creatView(type);
			break;
		case 55:
			creatView(type);
			break;
		case 56:
			creatView(type);
			break;
		case 57:
			creatView(type);
			break;
		// The random key lands in getCardCloseRandom, which shows page 57.
		case 74:// 客户关闭签约
			sendRequesttForUernameLoginRandomKey("getCardCloseRandom", null);
			break;
		case 58:// 客户关闭签约
			creatView(type);
			break;
		case 60:// 客户修改快捷支付限额
			creatView(type);
			break;
		// Both quota queries end in sendReqForBankLimitModifyCallback and page 59.
		case 65:// 绑定额度修改
			if (DataCenter.getInstance().getLoginType()
					.equals("card")) {
				sendReqForCardBankLimitMoney(type);
			} else {
				sendReqForBankLimitMoney(type);
			}
			break;
		case 61:// 修改结果
			creatView(type);
			break;
		case 63:// 发送短信验证码
			sedReqForMessage();
			break;
		// With null data this reuses temPMap from step 54, which already carries the combination
		// id and currency; the callback saves agreementId and shows page 56.
		case 62:// 讲各项数据发送给服务器
			isQuickPayToken = true;
			SignAgreementPay(null);
			break;
		case 72:// 未选中商户的提示
			ShowView.showDialog("您尚未选择任何商户，请选择你要签约的商户", act);
			break;
		// Reloads the first page of seven signed agreements, by account number for card logins and
		// with a refresh flag otherwise, then closes the activity.
		case 64:// 操作成功，回到快捷支付首页
			if (DataCenter.getInstance().getLoginType()
					.equals("card")) {
				Map<String, String> infoMap = new HashMap<String, String>();
				infoMap.put("acctNo", DataCenter.getInstance()
						.getmAcctNoForProtocol());
				infoMap.put("pageSize", "7");
				infoMap.put("currentIndex", "0");
				ElectronicPaymentControler.getInstanse().sendReqForCardProSigned(
						infoMap);
			} else {
				Map<String, String> infoMap = new HashMap<String, String>();
				infoMap.put("_refresh", "true");
				infoMap.put("pageSize", "7");
				infoMap.put("currentIndex", "0");
				ElectronicPaymentControler.getInstanse().sendReqUserForProSigned(
						infoMap);
			}
			act.finish();
			break;
		// Confirm chain for a user-login change: security factor, modify confirm, after-login
		// token, random key, then page 60.
		case 66:// 响应修改具体操作
			temPMap = map;
			sendReqForSafe();
			break;

		// Card-login change: token, random key, then page 60 through getCardModifyRandom.
		case 73:// 客户修改快捷额度
			requestForToken("getCardModifyToken", null);
			break;
		// Card logins set isQuickPayToken and user logins set isToken before the same submit;
		// SignAgreementPay picks the matching method.
		case 67:// 相应修改点击事件，进行二次tokan
			if (DataCenter.getInstance().getLoginType()
					.equals("card")) {
				temPMap = map;
				isQuickPayToken = true;
				SignAgreementPay(null);
			} else {
				temPMap = map;
				isToken = true;
				SignAgreementPay(null);
			}
			break;
		case 68:// 快捷签约相应关闭
			temPMap = map;
			if (DataCenter.getInstance().getLoginType()
					.equals("card")) {
				isQuickPayToken = true;
			} else {
				isToken = true;
			}
			SignAgreementPay(null);
			break;
		case 70:// 客户点击签约，自设每日累计限额超过可设弹窗
			ShowView.showDialog("自设每日累计限额超过可设置的最高限额", act);
			break;
		case 71:// 输入月数不对
			ShowView.showDialog("月应该小于12，请您重新输入", act);
			break;
		}
	}

	// 修改额度的token回调
	public void getCardModifyToken(Object resultObj) {
		// Callback of the token request from step 73; the random key fetched next arrives in
		// getCardModifyRandom.
		sendRequesttForUernameLoginRandomKey("getCardModifyRandom", null);
	}

	/**
	 * Shared end of both change chains. Showing page 60 first creates the view if it is missing,
	 * and then the random key saved in DataCenter is passed to it.
	 */
	public void getCardModifyRandom(Object resultObj) {
		responseOnclick(60, null);
		((ProPayDialogView) this.mView)
				.setRandomKeyForPassword(DataCenter.getInstance()
						.getmRandomKey());
	}

	/**
	 * End of the close chain from step 74: shows page 57, then passes the random key to the view.
	 */
	public void getCardCloseRandom(Object resultObj) {
		responseOnclick(57, null);
		((ProPayDialogView) this.mView)
				.setRandomKeyForPassword(DataCenter.getInstance()
						.getmRandomKey());
	}

	// 获取签约的额度
	private void sendReqForCardBankLimitMoney(int type) {
		// Card-login quota query with no parameters; it always answers into
		// sendReqForBankLimitModifyCallback, whatever type is passed.
		BiiHeader header = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(header);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(APAYCARDAGREEBANKQUOTAQUERY);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://ebsnew.bank.example/BII/api.do", "post", re,
				"sendReqForBankLimitModifyCallback", "requestErrorCallback");
	}

	// 签约、修改、解约请求
	public void SignAgreementPay(Object resultObj) {
		// Picks the server method from temPtype: 62 signs, 67 changes and 68 closes. Card logins
		// get the Apay methods and getToken, user logins the Psn methods and the after-login
		// token, and a user change also adds currency. The token is written into temPMap itself,
		// which is then sent as the parameters.
		BiiHeader header = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(header);
		BiiRequestBody body1 = new BiiRequestBody();
		if (temPtype == 62) {
			body1.setMethod(PSNEPAYSIGNAGREEMENTPAY);
			temPMap.put("token", DataCenter.getInstance().getToken());
		} else if (temPtype == 67) {
			if (DataCenter.getInstance().getLoginType()
					.equals("card")) {
				temPMap.put("token", DataCenter.getInstance().getToken());
				body1.setMethod(APAYCARDAGREEMODIFYSUBMIT);
			} else {
				body1.setMethod(PSNEPAYMODIFYAGREEMENTPAY);
				temPMap.put("token", DataCenter.getInstance()
						.getTokenAfterLogin());
				temPMap.put("currency", "001");
			}
		} else if (temPtype == 68) {
			if (DataCenter.getInstance().getLoginType()
					.equals("card")) {
				body1.setMethod(APAYCARDAGREECANCELSUBMIT);
				temPMap.put("token", DataCenter.getInstance().getToken());
			} else {
				temPMap.put("token", DataCenter.getInstance()
						.getTokenAfterLogin());
				body1.setMethod(PSNEPAYREMOVEAGREEMENTPAY);
			}
		}
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setParams(temPMap);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://ebsnew.bank.example/BII/api.do", "post", re,
				"SignAgreementPayCallback", "requestErrorCallback");
	}

	public void SignAgreementPayCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		// Only the first response body is read.
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		// temPtype still holds 62, 67 or 68 only if no other responseOnclick ran while the request
		// was pending.
		if (temPtype == 62) {// 协议签约，保存数据
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) resBody.getResult();
			DataCenter.getInstance().setPro_No(
					map.get("agreementId").toString());
			responseOnclick(56, null);
		} else if (temPtype == 67) {
			// A change copies modifyDate into Pro_Map when a result is present, and shows page 61
			// either way.
			if (resBody.getResult() != null) {
				Map<String, Object> map = (Map<String, Object>) resBody
						.getResult();
				DataCenter.getInstance().getPro_Map()
						.put("modifyDate", map.get("modifyDate"));
			}
			responseOnclick(61, null);
		} else if (temPtype == 68) {// 快捷支付的关闭
			responseOnclick(58, null);
		}
	}

	// 获取验证码
	private void sedReqForMessage() {
		// Asks the server to send an SMS code; the callback only shows the login mobile number in
		// the view.
		BiiHeader header = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(header);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(PSNSENDSMSCODETOMOBILE);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://ebsnew.bank.example/BII/api.do", "post", re, "sedReqForMessageCallback",
				"requestErrorCallback");
	}

	public void sedReqForMessageCallback(Object resultObj) {
		((ProPayDialogView) this.mView).showSmcMessage(DataCenter.getInstance()
				.getUserLoginmobile());
	}

	/**
	 * First step of both confirm chains; the service id goes in a fresh map, which keeps it out of
	 * temPMap.
	 */
	private void sendReqForSafe() {
		BiiHeader header = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(header);
		BiiRequestBody body1 = new BiiRequestBody();
		// 安全因子
		body1.setMethod(PSNGETSECURITYFACTOR);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		Map<String, String> map = new HashMap<String, String>();
		map.put(SERVICEID, "PB202");
		body1.setParams(map);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://ebsnew.bank.example/BII/api.do", "post", re,
				"sendReqForSafeCallback", "requestErrorCallback");
	}

	public void sendReqForSafeCallback(Object resultObj) {
		BiiResponse biiResponse = (BiiResponse) resultObj;
		BiiResponseBody biiResponseBody = (BiiResponseBody) biiResponse
				.getResponse().get(0);
		Map<String, Object> m = (Map<String, Object>) biiResponseBody
				.getResult();
		// 安全因子组合
		List<Map<String, Object>> list = (List<Map<String, Object>>) m
				.get("_combinList");
		// Takes the id of the first combination that has one, so a list [{name:x},{id:8}] gives
		// safeid "8"; if no entry has an id, safeid keeps its previous value.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).containsKey("id")) {
				safeid = "" + list.get(i).get("id");
				break;
			}
		}
		sendReqForPsnEpaySignAgreementPayConfirm();
	}

	private void sendReqForPsnEpaySignAgreementPayConfirm() {
		BiiHeader header = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(header);
		BiiRequestBody body1 = new BiiRequestBody();
		// Type 54 confirms a new agreement and 66 confirms a change.
		if (temPtype == 54)
			body1.setMethod(PSNEPAYSIGNAGREEMENTPAYCONFIRM);
		else if (temPtype == 66)
			body1.setMethod(PSNEPAYMODIFYAGREEMENTPAYCONFIRM);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		// These entries stay in temPMap, so the later submit in SignAgreementPay sends them too.
		temPMap.put(COMBINID, safeid + "");
		temPMap.put("currency", "001");
		body1.setParams(temPMap);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://ebsnew.bank.example/BII/api.do", "post", re,
				"sendReqForPsnEpaySignAgreementPayConfirmCallback",
				"requestErrorCallback");
	}

	public void sendReqForPsnEpaySignAgreementPayConfirmCallback(
			Object resultObj) {
		BiiResponse biiResponse = (BiiResponse) resultObj;
		BiiResponseBody biiResponseBody = (BiiResponseBody) biiResponse
				.getResponse().get(0);
		// The whole confirm result is stored in DataCenter before the branch.
		DataCenter.getInstance().setSafe_Partener(biiResponseBody.getResult());
		// Opening goes on with the server time, while a change needs a fresh after-login token
		// instead.
		if (temPtype == 54) {
			httpSendPsnCommonQuerySystemDateTime();
		} else if (temPtype == 66) {
			// 修改需要重新获取token
			requestForTokenAfterLogin("getUserModifyToken");
		}
	}

	public void getUserModifyToken(Object resultObj) {
		// Reuses the card change callback, so the card and user change chains both end at page 60.
		sendRequesttForUernameLoginRandomKey("getCardModifyRandom", null);// 修改获取随机数
	}

	public void httpSendPsnCommonQuerySystemDateTime() {
		BiiHeader header = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(header);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setParams(null);
		body1.setMethod(PSNCOMMONQUERYSYSTEMDATETIME);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://ebsnew.bank.example/BII/api.do", "post", re,
				"httpSendPsnCommonQuerySystemDateTimeCallback",
				"requestErrorCallback");
	}

	public void httpSendPsnCommonQuerySystemDateTimeCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		Object obj = resBody.getResult();
		// 得到当前服务器时间
		String dataTime = (String) ((Map) obj).get("dateTme");
		// Saves the server time, then requests the token that leads to getOpenRandom.
		DataCenter.getInstance().setSystemDate(dataTime);
		requestForToken("getOpenToken", null);
	}

	public void getOpenToken(Object resultObj) {
		sendRequesttForUernameLoginRandomKey("getOpenRandom", null);
	}

	public void getOpenRandom(Object resultObj) {
		// End of the opening confirm chain: shows page 55, then passes the random key to the view.
		responseOnclick(55, null);
		((ProPayDialogView) this.mView)
				.setRandomKeyForPassword(DataCenter.getInstance()
						.getmRandomKey());

	}

	// 获取签约的额度
	private void sendReqForBankLimitMoney(int type) {
		// User-login quota query. The type chooses the callback: 51 continues opening through the
		// account query, and 65 leads to the change page.
		BiiHeader header = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(header);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(PSNEPAYQUERYAGREEMENTQUOTA);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		if (type == 51) {
			requestData("https://ebsnew.bank.example/BII/api.do", "post", re,
					"sendReqForBankLimitMoneyCallback", "requestErrorCallback");
		} else if (type == 65) {
			requestData("https://ebsnew.bank.example/BII/api.do", "post", re,
					"sendReqForBankLimitModifyCallback", "requestErrorCallback");
		}
	}

	/**
	 * Shared by card and user changes: saves the quota and shows page 59.
	 */
	public void sendReqForBankLimitModifyCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		DataCenter.getInstance().setPro_sign_limit_money(resBody.getResult());
		responseOnclick(59, null);
	}

	/**
	 * Opening path: saves the quota, then queries all accounts.
	 */
	public void sendReqForBankLimitMoneyCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		DataCenter.getInstance().setPro_sign_limit_money(resBody.getResult());
		sendReqForAllAccount();
	}

	private void sendReqForAllAccount() {
		BiiHeader header = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(header);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(PSNCOMMONQUERYALLCHINABANKACCOUNT);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		// Sends temPMap as the parameters, whatever the 51 click or an earlier click left in it.
		body1.setParams(this.temPMap);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://ebsnew.bank.example/BII/api.do", "post", re,
				"sendReqForAllAccountCallback", "requestErrorCallback");
	}

	public void sendReqForAllAccountCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		// Saves the accounts and shows page 52, ending the first opening chain.
		DataCenter.getInstance().setPro_sign_all_count(resBody.getResult());
		responseOnclick(52, null);
	}

	/**
	 * Takes no data-driven actions; all handling goes through responseOnclick.
	 */
	@Override
	public void responseOnclickData(int type, Object data) {

	}

	/**
	 * Server method names placed in each request body; the Apay ones serve card logins and the Psn
	 * ones serve user logins.
	 */
	public static final String PSNCOMMONQUERYALLCHINABANKACCOUNT = "PsnCommonQueryAllChinaBankAccount";
	private String PSNCOMMONQUERYSYSTEMDATETIME = "PsnCommonQuerySystemDateTime";
	public static final String PSNEPAYSIGNAGREEMENTPAY = "PsnEpaySignAgreementPay";// 签约
	public static final String PSNEPAYQUERYAGREEMENTQUOTA = "PsnEpayQueryAgreementQuota";// 查询签约额度
	public static final String PSNEPAYMODIFYAGREEMENTPAY = "PsnEpayModifyAgreementPay";// 修改
	public static final String PSNEPAYMODIFYAGREEMENTPAYCONFIRM = "PsnEpayModifyAgreementPayConfirm";// 修改确认
	public static final String PSNEPAYREMOVEAGREEMENTPAY = "PsnEpayRemoveAgreementPay";// 协议关闭
	public static final String PSNEPAYSIGNAGREEMENTPAYCONFIRM = "PsnEpaySignAgreementPayConfirm";// 签约确认
	public static final String PSNSENDSMSCODETOMOBILE = "PsnSendSMSCodeToMobile";// 发送短信验证码
	public static final String PSNGETSECURITYFACTOR = "PsnGetSecurityFactor";// 查询安全因子
	// 银行卡登录
	public static final String APAYCARDAGREECANCELSUBMIT = "ApayCardAgreeCancelSubmit";// 协议解约
	public static final String APAYCARDAGREEBANKQUOTAQUERY = "ApayCardAgreeBankQuotaQuery";// 查询签约额度
	public static final String APAYCARDAGREEMODIFYSUBMIT = "ApayCardAgreeModifySubmit";// 协议修改
	/**
	 * Parameter keys: COMBINID carries the chosen security combination, and SERVICEID names the
	 * service queried in sendReqForSafe.
	 */
	public static final String COMBINID = "_combinId";
	public static final String SERVICEID = "serviceId";
	private String combinlist = null;
	/**
	 * Security combination id found by sendReqForSafeCallback and sent by the confirm request.
	 */
	String safeid = null;

}
