/*
 * Drives the quick-pay dialogs. responseOnclick turns an integer code from the view into one of
 * three things: a dialog screen, a validation message, or the first request of a chain. Each
 * request posts a one-body BiiRequest with the shared conversation id and names the next method of
 * this class as its success callback. The steps therefore run in order: token, then random key,
 * then a password screen; or SMS confirm, then the token-bearing submit, then a result screen. The
 * field map, and the fields newNick, phonetxt and newpreMsg, carry dialog input from one step of a
 * chain to the next.
 */
package com.brinolin.electronicpayment.controler.dialog;

import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.httpConnection.bii.BiiHeader;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequest;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequestBody;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponse;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponseBody;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpayment.view.dialog.QuickPayDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickPayDialogControl extends BaseControler {
	private static final String TAG = QuickPayDialogControl.class.getSimpleName();
	public static QuickPayDialogControl m_Self = null;
	/**
	 * Holds the last non-null data passed to responseOnclick. Several requests send it as their
	 * params or add keys to it, so it outlives a single click.
	 */
	HashMap<String, String> map;
	public static final String PSNGETTOKENIDLOGINPRE = "PSNGetTokenIdLoginPre";
	public static final String EPAYSMSMSGGETANDSEND = "EPaySmsMsgGetAndSend";
	public static final String EPAYSMSMSGCONFIRM = "EPaySmsMsgConfirm";
	public static final String CPAYOPENSUBMIT = "CPayOpenSubmit";
	public static final String CPAYNICKNAMEVERIFY = "CPayNicknameVerify";
	private final String CPAYNICKNAMESUBMIT = "CPayNicknameSubmit";
	public static final String CPAYCLOSESUBMIT = "CPayCloseSubmit";
	public static final String CPAYHINTINFOSUBMIT = "CPayHintInfoSubmit";
	public static final String CPAYHINTINFO = "cPayHintInfo";
	private final String NEWNICKNAME = "newNickname";
	/**
	 * Filled from map by the click cases and read later by request builders, after map may have
	 * changed.
	 */
	private String newNick;
	private String phonetxt;
	private String newpreMsg;
	public static final String TOKEN = "token";
	public static final String CHECKRESULT = "checkResult";
	private String token = "";
	private String password = "";
	private String cvv2Value="";
	private String expDate="";

	@Override
	public void responseOnclickData(int cod, Object obj) {
	}

	@Override
	public void responseOnclick(int position, Object data) {
		// The base handler sees every code with its original data before this class's own
		// handling.
		super.responseOnclick(position, data);
		// Internal calls pass null data, for example responseOnclick(121, null). The earlier map
		// is kept, so later steps can still read the dialog's values.
		if (data != null) {
			map = (HashMap<String, String>) data;
		}
		switch (position) {
		case 1111:
			// Code 1111 reaches the base handler a second time, now with null data.
			super.responseOnclick(1111, null);
			break;
		case 100:
		case 101:
		case 102:
		case 103:
		case 105:
		case 107:
		case 110:
		case 113:
		case 114:
		case 117:
		case 118:
		case 121:
		case 124:
		// These codes only open a screen; the view decides its content from the code.
		creatView(position);
			break;
		case 116:
			// Opening flow: the SMS code and nickname go to fields because the confirm and the
			// later nickname check read the fields, not map.
			newNick = map.get("cardNickname");
			phonetxt = map.get("Smc");
			sendReqForOpenMessageSure();
			break;
		case 126:// 静态密码键盘获取短信前获取令牌
			requestForToken("getMessageToken", null);
			break;
		case 122:
			newNick = map.get("cardNickname");
			newpreMsg = map.get(CPAYHINTINFO);
			cvv2Value=map.get("cvv2Value");
			expDate=map.get("expDate");
			// Set before sendReqForCriCardOpen adds the token. Code 119 does the same through
			// elecardtransfer.
			isQuickPayToken=true;
			sendReqForCriCardOpen();
			break;
		case 108:
		case 115:
		case 111:
		case 104:
			sendReqForMessage(data);
			break;
		case 106:
			newpreMsg = map.get(CPAYHINTINFO);
			// The hint info is copied out first, because sendReqForFixPreMessageSure removes it
			// from map.
			sendReqForFixPreMessageSure();
			break;
		case 112:
			// Closing flow: SMS confirm, then CPayCloseSubmit, then screen 113.
			sendReqForCloseMessageSure(data);
			break;
		case 127:
			requestForToken("getNikeNameToken", null);
			break;
		case 128:
			requestForToken("getCloseToken", null);
			break;

		case 109:
			// Renaming reads the newNickname key, while the opening cases read cardNickname.
			newNick = map.get(NEWNICKNAME);
			phonetxt = map.get("Smc");
			sendReqForNewNickMessageSure();
			break;
		case 119:
			newNick = map.get("cardNickname");
			password = map.get("atmPassword");
			newpreMsg = map.get(CPAYHINTINFO);
			// Electronic-card opening: the whole map, including atmPassword, becomes the submit
			// params.
			elecardtransfer(null) ;
			
			break;

		case 130:
			// These codes show fixed messages: alias empty, confirmation alias empty, aliases
			// differ, month must be under 12, and hint info missing.
			ShowView.showDialog("账户别名不能为空！", act);
			break;
		case 131:
			ShowView.showDialog("确认账户别名不能为空！", act);
			break;
		case 129:
			ShowView.showDialog("账户别名不一致，请确认！", act);
			break;
		case 125:
			ShowView.showDialog("月应该小于12，请您重新输入", act);
			break;
		case 123:
			ShowView.showDialog("请输入预留信息", act);
			break;
			// 刷新验证码
		case 403:
			getRequestImg(
					"ImageValidationNew/validation.gif", 2);
			// After asking for a fresh validation image, the current activity is closed.
			act.finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Builds the view on first use and then reuses it for every screen code, so the casts of mView
	 * in the callbacks find a QuickPayDialogView.
	 */
	public void creatView(int requestCode){
		if (mView == null) {
			mView = new QuickPayDialogView(this);
		}
		
		mView.creatView(act, requestCode);
	}
	/**
	 * Callback after the token request; it fetches a random key and names getMessageRandom to
	 * receive it.
	 */
	public void getMessageToken(Object resultCode) {
		sendRequesttForUernameLoginRandomKey("getMessageRandom", null);
	}

	public void getMessageRandom(Object resultCode) {
		// Showing screen 101 first makes sure mView exists before the cast hands it the random
		// key.
		responseOnclick(101, null);
		((QuickPayDialogView) mView).setRandomKeyForPassword(DataCenter
				.getInstance().getmRandomKey());
	}
	/**
	 * Same token-then-random-key pattern as above, ending on screen 102.
	 */
	public void getNikeNameToken(Object resultCode) {
		sendRequesttForUernameLoginRandomKey("getNikeNameRandom", null);
	}

	public void getNikeNameRandom(Object resultCode) {
		responseOnclick(102, null);
		((QuickPayDialogView) mView).setRandomKeyForPassword(DataCenter
				.getInstance().getmRandomKey());
	}

	/**
	 * Same pattern, ending on the closing screen 103.
	 */
	public void getCloseToken(Object resultCode) {
		sendRequesttForUernameLoginRandomKey("getCloseRandom", null);
	}

	public void getCloseRandom(Object resultCode) {
		responseOnclick(103, null);
		((QuickPayDialogView) mView).setRandomKeyForPassword(DataCenter
				.getInstance().getmRandomKey());
	}
	
	/**
	 * Credit-card opening submit, reached from code 122.
	 */
	public void sendReqForCriCardOpen(){
		BiiHeader head=new BiiHeader();
		BiiRequest re=new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1=new BiiRequestBody();
		body1.setMethod(CPAYOPENSUBMIT);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		// The token goes into the shared map. The params are therefore every dialog field, such as
		// cvv2Value and expDate, plus the token, and the token key stays in map afterwards.
		map.put(TOKEN, DataCenter.getInstance().getToken());
		body1.setParams(map);
		List<BiiRequestBody> bodyList=new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://ebank.example/BII/api.do", "post", re,
				"sendReqForCriCardOpenCallback", "requestErrorCallback");
	}
	/**
	 * Sets the flag before the submit, as code 122 does inline.
	 */
	public void elecardtransfer(Object resultCode) {
		isQuickPayToken = true;
		sendReqForEleCardOpen();
	}

	/**
	 * Builds the same CPayOpenSubmit request as sendReqForCriCardOpen, but its callback name
	 * differs.
	 */
	public void sendReqForEleCardOpen() {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(CPAYOPENSUBMIT);
		map.put(TOKEN, DataCenter.getInstance().getToken());
		body1.setParams(map);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://ebank.example/BII/api.do", "post", re,
				"sendReqForEleCardOpenCallback", "requestErrorCallback");

	}

	public void sendReqForEleCardOpenCallback(Object resultObj) {
		// Both opening submits end on screen 121.
		responseOnclick(121, null);
	}

	public void sendReqForCriCardOpenCallback(Object resultObj){
		responseOnclick(121, null);
	}
	private void sendReqForOpenMessageSure() {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(EPAYSMSMSGCONFIRM);
		// This local map hides the field, so only these three keys are sent and Smc comes from
		// phonetxt.
		Map<String, String> map = new HashMap<String, String>();
		map.put("epayTransType", "CPay");
		map.put("sendSMSType", "BOCNETOPEN");
		map.put("Smc", phonetxt);
		body1.setParams(map);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://ebank.example/BII/api.do", "post", re,
				"sendReqForOpenMessageSureCallback", "requestErrorCallback");
	}

	public void sendReqForOpenMessageSureCallback(Object resultObj) {
		// An empty or null nickname, for example "", skips verification and goes straight to the
		// token step that ends on screen 117.
		if(newNick!=null&&newNick.length()>0){
			sendReqForCheckNick();
		}else{
			requestForToken("getOpenNonickToken", null);
		}
		
	}
	public void getOpenNonickToken(Object resultCode) {
		sendRequesttForUernameLoginRandomKey("getRandomNonick", null);
	}
	
	public void getRandomNonick(Object resultCode){
		responseOnclick(117, null);
		((QuickPayDialogView) mView).setRandomKeyForPassword(DataCenter
				.getInstance().getmRandomKey());
	}
	/**
	 * Asks the server whether newNick can be used as the card nickname.
	 */
	private void sendReqForCheckNick(){
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(CPAYNICKNAMEVERIFY);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		Map<String, String> map = new HashMap<String, String>();
		map.put("cardNickname", newNick);
		body1.setParams(map);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://ebank.example/BII/api.do", "post", re,
				"sendReqForCheckNickCallback", "requestErrorCallback");
	}
	public void sendReqForCheckNickCallback(Object resultObj){
		BiiResponse res = (BiiResponse)resultObj;
		BiiResponseBody resBody=(BiiResponseBody)res.getResponse().get(0);
		Map<String, String> mm=(Map<String, String>) resBody.getResult();
		// Only the value "Y" continues to the token and password screen. Any other value shows
		// that the alias already exists and ends the chain.
		if(mm.get(CHECKRESULT).equals("Y")){
			requestForToken("getOpenNonickToken", null);
		}else{
			ShowView.showDialog("该账户别名已经存在", act);
		}
	}

	private void sendReqForCloseMessageSure(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(EPAYSMSMSGCONFIRM);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		// The click data from code 112 is sent unchanged as params.
		body1.setParams((HashMap<String, String>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://ebank.example/BII/api.do", "post", re,
				"sendReqForCloseMessageSureCallback", "requestErrorCallback");
	}

	public void sendReqForCloseMessageSureCallback(Object resultObj) {
		// Flag set before the token-bearing close submit, as on every submit path in this class.
		isQuickPayToken = true;
		sendReqForQuickCloseConfirm();
	}

	private void sendReqForNewNickMessageSure() {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(EPAYSMSMSGCONFIRM);
		// These keys are added to the shared map, which still holds newNickname and Smc from the
		// dialog, so all of them are sent.
		map.put("epayTransType", "CPay");
		map.put("sendSMSType", "ALIASSET");
		body1.setParams(map);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://ebank.example/BII/api.do", "post", re,
				"sendReqForNewNickMessageSureCallback", "requestErrorCallback");
	}

	public void sendReqForNewNickMessageSureCallback(Object resultObj) {
		isQuickPayToken = true;
		sendReqForNewNickConfirm();
	}

	private void sendReqForNewNickConfirm() {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(CPAYNICKNAMESUBMIT);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		// A fresh map: the final submit carries only the token and the new nickname.
		Map<String, String> map = new HashMap<String, String>();
		map.put(TOKEN, DataCenter.getInstance().getToken());
		map.put(NEWNICKNAME, newNick);
		body1.setParams(map);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://ebank.example/BII/api.do", "post", re,
				"sendReqForNewNickConfirmCallback", "requestErrorCallback");
	}

	/**
	 * Renaming ends on screen 110.
	 */
	public void sendReqForNewNickConfirmCallback(Object resultObj) {
		responseOnclick(110, null);
	}

	private void sendReqForMessage(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(EPAYSMSMSGGETANDSEND);
		body1.setParams((HashMap<String, String>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://ebank.example/BII/api.do", "post", re,
				"sendReqForMessageCallback", "requestErrorCallback");
	}

	/**
	 * Shows the phone number from the data given with codes 104, 108, 111 or 115.
	 */
	public void sendReqForMessageCallback(Object resultObj) {
		((QuickPayDialogView) mView).showSmcMessage(map.get("phoneno"));
	}

	public void sendReqForFixPreMessageSure() {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(EPAYSMSMSGCONFIRM);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		map.put("epayTransType", "CPay");
		map.put("sendSMSType", "OBLIGATEUPDATE");
		// Keeps the hint info out of the SMS confirm; sendReqForFixPreConfirm sends it from
		// newpreMsg instead.
		map.remove(CPAYHINTINFO);
		body1.setParams(map);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://ebank.example/BII/api.do", "post", re,
				"sendReqForFixPreMessageSureCallback", "requestErrorCallback");
	}

	public void sendReqForFixPreMessageSureCallback(Object resultObj) {
		isQuickPayToken = true;
		sendReqForFixPreConfirm();
	}

	private void sendReqForQuickCloseConfirm() {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(CPAYCLOSESUBMIT);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());

		Map<String, String> map = new HashMap<String, String>();

		map.put(TOKEN, DataCenter.getInstance().getToken());
		body1.setParams(map);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://ebank.example/BII/api.do", "post", re,
				"sendReqForQuickCloseConfirmCallback", "requestErrorCallback");
	}

	public void sendReqForQuickCloseConfirmCallback(Object resultObj) {
		// The get-code state is reset only when the current view is a QuickPayDialogView.
		if(mView!=null && mView instanceof QuickPayDialogView){
			((QuickPayDialogView) mView).setClickGetCode(false);	
		}
		responseOnclick(113, null);
	}

	public void sendReqForFixPreConfirm() {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(CPAYHINTINFOSUBMIT);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());

		Map<String, String> map = new HashMap<String, String>();

		map.put(TOKEN, DataCenter.getInstance().getToken());
		// newpreMsg was saved by code 106 before map lost the key.
		map.put(CPAYHINTINFO, newpreMsg);
		body1.setParams(map);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		this.requestData("https://ebank.example/BII/api.do", "post", re,
				"sendReqForFixPreConfirmCallback", "requestErrorCallback");
	}

	/**
	 * Updating the hint info ends on screen 107.
	 */
	public void sendReqForFixPreConfirmCallback(Object resultObj) {

		responseOnclick(107, null);
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call,
	 * unless m_Self is reassigned.
	 */
	public static QuickPayDialogControl getInstanse() {
		if (m_Self == null) {
			m_Self = new QuickPayDialogControl();
		}
		return m_Self;
	}

}
