/*
 * Creates or edits a note template, with the launching intent supplying the template id, the
 * folder id and an action of "add" or "edit". In edit mode, loadData fills the title, the rich
 * content and the importance label from the database. Content editing happens in EditNoteContent:
 * the Spannable goes out and comes back through the static CallaNor.richNoteContent and is applied
 * in onActivityResult. Importance is chosen from a PopupMenu on API 11 and up, or from managed
 * dialog 1 on older devices; both update the importance field and its label. saveAction turns the
 * content into HTML, inserts or updates the record, and finishes with RESULT_OK.
 */
package com.callanor.android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.NoteTemplate;
import com.callanor.android.util.EscapeUtils;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.callanor.android.util.WPEditText;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

public class TemplateEdit extends BaseActivity {
	
	String TAG = getClass().getSimpleName();
	EditText e_title;
	WPEditText noteContent;
	TextView t_importance;
	String action;
	Button doneBtn;
	/**
	 * Importance code used by every branch here: 3 high, 2 medium, 1 low, 0 normal. In add mode it
	 * stays 0 unless a picker changes it.
	 */
	int tmplId, fldId, importance = 0;

	boolean isDirty = false;
	boolean noTime = false;
	
	NoteTemplate note;
	NoteFolder notefolder;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Missing numeric extras fall back to 0. action has no default, so the intent must carry
		// it or the later action.equals calls throw NullPointerException.
		tmplId = getIntent().getIntExtra("id", 0);
		fldId = getIntent().getIntExtra("fld_id", 0);
		action = getIntent().getStringExtra("action");
		
		setContentView(R.layout.template_edit_view);
		
		setActionBarColor((LinearLayout) findViewById(R.id.topActionBar));
		
		e_title = (EditText)this.findViewById(R.id.e_title);
		doneBtn = (Button)this.findViewById(R.id.doneBtn);
		noteContent	= (WPEditText)this.findViewById(R.id.noteContent);
		t_importance = (TextView)findViewById(R.id.t_importance);
		
		loadData();
		
		if (action.equals("add")) {
			isDirty = true;
		}
			
