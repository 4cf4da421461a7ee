package com.goby.calendarview;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Calendar events in their own database file. The organiser writes one row per dated note and
 * MonthFragment reads them by Julian day range.
 */
public class CalendarProvider extends ContentProvider {

	/**
	 * The event table.
	 */
	public static final Uri a = Uri.parse("content://com.gobynotefree.android.calendarview/events");

	private static final String TABLE = "events";

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "calendarview.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// description holds an ARGB colour, event the note id as text. start_day/end_day are
				// Julian days, start_time/end_time minutes after local midnight. calendar_id is
				// INTEGER so that the quoted folder id of a delete still matches.
				db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT, "
						+ "event_id INTEGER, calendar_id INTEGER, description INTEGER, location TEXT, "
						+ "start INTEGER, \"end\" INTEGER, start_day INTEGER, end_day INTEGER, "
						+ "start_time INTEGER, end_time INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), a);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		if (id < 0)
			return null;
		getContext().getContentResolver().notifyChange(a, null);
		return ContentUris.withAppendedId(a, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(a, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(a, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
