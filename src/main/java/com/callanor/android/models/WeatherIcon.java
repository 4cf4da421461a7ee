package com.callanor.android.models;

/**
 * Pairs a string key with a drawable resource id; neither field has a setter.
 */
public class WeatherIcon {
	String id;
	int drawableId;

	public WeatherIcon(String id, int drawableId) {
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
