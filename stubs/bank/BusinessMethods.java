// Stand-in for the bank's servers: the merchant payment gateway (PGW) and merchant methods that
// the RemoteServicePad payment flow sends: orders, quick card pay, agreement signing and change.
package bank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

/**
 * A merchant app hands the client an order ({"merchantNo","orderNo","tranType"}), an agreement to
 * sign ({"merchantNo","holderMerId","tranType"} plus "orderNo" for tranType "02") or an agreement
 * to change ({"merchantNo","holderMerId"}). The flow's pieces are kept in the session's attrs:
 * "order" (the seed order or agreement request), "agreement" (the one being changed) and "sms"
 * (the last SMS code sent). A paid order gets "paid" and a record; a signed agreement is added to
 * "agreements"; a changed one gets its new "dailyQuota".
 */
public class BusinessMethods implements Methods {
	@Override
	public void register(Map<String, Handler> t) {
		t.put("EpayRecvOrder", this::recvOrder);
		t.put("QueryOrderRemarkList", this::remarkList);
		t.put("EpayOrderPreLogin", this::orderPreLogin);
		t.put("BpayOrderLogin", this::bpayOrderLogin);
		t.put("PsnGetInstallmentsInfo", this::installmentsInfo);
		t.put("BpayInstallmentsTrail", this::installmentsTrail);
		t.put("CpayInstallmentsTrail", this::installmentsTrail);
		t.put("BpayOrderConfirm", this::bpayOrderConfirm);
		t.put("BpayOrderSubmit", this::bpayOrderSubmit);
		t.put("CpayOrderLogin", this::cpayOrderLogin);
		t.put("GetQotpMobileCode", this::sendSms);
		t.put("CpayGetTokenMobileCode", this::sendSms);
		t.put("VerifyQotpMobileCode", this::verifySms);
		t.put("CpayFirstOrderSubmit", this::cpayOrderSubmit);
		t.put("CpayOrderSubmit", this::cpayOrderSubmit);
		t.put("ApayRecvSign", this::recvSign);
		t.put("ApaySignPreLogin", this::signPreLogin);
		t.put("ApaySignPayPreLogin", this::signPreLogin);
		t.put("ApayBSignLogin", this::bSignLogin);
		t.put("ApayBSignConfirm", this::bSignConfirm);
		t.put("ApayBSignSubmit", this::signSubmit);
		t.put("ApayCSignLogin", this::cSignLogin);
		t.put("ApayCSignSubmit", this::signSubmit);
		t.put("ApayRecvModify", this::recvModify);
		t.put("ApayModifyPreLogin", this::modifyPreLogin);
		t.put("ApayBModifyLogin", this::bModifyLogin);
		t.put("ApayCModifyLogin", this::cModifyLogin);
		t.put("ApayBModifyConfirm", this::bModifyConfirm);
		t.put("ApayBModifySubmit", this::modifySubmit);
		t.put("ApayCModifySubmit", this::modifySubmit);
	}

	// ---------------------------------------------------------------- orders

	private Object recvOrder(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject order = state.find("orders", "orderNo", params.getString("orderNo"));
		if (order == null || !"0".equals(order.getString("payType"))
				|| !order.getString("merchantId").equals(params.getString("merchantNo"))) {
			throw new BankError("epay.order_not_exist", "商户订单不存在，请返回商户重新下单");
		}
		if (order.getBooleanValue("paid")) {
			throw new BankError("epay.order_paid", "该订单已支付，请勿重复支付");
		}
		session.attrs.put("order", order);
		JSONObject result = orderInfo(order, state);
		result.put("merchantNo", order.getString("merchantId"));
		result.put("orderNo", order.getString("orderNo"));
		result.put("tranType", order.getString("tranType"));
		result.put("OrderUrl", "https://merchant.example/order/" + order.getString("orderNo"));
		return result;
	}

	private Object remarkList(Session session, JSONObject params, BankState state) {
		JSONObject result = new JSONObject();
		result.put("List", state.data.getJSONArray("remarks"));
		return result;
	}

	private Object orderPreLogin(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject order = order(session);
		if (!order.getString("orderNo").equals(params.getString("OrderNo"))) {
			throw new BankError("epay.order_not_exist", "商户订单不存在，请返回商户重新下单");
		}
		JSONObject result = orderInfo(order, state);
		result.putAll(merchant(state, order).getJSONObject("payConfig"));
		return result;
	}

