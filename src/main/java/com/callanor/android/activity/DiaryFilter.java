/*
 * Lets the user edit the app-wide diary filter held in CallaNor.diaryFilter, covering importance
 * levels, sort field and direction, title text, date range, location, mood and weather. onCreate
 * binds the views, and loadData copies the shared filter into them. Only then are listeners
 * attached, so the initial fill-in does not run validation. Pickers for dates, mood and weather
 * are other activities whose results come back through onActivityResult into the fields. Done
 * checks that at least one importance box is ticked. It then writes every choice back into the
 * shared filter, saves the sort choice per folder in shared preferences, and finishes with
 * RESULT_OK.
 */
package com.callanor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.joda.time.DateTime;

import com.callanor.android.CallaNor;
import com.callanor.android.models.DiaryFilterObj;
import com.callanor.android.models.MoodIcons;
import com.callanor.android.models.WeatherIcons;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.gobynotefree.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen for editing the shared diary filter held in CallaNor.diaryFilter. Done writes the choices
 * back into it, and Default replaces it.
 */
public class DiaryFilter extends BaseActivity {

	/**
	 * Log tag taken from the runtime class name.
	 */
	String TAG = getClass().getSimpleName();
	
	
	
	/**
	 * UI
	 *
	 */	
	CheckBox c_high;
	CheckBox c_medium;
	CheckBox c_low;
	CheckBox c_unclassified;
	CheckBox c_ascending;
	CheckBox c_descending;
	Button doneBtn;
	Button defaultBtn;
	EditText e_filter;
	
	Spinner s_sort_by;
	
	ImageButton clearnBtn;
	ImageButton b_mood;
	ImageButton b_weather;
	/**
	 * An empty string means no mood is chosen; postDiaryFilter and the mood picker result keep
	 * this field in step with the button icon.
	 */
	String selectedMood = "";
	String selectedWeather = "";
	
	TextView t_from_date;
	TextView t_to_date;
	EditText e_loaction;
	
	/**
	 * Null means the bound is unset; Done copies these as they are into the shared filter.
	 */
	Date fromDate;
	Date toDate;
	
	
	/**
	 * Built in onCreate from the user's preferred date patterns; long_sdf formats the From and To
	 * labels.
	 */
	private SimpleDateFormat simple_sdf=null;
	private SimpleDateFormat long_sdf=null;
	
	/**
	 * Folder passed in as the "fld_id" extra, or -1 when absent; it suffixes the preference keys
	 * written on Done.
	 */
	int folderId = -1;
	/**
	 * Life cycle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The formatters are built before any view is filled, because loadData calls
		// postDiaryFilter, which uses long_sdf.
		simple_sdf = new SimpleDateFormat(PreferenceUtils.getDateFormat(this));
		long_sdf = new SimpleDateFormat(PreferenceUtils.getDateTimeNoWeekDayFormat(this));
		
		setContentView(R.layout.diary_filter_view);
		setActionBarColor((RelativeLayout)findViewById(R.id.topActionBar));
		
		folderId = this.getIntent().getIntExtra("fld_id", -1);
		
		s_sort_by = (Spinner) findViewById(R.id.s_sortby);
		c_high = (CheckBox) findViewById(R.id.c_high);
		c_medium = (CheckBox) findViewById(R.id.c_medium);
		c_low = (CheckBox) findViewById(R.id.c_low);
		c_unclassified  = (CheckBox) findViewById(R.id.c_unclassified);
		c_ascending  = (CheckBox) findViewById(R.id.c_ascending);
		c_descending  = (CheckBox) findViewById(R.id.c_descending);
		e_filter = (EditText) findViewById(R.id.e_filter);
		doneBtn = (Button) findViewById(R.id.doneBtn);
		defaultBtn = (Button) findViewById(R.id.defaultBtn);
		clearnBtn = (ImageButton) findViewById(R.id.clear_btn);
		
		
		t_from_date = (TextView) findViewById(R.id.t_from_date);
		t_to_date = (TextView) findViewById(R.id.t_to_date);
		e_loaction = (EditText) findViewById(R.id.e_Locationx);
		b_mood = (ImageButton) findViewById(R.id.mood_btn);
		b_weather = (ImageButton) findViewById(R.id.weather_btn);
		
		
		// loadData runs before createListenser, so the setChecked calls in postDiaryFilter do not
		// fire validate or the sort-direction listeners on first display.
		loadData();
		createListenser();
	}
	
	/**
	 * Core
	 *
	 */
	final void loadData() {
		
		// Creates defaults only when no filter exists yet; otherwise the existing shared filter is
		// shown as it is.
		if (CallaNor.diaryFilter==null) {
			initToDoFilter();			
		}				
		String [] sortingAry = this.getResources().getStringArray(R.array.diary_sort_by_array);
		
		// The adapter is rebuilt on every call, including from Default, so the spinner always
		// holds the full sort array before its position is restored.
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sortingAry);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   		
		s_sort_by.setAdapter(spinnerArrayAdapter);
				
