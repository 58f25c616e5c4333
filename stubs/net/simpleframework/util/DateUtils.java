/*
 * Stand-in for DateUtils of the simpleframework framework, which no package registry serves: only
 * the member KiSchedulerService calls, the business date of a KRI frequency.
 */
package net.simpleframework.util;

import java.sql.Timestamp;
import java.util.Calendar;

public class DateUtils {

	/**
	 * The last day (at 00:00) of the latest period of the given KRI frequency that has fully
	 * passed: DCF01 day, DCF02 week, DCF03 ten days (1-10, 11-20, 21-end), DCF04 month, DCF05
	 * quarter, DCF06 half year, DCF07 year. Any other code gives today.
	 */
	public static Timestamp getTimestampByFrequency(String frequency) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		if ("DCF01".equals(frequency)) {
			cal.add(Calendar.DATE, -1);
		} else if ("DCF02".equals(frequency)) {
			cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
			cal.add(Calendar.DATE, -1);
		} else if ("DCF03".equals(frequency)) {
			if (day <= 10) {
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.add(Calendar.DATE, -1);
			} else if (day <= 20) {
				cal.set(Calendar.DAY_OF_MONTH, 10);
			} else {
				cal.set(Calendar.DAY_OF_MONTH, 20);
			}
		} else if ("DCF04".equals(frequency)) {
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.DATE, -1);
		} else if ("DCF05".equals(frequency)) {
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.MONTH, month / 3 * 3);
			cal.add(Calendar.DATE, -1);
		} else if ("DCF06".equals(frequency)) {
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.MONTH, month / 6 * 6);
			cal.add(Calendar.DATE, -1);
		} else if ("DCF07".equals(frequency)) {
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.MONTH, Calendar.JANUARY);
			cal.add(Calendar.DATE, -1);
		}
		return new Timestamp(cal.getTimeInMillis());
	}
}
