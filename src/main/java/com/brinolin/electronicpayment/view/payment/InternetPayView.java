/*
 * Builds each screen of the flow for opening, adjusting and closing online payment inside the
 * activity's container view, choosing the layout by an integer flag and filling it from
 * DataCenter. creatView inflates one page per call, setOnclikForMainView wires its buttons, and
 * the click listeners gather input and hand a code plus an optional data map to the controller
 * through mOb.responseOnclick. Fields carry state between pages. The step-two next listener stores
 * the hint, the daily limit and the chosen cards, which the flag 658 and 662 pages then read, so
 * those pages depend on that listener having run first. A countdown timer paces repeat requests
 * for the SMS code.
 */
package com.brinolin.electronicpayment.view.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;

import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.globle.CardBiz;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.regex.TextWatcherLimit;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InternetPayView extends ShowView{
	private Activity mAct;
	//onlinepay_close_done页面
	private Button mBtnCloseComplete;
	//onlie_pay_open_one 页面
	private TextView mTvUsername;
	//第二个页面
	private TextView mTvOnlinepayLoginHint;
	private EditText mEtOnlinepayLoginHint;
	private TextView mTvOnlinepayHintMs;
	private EditText mEtOnlineSethighcost;
	private TextView mTvHighCostPerDay;
	private TextView mTvHighCostPerTime;
	private LinearLayout mCardScroll;
	private LinearLayout mCardScrollOpened;
	/**
	 * Map rebuilt by the step-two next listener on every press and handed to the controller with
	 * code 657 once the input passes all checks.
	 */
	private Map<String, Object> mDate;
	//输入密码的页面
	private TextView mGetSmcMessage;
	private Button mBtnGetMessage;
	private SipBox mEtStepThreeCode;
	private SipBox mEtStepThreeMsg;
	private Button mBtnThreeCancel;
	private Button mBtnThreeLast;
	private Button mBtnThreeNext;
	private TextView mTvOnlinepayHintStepThree;
	//第四个页面信息
	private TextView mLoginHintThree;
	private TextView mSethighcostThree;
	private TextView mHighCostPerDayThree;
	private TextView mHighCostPerTimeThree;
	private LinearLayout mllContiner;
	private Button mBtnFourComplete;
	private TextView mTvOnlinepayHintStepFour;
	//关闭页面
	private Button mBtnCloseConfirm;
	private Button mBtnCloseCancel;
	//开通状态
	private TextView mOpenedonlinehint;
	private TextView mOpenedHighCostPerDay;
	private TextView mOpenedHighCostPerTime;
	private TextView mOpenedSetHighCostPerTime;
	private Button mbtnOpenedResetQouta;
	private Button mbtnOpenedClose;
	private Button mbtnOpenedOpenmore;
	private Button mbtnOpenedCancelCardPay;
	/**
	 * Card item views of step two, in the same order as mCardList and flags, so index i means the
	 * same card in all three lists.
	 */
	private List<View> mviews = new ArrayList<View>();
	/**
	 * Set when the get-code button is pressed; the step-three next listener refuses to continue
	 * until it is set, and finishing the flow clears it so a new opening must fetch a fresh code.
	 */
	private boolean isClicked = false;
	//可开通的卡列表
	private List<CardBiz> mCardList;
	//存储选中要修改的
	private List<CardBiz> mCardScrollChecked;
	//获取开通网络支付账户列表
	/**已开通的卡列表*/
	private List<CardBiz> mCardListOpened;
	/**已选择的开通网络的卡列表*/
	private List<CardBiz> mCardScrollCheckedOpened;
	//最高的网络支付额度
	private String mHighCostPerDay;
	/**每笔最高消费额度*/
	private String mHighCostPerTime;
	/**网络支付的预留信息**/
	private String mLoginHint;
	/**
	 * Both flags are set in setSecondviewsValue from the safe-factor map; they decide which code
	 * rows are visible and which checks the step-three next listener performs.
	 */
	private boolean isSmc = true;
	private boolean isOtp;
	/**
	 * True when the login info has no reserved hint, so step two shows an edit box and the next
	 * listener requires the user to type one.
	 */
	private boolean isvisibility = false;
	/**已开通的每日额度**/
	private String mHighCostPerDayOpened;
	/**已开通的每笔最高额**/
	private String mHighCostPerTimeOpened;
	/**
	 * Incremented by the cancel-card-pay button and reset to 0 by flags 601 and 674; flag 666
	 * marks cards as removable only while it is odd, e.g. first press gives 1 (marks shown),
	 * second press gives 2 (marks hidden).
	 */
	private int count;
	/**
	 * Seconds to wait before the SMS code can be requested again, read from smcTrigerInterval when
	 * the get-code button is pressed.
	 */
	private int time;
	/**
	 * Per-card selection state for step two: true means not selected yet, and each click on a card
	 * toggles it.
	 */
	private ArrayList<Boolean> flags;
	private TimeCount timer;
	/**
	 * Seconds still shown on the get-code button; decremented by each timer tick and reset to time
	 * when the countdown finishes.
	 */
	private int countTime;
	private boolean passwordValid = false;
	private boolean isOpened;
	/**
	 * Inputs captured when their page is confirmed and read again by later pages and by the
	 * opened-state page.
	 */
	private String mEtStepThreeCodeInput;
	private String mEtOnlinepayLoginHintInput;
	private String mEtOnlineSethighcostInput;
	private int waitTime;
	private AlertDialog.Builder mDialog;
	/**
	 * 构造函数
	 * @param ob 关联的Controller
	 */
	public InternetPayView(ControlerObserver ob) {
		mOb = ob;
	}
	@Override
	public void creatView(Activity act, int flag) {
		// Stops any running countdown before the page is rebuilt so its ticks no longer write to
		// the get-code button of a page that has been replaced.
		if (timer != null)
		{
			timer.cancel();
		}
		timer = null;
		mAct = act;
		mDialog = new AlertDialog.Builder(act);
		m_View = act.findViewById(R.id.container);
		m_View.setBackgroundResource(R.drawable.pay_body);
		manageViews(m_View, 700);
		// Each branch inflates one layout, fills its fields and wires its buttons; a flag with no
		// case adds no page to the container.
		switch (flag) {
			case 600:
			case 651:
			case 653:
			case 655:
			case 659:
			case 672:			//关闭成功后初始化免责声明页面
				View introduceView = getViewFormXML(act, R.layout.onlinepay_introduce);
				((ViewGroup)m_View).addView(introduceView);
				setOnclikForMainView(act, flag);
				break;
			case 601:		//进入主界面
			case 674://已开通状态再次修改额度界面返回
				// Resetting the counter means the next cancel-card-pay press makes it odd, which
				// shows the removal marks.
				count = 0;
				View openedView = this.getViewFormXML(act, R.layout.onlinepay_opened);
				setOpenedViews(act, openedView);
				((ViewGroup)m_View).addView(openedView);
				setOnclikForMainView(act, flag);
				break;
			case 650:
			case 656:
				View steponeView = this.getViewFormXML(act, R.layout.onlinepay_openstepone);
				Map<String, Object> map = (Map<String, Object>) DataCenter.getInstance().getLoginInfo();
				// Concatenating with an empty string turns a missing name into the text "null"
				// instead of throwing.
				String name = map.get("name") + "";
				mTvUsername = (TextView) steponeView.findViewById(R.id.tv_username);
				mTvUsername.setText(name);
				((ViewGroup)m_View).addView(steponeView);
				setOnclikForMainView(act, flag);
				break;
			case 654:
			case 660:
				View steptwoView = this.getViewFormXML(act, R.layout.onlinepay_opensteptwo);
				mEtOnlinepayLoginHint = (EditText) steptwoView.findViewById(R.id.et_onlinepay_loginHint);
				mEtOnlinepayLoginHint.addTextChangedListener(new TextWatcherLimit(
						mAct, mEtOnlinepayLoginHint, 60));
				mEtOnlineSethighcost = (EditText) steptwoView.findViewById(R.id.et_onlinepay_sethighcost);
				mTvOnlinepayLoginHint = (TextView) steptwoView.findViewById(R.id.tv_onlinepay_loginHint);
				mTvOnlinepayHintMs = (TextView) steptwoView.findViewById(R.id.textView_onlinepay_hint);
				// Must run after the four fields above are assigned, because getValues writes into
				// the hint text view, the hint label and the hint edit box.
				setViewsValue(act, steptwoView);
				((ViewGroup)m_View).addView(steptwoView);
				// Wiring happens after the page is added, since the card items are looked up
				// through the activity by their ids 800+i and are found only once attached.
				setOnclikForMainView(act, flag);
				break;
			case 658:
				View stepThreeview = this.getViewFormXML(act, R.layout.onlinepay_openstepthree);
				manageViews(stepThreeview, 701);
				// Reads mCardScrollChecked and the inputs stored by the step-two next listener, so
				// this page is only valid after that listener has passed.
				setSecondviewsValue(act, stepThreeview);
				((ViewGroup)m_View).addView(stepThreeview);
				setOnclikForMainView(act, flag);
				break;
			case 662:
				View stepFourview = this.getViewFormXML(act, R.layout.onlinepay_openstepfour);
				manageViews(stepFourview, 701);
				// Shows the same stored inputs as step three, read-only, so the same order of
				// pages applies.
				setThirdviewsValue(act, stepFourview);
				setOnclikForMainView(act, flag);
				((ViewGroup)m_View).addView(stepFourview);
				break;
			case 666:	
				//已开通页面
				View viewopened = this.getViewFormXML(act, R.layout.onlinepay_opened);
				manageViews(viewopened, 703);
				setOpenedViews(act, viewopened);
				// Opened card items carry ids 900+i from setOpenedViews; while count is odd each
				// gets a check mark and the item listener that reports the card for removal.
				for(int i = 0;i<mCardListOpened.size();i++)
				{
					View v1 = viewopened.findViewById(i+900);
					if((count%2) == 1)
					{
						v1.findViewById(R.id.iv_checkright).setVisibility(View.VISIBLE);
						v1.setOnClickListener(itemOnclickListener);
					}
				}
				((ViewGroup)m_View).addView(viewopened);
				setOnclikForMainView(act, flag);
				break;
			case 667://已开通界面已选择的卡界面返回
				// Re-adds the last view held in mFramViews as it is, without inflating or
				// refilling anything.
				View view = mFramViews.get((mFramViews.size()-1));
				((ViewGroup)m_View).addView(view);
				break;
			case 668:
				View closeView = this.getViewFormXML(act, R.layout.onlinepay_close);
				manageViews(closeView, 701);
				setCloseViewsValue(act, closeView);
				setOnclikForMainView(act, flag);
				((ViewGroup)m_View).addView(closeView);
				break;
			case 671:
				View closeviewDone = this.getViewFormXML(act, R.layout.onlinepay_close_done);
				mBtnCloseComplete = (Button) closeviewDone.findViewById(R.id.btn_onlinepayclose_complete);
				setOnclikForMainView(act, flag);
				((ViewGroup)m_View).addView(closeviewDone);
				break;
		}
	}
	/**
	 * 关闭页面的设值
	 * @param act
	 * @param closeView
	 */
	private void setCloseViewsValue(Activity act, View closeView) {
		LinearLayout llcontiner = (LinearLayout) closeView.findViewById(R.id.ll_onlinepayopen_close_continer);
		llcontiner.removeAllViews();
		// Must come before the loop because it replaces mCardListOpened with a fresh list read
		// from DataCenter.
		getOpenedViewsValues();
		for(int i = 0;i<mCardListOpened.size();i++)
		{
			CardBiz biz = mCardListOpened.get(i);
			View item = getViewFormXML(act, R.layout.cardlist_item);
			((TextView)item.findViewById(R.id.tv_onlinepayopen_image1)).setText(getCardName(biz.getmAaccountType()));
			((TextView)item.findViewById(R.id.tv_onlinepayopen_image2)).setText(getCardNumber(biz.getmCardNumber()));
			((TextView)item.findViewById(R.id.tv_onlinepayopen_image3)).setText(biz.getmNickName());
			llcontiner.addView(item);
		}
		mBtnCloseConfirm = (Button) closeView.findViewById(R.id.btn_onlinepayclose_confirm);
		mBtnCloseCancel = (Button) closeView.findViewById(R.id.btn_onlinepayclose_cancel);
	}
	/**
	 * 开通页面页面
	 * @param act
	 * @param openedView
	 */
	private void setOpenedViews(Activity act, View openedView) {

		mOpenedonlinehint = (TextView) openedView.findViewById(R.id.tv_onlinepayopened_onlinehint);
		mOpenedHighCostPerDay = (TextView) openedView.findViewById(R.id.tv_onlinepayopened_highcostperday);
		mOpenedHighCostPerTime = (TextView) openedView.findViewById(R.id.tv_onlinepayopened_highcostpertime);
		mOpenedSetHighCostPerTime = (TextView) openedView.findViewById(R.id.tv_onlinepayopened_sethighcostpertime);
		mbtnOpenedResetQouta = (Button) openedView.findViewById(R.id.btn_onlinepayopened_resetqouta);
		mbtnOpenedClose = (Button) openedView.findViewById(R.id.btn_onlinepayopened_close);
		mbtnOpenedCancelCardPay = (Button) openedView.findViewById(R.id.btn_onlinepayopened_canclecardpay);
		mbtnOpenedOpenmore = (Button) openedView.findViewById(R.id.btn_onlinepayopened_openmore);
		
		// Refreshes the opened card list and the opened quotas before they are shown below.
		this.getOpenedViewsValues();
		Map<String, String> map = (Map<String, String>) DataCenter.getInstance().getLoginInfo();
		
		List<Map<String, Object>> mp = (List<Map<String, Object>>) DataCenter.getInstance().getmLimitPrivate();
		String cost = null;
		// Keeps the amount of the last entry whose serviceId is "PB200"; if no entry matches, cost
		// stays null when it is passed to getMoney.
		for(int i=0;i<mp.size();i++){
			if("PB200".equals(mp.get(i).get("serviceId"))){
				cost = mp.get(i).get("amount")+"";
			}			
		}
		mOpenedSetHighCostPerTime.setText(getMoney(cost));
		String loginhint = map.get("loginHint");
		// loginHint can be empty or the text "null" because values elsewhere are built with + "".
		// In that case the hint the user typed in step two is shown instead, as getValues does.
		if(loginhint == null || "".equals(loginhint) || "null".equals(loginhint))
		{
			mOpenedonlinehint.setText(mEtOnlinepayLoginHintInput+"");
		}
		else
		{
			mOpenedonlinehint.setText(map.get("loginHint"));
		}
		this.isOpened = false;
		// Quotas come from getOpenedViewsValues, which concatenates with an empty string, so a
		// missing key arrives here as the text "null".
		mOpenedHighCostPerDay.setText(getMoney(mHighCostPerDayOpened+""));
		mOpenedHighCostPerTime.setText(getMoney(mHighCostPerTimeOpened+""));
		LinearLayout llcontiner = (LinearLayout) openedView.findViewById(R.id.ll_onlinepayopened_cardcontiner);
		llcontiner.removeAllViews();
		// Each opened card gets id 900+i, e.g. the third card gets 902; flag 666 and
		// itemOnclickListener both find cards by this numbering.
		for(int i = 0;i<mCardListOpened.size();i++)
		{
			CardBiz biz = mCardListOpened.get(i);
			View item = getViewFormXML(act, R.layout.cardscrollview_item);
			item.setBackgroundResource(R.drawable.smallkuang);
			// The checkbox is hidden because this list only displays the opened cards.
			item.findViewById(R.id.cb_cardopen).setVisibility(View.INVISIBLE);
			item.setId(i+900);
			((TextView)item.findViewById(R.id.cardscrollview_CardDescriptionCode)).setText(getCardName(biz.getmAaccountType()));
			((TextView)item.findViewById(R.id.cardscrollview_CardNumber)).setText(getCardNumber(biz.getmCardNumber()));
			((TextView)item.findViewById(R.id.cardscrollview_NickName)).setText(biz.getmNickName());
			llcontiner.addView(item);
		}	
		// The plus item goes after the last card, and pressing it reports code 665 just like the
		// open-more button.
		View plusview = getViewFormXML(act, R.layout.cardscrollview_plus);
		llcontiner.addView(plusview);
		plusview.findViewById(R.id.cardscrollview_plus).setOnClickListener(onlinepayopencanclelisten);
	}
	/**
	 * 主页面的值
	 */
	private void getOpenedViewsValues() {
		// A new list on each call keeps repeated page builds from adding the same cards twice.
		mCardListOpened = new ArrayList<CardBiz>();
		List<CardBiz> checkedOpened = new ArrayList<CardBiz>();
		HashMap<String, String> map = new HashMap<String, String>();
		List<Map<String, Object>> openedCard = (List<Map<String, Object>>) DataCenter.getInstance().getmGetOpenOnlineServiceAccount();
		Map<String, Object> openedCardQuota = (Map<String, Object>) DataCenter.getInstance().getQueryEpayQuotaOpened();
		for(int i=0;i<openedCard.size();i++)
		{
			CardBiz biz = new CardBiz();
			Map<String, Object> mymap = openedCard.get(i);
			biz.setmAccountId(mymap.get("accountId")+"");
			biz.setmAccountIbkNum((String) mymap.get("accountIbkNum"));
			//设置账卡号
			biz.setmCardNumber((String) mymap.get("accountNumber"));
			//设置卡的类型
			biz.setmAaccountType((String) mymap.get("accountType"));
			//设置卡的别名
			biz.setmNickName((String) mymap.get("nickname"));
			mCardListOpened.add(biz);	
		}
		mHighCostPerDayOpened = openedCardQuota.get("dayMax")+"";
		mHighCostPerTimeOpened = openedCardQuota.get("perMax")+ "";
	}


	/**
	 * 第三个页面的值
	 * @param act
	 * @param stepFourview
	 */
	private void setThirdviewsValue(Activity act, View stepFourview) {
		mLoginHintThree = (TextView) stepFourview.findViewById(R.id.tv_openstepthree_loginhint);
		mSethighcostThree = (TextView) stepFourview.findViewById(R.id.tv_mSethighcostThree);
		mHighCostPerDayThree = (TextView) stepFourview.findViewById(R.id.tv_mHighCostPerDayThree);
		mHighCostPerTimeThree = (TextView) stepFourview.findViewById(R.id.tv_mHighCostPerTimeThree);
		mTvOnlinepayHintStepFour = (TextView) stepFourview.findViewById(R.id.textView_onlinepaystepfour_hint);
		// Without a hint typed in step two, the login hint stored in mLoginHint by getValues or
		// setSecondviewsValue is shown instead.
		if("".equals(mEtOnlinepayLoginHintInput)||mEtOnlinepayLoginHintInput == null)
		{
			mLoginHintThree.setText(mLoginHint);
		}
		else {
			mTvOnlinepayHintStepFour.setText("预留信息：");
			mLoginHintThree.setText(mEtOnlinepayLoginHintInput+"");
		}
		
		mHighCostPerDayThree.setText(getMoney(mHighCostPerDay+""));
		mHighCostPerTimeThree.setText(getMoney(mHighCostPerTime+""));
		mSethighcostThree.setText(getMoney(mEtOnlineSethighcostInput+""));
		mllContiner = (LinearLayout) stepFourview.findViewById(R.id.ll_onlinepayopen_complete_continer);
		mllContiner.removeAllViews();
		// Lists only the cards the user checked in step two, one read-only row each.
		for(int i = 0;i<mCardScrollChecked.size();i++)
		{
			CardBiz biz = mCardScrollChecked.get(i);
			View item = getViewFormXML(act, R.layout.cardlist_item);
			((TextView)item.findViewById(R.id.tv_onlinepayopen_image1)).setText(getCardName(biz.getmAaccountType()));
			((TextView)item.findViewById(R.id.tv_onlinepayopen_image2)).setText(getCardNumber(biz.getmCardNumber()));
			((TextView)item.findViewById(R.id.tv_onlinepayopen_image3)).setText(biz.getmNickName());
			mllContiner.addView(item);
		}
		mBtnFourComplete = (Button) stepFourview.findViewById(R.id.btn_onlinepayopen_complete);
	}
	/**
	 * 第二个页面的值
	 * @param act
	 * @param stepThreeview
	 */
	private void setSecondviewsValue(Activity act, View stepThreeview) {
		mGetSmcMessage = (TextView) stepThreeview.findViewById(R.id.payment_phone_code_send);
		mBtnGetMessage = (Button) stepThreeview.findViewById(R.id.getmessage_paymentchange);
		mBtnThreeCancel= (Button) stepThreeview.findViewById(R.id.btn_onlinepaythree_cancel);
		mBtnThreeLast= (Button) stepThreeview.findViewById(R.id.btn_onlinepaythree_last);
		mBtnThreeNext= (Button) stepThreeview.findViewById(R.id.btn_onlinepaythree_next);
		mEtStepThreeCode = (SipBox) stepThreeview.findViewById(R.id.et_code_stepthree);
		mEtStepThreeCode.setCipherType(0);
		mEtStepThreeMsg = (SipBox) stepThreeview.findViewById(R.id.et_openstepthree_message);
		mEtStepThreeMsg.setCipherType(0);
		// The activity must implement CFCASipDelegator, otherwise these casts throw
		// ClassCastException.
		mEtStepThreeCode.setSipDelegator((CFCASipDelegator)mAct);
		mEtStepThreeMsg.setSipDelegator((CFCASipDelegator)mAct);
		mTvOnlinepayHintStepThree = (TextView) stepThreeview.findViewById(R.id.textView_onlinepay_stepthree_hint);
		setOtpRules(mEtStepThreeCode);
		setSmcRules(mEtStepThreeMsg);
		mLoginHintThree = (TextView) stepThreeview.findViewById(R.id.tv_openstepthree_loginhint);
		mSethighcostThree = (TextView) stepThreeview.findViewById(R.id.tv_mSethighcostThree);
		mHighCostPerDayThree = (TextView) stepThreeview.findViewById(R.id.tv_mHighCostPerDayThree);
		mHighCostPerTimeThree = (TextView) stepThreeview.findViewById(R.id.tv_mHighCostPerTimeThree);
		//安全因子
		Object resultObject = DataCenter.getInstance().getmOpenOnlineServiceFullPreResult();
		// The safe-factor result decides which code rows stay visible below and which codes the
		// step-three next listener demands.
		Map<String, String> map = getSafeFactor(resultObject);
		//有短信接口，访问短信接口，否则不验证
		if(map.get("Smc")!="true")
		{
			//设置短信隐藏
			stepThreeview.findViewById(R.id.ll_msg).setVisibility(View.GONE);
			isSmc = false;
		}
		else {
			isSmc = true;
		}
		//判断是否有Otp
		if(map.get("Otp")!="true")
		{
			//设置动态口令隐藏
			stepThreeview.findViewById(R.id.ll_code).setVisibility(View.GONE);
			isOtp = false;
		}
		else {
			isOtp = true;
		}
		Map<String, String> maplogin = (Map<String, String>) DataCenter.getInstance().getLoginInfo();
		// Refreshed here so the fallback hint matches the current login info when no hint was
		// typed in step two.
		mLoginHint = maplogin.get("loginHint")+"";
		if("".equals(mEtOnlinepayLoginHintInput)||mEtOnlinepayLoginHintInput == null)
		{
			mLoginHintThree.setText(mLoginHint);
		}
		else {
			mTvOnlinepayHintStepThree.setText("预留信息：");
			mLoginHintThree.setText(mEtOnlinepayLoginHintInput+"");
		}
		mHighCostPerDayThree.setText(getMoney(mHighCostPerDay+""));
		mHighCostPerTimeThree.setText(getMoney(mHighCostPerTime+""));
		mSethighcostThree.setText(getMoney(mEtOnlineSethighcostInput+""));

		mCardScroll = (LinearLayout) stepThreeview.findViewById(R.id.cardscrollviewtree_container);
		mCardScroll.removeAllViews();
		// Chosen cards get ids 800+i again, but with the checkbox removed, since the selection can
		// no longer change on this page.
		for(int i = 0;i<mCardScrollChecked.size();i++)
		{
			CardBiz biz = mCardScrollChecked.get(i);
			View scrollview = getViewFormXML(act, R.layout.cardscrollview_item);
			scrollview.setBackgroundResource(R.drawable.smallkuang);
			scrollview.setId(i + 800);
			((TextView)scrollview.findViewById(R.id.cardscrollview_CardDescriptionCode)).setText(getCardName(biz.getmAaccountType()));
			((TextView)scrollview.findViewById(R.id.cardscrollview_CardNumber)).setText(getCardNumber(biz.getmCardNumber()));
			((TextView)scrollview.findViewById(R.id.cardscrollview_NickName)).setText(biz.getmNickName());
			scrollview.findViewById(R.id.cb_cardopen).setVisibility(View.GONE);
			mCardScroll.addView(scrollview);
		}

	}
	/**
	 * 第二个页面设置
	 * @param act
	 * @param steptwoView
	 */
	private void setViewsValue(Activity act, View steptwoView) {
		// Must run first because it fills mCardList and the two quota fields used right below.
		this.getValues();
		mTvHighCostPerDay = (TextView) steptwoView.findViewById(R.id.tv_highcost_perday);
		mTvHighCostPerTime = (TextView) steptwoView.findViewById(R.id.tv_highcost_pertime);
		mTvHighCostPerDay.setText(getMoney(mHighCostPerDay+""));
		mTvHighCostPerTime.setText(getMoney(mHighCostPerTime+""));
		mCardScroll = (LinearLayout) steptwoView.findViewById(R.id.cardscrollview_container);
		mCardScroll.removeAllViews();
		for(int i = 0;i<mCardList.size();i++)
		{
			CardBiz biz = mCardList.get(i);
			View scrollview = getViewFormXML(act, R.layout.cardscrollview_item);
			scrollview.setBackgroundResource(R.drawable.smallkuang);
			// Ids start at 800, e.g. the second card gets 801; setOnclikForMainView and the card
			// listener match views by these ids.
			scrollview.setId(i + 800);
			((TextView)scrollview.findViewById(R.id.cardscrollview_CardDescriptionCode)).setText(getCardName(biz.getmAaccountType()));
			((TextView)scrollview.findViewById(R.id.cardscrollview_CardNumber)).setText(getCardNumber(biz.getmCardNumber()));
			((TextView)scrollview.findViewById(R.id.cardscrollview_NickName)).setText(biz.getmNickName());
			mCardScroll.addView(scrollview);
		}
	}
	/**
	 * 获取第二个界面的一些值
	 */
	private void getValues() {
		// A new list each time, so rebuilding step two does not duplicate cards.
		mCardList = new ArrayList<CardBiz>();
		Map<String, String> maplogin = (Map<String, String>) DataCenter.getInstance().getLoginInfo();
		mLoginHint = maplogin.get("loginHint")+"";
		// The "null" check is needed because a missing hint has already been turned into the text
		// "null" by the concatenation above; in that case the edit box is shown and isvisibility
		// requires input.
		if("".equals(mLoginHint) || "null".equals(mLoginHint)){
			mTvOnlinepayHintMs.setText("预留信息：");
			mTvOnlinepayLoginHint.setVisibility(View.INVISIBLE);
			mEtOnlinepayLoginHint.setVisibility(View.VISIBLE);
			isvisibility = true;
		}else {
			mEtOnlinepayLoginHint.setVisibility(View.INVISIBLE);
			isvisibility = false;
			mTvOnlinepayLoginHint.setText(mLoginHint);
		}
		//获取所有的卡卡列表
		List<Map<String, Object>> list = (List<Map<String, Object>>) DataCenter.getInstance().getQueryAllChinaBankAccount();
		//获取网络支付的额度信息
		Map<String, Object> map = (Map<String, Object>) DataCenter.getInstance().getQueryEpayQuota();
		for(int i=0;i<list.size();i++)
		{
			CardBiz biz = new CardBiz();
			Map<String, Object> mymap = list.get(i);
			biz.setmCardNumber((String) mymap.get("accountNumber"));
			biz.setmAaccountType((String) mymap.get("accountType"));
			biz.setmNickName((String) mymap.get("nickName"));
			biz.setmCardDescriptionCode((String) mymap.get("cardDescriptionCode"));
			biz.setmAccountId(mymap.get("accountId")+"");
			mCardList.add(biz);	
		}
		// The day maximum becomes the ceiling the step-two next listener compares against with
		// Double.valueOf, so a value that is not a number makes that comparison throw
		// NumberFormatException.
		mHighCostPerDay = map.get("dayMax")+"";
		mHighCostPerTime = map.get("perMax") + "";
	}
	/**
	 * 总的控制界面控件的方法
	 * @param act
	 * @param flag 界面的标记flag
	 */
	@SuppressWarnings("deprecation")
	private void setOnclikForMainView(Activity act, int flag) {
		// Most buttons share onlinepayopencanclelisten, which tells them apart by view id; only
		// the two next-step buttons and the card items get their own listeners.
		switch (flag) {
			case 600:
			case 651:
			case 653:
			case 655:
			case 659:
			case 672:
				act.findViewById(R.id.btn_onlinepay_open).setOnClickListener(onlinepayopencanclelisten);
				break;
			case 601:
			case 666:
			case 674://已开通状态再次进入
				mbtnOpenedResetQouta.setOnClickListener(onlinepayopencanclelisten);
				mbtnOpenedClose.setOnClickListener(onlinepayopencanclelisten);
				mbtnOpenedOpenmore.setOnClickListener(onlinepayopencanclelisten);
				mbtnOpenedCancelCardPay.setOnClickListener(onlinepayopencanclelisten);
			break;
			case 650:
			case 656:
				act.findViewById(R.id.btn_onlinepayopen_agree).setOnClickListener(onlinepayopencanclelisten);
				act.findViewById(R.id.btn_onlinepayopen_notagree).setOnClickListener(onlinepayopencanclelisten);
				break;
			case 654:
			case 660:
				act.findViewById(R.id.btn_onlinepay_opensteptwo_cancel).setOnClickListener(onlinepayopencanclelisten);
				act.findViewById(R.id.btn_onlinepay_opensteptwo_last_step).setOnClickListener(onlinepayopencanclelisten);
				act.findViewById(R.id.btn_onlinepay_opensteptwo_next_step).setOnClickListener(onlinepayopensteptwonextListen);
				// The views and flags are rebuilt together on each build of step two so their
				// indexes match mCardList, and every card starts unselected (true).
				mviews.clear();
				flags = new ArrayList<Boolean>();
				for(int i = 0;i<mCardList.size();i++)
				{
					flags.add(true);
					// Found through the activity, so the step-two page must already be attached to
					// the container.
					View view = act.findViewById(i+800);
					view.setOnClickListener(onlinepayopenCardOnclickListener);
					mviews.add(view);
				}
				break;
			case 658:
				mBtnThreeCancel.setOnClickListener(onlinepayopencanclelisten);
				mBtnThreeLast.setOnClickListener(onlinepayopencanclelisten);
				mBtnThreeNext.setOnClickListener(onlinepayopenNextThree);
				mBtnGetMessage.setOnClickListener(onlinepayopencanclelisten);
				break;
			case 662:
				mBtnFourComplete.setOnClickListener(onlinepayopencanclelisten);
				break;
			case 668:
				mBtnCloseConfirm.setOnClickListener(onlinepayopencanclelisten);
				mBtnCloseCancel.setOnClickListener(onlinepayopencanclelisten);
				break;
			case 671:
				mBtnCloseComplete.setOnClickListener(onlinepayopencanclelisten);
				break;
		}
	}
	/**
	 * 第三个页面的监听
	 */
	private View.OnClickListener onlinepayopenNextThree = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mEtStepThreeCodeInput = mEtStepThreeCode.getText().toString().trim();
			mEtStepThreeMsg.getText().toString().trim();

			// Collects the account ids of the chosen cards; the map sent with code 658 carries
			// them with the quota and the hint from step two.
			List<String> list = new ArrayList<String>();
			for(int i=0;i<mCardScrollChecked.size();i++){
				list.add(mCardScrollChecked.get(i).getmAccountId()+"");

			}

			Map<String, Object> date = new HashMap<String, Object>();

			date.put("checkedAccts", list);

			date.put("quota", mEtOnlineSethighcostInput+"");
			date.put("loginHint", mEtOnlinepayLoginHintInput);
			// With SMS required the user must first press get-code, then enter a non-empty code,
			// and setPassworldValues must return true with the map and the "Smc" key; otherwise
			// the method returns early and nothing is sent.
			if(isSmc){
				if(!isClicked){
					showDialog("请先获取手机交易码", mAct);
					return;
				}else{
					if("".equals(mEtStepThreeMsg.getText().toString())){
						showDialog("请输入短信中的手机交易码", mAct);
						return;
					}else {
						passwordValid = setPassworldValues(mAct, mEtStepThreeMsg,date,"Smc");
						if (!passwordValid) {
							return;
						}
						
					}
				}
			}

			// The OTP check follows the same pattern with the "Otp" key, and code 658 goes out
			// only after each required check passes.
			if(isOtp){
				if("".equals(mEtStepThreeCode.getText().toString())){
					showDialog("请输入动态口令牌上的6位数字", mAct);
					return;
				}else{
					passwordValid = setPassworldValues(mAct, mEtStepThreeCode, date, "Otp");
					if(!passwordValid){
						return;
					}
										
				}
			}

			mOb.responseOnclick(658, date);
		}
	};
	/**
	 * 选择支付的银行卡
	 */
	private View.OnClickListener itemOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CardBiz biz = new CardBiz();
			boolean islastone = false;
			// Picks the opened card whose id equals 900+i; if no id matches, a new empty CardBiz
			// is sent. islastone tells the controller that exactly one card is opened.
			for(int i = 0;i<mCardListOpened.size();i++)
			{
				if(v.getId() == i+900)
				{
					biz =mCardListOpened.get(i);
				}
			}
			if(1 == mCardListOpened.size())
			{
				islastone = true;
			}
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("islastone", islastone);
			data.put("cardbiz", biz);
			mOb.responseOnclick(673, data);
		}
	};
	/**
	 * 选中要修改的卡
	 */
	private View.OnClickListener onlinepayopenCardOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles the clicked card: when its flag is true it is highlighted, checked and the
			// flag set false; a second click restores the frame, unchecks it and sets the flag
			// true again.
			for(int i=0;i<mCardList.size();i++)
			{
				if (mviews.get(i).getId() == v.getId()) {
					
					CheckBox cb = (CheckBox)mviews.get(i).findViewById(R.id.cb_cardopen);
					if (flags.get(i)) {
						mviews.get(i).setBackgroundResource(R.drawable.smallsquirehecked);
						cb.setChecked(true);
						flags.set(i, false);
					} else {
						mviews.get(i).setBackgroundResource(R.drawable.smallkuang);
						cb.setChecked(false);
						flags.set(i, true);
					}
				}
			}
			
		}
	};
	/**
	 * 第二个页面的下一步按钮
	 */
	private View.OnClickListener onlinepayopensteptwonextListen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mDate = new HashMap<String, Object>();
			// The checks run in order: the hint is required only when isvisibility is set; an
			// empty limit stops with a dialog; then the controller runs the regex checks; then a
			// leading zero with a value above 1, the exact text "0", and a value above
			// mHighCostPerDay are each rejected.
			mEtOnlinepayLoginHintInput = mEtOnlinepayLoginHint.getText().toString().trim();
			mEtOnlineSethighcostInput = mEtOnlineSethighcost.getText().toString().trim();
			ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
			if(isvisibility){
				if(mEtOnlinepayLoginHintInput == null ||"".equals(mEtOnlinepayLoginHintInput))
				{
					showDialog("请输入预留信息", mAct);
					return;
				}
				RegexpBean rb = new RegexpBean("", mEtOnlinepayLoginHintInput, "zxf_special_char");
				regexps.add(rb);
			}

			if("".equals(mEtOnlineSethighcostInput)){
				showDialog("请输入自设每日累计限额", mAct);
			}else{
				//校验显示的大小限额
				RegexpBean rb = new RegexpBean("自设每日累计限额输入错误，", mEtOnlineSethighcostInput, "LimitAmount");
				regexps.add(rb);
				//校验输入
				boolean result = mOb.regexpDateAndAlert(regexps);
				if(result)
				{
					// Example: "0500" starts with 0 and 500 > 1, so it is rejected and the box
					// cleared; "0" fails the first test (0 is not > 1) and is caught by the next
					// one.
					if(mEtOnlineSethighcostInput.startsWith("0") && Double.valueOf(mEtOnlineSethighcostInput)>1){
						showDialog("输入自设定每日累计限额错误，首位不能为0，请重新设置", mAct);
						mEtOnlineSethighcost.setText("");
					}else if(mEtOnlineSethighcostInput.equals("0")){
						showDialog("自设每日累计限额不能为0，请重新输入", mAct);
						mEtOnlineSethighcost.setText("");
					}
					else if(Double.valueOf(mEtOnlineSethighcostInput)>Double.valueOf(mHighCostPerDay)){
						showDialog("自设每日累计限额超过可设置的最高限额", mAct);
						mEtOnlineSethighcost.setText("");
					}
					else
					{//选中的卡
						// Selection is read from the checkboxes, which the card listener changes
						// together with flags.
						mCardScrollChecked = new ArrayList<CardBiz>();
						mCardScrollChecked.clear();
						for(int i=0;i<mCardList.size();i++){
							CheckBox cb = (CheckBox)mviews.get(i).findViewById(R.id.cb_cardopen);
							if(cb.isChecked()){
								mCardScrollChecked.add(mCardList.get(i));
							}
						}
						mDate.put("quota", mEtOnlineSethighcostInput);
						mDate.put("loginHint", mEtOnlinepayLoginHintInput);
						mDate.put("cardbizlist", mCardList);
						// The map entries are already set, but nothing is sent to the controller
						// unless at least one card is checked.
						if(mCardScrollChecked.size()==0){
							showDialog("请选择您要开通的银行卡", mAct);
							return;
						}
						mOb.responseOnclick(657, mDate);
					}
				}
			}
		}
	};
	/**
	 * 开通主界面的监听
	 */
	private android.view.View.OnClickListener onlinepayopencanclelisten = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Maps each button id to a controller code; the comments name the page each button
			// leads to.
			switch (v.getId()) {
				case R.id.btn_onlinepay_open:				//开通网络支付--免责声明页面
					mOb.responseOnclick(650, null);
					break;
				case R.id.btn_onlinepayopen_agree:			//同意--页面选择级别页面
					mOb.responseOnclick(652, null);
					break;
				case R.id.btn_onlinepayopen_notagree:		//不同意--免责声明页面
					mOb.responseOnclick(653, null);
					break;
				case R.id.btn_onlinepay_opensteptwo_cancel:	//第二个页面的取消--免责声明
					mOb.responseOnclick(655, null);
					break;
				case R.id.btn_onlinepay_opensteptwo_last_step://第二个页面的上一步--免责声明
					mOb.responseOnclick(656, null);
					break;
				case R.id.btn_onlinepaythree_cancel:		//第三个页面的取消--免责声明
					mOb.responseOnclick(659, null);
					break;
				case R.id.btn_onlinepaythree_last:			//上一步第三个页面--选择级别页面
					mOb.responseOnclick(660, null);
					break;
				case R.id.getmessage_paymentchange://获取短信
					isClicked = true;
					//获取短信时开始倒计时，倒计时结束后可重新获取
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) DataCenter.getInstance().getmOpenOnlineServiceFullPreResult();
					// Integer.parseInt throws NumberFormatException if the interval is missing,
					// because concatenation turns a missing value into the text "null".
					time = Integer.parseInt(""+map.get("smcTrigerInterval"));
					// The countdown starts before code 675 is reported, so the button is locked
					// while the request is handled.
					count();
					mOb.responseOnclick(675, null);
					break;
				case R.id.cardscrollview_plus:				//已开通页面加号--选择开通网络支付的卡
				case R.id.btn_onlinepayopened_openmore://已经开通页面点击更多
					mOb.responseOnclick(665, null);
					break;
				case R.id.btn_onlinepayopened_resetqouta://已开通页面，重设额度
					mOb.responseOnclick(663, null);
					break;
				case R.id.btn_onlinepayopened_close://已开通页面，关闭网络支付
					mOb.responseOnclick(664, null);
					break;
				case R.id.btn_onlinepayopened_canclecardpay://已开通页面，取消网络支付
					// Incremented before code 666 is sent, so the rebuilt page shows removal marks
					// on odd counts and hides them on even ones.
					count++;
					mOb.responseOnclick(666, null);
					break;
				case R.id.btn_onlinepayclose_confirm://确认关闭网络支付
					mOb.responseOnclick(670, null);
					break;
				case R.id.btn_onlinepayclose_cancel://取消关闭网络支付
					mOb.responseOnclick(669, null);
					break;
				case R.id.btn_onlinepayclose_complete:
					mOb.responseOnclick(672, null);
					break;
				case R.id.btn_onlinepayopen_complete:
					// Clearing isClicked means a later opening has to request a new SMS code
					// before step three can continue.
					isOpened = true;
					isClicked = false;
					mOb.responseOnclick(680, null);
					break;
			}
		
		}
	};

	/**
	 * This three-argument variant builds nothing; all pages come from the two-argument creatView.
	 */
	@Override
	public void creatView(Activity act, int flag, String section) {
		
	}
	/**
	 * 获取验证码倒计时处理方法
	 */
	private void count() {
		// Example: with time 60 the timer runs 60000 ms in 1000 ms ticks, the button counts down
		// from 59, and the reference to any earlier timer is replaced by the new one.
		countTime = time;
		if(this.timer != null)
			this.timer = null;
		this.timer = new TimeCount(time*1000, 1000);
		this.timer.start();
	}
	class TimeCount extends CountDownTimer
	{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the button, restores its normal background, labels it for a new request
			// and resets countTime for the next countdown.
			mBtnGetMessage.setClickable(true);
			
			mBtnGetMessage.setBackgroundResource(R.drawable.getphonemsg);
			mBtnGetMessage.setText("重新获取");
			countTime = time;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			countTime--;
			// The guard keeps the label from showing a negative number of seconds.
			if(countTime >= 0){
				mBtnGetMessage.setBackgroundResource(R.drawable.button_click);
				mBtnGetMessage.setText(countTime+ " 秒 ");
				mBtnGetMessage.setClickable(false);
			}
			
		}
		
	}
	/**
	 * 设置随机因子
	 * @param randomKey 随机因子
	 */
	public void setRandomKey(String randomKey) {
		// Both SipBoxes are assigned only when the step-three page is built, so this must be
		// called after flag 658 or it throws NullPointerException.
		mEtStepThreeCode.setRandomKey_S(randomKey);
		mEtStepThreeMsg.setRandomKey_S(randomKey);
	}
	/**
	 * 手机短信显示
	 */
	public void showSmsDialog(){
		// Writes into the step-three text view, so like setRandomKey it needs the step-three page
		// to have been built first.
		String mobile = DataCenter.getInstance().getUserLoginmobile();
		mGetSmcMessage.setText("\t已向您"+getPhoneNumber(mobile)+"手机发送手机交易码，若60秒内未收到短信，请点击重新获取。");
	}



}
