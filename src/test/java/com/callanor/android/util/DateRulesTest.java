/*
 * Robolectric tests of the app's date rules: alarm times counted back from a note's deadline, the
 * next marked weekday of a weekly repeat, the digit keys a keypad date dialog leaves enabled, and
 * the texts shown for nearby dates, alarms and repeats. Each test builds its input directly and
 * checks a returned value; only the keypad test shows a dialog, on a bare activity. The text
 * checks expect English strings and a day/month/year format.
 */
package com.callanor.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.joda.time.DateTime;

import com.callanor.android.TestApp;
import com.callanor.android.models.Note;
import com.callanor.android.widget.DatePickerDialog;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateRulesTest {
	Context ctx;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds a bare Note with only the three alarm fields set and returns getAlarmDate for it in
	 * epoch milliseconds, so each case below varies just type, interval and deadline.
	 */
	private long alarm(int type, long interval, Date deadline) {
		Note note = new Note();
		note.setDeadline(deadline);
		note.setAlarmtype(type);
		note.setAlarmInterval(interval);
		return CallaNorUtils.getAlarmDate(note);
	}

	@Test
	public void alarmDateCountsBackFromTheDeadlineByType() {
		Date due = new DateTime(2030, 3, 10, 9, 0).toDate();
		// Type 0 ignores the interval and alarms at the deadline itself; types 1, 2 and 3 subtract
		// it as minutes, hours and days: 15 gives 8:45, 2 gives 7:00, 3 moves 10 March to 7 March.
		assertEquals(due.getTime(), alarm(0, 5, due));
		assertEquals(new DateTime(2030, 3, 10, 8, 45).toDate().getTime(), alarm(1, 15, due));
		assertEquals(new DateTime(2030, 3, 10, 7, 0).toDate().getTime(), alarm(2, 2, due));
		assertEquals(new DateTime(2030, 3, 7, 9, 0).toDate().getTime(), alarm(3, 3, due));
		// Type 4 needs no deadline and returns the interval unchanged; an unknown type such as 9
		// yields 0.
		assertEquals(1234L, alarm(4, 1234, null));
		assertEquals(0L, alarm(9, 5, due));
	}

	/** Keys digits into the keypad date dialog; "<" is its back key. */
	static void type(DatePickerDialog dialog, String keys) {
		for (char c : keys.toCharArray()) {
			// Each character becomes a view id name resolved at run time through getIdentifier, so
			// "2" clicks btn2.
			String id = c == '<' ? "btnBack" : "btn" + c;
			dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id",
					dialog.getContext().getPackageName())).performClick();
		}
	}

	@Test
	public void keypadDateOffersEveryDayOfTheMonthAndNoDayZero() {
		DatePickerDialog dialog = new DatePickerDialog(Robolectric.buildActivity(Activity.class).setup().get());
		dialog.show();
		// Each check reads which digit keys stay enabled after the keys so far; each "<" takes
		// back one key, so later strings edit the digits earlier ones left.
		type(dialog, "25011");
		assertTrue("the 10th of January", dialog.findViewById(R.id.btn0).isEnabled());
		type(dialog, "<<21");
		assertTrue("the 19th of a 28-day February", dialog.findViewById(R.id.btn9).isEnabled());
		type(dialog, "<2");
		assertFalse(dialog.findViewById(R.id.btn9).isEnabled());
		type(dialog, "<0");
		assertFalse("no day 00", dialog.findViewById(R.id.btn0).isEnabled());
	}

	@Test
	public void repeatDaysFindsTheNextMarkedWeekday() {
		// The second argument is today's weekday, 5 for Friday; in the mask Monday is the millions
		// digit and Sunday the units digit, so Friday is 100. The result keeps the 9:00 time.
		DateTime friday = new DateTime(2030, 3, 8, 9, 0);
		// Monday only: three days ahead of a Friday
		assertEquals(new DateTime(2030, 3, 11, 9, 0), CallaNorUtils.getRepeatDays(friday, 5, 1000000));
		// Monday, Wednesday and Sunday: Sunday comes first
		assertEquals(new DateTime(2030, 3, 10, 9, 0), CallaNorUtils.getRepeatDays(friday, 5, 1010001));
		// only the current weekday: one week later
		assertEquals(new DateTime(2030, 3, 15, 9, 0), CallaNorUtils.getRepeatDays(friday, 5, 100));
		// An all-zero mask marks no day, so there is no next date.
		assertNull(CallaNorUtils.getRepeatDays(friday, 5, 0));
	}

	@Test
	public void datesNearTodayAreNamedAndOthersFormatted() {
		// Noon keeps a day's shift either way inside that day and fixes the shown time at 12:00.
		DateTime noon = new DateTime().withTimeAtStartOfDay().toDateTime().plusHours(12);
		// When the flag is true the time is dropped, so Today and Yesterday show the name only,
		// while false appends the time to Tomorrow.
		assertEquals("Today", DateTimeUtil.fromatDate(ctx, noon.toDate(), true));
		assertEquals("Tomorrow 12:00", DateTimeUtil.fromatDate(ctx, noon.plusDays(1).toDate(), false));
		assertEquals("Yesterday", DateTimeUtil.fromatDate(ctx, noon.minusDays(1).toDate(), true));
		DateTime old = new DateTime(2001, 2, 3, 4, 5);
		assertEquals("03/02/2001", DateTimeUtil.fromatDate(ctx, old.toDate(), true));
	}

	@Test
	public void alarmAndRepeatTextsUseSingularOnlyForOne() {
		// Type numbers differ between the two methods: 3 means days for an alarm but weeks for a
		// repeat; an amount of exactly 1 takes the singular unit.
		assertEquals("1 hour before due", DateTimeUtil.formatAlarmDate(ctx, 2, 1));
		assertEquals("3 days before due", DateTimeUtil.formatAlarmDate(ctx, 3, 3));
		assertEquals("Every 2 weeks", DateTimeUtil.formatRepeat(ctx, 3, 2));
	}
}
