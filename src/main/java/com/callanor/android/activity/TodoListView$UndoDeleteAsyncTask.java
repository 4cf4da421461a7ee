package com.callanor.android.activity;

import android.os.AsyncTask;

import com.callanor.android.CallaNor;
import com.callanor.android.gtask.SyncHelper;
import com.callanor.android.models.Note;
import com.gobynotefree.android.R;

class TodoListView$UndoDeleteAsyncTask extends AsyncTask<String, Integer, Integer> {
    private int total = 0;

    final TodoListView activity;

    TodoListView$UndoDeleteAsyncTask(TodoListView todolistview) {
        super();
        activity = todolistview;
    }

    @Override
    protected Integer doInBackground(String... args) {
        for (Note note : activity.backupUndoRecs) {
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
        // Only reloads and syncs. Unlike the delete task, it leaves backupUndoRecs and the
        // selection as they are.
        activity.dismissProgressDialog();
        activity.refreshData();
        SyncHelper.invokeGTaskSync(activity, activity.notefolder);
    }
}
