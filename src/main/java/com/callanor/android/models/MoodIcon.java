/*
 * Pairs a string key with a drawable resource id; both are set once in the constructor and only
 * getters are exposed.
 */
package com.callanor.android.models;

public class MoodIcon {
	String id;
    int drawableId;
    
	public MoodIcon(String id, int drawableId) {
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
