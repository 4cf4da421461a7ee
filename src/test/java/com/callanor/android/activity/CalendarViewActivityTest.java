/*
 * Exercises the month calendar. A day tap lists that day's to-dos and offers to add one due on
 * that day; the day marks follow the rows in CalendarProvider's table as notes are added and
 * completed; and the add menus refuse new items past the free version's limits. The static helpers
 * (action-bar tap, popup reading and picking, opening activities, looper idling, raw SQL and event
 * queries, Julian-day cell lookup) are imported by the other calendar and agenda tests. Each test
 * starts from TestApp.reset.
 */
package com.callanor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.joda.time.DateTime;

import com.callanor.android.CallaNor;
import com.callanor.android.StartTest;
import com.callanor.android.TestApp;
import com.callanor.android.models.Note;
import com.goby.calendarview.CalendarProvider;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

/**
 * The month calendar and the calendar event mirror it reads. The helpers here are
 * shared by the other calendar and agenda tests of this package.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewActivityTest {
	/**
	 * The application context, set in setUp after the reset and used for preferences, strings and
	 * the database.
	 */
	Context ctx;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		ctx = RuntimeEnvironment.getApplication();
	}

	/** Taps the i-th button on the right of the screen's action bar. */
	static void tap(Activity activity, int i) {
		// The action bar's third child holds the right-hand buttons; i counts among those from 0.
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.actionbar);
		((ViewGroup) bar.getChildAt(2)).getChildAt(i).performClick();
	}

	/** The titles of the rows of the latest popup. */
	static ArrayList<String> popup() {
		// Each popup row gives only its first TextView's text, so a row with several labels still
		// yields one title, and the list order matches the row order that pick relies on.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup rows = (ViewGroup) window.getContentView();
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				if (row.getChildAt(j) instanceof TextView) {
					titles.add(((TextView) row.getChildAt(j)).getText().toString());
					break;
				}
			}
		}
		return titles;
	}

	/** Taps the row of the latest popup with this title. */
	static void pick(String title) {
		// Finds the row index by title, then clicks that child of the same content view, so the
		// popup's title order and child order must agree.
		int i = popup().indexOf(title);
		// Fails with the titles on screen when the row is missing, instead of clicking at index
		// -1.
		assertTrue(title + " in " + popup(), i >= 0);
		ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		rows.getChildAt(i).performClick();
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup takes the activity from creation to resumed with the given intent; visible then
		// attaches its window so views can be measured and clicked.
		return Robolectric.buildActivity(cls, intent).setup().visible().get();
	}

	static Intent next(Activity activity) {
		// Removes and returns the oldest intent the activity started, or null when none is queued;
		// the free-limit test relies on that null.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void idle() {
		// Runs the tasks posted to the main looper, where TestApp's immediate AsyncTask executor
		// leaves their follow-up work.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Cursor rows(String sql, String... args) {
		// Reads the app's SQLite database directly and moves to the first row so callers can read
		// columns at once; an empty result leaves the cursor past the end.
		Cursor c = CallaNor.getDB(RuntimeEnvironment.getApplication()).getDBHelper().getReadableDatabase().rawQuery(sql, args);
		c.moveToFirst();
		return c;
	}

	static Cursor events(long noteId) {
		// Queries CalendarProvider.a for rows whose event_id equals the note id; moving to the
		// first row lets the count and the column reads follow directly.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarProvider.a, null, "event_id = ?",
				new String[] { String.valueOf(noteId) }, null);
		c.moveToFirst();
		return c;
	}

	static int julianDay(long millis) {
		// Time.getJulianDay takes the zone offset in seconds, so the default zone's offset at that
		// instant, which follows daylight saving, is divided down from milliseconds: at UTC+2,
		// 7200000 ms becomes 7200.
		return Time.getJulianDay(millis, TimeZone.getDefault().getOffset(millis) / 1000);
	}

	/** The month view's cell of a Julian day, or with -1 the first cell without a mark. */
	static ViewGroup dayCell(View view, int julianDay) {
		// Cells are the views tagged with an Integer Julian day. With -1 the test is instead that
		// the cell's second child, its mark, is not visible. The walk is depth-first, so the first
		// match in layout order is returned.
		if (view.getTag() instanceof Integer && (julianDay == -1
				? ((ViewGroup) view).getChildAt(1).getVisibility() != View.VISIBLE
				: view.getTag().equals(julianDay))) {
			return (ViewGroup) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ViewGroup cell = dayCell(((ViewGroup) view).getChildAt(i), julianDay);
				if (cell != null) {
					return cell;
				}
			}
		}
		return null;
	}

	static boolean marked(ViewGroup cell) {
		// The mark is the cell's second child, and its visibility is what these tests read as a
		// marked day.
		return cell.getChildAt(1).getVisibility() == View.VISIBLE;
	}

	@Test
	public void dayTapListsItsToDosAndAddsOneDueThatDay() throws Exception {
		Activity dashboard = StartTest.launch();
		tap(dashboard, 0);
		pick("Calendar");
		CalendarViewActivity calendar = open(CalendarViewActivity.class, next(dashboard));
		View month = calendar.getWindow().getDecorView();
		// Today's cell is found by its Julian day and must carry the today highlight colour.
		View today = dayCell(month, julianDay(System.currentTimeMillis()));
		assertEquals(0xFFCCE0FF, ((ColorDrawable) today.getBackground()).getColor());
		DateTime day = new DateTime().withTimeAtStartOfDay().plusDays(2);
		ViewGroup cell = dayCell(month, julianDay(day.getMillis()));
		assertEquals(true, marked(cell));

		cell.performClick();
		// The day popup lists that day's to-dos, followed by the add row.
		assertEquals(Arrays.asList("Sample todo", "Add new To-do"), popup());
		pick("Sample todo");
		Intent detail = next(calendar);
		assertEquals(TodoDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("id", 0));

		cell.performClick();
		pick("Add new To-do");
		// Add new To-do then asks for the folder to add into, one row per to-do folder in the
		// seed.
		assertEquals(Arrays.asList("Todo", "Business Work", "Shopping List"), popup());
		pick("Todo");
		Intent add = next(calendar);
		// The chosen day's midnight is passed as the default due time.
		assertEquals(day.getMillis(), add.getLongExtra("defdatetime", 0));
		TodoEdit edit = open(TodoEdit.class, add);
		((EditText) edit.findViewById(R.id.e_title)).setText("Pay rent");
		edit.findViewById(R.id.doneBtn).performClick();
		Cursor c = rows("select deadline, notime, folderid from basicnote where title = ?", "Pay rent");
		assertEquals(new DateTime(day.getYear(), day.getMonthOfYear(), day.getDayOfMonth(), 8, 0).getMillis(), c.getLong(0));
		assertEquals(1, c.getInt(1));
		assertEquals(1, c.getInt(2));
	}

	@Test
	public void monthMarksFollowTheEventMirror() throws Exception {
		// With the calendar as the default dashboard, the first action-bar child starts the
		// calendar screen.
		ctx.getSharedPreferences("_pref_callanor_setting", 0).edit()
				.putString("_pref_default_dashboard", "CALENDAR").commit();
		Activity dashboard = StartTest.launch();
		((ViewGroup) dashboard.findViewById(R.id.actionbar)).getChildAt(0).performClick();
		// The controller is kept so the screen can be paused and resumed later; the marks are
		// checked again only after that.
		ActivityController<CalendarViewActivity> screen = Robolectric
				.buildActivity(CalendarViewActivity.class, next(dashboard)).setup().visible();
		CalendarViewActivity calendar = screen.get();
		// An unmarked day is chosen so that only the new to-do can mark it.
		ViewGroup cell = dayCell(calendar.getWindow().getDecorView(), -1);
		int day = (Integer) cell.getTag();

		cell.performClick();
		pick("Add new To-do");
		pick("Todo");
		TodoEdit edit = open(TodoEdit.class, next(calendar));
		((EditText) edit.findViewById(R.id.e_title)).setText("Call Sam");
		edit.findViewById(R.id.doneBtn).performClick();
		int id = rows("select id from basicnote where title = ?", "Call Sam").getInt(0);
		Cursor event = events(id);
		assertEquals(1, event.getCount());
		assertEquals(1, event.getInt(event.getColumnIndexOrThrow("calendar_id")));
		// The event spans one day: end_day is the Julian day after start_day.
		assertEquals(day, event.getInt(event.getColumnIndexOrThrow("start_day")));
		assertEquals(day + 1, event.getInt(event.getColumnIndexOrThrow("end_day")));
		// After pause and resume, the same cell view must now show the mark.
		screen.pause().resume();
		assertEquals(true, marked(cell));

		cell.performClick();
		pick("Call Sam");
		TodoDetailView detail = open(TodoDetailView.class, next(calendar));
		detail.findViewById(R.id.markCompleteBtn).performClick();
		// Completing the note from its detail screen removes its event row.
		assertEquals(0, events(id).getCount());
		screen.pause().resume();
		assertEquals(false, marked(cell));
	}

	@Test
	public void addMenusKeepTheFreeLimits() throws Exception {
		// Opened directly rather than from the dashboard, since only its add menus are tested.
		CalendarViewActivity calendar = open(CalendarViewActivity.class, new Intent(ctx, CalendarViewActivity.class));
		tap(calendar, 2);
		pick("Add new Folders");
		// The seed already fills the free folder allowance, so adding a folder starts nothing and
		// shows the donate message instead.
		assertNull(next(calendar));
		assertEquals(ctx.getString(R.string.donate_me_folder),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Nine more to-dos in folder 1 take the item count to where a further add is refused.
		for (int i = 1; i < 10; i++) {
			CallaNor.getDB(ctx).addNote(new Note(-1, 1, -1, "todo", "To-do " + i, "", null, 0, false, false, false), false);
		}
		dayCell(calendar.getWindow().getDecorView(), -1).performClick();
		pick("Add new To-do");
		pick("Todo");
		assertNull(next(calendar));
		assertEquals(ctx.getString(R.string.donate_me_item),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
