package com.callanor.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.callanor.android.CallaNor;
import com.callanor.android.util.WPEditText;
import com.gobynotefree.android.R;

/**
 * Full-screen editor for one rich-text field. The text comes in and goes back through the static
 * CallaNor.richNoteContent. Done or Back stores it and returns RESULT_OK with the launching
 * intent; Cancel returns no data, so the caller keeps its text.
 */
public class EditNoteContent extends BaseActivity {

	WPEditText noteContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_note_content);
		setActionBarColor((LinearLayout) findViewById(R.id.topActionBar));

		noteContent = (WPEditText) findViewById(R.id.noteContent);
		if (CallaNor.richNoteContent != null) {
			noteContent.setText(CallaNor.richNoteContent);
		}
		// The cursor goes after the existing text, with the keyboard open on the field.
		noteContent.setSelection(noteContent.getText().length());
		noteContent.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		((Button) findViewById(R.id.doneBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doneAction();
			}
		});

		((Button) findViewById(R.id.cancelBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(noteContent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		doneAction();
	}

	final void doneAction() {
		hideKeyboard(noteContent);
		CallaNor.richNoteContent = noteContent.getText();
		setResult(RESULT_OK, getIntent());
		finish();
	}
}
