/*
 * Screen for creating or editing a calendar-event note with a title, rich-text description,
 * location and start/end dates. onCreate reads an optional default day from the launching intent,
 * binds the views, installs the date listeners and then fills the form through loadData, either
 * from the existing note (edit) or from today or the default day (add). Tapping a date opens
 * CalendarDatePickerView; onActivityResult writes the picked value back and keeps one shared
 * noTime flag, so start and end are both all-day or both timed. saveAction checks the title, turns
 * the description into HTML and inserts a new Note or updates the stored row, then finishes with a
 * result string.
 */
package com.callanor.android.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import b.e.a.CalendarDate;

import org.joda.time.DateTime;

import com.callanor.android.CallaNor;
import com.callanor.android.models.Note;
import com.callanor.android.util.DateTimeUtil;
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

public class GCalendarEdit extends BaseEditActivity{
    String TAG = this.getClass().getSimpleName();
    
    boolean isDirty = false;
    
    /**
     * Current selections shown in t_startdate and t_enddate; saveAction writes their millis into
     * the note.
     */
    Date startdate = null;
    Date enddate = null;
    TextView t_startdate,t_enddate;
    EditText e_location;
    /**
     * Shared by start and end: true means both are all-day values shown without a time, and on
     * save it sets both the start and end notime flags.
     */
    boolean noTime = false;
    
    /**
     * Millis from the "defdatetime" extra; 0 means no default day was passed.
     */
    long defDatetimelong = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Read before loadData, which uses it in add mode.
        defDatetimelong = this.getIntent().getLongExtra("defdatetime", 0);
        
        setContentView(R.layout.gcalendar_edit_view);
        
        // These views must be found before createListenser and loadData, which both use these
        // fields.
        t_startdate = (TextView)this.findViewById(R.id.t_startdate);
        t_enddate = (TextView)this.findViewById(R.id.t_enddate);
        e_location = (EditText)this.findViewById(R.id.e_location);
        createListenser();
        
