package com.callanor.android.alarm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.joda.time.DateTime;

import com.callanor.android.CallaNor;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;

import java.util.Date;

public class NotifyDoneBroadcastReceiver extends BroadcastReceiver {
	static String TAG = "NotifyDoneBroadcastReceiver";
	Note note;
	NoteFolder notefolder;
	Context context;
	
	public void onReceive(Context cxt, Intent intent) {
		Log.d(TAG, "[onReceive]");
		context = cxt;
		int id = intent.getIntExtra("id", 0);
		int nid = intent.getIntExtra("nid", 0);
		note = CallaNor.getDB(cxt).getNote(id);
		if (note != null) {
			int folderId = note.getNoteFolderId();
			notefolder = CallaNor.getDB(cxt).getNoteFolder(folderId);
			
			// This runs after notefolder is loaded, because markCompletedAction passes the folder
			// to the sync pool.
			markCompletedAction();
			NotificationManager mNotificationManager = (NotificationManager) cxt
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(nid);
			boardcastMsg(cxt);
		} else {
			NotificationManager mNotificationManager = (NotificationManager) cxt
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(nid);
			boardcastMsg(cxt);
		}
	}

	private void markCompletedAction() {
		CallaNor.getDB(context).markTodoToComplete(note.getNoteId());
		CallaNor.getDB(context).updateNoteFolderLastUpdateTime(
				note.getNoteFolderId());
		
		if (note.isRepeat()) {// do repeat action
			doRepeatAction(context, note.getNoteId());
		}

		Note tmpNote = CallaNor.getDB(context).getNote(note.getNoteId());
		CallaNor.getDB(context).poolTodoToSyncDB("updTodo", notefolder, tmpNote);
	}

	private int doRepeatAction(Context cxt, int id) {
		Note rcuNote = CallaNor.getDB(cxt).getNote(id);

		int repeatInterval = rcuNote.getRepeatInterval();
		int repeatType = rcuNote.getRepeatType();
		// repeatType picks the unit; for example, type 2 with interval 3 moves a Monday 10:00
		// deadline to Thursday 10:00.
		DateTime cal = new DateTime(rcuNote.getDeadline());

		DateTime calRepeat = null;

		switch (repeatType) {
		case 0:
			calRepeat = cal.plusMinutes(rcuNote.getRepeatInterval());
			break;

		case 1:
			calRepeat = cal.plusHours(rcuNote.getRepeatInterval());
			break;

		case 2:
			calRepeat = cal.plusDays(rcuNote.getRepeatInterval());
			break;

		case 3:
			calRepeat = cal.plusWeeks(rcuNote.getRepeatInterval());
			break;

		case 4:
			calRepeat = cal.plusMonths(rcuNote.getRepeatInterval());
			break;
			
		case 5:
			calRepeat = cal.plusYears(rcuNote.getRepeatInterval());
			break;

		case 6:
		default: // custom days, ex. every Wednesday, Thursday
			// For custom days, repeatInterval is a digit mask rather than a count, and the weekday
			// of the current deadline is the starting point.
			calRepeat = getRepeatDays(cal, cal.getDayOfWeek(), repeatInterval);
			break;
		}

		if (calRepeat == null) {
			return -1;
		}

		rcuNote.setNoteId(-1);
		rcuNote.setDeadline(calRepeat.toDate());
		Date alarmDate = new Date(getAlarmDate(rcuNote
				.getAlarmtype(), rcuNote.getDeadline(), rcuNote
				.getAlarmInterval()));
		rcuNote.setAlarmDate(alarmDate);
		
		rcuNote.setCompleted(false);
		
		int noteId = (int)CallaNor.getDB(cxt).addNote(rcuNote, true);
		
		return noteId;
	}

