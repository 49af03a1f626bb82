/*
 * Abstract base for the payment client's screens: each subclass builds its own view through
 * creatView, then uses the inherited helpers. These helpers turn server codes (account types,
 * currencies, channels, states, certificate types) into display text, and format money, dates and
 * masked card or phone numbers. manageViews and getLastView share the mFramViews list as a back
 * stack of frames, where SAVE pushes a frame and getLastView pops back to the previous one. The
 * dialog helpers show alerts. The SipBox helpers set input rules on a password box, and
 * setPassworldValues later reads its encrypted value into a request map or alerts when reading
 * fails.
 */
package com.brinolin.electronicpayment.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cfca.mobile.sip.SipBox;
import cfca.mobile.sip.SipResult;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvatix.mobile.log.CodeException;
import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.globle.Utils;
import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.regex.RegexpUtils;
import com.brinolin.electronicpaymentpad.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面显示视图
 */
public abstract class ShowView {
	protected ControlerObserver mOb = null;
	// 用于保存节点下所有的界面
	protected ArrayList<View> mFramViews = null;
	// 产生需要显示的界面信息接口
	public abstract void creatView(Activity act, int id);
	/**
	 * Variant that carries an extra string; subclasses decide how it shapes the view.
	 */
	public abstract void creatView(Activity act, int id, String str);
	// 视图
	protected View m_View = null;
	/* 管理视图所需操作类型 */
	public static final int MANAGE_VIEW_CLEAR_SELF = 700;
	public static final int MANAGE_VIEW_SAVE = 701;
	public static final int MANAGE_VIEW_CLEAR_ALL = 702;
	public static final int MANAGE_VIEW_CLEAR_OTERS = 703;
/******************************关闭弹框所需标示******************************************************/
	public static final int DIALOG_CLOSE = 403;
	public static final int DIALOG_CLOSE_EXIT = 1111;
/******************************正则表达式***********************************************************/
	// 密码所需正则表达式
	private final String mRegularExpression = "[\\s\\S]{6,20}";
	// 卡密码所需正则表达式
	private final String mRegularExpressionCard = "^\\d{6}$";
	// 动态口令所需正则表达式
	private final String mRegularExpressionOtp = "^\\d{6}$";
	// 手机交易码所需正则表达式
	private final String mRegularExpressionSmc = "^\\d{6}$";
	// 信用卡安全码所需正则表达式
	private final String mRegularExpressionCVV2 = "^\\d{3}$";
	// 新密码所需正则表达式
	private final String mRegularExpressionNewPass = "(?![^a-zA-Z0-9]+$)(?!^[a-zA-Z]+$)(?!^[0-9]+$)^[\\s\\S]{8,20}$";
/****************************************************************************************************/
	// 根据布局ID产生布局
	public View getViewFormXML(Activity act, int id) {
		// Inflating with a null root drops the layout params written on the XML root, so the next
		// line sets fill-parent in both directions so the view fills whatever container it is
		// added to.
		View contView = LayoutInflater.from(act).inflate(id, null);
		contView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return contView;
	}

	// 输入月份是否正确
	public boolean takeMonth(String month) {
		boolean isOk = false;
		// parseInt throws NumberFormatException for non-numeric text; leading zeros are fine, so
		// "07" gives 7 and returns true, while "13" returns false.
		int n = Integer.parseInt(month);
		if (12 >= n) {
			isOk = true;
		}
		return isOk;
	}

	/**
	 * 根据账户类型得到账户名称
	 * 
	 * @return
	 */
	public String getCardName(String acountType) {
		// Null, or the literal text "null" in any case and ignoring surrounding spaces, gives
		// null. The switch parses the untrimmed string, so any non-numeric text throws
		// NumberFormatException.
		if (null != acountType && !"null".equalsIgnoreCase(acountType.trim())) {
			// 账户类型
			switch (Integer.valueOf(acountType)) {
			case 201:// 201:活期
				acountType = "活期";
				break;
			case 202:// 202:定期
				acountType = "定期";
				break;
			case 203:// 203:支票
				acountType = "支票";
				break;
			case 204:// 204:贷款
				acountType = "贷款";
				break;
			case 205:// 205:信用卡帐户保证金帐户
				acountType = "保证金";
				break;
			case 206:// 206:二十四小时通知帐户
				acountType = "二十四小时通知账户";
				break;
			case 207:// 207:现金管理帐户
				acountType = "现金管理账户";
				break;
			case 208:// 208:7天通知
				acountType = "7天通知账户";
				break;
			case 209:// 209:30天通知
				acountType = "30天通知账户";
				break;
			case 300:// 300:电子现金
				acountType = "电子现金账户";
				break;
			//借记卡部分
			case 101:// 活期
				acountType = "普通活期";
				break;
			case 170:// 170定期一本通
				acountType = "定期一本通";
				break;
			case 188:// 188活期一本通
				acountType = "活期一本通";
				break;
			case 140:// 140存本取息
				acountType = "存本取息";
				break;
			case 150:// 150零存整取
				acountType = "零存整取";
				break;
			//信用卡部分
			case 103:// 103中银系列信用卡（分行）
				acountType = "中银系列信用卡";
				break;
			case 104:// 104长城信用卡
				acountType = "长城信用卡";
				break;
			case 106:// 106长城人民币信用卡(分行)
				acountType = "长城人民币信用卡(分行)";
				break;
			case 107:// 107单外币信用卡
				acountType = "单外币信用卡";
				break;
			case 108:// 108贷记虚拟卡
				acountType = "贷记虚拟卡";
				break;
			case 109:// 109准贷记虚拟卡
				acountType = "准贷记虚拟卡";
				break;
			case 110:// 110虚拟卡(借记卡)
				acountType = "虚拟卡(借记卡)";
				break;
			case 119:// 119长城电子借记卡
				acountType = "长城电子借记卡";
				break;
			case 152:// 152教育储蓄
				acountType = "教育储蓄";
				break;
			case 190:// 190网上专属理财账户
				acountType = "网上专属理财账户";
				break;
			case -2:// -2全部
				acountType = "全部";
				break;
			case -1:// -1他行账户
				acountType = "他行";
				break;
			case 0:// 0:对公账户(基本存款户)
				acountType = "对公账户";
				break;
			case 1:// 1:对公虚拟账户(额度账户)
				acountType = "对公虚拟账户";
				break;
			case 2:// 2:对公定期
				acountType = "对公定期";
				break;
			case 3:// 3:对公通知存款
				acountType = "对公通知存款";
				break;
			case 4:// 4:对私卡
				acountType = "对私账户";
				break;
			case 5:// 5:现金管理虚拟账户
				acountType = "现金管理虚拟账户";
				break;
			case 6:// 6:托管账户
				acountType = "托管账户";
				break;
			case 7:// 7:虚拟子账户自定义账号
				acountType = "虚拟子账户自定义账号";
				break;
			
			// Numeric codes not listed fall through here and the input string is returned
			// unchanged, e.g. "999" gives "999".
			default:
				break;
			}
		} else {
			acountType = null;
		}

		return acountType;
	}

