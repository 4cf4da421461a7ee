/*
 * Shows a checklist note read-only: its title, colored by importance, and its description rendered
 * from HTML by WPHtml. The note, noteId and notefolder come from BaseDetailActivity and must be
 * set before loadData runs in onCreate. Edit opens ChecklistEdit for the same note; delete removes
 * it and finishes with a "_deleted" result carrying the folder id.
 */
package com.callanor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

/**
 * Use this activity to view details of checklist
 * Derives from {@link BaseDetailActivity}.
 */
public class ChecklistDetailView extends BaseDetailActivity {
	final String TAG = this.getClass().getSimpleName();
	TextView l_title, t_note_detl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checklist_detail_view);
		l_title = (TextView) findViewById(R.id.l_title);
		t_note_detl = (TextView) findViewById(R.id.t_note_detl);
		createListenser();
		loadData();
		initView();
	}

	/**
	 * Importance 1 to 3 picks that level's color; any other value, such as 0 or 5, falls back to
	 * level 0's color.
	 */
	private void loadData() {
		l_title.setText(note.getTitle());
		if (note.getImportance() == 3) {
			l_title.setTextColor(PreferenceUtils.getImportanceColor(this, 3));
		} else if (note.getImportance() == 2) {
			l_title.setTextColor(PreferenceUtils.getImportanceColor(this, 2));
		} else if (note.getImportance() == 1) {
			l_title.setTextColor(PreferenceUtils.getImportanceColor(this, 1));
		} else {
			l_title.setTextColor(PreferenceUtils.getImportanceColor(this, 0));
		}

	    t_note_detl.setText(WPHtml.fromHtml(note.getDesc(), this));
		
		
	}

	@Override
	void createListenser() {
		super.createListenser();
	}

	@Override
	void editAction() {
		// Passes the note id, its folder id and the action "edit", and starts the editor for a
		// result under request code 9003.
		Intent intent = new Intent(this, ChecklistEdit.class);
		intent.putExtra("id", note.getNoteId());
		intent.putExtra("fld_id", note.getNoteFolderId());
		intent.putExtra("action", "edit");
		startActivityForResult(intent, 9003);
	}

	@Override
	void deleteAction() {
		// Deletes at once, with no confirmation in this method, then reports "_deleted" with the
		// folder id through finishWithResult.
		CallaNor.getDB(this).deleteNote(noteId, null, null, false);
		finishWithResult("_deleted", notefolder.getFolderId());
	}

}
