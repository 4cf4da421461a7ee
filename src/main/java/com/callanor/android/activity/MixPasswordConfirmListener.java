/*
 * Handles OK on the mix-folder password dialog by checking the typed text with
 * SecurityUtils.validatePassword. A match opens WidgetHandleView's note type chooser; an empty or
 * wrong entry only shows an alert, and no path finishes the activity, unlike
 * PasswordConfirmListener.
 */
package com.callanor.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.callanor.android.util.SecurityUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.gobynotefree.android.R;

class MixPasswordConfirmListener implements
DialogInterface.OnClickListener {

	final WidgetHandleView activity;
	
	private final EditText input;
	private final Context context;
	

	MixPasswordConfirmListener(WidgetHandleView activity, EditText input, Context context) {		
		this.activity = activity;
		this.input = input;
		this.context = context;		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String pwdValue = input.getText().toString();
					
		// Empty text is rejected before validatePassword is ever called.
		if(Utils.isEmpty(pwdValue)){
			Utils.alert(context, StringHelper.format(context, R.string.pls_ent_s, R.string.password));
			
		}else{
			boolean correct = SecurityUtils.validatePassword(context, pwdValue) ;			
			if(correct){
							
				activity.showNoteTypeDialog();
			}else{
				Utils.alert(context,StringHelper.format(context, R.string.incorrect_s, R.string.password));
			}
		}
	}
}
