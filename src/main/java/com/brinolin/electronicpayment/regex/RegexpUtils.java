/*
 * Validates a list of field values against rules read from the raw XML resource regexplist,
 * stopping at the first value that fails. Each bean's type selects an element by tag name, and
 * that element's pattern and tip attributes supply the regular expression and the message suffix.
 * The result is Boolean true when every bean passes, otherwise a String message, so callers must
 * check which type came back.
 */
package com.brinolin.electronicpayment.regex;

import android.content.Context;
import android.content.res.Resources;

import com.brinolin.electronicpaymentpad.R;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * @ClassName: RegexpUtils
 */
public class RegexpUtils {

	private static final String ENCODE = "UTF-8"; // XML文件编码
	private static final String ITEM = "rule "; // 检验结点前缀
	private static final String TYPE = "type"; // 检验ID
	private static final String PATTERN = "pattern"; // 检验规则
	private static final String TIP = "tip";// 需要提示结点
	private static final String VALUENOTNULL = "不能为空";// 需要提示 不能为空
	private static final String MATCHERROR = "校验失败";// 需要提示

	/**
	 * @param list
	 * @param context
	 * @return
	 * @Function: regexpDate(传入正则的type 及正则的value)
	 */
	public static Object regexpDate(ArrayList<RegexpBean> list, Context context) {
		// Any exception while parsing or checking ends in this generic failure text, including a
		// type with no matching element, because the null element's attribute read throws.
		Object eturn = MATCHERROR;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder;
			builder = factory.newDocumentBuilder();

			// 从"raw"文件夹读取规则文件
			Resources res = context.getResources();
			InputStream inputStream = res.openRawResource(R.raw.regexplist);
			Document document = builder.parse(inputStream);
			// 获取根元素 <regexp>
			Element rootElement = document.getDocumentElement();
			for (int i = 0; i < list.size(); i++) {
				NodeList nodeList = rootElement.getElementsByTagName(list
						.get(i).getType());
				Element childElement = (Element) nodeList.item(0);
				RegexpBean regexp = list.get(i);
				if (regexp == null) {
					return MATCHERROR;
				}
				// A required value must match the whole pattern, since String.matches anchors it.
				// A non-required value is only checked for being empty or null.
				if (regexp.isRequired()) {
					if (!regexp.getValue().matches(
							childElement.getAttribute(PATTERN))) {
						return list.get(i).getLable() + childElement.getAttribute(TIP);
					}
				} else if ("".equals(regexp.getValue()) || null == regexp.getValue()) {
					return VALUENOTNULL;
				}

			}

		} catch (Exception e) {
			return eturn;
		}
		eturn = true;
		return eturn;
	}
}
