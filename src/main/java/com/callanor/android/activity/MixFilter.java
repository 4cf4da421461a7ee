/*
 * Lets the user choose which item types and importance levels a combined list shows, how it sorts,
 * and a title text filter, all held in the static CallaNor.mixFilter. onCreate binds the views,
 * then loadData builds a default filter when none exists, fills the sort spinner and copies the
 * filter into the controls through postMixFilter. Listeners are attached only after that, so the
 * first fill triggers no handlers. The Default button rebuilds the filter and reloads the controls
 * while the listeners are active. Done is refused while validate fails, and otherwise returns
 * RESULT_OK with "_result" set to "_changed".
 */
package com.callanor.android.activity;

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
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.callanor.android.CallaNor;
import com.callanor.android.models.MixFilterObj;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.gobynotefree.android.R;

/**
 * Edits the app-wide CallaNor.mixFilter in place. Done copies every control back into it and
 * stores this folder's sort choice in preferences.
 */
public class MixFilter extends BaseActivity {

	String TAG = this.getClass().getSimpleName();
	
	Spinner s_sort_by;
	CheckBox c_note;
	CheckBox c_todo;
	CheckBox c_diary;
	CheckBox c_checklist;
	
	CheckBox c_high;
	CheckBox c_medium;
	CheckBox c_low;
	CheckBox c_unclassified;
	
	CheckBox c_ascending;
	CheckBox c_descending;
	Button   doneBtn;
	Button   defaultBtn;
	EditText e_filter;
	ImageButton clearnBtn;
	
