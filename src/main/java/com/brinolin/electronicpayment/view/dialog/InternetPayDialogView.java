/*
 * Builds the pages of an online-payment dialog for three flows: changing the daily quota (flags
 * 700/703, 702, 705), cancelling a card (711 then 713, or 710 then 712), and opening more cards
 * (714/716, 715, 717, 718). Each creatView call inflates one layout into m_View, fills it from
 * DataCenter, wires listeners and hands the view to the observer through responseUIChange. The
 * listeners validate input and turn clicks into numeric codes sent with mOb.responseOnclick.
 * Fields carry state from one page to the next: the card number and type, the quota limits and
 * typed amount, the selected rows in locate and mCheckedCards, and the SMS countdown timer.
 * Because of this, pages must be built in flow order on the same instance.
 */
package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;

import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.controler.payment.InternetPayControler;
import com.brinolin.electronicpayment.globle.CardBiz;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网上支付相关View
 */
public class InternetPayDialogView extends ShowView {
	/** 第二页确认按钮 */
	private Button mBtnPageTwoConfrim;
	/** stepone按钮 */
	private Button mBtnSethighcostStepone;
	/** 信息框输入 */
	private EditText mEtHighCostPaySet;
	/** 信息框取得的值 */
	private String mEtHighCostPaySetInput;
	/** 第二页动态口令输入值 */
	private String mEtPageTwoCodeInput;
	/** 第二页手机交易码输入值 */
	private String mEtPageTwoMsgInput;
	/** accountType */
	public static final String ACCOUNTTYPE = "accountType";
	/** accountNumber */
	public static final String ACCOUNTNUMBER = "accountNumber";
	/** nickName */
	public static final String NICKNAME = "nickName";

	/** 当前Activity */
	private Activity mAct;
	/** 显示设置完高额支付trhee */
	private TextView mTvPageThreeSetHighCost;
	/** 确认按钮 */
	private Button mBtnPageThreeConfirm;
	/** 现有每日限额 */
	private TextView mTvHighCostPayPerDay;
	/** 现有每笔限额 */
	private TextView mTvHighCostPayTime;
	/** 提示现有每日限额 */
	private TextView mTvHighCostPayPerDayTwo;
	/** 提示现有每笔限额 */
	private TextView mTvHighCostPayTimeTwo;
	/** 提示设置限额 */
	private TextView mTvHighCostPaySet;
	/** 验证码SipBox */
	private SipBox mEtPageTwoCode;
	/** 手机交易码SipBox */
	private SipBox mEtPageTwoMsg;
	/** 上一步按钮 */
	private Button mBtnPageTwoLast;
	/** 获取验证码 */
	private Button mBtnGetMsg;
	/** phoneNumber */
	private TextView mTvPhoneNumber;
	/** 短信发送位 */
	private TextView mTvSmcMessage;
	/** 取消页面的提示卡号 */
	private TextView mTvCardNo;
	/** closecard取消 */
	private Button mBtnCardCancel;
	/** closecard确认 */
	private Button mBtnCardConfirm;
	/** 取消完成页面的完成按钮 */
	private Button mBtnCardCancelDone;
	/** lastone页面的取消按钮 */
	private Button mBtnLastoneCancel;
	/** lastone 页面的确认按钮 */
	private Button mBtnLastoneConfirm;
	/** lastone页面的完成按钮 */
	private Button mBtnLastCardCancelDone;
	/** lastone页面显示的卡号 */
	private TextView mTvCardNumberLastOne;
	/** 网上银行卡支付 验证码内容框 */
	private LinearLayout mllPaymentchangeCodeInput;
	/** 网上银行卡支付 手机交易码内容 */
	private LinearLayout mllPaymentchangeSMSInput;
	/** 网上银行卡支付 手机交易码提示信息 */
	private LinearLayout mllPaymentchangeSMSMsg;
	/** lastone 页面的提示卡号 */
	private TextView mTvCardNOLastone;
	/** 重新获取短信的间隔秒数 */
	private int time;
	/** 等待时间 */
	private int waitTime;
	/** card列表 */
	private ListView mlvCardlist;
	/** 下一步 按钮 */
	private Button mBtnCardlistNext;
	/** 载入所有的账户 */
	private List<CardBiz> mAllCards;
	/** 所有开通网上银行支付的账户 */
	private List<CardBiz> mOpenesCards;
	/** 取消完成页面显示的卡号 */
	private TextView mTvCardNumber;
	/** 开通已开通的确认按钮 */
	private Button mBtnOpenedCardDone;
	boolean theflag = true;
	/** 定位的集合 */
	List<Integer> locate = null;
	/** cardtype */
	private String mCardType;
	/** cardnumber */
	private String mCardNumber;
	/** 点击关闭按钮 */
	private View.OnClickListener closeOnlickListener = new View.OnClickListener() {
		// Asks the controller singleton to refresh its view and then reports code 403 to the
		// observer. Every page's exit button built in creatView uses this listener, and the cancel
		// and done buttons in closecardClickListener repeat the same two calls.
		@Override
		public void onClick(View v) {
			InternetPayControler.getInstanse().getFrashView();
			mOb.responseOnclick(403, null);
		}
	};
	/** list的集合 */
	ArrayList countList = null;

	/**
	 * All page changes and click results go through mOb, so ob must not be null before creatView
	 * or any listener runs.
	 */
	public InternetPayDialogView(ControlerObserver ob) {
		super();
		mOb = ob;
	}

