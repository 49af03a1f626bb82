/*
 * Holds one instant in a Calendar, parsed strictly from text whose pattern uses the YYYY, DD and
 * hh tokens. Comparisons read both calendars; the minus methods build a new DateTime from a copy
 * of the time, leaving this one unchanged.
 */
package com.brinolin.electronicpayment.datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间，格式记号YYYY、MM、DD、hh、mm、ss
 */
public class DateTime {

	private final Calendar calendar = Calendar.getInstance();

	public DateTime(String value, String pattern) {
		try {
			calendar.setTime(formatter(pattern).parse(value));
		} catch (ParseException e) {
			throw new IllegalArgumentException("Can't parse " + value + " as " + pattern, e);
		}
	}

	private DateTime(Calendar from, int field, int amount) {
		calendar.setTimeInMillis(from.getTimeInMillis());
		calendar.add(field, amount);
	}

	private static SimpleDateFormat formatter(String pattern) {
		// Maps the tokens to SimpleDateFormat letters: "YYYY-MM-DD hh:mm:ss" becomes "yyyy-MM-dd
		// HH:mm:ss", so hh means the 24-hour clock.
		SimpleDateFormat format = new SimpleDateFormat(pattern.replace("YYYY", "yyyy")
				.replace("DD", "dd").replace("hh", "HH"), Locale.US);
		// Strict parsing: a day 30 in February fails with IllegalArgumentException instead of
		// rolling into March.
		format.setLenient(false);
		return format;
	}

	public String format(String pattern) {
		return formatter(pattern).format(calendar.getTime());
	}

	public boolean lt(DateTime other) {
		return calendar.before(other.calendar);
	}

	public boolean lteq(DateTime other) {
		return !other.calendar.before(calendar);
	}

	public DateTime minusDays(int days) {
		return new DateTime(calendar, Calendar.DAY_OF_MONTH, -days);
	}

	public DateTime minusMonths(int months) {
		return new DateTime(calendar, Calendar.MONTH, -months);
	}

	public DateTime minusYears(int years) {
		return new DateTime(calendar, Calendar.YEAR, -years);
	}
}
