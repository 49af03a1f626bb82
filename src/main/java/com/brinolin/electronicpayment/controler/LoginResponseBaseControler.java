/*
 * Abstract base for login screens that opens the login window, records which function tab the user
 * logged in from, and runs logout or exit of the app based on that tab. responseOnclick clears
 * mTab_login and the six login buttons, then starts DialogClientLoginActivity with a tab extra for
 * codes 502 to 504 and a section extra picked by the concrete subclass. responseOnclickData stores
 * the returned tab and hands it to the subclass's loginOverInitUI. sendHttpLogout reads mTab_login
 * to pick a server logout request, a local session clear, or an exit prompt.
 */
package com.brinolin.electronicpayment.controler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.brinolin.electronicpayment.DialogClientLoginActivity;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.httpConnection.bii.BiiHeader;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequest;
import com.brinolin.electronicpayment.httpConnection.bii.BiiRequestBody;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponse;
import com.brinolin.electronicpayment.httpConnection.bii.BiiResponseBody;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 登录设置公用Controler
 * 
 */
public abstract class LoginResponseBaseControler extends BaseControler {
	/** 登录第一个功能轮次 */
	public static final int LOGIN_FIRST_TAB = 450;
	/** 登录第二个功能轮次-左边 */
	public static final int LOGIN_SECOND_TAB_LEFT = 451;
	/** 登录第二个功能轮次-右边 */
	public static final int LOGIN_SECOND_TAB_RIGHT = 452;
	/** 登录第三个功能轮次 */
	public static final int LOGIN_THRID_TAB = 453;

	/** 传递 tab 字段 */
	public static String ONLINE_TAB = "tab";
	/** 第一页-第一个功能 */
	public static String ONLINE_FIRST_FIRST_TAB = "firstTab";
	/** 第一页-第二个功能 */
	public static String ONLINE_FIRST_SECOND_TAB = "secondTab";
	/** 第一页-第三个功能 */
	public static String ONLINE_FIRST_THIRD_TAB = "thirdTab";

	/** 传递 章节标题 section 字段 */
	public static String ONLINE_SECTION = "section";
	/** 电子支付设置 标题 字段 */
	public static String ONLINE_SECTION_ELE = "ElectronicPaymentControler";
	/** 交易日志查询 标题 字段 */
	public static String ONLINE_SECTION_TRAN = "TransactionLogQueryControler";

	// 登出
	private final String LOGOUT = "Logout";

	/**
	 * 跳转登录窗口
	 * 
	 * @param tab
	 *            TAB号
	 */
	@Override
	public void responseOnclick(final int tab, Object o) {
		// Clearing the login state first means a later sendHttpLogout treats the screen as logged
		// out until responseOnclickData sets a tab again.
		mTab_login = 0;
		clearTableTurnState();
		final Intent intent = new Intent();
		// Codes 502, 503 and 504 map to the first, second and third function of the first page;
		// any other code sends an intent with no type and no tab extra.
		switch (tab) {
		case 502:
			intent.setType("502");
			intent.putExtra(ONLINE_TAB, ONLINE_FIRST_FIRST_TAB);
			break;
		case 503:
			intent.setType("503");
			intent.putExtra(ONLINE_TAB, ONLINE_FIRST_SECOND_TAB);
			break;
		case 504:
			intent.setType("504");
			intent.putExtra(ONLINE_TAB, ONLINE_FIRST_THIRD_TAB);
			break;

		default:
			break;
		}
		intent.setClass(act, DialogClientLoginActivity.class);
		// Only these two subclasses add a section extra; any other subclass starts the login
		// activity without one.
		if (this instanceof ElectronicPaymentControler) {
			intent.putExtra(ONLINE_SECTION, ONLINE_SECTION_ELE);
		} else if (this instanceof TransactionLogQueryControler) {
			intent.putExtra(ONLINE_SECTION, ONLINE_SECTION_TRAN);
		}
		act.startActivity(intent);
	}

