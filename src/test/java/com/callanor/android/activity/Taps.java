package com.callanor.android.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.callanor.android.TestApp;
import com.gobynotefree.android.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** What a user's taps do in the tests of this package: action bar buttons, popup rows, dialogs. */
public class Taps {

	/** Taps the i-th button on the right of the screen's action bar (ids actionbar). */
	public static void action(Activity activity, int i) {
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.actionbar);
		((ViewGroup) bar.getChildAt(2)).getChildAt(i).performClick();
	}

	/** Taps the row of the showing popup whose title is the given text. */
	public static void popup(String title) {
		TestApp.clickPopupItem(title);
	}

	/** Starts, shows and returns the activity the given one started last. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().visible().get();
	}

	/** Hands the finished sub-screen's result back to the screen that started it. */
	public static void back(Activity to, Activity from) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
	}

	/** Taps the row of the preference with the key on a settings screen. */
	public static void pref(PreferenceActivity screen, String key) {
		ListView list = screen.getListView();
		Preference pref = screen.findPreference(key);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == pref) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	/** Picks the item of the latest list dialog. */
	public static void item(int i) {
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		idle();
	}

	/** Presses a button of the latest alert dialog and runs what it queued. */
	public static void dialog(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		idle();
	}

	/** The message of the latest alert dialog. */
	public static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Types into the password prompt (e_pwd) of the latest dialog and presses OK. */
	public static void password(String pw) {
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) prompt.findViewById(R.id.e_pwd)).setText(pw);
		dialog(AlertDialog.BUTTON_POSITIVE);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
