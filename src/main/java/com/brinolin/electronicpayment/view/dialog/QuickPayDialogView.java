/*
 * Builds the screens of a quick-pay dialog and handles their buttons. The screens cover showing
 * the bound card, opening the service in two steps, changing the reserved message, changing the
 * card alias, and closing the service. creatView inflates one layout per action code, fills it
 * from the search-data map held by DataCenter, and attaches click listeners. The listeners check
 * the input, build request maps and report action codes to the ControlerObserver. Pending alias
 * and message values live in static fields and boolean flags, so they survive each rebuild, and
 * the completion screens write them back into DataCenter's map. A CountDownTimer locks the
 * get-code button for the SMS interval and clears the code-requested flag when it runs out.
 */
package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;

import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.controler.dialog.LoginControler;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.regex.TextWatcherLimit;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The view is swapped in place. Each creatView call replaces m_View, and most of its widget fields
 * are reassigned to the new layout. A listener therefore works with whatever screen was built
 * last.
 */
public class QuickPayDialogView extends ShowView {
	private static final String TAG = QuickPayDialogView.class.getSimpleName();
	private TextView quick_pro_content;
	private Activity mAct;
	private String username, useracctno, usercardnickname, usermobile,
			usercpayhintinfo, useracttype, useracttypename;// 信息展示
	/**
	 * This is static, so the pending reserved message outlives any one instance. It is set by
	 * openOneNext and preconfirm, and reset to empty by cancle, quitClick and closeClick. Screens
	 * show it in place of the stored value only when isFixHintMessage is true and it is non-empty.
	 */
	public static String newPreMessge = "";

	/**
	 * This is static, so the pending alias outlives any one instance. It is set by openOneNext and
	 * nickconfirm, and read back by the open and nickname-finish screens. The cancel and close
	 * listeners reset it to empty.
	 */
	public static String newNickName = "";

	/**
	 * Becomes true when a get-code button is pressed, and false again in TimeCount.onFinish. The
	 * confirm listeners refuse to proceed while it is false, so the user must request a fresh code
	 * after every timer expiry.
	 */
	private boolean isClickGetCode;
	/**
	 * These action codes are the flag values for creatView and the first argument of
	 * responseOnclick. The same integer selects a screen in one place and names a request in the
	 * other.
	 */
	public static final int QUICK_PAY_DIALOG_FIRST = 100;
	public static final int QUICK_PAY_CHANGE_PREMESSAGE = 101;
	public static final int QUICK_PAY_CHANGE_SET_NICKNAME = 102;
	public static final int QUICK_PAY_CLOSE_QUICKPAY = 103;
	public static final int QUICK_PAY_FIXPRE_GETMESSAGE = 104;
	public static final int QUICK_PAY_FIXPRE_CANCEL = 105;
	public static final int QUICK_PAY_FIXPRE_CONFIRM = 106;
	public static final int QUICK_PAY_FIXPRE_COMPLISH = 107;
	public static final int QUICK_PAY_NICKNAME_GETMESSAGE = 108;
	public static final int QUICK_PAY_NICKNAME_CONFIRM = 109;
	public static final int QUICK_PAY_NICKNAME_FINISH = 110;
	public static final int QUICK_PAY_CLOSE_GETMESSAGE = 111;
	public static final int QUICK_PAY_CLOSE_CONFIRM = 112;
	public static final int QUICK_PAY_CLOSE_COMPLISH = 113;

	/**
	 * Codes for the two-step opening flow. QUICK_PAY_OPEN_STEP_TWO_LAST rebuilds step one with the
	 * user's saved input, while QUICK_PAY_OPEN_STEP_ONE rebuilds it empty.
	 */
	public static final int QUICK_PAY_OPEN_STEP_ONE = 114;
	public static final int QUICK_PAY_OPEN_GETMESSAGE = 115;
	public static final int QUICK_PAY_OPEN_ONE_NEXT = 116;
	public static final int QUICK_PAY_OPEN_STEP_TWO = 117;
	public static final int QUICK_PAY_OPEN_STEP_TWO_LAST = 118;
	public static final int QUICK_PAY_OPEN_STEP_TWO_ELE_CARD_CONFIRM = 119;
	public static final int QUICK_PAY_OPEN_STEP_TWO_CREDIT_CARD_CONFIRM = 120;
	public static final int QUICK_PAY_OPEN_COMPLISH = 121;
	public static final int QUICK_PAY_OPEN_STEP_TWO_CRE_CARD_CONFIRM = 122;
	public static final int NO_MSG = 123;
	public static final int QUICK_PAY_OPEN_TXT = 124;
	public static final int QUICK_PAY_OVER_MOUNTH = 125;
	public static final int QUICK_PAY_CHANGE_PREMESSAGE_GETTOKEN = 126;
	public static final int QUICK_PAY_CHANGE_SET_NICKNAME_GETTOKEN = 127;
	public static final int QUICK_PAY_CLOSE_QUICKPAY_GETTOKEN = 128;

	/**
	 * These codes have no case in creatView, so passing them there only re-sends the current
	 * m_View.
	 */
	public static final int QUICK_PAY_NAME_DIF = 129;
	public static final int QUICK_PAY_NEW_NAME_NULL = 130;
	public static final int QUICK_PAY_CONFIRM_NAME_NULL = 131;
	public static final int HTTP_BUSINESS_QUICKPAY_AMORIZATION_SERVICECHARGE = 132;
	public static final int HTTP_BUSINESS_QUICKPAY_AMORIZATION_INFO = 133;

	/**
	 * Once true, the opened and fix-message-complete screens show newNickName in place of the
	 * stored alias whenever newNickName is non-empty. Both close listeners reset it.
	 */
	private boolean isSetNickname = false;
	private boolean isFixHintMessage = false;

	/**
	 * Mirrors the agreement checkbox on open step one. checkClick toggles it, and the agree and
	 * disagree buttons on the agreement screen set it. Step one is rebuilt with the checkbox
	 * matching it, and openOneNext refuses to continue while it is false.
	 */
	boolean nextflag = false;

	/**
	 * Keys used both when reading DataCenter's quick-pay search map and when filling the request
	 * maps sent to the observer.
	 */
	public static final String CPAYHINTINFO = "cPayHintInfo";
	public static final String ACCTNO = "acctNo";
	public static final String ACTTYPE = "actType";
	public static final String OPENCPAYFLAG = "openCPayFlag";
	public static final String CARDNICKNAME = "cardNickname";
	public static final String ATMPASSWORD = "atmPassword";
	public static final String CVV2VALUE = "cvv2Value";
	public static final String EXPDATE = "expDate";
	public static final String SMC = "Smc";
	public static final String SENDSMSTYPE = "sendSMSType";
	public static final String EPAYTRANSTYPE = "epayTransType";
	public static final String CONVERSATIONID = "conversationId";
	public static final String SMCTRIGERINTERVAL = "smcTrigerInterval";
	public static final String NAME = "name";
	public static final String MOBILE = "mobile";
	public static final String NEWNICKNAME = "newNickname";
	public static final String ATMPASSWORD_RC = "atmPassword_RC";
	/**
	 * Values for EPAYTRANSTYPE and SENDSMSTYPE. Each get-code listener sends CPAY together with
	 * its own SMS type, so the four flows request different codes.
	 */
	public static final String CPAY = "CPay";
	public static final String ALIASSET = "ALIASSET";
	public static final String OBLIGATEUPDATE = "OBLIGATEUPDATE";
	public static final String BOCNETOPEN = "BOCNETOPEN";
	public static final String BOCNETCLOSE = "BOCNETCLOSE";
	public static final String PHONENO = "phoneno";

