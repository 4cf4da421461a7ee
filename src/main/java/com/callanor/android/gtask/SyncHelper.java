/*
 * Arms the sync alarm and issues sync requests for a single folder. The two scheduling methods set
 * one wake-up alarm, and OnSyncReceiver calls scheduleSync again after each alarm-driven request.
 * The invoke methods put the folder id and a broadcast flag into the sync extras. Two of them send
 * SYNC_COMPLETED instead of requesting a sync when their preference is off. Every method is static
 * synchronized, so concurrent calls take the lock on SyncHelper.class one at a time.
 */
package com.callanor.android.gtask;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import org.joda.time.DateTime;

import com.callanor.android.CommonValues;
import com.callanor.android.models.NoteFolder;
import com.google.api.client.googleapis.extensions.android2.auth.GoogleAccountManager;

public class SyncHelper {
	static String TAG= SyncHelper.class.getSimpleName();
	public static synchronized void scheduleSyncNow(Context context) {
		// schedules regardless of the auto sync setting, which is only logged
		final SharedPreferences sharePref= PreferenceManager.getDefaultSharedPreferences(context);
		boolean enabled= sharePref.getBoolean("periodicPref", false);
		Log.d(TAG, "Schedule Sync now"+ enabled);
		
		// The interval comes from the private settings file, not the default preferences read
		// above. An unset value gives 60 minutes.
		int timeoffset=context.getSharedPreferences("_pref_callanor_setting", Context.MODE_PRIVATE).getInt("_pref_sync_interval", 60);
		if(CommonValues.isTestVersion)
			timeoffset= 2;	
		// For example, an interval of 60 at 10:00 gives an alarm at 11:00, and that same
		// millisecond value is sent in the "data" extra.
		DateTime tgtCal= new DateTime().plusMinutes(timeoffset);

		AlarmManager mgr= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Log.d(TAG, "Schedule Sync "+tgtCal);
        Intent alertintent = new Intent("com.callanor.android.SYNC_ALERT");
        alertintent.putExtra("data", tgtCal.getMillis());
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching SYNC_ALERT intent.
        // So only one sync alarm is pending, and each call moves it to the new time.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alertintent, PendingIntent.FLAG_CANCEL_CURRENT);

        
        // RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm fires.
        mgr.set(AlarmManager.RTC_WAKEUP, tgtCal.getMillis(), pi);		
	}
	public static synchronized void scheduleSync(Context context) {
		//schedule a sync, configurable
		final SharedPreferences sharePref= PreferenceManager.getDefaultSharedPreferences(context);
		boolean enabled= sharePref.getBoolean("periodicPref", false);
		Log.d(TAG, "Schedule Sync "+ enabled);
		// When periodicPref is off or unset, this returns before arming anything. An alarm that is
		// already pending is not cancelled.
		if(!enabled) return;
		
		int timeoffset=context.getSharedPreferences("_pref_callanor_setting", Context.MODE_PRIVATE).getInt("_pref_sync_interval", 60);
		// Test builds replace the stored interval with 2 minutes.
		if(CommonValues.isTestVersion)
			timeoffset= 2;

		DateTime tgtCal= new DateTime().plusMinutes(timeoffset);

		AlarmManager mgr= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Log.d(TAG, "Schedule Sync "+tgtCal);
        Intent alertintent = new Intent("com.callanor.android.SYNC_ALERT");
        alertintent.putExtra("data", tgtCal.getMillis());
        // The same replacement rule as in scheduleSyncNow applies, so this overrides an alarm set
        // there.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alertintent, PendingIntent.FLAG_CANCEL_CURRENT);


        mgr.set(AlarmManager.RTC_WAKEUP, tgtCal.getMillis(), pi);
	}
	/**
	 * Requests a sync whatever the preferences say. folder must be non-null because its sync UID
	 * and id are read directly. Unlike the alarm path, SYNC_EXTRAS_FORCE is not set.
	 */
	public static synchronized void invokeManualGTaskSync(Context context, NoteFolder folder)
	{
		final GoogleAccountManager accountManager= new GoogleAccountManager(context);
		Log.d(TAG, "invokeGTaskSync");
		
		Account account= accountManager.a(folder.getSyncUID());
		Bundle extras= new Bundle();
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		// The folder id travels to the sync adapter in the extras, with the broadcast flag set
		// true.
		extras.putInt("_sync_folder_id", folder.getFolderId());
		extras.putBoolean("_boardcast_sync_msg", true);
		Log.d(TAG, "requestSync : " + "com.gobynotefree.android");
		ContentResolver.requestSync(account, "com.gobynotefree.android", extras);		
	}
	public static synchronized void invokeOpenFolderGTaskSync(Context context, NoteFolder folder)
	{
		// A null folder, or one not ready for sync, does nothing at all, not even the completion
		// broadcast.
		if(folder != null && folder.isReadyForSync()){
			final SharedPreferences sharePref= PreferenceManager.getDefaultSharedPreferences(context);

			// Defaults to true when unset.
			boolean enabled= sharePref.getBoolean("syncOpenFolderpref", true);

			if(enabled) {
				final GoogleAccountManager accountManager= new GoogleAccountManager(context);

				Account account= accountManager.a(folder.getSyncUID());
				Bundle extras= new Bundle();
				extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
				extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
				extras.putInt("_sync_folder_id", folder.getFolderId());
				extras.putBoolean("_boardcast_sync_msg", true);
				ContentResolver.requestSync(account, "com.gobynotefree.android", extras);
			}else {
				// With the preference off, SYNC_COMPLETED is sent at once, so its listeners still
				// get the signal although no sync runs.
				Intent it= new Intent();
				it.setAction("com.callanor.android.SYNC_COMPLETED");
				context.sendBroadcast(it);
			}		
		}
	}

	
	/**
	 * Follows the same flow as invokeOpenFolderGTaskSync, but is gated by syncTaskUpdpref (default
	 * true) and puts the null and readiness check in an early return.
	 */
	public static synchronized void invokeGTaskSync(Context context, NoteFolder folder)
	{
		if(folder == null || !folder.isReadyForSync()) return;
		final SharedPreferences sharePref= PreferenceManager.getDefaultSharedPreferences(context);

		boolean enabled= sharePref.getBoolean("syncTaskUpdpref", true);
		Log.d(TAG, "syncTaskUpdpref : "+enabled);
		if(enabled) {
			final GoogleAccountManager accountManager= new GoogleAccountManager(context);

			Account account= accountManager.a(folder.getSyncUID());
			Bundle extras= new Bundle();
			extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
			extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			extras.putInt("_sync_folder_id", folder.getFolderId());
			extras.putBoolean("_boardcast_sync_msg", true);
			ContentResolver.requestSync(account, "com.gobynotefree.android", extras);		
		}else {
			Intent it= new Intent();
			it.setAction("com.callanor.android.SYNC_COMPLETED");
			context.sendBroadcast(it);
		}
	}
}
