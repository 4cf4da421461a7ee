package com.callanor.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import b.e.a.c_2;

import com.callanor.android.TestApp;
import com.callanor.android.models.Note;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

	private long alarm(int type, long interval, Date deadline) {
		Note note = new Note();
		note.setDeadline(deadline);
		note.setAlarmtype(type);
		note.setAlarmInterval(interval);
		return CallaNorUtils.getAlarmDate(note);
	}

	@Test
	public void alarmDateCountsBackFromTheDeadlineByType() {
		Date due = new c_2(2030, 3, 10, 9, 0).o();
		assertEquals(due.getTime(), alarm(0, 5, due));
		assertEquals(new c_2(2030, 3, 10, 8, 45).o().getTime(), alarm(1, 15, due));
		assertEquals(new c_2(2030, 3, 10, 7, 0).o().getTime(), alarm(2, 2, due));
		assertEquals(new c_2(2030, 3, 7, 9, 0).o().getTime(), alarm(3, 3, due));
		assertEquals(1234L, alarm(4, 1234, null));
		assertEquals(0L, alarm(9, 5, due));
	}

	@Test
	public void repeatDaysFindsTheNextMarkedWeekday() {
		c_2 friday = new c_2(2030, 3, 8, 9, 0);
		// Monday only: three days ahead of a Friday
		assertEquals(new c_2(2030, 3, 11, 9, 0), CallaNorUtils.getRepeatDays(friday, 5, 1000000));
		// Monday, Wednesday and Sunday: Sunday comes first
		assertEquals(new c_2(2030, 3, 10, 9, 0), CallaNorUtils.getRepeatDays(friday, 5, 1010001));
		// only the current weekday: one week later
		assertEquals(new c_2(2030, 3, 15, 9, 0), CallaNorUtils.getRepeatDays(friday, 5, 100));
		assertNull(CallaNorUtils.getRepeatDays(friday, 5, 0));
	}

	@Test
	public void datesNearTodayAreNamedAndOthersFormatted() {
		c_2 noon = new c_2().c_().a().e(12);
		assertEquals("Today", DateTimeUtil.fromatDate(ctx, noon.o(), true));
		assertEquals("Tomorrow 12:00", DateTimeUtil.fromatDate(ctx, noon.d(1).o(), false));
		assertEquals("Yesterday", DateTimeUtil.fromatDate(ctx, noon.h(1).o(), true));
		c_2 old = new c_2(2001, 2, 3, 4, 5);
		assertEquals("03/02/2001", DateTimeUtil.fromatDate(ctx, old.o(), true));
	}

	@Test
	public void alarmAndRepeatTextsUseSingularOnlyForOne() {
		assertEquals("1 hour before due", DateTimeUtil.formatAlarmDate(ctx, 2, 1));
		assertEquals("3 days before due", DateTimeUtil.formatAlarmDate(ctx, 3, 3));
		assertEquals("Every 2 weeks", DateTimeUtil.formatRepeat(ctx, 3, 2));
	}
}
