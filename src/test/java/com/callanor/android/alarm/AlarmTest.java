package com.callanor.android.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.TestApp;
import com.callanor.android.activity.TodoDetailView;
import com.callanor.android.activity.TodoEdit;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Reminders, from a to-do saved with an alarm to the notification's buttons. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	/**
	 * Fetched again in every setUp, so each test sees the application Robolectric built for that
	 * test.
	 */
	Application app;
	/**
	 * Shadow of the system AlarmManager, which records scheduled alarms and can fire them on
	 * demand.
	 */
	ShadowAlarmManager alarms;
	/**
	 * Used to list posted notifications through its shadow and to post a notification of the
	 * test's own.
	 */
	NotificationManager nm;

	@Before
	public void setUp() throws Exception {
		// Called before the application is fetched so that later lookups work on the reset state.
		TestApp.reset();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Makes AsyncTask background work run inline on the calling thread, so one idle() covers
		// both the work and its callbacks.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The four _ring keys are written as 0 before any test runs, so every test starts from the
		// same value.
		for (String k : new String[] {"_pref_h_ring", "_pref_m_ring", "_pref_l_ring", "_pref_n_ring"}) {
			// commit() rather than apply() means the values are on disk before the first activity
			// reads them.
			app.getSharedPreferences("_pref_callanor_setting", 0).edit().putInt(k, 0).commit();
		}
	}

	static void idle() {
		// Robolectric's paused main looper runs queued work only when told to, so broadcasts,
		// clicks and PendingIntent sends have no effect until this runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Local time, days ahead of today at the hour. */
	static long day(int ahead, int hour) {
		// Example: day(1, 8) is tomorrow at 08:00:00.000 local time; add() rolls across month and
		// year ends.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, ahead);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Returns the first column of the first row matching the title, so the row must exist or
	 * getLong fails on the empty cursor; an aggregate such as count(*) always gives one row.
	 */
	long rowLong(String col, String title) {
		Cursor c = CallaNor.getDB(app).getDBHelper().getReadableDatabase()
				.rawQuery("select " + col + " from basicnote where title = ?", new String[] {title});
		c.moveToFirst();
		long v = c.getLong(0);
		c.close();
		return v;
	}

	ShadowAlarmManager.ScheduledAlarm saveTodoWithAlarm() {
		// Most tests use this single title; remindersAtTheSameTimeKeepTheirOwnButtons passes two.
		return saveTodoWithAlarm("Pay rent");
	}

	/** TodoEdit (as the list's add button opens it) saves a to-do due tomorrow, alarm on the due date. */
	ShadowAlarmManager.ScheduledAlarm saveTodoWithAlarm(String title) {
		// Extras are the ones the list's add button supplies: an add action into folder 1.
		Intent intent = new Intent(app, TodoEdit.class).putExtra("action", "add").putExtra("fld_id", 1);
		Activity edit = Robolectric.buildActivity(TodoEdit.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.e_title)).setText(title);
		// The deadline field opens a date picker for result, which is answered by hand below.
		edit.findViewById(R.id.t_deadline).performClick();
		// The picker is never launched for real; only its Intent is needed to route the result
		// back.
		Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The result is midnight tomorrow with the no-time flag set, so the stored alarm falls at
		// the app's default hour for that day.
		shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("_date", day(1, 0)).putExtra("_notime", true));
		// Ticking the alarm box before Done is what makes the save arm a reminder at all.
		edit.findViewById(R.id.c_alarm).performClick();
		edit.findViewById(R.id.doneBtn).performClick();
		// Runs the ALARM_UPDATED broadcast sent by the save, which schedules the alarm that is
		// peeked below.
		idle();
		assertTrue(edit.isFinishing());
		// peek leaves the alarm in the shadow's list, so callers can still fire it or read it
		// back.
		return alarms.peekNextScheduledAlarm();
	}

	/** The ALARM_UPDATED the save sends arms the reminder at the to-do's alarm date. */
	@Test
	public void savingATodoWithAnAlarmArmsTheReminder() {
		ShadowAlarmManager.ScheduledAlarm alarm = saveTodoWithAlarm();
		// The picker gave tomorrow at 00:00 with no time, and the stored alarm lands at 08:00 of
		// that day.
		long due = day(1, 8);
		assertEquals(due, rowLong("alarmdate", "Pay rent"));
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(due, alarm.getTriggerAtMs());
		// The PendingIntent's saved Intent is what the receiver gets when the alarm fires.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.callanor.android.ALARM_ALERT", fired.getAction());
		// The trigger time travels in the "data" extra, matched against the same instant.
		assertEquals(due, fired.getLongExtra("data", 0));
	}

	/** The armed alarm goes off; the one notification it posts. */
	Notification fire() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = saveTodoWithAlarm();
		// fireAlarm sends the alarm's PendingIntent; idle() then runs the receiver that builds the
		// notification.
		alarms.fireAlarm(alarm);
		idle();
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		// Exactly one notification is required, so a duplicate post would fail every test that
		// uses this helper.
		assertEquals(1, posted.size());
		return posted.get(0);
	}

	/**
	 * Actions of every broadcast sent since the last clearBroadcastIntents, in the order they were
	 * sent.
	 */
	List<String> broadcasts() {
		List<String> sent = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			sent.add(i.getAction());
		}
		return sent;
	}

	/** A notification with the title, Done and Snooze; the wake lock is released. */
	@Test
	public void firedAlarmShowsTheNotification() throws Exception {
		Notification n = fire();
		assertEquals("Pay rent", shadowOf(n).getContentTitle().toString());
		// Action 0 is Done and action 1 is Snooze, the indexes the other tests use.
		assertEquals(2, n.actions.length);
		assertEquals("com.callanor.android.NOTIFY_DONE", shadowOf(n.actions[0].actionIntent).getSavedIntent().getAction());
		assertEquals("com.callanor.android.NOTIFY_SNOOZE", shadowOf(n.actions[1].actionIntent).getSavedIntent().getAction());
		// Once the receiver's work has finished, the wake lock it took must no longer be held.
		assertFalse(OnAlarmReceiver.getLock(app).isHeld());
	}

	/** Done completes the row and cancels the notification. */
	@Test
	public void doneFromTheNotificationCompletesTheTodo() throws Exception {
		Notification n = fire();
		// send() delivers the NOTIFY_DONE broadcast as a tap on the button would.
		n.actions[0].actionIntent.send();
		idle();
		assertEquals(1, rowLong("completed", "Pay rent"));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	/** Done on a to-do repeating daily: a new open copy a day later, whose reminder is armed. */
	@Test
	public void doneOnARepeatingTodoAddsTheNextOccurrence() throws Exception {
		saveTodoWithAlarm();
		// The repeat columns are set straight in SQL, because the edit screen was saved without a
		// repeat; the test treats these values as a repeat every day.
		CallaNor.getDB(app).getDBHelper().getWritableDatabase()
				.execSQL("update basicnote set repeat = 1, repeattype = 2, repeatinterval = 1 where title = 'Pay rent'");
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		shadowOf(nm).getAllNotifications().get(0).actions[0].actionIntent.send();
		idle();
		// One day after the first alarm, tomorrow at 08:00, the new copy should be due and alarmed
		// at day(2, 8).
		long next = day(2, 8);
		Cursor c = CallaNor.getDB(app).getDBHelper().getReadableDatabase().rawQuery(
				"select completed, deadline, alarmdate from basicnote where title = 'Pay rent' order by id", null);
		assertEquals(2, c.getCount());
		c.moveToLast();
		assertEquals(0, c.getInt(0));
		assertEquals(next, c.getLong(1));
		assertEquals(next, c.getLong(2));
		c.close();
		// The copy's own reminder is the next alarm armed.
		assertEquals(next, alarms.peekNextScheduledAlarm().getTriggerAtMs());
	}

	/** Done on a weekday repeat with no day ticked: the to-do is done and no copy is made. */
	@Test
	public void doneOnAWeekdayRepeatWithNoDayMakesNoCopy() throws Exception {
		saveTodoWithAlarm();
		CallaNor.getDB(app).getDBHelper().getWritableDatabase()
				.execSQL("update basicnote set repeat = 1, repeattype = 6, repeatinterval = 0 where title = 'Pay rent'");
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		shadowOf(nm).getAllNotifications().get(0).actions[0].actionIntent.send();
		idle();
		assertEquals(1, rowLong("completed", "Pay rent"));
		// count(*) over the title stays 1, so no second row was added.
		assertEquals(1, rowLong("count(*)", "Pay rent"));
	}

	/** Two to-dos due at the same time: each notification's buttons act on their own to-do. */
	@Test
	public void remindersAtTheSameTimeKeepTheirOwnButtons() throws Exception {
		saveTodoWithAlarm("Pay rent");
		saveTodoWithAlarm("Call bank");
		// Both to-dos share one alarm time, so firing the single peeked alarm posts both
		// notifications.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(2, posted.size());
		// Each Done is sent and idled in turn; if the two actions' PendingIntents matched, both
		// would carry one to-do's id and only one row would be completed.
		for (Notification n : posted) {
			n.actions[0].actionIntent.send();
			idle();
		}
		assertEquals(1, rowLong("completed", "Pay rent"));
		assertEquals(1, rowLong("completed", "Call bank"));
	}

	/** No pending alarm arms nothing; Done and Snooze for a to-do that is gone only cancel and broadcast. */
	@Test
	public void withoutARowNothingIsArmedAndTheButtonsOnlyDismiss() throws Exception {
		// With no to-do rows, recomputing the next alarm must leave nothing scheduled.
		app.sendBroadcast(new Intent("com.callanor.android.ALARM_UPDATED"));
		idle();
		assertNull(alarms.peekNextScheduledAlarm());
		for (String action : new String[] {"com.callanor.android.NOTIFY_DONE", "com.callanor.android.NOTIFY_SNOOZE"}) {
			// A notification id 77 is posted by hand, so the cancel can be checked without a real
			// alarm.
			nm.notify(77, new Notification());
			// Cleared on each pass, so the check below sees only this action's broadcasts.
			shadowOf(app).clearBroadcastIntents();
			// Row id 9999 does not exist; the handlers still cancel nid 77 and announce the
			// change.
			app.sendBroadcast(new Intent(action).putExtra("id", 9999).putExtra("nid", 77));
			idle();
			assertNull(shadowOf(nm).getNotification(77));
			assertTrue(broadcasts().containsAll(Arrays.asList("com.callanor.android.NOTE_UPDATED",
					"com.callanor.android.ALARM_UPDATED")));
			assertNull(alarms.peekNextScheduledAlarm());
		}
	}

	/** After a reboot the reminder and the backup are armed again, the sync (off) is not. */
	@Test
	public void bootRearmsTheReminderAndTheBackup() throws Exception {
		saveTodoWithAlarm();
		// getNextScheduledAlarm removes the saved reminder from the shadow's list, so only the
		// boot receiver can put it back.
		alarms.getNextScheduledAlarm();
		// Auto backup is on, and the periodic sync preference is left unset, so boot should arm
		// exactly these two alarms.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autobackupPref", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		List<String> armed = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			armed.add(shadowOf(a.operation).getSavedIntent().getAction());
		}
		// Sorting makes the check independent of the order in which the boot receiver arms the
		// alarms.
		Collections.sort(armed);
		assertEquals(Arrays.asList("com.callanor.android.ALARM_ALERT", "com.callanor.android.AUTO_BACKUP_ALERT"), armed);
	}

	/** Snooze moves the alarm ten minutes ahead and re-arms it. */
	@Test
	public void snoozeFromTheNotificationRearmsTenMinutesAhead() throws Exception {
		Notification n = fire();
		// Read before the send, so the lower bound does not depend on how long the receiver takes.
		long before = System.currentTimeMillis();
		n.actions[1].actionIntent.send();
		idle();
		long at = rowLong("alarmdate", "Pay rent");
		// 600000 ms is ten minutes; the window runs from 1 s before (before + 10 min) up to (now +
		// 10 min) after the handler has run.
		assertTrue(at >= before + 600000L - 1000 && at <= System.currentTimeMillis() + 600000L);
		assertEquals(at, alarms.peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	/** Tapping the notification opens the to-do. */
	@Test
	public void tapOnTheNotificationOpensTheTodo() throws Exception {
		Notification n = fire();
		// The content intent is not sent; its saved Intent is replayed into a real activity below.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(TodoDetailView.class.getName(), open.getComponent().getClassName());
		// The detail screen built from that Intent must load the same to-do, shown by its title.
		Activity detail = Robolectric.buildActivity(TodoDetailView.class, open).setup().get();
		assertEquals("Pay rent", ((TextView) detail.findViewById(R.id.l_title)).getText().toString());
	}
}
