package com.callanor.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.joda.time.DateTime;

import com.goby.util.widget.ActionBar;
import com.goby.util.widget.ActionItem;
import com.goby.util.widget.QuickAction;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.AgendaListAdapter;
import com.callanor.android.gtask.SyncHelper;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.TodoRow;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.widget.AddNewAction;
import com.callanor.android.widget.HomeAction;
import com.gobynotefree.android.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Start screen listing the open to-dos of every folder in sections: overdue, today, tomorrow, no
 * due date, upcoming. A row with note id -999 is a section title.
 */
public class AgendaListView extends DashboardBase implements AgendaListAdapter.OnTodoCompletedSelectedListener {

	String TAG = getClass().getSimpleName();
	ListView noteListView;
	AgendaListAdapter adapter;
	ArrayList<TodoRow> noteList = new ArrayList<TodoRow>();

	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.callanor.android.NOTE_UPDATED")) {
				loadData();
			} else if (action.equals("com.callanor.android.SYNC_COMPLETED")) {
				dismissProgressDialog();
			} else if (action.equals("com.callanor.android.SYNC_STARTED")) {
				showProgressDialog(R.string.sync_in_progress);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agendalist_view);
		registerReceiver(receiver, new IntentFilter("com.callanor.android.NOTE_UPDATED"));
		registerReceiver(receiver, new IntentFilter("com.callanor.android.SYNC_STARTED"));
		registerReceiver(receiver, new IntentFilter("com.callanor.android.SYNC_COMPLETED"));

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.agenda);
		actionBar.setHomeAction(new HomeAction(this));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.a(new DashboardAction(this));
		actionBar.a(new FoldersAction(this));
		actionBar.a(new AddAction(this));
		actionBar.a(new MoreAction());

		noteListView = (ListView) findViewById(R.id.noteList);
		adapter = new AgendaListAdapter(this);
		adapter.setData(noteList);
		noteListView.setAdapter(adapter);
		noteListView.setItemsCanFocus(false);
		noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Section titles open nothing.
				if (noteList.get(position).getNoteId() == -999) {
					return;
				}
				lastActionTag++;
				Intent i = new Intent(AgendaListView.this, TodoDetailView.class);
				i.putExtra("id", noteList.get(position).getNoteId());
				startActivityForResult(i, 9003);
			}
		});

		loadData();
	}

	/**
	 * Same sections, in the same order, as the agenda widget: overdue (0), today (1), tomorrow
	 * (2), no due date (4), then upcoming (3). An empty section gets no title.
	 */
	final void loadData() {
		noteList = new ArrayList<TodoRow>();
		addSection(0, R.string.overdue);
		addSection(1, R.string.today);
		addSection(2, R.string.tomorrow);
		addSection(4, R.string.no_due_date);
		addSection(3, R.string.upcoming);
		adapter.setData(noteList);
		adapter.notifyDataSetChanged();
	}

	private void addSection(int filter, int titleId) {
		ArrayList<TodoRow> todos = CallaNor.getDB(this).getOverdueTodoEvents(filter);
		if (todos.size() > 0) {
			TodoRow title = new TodoRow();
			title.setNoteId(-999);
			title.setTitle(getString(titleId));
			noteList.add(title);
			noteList.addAll(todos);
		}
	}

	/**
	 * Called by the adapter when a row's completion box is tapped. The broadcast at the end
	 * reloads the list, so a completed row leaves it.
	 */
	@Override
	public void onCompletedSelected(TodoRow row) {
		lastActionTag++;
		NoteFolder folder = CallaNor.getDB(this).getNoteFolder(row.getFolderId());
		if (row.isCompleted()) {
			// The update re-adds the calendar event of an open to-do.
			CallaNor.getDB(this).markTodoToIncomplete(row.getNoteId());
		} else {
			CallaNor.getDB(this).markTodoToComplete(row.getNoteId());
			CallaNor.getDB(this).deleteCalendarEvent(row.getNoteId());
			if (row.isRepeat()) {
				doRepeatAction(row.getNoteId());
			}
		}
		row.setCompleted(!row.isCompleted());
		CallaNor.getDB(this).updateNoteFolderLastUpdateTime(row.getFolderId());
		// Read again after the update, so the sync pool gets the new state.
		CallaNor.getDB(this).poolTodoToSyncDB("updTodo", folder, CallaNor.getDB(this).getNote(row.getNoteId()));
		CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(this);
		if (folder.isReadyForSync()) {
			SyncHelper.invokeOpenFolderGTaskSync(this, folder);
		}
	}

	/**
	 * Adds the next occurrence of a completed repeating to-do as a new open note, its deadline moved
	 * by the repeat interval in the unit of the repeat type.
	 */
	private void doRepeatAction(int noteId) {
		Note n = CallaNor.getDB(this).getNote(noteId);
		DateTime deadline = new DateTime(n.getDeadline());
		DateTime newDate = null;
		int repeatType = n.getRepeatType();
		if (repeatType == 0) {
			newDate = deadline.plusMinutes(n.getRepeatInterval());
		} else if (repeatType == 1) {
			newDate = deadline.plusHours(n.getRepeatInterval());
		} else if (repeatType == 2) {
			newDate = deadline.plusDays(n.getRepeatInterval());
		} else if (repeatType == 3) {
			newDate = deadline.plusWeeks(n.getRepeatInterval());
		} else if (repeatType == 4) {
			newDate = deadline.plusMonths(n.getRepeatInterval());
		} else if (repeatType == 5) {
			newDate = deadline.plusYears(n.getRepeatInterval());
		} else {
			newDate = CallaNorUtils.getRepeatDays(deadline, deadline.getDayOfWeek(), n.getRepeatInterval());
		}
		if (newDate == null) {
			return;
		}
		n.setNoteId(-1);
		n.setDeadline(newDate.toDate());
		// Must follow setDeadline so the alarm is computed from the new deadline.
		n.setAlarmDate(new Date(CallaNorUtils.getAlarmDate(n)));
		n.setCompleted(false);
		CallaNor.getDB(this).addNote(n, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Action bar button that asks for the folder of the new item.
	 */
	class AddAction extends AddNewAction {

		public AddAction(AgendaListView activity) {
			super(activity);
		}

		@Override
		public void performAction(View view) {
			lastActionTag++;
			startActivity(new Intent(AgendaListView.this, AgendaSelectFolderView.class));
		}
	}

	/**
	 * Overflow button. A new popup is built on every tap.
	 */
	class MoreAction extends ActionItem {

		public MoreAction() {
			super(R.drawable.ic_action_overflow);
		}

		@Override
		public void performAction(View view) {
			createMoreItemMenu(view, new QuickAction(view));
		}
	}
}
