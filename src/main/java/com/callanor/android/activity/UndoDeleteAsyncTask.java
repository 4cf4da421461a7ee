/*
 * Adds back each Note saved in activity.backupUndoRecs on a background thread behind a progress
 * dialog, reversing a delete made by DeleteAsyncTask or reported through a result. Afterwards
 * loadData reloads the folder, which also resets the shared diary filter to its defaults.
 */
package com.callanor.android.activity;

import android.os.AsyncTask;

import com.callanor.android.CallaNor;
import com.callanor.android.models.Note;
import com.gobynotefree.android.R;

class UndoDeleteAsyncTask extends AsyncTask<String, Integer, Integer> {
	
	final DiaryListView activity;
	private int total = 0;

	UndoDeleteAsyncTask(DiaryListView activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(String... params) {
		for (Note noteRecord : activity.backupUndoRecs   ) {
			CallaNor.getDB(activity).addNote(noteRecord, false);
		}
		return this.total;
		
	}
	
	@Override
	protected void onPreExecute() {
		activity.showProgressDialog(R.string.upd_in_progress);
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		activity.progressDialog.setProgress(values[0]);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		activity.dismissProgressDialog();
		
		activity.loadData();
	}


}
