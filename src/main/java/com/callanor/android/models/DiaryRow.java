/*
 * A plain bean for one diary entry shown in a list. Every field has its own getter and setter with
 * no checks or links between them, so a caller fills the row field by field and reads it back. The
 * string fields start as "", so a getter returns null only if null was set.
 */
package com.callanor.android.models;

/**
 * Flat holder for one diary entry in a list. mood and weather are icon names such as "mood3".
 */
public class DiaryRow {
	/**
	 * noteId, importance and diaryDate all default to 0 until a setter runs.
	 */
	private int noteId = 0;
	private String title = "";
	private String shortDesc = "";
	private int importance = 0;
	/**
	 * diaryDate and fmtdiaryDate are set separately, and nothing here keeps the display text in
	 * step with the raw value.
	 */
	private long diaryDate = 0;
	/**
	 * Keep the lowercase d in fmtdiaryDate; Note spells its own field fmtDiaryDate.
	 */
	private String fmtdiaryDate = "";
	private String location = "";
	private String mood = "";
	private String weather = "";
	/**
	 * selected defaults to false and is never derived from the other fields.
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
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
