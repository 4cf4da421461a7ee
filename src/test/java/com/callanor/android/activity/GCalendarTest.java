/*
 * Tests Google Calendar folders, whose folders and events are written straight through the data
 * layer, together with the list, edit and detail screens that show them. Each change must leave
 * three traces: a basicnote row, a gtasksync row naming the action, and a calendar event read
 * through events. Sync requests for the fake account are counted through ShadowContentResolver,
 * which shows when a screen asks for a sync. The shared helpers come from
 * CalendarViewActivityTest, and setUp registers the account before any folder is made.
 */
package com.callanor.android.activity;

import static com.callanor.android.activity.CalendarViewActivityTest.events;
import static com.callanor.android.activity.CalendarViewActivityTest.idle;
import static com.callanor.android.activity.CalendarViewActivityTest.next;
import static com.callanor.android.activity.CalendarViewActivityTest.open;
import static com.callanor.android.activity.CalendarViewActivityTest.pick;
import static com.callanor.android.activity.CalendarViewActivityTest.rows;
import static com.callanor.android.activity.CalendarViewActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.callanor.android.CallaNor;
import com.callanor.android.StartTest;
import com.callanor.android.TestApp;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Calendar events in a Google Calendar folder made through the data layer, as the sync
 * account choice would make it.
 */