	/**
	 * 
	 * 根据货币码值获取货币名称
	 * 
	 * @param cureCode
	 * @return
	 */
	public String getCurCode(String cureCode) {
		// Accepts both numeric and letter codes. Empty text, "undefined" and "000" all show as not
		// selectable, and unrecognised codes give null, unlike getCardName, which echoes unknown
		// codes back.
		if (null != cureCode && !"null".equalsIgnoreCase(cureCode.trim())) {
			// 币种

			if (cureCode.equals("")) {
				cureCode = "不可选择";
			} else if (cureCode.equals("undefined")) {
				cureCode = "不可选择";
			} else if (cureCode.equals("000")) {
				cureCode = "不可选择";
			} else if (cureCode.equals("001")) {
				cureCode = "人民币元";
			} else if (cureCode.equals("CNY")) {
				cureCode = "人民币元";
			} else if (cureCode.equals("012")) {
				cureCode = "英镑";
			} else if (cureCode.equals("BGP")) {
				cureCode = "英镑";
			} else if (cureCode.equals("013")) {
				cureCode = "港元";
			} else if (cureCode.equals("014")) {
				cureCode = "美元";
			} else if (cureCode.equals("015")) {
				cureCode = "瑞士法郎";
			} else if (cureCode.equals("016")) {
				cureCode = "德国马克";
			} else if (cureCode.equals("017")) {
				cureCode = "法国法郎";
			} else if (cureCode.equals("018")) {
				cureCode = "新加坡元";
			} else if (cureCode.equals("020")) {
				cureCode = "荷兰盾";
			} else if (cureCode.equals("021")) {
				cureCode = "瑞典克郎";
			} else if (cureCode.equals("022")) {
				cureCode = "丹麦克郎";
			} else if (cureCode.equals("023")) {
				cureCode = "挪威克郎";
			} else if (cureCode.equals("024")) {
				cureCode = "奥地利先令";
			} else if (cureCode.equals("025")) {
				cureCode = "比利时法郎";
			} else if (cureCode.equals("026")) {
				cureCode = "意大利里拉";
			} else if (cureCode.equals("027")) {
				cureCode = "日元";
			} else if (cureCode.equals("028")) {
				cureCode = "加拿大元";
			} else if (cureCode.equals("029")) {
				cureCode = "澳大利亚元";
			} else if (cureCode.equals("034")) {
				cureCode = "美元金";
			} else if (cureCode.equals("035")) {
				cureCode = "人民币金";
			} else if (cureCode.equals("038")) {
				cureCode = "欧元";
			} else if (cureCode.equals("042")) {
				cureCode = "芬兰马克";
			} else if (cureCode.equals("081")) {
				cureCode = "澳门元";
			} else if (cureCode.equals("082")) {
				cureCode = "菲律宾比索";
			} else if (cureCode.equals("084")) {
				cureCode = "泰国铢";
			} else if (cureCode.equals("087")) {
				cureCode = "新西兰元";
			} else if (cureCode.equals("088")) {
				cureCode = "韩元";
			} else if (cureCode.equals("094")) {
				cureCode = "记账美元";
			} else if (cureCode.equals("095")) {
				cureCode = "清算瑞士法郎";
			} else if (cureCode.equals("068")) {
				cureCode = "人民币银";
			} else if (cureCode.equals("036")) {
				cureCode = "美元银";
			} else if (cureCode.equals("056")) {
				cureCode = "印尼盾";
			} else if (cureCode.equals("064")) {
				cureCode = "越南盾";
			} else if (cureCode.equals("777")) {
				cureCode = "阿联酋迪拉姆";
			} else if (cureCode.equals("126")) {
				cureCode = "阿根廷比索";
			} else if (cureCode.equals("134")) {
				cureCode = "巴西雷亚尔";
			} else if (cureCode.equals("053")) {
				cureCode = "埃及磅";
			} else if (cureCode.equals("085")) {
				cureCode = "印度卢比";
			} else if (cureCode.equals("057")) {
				cureCode = "约旦第纳尔";
			} else if (cureCode.equals("179")) {
				cureCode = "蒙古图格里克";
			} else if (cureCode.equals("032")) {
				cureCode = "马拉西亚林吉特";
			} else if (cureCode.equals("076")) {
				cureCode = "尼日尼亚奈拉";
			} else if (cureCode.equals("062")) {
				cureCode = "罗马尼亚列伊";
			} else if (cureCode.equals("093")) {
				cureCode = "土耳其里拉";
			} else if (cureCode.equals("246")) {
				cureCode = "乌克兰格里夫纳";
			} else if (cureCode.equals("070")) {
				cureCode = "南非兰特";
			} else if (cureCode.equals("101")) {
				cureCode = "哈萨克斯坦坚戈";
			} else if (cureCode.equals("080")) {
				cureCode = "赞比亚克瓦查";
			} else if (cureCode.equals("065")) {
				cureCode = "匈牙利福林";
			} else if (cureCode.equals("032")) {
				cureCode = "马币";
			} else if (cureCode.equals("072")) {
				cureCode = "卢布";
			} else if (cureCode.equals("-1")) {
				cureCode = "通配";
			} else if (cureCode.equals("096")) {
				cureCode = "美元指数";
			} else {
				// 未知码值
				cureCode = null;
			}
		} else
			cureCode = null;

		return cureCode;
	}

