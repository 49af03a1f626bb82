/*
 * Builds a login dialog in three layouts chosen by the type passed to creatView: a card-number
 * form, a username and password form, or both with tab buttons. It also builds two confirmation
 * screens that ask for an SMS code. Each click handler first checks fields for empty input, then
 * validates them as RegexpBean lists through mOb.regexpDateAndAlert, and only on success calls
 * mOb.responseOnclick with a numeric code and a map. Shared state ties the screens together:
 * static image views that setImg fills, a "config" SharedPreferences entry for the remembered
 * username, mAcctNo carried from the card form to the protocol screen, and time/countTime driving
 * the TimeCount countdown. creatView or a confirm builder must run before its listeners, setImg or
 * setRandomKey are used.
 */
package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;

import com.brinolin.electronicpayment.MainActivity;
import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.controler.dialog.LoginControler;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Inherits m_View and mOb from ShowView, along with helpers such as showDialog and getViewFormXML;
 * one instance rebuilds m_View each time a creatView or confirm builder runs.
 */
public class LoginView extends ShowView {
	private static final String TAG = "LoginView";
	/**
	 * 400 to 402 are layout types accepted by creatView and kept in mFlag; 404 to 407 match the
	 * literal codes this class later passes to mOb.responseOnclick.
	 */
	public static final int LOGIN_ALL = 402;
	public static final int LOGIN_NORMAL = 400;
	public static final int LOGIN_NORMAL_LOGIN = 405;
	public static final int LOGIN_NORMAL_QUICKPAY_CONFIRM = 406;
	public static final int LOGIN_USERNAME = 401;
	public static final int LOGIN_USERNAME_LOGIN = 404;
	public static final int REQUEST_VERIFY_CODE_FOR_QUICKPAY = 407;
	/**
	 * Static, so every LoginView shares them; creatView never resets secodeTab, so after one
	 * LOGIN_ALL build setImg keeps updating it.
	 */
	private static ImageView img;
	private static ImageView secodeTab = null;
	/**
	 * Assigned alongside img (and text_two_imgValidation alongside secodeTab), which is why setImg
	 * can null-check only the image views.
	 */
	static TextView text_imgValidation;
	static TextView text_two_imgValidation;
	EditText card_code_et;
	/**
	 * Seconds left on the get-code button; reset from time by count and onFinish and decremented
	 * once per tick.
	 */
	private int countTime;
	EditText ed_card_phoneno;
	EditText ed_login_card;
	EditText ed_login_name;
	SipBox ed_password;
	EditText imagecode_edit_text;
	private LinearLayout imgValidation_llyt;
	Button login_normal_btn;
	Button login_tele_btn;
	/**
	 * Set in creatView and used for dialogs; the username layouts cast it to CFCASipDelegator, so
	 * that activity must implement it.
	 */
	private Activity mAct;
	private TextView mTvSmcMessage;
	private TimeCount timer;

