package com.callanor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;

import com.callanor.android.CallaNor;
import com.callanor.android.models.Note;
import com.callanor.android.util.DateTimeUtil;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.util.Date;

public class TodoDetailView extends BaseDetailActivity {
	final String TAG = getClass().getSimpleName();
	Context context;
	TextView l_title, l_deadline, t_note_detl, t_alarm_type,
			t_repeat_type;
	ImageView i_overdue;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		context = this;

		if (getIntent().getExtras() != null) {
			int nid = getIntent().getIntExtra("nid", 0);
			String from = getIntent().getStringExtra("from");

			// A "from" extra of "complete" asks the activity to close.
			if (from != null && from.equals("complete")) {
				finish();
			}

		}

		setContentView(R.layout.todo_detail_view);

		l_title = (TextView) findViewById(R.id.l_title);
		l_deadline = (TextView) findViewById(R.id.l_deadline);
		t_note_detl = (TextView) findViewById(R.id.t_note_detl);
		t_alarm_type = (TextView) findViewById(R.id.t_alarm_date);
		t_repeat_type = (TextView) findViewById(R.id.t_repeat_date);
		i_overdue = (ImageView) findViewById(R.id.i_overdue);

		createListenser();
		// loadData dereferences the note field throughout, so the note must already be set when it
		// runs.
		loadData();
		initView();

	}

	private void loadData() {

		l_title.setText(note.getTitle());
		// Importance values 1 to 3 each get their own color, and any other value falls back to the
		// color for 0.
		if (note.getImportance() == 3) {
			l_title.setTextColor(PreferenceUtils.getImportanceColor(this,
					3));
		} else if (note.getImportance() == 2) {
			l_title.setTextColor(PreferenceUtils.getImportanceColor(this,
					2));
		} else if (note.getImportance() == 1) {
			l_title.setTextColor(PreferenceUtils.getImportanceColor(this,
					1));
		} else
			l_title.setTextColor(PreferenceUtils.getImportanceColor(this,
					0));

		ImageButton tickbtn = (ImageButton) findViewById(R.id.markCompleteBtn);

		if (note.isCompleted()) {
			l_title.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
					| Paint.ANTI_ALIAS_FLAG);
			tickbtn.setImageResource(R.drawable.ic_action_tick_black);
		} else {
			l_title.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
			tickbtn.setImageResource(R.drawable.ic_action_tick);
		}

		if (note.getDeadline() != null) {
			l_deadline.setText(DateTimeUtil.fromatDate(context,
					note.getDeadline(), note.isNotime()));

			Date d = new Date();
			// A deadline still in the future keeps the default icon; a deadline at or before now
			// gets the overdue text color and the red calendar icon.
			if (note.getDeadline().getTime() > d.getTime())
				i_overdue.setVisibility(View.VISIBLE);
			else {
				l_deadline.setTextColor(context.getResources().getColor(
						R.color.overdue_todo));
				i_overdue.setImageResource(R.drawable.ic_action_calendar_month_red);
				i_overdue.setVisibility(View.VISIBLE);
			}
		} else {
			LinearLayout overdue = (LinearLayout) findViewById(R.id.area_overdue);
			overdue.setVisibility(View.GONE);
		}

		t_note_detl.setText(WPHtml.fromHtml(note.getDesc(), this));

		// The alarm and repeat areas are hidden when the feature is off, and their text views are
		// filled only when it is on.
		if (!note.isAlarmMe()) {
			LinearLayout overdue = (LinearLayout) findViewById(R.id.area_alarm);
			overdue.setVisibility(View.GONE);
		}

		if (!note.isRepeat()) {
			LinearLayout overdue = (LinearLayout) findViewById(R.id.area_repeat);
			overdue.setVisibility(View.GONE);
		}

		int alarmtype = note.getAlarmtype();
		long alarmDate = note.getAlarmInterval();

		if (note.isAlarmMe()) {
			t_alarm_type.setVisibility(View.VISIBLE);
			String date = DateTimeUtil.formatAlarmDate(context, alarmtype,
					alarmDate);
			t_alarm_type.setText(date);
		}
		int repeatInvl = note.getRepeatInterval();
		int repeatType = note.getRepeatType();

		if (note.isRepeat()) {
			t_repeat_type.setVisibility(View.VISIBLE);
			String date = DateTimeUtil.formatRepeat(context, repeatType,
					repeatInvl);
			t_repeat_type.setText(date);
		}
	}

	@Override
	void createListenser() {
		super.createListenser();

		ImageButton complete = (ImageButton) findViewById(R.id.markCompleteBtn);
		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// lastActionTag is bumped on every tap, and the note's current completion state
				// decides which way the toggle goes.
				lastActionTag++;
				if (note.isCompleted()) {
					markRevertAction();
				} else {
					markCompletedAction();
				}
			}
		});

	}

	@Override
	void editAction() {
		Intent intent = new Intent(this, TodoEdit.class);
		intent.putExtra("id", note.getNoteId());
		intent.putExtra("fld_id", note.getNoteFolderId());
		intent.putExtra("action", "edit");
		startActivityForResult(intent, 9003);
	}

	@Override
	void deleteAction() {
		// The note is reloaded before the row is deleted so the "delTodo" sync record carries the
		// stored values. After that, the row and its calendar event are removed and the folder's
		// update time is bumped.
		note = CallaNor.getDB(this).getNote(note.getNoteId());
		CallaNor.getDB(this).poolTodoToSyncDB("delTodo",
				notefolder, note);
		// delete from db
		CallaNor.getDB(this).deleteNote(noteId, null, null, true);
		// delete calendar
		CallaNor.getDB(this).deleteCalendarEvent(noteId);
		CallaNor.getDB(this)
				.updateNoteFolderLastUpdateTime(note.getNoteFolderId());
		// broadcast note update and alarm refresh
		CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(this);
		finishWithResult("_deleted", notefolder.getFolderId());
	}

	final void markRevertAction() {
		CallaNor.getDB(this).markTodoToIncomplete(note.getNoteId());
		note = CallaNor.getDB(this).getNote(note.getNoteId());
		CallaNor.getDB(this).addCalendarEvent(note);
		CallaNor.getDB(this)
				.updateNoteFolderLastUpdateTime(note.getNoteFolderId());
		// Add to pool
		CallaNor.getDB(this).poolTodoToSyncDB("updTodo",
				notefolder, note);

		// broadcast note update and alarm refresh
		CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(this);

		ImageButton complete = (ImageButton) findViewById(R.id.markCompleteBtn);
		complete.setImageResource(R.drawable.ic_action_tick);
	}

	final void markCompletedAction() {
		CallaNor.getDB(this).markTodoToComplete(note.getNoteId());
		// Do delete calendar
		CallaNor.getDB(this).deleteCalendarEvent(note.getNoteId());

		CallaNor.getDB(this)
				.updateNoteFolderLastUpdateTime(note.getNoteFolderId());

		// A repeating todo gets its next occurrence created
		if (note.isRepeat()) {
			// doRepeatAction works on its own loaded copy, so the reload below still fetches the
			// original id and the sync record describes the completed original, not the new
			// occurrence.
			doRepeatAction(note.getNoteId());
		}

		// Add to pool
		note = CallaNor.getDB(this).getNote(note.getNoteId());
		CallaNor.getDB(this).poolTodoToSyncDB("updTodo",
				notefolder, note);

		// broadcast note update and alarm refresh
		CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(this);

		ImageButton hide = (ImageButton) findViewById(R.id.markCompleteBtn);
		hide.setImageResource(R.drawable.ic_action_tick_black);
	}

	/**
	 * Returns the id that addNote returns for the new occurrence, or -1 when no next date could be
	 * computed.
	 */
	private int doRepeatAction(int noteId) {
		Note n = CallaNor.getDB(this).getNote(noteId);

		int repeatInvl = n.getRepeatInterval();
		int repeatType = n.getRepeatType();

		DateTime deadline = new DateTime(n.getDeadline());
		DateTime newDate = null;

		// Advance the deadline by the repeat interval in the unit chosen by the repeat type
		if (repeatType == 0) {
			newDate = deadline.plusMinutes(n.getRepeatInterval());
		} else if (repeatType == 1) {
			newDate = deadline.plusHours(n.getRepeatInterval());
		} else if (repeatType == 2) {
			// For example, type 2 with interval 3 moves a deadline on the 10th at 09:00 to the
			// 13th at 09:00.
			newDate = deadline.plusDays(n.getRepeatInterval());
		} else if (repeatType == 3) {
			newDate = deadline.plusWeeks(n.getRepeatInterval());
		} else if (repeatType == 4) {
			newDate = deadline.plusMonths(n.getRepeatInterval());
		} else if (repeatType == 5) {
			newDate = deadline.plusYears(n.getRepeatInterval());
		} else {
			// Repeat types outside 0 to 5 go through CallaNorUtils.getRepeatDays.
			newDate = CallaNorUtils.getRepeatDays(deadline, deadline.getDayOfWeek(),
					repeatInvl);
		}
		// The Joda plus methods always return a date, so null can only come from getRepeatDays.
		if (newDate == null) {
			return -1;
		}
		// The loaded copy becomes the new occurrence: its id is set to -1, its deadline is
		// advanced, its alarm date is computed by getAlarmDate after the new deadline is in place,
		// and its completion is cleared.
		n.setNoteId(-1);
		n.setDeadline(newDate.toDate());
		n.setAlarmDate(new Date(CallaNorUtils.getAlarmDate(n)));
		n.setCompleted(false);
		// The long returned by addNote is narrowed to int.
		return (int) CallaNor.getDB(this).addNote(n, true);
	}
}
