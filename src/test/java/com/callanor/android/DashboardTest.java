/*
 * Robolectric tests of the start screen, each run on a Dashboard that start() launches fresh. They
 * check the folder tiles and overdue badges, the start-view setting, opening folders and the
 * password-guarded wallet, quick-add, and the more menu. Started activities are read from the
 * application's queue through next(), one per call and in start order. The main looper is idled
 * wherever a change must reach the screen before it is asserted.
 */
package com.callanor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callanor.android.activity.AgendaListView;
import com.callanor.android.activity.CalendarViewActivity;
import com.callanor.android.activity.CallaNorPreferences;
import com.callanor.android.activity.ChecklistEdit;
import com.callanor.android.activity.NoteFolderView;
import com.callanor.android.activity.NoteListView;
import com.callanor.android.activity.Taps;
import com.callanor.android.activity.TodoEdit;
import com.callanor.android.activity.WalletListView;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.SecurityUtils;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The start screen, the start view, opening folders, quick-add and the more menu. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	Dashboard dashboard;

	@Before
	public void start() throws Exception {
		TestApp.reset();
		// The cast throws ClassCastException if the manifest's launcher is not a Dashboard, so
		// every test fails early in that case.
		dashboard = (Dashboard) StartTest.launch();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each call removes one intent from the queue and returns null when nothing is left;
	 * assertNull(next()) in the password loop depends on that null.
	 */
	private Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void tilesShowFoldersAndOverdueBadgesFollowNoteUpdates() {
		assertEquals("Shopping List", text(dashboard, R.id.button_3_text));
		assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.badge_1).getVisibility());
		// The expected badge text is the outstanding count of folder 3, read from the same
		// database the screen uses, so the test holds for any seeded data.
		assertEquals(CallaNor.getDB(dashboard).getOutstandingNoteCount(3) + "", text(dashboard, R.id.badge_3));

		Note overdue = new Note(0, 1, 9, "todo", "Late", "", new Date(System.currentTimeMillis() - 3600000), 0, false, false, false);
		CallaNor.getDB(dashboard).addNote(overdue, false);
		// Idling runs the work the database change queued on the main thread, so the badge is
		// updated before it is asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.badge_1).getVisibility());
		assertEquals("1", text(dashboard, R.id.badge_1));
	}

	@Test
	public void startViewSettingPicksTheHomeScreen() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals(NoteFolderView.class.getName(), Dashboard.createDashboardIntent(ctx).getComponent().getClassName());
		// No setting opens NoteFolderView, "CALENDAR" opens CalendarViewActivity with
		// FLAG_ACTIVITY_CLEAR_TOP, and an unknown value such as "OTHER" falls back to the
		// Dashboard itself.
		ctx.getSharedPreferences("_pref_callanor_setting", 0).edit().putString("_pref_default_dashboard", "CALENDAR").commit();
		Intent calendar = Dashboard.createDashboardIntent(ctx);
		assertEquals(CalendarViewActivity.class.getName(), calendar.getComponent().getClassName());
		assertTrue((calendar.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		ctx.getSharedPreferences("_pref_callanor_setting", 0).edit().putString("_pref_default_dashboard", "OTHER").commit();
		assertEquals(Dashboard.class.getName(), Dashboard.createDashboardIntent(ctx).getComponent().getClassName());

		// the tiles button's popup replaces the dashboard by the agenda
		Taps.action(dashboard, 0);
		TestApp.clickPopupItem(dashboard.getString(R.string.agenda));
		assertEquals(AgendaListView.class.getName(), next().getComponent().getClassName());
		// Choosing the agenda replaces the dashboard, so the dashboard must also be finishing.
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void tileOpensItsFolderAndWalletAsksThePasswordOnceOneIsSet() {
		dashboard.findViewById(R.id.dashboard_4_btn).performClick();
		Intent notes = next();
		assertEquals(NoteListView.class.getName(), notes.getComponent().getClassName());
		assertEquals(4, notes.getIntExtra("id", 0));
		// Building the folder screen from the same intent shows that the extras it carries are
		// enough for setup.
		Robolectric.buildActivity(NoteListView.class, notes).setup();

		dashboard.findViewById(R.id.dashboard_5_btn).performClick();
		assertEquals(WalletListView.class.getName(), next().getComponent().getClassName());
		// With no password stored, the wallet opens at once and a toast says none is set.
		assertEquals(dashboard.getString(R.string.pwd_not_set), ShadowToast.getTextOfLatestToast());

		dashboard.getSharedPreferences("_pref_callanor_setting", 0).edit()
				.putString("_pref_password", SecurityUtils.encryptContent("pw")).commit();
		// Each row holds the typed text and the dialog message expected for it, where null means
		// the password is accepted.
		String[][] refused = {
				{"", dashboard.getString(R.string.pls_ent_s, dashboard.getString(R.string.password))},
				{"x", dashboard.getString(R.string.incorrect_s, dashboard.getString(R.string.password))},
				{"pw", null}};
		for (String[] typed : refused) {
			dashboard.findViewById(R.id.dashboard_5_btn).performClick();
			AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			((EditText) prompt.findViewById(R.id.e_pwd)).setText(typed[0]);
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// A refused try shows its message and starts nothing; the accepted try's start stays
			// queued and is read after the loop.
			if (typed[1] != null) {
				assertEquals(typed[1], shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
				assertNull(next());
			}
		}
		assertEquals(WalletListView.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void quickAddOpensTheEditorOfTheFolderTypeAndRefusesANinthFolder() {
		Taps.action(dashboard, 2);
		TestApp.clickPopupItem("Todo");
		// Quick-add starts the editor for a result, so it is read from the activity's for-result
		// queue rather than through next().
		Intent todo = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		assertEquals(TodoEdit.class.getName(), todo.getComponent().getClassName());
		assertEquals("add", todo.getStringExtra("action"));
		assertEquals(1, todo.getIntExtra("fld_id", 0));

		NoteFolder mix = CallaNor.getDB(dashboard).getNoteFolder(4);
		mix.setType("mix");
		// The folder's type is changed only on the object, not saved, and invokeIntent then offers
		// a chooser whose fourth item (index 3) leads to ChecklistEdit.
		dashboard.invokeIntent(mix);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(ChecklistEdit.class.getName(), shadowOf(dashboard).getNextStartedActivityForResult().intent.getComponent().getClassName());

		Taps.action(dashboard, 2);
		TestApp.clickPopupItem(dashboard.getString(R.string.add_new, dashboard.getString(R.string.note_folder)));
		// Adding a folder is refused with the not_for_free dialog, and no editor is started.
		assertEquals(dashboard.getString(R.string.not_for_free), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(dashboard).getNextStartedActivityForResult());
	}

	@Test
	public void moreMenuOpensTheSettings() {
		Taps.action(dashboard, 3);
		TestApp.clickPopupItem(dashboard.getString(R.string.settings));
		Intent settings = next();
		assertEquals(new ComponentName(dashboard, CallaNorPreferences.class), settings.getComponent());
		Robolectric.buildActivity(CallaNorPreferences.class, settings).setup();
	}
}
