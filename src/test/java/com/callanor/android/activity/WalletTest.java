package com.callanor.android.activity;

import static com.callanor.android.activity.ListItemsTest.action;
import static com.callanor.android.activity.ListItemsTest.back;
import static com.callanor.android.activity.ListItemsTest.follow;
import static com.callanor.android.activity.ListItemsTest.idle;
import static com.callanor.android.activity.ListItemsTest.openSlot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.TestApp;
import com.callanor.android.data.CallaNorDB;
import com.callanor.android.models.Note;
import com.gobynotefree.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	CallaNorDB db;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		db = CallaNor.getDB(RuntimeEnvironment.getApplication());
	}

	String raw(String column, int id) {
		Cursor c = db.getDBHelper().getReadableDatabase().rawQuery(
				"select " + column + " from basicnote where id = ?", new String[] {id + ""});
		c.moveToFirst();
		String s = c.getString(0);
		c.close();
		return s;
	}

	@Test
	public void addALoginEntryStoredEncrypted() throws Exception {
		WalletListView list = openSlot(5);
		int before = list.noteList.size();
		action(list, 1);
		WalletEdit edit = follow(list);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		((EditText) edit.findViewById(R.id.e_title)).setText("Bank");
		edit.findViewById(R.id.doneBtn).performClick();
		assertEquals("_added", shadowOf(edit).getResultIntent().getStringExtra("_result"));
		back(list, edit);
		idle();
		assertEquals(before + 1, list.noteList.size());
		int id = list.noteList.get(list.noteList.size() - 1).getNoteId();
		Note n = db.getNote(id);
		assertEquals("Bank", n.getTitle());
		assertEquals("wallet", n.getType());
		String login = list.getString(R.string.w_login_id);
		assertTrue(n.getDesc(), n.getDesc().contains(login));
		assertTrue(n.getSecnote().contains(list.getString(R.string.w_password)));
		assertTrue(raw("notedtl", id), !raw("notedtl", id).contains(login));
		assertTrue(!raw("secnote", id).contains(list.getString(R.string.w_password)));
	}

	@Test
	public void revealAndHideTheSecret() throws Exception {
		WalletListView list = openSlot(5);
		list.noteListView.getOnItemClickListener().onItemClick(list.noteListView, null, 0, 0);
		WalletDetailView detail = follow(list);
		TextView secret = (TextView) detail.findViewById(R.id.t_sec_note_detl);
		assertEquals("", secret.getText().toString());
		detail.findViewById(R.id.secNoteBtn).performClick();
		assertTrue(secret.getText().toString(), secret.getText().toString().contains("abc123"));
		detail.findViewById(R.id.secNoteBtn).performClick();
		assertEquals("", secret.getText().toString());
	}
}
