/*
 * Runs the dialogs for changing the login password and the customer name by chaining server calls,
 * where each step names the method in this class that continues the flow. The password flow opens
 * a conversation, fetches a token and a random key, and shows the FIXPASS view. Page one then goes
 * through a security factor and PasswordModSelectConfirm. After a fresh token it shows page two,
 * where an SMS code can be sent and PasswordModSelectResult is submitted. State is shared through
 * the inherited mView, DataCenter (conversation id, random key, security factor) and mData, which
 * holds page-one input until the security-factor callback.
 */
package com.brinolin.electronicpayment.controler.dialog;

import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.httpConnection.bii.BiiHeader;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequest;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequestBody;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponse;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponseBody;
import com.brinolin.electronicpayment.view.dialog.FixPassDialogView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FixPassDialogControler extends BaseControler {
	/**
	 * View ids passed to creatView, responseOnclick and the view to pick a page or action; they
	 * are also the view ids the callbacks below show.
	 */
	public static final int FIXPASS_CHOOSE = 900;
	
	public static final int FIXPASS_FIRSTPAGE=901;
	public static final int FIXPASS= 902;
	public static final int FIXPASS_SUCCESS = 903;
	public static final int FIXPASS_SECONDPAGE= 904;
	public static final int FIXPASS_SECONDPAGE_LAST= 905;
	public static final int FIXPASS_GETSMS = 906;
	public static final int FIXPASS_THIRDPAGE=908;
	public static final int FIXPASS_SECONDPAGE_NEXT = 907;
	public static final int FIXPASSUSER_THIRDPAGE =909;
	public static final int FIXPASS_USERNAME=910;
	public static FixPassDialogControler m_Self = null;
	/**
	 * Returns the single shared instance, creating it on the first call.
	 */
	public static FixPassDialogControler getInstanse() {
		if (m_Self == null) {
			m_Self = new FixPassDialogControler();
		}
		return m_Self;
	}
	//服务器密码设置
	public static final String FPASS_SVRPASSWORDSETTING ="PsnSVRPasswordSeting";
	//密码修改（方式一）验证结果查询
	public static final String FPASS_PASSWORDMODSELETECONFIRM ="PasswordModSelectConfirm";
	//发送验证码，短信接口
	public static final String INPDEP_SENDSMSCODETOMOBILE = "PsnSendSMSCodeToMobile";
	//客户名称、密码修改
	public static final String INPDEP_NAMEPASSWORDMOD = "NamePasswordMod";
	//密码修改（方式二）结果查询
	public static final String INPDEP_PASSWORDMODSELETERESULT = "PasswordModSelectResult";

	
	/**
	 * The view is created once and reused, so later calls only start a flow; ids other than the
	 * two below do nothing here.
	 */
	public void creatView(int viewId) {
		if (mView == null) {
			mView = new FixPassDialogView(this);
		}
		switch(viewId){
		case FIXPASS_CHOOSE:
			requestConversationID("requestConversationForFixPass");
			break;
		case FIXPASS_USERNAME:
			requestConversationID("requestConversationForFixPassUser");
			break;
		default:
			break;
		}
	}
	/**
	 *修改用户名 
	 */
	public void requestConversationForFixPassUser(Object resultObj){
		sendRequesttForUernameLoginRandomKey("createPassUserView", null);
	}
	/**
	 * The random key is read from DataCenter after the key request has finished, so the view is
	 * built before it receives the key.
	 */
	public void createPassUserView(Object resultObj){
		mView.creatView(act, FIXPASS_USERNAME);
		((FixPassDialogView)mView).setRandomKeyPassUser(DataCenter.getInstance().getmRandomKey());

	}
	/**
	 *修改密码
	 */
	public void requestConversationForFixPass(Object resultObj){
		//请求token
		requestForTokenAfterLogin("tokenForFixPassFrist");
	}
	public void tokenForFixPassFrist(Object resultObj){
		sendRequesttForUernameLoginRandomKey("createPassView", null);
	}
	public void createPassView(Object resultObj){
		mView.creatView(act, FIXPASS);
		((FixPassDialogView)mView).setRandomKeyPass(DataCenter.getInstance().getmRandomKey());
	}
	
	/**
	 * Page-one input from FIXPASS_FIRSTPAGE, kept and filled in by securityForPassSettingPre
	 * before it is sent.
	 */
	private Map<String ,Object> mData;
	/**
	 * 点击响应方法
	 */
	@Override
	public void responseOnclick(int viewId,Object data) {
		// The base handler runs first for every click, then the id picks the flow step.
		super.responseOnclick(viewId, data);
		switch (viewId) {
		case FIXPASS_FIRSTPAGE:
			// The same map is later given extra keys and sent as the request params, so the view's
			// map is changed in place.
			mData = (Map<String, Object>) data;
			requestForSecurityFactor("securityForPassSettingPre", "CB020");
			break;
		case FIXPASS:
			// Set before the request; this step follows a token fetch, as FIXPASS_SECONDPAGE_NEXT
			// does.
			isToken = true;
			sendRequestPsnSVRPasswordSeting(data);
			break;
		case FIXPASS_SUCCESS:
			// The success click is forwarded to the observer rather than handled here.
			m_Ob.responseOnclickData(viewId, data);
			break;
		case FIXPASS_SECONDPAGE_LAST:
			mView.creatView(act, viewId);
			break;
		case FIXPASS_GETSMS:
			// The SMS request carries no params; it relies on the current conversation id only.
			sendRequestPsnSendSMSCodeToMobile(null);
			break;
		case FIXPASS_SECONDPAGE_NEXT:
			Map<String ,Object> datas = (Map<String, Object>) data;
			// Both keys are added as empty strings to the page-two map before it is submitted.
			datas.put("_signedData", "");
			datas.put("devicePrint", "");
			isToken = true;
			sendRequestPasswordModSelectResult(datas);
			break;
		case FIXPASS_USERNAME:
			sendRequestNamePasswordMod(data);
			break;
		}
	}
	/**
	 * Runs after the security factor request; it adds the chosen factor from DataCenter to the
	 * stored page-one data and sends the confirm request.
	 */
	public void securityForPassSettingPre(Object resultObj){
		mData.put("_combinId", DataCenter.getInstance().getSecurityFactor());
		mData.put("devicePrint", "");
		sendRequestPasswordModSelectConfirm(mData);
	}
	
	/**
	 * 服务器密码设置
	 * @param data
	 */
	public void sendRequestPsnSVRPasswordSeting(Object data){
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(FPASS_SVRPASSWORDSETTING);
		// The params must be a Map (or null); any other type fails this cast.
		body1.setParams((Map<String,Object>)data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
				
		requestData("https://bank.example/BII/api.do", 
				"post", 
				re, "sendRequestPsnSVRPasswordSetingCallback", "requestErrorCallback");
	}
	/**
	 * 服务器密码设置回调
	 * @param resultObj
	 */
	public void sendRequestPsnSVRPasswordSetingCallback(Object resultObj){
		// Only the first response body is read, matching the single body sent.
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		resBody.getResult();
		// Shows the success page after the server password is set.
		mView.creatView(act, FIXPASS_SUCCESS);
	}
	/**
	 *	密码修改（方式一）验证
	 */
	public void sendRequestPasswordModSelectConfirm(Object data){
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(FPASS_PASSWORDMODSELETECONFIRM);
		body1.setParams((Map<String,Object>)data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
				
		requestData("https://bank.example/BII/api.do", 
				"post", 
				re, "sendRequestPasswordModSelectConfirmCallback", "requestErrorCallback");
	}
	/**
	 * 密码修改（方式一）验证结果回调
	 * @param resultObj
	 */
	public void sendRequestPasswordModSelectConfirmCallback(Object resultObj){
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		resBody.getResult();
		// After a passed confirm, a new token is fetched before page two is shown.
		requestForTokenAfterLogin("getTokenForSettingPass");
	}
	public void getTokenForSettingPass(Object resultObj){
		mView.creatView(act, FIXPASS_SECONDPAGE);
	}
	//发送验证码请求
	public void sendRequestPsnSendSMSCodeToMobile(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(INPDEP_SENDSMSCODETOMOBILE);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);

		requestData("https://bank.example/BII/api.do",
				"post", re,
				"sendRequestPsnSendSMSCodeToMobileCallback",
				"requestErrorCallback");
	}

	// 发送验证码请求回调
	public void sendRequestPsnSendSMSCodeToMobileCallback(Object resultObj) {
		// The first response body is read, but no page change follows, so the user stays on page
		// two after requesting a code.
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		resBody.getResult();

	}
	/**
	 * Sends the page-two data (with the signing keys added in responseOnclick) and shows the third
	 * page when it returns.
	 */
	public void sendRequestPasswordModSelectResult(Object data){
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(INPDEP_PASSWORDMODSELETERESULT);
		body1.setParams((Map<String,Object>)data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bank.example/BII/api.do", 
				"post", 
				re, "sendRequestPasswordModSelectResultCallback", "requestErrorCallback");
	}
	public void sendRequestPasswordModSelectResultCallback(Object resultObj){
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		resBody.getResult();
		mView.creatView(act, FIXPASS_THIRDPAGE);
	}
	//密码修改
	public void sendRequestNamePasswordMod(Object data){
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(INPDEP_NAMEPASSWORDMOD);
		body1.setParams((Map<String,Object>)data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bank.example/BII/api.do", 
				"post", 
				re, "sendRequestNamePasswordModCallback", "requestErrorCallback");
	}
	
	//回调
	public void sendRequestNamePasswordModCallback(Object resultObj){
		BiiResponse res = (BiiResponse) resultObj;
		BiiResponseBody resBody = (BiiResponseBody) res.getResponse().get(0);
		resBody.getResult();
		// Shows the user-flow result page; the password flow ends on FIXPASS_THIRDPAGE instead.
		mView.creatView(act, FIXPASSUSER_THIRDPAGE);
	}
	
	/**
	 * Data callbacks from other controllers are ignored by this controller.
	 */
	@Override
	public void responseOnclickData(int viewId, Object data) {
	}
	
	
}