	/** Online-banking login for an order: resultFlag "0" pays, "1" opens the online-payment service first. */
	private Object bpayOrderLogin(Session session, JSONObject params, BankState state) throws BankError {
		order(session);
		JSONObject customer = login(session, params, state);
		JSONObject online = customer.getJSONObject("onlinePay");
		JSONObject result = loginResult(session, customer);
		result.put("loginHint", customer.getString("loginHint"));
		result.put("combinStatus", customer.getString("combinStatus"));
		result.put("resultFlag", online.getBooleanValue("open") ? "0" : "1");
		JSONArray payActList = new JSONArray();
		for (Object id : online.getJSONArray("accountIds")) {
			payActList.add(payAccount(state.find("accounts", "accountId", id)));
		}
		result.put("payActList", payActList);
		return result;
	}

	private Object installmentsInfo(Session session, JSONObject params, BankState state) {
		JSONObject result = new JSONObject();
		result.put("minOrderAmt", state.object("limits").getJSONObject("installment").getString("minOrderAmt"));
		return result;
	}

	/** The instalment trial: the amount in equal parts, the remainder in the first, a fee per part. */
	private Object installmentsTrail(Session session, JSONObject params, BankState state) throws BankError {
		session.checkToken(params);
		JSONObject installment = state.object("limits").getJSONObject("installment");
		BigDecimal amount = new BigDecimal(order(session).getString("orderAmount"));
		int periods = Integer.parseInt(params.getString("numberOfPeriods"));
		JSONObject result = new JSONObject();
		if (periods < 1 || amount.compareTo(new BigDecimal(installment.getString("minOrderAmt"))) < 0) {
			result.put("tranStatusFlag", "0");
			return result;
		}
		BigDecimal each = amount.divide(BigDecimal.valueOf(periods), 2, RoundingMode.DOWN);
		result.put("tranStatusFlag", "1");
		result.put("followingRefundAmount", each.toPlainString());
		result.put("firstRefundAmount", amount.subtract(each.multiply(BigDecimal.valueOf(periods - 1))).toPlainString());
		result.put("serviceCharge", amount.multiply(new BigDecimal(installment.getString("feeRate")))
				.setScale(2, RoundingMode.HALF_UP).toPlainString());
		return result;
	}

	private Object bpayOrderConfirm(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject customer = session.requireCustomer();
		JSONObject order = order(session);
		if (!customer.getJSONObject("onlinePay").getJSONArray("accountIds").contains(params.getString("accountId"))) {
			throw new BankError("epay.account_not_open", "该账户未开通网上支付功能");
		}
		if (amount(order).compareTo(new BigDecimal(customer.getJSONObject("onlinePay").getString("quota"))) > 0) {
			throw new BankError("epay.amount_over_quota", "订单金额超过您的网上支付每日限额");
		}
		session.attrs.put("accountId", params.getString("accountId"));
		session.attrs.put("combinId", params.getString("_combinId"));
		return state.safeFactor(params.getString("_combinId"));
	}

	private Object bpayOrderSubmit(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject customer = session.requireCustomer();
		JSONObject order = order(session);
		session.checkToken(params);
		state.requireFactors(session.attrs.get("combinId"), params);
		if (!params.getString("accountId").equals(session.attrs.get("accountId"))) {
			throw new BankError("epay.account_changed", "支付账户与确认信息不一致，请重新操作");
		}
		JSONObject record = record(order, params, "online");
		record.put("customerId", customer.getString("customerId"));
		record.put("accountId", params.getString("accountId"));
		record.put("payMethod", "1");
		JSONObject result = pay(order, record, params, state);
		result.put("orderStatus", "1");
		return result;
	}

	// ---------------------------------------------------------------- quick card pay

