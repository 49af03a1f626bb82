/*
 * Each rule name is checked in isolation: one labelled value goes to RegexpUtils.regexpDate, and
 * the result is read as Boolean.TRUE for a pass or as a message String for a refusal.
 */
package com.brinolin.electronicpayment;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.brinolin.electronicpayment.regex.RegexpBean;
import com.brinolin.electronicpayment.regex.RegexpUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every rule the screens ask for is in res/raw/regexplist.xml, passes a well-formed value and stops
 * a malformed one with its label and tip.
 */
@RunWith(RobolectricTestRunner.class)
public class RegexpRulesTest {

	/**
	 * Builds a one-element list, with the label as the first argument and the rule name as the
	 * type, so the result concerns only this field.
	 */
	private static Object check(String type, String value) {
		ArrayList<RegexpBean> list = new ArrayList<RegexpBean>();
		list.add(new RegexpBean("字段", value, type));
		return RegexpUtils.regexpDate(list, RuntimeEnvironment.getApplication());
	}

	@Test
	public void eachRuleAcceptsGoodAndRefusesBadValues() {
		// Each row holds a rule name, a value it must accept and one it must refuse; for example,
		// zxf_four_number takes 0001 but refuses the three-digit 001.
		String[][] cases = {
				{ "LimitAmount", "5000.50", "50.123" },
				{ "lx_nickname_or_card", "6216600100002001", "卡 1" },
				{ "nickname", "工资卡1", "工资卡!" },
				{ "smc", "123456", "12345" },
				{ "zxf_cardexpire_date", "1228", "12/28" },
				{ "zxf_fix_number", "654321", "65432a" },
				{ "zxf_four_number", "0001", "001" },
				{ "zxf_four_word_or_number", "ab3Z", "ab3" },
				{ "zxf_sixteen_number", "6216600100002001", "621660010000200" },
				{ "zxf_special_char", "春暖花开", "春暖 花开" },
				{ "zxf_two_number", "12", "1" },
				{ "zxf_username", "zhangwei01", "zw" },
				{ "zxf_username_az", "zhangwei01", "12345678" } };
		for (String[] c : cases) {
			assertEquals(c[0], Boolean.TRUE, check(c[0], c[1]));
			Object refused = check(c[0], c[2]);
			// A refusal must be a String that opens with the two-character label and has more text
			// after it, so a bare label with no tip fails.
			assertEquals(c[0], true, refused instanceof String && ((String) refused).startsWith("字段")
					&& ((String) refused).length() > 2);
		}
	}
}
