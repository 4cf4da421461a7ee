/*
 * Exercises a mix folder end to end from the dashboard. setUp copies the stored to-do into folder
 * 4 and retypes the folder, then each test opens tile 4 with the ScreenSteps helpers and drives
 * the list, its add dialog, the item editors and the filter screen. Each sub-screen is started
 * from the intent the list recorded, and its result is handed back with deliver, so an editor must
 * be finished with Done before deliver runs. The static helpers find rows by title in the list's
 * backing noteList.
 */
package com.callanor.android.activity;

import static com.callanor.android.activity.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.widget.CheckBox;
import android.widget.EditText;

import com.callanor.android.CallaNor;
import com.callanor.android.TestApp;
import com.callanor.android.data.CallaNorDB;
import com.callanor.android.models.MixRow;
import com.callanor.android.models.Note;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Mix-folder jobs from the dashboard's fourth tile. My Notes (folder 4) becomes a mix folder the
 * way a copy of a to-do into it makes one: the copy (here a daily one) is stored and the folder
 * retyped.
 */
@RunWith(RobolectricTestRunner.class)
public class MixListTest {

	@Before
	public void setUp() throws Exception {
		// Reset comes first so that note 1 and folder 4 are in their starting state before they
		// are changed.
		TestApp.reset();
		CallaNorDB db = CallaNor.getDB(RuntimeEnvironment.getApplication());
		Note todo = db.getNote(1);
		todo.setNoteFolderId(4);
		todo.setNotime(true);
		todo.setRepeat(true);
		// Repeat type 2 with interval 1 is what later makes completing the to-do produce a next
		// occurrence one calendar day on.
		todo.setRepeatType(2);
		todo.setRepeatInterval(1);
		db.addNote(todo, false);
		ContentValues v = new ContentValues();
		v.put("notetype", "mix");
		db.updateNoteFolder("4", v, null, null);
	}

	@Test
	public void addsCompletesAndChecksItemsOfEveryType() throws Exception {
		MixListView list = (MixListView) openTile(4);
		// The list has two rows before anything is added; the two additions below bring it to
		// four.
		assertEquals(2, list.noteList.size());
		tapAction(list, 1);
		// Entry 1 of the add dialog opens the to-do editor; entry 3 opens the checklist editor.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TodoEdit todo = (TodoEdit) next(list);
		// The editor opens already bound to folder 4, so the new item lands in the mix folder.
		assertEquals(4, todo.fldId);
		((EditText) todo.findViewById(R.id.e_title)).setText("Buy stamps");
		todo.findViewById(R.id.doneBtn).performClick();
		deliver(list, todo);
		tapAction(list, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		ChecklistEdit check = (ChecklistEdit) next(list);
		((EditText) check.findViewById(R.id.e_title)).setText("Passport");
		check.findViewById(R.id.doneBtn).performClick();
		deliver(list, check);
		idle();
		assertEquals(4, list.noteList.size());

		assertEquals(4, check.fldId);
		// The id and deadline are read before completing because completion adds a second row with
		// the same title; after the tap, the first row with that title is the new open occurrence,
		// as the assertions below show.
		int todoId = id(list, "Sample todo");
		long due = CallaNor.getDB(list).getNote(todoId).getDeadline().getTime();
		tap(list, "Sample todo");
		tap(list, "Passport");
		idle();
		assertTrue(CallaNor.getDB(list).getNote(todoId).isCompleted());
		Note repeat = CallaNor.getDB(list).getNote(id(list, "Sample todo"));
		assertFalse(repeat.isCompleted());
		// dayAfter adds a calendar day, so a deadline at 09:00 stays at 09:00 even across a
		// daylight-saving change.
		assertEquals(dayAfter(due), repeat.getDeadline().getTime());
		assertTrue(list.noteList.get(position(list, "Passport")).isChecked());

		// A click on a to-do row opens its detail screen for a result.
		list.noteListView.performItemClick(null, position(list, "Sample todo"), 0);
		assertEquals(TodoDetailView.class.getName(),
				shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void filtersByTypeAndRefusesNoImportance() throws Exception {
		MixListView list = (MixListView) openTile(4);
		tapAction(list, 0);
		tapPopup(list, R.string.sortfilter);
		MixFilter filter = (MixFilter) next(list);
		// With every importance unticked no row could match, so Done shows a dialog and the screen
		// stays open.
		for (int id : new int[] {R.id.c_high, R.id.c_medium, R.id.c_low, R.id.c_unclassified}) {
			((CheckBox) filter.findViewById(id)).setChecked(false);
		}
		filter.findViewById(R.id.doneBtn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(filter.isFinishing());

		((CheckBox) filter.findViewById(R.id.c_low)).setChecked(true);
		((CheckBox) filter.findViewById(R.id.c_todo)).setChecked(false);
		filter.findViewById(R.id.doneBtn).performClick();
		deliver(list, filter);
		assertEquals(1, list.noteList.size());
		assertEquals("note", list.noteList.get(0).getNotetype());
	}

	/** Taps the completion box of the row with the title. */
	static void tap(MixListView list, String title) {
		int row = position(list, title);
		// getView builds a fresh row view for the position, so the checkbox can be clicked without
		// the list being laid out.
		list.adapter.getView(row, null, list.noteListView).findViewById(R.id.completeCheckBox).performClick();
	}

	static int id(MixListView list, String title) {
		return list.noteList.get(position(list, title)).getNoteId();
	}

	static int position(MixListView list, String title) {
		for (int i = 0; i < list.noteList.size(); i++) {
			MixRow row = list.noteList.get(i);
			if (title.equals(row.getTitle())) {
				return i;
			}
		}
		// Returns -1 when no row has the title, so callers must pass a title that is present.
		return -1;
	}
}