	/**
	 * Only the observer is stored here. All widgets are created later, in creatView.
	 */
	public QuickPayDialogView(ControlerObserver ob) {
		mOb = ob;
	}

	/**
	 * 某些遍历赋值做统一处理
	 * 
	 * @param map
	 */
	private void getInfor(Map<String, String> map) {
		// Copies the dialog's display fields out of the search map and stores the conversation id
		// in DataCenter. SMCTRIGERINTERVAL must hold a decimal integer, because Integer.valueOf
		// throws on a missing or non-numeric value. That number becomes the countdown length in
		// seconds used by count().
		DataCenter.getInstance().setmConversationID(map.get(CONVERSATIONID));
		time = Integer.valueOf(map.get(SMCTRIGERINTERVAL));
		username = map.get(NAME);
		useracctno = map.get(ACCTNO);
		usercardnickname = map.get(CARDNICKNAME);
		usermobile = map.get(MOBILE);
		usercpayhintinfo = map.get(CPAYHINTINFO);
		useracttype = map.get(ACTTYPE);
		// Derives useracttypename from the account-type code. ACTTYPE must therefore be present
		// and numeric as well.
		getuseractTypename(useracttype);
	}

	private void getuseractTypename(String acttype) {
		// Maps numeric account-type codes to display labels. For example, code 108 and code 109
		// both produce the same label. Codes 104 and 106 also share one label.
		switch (Integer.valueOf(acttype)) {
		case 103:
			useracttypename = "中银系列信用卡";
			break;
		case 107:
			useracttypename = "单外币信用卡";
			break;
		case 106:
			useracttypename = "长城人民币信用卡";
			break;
		case 104:
			useracttypename = "长城人民币信用卡";
			break;
		case 108:
		case 109:
			useracttypename = "虚拟卡";
			break;
		case 119:
			useracttypename = "长城电子借记卡";
			break;
		// For an unlisted code, useracttypename keeps whatever value it held before, which is null
		// on a first call.
		default:
			break;
		}
	}

	/**
	 * These labels are looked up again for every screen that has them. A field still points into
	 * an older layout when the newest screen has no matching id.
	 */
	private TextView acttypename, name, card_id, cardnick, phonenumber,
			premsg, formercardnick, card_id_two;// 绑定的信息
	private TextView cardOrNickname;
	EditText year;
	EditText month;
	private SipBox cv2;
	private SipBox password;
	private EditText newpreMsg;
	private EditText etphonetxt;// 开通第一个界面的手机交易码
	Button msgBtn;
	private TextView mTvSmcMessage;// 手机交易码发送提示
	private TextView formerpreMsg;// 原预留信息
	private EditText newcardnick;
	private EditText newcardnickconfirm;
	private EditText againcardnick;
	private SipBox phonetxt;
	private TextView phoneno;// 开通第一个界面的预留手机号码

