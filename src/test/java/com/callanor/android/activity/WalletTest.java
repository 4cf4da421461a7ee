/*
 * Checks that wallet entries are kept encrypted in the basicnote table while the app shows them
 * decrypted. This covers adding from a template, editing and undo, copying to another folder,
 * revealing the secret and password prompts. The raw helper reads a column straight from SQLite,
 * so the test can compare the stored bytes with what db.getNote returns. setUp makes AsyncTasks
 * run inline and keeps the app's database in the db field for every test.
 */
package com.callanor.android.activity;

import static com.callanor.android.activity.ListItemsTest.action;
import static com.callanor.android.activity.ListItemsTest.back;
import static com.callanor.android.activity.ListItemsTest.follow;
import static com.callanor.android.activity.ListItemsTest.idle;
import static com.callanor.android.activity.ListItemsTest.longPress;
import static com.callanor.android.activity.ListItemsTest.message;
import static com.callanor.android.activity.ListItemsTest.ok;
import static com.callanor.android.activity.ListItemsTest.openSlot;
import static com.callanor.android.activity.ListItemsTest.pick;
import static com.callanor.android.activity.ListItemsTest.tap;
import static com.callanor.android.activity.ListItemsTest.text;
import static com.callanor.android.activity.ListItemsTest.undo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.callanor.android.CallaNor;
import com.callanor.android.TestApp;
import com.callanor.android.data.CallaNorDB;
import com.callanor.android.models.Note;
import com.callanor.android.models.WalletRow;
import com.callanor.android.util.SecurityUtils;
import com.callanor.android.util.StringHelper;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Wallet entries are stored encrypted and their secret is shown on demand. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	/**
	 * The app database, fetched anew in each setUp after TestApp.reset.
	 */
	CallaNorDB db;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		db = CallaNor.getDB(RuntimeEnvironment.getApplication());
	}

	/**
	 * Skips the model layer and returns the column exactly as stored, so the text is still
	 * encrypted. It expects a row with that id to exist.
	 */
	String raw(String column, int id) {
		Cursor c = db.getDBHelper().getReadableDatabase().rawQuery(
				"select " + column + " from basicnote where id = ?", new String[] {id + ""});
		c.moveToFirst();
		String s = c.getString(0);
		// Closed before returning, since each call opens its own cursor.
		c.close();
		return s;
	}

	/** A login entry from its template; the stored text is not readable, the app reads it. */
	@Test
	public void addALoginEntry() throws Exception {
		WalletListView list = openSlot(5);
		action(list, 1);
		WalletEdit edit = follow(list);
		// Opening the editor for a new entry shows a template choice; item 2 is the one whose
		// description and secret get the login-id and password labels.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		((EditText) edit.findViewById(R.id.e_title)).setText("Bank");
		edit.findViewById(R.id.doneBtn).performClick();
		assertEquals("_added", shadowOf(edit).getResultIntent().getStringExtra("_result"));
		back(list, edit);
		// The new entry is expected at the end of the list, at index 3 of 4 rows.
		assertEquals(4, list.noteList.size());
		int id = list.noteList.get(3).getNoteId();
		Note n = db.getNote(id);
		assertEquals("Bank", n.getTitle());
		assertEquals("wallet", n.getType());
		String login = list.getString(R.string.w_login_id);
		String password = list.getString(R.string.w_password);
		assertTrue(n.getDesc().contains(login));
		assertTrue(n.getSecnote().contains(password));
		// getNote shows the labels, but the raw columns must not contain them.
		assertFalse(raw("notedtl", id).contains(login));
		assertFalse(raw("secnote", id).contains(password));
	}

	/** An edit is stored encrypted too, and undo brings the entry back. */
	@Test
	public void editAnEntryThenUndo() throws Exception {
		WalletListView list = openSlot(5);
		int id = list.noteList.get(0).getNoteId();
		longPress(list, 0);
		list.findViewById(R.id.editBtn).performClick();
		WalletEdit edit = follow(list);
		((EditText) edit.findViewById(R.id.e_title)).setText("Visa");
		edit.findViewById(R.id.doneBtn).performClick();
		assertEquals("Visa", db.getNote(id).getTitle());
		assertTrue(db.getNote(id).getSecnote().contains("abc123"));
		assertFalse(raw("secnote", id).contains("abc123"));
		// After the edit, shortdtl is stored as the empty string.
		assertEquals("", raw("shortdtl", id));
		back(list, edit);
		undo(list);
		assertEquals("Citi Visa", list.noteList.get(0).getTitle());
		// The id is read again after undo instead of reusing the one from before the edit.
		id = list.noteList.get(0).getNoteId();
		assertTrue(db.getNote(id).getSecnote().contains("abc123"));
		assertFalse(raw("secnote", id).contains("abc123"));
	}

	/** An entry copied to the other wallet folder stays encrypted there. */
	@Test
	public void copyAnEntryToTheOtherWalletFolder() throws Exception {
		WalletListView list = openSlot(5);
		longPress(list, 0);
		list.findViewById(R.id.copyBtn).performClick();
		CopyMoveView cm = follow(list);
		// pick chooses the target folder; the copy is then looked for in folder 6.
		pick(cm, 5);
		ok();
		for (WalletRow r : db.getWalletByFolderId(6, false)) {
			if (r.getTitle().equals("Citi Visa")) {
				assertTrue(db.getNote(r.getNoteId()).getSecnote().contains("abc123"));
				assertFalse(raw("secnote", r.getNoteId()).contains("abc123"));
				return;
			}
		}
		// Reached only if no row titled Citi Visa is found in folder 6.
		throw new AssertionError("no copy");
	}

	/** The secret button shows the decrypted secret, and hides it again. */
	@Test
	public void revealAndHideTheSecret() throws Exception {
		WalletListView list = openSlot(5);
		tap(list, 0);
		WalletDetailView detail = follow(list);
		// The secret text field starts empty, and secNoteBtn toggles between the decrypted secret
		// and empty.
		assertEquals("", text(detail, R.id.t_sec_note_detl));
		detail.findViewById(R.id.secNoteBtn).performClick();
		assertTrue(text(detail, R.id.t_sec_note_detl).contains("abc123"));
		detail.findViewById(R.id.secNoteBtn).performClick();
		assertEquals("", text(detail, R.id.t_sec_note_detl));
	}

	/** With a password and re-confirmation on, a wrong or empty one opens nothing. */
	@Test
	public void aWrongPasswordShowsAndOpensNothing() throws Exception {
		WalletListView list = openSlot(5);
		// The password is stored in its encrypted form, in the same preference file and key that
		// the app reads.
		list.getSharedPreferences("_pref_callanor_setting", 0).edit()
				.putString("_pref_password", SecurityUtils.encryptContent("pw")).commit();
		PreferenceManager.getDefaultSharedPreferences(list).edit()
				.putBoolean("wallet_reconfirm_pref", true).commit();
		action(list, 1);
		password("x");
		// The wrong password gets the incorrect_s message, and add starts no activity.
		assertEquals(StringHelper.format(list, R.string.incorrect_s, R.string.password), message());
		assertNull(shadowOf(list).getNextStartedActivity());

		tap(list, 0);
		WalletDetailView detail = follow(list);
		detail.findViewById(R.id.secNoteBtn).performClick();
		password("");
		// The empty password gets pls_ent_s, and the secret stays hidden.
		assertEquals(StringHelper.format(list, R.string.pls_ent_s, R.string.password), message());
		assertEquals("", text(detail, R.id.t_sec_note_detl));
		detail.findViewById(R.id.editNoteBtn).performClick();
		password("x");
		// The edit button is behind the same prompt; a wrong password opens no editor.
		assertNull(shadowOf(detail).getNextStartedActivity());
		detail.findViewById(R.id.secNoteBtn).performClick();
		password("pw");
		assertTrue(text(detail, R.id.t_sec_note_detl).contains("abc123"));
	}

	static void password(String pw) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.e_pwd)).setText(pw);
		// Presses OK and then idles the main looper, so the message or reveal is in place before
		// the caller asserts.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
