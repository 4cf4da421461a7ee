/*
 * Screen launched from home-screen widgets that decides where a tap should go and then closes.
 * onCreate takes the widget id from the intent action, maps it to a folder through shared
 * preferences, reads a note id from extras, then opens either a note's detail view or a new editor
 * for the folder. Secured folders send the intent through passwordPopup, whose listeners start it
 * only on a correct password; mix folders go through passwordPopupForMix and showNoteTypeDialog,
 * whose listener picks the editor. With neither a note nor a folder known it opens the folder
 * selection screen.
 */
package com.callanor.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.callanor.android.CallaNor;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.SecurityUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.callanor.android.widget.AgendaWidgetProvider;
import com.callanor.android.widget.FolderMiniWidget;
import com.callanor.android.widget.FolderWidgetProvider;
import com.gobynotefree.android.R;

public class WidgetHandleView extends Activity {

	final String TAG = this.getClass().getSimpleName();
	Context cxt ;
	/**
	 * 0 means no note; onCreate treats noteId and folderId both 0 as nothing to open.
	 */
	int noteId = 0 ;
	/**
	 * Also read by NoteTypeClickListener, so it must be set before the type chooser is shown.
	 */
	int folderId = 0;

	/**
	 * The intent action, or the action extra when the intent has none; its prefix picks the branch
	 * in onCreate.
	 */
	String action ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dummy_view);
		
		
		cxt = this;

		action = getIntent().getAction();		
		int appWidgetId = 0;
		
		// Widget actions carry the widget id after the provider's prefix: prefix plus "17" gives
		// appWidgetId 17 and the key _widget_folder_17. A non-numeric suffix makes
		// Integer.parseInt throw NumberFormatException.
		if(action != null){
			
			if(action.startsWith(FolderWidgetProvider.ADDNEW_ACTION)){			
				appWidgetId = Integer.parseInt(action.substring(FolderWidgetProvider.ADDNEW_ACTION.length()));
			}else if(action.startsWith(AgendaWidgetProvider.ADDNEW_ACTION)){
				appWidgetId = Integer.parseInt(action.substring(AgendaWidgetProvider.ADDNEW_ACTION.length()));
			}else if(action.startsWith(FolderMiniWidget.ADDNEW_ACTION)){
				appWidgetId = Integer.parseInt(action.substring(FolderMiniWidget.ADDNEW_ACTION.length()));
			}
			
			// With no matching prefix appWidgetId stays 0 and the key is _widget_folder_0; a
			// missing key yields folderId 0.
			SharedPreferences prefs = this.getSharedPreferences("_pref_callanor_setting", Context.MODE_PRIVATE);
			
			folderId = 	prefs.getInt("_widget_folder_" + appWidgetId, 0);
		
		}
		

		// The id extra defaults to 0. The action extra is used only when the intent had no action,
		// so a widget action wins.
		if(getIntent().getExtras() != null){
			
			noteId = getIntent().getIntExtra("id", 0);
			
			if(action == null ){
				action = getIntent().getStringExtra("action");
			}
						
		}
		
		if(noteId == 0 && folderId == 0){			
			Intent gi = new Intent(this, AgendaSelectFolderView.class);
			gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.finish();
			startActivity(gi);		
		}else{
			
			// Detail actions open an existing note, so the note and its folder must both still
			// exist; the folder's secured flag decides whether a password is asked.
			if(action.startsWith("detail")){
				
				Note n =  CallaNor.getDB(cxt).getNote(noteId);
				
				// A note that no longer exists just closes this screen.
				if(n == null){
					finish();
					return;
				}
				NoteFolder folder = CallaNor.getDB(cxt).getNoteFolder(n.getNoteFolderId()) ;
				
				// The folder is needed for the secured check below, so a missing one also just
				// closes.
				if(folder == null){
					finish();
					return;
				}
				
				// The note type picks the detail screen; each branch passes the note id as id and
				// clears activities above an existing instance of the target.
				if(n.getType().equals("note")){
					Intent gi = new Intent(this, NoteDetailView.class);
					gi.putExtra("id", n.getNoteId()) ;
					gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if(folder.isSecured()){	
						passwordPopup(gi);
					}else{
						// finish() only marks this activity to close, so startActivity still runs
						// and no intermediate screen stays behind.
						finish();
						startActivity(gi);
					}
				}else if(n.getType().equals("todo")){		
				
					Intent gi = new Intent(this, TodoDetailView.class);
					gi.putExtra("id", n.getNoteId()) ;
					gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if(folder.isSecured()){	
						passwordPopup(gi);
					}else{
						finish();
						startActivity(gi);
					}
				}else if(n.getType().equals("checklist")){		
					
					Intent gi = new Intent(this, ChecklistDetailView.class);
					gi.putExtra("id", n.getNoteId()) ;
					gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if(folder.isSecured()){	
						passwordPopup(gi);
					}else{
						finish();
						startActivity(gi);
					}
				}else if(n.getType().equals("diary")){		
					
					Intent gi = new Intent(this, DiaryDetailView.class);
					gi.putExtra("id", n.getNoteId()) ;
					gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if(folder.isSecured()){	
						passwordPopup(gi);
					}else{
						finish();
						startActivity(gi);
					}
				}else if(n.getType().equals("gcalendar")){		
					
					Intent gi = new Intent(this, GCalendarDetailView.class);
					gi.putExtra("id", n.getNoteId()) ;
					gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if(folder.isSecured()){	
						passwordPopup(gi);
					}else{
						finish();
						startActivity(gi);
					}
				}else if(n.getType().equals("wallet")){		
					
					Intent gi = new Intent(this, WalletDetailView.class);
					gi.putExtra("id", n.getNoteId()) ;
					gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if(folder.isSecured()){	
						passwordPopup(gi);
					}else{
						finish();
						startActivity(gi);
					}
				}
			
			}else if(action.startsWith(FolderWidgetProvider.ADDNEW_ACTION) || action.startsWith(FolderMiniWidget.ADDNEW_ACTION) ){
				
				
				NoteFolder folder = CallaNor.getDB(this).getNoteFolder(folderId) ;
				
				if(folder == null){
					finish();
					return;
				}				
				
				// The folder type picks the editor; each gets fld_id and action add, as
				// NoteTypeClickListener also sends.
				if(folder.getType().equals("note")){
					
					Intent gi = new Intent(this, NoteEdit.class);
					gi.putExtra("fld_id", folderId) ;					
					gi.putExtra("action", "add");
					gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if(folder.isSecured()){	
						passwordPopup(gi);
					}else{
						finish();
						startActivity(gi);
					}
		
				}else if(folder.getType().equals("todo")){
					
					Intent gi = new Intent(this, TodoEdit.class);
					gi.putExtra("fld_id", folderId) ;					
					gi.putExtra("action", "add");
					gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					if(folder.isSecured()){			
						passwordPopup(gi);
					}else{
						finish();
						startActivity(gi);
					}
		
				}else if(folder.getType().equals("checklist")){
					
					Intent gi = new Intent(this, ChecklistEdit.class);
					gi.putExtra("fld_id", folderId) ;					
					gi.putExtra("action", "add");
					gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					if(folder.isSecured()){	
						passwordPopup(gi);
					}else{
						finish();
						startActivity(gi);
					}
		
				}else if(folder.getType().equals("diary")){
					
					Intent gi = new Intent(this, DiaryEdit.class);
					gi.putExtra("fld_id", folderId) ;					
					gi.putExtra("action", "add");					
					gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					if(folder.isSecured()){	
						passwordPopup(gi);
					}else{
						finish();
						startActivity(gi);
					}
				}else if(folder.getType().equals("gcalendar")){
					
					Intent gi = new Intent(this, GCalendarEdit.class);
					gi.putExtra("fld_id", folderId) ;					
					gi.putExtra("action", "add");					
					gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					if(folder.isSecured()){	
						passwordPopup(gi);
					}else{
						finish();
						startActivity(gi);
					}
				}else if(folder.getType().equals("wallet")){
					
					Intent gi = new Intent(this, WalletEdit.class);
					gi.putExtra("fld_id", folderId) ;					
					gi.putExtra("action", "add");					
					gi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Wallet folders go through passwordPopup whether or not the folder is
					// secured.
					passwordPopup(gi);			
				}else if(folder.getType().equals("mix")){
									
					if(folder.isSecured()){
						passwordPopupForMix();
					}else{ // Folder is not secured.
						showNoteTypeDialog();
					}
					
				}
			
			}
							
		}
	
		
	}
	
	/**
	 * Package-private and final so MixPasswordConfirmListener can call it after a correct
	 * password. The items come from R.array.noteTypes2, whose order NoteTypeClickListener relies
	 * on.
	 */
	final void showNoteTypeDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.note_type).setItems(R.array.noteTypes2, new NoteTypeClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	
	/**
	 * Asks for the password before starting gi. A stored password that is blank after trimming
	 * counts as none, so the intent opens at once and the user is told no password is set.
	 */
	private void passwordPopup(Intent gi){
		

		if(SecurityUtils.getPassword(this).trim().length() == 0){
			finish();
			startActivity(gi);			
			if(SecurityUtils.getPassword(this).trim().length() == 0){
				Utils.info(this,getString(R.string.pwd_not_set));				
			}
		}else{		
			
			// Otherwise show the password field in a dialog whose OK is checked by
			// PasswordConfirmListener and whose Cancel finishes this activity.
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View layout = inflater.inflate(R.layout.password_input,
		                                   (LinearLayout) findViewById(R.id.layout_root));
		  
		    EditText pwd = (EditText)layout.findViewById(R.id.e_pwd);
			
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setIcon(R.drawable.ic_question);
		    builder.setTitle(StringHelper.format(this, R.string.pls_ent_s, R.string.password));
		   
		    builder.setView(layout);
		    builder.setPositiveButton(R.string.ok, new PasswordConfirmListener(this, pwd, this, gi));    
		    builder.setNegativeButton(R.string.cancel,   new CancelListener(this));
		    
		   // builder.show() returns the dialog the focus listener needs, so the listener is
		   // attached after showing.
		   AlertDialog alert= builder.show();
		    pwd.setOnFocusChangeListener(new FocusSoftInputListener(this, alert));	
			
		}
	}
	
	
    /**
     * Same prompt as passwordPopup for mix folders: success opens the note type chooser rather
     * than an editor, and a blank stored password shows the chooser directly.
     */
    private void passwordPopupForMix(){
		
		if(SecurityUtils.getPassword(this).trim().length() == 0){
			
			showNoteTypeDialog();
						
			if(SecurityUtils.getPassword(this).trim().length() == 0){
				Utils.info(this,getString(R.string.pwd_not_set));
				
			}
		}else{
			
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View layout = inflater.inflate(R.layout.password_input,
		                                   (LinearLayout) findViewById(R.id.layout_root));
		  
		    EditText pwd = (EditText)layout.findViewById(R.id.e_pwd);
			
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setIcon(R.drawable.ic_question);
		    builder.setTitle(StringHelper.format(this, R.string.pls_ent_s, R.string.password));
		   
		    builder.setView(layout);
		    builder.setPositiveButton(R.string.ok, new MixPasswordConfirmListener(this, pwd, this));		    
		    builder.setNegativeButton(R.string.cancel,   new MixCancelListener(this));
		    
		   AlertDialog alert= builder.show();
		    pwd.setOnFocusChangeListener(new MixFocusSoftInputListener(this, alert));
	
		}
	}
	
}
