/*
 * Sets every checklist in the loaded list to checked or unchecked on a background thread, writing
 * each row to the database, then reloads the list on the UI thread. A progress dialog is shown in
 * onPreExecute and dismissed in onPostExecute. The single string argument picks the direction and
 * is passed by checkAction.
 */
package com.callanor.android.activity;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.callanor.android.CallaNor;
import com.callanor.android.models.ChecklistRow;
import com.gobynotefree.android.R;

import java.util.Date;

class ChecklistListView$CheckAsyncTask extends AsyncTask<String, Integer, Integer> {
	final ChecklistListView activity;
	private int total = 0;
	
	ChecklistListView$CheckAsyncTask(ChecklistListView activity){
		this.activity = activity;
	}
	
    @Override
    protected Integer doInBackground(String... args) {
    	String c = new String(args[0]);
    	activity.getSelectedItems();	
    	// One ContentValues is reused for all rows; each pass overwrites checked and upddate, and
    	// a check pass also overwrites completedate.
    	ContentValues values = new ContentValues();
		for (ChecklistRow row : activity.noteList) {
			// "1" unchecks; any other value, such as "0", checks the row and stamps completedate.
			if (c.equals("1")){
				row.setChecked(false);
				values.put("checked", false);
			}else{
				row.setChecked(true);
				values.put("checked", true);
				values.put("completedate",(new Date()).getTime());
			}
			values.put("upddate",(new Date()).getTime());	 						
			// The note id is passed to updateNote as a string, and rows are written one at a time.
			CallaNor.getDB(activity).updateNote(row.getNoteId()+"", values, null, null,false);	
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
    	// loadData replaces noteList with fresh rows from the database, so the flags set on the
    	// old row objects above are not what is shown.
    	activity.loadData();
    }    	
}