		createListenser();
		loadData();
	}
	
	private void loadData(){
		notefolder = CallaNor.getDB(this).getNoteFolder(fldId);	
		if (action.equals("edit")) {
			// The template is fetched by its id as a string. Its importance is copied into the
			// field so that saving without picking keeps the stored value.
			note = CallaNor.getDB(this).getNoteTemplate(tmplId + "");
			importance = note.getImportance();
			e_title.setText(note.getTitle());
			// Places the cursor after the existing title.
			e_title.setSelection(e_title.getText().length());
			// Stored detail is HTML that WPHtml.fromHtml turns into spans; saveAction reverses
			// this with WPHtml.toHtml.
			noteContent.setText(WPHtml.fromHtml(note.getDetail(), this));
			// Any value other than 3, 2 or 1, including 0, falls through to the normal label.
			if (note.getImportance()==3){
				t_importance.setText(R.string.high);
				t_importance.setTextColor(PreferenceUtils.getImportanceColor(TemplateEdit.this, note.getImportance()));
			}			
			else if (note.getImportance()==2) {
				t_importance.setText(R.string.medium);
				t_importance.setTextColor(PreferenceUtils.getImportanceColor(TemplateEdit.this, note.getImportance()));
			}
			else if (note.getImportance()==1) {
				t_importance.setText(R.string.low);
				t_importance.setTextColor(PreferenceUtils.getImportanceColor(TemplateEdit.this, note.getImportance()));
			}
			else{
				t_importance.setText(R.string.normal);
				t_importance.setTextColor(PreferenceUtils.getImportanceColor(TemplateEdit.this, note.getImportance()));
			}			
		}
	}
	
	private void createListenser() {
		noteContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(android.view.View v, boolean hasFocus) {
				// Gaining focus opens the full content editor. The rich text travels through the
				// static CallaNor.richNoteContent rather than the intent. Request code 0 is
				// matched in onActivityResult.
				if (hasFocus) {
					Intent intent = new Intent(TemplateEdit.this, EditNoteContent.class);
					CallaNor.richNoteContent = noteContent.getText();
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(intent, 0);
				}
			}
		});
		doneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveAction();
			}
		});
		t_importance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// PopupMenu exists only from API 11, so older devices get managed dialog id 1,
				// which onCreateDialog builds.
				if(android.os.Build.VERSION.SDK_INT < 11) {
					showDialog(1);
				} 
				else {
					importanceForICS(v);
				}
			}
		});
		
		e_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String viewContent= s.toString();
				if (action.equals("add")) {
					isDirty = true;
				}
				else {
					// In edit mode, only a title that differs from the stored one marks the screen
					// dirty; reloading the same title does not.
					if (!note.getTitle().equals(viewContent))
						isDirty = true;
				}
			}
		});
		((Button) findViewById(R.id.cancelBtn)).setOnClickListener(new View.OnClickListener()  {
    		public void onClick(View v) {
    			hideKeyboard(e_title);
    			finish();
    		}
    	});		
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 0 :
			// The field is replaced only when the editor returned an intent and the shared content
			// is non-null; otherwise the current text stays.
			Spannable richText = CallaNor.richNoteContent;
			if (data != null && richText != null) {
				((WPEditText) findViewById(R.id.noteContent)).setText(richText);
			}
			
			((EditText) findViewById(R.id.e_title)).requestFocus();			
		}
	}
	
	@Override
	public void onBackPressed() {
		// A save refused for an empty title keeps the screen while content is typed.
		saveAction();
		// A successful save has already called finish, so the screen closes. With an empty title
		// and empty content, the alert shows and the back press still closes the screen, so
		// nothing is stored.
		if (!isFinishing() && noteContent.length() > 0)
			return;
		super.onBackPressed();
	}

	final void saveAction() {
		EditText e_noteDesc = (EditText)findViewById(R.id.e_title);
		String Title =  e_noteDesc.getText().toString(); 
		hideKeyboard(e_noteDesc);
		// Only a zero-length title is rejected. A title of spaces passes, because the text is not
		// trimmed.
		if (Title.length() ==0){
			Utils.alert(this, StringHelper.format(this, R.string.pls_ent_s, R.string.title));
			return;
		}

		WPEditText  e_noteDetail = (WPEditText)findViewById(R.id.noteContent);
		String NoteDtl = WPHtml.toHtml(e_noteDetail.getText());		 
		// Entities are unescaped, then doubled tags are collapsed in one left-to-right pass each:
		// "<p><p>x</p></p>" becomes "<p>x</p>", but "<br><br><br>" becomes "<br><br>".
		String strDtl = EscapeUtils.unescapeHtml(NoteDtl).replace("<p><p>", "<p>").replace("</p></p>", "</p>").replace("<br><br>", "<br>");
		
		if (action.equals("add")) {
			note = new NoteTemplate();
			note.setDetail(strDtl);
			note.setImportance(importance);
			note.setNoteFolderId(fldId);
			// The new record carries -1 for both id and sort sequence when it is handed to
			// addTemplate.
			note.setId(-1);			
			note.setSortSeq(-1);
			note.setTitle(Title);
			CallaNor.getDB(this).addTemplate(note);
			// The launching intent is reused as the result, with "_result" set to "_changed" so
			// the caller can tell that something was saved.
			Intent data = getIntent();
			data.putExtra("_result", "_changed");
			setResult(Activity.RESULT_OK, data); 
			finish();
		}
		else if (action.equals("edit")) {
			note.setDetail(strDtl);
			note.setImportance(importance);
			note.setTitle(Title);

			// Only the title, notedtl and importance columns are written, keyed by the template id
			// as a string; the folder and sort sequence are left as stored.
			ContentValues n = new ContentValues();
			n.put("title", e_title.getText().toString());
			n.put("notedtl", strDtl);
			n.put("importance", importance);			
			CallaNor.getDB(this).updateTemplate(note.getId() + "", n, null, null);

			Intent intent = getIntent();
			intent.putExtra("_result", "_changed");
			setResult(Activity.RESULT_OK, intent); 
			finish();
		}			
	}
	
	/**
	 * Called only when SDK_INT is 11 or more; the annotation lets the PopupMenu calls pass the
	 * lint API check.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void importanceForICS(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.importance_action_popup, popup.getMenu());

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
            // Each menu id sets the matching code and refreshes the label. An unmatched id changes
            // nothing, yet returning true still consumes the click.
            switch (item.getItemId()) {
            	case R.id.popup_high:
            		importance = 3;            		
            		t_importance.setText(R.string.high); 
            		t_importance.setTextColor(PreferenceUtils.getImportanceColor(TemplateEdit.this, importance));
            		break;
            	case R.id.popup_medium:
            		importance = 2;            		
            		t_importance.setText(R.string.medium); 
            		t_importance.setTextColor(PreferenceUtils.getImportanceColor(TemplateEdit.this, importance));                    
            		break;
            	case R.id.popup_low:
            		importance = 1;            		
            		t_importance.setText(R.string.low); 
            		t_importance.setTextColor(PreferenceUtils.getImportanceColor(TemplateEdit.this, importance));
            		break;
            	case R.id.popup_normal:
            		importance = 0;            		
            		t_importance.setText(R.string.normal); 
            		t_importance.setTextColor(PreferenceUtils.getImportanceColor(TemplateEdit.this, importance));                    
            		break;            	
            }
            return true;
            }
        });
        popup.show();        
    }
	
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
	    AlertDialog.Builder builder;	    
	    Dialog dialog = null;

	    // Reached through the deprecated showDialog(1); the Activity builds each managed dialog
	    // once per id and reuses it. Any id other than 1 yields null.
	    switch(id) {
		    case 1:			
		    	builder = new AlertDialog.Builder(this);
		    	builder.setTitle(R.string.importance)
		    		   .setItems(R.array.select_importance, new DialogInterface.OnClickListener() {
		    		    				public void onClick(DialogInterface dialog, int which) {
		    		    				// The 'which' argument contains the index position
		    		    				if (which == 0) {
		    		    					dialog.cancel();
		    		    					importance = 3; // HIGH IMPORTANCE
		    		    				} else if (which == 1) {
		    		    					dialog.cancel();
		    		    					importance = 2; // MEDIUM IMPORTANCE
		    		    				} else if (which == 2) {		    		    					
		    		    					importance = 1; // LOW IMPORTANCE
		    		    				} else if (which == 3) {
		    		    					importance = 0; // NORMAL IMPORTANCE
		    		    				}
		    		    				
		    		    				//Edit Importance on the Screen		    		    				
		    		    				if (importance == 3){	
		    		    					t_importance.setText(R.string.high); 
		    		    					t_importance.setTextColor(PreferenceUtils.getImportanceColor(TemplateEdit.this, importance));
		    		    				} else if (importance == 2) {
		    		    					t_importance.setText(R.string.medium); 
		    		    					t_importance.setTextColor(PreferenceUtils.getImportanceColor(TemplateEdit.this, importance));
		    		    				} else if (importance == 1) {
		    		    					t_importance.setText(R.string.low); 
		    		    					t_importance.setTextColor(PreferenceUtils.getImportanceColor(TemplateEdit.this, importance));		    		    					
		    		    				} else {
		    		    					t_importance.setText(R.string.normal);
		    		    					t_importance.setTextColor(PreferenceUtils.getImportanceColor(TemplateEdit.this, importance));		    		    					
		    		    				}
		    		    				
		    		    			}
		    		    		});	
		    	
		    	dialog = builder.create();
		    	break;
	    }
	    

	    	return dialog;
	}

}
