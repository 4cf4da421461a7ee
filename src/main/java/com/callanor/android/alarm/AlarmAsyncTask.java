/*
 * Runs the alarm receiver's notification work off the main thread. Afterwards it releases the
 * shared wake lock that the receiver acquired before starting the task, so each execute pairs one
 * acquire with one release.
 */
package com.callanor.android.alarm;

import android.os.AsyncTask;
import android.util.Log;

class AlarmAsyncTask extends AsyncTask<String, Integer, Integer> {
	final OnAlarmReceiver receiver;
	private int total = 0;

	AlarmAsyncTask(OnAlarmReceiver rec) {
		this.receiver = rec;
	}

	@Override
	protected Integer doInBackground(String... params) {
		receiver.doNotificationWork();
		return total;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(Integer result) {
		Log.d(OnAlarmReceiver.TAG, "[onPostExecute]");
		OnAlarmReceiver.getLock(receiver.ctx).release();
	}
}
