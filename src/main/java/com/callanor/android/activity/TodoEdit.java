/*
 * Creates or edits a to-do note with a title, rich-text detail, importance, optional due date, an
 * alarm and a repeat rule. onCreate reads the "action" and "defdatetime" extras, fills the views
 * from any existing note, and then wires the listeners. The listeners, choice dialogs and picker
 * activities all write into the same deadline, noTime, alarm_* and repeat_* fields, and
 * onActivityResult applies picker results to those fields too. saveAction reads the fields back
 * and either inserts a new Note or compares them with the stored note and updates the database
 * only when something differs.
 */
package com.callanor.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;

import com.goby.util.widget.QuickAction;
import com.goby.util.widget.QuickActionItem;
import com.callanor.android.CallaNor;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteTemplate;
import com.callanor.android.util.DateTimeUtil;
import com.callanor.android.util.EscapeUtils;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.callanor.android.util.WPEditText;
import com.callanor.android.util.WPHtml;
import com.callanor.android.widget.NumberPickerDialog;
import com.gobynotefree.android.R;

import java.util.Date;

public class TodoEdit extends BaseEditActivity {
	String TAG = getClass().getSimpleName();

	TextView t_duedate;
	CheckBox c_alarm;
	TextView t_alarm_type;
	CheckBox c_repeat;
	TextView t_repeat_type;
	/**
	 * Null means no due date. When noTime is true only the day is shown, and at save the time is
	 * replaced by the auto-alarm hour and minute from preferences.
	 */
	Date deadline = null;
	boolean noTime = false;
	/**
	 * Epoch millis from the "defdatetime" extra. Zero means none was given, so add mode starts
	 * with no due date.
	 */
	long defDatetimelong = 0;
	/**
	 * Follows getAlarmDate: -1 no alarm, 0 on the due date, 1/2/3 that many minutes/hours/days
	 * before it, 4 a fixed moment held in alarm_interval.
	 */
	int alarm_type = -1;
	/**
	 * Its meaning depends on alarm_type: a unit count for types 1 to 3, epoch millis for type 4
	 * (and the deadline millis when type 0 is chosen from the alarm dialog), and -1 when there is
	 * no alarm.
	 */
	long alarm_interval = -1;
	/**
	 * -1 means no repeat. Values 0 to 5 are the unit indexes used by showRepeatIntervalDialog, and
	 * 6 means a set of weekdays.
	 */
	int repeat_type = -1;
	/**
	 * Holds a unit count, or for type 6 a decimal digit mask built by showWeekDaysDialog; -1 when
	 * there is no repeat.
	 */
	int repeat_interval = -1;
	NumberPickerDialog numberPicker;
	/**
	 * Holds the most recent AlertDialog; each show method replaces it.
	 */
	Dialog dialog;
	Context context;

	/**
	 * These defaults are replaced in onCreate by R.array.select_weekday.
	 */
	CharSequence[] days = new CharSequence[] { "Monday", "Tuesday",
			"Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };

	/**
	 * Sized at construction from the seven defaults. Index 0 is Monday, matching the digit order
	 * in showWeekDaysDialog. Ticks persist across openings of the weekday dialog.
	 */
	boolean[] isChecked = new boolean[days.length];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous listeners and number pickers can format text and build dialogs.
		context = this;
		days = getResources().getStringArray(R.array.select_weekday);
		defDatetimelong = getIntent().getLongExtra("defdatetime", 0);
		action = getIntent().getStringExtra("action");
		setContentView(R.layout.todo_edit_view);
		// Views are looked up before loadData because it writes straight into them.
		c_alarm = (CheckBox) findViewById(R.id.c_alarm);
		t_alarm_type = (TextView) findViewById(R.id.t_alarm_type);
		t_duedate = (TextView) findViewById(R.id.t_deadline);
		c_repeat = (CheckBox) findViewById(R.id.c_repeat);
		t_repeat_type = (TextView) findViewById(R.id.t_repeat_type);
		// Both labels stay hidden until an alarm or repeat is set, so an empty add screen shows
		// only the checkboxes.
		t_alarm_type.setVisibility(View.INVISIBLE);
		t_repeat_type.setVisibility(View.INVISIBLE);

		// Order matters: action must be read first because loadData and createListenser both
		// branch on it.
		loadData();
		createListenser();
		initView();

	}

