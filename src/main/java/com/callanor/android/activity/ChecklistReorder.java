/*
 * Lets the user drag the checklist rows of one folder into a new order and writes that order back
 * in the background. loadData reads the rows for the fld_id extra into noteList. The drop listener
 * reorders that same list and widens the range of touched positions. ReorderAsyncTask hands the
 * list and range to updateChecklistSeq, returns "_changed" and finishes. Done and Back both save;
 * Cancel finishes without writing.
 */
package com.callanor.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.goby.util.widget.TouchListView;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.ChecklistReorderListAdapter;
import com.callanor.android.models.ChecklistRow;
import com.callanor.android.util.CallaNorUtils;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class ChecklistReorder extends ListBaseActivity{
	String TAG = getClass().getSimpleName();
	int folderId;
	boolean isDirty = false;
	
	ArrayList<ChecklistRow> noteList;
	ChecklistReorderListAdapter noteListAdapter;
	/**
	 * Smallest and largest positions touched by any drop, which become the range passed to
	 * updateChecklistSeq. They start outside every real index and only move once a drop happens.
	 */
	int minRedorderItem = 999999999;
	int lastRedoreItem = -1;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checklist_reorder);
		LinearLayout onActionBtnBar = (LinearLayout)findViewById(R.id.topActionBar);
		this.setActionBarColor(onActionBtnBar);
		
		Intent intent = getIntent();
		// Defaults to folder 0 when the extra is absent.
		folderId = intent.getIntExtra("fld_id", 0);
		
		loadData();
		createListenser();		
	}
	
	// Load notelist
	private void loadData(){
		noteList = CallaNor.getDB(this).getChecklistByFolderId(folderId);
		// A null result becomes an empty list, so the adapter and drop handler always work on a
		// list.
		if (noteList == null) noteList = new ArrayList<ChecklistRow>();
		noteListAdapter = new ChecklistReorderListAdapter(this);
		noteListAdapter.setData(noteList);
		setListAdapter(noteListAdapter);
	}
		
	// Touch listener
	private TouchListView.DropListener onDrop=
		new TouchListView.DropListener() {
	    	@Override
	    	public void drop(int from, int to) {
	    		isDirty = true;
	    		ChecklistRow item = (ChecklistRow) noteListAdapter.getItem(from);			
	    		// Moves the row to its new slot: for rows A,B,C,D, drop(0,2) gives B,C,A,D.
	    		noteList.remove(item);
	    		noteList.add(to, item);
	    	
	    		noteListAdapter.setData(noteList);
	    		noteListAdapter.notifyDataSetChanged();
	    				    		
	    		// Track the range of moved rows for the sort sequence update
	    		if (from > lastRedoreItem) lastRedoreItem = from;
	    		// Example: after drop(5,2) the range is 2..5; a later drop(1,3) widens it to 1..5.
	    		if (to > lastRedoreItem) lastRedoreItem = to;
	    		if (from < minRedorderItem) minRedorderItem = from;
	    		if (to < minRedorderItem) minRedorderItem = to;
	    	}
	};
	
	private TouchListView.RemoveListener onRemove=
		new TouchListView.RemoveListener() {
	    	// Swipe removal is turned off by ignoring the callback, so rows can only be moved
	    	// here, never dropped from the list.
	    	@Override
	        public void remove(int which) {
	    		// removing is ignored
	    	}
	};
	
	private void createListenser(){
		TouchListView lv = (TouchListView) getListView();
		// Touch listener
		lv.setDropListener(onDrop);
		lv.setRemoveListener(onRemove);
		
		// button save
		((Button) findViewById(R.id.doneBtn)).setOnClickListener(
				new View.OnClickListener(){
				public void onClick(View v) {
					reorderAction();
				}
		});
		
		((Button) findViewById(R.id.cancelBtn)).setOnClickListener(
				new View.OnClickListener(){
				public void onClick(View v) {
					finish();
				}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back saves the new order instead of only closing the screen.
		reorderAction();
	}
	
	final void reorderAction(){
		//commit back the updated to DB
		new ReorderAsyncTask().execute();
	}
	
	class ReorderAsyncTask extends AsyncTask<String, Integer, Integer> {
		private int total = 0;

		@Override
		protected void onPreExecute() {
			showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}
		
		protected Integer doInBackground(String... urls) {
			// Writes sequence numbers for positions minRedorderItem..lastRedoreItem of the
			// reordered list while the progress dialog is shown.
			CallaNor.getDB(ChecklistReorder.this).updateChecklistSeq(noteList, minRedorderItem, lastRedoreItem);
			return total;
		}
		
		protected void onProgressUpdate(Integer... progress) {
			progressDialog.setProgress(progress[0]);
        }
		
		protected void onPostExecute(Integer result) {
			dismissProgressDialog();
			Intent intent = getIntent();
			// The result is "_changed" even when no row was moved, and a note-update broadcast is
			// sent before the screen closes.
			intent.putExtra("_result", "_changed");
			setResult(RESULT_OK, intent);
			CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(ChecklistReorder.this);
			finish();
		}
	}	
}
