/*
 * Checks the database as the first open leaves it and the cascade when a folder is deleted. Each
 * test gets a freshly reset application, opens the database through CallaNor.getDB, and reads back
 * folders, notes, categories, category-folder links and calendar events through CallaNorDB's own
 * queries and the CalendarProvider.
 */
package com.callanor.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.callanor.android.CallaNor;
import com.callanor.android.TestApp;
import com.callanor.android.models.Category;
import com.callanor.android.models.NoteFolder;
import com.goby.calendarview.CalendarProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CallaNorDBTest {
	Context ctx;
	CallaNorDB db;

	@Before
	public void open() throws Exception {
		TestApp.reset();
		ctx = RuntimeEnvironment.getApplication();
		db = CallaNor.getDB(ctx);
	}

	@Test
	public void firstOpenSeedsFoldersNotesCategoriesAndCalendarEvents() {
		// Sorted by sortseq, the order the first seven seeded names are expected in.
		ArrayList<NoteFolder> folders = db.getNoteFolder(null, null, "sortseq");
		String[] names = {"Todo", "Business Work", "Shopping List", "My Notes", "Wallet",
				"Office Passwords", "My Diary"};
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], folders.get(i).getFolderName());
		}
		assertEquals(8, folders.size());
		assertEquals(2, db.getFolderNoteCount(3));
		// The eighth folder's six notes are what the deletion test below removes.
		assertEquals(6, db.getNotesByFolderId(8, false).size());

		ArrayList<Category> cats = db.getAllCategory();
		assertEquals("Personal", cats.get(0).getTitle());
		assertEquals("Business", cats.get(1).getTitle());
		// Category id "2" links folders 2 and 6, in that order.
		ArrayList<NoteFolder> business = db.getNoteFolderByCatId("2");
		assertEquals(2, business.size());
		assertEquals(2, business.get(0).getFolderId());
		assertEquals(6, business.get(1).getFolderId());

		// Events are counted by calendar_id, which here matches folder id 3.
		Cursor c = ctx.getContentResolver().query(CalendarProvider.a, null,
				"calendar_id = ?", new String[] {"3"}, null);
		assertEquals(2, c.getCount());
		c.close();
	}

	@Test
	public void deletingAFolderRemovesItsNotesLinksAndEvents() {
		// Deleting folder 8 must also remove its notes, its category links and its calendar rows.
		db.deleteNoteFolder("8", null, null);
		assertNull(db.getNoteFolder(8));
		assertEquals(0, db.getNotesByFolderId(8, false).size());
		assertTrue(db.getCatFolderByFolderId("8").isEmpty());
		Cursor c = ctx.getContentResolver().query(CalendarProvider.a, null,
				"calendar_id = ?", new String[] {"8"}, null);
		assertEquals(0, c.getCount());
		c.close();
	}
}
