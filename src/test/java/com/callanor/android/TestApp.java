package com.callanor.android;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandomSpi;

/**
 * Resets the process-wide state that CallaNor keeps in statics, so each test starts from a fresh
 * install as the program would.
 */
public class TestApp {
	public static void reset() throws Exception {
		if (Security.getProvider("Crypto") == null) {
			Security.addProvider(new Provider("Crypto", "1.0", "test host") {
				{
					put("SecureRandom.SHA1PRNG", SeededRandom.class.getName());
				}
			});
		}
		// AsyncTasks run at once on the caller's thread, so a test sees their work when it idles.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Field db = CallaNor.class.getDeclaredField("gobyDB");
		db.setAccessible(true);
		db.set(null, null);
		CallaNor.todoFilter = null;
		CallaNor.diaryFilter = null;
		CallaNor.mixFilter = null;
		CallaNor.selectNotes = null;
		CallaNor.selectCategory = null;
		CallaNor.richNoteContent = null;
		CallaNor.dateFormat = "dd/MM/yyyy";
		CallaNor.dateTimeFormat = "dd/MM/yyyy HH:mm";
		CallaNor.TimeFormat = "HH:mm";
		CommonValues.isFreeVersion = true;
	}

	/**
	 * The test host's stand-in for the devices' "Crypto" provider, which the JVM lacks: a seeded
	 * generator whose output repeats for the same seed, so SecurityUtils derives the same key each
	 * time.
	 */
	public static class SeededRandom extends SecureRandomSpi {
		private byte[] seed = new byte[0];
		private int counter;

		@Override
		protected void engineSetSeed(byte[] more) {
			byte[] joined = new byte[seed.length + more.length];
			System.arraycopy(seed, 0, joined, 0, seed.length);
			System.arraycopy(more, 0, joined, seed.length, more.length);
			seed = joined;
		}

		@Override
		protected void engineNextBytes(byte[] out) {
			try {
				for (int i = 0; i < out.length; i += 20) {
					MessageDigest sha = MessageDigest.getInstance("SHA-1");
					sha.update(seed);
					sha.update(new byte[] {(byte) (counter >> 8), (byte) counter++});
					byte[] block = sha.digest();
					System.arraycopy(block, 0, out, i, Math.min(20, out.length - i));
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		protected byte[] engineGenerateSeed(int n) {
			byte[] out = new byte[n];
			engineNextBytes(out);
			return out;
		}
	}

	/** Taps the row of the popup shown last whose title is the given text, as a finger would. */
	public static void clickPopupItem(String title) {
		ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				View v = row.getChildAt(j);
				if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) {
					row.performClick();
					return;
				}
			}
		}
		throw new AssertionError("no popup row " + title);
	}
}
