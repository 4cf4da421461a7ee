/*
 * Shows the calendar entries of one note folder in a list and lets the user open, add, edit,
 * multi-select and delete them. The folder id arrives in the launching intent; onCreate loads the
 * folder, builds the action bar and adapter, wires the listeners, and then loads the rows.
 * calendarList is the adapter's data and also holds each row's selection flag, so selection, the
 * selection bar and deletion all read and write that one list. A broadcast receiver reloads the
 * list when notes change and shows or hides a progress dialog around a sync. Every child activity
 * is started with request code 9003, and a successful add, edit or delete triggers a sync.
 */
package com.callanor.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.goby.util.widget.ActionBar;
import com.goby.util.widget.ActionItem;
import com.goby.util.widget.QuickAction;
import com.goby.util.widget.QuickActionItem;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.GCalendarListAdapter;
import com.callanor.android.gtask.SyncHelper;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.GCalendarRow;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.CallaNorUtils;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.widget.AddNewAction;
import com.callanor.android.widget.HomeAction;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class GCalendarListView extends BaseActivity{

	/**
	 * Holds the simple name of the runtime class.
	 */
	String						TAG				= this.getClass().getSimpleName();

	ActionBar							actionBar;

	ListView							calendarListView;

	TextView							l_title;

	ImageView							i_folder_icon;

	GCalendarListAdapter	adapter;

	/**
	 * Set from the "id" intent extra; -1 when the extra is absent.
	 */
	int								folderId;

	NoteFolder						notefolder;

	/**
	 * 上下操作条是否点显示。
	 */
	boolean								moderationBarState	= false;

	/**
	 * ListView 对应的数据集。
	 */
	ArrayList<GCalendarRow> calendarList	= new ArrayList<GCalendarRow>();

	/**
	 * 是否显示已完成的事项。
	 */
	boolean								isShowCompleted = false;
	
	/**
	 * 选择的那些事项。
	 */
	ArrayList<GCalendarRow>		selecteCalendars = new ArrayList<GCalendarRow>();
	
	/**
	 * 正在操作的选项。
	 */
	GCalendarRow						selectedCalendar;

	/*** 广播监听器 *****/
	public BroadcastReceiver	receiver		= new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only three actions are registered in onCreate; any other action matches no branch
			// and is ignored.
			String action = intent.getAction();
			if (action.equals("com.callanor.android.NOTE_UPDATED")) {
				// 清除选中的条目。
				clearSelectedItems();
				// Selection flags are reset on the rows held before the reload, and the bar is
				// hidden, so no stale selection survives the refresh.
				selectedCalendar = null;
				hideModerationBar();
				refreshData();
			} else if (action.equals("com.callanor.android.SYNC_COMPLETED")) {
				dismissProgressDialog();
			} else if (action.equals("com.callanor.android.SYNC_STARTED")) {
				showProgressDialog(R.string.sync_in_progress);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gcalendarlist_view);

		// 注册广播接收器。
		registerReceiver(receiver, new IntentFilter("com.callanor.android.NOTE_UPDATED"));
		registerReceiver(receiver, new IntentFilter("com.callanor.android.SYNC_COMPLETED"));
		registerReceiver(receiver, new IntentFilter("com.callanor.android.SYNC_STARTED"));
		// A missing or unknown folder id yields a null folder; the activity then finishes before
		// any view is looked up, so nothing below runs. The receiver is already registered by
		// then, and onDestroy unregisters it.
		folderId = getIntent().getIntExtra("id", -1);
		notefolder = CallaNor.getDB(this).getNoteFolder(folderId);
		if (notefolder == null) {
			// 意外
			finish();
			return;
		}

		actionBar = (ActionBar) findViewById(R.id.actionbar);

		actionBar.setHomeAction(new HomeAction(this));

		actionBar.a(new DashboardAction(this));

		// 添加操作。
		if (!notefolder.isReadonly()) {
			// Read-only folders get no add action.
			actionBar.a(new AddAction(this));
		}

		// 更多操作
		actionBar.a(new MoreAction());
		actionBar.setDisplayHomeAsUpEnabled(true);

		calendarListView = (ListView) findViewById(R.id.noteList);
		l_title = (TextView) findViewById(R.id.l_title);
		i_folder_icon = (ImageView) findViewById(R.id.folder_icon);

		adapter = new GCalendarListAdapter(this, notefolder);
		// The adapter starts on the empty list; loadData replaces it with the rows read from the
		// database.
		adapter.setData(calendarList);
		calendarListView.setAdapter(adapter);
		calendarListView.setItemsCanFocus(false);
		calendarListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		// 添加监听器。
		createListenser();

		// 加载数据。
		loadData();

		// 检查有没有密码。
		securityChecker(notefolder);
	}

	/**
	 * Fills the header from the folder, reads the folder's rows, and hands them to the adapter. A
	 * null result from the database becomes an empty list, so the adapter and the click handlers
	 * never see null.
	 */
	private void loadData() {
		l_title.setText(notefolder.getFolderName());
		i_folder_icon.setImageDrawable(FolderIcons.getIconFromName(getResources(),
				notefolder.getImageName()));

		calendarList = CallaNor.getDB(this).getCalendarByFolderId(this, folderId);

		if (calendarList == null) {
			calendarList = new ArrayList<GCalendarRow>();
		}

		// calendarList was just reassigned, so the adapter must be given the new reference before
		// it is notified.
		adapter.setData(calendarList);
		adapter.notifyDataSetChanged();

		// 预设是开启的。
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"syncOpenFolderpref", true)) {
			// The preference defaults to true, so opening a folder starts a sync unless the user
			// turned it off.
			SyncHelper.invokeOpenFolderGTaskSync(this, notefolder);
		}
	}

	/**
	 * 添加监听器。
	 */
	private void createListenser() {

		// 点击一条记录进入详情页面。
		calendarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				lastActionTag++;
				Intent i = new Intent(GCalendarListView.this, GCalendarDetailView.class);

				// position indexes calendarList, which stays aligned with the rows on screen only
				// because the adapter is handed every new list.
				i.putExtra("id", calendarList.get(position).getNoteId());
				startActivityForResult(i, 9003);
			}
		});

		// 长按选中记录。
		calendarListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles this row's flag, then recounts the whole list, so the count reflects
				// every row. Example: long-press A (1 selected, bar appears), long-press B (label
				// "2"), long-press B again (label "1"), long-press A again (0, bar hides).
				calendarList.get(position).setSelected(!calendarList.get(position).isSelected());
				lastActionTag++;
				ArrayList<GCalendarRow> selectedItems = new ArrayList<GCalendarRow>();
				for (GCalendarRow calendar : calendarList) {
					if (calendar.isSelected()) {
						selectedItems.add(calendar);
					}
				}

				// The bar appears on the first selection and hides when none remain.
				// showModerationBar writes "1" itself on first show; after that the count label is
				// rewritten on every change.
				if (selectedItems.size() == 0 && moderationBarState == true) {
					hideModerationBar();
					moderationBarState = false;
				} else if (selectedItems.size() == 1 && moderationBarState == false) {
					showModerationBar();
					moderationBarState = true;
				} else if (selectedItems.size() >= 1) {
					TextView messageX = (TextView) findViewById(R.id.topbar_msg_x);
					messageX.setText(selectedItems.size() + "");
				}

				adapter.setData(calendarList);
				adapter.notifyDataSetChanged();
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});

		((ImageButton) findViewById(R.id.unSelectBtn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the flags in place; the adapter is then re-notified so the rows redraw
				// unselected.
				clearSelectedItems();

				adapter.setData(calendarList);
				adapter.notifyDataSetChanged();
				hideModerationBar();
			}
		});

		((ImageButton) findViewById(R.id.editBtn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lastActionTag++;
				ArrayList<GCalendarRow> selectedItems = getSelectedItems();
				Intent i = new Intent(GCalendarListView.this, GCalendarEdit.class);
				// Only the first selected row, in list order, is edited; any other selected rows
				// are ignored.
				i.putExtra("id", selectedItems.get(0).getNoteId());
				i.putExtra("fld_id", folderId);
				i.putExtra("action", "edit");
				startActivityForResult(i, 9003);
			}
		});

		((ImageButton) findViewById(R.id.deleteBtn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lastActionTag++;
				// Takes a snapshot of the selected rows before the dialog opens; the delete task
				// works on this snapshot, not on the live list.
				selecteCalendars = getSelectedItems();
				deleteAction();
			}
		});
	}
	
	/**
	 * Asks for confirmation; only the positive button starts the background delete.
	 */
	final void deleteAction() {
		AlertDialog.Builder confirmPanel = new AlertDialog.Builder(this);
		confirmPanel.setIcon(R.drawable.ic_question);
		confirmPanel.setTitle(StringHelper.format(this, R.string.del_sel_s, R.string.event));

		// 确定按钮
		confirmPanel.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
				new DeleteAsyncTask().execute();
			}
		})
		// 取消按钮
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			// Cancel does nothing, so the selection and the bar stay as they were.
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).create();
		confirmPanel.show();
	}
	

	/**
	 * Deletes the snapshot in selecteCalendars off the UI thread, then refreshes the screen and
	 * starts a sync.
	 */
	class DeleteAsyncTask extends AsyncTask<String, Integer, Integer> {

		private int	total	= 0;

		@Override
		protected Integer doInBackground(String... params) {
			// An empty snapshot skips the loop, but the folder's last-update time is still written
			// once below.
			for (GCalendarRow calendar : selecteCalendars) {
				CallaNor.getDB(GCalendarListView.this).getNote(calendar.getNoteId());
				CallaNor.getDB(GCalendarListView.this).deleteNote(calendar.getNoteId(),
						null, null, true);
			}

			CallaNor.getDB(GCalendarListView.this).updateNoteFolderLastUpdateTime(folderId);
			return total;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work starts, so the spinner is up while
			// rows are deleted.
			showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Back on the UI thread: the dialog closes, the selection is cleared and the bar
			// hidden, then the list is reloaded without the deleted rows.
			dismissProgressDialog();

			// clear for all selected item.
			clearSelectedItems();
			hideModerationBar();
			refreshData();

			CallaNorUtils.boardcastNoteUpdateAndAlarmMsg(GCalendarListView.this);
			SyncHelper.invokeGTaskSync(GCalendarListView.this, notefolder);
		}
	}

	/*** ActionBar */

	class AddAction extends AddNewAction {

		public AddAction(GCalendarListView activity) {
			super(activity);
		}

		/**
		 * In the free version a folder that already holds 10 or more entries gets a dialog instead
		 * of the add screen. Example: with 10 rows the dialog shows; with 9 the add screen opens.
		 */
		@Override
		public void performAction(View view) {
			// 免费版本只能添加10条笔记
			if (PreferenceUtils.isFreeVersion(GCalendarListView.this) && 
						calendarList.size() >= 10) {
				AlertDialog dialog = new AlertDialog.Builder(GCalendarListView.this).setIcon(
						R.drawable.light_bulb).setTitle(R.string.not_for_free).setMessage(
						getResources().getString(R.string.donate_me_item)).setPositiveButton(
						R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).setNegativeButton(R.string.proversion,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The negative button opens this market URI through ACTION_VIEW;
								// the positive button only closes the dialog.
								Uri uri = Uri.parse("market://details?id=com.callanor.android.newprokey");
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
							}
						}).create();

				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return;
			}

			// The add screen gets the folder id, so the new entry is created in this folder.
			Intent i = new Intent(GCalendarListView.this, GCalendarEdit.class);
			i.putExtra("action", "add");
			i.putExtra("fld_id", notefolder.getFolderId());
			startActivityForResult(i, 9003);
		}

	}

	class MoreAction extends ActionItem {
		public MoreAction() {
			super(R.drawable.ic_action_overflow);
		}

		@Override
		public void performAction(View view) {
			moreMenu(view);
		}
	}

	/*** out menu. */

	final void moreMenu(View anchor) {
		// The popup holds two entries: edit the folder, and start a manual sync that first
		// dismisses the popup.
		final QuickAction quickAction = new QuickAction(anchor);
		// editAction
		final QuickActionItem edit = getNoteFolderEditAction(quickAction, folderId);
		quickAction.addItem(edit);

		final QuickActionItem syncAction = new QuickActionItem();
		syncAction.setIcon(getResources().getDrawable(R.drawable.action_sync));
		syncAction.setTitle(getString(R.string.sync_now));
		syncAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quickAction.dismiss();
				SyncHelper.invokeManualGTaskSync(GCalendarListView.this, notefolder);
			}
		});

		quickAction.addItem(syncAction);
		quickAction.show();
		quickAction.layout();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK for request 9003 does nothing here. The three recognised
		// "_result" values all start the same sync; a null or unknown value starts none.
		if (requestCode == 9003 && resultCode == RESULT_OK) {
			String result = data.getStringExtra("_result");
			if (result != null && result.equals("_added")) {
				SyncHelper.invokeGTaskSync(this, notefolder);
			} else if (result != null && result.equals("_edited")) {
				SyncHelper.invokeGTaskSync(this, notefolder);
			} else if (result != null && result.equals("_deleted")) {
				SyncHelper.invokeGTaskSync(this, notefolder);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * refresh noteFolder and data.
	 */
	final void refreshData() {
		// Reloads the folder first; if it was removed meanwhile, the activity finishes instead of
		// showing a folder that no longer exists.
		notefolder = CallaNor.getDB(this).getNoteFolder(folderId);
		if (notefolder == null) {
			finish();
			return;
		}
		l_title.setText(notefolder.getFolderName());
		i_folder_icon.setImageDrawable(FolderIcons.getIconFromName(getResources(),
				notefolder.getImageName()));

		// retrieve the data from DB.
		calendarList = CallaNor.getDB(this).getCalendarByFolderId(this, folderId);
		// Same null guard as loadData, but no open-folder sync is started here.
		if (calendarList == null) {
			calendarList = new ArrayList<GCalendarRow>();
		}

		adapter.setData(calendarList);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// One receiver instance was registered with three filters; one unregister call removes all
		// three registrations.
		unregisterReceiver(receiver);
	}

	/**
	 * Builds the popup item that opens the folder editor for folderId, using the same request code
	 * as the other child screens.
	 */
	public QuickActionItem getNoteFolderEditAction(final QuickAction quickAction,
			final int folderId) {
		final QuickActionItem edit = new QuickActionItem();
		edit.setIcon(getResources().getDrawable(R.drawable.ic_action_edit_bule));
		edit.setTitle(getString(R.string.edit));
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastActionTag++;
				quickAction.dismiss();
				Intent i = new Intent(GCalendarListView.this, NoteFolderEdit.class);
				i.putExtra("id", folderId);
				i.putExtra("action", "edit");
				startActivityForResult(i, 9003);
			}

		});

		return edit;
	}
	
	/**
	 * 清楚所有选住的项目。
	 */
	final void clearSelectedItems(){
		// Only clears flags; the caller must notify the adapter and hide the bar itself.
		for (GCalendarRow row : calendarList) {
			row.setSelected(false);
		}
	}
	
	/**
	 * 获得当前所有选住的项目。
	 */
	final ArrayList<GCalendarRow> getSelectedItems() {
		// Returns a new list of the flagged rows in list order; it is empty when nothing is
		// selected.
		ArrayList<GCalendarRow> s = new ArrayList<GCalendarRow>();
		for (GCalendarRow n : calendarList) {
			if (n.isSelected()) {
				s.add(n);
			}
		}
		return s;
	}
	

	/*** OverActionItem. *****/

	/**
	 * 隐藏上下操作条.
	 */
	public void hideModerationBar() {
		// Acts only while the bar is shown, so repeated calls do nothing.
		if (moderationBarState == true) {
			AnimationSet as = new AnimationSet(true);

			AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
			a.setDuration(10);

			as.addAnimation(a);

			// The Y offset goes from 0 to 1.0 of the bar's own height, so the bar fades out while
			// sliding down.
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			ta.setDuration(10);
			as.addAnimation(ta);

			RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBar);
			topBar.setVisibility(View.INVISIBLE);
			topBar.clearAnimation();
			topBar.startAnimation(as);
			moderationBarState = false;
		}
	}

	/**
	 * 显示上下操作条.
	 */
	public void showModerationBar() {
		// Acts only while the bar is hidden, so a second selection does not replay the animation.
		if (moderationBarState == false) {
			AnimationSet as = new AnimationSet(true);

			AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
			a.setDuration(10);

			as.addAnimation(a);

			// The Y offset starts at 1.0 of the bar's own height and ends at 0, so the bar slides
			// up into place while fading in.
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			ta.setDuration(10);
			as.addAnimation(ta);

			RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBar);
			// Colors the bar to match the current theme before it becomes visible.
			this.setActionBarColor(topBar);
			TextView messageX = (TextView) findViewById(R.id.topbar_msg_x);
			messageX.setText("1");

			topBar.setVisibility(View.VISIBLE);

			moderationBarState = true;

			ImageButton edit = (ImageButton) findViewById(R.id.editBtn);
			ImageButton copy = (ImageButton) findViewById(R.id.copyBtn);
			ImageButton move = (ImageButton) findViewById(R.id.moveBtn);
			ImageButton delete = (ImageButton) findViewById(R.id.deleteBtn);

			// Each button is null-checked, so a layout without that button still works; the
			// buttons that exist fade in over 350 ms.
			if (edit != null) {
				Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
				fadeIn.setDuration(350);
				edit.startAnimation(fadeIn);
			}

			if (delete != null) {
				Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
				fadeIn.setDuration(350);
				delete.startAnimation(fadeIn);
			}

			if (copy != null) {
				Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
				fadeIn.setDuration(350);
				copy.startAnimation(fadeIn);
			}

			if (move != null) {
				Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
				fadeIn.setDuration(350);
				move.startAnimation(fadeIn);
			}
		}

	}
}
