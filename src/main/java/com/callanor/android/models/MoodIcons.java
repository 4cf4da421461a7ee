/*
 * A fixed registry of sixteen mood icons built once when the class loads. Lookups walk the list in
 * order and compare the string key with equals, so the first match wins. They return a Drawable,
 * the MoodIcon itself or its resource id, or fetch by index.
 */
package com.callanor.android.models;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.gobynotefree.android.R;

import java.util.ArrayList;

public class MoodIcons {
	/**
	 * List order fixes the positions used by getAllIconIds and getFromPos, so inserting an entry
	 * in the middle shifts every later index.
	 */
	static ArrayList<MoodIcon> moodicons;
	
	static {
		moodicons = new ArrayList<MoodIcon>();
		moodicons.add(new MoodIcon("mood1", R.drawable.mood1));
		moodicons.add(new MoodIcon("mood2", R.drawable.mood2));
		moodicons.add(new MoodIcon("mood3", R.drawable.mood3));
		moodicons.add(new MoodIcon("mood4", R.drawable.mood4));
		moodicons.add(new MoodIcon("mood5", R.drawable.mood5));
		moodicons.add(new MoodIcon("mood6", R.drawable.mood6));
		moodicons.add(new MoodIcon("mood7", R.drawable.mood7));
		moodicons.add(new MoodIcon("mood8", R.drawable.mood8));
		moodicons.add(new MoodIcon("mood9", R.drawable.mood9));
		moodicons.add(new MoodIcon("mood10", R.drawable.mood10));
		moodicons.add(new MoodIcon("mood11", R.drawable.mood11));
		moodicons.add(new MoodIcon("mood12", R.drawable.mood12));
		moodicons.add(new MoodIcon("mood13", R.drawable.mood13));
		moodicons.add(new MoodIcon("mood14", R.drawable.mood14));
		moodicons.add(new MoodIcon("mood15", R.drawable.mood15));
		moodicons.add(new MoodIcon("mood16", R.drawable.mood16));
	}

	/**
	 * The ids are copied in list order, so index i of the result matches getFromPos(i).
	 */
	public static Integer[] getAllIconIds() {
		Integer[] icons = new Integer[moodicons.size()];
		for (int i=0; i<moodicons.size(); i++) {
			icons[i] = moodicons.get(i).getDrawableId();
		}
		return icons;
	}
	
	/**
	 * This returns null when no key matches; a null iconName also gives null, since equals(null)
	 * is false and no exception is thrown.
	 */
	public static Drawable getIconFromName(Resources resources, String iconName) {
		for (int i=0; i<moodicons.size(); i++) {
			if (moodicons.get(i).getId().equals(iconName)) {
				return resources.getDrawable(moodicons.get(i).getDrawableId());
			}
		}
		return null;
	}

	/**
	 * This returns the shared registry entry, not a copy, and null when the name is unknown.
	 */
	public static MoodIcon getFromName(String iconName) {
		for (int i=0; i<moodicons.size(); i++) {
			if (moodicons.get(i).getId().equals(iconName)) {
				return moodicons.get(i);
			}
		}
		return null;
	}
	
	/**
	 * This returns 0 when no key matches, so callers must treat 0 as not found.
	 */
	public static int getIconIdFromName(String iconName) {
		for (int i=0; i<moodicons.size(); i++) {
			if (moodicons.get(i).getId().equals(iconName)) {
				return moodicons.get(i).getDrawableId();
			}
		}
		return 0;
	}

	/**
	 * There is no bounds check, so an index outside 0 to 15 throws IndexOutOfBoundsException from
	 * the list.
	 */
	public static MoodIcon getFromPos(int i) {
		return moodicons.get(i);
	}
	
}
