/*
 * Restores the checklists removed by the last delete by adding each backed-up Note back to the
 * database in the background, then reloads the list. onUndo runs it only when lastUndoAction is 1
 * and backupUndoRecs is not empty. The backup list is read here but not cleared.
 */
package com.callanor.android.activity;

import android.os.AsyncTask;

import com.callanor.android.CallaNor;
import com.callanor.android.models.Note;
import com.gobynotefree.android.R;

class ChecklistListView$UndoDeleteAsyncTask extends AsyncTask<String, Integer, Integer> {
	final ChecklistListView activity;
	private int total = 0;
	
	ChecklistListView$UndoDeleteAsyncTask(ChecklistListView activity){
		this.activity = activity;
	}
	
    @Override
    protected Integer doInBackground(String... args) {
		for (Note rec : activity.backupUndoRecs) {
			CallaNor.getDB(activity).addNote(rec,false);
		}
		return total;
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
    protected void onPostExecute(final Integer success) {
    	activity.dismissProgressDialog();
    	activity.loadData();
    }    	
}
