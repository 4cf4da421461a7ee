package com.callanor.android.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.callanor.android.backup.BackupScheduler;
import com.callanor.android.gtask.SyncHelper;

public class OnBootReceiver extends BroadcastReceiver {
	public void onReceive(Context cxt, Intent intent) {
		AlarmHelper.scheduleAlarm(cxt);
		SyncHelper.scheduleSync(cxt);

		// backup
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(cxt);
		boolean autobackup = pref.getBoolean("autobackupPref", false);
		BackupScheduler.scheduleNextBackup(cxt, autobackup);
	}
}
