/*
 * Lets the user pick categories, and add, rename or delete them, over a list loaded from the
 * CallaNor database. Each Category carries two flags: picked, toggled by a tap and handed back as
 * the choice, and selected, toggled by a long press and used by the edit and delete actions. Long
 * presses drive a top moderation bar whose visibility is mirrored in moderationBarState. Every
 * change to allCatList is followed by pushing the list into the adapter and notifying it. Done and
 * the back key put the adapter's picks in CallaNor.selectCategory and finish with RESULT_OK.
 */
package com.callanor.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.adapter.CategoryListAdapter;
import com.callanor.android.models.Category;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.gobynotefree.android.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Use this activity to pick, add, edit and delete categories.
 * Derives from {@link BaseActivity}.
 */
public class CategoryListView extends BaseActivity implements CategoryListAdapter.OnPickSelectedListener {
	String TAG = this.getClass().getSimpleName();
	ListView noteListView;
	
	NoteFolder notefolder;
	/**
	 * Holds the rows; loadData replaces it on every reload, so the adapter is re-pointed at it
	 * after each change.
	 */
	ArrayList<Category> allCatList = new ArrayList<Category>();
	CategoryListAdapter adapter;
	
	/**
	 * Taken from the intent's "id" extra, 0 when absent; -1 means no folder and switches the
	 * header to a fixed icon.
	 */
	int folderId;
	/**
	 * Mirrors whether the top bar is showing; showModerationBar and hideModerationBar check and
	 * set it, so repeated calls do nothing.
	 */
	boolean moderationBarState = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorylist_view);
		Intent intent = getIntent();
		folderId = intent.getIntExtra("id", 0);

		LinearLayout topActionBar = (LinearLayout) findViewById(R.id.topActionBar);
		setActionBarColor(topActionBar);
		
		LinearLayout buttomActionBar = (LinearLayout) findViewById(R.id.buttomActionBar);
		setActionBarColor(buttomActionBar);
	
		noteListView = (ListView) findViewById(R.id.noteList);
		adapter = new CategoryListAdapter(this);
		// The adapter starts on the empty list, and loadData fills it at the end of onCreate.
		adapter.setData(allCatList);
		noteListView.setAdapter(adapter);
		// Rows take clicks as a whole, so the item click and long-click listeners below receive
		// them.
		noteListView.setItemsCanFocus(false);
		noteListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		createListenser();
		loadData();
	}
	
	/**
	 * Reloads every category from the database and marks as picked those whose id appears in the
	 * intent's "catids" extra. Both branches do this and differ only in notefolder and the header
	 * icon. Picks are reapplied only from that extra, so picks made by tapping are not carried
	 * over by this method.
	 */
	final void loadData() {
		
		ImageView folder_icon = (ImageView) findViewById(R.id.i_folder_icon);
		TextView folder_name = (TextView) findViewById(R.id.l_folder_name);
		folder_name.setText(StringHelper.format(this, R.string.pls_sel_s, R.string.category));
		if(folderId!=-1){
			notefolder = CallaNor.getDB(this).getNoteFolder(folderId);
			folder_icon.setImageDrawable(FolderIcons.getIconFromName(getResources(), notefolder.getImageName()));
			allCatList = CallaNor.getDB(this).getAllCategory();
			
			// Each id must be a decimal string, since Integer.parseInt throws otherwise. An id
			// matching no category is ignored, and a repeated id just marks the same row again.
			// Example: catids ["2","5"] marks the rows with ids 2 and 5.
			String[] catIds = (String[]) this.getIntent().getStringArrayListExtra("catids").toArray(new String[0]);
			for(String id:catIds){
				for (Iterator<Category> iterator = allCatList.iterator(); iterator.hasNext();) {
					Category category = (Category) iterator.next();
					if(Integer.parseInt(id)==category.getId()){
						category.setPicked(true);
					}
				}
				
			}
			
		}else{
			notefolder = null;
			// With no folder the header shows the fixed "ic_18" icon instead of a folder's own
			// icon.
			folder_icon.setImageDrawable(FolderIcons.getIconFromName(getResources(), "ic_18"));
			allCatList = CallaNor.getDB(this).getAllCategory();
			String[] catIds = (String[]) this.getIntent().getStringArrayListExtra("catids").toArray(new String[0]);
			for(String id:catIds){
				for (Iterator<Category> iterator = allCatList.iterator(); iterator.hasNext();) {
					Category category = (Category) iterator.next();
					if(Integer.parseInt(id)==category.getId()){
						category.setPicked(true);
					}
				}
			}
			
		}
		adapter.setData(allCatList);
    	adapter.notifyDataSetChanged();
	}

	private void createListenser() {
		noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// keep the adapter's picked items marked before toggling the clicked one
				for(Category c:adapter.getPickedItems()){
					for (Category category : allCatList) {
						if(category.getId()==c.getId()){
							category.setPicked(true);
						}
					}
				}
				// pos indexes allCatList directly, so this relies on the adapter showing rows in
				// the same order.
				allCatList.get(pos).setPicked(!allCatList.get(pos).isPicked());
				adapter.setData(allCatList);
				adapter.notifyDataSetChanged();
			};
		});

		noteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				allCatList.get(pos).setSelected(!allCatList.get(pos).isSelected());
				lastActionTag++;
				// Example: long-pressing rows A then B gives sizes 1 then 2, so the bar appears
				// showing "1" and then reads "2". Releasing B gives size 1 while the bar is up, so
				// the text goes back to "1". Releasing A then gives 0 and hides the bar.
				ArrayList<Category> selectedItems = new ArrayList<Category>();
				for (Category category : allCatList) {
					if (category.isSelected()) {
						selectedItems.add(category);
					}
				}
				// The bar is shown on the first selection and hidden when none remain. The count
				// text is rewritten here while the bar is showing, and showModerationBar sets it to
				// "1" on first show.
				if (selectedItems.size() == 0 && moderationBarState == true) {
					hideModerationBar();
					moderationBarState = false;
				} else if (selectedItems.size() == 1 && moderationBarState == false) {
					showModerationBar();
					moderationBarState = true;
				} else if (selectedItems.size() > 0) {
					TextView textViewItemscount = (TextView) findViewById(R.id.topbar_msg_x);
					textViewItemscount.setText(selectedItems.size() + "");
				}
				adapter.setData(allCatList);
				adapter.notifyDataSetChanged();
				// Returning true consumes the long press, so the item click listener does not also
				// toggle picked.
				return true;
			}
		});

		final ImageButton unSelectBtn = (ImageButton) findViewById(R.id.unSelectBtn);
		unSelectBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears selection flags only, leaving picked flags. hideModerationBar resets
				// moderationBarState, so the next long press shows the bar again.
				clearSelectedItems();
				adapter.setData(allCatList);
		    	adapter.notifyDataSetChanged();
				hideModerationBar();
			}
		});

		Button doneBtn = (Button) findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doneAction();
			}
		});

		ImageButton editBtn = (ImageButton) findViewById(R.id.editBtn);
		editBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showEdit();
			}
		});

		ImageButton deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				deleteAction();
			}
		});

		Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Finishes without setting a result or CallaNor.selectCategory, unlike Done and
				// the back key.
				finish();
			}
		});

		Button doneAdd = (Button) findViewById(R.id.addBtn);
		doneAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				AlertDialog.Builder alert = new AlertDialog.Builder(CategoryListView.this);

				alert.setIcon(R.drawable.ic_question);
				alert.setTitle(StringHelper.format(CategoryListView.this, R.string.pls_ent_s, R.string.category));

				final EditText input = new EditText(CategoryListView.this);
				alert.setView(input);

				alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						hideKeyboard(input);
						Editable value = input.getText();
						
						String newTitle = value.toString();
						// Empty input only shows an alert; the dialog closes on its button anyway,
						// so the user must press Add again.
						if (Utils.isEmpty(newTitle)) {
							Utils.alert(CategoryListView.this, StringHelper.format(CategoryListView.this, R.string.pls_ent_s, R.string.category));
						} else {
							Category cat = new Category();
							cat.setTitle(newTitle);
							long rtn = CallaNor.getDB(CategoryListView.this).addCategory(cat);
							// A return of -1 is reported as the category already existing. Any
							// other value hides the bar and reloads, so the new row appears.
							if(rtn==-1){
								Utils.info(CategoryListView.this, StringHelper.format(CategoryListView.this, R.string.already_exist_s, R.string.category));
							}else{
								hideModerationBar();
								loadData();
							}
							
						}
					}
				});

				alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						hideKeyboard(input);
					}
				});

				alert.show();
				// Focus goes to the input after show, so the keyboard opened by showKeyboard types
				// into it.
				input.requestFocus();
				showKeyboard();
			}
		});
	}

	@Override
	protected void onResume() {
		// Hides the bar on every return to the screen; selection flags in allCatList are not
		// cleared here.
		hideModerationBar();
		moderationBarState = false;
		super.onResume();
	}

	/**
	 * Asks for confirmation, then deletes the selected categories in DeleteAsyncTask; Cancel does
	 * nothing.
	 */
	final void deleteAction() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.ic_question);
		alert.setTitle(StringHelper.format(this, R.string.del_sel_s, R.string.category));

		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int button) {
				new DeleteAsyncTask().execute();
			}

		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int button) {
			}
		}).create();

		alert.show();
	}
	
	/**
	 * The picked categories are passed back through the static CallaNor.selectCategory, not the
	 * intent. The intent carries only "_result" = 0.
	 */
	final void doneAction(){
		// Read from the adapter, so the result is whatever the adapter reports as picked.
		CallaNor.selectCategory = adapter.getPickedItems();
		Intent intent = getIntent();
		intent.putExtra("_result", 0);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onPickSelected(Category cat) {
		
	}
	
	@Override
	public void onBackPressed() {
		// doneAction already finishes with RESULT_OK, so the back key returns the picks instead of
		// cancelling; super.onBackPressed then runs on the finishing activity.
		doneAction();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	/**
	 * Deletes the selected categories off the UI thread behind a progress dialog, then refreshes
	 * the screen on the UI thread.
	 */
	class DeleteAsyncTask extends AsyncTask<String, Integer, Integer> {
		private int total = 0;

		@Override
		protected void onPreExecute() {
			showProgressDialog(R.string.upd_in_progress);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {

			ArrayList<Category> selectedItems = getSelectedItems();
			for (Category catObj : selectedItems) {
				// For each selected category, the category row is deleted first and then its
				// folder links, both by category id.
				CallaNor.getDB(CategoryListView.this).deleteCategory(catObj.getId(), null, null);
				CallaNor.getDB(CategoryListView.this).deleteCatFolderByCatId(catObj.getId());
			}

			return total;
		}

		protected void onProgressUpdate(Integer... progress) {
			progressDialog.setProgress(progress[0]);
		}

		/**
		 * Runs on the UI thread after all deletes: it drops the dialog, clears selection, hides
		 * the bar and reloads so the deleted rows vanish.
		 */
		protected void onPostExecute(Integer result) {
			dismissProgressDialog();
			clearSelectedItems();
			hideModerationBar();
			loadData();
		}
	}

	/**
	 * Expects at least one selected category, since get(0) of the selection is read
	 * unconditionally to prefill the input. Only the first selected category is renamed.
	 */
	final void showEdit() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setIcon(R.drawable.ic_question);
		alert.setTitle(StringHelper.format(this, R.string.pls_ent_s, R.string.category));

		final EditText input = new EditText(this);
		ArrayList<Category> getSelectedItems = getSelectedItems();
		String selTitle = getSelectedItems.get(0).getTitle();
		input.setText(selTitle);
		// Puts the cursor at the end of the prefilled title.
		input.setSelection(selTitle.length());
		alert.setView(input);

		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Editable value = input.getText();
				String newTitle = value.toString();
				if (Utils.isEmpty(newTitle)) {
					Utils.alert(CategoryListView.this, StringHelper.format(CategoryListView.this, R.string.pls_ent_s, R.string.category));
				} else {
					// The selection is read again at confirm time, and its first row is the one
					// renamed.
					ArrayList<Category> selectedItems = getSelectedItems();
					// updateCategory takes the id as a string. -1 is reported as the name already
					// existing; any other value hides the keyboard and bar and reloads.
					long rtn = CallaNor.getDB(CategoryListView.this).updateCategory(selectedItems.get(0).getId()+"", newTitle);
					if(rtn==-1){
						Utils.info(CategoryListView.this, StringHelper.format(CategoryListView.this, R.string.already_exist_s, R.string.category));
					}else{
						hideKeyboard(input);
						hideModerationBar();
						loadData();
					}
				}
			}
		});

		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				hideKeyboard(input);
			}
		});

		alert.show();
		showKeyboard();
	}

	/**
	 * Clears only the selected flag on each row of the current list; picked flags are kept.
	 */
	final void clearSelectedItems() {
		for (Category noteObj : allCatList) {
			noteObj.setSelected(false);
		}
	}

	/**
	 * Builds a new list of the rows flagged selected, in list order; it is empty when none are.
	 */
	final ArrayList<Category> getSelectedItems() {
		ArrayList<Category> selectedItems = new ArrayList<Category>();
		for (Category category : allCatList) {
			if (category.isSelected()) {
				selectedItems.add(category);
			}
		}
		return selectedItems;
	}

	/**
	 * Acts only while the bar is showing. It makes topBar invisible, plays a 10 ms fade-out that
	 * slides down by the bar's own height, and resets moderationBarState.
	 */
	public void hideModerationBar() {

		if (moderationBarState == true) {
			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(10);
			set.addAnimation(animation);

			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

			animation.setDuration(10);
			set.addAnimation(animation);

			RelativeLayout moderationMsg = (RelativeLayout) findViewById(R.id.topBar);
			moderationMsg.setVisibility(View.INVISIBLE);
			moderationMsg.clearAnimation();
			moderationMsg.startAnimation(set);
			moderationBarState = false;
		}
	}

	/**
	 * Acts only while the bar is hidden. It recolors topBar, sets the count to "1", and shows the
	 * bar with a 10 ms fade-in sliding up from one bar-height below. It also fades in each action
	 * button the layout has over 350 ms; findViewById returns null for any button the layout
	 * lacks, and that one is skipped.
	 */
	public void showModerationBar() {
		if (moderationBarState == false) {
			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(10);
			set.addAnimation(animation);

			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(10);
			set.addAnimation(animation);

			RelativeLayout moderationMsg = (RelativeLayout) findViewById(R.id.topBar);
			setActionBarColor(moderationMsg);
			TextView textViewItemscount = (TextView) findViewById(R.id.topbar_msg_x);
			textViewItemscount.setText("1");

			moderationMsg.setVisibility(View.VISIBLE);
			moderationBarState = true;

			ImageButton editBtn = (ImageButton) findViewById(R.id.editBtn);
			ImageButton deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
			ImageButton copyBtn = (ImageButton) findViewById(R.id.copyBtn);
			ImageButton moveBtn = (ImageButton) findViewById(R.id.moveBtn);

			if (editBtn != null) {
				Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
				myAnim.setDuration(350);
				editBtn.startAnimation(myAnim);
			}
			if (deleteBtn != null) {
				Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
				myAnim.setDuration(350);
				deleteBtn.startAnimation(myAnim);
			}
			if (copyBtn != null) {
				Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
				myAnim.setDuration(350);
				copyBtn.startAnimation(myAnim);
			}
			if (moveBtn != null) {
				Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
				myAnim.setDuration(350);
				moveBtn.startAnimation(myAnim);
			}

		}
	}
}
