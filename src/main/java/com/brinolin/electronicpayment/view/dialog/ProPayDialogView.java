/*
 * Builds every screen of a tabbed dialog for protocol payment: signing an agreement with a
 * merchant over several steps, changing an agreement's daily limit, ending an agreement, and
 * showing an agreement's details. creatView picks a layout by an int flag, fills it from the
 * DataCenter singleton and from fields saved on earlier screens, then wires its buttons. The
 * button listeners check the input, build request maps and send an int code to the observer mOb,
 * which decides what comes next. Later steps depend on state left by earlier ones: list and locate
 * from the merchant step, and usermerchantId, userMadeMoney, accountNumber and accountId from the
 * account step. For this reason the signing screens must be built in order. The SipBox fields are
 * set up per screen and get their random key through setRandomKeyForPassword.
 */
package com.brinolin.electronicpayment.view.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;

import com.alibaba.fastjson.JSONArray;
import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.controler.dialog.ProPayDialogControl;
import com.brinolin.electronicpayment.controler.payment.ProtocolPayControler;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协议支付弹出框显示页面
 */
public class ProPayDialogView extends ShowView {
	/**
	 * String keys under which the listeners store values in the request maps sent to
	 * mOb.responseOnclick. HOLDERMERID, BOCNO and MERCHANTNAME are also used to read getPro_Map(),
	 * so they must match the keys of the stored agreement.
	 */
	public final static String CPAY = "CPay";
	public static final String INPUTQUOTA = "inputQuota";
	public static final String BOCNO = "bocNo";
	public static final String CNNAME = "cnName";
	public static final String SINGLEQUOTA = "singleQuota";
	public static final String DAYQUOTA = "dayQuota";
	public static final String DEVICEPRINT = "devicePrint";
	public static final String ACCOUNTNUMBER = "accountNumber";
	public static final String ACCOUNTTYPE = "accountType";
	public static final String ACCOUNTID = "accountId";
	public static final String USERNAME = "userName";
	public static final String IDENTITYTYPE = "identityType";
	public static final String IDENTITYNUMBER = "identityNumber";
	public static final String MOBILE = "mobile";
	public static final String HOLDERMERID = "holderMerId";
	public static final String MERCHANTID = "merchantId";
	public static final String MERCHANTNAME = "merchantName";
	public static final String MERCHANTNO = "merchantNo";
	public static final String EPAYTRANSTYPE = "epayTransType";
	public static final String SENDSMSTYPE = "sendSMSType";
	public static final String NICKNAME = "nickName";

	/**
	 * Int codes with two roles. creatView switches on some of them as screen flags, and the
	 * listeners send them to mOb.responseOnclick as event codes; for example,
	 * PRO_PAY_DIALOG_SIGN_SECOND is a creatView case and also what backClick sends. Every value
	 * used as a switch case must be distinct, or the class will not compile.
	 */
	public static final int PRO_PAY_OPEN_GETMESSAGE = 63;// 获取短信验证码
	public static final int PRO_PAY_CLOSE_OR_FINISH = 64;// 关闭或完成
	public static final int PRO_PAY_DIALOG_CLOSE_CONFIRM = 58;// 协议关闭成功
	public static final int PRO_PAY_DIALOG_CLOSE_CLICK_CONFIRM = 68;// 确认关闭协议
	// 协议支持包括参与协议支付的银行卡，三个界面的跳转，是一个弹出框
	public static final int PRO_PAY_DIALOG_SIGN_FIRST = 50;// 第一步：
	public static final int PRO_PAY_DIALOG_SIGN_FIRST_NEXT_STEP = 51;
	public static final int PRO_PAY_DIALOG_SIGN_SECOND = 52;// 服务协议的第二步
	public static final int PRO_PAY_DIALOG_SIGN_SECOND_TXT = 53;// 协议条款
	public static final int PRO_PAY_DIALOG_SIGN_SECOND_NEXT = 54;// 下一步
	public static final int PRO_PAY_DIALOG_SIGN_THIRD = 55;// 第三步
	public static final int PRO_PAY_DIALOG_SIGN_FOUR = 56;// 签约成功
	public static final int PRO_PAY_DIALOG_SIGN_CONFIRM = 62;// 签约确认

	public static final int PRO_PAY_MODIFY = 59;// 修改为高投限额
	public static final int PRO_PAY_MODIFY_TWO = 60;
	public static final int PRO_PAY_MODIFY_THREE = 61;
	public static final int PRO_PAY_CLOSE = 57;// 关闭协议
	public static final int PRO_PAY_DETAIL = 69;// 协议详细信息
	public static final int PRO_PAY_MODIFY_BEFORE = 65;// 第一步修改前
	public static final int PRO_PAY_MODIFY_ONE_NEXT = 66;// 第一步修改完成
	public static final int PRO_PAY_MODIFY_TWO_CONFIRM = 67;// 确认修改限额
	public static final int PRO_PAY_CLOSE_BEFORE = 74;// 关闭协议前
	public static final int PRO_PAY_MODIFY_TWO_GETTOKEN = 73;// 手机交易码
	public static final int PRO_PAY_NO_CHOICE = 72;// 没有选择卡
	public static final int PRO_PAY__OVER_MOUNTH = 71;// 超过有效期限
	public static final int PRO_PAY_MODIFY_OVER = 70;// 修改设定每日累计限额超过最高限额

	/**
	 * Set by modifytwolastClick from the limit box just before going back to PRO_PAY_MODIFY. It is
	 * public static, so it outlives this view object.
	 */
	public static String dayMaxForResult = null;
	public static boolean isBack = false;// 点击后退键标志

	Spinner spinner;
	/**
	 * accoutList, accountIdList, accounttypeList and accoutInfo are filled side by side in
	 * getAllCount, one entry per supported account, so one spinner position indexes all four lists
	 * in nextClick.
	 */
	List<String> accoutList;
	List<Integer> accountIdList;
	List<String> accounttypeList;
	ArrayList<String> accoutInfo;
	private static final String TAG = ProPayDialogView.class.getSimpleName();
	TextView hightec_perday;
	TextView hightec_pertime;
	TextView selfdaymax;
	EditText year, month;
	SipBox cv2, password;
	EditText usermade;
	/**
	 * Static, so the amount typed on signing step two is kept across view rebuilds. It is written
	 * by nextClick and protextClick just before they leave the screen.
	 */
	public static String tran_per_day;// 用户输入的每日累计限额
	/**
	 * Static as well. The PRO_PAY_DIALOG_SIGN_SECOND case reads it back to refill the
	 * merchant-account box after the user returns from the terms screen.
	 */
	public static String pro_business_id;// 商户ID
	/**
	 * Spinner items for signing step two, built by getAllCount as StringBuffer labels. The
	 * ArrayAdapter shows each item through toString.
	 */
	ArrayList countList;
	/**
	 * Countdown for the SMS button. creatView cancels it and drops it on every rebuild, so a
	 * running count never keeps updating msgBtn after the screen changes.
	 */
	private TimeCount timer;// 倒计时

	/**
	 * Holds the account row currently being read inside getAllCount's loop.
	 */
	Map<String, Object> moMap;
	private TextView mTvSmcMessage;
	TextView card_id;// 关联修改后的卡号
	ProPayOpenOneAdapter ppooa;
	TextView unsignedtxt;
	TextView signchannle;// 签约渠道
	TextView mechno;// 商户网站账号
	TextView pro_no;// 协议号
	Button msgBtn;// 获取短信验证码
	ListView listView;
	/**
	 * Merchant rows taken from getPro_signed_merch_info and rebuilt by getInfo each time the
	 * merchant step is shown. Later signing steps and comfirm index this list with locate.
	 */
	public List<Map<String, String>> list;
	TextView premsg;// 内容
	/**
	 * Holds the last row that getInfo read. The PRO_PAY_MODIFY_OVER calls pass this field, not a
	 * local map.
	 */
	Map<String, String> map;// 商户信息
	TextView merchname;// 商户名称
	EditText merchuserid;// 商户网站账号
	TextView merchuseridtv;// 修改商户网站账号
	TextView username;// 用户名称
	TextView signdate;// 签约时间
	private List<String> cardTypeList;// 账户类型,只用于开通支付协议第一步
	boolean theflag = true;// 判断是从哪个界面开始的倒计时
	/**
	 * -1 means no merchant row has been tapped. openonenext will not advance while it is -1, and
	 * the other signing steps use it as an index into list.
	 */
	int locate = -1;// 点击后跳页面的记录位置标志
	/**
	 * Kept as text taken from the limit map and parsed with Double when compared, so they must
	 * hold numeric text such as "50000".
	 */
	String dayMax = "";// 交易限额每日的最大值
	String perMax = "";// 交易限额每次的最大值
	private Button btn_next;// 保存下一步的按钮
	SipBox phonetxt;// 手机交易码
	SipBox useropt;// 动态口令
	String actType = "";// 卡方式登录时的卡类型
	ListView listDetail;
	// 数据
	String[] names = { "协议号：", "客户姓名：", "证件类型：", "证件号码：", "商户名称：", "商户网站账号：",
			"支付账户：", "自设每日累计限额：", "协议状态：", "签约日期：", "签约途径：", "签约终端：", "签约手机号码：" };

