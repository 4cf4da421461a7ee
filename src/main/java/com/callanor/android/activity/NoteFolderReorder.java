/*
 * Activity that loads every note folder from the database into a drag-to-reorder list and saves
 * the new order in the background. Each drop reorders the in-memory list and widens the range of
 * positions touched. Done or Back starts an AsyncTask that passes the list and that range to
 * updateNoteFolderSeq, then sets an OK result, broadcasts an update and finishes. Cancel finishes
 * without saving.
 */
package com.callanor.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.goby.util.widget.TouchListView;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.NotefolderReorderListAdapter;
import com.callanor.android.data.NoteFolderData;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.CallaNorUtils;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class NoteFolderReorder extends ListBaseActivity {
	String TAG = getClass().getSimpleName();
	boolean isDirty = false;
	ArrayList<NoteFolder> notefolderList;
	NotefolderReorderListAdapter notefolderListAdapter;
	Button doneBtn;
	/**
	 * The bounds start inverted so the first drop sets both; with no drop, the range passed to the
	 * update stays 999999999 to -1.
	 */
	int minRedorderItem = 999999999;
	int lastRedoreItem = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notefolder_reorder);
		setActionBarColor((LinearLayout) (findViewById(R.id.topActionBar)));
		doneBtn = ((Button) findViewById(R.id.doneBtn));
		loadData();
		createListenser();
	}

	/**
	 *  Start: Event Handler 
	 */
	private TouchListView.DropListener onDrop = new TouchListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			isDirty = true;
			// The item is fetched by its old position before the list changes.
			NoteFolder item = (NoteFolder) notefolderListAdapter.getItem(from);

			// Removing then inserting at the target shifts the items in between, so [A,B,C,D,E]
			// dropped from 1 to 3 becomes [A,C,D,B,E] with range 1 to 3.
			notefolderList.remove(item);
			notefolderList.add(to, item);
			notefolderListAdapter.setData(notefolderList);
			notefolderListAdapter.notifyDataSetChanged();

			// track the range of positions touched by reordering
			if (from > lastRedoreItem) lastRedoreItem = from;
			if (to > lastRedoreItem) lastRedoreItem = to;
			if (from < minRedorderItem) minRedorderItem = from;
			if (to < minRedorderItem) minRedorderItem = to;
		}
	};
	
	private TouchListView.RemoveListener onRemove = new TouchListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// Remove gestures are ignored; the list changes only through drops.
			return;
		}
	};
	/**
	 *  End: Event Handler 
	 */
	private void loadData() {
		notefolderList = new ArrayList<NoteFolder>();
		SQLiteDatabase mydb = CallaNor.getDB(this).getDBHelper().getReadableDatabase();

		Cursor mCursor = CallaNor.getDB(this).getAllNoteFolder(mydb, NoteFolderData.getAllColumns());
		
		// On a null cursor the activity finishes, but the adapter is still set with the empty list
		// below.
		if (mCursor != null) {
			// fill data in activity
			mCursor.moveToFirst();
			while (mCursor.isAfterLast() == false) {
				// getColumnIndexOrThrow throws if the cursor lacks any of these columns.
				int colIdx_Id = mCursor.getColumnIndexOrThrow("id");
				int colIdx_Name = mCursor.getColumnIndexOrThrow("name");
				int colIdx_ImageName = mCursor.getColumnIndexOrThrow("imagename");
				int colIdx_Type = mCursor.getColumnIndexOrThrow("notetype");
				int colIdx_SortSeq = mCursor.getColumnIndexOrThrow("sortseq");

				NoteFolder notefolder = new NoteFolder();
				notefolder.setFolderId(mCursor.getInt(colIdx_Id));
				notefolder.setFolderName(mCursor.getString(colIdx_Name));
				notefolder.setImageName(mCursor.getString(colIdx_ImageName));
				notefolder.setType(mCursor.getString(colIdx_Type));
				notefolder.setSortSeq(mCursor.getInt(colIdx_SortSeq));

				notefolderList.add(notefolder);
				mCursor.moveToNext();
			}
			
			/*
			 * Close cursor
			 */
			mCursor.close();
		} else {
			finish();
		}

		notefolderListAdapter = new NotefolderReorderListAdapter(this);
		notefolderListAdapter.setData(notefolderList);
		setListAdapter(notefolderListAdapter);
	}
	
	private void createListenser() {
		TouchListView listView = (TouchListView) getListView();

		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);

		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reorderAction();
			}
		});

		((Button) findViewById(R.id.cancelBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes without writing, leaving dropped changes unsaved.
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back saves the order, unlike Cancel, and runs even when nothing was dropped.
		reorderAction();
	}
	
	final void reorderAction() {
		ReorderAsyncTask task = new ReorderAsyncTask(NoteFolderReorder.this);
		task.execute();
	}
	
	/**
	 * Async Task - update UI
	 */
	class ReorderAsyncTask extends AsyncTask<String, Integer, Integer> {
		final NoteFolderReorder activity;
		private int total = 0;

		ReorderAsyncTask(NoteFolderReorder activity) {
		    this.activity = activity; 
		}
		
		protected Integer doInBackground(String ... ignore) {
			// Only the positions between the two bounds are passed for rewriting; total is never
			// changed, so the result is always 0.
			CallaNor.getDB(activity).updateNoteFolderSeq(notefolderList, minRedorderItem, lastRedoreItem);

		    return total;
		}
		
		protected void onProgressUpdate(Integer... progress) {
			// Update your UI here with the new progress.
			activity.progressDialog.setProgress(progress[0]);
		}
		
		protected void onPreExecute() {
			// Show the dialog
			activity.showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}

		protected void onPostExecute(Integer result) {
			// Dismiss dialog box, report the change and close
			activity.dismissProgressDialog();

			// The launching intent is returned as the result, carrying the "_result" extra for the
			// caller.
			Intent i = activity.getIntent();
			i.putExtra("_result", "_changed");
			activity.setResult(RESULT_OK, i);

			CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(activity);
			activity.finish();
		}
	}
}
