package com.callanor.android.alarm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.joda.time.DateTime;

import com.callanor.android.CallaNor;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;

public class NotifySnoozeBroadcastReceiver extends BroadcastReceiver {
	static String TAG = "NotifySnoozeBroadcastReceiver";
	Note note;
	NoteFolder notefolder;
	Context context;
	
	public void onReceive(Context cxt, Intent intent) {
		context = cxt;
		
		int id = intent.getIntExtra("id", 0);
		int nid = intent.getIntExtra("nid", 0);
		
		note = CallaNor.getDB(cxt).getNote(id);

		if (note != null) {
			int folderId = note.getNoteFolderId();
			notefolder = CallaNor.getDB(cxt).getNoteFolder(folderId);

			snoozeAction();
		}

		NotificationManager mNotificationManager = (NotificationManager) cxt
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(nid);
		boardcastMsg(cxt);
	}

	private void snoozeAction() {
		SharedPreferences settings = context.getSharedPreferences("_pref_callanor_setting", Context.MODE_PRIVATE);
		int snooze = settings.getInt("_pref_snooze", 10);
		
		ContentValues values = new ContentValues();
		// Snooze counts from the moment of the tap, not from the old alarm time; for example, a
		// tap at 09:07 with the default gives 09:17.
		values.put("alarmdate", new DateTime().plusMinutes(snooze).toDate().getTime());

		CallaNor.getDB(context).updateNote(
			note.getNoteId() + "", values, null, null, true);
	}

	private void boardcastMsg(Context cxt) {
		Intent broadcast = new Intent();
		broadcast.setAction("com.callanor.android.NOTE_UPDATED");
		cxt.sendBroadcast(broadcast);

		Intent alarmBroadcast = new Intent();
		alarmBroadcast.setAction("com.callanor.android.ALARM_UPDATED");
		cxt.sendBroadcast(alarmBroadcast);
	}
}
