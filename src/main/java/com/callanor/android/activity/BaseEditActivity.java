package com.callanor.android.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPEditText;
import com.gobynotefree.android.R;

import java.text.SimpleDateFormat;

/**
 * Common base of the add and edit screens. It reads "action" ("add" or "edit"), "fld_id" and "id"
 * before the subclass builds its screen, and loads the note for "edit". The layout must hold
 * topActionBar, e_title, noteContent, t_importance, doneBtn and cancelBtn.
 */
public abstract class BaseEditActivity extends BaseActivity {

	String				action;
	int					fldId;
	int					noteId;
	Note				note;
	NoteFolder			notefolder;
	/**
	 * 0 normal, 1 low, 2 medium, 3 high.
	 */
	int					importance	= 0;
	SimpleDateFormat	simple_sdf;
	SimpleDateFormat	long_sdf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		action = getIntent().getStringExtra("action");
		fldId = getIntent().getIntExtra("fld_id", 0);
		noteId = getIntent().getIntExtra("id", 0);
		// "add" leaves note null; the subclass creates it when saving.
		if ("edit".equals(action)) {
			note = CallaNor.getDB(this).getNote(noteId);
		}
		notefolder = CallaNor.getDB(this).getNoteFolder(fldId);

		simple_sdf = new SimpleDateFormat(PreferenceUtils.getDateFormat(this));
		long_sdf = new SimpleDateFormat(PreferenceUtils.getDateTimeNoWeekDayFormat(this));
	}

	/**
	 * Runs last in the subclass's onCreate. A new note starts with the keyboard on the title.
	 */
	void initView() {
		setActionBarColor((LinearLayout) findViewById(R.id.topActionBar));
		if ("add".equals(action)) {
			findViewById(R.id.e_title).requestFocus();
			showKeyboard();
		}
	}

	/**
	 * Takes the importance from the loaded note and shows it.
	 */
	void setImportance() {
		importance = note.getImportance();
		showImportance();
	}

	/**
	 * Importance scale: 3 is high, 2 medium, 1 low, and any other value shows as normal.
	 */
	final void showImportance() {
		TextView t_importance = (TextView) findViewById(R.id.t_importance);
		if (importance == 3) {
			t_importance.setText(R.string.high);
		} else if (importance == 2) {
			t_importance.setText(R.string.medium);
		} else if (importance == 1) {
			t_importance.setText(R.string.low);
		} else {
			t_importance.setText(R.string.normal);
		}
		t_importance.setTextColor(PreferenceUtils.getImportanceColor(this, importance));
	}

	protected void createListenser() {
		final WPEditText noteContent = (WPEditText) findViewById(R.id.noteContent);
		noteContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus opens the full content editor. The rich text travels through the
				// static CallaNor.richNoteContent; request code 0 is matched in onActivityResult.
				if (hasFocus) {
					lastActionTag++;
					Intent intent = new Intent(BaseEditActivity.this, EditNoteContent.class);
					CallaNor.richNoteContent = noteContent.getText();
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(intent, 0);
				}
			}
		});

		((Button) findViewById(R.id.doneBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAction();
			}
		});

		((Button) findViewById(R.id.cancelBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(findViewById(R.id.e_title));
				finish();
			}
		});

		findViewById(R.id.t_importance).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastActionTag++;
				importanceMenu(v);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void importanceMenu(View view) {
		PopupMenu popup = new PopupMenu(this, view);
		popup.getMenuInflater().inflate(R.menu.importance_action_popup, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.popup_high:
					importance = 3;
					break;
				case R.id.popup_medium:
					importance = 2;
					break;
				case R.id.popup_low:
					importance = 1;
					break;
				case R.id.popup_normal:
					importance = 0;
					break;
				}
				showImportance();
				return true;
			}
		});
		popup.show();
	}

	public abstract void saveAction();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result without data leaves the content untouched.
		if (requestCode == 0) {
			// Copies back the editor's text, then moves focus to the title so the next tap on the
			// content fires a focus change again.
			if (data != null) {
				Spannable richText = CallaNor.richNoteContent;
				if (richText != null) {
					((WPEditText) findViewById(R.id.noteContent)).setText(richText);
				}
			}
			((EditText) findViewById(R.id.e_title)).requestFocus();
		}
	}

	@Override
	public void onBackPressed() {
		// A save refused for an empty title keeps the screen while content is typed, so the
		// text is not lost.
		saveAction();
		if (!isFinishing() && ((EditText) findViewById(R.id.noteContent)).length() > 0)
			return;
		super.onBackPressed();
	}
}
