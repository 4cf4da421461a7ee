/*
 * Restores edited notes from activity.backupUndoRecs on a background thread behind a progress
 * dialog. It then reloads the list through loadData, which resets the shared diary filter.
 */
package com.callanor.android.activity;

import android.os.AsyncTask;

import com.callanor.android.CallaNor;
import com.callanor.android.models.Note;
import com.gobynotefree.android.R;

class UndoEditAsyncTask extends AsyncTask<String, Integer, Integer> {
	
	final DiaryListView activity;
	private int total = 0;

	UndoEditAsyncTask(DiaryListView activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// replace each edited note with its backed-up version
		for ( Note noteRecord : activity.backupUndoRecs ) {
			// Order matters in this pair: the delete uses the saved note's id, so it removes the
			// current version before the saved one is added.
			CallaNor.getDB(activity).deleteNote(noteRecord.getNoteId(), null, null, false);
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