	/**
	 * 
	 * 根据账户类型得到虚拟卡名称
	 */
	public String getProCardName(String acountType) {
		String acointTypeName = null;
		// There is no null or "null" guard here, so the argument must be a numeric string; codes
		// not listed leave the result null.
		switch (Integer.valueOf(acountType)) {
		case 4:
			acointTypeName = "中行中银卡";
			break;
		case 1:
			acointTypeName = "中行借记卡";
			break;
		case 2:
			acointTypeName = "中行信用卡";
			break;
		case 107:// 单外币信用卡
			acointTypeName = "单外币信用卡";
			break;
		case 108:// 108贷记虚拟卡
			acointTypeName = "贷记虚拟卡";
			break;
		case 109:// 109准贷记虚拟卡
			acointTypeName = "准贷记虚拟卡";
			break;
		case 110:// 110虚拟卡(借记卡)
			acointTypeName = "虚拟卡(借记卡)";
			break;
		case 119:// 119长城电子借记卡
			acointTypeName = "长城电子借记卡";
			break;
		case 103:// 中银信用卡
			acointTypeName = "中银系列信用卡";
			break;
		case 104:// 长城信用卡
			acointTypeName = "长城系列信用卡";
			break;
		}
		return acointTypeName;
	}

	/**
	 * 
	 * 根据帐号的前4位和后4位 拼成*的帐号
	 * 
	 * @return
	 */
	public String getCardNumber(String cardNumber) {
		String account = null;
		// Keeps the first and last four characters around exactly six asterisks, whatever the
		// length: "6217001234567890" gives "6217******7890". Input shorter than four characters
		// makes substring throw.
		if (null != cardNumber && !"null".equalsIgnoreCase(cardNumber.trim())) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(cardNumber.substring(0, 4));
			buffer.append("******");
			buffer.append(cardNumber.substring(cardNumber.length() - 4,
					cardNumber.length()));
			account = buffer.toString();
		}
		return account;
	}

	/**
	 * 用户登录 - 获取手机号
	 * 
	 * 
	 * @param account
	 * @return
	 */
	public static String getPhoneNumber(String account) {
		// Keeps three leading and four trailing characters: "13812345678" gives "138****5678".
		// There is no null check, and input shorter than four characters throws.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(account.substring(0, 3));
		sBuffer.append("****");
		sBuffer.append(account.substring(account.length() - 4, account.length()));
		return sBuffer.toString();
	}

	/**
	 * 
	 * 金额币种显示处理 中文黑色 其他红色
	 * 
	 * @param str
	 * @return
	 */
	public static SpannableStringBuilder formatCurCodeAndMoney(String str) {
		// Each character gets its own one-character span, so mixed text such as a currency name
		// followed by an amount is coloured piece by piece.
		SpannableStringBuilder sb = new SpannableStringBuilder(str);

		for (int i = 0; i < str.length(); i++) {
			char key = str.charAt(i);
			// Because a char never exceeds 0xFFFF, the test amounts to "at or above 0x4e00": CJK
			// text is black, and digits, commas, dots, spaces and Latin letters are red.
			if (key >= 0x4e00 && key <= 0x29fa5) {
				sb.setSpan(new ForegroundColorSpan(Color.BLACK), i, i + 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				sb.setSpan(new ForegroundColorSpan(Color.RED), i, i + 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		return sb;
	}

	/**
	 * 
	 * 钱的格式处理
	 * 
	 * @param money
	 * @return
	 */
	public static String getMoney(String money) {
		String str = "";
		// Empty input (as judged by Utils.isObjectEmpty), "0" and the exact text "null" all give
		// "0.00"; any other non-numeric text makes parseDouble throw.
		if (Utils.isObjectEmpty(money) == false && !"0".equals(money)
				&& !"null".equals(money)) {
			Double a = Double.parseDouble(money);
			Double d1 = 1.0;
			String temp = "";
			// The pattern "###.##" rounds to at most two decimals and writes no minimum integer
			// digit, so 0.5 comes out as ".5". The step below restores the leading "0".
			DecimalFormat df = new DecimalFormat("###.##");
			temp = df.format(a);
			// Strips leading zeros from values of at least one.
			if (a >= d1 && temp.startsWith("0")) {
				temp = temp.replaceFirst("0+", "");
			}
			// Removes one trailing zero after a decimal point.
			if (temp.indexOf(".") != -1 && temp.endsWith("0")) {
				temp = temp.substring(0, temp.length() - 1);
			}
			if (temp.startsWith(".")) {
				temp = "0" + temp;
			}
			// Hands the cleaned number to the grouping overload with groups of three. Trace for
			// "1234.5": the format gives "1234.5", the overload pads it to "1234.50" and inserts a
			// comma, giving "1,234.50".
			str = getMoney(temp, 3);
		} else {
			str = "0.00";
		}
		return str;
	}

	/**
	 * 
	 * 钱的格式处理
	 * 
	 * @param money
	 * @return
	 */
	private static String getMoney(String money, int pos) {
		// 查找.
		int p = money.indexOf(".");
		// Pads the fraction to two digits: no point appends ".00", and a single decimal digit
		// appends "0". Longer fractions are left as they are.
		if (p == -1) {
			money += ".00";

		} else {
			if (p == money.length() - 2) {
				money += "0";
			}
		}
		// 获得分和元。
		int index = money.indexOf(".");
		int last = money.length();
		String money1 = money.substring(0, index);
		String money2 = money.substring(index, last);

		StringBuffer buf = new StringBuffer(money1);
		int length = money1.length();
		// 加逗号
		int j = length % pos;
		if (j == 0) {
			j += pos;
		}
		// Each step skips a full group plus the comma just inserted, since the buffer grows by one
		// with every insert.
		int newlen = pos + 1;
		while (j < buf.length()) {
			buf.insert(j, ",");
			j += newlen;
		}
		return buf.toString() + money2;
	}

	/**
	 * 根据渠道代码得到渠道名称
	 * 
	 * @param channel
	 * @return
	 */
	public String getChannel(String channel) {
		if (null != channel && !"null".equalsIgnoreCase(channel.trim())) {
			// Only the single codes 1, 2, 4 and 8 are named; any other number, such as 3, gives
			// null, and non-numeric text throws.
			switch (Integer.parseInt(channel)) {
			case 1:
				channel = "电子银行";
				break;
			case 2:
				channel = "柜台端";
				break;
			case 4:
				channel = "商户";
				break;
			case 8:
				channel = "批量端";
				break;
			default:
				channel = null;
			}
		} else {
			channel = null;
		}
		return channel;

	}

	/**
	 * 根据终端代码得到终端名称
	 * 
	 * @param terminal
	 * @return
	 */
	public String getTerminal(String terminal) {
		String term = null;
		// Null or the exact text "null" gives an empty string, while an unmatched code gives null.
		// Matching is exact and case-sensitive, so each code must be written as listed, including
		// its '-' or '_'.
		if (null != terminal && !terminal.equals("null")) {
			if (terminal.equals("Q-IPAD")) {
				term = "IPAD支付客户端";
			} else if (terminal.equals("WEB15")) {
				term = "经典风格网银";
			} else if (terminal.equals("Q-APAD")) {
				term = "Android PAD支付客户端";
			} else if (terminal.equals("Q-IOS")) {
				term = "Iphone支付客户端";
			} else if (terminal.equals("Q-ANDR")) {
				term = "Android支付客户端";
			} else if (terminal.equals("Q-WPAD")) {
				term = "win8 PAD支付客户端";
			} else if (terminal.equals("Q-WIN8")) {
				term = "win8支付客户端";
			} else if (terminal.equals("IPAD")) {
				term = "IPAD银行客户端";
			} else if (terminal.equals("M-WAP")) {
				term = "移动WAP网页";
			} else if (terminal.equals("M-ANDR")) {
				term = "手机银行Android客户端";
			} else if (terminal.equals("M-IOS")) {
				term = "手机银行Iphone客户端";
			} else if (terminal.equals("M-WP7")) {
				term = "手机银行win7客户端";
			} else if (terminal.equals("WEB20")) {
				term = "个性风格网银";
			} else if (terminal.equals("H-TV")) {
				term = "家居电视银行";
			} else if (terminal.equals("APAD")) {
				term = "Android PAD银行客户端";
			} else if (terminal.equals("WEIXIN")) {
				term = "微信渠道";
			} else if (terminal.equals("X-IOS")) {
				term = "新IOS客户端版";
			} else if (terminal.equals("X_ANDR")) {
				term = "新Android客户端版";
			} else if (terminal.equals("X_WIN8")) {
				term = "新WP8客户端版";
			} else if (terminal.equals("X-IPAD")) {
				term = "新IPAD终端对应WEB渠道";
			} else if (terminal.equals("C-APAD")) {
				term = "企业网银apad客户端";
			} else if (terminal.equals("C-IPAD")) {
				term = "企业网银ipad客户端";
			} else if (terminal.equals("C-IOS")) {
				term = "企业手机银行IOS客户端";
			} else if (terminal.equals("C-ANDR")) {
				term = "企业手机银行Android手机";
			}
		} else {
			term = "";
		}
		return term;

	}

	/**
	 * 根据证件类型代码获取证件类型名称
	 * 
	 * @param identityType
	 * @return
	 */
	public String getidentityType(String identityType) {
		String certType = null;
		// parseInt runs with no null guard. Unlisted numbers give null, and codes 47 and 48 map to
		// the same name.
		switch (Integer.parseInt(identityType)) {
		case 0:
			certType = "请选择";
			break;
		case 1:
			certType = "身份证";
			break;
		case 2:
			certType = "临时居民身份证";
			break;
		case 3:
			certType = "户口簿";
			break;
		case 4:
			certType = "军人身份证";
			break;
		case 5:
			certType = "武装警察身份证";
			break;
		case 6:
			certType = "港澳居民通行证";
			break;
		case 7:
			certType = "台湾居民通行证";
			break;
		case 8:
			certType = "护照";
			break;
		case 10:
			certType = "港澳台居民往来内地通行证";
			break;
		case 11:
			certType = "外交人员身份证";
			break;
		case 12:
			certType = "外国人居留许可证";
			break;
		case 13:
			certType = "边民出入境通行证";
			break;
		case 9:
			certType = "其他证件";
			break;
		case 49:
			certType = "台湾居民来往大陆通行证";
			break;
		case 47:
			certType = "港澳居民来往内地通行证";
			break;
		case 48:
			certType = "港澳居民来往内地通行证";
			break;
		}
		return certType;
	}
	/**
	 * 根据支付渠道获取名称
	 * 
	 * @param payChannel
	 * @return
	 */
	public String getPayChannel(String payChannel) {
		String payChannelName = null;
		if (null != payChannel && !"null".equalsIgnoreCase(payChannel.trim())) {
			// Unlike the other channel lookups, 0 is a valid code here and means all channels;
			// unlisted numbers give null.
			switch (Integer.parseInt(payChannel)) {
			case 1:
				payChannelName = "网银渠道";
				break;
			case 2:
				payChannelName = "手机渠道";
				break;
			case 3:
				payChannelName = "电话渠道";
				break;
			case 4:
				payChannelName = "家居渠道";
				break;
			case 0:
				payChannelName = "全渠道";
				break;
			}
		} else {
			payChannelName = null;
		}

		return payChannelName;
	}
	/**
	 * 根据支付渠道获取名称
	 * 
	 * @param payChannel
	 * @return
	 */
	public String getCommonPayChannel(String payChannel) {
		String payChannelName = null;
		if (null != payChannel && !"null".equalsIgnoreCase(payChannel.trim())) {
			// Shorter names than getPayChannel; only 1, 2 and 4 are mapped, so "3" gives null
			// here.
			switch (Integer.parseInt(payChannel)) {
			case 1:
				payChannelName = "网上银行";
				break;
			case 2:
				payChannelName = "手机银行";
				break;
			case 4:
				payChannelName = "家居";
				break;
			}
		} else {
			payChannelName = null;
		}

		return payChannelName;
	}

	/**
	 * 根据支付状态获取名称
	 * 
	 * @param payState
	 * @return
	 */
	public String getPayState(String payState) {
		String payStateName = null;
		if (null != payState && !"null".equalsIgnoreCase(payState.trim())) {
			// Codes 0 to 5 map to full state names; other numbers give null, and non-numeric text
			// throws.
			switch (Integer.parseInt(payState)) {
			case 0:
				payStateName = "未支付";
				break;
			case 1:
				payStateName = "支付成功";
				break;
			case 2:
				payStateName = "已撤销";
				break;
			case 3:
				payStateName = "已退货";
				break;
			case 4:
				payStateName = "支付未明";
				break;
			case 5:
				payStateName = "支付失败";
				break;
			}
		} else {
			payStateName = null;
		}
		return payStateName;
	}
	
	/**
	 * 根据交易类型获取名称
	 * 
	 * @param tranCode
	 * @return
	 */
	public String getCommonTrancode(String tranCode) {
		// Calling equals on the literal lets a null code fall through; null and unknown codes both
		// return an empty string rather than null.
		String trancode = ""; //初始设为 ""
		if ("01".equals(tranCode)) { //支付
			trancode = "支付";
		} else if ("02".equals(tranCode)) { //撤销
			trancode = "撤销";
		} else if ("03".equals(tranCode)) { //退货
			trancode = "退货";
		} else if ("04".equals(tranCode)) { //支付冲正
			trancode = "支付冲正";
		} else if ("05".equals(tranCode)) { //撤销冲正
			trancode = "撤销冲正";
		} else if ("06".equals(tranCode)) { //联机退货
			trancode = "联机退货";
		} 

		return trancode;
	}
	
	/**
	 * 根据支付状态获取名称
	 * 
	 * @param payState
	 * @return
	 */
	public String getCommonPayState(String payState) {
		String payStateName = null;
		if (null != payState && !"null".equalsIgnoreCase(payState.trim())) {
			// Short labels for list display. There is no case 2, so "2" gives null here, while
			// getPayState names it.
			switch (Integer.parseInt(payState)) {
			case 0:
				payStateName = "未支付";
				break;
			case 1:
				payStateName = "支付";
				break;
			case 3:
				payStateName = "退货";
				break;
			case 4:
				payStateName = "未明";
				break;
			case 5:
				payStateName = "失败";
				break;
			}
		} else {
			payStateName = null;
		}

		return payStateName;
	}
	/**
	 * 电子支付交易状态转换 -- 明细查询
	 * 
	 * @param payState
	 * @return
	 */
	public String getStatePayForDetail(String payState) {
		String payStateName = null;
		if (null != payState && !"null".equalsIgnoreCase(payState.trim())) {
			// Uses its own numbering for detail queries: 2 means failure here, whereas getPayState
			// uses 5 for failure.
			switch (Integer.parseInt(payState)) {
			case 0:
				payStateName = "未处理";
				break;
			case 1:
				payStateName = "成功";
				break;
			case 2:
				payStateName = "失败";
				break;
			case 3:
				payStateName = "未明";
				break;
			case 4:
				payStateName = "异常退款";
				break;
			}
		} else {
			payStateName = null;
		}

		return payStateName;
	}
	
	/**
	 * 根据支付方式获取名称
	 * @param payMethod
	 * @return
	 */
	public String getCommonPayMethod(String payMethod) {
		String payMethodName = null;
		if (null != payMethod && !"null".equalsIgnoreCase(payMethod.trim())) {
			// Codes 1 to 4 name the payment method; others give null.
			switch (Integer.parseInt(payMethod)) {
			case 1:
				payMethodName = "电子支付";
				break;
			case 2:
				payMethodName = "中银快付";
				break;
			case 3:
				payMethodName = "理财直付";
				break;
			case 4:
				payMethodName = "协议支付";
				break;
			}
		} else {
			payMethodName = null;
		}

		return payMethodName;
	}
	
	/**
	 * 日期和时间格式转入转出
	 * 
	 * @param strDate
	 * @return
	 */
	public String getDate(String strDate) {
		String str = strDate;
		if (null != strDate && !"null".equalsIgnoreCase(strDate.trim())) {
			// Only all-digit text is converted, so already formatted text is returned unchanged.
			// An empty string also matches, fails to parse, and is returned as is.
			if (strDate.matches("[0-9]*")) {
				try {
					// 外来格式
					SimpleDateFormat sdf1 = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					// A 14-digit yyyyMMddHHmmss value becomes yyyy/MM/dd HH:mm:ss. On
					// ParseException the stack trace is printed and the original text is returned.
					Date date = sdf1.parse(strDate);
					// 转换成其他需要的格式
					SimpleDateFormat sdf2 = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					str = sdf2.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		} else {
			str = null;
		}
		return str;
	}
	
	/**
	 * 日期和时间格式转入转出
	 * 
	 * @param strDate
	 * @return
	 */
	public String getDate1(String strDate) {
		String str = strDate;
		if (null != strDate && !"null".equalsIgnoreCase(strDate.trim())) {
			if (strDate.matches("[0-9]*")) {
				try {
					// 外来格式
					SimpleDateFormat sdf1 = new SimpleDateFormat(
							"yyyyMMddhhmmss");
					// Same flow as getDate, but only the yyyy/MM/dd date part is produced.
					Date date = sdf1.parse(strDate);
					// 转换成其他需要的格式
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
					str = sdf2.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else {
			str = null;
		}
		return str;
	}
	
	// 扣款状态
	/**
	 * 根据状态 获取状态名字
	 * 
	 * @param state
	 * @return
	 */
	public String getState(String state) {
		String stateName = null;
		// state must not be null, since equals is called on it; codes other than V, D and 0 give
		// null.
		if (state.equals("V")) {
			stateName = "有效";
		} else if (state.equals("D")) {
			stateName = "已解约";
		} else if (state.equals("0")) {//批量查询时
			stateName = "初始状态";
		}
		return stateName;
	}
	
	// 扣款币种
	/**
	 * 获取扣款币种名称
	 * 
	 * @return
	 */
	public String getPayCurrency() {
		String moneyName = null;
		
		return moneyName;
	}
	
	/**
	 * 根据网上缴费状态 获取状态名字
	 * 
	 * @param state
	 * @return
	 */
	public String getOnlinePayState(String state) {
		if (null != state && !"null".equalsIgnoreCase(state.trim())) {
			// Unknown non-null codes are returned unchanged, e.g. "X" stays "X".
			if (state.equals("A")) {
				state = "成功";
			} else if (state.equals("B")) {
				state = "失败";
			} else if (state.equals("K")) {
				state = "未明";
			}
		} else {
			state = null;
		}
		return state;
	}
	
	/**
	 * 得到缴费计划期号
	 * 
	 * @return
	 */
	public String getPlanNumber(String num) {
		String planNumber = "";
		// The check here is case-sensitive: only null or the exact text "null" switch to the
		// one-off full-payment text.
		if (null != num && !"null".equals(num)) {
			planNumber = num;
		} else {
			planNumber = "一次性全额支付";
		}
		return planNumber;
	}
	
	/**
	 * 判断需要显示短信验证码或者动态口令中的哪些项
	 * 
	 * @param result
	 * @return
	 */
	public HashMap<String, String> getSafeFactor(Object result) {
		// Expects result to be a JSONObject whose "factorList" is an array of maps, each with a
		// "field" map whose "name" is tested. A missing factorList throws NullPointerException,
		// and an empty one returns an empty map. The key "Smc" or "Otp" present with "true" means
		// that factor must be shown; an absent key means it is not needed.
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject resultMap = (JSONObject) result;
		JSONArray factorList = (JSONArray) resultMap.get("factorList");
		for (int i = 0; i < factorList.size(); i++) {
			Map<String, Object> factorMap = (Map<String, Object>) factorList.get(i);
			Map<String, Object> field = (Map<String, Object>) factorMap.get("field");
			if ("Smc".equals(field.get("name"))) {
				map.put("Smc", "true");
				// Copies the SMS resend interval next to the Smc flag. The value is null when the
				// response omits it, and the cast throws ClassCastException if it is not a String.
				map.put("smcTrigerInterval", (String)resultMap.get("smcTrigerInterval"));
			} else if ("Otp".equals(field.get("name"))) {
				map.put("Otp", "true");
			}
		}
		return map;
	}
	
	/**
	 * Unknown operation codes do nothing. CLEAR_SELF needs vew to be a ViewGroup and leaves the
	 * history untouched.
	 */
	public void manageViews(View vew, int operations) {
		if (MANAGE_VIEW_CLEAR_SELF == operations) {
			((ViewGroup) vew).removeAllViews();
			return;
		}
		if (MANAGE_VIEW_SAVE == operations) {
			if (null == mFramViews) {
				mFramViews = new ArrayList<View>();
			}
			// 保存上一个界面
			mFramViews.add(vew);
			return;
		}

		// Expects the history to exist, that is, a SAVE or CLEAR_OTERS must have run since the
		// last CLEAR_ALL. Afterwards the list is null and the next SAVE recreates it.
		if (MANAGE_VIEW_CLEAR_ALL == operations) {
			mFramViews.clear();
			mFramViews = null;
			return;
		}
		// Resets the history so vew is its only entry, which makes it the root that getLastView
		// can never pop past.
		if (MANAGE_VIEW_CLEAR_OTERS == operations) {
			if (null == mFramViews) {
				mFramViews = new ArrayList<View>();
			}
			mFramViews.clear();
			mFramViews.add(vew);
		}
	}

	/**
	 * 获取上一级界面
	 * 
	 * @return
	 */
	public View getLastView() {
		// Pops the current frame and returns the one beneath without removing it, so that frame
		// becomes current. For [A, B, C] it removes C, returns B and leaves [A, B]. With one entry
		// or none it returns null and changes nothing.
		View v = null;
		if (null != mFramViews && mFramViews.size() > 1) {
			mFramViews.remove(mFramViews.size() - 1);
			v = mFramViews.get(mFramViews.size() - 1);
		}
		return v;
	}

	public static void showDialog(String message, final Activity act) {
		// Skips the dialog when the activity is finishing, since a dialog window cannot be
		// attached to an activity that is going away.
		if (!act.isFinishing()) {
			boolean flag = false ;
			// The activity is marked for closing only when its dia_bg container exists and has no
			// children; if the container is absent, pressing OK never finishes the activity.
			ViewGroup v = (ViewGroup)act.findViewById(R.id.dia_bg);
			if(v!=null){
				int count = v.getChildCount();
				if(count==0){
					flag = true;
				}
			}
			// Copied into a final local so the anonymous listener can read the value captured at
			// the time the dialog was built.
			final boolean flagForAlert = flag ;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(act); // 得到消息框
			builder.setTitle("提示信息").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Pressing OK finishes the activity only outside business-client mode
							// and when the dia_bg container was empty.
							if(!BaseControler.isBusinessClient&&flagForAlert){
								act.finish();
							}
						}
					}).show();
		}		
	}

	/**
	 * Both buttons run the caller's listeners, and unlike showDialog there is no isFinishing
	 * check.
	 */
	public static void showDialogSureOrCancle(String message, final Activity act, DialogInterface.OnClickListener sure, DialogInterface.OnClickListener cancle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act); // 得到消息框
		builder.setTitle("提示信息").setMessage(message).setPositiveButton("确定", sure).setNegativeButton("取消", cancle).show();
	}

	/**
	 * Single-button variant; the caller's listener decides what happens on OK.
	 */
	public static void showDialogSureAndClose(String message, final Activity act, DialogInterface.OnClickListener sure) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act); // 得到消息框
		builder.setTitle("提示信息").setMessage(message).setPositiveButton("确定", sure).show();
	}

	/**
	 * 
	 * 检验密码生成值
	 * 
	 * @param act
	 *            Activity
	 * @param lable
	 *            SipBox
	 * @param map
	 *            保存密文的Map
	 * @param key
	 *            字段名
	 * 
	 */
	public Boolean setPassworldValues(Activity act, SipBox lable, Map<String, Object> map, String key) {
		SipResult result = null;
		try {
			// A CodeException is printed and leaves result null, which sends control to the error
			// branch below.
			result = lable.getValue();
		} catch (CodeException e) {
			e.printStackTrace();
		}
		Boolean type = false;
		if (null != result) {
			// On success the ciphertext goes under key and the random number under key + "_RC".
			// The map must be mutable, and earlier values for these keys are overwritten.
			map.put(key, result.getEncryptPassword());
			map.put(key + "_RC", result.getEncryptRandomNum());
			// Every successful read also writes fixed "state" and "activ" entries into the same
			// map.
			map.put("state", "41943040");
			map.put("activ", "68617");
			type = true;
		} else {
			// key is reused for the alert text. Known field names get a specific message, and any
			// other key is shown to the user as its raw name.
			if ("Otp".equals(key)) {
				key = "动态口令由6位数字组成";
			} else if ("Smc".equals(key)) {
				key = "手机交易码由6位数字组成";
			} else if ("password".equals(key)) {
				key = "网银密码格式有误，请重新输入";
			} else if ("atmPassword".equals(key)) {
				key = "银行卡密码格式有误，应为6位数字";
			} else if ("cvv2Value".equals(key)) {
				key = "信用卡签名栏末三位数字格式有误，应为三位数字";
			} else if ("oldPass".equals(key)) {
				key = "旧密码格式有误";
			} else if ("newPass".equals(key)) {
				key = "新密码格式有误，请重新输入";
			} else if ("newPass2".equals(key)) {
				key = "新密码与确认密码不一致，请重新输入";
			} else if ("qotpMobileCode".equals(key)) {
				key = "手机交易码由6位数字组成";
			}
			new AlertDialog.Builder(act).setTitle("提示信息").setMessage(key)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}

		// Returns true only when a value was read and stored; false means an alert is already on
		// screen.
		return type;

	}

	/**
	 * 网银密码的设置
	 * 
	 * @param lable
	 *            SipBox控件
	 */
	public void setPassworddRules(SipBox lable) {
		// 设置密码控件规则和长度
		lable.setPasswordRegularExpression(mRegularExpression);
		// Length limits of 6 to 20 characters match the regex, which accepts any characters,
		// including spaces.
		lable.setPasswordMaxLength(20);
		lable.setPasswordMinLength(6);
	}

	/**
	 * 新网银密码的设置（添加字母或者数字或者字母加数字）
	 * 
	 * @param lable
	 *            SipBox控件
	 */
	public void setNewPassworddRules(SipBox lable) {
		// Requires 8 to 20 characters that are not all letters, all digits or all
		// non-alphanumerics, so "abcdefgh" and "12345678" are rejected and "abc12345" passes.
		lable.setPasswordRegularExpression(mRegularExpressionNewPass);
		lable.setPasswordMaxLength(20);
		lable.setPasswordMinLength(8);
	}

	/**
	 * 卡密码的设置
	 * 
	 * @param lable
	 *            SipBox控件
	 */
	public void setPassworddRulesCard(SipBox lable) {
		// The card, CVV2, OTP and SMS-code setups all use output type 2 and a fixed length, with
		// minimum equal to maximum and matching a digits-only regex.
		lable.setPasswordRegularExpression(mRegularExpressionCard);
		lable.setOutputValueType(2);
		lable.setPasswordMaxLength(6);
		lable.setPasswordMinLength(6);
	}

	/**
	 * 信用卡安全码的设置
	 * 
	 * @param lable
	 *            SipBox控件
	 */
	public void setCvv2Rules(SipBox lable) {
		// Three digits exactly, matching the three-digit regex.
		lable.setOutputValueType(2);
		lable.setPasswordRegularExpression(mRegularExpressionCVV2);
		lable.setPasswordMaxLength(3);
		lable.setPasswordMinLength(3);
	}

	/**
	 * 动态口令的设置
	 * 
	 * @param lable
	 *            SipBox控件
	 */
	public void setOtpRules(SipBox lable) {
		// Six digits exactly, the same setup as the card password.
		lable.setOutputValueType(2);
		lable.setPasswordRegularExpression(mRegularExpressionOtp);
		lable.setPasswordMaxLength(6);
		lable.setPasswordMinLength(6);
	}

	/**
	 * 手机交易码的设置
	 * 
	 * @param lable
	 *            SipBox控件
	 */
	public void setSmcRules(SipBox lable) {
		// Six digits exactly, the same setup as the OTP box.
		lable.setOutputValueType(2);
		lable.setPasswordRegularExpression(mRegularExpressionSmc);
		lable.setPasswordMaxLength(6);
		lable.setPasswordMinLength(6);
	}
	
	/**
	 * 调用正则调用方法并打印错误信息
	 * @param array
	 * @param act
	 * @return
	 */
	public boolean regexpDateAndAlert(ArrayList<RegexpBean> array, Activity act)
	{
		Object object = null;
		// regexpDate returning a String is treated as a failure message; any other result,
		// including null, counts as passing.
		object = RegexpUtils.regexpDate(array, act);
		if (object instanceof String) {
			// Uses showDialog, so pressing OK may also finish the activity under that method's
			// rules.
			showDialog( (String) object, act);
			return false;
		}
		return true;
	}
}
