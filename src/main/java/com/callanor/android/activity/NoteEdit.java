/*
 * Creates or edits a plain note whose title and rich-text body are entered in the view, with add
 * or edit mode taken from the inherited action field. In edit mode, loadData fills the fields from
 * the inherited note. saveAction requires a title, turns the body into HTML and dispatches to
 * addNote or editNote. Each of those writes through CallaNor.getDB and finishes with a result
 * string.
 */
package com.callanor.android.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.callanor.android.CallaNor;
import com.callanor.android.models.Note;
import com.callanor.android.util.EscapeUtils;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.callanor.android.util.WPEditText;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.util.Date;

public class NoteEdit extends BaseEditActivity {

	String TAG = this.getClass().getSimpleName();
	
	boolean noTime = false;
	boolean isFirstEnter = true;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_edit_view);
		
		loadData();
		createListenser();
		
		loadData();
		initView();
	}
	
	private void loadData(){
		WPEditText noteContent = (WPEditText)findViewById(R.id.noteContent);
		EditText title = (EditText)findViewById(R.id.e_title);
		
		notefolder = CallaNor.getDB(this).getNoteFolder(fldId);
		
		// Only edit mode prefills the fields; add mode leaves them empty and keeps noTime false.
		if ( action.equals("edit") ) {
			
            noTime = note.isNotime();
            
           title.setText(note.getTitle());
           // Places the cursor after the existing title.
           title.setSelection(title.getText().length());
			// set html desc
            noteContent.setText(WPHtml.fromHtml(note.getDesc(), this));
			
			setImportance();
		}
	}
	
	@Override
	protected void createListenser() {
		super.createListenser();
	}
	
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data); 
	}
	

	@Override
	public void saveAction() {
		EditText e_title = (EditText)findViewById(R.id.e_title);
		String title = e_title.getText().toString();
		
		hideKeyboard(e_title);
		
		// An empty title aborts the save with an alert and leaves the screen open.
		if (title.length() == 0 ) {
			Utils.alert(this, StringHelper.format(this, R.string.pls_ent_s, R.string.title));
			return;
		}
		
		WPEditText noteContent = (WPEditText)findViewById(R.id.noteContent);
		// The body is serialized to HTML and its entities are unescaped; the doubled-tag collapse
		// below makes one pass, so "<br><br><br>" becomes "<br><br>".
		String html = EscapeUtils.unescapeHtml(WPHtml.toHtml(noteContent.getText()));
		
		// Collapse doubled paragraph and line-break tags
		html = html.replace("<p><p>", "<p>").replace("</p></p>", "</p>").replace("<br><br>", "<br>");
		
		// Any other action value saves nothing and keeps the activity open.
		if ( action.equals("add") ) {
			addNote(title, html);
		} else if ( action.equals("edit") ) {
			editNote(title, html);
		}
	}
	
	
	private void addNote(String title, String desc) {
		
		note = new Note();
		
		// New notes go to addNote with id and sort sequence -1, type "note", and alarms, repeats
		// and deadline all off.
		note.setAlarmMe(false);
		note.setDeadline(null);
		note.setDesc(desc);
		note.setImportance(importance);
		note.setNoteFolderId(fldId);
		note.setType("note");
		note.setNoteId(-1);
		note.setAlarmtype(0);
		note.setRepeat(false);
		note.setRepeatType(0);
		note.setRepeatInterval(0);
		note.setSortSeq(-1);
		note.setTitle(title);
		note.setCompleted(false);
		note.setNotime(noTime);
		
		CallaNor.getDB(this).addNote(note, false);
		finishWithResult("_added");
	}

	private void editNote(String title, String desc) {
		
		EditText e_title = (EditText)findViewById(R.id.e_title);
		
		note.setAlarmMe(false);
		note.setDeadline(null);
		note.setDesc(desc);
		note.setImportance(importance);
		note.setTitle(title);

		
		// Only these columns are written; upddate is the current time in epoch milliseconds, and
		// shortdtl is cut from the new body already set on note.
		ContentValues cv = new ContentValues();

		cv.put("title",  e_title.getText().toString());
		cv.put("notedtl",  	desc);
		cv.put("importance", importance); 

		cv.put("upddate", (new Date()).getTime());
		cv.put("shortdtl", CallaNorUtils.cutToShortDesc(note.getDesc()));
		cv.put("fmtdeadline", "");
	
		// The numeric note id is passed to updateNote as a string.
		CallaNor.getDB(this).updateNote(note.getNoteId() + "", cv, null, null, false);
		
		finishWithResult("_edited");
	}
	
}
