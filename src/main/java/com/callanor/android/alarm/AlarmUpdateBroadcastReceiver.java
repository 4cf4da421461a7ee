package com.callanor.android.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmUpdateBroadcastReceiver extends BroadcastReceiver {
	static String TAG = "AlarmUpdateBroadcastReceiver";

	/**
	 * Recomputes the single pending alarm from the database, so repeated broadcasts are harmless.
	 */
	public void onReceive(Context cxt, Intent intent) {
		Log.d(TAG, "THIS!!!!!!!!!!");
		AlarmHelper.scheduleAlarm(cxt);
	}

}
