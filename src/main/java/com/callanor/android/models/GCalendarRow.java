/*
 * A mutable data holder for one event row linked to a note and a folder: text fields, two
 * preformatted date strings, two numeric date values and a selection flag, read and written only
 * through plain accessors, with toString dumping every field.
 */
package com.callanor.android.models;

public class GCalendarRow {
	/**
	 * The ids default to 0 and the text fields to "", so a freshly built row prints and compares
	 * without nulls; gc_gId, the date strings and gc_recurringEventId start as null.
	 */
	private int noteId = 0;
	private int folderId = 0;
	private String title = "";
	private String shortDesc = "";
	private String loc = "";
	private String gc_gId;
	/**
	 * The formatted strings are stored independently of the long values below; setting one never
	 * updates the other, so a caller changing a date must set both.
	 */
	private String fmt_start_date;
	private String fmt_end_date;
	private long gc_start_date;
	private long gc_end_date;
	private boolean gc_start_notime = false;
	private boolean gc_end_notime = false;
	private String gc_recurringEventId;
	/**
	 * Selection state is kept with the data rather than derived from it, and defaults to false.
	 */
	private boolean selected;
	
	public int getNoteId() {
		return noteId;
	}
	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}
	public int getFolderId() {
		return folderId;
	}
	public void setFolderId(int folderId) {
		this.folderId = folderId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	public void setLoc(String loc) {
		this.loc = loc;
	}
	public void setGc_gId(String gc_gId) {
		this.gc_gId = gc_gId;
	}
	public String getFmt_start_date() {
		return fmt_start_date;
	}
	public void setFmt_start_date(String fmt_start_date) {
		this.fmt_start_date = fmt_start_date;
	}
	
	public String getFmt_end_date() {
		return fmt_end_date;
	}
	public void setFmt_end_date(String fmt_end_date) {
		this.fmt_end_date = fmt_end_date;
	}
	
	public long getGc_start_date() {
		return gc_start_date;
	}
	public void setGc_start_date(long gc_start_date) {
		this.gc_start_date = gc_start_date;
	}
	public long getGc_end_date() {
		return gc_end_date;
	}
	public void setGc_end_date(long gc_end_date) {
		this.gc_end_date = gc_end_date;
	}
	
	public String getGc_recurringEventId() {
		return gc_recurringEventId;
	}
	public void setGc_recurringEventId(String gc_recurringEventId) {
		this.gc_recurringEventId = gc_recurringEventId;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	@Override
	public String toString() {
		// Every field is printed, including those that have no getter here, so this is the only
		// read path for loc, gc_gId and the two notime flags.
		return "GCalendarRow [noteId=" + noteId + ", folderId=" + folderId
				+ ", title=" + title + ", shortDesc=" + shortDesc + ", loc="
				+ loc + ", gc_gId=" + gc_gId
				+ ", fmt_start_date=" + fmt_start_date
				+ ", fmt_end_date=" + fmt_end_date + ", gc_start_date="
				+ gc_start_date + ", gc_end_date=" + gc_end_date
				+ ", gc_start_notime=" + gc_start_notime + ", gc_end_notime="
				+ gc_end_notime + ", gc_recurringEventId="
				+ gc_recurringEventId + "]";
	}

}
