/*
 * Main dashboard screen. On creation it stores the screen-size string, unlocks paid features when
 * a matching pro key package is installed, registers one receiver for note-update and sync
 * broadcasts, and fills the action bar. Each resume redraws the MainScreen view. QuickAction
 * popups let the user switch to the agenda, calendar or folder screens, or pick a folder and open
 * the right editor for a new item, with free-version limits checked first. Every editor is started
 * with request code 9003, and a mix folder first asks which note type to create.
 */
package com.callanor.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.app.Dialog;

import com.goby.util.widget.ActionBar;
import com.goby.util.widget.QuickAction;
import com.goby.util.widget.QuickActionItem;
import com.callanor.android.activity.AgendaListView;
import com.callanor.android.activity.BaseActivity.FoldersAction;
import com.callanor.android.activity.CalendarViewActivity;
import com.callanor.android.activity.ChecklistEdit;
import com.callanor.android.activity.DashboardBase;
import com.callanor.android.activity.DiaryEdit;
import com.callanor.android.activity.GCalendarEdit;
import com.callanor.android.activity.NoteEdit;
import com.callanor.android.activity.NoteFolderEdit;
import com.callanor.android.activity.NoteFolderView;
import com.callanor.android.activity.TodoEdit;
import com.callanor.android.activity.WalletEdit;
import com.callanor.android.data.NoteFolderData;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.NoteRow;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.widget.HomeAction;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class Dashboard extends DashboardBase {
	/**
	 * Log tag taken from the runtime class, so a subclass logs under its own name.
	 */
	String TAG=this.getClass().getSimpleName();
	/**
	 * Set only by displayMainScreen, so it stays null until the first resume; the receiver checks
	 * for null before rebuilding.
	 */
	MainScreen mainScreen;
	/**
	 * The mix folder last chosen in invokeIntent, read later by the note-type dialog's click
	 * handler.
	 */
	NoteFolder notefolder;
	ActionBar actionBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);

        // Copies the resource string into the shared static field, so later code can read it
        // without a Context.
        CallaNor.screenSize=getString(R.string.screensize);
        
        // Runs before the UI is built, so CommonValues.isFreeVersion is settled before any menu
        // reads it.
        checkProKey();

        // Asks for a 32-bit RGBA window surface and dithering, which reduces colour banding in
        // gradients.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        // The same receiver object is registered once per action; the single unregisterReceiver
        // call in onDestroy removes all three registrations, because unregistering works per
        // receiver.
        registerReceiver(receiver, new IntentFilter("com.callanor.android.NOTE_UPDATED"));
        registerReceiver(receiver, new IntentFilter("com.callanor.android.SYNC_STARTED"));
        registerReceiver(receiver, new IntentFilter("com.callanor.android.SYNC_COMPLETED"));

        dismissProgressDialog();
        
        actionBar=(ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.today);
		actionBar.setHomeAction(new HomeAction(this));
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Each action keeps a reference to this activity and calls back into it when tapped
		// (dashboardItemMenu, FoldersAction's handler, addItemsMenu, createMoreItemMenu).
		actionBar.a(new Dashboard$DashboardAction(this));
		actionBar.a(new FoldersAction(this));
		actionBar.a(new Dashboard$AddAction(this));
        actionBar.a(new Dashboard$MoreAction(this));
    }
  
    /**
     * Maps the folder's type string to its editor and starts it in add mode with the folder id.
     * The equals checks are case-sensitive, and a type matching none of the seven cases does
     * nothing. A mix folder does not start an editor here but stores the folder and asks for the
     * note type. A folder whose type is null throws NullPointerException at the first check.
     */
    final void invokeIntent(NoteFolder f) {
		if (f.getType().equals("note")) {
			Intent intent = new Intent(this, NoteEdit.class);
			intent.putExtra("action", "add");
			intent.putExtra("fld_id", f.getFolderId());
			startActivityForResult(intent, 9003);
		} else if (f.getType().equals("todo")) {
			Intent intent2 = new Intent(this, TodoEdit.class);
			intent2.putExtra("action", "add");
			intent2.putExtra("fld_id", f.getFolderId());
			startActivityForResult(intent2, 9003);
		} else if (f.getType().equals("checklist")) {
			Intent intent3 = new Intent(this, ChecklistEdit.class);
			intent3.putExtra("action", "add");
			intent3.putExtra("fld_id", f.getFolderId());
			startActivityForResult(intent3, 9003);
		} else if (f.getType().equals("diary")) {
			Intent intent4 = new Intent(this, DiaryEdit.class);
			intent4.putExtra("action", "add");
			intent4.putExtra("fld_id", f.getFolderId());
			startActivityForResult(intent4, 9003);
		} else if (f.getType().equals("mix")) {
			// Must be set before the dialog is shown, because the click handler reads notefolder
			// only when the user picks an entry.
			notefolder=f;
			showNoteTypeDialog();
		} else if (f.getType().equals("gcalendar")) {
			Intent intent4 = new Intent(this, GCalendarEdit.class);
			intent4.putExtra("action", "add");
			intent4.putExtra("fld_id", f.getFolderId());
			startActivityForResult(intent4, 9003);
		} else if (f.getType().equals("wallet")) {
			Intent intent4 = new Intent(this, WalletEdit.class);
			intent4.putExtra("action", "add");
			intent4.putExtra("fld_id", f.getFolderId());
			startActivityForResult(intent4, 9003);
		}
	}
    

  /**
   * Rebuilds the main screen on every resume, so changes made in editors started from here appear
   * on return.
   */
  @Override
	protected void onResume() {
	super.onResume();
    dismissProgressDialog();

    displayMainScreen ();

	}
  
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registrations in onCreate; without it the receiver would outlive the
        // activity and Android would report it as leaked.
        unregisterReceiver(receiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	  /**
	   * Looks up the view by the dashboardActionBar id on each call and caches it in mainScreen
	   * for the receiver, then asks it to draw the dashboard. The cast throws ClassCastException
	   * if that id belongs to another view type.
	   */
	  public void displayMainScreen () {
		  mainScreen=(MainScreen)findViewById(R.id.dashboardActionBar);
		  mainScreen.showDashboard();
 	  }
  
  
    /**
     * Chooses the start screen from the _pref_default_dashboard setting, which defaults to
     * FOLDERS: DASHBOARD opens this activity, TODAY the agenda list, FOLDERS the folder view and
     * CALENDAR the calendar. Any other stored value keeps the initial Dashboard intent. For
     * example, with nothing saved the result targets NoteFolderView. CLEAR_TOP brings an existing
     * instance of the target in the task to the top and finishes the activities above it.
     */
    public static Intent createDashboardIntent(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("_pref_callanor_setting", Context.MODE_PRIVATE);
        String defaultDashboard = preferences.getString("_pref_default_dashboard", "FOLDERS");
        Intent intent = new Intent(context, Dashboard.class);
        if (defaultDashboard.equals("DASHBOARD")) {
            intent = new Intent(context, Dashboard.class);
        } else if (defaultDashboard.equals("TODAY")) {
            intent = new Intent(context, AgendaListView.class);
        } else if (defaultDashboard.equals("FOLDERS")) {
            intent = new Intent(context, NoteFolderView.class);
        } else if (defaultDashboard.equals("CALENDAR")) {
            intent = new Intent(context, CalendarViewActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

	private void showNoteTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.note_type)
				.setItems(R.array.noteTypes2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position of the selected item
						if (which == 0) {
							dialog.cancel();
							Intent intent = new Intent(Dashboard.this, NoteEdit.class);
							intent.putExtra("action", "add");
							intent.putExtra("fld_id",notefolder.getFolderId());
							startActivityForResult(intent, 9003);
						} else if (which == 1) {
							dialog.cancel();
							Intent intent2 = new Intent(Dashboard.this, TodoEdit.class);
							intent2.putExtra("action", "add");
							intent2.putExtra("fld_id",notefolder.getFolderId());
							startActivityForResult(intent2, 9003);
						} else if (which == 2) {
							dialog.cancel();
							Intent intent4 = new Intent(Dashboard.this, DiaryEdit.class);
							intent4.putExtra("action", "add");
							intent4.putExtra("fld_id", notefolder.getFolderId());// for create new note
							startActivityForResult(intent4, 9003);
						} else if (which == 3) {
							dialog.cancel();
							Intent intent3 = new Intent(Dashboard.this, ChecklistEdit.class);
							intent3.putExtra("action", "add");
							intent3.putExtra("fld_id",notefolder.getFolderId());
							startActivityForResult(intent3, 9003);
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Acts only while the free flag is set. If either key package is installed and signed with the
	 * same certificate as this app, the flag is cleared for the rest of the process.
	 * checkSignatures reports a non-match when the package is absent, so nothing changes then, and
	 * this method never sets the flag back to true.
	 */
	private void checkProKey () {
		if (CommonValues.isFreeVersion) {
			PackageManager pm = getPackageManager();
            if (pm.checkSignatures(getPackageName(), "com.callanor.android.prokey") == PackageManager.SIGNATURE_MATCH) {
                Log.i(TAG, "GobyTask Pro key detected!");
                CommonValues.isFreeVersion = false;
            }
            if (pm.checkSignatures(getPackageName(), "com.callanor.android.newprokey") == PackageManager.SIGNATURE_MATCH) {
            	CommonValues.isFreeVersion = false;
            }
		}
	}
	
    /**
     * Builds a popup whose first entry creates a folder and whose later entries, one per stored
     * folder in cursor order, start a new item in that folder. All folders are read into list and
     * the cursor is closed before the menu is built; the same list then supplies the folder count
     * for the free limit.
     */
    final void addItemsMenu(View v){
        final QuickAction quickAction = new QuickAction(v);
        final ArrayList<NoteFolder> list = new ArrayList<NoteFolder>();
        SQLiteDatabase readableDB = CallaNor.getDB(this).getDBHelper().getReadableDatabase();
        Cursor c = CallaNor.getDB(this).getAllNoteFolder(readableDB, NoteFolderData.getAllColumns());
        // A null cursor leaves list empty, and an empty cursor is already after the last row, so
        // both cases show only the add-folder entry.
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Column indexes are looked up again for each row; getColumnIndexOrThrow throws
                // IllegalArgumentException if the query lacks any of these four columns.
                int columnIndex1 = c.getColumnIndexOrThrow("id");
                int columnIndex2 = c.getColumnIndexOrThrow("name");
                int columnIndex3 = c.getColumnIndexOrThrow("imagename");
                int columnIndex4 = c.getColumnIndexOrThrow("notetype");
                NoteFolder folder = new NoteFolder();
                folder.setFolderId(c.getInt(columnIndex1));
                folder.setFolderName(c.getString(columnIndex2));
                folder.setImageName(c.getString(columnIndex3));
                folder.setType(c.getString(columnIndex4));
                list.add(folder);
                c.moveToNext();
            }
            c.close();
        }

        QuickActionItem item0= new QuickActionItem();
        Drawable icon0 = getResources().getDrawable( R.drawable.ic_action_add_blue );
        item0.setIcon(icon0);
        item0.setTitle(StringHelper.format(this, R.string.add_new, R.string.note_folder));
        item0.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
             quickAction.dismiss();

              // The free version allows at most 8 folders: with 8 already stored, a ninth is
              // refused and the dialog offers the key's store page; with 7 stored, the folder
              // editor opens.
              if (PreferenceUtils.isFreeVersion(Dashboard.this) && list.size() >= 8) {
                  Dialog dialog = new AlertDialog.Builder(Dashboard.this).setIcon(R.drawable.light_bulb)
                          .setTitle(R.string.not_for_free)
                          .setMessage(getResources().getString(R.string.donate_me_folder))
                          .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                              }
                          })
                          .setNegativeButton(R.string.proversion, new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  // The market scheme opens the store app's page for the key
                                  // package; if no app handles it, startActivity throws
                                  // ActivityNotFoundException.
                                  Uri uri = Uri.parse("market://details?id=com.callanor.android.newprokey");
                                  Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                  startActivity(goToMarket);
                              }
                          })
                          .create();
                  dialog.setCancelable(true);
                  dialog.setCanceledOnTouchOutside(true); // touching outside cancels the dialog
                  dialog.show();
              } else {
                  Intent intent = new Intent(Dashboard.this, NoteFolderEdit.class);
                  intent.putExtra("action", "add");
                  startActivityForResult(intent, 9003);
              }
          }
		    });
        quickAction.addItem(item0);

        for (final NoteFolder folder:list) {
            QuickActionItem item= new QuickActionItem();
            // Each folder's icon is resolved from the image name stored with that folder.
            Drawable icon = FolderIcons.getIconFromName(getResources(), folder.getImageName());
            item.setIcon(icon);
            item.setTitle(folder.getFolderName());
            item.setOnClickListener(new OnClickListener() {
              @Override public void onClick(View v) {
                  quickAction.dismiss();
                  // Counts the folder's items at tap time, not when the menu was built, so the
                  // limit reflects the folder's current contents.
                  ArrayList<NoteRow> rowList = CallaNor.getDB(Dashboard.this).getNotesByFolderId(folder.getFolderId(),false);
                  // The free limit is 10 items per folder: a folder already holding 10 refuses an
                  // 11th, and one holding 9 opens the editor.
                  if (PreferenceUtils.isFreeVersion(Dashboard.this) && rowList.size() >=10) {
                      Dialog dialog = new AlertDialog.Builder(Dashboard.this).setIcon(R.drawable.light_bulb)
                              .setTitle(R.string.not_for_free)
                              .setMessage(getResources().getString(R.string.donate_me_item))
                              .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                  }
                              })
                              .setNegativeButton(R.string.proversion, new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      Uri uri = Uri.parse("market://details?id=com.callanor.android.newprokey");
                                      Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                      startActivity(goToMarket);
                                  }
                              })
                              .create();
                      dialog.setCancelable(true);
                      dialog.setCanceledOnTouchOutside(true); // touching outside cancels the dialog
                      dialog.show();
                  } else {
                      Dashboard.this.invokeIntent (folder);
                  }
              }
            });
            quickAction.addItem(item);

        }
        quickAction.show();
        quickAction.layout();
    }
	  
    /**
     * Handles the three actions registered in onCreate. A note update rebuilds the main screen
     * once it has been looked up, and sync start or completion shows or closes the progress
     * dialog. It receives broadcasts from onCreate until onDestroy, including while the activity
     * is paused.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.callanor.android.NOTE_UPDATED")) {
            	if (mainScreen!= null) {
            		mainScreen.buildScreen();
            	}
            } else if (intent.getAction().equals("com.callanor.android.SYNC_COMPLETED")) {
                dismissProgressDialog();
            } else if (intent.getAction().equals("com.callanor.android.SYNC_STARTED")) {
                showProgressDialog(R.string.sync_in_progress);
            }
        }
    };
    
    /**
     * Offers the other start screens. Each choice finishes this activity before starting the
     * target with CLEAR_TOP, so the dashboard does not stay under it in the back stack.
     */
    @Override
    public void dashboardItemMenu(View v) {
	    final QuickAction quickAction = new QuickAction(v);

	    QuickActionItem item= new QuickActionItem();
	    Drawable icon = getResources().getDrawable( R.drawable.ic_action_calendar_day_bule );
	    item.setIcon(icon);
	    item.setTitle(getString(R.string.agenda));
	    item.setOnClickListener(new OnClickListener() {
	      @Override public void onClick(View v) {
	        quickAction.dismiss();
	        Intent intent = new Intent(Dashboard.this, AgendaListView.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Dashboard.this.finish();
	        startActivity(intent);
	      }
		    });
	    quickAction.addItem(item);

        // The calendar entry is added only on API 14 or later, so older devices see just the
        // agenda and folder entries.
        if (Build.VERSION.SDK_INT >= 14) { // 14 Ice Cream Sandwich
            QuickActionItem item2= new QuickActionItem();
            Drawable icon2 = getResources().getDrawable( R.drawable.ic_action_calendar_month_bule );
            item2.setIcon(icon2);
            item2.setTitle(getString(R.string.calendar));
            item2.setOnClickListener(new OnClickListener() {
              @Override public void onClick(View v) {
                quickAction.dismiss();
                Intent intent = new Intent(Dashboard.this, CalendarViewActivity.class);
                  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Dashboard.this.finish();
                startActivity(intent);
              }
                });
            quickAction.addItem(item2);
        }

        QuickActionItem item3= new QuickActionItem();
        Drawable icon3 = getResources().getDrawable( R.drawable.ic_action_folder_tabs_bule );
        item3.setIcon(icon3);
        item3.setTitle(getString(R.string.note_folder));
        item3.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
            quickAction.dismiss();
            Intent intent = new Intent(Dashboard.this, NoteFolderView.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Dashboard.this.finish();
	        startActivity(intent);
          }
            });
        quickAction.addItem(item3);

        quickAction.show();
        quickAction.layout();
    }

}
