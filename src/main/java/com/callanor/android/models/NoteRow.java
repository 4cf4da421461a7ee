/*
 * A bean for one plain note in a list: id, title, short description, importance and a selection
 * flag. Each field is set and read independently, with "" or 0 as its starting value. selected
 * starts false.
 */
package com.callanor.android.models;

/**
 * Flat holder for one plain note in a folder list.
 */
public class NoteRow {
	private int noteId = 0;
	private String title = "";
	private String shortDesc = "";
	private int importance = 0;
	/**
	 * selected is plain state with no link to the stored note.
	 */
	private boolean selected;
	
	public int getNoteId() {
		return noteId;
	}
	public void setNoteId(int noteId) {
		this.noteId = noteId;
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
	public int getImportance() {
		return importance;
	}
	public void setImportance(int importance) {
		this.importance = importance;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
