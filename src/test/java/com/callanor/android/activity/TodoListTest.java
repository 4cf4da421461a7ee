/*
 * Exercises to-do jobs from the dashboard tiles through the ScreenSteps helpers. Covered are
 * adding with due date, alarm and repeat, editing with undo, the editor's refusals, completing and
 * reopening, repeat spawning, the sort/filter screen, templates and the free-version limit. Most
 * checks read list.noteList or load the Note from CallaNor.getDB, so idle() is called wherever a
 * save or reload may still be queued on the main looper. The static helpers repeat and position
 * write repeat settings straight to the database and find a row by title.
 */
package com.callanor.android.activity;

import static com.callanor.android.activity.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.callanor.android.CallaNor;
import com.callanor.android.TestApp;
import com.callanor.android.models.Note;
import com.callanor.android.models.TodoRow;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** To-do jobs from the dashboard's first tile (folder 1, Todo). */
@RunWith(RobolectricTestRunner.class)
public class TodoListTest {

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
	}

	@Test
	public void addsATodoWithDueDateAlarmAndRepeat() throws Exception {
		TodoListView list = (TodoListView) openTile(1);
		tapAction(list, 1);
		TodoEdit edit = (TodoEdit) next(list);
		((EditText) edit.findViewById(R.id.e_title)).setText("Pay rent");

		edit.findViewById(R.id.t_deadline).performClick();
		CalendarDatePickerView picker = (CalendarDatePickerView) next(edit);
		Calendar day = Calendar.getInstance();
		// The due date is tomorrow. The expected value is rebuilt from this same Calendar below,
		// so the test does not depend on the day it runs.
		day.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// Ticking c_time leads to a note with isNotime true and a deadline at 08:00:00.000, which
		// the assertions below check.
		picker.findViewById(R.id.c_time).performClick();
		picker.findViewById(R.id.doneBtn).performClick();
		deliver(edit, picker);

		edit.findViewById(R.id.c_alarm).performClick();
		edit.findViewById(R.id.c_repeat).performClick();
		// Item 2 of the repeat dialog is expected to become repeat type 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Dialog number = ShadowDialog.getLatestDialog();
		// The number dialog's btn1 followed by done is expected to leave a repeat interval of 1.
		number.findViewById(R.id.btn1).performClick();
		number.findViewById(R.id.doneBtn).performClick();
		edit.findViewById(R.id.doneBtn).performClick();
		deliver(list, edit);
		// Flushes the list reload queued by the returned result before noteList is read.
		idle();

		// Sorted by due date: tomorrow's comes before the seeded one due in two days.
		TodoRow row = list.noteList.get(0);
		assertEquals("Pay rent", row.getTitle());
		Note note = CallaNor.getDB(list).getNote(row.getNoteId());
		// Builds the expected moment, tomorrow at 08:00 with seconds and milliseconds zeroed. The
		// alarm date must equal it as well.
		day.set(Calendar.HOUR_OF_DAY, 8);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		assertEquals(day.getTimeInMillis(), note.getDeadline().getTime());
		assertTrue(note.isNotime());
		assertTrue(note.isAlarmMe());
		assertEquals(0, note.getAlarmtype());
		assertEquals(day.getTimeInMillis(), note.getAlarmDate().getTime());
		assertTrue(note.isRepeat());
		assertEquals(2, note.getRepeatType());
		assertEquals(1, note.getRepeatInterval());
	}

	@Test
	public void editSavesOnlyAChangeAndOffersUndo() throws Exception {
		TodoListView list = (TodoListView) openTile(1);
		tapAction(list, 1);
		TodoEdit edit = (TodoEdit) next(list);
		((EditText) edit.findViewById(R.id.e_title)).setText("Call Ann");
		edit.findViewById(R.id.doneBtn).performClick();
		deliver(list, edit);
		idle();

		int row = position(list, "Call Ann");
		list.noteListView.getOnItemLongClickListener().onItemLongClick(list.noteListView, null, row, 0);
		list.findViewById(R.id.editBtn).performClick();
		edit = (TodoEdit) next(list);
		edit.findViewById(R.id.doneBtn).performClick();
		// An edit with no change still finishes with RESULT_OK, but without a "_result" extra.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertNull(shadowOf(edit).getResultIntent().getStringExtra("_result"));

		edit = (TodoEdit) next(list);
		((EditText) edit.findViewById(R.id.e_title)).setText("Call Bob");
		edit.findViewById(R.id.doneBtn).performClick();
		deliver(list, edit);
		idle();
		// After a real change the old title is gone and the undo bar is shown; undo then swaps the
		// titles back.
		assertEquals(-1, position(list, "Call Ann"));
		assertTrue(position(list, "Call Bob") >= 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.undobar).getVisibility());
		list.findViewById(R.id.undobar_button).performClick();
		idle();
		assertEquals(-1, position(list, "Call Bob"));
		assertTrue(position(list, "Call Ann") >= 0);
	}

	@Test
	public void editorMistakes() throws Exception {
		TodoListView list = (TodoListView) openTile(1);
		tapAction(list, 1);
		TodoEdit edit = (TodoEdit) next(list);
		edit.findViewById(R.id.doneBtn).performClick();
		// Done with an empty title shows a dialog, and the editor stays open.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(edit.isFinishing());

		// An alarm without a due date asks for its time; cancelling that picker unticks it.
		CheckBox alarm = (CheckBox) edit.findViewById(R.id.c_alarm);
		alarm.performClick();
		CalendarDatePickerView picker = (CalendarDatePickerView) next(edit);
		// Cancelling the time picker for an alarm that has no due date leaves the alarm box
		// unticked.
		picker.findViewById(R.id.cancelBtn).performClick();
		deliver(edit, picker);
		assertFalse(alarm.isChecked());

		CheckBox repeat = (CheckBox) edit.findViewById(R.id.c_repeat);
		repeat.performClick();
		// Cancelling the repeat choice dialog unticks repeat as well.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertFalse(repeat.isChecked());

		// Taking the due date away drops an alarm that counts from it.
		edit.findViewById(R.id.t_deadline).performClick();
		picker = (CalendarDatePickerView) next(edit);
		// Done without touching the picker still sets a due date, so the alarm tick that follows
		// sticks without asking for a time.
		picker.findViewById(R.id.doneBtn).performClick();
		deliver(edit, picker);
		alarm.performClick();
		assertTrue(alarm.isChecked());
		edit.findViewById(R.id.t_deadline).performClick();
		picker = (CalendarDatePickerView) next(edit);
		// noDateBtn clears the due date, and the alarm set against it is unticked.
		picker.findViewById(R.id.noDateBtn).performClick();
		deliver(edit, picker);
		assertFalse(alarm.isChecked());
	}

	@Test
	public void completesAndReopensFromListAndDetail() throws Exception {
		TodoListView list = (TodoListView) openTile(3);
		int coffee = position(list, "Coffee");
		// The row view is built from the adapter, so its completion checkbox can be clicked
		// without a laid-out ListView.
		CheckBox box = (CheckBox) list.adapter.getView(coffee, null, list.noteListView).findViewById(R.id.completeCheckBox);
		box.performClick();
		idle();
		// The position is looked up again after idle, because the reload may have moved the row.
		int id = list.noteList.get(position(list, "Coffee")).getNoteId();
		assertTrue(CallaNor.getDB(list).getNote(id).isCompleted());
		// Undo with a null view reverses the completion in the database.
		list.onUndo(null);
		assertFalse(CallaNor.getDB(list).getNote(id).isCompleted());

		list.noteListView.getOnItemClickListener().onItemClick(list.noteListView, null, position(list, "Coffee"), 0);
		TodoDetailView detail = (TodoDetailView) next(list);
		// markCompleteBtn toggles: the first click completes the note and the second reopens it.
		detail.findViewById(R.id.markCompleteBtn).performClick();
		assertTrue(CallaNor.getDB(list).getNote(id).isCompleted());
		detail.findViewById(R.id.markCompleteBtn).performClick();
		assertFalse(CallaNor.getDB(list).getNote(id).isCompleted());
	}

	@Test
	public void completingARepeatingTodoAddsTheNextAndUndoTakesItAway() throws Exception {
		TodoListView list = (TodoListView) openTile(3);
		// Coffee: daily, alarm an hour before. The other: on the weekday two days after its due day.
		int id = list.noteList.get(position(list, "Coffee")).getNoteId();
		int other = list.noteList.get(position(list, "Sample shopping items")).getNoteId();
		Calendar otherDue = Calendar.getInstance();
		otherDue.setTime(CallaNor.getDB(list).getNote(other).getDeadline());
		// Converts Calendar.DAY_OF_WEEK (Sunday 1 .. Saturday 7) to Monday 1 .. Sunday 7. For
		// example, Sunday 1 gives (1 + 5) % 7 + 1 = 7, and Monday 2 gives 7 % 7 + 1 = 1.
		int weekday = (otherDue.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday 1 .. Sunday 7
		// Moves two weekdays ahead with wrap-around: Monday 1 gives 3 (Wednesday), and Sunday 7
		// gives 8 % 7 + 1 = 2 (Tuesday).
		int target = (weekday + 1) % 7 + 1;
		repeat(list, id, 2, 1);
		// The interval is a seven-digit value with a single 1 in the target weekday's place,
		// Monday leftmost. For a target of 3 that is 10^(7-3) = 10000; for Sunday 7 it is 1.
		repeat(list, other, 6, (int) Math.pow(10, 7 - target));
		long due = CallaNor.getDB(list).getNote(id).getDeadline().getTime();

		list.onCompletedSelected(list.noteList.get(position(list, "Coffee")));
		list.onCompletedSelected(list.noteList.get(position(list, "Sample shopping items")));
		idle();
		// backupRepeatIds holds the spawned notes in completion order: index 0 for Coffee and 1
		// for the other note.
		Note next = CallaNor.getDB(list).getNote(list.backupRepeatIds.get(0));
		assertFalse(next.isCompleted());
		assertEquals(dayAfter(due), next.getDeadline().getTime());
		// The next note's alarm sits 3600 * 1000 ms before its new deadline, matching the alarm
		// values written by repeat.
		assertEquals(dayAfter(due) - 3600 * 1000L, next.getAlarmDate().getTime());
		otherDue.add(Calendar.DAY_OF_MONTH, 2);
		assertEquals(otherDue.getTimeInMillis(),
				CallaNor.getDB(list).getNote(list.backupRepeatIds.get(1)).getDeadline().getTime());
		list.onUndo(null);
		// Undo deletes the spawned note, so getNote returns null, and it reopens both originals.
		assertNull(CallaNor.getDB(list).getNote(next.getNoteId()));
		assertFalse(CallaNor.getDB(list).getNote(id).isCompleted());
		assertFalse(CallaNor.getDB(list).getNote(other).isCompleted());
	}

	/**
	 * Writes the repeat and alarm columns straight through updateNote, skipping the editor. Every
	 * caller uses alarmtype 2 and alarminterval 1.
	 */
	static void repeat(TodoListView list, int id, int type, int interval) {
		ContentValues v = new ContentValues();
		v.put("repeat", true);
		v.put("repeattype", type);
		v.put("repeatinterval", interval);
		v.put("alarmme", true);
		v.put("alarmtype", 2);
		v.put("alarminterval", 1);
		CallaNor.getDB(list).updateNote(id + "", v, null, null, false);
		// Lets any reload queued by the update finish before the caller reads the list.
		idle();
	}

	@Test
	public void showsCompletedAndFiltersBySortFilterScreen() throws Exception {
		TodoListView list = (TodoListView) openTile(3);
		// Completed notes are hidden by default, so Milk is not found until showcompleted is
		// chosen.
		assertEquals(-1, position(list, "Milk"));
		tapAction(list, 0);
		tapPopup(list, R.string.showcompleted);
		assertTrue(position(list, "Milk") >= 0);

		tapAction(list, 0);
		tapPopup(list, R.string.sortfilter);
		TodoFilter filter = (TodoFilter) next(list);
		((CheckBox) filter.findViewById(R.id.c_completed)).setChecked(true);
		((CheckBox) filter.findViewById(R.id.c_outstanding)).setChecked(false);
		((EditText) filter.findViewById(R.id.e_filter)).setText("ilk");
		filter.findViewById(R.id.doneBtn).performClick();
		// Completed only, together with the text "ilk", must leave Milk as the single row.
		deliver(list, filter);
		assertEquals(1, list.noteList.size());
		assertEquals("Milk", list.noteList.get(0).getTitle());
	}

	@Test
	public void filterNeedsOneChoicePerGroupAndKeepsTheSortPerFolder() throws Exception {
		TodoListView list = (TodoListView) openTile(3);
		tapAction(list, 0);
		tapPopup(list, R.string.sortfilter);
		TodoFilter filter = (TodoFilter) next(list);
		((CheckBox) filter.findViewById(R.id.c_alarm_on)).setChecked(false);
		((CheckBox) filter.findViewById(R.id.c_alarm_off)).setChecked(false);
		// With neither alarm box ticked the filter is refused: a dialog shows and the screen does
		// not finish.
		filter.findViewById(R.id.doneBtn).performClick();
		assertFalse(filter.isFinishing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		((CheckBox) filter.findViewById(R.id.c_alarm_off)).setChecked(true);
		// By title instead of by due date, which puts the overdue "Sample shopping items" first.
		assertEquals(1, position(list, "Coffee"));
		((Spinner) filter.findViewById(R.id.s_sortby)).setSelection(1);
		// Sort index 1 orders by title, so Coffee moves from row 1 to row 0.
		filter.findViewById(R.id.doneBtn).performClick();
		deliver(list, filter);
		assertEquals(0, position(list, "Coffee"));
		// Reopening the same tile must keep the chosen sort.
		list = (TodoListView) openTile(3);
		assertEquals(0, position(list, "Coffee"));
	}

	@Test
	public void startsATodoFromATemplate() throws Exception {
		// The template setting is written directly to the default preferences, skipping the
		// settings screen.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("template_todo_pref", true).commit();
		TodoListView list = (TodoListView) openTile(1);
		tapAction(list, 1);
		TodoEdit edit = (TodoEdit) next(list);
		((EditText) edit.findViewById(R.id.e_title)).setText("Weekly report");
		edit.findViewById(R.id.doneBtn).performClick();
		deliver(list, edit);

		tapAction(list, 1);
		edit = (TodoEdit) next(list);
		edit.findViewById(R.id.moreBtn).performClick();
		tapPopup(edit, R.string.template);
		TemplateListView templates = (TemplateListView) next(edit);
		// Picking row 0, the only template saved, fills the new editor's title.
		templates.templateListView.getOnItemClickListener().onItemClick(templates.templateListView, null, 0, 0);
		deliver(edit, templates);
		assertEquals("Weekly report", ((EditText) edit.findViewById(R.id.e_title)).getText().toString());
	}

	@Test
	public void freeVersionStopsAddingAndOpeningAtTenItems() throws Exception {
		// Note 1 is copied nine times, and tile 1 is then expected to list exactly 10 notes.
		Note note = CallaNor.getDB(RuntimeEnvironment.getApplication()).getNote(1);
		for (int i = 0; i < 9; i++) {
			CallaNor.getDB(RuntimeEnvironment.getApplication()).addNote(note, false);
		}
		TodoListView list = (TodoListView) openTile(1);
		assertEquals(10, list.noteList.size());
		tapAction(list, 1);
		// At ten notes, add shows a dialog instead of opening the editor, and tapping a row starts
		// nothing.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		list.noteListView.performItemClick(null, 0, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/**
	 * Linear scan that returns the first row whose title matches, or -1 if none does.
	 */
	static int position(TodoListView list, String title) {
		for (int i = 0; i < list.noteList.size(); i++) {
			if (title.equals(list.noteList.get(i).getTitle())) {
				return i;
			}
		}
		return -1;
	}
}
