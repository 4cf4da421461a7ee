/*
 * Edits or creates a checklist note. On open it fills the title and rich-text body from the
 * current note when action is "edit". On save it turns the body into HTML and either inserts a new
 * checklist note or updates the existing row, then finishes with "_added" or "_edited". Fields
 * such as action, note, importance and fldId are not declared here and must be ready before
 * loadData and saveAction run.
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

public class ChecklistEdit extends BaseEditActivity {
	String TAG = getClass().getSimpleName();
	boolean isDirty = false;
	/**
	 * Taken from the loaded note in edit mode and written into new notes; in add mode nothing sets
	 * it, so new checklists get false.
	 */
	boolean noTime = false;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checklist_edit_view);
		loadData();
		createListenser();
		loadData();
		initView();
	}
	
	private void loadData(){
		WPEditText noteContent = (WPEditText)findViewById(R.id.noteContent);
		EditText et = (EditText)findViewById(R.id.e_title);	
		if(action.equals("edit")){
			noTime = note.isNotime();
			et.setText(note.getTitle());
			// Puts the cursor after the last character of the loaded title.
			et.setSelection(et.getText().length());
			noteContent.setText(WPHtml.fromHtml(note.getDesc(), this));
			setImportance();
		}
	}
	
	@Override
	protected void createListenser() {
		super.createListenser();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, 
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void saveAction(){
		String TAG = this.TAG;
		EditText et = (EditText)findViewById(R.id.e_title);
		WPEditText note_tc = (WPEditText)findViewById(R.id.noteContent);
		this.hideKeyboard(et);
		String title = ((EditText)findViewById(R.id.e_title)).getText().toString();
		// An empty title only shows an alert; nothing is saved and the activity stays open.
		if( title.length() == 0 ){
			Utils.alert(this, StringHelper.format(this, R.string.pls_ent_s, R.string.title));
		}else{
			
		    String note_HTML = WPHtml.toHtml(note_tc.getText());
		    note_HTML = EscapeUtils.unescapeHtml(note_HTML);
		    // Collapses doubled paragraph and break tags. replace works left to right without
		    // overlap, so "<br><br><br>" becomes "<br><br>", not "<br>".
		    note_HTML = note_HTML.replace("<p><p>", "<p>").replace("</p></p>", "</p>").replace("<br><br>", "<br>");
		    
			if(action.equals("add")){	
				note = new Note();
				note.setAlarmMe(false);
				note.setDeadline(null);
				note.setDesc(note_HTML);
				note.setImportance(importance);
				note.setNoteFolderId(fldId);
				note.setType("checklist");
				// New checklists start with no alarm, repeat or deadline, with id and sort
				// sequence both set to -1 and completed set to false.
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
				this.finishWithResult("_added");
			}else if(action.equals("edit")){
				note.setAlarmMe(false);
				note.setDeadline(null);
				note.setDesc(note_HTML);
				note.setImportance(importance);
				note.setTitle(title);
				
				// The row is updated through these column values rather than from the Note object.
				// The setters above matter here only for shortdtl, which is cut from the new
				// description. The deadline is cleared in both the object and the formatted
				// column.
				ContentValues editVal = new ContentValues();
				editVal.put("title", et.getText().toString());
				editVal.put("notedtl", note_HTML);
				editVal.put("importance", importance);
				editVal.put("upddate", new Date().getTime());
				editVal.put("shortdtl", CallaNorUtils.cutToShortDesc(note.getDesc()));
				editVal.put("fmtdeadline", "");
				CallaNor.getDB(this).updateNote(note.getNoteId()+"", editVal, null, null, false);
				
				this.finishWithResult("_edited");
			}
		}
	}
}
