/*
 * Tests the settings screen reached from the dashboard's more menu. Each step opens a preference
 * with Taps.pref and answers its list, dialog or keypad. It then checks the value stored in
 * _pref_callanor_setting and what the app derives from it: the static formats on CallaNor, the
 * dashboard intent and the preference summaries. settings is the shared entry point, also used by
 * SecurityJobsTest.
 */
package com.callanor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;

import com.callanor.android.CallaNor;
import com.callanor.android.Dashboard;
import com.callanor.android.StartTest;
import com.callanor.android.TestApp;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("_pref_callanor_setting", Context.MODE_PRIVATE);
	}

	/** From the start: the dashboard's more menu, Settings. */
	public static CallaNorPreferences settings() throws Exception {
		Activity dashboard = StartTest.launch();
		// Action 3 of the dashboard's action bar opens the more popup that holds Settings.
		Taps.action(dashboard, 3);
		Taps.popup(dashboard.getString(R.string.settings));
		return Taps.next(dashboard, CallaNorPreferences.class);
	}

	static void press(Dialog dialog, int... ids) {
		for (int id : ids) {
			dialog.findViewById(id).performClick();
		}
		// Idling after the last press lets dialog handlers that post to the main looper finish
		// before values are read.
		Taps.idle();
	}

	@Test
	public void displayAndStartPreferences() throws Exception {
		CallaNorPreferences screen = settings();
		String[] dates = screen.getResources().getStringArray(R.array.select_dateformat);
		// The default dd/MM/yyyy is the list's second entry.
		assertEquals(dates[1], screen.findPreference("dateFormatPref").getSummary());
		Taps.pref(screen, "dateFormatPref");
		// Entry 2 stores yyyy-MM-dd and also updates the static CallaNor.dateFormat used for
		// display.
		Taps.item(2);
		assertEquals("yyyy-MM-dd", prefs.getString("_pref_date_format", null));
		assertEquals("yyyy-MM-dd", CallaNor.dateFormat);
		assertEquals(dates[2], screen.findPreference("dateFormatPref").getSummary());

		Taps.pref(screen, "timeFormatPref");
		Taps.item(1);
		assertEquals("HH:mm", CallaNor.TimeFormat);
		// The date-time format is the date format joined by a space to the time format.
		assertEquals("yyyy-MM-dd HH:mm", CallaNor.dateTimeFormat);
		Taps.pref(screen, "show_weekday_pref");
		// Turning on the weekday preference appends " (EEE)" to the date-time format.
		assertEquals("yyyy-MM-dd HH:mm (EEE)", CallaNor.dateTimeFormat);
		Taps.pref(screen, "firstDayWeekPref");
		Taps.item(0);
		assertEquals("mon", prefs.getString("_pref_first_day_week", null));

		Taps.pref(screen, "dashboardPref");
		// Entry 3 makes the dashboard intent open the calendar screen.
		Taps.item(3);
		assertEquals(CalendarViewActivity.class.getName(),
				Dashboard.createDashboardIntent(screen).getComponent().getClassName());

		Taps.pref(screen, "titlePref");
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.e_field)).setText("Mine");
		Taps.dialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Mine", prefs.getString("_pref_actionbar_title", null));
		boolean updated = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Saving the title broadcasts NOTE_UPDATED.
			updated |= "com.callanor.android.NOTE_UPDATED".equals(sent.getAction());
		}
		assertTrue(updated);

		Taps.pref(screen, "actionbarPref");
		ViewGroup swatches = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// Swatch 2 stores the colour name Green.
		swatches.getChildAt(2).performClick();
		assertEquals("Green", prefs.getString("_pref_actionbar_color", null));

		screen.onBackPressed();
		Intent restart = shadowOf(screen).getNextStartedActivity();
		assertEquals(Dashboard.class.getName(), restart.getComponent().getClassName());
		// Leaving settings restarts the dashboard with CLEAR_TOP set.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void reminderAndBehaviourPreferences() throws Exception {
		CallaNorPreferences screen = settings();
		Taps.pref(screen, "snoozePref");
		// After two Back presses, typing 1 and 5 and pressing Done stores 15 and shows 15 minutes
		// in the summary.
		press(ShadowDialog.getLatestDialog(), R.id.btnBack, R.id.btnBack, R.id.btn1, R.id.btn5, R.id.doneBtn);
		assertEquals(15, prefs.getInt("_pref_snooze", 0));
		assertEquals("15 " + screen.getString(R.string.minutes), screen.findPreference("snoozePref").getSummary());
		Taps.pref(screen, "snoozePref");
		// Done alone keeps the current 15.
		press(ShadowDialog.getLatestDialog(), R.id.doneBtn);
		assertEquals(15, prefs.getInt("_pref_snooze", 0));

		Taps.pref(screen, "alarmTimePref");
		// Digits 7, 0 and 5 with PM store hour 19 and minute 5.
		press(ShadowDialog.getLatestDialog(), R.id.btn7, R.id.btn0, R.id.btn5, R.id.btnPm);
		assertEquals(19, prefs.getInt("_pref_auto_alarm", 0));
		assertEquals(5, prefs.getInt("_pref_auto_alarm_min", 0));
		assertTrue(screen.findPreference("alarmTimePref").getSummary().toString().startsWith("19:05 "));

		Taps.pref(screen, "impRingPref");
		Taps.item(0);
		// Entry 0 opens a keypad, where Back, then 6, then Done stores 6.
		press(ShadowDialog.getLatestDialog(), R.id.btnBack, R.id.btn6, R.id.doneBtn);
		assertEquals(6, prefs.getInt("_pref_h_ring", 0));

		Taps.pref(screen, "impColorPref");
		Taps.item(1);
		Taps.dialog(DialogInterface.BUTTON_POSITIVE);
		// Entry 1 stores the colour of note_important_2 under _pref_m_color.
		assertEquals(screen.getResources().getColor(R.color.note_important_2), prefs.getInt("_pref_m_color", 0));

		Taps.pref(screen, "notifyIconPref");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dogBtn).performClick();
		Taps.dialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("dog", prefs.getString("_pref_notify_icon_key", null));
		Taps.pref(screen, "notifyIconPref");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bearBtn).performClick();
		// Negative discards the bear choice, so reopening and pressing OK still keeps dog.
		Taps.dialog(DialogInterface.BUTTON_NEGATIVE);
		Taps.pref(screen, "notifyIconPref");
		Taps.dialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("dog", prefs.getString("_pref_notify_icon_key", null));

		Taps.pref(screen, "template_todo_pref");
		// One click turns template_todo_pref on in the default shared preferences, separate from
		// _pref_callanor_setting.
		assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(screen)
				.getBoolean("template_todo_pref", false));
	}
}
