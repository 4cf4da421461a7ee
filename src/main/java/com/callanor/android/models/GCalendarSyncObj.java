package com.callanor.android.models;

/**
 * One calendar sync-queue entry, queued into gtasksync by CallaNorDB.addGCalendarSyncs.
 * willReplay has no column there and is not stored.
 */
public class GCalendarSyncObj {
	private int noteFolderId = 0;
	private long crtDate;
	private String action = "";
	private String accountName = "";
	private boolean willReplay = false;
	
	public int getNoteFolderId() {
		return noteFolderId;
	}
	public void setNoteFolderId(int noteFolderId) {
		this.noteFolderId = noteFolderId;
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
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public void setWillReplay(boolean willReplay) {
		this.willReplay = willReplay;
	}
	
}
