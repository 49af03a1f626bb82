/*
 * Runs the agreement payment screens: one shared controller builds its view, reacts to click flags
 * from that view, and either opens DialogProtocalPayActivity with a PAGE extra or starts a chain
 * of server requests. Each request is built the same way: one BiiRequestBody with a method name,
 * the DataCenter conversation id and a string param map, posted through requestData with the
 * success callback named as a string. The callback names and those strings must change together.
 * For a non-card login, unsigning runs in order: security-factor query, then remove-agreement
 * confirm using the id taken from the first reply, then a token request that ends in
 * SignAgreementPay. Results go into DataCenter for the dialog activity to read.
 */
package com.brinolin.electronicpayment.controler.payment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brinolin.electronicpayment.DialogProtocalPayActivity;
import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.controler.ElectronicPaymentControler;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.httpConnection.bii.BiiHeader;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequest;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequestBody;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponse;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponseBody;
import com.brinolin.electronicpayment.view.payment.ProtocolPayView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 协议支付Controler
 */
public class ProtocolPayControler extends BaseControler {
	/**
	 * Single shared instance, made on the first getInstanse call; the private constructor stops
	 * other code from creating more.
	 */
	public static ProtocolPayControler m_self = null;
	private static final String TAG = ProtocolPayControler.class
			.getSimpleName();
	
	/**
	 * Click flags passed to responseOnclick; its switch acts on 802 to 806 only.
	 */
	public static final int PRO_PAY_UNSIGNED = 800;
	public static final int PRO_PAY_SIGNED = 801;
	public static final int PRO_PAY_UNSIGNED_GOTO_SIGN = 802;
	public static final int PRO_PAY_GO_TO_UNSIGNED = 803;
	public static final int PRO_PAY_SIGNED_GOTO_MODIFY = 804;
	public static final int PRO_PAY_DETAIL = 805;
	public static final int PRO_PAY_TURN_PAGE=806;
	private String combinlist = null;
	private ProtocolPayControler() {
	}
	
	//userinfo
	public static final String MERCHANT="merchant";
	public static final String CURRENTINDEX="currentIndex";
	public static final String PAGESIZE="pageSize";
	public static final String	SERVICEID="serviceId";
	//protocol interface
	public static final String PSNEPAYQUERYAGREEMENTPAYMERCHANT = "PsnEpayQueryAgreementPayMerchant";
	/**
	 * Server method names, set as the method of each request body below.
	 */
	public static final String	PSNGETSECURITYFACTOR = "PsnGetSecurityFactor";
	public static final String	PSNEPAYREMOVEAGREEMENTPAYCONFIRM = "PsnEpayRemoveAgreementPayConfirm";
	/**
	 * Set by sendReqForSafeCallback from the first _combinList entry that has an "id" key, and
	 * sent by sendReqForUnsigned as _combinId. If no entry has one, it keeps its earlier value,
	 * which is null on first use and becomes the text "null".
	 */
	String safeid=null;

	public static ProtocolPayControler getInstanse() {
		if (m_self == null) {
			m_self = new ProtocolPayControler();
		}
		return m_self;
	}

