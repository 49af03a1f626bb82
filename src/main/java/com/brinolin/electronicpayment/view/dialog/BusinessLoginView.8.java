package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.brinolin.electronicpayment.controler.dialog.BusinessLoginControler;
import com.brinolin.electronicpayment.globle.CardBiz;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.Utils;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and swaps in one step of the pad payment or online-pay opening flow, chosen by the flag
 * passed to creatView. The widgets are static and the state fields are reused, so values from one
 * step carry into the next.
 */
public class BusinessLoginView extends ShowView {
    private static CheckBox cb_amortization;
    private static LinearLayout ll_amortization;
    private static LinearLayout ll_online_pay_amortization;
    private static LinearLayout ll_qucikpay_amortizations;
    private static TextView spinner_CollectWay_amortizations;
    private static Spinner spinner_periods_amortizations;
    private static TextView tv_firstpay;
    private static TextView tv_otherpay;
    private static TextView tv_poundage;
    private static TextView tv_prompt;
    private static boolean ispay = true;
    EditText customerDailyQuota;
    CheckBox online_checkBox;
    private List<Map<String, Object>> openAndPayCardInfo;
    private String planFeeStr;
    private String planFirstAmountStr;
    private String planPerAmountStr;
    Spinner sn_payaccout;
    private TimeCount timer;
    String jiaName = "*****";
    private List<CardBiz> mCardList = null;
    private List<View> mviews = new ArrayList<>();
    public View.OnClickListener closeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears the quick-pay state before asking the controller to close, so the next
            // session does not start in quick-pay mode.
            BusinessLoginView.isQuickpay = false;
            BusinessLoginView.this.mOb.responseOnclick(595, null);
        }
    };
    public DialogInterface.OnClickListener closePay = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            BusinessLoginView.this.mOb.responseOnclick(403, null);
        }
    };
    private String planNumber = "";
    private String leaveMsgStr = "";
    private String bankDailyQuotaStr = "";
    private String bankSigleQuotaStr = "";
    private String customerDailyQuotaStr = "";
    Map<String, Object> mpOrderInfo = null;
    private String nickName = "";
    private String cardInfo = "";
    private String loginHint = "";
    private String firstLeaveMsgStr = "";
    private boolean isOpenSuccess = false;
    boolean isChoiceAccoutOnline = true;
    private View.OnClickListener openTheServerContent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BusinessLoginView.this.creatDialogForOnlineProtocol(DataCenter.getInstance().getAct());
        }
    };
    private View.OnClickListener openOnlinePay2BeforeStepListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Card views and the card list are rebuilt when the earlier screen is shown again, so
            // they are reset here to avoid registering the same cards twice.
            BusinessLoginView.this.mviews = new ArrayList<>();
            BusinessLoginView.this.mCardList = new ArrayList<>();
            BusinessLoginView.this.mOb.responseOnclick(585, null);
        }
    };
    private View.OnClickListener openOnlinePay3BeforeStepListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BusinessLoginView.this.mOb.responseOnclick(586, null);
        }
    };
    public View.OnClickListener beforeStepNetPayClickOne = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HashMap<String, Object> flagInfo = new HashMap<>();
            // Tells the previous-step handler that it is returning from the second screen,
            // identified by 580.
            flagInfo.put("oneORtwo", 580);
            BusinessLoginView.this.mOb.responseOnclick(572, flagInfo);
        }
    };
    Map<String, Object> mpAccout = null;
    String orderNumber = "12345";
    Activity mAct = null;
    public View.OnClickListener goToBusinessClientClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Quota and transaction code fields are cleared before leaving for the merchant
            // client, so a later session starts empty.
            BusinessLoginView.this.customerSetQuotaStr = "";
            BusinessLoginView.this.phoneTranCode = "";
            BusinessLoginView.this.mOb.responseOnclick(596, null);
        }
    };

    /**
     * Each flag inflates its own layout. Most flags then fall through to the shared close-button
     * binding, initOrderInfo and the per-flag switch, and end by handing m_View to
     * responseUIChange. Flags 587 and 583, and the empty-account exits, return early and skip that
     * tail.
     */
    public void creatView(Activity act, int flag, Object orderInfo,
            Object accoutInfo) {
        final List<String> list;
        final Map<String, Object> choiceInfo;
        // Any countdown left from the previous screen is cancelled and dropped before a new view
        // is built, so it cannot keep firing against a view that is no longer shown.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = null;
        this.mAct = act;
        list = new ArrayList<String>();
        final HashMap<String, String> acccoutAndNicknameMap = new HashMap<String, String>();
        if (flag == 571) {
        	mpOrderInfo = (Map<String, Object>) orderInfo;
            m_View = LayoutInflater.from(act).inflate(
                    R.layout.dia_pay_padpayment_one, null);

            showRemark();
            ll_qucikpay_amortizations = (LinearLayout) m_View
                    .findViewById(R.id.ll_qucikpay_amortizations);
            ll_qucikpay_amortizations.setTag("netpay");

            cb_amortization = (CheckBox) m_View
                    .findViewById(R.id.check_business_qp_amorization);
            ll_amortization = (LinearLayout) m_View
                    .findViewById(R.id.ll_show_detail_amortizations);
            spinner_periods_amortizations = (Spinner) m_View
                    .findViewById(R.id.spinner_periods_amortizations);
            spinner_CollectWay_amortizations = (TextView) m_View
                    .findViewById(R.id.spinner_CollectWay_amortizations);
            ll_online_pay_amortization = (LinearLayout) m_View
                    .findViewById(R.id.phone_business_onlinepay_amortization);
            tv_firstpay = (TextView) m_View.findViewById(R.id.tv_firstpay);
            tv_otherpay = (TextView) m_View.findViewById(R.id.tv_otherpay);
            tv_poundage = (TextView) m_View.findViewById(R.id.tv_poundage);
            tv_prompt = (TextView) m_View
                    .findViewById(R.id.amortization_prompt);
            // Zero-size layout params hide the amortization block while keeping its views in
            // place. Each account selection resets it the same way before deciding again.
            ll_qucikpay_amortizations
                    .setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            
            m_View.findViewById(R.id.next_step_netpay).setOnClickListener(
                    nextStepNetPayClickOne);

            if (isOpenSuccess)
                ((TextView) m_View.findViewById(R.id.open_success_info))
                        .setVisibility(View.VISIBLE);

            // When not in pay-only mode, the open-and-pay header replaces the pay header. ispay is
            // static, so this carries across instances.
            if (!ispay) {
                m_View.findViewById(R.id.bussiness_openandpay).setVisibility(
                        View.VISIBLE);
                m_View.findViewById(R.id.bussiness_pay).setVisibility(
                        View.GONE);
            }

        }

        if (flag == 572) {

            m_View = LayoutInflater.from(act).inflate(
                    R.layout.dia_pay_padpayment_two, null);
            showRemark();
            m_View.findViewById(R.id.netpay_brfore).setOnClickListener(
                    beforeStepNetPayClickOne);
            m_View.findViewById(R.id.netpay_confirm).setOnClickListener(
                    nextStepNetPayClickTwoComplete);

            if (!ispay) {
                m_View.findViewById(R.id.bussiness_openandpay).setVisibility(
                        View.VISIBLE);
                m_View.findViewById(R.id.bussiness_pay).setVisibility(
                        View.GONE);
            }

            // Instalment figures are taken from the check result only when its plan flag is "0". A
            // tran status of "0" then hides all three plan rows.
            if ("0".equals(DataCenter.getInstance().cardPlanPayFlag)) {//校验接口返回的分期支付标志
                planPerAmountStr = DataCenter.getInstance()
                        .getFollowingRefundAmount();
                planFeeStr = DataCenter.getInstance().getServiceCharge();
                planFirstAmountStr = DataCenter.getInstance()
                        .getFirstRefundAmount();

                initOrderInfoIsPlan();

                if ("0".equals(DataCenter.getInstance().getTranStatusFlag())) {
                    m_View.findViewById(R.id.planPerLayout).setVisibility(
                            View.GONE);
                    m_View.findViewById(R.id.planFirstLayout).setVisibility(
                            View.GONE);
                    m_View.findViewById(R.id.planFeeLayout).setVisibility(
                            View.GONE);

                }
            }
        }

        if (flag == 573) {
            @SuppressWarnings("unchecked")
			Map<String, Object> tempmap = (Map<String, Object>) accoutInfo;
            String orderStatus = (String) tempmap.get("orderStatus");
            m_View = LayoutInflater.from(act).inflate(
                    R.layout.dia_pay_padpayment_three,
                    null);
            showRemark();

            ImageView tupian = (ImageView)m_View.findViewById(R.id.tupian);

            m_View.findViewById(R.id.netpay_complete).setOnClickListener(
                    goToBusinessClientClick);

            // Any orderStatus other than "1" is shown as a failure. orderStatus and errorMessage
            // must both be present, or toString throws.
            if (!"1".equals(((Map<String, Object>) accoutInfo)
                    .get("orderStatus").toString())) {
            	
            	tupian.setBackgroundResource(R.drawable.ic_confirm);
            	
                String errormessage = ((Map<String, Object>) accoutInfo)
                        .get("errorMessage").toString();
                // Both break-tag spellings are stripped so the server message fits on one text
                // line.
                errormessage = errormessage.replace("<br>", "");
                errormessage = errormessage.replace("<br/>", "");
                ((TextView) m_View.findViewById(R.id.onlinepaysuccess_head))
                        .setText("支付失败！" + errormessage + "稍后将自动跳转回商户！");
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("恭喜您，").append("订单").append(orderNumber)
                        .append("已成功支付！稍后将自动跳转回商户！");

                ((TextView) m_View.findViewById(R.id.onlinepaysuccess_head))
                        .setText(sb.toString());

            }
            planFirstAmountStr = (String) tempmap.get("planFirstAmount");

            if (DataCenter.getInstance().isFenQiOrder()) {

                // Concatenation turns a missing value into the text "null" rather than null.
                // planFirstAmount above is cast directly and can stay null.
                planPerAmountStr = tempmap.get("planPerAmount") + "";
                planFeeStr = tempmap.get("planFee") + "";
                initOrderInfoIsPlan();

                // On a failed order the plan amounts are replaced by "-" after initOrderInfoIsPlan
                // has filled them.
                if (!"1".equals(orderStatus)) {
                    ((TextView) m_View.findViewById(R.id.planFirstAmount))
                            .setText("-");
                    ((TextView) m_View.findViewById(R.id.planPerAmount))
                            .setText("-");
                    ((TextView) m_View.findViewById(R.id.planFee))
                            .setText("-");
                }
            }

        }

        if (flag == 570) {
            m_View = LayoutInflater.from(act).inflate(
                    R.layout.dia_onlinepay_openandpay1, null);
            m_View.findViewById(R.id.next_step_opennetpay)
                    .setOnClickListener(openOnlinePay1StepListener);
            m_View.findViewById(R.id.reed_server_content).setOnClickListener(openTheServerContent);
            online_checkBox = (CheckBox) m_View
                    .findViewById(R.id.check_online_protocol);
            online_checkBox.setChecked(false);
            this.mpOrderInfo = (Map<String, Object>) orderInfo;
            Map<String, Object> bpayInfo = (Map<String, Object>) DataCenter
                    .getInstance().getmBpayOrderLogin();
            // The customer name shown in the agreement text (flag 587) is cached here, so flag 570
            // must run before it.
            jiaName = bpayInfo.get("name").toString();
        }
        if (flag == 587) {
            m_View = LayoutInflater
                    .from(act).inflate(R.layout.dia_onlinepay_server, null);
            ((TextView) m_View.findViewById(R.id.jia_name)).setText(jiaName);
            ((TextView) m_View.findViewById(R.id.server_title))
                    .setText(R.string.title_pay);
            ((TextView) m_View.findViewById(R.id.server_content))
                    .setText(R.string.onlinepay_server_content);
            m_View.findViewById(R.id.btn_onlinepay_noagree).setOnClickListener(
                    openOnlinePay2BeforeStepListener_NoAgree);
            m_View.findViewById(R.id.btn_onlinepay_agree).setOnClickListener(
                    openOnlinePay2BeforeStepListener);
            m_View.findViewById(R.id.login_close).setOnClickListener(
                    closeClick);

            // Flag 587 binds its own close button and returns here, so it never runs initOrderInfo
            // or the shared login_close binding below.
            this.mOb.responseUIChange(m_View);
            return;

        }

        if (flag == 581) {
            m_View = LayoutInflater.from(act).inflate(
                    R.layout.dia_onlinepay_openandpay2, null);
            showRemark();
            m_View.findViewById(R.id.comfirm_openonlinepay)
                    .setOnClickListener(openOnlinePay2ComfirmStepListener);
            m_View.findViewById(R.id.before_step_openonlinepay)
                    .setOnClickListener(openOnlinePay2BeforeStepListener);

        }
        if (flag == 582) {
            m_View = LayoutInflater.from(act).inflate(
                    R.layout.dia_onlinepay_openandpay3, null);

            showRemark();
            m_View.findViewById(R.id.comfirm_openonlinepay)
                    .setOnClickListener(openOnlinePay3ComfirmStepListener);
            m_View.findViewById(R.id.before_openonlinepay).setOnClickListener(
                    openOnlinePay3BeforeStepListener);

            final ScrollView inner = (ScrollView) m_View
                    .findViewById(R.id.innerScrollView);
            final ScrollView outer = (ScrollView) m_View
                    .findViewById(R.id.outerScrollView);
            inner.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // For the whole gesture the inner list asks the outer ScrollView not to
                    // intercept, and gives that back on ACTION_UP. Returning false lets the inner
                    // view still handle its own scrolling.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // 允许外部ScrollView拦截TouchEvent
                        outer.requestDisallowInterceptTouchEvent(false);
                    } else {
                        // 防止外部ScrollView拦截TouchEvent
                        outer.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

        }

        // Flag 583 inflates nothing. It reads customerDailyQuota from the view built earlier, so
        // that field must already be set, and it returns before the shared steps because m_View
        // still holds the previous screen.
        if (flag == 583) {
            customerDailyQuotaStr = customerDailyQuota.getText().toString();
            // Setting this flag changes later screens. The success banner appears under flag 571,
            // and account types the merchant has switched off are filtered out of the selection
            // list.
            isOpenSuccess = true;
            this.mOb.responseOnclick(583, openAndPayCardInfo);
            return;
        }
        // Only the result screen's close button goes back to the merchant client and clears the
        // quota fields. Every other screen uses closeClick.
        if (flag == 573) {
            m_View.findViewById(R.id.login_close).setOnClickListener(
                    goToBusinessClientClick);
        } else {
            m_View.findViewById(R.id.login_close).setOnClickListener(
                    closeClick);
        }
        
        // Runs for every flag that reaches this point, using whatever mpOrderInfo holds. Flags 571
        // and 570 replace it first; the others reuse the last value.
        initOrderInfo(this.mpOrderInfo, mAct);
        switch (flag) {
            case 570:
                Map<String, Object> bpayCardList = (Map<String, Object>) DataCenter
                        .getInstance().getmBpayOrderLogin();
                this.firstLeaveMsgStr = (String) bpayCardList.get("loginHint");
                setViewsValue(act, m_View);

                // Expects setViewsValue to have created one view per card with ids 800, 801 and so
                // on. mviews only grows here and is cleared when going back a step.
                for (int i = 0; i < this.mCardList.size(); i++) {
                    View view = m_View.findViewById(800 + i);
                    view.setOnClickListener(onlinepayopenCardOnclickListener);
                    this.mviews.add(view);
                }
                break;
            case 571:
                /** 解析第一步获取数据 */
                Map<String, Object> bpayInfo = (Map<String, Object>) DataCenter
                        .getInstance().getmBpayOrderLogin();
                Object customerName = bpayInfo.get("name");
                Map<String, Object> mpAccout = (Map<String, Object>) accoutInfo;
                this.sn_payaccout = (Spinner) m_View
                        .findViewById(R.id.sn_payaccout);
                loginHint = mpAccout.get("loginHint") + "";
                this.firstLeaveMsgStr = loginHint;
                if (Utils.isObjectEmpty(firstLeaveMsgStr)
                        || "null".equals(firstLeaveMsgStr)) {
                    ((LinearLayout) m_View
                            .findViewById(R.id.layout_no_loginHint))
                            .setVisibility(View.VISIBLE);
                    ((TextView) m_View.findViewById(R.id.customername_ised))
                            .setText(new StringBuilder("尊敬的").append(
                                    customerName).toString());
                } else {
                    this.leaveMsgStr = firstLeaveMsgStr;
                    ((TextView) m_View.findViewById(R.id.customername_istv))
                            .setText(new StringBuilder("尊敬的\"").append(customerName)
                                    .append("\"").toString());
                    ((LinearLayout) m_View
                            .findViewById(R.id.layout_is_loginHint))
                            .setVisibility(View.VISIBLE);
                    ((TextView) m_View.findViewById(R.id.is_loginHint))
                            .setText(leaveMsgStr);

                }
                /** 解析该用户下的卡 */
                final List<Map<String, String>> payAccoutList = (List<Map<String, String>>) mpAccout
                        .get("payActList");
                final int length = payAccoutList.size();
                // With no accounts at all, a dialog is shown and the method returns before
                // responseUIChange, so this screen is never displayed.
                if (length < 1) {
                    showDialogSureAndClose("用户没有可以进行支付的帐号", this.mAct,
                            closePay);
                    return;
                }
                // The placeholder always sits at position 0. That is why fewer than two entries
                // means no usable account survived the filters, and why the listener treats this
                // text as nothing selected.
                list.add("请选择账户");

                Map<String, Object> CanBpayDCMap = (Map<String, Object>) DataCenter.getInstance()
                        .getmEpayOrderPreLogin();
                // Each permission value must be present and numeric. A missing key throws when
                // toString is called, and text that is not a number throws NumberFormatException.
                int CanBpayDC = Integer.parseInt(CanBpayDCMap.get("CanBpayDC")
                        .toString());
                int CanBpayQCC = Integer.parseInt(CanBpayDCMap.get("CanBpayQCC")
                        .toString());
                int CanBpayCC = Integer.parseInt(CanBpayDCMap.get("CanBpayCC")
                        .toString());
                for (int i = 0; i < length; i++) {
                    final Map<String, String> map = payAccoutList.get(i);
                    String cardDescription = getCardName(map.get("accountType"));
                    // Accounts are skipped in three cases: getCardName knows no description for
                    // the type; a plan number is set and the type is 119 or 110; or the merchant
                    // flag for that card group is 1 after a successful opening.
                    if (null == cardDescription) {
                        continue;
                    } else if (!Utils.isObjectEmpty(planNumber)
                            && !"null".equals(planNumber)
                            && ("119".equals(map.get("accountType")) || "110"
                                    .equals(map.get("accountType")))) {
                        continue;
                    } else if (isOpenSuccess
                            && ((CanBpayDC == 1 && ("119".equals(map
                                    .get("accountType")) || "110".equals(map
                                    .get("accountType"))))
                                    || (CanBpayQCC == 1 && ("104".equals(map
                                            .get("accountType")) || "109"
                                            .equals(map.get("accountType"))))
                                    || (CanBpayCC == 1 && ("103".equals(map
                                            .get("accountType"))
                                            || "107".equals(map
                                                    .get("accountType")) || "108"
                                                .equals(map.get("accountType")))))) {
                        continue;
                    }
                    String accountNumber = getCardNumber(map
                            .get("accountNumber"));
                    String listName = new StringBuilder(cardDescription).append(
                            accountNumber).toString();
                    // The display text is the lookup key, so two accounts that render the same
                    // text keep only the last one. The value joins nickname, id and type with "&".
                    // A missing nickname becomes the text "null".
                    acccoutAndNicknameMap.put(listName,
                            new StringBuilder(map.get("nickname") + "")
                                    .append("&").append(map.get("accountId"))
                                    .append("&").append(map.get("accountType"))
                                    .toString());
                    list.add(listName);
                }
                // After a successful opening, the first message is used. Otherwise the second one
                // is shown. Both close the flow through closePay.
                if (list.size() < 2) {
                    if (isOpenSuccess) {
                        showDialogSureAndClose("\u7528\u6237\u6ca1\u6709\u6b64\u5546\u6237\u652f\u6301\u652f\u4ed8\u670d\u52a1\u5e10\u53f7",
                                this.mAct, closePay);
                        return;
                    }
                    showDialogSureAndClose("\u7528\u6237\u6ca1\u6709\u53ef\u4ee5\u8fdb\u884c\u5206\u671f\u652f\u4ed8\u7684\u5e10\u53f7",
                            this.mAct, closePay);
                    return;
                }
                /** 填充账户 */
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        act, R.layout.zxf_spineer_item,
                        list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.sn_payaccout.setAdapter(adapter);
                // 为了方便后面声明为final
                choiceInfo = mpAccout;
                this.sn_payaccout
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                    View view, int position, long id) {
                                // 选择账户后先隐藏分期视图
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        0, 0);
                                // Instalment details are hidden again on every selection, so a
                                // switch to a non-instalment account never leaves stale figures on
                                // screen.
                                ll_qucikpay_amortizations
                                        .setLayoutParams(params);

                                String cardInfo = (String) list.get(position);
                                // 没有选中账户
                                if ("请选择账户".equals(cardInfo)) {
                                    isChoiceAccoutOnline = true;
                                } else {
                                    isChoiceAccoutOnline = false;
                                    choiceInfo.put("cardInfo", cardInfo);
                                    String s = acccoutAndNicknameMap
                                            .get(cardInfo);
                                    // This split relies on the three-part value built above, which
                                    // gives index 0 nickname, 1 account id and 2 account type. An
                                    // "&" inside a nickname would shift these fields.
                                    final String[] ss = s.split("&");
                                    if (null == ss[0]) {
                                        ss[0] = "";
                                    }
                                    final String nickname = ss[0];
                                    final String accountType = ss[2];
                                    choiceInfo.put("nickname", nickname);
                                    choiceInfo.put("accountId", ss[1]);
                                    choiceInfo.put("accountType", accountType);
                                    DataCenter.getInstance().setmBpayOrderLogin(
                                            choiceInfo);
                                    // Instalments are turned off for features-pay orders and for
                                    // type 119. Otherwise they are offered only when PlanPayFlag
                                    // is "1". If the minimum order amount is not known yet,
                                    // request 133 is sent instead of showing the options.
                                    if (DataCenter.getInstance()
                                            .isFeaturesPay()
                                            || "119".equals(accountType)) {
                                        cb_amortization.setChecked(false);
                                    }
                                    else if (((Map<String, Object>) DataCenter
                                            .getInstance()
                                            .getmEpayOrderPreLogin()).get(
                                            "PlanPayFlag")
                                            .equals("1")) {
                                        if (TextUtils.isEmpty(DataCenter
                                                .getInstance().getMinOrderAmt())) {
                                            BusinessLoginControler
                                                    .getInstanse()
                                                    .responseOnclick(133, null);
                                        } else {
                                            showAmortization();
                                        }
                                    } else {
                                        cb_amortization.setChecked(false);
                                    }

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                isChoiceAccoutOnline = true;
                            }
                        });
                break;

            case 572:
                final Map<String, Object> tempMap = (Map<String, Object>) accoutInfo;
                this.nickName = "" + tempMap.get("nickname");
                this.cardInfo = "" + tempMap.get("cardInfo");
                initialNickName();
                showOtpOrSmc();
                break;

            case 573:
                initialNickName();

                break;
            case 581:
                final Map<String, Object> setDaliyQuota = (Map<String, Object>) accoutInfo;
                this.bankDailyQuotaStr = setDaliyQuota.get("dayMax") + "";
                this.bankSigleQuotaStr = setDaliyQuota.get("perMax") + "";
                // The customer's daily quota starts at the bank's per-transaction maximum, not the
                // daily one. Absent values become the text "null".
                this.customerDailyQuotaStr = setDaliyQuota.get("perMax") + "";
                initialSetQuota();
                break;
            case 582:
                final Map<String, Object> responseMap = (Map<String, Object>) accoutInfo;
                initialSetQuota02(act);
                showOtpOrSmc();
                break;
            default:
                break;
        }
        this.mOb.responseUIChange(m_View);
    }
}