	/**
	 * Folder id from the "fld_id" extra, or -1 when it is absent; it is appended to the preference
	 * keys written on Done, so -1 gives keys such as "_pref_todo_sort_-1".
	 */
	int folderId = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mix_filter_view);
		setActionBarColor((LinearLayout)findViewById(R.id.topActionBar));
		
		 folderId = getIntent().getIntExtra("fld_id", -1);

		s_sort_by = (Spinner)findViewById(R.id.s_sortby);
		
		c_note = (CheckBox)findViewById(R.id.c_note);
		c_todo = (CheckBox)findViewById(R.id.c_todo);
		c_diary = (CheckBox)findViewById(R.id.c_diary);
		c_checklist = (CheckBox)findViewById(R.id.c_checklist);
		
		c_high = (CheckBox)findViewById(R.id.c_high);
		c_medium = (CheckBox)findViewById(R.id.c_medium);
		c_low = (CheckBox)findViewById(R.id.c_low);
		c_unclassified = (CheckBox)findViewById(R.id.c_unclassified);
		
		c_ascending = (CheckBox)findViewById(R.id.c_ascending);
		c_descending = (CheckBox)findViewById(R.id.c_descending);
		e_filter = (EditText)findViewById(R.id.e_filter);
		
		doneBtn = (Button)findViewById(R.id.doneBtn);
		defaultBtn = (Button)findViewById(R.id.defaultBtn);
		clearnBtn = (ImageButton)findViewById(R.id.clear_btn);
		
		loadData();
		createListenser();
	}
	
	final void loadData(){
		// Defaults are built only when the static is null; otherwise the filter the user last
		// saved is shown.
		if (CallaNor.mixFilter == null) {
			 initmixFilter();
		}
		
		String[] sortbyList = getResources().getStringArray(R.array.sort_by_array);

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sortbyList);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
		s_sort_by.setAdapter(adapter2);
		// Must run after setAdapter, because the stored sort value is applied as a spinner
		// position and has to lie within the sort_by_array range.
		postMixFilter();
	}
	
	private void createListenser() {
		c_high.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
				// Each importance box rechecks on every change, so clearing the last of the four
				// shows the alert at once, although the box still stays cleared.
				validate();
			}
		});
		
		
		c_medium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
				validate();
			}
		});
		
		c_low.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
				validate();
			}
		});
		
		c_unclassified.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
				validate();
			}
		});
		
		
		c_ascending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
				
				// Ascending and descending exclude each other only when one becomes checked;
				// unchecking one leaves both cleared.
				if (isChecked) {
					c_descending.setChecked(false);
				}
			}
		});
		
		
		c_descending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
				
				if (isChecked) {
					c_ascending.setChecked(false);
				}
			}
		});

		
		doneBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (validate()) {
					MixFilterObj filter = CallaNor.mixFilter;
					
					// The spinner position is stored as the sort value, matching how postMixFilter
					// restores it.
					filter.setSortBy(s_sort_by.getSelectedItemPosition());
					filter.setNote(c_note.isChecked());
					filter.setTodo(c_todo.isChecked());
					filter.setDiary(c_diary.isChecked());
					filter.setChecklist(c_checklist.isChecked());
					
					filter.setHigh(c_high.isChecked());
					filter.setMedium(c_medium.isChecked());
					filter.setLow(c_low.isChecked());
					filter.setUnclassified(c_unclassified.isChecked());
					
					filter.setAscending(c_ascending.isChecked());
					filter.setDescending(c_descending.isChecked());
					filter.setTitle(e_filter.getText().toString());
					Intent	intent = getIntent();
						intent.putExtra("_result", "_changed");
						setResult(RESULT_OK, intent);
					// Save the current todo sort table
					final SharedPreferences pref = getSharedPreferences("_pref_callanor_setting",
							MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
						// Keys carry the folder id, so each folder keeps its own sort; for
						// example, folder 7 writes "_pref_todo_sort_seq_7" and
						// "_pref_todo_sort_7".
						edit.putInt("_pref_todo_sort_seq_" + folderId, s_sort_by.getSelectedItemPosition());
					// Direction is 0 only when ascending is checked; descending or neither stores
					// 1.
					if (c_ascending.isChecked()) {
						edit.putInt("_pref_todo_sort_" + folderId, 0);
					} else {
						edit.putInt("_pref_todo_sort_" + folderId, 1);
					}
					// commit writes synchronously, before finish closes the screen.
					edit.commit();
					finish();
				}
			}
		});
		
		defaultBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Replaces the shared filter before loadData, so loadData skips its null branch
				// and only repopulates the controls; the previous filter is discarded even if Done
				// is never pressed.
				initmixFilter();
				loadData();
			}
		});
		
		clearnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				e_filter.setText("");
			}
		});
	
	}
	
	/**
	 * Replaces the static filter with a new object: every type and importance on, sort position 0,
	 * ascending, and an empty title.
	 */
	final void initmixFilter(){

		CallaNor.mixFilter = new MixFilterObj();
		
		CallaNor.mixFilter.setSortBy(0);
		CallaNor.mixFilter.setNote(true);
		CallaNor.mixFilter.setTodo(true);
		CallaNor.mixFilter.setDiary(true);
		CallaNor.mixFilter.setChecklist(true);
		
		CallaNor.mixFilter.setHigh(true);
		CallaNor.mixFilter.setMedium(true);
		CallaNor.mixFilter.setLow(true);
		CallaNor.mixFilter.setUnclassified(true);
		
		CallaNor.mixFilter.setAscending(true);
		CallaNor.mixFilter.setDescending(false);
		CallaNor.mixFilter.setTitle("");
	}
	
	private void postMixFilter() {
		MixFilterObj filter = CallaNor.mixFilter;

		s_sort_by.setSelection(filter.getSortBy());
		
		c_note.setChecked(filter.isNote());
		c_todo.setChecked(filter.isTodo());
		c_diary.setChecked(filter.isDiary());
		c_checklist.setChecked(filter.isChecklist());
		
		c_high.setChecked(filter.isHigh());
		c_medium.setChecked(filter.isMedium());
		c_low.setChecked(filter.isLow());
		c_unclassified.setChecked(filter.isUnclassified());
		
		c_ascending.setChecked(filter.isAscending());
		c_descending.setChecked(filter.isDescending());
		e_filter.setText(filter.getTitle());
	}
	
	final boolean validate() {
		boolean hi = c_high.isChecked();
		boolean md = c_medium.isChecked();
		boolean lo = c_low.isChecked();
		boolean un = c_unclassified.isChecked();
	
		// Only importance needs at least one choice; the four type boxes may all be cleared.
		if ( (!hi) && (!md) && (!lo) && (!un) ) {
			
			Utils.alert(this, 
					StringHelper.format(this, R.string.pls_sel_at_least_one_filter_s, R.string.importance));
			return false;
		}
		
		return true;
	}
}
