package com.callanor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.goby.util.widget.TouchListView;
import com.callanor.android.CallaNor;
import com.callanor.android.StartTest;
import com.callanor.android.TestApp;
import com.callanor.android.models.NoteRow;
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

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Jobs on the items of any list (select, delete, undo, copy, move, reorder), reached from the
 * dashboard. The static helpers drive the screens as a user does; the other item tests use them.
 */
@RunWith(RobolectricTestRunner.class)
public class ListItemsTest {

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the launcher, taps dashboard slot n (1..8) and starts the list screen it asks for. */
	static <T extends Activity> T openSlot(int n) throws Exception {
		Activity dashboard = StartTest.launch();
		int id = dashboard.getResources().getIdentifier("dashboard_" + n + "_btn", "id",
				dashboard.getPackageName());
		dashboard.findViewById(id).performClick();
		return follow(dashboard);
	}

	/** Starts the screen that from asked for last, with the intent it built. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return (T) Robolectric.buildActivity(cls, intent).setup().visible().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void back(Activity from, Activity child) {
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an action bar button counted from the end: 0 "more", 1 "add". */
	static void action(BaseListActivity list, int fromEnd) {
		ViewGroup actions = (ViewGroup) list.actionBar.getChildAt(list.actionBar.getChildCount() - 1);
		actions.getChildAt(actions.getChildCount() - 1 - fromEnd).performClick();
	}

	/** Taps the row titled text in the popup menu shown last. */
	static void menu(String text) {
		TestApp.clickPopupItem(text);
	}

