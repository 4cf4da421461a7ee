package com.goby.calendarview;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

/**
 * Month grid of six weeks with a month header and moves to the previous and next month. Days with
 * events in CalendarProvider carry a bar in the colour of their first event, and a day tap is sent
 * through the activity's CalendarController as a type 32 event with the day and its cell.
 * The shown month is kept in the arguments, so the fragment comes back on it after re-creation.
 */
public class MonthFragment extends Fragment implements CalendarEventListener {

	private static final String ARG_TIME = "time";
	// A mini month only has lower rows.
	private static final String ARG_MINI = "mini";
	private static final int DAYS = 42;

	private TextView title;
	private final TextView[] dayNames = new TextView[7];
	private final LinearLayout[] cells = new LinearLayout[DAYS];
	private int firstJulianDay;

	public MonthFragment() {
		this(System.currentTimeMillis(), false);
	}

	public MonthFragment(long initialTimeMillis, boolean mini) {
		Bundle args = new Bundle();
		args.putLong(ARG_TIME, initialTimeMillis);
		args.putBoolean(ARG_MINI, mini);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context ctx = getActivity();
		float dp = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout header = new LinearLayout(ctx);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.addView(moveButton(ctx, "<", -1));
		title = new TextView(ctx);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		header.addView(moveButton(ctx, ">", 1));
		root.addView(header);

		LinearLayout names = new LinearLayout(ctx);
		for (int i = 0; i < 7; i++) {
			dayNames[i] = new TextView(ctx);
			dayNames[i].setGravity(Gravity.CENTER);
			names.addView(dayNames[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		root.addView(names);

		View.OnClickListener dayClick = new View.OnClickListener() {
			public void onClick(View cell) {
				Time day = new Time();
				day.setJulianDay((Integer) cell.getTag());
				CalendarController.getInstance(getActivity()).sendEvent(new CalendarEvent(32L, day, cell));
			}
		};
		LinearLayout grid = new LinearLayout(ctx);
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.setBackgroundColor(Color.LTGRAY);
		int rowHeight = (int) ((getArguments().getBoolean(ARG_MINI) ? 32 : 56) * dp);
		for (int week = 0; week < 6; week++) {
			LinearLayout row = new LinearLayout(ctx);
			row.setMinimumHeight(rowHeight);
			for (int i = 0; i < 7; i++) {
				LinearLayout cell = new LinearLayout(ctx);
				cell.setOrientation(LinearLayout.VERTICAL);
				cell.setOnClickListener(dayClick);
				TextView number = new TextView(ctx);
				number.setGravity(Gravity.CENTER_HORIZONTAL);
				cell.addView(number, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
				cell.addView(new View(ctx), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (4 * dp)));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
				lp.setMargins(1, 1, 0, 0);
				row.addView(cell, lp);
				cells[week * 7 + i] = cell;
			}
			grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		return root;
	}

	private Button moveButton(Context ctx, String text, final int months) {
		Button button = new Button(ctx);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Time month = new Time();
				month.set(getArguments().getLong(ARG_TIME));
				int index = month.year * 12 + month.month + months;
				month.set(1, index % 12, index / 12);
				getArguments().putLong(ARG_TIME, month.normalize(true));
				showMonth();
			}
		});
		return button;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The editors change events while this screen waits, so the marks are read again here.
		showMonth();
	}

	/**
	 * Fills the grid with the month of the time in the arguments, its marks and today.
	 */
	private void showMonth() {
		Time month = new Time();
		month.set(getArguments().getLong(ARG_TIME));
		month.set(1, month.month, month.year);
		long millis = month.normalize(true);
		title.setText(DateUtils.formatDateTime(getActivity(), millis,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR));

		String firstDay = getActivity().getSharedPreferences("_pref_callanor_setting", 0)
				.getString("_pref_first_day_week", "sun");
		int weekStart = "mon".equals(firstDay) ? Time.MONDAY : Time.SUNDAY;
		String[] names = new DateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < 7; i++)
			dayNames[i].setText(names[(weekStart + i) % 7 + 1]);

		firstJulianDay = Time.getJulianDay(millis, month.gmtoff) - (month.weekDay - weekStart + 7) % 7;
		Time now = new Time();
		now.set(System.currentTimeMillis());
		int today = Time.getJulianDay(now.toMillis(true), now.gmtoff);
		Integer[] marks = loadMarks();

		Time day = new Time();
		for (int i = 0; i < DAYS; i++) {
			LinearLayout cell = cells[i];
			day.setJulianDay(firstJulianDay + i);
			cell.setTag(firstJulianDay + i);
			cell.setBackgroundColor(firstJulianDay + i == today ? 0xFFCCE0FF : Color.WHITE);
			TextView number = (TextView) cell.getChildAt(0);
			number.setText(String.valueOf(day.monthDay));
			number.setTextColor(day.month == month.month ? Color.BLACK : Color.GRAY);
			number.setTypeface(null, firstJulianDay + i == today ? Typeface.BOLD : Typeface.NORMAL);
			View mark = cell.getChildAt(1);
			mark.setVisibility(marks[i] == null ? View.INVISIBLE : View.VISIBLE);
			if (marks[i] != null)
				mark.setBackgroundColor(marks[i]);
		}
	}

	/**
	 * Colour of the first event of each grid day, null where a day has none.
	 */
	private Integer[] loadMarks() {
		Integer[] marks = new Integer[DAYS];
		int last = firstJulianDay + DAYS - 1;
		Cursor cursor = getActivity().getContentResolver().query(CalendarProvider.a,
				new String[] { "start_day", "end_day", "end_time", "description" },
				"start_day <= ? AND end_day >= ?",
				new String[] { String.valueOf(last), String.valueOf(firstJulianDay) },
				"start_day, start_time");
		if (cursor == null)
			return marks;
		while (cursor.moveToNext()) {
			int end = cursor.getInt(1);
			// An item ending at midnight (all-day items end at the next one) does not take that day.
			if (cursor.getInt(2) == 0 && end > cursor.getInt(0))
				end--;
			for (int jd = Math.max(cursor.getInt(0), firstJulianDay); jd <= Math.min(end, last); jd++) {
				if (marks[jd - firstJulianDay] == null)
					marks[jd - firstJulianDay] = cursor.getInt(3);
			}
		}
		cursor.close();
		return marks;
	}

	@Override
	public long getSupportedEventTypes() {
		return 32L;
	}

	/**
	 * A day tap carries its cell. A type 32 event without a cell asks for the month of its day.
	 */
	@Override
	public void handleEvent(CalendarEvent event) {
		if (event.view == null && title != null) {
			getArguments().putLong(ARG_TIME, event.selectedTime.toMillis(true));
			showMonth();
		}
	}
}