	/**
	 * Agreement keys read from getPro_Map() when the detail rows are built. Some keys get special
	 * formatting in the PRO_PAY_DETAIL loop, and the rest are shown as their text form.
	 */
	String[] keys = { "agreementId", "holderName", "identityType",
			"identityNumber", "merchantName", "holderMerId", "cardNo",
			"dailyQuota", "status", "signDate", "signChannel",
			"signTerminalFlag", "mobileNumber" };
	/**
	 * usermerchantId, accoutNo and userMadeMoney are saved by nextClick, and userMadeMoney also by
	 * modifyoneNextClick. The summary screens show them, and comfirm sends usermerchantId and
	 * userMadeMoney.
	 */
	private String usermerchantId = "";
	private String accoutNo = "";
	private String userMadeMoney = "";

	/**
	 * countTime is the seconds value shown on the button while the timer runs. time is the full
	 * interval taken from smcTrigerInterval, and it stays 0 until a screen with an SMS field sets
	 * it.
	 */
	private int countTime;
	private int waitTime;
	private int time = 0;// 默认设置为0

	private Activity mAct;// 上下文

	/**
	 * Only stores the observer. Every screen is built later by creatView, and every button result
	 * goes back through mOb.
	 */
	public ProPayDialogView(ControlerObserver ob) {
		mOb = ob;
	}

