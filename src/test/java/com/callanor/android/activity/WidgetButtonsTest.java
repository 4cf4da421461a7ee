/*
 * Drives the home-screen widgets' buttons and rows through the Host shadow and checks which
 * activity each tap starts and with which extras. A taps leads to WidgetFolderView or
 * WidgetHandleView, which start the real screen and finish themselves. pref maps a widget id to a
 * folder id in the app's settings file, which has to be done before the widget is used. The last
 * test checks the paths that must open nothing: a deleted folder, a deleted note and a wrong
 * wallet password.
 */
package com.callanor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.callanor.android.CallaNor;
import com.callanor.android.TestApp;
import com.callanor.android.util.SecurityUtils;
import com.callanor.android.widget.AgendaWidgetProvider;
import com.callanor.android.widget.AgendaWidgetService;
import com.callanor.android.widget.FolderWidgetProvider;
import com.callanor.android.widget.FolderWidgetService;
import com.callanor.android.widget.WidgetsTest.Host;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The widgets' buttons and rows: show the folder, add new, open a row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
public class WidgetButtonsTest {
	Context ctx;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		ctx = RuntimeEnvironment.getApplication();
	}

	void pref(String key, int value) {
		// Keys of the form "_widget_folder_" + widget id hold the folder that widget shows.
		ctx.getSharedPreferences("_pref_callanor_setting", 0).edit().putInt(key, value).commit();
	}

	static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void folderWidgetOpensItsFolderAddsToItAndShowsARow() {
		int id = Host.place(FolderWidgetProvider.class, R.layout.widget_folderlist);
		// The widget is pointed at folder 3 before any button is tapped.
		pref("_widget_folder_" + id, 3);

		Host.view(id).findViewById(R.id.showFolder).performClick();
		Activity show = Host.next(WidgetFolderView.class);
		Intent list = started(show);
		assertEquals(TodoListView.class.getName(), list.getComponent().getClassName());
		assertEquals(3, list.getIntExtra("id", 0));
		// The forwarding activity finishes itself once it has started the folder list.
		assertTrue(show.isFinishing());

		Host.view(id).findViewById(R.id.addnew).performClick();
		Activity add = Host.next(WidgetHandleView.class);
		Intent edit = started(add);
		assertEquals(TodoEdit.class.getName(), edit.getComponent().getClassName());
		assertEquals("add", edit.getStringExtra("action"));
		assertEquals(3, edit.getIntExtra("fld_id", 0));
		assertTrue(add.isFinishing());

		Host.tapRow(id, Host.rows(FolderWidgetService.class, id), 1);
		Intent detail = started(Host.next(WidgetHandleView.class));
		assertEquals(TodoDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals(5, detail.getIntExtra("id", 0));
	}

	@Test
	public void agendaWidgetOpensTheAgendaAndAsksWhereToAdd() {
		int id = Host.place(AgendaWidgetProvider.class, R.layout.widget_folderlist);
		Host.view(id).findViewById(R.id.showFolder).performClick();
		assertEquals(AgendaListView.class.getName(),
				started(Host.next(WidgetFolderView.class)).getComponent().getClassName());

		Host.view(id).findViewById(R.id.addnew).performClick();
		Host.next(WidgetHandleView.class);
		AgendaSelectFolderView pick = (AgendaSelectFolderView) Host.next(AgendaSelectFolderView.class);
		// populateItems fills the page's ListView from its adapter, so performItemClick has a row
		// to click.
		ListView page = (ListView) pick.getListView(0).findViewById(R.id.notefolderList);
		shadowOf(page).populateItems();
		shadowOf(page).performItemClick(0);
		Intent edit = started(pick);
		assertEquals(TodoEdit.class.getName(), edit.getComponent().getClassName());
		// The first folder row passes folder 1 to the editor.
		assertEquals(1, edit.getIntExtra("fld_id", 0));

		// the "Overdue" header row holds no note
		Host.tapRow(id, Host.rows(AgendaWidgetService.class, id), 0);
		// The header row takes the same route as add new, ending at the folder chooser.
		Host.next(WidgetHandleView.class);
		Host.next(AgendaSelectFolderView.class);
		Host.tapRow(id, Host.rows(AgendaWidgetService.class, id), 1);
		assertEquals(TodoDetailView.class.getName(),
				started(Host.next(WidgetHandleView.class)).getComponent().getClassName());
	}

	@Test
	public void aDeletedFolderOrAWrongPasswordOpensNothing() {
		// Widget 7 points at folder 4, which is deleted before either activity is built.
		pref("_widget_folder_7", 4);
		CallaNor.getDB(ctx).deleteNoteFolder("4", null, null);
		// The widget id is appended to the action string, which is how the activity finds the
		// widget's folder.
		Activity show = Robolectric.buildActivity(WidgetFolderView.class,
				new Intent(FolderWidgetProvider.SHOWFOLDER_ACTION + "7")).setup().get();
		Activity add = Robolectric.buildActivity(WidgetHandleView.class,
				new Intent(FolderWidgetProvider.ADDNEW_ACTION + "7")).setup().get();
		// a row whose note was deleted after the widget showed it
		CallaNor.getDB(ctx).deleteNote(5, null, null, false);
		Activity row = Robolectric.buildActivity(WidgetHandleView.class,
				new Intent().putExtra("action", "detail").putExtra("id", 5)).setup().get();
		// Each of the three activities must finish at once and start nothing.
		for (Activity a : new Activity[] {show, add, row}) {
			assertTrue(a.isFinishing());
			assertNull(started(a));
		}

		// wallet folders always ask for the password
		pref("_widget_folder_8", 5);
		ctx.getSharedPreferences("_pref_callanor_setting", 0).edit()
				.putString("_pref_password", SecurityUtils.encryptContent("pw")).commit();
		add = Robolectric.buildActivity(WidgetHandleView.class,
				new Intent(FolderWidgetProvider.ADDNEW_ACTION + "8")).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.e_pwd)).setText("x");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A wrong password gives this toast, and the add activity finishes without starting the
		// editor.
		assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		assertNull(started(add));

		// no password stored: the editor opens at once, with a notice
		ctx.getSharedPreferences("_pref_callanor_setting", 0).edit().remove("_pref_password").commit();
		add = Robolectric.buildActivity(WidgetHandleView.class,
				new Intent(FolderWidgetProvider.ADDNEW_ACTION + "8")).setup().get();
		// Without a stored password, WalletEdit opens for folder 5 straight away, and the
		// pwd_not_set toast is shown.
		Intent edit = started(add);
		assertEquals(WalletEdit.class.getName(), edit.getComponent().getClassName());
		assertEquals(5, edit.getIntExtra("fld_id", 0));
		assertEquals(ctx.getString(R.string.pwd_not_set), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
	}
}