	static void longPress(BaseListActivity list, int position) {
		ListView lv = list.noteListView;
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, 0);
	}

	static void tap(BaseListActivity list, int position) {
		ListView lv = list.noteListView;
		lv.getOnItemClickListener().onItemClick(lv, null, position, 0);
	}

	/** Drops row from on row to, as the drag list reports a finished drag. */
	static void drop(ListBaseActivity a, int from, int to) throws Exception {
		Field f = TouchListView.class.getDeclaredField("dropListener");
		f.setAccessible(true);
		((TouchListView.DropListener) f.get(a.getListView())).drop(from, to);
	}

	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void undo(BaseListActivity list) {
		list.findViewById(R.id.undobar_button).performClick();
		idle();
	}

	static ArrayList<String> titles(int folderId) {
		ArrayList<String> out = new ArrayList<String>();
		for (NoteRow r : CallaNor.getDB(RuntimeEnvironment.getApplication()).getNotesByFolderId(folderId, true)) {
			out.add(r.getTitle());
		}
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Two rows selected and deleted, then brought back by the undo bar. */
	@Test
	public void deleteTwoNotesThenUndo() throws Exception {
		NoteListView list = openSlot(8);
		ArrayList<String> before = titles(8);
		longPress(list, 0);
		longPress(list, 1);
		assertEquals("2", text(list, R.id.topbar_msg_x));
		longPress(list, 1);
		assertEquals("1", text(list, R.id.topbar_msg_x));
		longPress(list, 1);
		list.findViewById(R.id.deleteBtn).performClick();
		ok();
		assertEquals(before.subList(2, 6), titles(8));
		assertEquals(4, list.noteList.size());
		assertEquals("2 " + list.getString(R.string.deleted), text(list, R.id.undobar_message));
		undo(list);
		assertTrue(titles(8).containsAll(before));
		assertEquals(6, list.noteList.size());
	}

	/** After a delete, a row opened and left unchanged is not added again by undo. */
	@Test
	public void undoAfterOpeningAnUnchangedRowAddsNothing() throws Exception {
		NoteListView list = openSlot(8);
		longPress(list, 0);
		list.findViewById(R.id.deleteBtn).performClick();
		ok();
		tap(list, 0);
		NoteDetailView detail = follow(list);
		detail.finish();
		back(list, detail);
		undo(list);
		assertEquals(5, titles(8).size());
	}

	/** A delete on the detail screen comes back as "1 deleted" and can be undone. */
	@Test
	public void deleteFromTheDetailScreenThenUndo() throws Exception {
		NoteListView list = openSlot(8);
		String first = list.noteList.get(0).getTitle();
		tap(list, 0);
		NoteDetailView detail = follow(list);
		detail.findViewById(R.id.deleteNoteBtn).performClick();
		ok();
		assertEquals(8, shadowOf(detail).getResultIntent().getIntExtra("_folderid", 0));
		back(list, detail);
		assertFalse(titles(8).contains(first));
		assertEquals("1 " + list.getString(R.string.deleted), text(list, R.id.undobar_message));
		undo(list);
		assertTrue(titles(8).contains(first));
	}

	/** The edited row goes back to what it was before the editor opened. */
	@Test
	public void undoAnEdit() throws Exception {
		NoteListView list = openSlot(8);
		String first = list.noteList.get(0).getTitle();
		longPress(list, 0);
		list.findViewById(R.id.editBtn).performClick();
		NoteEdit edit = follow(list);
		((EditText) edit.findViewById(R.id.e_title)).setText("Changed");
		edit.findViewById(R.id.doneBtn).performClick();
		assertTrue(titles(8).contains("Changed"));
		back(list, edit);
		assertEquals("1 " + list.getString(R.string.updated), text(list, R.id.undobar_message));
		undo(list);
		assertTrue(titles(8).contains(first));
		assertFalse(titles(8).contains("Changed"));
	}

	/** Copy leaves the row where it was; move takes it along. */
	@Test
	public void copyThenMoveToAnotherFolder() throws Exception {
		NoteListView list = openSlot(8);
		String first = list.noteList.get(0).getTitle();
		longPress(list, 0);
		list.findViewById(R.id.copyBtn).performClick();
		CopyMoveView copy = follow(list);
		pick(copy, 3);
		ok();
		assertEquals(Activity.RESULT_OK, shadowOf(copy).getResultCode());
		assertTrue(titles(4).contains(first));
		assertTrue(titles(8).contains(first));

		longPress(list, 0);
		list.findViewById(R.id.moveBtn).performClick();
		CopyMoveView move = follow(list);
		pick(move, 3);
		ok();
		assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
		assertEquals(3, titles(4).size());
		assertFalse(titles(8).contains(first));
	}

	/** A move out of a folder synced with Google Tasks asks that folder's sync as well. */
	@Test
	public void moveOutOfASyncedFolderSyncsIt() throws Exception {
		Account account = new Account("a@b", "com.google");
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
		ContentValues synced = new ContentValues();
		synced.put("syncuid", "a@b");
		CallaNor.getDB(RuntimeEnvironment.getApplication()).updateNoteFolder("1", synced, null, null);
		TodoListView list = openSlot(1);
		longPress(list, 0);
		list.findViewById(R.id.moveBtn).performClick();
		CopyMoveView move = follow(list);
		pick(move, 7);
		ShadowContentResolver.Status sync = ShadowContentResolver.getStatus(account, "com.gobynotefree.android");
		int before = sync.syncRequests;
		ok();
		assertEquals(before + 1, sync.syncRequests);
		assertEquals(1, sync.syncExtras.getInt("_sync_folder_id"));
	}

	static void pick(CopyMoveView cm, int position) {
		ListView folders = cm.views.get(0).folderListView;
		folders.getOnItemClickListener().onItemClick(folders, null, position, 0);
	}

	/** Wallets mix with nothing, nor a synced folder with another type; others turn mix. */
	@Test
	public void copyAcrossTypes() throws Exception {
		NoteListView list = openSlot(8);
		String first = list.noteList.get(0).getTitle();
		longPress(list, 0);
		list.findViewById(R.id.copyBtn).performClick();
		CopyMoveView cm = follow(list);
		pick(cm, 4);
		assertEquals(list.getString(R.string.wallet_merge_error), message());
		assertEquals(3, CallaNor.getDB(list).getWalletByFolderId(5, false).size());

		ContentValues synced = new ContentValues();
		synced.put("syncuid", "me@example.com");
		CallaNor.getDB(list).updateNoteFolder("2", synced, null, null);
		cm.views.get(0).loadData();
		pick(cm, 1);
		assertEquals(list.getString(R.string.gtask_sync_to_mix_err), message());
		assertEquals(1, titles(2).size());

		pick(cm, 0);
		assertEquals(list.getString(R.string.change_tgt_folder), message());
		ok();
		assertEquals("mix", CallaNor.getDB(list).getNoteFolder(1).getType());
		assertTrue(titles(1).contains(first));
	}

	/** More, Reorder, drag, Done; then drag and Back. */
	@Test
	public void reorderNotes() throws Exception {
		NoteListView list = openSlot(8);
		String first = list.noteList.get(0).getTitle();
		action(list, 0);
		menu(list.getString(R.string.reorder));
		NoteReorder re = follow(list);
		drop(re, 0, 2);
		re.findViewById(R.id.doneBtn).performClick();
		idle();
		assertEquals(first, titles(8).get(2));
		assertEquals(first, list.noteList.get(2).getTitle());
		assertEquals("_changed", shadowOf(re).getResultIntent().getStringExtra("_result"));

		// Back saves too, and the screen closes only once the save has set its result.
		action(list, 0);
		menu(list.getString(R.string.reorder));
		re = follow(list);
		drop(re, 2, 0);
		re.onBackPressed();
		assertFalse(re.isFinishing());
		idle();
		assertTrue(re.isFinishing());
		assertEquals(first, titles(8).get(0));
	}

	/** The wallet list has its own reorder screen, saved by its own button. */
	@Test
	public void reorderWalletRows() throws Exception {
		WalletListView wallet = openSlot(5);
		String first = wallet.noteList.get(0).getTitle();
		action(wallet, 0);
		menu(wallet.getString(R.string.reorder));
		WalletReorder re = follow(wallet);
		drop(re, 0, 2);
		re.findViewById(R.id.cancelBtn).performClick();
		assertEquals(first, CallaNor.getDB(wallet).getWalletByFolderId(5, false).get(0).getTitle());
		action(wallet, 0);
		menu(wallet.getString(R.string.reorder));
		re = follow(wallet);
		drop(re, 0, 2);
		re.findViewById(R.id.saveBtn).performClick();
		idle();
		assertEquals(first, CallaNor.getDB(wallet).getWalletByFolderId(5, false).get(2).getTitle());
	}
}
