/*
 * Maps the notefolder table for the NoteFolderProvider authority. getAllColumns names the columns
 * to query, and formatNoteFolder turns the current cursor row into a NoteFolder.
 */
package com.callanor.android.data;

import android.database.Cursor;

import com.callanor.android.models.NoteFolder;

public class NoteFolderData {

	/**
	 * The content provider authority for NoteFolders.
	 */
	public static String AUTHORITY = "com.gobynotefree.data.NoteFolderProvider";

	/**
	 * An identifier for the all columns in the NoteFolder table.
	 */
	public static String[] getAllColumns() {
		return new String[] {
				"id",
				"name",
				"imagename",
				"notetype",
				"sortseq",
				"crtdate",
				"upddate",
				"gtaskid",
				"syncuid",
				"readonly",
				"lastsyncdate",
				"secured"
				};
	}

	/**
	 * Reads only the current row. The cursor must be positioned on a row and must include every
	 * column looked up here, or getColumnIndexOrThrow throws IllegalArgumentException. crtdate,
	 * upddate and readonly are not copied.
	 */
	public static NoteFolder formatNoteFolder(Cursor c) {

		int ID_IDX = c.getColumnIndexOrThrow("id");
		int FOLDERNAME_IDX = c.getColumnIndexOrThrow("name");
		int IMAGENAME_IDX = c.getColumnIndexOrThrow("imagename");
		int NOTETYPE_IDX = c.getColumnIndexOrThrow("notetype");
		int SORTSEQ_IDX = c.getColumnIndexOrThrow("sortseq");
		
		int GTASK_ID_IDX = c.getColumnIndexOrThrow("gtaskid");
		int SYNUUID_IDX = c.getColumnIndexOrThrow("syncuid");
		int LASTSYNCDATE_IDX = c.getColumnIndexOrThrow("lastsyncdate");		
		int SECURED_IDX = c.getColumnIndexOrThrow("secured");
		
		NoteFolder nf = new NoteFolder();

		nf.setFolderId(c.getInt(ID_IDX));
		nf.setFolderName(c.getString(FOLDERNAME_IDX));
		nf.setImageName(c.getString(IMAGENAME_IDX));
		nf.setType(c.getString(NOTETYPE_IDX));
		nf.setSortSeq(c.getInt(SORTSEQ_IDX));
		
		nf.setGtaskId(c.getString(GTASK_ID_IDX));
		nf.setSyncUID(c.getString(SYNUUID_IDX));
		nf.setLastSyncDate(c.getLong(LASTSYNCDATE_IDX));
		
		// secured is stored as an integer: any value above 0 gives true, and 0 or a negative value
		// gives false.
		boolean bSecured = 0 < c.getInt(SECURED_IDX);
		nf.setSecured(bSecured);

		return nf;
	}
}
