package com.callanor.android.activity;

import android.os.AsyncTask;

import com.callanor.android.CallaNor;
import com.callanor.android.gtask.SyncHelper;
import com.callanor.android.models.Note;
import com.callanor.android.util.CallaNorUtils;
import com.gobynotefree.android.R;

class TodoListView$UndoEditAsyncTask extends AsyncTask<String, Integer, Integer> {
    private int total = 0;
    
    final TodoListView activity;
    
    TodoListView$UndoEditAsyncTask(TodoListView todolistview)
    {
        super();
        activity = todolistview;
    }    

    @Override
    protected Integer doInBackground(String... args) {
        for(Note note : activity.backupUndoRecs){         
            // The edited row is deleted by its id first; adding the saved copy then puts back the
            // state from before the edit.
            CallaNor.getDB(activity).deleteNote(note.getNoteId(), null , null, true);
            CallaNor.getDB(activity).addNote(note, true);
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
        activity.refreshData();
        CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(activity);
        SyncHelper.invokeGTaskSync(activity, activity.notefolder);
    }
}
