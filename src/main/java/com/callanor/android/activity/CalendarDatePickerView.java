package com.callanor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.callanor.android.util.PreferenceUtils;
import com.gobynotefree.android.R;

import java.util.Calendar;

/**
 * Picks a date with an optional time, or "no date". Extras in: "cur_date" (ms, 0 starts from
 * now), "title", "notime", "noDateEnable" (default true), "forceDateOnly", "forceTimeOn". Done
 * returns RESULT_OK with "_date" (ms), "_notime" and "_nodatetime"; Cancel returns no data.
 */
public class CalendarDatePickerView extends BaseActivity {

	DatePicker	datePicker;
	TimePicker	timePicker;
	CheckBox	c_time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_date_picker);
		setActionBarColor((LinearLayout) findViewById(R.id.topActionBar));

		Intent intent = getIntent();
		((TextView) findViewById(R.id.view_title)).setText(intent.getStringExtra("title"));

		Calendar cal = Calendar.getInstance();
		long curDate = intent.getLongExtra("cur_date", 0);
		if (curDate != 0) {
			cal.setTimeInMillis(curDate);
		}
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		// A time format with an AM/PM marker ("hh:mm a") shows the 12-hour picker.
		timePicker.setIs24HourView(!PreferenceUtils.getTimeFormat(this).contains("a"));
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

		// The forced modes lock the time check box.
		boolean noTime = intent.getBooleanExtra("notime", false);
		c_time = (CheckBox) findViewById(R.id.c_time);
		if (intent.getBooleanExtra("forceDateOnly", false)) {
			noTime = true;
			c_time.setEnabled(false);
		} else if (intent.getBooleanExtra("forceTimeOn", false)) {
			noTime = false;
			c_time.setEnabled(false);
		}
		c_time.setChecked(!noTime);
		showTime();

		if (!intent.getBooleanExtra("noDateEnable", true)) {
			findViewById(R.id.noDateBtn).setVisibility(View.GONE);
		}

		createListenser();
	}

	private void createListenser() {
		c_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTime();
			}
		});

		((Button) findViewById(R.id.noDateBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithDate(true);
			}
		});

		((Button) findViewById(R.id.doneBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithDate(false);
			}
		});

		((Button) findViewById(R.id.cancelBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	final void showTime() {
		timePicker.setVisibility(c_time.isChecked() ? View.VISIBLE : View.GONE);
	}

	/**
	 * A date without a time is returned at the start of its day.
	 */
	final void finishWithDate(boolean noDate) {
		// Commits a value still being typed into a spinner.
		datePicker.clearFocus();
		timePicker.clearFocus();
		boolean noTime = !c_time.isChecked();

		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				noTime ? 0 : timePicker.getCurrentHour(), noTime ? 0 : timePicker.getCurrentMinute());

		Intent data = getIntent();
		data.putExtra("_date", cal.getTimeInMillis());
		data.putExtra("_notime", noTime);
		data.putExtra("_nodatetime", noDate);
		setResult(RESULT_OK, data);
		finish();
	}
}
