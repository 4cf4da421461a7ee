package com.callanor.android.gtask;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.callanor.android.CallaNor;
import com.callanor.android.models.NoteFolder;
import com.google.api.client.googleapis.extensions.android2.auth.GoogleAccountManager;

import java.util.ArrayList;

public class OnSyncReceiver extends BroadcastReceiver {
	static String TAG= OnSyncReceiver.class.getSimpleName();
	long tgtSyncDate;
	Context ctx;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Alarm Received");
		ctx= context;
		tgtSyncDate= intent.getLongExtra("data", 0);
		// Sorting by syncuid ascending fixes which folder is first below. A null or empty result
		// skips the sync request but still reaches the rescheduling at the end.
		ArrayList<NoteFolder> folds= CallaNor.getDB(context).getNoteFolder("(gtaskid <> '' AND notetype== 'todo') OR notetype== 'gcalendar'",null, "syncuid ASC");

		if( folds != null && folds.size() > 0) {

			final GoogleAccountManager accountManager= new GoogleAccountManager(context);

			{
				// Only the first folder's sync UID is used, so each alarm makes at most one
				// request even if the folders carry several UIDs.
				Account account= accountManager.a(folds.get(0).getSyncUID());
				Bundle extras= new Bundle();
				extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
				extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
				extras.putBoolean(ContentResolver.SYNC_EXTRAS_FORCE, true);
				SharedPreferences sharePref= PreferenceManager.getDefaultSharedPreferences(context);
				// This is false here, while every request built in SyncHelper sets it true.
				extras.putBoolean("_boardcast_sync_msg", false);		
				// When unset, periodicPref defaults to true here.
				if(sharePref.getBoolean("periodicPref", true))
					ContentResolver.requestSync(account, "com.gobynotefree.android", extras);
			}
		}
		// This runs on every alarm, which keeps the alarms going. scheduleSync itself stops when
		// periodicPref is off or unset.
		SyncHelper.scheduleSync(context);
	}
}
