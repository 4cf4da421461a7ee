/*
 * A set of filter and sort options: flags for item kinds, a completed flag, two sort-direction
 * flags, four priority levels, a title string and an int sort key. Callers read and set them
 * through accessors, and no combination is checked.
 */
package com.callanor.android.models;

public class MixFilterObj {
	/**
	 * There is no constructor, so a new instance has every flag false, title null and sortBy 0.
	 */
	boolean note;
	boolean todo;
	boolean diary;
	boolean checklist;
	boolean completed;
	/**
	 * Ascending and descending are separate flags; setting one does not clear the other, so both
	 * or neither may be true.
	 */
	boolean ascending;
	boolean descending;
	boolean high;
	boolean medium;
	boolean low;
	boolean unclassified;
	/**
	 * Unlike the other model classes, title defaults to null rather than "", so a caller must
	 * check for null before using it.
	 */
	String title;
	/**
	 * The sort key is a plain int with no range check.
	 */
	int sortBy; 
	
	public int getSortBy() {
		return sortBy;
	}
	public void setSortBy(int sortBy) {
		this.sortBy = sortBy;
	}
	public boolean isNote() {
		return note;
	}
	public void setNote(boolean note) {
		this.note = note;
	}
	public boolean isTodo() {
		return todo;
	}
	public void setTodo(boolean todo) {
		this.todo = todo;
	}
	public boolean isDiary() {
		return diary;
	}
	public void setDiary(boolean diary) {
		this.diary = diary;
	}
	public boolean isChecklist() {
		return checklist;
	}
	public void setChecklist(boolean checklist) {
		this.checklist = checklist;
	}
	
	public boolean isHigh() {
		return high;
	}
	public void setHigh(boolean high) {
		this.high = high;
	}
	public boolean isMedium() {
		return medium;
	}
	public void setMedium(boolean medium) {
		this.medium = medium;
	}
	public boolean isLow() {
		return low;
	}
	public void setLow(boolean low) {
		this.low = low;
	}
	public boolean isUnclassified() {
		return unclassified;
	}
	public void setUnclassified(boolean unclassified) {
		this.unclassified = unclassified;
	}
	public boolean isAscending() {
		return ascending;
	}
	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}
	public boolean isDescending() {
		return descending;
	}
	public void setDescending(boolean descending) {
		this.descending = descending;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isCompleted() {
		return completed;
	}
	
}
