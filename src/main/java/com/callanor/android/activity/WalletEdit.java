/*
 * Creates or edits a wallet entry that has a plain description and a secret note. For "add",
 * loadData shows a type picker that fills both fields with HTML templates; for "edit", it fills
 * them from the existing note. Touching the secret field hands its text to EditNoteContent through
 * the static CallaNor.richNoteContent, and onActivityResult reads it back. saveAction turns both
 * fields into HTML, collapses doubled tags, encrypts both with SecurityUtils, and then either
 * inserts a new "wallet" note or updates the existing row.
 */
package com.callanor.android.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;

import com.callanor.android.CallaNor;
import com.callanor.android.models.Note;
import com.callanor.android.util.EscapeUtils;
import com.callanor.android.util.SecurityUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.callanor.android.util.WPEditText;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.util.Date;

public class WalletEdit extends BaseEditActivity {

	final String TAG = getClass().getSimpleName();

	boolean isDirty = false;

	/**
	 * Copied from the note when editing; in the add path it keeps its initial false.
	 */
	boolean noTime = false;

	WPEditText secnoteContent;
	
	/**
	 * HTML templates chosen in showWalletTypeDialog, with lines separated by "<br>"; tmpl fills
	 * the description and secTmpl the secret note.
	 */
	String tmpl="";
	String secTmpl="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_edit_view);

		secnoteContent = (WPEditText) findViewById(R.id.secnoteContent);

