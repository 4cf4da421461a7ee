/*
 * A bean mirroring one template row, with id, sort position, folder, title, HTML detail and
 * importance. Each field is independent and starts at 0 or "". Only selected goes beyond the
 * stored columns.
 */
package com.callanor.android.models;

/**
 * One row of the notetemplate table. detail holds the notedtl HTML. selected is never stored.
 */
public class NoteTemplate {
	/**
	 * id stays 0 until a value is set, so 0 also marks a template that has not been given an id.
	 */
	private int id = 0;
	/**
	 * sortSeq is only held here; nothing in this class orders templates by it.
	 */
	private int sortSeq = 0;
	private int noteFolderId = 0;
	private String title = "";
	private String detail = "";
	private int importance = 0;
	private boolean selected = false;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSortSeq() {
		return sortSeq;
	}
	public void setSortSeq(int sortSeq) {
		this.sortSeq = sortSeq;
	}
	public int getNoteFolderId() {
		return noteFolderId;
	}
	public void setNoteFolderId(int noteFolderId) {
		this.noteFolderId = noteFolderId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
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
