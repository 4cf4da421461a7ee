/*
 * Drives three entries of the dashboard's More menu through Robolectric. About opens a text viewer
 * with the help text. The rate prompt stores the time it was shown in the app's settings
 * preferences, and its OK button stores a later time and starts the store page. Exit starts the
 * restart screen. Each test first clears the app's static state with TestApp.reset, so the
 * dashboard launches as on a fresh install.
 */
package com.callanor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.callanor.android.StartTest;
import com.callanor.android.TestApp;
import com.callanor.android.widget.RateMeDialog;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so a database handle, filter or free-version flag left by an
		// earlier test cannot change what this one sees.
		TestApp.reset();
	}

	@Test
	public void aboutTextFromMoreMenu() throws Exception {
		Activity dashboard = StartTest.launch();
		// Index 3 is the fourth right-hand action-bar button, whose popup holds the About, rate
		// and Exit rows used below.
		Taps.action(dashboard, 3);
		Taps.popup(dashboard.getString(R.string.about));
		TextViewer about = Taps.next(dashboard, TextViewer.class);
		assertEquals("About", ((TextView) about.findViewById(R.id.view_title)).getText().toString());
		String text = ((TextView) about.findViewById(R.id.txtRawResource)).getText().toString();
		// Only the start of the raw text is checked, so changes further down the help text do not
		// break this test.
		assertTrue(text, text.startsWith("Folders\nTap a tile"));
	}

	/** The prompt notes when it was shown; OK puts the next showing off and opens the store page. */
	@Test
	public void ratePromptFromMoreMenu() throws Exception {
		Activity dashboard = StartTest.launch();
		SharedPreferences prefs = dashboard.getSharedPreferences("_pref_callanor_setting", Context.MODE_PRIVATE);
		// Taken before the tap, so the stored show time can be bounded from below; the clock here
		// is the real one.
		long before = System.currentTimeMillis();
		Taps.action(dashboard, 3);
		Taps.popup(dashboard.getString(R.string.pls_rate));
		RateMeDialog rate = (RateMeDialog) ShadowDialog.getLatestDialog();
		long shown = prefs.getLong("_last_show_rateme", 0);
		assertTrue(shown >= before);
		rate.findViewById(R.id.doneBtn).performClick();
		// Strictly greater: OK must write a newer time than the one stored when the dialog
		// appeared, and that newer time is what puts the next showing off.
		assertTrue(prefs.getLong("_last_show_rateme", 0) > shown);
		Intent store = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.gobynotefree.android", store.getDataString());
	}

	/** Exit starts RestartActivity, which ends the process; it is not created here. */
	@Test
	public void exitFromMoreMenuReachesRestart() throws Exception {
		Activity dashboard = StartTest.launch();
		Taps.action(dashboard, 3);
		Taps.popup(dashboard.getString(R.string.exit));
		// Only the class name of the queued intent's component is compared, which is enough to
		// show the menu row is wired to that screen.
		assertEquals(RestartActivity.class.getName(),
				shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
	}
}
