package com.callanor.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.callanor.android.StartTest;
import com.callanor.android.TestApp;
import com.gobynotefree.android.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

/**
 * Steps a user takes on the screens: open a folder from its dashboard tile, tap action-bar and
 * popup entries, and hand a sub-screen's result back to the screen that started it.
 */
class ScreenSteps {

	/** Launches the app and taps dashboard tile n; returns the screen the tile opens. */
	static Activity openTile(int n) throws Exception {
		Activity dashboard = StartTest.launch();
		int id = dashboard.getResources().getIdentifier("dashboard_" + n + "_btn", "id", dashboard.getPackageName());
		dashboard.findViewById(id).performClick();
		return start(shadowOf(dashboard).getNextStartedActivity());
	}

	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().visible().get();
	}

	/** Taps the action-bar button that is n-th from the right (0 = the last one added). */
	static void tapAction(Activity a, int fromRight) {
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.actionbar);
		ViewGroup actions = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
		actions.getChildAt(actions.getChildCount() - 1 - fromRight).performClick();
	}

	/** Taps the entry of the open popup whose title is the given string. */
	static void tapPopup(Activity a, int titleRes) {
		TestApp.clickPopupItem(a.getString(titleRes));
	}

	/** The screen the activity started for a result, started. */
	static Activity next(Activity a) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(a).peekNextStartedActivityForResult();
		return start(started.intent);
	}

	/** Hands the finished child's result to the parent as the system does, consuming the start. */
	static void deliver(Activity parent, Activity child) {
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The same wall-clock time a calendar day later. */
	static long dayAfter(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
