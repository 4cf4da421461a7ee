/*
 * Keeps the soft keyboard up for the password dialog: once the watched field gains focus, the
 * dialog's window is set to always show the keyboard.
 */
package com.callanor.android.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;

class FocusSoftInputListener implements OnFocusChangeListener{
	
	final WidgetHandleView activity;
	private final AlertDialog dialog;
	
	FocusSoftInputListener (WidgetHandleView activity, AlertDialog dialog){
		this.activity = activity;
		this.dialog = dialog;		
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus changes nothing, so the mode set on the first focus stays in place.
		if(hasFocus)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
