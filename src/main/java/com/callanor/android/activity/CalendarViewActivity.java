package com.callanor.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import b.e.a.CalendarDay;

import com.goby.calendarview.CalendarController;
import com.goby.calendarview.CalendarEvent;
import com.goby.calendarview.CalendarEventListener;
import com.goby.calendarview.MonthFragment;
import com.goby.util.widget.ActionBar;
import com.goby.util.widget.ActionItem;
import com.goby.util.widget.QuickAction;
import com.goby.util.widget.QuickActionItem;
import com.callanor.android.Dashboard;
import com.callanor.android.CallaNor;
import com.callanor.android.data.NoteFolderData;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.GCalendarRow;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.NoteRow;
import com.callanor.android.models.TodoRow;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.widget.AddNewAction;
import com.callanor.android.widget.HomeAction;
import com.gobynotefree.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements CalendarEventListener so the controller can deliver calendar events to handleEvent.
 */
public class CalendarViewActivity extends DashboardBase implements CalendarEventListener {

	String TAG = getClass().getSimpleName();
	ActionBar actionBar;
	/**
	 * Set to this in onCreate; showItem uses it for importance colors and formatted strings.
	 */
	Context context;
	Fragment monthFrag;
	CalendarController mController;
	/**
	 * Holds the last event accepted by handleEvent; nothing else in this class reads it.
	 */
	CalendarEvent event;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		// The controller must exist before the fragment is attached to it a few lines below.
		mController = CalendarController.getInstance(this);

		setContentView(R.layout.cal_layout);

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// The month view starts at the current time.
		monthFrag = new MonthFragment(System.currentTimeMillis(), false);
		ft.replace(R.id.cal_frame, monthFrag).commit();
		// Attaching under the frame id lets controller events reach the month view; the cast
		// throws ClassCastException unless MonthFragment implements CalendarEventListener.
		mController.attach(R.id.cal_frame, (CalendarEventListener) monthFrag);

