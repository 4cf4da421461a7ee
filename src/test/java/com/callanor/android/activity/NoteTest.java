/*
 * Drives the note folder from dashboard slot 4 with the ListItemsTest helpers. The list's add
 * action opens NoteEdit, focusing the body opens EditNoteContent, and each child's result is
 * handed back with back before the parent is checked. The first test follows one note through add,
 * list, detail and edit; the second checks that a missing title or a full free folder stops an
 * add. AsyncTasks run inline, so saving and reloading finish within each step.
 */
package com.callanor.android.activity;

import static com.callanor.android.activity.ListItemsTest.action;
import static com.callanor.android.activity.ListItemsTest.back;
import static com.callanor.android.activity.ListItemsTest.follow;
import static com.callanor.android.activity.ListItemsTest.idle;
import static com.callanor.android.activity.ListItemsTest.message;
import static com.callanor.android.activity.ListItemsTest.openSlot;
import static com.callanor.android.activity.ListItemsTest.tap;
import static com.callanor.android.activity.ListItemsTest.text;
import static com.callanor.android.activity.ListItemsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupMenu;

import com.callanor.android.CallaNor;
import com.callanor.android.TestApp;
import com.callanor.android.models.Note;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.StringHelper;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

/** Notes are added, viewed and edited from the note list. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest {

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void addViewAndEditANote() throws Exception {
		NoteListView list = openSlot(4);
		action(list, 1);
		NoteEdit edit = follow(list);
		((EditText) edit.findViewById(R.id.e_title)).setText("Hello");
		// Focusing the body field starts the full-screen body editor instead of letting text be
		// typed in place.
		edit.findViewById(R.id.noteContent).requestFocus();
		EditNoteContent body = follow(edit);
		((EditText) body.findViewById(R.id.noteContent)).setText("Body text");
		body.findViewById(R.id.doneBtn).performClick();
		back(edit, body);
		edit.findViewById(R.id.doneBtn).performClick();
		// The _result extra tells the list whether a note was added or edited.
		assertEquals("_added", shadowOf(edit).getResultIntent().getStringExtra("_result"));
		back(list, edit);
		// The new note appears as the second row, after the folder's existing note.
		assertEquals("Hello", list.noteList.get(1).getTitle());
		assertEquals("Body text", list.noteList.get(1).getShortDesc().trim());

		tap(list, 1);
		NoteDetailView detail = follow(list);
		assertEquals("Hello", text(detail, R.id.l_title));
		assertEquals("Body text", text(detail, R.id.t_note_detl).trim());
		detail.findViewById(R.id.editNoteBtn).performClick();
		NoteEdit edit2 = follow(detail);
		((EditText) edit2.findViewById(R.id.e_title)).setText("Hello 2");
		edit2.findViewById(R.id.t_importance).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup's listener directly with the High entry, which stores importance 3.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popup_high));
		edit2.findViewById(R.id.doneBtn).performClick();
		back(detail, edit2);
		assertEquals("_edited", shadowOf(detail).getResultIntent().getStringExtra("_result"));
		Note n = CallaNor.getDB(list).getNote(list.noteList.get(1).getNoteId());
		assertEquals("Hello 2", n.getTitle());
		assertEquals(3, n.getImportance());
		// Changing the title and importance keeps the body text typed earlier.
		assertTrue(n.getDesc().contains("Body text"));
		assertTrue(list.noteList.get(1).getShortDesc().contains("Body text"));
		tap(list, 1);
		NoteDetailView again = follow(list);
		// A reopened detail screen colours the title with the colour set for importance 3.
		assertEquals(PreferenceUtils.getImportanceColor(list, 3), again.l_title.getCurrentTextColor());
	}

	/** No title, nothing saved, and Back keeps typed text; a free folder takes no eleventh note. */
	@Test
	public void addingIsRefusedWithoutATitleAndPastTenNotes() throws Exception {
		NoteListView list = openSlot(4);
		action(list, 1);
		NoteEdit edit = follow(list);
		edit.findViewById(R.id.doneBtn).performClick();
		assertEquals(StringHelper.format(list, R.string.pls_ent_s, R.string.title), message());
		// The folder still holds only its starting note.
		assertEquals(1, titles(4).size());
		((EditText) edit.findViewById(R.id.noteContent)).setText("Milk and bread");
		edit.onBackPressed();
		// The editor is still running, so Back did not throw away the body text.
		assertFalse("Back keeps the typed text when the title is missing", edit.isFinishing());
		// Nine added notes plus the starting one bring the folder to ten.
		for (int i = 0; i < 9; i++) {
			Note n = new Note();
			n.setTitle("n" + i);
			n.setType("note");
			n.setNoteFolderId(4);
			n.setDesc("");
			CallaNor.getDB(list).addNote(n, false);
		}
		// Draining the looper lets the list reload from the database before it is counted.
		idle();
		assertEquals(10, list.noteList.size());
		action(list, 1);
		assertEquals(list.getString(R.string.donate_me_item), message());
		// The refused add starts no editor.
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
