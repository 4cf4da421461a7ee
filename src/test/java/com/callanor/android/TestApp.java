package com.callanor.android;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Resets the process-wide state that CallaNor keeps in statics, so each test starts from a fresh
 * install as the program would.
 */
public class TestApp {
	public static void reset() throws Exception {
		Field db = CallaNor.class.getDeclaredField("gobyDB");
		db.setAccessible(true);
		db.set(null, null);
		CallaNor.todoFilter = null;
		CallaNor.diaryFilter = null;
		CallaNor.mixFilter = null;
		CallaNor.selectNotes = null;
		CallaNor.selectCategory = null;
		CallaNor.richNoteContent = null;
		CallaNor.dateFormat = "dd/MM/yyyy";
		CallaNor.dateTimeFormat = "dd/MM/yyyy HH:mm";
		CallaNor.TimeFormat = "HH:mm";
		CommonValues.isFreeVersion = true;
	}

	/** Taps the row titled so in the newest popup or dialog window, as a finger would. */
	public static void clickPopupItem(String title) {
		ArrayList<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View row = findRow(roots.get(i), title);
			if (row != null) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no popup item " + title);
	}

	private static View findRow(View view, String title) {
		if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) {
			while (view != null && !view.hasOnClickListeners()) {
				view = (View) view.getParent();
			}
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findRow(group.getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the n-th action button (0 first) of the screen's action bar. */
	public static void clickAction(View actionBar, int n) {
		ViewGroup buttons = (ViewGroup) ((ViewGroup) actionBar).getChildAt(2);
		buttons.getChildAt(n).performClick();
	}
}
