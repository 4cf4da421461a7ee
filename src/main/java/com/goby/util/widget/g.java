package com.goby.util.widget;

import android.view.View;

/**
 * QuickAction under its short member names.
 */
public class g extends QuickAction {

	public g(View anchor) {
		super(anchor);
	}

	public void a(QuickActionItem item) {
		addItem(item);
	}

	public void b() {
		dismiss();
	}

	public void c() {
		show();
	}

	public void d() {
		layout();
	}
}