	@Override
	public void creatView(Activity act, int flag) {
		mAct = act;
		// Stopping the old countdown first means its onTick and onFinish no longer touch msgBtn,
		// which the new screen may reassign.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		theflag = true;
		// The previous screen is passed to manageViews before m_View is replaced.
		if (!(m_View == null)) {
			manageViews(m_View, 700);
		}
		String clientname;
		switch (flag) {
		// 开通协议第一步
		case PRO_PAY_DIALOG_SIGN_FIRST: {
			// Reset the selection so openonenext reports PRO_PAY_NO_CHOICE until the user taps a
			// merchant row, and the terms so each signing has them ticked anew.
			locate = -1;
			nextflag = false;
			// 取出签约商户数据
			JSONArray array = (JSONArray) DataCenter.getInstance()
					.getPro_signed_merch_info();
			// getInfo rebuilds list from the JSON array before the adapter is created over it, so
			// the rows shown and the rows indexed by locate are the same.
			getInfo(array);
			m_View = getViewFormXML(act, R.layout.dia_protocolnew_one_lv);
			listView = (ListView) m_View.findViewById(R.id.merchlist);
			listView.setCacheColorHint(0);
			ppooa = new ProPayOpenOneAdapter(act, list);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					// Saves the tapped row for later steps and tells the adapter which position to
					// mark, then redraws the list.
					locate = position;
					ppooa.SetPosition(position);
					ppooa.notifyDataSetChanged();
				}
			});
			listView.setAdapter(ppooa);
			initOpenoneListener();
			break;
		}
		// 进一步开通协议支付
		case PRO_PAY_DIALOG_SIGN_SECOND:
			m_View = getViewFormXML(act, R.layout.dia_protocolnew_two);
			merchname = (TextView) m_View.findViewById(R.id.merchname);
			// Relies on the merchant step having left locate on a valid row; openonenext only
			// advances once locate is no longer -1.
			merchname.setText(list.get(locate).get("merchantName"));
			merchuserid = (EditText) m_View.findViewById(R.id.merchuserid);
			spinner = (Spinner) m_View.findViewById(R.id.spinner);
			JSONArray array = (JSONArray) DataCenter.getInstance()
					.getPro_sign_all_count();
			// getAllCount fills countList and the parallel account lists. The spinner shows
			// countList, so spinner positions line up with those lists.
			getAllCount(array);
			ArrayAdapter ad = new ArrayAdapter<ArrayList>(act,
					R.layout.cardnumber_item, countList);
			spinner.setAdapter(ad);
			ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			usermade = (EditText) m_View.findViewById(R.id.usermade);
			btn_next = (Button) m_View.findViewById(R.id.nextstep);
			Map<String, String> map = (Map<String, String>) DataCenter
					.getInstance().getPro_sign_limit_money();
			hightec_perday = (TextView) m_View
					.findViewById(R.id.hightec_perday);
			// String.valueOf turns whatever the limit map holds into text; for example, 50000
			// becomes "50000". The same text is kept in dayMax and perMax for the later
			// comparisons and summaries.
			hightec_perday.setText(getMoney(String.valueOf(map.get("dayMax"))));
			dayMax = String.valueOf(map.get("dayMax"));
			hightec_pertime = (TextView) m_View
					.findViewById(R.id.hightec_pertime);
			hightec_pertime.setText(getMoney(String.valueOf(map.get("perMax"))));
			perMax = String.valueOf(map.get("perMax"));
			CheckBox cb = (CheckBox) m_View.findViewById(R.id.check);
			// The checkbox mirrors nextflag. agreebackClick sets it true and disagreebackClick
			// sets it false, so the screen rebuilt after the terms page shows that choice.
			if (nextflag) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}

			// 将之前输入的商户id显示
			if (!"".equals(pro_business_id) && pro_business_id != null) {
				merchuserid.setText(pro_business_id);
			}
			initOpenTwoListener();
			break;
		// 点击条款，并弹进来的界面
		case PRO_PAY_DIALOG_SIGN_SECOND_TXT:
			m_View = getViewFormXML(act, R.layout.dia_protocolmessage);
			merchname = (TextView) m_View.findViewById(R.id.merchname);
			// Shows the logged-in customer's name from getLoginInfo on the terms page. The name
			// entry must be present, or toString is called on null.
			clientname = ((Map<String, Object>) DataCenter.getInstance()
					.getLoginInfo()).get("name").toString();
			merchname.setText(clientname);
			initProMessageListener();
			break;
		// 进一步签约 到界面三之后，页面
		case PRO_PAY_DIALOG_SIGN_THIRD:
			// Signing step three shows a summary built from fields saved by nextClick:
			// usermerchantId, accoutNo, dayMax, perMax and userMadeMoney.
			clientname = ((Map<String, Object>) DataCenter.getInstance()
					.getLoginInfo()).get("name").toString();
			m_View = getViewFormXML(act, R.layout.dia_protocolnew_three);
			username = (TextView) m_View.findViewById(R.id.username);
			username.setText(clientname);
			merchname = (TextView) m_View.findViewById(R.id.merchname);
			merchname.setText(list.get(locate).get("merchantName"));
			merchuseridtv = (TextView) m_View.findViewById(R.id.userid);
			merchuseridtv.setText(usermerchantId);
			card_id = (TextView) m_View.findViewById(R.id.card_id);
			card_id.setText(accoutNo);
			signdate = (TextView) m_View.findViewById(R.id.signdate);
			signdate.setText(DataCenter.getInstance().getSystemDate());
			signchannle = (TextView) m_View.findViewById(R.id.signchannle);
			signchannle.setText("Android PAD支付客户端");
			hightec_perday = (TextView) m_View
					.findViewById(R.id.hightec_perday);
			hightec_perday.setText(getMoney(dayMax));
			hightec_pertime = (TextView) m_View
					.findViewById(R.id.hightec_pertime);
			hightec_pertime.setText(getMoney(perMax));
			selfdaymax = (TextView) m_View.findViewById(R.id.selfdaymax);
			selfdaymax.setText(getMoney(userMadeMoney));
			// Cleared first so that comfirm and setRandomKeyForPassword see an SMS box only when
			// this screen creates one.
			phonetxt = null;
			HashMap<String, String> safemap = getSafeFactor(DataCenter
					.getInstance().getSafe_Partener());
			// The Smc and Otp entries of the safe-factor map decide which input rows appear.
			// Either, both or neither may show, and comfirm checks only the boxes that are
			// non-null.
			if (safemap.get("Smc") != null) {
				m_View.findViewById(R.id.phone).setVisibility(View.VISIBLE);
				phonetxt = (SipBox) m_View.findViewById(R.id.phonetxt);

				phonetxt.setCipherType(0);
				// The cast requires the hosting activity to implement CFCASipDelegator.
				phonetxt.setSipDelegator((CFCASipDelegator) mAct);
				phonetxt.setHint("请输入短信中的手机交易码");
				setSmcRules(phonetxt);
				msgBtn = (Button) m_View.findViewById(R.id.getmessage);
				mTvSmcMessage = (TextView) m_View
						.findViewById(R.id.payment_phone_code_send);
				// Sets the interval that count() uses. The entry must be integer text, or
				// Integer.valueOf throws NumberFormatException.
				time = Integer.valueOf(safemap.get("smcTrigerInterval"));
			}
			if (safemap.get("Otp") != null) {
				m_View.findViewById(R.id.otp).setVisibility(View.VISIBLE);
				useropt = (SipBox) m_View.findViewById(R.id.useropt);
				useropt.setCipherType(0);
				useropt.setSipDelegator((CFCASipDelegator) mAct);
				useropt.setHint("请输入动态口令");
				setOtpRules(useropt);
			}
			initProsignThridListener();
			break;
		// 进一步签约 到界面四之后，页面
		case PRO_PAY_DIALOG_SIGN_FOUR:
			m_View = getViewFormXML(act, R.layout.dia_protocolnew_four);
			// Signing step four repeats the saved summary and adds the agreement number that
			// DataCenter holds after the sign request.
			LogGloble.d(TAG, "list.get(locate)=" + list.get(locate));
			pro_no = (TextView) m_View.findViewById(R.id.pro_no);
			pro_no.setText(DataCenter.getInstance().getPro_No());
			merchname = (TextView) m_View.findViewById(R.id.merchname);
			merchname.setText(list.get(locate).get("merchantName"));
			mechno = (TextView) m_View.findViewById(R.id.mechno);

			LogGloble.d(TAG, "usermerchantId=" + usermerchantId);
			mechno.setText(usermerchantId);
			card_id = (TextView) m_View.findViewById(R.id.card_id);
			card_id.setText(accoutNo);
			signdate = (TextView) m_View.findViewById(R.id.signdate);
			signdate.setText(DataCenter.getInstance().getSystemDate());
			signchannle = (TextView) m_View.findViewById(R.id.signchannle);
			signchannle.setText("Android PAD支付客户端");
			hightec_perday = (TextView) m_View
					.findViewById(R.id.hightec_perday);
			hightec_perday.setText(getMoney(dayMax));
			hightec_pertime = (TextView) m_View
					.findViewById(R.id.hightec_pertime);
			hightec_pertime.setText(getMoney(perMax));
			selfdaymax = (TextView) m_View.findViewById(R.id.selfdaymax);
			selfdaymax.setText(getMoney(userMadeMoney));
			Map<String, Object> loginInfo = (Map<String, Object>) DataCenter
					.getInstance().getLoginInfo();
			((TextView) m_View.findViewById(R.id.signname)).setText(loginInfo
					.get("name").toString());
			((TextView) m_View.findViewById(R.id.signpath)).setText("电子银行");
			initProsignFourListener();
			break;
		// 解除签约，第一个界面
		case PRO_PAY_CLOSE:
			// The close-agreement screen names the merchant from getPro_Map(). Card login hides
			// both code rows, and other logins show only the rows that the safe-factor map asks
			// for.
			m_View = getViewFormXML(act, R.layout.dia_protocol_cancel);
			unsignedtxt = (TextView) m_View.findViewById(R.id.unsignedtxt);
			unsignedtxt
					.setText("您确定要与"
							+ DataCenter.getInstance().getPro_Map()
									.get("merchantName") + "解除协议支付的签约吗？");
			// With card login no code boxes are set up here, and closeConfirm's card branch sends
			// only the agreement keys.
			if (DataCenter.getInstance().getLoginType().equals("card")) {
				// 隐藏关闭协议中的短信码跟交易码
				m_View.findViewById(R.id.ll_paymentchange_smscontiner1)
						.setVisibility(View.INVISIBLE);
				m_View.findViewById(R.id.ll_paymentchange_codecontiner1)
						.setVisibility(View.INVISIBLE);
			} else {
				// For non-card logins, each factor present in the map gets a configured SipBox;
				// each absent factor has its row hidden.
				HashMap<String, String> safemap2 = getSafeFactor(DataCenter
						.getInstance().getSafe_Partener());
				if (safemap2.get("Smc") != null) {
					phonetxt = (SipBox) m_View
							.findViewById(R.id.phonetxt_paymentchange);
					phonetxt.setCipherType(0);
					phonetxt.setSipDelegator((CFCASipDelegator) mAct);
					phonetxt.setHint("请输入短信中的手机交易码");
					setSmcRules(phonetxt);
					msgBtn = (Button) m_View
							.findViewById(R.id.getmessage_paymentchange);
					mTvSmcMessage = (TextView) m_View
							.findViewById(R.id.payment_phone_code_send);
					msgBtn.setOnClickListener(getMessageClick);
					time = Integer.valueOf(safemap2.get("smcTrigerInterval"));
				} else {
					m_View.findViewById(R.id.ll_paymentchange_smscontiner1)
							.setVisibility(View.INVISIBLE);
				}

				if (safemap2.get("Otp") != null) {
					useropt = (SipBox) m_View.findViewById(R.id.epaycode_edit);
					useropt.setCipherType(0);
					useropt.setSipDelegator((CFCASipDelegator) mAct);
					useropt.setHint("请输入动态口令");
					setOtpRules(useropt);
				} else {
					m_View.findViewById(R.id.ll_paymentchange_codecontiner1)
							.setVisibility(View.INVISIBLE);
				}
			}
			initProCloseListener();
			break;
		// 解除签约，确认结果页面
		case PRO_PAY_DIALOG_CLOSE_CONFIRM:
			// Result screen after an agreement is closed. It shows the agreementId from
			// getPro_Map(), and both of its buttons send PRO_PAY_CLOSE_OR_FINISH.
			m_View = getViewFormXML(act, R.layout.dia_protocol_cancel_done);
			Button abc = (Button) m_View.findViewById(R.id.complish);
			abc.setText("完成");

			((TextView) m_View.findViewById(R.id.unsignsuccess))
					.setText("恭喜您，操作成功！");

			unsignedtxt = (TextView) m_View.findViewById(R.id.cancletext);
			m_View.findViewById(R.id.unsignedtxt).setVisibility(View.VISIBLE);
			unsignedtxt
					.setText("协议号为"
							+ DataCenter.getInstance().getPro_Map()
									.get("agreementId") + "的协议支付关系解约成功！");
			initCloseConfirmListener();
			break;
		// 修改限额第一步界面
		case PRO_PAY_MODIFY:
			// 修改高投限额
			m_View = getViewFormXML(act, R.layout.dia_padpayment_change_one);
			// Card login reads bankDailyQuota and bankSingleQuota from the limit map, while other
			// logins read dayMax and perMax. Either way the values land in dayMax and perMax for
			// the checks that follow.
			Map<String, String> map1 = (Map<String, String>) DataCenter
					.getInstance().getPro_sign_limit_money();
			hightec_perday = (TextView) m_View
					.findViewById(R.id.tv_paymentsethighcost_highcostperday);
			hightec_pertime = (TextView) m_View
					.findViewById(R.id.tv_paymentsethighcost_highcostpertime);
			usermade = (EditText) m_View
					.findViewById(R.id.et_paymentsethighcost_sethighcost);
			if (DataCenter.getInstance().getLoginType().equals("card")) {
				hightec_perday.setText(getMoney(String.valueOf(map1
						.get("bankDailyQuota"))));
				dayMax = String.valueOf(map1.get("bankDailyQuota"));
				perMax = String.valueOf(map1.get("bankSingleQuota"));
				hightec_pertime.setText(getMoney(perMax));
			} else {
				hightec_perday.setText(getMoney(String.valueOf(map1
						.get("dayMax"))));
				dayMax = String.valueOf(map1.get("dayMax"));
				perMax = String.valueOf(map1.get("perMax"));
				hightec_pertime.setText(getMoney(perMax));
			}

			// The concatenation turns the stored dailyQuota into text. Only an empty result shows
			// the hint; any other text is filled into the box.
			String money = ""
					+ DataCenter.getInstance().getPro_Map().get("dailyQuota");
			if (!"".equals(money)) {
				usermade.setText(money);
			} else {
				usermade.setHint("请输入设定每日累计限额");
			}
			initProModifyOneListener();
			break;
		// 修改限额第二步界面
		case PRO_PAY_MODIFY_TWO:
			// These are reset so that only the boxes created for this step stay non-null. comfirm,
			// modifytwoconfirmClick and setRandomKeyForPassword all branch on non-null.
			year = null;
			month = null;
			phonetxt = null;
			useropt = null;
			password = null;
			cv2 = null;
			if (DataCenter.getInstance().getLoginType().equals("card")) {
				Map<String, Object> result = (Map<String, Object>) DataCenter
						.getInstance().getmAPayCardVerify();
				// actType decides the card fields: "119" or "110" keeps the password box, and any
				// other value keeps the expiry year, month and CVV2 fields. modifytwoconfirmClick
				// also sends it as cardType.
				actType = (String) result.get("actType");
				m_View = getViewFormXML(act,
						R.layout.dia_padpayment_card_change_two);
				hightec_perday = (TextView) m_View
						.findViewById(R.id.tv_pagetwo_highcostperday);
				hightec_perday.setText(getMoney(dayMax));
				hightec_pertime = (TextView) m_View
						.findViewById(R.id.tv_pagetwo_highcostpertime);
				hightec_pertime.setText(getMoney(perMax));
				selfdaymax = (TextView) m_View
						.findViewById(R.id.tv_pagetwo_sethighcostpertime);
				selfdaymax.setText(getMoney(userMadeMoney));
				// 如果是借记卡
				if (actType.equals("119")
						|| "110".equals(actType)) {
					// 显示密码输入框，隐藏信用卡的三个输入框
					m_View.findViewById(R.id.cre1).setVisibility(View.GONE);
					m_View.findViewById(R.id.cre2).setVisibility(View.GONE);
					password = (SipBox) m_View.findViewById(R.id.password);

					password.setCipherType(0);
					password.setSipDelegator((CFCASipDelegator) mAct);
					setPassworddRulesCard(password);
				} else {// 其他的就隐藏密码输入框，让信用卡的显示
					m_View.findViewById(R.id.card1).setVisibility(View.GONE);
					year = (EditText) m_View.findViewById(R.id.year);
					month = (EditText) m_View.findViewById(R.id.mounth);
					cv2 = (SipBox) m_View.findViewById(R.id.cv2);

					cv2.setCipherType(0);
					cv2.setSipDelegator((CFCASipDelegator) mAct);
					setCvv2Rules(cv2);
				}
			} else {
				m_View = getViewFormXML(act,
						R.layout.dia_padpayment_change_two);
				hightec_perday = (TextView) m_View
						.findViewById(R.id.tv_pagetwo_highcostperday);
				hightec_perday.setText(getMoney(dayMax));
				hightec_pertime = (TextView) m_View
						.findViewById(R.id.tv_pagetwo_highcostpertime);
				hightec_pertime.setText(getMoney(perMax));
				selfdaymax = (TextView) m_View
						.findViewById(R.id.tv_pagetwo_sethighcostpertime);
				selfdaymax.setText(getMoney(userMadeMoney));
				// Non-card login shows the SMS and token rows according to the safe-factor map,
				// the same way the close screen does.
				HashMap<String, String> safemap1 = getSafeFactor(DataCenter
						.getInstance().getSafe_Partener());
				if (safemap1.get("Smc") != null) {
					phonetxt = (SipBox) m_View
							.findViewById(R.id.phonetxt_paymentchange);
					phonetxt.setCipherType(0);
					phonetxt.setSipDelegator((CFCASipDelegator) mAct);
					setSmcRules(phonetxt);
					msgBtn = (Button) m_View
							.findViewById(R.id.getmessage_paymentchange);
					mTvSmcMessage = (TextView) m_View
							.findViewById(R.id.payment_phone_code_send);
					msgBtn.setOnClickListener(getMessageClick);
					time = Integer.valueOf(safemap1.get("smcTrigerInterval"));
				} else {
					m_View.findViewById(R.id.ll_paymentchange_smscontiner1)
							.setVisibility(View.INVISIBLE);
				}

				if (safemap1.get("Otp") != null) {
					useropt = (SipBox) m_View.findViewById(R.id.et_pagetwo_code);
					useropt.setCipherType(0);
					useropt.setSipDelegator((CFCASipDelegator) mAct);
					setOtpRules(useropt);
				} else {
					m_View.findViewById(R.id.ll_paymentchange_codecontiner1)
							.setVisibility(View.INVISIBLE);
				}
			}
			initProModifyTwoListener();
			break;
		// 修改成功提示页面
		case PRO_PAY_MODIFY_THREE:
			// 提示修改成功
			m_View = getViewFormXML(act,
					R.layout.dia_padpayment_change_three_msl);
			// Success screen for a limit change. It shows userMadeMoney as the new limit next to
			// the agreement fields from getPro_Map(). Each field used here must be present, or
			// toString throws.
			selfdaymax = (TextView) m_View
					.findViewById(R.id.tv_padpaymentchangethree_sethighcost);
			selfdaymax.setText(getMoney(userMadeMoney));
			Map<String, Object> pro_info = DataCenter.getInstance().getPro_Map();
			LogGloble.d(TAG, "pro_info=" + pro_info);
			TextView protocol_id = (TextView) m_View
					.findViewById(R.id.protocol_id);
			protocol_id.setText(pro_info.get("agreementId").toString());

			TextView bussiness_name = (TextView) m_View
					.findViewById(R.id.bussiness_name);
			bussiness_name.setText(pro_info.get("merchantName").toString());

			TextView bussiness_id = (TextView) m_View
					.findViewById(R.id.bussiness_id);
			bussiness_id.setText(pro_info.get("holderMerId").toString());

			String type = pro_info.get("cardType").toString();
			TextView sign_cardID = (TextView) m_View
					.findViewById(R.id.sign_cardID);
			sign_cardID.setText(new StringBuilder(String.valueOf(getCardName(type)))
					.append(getCardNumber(pro_info.get("cardNo").toString()))
					.toString());

			// The display format for both dates. The raw values are parsed with sf1 first.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
			TextView sign_day = (TextView) m_View.findViewById(R.id.sign_day);
			String sgd = pro_info.get("signDate").toString();
			// 判断返回的签约日期是否为数字
			boolean isNum = sgd.matches("[0-9]*");
			Date sg;
			if (isNum) { // 是数字，解析日期
				try {
					// Digits-only dates are parsed with sf1 and reformatted with sf; modifyDate
					// goes through the same steps. A ParseException is printed and leaves the
					// remaining fields as the layout had them. An empty signDate also matches the
					// digits pattern, so it takes this path too.
					SimpleDateFormat sf1 = new SimpleDateFormat(
							"yyyyMMddHHssmm");
					sg = sf1.parse(sgd);
					sign_day.setText(sf.format(sg));
					m_View.findViewById(R.id.ll_date).setVisibility(
							View.VISIBLE);
					TextView update_day = (TextView) m_View
							.findViewById(R.id.update_day);
					String modifyDate = pro_info.get("modifyDate").toString();
					update_day.setText(sf.format(sf1.parse(modifyDate)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else { // 不是数字直接显示
				sign_day.setText(sgd);
				m_View.findViewById(R.id.ll_date).setVisibility(View.GONE);
			}

			TextView maxNum_per_day = (TextView) m_View
					.findViewById(R.id.maxNum_per_day);
			maxNum_per_day.setText(getMoney(dayMax));

			TextView maxNum_per_day_single = (TextView) m_View
					.findViewById(R.id.maxNum_per_day_single);
			maxNum_per_day_single.setText(getMoney(perMax));

			initProModifyThreeListener();
			break;
		// 协议详细信息
		case PRO_PAY_DETAIL:
			m_View = getViewFormXML(act, R.layout.dia_pro_pay_detail1);
			listDetail = (ListView) m_View.findViewById(R.id.listdetail);
			ArrayList<Map<String, String>> al = new ArrayList<Map<String, String>>();
			// tempTerminal records which row holds signTerminalFlag, so that row can be removed
			// after the loop when the flag is missing.
			int tempTerminal = 0;
			String strtempTerminal = null;
			LogGloble.d(TAG, "pro=" + DataCenter.getInstance().getPro_Map());
			// 如果状态为已解约（"D"）的话，隐藏修改每日累计限额和解除协议支付签约按钮
			if (DataCenter.getInstance().getPro_Map().get("status")
					.equals(("D"))) {
				m_View.findViewById(R.id.btn_padpayment_modifysum).setVisibility(View.GONE);
				m_View.findViewById(R.id.btn_padpayment_unsign).setVisibility(View.GONE);
			}
			// Builds one text/tail row per label, with the tail formatted according to keys[i].
			for (int i = 0; i < names.length; i++) {
				Map<String, String> listmap = new HashMap<String, String>();
				listmap.put("text", names[i]);
				if (keys[i].equals("cardType")) {
					listmap.put(
							"tail",
							getCardName(""
									+ DataCenter.getInstance().getPro_Map()
											.get(keys[i])));
				} else if (keys[i].equals("cardNo")) {
					// The payment-account row puts getCardName of the agreement's cardType before
					// getCardNumber of cardNo.
					String t = DataCenter.getInstance().getPro_Map()
							.get("cardType").toString();
					listmap.put(
							"tail",
							new StringBuilder(String.valueOf(getCardName(t))).append(
									getCardNumber(""
											+ DataCenter.getInstance()
													.getPro_Map().get(keys[i])))
									.toString());
				} else if (keys[i].equals("status")) {
					listmap.put(
							"tail",
							getState(""
									+ DataCenter.getInstance().getPro_Map()
											.get(keys[i])));
				} else if (keys[i].equals("identityNumber")) {
					listmap.put(
							"tail",
							getCardNumber(""
									+ DataCenter.getInstance().getPro_Map()
											.get(keys[i])));
				} else if (keys[i].equals("signChannel")) {
					// The signature-channel text comes from getChannel. When signChannel is "4"
					// and signVerifyType is "1" or "2", a note about the verification method is
					// appended.
					Object v = DataCenter.getInstance().getPro_Map()
							.get("signVerifyType");
					String binfo = null;
					if (v != null) {
						String v1 = v.toString();
						if ("4".equals("" + DataCenter.getInstance().getPro_Map().get(keys[i]))) {
							// 1=电子银行,2=持卡人身份认证
							if ("1".equals(v1)) {
								binfo = new StringBuilder(
										getChannel(""
												+ DataCenter.getInstance()
														.getPro_Map()
														.get(keys[i])))
										.append("(电子银行身份认证)").toString();
							} else if ("2".equals(v1)) {
								binfo = new StringBuilder(
										getChannel(""
												+ DataCenter.getInstance()
														.getPro_Map()
														.get(keys[i])))
										.append("(持卡人身份认证)").toString();
							}
						} else {
							binfo = getChannel(""
									+ DataCenter.getInstance().getPro_Map()
											.get(keys[i]));
						}
					} else { // 如果signVerifyType为空的话，只显示签约途径的显示
						binfo = getChannel(""
								+ DataCenter.getInstance().getPro_Map()
										.get(keys[i]));
					}

					listmap.put("tail", binfo);
				} else if (keys[i].equals("mobileNumber")) {
					listmap.put(
							"tail",
							getPhoneNumber(""
									+ DataCenter.getInstance().getPro_Map()
											.get(keys[i])));
				} else if (keys[i].equals("identityType")) {
					// A missing identity type, or one stored as the text "null", shows as "-".
					if (DataCenter.getInstance().getPro_Map().get(keys[i]) == null
							|| DataCenter.getInstance().getPro_Map()
									.get(keys[i]).equals("null")) {
						listmap.put("tail", "-");
					} else {
						listmap.put("tail",
								getidentityType("" + DataCenter.getInstance().getPro_Map().get(keys[i])));
					}
				} else if (keys[i].equals("dailyQuota")) {
					listmap.put(
							"tail",
							getMoney(""
									+ DataCenter.getInstance().getPro_Map()
											.get(keys[i])));
				} else if (keys[i].equals("signDate")) {
					listmap.put(
							"tail",
							getDate1(""
									+ DataCenter.getInstance().getPro_Map()
											.get(keys[i])));
				} else if (keys[i].equals("signTerminalFlag")) {
					// "" + null gives "null", so the text "null" is how a missing flag is
					// detected.
					strtempTerminal = "" + DataCenter.getInstance().getPro_Map().get(keys[i]);
					if ("null".equals(strtempTerminal)) {
						tempTerminal = i;
					}
					listmap.put("tail", getTerminal(strtempTerminal));
				} else {
					listmap.put("tail", ""
							+ DataCenter.getInstance().getPro_Map().get(keys[i]));
				}
				al.add(listmap);
			}
			// 当签约终端为空，移除签约终端项
			if ("null".equals(strtempTerminal)) {
				al.remove(tempTerminal);
			}

			// SimpleAdapter puts each row's "text" into R.id.display and its "tail" into
			// R.id.imageending.
			SimpleAdapter ad1 = new SimpleAdapter(act, al,
					R.layout.stuffinfolist, new String[] { "text", "tail" },
					new int[] { R.id.display, R.id.imageending });
			listDetail.setAdapter(ad1);
			initdetailListener();
			break;
		}
		mOb.responseUIChange(m_View);
	}

	/** 点击协议详细信息 **/
	private void initdetailListener() {
		// Both exit buttons send 403 through close. Modify and unsign start the other flows, and
		// the layout hides those two buttons when the agreement status is "D".
		m_View.findViewById(R.id.dia_openpaymentchangethree_exit)
				.setOnClickListener(close);
		m_View.findViewById(R.id.btn_padpayment_sethighcostconfirm)
				.setOnClickListener(close);
		m_View.findViewById(R.id.btn_padpayment_modifysum)
				.setOnClickListener(modifysum);
		m_View.findViewById(R.id.btn_padpayment_unsign).setOnClickListener(
				unsign);
	}

	/** 修改限额第三步的点击监听 **/
	private void initProModifyThreeListener() {
		// Both buttons on the limit-change result screen only send PRO_PAY_CLOSE_OR_FINISH.
		m_View.findViewById(R.id.dia_openpaymentchangeone_exit)
				.setOnClickListener(closeClick);
		m_View.findViewById(R.id.btn_padpayment_sethighcostconfirm)
				.setOnClickListener(closeClick);
	}

	/** 修改高投限额--2 **/
	private void initProModifyTwoListener() {
		// Back sends PRO_PAY_MODIFY to rebuild the limit-entry step, and confirm runs the full
		// validation in modifytwoconfirmClick.
		m_View.findViewById(R.id.dia_openpaymentchangetwo_exit)
				.setOnClickListener(closeClick);
		m_View.findViewById(R.id.btn_pagetwo_last).setOnClickListener(
				modifytwolastClick);
		m_View.findViewById(R.id.btn_pagetwo_confirm).setOnClickListener(
				modifytwoconfirmClick);
	}

	/** 修改高投1 **/
	private void initProModifyOneListener() {
		// The next button checks the new limit in modifyoneNextClick; exit closes the dialog.
		m_View.findViewById(R.id.dia_openpaymentchangeone_exit)
				.setOnClickListener(closeClick);
		m_View.findViewById(R.id.btn_paymentsethighcost_stepone)
				.setOnClickListener(modifyoneNextClick);
	}

	/** 解除签约结果页面的点击事件 **/
	private void initCloseConfirmListener() {
		// Both buttons on the close-result screen finish the dialog with the same code.
		m_View.findViewById(R.id.close).setOnClickListener(closeClick);
		m_View.findViewById(R.id.complish).setOnClickListener(closeClick);
	}

	/**
	 * 解除签约界面的监听
	 */
	private void initProCloseListener() {
		// Cancel and exit send 403 through close; only confirm goes through closeConfirm's checks.
		m_View.findViewById(R.id.close).setOnClickListener(close);
		m_View.findViewById(R.id.cancle).setOnClickListener(close);
		m_View.findViewById(R.id.confirm).setOnClickListener(closeConfirm);
	}

	/** 第四步的关闭界面监听 **/
	private void initProsignFourListener() {
		// Signing step four only offers closing, since the agreement is already made.
		m_View.findViewById(R.id.close).setOnClickListener(closeClick);
		m_View.findViewById(R.id.complish).setOnClickListener(closeClick);
	}

	/**
	 * 第三步的监听
	 */
	private void initProsignThridListener() {
		// The SMS button is wired only when the step-three screen created one. Without an SMS box,
		// msgBtn stays as the previous screen left it.
		m_View.findViewById(R.id.close).setOnClickListener(closeClick);
		m_View.findViewById(R.id.laststep).setOnClickListener(backClick);
		m_View.findViewById(R.id.comfirm).setOnClickListener(comfirm);
		if (msgBtn != null) {
			msgBtn.setOnClickListener(getMessageClick);
		}
	}

	/** 协议条款页面的监听 **/
	private void initProMessageListener() {
		// Closing the terms page returns to step two without changing nextflag, while agree and
		// disagree set it.
		m_View.findViewById(R.id.close).setOnClickListener(backClick);
		m_View.findViewById(R.id.agree).setOnClickListener(agreebackClick);
		m_View.findViewById(R.id.disagree).setOnClickListener(disagreebackClick);
	}

	/**
	 * 倒计时
	 */
	private void count() {
		// Starts a countdown of time seconds with one-second ticks; for example, time 60 gives
		// TimeCount(60000, 1000).
		countTime = time;
		// 开启倒计时器
		if (this.timer != null) {
			timer = null;
		}
		this.timer = new TimeCount(time * 1000, 1000);
		timer.start();
	}

	/**
	 * Drives msgBtn while a code is pending. Each tick disables it and shows the seconds left, and
	 * the finish re-enables it with the retry text, so msgBtn must exist whenever count() runs.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			msgBtn.setClickable(true);
			msgBtn.setText("重新获取");
			msgBtn.setBackgroundResource(R.drawable.getphonemsg);
			// Restores the full interval so that the next count() starts from the top.
			countTime = time;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Android calls onTick right at start, so with time 60 the label first reads 59. The
			// countTime >= 0 check keeps negative values off the button.
			countTime -= 1;
			msgBtn.setBackgroundResource(R.drawable.button_click);
			if (countTime >= 0) {
				msgBtn.setText(new StringBuilder().append(countTime)
						.append(" 秒 ").toString());
				msgBtn.setClickable(false);
			}
		}
	}

	/**
	 * 获取所有的签约的银行卡
	 */
	private List getAllCount(JSONArray array) {
		countList = new ArrayList<ArrayList>();
		accoutList = new ArrayList<String>();
		accounttypeList = new ArrayList<String>();
		accountIdList = new ArrayList<Integer>();
		accoutInfo = new ArrayList<String>();
		for (int i = 0; i < array.size(); i++) {
			StringBuffer sb = new StringBuffer();
			moMap = (Map<String, Object>) array.get(i);

			// 筛选出支持协议支付的卡类型
			if (getProCardName((String) moMap.get("accountType")) != null) {
				sb.append(getCardName((String) moMap.get("accountType")));
				accounttypeList.add((String) moMap.get("accountType"));
			} else {
				continue;
			}
			sb.append(" " + getCardNumber((String) moMap.get("accountNumber")));
			accoutList.add((String) moMap.get("accountNumber"));
			// accountId goes through its text form into an int. A non-numeric value makes
			// Integer.parseInt throw.
			accountIdList.add(Integer.parseInt(""
					+ moMap.get("accountId")));
			countList.add(sb);
			accoutInfo.add(sb.toString());
		}
		return null;
	}

	/**
	 * 开通第二部中的点击事件的监听
	 */
	private void initOpenTwoListener() {
		m_View.findViewById(R.id.login_close).setOnClickListener(closeClick);
		m_View.findViewById(R.id.check).setOnClickListener(checkClick);
		m_View.findViewById(R.id.pro_protocal).setOnClickListener(protextClick);
		m_View.findViewById(R.id.last).setOnClickListener(lastClick);
		m_View.findViewById(R.id.nextstep).setOnClickListener(nextClick);
	}

	/**
	 * Copies each JSON element into list as a Map, keeping the server's order so that adapter
	 * positions match the indexes in list.
	 */
	private void getInfo(JSONArray array) {
		list = new ArrayList<Map<String, String>>();

		for (int i = 0; i < array.size(); i++) {
			map = (Map<String, String>) array.get(i);
			list.add(map);
		}
	}

	/**
	 * The merchant step has only two actions: close, or advance through openonenext, which
	 * requires a chosen row.
	 */
	private void initOpenoneListener() {
		m_View.findViewById(R.id.close).setOnClickListener(closeClick);
		m_View.findViewById(R.id.next).setOnClickListener(openonenext);
	}

	@Override
	public void creatView(Activity act, int flag, String section) {

	}

	/***
	 * 协议详情中点击修改每日累计限额
	 */
	public View.OnClickListener modifysum = new View.OnClickListener() {
		// The cast means this works only when the observer is a ProPayDialogControl.
		public void onClick(View v) {
			((ProPayDialogControl) mOb)
					.creatView(PRO_PAY_MODIFY_BEFORE);// 修改前
		}
	};
	public View.OnClickListener unsign = new View.OnClickListener() {
		// Finishes the activity of the ProPayDialogControl singleton, then passes code 803 to the
		// ProtocolPayControler singleton.
		public void onClick(View v) {
			ProPayDialogControl.getInstanse().act.finish();
			ProtocolPayControler.getInstanse().responseOnclick(803, null);
		}
	};

	/** 显示短信已发送的提示 **/
	public void showSmcMessage(String msg) {
		// mTvSmcMessage is set only on screens that create an SMS field, so this must be called
		// after one of them is built.
		mTvSmcMessage
				.setText("\t已向您"
						+ getPhoneNumber(msg)
						+ "手机发送手机交易码，若60秒内未收到短信，请点击重新获取。");
	}

	/** 密码控件校验结果 */
	private boolean passwordChecked = false;
	/** 签约第三步点击确认的监听 */
	public View.OnClickListener comfirm = new View.OnClickListener() {
		// Checks that each visible code box is filled, then builds the sign request from the
		// merchant row at locate, the account saved by nextClick and the identity fields. The
		// secure values are added last, and the request is sent only if every setPassworldValues
		// call succeeds.
		public void onClick(View arg0) {
			ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
			// 手机交易码(6位数字)
			if (phonetxt != null) {
				// Requires that getMessageClick has been pressed at least once before confirming,
				// whenever the screen has an SMS box.
				if (!isClick) {
					showDialog("请点选获取短信验证码", mAct);
					return;
				}
				String pht = phonetxt.getText().toString().trim();
				if ("".equals(pht)) {
					showDialog("请输入短信中的手机交易码", mAct);
					return;
				}
			}
			if (useropt != null) {
				String ust = useropt.getText().toString().trim();
				if ("".equals(ust)) {
					showDialog("请输入动态口令牌上的6位数字", mAct);
					return;
				}
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(HOLDERMERID, usermerchantId);
			map.put(INPUTQUOTA, userMadeMoney);
			map.put(CNNAME, list.get(locate).get("merchantName"));
			map.put(BOCNO, list.get(locate).get("merchantId"));
			map.put(SINGLEQUOTA, perMax);
			map.put(DAYQUOTA, dayMax);
			map.put(DEVICEPRINT, "");
			map.put(ACCOUNTNUMBER, accountNumber);
			map.put(ACCOUNTID, accountId + "");
			// The user's name, identity and mobile are taken from the safe-partner map under the
			// same key names used in the request.
			Map<String, String> safeMap = (Map<String, String>) DataCenter
					.getInstance().getSafe_Partener();
			map.put(USERNAME, safeMap.get(USERNAME));
			map.put(IDENTITYTYPE, safeMap.get(IDENTITYTYPE));
			map.put(IDENTITYNUMBER, safeMap.get(IDENTITYNUMBER));
			map.put(MOBILE, safeMap.get(MOBILE));
			if (phonetxt != null) {
				passwordChecked = setPassworldValues(mAct, phonetxt, map,
						"Smc");
				if (!passwordChecked) {
					return;
				}
			}
			if (useropt != null) {
				passwordChecked = setPassworldValues(mAct, useropt, map,
						"Otp");
				if (!passwordChecked) {
					return;
				}
			}
			mOb.responseOnclick(PRO_PAY_DIALOG_SIGN_CONFIRM, map);
		}
	};
	/**
	 * Set by getMessageClick. comfirm needs it to be true before it accepts an SMS code.
	 */
	private boolean isClick = false;
	public View.OnClickListener getMessageClick = new View.OnClickListener() {
		public void onClick(View arg0) {
			// Marks the request as made, asks the observer to send the code, then starts the
			// countdown that blocks repeated taps.
			isClick = true;
			mOb.responseOnclick(PRO_PAY_OPEN_GETMESSAGE, null);
			count();
		}
	};
	public View.OnClickListener modifytwolastClick = new View.OnClickListener() {
		public void onClick(View arg0) {
			// Saves the amount typed on the limit step before going back. usermade is not
			// reassigned in PRO_PAY_MODIFY_TWO, so it still refers to the limit-step EditText.
			dayMaxForResult = usermade.getText().toString();
			mOb.responseOnclick(PRO_PAY_MODIFY, null);
		}
	};

	/**
	 * 修改高投，确认修改限额
	 */
	public View.OnClickListener modifytwoconfirmClick = new View.OnClickListener() {
		// Card login sends the agreement keys plus either the card password or the expiry date and
		// CVV2, chosen by which boxes exist. Other logins check the limit again, add the agreement
		// fields and the bank limits, and then add the SMS or token values.
		public void onClick(View arg0) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
			if (DataCenter.getInstance().getLoginType().equals("card")) {
				map.put("acctNo", DataCenter.getInstance()
						.getmAcctNoForProtocol());
				map.put("cardType", actType);
				map.put("merchantNo", (String) DataCenter
						.getInstance().getPro_Map().get("bocNo"));// 参数:参与协议支付的商户编号
				map.put(
						"agreementId",
						""
								+ DataCenter.getInstance().getPro_Map()
										.get("agreementId"));
				map.put("holderMerId", (String) DataCenter
						.getInstance().getPro_Map()
						.get("holderMerId"));// 商户下用户标识
				map.put("newDailyQuota",
						userMadeMoney);// 每日限额
				// 密码控件校验
				if (password != null) {
					if ("".equals(password.getText().toString().trim())) {
						showDialog("请输入银行卡密码", mAct);
						return;
					}
					passwordChecked = setPassworldValues(mAct, password, map,
							"atmPassword");
					if (!passwordChecked) {
						return;
					}
				}
				// The CVV2 path needs month, year and CVV2 all filled, in that order of checks. It
				// then needs both date parts to pass zxf_two_number, with the month checked first.
				if (cv2 != null) {
					String strMonth = month.getText().toString().trim();
					String strYear = year.getText().toString().trim();
					String strCVV2 = cv2.getText().toString().trim();
					if ("".equals(strMonth)) {
						showDialog("请输入信用卡有效期月份", mAct);
						return;
					} else if ("".equals(strYear)) {
						showDialog("请输入信用卡有效期年份", mAct);
						return;
					} else if ("".equals(strCVV2)) {
						showDialog("请输入CVV2码", mAct);
						return;
					}
					RegexpBean bean3 = new RegexpBean("", strYear,
							"zxf_two_number");
					RegexpBean bean4 = new RegexpBean("", strMonth,
							"zxf_two_number");
					regexps.add(bean4);
					regexps.add(bean3);
					boolean result = mOb.regexpDateAndAlert(regexps);
					if (!result) {
						return;
					} else if (!takeMonth(month.getText().toString())) {
						month.setText("");
						mOb.responseOnclick(PRO_PAY__OVER_MOUNTH, null);
						return;
					}
					passwordChecked = setPassworldValues(mAct, cv2, map,
							"cvv2Value");
					if (!passwordChecked) {
						return;
					}
					String myear = "";
					String mmounth = "";
					// Pads each part to two digits and joins them month first; for example, year
					// "5" and month "3" give expDate "0305".
					if (year.getText().toString().length() < 2) {
						myear = "0" + year.getText().toString();
					} else {
						myear = year.getText().toString();
					}
					if (month.getText().toString().length() < 2) {
						mmounth = "0" + month.getText().toString();
					} else {
						mmounth = month.getText().toString();
					}
					map.put("expDate", mmounth + myear);
				}
			} else {
				// usermade here is still the limit-step EditText, so this re-checks the amount
				// carried from that step against LimitAmount.
				if (usermade != null) {
					String usm = usermade.getText().toString().trim();
					if ("".equals(usm)) {
						showDialog("请输入交易限额", mAct);
						return;
					}

					RegexpBean bean3 = new RegexpBean("交易限额", usermade.getText().toString(),
							"LimitAmount");
					regexps.add(bean3);
				}
				// 动态密码（1）、手机交易码（2）
				if (phonetxt != null) {
					String pht = phonetxt.getText().toString().trim();
					if ("".equals(pht)) {
						showDialog("请输入短信中的手机交易码", mAct);
						return;
					}
				}
				if (useropt != null) {
					String usp = useropt.getText().toString().trim();
					if ("".equals(usp)) {
						showDialog("请输入动态口令牌上的6位数字", mAct);
						return;
					}
				}
				boolean result = mOb.regexpDateAndAlert(regexps);
				if (!result) {

					return;
				}

				// A limit above dayMax is cleared and refused; for example, "60000" against dayMax
				// "50000" is rejected, while "50000" passes.
				if (Double.valueOf(usermade.getText().toString()) > Double
						.valueOf(dayMax)) {
					usermade.setText("");
					showDialog("自设每日累计限额超过可设置的最高限额", mAct);
					return;
				}
				// HOLDERMERID and BOCNO read the stored agreement under "holderMerId" and "bocNo",
				// and the request sends the bank number as merchantNo.
				map.put("holderMerId", (String) DataCenter
						.getInstance().getPro_Map().get(HOLDERMERID));
				map.put("merchantNo", (String) DataCenter
						.getInstance().getPro_Map().get(BOCNO));
				map.put("agreementId",
						""
								+ DataCenter.getInstance().getPro_Map()
										.get("agreementId"));

				map.put("merchantName", (String) DataCenter.getInstance()
						.getPro_Map().get("merchantName"));
				map.put("dailyQuota",
								DataCenter.getInstance().getPro_Map()
										.get("dailyQuota")
										+ "");
				map.put("newDailyQuota",usermade.getText().toString() );
				map.put("cardNo",""+DataCenter.getInstance().getPro_Map().get("cardNo"));
				map.put("cardType",""+DataCenter.getInstance().getPro_Map().get("cardType"));

				map.put("bankDailyQuota", dayMax);
				map.put("bankSingleQuota", perMax);
				if (phonetxt != null) {
					// 手机交易码的制作
					passwordChecked = setPassworldValues(mAct, phonetxt, map,
							"Smc");
					if (!passwordChecked) {
						return;
					}
				}
				if (useropt != null) {
					// 密码的制作
					passwordChecked = setPassworldValues(mAct, useropt, map,
							"Otp");
					if (!passwordChecked) {
						return;
					}
				}
			}
			mOb.responseOnclick(PRO_PAY_MODIFY_TWO_CONFIRM, map);
		}
	};

	/**
	 * 第一步点击下一步进行到第二步
	 */
	public View.OnClickListener modifyoneNextClick = new View.OnClickListener() {
		public void onClick(View arg0) {
			// 获取文本框的数据进行输入信息的判断
			String text = usermade.getText().toString().trim();
			if ("".equals(text)) {
				showDialog("请输入自设每日累计限额", mAct);
			} else {
				ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
				RegexpBean bean3 = new RegexpBean("自设每日累计限额", text, "LimitAmount");
				regexps.add(bean3);
				boolean result = mOb.regexpDateAndAlert(regexps);
				if (result) {
					// If dayMax is "50000", an input of "50001" shows the over-limit dialog and
					// keeps the text so it can be corrected.
					if (Double.parseDouble(dayMax) < Double.parseDouble(text)) {
						showDialog("自设每日累计限额超过可设置的最高限额", mAct);
					} else if (Double.parseDouble(usermade.getText().toString()) > Double
							.parseDouble(dayMax)) {
						usermade.setText("");
						mOb.responseOnclick(PRO_PAY_MODIFY_OVER, map);
					} else {
						// Saved before moving on, because the step-two and result screens show
						// userMadeMoney.
						userMadeMoney = usermade.getText().toString();// 保存用户自设的限额
						if (DataCenter.getInstance().getLoginType()
								.equals("card")) {
							// Card login asks for PRO_PAY_MODIFY_TWO_GETTOKEN without data. Other
							// logins pass the agreement fields and both bank limits with
							// PRO_PAY_MODIFY_ONE_NEXT.
							mOb.responseOnclick(PRO_PAY_MODIFY_TWO_GETTOKEN,
									null);
						} else {
							Map<String, String> map = new HashMap<String, String>();
							// 添加传到下个界面的map
							map.put("holderMerId",
									(String) DataCenter.getInstance()
											.getPro_Map().get("holderMerId"));
							map.put("merchantNo",
									(String) DataCenter.getInstance()
											.getPro_Map().get("bocNo"));
							map.put("agreementId", ""
									+ DataCenter.getInstance().getPro_Map()
											.get("agreementId"));
							map.put("merchantName",
									(String) DataCenter.getInstance()
											.getPro_Map().get("merchantName"));
							map.put("dailyQuota",
									""
											+ DataCenter.getInstance()
													.getPro_Map()
													.get("dailyQuota"));
							map.put("newDailyQuota",
									usermade.getText().toString());
							map.put("cardNo",""+DataCenter.getInstance()
									.getPro_Map().get("cardNo"));
							map.put("cardType",""+DataCenter.getInstance()
									.getPro_Map().get("cardType"));
							map.put("bankDailyQuota", dayMax);
							map.put("bankSingleQuota", perMax);
							mOb.responseOnclick(PRO_PAY_MODIFY_ONE_NEXT, map);
						}
					}
				}
			}
		}
	};
	/**
	 * 第二步的条款点击后退的事件
	 */
	public View.OnClickListener backClick = new View.OnClickListener() {
		// Returns to signing step two with nextflag unchanged, so the checkbox keeps its earlier
		// state.
		public void onClick(View arg0) {
			mOb.responseOnclick(PRO_PAY_DIALOG_SIGN_SECOND, null);
		}
	};
	/**
	 * 第二步的条款点击同意后退的事件
	 */
	public View.OnClickListener agreebackClick = new View.OnClickListener() {
		// Agreeing ticks the terms: the rebuilt step two reads nextflag and checks the box.
		public void onClick(View arg0) {
			nextflag = true;
			mOb.responseOnclick(PRO_PAY_DIALOG_SIGN_SECOND, null);
		}
	};
	/**
	 * 第二步的条款点击不同意后退的事件
	 */
	public View.OnClickListener disagreebackClick = new View.OnClickListener() {
		public void onClick(View arg0) {
			// Disagreeing clears the terms and sends 403 instead of going back to step two.
			nextflag = false;
			mOb.responseOnclick(403, null);// 点击不同意退出
		}
	};
	/**
	 * 开通协议第二步点击下一步，到第三步的监听
	 */
	public View.OnClickListener nextClick = new View.OnClickListener() {
		public void onClick(View arg0) {
			// 开通协议第二步的下一步的监听
			if (nextflag == false) {
				showDialog("请仔细阅读协议并勾选同意协议", mAct);
			} else {
				if (merchuserid.getText().toString() == null || "".equals(merchuserid.getText().toString().trim())) {
					showDialog("请输入商户网站账号", mAct);
				} else {
					String um = usermade.getText().toString().trim();
					if ("".equals(um)) {
						showDialog("请输入每日累计限额", mAct);
					} else {
						ArrayList<RegexpBean> regexps = new ArrayList<RegexpBean>();
						RegexpBean bean3 = new RegexpBean("交易限额", um, "LimitAmount");
						regexps.add(bean3);
						boolean result = mOb.regexpDateAndAlert(regexps);
						if (result) {
							// 获取输入的交易限额和商户网站账号
							if (usermade != null) {
								tran_per_day = usermade.getText().toString();
							}
							if (merchuserid != null) {
								pro_business_id = merchuserid.getText().toString();
							}

							// 判断输入的限额与最高限额相比，大于提示超过最大
							if (Double.parseDouble(usermade.getText().toString()) > Double.parseDouble(dayMax)) {
								usermade.setText("");
								mOb.responseOnclick(PRO_PAY_MODIFY_OVER, map);
								return;
							}
							// 顺利进入下一步
							Map<String, String> map = new HashMap<String, String>();
							map.put("holderMerId",
									merchuserid.getText().toString());
							usermerchantId = merchuserid.getText().toString();
							map.put(INPUTQUOTA, usermade.getText().toString());
							userMadeMoney = usermade.getText().toString();
							map.put(SINGLEQUOTA, perMax);
							map.put(DAYQUOTA, dayMax);
							map.put(CNNAME, list.get(locate).get("merchantName"));
							map.put(BOCNO, list.get(locate).get("merchantId"));
							// One spinner position indexes all the parallel lists from
							// getAllCount. The chosen account's number, id and label are also kept
							// in fields for step three and comfirm.
							map.put(ACCOUNTNUMBER,
									accoutList.get(spinner
											.getSelectedItemPosition()));
							accountNumber = accoutList.get(spinner
									.getSelectedItemPosition());
							accountId = accountIdList.get(spinner
									.getSelectedItemPosition());
							accoutNo = accoutInfo.get(spinner
									.getSelectedItemPosition());
							map.put(ACCOUNTTYPE,
									accounttypeList.get(spinner
											.getSelectedItemPosition()));
							mOb.responseOnclick(PRO_PAY_DIALOG_SIGN_SECOND_NEXT,
									map);
						}
					}
				}
			}
		}
	};
	/**
	 * Set by nextClick from the chosen spinner row and sent by comfirm.
	 */
	String accountNumber = "";
	int accountId = 0;

	/**
	 * True only while the terms are accepted. checkClick, agreebackClick and disagreebackClick
	 * change it, creatView resets it to false on the merchant step, and nextClick refuses to
	 * advance while it is false.
	 */
	boolean nextflag = false;

	/**
	 * 开通协议第二步的条款是否同意
	 */
	public View.OnClickListener checkClick = new View.OnClickListener() {
		// Flips the flag on each tap, matching the CheckBox's own toggle.
		public void onClick(View arg0) {
			if (nextflag) {
				nextflag = false;
			} else {
				nextflag = true;
			}
		}
	};
	/**
	 * 开通协议第二步点击条款
	 */
	public View.OnClickListener protextClick = new View.OnClickListener() {
		// Saves the typed amount and merchant account in the static fields before leaving, because
		// the step-two view is rebuilt when the user comes back.
		public void onClick(View arg0) {
			// 存放输入的交易限额和商户网站账号

			if (usermade != null) {
				tran_per_day = usermade.getText().toString();
			}
			if (merchuserid != null) {
				pro_business_id = merchuserid.getText().toString();
			}
			mOb.responseOnclick(PRO_PAY_DIALOG_SIGN_SECOND_TXT, null);
		}
	};
	/**
	 * 开通协议第二步点击上一步
	 */
	public View.OnClickListener lastClick = new View.OnClickListener() {
		// Going back shows the merchant step again, which resets locate and nextflag.
		public void onClick(View arg0) {
			// 直接退回到协议商户选择的界面
			mOb.responseOnclick(PRO_PAY_DIALOG_SIGN_FIRST, null);
		}
	};
	/**
	 * 通用的关闭
	 */
	public View.OnClickListener closeClick = new View.OnClickListener() {
		// Ends the whole dialog flow with PRO_PAY_CLOSE_OR_FINISH.
		public void onClick(View arg0) {
			mOb.responseOnclick(PRO_PAY_CLOSE_OR_FINISH, null);
		}
	};

	/**
	 * 通用的关闭
	 */
	public View.OnClickListener close = new View.OnClickListener() {
		// Sends code 403, which the disagree button also uses, rather than
		// PRO_PAY_CLOSE_OR_FINISH.
		public void onClick(View arg0) {
			mOb.responseOnclick(403, null);
		}
	};
	/**
	 * 解除签约确定
	 */
	public View.OnClickListener closeConfirm = new View.OnClickListener() {
		// Card login sends only holderMerId, merchantNo and agreementId. Other logins first
		// require the visible code boxes to be filled, then add the agreement fields and the
		// secure values, and stop if any setPassworldValues call fails.
		public void onClick(View arg0) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			List<RegexpBean> regexps = new ArrayList<RegexpBean>();
			// 如果是卡方式登录
			if (DataCenter.getInstance().getLoginType().equals("card")) {
				map.put("holderMerId", (String) DataCenter
						.getInstance().getPro_Map()
						.get("holderMerId"));
				map.put("merchantNo", (String) DataCenter
						.getInstance().getPro_Map().get("bocNo"));
				map.put(
						"agreementId",
						""
								+ DataCenter.getInstance().getPro_Map()
										.get("agreementId"));
			} else {
				if (phonetxt != null) {
					String pht = phonetxt.getText().toString().trim();
					if ("".equals(pht)) {
						showDialog("请输入短信中的手机交易码", mAct);
						return;
					}
				}
				if (useropt != null) {
					String upt = useropt.getText().toString().trim();
					if ("".equals(upt)) {
						showDialog("请输入动态口令牌上的6位数字", mAct);
						return;
					}
				}
				map.put("holderMerId", (String) DataCenter
						.getInstance().getPro_Map().get(HOLDERMERID));
				map.put("merchantNo", (String) DataCenter
						.getInstance().getPro_Map().get(BOCNO));
				map.put(
						"agreementId",
						""
								+ DataCenter.getInstance().getPro_Map()
										.get("agreementId"));// 协议id
				map.put("merchantName", (String) DataCenter.getInstance()
						.getPro_Map().get(MERCHANTNAME));// 商户名称
				map.put("cardNo", ""
						+ DataCenter.getInstance().getPro_Map().get("cardNo"));// 支付账户,卡号
				map.put("cardType", ""
						+ DataCenter.getInstance().getPro_Map().get("cardType"));// 支付账户类型。
				map.put(
						"dailyQuota",
						""
								+ DataCenter.getInstance().getPro_Map()
										.get("dailyQuota"));// 每日累计限额。
				map.put(
						"signDate",
						""
								+ DataCenter.getInstance().getPro_Map()
										.get("signDate"));// 签约时间
				// 手机交易码的制作
				if (phonetxt != null) {

					passwordChecked = setPassworldValues(mAct, phonetxt, map,
							"Smc");
					if (!passwordChecked) {
						return;
					}
				}
				if (useropt != null) {
					// 密码的制作
					passwordChecked = setPassworldValues(mAct, useropt, map,
							"Otp");
					if (!passwordChecked) {
						return;
					}
				}
			}
			mOb.responseOnclick(PRO_PAY_DIALOG_CLOSE_CLICK_CONFIRM, map);
		}
	};
	/**
	 * 为各密码控件设置随机数
	 */
	public void setRandomKeyForPassword(String randomKey) {
		// Applies the same random key to each secure box that the current screen set up. Null
		// boxes are skipped, so it can be called for any screen.
		if (password != null) {
			password.setRandomKey_S(randomKey);
		}
		if (cv2 != null) {
			cv2.setRandomKey_S(randomKey);
		}
		if (phonetxt != null) {
			phonetxt.setRandomKey_S(randomKey);// 手机交易码
		}
		if (useropt != null) {
			useropt.setRandomKey_S(randomKey);// 动态口令
		}
	}

	/**
	 * 开通电子协议支付的下一步监听
	 */
	public View.OnClickListener openonenext = new View.OnClickListener() {
		// Advances only when a merchant row is chosen. It sends the list of account type codes
		// allowed by that row's card flags, and an empty list is still sent.
		public void onClick(View arg0) {
			if (locate == -1) {
				mOb.responseOnclick(PRO_PAY_NO_CHOICE, null);
			} else {
				Map<String, Object> data = new HashMap<String, Object>();
				// 向下一步传递的数据有 accountType
				cardTypeList = new ArrayList<String>();
				// Each card flag set to "1" adds its type codes to the list sent to the next step.
				// The list is empty if no flag is "1".
				if (list.get(locate).get("isDebitCard") != null) {
					if (list.get(locate).get("isDebitCard").equals("1")) {
						cardTypeList.add("119");
					}
				}
				if (list.get(locate).get("isQccCard") != null) {
					if (list.get(locate).get("isQccCard").equals("1")) {
						cardTypeList.add("104");
						cardTypeList.add("109");
					}
				}
				if (list.get(locate).get("isCreditCard") != null) {
					if (list.get(locate).get("isCreditCard").equals("1")) {
						cardTypeList.add("103");
						cardTypeList.add("107");
						cardTypeList.add("108");
					}
				}
				data.put(ACCOUNTTYPE, cardTypeList);
				mOb.responseOnclick(PRO_PAY_DIALOG_SIGN_FIRST_NEXT_STEP, data);

			}
		}
	};

}
