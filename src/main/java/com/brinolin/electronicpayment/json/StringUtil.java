/*
 * Null-or-empty checks for a String and a List; a string of only spaces counts as non-empty.
 */
package com.brinolin.electronicpayment.json;

import java.util.List;

/**
 * 字符串及集合判空
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isNullOrEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
