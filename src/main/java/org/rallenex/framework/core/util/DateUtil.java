/*
 * Static date helpers: formatting the current time, taking the current time as a Timestamp, and
 * pulling year, month and day numbers out of date strings.
 */
package org.rallenex.framework.core.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类. 年月日取自yyyy-MM-dd开头的日期串, 去掉前导零.
 */
public class DateUtil {

	/** 当前时间按pattern格式化. */
	public static String getDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static Timestamp getCurrentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	public static String getYear(String date) {
		// Parsing and then printing again strips leading zeros: the month slice "03" becomes "3".
		// A string shorter than the slice throws StringIndexOutOfBoundsException, and non-digits
		// throw NumberFormatException.
		return String.valueOf(Integer.parseInt(date.substring(0, 4)));
	}

	public static String getMonths(String date) {
		return String.valueOf(Integer.parseInt(date.substring(5, 7)));
	}

	public static String getDay(String date) {
		return String.valueOf(Integer.parseInt(date.substring(8, 10)));
	}
}
