/*
 * Base screen for the app's activities. It locks password-secured folders by sending the user to
 * the Dashboard after an idle period. It builds quick-action popup menus for folders and for
 * navigation, and routes a chosen folder to its list screen, asking for a password where needed.
 * It also sets the action-bar colour and holds keyboard, progress-dialog, info-dialog and
 * finish-with-result helpers. For the lock, securityChecker first sets the period from
 * preferences. onResume then starts a fixed-rate Timer whose SecurityCheckTask compares
 * curActionTag with lastActionTag, and onPause and onDestroy cancel that timer.
 */
package com.callanor.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;

import com.goby.util.widget.ActionItem;
import com.goby.util.widget.QuickAction;
import com.goby.util.widget.QuickActionItem;
import com.callanor.android.Dashboard;
import com.callanor.android.CallaNor;
import com.callanor.android.data.NoteFolderData;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.NoteRow;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.SecurityUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.gobynotefree.android.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends Activity {
	String TAG = getClass().getSimpleName();
	ProgressDialog progressDialog;
	/**
	 * Activity markers compared on each timer tick. When they are equal at a tick, that tick
	 * counts as idle and the Dashboard is opened.
	 */
	int curActionTag = 0;
	int lastActionTag = 0;
	/**
	 * Lock period in milliseconds. It stays 0, meaning no timer, until securityChecker sets it for
	 * a secured folder.
	 */
	int securityElaspeTime;
	/**
	 * Epoch milliseconds when the current lock period ends; 0 means no period has been started.
	 */
	long nextSecurityExpire = 0;
	Timer securityCheckTimer;

	@Override
	protected void onPause() {
		super.onPause();
		// Both markers are zeroed and the timer stopped, so no tick fires while the screen is not
		// in front.
		this.curActionTag = lastActionTag = 0;
		if (this.securityCheckTimer != null) {
			this.securityCheckTimer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A cancelled Timer cannot be rescheduled, so any old one is stopped here and a fresh one
		// is built below. This way two timers never run together.
		if (securityCheckTimer != null)
			securityCheckTimer.cancel();
		// This catches a period that ran out while paused. For example, with a period of 60000 ms,
		// a pause at time t and a resume at t+90 s, the expiry is in the past. Because onPause
		// zeroed both markers, they compare equal unless they were changed after that, and the
		// Dashboard opens.
		if (nextSecurityExpire < new DateTime().getMillis() && nextSecurityExpire > 0) {
			if (this.curActionTag == this.lastActionTag) {
				Intent dashboard_intent = Dashboard.createDashboardIntent(this);
				startActivity(dashboard_intent);
			}
		}

		curActionTag = 0;
		lastActionTag = 0;

		//      Security Check 
		if (securityElaspeTime > 0) {
			curActionTag = 0;
			lastActionTag = 0;

			securityCheckTimer = new Timer();
			SecurityCheckTask securityCheckTask = new SecurityCheckTask(this);
			// The first check runs one full period after resume, then once every period.
			securityCheckTimer.scheduleAtFixedRate(securityCheckTask, securityElaspeTime, securityElaspeTime);

			// Saved so the next onResume can tell whether the period passed while the screen was
			// hidden.
			nextSecurityExpire = new DateTime().plusMillis(securityElaspeTime).getMillis();

		}
	}

	/**
	 * Runs on the Timer's own background thread, not the UI thread, once per period.
	 */
	class SecurityCheckTask extends TimerTask {
		final BaseActivity activity;

		SecurityCheckTask(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// No change to the markers since the last tick means no activity, so the user is sent
			// to the Dashboard. The timer keeps running after this until onPause cancels it.
			if (activity.curActionTag == activity.lastActionTag) {
				// goto Dashboard
				Intent dashboard_intent = Dashboard.createDashboardIntent(activity);
				activity.startActivity(dashboard_intent);
			}
			// Copying the current marker into the last one means the next tick only sees changes
			// made after this tick.
			activity.curActionTag = activity.lastActionTag;
		}
	}

	/**
	 * Only password-secured folders set the period. The preference holds seconds, with 60 as the
	 * default, which becomes 60000 ms. It only takes effect on the next onResume, where the timer
	 * is started.
	 */
	void securityChecker(NoteFolder noteFolder) {
		boolean isSecured = noteFolder.isPasswordSecuredFolder();

		if (isSecured) {
			SharedPreferences _prefs = getSharedPreferences("_pref_callanor_setting", MODE_PRIVATE);
			securityElaspeTime = _prefs.getInt("_pref_sec_time_format", 60);
			securityElaspeTime = securityElaspeTime * 1000; //milisecond
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no more ticks run for a destroyed activity.
		if (this.securityCheckTimer != null) {
			this.securityCheckTimer.cancel();
		}

	}

	/**
	 * Reads every folder row into NoteFolder objects, then adds one popup item per folder,
	 * anchored on v. Clicking an item either shows the free-version limit dialog or opens the
	 * folder through gotoFolderListIntent.
	 */
	public void foldersMenu(View v) {
		final QuickAction quickAction = new QuickAction(v);
		ArrayList<NoteFolder> arr_folder = new ArrayList<NoteFolder>();
		SQLiteDatabase db = CallaNor.getDB(this).getDBHelper().getReadableDatabase();
		Cursor cur = CallaNor.getDB(this).getAllNoteFolder(db, NoteFolderData.getAllColumns());
		if (cur != null) {
			// On an empty cursor moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and the menu has no items.
			cur.moveToFirst();
			while (!cur.isAfterLast()) {

				// Column indices are looked up again on every row. getColumnIndexOrThrow throws if
				// the query lacks any of these columns.
				int colId = cur.getColumnIndexOrThrow("id");
				int colName = cur.getColumnIndexOrThrow("name");
				int colImageName = cur.getColumnIndexOrThrow("imagename");
				int colNoteType = cur.getColumnIndexOrThrow("notetype");
				int colIsSecured = cur.getColumnIndexOrThrow("secured");
				NoteFolder data = new NoteFolder();
				data.setFolderId(cur.getInt(colId));
				data.setFolderName(cur.getString(colName));
				data.setImageName(cur.getString(colImageName));
				data.setType(cur.getString(colNoteType));
				// The secured flag is stored as an integer, and any value above 0 means secured.
				data.setSecured(cur.getInt(colIsSecured) > 0);
				arr_folder.add(data);
				cur.moveToNext();
			}
			cur.close();
		}

		QuickActionItem quick_action_item = new QuickActionItem();
		for (final NoteFolder folder : arr_folder) {
			quick_action_item = new QuickActionItem();
			quick_action_item.setIcon(FolderIcons.getIconFromName(getResources(), folder.getImageName()));
			quick_action_item.setTitle(folder.getFolderName());
			if (folder.getType().equals("todo") || folder.getType().equals("mix")) {
				long outstandingTodos = CallaNor.getDB(this).getOutstandingNoteCount(folder.getFolderId());
				if (outstandingTodos > 0) {
					quick_action_item.setSubtitle(outstandingTodos + "");
				}
			}
			quick_action_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					quickAction.dismiss();
					ArrayList<NoteRow> folderNotes_list = CallaNor.getDB(BaseActivity.this).getNotesByFolderId(
							folder.getFolderId(), false);
					// In the free version a folder holding 10 or more notes is not opened and a
					// dialog is shown instead. For example, 9 notes opens the folder but 10 shows
					// the dialog. A null list is treated as under the limit.
					if (PreferenceUtils.isFreeVersion(BaseActivity.this)
							&& (folderNotes_list != null)
							&& (folderNotes_list.size() >= 10)) {
						AlertDialog dialog = new AlertDialog.Builder(BaseActivity.this).setIcon(R.drawable.light_bulb)
								.setTitle(R.string.not_for_free)
								.setMessage(getResources().getString(R.string.donate_me_item))
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								})
								.setNegativeButton(R.string.proversion, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// The negative button opens the app-store details page for
										// the package named in this URI.
										Uri uri = Uri.parse("market://details?id=com.callanor.android.newprokey");
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								}).create();
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
					} else {
						gotoFolderListIntent(folder);
					}

				}
			});
			quickAction.addItem(quick_action_item);
		}

		quickAction.show();
		quickAction.layout();

	}

	/**
	 * Builds the navigation popup with Dashboard, Agenda, an optional Calendar and Folders items.
	 * Each item closes this activity before starting its target with FLAG_ACTIVITY_CLEAR_TOP. If
	 * the target is already in the task, CLEAR_TOP removes the activities above it instead of
	 * stacking a new copy.
	 */
	public void dashboardItemMenu(View v) {
		final QuickAction quickAction = new QuickAction(v);

		QuickActionItem quick_action_item = new QuickActionItem();
		quick_action_item.setIcon(getResources().getDrawable(R.drawable.ic_action_tiles_large_bule));
		quick_action_item.setTitle(getString(R.string.dashboard));
		quick_action_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quickAction.dismiss();
				Intent dashboard_intent = new Intent(BaseActivity.this, Dashboard.class);
				dashboard_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// finish runs before startActivity so that this screen is not left on the back
				// stack under the target.
				finish();
				startActivity(dashboard_intent);

			}
		});
		quickAction.addItem(quick_action_item);

		quick_action_item = new QuickActionItem();
		final QuickActionItem agendaItem = quick_action_item;
		quick_action_item.setIcon(getResources().getDrawable(R.drawable.ic_action_calendar_day_bule));
		quick_action_item.setTitle(getString(R.string.agenda));
		quick_action_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quickAction.dismiss();
				Intent agenda_intent = new Intent(BaseActivity.this, AgendaListView.class);
				agenda_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(agenda_intent);
			}
		});
		quickAction.addItem(agendaItem);

		// The Calendar item is only added on API level 14 and above, so older devices see three
		// items.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { //api 14
			quick_action_item = new QuickActionItem();
			final QuickActionItem finalQuick_action_item2 = quick_action_item;
			quick_action_item.setIcon(getResources().getDrawable(R.drawable.ic_action_calendar_month_bule));
			quick_action_item.setTitle(getString(R.string.calendar));
			quick_action_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					quickAction.dismiss();
					Intent calendar_intent = new Intent(BaseActivity.this, CalendarViewActivity.class);
					calendar_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(calendar_intent);
				}
			});
			quickAction.addItem(finalQuick_action_item2);
		}

		quick_action_item = new QuickActionItem();
		final QuickActionItem foldersItem = quick_action_item;
		quick_action_item.setIcon(getResources().getDrawable(R.drawable.ic_action_folder_tabs_bule));
		quick_action_item.setTitle(getString(R.string.note_folder));
		quick_action_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quickAction.dismiss();
				Intent calendar_intent = new Intent(BaseActivity.this, NoteFolderView.class);
				calendar_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(calendar_intent);
			}
		});
		quickAction.addItem(foldersItem);

		quickAction.show();
		quickAction.layout();
	}

	final void gotoFolderListIntent(NoteFolder folder) {
		String notetype = folder.getType();
		if (notetype.equals("mix")) {
			Intent mix_intent = new Intent(this, MixListView.class);
			mix_intent.putExtra("id", folder.getFolderId());
			if (folder.isSecured()) {
				passwordPopup(mix_intent);
			} else {
				startActivity(mix_intent);
			}
		} else if (notetype.equals("note")) {
			Intent note_intent = new Intent(this, NoteListView.class);
			note_intent.putExtra("id", folder.getFolderId());
			if (folder.isSecured()) {
				passwordPopup(note_intent);
			} else {
				startActivity(note_intent);
			}

		} else if (notetype.equals("todo")) {
			Intent todo_intent = new Intent(this, TodoListView.class);
			todo_intent.putExtra("id", folder.getFolderId());
			if (folder.isSecured()) {
				passwordPopup(todo_intent);
			} else {
				startActivity(todo_intent);
			}
		} else if (notetype.equals("checklist")) {
			Intent checklist_intent = new Intent(this, ChecklistListView.class);
			checklist_intent.putExtra("id", folder.getFolderId());
			if (folder.isSecured()) {
				passwordPopup(checklist_intent);
			} else {
				startActivity(checklist_intent);
			}
		} else if (notetype.equals("diary")) {
			Intent diary_intent = new Intent(this, DiaryListView.class);
			diary_intent.putExtra("id", folder.getFolderId());
			if (folder.isSecured()) {
				passwordPopup(diary_intent);
			} else {
				startActivity(diary_intent);
			}
		} else if (notetype.equals("gcalendar")) {
			Intent gCalendar_intent = new Intent(this, GCalendarListView.class);
			gCalendar_intent.putExtra("id", folder.getFolderId());
			if (folder.isSecured()) {
				passwordPopup(gCalendar_intent);
			} else {
				startActivity(gCalendar_intent);
			}
		} else if (notetype.equals("wallet")) {
			Intent wallet_intent = new Intent(this, WalletListView.class);
			wallet_intent.putExtra("id", folder.getFolderId());
			passwordPopup(wallet_intent);
		} else {
			Intent note_intent = new Intent(this, NoteListView.class);
			note_intent.putExtra("id", folder.getFolderId());
			startActivity(note_intent);
		}
	}



	/** security activity intent on password popup */
	private void passwordPopup(final Intent anyIntent) {
		// When no password is stored, the trimmed value is empty and the screen opens at once,
		// with a notice that no password is set. Otherwise a dialog asks for the password. An
		// empty entry or a wrong one shows an alert and does not open the screen. The dialog
		// closes on either button, so another attempt needs the folder chosen again.
		if ("".equals(SecurityUtils.getPassword(this).trim())) {
			startActivity(anyIntent);
			if ("".equals(SecurityUtils.getPassword(this).trim()))
				Utils.info(this, getString(R.string.pwd_not_set));
		} else {
			LayoutInflater factory = LayoutInflater.from(this);
			// The password_input layout is inflated with this activity's layout_root as parent and
			// placed in the dialog as its body.
			View view = (View) factory.inflate(R.layout.password_input,
					(LinearLayout) findViewById(R.id.layout_root));
			final EditText text = (EditText) view.findViewById(R.id.e_pwd);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_question);
			String tit_name = StringHelper.format(this, R.string.pls_ent_s, R.string.password);
			builder.setTitle(tit_name);
			builder.setView(view);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					String pwd = text.getText().toString();
					if (Utils.isEmpty(pwd)) {
						Utils.alert(BaseActivity.this, StringHelper.format(BaseActivity.this, R.string.pls_ent_s, R.string.password));
					} else if (SecurityUtils.validatePassword(BaseActivity.this, pwd)) {
						startActivity(anyIntent);
					} else {
						Utils.alert(BaseActivity.this, StringHelper.format(BaseActivity.this, R.string.incorrect_s, R.string.password));
					}
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			// The dialog only exists after show, so the focus listener below is attached
			// afterwards.
			final AlertDialog dialog = builder.show();
			text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// When the field gets focus, the dialog's window is told to keep the soft
						// keyboard visible so the user can type straight away.
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * The stored colour name is matched without regard to case. For example, "RED" gives the red
	 * background, while a missing preference or any unknown name falls back to blue.
	 */
	protected void setActionBarColor(ViewGroup container) {
		SharedPreferences _prefs = getSharedPreferences("_pref_callanor_setting", MODE_PRIVATE);
		String selectedColor = _prefs.getString("_pref_actionbar_color", "Blue");
		if (selectedColor.equalsIgnoreCase("purple")) {
			container.setBackgroundDrawable(getResources().getDrawable(R.color.actionbar_background_start_purple));
		} else if (selectedColor.equalsIgnoreCase("red")) {
			container.setBackgroundDrawable(getResources().getDrawable(R.color.actionbar_background_start_red));
		} else if (selectedColor.equalsIgnoreCase("green")) {
			container.setBackgroundDrawable(getResources().getDrawable(R.color.actionbar_background_start_green));
		} else if (selectedColor.equalsIgnoreCase("orange")) {
			container.setBackgroundDrawable(getResources().getDrawable(R.color.actionbar_background_start_orange));
		} else if (selectedColor.equalsIgnoreCase("grey")) {
			container.setBackgroundDrawable(getResources().getDrawable(R.color.actionbar_background_start_grey));
		} else {
			container.setBackgroundDrawable(getResources().getDrawable(R.color.actionbar_background_start_blue));
		}
	}

	public void hideKeyboard(View et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the window token of the given view, so the view must be attached to a window for
		// the keyboard to close.
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
		// already shown hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public void showProgressDialog(int message) {
		// The field holds only the latest progress dialog, and that is the one
		// dismissProgressDialog closes.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(message));
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// Does nothing if no dialog was ever shown or it is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showInfoDialog(Note note) {
		LayoutInflater factory = LayoutInflater.from(this);
		// Inflated with this activity's layout_root as parent; the two date views are taken from
		// this layout before the dialog is built.
		View view = (View) factory.inflate(R.layout.info_dialog,
				(LinearLayout) findViewById(R.id.layout_root));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView t_crt_date = (TextView) view.findViewById(R.id.t_crt_dt);
		TextView t_last_update_date = (TextView) view.findViewById(R.id.t_last_upd_dt);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.setTitle(R.string.information);
		dialog.setIcon(R.drawable.ic_s_info);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
		// The dates are written after show through the view references found earlier; both use the
		// note's formatted date strings.
		t_crt_date.setText(note.getFmtCrtDate());
		t_last_update_date.setText(note.getFmtLastUpdateDate());
	}

	/**
	 * Toolbar action with the folder icon; tapping it opens the folders popup anchored on the
	 * tapped view.
	 */
	public class FoldersAction extends ActionItem {
		final BaseActivity activity;

		public FoldersAction(BaseActivity activity) {
			super(R.drawable.ic_action_folder_tabs);
			this.activity = activity;
		}

		@Override
		public void performAction(View view) {
			activity.foldersMenu(view);
		}
	}

	/**
	 * Toolbar action with the small tiles icon; tapping it opens the navigation popup anchored on
	 * the tapped view.
	 */
	public class DashboardAction extends ActionItem {
		final BaseActivity activity;

		public DashboardAction(BaseActivity activity) {
			super(R.drawable.ic_action_tiles_small);
			this.activity = activity;
		}

		@Override
		public void performAction(View view) {
			activity.dashboardItemMenu(view);
		}
	}

	public void finishWithResultOK() {
		// The intent that started this activity is handed back unchanged as the result data, with
		// RESULT_OK.
		setResult(RESULT_OK, getIntent());
		finish();
	}

	public void finishWithResult(String result) {
		Intent backintent = getIntent();
		// The caller reads the outcome from the "_result" extra of the returned intent.
		backintent.putExtra("_result", result);
		setResult(RESULT_OK, backintent);
		finish();
	}

	public void finishWithResult(String result, int folderId) {
		Intent backintent = getIntent();
		backintent.putExtra("_result", result);
		// Also returns the folder id under "_folderid", next to "_result".
		backintent.putExtra("_folderid", folderId);
		setResult(RESULT_OK, backintent);
		finish();
	}

}