	/** Card or nickname login: resultFlag "0" is the first use (opens quick pay too), "1" a card already used. */
	private Object cpayOrderLogin(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject order = order(session);
		String cardNo = params.getString("cardNo");
		JSONObject account = state.find("accounts", "accountNumber", cardNo);
		if (account == null) {
			account = state.accountByNickname(cardNo);
		}
		JSONObject customer = cardLogin(session, account, params, state);
		JSONObject payConfig = merchant(state, order).getJSONObject("payConfig");
		if (!"0".equals(payConfig.getString("CanCpay" + cardGroup(account)))) {
			throw new BankError("epay.card_not_support", "该商户不支持使用此类银行卡进行快捷支付支付");
		}
		JSONObject cpay = account.getJSONObject("cpay");
		JSONObject result = new JSONObject();
		result.put("conversationId", session.newConversation());
		result.put("mobileNumber", customer.getString("mobile"));
		result.put("cardType", account.getString("accountType"));
		result.put("cardNo", account.getString("accountNumber"));
		result.put("holderName", customer.getString("name"));
		result.put("smcTrigerInterval", state.data.getString("smcTrigerInterval"));
		result.put("resultFlag", "1".equals(cpay.getString("open")) && cpay.getBooleanValue("used") ? "1" : "0");
		result.put("cpayHintInfo", cpay.getString("hintInfo"));
		return result;
	}

	/** Sends a fresh six-digit code to the customer's phone (kept in the session as "sms"). */
	private Object sendSms(Session session, JSONObject params, BankState state) throws BankError {
		if (session.customer == null && session.card == null) {
			throw new BankError("validation.session_invalid", "会话已失效，请重新登录");
		}
		// The code is only stored in the session and no message goes to the phone, unlike the
		// bank's server, which sends it to the customer's reserved mobile number.
		session.attrs.put("sms", BankState.fresh(6));
		return new JSONObject();
	}

	private Object verifySms(Session session, JSONObject params, BankState state) throws BankError {
		Object sms = session.attrs.get("sms");
		if (sms == null || !sms.equals(params.getString("qotpMobileCode"))) {
			throw new BankError("epay.smc_error", "手机交易码输入错误，请重新输入");
		}
		session.attrs.put("smsVerified", Boolean.TRUE);
		return new JSONObject();
	}

	/** First use (reserved message and card checks, quick pay opened) or normal use (SMS code). */
	private Object cpayOrderSubmit(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject account = session.card;
		JSONObject order = order(session);
		if (account == null) {
			throw new BankError("validation.session_invalid", "会话已失效，请重新登录");
		}
		session.checkToken(params);
		JSONObject cpay = account.getJSONObject("cpay");
		if (params.containsKey("cpayHintInfo")) {
			if (!Boolean.TRUE.equals(session.attrs.get("smsVerified"))) {
				throw new BankError("epay.smc_not_verified", "请先验证手机交易码");
			}
			checkCard(account, params);
		} else if (isEmpty(params.getString("Smc")) || session.attrs.get("sms") == null) {
			throw new BankError("epay.smc_empty", "请输入手机交易码");
		}
		if (!order.getString("orderNo").equals(params.getString("OrderNo"))) {
			throw new BankError("epay.order_not_exist", "商户订单不存在，请返回商户重新下单");
		}
		String quota = merchant(state, order).getJSONObject("payConfig").getString("Cpay" + cardGroup(account) + "Quota");
		JSONObject result = new JSONObject();
		if (amount(order).compareTo(new BigDecimal(quota)) > 0) {
			result.put("orderStatus", "0");
			result.put("errorMessage", "订单金额超过快捷支付单笔限额" + quota + "元。");
			return result;
		}
		if (params.containsKey("cpayHintInfo")) {
			cpay.put("open", "1");
			cpay.put("hintInfo", params.getString("cpayHintInfo"));
		}
		cpay.put("used", true);
		JSONObject record = record(order, params, "quick");
		record.put("accountId", account.getString("accountId"));
		boolean plan = "1".equals(params.getString("isInstallment"));
		record.put("payType", plan ? "2" : "1");
		record.put("channelType", "1");
		result.putAll(pay(order, record, params, state));
		result.put("orderStatus", "1");
		result.put("payAmount", order.getString("orderAmount"));
		return result;
	}

	// ---------------------------------------------------------------- agreements

