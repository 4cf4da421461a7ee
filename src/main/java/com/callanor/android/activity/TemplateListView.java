/*
 * Shows the templates of one folder in their stored order and lets the user pick, filter, select,
 * delete, add, edit or reorder them. Tapping a row returns that template's id to the caller.
 * Long-pressing toggles a selection flag on the template object, and the top moderation bar shows
 * the count and offers edit, unselect and delete. Each reload from the database replaces
 * templateList and passes it to the adapter, so list positions and row positions stay aligned.
 * Child screens share request code 9003 and trigger a reload when they report "_changed".
 */
package com.callanor.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.goby.util.widget.ActionBar;
import com.goby.util.widget.ActionItem;
import com.goby.util.widget.QuickAction;
import com.goby.util.widget.QuickActionItem;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.TemplateListAdapter;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.models.NoteTemplate;
import com.callanor.android.util.StringHelper;
import com.callanor.android.widget.AddNewAction;
import com.callanor.android.widget.HomeAction;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class TemplateListView extends BaseActivity {
	String TAG = this.getClass().getSimpleName();
	TemplateListAdapter adapter;
	EditText e_filter;
	ListView templateListView;
	/**
	 * True while the top moderation bar is shown; showModerationBar and hideModerationBar check
	 * it, so calling either twice in a row does nothing the second time.
	 */
	boolean moderationBarState = false;
	/**
	 * The list the adapter shows; click and long-click positions index it directly, so every
	 * replacement is also passed to adapter.setData.
	 */
	ArrayList<NoteTemplate> templateList = new ArrayList<NoteTemplate>();
	/**
	 * Snapshot of the selected templates taken when delete is pressed; DeleteAsyncTask reads it on
	 * its background thread after the user confirms.
	 */
	ArrayList<NoteTemplate> selecteNotes = new ArrayList<NoteTemplate>();
	/**
	 * Read from the "fld_id" extra in onCreate; it is 0 when the extra is absent.
	 */
	int folderId;
	NoteFolder notefolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.templatelist_view);
		folderId = getIntent().getIntExtra("fld_id", 0);

		ActionBar ab = (ActionBar) findViewById(R.id.actionbar);
		ab.setHomeAction(new HomeAction(this));
		ab.a(new AddAction());
		ab.a(new MoreAction());
		ab.setDisplayHomeAsUpEnabled(true);

		templateListView = (ListView) findViewById(R.id.templateList);
		e_filter = (EditText) findViewById(R.id.e_filter);
		adapter = new TemplateListAdapter(this);
		adapter.setData(templateList);
		templateListView.setAdapter(adapter);
		templateListView.setItemsCanFocus(false);
		templateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Listeners are attached before the first load. loadData also fills notefolder, which
		// AddAction reads when tapped.
		createListenser();
		loadData();

	}

	/**
	 * Loads the folder record and its templates sorted by sortseq. A null result becomes an empty
	 * list, so the adapter and handlers never get null.
	 */
	private void loadData() {
		notefolder = CallaNor.getDB(this).getNoteFolder(folderId);
		String[] sqlArgs = { "" + folderId };
		templateList = CallaNor.getDB(this).getNoteTemplate("folderid = ?",
				sqlArgs, "sortseq ASC");
		if (templateList == null) {
			templateList = new ArrayList<NoteTemplate>();
		}
		adapter.setData(templateList);
		adapter.notifyDataSetChanged();
	}

	class AddAction extends AddNewAction {

		public AddAction() {
			super(TemplateListView.this);
		}

		@Override
		public void performAction(View view) {
			Intent intent = new Intent(TemplateListView.this, TemplateEdit.class);
			intent.putExtra("action", "add");
			// Takes the folder id from the notefolder record loaded by loadData, not from the
			// folderId field.
			intent.putExtra("fld_id", notefolder.getFolderId());
			// 9003 is also used by edit and reorder; onActivityResult reloads only when the child
			// returns "_changed".
			startActivityForResult(intent, 9003);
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

	private void createListenser() {
		// Picking a template returns its id to the caller
		templateListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = getIntent();
						// position indexes templateList, which is valid because the adapter holds
						// this same list. The id is sent as a String.
						intent.putExtra("_result", ""
								+ templateList.get(position).getId());
						setResult(RESULT_OK, intent);
						finish();
					}
				});

		templateListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Flips the flag on the template object itself; the adapter reads these
						// flags when it redraws.
						templateList.get(position).setSelected(
								!templateList.get(position).isSelected());
						lastActionTag++;
						ArrayList<NoteTemplate> selected = new ArrayList<NoteTemplate>();
						for (NoteTemplate n : templateList) {
							if (n.isSelected()) {
								selected.add(n);
							}
						}
						// One selection shows the bar and sets its count to "1". None hides it.
						// Any other count only updates it.
						if (selected.size() == 0 && moderationBarState) {
							hideModerationBar();
							moderationBarState = false;
						} else if (selected.size() == 1 && !moderationBarState) {
							showModerationBar();
							moderationBarState = true;
						} else if (selected.size() > 0) {
							TextView tv = (TextView) findViewById(R.id.topbar_msg_x);
							tv.setText("" + selected.size());
						}
						adapter.setData(templateList);
						adapter.notifyDataSetChanged();
						return true;
					}
				});
		
		ImageButton imgBtn = (ImageButton) findViewById(R.id.unSelectBtn);
		imgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flags are cleared before the redraw, so the rows lose their selected look. The
				// bar is then hidden.
				clearSelectedItems();
				adapter.setData(templateList);
				adapter.notifyDataSetChanged();
				hideModerationBar();
			}
		});

		imgBtn = (ImageButton) findViewById(R.id.editBtn);
		imgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edits the first selected template in list order, passing its id with action
				// "edit".
				ArrayList<NoteTemplate> selected = getSelectedItems();
				Intent intent = new Intent(TemplateListView.this, TemplateEdit.class);
				intent.putExtra("id", selected.get(0).getId());
				intent.putExtra("action", "edit");
				startActivityForResult(intent, 9003);
			}
		});

		// Filter Clear
		imgBtn = (ImageButton) findViewById(R.id.clear_btn);
		imgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing the text fires the TextWatcher below, which reloads the list with the
				// new filter.
				e_filter.setText("");
			}
		});

		// Filter
		e_filter.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// For text "ab" the args become folderId, "%ab%", "%ab%", so rows match when "ab"
				// appears anywhere in title or notedtl.
				String[] sqlArgs = { "" + folderId, "%" + s.toString() + "%",
						"%" + s.toString() + "%" };
				templateList = CallaNor.getDB(TemplateListView.this)
						.getNoteTemplate(
								"folderid = ? and (title like ? or notedtl like ? ) ",
								sqlArgs, "sortseq ASC");
				if (templateList == null) {
					templateList = new ArrayList<NoteTemplate>();
				}
				// The reload replaces the list whose flags drove the bar, so the bar is hidden to
				// match.
				hideModerationBar();
				adapter.setData(templateList);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		ImageButton delBtn = (ImageButton) findViewById(R.id.deleteBtn);
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastActionTag++;
				// The selection is snapshotted before the dialog opens; the delete runs only when
				// OK is pressed.
				selecteNotes = getSelectedItems();
				deleteAction();
			}
		});

	}

	final void deleteAction() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String m = StringHelper.format(this, R.string.del_sel_s,
				R.string.template);
		builder.setIcon(R.drawable.ic_question);
		builder.setTitle(m);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						new DeleteAsyncTask().execute();
					}
				})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// User cancelled the dialog
							}
						}).create();
		builder.show();
	}

	final void moreMenu(final View view) {
		final QuickAction quickAction = new QuickAction(
				view);
		QuickActionItem actionItem = new QuickActionItem();
		actionItem.setIcon(getResources().getDrawable(R.drawable.ic_action_drag_bule));
		actionItem.setTitle(getString(R.string.reorder));
		actionItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				quickAction.dismiss();
				Intent intent = new Intent(TemplateListView.this,
						TemplateReorder.class);
				intent.putExtra("fld_id", folderId);
				startActivityForResult(intent, 9003);
			}
		});
		quickAction.addItem(actionItem);
		quickAction.show();
		quickAction.layout();
	}

	class DeleteAsyncTask extends AsyncTask<String, Integer, Integer> {
		private int total = 0;
		@Override
		protected Integer doInBackground(String...params) {
				// Runs on the background thread and calls deleteTemplate once per snapshot entry.
				// No views are touched here.
				for (NoteTemplate n : selecteNotes) {
					// delete each selected template
					CallaNor.getDB(TemplateListView.this).deleteTemplate(n.getId(), null,
							null);
				}
			return total;
		}

		@Override
		protected void onProgressUpdate(Integer...values) {
			progressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread after every delete has run: it clears the flags, hides the
			// bar, then reloads from the database.
			dismissProgressDialog();
			clearSelectedItems();
			hideModerationBar();
			refreshData();
		}
	}

	/**
	 * Same query as loadData without reloading the folder record. It hides the bar because the
	 * replaced list carries fresh state.
	 */
	public void refreshData() {
		String[] sqlArgs = { "" + folderId };
		templateList = CallaNor.getDB(this).getNoteTemplate("folderid = ?",
				sqlArgs, "sortseq ASC");
		if (templateList == null) {
			templateList = new ArrayList<NoteTemplate>();
		}
		hideModerationBar();
		adapter.setData(templateList);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Add, edit and reorder all return here. Only a RESULT_OK with "_result" equal to
		// "_changed" triggers a reload.
		if (requestCode == 9003 && resultCode == RESULT_OK) {
			String action = data.getStringExtra("_result");
			if (action != null && action.equals("_changed")) {
				refreshData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	final void clearSelectedItems() {
		// Only resets flags on the current templateList objects; the caller must redraw the
		// adapter.
		for (NoteTemplate n : templateList) {
			n.setSelected(false);
		}
	}

	/**
	 * Builds a new list of the flagged templates in list order; it is empty when none are flagged.
	 */
	final ArrayList<NoteTemplate> getSelectedItems() {
		ArrayList<NoteTemplate> selected = new ArrayList<NoteTemplate>();
		for (NoteTemplate n : templateList) {
			if (n.isSelected()) {
				selected.add(n);
			}
		}
		return selected;
	}

	public void hideModerationBar() {
		if (moderationBarState) {
			// Hiding fades the bar out and slides it down in 10 ms. Visibility is set to INVISIBLE
			// first, then the animation starts.
			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(1.0f, 0f);
			animation.setDuration(10);
			set.addAnimation(animation);
			// Y goes from 0 to 1.0 of the bar's own height, so the bar moves down by exactly its
			// height.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			animation.setDuration(10);
			set.addAnimation(animation);
			RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBar);
			topBar.setVisibility(View.INVISIBLE);
			topBar.clearAnimation();
			topBar.startAnimation(set);
			moderationBarState = false;
		}
	}

	public void showModerationBar() {
		if (!moderationBarState) {
			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(10);
			set.addAnimation(animation);
			// Y goes from 1.0 to 0 of the bar's own height, so the bar starts one height below and
			// slides into place.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(10);
			set.addAnimation(animation);
			RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBar);
			setActionBarColor(topBar);
			TextView tv = (TextView) findViewById(R.id.topbar_msg_x);
			// The bar is only shown on the first selection, so its count starts at "1". The
			// long-click handler updates it afterwards.
			tv.setText("1");
			topBar.setVisibility(View.VISIBLE);
			moderationBarState = true;
			ImageButton editBtn = (ImageButton) findViewById(R.id.editBtn);
			ImageButton copyBtn = (ImageButton) findViewById(R.id.copyBtn);
			ImageButton moveBtn = (ImageButton) findViewById(R.id.moveBtn);
			ImageButton delBtn = (ImageButton) findViewById(R.id.deleteBtn);
			// Each button is looked up by id and may be absent from the layout; each one found
			// fades in over 350 ms.
			if (editBtn != null) {
				Animation myFadeInAnimation2 = AnimationUtils.loadAnimation(
						this, R.anim.fadein);
				myFadeInAnimation2.setDuration(350);
				editBtn.startAnimation(myFadeInAnimation2);
			}
			if (delBtn != null) {
				Animation myFadeInAnimation2 = AnimationUtils.loadAnimation(
						this, R.anim.fadein);
				myFadeInAnimation2.setDuration(350);
				delBtn.startAnimation(myFadeInAnimation2);
			}
			if (copyBtn != null) {
				Animation myFadeInAnimation2 = AnimationUtils.loadAnimation(
						this, R.anim.fadein);
				myFadeInAnimation2.setDuration(350);
				copyBtn.startAnimation(myFadeInAnimation2);
			}
			if (moveBtn != null) {
				Animation myFadeInAnimation2 = AnimationUtils.loadAnimation(
						this, R.anim.fadein);
				myFadeInAnimation2.setDuration(350);
				moveBtn.startAnimation(myFadeInAnimation2);
			}
		}
	}
}
