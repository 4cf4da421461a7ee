/*
 * One mutable shape serves several kinds of note, told apart by the type string. Each of the three
 * filling constructors sets a different subset of fields and leaves the rest at their declared
 * defaults, so fields that do not apply to a kind keep those defaults. Beyond the core content
 * there are groups for alarms and repeats, a remote task id with a last sync time, and calendar
 * start and end times. Apart from toString the methods are plain accessors with no validation.
 */
package com.callanor.android.models;

import java.util.Date;

public class Note {
	/**
	 * The ids and sortSeq default to 0 and most strings to "", so a Note built with the
	 * no-argument constructor prints and compares without nulls.
	 */
	private int noteId = 0;
	private int noteFolderId = 0;
	private String type = "";
	private int sortSeq = 0;
	private String title = "";
	private String desc = "";
	/**
	 * The Date fields start as null and are stored by reference; a getter returns the same object,
	 * so changing it changes this note.
	 */
	private Date deadline;
	private String fmtDeadline;
	private int importance;
	private boolean alarmMe;
	private boolean completed;
	private boolean notime;
	private String secnote = "";
	private boolean checked = false;
	private Date alarmDate;
	private Date completedDate;
	/**
	 * diaryDate is a long that defaults to 0 and is separate from fmtDiaryDate; neither is derived
	 * from the other, so both must be set.
	 */
	private long diaryDate = 0;
	private String fmtDiaryDate = "";
	private String mood = "";
	private String weather = "";
	private String shortDesc = "";
	private String location = "";
	/**
	 * loc and lat are boxed Double values defaulting to 0.0, but the setters accept null, and
	 * unboxing a null from the getter throws NullPointerException.
	 */
	private Double loc = 0.0;
	private Double lat = 0.0;
	private String fmtCrtDate = "";
	private String fmtLastUpdateDate = "";
	
	/**
	 * The alarm and repeat settings are raw primitives that default to 0 or false; nothing ties
	 * them to alarmMe or deadline, so a caller must keep them consistent.
	 */
	private int alarmtype;
	private long alarmInterval;
	private boolean repeat;
	private int repeatType;
	private int repeatInterval;
	/**
	 * The remote task id defaults to "" and lastSyncDate to 0.
	 */
	private String gtaskId = "";
	private long lastSyncDate;
	
	/**
	 * The calendar times are longs defaulting to 0, both no-time flags default to false and the
	 * recurring event id to null.
	 */
	private long gc_start_date;
	private long gc_end_date;
	private boolean gc_start_notime = false;
	private boolean gc_end_notime = false;
	private String gc_recurringEventId;
	
	/**
	 * Leaves every field at its declared default.
	 */
	public Note() {
		
	}
	
	//for todo note
	public Note(int noteId, int noteFolderId, int sortSeq, String type, String title, String desc, Date deadline, int importance, boolean alarmMe, boolean completed, boolean notime) {
		// The diary fields, location, alarm timing, repeat, sync and calendar fields stay at their
		// defaults, and secnote remains "".
		this.noteId = noteId;
		this.noteFolderId = noteFolderId;
		this.type = type;
		this.sortSeq = sortSeq;
		this.title = title;
		this.desc = desc;
		this.deadline = deadline;
		this.importance = importance;
		this.alarmMe = alarmMe;
		this.completed = completed;
		this.notime = notime;
	}
	
	//for secured note
	public Note(int noteId, int noteFolderId, int sortSeq, String type, String title, String desc, String secnote, Date deadline, int importance, boolean alarmMe, boolean completed, boolean notime) {
		this.noteId = noteId;
		this.noteFolderId = noteFolderId;
		this.type = type;
		this.sortSeq = sortSeq;
		this.title = title;
		this.desc = desc;
		this.deadline = deadline;
		this.importance = importance;
		this.alarmMe = alarmMe;
		this.completed = completed;
		this.notime = notime;
		this.secnote = secnote;
	}
	
	//for diary note
	public Note(int noteId, int noteFolderId, int sortSeq, String type, String title, String desc, long diaryDate, 
			String mood, String weather, String location, double loc, double lat, int importance, boolean completed, boolean notime) {
		// deadline stays null and alarmMe false here; completed and notime are still set from the
		// arguments.
		this.noteId = noteId;
		this.noteFolderId = noteFolderId;
		this.type = type;
		this.sortSeq = sortSeq;
		this.title = title;
		this.desc = desc;
		this.diaryDate = diaryDate;
		this.importance = importance;
		this.mood = mood;
		this.weather = weather;
		this.location = location;
		this.completed = completed;
		this.notime = notime;
		// The primitive double arguments are autoboxed into the Double fields, so this path never
		// stores null.
		this.loc = loc;
		this.lat = lat;
	}

