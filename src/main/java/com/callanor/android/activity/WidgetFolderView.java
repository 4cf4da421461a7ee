/*
 * Opens the screen behind a widget tap. The intent action is a prefix for the widget followed by
 * the widget id. For folder widgets, that id selects the folder id saved by
 * WidgetFolderConfView.finish, and the folder's type picks which list activity starts, with the
 * folder id passed as the extra "id". Secured folders and all wallet folders go through
 * passwordPopup, which starts the target only when no password is stored or the entered password
 * validates. Agenda widget taps open AgendaListView instead. When it hands off, the activity
 * finishes itself first, so it stays off the back stack.
 */
package com.callanor.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.callanor.android.CallaNor;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.SecurityUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.callanor.android.widget.AgendaWidgetProvider;
import com.callanor.android.widget.FolderMiniWidget;
import com.callanor.android.widget.FolderWidgetProvider;
import com.gobynotefree.android.R;

public class WidgetFolderView  extends Activity{
	final String TAG = this.getClass().getSimpleName();

	/**
	 * Stays 0 when the action matches neither folder-widget prefix; 0 is also the default when no
	 * preference was saved.
	 */
	int folderId = 0;
	Context cxt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dummy_view);
		String action = this.getIntent().getAction();
		Intent intent;
		cxt = this;
		if (action.startsWith(FolderWidgetProvider.SHOWFOLDER_ACTION)) {
			// For example, the action SHOWFOLDER_ACTION followed by 17 gives widget id 17 and
			// reads the key "_widget_folder_17"; the suffix must be plain decimal digits, or
			// parseInt throws NumberFormatException.
			int appWidgetId = Integer.parseInt(action.substring(FolderWidgetProvider.SHOWFOLDER_ACTION.length()));
			folderId = getSharedPreferences("_pref_callanor_setting", 0).getInt("_widget_folder_" + appWidgetId, 0);

		} else if (action.startsWith(FolderMiniWidget.SHOWFOLDER_ACTION)) {
			int appWidgetId = Integer.parseInt(action.substring(FolderMiniWidget.SHOWFOLDER_ACTION.length()));
			folderId = getSharedPreferences("_pref_callanor_setting", 0).getInt("_widget_folder_" + appWidgetId, 0);

		}
		getIntent().getExtras();
		// Agenda taps use no folder; FLAG_ACTIVITY_CLEAR_TOP reuses an AgendaListView already in
		// the task and removes the activities above it.
		if (action.startsWith(AgendaWidgetProvider.SHOWFOLDER_ACTION)) {
			
			intent = new Intent(this, AgendaListView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Calling finish() before startActivity still starts the target; it only marks this
			// dummy screen to close, so the user never returns to it.
			finish();
			startActivity(intent);
		} else if (action.startsWith(FolderWidgetProvider.SHOWFOLDER_ACTION) ||action.startsWith(FolderMiniWidget.SHOWFOLDER_ACTION)) {
			NoteFolder nf = CallaNor.getDB(this).getNoteFolder(folderId);

			// A missing folder, including folderId 0 from an unset key, ends the activity without
			// opening anything.
			if (nf == null) {
				finish();
				return;
			}
			String type = nf.getType();
			// Each type branch builds the same kind of intent for its own list activity.
			if (type.equals("mix")) {
				
				intent = new Intent(this, MixListView.class);
				intent.putExtra("id", nf.getFolderId());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				// For secured folders with a stored password this activity stays open until the
				// password dialog ends it.
				if (nf.isSecured()) {
					passwordPopup(intent);
				} else {
					finish();
					startActivity(intent);
				}
			} else if (type.equals("note")) {
				
				intent = new Intent(this, NoteListView.class);
				intent.putExtra("id", nf.getFolderId());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				if (nf.isSecured()) {
					passwordPopup(intent);
					
				} else {
					finish();
					startActivity(intent);
				}
			} else if (type.equals("todo")) {
				
				intent = new Intent(this, TodoListView.class);
				intent.putExtra("id", nf.getFolderId());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				if (nf.isSecured()) {
					passwordPopup(intent);
				} else {
					finish();
					startActivity(intent);
				}
			} else if (type.equals("checklist")) {
				
				intent = new Intent(this, ChecklistListView.class);
				intent.putExtra("id", nf.getFolderId());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				if (nf.isSecured()) {
					passwordPopup(intent);
				} else {
					finish();
					startActivity(intent);
				}
			} else if (type.equals("diary")) {
				
				intent = new Intent(this, DiaryListView.class);
				intent.putExtra("id", nf.getFolderId());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				if (nf.isSecured()) {
					passwordPopup(intent);
				} else {
					finish();
					startActivity(intent);
				}
			} else if (type.equals("gcalendar")) {
				
				intent = new Intent(this, GCalendarListView.class);
				intent.putExtra("id", nf.getFolderId());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				if (nf.isSecured()) {
					passwordPopup(intent);
				} else {
					finish();
					startActivity(intent);
				}
			} else if (type.equals("wallet")) {
				
				// wallet folders always ask for the password
				intent = new Intent(this, WalletListView.class);
				intent.putExtra("id", nf.getFolderId());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				// Wallet folders skip the isSecured check and always call passwordPopup, which
				// still opens the folder directly when no password is stored.
				passwordPopup(intent);
			}

		}

	}
	
	private void passwordPopup(final Intent it) {
		// A stored password that is blank after trimming leaves nothing to check: the target opens
		// at once and an info message says no password is set. Otherwise a dialog asks for the
		// password, and this activity stays open until a button is pressed.
		if (SecurityUtils.getPassword(this).trim().length()==0) {
			finish();
			startActivity(it);
			if (SecurityUtils.getPassword(this).trim().length()==0) {
				Utils.info(this, getString(R.string.pwd_not_set));
			}
		} else {
			LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layoutFrame = factory.inflate(R.layout.password_input,
							(LinearLayout) findViewById(R.id.layout_root));
			final EditText text = (EditText) layoutFrame.findViewById(R.id.e_pwd);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);			
			builder.setIcon(R.drawable.ic_question);
			builder.setTitle(StringHelper.format(this,R.string.pls_ent_s, R.string.password));
			builder.setView(layoutFrame);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					String ipt = text.getText().toString();
					// Empty input and a wrong password each show an alert instead of starting the
					// target.
					if (Utils.isEmpty(ipt)) {
						Utils.alert(WidgetFolderView.this, StringHelper.format(WidgetFolderView.this,R.string.pls_ent_s, R.string.password));
					} else  {
						// Only a validated password finishes this activity and starts the folder
						// screen.
						if (SecurityUtils.validatePassword(WidgetFolderView.this,ipt)) {
							finish();
							startActivity(it);
						} else {
							Utils.alert(WidgetFolderView.this, StringHelper.format(WidgetFolderView.this,R.string.incorrect_s, R.string.password));
						}
					}
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Cancel closes this activity without opening the folder.
					finish();
				}
			});
		    final AlertDialog dialog = builder.show();
			// When the password field gains focus, the keyboard is forced visible, so the user can
			// start typing without another tap.
			text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						dialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

				}
			});
		
		}
	}
}
