package com.callanor.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.callanor.android.CallaNor;
import com.callanor.android.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The folder and agenda content providers, reached through the app's resolver by the
 * authorities the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProvidersTest {
	ContentResolver resolver;

	@Before
	public void setUp() throws Exception {
		// The folder, note and category numbers below refer to the sample data present after this
		// reset.
		TestApp.reset();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** The rows as "type:title|" each, in order. */
	String rows(Uri uri, String arg) {
		// The argument goes in as the single selection argument with no selection string; even
		// with a null projection each provider returns 14 columns.
		Cursor c = resolver.query(uri, null, null, new String[] {arg}, null);
		assertEquals(14, c.getColumnCount());
		StringBuilder out = new StringBuilder();
		while (c.moveToNext()) {
			out.append(c.getString(c.getColumnIndex("type"))).append(':')
					.append(c.getString(c.getColumnIndex("title"))).append('|');
		}
		c.close();
		return out.toString();
	}

	@Test
	public void folderProviderGivesAFoldersRowsByType() {
		Uri uri = FolderDataProvider.CONTENT_URI;
		assertEquals("todo:Sample shopping items|todo:Coffee|", rows(uri, "3"));
		// Folder 4 holds one note, compared with the title the database gives note 6 rather than a
		// fixed string.
		assertEquals("note:" + CallaNor.getDB(RuntimeEnvironment.getApplication()).getNote(6).getTitle() + "|", rows(uri, "4"));
		assertTrue(rows(uri, "7").startsWith("diary:"));
		// An id with no folder gives an empty cursor, while a non-numeric id makes the query throw
		// NumberFormatException back through the resolver.
		assertEquals("", rows(uri, "99"));
		try {
			rows(uri, "x");
			fail();
		} catch (NumberFormatException expected) {
		}
		// Writes are refused: insert gives null, update and delete report 0 rows, and the repeated
		// query shows folder 3 unchanged.
		assertNull(resolver.insert(uri, new ContentValues()));
		assertEquals(0, resolver.update(uri, new ContentValues(), null, null));
		assertEquals(0, resolver.delete(uri, null, null));
		assertEquals("todo:Sample shopping items|todo:Coffee|", rows(uri, "3"));
	}

	@Test
	public void agendaProviderGivesTheSectionsOfACategory() {
		Uri uri = AgendaDataProvider.CONTENT_URI;
		String all = rows(uri, "999");
		// With 999, every category is listed in sections: Overdue first, Today in between,
		// Upcoming last.
		assertTrue(all, all.startsWith("TITLE:Overdue|todo:"));
		assertTrue(all, all.contains("todo:Meeting with Sam Taylor|"));
		assertTrue(all, all.contains("TITLE:Today|todo:Coffee|"));
		// due at the start of the day after tomorrow
		assertTrue(all, all.endsWith("TITLE:Upcoming|todo:Sample todo|"));
		assertEquals("TITLE:Overdue|todo:Meeting with Sam Taylor|", rows(uri, "2"));
	}
}
