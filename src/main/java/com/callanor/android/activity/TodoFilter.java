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
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.callanor.android.CallaNor;
import com.callanor.android.models.TodoFilterObj;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.gobynotefree.android.R;

public class TodoFilter extends BaseActivity {
  
  Spinner s_sort_by;
  CheckBox c_completed,
           c_outstanding,
           c_overdue,
           c_not_overdue,
           c_no_deadline,
           c_high,
           c_medium,
           c_low,
           c_unclassified,
           c_alarm_on,
           c_alarm_off,
           c_ascending,
           c_descending;
  EditText e_filter;
  Button doneBtn, defaultBtn;
  
  ImageButton clearnBtn;
  
  String TAG = this.getClass().getSimpleName();
  
  /**
   * Taken from the "fld_id" extra and used as the suffix of the preference keys, so each folder
   * keeps its own sort settings; without the extra it stays -1 and the keys end in "-1".
   */
  int folderId = -1;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.todo_filter_view);
    
    RelativeLayout top = (RelativeLayout) findViewById(R.id.topActionBar);
    setActionBarColor(top);
    
    folderId = getIntent().getIntExtra("fld_id", -1);
    
    s_sort_by = (Spinner) findViewById(R.id.s_sortby);
    
    c_completed = (CheckBox) findViewById(R.id.c_completed);
    c_outstanding = (CheckBox) findViewById(R.id.c_outstanding);
    c_overdue = (CheckBox) findViewById(R.id.c_overdue);
    c_not_overdue = (CheckBox) findViewById(R.id.c_not_overdue);
    c_no_deadline = (CheckBox) findViewById(R.id.c_no_deadline);
    c_high = (CheckBox) findViewById(R.id.c_high);
    c_medium = (CheckBox) findViewById(R.id.c_medium);
    c_low = (CheckBox) findViewById(R.id.c_low);
    c_unclassified = (CheckBox) findViewById(R.id.c_unclassified);
    c_alarm_on = (CheckBox) findViewById(R.id.c_alarm_on);
    c_alarm_off = (CheckBox) findViewById(R.id.c_alarm_off);
    c_ascending = (CheckBox) findViewById(R.id.c_ascending);
    c_descending = (CheckBox) findViewById(R.id.c_descending);
    
    e_filter = (EditText) findViewById(R.id.e_filter);
    
    doneBtn = (Button) findViewById(R.id.doneBtn);
    defaultBtn = (Button) findViewById(R.id.defaultBtn);
    clearnBtn = (ImageButton) findViewById(R.id.clear_btn);
    
    // Listeners are attached after the widgets are filled, so the checks set while loading raise
    // no validation alerts.
    loadData();
    
    createListenser();
  }

  /**
   * Creates a default filter when none exists yet, so postTodoFilter never reads a null filter.
   * The spinner adapter is rebuilt on every call, including after Default.
   */
  final void loadData() {
    if (CallaNor.todoFilter == null) {
      initToDoFilter();
    }
    
    String[] sorts = getResources().getStringArray(R.array.sort_by_array);
    // The spinner positions follow the order of sort_by_array, and the selected position is what
    // the filter stores as its sort index.
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sorts);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    s_sort_by.setAdapter(adapter);
    
    postTodoFilter();
  }
  
  /**
   * Each of the eleven filter boxes calls validate on every change and ignores its result, so the
   * user is warned as soon as a group is left empty. Nothing is written to the filter until Done.
   */
  private void createListenser() {
    c_completed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        validate();
      }
    });
    
    c_outstanding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        validate();
      }
    });
    
    c_overdue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        validate();
      }
    });
    
    c_not_overdue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        validate();
      }
    });
    
    c_no_deadline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        validate();
      }
    });
    
    c_high.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        validate();
      }
    });
    
    c_medium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        validate();
      }
    });
    
    c_low.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        validate();
      }
    });
    
    c_unclassified.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        validate();
      }
    });
    
    c_alarm_on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        validate();
      }
    });
    
    c_alarm_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        validate();
      }
    });
    
    // Checking ascending clears descending and the reverse, but unchecking one does not check the
    // other, so both can end up unchecked.
    c_ascending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          c_descending.setChecked(false);
        }
      }
    });
    
    c_descending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          c_ascending.setChecked(false);
        }
      }
    });
    
    doneBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Runs validate again so no group can be saved empty. When it fails, its alert is shown,
        // the activity stays open and the shared filter is left unchanged.
        if (validate()) {
          // Stores the spinner position as an integer index rather than the label text.
          CallaNor.todoFilter.setSortBy(s_sort_by.getSelectedItemPosition());
          
          CallaNor.todoFilter.setCompleted(c_completed.isChecked());
          CallaNor.todoFilter.setOutstanding(c_outstanding.isChecked());
          
          CallaNor.todoFilter.setOverdue(c_overdue.isChecked());
          CallaNor.todoFilter.setNot_overdue(c_not_overdue.isChecked());
          CallaNor.todoFilter.setNo_deadline(c_no_deadline.isChecked());
          
          CallaNor.todoFilter.setHigh(c_high.isChecked());
          CallaNor.todoFilter.setMedium(c_medium.isChecked());
          CallaNor.todoFilter.setLow(c_low.isChecked());
          CallaNor.todoFilter.setUnclassified(c_unclassified.isChecked());
          
          CallaNor.todoFilter.setAlarm_on(c_alarm_on.isChecked());
          CallaNor.todoFilter.setAlarm_off(c_alarm_off.isChecked());
          
          CallaNor.todoFilter.setAscending(c_ascending.isChecked());
          CallaNor.todoFilter.setDescending(c_descending.isChecked());
          
          CallaNor.todoFilter.setTitle(e_filter.getText().toString());

          // The launching intent is reused as the result data, with "_result" set to "_changed" so
          // the caller can tell the filter was saved.
          Intent intent = getIntent();
          intent.putExtra("_result", "_changed");
          
          setResult(RESULT_OK, intent);
          
          SharedPreferences pref = getSharedPreferences("_pref_callanor_setting", MODE_PRIVATE);
          SharedPreferences.Editor editor = pref.edit();
          
          // 0 = ascending, 1 = descending
          editor.putInt("_pref_todo_sort_seq_" + folderId, s_sort_by.getSelectedItemPosition());
          // Only the ascending box decides the stored value. If neither box is checked, 1 is
          // written. With folderId 5, this writes "_pref_todo_sort_seq_5" and "_pref_todo_sort_5".
          if (c_ascending.isChecked()) {
            editor.putInt("_pref_todo_sort_" + folderId, 0);
          } else {
            editor.putInt("_pref_todo_sort_" + folderId, 1);
          }
          // commit writes the preferences synchronously, so they are stored before finish closes
          // the screen.
          editor.commit();
                    
          finish();
        }
      }
    });
    
    defaultBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The shared filter is replaced right away, so the reset persists in memory even if the
        // user then leaves without pressing Done. The preference keys are written only on Done.
        initToDoFilter();
        
        // By this point the listeners are attached, so each changed box fires validate while the
        // defaults are applied one at a time.
        loadData();
      }
    });
    
    clearnBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the text field is cleared; the filter title changes only when Done is pressed.
        e_filter.setText("");
      }
    });
  }
  
  /**
   * Replaces any existing filter with a new object. The sort index is 2, the third entry of
   * sort_by_array. Only outstanding items are shown, every due-date, importance and alarm option
   * is checked, order is ascending and the title is empty.
   */
  final void initToDoFilter() {
    CallaNor.todoFilter = new TodoFilterObj();
    CallaNor.todoFilter.setSortBy(2);
    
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
    
    CallaNor.todoFilter.setAscending(true);
    CallaNor.todoFilter.setDescending(false);
    
    CallaNor.todoFilter.setTitle("");
  }
  
  private void postTodoFilter() {
    // The stored index is used as a spinner position, so it has to lie within sort_by_array.
    s_sort_by.setSelection(CallaNor.todoFilter.getSortBy());
    
    c_completed.setChecked(CallaNor.todoFilter.isCompleted());
    c_outstanding.setChecked(CallaNor.todoFilter.isOutstanding());
    
    c_overdue.setChecked(CallaNor.todoFilter.isOverdue());
    c_not_overdue.setChecked(CallaNor.todoFilter.isNot_overdue());
    c_no_deadline.setChecked(CallaNor.todoFilter.isNo_deadline());
    
    c_high.setChecked(CallaNor.todoFilter.isHigh());
    c_medium.setChecked(CallaNor.todoFilter.isMedium());
    c_low.setChecked(CallaNor.todoFilter.isLow());
    c_unclassified.setChecked(CallaNor.todoFilter.isUnclassified());
    
    c_alarm_on.setChecked(CallaNor.todoFilter.isAlarm_on());
    c_alarm_off.setChecked(CallaNor.todoFilter.isAlarm_off());
    
    c_ascending.setChecked(CallaNor.todoFilter.isAscending());
    c_descending.setChecked(CallaNor.todoFilter.isDescending());
    
    e_filter.setText(CallaNor.todoFilter.getTitle());
  }
  
  // Returns true when every filter group has at least one option checked.
  final boolean validate() {
    // Groups are checked in the order status (2 boxes), due date (3), importance (4) and alarm
    // (2), and only the first empty group is reported. For example, if both status and alarm are
    // empty, only the status alert is shown; once status is fixed, the next check reports alarm.
    boolean valid = false;
    
    if (!c_completed.isChecked() && !c_outstanding.isChecked()) {
      Utils.alert(this, StringHelper.format(this, R.string.pls_sel_at_least_one_filter_s, R.string.status));
    } else if (!c_overdue.isChecked() && !c_not_overdue.isChecked() && !c_no_deadline.isChecked()) {
      Utils.alert(this, StringHelper.format(this, R.string.pls_sel_at_least_one_filter_s, R.string.due_date));
    } else if (!c_high.isChecked() && !c_medium.isChecked() && !c_low.isChecked() && !c_unclassified.isChecked()) {
      Utils.alert(this, StringHelper.format(this, R.string.pls_sel_at_least_one_filter_s, R.string.importance));
    } else if (!c_alarm_on.isChecked() && !c_alarm_off.isChecked()) {
      Utils.alert(this, StringHelper.format(this, R.string.pls_sel_at_least_one_filter_s, R.string.alarm));
    } else {
      valid = true;
    }
    
    // Stays false whenever an alert was shown, and Done relies on that to block saving.
    return valid;
  }
}