	/**
	 * The view is built once and reused; each call redraws it with the given flag.
	 */
	public void creatStartView(int controlerFlag) {
		if (mView == null) {
			mView = new ProtocolPayView(this);
		}
		mView.creatView(act, controlerFlag);
	}
	
	
	/**
	 * Both fields point to the last HashMap tag given to responseOnclick, so the turn-page case
	 * writes into the caller's own map.
	 */
	HashMap<String, String> temPMap;// 保存当前数据
	HashMap<String, String> map;
	@Override
	public void responseUIChange(View view) {
		super.responseUIChange(view);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void responseOnclick(int onClickFlag, Object tag) {
		super.responseOnclick(onClickFlag, tag);
		// A tag that is null or not a HashMap leaves both fields pointing to the previous map.
		if (tag != null && tag instanceof HashMap) {
			map = (HashMap<String, String>) tag;
			temPMap = map;
		}
		Intent intent = new Intent();
		switch (onClickFlag) {

		case PRO_PAY_UNSIGNED_GOTO_SIGN:

			// A card login only shows a message that no merchant is signed; other logins query
			// signed merchants and then open the SIGN page.
			if (DataCenter.getInstance().getLoginType().equals("card")) {
				Toast.makeText(act, "您尚未签约任何商户的协议支付服务", Toast.LENGTH_LONG).show();
			} else {
			
			
			sendReqForPayMerchant();
			}
			break;
		case PRO_PAY_GO_TO_UNSIGNED:
			
			// Card logins skip the security-factor and confirm steps and go straight to a token
			// request that ends in SignAgreementPay.
			if (DataCenter.getInstance().getLoginType().equals("card")) {
				
			requestForToken("SignAgreementPay");

				
				
			}else {

				sendReqForSafe();

		}
			
			break;
		case PRO_PAY_SIGNED_GOTO_MODIFY:
			// The PAGE extra tells DialogProtocalPayActivity which page to show; this branch and
			// the next differ only in that value.
			intent.setClass(act, DialogProtocalPayActivity.class);
			intent.putExtra("PAGE", "MODIFY");
			act.startActivity(intent);
			break;
		case PRO_PAY_DETAIL:
			intent.setClass(act, DialogProtocalPayActivity.class);
			intent.putExtra("PAGE", "DETAIL");
			act.startActivity(intent);
			break;
		case PRO_PAY_TURN_PAGE:
			// Paging reuses the tag map with a fixed page size of 7. Card logins add the account
			// number for the protocol list; other logins add _refresh=false. The query is then
			// handed to ElectronicPaymentControler.
			if (DataCenter.getInstance().getLoginType().equals("card")) {
				
				temPMap.put("acctNo", DataCenter.getInstance().getmAcctNoForProtocol());
					temPMap.put("pageSize", "7");
				ElectronicPaymentControler.getInstanse().sendReqForCardProSigned(temPMap);
			} else {
				new HashMap<String, String>();
				temPMap.put("_refresh", "false");
				temPMap.put("pageSize", "7");
				ElectronicPaymentControler.getInstanse().sendReqUserForProSigned(temPMap);
			}
			break;	
		}
		
	}
	

	/**
	 * 登录后获取Token成功
	 * 
	 * @param result
	 * 
	 */
	public void SignAgreementPay(Object result) {
		// Last step of both unsign paths, reached by name through the token request; it opens the
		// dialog on its CLOSE page.
		Intent intent = new Intent();
		intent.setClass(act, DialogProtocalPayActivity.class);
		intent.putExtra("PAGE", "CLOSE");
		act.startActivity(intent);
	}
	
	
	private void sendReqForSafe() {
		// First step of the unsign chain for non-card logins; success goes to
		// sendReqForSafeCallback.
		LogGloble.d(TAG,"发送安全因子1");
		BiiHeader biiHeader = new BiiHeader();
		BiiRequest biiRequest = new BiiRequest();
		biiRequest.setHeader(biiHeader);
		BiiRequestBody biiRequestBody = new BiiRequestBody();
		biiRequestBody.setMethod(PSNGETSECURITYFACTOR);
		biiRequestBody.setConversationId(DataCenter.getInstance()
				.getmConversationID());
		Map<String, String> map = new HashMap<String, String>();
		map.put(SERVICEID, "PB202C");
		biiRequestBody.setParams(map);
		List<BiiRequestBody> body = new ArrayList<BiiRequestBody>();
		body.add(biiRequestBody);
		biiRequest.setRequest(body);
		requestData("https://ebs.bank.example/BII/api.do", "post",
				biiRequest, "sendReqForSafeCallback", "requestErrorCallback");
	}	
	@SuppressWarnings("unchecked")
	public void sendReqForSafeCallback(Object resultObj) {
		LogGloble.d(TAG,"发送安全因子2");
		BiiResponse biiResponse = (BiiResponse) resultObj;
		BiiResponseBody biiResponseBody = (BiiResponseBody) biiResponse
				.getResponse().get(0);
		Map<String, Object> map = (Map<String, Object>) biiResponseBody.getResult();
		// The result must hold a list of maps under "_combinList". For example,
		// [{name:a},{id:5},{id:7}] stops at the second entry, and the "" + concatenation turns 5
		// into "5".
		List<Map<String, Object>> combinList=(List<Map<String, Object>>) map.get("_combinList");
		for(int i=0;i<combinList.size();i++){
			
			if(combinList.get(i).containsKey("id")){
				safeid=""+combinList.get(i).get("id");
				
				break;
			}
			
				
		
		}
		
		// The next step runs even when no id was found.
		sendReqForUnsigned();
	}
	
	
	private void sendReqForUnsigned() {
		LogGloble.d(TAG,"发送安全因子3");
		BiiHeader biiHeader = new BiiHeader();
		BiiRequest biiRequest = new BiiRequest();
		biiRequest.setHeader(biiHeader);
		BiiRequestBody biiRequestBody = new BiiRequestBody();
		biiRequestBody.setMethod(PSNEPAYREMOVEAGREEMENTPAYCONFIRM);
		biiRequestBody.setConversationId(DataCenter.getInstance()
				.getmConversationID());
		Map<String, String> map = new HashMap<String, String>();
		// Fields come from the agreement held in DataCenter's pro map. The (String) casts need
		// String values there, while the "" + forms turn any value, even a missing one, into text
		// such as "null". merchantNo is read from the "bocNo" key.
		map.put("holderMerId", (String)DataCenter.getInstance().getPro_Map().get("holderMerId"));
		map.put("merchantNo", (String)DataCenter.getInstance().getPro_Map().get("bocNo"));
		map.put("agreementId", ""+DataCenter.getInstance().getPro_Map().get("agreementId"));
		map.put("merchantName", (String)DataCenter.getInstance().getPro_Map().get("merchantName"));
		map.put("cardNo", ""+DataCenter.getInstance().getPro_Map().get("cardNo"));
		map.put("cardType", ""+DataCenter.getInstance().getPro_Map().get("cardType"));
		map.put("dailyQuota", ""+DataCenter.getInstance().getPro_Map().get("dailyQuota"));
		map.put("signDate", ""+DataCenter.getInstance().getPro_Map().get("signDate"));
		map.put("_combinId",  new StringBuilder(String.valueOf(safeid)).toString());
		biiRequestBody.setParams(map);
		List<BiiRequestBody> body = new ArrayList<BiiRequestBody>();
		body.add(biiRequestBody);
		biiRequest.setRequest(body);
		requestData("https://ebs.bank.example/BII/api.do", "post",
				biiRequest, "sendReqForUnsignedCallback", "requestErrorCallback");
	}	
	public void sendReqForUnsignedCallback(Object resultObj) {
		LogGloble.d(TAG,"发送安全因子4");
		BiiResponse biiResponse = (BiiResponse) resultObj;
		BiiResponseBody biiResponseBody = (BiiResponseBody) biiResponse
				.getResponse().get(0);
		// The confirm result is kept in DataCenter before the token request that leads to
		// SignAgreementPay.
		DataCenter.getInstance().setSafe_Partener(biiResponseBody.getResult());
		requestForTokenAfterLogin("SignAgreementPay");
	}
	
	
	/**
	 * 发送协议支付查询
	 */
	private void sendReqForPayMerchant() {
		BiiHeader biiHeader = new BiiHeader();
		BiiRequest biiRequest = new BiiRequest();
		biiRequest.setHeader(biiHeader);
		BiiRequestBody biiRequestBody = new BiiRequestBody();
		biiRequestBody.setMethod(PSNEPAYQUERYAGREEMENTPAYMERCHANT);
		biiRequestBody.setConversationId(DataCenter.getInstance()
				.getmConversationID());
		Map<String, String> map = new HashMap<String, String>();
		// Fixed query values: an empty merchant, index 0 and page size 0.
		map.put(MERCHANT,"");
		map.put(CURRENTINDEX,"0");
		map.put(PAGESIZE,"0");
		biiRequestBody.setParams(map);
		List<BiiRequestBody> body = new ArrayList<BiiRequestBody>();
		body.add(biiRequestBody);
		biiRequest.setRequest(body);
		requestData("https://ebs.bank.example/BII/api.do", "post",
				biiRequest, "sendReqForPayMerchantCallback", "requestErrorCallback");
	}	
	public void sendReqForPayMerchantCallback (Object resultObj) {
		
		BiiResponse biiResponse = (BiiResponse) resultObj;
		BiiResponseBody biiResponseBody = (BiiResponseBody) biiResponse
				.getResponse().get(0);
		// Stored for the dialog's SIGN page, which opens next.
		DataCenter.getInstance().setPro_signed_merch_info(biiResponseBody.getResult());
		
		Intent intent = new Intent();
		intent.setClass(act, DialogProtocalPayActivity.class);
		intent.putExtra("PAGE", "SIGN");
		act.startActivity(intent);
		
	}

	/**
	 * Data clicks are not handled by this controller.
	 */
	@Override
	public void responseOnclickData(int onClickFlag, Object tag) {
		
	}

	
	
}
