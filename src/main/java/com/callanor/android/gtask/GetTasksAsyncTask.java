/*
 * Reruns a SyncAdapter's Google Tasks pull and pending-row replay on a background thread once
 * handleTaskGoogleException has a renewed token; the progress and post-execute hooks do nothing
 * and the result stays 0.
 */
package com.callanor.android.gtask;

import android.os.AsyncTask;

class GetTasksAsyncTask extends AsyncTask<String, Integer, Integer> {

    private int total = 0;
    final SyncAdapter syncAdapter;
    
    GetTasksAsyncTask(SyncAdapter y) {
		syncAdapter = y;
    }
    
    protected Integer doInBackground(String... tmp) {

    	syncAdapter.getSyncTaskRecFromWeb();
    	syncAdapter.letsGOSyncTask();
    	
        return total;
        
        
    }

    protected void onProgressUpdate(Integer... progress) {
    }

    protected void onPostExecute(Integer total) {
    }
    
}
