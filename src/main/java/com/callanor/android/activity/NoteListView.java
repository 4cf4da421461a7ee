/*
 * Shows the notes of one folder in a list and lets the user open, add, edit, reorder, copy, move
 * and delete them, with an undo path for deletes and edits. onCreate binds a NoteListAdapter to
 * the shared noteList, and loadData refills that list from the database after every change. Long
 * clicks toggle each row's selected flag, and the moderation bar buttons act on the rows whose
 * flag is set. Before a delete or edit, the note is read back into backupUndoRecs and
 * lastUndoAction records which kind it was. onUndo then picks an async task that writes those
 * backups back and reloads the list.
 */
package com.callanor.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.goby.util.widget.ActionItem;
import com.goby.util.widget.QuickAction;
import com.goby.util.widget.QuickActionItem;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.NoteListAdapter;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteRow;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.widget.AddNewAction;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class NoteListView extends BaseListActivity {
	String TAG = getClass().getSimpleName();

	TextView l_title;

	/**
	 * The same list object is handed to the adapter, so any replacement of this field must be
	 * followed by adapter.setData and notifyDataSetChanged.
	 */
	ArrayList<NoteRow> noteList = new ArrayList<NoteRow>();
	NoteListAdapter adapter;
	NoteRow selectedNote;
	/**
	 * Snapshot of the selected rows, taken when copy, move or delete is tapped; DeleteAsyncTask
	 * later reads this snapshot rather than the live selection flags.
	 */
	ArrayList<NoteRow> selecteNotes = new ArrayList<NoteRow>();

	/**
	 * Undo kind: 0 means nothing to undo, 1 means re-add deleted notes, 2 means restore an edited
	 * note; onUndo switches on these values.
	 */
	int lastUndoAction = 0;
	ArrayList<Integer> backupUndoIds = new ArrayList<Integer>();
	ArrayList<Note> backupUndoRecs = new ArrayList<Note>();

	// ##################################### LIFE CYCLE
	// ##########################################

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.notelist_view);

		// noteListView, i_folder_icon, notefolder, folderId and actionBar are not declared in this
		// class and come from BaseListActivity.
		noteListView = (ListView) NoteListView.this.findViewById(R.id.noteList);
		l_title = (TextView) findViewById(R.id.l_title);
		i_folder_icon = (ImageView) findViewById(R.id.folder_icon);

		adapter = new NoteListAdapter(NoteListView.this);
		adapter.setData(noteList);
		noteListView.setAdapter(adapter);

		// important!! set the focus to parent for item
		noteListView.setItemsCanFocus(false);
		noteListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		createListenser();
		// Listeners must exist and the adapter must be bound before the first load, because
		// loadData only swaps the adapter's data.
		loadData();
		initView();

		actionBar.a(new AddAction(this));
		actionBar.a(new MoreAction(this));

	}

	@Override
	void reloadScreen() {
		// Flags are cleared on the old list before loadData replaces it, so no row is left marked
		// as selected while the bar is hidden.
		clearSelectedItems();
		selectedNote = null;
		hideModerationBar();
		loadData();
	}

	final void loadData() {
		l_title.setText(notefolder.getFolderName());
		i_folder_icon.setImageDrawable(FolderIcons.getIconFromName(
				getResources(), notefolder.getImageName()));
		// The list is reread from the database for the current folderId; the false argument is
		// passed through as given.
		noteList = CallaNor.getDB(NoteListView.this).getNotesByFolderId(
				folderId, false);
		// A null result becomes an empty list, so size checks and the loops over noteList never
		// see null.
		if (noteList == null) 
			noteList = new ArrayList<NoteRow>();

		adapter.setData(noteList);
		adapter.notifyDataSetChanged();
	}

	// ##################################### LISTEN EVENT
	// ##########################################
	private void createListenser() {

		noteListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lastActionTag++;
				
				// Opening a note resets the undo kind to 0 and backs up that note. If the detail
				// screen then returns "_deleted" or "_edited" for request 9003, onActivityResult
				// sets the kind to 1 or 2, and this backup becomes what onUndo restores.
				lastUndoAction = 0;
				backupUndoIds = new ArrayList<Integer>();
				backupUndoIds.add(noteList.get(position).getNoteId());
				
				backupUndoRecs = new ArrayList<Note>();
				Note note = CallaNor.getDB(NoteListView.this).getNote(
						noteList.get(position).getNoteId());
				backupUndoRecs.add(note);

				startActivityForResult(
						new Intent(NoteListView.this, NoteDetailView.class)
								.putExtra("id", noteList.get(position)
										.getNoteId()), 9003);
			}
		});

		noteListView
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Toggles the row and then recounts every selected row. For example, if
						// two rows are selected and the bar is shown, long-clicking a third gives
						// a count of 3, which falls through to the last branch and sets the bar
						// text to "3".
						noteList.get(position).setSelected(
								!noteList.get(position).isSelected());
						
						lastActionTag++;
						ArrayList<NoteRow> selecteds = new ArrayList<NoteRow>();
						for (NoteRow nRow : noteList) {
							if (nRow.isSelected())
								selecteds.add(nRow);
						}

						// The moderationBarState checks keep the bar from being shown or hidden
						// twice. Zero selected hides it, the first selection shows it, and any
						// other non-zero count only updates the count text.
						if (selecteds.size() == 0
								&& moderationBarState) {
							hideModerationBar();
							moderationBarState = false;
						} else if (selecteds.size() == 1
								&& !moderationBarState) {
							showModerationBar();
							moderationBarState = true;
						} else if (selecteds.size() > 0) {
							TextView textViewX = (TextView) findViewById(R.id.topbar_msg_x);
							textViewX.setText(selecteds.size() + "");
						}
						adapter.setData(noteList);
						adapter.notifyDataSetChanged();
						// Returning true consumes the long click, so the normal item click does
						// not also open the note.
						return true;
					}
				});

		ImageButton unSelectBtn = (ImageButton) findViewById(R.id.unSelectBtn);
		unSelectBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clears the flags and redraws the list, so no row still looks checked once the
				// bar is gone.
				clearSelectedItems();
				adapter.setData(noteList);
				adapter.notifyDataSetChanged();
				hideModerationBar();
			}
		});

		ImageButton editBtn = (ImageButton) findViewById(R.id.editBtn);
		editBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				ArrayList<NoteRow> sNotes = getSelectedItems();
				// The edit button works on the first selected row, in list order.
				editAction(sNotes.get(0));
			}
		});

		// COPY TO OTHER FOLDER
		ImageButton copyBtn = (ImageButton) findViewById(R.id.copyBtn);
		copyBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				lastActionTag++;
				Intent intent = new Intent(NoteListView.this,
						CopyMoveView.class);
				intent.putExtra("action", "copy");
				intent.putExtra("sourceType", notefolder.getType());

				selecteNotes = getSelectedItems();
				// The selected note ids are passed to CopyMoveView through the static
				// CallaNor.selectNotes list, not through intent extras. The list is rebuilt on
				// each tap, so ids from an earlier copy or move are discarded.
				CallaNor.selectNotes = new ArrayList<Integer>();
				for (int i = 0; i < selecteNotes.size(); i++)
					CallaNor.selectNotes.add(selecteNotes.get(i).getNoteId());

				// Request 9011 is not handled in onActivityResult and goes straight to the
				// superclass.
				startActivityForResult(intent, 9011);
			}
		});

		// MOVE TO OTHER FOLDER
		ImageButton moveBtn = (ImageButton) findViewById(R.id.moveBtn);
		moveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				lastActionTag++;
				Intent intent = new Intent(NoteListView.this,
						CopyMoveView.class);
				intent.putExtra("action", "move");
				intent.putExtra("sourceType", notefolder.getType());

				selecteNotes = getSelectedItems();
				CallaNor.selectNotes = new ArrayList<Integer>();
				for (int i = 0; i < selecteNotes.size(); i++)
					CallaNor.selectNotes.add(selecteNotes.get(i).getNoteId());

				startActivityForResult(intent, 9011);
			}
		});

		// DELETE ITEMS
		ImageButton deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
		deleteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				lastActionTag++;
				// Takes the snapshot now, before the confirmation dialog, so the delete acts on
				// the rows selected at the moment of the tap.
				selecteNotes = getSelectedItems();

				deleteAction();
			}
		});
	}

	// ##################################### ACTION
	// ##########################################

	final void editAction(NoteRow sNote) {
		lastActionTag++;
		// Sets the undo kind to edit and backs up the note as it is stored before NoteEdit opens,
		// so onUndo can put that version back.
		lastUndoAction = 2;
		
		backupUndoRecs = new ArrayList<Note>();
		Note note = CallaNor.getDB(NoteListView.this).getNote(
				sNote.getNoteId());
		backupUndoRecs.add(note);

		Intent intent = new Intent(NoteListView.this, NoteEdit.class);
		intent.putExtra("id", sNote.getNoteId());
		intent.putExtra("fld_id", folderId);
		intent.putExtra("action", "edit");
		startActivityForResult(intent, 9003);
	}

	final void deleteAction() {
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setIcon(R.drawable.ic_question);
		alert_confirm.setTitle(StringHelper.format(this, R.string.del_sel_s,
				R.string.note));
		alert_confirm.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						lastActionTag++;
						// Only the positive button starts the deletion; the negative button just
						// closes the dialog and leaves the selection as it was.
						new DeleteAsyncTask(NoteListView.this).execute();
					}
				}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
		AlertDialog alert = alert_confirm.create();
		alert.show();
	}

	@Override
	public void onUndo(Parcelable parcelable) {
		lastActionTag++;
		
		// When the undo kind is 0, or no note was backed up, nothing is restored.
		if (lastUndoAction == 1 && backupUndoRecs.size() > 0)
			new UndoDeleteAsyncTask(NoteListView.this).execute();
		else if (lastUndoAction == 2 && backupUndoRecs.size() > 0)
			new UndoEditAsyncTask(NoteListView.this).execute();
	}
	
	// ##################################### MENU
	// ##########################################

	final void moreMenu(final View view) {
		final QuickAction quickAction = new QuickAction(view);
		// The first item comes from getNoteFolderEditAction in the base activity for this folder;
		// the reorder item is added after it.
		quickAction.addItem(getNoteFolderEditAction(quickAction, folderId));

		// Reorder notes
		QuickActionItem reorderItem = new QuickActionItem();
		reorderItem.setIcon(getResources().getDrawable(
				R.drawable.ic_action_sort_2_bule));
		reorderItem.setTitle(getString(R.string.reorder));
		reorderItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lastActionTag++;
				quickAction.dismiss();
				startActivityForResult(new Intent(NoteListView.this,
						NoteReorder.class).putExtra("fld_id", folderId),
						9003);
			}
		});
		quickAction.addItem(reorderItem);

		// The popup is shown and then laid out, in that order.
		quickAction.show();
		quickAction.layout();
	}

	// ##################################### ACTION BAR
	// ##################################
	class AddAction extends AddNewAction {
		public AddAction(NoteListView fragment) {
			super(fragment);
		}

		@Override
		public void performAction(View view) {
			// The free version allows at most 10 notes here
			if (PreferenceUtils.isFreeVersion(NoteListView.this) && noteList.size() >= 10) {
				Dialog alertDialog = new AlertDialog.Builder(NoteListView.this)
				.setIcon(R.drawable.light_bulb)
				.setTitle(R.string.not_for_free)
				.setMessage(getResources().getString(R.string.donate_me_item))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setNegativeButton(R.string.proversion, new DialogInterface.OnClickListener() {	
					public void onClick(DialogInterface dialog, int which) {
						Uri marketUri = Uri.parse("market://details?id=com.callanor.android.newprokey");
						Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
						startActivity(intent);
					}
				})

				.create();

				alertDialog.setCancelable(true);
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();
				
			} else  {
				// Opens NoteEdit in "add" mode with the current folder's id. The result comes back
				// under request 9003, like the edit and detail screens.
				lastActionTag++;
				Intent intent = new Intent(NoteListView.this, NoteEdit.class);
				intent.putExtra("action", "add");
				intent.putExtra("fld_id", notefolder.getFolderId());
				startActivityForResult(intent, 9003);

			}
		}
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	class MoreAction extends ActionItem{

		/**
		 * The fragment argument is not kept; only the overflow icon is passed to ActionItem.
		 */
		public MoreAction(NoteListView fragment) {
			super(R.drawable.ic_action_overflow);
		}

		@Override
		public void performAction(View view) {
			lastActionTag++;
			moreMenu(view);
		}
	}

	// ##################################### DELETE ASYNC TASK
	// ##################################
	class DeleteAsyncTask extends AsyncTask<String, Integer, Integer> {
		private int total = 0;

		DeleteAsyncTask(NoteListView view) {
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			// Sets the undo kind to delete and starts a fresh backup list, so an undo restores
			// only this batch.
			lastUndoAction = 1;
			backupUndoRecs = new ArrayList<Note>();

			total = selecteNotes.size();
			for (NoteRow nRow : selecteNotes) {
				// Each note is read before it is deleted, so the full record stays available for
				// UndoDeleteAsyncTask to re-add.
				Note note = CallaNor.getDB(NoteListView.this).getNote(nRow.getNoteId());
				backupUndoRecs.add(note);
				CallaNor.getDB(NoteListView.this).deleteNote(nRow.getNoteId(), null, null, false);
			}
			// Returns the number of snapshot rows. For example, with 3 selected, onPostExecute
			// shows "3" followed by the deleted string in the undo bar.
			return total;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer total) {
			dismissProgressDialog();
			// Clears the flags and hides the bar before reloading, so the moderation bar does not
			// stay open after its rows have been removed.
			clearSelectedItems();
			hideModerationBar();
			loadData();
			mUndoBarController.a(total + " " + getString(R.string.deleted));
		}
	}

	// ##################################### UNDO DELETE ASYNC TASK
	// ##################################
	class UndoDeleteAsyncTask extends AsyncTask<String, Integer, Integer> {
		private int total = 0;

		UndoDeleteAsyncTask(NoteListView view) {
		}
		@Override
		protected Integer doInBackground(String... params) {

			// Re-adds every backed-up record with addNote. total is never changed, so the result
			// is always 0, and onPostExecute ignores it.
			for (Note note : backupUndoRecs) {
				CallaNor.getDB(NoteListView.this).addNote(note, false);
			}
			return total;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer total) {
			dismissProgressDialog();
			loadData();
		}
	}

	// ##################################### UNDO EDIT ASYNC TASK
	// ##################################
	class UndoEditAsyncTask extends AsyncTask<String, Integer, Integer> {
		private int total = 0;

		UndoEditAsyncTask(NoteListView view) {
		}
		
		@Override
		protected Integer doInBackground(String... params) {

			// Restore the backed-up note by replacing the edited one
			for (Note note : backupUndoRecs) {
				// The stored note is deleted by the backup's id and then the backup is added back,
				// so the database keeps only the pre-edit version.
				CallaNor.getDB(NoteListView.this).deleteNote(note.getNoteId(), null, null, false);
				CallaNor.getDB(NoteListView.this).addNote(note, false);
			}
			return total;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer total) {
			dismissProgressDialog();
			loadData();
		}
	}

	// ##################################### MISC
	// ##########################################
	final void clearSelectedItems() {
		// Only the rows of the current noteList are reset; rows from a list already replaced by
		// loadData are not touched.
		for (NoteRow nRow : noteList)
			nRow.setSelected(false);
	}

	final ArrayList<NoteRow> getSelectedItems() {
		ArrayList<NoteRow> selecteds = new ArrayList<NoteRow>();
		// Selected rows are returned in list order, which is why the edit button acts on the
		// topmost selected note.
		for (NoteRow nRow : noteList) {
			if (nRow.isSelected())
				selecteds.add(nRow);
		}
		return selecteds;
	}

	// ##################################### ACTIVITY RESULT
	// ##########################################
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 9003 with RESULT_OK is handled here. The string extra "_result" picks the
		// undo kind and the message: "_edited" sets kind 2 and shows "1 updated", and "_deleted"
		// sets kind 1 and shows "1 deleted".
		if(requestCode == 9003 && resultCode == Activity.RESULT_OK){
			String _result = data.getStringExtra("_result");
			if (_result != null && _result.equals("_edited")) {
				lastUndoAction = 2;
				mUndoBarController.a("1 " + getString(R.string.updated));				
			} else if (_result != null && _result.equals("_deleted")) {
				lastUndoAction = 1;								
				mUndoBarController.a("1 " + getString(R.string.deleted));	
			}
		}
		// The superclass gets every result after the undo kind has been set, including the 9011
		// copy and move results.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
