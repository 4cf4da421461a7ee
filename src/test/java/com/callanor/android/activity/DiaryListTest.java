/*
 * Drives the diary list in the seventh dashboard tile through ScreenSteps helpers. It adds an
 * entry with mood, weather and location, then views and edits it. It also filters and sorts the
 * list, and checks that an empty entry and a filter with no priority ticked are refused. Results
 * are handed between screens with deliver, and idle runs posted work before the list is read. The
 * seed holds three entries, Sunny day first and Raining day among them.
 */
package com.callanor.android.activity;

import static com.callanor.android.activity.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.TestApp;
import com.callanor.android.models.MoodIcons;
import com.callanor.android.models.Note;
import com.callanor.android.models.WeatherIcons;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Diary jobs from the dashboard's seventh tile (folder 7, My Diary). */
@RunWith(RobolectricTestRunner.class)
public class DiaryListTest {

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
	}

	@Test
	public void addsViewsAndEditsAnEntry() throws Exception {
		// The cast holds because tile 7 is the My Diary folder.
		DiaryListView list = (DiaryListView) openTile(7);
		tapAction(list, 1);
		DiaryEdit edit = (DiaryEdit) next(list);
		((EditText) edit.findViewById(R.id.e_title)).setText("Walk");
		((EditText) edit.findViewById(R.id.e_location)).setText("Aberdeen");
		edit.findViewById(R.id.moodBtn).performClick();
		MoodIconSelection mood = (MoodIconSelection) next(edit);
		// Position 2 of the mood grid; the saved mood must be the id MoodIcons gives for that
		// position.
		mood.gridview.performItemClick(null, 2, 0);
		// Hands the picker's result back to the edit screen, which records the chosen mood.
		deliver(edit, mood);
		edit.findViewById(R.id.weatherBtn).performClick();
		WeatherIconSelection weather = (WeatherIconSelection) next(edit);
		weather.gridview.performItemClick(null, 4, 0);
		deliver(edit, weather);
		// Taken just before saving, so the diary date can be checked to lie within a minute of it.
		long before = System.currentTimeMillis();
		edit.findViewById(R.id.doneBtn).performClick();
		deliver(list, edit);
		idle();

		// A new folder lists by diary date, as its sort screen says: the newest entry comes last.
		int row = position(list, "Walk");
		// Index 3 is right after the three seeded entries.
		assertEquals(3, row);
		Note note = CallaNor.getDB(list).getNote(list.noteList.get(row).getNoteId());
		assertEquals("diary", note.getType());
		assertEquals(MoodIcons.getFromPos(2).getId(), note.getMood());
		assertEquals(WeatherIcons.getFromPos(4).getId(), note.getWeather());
		assertEquals("Aberdeen", note.getLocation());
		// With no date chosen, the diary date is the time of saving.
		assertTrue(Math.abs(note.getDiaryDate() - before) < 60000);

		list.noteListView.performItemClick(null, row, 0);
		DiaryDetailView detail = (DiaryDetailView) next(list);
		assertEquals("Walk", ((TextView) detail.findViewById(R.id.l_title)).getText().toString());
		assertEquals("Aberdeen", ((TextView) detail.findViewById(R.id.l_location)).getText().toString());
		detail.findViewById(R.id.editNoteBtn).performClick();
		edit = (DiaryEdit) next(detail);
		((EditText) edit.findViewById(R.id.e_title)).setText("Long walk");
		edit.findViewById(R.id.doneBtn).performClick();
		deliver(detail, edit);
		// Two hand-backs: the edit screen's result goes to the detail screen, then the detail
		// screen's result goes to the list.
		deliver(list, detail);
		idle();
		assertEquals("Long walk", list.noteList.get(position(list, "Long walk")).getTitle());
		// After an edit the list shows its undo bar.
		assertEquals(View.VISIBLE, list.findViewById(R.id.undobar).getVisibility());
	}

	@Test
	public void filtersAndKeepsTheChosenSortForTheFolder() throws Exception {
		DiaryListView list = (DiaryListView) openTile(7);
		// Before any filter or sort, Sunny day is the first row.
		assertEquals(0, position(list, "Sunny day"));
		tapAction(list, 0);
		tapPopup(list, R.string.sortfilter);
		DiaryFilter filter = (DiaryFilter) next(list);
		((EditText) filter.findViewById(R.id.e_filter)).setText("day");
		((Spinner) filter.findViewById(R.id.s_sortby)).setSelection(1);
		filter.findViewById(R.id.doneBtn).performClick();
		deliver(list, filter);
		assertEquals(2, list.noteList.size());
		assertEquals("Raining day", list.noteList.get(0).getTitle());

		// Reopening the tile shows all three entries again, so the text filter is not kept, but
		// Raining day stays first because the sort is kept.
		list = (DiaryListView) openTile(7);
		assertEquals(3, list.noteList.size());
		assertEquals("Raining day", list.noteList.get(0).getTitle());
	}

	@Test
	public void mistakesAreRefused() throws Exception {
		DiaryListView list = (DiaryListView) openTile(7);
		tapAction(list, 1);
		DiaryEdit edit = (DiaryEdit) next(list);
		edit.findViewById(R.id.doneBtn).performClick();
		// An empty entry raises an alert, and the edit screen stays open.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(edit.isFinishing());

		tapAction(list, 0);
		tapPopup(list, R.string.sortfilter);
		DiaryFilter filter = (DiaryFilter) next(list);
		// With every priority box unticked the filter could match nothing, so Done raises an alert
		// and the filter screen stays open.
		for (int id : new int[] {R.id.c_high, R.id.c_medium, R.id.c_low, R.id.c_unclassified}) {
			((CheckBox) filter.findViewById(id)).setChecked(false);
		}
		filter.findViewById(R.id.doneBtn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(filter.isFinishing());
	}

	/**
	 * Index of the first row with this title in the list's data, or -1 when no row has it.
	 */
	static int position(DiaryListView list, String title) {
		for (int i = 0; i < list.noteList.size(); i++) {
			if (title.equals(list.noteList.get(i).getTitle())) {
				return i;
			}
		}
		return -1;
	}
}
