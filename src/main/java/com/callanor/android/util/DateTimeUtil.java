/*
 * Turns dates and alarm or repeat settings into display strings. fromatDate labels dates that fall
 * on yesterday, today or tomorrow with localised words and formats any other date with patterns
 * from CallaNor, leaving out the year when it matches the current one. formatAlarmDate reuses it
 * for absolute alarms, and formatRepeat spells out interval or weekday repeats. Day boundaries are
 * computed in the default time zone at the moment of the call.
 */
package com.callanor.android.util;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import com.callanor.android.CallaNor;
import com.gobynotefree.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {
	/**
	 * Drops the time of day by rebuilding the date at 00:00 in the default zone, so 15:42 on a day
	 * becomes 00:00 of that same day.
	 */
	public static DateTime convertToNoTime(long timestamp) {
		DateTime tempcal = new DateTime(timestamp);
		tempcal = new DateTime(tempcal.getYear(), tempcal.getMonthOfYear(), tempcal.getDayOfMonth(), 0, 0);
		return tempcal;
	}

	/**
	 * skiptime chooses between day-only output and output with the time appended. Each day window
	 * is half-open: it starts at that day's midnight and ends just before the next day's midnight.
	 */
	public static String fromatDate(Context context, Date date, boolean skiptime) {

		SimpleDateFormat dateTimeformat = new SimpleDateFormat(
				CallaNor.dateTimeFormat);

		SimpleDateFormat TimeFormat = new SimpleDateFormat(CallaNor.TimeFormat);

		SimpleDateFormat datedateformat = new SimpleDateFormat(
				CallaNor.dateFormat);

		// Removes a "/yyyy" suffix or a "yyyy-" prefix from the pattern, so "dd/MM/yyyy" would
		// become "dd/MM", while a year written any other way stays in the pattern.
		SimpleDateFormat datedateformatnoyear = new SimpleDateFormat(
				CallaNor.dateFormat.replace("/yyyy", "").replace("yyyy-", ""));

		SimpleDateFormat datetimeformatnoyear = new SimpleDateFormat(
				CallaNor.dateTimeFormat.replace("/yyyy", "").replace("yyyy-",
						""));

		// now
		DateTime now_cal = new DateTime();
		LocalDate now_date = now_cal.toLocalDate();
		LocalDate yesterday = now_date.minusDays(1);
		LocalDate ereyesterday = now_date.minusDays(2);
		LocalDate tommorrow = now_date.plusDays(1);
		LocalDate dayafter_tomorrow = now_date.plusDays(2);

		// Midnight boundaries use the zone of now_cal, which is the same default zone that datecal
		// is built in below, so the comparisons line up.
		DateTime yesterday_cal = yesterday.toDateTimeAtStartOfDay(now_cal.getZone());
		ereyesterday.toDateTimeAtStartOfDay(now_cal.getZone());
		DateTime today_cal = now_date.toDateTimeAtStartOfDay(now_cal.getZone());
		DateTime tommorrow_cal = tommorrow.toDateTimeAtStartOfDay(now_cal.getZone());
		DateTime dayaftertommorrow_cal = dayafter_tomorrow.toDateTimeAtStartOfDay(now_cal.getZone());

		int currentyear = today_cal.getYear();

		String result = "";

		if (skiptime) {

			DateTime datecal = new DateTime(date);

			// Today runs from midnight today up to but not including midnight tomorrow; a date
			// exactly at midnight tomorrow falls to the next branch.
			if ((today_cal.isBefore(datecal.getMillis()) || today_cal.isEqual(datecal.getMillis()))
					&& datecal.isBefore(tommorrow_cal.getMillis())) {
				result = context.getString(R.string.today);
			}

			else if ((tommorrow_cal.isBefore(datecal.getMillis()) || tommorrow_cal
					.isEqual(datecal.getMillis())) && datecal.isBefore(dayaftertommorrow_cal.getMillis())) {
				result = context.getString(R.string.tomorrow);
			}

			else if ((datecal.isAfter(yesterday_cal) || yesterday_cal.isEqual(datecal.getMillis()))
					&& datecal.isBefore(today_cal.getMillis())) {
				result = context.getString(R.string.yesterday);
			} else {
				// Dates two or more days away in either direction get a plain date, without the
				// year only when it equals the current year.
				int dateyear = new DateTime(date).getYear();
				if (currentyear == dateyear) {
					result = datedateformatnoyear.format(date);
				} else {
					result = datedateformat.format(date);
				}

			}

		} else {

			DateTime datecal = new DateTime(date);

			if ((today_cal.isBefore(datecal.getMillis()) || today_cal.isEqual(datecal.getMillis()))
					&& datecal.isBefore(tommorrow_cal.getMillis())) {
				// Same windows as above, with the time from CallaNor.TimeFormat appended after a
				// space.
				result = context.getString(R.string.today) + " "
						+ TimeFormat.format(date);
			}

			else if ((tommorrow_cal.isBefore(datecal.getMillis()) || tommorrow_cal
					.isEqual(datecal.getMillis())) && datecal.isBefore(dayaftertommorrow_cal.getMillis())) {
				result = context.getString(R.string.tomorrow) + " "
						+ TimeFormat.format(date);
			}

			else if ((datecal.isAfter(yesterday_cal) || yesterday_cal.isEqual(datecal.getMillis()))
					&& datecal.isBefore(today_cal.getMillis())) {
				result = context.getString(R.string.yesterday) + " "
						+ TimeFormat.format(date);
			} else {
				int dateyear = new DateTime(date).getYear();
				if (currentyear == dateyear) {
					result = datetimeformatnoyear.format(date);
				} else {
					result = dateTimeformat.format(date);
				}
			}

		}

		return result;

	}

	/**
	 * Alarm types match CallaNorUtils.getAlarmDate: 0 is on the due date, 1 to 3 give an interval
	 * before it, and 4 formats the interval as an absolute timestamp with its time. Other types
	 * return an empty string.
	 */
	public static String formatAlarmDate(Context context, int alarmtype,
			long alarminterval) {

		String result = "";
		if (alarmtype == 0) {
			result = context.getString(R.string.on_due_date);
		} else if (alarmtype == 1) {
			// Only exactly 1 takes the singular word, and 0 or larger values use the plural; 3
			// with type 2 gives "3", the hours string and bf_due, joined by spaces.
			if (alarminterval == 1) {
				result = alarminterval + " " + context.getString(R.string.minute) + " " + context.getString(R.string.bf_due);
			} else {
				result = alarminterval + " " + context.getString(R.string.minutes) + " " + context.getString(R.string.bf_due);
			}
		} else if (alarmtype == 2) {
			if (alarminterval == 1) {
				result = alarminterval + " " + context.getString(R.string.hour) + " " + context.getString(R.string.bf_due);
			} else {
				result = alarminterval + " " + context.getString(R.string.hours) + " " + context.getString(R.string.bf_due);
			}
		} else if (alarmtype == 3) {
			if (alarminterval == 1) {
				result = alarminterval + " " + context.getString(R.string.day) + " " + context.getString(R.string.bf_due);
			} else {
				result = alarminterval + " " + context.getString(R.string.days) + " " + context.getString(R.string.bf_due);
			}
		} else if (alarmtype == 4) {
			result = fromatDate(context, new Date(alarminterval), false);
		}

		return result;
	}

	/**
	 * Types 0 to 5 mean minutes, hours, days, weeks, months and years; any other type reads
	 * repeatInterval as a weekday digit mask.
	 */
	public static String formatRepeat(Context context, int repeatType, int repeatInterval) {
		String result = "";

		if (repeatType == 0) {
			if (repeatInterval == 1) {
				result = context.getString(R.string.every) + " " + repeatInterval + " " + context.getString(R.string.minute);
			} else {
				result = context.getString(R.string.every) + " " + repeatInterval + " " + context.getString(R.string.minutes);
			}
		} else if (repeatType == 1) {
			if (repeatInterval == 1) {
				result = context.getString(R.string.every) + " " + repeatInterval + " " + context.getString(R.string.hour);
			} else {
				result = context.getString(R.string.every) + " " + repeatInterval + " " + context.getString(R.string.hours);
			}
		} else if (repeatType == 2) {
			if (repeatInterval == 1) {
				result = context.getString(R.string.every) + " " + repeatInterval + " " + context.getString(R.string.day);
			} else {
				result = context.getString(R.string.every) + " " + repeatInterval + " " + context.getString(R.string.days);
			}
		} else if (repeatType == 3) {
			if (repeatInterval == 1) {
				result = context.getString(R.string.every) + " " + repeatInterval + " " + context.getString(R.string.week);				
			} else {
				result = context.getString(R.string.every) + " " + repeatInterval + " " + context.getString(R.string.weeks);
			}
		} else if (repeatType == 4) {
			if (repeatInterval == 1) {
				result = context.getString(R.string.every) + " " + repeatInterval + " " + context.getString(R.string.month);
			} else {
				result = context.getString(R.string.every) + " " + repeatInterval + " " + context.getString(R.string.months);				
			}
		} else if (repeatType == 5) {
			if (repeatInterval == 1) {
				result = context.getString(R.string.every) + " " + repeatInterval + " " + context.getString(R.string.year);				
			} else {
				result = context.getString(R.string.every) + " " + repeatInterval + " " + context.getString(R.string.years);				
			}
		} else {

			// each decimal digit flags one weekday, Monday first
			int cleanvalue = repeatInterval;

			// Digits are peeled off from the largest place down and joined with "|", so 1000100
			// gives "Mo|Fr" and 0 gives an empty string.
			if (cleanvalue >= 1000000) {
				result = "Mo";
				cleanvalue = cleanvalue - 1000000;
			}

			if (cleanvalue >= 100000) {
				if (result == "") {
					result = "Tu";
				} else {
					result = result + "|" + "Tu";
				}
				cleanvalue = cleanvalue - 100000;
			}

			if (cleanvalue >= 10000) {
				if (result == "") {
					result = "We";
				} else {
					result = result + "|" + "We";
				}
				cleanvalue = cleanvalue - 10000;
			}

			if (cleanvalue >= 1000) {
				if (result == "") {
					result = "Th";
				} else {
					result = result + "|" + "Th";
				}
				cleanvalue = cleanvalue - 1000;
			}

			if (cleanvalue >= 100) {
				if (result == "") {
					result = "Fr";
				} else {
					result = result + "|" + "Fr";
				}
				cleanvalue = cleanvalue - 100;
			}

			if (cleanvalue >= 10) {
				if (result == "") {
					result = "Sa";
				} else {
					result = result + "|" + "Sa";
				}
				cleanvalue = cleanvalue - 10;
			}

			// This last test is > 0, so any remainder left after the tens place marks Sunday.
			if (cleanvalue > 0) {
				if (result == "") {
					result = "Su";
				} else {
					result = result + "|" + "Su";
				}
			}

		}

		return result;
	}

}
