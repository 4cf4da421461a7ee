/*
 * Shows the wallet entries of one folder as a list and runs add, edit, copy, move, delete and undo
 * on them. loadData reads the folder's rows from the database into noteList, which the adapter
 * shows; a tap opens the detail view and a long press toggles a row's selection and the moderation
 * bar. Actions that change data first copy the affected notes into backupUndoRecs and set
 * lastUndoAction (1 for delete, 2 for edit), and onUndo later writes those copies back through
 * background tasks. When a non-blank password is stored and the reconfirm preference is on, add,
 * edit and delete ask for the password first.
 */
package com.callanor.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.goby.util.widget.ActionItem;
import com.goby.util.widget.QuickAction;
import com.goby.util.widget.QuickActionItem;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.WalletListAdapter;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.Note;
import com.callanor.android.models.WalletRow;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.SecurityUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.callanor.android.widget.AddNewAction;
import com.gobynotefree.android.R;

import java.util.ArrayList;

/**
 * Fields used here but not declared, such as noteListView, notefolder, folderId, actionBar,
 * lastActionTag and progressDialog, come from BaseListActivity.
 */
public class WalletListView extends BaseListActivity {
	WalletListAdapter adapter;
	Context cxt;
	TextView l_title;
	String TAG = this.getClass().getSimpleName();
	/**
	 * Rows the adapter shows; loadData replaces the whole list, and selection is kept as a flag on
	 * each row, so a reload drops any selection.
	 */
	ArrayList<WalletRow> noteList = new ArrayList<WalletRow>();
	/**
	 * Snapshot of the selected rows, taken when copy, move or delete is pressed; DeleteAsyncTask
	 * reads it on its background thread.
	 */
	ArrayList<WalletRow> selecteNotes = new ArrayList<WalletRow>();
	WalletRow selectedNote;

