package com.callanor.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanor.android.activity.ChecklistListView;
import com.callanor.android.activity.DiaryListView;
import com.callanor.android.activity.GCalendarListView;
import com.callanor.android.activity.MixListView;
import com.callanor.android.activity.NoteFolderEdit;
import com.callanor.android.activity.NoteListView;
import com.callanor.android.activity.TodoListView;
import com.callanor.android.activity.WalletListView;
import com.callanor.android.data.NoteFolderData;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.SecurityUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.gobynotefree.android.R;

import java.util.ArrayList;

/**
 * Built only from XML, through the two-argument constructor. The layout must hold the dashboard
 * container and the btn, text, img and badge views for slots 1 to 8.
 */
public class MainScreen extends RelativeLayout {

	private static String TAG = "MainScreen";
	/**
	 * Used to reach the database, to start activities and to build the password dialog, so it must
	 * be a context that can start activities and show dialogs.
	 */
	Context context;
	/**
	 * Null until onFinishInflate runs, so showDashboard must not be called before inflation
	 * finishes.
	 */
	public LinearLayout dashboard;
	/**
	 * Holds folders in the order getAllNoteFolder returns them, and slot n shows index n-1. Click
	 * listeners read this field when clicked, not when built, so a later buildScreen changes what
	 * an existing listener opens.
	 */
	ArrayList<NoteFolder> folderList = new ArrayList<NoteFolder>();
	
	Intent tgtIntent = null;

	/**
	 * Only stores the context. Child views do not exist yet, so the lookups wait for
	 * onFinishInflate.
	 */
	public MainScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Children are attached by now, so findViewById can find them. buildScreen needs all of
		// them.
		dashboard = (LinearLayout) findViewById(R.id.dashboard);

