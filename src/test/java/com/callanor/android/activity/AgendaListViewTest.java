/*
 * Opens the agenda from the dashboard's first action-bar button and checks how the seeded to-dos
 * fall into Overdue, Today and Upcoming sections. It then checks that ticking a row's checkbox
 * completes the note, removes its calendar event and drops it from the list, and that tapping a
 * row starts the detail screen with that note's id. The taps, popup picks, looper idling and event
 * queries come from CalendarViewActivityTest's static helpers.
 */
package com.callanor.android.activity;

import static com.callanor.android.activity.CalendarViewActivityTest.events;
import static com.callanor.android.activity.CalendarViewActivityTest.idle;
import static com.callanor.android.activity.CalendarViewActivityTest.next;
import static com.callanor.android.activity.CalendarViewActivityTest.open;
import static com.callanor.android.activity.CalendarViewActivityTest.pick;
import static com.callanor.android.activity.CalendarViewActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.StartTest;
import com.callanor.android.TestApp;
import com.callanor.android.models.TodoRow;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AgendaListViewTest {

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
	}

	/**
	 * Section headers sit in noteList as rows too, so the result mixes headers such as Overdue
	 * with to-do titles, and the assertions index into both.
	 */
	static ArrayList<String> titles(AgendaListView agenda) {
		ArrayList<String> titles = new ArrayList<String>();
		for (TodoRow row : agenda.noteList) {
			titles.add(row.getTitle());
		}
		return titles;
	}

	/** The shown row of the to-do with this title. */
	static View row(ListView list, String title) {
		// A ListView makes child views only after measure and layout; without these calls the loop
		// would find no children. The tall 2000-pixel area lets more rows get views.
		list.measure(800, 2000);
		list.layout(0, 0, 800, 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.itemName);
			// Header rows have no complete checkbox, so the null check skips them before the title
			// is compared; a title with no laid-out row gives null.
			if (list.getChildAt(i).findViewById(R.id.completeCheckBox) != null && name.getText().toString().equals(title)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void agendaShowsTheSeedInSectionsAndTicksCompleteAToDo() throws Exception {
		Activity dashboard = StartTest.launch();
		tap(dashboard, 0);
		pick("Agenda");
		AgendaListView agenda = open(AgendaListView.class, next(dashboard));
		ArrayList<String> titles = titles(agenda);
		// Seed: two to-dos 5 days overdue, "Coffee" due at today's start, "Sample todo" due at the
		// start of the day after tomorrow, "Milk" completed.
		assertEquals("Overdue", titles.get(0));
		// The two overdue to-dos are both five days late, so their order between them is left open
		// and only positions 1 and 2 are checked.
		assertTrue(titles.subList(1, 3).contains("Meeting with Sam Taylor"));
		assertTrue(titles.subList(1, 3).contains("Sample shopping items"));
		// Coffee is due at the very start of today, which is already past, so it ends the Overdue
		// section and the Today header follows it directly.
		assertEquals("Today", titles.get(titles.indexOf("Coffee") + 1));
		assertEquals("Upcoming", titles.get(titles.size() - 2));
		assertEquals("Sample todo", titles.get(titles.size() - 1));
		// A completed to-do is left out of the agenda altogether.
		assertFalse(titles.contains("Milk"));

		row(agenda.noteListView, "Meeting with Sam Taylor").findViewById(R.id.completeCheckBox).performClick();
		// Runs the work the checkbox posted to the main looper before the database and list are
		// read.
		idle();
		assertTrue(CallaNor.getDB(agenda).getNote(2).isCompleted());
		// Note 2 is the meeting just ticked; completing it leaves no rows for it in the event
		// table.
		assertEquals(0, events(2).getCount());
		assertFalse(titles(agenda).contains("Meeting with Sam Taylor"));

		int position = titles(agenda).indexOf("Sample todo");
		// The index is found again after the tick because the list has shrunk by one; it is passed
		// as both position and id.
		agenda.noteListView.performItemClick(null, position, position);
		Intent detail = next(agenda);
		assertEquals(TodoDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("id", 0));
	}
}
