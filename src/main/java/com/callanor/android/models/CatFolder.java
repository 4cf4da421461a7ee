package com.callanor.android.models;

/**
 * One row of the categoryfolder table, linking a folder to a category.
 */
public class CatFolder {
	private int id = 0;
	private int catId = 0;
	private int folderId = 0;
	
	public CatFolder() {
	}
	/**
	 * Note the order: folder id before category id. id is not written on insert.
	 */
	public CatFolder(int id, int folderId, int catId) {
		this.id = id;
		this.folderId = folderId;
		this.catId = catId;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCatId() {
		return catId;
	}
	public void setCatId(int catId) {
		this.catId = catId;
	}
	public int getFolderId() {
		return folderId;
	}
	public void setFolderId(int folderId) {
		this.folderId = folderId;
	}
	
}
