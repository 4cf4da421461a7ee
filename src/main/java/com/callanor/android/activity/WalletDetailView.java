/*
 * Shows one wallet entry read-only: the title coloured by importance, the description rendered
 * from stored HTML, and a secret note that stays empty until the user reveals it with a toggle
 * button. Edit, delete and reveal all pass through the same gate. When the "wallet_reconfirm_pref"
 * preference is on and a non-blank password is stored, a password dialog must be answered
 * correctly first. Otherwise the action runs at once. The entry itself comes from base-class
 * fields (note, noteId, notefolder), which must be populated before loadData runs.
 */
package com.callanor.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.SecurityUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

public class WalletDetailView extends BaseDetailActivity {

	final String TAG = getClass().getSimpleName();
	Context cxt;
	TextView l_title;
	TextView t_note_detl;
	ImageButton secBtn;
	TextView t_secnote_detl;
	/**
	 * True while the secret note text is on screen. It starts false, is set only after the gate
	 * passes, and is cleared when the button is pressed again.
	 */
	boolean isSecView = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_detail_view);
		// Keeps the activity as a Context so that the dialog callbacks below can format their
		// titles and messages.
		cxt = this;
		
		l_title = (TextView) findViewById(R.id.l_title);
		secBtn = (ImageButton) findViewById(R.id.secNoteBtn);
		t_note_detl = (TextView) findViewById(R.id.t_note_detl);

		t_secnote_detl = (TextView) findViewById(R.id.t_sec_note_detl);

		// Views must be looked up before this call, because the listener set here is attached to
		// secBtn.
		createListenser();
		loadData();
		initView();
	}

	private void loadData() {
		l_title.setText(note.getTitle());
		l_title.setTextColor(PreferenceUtils.getImportanceColor(this,
				note.getImportance()));
		// Only the description is rendered here; t_secnote_detl is filled only by the reveal path
		// in the secBtn listener.
		t_note_detl.setText(WPHtml.fromHtml(note.getDesc(), this));

	}

	@Override
	void editAction() {
		lastActionTag++;
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The preference defaults to false, so with no stored value the password dialog is never
		// shown.
		boolean secAuth = sp.getBoolean("wallet_reconfirm_pref", false);
		// The stored password is trimmed before the length check, so a password of only spaces
		// counts as none set and skips the dialog.
		String pwdPlain = SecurityUtils.getPassword(this);

		// The password is asked again only when one is set and reconfirmation is on
		if ((pwdPlain.trim().length() == 0) || (!secAuth)) {
			Intent edit = new Intent(this, WalletEdit.class);
			edit.putExtra("id", note.getNoteId());
			edit.putExtra("fld_id", note.getNoteFolderId());
			edit.putExtra("action", "edit");
			// Opens WalletEdit in "edit" mode with the note and folder ids, under request code
			// 9003. The password branch below starts the same Intent.
			startActivityForResult(edit, 9003);

		} else {
			LayoutInflater li = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = li.inflate(R.layout.password_input,
					(LinearLayout) findViewById(R.id.layout_root));

			final EditText secureAns = (EditText) layout
					.findViewById(R.id.e_pwd);

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setIcon(R.drawable.ic_question);
			alert.setTitle(StringHelper.format(cxt, R.string.pls_ent_s,
					R.string.password));
			alert.setView(layout);

			alert.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichEle) {

							String ans = secureAns.getText().toString();
							// An empty answer only shows an alert; the dialog has already closed,
							// so the user must tap edit again to retry.
							if (Utils.isEmpty(ans)) {
								Utils.alert(
										WalletDetailView.this,
										StringHelper.format(cxt,
												R.string.pls_ent_s,
												R.string.password));
								return;
							} else {
								// A wrong password also ends with just an alert, with no retry
								// counter; only a correct one opens the editor.
								boolean isCorrect = SecurityUtils
										.validatePassword(WalletDetailView.this,
												ans);
								if (isCorrect) {
									Intent edit = new Intent(
											WalletDetailView.this,
											WalletEdit.class);
									edit.putExtra("id", note.getNoteId());
									edit.putExtra("fld_id",
											note.getNoteFolderId());
									edit.putExtra("action", "edit");
									startActivityForResult(edit,
											9003);
								} else {
									Utils.alert(
											WalletDetailView.this,
											StringHelper.format(
													WalletDetailView.this,
													R.string.incorrect_s,
													R.string.password));
								}
							}
						}
					});

			// Cancel has no action; the dialog simply closes and nothing else changes.
			alert.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichEle) {

						}
					});

			alert.show();

		}

	}

	@Override
	void createListenser() {
		super.createListenser();
		// The button toggles the secret note. Going from hidden to shown uses the same gate as
		// editing, while hiding it never asks for a password.
		secBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lastActionTag++;
				if (!isSecView) {
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(WalletDetailView.this);
					boolean secAuth = sp.getBoolean("wallet_reconfirm_pref",
							false);
					String pwdPlain = SecurityUtils
							.getPassword(WalletDetailView.this);

					// Same condition as in editAction. For example, with reconfirmation off, or a
					// blank stored password, the note is shown immediately.
					if ((pwdPlain.trim().length() == 0) || (!secAuth)) {
						isSecView = true;
						t_secnote_detl.setText(WPHtml.fromHtml(
								note.getSecnote(), WalletDetailView.this));
						// The icon switches to the black variant to mark the revealed state; the
						// hide branch restores ic_action_show.
						secBtn.setImageResource(R.drawable.ic_action_show_black);
					} else {
						LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View layout = li.inflate(R.layout.password_input,
								(LinearLayout) findViewById(R.id.layout_root));

						final EditText secureAns = (EditText) layout
								.findViewById(R.id.e_pwd);

						AlertDialog.Builder alert = new AlertDialog.Builder(
								WalletDetailView.this);
						alert.setIcon(R.drawable.ic_question);
						alert.setTitle(StringHelper.format(cxt,
								R.string.pls_ent_s, R.string.password));
						alert.setView(layout);

						alert.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int whichEle) {

										String ans = secureAns.getText()
												.toString();
										if (Utils.isEmpty(ans)) {
											Utils.alert(
													WalletDetailView.this,
													StringHelper
															.format(cxt,
																	R.string.pls_ent_s,
																	R.string.password));
											return;
										} else {
											boolean isCorrect = SecurityUtils
													.validatePassword(
															WalletDetailView.this,
															ans);
											if (isCorrect) {
												// The flag is set only inside the correct-password
												// branch, so a failed or cancelled dialog leaves the
												// note hidden and the next press asks again.
												isSecView = true;
												t_secnote_detl.setText(WPHtml
														.fromHtml(
																note.getSecnote(),
																WalletDetailView.this));
												secBtn.setImageResource(R.drawable.ic_action_show_black);
											} else {
												Utils.alert(
														WalletDetailView.this,
														StringHelper
																.format(WalletDetailView.this,
																		R.string.incorrect_s,
																		R.string.password));
											}
										}
									}
								});

						alert.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int whichEle) {

									}
								});

						alert.show();
					}

				} else {
					// Hiding empties the TextView rather than just hiding it, so the secret text
					// is not kept on screen between reveals.
					isSecView = false;
					t_secnote_detl.setText("");
					secBtn.setImageResource(R.drawable.ic_action_show);
				}
			}
		});

	}

	@Override
	void deleteAction() {

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Deletion uses the same preference and blank-password rule as edit and reveal.
		boolean secAuth = sp.getBoolean("wallet_reconfirm_pref", false);
		String pwdPlain = SecurityUtils.getPassword(this);

		if ((pwdPlain.trim().length() == 0) || (!secAuth)) {
			// With the gate off, the wallet is deleted at once, with no separate confirmation
			// step.
			deleteWallet();
		} else {
			LayoutInflater li = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = li.inflate(R.layout.password_input,
					(LinearLayout) findViewById(R.id.layout_root));

			final EditText secureAns = (EditText) layout
					.findViewById(R.id.e_pwd);

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setIcon(R.drawable.ic_question);
			alert.setTitle(StringHelper.format(cxt, R.string.pls_ent_s,
					R.string.password));
			alert.setView(layout);

			alert.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichEle) {

							String ans = secureAns.getText().toString();
							if (Utils.isEmpty(ans)) {
								Utils.alert(
										WalletDetailView.this,
										StringHelper.format(cxt,
												R.string.pls_ent_s,
												R.string.password));
								return;
							} else {
								boolean isCorrect = SecurityUtils
										.validatePassword(WalletDetailView.this,
												ans);
								if (isCorrect) {
									// A correct password leads straight to deletion; the text
									// entered is not checked for anything else.
									deleteWallet();
								} else {
									Utils.alert(
											WalletDetailView.this,
											StringHelper.format(
													WalletDetailView.this,
													R.string.incorrect_s,
													R.string.password));
								}
							}
						}
					});

			alert.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichEle) {

						}
					});

			alert.show();
		}
	}

	/**
	 * Removes the row by the base-class noteId and finishes with the "_deleted" tag plus the
	 * folder id taken from notefolder.
	 */
	final void deleteWallet() {
		CallaNor.getDB(this).deleteNote(noteId, null, null, false);
		finishWithResult("_deleted", notefolder.getFolderId());
	}
}