	private int waitTime;
	/**
	 * First and second panels placed in the dialog's content group; creatView resets both so
	 * panels from a previous build are not added again.
	 */
	private View content = null;
	private View contentTwo = null;
	/**
	 * Each flag gates its confirm button until the matching get-code button has been tapped; each
	 * builder resets its own flag.
	 */
	private boolean isClickGetCode = false;
	private boolean orNomalUse_Protol_Confirm = false;
	/**
	 * If the remember checkbox exists and is unchecked, the saved LOGIN_ALL name is erased; code
	 * 403 is sent either way.
	 */
	public OnClickListener closeClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// content holds the last creatView panel, so this check also runs when the quick-pay
			// confirm screen reuses this listener; findViewById gives null when the panel has no
			// checkBox1.
			if (content != null) 
				if (content.findViewById(R.id.checkBox1) != null) {
					if (!((CheckBox) content.findViewById(R.id.checkBox1))
							.isChecked())
						sharedPreferences.edit().putString("LOGIN_ALL", "")
								.commit();
				}
			mOb.responseOnclick(403, null);
		}
	};
	/**
	 * Card number or alias accepted by loginNormalClick; creatViewForNomalUse_Protol_Confirm reads
	 * it for display and then clears it.
	 */
	private String mAcctNo = null;

	/**
	 * Handles the card form. A null tag (the LOGIN_NORMAL button) allows a card number or alias,
	 * while the "normalPeople" tag set in LOGIN_ALL allows only a card number; prompts appear in
	 * order card, last four digits, image code.
	 */
	public OnClickListener loginNormalClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			HashMap<String, String> map = new HashMap<String, String>();
			ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
			String bean1Value = ed_login_card.getText().toString();
			// getText().toString() yields "" for an empty field, so the length test is what
			// catches it.
			if (bean1Value == null || bean1Value.length() <= 0) {
				if (v.getTag() == null) {
					showDialog("请输入银行卡号或中银快付别名", mAct);
				} else {
					showDialog("请输入银行卡号", mAct);
				}
			} else {
				String bean2Value = ed_card_phoneno.getText().toString();
				LogGloble.d("TAG", "手机号码后四位=" + bean2Value);
				String  bean3Value = card_code_et.getText().toString();
				RegexpBean bean1;
				if (bean2Value.length() < 1) {
					showDialog("请输入手机号码后四位", mAct);
				} else if ("".equals(bean3Value)) {
					showDialog("请输入图形验证码", mAct);
				} else {
					if (v.getTag() == null)
						bean1 = new RegexpBean("", bean1Value,
								"lx_nickname_or_card");
					else {
						bean1 = new RegexpBean("银行卡号", bean1Value,
								"zxf_sixteen_number");
					}
					RegexpBean bean2 = new RegexpBean("手机号码后四位",bean2Value, "zxf_four_number");
					RegexpBean bean3 = new RegexpBean("图形验证码", bean3Value, "zxf_four_word_or_number");
					regexps.add(bean1);
					regexps.add(bean2);
					regexps.add(bean3);
					// Only a true result lets the request go out; on false the map is left unsent.
					boolean result = mOb.regexpDateAndAlert(regexps);
					if (result) {
						mAcctNo = bean1Value;
						map.put("mobileL4", bean2Value);
						map.put("validationChar", bean3Value);
						// For a transaction-log query the account goes out under code 405
						// (LOGIN_NORMAL_LOGIN); every other section uses 901 with the card/alias
						// flag.
						if ("TransactionLogQueryControler".equals(LoginControler.getInstanse().mSection)) {
							map.put("acctNo", mAcctNo);
							mOb.responseOnclick(405, map);
						} else {
							// All digits gives flag "1" and anything else "2", e.g. "6222" gives
							// "1" and "ab12" gives "2"; the static copy in LoginControler later
							// picks the label in creatViewForNomalUse_Confirm.
							if (isNumberic(mAcctNo)) {
								map.put("cardOrNicknameflag", "1");
								LoginControler.cardOrNickname = "1";
							} else {
								map.put("cardOrNicknameflag", "2");
								LoginControler.cardOrNickname = "2";
							}
							map.put("acctNoOrNickname", mAcctNo);
							map.put("acctNo", mAcctNo);
							QuickPayDialogView.newNickName = "";
							QuickPayDialogView.newPreMessge = "";
							mOb.responseOnclick(901, map);
						}
					}
				}
			}
		}
	};
	private boolean passwordValuesSet = false;

	/**
	 * Handles the username form. The image code is required and validated only while ll_pic is
	 * visible; creatView hides it and setImgValidationVisible shows it.
	 */
	public OnClickListener logintelClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String name = ed_login_name.getText().toString();
			String password = ed_password.getText().toString();
			String validation = imagecode_edit_text.getText().toString();
			if (name.equals("") || name == null)
				showDialog("请输入网银用户名", mAct);
			else if (password.equals("") || password == null)
				showDialog("请输入网银登录密码", mAct);
			else if (imgValidation_llyt != null&& imgValidation_llyt.getVisibility() != View.GONE&& ((validation.equals("")) || (validation == null)))
				showDialog("请输入图形验证码", mAct);
			else {
				map.put("loginName", ed_login_name.getText().toString());
				map.put("segment", "1");
				
				ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
				RegexpBean bean1 = new RegexpBean("网银用户名", ed_login_name
						.getText().toString(), "zxf_username");
				RegexpBean bean3 = new RegexpBean("图形验证码", validation,
						"zxf_four_word_or_number");
				regexps.add(bean1);
				// Same visibility test as the prompt above, so validationChar is in the map only
				// when the code row is shown.
				if (imgValidation_llyt != null
						&& imgValidation_llyt.getVisibility() != View.GONE) {
					regexps.add(bean3);
					map.put("validationChar", imagecode_edit_text.getText()
							.toString());
				}
				boolean result = mOb.regexpDateAndAlert(regexps);
				if (result) {
					// "key" names the preference for this layout and "value" is the username or
					// "", which creatView reads back later; an empty value means no prefill and an
					// unchecked box next time.
					boolean check = ((CheckBox) m_View
							.findViewById(R.id.checkBox1)).isChecked();
					if (mFlag == LOGIN_ALL)
						map.put("key", "LOGIN_ALL");
					else if (mFlag == LOGIN_USERNAME)
						map.put("key", "LOGIN_USERNAME");
					if (check)
						map.put("value", ed_login_name.getText().toString());
					else {
						map.put("value", "");
					}
					// The SipBox, map and "password" key go to setPassworldValues, and only its
					// true result sends code 404 (LOGIN_USERNAME_LOGIN).
					passwordValuesSet = setPassworldValues(mAct, ed_password,
							map, "password");
					if (passwordValuesSet)
						mOb.responseOnclick(404, map);
				}
			}
		}
	};
	/**
	 * Selects the username tab. In LOGIN_ALL with R.id.ll visible, child 0 is contentTwo (card
	 * form) and child 1 is content (username form), so this shows index 1; -1 and -16777216 are
	 * opaque white and black ARGB.
	 */
	public OnClickListener teleClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mOb.responseOnclick(565, null);
			v.setBackgroundResource(R.drawable.login_title_btn_left);
			((Button) v).setTextColor(-1);
			if (login_normal_btn != null) {
				login_normal_btn
						.setBackgroundResource(R.drawable.login_title_btn_right_down);
				login_normal_btn.setTextColor(-16777216);
			}
			ViewGroup viewGroup = (ViewGroup) m_View
					.findViewById(R.id.dialong_pad_main_ll_content);
			viewGroup.getChildAt(0).setVisibility(View.GONE);
			viewGroup.getChildAt(1).setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Mirror of teleClick: shows child 0, the card form, and makes the tele button look
	 * unselected.
	 */
	public OnClickListener normalClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mOb.responseOnclick(565, null);
			v.setBackgroundResource(R.drawable.login_title_btn_right);
			((Button) v).setTextColor(-1);
			if (login_tele_btn != null) {
				login_tele_btn
						.setBackgroundResource(R.drawable.login_title_btn_left_down);
				login_tele_btn.setTextColor(-16777216);
			}
			ViewGroup viewGroup = (ViewGroup) m_View
					.findViewById(R.id.dialong_pad_main_ll_content);
			viewGroup.getChildAt(0).setVisibility(View.VISIBLE);
			viewGroup.getChildAt(1).setVisibility(View.GONE);
		}
	};

	/**
	 * Lazily opened "config" preferences holding the remembered names under LOGIN_ALL and
	 * LOGIN_USERNAME.
	 */
	SharedPreferences sharedPreferences = null;
	private int mFlag = 0;
	/**
	 * Phone from the confirm session, already passed through getPhoneNumber; getPhoneNumberForCode
	 * and showSmcMessage pass it through getPhoneNumber again.
	 */
	private String phoneNumberForGetCode = null;

	/**
	 * Countdown length in seconds; 60 unless a confirm builder parses smcTrigerInterval.
	 */
	private int time = 60;

	/**
	 * Only stores the observer; no views exist until a creatView or confirm builder runs.
	 */
	public LoginView(ControlerObserver ob) {
		mOb = ob;
	}

	/**
	 * Left empty; the three-argument overload does all the building.
	 */
	@Override
	public void creatView(Activity act, int flag) {
	}

	/**
	 * A Drawable shows the image, a String shows that text, and anything else, including null,
	 * shows "获取失败". That text is what the text-view retry handlers look for before requesting a
	 * new image.
	 */
	public void setImg(Object image) {
		if ((image instanceof Drawable)) {
			if (img != null) {
				img.setVisibility(0);
				text_imgValidation.setVisibility(8);
				img.setImageDrawable((Drawable) image);
			}
			if (secodeTab != null) {
				secodeTab.setVisibility(0);
				text_two_imgValidation.setVisibility(8);
				secodeTab.setImageDrawable((Drawable) image);
			}
		} else if ((image instanceof String)) {
			if (img != null) {
				img.setVisibility(8);
				text_imgValidation.setVisibility(0);
				text_imgValidation.setText((String) image);
			}
			if (secodeTab != null) {
				secodeTab.setVisibility(8);
				text_two_imgValidation.setVisibility(0);
				text_two_imgValidation.setText((String) image);
			}
		} else {
			if (img != null) {
				img.setVisibility(8);
				text_imgValidation.setVisibility(0);
				text_imgValidation.setText("获取失败");
			}
			if (secodeTab != null) {
				secodeTab.setVisibility(8);
				text_two_imgValidation.setVisibility(0);
				text_two_imgValidation.setText("获取失败");
			}
		}
	}

	/**
	 * Runs after the panels are added so findViewById can reach their buttons; the login buttons
	 * are null-checked because a given build may not contain them.
	 */
	public void initOnclickListener() {
		m_View.findViewById(R.id.login_tele).setOnClickListener(teleClick);
		m_View.findViewById(R.id.login_normal).setOnClickListener(normalClick);
		m_View.findViewById(R.id.login_close).setOnClickListener(closeClick);
		View button1 = m_View.findViewById(R.id.login_button_normal);
		if (button1 != null) {
			button1.setOnClickListener(loginNormalClick);
		}
		button1 = m_View.findViewById(R.id.login_button_tele);
		if (button1 != null) {
			button1.setOnClickListener(logintelClick);
		}
	}

	/**
	 * Scans from the last character backwards and returns false at the first non-digit; "" returns
	 * true because the index drops below zero at once, e.g. "12a4" fails at index 2, and null
	 * throws NullPointerException.
	 */
	public static boolean isNumberic(String paramString) {
		int i = paramString.length();
		do {
			if (--i < 0)
				return true;
		} while (Character.isDigit(paramString.charAt(i)));
		return false;
	}

	/**
	 * Inflates the dialog shell, fills it with the panel or panels for type, arranges them by
	 * R.id.ll visibility and hands the result to mOb.responseUIChange.
	 */
	@Override
	public void creatView(Activity act, int type, String section) {
		mAct = act;
		LayoutInflater inflate = LayoutInflater.from(act);
		content = null;
		contentTwo = null;
		m_View = inflate.inflate(R.layout.dia_padd_login, null);
		ViewGroup viewGroup = (ViewGroup) m_View
				.findViewById(R.id.dialong_pad_main_ll_content);
		// Clears whatever the shell layout holds so the child indexes used by teleClick and
		// normalClick match the order of the addView calls below.
		viewGroup.removeAllViews();
		if (sharedPreferences == null) {
			sharedPreferences = act.getSharedPreferences("config", 0);
		}
		// Kept for logintelClick, which turns it into the preference key.
		mFlag = type;
		switch (type) {
		case LOGIN_NORMAL:
			// Card form alone: the tab bar is hidden and the action button reads "查询".
			m_View.findViewById(R.id.login_tel_or_normal).setVisibility(8);
			content = getViewFormXML(act, R.layout.dia_pad_login_carduser);
			img = (ImageView) content.findViewById(R.id.cardusercode);
			text_imgValidation = (TextView) content
					.findViewById(R.id.text_cardusercode);
			ed_login_card = (EditText) content.findViewById(R.id.ed_login_card);
			ed_card_phoneno = (EditText) content
					.findViewById(R.id.ed_card_phoneno);
			card_code_et = (EditText) content.findViewById(R.id.card_code_et);
			Button loginBtn = (Button) content
					.findViewById(R.id.login_button_normal);
			loginBtn.setText("查询");
			// Swaps the image for its text view and requests a new image with 565; the result
			// returns through setImg.
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					img.setVisibility(8);
					text_imgValidation.setVisibility(0);
					mOb.responseOnclick(565, null);

				}
			});

			// Only the failure text triggers a retry; switching to "正在获取" blocks repeat requests
			// until setImg reports failure again.
			text_imgValidation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (((TextView) view).getText().equals("获取失败")) {
						((TextView) view).setText("正在获取");
						mOb.responseOnclick(565, null);
					}

				}
			});
			break;
		case LOGIN_USERNAME:
			m_View.findViewById(R.id.login_tel_or_normal).setVisibility(8);
			content = getViewFormXML(act, R.layout.dia_pad_login_phoneuser);
			ed_login_name = (EditText) content.findViewById(R.id.ed_login_name);
			text_imgValidation = (TextView) content
					.findViewById(R.id.text_cardusercode);
			ed_login_name.setHint("请输入网银用户名");
			// A non-empty saved name prefills the field and checks the remember box; "" leaves
			// both untouched.
			String username = sharedPreferences.getString("LOGIN_USERNAME", "");
			if (!"".equals(username)) {
				((CheckBox) content.findViewById(R.id.checkBox1))
						.setChecked(true);
			}
			ed_login_name.setText(username);
			ed_password = (SipBox) content.findViewById(R.id.ed_password);
			// The activity cast throws ClassCastException unless it implements CFCASipDelegator.
			ed_password.setCipherType(0);
			ed_password.setHint("请输入网银密码");
			ed_password.setSipDelegator((CFCASipDelegator) mAct);
			setPassworddRules(ed_password);
			imgValidation_llyt = (LinearLayout) content
					.findViewById(R.id.ll_pic);
			// The image-code row starts hidden, so logintelClick skips the code until
			// setImgValidationVisible shows the row.
			imgValidation_llyt.setVisibility(View.GONE);
			imagecode_edit_text = (EditText) content
					.findViewById(R.id.imagecode_edit_text);
			imagecode_edit_text.setHint("请输入图形验证码");
			text_imgValidation = (TextView) content
					.findViewById(R.id.text_cardusercode);
			img = (ImageView) content.findViewById(R.id.phoneusercode);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					img.setVisibility(8);
					text_imgValidation.setVisibility(0);
					mOb.responseOnclick(565, null);
				}
			});
			text_imgValidation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (((TextView) view).getText().equals("获取失败")) {
						((TextView) view).setText("正在获取");
						mOb.responseOnclick(565, null);
					}
				}
			});
			break;
		case LOGIN_ALL:
			// Both forms with a tab bar; the tele button starts with the selected background.
			m_View.findViewById(R.id.login_tel_or_normal).setVisibility(0);
			login_tele_btn = (Button) m_View.findViewById(R.id.login_tele);
			login_normal_btn = (Button) m_View.findViewById(R.id.login_normal);
			login_tele_btn.setBackgroundResource(R.drawable.login_title_btn_left);
			content = getViewFormXML(act, R.layout.dia_pad_login_phoneuser);
			text_imgValidation = (TextView) content
					.findViewById(R.id.text_cardusercode);
			ed_login_name = (EditText) content.findViewById(R.id.ed_login_name);
			ed_login_name.setHint("请输入网银用户名");
			String allLoginFlag = sharedPreferences.getString("LOGIN_ALL", "");
			if ("".equals(allLoginFlag)) {
				ed_login_name.setHint("请输入网银用户名");
			} else {
				((CheckBox) content.findViewById(R.id.checkBox1))
						.setChecked(true);
				ed_login_name.setText(allLoginFlag);
			}
			ed_password = (SipBox) content.findViewById(R.id.ed_password);
			ed_password.setCipherType(0);
			ed_password.setHint("请输入网银密码");
			ed_password.setSipDelegator((CFCASipDelegator) mAct);
			setPassworddRules(ed_password);
			imgValidation_llyt = (LinearLayout) content
					.findViewById(R.id.ll_pic);
			imgValidation_llyt.setVisibility(View.GONE);
			img = (ImageView) content.findViewById(R.id.phoneusercode);

			text_imgValidation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (((TextView) view).getText().equals("获取失败")) {
						((TextView) view).setText("正在获取");
						mOb.responseOnclick(565, null);
					}
				}
			});
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					img.setVisibility(8);
					text_imgValidation.setVisibility(0);
					mOb.responseOnclick(565, null);
				}
			});
			imagecode_edit_text = (EditText) content
					.findViewById(R.id.imagecode_edit_text);
			imagecode_edit_text.setHint("请输入图形验证码");

			// Second panel is the card form; the 19-character filter caps input, and the tag
			// switches loginNormalClick to card-only rules.
			contentTwo = getViewFormXML(act, R.layout.dia_pad_login_phone);
			TextView cardNumberOrNicknameTv = (TextView) contentTwo
					.findViewById(R.id.tv_cardNumber_nickname);
			cardNumberOrNicknameTv.setText("银行卡号：");
			ed_login_card = (EditText) contentTwo
					.findViewById(R.id.ed_login_card);
			ed_login_card.setHint("请输入银行卡号");
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(19);
			ed_login_card.setFilters(filters);
			ed_card_phoneno = (EditText) contentTwo
					.findViewById(R.id.ed_card_phoneno);
			ed_card_phoneno.setHint("请输入手机号码后四位");
			card_code_et = (EditText) contentTwo.findViewById(R.id.card_code_et);
			card_code_et.setHint("请输入图形验证码");
			text_two_imgValidation = (TextView) contentTwo
					.findViewById(R.id.text_cardusercode);
			secodeTab = (ImageView) contentTwo.findViewById(R.id.cardusercode);
			Button loginBtn2 = (Button) contentTwo
					.findViewById(R.id.login_button_normal);
			loginBtn2.setTag("normalPeople");

			text_two_imgValidation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (((TextView) view).getText().equals("获取失败")) {
						((TextView) view).setText("正在获取");
						mOb.responseOnclick(565, null);
					}

				}
			});
			secodeTab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					secodeTab.setVisibility(8);
					text_two_imgValidation.setVisibility(0);
					mOb.responseOnclick(565, null);
				}
			});
			break;
		default:
			break;
		}
		// When R.id.ll on the MainActivity instance is visible, contentTwo goes in hidden at index
		// 0 and the username form shows at index 1. Otherwise the tabs and content are hidden and
		// only the card form shows.
		if (contentTwo != null) {
			int linearLayoutVisible = MainActivity.getInastance()
					.findViewById(R.id.ll).getVisibility();
			if (linearLayoutVisible == 0) {
				contentTwo.setVisibility(View.GONE);
				viewGroup.addView(contentTwo);
			} else {
				m_View.findViewById(R.id.login_tel_or_normal).setVisibility(
						View.GONE);
				content.setVisibility(View.GONE);
				viewGroup.addView(contentTwo);
			}
		}
		// Always added last, so in LOGIN_NORMAL and LOGIN_USERNAME it is the only child, at index
		// 0.
		viewGroup.addView(content);
		initOnclickListener();
		mOb.responseUIChange(m_View);
	}

	public String getPhoneNumberForCode() {
		return getPhoneNumber(phoneNumberForGetCode);
	}

	/**
	 * Quick-pay confirm screen, filled from DataCenter's quick-pay search data. Label "1" shows
	 * card type and number, any other value shows the alias; the code comes back with 406 only
	 * after the get-code button was tapped.
	 */
	public void creatViewForNomalUse_Confirm(Activity act) {
		isClickGetCode = false;
		Map<String, Object> session = (Map<String, Object>) DataCenter
				.getInstance().getQuickPaySearchData();
		String cardType = getCardName(session.get("actType").toString());
		String cardNum = getCardNumber((String) session.get("acctNo"));
		String phoneNumber = getPhoneNumber((String) session.get("mobile"));
		String bankCode = (String) session.get("cardNickname");
		String userId = (String) session.get("name");
		String cardInfo = (String) session.get("cPayHintInfo");
		phoneNumberForGetCode = phoneNumber;
		try {
			// Reset to 60 first, so a missing or non-numeric smcTrigerInterval keeps 60 (parseInt
			// throws and is caught); "90" gives a 90-second countdown.
			time = 60;
			time = Integer
					.parseInt((String) session.get("smcTrigerInterval"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		m_View = getViewFormXML(act, R.layout.dia_quickpay_login_vertify_code);
		if ("1".equals(LoginControler.cardOrNickname)) {
			((TextView) m_View.findViewById(R.id.text_cardorname))
					.setText("支付账户：");
			((TextView) m_View
					.findViewById(R.id.quickpay_card_number_display_val))
					.setText(new StringBuilder(String.valueOf(cardType)).append(
							cardNum).toString());
		} else {
			((TextView) m_View.findViewById(R.id.text_cardorname))
					.setText("支付卡别名：");
			((TextView) m_View
					.findViewById(R.id.quickpay_card_number_display_val))
					.setText(bankCode);
		}
		((TextView) m_View.findViewById(R.id.quickpay_phonenumber_val))
				.setText(phoneNumber);
		mOb.responseUIChange(m_View);
		m_View.findViewById(R.id.quickpay_quit).setOnClickListener(closeClick);
		// Checks in order: get-code tapped, code non-empty, "smc" rule passed; only then is 406
		// (LOGIN_NORMAL_QUICKPAY_CONFIRM) sent with the CPay fields.
		m_View.findViewById(R.id.quickpay_step_two_confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						HashMap<String, String> map = new HashMap<String, String>();
						EditText smc = (EditText) m_View
								.findViewById(R.id.quickpay_pwd_val);
						if (!isClickGetCode) {
							showDialog("请点击获取手机交易码", mAct);
							return;
						}
						if ((smc.getText().toString() == null)
								|| (smc.getText().toString().equals(""))) {
							showDialog("请输入短信中的手机交易码", mAct);
							return;
						}
						ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
						RegexpBean bean2 = new RegexpBean("", smc.getText()
								.toString(), "smc");
						regexps.add(bean2);
						boolean result = mOb.regexpDateAndAlert(regexps);
						if (result) {
							map.put("epayTransType", "CPay");
							map.put("sendSMSType", "RECORDSQUERY");
							map.put("Smc", smc.getText().toString());
							mOb.responseOnclick(406, map);
						}
					}
				});
		mTvSmcMessage = (TextView) m_View
				.findViewById(R.id.payment_phone_code_send);
		// The countdown starts on the tapped view before code 407
		// (REQUEST_VERIFY_CODE_FOR_QUICKPAY) is sent; count casts that view to Button.
		m_View.findViewById(R.id.cardusercode).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						count(new Object[] { view });
						isClickGetCode = true;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("epayTransType", "CPay");
						map.put("sendSMSType", "RECORDSQUERY");
						mOb.responseOnclick(407, map);
					}
				});
	}

	/**
	 * Protocol confirm screen filled from getmAPayCardVerify and from mAcctNo, which the card form
	 * set. section picks sendSMSType: "TRANSQUERY", "RELATIONQUERY", or nothing for other
	 * sections. Quit calls back2Login instead of sending 403.
	 */
	public void creatViewForNomalUse_Protol_Confirm(Activity act,
			final String section) {
		Map<String, Object> session = (Map<String, Object>) DataCenter
				.getInstance().getmAPayCardVerify();
		String phoneNumber = getPhoneNumber((String) session.get("mobile"));
		String cardType = getCardName(((String) session.get("actType")).trim());
		m_View = getViewFormXML(act,
				R.layout.dia_protalpay_login_vertify_code);
		orNomalUse_Protol_Confirm = false;
		try {
			time = 60;
			time = Integer
					.parseInt((String) session.get("smcTrigerInterval"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		phoneNumberForGetCode = phoneNumber;
		((TextView) m_View.findViewById(R.id.tv_card_number_val))
			.setText(new StringBuilder(String.valueOf(cardType)).append(" ")
				.append(getCardNumber(mAcctNo)).toString());
		((TextView) m_View.findViewById(R.id.quickpay_phonenumber_val))
			.setText(phoneNumber);
		// Cleared once displayed, so a later build does not show a stale account.
		mAcctNo = null;
		this.mOb.responseUIChange(m_View);
		this.m_View.findViewById(R.id.quickpay_quit).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginControler.getInstanse().back2Login();
				}
			});
		this.m_View.findViewById(R.id.quickpay_step_two_confirm)
			.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					HashMap<String, String> map = new HashMap<String, String>();
					EditText smc = (EditText) LoginView.this.m_View
						.findViewById(R.id.quickpay_pwd_val);
					map.put("epayTransType", "APay");
					if (section.equals("TransactionLogQueryControler")) {
						map.put("sendSMSType", "TRANSQUERY");
					} else if (section.equals("ElectronicPaymentControler")) {
						map.put("sendSMSType", "RELATIONQUERY");
					}
					if (!orNomalUse_Protol_Confirm) {
						showDialog("请先获取手机交易码", mAct);
						return;
					}
					if ("".equals(smc.getText().toString())) {
						showDialog("请输入短信中的手机交易码", mAct);
						return;
					} else {
						// Instead of a regex rule, the length alone is checked: "12345" is
						// rejected and any six or more characters pass.
						if (smc.getText().toString().length() < 6) {
							showDialog("手机交易码由6位数字组成", mAct);
							return;
						}
						map.put("Smc", smc.getText().toString());
						mOb.responseOnclick(406, map);
					}
				}
			});
		mTvSmcMessage = (TextView) m_View.findViewById(R.id.payment_phone_code_send);
		m_View.findViewById(R.id.cardusercode).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Set before the countdown starts so that confirm accepts a code from this
					// point on.
					orNomalUse_Protol_Confirm = true;
					count(new Object[] { view });
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("epayTransType", "APay");
					if (section.equals("TransactionLogQueryControler")) {
						map.put("sendSMSType", "TRANSQUERY");
					} else if (section.equals("ElectronicPaymentControler")) {
						map.put("sendSMSType", "RELATIONQUERY");
					}
					mOb.responseOnclick(407, map);
				}
			});
	}

	/**
	 * Starts a countdown of time seconds, e.g. 60 gives 60000 ms in 1000 ms ticks, attached to the
	 * first argument, which must be a Button.
	 */
	private void count(Object... params) {
		countTime = time;
		if (timer != null)
			timer = null;
		// countTime was reset just above, so the new timer always counts from the full interval.
		timer = new TimeCount(time * 1000, 1000L);
		if (params != null) {
			int paramsLenth = params.length;
			if (paramsLenth > 0)
				timer.setView((Button) params[0]);
		}
		timer.start();
	}

	/**
	 * Forwards the key to the password SipBox, which exists only after a LOGIN_USERNAME or
	 * LOGIN_ALL build.
	 */
	public void setRandomKey(String key) {
		ed_password.setRandomKey_S(key);
	}

	/**
	 * Builds the notice from phoneNumberForGetCode into the label that the last confirm builder
	 * set.
	 */
	public void showSmcMessage(String msg) {
		mTvSmcMessage
				.setText("\t已向您"
						+ getPhoneNumber(phoneNumberForGetCode)
						+ "手机发送手机交易码，若60秒内未收到短信，请点击重新获取。");
	}

	/**
	 * Shows the image-code row whatever show is; setText also asks for a new image with 565. With
	 * only the card form built the row is null, so this just logs.
	 */
	public void setImgValidationVisible(boolean show, boolean setText) {
		if (imgValidation_llyt != null) {
			imgValidation_llyt.setVisibility(0);
			if (setText)
				mOb.responseOnclick(565, null);
		} else {
			LogGloble.w("LoginView", "imgValidation_llyt is null");
			return;
		}

	}

	/**
	 * Counts down on the get-code button: each tick shows "N 秒" and disables it, and the finish
	 * restores the click, background and "重新获取".
	 */
	class TimeCount extends CountDownTimer {
		private Button mClickView = null;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (mClickView != null) {
				mClickView.setClickable(true);
				mClickView.setBackgroundResource(R.drawable.getphonemsg);
				mClickView.setText("重新获取");
			}

			// Restored so the next count starts from the full interval.
			countTime = time;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Decrements before display, so with time 60 the first tick shows 59; the >= 0 test
			// keeps the label from going negative.
			countTime = countTime - 1;
			if (countTime >= 0 && mClickView != null) {
				mClickView.setText(new StringBuilder(String.valueOf(countTime))
						.append(" 秒 ").toString());
				mClickView.setBackgroundResource(R.drawable.button_click);
				mClickView.setClickable(false);
			}
		}

		public void setView(View view) {
			mClickView = (Button) view;
		}
	}
}