        loadData();
        initView();
    }
    
    private void loadData()
    {
        WPEditText content = (WPEditText)findViewById(R.id.noteContent);
        EditText title = (EditText)findViewById(R.id.e_title);
        // Any action other than "edit" takes the add path and starts from today or the default
        // day.
        if(action.equals("edit"))
        {
            // The form's single flag comes from the start's all-day flag; the end's own flag only
            // picks the pattern used to show the end text below.
            noTime = note.isGc_start_notime();
            
            title.setText(note.getTitle());
            title.setSelection(title.getText().length());
            content.setText(WPHtml.fromHtml(note.getDesc(), this));
            
            // Timed values use CallaNor.dateTimeFormat, all-day values only CallaNor.dateFormat.
            SimpleDateFormat systemdateformat = new SimpleDateFormat(CallaNor.dateTimeFormat);
            SimpleDateFormat systemonlydateformat = new SimpleDateFormat(CallaNor.dateFormat);
            String _start = "";
            
            if(note.isGc_start_notime()) _start = systemonlydateformat.format(new Date(note.getGc_start_date()));
            else _start = systemdateformat.format(new Date(note.getGc_start_date()));
            
            startdate = new Date(note.getGc_start_date());
            enddate = new Date(note.getGc_end_date());
            
            t_startdate.setText(_start);
            String _end = "";
            
            if(note.isGc_end_notime()) _end = systemonlydateformat.format(new Date(note.getGc_end_date()));
            else _end = systemdateformat.format(new Date(note.getGc_end_date()));
            
            t_enddate.setText(_end);
            
            // A null or empty location leaves the field blank.
            if(note.getLocation() !=null && note.getLocation().length()>0) e_location.setText(note.getLocation());
            else e_location.setText("");
            
            // A non-empty recurring id only triggers a warning here; saving later writes an empty
            // gcrecurid.
            if(note.getGc_recurringEventId()!=null && note.getGc_recurringEventId().length()>0)
            {
                Utils.warning(this, getString(R.string.recur_calendar_warn));
            }   
        }
        else
        {
            startdate = new Date();
            enddate = new Date();
            noTime = true; //默认不要时间
            SimpleDateFormat useOnlyDateFormat =  new SimpleDateFormat(CallaNor.dateFormat);
            String _start = useOnlyDateFormat.format(startdate);
            t_startdate.setText(_start);
            String _end = useOnlyDateFormat.format(enddate);
            t_enddate.setText(_end);
            // A default day replaces the dates set just above and is cut to midnight: for example
            // a value at 14:35 on some day becomes 00:00 that day through CalendarDate(year,
            // month, day, 0, 0), shown with the user's date pattern.
            if(defDatetimelong!=0)
            {
                CalendarDate _defdatetime = new CalendarDate(defDatetimelong);
                _defdatetime = new CalendarDate(_defdatetime.getYear(), _defdatetime.getMonth(), _defdatetime.getDay(), 0, 0);
                String formatstr = PreferenceUtils.getDateFormat(this);
                SimpleDateFormat simpledateformat = new SimpleDateFormat(formatstr);
                startdate = _defdatetime.toDate();
                enddate = _defdatetime.toDate();
                t_startdate.setText(simpledateformat.format(_defdatetime.toDate()));
                t_enddate.setText(simpledateformat.format(_defdatetime.toDate()));
                noTime = true; //默认不要时间
            }
        }
    }
    
    @Override
    protected void createListenser()
    {
        // Calls the base version first, so its listeners are set up as well as these two.
        super.createListenser();
        t_startdate.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                GCalendarEdit.this.lastActionTag++;
                Intent datetime = new Intent(GCalendarEdit.this, CalendarDatePickerView.class);
                // The picker gets the current start millis, or 0 when none is set, plus the
                // current noTime flag.
                if(startdate!=null) datetime.putExtra("cur_date", startdate.getTime());
                else datetime.putExtra("cur_date",  new Long(0));
                datetime.putExtra("title", getString(R.string.date));
                datetime.putExtra("notime", noTime);
                datetime.putExtra("noDateEnable", false);
                // Request code 9014 sends the result to the start branch of onActivityResult; the
                // end picker uses 9015.
                startActivityForResult(datetime, 9014);
            }});
        
        t_enddate.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                GCalendarEdit.this.lastActionTag++;
                Intent datetime = new Intent(GCalendarEdit.this, CalendarDatePickerView.class);
                if(enddate!=null) datetime.putExtra("cur_date", enddate.getTime());
                else datetime.putExtra("cur_date",  new Long(0));
                datetime.putExtra("title", getString(R.string.date));
                datetime.putExtra("notime", noTime);
                datetime.putExtra("noDateEnable", false);
                startActivityForResult(datetime, 9015);
            }});
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A picker that returns no data intent leaves the form unchanged; resultCode is not
        // checked.
        if(data==null) return;
        
        switch(requestCode){
        case 9014:
            // The picked value arrives as millis in "_date" (0 if absent), with "_notime" telling
            // whether the pick was all-day.
            boolean _notime = data.getBooleanExtra("_notime", false);
            boolean _nodate = data.getBooleanExtra("_nodatetime", false);
            long _date = data.getLongExtra("_date", 0);
            CalendarDate selDatetime = new CalendarDate(_date);
            // Picking an all-day start while the form is timed also converts the end with
            // DateTimeUtil.convertToNoTime, so both become all-day: a 10:00 to 11:00 event becomes
            // all-day on both sides.
            if(_notime)
            {
                String formatstr = PreferenceUtils.getDateFormat(this);
                SimpleDateFormat simpledateformat = new SimpleDateFormat(formatstr);
                t_startdate.setText(simpledateformat.format(selDatetime.toDate()));
                startdate = selDatetime.toDate();
                
                if(noTime==false)
                {
                    DateTime calendardate = DateTimeUtil.convertToNoTime(enddate.getTime() );
                    enddate = calendardate.toDate();
                    t_enddate.setText(simpledateformat.format(enddate));
                }
                
                noTime = true;  
            }
            else
            {
                // Timed values use the date-time pattern without weekday.
                String formatstr = PreferenceUtils.getDateTimeNoWeekDayFormat(this);
                SimpleDateFormat simpledateformat = new SimpleDateFormat(formatstr);
                t_startdate.setText(simpledateformat.format(selDatetime.toDate()));
                startdate = selDatetime.toDate();

                // Moving from all-day to timed copies the start into the end, so picking 09:30
                // gives an event from 09:30 to 09:30.
                if(noTime==true){ 
                    enddate = startdate;
                    t_enddate.setText(simpledateformat.format(selDatetime.toDate()));
                }
                noTime = false;
            }
            break;
        // Same as the start case with the roles swapped: an all-day end converts the start, and a
        // timed end copies the end into the start.
        case 9015:
            _notime = data.getBooleanExtra("_notime", false);
            _nodate = data.getBooleanExtra("_nodatetime", false);
            _date = data.getLongExtra("_date", 0);
            selDatetime = new CalendarDate(_date);
            if(_notime)
            {
                String formatstr = PreferenceUtils.getDateFormat(this);
                SimpleDateFormat simpledateformat = new SimpleDateFormat(formatstr);
                t_enddate.setText(simpledateformat.format(selDatetime.toDate()));
                enddate = selDatetime.toDate();
                
                if(noTime==false)
                {
                    DateTime calendardate = DateTimeUtil.convertToNoTime(startdate.getTime() );
                    startdate = calendardate.toDate();
                    t_startdate.setText(simpledateformat.format(startdate));
                }
                
                noTime = true;  
            }
            else
            {
                String formatstr = PreferenceUtils.getDateTimeNoWeekDayFormat(this);
                SimpleDateFormat simpledateformat = new SimpleDateFormat(formatstr);
                t_enddate.setText(simpledateformat.format(selDatetime.toDate()));
                enddate = selDatetime.toDate();
                
                if(noTime==true)
                {
                    startdate = enddate;
                    t_startdate.setText(simpledateformat.format(selDatetime.toDate()));
                }
                noTime = false;
            }
            
            break;
        }
    }
    
    @Override
    public void saveAction()
    {
        // The title is read first; an empty one shows an alert and returns without saving.
        String title = ((EditText)this.findViewById(R.id.e_title)).getText().toString();
        EditText E_Title = (EditText)this.findViewById(R.id.e_title);
        hideKeyboard(E_Title);

        if (title.length() == 0) {
            Utils.alert(this, StringHelper.format(this, R.string.pls_ent_s, R.string.title));
            return;
        }


        Spanned body = ((WPEditText)this.findViewById(R.id.noteContent)).getText();
        // The description is turned into HTML, entities are unescaped, and doubled tags are
        // collapsed once: "<p><p>x</p></p>" becomes "<p>x</p>", while "<br><br><br>" becomes
        // "<br><br>" because replace makes a single pass.
        String desc = WPHtml.toHtml(body);
        desc = EscapeUtils.unescapeHtml(desc);
        desc = desc.replace("<p><p>", "<p>").replace("</p></p>", "</p>").replace("<br><br>", "<br>");
        
        // An end before the start is moved to the start
        if(startdate.getTime()>enddate.getTime())
        {
            enddate = startdate;
        }
        
        if (action.equals("add")) {
            // A new note gets fixed defaults: type "gcalendar", no alarm, deadline or repeat,
            // importance 0, and note id and sort order of -1, with the last sync time set to now.
            note = new Note();
            note.setAlarmMe(false);
            note.setDeadline(null);
            note.setDesc(desc);
            note.setImportance(0);
            note.setNoteFolderId(fldId);
            note.setType("gcalendar");
            note.setNoteId(-1);
            note.setAlarmtype(0);
            note.setRepeat(false);
            note.setRepeatType(0);
            note.setRepeatInterval(0);
            note.setSortSeq(-1);
            note.setTitle(title);
            note.setCompleted(false);
            note.setNotime(noTime);
            note.setLastSyncDate(new CalendarDate().getTimeMillis());
            
            note.setLocation(e_location.getText().toString());
            
            if(startdate!=null)
            {
                // Both branches store the same millis; only the stored notime flag differs, and it
                // follows noTime.
                if(noTime) //无时间
                {
                    note.setGc_start_date(startdate.getTime());
                    note.setGc_start_notime(true);
                }
                else
                {
                    note.setGc_start_date(startdate.getTime());
                    note.setGc_start_notime(false);
                }
            }
            else
            {
                // A null date is stored as 0.
                note.setGc_start_date(0);
            }
            
            if(enddate!=null)
            {
                if(noTime) //无时间
                {
                    note.setGc_end_date(enddate.getTime() );
                    note.setGc_end_notime(true);
                }
                else
                {
                    note.setGc_end_date(enddate.getTime() );
                    note.setGc_end_notime(false);
                }
            }
            else
            {
                note.setGc_end_date(0);
            }
            
            note.setGc_recurringEventId("");
            // The note is inserted with the flag true, and the screen closes with "_added".
            CallaNor.getDB(this).addNote(note, true);
            finishWithResult("_added");
        } else if (action.equals("edit")) {
            // The in-memory note gets only the title, description and cleared alarm fields; dates
            // and location reach storage only through the ContentValues below.
            note.setAlarmMe(false);
            note.setDeadline(null);
            note.setDesc(desc);
            note.setImportance(0);
            note.setTitle(title);

            ContentValues noteDetails = new ContentValues();
            // Keys are the database column names the update writes.
            noteDetails.put("title", ((EditText)this.findViewById(R.id.e_title)).getText().toString());
            noteDetails.put("notedtl", desc);

            noteDetails.put("upddate", new Date().getTime());
            // The short text is cut from note.getDesc(), which holds the new desc only because
            // setDesc ran above.
            noteDetails.put("shortdtl", CallaNorUtils.cutToShortDesc(note.getDesc()));
            // fmtdeadline is written as an empty string, matching the null deadline set above.
            noteDetails.put("fmtdeadline", "");
            noteDetails.put("lastsyncdate", new CalendarDate().getTimeMillis());
            
            if(startdate!=null)
            {
                noteDetails.put("gcstartdate", startdate.getTime());
            }
            else
            {
                noteDetails.put("gcstartdate", 0);
            }
            
            if(enddate!=null)
            {
                noteDetails.put("gcenddate", enddate.getTime());
            }
            else
            {
                noteDetails.put("gcenddate", 0);
            }
            
            // Both notime columns take the one shared flag, so a stored event is never all-day at
            // one end only.
            noteDetails.put("gcstartnotime", noTime?true:false);
            noteDetails.put("gcendnotime", noTime?true:false);
            noteDetails.put("gcrecurid", "");
            
            noteDetails.put("location", e_location.getText().toString());
            // The row is chosen by the note id as a string, and the screen closes with "_edited".
            CallaNor.getDB(this).updateNote(note.getNoteId() + "", noteDetails, null, null, true);
            finishWithResult("_edited");
        }
    }
    
}
