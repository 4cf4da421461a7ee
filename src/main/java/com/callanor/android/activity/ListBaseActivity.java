/*
 * Base list activity that manages one spinner progress dialog and colors a bar from a stored theme
 * preference.
 */
package com.callanor.android.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.gobynotefree.android.R;

public class ListBaseActivity extends ListActivity {

	ProgressDialog				progressDialog;

	/**
	 * Safe to call when no dialog was ever shown, or after it is already closed.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	 public void showProgressDialog(int messageId){  
	        // Creates a new dialog on every call and keeps only the latest one in progressDialog,
	        // which dismissProgressDialog closes.
	        progressDialog = new ProgressDialog(this);  
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
	        
	        progressDialog.setMessage(this.getString(messageId));  
	        progressDialog.show();
	    }  
	 
	 /**
		 * set action bar color
		 */
		protected void setActionBarColor(ViewGroup bar) {
			SharedPreferences setting = getSharedPreferences("_pref_callanor_setting",
					MODE_PRIVATE);
			// Defaults to "Blue" when the setting was never stored.
			String theme = setting.getString("_pref_actionbar_color", "Blue");

			// Names match in any case, for example "GREEN" and "green" both pick green; any value
			// not listed falls through to blue.
			if (theme.equalsIgnoreCase("purple")) {
				bar.setBackgroundDrawable(getResources().getDrawable(
						R.color.actionbar_background_start_purple));
			} else if (theme.equalsIgnoreCase("red")) {
				bar.setBackgroundDrawable(getResources().getDrawable(
						R.color.actionbar_background_start_red));
			} else if (theme.equalsIgnoreCase("green")) {
				bar.setBackgroundDrawable(getResources().getDrawable(
						R.color.actionbar_background_start_green));
			} else if (theme.equalsIgnoreCase("orange")) {
				bar.setBackgroundDrawable(getResources().getDrawable(
						R.color.actionbar_background_start_orange));
			} else if (theme.equalsIgnoreCase("grey")) {
				bar.setBackgroundDrawable(getResources().getDrawable(
						R.color.actionbar_background_start_grey));
			} else {
				bar.setBackgroundDrawable(getResources().getDrawable(
						R.color.actionbar_background_start_blue));
			}
		}
}
