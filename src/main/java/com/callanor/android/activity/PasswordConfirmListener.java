/*
 * Handles OK on the password dialog for a secured folder by checking the typed text with
 * SecurityUtils.validatePassword. Only a match starts the intent handed in by WidgetHandleView; an
 * empty or wrong entry shows a message instead, and every path finishes the activity.
 */
package com.callanor.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.callanor.android.util.SecurityUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.gobynotefree.android.R;

class PasswordConfirmListener implements
DialogInterface.OnClickListener {

	final WidgetHandleView activity;
	
	private final EditText input;
	private final Context context;
	/**
	 * Target screen, started only after a correct password.
	 */
	private final Intent intent;

	PasswordConfirmListener(WidgetHandleView activity, EditText input, Context context, Intent gi) {		
		this.activity = activity;
		this.input = input;
		this.context = context;
		this.intent = gi;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String pwdValue = input.getText().toString();
					
		// Empty text is rejected before validatePassword is called.
		if(Utils.isEmpty(pwdValue)){
			Utils.alert(context, StringHelper.format(context, R.string.pls_ent_s, R.string.password));
			activity.finish();	
		}else{
			boolean correct = SecurityUtils.validatePassword(context, pwdValue) ;			
			if(correct){
				// finish() only marks the activity to close, so the start below still runs and
				// this screen does not stay behind.
				activity.finish();	
				context.startActivity(intent);
			}else{
				Utils.info(context,StringHelper.format(context, R.string.incorrect_s, R.string.password));
				activity.finish();	
			}
		}
	}
}
