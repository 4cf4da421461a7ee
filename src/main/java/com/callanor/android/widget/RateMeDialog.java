package com.callanor.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import org.joda.time.DateTime;

import com.callanor.android.util.CallaNorUtils;
import com.gobynotefree.android.R;

/**
 * Asks the user to rate the app. It keeps "_last_show_rateme" in the "_pref_callanor_setting"
 * preferences.
 */
public class RateMeDialog extends Dialog {

	String 		TAG 			= getClass().getSimpleName();
	Context 	mContext;

	Button 		btnOK;
	Button 		btnCancel;


	public RateMeDialog(Context ctx) {
		super(ctx);
		mContext 	= ctx;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_me);
		setTitle(R.string.pls_rate);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCancelable(true);
		// Tapping outside does not close it. Only the back key or Cancel does.
		setCanceledOnTouchOutside(false);

		LinearLayout actionBar = (LinearLayout) findViewById(R.id.actionBar);
		CallaNorUtils.setActionBarColor(mContext, actionBar);

		// Records now.getMillis() under "_last_show_rateme" each time the dialog is created, before any
		// button is pressed.
		loadData();
		createListenser();
	}

	@Override
	public void show() {
		super.show();
	}

	private void loadData() {
		DateTime now = new DateTime();
		SharedPreferences pref 	= mContext.getSharedPreferences("_pref_callanor_setting", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("_last_show_rateme", now.getMillis());
		editor.commit();
	}

	protected void createListenser() {
		btnCancel 	= (Button) findViewById(R.id.cancelBtn);
		btnOK 		= (Button) findViewById(R.id.doneBtn);

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();

				// push the last shown time 100 ahead so the prompt is put off
				DateTime	 now = new DateTime();
				SharedPreferences pref 	= mContext.getSharedPreferences("_pref_callanor_setting", 0);
				// now.getMillis() is only the fallback for a missing key. loadData has normally stored a
				// value already.
				long	time			= pref.getLong("_last_show_rateme", now.getMillis());
				DateTime	 t = new DateTime(time).plusYears(100);
				SharedPreferences.Editor editor = pref.edit();
				editor.putLong("_last_show_rateme", t.getMillis());
				editor.commit();

				Uri callaNorUri = Uri.parse("market://details?id=com.gobynotefree.android");
				Intent openUrl = new Intent(Intent.ACTION_VIEW, callaNorUri);
				mContext.startActivity(openUrl);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses cancel() rather than dismiss(), so any cancel listener set on the dialog is
				// also notified.
				cancel();
			}
		});
	}
}
