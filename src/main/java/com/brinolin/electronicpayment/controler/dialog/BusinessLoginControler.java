/*
 * Runs the merchant payment dialog for three kinds of order: net-banking or quick pay, signing a
 * payment protocol, and changing one. setBusinessInfo starts a flow from the merchant's order
 * data. After that, the view reports each user step to responseOnclick as a numeric code, and that
 * code picks the next request. Every request goes through requestData with the name of the method
 * in this class that takes the reply, so each flow is a chain of request, callback, then the next
 * request or a new screen. Steps share state through this single instance (type, protocolFlag,
 * payType, safeInfo, phoneNumber, businessResult) and through DataCenter, so each step relies on
 * earlier callbacks having stored their results. Net-banking, protocol and protocol-change submits
 * show a result screen, then after ten seconds log out and hand control back through
 * DialogBusinessLoginActivity.stopPay.
 */
package com.brinolin.electronicpayment.controler.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSONArray;
import com.brinolin.electronicpayment.DialogBusinessLoginActivity;
import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.globle.ConstantGloble;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.globle.Utils;
import com.brinolin.electronicpayment.httpConnection.bii.BiiHeader;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequest;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequestBody;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponse;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponseBody;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpayment.view.dialog.BusinessLoginView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves every flow, so the fields below carry a flow from one callback to the next.
 * Callback names are passed as plain strings: renaming one of the public one-argument methods
 * below breaks the chain that names it.
 */
public class BusinessLoginControler extends BaseControler {
	public static final String TAG = "BusinessLoginControle";
	/**
	 * Declared with the base type and cast back in getInstanse; it stays null until the first
	 * getInstanse call.
	 */
	public static BaseControler m_Self = null;
	public final String mEPAYLOGOUT = "EpayLogout";
	public final String mAPAYBMODIFYSUBMIT = "ApayBModifySubmit";
	/**
	 * Copied from the stored protocol-change pre-login reply in requestSecurityFactorCallBack and
	 * sent again by requestModifyProtocol02Net, so that submit sees empty strings unless the
	 * confirm step ran first.
	 */
	private String currency = "", merchantName = "";
	public final String mAPAYBMODIFYCONFIRM = "ApayBModifyConfirm";
	public final String mAPAYCMODIFYSUBMIT = "ApayCModifySubmit";
	/**
	 * Flow chosen by the last click: 550 net-banking login, 551 protocol signing or changing, 552
	 * quick pay. Cases 557 and 558, randomKeyCallbackForNetlogin and the installment callback all
	 * branch on it. setBusinessInfo presets 551 for both protocol pay types.
	 */
	private int type = 0;
	/**
	 * The "result" entry of the merchant's start data. It is sent unchanged as the params of the
	 * first receive request and read again for tranType once the protocol receive reply arrives.
	 */
	private Object businessInfo = null;
	private int protocolFlag = 0; // 用于在银行卡支付流程中区别是协议支付(777)还是一般支付（888）
	private String phoneNumber = "";
	/**
	 * Reply of the last submit. goToBusinessClient passes its toString to stopPay, so one of the
	 * submit callbacks must have set it before any return to the merchant with a result.
	 */
	private Object businessResult = null;
	private Object orderURL = "";
	/**
	 * Set once the dialog has returned to the merchant with a result. Case 594 checks it so that
	 * its delayed return runs at most once, and case 596 sets it before returning at once.
	 */
	private boolean gotoBusinessClient = false;

	/**
	 * quota is the limit typed on the open-service screen (case 581) and sent with the full-pre
	 * request. customerSetStr keeps the string form of the data from case 588.
	 */
	String quota = "", customerSetStr = null;

	/**
	 * Kept here as well as in DataCenter. beforeStepToOpenAndPay02 draws screen 570 from these
	 * fields, so they must be set by the pre-login and account-query callbacks before that screen
	 * is drawn.
	 */
	private Object mEpayOrderPreLogin, mQueryAllChinaBankAccount;
	/**
	 * Argument handed to the quick-pay random-key callbacks.
	 * httpSendPsnGetInstallmentsInfoCallBack compares it with "pass" to choose the key slot of the
	 * first-use screen.
	 */
	private Object pass;
	public static final String EP_COMMONQUERYALLACCOUNT = "PsnCommonQueryAllChinaBankAccount",
			EP_OPENONLINESERVICEFULL = "PsnEpayOpenOnlineServiceFull",
			EP_OPENONLINESERVICEFULLPRE = "PsnEpayOpenOnlineServiceFullPre",
			EP_QUERYEPAYQUOTA = "PsnEpayQueryEpayQuota";

	public static final String APAYBMODIFYLOGIN = "ApayBModifyLogin";
	public static final String APAYCMODIFYLOGIN = "ApayCModifyLogin";
	public static final String APAYMODIFYPRELOGIN = "ApayModifyPreLogin";
	public static final String APAYRECVMODIFY = "ApayRecvModify";
	public static final String ONLINEPAY_OPEN_DATASTRING_QUOTA = "quota";
	public static final String PE_LOGINFORTM = "LoginForTM";
	private static final String QUERYORDERREMARKLIST = "QueryOrderRemarkList";
	private static String CPAYCARDPAYMENTVERIFY = "CPayCardPaymentVerify";
	private static String APAYCARDVERIFY = "APayCardVerify";
	private static String ONEORTWO = "oneORtwo";
	public static String CPAYINSTALLMENTSTRAIL = "CpayInstallmentsTrail";
	public static String PSNGETINSTALLMENTSINFO = "PsnGetInstallmentsInfo";

	private final String mVERIFYQOTPMOBILECODE = "VerifyQotpMobileCode";
	private final String REQUESTPHOENMSGTOPR = "GetQotpMobileCode";
	private final String mAPAYBSIGNSUBMIT = "ApayBSignSubmit";
	private final String EPAYSMSMSGGETANDSEND = "PsnSendSMSCodeToMobile";
	private final String EPAYRECVORDER = "EpayRecvOrder";
	private final String EPAYORDERPRELOGIN = "EpayOrderPreLogin";
	private final String BPAYORDERLOGIN = "BpayOrderLogin";
	private final String PSNGETSECURITYFACTOR = "PsnGetSecurityFactor";
	private final String mBPAYORDERCONFIRM = "BpayOrderConfirm";
	private final String BPAYORDERINSTALLMENTCONFIRM = "BpayOrderInstallmentConfirm";
	private final String mBPAYORDERSUBMIT = "BpayOrderSubmit";
	private final String CPAYORDERLOGIN = "CpayOrderLogin";
	private final String APAYRECVSIGN = "ApayRecvSign";
	private final String APAYSIGNPRELOGIN = "ApaySignPreLogin";
	private final String mAPAYBSIGNCONFIRM = "ApayBSignConfirm";
	private final String APAYCSIGNLOGIN = "ApayCSignLogin";

