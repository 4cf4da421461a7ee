package com.callanor.android.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.callanor.android.CallaNor;
import com.callanor.android.models.Note;

import java.text.SimpleDateFormat;

public class AlarmHelper {
	static String TAG = "AlarmHelper";
	
	public synchronized static void scheduleAlarm(Context cxt) {
		Log.d(TAG, "Todo scheduleAlarm - called.");
		Note todo = CallaNor.getDB(cxt).getTodoNextAlarm();
		if(todo != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
			Log.d(TAG, "Todo : " + todo.getTitle());
			Log.d(TAG, "Todo : " + sdf.format(todo.getAlarmDate()));
			Log.d(TAG, "Todo : " + todo.getAlarmDate().getTime());

			AlarmManager alrmMng = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("com.callanor.android.ALARM_ALERT");
			intent.putExtra("data", todo.getAlarmDate().getTime());
			PendingIntent pi = PendingIntent.getBroadcast(cxt, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			alrmMng.set(AlarmManager.RTC_WAKEUP, todo.getAlarmDate().getTime(), pi);
		}
	}
}
