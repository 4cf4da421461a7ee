package com.callanor.android.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import com.callanor.android.CallaNor;
import com.callanor.android.gtask.SyncHelper;
import com.callanor.android.models.CatFolder;
import com.callanor.android.models.Category;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.GCalendarSyncObj;
import com.callanor.android.models.GTaskSyncObj;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.TodoRow;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.gobynotefree.android.R;
import com.google.api.client.extensions.android2.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.extensions.android2.auth.GoogleAccountManager;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.services.GoogleKeyInitializer;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoteFolderEdit extends BaseActivity {
	String TAG = this.getClass().getSimpleName();
	/**
	 * Id of the folder being edited, from the "id" extra (0 when the extra is absent); in add mode
	 * the inserted row's id is kept in newFolderId instead.
	 */
	int folderId;
	/**
	 * Any value other than "add" is handled as edit; it must be non-null, because onCreate,
	 * loadData, createListenser and doneAction all call equals on it.
	 */
	String action;
	boolean isDirty = false;

	// nodefolder info
	EditText e_title;
	/**
	 * Loaded in loadData for edit mode and built in doneAction for add mode; saveFolderSyncRec,
	 * poolTodoToSyncDB and the sync dialogs read its folder id, so they can run only after one of
	 * these has set it.
	 */
	NoteFolder notefolder;
	ImageView folder_icon;
	/**
	 * Icon name saved with the folder: starts as "ic_31", becomes the folder's own icon in edit
	 * mode, and is replaced by the IconSelector result under request 9002.
	 */
	String selectedIconName = "ic_31";
	/**
	 * Set only when SelectCategory returns OK, and both save paths rewrite category links only
	 * when it is set, so an untouched picker leaves the stored links as they are.
	 */
	boolean isCatChanged = false;
	// The spinner reports its first selection by itself; that report is not the user's choice.
	boolean isFirstTypeReport = true;
	/**
	 * Categories linked to the folder: setCategoryString() appends the stored ones in edit mode,
	 * and the list is replaced wholesale by CallaNor.selectCategory when the picker returns.
	 */
	ArrayList<Category> cats = new ArrayList<Category>();
	Button categoryBtn;

	// notetype
	Spinner s_notetype;
	TextView t_type, t_crt_date, t_lupd, t_num_note;
	CheckBox c_sync, c_pwd;
	TextView t_acc_name, t_last_sync, l_last_sync;
	RelativeLayout sectionDetail, gsyncDetail;
	boolean isSyncNowReqt;
	/**
	 * Private class used for GET calls to the Google Tasks API that are executed
	 * in an async task.
	 * 
	 */
	private class GetTaskListAsyncTask extends
			CommonGoogleAsyncTask<String, Void, TaskList, Void> {

		@Override
		public Tasks getService() {
			return gTaskService;
		}

		public GetTaskListAsyncTask(NoteFolderEdit activity) {
			super(activity);
		}

		/**
		 * The call chain's value goes into the shared gtasklist field instead of the task result,
		 * because showGTaskListDialog reads that field in onPostExecute.
		 */
		@Override
		protected TaskList doInBackground(String... params) {
			TaskList result = null;
			try {
				gtasklist = gTaskService.d().a().c().a();
			} catch (IOException e) {
				Log.e("gtask", e.getMessage(), e);
				// Runs on the background thread, which the handler's blocking token request needs;
				// on a 401 it may refill gtasklist and set isAuthException.
				handleGoogleTaskListException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(TaskList result) {
			super.onPostExecute(result);
			showGTaskListDialog();
		}
	}

	/**
	 * Private class used for GET calls to the Google Calendar API that are
	 * executed in an async task.
	 * 
	 */
	private class GetCalendarListAsyncTask extends
			CommonGoogleAsyncTask<String, Void, CalendarListEntry, Void> {

		@Override
		public Calendar getService() {
			return gCalendarService;
		}

		public GetCalendarListAsyncTask(NoteFolderEdit activity) {
			super(activity);
		}

		/**
		 * Same flow as GetTaskListAsyncTask, but for the calendar client: the chain's value is
		 * stored in gcalendarList, and showGCalendarListDialog reads it afterwards.
		 */
		@Override
		protected CalendarListEntry doInBackground(String... params) {
			CalendarListEntry result = null;
			try {
				gcalendarList = gCalendarService.d().a().c().a();
			} catch (IOException e) {
				Log.e("gtask", e.getMessage(), e);
				// On a 401 the handler refreshes the calendar token and repeats the call, which
				// can refill gcalendarList before onPostExecute runs.
				handleGoogleCalendarListException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(CalendarListEntry result) {
			super.onPostExecute(result);
			showGCalendarListDialog();
		}
	}


	/**
	 * Runs poolTodoToSyncDB off the main thread and then asks on the main thread whether to sync
	 * now; doneAction uses it when sync is switched on for an existing folder and no remote list
	 * has been chosen.
	 */
	private class PoolSyncRecAsyncTask extends
			AsyncTask<String, Integer, TaskList> {
		Context context;

		public PoolSyncRecAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected TaskList doInBackground(String... params) {
			poolTodoToSyncDB();
			return null;
		}

		@Override
		protected void onPostExecute(TaskList result) {
			super.onPostExecute(result);
			checkGTaskSyncNow();
		}
	}

	/**
	 * The transport and the JSON factory are shared by both service clients built in
	 * initGooglService.
	 */
	final HttpTransport transport = AndroidHttp.a();
	final JsonFactory jsonFactory = new JacksonFactory();
	/**
	 * Installed as the Tasks client's request initializer; chooseGTaskAccount and
	 * handleGoogleTaskListException pass new token strings to it.
	 */
	GoogleCredential gTaskCredential = new GoogleCredential();
	Calendar gCalendarService;
	Tasks gTaskService;
	/**
	 * Written on background threads by the list tasks and read on the main thread by
	 * showGTaskListDialog; null means that no lists are known.
	 */
	List<TaskList> gtasklist;
	List<CalendarListEntry> gcalendarList;
	GoogleAccountManager accountManagerGtask;
	GoogleAccountManager accountManagerGCalendar;
	AccountManager mAccountManagerGtask;
	String gtaskAuthToken = "";
	/**
	 * Read by the calendar request initializer each time a request is built, so a reassignment, as
	 * in handleGoogleCalendarListException, applies to every later request.
	 */
	String gcalendarAuthToken = "";

	/**
	 * Task list picked in the chooser or created by AddTaskListAsyncTask, and cleared when a
	 * different account is chosen; when it is null, doneAction stores an empty gtaskid and queues
	 * an addFolder record instead of linking a list.
	 */
	TaskList selected_gtask_folder;
	/**
	 * Row id returned by addNoteFolder in add mode; the follow-up updates and category links use
	 * it as a string key.
	 */
	long newFolderId;
	/**
	 * Account used by sync records and token refresh: the folder's sync UID in edit mode,
	 * overwritten by every account-picker callback, including ones that end up asking for sign-in.
	 */
	String accountName;
	/**
	 * Whether the folder had a non-empty sync UID when it was loaded; doneAction compares it with
	 * c_sync to choose between the off-to-on, on-to-off and unchanged paths.
	 */
	boolean originalSync = false;
	/**
	 * Title at load time in edit mode; if it differs at save while sync stays on, an updFolder
	 * record is queued.
	 */
	String originalTitle;
	/**
	 * Set only after a 401 has been recovered in a list-exception handler; the sync-now dialog's
	 * cancel button then reruns account selection instead of finishing.
	 */
	boolean isAuthException = false;


	/**
	 * Calendar chosen in showGCalendarListDialog; for position 5, doneAction refuses to save and
	 * reopens account selection while it is null.
	 */
	CalendarListEntry selected_gcalendar_folder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on each creation, so a recovery flag from an earlier instance never reaches this
		// screen's sync-now dialog.
		isAuthException = false;
		mAccountManagerGtask =AccountManager.get(this);

		// The extras "id", "action" and "issyncnow" configure the screen, and "action" must be
		// present because later code calls equals on it.
		folderId = getIntent().getIntExtra("id", 0);
		action = getIntent().getStringExtra("action");
		isSyncNowReqt = getIntent().getBooleanExtra("issyncnow", false);
		setContentView(R.layout.notefolder_edit_view);
		LinearLayout actionBar = (LinearLayout) this
				.findViewById(R.id.topActionBar);
		setActionBarColor(actionBar);
		e_title = (EditText) findViewById(R.id.e_title);
		folder_icon = (ImageView) findViewById(R.id.folder_icon);
		categoryBtn = (Button) findViewById(R.id.b_category);
		categoryBtn.setText(StringHelper.format(this, R.string.pls_sel_s,
				R.string.category));
		sectionDetail = (RelativeLayout) findViewById(R.id.sectionDetail);
		gsyncDetail = (RelativeLayout) findViewById(R.id.sectionGSync);
		s_notetype = (Spinner) findViewById(R.id.s_notetype);
		t_type = (TextView) findViewById(R.id.t_type);
		t_crt_date = (TextView) findViewById(R.id.t_crt_dt);
		t_lupd = (TextView) findViewById(R.id.t_lup);
		t_num_note = (TextView) findViewById(R.id.t_num_note);
		c_sync = (CheckBox) findViewById(R.id.c_sync);
		c_pwd = (CheckBox) findViewById(R.id.c_pwd);
		t_acc_name = (TextView) findViewById(R.id.t_acc_name);
		t_last_sync = (TextView) findViewById(R.id.t_last_sync);
		l_last_sync = (TextView) findViewById(R.id.l_last_sync);
		// Runs after every view above is bound, because it fills them, and before createListenser,
		// so that loading the title text happens before the watcher is attached.
		loadData();
		// In add mode the details section stays hidden and the sync box disabled until a type is
		// picked, and the picked type then decides whether sync can be enabled.
		if (action.equals("add")) {
			sectionDetail.setVisibility(View.INVISIBLE);
			s_notetype.setVisibility(View.VISIBLE);
			// load spinner
			String[] arraySpinner = this.getResources().getStringArray(
					R.array.noteTypes);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, arraySpinner);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s_notetype.setAdapter(adapter);
			isDirty = true;
			c_sync.setEnabled(false);
			gsyncDetail.setVisibility(View.GONE);
			t_acc_name.setText("");
			this.showKeyboard();
		} else {
			sectionDetail.setVisibility(View.VISIBLE);
			s_notetype.setVisibility(View.GONE);
		}

		createListenser();

		// create service task and calendar.
		accountManagerGtask = new GoogleAccountManager(this);
		accountManagerGCalendar = new GoogleAccountManager(this);
		initGooglService();
		if (action.equals("add")) {
			s_notetype.setSelection(1, false);
		}
	}

	/**
	 * In add mode only the default icon is shown; in edit mode the folder row fills every detail
	 * view, the sync state, and the originals that doneAction compares against.
	 */
	private void loadData() {
		if (action.equals("add")) {
			folder_icon.setImageDrawable(FolderIcons.getIconFromName(this.getResources(),"ic_31"));
			selectedIconName = "ic_31";
		} else {
			notefolder = CallaNor.getDB(this).getNoteFolder(folderId);
			e_title.setText(notefolder.getFolderName());
			e_title.setSelection(e_title.getText().length());
			folder_icon.setImageDrawable(FolderIcons.getIconFromName(this.getResources(),notefolder.getImageName()));
			selectedIconName = notefolder.getImageName();
			// A type outside these seven leaves t_type with its layout text.
			if (notefolder.getType().equals("note")) {
				t_type.setText(R.string.simple_note);
			} else if (notefolder.getType().equals("todo")) {
				t_type.setText(R.string.todo);
			} else if (notefolder.getType().equals("diary")) {
				t_type.setText(R.string.diary);
			} else if (notefolder.getType().equals("wallet")) {
				t_type.setText(R.string.wallet);
			} else if (notefolder.getType().equals("checklist")) {
				t_type.setText(R.string.checklist);
			} else if (notefolder.getType().equals("mix")) {
				t_type.setText(R.string.mix);
			}else if (notefolder.getType().equals("gcalendar")) {
				t_type.setText(R.string.gcalendar);
			}
			// category bar
			setCategoryString();
			// A non-empty sync UID counts as synced: it is shown as the account name, and below it
			// also becomes accountName.
			if (notefolder.getSyncUID() != null && notefolder.getSyncUID().length() > 0) {
				c_sync.setChecked(true);
				originalSync = true;
				t_acc_name.setText(notefolder.getSyncUID());
				l_last_sync.setVisibility(View.VISIBLE);
				t_last_sync.setVisibility(View.VISIBLE);
				// A last-sync value of 0 or less shows a blank field instead of a formatted epoch
				// time.
				if (notefolder.getLastSyncDate() > 0) {
					SimpleDateFormat format = new SimpleDateFormat(CallaNor.dateTimeFormat);
					String lastsync = format.format(notefolder.getLastSyncDate());
					t_last_sync.setText(lastsync);
				}else{
					t_last_sync.setText("");
				}
			} else {
				originalSync = false;
				l_last_sync.setVisibility(View.GONE);
				t_last_sync.setVisibility(View.GONE);
			}
			c_pwd.setChecked(notefolder.isSecured());
			t_crt_date.setText(notefolder.getFmtCrtDate());
			t_lupd.setText(notefolder.getFmtLastUpdateDate());
			t_num_note.setText(CallaNor.getDB(this).getFolderNoteCount(folderId)
					+ "");
			if (notefolder.getType().equals("todo")) {
				c_sync.setEnabled(true);
				gsyncDetail.setVisibility(View.VISIBLE);
			} else {
				c_sync.setEnabled(false);
				gsyncDetail.setVisibility(View.GONE);
			}
			// Runs after isSecured was applied, so a wallet folder always shows the password box
			// checked and locked, whatever is stored.
			if (notefolder.getType().equals("wallet")) {
				c_pwd.setChecked(true);
				c_pwd.setEnabled(false);
			}
			originalTitle = notefolder.getFolderName();
			accountName = notefolder.getSyncUID();
		}

	}

	private void createListenser() {
		ImageButton b_chg_ico = (ImageButton) findViewById(R.id.b_change_icon);
		b_chg_ico.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = null;
				in = new Intent(v.getContext(), IconSelector.class);
				in.putExtra("category", "Category");
				in.putExtra("action", "edit");
				in.putExtra("icon", selectedIconName + "");
				// Request code 9002 matches the icon branch of onActivityResult, which reads the
				// "_result" extra.
				startActivityForResult(in, 9002);
			}
		});
		if (action.equals("add")) {
			s_notetype.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(final AdapterView<?> parent, View view,
										   int pos, long id) {
					if (isFirstTypeReport) {
						isFirstTypeReport = false;
						return;
					}
					// Every branch hides the spinner, so a type can be picked only once per
					// screen; the details section becomes visible and the type label is set.
					if (pos == 0) {
						// note
						sectionDetail.setVisibility(View.VISIBLE);
						s_notetype.setVisibility(View.GONE);
						t_type.setText(R.string.simple_note);
						c_sync.setEnabled(false);
						gsyncDetail.setVisibility(View.GONE);
					} else if (pos == 1) {
						// todo
						sectionDetail.setVisibility(View.VISIBLE);
						s_notetype.setVisibility(View.GONE);
						t_type.setText(R.string.todo);
						c_sync.setEnabled(true);
						gsyncDetail.setVisibility(View.VISIBLE);
						if (!c_sync.isChecked()) {
							// promt warning.
							Utils.warning(
									NoteFolderEdit.this,
									StringHelper.format(
											NoteFolderEdit.this,
											R.string.try_sync_s,
											R.string.gtask));
						}
					} else if (pos == 2) {
						// diary
						sectionDetail.setVisibility(View.VISIBLE);
						s_notetype.setVisibility(View.GONE);
						t_type.setText(R.string.diary);
						// Diary and wallet folders force the password on and lock the box;
						// positions 4 to 6 unlock it, while 0 and 1 leave it as it is.
						c_pwd.setChecked(true);
						c_pwd.setEnabled(false);
						c_sync.setEnabled(false);
						gsyncDetail.setVisibility(View.GONE);
					} else if (pos == 3) {
						// wallet
						sectionDetail.setVisibility(View.VISIBLE);
						s_notetype.setVisibility(View.GONE);
						t_type.setText(R.string.wallet);
						c_pwd.setChecked(true);
						c_pwd.setEnabled(false);
						c_sync.setEnabled(false);
						gsyncDetail.setVisibility(View.GONE);
					} else if (pos == 4) {
						sectionDetail.setVisibility(View.VISIBLE);
						s_notetype.setVisibility(View.GONE);
						t_type.setText(R.string.checklist);
						c_pwd.setEnabled(true);
						c_sync.setEnabled(false);
						gsyncDetail.setVisibility(View.GONE);
					} else if (pos == 5) {
						sectionDetail.setVisibility(View.VISIBLE);
						s_notetype.setVisibility(View.GONE);
						t_type.setText(R.string.gcalendar);
						c_pwd.setEnabled(true);
						c_sync.setEnabled(false);
						gsyncDetail.setVisibility(View.GONE);
						// Picking gcalendar starts account and calendar selection at once; if no
						// calendar has been chosen by save time, doneAction starts it again.
						chooseGCalendarAccount();
					} else if (pos == 6) {
						sectionDetail.setVisibility(View.VISIBLE);
						s_notetype.setVisibility(View.GONE);
						t_type.setText(R.string.mix);
						c_pwd.setEnabled(true);
						c_sync.setEnabled(false);
						gsyncDetail.setVisibility(View.GONE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		c_sync.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking starts account and list selection; unchecking changes nothing here, and
				// doneAction compares the box with originalSync to clear the sync data.
				if (((CheckBox) (v)).isChecked()) {
					chooseGTaskAccount();
				} else {
				}
			}
		});
		categoryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = null;
				in = new Intent(v.getContext(), SelectCategory.class);
				in.putExtra("title", "Category");
				in.putExtra("highlightSelected", "true");
				// Request code 9008 matches the category branch of onActivityResult, which reads
				// the choice from CallaNor.selectCategory.
				startActivityForResult(in, 9008);
			}
		});
		Button b = (Button) findViewById(R.id.doneBtn);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doneAction();
			}
		});
		Button b_cancel = (Button) findViewById(R.id.cancelBtn);
		b_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel leaves without saving, while the back button (onBackPressed) saves
				// through doneAction.
				finish();
			}
		});
		e_title.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		doneAction();
	}

	/**
	 * Validates the title, then writes either a new folder or the edits, handles the sync
	 * transition, and reaches finishedSave either directly or through a sync dialog's buttons.
	 */
	final void doneAction() {

		this.hideKeyboard(e_title);

		// An empty title stops the save before any write, for both add and edit.
		if (e_title.getText().toString().length() == 0) {
			Utils.alert(
					NoteFolderEdit.this,
					StringHelper.format(NoteFolderEdit.this, R.string.pls_ent_s,
							R.string.title));
			return;
		} else if (action.equals("add")) {
			notefolder = new NoteFolder();
			notefolder.setFolderName(e_title.getText().toString());
			notefolder.setImageName(selectedIconName);
			notefolder.setReadonly(false);
			notefolder.setSecured(c_pwd.isChecked());
			// The type comes from the spinner position, so this mapping must stay in step with the
			// listener and the string array.
			switch (s_notetype.getSelectedItemPosition()) {
			case 0:
				notefolder.setType("note");
				break;
			case 1:
				notefolder.setType("todo");
				break;
			case 2:
				notefolder.setType("diary");
				break;
			case 3:
				notefolder.setType("wallet");
				break;
			case 4:
				notefolder.setType("checklist");
				break;
			case 5:
				// A gcalendar folder cannot be saved without a chosen calendar: this reopens
				// account selection and returns before anything is written.
				if (selected_gcalendar_folder == null) {
					chooseGCalendarAccount();
					return;
				}
				notefolder.setType("gcalendar");
				break;
			case 6:
				notefolder.setType("mix");
				break;
			}
			notefolder.setSortSeq(0);
			// get new id.
			newFolderId = CallaNor.getDB(this).addNoteFolder(notefolder);
			// The long id is turned into an Integer through its decimal string; an id outside int
			// range would make this throw NumberFormatException.
			notefolder.setFolderId(new Integer(newFolderId + ""));
			// / insert category record.
			if (isCatChanged) {
				for (Category cat : cats) {
					CatFolder catFolder = new CatFolder();
					catFolder.setCatId(cat.getId());
					catFolder.setFolderId(new Integer(newFolderId + ""));
					CallaNor.getDB(this).addCatFolder(catFolder);
				}
			}
			if (notefolder.getType().equals("gcalendar")) {
				// call google calendar.
				ContentValues values = new ContentValues();
				// The calendar's f() value becomes the folder's gtaskid, and the shown account
				// name becomes its syncuid.
				values.put("gtaskid", selected_gcalendar_folder.f());
				values.put("syncuid", t_acc_name.getText().toString());

				// The folder is writable only when the calendar's e() text contains "owner" or
				// "writer"; any other value makes it read-only.
				if (selected_gcalendar_folder.e().contains("owner")
						|| selected_gcalendar_folder.e().contains("writer")) {
					values.put("readonly", false);
				} else {
					values.put("readonly", true);
				}
				// A last-sync date of 0 marks the folder as never synced, which loadData later
				// shows as a blank field.
				values.put("lastsyncdate", 0);
				CallaNor.getDB(this).updateNoteFolder(newFolderId + "", values,
						null, null);
				checkGCalendarSyncNow();
			} else if (c_sync.isChecked()) {
				String taskprovider = TAG;
				// With a chosen list, the folder is linked to that list's e() value and the user
				// is asked whether to sync now; that dialog ends the save.
				if (selected_gtask_folder != null) {
					String taskproviderTag = TAG;
					// add google task record.
					ContentValues values = new ContentValues();
					values.put("gtaskid", selected_gtask_folder.e());
					values.put("syncuid", t_acc_name.getText().toString());
					values.put("lastsyncdate", 0);
					CallaNor.getDB(this).updateNoteFolder(newFolderId + "",
							values, null, null);
					checkGTaskSyncNow();
				}else {
					// add google task record.
					String taskproviderTag2 = TAG;
					// Without a chosen list, an addFolder record is queued and the folder keeps an
					// empty gtaskid together with the account name.
					saveFolderSyncRec("addFolder");
					ContentValues values = new ContentValues();
					values.put("gtaskid","");
					values.put("syncuid", t_acc_name.getText().toString());
					values.put("lastsyncdate", 0);
					CallaNor.getDB(this).updateNoteFolder(newFolderId + "",
							values, null, null);
					finishedSave();
				}
			} else {
				finishedSave();
			}
		} else {
			// update current note.
			notefolder.setFolderName(e_title.getText().toString());
			notefolder.setImageName(selectedIconName);

			// Name, icon, password flag and update time are written first, whatever the sync
			// change turns out to be.
			ContentValues values = new ContentValues();
			values.put("name", e_title.getText().toString());
			values.put("imagename", selectedIconName);
			values.put("secured", c_pwd.isChecked());
			values.put("upddate", new Date().getTime());
			CallaNor.getDB(this).updateNoteFolder(notefolder.getFolderId() + "",
					values, null, null);
			//Cat
			handleCatChanged();
			if (originalSync != c_sync.isChecked()) {
				if (originalSync
						&& !c_sync.isChecked()) {
					// remobe task info.
					ContentValues values_fold = new ContentValues();
					values_fold.put("gtaskid", "");
					values_fold.put("syncuid", "");
					values_fold.put("lastsyncdate", 0);
					CallaNor.getDB(this).updateNoteFolder(
							notefolder.getFolderId() + "", values_fold, null,
							null);
					// remove task id
					ArrayList<TodoRow> todos = CallaNor.getDB(this)
							.getTodoByFolderId(this,
									notefolder.getFolderId(), true, false);
					for (TodoRow row : todos) {
						ContentValues values_todo = new ContentValues();
						values_todo.put("gtaskid", "");
						values_todo.put("lastsyncdate", 0);
						values_todo.put("upddate", new Date().getTime());
						CallaNor.getDB(this).updateNote(row.getNoteId() + "",
								values_todo, null, null, false);
					}
				}else if (!originalSync && c_sync.isChecked()) {
					if (selected_gtask_folder != null) {
						// add google task record.
						ContentValues values_fold = new ContentValues();
						values_fold.put("gtaskid", selected_gtask_folder.e());
						values_fold.put("syncuid", t_acc_name.getText().toString());
						values_fold.put("lastsyncdate", 0);
						CallaNor.getDB(this).updateNoteFolder(
								notefolder.getFolderId() + "", values_fold, null,
								null);
						checkMergeNow();
					} else {
						// save only, create folder
						// add google task record.
						ContentValues values_fold = new ContentValues();
						values_fold.put("gtaskid","");
						values_fold.put("syncuid", t_acc_name.getText().toString());
						values_fold.put("lastsyncdate", 0);
						CallaNor.getDB(this).updateNoteFolder(
								notefolder.getFolderId() + "", values_fold, null, null);
						saveFolderSyncRec("addFolder");
						PoolSyncRecAsyncTask task = new PoolSyncRecAsyncTask(
								this);
						task.execute();
					}
					// Both branches end in a dialog whose buttons call finishedSave, so returning
					// here avoids finishing twice.
					return;
				}
			} else if (!originalTitle.equals(e_title.getText().toString())) {
				// create record
				if (c_sync.isChecked()) {
					saveFolderSyncRec("updFolder");
				}
			}
			finishedSave();
		}
	}

	/**
	 * Replaces the links instead of merging them: every link of the folder is deleted and one is
	 * added per entry in cats, so an empty selection leaves the folder with none.
	 */
	private void handleCatChanged() {
		if (isCatChanged) {
			CallaNor.getDB(this).deleteCatFolderByFolderId(notefolder.getFolderId());
			for (Category cat : cats) {
				CatFolder catFolder = new CatFolder();
				catFolder.setCatId(cat.getId());
				catFolder.setFolderId(notefolder.getFolderId());
				CallaNor.getDB(this).addCatFolder(catFolder);
			}
		}
	}

	/**
	 * Queues one GTaskSyncObj for the folder with the given action, a UTC creation time and
	 * accountName, then reloads the folder from the database and hands it to
	 * SyncHelper.invokeGTaskSync. The action values used here are addFolder, updFolder, syncFolder
	 * and mergeFolder.
	 */
	private void saveFolderSyncRec(String action) {
		DateTime now = new DateTime().withZone(DateTimeZone.UTC);
		GTaskSyncObj obj = new GTaskSyncObj();
		obj.setNoteFolderId(notefolder.getFolderId());
		obj.setgTaskId(notefolder.getGtaskId());
		obj.setTitle(notefolder.getFolderName());
		obj.setCrtDate(now.getMillis());
		obj.setAction(action);
		obj.setFromPhone(true);
		obj.setFromWeb(false);
		obj.setAccountName(accountName);
		ArrayList<GTaskSyncObj> gyncObjs = new ArrayList<GTaskSyncObj>();
		gyncObjs.add(obj);
		CallaNor.getDB(this).addGTaskSyncs(gyncObjs);
		NoteFolder catFolder = CallaNor.getDB(this).getNoteFolder(notefolder.getFolderId());
		SyncHelper.invokeGTaskSync(this, catFolder);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 9002 && resultCode == RESULT_OK) {
			selectedIconName = data.getStringExtra("_result");
			folder_icon.setImageDrawable(FolderIcons.getIconFromName(this.getResources(),selectedIconName));
		}else if (requestCode == 9008
				&& resultCode == RESULT_OK) {
			// The chosen categories come from the static CallaNor.selectCategory, not from the
			// intent.
			this.cats = CallaNor.selectCategory;
			isCatChanged = true;
			setCategoryString(cats);
		} else if (requestCode == 1004 && resultCode == RESULT_OK) {
			chooseGTaskAccount();
		} else if (requestCode == 1005 && resultCode == RESULT_OK) {
			chooseGCalendarAccount();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// google sync.

	final void chooseGTaskAccount() {
		this.showProgressDialog(R.string.loading);
		accountManagerGtask.b(gTaskCredential.a());
		accountManagerGtask
				.a
				.getAuthTokenByFeatures("com.google", "Manage your tasks", null,this,null,null,new AccountManagerCallback<Bundle>() {
					@Override
					public void run(AccountManagerFuture<Bundle> future) {
						// With a null handler, the platform runs this callback on the main thread,
						// so it can touch views and dismiss the progress dialog shown above.
						dismissProgressDialog();
						try {
							final Bundle bundle = future.getResult();
							accountName = bundle
									.getString(AccountManager.KEY_ACCOUNT_NAME);

							final String accountName2 = bundle
									.getString(AccountManager.KEY_AUTHTOKEN);

							// A missing token means the bundle carries an intent that needs the
							// user's action; it is started under 1004, and onActivityResult
							// restarts this flow after an OK.
							if (accountName2 == null) {
								final Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
								startActivityForResult(intent,1004);
							} else {
								gTaskCredential.c(accountName2);
								if (accountName2 != null) {
									setGTaskAuthToken(accountName, accountName2);

									// Picking the same account keeps the list already chosen; a
									// different account clears it and asks the user to pick again.
									if (accountName.equals(t_acc_name.getText().toString())) {
									}else {
										// clear synuid
										selected_gtask_folder = null;
										t_acc_name.setText(accountName);
										Utils.toast(
												NoteFolderEdit.this,
												StringHelper.format(
														NoteFolderEdit.this,
														R.string.pls_s_s,
														R.string.select, R.string.gsync_acc));
									}
									selectGTaskList();
								}
							}
						} catch (OperationCanceledException e) {
							// Cancellation, an authenticator error and an I/O error all end the
							// same way: a log entry and a prompt to pick an account, with the
							// selection unchanged.
							Log.v(TAG, String.valueOf(e.getMessage()));
							Utils.toast(
									NoteFolderEdit.this,
									StringHelper.format(NoteFolderEdit.this, R.string.pls_s_s,
											R.string.select, R.string.gsync_acc));
						} catch (AuthenticatorException e) {
							Log.v(TAG, String.valueOf(e.getMessage()));
							Utils.toast(
									NoteFolderEdit.this,
									StringHelper.format(NoteFolderEdit.this, R.string.pls_s_s,
											R.string.select, R.string.gsync_acc));
						} catch (IOException e) {
							Log.v(TAG, String.valueOf(e.getMessage()));
							Utils.toast(
									NoteFolderEdit.this,
									StringHelper.format(NoteFolderEdit.this, R.string.pls_s_s,
											R.string.select, R.string.gsync_acc));
						}
					}
				},null);

	}

	/**
	 * Calendar counterpart of chooseGTaskAccount: it requests the "cl" token type, uses request
	 * code 1005 for sign-in, stores the token through setGCalendarAuthToken and then fetches the
	 * calendar list.
	 */
	final void chooseGCalendarAccount() {
		String tagBefore = TAG;
		this.showProgressDialog(R.string.loading);
		accountManagerGCalendar.b(gcalendarAuthToken);
		accountManagerGCalendar
				.a
				.getAuthTokenByFeatures("com.google", "cl", null,this,null,null,new AccountManagerCallback<Bundle>() {
					@Override
					public void run(AccountManagerFuture<Bundle> future) {
						dismissProgressDialog();
						try {
							final Bundle bundle = future.getResult();
							accountName = bundle
									.getString(AccountManager.KEY_ACCOUNT_NAME);

							final String accountName2 = bundle
									.getString(AccountManager.KEY_AUTHTOKEN);

							if (accountName2 == null) {
								final Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
								startActivityForResult(intent,1005);
							} else {
								if (accountName2 != null) {
									setGCalendarAuthToken(accountName, accountName2);

									if (accountName.equals(t_acc_name.getText().toString())) {
									}else {
										// clear synuid
										selected_gcalendar_folder = null;
										t_acc_name.setText(accountName);
										Utils.toast(
												NoteFolderEdit.this,
												StringHelper.format(
														NoteFolderEdit.this,
														R.string.pls_s_s,
														R.string.select, R.string.gcalendar_sync_acc));
									}
									selectGCalendarList();
								}
							}
						} catch (OperationCanceledException e) {
							Utils.toast(
									NoteFolderEdit.this,
									StringHelper.format(NoteFolderEdit.this, R.string.pls_s_s,
											R.string.select, R.string.gcalendar_sync_acc));
						} catch (AuthenticatorException e) {
							Utils.toast(
									NoteFolderEdit.this,
									StringHelper.format(NoteFolderEdit.this, R.string.pls_s_s,
											R.string.select, R.string.gcalendar_sync_acc));
						} catch (IOException e) {
							Utils.toast(
									NoteFolderEdit.this,
									StringHelper.format(NoteFolderEdit.this, R.string.pls_s_s,
											R.string.select, R.string.gcalendar_sync_acc));
						}
					}
				},null);
		String tagAfter = TAG;
	}

	/**
	 * Offers an immediate task sync after a folder has been linked; both buttons normally end the
	 * save through finishedSave.
	 */
	private void checkGTaskSyncNow() {
		String start_syncnow = TAG;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_question);
		builder.setTitle(getString(R.string.sync_now)+"?");
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// add sync queue
						String positiveWhichTag = TAG;
						// OK queues a syncFolder record, which saveFolderSyncRec already hands to
						// the sync helper, then starts a sync for the folder reloaded from the
						// database.
						saveFolderSyncRec("syncFolder");
						NoteFolder catFolder = CallaNor.getDB(NoteFolderEdit.this).getNoteFolder(notefolder.getFolderId());
						SyncHelper.invokeGTaskSync(NoteFolderEdit.this, catFolder);
						finishedSave();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String negativeWhichTag = TAG;
						// After a recovered 401, cancel reruns account selection instead of
						// closing, so the user can confirm the account.
						if(isAuthException){
							chooseGTaskAccount();
						}else {
							finishedSave();
						}
					}
				}).create();
		builder.show();
	}

	/**
	 * Offers a calendar sync; the message shows the day count stored under "_pref_sync_cal_days"
	 * (7 when unset), and both buttons end in finishedSave.
	 */
	private void checkGCalendarSyncNow() {
		SharedPreferences settings = getSharedPreferences("_pref_callanor_setting",0);
		int syncdays = settings.getInt("_pref_sync_cal_days", 7);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_question);
		builder.setTitle(R.string.sync_now);
		builder.setMessage(this.getString(R.string.sync_calendar_now_warn,syncdays+""));
		// Add the buttons
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// add sync queue
						String syncWhichTag = TAG;
						GCalendarSyncObj obj = new GCalendarSyncObj();
						obj.setCrtDate(new Date().getTime());
						obj.setAction("syncFolder");
						obj.setAccountName(accountName);
						obj.setNoteFolderId(notefolder.getFolderId());
						// OK queues one GCalendarSyncObj with the syncFolder action for this
						// folder and account, with willReplay set to true.
						obj.setWillReplay(true);
						ArrayList<GCalendarSyncObj> gyncObjs2 = new ArrayList<GCalendarSyncObj>();
						gyncObjs2.add(obj);
						CallaNor.getDB(NoteFolderEdit.this).addGCalendarSyncs(
								gyncObjs2);
						finishedSave();
					}
				}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// save.
						String cancelWhichTag = TAG;
						finishedSave();
					}
				}).create();
		builder.show();
	}

	private void checkMergeNow() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_question);
		builder.setTitle(getString(R.string.sync_now)+"?");
		// Add the buttons
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// add sync queue
						String mergeWhichTag = TAG;
						saveFolderSyncRec("mergeFolder");
						NoteFolder catFolder = CallaNor.getDB(NoteFolderEdit.this).getNoteFolder(notefolder.getFolderId());
						SyncHelper.invokeGTaskSync(NoteFolderEdit.this, catFolder);
						finishedSave();
					}
				}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// save.
						String mergeCancelWhichTag = TAG;
						finishedSave();
					}
				}).create();
		builder.show();
	}

	/**
	 * Dismisses any progress dialog still shown, then starts the fetch; the chooser is opened
	 * later from the task's onPostExecute, not from here.
	 */
	final void selectGTaskList() {
		dismissProgressDialog();
		GetTaskListAsyncTask task = new GetTaskListAsyncTask(this);
		task.execute();
	}

	final void selectGCalendarList() {
		dismissProgressDialog();
		GetCalendarListAsyncTask task = new GetCalendarListAsyncTask(this);
		task.execute();
	}

	private void initGooglService() {

		// The Tasks client takes gTaskCredential as its initializer, so token strings passed to
		// the credential later apply to later requests.
		gTaskService = Tasks.a(transport, jsonFactory)
				.b("Google-TasksAndroidSample/1.0").b(gTaskCredential)
				.b(new GoogleKeyInitializer("YOUR_API_KEY")).g();

		gTaskCredential.c(gtaskAuthToken);

		// the calendar requests carry the current calendar auth token
		gCalendarService = Calendar.a(transport, jsonFactory)
				.b("Google-CalendarAndroidSample/1.0")
				.b(new HttpRequestInitializer() {
					@Override
					public void initialize(HttpRequest request) throws IOException {
						request.getHeaders().setAuthorization("GoogleLogin auth=" + gcalendarAuthToken);
					}
				})
				.b(new GoogleKeyInitializer("YOUR_API_KEY"))
				.g();

		accountManagerGtask = new GoogleAccountManager(this);
		accountManagerGCalendar = new GoogleAccountManager(this);

	}

	final void poolTodoToSyncDB() {
		ArrayList<GTaskSyncObj> gyncObjs = new ArrayList<GTaskSyncObj>();
		ArrayList<TodoRow> todos = CallaNor.getDB(this).getTodoByFolderId(this,
				notefolder.getFolderId(), true, false);
		if (todos != null) {
			for (TodoRow row : todos) {
				ContentValues values = new ContentValues();

				DateTime now = new DateTime().withZone(DateTimeZone.UTC);

				Note nt = CallaNor.getDB(this).getNote(row.getNoteId());
				GTaskSyncObj obj = new GTaskSyncObj();
				obj.setNoteFolderId(nt.getNoteFolderId());
				obj.setgTaskId("");
				obj.setTitle(nt.getTitle());
				obj.setDesc(nt.getDesc());
				obj.setCrtDate(now.getMillis());
				obj.setAction("addTodo");
				obj.setFromPhone(true);
				obj.setFromWeb(false);
				obj.setCompleted(nt.isCompleted());
				obj.setCompletedDate(nt.getCompletedDate());
				// The deadline keeps its day and takes the time from the preferences, 08:00 by
				// default: a deadline at 17:45 becomes 08:00 on the same day, and a set minute of
				// 30 makes it 08:30.
				if (nt.getDeadline() != null) {
					DateTime temp = new DateTime(nt.getDeadline().getTime());
					SharedPreferences sharedPref = this.getSharedPreferences(
							"_pref_callanor_setting", 0);
					int hh2 = sharedPref.getInt("_pref_auto_alarm",
							8);
					int mm2 = sharedPref.getInt("_pref_auto_alarm_min", 0);
					DateTime temp2 = new DateTime(temp.getYear(), temp.getMonthOfYear(), temp.getDayOfMonth(),
							hh2, mm2);
					obj.setDeadline(new Date(temp2.getMillis()));
					values.put("deadline", temp2.getMillis());
				} else {
					obj.setDeadline(null);
					// Without a deadline, the sync record gets null and the note row stores 0.
					values.put("deadline", 0);
				}
				obj.setNoteId(nt.getNoteId());
				obj.setAccountName(accountName);
				gyncObjs.add(obj);
				values.put("upddate", new Date().getTime());
				values.put("notime", true);
				CallaNor.getDB(this).updateNote(nt.getNoteId() + "", values,
						null, null, false);
			}
			CallaNor.getDB(this).addGTaskSyncs(gyncObjs);
		}
	}

	/**
	 * Logs the exception under TAG and does nothing else.
	 */
	void handleGoogleException(IOException e) {
		String handleTag = TAG;
		Log.e(TAG, e.getMessage(), e);
	}

	/**
	 * Only a GoogleJsonResponseException whose b() value is 401 is handled: the token is refreshed
	 * and the task-list call is repeated; every other exception is only printed.
	 */
	void handleGoogleTaskListException(IOException e) {
		String handleTag = TAG;
		e.printStackTrace();
		if (e instanceof GoogleJsonResponseException) {
			if (((GoogleJsonResponseException) e).b() == 401) {
				// reget toke
				String accountNamea2 = TAG;
				accountManagerGtask.b(gTaskCredential
						.a());
				Account account = accountManagerGtask.a(accountName);
				try {
					// blockingGetAuthToken must not run on the main thread; callers reach this
					// handler from doInBackground, and with notifyAuthFailure set to true a failed
					// refresh produces a notification instead of a prompt.
					final String newtoken = mAccountManagerGtask
							.blockingGetAuthToken(account,
									"Manage your tasks", true);
					accountNamea2 = TAG;
					gTaskCredential.c(newtoken);
					setGTaskAuthToken(accountName, newtoken);
					gtasklist = null;
					// get gtask again
					gtasklist = gTaskService.d().a().c().a();
					// The flag is set only if the refresh and the repeated call both succeed; an
					// exception before this line leaves it false and gtasklist null.
					isAuthException = true;
				} catch (OperationCanceledException op) {
					e.printStackTrace();
				} catch (AuthenticatorException authe) {
					e.printStackTrace();
				} catch (IOException ioe) {
					e.printStackTrace();
				}
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * Same recovery as handleGoogleTaskListException, for the "cl" token type; the new token goes
	 * into gcalendarAuthToken, which the request initializer reads, so the repeated call already
	 * carries it.
	 */
	void handleGoogleCalendarListException(IOException e) {
		String handleTag = TAG;
		e.printStackTrace();
		if (e instanceof GoogleJsonResponseException) {
			if (((GoogleJsonResponseException) e).b() == 401) {
				// reget toke
				String accountNamea2 = TAG;
				accountManagerGtask
						.b(gcalendarAuthToken);
				Account account = accountManagerGtask.a(accountName);
				try {
					final String newtoken = mAccountManagerGtask
							.blockingGetAuthToken(account,
									"cl", true);
					accountNamea2 = TAG;
					gcalendarAuthToken = newtoken;
					setGCalendarAuthToken(accountName, newtoken);
					gcalendarList = null;
					// get calendar list again
					gcalendarList = gCalendarService.d().a().c().a();
					isAuthException = true;
				} catch (OperationCanceledException op) {
					e.printStackTrace();
				} catch (AuthenticatorException authe) {
					e.printStackTrace();
				} catch (IOException ioe) {
					e.printStackTrace();
				}
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * Tokens are kept per account under "_pref_auth_token:" plus the account name in
	 * _pref_callanor_setting. commit writes synchronously. Calendar tokens use the
	 * "_pref_gcalendar_auth_token:" prefix below.
	 */
	final void setGTaskAuthToken(final String account,
			final String gtaskAuthToken2) {
		String accountString = TAG;
		accountString = "Account : " + account;
		String tokenString = TAG;
		tokenString = "Token : " + gtaskAuthToken2;

		final SharedPreferences settings = this.getSharedPreferences(
				"_pref_callanor_setting", 0);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString("_pref_auth_token:" + account,
				gtaskAuthToken2);
		editor.commit();
	}

	/**
	 * Writes synchronously and overwrites any calendar token stored earlier for the same account.
	 */
	final void setGCalendarAuthToken(final String account,
			final String gcalendarAuthToken2) {
		String accountString = TAG;
		accountString = "Account : " + account;
		String tokenString = TAG;
		tokenString = "Token : " + gcalendarAuthToken2;
		final SharedPreferences settings = this.getSharedPreferences(
				"_pref_callanor_setting", 0);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString("_pref_gcalendar_auth_token:" + account,
				gcalendarAuthToken2);
		editor.commit();
	}

	/**
	 * Builds the chooser with an add-new entry first and the lists after it, shifted by one. With
	 * three lists there are four options, and tapping index 2 selects gtasklist.get(1).
	 */
	final void showGTaskListDialog() {
		// get gtask list..
		final CharSequence[] options;
		if (gtasklist != null) {
			// create a item for add new
			options = new CharSequence[gtasklist.size() + 1];
			options[0] = StringHelper.format(this, R.string.add_new_s,
					R.string.note_folder);
			for (int i = 0; i < gtasklist.size(); i++) {
				options[i + 1] = gtasklist.get(i).a();
			}
		} else {
			options = new CharSequence[1];
			options[0] = StringHelper.format(this, R.string.add_new_s,
					R.string.note_folder);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be dismissed with back, so the user has to tap one of its entries.
		builder.setTitle(R.string.gtask).setCancelable(false)
				.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item
						if (options[which].toString().startsWith(
								StringHelper.format(NoteFolderEdit.this,
										R.string.add_new_s, R.string.note_folder))) {
							LayoutInflater li = LayoutInflater.from(NoteFolderEdit.this);
							View promptsView = li.inflate(R.layout.gtask_prompt_add_folder_view,
									null);
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									NoteFolderEdit.this);
							alertDialogBuilder.setTitle(R.string.a_dlg_inp);
							alertDialogBuilder.setView(promptsView);
							final EditText userInput = (EditText) promptsView
									.findViewById(R.id.editTextDialogUserInput);
							alertDialogBuilder.setCancelable(true).setPositiveButton(
									R.string.ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											String inputString = userInput.getText().toString();
											// The typed title, which may be empty, is sent as is;
											// the created list is selected in the task's
											// onPostExecute.
											AddTaskListAsyncTask task = new AddTaskListAsyncTask(
													inputString, NoteFolderEdit.this);
											task.execute();

										}
									});
							alertDialogBuilder.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
							// create an alert dialog
							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
						} else {
							// Choosing a list links it and checks the sync box; the link is saved
							// only when doneAction runs.
							selected_gtask_folder = gtasklist.get(which - 1);
							t_acc_name.setText(accountName);
							c_sync.setChecked(true);
						}
					}
				}).setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
		builder.create().show();
	}

	/**
	 * The options map one to one onto gcalendarList indexes, with no add-new entry; each label is
	 * c() when it is non-null and a() otherwise.
	 */
	final void showGCalendarListDialog() {
		// get calendar list..
		if (gcalendarList != null) {
			final CharSequence[] options = new CharSequence[gcalendarList
					.size()];
			for (int i = 0; i < gcalendarList.size(); i++) {
				if (gcalendarList.get(i).c() != null) {
					options[i] = gcalendarList.get(i).c();
				} else {
					options[i] = gcalendarList.get(i).a();
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.gcalendar).setCancelable(false)
					.setItems(options, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The 'which' argument contains the index position
							// of the selected item
							selected_gcalendar_folder = gcalendarList.get(which);
							t_acc_name.setText(accountName);
							c_sync.setChecked(true);
						}
					}).setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
			builder.create().show();
		} else {
			// A null list, after a failed fetch without recovery, only shows a warning, and no
			// calendar gets selected.
			Utils.warning(this,
					getString(R.string.gcalendar_list_not_available));
		}
	}

	/**
	 * Creates a remote task list with the typed title and appends it to gtasklist. That list is
	 * filled by GetTaskListAsyncTask before this dialog can open, or started here when that fetch
	 * failed. On success the new list becomes the selected sync target.
	 */
	private class AddTaskListAsyncTask extends
			CommonGoogleAsyncTask<Void, Void, TaskList, Void> {

		String title;

		public AddTaskListAsyncTask(final String title, Activity activity) {
			super(activity);
			this.title = title;
		}

		@Override
		public Tasks getService() {
			return gTaskService;
		}

		@Override
		protected TaskList doInBackground(Void... params) {
			TaskList result = null;
			try {
				TaskList newList = new TaskList();
				newList.b(title);
				// A non-null result is appended on the background thread, creating the list if
				// needed, so later choosers include the new entry.
				result = gTaskService.d().a(newList).c();
				if (result != null) {
					if (gtasklist == null) {
						gtasklist = new ArrayList<TaskList>();
					}
					gtasklist.add(result);
				}
			} catch (IOException e) {
				// A failure takes the same 401 path as the list fetch, which may replace gtasklist
				// with a freshly fetched list; the result then stays null and nothing is selected.
				handleGoogleTaskListException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(TaskList result) {
			super.onPostExecute(result);
			if (result != null) {
				selected_gtask_folder = result;
				t_acc_name.setText(accountName);
				c_sync.setChecked(true);
			}
		}
	}

	final void insertGTaskTodo(final String noteFolderId, final Task gtask) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean autoalarm = sharedPref.getBoolean("syncAutoAlarmpref", false);
		final SharedPreferences gyncSetting = this.getSharedPreferences(
				"_pref_callanor_setting", 0);
		int gpen_hh = gyncSetting.getInt("_pref_auto_alarm", 8);
		int gpen_mm = gyncSetting.getInt("_pref_auto_alarm_min", 0);

		Note note = new Note();
		// The deadline keeps its day and takes the configured hour and minute, 08:00 by default.
		if (gtask.h() != null) {
			DateTime time = new DateTime(gtask.h().a());
			DateTime time2 = new DateTime(time.getYear(), time.getMonthOfYear(),
					time.getDayOfMonth(), gpen_hh, gpen_mm);
			note.setDeadline(time2.toDate());
		} else {
			note.setDeadline(null);
		}
		if (gtask.i() != null) {
			note.setDesc(gtask.i());
		} else {
			note.setDesc("");
		}
		note.setImportance(0);
		// The folder id must be a decimal int string; anything else throws NumberFormatException.
		note.setNoteFolderId(new Integer(noteFolderId));
		note.setType("todo");
		note.setNoteId(-1);
		note.setSortSeq(-1);
		note.setTitle(gtask.e());

		// A non-null g() value marks the note completed; null leaves it open.
		if (gtask.g() != null) {
			note.setCompleted(true);
		} else {
			note.setCompleted(false);
		}

		note.setNotime(true);
		// An alarm is set only when the task has an h() value and the "syncAutoAlarmpref"
		// preference is on; it uses the configured hour with minute 0, so with settings of 8 and
		// 30 the deadline is 08:30 and the alarm 08:00.
		if (gtask.h() != null && autoalarm) {
			DateTime time = new DateTime(gtask.h().a());
			DateTime time2 = new DateTime(time.getYear(), time.getMonthOfYear(),
					time.getDayOfMonth(), gpen_hh, 0);
			note.setAlarmMe(true);
			note.setAlarmtype(0);
			note.setAlarmInterval(0);
			note.setAlarmDate(time2.toDate());
		} else {
			// default not set alarm
			note.setAlarmMe(false);
			note.setAlarmtype(0);
			note.setAlarmInterval(0);
			note.setAlarmDate(null);
		}

		note.setRepeat(false);
		note.setRepeatType(0);
		note.setRepeatInterval(0);
		note.setGtaskId(gtask.k());
		note.setLastSyncDate(new DateTime().getMillis());

		CallaNor.getDB(this).addNote(note, false);
	}

	/**
	 * Builds a local gcalendar Note from a remote event and inserts it into the given folder; the
	 * event's e() value is stored as the note's gtask id and is used to match it later.
	 */
	final void insertGCalendar(final String noteFolderId, final Event event) {
		String colorTag = "";
		String colorText = "";
		colorTag = TAG;
		colorText = TAG;
		colorText = "Color " + event.q();

		Note note = new Note();
		if (event.m() != null) {
			note.setDesc(event.m());
		} else {
			note.setDesc("");
		}

		note.setNoteFolderId(new Integer(noteFolderId));
		note.setType("gcalendar");
		note.setNoteId(-1);
		note.setSortSeq(-1);
		note.setTitle(event.r());
		note.setGtaskId(event.e());
		note.setLastSyncDate(new DateTime().getMillis());

		note.setLocation(event.h());
		String abc = "";

		if (event.g() != null) {
			if (event.g().e() != null) {
				// When e() is present, the start is a timed value stored as is; otherwise a() is
				// read as text and the start becomes a midnight with the notime flag set.
				note.setGc_start_date(event.g().e().a());
				note.setGc_start_notime(false);
			} else {
				// Reads characters 0 to 3 as the year, 5 to 6 as the month and 8 to 9 as the day,
				// so the text must have that fixed layout with one separator at positions 4 and 7;
				// shorter text throws StringIndexOutOfBoundsException.
				int year = new Integer(event.g().a().substring(0, 4));
				int month = new Integer(event.g().a().substring(5, 7));
				int day = new Integer(event.g().a().substring(8, 10));
				DateTime cal = new DateTime(year, month, day, 0, 0);
				note.setGc_start_date(cal.getMillis());
				note.setGc_start_notime(true);

				SimpleDateFormat formatter = new SimpleDateFormat(
						CallaNor.dateTimeFormat);
				abc = TAG;
				abc = "Start : " + formatter.format(cal.toDate());
			}
		} else {
			note.setGc_start_date(0);
		}

		if (event.o() != null) {
			if (event.o().e() != null) {
				note.setGc_end_date(event.o().e().a());
				note.setGc_end_notime(false);
			} else {
				int year = new Integer(event.o().a().substring(0, 4));
				int month = new Integer(event.o().a().substring(5, 7));
				int day = new Integer(event.o().a().substring(8, 10));
				// A day-only end is stored one day earlier: an end text pointing at day N is saved
				// as midnight of day N-1.
				DateTime cal = new DateTime(year, month, day, 0, 0)
						.minusDays(1);
				note.setGc_end_date(cal.getMillis());
				note.setGc_end_notime(true);

				SimpleDateFormat formatter = new SimpleDateFormat(
						CallaNor.dateTimeFormat);
				abc = TAG;
				abc = "End : " + formatter.format(cal.toDate());
			}
		} else {
			note.setGc_end_date(0);
		}

		// A missing i() value is stored as an empty string, never as null.
		if (event.i() != null) {
			note.setGc_recurringEventId(event.i());
		} else {
			note.setGc_recurringEventId("");
		}

		CallaNor.getDB(this).addNote(note, false);

	}

	/**
	 * Sets RESULT_OK with "_result" set to "_changed" on the launch intent, broadcasts the update
	 * and alarm refresh, and starts the app's launch activity with FLAG_ACTIVITY_CLEAR_TOP, which
	 * closes the activities above it when it is already in the task.
	 */
	final void finishedSave() {

		Intent returnIntent = getIntent();
		returnIntent.putExtra("_result", "_changed");
		setResult(RESULT_OK, returnIntent);

		CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(this);

		Intent mStartActivity = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(
						getBaseContext().getPackageName());
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mStartActivity);
	}

	/**
	 * Builds a label string for each event field in turn. When i() is non-empty, it also makes a
	 * blocking service call with the selected calendar's f() value and that i() value, so
	 * selected_gcalendar_folder must be set and the caller must be off the main thread.
	 */
	final void printEvent(final Event event) {

		String finalresult = TAG;
		SimpleDateFormat formatter = new SimpleDateFormat(
				CallaNor.dateTimeFormat);
		finalresult = TAG;
		finalresult = "ID :" + event.e();

		finalresult = TAG;
		finalresult = "description :" + event.m();

		finalresult = TAG;
		finalresult = "Summary :" + event.r();

		finalresult = TAG;
		finalresult = "Status :" + event.k();

		finalresult = TAG;
		finalresult = "Created :" + event.p();

		finalresult = TAG;
		finalresult = "Updated :" + event.l();

		finalresult = TAG;
		finalresult = "location :" + event.h();

		if (event.g() != null) {
			finalresult = TAG;
			finalresult = "start.date :" + event.g().a();

			if (event.g().e() != null) {
				finalresult = TAG;
				Date date = new Date(event.g().e().a());
				finalresult = "start.dateTime :" + formatter.format(date);
			}
			finalresult = TAG;
			finalresult = "start.timeZone :" + event.g().c();
		}
		if (event.o() != null) {
			finalresult = TAG;
			finalresult = "end :" + event.o();
			finalresult = TAG;
			finalresult = "end.date :" + event.o().a();
			if (event.o().e() != null) {
				finalresult = TAG;
				Date date = new Date(event.o().e().a());
				finalresult = "end.dateTime :" + formatter.format(date);
			}
			finalresult = TAG;
			finalresult = "end.timeZone :" + event.o().c();

		}

		if (event.a() != null) {
			finalresult = TAG;
			finalresult = "creator.email :" + event.a().c();
			finalresult = TAG;
			finalresult = "creator.displayName :" + event.a().a();
		}

		if (event.c() != null) {
			finalresult = TAG;
			finalresult = "organizer.email :" + event.c().c();
			finalresult = TAG;
			finalresult = "organizer.displayName :" + event.c().a();
		}

		finalresult = TAG;
		finalresult = "visibility :" + event.n();

		finalresult = TAG;
		finalresult = "recurringEventId :" + event.i();
		finalresult = TAG;
		finalresult = "originalStartTime :" + event.j();

		if (event.i() != null && event.i().length() > 0) {
			try {
				Event recurEvent = gCalendarService.e()
						.a(selected_gcalendar_folder.f(),
								event.i()).c();
				// A non-null result goes to printRecurring; an IOException from the call is
				// printed and swallowed.
				if (recurEvent != null) {
					printRecurring(recurEvent);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	// Category book

	private void setCategoryString() {
		ArrayList<Category> catdefault = CallaNor.getDB(NoteFolderEdit.this).getAllCategory();
		String buttontext = "";
		if (catdefault == null)
			new ArrayList<Category>();
		else if (folderId != -1) {
			ArrayList<CatFolder> catFolders = CallaNor.getDB(NoteFolderEdit.this)
					.getCatFolderByFolderId(folderId + "");
			if (catFolders != null) {
				for (CatFolder catFolder : catFolders) {
					for (Category cat : catdefault) {
						if (catFolder.getCatId() == cat.getId()) {
							buttontext = buttontext + cat.getTitle() + " , ";
							cats.add(cat);
						}
					}
				}
			}
		}
		if (buttontext.length() > 0) {
			Button btncat = categoryBtn;
			// Strips the trailing " , ": the titles Work and Home build "Work , Home , ", which
			// becomes "Work , Home".
			btncat.setText(buttontext.substring(0, buttontext.length() - 3));
		}
	}

	/**
	 * Same button text built from an explicit list; an empty list leaves the current text in
	 * place, so clearing every category does not reset the label.
	 */
	private void setCategoryString(ArrayList<Category> catdefault) {
		String buttontext = "";
		for (Category cat : catdefault) {
			buttontext = buttontext + cat.getTitle() + " , ";
		}

		if (buttontext.length() > 0) {
			Button btncat = categoryBtn;
			btncat.setText(buttontext.substring(0, buttontext.length() - 3));
		}
	}

	// google calendar
	private void printRecurring(final Event event) {

		String finalresult = TAG;
		SimpleDateFormat formatter = new SimpleDateFormat(
				CallaNor.dateTimeFormat);
		finalresult = TAG;
		finalresult = "ID :" + event.e();

		finalresult = TAG;
		finalresult = "description :" + event.m();

		finalresult = TAG;
		finalresult = "Summary :" + event.r();

		finalresult = TAG;
		finalresult = "Status :" + event.k();

		finalresult = TAG;
		finalresult = "Created :" + event.p();

		finalresult = TAG;
		finalresult = "Updated :" + event.l();

		finalresult = TAG;
		finalresult = "location :" + event.h();

		if (event.g() != null) {
			finalresult = TAG;
			finalresult = "start.date :" + event.g().a();

			if (event.g().e() != null) {
				finalresult = TAG;
				Date date = new Date(event.g().e().a());
				finalresult = "start.dateTime :" + formatter.format(date);
			}
			finalresult = TAG;
			finalresult = "start.timeZone :" + event.g().c();
		}
		if (event.o() != null) {
			finalresult = TAG;
			finalresult = "end :" + event.o();
			finalresult = TAG;
			finalresult = "end.date :" + event.o().a();
			if (event.o().e() != null) {
				finalresult = TAG;
				Date date = new Date(event.o().e().a());
				finalresult = "end.dateTime :" + formatter.format(date);
			}
			finalresult = TAG;
			finalresult = "end.timeZone :" + event.o().c();

		}

		if (event.a() != null) {
			finalresult = TAG;
			finalresult = "creator.email :" + event.a().c();
			finalresult = TAG;
			finalresult = "creator.displayName :" + event.a().a();
		}

		if (event.c() != null) {
			finalresult = TAG;
			finalresult = "organizer.email :" + event.c().c();
			finalresult = TAG;
			finalresult = "organizer.displayName :" + event.c().a();
		}

		finalresult = TAG;
		finalresult = "visibility :" + event.n();
		finalresult = TAG;
		finalresult = "recurrence :" + event.f();
		finalresult = TAG;
		finalresult = "recurringEventId :" + event.i();
		finalresult = TAG;
		finalresult = "originalStartTime :" + event.j();

	}

}
