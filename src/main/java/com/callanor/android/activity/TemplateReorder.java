/*
 * Lets the user drag the templates of one folder into a new order and saves it. Drops reorder
 * templateList in memory and widen a range of touched positions. The Done button or Back runs
 * ReorderAsyncTask, which passes the list and that range to updateTemplateSeq. It then returns
 * "_changed" and finishes, so the calling list reloads.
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
import com.callanor.android.adapter.TemplateReorderListAdapter;
import com.callanor.android.models.NoteTemplate;
import com.callanor.android.widget.HomeAction;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class TemplateReorder extends ListBaseActivity {
	String TAG = this.getClass().getSimpleName();
	TemplateReorderListAdapter templateListAdapter;
	ArrayList<NoteTemplate> templateList;
	int folderId;
	boolean isDirty = false;
	/**
	 * Lowest position touched by any drop. Its start value is above any list index, so the first
	 * drop always lowers it.
	 */
	int minRedorderItem = 999999999;
	/**
	 * Highest position touched by any drop; -1 means no drop has happened yet.
	 */
	int lastRedoreItem = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.template_reorder);
		folderId = getIntent().getIntExtra("fld_id", 0);
		
		setActionBarColor((LinearLayout) findViewById(R.id.topActionBar));
		ActionBar ab = (ActionBar) findViewById(R.id.actionbar);
		ab.setHomeAction(new HomeAction(this));
		ab.setDisplayHomeAsUpEnabled(true);
		
		loadData();
		createListenser();
	}
	
	private void loadData() {
		String[] sqlArgs = { "" + folderId };
		templateList = CallaNor.getDB(this).getNoteTemplate("folderid = ?",
				sqlArgs, "sortseq ASC");
		if (templateList == null) {
			templateList = new ArrayList<NoteTemplate>();
		}
		templateListAdapter = new TemplateReorderListAdapter(this);
		templateListAdapter.setData(templateList);
		setListAdapter(templateListAdapter);
	}
	
	private void createListenser() {
		
		TouchListView tlv = (TouchListView) getListView();
		tlv.setDropListener(onDrop);
		tlv.setRemoveListener(onRemove);

		Button doneBtn = (Button) findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reorderAction();
			}
		});

	}

	private void refreshData() {
	}

	/**
	 * Listens for when the dragged list item has been dropped at a new
	 * position: moves the template there and widens the range of reordered
	 * positions.
	 */
	private TouchListView.DropListener onDrop = new TouchListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			isDirty = true;
			// Example: for [A,B,C,D], drop(0,2) removes A to give [B,C,D], then inserts it at 2 to
			// give [B,C,A,D].
			NoteTemplate item = (NoteTemplate) templateListAdapter.getItem(from);
			templateList.remove(item);
			templateList.add(to, item);
			templateListAdapter.setData(templateList);
			templateListAdapter.notifyDataSetChanged();
			// Both ends of each move widen the range. Drops 5→2 then 3→7 leave min 2 and last 7,
			// covering every position whose order changed.
			if (from > lastRedoreItem) {
				lastRedoreItem = from;
			}

			if (to > lastRedoreItem) {
				lastRedoreItem = to;
			}

			if (from < minRedorderItem) {
				minRedorderItem = from;
			}
			if (to < minRedorderItem) {
				minRedorderItem = to;
			}
			refreshData();
		}
	};

	/**
	 * Swipe-to-remove is ignored.
	 */
	private TouchListView.RemoveListener onRemove = new TouchListView.RemoveListener() {

		@Override
		public void remove(int which) {	}
	};

	@Override
	public void onBackPressed() {
		// Back also saves the order; the save finishes the screen when done.
		reorderAction();
	}

	final void reorderAction() {
		// Shared by the Done button and Back; the task itself finishes the screen.
		new ReorderAsyncTask().execute();
	}

	class ReorderAsyncTask extends AsyncTask<String, Integer, Integer> {
		private int total = 0;

		@Override
		protected Integer doInBackground(String...params) {
				// Sends the whole reordered list together with the touched range, min to last, to
				// updateTemplateSeq.
				CallaNor.getDB(TemplateReorder.this).updateTemplateSeq(templateList,
						minRedorderItem, lastRedoreItem);
			return total;
		}

		@Override
		protected void onProgressUpdate(Integer...values) {
			progressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			dismissProgressDialog();
			Intent intent = getIntent();
			// "_changed" makes TemplateListView's onActivityResult reload its list from the
			// database.
			intent.putExtra("_result", "_changed");
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
