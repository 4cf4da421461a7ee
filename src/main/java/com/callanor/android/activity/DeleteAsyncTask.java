/*
 * Deletes the rows snapshotted in activity.selecteNotes on a background thread. It saves each full
 * Note into activity.backupUndoRecs and sets lastUndoAction to 1, so a later onUndo re-adds them
 * through UndoDeleteAsyncTask. selecteNotes must be filled before execute, as the delete button
 * does. Afterwards the selection is cleared, the bar is hidden, the list is reloaded with the
 * current filter and the undo bar shows the count.
 */
package com.callanor.android.activity;

import android.os.AsyncTask;

import com.callanor.android.CallaNor;
import com.callanor.android.models.DiaryRow;
import com.callanor.android.models.Note;
import com.callanor.android.util.CallaNorUtils;
import com.gobynotefree.android.R;

import java.util.ArrayList;

class DeleteAsyncTask extends AsyncTask<String, Integer, Integer> {
	
	final DiaryListView activity;
	private int total = 0;

	DeleteAsyncTask(DiaryListView activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(String... params) {
		activity.lastUndoAction = 1;

		activity.backupUndoRecs = new ArrayList<Note>();
		
		this.total = activity.selecteNotes.size();
		for (DiaryRow rec : activity.selecteNotes) {
    		// The note is read before it is deleted, so the backup holds the whole record.
    		Note notetoBackup = CallaNor.getDB(activity).getNote(rec.getNoteId());
    		activity.backupUndoRecs.add(notetoBackup); 
    		CallaNor.getDB(activity).deleteNote(rec.getNoteId(), null, null, false);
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
		activity.clearSelectedItems();
		activity.hideModerationBar();
		activity.refreshData();
		CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(activity);
		activity.mUndoBarController.a(new StringBuilder(total+"").append(" ").append(activity.getString(R.string.deleted)).toString());
	}

}
