package com.callanor.android.models;

import com.google.api.client.util.DateTime;

/**
 * One task as fetched from the web during sync. completed, due and updated stay null when the
 * web task has none; a null completed means the task is not completed.
 */
public class TaskObj {
	private String accountName = "";
	private DateTime completed;
	private boolean deleted = false;
	private DateTime due;
	private boolean hidden = false;
	private String id = "";
	private String note = "";
	private String status = "";
	private String title = "";
	private DateTime updated;
	/**
	 * Spelled Gtask here, unlike GTaskSyncObj.getNoteFolderGTaskId.
	 */
	private String noteFolderGtaskId = "";
	/**
	 * Kept as a String; callers turn it back into an int with new Integer(..).
	 */
	private String noteFolderId = "";
	
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public DateTime getCompleted() {
		return completed;
	}
	public void setCompleted(DateTime completed) {
		this.completed = completed;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	public DateTime getDue() {
		return due;
	}
	public void setDue(DateTime due) {
		this.due = due;
	}
	public boolean isHidden() {
		return hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public DateTime getUpdated() {
		return updated;
	}
	public void setUpdated(DateTime updated) {
		this.updated = updated;
	}
	public String getNoteFolderGtaskId() {
		return noteFolderGtaskId;
	}
	public void setNoteFolderGtaskId(String noteFolderGtaskId) {
		this.noteFolderGtaskId = noteFolderGtaskId;
	}
	public String getNoteFolderId() {
		return noteFolderId;
	}
	public void setNoteFolderId(String noteFolderId) {
		this.noteFolderId = noteFolderId;
	}
	
}
