package com.callanor.android.models;

/**
 * One row of the category table. picked and selected are screen state only and are never stored.
 */
public class Category {
	private int id = 0;
	private String title = "";
	/**
	 * picked is the tick in the category picker; selected is the long-press selection for the
	 * edit/delete bar. The two are independent.
	 */
	private boolean picked = false;
	private boolean selected = false;
	
	public Category() {
	}
	/**
	 * id 999 is the "All" pseudo-category of the agenda widget.
	 */
	public Category(int id, String title) {
		this.id = id;
		this.title = title;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isPicked() {
		return picked;
	}
	public void setPicked(boolean picked) {
		this.picked = picked;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