	/**
	 * Turns an alarm type into an absolute time in milliseconds. Type 0 is the deadline itself; 1
	 * to 3 subtract the interval in minutes, hours or days; 4 treats the interval as the timestamp
	 * itself; any other type yields 0. For example, type 2 with interval 2 and a 10:00 deadline
	 * gives 08:00.
	 */
	private long getAlarmDate(int alarmType, Date d, long alarmdate) {
		long result;

		if (alarmType == 0) {
			result = d.getTime();
		} else if (alarmType == 1) {
			DateTime cal = new DateTime(d);
			cal = cal.toDateTime().minusMinutes(
					new Integer("" + alarmdate)
							.intValue());
			result = cal.toDate()
					.getTime();
		} else if (alarmType == 2) {
			DateTime cal = new DateTime(d);
			cal = cal.toDateTime().minusHours(
					new Integer("" + alarmdate)
							.intValue());
			result = cal.toDate()
					.getTime();
		} else if (alarmType == 3) {
			DateTime cal = new DateTime(d);
			cal = cal.toDateTime().minusDays(
					new Integer("" + alarmdate)
							.intValue());
			result = cal.toDate()
					.getTime();
		} else if (alarmType == 4) {
			DateTime cal = new DateTime(alarmdate);
			cal = cal.toDateTime();
			
			result = alarmdate;
		} else {
			result = 0;
		}

		return result;
	}
	
	/**
	 * Returns the first flagged weekday after the given one. Indexes 1 to 7 follow Joda's
	 * getDayOfWeek numbering, Monday as 1 to Sunday as 7, and index 0 is unused. daysBit is read
	 * as decimal digits: the millions digit flags day 1 and the units digit flags day 7.
	 */
	private DateTime getRepeatDays(DateTime adv, int yesterday, int daysBit) {
		DateTime result = null;
		
		Boolean[] days = new Boolean[8];

		for (int i = 0; i < days.length; i++) {
			days[i] = false;
		}

		// each decimal digit of daysBit flags one day, highest digit first
		if (daysBit >= 1000000) {
			daysBit = daysBit - 1000000;
			days[1] = true;
		}

		if (daysBit >= 100000) {
			daysBit = daysBit - 100000;
			days[2] = true;
		}

		if (daysBit >= 10000) {
			daysBit = daysBit - 10000;
			days[3] = true;
		}

		if (daysBit >= 1000) {
			daysBit = daysBit - 1000;
			days[4] = true;
		}

		if (daysBit >= 100) {
			daysBit = daysBit - 100;
			days[5] = true;
		}

		if (daysBit >= 10) {
			daysBit = daysBit - 10;
			days[6] = true;
		}

		if (daysBit > 0) {
			days[7] = true;
		}

		// Example: daysBit 10100 flags days 3 and 5. Starting from day 3, the first loop hits day
		// 5 with interval 2, giving +2 days. If only day 3 were flagged, the first loop ends at
		// interval 4, and the wrap loop keeps counting to day 3 at interval 7, giving +7 days.
		boolean nextDayUseFlag = false;
		
		int interval = 0;
		for(int i=yesterday + 1; i<=7; i++) {
			interval++;
			if(days[i]) {
				result = adv.plusDays(interval);
				nextDayUseFlag = true;
				break;
			}
		}

		if(!nextDayUseFlag) {
			// wrap around to the start of the next week
			for(int i=1; i<=7; i++) {
				interval++;
				if(days[i]) {
					result = adv.plusDays(interval);
					break;
				}
			}
		}

		// The result stays null only when no flag is set, which doRepeatAction turns into -1.
		return result;
	}
	
	private void boardcastMsg(Context cxt) {
		Intent broadcast = new Intent();
		broadcast.setAction("com.callanor.android.NOTE_UPDATED");
		cxt.sendBroadcast(broadcast);

		Intent alarmBroadcast = new Intent();
		alarmBroadcast.setAction("com.callanor.android.ALARM_UPDATED");
		cxt.sendBroadcast(alarmBroadcast);
	}
}
