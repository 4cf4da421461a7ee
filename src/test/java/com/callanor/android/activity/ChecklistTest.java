/*
 * Tests the checklist screens in a checklist folder made for each test: adding, viewing and
 * editing an item, refusing an empty title, checking one row and then every row, reordering, and
 * deleting with undo. setUp removes seeded folder 8 and adds the Trip checklist folder, which
 * openSlot(8) then opens. The add helper writes items straight to the database. Moves between the
 * list, detail, edit and reorder screens go through ListItemsTest helpers such as follow and back.
 */
package com.callanor.android.activity;

import static com.callanor.android.activity.ListItemsTest.action;
import static com.callanor.android.activity.ListItemsTest.back;
import static com.callanor.android.activity.ListItemsTest.drop;
import static com.callanor.android.activity.ListItemsTest.follow;
import static com.callanor.android.activity.ListItemsTest.idle;
import static com.callanor.android.activity.ListItemsTest.longPress;
import static com.callanor.android.activity.ListItemsTest.menu;
import static com.callanor.android.activity.ListItemsTest.message;
import static com.callanor.android.activity.ListItemsTest.ok;
import static com.callanor.android.activity.ListItemsTest.openSlot;
import static com.callanor.android.activity.ListItemsTest.tap;
import static com.callanor.android.activity.ListItemsTest.undo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.callanor.android.CallaNor;
import com.callanor.android.TestApp;
import com.callanor.android.data.CallaNorDB;
import com.callanor.android.models.ChecklistRow;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.StringHelper;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/** Checklist items in a checklist folder opened from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {
	/**
	 * The app's database handle after the reset, used to seed and check items.
	 */
	CallaNorDB db;
	/**
	 * Row id of the Trip folder, narrowed from the long that addNoteFolder returns.
	 */
	int folder;

	/** Free limits hold (8 folders): the last seeded folder makes room for a checklist folder. */
	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		db = CallaNor.getDB(RuntimeEnvironment.getApplication());
		// Deleting seeded folder 8 brings the count under the free folder limit, leaving room for
		// Trip.
		db.deleteNoteFolder("8", null, null);
		folder = (int) db.addNoteFolder(new NoteFolder(0, 0, "Trip", "ic_9", "checklist"));
	}

	void add(String... titles) {
		for (String t : titles) {
			Note n = new Note();
			n.setTitle(t);
			n.setType("checklist");
			n.setNoteFolderId(folder);
			n.setDesc("");
			// Items go in through the database in argument order, bypassing the edit screen.
			db.addNote(n, false);
		}
	}

	/** Add, open and edit an item. */
	@Test
	public void addViewAndEditAnItem() throws Exception {
		// Slot 8 is where Trip lands once the eighth seeded folder is gone.
		ChecklistListView list = openSlot(8);
		action(list, 1);
		ChecklistEdit edit = follow(list);
		((EditText) edit.findViewById(R.id.e_title)).setText("Passport");
		edit.findViewById(R.id.doneBtn).performClick();
		// The edit screen reports _added in its result intent; after an edit, the detail screen
		// reports _edited.
		assertEquals("_added", shadowOf(edit).getResultIntent().getStringExtra("_result"));
		back(list, edit);
		// The list reloads with the new item as its only row.
		assertEquals("Passport", list.noteList.get(0).getTitle());
		Note n = db.getNote(list.noteList.get(0).getNoteId());
		assertEquals("checklist", n.getType());
		assertEquals(folder, n.getNoteFolderId());

		tap(list, 0);
		ChecklistDetailView detail = follow(list);
		detail.findViewById(R.id.editNoteBtn).performClick();
		ChecklistEdit edit2 = follow(detail);
		((EditText) edit2.findViewById(R.id.e_title)).setText("Visa");
		edit2.findViewById(R.id.doneBtn).performClick();
		back(detail, edit2);
		assertEquals("_edited", shadowOf(detail).getResultIntent().getStringExtra("_result"));
		// The edit is checked in the database, not only on screen.
		assertEquals("Visa", db.getChecklistByFolderId(folder).get(0).getTitle());
	}

	/** No title, nothing saved. */
	@Test
	public void anEmptyTitleIsRefused() throws Exception {
		ChecklistListView list = openSlot(8);
		action(list, 1);
		ChecklistEdit edit = follow(list);
		edit.findViewById(R.id.doneBtn).performClick();
		assertEquals(StringHelper.format(list, R.string.pls_ent_s, R.string.title), message());
		// Nothing was written to the folder.
		assertTrue(db.getChecklistByFolderId(folder).isEmpty());
	}

	/** A row's box checks it (with a date); More checks or unchecks every row. */
	@Test
	public void checkOneThenCheckAndUncheckAll() throws Exception {
		add("Tickets", "Hat");
		ChecklistListView list = openSlot(8);
		// Builds row 0's view from the adapter so its checkbox can be clicked without laying out
		// the list.
		list.adapter.getView(0, null, list.noteListView).findViewById(R.id.completeCheckBox).performClick();
		ArrayList<ChecklistRow> rows = db.getChecklistByFolderId(folder);
		assertTrue(rows.get(0).isChecked());
		// A checked row gets a completion date, seen through its non-empty formatted date.
		assertTrue(rows.get(0).getFmtCompleteDate().length() > 0);
		assertFalse(rows.get(1).isChecked());
		action(list, 0);
		menu(list.getString(R.string.check_all));
		// Runs posted work before the database is read.
		idle();
		assertTrue(db.getChecklistByFolderId(folder).get(1).isChecked());
		action(list, 0);
		menu(list.getString(R.string.uncheck_all));
		idle();
		for (ChecklistRow r : db.getChecklistByFolderId(folder)) {
			assertFalse(r.isChecked());
		}
		// The screen's own list is refreshed too, not only the database.
		assertFalse(list.noteList.get(0).isChecked());
	}

	/** On a checklist: its own reorder screen, then delete two and undo. */
	@Test
	public void reorderThenDeleteAndUndo() throws Exception {
		add("Tickets", "Hat", "Map");
		ChecklistListView list = openSlot(8);
		action(list, 0);
		menu(list.getString(R.string.reorder));
		ChecklistReorder re = follow(list);
		// Moves the first item, Tickets, to the last place, so the order becomes Hat, Map,
		// Tickets.
		drop(re, 0, 2);
		re.findViewById(R.id.doneBtn).performClick();
		idle();
		// The saved order puts Tickets third, and after Done the list screen shows Hat first.
		assertEquals("Tickets", db.getChecklistByFolderId(folder).get(2).getTitle());
		assertEquals("Hat", list.noteList.get(0).getTitle());

		// Selects Hat and Map, the first two rows after the reorder, for one delete.
		longPress(list, 0);
		longPress(list, 1);
		list.findViewById(R.id.deleteBtn).performClick();
		ok();
		// Only Tickets remains.
		assertEquals(1, db.getChecklistByFolderId(folder).size());
		undo(list);
		// Undo restores both deleted rows to the list.
		assertEquals(3, list.noteList.size());
	}
}
