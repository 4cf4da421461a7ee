/*
 * Shows a calendar event note: its title, start–end range, HTML description, repeat marker and
 * location, and hides the edit controls when its folder is read-only. The note, notefolder and
 * noteId fields and the base button wiring come from BaseDetailActivity, and loadData reads them
 * right after setContentView, so they must be set once super.onCreate returns. Editing opens
 * GCalendarEdit for a result with request code 9003, and deleting removes the note, then finishes
 * with a "_deleted" result that carries the folder id.
 */
package com.callanor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GCalendarDetailView extends BaseDetailActivity
{
	final String TAG = getClass().getSimpleName();
	
	TextView l_title;
	TextView l_deadline;
	TextView t_note_detl;
	TextView l_location;
	TextView l_repeat;
	
	ImageView i_repeat;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gcalendar_detail_view);

		if(getIntent().getExtras() != null)
		{
			getIntent().getIntExtra("nid", 0);
			
			getIntent().getStringExtra("from");
		}
		
		l_title 	= (TextView)findViewById(R.id.l_title);
		l_deadline 	= (TextView)findViewById(R.id.l_deadline);
		t_note_detl = (TextView)findViewById(R.id.t_note_detl);
		l_location 	= (TextView)findViewById(R.id.t_location);
		l_repeat 	= (TextView)findViewById(R.id.t_repeat);
		i_repeat 	= (ImageView)findViewById(R.id.i_repeat);
		
		createListenser();

		loadData();
		
		initView();
	}
	
	private void loadData()
	{
		l_title.setText(note.getTitle());
		
		SimpleDateFormat sdf_dt = new SimpleDateFormat(CallaNor.dateTimeFormat);
		SimpleDateFormat sdf_d = new SimpleDateFormat(CallaNor.dateFormat);
		
		String deadlineString = "";
		
		// All-day start/end show the date only
    	if(note.isGc_start_notime())
    	{
    		deadlineString = sdf_d.format(new Date(note.getGc_start_date()));
    	}
    	else
    	{
    		deadlineString = sdf_dt.format(new Date(note.getGc_start_date()));
    	}
    	
    	if(note.isGc_end_notime())
    	{
    		deadlineString += " - " + sdf_d.format(new Date(note.getGc_end_date()));
    	}
    	else
    	{
    		deadlineString += " - "  + sdf_dt.format(new Date(note.getGc_end_date()));
    	}
		
		l_deadline.setText(deadlineString);
		
		t_note_detl.setText(WPHtml.fromHtml(note.getDesc(), this));
		
		// A non-empty recurring event id keeps the repeat icon and hides the text; otherwise the
		// icon is hidden and "---" shows instead.
		if(note.getGc_recurringEventId() != null && note.getGc_recurringEventId().length() > 0)
		{
			l_repeat.setVisibility(View.GONE);
		}
		else
		{
			i_repeat.setVisibility(View.GONE);
			l_repeat.setText("---");
		}
		
		// A null or empty location also shows "---".
		if(note.getLocation() != null && note.getLocation().length() > 0)
		{
			l_location.setText(note.getLocation());
		}
		else
		{
			l_location.setText("---");
		}
		
		// For a read-only folder the edit button is hidden and the whole button bar is removed
		// from the layout.
		if(notefolder.isReadonly())
		{
			((Button)findViewById(R.id.editNoteBtn)).setVisibility(View.INVISIBLE);
			((RelativeLayout)findViewById(R.id.btnBar)).setVisibility(View.GONE);
		}
	}
	
	void createListenser()
	{
		super.createListenser();
	}
	
	void editAction()
	{
		Intent intent = new Intent(this, GCalendarEdit.class);
		intent.putExtra("id", note.getNoteId());
		intent.putExtra("fld_id", note.getNoteFolderId());
		intent.putExtra("action", "edit");
		// Request code 9003 identifies this edit when its result comes back to this activity.
		startActivityForResult(intent, 9003);
	}
	
	void deleteAction()
	{
		// notefolder is the folder already held by this screen, so its id stays available after
		// the note is deleted.
		CallaNor.getDB(this).deleteNote(noteId, null, null, true);
		finishWithResult("_deleted", notefolder.getFolderId());
	}
}
