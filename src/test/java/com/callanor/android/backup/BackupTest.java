/*
 * Exercises the scheduled auto-backup end to end: boot arms an AUTO_BACKUP_ALERT alarm, firing it
 * runs the export, and the result is checked as a password-protected zip on external storage or in
 * a Dropbox folder mapped to a temporary directory. bootAndFire is the shared driver, and the zips
 * are read back with the winzipaes decrypter and compared row by row with the database through
 * Gson. Storage state, the Dropbox link and the backup preferences are changed per test before
 * bootAndFire runs. Every path, including those that write nothing, must leave the next backup
 * armed unless backup is switched off.
 */
package com.callanor.android.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.callanor.android.CallaNor;
import com.callanor.android.TestApp;
import com.callanor.android.activity.CallaNorPreferences;
import com.callanor.android.activity.SettingsJobsTest;
import com.callanor.android.activity.Taps;
import com.callanor.android.data.CallaNorDB;
import com.callanor.android.models.CatFolder;
import com.callanor.android.models.Category;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.NoteTemplate;
import com.gobynotefree.android.R;
import com.google.gson.Gson;

import de.idyl.winzipaes.AesZipFileDecrypter;
import de.idyl.winzipaes.impl.AESDecrypterJCA;
import de.idyl.winzipaes.impl.ExtZipEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipException;

