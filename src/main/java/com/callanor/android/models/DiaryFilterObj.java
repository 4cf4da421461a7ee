package com.callanor.android.models;

import java.util.Date;

/**
 * Diary filter state, the sibling of TodoFilterObj and MixFilterObj.
 */
public class DiaryFilterObj {

	int sortBy;

	boolean high, medium, low, unclassified;

	/**
	 * ascending and descending are separate flags, as in the other filters.
	 */
	boolean ascending, descending;

	/**
	 * The text filters start empty rather than null, since the list reads them without a null
	 * check.
	 */
	String title = "";
	String location = "";
	String mood = "";
	String weather = "";

	/**
	 * A null date leaves that end of the range open.
	 */
	Date fromDate;
	Date toDate;

	public int getSortBy() {
		return sortBy;
	}

	public void setSortBy(int sortBy) {
		this.sortBy = sortBy;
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

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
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

}
