package com.callanor.android.models;

/**
 * Flat holder for one wallet entry in a list. There is no short description, since wallet text
 * is stored encrypted.
 */
public class WalletRow {
	private int noteId = 0;
	private int folderId = 0;
	private String title = "";
	private int importance = 0;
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
