/*
 * A mutable record for one sync item: local folder and note ids, a remote task id string, title,
 * description, deadline and completion data, a creation timestamp, an action string, two origin
 * flags, an account name and the folder's remote id. It has no behaviour beyond getters and
 * setters, so any rule linking these values is kept by the code that fills it.
 */
package com.callanor.android.models;

import java.util.Date;

public class GTaskSyncObj {
	/**
	 * The int ids default to 0 and every String field to "", so an unset field reads as empty
	 * rather than null.
	 */
	private int id = 0;
	private int noteFolderId = 0;
	private int noteId = 0;
	private String gTaskId = "";
	private String title = "";
	private String desc = "";
	/**
	 * The Date fields start as null and are stored by reference, so the getter returns the same
	 * object and changing it changes this record.
	 */
	private Date deadline;
	private boolean completed;
	private boolean notime;
	private Date completedDate;
	/**
	 * The creation time is a long, unlike the Date-typed deadline and completion time, so a caller
	 * comparing them must convert one form to the other.
	 */
	private long crtDate;
	/**
	 * The action is a free-form string with no check on its value; the empty default means no
	 * action has been set.
	 */
	private String action = "";
	/**
	 * The two origin flags are independent, so both may be true or both false; no setter clears
	 * the other.
	 */
	private boolean fromPhone = false;
	private boolean fromWeb = false;
	private String accountName = "";
	private String noteFolderGTaskId = "";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getNoteFolderId() {
		return noteFolderId;
	}
	public void setNoteFolderId(int noteFolderId) {
		this.noteFolderId = noteFolderId;
	}
	public int getNoteId() {
		return noteId;
	}
	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}
	
	public String getgTaskId() {
		return gTaskId;
	}
	public void setgTaskId(String gTaskId) {
		this.gTaskId = gTaskId;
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
	public Date getCompletedDate() {
		return completedDate;
	}
	public void setCompletedDate(Date completedDate) {
		this.completedDate = completedDate;
	}
	
	
	public long getCrtDate() {
		return crtDate;
	}
	public void setCrtDate(long crtDate) {
		this.crtDate = crtDate;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}	
	public boolean isFromPhone() {
		return fromPhone;
	}
	public void setFromPhone(boolean fromPhone) {
		this.fromPhone = fromPhone;
	}
	public boolean isFromWeb() {
		return fromWeb;
	}
	public void setFromWeb(boolean fromWeb) {
		this.fromWeb = fromWeb;
	}
	
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	
	public String getNoteFolderGTaskId() {
		return noteFolderGTaskId;
	}
	public void setNoteFolderGTaskId(String noteFolderGTaskId) {
		this.noteFolderGTaskId = noteFolderGTaskId;
	}
	
}
