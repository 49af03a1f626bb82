/*
 * Keeps private static text for the clear, done and upper/lower case shift labels, plus a version
 * string and a module name.
 */
package com.lorvatix.mobile.sipkeyboard;

final class SipKeyboardConstants {
	

	private static String clearLabel = "清空";

	private static String doneLabel = "完成";

	// Shift Labels
	private static String upperCaseLabel = "大写";
	private static String lowerCaseLabel = "小写";

	private static String version = "3.5.0.2";
	private static String moduleName = "cfca_sip";
}
