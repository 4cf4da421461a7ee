/*
 * Static helpers for notes, with no shared state: converting alarm settings to an absolute time,
 * finding the next weekday a repeat falls on, formatting dates with preference patterns, sending
 * update broadcasts, trimming descriptions and colouring the action bar from a stored setting.
 */
package com.callanor.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import org.joda.time.DateTime;

import com.callanor.android.models.Note;
import com.gobynotefree.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CallaNorUtils {

	/**
	 * Alarm types 0 to 3 count back from the deadline (0 at it, 1 minutes, 2 hours, 3 days
	 * before), type 4 treats the interval itself as epoch milliseconds, and any other type yields
	 * 0. For example a 10:00 deadline with type 2 and interval 3 gives 07:00.
	 */
	public static long getAlarmDate(Note note) {
		int alarmtype = note.getAlarmtype();
		Date deadline = note.getDeadline();
		long interval = note.getAlarmInterval();

		long alarmdate = 0;

		// Type 0 calls getTime on the deadline directly, so it needs a non-null deadline.
		if (alarmtype == 0) {
			alarmdate = deadline.getTime();
		} else if (alarmtype == 1) {
			alarmdate = new DateTime(deadline).toDateTime().minusMinutes((int) interval).toDate()
					.getTime();
		} else if (alarmtype == 2) {
			alarmdate = new DateTime(deadline).toDateTime().minusHours((int) interval).toDate()
					.getTime();
		} else if (alarmtype == 3) {
			alarmdate = new DateTime(deadline).toDateTime().minusDays((int) interval).toDate()
					.getTime();
		} else if (alarmtype == 4) {
			alarmdate = interval;
		}

		return alarmdate;
	}

	/**
	 * Decodes repeatvalue into flags 1 to 7, one per decimal digit from the millions place down
	 * (the digit formatRepeat labels Mo is index 1). It then returns cal plus the days until the
	 * next flagged index after currentday, wrapping into the following week. With 1000100 (flags 1
	 * and 5), currentday 3 gives cal plus 2; currentday 5 finds nothing at 6 and 7, so the second
	 * loop reaches 1 at count 3 and gives cal plus 3. With no flags set it returns null.
	 */
	public static DateTime getRepeatDays(DateTime cal, int currentday, int repeatvalue) {

		DateTime nextapp=null;
		
		Boolean[] day_of_week = new Boolean[8];

		for (int i = 0; i < day_of_week.length; i++) {
			day_of_week[i] = false;
		}

		if (repeatvalue >= 1000000) {
			day_of_week[1] = true;
			repeatvalue = repeatvalue - 1000000;
		}

		if (repeatvalue >= 100000) {
			day_of_week[2] = true;
			repeatvalue = repeatvalue - 100000;
		}

		if (repeatvalue >= 10000) {
			day_of_week[3] = true;
			repeatvalue = repeatvalue - 10000;
		}

		if (repeatvalue >= 1000) {
			day_of_week[4] = true;
			repeatvalue = repeatvalue - 1000;
		}

		if (repeatvalue >= 100) {
			day_of_week[5] = true;
			repeatvalue = repeatvalue - 100;
		}

		if (repeatvalue >= 10) {
			day_of_week[6] = true;
			repeatvalue = repeatvalue - 10;
		}

		if (repeatvalue > 0) {
			day_of_week[7] = true;
		}

		boolean foundspecial = false;

		int count = 0;

		int from = currentday + 1;
		for (int i = from; i <= 7; i++) {
			count++;
			if (day_of_week[i]) {
				nextapp = cal.plusDays(
						count);
				foundspecial = true;
				break;
			}
		}

		// count is not reset, so the days already walked to the end of the week are part of the
		// wrap-around offset; a flag on currentday itself is reached only here, 7 days later.
		if (!foundspecial) {
			for (int i = 1; i <= 7; i++) {
				count++;
				if (day_of_week[i]) {
					nextapp = cal.plusDays(
							count);
					break;
				}
			}
		}
		
		return nextapp;

	}

	public static String getFormattedDate(Context context, Date date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				PreferenceUtils.getDateFormat(context));
		return simpleDateFormat.format(date);
	}

	public static String getDateTimeNoWeekDayFormat(Context context, Date date) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PreferenceUtils.getDateTimeNoWeekDayFormat(context));

		return simpleDateFormat.format(date);
	}

	/**
	 * Sends the alarm-updated broadcast before the note-updated one, each on a fresh Intent.
	 */
	public static void boardcastNoteUpdateAndAlarmMsg(Context mActivity) {

		Intent intent = new Intent();
		intent.setAction("com.callanor.android.ALARM_UPDATED");
		mActivity.sendBroadcast(intent);

		intent = new Intent();
		intent.setAction("com.callanor.android.NOTE_UPDATED");
		mActivity.sendBroadcast(intent);
	}

	/**
	 * Returns an empty string for null or empty input, the first 500 characters when the text has
	 * 500 or more, and the text unchanged otherwise.
	 */
	public static String cutToShortDesc(String desc) {

		String shortDesc = desc;

		if (desc == null || desc.length() == 0) {
			shortDesc = "";
		} else {
			if (desc.length() >= 500) {
				shortDesc = desc.substring(0, 500);
			}
		}

		return shortDesc;
	}
	
	// respect user's actionbar background color setting
	public static void setActionBarColor (Context context, ViewGroup actionbarcontainer) {
		// actionbar background color
		SharedPreferences pref = context.getSharedPreferences("_pref_callanor_setting", Context.MODE_PRIVATE);
		String actionbarcolor = pref.getString("_pref_actionbar_color", "Blue");
		// Matching ignores case, and a missing or unrecognised value falls through to blue.
		if (actionbarcolor.equalsIgnoreCase("purple")) {
			actionbarcontainer.setBackgroundDrawable(context.getResources().getDrawable(R.color.actionbar_background_start_purple));
		} else if (actionbarcolor.equalsIgnoreCase("red")) {
			actionbarcontainer.setBackgroundDrawable(context.getResources().getDrawable(R.color.actionbar_background_start_red));														
		} else if (actionbarcolor.equalsIgnoreCase("green")) {
			actionbarcontainer.setBackgroundDrawable(context.getResources().getDrawable(R.color.actionbar_background_start_green));																								
		} else if (actionbarcolor.equalsIgnoreCase("orange")) {
			actionbarcontainer.setBackgroundDrawable(context.getResources().getDrawable(R.color.actionbar_background_start_orange));																																
		} else if (actionbarcolor.equalsIgnoreCase("grey")) {
			actionbarcontainer.setBackgroundDrawable(context.getResources().getDrawable(R.color.actionbar_background_start_grey));																																				
		} else {
			actionbarcontainer.setBackgroundDrawable(context.getResources().getDrawable(R.color.actionbar_background_start_blue));																																				
		}		
	}

}
