/*
 * Stand-in for DateOper of the SSO client library, which no package registry serves. After the
 * signature of the sign-in data has been verified, CanLogin decides whether that sign-in is still
 * fresh: the data carries the time the SSO server issued it, as its last 14 characters in
 * yyyyMMddHHmmss form (anything before them, such as the account, is ignored), and the sign-in is
 * accepted only within the given number of minutes of that time.
 */
package com.ssocli.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateOper {

	private static final String TIME_FORMAT = "yyyyMMddHHmmss";

	/**
	 * True when the issue time at the end of origData lies no more than minutes minutes away from
	 * now; false when either value is missing or does not parse.
	 */
	public static boolean CanLogin(String minutes, String origData) {
		if (minutes == null || origData == null) {
			return false;
		}
		String data = origData.trim();
		if (data.length() < TIME_FORMAT.length()) {
			return false;
		}
		long limit;
		Date issued;
		try {
			limit = Long.parseLong(minutes.trim()) * 60L * 1000L;
			SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
			format.setLenient(false);
			issued = format.parse(data.substring(data.length() - TIME_FORMAT.length()));
		} catch (NumberFormatException e) {
			return false;
		} catch (ParseException e) {
			return false;
		}
		return Math.abs(System.currentTimeMillis() - issued.getTime()) <= limit;
	}
}
