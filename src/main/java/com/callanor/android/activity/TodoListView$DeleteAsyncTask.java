package com.callanor.android.activity;

import android.os.AsyncTask;

import com.callanor.android.CallaNor;
import com.callanor.android.gtask.SyncHelper;
import com.callanor.android.models.Note;
import com.callanor.android.models.TodoRow;
import com.callanor.android.util.CallaNorUtils;
import com.gobynotefree.android.R;

import java.util.ArrayList;

class TodoListView$DeleteAsyncTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Count of rows handed in. It is kept so onPostExecute can build the "N deleted" text.
     */
    private int total = 0;
    
    final TodoListView activity;
    
    TodoListView$DeleteAsyncTask(TodoListView todolistview)
    {
        super();
        activity = todolistview;
    }    

    @Override
    protected Integer doInBackground(String... args) {
        // These are set before any delete, so a later onUndo takes the re-add branch with this
        // batch. The list is replaced rather than appended, so only the newest batch is held.
        activity.lastUndoAction = 1;
        activity.backupUndoRecs = new ArrayList<Note>();
        total = activity.selecteNotes.size();
        for(TodoRow row: activity.selecteNotes){
            // Each Note is read before its delete, because afterwards the record is gone.
            Note note = CallaNor.getDB(activity).getNote(row.getNoteId());
            activity.backupUndoRecs.add(note);
            CallaNor.getDB(activity).deleteNote(row.getNoteId(), null , null, true);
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
    protected void onPostExecute(Integer result) {
        activity.dismissProgressDialog();
        activity.clearSelectedItems();
        activity.hideModerationBar();
        activity.refreshData();
        CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(activity);
        SyncHelper.invokeGTaskSync(activity, activity.notefolder);
        activity.mUndoBarController.a(total+" "+activity.getString(R.string.deleted));
    }
}
