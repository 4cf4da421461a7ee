/*
 * Holds the criteria for filtering and sorting a to-do list as plain fields, each with a getter
 * and setter and no logic of its own. The flags fall into groups for completion, deadline state,
 * priority, alarm state and sort direction, alongside an int sort key and a title string. A new
 * instance starts with 0, every flag false and title null.
 */
package com.callanor.android.models;

public class TodoFilterObj {

	/**
	 * Sort key stored exactly as given; nothing here checks its range or maps it to a field.
	 */
	int sortBy;
	boolean completed;
	boolean outstanding;
	
	boolean overdue, not_overdue;
	boolean no_deadline;

	boolean high, medium, low, unclassified;
	boolean alarm_on, alarm_off;

	/**
	 * The two directions are separate flags, and neither setter clears the other, so both or
	 * neither may be true at once.
	 */
	boolean ascending, descending;

	/**
	 * Stays null until setTitle is called, and the setter stores null or an empty string as given.
	 */
	String title;

	public int getSortBy() {
		return sortBy;
	}

	public void setSortBy(int sortBy) {
		this.sortBy = sortBy;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isOutstanding() {
		return outstanding;
	}

	public void setOutstanding(boolean outstanding) {
		this.outstanding = outstanding;
	}

	public boolean isOverdue() {
		return overdue;
	}

	public void setOverdue(boolean overdue) {
		this.overdue = overdue;
	}

	public boolean isNot_overdue() {
		return not_overdue;
	}

	public void setNot_overdue(boolean not_overdue) {
		this.not_overdue = not_overdue;
	}

	public boolean isNo_deadline() {
		return no_deadline;
	}

	public void setNo_deadline(boolean no_deadline) {
		this.no_deadline = no_deadline;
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

	public boolean isAlarm_on() {
		return alarm_on;
	}

	public void setAlarm_on(boolean alarm_on) {
		this.alarm_on = alarm_on;
	}

	public boolean isAlarm_off() {
		return alarm_off;
	}

	public void setAlarm_off(boolean alarm_off) {
		this.alarm_off = alarm_off;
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

}