	/**
	 * Logs out and then ends the whole process with System.exit(0).
	 */
	DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			logout();
			System.exit(0);
			responseOnclick(595, null);
		}
	};

	/**
	 * Merchant pay type, one of the PAY_TYPE_ constants, read from the start data. Cases 557 and
	 * 558 use it to choose between signing a protocol ("1") and changing one.
	 */
	private String payType = null;

	/**
	 * Private, so the only instance is the one built by getInstanse.
	 */
	private BusinessLoginControler() {
	}

	/**
	 * Creates the instance lazily on the first call and returns that same object afterwards, so
	 * flow state survives between calls.
	 */
	public static BusinessLoginControler getInstanse() {
		if (m_Self == null) {
			m_Self = new BusinessLoginControler();
		}
		return (BusinessLoginControler) m_Self;
	}

	/**
	 * Builds the dialog view on first use with this controller attached, then draws screen type.
	 * For example, the pre-login callback calls it with 556 and the pay catalogue codes it split
	 * out, such as {"1","2"}.
	 */
	public void creatView(int type, String[] types) {
		if (mView == null) {
			mView = new BusinessLoginView(this);
		}
		((BusinessLoginView) mView).creatView(act, type, types);
	}

	public void setBusinessInfo(Object ob) {
		// Each payment returns to the merchant once (594/596) and starts as pay-only, not opened.
		gotoBusinessClient = false;
		// Starts every order in pay mode. getUserInfoFormLogin switches the view to open mode only
		// when the login reply asks for an account to be bound.
		BusinessLoginView.setIspay(true);
		if (mView != null)
			((BusinessLoginView) mView).setOpenSuccess(false);
		// The order map sits under "result"; payType is read from the same outer map a few lines
		// down.
		businessInfo = ((Map<String, Object>) ob).get("result");
		// Concatenating with "" makes a missing tranType compare as the text "null", so only an
		// exact "03" turns features pay on.
		if ("03".equals("" + ((Map) businessInfo).get("tranType")))
			DataCenter.getInstance().setFeaturesPay(true);
		else
			DataCenter.getInstance().setFeaturesPay(false);
		// 支付类型：0 网银或快捷，1 协议支付，2 修改协议
		payType = (String) ((Map<String, Object>) ob).get("payType");

		// The constants are on the left of equals, so a null or unknown payType sends nothing and
		// leaves the dialog where it is.
		if (PAY_TYPE_NET_OR_QUICK.equals(payType)) {
			httpSendEpayRecvOrder(businessInfo);
		} else if (PAY_TYPE_PROTOCOL.equals(payType)) {
			// The protocol flows draw their first screen from a later callback without going
			// through creatView, so the view must exist before their requests are sent.
			if (mView == null) {
				mView = new BusinessLoginView(this);
			}
			// Presetting 551 makes randomKeyCallbackForNetlogin show the protocol login screen
			// (554). It also lets 557 and 558 take their protocol branches without a 551 click
			// first.
			type = 551;
			httpSendApayRecvSign(businessInfo);
		} else if (PAY_TYPE_PROTOCOL_SIGN.equals(payType)) {
			if (mView == null) {
				mView = new BusinessLoginView(this);
			}
			type = 551;
			sendRequestApayRecvModify(businessInfo);
		}

	}

	/**
	 * First step of a protocol change: posts the merchant order to the payment-gateway endpoint
	 * rather than the BII one, and names sendRequestApayRecvModifyCallback for the reply.
	 */
	private void sendRequestApayRecvModify(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(APAYRECVMODIFY);
		body1.setParams((Map<String, Object>) data);

		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://paygate.example/PGWPortal/api.do", "post", re,
				"sendRequestApayRecvModifyCallback", "requestErrorCallback");
	}

	/**
	 * Every callback here reads only the first response body. The whole result map is passed on as
	 * the params of the change pre-login request.
	 */
	public void sendRequestApayRecvModifyCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		orderURL = ((Map) result).get("AgreeUrl");
		sendRequestApayModifyPreLogin(result);

	}

	/**
	 * Sends the receive reply to the BII endpoint as the change pre-login request, under the
	 * current conversation id.
	 */
	private void sendRequestApayModifyPreLogin(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(APAYMODIFYPRELOGIN);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"sendRequestApayModifyPreLoginCallback",
				"requestErrorCallback");
	}

	/**
	 * Stores the pre-login reply, whose DayQuota, Currency and MerchantName are read later by
	 * cardLoginModifyProtocolOne and requestSecurityFactorCallBack. It then runs
	 * requestConversationIDLoginPre, which leads through getTokenForUserNameLogin to the login
	 * screen.
	 */
	public void sendRequestApayModifyPreLoginCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		DataCenter.getInstance().setmApayModifyPreLogin(result);
		requestConversationIDLoginPre("getTokenForUserNameLogin");
	}

	/**
	 * Net-banking login for a protocol change, sent from case 558 when protocolFlag has just been
	 * set to 777.
	 */
	private void sendRequestApayBModifyLogin(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(APAYBMODIFYLOGIN);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"sendRequestApayBModifyLoginCallback", "requestErrorCallback");
	}

	/**
	 * When needValidationChars accepts the reply, it stores the reply as the card info to change
	 * and updates the conversation id. It then queries the login info, naming
	 * reqApayBModifyLoginSVRCallback as the step after. Otherwise it only shows the image check
	 * again so the user can retry.
	 */
	public void sendRequestApayBModifyLoginCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		if (needValidationChars(result)) {
			DataCenter.getInstance().setmModifyProtocolCardInfo(result);
			setConversationID(result);
			sendRequestSVRPasswordChoose(null,
					"reqApayBModifyLoginSVRCallback");
		} else {
			setImgView();
		}
	}

	/**
	 * Shows the image-validation row again after a rejected login; a view of another type is only
	 * logged.
	 */
	@Override
	public void setImgView() {
		if (mView != null && mView instanceof BusinessLoginView) {
			((BusinessLoginView) mView).setImgValidationVisible(true, true);
		} else
			LogGloble.d(TAG, "m_View is not instanceof businessLoginView");
	}

	/**
	 * Reached through sendSVRReturnDate only when the login-info segment is not "10"; it goes
	 * straight to the quota screen.
	 */
	public void reqApayBModifyLoginSVRCallback(Object resultObj) {
		cardLoginModifyProtocolOne();
	}

	/**
	 * Card login for a protocol change, sent from case 557 with protocolFlag 888.
	 */
	private void sendRequestApayCModifyLogin(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(APAYCMODIFYLOGIN);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"sendRequestApayCModifyLoginCallback", "requestErrorCallback");
	}

	/**
	 * Unlike the net-banking login, this reply is taken without a needValidationChars check. The
	 * conversation id, card info and masked mobile number are stored before screen 588 is drawn.
	 */
	public void sendRequestApayCModifyLoginCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		setConversationID(result);
		DataCenter.getInstance().setmModifyProtocolCardInfo(result);
		phoneNumber = ShowView
				.getPhoneNumber(((Map<String, String>) result).get(
						"mobileNumber").toString());
		cardLoginModifyProtocolOne();
	}

	/**
	 * Draws screen 588 with the current day quota of the stored change pre-login reply. If that
	 * reply is missing, or has no DayQuota, the cast or toString throws, so the pre-login step
	 * must have run first.
	 */
	private void cardLoginModifyProtocolOne() {
		String DayQuota = ((Map) DataCenter.getInstance()
				.getmApayModifyPreLogin()).get("DayQuota").toString();
		((BusinessLoginView) mView).creatView(act, 588, protocolFlag, -1,
				DayQuota, DataCenter.getInstance().getmModifyProtocolCardInfo());
	}

	/**
	 * Fetches a validation image on a new thread, so the network read stays off the calling
	 * thread. The decoded picture is then posted to the UI thread.
	 */
	public void getRequestImg(final String urlPath) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The relative image path is appended to the BII base and passed through
					// ConstantGloble.serverUrl before use.
					URL url = new URL(ConstantGloble.serverUrl("https://bii.example/BII/" + urlPath));
					HttpURLConnection urlCon = (HttpURLConnection) url
							.openConnection();
					urlCon.setRequestMethod("GET");
					String MULTIPART_FORM_DATA = "multipart/form-data";
					urlCon.setRequestProperty("Accept-Encoding", "default");
					urlCon.setRequestProperty("Accept-Language",
							"zh-cn,zh;q=0.5");
					urlCon.setRequestProperty("CONNECT", "Keep-Alive");
					urlCon.setRequestProperty("Accept-Charset", "utf-8");
					urlCon.setRequestProperty("Accept", "*/*");
					urlCon.setRequestProperty("Content-Type",
							MULTIPART_FORM_DATA);
					urlCon.setRequestProperty("Login-Type", "user");
					urlCon.setRequestProperty(
							"User-Agent",
							"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
					// Both timeouts are in milliseconds, so each allows 500 seconds.
					urlCon.setReadTimeout(500000);
					urlCon.setConnectTimeout(500000);
					urlCon.setDoOutput(true);
					urlCon.setDoInput(true);
					urlCon.setUseCaches(false);
					// Sends the session cookie kept by BaseControler so the image belongs to the
					// same server session as the login.
					if (!BaseControler.isCookieEmpty()) {
						urlCon.setRequestProperty("Cookie", BaseControler.getCookieHeader());
					}
					// Drawable.createFromStream gives null when the bytes cannot be decoded, and
					// setImg then receives that null.
					final Drawable d = Drawable.createFromStream(
							urlCon.getInputStream(), "src");
					// Android views may only be changed on the main thread, so setImg runs through
					// runOnUiThread.
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((BusinessLoginView) mView).setImg(d);
						}
					});
				} catch (Exception e) {
					// Any failure, such as a timeout or a bad URL, is only printed, and the
					// previous image stays on screen.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Pay catalogue codes found in the comma-separated ArrayPayCatalog of the pre-login reply.
	 */
	public static final String ARRAYPAYCATALOG_NET = "1";
	public static final String ARRAYPAYCATALOG_QUICK = "2";

	/**
	 * Left empty: every view event handled here arrives through responseOnclick.
	 */
	@Override
	public void responseOnclickData(int type, Object data) {
	}

	/**
	 * Dispatches one view event: type is the screen or button code and data is what the screen
	 * collected. Most cases only start the next request, so the real work happens later in the
	 * named callbacks.
	 */
	@Override
	public void responseOnclick(int type, Object data) {
		super.responseOnclick(type, data);
		// Set on every event, after the base handler has run.
		isBusinessClient = true;
		switch (type) {
		// A closing message (closePay) leaves without paying, as the back key does.
		case ShowView.DIALOG_CLOSE:
			goToBusinessClientPaying();
			break;

		// Quick-pay first-use step: checks the agreement box and the SMS code entered on the
		// screen.
		case 350:
			httpSendVerifyQotpMobileCode(data);
			break;

		case 566:// 快捷支付首次登陆获取短信
			httpSendGetQotpMobileCode(null);
			break;

		case 567:// 快捷支付非首次登陆获取短信
			httpSendCpayGetTokenMobileCode(null);
			break;

		// First-use quick-pay submit. isQuickPayToken is set before the submit builder runs.
		case 351:
			isQuickPayToken = true;
			getTokenCallbackForConfirm(data);
			break;

		// Quick-pay submit for a returning user, sent as CpayOrderSubmit.
		case 353:
			isQuickPayToken = true;
			getTokenCallbackForNormalConfirm(data);
			break;

		// Net-banking login chosen: remembers the flow, then runs the conversation, key and screen
		// chain that ends in screen 553.
		case 550:
			this.type = type;
			requestConversationIDLoginPre("getTokenForUserNameLogin");
			break;
		// Protocol login chosen: sends the sign receive request again with the stored
		// businessInfo.
		case 551:
			httpSendApayRecvSign(businessInfo);
			this.type = type;
			break;
		// Quick pay chosen: draws screen 555 and loads a fresh validation image for it.
		case 552:
			((BusinessLoginView) mView).creatView(act, 555);
			getRequestImg("ImageValidationNew/validation.gif");
			this.type = type;
			break;
		// Card login. In the protocol flow it marks the ordinary card path (888) and signs or
		// changes by payType; in the quick-pay flow it sends the quick-pay order login. For any
		// other type it does nothing.
		case 557:
			if (this.type == 551) {
				protocolFlag = 888;
				if (PAY_TYPE_PROTOCOL.equals(payType)) {
					httpSendApayCSignLogin(data);
				} else {
					sendRequestApayCModifyLogin(data);
				}

			} else if (this.type == 552) {
				httpSendCpayOrderLogin(data);
			}
			break;
		// Net-banking login. In the 550 flow it logs in for the order; in the protocol flow it
		// marks the net-banking path (777) and signs or changes by payType.
		case 558:
			if (this.type == 550) {
				httpSendBpayOrderLogin(data);

			} else if (this.type == 551) {
				protocolFlag = 777;
				if (PAY_TYPE_PROTOCOL.equals(payType)) {
					httpSendApayBSignLogin(data);
				} else {
					sendRequestApayBModifyLogin(data);
				}
			}
			break;
		// Reloads the validation image, for example when the user asks for a new one.
		case 565:
			getRequestImg("ImageValidationNew/validation.gif");
			break;
		// Open-service branch: queries the e-pay quota with the service id the net-banking
		// security factor also uses.
		case 570:
			Map<String, String> data1 = new HashMap<String, String>();
			data1.put("serviceId", "PB200");
			sentReqPsnEpayQueryEpayQuota(data1);
			break;

		// Starts the net-banking confirm chain: security factor, order confirm, key and token,
		// then screen 572.
		case 571:
			sendRequestForNetpayNextStep(null);
			break;

		// The data map must carry the oneORtwo entry, or toString throws. "579" takes the map as
		// the secure input and submits the order at once; any other value redraws screen 571.
		case 572:
			HashMap<String, Object> flagInfo = (HashMap<String, Object>) data;
			if (flagInfo.get(ONEORTWO).toString().equals("579")) {
				safeInfo = (Map<String, String>) data;
				orderInfo = (Map<String, Object>) DataCenter.getInstance()
						.getmEpayOrderPreLogin();
				accoutInfo = (Map<String, Object>) DataCenter.getInstance()
						.getmBpayOrderLogin();
				isQuickPayToken = true;
				sendRequestForNetpayComfirm(null);// 直接提交
			} else {
				((BusinessLoginView) mView).creatView(act, 571, DataCenter
						.getInstance().getmEpayOrderPreLogin(), DataCenter
						.getInstance().getmBpayOrderLogin());
			}
			break;

		// Protocol details entered. The 777 path keeps the quota as text and asks for the PB202
		// security factor; the 888 path checks the SMS code first.
		case 574:
			if (protocolFlag == 777) {
				customerDayQuota = data.toString();
				requestForSecurityFactor("requestForSecurityFactorByApayBSign",
						"PB202");
			} else if (protocolFlag == 888) {
				requestVerifyQotpMobileCodeToProtocolpay(data);
			}
			break;

		// Final protocol submit. The entered secure map is kept first, because both submit
		// builders read it.
		case 575:
			safeInfo = (Map<String, String>) data;
			if (protocolFlag == 777) {
				isQuickPayToken = true;
				sendRequestForProtocolpayComfirm(null);
			} else if (protocolFlag == 888) {
				isQuickPayToken = true;
				sendReqForCommonProtocolComfirm(safeInfo);
			}
			break;

		// Asks for an SMS code for the ordinary card protocol; the reply only shows the masked
		// number.
		case 577:
			requestPheneMSGToProtocolpay(null);
			break;

		// Asks for an SMS code through PsnSendSMSCodeToMobile; the reply shows the masked number.
		case 578:
			sendReqForMessage(null);
			break;

		// Open-service quota entered: keeps it for the full-pre request and asks for security
		// factor PB200C1.
		case 581:
			quota = data.toString();
			requestForSecurityFactor("requestForSecurityFactorByOpenOnlinepay",
					"PB200C1");
			break;

		// Open-service final step: adds the after-login token and an empty devicePrint to the
		// entered map, then opens the service.
		case 582: {
			isToken = true;
			Map<String, Object> openInfo = (Map<String, Object>) data;
			openInfo.put("token", DataCenter.getInstance().getTokenAfterLogin());
			openInfo.put("devicePrint", "");
			sendRequestForPsnEpayOpenOnlineServiceFull(openInfo);
			break;
		}

		// Service opened: wraps the chosen accounts as payActList and goes to pay screen 571.
		case 583: {
			Map<String, Object> openandpayInfo = new HashMap<String, Object>();
			openandpayInfo.put("payActList", data);
			((BusinessLoginView) mView).creatView(act, 571, DataCenter
					.getInstance().getmEpayOrderPreLogin(), openandpayInfo);
			break;
		}

		// Back to protocol screen 574, built from the net-banking or the card login reply
		// according to protocolFlag.
		case 584:
			if (protocolFlag == 777) {
				BefroeStepTOProtocol();
			} else if (protocolFlag == 888) {
				BefroeStepTOCommonProtocol();
			}
			break;

		// Back to the account screen 570.
		case 585:
			beforeStepToOpenAndPay02();
			break;

		// Back to the quota screen 581.
		case 586:
			beforeStepToOpenAndPay03();
			break;

		case 587:// 开通并支付网银第一步
			// A non-null data picks the overload that also takes protocolFlag; both draw screen
			// 587 with the order and the account list.
			if (null != data)
				((BusinessLoginView) mView).creatView(act, 587, protocolFlag,
						-1, DataCenter.getInstance().getmEpayOrderPreLogin(),
						DataCenter.getInstance().getQueryAllChinaBankAccount());
			else
				((BusinessLoginView) mView).creatView(act, 587, DataCenter
						.getInstance().getmEpayOrderPreLogin(), DataCenter
						.getInstance().getQueryAllChinaBankAccount());
			break;

		// Protocol-change input. The 777 path keeps it as secure input and asks for the PB202
		// factor, which leads to the change confirm; the 888 path goes straight to the token step.
		case 588:
			customerSetStr = data.toString();
			if (protocolFlag == 777) {
				safeInfo = (Map<String, String>) data;
				requestForSecurityFactor("requestSecurityFactorCallBack",
						"PB202");
			} else {
				requestForToken("requestModifyProtocolCallBack");
			}
			break;

		// Protocol-change submit. The 777 path submits the entered map through the net-banking
		// change submit. The 888 path keeps the map and first checks its SMS code, then submits by
		// card.
		case 589:
			if (protocolFlag == 777) {
				isQuickPayToken = true;
				requestModifyProtocol02Net(data);
			} else if (protocolFlag == 888) {
				safeInfo = (Map<String, String>) data;
				requestQotpMobileCodeToModifyProtocol(null);
			}
			break;

		// Back to the change input screen 588.
		case 591:
			cardLoginModifyProtocolOne();
			break;

		// Asks for an SMS code for the change, sending the entered day quota with it.
		case 592:
			requestPhoneToModifyProtocol(data);
			break;

		case 594:
			// Blocks the thread that called responseOnclick for ten seconds, then returns with the
			// result unless 596 or an earlier 594 already did. An interrupt skips the return.
			try {
				Thread.sleep(10000);
				if (!gotoBusinessClient) {
					logout();
					goToBusinessClient();
					gotoBusinessClient = true;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;

		case 595:
			// Asks the server to end the e-pay session first; its callback then logs out and
			// leaves without a result.
			ePayLoginOut();
			break;

		case 596:
			// Marks the return as done so that a pending 594 will not return a second time.
			gotoBusinessClient = true;
			logout();
			goToBusinessClient();
			break;

		// ----------------------------------------信用卡分期购买-------------------------------//

		case 132:
			// data must be an Integer: 1 runs the quick-pay installment trial, 2 the net-banking
			// one, and any other value does nothing.
			installmentsTrailForTokenPre((Integer) data);
			break;
		case 133:
			// Reloads the installment info; the reply shows the amortization screen unless the
			// quick-pay login routes it elsewhere.
			httpSendPsnGetInstallmentsInfo();
			break;
		}

	}

	/**
	 * Sends EpayLogout with no params under the current conversation id.
	 */
	private void ePayLoginOut() {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(mEPAYLOGOUT);
		body1.setParams(null);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"mEpayLogoutCallBack", "requestErrorCallback");
	}

	/**
	 * Logs out locally and leaves the dialog with no result, once the server logout has replied.
	 */
	public void mEpayLogoutCallBack(Object objFResult) {
		logout();

		goToBusinessClientPaying();
	}

	/**
	 * Only redraws the ordinary card protocol screen 574.
	 */
	public void requestRandomKEyForProtocolOneCallback(Object reusltObj) {
		BefroeStepTOCommonProtocol();
	}

	/**
	 * Stops the dialog with a null result, as for a close or an abandoned payment.
	 */
	public void goToBusinessClientPaying() {
		DialogBusinessLoginActivity.getInstance().stopPay(null);
	}

	/**
	 * Stops the dialog with the text of the last submit reply; a null businessResult would throw
	 * here.
	 */
	public void goToBusinessClient() {
		DialogBusinessLoginActivity.getInstance().stopPay(
				businessResult.toString());
	}

	/**
	 * Checks the SMS code of a card protocol change. safeInfo must already hold the map from case
	 * 589, which provides qotpMobileCode.
	 */
	private void requestQotpMobileCodeToModifyProtocol(Object ob) {
		// 校验短信验证码
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(VERIFYQOTPMOBILECODE);
		Map<String, String> data1 = new HashMap<String, String>();
		data1.put("qotpMobileCode", safeInfo.get("qotpMobileCode"));
		body1.setParams(data1);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"requestQotpMobileCodeToModifyProtocolCallBack",
				"requestErrorCallback");
	}

	/**
	 * The code was accepted: marks the quick-pay token and builds the card change submit from
	 * safeInfo.
	 */
	public void requestQotpMobileCodeToModifyProtocolCallBack(Object resultObj) {
		isQuickPayToken = true;
		requestModifyProtocol02Card(null);
	}

	/**
	 * Adds currency, merchant name and token to the map from the screen itself, then submits. Its
	 * reply goes to the same callback as the card submit.
	 */
	private void requestModifyProtocol02Net(Object data) {
		// 提交网银版
		Map<String, String> data1 = (Map<String, String>) data;
		data1.put("currency", currency);
		data1.put("merchantName", merchantName);
		data1.put("token", DataCenter.getInstance().getToken());

		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(mAPAYBMODIFYSUBMIT);
		body1.setParams(data1);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"requestModifyProtocol02CardCallBack", "requestErrorCallback");
	}

	/**
	 * Reached after the PB202 factor in the 777 change path. It copies Currency and MerchantName
	 * from the change pre-login reply into the fields, then confirms the change.
	 */
	public void requestSecurityFactorCallBack(Object ob) {
		// 网银修改协议
		Map<String, Object> map = (Map<String, Object>) DataCenter
				.getInstance().getmApayModifyPreLogin();
		currency = map.get("Currency").toString();
		merchantName = map.get("MerchantName").toString();
		// data1 is the same map as safeInfo, so the factor id, currency and merchant name are also
		// added to the input map kept from case 588.
		Map<String, String> data1 = (Map<String, String>) safeInfo;
		// Concatenating with "" sends the factor as text, or the text "null" when none is stored.
		data1.put("_combinId",
				DataCenter.getInstance().getSecurityFactor() + "");
		data1.put("currency", currency);
		data1.put("merchantName", merchantName);

		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(mAPAYBMODIFYCONFIRM);
		body1.setParams(data1);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"sendSecurityFactorIDCallBack", "requestErrorCallback");
	}

	/**
	 * Stores the change confirm reply where later steps read the prepared confirm, then continues
	 * through the token step.
	 */
	public void sendSecurityFactorIDCallBack(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		DataCenter.getInstance().setmBpayOrderPrepareConfirm(result);
		requestForToken("requestModifyProtocolCallBack");
	}

	/**
	 * Reached after requestForToken in both change paths; it continues with
	 * modifyProtocolPayGetRandomCallback.
	 */
	public void requestModifyProtocolCallBack(Object resultObj) {
		// 获取随机数，获取成功后调用requestModifyProtocol02()
		sendRequesttForUernameLoginRandomKey(
				"modifyProtocolPayGetRandomCallback", null);
	}

	/**
	 * Screen 589 is drawn before the key is set, so the key goes into the new screen's fields
	 * under slot 600.
	 */
	public void modifyProtocolPayGetRandomCallback(Object resultObj) {
		requestModifyProtocol02();
		((BusinessLoginView) mView).setRandomKey(600,
				DataCenter.getInstance().getmRandomKey());
	}

	private void requestModifyProtocol02() {
		((BusinessLoginView) mView).creatView(act, 589, protocolFlag, -1, null,
				null);
	}

	/**
	 * Card protocol change submit built from safeInfo. An empty ATM password means a credit card,
	 * so it sends CVV2 and expiry instead; a debit card sends the ATM password.
	 */
	private void requestModifyProtocol02Card(Object data) {
		Map<String, String> data1 = new HashMap<String, String>();
		if (Utils.isObjectEmpty(safeInfo.get("atmPassword"))) {
			data1.put("cvv2Value", safeInfo.get("cvv2Value"));
			data1.put("cvv2Value_RC", safeInfo.get("cvv2Value_RC"));
			data1.put("cardExpireDate", safeInfo.get("cardExpireDate"));// 信用卡有效期
		} else {
			data1.put("atmPassword", safeInfo.get("atmPassword"));
			data1.put("atmPassword_RC", safeInfo.get("atmPassword_RC"));// 借记卡修改协议密码
		}

		// The new day quota and a fresh token are added on both card paths; state and activ go as
		// the fixed strings shown.
		data1.put("newDayQuota", safeInfo.get("newDayQuota"));
		data1.put("token", DataCenter.getInstance().getToken());
		data1.put("state", "41943040");
		data1.put("activ", "68617");

		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(mAPAYCMODIFYSUBMIT);
		body1.setParams(data1);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"requestModifyProtocol02CardCallBack", "requestErrorCallback");
	}

	/**
	 * Handles both change submits (net-banking and card): keeps the reply as the merchant result
	 * and in DataCenter, then shows the result screen.
	 */
	public void requestModifyProtocol02CardCallBack(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		businessResult = resBody.getResult();
		DataCenter.getInstance().setSubmitResult(businessResult);
		requestModifyProtocol03();
	}

	/**
	 * Draws change result screen 590, then returns to the merchant ten seconds later on a new
	 * thread. This return does not check gotoBusinessClient.
	 */
	private void requestModifyProtocol03() {
		((BusinessLoginView) mView).creatView(act, 590, protocolFlag, -1, null,
				null);
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(10000);
						logout();
						goToBusinessClient();

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Secure input of the current step, set by cases 572, 575, 588 and 589. It is not cleared
	 * between steps, so a builder that reads it gets the last map stored.
	 */
	Map<String, String> safeInfo = null;
	/**
	 * Set only when case 572 submits at once; they mirror the stored pre-login and order-login
	 * replies.
	 */
	Map<String, Object> orderInfo = null, accoutInfo = null;
	/**
	 * Protocol day quota typed by the user. It is sent by the 777 confirm and submit, and reset to
	 * "" once the submit has replied.
	 */
	String customerDayQuota = "", customerWritePhoneMsg = "";
	/**
	 * Values of payType in the merchant start data.
	 */
	public static final String PAY_TYPE_NET_OR_QUICK = "0";
	public static final String PAY_TYPE_PROTOCOL = "1";
	public static final String PAY_TYPE_PROTOCOL_SIGN = "2";

	// ---------------------------------------------- 一般协议开始
	public static final String mAPAYCSIGNSUBMIT = "ApayCSignSubmit";

	/**
	 * Ordinary card protocol submit. The map is safeInfo from case 575, so the token is added to
	 * that stored map before it is sent as ApayCSignSubmit.
	 */
	private void sendReqForCommonProtocolComfirm(Object data) {
		// 提交
		Map<String, String> data1 = (Map<String, String>) data;
		data1.put("token", DataCenter.getInstance().getToken());
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(mAPAYCSIGNSUBMIT);
		body1.setParams((Map<String, Object>) data);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"sendReqForCommonProtocolComfirmCallback",
				"requestErrorCallback");
	}

	/**
	 * Keeps the reply for the merchant and shows result screen 576 with the protocol pay type. It
	 * then starts the ten-second delayed return.
	 */
	public void sendReqForCommonProtocolComfirmCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		businessResult = resBody.getResult();
		((BusinessLoginView) mView).creatView(act, 576, protocolFlag,
				protocol_payType, DataCenter.getInstance()
						.getmEpayOrderPreLogin(), businessResult);
		// Runs off the UI thread so the result screen stays visible while the thread waits.
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(10000);
						logout();
						goToBusinessClient();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------一般协议结束

	// ---------------------------------------------开通网银支付开始

	private void sendRequestForPsnEpayOpenOnlineServiceFull(Object data) {

		// Opens the online service with the entered map from case 582.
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
		requestData("https://bii.example/BII/api.do", "post", re,
				"sendRequestForPsnEpayOpenOnlineServiceFullCallback",
				"requestErrorCallback");
	}

	public void sendRequestForPsnEpayOpenOnlineServiceFullCallback(
			Object resultObj) {
		// Only the first response body is used; next comes pay screen 583 with the order and the
		// stored order-login reply.
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Map result = (Map) resBody.getResult();

		((BusinessLoginView) mView).creatView(act, 583, DataCenter
				.getInstance().getmEpayOrderPreLogin(), DataCenter
				.getInstance().getmBpayOrderLogin());

	}

	// ---------------------------------------------开通网银支付结束

	public void requestForSecurityFactorByOpenOnlinepay(Object resultObj) {
		// Reached after security factor PB200C1: combines the typed quota with the stored factor
		// id for the full-pre request.
		Map<String, Object> data1 = new HashMap<String, Object>();
		data1.put("quota", quota);
		data1.put("_combinId", DataCenter.getInstance().getSecurityFactor());
		sendRequestForPsnEpayOpenOnlineServiceFullPre(data1);
	}

	/**
	 * Queries the e-pay quota for service PB200 without a conversation id.
	 */
	private void sentReqPsnEpayQueryEpayQuota(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(EP_QUERYEPAYQUOTA);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"sendRequestForQueryEpayQuotaCallback", "requestErrorCallback");
	}

	/**
	 * Stores the quota reply and draws screen 581 from it; case 586 redraws the same screen from
	 * the same stored reply.
	 */
	public void sendRequestForQueryEpayQuotaCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		DataCenter.getInstance().setQueryEpayQuota(resBody.getResult());
		((BusinessLoginView) mView).creatView(act, 581, DataCenter
				.getInstance().getmEpayOrderPreLogin(), DataCenter
				.getInstance().getQueryEpayQuota());
	}

	/**
	 * Redraws quota screen 581 from the stored values, with no new request.
	 */
	private void beforeStepToOpenAndPay03() {
		((BusinessLoginView) mView).creatView(act, 581, DataCenter
				.getInstance().getmEpayOrderPreLogin(), DataCenter
				.getInstance().getQueryEpayQuota());
	}

	/**
	 * 888 protocol path: keeps the customerSetQuotaStr entry of the screen map as the day quota,
	 * then sends only the SMS code for checking. A missing quota entry makes toString throw.
	 */
	private void requestVerifyQotpMobileCodeToProtocolpay(Object ob) {
		Map<String, Object> map = (Map<String, Object>) ob;
		customerDayQuota = map.get("customerSetQuotaStr").toString();
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(mVERIFYQOTPMOBILECODE);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		Map<String, Object> data1 = new HashMap<String, Object>();
		data1.put("qotpMobileCode", map.get("qotpMobileCode"));
		body1.setParams(data1);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"requestVerifyQotpMobileCodeToProtocolpayCallback01",
				"requestErrorCallback");
	}

	/**
	 * The SMS code was accepted, so the chain goes on through requestForToken.
	 */
	public void requestVerifyQotpMobileCodeToProtocolpayCallback01(
			Object resultObj) {
		requestForToken("requestForTokenToProtocolCommonCallBack");
	}

	/**
	 * After the token step it continues to protocolPayGetRandomCallback.
	 */
	public void requestForTokenToProtocolCommonCallBack(Object resultObj) {
		sendRequesttForUernameLoginRandomKey("protocolPayGetRandomCallback",
				null);
	}

	/**
	 * Draws screen 575 first, then sets its key under slot 601.
	 */
	public void protocolPayGetRandomCallback(Object resultObj) {
		showProtocolPayForCardLogin();
		((BusinessLoginView) mView).setRandomKey(601,
				DataCenter.getInstance().getmRandomKey());
	}

	/**
	 * Draws protocol submit screen 575 from the sign pre-login reply and the stored net-banking
	 * sign login.
	 */
	private void showProtocolPayForCardLogin() {
		((BusinessLoginView) mView).creatView(act, 575, protocolFlag,
				protocol_payType, DataCenter.getInstance()
						.getmApaySignPreLogin(), DataCenter.getInstance()
						.getmApayBSignLogin());
	}

	/**
	 * Requests an SMS code with no params; the reply only shows the masked number.
	 */
	private void requestPheneMSGToProtocolpay(Object ob) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(REQUESTPHOENMSGTOPR);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setParams(null);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"requestPhoneMsgToProtocolpayCallback", "requestErrorCallback");
	}

	/**
	 * Same SMS request as above, but with the entered day quota; a null quota is sent as the text
	 * "null".
	 */
	private void requestPhoneToModifyProtocol(Object ob) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(REQUESTPHOENMSGTOPR);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		Map<String, String> data1 = new HashMap<String, String>();
		data1.put("customerDayQuota", "" + ob);
		body1.setParams(data1);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"requestPhoneMsgToProtocolpayCallback", "requestErrorCallback");
	}

	/**
	 * Shared by both SMS requests above: shows the masked number currently in phoneNumber.
	 */
	public void requestPhoneMsgToProtocolpayCallback(Object reslutObj) {
		((BusinessLoginView) mView).showIsGetPhoneMessage(phoneNumber);
	}

	/**
	 * 777 protocol submit, built from the stored net-banking sign login, the sign pre-login and
	 * safeInfo. safeInfo must be set by case 575 first.
	 */
	private void sendRequestForProtocolpayComfirm(Object ob) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(mAPAYBSIGNSUBMIT);
		Map<String, Object> map = (Map<String, Object>) DataCenter
				.getInstance().getmApayBSignLogin();
		Map<String, Object> map2 = (Map<String, Object>) DataCenter
				.getInstance().getmApaySignPreLogin();
		// Turns both quotas in the stored login map into text in place, so a later read of that
		// map sees strings; a missing value becomes "null".
		map.put("bankDailyQuota", map.get("bankDailyQuota") + "");
		map.put("newDayQuota", map.get("newDayQuota") + "");
		Map<String, Object> data1 = new HashMap<String, Object>();
		data1.put("accountId", map.get("accountId"));
		data1.put("customerDayQuota", customerDayQuota);
		data1.put("merchantName", map2.get("MerchantName"));
		data1.put("bankSingleQuota", map.get("bankSingleQuota"));
		data1.put("accountNumber", map.get("accountNumber"));
		data1.put("bankDailyQuota", map.get("bankDailyQuota"));
		// Writes the typed day quota back into the stored login map as well.
		map.put("customerDayQuota", customerDayQuota);
		String Otp = safeInfo.get("Otp");
		String Smc = safeInfo.get("Smc");
		// Each one-time code and its _RC partner is sent only when the code is non-empty, so a
		// user with only an SMS code sends only Smc and Smc_RC.
		if (Otp != null && !"".equals(Otp)) {
			data1.put("Otp", Otp);
			data1.put("Otp_RC", safeInfo.get("Otp_RC"));
		}
		if (Smc != null && !"".equals(Smc)) {
			data1.put("Smc", Smc);
			data1.put("Smc_RC", safeInfo.get("Smc_RC"));
		}
		data1.put("state", "41943040");
		data1.put("activ", "66817");
		data1.put("token", DataCenter.getInstance().getToken());
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setParams(data1);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"protocolpayComfirmCallback", "requestErrorCallback");
	}

	/**
	 * Keeps the reply for the merchant and clears the typed quota so the next protocol starts
	 * empty. It then shows screen 576 and returns ten seconds later.
	 */
	public void protocolpayComfirmCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		businessResult = resBody.getResult();
		customerDayQuota = "";
		((BusinessLoginView) mView).creatView(act, 576, protocolFlag,
				protocol_payType, DataCenter.getInstance()
						.getmEpayOrderPreLogin(), businessResult);
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(10000);
						logout();
						goToBusinessClient();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends PsnSendSMSCodeToMobile with no params; the reply shows the masked number.
	 */
	private void sendReqForMessage(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(EPAYSMSMSGGETANDSEND);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setParams(null);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"sendReqForMessageCallback", "requestErrorCallback");
	}

	public void sendReqForMessageCallback(Object resultObj) {
		((BusinessLoginView) mView).showIsGetPhoneMessage(phoneNumber);
	}

	private void sendRequestForPsnEpayOpenOnlineServiceFullPre(Object data) {

		// Sends the typed quota with the security factor id for the pre-check of opening the
		// service.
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
		requestData("https://bii.example/BII/api.do", "post", re,
				"sendRequestForPsnEpayOpenOnlineServiceFullPreCallback",
				"requestErrorCallback");
	}

	public void sendRequestForPsnEpayOpenOnlineServiceFullPreCallback(
			Object resultObj) {
		// The pre-check reply is stored twice: once for screen 582 and once as the prepared
		// confirm. The chain then goes on through sendRequesttForUernameLoginRandomKey.
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		DataCenter.getInstance().setmOpenOnlineServiceFullPreResult(
				resBody.getResult());
		DataCenter.getInstance().setmBpayOrderPrepareConfirm(
				resBody.getResult());
		sendRequesttForUernameLoginRandomKey(
				"requestRandomKeyForOpenNetPayCallback", null);
	}

	/**
	 * Next step after the key request: requestForTokenAfterLogin, which leads to requestToken.
	 */
	public void requestRandomKeyForOpenNetPayCallback(Object resultObj) {
		requestForTokenAfterLogin("requestToken");
	}

	/**
	 * Draws screen 582, then sets key slot 600 on it.
	 */
	public void requestToken(Object obj) {
		showOpenNetPay3();
		((BusinessLoginView) mView).setRandomKey(600,
				DataCenter.getInstance().getmRandomKey());
	}

	private void showOpenNetPay3() {
		((BusinessLoginView) mView).creatView(act, 582, DataCenter
				.getInstance().getmEpayOrderPreLogin(), DataCenter
				.getInstance().getmOpenOnlineServiceFullPreResult());
	}

	// ----------------------------------开通网银进行网银支付结束
	private void httpSendEpayRecvOrder(Object data) {
		// First step of net-banking or quick pay: posts the merchant order to the payment-gateway
		// endpoint without a conversation id.
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(EPAYRECVORDER);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://paygate.example/PGWPortal/api.do", "post", re,
				"httpSendEpayRecvOrderCallback", "requestErrorCallback");
	}

	public static final String BPAYINSTALLMENTSTRAIL = "BpayInstallmentsTrail";

	/**
	 * Keeps OrderUrl and the whole reply, since the pre-login request later reuses that reply as
	 * its params.
	 */
	public void httpSendEpayRecvOrderCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		orderURL = ((Map) result).get("OrderUrl");
		DataCenter.getInstance().setmEpayRecvOrder(result);

		// The remark list takes no params.
		httpSendQueryOrderRemarkList(null);

	}

	private void httpSendQueryOrderRemarkList(Object data) {

		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(QUERYORDERREMARKLIST);
		body1.setParams(null);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"httpSendQueryOrderRemarkListCallBack", "requestErrorCallback");
	}

	/**
	 * Keeps only remarkId and remark from each entry of the List array; for example, two entries
	 * give two two-key maps in the same order. A reply without List makes the loop throw.
	 */
	public void httpSendQueryOrderRemarkListCallBack(Object resultObj) {

		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		LogGloble.d("BusinessLoginControler", "result=" + result);
		JSONArray listtemp = (JSONArray) ((Map) result).get("List");
		List<Map<String, Object>> list = new ArrayList();
		for (int i = 0; i < listtemp.size(); i++) {
			LogGloble.d("BusinessLoginControl", "list i=" + listtemp.get(i));
			Map temp = (Map) listtemp.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("remarkId", temp.get("remarkId"));
			map.put("remark", temp.get("remark"));
			list.add(map);
		}
		LogGloble.d("BusinessLoginControl", "list i=" + list);
		// The list is stored before the pre-login request, so it is ready when the payment screens
		// are drawn.
		DataCenter.getInstance().setmQueryOrderRemarkList(list);

		// Sends the stored order-receive reply as the params of the pre-login request.
		Object data = DataCenter.getInstance().getmEpayRecvOrder();
		httpSendEpayOrderPreLogin(data);

	}

	/**
	 * Pre-login for the order, sent without a conversation id.
	 */
	private void httpSendEpayOrderPreLogin(Object data) {

		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(EPAYORDERPRELOGIN);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"httpSendEpayOrderPreLoginCallback", "requestErrorCallback");
	}

	private final String ARRAYPAYCATALOG = "ArrayPayCatalog";
	public final String ARRAYPAYCATALOG_OTHER = "3";

	/**
	 * Stores the pre-login reply, then draws choice screen 556 from its pay catalogue.
	 */
	public void httpSendEpayOrderPreLoginCallback(Object resultObj) {

		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		DataCenter.getInstance().setmEpayOrderPreLogin(result);
		// A value of "1,2" gives {"1","2"}; splitting any non-null string gives at least one
		// entry, so the loop below runs at least once. A missing ArrayPayCatalog makes the cast
		// and split throw.
		String[] typs = ((String) ((Map) result).get(ARRAYPAYCATALOG))
				.split(",");
		creatView(556, typs);
		// Every branch stores the same reply, so after the loop both DataCenter and
		// mEpayOrderPreLogin hold it whatever codes were listed.
		for (int i = 0; i < typs.length; i++) {
			String arrayPayCatalog = typs[i];
			if (arrayPayCatalog.equals(ARRAYPAYCATALOG_NET)) {
				DataCenter.getInstance().setmEpayOrderPreLogin(result);

			} else if (arrayPayCatalog.equals(ARRAYPAYCATALOG_QUICK)) {
				DataCenter.getInstance().setmEpayOrderPreLogin(result);
			}
			mEpayOrderPreLogin = result;
		}
	}

	/**
	 * Reached after requestConversationIDLoginPre; it asks for the login random key.
	 */
	public void getTokenForUserNameLogin(Object resultObject) {
		sendRequesttForUernameLoginRandomKey("randomKeyCallbackForNetlogin",
				null);
	}

	/**
	 * Chooses the login screen by flow: 553 for net-banking payment and 554 for protocols, each
	 * with a fresh validation image. Any other type draws nothing.
	 */
	public void randomKeyCallbackForNetlogin(Object obj) {
		if (type == 550) {
			((BusinessLoginView) mView).creatView(act, 553);
			getRequestImg("ImageValidationNew/validation.gif");
		} else if (551 == type) {
			((BusinessLoginView) mView).creatView(act, 554);
			getRequestImg("ImageValidationNew/validation.gif");
		}
	}

	/**
	 * Sends LoginForTM with no params under the current conversation id.
	 */
	private void sendRequstForLoginForTM(Object object) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(PE_LOGINFORTM);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"sendReqForLoginForTMCallback", "requestErrorCallback");
	}

	@Override
	public void sendReqForLoginForTMCallback(Object resultObj) {

		// Reads segment as text, so a number or a string "10" match alike.
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		resBody.getResult();
		Map<String, Object> data = (Map<String, Object>) resBody.getResult();

		if ("10".equals("" + data.get("segment"))) {// 银行设置不能进行网银支付

			logout();

			ShowView.showDialog("查询版网银不支持支付，请开通理财版或贵宾版网银",act);

		} else {

			// Any other segment goes on to the net-banking confirm chain.
			sendRequestForNetpayNextStep(null);
		}

	}

	/**
	 * Net-banking order login with the entered map, under the current conversation id.
	 */
	private void httpSendBpayOrderLogin(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(BPAYORDERLOGIN);
		body1.setParams((Map<String, Object>) data);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"httpSendBpayOrderLoginCallback", "requestErrorCallback");
	}

	/**
	 * On a reply that needValidationChars accepts, it stores the login, updates the conversation
	 * id and queries the login info, naming getUserInfoFormLogin as the step after. Otherwise it
	 * shows the image check again.
	 */
	public void httpSendBpayOrderLoginCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();

		if (needValidationChars(result)) {
			DataCenter.getInstance().setmBpayOrderLogin(result);
			setConversationID(result);
			sendRequestSVRPasswordChoose(null, "getUserInfoFormLogin");
		} else {

			if (mView != null && mView instanceof BusinessLoginView) {
				((BusinessLoginView) mView).setImgValidationVisible(true, true);
			} else
				LogGloble.d(TAG, "m_View is not instanceof businessLoginView");
		}
	}

	/**
	 * Branches on resultFlag of the stored login. "0" goes to pay screen 571; "1" starts opening
	 * the service with the account list; "2" with combinStatus "10" shows a first-login refusal.
	 * Any other value does nothing.
	 */
	public void getUserInfoFormLogin(Object resultObj) {
		Map<String, Object> map = (Map<String, Object>) DataCenter
				.getInstance().getmBpayOrderLogin();
		if ("0".equals(map.get("resultFlag").toString())) {
			// 不绑定账户，直接进入第二步
			((BusinessLoginView) mView).creatView(act, 571, DataCenter
					.getInstance().getmEpayOrderPreLogin(), DataCenter
					.getInstance().getmBpayOrderLogin());
		} else if ("1".equals(map.get("resultFlag").toString())) {
			// 绑定账户，进入开通第一步
			BusinessLoginView.setIspay(false);// 开通
			Map<String, Object> data2 = new HashMap<String, Object>();
			// Asks only for accounts of the card type set in ConstantGloble.
			data2.put("accountType", ConstantGloble.cardType);
			sendRequestForQueryAllChinaBankAccount(data2);
		} else if ("2".equals(map.get("resultFlag").toString())) {
			if ("10".equals(map.get("combinStatus").toString())) {
				ShowView.showDialog("对不起，首次登录，不能进行开通和支付！",act);
			}
		}
	}

	/**
	 * Sent without a conversation id; the reply fills the list for screen 570.
	 */
	private void sendRequestForQueryAllChinaBankAccount(Object data) {
		// 开通并支付：本行帐户查询
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(EP_COMMONQUERYALLACCOUNT);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"sendRequestForQueryAllChinaBankAccountCallback",
				"requestErrorCallback");
	}

	/**
	 * Stores the account list both in the field and in DataCenter, because screen 570 and screen
	 * 587 read different copies.
	 */
	public void sendRequestForQueryAllChinaBankAccountCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		mQueryAllChinaBankAccount = resBody.getResult();
		DataCenter.getInstance().setQueryAllChinaBankAccount(
				mQueryAllChinaBankAccount);
		beforeStepToOpenAndPay02();
	}

	/**
	 * Draws account screen 570 from the two fields, so both must already be set.
	 */
	private void beforeStepToOpenAndPay02() {
		((BusinessLoginView) mView).creatView(act, 570, mEpayOrderPreLogin,
				mQueryAllChinaBankAccount);
	}

	/**
	 * Asks for the security factor of service PB200 before the order confirm.
	 */
	private void sendRequestForNetpayNextStep(Object ob) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(PSNGETSECURITYFACTOR);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("serviceId", "PB200");
		body1.setParams(map);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"sendRequestForPsnGetSecurityFactorCallback01",
				"requestErrorCallback");
	}

	/**
	 * Gathers the id of each _combinList entry that has one and sends the first. At least one
	 * entry must carry an id, because id.get(0) is read without a check.
	 */
	public void sendRequestForPsnGetSecurityFactorCallback01(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);

		List<Map<String, Object>> m = (List<Map<String, Object>>) ((Map) resBody
				.getResult()).get("_combinList");
		List<String> id = new ArrayList<String>();
		for (int i = 0; i < m.size(); i++) {
			if (!m.get(i).containsKey("id"))
				continue;
			id.add(m.get(i).get("id").toString());
		}

		Map<String, Object> mEpayOrderPreLoginMap = (Map<String, Object>) DataCenter
				.getInstance().getmEpayOrderPreLogin();
		Map<String, Object> sendInfo = (Map<String, Object>) DataCenter
				.getInstance().getmBpayOrderLogin();
		Map<String, Object> data1 = new HashMap<String, Object>();
		data1.put("accountId", sendInfo.get("accountId"));
		data1.put("_combinId", id.get(0));
		// Order fields come from the pre-login reply under its own capitalised keys, such as
		// OrderNo and CurCode.
		data1.put("orderTime", mEpayOrderPreLoginMap.get("OrderTime"));
		data1.put("orderNo", mEpayOrderPreLoginMap.get("OrderNo"));
		data1.put("merchantName", mEpayOrderPreLoginMap.get("MerchantName"));
		data1.put("currency", mEpayOrderPreLoginMap.get("CurCode"));
		data1.put("orderAmount", mEpayOrderPreLoginMap.get("OrderAmount"));

		sendRequestForNetpayConfirmType(data1);

	}

	/**
	 * Adds the installment fields to the confirm map and sends BpayOrderConfirm.
	 */
	private void sendRequestForNetpayConfirmType(Object ob) {
		Map<String, Object> map = (Map<String, Object>) ob;
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();

		// Not an installment order: sends "0" for both fields. For an installment order,
		// PlanPayFlag "0" gives type "2" with PlanNumber periods and cardPlanPayFlag "0" gives
		// type "1" with the chosen periods. When both are "0", the card values win; when neither
		// is, no installment fields are sent.
		if (!DataCenter.getInstance().isFenQiOrder()) {
			map.put("isInstallment", "0");
			map.put("numberOfPeriods", "0");
		} else {
			if ("0".equals(DataCenter.getInstance().PlanPayFlag)) {

				map.put("isInstallment", "2");
				// DecimalFormat("00") pads to two digits: PlanNumber "6" parses to 6.0 and is sent
				// as "06", while "12" stays "12".
				DecimalFormat df = new DecimalFormat("00");
				String numberOfPeriods = df
						.format(Double.parseDouble((String) ((Map) DataCenter
								.getInstance().getmEpayOrderPreLogin())
								.get("PlanNumber")));
				map.put("numberOfPeriods", numberOfPeriods);

			}
			if ("0".equals(DataCenter.getInstance().cardPlanPayFlag)) {
				map.put("isInstallment", "1");
				DecimalFormat df = new DecimalFormat("00");
				String numberOfPeriods = df.format(Double
						.parseDouble(DataCenter.getInstance()
								.getNumberOfPeriods()));
				map.put("numberOfPeriods", numberOfPeriods);
			}
		}
		body1.setMethod(mBPAYORDERCONFIRM);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setParams(map);

		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"sendRequestForNetpayConfirmTypeCallback",
				"requestErrorCallback");
	}

	/**
	 * Stores the confirm reply as the prepared confirm, then goes on through the key and token
	 * steps to screen 572.
	 */
	public void sendRequestForNetpayConfirmTypeCallback(Object resultObj) {

		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();

		DataCenter.getInstance().setmBpayOrderPrepareConfirm(result);
		sendRequesttForUernameLoginRandomKey(
				"requestNetPayRandomKeyCallback", null);
	}

	/**
	 * After the key step it runs requestForToken with getTokenNETPayCommitCallBack as the next
	 * step.
	 */
	public void requestNetPayRandomKeyCallback(Object resultObj) {
		requestForToken("getTokenNETPayCommitCallBack");
	}

	public void getTokenNETPayCommitCallBack(Object params) {
		showNetpayTwo(null);
	}

	/**
	 * Draws net-banking submit screen 572, then sets key slot 600 on it.
	 */
	public void showNetpayTwo(Object object) {
		((BusinessLoginView) mView).creatView(act, 572, DataCenter
				.getInstance().getmEpayOrderPreLogin(), DataCenter
				.getInstance().getmBpayOrderLogin());
		((BusinessLoginView) mView).setRandomKey(600,
				DataCenter.getInstance().getmRandomKey());
	}

	/**
	 * Final net-banking submit, built from the pre-login, the order login, the chosen remark and
	 * safeInfo. Case 572 sets safeInfo just before calling this.
	 */
	private void sendRequestForNetpayComfirm(Object ob) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(mBPAYORDERSUBMIT);
		// 拼数据
		Map<String, Object> mEpayOrderPreLoginMap = (Map<String, Object>) DataCenter
				.getInstance().getmEpayOrderPreLogin();
		Map<String, Object> sendInfo = (Map<String, Object>) DataCenter
				.getInstance().getmBpayOrderLogin();

		Map<String, Object> data1 = new HashMap<String, Object>();
		data1.put("accountId", sendInfo.get("accountId"));
		data1.put("orderTime", mEpayOrderPreLoginMap.get("OrderTime"));
		data1.put("orderNo", mEpayOrderPreLoginMap.get("OrderNo"));
		data1.put("merchantName", mEpayOrderPreLoginMap.get("MerchantName"));
		data1.put("currency", mEpayOrderPreLoginMap.get("CurCode"));
		data1.put("orderAmount", mEpayOrderPreLoginMap.get("OrderAmount"));
		// getRemarks must return a map, or these reads throw.
		data1.put("remarkId", DataCenter.getInstance().getRemarks()
				.get("remarkId"));
		data1.put("remark", DataCenter.getInstance().getRemarks().get("remark"));
		data1.put("rootingCode", "EPAYMENT");
		data1.put("merchantNo", mEpayOrderPreLoginMap.get("MerchantNo"));

		// Same installment rules as the confirm, except that submits also send planFirstAmount and
		// installmentAmount: "0" for both unless the card plan applies, and then its first refund
		// and period amounts.
		if (!DataCenter.getInstance().isFenQiOrder()) {
			data1.put("isInstallment", "0");
			data1.put("numberOfPeriods", "0");
			data1.put("planFirstAmount", "0");
			data1.put("installmentAmount", "0");
		} else {
			if ("0".equals(DataCenter.getInstance().PlanPayFlag)) {
				DecimalFormat df = new DecimalFormat("00");
				String numberOfPeriods = df
						.format(Double.parseDouble((String) ((Map) DataCenter
								.getInstance().getmEpayOrderPreLogin())
								.get("PlanNumber")));
				data1.put("numberOfPeriods", numberOfPeriods);
				data1.put("isInstallment", "2");
				data1.put("planFirstAmount", "0");
				data1.put("installmentAmount", "0");

			}
			if ("0".equals(DataCenter.getInstance().cardPlanPayFlag)) {

				data1.put("isInstallment", "1");
				data1.put("planFirstAmount",
						DataCenter.getInstance().getFirstRefundAmount());
				DecimalFormat df = new DecimalFormat("00");
				String numberOfPeriods = df.format(Double
						.parseDouble(DataCenter.getInstance()
								.getNumberOfPeriods()));
				data1.put("numberOfPeriods", numberOfPeriods);

				data1.put("installmentAmount",
						DataCenter.getInstance().getMoneyOfPeriods());
			}
		}
		// One-time codes are sent only when non-empty, each with its _RC partner.
		String Otp = safeInfo.get("Otp");
		String Smc = safeInfo.get("Smc");
		if (Otp != null && !"".equals(Otp)) {
			data1.put("Otp", Otp);
			data1.put("Otp_RC", safeInfo.get("Otp_RC"));
		}
		if (Smc != null && !"".equals(Smc)) {
			data1.put("Smc", Smc);
			data1.put("Smc_RC", safeInfo.get("Smc_RC"));
		}
		data1.put("state", "41943040");
		data1.put("activ", "66817");

		data1.put("token", DataCenter.getInstance().getToken());
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setParams(data1);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"sendRequestForPsnGetNetpayConfirmCallback",
				"requestErrorCallback");
	}

	private Map<String, Object> gobackMerchant;

	/**
	 * Keeps the submit reply for the merchant, then shows result screen 573.
	 */
	public void sendRequestForPsnGetNetpayConfirmCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		businessResult = resBody.getResult();
		Map data1 = (Map) businessResult;
		gobackMerchant = new HashMap<String, Object>();
		gobackMerchant.put("merchantNo", data1.get(""));
		gobackMerchant.put("orderNo", data1.get(""));
		gobackMerchant.put("cardTyp", data1.get(""));
		gobackMerchant.put("payTime", data1.get(""));
		gobackMerchant.put("orderStatus", data1.get(""));
		gobackMerchant.put("payAmount", data1.get(""));
		gobackMerchant.put("acctNo", data1.get(""));
		gobackMerchant.put("holderName", data1.get(""));
		gobackMerchant.put("ibknum", data1.get(""));
		gobackMerchant.put("orderIp", data1.get(""));
		gobackMerchant.put("orderRefer", data1.get(""));
		gobackMerchant.put("bankTranSeq", data1.get(""));
		gobackMerchant.put("returnActFlag", data1.get(""));
		gobackMerchant.put("phoneNum", data1.get(""));
		gobackMerchant.put("signData", data1.get(""));

		((BusinessLoginView) mView).creatView(act, 573, DataCenter
				.getInstance().getmEpayOrderPreLogin(), businessResult);

		// Returns to the merchant ten seconds after the result screen, on its own thread and
		// without the gotoBusinessClient check.
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(10000);
						logout();
						goToBusinessClient();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Quick-pay order login with the entered map and no conversation id.
	 */
	private void httpSendCpayOrderLogin(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(CPAYORDERLOGIN);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"httpSendCpayOrderLoginCallback", "requestErrorCallback");
	}

	/**
	 * Stores the login and updates the conversation id, then masks mobileNumber for the SMS
	 * screens. resultFlag "0" starts the first-use screens, "1" goes on through the token step,
	 * and any other value shows an error dialog.
	 */
	public void httpSendCpayOrderLoginCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		setConversationID(result);
		DataCenter.getInstance().setmCpayOrderLogin(result);
		phoneNumber = ShowView
				.getPhoneNumber(((Map<String, String>) result).get(
						"mobileNumber").toString());
		BusinessLoginView.isQuickpay = false;
		String cardType = (String) ((Map) result).get("cardType");
		String resultFlag = (String) ((Map) result).get("resultFlag");
		if ("0".equals(resultFlag)) {
			((BusinessLoginView) mView).creatViewForFirstUse_one(act); // 快捷登陆成功之后会是首次登陆页面，第一次身份验证
			if ("119".equals(cardType)) {
			} else {
			}
		} else if ("1".equals(resultFlag)) {
			// The token is followed by the key step and then the installment info.
			requestForToken("quickPayTokenCallback", null);
		} else {
			ShowView.showDialog(
					"中银快付登录返回的 resultFlag 不正确！",act);
		}
	}

	/**
	 * After the token step it asks for the key, with quickPayLoginRandomKeyCallback as the next
	 * step.
	 */
	public void quickPayTokenCallback(Object resultObject) {
		sendRequesttForUernameLoginRandomKey(
				"quickPayLoginRandomKeyCallback", null);
	}

	/**
	 * Keeps the key-step argument, because the installment callback uses it to pick the key slot.
	 */
	public void quickPayLoginRandomKeyCallback(Object resultObject) {
		pass = resultObject;
		httpSendPsnGetInstallmentsInfo();
	}

	private void httpSendPsnGetInstallmentsInfo() { // 快捷支付跳转分期支付界面时调用的接口

		// Sends PsnGetInstallmentsInfo with no params; the reply carries the minimum order amount
		// for installments.
		BiiHeader header = new BiiHeader();
		BiiRequest request = new BiiRequest();
		request.setHeader(header);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(PSNGETINSTALLMENTSINFO);
		body1.setParams(null);
		List<BiiRequestBody> lists = new ArrayList<BiiRequestBody>();
		lists.add(body1);
		request.setRequest(lists);
		requestData("https://bii.example/BII/api.do", "post", request,
				"httpSendPsnGetInstallmentsInfoCallBack",
				"requestErrorCallback");

	}

	/**
	 * In the quick-pay flow (552) branches on resultFlag from the stored quick-pay login: "1" is the
	 * normal confirm, "0" the first-use second step. The online-banking flow (133 on its account
	 * page) shows the amortization view.
	 */
	public void httpSendPsnGetInstallmentsInfoCallBack(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> responses = response.getResponse();
		BiiResponseBody body1 = responses.get(0);
		@SuppressWarnings("unchecked")
		Map<String, String> params = (Map<String, String>) body1.getResult();
		// Stored before the branch, so every path below has the minimum amount.
		DataCenter.getInstance().setMinOrderAmt(params.get("minOrderAmt"));
		// Both quick-pay branches read resultFlag from the stored quick-pay login, so that login
		// must have run before any quick-pay click reaches here.
		if (type == BusinessLoginView.QUICK_PAY_CLICK && "1".equals(((Map<String, Object>) DataCenter.getInstance()
				.getmCpayOrderLogin()).get("resultFlag"))) {
			((BusinessLoginView) mView).creatViewForNomalUse_Confirm(act);
			((BusinessLoginView) mView).setRandomKeyForMsg(DataCenter
					.getInstance().getmRandomKey());
		} else if (type == BusinessLoginView.QUICK_PAY_CLICK && "0".equals(((Map<String, Object>) DataCenter.getInstance()
				.getmCpayOrderLogin()).get("resultFlag"))) {
			((BusinessLoginView) mView).creatViewForFirstUse_two(act);
			// Slot 603 is used only when the argument equals "pass", the string
			// httpSendVerifyQotpMobileCodeCallback passes for card type 119; any other value, null
			// included, gives slot 602.
			if ("pass".equals(pass)) {
				((BusinessLoginView) mView).setRandomKey(603, DataCenter
						.getInstance().getmRandomKey());
			} else {

				((BusinessLoginView) mView).setRandomKey(602, DataCenter
						.getInstance().getmRandomKey());
			}
		} else {
			BusinessLoginView.showAmortization();
		}
	}

	private void installmentsTrailForTokenPre(int flag) {
		// Both trials go through requestForToken first, because each trial request sends the token
		// it stores.
		if (flag == 1)
			requestForToken("httpSendCpayInstallmentsTrail");
		else if (flag == 2)
			requestForToken("httpSendBpayInstallmentsTrail");
	}

	/**
	 * Quick-pay installment trial: sends the chosen periods, a token and the installment amount.
	 */
	public void httpSendCpayInstallmentsTrail(Object resultObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		String numberOfPeriods = DataCenter.getInstance().getNumberOfPeriods();
		DecimalFormat df = new DecimalFormat("00");
		// getNumberOfPeriods must hold a number; "3" is sent as "03".
		numberOfPeriods = df.format(Double.parseDouble(numberOfPeriods)); // numberOfPeriods,分期数
		map.put("numberOfPeriods", numberOfPeriods);
		map.put("token", DataCenter.getInstance().getToken());
		map.put("installmentAmount", DataCenter.getInstance()
				.getMoneyOfPeriods());

		BiiHeader header = new BiiHeader();
		BiiRequest request = new BiiRequest();
		request.setHeader(header);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(CPAYINSTALLMENTSTRAIL);
		body1.setParams(map);
		List<BiiRequestBody> lists = new ArrayList<BiiRequestBody>();
		lists.add(body1);
		request.setRequest(lists);
		requestData("https://bii.example/BII/api.do", "post", request,
				"httpSendCpayInstallmentsTrailCallBack", "requestErrorCallback");

	}

	/**
	 * Stores the trial reply for the amortization display, then shows it.
	 */
	public void httpSendCpayInstallmentsTrailCallBack(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> responses = response.getResponse();
		BiiResponseBody body1 = responses.get(0);
		@SuppressWarnings("unchecked")
		Map<String, String> params = (Map<String, String>) body1.getResult();
		DataCenter.getInstance().setAmorization_info(params);
		BusinessLoginView.showInstallmentsTrail();
	}

	/**
	 * Net-banking installment trial: the same fields as the quick-pay trial, plus the account of
	 * the stored order login.
	 */
	public void httpSendBpayInstallmentsTrail(Object resultObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		String numberOfPeriods = DataCenter.getInstance().getNumberOfPeriods();
		DecimalFormat df = new DecimalFormat("00");
		numberOfPeriods = df.format(Double.parseDouble(numberOfPeriods)); // numberOfPeriods,分期数
		map.put("numberOfPeriods", numberOfPeriods);
		map.put("token", DataCenter.getInstance().getToken());
		map.put("installmentAmount", DataCenter.getInstance()
				.getMoneyOfPeriods());
		// The account id is sent as text, so a missing one is sent as "null".
		map.put("accountSeq", ""
				+ ((Map<String, Object>) DataCenter.getInstance()
						.getmBpayOrderLogin()).get("accountId"));

		BiiHeader header = new BiiHeader();
		BiiRequest request = new BiiRequest();
		request.setHeader(header);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(BPAYINSTALLMENTSTRAIL);
		body1.setParams(map);
		List<BiiRequestBody> lists = new ArrayList<BiiRequestBody>();
		lists.add(body1);
		request.setRequest(lists);
		requestData("https://bii.example/BII/api.do", "post", request,
				"httpSendBpayInstallmentsTrailCallBack", "requestErrorCallback");

	}

	/**
	 * Same handling as the quick-pay trial reply.
	 */
	public void httpSendBpayInstallmentsTrailCallBack(Object resultObj) {
		BiiResponse response = (BiiResponse) resultObj;
		List<BiiResponseBody> responses = response.getResponse();
		BiiResponseBody body1 = responses.get(0);
		@SuppressWarnings("unchecked")
		Map<String, String> params = (Map<String, String>) body1.getResult();
		DataCenter.getInstance().setAmorization_info(params);
		BusinessLoginView.showInstallmentsTrail();
	}

	/**
	 * First step of signing a protocol: posts the merchant order to the payment-gateway endpoint.
	 */
	private void httpSendApayRecvSign(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(APAYRECVSIGN);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://paygate.example/PGWPortal/api.do", "post", re,
				"httpSendApayRecvSignCallback", "requestErrorCallback");
	}

	public void httpSendApayRecvSignCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		DataCenter.getInstance().setmApayRecvSign(result);
		// A missing MobileNumber turns into the text "null" here, so both an empty value and
		// "null" clear phoneNumber; any other value is masked for display.
		phoneNumber = ((Map<String, String>) result).get("MobileNumber") + "";
		if (!Utils.isObjectEmpty(phoneNumber)
				&& !"null".equals(phoneNumber))
			phoneNumber = ShowView.getPhoneNumber(((Map<String, String>) result)
					.get("MobileNumber").toString());
		else
			phoneNumber = "";

		orderURL = ((Map) result).get("AgreeUrl");

		// tranType comes from the merchant order, not from this reply. "01" and "02" choose the
		// pre-login kind, and any other value ends the flow here.
		String tranType = (String) ((Map<String, Object>) businessInfo)
				.get("tranType");
		// Kept as a number for the protocol screens; "02" becomes 2.
		if (!Utils.isObjectEmpty(tranType))
			protocol_payType = Integer.parseInt(tranType);
		if ("01".equals(tranType)) {
			httpSendApaySignPreLogin(result);
		} else if ("02".equals(tranType)) {
			httpSendApaySignPayPreLogin(result);
		}

	}

	/**
	 * Protocol transaction type parsed from tranType; it stays -1 until a sign receive reply sets
	 * it.
	 */
	private int protocol_payType = -1;

	/**
	 * Pre-login for signing only, with the sign receive reply as params.
	 */
	private void httpSendApaySignPreLogin(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(APAYSIGNPRELOGIN);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"httpSendApaySignPreLoginCallback", "requestErrorCallback");
	}

	/**
	 * Both sign pre-logins store their reply in the same DataCenter slot and continue to the login
	 * screen in the same way.
	 */
	public void httpSendApaySignPreLoginCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		DataCenter.getInstance().setmApaySignPreLogin(result);
		requestConversationIDLoginPre("getTokenForUserNameLogin");
	}

	private String APAYSIGNPAYPRELOGIN = "ApaySignPayPreLogin";

	/**
	 * Pre-login for signing together with a payment, sent for tranType "02".
	 */
	private void httpSendApaySignPayPreLogin(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(APAYSIGNPAYPRELOGIN);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"httpSendApaySignPayPreLoginCallback", "requestErrorCallback");
	}

	public void httpSendApaySignPayPreLoginCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		DataCenter.getInstance().setmApaySignPreLogin(result);
		requestConversationIDLoginPre("getTokenForUserNameLogin");
	}

	private final String APAYBSIGNLOGIN = "ApayBSignLogin";

	/**
	 * Net-banking sign login with the entered map, under the current conversation id.
	 */
	private void httpSendApayBSignLogin(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(APAYBSIGNLOGIN);
		body1.setParams((Map<String, Object>) data);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"httpSendApayBSignLoginCallback", "requestErrorCallback");
	}

	/**
	 * On an accepted reply it updates the conversation id, stores the login and queries the login
	 * info, naming reqBSignLoginSVRCallback as the step after. Otherwise it shows the image check
	 * again.
	 */
	public void httpSendApayBSignLoginCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();

		if (needValidationChars(result)) {
			setConversationID(result);
			DataCenter.getInstance().setmApayBSignLogin(result);
			sendRequestSVRPasswordChoose(null, "reqBSignLoginSVRCallback");
		} else {

			if (mView != null && mView instanceof BusinessLoginView) {
				((BusinessLoginView) mView).setImgValidationVisible(true, true);
			} else
				LogGloble.d(TAG, "m_View is not instanceof businessLoginView");
		}
	}

	/**
	 * After the login-info check it asks for the key, with requestRandomKeyCallBack as the next
	 * step.
	 */
	public void reqBSignLoginSVRCallback(Object resultObj) {
		sendRequesttForUernameLoginRandomKey("requestRandomKeyCallBack", null);
	}

	public void requestRandomKeyCallBack(Object resultObj) {
		BefroeStepTOProtocol();
	}

	/**
	 * Draws protocol screen 574 from the net-banking sign login.
	 */
	private void BefroeStepTOProtocol() {
		((BusinessLoginView) mView).creatView(act, 574, protocolFlag,
				protocol_payType, DataCenter.getInstance()
						.getmApaySignPreLogin(), DataCenter.getInstance()
						.getmApayBSignLogin());
	}

	/**
	 * Draws protocol screen 574 from the card sign login.
	 */
	private void BefroeStepTOCommonProtocol() {
		((BusinessLoginView) mView).creatView(act, 574, protocolFlag,
				protocol_payType, DataCenter.getInstance()
						.getmApaySignPreLogin(), DataCenter.getInstance()
						.getmApayCSignLogin());
	}

	/**
	 * Reached after security factor PB202 in the 777 sign path; it confirms with the stored
	 * net-banking sign login.
	 */
	public void requestForSecurityFactorByApayBSign(Object resultObj) {
		httpSendApayBSignConfirm(DataCenter.getInstance().getmApayBSignLogin());
	}

	private void httpSendApayBSignConfirm(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(mAPAYBSIGNCONFIRM);
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		Map<String, Object> map = (Map<String, Object>) data;
		Map<String, Object> map2 = (Map<String, Object>) DataCenter
				.getInstance().getmApaySignPreLogin();
		Map<String, Object> data1 = new HashMap<String, Object>();
		// Turns the bank daily quota into text in the stored map itself, then stores the map
		// again.
		map.put("bankDailyQuota", map.get("bankDailyQuota") + "");
		data1.put("accountId", map.get("accountId"));
		data1.put("bankDailyQuota", map.get("bankDailyQuota"));
		data1.put("merchantName", map2.get("MerchantName"));
		data1.put("bankSingleQuota", map.get("bankSingleQuota"));
		data1.put("accountNumber", map.get("accountNumber"));
		// customerDayQuota was set by case 574 just before the security factor request.
		data1.put("customerDayQuota", customerDayQuota + "");

		DataCenter.getInstance().setmApayBSignLogin(map);
		data1.put("_combinId", DataCenter.getInstance().getSecurityFactor());
		body1.setParams(data1);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"httpSendApayApayBSignConfirmCallback", "requestErrorCallback");

	}

	/**
	 * Stores the confirm reply as the prepared confirm, then goes on through the key and token
	 * steps to screen 575.
	 */
	public void httpSendApayApayBSignConfirmCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();

		DataCenter.getInstance().setmBpayOrderPrepareConfirm(result);

		sendRequesttForUernameLoginRandomKey(
				"requestRandomKeyForProtocolToCardCallback", null);
	}

	/**
	 * After the key step it runs requestForToken with getTokenApayApayBSignConfirmCallBack as the
	 * next step.
	 */
	public void requestRandomKeyForProtocolToCardCallback(Object resultObj) {
		requestForToken("getTokenApayApayBSignConfirmCallBack");
	}

	/**
	 * Draws submit screen 575 first, then sets key slot 600 on it.
	 */
	public void getTokenApayApayBSignConfirmCallBack(Object resultObj) {
		showApayBSignTwo();
		((BusinessLoginView) mView).setRandomKey(600,
				DataCenter.getInstance().getmRandomKey());
	}

	private void showApayBSignTwo() {
		((BusinessLoginView) mView).creatView(act, 575, protocolFlag,
				protocol_payType, DataCenter.getInstance()
						.getmApaySignPreLogin(), DataCenter.getInstance()
						.getmApayBSignLogin());
	}

	/**
	 * Card sign login with the entered map and no conversation id.
	 */
	private void httpSendApayCSignLogin(Object data) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(APAYCSIGNLOGIN);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"httpSendApayCSignLoginCallback", "requestErrorCallback");
	}

	public void httpSendApayCSignLoginCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		// A missing mobileNumber becomes "null" and is cleared to "", as in the receive callback.
		// The mask is applied only to real numbers.
		phoneNumber = ((Map<String, String>) result).get("mobileNumber") + "";
		if (!Utils.isObjectEmpty(phoneNumber)
				&& !"null".equals(phoneNumber))
			phoneNumber = ShowView.getPhoneNumber(phoneNumber);
		else
			phoneNumber = "";

		// The conversation id is taken from this reply before the key request that follows.
		setConversationID(result);
		DataCenter.getInstance().setmApayCSignLogin(result);
		sendRequesttForUernameLoginRandomKey("commonLogineRequestRandomKey",
				null);
	}

	/**
	 * After the key step it draws protocol screen 574 from the card sign login.
	 */
	public void commonLogineRequestRandomKey(Object resultObj) {
		((BusinessLoginView) mView).creatView(act, 574, protocolFlag,
				protocol_payType, DataCenter.getInstance()
						.getmApaySignPreLogin(), DataCenter.getInstance()
						.getmApayCSignLogin());
	}

	private static String GETQOTPMOBILECODE = "GetQotpMobileCode";

	/**
	 * Asks for the quick-pay first-use SMS code under the current conversation id.
	 */
	public void httpSendGetQotpMobileCode(Object params) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(GETQOTPMOBILECODE);
		body1.setParams((Map<String, Object>) params);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"httpSendGetQotpMobileCodeCallback", "requestErrorCallback");
	}

	/**
	 * Updates the conversation id from the reply, then shows the number masked at login.
	 */
	public void httpSendGetQotpMobileCodeCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		setConversationID(result);
		((BusinessLoginView) mView).showIsGetPhoneMessage(phoneNumber);
	}

	private static String CPAYGETTOKENMOBILECODE = "CpayGetTokenMobileCode";

	/**
	 * Asks for the SMS code for a returning quick-pay user.
	 */
	public void httpSendCpayGetTokenMobileCode(Object params) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(CPAYGETTOKENMOBILECODE);
		body1.setParams((Map<String, Object>) params);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"httpSendCpayGetTokenMobileCodeCallback",
				"requestErrorCallback");
	}

	/**
	 * Same handling as the first-use SMS reply.
	 */
	public void httpSendCpayGetTokenMobileCodeCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		setConversationID(result);
		((BusinessLoginView) mView).showIsGetPhoneMessage(phoneNumber);
	}

	private final String VERIFYQOTPMOBILECODE = "VerifyQotpMobileCode";

	/**
	 * The checked entry must be a Boolean, or the unboxing throws. An unticked agreement only
	 * shows a dialog and sends nothing.
	 */
	public void httpSendVerifyQotpMobileCode(Object params) {
		boolean isChecked = (Boolean) ((Map<String, Object>) params)
				.get("checked");
		if (!isChecked) {
			ShowView.showDialog(
					"请阅读并同意《中银快付服务协议》,才能进行后续操作！",act);
		} else {
			((Map<String, Object>) params).remove("checked"); // 去掉后台接口无用字段
			BiiHeader head = new BiiHeader();
			BiiRequest re = new BiiRequest();
			re.setHeader(head);
			BiiRequestBody body1 = new BiiRequestBody();
			body1.setConversationId(DataCenter.getInstance()
					.getmConversationID());
			body1.setMethod(VERIFYQOTPMOBILECODE);
			body1.setParams((Map<String, Object>) params);
			List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
			bodyList.add(body1);
			re.setRequest(bodyList);
			requestData("https://bii.example/BII/api.do", "post", re,
					"httpSendVerifyQotpMobileCodeCallback",
					"requestErrorCallback");
		}

	}

	/**
	 * Chooses the key kind by the card type of the stored quick-pay login: "pass" for 119 and
	 * "Cvv2" for any other. It also starts requestForToken with no callback.
	 */
	public void httpSendVerifyQotpMobileCodeCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		setConversationID(result);
		String cardType = (String) ((Map<String, Object>) DataCenter
				.getInstance().getmCpayOrderLogin()).get("cardType");
		if (!"119".equals(cardType)) {
			sendRequesttForUernameLoginRandomKey(
					"randomKeyForQuickPayFirstUse", "Cvv2");
		} else {
			sendRequesttForUernameLoginRandomKey(
					"randomKeyForQuickPayFirstUse", "pass");
		}

		requestForToken(null, null);
	}

	/**
	 * Keeps the key-step argument before asking for the installment info, whose callback reads it.
	 */
	public void randomKeyForQuickPayFirstUse(Object resultObj) {
		pass = resultObj;
		httpSendPsnGetInstallmentsInfo();
	}

	private static final String CPAYFIRSTORDERSUBMIT = "CpayFirstOrderSubmit";

	/**
	 * First-use quick-pay submit. It adds the token, MerchantNo, OrderNo and the installment
	 * fields to the map from the screen, then sends CpayFirstOrderSubmit.
	 */
	public void getTokenCallbackForConfirm(Object params) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		((Map<String, Object>) params).put("token", DataCenter.getInstance()
				.getToken());
		// MerchantNo and OrderNo are sent as text, so a missing value is sent as "null".
		Map mm = ((Map<String, Object>) DataCenter.getInstance()
				.getmEpayOrderPreLogin());
		((Map<String, Object>) params).put("MerchantNo", "" + mm.get("MerchantNo"));
		((Map<String, Object>) params).put("OrderNo", "" + mm.get("OrderNo"));

		// Same installment rules as the net-banking submit; for example, card-plan periods "6" are
		// sent as "06" with type "1".
		if (!DataCenter.getInstance().isFenQiOrder()) {
			((Map<String, Object>) params).put("isInstallment", "0");
			((Map<String, Object>) params).put("numberOfPeriods", "0");
			((Map<String, Object>) params).put("planFirstAmount", "0");
			((Map<String, Object>) params).put("installmentAmount", "0");
		} else {
			if ("0".equals(DataCenter.getInstance().PlanPayFlag)) {
				DecimalFormat df = new DecimalFormat("00");
				String numberOfPeriods = df
						.format(Double.parseDouble((String) ((Map) DataCenter
								.getInstance().getmEpayOrderPreLogin())
								.get("PlanNumber")));
				((Map<String, Object>) params).put("numberOfPeriods",
						numberOfPeriods);
				((Map<String, Object>) params).put("isInstallment", "2");
				((Map<String, Object>) params).put("planFirstAmount", "0");
				((Map<String, Object>) params).put("installmentAmount", "0");

			}
			if ("0".equals(DataCenter.getInstance().cardPlanPayFlag)) {
				((Map<String, Object>) params).put("isInstallment", "1");
				((Map<String, Object>) params).put("planFirstAmount",
						DataCenter.getInstance().getFirstRefundAmount());
				DecimalFormat df = new DecimalFormat("00");
				String numberOfPeriods = df.format(Double
						.parseDouble(DataCenter.getInstance()
								.getNumberOfPeriods()));
				((Map<String, Object>) params).put("numberOfPeriods",
						numberOfPeriods);
				((Map<String, Object>) params).put("installmentAmount",
						DataCenter.getInstance().getMoneyOfPeriods());
			}
		}
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(CPAYFIRSTORDERSUBMIT);
		body1.setParams((Map<String, Object>) params);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"getTokenCallbackForConfirmCallback", "requestErrorCallback");
	}

	/**
	 * Keeps the reply for the merchant and shows the third first-use screen; no timed return
	 * starts here.
	 */
	public void getTokenCallbackForConfirmCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		businessResult = result;
		((BusinessLoginView) mView).creatViewForFirstUse_three(act, result);
	}

	private final String CPAYORDERSUBMIT = "CpayOrderSubmit";

	/**
	 * Returning-user quick-pay submit. It fills the map as the first-use submit does, but sends
	 * CpayOrderSubmit.
	 */
	public void getTokenCallbackForNormalConfirm(Object params) {
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		((Map<String, Object>) params).put("token", DataCenter.getInstance()
				.getToken());
		Map mm = ((Map<String, Object>) DataCenter.getInstance()
				.getmEpayOrderPreLogin());
		((Map<String, Object>) params).put("MerchantNo", "" + mm.get("MerchantNo"));
		((Map<String, Object>) params).put("OrderNo", "" + mm.get("OrderNo"));
		if (!DataCenter.getInstance().isFenQiOrder()) {
			((Map<String, Object>) params).put("isInstallment", "0");
			((Map<String, Object>) params).put("numberOfPeriods", "0");
			((Map<String, Object>) params).put("planFirstAmount", "0");
			((Map<String, Object>) params).put("installmentAmount", "0");
		} else {
			if ("0".equals(DataCenter.getInstance().PlanPayFlag)) {
				DecimalFormat df = new DecimalFormat("00");
				String numberOfPeriods = df
						.format(Double.parseDouble((String) ((Map) DataCenter
								.getInstance().getmEpayOrderPreLogin())
								.get("PlanNumber")));
				((Map<String, Object>) params).put("numberOfPeriods",
						numberOfPeriods);
				((Map<String, Object>) params).put("isInstallment", "2");
				((Map<String, Object>) params).put("planFirstAmount", "0");
				((Map<String, Object>) params).put("installmentAmount", "0");

			}
			if ("0".equals(DataCenter.getInstance().cardPlanPayFlag)) {
				((Map<String, Object>) params).put("isInstallment", "1");
				((Map<String, Object>) params).put("planFirstAmount",
						DataCenter.getInstance().getFirstRefundAmount());
				DecimalFormat df = new DecimalFormat("00");
				String numberOfPeriods = df.format(Double
						.parseDouble(DataCenter.getInstance()
								.getNumberOfPeriods()));
				((Map<String, Object>) params).put("numberOfPeriods",
						numberOfPeriods);
				((Map<String, Object>) params).put("installmentAmount",
						DataCenter.getInstance().getMoneyOfPeriods());
			}
		}
		body1.setConversationId(DataCenter.getInstance().getmConversationID());
		body1.setMethod(CPAYORDERSUBMIT);
		body1.setParams((Map<String, Object>) params);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"getTokenCallbackForNormalConfirmCallback",
				"requestErrorCallback");
	}

	/**
	 * Keeps the reply for the merchant and shows the success screen; no timed return starts here.
	 */
	public void getTokenCallbackForNormalConfirmCallback(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);
		Object result = resBody.getResult();
		businessResult = result;
		((BusinessLoginView) mView).creatViewForNormalSuccess(act, result);
	}

	/**
	 * Name of the method sendSVRReturnDate calls after a good login-info reply. Each new query
	 * overwrites it.
	 */
	private String requestSVRPasswordChooseCallback = null;
	public static final String FPASS_SVRPASSWORDCHOOSE = "PsnCommonQueryOprLoginInfo";

	/**
	 * Queries the operator's login info and keeps the name of the step that runs after it.
	 */
	public void sendRequestSVRPasswordChoose(Object data, String callBack) {
		requestSVRPasswordChooseCallback = callBack;
		BiiHeader head = new BiiHeader();
		BiiRequest re = new BiiRequest();
		re.setHeader(head);
		BiiRequestBody body1 = new BiiRequestBody();
		body1.setMethod(FPASS_SVRPASSWORDCHOOSE);
		body1.setParams((Map<String, Object>) data);
		List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
		bodyList.add(body1);
		re.setRequest(bodyList);
		requestData("https://bii.example/BII/api.do", "post", re,
				"sendSVRReturnDate", "requestErrorCallback");
	}

	/**
	 * A segmentId of "10" logs out and shows a dialog that this edition of online banking cannot
	 * pay. Otherwise it takes the mobile number, when present, and runs the saved step.
	 */
	public void sendSVRReturnDate(Object resultObj) {
		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		BiiResponseBody resBody = resBodys.get(0);

		// The reply must contain segmentId, or toString throws.
		String passwordChooseResult = ((Map) resBody.getResult()).get(
				"segmentId").toString();
		if ("10".equals(passwordChooseResult)) {

			logout();

			ShowView.showDialog("查询版网银不支持支付，请开通理财版或贵宾版网银",act);

		} else {
			// A missing mobile number only logs a warning and keeps the previous phoneNumber.
			if (((Map) resBody.getResult()).get("mobile") != null)
				phoneNumber = ShowView
						.getPhoneNumber(((Map) resBody.getResult()).get("mobile")
								.toString());
			else
				LogGloble.w(TAG, "phoneNumber is null");
			// 通过反射调用登录查询后的回调方法
			if (requestSVRPasswordChooseCallback != null) {
				try {
					// getMethod finds only public methods with one Object parameter, so the saved
					// name must match such a method exactly. It is called with null, and any
					// failure is only printed, which ends the flow there.
					Method callbackMethod = this.getClass().getMethod(
							requestSVRPasswordChooseCallback, Object.class);
					callbackMethod.invoke(this, (Object) null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
