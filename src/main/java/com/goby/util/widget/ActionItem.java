package com.goby.util.widget;

import android.view.View;

/**
 * A button of the ActionBar: an icon and what a tap on it does.
 */
public abstract class ActionItem {
	private final int drawable;

	public ActionItem(int drawable) {
		this.drawable = drawable;
	}

	/**
	 * Returns the resource id of the icon the ActionBar shows for this action.
	 */
	public int getDrawable() {
		return drawable;
	}

	/**
	 * Called by the ActionBar when the button is tapped; view is the tapped button.
	 */
	public abstract void performAction(View view);
}
