package com.callanor.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.joda.time.DateTime;

import com.goby.util.widget.QuickAction;
import com.goby.util.widget.QuickActionItem;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.TodoListAdapter;
import com.callanor.android.adapter.TodoListAdapter.OnTodoCompletedSelectedListener;
import com.callanor.android.data.NoteData;
import com.callanor.android.gtask.SyncHelper;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.Note;
import com.callanor.android.models.TodoFilterObj;
import com.callanor.android.models.TodoRow;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.StringHelper;
import com.gobynotefree.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TodoListView extends BaseListActivity implements TodoListAdapter.OnTodoCompletedSelectedListener {

    String TAG = this.getClass().getSimpleName();
    TodoListAdapter adapter;
    /**
     * Rows on screen, and the holder of each row's selection flag. Whenever it is replaced, the
     * new list is handed to the adapter again.
     */
    ArrayList<TodoRow> noteList = new ArrayList<TodoRow>();
    /**
     * Passed to getTodoByFolderId by refreshData when no filter is active. showCompleted flips it.
     */
    boolean isShowCompleted = false;
    /**
     * Set when the filter screen returns OK. Only onCreate resets it, so until then every
     * refreshData goes through getFilteredNotes.
     */
    boolean isFilterEnabled = false;
    /**
     * Kind of the last reversible change, read by onUndo. It is 0 after "_mk_completed", 4 after
     * "_mk_revert", 2 after "_edited", and 1 after "_deleted" or a batch delete.
     */
    int lastUndoAction = 0;
    /**
     * Ids whose completed flag onUndo writes back for kinds 0 and 4.
     */
    ArrayList<Integer> backupUndoIds = new ArrayList<Integer>();
    /**
     * Full Note copies taken before an edit or delete, for the undo tasks to restore.
     */
    ArrayList<Note> backupUndoRecs = new ArrayList<Note>();
    /**
     * Ids of notes created as the next occurrence when a repeating to-do was completed. onUndo
     * deletes them for kind 0.
     */
    ArrayList<Integer> backupRepeatIds = new ArrayList<Integer>();
    /**
     * Rows captured when copy, move or delete is pressed. The delete task reads this list on its
     * background thread.
     */
    ArrayList<TodoRow> selecteNotes = new ArrayList<TodoRow>();
    TodoRow selectedNote;
    /**
     * Weekday flags for getRepeatDays, used at indexes 1 to 7. Index 0 is only ever reset.
     */
    Boolean[] days = new Boolean[8];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todolist_view);
        // One receiver serves both actions, and onDestroy unregisters it.
        registerReceiver(syncReceiver, new IntentFilter("com.callanor.android.SYNC_COMPLETED"));
        registerReceiver(syncReceiver, new IntentFilter("com.callanor.android.SYNC_STARTED"));
        noteListView = (ListView) findViewById(R.id.noteList);
        this.l_title = (TextView) findViewById(R.id.l_title);
        this.i_folder_icon = (ImageView) findViewById(R.id.folder_icon);
        adapter = new TodoListAdapter(this);
        adapter.setData(noteList);
        noteListView.setAdapter(adapter);
        noteListView.setItemsCanFocus(false);
        noteListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        isShowCompleted = false;
        isFilterEnabled = false;
        createListenser();
        loadData();
        initView();
        actionBar.a(new TodoListView$AddAction(this));
        actionBar.a(new TodoListView$MoreAction(this));
    }

    @Override
    void reloadScreen() {
        // Any change to the notes reloads the list under the current filter; the reloaded rows
        // carry no selection, so the bar goes too.
        hideModerationBar();
        refreshData();
    }

    /**
     * Resets the shared filter to this folder's saved sort, fills the header and loads the default
     * row set. It then starts the sync used when a folder is opened. It reads notefolder and
     * folderId, which must already be set when onCreate calls it.
     */
    private void loadData() {
        initToDoFilter();
        this.l_title.setText(notefolder.getFolderName());
        this.i_folder_icon.setImageDrawable(FolderIcons.getIconFromName(getResources(), notefolder.getImageName()));
        noteList = CallaNor.getDB(this).getTodoByFolderId(this, folderId, false, true);
        // A null query result becomes an empty list, so the adapter and the loops over noteList
        // never see null.
        if (noteList == null) {
            noteList = new ArrayList<TodoRow>();
        }
        adapter.setData(noteList);
        adapter.notifyDataSetChanged();
        SyncHelper.invokeOpenFolderGTaskSync(this, notefolder);
    }

    private void createListenser() {
        noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same limit as the add button: with the free-version check true and 10 or more
                // rows listed, a tap shows the dialog instead of opening the row.
                if (PreferenceUtils.isFreeVersion(TodoListView.this) && noteList.size() >= 10) {
                    AlertDialog dialog = new AlertDialog.Builder(TodoListView.this).setIcon(R.drawable.light_bulb)
                            .setTitle(R.string.not_for_free).setMessage(getResources().getString(R.string.donate_me_item))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).setNegativeButton(R.string.proversion, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Uri uri = Uri.parse("market://details?id=com.callanor.android.newprokey");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            }).create();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else {
                    selectItemAction(position);
                }
            }
        });

        noteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles only the pressed row, then recounts every selected row to pick the bar
                // state.
                noteList.get(position).setSelected(!noteList.get(position).isSelected());
                lastActionTag++;
                ArrayList<TodoRow> selected = new ArrayList<TodoRow>();
                for (TodoRow row : noteList) {
                    if (row.isSelected()) {
                        selected.add(row);
                    }
                }

                // Example: the first long press gives 1 selected with the bar hidden, so the bar
                // is shown. A second row makes 2 and takes the last branch, so the label reads
                // "2". Dropping one row back to 1 with the bar shown also takes that branch.
                // Dropping to 0 hides the bar.
                if (selected.size() == 0 && moderationBarState == true) {
                    hideModerationBar();
                    moderationBarState = false;
                } else if (selected.size() == 1 && moderationBarState == false) {
                    showModerationBar();
                    moderationBarState = true;
                } else if (selected.size() > 0) {
                    TextView selectedXLabel = (TextView) findViewById(R.id.topbar_msg_x);
                    selectedXLabel.setText(selected.size() + "");
                }
                adapter.setData(noteList);
                adapter.notifyDataSetChanged();
                // Returning true consumes the long press, so the short-tap listener does not also
                // run.
                return true;
            }
        });

        ImageButton unSelect = (ImageButton) findViewById(R.id.unSelectBtn);
        unSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flags on the rows; the adapter is then given the list again so the
                // views are redrawn from them.
                clearSelectedItems();
                adapter.setData(noteList);
                adapter.notifyDataSetChanged();
                hideModerationBar();
            }
        });

        ImageButton editBtn = (ImageButton) findViewById(R.id.editBtn);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first selected row is edited, even when several are selected.
                editAction(getSelectedItems().get(0));
            }
        });

        ImageButton copyBtn = (ImageButton) findViewById(R.id.copyBtn);
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastActionTag++;
                final Intent intent = new Intent(TodoListView.this, CopyMoveView.class);
                intent.putExtra("action", "copy");
                intent.putExtra("sourceType", notefolder.getType());
                // The ids reach CopyMoveView through the static CallaNor.selectNotes. It is
                // rebuilt on each press so no ids from an earlier copy or move remain.
                selecteNotes = getSelectedItems();
                CallaNor.selectNotes = new ArrayList<Integer>();
                for (int loop = 0; loop < selecteNotes.size(); loop++) {
                    CallaNor.selectNotes.add(selecteNotes.get(loop).getNoteId());
                }
                TodoListView.this.startActivityForResult(intent, 9011);
            }
        });

        ImageButton moveBtn = (ImageButton) findViewById(R.id.moveBtn);
        moveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(TodoListView.this, CopyMoveView.class);
                intent.putExtra("action", "move");
                intent.putExtra("sourceType", notefolder.getType());
                selecteNotes = getSelectedItems();
                CallaNor.selectNotes = new ArrayList<Integer>();
                for (int loop = 0; loop < selecteNotes.size(); loop++) {
                    CallaNor.selectNotes.add(selecteNotes.get(loop).getNoteId());
                }
                TodoListView.this.startActivityForResult(intent, 9011);
                lastActionTag++;
            }
        });

        ImageButton deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is captured here, before the confirm dialog. The delete task uses
                // this list, not the rows' flags at run time.
                selecteNotes = getSelectedItems();
                deleteAction();
            }
        });

    }

    /**
     * Opens the detail screen for the tapped row. First it saves that note's id and a full Note
     * copy as the only undo records, so a completion, revert, edit or delete reported back through
     * onActivityResult can be reversed. backupRepeatIds is emptied so that no repeat notes from an
     * earlier action are removed on undo.
     */
    final void selectItemAction(int index) {
        lastActionTag++;
        backupUndoIds = new ArrayList<Integer>();
        backupRepeatIds = new ArrayList<Integer>();
        backupUndoIds.add(noteList.get(index).getNoteId());
        backupUndoRecs = new ArrayList<Note>();
        Note note = CallaNor.getDB(this).getNote(noteList.get(index).getNoteId());
        backupUndoRecs.add(note);
        Intent intent = new Intent(TodoListView.this, TodoDetailView.class);
        intent.putExtra("id", noteList.get(index).getNoteId());
        startActivityForResult(intent, 9003);
    }

    final void editAction(TodoRow row) {
        lastActionTag++;
        backupUndoIds = new ArrayList<Integer>();
        backupRepeatIds = new ArrayList<Integer>();
        backupUndoIds.add(row.getNoteId());
        backupUndoRecs = new ArrayList<Note>();
        Note note = CallaNor.getDB(this).getNote(row.getNoteId());
        backupUndoRecs.add(note);
        Intent intent = new Intent(TodoListView.this, TodoEdit.class);
        intent.putExtra("id", row.getNoteId());
        intent.putExtra("fld_id", note.getNoteFolderId());
        intent.putExtra("action", "edit");
        startActivityForResult(intent, 9003);
    }

    /**
     * Reverses the last change according to lastUndoAction. Each branch also needs its backup list
     * non-empty, or nothing happens. Kinds 0 and 4 write the completed flag and a fresh upddate
     * through updateNote on the UI thread, then sync and reload. Kinds 1 and 2 hand backupUndoRecs
     * to an async task, which reloads when done.
     */
    @Override
    public void onUndo(Parcelable token) {
        if (lastUndoAction == 0 && backupUndoIds.size() > 0) {
            for (Integer id : backupUndoIds) {
                ContentValues values = new ContentValues();
                values.put("completed", false);
                values.put("upddate", (new Date()).getTime());
                // updateNote takes the id as a string, hence id + "".
                CallaNor.getDB(this).updateNote(id + "", values, null, null, true);
            }
            // For a completion undo, the next-occurrence notes created by that completion are
            // deleted, so only the original to-do remains.
            for (Integer id : backupRepeatIds) {
                CallaNor.getDB(this).deleteNote(id, null, null, true);
            }
            SyncHelper.invokeGTaskSync(this, notefolder);
            refreshData();
        } else if (lastUndoAction == 4 && backupUndoIds.size() > 0) {
            for (Integer id : backupUndoIds) {
                ContentValues values = new ContentValues();
                values.put("completed", true);
                values.put("upddate", (new Date()).getTime());
                CallaNor.getDB(this).updateNote(id + "", values, null, null, true);
            }
            SyncHelper.invokeGTaskSync(this, notefolder);
            refreshData();
        } else if (lastUndoAction == 1 && backupUndoRecs.size() > 0) {
            TodoListView$UndoDeleteAsyncTask task = new TodoListView$UndoDeleteAsyncTask(this);
            task.execute(new String[0]);
        } else if (lastUndoAction == 2 && backupUndoRecs.size() > 0) {
            TodoListView$UndoEditAsyncTask task = new TodoListView$UndoEditAsyncTask(this);
            task.execute(new String[0]);
        }

    }

    /**
     * Asks for confirmation. Only OK starts the delete task, which works on selecteNotes as the
     * caller set it.
     */
    final void deleteAction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_question);
        builder.setTitle(StringHelper.format(this, R.string.del_sel_s, R.string.todo));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                TodoListView$DeleteAsyncTask task = new TodoListView$DeleteAsyncTask(TodoListView.this);
                task.execute(new String[0]);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).create();
        builder.show();

    }

    /**
     * Marks the row complete in the database, removes its calendar event and updates the folder's
     * last-update time. For a repeating row it then creates the next occurrence. Finally it queues
     * the re-read note for sync. The id is appended to backupUndoIds next to any ids already
     * there.
     */
    private void updateTodoAsCompleted(TodoRow row) {
        CallaNor.getDB(this).markTodoToComplete(row.getNoteId());
        CallaNor.getDB(this).deleteCalendarEvent(row.getNoteId());
        CallaNor.getDB(this).updateNoteFolderLastUpdateTime(folderId);
        if (row.isRepeat()) {
            // Runs before the note is re-read below. doRepeatAction adds a new note and appends
            // its row to noteList.
            doRepeatAction(row.getNoteId());
        }
        backupUndoIds.add(row.getNoteId());
        Note note = CallaNor.getDB(this).getNote(row.getNoteId());
        CallaNor.getDB(this).poolTodoToSyncDB("updTodo", notefolder, note);
    }

    /**
     * The opposite direction: it re-creates the calendar event from the re-read note. No undo
     * record is kept, and no repeat note is touched.
     */
    private void updateTodoAsInCompleted(TodoRow row) {
        CallaNor.getDB(this).markTodoToIncomplete(row.getNoteId());
        Note note = CallaNor.getDB(this).getNote(row.getNoteId());
        CallaNor.getDB(this).addCalendarEvent(note);
        CallaNor.getDB(this).updateNoteFolderLastUpdateTime(folderId);
        CallaNor.getDB(this).poolTodoToSyncDB("updTodo", notefolder, note);
    }

    /**
     * Creates the next occurrence of a repeating to-do as a new note. getRepeatType chooses the
     * DateTime step method and getRepeatInterval is its argument. Any type above 5 reads the interval
     * value as weekday digits through getRepeatDays.
     */
    private void doRepeatAction(int nodeId) {
        long addedId = -1;
        Note note = CallaNor.getDB(this).getNote(nodeId);
        // repeatKey holds the interval value, which in the weekday case is the digit pattern that
        // getRepeatDays reads. repeatInterval holds the type.
        int repeatKey = note.getRepeatInterval();
        int repeatInterval = note.getRepeatType();
        DateTime dcal = new DateTime(note.getDeadline());
        DateTime cal = null;

        if (repeatInterval == 0) {
            // Example: a deadline at 09:00 with type 2 and interval 3 gives 09:00 three days
            // later.
            cal = dcal.plusMinutes(note.getRepeatInterval());
        } else if (repeatInterval == 1) {
            cal = dcal.plusHours(note.getRepeatInterval());
        } else if (repeatInterval == 2) {
            cal = dcal.plusDays(note.getRepeatInterval());
        } else if (repeatInterval == 3) {
            cal = dcal.plusWeeks(note.getRepeatInterval());
        } else if (repeatInterval == 4) {
            cal = dcal.plusMonths(note.getRepeatInterval());
        } else if (repeatInterval == 5) {
            cal = dcal.plusYears(note.getRepeatInterval());
        } else {
            // The deadline's Joda day of week, 1 for Monday to 7 for Sunday, is the starting
            // point.
            cal = getRepeatDays(dcal, dcal.getDayOfWeek(), repeatKey);

        }
        // Only the weekday case can give null, when no weekday digit is set. In that case no new
        // note is made.
        if (cal == null) {
            return;
        }
        // The loaded Note is reused as the new record with id -1, the next deadline and the
        // completed flag cleared.
        note.setNoteId(-1);
        note.setDeadline(cal.toDate());
        // The alarm is recomputed from the new deadline with the same type and interval. For types
        // 0 to 3 the alarm therefore keeps the same offset from the deadline.
        note.setAlarmDate(new Date(getAlarmDate(note.getAlarmtype(), note.getDeadline(), note.getAlarmInterval())));
        note.setCompleted(false);
        addedId = CallaNor.getDB(this).addNote(note, true);
        // The new row is appended to the on-screen list at once. Its id is kept so an undo of kind
        // 0 can delete it.
        TodoRow row = CallaNor.getDB(this).getTodoRowById(addedId);
        noteList.add(row);
        backupRepeatIds.add(new Integer("" + addedId));
    }

    /**
     * Returns c moved forward to the next selected weekday after dayInt, on the same 1 to 7 scale
     * as days. Example: repeatDays 1010100 sets days[1], days[3] and days[5]. With dayInt 3 the
     * first loop finds days[5] after 2 steps and returns c.plusDays(2). With dayInt 6 and only days[1]
     * set, day 7 counts 1 step, the wrap to day 1 makes 2, and c.plusDays(2) is returned. If no digit is
     * set it returns null.
     */
    private DateTime getRepeatDays(DateTime c, int dayInt, int repeatDays) {
        // The shared days array is reset on every call, so flags from the previous note do not
        // carry over.
        for (int loop = 0; loop < days.length; loop++) {
            days[loop] = false;
        }
        // repeatDays holds the selected weekdays as decimal digits, mapped to days[1] .. days[7]
        if (repeatDays >= 1000000) {
            days[1] = true;
            repeatDays = repeatDays - 1000000;
        }
        if (repeatDays >= 100000) {
            days[2] = true;
            repeatDays = repeatDays - 100000;
        }
        if (repeatDays >= 10000) {
            days[3] = true;
            repeatDays = repeatDays - 10000;
        }
        if (repeatDays >= 1000) {
            days[4] = true;
            repeatDays = repeatDays - 1000;
        }
        if (repeatDays >= 100) {
            days[5] = true;
            repeatDays = repeatDays - 100;
        }
        if (repeatDays >= 10) {
            days[6] = true;
            repeatDays = repeatDays - 10;
        }
        // With digits of only 0 or 1, just the units digit is left here, so any non-zero rest sets
        // days[7].
        if (repeatDays > 0) {
            days[7] = true;
        }

        boolean inNewWeek = true;
        int delays = 0;
        DateTime additionalCal = null;
        // The first pass checks the days after dayInt in the same week; delays counts the days
        // moved. With dayInt 7 this loop is skipped.
        for (int loop = dayInt + 1; loop <= 7; loop++) {
            delays++;
            if (days[loop] == true) {
                inNewWeek = false;
                additionalCal = c.plusDays(delays);
                break;
            }
        }
        // With no match later in the week, counting goes on from day 1 of the next week, adding to
        // the days already counted. Example: dayInt 7 with days[1] set gives plusDays(1). If the
        // only flag is dayInt's own day, the result is plusDays(7).
        if (inNewWeek == true) {
            for (int loop = 1; loop <= 7; loop++) {
                delays++;
                if (days[loop] == true) {
                    return c.plusDays(delays);
                }
            }
            return additionalCal;
        } else {
            return additionalCal;
        }
    }

    /**
     * Turns an alarm setting into epoch milliseconds. Type 0 rings at the due date, types 1 to 3
     * shift the due date through DateTime by addedTime, and any other type gives 0.
     */
    private long getAlarmDate(int alarmtype, Date dueDate, long addedTime) {
        long alarmTime = 0L;
        if (alarmtype == 0) {
            alarmTime = dueDate.getTime();
        } else if (alarmtype == 1) {
            // addedTime goes through its decimal string into an int, so a value outside int range
            // makes new Integer throw NumberFormatException. Example: type 1 with 15 gives 15
            // minutes before the due time.
            alarmTime = new DateTime(dueDate).toDateTime().minusMinutes(new Integer(addedTime + "").intValue()).toDate().getTime();
        } else if (alarmtype == 2) {
            alarmTime = new DateTime(dueDate).toDateTime().minusHours(new Integer(addedTime + "").intValue()).toDate().getTime();
        } else if (alarmtype == 3) {
            alarmTime = new DateTime(dueDate).toDateTime().minusDays(new Integer(addedTime + "").intValue()).toDate().getTime();
        } else if (alarmtype == 4) {
            // type 4 uses the given value as the alarm time
            alarmTime = addedTime;
        }
        return alarmTime;
    }

    /**
     * Builds the overflow popup anchored on the pressed view: folder edit, reorder, show or hide
     * completed, and sort and filter. A sync item is added only when notefolder.isReadyForSync()
     * is true. Each item dismisses the popup before it acts.
     */
    final void moreMenu(final View pop) {
        final QuickAction quickAction = new QuickAction(pop);

        quickAction.addItem(getNoteFolderEditAction(quickAction, folderId));

        QuickActionItem reorder = new QuickActionItem();
        reorder.setIcon(getResources().getDrawable(R.drawable.ic_action_sort_1_bule));
        reorder.setTitle(getString(R.string.reorder));
        reorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                final Intent intent = new Intent(TodoListView.this, NoteReorder.class);
                intent.putExtra("fld_id", folderId);
                startActivityForResult(intent, 9003);
            }

        });
        quickAction.addItem(reorder);

        QuickActionItem showCompleted = new QuickActionItem();
        showCompleted.setIcon(getResources().getDrawable(R.drawable.action_check));

        // The title names the action a tap would perform, based on the current isShowCompleted.
        if (isShowCompleted)
            showCompleted.setTitle(getString(R.string.hidecompleted));
        else
            showCompleted.setTitle(getString(R.string.showcompleted));

        showCompleted.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                showCompleted();
            }

        });
        quickAction.addItem(showCompleted);

        QuickActionItem sortfilter = new QuickActionItem();
        sortfilter.setIcon(getResources().getDrawable(R.drawable.ic_action_filter_bule));
        sortfilter.setTitle(getString(R.string.sortfilter));
        sortfilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                final Intent intent = new Intent(TodoListView.this,
                        TodoFilter.class);
                intent.putExtra("fld_id", folderId);
                // 9005 is the request code that onActivityResult treats as a filter change.
                startActivityForResult(intent, 9005);

            }

        });
        quickAction.addItem(sortfilter);

        if (notefolder.isReadyForSync()) {
            QuickActionItem reloadAction = new QuickActionItem();
            reloadAction.setIcon(getResources().getDrawable(R.drawable.action_sync));
            reloadAction.setTitle(getString(R.string.sync_now));
            reloadAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    SyncHelper.invokeManualGTaskSync(TodoListView.this, notefolder);
                }
            });
            quickAction.addItem(reloadAction);
        }

        quickAction.show();
        quickAction.layout();
    }

    /**
     * For request 9003 with RESULT_OK, the "_result" extra sets the undo kind and starts a folder
     * sync. For 9005 with RESULT_OK, filtering is turned on and the list reloads. Other codes and
     * cancelled results only reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == 9003 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("_result");
            if (result != null && result.equals("_added")) {
                SyncHelper.invokeGTaskSync(this, notefolder);
            } else if (result != null && result.equals("_mk_completed")) {
                lastUndoAction = 0;
                // A completion may have created a repeat note. Its id, or -1 if there was none,
                // lets onUndo delete it.
                int repeatId = data.getIntExtra("_repeat_id", -1);
                if (repeatId != -1) {
                    backupRepeatIds.add(repeatId);
                }
                SyncHelper.invokeGTaskSync(this, notefolder);
            } else if (result != null && result.equals("_mk_revert")) {
                lastUndoAction = 4;
                SyncHelper.invokeGTaskSync(this, notefolder);
            } else if (result != null && result.equals("_edited")) {
                lastUndoAction = 2;
                // Edits and deletes pass "1 " plus the label to mUndoBarController. Their undo
                // records were saved earlier by selectItemAction or editAction.
                mUndoBarController.a("1 "
                        + getString(R.string.updated));
                SyncHelper.invokeGTaskSync(this, notefolder);
            } else if (result != null && result.equals("_deleted")) {
                // The single-note delete relies on the Note copy that selectItemAction put in
                // backupUndoRecs, so an undo of kind 1 re-adds it.
                lastUndoAction = 1;
                mUndoBarController.a("1 "
                        + getString(R.string.deleted));
                SyncHelper.invokeGTaskSync(this, notefolder);
            }
        } else if (requestCode == 9005 && resultCode == RESULT_OK) {
            this.isFilterEnabled = true;
            refreshData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Re-reads the folder first and closes the screen if it no longer exists. Otherwise it refills
     * the header. It then replaces noteList with the filtered query, or with the default query
     * with completed rows shown or hidden.
     */
    final void refreshData() {
        this.notefolder = CallaNor.getDB(this).getNoteFolder(folderId);
        if (notefolder == null) {
            finish();
            return;
        }
        this.l_title.setText(notefolder.getFolderName());
        this.i_folder_icon.setImageDrawable(FolderIcons.getIconFromName(getResources(), notefolder.getImageName()));
        if (isFilterEnabled) {
            noteList = getFilteredNotes();
        } else {
            if (isShowCompleted) {
                noteList = CallaNor.getDB(this).getTodoByFolderId(this, folderId, true, false);
            } else {
                noteList = CallaNor.getDB(this).getTodoByFolderId(this, folderId, false, true);
            }
        }

        // getFilteredNotes returns null when the query gives no cursor; the empty list keeps the
        // adapter working.
        if (noteList == null) {
            noteList = new ArrayList<TodoRow>();
        }
        adapter.setData(noteList);
        adapter.notifyDataSetChanged();
    }

    public ArrayList<TodoRow> getFilteredNotes() {
        TodoFilterObj todoFilterObj = CallaNor.todoFilter;
        // Example with initToDoFilter's defaults: folderid = ? and (completed = 0 ) and (deadline
        // < now or deadline >= now or deadline = 0 ) and (importance = 3 or importance = 2 or
        // importance = 1 or importance = 0 ) and (alarmme = 1 or alarmme = 0 ).
        String whereClause = "folderid = ? and ";
        String[] selectionArgs = null;
        // With a title there are three values: the folder id and the same %title% pattern twice,
        // one for each ? added at the end.
        if (todoFilterObj.getTitle().trim().length() > 0) {
            selectionArgs = new String[]{folderId + "", "%" + todoFilterObj.getTitle().trim().toString() + "%", "%" + todoFilterObj.getTitle().trim().toString() + "%"};
        } else {
            selectionArgs = new String[]{folderId + ""};
        }
        ArrayList<TodoRow> filterNotes = new ArrayList<TodoRow>();
        boolean or = false;
        boolean or2 = false;

        if (todoFilterObj.isCompleted()) {
            whereClause += "(completed = 1 ";
            or = true;
        }

        if (todoFilterObj.isOutstanding()) {
            if (or) {
                whereClause += " or completed = 0 ";
            } else {
                whereClause += "(completed = 0 ";
                or = true;
            }
        }

        whereClause += ") and ";
        long now = (new Date()).getTime();
        // When rows without a deadline are excluded, an extra parenthesis wraps the deadline
        // options. The ") and ( deadline != 0 )" below closes it and adds the non-zero test, as in
        // ((deadline < now or deadline >= now) and ( deadline != 0 )).
        if (!todoFilterObj.isNo_deadline()) {
            whereClause += "(";
        }

        if (todoFilterObj.isOverdue()) {
            // now is written into the text as a number rather than bound, so selectionArgs stays
            // matched to the ? marks.
            whereClause += "(deadline < " + now;
            or2 = true;
        }

        if (todoFilterObj.isNot_overdue()) {
            if (or2) {
                whereClause += " or deadline >=  " + now;
            } else {
                whereClause += "(deadline >= " + now;
                or2 = true;
            }
        }

        if (todoFilterObj.isNo_deadline()) {
            if (or2) {
                whereClause += " or deadline = 0 ";
            } else {
                whereClause += "(deadline = 0 ";
            }
        } else {
            whereClause += ") and ( deadline != 0 )";
        }

        whereClause += ") and ";

        or = false;
        if (todoFilterObj.isHigh()) {
            whereClause += "(importance = 3";
            or = true;
        }

        if (todoFilterObj.isMedium()) {
            if (or) {
                whereClause += " or importance = 2  ";
            } else {
                whereClause += "(importance = 2";
                or = true;
            }
        }

        if (todoFilterObj.isLow()) {
            if (or) {
                whereClause += " or importance = 1 ";
            } else {
                whereClause += "(importance = 1 ";
                or = true;
            }
        }

        if (todoFilterObj.isUnclassified()) {
            if (or) {
                whereClause += " or importance = 0 ";
            } else {
                whereClause += "(importance = 0 ";
            }
        }

        whereClause += ") and ";
        or = false;
        if (todoFilterObj.isAlarm_on()) {
            whereClause += "(alarmme = 1";
            or = true;
        }
        if (todoFilterObj.isAlarm_off()) {
            if (or) {
                whereClause += " or alarmme = 0  ";
            } else {
                whereClause += "(alarmme = 0";
            }
        }

        if (todoFilterObj.getTitle().trim().length() > 0) {
            whereClause += ") and ";
            whereClause += " (title like ? or notedtl like ? ) ";
        } else {
            whereClause += ")";
        }

        String orderBy = "";
        String Direction = "";
        if (todoFilterObj.isAscending()) {
            Direction = " ASC";
        } else {
            Direction = " DESC";
        }
        // Every sort except 0 adds sortseq as a tie-breaker in the same direction. Example: sort 2
        // descending gives "deadline DESC,sortseq DESC". An unknown value gives an empty order
        // string.
        switch (todoFilterObj.getSortBy()) {
            case 0:
                orderBy = "sortseq" + Direction;
                break;
            case 1:
                orderBy = "title COLLATE NOCASE" + Direction + "," + "sortseq" + Direction;
                break;
            case 2:
                orderBy = "deadline" + Direction + "," + "sortseq" + Direction;
                break;
            case 3:
                orderBy = "importance" + Direction + "," + "sortseq" + Direction;
                break;
            case 4:
                orderBy = "crtdate" + Direction + "," + "sortseq" + Direction;
                break;
            case 5:
                orderBy = "upddate" + Direction + "," + "sortseq" + Direction;
                break;
            case 6:
                orderBy = "completed" + Direction + "," + "sortseq" + Direction;
                break;
            default:
                orderBy = "";
        }

        Cursor cursor = CallaNor.getDB(this).notequery(whereClause,
                selectionArgs, NoteData.getRowColumns(), orderBy);
        if (cursor != null) {
            cursor.moveToFirst();
            SimpleDateFormat dateTimeFormatter = new SimpleDateFormat(
                    CallaNor.dateTimeFormat);
            SimpleDateFormat dateFormatter = new SimpleDateFormat(
                    CallaNor.dateFormat);
            while (cursor.isAfterLast() == false) {
                int idIndex = cursor.getColumnIndexOrThrow("id");
                int titleIndex = cursor
                        .getColumnIndexOrThrow("title");
                int shortdtlIndex = cursor
                        .getColumnIndexOrThrow("shortdtl");
                int deadlineIndex = cursor
                        .getColumnIndexOrThrow("deadline");
                int importanceIndex = cursor
                        .getColumnIndexOrThrow("importance");
                int completedIndex = cursor
                        .getColumnIndexOrThrow("completed");
                int alarmmeIndex = cursor
                        .getColumnIndexOrThrow("alarmme");
                int repeatIndex = cursor
                        .getColumnIndexOrThrow("repeat");
                int noTimeIndex = cursor
                        .getColumnIndexOrThrow("notime");
                int folderIdIndex = cursor
                        .getColumnIndexOrThrow("folderid");

                TodoRow row = new TodoRow();
                row.setNoteId(cursor.getInt(idIndex));
                row.setFolderId(cursor.getInt(folderIdIndex));
                row.setTitle(cursor.getString(titleIndex));
                row.setShortDesc(cursor
                        .getString(shortdtlIndex));
                // A deadline of 0 means none, so the row gets a null date and an empty label.
                // Otherwise notime chooses between the date-only and the date-time format.
                if (cursor.getLong(deadlineIndex) == 0l) {
                    row.setDeadline(null);
                    row.setFmtDeadline("");
                } else {
                    boolean isNoTime = (cursor.getInt(noTimeIndex) > 0) ? true
                            : false;
                    if (isNoTime) {
                        row.setDeadline(new Date(cursor
                                .getLong(deadlineIndex)));
                        row.setFmtDeadline(dateFormatter.format(new Date(cursor
                                .getLong(deadlineIndex))));
                    } else {
                        row.setDeadline(new Date(cursor
                                .getLong(deadlineIndex)));
                        row.setFmtDeadline(dateTimeFormatter.format(new Date(cursor
                                .getLong(deadlineIndex))));
                    }
                }
                row.setImportance(cursor.getInt(importanceIndex));
                // Integer flags become booleans: any value above 0 counts as true.
                row.setCompleted((cursor.getInt(completedIndex) > 0) ? true
                        : false);
                row.setAlarm((cursor.getInt(alarmmeIndex) > 0) ? true : false);
                row.setRepeat((cursor.getInt(repeatIndex) > 0) ? true : false);
                filterNotes.add(row);
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            return null;
        }
        return filterNotes;
    }

    /**
     * Flips the flag and reloads. While isFilterEnabled is true, refreshData uses the filter
     * instead, so the flip shows no change.
     */
    final void showCompleted() {
        isShowCompleted = !isShowCompleted;
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the two registerReceiver calls in onCreate, which share this one receiver.
        unregisterReceiver(syncReceiver);
    }

    /**
     * Shows the progress dialog while a sync runs and dismisses it when the completion broadcast
     * arrives.
     */
    public BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.callanor.android.SYNC_COMPLETED")) {
                dismissProgressDialog();
            } else if (action.equals("com.callanor.android.SYNC_STARTED")) {
                showProgressDialog(R.string.sync_in_progress);
            }
        }
    };

    private void initToDoFilter() {

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = getSharedPreferences("_pref_callanor_setting", 0);
        int toDoSortSeq = prefs.getInt("_pref_todo_sort_seq_" + folderId,
                2);
        int toDoSortDirection = prefs.getInt("_pref_todo_sort_" + folderId,
                0);

        CallaNor.todoFilter = new TodoFilterObj();
        CallaNor.todoFilter.setSortBy(toDoSortSeq);
        CallaNor.todoFilter.setCompleted(false);
        CallaNor.todoFilter.setOutstanding(true);
        CallaNor.todoFilter.setOverdue(true);
        CallaNor.todoFilter.setNot_overdue(true);
        CallaNor.todoFilter.setNo_deadline(true);
        CallaNor.todoFilter.setHigh(true);
        CallaNor.todoFilter.setMedium(true);
        CallaNor.todoFilter.setLow(true);
        CallaNor.todoFilter.setUnclassified(true);
        CallaNor.todoFilter.setAlarm_on(true);
        CallaNor.todoFilter.setAlarm_off(true);

        if (toDoSortDirection == 0) {
            CallaNor.todoFilter.setAscending(true);
            CallaNor.todoFilter.setDescending(false);
        } else {
            CallaNor.todoFilter.setAscending(false);
            CallaNor.todoFilter.setDescending(true);
        }
        CallaNor.todoFilter.setTitle("");
    }

    /**
     * Clears flags on the noteList rows only. Callers refresh the adapter themselves.
     */
    final void clearSelectedItems() {
        for (TodoRow row : noteList) {
            row.setSelected(false);
        }
    }

    /**
     * Returns a new list in noteList order that holds the same row objects.
     */
    final ArrayList<TodoRow> getSelectedItems() {
        ArrayList<TodoRow> selected = new ArrayList<TodoRow>();
        for (TodoRow row : noteList) {
            if (row.isSelected()) {
                selected.add(row);
            }
        }
        return selected;
    }

    /**
     * Adapter callback for the completion toggle. It finds the first row in noteList with the same
     * note id, writes the flipped state to the database and then to the row, and broadcasts the
     * change. It then redraws, and starts the open-folder sync if the folder is ready for sync.
     */
    @Override
    public void onCompletedSelected(TodoRow row) {
        lastActionTag++;
        for (int loop = 0; loop < noteList.size(); loop++) {
            if (row.getNoteId() == noteList.get(loop).getNoteId()) {
                ArrayList<TodoRow> singleItems = new ArrayList<TodoRow>();
                if (noteList.get(loop).isCompleted()) {
                    singleItems.add(noteList.get(loop));
                    updateTodoAsInCompleted(noteList.get(loop));
                    noteList.get(loop).setCompleted(false);
                } else {
                    singleItems.add(noteList.get(loop));
                    // Runs before setCompleted(true), so the database write and any repeat note
                    // come first. doRepeatAction may append to noteList, and the break below ends
                    // the loop before it reaches the new row.
                    updateTodoAsCompleted(noteList.get(loop));
                    noteList.get(loop).setCompleted(true);
                }
                CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(this);
                break;
            }
        }
        adapter.setData(noteList);
        adapter.notifyDataSetChanged();
        if (notefolder.isReadyForSync()) {
            SyncHelper.invokeOpenFolderGTaskSync(this, notefolder);
        }
    }
}
