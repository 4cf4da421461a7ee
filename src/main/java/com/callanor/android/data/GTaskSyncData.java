package com.callanor.android.data;

public class GTaskSyncData {

	/**
	 * The content provider authority used for task sync data.
	 */
	public static String AUTHORITY = "com.gobynotefree.data.NoteProvider";

	/**
	 * An identifier for the all columns in the task sync table.
	 */
	public static String[] getAllColumns() {
		// These must match the gtasksync columns; that table is created both in onCreate and when
		// upgrading from version 1.
		return new String[] {
				
				"id",
				"folderid",
				"noteid",				
				"title",
				"notedtl",
				"notime",
				"completed",
				"completedate",
				"crtdate",
				"action",
				"gtaskid",				
				"deadline",
				"accountname",
				"foldergtaskid"
			};
		}
}
