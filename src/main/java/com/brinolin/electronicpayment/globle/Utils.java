package com.brinolin.electronicpayment.globle;

/**
 * 通用工具
 */
public class Utils {

	/**
	 * @return true when the value is null or has no characters
	 */
	public static boolean isObjectEmpty(String value) {
		// Whitespace counts as content, so " " is not empty.
		return value == null || value.length() == 0;
	}
}
