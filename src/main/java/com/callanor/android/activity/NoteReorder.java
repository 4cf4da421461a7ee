/*
 * Loads a folder's open notes into a draggable list and moves items in the shared noteList on each
 * drop, tracking the lowest and highest positions any drop touched. On Done or back, a background
 * task writes new sequence numbers for that range. The list, the adapter and the two range fields
 * are shared by the drop listener and the save task. The save reads them only when it runs, so it
 * uses the final order after all drops. Cancel finishes without writing.
 */
package com.callanor.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.goby.util.widget.ActionBar;
import com.goby.util.widget.TouchListView;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.NoteReorderListAdapter;
import com.callanor.android.models.NoteRow;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.widget.HomeAction;
import com.gobynotefree.android.R;

import java.util.ArrayList;

/**
 * Drag-to-reorder list of one folder's open notes ("fld_id"). Done or back saves the new order,
 * then reports "_changed" to the caller; cancel leaves the order as it was.
 */
public class NoteReorder extends ListBaseActivity {
	String TAG = this.getClass().getSimpleName();
	NoteReorderListAdapter noteListAdapter;
	ArrayList<NoteRow> noteList;
	int folderId;
	/**
	 * The minimum starts far above any list position and the maximum starts below zero, so the
	 * first drop sets both. If nothing is dropped, they stay at 999999999 and -1 and are passed to
	 * updateNoteSeq as they are.
	 */
	int minRedorderItem = 999999999;
	int lastRedoreItem = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_reorder);
		// A missing extra gives folder id 0.
		folderId = getIntent().getIntExtra("fld_id", 0);

		setActionBarColor((LinearLayout) findViewById(R.id.topActionBar));
		ActionBar ab = (ActionBar) findViewById(R.id.actionbar);
		ab.setHomeAction(new HomeAction(this));
		ab.setDisplayHomeAsUpEnabled(true);

		loadData();
		createListenser();
	}

	private void loadData() {
		// Open notes only, in their stored order; updateNoteSeq numbers the same list.
		noteList = CallaNor.getDB(this).getNotesByFolderId(folderId, false);
		if (noteList == null) {
			noteList = new ArrayList<NoteRow>();
		}
		noteListAdapter = new NoteReorderListAdapter(this);
		noteListAdapter.setData(noteList);
		setListAdapter(noteListAdapter);
	}

	private void createListenser() {
		TouchListView tlv = (TouchListView) getListView();
		tlv.setDropListener(onDrop);
		tlv.setRemoveListener(onRemove);

		((Button) findViewById(R.id.doneBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reorderAction();
			}
		});

		((Button) findViewById(R.id.cancelBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Moves the dropped note and widens the range of reordered positions to cover both ends of
	 * every drop. E.g. drops 5→2 then 7→6 give the range 2..7.
	 */
	private TouchListView.DropListener onDrop = new TouchListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// The adapter holds the same list object as noteList, because setData keeps the
			// reference. Removing the item and inserting it at to therefore moves it in both.
			NoteRow item = (NoteRow) noteListAdapter.getItem(from);
			noteList.remove(item);
			noteList.add(to, item);
			noteListAdapter.setData(noteList);
			noteListAdapter.notifyDataSetChanged();

			// Every item between from and to shifts by one. For example, a drop 5→2 pushes items
			// 2..4 down, so the whole span between the two ends needs new sequence numbers.
			lastRedoreItem = Math.max(lastRedoreItem, Math.max(from, to));
			minRedorderItem = Math.min(minRedorderItem, Math.min(from, to));
		}
	};

	/**
	 * Swipe-to-remove is ignored.
	 */
	private TouchListView.RemoveListener onRemove = new TouchListView.RemoveListener() {

		@Override
		public void remove(int which) {
		}
	};

	@Override
	public void onBackPressed() {
		reorderAction();
	}

	final void reorderAction() {
		// Done and back both come here, and each call starts a new task.
		new ReorderAsyncTask().execute();
	}

	class ReorderAsyncTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Runs off the UI thread. The returned 0 is not read.
			CallaNor.getDB(NoteReorder.this).updateNoteSeq(noteList, minRedorderItem, lastRedoreItem);
			return 0;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			dismissProgressDialog();
			// The result is set to "_changed" even when no note was moved.
			Intent intent = getIntent();
			intent.putExtra("_result", "_changed");
			setResult(RESULT_OK, intent);
			CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(NoteReorder.this);
			finish();
		}
	}
}
