package com.goby.util.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Action-bar button that starts an intent.
 */
public class IntentAction extends ActionItem {
	private final Context context;
	private final Intent intent;

	public IntentAction(Context context, Intent intent, int drawable) {
		super(drawable);
		this.context = context;
		this.intent = intent;
	}

	/**
	 * Starts the intent. When no activity matches it, the tap does nothing.
	 */
	@Override
	public void performAction(View view) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
