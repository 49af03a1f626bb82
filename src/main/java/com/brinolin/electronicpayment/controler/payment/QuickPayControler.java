/*
 * Drives the quick-pay search. The shared controller builds QuickPayView, and on QUICK_PAY_SEARCH
 * clears the DataCenter conversation and posts a CPayCardPaymentVerify request whose params are
 * the click tag map as given. On success the first response body's result is stored in DataCenter,
 * DialogQuickPayActivity is opened and the current activity is finished.
 */
package com.brinolin.electronicpayment.controler.payment;

import android.content.Intent;

import com.brinolin.electronicpayment.DialogQuickPayActivity;
import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.httpConnection.bii.BiiHeader;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequest;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequestBody;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponse;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponseBody;
import com.brinolin.electronicpayment.view.payment.QuickPayView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 快捷支付Controler
 * 
 */
public class QuickPayControler extends BaseControler {
	/**
	 * Single shared instance, created on the first getInstanse call.
	 */
	public static QuickPayControler m_self = null;

	public static final int QUICK_PAY_HOME = 900;
	public static final int QUICK_PAY_SEARCH = 901;
	
	public static final String QUICK_PAY_PAYMENTVERIFY = "CPayCardPaymentVerify";

	private QuickPayControler() {
	}

	public static QuickPayControler getInstanse() {
		if (m_self == null) {
			m_self = new QuickPayControler();
		}
		return m_self;
	}

	public void creatStartView(int controlerFlag) {
		if (mView == null) {
			mView = new QuickPayView(this);
		}
		mView.creatView(act, controlerFlag);
	}

	@Override
	public void responseOnclickData(int onClickFlag, Object tag) {
		// Ignores flag and tag and always redraws the home view; mView must already exist, so
		// creatStartView has to run first.
		mView.creatView(act, QUICK_PAY_HOME);
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public void responseOnclick(int onClickFlag, Object tag) {
		super.responseOnclick(onClickFlag, tag);
		switch (onClickFlag) {
		case QUICK_PAY_SEARCH:
			// The conversation is cleared first. Unlike the protocol requests, this body carries
			// no conversation id.
			DataCenter.getInstance().clearConversation();
			sendReqForSearch(tag);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 发送快捷支付查询
	 */
	@SuppressWarnings("unchecked")
	public void sendReqForSearch(Object tag) {
		BiiHeader biiHeader = new BiiHeader();
		BiiRequest biiRequest = new BiiRequest();
		biiRequest.setHeader(biiHeader);
		BiiRequestBody biiRequestBody = new BiiRequestBody();
		biiRequestBody.setMethod(QUICK_PAY_PAYMENTVERIFY);
		// The tag must be a HashMap of strings; any other type throws ClassCastException, while
		// null is passed on as null params.
		Map<String,String> map=(HashMap<String,String>)tag;
		biiRequestBody.setParams(map);
		List<BiiRequestBody> body = new ArrayList<BiiRequestBody>();
		body.add(biiRequestBody);
		biiRequest.setRequest(body);
		requestData("https://ebs.bank.example/BII/api.do", "post",
				biiRequest, "httpRequestCPayCardPaymentVerifyCallback", "requestErrorCallback");
	}
	
	/**
	 *  快捷支付查询成功返回
	 * @param resultObj
	 */
	public void httpRequestCPayCardPaymentVerifyCallback(Object resultObj) {
    	BiiResponse biiResponse = (BiiResponse) resultObj;
    	BiiResponseBody biiResponseBody = (BiiResponseBody) biiResponse.getResponse().get(0);
    	DataCenter.getInstance().setQuickPaySearchData(biiResponseBody.getResult());
	    Intent intent = new Intent();
		intent.setClass(act, DialogQuickPayActivity.class);
		act.startActivity(intent);
		// Finishing takes the current activity off the back stack, so Back from the dialog does
		// not return to it.
		act.finish();
    }
	

}
