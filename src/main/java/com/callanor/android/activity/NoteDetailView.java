/*
 * Displays one inherited note read-only: the title in its importance colour and the body rendered
 * from stored HTML through WPHtml, with edit opening NoteEdit and delete removing the note.
 */
package com.callanor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

public class NoteDetailView extends BaseDetailActivity {

	final String TAG = this.getClass().getSimpleName();
	
	TextView l_title;
	TextView t_note_detl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_detail_view);
		
		l_title = (TextView)findViewById(R.id.l_title);
		t_note_detl = (TextView)findViewById(R.id.t_note_detl);
		
		createListenser();
		loadData();
		initView();
	}
	
	private void loadData(){
		l_title.setText(note.getTitle());
		l_title.setTextColor(PreferenceUtils.getImportanceColor(this, note.getImportance()));
		t_note_detl.setText(WPHtml.fromHtml(note.getDesc(), this));
	}

	@Override
	void createListenser() {
		super.createListenser();
	}

	@Override
	void editAction() {
		Intent intent = new Intent(NoteDetailView.this, NoteEdit.class);
		intent.putExtra("id", note.getNoteId());
		intent.putExtra("fld_id", note.getNoteFolderId());
		intent.putExtra("action", "edit");
		// Opens NoteEdit in edit mode for this note and its folder; request code 9003 identifies
		// the result when it returns.
		startActivityForResult(intent, 9003);
	}

	@Override
	void deleteAction() {
		// Deletes by the inherited noteId, then finishes with "_deleted" and the folder id.
		CallaNor.getDB(this).deleteNote(noteId, null, null, false);
		finishWithResult("_deleted"
				, notefolder.getFolderId());
	}
	
}
