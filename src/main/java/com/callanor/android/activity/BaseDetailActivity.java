package com.callanor.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.callanor.android.CallaNor;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.StringHelper;
import com.gobynotefree.android.R;

/**
 * Common base of the read-only note screens. It loads the note from the "id" extra and its folder
 * before the subclass builds its screen. The layout must hold topActionBar, editNoteBtn and
 * deleteNoteBtn.
 */
public abstract class BaseDetailActivity extends BaseActivity {

	int			noteId;
	Note		note;
	NoteFolder	notefolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		noteId = getIntent().getIntExtra("id", 0);
		note = CallaNor.getDB(this).getNote(noteId);
		notefolder = CallaNor.getDB(this).getNoteFolder(note.getNoteFolderId());
		securityChecker(notefolder);
	}

	void initView() {
		setActionBarColor((LinearLayout) findViewById(R.id.topActionBar));
	}

	void createListenser() {
		findViewById(R.id.editNoteBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastActionTag++;
				editAction();
			}
		});

		findViewById(R.id.deleteNoteBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastActionTag++;
				AlertDialog.Builder confirmPanel = new AlertDialog.Builder(BaseDetailActivity.this);
				confirmPanel.setIcon(R.drawable.ic_question);
				confirmPanel.setTitle(StringHelper.format(BaseDetailActivity.this, R.string.del_sel_s, R.string.note));
				confirmPanel.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						deleteAction();
					}
				});
				confirmPanel.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				confirmPanel.show();
			}
		});
	}

	abstract void editAction();

	abstract void deleteAction();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An edit made from here is passed on to the list, which offers to undo it.
		if (requestCode == 9003 && resultCode == RESULT_OK && "_edited".equals(data.getStringExtra("_result"))) {
			finishWithResult("_edited");
		}
	}
}
