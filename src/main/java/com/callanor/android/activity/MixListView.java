package com.callanor.android.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.joda.time.DateTime;

import com.goby.util.widget.ActionItem;
import com.goby.util.widget.QuickAction;
import com.goby.util.widget.QuickActionItem;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.MixListAdapter;
import com.callanor.android.data.NoteData;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.MixFilterObj;
import com.callanor.android.models.MixRow;
import com.callanor.android.models.Note;
import com.callanor.android.util.DateTimeUtil;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.widget.AddNewAction;
import com.gobynotefree.android.R;

import java.util.ArrayList;
import java.util.Date;

public class MixListView extends BaseListActivity implements
		MixListAdapter.OnCompletedSelectedListener, MixListAdapter.OnTodoCompletedSelectedListener {

	String TAG = this.getClass().getSimpleName();
	/**
	 * Rows currently shown by the adapter. loadData and refreshData replace the whole list, and
	 * the selection state lives as flags on these rows.
	 */
	ArrayList<MixRow> noteList = new ArrayList<MixRow>();
	/**
	 * Snapshot of the selected rows, taken just before copy, move or delete. DeleteAsyncTask reads
	 * it later from its background thread.
	 */
	ArrayList<MixRow> selecteNotes = new ArrayList<MixRow>();
	MixListAdapter adapter;
	MixRow selectedNote;
	/**
	 * Scratch weekday flags for getRepeatDays. Index 0 is never set to true; indexes 1 to 7 are
	 * filled on each call.
	 */
	Boolean days[] = new Boolean[8];
	Context context;
	boolean isShowCompleted = false;
	TextView l_title;
	int lastUndoAction = 0; // 0=todo 1=delete 2=edit
	ArrayList<Integer> backupUndoIds = new ArrayList<Integer>();
	/**
	 * Full Note copies read before a delete or edit. onUndo re-adds them (delete) or swaps them in
	 * for the current records (edit).
	 */
	ArrayList<Note> backupUndoRecs = new ArrayList<Note>();
	/**
	 * Ids of next occurrences stored by doRepeatAction. An undo of completion deletes them.
	 */
	ArrayList<Integer> backupRepeatIds = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mixlist_view);
		context = this;
		noteListView = (ListView) findViewById(R.id.noteList);
		l_title = (TextView) findViewById(R.id.l_title);
		i_folder_icon = (ImageView) findViewById(R.id.folder_icon);
		// The adapter is bound to the empty initial list first. loadData then swaps in the rows
		// from the database.
		adapter = new MixListAdapter(this);
		adapter.setData(noteList);
		this.noteListView.setAdapter(adapter);
		this.noteListView.setItemsCanFocus(false);
		noteListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The views must be looked up before loadData runs, because loadData writes the title and
		// the icon.
		createListenser();
		loadData();
		initView();

		actionBar.a(new AddAction(this));
		actionBar.a(new MoreAction(this));

	}

	@Override
	void reloadScreen() {
		// Drops the selection flags and the moderation bar, then reloads. Because loadData resets
		// the filter, any sort or filter chosen earlier is replaced by the saved defaults.
		this.clearSelectedItems();
		selectedNote = null;
		this.hideModerationBar();
		loadData();
	}

	/**
	 * 加载新数据，或者数据重新加载
	 */
	private void loadData() {

		// get filter data
		this.initMixFilter();

		// notefolder is inherited, not set here. Without a folder there is nothing to show, so the
		// screen closes.
		if (notefolder == null) {
			finish();
			return;
		}
		l_title.setText(notefolder.getFolderName());
		i_folder_icon.setImageDrawable(FolderIcons.getIconFromName(
				getResources(), notefolder.getImageName()));
		// This load goes through getMixByFolderId, not through the SQL that getFilteredNotes
		// builds.
		noteList = CallaNor.getDB(this).getMixByFolderId(this, folderId, false);
		// A null result becomes an empty list, so the adapter and later loops never see null.
		if (noteList == null)
			noteList = new ArrayList<MixRow>();
		adapter.setData(noteList);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 创建监听
	 */
	private void createListenser() {
		// Before a detail screen opens, the tapped note is backed up. Undo is then possible when
		// that screen returns _edited or _deleted under request 9003.
		noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lastActionTag++;

				// Both lists are replaced rather than cleared, so a later undo concerns only this
				// note.
				backupUndoIds = new ArrayList<Integer>();
				backupRepeatIds = new ArrayList<Integer>();

				// add to backup
				backupUndoIds.add(noteList.get(position).getNoteId());

				backupUndoRecs = new ArrayList<Note>();
				Note note = CallaNor.getDB(MixListView.this).getNote(
						noteList.get(position).getNoteId());

				backupUndoRecs.add(note);

				// Only the four type strings below open a screen. Any other type does nothing on
				// tap.
				String type = noteList.get(position).getNotetype();
				if (type.equals("note")) {
					Intent intent = new Intent(MixListView.this,
							NoteDetailView.class);
					intent.putExtra("id", noteList.get(position).getNoteId());
					startActivityForResult(intent, 9003);
				} else if (type.equals("todo")) {
					Intent intent = new Intent(MixListView.this,
							TodoDetailView.class);
					intent.putExtra("id", noteList.get(position).getNoteId());
					startActivityForResult(intent, 9003);
				} else if (type.equals("checklist")) {
					Intent intent = new Intent(MixListView.this,
							ChecklistDetailView.class);
					intent.putExtra("id", noteList.get(position).getNoteId());
					startActivityForResult(intent, 9003);
				} else if (type.equals("diary")) {
					Intent intent = new Intent(MixListView.this,
							DiaryDetailView.class);
					intent.putExtra("id", noteList.get(position).getNoteId());
					startActivityForResult(intent, 9003);
				}
			}
		});

		noteListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// Each long press flips the row's flag. The selected rows are then counted
						// again from the whole list.
						noteList.get(position).setSelected(
								!noteList.get(position).isSelected());
						// data changed, set a action tag
						lastActionTag++;
						ArrayList<MixRow> list = new ArrayList<MixRow>();
						for (MixRow mix : noteList) {
							if (mix.isSelected()) {
								list.add(mix);
							}
						}

						// The bar is shown when the first row is selected and hidden when the last
						// is cleared. The count label is written while any row is selected.
						if (list.size() == 0
								&& MixListView.this.moderationBarState) {
							MixListView.this.hideModerationBar();
							MixListView.this.moderationBarState = false;
						} else if (list.size() == 1
								&& MixListView.this.moderationBarState == false) {
							MixListView.this.showModerationBar();
							MixListView.this.moderationBarState = true;
						} else if (list.size() > 0) {
							TextView msgX = (TextView) MixListView.this
									.findViewById(R.id.topbar_msg_x);
							msgX.setText(list.size() + "");
						}
						// The adapter is given the same list again and redrawn so that the
						// selection highlight updates.
						adapter.setData(noteList);
						adapter.notifyDataSetChanged();
						return true;
					}
				});

		// Clears every selection flag and hides the bar without reloading from the database.
		ImageButton img = (ImageButton) this.findViewById(R.id.unSelectBtn);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MixListView.this.clearSelectedItems();
				adapter.setData(noteList);
				adapter.notifyDataSetChanged();
				MixListView.this.hideModerationBar();
			}
		});

		img = (ImageButton) this.findViewById(R.id.editBtn);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// only one be called
				ArrayList<MixRow> list = MixListView.this.getSelectedItems();
				// Acts on the first selected row in list order.
				MixListView.this.editAction(list.get(0));
			}
		});

		img = (ImageButton) this.findViewById(R.id.copyBtn);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// lastActionTag is inherited, and each user action here increments it.
				lastActionTag++;

				Intent intent = new Intent(MixListView.this, CopyMoveView.class);
				intent.putExtra("action", "copy");
				intent.putExtra("sourceType", notefolder.getType());
				selecteNotes = MixListView.this.getSelectedItems();
				// The selected ids are handed to CopyMoveView through the static
				// CallaNor.selectNotes, not through the intent.
				CallaNor.selectNotes = new ArrayList<Integer>();
				for (int i = 0; i < selecteNotes.size(); i++) {
					CallaNor.selectNotes.add(selecteNotes.get(i).getNoteId());
				}
				// Request 9011 is not matched in onActivityResult here, so it is handled only by
				// the superclass call.
				startActivityForResult(intent, 9011);
			}
		});

		// Same hand-off as copy, except that the action extra is "move".
		img = (ImageButton) this.findViewById(R.id.moveBtn);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastActionTag++;
				Intent intent = new Intent(MixListView.this, CopyMoveView.class);
				intent.putExtra("action", "move");
				intent.putExtra("sourceType", notefolder.getType());
				selecteNotes = MixListView.this.getSelectedItems();
				CallaNor.selectNotes = new ArrayList<Integer>();
				for (int i = 0; i < selecteNotes.size(); i++) {
					CallaNor.selectNotes.add(selecteNotes.get(i).getNoteId());
				}
				startActivityForResult(intent, 9011);
			}
		});

		img = (ImageButton) this.findViewById(R.id.deleteBtn);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastActionTag++;
				// The selection is snapshotted before the dialog opens. DeleteAsyncTask later
				// deletes exactly these rows.
				selecteNotes = MixListView.this.getSelectedItems();
				MixListView.this.deleteAction();
			}
		});

	}

	/**
	 * Backs up the full stored note before the editor opens. If the editor returns _edited, onUndo
	 * with lastUndoAction 2 puts this copy back.
	 */
	final void editAction(MixRow mix) {
		lastActionTag++;
		String type = mix.getNotetype();

		// on edit, delete current note then add new note
		lastUndoAction = 2;

		backupUndoRecs = new ArrayList<Note>();
		Note note = CallaNor.getDB(this).getNote(mix.getNoteId());

		backupUndoRecs.add(note);

		if (type.equals("note")) {
			Intent intent = new Intent(this, NoteEdit.class);
			intent.putExtra("id", mix.getNoteId());
			intent.putExtra("fld_id", folderId);
			intent.putExtra("action", "edit");
			startActivityForResult(intent, 9003);
		} else if (type.equals("todo")) {
			Intent intent = new Intent(this, TodoEdit.class);
			intent.putExtra("id", mix.getNoteId());
			intent.putExtra("fld_id", folderId);
			intent.putExtra("action", "edit");
			startActivityForResult(intent, 9003);
		} else if (type.equals("checklist")) {
			Intent intent = new Intent(this, ChecklistEdit.class);
			intent.putExtra("id", mix.getNoteId());
			intent.putExtra("fld_id", folderId);
			intent.putExtra("action", "edit");
			startActivityForResult(intent, 9003);
		} else if (type.equals("diary")) {
			Intent intent = new Intent(this, DiaryEdit.class);
			intent.putExtra("id", mix.getNoteId());
			intent.putExtra("fld_id", folderId);
			intent.putExtra("action", "edit");
			startActivityForResult(intent, 9003);
		}
	}

	/**
	 * Asks for confirmation. Only the OK button starts DeleteAsyncTask, and Cancel leaves the
	 * database untouched.
	 */
	final void deleteAction() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_question);
		builder.setTitle(StringHelper.format(this, R.string.del_sel_s, R.string.todo));

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// do a multiple delete action
						new DeleteAsyncTask(MixListView.this).execute();
					}
				})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						}).create();
		builder.show();
	}

	// 重复日程操作
	private void doRepeatAction(int noteId) {
		// calc the new deadline
		Note note = CallaNor.getDB(this).getNote(noteId);
		DateTime cal = null;
		// repeatType 0 to 5 add the interval in minutes, hours, days, weeks, months or years. Any
		// other type treats the interval as weekday digit flags. For example, a deadline of Monday
		// 09:00 with type 2 and interval 3 gives Thursday 09:00.
		int repeatType = note.getRepeatType();
		int repeatInterval = note.getRepeatInterval();

		cal = new DateTime(note.getDeadline());
		if (repeatType == 0) {
			cal = cal.plusMinutes(note.getRepeatInterval());
		} else if (repeatType == 1) {
			cal = cal.plusHours(note.getRepeatInterval());
		} else if (repeatType == 2) {
			cal = cal.plusDays(note.getRepeatInterval());
		} else if (repeatType == 3) {
			cal = cal.plusWeeks(note.getRepeatInterval());
		} else if (repeatType == 4) {
			cal = cal.plusMonths(note.getRepeatInterval());
		} else if (repeatType == 5) {
			cal = cal.plusYears(note.getRepeatInterval());
		} else {
			// 重复设置在周上面，重新计算下次日程的开始日期
			cal = getRepeatDays(cal, cal.getDayOfWeek(), repeatInterval);
		}
		// getRepeatDays returns null when no weekday flag is set, and then no occurrence is
		// stored.
		if (cal == null) {
			return;
		}

		// The Note just read is reused as the next occurrence: its id is set to -1, and it gets
		// the new deadline, a recomputed alarm and a not-completed state, while every other field
		// carries over.
		note.setNoteId(-1);
		note.setDeadline(cal.toDate());
		note.setAlarmDate((new Date(getAlarmDate(note.getAlarmtype(), cal.toDate(),
				note.getAlarmInterval()))));
		note.setCompleted(false);
		long id = CallaNor.getDB(this).addNote(note, false);

		// The new id is kept so that undoing the completion can delete this occurrence.
		backupRepeatIds.add(new Integer(id + ""));
	}

	/**
	 * Finds the next day on which a weekly repeating entry falls. Each decimal
	 * digit of val flags one weekday, the highest (1000000) maps to days[1] and
	 * the lowest (1) to days[7].
	 * 
	 * @param calday
	 *            the current deadline
	 * @param dayofweek
	 *            the weekday of the current deadline
	 * @param val
	 *            the weekday flags
	 * @return the next deadline, or null if no day is flagged
	 */
	private DateTime getRepeatDays(DateTime calday, int dayofweek, int val) {
		// initial
		for (int j = 0; j < days.length; j++) {
			// days is a shared field, so it is reset on every call to keep flags from an earlier
			// call out of this result.
			days[j] = false;
		}
		// The digits are peeled off from the highest down. For example, val 1010 passes the 1000
		// test (setting days[4], val becomes 10) and then the 10 test (setting days[6], val
		// becomes 0).
		if (val >= 1000000) {
			val = val - 1000000;
			days[1] = true;
		}
		if (val >= 100000) {
			days[2] = true;
			val = val - 100000;
		}
		if (val >= 10000) {
			days[3] = true;
			val = val - 10000;
		}
		if (val >= 1000) {
			days[4] = true;
			val = val - 1000;
		}
		if (val >= 100) {
			days[5] = true;
			val = val - 100;
		}
		if (val >= 10) {
			days[6] = true;
			val = val - 10;
		}
		if (val > 0) {
			days[7] = true;
		}

		DateTime d = null;
		// span counts the weekday positions stepped past dayofweek and is what gets passed to plusDays.
		// Example: dayofweek 5 with only days[2] flagged gives spans 1 and 2 for days 6 and 7
		// here, then 3 and 4 in the second loop, so plusDays(4).
		int i = dayofweek + 1;
		int span = 0;
		boolean found = false;
		// start with next day
		for (i = dayofweek + 1; i <= 7; i++) {
			span++;
			// found
			if (days[i] == true) {
				found = true;
				d = calday.plusDays(span);
				break;
			}
		}

		// if found, return d;
		if (found)
			return d;

		// if not found, continue from the start of the next week
		for (int n = 1; n <= 7; n++) {
			span++;
			// found
			if (days[n] == true) {
				d = calday.plusDays(span);
				break;
			}
		}
		return d;
	}

	/**
	 * Returns the alarm time in epoch milliseconds, or 0 when there is no deadline or the type is
	 * not 0 to 4. Type 0 fires at the deadline, types 1 to 3 subtract the interval in minutes,
	 * hours or days, and type 4 takes the interval itself as the time. For example, a 10:00
	 * deadline with type 2 and interval 1 gives 09:00.
	 */
	private long getAlarmDate(int alarmtype, Date deadline, long alarmInterval) {
		long alarmdate = 0;
		if (deadline == null) {
			alarmdate = 0;
		} else {
			// calculate alarm date
			if (alarmtype == 0) {
				alarmdate = deadline.getTime();
			} else if (alarmtype == 1 || alarmtype == 2 || alarmtype == 3) {

				DateTime cal = new DateTime(deadline);
				if (alarmtype == 1) {
					// The long interval is narrowed to an int by way of its decimal string.
					cal = cal.toDateTime().minusMinutes(
							new Integer(alarmInterval + "").intValue());
				} else if (alarmtype == 2) {
					cal = cal.toDateTime().minusHours(
							new Integer(alarmInterval + "").intValue());
				} else if (alarmtype == 3) {
					cal = cal.toDateTime().minusDays(
							new Integer(alarmInterval + "").intValue());
				}
				alarmdate = cal.toDate().getTime();
			} else if (alarmtype == 4) {
				// specific time
				DateTime cal = new DateTime(alarmInterval);
				cal = cal.toDateTime();
				alarmdate = alarmInterval;
			}
		}
		return alarmdate;
	}

	@Override
	public void onUndo(Parcelable token) {
		// Each branch needs both its undo code and a non-empty backup list; otherwise nothing
		// happens.
		lastActionTag++;
		// had execution before and has back up list
		if (lastUndoAction == 0 && backupUndoIds.size() > 0) {
			ContentValues values = null;
			// restore to todo list
			for (Integer bid : backupUndoIds) {
				values = new ContentValues();
				values.put("completed", Boolean.valueOf(false));
				values.put("upddate", Long.valueOf(new Date().getTime()));

				CallaNor.getDB(MixListView.this).updateNote(bid + "", values,
						null, null, false);
			}
			for (Integer bid : backupRepeatIds) {
				// delete the records created for repeating todos
				CallaNor.getDB(this).deleteNote(bid, null, null, true);
			}
			refreshData();
		} else if (lastUndoAction == 4 && backupUndoIds.size() > 0) {
			ContentValues values = null;
			// restore to complete list
			for (Integer bid : backupUndoIds) {
				values = new ContentValues();
				values.put("completed", Boolean.valueOf(true));
				values.put("upddate", Long.valueOf(new Date().getTime()));

				CallaNor.getDB(MixListView.this).updateNote(bid + "", values,
						null, null, false);
			}

			refreshData();
		} else if (lastUndoAction == 1 && backupUndoRecs.size() > 0) {
			// for delete action
			// restore deleted records
			new UndoDeleteAsyncTask(MixListView.this).execute();
		} else if (lastUndoAction == 2 && backupUndoRecs.size() > 0) {
			// for edit action
			// restore old records
			new UndoEditAsyncTask(MixListView.this).execute();
		}
	}

	/**
	 * Builds the overflow popup: folder edit, reorder (request 9003) and sort/filter (request
	 * 9005, which leads to refreshData in onActivityResult).
	 */
	final void moreMenu(View view) {
		final QuickAction quickAction = new QuickAction(view);

		quickAction
				.addItem(this.getNoteFolderEditAction(quickAction, folderId));

		QuickActionItem reorderAction = new QuickActionItem();
		reorderAction.setIcon(getResources().getDrawable(R.drawable.ic_action_drag_bule));
		reorderAction.setTitle(getString(R.string.reorder));
		reorderAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup is dismissed before the next screen starts.
				quickAction.dismiss();

				Intent intent = new Intent(MixListView.this, NoteReorder.class);
				intent.putExtra("fld_id", folderId);
				startActivityForResult(intent, 9003);
			}
		});
		quickAction.addItem(reorderAction);

		QuickActionItem sortAction = new QuickActionItem();
		sortAction.setIcon(getResources().getDrawable(R.drawable.ic_action_sort_2_bule));
		sortAction.setTitle(getString(R.string.sortfilter));
		sortAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				quickAction.dismiss();
				Intent intent = new Intent(MixListView.this, MixFilter.class);
				intent.putExtra("fld_id", folderId);

				startActivityForResult(intent, 9005);
			}
		});
		quickAction.addItem(sortAction);

		quickAction.show();
		quickAction.layout();
	}

	/**
	 * The row is matched by note id, and the row in noteList is the one toggled. The screen is
	 * then reloaded from the database.
	 */
	@Override
	public void onCompletedSelected(MixRow mix) {
		for (int i = 0; i < noteList.size(); i++) {
			if (mix.getNoteId() == noteList.get(i).getNoteId()) {
				completeList(noteList.get(i));
				break;
			}
		}
		// refreshData reloads through the current filter.
		this.hideModerationBar();
		this.refreshData();
	}

	/**
	 * Toggles the checked flag both on the row and in the database. Checking stamps completedate
	 * with the current time, while unchecking leaves the old completedate in the database.
	 */
	private void completeList(MixRow list) {
		ContentValues values = new ContentValues();
		if (list.isChecked()) {
			list.setChecked(false);
			values.put("checked", Boolean.valueOf(false));

		} else {
			list.setChecked(true);
			values.put("checked", Boolean.valueOf(true));
			values.put("completedate", Long.valueOf(new Date().getTime()));
		}

		// upddate is written on both paths.
		values.put("upddate", Long.valueOf(new Date().getTime()));

		CallaNor.getDB(MixListView.this).updateNote(list.getNoteId() + "",
				values, null, null, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (requestCode == 9003 && resultCode == RESULT_OK) {

			// The string in _result decides which undo becomes available. _added sets none.
			String result = data.getStringExtra("_result");
			if (result != null && result.equals("_added")) {
				// nothing to undo for an added note
			} else if (result != null && result.equals("_edited")) {
				// This relies on backupUndoRecs already holding the pre-edit note, which the row
				// tap or editAction stored before launching.
				lastUndoAction = 2;
				mUndoBarController.a("1 "
						+ getString(R.string.updated));
			} else if (result != null && result.equals("_deleted")) {
				// The row tap stored the note before opening its detail screen, so onUndo with
				// code 1 can re-add it.
				lastUndoAction = 1;
				mUndoBarController.a("1 "
						+ getString(R.string.deleted));
			}
		} else if (requestCode == 9005 && resultCode == RESULT_OK) {
			// MixFilter has changed CallaNor.mixFilter; refreshData applies it.
			refreshData();
		}

		// The superclass sees every request code, including 9011 from copy and move.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Unlike loadData, this keeps the current CallaNor.mixFilter, so a filter chosen in MixFilter
	 * survives a refresh.
	 */
	final void refreshData() {
		// The folder is read again so that a renamed folder or a changed icon shows up.
		notefolder = CallaNor.getDB(this).getNoteFolder(folderId);

		l_title.setText(notefolder.getFolderName());
		i_folder_icon.setImageDrawable(FolderIcons.getIconFromName(
				getResources(), notefolder.getImageName()));
		noteList = getFilteredNotes();
		if (noteList == null)
			noteList = new ArrayList<MixRow>();
		adapter.setData(noteList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 得到筛选过的记录
	 */
	public ArrayList<MixRow> getFilteredNotes() {

		// Turns CallaNor.mixFilter into a WHERE clause, its arguments and an ORDER BY, then maps
		// each cursor row to a MixRow. It returns null only when the query gives no cursor.
		MixFilterObj filter = CallaNor.mixFilter;
		if (filter.isCompleted()) {
			isShowCompleted = true;
		} else {
			isShowCompleted = false;
		}

		// The number of arguments must match the placeholders: one for folderid, or three when a
		// title adds two LIKE terms. A title of "milk" gives {folderId, "%milk%", "%milk%"}.
		String[] selectionArgs = new String[1];
		if (filter.getTitle().trim().length() > 0) {
			selectionArgs = new String[3];
			selectionArgs[0] = folderId + "";
			selectionArgs[1] = "%" + filter.getTitle().trim().toString() + "%";
			selectionArgs[2] = "%" + filter.getTitle().trim().toString() + "%";
		} else {
			selectionArgs[0] = folderId + "";
		}

		ArrayList<MixRow> rntValue = new ArrayList<MixRow>();
		String sqlQuery = "";
		String sqlOrderby = "";
		sqlQuery = "folderid = ? and ";

		// clause records whether the opening parenthesis of an OR group has been written yet.
		boolean clause = false;
		if (filter.isNote()) {
			clause = true;
			sqlQuery += "(notetype = 'note' ";
		}
		if (filter.isTodo()) {
			if (clause == false) {
				clause = true;
				sqlQuery += "(notetype = 'todo' ";
			} else
				sqlQuery += " or notetype = 'todo' ";
		}
		if (filter.isDiary()) {
			if (clause == false) {
				clause = true;
				sqlQuery += "(notetype = 'diary' ";
			} else {
				sqlQuery += " or notetype = 'diary' ";
			}

		}
		if (filter.isChecklist()) {
			if (clause == false) {
				clause = true;
				sqlQuery += "(notetype = 'checklist' ";
			} else {
				sqlQuery += " or notetype = 'checklist' ";
			}
		}

		// must have a type
		sqlQuery += ") and ";

		// Completed rows are excluded unless the filter asks for them.
		if (!filter.isCompleted()) {
			sqlQuery += "(completed = 0 ) and ";
		}

		// Same pattern for importance. With all four flags set, this builds "(importance = 3 or
		// importance = 2 or importance = 1 or importance = 0", which is closed below.
		clause = false;
		if (filter.isHigh()) {
			sqlQuery += "(importance = 3";
			clause = true;
		}
		if (filter.isMedium()) {
			if (clause == false) {
				clause = true;
				sqlQuery += "(importance = 2";
			} else
				sqlQuery += " or importance = 2  ";
		}
		if (filter.isLow()) {
			if (clause == false) {
				clause = true;
				sqlQuery += "(importance = 1 ";
			} else {
				sqlQuery += " or importance = 1 ";
			}
		}
		if (filter.isUnclassified()) {
			if (clause == false) {
				clause = true;
				sqlQuery += "(importance = 0 ";
			} else {
				sqlQuery += " or importance = 0 ";
			}
		}

		// The closing parenthesis of the importance group goes in front of the optional title
		// test.
		if (filter.getTitle().trim().length() > 0) {
			sqlQuery += ") and ";
			sqlQuery += " (title like ? or notedtl like ? ) ";
		} else {
			sqlQuery += ")";
		}

		String order;
		if (filter.isAscending()) {
			order = " ASC";
		} else {
			order = " DESC";
		}
		// sortseq breaks ties in the same direction. An unknown sortBy leaves the ORDER BY empty.
		switch (filter.getSortBy()) {
		case 0:
			sqlOrderby = "sortseq" + order;
			break;
		case 1:
			sqlOrderby = "title COLLATE NOCASE" + order + ","
					+ "sortseq" + order;
			break;
		case 2:
			sqlOrderby = "deadline" + order + ","
					+ "sortseq" + order;
			break;
		case 3:
			sqlOrderby = "importance" + order + ","
					+ "sortseq" + order;
			break;
		case 4:
			sqlOrderby = "crtdate" + order + "," + "sortseq"
					+ order;
			break;
		case 5:
			sqlOrderby = "upddate" + order + "," + "sortseq"
					+ order;
			break;
		case 6:
			sqlOrderby = "completed" + order + ","
					+ "sortseq" + order;
			break;
		default:
			break;
		}

		Cursor cursor = CallaNor.getDB(this).notequery(sqlQuery,
				selectionArgs, NoteData.getAllColumns(), sqlOrderby);
		if (cursor != null) {

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				int colnotetype = cursor.getColumnIndexOrThrow("notetype");
				int colid = cursor.getColumnIndexOrThrow("id");
				int colfolderid = cursor.getColumnIndexOrThrow("folderid");
				int coltitle = cursor.getColumnIndexOrThrow("title");
				int colshortdtl = cursor.getColumnIndexOrThrow("shortdtl");
				int coldeadline = cursor.getColumnIndexOrThrow("deadline");
				int colfmtdeadline = cursor.getColumnIndexOrThrow("fmtdeadline");
				int colimportance = cursor.getColumnIndexOrThrow("importance");
				int colcompleted = cursor.getColumnIndexOrThrow("completed");
				int colalarmme = cursor.getColumnIndexOrThrow("alarmme");
				int colrepeat = cursor.getColumnIndexOrThrow("repeat");
				int colDiarydate = cursor.getColumnIndexOrThrow("diarydate");
				int colMood = cursor.getColumnIndexOrThrow("mood");
				int colWeather = cursor.getColumnIndexOrThrow("weather");
				int colLocation = cursor.getColumnIndexOrThrow("location");
				int colChecked = cursor.getColumnIndexOrThrow("checked");
				int colCompletedate = cursor
						.getColumnIndexOrThrow("completedate");

				MixRow mix = new MixRow();
				mix.setNotetype(cursor.getString(colnotetype));
				mix.setNoteId(cursor.getInt(colid));
				mix.setFolderId(cursor.getInt(colfolderid));
				mix.setTitle(cursor.getString(coltitle));
				mix.setShortDesc(cursor.getString(colshortdtl));
				// A stored deadline of 0 means there is none, so the row gets null.
				if (cursor.getLong(coldeadline) == 0) {
					mix.setDeadline(null);
				} else {
					mix.setDeadline(new Date((cursor.getLong(coldeadline))));
				}
				mix.setFmtDeadline(cursor.getString(colfmtdeadline));
				mix.setImportance(cursor.getInt(colimportance));
				mix.setCompleted(cursor.getInt(colcompleted) > 0);
				mix.setAlarm(cursor.getInt(colalarmme) > 0);
				mix.setRepeat(cursor.getInt(colrepeat) > 0);
				// The diary date is formatted even when it is 0.
				mix.setDiaryDate(cursor.getLong(colDiarydate));
				mix.setFmtdiaryDate(DateTimeUtil.fromatDate(context,
						new Date(cursor.getLong(colDiarydate)), false));

				mix.setLocation(cursor.getString(colLocation));
				mix.setMood(cursor.getString(colMood));
				mix.setWeather(cursor.getString(colWeather));
				mix.setChecked(cursor.getInt(colChecked) > 0);
				// A completedate of 0 is shown as an empty string.
				if (cursor.getLong(colCompletedate) == 0) {
					mix.setFmtCompleteDate("");
				} else {
					mix.setFmtCompleteDate(DateTimeUtil.fromatDate(context,
							new Date(cursor.getLong(colCompletedate)), false));
				}
				rntValue.add(mix);
				cursor.moveToNext();
			}
			cursor.close();
			return rntValue;
		}
		return null;

	}

	/**
	 * Deletes the snapshotted rows off the UI thread, copying each stored note into backupUndoRecs
	 * first so that onUndo can restore it.
	 */
	static class DeleteAsyncTask extends AsyncTask<String, Integer, Integer> {
		final MixListView activity;
		private int total = 0;

		DeleteAsyncTask(MixListView activity) {
			this.activity = activity;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// The undo code is set before the deletes, so an undo later picks the re-add path.
			activity.lastUndoAction = 1;
			activity.backupUndoRecs = new ArrayList<Note>();

			total = activity.selecteNotes.size();
			for (MixRow mix : activity.selecteNotes) {
				// backup
				Note note = CallaNor.getDB(activity).getNote(mix.getNoteId());
				activity.backupUndoRecs.add(note);
				// delete it
				CallaNor.getDB(activity).deleteNote(mix.getNoteId(), null,
						null, true);
			}

			return total;
		}

		@Override
		protected void onPreExecute() {
			activity.showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			activity.progressDialog.setProgress((int) progress[0]);
		}

		@Override
		protected void onPostExecute(Integer size) {
			// Runs on the UI thread after every delete: it clears the selection, hides the bar,
			// reloads through the current filter and broadcasts the change.
			activity.dismissProgressDialog();

			activity.clearSelectedItems();
			activity.hideModerationBar();

			// reload data
			activity.refreshData();
			CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(activity);
			activity.mUndoBarController.a(total + " " + activity.getString(R.string.deleted));
		}
	}

	/**
	 * Re-adds every backed-up note on a background thread, then reloads and broadcasts.
	 */
	static class UndoDeleteAsyncTask extends AsyncTask<String, Integer, Integer> {
		final MixListView activity;
		private int total = 0;

		UndoDeleteAsyncTask(MixListView activity) {
			this.activity = activity;
		}

		@Override
		protected Integer doInBackground(String... params) {

			// restore deleted records
			for (Note note : activity.backupUndoRecs) {
				// 不用notify更新
				CallaNor.getDB(activity).addNote(note, false);
			}

			return total;
		}

		@Override
		protected void onPreExecute() {
			activity.showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			activity.progressDialog.setProgress((int) progress[0]);
		}

		@Override
		protected void onPostExecute(Integer size) {
			activity.dismissProgressDialog();

			// reload data
			activity.refreshData();
			CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(activity);
		}
	}

	/**
	 * For each backup, the current record with that id is deleted and the saved copy is added in
	 * its place.
	 */
	static class UndoEditAsyncTask extends AsyncTask<String, Integer, Integer> {
		final MixListView activity;
		private int total = 0;

		UndoEditAsyncTask(MixListView activity) {
			this.activity = activity;
		}

		@Override
		protected Integer doInBackground(String... params) {

			// restore the records as they were before editing
			for (Note note : activity.backupUndoRecs) {
				// 不用notify更新
				CallaNor.getDB(activity).deleteNote(note.getNoteId(), null,
						null, true);
				CallaNor.getDB(activity).addNote(note, false);
			}

			return total;
		}

		@Override
		protected void onPreExecute() {
			activity.showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			activity.progressDialog.setProgress((int) progress[0]);
		}

		@Override
		protected void onPostExecute(Integer size) {
			// Unlike the delete tasks, this one broadcasts nothing.
			activity.dismissProgressDialog();

			// reload data
			activity.refreshData();

		}
	}

	final void showNoteTypeDialog() {
		AlertDialog.Builder noteTypebuilder = new AlertDialog.Builder(this);
		noteTypebuilder.setTitle(R.string.note_type).setItems(
				R.array.noteTypes2, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position of
						// the selected item
						if (which == 0) {
							dialog.cancel();
							Intent intent = new Intent(MixListView.this,
									NoteEdit.class);
							intent.putExtra("action", "add");
							intent.putExtra("fld_id",
									notefolder.getFolderId());
							startActivityForResult(intent, 9003);
						} else if (which == 1) {
							dialog.cancel();
							Intent intent = new Intent(MixListView.this,
									TodoEdit.class);
							intent.putExtra("action", "add");
							intent.putExtra("fld_id",
									notefolder.getFolderId());
							startActivityForResult(intent, 9003);
						} else if (which == 2) {
							dialog.cancel();
							Intent intent = new Intent(MixListView.this,
									DiaryEdit.class);
							intent.putExtra("action", "add");
							intent.putExtra("fld_id",
									notefolder.getFolderId());
							startActivityForResult(intent, 9003);
						} else if (which == 3) {
							dialog.cancel();
							Intent intent = new Intent(MixListView.this,
									ChecklistEdit.class);
							intent.putExtra("action", "add");
							intent.putExtra("fld_id",
									notefolder.getFolderId());
							startActivityForResult(intent, 9003);
						}
					}
				});

		AlertDialog alert = noteTypebuilder.create();
		alert.show();
	}

	/**
	 * When PreferenceUtils reports the free version and the list already holds 10 or more rows, a
	 * dialog is shown instead of the type picker.
	 */
	static class AddAction extends AddNewAction {
		final MixListView activity;

		public AddAction(MixListView activity) {
			super(activity);
			this.activity = activity;
		}

		@Override
		public void performAction(View view) {

			if (PreferenceUtils.isFreeVersion(activity) == true) {
				if (activity.noteList.size() >= 10) {
					AlertDialog alert = new AlertDialog.Builder(activity)
							.setIcon(R.drawable.light_bulb)
							.setTitle(R.string.not_for_free)
							.setMessage(
									activity.getResources().getString(
											R.string.donate_me_item))
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setNegativeButton(R.string.proversion,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The negative button opens the parsed uri with an
											// ACTION_VIEW intent.
											Uri uri = Uri
													.parse("market://details?id=com.callanor.android.newprokey");
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											activity.startActivity(intent);
										}
									}).create();
					alert.setCancelable(true);
					alert.setCanceledOnTouchOutside(true);
					alert.show();
				} else {
					activity.showNoteTypeDialog();
				}
			} else {
				activity.showNoteTypeDialog();
			}
		}
	}

	/**
	 * The overflow item opens moreMenu, anchored on the tapped view.
	 */
	static class MoreAction extends ActionItem {
		final MixListView activity;

		public MoreAction(MixListView activity) {
			super(R.drawable.ic_action_overflow);
			this.activity = activity;
		}

		@Override
		public void performAction(View view) {
			activity.moreMenu(view);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Replaces the static filter with defaults: all four types and all four importance levels, and
	 * an empty title. Sort key and direction come from per-folder preference keys; for folderId 5
	 * these are "_pref_todo_sort_seq_5" and "_pref_todo_sort_5". A stored order of 0 means
	 * ascending.
	 */
	private void initMixFilter() {
		SharedPreferences noteSetting = getSharedPreferences("_pref_callanor_setting",
				Context.MODE_PRIVATE);
		int sortby = noteSetting.getInt(
				"_pref_todo_sort_seq_" + folderId, 0);
		int sortorder = noteSetting.getInt(
				"_pref_todo_sort_" + folderId, 0);

		CallaNor.mixFilter = new MixFilterObj();
		CallaNor.mixFilter.setSortBy(sortby);
		CallaNor.mixFilter.setNote(true);
		CallaNor.mixFilter.setTodo(true);
		CallaNor.mixFilter.setDiary(true);
		CallaNor.mixFilter.setChecklist(true);
		CallaNor.mixFilter.setHigh(true);
		CallaNor.mixFilter.setMedium(true);
		CallaNor.mixFilter.setLow(true);
		CallaNor.mixFilter.setUnclassified(true);

		if (sortorder == 0) {
			CallaNor.mixFilter.setAscending(true);
			CallaNor.mixFilter.setDescending(false);
		} else {
			CallaNor.mixFilter.setAscending(false);
			CallaNor.mixFilter.setDescending(true);
		}

		CallaNor.mixFilter.setTitle("");
	}

	@Override
	public void onTodoCompletedSelected(MixRow mix) {

		// The completed flag is toggled in the database and on the in-memory row. Only the adapter
		// is redrawn, and there is no reload.
		lastActionTag++;
		for (int i = 0; i < noteList.size(); i++) {
			if (mix.getNoteId() == noteList.get(i).getNoteId()) {

				ArrayList<MixRow> list = new ArrayList<MixRow>();

				if (noteList.get(i).isCompleted()) {
					list.add(noteList.get((i)));

					updateTodoAsInCompleted(noteList.get((i)));

					noteList.get(i).setCompleted(false);
				} else {
					list.add(noteList.get((i)));

					updateTodoAsCompleted(noteList.get((i)));

					noteList.get(i).setCompleted(true);
				}

				break;
			}
		}

		adapter.setData(noteList);
		adapter.notifyDataSetChanged();
	}

	private void updateTodoAsCompleted(MixRow mix) {
		// mark todo completed
		CallaNor.getDB(this).markTodoToComplete(mix.getNoteId());
		// delete notification alarm
		CallaNor.getDB(this).deleteCalendarEvent(mix.getNoteId());
		// update note folder update time
		CallaNor.getDB(this).updateNoteFolderLastUpdateTime(folderId);
		// create the next occurrence of a repeating todo
		if (mix.isRepeat()) {
			doRepeatAction(mix.getNoteId());
		}

		backupUndoIds.add(mix.getNoteId());
	}

	/**
	 * The note is read again after it is marked incomplete, so the calendar event is built from
	 * the stored record. Nothing is added to the undo backups here.
	 */
	private void updateTodoAsInCompleted(MixRow mix) {
		// mark todo to incompleted
		CallaNor.getDB(this).markTodoToIncomplete(mix.getNoteId());

		// get the note data
		Note note = CallaNor.getDB(this).getNote(mix.getNoteId());
		// Create calendar event
		CallaNor.getDB(this).addCalendarEvent(note);
		// update note folder update time
		CallaNor.getDB(this).updateNoteFolderLastUpdateTime(folderId);
	}

	/**
	 * Only the flags are cleared. Callers redraw the adapter or reload the list themselves.
	 */
	final void clearSelectedItems() {
		for (MixRow mix : noteList) {
			mix.setSelected(false);
		}
	}

	/**
	 * Returns a new list in noteList order, which is empty when nothing is selected.
	 */
	final ArrayList<MixRow> getSelectedItems() {
		ArrayList<MixRow> list = new ArrayList<MixRow>();
		for (MixRow mix : noteList) {
			if (mix.isSelected()) {
				list.add(mix);
			}
		}
		return list;
	}
}