	public int getNoteId() {
		return noteId;
	}

	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}

	public int getNoteFolderId() {
		return noteFolderId;
	}

	public void setNoteFolderId(int noteFolderId) {
		this.noteFolderId = noteFolderId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSortSeq() {
		return sortSeq;
	}

	public void setSortSeq(int sortSeq) {
		this.sortSeq = sortSeq;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Date getDeadline() {
		return deadline;
	}

	public void setDeadline(Date deadline) {
		this.deadline = deadline;
	}

	public int getImportance() {
		return importance;
	}

	public void setImportance(int importance) {
		this.importance = importance;
	}

	public boolean isAlarmMe() {
		return alarmMe;
	}

	public void setAlarmMe(boolean alarmMe) {
		this.alarmMe = alarmMe;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isNotime() {
		return notime;
	}

	public void setNotime(boolean notime) {
		this.notime = notime;
	}

	/**
	 * This returns "" rather than null when no secured text has been set.
	 */
	public String getSecnote() {
		return secnote;
	}

	public void setSecnote(String secnote) {
		this.secnote = secnote;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Date getAlarmDate() {
		return alarmDate;
	}

	public void setAlarmDate(Date alarmDate) {
		this.alarmDate = alarmDate;
	}

	public Date getCompletedDate() {
		return completedDate;
	}

	public void setCompletedDate(Date completedDate) {
		this.completedDate = completedDate;
	}

	public long getDiaryDate() {
		return diaryDate;
	}

	public void setDiaryDate(long diaryDate) {
		this.diaryDate = diaryDate;
	}
	
	public String getFmtDiaryDate() {
		return fmtDiaryDate;
	}

	public void setFmtDiaryDate(String fmtDiaryDate) {
		this.fmtDiaryDate = fmtDiaryDate;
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	
	public Double getLoc() {
		return loc;
	}

	/**
	 * This accepts null, which getLoc then returns as is.
	 */
	public void setLoc(Double loc) {
		this.loc = loc;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public String getFmtCrtDate() {
		return fmtCrtDate;
	}

	public void setFmtCrtDate(String fmtCrtDate) {
		this.fmtCrtDate = fmtCrtDate;
	}

	public String getFmtLastUpdateDate() {
		return fmtLastUpdateDate;
	}

	public void setFmtLastUpdateDate(String fmtLastUpdateDate) {
		this.fmtLastUpdateDate = fmtLastUpdateDate;
	}
	
	public int getAlarmtype() {
		return alarmtype;
	}

	public void setAlarmtype(int alarmtype) {
		this.alarmtype = alarmtype;
	}

	public long getAlarmInterval() {
		return alarmInterval;
	}

	public void setAlarmInterval(long alarmInterval) {
		this.alarmInterval = alarmInterval;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public int getRepeatInterval() {
		return repeatInterval;
	}

	public void setRepeatInterval(int repeatInterval) {
		this.repeatInterval = repeatInterval;
	}	
	
	public String getGtaskId() {
		return gtaskId;
	}

	public void setGtaskId(String gtaskId) {
		this.gtaskId = gtaskId;
	}
	
	public long getLastSyncDate() {
		return lastSyncDate;
	}

	public void setLastSyncDate(long lastSyncDate) {
		this.lastSyncDate = lastSyncDate;
	}
	
	public long getGc_start_date() {
		return gc_start_date;
	}

	public void setGc_start_date(long gc_start_date) {
		this.gc_start_date = gc_start_date;
	}

	public long getGc_end_date() {
		return gc_end_date;
	}

	public void setGc_end_date(long gc_end_date) {
		this.gc_end_date = gc_end_date;
	}

	public boolean isGc_start_notime() {
		return gc_start_notime;
	}

	public void setGc_start_notime(boolean gc_start_notime) {
		this.gc_start_notime = gc_start_notime;
	}

	public boolean isGc_end_notime() {
		return gc_end_notime;
	}

	public void setGc_end_notime(boolean gc_end_notime) {
		this.gc_end_notime = gc_end_notime;
	}
	
	
	public String getGc_recurringEventId() {
		return gc_recurringEventId;
	}

	public void setGc_recurringEventId(String gc_recurringEventId) {
		this.gc_recurringEventId = gc_recurringEventId;
	}

	/**
	 * The output includes desc and secnote in full, plus fields with no getter such as fmtDeadline
	 * and checked.
	 */
	@Override
	public String toString(){
		return "Note [noteId=" + noteId + ", noteFolderId=" + noteFolderId
				+ ", type=" + type + ", sortSeq=" + sortSeq + ", title="
				+ title + ", desc=" + desc + ", deadline=" + deadline
				+ ", fmtDeadline=" + fmtDeadline + ", importance=" + importance
				+ ", alarmMe=" + alarmMe + ", completed=" + completed
				+ ", notime=" + notime + ", secnote=" + secnote + ", checked=" + checked
				+ ", alarmDate=" + alarmDate + ", completedDate="
				+ completedDate + ", diaryDate="
				+ diaryDate + ", fmtDiaryDate=" + fmtDiaryDate + ", mood="
				+ mood + ", weather=" + weather + ", shortDesc="
				+ shortDesc + ", location=" + location + ", loc=" + loc
				+ ", lat=" + lat + ", fmtCrtDate=" + fmtCrtDate
				+ ", fmtLastUpdateDate=" + fmtLastUpdateDate
				+ ", alarmtype=" + alarmtype + ", alarmInterval=" + alarmInterval
				+ ", repeat=" + repeat + ", repeatType=" + repeatType
				+ ", repeatInterval=" + repeatInterval + ", gtaskId="
				+ gtaskId + ", lastSyncDate=" + lastSyncDate + ", gc_start_date="
				+ gc_start_date + ", gc_end_date=" + gc_end_date
				+ ", gc_start_notime=" + gc_start_notime + ", gc_end_notime="
				+ gc_end_notime + ", gc_recurringEventId="
				+ gc_recurringEventId + "]";
	}



}
