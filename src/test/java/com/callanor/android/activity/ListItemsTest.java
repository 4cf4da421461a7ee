package com.callanor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ListItemsTest {

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the launcher, taps dashboard slot n (1..8) and starts the list screen it asks for. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T openSlot(int n) throws Exception {
		Activity dashboard = StartTest.launch();
		int id = dashboard.getResources().getIdentifier("dashboard_" + n + "_btn", "id",
				dashboard.getPackageName());
		dashboard.findViewById(id).performClick();
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return (T) Robolectric.buildActivity(cls, intent).setup().visible().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity the screen asked for last, with the intent it built. */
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
	}

	/** Taps the action bar's button counted from its end (0 = the last, "more"). */
	static void action(BaseListActivity list, int fromEnd) {
		ViewGroup actions = (ViewGroup) list.actionBar.getChildAt(list.actionBar.getChildCount() - 1);
		actions.getChildAt(actions.getChildCount() - 1 - fromEnd).performClick();
	}

	/** Taps the row titled text in the popup menu shown last. */
	static void menu(String text) {
		ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int k = 0; k < row.getChildCount(); k++) {
				if (row.getChildAt(k) instanceof TextView
						&& text.equals(((TextView) row.getChildAt(k)).getText().toString())) {
					row.performClick();
					return;
				}
			}
		}
		throw new AssertionError("no menu row " + text);
	}

	static void longPress(BaseListActivity list, int position) {
		ListView lv = list.noteListView;
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, 0);
	}

	/** Drops row from on row to, as the drag list reports it. */
	static void drop(ListBaseActivity a, int from, int to) throws Exception {
		Field f = TouchListView.class.getDeclaredField("dropListener");
		f.setAccessible(true);
		((TouchListView.DropListener) f.get(a.getListView())).drop(from, to);
	}

	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static ArrayList<String> titles(Activity a, int folderId) {
		ArrayList<String> out = new ArrayList<String>();
		for (NoteRow r : CallaNor.getDB(a).getNotesByFolderId(folderId, true)) {
			out.add(r.getTitle());
		}
		return out;
	}

	@Test
	public void deleteTwoNotesThenUndo() throws Exception {
		NoteListView list = openSlot(8);
		ListView lv = list.noteListView;
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		assertEquals("2", ((TextView) list.findViewById(R.id.topbar_msg_x)).getText().toString());
		list.findViewById(R.id.deleteBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(4, CallaNor.getDB(list).getNotesByFolderId(8, false).size());
		assertEquals(4, list.noteList.size());
		list.findViewById(R.id.undobar_button).performClick();
		idle();
		assertEquals(6, CallaNor.getDB(list).getNotesByFolderId(8, false).size());
	}

	@Test
	public void undoAnEdit() throws Exception {
		NoteListView list = openSlot(8);
		String first = list.noteList.get(0).getTitle();
		longPress(list, 0);
		list.findViewById(R.id.editBtn).performClick();
		NoteEdit edit = follow(list);
		((EditText) edit.findViewById(R.id.e_title)).setText("Changed");
		edit.findViewById(R.id.doneBtn).performClick();
		assertTrue(titles(list, 8).contains("Changed"));
		back(list, edit);
		idle();
		list.findViewById(R.id.undobar_button).performClick();
		idle();
		assertTrue(titles(list, 8).contains(first));
		assertTrue(!titles(list, 8).contains("Changed"));
	}

	@Test
	public void copyNoteToAnotherFolder() throws Exception {
		NoteListView list = openSlot(8);
		String first = list.noteList.get(0).getTitle();
		longPress(list, 0);
		list.findViewById(R.id.copyBtn).performClick();
		CopyMoveView cm = follow(list);
		ListView folders = cm.views.get(0).folderListView;
		folders.getOnItemClickListener().onItemClick(folders, null, 3, 0);
		ok();
		idle();
		assertTrue(titles(list, 4).contains(first));
		assertTrue(titles(list, 8).contains(first));
		assertEquals(Activity.RESULT_OK, shadowOf(cm).getResultCode());
	}

	@Test
	public void moveNoteToAnotherFolder() throws Exception {
		NoteListView list = openSlot(8);
		String first = list.noteList.get(0).getTitle();
		longPress(list, 0);
		list.findViewById(R.id.moveBtn).performClick();
		CopyMoveView cm = follow(list);
		ListView folders = cm.views.get(0).folderListView;
		folders.getOnItemClickListener().onItemClick(folders, null, 3, 0);
		ok();
		idle();
		assertTrue(titles(list, 4).contains(first));
		assertTrue(!titles(list, 8).contains(first));
		assertEquals(Activity.RESULT_OK, shadowOf(cm).getResultCode());
	}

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
		assertEquals(first, CallaNor.getDB(list).getNotesByFolderId(8, false).get(2).getTitle());
		assertEquals("_changed", shadowOf(re).getResultIntent().getStringExtra("_result"));
	}

	@Test
	public void addViewEditNote() throws Exception {
		NoteListView list = openSlot(4);
		action(list, 1);
		NoteEdit edit = follow(list);
		((EditText) edit.findViewById(R.id.e_title)).setText("Hello");
		edit.findViewById(R.id.doneBtn).performClick();
		assertEquals("_added", shadowOf(edit).getResultIntent().getStringExtra("_result"));
		back(list, edit);
		idle();
		int pos = titles(list, 4).indexOf("Hello");
		list.noteListView.getOnItemClickListener().onItemClick(list.noteListView, null, pos, 0);
		NoteDetailView detail = follow(list);
		assertEquals("Hello", ((TextView) detail.findViewById(R.id.l_title)).getText().toString());
		detail.findViewById(R.id.editNoteBtn).performClick();
		NoteEdit edit2 = follow(detail);
		((EditText) edit2.findViewById(R.id.e_title)).setText("Hello 2");
		edit2.findViewById(R.id.doneBtn).performClick();
		back(detail, edit2);
		assertEquals("_edited", shadowOf(detail).getResultIntent().getStringExtra("_result"));
		assertTrue(titles(list, 4).contains("Hello 2"));
	}
}