	private Object recvSign(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject request = null;
		for (JSONObject o : state.filter("orders", "payType", "1")) {
			if (o.getString("merchantId").equals(params.getString("merchantNo"))
					&& o.getString("holderMerId").equals(params.getString("holderMerId"))
					&& ("01".equals(o.getString("tranType")) || o.getString("orderNo").equals(params.getString("orderNo")))) {
				request = o;
			}
		}
		if (request == null) {
			throw new BankError("apay.sign_not_exist", "商户签约请求不存在，请返回商户重新发起");
		}
		if (request.getBooleanValue("signed")) {
			throw new BankError("apay.signed", "该签约请求已处理，请返回商户");
		}
		session.attrs.put("order", request);
		JSONObject result = new JSONObject();
		result.put("merchantNo", request.getString("merchantId"));
		result.put("holderMerId", request.getString("holderMerId"));
		result.put("tranType", request.getString("tranType"));
		result.put("AgreeUrl", "https://merchant.example/agree/" + request.getString("holderMerId"));
		return result;
	}

	/** ApaySignPreLogin ("01") and ApaySignPayPreLogin ("02", with the order to pay). */
	private Object signPreLogin(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject request = order(session);
		JSONObject result = new JSONObject();
		result.put("MerchantName", merchant(state, request).getString("merchantName"));
		result.put("HolderMerId", request.getString("holderMerId"));
		result.put("SignDate", BankState.now("yyyyMMddHHmmss"));
		if ("02".equals(request.getString("tranType"))) {
			result.put("OrderNo", request.getString("orderNo"));
			result.put("OrderTime", request.getString("dateTime"));
			result.put("OrderNote", request.getString("orderNote"));
			result.put("CurCode", request.getString("curCode"));
			result.put("Amount", request.getString("orderAmount"));
		}
		return result;
	}

	private Object bSignLogin(Session session, JSONObject params, BankState state) throws BankError {
		order(session);
		JSONObject customer = login(session, params, state);
		JSONObject result = loginResult(session, customer);
		JSONArray payActList = new JSONArray();
		for (JSONObject account : state.filter("accounts", "customerId", customer.getString("customerId"))) {
			payActList.add(payAccount(account));
		}
		result.put("payActList", payActList);
		result.putAll(state.object("limits").getJSONObject("bankCardQuota"));
		return result;
	}

	private Object bSignConfirm(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject customer = session.requireCustomer();
		JSONObject account = state.find("accounts", "accountId", params.getString("accountId"));
		if (account == null || !customer.getString("customerId").equals(account.getString("customerId"))) {
			throw new BankError("apay.account_error", "请选择需签约的银行卡账户");
		}
		checkQuota(params.getString("customerDayQuota"), state);
		session.attrs.put("accountId", account.getString("accountId"));
		session.attrs.put("combinId", params.getString("_combinId"));
		return state.safeFactor(params.getString("_combinId"));
	}

	private Object cSignLogin(Session session, JSONObject params, BankState state) throws BankError {
		order(session);
		JSONObject account = state.find("accounts", "accountNumber", params.getString("cardNo"));
		JSONObject customer = cardLogin(session, account, params, state);
		JSONObject result = cardResult(session, account, customer);
		result.putAll(state.object("limits").getJSONObject("bankCardQuota"));
		return result;
	}

	/**
	 * ApayBSignSubmit (the account confirmed, SMS/OTP) or ApayCSignSubmit (the card logged in, its
	 * password or CVV2 and expiry, after the SMS code was verified): the agreement is signed, and
	 * for tranType "02" its order is paid too.
	 */
	private Object signSubmit(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject request = order(session);
		session.checkToken(params);
		JSONObject account;
		String quota;
		String verifyType;
		if (session.customer != null) {
			state.requireFactors(session.attrs.get("combinId"), params);
			account = state.find("accounts", "accountId", session.attrs.get("accountId"));
			quota = params.getString("customerDayQuota");
			verifyType = "1";
		} else {
			account = session.card;
			if (account == null || !Boolean.TRUE.equals(session.attrs.get("smsVerified"))) {
				throw new BankError("validation.session_invalid", "会话已失效，请重新登录");
			}
			checkCard(account, params);
			quota = params.getString("newDayQuota");
			verifyType = "2";
		}
		checkQuota(quota, state);
		JSONObject agreement = new JSONObject();
		agreement.put("customerId", account.getString("customerId"));
		agreement.put("accountId", account.getString("accountId"));
		agreement.put("merchantId", request.getString("merchantId"));
		agreement.put("holderMerId", request.getString("holderMerId"));
		agreement.put("dailyQuota", new BigDecimal(quota).setScale(2, RoundingMode.HALF_UP).toPlainString());
		agreement.put("status", "V");
		agreement.put("dateTime", BankState.now("yyyyMMddHHmmss"));
		agreement.put("signChannel", "1");
		agreement.put("signTerminalFlag", "Q-APAD");
		agreement.put("signVerifyType", verifyType);
		agreement.put("agreementId", BankState.fresh(12));
		state.add("agreements", agreement);
		request.put("signed", true);
		JSONObject result = new JSONObject();
		result.put("finishSign", "0");
		result.put("finishPay", "0");
		result.put("signChannel", "1");
		result.put("agrmtNo", agreement.getString("agreementId"));
		if ("02".equals(request.getString("tranType"))) {
			JSONObject record = record(request, params, "agreement");
			record.put("accountId", account.getString("accountId"));
			record.put("agreementId", agreement.getString("agreementId"));
			record.put("orderNote", request.getString("orderNote"));
			record.put("orderStatus", "1");
			pay(request, record, params, state);
		}
		return result;
	}