	/** 继承抽象方法 */
	@Override
	public void creatView(Activity act, int flag) {
		// Stops any running SMS countdown before the layout is replaced, so onTick and onFinish
		// stop updating the get-code button of the previous page.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;

		this.mAct = act;
		// When a page is already showing, manageViews receives it with the fixed value 700,
		// whatever the new flag is, before m_View is reassigned.
		if (m_View != null) {
			manageViews(m_View, 700);
		}
		switch (flag) {
		case 700:// 设置限额
		case 703:// 显示设置后的限额
			// Flags 700 and 703 build the same first page. 703 is what the page-two back button
			// sends, so going back reloads the limits and the pre-filled amount from DataCenter
			// instead of keeping what was typed.
			m_View = this.getViewFormXML(act, R.layout.dia_padpayment_change_one);
			Button exitButton = (Button)m_View.findViewById(R.id.dia_openpaymentchangeone_exit);
			exitButton.setOnClickListener(closeOnlickListener);
			setUpFirstViews(act, m_View);
			setMainViewOnClick(act, flag);
			break;
		case 702:
			m_View = this.getViewFormXML(act, R.layout.dia_padpayment_change_two);
			Button lastExit = (Button)m_View.findViewById(R.id.dia_openpaymentchangetwo_exit);
			lastExit.setOnClickListener(closeOnlickListener);
			setUpSecondViews(act, m_View);
			setMainViewOnClick(act, flag);
			break;
		case 705:// 修改限额成功页面
			m_View = this.getViewFormXML(act, R.layout.dia_padpayment_change_three);
			Button threeExit = (Button)m_View.findViewById(R.id.dia_openpaymentchangeone_exit);
			threeExit.setOnClickListener(closeOnlickListener);
			setUpThirdViews(act, m_View);
			setMainViewOnClick(act, flag);
			break;
		// No layout is inflated here. It writes into mTvPhoneNumber and mllPaymentchangeSMSMsg,
		// which setUpSecondViews found, so it needs the 702 page to have been built first, and the
		// login info map must hold "mobile".
		case 707:
			String phonenumber = (String)((Map<String, Object>)DataCenter.getInstance().getLoginInfo())
					.get("mobile");
			mTvPhoneNumber.setText("" + phonenumber);
			mllPaymentchangeSMSMsg.setVisibility(View.VISIBLE);
			break;
		case 711:// 点击关闭cardcancel
			// Copies the card number and type into fields. Pages 713 and 712 later format their
			// messages from these fields, so they depend on a preceding 711 or 710 on this same
			// instance.
			this.mCardNumber = DataCenter.getInstance().getBiz_putextra().getmCardNumber();
			this.mCardType = DataCenter.getInstance().getBiz_putextra().getmAaccountType();
			m_View = this.getViewFormXML(act, R.layout.dia_padpayment_cancel);
			Button closeExit = (Button)m_View.findViewById(R.id.dia_openpaymentcancel_exit);
			closeExit.setOnClickListener(closeOnlickListener);
			setUpCloseCard(act, m_View);
			setUpCloseCardOnlick(act, flag);
			break;
		case 713:// 点击取消完成
			m_View = this.getViewFormXML(act, R.layout.dia_padpayment_cancel_done);
			Button exit = (Button)m_View.findViewById(R.id.dia_openpaymentcanceldone_exit);
			exit.setOnClickListener(closeOnlickListener);
			mTvCardNumber = (TextView)m_View.findViewById(R.id.tv_cancelcard_number);
			// Html.fromHtml renders the font tag, so the card name and number show in the tag's
			// colour inside the plain message.
			String text = "您的  <font color='#ff0000'>" + getCardName(this.mCardType)
					+ this.getCardNumber(this.mCardNumber) + "</font> 已取消网上银行支付功能！";
			mTvCardNumber.setText(Html.fromHtml(text));
			mBtnCardCancelDone = (Button)m_View.findViewById(R.id.btn_cancelcard_done);
			mBtnCardCancelDone.setOnClickListener(closecardClickListener);
			break;
		case 710:
			this.mCardNumber = DataCenter.getInstance().getBiz_putextra().getmCardNumber();
			this.mCardType = DataCenter.getInstance().getBiz_putextra().getmAaccountType();
			m_View = this.getViewFormXML(act, R.layout.dia_padpayment_cancel_lastone);
			Button lastoneExit = (Button)m_View.findViewById(R.id.dia_openpaymentcancellastone_exit);
			lastoneExit.setOnClickListener(closeOnlickListener);
			setUpCloseCardLastone(act, m_View);
			setUpCloseCardLastoneOnlick(act, flag);
			break;
		case 712:
			m_View = this.getViewFormXML(act, R.layout.dia_padpayment_cancel_lastone_done);
			Button lastoneOneExit = (Button)m_View.findViewById(R.id.dia_openpaymentcancellastonedone_exit);
			lastoneOneExit.setOnClickListener(closeOnlickListener);
			mTvCardNumberLastOne = (TextView)m_View.findViewById(R.id.tv_cancellastcard_number);
			String textCard = "您的  <font color='#ff0000'>" + this.getCardName(this.mCardType)
					+ this.getCardNumber(this.mCardNumber) + "</font> 已取消网上银行支付功能！";
			mTvCardNumberLastOne.setText(Html.fromHtml(textCard));
			mBtnLastCardCancelDone = (Button)m_View.findViewById(R.id.btn_cancellastcard_done);
			mBtnLastCardCancelDone.setOnClickListener(closecardClickListener);
			break;
		case 714:
			// 开通cardlist第一页
		case 716:// 点击上一步
			// Flags 714 and 716 both rebuild the list from DataCenter. Going back from page two
			// therefore recreates mAllCards, mOpenesCards and locate, and earlier selections are
			// lost.
			m_View = this.getViewFormXML(act, R.layout.dia_openpayment_one_lv);
			Button exitCardlist = (Button)m_View.findViewById(R.id.dia_openpaymentone_exit);
			exitCardlist.setOnClickListener(closeOnlickListener);
			mlvCardlist = (ListView)m_View.findViewById(R.id.lv_cardlist);
			mBtnCardlistNext = (Button)m_View.findViewById(R.id.btn_cardlist_next);
			mBtnCardlistNext.setOnClickListener(cardlistOnclickListener);
			mAllCards = new ArrayList<CardBiz>();
			mOpenesCards = new ArrayList<CardBiz>();
			// 获得全部账户
			final List<Map<String, Object>> allcards = (List<Map<String, Object>>)DataCenter.getInstance()
					.getAllCards();
			// 获得开通的账户
			List<Map<String, Object>> openedcard = (List<Map<String, Object>>)DataCenter.getInstance()
					.getOpenedCards();
			// Each map becomes a CardBiz. accountId goes through "" + so any value, even null,
			// becomes a string. The other fields are cast to String and would throw
			// ClassCastException if the map held another type.
			for (int i = 0; i < allcards.size(); i++) {
				CardBiz biz = new CardBiz();
				Map<String, Object> mymap = allcards.get(i);
				biz.setmAccountId("" + mymap.get("accountId"));
				biz.setmAccountIbkNum((String)mymap.get("accountIbkNum"));
				biz.setmCardNumber((String)mymap.get(ACCOUNTNUMBER));
				biz.setmAaccountType((String)mymap.get(ACCOUNTTYPE));
				biz.setmNickName((String)mymap.get(NICKNAME));
				mAllCards.add(biz);
			}
			for (int j = 0; j < openedcard.size(); j++) {
				CardBiz biz = new CardBiz();
				Map<String, Object> mymap = openedcard.get(j);
				biz.setmAccountId("" + mymap.get("accountId"));
				biz.setmAccountIbkNum((String)mymap.get("accountIbkNum"));
				biz.setmCardNumber((String)mymap.get(ACCOUNTNUMBER));
				biz.setmAaccountType((String)mymap.get(ACCOUNTTYPE));
				biz.setmNickName((String)mymap.get(NICKNAME));
				mOpenesCards.add(biz);
			}
			// 可开通网银支付的集合
			// 去除已开通的账户
			for (int m = 0; m < mOpenesCards.size(); m++) {
				CardBiz biz = mOpenesCards.get(m);
				for (int n = 0; n < mAllCards.size(); n++) {
					if (biz.getmCardNumber().equals(mAllCards.get(n).getmCardNumber())) {
						mAllCards.remove(mAllCards.get(n));
					}
				}
			}
			// A non-empty list shows the selectable card page. An empty one shows the no-card
			// layout, whose two buttons only report 403.
			if (mAllCards.size() != 0) {
				List<CardBiz> temp = mAllCards;
				// getAllCount fills countList in the same order as mAllCards, so a row position
				// arg2 is also an index into mAllCards; btn_cardlist_next relies on this.
				this.getAllCount(temp);
				final InternetOpenCardAdapter ppooa = new InternetOpenCardAdapter(act, countList);
				mlvCardlist.setCacheColorHint(0);
				mlvCardlist.setAdapter(ppooa);
				// Holds the clicked row positions in click order. It stays null until this branch
				// runs, and the next-button handler reads it.
				locate = new ArrayList<Integer>();
				mlvCardlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// Each click toggles a row: the first click adds the position to locate
						// and the adapter and highlights it, a second click removes both and
						// restores the background. Example: clicks on rows 2, 0, 2 leave locate as
						// [0].
						if (!locate.contains(arg2)) {
							locate.add(arg2);
							ppooa.addPosition(arg2);
							arg1.setBackgroundResource(R.drawable.cardlist_itemclick);
						} else if (locate.contains(arg2)) {
							arg1.setBackgroundResource(R.drawable.cardlist_item);
							if (locate.size() > 0) {
								for (int i = 0; i < locate.size(); i++) {
									// locate.get(i) is unboxed, so this compares values. The loop
									// finds the index because remove(int) removes by position, not
									// by value.
									if (locate.get(i) == arg2) {
										locate.remove(i);
										break;
									}
								}
							}
							ppooa.removePosition(arg2);
						}
					}
				});
				// This branch hands its own view to the observer and returns, so the
				// responseUIChange at the end of the method does not run a second time.
				mOb.responseUIChange(m_View);
				return;
			} else {
				m_View = this.getViewFormXML(act, R.layout.dia_openpayment_nocard);// 加载没有可开通的对话框
				m_View.findViewById(R.id.btn_cardlist_next).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mOb.responseOnclick(403, null);
					}
				});
				m_View.findViewById(R.id.dia_openpaymentone_exit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mOb.responseOnclick(403, null);
					}
				});
				mOb.responseUIChange(m_View);
				return;
			}
		case 715:
			m_View = this.getViewFormXML(act, R.layout.dia_openpayment_two);
			Button exitbtn = (Button)m_View.findViewById(R.id.dia_openpaymenttwo_exit);
			exitbtn.setOnClickListener(closeOnlickListener);
			// mCheckedCards is filled by btn_cardlist_next just before it sends 715, so it must
			// not be null when this flag arrives.
			if (mCheckedCards.size() != 0) {
				ListView choosedList = (ListView)m_View.findViewById(R.id.lv_cardlist);
				this.getAllCount(mCheckedCards);
				// A plain ArrayAdapter shows each StringBuffer from countList through its
				// toString.
				ArrayAdapter ad = new ArrayAdapter(act, R.layout.cardlist_items, countList);
				choosedList.setAdapter(ad);
			} else {
				m_View = this.getViewFormXML(act, R.layout.dia_openpayment_nocard);// 加载没有可开通的对话框
				m_View.findViewById(R.id.btn_cardlist_next).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mOb.responseOnclick(403, null);
					}
				});
				m_View.findViewById(R.id.dia_openpaymentone_exit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mOb.responseOnclick(403, null);
					}
				});
			}
			Map<String, Object> map = (Map<String, Object>)DataCenter.getInstance()
					.getmPsnEpaySetOnlinePaymentAccountPre();
			// Only the exact string "true" under "Otp" or "Smc" turns a factor on. A missing key
			// or any other value hides its container and clears mThirdOtp or mThirdSmc, which the
			// next-button handler reads to decide what to check.
			HashMap<String, String> flag2 = this.getSafeFactor(map);// 判断是否开启了OTP和SMC
			if (!"true".equals(flag2.get("Otp"))) {
				mThirdOtp = false;
				m_View.findViewById(R.id.ll_openpaymenttwo_otp).setVisibility(View.GONE);
			} else {
				mThirdOtp = true;
			}
			if (!"true".equals(flag2.get("Smc"))) {
				mThirdSmc = false;
				m_View.findViewById(R.id.ll_paymentchange_smscontiner1).setVisibility(View.GONE);
			} else {
				mThirdSmc = true;
			}
			mBtnOpenMoreCardTwoLast = (Button)m_View.findViewById(R.id.btn_openmorecardtwo_last);
			mBtnOpenMoreCardTwoNext = (Button)m_View.findViewById(R.id.btn_openmorecardtwo_next);
			mBtnGetMsg = (Button)m_View.findViewById(R.id.getmessage_paymentopen);
			mBtnOpenMoreCardTwoLast.setOnClickListener(this.cardlistOnclickListener);
			mBtnOpenMoreCardTwoNext.setOnClickListener(this.cardlistOnclickListener);
			mBtnGetMsg.setOnClickListener(setGetMsgListener);
			mTvSmcMessage = (TextView)m_View.findViewById(R.id.tv_openpaymenttwo_smc);
			mEtOpenMoreCode = (SipBox)m_View.findViewById(R.id.et_openmore_code);
			mEtOpenMoreCode.setCipherType(0);
			mEtOpenMoreMsg = (SipBox)m_View.findViewById(R.id.et_openmore_message);
			mEtOpenMoreMsg.setCipherType(0);
			// The Activity must implement CFCASipDelegator or these casts throw
			// ClassCastException. The boxes get their random key later through
			// setRandomKeyForOpenMore.
			mEtOpenMoreCode.setSipDelegator((CFCASipDelegator)mAct);
			mEtOpenMoreMsg.setSipDelegator((CFCASipDelegator)mAct);
			setOtpRules(mEtOpenMoreCode);
			setSmcRules(mEtOpenMoreMsg);
			break;
		case 717:
			// 加载下3页
			m_View = this.getViewFormXML(act, R.layout.dia_openpayment_three);
			Button mThreeExit = (Button)m_View.findViewById(R.id.dia_openpaymentthree_exit);
			mThreeExit.setOnClickListener(closeOnlickListener);
			LinearLayout cardnumbers = (LinearLayout)m_View.findViewById(R.id.cardnumber_continer);
			// Starts the container empty, then adds one TextView per chosen card. This needs the
			// root of cardnumber_item to be a TextView.
			cardnumbers.removeAllViews();
			for (int a = 0; a < mCheckedCards.size(); a++) {
				CardBiz biz = mCheckedCards.get(a);
				TextView item = (TextView)this.getViewFormXML(act, R.layout.cardnumber_item);
				item.setTextColor(-65536);
				item.setText(this.getCardName(biz.getmAaccountType()) + " " + this.getCardNumber(biz.getmCardNumber())
						+ " " + biz.getmNickName());
				cardnumbers.addView(item);
			}
			mBtnOpenedCardDone = (Button)m_View.findViewById(R.id.btn_cardopened_done);
			mBtnOpenedCardDone.setOnClickListener(cardlistOnclickListener);
			break;
		case 718:
			// Nothing is inflated here. It refreshes and closes, and the responseUIChange below
			// passes on the view that was already current.
			InternetPayControler.getInstanse().getFrashView();
			mOb.responseOnclick(403, null);
			break;
		default:
			break;
		}
		// Every case that does not return early ends here. For 707, 718 and unknown flags, m_View
		// is the unchanged previous view.
		mOb.responseUIChange(m_View);
	}

	/**
	 * 生成账户的显示文本，放入countList
	 * 
	 * @param list
	 * @return 始终为null
	 */
	private List getAllCount(List<CardBiz> list) {
		// Replaces countList with one StringBuffer per card in list order: the card name plus a
		// space if getCardName is not null, then " " plus the formatted number and a space, then
		// the nickname if present. Example: name A, number N, nickname "pay" gives "A  N pay".
		CardBiz biz = new CardBiz();
		countList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			StringBuffer sb = new StringBuffer();
			biz = list.get(i);
			if (this.getCardName(biz.getmAaccountType()) != null) {
				sb.append(this.getCardName(biz.getmAaccountType())).append(" ");
			}
			sb.append(" " + this.getCardNumber(biz.getmCardNumber())).append(" ");
			if (biz.getmNickName() != null) {
				sb.append(biz.getmNickName());
			}
			countList.add(sb);
		}
		return null;
	}

	/**
	 * 取消网上支付卡页面的按钮监听
	 * 
	 * @param act
	 * @param flag
	 */
	private void setUpCloseCardOnlick(Activity act, int flag) {
		// Both buttons share closecardClickListener, which switches on the view id. setUpCloseCard
		// must run first because it assigns these buttons.
		mBtnCardCancel.setOnClickListener(closecardClickListener);
		mBtnCardConfirm.setOnClickListener(closecardClickListener);
	}

	/**
	 * 最后一张，监听事件
	 * 
	 * @param act
	 * @param flag
	 */
	private void setUpCloseCardLastoneOnlick(Activity act, int flag) {
		mBtnLastoneCancel.setOnClickListener(closecardClickListener);
		mBtnLastoneConfirm.setOnClickListener(closecardClickListener);
	}

	/**
	 * 初始化取消网上银行支付卡的确认对话框cardcancel
	 * 
	 * @param act
	 * @param m_View
	 */
	private void setUpCloseCard(Activity act, View m_View) {
		// The message uses mCardType and mCardNumber, so case 711 must set them before this runs.
		mTvCardNo = (TextView)m_View.findViewById(R.id.tv_cardclose_cardnumber);
		String text = "你确定要取消" + "  <font color='#ff0000'>" + this.getCardName(this.mCardType)
				+ this.getCardNumber(this.mCardNumber) + "</font> " + "的网上银行支付功能吗？";
		mTvCardNo.setText(Html.fromHtml(text));
		mBtnCardCancel = (Button)m_View.findViewById(R.id.btn_cardclose_cancel);
		mBtnCardConfirm = (Button)m_View.findViewById(R.id.btn_cardclose_confirm);
	}

	/**
	 * 初始化取消最后一张卡的确认对话框
	 * 
	 * @param act
	 * @param m_View
	 */
	private void setUpCloseCardLastone(Activity act, View m_View) {
		// Depends on mCardType and mCardNumber having been set by case 710 just before.
		mTvCardNOLastone = (TextView)m_View.findViewById(R.id.closecard_lastone);
		String text = "你确定要取消" + "  <font color='#ff0000'>" + this.getCardName(this.mCardType)
				+ this.getCardNumber(this.mCardNumber) + "</font> " + "的网上银行支付功能吗？";
		mTvCardNOLastone.setText(Html.fromHtml(text));
		mBtnLastoneCancel = (Button)m_View.findViewById(R.id.btn_cardclose_lastonecancel);
		mBtnLastoneConfirm = (Button)m_View.findViewById(R.id.btn_cardclose_lastoneconfirm);
	}

	/**
	 * 初始化限额修改成功页面
	 * 
	 * @param act
	 * @param m_View
	 */
	private void setUpThirdViews(Activity act, View m_View) {
		// Shows the amount typed on page one together with the day and per-transaction limits
		// still held in fields from setUpFirstViews. These are the values read before the change;
		// they are not queried again here.
		mBtnPageThreeConfirm = (Button)m_View.findViewById(R.id.btn_padpayment_sethighcostconfirm);
		mTvPageThreeSetHighCost = (TextView)m_View
				.findViewById(R.id.tv_padpaymentchangethree_sethighcost);
		mBtnPageThreeConfirm.setOnClickListener(setHighCostClickListener);
		mTvPageThreeSetHighCost.setText(this.getMoney("" + this.mEtHighCostPaySetInput));
		TextView success = (TextView)m_View.findViewById(R.id.tv_successmessage);
		TextView costperday = (TextView)m_View.findViewById(R.id.tv_pagetwo_highcostperday);
		TextView costpertime = (TextView)m_View.findViewById(R.id.tv_pagetwo_highcostpertime);
		success.setText("网上银行支付交易限额修改成功！");
		costperday.setText(this.getMoney("" + this.mHighCostPerDayOpened));
		costpertime.setText(this.getMoney("" + this.mHighCostPerTimeOpened));
	}

	/**
	 * 初始化限额修改第二步页面
	 * 
	 * @param act
	 * @param m_View
	 */
	private void setUpSecondViews(Activity act, View m_View) {
		mTvHighCostPayPerDayTwo = (TextView)m_View.findViewById(R.id.tv_pagetwo_highcostperday);
		mTvHighCostPayTimeTwo = (TextView)m_View.findViewById(R.id.tv_pagetwo_highcostpertime);
		mTvHighCostPaySet = (TextView)m_View.findViewById(R.id.tv_pagetwo_sethighcostpertime);
		// Both SipBoxes are assigned here, so setRandomKeyForSetQota only works after a 702 page
		// has been built.
		mEtPageTwoCode = (SipBox)m_View.findViewById(R.id.et_pagetwo_code);
		mEtPageTwoCode.setCipherType(0);
		mEtPageTwoCode.setSipDelegator((CFCASipDelegator)mAct);
		setOtpRules(mEtPageTwoCode);
		mBtnPageTwoLast = (Button)m_View.findViewById(R.id.btn_pagetwo_last);
		mBtnPageTwoConfrim = (Button)m_View.findViewById(R.id.btn_pagetwo_confirm);
		mEtPageTwoMsg = (SipBox)m_View.findViewById(R.id.phonetxt_paymentchange);
		mEtPageTwoMsg.setCipherType(0);
		mEtPageTwoMsg.setSipDelegator((CFCASipDelegator)mAct);
		setSmcRules(mEtPageTwoMsg);
		mBtnGetMsg = (Button)m_View.findViewById(R.id.getmessage_paymentchange);
		mTvSmcMessage = (TextView)m_View.findViewById(R.id.payment_phone_code_send);
		mTvPhoneNumber = (TextView)m_View.findViewById(R.id.phonenumber_paymentchange);
		Map<String, Object> map = (Map<String, Object>)DataCenter.getInstance()
				.getmPsnEpaySetEpayQuotaPre();
		// Reads the safe factors from the quota pre-response, using the same "true"-only rule as
		// the open-card page. The booleans set below decide what btn_pagetwo_confirm checks.
		HashMap<String, String> flag = this.getSafeFactor(map);
		mllPaymentchangeCodeInput = (LinearLayout)m_View.findViewById(R.id.ll_paymentchange_codecontiner1);
		mllPaymentchangeSMSInput = (LinearLayout)m_View.findViewById(R.id.ll_paymentchange_smscontiner1);
		mllPaymentchangeSMSMsg = (LinearLayout)m_View.findViewById(R.id.ll_paymentchange_smscontiner2);
		if (!"true".equals(flag.get("Otp"))) {// 是否开启了OTP
			mSecondOtp = false;
			mllPaymentchangeCodeInput.setVisibility(View.GONE);
		} else {
			mSecondOtp = true;
		}
		if (!"true".equals(flag.get("Smc"))) {// 是否开启SMC
			mSecondSmc = false;
			mllPaymentchangeSMSInput.setVisibility(View.GONE);
			// The SMS hint row is made INVISIBLE rather than GONE, so it keeps its space in the
			// layout while the input row is removed.
			mllPaymentchangeSMSMsg.setVisibility(View.INVISIBLE);
		} else {
			mSecondSmc = true;
		}
		mTvHighCostPayPerDayTwo.setText(this.getMoney("" + this.mHighCostPerDayOpened));
		mTvHighCostPayTimeTwo.setText(this.getMoney("" + this.mHighCostPerTimeOpened));
		mTvHighCostPaySet.setText(this.getMoney("" + this.mEtHighCostPaySetInput));
	}

	/**
	 * 对各种步骤下的按钮进行监听
	 * 
	 * @param act
	 * @param flag
	 */
	private void setMainViewOnClick(Activity act, int flag) {
		// Must run after the matching setUp method, because it uses the buttons that method found.
		// Case 702 falls into default, which only breaks.
		switch (flag) {
		case 700:
		case 703:
			mBtnSethighcostStepone.setOnClickListener(setHighCostClickListener);
			break;
		case 702:
			mBtnPageTwoLast.setOnClickListener(setHighCostClickListener);
			mBtnPageTwoConfrim.setOnClickListener(setHighCostClickListener);
			mBtnGetMsg.setOnClickListener(setGetMsgListener);
		default:
			break;
		}
	}

	/**
	 * 初始化第一个对话框的控件和限额
	 * 
	 * @param act
	 * @param m_View
	 */
	private void setUpFirstViews(Activity act, View m_View) {
		// Runs first so the opened limits are in the fields before they are displayed.
		getFirstViews();
		mTvHighCostPayPerDay = (TextView)m_View
				.findViewById(R.id.tv_paymentsethighcost_highcostperday);
		mTvHighCostPayTime = (TextView)m_View
				.findViewById(R.id.tv_paymentsethighcost_highcostpertime);
		mTvHighCostPayPerDay.setText(this.getMoney("" + this.mHighCostPerDayOpened));
		mTvHighCostPayTime.setText(this.getMoney("" + this.mHighCostPerTimeOpened));
		mEtHighCostPaySet = (EditText)m_View.findViewById(R.id.et_paymentsethighcost_sethighcost);
		mBtnSethighcostStepone = (Button)m_View.findViewById(R.id.btn_paymentsethighcost_stepone);
		List<Map<String, Object>> mp = (List<Map<String, Object>>)DataCenter.getInstance()
				.getmLimitPrivate();
		String cost = null;
		// Pre-fills the amount of the last entry whose serviceId is "PB200". If there is no such
		// entry, cost stays null.
		for (int i = 0; i < mp.size(); i++) {
			if ("PB200".equals(mp.get(i).get("serviceId"))) {
				cost = ("" + mp.get(i).get("amount"));
			}
		}
		mEtHighCostPaySet.setText(cost);
	}

	/**
	 * 网上支付第一个页面的信息
	 */
	private void getFirstViews() {
		// 已开通网上银行的卡的一些信息
		Map<String, Object> openedCardQuota = new HashMap<String, Object>();
		openedCardQuota = (Map<String, Object>)DataCenter.getInstance().getQueryEpayQuotaOpened();
		// String concatenation turns the map values into text. dayMax is used for display and also
		// as the ceiling in the step-one amount check.
		this.mHighCostPerDayOpened = "" + openedCardQuota.get("dayMax");
		this.mHighCostPerTimeOpened = "" + openedCardQuota.get("perMax");
	}

	/**
	 * 秒钟倒计时
	 */
	private void count() {
		// Restarts the countdown from time seconds with one tick per second. Example: time 60
		// creates a 60000 ms timer, and the button shows 59, 58 and so on as countTime is
		// decremented on each tick.
		countTime = time;
		if (timer != null) {
			timer = null;
		}
		timer = new TimeCount(time * 1000, 1000);
		timer.start();
	}

	/**
	 * The overload that takes a section has an empty body, so calls to it change nothing.
	 */
	@Override
	public void creatView(Activity act, int flag, String section) {
	}

	/**
	 * 倒计时
	 */
	private TimeCount timer;
	/** CountTime */
	private int countTime;

	/**
	 * 倒计时类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the get-code button and restores countTime, so the next count starts from
			// the full interval.
			mBtnGetMsg.setClickable(true);
			mBtnGetMsg.setBackgroundResource(R.drawable.getphonemsg);
			mBtnGetMsg.setText("重新获取");
			countTime = time;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			countTime = countTime - 1;
			// Keeps the label from going below zero if more ticks arrive than countTime allows.
			if (countTime >= 0) {
				mBtnGetMsg.setBackgroundResource(R.drawable.button_click);
				mBtnGetMsg.setText(countTime + " 秒 ");
				mBtnGetMsg.setClickable(false);
			}
		}
	}

	/** 是否点击获取验证码 */
	private boolean isClickedChange;
	/** 第二页是否需要短信验证 */
	private boolean mSecondSmc;
	/** 第三页是否需要短信验证 */
	private boolean mThirdSmc;
	/** 第二页是否需要动态口令 */
	private boolean mSecondOtp;
	/** 第三页是否需要动态口令 */
	private boolean mThirdOtp;
	/** 每日最高限额 */
	private String mHighCostPerDayOpened;
	/** 每笔最高限额 */
	private String mHighCostPerTimeOpened;
	/** 开通页面是否点击获取验证码 */
	private boolean isClickedopen;
	/** 密码是否符合条件 */
	private boolean passwordValid = false;
	/** 开通更多的页面2 */
	private Button mBtnOpenMoreCardTwoLast;
	/** 开通更多的第页2 */
	private Button mBtnOpenMoreCardTwoNext;
	/** 动态密码 */
	private SipBox mEtOpenMoreCode;
	/** 输入短信的手机交易码 */
	private SipBox mEtOpenMoreMsg;

	/**
	 * 监听点击时间
	 */
	private View.OnClickListener setHighCostClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_padpayment_sethighcostconfirm:// 刷新并关闭
				// Resets the flag so a later quota change must request an SMS code again.
				isClickedChange = false;
				InternetPayControler.getInstanse().getFrashView();
				mOb.responseOnclick(403, null);
				break;
			case R.id.btn_pagetwo_last:// 返回第一页
				mOb.responseOnclick(703, null);
				break;
			case R.id.btn_paymentsethighcost_stepone:
				// The input is saved so pages 702 and 705 can show it. Checks run in order: empty
				// input, then the observer's "LimitAmount" regexp, a leading zero with a value
				// above 1, exactly "0", and a value above dayMax; only then is 701 sent with
				// "quota". Example: "05" is rejected, "0.5" passes the zero checks, and "6000"
				// with dayMax 5000 is rejected.
				String moneyUp = mEtHighCostPaySet.getText().toString();
				mEtHighCostPaySetInput = moneyUp;
				if ("".equals(mEtHighCostPaySetInput)) {
					showDialog("请输入自设每日累计限额", mAct);
					break;
				}
				ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
				RegexpBean re = new RegexpBean("自设每日累计限额", mEtHighCostPaySetInput, "LimitAmount");
				regexps.add(re);
				boolean resultre = mOb.regexpDateAndAlert(regexps);
				if (resultre) {
					// Double.valueOf runs only after the regexp check has passed.
					if (moneyUp.startsWith("0") && Double.valueOf(moneyUp) > 1) {
						showDialog("输入自设定每日累计限额错误，首位不能为0，请重新设置", mAct);
						mEtHighCostPaySet.setText("");
					} else if (moneyUp.equals("0")) {
						showDialog("自设每日累计限额不能为0，请重新输入", mAct);
						mEtHighCostPaySet.setText("");
					} else if (Double.valueOf(moneyUp) > Double.valueOf(mHighCostPerDayOpened)) {
						showDialog("自设每日累计限额超过可设置的最高限额", mAct);
						mEtHighCostPaySet.setText("");
					} else {
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("quota", mEtHighCostPaySetInput);
						mOb.responseOnclick(701, data);
					}
				}
				break;
			case R.id.btn_pagetwo_confirm:// 点击提交
				// With SMS on, the user must first have tapped get-code, which sets
				// isClickedChange, and must have typed a code. OTP is checked after SMS. Each
				// enabled factor goes through setPassworldValues with map, and a failed check
				// breaks without sending 704.
				mEtPageTwoCodeInput = mEtPageTwoCode.getText().toString().trim();
				mEtPageTwoMsgInput = mEtPageTwoMsg.getText().toString().trim();
				Map<String, Object> map = new HashMap<String, Object>();
				if (mSecondSmc) {
					if (!isClickedChange) {
						showDialog("请点击获取验证码", mAct);
						break;
					}
					if ("".equals(mEtPageTwoMsg.getText().toString())) {
						showDialog("请输入短信中的手机交易码", mAct);
						break;
					}
					passwordValid = setPassworldValues(mAct, mEtPageTwoMsg, map, "Smc");
					if (!passwordValid) {
						break;
					}
				}
				if (mSecondOtp) {
					if ("".equals(mEtPageTwoCode.getText().toString())) {
						showDialog("请输入动态口令牌上的6位数字", mAct);
						break;
					}
					passwordValid = setPassworldValues(mAct, mEtPageTwoCode, map, "Otp");
					if (!passwordValid) {
						break;
					}
				}
				mOb.responseOnclick(704, map);
				break;
			default:
				break;
			}
		}
	};
	private View.OnClickListener closecardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel and done buttons refresh and close the dialog. Confirm sends 713 for a normal
			// card and 712 for the last card.
			switch (v.getId()) {
			case R.id.btn_cardclose_cancel:
			case R.id.btn_cancelcard_done:
			case R.id.btn_cancellastcard_done:
			case R.id.btn_cardclose_lastonecancel:
				InternetPayControler.getInstanse().getFrashView();
				mOb.responseOnclick(403, null);
				break;
			case R.id.btn_cardclose_confirm:
				mOb.responseOnclick(713, null);
				break;
			case R.id.btn_cardclose_lastoneconfirm:
				// 确认取消最后一张卡
				mOb.responseOnclick(712, null);
				break;
			default:
				break;
			}
		}
	};
	/** 动态密码 */
	private LinearLayout mllPaymentchangeCodeMsg;
	/** 监听 */
	private View.OnClickListener cardlistOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cardlist_next:
				// Builds mCheckedCards by indexing mAllCards with each position in locate, in
				// click order. Example: locate [3, 1] gives cards 3 and then 1. locate is only
				// non-null after the list page was shown with cards.
				mCheckedCards = new ArrayList<CardBiz>();
				if (locate.size() > 0) {
					for (int i = 0; i < locate.size(); i++) {
						CardBiz biz = mAllCards.get(locate.get(i));
						mCheckedCards.add(biz);
					}
					mOb.responseOnclick(715, null);
				} else {
					showDialog("请选择您要开通的卡", mAct);
				}
				break;
			case R.id.btn_openmorecardtwo_last:// 转到1
				mOb.responseOnclick(716, null);
				break;
			case R.id.btn_openmorecardtwo_next:// 转到2
				mEtOpenMoreCode.getText().toString().trim();
				mEtOpenMoreMsg.getText().toString().trim();
				Map<String, Object> data = new HashMap<String, Object>();
				// Follows the same order as page two: get-code tapped, then a non-empty SMS code,
				// then OTP. Any failure stops before 717 is sent.
				if (mThirdSmc) {
					if (!isClickedopen) {
						showDialog("请点击获取短信验证码", mAct);
						break;
					}
					if ("".equals(mEtOpenMoreMsg.getText().toString())) {
						showDialog("请输入短信中的手机交易码", mAct);
						break;
					}
					passwordValid = setPassworldValues(mAct, mEtOpenMoreMsg, data, "Smc");
					if (!passwordValid) {
						break;
					}
				}
				if (mThirdOtp) {
					if ("".equals(mEtOpenMoreCode.getText().toString())) {
						showDialog("请输入动态口令牌上的6位数字", mAct);
						break;
					}
					passwordValid = setPassworldValues(mAct, mEtOpenMoreCode, data, "Otp");
					if (!passwordValid) {
						break;
					}
				}
				// The account ids follow the order of mCheckedCards and are sent under
				// "checkedAccts" with code 717, together with whatever setPassworldValues put into
				// data.
				List<String> list = new ArrayList<String>();
				for (int j = 0; j < mCheckedCards.size(); j++) {
					list.add((mCheckedCards.get(j)).getmAccountId());
				}
				data.put("checkedAccts", list);
				mOb.responseOnclick(717, data);
				break;
			case R.id.btn_cardopened_done:
				// Clears the flag so the next open-card flow must request an SMS code again.
				isClickedopen = false;
				mOb.responseOnclick(718, null);
				break;
			default:
				break;
			}
		}
	};
	/** 选择后的CARDlist */
	private List<CardBiz> mCheckedCards;
	private TextView mTvOpenedCardNumber;

	/**
	 * 获取验证码
	 */
	private View.OnClickListener setGetMsgListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sets the clicked flag for the flow the button belongs to and reads smcTrigerInterval
			// from that flow's pre-response. Example: "60" sets time to 60, then 706 is reported
			// and a 60-second countdown starts. parseInt throws NumberFormatException on
			// non-integer text.
			Map<String, Object> data = null;
			switch (v.getId()) {
			case R.id.getmessage_paymentchange:
				isClickedChange = true;
				data = (Map<String, Object>)DataCenter.getInstance()
						.getmPsnEpaySetEpayQuotaPre();
				break;
			case R.id.getmessage_paymentopen:
				isClickedopen = true;
				data = (Map<String, Object>)DataCenter.getInstance()
						.getmPsnEpaySetOnlinePaymentAccountPre();
				break;
			default:
				break;
			}
			time = Integer.parseInt("" + data.get("smcTrigerInterval"));
			mOb.responseOnclick(706, null);
			count();
		}
	};

	/**
	 * 设置流随机数key
	 */
	public void setRandomKeyForSetQota(String randomKey) {
		// Both boxes come from setUpSecondViews, so this must be called after the 702 page has
		// been built.
		mEtPageTwoCode.setRandomKey_S(randomKey);
		mEtPageTwoMsg.setRandomKey_S(randomKey);
	}

	/**
	 * 设置流随机数Key
	 */
	public void setRandomKeyForOpenMore(String randomKey) {
		// The boxes are assigned in case 715, so call this only after that page has been built.
		mEtOpenMoreCode.setRandomKey_S(randomKey);
		mEtOpenMoreMsg.setRandomKey_S(randomKey);
	}

	/**
	 * 显示短信已发送的提示
	 */
	public void showSmsDialog() {
		// 手机号，当前用户登录的手机号
		String mobile = DataCenter.getInstance().getUserLoginmobile();
		// Writes into mTvSmcMessage of the most recently built page that has one, either 702 or
		// 715, using the login mobile as formatted by getPhoneNumber.
		mTvSmcMessage.setText("\t已向您" + this.getPhoneNumber(mobile)
				+ "手机发送手机交易码，若60秒内未收到短信，请点击重新获取。");
	}

}
