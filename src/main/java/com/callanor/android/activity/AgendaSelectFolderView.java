package com.callanor.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.goby.util.widget.ActionBar;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.AgendaFolderPagerAdapter;
import com.callanor.android.models.Category;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.NoteRow;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.SecurityUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.callanor.android.widget.HomeAction;
import com.gobynotefree.android.R;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks which folder a new item goes to, then opens that folder type's editor in "add" mode and
 * closes. Page 0 lists all folders, then there is one page per category. Secured and wallet
 * folders ask for the password first; a mix folder asks for the note type.
 */
public class AgendaSelectFolderView extends BaseActivity {

	ArrayList<AgendaSelectFolderListView> views = new ArrayList<AgendaSelectFolderListView>();
	List<View> mListViews = new ArrayList<View>();

	/**
	 * Folder picked last; the note type dialog of a mix folder reads it.
	 */
	int folderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_folder_conf);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(StringHelper.format(this, R.string.pls_sel_s, R.string.note_folder));
		actionBar.setHomeAction(new HomeAction(this));
		actionBar.setDisplayHomeAsUpEnabled(true);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new AgendaFolderPagerAdapter(this));
		((TitlePageIndicator) findViewById(R.id.indicator)).setViewPager(pager);

		// Page i+1 belongs to cats.get(i), in the order the pager adapter reads them.
		LayoutInflater inflater = getLayoutInflater();
		ArrayList<Category> cats = CallaNor.getDB(this).getAllCategory();
		int pages = cats == null ? 1 : cats.size() + 1;
		for (int i = 0; i < pages; i++) {
			View layout = inflater.inflate(R.layout.widget_folder_conf_list, null);
			mListViews.add(layout);
			views.add(new AgendaSelectFolderListView(this, layout, i == 0 ? -1 : cats.get(i - 1).getId()));
		}
	}

	public View getListView(int position) {
		return mListViews.get(position);
	}

	/**
	 * Any exception, including a position out of range, leaves that page unfilled.
	 */
	public void loadData(int position) {
		try {
			views.get(position).loadData();
		} catch (Exception e) {
		}
	}

	final void selectFolder(int id) {
		folderId = id;
		NoteFolder folder = CallaNor.getDB(this).getNoteFolder(id);
		if (folder == null) {
			finish();
			return;
		}

		// The free version allows at most 10 items per folder
		ArrayList<NoteRow> folderNotes = CallaNor.getDB(this).getNotesByFolderId(id, false);
		if (PreferenceUtils.isFreeVersion(this) && folderNotes != null && folderNotes.size() >= 10) {
			DashboardBase.showUpgradeDialog(this, R.string.donate_me_item);
			return;
		}

		String type = folder.getType();
		// A mix folder has no single editor: null makes openEditor ask for the note type.
		Intent gi = null;
		if (type.equals("note")) {
			gi = new Intent(this, NoteEdit.class);
		} else if (type.equals("todo")) {
			gi = new Intent(this, TodoEdit.class);
		} else if (type.equals("checklist")) {
			gi = new Intent(this, ChecklistEdit.class);
		} else if (type.equals("diary")) {
			gi = new Intent(this, DiaryEdit.class);
		} else if (type.equals("gcalendar")) {
			gi = new Intent(this, GCalendarEdit.class);
		} else if (type.equals("wallet")) {
			gi = new Intent(this, WalletEdit.class);
		} else if (!type.equals("mix")) {
			return;
		}

		// Wallet folders always ask, whatever their secured flag says.
		if (folder.isSecured() || type.equals("wallet")) {
			passwordPopup(gi);
		} else {
			openEditor(gi);
		}
	}

	/**
	 * Starts the editor for a new item in the picked folder and closes this screen.
	 */
	final void openEditor(Intent gi) {
		if (gi == null) {
			showNoteTypeDialog();
			return;
		}
		gi.putExtra("action", "add");
		gi.putExtra("fld_id", folderId);
		finish();
		startActivity(gi);
	}

	/**
	 * The item order of R.array.noteTypes2 is note, to-do, diary, checklist.
	 */
	private void showNoteTypeDialog() {
		final Class<?>[] editors = { NoteEdit.class, TodoEdit.class, DiaryEdit.class, ChecklistEdit.class };
		new AlertDialog.Builder(this).setTitle(R.string.note_type)
				.setItems(R.array.noteTypes2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						openEditor(new Intent(AgendaSelectFolderView.this, editors[which]));
					}
				}).create().show();
	}

	/**
	 * With no password stored (blank after trim) the editor opens directly and the user is told
	 * that no password is set.
	 */
	private void passwordPopup(final Intent gi) {
		if ("".equals(SecurityUtils.getPassword(this).trim())) {
			Utils.info(this, getString(R.string.pwd_not_set));
			openEditor(gi);
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.password_input,
				(LinearLayout) findViewById(R.id.layout_root));
		final EditText text = (EditText) view.findViewById(R.id.e_pwd);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_question);
		builder.setTitle(StringHelper.format(this, R.string.pls_ent_s, R.string.password));
		builder.setView(view);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (SecurityUtils.validatePassword(AgendaSelectFolderView.this, text.getText().toString())) {
					openEditor(gi);
				} else {
					Utils.alert(AgendaSelectFolderView.this, StringHelper.format(AgendaSelectFolderView.this,
							R.string.incorrect_s, R.string.password));
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}
}
