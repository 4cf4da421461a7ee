package com.callanor.android.activity;

import static com.callanor.android.activity.ListItemsTest.action;
import static com.callanor.android.activity.ListItemsTest.back;
import static com.callanor.android.activity.ListItemsTest.follow;
import static com.callanor.android.activity.ListItemsTest.idle;
import static com.callanor.android.activity.ListItemsTest.menu;
import static com.callanor.android.activity.ListItemsTest.openSlot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.callanor.android.CallaNor;
import com.callanor.android.TestApp;
import com.callanor.android.data.CallaNorDB;
import com.callanor.android.models.ChecklistRow;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {
	CallaNorDB db;
	int folder;

	/** Free limits hold (8 folders): the last seeded folder makes room for a checklist folder. */
	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		db = CallaNor.getDB(RuntimeEnvironment.getApplication());
		db.deleteNoteFolder("8", null, null);
		folder = (int) db.addNoteFolder(new NoteFolder(0, 0, "Trip", "ic_9", "checklist"));
	}

	@Test
	public void addViewEditAChecklistItem() throws Exception {
		ChecklistListView list = openSlot(8);
		action(list, 1);
		ChecklistEdit edit = follow(list);
		((EditText) edit.findViewById(R.id.e_title)).setText("Passport");
		edit.findViewById(R.id.doneBtn).performClick();
		assertEquals("_added", shadowOf(edit).getResultIntent().getStringExtra("_result"));
		back(list, edit);
		idle();
		assertEquals("Passport", list.noteList.get(0).getTitle());
		Note n = db.getNote(list.noteList.get(0).getNoteId());
		assertEquals("checklist", n.getType());
		assertEquals(folder, n.getNoteFolderId());

		list.noteListView.getOnItemClickListener().onItemClick(list.noteListView, null, 0, 0);
		ChecklistDetailView detail = follow(list);
		detail.findViewById(R.id.editNoteBtn).performClick();
		ChecklistEdit edit2 = follow(detail);
		((EditText) edit2.findViewById(R.id.e_title)).setText("Visa");
		edit2.findViewById(R.id.doneBtn).performClick();
		back(detail, edit2);
		assertEquals("_edited", shadowOf(detail).getResultIntent().getStringExtra("_result"));
		assertEquals("Visa", db.getChecklistByFolderId(folder).get(0).getTitle());
	}

	@Test
	public void anEmptyTitleIsRefused() throws Exception {
		ChecklistListView list = openSlot(8);
		action(list, 1);
		ChecklistEdit edit = follow(list);
		edit.findViewById(R.id.doneBtn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(db.getChecklistByFolderId(folder).isEmpty());
	}

	@Test
	public void checkOneThenUncheckAll() throws Exception {
		for (String t : new String[] {"Tickets", "Hat"}) {
			Note n = new Note();
			n.setTitle(t);
			n.setType("checklist");
			n.setNoteFolderId(folder);
			n.setDesc("");
			db.addNote(n, false);
		}
		ChecklistListView list = openSlot(8);
		list.adapter.getView(0, null, list.noteListView).findViewById(R.id.completeCheckBox).performClick();
		ArrayList<ChecklistRow> rows = db.getChecklistByFolderId(folder);
		assertTrue(rows.get(0).isChecked());
		assertTrue(rows.get(0).getFmtCompleteDate().length() > 0);
		assertTrue(!rows.get(1).isChecked());
		action(list, 0);
		menu(list.getString(R.string.check_all));
		idle();
		assertTrue(db.getChecklistByFolderId(folder).get(1).isChecked());
		action(list, 0);
		menu(list.getString(R.string.uncheck_all));
		idle();
		for (ChecklistRow r : db.getChecklistByFolderId(folder)) {
			assertTrue(!r.isChecked());
		}
		assertTrue(!list.noteList.get(0).isChecked());
	}
}
