/*
 * Counts the whole days from the parsed date to the phone's current date. A date three days ago
 * gives 3, and a future date gives a negative count.
 */
package com.soldanix.base.util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

public class TimeUtils {

	/**
	 * Days from a yyyy/MM/dd date to today: 0 today, 1 yesterday, 2 the day before, and so on.
	 */
	public static int getIntTime(String date) {
		LocalDate day = LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy/MM/dd"));
		return (int) ChronoUnit.DAYS.between(day, LocalDate.now());
	}
}