	private Object recvModify(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject agreement = null;
		for (JSONObject a : state.filter("agreements", "merchantId", params.getString("merchantNo"))) {
			if ("V".equals(a.getString("status")) && a.getString("holderMerId").equals(params.getString("holderMerId"))) {
				agreement = a;
			}
		}
		if (agreement == null) {
			throw new BankError("apay.agreement_not_exist", "协议不存在或已解约");
		}
		session.attrs.put("agreement", agreement);
		JSONObject result = new JSONObject();
		result.put("merchantNo", agreement.getString("merchantId"));
		result.put("holderMerId", agreement.getString("holderMerId"));
		result.put("AgreeUrl", "https://merchant.example/agree/" + agreement.getString("holderMerId"));
		return result;
	}

	private Object modifyPreLogin(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject agreement = agreement(session);
		JSONObject result = new JSONObject();
		result.put("DayQuota", agreement.getString("dailyQuota"));
		result.put("Currency", "001");
		result.put("MerchantName", merchant(state, agreement).getString("merchantName"));
		result.put("HolderMerId", agreement.getString("holderMerId"));
		result.put("SignDate", agreement.getString("dateTime"));
		return result;
	}

	private Object bModifyLogin(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject agreement = agreement(session);
		JSONObject customer = login(session, params, state);
		if (!customer.getString("customerId").equals(agreement.getString("customerId"))) {
			throw new BankError("apay.agreement_not_owner", "该协议不属于当前登录用户");
		}
		JSONObject account = state.find("accounts", "accountId", agreement.getString("accountId"));
		JSONObject result = loginResult(session, customer);
		result.put("cardNo", account.getString("accountNumber"));
		result.put("cardType", account.getString("accountType"));
		result.putAll(state.object("limits").getJSONObject("bankCardQuota"));
		return result;
	}

	private Object cModifyLogin(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject agreement = agreement(session);
		JSONObject account = state.find("accounts", "accountNumber", params.getString("cardNo"));
		JSONObject customer = cardLogin(session, account, params, state);
		if (!account.getString("accountId").equals(agreement.getString("accountId"))) {
			throw new BankError("apay.agreement_not_card", "该协议不是使用此卡签订的");
		}
		JSONObject result = cardResult(session, account, customer);
		result.putAll(state.object("limits").getJSONObject("bankCardQuota"));
		return result;
	}

	private Object bModifyConfirm(Session session, JSONObject params, BankState state) throws BankError {
		session.requireCustomer();
		agreement(session);
		checkQuota(params.getString("customerDayQuota"), state);
		session.attrs.put("combinId", params.getString("_combinId"));
		return state.safeFactor(params.getString("_combinId"));
	}

