/*
 * Drives the category screen opened from the More menu: adding, renaming, picking and deleting
 * categories, with empty and duplicate names refused. The name helper fills the latest alert
 * dialog's EditText and presses OK, so each add or rename is a button click followed by name.
 * Picking a category and pressing Done sets CallaNor.selectCategory and returns RESULT_OK to the
 * caller.
 */
package com.callanor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.callanor.android.CallaNor;
import com.callanor.android.StartTest;
import com.callanor.android.TestApp;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		// Repeats TestApp's executor override, so AsyncTask work in this class runs at once on the
		// calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Types a name into the latest name dialog (its view is the EditText) and presses OK. */
	static void name(String text) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		Taps.dialog(DialogInterface.BUTTON_POSITIVE);
	}

	static String title(CategoryListView list, int pos) {
		// Reads the screen's own list rather than the database, so the tests see what is shown
		// after a refresh.
		return list.allCatList.get(pos).getTitle();
	}

	@Test
	public void manageAndPickCategoriesFromMoreMenu() throws Exception {
		Activity dashboard = StartTest.launch();
		Taps.action(dashboard, 3);
		Taps.popup(dashboard.getString(R.string.category));
		CategoryListView list = Taps.next(dashboard, CategoryListView.class);

		list.findViewById(R.id.addBtn).performClick();
		name("Travel");
		// Two categories are seeded, so the new one is third, at index 2.
		assertEquals(3, list.allCatList.size());
		assertEquals("Travel", title(list, 2));

		// The long press selects the row and brings up the bar with Edit; calling the listener
		// directly needs no laid-out rows.
		list.noteListView.getOnItemLongClickListener().onItemLongClick(list.noteListView, null, 2, 2);
		list.findViewById(R.id.editBtn).performClick();
		name("Trips");
		assertEquals("Trips", title(list, 2));
		// The renamed list holds no selection, so the bar with Edit is gone too.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.topBar).getVisibility());

		// A plain click on row 1 marks it for picking; the idle lets queued work finish before
		// Done is pressed.
		list.noteListView.getOnItemClickListener().onItemClick(list.noteListView, null, 1, 1);
		Taps.idle();
		list.findViewById(R.id.doneBtn).performClick();
		// Only the clicked category comes back: Business, at index 1.
		assertEquals(1, CallaNor.selectCategory.size());
		assertEquals("Business", CallaNor.selectCategory.get(0).getTitle());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
	}

	/** Empty and duplicate names are refused on add and rename; a delete drops the folder links. */
	@Test
	public void namesMustBeNewAndDeleteDropsLinks() throws Exception {
		Activity dashboard = StartTest.launch();
		Taps.action(dashboard, 3);
		Taps.popup(dashboard.getString(R.string.category));
		CategoryListView list = Taps.next(dashboard, CategoryListView.class);
		// One message serves both the add and the rename duplicate.
		String exists = list.getString(R.string.already_exist_s, list.getString(R.string.category));

		list.findViewById(R.id.addBtn).performClick();
		name("");
		// An empty name shows an alert message, whereas a duplicate name, below, shows a toast.
		assertEquals(list.getString(R.string.pls_ent_s, list.getString(R.string.category)), Taps.message());
		list.findViewById(R.id.addBtn).performClick();
		name("Business");
		assertEquals(exists, ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.allCatList.size());

		list.noteListView.getOnItemLongClickListener().onItemLongClick(list.noteListView, null, 1, 1);
		list.findViewById(R.id.editBtn).performClick();
		// Clears the earlier toast, so the next assertion can only pass on a toast raised by the
		// rename.
		ShadowToast.reset();
		name("Personal");
		assertEquals(exists, ShadowToast.getTextOfLatestToast());
		// The refused rename leaves the old name in place.
		assertEquals("Business", title(list, 1));

		list.findViewById(R.id.deleteBtn).performClick();
		// Confirms the delete in its dialog.
		Taps.dialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list.allCatList.size());
		// Category 2's folder links are gone after the delete, while category 1 keeps all six of
		// its links.
		assertEquals(0, CallaNor.getDB(list).getNoteFolderByCatId("2").size());
		assertEquals(6, CallaNor.getDB(list).getNoteFolderByCatId("1").size());
	}
}
