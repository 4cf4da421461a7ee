/*
 * Starts the app the way a launcher does, from the package manager's launch intent, then prints
 * the visible text of the screen and writes it as target/start.png. It asserts that the screen is
 * the Dashboard and shows the seeded folder names. launch() is static, so DashboardTest reuses it
 * to get its Dashboard.
 */
package com.callanor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start: launches the manifest's launcher activity as a device would (the
 * Application first), prints what the screen holds and writes a picture of it to
 * target/start.png. Run alone with: mvn -B -o test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
	}

	/** Starts the launcher activity and returns it, shown. */
	public static Activity launch() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The class comes from the manifest's launch intent rather than being named here;
		// asSubclass throws if that class is not an Activity.
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, launch).setup().visible().get();
	}

	@Test
	public void startShowsTheDashboardWithTheSeededFolders() throws Exception {
		Activity activity = launch();
		View root = activity.getWindow().getDecorView();
		StringBuilder screen = new StringBuilder();
		describe(root, screen);
		System.out.println("Screen of " + activity.getClass().getName() + ":\n" + screen);

		// createBitmap needs a positive width and height, so the decor view must already be laid
		// out by setup() and visible().
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// directory is missing.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		assertTrue(activity instanceof Dashboard);
		assertEquals("Todo", ((TextView) activity.findViewById(R.id.button_1_text)).getText().toString());
		assertEquals("My Diary", ((TextView) activity.findViewById(R.id.button_7_text)).getText().toString());
	}

	private static void describe(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = view.getId() == View.NO_ID ? ""
					: view.getResources().getResourceEntryName(view.getId()) + ": ";
			out.append("  ").append(id).append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
		}
	}
}
