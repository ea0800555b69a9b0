package com.syrovia.tms3.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * <pre>
 * ----------------------------------------
 * DateUtil
 * ----------------------------------------
 *
 * </pre>
 */
public class DateUtil {

	/**
	 * <pre>
	 * current date string
	 * ex> 20070920
	 * </pre>
	 *
	 * @return
	 */
	public static String getToday() {
		final long currentTime = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);
		return formatter.format(currentTime);
	}

	/**
	 * <pre>
	 * an one week before date string
	 * ex> 20070920
	 * </pre>
	 *
	 * @return
	 */
	public static String getLastWeek() {
		// 1000*60*60*24*7 = 604,800,000 ms fits in an int, so the product does not overflow before
		// it is subtracted from the long. It subtracts fixed 24-hour days, not calendar days.
		final long oneWeekBefore = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);
		return formatter.format(oneWeekBefore);
	}

	/*
	 * Weekly Date
	 */
	/**
	 * return the first day of the week (as set in the calendar)
	 *
	 * @param cal
	 * @return
	 */
	public static Calendar getStartDayOfWeek(final Calendar cal) {
		// Work on a clone so the caller's calendar is not moved.
		Calendar calendar = (Calendar) cal.clone();

		// Steps back at most six days. The target day comes from the calendar's own
		// first-day-of-week setting, so it depends on locale.
		while (calendar.get(Calendar.DAY_OF_WEEK) != calendar.getFirstDayOfWeek()) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		return calendar;
	}

	public static String strStartDayOfWeek(final Calendar cal) {
		Calendar startCal = getStartDayOfWeek(cal);
		return new SimpleDateFormat("yyyyMMdd").format(startCal.getTime());
	}

	public static String strEndDayOfWeek(final Calendar cal) {
		Calendar endCal = getStartDayOfWeek(cal);
		// The week ends six days after its first day.
		endCal.add(Calendar.DAY_OF_MONTH, 6);
		return new SimpleDateFormat("yyyyMMdd").format(endCal.getTime());
	}

	public static String strWeekOfMonth(final Calendar cal) {
		Calendar calendar = (Calendar) cal.clone();
		calendar.setMinimalDaysInFirstWeek(7); // only full weeks count; a partial first week belongs to the previous month
		// With full weeks only, days before the first full week report week 0. Stepping back moves
		// them into the previous month's last week, and yyyyMM is formatted after the move so the
		// month matches.
		while (calendar.get(Calendar.WEEK_OF_MONTH) == 0) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}

		return new SimpleDateFormat("yyyyMM").format(calendar.getTime()) + "W" + calendar.get(Calendar.WEEK_OF_MONTH);
	}

	public static String strWeekOfMonth(final String yyyyMMdd) {
		// Starts from the current time, so the time of day is kept. The input needs at least eight
		// leading digits, otherwise substring or parseInt throws.
		Calendar cal = Calendar.getInstance();
		String year = yyyyMMdd.substring(0, 4);
		String month = yyyyMMdd.substring(4, 6);
		String day = yyyyMMdd.substring(6, 8);

		cal.set(Calendar.YEAR, Integer.parseInt(year));
		cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));

		return strWeekOfMonth(cal);
	}

}
