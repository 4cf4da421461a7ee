/*
 * Checks the password and idle-lock settings and how they act on the wallet folder. security walks
 * from the dashboard to Settings and then to SecuritySettings, and password fills in and confirms
 * the password dialog; both rely on the Taps helpers and on SettingsJobsTest.settings. The lock
 * tests open dashboard tiles and either change the wallet screen's expiry fields or run its check
 * task by hand. A lock is expected to return to NoteFolderView with FLAG_ACTIVITY_CLEAR_TOP set.
 */
package com.callanor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;

import com.callanor.android.StartTest;
import com.callanor.android.TestApp;
import com.callanor.android.util.SecurityUtils;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {
	Context ctx;
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		ctx = RuntimeEnvironment.getApplication();
		// This is the preference file the app reads, so tests can preset stored settings and read
		// them back.
		prefs = ctx.getSharedPreferences("_pref_callanor_setting", Context.MODE_PRIVATE);
	}

	/** From the start: more menu, Settings, then the security screen the settings link to. */
	static SecuritySettings security() throws Exception {
		CallaNorPreferences settings = SettingsJobsTest.settings();
		ListView list = settings.getListView();
		// Clicks each preference that carries an intent; Taps.next then picks up the
		// SecuritySettings screen that was started.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference p = (Preference) list.getAdapter().getItem(i);
			if (p.getIntent() != null) {
				list.performItemClick(null, i, i);
			}
		}
		return Taps.next(settings, SecuritySettings.class);
	}

	/** Opens the password dialog, fills its visible fields and presses OK. */
	static AlertDialog password(SecuritySettings screen, String old, String pw, String confirm) {
		Taps.pref(screen, "walletPwdPref");
		// The latest dialog is the password dialog just opened, so its fields can be filled before
		// OK.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.e_old_pwd)).setText(old);
		((EditText) dialog.findViewById(R.id.e_new_pwd)).setText(pw);
		((EditText) dialog.findViewById(R.id.e_confirm_pwd)).setText(confirm);
		Taps.dialog(AlertDialog.BUTTON_POSITIVE);
		return dialog;
	}

	@Test
	public void setPasswordAndSecureTime() throws Exception {
		SecuritySettings screen = security();
		AlertDialog dialog = password(screen, "", "1234", "1234");
		// With no password set yet, the old-password field is hidden and the empty old value is
		// not checked.
		assertEquals(android.view.View.GONE, dialog.findViewById(R.id.e_old_pwd).getVisibility());
		assertEquals("1234", SecurityUtils.getPassword(ctx));
		dialog = password(screen, "1234", "5678", "5678");
		assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.e_old_pwd).getVisibility());
		assertEquals("5678", SecurityUtils.getPassword(ctx));

		Taps.pref(screen, "secureElaspeTimePref");
		Taps.item(3);
		// Secure-time entry 3 is stored as 300.
		assertEquals(300, prefs.getInt("_pref_sec_time_format", 0));
	}

	/** A wrong old password, a differing confirmation or an empty new password changes nothing. */
	@Test
	public void changePasswordRules() throws Exception {
		// The password is stored through encryptContent so that getPassword reads it back as 1234.
		prefs.edit().putString("_pref_password", SecurityUtils.encryptContent("1234")).commit();
		SecuritySettings screen = security();
		password(screen, "1234", "5678", "5679");
		assertEquals(screen.getString(R.string.cfm_pwd_not_equal), Taps.message());
		password(screen, "0000", "5678", "5678");
		assertEquals(screen.getString(R.string.incorrect_s, screen.getString(R.string.password)), Taps.message());
		// The failed attempts leave the stored password unchanged.
		assertEquals("1234", SecurityUtils.getPassword(ctx));
		password(screen, "1234", "", "");
		assertEquals(screen.getString(R.string.pls_ent_s, screen.getString(R.string.password)), Taps.message());
		assertEquals("1234", SecurityUtils.getPassword(ctx));
	}

	/** Opens the dashboard tile's folder the way a tap does and returns its list screen's controller. */
	static <T extends Activity> ActivityController<T> openTile(int tile, Class<T> cls) throws Exception {
		Activity dashboard = StartTest.launch();
		dashboard.findViewById(tile).performClick();
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		// Fails at once if the tile opens a different screen.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	@Test
	public void idleLockOfWalletFolder() throws Exception {
		ActivityController<WalletListView> wallet = openTile(R.id.dashboard_5_btn, WalletListView.class);
		// The wallet screen's default lock time is 60000.
		assertEquals(60000, wallet.get().securityElaspeTime);
		// An expiry of 1 lies in the past, so the next resume finds it passed and locks.
		wallet.get().nextSecurityExpire = 1;
		wallet.pause().resume();
		Intent lock = shadowOf(wallet.get()).getNextStartedActivity();
		assertEquals(NoteFolderView.class.getName(), lock.getComponent().getClassName());
		// CLEAR_TOP returns to the existing folder screen instead of stacking a new one.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	/** A tap between two ticks postpones the lock; -1 never locks; an open folder never locks. */
	@Test
	public void idleLockRules() throws Exception {
		WalletListView wallet = openTile(R.id.dashboard_5_btn, WalletListView.class).get();
		BaseActivity.SecurityCheckTask tick = wallet.new SecurityCheckTask(wallet);
		// Bumping the action tag stands for a user tap since the last tick, so the first run only
		// postpones the lock.
		wallet.lastActionTag++;
		tick.run();
		assertNull(shadowOf(wallet).getNextStartedActivity());
		// The second run sees no new tap and locks.
		tick.run();
		assertEquals(NoteFolderView.class.getName(),
				shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

		prefs.edit().putInt("_pref_sec_time_format", -1).commit();
		ActivityController<WalletListView> never = openTile(R.id.dashboard_5_btn, WalletListView.class);
		// With -1, no check timer is created and no expiry is set.
		assertNull(never.get().securityCheckTimer);
		assertEquals(0, never.get().nextSecurityExpire);
		ActivityController<NoteListView> notes = openTile(R.id.dashboard_4_btn, NoteListView.class);
		// The plain note folder has a lock time of 0.
		assertEquals(0, notes.get().securityElaspeTime);
	}
}