		// Without this registration, day selections never reach handleEvent and no day popup
		// appears.
		mController.addListener(this);

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new HomeAction(this));
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The action-bar items are added in the order dashboard, folders, add, overflow.
		final MoreAction moreAction = new MoreAction(this);

		actionBar.addAction(new DashboardAction(this));
		actionBar.addAction(new FoldersAction(this));
		actionBar.addAction(new AddAction(this));
		actionBar.addAction(moreAction);
	}


	@Override
	public long getSupportedEventTypes() {
		// The single event type this listener declares; handleEvent tests the same value, so the
		// two must change together.
		return 32L;
	}	


	@Override
	public void handleEvent(CalendarEvent eventSeleced) {
		// Events of any other type are ignored.
		if (eventSeleced.type == 32L) {
			event = eventSeleced;
			// The selected time is converted to milliseconds and wrapped in a CalendarDay, the
			// form that showItem and the editors expect.
			CalendarDay selTime = new CalendarDay(event.selectedTime.toMillis(true));
			showItem(eventSeleced.view, selTime);

		}
	}	


	/**
	 * Shared between methods: invokeIntent writes it for "mix" folders, showItem overwrites it for
	 * each row it lists, and the showNoteTypeDialog callback reads it when an item is clicked, not
	 * when the dialog is built.
	 */
	NoteFolder notefolder;

	/**
	 * Action-bar button that opens the folder picker anchored at the tapped view.
	 */
	class AddAction extends AddNewAction {

		final CalendarViewActivity activity;

		public AddAction(CalendarViewActivity activity) {
			super(activity);
			this.activity = activity;
		}

		@Override
		public void performAction(View view) {

			activity.addItemsMenu(view);		 
		}

	}


	/**
	 * Overflow button; each tap builds a fresh QuickAction anchored at the tapped view and passes
	 * it to createMoreItemMenu to fill and show.
	 */
	class MoreAction extends ActionItem {

		final CalendarViewActivity activity;

		public MoreAction(CalendarViewActivity activity) {
			super(R.drawable.ic_action_overflow);
			this.activity = activity;
		}

		@Override
		public void performAction(View view) {
			QuickAction quickAction = new QuickAction(view);
			activity.createMoreItemMenu(view, quickAction);		 
		}
	}	



	/**
	 * Reads every folder into folderList, then builds a popup with an add-folder entry first and
	 * one entry per folder in cursor order. Choosing a folder calls invokeIntent with a null day,
	 * so no default date is passed on.
	 */
	final void addItemsMenu(View view){

		final QuickAction quickAction = new QuickAction(view);
		final ArrayList<NoteFolder> folderList = new ArrayList<NoteFolder>();

		SQLiteDatabase db = CallaNor.getDB(this).getDBHelper().getReadableDatabase();

		final Cursor cursor = CallaNor.getDB(this).getAllNoteFolder(db, NoteFolderData.getAllColumns());

		// A null cursor leaves folderList empty and the popup offers only the add-folder entry; an
		// empty cursor skips the loop because moveToFirst leaves it after the last row.
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				// getColumnIndexOrThrow throws IllegalArgumentException if the folder query lacks
				// any of these columns.
				int index_id = cursor.getColumnIndexOrThrow("id");
				int index_name = cursor.getColumnIndexOrThrow("name");
				int index_icon = cursor.getColumnIndexOrThrow("imagename");
				int index_type = cursor.getColumnIndexOrThrow("notetype");

				final NoteFolder claimRecords = new NoteFolder();
				claimRecords.setFolderId(cursor.getInt(index_id));
				claimRecords.setFolderName(cursor.getString(index_name));
				claimRecords.setImageName(cursor.getString(index_icon));
				claimRecords.setType(cursor.getString(index_type));

				folderList.add(claimRecords);

				cursor.moveToNext();
			}
			cursor.close();
		}

		QuickActionItem addNewFolder = new QuickActionItem();	
		addNewFolder.setIcon(getResources().getDrawable(R.drawable.ic_action_add_blue));
		addNewFolder.setTitle(StringHelper.format(this, R.string.add_new_s, R.string.note_folder));
		addNewFolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.dismiss();

				// the free version is limited in the number of folders
				if (PreferenceUtils.isFreeVersion(CalendarViewActivity.this) && folderList.size() >= 8){
					// folderList holds the folders loaded when the menu was opened: with 7 the
					// editor opens, with 8 or more this dialog is shown instead.
					Dialog d = new AlertDialog.Builder(CalendarViewActivity.this)
					.setIcon(R.drawable.light_bulb)
					.setTitle(R.string.not_for_free).setMessage(getResources().getString(R.string.donate_me_folder))
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						// The OK button only closes the dialog.
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setNegativeButton(R.string.proversion, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Opens the store listing for the given package through an ACTION_VIEW
							// intent on a market URI.
							final String appPackageName = "com.callanor.android.newprokey";
							Uri uri = Uri.parse("market://details?id=" + appPackageName);
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(goToMarket);
						}
					})
					.create();
					// Back and touches outside the dialog both dismiss it.
					d.setCancelable(true);
					d.setCanceledOnTouchOutside(true);
					d.show();
				}else {
					// Opens the folder editor in add mode; the result returns under request code
					// 9003.
					Intent intent = new Intent(CalendarViewActivity.this, NoteFolderEdit.class);
					intent.putExtra("action", "add");
					startActivityForResult(intent, 9003);
				}
			}
		});
		quickAction.addItem(addNewFolder);

		// Each listener captures its own final folder, so a click always acts on the folder shown
		// in that entry.
		for(final NoteFolder folder:folderList){

			QuickActionItem fldItem = new QuickActionItem();
			fldItem.setIcon(FolderIcons.getIconFromName(getResources(), folder.getImageName()));
			fldItem.setTitle(folder.getFolderName());

			fldItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					quickAction.dismiss();

					// the free version is limited in the number of items per folder
					final ArrayList<NoteRow> noteList = CallaNor.getDB(CalendarViewActivity.this).getNotesByFolderId(folder.getFolderId(), false);	
					// The notes are counted at click time, not when the menu was built: a folder
					// with 9 items opens the editor, one with 10 or more shows the dialog.
					if (PreferenceUtils.isFreeVersion(CalendarViewActivity.this) && noteList.size() >= 10){
						Dialog d = new AlertDialog.Builder(CalendarViewActivity.this)
						.setIcon(R.drawable.light_bulb)
						.setTitle(R.string.not_for_free).setMessage(getResources().getString(R.string.donate_me_item))
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.setNegativeButton(R.string.proversion, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								final String appPackageName = "com.callanor.android.newprokey";
								Uri uri = Uri.parse("market://details?id=" + appPackageName);
								Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(goToMarket);
							}
						})
						.create();
						d.setCancelable(true);
						d.setCanceledOnTouchOutside(true);
						d.show();
					}else {
						// Null day: editors get no defdatetime extra.
						invokeIntent(folder, null);
					}
				}
			});
			quickAction.addItem(fldItem);
		}		 

		quickAction.show();
		quickAction.layout();
	}


	final void addItemsMenuCalendar(View view, final CalendarDay selTime){

		final QuickAction quickAction = new QuickAction(view);
		final ArrayList<NoteFolder> folderList = new ArrayList<NoteFolder>();

		SQLiteDatabase db = CallaNor.getDB(this).getDBHelper().getReadableDatabase();

		final Cursor cursor = CallaNor.getDB(this).getAllNoteFolder(db, NoteFolderData.getAllColumns());

		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				int index_id = cursor.getColumnIndexOrThrow("id");
				int index_name = cursor.getColumnIndexOrThrow("name");
				int index_icon = cursor.getColumnIndexOrThrow("imagename");
				int index_type = cursor.getColumnIndexOrThrow("notetype");

				final NoteFolder claimRecords = new NoteFolder();
				claimRecords.setFolderId(cursor.getInt(index_id));
				claimRecords.setFolderName(cursor.getString(index_name));
				claimRecords.setImageName(cursor.getString(index_icon));
				claimRecords.setType(cursor.getString(index_type));

				// only folders whose items carry a date
				if (claimRecords.getType().equals("todo") || claimRecords.getType().equals("gcalendar"))
					folderList.add(claimRecords);

				cursor.moveToNext();
			}
			cursor.close();
		}

		QuickActionItem fldItem = new QuickActionItem();
		for(final NoteFolder folder:folderList){

			fldItem = new QuickActionItem();
			fldItem.setIcon(FolderIcons.getIconFromName(getResources(), folder.getImageName()));
			fldItem.setTitle(folder.getFolderName());

			fldItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					quickAction.dismiss();

					final ArrayList<NoteRow> noteList = CallaNor.getDB(CalendarViewActivity.this).getNotesByFolderId(folder.getFolderId(), false);	
					// A null note list skips the limit check and goes straight to invokeIntent.
					if (PreferenceUtils.isFreeVersion(CalendarViewActivity.this) && (noteList != null && noteList.size() >= 10)){
						Dialog d = new AlertDialog.Builder(CalendarViewActivity.this)
						.setIcon(R.drawable.light_bulb)
						.setTitle(R.string.not_for_free).setMessage(getResources().getString(R.string.donate_me_item))
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.setNegativeButton(R.string.proversion, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								final String appPackageName = "com.callanor.android.newprokey";
								Uri uri = Uri.parse("market://details?id=" + appPackageName);
								Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(goToMarket);
							}
						})
						.create();
						d.setCancelable(true);
						d.setCanceledOnTouchOutside(true);
						d.show();
					}else {
						invokeIntent(folder, selTime);
					}
				}
			});
			quickAction.addItem(fldItem);
		}

		quickAction.show();
		quickAction.layout();
	}


	final void invokeIntent(NoteFolder folder, CalendarDay selTime){

		if(folder.getType().equals("note")){
			Intent intent = new Intent(CalendarViewActivity.this, NoteEdit.class);
			intent.putExtra("action", "add");
			intent.putExtra("fld_id", folder.getFolderId());
			startActivityForResult(intent, 9003);
		}else if(folder.getType().equals("todo")){
			Intent intent = new Intent(CalendarViewActivity.this, TodoEdit.class);
			intent.putExtra("action", "add");
			intent.putExtra("fld_id", folder.getFolderId());
			if(selTime!=null)
				intent.putExtra("defdatetime", selTime.getMillis());	
			startActivityForResult(intent, 9003);
		}else if(folder.getType().equals("checklist")){
			Intent intent = new Intent(CalendarViewActivity.this, ChecklistEdit.class);
			intent.putExtra("action", "add");
			intent.putExtra("fld_id", folder.getFolderId());
			startActivityForResult(intent, 9003);
		}else if(folder.getType().equals("diary")){
			Intent intent = new Intent(CalendarViewActivity.this, DiaryEdit.class);
			intent.putExtra("action", "add");
			intent.putExtra("fld_id", folder.getFolderId());
			startActivityForResult(intent, 9003);
		}else if(folder.getType().equals("mix")){
			// Stored before the dialog opens because its click callback runs later and reads the
			// folder from this field.
			notefolder = folder;
			showNoteTypeDialog();
		}else if(folder.getType().equals("gcalendar")){
			Intent intent = new Intent(CalendarViewActivity.this, GCalendarEdit.class);
			intent.putExtra("action", "add");
			intent.putExtra("fld_id", folder.getFolderId());
			if(selTime!=null)
				intent.putExtra("defdatetime", selTime.getMillis());	
			startActivityForResult(intent, 9003);
		}else if(folder.getType().equals("wallet")){
			Intent intent = new Intent(CalendarViewActivity.this, WalletEdit.class);
			intent.putExtra("action", "add");
			intent.putExtra("fld_id", folder.getFolderId());
			startActivityForResult(intent, 9003);
		}
	}		



	private void showNoteTypeDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.note_type)
		.setItems(R.array.noteTypes2, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int chkcnt) {

				if(chkcnt == 0) {
					dialog.cancel();
					Intent intent = new Intent(CalendarViewActivity.this, NoteEdit.class);
					intent.putExtra("action", "add");
					intent.putExtra("fld_id", notefolder.getFolderId());
					startActivityForResult(intent, 9003);
				}else if(chkcnt == 1) {
					dialog.cancel();
					Intent intent = new Intent(CalendarViewActivity.this, TodoEdit.class);
					intent.putExtra("action", "add");
					intent.putExtra("fld_id", notefolder.getFolderId());
					startActivityForResult(intent, 9003);
				}else if(chkcnt == 2) {
					dialog.cancel();
					Intent intent = new Intent(CalendarViewActivity.this, DiaryEdit.class);
					intent.putExtra("action", "add");
					intent.putExtra("fld_id", notefolder.getFolderId());
					startActivityForResult(intent, 9003);
				}else if(chkcnt == 3) {
					dialog.cancel();
					Intent intent = new Intent(CalendarViewActivity.this, ChecklistEdit.class);
					intent.putExtra("action", "add");
					intent.putExtra("fld_id", notefolder.getFolderId());
					startActivityForResult(intent, 9003);
				}
			}
		});

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}


	private void showItem(final View view, final CalendarDay selTime){

		final QuickAction quickAction = new QuickAction(view);

		ArrayList<TodoRow> todoList = CallaNor.getDB(this).getTodoForDate(selTime.toDateTime());

		// A null or empty result adds no entries; the add entry at the end is still shown.
		if(todoList != null && todoList.size() > 0){

			for(final TodoRow row: todoList){
				notefolder = CallaNor.getDB(this).getNoteFolder(row.getFolderId());

				QuickActionItem todoItem = new QuickActionItem();
				todoItem.setIcon(FolderIcons.getIconFromName(getResources(), notefolder.getImageName()));
				todoItem.setTitle(row.getTitle());
				todoItem.setTitleColor(PreferenceUtils.getImportanceColor(context, row.getImportance()));
				// With this pattern a deadline renders as hour, minutes and AM/PM, e.g. 2:05 PM.
				SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
				if(row.getDeadline()!=null){
					if(row.isNoTime())
						todoItem.setSubtitle(getString(R.string.whole_date));
					else
						todoItem.setSubtitle(sdf.format(row.getDeadline()));
				}
				todoItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						quickAction.dismiss();
						Intent intent = new Intent(CalendarViewActivity.this, TodoDetailView.class);
						// The detail view is opened by the row's note id.
						intent.putExtra("id", row.getNoteId());
						startActivityForResult(intent, 9003);
					}
				});
				quickAction.addItem(todoItem);
			}
		}

		ArrayList<GCalendarRow> gcalList = CallaNor.getDB(this).getGCalendarForDate(selTime.toDateTime());

		if(gcalList != null && gcalList.size() > 0){

			for(final GCalendarRow row: gcalList){
				notefolder = CallaNor.getDB(this).getNoteFolder(row.getFolderId());

				QuickActionItem noteItem = new QuickActionItem();
				noteItem.setIcon(FolderIcons.getIconFromName(getResources(), notefolder.getImageName()));
				noteItem.setTitle(row.getTitle());
				// Calendar entries have no importance, so they always use the color for level 0.
				noteItem.setTitleColor(PreferenceUtils.getImportanceColor(context, 0));

				// The short form omits the year (day 5 of month 3 shows as 5/3); the long form
				// adds a two-digit year.
				SimpleDateFormat display2 = new SimpleDateFormat("d/M");
				SimpleDateFormat display = new SimpleDateFormat("d/M/yy");

				CalendarDay today = new CalendarDay();

				String startText = "";
				// A start value of 0 means no start date. A start on the same day index as today
				// uses the short form, any other day the long form.
				if(row.getGc_start_date()!=0) {
					CalendarDay startdt = new CalendarDay(row.getGc_start_date());
					if(today.getDayIndex()==startdt.getDayIndex())
						startText = display2.format(new Date(row.getGc_start_date()));
					else
						startText = display.format(new Date(row.getGc_start_date()));
					noteItem.setSubtitle(startText);
				}

				// The end date replaces the subtitle with "start-end"; if the start was 0,
				// startText is empty and the subtitle begins with "-".
				if(row.getGc_end_date()!=0) {
					CalendarDay enddt = new CalendarDay(row.getGc_end_date());
					if(today.getDayIndex()==enddt.getDayIndex())
						noteItem.setSubtitle(startText+"-"+display2.format(new Date(row.getGc_end_date())));
					else
						noteItem.setSubtitle(startText+"-"+display.format(new Date(row.getGc_end_date())));
				}

				noteItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						quickAction.dismiss();
						Intent intent = new Intent(CalendarViewActivity.this, GCalendarDetailView.class);
						intent.putExtra("id", row.getNoteId());
						startActivityForResult(intent, 9003);
					}
				});
				quickAction.addItem(noteItem);
			}
		}

		// Opens the dated folder picker for the same anchor view and day.
		QuickActionItem addTodoItem = new QuickActionItem();	
		addTodoItem.setIcon(getResources().getDrawable(R.drawable.ic_action_add_blue));
		addTodoItem.setTitle(StringHelper.format(context, R.string.add_new_s, R.string.todo));
		addTodoItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				quickAction.dismiss();
				addItemsMenuCalendar(view, selTime);
			}
		});
		quickAction.addItem(addTodoItem);


		quickAction.show();
		quickAction.layout();
	}


	/**
	 * Navigation popup with three entries. Each one finishes this activity and then starts its
	 * target with FLAG_ACTIVITY_CLEAR_TOP, which drops activities above an existing instance of
	 * that target in the task.
	 */
	@Override
	public void dashboardItemMenu(View view){

		final QuickAction quickAction = new QuickAction(view);
		QuickActionItem tilesview = new QuickActionItem();
		tilesview.setIcon(getResources().getDrawable(R.drawable.ic_action_tiles_large_bule));
		tilesview.setTitle(getString(R.string.dashboard));
		tilesview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.dismiss();
				Intent intent = new Intent(CalendarViewActivity.this, Dashboard.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(intent);
			}
		});
		quickAction.addItem(tilesview);


		QuickActionItem cardview = new QuickActionItem();
		cardview.setIcon(getResources().getDrawable(R.drawable.ic_action_calendar_day_bule));
		cardview.setTitle(getString(R.string.agenda));
		cardview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.dismiss();
				Intent intent = new Intent(CalendarViewActivity.this, AgendaListView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(intent);
			}
		});
		quickAction.addItem(cardview);


		QuickActionItem folderview = new QuickActionItem();
		folderview.setIcon(getResources().getDrawable(R.drawable.ic_action_folder_tabs_bule));
		folderview.setTitle(getString(R.string.note_folder));
		folderview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.dismiss();
				Intent intent = new Intent(CalendarViewActivity.this, NoteFolderView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(intent);
			}
		});
		quickAction.addItem(folderview);


		quickAction.show();
		quickAction.layout();
	}


	/**
	 * Action-bar button that opens the navigation popup anchored at the tapped view.
	 */
	public class DashboardAction extends ActionItem {

		final CalendarViewActivity activity;

		public DashboardAction(CalendarViewActivity activity) {
			super(R.drawable.ic_action_tiles_small);
			this.activity = activity;
		}

		@Override
		public void performAction(View view) {
			activity.dashboardItemMenu(view);
		}
	}
}
