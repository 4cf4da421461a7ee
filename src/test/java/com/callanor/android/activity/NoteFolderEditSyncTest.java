/*
 * Tests how the folder editor links a folder to a Google Tasks list or a calendar, and how it
 * unlinks it. setUp registers one Google account, binds its two auth tokens in the GoogleStore
 * test double, and makes AsyncTasks run inline so each click finishes its background work before
 * idle drains the main looper. Each test drives NoteFolderEdit through its sync checkbox, its list
 * and calendar dialogs and Done, then the confirmation dialog that ok presses. It then checks the
 * stored folder, the saved tokens and the queued sync work.
 */
package com.callanor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.TestApp;
import com.callanor.android.gtask.ShadowAuthTokenByFeatures;
import com.callanor.android.gtask.SyncManagerRun;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.TodoRow;
import com.gobynotefree.android.R;
import com.google.api.client.extensions.android2.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.google.GoogleStore;

/** The account and list choice of the folder editor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAuthTokenByFeatures.class)
public class NoteFolderEditSyncTest {
	/**
	 * This is the only account the tests use; its name is what the folders store as their sync
	 * uid.
	 */
	static final Account ACC = new Account("a@b.com", "com.google");
	Context ctx;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		GoogleStore.reset();
		// Runs AsyncTask work on the calling thread, so the account and list fetches complete
		// inside the click that starts them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ctx = RuntimeEnvironment.getApplication();
		AccountManager am = AccountManager.get(ctx);
		shadowOf(am).addAccount(ACC);
		// The two tokens are keyed by the scopes the editor asks for; binding them in GoogleStore
		// lets the test services accept them for this account.
		am.setAuthToken(ACC, "Manage your tasks", "task-token");
		am.setAuthToken(ACC, "cl", "cal-token");
		GoogleStore.bindToken("task-token", ACC.name);
		GoogleStore.bindToken("cal-token", ACC.name);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The editor as the folder screens open it (getNoteFolderEditAction). */
	static NoteFolderEdit editFolder(int id) {
		// setup runs create, start and resume, so the editor's views are ready to click when this
		// returns.
		return Robolectric.buildActivity(NoteFolderEdit.class,
				new Intent().putExtra("id", id).putExtra("action", "edit")).setup().get();
	}

	static void ok() {
		// Presses the positive button of the most recent dialog, then drains the looper so the
		// handler's follow-up work is done.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void tickingSyncLinksTheFolderToAChosenTaskList() throws Exception {
		// This is built with the task-token credential before the editor opens, so the linked list
		// already holds the task when the sync runs; the last assertion looks up the synced note
		// by a value taken from this result.
		Task web = Tasks.a(AndroidHttp.a(), new JacksonFactory()).b(new GoogleCredential().c("task-token")).g()
				.c().a("id1", new Task().b("Web task")).c();
		NoteFolderEdit edit = editFolder(1);
		edit.findViewById(R.id.c_sync).performClick();
		idle();
		AlertDialog lists = ShadowAlertDialog.getLatestAlertDialog();
		// Entry 1 is the list named My Tasks; choosing it fills in the account name shown in the
		// editor.
		assertEquals("My Tasks", lists.getListView().getAdapter().getItem(1).toString());
		shadowOf(lists).clickOnItem(1);
		assertEquals(ACC.name, ((TextView) edit.findViewById(R.id.t_acc_name)).getText().toString());
		edit.findViewById(R.id.doneBtn).performClick();
		idle();
		// Done raises a confirmation dialog, and the folder is stored only after OK.
		ok();

		NoteFolder f = CallaNor.getDB(ctx).getNoteFolder(1);
		assertEquals(ACC.name, f.getSyncUID());
		assertEquals("id1", f.getGtaskId());
		// The task token is kept under a key that ends with the account name.
		assertEquals("task-token", ctx.getSharedPreferences("_pref_callanor_setting", 0)
				.getString("_pref_auth_token:" + ACC.name, null));
		assertEquals(1, CallaNor.getDB(ctx).getAllGTaskSyncObj(1).size());
		// Linking queues exactly one sync object for folder 1, with action mergeFolder, and
		// requests a sync that carries the folder id.
		assertEquals("mergeFolder", CallaNor.getDB(ctx).getAllGTaskSyncObj(1).get(0).getAction());
		assertEquals(1, SyncManagerRun.lastRequest(ACC).getInt("_sync_folder_id"));
		SyncManagerRun.run(ACC);
		// Running the recorded sync pulls the web task into the folder as a note with the same
		// title.
		assertEquals("Web task", CallaNor.getDB(ctx).getNoteByGTaskId("1", web.k()).getTitle());
	}

	@Test
	public void untickingSyncUnlinksTheFolderAndItsTodos() {
		ContentValues v = new ContentValues();
		v.put("gtaskid", "id1");
		v.put("syncuid", ACC.name);
		CallaNor.getDB(ctx).updateNoteFolder("1", v, null, null);
		ContentValues t = new ContentValues();
		t.put("gtaskid", "id2");
		CallaNor.getDB(ctx).updateNoteForSync("1", t, null, null);
		NoteFolderEdit edit = editFolder(1);
		// The folder starts linked, so this click unticks sync; Done then clears the links with no
		// ok() needed.
		edit.findViewById(R.id.c_sync).performClick();
		edit.findViewById(R.id.doneBtn).performClick();
		idle();

		NoteFolder f = CallaNor.getDB(ctx).getNoteFolder(1);
		assertEquals("", f.getSyncUID());
		assertEquals("", f.getGtaskId());
		for (TodoRow row : CallaNor.getDB(ctx).getTodoByFolderId(ctx, 1, false, true)) {
			assertEquals("", CallaNor.getDB(ctx).getNote(row.getNoteId()).getGtaskId());
		}
	}

	@Test
	public void withoutAnAccountNoListIsOffered() {
		shadowOf(AccountManager.get(ctx)).removeAllAccounts();
		NoteFolderEdit edit = editFolder(1);
		// With no account, ticking sync ends in a toast instead of a list dialog.
		edit.findViewById(R.id.c_sync).performClick();
		idle();
		assertEquals("Please select Google Tasks account", ShadowToast.getTextOfLatestToast());
		// Only the progress dialog was shown, and it is gone: no list to choose from.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** The new folder: the free version's eight folders are full, so one is deleted first. */
	NoteFolder addCalendarFolder(int calendar) {
		CallaNor.getDB(ctx).deleteNoteFolder("8", null, null);
		NoteFolderEdit edit = Robolectric.buildActivity(NoteFolderEdit.class,
				new Intent().putExtra("action", "add")).setup().get();
		idle();
		((Spinner) edit.findViewById(R.id.s_notetype)).setSelection(5);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(calendar);
		((EditText) edit.findViewById(R.id.e_title)).setText("Calendar");
		edit.findViewById(R.id.doneBtn).performClick();
		idle();
		ok();
		// After folder 8 is removed, the new folder is read back as id 9.
		return CallaNor.getDB(ctx).getNoteFolder(9);
	}

	@Test
	public void aNewCalendarFolderTakesTheChosenCalendar() {
		// Entry 0 is the account's own calendar, which is stored with the account name as its id
		// and is writable.
		NoteFolder f = addCalendarFolder(0);
		assertEquals("gcalendar", f.getType());
		assertEquals(ACC.name, f.getGtaskId());
		assertEquals(ACC.name, f.getSyncUID());
		assertFalse(f.isReadonly());
		assertEquals("cal-token", ctx.getSharedPreferences("_pref_callanor_setting", 0)
				.getString("_pref_gcalendar_auth_token:" + ACC.name, null));
	}

	@Test
	public void aCalendarOnlyReadIsStoredReadonly() {
		// A calendar with the reader role, listed as entry 1, is stored by its own id and marked
		// read-only.
		GoogleStore.addCalendar(ACC.name, "hol", "Holidays", "reader");
		NoteFolder f = addCalendarFolder(1);
		assertEquals("hol", f.getGtaskId());
		assertTrue(f.isReadonly());
	}

	@Test
	public void aCalendarListThatCannotBeFetchedIsReported() {
		// Revoking the calendar token makes the calendar list fetch fail.
		GoogleStore.revokeToken("cal-token");
		NoteFolderEdit edit = Robolectric.buildActivity(NoteFolderEdit.class,
				new Intent().putExtra("action", "add")).setup().get();
		idle();
		((Spinner) edit.findViewById(R.id.s_notetype)).setSelection(5);
		idle();
		assertEquals(edit.getString(R.string.gcalendar_list_not_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With no calendar chosen, Done stores nothing and asks again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		((EditText) edit.findViewById(R.id.e_title)).setText("Calendar");
		edit.findViewById(R.id.doneBtn).performClick();
		idle();
		// Nothing was stored, so folder 9 does not exist.
		assertEquals(null, CallaNor.getDB(ctx).getNoteFolder(9));
	}
}
