package com.callanor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.callanor.android.StartTest;
import com.callanor.android.TestApp;
import com.callanor.android.models.NoteTemplate;
import com.goby.util.widget.TouchListView;
import com.gobynotefree.android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest {

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		// Robolectric's paused AsyncTask executor is replaced by one that runs each task at once
		// on the calling thread. Without this, saves and list reloads would still be queued when
		// the assertions read templateList.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** From the start: turn templates on in Settings, then + Todo, the editor's more menu, template. */
	static TemplateListView templates(Activity[] editor) throws Exception {
		CallaNorPreferences settings = SettingsJobsTest.settings();
		// The template entry in the editor's more menu is only reached after this setting row is
		// tapped, so it has to come before the editor opens.
		Taps.pref(settings, "template_todo_pref");
		Activity dashboard = StartTest.launch();
		Taps.action(dashboard, 2);
		Taps.popup("Todo");
		TodoEdit todo = Taps.next(dashboard, TodoEdit.class);
		todo.findViewById(R.id.moreBtn).performClick();
		Taps.popup(todo.getString(R.string.template));
		// The editor goes out through the array, which lets the caller call Taps.back on it once a
		// template has been picked.
		editor[0] = todo;
		return Taps.next(todo, TemplateListView.class);
	}

	/** Adds a template of high importance. */
	static void add(TemplateListView list, String title) {
		Taps.action(list, 0);
		TemplateEdit edit = Taps.next(list, TemplateEdit.class);
		((EditText) edit.findViewById(R.id.e_title)).setText(title);
		edit.findViewById(R.id.t_importance).performClick();
		// The importance control opens a PopupMenu; the latest one is taken and its listener is
		// called with the high item. The tests later expect this to be stored as importance 3.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popup_high));
		edit.findViewById(R.id.doneBtn).performClick();
		// The editor's result is handed back to the list so it reloads. Without this the new title
		// would not appear in templateList.
		Taps.back(list, edit);
	}

	static ArrayList<String> titles(TemplateListView list) {
		ArrayList<String> titles = new ArrayList<String>();
		// Reads the list's in-memory templateList, so the result reflects whatever filter is
		// currently set.
		for (NoteTemplate t : list.templateList) {
			titles.add(t.getTitle());
		}
		return titles;
	}

	@Test
	public void manageTemplatesAndPickOne() throws Exception {
		Activity[] todo = new Activity[1];
		TemplateListView list = templates(todo);
		add(list, "Weekly report");
		add(list, "Call mum");
		assertEquals("[Weekly report, Call mum]", titles(list).toString());

		// A long press on row 1 selects the second template, which is the one the edit button then
		// opens.
		list.templateListView.getOnItemLongClickListener().onItemLongClick(list.templateListView, null, 1, 1);
		list.findViewById(R.id.editBtn).performClick();
		TemplateEdit edit = Taps.next(list, TemplateEdit.class);
		((EditText) edit.findViewById(R.id.e_title)).setText("Call dad");
		edit.findViewById(R.id.doneBtn).performClick();
		Taps.back(list, edit);
		assertEquals("[Weekly report, Call dad]", titles(list).toString());
		// Once the edited template is back, the bar shown for the long-pressed row is expected to
		// be hidden again.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.topBar).getVisibility());

		Taps.action(list, 1);
		Taps.popup(list.getString(R.string.reorder));
		TemplateReorder reorder = Taps.next(list, TemplateReorder.class);
		// dropListener is private, so it is read by reflection and drop(1, 0) is called directly.
		// This stands in for dragging row 1 onto row 0, which is why the order flips to [Call dad,
		// Weekly report].
		Field drop = TouchListView.class.getDeclaredField("dropListener");
		drop.setAccessible(true);
		((TouchListView.DropListener) drop.get(reorder.getListView())).drop(1, 0);
		reorder.findViewById(R.id.doneBtn).performClick();
		// Runs the main-looper work queued by done before the result is handed back to the list.
		Taps.idle();
		Taps.back(list, reorder);
		assertEquals("[Call dad, Weekly report]", titles(list).toString());

		// The filter lower-case "week" still keeps "Weekly report", so the matching is expected to
		// ignore case.
		list.e_filter.setText("week");
		assertEquals("[Weekly report]", titles(list).toString());
		int id = list.templateList.get(0).getId();
		list.templateListView.getOnItemClickListener().onItemClick(list.templateListView, null, 0, 0);
		// Picking a row returns the template's id as a string in the "_result" extra.
		assertEquals("" + id, shadowOf(list).getResultIntent().getStringExtra("_result"));
		Taps.back(todo[0], list);
		assertEquals("Weekly report", ((EditText) todo[0].findViewById(R.id.e_title)).getText().toString());
		todo[0].findViewById(R.id.doneBtn).performClick();
		assertEquals(1, FolderJobsTest.count(list, "select count(*) from basicnote where notetype='todo'"
				+ " and title='Weekly report' and importance=3"));
	}

	/** A diary entry made from a template takes its importance too. */
	@Test
	public void diaryEntryFromATemplate() throws Exception {
		Taps.pref(SettingsJobsTest.settings(), "template_todo_pref");
		DiaryListView diaries = (DiaryListView) ScreenSteps.openTile(7);
		ScreenSteps.tapAction(diaries, 1);
		DiaryEdit diary = (DiaryEdit) ScreenSteps.next(diaries);
		diary.findViewById(R.id.moreBtn).performClick();
		Taps.popup(diary.getString(R.string.template));
		TemplateListView list = Taps.next(diary, TemplateListView.class);
		add(list, "Trip");
		list.templateListView.getOnItemClickListener().onItemClick(list.templateListView, null, 0, 0);
		Taps.back(diary, list);
		diary.findViewById(R.id.doneBtn).performClick();
		assertEquals(1, FolderJobsTest.count(list, "select count(*) from basicnote where notetype='diary'"
				+ " and title='Trip' and importance=3"));
	}

	/** An empty title is refused, the same template is not stored twice, and delete removes it. */
	@Test
	public void templateRules() throws Exception {
		TemplateListView list = templates(new Activity[1]);
		Taps.action(list, 0);
		TemplateEdit edit = Taps.next(list, TemplateEdit.class);
		edit.findViewById(R.id.doneBtn).performClick();
		// An empty title is refused with pls_ent_s formatted around the title label, and nothing
		// gets stored.
		assertEquals(edit.getString(R.string.pls_ent_s, edit.getString(R.string.title)), Taps.message());
		assertEquals(0, list.templateList.size());

		add(list, "Weekly report");
		// Adding the same title a second time leaves only one entry.
		add(list, "Weekly report");
		assertEquals("[Weekly report]", titles(list).toString());
		list.templateListView.getOnItemLongClickListener().onItemLongClick(list.templateListView, null, 0, 0);
		list.findViewById(R.id.deleteBtn).performClick();
		// Delete asks first; only the positive button removes the template.
		Taps.dialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.templateList.size());
	}
}
