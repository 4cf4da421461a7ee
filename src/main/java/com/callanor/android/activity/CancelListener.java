/*
 * Dialog button handler that closes the owning WidgetHandleView whatever button index it receives.
 */
package com.callanor.android.activity;

import android.content.DialogInterface;

class CancelListener implements
DialogInterface.OnClickListener {
	
	/**
	 * Activity closed on click.
	 */
	final WidgetHandleView activity;
	
	CancelListener(WidgetHandleView activity) {		
		
		this.activity = activity;
		
	}

	public void onClick(DialogInterface dialog, int id) {
       
		activity.finish();
    }
}