	/**
	 * Builds the screen for the given action code, then always hands m_View to the observer's
	 * responseUIChange. For a code with no case, that is the previously built view unchanged.
	 */
	@Override
	public void creatView(final Activity act, int flag) {
		mAct = act;

		// Any running countdown is stopped and dropped before the screen changes. Its onTick and
		// onFinish write to msgBtn, which the new screen reassigns.
		if (timer != null)
			timer.cancel();
		timer = null;

		// This map is shared with DataCenter. The completion cases below put values into it and
		// store it back.
		Map<String, String> map = (Map) DataCenter.getInstance()
				.getQuickPaySearchData();
		// The outgoing view goes through manageViews before being replaced. On the first call
		// m_View is still null, so this is skipped.
		if (null != m_View) {
			manageViews(m_View, 700);
		}
		// Each case inflates a layout, fills its labels from the fields set by getInfor, and wires
		// that layout's buttons. It relies on getInfor having run in an earlier DIALOG_FIRST or
		// FIXPRE_CANCEL call.
		switch (flag) {
		case QUICK_PAY_DIALOG_FIRST:
		case QUICK_PAY_FIXPRE_CANCEL:
			getInfor(map);
			// OPENCPAYFLAG selects the branch: "1" shows the opened-card summary and "0" asks the
			// observer to start opening. Any other value builds nothing here. A missing value
			// throws on equals.
			if (map.get(OPENCPAYFLAG).equals("1")) {
				m_View = getViewFormXML(act, R.layout.dia_quickpay_opened);

				acttypename = (TextView) m_View.findViewById(R.id.acttypename);
				acttypename.setText(useracttypename);
				name = (TextView) m_View.findViewById(R.id.name);
				name.setText(username);
				card_id = (TextView) m_View.findViewById(R.id.card_id);
				card_id.setText(getCardNumber(useracctno));
				cardnick = (TextView) m_View.findViewById(R.id.cardnick);
				phonenumber = (TextView) m_View.findViewById(R.id.phonenumber);
				phonenumber.setText(getPhoneNumber(usermobile));
				premsg = (TextView) m_View.findViewById(R.id.premsg);

				// The alias shown is the pending newNickName only after a nickname change has gone
				// through and it is non-empty. Otherwise it is the stored alias. The reserved
				// message below follows the same rule with isFixHintMessage.
				if (isSetNickname) {
					if (newNickName.length() > 0) {
						cardnick.setText(newNickName);
					} else {
						cardnick.setText(usercardnickname);
					}
				} else {
					cardnick.setText(usercardnickname);
				}
				if (isFixHintMessage) {
					if (newPreMessge.length() > 0) {
						premsg.setText(newPreMessge);
					} else {
						premsg.setText(usercpayhintinfo);
					}
				} else {
					premsg.setText(usercpayhintinfo);
				}
				initFirstListener();

			} else if (map.get(OPENCPAYFLAG).equals("0")) {
				mOb.responseOnclick(QUICK_PAY_OPEN_STEP_ONE, null);
			}
			break;

		// The current message shown comes from the same pending-or-stored choice as on the opened
		// screen.
		case QUICK_PAY_CHANGE_PREMESSAGE:// 变更预留信息第一个界面
			m_View = getViewFormXML(act, R.layout.dia_quickpay_fixpremessage_one);
			TextView quick_cardNum = (TextView) m_View.findViewById(R.id.quick_cardNum);
			quick_cardNum.setText(usercardnickname);
			TextView quick_cardNumTxt = (TextView) m_View.findViewById(R.id.tv_quick_cardNum);
			TextView clientName = (TextView) m_View.findViewById(R.id.clientName);
			clientName.setText(username);
			TextView phoneNum = (TextView) m_View.findViewById(R.id.phoneNum);
			phoneNum.setText(getPhoneNumber(usermobile));
			formerpreMsg = (TextView) m_View.findViewById(R.id.formernick);
			if (isFixHintMessage) {
				if (newPreMessge.length() > 0) {
					formerpreMsg.setText(newPreMessge);
				} else {
					formerpreMsg.setText(usercpayhintinfo);
				}
			} else {
				formerpreMsg.setText(usercpayhintinfo);
			}

			// LoginControler.cardOrNickname decides the label. "1" shows the type name plus card
			// number, and anything else shows the alias.
			if("1".equals(LoginControler.cardOrNickname)){
				quick_cardNumTxt.setText("支付账户：");
				quick_cardNum.setText(useracttypename+" "+getCardNumber(useracctno));
				card_id.setText(getCardNumber(useracctno));
			}else{
				quick_cardNumTxt.setText("支付卡别名：");
				quick_cardNum.setText(usercardnickname);
			}

			newpreMsg = (EditText) m_View.findViewById(R.id.newnickcard);
			// TextWatcherLimit caps the entry at a length of 60, which the trailing comment reads
			// as 60 Latin or 30 Chinese characters.
			newpreMsg
					.addTextChangedListener(new TextWatcherLimit(mAct,
							newpreMsg, 60));// 预留信息60个英文或30个中文长度
			// The code field is a secure input box. setSmcRules applies the code's input rules to
			// it. Its text is later packed by setPassworldValues under SMC.
			phonetxt = (SipBox) m_View.findViewById(R.id.phonetxt);
			phonetxt.setCipherType(0);
			phonetxt.setSipDelegator((CFCASipDelegator) mAct);
			setSmcRules(phonetxt);
			msgBtn = (Button) m_View.findViewById(R.id.getmessage);
			mTvSmcMessage = (TextView) m_View
					.findViewById(R.id.quickpay_phonenumber);
			initSecListener();
			break;
		// If the stored alias is blank and there is no pending alias, the "previous alias" row
		// stays hidden and the prompt is relabelled. Otherwise the row is shown with the pending
		// alias if there is one, or else with the stored alias.
		case QUICK_PAY_CHANGE_SET_NICKNAME:// 变更支付卡别名第一个界面
			m_View = getViewFormXML(act, R.layout.dia_quickpay_fixnickname_one);

			if (usercardnickname == null || usercardnickname.trim().length() == 0) {
				if (newNickName == null || newNickName.trim().length() == 0) {
					TextView text_fix_newNickname = (TextView) m_View.findViewById(R.id.text_fix_newNickname);
					text_fix_newNickname.setText("支付卡别名：");
				} else {
					m_View.findViewById(R.id.liner).setVisibility(View.VISIBLE);
					formercardnick = (TextView) m_View.findViewById(R.id.formercardnick);
					formercardnick.setText(newNickName);
				}
			} else {
				m_View.findViewById(R.id.liner).setVisibility(View.VISIBLE);
				formercardnick = (TextView) m_View.findViewById(R.id.formercardnick);
				if (newNickName == null || newNickName.trim().length() == 0) {
					formercardnick.setText(usercardnickname);
				} else {
					formercardnick.setText(newNickName);
				}
			}

			newcardnick = (EditText) m_View.findViewById(R.id.newcardnick);
			TextView cardNum = (TextView) m_View.findViewById(R.id.cardNum);
			cardNum.setText(getCardName(useracttype)+" "+getCardNumber(useracctno));
			TextView one_clientName = (TextView) m_View.findViewById(R.id.clientName);
			one_clientName.setText(username);
			TextView one_phoneNum = (TextView) m_View.findViewById(R.id.phoneNum);
			one_phoneNum.setText(getPhoneNumber(usermobile));
			phonetxt = (SipBox) m_View.findViewById(R.id.phonetxt);
			phonetxt.setCipherType(0);
			phonetxt.setSipDelegator((CFCASipDelegator) mAct);
			setSmcRules(phonetxt);
			msgBtn = (Button) m_View.findViewById(R.id.getmessage);
			mTvSmcMessage = (TextView) m_View
					.findViewById(R.id.payment_phone_code_send);
			initFourListener();
			break;
		// Fix-message completion shows newPreMessge directly and also writes it into the search
		// map under CPAYHINTINFO. A later DIALOG_FIRST call then reads the new message through
		// getInfor.
		case QUICK_PAY_FIXPRE_COMPLISH:// 变更预留信息完成界面
			m_View = getViewFormXML(act, R.layout.dia_quickpay_fixpremessage_two);
			acttypename = (TextView) m_View.findViewById(R.id.acttypename);
			acttypename.setText(useracttypename);
			name = (TextView) m_View.findViewById(R.id.name);
			name.setText(username);
			card_id = (TextView) m_View.findViewById(R.id.card_id);
			card_id.setText(getCardNumber(useracctno));
			cardnick = (TextView) m_View.findViewById(R.id.cardnick);
			phonenumber = (TextView) m_View.findViewById(R.id.phonenumber);
			phonenumber.setText(getPhoneNumber(usermobile));
			premsg = (TextView) m_View.findViewById(R.id.premsg);
			if (isSetNickname) {
				if (newNickName.length() > 0) {
					cardnick.setText(newNickName);
				} else {
					cardnick.setText(usercardnickname);
				}
			} else {
				cardnick.setText(usercardnickname);
			}
			premsg.setText(newPreMessge);
			map.put(CPAYHINTINFO, newPreMessge);
			DataCenter.getInstance().setQuickPaySearchData(map);
			initThiListener();
			break;
		// Marks the alias as changed and saves newNickName into the search map under CARDNICKNAME,
		// for the same reason.
		case QUICK_PAY_NICKNAME_FINISH:// 变更支付卡别名第三个界面
			isSetNickname = true;
			m_View = getViewFormXML(act, R.layout.dia_quickpay_fixnickname_two);
			acttypename = (TextView) m_View.findViewById(R.id.acttypename);
			acttypename.setText(useracttypename);
			name = (TextView) m_View.findViewById(R.id.name);
			name.setText(username);
			card_id = (TextView) m_View.findViewById(R.id.card_id);
			card_id.setText(getCardNumber(useracctno));
			phonenumber = (TextView) m_View.findViewById(R.id.phonenumber);
			phonenumber.setText(getPhoneNumber(usermobile));
			cardnick = (TextView) m_View.findViewById(R.id.cardnick);
			cardnick.setText(newNickName);
			map.put(CARDNICKNAME, newNickName);
			DataCenter.getInstance().setQuickPaySearchData(map);
			initThiListener();
			break;
		// Close step one. Its close button is wired to cancle rather than closeClick, so closing
		// returns to the summary and does not leave the dialog.
		case QUICK_PAY_CLOSE_QUICKPAY:// 关闭界面第一个
			m_View = getViewFormXML(act, R.layout.dia_quickpay_cancel_one);
			card_id = (TextView) m_View.findViewById(R.id.card_id);
			card_id.setText(getCardNumber(useracctno));
			acttypename = (TextView) m_View.findViewById(R.id.acttypename);
			cardOrNickname = (TextView) m_View.findViewById(R.id.card_tv_id);
			name = (TextView) m_View.findViewById(R.id.name);
			name.setText(username);
			card_id = (TextView) m_View.findViewById(R.id.card_id);
			phonenumber = (TextView) m_View.findViewById(R.id.phonenumber);
			phonenumber.setText(getPhoneNumber(usermobile));
			premsg = (TextView) m_View.findViewById(R.id.premsg);
			if (isFixHintMessage) {
				if (newPreMessge.length() > 0) {
					premsg.setText(newPreMessge);
				} else {
					premsg.setText(usercpayhintinfo);
				}
			} else {
				premsg.setText(usercpayhintinfo);
			}
			// On the alias form the card-number label is hidden and the alias is shown in the
			// type-name slot.
			if("1".equals(LoginControler.cardOrNickname)){
				cardOrNickname.setText("支付账户：");
				acttypename.setText(useracttypename);
				card_id.setText(getCardNumber(useracctno));
				card_id.setVisibility(View.VISIBLE);
			}else{
				cardOrNickname.setText("支付卡别名：");
				acttypename.setText(usercardnickname);
				card_id.setVisibility(View.GONE);
			}
			phonetxt = (SipBox) m_View.findViewById(R.id.phonetxt);
			phonetxt.setCipherType(0);
			phonetxt.setSipDelegator((CFCASipDelegator) mAct);
			setSmcRules(phonetxt);
			msgBtn = (Button) m_View.findViewById(R.id.getmessage);
			mTvSmcMessage = (TextView) m_View
					.findViewById(R.id.payment_phone_code_send);
			initcloseQuickListener();
			break;
		// The close-done screen always shows the account form. Both its buttons use quitClick.
		case QUICK_PAY_CLOSE_COMPLISH:// 关闭完成界面
			m_View = getViewFormXML(act, R.layout.dia_quickpay_cancel_done);
			card_id = (TextView) m_View.findViewById(R.id.card_id);
			acttypename = (TextView) m_View.findViewById(R.id.acttypename);
			cardOrNickname = (TextView) m_View.findViewById(R.id.card_tv_id);
			card_id.setText(getCardNumber(useracctno));
			card_id.setVisibility(View.VISIBLE);
			acttypename.setText(useracttypename);
			cardOrNickname.setText("支付账户：");
			name = (TextView) m_View.findViewById(R.id.name);
			name.setText(username);
			phonenumber = (TextView) m_View.findViewById(R.id.phonenumber);
			phonenumber.setText(getPhoneNumber(usermobile));
			cardnick = (TextView) m_View.findViewById(R.id.nickname);
			cardnick.setText(usercardnickname);
			initcloseThiListener();
			break;
		// Step two depends on the account type. Type 119 asks for the card password, and every
		// other type asks for expiry month, year and CVV2.
		case QUICK_PAY_OPEN_STEP_TWO:

			// Integer.valueOf here assumes useracttype was set by getInfor. A null value would
			// throw.
			if (Integer.valueOf(useracttype) == 119) {
				m_View = getViewFormXML(act, R.layout.dia_quickpay_open_two);
				acttypename = (TextView) m_View.findViewById(R.id.acttypename);
				acttypename.setText(useracttypename);
				acttypename = (TextView) m_View.findViewById(R.id.acttypename);
				acttypename.setText(useracttypename);
				name = (TextView) m_View.findViewById(R.id.name);
				name.setText(username);
				card_id = (TextView) m_View.findViewById(R.id.card_id);
				card_id.setText(getCardNumber(useracctno));
				cardnick = (TextView) m_View.findViewById(R.id.cardnick);
				cardnick.setText(newNickName);
				phonenumber = (TextView) m_View.findViewById(R.id.phonenumber);
				phonenumber.setText(getPhoneNumber(usermobile));
				premsg = (TextView) m_View.findViewById(R.id.premsg);
				premsg.setText(newPreMessge);
				password = (SipBox) m_View.findViewById(R.id.password);
				password.setCipherType(0);
				password.setSipDelegator((CFCASipDelegator) mAct);
				setPassworddRulesCard(password);
				initOpenTwoElecardListener();
			} else {
				m_View = getViewFormXML(act,
						R.layout.dia_quickpay_open_cardtwo);
				acttypename = (TextView) m_View.findViewById(R.id.acttypename);
				acttypename.setText(useracttypename);
				acttypename = (TextView) m_View.findViewById(R.id.acttypename);
				acttypename.setText(useracttypename);
				name = (TextView) m_View.findViewById(R.id.name);
				name.setText(username);
				card_id = (TextView) m_View.findViewById(R.id.card_id);
				card_id.setText(getCardNumber(useracctno));
				cardnick = (TextView) m_View.findViewById(R.id.cardnick);
				cardnick.setText(newNickName);
				phonenumber = (TextView) m_View.findViewById(R.id.phonenumber);
				phonenumber.setText(getPhoneNumber(usermobile));
				premsg = (TextView) m_View.findViewById(R.id.premsg);
				premsg.setText(newPreMessge);
				msgBtn = (Button) m_View.findViewById(R.id.getmessage);
				year = (EditText) m_View.findViewById(R.id.year);
				month = (EditText) m_View.findViewById(R.id.mounth);
				cv2 = (SipBox) m_View.findViewById(R.id.cv2);
				cv2.setCipherType(0);
				cv2.setSipDelegator((CFCASipDelegator) mAct);
				setCvv2Rules(cv2);
				initOpenTwoCredCardListener();
			}
			break;
		// The fall-through is intentional. A fresh step one clears the agreement flag and the
		// saved step-one input, then builds the same layout as STEP_TWO_LAST.
		case QUICK_PAY_OPEN_STEP_ONE:
			nextflag = false;
			DataCenter.getInstance().setQuickpayStep1Information(null);
		// STEP_TWO_LAST restores the reserved message, alias and code typed earlier, and the
		// checkbox, from DataCenter and nextflag. This lets the user come back from step two or
		// the agreement screen without retyping.
		case QUICK_PAY_OPEN_STEP_TWO_LAST:
			m_View = getViewFormXML(act, R.layout.dia_quickpay_open_one);
			acttypename = (TextView) m_View.findViewById(R.id.acttypename);
			acttypename.setText(useracttypename);
			card_id = (TextView) m_View.findViewById(R.id.card_id);
			card_id.setText(getCardNumber(useracctno));
			phonenumber = (TextView) m_View.findViewById(R.id.phonenumber);
			phonenumber.setText(getPhoneNumber(usermobile));
			phoneno = (TextView) m_View.findViewById(R.id.phoneno);
			phoneno.setText(usermobile);
			etphonetxt = (EditText) m_View.findViewById(R.id.phonetxt);
			msgBtn = (Button) m_View.findViewById(R.id.getmessage);
			mTvSmcMessage = (TextView) m_View
					.findViewById(R.id.payment_phone_code_send);

			newpreMsg = (EditText) m_View.findViewById(R.id.newnickcard);
			newpreMsg.addTextChangedListener(new TextWatcherLimit(mAct,
					newpreMsg, 60));// 预留信息60个英文或30个中文长度
			newcardnick = (EditText) m_View.findViewById(R.id.newcardnick);
			// This is the map saved by openOneNext or opentxtClick, under the keys "yuliu",
			// "zhanghu" and "jiaoyima".
			Map m = (Map) DataCenter.getInstance()
					.getQuickpayStep1Information();
			if (m != null) {
				String yuliu = (String) m.get("yuliu");
				String zhanghu = (String) m.get("zhanghu");
				String jiaoyima = (String) m.get("jiaoyima");
				newpreMsg.setText(yuliu);
				newcardnick.setText(zhanghu);
				etphonetxt.setText(jiaoyima);
			}
			// The checkbox is set from nextflag rather than left at its layout default, so the
			// agreement screen's choice carries over.
			CheckBox cb = (CheckBox) m_View.findViewById(R.id.check);
			if (nextflag) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			initOpenOneListener();
			break;
		case QUICK_PAY_OPEN_COMPLISH:
			m_View = getViewFormXML(act, R.layout.dia_quickpay_open_three);
			acttypename = (TextView) m_View.findViewById(R.id.acttypename);
			acttypename.setText(useracttypename);
			name = (TextView) m_View.findViewById(R.id.name);
			name.setText(username);
			card_id = (TextView) m_View.findViewById(R.id.card_id);
			card_id.setText(getCardNumber(useracctno));
			card_id_two = (TextView) m_View.findViewById(R.id.card_id_two);
			card_id_two.setText(getCardNumber(useracctno));
			cardnick = (TextView) m_View.findViewById(R.id.cardnick);
			cardnick.setText(newNickName);
			phonenumber = (TextView) m_View.findViewById(R.id.phonenumber);
			phonenumber.setText(getPhoneNumber(usermobile));
			initOpenSuccessListener();
			break;
		// This case has no break and falls into default, which also breaks. The result is the
		// same.
		case QUICK_PAY_OPEN_TXT:// 协议界面
			m_View = getViewFormXML(act, R.layout.dia_quickmessage);
			quick_pro_content = (TextView) m_View.findViewById(R.id.quick_pro_content);
			quick_pro_content.setText(username);
			initProMessageListener();
		default:
			break;
		}

		mOb.responseUIChange(m_View);
	}

