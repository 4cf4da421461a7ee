/*
 * Pairs an icon's string id with its drawable resource id; both are set only through the
 * constructor.
 */
package com.callanor.android.models;

public class FolderIcon {
	int drawableId;
	String id;

	public FolderIcon(String id, int drawableId) {
		super();
		this.id = id;
		this.drawableId = drawableId;
	}
	public String getId() {
		return id;
	}
	public int getDrawableId() {
		return drawableId;
	}

	
}