	private void loadData() {
		WPEditText e_content = (WPEditText) findViewById(R.id.noteContent);
		EditText e_title = (EditText) findViewById(R.id.e_title);
		// if action is edit, fill the views from the note
		if (action.equals("edit")) {
			// Deadline and noTime are copied into the fields so later pickers and saving start
			// from the stored values.
			this.deadline = note.getDeadline();
			this.noTime = note.isNotime();
			e_title.setText(note.getTitle());
			e_title.setSelection(e_title.getText().length());
			e_content.setText(WPHtml
					.fromHtml(note.getDesc(), this));
			// set alarm
			c_alarm.setChecked(note.isAlarmMe());
			// Type and interval are copied even when the alarm is off, and getAlarmDate then works
			// from them.
			alarm_type = note.getAlarmtype();
			alarm_interval = note.getAlarmInterval();
			if (note.isAlarmMe()) {
				t_alarm_type.setVisibility(View.VISIBLE);
				t_alarm_type.setText(DateTimeUtil.formatAlarmDate(context,
						alarm_type, alarm_interval));
			} else {
				t_alarm_type.setVisibility(View.INVISIBLE);
			}
			repeat_interval = note.getRepeatInterval();
			repeat_type = note.getRepeatType();
			// set repeat
			if (note.isRepeat()) {
				c_repeat.setChecked(true);
				t_repeat_type.setVisibility(View.VISIBLE);
				t_repeat_type.setText(DateTimeUtil.formatRepeat(context,
						repeat_type, repeat_interval));
			} else {
				c_repeat.setChecked(false);
				t_repeat_type.setVisibility(View.INVISIBLE);
				// A note that does not repeat is treated as -1/-1 from here on, whatever repeat
				// values it stored.
				repeat_interval = -1;
				repeat_type = -1;
			}
			// set deadline time
			if (note.getDeadline() != null) {
				if (note.isNotime()) {
					t_duedate.setText(CallaNorUtils.getFormattedDate(this,
							note.getDeadline()));
				} else {
					t_duedate.setText(CallaNorUtils.getDateTimeNoWeekDayFormat(
							this, note.getDeadline()));
				}
			} else {
				t_duedate.setText(R.string.no_due_date);
			}
			setImportance();
		} else {
			// The default time is cut to midnight and marked date-only; for example, 14:35 on a
			// day becomes 00:00 of that day.
			if (defDatetimelong != 0) {
				DateTime cal = new DateTime(this.defDatetimelong);
				DateTime c_cal = new DateTime(cal.getYear(), cal
						.getMonthOfYear(), cal.getDayOfMonth(), 0, 0);
				t_duedate.setText(CallaNorUtils.getFormattedDate(this, c_cal.toDate()));
				this.deadline = c_cal.toDate();
				this.noTime = true;
			}
		}
	}

