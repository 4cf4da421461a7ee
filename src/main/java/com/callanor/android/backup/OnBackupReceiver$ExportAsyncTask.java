/*
 * Runs one backup export off the main thread for OnBackupReceiver. onPreExecute holds the
 * broadcast open, doInBackground creates the receiver's BackupHelper and exports to the target
 * code in param[0], and onPostExecute reports the file name and releases the broadcast.
 */
package com.callanor.android.backup;

import android.os.AsyncTask;

import com.callanor.android.util.Utils;
import com.gobynotefree.android.R;

class OnBackupReceiver$ExportAsyncTask extends AsyncTask<String, Integer, Integer> {
	final OnBackupReceiver receiver;
	private int total = 0;

	OnBackupReceiver$ExportAsyncTask(OnBackupReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	protected Integer doInBackground(String... param) {
		String tgtsd = new String(param[0]);
		receiver.backupHelper = new BackupHelper(receiver.ctx, receiver.autoPassword);
		receiver.backupHelper.goExport(tgtsd);

		return total;
	}

	@Override
	protected void onPreExecute() {
		// Runs inside onReceive, so the broadcast can be held open until onPostExecute.
		receiver.pendingResult = receiver.goAsync();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(Integer result) {
		// backupHelper is set in doInBackground, which finishes before this runs.
		Utils.info(receiver.ctx, receiver.ctx.getString(R.string.export_msg, receiver.backupHelper.getFileName()));
		receiver.pendingResult.finish();
	}
}