		postDiaryFilter();
	}
	
	private void createListenser() {
		
		// Each importance box revalidates on every change, so clearing the last ticked one shows
		// the alert straight away.
		c_high.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				validate();				
			}			
		});
		
		c_medium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				validate();				
			}			
		});
		
		c_low.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				validate();				
			}			
		});
		
		
		c_unclassified.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				validate();				
			}			
		});
		
		// Ticking one direction unticks the other, but unticking leaves both clear. In that case
		// Done saves the direction as 1.
		c_ascending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) c_descending.setChecked(false);
							
			}			
		});
		
		c_descending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) c_ascending.setChecked(false);
							
			}			
		});
		
		doneBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// A false result, meaning no importance ticked, keeps the screen open and leaves
				// the shared filter unchanged.
				if (validate()) {
					
					CallaNor.diaryFilter.setSortBy(s_sort_by.getSelectedItemPosition());
					CallaNor.diaryFilter.setHigh(c_high.isChecked());
					CallaNor.diaryFilter.setMedium(c_medium.isChecked());
					CallaNor.diaryFilter.setLow(c_low.isChecked());
					CallaNor.diaryFilter.setUnclassified(c_unclassified.isChecked());
					CallaNor.diaryFilter.setAscending(c_ascending.isChecked());
					CallaNor.diaryFilter.setDescending(c_descending.isChecked());
					CallaNor.diaryFilter.setTitle(e_filter.getText().toString());
					// The dates and the mood and weather names come from the fields set by the
					// pickers, not from widgets.
					CallaNor.diaryFilter.setFromDate(fromDate);
					CallaNor.diaryFilter.setToDate(toDate);
					CallaNor.diaryFilter.setLocation(e_loaction.getText().toString());
					CallaNor.diaryFilter.setMood(selectedMood);
					CallaNor.diaryFilter.setWeather(selectedWeather);

					SharedPreferences sp = DiaryFilter.this.getSharedPreferences("_pref_callanor_setting", Context.MODE_PRIVATE);
					SharedPreferences.Editor sp_edit = sp.edit();
					// Keys carry the folder id. For example, folderId 5 writes
					// "_pref_todo_sort_seq_5" as the spinner position and "_pref_todo_sort_5" as 0
					// for ascending, otherwise 1.
					sp_edit.putInt("_pref_todo_sort_seq_"+folderId, s_sort_by.getSelectedItemPosition());
					if (c_ascending.isChecked()) {
						sp_edit.putInt("_pref_todo_sort_"+folderId, 0);	
					} else {
						sp_edit.putInt("_pref_todo_sort_"+folderId, 1);						
					}					
					// commit writes synchronously, so the values are stored before the result is
					// returned.
					sp_edit.commit();
					
					// Replies on the intent that started this screen, marked "_changed", so the
					// caller can tell the filter was updated.
					Intent mIntent = getIntent();
					mIntent.putExtra("_result", "_changed");
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}			
		});
		
		defaultBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Create a default filter and reload the UI from it
				initToDoFilter();
				// Reloading pushes the defaults through postDiaryFilter; with listeners now
				// attached, the setChecked calls run validate, which passes because all four
				// levels are ticked.
				loadData();
			}			
		});
		
		clearnBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				e_filter.setText("");
			}			
		});
		
		
		// Get Date For From Date
		t_from_date.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent mIntent = new Intent(DiaryFilter.this, CalendarDatePickerView.class);
				// An unset bound is passed to the picker as 0 rather than left out.
				if (fromDate!=null) {
					mIntent.putExtra("cur_date", fromDate.getTime());	
				} else {
				 	mIntent.putExtra("cur_date", new Long(0));
				}			
				
				mIntent.putExtra("forceTimeOn", true);
				mIntent.putExtra("title", "Select From Date");
				mIntent.putExtra("notime", false);
				mIntent.putExtra("noDateEnable", false);
				// Request code 9014 routes the picked value to the From date in onActivityResult;
				// 9015 routes it to the To date.
				startActivityForResult(mIntent, 9014);
			}			
		});
		
		// Get Date For To Date
		t_to_date.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent mIntent = new Intent(DiaryFilter.this, CalendarDatePickerView.class);
				if (toDate!=null) {
					mIntent.putExtra("cur_date", toDate.getTime());	
				} else {
				 	mIntent.putExtra("cur_date", new Long(0));
				}			
				
				mIntent.putExtra("forceTimeOn", true);
				mIntent.putExtra("title", "Select To Date");
				mIntent.putExtra("notime", false);
				mIntent.putExtra("noDateEnable", false);
				startActivityForResult(mIntent, 9015);
			}			
		});
		
		
		// Get Mood
			
		b_mood.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent mIntent = new Intent(DiaryFilter.this, MoodIconSelection.class);
				mIntent.putExtra("icon_name", selectedMood);
				// 9006 and 9007 bring back the chosen mood or weather icon name in the "_result"
				// extra.
				startActivityForResult(mIntent, 9006);
			}			
		});
		
		b_weather.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {							
				Intent mIntent = new Intent(DiaryFilter.this, WeatherIconSelection.class);																
				mIntent.putExtra("icon_name", selectedWeather);				
				startActivityForResult(mIntent, 9007);
			}			
		});
	}
	
	/**
	 * Helper
	 */
	final void initToDoFilter() {
		
		// Overwrites the static filter, so every reader of CallaNor.diaryFilter sees the defaults:
		// all importance levels, ascending order, and no date, location, mood, weather or title.
		CallaNor.diaryFilter = new DiaryFilterObj();
		
		CallaNor.diaryFilter.setFromDate(null);
		CallaNor.diaryFilter.setToDate(null);
		CallaNor.diaryFilter.setLocation("");
		CallaNor.diaryFilter.setMood("");
		CallaNor.diaryFilter.setWeather("");
		CallaNor.diaryFilter.setHigh(true);
		CallaNor.diaryFilter.setMedium(true);
		CallaNor.diaryFilter.setLow(true);
		CallaNor.diaryFilter.setUnclassified(true);
		CallaNor.diaryFilter.setAscending(true);
		CallaNor.diaryFilter.setDescending(false);
		CallaNor.diaryFilter.setTitle("");		
		
	}	
	
	private void postDiaryFilter() {
		
		// Expects the stored sort position to be a valid index into diary_sort_by_array.
		s_sort_by.setSelection(CallaNor.diaryFilter.getSortBy());
		c_high.setChecked(CallaNor.diaryFilter.isHigh());
		c_medium.setChecked(CallaNor.diaryFilter.isMedium());
		c_low.setChecked(CallaNor.diaryFilter.isLow());
		c_unclassified.setChecked(CallaNor.diaryFilter.isUnclassified());
		c_ascending.setChecked(CallaNor.diaryFilter.isAscending());
		c_descending.setChecked(CallaNor.diaryFilter.isDescending());
		e_filter.setText(CallaNor.diaryFilter.getTitle());
		
		// fromDate and toDate are reset together with their labels, so a null bound leaves both
		// the text and the field blank.
		if (CallaNor.diaryFilter.getFromDate()!=null) {
			t_from_date.setText(long_sdf.format(CallaNor.diaryFilter.getFromDate()));
			fromDate = CallaNor.diaryFilter.getFromDate();			
				
		} else {
			t_from_date.setText("");
			fromDate=null;
		}
		
		if (CallaNor.diaryFilter.getToDate()!=null) {
			t_to_date.setText(long_sdf.format(CallaNor.diaryFilter.getToDate()));
			toDate = CallaNor.diaryFilter.getToDate();
		} else {
			t_to_date.setText("");
			toDate = null;
		}
		
		// A null location leaves whatever text the field already holds.
		if (CallaNor.diaryFilter.getLocation()!=null) {
			e_loaction.setText(CallaNor.diaryFilter.getLocation());			
		}
		
		// Mood and weather must be non-null here; an empty name clears both the selection and the
		// button icon.
		if (CallaNor.diaryFilter.getMood().length()>0) {
			selectedMood = CallaNor.diaryFilter.getMood();
			b_mood.setImageDrawable(MoodIcons.getIconFromName(getResources(), CallaNor.diaryFilter.getMood()));
		} else {
			selectedMood ="";
			b_mood.setImageDrawable(null);
		}
		
		
		if (CallaNor.diaryFilter.getWeather().length()>0) {
			selectedWeather= CallaNor.diaryFilter.getWeather();
			b_weather.setImageDrawable(WeatherIcons.getIconFromName(getResources(), CallaNor.diaryFilter.getWeather()));
		} else {
			selectedWeather ="";
			b_weather.setImageDrawable(null);
		}
		
		
	}
	
	/**
	 * Valid only when at least one of the four importance boxes is ticked; otherwise it alerts and
	 * returns false.
	 */
	final boolean validate() {
		boolean isOK = true;
		if (!c_high.isChecked() && !c_medium.isChecked() && !c_low.isChecked() && !c_unclassified.isChecked()) {
			isOK = false;
			Utils.alert(this, StringHelper.format(this, R.string.pls_sel_at_least_one_filter_s, R.string.importance));
		}	
		return isOK;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result intent is handled, so a picker that returns no data leaves the
		// current values unchanged.
		if (data!=null) {
			switch(requestCode){
			
				case 9006:										
					selectedMood = data.getStringExtra("_result");
					b_mood.setImageDrawable(MoodIcons.getIconFromName(getResources(), selectedMood));		
					break;	
				case 9007:										
					selectedWeather = data.getStringExtra("_result");
					b_weather.setImageDrawable(WeatherIcons.getIconFromName(getResources(), selectedWeather));		
					break;
				case 9014:
										
					boolean isNoTime = data.getBooleanExtra("_notime", false);
					boolean isNoDateTime = data.getBooleanExtra("_nodatetime", false);
					// A missing "_date" extra reads as 0, which the DateTime wraps as that epoch
					// millisecond.
					long date2 = data.getLongExtra("_date", 0);
					
					DateTime select_calendar2 = new DateTime(date2);
					// The formatter is rebuilt from the current preference pattern, which matches
					// long_sdf, so picked dates look like the dates loaded in postDiaryFilter.
					SimpleDateFormat sdf2 = new SimpleDateFormat(PreferenceUtils.getDateTimeNoWeekDayFormat(this));
																												
					// assign from date
					t_from_date.setText(sdf2.format(select_calendar2.toDate()));
					fromDate = select_calendar2.toDate();
					break;
					
				case 9015:
					
					isNoTime = data.getBooleanExtra("_notime", false);
					isNoDateTime = data.getBooleanExtra("_nodatetime", false);
					long date1 = data.getLongExtra("_date", 0);
					
					DateTime select_calendar = new DateTime(date1);
					SimpleDateFormat sdf1 = new SimpleDateFormat(PreferenceUtils.getDateTimeNoWeekDayFormat(this));
																												
					// assign to date
					t_to_date.setText(sdf1.format(select_calendar.toDate()));
					// The To date keeps the picked time of day as it is, so the stored bound is
					// exactly the chosen instant.
					toDate = select_calendar.toDate();
					break;
					
			}		
		}	
		// Delegated for every request code, including those not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
}