/** The scheduled auto-backup, armed at boot, to the SD card and to Dropbox. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	/**
	 * Action of the backup alarm's Intent, used to pick that alarm out among the others that boot
	 * arms.
	 */
	static final String ALERT = "com.callanor.android.AUTO_BACKUP_ALERT";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Application app;
	ShadowAlarmManager alarms;
	File dropbox;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Storage is mounted by default; one test switches it to removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dropbox = tmp.newFolder("dropbox");
		// The app reads this property for its Dropbox directory, so uploaded files appear under
		// dropbox/backups, where the tests list them.
		System.setProperty("standin.dropbox.dir", dropbox.getPath());
		// Auto backup is on in every test unless switched off there.
		prefs("autobackupPref", true);
	}

	void prefs(String key, boolean on) {
		// commit() writes synchronously, so the receiver that runs next reads the new value.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, on).commit();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	ShadowAlarmManager.ScheduledAlarm backupAlarm() {
		// Returns the first scheduled alarm whose Intent action is ALERT, or null when none is
		// armed.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (ALERT.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a;
			}
		}
		return null;
	}

	/** The device boots (BackupScheduler arms the backup), then the alarm goes off. */
	void bootAndFire() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		ShadowAlarmManager.ScheduledAlarm armed = backupAlarm();
		// Fails early if boot did not arm the backup, before any export is attempted.
		assertNotNull(armed);
		alarms.fireAlarm(armed);
		// With AsyncTask work run inline, this single idle covers the receiver, the export and any
		// upload.
		idle();
	}

	/** The backup folder the app made on the card: the one folder in external storage. */
	File sdFolder() {
		// Only directories are listed, so files written at the root are ignored.
		File[] made = Environment.getExternalStorageDirectory().listFiles(File::isDirectory);
		// With no folder, a file "none" that does not exist is returned; listFiles on it gives
		// null, so zips() yields an empty array rather than failing.
		return made == null || made.length == 0 ? new File(Environment.getExternalStorageDirectory(), "none") : made[0];
	}

	static File[] zips(File dir) {
		File[] found = dir.listFiles((d, name) -> name.endsWith(".zip"));
		// Empty when the directory is missing or is not a directory.
		return found == null ? new File[0] : found;
	}

	/** Reads every entry of the protected zip back with the password; the entries' lines by suffix. */
	static List<String[]> read(File zip, String password) throws Exception {
		// AESDecrypterJCA does the AES work through the Java cryptography classes; a wrong
		// password makes extraction throw ZipException.
		AesZipFileDecrypter in = new AesZipFileDecrypter(zip, new AESDecrypterJCA());
		List<String[]> entries = new ArrayList<String[]>();
		try {
			for (ExtZipEntry e : in.getEntryList()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.extractEntry(e, out, password);
				// Each entry is buffered whole in memory and decoded as UTF-8.
				String text = out.toString("utf-8");
				entries.add(new String[] {e.getName(), text});
			}
		} finally {
			// Closed in finally, so a failed extract does not leave the file open.
			in.close();
		}
		return entries;
	}

	/** Finds in the zip the five entries and, in them, the rows of the database. */
	void assertHoldsTheRows(File zip) throws Exception {
		// The zip's base name is the timestamp that every entry name must start with.
		String ts = zip.getName().replace(".zip", "");
		List<String[]> entries = read(zip, "abc123");
		// One entry each for folders, notes, categories, templates and category-folder links.
		assertEquals(5, entries.size());
		CallaNorDB db = CallaNor.getDB(app);
		Gson gson = new Gson();
		List<String> want = new ArrayList<String>(), got = new ArrayList<String>();
		// The expected lines are built from the live database with the same prefixes used for the
		// parsed entries.
		for (NoteFolder f : db.getNoteFolder(null, null, "sortseq")) {
			want.add("nf " + f.getFolderName());
		}
		Cursor notes = db.getDBHelper().getReadableDatabase().rawQuery("select title from basicnote", null);
		while (notes.moveToNext()) {
			want.add("nt " + notes.getString(0));
		}
		notes.close();
		for (Category c : db.getAllCategory()) {
			want.add("ca " + c.getTitle());
		}
		for (NoteTemplate t : db.getAllTemplate()) {
			want.add("tm " + t.getTitle());
		}
		for (CatFolder c : db.getAllCatFolder()) {
			want.add("cf " + c.getCatId() + "/" + c.getFolderId());
		}
		for (String[] e : entries) {
			// Entry names are the timestamp, one separator character, then the kind; the character
			// after the timestamp is skipped.
			String kind = e[0].substring(ts.length() + 1);
			assertEquals(ts, e[0].substring(0, ts.length()));
			// Each entry holds one JSON object per CRLF-terminated line; blank pieces, such as one
			// after a final CRLF, are skipped.
			for (String line : e[1].split("\r\n")) {
				if (line.isEmpty()) {
					continue;
				}
				if (kind.equals("nf")) {
					got.add("nf " + gson.fromJson(line, NoteFolder.class).getFolderName());
				} else if (kind.equals("nt")) {
					got.add("nt " + gson.fromJson(line, Note.class).getTitle());
				} else if (kind.equals("ca")) {
					got.add("ca " + gson.fromJson(line, Category.class).getTitle());
				} else if (kind.equals("tm")) {
					got.add("tm " + gson.fromJson(line, NoteTemplate.class).getTitle());
				} else {
					CatFolder c = gson.fromJson(line, CatFolder.class);
					got.add("cf " + c.getCatId() + "/" + c.getFolderId());
				}
			}
		}
		// Both lists are sorted, so order is ignored but duplicates still have to match one for
		// one.
		Collections.sort(want);
		Collections.sort(got);
		assertEquals(want, got);
		// Guards against a match between two empty lists by requiring seeded rows to be present.
		assertTrue(got.contains("nt Milk") && got.contains("nf Wallet"));
	}

	@Test
	public void scheduledBackupWritesTheProtectedZipToTheSdCardAndRearms() throws Exception {
		// A template is added so the template entry has at least one row to compare.
		NoteTemplate template = new NoteTemplate();
		template.setTitle("Weekly report");
		template.setDetail("");
		template.setNoteFolderId(2);
		CallaNor.getDB(app).addTemplate(template);
		bootAndFire();
		// The broadcast stays open until the export is done, so the process is kept for it.
		BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(new Intent(ALERT)).get(0);
		// wentAsync means the receiver called goAsync() and kept the broadcast open past
		// onReceive.
		assertTrue(shadowOf(receiver).wentAsync());
		ShadowBroadcastPendingResult result = Shadow.extract(shadowOf(receiver).getOriginalPendingResult());
		// A completed future means finish() was called on the pending result once the export
		// ended.
		assertTrue(result.getFuture().isDone());
		File[] written = zips(sdFolder());
		assertEquals(1, written.length);
		// The intermediate file is removed once the final zip is written.
		assertFalse(new File(sdFolder(), "tempFile.zip").exists());
		assertHoldsTheRows(written[0]);
		try {
			read(written[0], "wrong");
			fail("a wrong password must not open the backup");
		} catch (ZipException expected) {
		}
		String ts = written[0].getName().replace(".zip", "");
		// The toast names the same timestamp as the zip file.
		assertEquals(app.getString(R.string.export_msg, ts), ShadowToast.getTextOfLatestToast());
		ShadowAlarmManager.ScheduledAlarm next = backupAlarm();
		assertNotNull(next);
		// Firing the alarm re-arms the next run in the future.
		assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());
	}

	@Test
	public void linkedDropboxGetsTheZipUnderBackupsAndNoneStaysOnTheCard() throws Exception {
		// Stored keys stand for a linked Dropbox account; their values are irrelevant to the
		// checks.
		app.getSharedPreferences("prefs", 0).edit().putString("ACCESS_KEY", "k").putString("ACCESS_SECRET", "s")
				.commit();
		prefs("autobackupDropboxPref", true);
		// Card backup is off, so the zip must appear only in Dropbox and not remain on the card.
		prefs("autobackupSdcardPref", false);
		bootAndFire();
		File[] uploaded = zips(new File(dropbox, "backups"));
		assertEquals(1, uploaded.length);
		assertHoldsTheRows(uploaded[0]);
		assertEquals(0, zips(sdFolder()).length);
		assertNotNull(backupAlarm());
	}

	/** A Dropbox upload that fails (its folder cannot be made) leaves the zip on the card. */
	@Test
	public void aFailedUploadKeepsTheZipOnTheCard() throws Exception {
		app.getSharedPreferences("prefs", 0).edit().putString("ACCESS_KEY", "k").putString("ACCESS_SECRET", "s")
				.commit();
		prefs("autobackupDropboxPref", true);
		prefs("autobackupSdcardPref", false);
		// A plain file named backups blocks creation of the folder, so the upload fails.
		assertTrue(new File(dropbox, "backups").createNewFile());
		bootAndFire();
		// Although card backup is off, the failed upload leaves the zip on the card.
		assertEquals(1, zips(sdFolder()).length);
	}

	/** No card, or Dropbox chosen but not linked: nothing is written, the next backup is still armed. */
	@Test
	public void withoutACardOrADropboxLinkNothingIsWrittenButTheNextRunIsArmed() throws Exception {
		// With the card removed the export stops at the storage check and shows the toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		bootAndFire();
		assertTrue(ShadowToast.showedToast("No SDCard found"));
		assertEquals(0, zips(sdFolder()).length);
		assertNotNull(backupAlarm());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Dropbox is chosen but no keys were stored, so nothing is uploaded.
		prefs("autobackupDropboxPref", true);
		bootAndFire();
		assertEquals(0, zips(sdFolder()).length);
		assertEquals(0, zips(new File(dropbox, "backups")).length);
		assertNotNull(backupAlarm());
	}

	/** The next run: daily, or weekly on a weekday (1 Monday … 7 Sunday), at the set time; off cancels it. */
	@Test
	public void nextBackupFollowsIntervalAndTimeAndOffCancelsIt() throws Exception {
		Calendar today = Calendar.getInstance();
		// Maps DAY_OF_WEEK (Sunday 1 … Saturday 7) to Monday 1 … Sunday 7: Wednesday is 4, (4 + 5)
		// % 7 + 1 = 3.
		int weekday = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		// {interval, hour, minute, days ahead}: daily at a passed time, the same weekday at a
		// passed time, the weekday three days on.
		int[][] cases = {{0, 0, 0, 1}, {weekday, 0, 0, 7}, {(weekday + 2) % 7 + 1, 6, 30, 3}};
		for (int[] c : cases) {
			app.getSharedPreferences("_pref_callanor_setting", 0).edit().putInt("_pref_autobackup_interval", c[0])
					.putInt("_pref_autobackup_time", c[1]).putInt("_pref_autobackup_time_min", c[2]).commit();
			// Each boot re-arms the backup from the settings just written.
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			idle();
			// The expected instant is today plus the case's days at the case's time, to the
			// second.
			Calendar want = (Calendar) today.clone();
			want.add(Calendar.DAY_OF_MONTH, c[3]);
			want.set(Calendar.HOUR_OF_DAY, c[1]);
			want.set(Calendar.MINUTE, c[2]);
			want.set(Calendar.SECOND, 0);
			want.set(Calendar.MILLISECOND, 0);
			assertEquals(want.getTimeInMillis(), backupAlarm().getTriggerAtMs());
		}
		// Settings' checkbox cancels the backup when unticked and arms it again when ticked.
		CallaNorPreferences settings = SettingsJobsTest.settings();
		Taps.pref(settings, "autobackupPref");
		assertNull(backupAlarm());
		Taps.pref(settings, "autobackupPref");
		assertNotNull(backupAlarm());
		// With the preference off, a boot must not arm the backup again.
		prefs("autobackupPref", false);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertNull(backupAlarm());
	}
}