	/**
	 * Kind of change that onUndo can reverse: 0 for none, 1 for a delete, 2 for an edit.
	 */
	int lastUndoAction = 0;
	ArrayList<Integer> backupUndoIds = new ArrayList<Integer>();
	/**
	 * Full copies of notes taken before they are changed; the undo tasks write these back to the
	 * database.
	 */
	ArrayList<Note> backupUndoRecs = new ArrayList<Note>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.walletlist_view);
		cxt = this;
		noteListView = (ListView) findViewById(R.id.noteList);
		l_title = (TextView) findViewById(R.id.l_title);
		i_folder_icon = (ImageView) findViewById(R.id.folder_icon);

		// The adapter must exist before loadData runs, because loadData passes the fresh list to
		// it.
		adapter = new WalletListAdapter(this);
		adapter.setData(noteList);
		noteListView.setAdapter(adapter);
		noteListView.setItemsCanFocus(false);
		noteListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		createListenser();
		loadData();
		initView();
		actionBar.a(new AddAction(this));
		actionBar.a(new MoreAction());
	}
	

	@Override
	void reloadScreen() {
		clearSelectedItems();
		this.selectedNote = null;
		hideModerationBar();
		loadData();
	}
	
	/**
	 * Sets the folder title and icon from notefolder, then reads the rows for folderId; a null
	 * result becomes an empty list so the adapter and the size checks in AddAction never see null.
	 */
	final void loadData() {
		 l_title.setText(notefolder.getFolderName());
		 i_folder_icon.setImageDrawable(FolderIcons.getIconFromName(getResources(),
		 			notefolder.getImageName()));
		noteList = CallaNor.getDB(WalletListView.this).getWalletByFolderId(folderId,
				false);
		if (noteList == null) {
			noteList = new ArrayList<WalletRow>();
		}
		adapter.setData(this.noteList);
		adapter.notifyDataSetChanged();

	}

	private void createListenser() {
		noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int index,
					long id) {
				lastActionTag = lastActionTag + 1;
				// keep a copy of the note so the change can be undone
				lastUndoAction = 0;
				backupUndoIds  = new ArrayList<Integer>();
				backupUndoIds.add(noteList.get(index).getNoteId());
				backupUndoRecs = new ArrayList<Note>();
				// The note is read before the detail view opens, so if that view returns
				// "_deleted", onActivityResult can mark a delete and undo re-adds this copy.
				Note es = CallaNor.getDB(WalletListView.this).getNote(
						noteList.get(index).getNoteId());
				backupUndoRecs.add(es);
				
				Intent intent = new Intent(WalletListView.this,
						WalletDetailView.class);
				intent.putExtra("id", noteList.get(index).getNoteId());
				// Request code 9003 is shared by the detail, edit, add and reorder screens;
				// onActivityResult reacts only to this code.
				startActivityForResult(intent, 9003);
			}
		});
		noteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int index, long id) {

				// The selected count is rebuilt by scanning every row after the toggle rather than
				// kept as a counter.
				WalletRow record = noteList.get(index);
				record.setSelected(!record.isSelected());
				lastActionTag = lastActionTag + 1;
				ArrayList<WalletRow> selectedList = new ArrayList<WalletRow>();
				for (WalletRow r : noteList) {
					if (r.isSelected()) {
						selectedList.add(r);
					}
				}
				// The bar is shown only when the count goes from 0 to 1 and hidden only when it
				// drops back to 0; moderationBarState stops repeated show or hide calls. Otherwise
				// only the count text changes, e.g. "2".
				if (selectedList.size() == 0 && moderationBarState == true) {
					hideModerationBar();
					moderationBarState = false;
				} else if (selectedList.size() == 1 && moderationBarState == false) {
					showModerationBar();
					moderationBarState = true;
				} else if (selectedList.size() > 0) {
					((TextView) findViewById(R.id.topbar_msg_x)).setText(selectedList
							.size() + "");
				}
				adapter.setData(noteList);
				adapter.notifyDataSetChanged();
				// Returning true marks the long press as handled, so the tap handler does not also
				// open the detail view.
				return true;
			}
		});
		// Clears every selection flag, redraws the list and hides the bar.
		ImageButton actionBtn = (ImageButton) findViewById(R.id.unSelectBtn);
		actionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearSelectedItems();
				adapter.setData(noteList);
				adapter.notifyDataSetChanged();
				hideModerationBar();

			}
		});
		// Edits only the first selected row in list order, even when several are selected.
		actionBtn = (ImageButton) findViewById(R.id.editBtn);
		actionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<WalletRow> selectedItems = getSelectedItems();
				WalletRow wr = selectedItems.get(0);
				editAction(wr);
			}
		});
		// The CopyMoveView result comes back with request code 9011, which onActivityResult here
		// passes straight to the superclass.
		actionBtn = (ImageButton) findViewById(R.id.copyBtn);
		actionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lastActionTag = lastActionTag + 1;
				Intent i = new Intent(WalletListView.this, CopyMoveView.class);
				i.putExtra("action", "copy");
				i.putExtra("sourceType", notefolder.getType());
				selecteNotes = getSelectedItems();
				// The selected note ids reach CopyMoveView through the static CallaNor.selectNotes
				// rather than the intent. A new list is made each time so ids from an earlier copy
				// or move do not carry over.
				CallaNor.selectNotes = new ArrayList<Integer>(); 
				for (int index = 0; index < selecteNotes.size(); index++) {
					CallaNor.selectNotes.add(selecteNotes.get(index).getNoteId());
				}
				startActivityForResult(i, 9011);
			}
		});
		// Same as copy except that the action extra is "move".
		actionBtn = (ImageButton) findViewById(R.id.moveBtn);
		actionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lastActionTag = lastActionTag + 1;
				Intent i = new Intent(WalletListView.this, CopyMoveView.class);
				i.putExtra("action", "move");
				i.putExtra("sourceType", notefolder.getType());
				selecteNotes = getSelectedItems();
				CallaNor.selectNotes = new ArrayList<Integer>(); 
				for (int index = 0; index < selecteNotes.size(); index++) {
					CallaNor.selectNotes.add(selecteNotes.get(index).getNoteId());
				}
				startActivityForResult(i, 9011);
			}
		});
		// Takes the selection snapshot, then leaves the password gate and confirmation to
		// deleteCheck.
		actionBtn = (ImageButton) findViewById(R.id.deleteBtn);
		actionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lastActionTag = lastActionTag + 1;
				selecteNotes = getSelectedItems();
				deleteCheck();
			}
		});
	}

	/**
	 * The password is asked for only when the stored password is non-blank after trimming and the
	 * "wallet_reconfirm_pref" setting is true (default false). For example, with a password set
	 * but the setting off, the method goes straight to deleteAction. An empty entry or a wrong
	 * password only shows an alert, and the delete stops there.
	 */
	final void deleteCheck() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean walletReconfirmPref = settings.getBoolean("wallet_reconfirm_pref", false);
		// without a password or reconfirmation, delete straight away
		if (SecurityUtils.getPassword(this).trim().length() == 0 || !walletReconfirmPref) {
			// Selection is snapshotted again here, as in the password path, so deleteAction always
			// works on the rows selected now.
			selecteNotes = getSelectedItems();
			deleteAction();
			return;
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.password_input,
				(LinearLayout) findViewById(R.id.layout_root));

		final EditText text = (EditText) layout.findViewById(R.id.e_pwd);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_question);

		builder.setTitle(StringHelper.format(cxt, R.string.pls_ent_s, R.string.password));

		builder.setView(layout);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String passwordText = text.getText().toString();
				if (Utils.isEmpty(passwordText)) {
					Utils.alert(
							WalletListView.this,
							StringHelper
									.format(cxt, R.string.pls_ent_s, R.string.password));
					return;
				} else {
					if (SecurityUtils.validatePassword(WalletListView.this, passwordText)) {
						selecteNotes = getSelectedItems();
						deleteAction();
					} else {
						Utils.alert(
								WalletListView.this,
								StringHelper.format(WalletListView.this, R.string.incorrect_s,
										R.string.password));
					}
				}
			}

		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Uses the same password gate as deleteCheck. On either path it sets lastUndoAction to 2 and
	 * backs up the note before WalletEdit opens. An "_edited" result in onActivityResult can then
	 * be undone by writing this copy back.
	 */
	final void editAction(WalletRow wr) {
		lastActionTag = lastActionTag + 1;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean walletReconfirmPref = settings.getBoolean("wallet_reconfirm_pref", false);
		if (SecurityUtils.getPassword(this).trim().length() == 0 || !walletReconfirmPref) {
			lastUndoAction = 2;
			backupUndoRecs = new ArrayList<Note>();
			Note es = CallaNor.getDB(this).getNote(wr.getNoteId());
			backupUndoRecs.add(es);
			Intent intent = new Intent(this, WalletEdit.class);
			intent.putExtra("id", wr.getNoteId());
			intent.putExtra("fld_id", folderId);
			intent.putExtra("action", "edit");
			startActivityForResult(intent, 9003);
			return;
		}
		// The anonymous dialog listener below can only capture a final local, so the row is copied
		// into one.
		final WalletRow wr2 = wr;
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.password_input,
				(LinearLayout) findViewById(R.id.layout_root));

		final EditText text = (EditText) layout.findViewById(R.id.e_pwd);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_question);

		builder.setTitle(StringHelper.format(cxt, R.string.pls_ent_s, R.string.password));

		builder.setView(layout);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String passwordText = text.getText().toString();
				if (Utils.isEmpty(passwordText)) {
					Utils.alert(
							WalletListView.this,
							StringHelper
									.format(cxt, R.string.pls_ent_s, R.string.password));
					return;
				} else {
					if (SecurityUtils.validatePassword(WalletListView.this, passwordText)) {
						lastUndoAction = 2;
						backupUndoRecs = new ArrayList<Note>();
						Note es = CallaNor.getDB(WalletListView.this).getNote(
								wr2.getNoteId());
						backupUndoRecs.add(es);
						Intent intent = new Intent(WalletListView.this, WalletEdit.class);
						intent.putExtra("id", wr2.getNoteId());
						intent.putExtra("fld_id", folderId);
						intent.putExtra("action", "edit");
						startActivityForResult(intent, 9003);
					} else {
						Utils.alert(
								WalletListView.this,
								StringHelper.format(WalletListView.this, R.string.incorrect_s,
										R.string.password));
					}
				}
			}

		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Asks for a last confirmation; on OK the deletion runs off the UI thread in DeleteAsyncTask.
	 */
	final void deleteAction() {

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setIcon(R.drawable.ic_question);
		alt_bld.setTitle(StringHelper.format(this, R.string.del_sel_s, R.string.wallet));
		alt_bld.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				new DeleteAsyncTask().execute();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Action for 'NO' Button
			}
		});
		alt_bld.create();
		// Show Alert Dialog
		alt_bld.show();
	}

	/**
	 * Add button. In the free version, a folder that already holds 10 or more entries gets an
	 * upgrade dialog instead. For example, 10 rows blocks the add and 9 allows it. The dialog's
	 * second button opens a store listing through ACTION_VIEW.
	 */
	class AddAction extends AddNewAction {
		public AddAction(WalletListView walletListView) {
			super(walletListView);
		}

		@Override
		public void performAction(View view) {
			if (PreferenceUtils.isFreeVersion(WalletListView.this)
					&& noteList.size() >= 10) {
				AlertDialog dialog = new AlertDialog.Builder(WalletListView.this)
						.setIcon(R.drawable.light_bulb)
						.setTitle(R.string.not_for_free)
						.setMessage(getResources().getString(R.string.donate_me_item))
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								})
						.setNegativeButton(R.string.proversion,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Uri uri = Uri
												.parse("market://details?id=com.callanor.android.newprokey");
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								}).create();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			} else {
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(WalletListView.this);
				boolean walletReconfirmPref = settings.getBoolean("wallet_reconfirm_pref", false);
				// Same password gate as edit and delete; adding sets no undo state, since there is
				// nothing earlier to restore.
				if (SecurityUtils.getPassword(WalletListView.this).trim().length() == 0 || !walletReconfirmPref) {
					Intent intent = new Intent(WalletListView.this, WalletEdit.class);
					intent.putExtra("action", "add");
					intent.putExtra("fld_id", notefolder.getFolderId());
					startActivityForResult(intent, 9003);
					return;
				}
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.password_input,
						(LinearLayout) findViewById(R.id.layout_root));

				final EditText text = (EditText) layout.findViewById(R.id.e_pwd);
				AlertDialog.Builder builder = new AlertDialog.Builder(WalletListView.this);
				builder.setIcon(R.drawable.ic_question);

				builder.setTitle(StringHelper.format(cxt, R.string.pls_ent_s,
						R.string.password));

				builder.setView(layout);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						String passwordText = text.getText().toString();
						if (Utils.isEmpty(passwordText)) {
							Utils.alert(
									WalletListView.this,
									StringHelper.format(cxt, R.string.pls_ent_s,
											R.string.password));
							return;
						} else {
							if (SecurityUtils.validatePassword(WalletListView.this, passwordText)) {
								Intent intent = new Intent(WalletListView.this,
										WalletEdit.class);
								intent.putExtra("action", "add");
								intent.putExtra("fld_id", notefolder.getFolderId());
								startActivityForResult(intent, 9003);
							} else {
								Utils.alert(
										WalletListView.this,
										StringHelper.format(WalletListView.this,
												R.string.incorrect_s, R.string.password));
							}
						}
					}

				});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.show();
			}
		}
	}

	/**
	 * Overflow button in the action bar; a press opens moreMenu anchored at the pressed view.
	 */
	class MoreAction extends ActionItem {
		public MoreAction() {
			super(R.drawable.ic_action_overflow);
		}

		@Override
		public void performAction(View view) {
			moreMenu(view);
		}
	}

	/**
	 * Builds a popup with the folder edit item supplied by the base class and a reorder item;
	 * WalletReorder is started with request code 9003 for this folder.
	 */
	final void moreMenu(View view) {
		final QuickAction quickAction = new QuickAction(
				view);
		// folderEdit
		final QuickActionItem folderEdit = getNoteFolderEditAction(quickAction, folderId);
		quickAction.addItem(folderEdit);
		// itemReorder					
		QuickActionItem itemReorder = new QuickActionItem();
		itemReorder.setIcon(getResources().getDrawable(R.drawable.ic_action_sort_2_bule));
		itemReorder.setTitle(getString(R.string.reorder));
		itemReorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				quickAction.dismiss();
				Intent intent = new Intent(WalletListView.this, WalletReorder.class);
				intent.putExtra("fld_id", folderId);
				startActivityForResult(intent, 9003);
			}
		});
		quickAction.addItem(itemReorder);

		quickAction.show();
		quickAction.layout();
	}

	@Override
	public void onUndo(Parcelable token) {
		lastActionTag = lastActionTag + 1;
		if (this.lastUndoAction == 1
				&& this.backupUndoRecs.size() > 0) {
			new UndoDeleteAsyncTask().execute();
		} else if (this.lastUndoAction == 2
				&& this.backupUndoRecs.size() > 0) {
			new UndoEditAsyncTask().execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only resets the flags; callers must refresh the adapter or reload for the list to redraw.
	 */
	final void clearSelectedItems() {
		for (WalletRow nv : noteList) {
			nv.setSelected(false);
		}
	}

	/**
	 * Returns a new list of the flagged rows in list order, empty when none are selected.
	 */
	final ArrayList<WalletRow> getSelectedItems() {
		ArrayList<WalletRow> selectedNotes = new ArrayList<WalletRow>();
		for (WalletRow row : noteList) {
			if (row.isSelected()) {
				selectedNotes.add(row);
			}
		}
		return selectedNotes;
	}

	/**
	 * Deletes every row in selecteNotes on a background thread after saving a copy of each. It
	 * then reloads the list on the UI thread and shows the count deleted.
	 */
	class DeleteAsyncTask extends AsyncTask<String, Integer, Integer> {

		private int total = 0;

		@Override
		protected Integer doInBackground(String... urls) {
			// Runs its body once: marks the undo kind as delete, starts a fresh backup list and
			// records how many rows will go.
			for (Integer index = 0; index < 1; index++) {
				lastUndoAction = 1;
				backupUndoRecs = new ArrayList<Note>();
				this.total = selecteNotes.size();
				break;
			}

			// back up each note before deleting it so the deletion can be undone
			for (WalletRow row : selecteNotes) {
				Note es = CallaNor.getDB(WalletListView.this).getNote(row.getNoteId());
				backupUndoRecs.add(es);
				CallaNor.getDB(WalletListView.this).deleteNote(row.getNoteId(), null, null,
						false);
			}
			// The count is shown with the deleted text after the reload; for example, 3 selected
			// rows give "3 " followed by that text.
			return this.total;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressDialog.setProgress(values[0].intValue());
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread: the deleted rows' flags are cleared, the bar is hidden and
			// the list is read again from the database.
			dismissProgressDialog();
			clearSelectedItems();
			hideModerationBar();
			loadData();
			mUndoBarController.a(this.total
					+ " " + getString(R.string.deleted));
		}

	}

	/**
	 * Re-adds each backed-up note through addNote on a background thread, then reloads the list.
	 */
	class UndoDeleteAsyncTask extends AsyncTask<String, Integer, Integer> {

		private int total = 0;

		@Override
		protected Integer doInBackground(String... urls) {
			for (Note es : backupUndoRecs) {
				// The backup was read decrypted; it is stored encrypted again, as WalletEdit stores it.
				es.setDesc(SecurityUtils.encryptContent(es.getDesc()));
				es.setSecnote(SecurityUtils.encryptContent(es.getSecnote()));
				CallaNor.getDB(WalletListView.this).addNote(es, false);
			}
			return this.total;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressDialog.setProgress(values[0].intValue());
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			dismissProgressDialog();
			loadData();
		}

	}

	/**
	 * Restores the pre-edit copies by deleting the current note and re-adding the backup with the
	 * same note id.
	 */
	class UndoEditAsyncTask extends AsyncTask<String, Integer, Integer> {

		private int total = 0;

		@Override
		protected Integer doInBackground(String... urls) {
			// replace the edited notes with their backed-up versions
			for (Note es : backupUndoRecs) {
				// The current note is removed first, so the re-added copy stands in its place
				// rather than beside it.
				CallaNor.getDB(WalletListView.this).deleteNote(es.getNoteId(), null,
						null, false);
				es.setDesc(SecurityUtils.encryptContent(es.getDesc()));
				es.setSecnote(SecurityUtils.encryptContent(es.getSecnote()));
				CallaNor.getDB(WalletListView.this).addNote(es, false);
			}
			return this.total;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressDialog.setProgress(values[0].intValue());
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			dismissProgressDialog();
			loadData();
		}

	}

	/**
	 * Handles only successful 9003 results. "_edited" marks an edit undo, using the copy saved by
	 * editAction. "_deleted" marks a delete undo, using the copy saved by the tap handler. Any
	 * other value or a missing extra leaves the undo state as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 9003 && resultCode == RESULT_OK) {
			String result = data.getStringExtra("_result");
			if (result != null && result.equals("_edited")) {
				lastUndoAction = 2;
				mUndoBarController.a("1 " + getString(R.string.updated));
			} else if (result != null && result.equals("_deleted")) {
				lastUndoAction = 1;
				mUndoBarController.a("1 " + getString(R.string.deleted));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
