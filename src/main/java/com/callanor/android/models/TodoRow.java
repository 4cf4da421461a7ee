/*
 * A bean for one to-do in a list, with its folder, title, short description, deadline, importance
 * and status flags. Every field is set independently with no checks. Strings start as "", numbers
 * as 0, flags as false, and deadline as null.
 */
package com.callanor.android.models;

import java.util.Date;

/**
 * Flat holder for one to-do in a list. deadline is null when there is none, and fmtDeadline is
 * then empty. noteId -999 marks a section title row in the agenda list.
 */
public class TodoRow {
	/**
	 * noteId defaults to 0, which differs from the -999 section marker, so an unset row is not
	 * taken for a section title.
	 */
	private int noteId = 0;
	private int folderId = 0;
	private String title = "";
	private String shortDesc = "";
	/**
	 * The Date is stored and returned by reference, so a change made through getDeadline alters
	 * this row.
	 */
	private Date deadline;
	/**
	 * fmtDeadline is supplied separately; this class never formats deadline itself.
	 */
	private String fmtDeadline = "";
	private int importance = 0;
	private boolean completed;
	/**
	 * alarm comes from the alarmme column.
	 */
	private boolean alarm;
	private boolean repeat;
	/**
	 * noTime is an independent flag stored next to deadline; nothing here reads or adjusts
	 * deadline based on it.
	 */
	private boolean noTime;
	/**
	 * selected starts false and is the only field not tied to stored note data.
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
	public Date getDeadline() {
		return deadline;
	}
	public void setDeadline(Date deadline) {
		this.deadline = deadline;
	}
	public String getFmtDeadline() {
		return fmtDeadline;
	}
	public void setFmtDeadline(String fmtDeadline) {
		this.fmtDeadline = fmtDeadline;
	}
	public int getImportance() {
		return importance;
	}
	public void setImportance(int importance) {
		this.importance = importance;
	}
	public boolean isCompleted() {
		return completed;
	}
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	public boolean isAlarm() {
		return alarm;
	}
	public void setAlarm(boolean alarm) {
		this.alarm = alarm;
	}
	public boolean isRepeat() {
		return repeat;
	}
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	public boolean isNoTime() {
		return noTime;
	}
	public void setNoTime(boolean noTime) {
		this.noTime = noTime;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
