/*
 * Cancel handler for the mix-folder password dialog; any click simply finishes the owning
 * WidgetHandleView.
 */
package com.callanor.android.activity;

import android.content.DialogInterface;

class MixCancelListener implements
DialogInterface.OnClickListener {
	
	final WidgetHandleView activity;
	
	MixCancelListener(WidgetHandleView activity) {		
		
		this.activity = activity;
		
	}

	public void onClick(DialogInterface dialog, int id) {
       
		activity.finish();
		
    }
}