@RunWith(RobolectricTestRunner.class)
public class GCalendarTest {
	/**
	 * The account name matches the syncUID that folder sets, and the sync checks look up requests
	 * under this account.
	 */
	static final Account ACCOUNT = new Account("a@b", "com.google");
	Context ctx;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		ctx = RuntimeEnvironment.getApplication();
		// The account must exist in the shadow AccountManager before a screen looks it up to sync.
		shadowOf(AccountManager.get(ctx)).addAccount(ACCOUNT);
	}

	/**
	 * Inserts a gcalendar folder synced to "a@b" and returns its new id; readonly sets whether the
	 * screens allow changes.
	 */
	int folder(boolean readonly) {
		NoteFolder folder = new NoteFolder();
		folder.setFolderName("Calendar");
		folder.setImageName("ic_31");
		folder.setType("gcalendar");
		folder.setSyncUID("a@b");
		folder.setReadonly(readonly);
		return (int) CallaNor.getDB(ctx).addNoteFolder(folder);
	}

	int event(int folderId, String title, String recurId) {
		Note note = new Note();
		note.setNoteFolderId(folderId);
		note.setType("gcalendar");
		note.setTitle(title);
		note.setDesc("");
		// The event starts now and ends one hour later (3600000 ms); recurId "" means the event is
		// not part of a series.
		note.setGc_start_date(System.currentTimeMillis());
		note.setGc_end_date(System.currentTimeMillis() + 3600000);
		note.setGc_recurringEventId(recurId);
		return (int) CallaNor.getDB(ctx).addNote(note, false);
	}

	GCalendarListView list(int folderId) {
		Intent intent = new Intent(ctx, GCalendarListView.class);
		intent.putExtra("id", folderId);
		return open(GCalendarListView.class, intent);
	}

	/**
	 * Counts the requestSync calls for ACCOUNT on the app's authority since the last reset.
	 */
	static int syncRequests() {
		return ShadowContentResolver.getStatus(ACCOUNT, "com.gobynotefree.android").syncRequests;
	}

	static String syncActions() {
		// group_concat joins the actions with commas, so a single action reads back as its name
		// alone.
		Cursor c = rows("select group_concat(action) from gtasksync");
		return c.getString(0);
	}

	static void confirm() {
		// Confirms the latest dialog and then runs the main looper until it is idle, so that the
		// confirmed work is done.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void addAnEventFromTheFoldersMenu() throws Exception {
		int folderId = folder(false);
		Activity dashboard = StartTest.launch();
		tap(dashboard, 1);
		pick("Calendar");
		GCalendarListView list = open(GCalendarListView.class, next(dashboard));
		// Opening the list asks for one sync.
		assertEquals(1, syncRequests());

		tap(list, 1);
		Intent add = next(list);
		GCalendarEdit edit = open(GCalendarEdit.class, add);
		((EditText) edit.findViewById(R.id.e_title)).setText("Dentist");
		edit.findViewById(R.id.t_enddate).performClick();
		// Picks an all-day end one day (86400000 ms) before now, before the start, to test the
		// clamp.
		Intent yesterday = new Intent().putExtra("_date", System.currentTimeMillis() - 86400000).putExtra("_notime", true);
		shadowOf(edit).receiveResult(next(edit), Activity.RESULT_OK, yesterday);
		edit.findViewById(R.id.doneBtn).performClick();
		// Booleans are read back as 0 or 1, so gcenddate = gcstartdate is 1 once the end has moved
		// to the start.
		Cursor row = rows("select id, notetype, gcstartnotime, gcendnotime, lastsyncdate > 0, gcenddate = gcstartdate from basicnote"
				+ " where title = 'Dentist' and folderid = ?", String.valueOf(folderId));
		assertEquals("gcalendar", row.getString(1));
		assertEquals(1, row.getInt(2));
		assertEquals(1, row.getInt(3));
		assertEquals(1, row.getInt(4));
		assertEquals("an end picked before the start moves to the start", 1, row.getInt(5));
		Cursor sync = rows("select action, accountname, noteid from gtasksync");
		assertEquals("addCalendar", sync.getString(0));
		assertEquals("a@b", sync.getString(1));
		assertEquals(row.getInt(0), sync.getInt(2));
		assertEquals(1, events(row.getInt(0)).getCount());
		assertEquals("_added", shadowOf(edit).getResultIntent().getStringExtra("_result"));

		// Handing the editor's "_added" result to the list makes a second sync request and reloads
		// the list with Dentist.
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		idle();
		assertEquals(2, syncRequests());
		assertEquals("Dentist", list.calendarList.get(0).getTitle());
	}

	@Test
	public void editMovesAnEndBeforeTheStartAndLeavesTheSeries() throws Exception {
		int folderId = folder(false);
		// recurId "R1" makes the event part of a series, so the editor opens with the
		// recurring-event warning.
		int id = event(folderId, "Dentist", "R1");
		GCalendarListView list = list(folderId);
		list.calendarListView.getOnItemLongClickListener().onItemLongClick(list.calendarListView, null, 0, 0);
		list.findViewById(R.id.editBtn).performClick();
		GCalendarEdit edit = open(GCalendarEdit.class, next(list));
		assertEquals(ctx.getString(R.string.recur_calendar_warn),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The new start lies one hour past the old end, so the end must follow it.
		long later = CallaNor.getDB(ctx).getNote(id).getGc_end_date() + 3600000;
		edit.findViewById(R.id.t_startdate).performClick();
		Intent picked = new Intent().putExtra("_date", later).putExtra("_notime", false);
		shadowOf(edit).receiveResult(next(edit), Activity.RESULT_OK, picked);
		edit.findViewById(R.id.doneBtn).performClick();
		Note note = CallaNor.getDB(ctx).getNote(id);
		assertEquals(later, note.getGc_start_date());
		assertEquals(later, note.getGc_end_date());
		// Saving the change clears the series id, so the event leaves the series.
		assertEquals("", note.getGc_recurringEventId());
		assertEquals("updCalendar", syncActions());
		Cursor event = events(id);
		assertEquals(later, event.getLong(event.getColumnIndexOrThrow("start")));
		assertEquals("_edited", shadowOf(edit).getResultIntent().getStringExtra("_result"));
	}

	@Test
	public void emptyTitleTenEventsMissingAndReadonlyFoldersStopTheEditor() throws Exception {
		int folderId = folder(false);
		Intent add = new Intent(ctx, GCalendarEdit.class).putExtra("action", "add").putExtra("fld_id", folderId);
		GCalendarEdit edit = open(GCalendarEdit.class, add);
		edit.findViewById(R.id.doneBtn).performClick();
		assertEquals("Please enter title",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, rows("select count(*) from basicnote where folderid = ?", String.valueOf(folderId)).getInt(0));

		// Ten events reach the item limit, so the add button shows the donate message and starts
		// no screen.
		for (int i = 0; i < 10; i++) {
			event(folderId, "Event " + i, "");
		}
		GCalendarListView full = list(folderId);
		tap(full, 1);
		assertNull(next(full));
		assertEquals(ctx.getString(R.string.donate_me_item),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		int readonly = folder(true);
		Intent detail = new Intent(ctx, GCalendarDetailView.class).putExtra("id", event(readonly, "Holiday", ""));
		// In a readonly folder, the detail screen hides its edit button and the list's action
		// group holds two buttons.
		assertEquals(View.INVISIBLE, open(GCalendarDetailView.class, detail).findViewById(R.id.editNoteBtn).getVisibility());
		ViewGroup bar = (ViewGroup) list(readonly).findViewById(R.id.actionbar);
		assertEquals(2, ((ViewGroup) bar.getChildAt(2)).getChildCount());

		Intent missing = new Intent(ctx, GCalendarListView.class).putExtra("id", -1);
		// With folder id -1 there is no folder to show, so the screen finishes in onCreate.
		assertTrue(Robolectric.buildActivity(GCalendarListView.class, missing).create().get().isFinishing());
	}

	@Test
	public void deleteFromTheDetailScreen() throws Exception {
		int folderId = folder(false);
		int id = event(folderId, "Dentist", "");
		GCalendarListView list = list(folderId);
		list.calendarListView.performItemClick(null, 0, 0);
		Intent view = next(list);
		GCalendarDetailView detail = open(GCalendarDetailView.class, view);
		detail.findViewById(R.id.deleteNoteBtn).performClick();
		confirm();
		assertNull(CallaNor.getDB(ctx).getNote(id));
		assertEquals(0, events(id).getCount());
		assertEquals("delCalendar", syncActions());
		Intent result = shadowOf(detail).getResultIntent();
		assertEquals("_deleted", result.getStringExtra("_result"));
		assertEquals(folderId, result.getIntExtra("_folderid", 0));

		shadowOf(list).receiveResult(view, Activity.RESULT_OK, result);
		// The "_deleted" result makes the list sync again and drop the row.
		assertEquals(2, syncRequests());
		assertEquals(0, list.calendarList.size());
	}

	@Test
	public void deleteSelectedRowsFromTheList() throws Exception {
		int folderId = folder(false);
		int id = event(folderId, "Dentist", "");
		GCalendarListView list = list(folderId);
		list.calendarListView.getOnItemLongClickListener().onItemLongClick(list.calendarListView, null, 0, 0);
		// AsyncTasks run inline from here on, so the delete has finished when confirm returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		list.findViewById(R.id.deleteBtn).performClick();
		confirm();
		assertNull(CallaNor.getDB(ctx).getNote(id));
		assertEquals("delCalendar", syncActions());
		assertEquals(0, list.calendarList.size());
		assertEquals(2, syncRequests());
	}
}