	/**
	 * The three-argument overload from ShowView has an empty body here. Calling it does nothing.
	 */
	@Override
	public void creatView(final Activity act, int loginOrIndex, String section) {

	}

	/**
	 * Flips nextflag on each click. The checkbox toggles itself, so flag and checkbox stay in step
	 * as long as they started equal.
	 */
	public View.OnClickListener checkClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (nextflag) {
				nextflag = false;
			} else
				nextflag = true;
		}
	};

	/**
	 * Leaving the agreement screen with close rebuilds step one from scratch. This clears the
	 * saved input and the agreement flag.
	 */
	public View.OnClickListener backClick = new View.OnClickListener() {
		public void onClick(View v) {
			mOb.responseOnclick(QUICK_PAY_OPEN_STEP_ONE, null);
		}
	};
	/**
	 * Agreeing sets nextflag and returns to step one with its saved input, so the checkbox comes
	 * back checked.
	 */
	public View.OnClickListener agreebackClick = new View.OnClickListener() {
		public void onClick(View v) {
			nextflag = true;
			mOb.responseOnclick(QUICK_PAY_OPEN_STEP_TWO_LAST, null);
		}
	};
	/**
	 * Disagreeing clears nextflag and rebuilds step one from scratch.
	 */
	public View.OnClickListener disagreebackClick = new View.OnClickListener() {
		public void onClick(View v) {
			nextflag = false;
			mOb.responseOnclick(QUICK_PAY_OPEN_STEP_ONE, null);
		}
	};

	public View.OnClickListener lastClick = new View.OnClickListener() {
		public void onClick(View v) {
			mOb.responseOnclick(QUICK_PAY_OPEN_STEP_TWO_LAST, null);
		}
	};

	/**
	 * Debit-type confirm. The password box must be non-empty and setPassworldValues must succeed,
	 * putting it under ATMPASSWORD. CVV2 and expiry are sent as empty strings, and the pending
	 * alias and message come from step one.
	 */
	public View.OnClickListener openelecardconfirm = new View.OnClickListener() {
		public void onClick(View v) {
			String pwd = password.getText().toString().trim();
			if ("".equals(pwd)) {
				showDialog("请输入银行卡密码", mAct);
			} else {
				Map<String, Object> msg = new HashMap<String, Object>();
				Boolean flag = false;
				if (!setPassworldValues(mAct, password, msg, ATMPASSWORD))
					return;

				msg.put(CARDNICKNAME, newNickName);// 支付卡别名
				msg.put(CPAYHINTINFO, newPreMessge);// 预留信息
				msg.put(CVV2VALUE, "");
				msg.put(EXPDATE, "");
				mOb.responseOnclick(QUICK_PAY_OPEN_STEP_TWO_ELE_CARD_CONFIRM,
						msg);
			}
		}
	};
	/**
	 * Holds the result of the most recent setPassworldValues call. It is shared by several
	 * listeners and read just once, straight after each assignment.
	 */
	private boolean valuesSet = false;
	/**
	 * Credit-type confirm. The checks run in order: all three fields non-empty, month from 1 to
	 * 12, regex checks, takeMonth, and finally packing the CVV2. Each failure stops the click with
	 * a message.
	 */
	public View.OnClickListener opencrecardconfirm = new View.OnClickListener() {
		public void onClick(View v) {
			ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
			String zz_month = month.getText().toString();
			String zz_year = year.getText().toString();
			String zz_cvv2 = cv2.getText().toString();
			if (null == zz_month || (zz_month.equals(""))) {
				showDialog("请输入信用卡有效期月份", mAct);
				return;
			}
			if (null == zz_year || zz_year.equals("")) {
				showDialog("请输入信用卡有效期年", mAct);
				return;
			}
			if (null == zz_cvv2 || zz_cvv2.equals("")) {
				showDialog("请输入信用卡签名栏末三位数字", mAct);
				return;
			}
			Map<String, Object> mapcre = new HashMap<String, Object>();
			RegexpBean check_year = new RegexpBean("年份", year.getText()
					.toString(), "zxf_two_number");
			RegexpBean check_month = new RegexpBean("月份", month.getText()
					.toString(), "zxf_two_number");
			regexps.add(check_month);
			regexps.add(check_year);
			// The month is parsed before the regex check runs. For example, "13" is refused as
			// above 12, and "00" parses to 0 and is refused as zero. Both clear the month field.
			int month_num = Integer.parseInt(month.getText().toString());
			if (month_num > 12) {
				showDialog("信用卡有效期格式有误，应为两位小于12的数字", mAct);
				month.setText("");
				return;
			}
			if (month_num == 0) {
				showDialog("信用卡有效期格式有误，应为两位大于00的数字", mAct);
				month.setText("");
				return;
			}
			boolean flag = mOb.regexpDateAndAlert(regexps);
			if (!flag)
				return;
			// When takeMonth rejects the month, the field is cleared and the observer is told
			// QUICK_PAY_OVER_MOUNTH without sending anything.
			if (!takeMonth(month.getText().toString())) {
				month.setText("");
				mOb.responseOnclick(QUICK_PAY_OVER_MOUNTH, null);
				return;
			}
			// Single-digit entries get a leading zero. For example, month "3" and year "27" give
			// EXPDATE "0327", and month "11" with year "5" gives "1105".
			String myear = "";
			if (year.getText().toString().length() < 2) {
				myear = "0" + year.getText().toString();
			} else {
				myear = year.getText().toString();
			}
			String mmounth = "";
			if (month.getText().toString().length() < 2) {
				mmounth = "0" + month.getText().toString();
			} else {
				mmounth = month.getText().toString();
			}
			mapcre.put(CPAYHINTINFO, newPreMessge);
			mapcre.put(CARDNICKNAME, newNickName);
			// EXPDATE is month first, then year, each two digits.
			mapcre.put(EXPDATE, mmounth + myear);
			valuesSet = setPassworldValues(mAct, cv2, mapcre, CVV2VALUE);
			if (!valuesSet)
				return;
			mOb.responseOnclick(QUICK_PAY_OPEN_STEP_TWO_CRE_CARD_CONFIRM,
					mapcre);
		}
	};

	/**
	 * Step-one next. Checks run in this order: non-empty message, code requested, non-empty code,
	 * agreement checked, then regex checks. Only after all of them pass are the pending statics
	 * and saved step-one input updated.
	 */
	public View.OnClickListener openOneNext = new View.OnClickListener() {
		public void onClick(View v) {
			LogGloble.d(TAG, "openOneNext listener!");
			String hintMessage = newpreMsg.getText().toString();
			String tradeCode = etphonetxt.getText().toString();
			if (hintMessage == null || hintMessage.equals("")) {
				showDialog("预留信息最长60个英文字符或30个中文字符，不包含特殊字符（制表符，空格等）",
						mAct);
				return;
			}
			// This fails after the countdown finishes, because onFinish resets the flag even if a
			// code was already typed.
			if (!isClickGetCode) {
				showDialog("请点击获取手机交易码", mAct);
				return;
			}
			if (tradeCode == null || tradeCode.equals("")) {
				showDialog("请输入短信中的手机交易码", mAct);
				return;
			}
			if (nextflag == false) {
				showDialog("请仔细阅读协议并勾选同意协议", mAct);
				return;
			}
			// The code and message are always checked. The alias is checked only when the user
			// typed one, because it is optional here.
			ArrayList<RegexpBean> regexpsarray = new ArrayList<RegexpBean>();
			RegexpBean check_name = new RegexpBean("支付卡别名", newcardnick
					.getText().toString(), "nickname");
			RegexpBean check_smc = new RegexpBean("", etphonetxt.getText()
					.toString(), "smc");
			RegexpBean check_prenick = new RegexpBean("", newpreMsg.getText()
					.toString(), "zxf_special_char");
			regexpsarray.add(check_smc);
			// An empty alias skips the nickname rule, and the empty string is still sent under
			// CARDNICKNAME.
			if (!"".equals(newcardnick.getText().toString())) {
				regexpsarray.add(check_name);
			}
			regexpsarray.add(check_prenick);
			boolean regflag = mOb.regexpDateAndAlert(regexpsarray);
			if (!regflag) {
				return;
			} else {
				Map<String, String> msg = new HashMap<String, String>();

				if (null != newpreMsg.getText().toString()) {
					newPreMessge = newpreMsg.getText().toString();
				}
				if (null != newcardnick.getText().toString()) {
					newNickName = newcardnick.getText().toString();
				}
				msg.put(CARDNICKNAME, newcardnick.getText().toString());
				msg.put(SMC, etphonetxt.getText().toString());
				// The input is saved to DataCenter so that returning with STEP_TWO_LAST refills
				// the form.
				Map<String, Object> mMap = new HashMap<String, Object>();
				String yuliu = newpreMsg.getText().toString();
				String zhanghu = newcardnick.getText().toString();
				String jiaoyima = etphonetxt.getText().toString();
				mMap.put("yuliu", yuliu);
				mMap.put("zhanghu", zhanghu);
				mMap.put("jiaoyima", jiaoyima);
				DataCenter.getInstance().setQuickpayStep1Information(mMap);
				mOb.responseOnclick(QUICK_PAY_OPEN_ONE_NEXT, msg);
			}
		}
	};

	/**
	 * On the open-success screen, marks the service as opened in the shared search map. It also
	 * stores the new alias and message there, then returns to the summary, which getInfor rebuilds
	 * from that map.
	 */
	View.OnClickListener complishListener = new View.OnClickListener() {
		public void onClick(View v) {
			Map<String, String> map = (Map<String, String>) DataCenter
					.getInstance().getQuickPaySearchData();
			map.put(OPENCPAYFLAG, "1");
			map.put(CARDNICKNAME, newNickName);
			map.put(CPAYHINTINFO, newPreMessge);
			DataCenter.getInstance().setQuickPaySearchData(map);
			mOb.responseOnclick(QUICK_PAY_DIALOG_FIRST, null);
		}
	};

	/**
	 * Requests an SMS code for a reserved-message change, using SMS type OBLIGATEUPDATE. The flag
	 * is set and the countdown started right away, without waiting for a reply.
	 */
	public View.OnClickListener getFixmessage = new View.OnClickListener() {
		public void onClick(View v) {
			isClickGetCode = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put(SENDSMSTYPE, OBLIGATEUPDATE);
			map.put(EPAYTRANSTYPE, CPAY);
			map.put(PHONENO, usermobile);
			mOb.responseOnclick(QUICK_PAY_FIXPRE_GETMESSAGE, map);
			count();
		}
	};
	/**
	 * Before showing the agreement text, hides the system keyboard and any secure keyboard that
	 * exists. It also saves the step-one input so STEP_TWO_LAST can restore it.
	 */
	public View.OnClickListener opentxtClick = new View.OnClickListener() {
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) mAct
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = mAct.getWindow().getDecorView()
					.getWindowToken();
			imm.hideSoftInputFromWindow(windowToken, 0);
			// password and cv2 may be null if no step-two screen has been built yet. The null
			// checks guard that case.
			if (password != null)
				password.hideSecurityKeyBoard();
			if (cv2 != null)
				cv2.hideSecurityKeyBoard();
			Map<String, Object> mMap = new HashMap<String, Object>();
			String yuliu = newpreMsg.getText().toString();
			String zhanghu = newcardnick.getText().toString();
			String jiaoyima = etphonetxt.getText().toString();
			mMap.put("yuliu", yuliu);
			mMap.put("zhanghu", zhanghu);
			mMap.put("jiaoyima", jiaoyima);
			DataCenter.getInstance().setQuickpayStep1Information(mMap);
			mOb.responseOnclick(QUICK_PAY_OPEN_TXT, null);
		}
	};

	/**
	 * Requests the opening SMS code, using SMS type BOCNETOPEN, and starts the countdown.
	 */
	public View.OnClickListener getOpenmessage = new View.OnClickListener() {
		public void onClick(View v) {
			isClickGetCode = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put(SENDSMSTYPE, BOCNETOPEN);
			map.put(EPAYTRANSTYPE, CPAY);
			map.put(PHONENO, usermobile);
			mOb.responseOnclick(QUICK_PAY_OPEN_GETMESSAGE, map);
			count();
		}
	};
	/**
	 * Requests the closing SMS code, using SMS type BOCNETCLOSE, and starts the countdown.
	 */
	public View.OnClickListener getClosemessage = new View.OnClickListener() {
		public void onClick(View v) {
			isClickGetCode = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put(SENDSMSTYPE, BOCNETCLOSE);
			map.put(EPAYTRANSTYPE, CPAY);
			map.put(PHONENO, usermobile);
			mOb.responseOnclick(QUICK_PAY_CLOSE_GETMESSAGE, map);
			count();
		}
	};
	/**
	 * Requests the alias-change SMS code, using SMS type ALIASSET, and starts the countdown.
	 */
	public View.OnClickListener getNickmessage = new View.OnClickListener() {
		public void onClick(View v) {
			isClickGetCode = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put(SENDSMSTYPE, ALIASSET);
			map.put(EPAYTRANSTYPE, CPAY);
			map.put(PHONENO, usermobile);
			mOb.responseOnclick(QUICK_PAY_NICKNAME_GETMESSAGE, map);
			count();
		}
	};

	/**
	 * Drops the pending alias and message and returns to the summary screen. The isSetNickname and
	 * isFixHintMessage flags are left as they are.
	 */
	public View.OnClickListener cancle = new View.OnClickListener() {
		public void onClick(View v) {
			newNickName = "";
			newPreMessge = "";
			mOb.responseOnclick(QUICK_PAY_FIXPRE_CANCEL, null);
		}
	};

	/**
	 * Fix-message confirm. Checks run in this order: non-empty message, code requested, non-empty
	 * code, special-character rule, then packing the secure code. newPreMessge is only overwritten
	 * once all of these pass.
	 */
	public View.OnClickListener preconfirm = new View.OnClickListener() {
		public void onClick(View v) {
			String message = newpreMsg.getText().toString();
			String smcCode = phonetxt.getText().toString();
			if (message == null || message.equals("")) {
				showDialog("预留信息最长60个英文字符或30个中文字符，不包含特殊字符（制表符，空格等）",
						mAct);
				return;
			}
			// In this listener, a missing code request also discards both pending values.
			if (!isClickGetCode) {
				showDialog("请点击获取手机交易码", mAct);
				newNickName = "";
				newPreMessge = "";
				return;
			}
			if (smcCode == null || smcCode.equals("")) {
				showDialog("请输入短信中的手机交易码", mAct);
				return;
			}

			ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
			RegexpBean check_prenick = new RegexpBean("", message,
					"zxf_special_char");
			regexps.add(check_prenick);
			boolean flag = mOb.regexpDateAndAlert(regexps);
			if (!flag) {
				return;
			}
			Map<String, Object> msg = new HashMap<String, Object>();
			valuesSet = setPassworldValues(mAct, phonetxt, msg, SMC);
			if (!valuesSet)
				return;
			// The message is sent under CPAYHINTINFO next to the packed SMS code under SMC.
			newPreMessge = newpreMsg.getText().toString();
			msg.put(CPAYHINTINFO, newpreMsg.getText().toString());
			mOb.responseOnclick(QUICK_PAY_FIXPRE_CONFIRM, msg);
		}
	};

	/**
	 * Close confirm. The code must have been requested and entered, and the packed code is sent
	 * with the same CPAY and BOCNETCLOSE values used to request it.
	 */
	public View.OnClickListener closeconfirm = new View.OnClickListener() {
		public void onClick(View v) {
			ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
			if (!isClickGetCode) {
				showDialog("请点击获取手机交易码", mAct);
				return;
			}
			String smcCode = phonetxt.getText().toString();
			if (smcCode == null || smcCode.equals("")) {
				showDialog("请输入短信中的手机交易码", mAct);
				return;
			}
			Map<String, Object> msg = new HashMap<String, Object>();
			valuesSet = setPassworldValues(mAct, phonetxt, msg, SMC);
			if (!valuesSet)
				return;
			msg.put(EPAYTRANSTYPE, CPAY);
			msg.put(SENDSMSTYPE, BOCNETCLOSE);
			mOb.responseOnclick(QUICK_PAY_CLOSE_CONFIRM, msg);
		}
	};

	/**
	 * Alias-change confirm. The prompt differs depending on whether a stored alias exists, but
	 * both cases require a non-empty new alias. After that come the code checks and the nickname
	 * regex.
	 */
	public View.OnClickListener nickconfirm = new View.OnClickListener() {
		public void onClick(View v) {
			// The flag is set before any check. It stays true even when validation stops this
			// click.
			isSetNickname = true;
			LogGloble.d(TAG, "nickconfirm listener!");
			String newname = newcardnick.getText().toString();
			String smcCode = phonetxt.getText().toString();
			// A blank stored alias means the user is setting an alias for the first time, so the
			// prompt wording changes accordingly.
			if (usercardnickname == null || usercardnickname.equals("")) {
				if (newname == null || newname.equals("")) {
					showDialog("请输入需设置的支付卡别名", mAct);
					return;
				}
			} else {
				if (newname == null || newname.equals("")) {
					showDialog("请输入需设置的新支付卡别名", mAct);
					return;
				}
			}
			if (!isClickGetCode) {
				showDialog("请点击获取手机交易码", mAct);
				return;
			}
			if (smcCode == null || smcCode.equals("")) {
				showDialog("请输入短信中的手机交易码", mAct);
				return;
			}
			ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
			RegexpBean check_nickname = new RegexpBean("支付卡别名", newname,
					"nickname");
			regexps.add(check_nickname);
			boolean flag = mOb.regexpDateAndAlert(regexps);
			if (!flag) {
				return;
			}
			Map<String, Object> msg = new HashMap<String, Object>();
			valuesSet = setPassworldValues(mAct, phonetxt, msg, SMC);
			if (!valuesSet)
				return;
			newNickName = newcardnick.getText().toString();
			msg.put(NEWNICKNAME, newcardnick.getText().toString());
			mOb.responseOnclick(QUICK_PAY_NICKNAME_CONFIRM, msg);
		}
	};

	/**
	 * On the agreement screen, close and disagree both rebuild a fresh step one. Only agree keeps
	 * the saved input.
	 */
	private void initProMessageListener() {
		m_View.findViewById(R.id.close).setOnClickListener(backClick);
		m_View.findViewById(R.id.agree).setOnClickListener(agreebackClick);
		m_View.findViewById(R.id.disagree).setOnClickListener(
				disagreebackClick);
	}

	private void initOpenTwoElecardListener() {
		m_View.findViewById(R.id.close).setOnClickListener(closeClick);
		m_View.findViewById(R.id.last).setOnClickListener(lastClick);
		m_View.findViewById(R.id.confirm).setOnClickListener(
				openelecardconfirm);
	}

	private void initOpenTwoCredCardListener() {
		m_View.findViewById(R.id.close).setOnClickListener(closeClick);
		m_View.findViewById(R.id.last).setOnClickListener(lastClick);
		m_View.findViewById(R.id.confirm).setOnClickListener(opencrecardconfirm);
	}

	private void initOpenOneListener() {
		m_View.findViewById(R.id.check).setOnClickListener(checkClick);
		m_View.findViewById(R.id.getmessage).setOnClickListener(
				getOpenmessage);
		m_View.findViewById(R.id.pro_protocal).setOnClickListener(opentxtClick);
		m_View.findViewById(R.id.close).setOnClickListener(closeClick);
		m_View.findViewById(R.id.quick_pay_open_one_next).setOnClickListener(
				openOneNext);
	}

	/**
	 * On close step one, both cancel and close go back to the summary through cancle.
	 */
	private void initcloseQuickListener() {
		m_View.findViewById(R.id.cancle).setOnClickListener(cancle);
		m_View.findViewById(R.id.close).setOnClickListener(cancle);
		m_View.findViewById(R.id.getmessage).setOnClickListener(
				getClosemessage);
		m_View.findViewById(R.id.confirm).setOnClickListener(closeconfirm);
	}

	/**
	 * 初始化布局监听
	 */
	private void initFourListener() {
		// Alias-change form. Cancel returns to the summary, close leaves the dialog through
		// closeClick, and confirm goes to nickconfirm.
		m_View.findViewById(R.id.cancle).setOnClickListener(cancle);
		m_View.findViewById(R.id.close).setOnClickListener(closeClick);
		m_View.findViewById(R.id.getmessage).setOnClickListener(
				getNickmessage);
		m_View.findViewById(R.id.confirm).setOnClickListener(nickconfirm);
	}

	/**
	 * Used by both completion screens. Finishing sets isFixHintMessage and returns to the summary,
	 * while close resets all pending state.
	 */
	private void initThiListener() {
		m_View.findViewById(R.id.close).setOnClickListener(closeClick);
		m_View.findViewById(R.id.complish).setOnClickListener(complishClick);
	}

	/**
	 * After closing the service, both buttons reset state and report 1111 through quitClick.
	 */
	private void initcloseThiListener() {
		m_View.findViewById(R.id.close).setOnClickListener(quitClick);
		m_View.findViewById(R.id.complish).setOnClickListener(quitClick);
	}

	private void initOpenSuccessListener() {
		m_View.findViewById(R.id.close).setOnClickListener(closeClick);
		m_View.findViewById(R.id.complish).setOnClickListener(
				complishListener);
	}

	/**
	 * 初始化布局监听
	 */
	private void initSecListener() {
		// Reserved-message form: close leaves, get-code requests OBLIGATEUPDATE, cancel returns to
		// the summary, and confirm goes to preconfirm.
		m_View.findViewById(R.id.close).setOnClickListener(closeClick);
		m_View.findViewById(R.id.getmessage).setOnClickListener(getFixmessage);
		m_View.findViewById(R.id.cancle).setOnClickListener(cancle);
		m_View.findViewById(R.id.confirm).setOnClickListener(preconfirm);
	}

	/**
	 * 初始化布局监听
	 */
	private void initFirstListener() {
		// Summary screen. Each change button reports a *_GETTOKEN code rather than building its
		// form directly.
		m_View.findViewById(R.id.close).setOnClickListener(closeClick);
		m_View.findViewById(R.id.change_premessage).setOnClickListener(change_premessage);
		m_View.findViewById(R.id.change_set_nickname).setOnClickListener(change_set_nickname);
		m_View.findViewById(R.id.close_quickpay).setOnClickListener(close_quickpay);
	}

	/**
	 * time is the interval in seconds, from getInfor. countTime is the number displayed on the
	 * button, and timer is the active countdown.
	 */
	private int time;
	private int countTime;
	private int waitTime;
	private TimeCount timer;

	/**
	 * Starts a countdown of time seconds with one tick per second. For example, time 60 creates
	 * TimeCount(60000, 1000).
	 */
	private void count() {

		this.countTime = this.time;
		if (this.timer != null)
			this.timer = null;
		this.timer = new TimeCount(this.time * 1000, 1000L);
		this.timer.start();

	}

	/**
	 * Inner class, so its callbacks reach msgBtn, countTime and isClickGetCode on this view.
	 * Because creatView cancels the timer, the msgBtn it updates is the current screen's button.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the button for a new request and resets countTime. It also clears
		 * isClickGetCode, which forces another code request before any confirm.
		 */
		public void onFinish() {
			isClickGetCode = false;
			msgBtn.setClickable(true);
			msgBtn.setBackgroundResource(R.drawable.getphonemsg);
			msgBtn.setText("重新获取");
			countTime = time;
		}

		/**
		 * The counter is decremented before it is shown, so with time 60 the first label reads 59.
		 * The check at zero keeps negative values from being displayed.
		 */
		public void onTick(long millisUntilFinished) {
			countTime -= 1;
			if (countTime >= 0) {
				msgBtn.setBackgroundResource(R.drawable.button_click);
				msgBtn.setText(countTime + " 秒 ");
				msgBtn.setClickable(false);
			}
		}
	}

	/**
	 * Clears every pending value and flag, then reports 1111 to the observer.
	 */
	public View.OnClickListener quitClick = new View.OnClickListener() {
		public void onClick(View v) {
			isFixHintMessage = false;
			isSetNickname = false;
			newNickName = "";
			newPreMessge = "";
			mOb.responseOnclick(1111, null);
		}

	};
	/**
	 * Clears every pending value and flag, then reports 403 to the observer.
	 */
	public View.OnClickListener closeClick = new View.OnClickListener() {
		public void onClick(View v) {
			isFixHintMessage = false;
			isSetNickname = false;
			newNickName = "";
			newPreMessge = "";
			mOb.responseOnclick(403, null);
		}
	};
	/**
	 * Only this path sets isFixHintMessage, so the summary starts showing a non-empty pending
	 * message.
	 */
	public View.OnClickListener complishClick = new View.OnClickListener() {
		public void onClick(View v) {
			isFixHintMessage = true;
			mOb.responseOnclick(QUICK_PAY_DIALOG_FIRST, null);
		}
	};
	/**
	 * The three change buttons each report their own *_GETTOKEN code to the observer.
	 */
	public View.OnClickListener change_premessage = new View.OnClickListener() {
		public void onClick(View v) {
			mOb.responseOnclick(QUICK_PAY_CHANGE_PREMESSAGE_GETTOKEN, null);
		}
	};
	public View.OnClickListener change_set_nickname = new View.OnClickListener() {
		public void onClick(View v) {
			mOb.responseOnclick(QUICK_PAY_CHANGE_SET_NICKNAME_GETTOKEN, null);
		}
	};
	public View.OnClickListener close_quickpay = new View.OnClickListener() {
		public void onClick(View v) {
			mOb.responseOnclick(QUICK_PAY_CLOSE_QUICKPAY_GETTOKEN, null);
		}
	};

	/**
	 * 设置随机数给密码控件
	 * 
	 * @param randomKey
	 */
	public void setRandomKeyForPassword(String randomKey) {

		// Pushes the random key to whichever secure boxes have been created. Fields kept from
		// earlier screens receive it as well, and null boxes are skipped.
		if (password != null) {
			password.setRandomKey_S(randomKey);
		}
		if (cv2 != null) {
			cv2.setRandomKey_S(randomKey);
		}
		if (phonetxt != null) {
			phonetxt.setRandomKey_S(randomKey);
		}
	}

	/**
	 * 短信验证码发送成功后返回短信验证码提示
	 * 
	 * @param msg
	 */
	public void showSmcMessage(String msg) {
		// The number passes through getPhoneNumber, the same helper that formats phone labels.
		// mTvSmcMessage must already have been assigned by a screen that has a send-hint label.
		mTvSmcMessage.setText("\t已向您" + getPhoneNumber(msg) + "手机发送手机交易码，若60秒内未收到短信，请点击重新获取。");
	}

	/**
	 * 是否已请求获取验证码
	 * 
	 * @return
	 */
	public boolean isClickGetCode() {
		// Lets the controller read whether a code request is active.
		return isClickGetCode;
	}

	/**
	 * Lets the controller override the flag, for example after a failed send. It is also cleared
	 * when the timer finishes.
	 */
	public void setClickGetCode(boolean isClickGetCode) {
		this.isClickGetCode = isClickGetCode;
	}

}
