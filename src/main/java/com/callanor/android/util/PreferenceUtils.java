/*
 * Reads display settings from a private preferences file, falling back to built-in defaults, and
 * decides whether the paid features are unlocked. isFreeVersion runs checkProKey first, which can
 * only clear the shared CommonValues.isFreeVersion flag and never sets it again, so once a
 * matching key package is seen the check is skipped for the rest of the process.
 */
package com.callanor.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.callanor.android.CommonValues;
import com.gobynotefree.android.R;

public class PreferenceUtils {


	/**
	 * Importance levels 3 to 0 each map to their own stored colour with a colour resource as
	 * default; any other level returns 0, which is fully transparent as an Android colour int.
	 */
	public static int getImportanceColor(Context context,int importance){
		int color = 0;
		 SharedPreferences prefs = context.getSharedPreferences(
				 "_pref_callanor_setting", Context.MODE_PRIVATE);
		if(importance ==3){
			color = prefs.getInt("_pref_h_color", context.getResources().getColor(R.color.note_important_3));
		}else if(importance ==2){
			color = prefs.getInt("_pref_m_color", context.getResources().getColor(R.color.note_important_2));
		}else if(importance ==1){
			color = prefs.getInt("_pref_l_color", context.getResources().getColor(R.color.note_important_1));
		}else if(importance ==0){
			color = prefs.getInt("_pref_n_color", context.getResources().getColor(R.color.note_important_0));
		}
		return color;
	}

	public static boolean isFreeVersion(Context context){
		checkProKey(context);
		return CommonValues.isFreeVersion;
	}
	
	private static void checkProKey(Context context){
		if (CommonValues.isFreeVersion){
			PackageManager pm = context.getPackageManager();
			// checkSignatures compares the signing certificates of this app and the named package;
			// a package that isn't installed yields a negative code rather than a match, so the
			// flag stays set.
			int v = pm.checkSignatures(
					context.getPackageName(),
					"com.callanor.android.prokey");
				// If user install Pro key then v will be 0
			if (v == PackageManager.SIGNATURE_MATCH) {
				CommonValues.isFreeVersion = false;
			}
			
			v = pm.checkSignatures(
					context.getPackageName(),
					"com.callanor.android.newprokey");
				// If user install Pro key then v will be 0
				if (v == PackageManager.SIGNATURE_MATCH) {
					CommonValues.isFreeVersion = false;
			}
		}
		
		

	}
	
	public static String getDateFormat(Context context){
		 SharedPreferences prefs = context.getSharedPreferences(
				 "_pref_callanor_setting", Context.MODE_PRIVATE);
		 
		 return prefs.getString("_pref_date_format", "dd/MM/yyyy");
	}
	
	public static String getDateTimeFormat(Context context){
		 SharedPreferences prefs = context.getSharedPreferences(
				 "_pref_callanor_setting", Context.MODE_PRIVATE);
		 String dateFormat = prefs.getString("_pref_date_format", "dd/MM/yyyy");
		 String timeFormat =prefs.getString("_pref_time_format", "hh:mm a");
		
		 // The weekday flag is read from the default shared preferences, a different file from the
		 // format keys. With all defaults the result is "dd/MM/yyyy hh:mm a", or "dd/MM/yyyy hh:mm
		 // a (EEE)" with the flag on.
		 boolean displayWeekDay = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_weekday_pref", false);
		 String dateTimeFormat = dateFormat + " " + timeFormat;
		 if(displayWeekDay){
			 return dateTimeFormat + " (EEE)";
		 }
		 return dateTimeFormat;
	}
	
	public static String getTimeFormat(Context context){
		 SharedPreferences prefs = context.getSharedPreferences(
				 "_pref_callanor_setting", Context.MODE_PRIVATE);
		 return prefs.getString("_pref_time_format", "hh:mm a");
	}

	/**
	 * Same concatenation as getDateTimeFormat, ignoring the weekday flag.
	 */
	public static String getDateTimeNoWeekDayFormat(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
				"_pref_callanor_setting", Context.MODE_PRIVATE);
		String dateFormat = prefs.getString("_pref_date_format", "dd/MM/yyyy");
		String timeFormat =prefs.getString("_pref_time_format", "hh:mm a");

		return dateFormat + " " + timeFormat;

	}
	
	
}
