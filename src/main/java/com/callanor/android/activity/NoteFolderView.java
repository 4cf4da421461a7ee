/*
 * Shows note folders as swipeable pages, one list page per category after a leading page built
 * with category id -1, and offers action-bar menus for navigation, adding a note to a folder and
 * reordering folders. onCreate inflates each page and wraps it in a NoteFolderListView; mListViews
 * and views are filled together, so one index names the same page in both lists. curPos is shared
 * state: the page listener updates it, and the bottom-bar buttons and the broadcast receiver act
 * on the page it points to. The receiver is registered in onCreate and unregistered in onDestroy.
 * It reloads the pages around curPos when a note changes and shows or hides a progress dialog
 * while sync runs.
 */
package com.callanor.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.goby.util.widget.ActionBar;
import com.goby.util.widget.ActionItem;
import com.goby.util.widget.QuickAction;
import com.goby.util.widget.QuickActionItem;
import com.callanor.android.Dashboard;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.NoteFolderPagerAdapter;
import com.callanor.android.data.NoteFolderData;
import com.callanor.android.models.Category;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.NoteRow;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.widget.AddNewAction;
import com.callanor.android.widget.HomeAction;
import com.gobynotefree.android.R;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class NoteFolderView extends DashboardBase {

	String TAG = getClass().getSimpleName();

	/**
	 * mListViews holds the inflated page views and views holds their controllers, in the same
	 * order, so index i in one list matches index i in the other.
	 */
	ViewPager mPager;
	NoteFolderPagerAdapter mAdapter;
	List<View> mListViews;
	LayoutInflater mInflater;
	ArrayList<Category> cats;
	ArrayList<NoteFolderListView> views = new ArrayList<NoteFolderListView>();
	/**
	 * Index of the selected page; it starts at 0 and changes only in onPageSelected.
	 */
	int curPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.notefolders);
		// One receiver is registered under three filters, and onReceive tells them apart by the
		// intent's action string.
		registerReceiver(receiver, new IntentFilter("com.callanor.android.NOTE_UPDATED"));
		registerReceiver(receiver, new IntentFilter("com.callanor.android.SYNC_STARTED"));
		registerReceiver(receiver, new IntentFilter("com.callanor.android.SYNC_COMPLETED"));
		
        ActionBar mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle(R.string.note_folder);
        mActionBar.setHomeAction(new HomeAction(this));
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.a(new DashboardAction(this));
        mActionBar.a(new FoldersAction(this));
        mActionBar.a(new AddAction(this));
        mActionBar.a(new MoreAction(this));

		mAdapter = new NoteFolderPagerAdapter(this);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);

		mListViews = new ArrayList<View>();
		mInflater = getLayoutInflater();

		cats = CallaNor.getDB(this).getAllCategory();
		// With no categories there is a single page with id -1; the page listener is not attached
		// and loadData is not called, so curPos stays 0.
		if (cats == null || cats.size() == 0) {
			View mView = mInflater.inflate(R.layout.notefolder_list, null);
			mListViews.add(mView);
			NoteFolderListView listView = new NoteFolderListView(this, mView, -1);
			views.add(listView);
		} else {

			// The first page uses -1 as its category id, and page i+1 maps to cats.get(i); with 3
			// categories there are 4 pages, indices 0 to 3.
			View mZero = mInflater.inflate(R.layout.notefolder_list, null);
			mListViews.add(mZero);
			NoteFolderListView listView = new NoteFolderListView(this, mZero, -1);
			views.add(listView);

			for (int i = 0; i < cats.size(); i++) {
				View mView = mInflater.inflate(R.layout.notefolder_list, null);
				mListViews.add(mView);
				NoteFolderListView listView2 = new NoteFolderListView(this, mView, cats.get(i).getId());
				views.add(listView2);
			}

			indicator.setOnPageChangeListener(new PageChangeListener());
			// Only page 0 is loaded here; the receiver is the other caller of loadData in this
			// class.
			loadData(0); // Load the first page
		}

		// All three bottom-bar buttons act on the page at curPos, so they depend on the listener
		// keeping curPos current.
		ImageButton unselectBtn = (ImageButton) findViewById(R.id.unSelectBtn);
		unselectBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				views.get(curPos).clearBarNSelection();
			}
		});
		ImageButton deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				views.get(curPos).deleteCheck();
			}
		});
		ImageButton editBtn = (ImageButton) findViewById(R.id.editBtn);
		editBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				views.get(curPos).editAction();
			}
		});
	}

	public View getListView(int pos) {
		return mListViews.get(pos);
	}

	/**
	 * Every exception is swallowed, including an out-of-range index, so callers such as the
	 * receiver can ask for a neighbour page that does not exist.
	 */
	public void loadData(int pos) {
		try {
			views.get(pos).loadData();
		} catch (Exception e) {
		}
	}

	public class PageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// ViewPager reports the leftmost visible page as arg0, and this runs on every scroll
			// frame, so the selection on that page is cleared as soon as a swipe starts.
			views.get(arg0).clearBarNSelection();
		}

		@Override
		public void onPageSelected(int pos) {
			// The selection is cleared on the page being left before curPos moves to the new page;
			// swapping these steps would clear the new page instead.
			lastActionTag++;
			views.get(curPos).clearBarNSelection();
			curPos = pos;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	final void addItemsMenu(View view) {
		final QuickAction mQuickAction = new QuickAction(view);
		final ArrayList<NoteFolder> folders = new ArrayList<NoteFolder>();
		// Every folder is read into a list first, so the menu items below can capture a NoteFolder
		// without keeping the cursor open.
		SQLiteDatabase mDB = CallaNor.getDB(this).getDBHelper().getReadableDatabase();
		Cursor allNoteFolder = CallaNor.getDB(this).getAllNoteFolder(mDB, NoteFolderData.getAllColumns());
		if (allNoteFolder != null) {
			// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is skipped
			// and the menu holds only the add-folder item.
			allNoteFolder.moveToFirst();
			while (!allNoteFolder.isAfterLast()) {
				int id = allNoteFolder.getColumnIndexOrThrow("id");
				int name = allNoteFolder.getColumnIndexOrThrow("name");
				int image = allNoteFolder.getColumnIndexOrThrow("imagename");
				int note = allNoteFolder.getColumnIndexOrThrow("notetype");
				NoteFolder folder = new NoteFolder();
				folder.setFolderId(allNoteFolder.getInt(id));
				folder.setFolderName(allNoteFolder.getString(name));
				folder.setImageName(allNoteFolder.getString(image));
				folder.setType(allNoteFolder.getString(note));
				folders.add(folder);
				allNoteFolder.moveToNext();
			}
			// The cursor is closed only when it is non-null; a null cursor leaves folders empty.
			allNoteFolder.close();
		}

		// The first menu item creates a folder and passes the current folder count, for example 4
		// when four folders were read.
		QuickActionItem item = new QuickActionItem();
		Drawable localDrawable = getResources().getDrawable(R.drawable.ic_action_add_blue);
		item.setIcon(localDrawable);
		item.setTitle(StringHelper.format(this, R.string.add_new_s, R.string.note_folder));
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				mQuickAction.dismiss();
				gotoAddNewFolder(folders.size());
			}
		});
		mQuickAction.addItem(item);

		// One item is added per folder, in cursor order, each showing the icon looked up from the
		// folder's image name.
		for (final NoteFolder folder : folders) {
			QuickActionItem folderItem = new QuickActionItem();
			Drawable drawable = FolderIcons.getIconFromName(getResources(), folder.getImageName());
			folderItem.setIcon(drawable);
			folderItem.setTitle(folder.getFolderName());
			folderItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramAnonymousView) {
					mQuickAction.dismiss();
					ArrayList<NoteRow> folderNotes = CallaNor.getDB(NoteFolderView.this).getNotesByFolderId(folder.getFolderId(), false);
					// In the free version a folder with 10 or more notes shows the upgrade dialog
					// instead of opening an editor; 9 notes still opens the editor, and a null
					// note list counts as under the limit.
					if (PreferenceUtils.isFreeVersion(NoteFolderView.this) && folderNotes != null && folderNotes.size() >= 10) {
						Dialog dialog = new AlertDialog.Builder(NoteFolderView.this)
								.setIcon(R.drawable.light_bulb)
								.setTitle(R.string.not_for_free)
								.setMessage(getResources().getString(R.string.donate_me_item))
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									// The OK button does nothing more; the dialog closes itself on
									// any button press.
									public void onClick(DialogInterface dialog, int whichButton) {
									}
								})
								.setNegativeButton(R.string.proversion, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// The negative button opens a market listing through
										// ACTION_VIEW.
										Uri uri = Uri.parse("market://details?id=com.callanor.android.newprokey");
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								}).create();
						// The dialog can also be dismissed with back or by touching outside it.
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
					} else {
						invokeIntentForAddAction(folder);
					}
				}
			});
			mQuickAction.addItem(folderItem);
		}
		mQuickAction.show();
		mQuickAction.layout();
	}

	final void moreItemsMenu(View view) {
		final QuickAction mQuickAction = new QuickAction(view);
		QuickActionItem item = new QuickActionItem();
		Drawable localDrawable = getResources().getDrawable(R.drawable.ic_action_sort_2_bule);
		item.setIcon(localDrawable);
		// Reorder opens NoteFolderReorder with the same request code, 9003, that the editors use.
		item.setTitle(getString(R.string.reorder));
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				mQuickAction.dismiss();
				Intent intent = new Intent(NoteFolderView.this, NoteFolderReorder.class);
				startActivityForResult(intent, 9003);
			}
		});
		mQuickAction.addItem(item);
		// The menu is passed on to createMoreItemMenu with only the reorder item added here.
		createMoreItemMenu(view, mQuickAction);
	}

	// Folder whose note type is still to be chosen in the type dialog
	NoteFolder notefolder = null;

	// Opens the editor matching the folder's type
	final void invokeIntentForAddAction(NoteFolder folder) {
		// Dispatches on the exact type string; a type matching none of the branches does nothing.
		// Each editor receives action "add" and the folder id as fld_id.
		if (folder.getType().equals("note")) {
			Intent addNoteIntent = new Intent(this, NoteEdit.class);
			addNoteIntent.putExtra("action", "add");
			addNoteIntent.putExtra("fld_id", folder.getFolderId());
			startActivityForResult(addNoteIntent, 9003);
		} else if (folder.getType().equals("todo")) {
			Intent addTodoIntent = new Intent(this, TodoEdit.class);
			addTodoIntent.putExtra("action", "add");
			addTodoIntent.putExtra("fld_id", folder.getFolderId());
			startActivityForResult(addTodoIntent, 9003);
		} else if (folder.getType().equals("checklist")) {
			Intent addTodoIntent = new Intent(this, ChecklistEdit.class);
			addTodoIntent.putExtra("action", "add");
			addTodoIntent.putExtra("fld_id", folder.getFolderId());
			startActivityForResult(addTodoIntent, 9003);
		} else if (folder.getType().equals("diary")) {
			Intent addDiaryIntent = new Intent(this, DiaryEdit.class);
			addDiaryIntent.putExtra("action", "add");
			addDiaryIntent.putExtra("fld_id", folder.getFolderId());
			startActivityForResult(addDiaryIntent, 9003);
		} else if (folder.getType().equals("mix")) {
			// A mix folder is stored first because the type dialog's click handler reads
			// notefolder later, after this method has returned.
			notefolder = folder;
			showNoteTypeDialog();
		} else if (folder.getType().equals("gcalendar")) {
			Intent addGCalendarIntent = new Intent(this, GCalendarEdit.class);
			addGCalendarIntent.putExtra("action", "add");
			addGCalendarIntent.putExtra("fld_id", folder.getFolderId());
			startActivityForResult(addGCalendarIntent, 9003);
		}else if (folder.getType().equals("wallet")) {
			Intent addIntent = new Intent(this, WalletEdit.class);
			addIntent.putExtra("action", "add");
			addIntent.putExtra("fld_id", folder.getFolderId());
			startActivityForResult(addIntent, 9003);
		}
	}

	/* On BACK Pressed */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Action bar button that opens the add menu
	 * 
	 */
	class AddAction extends AddNewAction {

		/**
		 * owner points back to the activity so performAction can call its package-private menu
		 * method.
		 */
		final NoteFolderView owner;

		public AddAction(NoteFolderView paramNoteFolderView) {
			super(paramNoteFolderView);
			owner = paramNoteFolderView;
		}

		@Override
		public void performAction(View paramView) {
			// Tapping the add button builds a new quick-action menu each time, so folders added
			// since the last tap are included.
			owner.addItemsMenu(paramView);
		}
	}

	public class DashboardAction extends ActionItem {
		final NoteFolderView owner;

		public DashboardAction(NoteFolderView owner) {
			super(R.drawable.ic_action_tiles_small);
			this.owner = owner;
		}

		@Override
		public void performAction(View view) {
			// Opens the dashboard navigation menu anchored to the tapped view.
			owner.dashboardItemMenu(view);
		}
	}

	class MoreAction extends ActionItem {
		final NoteFolderView owner;

		public MoreAction(NoteFolderView owner) {
			super(R.drawable.ic_action_overflow);
			this.owner = owner;
		}

		@Override
		public void performAction(View view) {
			// Opens the overflow menu with the reorder item.
			owner.moreItemsMenu(view);
		}
	}

	private void showNoteTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.note_type)
				.setItems(R.array.noteTypes2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (id == 0) {
							dialog.cancel();
							Intent addNoteIntent = new Intent(NoteFolderView.this, NoteEdit.class);
							addNoteIntent.putExtra("action", "add");
							// Relies on notefolder having been set by invokeIntentForAddAction
							// before the dialog was shown.
							addNoteIntent.putExtra("fld_id", notefolder.getFolderId());
							startActivityForResult(addNoteIntent, 9003);
						} else if (id == 1) {
							dialog.cancel();
							Intent addTodoIntent = new Intent(NoteFolderView.this, TodoEdit.class);
							addTodoIntent.putExtra("action", "add");
							addTodoIntent.putExtra("fld_id", notefolder.getFolderId());
							startActivityForResult(addTodoIntent, 9003);
						} else if (id == 2) {
							dialog.cancel();
							Intent addDiaryIntent = new Intent(NoteFolderView.this, DiaryEdit.class);
							addDiaryIntent.putExtra("action", "add");
							addDiaryIntent.putExtra("fld_id", notefolder.getFolderId());
							startActivityForResult(addDiaryIntent, 9003);
						} else if (id == 3) {
							dialog.cancel();
							Intent addTodoIntent = new Intent(NoteFolderView.this, ChecklistEdit.class);
							addTodoIntent.putExtra("action", "add");
							addTodoIntent.putExtra("fld_id", notefolder.getFolderId());
							startActivityForResult(addTodoIntent, 9003);
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Bumps the same counter that onPageSelected bumps, for callers outside this class.
	 */
	public void addLastActionTag() {
		lastActionTag++;
	}

	public BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A note update reloads the selected page and its neighbours. With 5 pages, curPos 2
			// loads 2, 1 and 3, and curPos 4 loads 4 and 3. With one page, curPos 0 also asks for
			// page 1, and loadData swallows the out-of-range error.
			if (action.equals("com.callanor.android.NOTE_UPDATED")) {
				if (curPos == 0) {
					loadData(0);
					loadData(1);
				} else if (curPos == mListViews.size() - 1) {
					loadData(curPos);
					loadData(curPos - 1);
				} else {
					loadData(curPos);
					loadData(curPos - 1);
					loadData(curPos + 1);
				}
			} else if (action.equals("com.callanor.android.SYNC_COMPLETED")) {
				dismissProgressDialog();
			} else if (action.equals("com.callanor.android.SYNC_STARTED")) {
				showProgressDialog(R.string.sync_in_progress);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering once removes the receiver from all three filters registered in onCreate.
		unregisterReceiver(receiver);
	}

	/**
	 * Builds the navigation menu: dashboard and agenda, plus the month calendar on newer
	 * platforms.
	 */
	@Override
	public void dashboardItemMenu(View view) {
		final QuickAction mQuickAction = new QuickAction(view);

		QuickActionItem item = new QuickActionItem();
		Drawable drawable = getResources().getDrawable(R.drawable.ic_action_tiles_large_bule);
		item.setIcon(drawable);
		item.setTitle(getString(R.string.dashboard));
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				mQuickAction.dismiss();
				Intent intent = new Intent(NoteFolderView.this, Dashboard.class);
				// Each target is started with CLEAR_TOP after this activity calls finish, so
				// NoteFolderView does not stay on the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(intent);
			}
		});
		mQuickAction.addItem(item);

		item = new QuickActionItem();
		drawable = getResources().getDrawable(R.drawable.ic_action_calendar_day_bule);
		item.setIcon(drawable);
		item.setTitle(getString(R.string.agenda));
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				mQuickAction.dismiss();
				Intent intent = new Intent(NoteFolderView.this, AgendaListView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(intent);
			}
		});
		mQuickAction.addItem(item);

		// The calendar item is added only on API level 14 or higher; on older levels the menu has
		// two items.
		if (Build.VERSION.SDK_INT >= 14) {
			item = new QuickActionItem();
			drawable = getResources().getDrawable(R.drawable.ic_action_calendar_month_bule);
			item.setIcon(drawable);
			item.setTitle(getString(R.string.calendar));
			item.setOnClickListener(new View.OnClickListener() {

				public void onClick(View paramAnonymousView) {
					mQuickAction.dismiss();
					Intent intent = new Intent(NoteFolderView.this, CalendarViewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(intent);
				}
			});
			mQuickAction.addItem(item);
		}
		// show is called before layout, after every item has been added.
		mQuickAction.show();
		mQuickAction.layout();
	}
}
