package com.callanor.android;

import java.lang.reflect.Field;

/**
 * Resets the process-wide state that CallaNor keeps in statics, so each test starts from a fresh
 * install as the program would.
 */
public class TestApp {
	public static void reset() throws Exception {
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
}
