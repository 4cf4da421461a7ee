package com.callanor.android.data;

public class NoteData {

	/**
	 * An identifier for the all columns in the basicnote table.
	 */
	public static String[] getAllColumns() {
		// Every name here must also be a key of CallaNorDB.mNoteColumnMap.
		return new String[] {
				"id",
				"sortseq",
				"folderid",
				"notetype",
				"title",
				"notedtl",
				"shortdtl",
				"secnote",
				"deadline",
				"fmtdeadline",
				"importance",
				"alarmme",
				"alarmtype",
				"alarminterval",
				"alarmdate",
				"repeat",
				"repeattype",
				"repeatinterval",
				"completed",
				"notime",
				"checked",
				"completedate",
				"diarydate",
				"fmtdiarydate",
				"mood",
				"weather",
				"location",
				"loc",
				"lat",
				"crtdate",
				"upddate",
				"lastsyncdate",
				"gtaskid",
				"gcstartdate",
				"gcenddate",
				"gcstartnotime",
				"gcendnotime",
				"gcrecurid"
				};
	}

	/**
	 * The columns of a to-do list row. Note and wallet lists read a subset of them.
	 */
	public static String[] getRowColumns() {
		return new String[] {
				"id",
				"folderid",
				"title",
				"shortdtl",
				"deadline",
				"importance",
				"completed",
				"alarmme",
				"repeat",
				"notime"
				};
	}

	/**
	 * The columns of a calendar list row.
	 */
	public static String[] getGCcalendarRowColumns() {
		return new String[] {
				"id",
				"folderid",
				"title",
				"shortdtl",
				"gcstartdate",
				"gcenddate",
				"gcstartnotime",
				"gcendnotime",
				"gcrecurid",
				"gtaskid",
				"location"
				};
	}

	/**
	 * The columns of a checklist row.
	 */
	public static String[] getChecklistRowColumns() {
		return new String[] {
				"id",
				"title",
				"shortdtl",
				"importance",
				"checked",
				"completedate"
				};
	}

	/**
	 * The columns of a diary list row.
	 */
	public static String[] getDiaryRowColumns() {
		return new String[] {
				"id",
				"title",
				"shortdtl",
				"diarydate",
				"mood",
				"weather",
				"location",
				"importance",
				"notime"
				};
	}

}
