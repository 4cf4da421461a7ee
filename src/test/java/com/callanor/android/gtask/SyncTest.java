/*
 * Exercises sync as the platform would run it: opening a folder, Settings and the periodic alarm
 * only record sync requests in ShadowContentResolver, and SyncManagerRun then performs the last
 * request through the app's SyncService. GoogleStore is reset each test and answers the Google
 * Tasks and Calendar web clients, which the tests also use to seed and check web data.
 * linkTodoFolder writes the folder columns and token that linking would leave, and it must run
 * before a pass has anything to sync. Results are checked on both sides: rows in CallaNorDB and
 * tasks or events fetched from the web client.
 */
package com.callanor.android.gtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.StartTest;
import com.callanor.android.TestApp;
import com.callanor.android.activity.GCalendarListView;
import com.callanor.android.activity.SettingsJobsTest;
import com.callanor.android.activity.Taps;
import com.callanor.android.activity.TodoEdit;
import com.callanor.android.activity.TodoListView;
import com.callanor.android.models.GCalendarRow;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.TodoRow;
import com.gobynotefree.android.R;
import com.google.api.client.extensions.android2.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.google.GoogleStore;

/** Sync requests, the periodic alarm and the sync pass, run as the platform runs them. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	/**
	 * A Google account type, so the app's account lookup finds this account.
	 */
	static final Account ACC = new Account("a@b.com", "com.google");
	Application ctx;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		// GoogleStore keeps state across tests, so it is reset along with the app.
		GoogleStore.reset();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ctx = RuntimeEnvironment.getApplication();
		shadowOf(AccountManager.get(ctx)).addAccount(ACC);
		// Both tokens are bound to the account, so the web clients accept them for its data.
		GoogleStore.bindToken("task-token", ACC.name);
		GoogleStore.bindToken("cal-token", ACC.name);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Folder 1 as linking it leaves it: the account's first list, its token stored. */
	void linkTodoFolder() {
		ContentValues v = new ContentValues();
		// Links folder 1 to web list id1 for this account; lastsyncdate 0 means it has never
		// synced.
		v.put("gtaskid", "id1");
		v.put("syncuid", ACC.name);
		v.put("lastsyncdate", 0);
		CallaNor.getDB(ctx).updateNoteFolder("1", v, null, null);
		// The token is stored under a key per account, and the sync reads it from there.
		ctx.getSharedPreferences("_pref_callanor_setting", 0).edit()
				.putString("_pref_auth_token:" + ACC.name, "task-token").commit();
	}

	static Tasks web() {
		return Tasks.a(AndroidHttp.a(), new JacksonFactory()).b(new GoogleCredential().c("task-token")).g();
	}

	static Task webTask(String title) throws Exception {
		// Looks up the task in list id1 by title; null when none matches.
		for (Task t : web().c().a("id1").a(true).b(true).c(true).c().a()) {
			if (title.equals(t.e())) {
				return t;
			}
		}
		return null;
	}

	static TodoListView openFolder(int id) {
		// Opening a linked folder itself records a sync request.
		return Robolectric.buildActivity(TodoListView.class, new Intent().putExtra("id", id)).setup().get();
	}

	TodoRow row(String title) {
		for (TodoRow r : CallaNor.getDB(ctx).getTodoByFolderId(ctx, 1, false, true)) {
			if (r.getTitle().equals(title)) {
				return r;
			}
		}
		return null;
	}

	static int requests() {
		// The true argument creates the status if none exists, so the count reads 0 before any
		// request.
		return ShadowContentResolver.getStatus(ACC, SyncManagerRun.AUTHORITY, true).syncRequests;
	}

	@Test
	public void aFolderSyncsWhenOpenedAndOnSyncNowWithProgressShown() throws Exception {
		// Folder 2 is not linked, so opening it requests nothing.
		openFolder(2);
		assertEquals(0, requests());

		linkTodoFolder();
		TodoListView list = openFolder(1);
		assertEquals(1, requests());
		Bundle extras = SyncManagerRun.lastRequest(ACC);
		// A folder request carries the folder id and asks for progress broadcasts.
		assertEquals(1, extras.getInt("_sync_folder_id"));
		assertTrue(extras.getBoolean("_boardcast_sync_msg"));
		// The action bar's third child holds the buttons; the last opens the popup menu.
		ViewGroup actions = (ViewGroup) ((ViewGroup) list.findViewById(R.id.actionbar)).getChildAt(2);
		actions.getChildAt(actions.getChildCount() - 1).performClick();
		ViewGroup menu = (ViewGroup) shadowOf(ctx).getLatestPopupWindow().getContentView();
		// Sync now is the popup's last row, confirmed by its label before clicking.
		ViewGroup syncNow = (ViewGroup) menu.getChildAt(menu.getChildCount() - 1);
		assertEquals(ctx.getString(R.string.sync_now), ((TextView) syncNow.getChildAt(1)).getText().toString());
		syncNow.performClick();
		assertEquals(2, requests());

		StartTest.launch();
		// Runs the recorded folder request; the progress dialog is shown during the pass and
		// dismissed after it.
		SyncManagerRun.run(ACC);
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.sync_in_progress), shadowOf(progress).getMessage().toString());
		assertFalse(progress.isShowing());
	}

	@Test
	public void afterBootTheAlarmRequestsAFullSyncAndIsSetAgain() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// Without a link and without periodicPref, boot arms no sync alarm.
		assertNull(syncAlarm(alarms));

		linkTodoFolder();
		web().c().a("id1", new Task().b("Web task")).c();
		// Ticked in Settings, periodic sync is armed at once, and again at each boot.
		Taps.pref(SettingsJobsTest.settings(), "periodicPref");
		assertNotNull(syncAlarm(alarms));
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		ShadowAlarmManager.ScheduledAlarm alarm = syncAlarm(alarms);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// Set about one hour ahead, with a one-minute tolerance for the time spent in the test.
		assertEquals(System.currentTimeMillis() + 60 * 60000, alarm.getTriggerAtMs(), 60000);

		alarms.fireAlarm(alarm);
		idle();
		Bundle extras = SyncManagerRun.lastRequest(ACC);
		assertEquals(1, requests());
		// The alarm's request is forced and carries no folder id, so the pass covers every linked
		// folder.
		assertTrue(extras.getBoolean(ContentResolver.SYNC_EXTRAS_FORCE));
		assertFalse(extras.containsKey("_sync_folder_id"));
		// Firing the alarm re-arms it.
		assertNotNull(syncAlarm(alarms));
		SyncManagerRun.run(ACC);
		// The full pass imported the web task into folder 1.
		assertNotNull(CallaNor.getDB(ctx).getNoteByGTaskId("1", webTask("Web task").k()));
	}

	static ShadowAlarmManager.ScheduledAlarm syncAlarm(ShadowAlarmManager alarms) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if ("com.callanor.android.SYNC_ALERT".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a;
			}
		}
		return null;
	}

	@Test
	public void aPassTakesInWebTasksAndSendsTodosAddedCompletedAndDeleted() throws Exception {
		linkTodoFolder();
		web().c().a("id1", new Task().b("Web task")).c();
		// Opening the folder records the request the next run performs.
		openFolder(1);
		SyncManagerRun.run(ACC);
		Note fromWeb = CallaNor.getDB(ctx).getNoteByGTaskId("1", webTask("Web task").k());
		assertEquals("Web task", fromWeb.getTitle());
		// A web task without a due time comes in with the no-time flag set.
		assertTrue(fromWeb.isNotime());

		TodoEdit edit = Robolectric.buildActivity(TodoEdit.class,
				new Intent().putExtra("action", "add").putExtra("fld_id", 1)).setup().get();
		((EditText) edit.findViewById(R.id.e_title)).setText("Phone task");
		edit.saveAction();
		SyncManagerRun.run(ACC);
		assertEquals("needsAction", webTask("Phone task").a());
		// The pass stores the new web task's id on the phone note, linking the two.
		assertEquals(webTask("Phone task").k(), CallaNor.getDB(ctx).getNote(row("Phone task").getNoteId()).getGtaskId());

		TodoListView list = openFolder(1);
		// Completing the row queues a change that the next pass sends to the web.
		list.onCompletedSelected(row("Phone task"));
		SyncManagerRun.run(ACC);
		assertEquals("completed", webTask("Phone task").a());

		list = openFolder(1);
		ListView rows = (ListView) list.findViewById(R.id.noteList);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (((TodoRow) rows.getAdapter().getItem(i)).getTitle().equals("Web task")) {
				// A long click selects the row for the delete button.
				rows.getOnItemLongClickListener().onItemLongClick(rows, null, i, i);
			}
		}
		list.findViewById(R.id.deleteBtn).performClick();
		// Delete asks for confirmation, and the positive button carries it out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		SyncManagerRun.run(ACC);
		assertTrue(webTask("Web task").f());
		// No queued changes are left for folder 1 after the pass.
		assertNull(CallaNor.getDB(ctx).getAllGTaskSyncObj(1));
	}

	@Test
	public void withoutATokenPhoneChangesWaitAndAListGoneOnTheWebTakesTheFolder() throws Exception {
		linkTodoFolder();
		// With the token removed, the pass cannot reach the web for this folder.
		ctx.getSharedPreferences("_pref_callanor_setting", 0).edit().remove("_pref_auth_token:" + ACC.name).commit();
		TodoEdit edit = Robolectric.buildActivity(TodoEdit.class,
				new Intent().putExtra("action", "add").putExtra("fld_id", 1)).setup().get();
		((EditText) edit.findViewById(R.id.e_title)).setText("Phone task");
		edit.saveAction();
		SyncManagerRun.run(ACC, folderRequest(1));
		assertNull(webTask("Phone task"));
		// The add stays queued as addTodo until a pass can send it.
		assertEquals("addTodo", CallaNor.getDB(ctx).getAllGTaskSyncObj(1).get(0).getAction());

		linkTodoFolder();
		// With the token back, list id1 is deleted on the web, and the next pass removes folder 1.
		web().d().b("id1").c();
		SyncManagerRun.run(ACC, folderRequest(1));
		assertNull(CallaNor.getDB(ctx).getNoteFolder(1));
	}

	static Bundle folderRequest(int folderId) {
		// Extras of a request for a single folder, as opening that folder records it.
		Bundle extras = new Bundle();
		extras.putInt("_sync_folder_id", folderId);
		return extras;
	}

	@Test
	public void aCalendarFolderTakesInTheEventsOfTheComingDays() throws Exception {
		// The calendar folder as the folder editor makes it, once a free slot is made.
		CallaNor.getDB(ctx).deleteNoteFolder("8", null, null);
		NoteFolder folder = new NoteFolder();
		folder.setFolderName("Calendar");
		folder.setType("gcalendar");
		folder.setImageName("ic_31");
		// The folder's id comes from the insert and is used for linking and for reading back
		// events.
		long id = CallaNor.getDB(ctx).addNoteFolder(folder);
		ContentValues v = new ContentValues();
		// Calendar folders store the account name in gtaskid as well as in syncuid.
		v.put("gtaskid", ACC.name);
		v.put("syncuid", ACC.name);
		CallaNor.getDB(ctx).updateNoteFolder(id + "", v, null, null);
		ctx.getSharedPreferences("_pref_callanor_setting", 0).edit()
				.putString("_pref_gcalendar_auth_token:" + ACC.name, "cal-token").commit();
		Calendar cal = Calendar.a(AndroidHttp.a(), new JacksonFactory()).b((HttpRequest r) -> r.getHeaders()
				.setAuthorization("Bearer cal-token")).g();
		// One hour in milliseconds.
		long hour = 3600000;
		cal.e().a(ACC.name, event("Meeting", new EventDateTime().a(new DateTime(System.currentTimeMillis() + hour, 0)),
				new EventDateTime().a(new DateTime(System.currentTimeMillis() + 2 * hour, 0)))).c();
		// A two-day all-day event falls inside the coming days; one thirty days later falls
		// outside.
		LocalDate day = LocalDate.now().plusDays(2);
		cal.e().a(ACC.name, event("Holiday", new EventDateTime().a(day.toString()),
				new EventDateTime().a(day.plusDays(1).toString()))).c();
		cal.e().a(ACC.name, event("Far away", new EventDateTime().a(day.plusDays(30).toString()),
				new EventDateTime().a(day.plusDays(31).toString()))).c();

		// Opening the calendar folder records the request the run performs.
		Robolectric.buildActivity(GCalendarListView.class, new Intent().putExtra("id", (int) id)).setup();
		SyncManagerRun.run(ACC);
		List<String> titles = new ArrayList<String>();
		for (GCalendarRow row : CallaNor.getDB(ctx).getCalendarByFolderId(ctx, (int) id)) {
			titles.add(row.getTitle());
		}
		// Only Meeting and Holiday are stored; Far away, over thirty days out, is left out.
		assertEquals(2, titles.size());
		assertTrue(titles.contains("Meeting"));
		assertTrue(titles.contains("Holiday"));
	}

	static Event event(String summary, EventDateTime start, EventDateTime end) {
		return new Event().c(summary).a(start).b(end);
	}
}
