/*
 * Reverts the last edit by swapping each stored note back in: the current row is deleted and the
 * copy taken before the edit is added again. onUndo runs it when lastUndoAction is 2; the copy
 * comes from editAction or from a tap on an item.
 */
package com.callanor.android.activity;

import android.os.AsyncTask;

import com.callanor.android.CallaNor;
import com.callanor.android.models.Note;
import com.gobynotefree.android.R;

class ChecklistListView$UndoEditAsyncTask extends AsyncTask<String, Integer, Integer> {
	final ChecklistListView activity;
	private int total = 0;
	
	ChecklistListView$UndoEditAsyncTask(ChecklistListView activity){
		this.activity = activity;
	}
	
    @Override
    protected Integer doInBackground(String... args) {
		for (Note rec : activity.backupUndoRecs) {
			// Deleting first removes the edited row, so after the add only the pre-edit copy
			// remains.
			CallaNor.getDB(activity).deleteNote(rec.getNoteId(),null,null,false);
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