	public void clearTableTurnState() {
		try {
			// An exception from a missing view ends the sequence there, so the buttons after it
			// keep their visibility.
			act.findViewById(R.id.buttonLogin11).setVisibility(View.GONE);
			act.findViewById(R.id.buttonLogin12).setVisibility(View.GONE);
			act.findViewById(R.id.buttonLogin13).setVisibility(View.GONE);
			act.findViewById(R.id.buttonLogin21).setVisibility(View.GONE);
			act.findViewById(R.id.buttonLogin22).setVisibility(View.GONE);
			act.findViewById(R.id.buttonLogin23).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录成功后初始化UI
	 * 
	 * @param tab
	 *            TAB号 传递的tab LOGIN_FIRST_TAB LOGIN_SECOND_TAB_LEFT
	 *            LOGIN_SECOND_TAB_RIGHT
	 * @param o
	 *            传递对象数据
	 */
	public abstract void loginOverInitUI(int tab, Object o);

	@Override
	public void responseOnclickData(int tab, Object o) {
		// sendHttpLogout checks this value later: 450 or 451 leads to a server logout, 452 or 453
		// to a local session clear.
		mTab_login = tab;
		// 初始化UI
		loginOverInitUI(tab, o);
	}

	/**
	 * 根据登录状态判断是弹出退出登录确认还是弹出退出客户端确认，返回是否处于登录状态
	 */
	public boolean sendHttpLogout() {
		boolean logoutFlag;
		// Values 450 to 453 return true; any other value, such as 0 after a reset, shows the exit
		// prompt and returns false.
		if (mTab_login == LOGIN_FIRST_TAB || mTab_login == LOGIN_SECOND_TAB_LEFT) {
			// 退出
			logoutFlag = true;
		} else if (mTab_login == LOGIN_SECOND_TAB_RIGHT || mTab_login == LOGIN_THRID_TAB) {
			// 注销页面之后再回退
			logoutFlag = true;
		} else {
			logoutFlag = false;
			new AlertDialog.Builder(act)
					.setTitle("提示信息")
					.setMessage("您是否要退出中行电子支付客户端？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Ends the whole process instead of only finishing the activity.
							System.exit(0);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
		if (logoutFlag) {
			// 退出确定、取消
			ShowView.showDialogSureOrCancle("是否确认退出登录?", act, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// mTab_login is read again when the user confirms, not when the dialog was
					// opened.
					if (mTab_login == LOGIN_FIRST_TAB || mTab_login == LOGIN_SECOND_TAB_LEFT) {
						// 退出
						BiiHeader head = new BiiHeader();
						BiiRequest re = new BiiRequest();
						re.setHeader(head);
						BiiRequestBody body = new BiiRequestBody();
						// The request carries the current conversation ID; the callback string
						// below must match sendHttpLogoutCallback's name.
						body.setConversationId(DataCenter.getInstance().getmConversationID());
						body.setMethod(LOGOUT);
						body.setParams(null);
						List<BiiRequestBody> bodyList = new ArrayList<BiiRequestBody>();
						bodyList.add(body);
						re.setRequest(bodyList);
						requestData("https://bank.example/BII/api.do", "post", re, "sendHttpLogoutCallback",
								"requestErrorCallback");
						// The state is cleared as soon as the request is sent, before any response
						// arrives.
						mTab_login = 0;
					} else if (mTab_login == LOGIN_SECOND_TAB_RIGHT || mTab_login == LOGIN_THRID_TAB) {
						// 注销页面之后再回退
						clearCookieMap();
						DataCenter.getInstance().clearConversation();
						ShowView.showDialog("退出成功！", act);
						mTab_login = 0;
						m_Ob.responseUIChange(null);
					}
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
		}
		return logoutFlag;
	}

	public void sendHttpLogoutCallback(Object resultObj) {

		BiiResponse res = (BiiResponse) resultObj;
		List<BiiResponseBody> resBodys = res.getResponse();
		// An empty response list makes get(0) throw, which skips the state reset and the success
		// dialog.
		BiiResponseBody body = resBodys.get(0);
		mTab_login = 0;
		ShowView.showDialog("退出登录成功！", act);
		m_Ob.responseUIChange(null);
	}
}