		createListenser();
		loadData();
		initView();
	}

	private void loadData() {

		WPEditText noteContent = (WPEditText) findViewById(R.id.noteContent);
		EditText title = (EditText) findViewById(R.id.e_title);

		// action is a base-class field. Any value other than "edit" shows the type picker instead
		// of loading a note.
		if (action.equals("edit")) {
			noTime = note.isNotime();
			title.setText(note.getTitle());
			// Places the cursor after the last character of the loaded title.
			title.setSelection(title.getText().length());
			noteContent.setText(WPHtml.fromHtml(note.getDesc(), this));
			secnoteContent.setText(WPHtml.fromHtml(note.getSecnote(), this));
			setImportance();
		} else {
			showWalletTypeDialog();
		}

	}

	@Override
	protected void createListenser() {
		super.createListenser();

		secnoteContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				lastActionTag++;
				// Only gaining focus opens the editor; losing focus does nothing.
				if (hasFocus) {
					Intent newi = new Intent(WalletEdit.this,
							EditNoteContent.class);
					// The rich text travels through the static CallaNor.richNoteContent, not the
					// Intent. It is read back in onActivityResult under request code 1.
					CallaNor.richNoteContent = secnoteContent.getText();
					newi.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(newi, 1);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		if (intent != null) {
			switch (requestCode) {
			case 1:
				Spannable noteContent = CallaNor.richNoteContent;
				if (noteContent != null) {
					secnoteContent.setText(noteContent);
				}
				// Moving focus to the title takes it off the secret field, so a later touch on
				// that field fires onFocusChange again and reopens the editor.
				final EditText textNoteName = (EditText) findViewById(R.id.e_title);
				textNoteName.requestFocus();
				break;
			}
		} else if (requestCode == 1) {
			((EditText) findViewById(R.id.e_title)).requestFocus();
		}

	}

	@Override
	public void saveAction() {

		EditText title = (EditText) findViewById(R.id.e_title);

		WPEditText noteContent = (WPEditText) findViewById(R.id.noteContent);

		hideKeyboard(title);

		String noteTitle = ((EditText) findViewById(R.id.e_title)).getText()
				.toString();

		// Only a zero-length title is rejected; a title of spaces is not trimmed and passes.
		if (noteTitle.length() == 0) {
			Utils.alert(this,
					StringHelper.format(this, R.string.pls_ent_s, R.string.title));
		} else {
			String content = WPHtml.toHtml(noteContent.getText());

			// Unescape first, then collapse doubled tags with a single non-overlapping pass. For
			// example, "<p><p>x</p></p>" becomes "<p>x</p>", and "<br><br><br>" becomes
			// "<br><br>".
			content = EscapeUtils.unescapeHtml(content).replace("<p><p>",
					"<p>");
			content = content.replace("</p></p>", "</p>");
			content = content.replace("<br><br>", "<br>");

			// Both values are encrypted before the branch, so add and edit store the same cipher
			// text in the database.
			String cipherValue = SecurityUtils.encryptContent(content);

			String secnote = WPHtml.toHtml(secnoteContent.getText());

			secnote = EscapeUtils.unescapeHtml(secnote).replace("<p><p>",
					"<p>");
			secnote = secnote.replace("</p></p>", "</p>");
			secnote = secnote.replace("<br><br>", "<br>");

			String secVal = SecurityUtils.encryptContent(secnote);

			// Only "add" and "edit" save anything; any other action leaves the screen open without
			// storing.
			if (action.equals("add")) {

				note = new Note();
				note.setAlarmMe(false);
				note.setDeadline(null);
				note.setDesc(cipherValue);
				note.setSecnote(secVal);
				note.setImportance(importance);
				note.setNoteFolderId(fldId);
				note.setNoteId(-1);
				note.setType("wallet");
				note.setAlarmtype(0);
				note.setRepeat(false);
				note.setRepeatType(0);
				note.setRepeatInterval(0);
				note.setSortSeq(-1);
				note.setTitle(noteTitle);
				note.setCompleted(false);
				note.setNotime(noTime);
				CallaNor.getDB(this).addNote(note, false);
				finishWithResult("_added");

			} else if (action.equals("edit")) {

				note.setAlarmMe(false);
				note.setDeadline(null);
				// The in-memory note receives the plain HTML, while the ContentValues below write
				// the encrypted values to the row.
				note.setDesc(content);
				note.setSecnote(secnote);
				note.setImportance(importance);
				note.setTitle(noteTitle);

				ContentValues cv = new ContentValues();
				cv.put("title", title.getText().toString());
				cv.put("notedtl", cipherValue);
				cv.put("secnote", secVal);
				cv.put("importance", importance);
				// upddate is the current time in milliseconds; shortdtl and fmtdeadline are
				// written as empty strings.
				cv.put("upddate", new Date().getTime());
				cv.put("shortdtl", "");
				cv.put("fmtdeadline", "");

				// The note id is passed as a String key, with no extra selection arguments.
				CallaNor.getDB(this).updateNote(note.getNoteId() + "", cv,
						null, null, false);
				finishWithResult("_edited");

			}
		}
	}

	private void showWalletTypeDialog() {
		final WPEditText noteContent = (WPEditText) findViewById(R.id.noteContent);
		AlertDialog.Builder dialogTemlate = new AlertDialog.Builder(this);
		// The list item index picks the template: items 0 and 2 fill both fields, item 1 fills
		// only the description, and item 3 clears both.
		dialogTemlate.setTitle(R.string.type).setItems(R.array.select_wallet_type,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item
						if (which == 0) {
							dialog.cancel();
							tmpl = getResources().getString(R.string.w_bank) + "<br>"
									+ getResources().getString(R.string.w_holder_name) + "<br>"
									+ getResources().getString(R.string.w_card);
							secTmpl = getResources().getString(R.string.w_password) + "<br>"
									+ getResources().getString(R.string.w_sec_code);
							
						} else if (which == 1) {
							dialog.cancel();
							tmpl =  getResources().getString(R.string.w_name)+"<br>"
									+getResources().getString(R.string.w_passport)+"<br>"
									+getResources().getString(R.string.w_issue_place)+"<br>"
									+getResources().getString(R.string.w_issue_date)+"<br>"
									+getResources().getString(R.string.w_expiry_date);
							secTmpl = "";
							
						} else if (which == 2) {
							dialog.cancel();
							tmpl = getResources().getString(R.string.w_login_id)+"<br>"
									+getResources().getString(R.string.w_url);
							secTmpl = ""+getResources().getString(R.string.w_password);
						} else if (which == 3) {
							dialog.cancel();
							tmpl = ""; 
							secTmpl = "";
						
						}
						
						// Both fields are overwritten on each pick, including with empty text when
						// a template is blank.
						noteContent.setText(WPHtml.fromHtml(tmpl, WalletEdit.this));
						secnoteContent.setText(WPHtml.fromHtml(secTmpl, WalletEdit.this));
					}
				});

		AlertDialog alert = dialogTemlate.create();
		alert.show();

	}

}
