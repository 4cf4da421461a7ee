/*
 * Creates or edits a diary note, depending on the "action" value ("add" or "edit") that the base
 * class holds. The pending date, time flag, mood and weather live in fields and are changed by
 * picker activities, which report back through onActivityResult with request codes 9004 (date),
 * 9005 (template), 9006 (mood) and 9007 (weather). saveAction checks the title and date, then
 * either inserts a new Note or writes the changed columns to the existing row through
 * ContentValues, and finishes with "_added" or "_edited".
 */
package com.callanor.android.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.joda.time.DateTime;

import com.goby.util.widget.QuickAction;
import com.goby.util.widget.QuickActionItem;
import com.callanor.android.CallaNor;
import com.callanor.android.models.MoodIcons;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteTemplate;
import com.callanor.android.models.WeatherIcons;
import com.callanor.android.util.EscapeUtils;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.callanor.android.util.WPEditText;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DiaryEdit extends BaseEditActivity {
	String TAG = getClass().getSimpleName();
	TextView t_diarydate;
	EditText e_location;
	/**
	 * Starts at the current time and is replaced by loadData and by the date picker result.
	 */
	Date diarydate = new java.util.Date();
	boolean isDirty = false;
	/**
	 * True when the picked date has no time part; it decides which formatter fills fmtdiarydate
	 * when saving.
	 */
	boolean noTime = false;

	/**
	 * Defaults shown for a new entry until the user picks an icon or an existing note supplies
	 * one.
	 */
	String selectedMood = "mood11";
	String selectedWeather = "weather1";

	ImageButton moodBtn;
	ImageButton weatherBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_edit_view);
		t_diarydate = (TextView) findViewById(R.id.t_diarydate);
		e_location = (EditText) findViewById(R.id.e_location);
		moodBtn = (ImageButton) findViewById(R.id.moodBtn);
		weatherBtn = (ImageButton) findViewById(R.id.weatherBtn);
		// loadData needs the widgets bound above, because it writes into them directly.
		loadData();
		createListenser();
		loadData();
		initView();
	}

	private void loadData() {
		WPEditText content = (WPEditText) findViewById(R.id.noteContent);
		EditText title = (EditText) findViewById(R.id.e_title);
		if (action.equals("edit")) {
			// This deadline value is replaced a few lines later by the stored diary date.
			diarydate = note.getDeadline();
			noTime = note.isNotime();
			title.setText(note.getTitle());
			// Places the cursor at the end of the existing title.
			title.setSelection(title.getText().length());
			content.setText(WPHtml.fromHtml(note.getDesc(), DiaryEdit.this));
			t_diarydate.setText(note.getFmtDiaryDate());
			diarydate = new Date(note.getDiaryDate());
			setImportance();
			e_location.setText(note.getLocation());
			selectedMood = note.getMood();
			selectedWeather = note.getWeather();
			moodBtn.setImageDrawable(MoodIcons.getIconFromName(getResources(), selectedMood));
			weatherBtn.setImageDrawable(WeatherIcons.getIconFromName(getResources(), selectedWeather));
		} else {
			// date
			diarydate = new Date();
			// A new entry starts at today, formatted with the app-wide date format.
			SimpleDateFormat simple_sdf = new SimpleDateFormat(CallaNor.dateFormat);
			t_diarydate.setText(simple_sdf.format(diarydate));
			
			moodBtn.setImageDrawable(MoodIcons.getIconFromName(getResources(), selectedMood));
			weatherBtn.setImageDrawable(WeatherIcons.getIconFromName(getResources(), selectedWeather));
		}
	}

	@Override
	protected void createListenser() {
		super.createListenser();
		t_diarydate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastActionTag++;
				Intent i = new Intent(DiaryEdit.this, CalendarDatePickerView.class);

				// A missing date is sent to the picker as 0.
				if (diarydate != null) {
					i.putExtra("cur_date", diarydate.getTime());
				} else
					i.putExtra("cur_date", new Long(0));
				i.putExtra("title", getString(R.string.diary_date));
				i.putExtra("notime", noTime);
				// The date is required, so the picker's no-date option is switched off.
				i.putExtra("noDateEnable", false);
				startActivityForResult(i, 9004);
			}
		});

		moodBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastActionTag++;
				Intent i = new Intent(DiaryEdit.this, MoodIconSelection.class);
				i.putExtra("icon_name", selectedMood);
				startActivityForResult(i, 9006);
			}
		});

		weatherBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastActionTag++;
				Intent i = new Intent(DiaryEdit.this, WeatherIconSelection.class);
				i.putExtra("icon_name", selectedWeather);
				startActivityForResult(i, 9007);
			}
		});

		// The template menu button is shown only when the preference is on and a new note is being
		// added; otherwise it is hidden.
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean template_todo_pref = settings.getBoolean("template_todo_pref", false);
		ImageButton moreBtn = (ImageButton) findViewById(R.id.moreBtn);
		if (template_todo_pref) {
			if (action.equals("add")) {
				moreBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lastActionTag++;
						moreMenu(v);

					}
				});
			} else {
				moreBtn.setVisibility(View.GONE);
			}
		} else {
			moreBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		EditText nTitle = (EditText) findViewById(R.id.e_title);
		WPEditText nBodyDetl = (WPEditText) findViewById(R.id.noteContent);
		TextView t_importance = (TextView) findViewById(R.id.t_importance);
		// A null result (for example a cancelled picker) changes nothing, but super still runs for
		// every request.
		if (data != null)
			switch (requestCode) {
			case 9004:
				boolean ins_notime = data.getBooleanExtra("_notime", false);
				boolean ins_nodatetime = data.getBooleanExtra("_nodatetime", false);
				long span = data.getLongExtra("_date", 0);
				DateTime cTime = new DateTime(span);

				// Update view
				SimpleDateFormat simple_sdf = null;
				// Date-only picks use the plain date format and set noTime; otherwise the
				// date-time format without weekday is used and noTime is cleared.
				if (ins_notime) {
					simple_sdf = new SimpleDateFormat(PreferenceUtils.getDateFormat(this));
					t_diarydate.setText(simple_sdf.format(cTime.toDate()));
					diarydate = cTime.toDate();
					noTime = true;
				} else {
					simple_sdf = new SimpleDateFormat(PreferenceUtils.getDateTimeNoWeekDayFormat(this));
					t_diarydate.setText(simple_sdf.format(cTime.toDate()));
					diarydate = cTime.toDate();
					noTime = false;
				}

				break;
			case 9005:
				// The template id comes back as a string and is used to load the template.
				String note_id = data.getStringExtra("_result");
				// Only the title, body and importance are filled from the template.
				NoteTemplate tmpl = CallaNor.getDB(this).getNoteTemplate(note_id);
				nTitle.setText(tmpl.getTitle());
				nBodyDetl.setText(WPHtml.fromHtml(tmpl.getDetail(), this));
				importance = tmpl.getImportance();
				// Importance 3, 2 and 1 map to high, medium and low; any other value is shown as
				// normal with the level-0 color.
				if (tmpl.getImportance() == 3) {
					t_importance.setText(R.string.high);
					t_importance.setTextColor(PreferenceUtils.getImportanceColor(this, 3));
				} else if (tmpl.getImportance() == 2) {
					t_importance.setText(R.string.medium);
					t_importance.setTextColor(PreferenceUtils.getImportanceColor(this, 2));
				} else if (tmpl.getImportance() == 1) {
					t_importance.setText(R.string.low);
					t_importance.setTextColor(PreferenceUtils.getImportanceColor(this, 1));
				} else {
					t_importance.setText(R.string.normal);
					t_importance.setTextColor(PreferenceUtils.getImportanceColor(this, 0));
				}
				break;
			case 9006:
				String moodIcon = data.getStringExtra("_result");
				selectedMood = moodIcon;
				moodBtn.setImageDrawable(MoodIcons.getIconFromName(getResources(), selectedMood));
				break;
			case 9007:
				String weatherIcon = data.getStringExtra("_result");
				selectedWeather = weatherIcon;
				weatherBtn.setImageDrawable(WeatherIcons.getIconFromName(getResources(), selectedWeather));
				break;
			}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a one-item popup whose Template entry opens TemplateListView for the current folder;
	 * the chosen template returns under request 9005.
	 */
	final void moreMenu(View anchor) {
		final QuickAction quickActionMenu = new QuickAction(anchor);
		QuickActionItem moreAction = new QuickActionItem();
		moreAction.setIcon(getResources().getDrawable(R.drawable.ic_action_document_bule));
		moreAction.setTitle(getString(R.string.template));
		moreAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickActionMenu.dismiss();
				lastActionTag++;
				Intent i = new Intent(DiaryEdit.this, TemplateListView.class);
				i.putExtra("fld_id", notefolder.getFolderId());
				startActivityForResult(i, 9005);
			}
		});
		quickActionMenu.addItem(moreAction);
		quickActionMenu.show();
		quickActionMenu.layout();
	}

	@Override
	public void saveAction() {
		EditText nTitle = (EditText) findViewById(R.id.e_title);
		String title = nTitle.getText().toString();
		hideKeyboard(nTitle);
		// An empty title shows an alert and stops, so nothing is saved.
		if (title.length() == 0) {
			Utils.alert(this, StringHelper.format(this, R.string.pls_ent_s, R.string.title));
			return;
		}

		if (diarydate == null) {
			Utils.alert(this, "Please specify diary date!");
			return;
		}

		// Details
		WPEditText nBodyDetl = (WPEditText) findViewById(R.id.noteContent);
		// The edited text is turned back into HTML, unescaped, and then doubled tags are collapsed
		// in a single pass. For example, "<p><p>x</p></p>" becomes "<p>x</p>", and "<br><br><br>"
		// becomes "<br><br>", since replace does not rescan its own output.
		String desc = EscapeUtils.unescapeHtml(WPHtml.toHtml(nBodyDetl.getText()));
		desc = desc.replace("<p><p>", "<p>");
		desc = desc.replace("</p></p>", "</p>");
		desc = desc.replace("<br><br>", "<br>");

		// A new note gets id -1 and sort sequence -1, type "diary" and the current folder, and is
		// inserted through addNote.
		if (action.equals("add")) {
			note = new Note();
			note.setDiaryDate(diarydate.getTime());
			note.setDesc(desc);
			note.setImportance(importance);
			note.setNoteFolderId(fldId);
			note.setType("diary");
			note.setNoteId(-1);
			note.setSortSeq(-1);
			note.setTitle(title);
			note.setCompleted(false);
			note.setNotime(noTime);
			note.setMood(selectedMood);
			note.setWeather(selectedWeather);
			note.setLocation(e_location.getText().toString());
			CallaNor.getDB(this).addNote(note, false);

			finishWithResult("_added");
		} else if (action.equals("edit")) {
			EditText nTitle1 = (EditText) findViewById(R.id.e_title);
			if (diarydate != null)
				note.setDiaryDate(diarydate.getTime());
			else
				note.setDiaryDate(0L);
			note.setDesc(desc);
			note.setImportance(importance);
			note.setTitle(title);
			note.setMood(selectedMood);
			note.setWeather(selectedWeather);
			ContentValues cv = new ContentValues();
			// The title is read again from the same field, so it matches the title checked above.
			cv.put("title", nTitle1.getText().toString());
			cv.put("notedtl", desc);
			cv.put("importance", importance);

			if (diarydate == null)
				cv.put("diarydate", 0);
			else
				cv.put("diarydate", diarydate.getTime());
			// fill fmt date
			if (diarydate != null) {
				// simple_sdf is used for date-only entries and long_sdf for entries with a time.
				if (noTime) {
					cv.put("fmtdiarydate", simple_sdf.format(diarydate));
				} else {
					cv.put("fmtdiarydate", long_sdf.format(diarydate));
				}
			} else
				cv.put("fmtdiarydate", getString(R.string.no_date));

			cv.put("notime", noTime);
			// The update time is stored as epoch milliseconds.
			cv.put("upddate", (new Date()).getTime());
			cv.put("location", e_location.getText().toString());
			cv.put("mood", selectedMood);
			cv.put("weather", selectedWeather);
			// The short description is derived from the cleaned HTML body.
			cv.put("shortdtl", CallaNorUtils.cutToShortDesc(note.getDesc()));
			// The row is addressed by the note id converted to a string.
			CallaNor.getDB(this).updateNote(Integer.toString(note.getNoteId()), cv, null, null, false);
			finishWithResult("_edited");
		}
	}

}
