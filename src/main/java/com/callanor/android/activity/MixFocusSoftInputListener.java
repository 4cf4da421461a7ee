/*
 * Focus listener for the mix-folder password field that, on gaining focus, switches its dialog's
 * window to keep the soft keyboard always visible.
 */
package com.callanor.android.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;

class MixFocusSoftInputListener implements OnFocusChangeListener{
	
	final WidgetHandleView activity;
	private final AlertDialog dialog;
	
	MixFocusSoftInputListener (WidgetHandleView activity, AlertDialog dialog){
		this.activity = activity;
		this.dialog = dialog;		
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		// Loss of focus is ignored, so the mode set on first focus is kept.
		if(hasFocus)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
