/*
 * Keeps a fixed static list of nine weather icons, built once when the class loads, and answers
 * lookups against it. Name lookups scan the list in order and match the key exactly and
 * case-sensitively, returning the drawable, the entry or its resource id. A position lookup
 * indexes the list directly, so list order is the order callers see.
 */
package com.callanor.android.models;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.gobynotefree.android.R;

import java.util.ArrayList;

public class WeatherIcons {

	static ArrayList<WeatherIcon> weathericons;

	static {
		weathericons = new ArrayList<WeatherIcon>();
		weathericons.add(new WeatherIcon("weather1", R.drawable.weather1));
		weathericons.add(new WeatherIcon("weather2", R.drawable.weather2));
		weathericons.add(new WeatherIcon("weather3", R.drawable.weather3));
		weathericons.add(new WeatherIcon("weather4", R.drawable.weather4));
		weathericons.add(new WeatherIcon("weather5", R.drawable.weather5));
		weathericons.add(new WeatherIcon("weather6", R.drawable.weather6));
		weathericons.add(new WeatherIcon("weather7", R.drawable.weather7));
		weathericons.add(new WeatherIcon("weather8", R.drawable.weather8));
		weathericons.add(new WeatherIcon("weather9", R.drawable.weather9));
	}

	/**
	 * Copies resource ids in list order, so element i matches getFromPos(i).
	 */
	public static Integer[] getAllIconIds() {
		Integer[] iconids = new Integer[WeatherIcons.weathericons.size()];

		for (int i = 0; i < WeatherIcons.weathericons.size(); i++) {
			iconids[i] = WeatherIcons.weathericons.get(i).getDrawableId();
		}

		return iconids;
	}

	/**
	 * Returns null when no key matches, including for a null name, since equals(null) is false.
	 */
	public static Drawable getIconFromName(Resources r, String name) {
		for (int i = 0; i < WeatherIcons.weathericons.size(); i++) {
			if (WeatherIcons.weathericons.get(i).getId().equals(name)) {
				return r.getDrawable(WeatherIcons.weathericons.get(i).getDrawableId());
			}
		}
		return null;
	}
	
	public static WeatherIcon getFromName(String name){
		for (int i = 0; i < WeatherIcons.weathericons.size(); i++) {
			if (WeatherIcons.weathericons.get(i).getId().equals(name)) {
				return WeatherIcons.weathericons.get(i);
			}
		}
		return null;
	}

	/**
	 * Returns 0 when no key matches, so callers have to treat 0 as not found.
	 */
	public static int getIconIdFromName(String name) {
		int iconid = 0;

		for (int i = 0; i < WeatherIcons.weathericons.size(); i++) {
			if (WeatherIcons.weathericons.get(i).getId().equals(name)) {
				iconid = WeatherIcons.weathericons.get(i).getDrawableId();
				break;
			}
		}

		return iconid;
	}

	/**
	 * Throws IndexOutOfBoundsException for pos outside 0 to 8.
	 */
	public static WeatherIcon getFromPos(int pos) {
		return WeatherIcons.weathericons.get(pos);
	}

}
