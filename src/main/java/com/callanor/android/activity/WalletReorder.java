/*
 * Lets the user drag a folder's wallet rows into a new order and saves that order to the database.
 * onCreate loads the rows for the "fld_id" extra into noteList, which the list adapter shows. Each
 * drop moves a row inside noteList and widens the range of positions touched. Save or Back runs
 * ReorderAsyncTask, which passes noteList and that range to updateWalletSeq off the UI thread,
 * returns RESULT_OK with "_result" set to "_changed", broadcasts the update and finishes. Cancel
 * finishes with no result set, so the caller gets Android's default cancelled result.
 */
package com.callanor.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.goby.util.widget.ActionBar;
import com.goby.util.widget.TouchListView;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.WalletReorderListAdapter;
import com.callanor.android.models.WalletRow;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.widget.HomeAction;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class WalletReorder extends ListBaseActivity{
	String					TAG					= getClass().getSimpleName();
	int						folderId;
	ArrayList<WalletRow>	noteList;
	WalletReorderListAdapter	noteListAdapter;
	boolean					isDirty				= false;
	/**
	 * Together with lastRedoreItem this bounds the list positions changed by drops. Both start
	 * outside any real position, and the first drop sets them.
	 */
	int						minRedorderItem		= 999999999;					/* store record no. not the db key id */
	int						lastRedoreItem		= -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_reorder);
		folderId = getIntent().getIntExtra("fld_id", 0);		
		ActionBar actionbar = (ActionBar)findViewById(R.id.actionbar);
		actionbar.setHomeAction(new HomeAction(this));
		actionbar.setDisplayHomeAsUpEnabled(true);
		loadData();
		createListenser();
	}
	
	private void loadData(){
		// A null result becomes an empty list, so the adapter and the drop handler always have a
		// list to work on.
		noteList = CallaNor.getDB(this).getWalletByFolderId(folderId, false);
		if (noteList == null){
			noteList = new ArrayList<WalletRow>();
		}
		noteListAdapter = new WalletReorderListAdapter(this);
		noteListAdapter.setData(noteList);
		this.setListAdapter(noteListAdapter);
	}
	
	private void createListenser(){
		TouchListView	listView = (TouchListView)getListView();
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		Button cancelBtn = (Button)findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				finish();
			}
		});
		
		Button saveBtn = (Button)findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				reorderAction();
			}
		});
	}
	
	@Override
	public void onBackPressed(){
		// Leaving by Back saves too, even when nothing was moved; the task's onPostExecute
		// finishes the screen.
		reorderAction();
	}
	
	final void reorderAction(){
		new ReorderAsyncTask(this).execute();		
	}
	
	private TouchListView.DropListener	onDrop	= new TouchListView.DropListener(){
							@Override
							public void drop(int from, int to){
								isDirty = true;
								WalletRow item = (WalletRow)noteListAdapter.getItem(from);
								// Removing first shifts later rows up by one, so inserting at to
								// leaves the row exactly at position to. For example, moving from
								// 1 to 3 turns [a,b,c,d,e] into [a,c,d,b,e].
								noteList.remove(item);
								noteList.add(to, item);
								noteListAdapter.setData(noteList);
								noteListAdapter.notifyDataSetChanged();
								
								// keep track the seq. changes
								if (from > lastRedoreItem){
									lastRedoreItem = from;
								}
								if (to > lastRedoreItem){
									lastRedoreItem = to;
								}
								if (from < minRedorderItem){
									minRedorderItem = from;
								}
								if (to < minRedorderItem){
									minRedorderItem = to;
								}						
							}
						};
	
	private TouchListView.RemoveListener	onRemove	= new TouchListView.RemoveListener(){
								@Override
								public void remove(int which){
								}
							};
							
	class ReorderAsyncTask extends AsyncTask<String, Integer, Integer>{
		private int			total	= 0;
		final WalletReorder	activity;
		
		ReorderAsyncTask(WalletReorder activity)
		{
			this.activity = activity;
		}
		
		@Override
		protected Integer doInBackground(String... names){			
			// Runs on a worker thread and reads the activity's list and range as they stand when
			// the task starts.
			CallaNor.getDB(activity).updateWalletSeq(activity.noteList, activity.minRedorderItem, activity.lastRedoreItem);
			return total;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress){
			activity.progressDialog.setProgress(progress[0]);
		}
		
		@Override
		protected void onPreExecute(){
			activity.showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Integer result){			
			activity.dismissProgressDialog();
			
			// Set the result which the caller will receive - provide the return values as extras 
			Intent i = activity.getIntent();
			i.putExtra("_result", "_changed");
			activity.setResult(RESULT_OK, i);
			CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(activity);
			
			activity.finish();
		}
	}
}
