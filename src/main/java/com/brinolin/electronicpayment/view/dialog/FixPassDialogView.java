/*
 * Builds one page of a password-change dialog chosen by a numeric flag, hands it to the observer
 * through responseUIChange, and turns button clicks into observer codes with form data. Pages
 * 901/905 and 904 read plain EditTexts and report through fixPassClickListener. Page 902 uses
 * three SipBox password fields, checked one by one before code 902 is sent, and page 910 adds a
 * username that must pass a regular-expression rule before 910 is sent. Pages 903, 908 and 909
 * only offer a confirm button, and the close buttons send 1111. Input fields are shared across
 * pages, so each listener relies on its own page having filled them.
 */
package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;

import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FixPassDialogView extends ShowView {
	private Activity mAct;
	private Button mBtnFixPassPageOne;
	private Button mBtnFixPassPageOneFirst;
	private Button mClose;
	private EditText mEtPassOld;
	private EditText mEtPassNew;
	private EditText mEtPassNewOnceMore;

	/**
	 * Filled only when flag 902 builds its page; setRandomKeyPass and the 902 next button use
	 * these.
	 */
	private SipBox mEtPassOldFirst;
	private SipBox mEtPassNewFirst;
	private SipBox mEtPassNewOnceMoreFirst;

	/**
	 * Filled only for flag 910; setRandomKeyPassUser and fixPassUserClickListener use these.
	 */
	private SipBox mEtUserOldPass;
	private SipBox mEtUserNewPass;
	private SipBox mEtUserNewPassOnce;
	private EditText mEtUserName;
	private Button mBtnUserPass;

	/**
	 * Views of page 904, read when its confirm button is clicked.
	 */
	private EditText mEtCode;
	private EditText mEtMsg;
	private String mPassOldInput;
	private String mPassNewInput;
	private String mPassNewOnceMoreInput;
	private String mPassOldInputFirst;
	private String mPassNewInputFirst;
	private String mPassNewOnceMoreInputFirst;
	private String mEtCodeInput;
	private String mEtMsgInput;
	private Button mBtnNext;
	private Button mBtnLast;
	private Button mBtnGetMsg;
	private String mEtUserOldPassInput;
	private String mEtUserNewPassInput;
	private String mEtUserNewPassOnceInput;
	private String mEtUserNameInput;



	public FixPassDialogView(ControlerObserver ob) {
		mOb = ob;
	}

	@Override
	public void creatView(Activity act, int flag) {
		mAct = act;
		// The previous page is handed to manageViews with code 700 before it is replaced; the
		// first call skips this because no view exists yet.
		if (m_View != null) {
			manageViews(m_View, 700);
		}

		switch (flag) {
		// 905 is also the code that page 904's back button sends to the observer, and it builds
		// the same page as 901.
		case 901:
		case 905:
			m_View = getViewFormXML(act,R.layout.dia_fixpassword_firstlogin_one);
			mEtPassOld = (EditText)m_View.findViewById(R.id.et_fixpass_oldpass);
			mEtPassNew = (EditText)m_View.findViewById(R.id.et_fixpass_newpass);
			mEtPassNewOnceMore = (EditText)m_View.findViewById(R.id.et_fixpass_newpassoncemore);
			mBtnFixPassPageOne = (Button) m_View.findViewById(R.id.btn_fixpass_stepone);
			mBtnFixPassPageOne.setOnClickListener(fixPassClickListener);
			break;
			
		case 902:
			m_View = getViewFormXML(act, R.layout.dia_fixpassword_firstlogin_first);
			mEtPassOldFirst = (SipBox) m_View.findViewById(R.id.et_fixpass_oldpass_first);
			// Each SipBox gets cipher type 0 and the activity as its delegator. Because of the
			// cast, the activity must implement CFCASipDelegator or a ClassCastException is
			// thrown.
			mEtPassOldFirst.setCipherType(0);
			mEtPassNewFirst =  (SipBox) m_View.findViewById(R.id.et_fixpass_newpass_first);
			mEtPassNewFirst.setCipherType(0);
			mEtPassNewOnceMoreFirst = (SipBox)m_View.findViewById(R.id.et_fixpass_newpassoncemore_first);
			mEtPassNewOnceMoreFirst.setCipherType(0);
			mEtPassOldFirst.setSipDelegator((CFCASipDelegator)mAct);
			mEtPassNewFirst.setSipDelegator((CFCASipDelegator)mAct);
			mEtPassNewOnceMoreFirst.setSipDelegator((CFCASipDelegator)mAct);
			// The old-password box and the two new-password boxes get different rule setups from
			// ShowView.
			setPassworddRules(mEtPassOldFirst);
			setNewPassworddRules(mEtPassNewFirst);
			setNewPassworddRules(mEtPassNewOnceMoreFirst);
			mBtnFixPassPageOneFirst = (Button) m_View.findViewById(R.id.btn_fixpass_stepone_first);
			mClose = (Button) m_View.findViewById(R.id.dia_openpaymentchangeone_exit);
			mBtnFixPassPageOneFirst.setOnClickListener(fixPassClickListenerFirst);
			// Close and next share one listener, which tells them apart by view id; close sends
			// 1111.
			mClose.setOnClickListener(fixPassClickListenerFirst);
			break;
			
		case 903:
		case 908:
			m_View = getViewFormXML(act, R.layout.dia_fixpassword_firstlogin_three);
			m_View.findViewById(R.id.ll_bar).setVisibility(View.INVISIBLE);
			m_View.findViewById(R.id.btn_padpayment_sethighcostconfirm).setOnClickListener(fixPassClickListenerFirst);
			break;
		case 904:
			m_View = getViewFormXML(act, R.layout.dia_fixpassword_firstlogin_two);
			mEtCode = (EditText) m_View.findViewById(R.id.et_pagetwo_code);
			mEtMsg = (EditText) m_View.findViewById(R.id.phonetxt_paymentchange);
			mBtnNext = (Button) m_View.findViewById(R.id.btn_pagetwo_confirm);
			mBtnLast = (Button) m_View.findViewById(R.id.btn_pagetwo_last);
			mBtnGetMsg = (Button) m_View.findViewById(R.id.getmessage_paymentchange);
			mBtnNext.setOnClickListener(fixPassClickListener);
			mBtnLast.setOnClickListener(fixPassClickListener);
			mBtnGetMsg.setOnClickListener(fixPassClickListener);
			break;
		case 909:
			m_View = getViewFormXML(act, R.layout.dia_fixpasswordusername_firstlogin_success);
			m_View.findViewById(R.id.btn_padpayment_sethighcostconfirm).setOnClickListener(fixPassClickListenerFirst);
			break;
		case 910:
			m_View = getViewFormXML(act, R.layout.dia_fixpasswordusername_firstlogin_first);
			mEtUserName = (EditText)m_View.findViewById(R.id.et_fixpass_username_first);
			mEtUserOldPass =  (SipBox)m_View.findViewById(R.id.et_fixpass_oldpass_first);
			mEtUserOldPass.setCipherType(0);
			mEtUserNewPass =  (SipBox)m_View.findViewById(R.id.et_fixpass_newpass_first);
			mEtUserNewPass.setCipherType(0);
			mEtUserNewPassOnce = (SipBox)m_View.findViewById(R.id.et_fixpass_newpassoncemore_first);
			mEtUserNewPassOnce.setCipherType(0);
			mBtnUserPass = (Button) m_View.findViewById(R.id.btn_fixpass_stepone_first);
			mClose = (Button) m_View.findViewById(R.id.dia_openpaymentchangeone_exit);
			mEtUserOldPass.setSipDelegator((CFCASipDelegator)mAct);
			mEtUserNewPass.setSipDelegator((CFCASipDelegator)mAct);
			mEtUserNewPassOnce.setSipDelegator((CFCASipDelegator)mAct);
			setPassworddRules(mEtUserOldPass);
			setNewPassworddRules(mEtUserNewPass);
			setNewPassworddRules(mEtUserNewPassOnce);
			mClose.setOnClickListener(fixPassClickListenerFirst);
			// Unlike page 902, the next button here uses fixPassUserClickListener, while close
			// still uses the shared listener and sends 1111.
			mBtnUserPass.setOnClickListener(fixPassUserClickListener);
			break;
		}
		// A flag not listed above leaves m_View as it was, so the previous page, or null on the
		// first call, is passed to the observer again.
		mOb.responseUIChange(m_View);
	};

	/**
	 * Needs page 902 to be built first; otherwise the SipBox fields are null and the call throws.
	 * The same key goes to all three boxes.
	 */
	public void setRandomKeyPass(String rdKey){
		mEtPassOldFirst.setRandomKey_S(rdKey);
		mEtPassNewFirst.setRandomKey_S(rdKey);
		mEtPassNewOnceMoreFirst.setRandomKey_S(rdKey);
	}

	/**
	 * Same as setRandomKeyPass, but for the three boxes of page 910.
	 */
	public void setRandomKeyPassUser(String rdKey){
		mEtUserOldPass.setRandomKey_S(rdKey);
		mEtUserNewPass.setRandomKey_S(rdKey);
		mEtUserNewPassOnce.setRandomKey_S(rdKey);
	}
	private View.OnClickListener fixPassClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Buttons from pages 901/905 and 904 share this listener, and each case reads only the
			// fields that its own page assigned.
			switch (v.getId()) {
			case R.id.btn_fixpass_stepone://下一步
				// Plain text is trimmed and sent under oldPass, newPass and newPass2 with code
				// 901; no checks happen here.
				mPassOldInput = mEtPassOld.getText().toString().trim();
				mPassNewInput =  mEtPassNew.getText().toString().trim();
				mPassNewOnceMoreInput = mEtPassNewOnceMore.getText().toString().trim();
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("oldPass", mPassOldInput);
				data.put("newPass", mPassNewInput);
				data.put("newPass2", mPassNewOnceMoreInput);
				mOb.responseOnclick(901 , data);
				break;
			case R.id.getmessage_paymentchange://获取码
				mOb.responseOnclick(906 , null);
				break;
			case R.id.btn_pagetwo_last:
				mOb.responseOnclick(905 , null);
				break;
			case R.id.btn_pagetwo_confirm://确认
				mEtCodeInput = mEtCode.getText().toString().trim();
				mEtMsgInput = mEtMsg.getText().toString().trim();
				Map<String, Object> data2 = new HashMap<String, Object>();
				// Smc takes the text of the phone field and Otp takes the code field, with the
				// login token added for code 907.
				data2.put("Smc", mEtMsgInput);
				data2.put("Otp", mEtCodeInput);
				data2.put("token", DataCenter.getInstance().getTokenAfterLogin());//确认回调token
				mOb.responseOnclick(907 , data2);
				break;
			}
		}
	};
	/**
	 * Shared by both SipBox listeners and overwritten at each step, so it only reflects the last
	 * check made.
	 */
	private boolean passwordValid = false;
	private View.OnClickListener fixPassClickListenerFirst = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dia_openpaymentchangeone_exit:
				mOb.responseOnclick(1111, null);
				break;
			case R.id.btn_fixpass_stepone_first://下一步
				// These trimmed copies are only stored; the map sent with 902 is filled by
				// setPassworldValues.
				mPassOldInputFirst = mEtPassOldFirst.getText().toString().trim();
				mPassNewInputFirst =  mEtPassNewFirst.getText().toString().trim();
				mPassNewOnceMoreInputFirst = mEtPassNewOnceMoreFirst.getText().toString().trim();
				Map<String, Object> data2 = new HashMap<String, Object>();
				// Checks run in the order old, new, repeat. An empty box shows its prompt and
				// stops the chain, and a false result from setPassworldValues also stops it. Only
				// when all three pass is the token added and 902 sent. Emptiness is tested on
				// untrimmed text, so spaces count as input.
				if ("".equals(mEtPassOldFirst.getText().toString())) {
					showDialog("\u8bf7\u8f93\u5165\u539f\u7f51\u94f6\u767b\u5f55\u5bc6\u7801", mAct);
				}else {
					passwordValid = setPassworldValues(mAct, mEtPassOldFirst, data2, "oldPass");
					if (passwordValid) {
						if ("".equals(mEtPassNewFirst.getText().toString())) {
							showDialog("\u8bf7\u8f93\u5165\u65b0\u7f51\u94f6\u767b\u5f55\u5bc6\u7801", mAct);
						}else {
							passwordValid = setPassworldValues(mAct, mEtPassNewFirst, data2, "newPass");
							if (passwordValid) {
								if ("".equals(mEtPassNewOnceMoreFirst.getText().toString())) {
									showDialog("\u8bf7\u518d\u6b21\u8f93\u5165\u65b0\u7f51\u94f6\u767b\u5f55\u5bc6\u7801", mAct);
								}else {
									passwordValid = setPassworldValues(mAct, mEtPassNewOnceMoreFirst, data2, "newPass2");
									if (passwordValid) {
										data2.put("token", DataCenter.getInstance().getTokenAfterLogin());
										mOb.responseOnclick(902 , data2);
									}
								}
							}
						}
					}
				}
				break;
			// Confirm on pages 903, 908 and 909 sends 903 and then 403 to the observer, one after
			// the other.
			case R.id.btn_padpayment_sethighcostconfirm:
				mOb.responseOnclick(903, null);
				mOb.responseOnclick(403 , null);
				break;
			}
		}
	};
	
	private View.OnClickListener fixPassUserClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The username is not trimmed, unlike the password copies below.
			mEtUserNameInput = mEtUserName.getText().toString();
			mEtUserOldPassInput = mEtUserOldPass.getText().toString().trim();
			mEtUserNewPassInput =  mEtUserNewPass.getText().toString().trim();
			mEtUserNewPassOnceInput = mEtUserNewPassOnce.getText().toString().trim();
			if("".equals(mEtUserNameInput) || mEtUserNameInput == null){
				showDialog("\u8bf7\u8f93\u5165\u7f51\u94f6\u7528\u6237\u540d", mAct);
			}else{
				//输入规则正则
				ArrayList<RegexpBean> regexpList = new ArrayList<RegexpBean>();
				// One rule bean carrying the username and the rule name zxf_username_az goes to
				// the observer's regexpDateAndAlert, and only a true result continues.
				RegexpBean regexpBeanName = new RegexpBean("",mEtUserNameInput, "zxf_username_az");
				regexpList.add(regexpBeanName);
				boolean isNoNull = mOb.regexpDateAndAlert(regexpList);//正则验证
				if(isNoNull){
					Map<String, Object> data2 = new HashMap<String, Object>();
					if ("".equals(mEtUserNameInput)) {
						showDialog("\u8bf7\u8f93\u5165\u7528\u6237\u540d", mAct);
					}else {
						// loginName is added first, but the map is sent under code 910 only after
						// all three password boxes pass the same chain as page 902, here without a
						// token.
						data2.put("loginName", mEtUserNameInput);
						if ("".equals(mEtUserOldPass.getText().toString())) {
							showDialog("\u8bf7\u8f93\u5165\u539f\u7f51\u94f6\u767b\u5f55\u5bc6\u7801", mAct);
						}else {
							passwordValid = setPassworldValues(mAct, mEtUserOldPass, data2, "oldPass");
							if (passwordValid) {
								if ("".equals(mEtUserNewPass.getText().toString())) {
									showDialog("\u8bf7\u8f93\u5165\u65b0\u7f51\u94f6\u767b\u5f55\u5bc6\u7801", mAct);
								}else {
									passwordValid = setPassworldValues(mAct, mEtUserNewPass, data2, "newPass");
									if (passwordValid) {
										if ("".equals(mEtUserNewPassOnce.getText().toString())) {
											showDialog("\u8bf7\u518d\u6b21\u8f93\u5165\u65b0\u7f51\u94f6\u767b\u5f55\u5bc6\u7801", mAct);
										}else {
											passwordValid = setPassworldValues(mAct, mEtUserNewPassOnce, data2, "newPass2");
											if (passwordValid) {
												//验证原（新两次）登录密码
												mOb.responseOnclick(910 , data2);
											}
										}
									}
								}
							}
						}
					}
				
				
				}
			}
		}
	};

	@Override
	public void creatView(Activity act, int flag, String info) {
		
	}

}
