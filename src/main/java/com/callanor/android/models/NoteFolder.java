package com.callanor.android.models;

public class NoteFolder {
	/**
	 * The strings default to "", which lets the predicates below call length() and equals on a
	 * default-built folder without a NullPointerException.
	 */
	private int folderId = 0;
	private int sortSeq = 0;
	private String folderName = "";
	private String imageName = "";
	private String type = "";
	private String fmtCrtDate = "";
	private String fmtLastUpdateDate = "";
	private String gtaskId = "";
	private String syncUID = "";
	private long lastSyncDate;
	private boolean readonly = false;
	private boolean secured = false;
	private boolean selected;
	
	/**
	 * Leaves every field at its declared default.
	 */
	public NoteFolder(){}
	
	/**
	 * Only these five fields are set; the sync fields and flags keep their defaults.
	 */
	public NoteFolder(int folderId, int sortSeq, String folderName, String imageName, String type) {
		this.folderId = folderId;
		this.sortSeq = sortSeq;
		this.folderName = folderName;
		this.imageName = imageName;
		this.type = type;
	}

	public int getFolderId() {
		return folderId;
	}

	public void setFolderId(int folderId) {
		this.folderId = folderId;
	}

	public int getSortSeq() {
		return sortSeq;
	}

	public void setSortSeq(int sortSeq) {
		this.sortSeq = sortSeq;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
	
	public String getGtaskId() {
		return gtaskId;
	}

	public void setGtaskId(String gtaskId) {
		this.gtaskId = gtaskId;
	}
	
	public String getSyncUID() {
		return syncUID;
	}

	public void setSyncUID(String syncUID) {
		this.syncUID = syncUID;
	}
	
	public long getLastSyncDate() {
		return lastSyncDate;
	}

	public void setLastSyncDate(long lastSyncDate) {
		this.lastSyncDate = lastSyncDate;
	}
	
	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	
	public boolean isSecured() {
		return secured;
	}

	public void setSecured(boolean secured) {
		this.secured = secured;
	}
	
	public boolean isGoogleSync(){
		if (this.getGtaskId().length() > 0 && this.getType().equals("todo")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The null check comes before length(), so both null and "" give false, unlike isGoogleSync,
	 * which has no null guard.
	 */
	public boolean isReadyForSync() {
		if (this.getSyncUID() != null && this.getSyncUID().length() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Either condition is enough; type "wallet" gives true even when secured is false. A null type
	 * throws NullPointerException before secured is read.
	 */
	public boolean isPasswordSecuredFolder() {
		if (this.getType().equals("wallet") ||
				this.isSecured()) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	@Override
	public String toString(){
		// The selected flag is the only field left out of this output.
		return "NoteFolder [folderId=" + folderId + ", sortSeq=" + sortSeq
				+ ", folderName=" + folderName + ", imageName=" + imageName
				+ ", type=" + type + ", fmtCrtDate=" + fmtCrtDate
				+ ", fmtLastUpdateDate=" + fmtLastUpdateDate + ", gtaskId="
				+ gtaskId + ", syncUID=" + syncUID + ", lastSyncDate=" + lastSyncDate + ", readonly="
				+ readonly + ", secured=" + secured + "]";
	}
	
}
