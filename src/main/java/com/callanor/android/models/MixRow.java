/*
 * A plain bean holding one row of any note type in a mixed list. All fields are independent, with
 * no checks. Each string starts as "", each number as 0 and each flag as false. So a field that
 * the row's notetype leaves unfilled reads as empty, zero or false rather than null. The one
 * exception is deadline, which is the only field that starts null.
 */
package com.callanor.android.models;

import java.util.Date;

/**
 * Flat holder for one row of a mixed folder. notetype ("todo", "note", "diary", "checklist" ...)
 * tells which of the other fields are filled.
 */
public class MixRow {
	private String notetype = "";
	private int noteId = 0;
	private int folderId = 0;
	private String title = "";
	private String shortDesc = "";
	/**
	 * deadline is null when there is none, and fmtDeadline is then empty.
	 */
	private Date deadline;
	/**
	 * fmtDeadline is set separately from deadline; nothing here formats it or keeps the two in
	 * agreement.
	 */
	private String fmtDeadline = "";
	private int importance = 0;
	/**
	 * completed, alarm, repeat and checked default to false, so a row whose type does not use them
	 * reads as "off".
	 */
	private boolean completed;
	private boolean alarm;
	private boolean repeat;
	private boolean checked;
	/**
	 * diaryDate is a raw long starting at 0, while fmtdiaryDate is its separately supplied display
	 * text.
	 */
	private long diaryDate = 0;
	private String fmtdiaryDate = "";
	private String location = "";
	private String mood = "";
	private String weather = "";
	/**
	 * Only the formatted completion text is held; there is no raw completion date to sort or
	 * compare on.
	 */
	private String fmtCompleteDate = "";
	private boolean selected;
	
	public String getNotetype() {
		return notetype;
	}
	public void setNotetype(String notetype) {
		this.notetype = notetype;
	}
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
	/**
	 * Returns the stored Date itself, so changing it through the result also changes this row's
	 * deadline.
	 */
	public Date getDeadline() {
		return deadline;
	}
	/**
	 * Keeps the given Date reference, not a copy; null means no deadline.
	 */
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
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public long getDiaryDate() {
		return diaryDate;
	}
	public void setDiaryDate(long diaryDate) {
		this.diaryDate = diaryDate;
	}
	public String getFmtdiaryDate() {
		return fmtdiaryDate;
	}
	public void setFmtdiaryDate(String fmtdiaryDate) {
		this.fmtdiaryDate = fmtdiaryDate;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getMood() {
		return mood;
	}
	public void setMood(String mood) {
		this.mood = mood;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getFmtCompleteDate() {
		return fmtCompleteDate;
	}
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