	/** ApayBModifySubmit (SMS/OTP after the confirm) or ApayCModifySubmit (card checks after the SMS code). */
	private Object modifySubmit(Session session, JSONObject params, BankState state) throws BankError {
		JSONObject agreement = agreement(session);
		session.checkToken(params);
		String quota;
		if (session.customer != null) {
			state.requireFactors(session.attrs.get("combinId"), params);
			quota = params.getString("customerDayQuota");
		} else {
			if (session.card == null || !Boolean.TRUE.equals(session.attrs.get("smsVerified"))) {
				throw new BankError("validation.session_invalid", "会话已失效，请重新登录");
			}
			checkCard(session.card, params);
			quota = params.getString("newDayQuota");
		}
		checkQuota(quota, state);
		String now = BankState.now("yyyyMMddHHmmss");
		agreement.put("dailyQuota", new BigDecimal(quota).setScale(2, RoundingMode.HALF_UP).toPlainString());
		agreement.put("modifyDate", now);
		JSONObject result = new JSONObject();
		result.put("agrmtNo", agreement.getString("agreementId"));
		result.put("holderMerId", agreement.getString("holderMerId"));
		result.put("operateTime", now);
		return result;
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject order(Session session) throws BankError {
		JSONObject order = (JSONObject) session.attrs.get("order");
		if (order == null) {
			throw new BankError("validation.session_invalid", "会话已失效，请返回商户重新发起");
		}
		return order;
	}

	private static JSONObject agreement(Session session) throws BankError {
		JSONObject agreement = (JSONObject) session.attrs.get("agreement");
		if (agreement == null) {
			throw new BankError("validation.session_invalid", "会话已失效，请返回商户重新发起");
		}
		return agreement;
	}

	private static JSONObject merchant(BankState state, JSONObject item) {
		return state.find("merchants", "merchantId", item.getString("merchantId"));
	}

	private static BigDecimal amount(JSONObject order) {
		return new BigDecimal(order.getString("orderAmount"));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** What the order pages show: number, time, merchant, currency, amount, note (and plan). */
	private static JSONObject orderInfo(JSONObject order, BankState state) {
		JSONObject result = new JSONObject();
		result.put("OrderNo", order.getString("orderNo"));
		result.put("OrderTime", order.getString("dateTime"));
		result.put("MerchantName", merchant(state, order).getString("merchantName"));
		result.put("MerchantNo", order.getString("merchantId"));
		result.put("CurCode", order.getString("curCode"));
		result.put("OrderAmount", order.getString("orderAmount"));
		result.put("OrderNote", order.getString("orderNote"));
		if (order.containsKey("planNumber")) {
			result.put("PlanNumber", order.getString("planNumber"));
		}
		return result;
	}

	/** User-name login of the merchant flows, as LoginPre checks it; the flow's attrs are kept. */
	private static JSONObject login(Session session, JSONObject params, BankState state) throws BankError {
		String loginName = params.getString("loginName");
		if (isEmpty(loginName) || isEmpty(params.getString("password")) || isEmpty(params.getString("password_RC"))) {
			throw new BankError("validation.login_incomplete", "请输入网银用户名和登录密码");
		}
		session.checkImageCode(params);
		// Only the user name has to exist; password and password_RC are checked for being
		// non-empty, never for their value, unlike the bank's login, which rejects a wrong
		// password.
		JSONObject customer = state.find("customers", "loginName", loginName);
		if (customer == null) {
			throw new BankError("validation.login_failed", "用户名或密码错误，请重新输入");
		}
		session.customer = customer;
		session.card = null;
		return customer;
	}

	private static JSONObject loginResult(Session session, JSONObject customer) {
		JSONObject result = new JSONObject();
		result.put("conversationId", session.newConversation());
		result.put("name", customer.getString("name"));
		return result;
	}

	/** Card login of the merchant flows: a known card, the phone's last four digits, the image code. */
	private static JSONObject cardLogin(Session session, JSONObject account, JSONObject params, BankState state) throws BankError {
		session.checkImageCode(params);
		if (account == null) {
			throw new BankError("epay.card_not_exist", "银行卡号/支付卡别名输入有误，请重新输入");
		}
		JSONObject customer = state.find("customers", "customerId", account.getString("customerId"));
		if (!customer.getString("mobile").endsWith("" + params.getString("mobileL4"))
				|| isEmpty(params.getString("mobileL4"))) {
			throw new BankError("epay.mobile_error", "手机号后四位与银行预留手机号不符");
		}
		session.customer = null;
		session.card = account;
		session.attrs.remove("smsVerified");
		return customer;
	}

	private static JSONObject cardResult(Session session, JSONObject account, JSONObject customer) {
		JSONObject result = new JSONObject();
		result.put("conversationId", session.newConversation());
		result.put("mobileNumber", customer.getString("mobile"));
		result.put("cardNo", account.getString("accountNumber"));
		result.put("cardType", account.getString("accountType"));
		result.put("holderName", customer.getString("name"));
		return result;
	}

	private static JSONObject payAccount(JSONObject account) {
		JSONObject row = new JSONObject();
		row.put("accountId", account.getString("accountId"));
		row.put("accountNumber", account.getString("accountNumber"));
		row.put("accountType", account.getString("accountType"));
		row.put("nickname", account.getString("nickName"));
		return row;
	}

	/** The merchant's card groups: DC debit (119, 110), QCC quasi-credit (104, 109), CC credit. */
	private static String cardGroup(JSONObject account) {
		String type = account.getString("accountType");
		return "119".equals(type) || "110".equals(type) ? "DC" : "104".equals(type) || "109".equals(type) ? "QCC" : "CC";
	}

	/** A debit card sends its password; a credit card sends CVV2 and the expiry date (MMYY) on the card. */
	private static void checkCard(JSONObject account, JSONObject params) throws BankError {
		if ("119".equals(account.getString("accountType"))) {
			// The card password is only checked for being present and its value is never compared;
			// the bank verifies it. CVV2 below is handled the same way, and only the expiry date
			// is compared.
			if (isEmpty(params.getString("atmPassword")) || isEmpty(params.getString("atmPassword_RC"))) {
				throw new BankError("epay.atmpassword_empty", "请输入银行卡取款密码（6位数字）");
			}
		} else {
			if (isEmpty(params.getString("cvv2Value")) || isEmpty(params.getString("cvv2Value_RC"))) {
				throw new BankError("epay.cvv2_empty", "请输入信用卡签名栏末三位数字");
			}
			if (!account.getString("expDate").equals(params.getString("cardExpireDate"))) {
				throw new BankError("epay.expdate_error", "信用卡有效期输入有误，请重新输入");
			}
		}
	}

	private static void checkQuota(String quota, BankState state) throws BankError {
		BigDecimal max = new BigDecimal(state.object("limits").getJSONObject("bankCardQuota").getString("bankDailyQuota"));
		if (isEmpty(quota) || !quota.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(quota).signum() <= 0
				|| new BigDecimal(quota).compareTo(max) > 0) {
			throw new BankError("apay.quota_error", "自设每日累计限额超过可设置的最高限额");
		}
	}

	/** A new record of the paid order for the transaction log. */
	private static JSONObject record(JSONObject order, JSONObject params, String kind) {
		JSONObject record = new JSONObject();
		record.put("kind", kind);
		record.put("merchantId", order.getString("merchantId"));
		record.put("amount", order.getString("orderAmount"));
		record.put("curCode", order.getString("curCode"));
		record.put("dateTime", BankState.now("yyyyMMddHHmmss"));
		record.put("orderNo", order.getString("orderNo"));
		record.put("orderSeq", BankState.fresh(12));
		record.put("transactionId", BankState.fresh(14));
		if (!"agreement".equals(kind)) {
			record.put("tranCode", "01");
			record.put("tranStatus", "1");
			record.put("terminalFlag", "Q-APAD");
			record.put("remark", params.getString("remark") == null ? order.getString("orderNote") : params.getString("remark"));
		}
		return record;
	}

	/** Marks the order paid and logs its record; the instalment figures when paid in parts. */
	private JSONObject pay(JSONObject order, JSONObject record, JSONObject params, BankState state) {
		JSONObject result = new JSONObject();
		String periods = params.getString("numberOfPeriods");
		if (!"0".equals(params.getString("isInstallment")) && periods != null && !"0".equals(periods)) {
			int n = Integer.parseInt(periods);
			BigDecimal amount = amount(order);
			BigDecimal each = amount.divide(BigDecimal.valueOf(n), 2, RoundingMode.DOWN);
			BigDecimal fee = amount.multiply(new BigDecimal(state.object("limits").getJSONObject("installment").getString("feeRate")))
					.setScale(2, RoundingMode.HALF_UP);
			record.put("planNumber", periods);
			record.put("planFee", fee.toPlainString());
			result.put("planFee", fee.toPlainString());
			result.put("planPerAmount", each.toPlainString());
			result.put("planFirstAmount", amount.subtract(each.multiply(BigDecimal.valueOf(n - 1))).toPlainString());
		}
		order.put("paid", true);
		state.add("records", record);
		return result;
	}
}