		buildScreen();
	}
	
	protected void showDashboardOverlay() {
		dashboard.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Acts only on GONE. An INVISIBLE dashboard stays invisible.
	 */
	public void showDashboard() {
		int vis = dashboard.getVisibility();
		if (vis == View.GONE) {
			showDashboardOverlay();
		}
	}
	
	public void buildScreen() {

		context.getSharedPreferences("_pref_callanor_setting", Context.MODE_PRIVATE);

		// Each slot n is a button, label, icon and badge with matching numbers. A missing id gives
		// null here, and the reset calls below then throw NullPointerException.
		final LinearLayout btn1 = (LinearLayout) findViewById(R.id.dashboard_1_btn);
		final LinearLayout btn2 = (LinearLayout) findViewById(R.id.dashboard_2_btn);
		final LinearLayout btn3 = (LinearLayout) findViewById(R.id.dashboard_3_btn);
		final LinearLayout btn4 = (LinearLayout) findViewById(R.id.dashboard_4_btn);
		final LinearLayout btn5 = (LinearLayout) findViewById(R.id.dashboard_5_btn);
		final LinearLayout btn6 = (LinearLayout) findViewById(R.id.dashboard_6_btn);
		final LinearLayout btn7 = (LinearLayout) findViewById(R.id.dashboard_7_btn);
		final LinearLayout btn8 = (LinearLayout) findViewById(R.id.dashboard_8_btn);
		
		final TextView lbl1 = (TextView) findViewById(R.id.button_1_text);
		final TextView lbl2 = (TextView) findViewById(R.id.button_2_text);
		final TextView lbl3 = (TextView) findViewById(R.id.button_3_text);
		final TextView lbl4 = (TextView) findViewById(R.id.button_4_text);
		final TextView lbl5 = (TextView) findViewById(R.id.button_5_text);
		final TextView lbl6 = (TextView) findViewById(R.id.button_6_text);
		final TextView lbl7 = (TextView) findViewById(R.id.button_7_text);
		final TextView lbl8 = (TextView) findViewById(R.id.button_8_text);

		final ImageView ico1 = (ImageView) findViewById(R.id.button_1_img);
		final ImageView ico2 = (ImageView) findViewById(R.id.button_2_img);
		final ImageView ico3 = (ImageView) findViewById(R.id.button_3_img);
		final ImageView ico4 = (ImageView) findViewById(R.id.button_4_img);
		final ImageView ico5 = (ImageView) findViewById(R.id.button_5_img);
		final ImageView ico6 = (ImageView) findViewById(R.id.button_6_img);
		final ImageView ico7 = (ImageView) findViewById(R.id.button_7_img);
		final ImageView ico8 = (ImageView) findViewById(R.id.button_8_img);
		
		final TextView badge1 = (TextView) findViewById(R.id.badge_1);
		final TextView badge2 = (TextView) findViewById(R.id.badge_2);
		final TextView badge3 = (TextView) findViewById(R.id.badge_3);
		final TextView badge4 = (TextView) findViewById(R.id.badge_4);
		final TextView badge5 = (TextView) findViewById(R.id.badge_5);
		final TextView badge6 = (TextView) findViewById(R.id.badge_6);
		final TextView badge7 = (TextView) findViewById(R.id.badge_7);
		final TextView badge8 = (TextView) findViewById(R.id.badge_8);

		// A fresh list each call, so folders deleted since the last build cannot linger.
		folderList = new ArrayList<NoteFolder>();
		// Load all note folders
		SQLiteDatabase db = CallaNor.getDB(context).getDBHelper().getReadableDatabase();
		// The result must have the id, name, imagename, notetype and secured columns, or
		// getColumnIndexOrThrow throws IllegalArgumentException inside the loop.
		Cursor cursor = CallaNor.getDB(context).getAllNoteFolder(db,
				NoteFolderData.getAllColumns());

		if (cursor != null) {
			// On an empty result moveToFirst fails and isAfterLast is already true, so the loop
			// never runs and folderList stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int cId = cursor.getColumnIndexOrThrow("id");
				int cName = cursor.getColumnIndexOrThrow("name");
				int cImage = cursor.getColumnIndexOrThrow("imagename");
				int cType = cursor.getColumnIndexOrThrow("notetype");
				int cSecured = cursor.getColumnIndexOrThrow("secured");

				NoteFolder folder = new NoteFolder();
				folder.setFolderId(cursor.getInt(cId));
				folder.setFolderName(cursor.getString(cName));
				folder.setImageName(cursor.getString(cImage));
				folder.setType(cursor.getString(cType));
				// The flag is stored as an integer. Any value above zero means secured, so 1 gives
				// true and 0 gives false.
				folder.setSecured(cursor.getInt(cSecured) > 0);

				folderList.add(folder);

				cursor.moveToNext();
			}
			// Closed only when it was non-null. A null cursor leaves folderList empty, and every
			// slot falls to its add branch.
			cursor.close();
		}

		// Badges, labels, icons and listeners are reset before filling. A rebuild with fewer folders
		// then leaves no stale count, name, icon or target on the slots that became empty.
		badge1.setVisibility(View.INVISIBLE);
		badge2.setVisibility(View.INVISIBLE);
		badge3.setVisibility(View.INVISIBLE);
		badge4.setVisibility(View.INVISIBLE);
		badge5.setVisibility(View.INVISIBLE);
		badge6.setVisibility(View.INVISIBLE);
		badge7.setVisibility(View.INVISIBLE);
		badge8.setVisibility(View.INVISIBLE);
		
		lbl1.setText("");
		lbl2.setText("");
		lbl3.setText("");
		lbl4.setText("");
		lbl5.setText("");
		lbl6.setText("");
		lbl7.setText("");
		lbl8.setText("");
		
		btn1.setOnClickListener(null);
		btn2.setOnClickListener(null);
		btn3.setOnClickListener(null);
		btn4.setOnClickListener(null);
		btn5.setOnClickListener(null);
		btn6.setOnClickListener(null);
		btn7.setOnClickListener(null);
		btn8.setOnClickListener(null);
		
		ico1.setImageDrawable(null);
		ico2.setImageDrawable(null);
		ico3.setImageDrawable(null);
		ico4.setImageDrawable(null);
		ico5.setImageDrawable(null);
		ico6.setImageDrawable(null);
		ico7.setImageDrawable(null);
		ico8.setImageDrawable(null);
        
		// With no folders the else below sets up slot 1 as "add folder". The other slots are
		// handled the same way by their own else branches.
		if (folderList != null && folderList.size() != 0) {
			if (folderList.size() > 0 && folderList.get(0) != null) {
				lbl1.setText(folderList.get(0).getFolderName());
				ico1.setImageDrawable(FolderIcons.getIconFromName(getResources(), folderList.get(0)
						.getImageName()));
				btn1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// Reads folderList at click time. If a rebuild has shrunk the list, this
						// slot's listener has been replaced already.
						goIntent(folderList.get(0));
					}
				});
				
				if (folderList.get(0).getType().equals("todo")
						|| folderList.get(0).getType().equals("mix")) {
					
					// A count of zero or less leaves the badge hidden from the reset above. A
					// count of 12 shows the badge with the text "12".
					long cnt = CallaNor.getDB(context).getOutstandingNoteCount(folderList.get(0).getFolderId());
					if (cnt > 0) {
						badge1.setVisibility(View.VISIBLE);
						badge1.setText(String.valueOf(cnt));
					}
				}
				
			} 
		} else {
			// Tapping an empty slot opens NoteFolderEdit with the extra action set to "add".
			btn1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(context, NoteFolderEdit.class);
					intent.putExtra("action", "add");
					context.startActivity(intent);
				}
			});
		}

		// Slot 2 repeats slot 1 for index 1. The else covers lists of zero or one folder, so with
		// one folder slots 2 to 8 all offer "add".
		if (folderList != null && folderList.size() > 1) {
			if (folderList.size() > 1 && folderList.get(1) != null) {
				lbl2.setText(folderList.get(1).getFolderName());
				ico2.setImageDrawable(FolderIcons.getIconFromName(getResources(), folderList.get(1)
						.getImageName()));
				
				btn2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						goIntent(folderList.get(1));
					}
				});
				
				if (folderList.get(1).getType().equals("todo")
						|| folderList.get(1).getType().equals("mix")) {
					
					long cnt = CallaNor.getDB(context).getOutstandingNoteCount(folderList.get(1).getFolderId());
					if (cnt > 0) {
						badge2.setVisibility(View.VISIBLE);
						badge2.setText(String.valueOf(cnt));
					}
				}				
				
			} 
		} else {
			btn2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(context, NoteFolderEdit.class);
					intent.putExtra("action", "add");
					context.startActivity(intent);
				}
			});
		}

		// Slot 3 uses index 2. With 3 folders this branch fills slot 3, while slot 4's check, size
		// > 3, fails and slot 4 gets "add".
		if (folderList != null && folderList.size() > 2) {
			if (folderList.size() > 2 && folderList.get(2) != null) {
				lbl3.setText(folderList.get(2).getFolderName());
				ico3.setImageDrawable(FolderIcons.getIconFromName(getResources(), folderList.get(2)
						.getImageName()));
				btn3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						goIntent(folderList.get(2));
					}
				});
				
				if (folderList.get(2).getType().equals("todo")
						|| folderList.get(2).getType().equals("mix")) {
					
					long cnt = CallaNor.getDB(context).getOutstandingNoteCount(folderList.get(2).getFolderId());
					if (cnt > 0) {
						badge3.setVisibility(View.VISIBLE);
						badge3.setText(String.valueOf(cnt));
					}
				}
				
			} 
		} else {
			btn3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(context, NoteFolderEdit.class);
					intent.putExtra("action", "add");
					context.startActivity(intent);
				}
			});
		}

		// Slot 4 uses index 3, with the same badge and add rules as the slots above.
		if (folderList != null && folderList.size() > 3) {
			if (folderList.size() > 3 && folderList.get(3) != null) {
				lbl4.setText(folderList.get(3).getFolderName());
				ico4.setImageDrawable(FolderIcons.getIconFromName(getResources(), folderList.get(3)
						.getImageName()));
				btn4.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						goIntent(folderList.get(3));
					}
				});
				
				if (folderList.get(3).getType().equals("todo")
						|| folderList.get(3).getType().equals("mix")) {
					
					long cnt = CallaNor.getDB(context).getOutstandingNoteCount(folderList.get(3).getFolderId());
					if (cnt > 0) {
						badge4.setVisibility(View.VISIBLE);
						badge4.setText(String.valueOf(cnt));
					}
				}				
				
			} 
		} else {
			btn4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(context, NoteFolderEdit.class);
					intent.putExtra("action", "add");
					context.startActivity(intent);
				}
			});
		}

		// Slot 5 uses index 4. Its else runs when the list holds four folders or fewer.
		if (folderList != null && folderList.size() > 4) {
			if (folderList.size() > 4 && folderList.get(4) != null) {
				lbl5.setText(folderList.get(4).getFolderName());
				ico5.setImageDrawable(FolderIcons.getIconFromName(getResources(), folderList.get(4)
						.getImageName()));
				btn5.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						goIntent(folderList.get(4));
					}
				});
				
				if (folderList.get(4).getType().equals("todo")
						|| folderList.get(4).getType().equals("mix")) {
					
					long cnt = CallaNor.getDB(context).getOutstandingNoteCount(folderList.get(4).getFolderId());
					if (cnt > 0) {
						badge5.setVisibility(View.VISIBLE);
						badge5.setText(String.valueOf(cnt));
					}
				}				
				
			} 
		} else {
			btn5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(context, NoteFolderEdit.class);
					intent.putExtra("action", "add");
					context.startActivity(intent);
				}
			});
		}

		// Slot 6 uses index 5. Its else runs when the list holds five folders or fewer.
		if (folderList != null && folderList.size() > 5) {
			if (folderList.size() > 5 && folderList.get(5) != null) {
				lbl6.setText(folderList.get(5).getFolderName());
				ico6.setImageDrawable(FolderIcons.getIconFromName(getResources(), folderList.get(5)
						.getImageName()));
				btn6.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						goIntent(folderList.get(5));
					}
				});
				
				if (folderList.get(5).getType().equals("todo")
						|| folderList.get(5).getType().equals("mix")) {
					
					long cnt = CallaNor.getDB(context).getOutstandingNoteCount(folderList.get(5).getFolderId());
					if (cnt > 0) {
						badge6.setVisibility(View.VISIBLE);
						badge6.setText(String.valueOf(cnt));
					}
				}				
				
			}
		} else {
			btn6.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(context, NoteFolderEdit.class);
					intent.putExtra("action", "add");
					context.startActivity(intent);
				}
			});
		}

		// Slot 7 uses index 6. Its else runs when the list holds six folders or fewer.
		if (folderList != null && folderList.size() > 6) {
			if (folderList.size() > 6 && folderList.get(6) != null) {
				lbl7.setText(folderList.get(6).getFolderName());
				ico7.setImageDrawable(FolderIcons.getIconFromName(getResources(), folderList.get(6)
						.getImageName()));
				btn7.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						goIntent(folderList.get(6));
					}
				});
				
				if (folderList.get(6).getType().equals("todo")
						|| folderList.get(6).getType().equals("mix")) {
					
					long cnt = CallaNor.getDB(context).getOutstandingNoteCount(folderList.get(6).getFolderId());
					if (cnt > 0) {
						badge7.setVisibility(View.VISIBLE);
						badge7.setText(String.valueOf(cnt));
					}
				}				
				
			} 
		} else {
			btn7.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(context, NoteFolderEdit.class);
					intent.putExtra("action", "add");
					context.startActivity(intent);
				}
			});
		}

		// Slot 8 uses the last index shown, 7. Folders beyond the eighth are loaded into
		// folderList but get no slot.
		if (folderList != null && folderList.size() > 7) {
			if (folderList.size() > 7 && folderList.get(7) != null) {
				lbl8.setText(folderList.get(7).getFolderName());
				ico8.setImageDrawable(FolderIcons.getIconFromName(getResources(), folderList.get(7)
						.getImageName()));
				btn8.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						goIntent(folderList.get(7));
					}
				});
				
				if (folderList.get(7).getType().equals("todo")
						|| folderList.get(7).getType().equals("mix")) {
					
					long cnt = CallaNor.getDB(context).getOutstandingNoteCount(folderList.get(7).getFolderId());
					if (cnt > 0) {
						badge8.setVisibility(View.VISIBLE);
						badge8.setText(String.valueOf(cnt));
					}
				}				
				
			} 
		} else {
			btn8.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(context, NoteFolderEdit.class);
					intent.putExtra("action", "add");
					context.startActivity(intent);
				}
			});
		}
		
	}

	final void goIntent(NoteFolder folder) {
		String metaString = "Go to intent..." + folder.isSecured();

		// Must be non-null, or the first equals call throws NullPointerException.
		String type = folder.getType();
		if (type.equals("mix")) {
			Intent intent = new Intent(context, MixListView.class);
			intent.putExtra("id", folder.getFolderId());
			if (folder.isSecured()) {
				passwordPopup(intent);
			} else {
				context.startActivity(intent);
			}
		} else if (type.equals("note")) {
			Intent intent = new Intent(context, NoteListView.class);
			intent.putExtra("id", folder.getFolderId());
			if (folder.isSecured()) {
				passwordPopup(intent);
			} else {
				context.startActivity(intent);
			}
		} else if (type.equals("todo")) {
			Intent intent = new Intent(context, TodoListView.class);
			intent.putExtra("id", folder.getFolderId());
			if (folder.isSecured()) {
				passwordPopup(intent);
			} else {
				context.startActivity(intent);
			}
		} else if (type.equals("checklist")) {
			Intent intent = new Intent(context, ChecklistListView.class);
			intent.putExtra("id", folder.getFolderId());
			if (folder.isSecured()) {
				passwordPopup(intent);
			} else {
				context.startActivity(intent);
			}
		} else if (type.equals("diary")) {
			Intent intent = new Intent(context, DiaryListView.class);
			intent.putExtra("id", folder.getFolderId());
			if (folder.isSecured()) {
				passwordPopup(intent);
			} else {
				context.startActivity(intent);
			}
		} else if (type.equals("gcalendar")) {
			Intent intent = new Intent(context, GCalendarListView.class);
			intent.putExtra("id", folder.getFolderId());
			if (folder.isSecured()) {
				passwordPopup(intent);
			} else {
				context.startActivity(intent);
			}
		} else if (type.equals("wallet")) {
			// Wallet folders always ask for the password
			Intent intent = new Intent(context, WalletListView.class);
			// The secured flag is not read for this type, so an unsecured wallet folder also asks
			// for the password.
			intent.putExtra("id", folder.getFolderId());
			passwordPopup(intent);
		} else {
			// Unknown types open the plain note list and still respect the secured flag.
			Intent intent = new Intent(context, NoteListView.class);
			intent.putExtra("id", folder.getFolderId());
			if (folder.isSecured()) {
				passwordPopup(intent);
			} else {
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Starts the intent straight away when no password is stored. Otherwise it shows a dialog and
	 * starts the intent only after a correct entry.
	 */
	private void passwordPopup(final Intent intent) {

		// A password made only of whitespace trims to length 0, so "  " counts as unset and the
		// folder opens without a prompt. getPassword must not return null here.
		if (SecurityUtils.getPassword(context).trim().length() == 0) {
			context.startActivity(intent);
			
			if (SecurityUtils.getPassword(context).trim().length() == 0) {
				// The notice is shown after the activity has already been started, so it does not
				// block opening the folder.
				Utils.info(context, context.getString(R.string.pwd_not_set));
			}
		} else {	
			LayoutInflater factory = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			// The entry field is read from the inflated view below. The dialog shows this view as
			// its content.
			final View textEntryView = factory.inflate(R.layout.password_input, (LinearLayout) findViewById(R.id.layout_root));

			final EditText password_txt = (EditText) textEntryView
					.findViewById(R.id.e_pwd);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.ic_question);
			builder.setTitle(StringHelper.format(context, R.string.pls_ent_s, R.string.password));
			builder.setView(textEntryView);
			// AlertDialog buttons close the dialog after their handler runs. After an empty or
			// wrong entry the user must tap the slot again to retry.
			builder.setPositiveButton(R.string.ok,
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
	
							String password = password_txt.getText().toString();
							if (Utils.isEmpty(password)) {
								Utils.alert(context, StringHelper.format(context, R.string.pls_ent_s, R.string.password));
							} else if (SecurityUtils.validatePassword(context, password)) {
								context.startActivity(intent);
							} else {
								Utils.alert(context, StringHelper.format(context, R.string.incorrect_s, R.string.password));
							}
							
						}
					});
			// Does nothing beyond the built-in dismissal, so cancelling starts no activity.
			builder.setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Cancel
				}
			});
			
			// Kept so the focus listener can reach the shown dialog's window, which exists once
			// show has returned.
			final AlertDialog dialog=builder.show();
			
			password_txt.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// Keeps the soft keyboard open while the password field has focus, so the
						// user can type without tapping the field first.
						dialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
		}
	
	}
}
