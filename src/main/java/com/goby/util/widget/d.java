package com.goby.util.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * QuickActionItem under its short member names.
 */
public class d extends QuickActionItem {

	public void a(Drawable icon) {
		setIcon(icon);
	}

	public Drawable c() {
		return getIcon();
	}

	public void a(String title) {
		setTitle(title);
	}

	public String b() {
		return getTitle();
	}

	public void b(String subtitle) {
		setSubtitle(subtitle);
	}

	public void a(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	public View.OnClickListener d() {
		return getOnClickListener();
	}
}
