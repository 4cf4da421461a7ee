/*
 * Drives the note-folder screens end to end under Robolectric, starting from the dashboard:
 * listing, deleting, adding, editing, guarding with a password, reordering and paging by category.
 * Most tests begin with pressFolder, which opens the folder list and long-presses one row of its
 * first page, so that the delete and edit buttons act on that folder. The results are checked in
 * two ways: against the database through count, and through the screens each step starts or the
 * result intents it sets. Each test relies on the state TestApp.reset leaves behind, including an
 * eighth folder that fills the free limit.
 */
package com.callanor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.callanor.android.CallaNor;
import com.callanor.android.Dashboard;
import com.callanor.android.StartTest;
import com.callanor.android.TestApp;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.SecurityUtils;
import com.goby.util.widget.TouchListView;
import com.gobynotefree.android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FolderJobsTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from the same reset data, so the folder positions and ids asserted
		// below line up from test to test.
		TestApp.reset();
		// AsyncTasks now run at once on the calling thread, so a save or delete has finished by
		// the time the next line queries the database.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Returns column 0 of the first row as an int, so the query must yield at least one row: a
	 * count(*) always does, but a sortseq lookup needs its id to exist.
	 */
	static int count(Activity a, String sql, String... args) {
		SQLiteDatabase db = CallaNor.getDB(a).getDBHelper().getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** From the start: dashboard menu, Folders, then long-press a row of the first page. */
	static NoteFolderView pressFolder(int pos) throws Exception {
		// The same path a user takes: action button 0 on the dashboard, then the Folders entry in
		// the popup, then the folder screen that this starts.
		Activity dashboard = StartTest.launch();
		Taps.action(dashboard, 0);
		Taps.popup(dashboard.getString(R.string.note_folder));
		NoteFolderView folders = Taps.next(dashboard, NoteFolderView.class);
		NoteFolderListView page = folders.views.get(0);
		// Position pos is passed as the id as well; the long-press selects that row, and the
		// delete and edit buttons then act on it.
		page.folderListView.getOnItemLongClickListener().onItemLongClick(page.folderListView, null, pos, pos);
		return folders;
	}

	static NoteFolderView deleteFolder(int pos) throws Exception {
		NoteFolderView folders = pressFolder(pos);
		folders.findViewById(R.id.deleteBtn).performClick();
		// The delete asks for confirmation, and the positive button confirms it.
		Taps.dialog(DialogInterface.BUTTON_POSITIVE);
		return folders;
	}

	@Test
	public void deleteFolderFromFolderList() throws Exception {
		// Row 7 of the first page is folder id 8, so the asserts check that the folder, its notes
		// and its category links are all gone and that the folder list restarted.
		NoteFolderView folders = deleteFolder(7);
		assertEquals(0, count(folders, "select count(*) from notefolder where id=8"));
		assertEquals(0, count(folders, "select count(*) from basicnote where folderid=8"));
		assertEquals(0, count(folders, "select count(*) from categoryfolder where folderid=8"));
		assertEquals(NoteFolderView.class.getName(),
				shadowOf(folders).getNextStartedActivity().getComponent().getClassName());
	}

	/** Free limit: 8 folders refuse a new one; after a delete the editor opens and needs a title. */
	@Test
	public void addFolderOnlyAfterDeleteAndWithTitle() throws Exception {
		NoteFolderView folders = pressFolder(7);
		String addNew = folders.getString(R.string.add_new_s, "Folders");
		// Action button 2 opens the menu holding the "add new" entry; with eight folders it shows
		// the donate message and starts no editor.
		Taps.action(folders, 2);
		Taps.popup(addNew);
		assertEquals(folders.getString(R.string.donate_me_folder), Taps.message());
		assertNull(shadowOf(folders).getNextStartedActivity());

		folders.findViewById(R.id.deleteBtn).performClick();
		Taps.dialog(DialogInterface.BUTTON_POSITIVE);
		// Takes the folder list's restart intent off the queue, so that Taps.next below finds the
		// editor rather than that restart.
		shadowOf(folders).getNextStartedActivity();
		Taps.action(folders, 2);
		Taps.popup(addNew);
		NoteFolderEdit edit = Taps.next(folders, NoteFolderEdit.class);
		Taps.idle();
		// The type is the user's to choose: the chooser shows and the details wait for it.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.s_notetype).getVisibility());
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.sectionDetail).getVisibility());
		((Spinner) edit.findViewById(R.id.s_notetype)).setSelection(3);
		Taps.idle();
		// Spinner index 3 is the wallet type, per the saved notetype below, and choosing it forces
		// the password box on and locks it.
		assertTrue(edit.c_pwd.isChecked());
		assertFalse(edit.c_pwd.isEnabled());
		edit.findViewById(R.id.doneBtn).performClick();
		assertEquals(edit.getString(R.string.pls_ent_s, edit.getString(R.string.title)), Taps.message());
		// An empty title stops the save, so the seven folders left after the delete stay seven.
		assertEquals(7, count(edit, "select count(*) from notefolder"));

		((EditText) edit.findViewById(R.id.e_title)).setText("Trip");
		edit.findViewById(R.id.doneBtn).performClick();
		Taps.idle();
		// The new folder takes sortseq 8, after the seven that remain, and the forced password box
		// makes it secured.
		assertEquals(1, count(edit, "select count(*) from notefolder where name='Trip' and notetype='wallet'"
				+ " and sortseq=8 and secured=1"));
		assertEquals("_changed", shadowOf(edit).getResultIntent().getStringExtra("_result"));
		assertEquals(Dashboard.class.getName(),
				shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	/** A stored password guards the wallet folder's delete and edit: a wrong one does neither. */
	@Test
	public void walletFolderNeedsThePassword() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The encrypted "pw" is stored under the preference key that the password prompt checks
		// against.
		ctx.getSharedPreferences("_pref_callanor_setting", Context.MODE_PRIVATE).edit()
				.putString("_pref_password", SecurityUtils.encryptContent("pw")).commit();
		// Row 4 is folder id 5, the folder titled Wallet.
		NoteFolderView folders = pressFolder(4);
		folders.findViewById(R.id.deleteBtn).performClick();
		Taps.dialog(DialogInterface.BUTTON_POSITIVE);
		// A wrong password gives the incorrect-password message and leaves folder 5 in place.
		Taps.password("x");
		assertEquals(folders.getString(R.string.incorrect_s, folders.getString(R.string.pwd)), Taps.message());
		assertEquals(1, count(folders, "select count(*) from notefolder where id=5"));

		folders.findViewById(R.id.editBtn).performClick();
		Taps.password("x");
		assertEquals(folders.getString(R.string.incorrect_s, folders.getString(R.string.pwd)), Taps.message());
		assertNull(shadowOf(folders).getNextStartedActivity());
		NoteFolderListView page = folders.views.get(0);
		// Row 4 is long-pressed again before the try with the right password.
		page.folderListView.getOnItemLongClickListener().onItemLongClick(page.folderListView, null, 4, 4);
		folders.findViewById(R.id.editBtn).performClick();
		Taps.password("pw");
		NoteFolderEdit edit = Taps.next(folders, NoteFolderEdit.class);
		assertEquals("Wallet", edit.e_title.getText().toString());
		assertTrue(edit.c_pwd.isChecked());
		assertFalse(edit.c_pwd.isEnabled());
	}

	@Test
	public void editFolderNameIconPasswordAndCategories() throws Exception {
		NoteFolderView folders = pressFolder(3);
		folders.findViewById(R.id.editBtn).performClick();
		NoteFolderEdit edit = Taps.next(folders, NoteFolderEdit.class);
		((EditText) edit.findViewById(R.id.e_title)).setText("Notes 2");
		// Clicking the box toggles secured from 0 to 1 for folder 4.
		edit.findViewById(R.id.c_pwd).performClick();

		edit.findViewById(R.id.b_change_icon).performClick();
		IconSelector icons = Taps.next(edit, IconSelector.class);
		GridView grid = (GridView) icons.findViewById(R.id.gridview);
		// Grid position 8 becomes imagename 'ic_9' in the saved row.
		grid.getOnItemClickListener().onItemClick(grid, null, 8, 8);
		// Taps.back hands the icon screen's result to the editor.
		Taps.back(edit, icons);

		edit.findViewById(R.id.b_category).performClick();
		SelectCategory cats = Taps.next(edit, SelectCategory.class);
		// Tapping category row 1 links catid 2, so the sum and the count below come out at 2 and
		// 1.
		cats.noteListView.getOnItemClickListener().onItemClick(cats.noteListView, null, 1, 1);
		Taps.idle();
		cats.findViewById(R.id.doneBtn).performClick();
		Taps.back(edit, cats);

		edit.findViewById(R.id.doneBtn).performClick();
		Taps.idle();
		assertEquals(1, count(edit, "select count(*) from notefolder where id=4 and name='Notes 2'"
				+ " and imagename='ic_9' and secured=1"));
		assertEquals(2, count(edit, "select sum(catid) from categoryfolder where folderid=4"));
		assertEquals(1, count(edit, "select count(*) from categoryfolder where folderid=4"));
		assertEquals("_changed", shadowOf(edit).getResultIntent().getStringExtra("_result"));
	}

	@Test
	public void reorderFoldersFromMoreMenu() throws Exception {
		Activity dashboard = StartTest.launch();
		Taps.action(dashboard, 0);
		Taps.popup(dashboard.getString(R.string.note_folder));
		NoteFolderView folders = Taps.next(dashboard, NoteFolderView.class);
		Taps.action(folders, 3);
		Taps.popup(folders.getString(R.string.reorder));
		NoteFolderReorder reorder = Taps.next(folders, NoteFolderReorder.class);
		// The drag list keeps its drop listener in a private field; reflection reads it so that
		// the test can report a finished drag without touch events.
		Field drop = TouchListView.class.getDeclaredField("dropListener");
		drop.setAccessible(true);
		((TouchListView.DropListener) drop.get(reorder.getListView())).drop(0, 2);
		reorder.findViewById(R.id.doneBtn).performClick();
		Taps.idle();
		// Worked example: the order id1, id2, id3 with the first row dropped at position 2 becomes
		// id2, id3, id1, so sortseq is 0, 1, 2 in that order.
		assertEquals(2, count(reorder, "select sortseq from notefolder where id=1"));
		assertEquals(1, count(reorder, "select sortseq from notefolder where id=3"));
		assertEquals(0, count(reorder, "select sortseq from notefolder where id=2"));
		assertEquals("_changed", shadowOf(reorder).getResultIntent().getStringExtra("_result"));
		assertTrue(reorder.isFinishing());
	}

	@Test
	public void browseFoldersByCategoryPage() throws Exception {
		NoteFolderView folders = pressFolder(0);
		// The long-press on row 0 shows the selection top bar.
		assertEquals(View.VISIBLE, folders.findViewById(R.id.topBar).getVisibility());
		// Paging to the third category tab shows only that category's folders and drops the
		// selection made on page 0, which also hides the top bar.
		folders.mPager.setCurrentItem(2);
		Taps.idle();
		assertEquals("Business", folders.mAdapter.getTitle(2));
		ArrayList<NoteFolder> business = folders.views.get(2).folderList;
		assertEquals(2, business.size());
		assertEquals(2, business.get(0).getFolderId());
		assertEquals(6, business.get(1).getFolderId());
		assertEquals(2, folders.curPos);
		assertEquals(View.INVISIBLE, folders.findViewById(R.id.topBar).getVisibility());
		assertEquals(0, folders.views.get(0).getSelectedItems().size());
	}
}
