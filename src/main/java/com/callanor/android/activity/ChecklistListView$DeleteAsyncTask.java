/*
 * Deletes the rows the user selected, after copying each full Note from the database into the
 * activity's undo backup, then refreshes the screen and reports the count. It reads selecteNotes,
 * which the delete button fills before the confirm dialog starts this task. It leaves
 * lastUndoAction at 1, so onUndo re-adds the backed-up notes.
 */
package com.callanor.android.activity;

import android.os.AsyncTask;

import com.callanor.android.CallaNor;
import com.callanor.android.models.ChecklistRow;
import com.callanor.android.models.Note;
import com.gobynotefree.android.R;

import java.util.ArrayList;

class ChecklistListView$DeleteAsyncTask extends AsyncTask<String, Integer, Integer> {
	final ChecklistListView activity;
	private int total = 0;
	
	ChecklistListView$DeleteAsyncTask(ChecklistListView activity){
		this.activity = activity;
	}
	
    @Override
    protected Integer doInBackground(String... args) {
		// This is set before deleting so that onUndo takes the delete path; the backup list is
		// replaced, so any earlier edit backup is dropped.
		activity.lastUndoAction = 1;
		activity.backupUndoRecs = new ArrayList<Note>();
		total = activity.selecteNotes.size();
		for (ChecklistRow row : activity.selecteNotes) {
			// The note has to be read before deleteNote runs, or there would be nothing left to
			// restore.
			Note currentRec = CallaNor.getDB(activity).getNote(row.getNoteId());
			activity.backupUndoRecs.add(currentRec);
			CallaNor.getDB(activity).deleteNote(row.getNoteId(),null,null,false);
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
    	activity.clearSelectedItems();
    	activity.hideModerationBar();
    	activity.loadData();
    	// total is the selection size read in doInBackground; for example, 3 rows give "3 "
    	// followed by the deleted string.
    	activity.mUndoBarController.a(total + " " + activity.getString(R.string.deleted));
    }    	
}
