/*
 * Drives the folder list inside the NoteFolderView activity. It loads note folders from the
 * database, either all of them or one category's, shows them through NoteFolderListAdapter, and
 * opens the matching list activity when a row is tapped. A long press toggles a selection flag
 * kept on each NoteFolder, and the shared folderList and moderationBarState fields tie that
 * selection to the top action bar. Edit and delete go through chains of confirmation dialogs, with
 * a password prompt whenever an app password is set. Delete ends in DeleteAsyncTask, which removes
 * the folders, starts Google Tasks sync when needed and relaunches NoteFolderView.
 */
package com.callanor.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import com.callanor.android.CallaNor;
import com.callanor.android.adapter.NoteFolderListAdapter;
import com.callanor.android.data.NoteFolderData;
import com.callanor.android.gtask.SyncHelper;
import com.callanor.android.models.GTaskSyncObj;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.SecurityUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class NoteFolderListView {

	String TAG = this.getClass().getSimpleName();

	/**
	 * Created in showProgressDialog when DeleteAsyncTask starts and dismissed in its
	 * onPostExecute.
	 */
	ProgressDialog progressDialog;
	View layout;

	/**
	 * Host activity, used as the Context and to look up the top bar views that live in its layout
	 * rather than in the list layout.
	 */
	NoteFolderView cxt;

	ListView folderListView;
	NoteFolderListAdapter adapter;

	/**
	 * True while the top bar is shown, so repeated show or hide calls do nothing.
	 */
	boolean moderationBarState = false;
	/**
	 * Row positions index straight into this list, so the adapter must always hold this same
	 * instance. loadData replaces it and passes the new reference on, and the selection flags live
	 * on its elements.
	 */
	ArrayList<NoteFolder> folderList = new ArrayList<NoteFolder>();
	int preSelectCount = 0;
	/**
	 * Keeps the folder for editReconfirm, because the selection is cleared before the password
	 * dialog opens and getSelectedItems would then return nothing.
	 */
	NoteFolder selectedFolder;

	/**
	 * -1 lists every folder, and any other value lists only that category's folders.
	 */
	int catId;
	String selectedType = "";
	/**
	 * Set by deleteCheck when a selected folder syncs with Google Tasks, and read by
	 * DeleteAsyncTask.onPostExecute to decide whether to start a sync.
	 */
	boolean isGTaskExist = false;
	/**
	 * Sync UID of the last Google-synced folder found in the selection.
	 */
	String gtaskAccountName = "";

	/**
	 * Binds the adapter to the initially empty folderList, which loadData fills later. It also
	 * disables focus on row children so taps and long presses reach the list listeners below.
	 */
	public NoteFolderListView(NoteFolderView cxt, View layout, int catId) {
		this.cxt = cxt;
		this.layout = layout;
		this.catId = catId;

		folderListView = (ListView) this.layout.findViewById(R.id.notefolderList);

		adapter = new NoteFolderListAdapter(cxt, this);
		adapter.setData(folderList);

		folderListView.setAdapter(adapter);
		folderListView.setItemsCanFocus(false);
		folderListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// callback listeners
		createListenser();
	}

	/**
	 * With catId -1, walks a cursor over every folder row and formats each one into a NoteFolder;
	 * otherwise the database returns the category's folders. A null result becomes an empty list,
	 * so the adapter and the click handlers never see null.
	 */
	public void loadData() {
		folderList = new ArrayList<NoteFolder>();
		if (catId == -1) { // normal
			SQLiteDatabase db = CallaNor.getDB(cxt).getDBHelper().getReadableDatabase();
			Cursor cursor = CallaNor.getDB(cxt).getAllNoteFolder(db, NoteFolderData.getAllColumns());
			if (cursor != null) {
				// On an empty cursor, isAfterLast is already true after moveToFirst, so the loop
				// adds nothing.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					NoteFolder f = NoteFolderData.formatNoteFolder(cursor);
					folderList.add(f);

					cursor.moveToNext();
				}
				cursor.close();
			}
		} else { // category
			folderList = CallaNor.getDB(cxt).getNoteFolderByCatId(Integer.toString(catId));
		}

		if (folderList == null) {
			folderList = new ArrayList<NoteFolder>();
		}

		// folderList was replaced above, so the adapter must be given the new reference or
		// positions would point into the old list.
		adapter.setData(folderList);
		adapter.notifyDataSetChanged();
	}

	private void createListenser() {
		folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A tap opens the folder whatever the selection state; only a long press changes
				// the selection.
				cxt.addLastActionTag();
				goIntent(folderList.get(position));
			}
		});

		folderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

				// Flips this row's flag, then counts the selection again from scratch instead of
				// keeping a counter.
				folderList.get(position).setSelected(!folderList.get(position).isSelected());

				ArrayList<NoteFolder> selectedList = new ArrayList<NoteFolder>();
				for (NoteFolder f : folderList) {
					if (f.isSelected()) {
						selectedList.add(f);
					}
				}

				// The bar appears on the first selection and disappears when the last one is
				// removed. Other nonzero counts only update the number shown in the bar.
				if (selectedList.size() == 0 && moderationBarState) {
					hideModerationBar();
					moderationBarState = false;
				} else if (selectedList.size() == 1 && !moderationBarState) {
					showModerationBar();
					moderationBarState = true;
				} else if (selectedList.size() >= 1) {
					TextView tv = (TextView) cxt.findViewById(R.id.topbar_msg_x);
					tv.setText(selectedList.size() + "");
				}

				// Refreshes the adapter so the rows redraw their selected look.
				adapter.setData(folderList);
				adapter.notifyDataSetChanged();
				return true;
			}
		});
	}

	//
	// edit action
	//
	public void editAction() {
		// Works on the first selected folder only, so at least one must be selected or get(0)
		// throws. A password-secured folder is kept in selectedFolder before its flag is cleared,
		// then goes through editReconfirm; any other folder opens NoteFolderEdit directly with
		// request code 9003.
		cxt.addLastActionTag();

		NoteFolder f = getSelectedItems().get(0);
		if (f.isPasswordSecuredFolder()) {
			selectedFolder = f;
			clearSelectedItems();
			hideModerationBar();
			editReconfirm();
		} else {
			Intent authIntent = new Intent(cxt, NoteFolderEdit.class);
			authIntent.putExtra("id", f.getFolderId());
			authIntent.putExtra("action", "edit");
			clearSelectedItems();
			hideModerationBar();
			cxt.startActivityForResult(authIntent, 9003);
		}
	}

	//
	// delete
	//
	public void deleteCheck() {
		// Asks once to confirm; OK then scans the whole selection. Any password-secured folder
		// sends the flow to bulkDeleteReconfirm. Otherwise any Google-synced folder goes to the
		// keep-or-delete question, and anything else deletes at once. For example, two folders
		// where one is secured and synced give bulkDeleteReconfirm(true).
		AlertDialog.Builder b = new AlertDialog.Builder(cxt);
		b.setIcon(R.drawable.ic_action_help_red);
		b.setTitle(StringHelper.format(cxt, R.string.del_sel_s, R.string.note_folder));
		b.setMessage(R.string.warn_del_all_ass_note);

		b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				boolean isPwdSecuredExist = false;
				for (NoteFolder nf : getSelectedItems()) {
					if (nf.isPasswordSecuredFolder()) {
						isPwdSecuredExist = true;
					}

					if (nf.isGoogleSync()) {
						isGTaskExist = true;
						gtaskAccountName = nf.getSyncUID();
					}
				}
				if (isPwdSecuredExist) {
					bulkDeleteReconfirm(isGTaskExist);
				} else {
					if (isGTaskExist) {
						confirmDeleteGoogleTaskFolder();
					} else {
						new DeleteAsyncTask().execute();
					}
				}
			}
		});

		b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// User clicked cancel button
			}
		});

		AlertDialog alert = b.create();
		alert.show();
	}

	/**
	 * Keep deletes only locally. Delete first queues a delFolder sync record for each selected
	 * folder that has a non-empty Google Tasks id, then deletes. Both paths run DeleteAsyncTask,
	 * which starts a sync because isGTaskExist is set.
	 */
	final void confirmDeleteGoogleTaskFolder() {
		AlertDialog.Builder b = new AlertDialog.Builder(cxt);
		b.setIcon(R.drawable.ic_action_help_red);
		b.setTitle(R.string.del_gtask_sync_folder_msg);

		b.setPositiveButton(R.string.keep, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				new DeleteAsyncTask().execute();
			}
		});

		b.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// locally delete, record activity

				for (NoteFolder f : getSelectedItems()) {
					if (f.getGtaskId().length() > 0) {
						saveFolderSyncRec("delFolder", f);
					}
				}

				new DeleteAsyncTask().execute();
			}
		});

		AlertDialog alert = b.create();
		alert.show();
	}

	/**
	 * A blank password after trimming means none is set, so the prompt is skipped and the flow
	 * goes on to the Google question or straight to deletion. Empty or wrong input only shows an
	 * alert and the delete does not happen.
	 */
	final void bulkDeleteReconfirm(final boolean isGTaskExist) {

		if (SecurityUtils.getPassword(cxt).trim().length() == 0) {
			if (isGTaskExist) {
				confirmDeleteGoogleTaskFolder();
			} else {
				new DeleteAsyncTask().execute();
			}
		} else {

			final LayoutInflater inflater = (LayoutInflater) cxt.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			final View passwdLayout = inflater.inflate(R.layout.password_input, (LinearLayout) layout.findViewById(R.id.layout_root));

			final EditText text = (EditText) passwdLayout.findViewById(R.id.e_pwd);

			AlertDialog.Builder b = new AlertDialog.Builder(cxt);
			b.setIcon(R.drawable.ic_question);
			b.setTitle(StringHelper.format(cxt, R.string.pls_ent_s, R.string.pwd));
			b.setView(passwdLayout);
			b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					String passwd = text.getText().toString();
					if (Utils.isEmpty(passwd)) {
						Utils.alert(cxt, StringHelper.format(cxt, R.string.pls_ent_s, R.string.pwd));
					} else {
						if (SecurityUtils.validatePassword(cxt, passwd)) {
							if (isGTaskExist) {
								confirmDeleteGoogleTaskFolder();
							} else {
								new DeleteAsyncTask().execute();
							}
						} else {
							Utils.alert(cxt, StringHelper.format(cxt, R.string.incorrect_s, R.string.pwd));
						}
					}
				}
			});

			b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// User clicked cancel button
				}
			});

			b.show();
		}
	}

	//
	// edit
	//
	private void editReconfirm() {
		// Same password gate as bulkDeleteReconfirm, but it ends by opening NoteFolderEdit for
		// selectedFolder with request code 9003.
		if (SecurityUtils.getPassword(cxt).trim().length() == 0) {
			Intent authIntent = new Intent(cxt, NoteFolderEdit.class);
			authIntent.putExtra("id", selectedFolder.getFolderId());
			authIntent.putExtra("action", "edit");
			cxt.startActivityForResult(authIntent, 9003);
		} else {

			final LayoutInflater inflater = (LayoutInflater) cxt.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			final View passwdLayout = inflater.inflate(R.layout.password_input, (LinearLayout) layout.findViewById(R.id.layout_root));

			final EditText text = (EditText) passwdLayout.findViewById(R.id.e_pwd);

			AlertDialog.Builder b = new AlertDialog.Builder(cxt);
			b.setIcon(R.drawable.ic_question);
			b.setTitle(StringHelper.format(cxt, R.string.pls_ent_s, R.string.pwd));
			b.setView(passwdLayout);
			b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					String passwd = text.getText().toString();
					if (Utils.isEmpty(passwd)) {
						Utils.alert(cxt, StringHelper.format(cxt, R.string.pls_ent_s, R.string.pwd));
					} else {
						if (SecurityUtils.validatePassword(cxt, passwd)) {
							Intent authIntent = new Intent(cxt, NoteFolderEdit.class);
							authIntent.putExtra("id", selectedFolder.getFolderId());
							authIntent.putExtra("action", "edit");
							cxt.startActivityForResult(authIntent, 9003);
						} else {
							Utils.alert(cxt, StringHelper.format(cxt, R.string.incorrect_s, R.string.pwd));
						}
					}
				}
			});

			b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// User clicked cancel button
				}
			});

			b.show();
		}
	}

	final void goIntent(NoteFolder notefolder) {
		String folderType = notefolder.getType();
		if (folderType.equals("mix")) {
			Intent noteListIntent = new Intent(cxt, MixListView.class);
			noteListIntent.putExtra("id", notefolder.getFolderId());
			if (notefolder.isSecured()) {
				passwordPopup(noteListIntent);
			} else {
				cxt.startActivity(noteListIntent);
			}
		} else if (folderType.equals("note")) {
			Intent noteListIntent = new Intent(cxt, NoteListView.class);
			noteListIntent.putExtra("id", notefolder.getFolderId());
			if (notefolder.isSecured()) {
				passwordPopup(noteListIntent);
			} else {
				cxt.startActivity(noteListIntent);
			}
		} else if (folderType.equals("todo")) {
			Intent todoListIntent = new Intent(cxt, TodoListView.class);
			todoListIntent.putExtra("id", notefolder.getFolderId());
			if (notefolder.isSecured()) {
				passwordPopup(todoListIntent);
			} else {
				cxt.startActivity(todoListIntent);
			}
		} else if (folderType.equals("checklist")) {
			Intent clListIntent = new Intent(cxt, ChecklistListView.class);
			clListIntent.putExtra("id", notefolder.getFolderId());
			if (notefolder.isSecured()) {
				passwordPopup(clListIntent);
			} else {
				cxt.startActivity(clListIntent);
			}
		} else if (folderType.equals("diary")) {
			Intent dryListIntent = new Intent(cxt, DiaryListView.class);
			dryListIntent.putExtra("id", notefolder.getFolderId());
			if (notefolder.isSecured()) {
				passwordPopup(dryListIntent);
			} else {
				cxt.startActivity(dryListIntent);
			}
		} else if (folderType.equals("gcalendar")) {
			Intent gcListIntent = new Intent(cxt, GCalendarListView.class);
			gcListIntent.putExtra("id", notefolder.getFolderId());
			if (notefolder.isSecured()) {
				passwordPopup(gcListIntent);
			} else {
				cxt.startActivity(gcListIntent);
			}
		} else if (folderType.equals("wallet")) {
			Intent wltListIntent = new Intent(cxt, WalletListView.class);
			wltListIntent.putExtra("id", notefolder.getFolderId());
			passwordPopup(wltListIntent);
		} else {
			Intent cmListIntent = new Intent(cxt, NoteListView.class);
			cmListIntent.putExtra("id", notefolder.getFolderId());
			cxt.startActivity(cmListIntent);
		}
	}

	/**
	 * Spinner with no cancel handling, shown for the whole background deletion.
	 */
	final void showProgressDialog() {
		progressDialog = new ProgressDialog(cxt);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(cxt.getString(R.string.upd_in_progress));
		progressDialog.show();
	}

	/**
	 * Builds one folder-level sync record with the current UTC time in millis and an empty task
	 * id, marked as coming from the phone, with the folder's sync UID as the account. It is stored
	 * as a one-item list through addGTaskSyncs.
	 */
	final void saveFolderSyncRec(String action, NoteFolder f) {
		// save sync record for the folder action
		DateTime now = new DateTime().withZone(DateTimeZone.UTC);

		GTaskSyncObj gtaskSyncRec = new GTaskSyncObj();

		gtaskSyncRec.setNoteFolderId(f.getFolderId());
		gtaskSyncRec.setNoteFolderGTaskId(f.getGtaskId());
		gtaskSyncRec.setgTaskId("");
		gtaskSyncRec.setTitle(f.getFolderName());
		gtaskSyncRec.setCrtDate(now.getMillis());
		gtaskSyncRec.setAction(action);
		gtaskSyncRec.setFromPhone(true);
		gtaskSyncRec.setFromWeb(false);
		gtaskSyncRec.setAccountName(f.getSyncUID());

		ArrayList<GTaskSyncObj> list = new ArrayList<GTaskSyncObj>();
		list.add(gtaskSyncRec);
		CallaNor.getDB(cxt).addGTaskSyncs(list);
	}

	//
	// password
	//
	private void passwordPopup(final Intent intent) {
		// With no password set, the intent opens directly and an info message built from the
		// enter-password string is also shown.
		if (SecurityUtils.getPassword(cxt).trim().length() == 0) {
			cxt.startActivity(intent);
			if (SecurityUtils.getPassword(cxt).trim().length() == 0) {
				Utils.info(cxt, StringHelper.format(cxt, R.string.pls_ent_s, R.string.pwd));
			}
		} else {
			final LayoutInflater inflater = (LayoutInflater) cxt.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			// The password_input layout is inflated with layout_root as its parent, and that same
			// view is set as the dialog content below.
			final View passwdlayout = inflater.inflate(R.layout.password_input, (LinearLayout) layout.findViewById(R.id.layout_root));

			final EditText text = (EditText) passwdlayout.findViewById(R.id.e_pwd);

			AlertDialog.Builder b = new AlertDialog.Builder(cxt);
			b.setIcon(R.drawable.ic_question);
			b.setTitle(StringHelper.format(cxt, R.string.pls_ent_s, R.string.pwd));
			b.setView(passwdlayout);
			b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					String passwd = text.getText().toString();
					if (Utils.isEmpty(passwd)) {
						Utils.alert(cxt, StringHelper.format(cxt, R.string.pls_ent_s, R.string.pwd));
					} else {
						if (SecurityUtils.validatePassword(cxt, passwd)) {
							cxt.startActivity(intent);
						} else {
							Utils.alert(cxt, StringHelper.format(cxt, R.string.incorrect_s, R.string.pwd));
						}
					}
					// Runs after every OK outcome, so the keyboard forced open by showKeyboard
					// does not stay up.
					hideKeyboard(text);
				}
			});

			b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// User clicked cancel button
					hideKeyboard(text);
				}
			});

			b.show();
			// Called right after show so the password field can be typed into at once; both
			// buttons undo it through hideKeyboard.
			showKeyboard();
		}
	}

	//
	// moderation bar
	//
	public void hideModerationBar() {
		// Runs a 10 ms fade and a slide down by the bar's own height. Visibility is set to
		// INVISIBLE first, so the view stays hidden after the animation ends.
		if (moderationBarState) {
			AnimationSet animationsSet = new AnimationSet(true);
			// animation > alpha
			AlphaAnimation fade = new AlphaAnimation(1, 0);
			fade.setDuration(10);
			animationsSet.addAnimation(fade);
			// animation > trans
			Animation show = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			show.setDuration(10);
			animationsSet.addAnimation(show);

			RelativeLayout l1 = (RelativeLayout) cxt.findViewById(R.id.topBar);
			l1.setVisibility(View.INVISIBLE);
			l1.clearAnimation();
			l1.startAnimation(animationsSet);

			// Cleared here as well, so callers such as editAction leave the state consistent
			// without setting the flag themselves.
			moderationBarState = false;
		}
	}

	public void showModerationBar() {
		// Only reached when going from no selection to the first one, which is why the counter is
		// reset to "1" rather than counted.
		if (!moderationBarState) {
			AnimationSet animationsSet = new AnimationSet(true);
			// animation > alpha
			AlphaAnimation fade = new AlphaAnimation(0, 1);
			fade.setDuration(10);
			animationsSet.addAnimation(fade);
			// animation > trans
			Animation show = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			show.setDuration(10);
			animationsSet.addAnimation(show);

			RelativeLayout l1 = (RelativeLayout) cxt.findViewById(R.id.topBar);
			// Lets the host activity colour the bar before it becomes visible.
			cxt.setActionBarColor(l1);

			TextView tv = (TextView) cxt.findViewById(R.id.topbar_msg_x);
			tv.setText("1");

			l1.setVisibility(View.VISIBLE);

			moderationBarState = true;

			ImageButton e = (ImageButton) cxt.findViewById(R.id.editBtn);
			ImageButton c = (ImageButton) cxt.findViewById(R.id.copyBtn);
			ImageButton m = (ImageButton) cxt.findViewById(R.id.moveBtn);
			ImageButton d = (ImageButton) cxt.findViewById(R.id.deleteBtn);

			// The action buttons may be missing from the host layout, so each one is animated only
			// if it was found.
			if (e != null) {
				Animation animationFadeIn = AnimationUtils.loadAnimation(cxt, R.anim.fadein);
				animationFadeIn.setDuration(350);
				e.startAnimation(animationFadeIn);
			}

			if (d != null) {
				Animation animationFadeIn = AnimationUtils.loadAnimation(cxt, R.anim.fadein);
				animationFadeIn.setDuration(350);
				d.startAnimation(animationFadeIn);
			}

			if (c != null) {
				Animation animationFadeIn = AnimationUtils.loadAnimation(cxt, R.anim.fadein);
				animationFadeIn.setDuration(350);
				c.startAnimation(animationFadeIn);
			}

			if (m != null) {
				Animation animationFadeIn = AnimationUtils.loadAnimation(cxt, R.anim.fadein);
				animationFadeIn.setDuration(350);
				m.startAnimation(animationFadeIn);
			}
		}
	}

	public void clearBarNSelection() {
		// Acts only while the bar is shown. It clears every flag and refreshes the rows before
		// hiding the bar, so the list and the bar agree.
		if (moderationBarState) {
			clearSelectedItems();

			adapter.setData(folderList);
			adapter.notifyDataSetChanged();

			hideModerationBar();
		}
	}

	public void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) cxt.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the text field's window token, which the dialog callbacks pass in; flag 0 hides the
		// keyboard unconditionally.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) cxt.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why both
		// dialog buttons call hideKeyboard.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	//
	// Utils|tools
	//
	private void clearSelectedItems() {
		for (NoteFolder f : folderList) {
			f.setSelected(false);
		}
	}

	/**
	 * Returns a new list in folderList order, empty when nothing is selected; callers may iterate
	 * it without touching the shared list.
	 */
	final ArrayList<NoteFolder> getSelectedItems() {
		ArrayList<NoteFolder> selectedList = new ArrayList<NoteFolder>();
		for (NoteFolder f : folderList) {
			if (f.isSelected()) {
				selectedList.add(f);
			}
		}
		return selectedList;
	}

	//
	// delete task
	//
	class DeleteAsyncTask extends AsyncTask<String, Integer, Integer> {

		private int total = 0;

		@Override
		protected void onPreExecute() {
			// Shows the spinner on the UI thread before doInBackground starts.
			showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {

			// normal delete
			for (NoteFolder f : getSelectedItems()) {
				// Deletes by folder id with two null extra arguments. The selection flags are left
				// set here, so onPostExecute sees the same selected folders.
				CallaNor.getDB(cxt).deleteNoteFolder(Integer.toString(f.getFolderId()), null, null);
			}

			return total;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Closes the dialog opened in onPreExecute, whatever the deletion did.
			progressDialog.dismiss();

			if (isGTaskExist) {
				for (NoteFolder f : getSelectedItems()) {
					// Starts a sync for every folder in the selection, not only the Google-synced
					// ones.
					SyncHelper.invokeGTaskSync(cxt, f);
				}
			}

			Intent intent = new Intent(cxt, NoteFolderView.class);
			// CLEAR_TOP removes any activities stacked above NoteFolderView and brings it back, so
			// the folder screen is shown again after the deletion.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			cxt.startActivity(intent);
		}
	}

}
