package com.callanor.android.backup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.joda.time.DateTime;

/**
 * Sets or cancels the single auto-backup alarm.
 */
public class BackupScheduler {
	static String TAG = "BackupScheduler";
	
	/**
	 *  It is a static convenience method to update the backup schedule as needed.
	 *  
	 *  @param cxt
	 *  	The calling context
		@param enableTasksAlert
	*     	true to schedule the next backup, false to cancel it
	*/
	public static synchronized void scheduleNextBackup( Context cxt, boolean enableTasksAlert )
	{
		final SharedPreferences prefs = cxt.getSharedPreferences( "_pref_callanor_setting", 0 );
		int curAutoBackupInterval = prefs.getInt("_pref_autobackup_interval", 0);
		int curAutoBackupTime = prefs.getInt("_pref_autobackup_time", 0);
		int curAutoBackupTimeMin = prefs.getInt("_pref_autobackup_time_min", 0);
		
		if (enableTasksAlert) {
			DateTime now = new DateTime();
			DateTime calendar = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(),
					curAutoBackupTime, curAutoBackupTimeMin);
		
			int days = 0;
			/*
			 * curAutoBackupInterval : 0 - daily,
			 * otherwise weekly on that day of the week
			 */

			if (curAutoBackupInterval == 0) {
				if (calendar.isBeforeNow()) {
					calendar = calendar.plusDays(1);
				} 
			} else {// not daily, then based on days
				// A positive difference moves the date forward that many days. A negative one is
				// wrapped by adding 7, e.g. 2 - 5 = -3 becomes 4.
				days = curAutoBackupInterval - now.getDayOfWeek();
				if (days == 0) {
					if (calendar.isBeforeNow()) {
						calendar = calendar.plusDays(7);
					}
				} else if (days > 0) {
					calendar = calendar.plusDays(days);
				} else {
					/*
					 *  days < 0
					 */
					days = 7 + days;
					calendar = calendar.plusDays(days);
				}
			}
	
			AlarmManager mgr = (AlarmManager) cxt.getSystemService( Context.ALARM_SERVICE );
			Intent i = new Intent("com.callanor.android.AUTO_BACKUP_ALERT");
			i.putExtra( "data", calendar.getMillis() );

			// Request code 0 and the same action are used in both branches, so the cancel below
			// matches this alarm. FLAG_CANCEL_CURRENT replaces any earlier one.
			PendingIntent pi = PendingIntent.getBroadcast( cxt, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
			
			mgr.set( AlarmManager.RTC_WAKEUP, calendar.getMillis(), pi );
		} else {
			// cancel the pending backup alarm
			AlarmManager mgr = ( AlarmManager ) cxt.getSystemService( Context.ALARM_SERVICE );
			Intent i = new Intent("com.callanor.android.AUTO_BACKUP_ALERT");
			// Extras are not part of PendingIntent matching, so this intent does not need the
			// "data" extra to cancel the alarm.
			PendingIntent pi = PendingIntent.getBroadcast( cxt, 0, i,
					PendingIntent.FLAG_CANCEL_CURRENT );
			mgr.cancel( pi );
		}
	}
	

}