	@Override
	protected void createListenser() {
		super.createListenser();
		t_duedate.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Every handler in this class bumps the inherited lastActionTag before it acts.
				lastActionTag++;
				Intent intent = new Intent();
				intent
						.setClass(TodoEdit.this,
								CalendarDatePickerView.class);
				// A cur_date of 0 tells the picker there is no current deadline.
				if (deadline != null) {
					intent.putExtra("cur_date", deadline.getTime());
				} else {
					intent.putExtra("cur_date", new Long(0));
				}
				// Folders with a non-empty sync UID add forceDateOnly to the picker request.
				if (notefolder.getSyncUID() != null
						&& notefolder.getSyncUID().length() > 0) {
					intent.putExtra("forceDateOnly", true);
					intent.putExtra("notime", true);
				}
				intent.putExtra("title", getString(R.string.due_date));
				intent.putExtra("notime", noTime);
				// The result returns under 9004 in onActivityResult, where deadline and noTime are
				// set.
				startActivityForResult(intent, 9004);
			}
		});

		c_alarm.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				lastActionTag++;
				// With a due date, ticking defaults to an alarm on the due date (type 0, interval
				// 0). Without one, only a fixed-moment alarm makes sense, so the date picker
				// opens; onActivityResult unticks it again if nothing is chosen.
				if (c_alarm.isChecked()) {
					if (deadline != null) {
						t_alarm_type.setVisibility(View.VISIBLE);
						t_alarm_type.setText(R.string.on_due_date);
						alarm_type = 0;
						alarm_interval = 0;
					} else {
						showAlarmDateView();
					}
				} else {
					t_alarm_type.setVisibility(View.INVISIBLE);
					t_alarm_type.setText("---");
					// Unticking resets both values to -1, which getAlarmDate reads as no alarm.
					alarm_type = -1;
					alarm_interval = -1;
				}
			}

		});

		c_repeat.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				lastActionTag++;
				// The label is shown first. The repeat dialogs untick the box again on cancel
				// while repeat_type is still -1.
				if (c_repeat.isChecked()) {
					t_repeat_type.setVisibility(View.VISIBLE);
					showRepeatTypeDialog();
				} else {
					t_repeat_type.setVisibility(View.INVISIBLE);
					t_repeat_type.setText("---");
					repeat_type = -1;
					repeat_interval = -1;
				}
			}

		});

		t_alarm_type.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				lastActionTag++;
				if (c_alarm.isChecked()) {
					// Tapping the label reopens the chooser. Without a deadline only the absolute
					// date picker applies.
					if (deadline != null) {
						showAlarmTyepDialog();
					} else {
						showAlarmDateView();
					}
				}
			}
		});

		t_repeat_type.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				lastActionTag++;
				if (c_repeat.isChecked()) {
					showRepeatTypeDialog();
				}
			}
		});

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The template button is offered only when adding and only if the template_todo_pref
		// preference is on; otherwise it is removed from layout.
		boolean templateForTodo = preferences.getBoolean("template_todo_pref",
				false);
		ImageButton moreBtn = (ImageButton) findViewById(R.id.moreBtn);

		if (templateForTodo && action.equals("add")) {
			moreBtn.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					lastActionTag++;
					moreMenu(v);
				}
			});
		} else {
			moreBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * Called when the due date is cleared. Alarms relative to the deadline (types 0 to 3) lose
	 * their anchor and are switched off, while a fixed-moment alarm (type 4) is kept.
	 */
	private void setAlarmDate(Date deadline) {
		if (deadline == null && c_alarm.isChecked()
				&& alarm_type != 4) {
			c_alarm.setChecked(false);
			t_alarm_type.setVisibility(View.INVISIBLE);
			t_alarm_type.setText("");
			alarm_type = -1;
			alarm_interval = -1;
		}
	}

	@Override
	public void saveAction() {
		EditText title = (EditText) findViewById(R.id.e_title);
		WPEditText detail = (WPEditText) findViewById(R.id.noteContent);
		hideKeyboard(title);
		String dt = ((EditText) findViewById(R.id.e_title)).getText().toString();
		// An empty title only raises an alert; nothing is saved and the screen stays open.
		if (dt.length() == 0) {

			Utils.alert(this, StringHelper.format(this,
					R.string.pls_ent_s, R.string.title));

		} else {

			// The editor text is turned to HTML and unescaped, then each doubled <p>, </p> or <br>
			// pair is collapsed to one.
			String dtl = EscapeUtils.unescapeHtml(WPHtml
					.toHtml(detail.getText()));

			dtl = dtl.replace("<p><p>", "<p>");
			dtl = dtl.replace("</p></p>", "</p>");
			dtl = dtl.replace("<br><br>", "<br>");

			// Any other action value saves nothing.
			if (action.equals("add")) {
				updateTodoForAdd(dt, dtl);
			} else if (action.equals("edit")) {
				updateTodoForEdit(dt, dtl);
			}
		}
	}

	private void updateTodoForAdd(String dt, String dtl) {
		// A date-only deadline gets the preferred auto-alarm time, defaulting to 8 and 0; for
		// example, midnight on a day becomes 08:00 that day. This runs before getAlarmDate, so
		// relative alarms count back from that time.
		if (this.noTime && this.deadline != null) {
			DateTime cal = new DateTime(this.deadline
					.getTime());
			SharedPreferences pref = getSharedPreferences(
					"_pref_callanor_setting", 0);
			int hour = pref.getInt("_pref_auto_alarm", 8);
			int min = pref.getInt("_pref_auto_alarm_min", 0);
			DateTime newcal = new DateTime(cal.getYear(),
					cal.getMonthOfYear(), cal.getDayOfMonth(), hour, min);
			deadline = newcal.toDate();
		}
		note = new Note();
		note.setDeadline(deadline);
		note.setDesc(dtl);
		note.setImportance(importance);
		note.setNoteFolderId(fldId);
		note.setType("todo");
		// The -1 id and sort sequence mark a note not yet stored.
		note.setNoteId(-1);
		note.setSortSeq(-1);
		note.setTitle(dt);
		note.setCompleted(false);
		note.setNotime(this.noTime);
		note.setAlarmMe(this.c_alarm.isChecked());
		note.setAlarmtype(this.alarm_type);
		note.setAlarmInterval(this.alarm_interval);
		// With no alarm getAlarmDate returns 0, so the stored alarm date is the epoch.
		note.setAlarmDate(new Date(getAlarmDate()));
		note.setRepeat(this.c_repeat.isChecked());
		note.setRepeatType(this.repeat_type);
		note.setRepeatInterval(this.repeat_interval);
		CallaNor.getDB(this).addNote(note, true);
		finishWithResult("_added");
	}

	private void updateTodoForEdit(String dt, String dtl) {
		EditText e_title = (EditText) findViewById(R.id.e_title);
		boolean changed = false;
		if (this.noTime && this.deadline != null) {
			DateTime cal = new DateTime(this.deadline
					.getTime());
			SharedPreferences pref = getSharedPreferences(
					"_pref_callanor_setting", 0);
			int hour = pref.getInt("_pref_auto_alarm", 8);
			int min = pref.getInt("_pref_auto_alarm_min", 0);
			DateTime newcal = new DateTime(cal.getYear(),
					cal.getMonthOfYear(), cal.getDayOfMonth(), hour, min);
			deadline = newcal.toDate();
		}

		// The stored copy is reloaded so the edited fields can be compared against it.
		Note note = CallaNor.getDB(this).getNote(
				noteId);

		// This local shadows the field and holds millis, 0 when there is no deadline. It is also
		// the value written to the "deadline" column below.
		long deadline = this.deadline == null ? 0 : this.deadline.getTime();

		long desp = note.getDeadline() == null ? 0 : note.getDeadline()
				.getTime();
		long alarmDate = getAlarmDate();
		long onote_alarmDate = note.getAlarmDate() == null ? 0 : note
				.getAlarmDate().getTime();
		// Any single difference, including repeat or the date-only flag, is enough to trigger a
		// full update.
		if (note.isAlarmMe() != c_alarm.isChecked() || desp != deadline
				|| !note.getDesc().equals(dtl)
				|| note.getImportance() != importance
				|| !note.getTitle().equals(dt)
				|| note.getAlarmtype() != alarm_type
				|| note.getAlarmInterval() != alarm_interval
				|| onote_alarmDate != alarmDate
				|| note.isRepeat() != c_repeat.isChecked()
				|| note.getRepeatType() != repeat_type
				|| note.getRepeatInterval() != repeat_interval
				|| note.isNotime() != this.noTime) {
			changed = true;
		}
		if (changed) {
			// The Note object is updated as well, because shortdtl and fmtdeadline below are
			// derived from it.
			note.setAlarmMe(c_alarm.isChecked());
			note.setDeadline(this.deadline);
			note.setDesc(dtl);
			note.setImportance(importance);
			note.setTitle(dt);
			note.setAlarmtype(this.alarm_type);
			note.setAlarmInterval(this.alarm_interval);
			note.setAlarmDate(new Date(getAlarmDate()));

			ContentValues values = new ContentValues();
			values.put("title", e_title.getText()
					.toString());
			values.put("notedtl", dtl);
			values.put("importance", importance);
			values.put("deadline", deadline);
			values.put("alarmme", c_alarm.isChecked());
			values.put("alarmtype", this.alarm_type);
			values.put("alarminterval", this.alarm_interval);
			values.put("alarmdate", getAlarmDate());

			values.put("repeat", c_repeat.isChecked());
			values.put("repeattype", this.repeat_type);
			values.put("repeatinterval", this.repeat_interval);

			values.put("notime", this.noTime);
			Date dt3 = new Date();
			long tm = dt3.getTime();
			values.put("upddate", tm);
			values.put("shortdtl", CallaNorUtils
					.cutToShortDesc(note.getDesc()));
			// Date-only deadlines use simple_sdf and timed ones long_sdf; no deadline gives an
			// empty string.
			if (note.getDeadline() != null) {
				if (this.noTime) {
					values.put("fmtdeadline", simple_sdf
							.format(note.getDeadline()));
				} else {
					values.put("fmtdeadline", long_sdf
							.format(note.getDeadline()));
				}
			} else {
				values.put("fmtdeadline", "");
			}

			CallaNor.getDB(this).updateNote(
					Integer.toString(note.getNoteId()), values, null, null,
					true);
			finishWithResult("_edited");
		} else {
			// If nothing changed, the activity returns RESULT_OK with its starting intent and
			// writes nothing to the database.
			Intent intent = getIntent();
			this.setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Computes the alarm moment in epoch millis. Without a deadline only a fixed interval (type 4)
	 * gives a value. With a deadline, the offset is subtracted in the chosen unit; for example, a
	 * deadline of 10:00 with type 2 and interval 3 gives 07:00. Returns 0 when there is no alarm.
	 */
	private long getAlarmDate() {
		long alarmDate = 0;
		if (this.deadline == null) {
			if (this.alarm_interval != -1) {
				alarmDate = this.alarm_interval;
			}
		} else {
			if (this.alarm_type == 0) {
				alarmDate = new DateTime(this.deadline)
						.toDateTime().toDate().getTime();
			} else if (this.alarm_type == 1) {
				// The long interval is converted to an int through its decimal string; a value
				// outside the int range would throw NumberFormatException.
				alarmDate = new DateTime(this.deadline)
						.toDateTime().minusMinutes(
								new Integer(this.alarm_interval + "")).toDate()
						.getTime();
			} else if (this.alarm_type == 2) {
				alarmDate = new DateTime(this.deadline)
						.toDateTime().minusHours(
								new Integer(this.alarm_interval + "")).toDate()
						.getTime();
			} else if (this.alarm_type == 3) {
				alarmDate = new DateTime(this.deadline)
						.toDateTime().minusDays(
								new Integer(this.alarm_interval + "")).toDate()
						.getTime();
			} else if (this.alarm_type == 4) {
				// Type 4 stores the absolute moment directly in alarm_interval.
				alarmDate = this.alarm_interval;
			}
		}
		return alarmDate;
	}

	final void showAlarmTyepDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alarm).setItems(R.array.select_alarm_type,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item
						if (which == 4) {
							showAlarmDateView();
						} else {
							if (which == 0) {
								t_alarm_type.setVisibility(View.VISIBLE);
								t_alarm_type.setText(R.string.on_due_date);
								alarm_type = 0;
								// The deadline is non-null here because this dialog opens only
								// when a due date exists.
								alarm_interval = deadline.getTime();
							} else {
								// Indexes 1 to 3 are passed on and become alarm_type 1 to 3 when
								// the picker's OK is pressed.
								showAlarmIntervalDialog(which);
							}
						}
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	final void showWeekDaysDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setTitle(R.string.weekdays)
				.setMultiChoiceItems(days, isChecked,
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								// Ticks go straight into the field array, so they remain even if
								// the dialog is cancelled.
								TodoEdit.this.isChecked[which] = isChecked;
							}
						})
				.setNegativeButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Each weekday is one decimal digit, Monday first. For example,
								// ticking Monday, Wednesday and Sunday gives 1010001 and the label
								// Mo|We|Su.
								int days = 0;
								String todisp = "";
								String sep = "";
								if (TodoEdit.this.isChecked[0]) {
									days += 1000000;
									todisp += "Mo";
									sep = "|";
								}
								if (TodoEdit.this.isChecked[1]) {
									days += 100000;
									todisp += sep + "Tu";
									sep = "|";
								}
								if (TodoEdit.this.isChecked[2]) {
									days += 10000;
									todisp += sep + "We";
									sep = "|";
								}
								if (TodoEdit.this.isChecked[3]) {
									days += 1000;
									todisp += sep + "Th";
									sep = "|";
								}
								if (TodoEdit.this.isChecked[4]) {
									days += 100;
									todisp += sep + "Fr";
									sep = "|";
								}
								if (TodoEdit.this.isChecked[5]) {
									days += 10;
									todisp += sep + "Sa";
									sep = "|";
								}
								if (TodoEdit.this.isChecked[6]) {
									days += 1;
									todisp += sep + "Su";
								}

								TodoEdit.this.repeat_interval = days;
								// Repeat type 6 marks the interval as a weekday mask rather than a
								// count.
								TodoEdit.this.repeat_type = 6;
								t_repeat_type.setText(todisp);
							}
						})
				.setNeutralButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling unticks repeat only if no repeat was set before, so
								// an existing rule survives.
								if (repeat_type == -1) {
									c_repeat.setChecked(false);
									t_repeat_type.setVisibility(View.INVISIBLE);
								}
							}
						});
		dialog = builder.create();
		dialog.show();
	}

	final void showRepeatTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.repeat).setItems(R.array.select_repeat_type,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item
						if (which != 6) {
							showRepeatIntervalDialog(which);
						} else {
							showWeekDaysDialog();
						}

					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				// Backing out with no repeat set unticks the box so its state matches repeat_type.
				if (repeat_type < 0) {
					c_repeat.setChecked(false);
					t_repeat_type.setVisibility(View.INVISIBLE);
				}

			}
		});
		dialog = builder.create();
		dialog.show();
	}

	final void showAlarmIntervalDialog(final int unit) {
		String initTitle = "";
		// Unit indexes 1 to 3 match alarm types 1 to 3 (minutes, hours, days) and are applied the
		// same way on OK.
		if (unit == 1) {
			initTitle = getString(R.string.minutes);
		} else if (unit == 2) {
			initTitle = getString(R.string.hours);
		} else if (unit == 3) {
			initTitle = getString(R.string.days);
		}
		numberPicker = new NumberPickerDialog(context, initTitle);
		numberPicker.setOnOKClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Type and interval change only on OK; a cancelled picker leaves the previous
				// alarm untouched.
				alarm_interval = numberPicker.getNumber();
				t_alarm_type.setVisibility(View.VISIBLE);
				if (unit == 1) {
					t_alarm_type.setText(DateTimeUtil.formatAlarmDate(context,
							1, alarm_interval));
					alarm_type = 1;
				} else if (unit == 2) {
					t_alarm_type.setText(DateTimeUtil.formatAlarmDate(context,
							2, alarm_interval));
					alarm_type = 2;
				} else if (unit == 3) {
					t_alarm_type.setText(DateTimeUtil.formatAlarmDate(context,
							3, alarm_interval));
					alarm_type = 3;
				}
			}

		});
		numberPicker.show();
	}

	final void showAlarmDateView() {

		Intent intent = new Intent();
		intent.setClass(TodoEdit.this, CalendarDatePickerView.class);
		intent.putExtra("title", getString(R.string.alarm_date));
		intent.putExtra("noDateEnable", false);
		// An existing interval is passed as the current date so the picker can start from it.
		if (alarm_interval != -1) {
			intent.putExtra("cur_date", alarm_interval);
		} else {
			intent.putExtra("cur_date", new Long(0));
		}
		intent.putExtra("notime", false);
		intent.putExtra("forceTimeOn", true);
		// The result is handled under 9013 in onActivityResult, which sets alarm type 4 or unticks
		// the alarm.
		startActivityForResult(intent, 9013);
	}

	final void showRepeatIntervalDialog(final int unit) {
		String initTitle = "";
		if (unit == 0) {
			initTitle = getString(R.string.minutes);
		} else if (unit == 1) {
			initTitle = getString(R.string.hours);
		} else if (unit == 2) {
			initTitle = getString(R.string.days);
		} else if (unit == 3) {
			initTitle = getString(R.string.weeks);
		} else if (unit == 4) {
			initTitle = getString(R.string.months);
		} else if (unit == 5) {
			initTitle = getString(R.string.years);
		}
		numberPicker = new NumberPickerDialog(context, initTitle);
		numberPicker.setOnOKClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The chosen list index becomes repeat_type directly, and the picker number
				// becomes the count.
				repeat_type = unit;
				repeat_interval = numberPicker.getNumber();
				t_repeat_type.setVisibility(View.VISIBLE);
				t_repeat_type.setText(DateTimeUtil.formatRepeat(context, unit,
						repeat_interval));
			}

		});
		// Cancelling unticks repeat only when none existed, mirroring the weekday dialog.
		numberPicker.setOnCancelClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (repeat_type == -1) {
					c_repeat.setChecked(false);
					t_repeat_type.setVisibility(View.INVISIBLE);
				}
			}
		});
		numberPicker.show();

		LayoutInflater li =
				(LayoutInflater)getSystemService(
			        Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.num_select, (LinearLayout) findViewById(R.id.layout_root));
		
	}

	final void moreMenu(View v) {

		// Shows a one-item popup anchored at the tapped button; its item opens the template list
		// for the current folder.
		final QuickAction quickAction = new QuickAction(v);

		QuickActionItem addToMemo = new QuickActionItem();
		addToMemo.setIcon(getResources().getDrawable(
				R.drawable.ic_action_document_bule));
		addToMemo.setTitle(getString(R.string.template));
		addToMemo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				quickAction.dismiss();
				lastActionTag++;
				Intent intent = new Intent();
				intent.setClass(TodoEdit.this, TemplateListView.class);
				intent.putExtra("fld_id", notefolder.getFolderId());
				// The chosen template comes back under 9005 and overwrites title, detail and
				// importance.
				startActivityForResult(intent, 9005);
			}
		});

		quickAction.addItem(addToMemo);
		quickAction.show();
		quickAction.layout();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		EditText title = (EditText) findViewById(R.id.e_title);
		WPEditText detail = (WPEditText) findViewById(R.id.noteContent);
		TextView t_importance = (TextView) findViewById(R.id.t_importance);

		// A cancelled alarm picker unticks the alarm only when there is no deadline and no earlier
		// alarm, since the box was ticked just to open the picker.
		if (requestCode == 9013
				&& resultCode != Activity.RESULT_OK) {
			if (deadline == null && alarm_interval == -1) {
				c_alarm.setChecked(false);
				t_alarm_type.setVisibility(View.INVISIBLE);
				t_alarm_type.setText("");
				alarm_type = -1;
				alarm_interval = -1;
			}
		}
		// A null intent skips all result handling, but super.onActivityResult below still runs.
		if (intent != null) {
			switch (requestCode) {
			// due date picker
			case 9004:
				boolean notime = intent.getBooleanExtra("_notime", false);
				boolean nodatetime = intent.getBooleanExtra("_nodatetime",
						false);
				long date = intent.getLongExtra("_date", 0);
				// Clearing the due date also lets setAlarmDate drop any alarm that was relative to
				// it.
				if (nodatetime == true) {
					this.deadline = null;
					t_duedate.setText(R.string.no_due_date);
					setAlarmDate(deadline);
				} else {
					DateTime cal = new DateTime(date);
					// The picker's _notime flag decides whether the deadline is date-only and how
					// it is shown.
					if (notime == true) {
						t_duedate.setText(CallaNorUtils.getFormattedDate(this,
								cal.toDate()));
						this.deadline = cal.toDate();
						this.noTime = true;
					} else {
						t_duedate.setText(CallaNorUtils
								.getDateTimeNoWeekDayFormat(this, cal.toDate()));
						this.deadline = cal.toDate();
						this.noTime = false;
					}
				}
				break;
			// template for note
			case 9005:
				String _id = intent.getStringExtra("_result");
				NoteTemplate template = CallaNor.getDB(this).getNoteTemplate(_id);
				title.setText(template.getTitle());
				detail.setText(WPHtml
						.fromHtml(template.getDetail(), this));
				importance = template.getImportance();
				// Importance 3, 2 and 1 map to high, medium and low; any other value shows as
				// normal with colour 0.
				if (template.getImportance() == 3) {
					t_importance.setText(R.string.high);
					t_importance.setTextColor(PreferenceUtils
							.getImportanceColor(this, 3));
				} else if (template.getImportance() == 2) {
					t_importance.setText(R.string.medium);
					t_importance.setTextColor(PreferenceUtils
							.getImportanceColor(this, 2));
				} else if (template.getImportance() == 1) {
					t_importance.setText(R.string.low);
					t_importance.setTextColor(PreferenceUtils
							.getImportanceColor(this, 1));
				} else {
					t_importance.setText(R.string.normal);
					t_importance.setTextColor(PreferenceUtils
							.getImportanceColor(this, 0));
				}
				break;

			// alarm date picker
			case 9013:
				boolean notime2 = intent.getBooleanExtra("_notime", false);
				boolean nodatetime2 = intent.getBooleanExtra("_nodatetime",
						false);
				long date2 = intent.getLongExtra("_date", 0);
				// A nonzero date with a time sets a fixed-moment alarm: type 4, with the millis
				// kept in alarm_interval.
				if (date2 != 0) {
					if (nodatetime2 != true) {
						DateTime cal2 = new DateTime(date2);
						t_alarm_type.setText(CallaNorUtils
								.getDateTimeNoWeekDayFormat(this, cal2.toDate()));
						alarm_interval = date2;
						t_alarm_type.setVisibility(View.VISIBLE);
						alarm_type = 4;
					} else {
						// A date-only or empty answer is rejected, and the alarm is reset only if
						// there is no deadline and no existing fixed alarm.
						if (this.deadline == null
								&& (this.alarm_type != 4 || this.alarm_interval == -1)) {
							c_alarm.setChecked(false);
							t_alarm_type.setVisibility(View.INVISIBLE);
							t_alarm_type.setText("---");
							alarm_type = -1;
							alarm_interval = -1;
						}
					}
				} else {
					// A zero date is treated like a cancel and unticks the alarm only when nothing
					// else supports it.
					if (this.deadline == null && this.alarm_interval == -1) {
						c_alarm.setChecked(false);
						t_alarm_type.setVisibility(View.INVISIBLE);
						t_alarm_type.setText("---");
						alarm_type = -1;
						alarm_interval = -1;
					}
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

}
