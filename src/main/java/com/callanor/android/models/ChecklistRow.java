/*
 * Mutable holder for one checklist row whose fields start at empty strings, zero and false and
 * change only through setters that store values as given, with no checks, so a null passed in is
 * kept.
 */
package com.callanor.android.models;

/**
 * Flat holder for one checklist item. fmtCompleteDate is empty while no completion date is
 * stored.
 */
public class ChecklistRow {
	private int noteId = 0;
	private String title = "";
	private String shortDesc = "";
	private int importance = 0;
	private boolean checked;
	private String fmtCompleteDate = "";
	/**
	 * Independent of checked: setting one never changes the other.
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
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getFmtCompleteDate() {
		return fmtCompleteDate;
	}
	/**
	 * No conversion happens here; callers pass the final display text.
	 */
	public void setFmtCompleteDate(String fmtCompleteDate) {
		this.fmtCompleteDate = fmtCompleteDate;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
